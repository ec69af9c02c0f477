/*
 * Displays a real number read from a named port of a tool and colours it by pass state.
 * `refresh()` reads the port directly. `refresh(Hashtable)` first looks up a pre-fetched value
 * keyed by the tool's full name and port name, and reads the port only when that key is missing.
 * `updateControl` stores the value, sets the text according to the match pattern, and reapplies
 * the colour for the current pass state.
 */
package zenriria;

import common.ConsoleUtils;

import framework.NotGettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JLabel;

import vdcomm.Tool;
import vdcomm.WTReal;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTReal;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class RealLabel extends JLabel
{
    /**
     * Only `percentMatchPattern` changes the formatting in `updateControl`; the integer and real
     * patterns both use the default text of the value.
     */
    public static final String integerMatchPattern = "###0";
    public static final String percentMatchPattern = "###0.##";
    public static final String realMatchPattern = "###0.######";

    private String matchPattern_ = realMatchPattern;

    public static final int normalState = 0;
    public static final int passState = 1;
    public static final int failState = 2;

    /**
     * One of `normalState`, `passState` or `failState`, and it persists across value updates.
     */
    private int passState_ = normalState;

    protected static final Color DISPLAY_VALUE_PASS_COLOR = new Color(0, 176, 0);
    protected static final Color DISPLAY_VALUE_FAIL_COLOR = Color.RED;
    protected static final Color DISABLED_TEXT_COLOR = Color.LIGHT_GRAY;
    protected static final Color ENABLED_TEXT_COLOR = Color.BLACK;

    protected Runnable1 toolInstance_;
    protected String portName_;
    protected String fullToolName_;
    protected Tool actualTool_;

    /**
     * Filled from the last `WTReal` shown.
     */
    private double dValue_;
    private double minValue_;
    private double maxValue_;

    public RealLabel(Runnable1 toolInstance, String portName)
    {
        super();

        toolInstance_ = toolInstance;
        portName_ = portName;

        actualTool_ = toolInstance_.getVdcommActualTool();

        ErrorTypeHolder errorHolder = new ErrorTypeHolder();
        // The trailing colon makes this a prefix for the "<tool>:<port>" keys used by
        // `refresh(Hashtable)`. If the name lookup fails, the prefix is dropped, so the key
        // becomes the port name alone.
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(errorHolder) + ":";

        if (errorHolder.value != ErrorType.kOk) // action was not OK
            fullToolName_ = "";
    }

    public double getValue()
    {
        return dValue_;  
    }

    public void setMatchPattern(String matchPattern)
    {
        matchPattern_ = matchPattern;
    }

    /**
     * Out-of-range values are ignored but still trigger a redraw. For example, `setPassState(5)`
     * keeps the previous state.
     */
    public void setPassState(int passState)
    {
        if (passState >= normalState && passState <= failState)
            passState_ = passState;

        drawPassState();
    }

    public void setPassState(boolean bPassed)
    {
        if (bPassed)
            passState_ = passState;
        else
            passState_ = failState;

        drawPassState();
    }

    public void refresh() throws NotGettableException
    {

        PropertyReference propRef = toolInstance_.getProperty(portName_);

        if (propRef != null)
        {
            Port1 port = (Port1) propRef.getProperty();
            VTReal vtLevel = (VTReal) port.getValue();
            WTReal wtNum = (WTReal) vtLevel.getAsWTBase();

            updateControl(wtNum);
        }
    }

    /**
     * The keys in portValues are "<full tool name>:<port name>". A missing key reads the port
     * directly.
     */
    public void refresh(Hashtable portValues) throws NotGettableException
    {
        if (portValues == null)
        {
            refresh();
        }
        else
        {
            WTReal wtNum = (WTReal) portValues.get(fullToolName_ + portName_);
            if (wtNum == null)
            {
                refresh();
                return;
            }
            updateControl(wtNum);
        }
    }

    /**
     * Must repeat the constructor's name lookup, because cached keys in `refresh(Hashtable)`
     * depend on this tool's full name.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
        // need to recalculate the tool name
        toolInstance_ = toolInstance;

        actualTool_ = toolInstance_.getVdcommActualTool();

        ErrorTypeHolder errorHolder = new ErrorTypeHolder();
        fullToolName_ = toolInstance_.getVdcommActualTool().getFullName(errorHolder) + ":";

        if (errorHolder.value != ErrorType.kOk) // action was not OK
            fullToolName_ = "";
    }

    protected void updateControl(WTReal wtReal)
    {
        dValue_ = wtReal.getVal();
        minValue_ = wtReal.getMin();
        maxValue_ = wtReal.getMax();

        VTReal vtReal = new VTReal(dValue_);

        // The pattern is compared with `equals`, so any string equal to "###0.##" selects the
        // formatter path.
        if (matchPattern_.equals(percentMatchPattern))
            setText(ConsoleUtils.getInstance().formatDecimalToText(dValue_, matchPattern_));
        else
            setText(vtReal.get());

        drawPassState();
    }

    protected void drawPassState()
    {
        Color actualTextColor;

        switch (passState_)
        {
            // Placing `default` beside `normalState` makes any unexpected state render in the
            // normal black.
            default:
            case normalState:
            {
                actualTextColor = ENABLED_TEXT_COLOR;
                break;
            }
            case passState:
            {
                actualTextColor = DISPLAY_VALUE_PASS_COLOR;
                break;
            }
            case failState:
            {
                actualTextColor = DISPLAY_VALUE_FAIL_COLOR;
                break;
            }
        }

        setForeground(actualTextColor);
    }
}
