package vdcomm;

/** A tool that finds trained shape models in an image. */
public interface ShapeFindTool extends Tool
{
}
