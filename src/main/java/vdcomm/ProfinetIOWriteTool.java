package vdcomm;

/** A tool that writes its inputs as PROFINET IO data. */
public interface ProfinetIOWriteTool extends Tool
{
}
