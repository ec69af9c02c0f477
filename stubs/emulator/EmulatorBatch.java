// Device stand-in: how the emulator runs the commands of a vdcomm.BatchCommand (read a port, set
// a port, read a tool's status), in order, leaving one result per command in the batch.
package emulator;

import vdcomm.BatchCommand;
import vdcomm.WTBase;
import vdcomm.WTImage;
import vdm.Command;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;
import vdm.WTImageList;

class EmulatorBatch
{
	/** The status is kOk when every command succeeded, else that of the first that failed. */
	static ErrorType execute(EmulatorTaskManager tm, BatchCommand batch)
	{
		Command[] commands = batch.getCommandList();
		Command[] results = new Command[commands.length];
		ErrorType status = ErrorType.kOk;
		for (int i = 0; i < commands.length; i++)
		{
			results[i] = execute(tm, commands[i]);
			if (status == ErrorType.kOk)
			{
				status = results[i].errType;
			}
		}
		batch.setReturnList(results);
		return status;
	}

	private static Command execute(EmulatorTaskManager tm, Command c)
	{
		Command r = new Command(c.name, c.dType, ErrorType.kOk, null, null);
		if (c.dType == null)
		{
			EmulatorTool tool = tm.findTool(c.name);
			if (tool == null)
			{
				r.errType = ErrorType.kObjectDoesNotExist;
			}
			else
			{
				r.data = tool.status();
			}
			return r;
		}
		int colon = c.name.lastIndexOf(':');
		EmulatorTool tool = (colon > 0) ? tm.findTool(c.name.substring(0, colon)) : null;
		if (tool == null)
		{
			r.errType = ErrorType.kObjectDoesNotExist;
			return r;
		}
		String port = c.name.substring(colon + 1);
		if (c.data != null)
		{
			r.errType = tool.ports_.write(port, c.dType, (WTBase) c.data);
			return r;
		}
		ErrorTypeHolder eh = new ErrorTypeHolder();
		WTBase value = tool.ports_.read(port, c.dType, eh);
		r.errType = eh.value;
		if (eh.value == ErrorType.kOk)
		{
			if (BatchCommand.isImageType(c.dType))
			{
				r.imageList = new WTImageList(new vdm.WTImage[] {((WTImage) value).getWireType()});
			}
			else
			{
				r.data = value;
			}
		}
		return r;
	}
}
