/*
 * Scroll pane whose horizontal scroll bar pages by one full viewport width per block increment.
 */
package zaltavio;

import java.awt.Component;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

class PropertiesScrollPane 
	extends JScrollPane 
{
	PropertiesScrollPane(Component view) 
	{
		super(view);
	}


	@Override
	public JScrollBar createHorizontalScrollBar() 
	{	
		JScrollPane.ScrollBar scrollbar = new JScrollPane.ScrollBar(JScrollBar.HORIZONTAL) 
		{
			// A block step equals the viewport's visible extent, which is width for horizontal.
			@Override
			public int getBlockIncrement(int direction) 
			{
				if (getOrientation() == VERTICAL)
					return getViewport().getExtentSize().height;
				
				return getViewport().getExtentSize().width;
			}
		};
		
		return scrollbar;
	}
}
