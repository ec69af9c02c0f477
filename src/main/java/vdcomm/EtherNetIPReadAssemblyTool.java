package vdcomm;

/** A tool that reads an EtherNet/IP input assembly into its outputs. */
public interface EtherNetIPReadAssemblyTool extends Tool
{
}
