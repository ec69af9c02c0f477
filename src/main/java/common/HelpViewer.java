package common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;

import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * A window showing an HTML help file. goToBookmark opens it at a named anchor of the file; the
 * links of the file are followed inside the window.
 */
public class HelpViewer extends JFrame {

    private final File helpFile_;
    private final JEditorPane pane_ = new JEditorPane();
    private boolean loaded_;
    private String pendingBookmark_;

    public HelpViewer(String helpFile)
    {
        helpFile_ = new File(helpFile);
        setTitle(OEMResources.getString("VPMAppTitle") + " - " + Localizer.getString("Help"));
        // Closing only hides the window, so the viewer and its loaded page can be shown again.
        setDefaultCloseOperation(WindowConstants.HIDE_ON_CLOSE);
        pane_.setEditable(false);
        pane_.addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e)
            {
                if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
                {
                    try
                    {
                        // A link that resolves to no URL can still name an anchor, which is
                        // scrolled to in place.
                        if (e.getURL() != null)
                            pane_.setPage(e.getURL());
                        else if (e.getDescription().startsWith("#"))
                            pane_.scrollToReference(e.getDescription().substring(1));
                    }
                    catch (Exception ex)
                    {
                        // A page that fails to open is replaced by the error message.
                        pane_.setText(ex.getMessage());
                    }
                }
            }
        });
        // HTML pages load in the background; a bookmark asked for meanwhile is gone to once loaded.
        pane_.addPropertyChangeListener("page", new java.beans.PropertyChangeListener() {
            public void propertyChange(java.beans.PropertyChangeEvent e)
            {
                // Fires after each page load; the bookmark is used once and then dropped, so pages
                // reached by links are not scrolled.
                if (pendingBookmark_ != null && !pendingBookmark_.isEmpty())
                    pane_.scrollToReference(pendingBookmark_);
                pendingBookmark_ = null;
            }
        });
        getContentPane().add(new JScrollPane(pane_), BorderLayout.CENTER);
        setSize(new Dimension(800, 600));
        setLocationRelativeTo(null);
    }

    /**
     * Shows the help window at the anchor named bookmark; an empty bookmark shows the first page.
     * A help file that cannot be read is named in the window instead.
     */
    public void goToBookmark(String bookmark)
    {
        try
        {
            // The file is loaded again when nothing is loaded yet or a link has left it for
            // another page; otherwise only the scroll changes.
            if (!loaded_ || !helpFile_.toURI().toURL().sameFile(pane_.getPage()))
            {
                // Set before setPage because the load may finish in the background and the page
                // listener reads it.
                pendingBookmark_ = bookmark;
                pane_.setPage(helpFile_.toURI().toURL());
                // Stays false if setPage throws, so the next call tries again.
                loaded_ = true;
            }
            else if (bookmark == null || bookmark.isEmpty())
                pane_.scrollRectToVisible(new java.awt.Rectangle(0, 0, 1, 1));
            else
                pane_.scrollToReference(bookmark);
        }
        catch (Exception e)
        {
            // Plain text, so the path shows as written and not as HTML.
            pane_.setContentType("text/plain");
            pane_.setText(Localizer.getString("Help_File_Missing") + "\n" + helpFile_.getAbsolutePath());
        }
        // Shown and raised even when loading failed, so the message is seen.
        setVisible(true);
        toFront();
    }
}
