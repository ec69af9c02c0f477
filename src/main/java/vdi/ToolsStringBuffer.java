package vdi;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * Tools copied or cut for the clipboard or a drag: a Transferable whose data (of getDataFlavor)
 * is the copy of the tools (StringBuffers), to paste with Task1.insertTools or move with
 * Task1.moveTools.
 */
public class ToolsStringBuffer implements Transferable
{
	/**
	 * The copied tools, and whether they were cut.
	 */
	public static class StringBuffers extends ToolsBuffer.XMLBuffers
	{
		private boolean cut_;

		public StringBuffers()
		{
		}

		public boolean isCut()
		{
			return cut_;
		}

		public void setCut(boolean cut)
		{
			cut_ = cut;
		}
	}

	/**
	 * The flavor's class is StringBuffers, and getTransferData returns buffers_ itself. A paste
	 * therefore sees tools added after the copy.
	 */
	private static final DataFlavor FLAVOR = new DataFlavor(StringBuffers.class, "vdiToolsStringBufferFlavor");

	private final StringBuffers buffers_ = new StringBuffers();

	public ToolsStringBuffer()
	{
		// A plain copy: the tools are not cut.
		this(false);
	}

	/**
	 * @param cut true when the tools are cut (deleted once copied)
	 */
	public ToolsStringBuffer(boolean cut)
	{
		buffers_.setCut(cut);
	}

	public static DataFlavor getDataFlavor()
	{
		return FLAVOR;
	}

	/**
	 * Copies a tool, with the tools in its cases or group, into the buffer.
	 */
	public void addTool(Runnable1.Reference reference)
	{
		buffers_.addTool(reference);
	}

	public DataFlavor[] getTransferDataFlavors()
	{
		return new DataFlavor[] {FLAVOR};
	}

	public boolean isDataFlavorSupported(DataFlavor flavor)
	{
		// Only this one flavor is offered. Any other makes getTransferData throw
		// UnsupportedFlavorException.
		return FLAVOR.equals(flavor);
	}

	public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException
	{
		if (!isDataFlavorSupported(flavor))
			throw new UnsupportedFlavorException(flavor);
		return buffers_;
	}
}
