package welnora;

import framework.PropertyReference;

import java.awt.Color;

import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTImage;
import vdi.VTOrigin;

import zenriria.BaseToolSetup;
import zenriria.SetupNotifier;

/**
 * Base class from which all tool runtimes are derived.
 */
public abstract class BaseToolRuntime {

	// The panel containing controls for displaying and editing the tool's
	// output values.
	protected BaseRuntimePanel runtimePanel_;

	// Reference to the tool-specific runnable instance.
	protected Runnable1 toolInstance_;

  // Reference to the SetupNotifier object that connects VPM
  // and the tool instance.
	protected SetupNotifier setupNotifier_;

  /**
   * Set nowhere in this class; it starts false unless a subclass assigns it.
   */
  protected boolean existingTool_;

  // Reference to the tool's setup frame.
  protected BaseToolSetup toolSetup_;

  /**
	 * Constructs a new instance of the runtime manager.
	 *
	 * @param   tool              the tool runnable instance
	 * @param   setupNotifier     the SetupNotifier object connecting the client
	 *                            view to the setup dialog display.
	 */
	protected BaseToolRuntime(Runnable1 tool,
                            SetupNotifier setupNotifier) {
    // Both are stored before any subclass body runs, so a subclass constructor can hand
    // toolInstance_ and setupNotifier_ to the panel it builds.
    toolInstance_ = tool;
    setupNotifier_ = setupNotifier;
  }

  /**
   * Called by VPM when the runtime tool view is activated.
	 */
  void enterToolRuntime() {
  }

  /**
   * Called by VPM when the runtime tool view is deactivated.
	 */
  void exitToolRuntime() {
  }

  /**
   * Called by VPM when the runtime tool view is abandoned.  This makes certain
   * that any resources the view may have within logical views are released.
	 */
  void abandonToolRuntime() {
    // Forces the removal of any ROI's this tool's client view may have
    // added to the logical views.
		if (runtimePanel_ != null) {
		  // The panel is made by the subclass constructor, so it can still be null here if a
		  // subclass never created one.
		  runtimePanel_.abandonPanel();
		}
  }

  /**
   * Tells the tool what reference the tool is using to access the runnable
   * instance.
   * @param toolInstance The tool instance.
	 */
  protected void setToolInstance(Runnable1 toolInstance) {
    // Unlike abandonToolRuntime, this does not check for null, so it needs a subclass that has
    // already created runtimePanel_.
    toolInstance_ = toolInstance;
    // Tell the lower class what the tools instance is.  This generalizes the
    // image handling.
    runtimePanel_.setToolInstance(toolInstance);
  }

	/**
	 * Gets the runtime manager panel.
   * @return the runtime manager panel
	 */
	protected BaseRuntimePanel getRuntimePanel() {
    // Never returns null: when no panel exists a new yellow placeholder is built on each call, and
    // it is not stored back into runtimePanel_.
    return checkValid(runtimePanel_);
	}

  /**
   * Returns the given panel, or a placeholder panel if the derived class
   * has not created one.
   * @param panelToCheck The panel to be checked.
   * @return the given panel, or a placeholder if it is null
	 */
  protected BaseRuntimePanel checkValid(BaseRuntimePanel panelToCheck) {
    if (panelToCheck != null) {
      return panelToCheck;
    }
    // The placeholder has no tool instance and only the notifier, so it can show that the panel is
    // missing but cannot read ports.
    BaseRuntimePanel panel = new BaseRuntimePanel(null, setupNotifier_);
    panel.setBackground(Color.yellow);
    panel.setName("Not Implemented!");
    return panel;
  }

  /**
   * Determines if the tool origin contains values other than 0.
   * @return true if x, y, or angle is not zero, false otherwise
	 */
  protected boolean isToolOriginNonZero() {
    boolean hasNonZeroOrigin = false;
    try {
      // A tool without this port gives a null reference and the method returns false.
      String originPortName = "Tool Origin";
      PropertyReference originPropRef = toolInstance_.getProperty(
          originPortName);
      if (originPropRef != null) {
        // Each cast can throw ClassCastException if the port holds another type, and a null value
        // throws NullPointerException; the catch below turns both into false.
        Port1 originPort = (Port1) originPropRef.getProperty();
        VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
        WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
        WTPoint point = wtOrigin.getPoint();
        // Any one nonzero part is enough, so an origin of (0, 0) turned by 90 degrees counts as
        // nonzero.
        if (point.getX() != 0 || point.getY() != 0 || wtOrigin.getAngle() != 0)  {
          hasNonZeroOrigin = true;
        }
      }
    }
    catch (Exception ex) {
      // A port of another type leaves the result false
    }
    return hasNonZeroOrigin;
  }

  /**
   * Determines if the grayscale image found in the tool's input port
   * contains a valid image.  A valid image is one whose width is greater
   * than one(1).
   * @return true if the image is valid, false otherwise
	 */
  protected boolean isValidGrayscaleImageInPort() {
    boolean valid = false;
    try {
      PropertyReference imagePropRef = toolInstance_.getProperty("Input Image");
      if (imagePropRef != null) {
        Port1 imagePort = (Port1) imagePropRef.getProperty();
        WTImage wtImage = null;
        // Unlike isToolOriginNonZero, the value type is checked first, so a non-image value leaves
        // wtImage null and returns false with no exception.
        if (imagePort.getValue() instanceof VTImage) {
          VTImage vtImage = (VTImage) imagePort.getValue();
          wtImage = (WTImage) vtImage.getAsWTBase();
        }
        // A width of 0 or 1 counts as no image, so a one-pixel-wide image is reported invalid.
        if (wtImage != null && wtImage.getWidth() > 1) {
          valid = true;
        }
      }
    }
    catch (Exception ex) {
      // No need to do anything...result is false
    }
    return valid;
  }

  /**
   * Determines if the color image found in the tool's input port
   * contains a valid image.  This base implementation always reports
   * no valid color image.
   * @return false
	 */
  protected boolean isValidColorImageInPort() {
    boolean valid = false;
    // Subclasses that take color input must override this; callers get false from the base class.
    return valid;
  }

}
