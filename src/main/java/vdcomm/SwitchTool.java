package vdcomm;

/** A tool that passes on the input of the case its selector picks. */
public interface SwitchTool extends Tool
{
}
