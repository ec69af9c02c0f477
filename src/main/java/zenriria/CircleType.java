/*
 * Pairs an integer circle-type code with the text shown for it; toString returns that text, so the
 * object can sit directly in a list or combo box.
 */
package zenriria;

public class CircleType
{
    public static int DarkCircleOutsideIn = 0;
    public static int DarkCircleInsideOut = 1;
    public static int BrightCircleOutsideIn = 2;
    public static int BrightCircleInsideOut = 3;
    public static int DarkRingOutsideIn = 4;
    public static int DarkRingInsideOut = 5;
    public static int BrightRingOutsideIn = 6;
    public static int BrightRingInsideOut = 7;

    String text_;				// text to be displayed in selection controls
    int circleType_;				// (DarkCircleOutsideIn, etc)

    public CircleType(int circleType, String text)
    {
        circleType_ = circleType;
	text_ = text;
    }

    public int getCircleType()
    {
        return circleType_;
    }

    public String getText()
    {
        return text_;
    }

    public String toString()
    {
	return text_;
    }

    /**
     * True only for the four ring codes, 4 to 7: code 5 gives true, code 2 gives false. The
     * constructor does not check the code, so values outside 0 to 7 give false.
     */
    public boolean isCircleTypeRing()
    {
        boolean result = false;
        if(circleType_  == DarkRingOutsideIn ||
           circleType_ == DarkRingInsideOut ||
           circleType_ == BrightRingOutsideIn ||
           circleType_ == BrightRingInsideOut)
        {
            result = true;
        }
        return result;
    }
}
