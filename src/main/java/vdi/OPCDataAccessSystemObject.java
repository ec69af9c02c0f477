package vdi;

import java.util.ArrayList;

import vdcomm.Tool;

/**
 * The device's OPC data access server as a system object: its ports are the items it serves;
 * items are added with its Add Port method, which is enabled only while the program is edited.
 */
public class OPCDataAccessSystemObject extends SystemObject
{
	/**
	 * Adds an item ("Item 1", ...) of the first type the server offers.
	 */
	public class AddPortMethod extends VDIAbstractMethod
	{
		public AddPortMethod()
		{
			super(OPCDataAccessSystemObject.this.getReference(), "Add Port");
		}

		public boolean isEnabled()
		{
			// The flag starts false, so Add Port stays disabled until
			// setAddPortMethodEnabled(true) is called.
			return addPortMethodEnabled_;
		}

		protected void executeImpl() throws VDIException
		{
			vdm.ErrorTypeHolder eh = new vdm.ErrorTypeHolder();
			vdm.DataType[] types = tool_.getSupportedTypes(eh);
			device_.check(eh);
			// A null or empty list is an error, because the new item takes types[0].
			if ((types == null) || (types.length == 0))
				throw new VDIException(Localizer.getString("Add_Port_Error"));
			addUserPort("Item", types[0], true);
		}
	}

	private boolean addPortMethodEnabled_;

	OPCDataAccessSystemObject(VisionDevice1 device, Tool tool, String name)
	{
		super(device, tool, name);
	}

	protected void addMethods(ArrayList<VDIAbstractMethod> methods)
	{
		// Only Add Port is listed; no inherited methods are added.
		methods.add(new AddPortMethod());
	}

	public void setAddPortMethodEnabled(boolean enabled)
	{
		addPortMethodEnabled_ = enabled;
	}
}
