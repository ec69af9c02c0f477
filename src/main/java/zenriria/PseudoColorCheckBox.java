/*
 * A check box that mirrors and drives pseudocolor on an image panel. Pseudocolor is on only while
 * the box is enabled, selected and visible, and each setter re-evaluates this with its new value.
 * A user click passes only the selection state.
 */
package zenriria;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

public class PseudoColorCheckBox extends JCheckBox
{
    BaseImagePanel imagePanel_ = null;

    public PseudoColorCheckBox(String text, BaseImagePanel imagePanel)
    {
        super(text);
        imagePanel_ = imagePanel;
        // The initial state is copied from the image panel and then pushed back through the
        // overridden `setSelected`, gated by enabled and visible.
        setSelected(imagePanel.isPseudocolorEnabled());

        // listener
        super.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A click forwards only the selection, without the enabled and visible gate that
                // the setters apply.
                imagePanel_.setPseudocolorEnabled(isSelected());
            }
        });
    }



    public void setSelected(boolean bSelected)
    {
        super.setSelected(bSelected);
        imagePanel_.setPseudocolorEnabled(super.isEnabled() && bSelected && super.isVisible());
    }


    public void setVisible(boolean bVisible)
    {
        super.setVisible(bVisible);
        imagePanel_.setPseudocolorEnabled(super.isEnabled() && super.isSelected() && bVisible);
    }



    public void setEnabled(boolean bEnabled)
    {
        super.setEnabled(bEnabled);
        imagePanel_.setPseudocolorEnabled(bEnabled && super.isSelected() && super.isVisible());
    }
}
