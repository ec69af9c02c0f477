package vdcomm;

/** A tool that exchanges values with an EtherNet/IP scanner. */
public interface EtherNetIPDataTool extends Tool
{
}
