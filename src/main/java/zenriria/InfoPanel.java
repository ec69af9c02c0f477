/*
 * Builds one or two read-only information pages for a setup card and hands them to the base class.
 * The constructor passes the tool and notifier up, then calls createInfoPanel. That method builds
 * the first page from localized text and an optional image. It builds a second page from an
 * optional titled "Notes" box and a second optional image. The second page is kept only when notes
 * text or a notes image was given, so the list holds one or two panels. Fonts and sizes depend on
 * whether ToolSetupSupport reports that the system font is in use.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.TitledBorder;

import vdi.Runnable1;

public class InfoPanel extends 
        BaseInfoPanel 
        implements 
                iToolSetupCard 
{ 

    // Creates new form InfoPanel
    public InfoPanel(Runnable1 tool,
            SetupNotifier setupNotifier,
            String infoText,
            String textIcon, 
            String infoNotes,
            String notesIcon) 
    {
        // The base class gets the tool and notifier before any pages are built, since addInfoPages
        // below is a base-class call.
        super(tool, setupNotifier);

        // The list built from the four arguments, holding one or two pages, is passed up in one
        // call.
        super.addInfoPages(createInfoPanel(infoText, 
                             textIcon,
                             infoNotes, 
                             notesIcon) );
    }
    
    /**
     * The card hooks required by iToolSetupCard do nothing, because these pages hold only fixed
     * text and images built in the constructor.
     */
    public void enterCardPanel(){};
    public void exitCardPanel(){};
 
    /**
     * The new tool instance is ignored; nothing in this class reads the tool after construction.
     */
    public void setToolInstance(Runnable1 toolInstance){};

    /**
     * infoText and infoNotes are Localizer keys, not display text; the two icon names are resource
     * paths resolved against this class. A null icon name or null notes key skips that part.
     */
    private ArrayList createInfoPanel(String infoText, 
                                      String textIconName,
                                      String infoNotes, 
                                      String notesIconName)
    {
    JPanel textPage = new JPanel(); 
    JTextArea infoLabel;

        textPage.setLayout(new VerticalFlowLayout());
        // With the alternative font the page gets a fixed 451x560 preferred size; with the system
        // font the layout decides the size.
        if (!ToolSetupSupport.useSystemFont())
        {
            textPage.setPreferredSize(new Dimension(451,560 ));
        }
        // Add the information label.
        infoLabel = new JTextArea(Localizer.getString( infoText ));
        // The text area is read-only and wraps at word boundaries, so long text flows to the page
        // width instead of running on one line.
        infoLabel.setEditable(false);
        infoLabel.setLineWrap(true);
        infoLabel.setWrapStyleWord(true);
        infoLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

        if (!ToolSetupSupport.useSystemFont())
        {
            infoLabel.setFont(BaseSetupPanel.INFO_FONT);
        }
        else
        {
            // In system-font mode the text area copies the page's default font so it matches the
            // surrounding components.
            infoLabel.setFont(textPage.getFont());
        }
        textPage.add(infoLabel);

        // With a null image name the page holds only the text, with no strut below it.
        if (textIconName != null)
        {

        JPanel imagePanel = new JPanel();
        JLabel imageHolder;
        ImageIcon icon;
 
            imagePanel.setLayout(new BorderLayout());
            imageHolder = new JLabel("");
            // getResource resolves a name without a leading '/' relative to this class's package.
            icon = new ImageIcon(getClass().getResource(textIconName));
            imageHolder.setIcon(icon);
            imagePanel.add( imageHolder, BorderLayout.CENTER);
            imagePanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

           // Add it to the 'card' panel.
           textPage.add(Box.createVerticalStrut(15));
           // The image sits 15 pixels below the text because of the strut added before it.
           textPage.add(imagePanel);
        }

        // The text page is always the first entry in the returned list.
        ArrayList<JPanel> pages = new ArrayList<JPanel>();
        pages.add(textPage);

    // Second card (page)
    JPanel notesPage = new JPanel();
        
        notesPage.setLayout(new VerticalFlowLayout());

        // Create and add the notes panel.
        if (infoNotes != null)
        {
        // The FlowLayout given here is replaced on the next step by a BorderLayout, so the notes
        // text fills the titled box.
        JPanel notesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JTextArea notesLabel;
        Font borderFont;
        
            notesPanel.setLayout(new BorderLayout());

            // Use the bold font if the alternative font is 
            // being used.
            borderFont = notesPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
            {
                 borderFont = BaseSetupPanel.BOLD_FONT;
            }
            
            // The box gets a line border with a localized "Notes" caption at the top left in
            // black, using the font chosen above.
            notesPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createLineBorder(BaseSetupPanel.INFO_NOTES_BORDER_COLOR), 
                                                                              Localizer.getString("Notes"),
                                                                              TitledBorder.LEFT,
                                                                              TitledBorder.TOP,
                                                                              borderFont,
                                                                              Color.BLACK));
            notesPanel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);

            notesLabel = new JTextArea(Localizer.getString( infoNotes ));
            notesLabel.setEditable(false);
            notesLabel.setLineWrap(true);
            notesLabel.setWrapStyleWord(true);
            notesLabel.setBackground(BaseSetupPanel.INFO_NOTES_BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
            {        
                notesLabel.setFont(BaseSetupPanel.INFO_FONT);
            }
            else
            {
                // In system-font mode this is the same panel font the border title uses, so
                // caption and notes text match.
                notesLabel.setFont(notesPanel.getFont());
            }
            notesPanel.add(notesLabel, BorderLayout.CENTER);

            // Add it to the 'card' panel.
            notesPage.add(notesPanel);
        }

        // The notes image is independent of the notes text; either can appear alone on the second
        // page.
        if (notesIconName != null)
        {
        JPanel notesIconPanel = new JPanel();
        JLabel notesImageHolder;
        ImageIcon notesIcon;

            notesIconPanel.setLayout(new BorderLayout());
            notesImageHolder = new JLabel("");
            notesIcon = new ImageIcon(getClass().getResource(notesIconName));
            notesImageHolder.setIcon(notesIcon);
            notesIconPanel.add( notesImageHolder, BorderLayout.CENTER);
            notesIconPanel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);

           // Add it to the 'card' panel.
           if (infoNotes != null)
           {
               // The strut is added only when a notes box is above, so an image-only page does not
               // start with a gap.
               notesPage.add(Box.createVerticalStrut(15));
           }
           notesPage.add(notesIconPanel);
        }
        // For example, null notes and a null notes image return a one-page list; if either is set
        // the list has two pages.
        if (infoNotes != null || notesIconName != null)
        {
            pages.add(notesPage);
        }
        return pages;
    }
}
