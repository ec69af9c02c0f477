package vdcomm;

/** A tool that builds a string from its inputs. */
public interface StringBuilderTool extends Tool
{
}
