package vdm;

/**
 * One command of a batch and, once the batch has run, its result: the port or tool addressed
 * (name), the data type asked for (dType), the status (errType), and the value read. An image
 * comes back in imageList; any other value (a vdcomm.WT* value, or a tool's status) in data.
 */
public final class Command
{
	/**
	 * These are public fields set as given. The no-argument constructor leaves them all null.
	 */
	public String name;
	public DataType dType;
	public ErrorType errType;
	public WTImageList imageList;
	/**
	 * This is null when the value came back in imageList.
	 */
	public Object data;

	public Command()
	{
	}

	public Command(String name, DataType dType, ErrorType errType, WTImageList imageList, Object data)
	{
		this.name = name;
		this.dType = dType;
		this.errType = errType;
		this.imageList = imageList;
		this.data = data;
	}
}
