package framework.swing;

import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * Pool of components that are costly to make. acquire() hands out a free component, or a new one;
 * release() clears it and keeps it for reuse while fewer than the retained number are free.
 */
public abstract class JComponentPool
{
	private ArrayList<JComponent> freeList_ = new ArrayList<JComponent>();
	private ArrayList<JComponent> usedList_ = new ArrayList<JComponent>();
	private int retainedSize_;

	/**
	 * @param initialSize the number of components made at once, and kept free at most
	 */
	public JComponentPool(int initialSize)
	{
		retainedSize_ = initialSize;
		// All retained components are made up front. An initialSize of 0 makes none and keeps none
		// free.
		for (int i = 0; i < initialSize; i++)
			freeList_.add(createComponent());
	}

	public JComponent acquire()
	{
		JComponent component;
		if (freeList_.isEmpty())
			component = createComponent();
		else
			component = freeList_.remove(freeList_.size() - 1);
		usedList_.add(component);
		return component;
	}

	/**
	 * Gives back a component from acquire(); others are ignored.
	 */
	public void release(JComponent component)
	{
		// A component not handed out by acquire(), or released twice, changes nothing.
		if (usedList_.remove(component))
		{
			clearComponent(component);
			// Past the retained number, a released component is cleared and then dropped from both
			// lists.
			if (freeList_.size() < retainedSize_)
				freeList_.add(component);
		}
	}

	/**
	 * Sets how many free components are kept, dropping free ones beyond it.
	 */
	public void clear(int retainedSize)
	{
		retainedSize_ = retainedSize;
		while (freeList_.size() > retainedSize)
			freeList_.remove(freeList_.size() - 1);
	}

	/**
	 * Both getters return the live lists, so changing them changes the pool.
	 */
	public ArrayList<JComponent> getFreeList()
	{
		return freeList_;
	}

	public ArrayList<JComponent> getUsedList()
	{
		return usedList_;
	}

	protected abstract JComponent createComponent();

	/**
	 * Resets a released component so that its next user does not see the last one's data.
	 */
	protected abstract void clearComponent(JComponent component);
}
