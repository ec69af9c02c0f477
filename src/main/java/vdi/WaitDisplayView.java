package vdi;

/**
 * A view that can show a "please wait" display while a long device operation runs (the main
 * window's camera panel). A vision device keeps the view that shows its waits.
 */
public interface WaitDisplayView
{
	/**
	 * wait selects whether the display is shown.
	 */
	void showWaitDisplay(boolean wait);

	/**
	 * @param msg the text shown while waiting
	 */
	void showWaitDisplay(boolean wait, String msg);
}
