/*
 * Pairs an edge detection kind (gradient 0 or contrast 1) with display text, which toString
 * returns so it can appear in lists.
 */
package zenriria;

public class EdgeDetectionType
{
	static public int GradientEdgeDetection		= 0;
	static public int ContrastEdgeDetection			= 1;
	
	String text_;
	int edgeDetectionType_;
	
	public EdgeDetectionType(int edgeDetectionType, String text)
	{
		super();
		edgeDetectionType_ = edgeDetectionType;
		text_ = text;
	}
	/**
	 * Returns the stored edge detection type code.
	 */
	public int getCircleType()
	{
		return edgeDetectionType_;
	}
	public String getText()
	{
		return text_;
	}
	public String toString()
	{
		return text_;
	}
	public boolean isEdgeDetectionTypeGradient()
	{
		return edgeDetectionType_==GradientEdgeDetection;
	}
	public boolean isEdgeDetectionTypeContrast()
	{
		return edgeDetectionType_==ContrastEdgeDetection;
	}
}
