package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;

import vdi.Runnable1;

/**
 * Setup tab that shows a list of info pages one at a time, with previous and next buttons to step
 * through them.
 */
public class BaseInfoPanel 
    extends BaseSetupPanel
    implements ActionListener
{
    /**
     * Each element must be a JPanel; its index is the card name in the card layout.
     */
    private ArrayList infoPages_;
    
    private CardLayout cardlayout_;

    private JPanel infoPanel_;

    private JPanel buttonPanel_;

    private JButton prevButton_;
    private JButton nextButton_;

    /**
     * Index of the page shown, kept between entries to the panel so the user comes back to the
     * same page.
     */
    private int ordinal_ = 0;

    public BaseInfoPanel(Runnable1 toolInstance, SetupNotifier setupNotifier,
                         ArrayList infoPages)
    {
	super(toolInstance, setupNotifier);
	
        // Builds the layout right away; the protected constructor leaves that to the subclass,
        // which must call addInfoPages before enterPanel runs.
        addInfoPages(infoPages);
    }

    protected BaseInfoPanel(Runnable1 toolInstance, SetupNotifier setupNotifier)
    {
	super(toolInstance, setupNotifier);
    }

    /**
     * Must be called only once, since it adds new children to this panel each time. An empty list
     * leaves every page out, and a non-JPanel element throws ClassCastException.
     */
    public void addInfoPages(ArrayList infoPages)
    {
	infoPages_ = infoPages;

        // set the name of our panel
        this.setName(Localizer.getString("Tool_Setup_Info"));

	// layout this panel
        this.setLayout(new VerticalFlowLayout());

        // add the panels to the card layout
        infoPanel_ = new JPanel();
        cardlayout_ = new CardLayout();
        infoPanel_.setLayout(cardlayout_);
        for (int i=0; i<infoPages_.size(); i++) {
            // The card name is the index as text, so show() with Integer.toString(ordinal_) picks
            // the matching page.
            infoPanel_.add((JPanel)infoPages_.get(i),
                           Integer.toString(i));
            // hide each page until the card layout shows it
            ((JPanel)infoPages_.get(i)).setVisible(false);
        }

        // create the button panel
        buttonPanel_ = new JPanel();
        buttonPanel_.setPreferredSize (new Dimension(451, 35));

        // align the buttons to the left
        ((FlowLayout)buttonPanel_.getLayout()).setAlignment (FlowLayout.LEFT);
            
	// images used in the next and prev buttons
	Class clas = this.getClass();
        ImageIcon prevIcon = new ImageIcon
            (clas.getResource("images/prevArrow.gif"));

        // create the button
        prevButton_ = new JButton(prevIcon);
        prevButton_.addActionListener(this);
        prevButton_.setPreferredSize(new Dimension(22, 22));
        prevButton_.setToolTipText
            (Localizer.getString("Tool_Setup_Prev_Tooltip"));

        // images used in the next and prev buttons
        ImageIcon nextIcon = new ImageIcon
            (clas.getResource("images/nextArrow.gif"));

        // create the button
        nextButton_ = new JButton(nextIcon);
        nextButton_.addActionListener(this);
        nextButton_.setPreferredSize(new Dimension(22, 22));
        nextButton_.setToolTipText
	    (Localizer.getString("Tool_Setup_Next_Tooltip"));

        // add buttons to the button panel
        buttonPanel_.add(prevButton_);
        buttonPanel_.add(nextButton_);

	// With a single page nothing can be stepped to, so the buttons are left out.
	if (infoPages_.size() > 1)
	{
	    // add the button panel
	    this.add(buttonPanel_);
	}

        // add the info panel
        this.add(infoPanel_);
    }

    /**
     * This method is called when entering the panel even if this panel
     * is made visible by selecting another panel's tab.
     */
    public void enterPanel()
    {
        super.enterPanel();

	// Updates the buttons again because the ordinal may have changed through setInfoOrdinal while
	// the panel was hidden.
	cardlayout_.show(infoPanel_, Integer.toString(ordinal_));
        prevButton_.setEnabled(ordinal_ != 0);
        // For 3 pages, next is enabled only while the ordinal is 0 or 1.
        nextButton_.setEnabled(ordinal_ < infoPages_.size()-1);
    }

    /**
     * Called when a button is pushed
     * @param e ActionEvent the button fires
     */
    public void actionPerformed(ActionEvent e)
    {
        // The prev and next buttons are disabled at the first and last page, so the ordinal stays
        // in range.
        Object actor = e.getSource();

        if (actor == prevButton_)
        {
            ordinal_--;
        }
        else if (actor == nextButton_)
        {
            ordinal_++;
        }

        cardlayout_.show(infoPanel_, Integer.toString(ordinal_));
        prevButton_.setEnabled(ordinal_ != 0);
        nextButton_.setEnabled(ordinal_ < infoPages_.size()-1);
    }

    /**
     * Not checked against the page count; the value takes effect at the next enterPanel.
     */
    public void setInfoOrdinal(int ordinal)
    {
        ordinal_ = ordinal;
    }

    public int getInfoOrdinal()
    {
        return ordinal_;
    }
}
