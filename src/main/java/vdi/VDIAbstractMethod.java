package vdi;

import common.NotificationEvent;
import framework.ElementReference;
import framework.Method;
import framework.NotEnabledException;

/**
 * The base of the model's methods: a named operation of an owner element, run from a method bar
 * (execute). Its name is shown localized; the element it belongs to is found through getOwner.
 * After a method has run, the bar sends the method's notification event (getNotificationEvent)
 * so that views follow what it changed.
 */
public abstract class VDIAbstractMethod extends VDIAbstractElement implements Method
{
	protected final ElementReference owner_;
	protected final String name_;
	private VDISimpleMethodReference reference_;

	protected VDIAbstractMethod(ElementReference owner, String name)
	{
		owner_ = owner;
		name_ = name;
	}

	/**
	 * The localized name, as shown on the method bar.
	 */
	public String getName()
	{
		return Localizer.getString(name_);
	}

	/**
	 * The name the method is known by in the program (not localized).
	 */
	public String getNonLocalizedName()
	{
		return name_;
	}

	public ElementReference getReference()
	{
		// Made on first use and kept, so every call returns the same reference.
		if (reference_ == null)
			reference_ = new VDISimpleMethodReference(owner_, this);
		return reference_;
	}

	public ElementReference getOwner()
	{
		return owner_;
	}

	public boolean isEnabled()
	{
		return true;
	}

	/**
	 * Runs the method.
	 * 
	 * @throws VDIException with the device's message when the device fails it
	 */
	public void execute() throws NotEnabledException
	{
		// A disabled method throws NotEnabledException with its shown name, and executeImpl does
		// not run.
		if (!isEnabled())
			throw new NotEnabledException(getName());
		// VDIException is unchecked, so it leaves execute even though only NotEnabledException is
		// declared.
		executeImpl();
	}

	protected abstract void executeImpl() throws VDIException;

	/**
	 * The event to send once the method has run, or null. By default a RUNNABLE_CHANGED event
	 * for an owner that is a runnable of a program, SYSTEM_OBJECT_CHANGED for a system object.
	 */
	public NotificationEvent getNotificationEvent()
	{
		Object owner = owner_.getElement();
		// An owner that is not a Runnable1 gets no event.
		if (!(owner instanceof Runnable1))
			return null;
		// A runnable with no vision program is taken to be a system object.
		int type = (((Runnable1)owner).getVisionProgram() != null) ? VDINotificationEvent.RUNNABLE_CHANGED
				: VDINotificationEvent.SYSTEM_OBJECT_CHANGED;
		return new VDINotificationEvent(type, owner, owner);
	}
}
