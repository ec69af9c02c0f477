package framework;

/**
 * A unit of work that gathers what a model needs (executeImpl) so that the model can take the
 * result over afterwards. execute() never throws: what executeImpl throws is kept and given by
 * getThrown().
 */
public abstract class Command
{
	private Throwable thrown_;

	public void execute()
	{
		// Cleared first, so getThrown() reports only the latest run.
		thrown_ = null;
		try
		{
			executeImpl();
		}
		catch (Throwable t)
		{
			// Throwable also catches Errors. They end up in getThrown() rather than reaching the
			// caller.
			thrown_ = t;
		}
	}

	protected abstract void executeImpl() throws Throwable;

	/**
	 * What the last execute() threw, or null.
	 */
	public Throwable getThrown()
	{
		return thrown_;
	}
}
