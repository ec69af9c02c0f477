package vdcomm;

/** A tool that reads PROFINET IO data into its outputs. */
public interface ProfinetIOReadTool extends Tool
{
}
