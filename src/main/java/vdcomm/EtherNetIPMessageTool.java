package vdcomm;

/** A tool that answers EtherNet/IP explicit messages. */
public interface EtherNetIPMessageTool extends Tool
{
}
