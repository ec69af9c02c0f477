/*
 * Makes the tool tree a copy-only data source. One shared handler wraps the selected ToolType in a
 * Transferable that offers a single custom flavor. The same path serves both drags and the popup's
 * Copy action, and every import is refused.
 */
package zaltavio;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import vdi.ToolType;

class ToolTreeTransferHandler
	extends TransferHandler {

	static ToolTreeTransferHandler instance_;
	/**
	 * The Transferable below accepts only a flavor equal to this one; since the instance is
	 * shared, every tree uses the same flavor.
	 */
	DataFlavor vdiToolTypeFlavor_ = new DataFlavor (ToolType.class, "vdiToolTypeFlavor");

	private ToolTreeTransferHandler() {
		super();
	}
	
	/**
	 * Created on the first call; later calls return the same handler, which every ToolTree
	 * installs.
	 */
	static ToolTreeTransferHandler getInstance()
	{
		if (instance_ == null)
			instance_ = new ToolTreeTransferHandler();
		
		return instance_;
	}
	
	DataFlavor getDataFlavor () {
		return vdiToolTypeFlavor_;
	}
	
	
	@Override
	public boolean importData (JComponent c, Transferable t) {
		return false;
	}
	
	
	@Override
	public boolean canImport (JComponent c, DataFlavor [] flavors) {
		return false;
	}
	
	
	/**
	 * Used by drags. A missing selection, a non-DefaultMutableTreeNode node or a group row whose
	 * user object is a String throws inside the try. Those cases return null, so no drag starts.
	 */
	protected Transferable createTransferable (JComponent c) {
		try {
			JTree tree = (JTree)c;
			final TreePath path = tree.getSelectionPath();
								
			DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode) path.getLastPathComponent();
			
			final ToolType toolType = (ToolType) dmtn.getUserObject(); 
			if(null == toolType) {
				return null;
			}
	
	        return new ToolTreeTransferable(toolType);
		}
		catch(Exception e) {
			
		}

		return null;
	}
	
	Transferable createTransferable (ToolType toolType) {
		try {
			if (null == toolType) {
				return null;
			}
	
	        return new ToolTreeTransferable(toolType);
		}
		catch(Exception e) {
		}

		return null;
	}
	
	
	/**
	 * Copy only, so a drop can never remove the tool from the palette.
	 */
	public int getSourceActions (JComponent c) {
		return COPY;
	}

	class ToolTreeTransferable implements Transferable {
		ToolType toolType_;		

		ToolTreeTransferable (ToolType toolType) {
			toolType_ = toolType;
		}
		
		/**
		 * Returns the same ToolType instance it was built with, for the custom flavor only.
		 */
		public Object getTransferData (DataFlavor flavor)
			throws UnsupportedFlavorException {
		
			if (isDataFlavorSupported (flavor) == false) {
				throw new UnsupportedFlavorException (flavor);
			}

			return toolType_;
		}

		public DataFlavor [] getTransferDataFlavors () {
			DataFlavor [] flavors  = {vdiToolTypeFlavor_};
			return flavors;
		}

		public boolean isDataFlavorSupported (DataFlavor flavor) {
			return vdiToolTypeFlavor_.equals (flavor);
		}
	}
}
