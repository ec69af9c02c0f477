package zenriria;

import vdi.Runnable1;

/**
 * Setup Card interface definition for the tabs of the tool setup screen.
 */
public
interface
iToolSetupCard
{
    /**
     * Return control to the Setup Card.
     */
    abstract public void
    	enterPanel();


    /**
     * The user has asked to leave the panel but tool setup is remaining
     *  on-screen.  Save any changed data for when the user returns.
     */
    abstract public void
    	exitPanel();

    /**
     * Enter this Setup Card.  This is called when the user actually clicks 
     * on this Setup Card.
     */
    abstract public void
    	enterCardPanel();

    /**
     * Exit this Setup Card.  This is called just before the user leaves 
     * this Setup Card.
     */
    abstract public void
    	exitCardPanel();

    /**
     * Show that the image index of the image has changed
     */
    abstract public void
    	imageChanged(int imageIndex);

    /**
     * Passes the card a tool instance; the parameter type is vdi.Runnable1, not
     * java.lang.Runnable.
     */
    abstract public void
    	setToolInstance(Runnable1 toolInstance);
}
