/*
 * Shows a font verification library in an editable library panel, stacked above a link panel
 * inside a titled border, and keeps it in step with a tool's ports. Setup events and `refresh`
 * pull the library from the tool's "Verification Library" property into the panel. Edits of change
 * type 0 go the other way, through `writeToDevice` to the port named at construction. The panel is
 * editable only while the link panel reports it is not patched. `enableListeners` must be called
 * before any editor or setup events arrive.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.CharacterContourLibraryEvent;
import common.CharacterContourLibraryEventListener;
import common.CharacterContourLibraryPanel;

import framework.NotGettableException;
import framework.NotSettableException;
import framework.PropertyReference;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.WTFontVerificationLibrary;

import vdi.Port1;
import vdi.Runnable1;
import vdi.VTFontVerificationLibrary;

public class PatchableVerificationLibraryPanel extends JPanel implements CharacterContourLibraryEventListener, SetupListener
{
    private Runnable1 toolInstance_;
    private SetupNotifier setupNotifier_;

    private String port_;

    private CharacterContourLibraryPanel verLibraryPanel_;
    private LinkPanel linkPanel_;

    private boolean listenersEnabled_ = false;

    /**
     * `setupNotifier_` must be assigned before `createPanel`, because the `LinkPanel` built there
     * receives it.
     */
    PatchableVerificationLibraryPanel(Runnable1 toolInstance, SetupNotifier setupNotifier, String port)
    {
        toolInstance_ = toolInstance;
        setupNotifier_ = setupNotifier;
        port_ = port;

        createPanel(toolInstance);
    }

    /**
     * Guarded by `listenersEnabled_`, so repeated calls with the same argument neither register
     * this panel twice nor remove it when it was never added.
     */
    public void enableListeners(boolean enable)
    {
        if (enable)
        {
            if (!listenersEnabled_)
            {
                verLibraryPanel_.addLibraryEventListener(this);
                setupNotifier_.addListener(this);

                listenersEnabled_ = true;
            }
        }
        else
        {
            if (listenersEnabled_)
            {
                verLibraryPanel_.removeLibraryEventListener(this);
                setupNotifier_.removeListener(this);

                listenersEnabled_ = false;
            }
        }
    }

    public CharacterContourLibraryPanel getPanel()
    {
        return verLibraryPanel_;
    }

    public LinkPanel getLinkPanel()
    {
        return linkPanel_;
    }


    /**
     * Only change type 0 is written back to the device; other change types are ignored. Any
     * failure in the write is logged, not rethrown, so the editor keeps running.
     */
    public void characterContourLibraryEdited(CharacterContourLibraryEvent event)
    {
        if (event.getChangeType() == 0)
        {
            try
            {
                WTFontVerificationLibrary wtFontLibrary = event.getLibrary();

                writeToDevice(wtFontLibrary);
            }
            catch (Exception ex)
            {
                Logger.getLogger(PatchableVerificationLibraryPanel.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * Reads from the property named "Verification Library", not from `port_`. A missing property
     * or a null converted library leaves the panel's current contents in place. Editability is
     * then set from the link panel's patched flag either way.
     */
    public void refresh() throws NotGettableException
    {
        linkPanel_.refresh();

        PropertyReference propRef = toolInstance_.getProperty("Verification Library");

        if (propRef != null)
        {
            Port1 port = (Port1) propRef.getProperty();
            VTFontVerificationLibrary vtFontLibrary = (VTFontVerificationLibrary) port.getValue();
            WTFontVerificationLibrary wtFontLibrary = (WTFontVerificationLibrary) vtFontLibrary.getAsWTBase();
            if(wtFontLibrary != null)
            {
                verLibraryPanel_.setLibrary(wtFontLibrary);
            }
        }

        if (linkPanel_.isPatched())
            verLibraryPanel_.setEditable(false);
        else
            verLibraryPanel_.setEditable(true);
    }

    /**
     * Both this panel and its link panel must switch tools together, otherwise refresh and write
     * could address different tools.
     */
    public void setToolInstance(Runnable1 toolInstance)
    {
        toolInstance_ = toolInstance;
        linkPanel_.setToolInstance(toolInstance);
    }

    /**
     * Reads the port's current value object, replaces its contents with the edited library and
     * writes it back through `setValue`. If the tool has no property named `port_`, nothing is
     * written and no error is raised.
     */
    public void writeToDevice(WTFontVerificationLibrary wtFontLibrary) throws NotSettableException, ClassCastException, NotGettableException
    {
        PropertyReference propRef = toolInstance_.getProperty(port_);

        if (propRef != null)
        {
            Port1 port = (Port1) propRef.getProperty();
            VTFontVerificationLibrary vtFontLibrary = (VTFontVerificationLibrary) port.getValue();
            vtFontLibrary.set(wtFontLibrary);
            port.setValue(vtFontLibrary);
        }
    }

    /**
     * Type 0 only locks editing. Type 1 refreshes and then falls through into type 2, so it
     * refreshes twice. Any other type is ignored.
     */
    public void eventOccurred(SetupEvent event)
    {
        switch (event.getType())
        {
            case 0:
            {
                verLibraryPanel_.setEditable(false);

                break;
            }
            case 1:
            {
                try
                {
                    refresh();
                }
                catch (Exception ex)
                {
                    Logger.getLogger(PatchableVerificationLibraryPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

                //fall through
            }
            case 2:
            {
                try
                {
                    refresh();
                }
                catch (Exception ex)
                {
                    Logger.getLogger(PatchableVerificationLibraryPanel.class.getName()).log(Level.SEVERE, null, ex);
                }

                break;
            }
        }

    }

    private void createPanel(Runnable1 tool)
    {
        // The layout adjustments below apply only when the system font is not in use.
        verLibraryPanel_ = new CharacterContourLibraryPanel();
        verLibraryPanel_.setPreferredSize(new Dimension(440, 105));

        if (!ToolSetupSupport.useSystemFont())
        {
            verLibraryPanel_.setBorder(new EmptyBorder(2, 5, 0, 0));
        }

        linkPanel_ = new LinkPanel(tool, setupNotifier_, "Verification Library");

        if (!ToolSetupSupport.useSystemFont())
        {
            // Negative insets pull the link panel up against its neighbours, tightening the stack.
            linkPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
        }

        setLayout(new VerticalFlowLayout(0));

        if (!ToolSetupSupport.useSystemFont())
        {
            ((VerticalFlowLayout) getLayout()).setVgap(2);
        }

        Font borderFont = getFont();

        if (!ToolSetupSupport.useSystemFont())
        {
            borderFont = BaseSetupPanel.BOLD_FONT;
        }

        // A black line border titled with the localized "Verification_Library" text, wrapped
        // around a negative inner inset that shifts the children toward the border.
        CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.BLACK),
                Localizer.getString("Verification_Library"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                new EmptyBorder(-2, -7, -7, 0));

        if (!ToolSetupSupport.useSystemFont())
        {
            setPreferredSize(new Dimension(440, 151));
        }

        setBorder(border);

        // The order of adding sets the vertical order: library editor on top, link panel below.
        add(verLibraryPanel_);
        add(linkPanel_);
    }
}
