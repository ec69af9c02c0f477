package vdcomm;

/** A tool that writes its inputs to an EtherNet/IP output assembly. */
public interface EtherNetIPWriteAssemblyTool extends Tool
{
}
