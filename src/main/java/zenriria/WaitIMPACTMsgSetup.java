/*
 * Builds the Swing setup editor for a wait-for-message tool: a card panel with general, message,
 * receiver and display cards, plus a table of user-defined output ports whose first column holds a
 * delete button. enterToolSetup reads the saved setup chunk and restores the selected card. The
 * setup panel's enterPanel asks the underlying ImpactWaitForMessageTool for its supported data
 * types and hands them to the table model, and exitToolSetup writes the selected card back. Add,
 * edit and delete requests go through OutputTable, which changes the port on the tool first and
 * touches the local model only when the tool reports kOk. The message and receiver cards share the
 * setup panel's initializing_, exitingSetup_ and errorDisplayed_ flags to keep the 0 to 255
 * message-number check from raising duplicate or stray error dialogs.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import com.borland.jbcl.layout.XYConstraints;
import com.borland.jbcl.layout.XYLayout;

import common.ConsoleUtils;

import framework.PropertyReference;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.DefaultButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import vdcomm.ImpactWaitForMessageTool;
import vdcomm.PortDescription;
import vdcomm.Tool;
import vdcomm.WTImage;

import vdi.Port1;
import vdi.Runnable1;
import vdi.Tool1;
import vdi.ToolSetupChunk;
import vdi.VDIMutableValueType;
import vdi.VTBase;
import vdi.VTImage;
import vdi.VTInteger;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Inner classes are non-static, so each table, editor and card reads this object's legalTypes_ and
 * the shared style constants; the type list is filled only when the setup panel's enterPanel runs.
 */
public class WaitIMPACTMsgSetup extends BaseToolSetup
{
    /**
     * Data types the tool accepts for added ports, in the order the tool returned them; dialog and
     * table type indices point into this array. It is null until enterPanel first queries the
     * tool, and an empty array when that query fails.
     */
    DataType[] legalTypes_;

    final static String DEFAULT_OUTPUT_NAME = "Output";

    /**
     * Name given to both the rendered and the editing delete buttons;
     * OutputButtonPanelEditor.actionPerformed compares the source button's name with it to decide
     * whether to remove the selected port.
     */
    static String REMOVE_PORT_BUTTON = "RemovePortButton";

    /**
     * Width in pixels of the delete-button column and of each button slot in ButtonPanelRenderer,
     * which places buttons at multiples of this value.
     */
    static int BUTTON_WIDTH = 17;
    /**
     * Row height shared by the output table and the button panels, so a delete button fills
     * exactly one table row.
     */
    static int TABLE_ROW_HEIGHT = 18;

    static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
    static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
    static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
    static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
    /**
     * Selection colours shared by the text renderer, the button panel renderer and the editor
     * border.
     */
    static Color TABLE_SEL_BACKGROUND_COLOR = new Color( 127,127,255 );
    static Color TABLE_SEL_BORDER_COLOR = new Color( 63,63,127 );

    /**
     * Name marking filler buttons; ButtonPanelRenderer paints only buttons with this name in the
     * selection colour.
     */
    public String BLANK_BUTTON = "BlankButton";

    /**
     * The base constructor runs first; its setup panel is then replaced by the tool-specific
     * panel, which builds all cards at once.
     */
    public WaitIMPACTMsgSetup(Tool1 tool, SetupNotifier setupNotifier)
    {
        super(tool, setupNotifier);

        setupPanel_ =
            new WaitIMPACTMsgSetupPanel(tool, setupNotifier);

    }

    //
    //  table stuff
    //
    public OutputTableModel createTableModel()
    {
        // Returns an empty model; rows appear only after refresh or addPort.
        return new OutputTableModel();
    }

    public OutputTable createTable(OutputTableModel model)
    {
        // The table gets no owning setup panel, so isRuntimeMode is true: the delete column shows
        // a disabled button and gets no delete editor.
        return new OutputTable(model,null);
    }

    /**
     * Adds the two fixed outputs and the success flag to the given description and returns the
     * same object. OutputTableModel.refresh filters out ports with these two exact names, so they
     * never appear as user-defined rows.
     */
    static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput /*to be modified*/)
    {
        toolOutput.addPort("Passed",DataType.kBoolean,false);
        toolOutput.addPort("Actual Timestamp Difference",DataType.kInteger,false);
        toolOutput.setHasSuccessPort(true);

        return toolOutput;
    }

    /**
     * The setup chunk must be read before its ordinal is used; the saved ordinal selects the top
     * card before the base class takes over.
     */
    void enterToolSetup()
    {
        toolSetupChunk_ = new ToolSetupChunk();
        ((Tool1)toolInstance_).readToolSetupChunk( toolSetupChunk_ );

        ((WaitIMPACTMsgSetupPanel)setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal() );

        super.enterToolSetup();
    }

    /**
     * The base exit runs first, then the currently selected card's ordinal is stored and the chunk
     * written back. It reuses the chunk created by enterToolSetup, so the two must be called in
     * that order.
     */
    void exitToolSetup()
    {
        super.exitToolSetup();

        toolSetupChunk_.setSetupOrdinal( ((WaitIMPACTMsgSetupPanel)setupPanel_).getSetupOrdinal() );
        ((Tool1)toolInstance_).writeToolSetupChunk( toolSetupChunk_ );
    }

    /**
     * Event types 1 and 2 are consumed here with no action; every other type is passed to the base
     * handler.
     */
    public void eventOccurred(SetupEvent event)
    {
        final WaitIMPACTMsgSetupPanel setupPanel = (WaitIMPACTMsgSetupPanel)setupPanel_;

        boolean handled = false;

        switch (event.getType()) {
        case 1:
            handled = true;
            break;

        case 2:
            handled = true;
            break;
        }

        if (!handled) super.eventOccurred(event);
    }

    /**
     * Top-level setup panel: creates the info, image and card panels, keeps the cards in step with
     * the tool instance and the image, and holds the flags that the message-number check on the
     * receiver card reads.
     */
    class WaitIMPACTMsgSetupPanel extends BaseSetupPanel implements ListSelectionListener
    {
        private String generalRadioButtonLabel_ = "Tool_Setup_GeneralRB_Non_Numbered_Label";
        String messageButtonLabel_ = "Wait_Msg_Setup_MessageRB_Label";
        String receiverButtonLabel_ = "Wait_Msg_Setup_ReceiverRB_Label";


        private BaseGeneralPane  generalPane_;
        WaitIMPACTMsgMessagePanel messagePanel_;
        WaitIMPACTMsgReceiverPanel receiverPanel_;
        WaitIMPACTMsgDisplayPanel displayPanel_;
        /**
         * True while the panel is being built or entered; the message-number range checks skip
         * their error handling while it is set, so values read in from the tool are not rejected.
         */
        boolean initializing_;
        /**
         * Starts true, becomes false in enterPanel and true again in exitPanel; a deferred
         * range-error task reselects the receiver card only while it is false.
         */
        private boolean exitingSetup_ = true;
        /**
         * Set while the range-error dialog opened by convertFormattedText is showing, so the
         * deferred task from exitCardPanel does not open a second dialog on top of it.
         */
        private boolean errorDisplayed_;

        WaitIMPACTMsgSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
        {
            super(tool, setupNotifier);

            // The listener is registered only after createPanels, because messagePanel_ and its
            // table do not exist before it.
            initializing_ = true;

            createPanels();

            messagePanel_.outputTable_.getSelectionModel().addListSelectionListener(this);

            initializing_ = false;
        }

        // ListSelectionListener methods
        public void valueChanged(ListSelectionEvent e)
        {
            // Skips intermediate events while the selection is still changing, so the image is
            // updated once per final selection. Only selecting a generic-image port refreshes the
            // image panel; selecting any other port leaves it as it is.
            if ( e.getValueIsAdjusting() )
            {
                return;
            }

            OutputPort port = messagePanel_.getSelectedPort();
            boolean imagePort = null != port
                && DataType.kGenericImage == port.getDataType();

            if ( imagePort )
                showImageValues();
        }

        /**
         * Returns the shared array itself, so it is null before the first enterPanel.
         */
        DataType[] getLegalTypes()
        {
            return legalTypes_;
        }

        //
        //  BaseSetupPanel methods
        //
        public void enterPanel()
        {
            // initializing_ stays true until the cards have been entered, so range checks
            // triggered during this entry are skipped. When the tool is not an
            // ImpactWaitForMessageTool the previous type list is kept; a failed query yields an
            // empty list, and the model receives whichever list results.
            initializing_ = true;
            exitingSetup_ = false;
            super.enterPanel();

            if ( toolInstance_ != null
            && toolInstance_.getVdcommActualTool() instanceof ImpactWaitForMessageTool )
            {
                ImpactWaitForMessageTool waitTool =
                    (ImpactWaitForMessageTool)toolInstance_.getVdcommActualTool();

                ErrorTypeHolder eth = new ErrorTypeHolder();
                DataType[] legalTypes = waitTool.getSupportedTypes( eth );
                if ( eth.value == ErrorType.kOk )
                    legalTypes_ = legalTypes;
                else
                    legalTypes_ = new DataType[0];
                messagePanel_.tableModel_.setLegalDataTypes( legalTypes_ );
            }

            // show selected card
            cardPanel_.enterPanel();
            showImageValues();
            initializing_ = false;
        }

        public void exitPanel()
        {
            // exitingSetup_ is set before the cards exit, so a deferred range-error task that runs
            // afterwards may still show its dialog but does not switch back to the receiver card.
            // Notification code 4 is fired last, after the card panel has exited.
            super.exitPanel();

            exitingSetup_ = true;

            //
            // show selected card
            //
            cardPanel_.exitPanel();

            //
            // notify of edit
            //
            setupNotifier_.fireNotification( 4, this );
        }

        protected void showImageValues()
        {
            // Prefers the image held by the selected image port, otherwise the first image port in
            // the table; only when no port yields an image does the base class look up image
            // values itself.
            WTImage image = messagePanel_.getImageFromPort();

            if ( null != image )
                imagePanel_.updateImage( image );
            else
                super.findImageValues();
        }

        public void imageChanged(int toolExecutionState)
        {
            // The port image is read last, after the base panel and the card panel have handled
            // the change.
            super.imageChanged( toolExecutionState );
            cardPanel_.imageChanged( toolExecutionState );
            // refresh the image shown for the selected image port
            showImageValues();
        }

        protected void setToolInstance(Runnable1 tool)
        {
            // The card panel is rebound after the base, so the cards' bound fields follow the new
            // tool.
            super.setToolInstance(tool);
            cardPanel_.setToolInstance(tool);
        }

        void setSetupOrdinal( int ordinal )
        {
            // The ordinal comes from the saved setup chunk; the card panel maps it to a card.
            cardPanel_.setTopCard( ordinal );
        }

        int getSetupOrdinal()
        {
            return cardPanel_.getSelectedOrdinal();
        }

        /**
         * Cards are added in the order general, message, receiver, display, each with a localized
         * label key and tooltip key; the receiver label key is reused later to click back to the
         * receiver card. The general pane shares imagePanel_, so imagePanel_ must exist before it.
         * The upper and lower halves are laid out only after every card is registered.
         */
        private void createPanels()
        {
            infoPanel_ = new InfoPanel
            (
                toolInstance_,
                setupNotifier_,
                "Wait_Msg_Setup_Info_Tab",
                null,
                null,
                null
            );

            imagePanel_ = new BaseImagePanel( toolInstance_, setupNotifier_ );
            generalPane_ = new BaseGeneralPane( toolInstance_, setupNotifier_, false, imagePanel_ );
            cardPanel_.addPanel
            (
                generalPane_, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip"
            );
            messagePanel_ = new WaitIMPACTMsgMessagePanel( toolInstance_, this );
            cardPanel_.addPanel( messagePanel_, messageButtonLabel_, "Wait_Msg_Setup_MessageRB_Tooltip" );
            receiverPanel_ = new WaitIMPACTMsgReceiverPanel( toolInstance_, this );
            cardPanel_.addPanel( receiverPanel_, receiverButtonLabel_, "Wait_Msg_Setup_ReceiverRB_Tooltip" );
            displayPanel_ = new WaitIMPACTMsgDisplayPanel( toolInstance_, this );
            cardPanel_.addPanel( displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", "Setup_DisplayRB_Tooltip" );

            addPanelUpperHalf();
            addPanelLowerHalf();
        }
    }

    /**
     * Display card showing the tool's fixed outputs; it reuses the base display pane with the
     * output description built by getToolOutput.
     */
    class WaitIMPACTMsgDisplayPanel extends BaseDisplayPane implements iToolSetupCard
    {
        private boolean displaySetupInitialized_ = false;

        WaitIMPACTMsgDisplayPanel( Runnable1 toolInstance, BaseSetupPanel setupPanel )
        {
            super( setupPanel );

            toolInstance_ = toolInstance;

            // The description holds the two fixed ports and the success port added by
            // getToolOutput; user-defined ports are not part of it.
            super.setToolOutput
            (
                getToolOutput( ToolSetupSupport.createToolOutput( 149 ) )
            );

            setBorder(new EmptyBorder(-5, -2, 0, 7));
        }

        // iToolSetupCard interface
        public void enterPanel()
        {
            // displaySetupInitialized_ is false while the table is rebuilt, so imageChanged calls
            // arriving during updateTable skip updatePortValues.
            displaySetupInitialized_ = false;
            updateTable( toolInstance_ );
            displaySetupInitialized_ = true;
        }

        // iToolSetupCard interface
        public void exitPanel()
        {
        }

        public void enterCardPanel()
        {
            // Port values are read again each time the card is shown.
            updatePortValues();
        }

        public void exitCardPanel()
        {
        }

        public void imageChanged()
        {
        }

        public void imageChanged(int toolExecutionState)
        {
            // Ignored until the display card has been entered once.
            if (displaySetupInitialized_)
            {
                updatePortValues();
            }
        }

        public void setToolInstance(Runnable1 toolInstance)
        {
            toolInstance_ = toolInstance;
        }
    }

    /**
     * Receiver card: timeout, message number (0 to 255), optional maximum timestamp difference,
     * the measured difference and the camera. Editable fields are bound to tool properties by name
     * and written to the tool on Enter or on loss of focus.
     */
    class WaitIMPACTMsgReceiverPanel extends JPanel implements iToolSetupCard
    {
        private WaitIMPACTMsgSetupPanel setupPanel_;

        private JCheckBox enableTimestampCB_;
        private PatchableIntegerTextField timeText_;
        private PatchableIntegerTextField msgNumText_;
        private JTextField cameraText_;
        private PatchableIntegerTextField maxTimestampDiffText_;
        private IntegerLabel actualTimestampDiffText_;
        /**
         * Tool instance captured when exitCardPanel queues a range error; non-null means a
         * deferred task is pending, which blocks queuing another one here or in
         * convertFormattedText.
         */
        private Runnable1 exitErrorMessageTool_;

        WaitIMPACTMsgReceiverPanel(Runnable1 tool, WaitIMPACTMsgSetupPanel setupPanel)
        {
            setupPanel_ = setupPanel;
            createPanels( tool );
        }

        //
        //  iToolSetupCard methods
        //
        public void enterPanel()
        {
            // Inputs first, then outputs; both report any failure through the setup panel instead
            // of throwing.
            readToolInputs();
            readToolOutputs();
        }

        public void exitPanel()
        {
        }

        public void enterCardPanel()
        {
        }

        public void exitCardPanel()
        {
            // Checks the message number when the card is left. For example "300" and "abc" both
            // fail and "12" passes. The error is queued only when the panel is not initializing
            // and no earlier error is still pending.
            Integer num;
            try
            {
                num = new Integer( msgNumText_.getText() );
            }
            catch ( NumberFormatException ex )
            {
                // Text that is not a plain integer is reported like an out-of-range number.
                num = new Integer( -1 );
            }
            if (  ( (num.intValue() < 0) || ( num.intValue() > 255 ) )
               && !setupPanel_.initializing_ && exitErrorMessageTool_ == null )
            {
                exitErrorMessageTool_ = toolInstance_;
                // The check's follow-up runs later on the event queue. The dialog is skipped while
                // convertFormattedText's dialog is up. Then, if setup is still open and the tool
                // has not changed, the text is reset from the field's stored value and the
                // receiver card is clicked again. The pending marker is cleared in every case.
                SwingUtilities.invokeLater( new Runnable()
                    {
                        public void run()
                        {
                            if ( !setupPanel_.errorDisplayed_ )
                            {
                                JOptionPane.showMessageDialog
                                (
                                    WaitIMPACTMsgReceiverPanel.this,
                                    Localizer.getString
                                    (
                                        "Wait_Msg_Setup_Receiver_Number_Error"
                                    ),
                                    Localizer.getString( "Wait_Msg_Setup_Title" ),
                                    JOptionPane.ERROR_MESSAGE
                                );
                            }
                            if (   !setupPanel_.exitingSetup_ && exitErrorMessageTool_ == toolInstance_ )
                            {
                                msgNumText_.setText( Integer.toString( (int)msgNumText_.getValue() ) );
                                setupPanel_.cardPanel_.doClick( setupPanel_.receiverButtonLabel_ );
                            }
                            exitErrorMessageTool_ = null;
                        }
                    }
                );
            }
        }

        // iToolSetupCard interface
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Rebinds only the four property-bound fields; the camera text is instead refreshed
            // from the tool in readToolInputs.
            timeText_.setToolInstance( toolInstance );
            msgNumText_.setToolInstance( toolInstance );
            maxTimestampDiffText_.setToolInstance( toolInstance );
            actualTimestampDiffText_.setToolInstance( toolInstance );
        }

        public void imageChanged(int toolExecutionState)
        {
        }

        //
        //  local methods
        //
        private void readToolInputs()
        {
            // The checkbox is greyed out when the maximum difference is patched, and it is ticked
            // whenever the stored text is anything but "0", since 0 is what the checkbox writes
            // when unticked. The field itself is editable only when ticked and not patched.
            try
            {
                timeText_.refresh();
                msgNumText_.refresh();
                maxTimestampDiffText_.refresh();
                enableTimestampCB_.setEnabled( !maxTimestampDiffText_.isPatched() );
                if ( maxTimestampDiffText_.getText().equals( "0" ) )
                    enableTimestampCB_.setSelected( false );
                else
                    enableTimestampCB_.setSelected( true );
                maxTimestampDiffText_.setEnabled
                (
                    enableTimestampCB_.isSelected() && !maxTimestampDiffText_.isPatched()
                );
                // Camera text is the address part before the first colon, two spaces, then the
                // device name: "host:80" with name "Cam" gives "host  Cam". An address of just ":"
                // splits into an empty array, so the full address is shown instead.
                String ipAddr = toolInstance_.getVisionDevice().getIPAddress();
                String name = toolInstance_.getVisionDevice().getName();
                String[] ipParts = ipAddr.split( ":" );
                if ( ipParts.length > 0 )
                    cameraText_.setText( ipParts[0] + "  " + name );
                else
                    cameraText_.setText( ipAddr + "  " + name );
            }
            catch(Exception ex)
            {
                // Any exception stops the remaining steps and is shown through the setup panel.
                setupPanel_.displayErrorMessage( ex.getMessage() );
            }
        }

        private void readToolOutputs()
        {
            try
            {
                // The measured difference is read-only and painted blue to set it apart from
                // editable values.
                actualTimestampDiffText_.refresh();
                actualTimestampDiffText_.setForeground( Color.blue );
            }
            catch(Exception ex)
            {
                setupPanel_.displayErrorMessage( ex.getMessage() );
            }
        }

        //
        //  private methods
        //
        private void createPanels(Runnable1 tool)
        {
            // Builds a titled receiver section holding a five-row grid. Fixed panel sizes and
            // fonts apply only when the system font is not in use; with the system font only the
            // field sizes are set, 60 pixels wide instead of 50.
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

            //
            //  receiver panel
            //
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            if(!ToolSetupSupport.useSystemFont())
            {
                setPreferredSize( new Dimension(320, 260) );
            }
            outerPanel.setBorder(new EmptyBorder(-5,-5,0,1));
            Font borderFont = outerPanel.getFont();
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }

            JPanel receiverSection = new JPanel();
            receiverSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            CompoundBorder destBorder = BorderFactory.createCompoundBorder
                (
                    BorderFactory.createTitledBorder
                    (
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Wait_Msg_Setup_ReceiverRB_Label"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderFont,
                        Color.black
                    ),
                    new EmptyBorder(-7,0,0,2)
                );
            receiverSection.setBorder(destBorder);
            if(!ToolSetupSupport.useSystemFont())
            {
                receiverSection.setPreferredSize( new Dimension(440, 170) );
            }
            outerPanel.add( receiverSection );

            JPanel gridPanel = new JPanel();
            gridPanel.setLayout(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(-5,-5,-5,-5));
            receiverSection.add( gridPanel, BorderLayout.WEST );

            JLabel timeoutLabel =
                new JLabel(Localizer.getString("Wait_Msg_Setup_Timeout_Label") + ":");
            timeText_ = new PatchableIntegerTextField( tool, "Timeout" );
            // Enter and focus loss both write the timeout to the tool, so an edit is sent whether
            // or not the user presses Enter.
            timeText_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    try
                    {
                        timeText_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            timeText_.addFocusListener( new FocusListener()
            {
                public void focusGained( FocusEvent e )
                {
                }
                public void focusLost( FocusEvent e )
                {
                    try
                    {
                        timeText_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            timeText_.setToolTipText(Localizer.getString("Wait_Msg_Setup_Timeout_Tooltip"));
            JLabel messageLabel = new JLabel( Localizer.getString( "Wait_Msg_Setup_Msg_Num_Label" ) + ":" );
            // Overrides the field's text-to-value conversion. The text is converted by
            // ConsoleUtils with pattern ###0, and a null result counts as failure. Outside
            // initialization a value below 0 or above 255 is rejected: dValue_ keeps the last
            // accepted number and a queued dialog puts that number back in the text, so typing 256
            // over 12 shows the error and then 12 again. Only an accepted value updates dValue_
            // and returns true.
            msgNumText_ = new PatchableIntegerTextField( tool, "Number" )
            {
                protected boolean convertFormattedText()
                {
                    boolean successful = false;

                    ConsoleUtils consoleUtils = ConsoleUtils.getInstance();
                    Number val =
                        consoleUtils.formatTextToDecimal( Localizer.getString( "Setup_Error_Title" ), this, new Double( 0 ), "###0" );
                    if ( val != null )
                    {
                        if ( !setupPanel_.initializing_ && ( val.intValue() < 0 || val.intValue() > 255 ) )
                        {
                            // No dialog is queued while one is already showing or while
                            // exitCardPanel has one pending, so one bad entry produces one dialog.
                            if ( !setupPanel_.errorDisplayed_ && exitErrorMessageTool_ == null )
                            {
                                SwingUtilities.invokeLater( new Runnable()
                                    {
                                        public void run()
                                        {
                                            // errorDisplayed_ is true only while the modal dialog
                                            // is open; exitCardPanel's deferred task checks it.
                                            setupPanel_.errorDisplayed_ = true;
                                            JOptionPane.showMessageDialog
                                            (
                                                WaitIMPACTMsgReceiverPanel.this,
                                                Localizer.getString
                                                (
                                                    "Wait_Msg_Setup_Receiver_Number_Error"
                                                ),
                                                Localizer.getString( "Wait_Msg_Setup_Title" ),
                                                JOptionPane.ERROR_MESSAGE
                                            );
                                            msgNumText_.setText( Integer.toString( (int)dValue_ ) );
                                            setupPanel_.errorDisplayed_ = false;
                                        }
                                    }
                                );
                            }
                        }
                        else
                        {
                            dValue_ = val.doubleValue();
                            successful = true;
                        }
                    }

                    return successful;
                }
            };
            msgNumText_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    try
                    {
                        msgNumText_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            msgNumText_.addFocusListener( new FocusListener()
            {
                public void focusGained( FocusEvent e )
                {
                }
                public void focusLost( FocusEvent e )
                {
                    try
                    {
                        msgNumText_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            msgNumText_.setToolTipText(Localizer.getString("Wait_Msg_Setup_Msg_Num_Tooltip"));
            JLabel cameraLabel =
                new JLabel( Localizer.getString("Camera") + ":" );
            cameraText_ = new JTextField();
            cameraText_.setToolTipText( Localizer.getString( "Wait_Msg_Setup_Camera_Tooltip"));
            cameraText_.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );
            cameraText_.setEditable( false );
            cameraText_.setOpaque( false );
            cameraText_.setForeground( Color.blue );
            enableTimestampCB_ = new JCheckBox
                (
                    Localizer.getString("Wait_Msg_Setup_Max_Timestamp_Diff_Label") + ":"
                );
            // Ticking turns the check on with 5 and unticking writes 0, the value readToolInputs
            // reads as unticked; in both cases the new value is written to the tool at once.
            enableTimestampCB_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    try
                    {
                        if ( enableTimestampCB_.isSelected() )
                        {
                            maxTimestampDiffText_.setEnabled( true );
                            maxTimestampDiffText_.setText( "5" );
                            maxTimestampDiffText_.writeToDevice();
                        }
                        else
                        {
                            maxTimestampDiffText_.setEnabled( false );
                            maxTimestampDiffText_.setText( "0" );
                            maxTimestampDiffText_.writeToDevice();
                        }
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            maxTimestampDiffText_ = new PatchableIntegerTextField
                (
                    tool, "Maximum Timestamp Difference"
                );
            maxTimestampDiffText_.addActionListener( new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                    try
                    {
                        maxTimestampDiffText_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            maxTimestampDiffText_.addFocusListener( new FocusListener()
            {
                public void focusGained( FocusEvent e )
                {
                }
                public void focusLost( FocusEvent e )
                {
                    try
                    {
                        maxTimestampDiffText_.writeToDevice();
                    }
                    catch (Exception ex)
                    {
                        setupPanel_.displayErrorMessage( ex.getMessage() );
                    }
                }
            } );
            JLabel actualDiffLabel =
                new JLabel
                (
                    Localizer.getString("Wait_Msg_Setup_Actual_Timestamp_Diff_Label") + ":"
                );
            // Bound to the output of the same name that getToolOutput declares.
            actualTimestampDiffText_ = new IntegerLabel( tool, "Actual Timestamp Difference" );
            actualTimestampDiffText_.setForeground( Color.blue );
            actualTimestampDiffText_.setHorizontalAlignment( SwingConstants.RIGHT );

            if(!ToolSetupSupport.useSystemFont())
            {
                timeoutLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                timeText_.setFont(BaseSetupPanel.PLAIN_FONT);
                msgNumText_.setPreferredSize(new Dimension(50, 18));
                messageLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                msgNumText_.setFont(BaseSetupPanel.PLAIN_FONT);
                timeText_.setPreferredSize(new Dimension(50, 18));

                cameraLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                cameraText_.setFont(BaseSetupPanel.PLAIN_FONT);
                cameraText_.setPreferredSize( new Dimension( 200, 18 ) );

                enableTimestampCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxTimestampDiffText_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxTimestampDiffText_.setPreferredSize( new Dimension( 50, 18 ) );
                actualDiffLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualTimestampDiffText_.setFont(BaseSetupPanel.PLAIN_FONT);
                actualTimestampDiffText_.setPreferredSize( new Dimension( 50, 18 ) );
            }
            else
            {
                timeText_.setPreferredSize(new Dimension(60, 18));
                msgNumText_.setPreferredSize(new Dimension(60, 18));
                maxTimestampDiffText_.setPreferredSize( new Dimension( 60, 18 ) );
                actualTimestampDiffText_.setPreferredSize( new Dimension( 60, 18 ) );
            }
            // Grid rows from the top: timeout, message number, maximum difference, measured
            // difference, camera; column 0 holds the labels and column 1 the values, all
            // left-aligned at their preferred size.
            gridPanel.add
            (
                timeoutLabel,
                new GridBagConstraints
                (
                    0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10, 7,10,0), 0, 0
                )
            );
            gridPanel.add
            (
                timeText_,
                new GridBagConstraints
                (
                    1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(10,5,10,0), 0, 0
                )
            );
            gridPanel.add
            (
                messageLabel,
                new GridBagConstraints
                (
                    0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 10, 0), 0, 0
                )
            );
            gridPanel.add
            (
                msgNumText_,
                new GridBagConstraints
                (
                    1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 10, 0), 0, 0
                )
            );

            gridPanel.add
            (
                enableTimestampCB_,
                new GridBagConstraints
                (
                    0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 6, 10, 0), 0, 0
                )
            );
            gridPanel.add
            (
                maxTimestampDiffText_,
                new GridBagConstraints
                (
                    1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 10, 0), 0, 0
                )
            );
            gridPanel.add
            (
                actualDiffLabel,
                new GridBagConstraints
                (
                    0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 10, 0), 0, 0
                )
            );
            gridPanel.add
            (
                actualTimestampDiffText_,
                new GridBagConstraints
                (
                    1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 10, 0), 0, 0
                )
            );
            gridPanel.add
            (
                cameraLabel,
                new GridBagConstraints
                (
                    0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 10, 10, 0), 0, 0
                )
            );
            gridPanel.add
            (
                cameraText_,
                new GridBagConstraints
                (
                    1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 10, 0), 0, 0
                )
            );
            add(outerPanel);

            setBorder(new EmptyBorder(-5,0,0,0));
            setVisible(false);

        }   // createPanels
    }   // WaitIMPACTMsgReceiverPanel

    /**
     * Message card: pass/fail status, Add and Edit buttons, and the output port table. Its table
     * selection drives the image shown by the setup panel.
     */
    class WaitIMPACTMsgMessagePanel extends JPanel implements iToolSetupCard
    {
        private WaitIMPACTMsgSetupPanel setupPanel_;
        PassFailLabel passFailStatus_;
        private JButton addButton_;
        private JButton editButton_;
        private JScrollPane tableScrollPane_;
        private OutputTable outputTable_;
        private OutputTableModel tableModel_;

        WaitIMPACTMsgMessagePanel( Runnable1 tool, WaitIMPACTMsgSetupPanel setupPanel )
        {
            setupPanel_ = setupPanel;
            createPanels( tool );
        }

        //
        //  iToolSetupCard methods
        //
        public void enterPanel()
        {
            // After reloading, the last row is selected and Edit enabled; with no rows Edit is
            // disabled. Selecting a row also fires valueChanged on the setup panel, which can
            // update the image.
            readToolInputs();
            readToolOutputs();
            if ( outputTable_.getRowCount() > 0 )
            {
                editButton_.setEnabled( true );
                outputTable_.getSelectionModel().setSelectionInterval
                (
                    outputTable_.getRowCount() - 1, outputTable_.getRowCount() - 1
                );
            }
            else
            {
                editButton_.setEnabled( false );
            }
        }

        public void exitPanel() { }

        public void enterCardPanel() { }

        public void exitCardPanel() { }

        // iToolSetupCard interface
        public void setToolInstance(Runnable1 toolInstance)
        {
            // Only the pass/fail label is bound per tool; the table reads the tool again at each
            // refresh.
            passFailStatus_.setToolInstance( toolInstance );
        }

        public void imageChanged(int toolExecutionState)
        {
            readToolOutputs();
        }

        private void readToolInputs()
        {
        }

        /**
         * Rebuilds the model from the tool's current outputs before repainting, so the rows
         * reflect ports added or removed on the tool. Failures are shown rather than thrown.
         */
        private void readToolOutputs()
        {
            try
            {
                tableModel_.refresh( (Tool1)toolInstance_ );
                passFailStatus_.refresh();
                outputTable_.revalidate();
                outputTable_.repaint();
            }
            catch (Exception ex)
            {
                setupPanel_.displayErrorMessage( ex.getMessage() );
            }
        }

        //
        //  private methods
        //
        private void createPanels(Runnable1 tool)
        {
            // Lays out a pass/fail row above a titled output section that has the Add and Edit
            // buttons on top and the scrolling table in the centre.
            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));

            //
            //  message panel
            //
            JPanel outerPanel = new JPanel();
            outerPanel.setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            if(!ToolSetupSupport.useSystemFont())
            {
                setPreferredSize( new Dimension(320, 260) );
            }
            outerPanel.setBorder(new EmptyBorder(-5,-5,0,1));
            Font borderFont = outerPanel.getFont();
            if(!ToolSetupSupport.useSystemFont())
            {
                borderFont = BaseSetupPanel.BOLD_FONT;
            }

            JLabel passFailLabel = new JLabel( Localizer.getString( "Pass/Fail") );
            passFailLabel.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
            if(!ToolSetupSupport.useSystemFont())
            {
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            passFailLabel.setToolTipText( Localizer.getString( "Wait_Msg_Setup_Pass_Fail_Status_Tooltip") );
            // Bound to the Passed output declared by getToolOutput.
            passFailStatus_ = new PassFailLabel( tool, "Passed" );
            passFailStatus_.setBackground( BaseSetupPanel.BACKGROUND_COLOR );
            if(!ToolSetupSupport.useSystemFont())
            {
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);
                passFailStatus_.setPreferredSize(new Dimension(179, 14));
            }
            else
            {
                passFailStatus_.setPreferredSize(new Dimension(150, 20));
            }

            JPanel statsPanel = new JPanel();
            ( (FlowLayout)statsPanel.getLayout() ).setAlignment( FlowLayout.LEFT );
            statsPanel.setBorder(new EmptyBorder(-2,-2,-5,0));
            statsPanel.add( passFailLabel );
            statsPanel.add( passFailStatus_ );

            JPanel outputSection = new JPanel();
            outputSection.setLayout(new BorderLayout());
            CompoundBorder outputBorder = BorderFactory.createCompoundBorder
                (
                    BorderFactory.createTitledBorder
                    (
                        BorderFactory.createEtchedBorder(),
                        Localizer.getString("Wait_Msg_Setup_Output_Label"),
                        TitledBorder.LEFT,
                        TitledBorder.TOP,
                        borderFont,
                        Color.black
                    ),
                    new EmptyBorder(0,0,5,0)
                );
            outputSection.setBorder( outputBorder );
            if(!ToolSetupSupport.useSystemFont())
            {
                outputSection.setPreferredSize( new Dimension(440, 230) );
            }
            outerPanel.add( statsPanel );
            outerPanel.add( outputSection );

            JPanel buttonPanel = new JPanel();
            addButton_ =
                new JButton( Localizer.getString("Add") );
            addButton_.setMargin(new Insets(3, 3, 3, 3));
            addButton_.setToolTipText(Localizer.getString("Wait_Msg_Setup_Add_Tooltip"));
            addButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleAdd();
                }
            });
            editButton_ =
                new JButton( Localizer.getString("Edit"));
            editButton_.setMargin(new Insets(3, 3, 3, 3));
            editButton_.setToolTipText(Localizer.getString("Wait_Msg_Setup_Edit_Tooltip"));
            editButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleEdit();
                }
            });
            if(!ToolSetupSupport.useSystemFont())
            {
                addButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                editButton_.setFont(BaseSetupPanel.PLAIN_FONT);
                addButton_.setPreferredSize(new Dimension(53,20));
                editButton_.setPreferredSize(new Dimension(53,20));
            }
            buttonPanel.add(addButton_);
            buttonPanel.add(editButton_);
            outputSection.add(buttonPanel, BorderLayout.NORTH);

            createOutputTable();
            outputSection.add(tableScrollPane_, BorderLayout.CENTER);
            add(outerPanel);

            setBorder(new EmptyBorder(-5,0,0,0));
            setVisible(false);
        }

        private void createOutputTable()
        {
            // The model gets a back reference to its table; the table gets the setup panel, which
            // puts it in editing mode with a working delete column.
            tableModel_ = new OutputTableModel();
            outputTable_ = new OutputTable( tableModel_, setupPanel_ );
            tableModel_.setTable(outputTable_);
            tableScrollPane_ = new JScrollPane(outputTable_);
        }

        /**
         * Finds the first free default name by counting up from 1 with locale integer formatting:
         * for example with "Output 1" and "Output 2" taken, the dialog offers "Output 3". The
         * dialog starts with integer type, value 0 and list size 20.
         */
        private void handleAdd()
        {
            String defaultPortName = Localizer.getString( DEFAULT_OUTPUT_NAME );
            long i = (long)1;
            NumberFormat nf = NumberFormat.getIntegerInstance( Localizer.getLocale() );
            String portName = defaultPortName + " " + nf.format( i );
            vdi.ImpactWaitForMessageTool tool = (vdi.ImpactWaitForMessageTool)setupPanel_.toolInstance_;

            while ( tool.indexOfProperty( portName ) != -1 )
                portName = defaultPortName + " " + nf.format( ++i );

            ImpactMsgPortDialog dlg = new ImpactMsgPortDialog
                (
                    getFrame(),
                    tool,
                    false,
                    true,
                    portName,
                    setupPanel_.getLegalTypes(),
                    DataType.kInteger,
                    new VTInteger( 0 ),
                    20
                );
            // Centres the dialog over the frame, shifted by this panel's position: a frame 800
            // wide, a dialog 300 wide and a panel x of 10 give x 260.
            Dimension dlgSize = dlg.getPreferredSize();
            Dimension frmSize = getFrame().getSize();
            Point loc = getLocation();
            dlg.setLocation
            (
                (frmSize.width - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height) / 2 + loc.y
            );
            dlg.setVisible( true );

            // dialog accepted? if yes, add to tool
            if (dlg.isModified())
            {
                // addPort changes the tool first and adds a row only on success. Afterwards,
                // whether or not it succeeded, the last row is selected, the tool's runnable and
                // ports are refreshed, the model is rebuilt from the tool and notification 15 is
                // fired.
                outputTable_.addPort
                    (
                        dlg.getPortName(),
                        dlg.getPortTypeIndex(),
                        dlg.getPortValue(),
                        dlg.getListPortMax()
                    );

                if ( outputTable_.getRowCount() > 0 )
                {
                    editButton_.setEnabled( true );
                    outputTable_.getSelectionModel().setSelectionInterval
                    (
                        outputTable_.getRowCount() - 1, outputTable_.getRowCount() - 1
                    );
                }

                tool.refreshRunnableAndPorts();

                ((OutputTableModel)outputTable_.getModel()).refresh( (Tool1)toolInstance_ );

                setupNotifier_.fireNotification
                    (
                        15,
                        setupPanel_,
                        toolInstance_
                    );
            }
        }

        /**
         * Opens the port dialog for the selected row and applies only the parts the user changed,
         * reporting each failure with its own message.
         */
        private void handleEdit()
        {
            // Edit is enabled only when rows exist, but a row must actually be selected. Otherwise
            // nothing is edited.
            OutputPort port = getSelectedPort();
            if ( port == null )
                return;
            vdi.ImpactWaitForMessageTool tool = (vdi.ImpactWaitForMessageTool)setupPanel_.toolInstance_;

            //
            //  If a list port, use list port size.
            //
            ImpactMsgPortDialog dlg = null;
            // Port types whose name contains List open the dialog with the tool's current list
            // size for that port; all other types get 20.
            if ( port.getDataType().toString().indexOf( "List" ) >= 0 )
            {
                dlg = new ImpactMsgPortDialog
                    (
                        getFrame(),
                        tool,
                        false,
                        false,
                        port.getName(),
                        setupPanel_.getLegalTypes(),
                        port.getDataType(),
                        port.getVTValue(),
                        tool.getListSize( port.getName() )
                    );
            }
            else
            {
                dlg = new ImpactMsgPortDialog
                    (
                        getFrame(),
                        tool,
                        false,
                        false,
                        port.getName(),
                        setupPanel_.getLegalTypes(),
                        port.getDataType(),
                        port.getVTValue(),
                        20
                    );
            }
            Dimension dlgSize = dlg.getPreferredSize();
            Dimension frmSize = getFrame().getSize();
            Point loc = getLocation();
            dlg.setLocation
            (
                (frmSize.width - dlgSize.width) / 2 + loc.x,
                (frmSize.height - dlgSize.height) / 2 + loc.y
            );
            dlg.setVisible( true );

            // Changes are applied in the order name, type, list size, each only if the previous
            // step succeeded. The type and size steps use the new name, so the rename must reach
            // the tool first. Whatever succeeded, the table is repainted, the tool refreshed, the
            // model rebuilt and notification 15 fired.
            if (dlg.isModified())
            {
                try
                {
                    boolean successful = true;

                    if (!dlg.getPortName().equals( dlg.getPreviousPortName() ))
                    {
                        // update if name changed
                        if ( !outputTable_.updatePortName
                                (
                                    port,
                                    dlg.getPreviousPortName(),
                                    dlg.getPortName()
                                )
                        )
                        {
                            successful = false;

                            setupPanel_.displayErrorMessage
                                (
                                    Localizer.getString( "Wait_Msg_Setup_Edit_Name_Error" )
                                );
                        }
                    }

                    if ( successful && dlg.getPortTypeIndex() != dlg.getPreviousPortTypeIndex() )
                    {
                        // update if type changed
                        if
                            (
                                !outputTable_.updatePortDataType
                                    (
                                        port,
                                        dlg.getPortName(),
                                        dlg.getPortType(),
                                        dlg.getPortTypeIndex(),
                                        dlg.getListPortMax()
                                    )
                            )
                        {
                            successful = false;

                            setupPanel_.displayErrorMessage
                                (
                                    Localizer.getString( "Wait_Msg_Setup_Edit_Data_Type_Error" )
                                );
                        }
                    }

                    // The size step runs only for a list type whose size changed. When the type
                    // was also changed to a list, updatePortDataType has already sent this size,
                    // and it is sent again here.
                    if
                    (
                       successful
                    && dlg.getPortType().toString().indexOf( "List" ) >= 0
                    && dlg.getListPortMax() != dlg.getPreviousListPortMax()
                    )
                    {
                        // update if size changed
                        if
                            (
                                !outputTable_.updateListPortMax
                                    (
                                        dlg.getPortName(),
                                        dlg.getListPortMax()
                                    )
                            )
                        {
                            successful = false;

                            setupPanel_.displayErrorMessage
                                (
                                    Localizer.getString( "Wait_Msg_Setup_Edit_List_Max_Error" )
                                );
                        }
                    }

                    outputTable_.revalidate();
                    outputTable_.repaint();
                    tool.refreshRunnableAndPorts();
                    ((OutputTableModel)outputTable_.getModel()).refresh( (Tool1)toolInstance_ );

                    //
                    //  notify setup of changes
                    //
                    setupNotifier_.fireNotification
                        (
                            15,
                            setupPanel_,
                            toolInstance_
                        );

                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage( e.getMessage() );
                }
            }
        }

        /**
         * Called after the row is gone from the model. The selection stays at the same index,
         * which now holds the next port, or moves to row 0 when the last row was removed: with
         * three rows, deleting row 2 leaves two and selects row 0; deleting row 0 selects the new
         * row 0. Edit is disabled once the table is empty.
         */
        protected void handleRemovePort( int currRow)
        {
            boolean portsExist = true;
            // now manage selection and button states
            if ( outputTable_.getRowCount() == 0 )
            {
                portsExist = false;
            }
            else if ( outputTable_.getRowCount() > currRow )
            {
                outputTable_.getSelectionModel().setSelectionInterval
                (
                    currRow, currRow
                );
            }
            else
            {
                outputTable_.getSelectionModel().setSelectionInterval
                (
                    0, 0
                );
            }
            editButton_.setEnabled( portsExist );

            setupNotifier_.fireNotification
                (
                    15,
                    setupPanel_,
                    toolInstance_
                );
        }

        /**
         * Returns null when no row is selected.
         */
        OutputPort getSelectedPort()
        {
            OutputPort port = null;
            OutputTableModel model = (OutputTableModel)outputTable_.getModel();
            int selRow = outputTable_.getSelectedRow();

            if ( selRow >= 0 )
                port = model.getPort( selRow );

            return port;
        }

        /**
         * @return - image associated with last selected table row if
         * that row contains an image port. Otherwise, the first image
         * port (if found).
         * */
        WTImage getImageFromPort()
        {
            // Only values that are VTImage instances become images; an image port whose value
            // cannot be read gets a VTInteger from getVTValue and so yields no image.
            WTImage image = null;
            OutputPort port = null;
            OutputTableModel model = (OutputTableModel)outputTable_.getModel();
            int selRow = outputTable_.getSelectedRow();

            if ( selRow >= 0 )
                port = model.getPort( selRow );
            if ( null != port && DataType.kGenericImage != port.getDataType() )
                port = null;

            if ( null == port )
            {
                Iterator<OutputPort> iter = model.ports_.iterator();
                while ( iter.hasNext() )
                {
                    port = iter.next();
                    if ( DataType.kGenericImage == port.getDataType() )
                        break;
                    else
                        port = null;
                }
            }

            if ( null != port )
            {
                VTBase base = port.getVTValue();
                if ( base instanceof VTImage )
                    image = (WTImage)(base.getAsWTBase());
            }

            return image;
        }

        /**
         * Walks up the parents to the nearest JFrame; returns null when the panel is not inside
         * one.
         */
        private JFrame getFrame()
        {
            JFrame frame = null;

            for (Component c = this; c != null; c = c.getParent())
            {
                if (c instanceof JFrame)
                {
                    frame = (JFrame)c;
                    break;
                }
            }

            return frame;
        }
    }

    //
    //  OutputTableModel
    //
    public class OutputTableModel extends AbstractTableModel
    {
        /**
         * Back reference set by createOutputTable and returned by getTable.
         */
        private OutputTable table_;
        /**
         * User-defined ports only, in the tool's order after refresh; getImageFromPort reads this
         * list directly.
         */
        private ArrayList<OutputPort> ports_ = new ArrayList<OutputPort>();
        /**
         * Set from enterPanel. refresh hands it to every OutputPort, and a null or empty list
         * makes that constructor throw, which refresh catches, so no rows appear.
         */
        DataType[] legalDataTypes_;

        OutputTableModel(){}

        public void setLegalDataTypes( DataType[] legalDataTypes )
        {
            legalDataTypes_ = legalDataTypes;
        }

        /**
         * Clears first, so a tool of another kind or a failed getOutputs leaves an empty table.
         * The two fixed outputs are skipped by exact name. Each remaining port is bound to its
         * property when one exists and labelled with its summary value; a port with no property
         * gets an empty value and stays unbound. An exception while building one row drops just
         * that row.
         */
        public void refresh( Tool1 toolInstance)
        {
            ports_.clear();

            Tool tool = toolInstance.getVdcommActualTool();
            if ( tool != null && tool instanceof ImpactWaitForMessageTool )
            {
                ImpactWaitForMessageTool waitTool = (ImpactWaitForMessageTool)tool;
                ErrorTypeHolder eth = new ErrorTypeHolder();
                PortDescription[] portDescriptions = waitTool.getOutputs(eth);
                if ( eth.value == ErrorType.kOk )
                {
                    for ( int i = 0; i < portDescriptions.length; i++ )
                    {
                         DataType portType = portDescriptions[i].getType();
                         String portName = portDescriptions[i].getName();
                         if
                             (
                                 !portName.equals( "Passed" )
                                 && !portName.equals( "Actual Timestamp Difference" )
                             )
                         {
                             try
                             {
                                 String value = "";
                                 Port1 port = null;
                                 PropertyReference propRef =
                                     toolInstance.getPropertyReferenceForPort( portName );
                                 if ( propRef != null )
                                 {
                                     port = (Port1)propRef.getProperty();
                                     value = port.getSummaryValue();
                                 }
                                 OutputPort newPort = new OutputPort
                                     (
                                         portName, legalDataTypes_, portType, value
                                     );
                                 newPort.setPort( port );
                                 ports_.add( newPort );
                             }
                             catch ( Exception e ) {}
                         }
                     }
                }
            }
        }

        /**
         * Rebinds the output port of the same name to the given Port1.
         * */
        void refreshPort( Port1 port )
            throws Exception
        {
            // Only the first port with a matching name is rebound; a name not in the list changes
            // nothing.
            for ( int i = 0; i < ports_.size(); i++ )
            {
                if ( ports_.get( i ).getName().equals( port.getName() ) )
                {
                    ports_.get( i ).setPort( port );
                    break;
                }
            }
        }

        public void setTable(OutputTable table)
        {
            table_ = table;
        }

        OutputTable getTable()
        {
            return table_;
        }

        /**
         * A row at or past the end gives null instead of an exception.
         */
        public OutputPort getPort(int row)
        {
            if (ports_.size() > row)
            {
                return ports_.get(row);
            }
            return null;
        }

        // TableModel implmentation
        public Object getValueAt(int row, int col)
        {
            // Column 0 is the delete-button column and gets an empty string; columns 1, 2 and 3
            // give the name, the type name and the current value text.
            Object value = null;

            switch (col)
            {
            case 1:
                value = ports_.get(row).getName();
                break;
            case 2:
                value = ports_.get(row).getDataTypeAsString();
                break;
            case 3:
                value = ports_.get(row).getStringValue();
                break;
            default:
                value = new String("");
                break;
            }

            return value;
        }

        /**
         * Only the delete-button column is editable; names, types and values change through the
         * dialogs.
         */
        public boolean isCellEditable(int row, int col)
        {
            boolean editable = false;

            if (col == 0)
                editable = true;

            return editable;
        }

        public int getRowCount()
        {
            return ports_.size();
        }
        public int getColumnCount()
        {
            // Four columns: delete button, name, type, value; OutputTable configures them by these
            // indices.
            return 4;
        }


        void removePort(int index)
        {
            ports_.remove(index);
        }
        void addPort(OutputPort port)
        {
            ports_.add(port);
        }
    }

    //
    //  OutputPort
    //
    public class OutputPort
    {
        /**
         * port_ is the live tool property, null when unbound; value_ is the fallback shown when
         * that property is missing or unreadable.
         */
        Port1 port_;
        String portName_;
        /**
         * Holds the chosen type among the legal list and converts between the type, its name and
         * its index.
         */
        VDIMutableValueType dataType_;
        Object value_;

        /**
         * Uses the position of dataType in the legal list, or position 0 when it is absent: with
         * [Integer, Boolean], Boolean picks 1 and any other type picks Integer.
         */
        OutputPort(String name, DataType[] legalDataTypes, DataType dataType, String value)
        {
            portName_ = name;
            int typeIndex = 0;
            for (int i = 0; i < legalDataTypes.length; i++)
            {
                if (legalDataTypes[i].equals(dataType))
                {
                    typeIndex = i;
                    break;
                }
            }
            dataType_ = new VDIMutableValueType
                (legalDataTypes[typeIndex], legalDataTypes);

            value_ = value;
        }

        /**
         * typeIndex must be a valid index into legalDataTypes; OutputTable.addPort passes the
         * dialog's index.
         */
        OutputPort(String name, DataType[] legalDataTypes, int typeIndex, Object value)
        {
            portName_ = name;
            dataType_ = new VDIMutableValueType
                (legalDataTypes[typeIndex], legalDataTypes);
            value_ = value;
        }

        void setPort( Port1 port )
        {
            port_ = port;
        }

        Port1 getPort()
        {
            return port_;
        }

        public String getName()
        {
            return portName_;
        }
        void setName(String name)
        {
            portName_ = name;
        }

        public DataType getDataType()
        {
            return dataType_.getDataType();
        }
        String getDataTypeAsString()
        {
            return dataType_.get();
        }
        /**
         * index is a position in the legal value names, which follow the legal types list the port
         * was created with.
         */
        void setDataTypeAsInt(int index) throws Exception
        {
            String allTypes[] = dataType_.getLegalValues();
            dataType_.set(allTypes[index]);
        }
        /**
         * Returns the position of the current type name among the legal names, or -1 when it is
         * not there.
         */
        int getDataTypeAsInt()
        {
            String typeName = dataType_.get();
            String allTypes[] = dataType_.getLegalValues();
            int index = -1;
            for (int i = 0; i < allTypes.length; i++)
            {
                if (allTypes[i].equals(typeName))
                {
                    index = i;
                    break;
                }
            }
            return index;
        }

        public Object getValue()
        {
            return value_;
        }
        /**
         * Reads the live value on each call; an unbound port or a read failure gives VTInteger 0,
         * so callers such as the edit dialog always receive a value.
         */
        public VTBase getVTValue()
        {
            if ( port_ != null )
            {
                VTBase vtValue = null;
                try
                {
                    vtValue = port_.getValue();
                }
                catch (Exception e)
                {
                    vtValue = new VTInteger( 0 );
                }
                return vtValue;
            }
            else
            {
                return new VTInteger( 0 );
            }
        }
        /**
         * Image ports show an empty cell. Other ports show the live value when bound and readable,
         * otherwise the stored value_, so a failed read falls back without an error.
         */
        String getStringValue()
        {
            String value = "";

            if ( DataType.kGenericImage == getDataType() )
                return value;

            value = value_.toString();
            if ( port_ != null )
            {
                try
                {
                    value = port_.getValue().toString();
                }
                catch (Exception e) { }
            }

            return value;
        }
        void setValue(String value)
        {
            value_ = value;
        }
        public void setValue(Object value)
        {
            value_ = value;
        }
    }

    //
    //  OutputTable
    //
    public class OutputTable extends JTable implements MouseListener, MouseMotionListener
    {
        /**
         * Null in runtime mode, which leaves the delete column without an editor; otherwise the
         * setup panel whose tool receives the add, rename, retype and remove calls.
         */
        private WaitIMPACTMsgSetupPanel owningSetupPanel_;
        private DeleteOutputRowEditor deletePortButtonEditor_;
        private DeleteOutputRowRenderer deletePortButtonRenderer_;

        /**
         * Initial column widths for name, type and value; the resize methods can set narrower or
         * wider widths later.
         */
        private int NAME_COL_MIN_WIDTH = 70;
        private int TYPE_COL_MIN_WIDTH = 70;
        private int VALUE_COL_MIN_WIDTH = 270;

        OutputTable( TableModel model, WaitIMPACTMsgSetupPanel setupPanel)
        {
            super(model);
            owningSetupPanel_ = setupPanel;

            // Column reordering is off; the text renderer picks its layout by column index and
            // header events map a column index to a resize method.
            getTableHeader().setReorderingAllowed(false);
            if(!ToolSetupSupport.useSystemFont())
            {
                getTableHeader().setFont(BaseSetupPanel.PLAIN_FONT);
            }
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            // Single row selection: removePort and getSelectedPort act on one selected row.
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            setRowHeight(TABLE_ROW_HEIGHT);
            addMouseListener(this);
            addMouseMotionListener(this);

            ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Name_Column_Label"));
            nameGroup.setToolTipText( Localizer.getString("Column_Tooltip") );
            ColumnGroup typeGroup = new ColumnGroup(Localizer.getString("Type_Column_Label"));
            typeGroup.setToolTipText( Localizer.getString("Column_Tooltip") );
            ColumnGroup valueGroup = new ColumnGroup(Localizer.getString("Value_Column_Label"));
            valueGroup.setToolTipText( Localizer.getString("Column_Tooltip") );

            // The cast relies on createDefaultTableHeader, which JTable calls while it is
            // constructed, having made a GroupableTableHeader.
            GroupableTableHeader header = (GroupableTableHeader)getTableHeader();
            header.addActionEventListener( new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Columns 0 and 1 share the name group, so a click on either fits the name
                    // column; events carrying a command are ignored.
                    if ( e.getActionCommand() == null )
                    {
                        // the event id is the index of the header column
                        switch ( e.getID() )
                        {
                        case 0:
                        case 1:
                            resizeNameColumn();
                            break;
                        case 2:
                            resizeTypeColumn();
                            break;
                        case 3:
                            resizeValueColumn();
                            break;
                        }
                    }
                }
            });

            // delete button column
            deletePortButtonEditor_ = new DeleteOutputRowEditor(this);
            // The renderer is built for every table, but the delete editor is attached only
            // outside runtime mode, so in runtime mode the button is drawn disabled and has no
            // delete editor.
            deletePortButtonRenderer_ =
                new DeleteOutputRowRenderer
                (
                    Localizer.getString("Wait_Msg_Setup_Delete_Port_Tooltip"),
                    isRuntimeMode()
                );

            TableColumnModel tcm = getColumnModel();
            TableColumn column = tcm.getColumn(0);
            column.setCellRenderer(deletePortButtonRenderer_);
            if (  !isRuntimeMode() )
            {
                column.setCellEditor(deletePortButtonEditor_);
            }
            column.setPreferredWidth(BUTTON_WIDTH);
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setResizable(false);
            // Header text comes from the column groups, so per-column header values are cleared.
            column.setHeaderValue(null);

            column = tcm.getColumn(1);
            column.setCellRenderer( new OutputTextCellRenderer() );
            column.setPreferredWidth( NAME_COL_MIN_WIDTH );
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            column = tcm.getColumn(2);
            column.setCellRenderer( new OutputTextCellRenderer() );
            column.setPreferredWidth( TYPE_COL_MIN_WIDTH );
            column.setHeaderRenderer(typeGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            column = tcm.getColumn(3);
            column.setCellRenderer( new OutputTextCellRenderer() );
            column.setPreferredWidth( VALUE_COL_MIN_WIDTH );
            column.setHeaderRenderer(valueGroup.getHeaderRenderer());
            column.setHeaderValue(null);

            // The delete and name columns form one header group; type and value each have their
            // own.
            nameGroup.add(tcm.getColumn(0));
            nameGroup.add(tcm.getColumn(1));
            typeGroup.add(tcm.getColumn(2));
            valueGroup.add(tcm.getColumn(3));

            header.addColumnGroup(nameGroup);
            header.addColumnGroup(typeGroup);
            header.addColumnGroup(valueGroup);

            header.revalidate();
        }


        /**
         * Fits the name column to its widest name plus 15 pixels, never below 10: names 40 and 62
         * pixels wide give 77. The width is reset to 10 first so the column can also shrink.
         */
        void resizeNameColumn()
        {
            TableColumn  nameColumn = getColumnModel().getColumn( 1 );

            nameColumn.setPreferredWidth(10);
            FontMetrics fm = getFontMetrics(getFont());
            int currColWidth = 10;
            int valueWidth;
            int size = getRowCount();
            for ( int i = 0; i < size; i++ )
            {
                valueWidth = 15;
                OutputPort port = ((OutputTableModel)getModel()).getPort( i );
                String value = port.getName();
                if ( value != null )
                    valueWidth += fm.stringWidth( value );
                if ( valueWidth > currColWidth )
                {
                    nameColumn.setPreferredWidth( valueWidth );
                    currColWidth =  valueWidth;
                }
            }
            repaint();
        }

        /**
         * Same as resizeNameColumn for the type names, with 10 pixels of padding.
         */
        void resizeTypeColumn()
        {
            TableColumn  typeColumn = getColumnModel().getColumn( 2 );

            typeColumn.setPreferredWidth(10);
            FontMetrics fm = getFontMetrics(getFont());
            int currColWidth = 10;
            int valueWidth;
            int size = getRowCount();
            for ( int i = 0; i < size; i++ )
            {
                OutputPort port = ((OutputTableModel)getModel()).getPort( i );
                String value = port.getDataTypeAsString();
                valueWidth = 10;
                if ( value != null )
                    valueWidth += fm.stringWidth( value );
                if ( valueWidth > currColWidth )
                {
                    typeColumn.setPreferredWidth( valueWidth );
                    currColWidth =  valueWidth;
                }
            }
            repaint();
        }

        /**
         * Same for the value text with 15 pixels of padding; image ports count as empty text and
         * so need only 15.
         */
        void resizeValueColumn()
        {
            TableColumn  valueColumn = getColumnModel().getColumn( 3 );

            valueColumn.setPreferredWidth(10);
            FontMetrics fm = getFontMetrics(getFont());
            int currColWidth = 10;
            int valueWidth;
            int size = getRowCount();
            for ( int i = 0; i < size; i++ )
            {
                OutputPort port = ((OutputTableModel)getModel()).getPort( i );
                String value = port.getStringValue();
                valueWidth = 15;
                if ( value != null )
                    valueWidth += fm.stringWidth( value );
                if ( valueWidth > currColWidth )
                {
                    valueColumn.setPreferredWidth( valueWidth );
                    currColWidth =  valueWidth;
                }
            }
            repaint();
        }

        // protected methods
        protected JTableHeader createDefaultTableHeader()
        {
            // JTable calls this before the constructor body runs, so getTableHeader already
            // returns the groupable header there.
            return new GroupableTableHeader(columnModel);
        }

        // MouseListener methods
        public void mousePressed(MouseEvent e)
        {
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseReleased( MouseEvent e )
        {
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

        // MouseMotionListener methods

        public void mouseMoved(MouseEvent e)
        {
            // Outside the 3D look and feel, moving over a button cell starts editing it, so the
            // editor's live button is under the pointer when it is pressed. editCellAt with a
            // MOUSE_MOVED event succeeds because both button editors accept that event in
            // isCellEditable.
            if ( !ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
            {
                Point hit = e.getPoint();
                int hitColumn = columnAtPoint(hit);
                int hitRow = rowAtPoint(hit);
                TableCellEditor cellEd = getCellEditor(hitRow, hitColumn);
                if ( cellEd != null
                && (  cellEd instanceof DeleteOutputRowEditor
                   || cellEd instanceof OutputButtonPanelEditor ) )
                {
                    editCellAt(hitRow, hitColumn, e);
                }
            }
        }

        public void mouseDragged(MouseEvent e)
        {
        }

        // public methods
        void removePort()
        {
            // Acts on the selected row, which OutputButtonPanelEditor restores first. The tool
            // removes the port by name, and only on kOk is the row dropped from the model, the
            // selection and Edit button adjusted, the tool refreshed and everything repainted;
            // otherwise an error is shown and the row stays.
            int currRow = getSelectedRow();
            String name =((OutputTableModel)getModel()).getPort(currRow).getName();

            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ((ImpactWaitForMessageTool)
                owningSetupPanel_.toolInstance_.getVdcommActualTool()).removePort( name );

            if (eth.value == ErrorType.kOk)
            {
                ((OutputTableModel)getModel()).removePort(currRow);
                owningSetupPanel_.messagePanel_.handleRemovePort(currRow);

                vdi.ImpactWaitForMessageTool tool =
                    (vdi.ImpactWaitForMessageTool)owningSetupPanel_.toolInstance_;
                tool.refreshRunnableAndPorts();

                // redraw table and panel
                owningSetupPanel_.revalidate();
                owningSetupPanel_.repaint();
                revalidate();
                repaint();
            }
            else
            {
                owningSetupPanel_.displayErrorMessage
                    (
                        Localizer.getString("Send_Msg_Setup_Delete_Input_Error")
                    );
            }
        }

        /**
         * typeIndex indexes the legal types. Types whose name contains List are created with
         * listMax as their size, all others without a size. The row is added locally only when the
         * tool returns kOk, and value becomes the row's fallback value.
         */
        void addPort(String name, int typeIndex, Object value, int listMax)
        {
            ErrorTypeHolder eth = new ErrorTypeHolder();
            DataType dataType = owningSetupPanel_.getLegalTypes()[typeIndex];
            if ( dataType.toString().indexOf( "List" ) >= 0 )
                eth.value = ((ImpactWaitForMessageTool)
                    owningSetupPanel_.toolInstance_.getVdcommActualTool()).addListPort
                    (
                        name,
                        dataType,
                        listMax
                    );
            else
                eth.value = ((ImpactWaitForMessageTool)
                    owningSetupPanel_.toolInstance_.getVdcommActualTool()).addPort
                    (
                        name,
                        dataType
                    );

            if (eth.value == ErrorType.kOk)
            {
                OutputPort port =
                    new OutputPort
                        (
                            name,
                            owningSetupPanel_.getLegalTypes(),
                            typeIndex,
                            value
                        );
                ((OutputTableModel)getModel()).addPort( port );

                // redraw table
                revalidate();
                repaint();
            }
            else
            {
                owningSetupPanel_.displayErrorMessage
                    (
                        Localizer.getString("Wait_Msg_Setup_Add_Output_Error")
                    );
            }
        }

        /**
         * Renames on the tool from the previous name; the local row is renamed only when the tool
         * accepts.
         */
        boolean updatePortName
        (
            OutputPort port,
            String previousPortName,
            String newPortName
        )
        {
            boolean successful = true;

            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ((ImpactWaitForMessageTool)
                owningSetupPanel_.toolInstance_.getVdcommActualTool()).setPortName
                (
                    previousPortName,
                    newPortName
                );
            if (eth.value != ErrorType.kOk)
            {
                successful = false;
            }
            else
            {
                port.setName( newPortName );
            }

            return successful;
        }

        /**
         * Sets the type on the tool, then for list types the maximum size, then the local type
         * index. A failure at any step returns false; when the size step fails the tool keeps its
         * new type while the local row keeps the old one.
         */
        boolean updatePortDataType
        (
            OutputPort port,
            String portName,
            DataType dataType,
            int index,
            int maxLimit
        )
        {
            boolean successful = true;

            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ((ImpactWaitForMessageTool)
                owningSetupPanel_.toolInstance_.getVdcommActualTool()).setPortType
                (
                    portName,
                    dataType
                );
            if (eth.value != ErrorType.kOk)
            {
                successful = false;
            }
            else if ( dataType.toString().indexOf( "List" ) >= 0 )
            {
                eth.value = ((ImpactWaitForMessageTool)
                owningSetupPanel_.toolInstance_.getVdcommActualTool()).setMaxListSize
                    (
                        portName,
                        maxLimit
                    );
                if (eth.value != ErrorType.kOk)
                {
                    successful = false;
                }
            }
            if ( successful )
            {
                try
                {
                    port.setDataTypeAsInt(index);
                }
                catch (Exception e)
                {
                    successful = false;
                }
            }

            return successful;
        }

        /**
         * Sends only the size; handleEdit calls it only for list types.
         */
        boolean updateListPortMax( String portName, int maxLimit )
        {
            boolean successful = true;
            ErrorTypeHolder eth = new ErrorTypeHolder();
            eth.value = ((ImpactWaitForMessageTool)
            owningSetupPanel_.toolInstance_.getVdcommActualTool()).setMaxListSize
                (
                    portName,
                    maxLimit
                );
            if (eth.value != ErrorType.kOk)
            {
                successful = false;
            }

            return successful;
        }

        /**
         * Runtime mode means the table has no owning setup panel, as with tables from createTable.
         */
        boolean isRuntimeMode()
        {
            return (owningSetupPanel_ == null);
        }
    }

    /**
     * Editor for the delete column that forwards every editing call to one OutputButtonPanelEditor
     * created on first use. isCellEditable runs selectEditor before anything is forwarded, and
     * shouldSelectCell does so when no editor exists yet.
     */
    class DeleteOutputRowEditor implements TableCellEditor
    {
        protected OutputTable table_;
        protected TableCellEditor editor_;
        protected int currRow_ = -1;

        protected JButton removePortEd_ = new JButton();
        protected JButton blank_ = new JButton();
        /**
         * One-slot array reused by toArray, which fills it in place because the button list has
         * exactly one entry.
         */
        protected AbstractButton[] valueEdButtons_ = new AbstractButton[1];

        DeleteOutputRowEditor(OutputTable table)
        {
            // Keeps the button armed while it is pressed, even when the pointer leaves it;
            // DefaultButtonModel fires the action on release only when armed, so releasing off the
            // button still triggers the removal.
            DefaultButtonModel modelUnlink = new DefaultButtonModel()
            {
                public void setArmed(boolean b)
                {
                    boolean armed = b;

                    if (!armed && isPressed())
                    {
                        armed = true;
                    }

                    super.setArmed(armed);
                }
            };

            table_ = table;

            removePortEd_.setModel(modelUnlink);
            Class clas = getClass();
            // The icon is loaded from images/RemovePort.png relative to this class's package.
            ImageIcon removeIcon = new ImageIcon( clas.getResource( "images/RemovePort.png" ) );
            removePortEd_.setIcon( removeIcon );
            removePortEd_.setMargin(new Insets(0,0,0,0));
            removePortEd_.setName( REMOVE_PORT_BUTTON );
            removePortEd_.setBackground( TABLE_BACKGROUND_COLOR );
            blank_.setName( BLANK_BUTTON );
            blank_.setBackground( TABLE_BACKGROUND_COLOR );
            blank_.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
        }

        // TableCellEditor methods
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            // These forwarding methods use editor_ as created by selectEditor.
            return editor_.getTableCellEditorComponent( table, value, isSelected, row, column );
        }

        public Object getCellEditorValue()
        {
            return editor_.getCellEditorValue();
        }

        public boolean stopCellEditing()
        {
            return editor_.stopCellEditing();
        }

        public void cancelCellEditing()
        {
            editor_.cancelCellEditing();
        }

        // CellEditor methods
        public boolean isCellEditable(EventObject anEvent)
        {
            // MOUSE_MOVED events always count as editable so OutputTable.mouseMoved can start
            // editing on hover; other events follow the inner editor, which starts on one click.
            selectEditor(anEvent);

            if (anEvent instanceof MouseEvent)
            {
                if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED)
                    return true;
                else
                    return editor_.isCellEditable(anEvent);
            }
            else
                return editor_.isCellEditable(anEvent);
        }

        public void addCellEditorListener(CellEditorListener l)
        {
            editor_.addCellEditorListener(l);
        }

        public void removeCellEditorListener(CellEditorListener l)
        {
            editor_.removeCellEditorListener(l);
        }

        // CellEditor methods
        public boolean shouldSelectCell(EventObject anEvent)
        {
            if (editor_ == null)
                selectEditor((MouseEvent) anEvent);

            return editor_.shouldSelectCell(anEvent);
        }

        /**
         * Builds a fresh button panel around the same remove button on every call and installs it
         * in the single inner editor; replacePanel detaches the old panel's listeners first, so
         * the shared button keeps one listener from this editor.
         */
        void selectEditor(EventObject anEvent)
        {
            int row;

            if (anEvent instanceof MouseEvent)
            {
                row = table_.rowAtPoint(((MouseEvent)anEvent).getPoint());
            }
            else
            {
                // Non-mouse events, such as keyboard-started edits, use the selection anchor row.
                row = table_.getSelectionModel().getAnchorSelectionIndex();
            }

            // set up value editor
            currRow_ = row;

            Vector<AbstractButton> buttonsEd = new Vector<AbstractButton>();
            buttonsEd.insertElementAt( removePortEd_, 0 );

            valueEdButtons_ = buttonsEd.toArray ( valueEdButtons_ );

            ButtonPanelRenderer valueButtonEdPanel =
                new ButtonPanelRenderer(valueEdButtons_, BUTTON_WIDTH);
            if (editor_ == null)
            {
                editor_ = new OutputButtonPanelEditor(new JCheckBox(), valueButtonEdPanel, table_);
            }
            else
            {
                // reuse the existing editor with the new button panel
                ((OutputButtonPanelEditor)editor_).replacePanel(valueButtonEdPanel);
            }
        }
    }

    /**
     * Panel that lays out its buttons in fixed slots of BUTTON_WIDTH, filled right to left, one
     * table row high.
     */
    class ButtonPanelRenderer extends JPanel implements TableCellRenderer
    {
        AbstractButton[] buttons_;

        ButtonPanelRenderer(AbstractButton[] buttons, int width)
        {
            setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );

            int height = TABLE_ROW_HEIGHT;
            XYLayout layout = new XYLayout(width,height);
            setLayout(layout);
            setSize(width, height);

            buttons_ = new AbstractButton[ buttons.length ];
            // The first button goes in the rightmost slot: with width 17 there is one slot at x 0;
            // with width 34 and two buttons the first sits at x 17 and the second at x 0. The
            // panel tooltip ends up as the last button's tooltip.
            int buttonPlace = width / BUTTON_WIDTH - 1;
            for (int i = 0; i < buttons.length; i++)
            {
                buttons_[i] = buttons[i];
                buttons_[i].setFocusPainted(false);

                add(buttons_[i],
                    new XYConstraints(buttonPlace * BUTTON_WIDTH,
                                      0,
                                      BUTTON_WIDTH,
                                      TABLE_ROW_HEIGHT));
                setToolTipText( buttons_[i].getToolTipText() );
                buttonPlace--;
            }
            setOpaque(true);
        }

        // TableCellRenderer methods
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // Selected rows paint blank filler buttons in the selection colour and put the
            // selection border around the panel; unselected rows reset every button to the table
            // background.
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            if (isSelected)
            {
                for (int i = 0; i < buttons_.length; i++)
                {
                    if (buttons_[i].getName().equals(BLANK_BUTTON))
                    {
                        buttons_[i].setBackground( TABLE_SEL_BACKGROUND_COLOR );
                        buttons_[i].setContentAreaFilled(false);
                        buttons_[i].setOpaque(true);
                        setBorder
                        (
                            BorderFactory.createCompoundBorder
                            (
                               BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                               BorderFactory.createEmptyBorder(0, 0, 0, 0)
                            )
                        );
                    }
                }
            }
            else
            {
                for (int i = 0; i < buttons_.length; i++)
                {
                    buttons_[i].setBackground( TABLE_BACKGROUND_COLOR );
                }
            }

            return this;
        }

        AbstractButton[] getButtons()
        {
            return buttons_;
        }
    }

    /**
     * Cell editor that shows a ButtonPanelRenderer and listens to its buttons; one click starts
     * editing. isPushed_ holds one flag per button of the current panel.
     */
    class OutputButtonPanelEditor extends DefaultCellEditor implements ActionListener, MouseListener
    {
        private ButtonPanelRenderer panel_;
        private boolean[] isPushed_;
        private OutputTable table_;
        private int lastRowSelected_;

        OutputButtonPanelEditor(JCheckBox checkBox, ButtonPanelRenderer panel, OutputTable table)
        {
            super(checkBox);
            panel_ = panel;
            table_ = table;

            super.setClickCountToStart(1);

            AbstractButton[] buttons = panel_.getButtons();
            isPushed_ = new boolean[buttons.length];

            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].addActionListener(this);
                buttons[i].addMouseListener(this);
                isPushed_[i] = false;
            }
        }

        /**
         * Moves this editor's listeners from the old panel's buttons to the new ones. Because the
         * remove button is shared between panels, removing first keeps it at one listener, so one
         * click removes one port.
         */
        void replacePanel(ButtonPanelRenderer panel)
        {
            AbstractButton[] buttons = panel_.getButtons();
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].removeActionListener(this);
                buttons[i].removeMouseListener(this);
            }
            panel_ = panel;

            buttons = panel_.getButtons();
            isPushed_ = new boolean[buttons.length];
            for (int i = 0; i < buttons.length; i++)
            {
                buttons[i].addActionListener(this);
                buttons[i].addMouseListener(this);
                isPushed_[i] = false;
            }
        }

        /**
         * Records the row for later selection restores. A selected cell reselects its row and, in
         * the 3D look and feel only, gets the selection border.
         */
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
        {
            lastRowSelected_ = row;

            if (isSelected)
            {
               table.getSelectionModel().setSelectionInterval(row,row);
               if ( ConsoleUtils.getInstance().isUsing3DLookAndFeel() )
                   panel_.setBorder
                   (
                       BorderFactory.createCompoundBorder
                       (
                          BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                          BorderFactory.createEmptyBorder(0, 0, 0, 0)
                       )
                   );
               else
                   panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            }
            else
            {
                panel_.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            }
            return panel_;
        }

        /**
         * Clears every push flag, then returns the panel's last button, or null when the panel has
         * no buttons.
         */
        public Object getCellEditorValue()
        {
            AbstractButton pushed = null;
            for(int i=0;i<isPushed_.length;i++) isPushed_[i]=false;

            if ( isPushed_.length > 0 )
            {
                pushed = panel_.getButtons()[isPushed_.length-1];
            }
            return pushed;
        }

        // CellEditor methods
        public boolean isCellEditable(EventObject anEvent)
        {
            if (anEvent instanceof MouseEvent)
            {
                if (((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED)
                    return true;
                else
                    return super.isCellEditable( anEvent );
            }
            else
                return super.isCellEditable( anEvent );
        }

        // ActionListener methods
        public void actionPerformed( ActionEvent e )
        {
            // Marks the pushed button by name. OutputTable.removePort deletes the selected row, so
            // the selection must point at the edited row before it runs. Editing is stopped
            // afterwards so the cell returns to its renderer.
            String buttonName = ((AbstractButton)e.getSource()).getName();
            AbstractButton[] buttons = panel_.getButtons();
            for( int i = 0; i < buttons.length; i++ )
            {
                if ( buttons[i].getName().equals( buttonName ))
                    isPushed_[i] = true;
            }

            // restore the selection if it was lost
            if ( table_.getSelectedRow() == -1 )
            {
               table_.getSelectionModel().setSelectionInterval
               (
                   lastRowSelected_, lastRowSelected_
               );
            }
            if ( buttonName.equals( REMOVE_PORT_BUTTON ))
                table_.removePort();
            fireEditingStopped();
        }

        // MouseListener methods
        public void mousePressed(MouseEvent e)
        {
           // A press on any panel button reselects the row being edited.
           table_.getSelectionModel().setSelectionInterval(lastRowSelected_,lastRowSelected_);
        }

        public void mouseClicked(MouseEvent e)
        {
        }

        public void mouseReleased(MouseEvent e)
        {
           // Releasing the mouse ends editing, also when no action fired.
           fireEditingStopped();
        }

        public void mouseEntered(MouseEvent e)
        {
        }

        public void mouseExited(MouseEvent e)
        {
        }

    }

    /**
     * Renders the delete column by building a new ButtonPanelRenderer for each cell around one
     * shared remove button; the button is disabled in runtime mode.
     */
    class DeleteOutputRowRenderer implements TableCellRenderer
    {
        protected JButton removePort_ = new JButton();

        protected AbstractButton[] valueButtons_ = new AbstractButton[1];

        protected Vector<JButton> blanks_ = new Vector<JButton>();

        protected boolean deleteLink_;
        protected boolean runtimeMode_;

        DeleteOutputRowRenderer( String tooltip, boolean runtimeMode )
        {
            Class clas = getClass();
            ImageIcon removeIcon = new ImageIcon( clas.getResource( "images/RemovePort.png" ) );
            removePort_.setIcon( removeIcon );
            removePort_.setBackground(TABLE_BACKGROUND_COLOR);
            removePort_.setMargin(new Insets(0,0,0,0));
            removePort_.setName( REMOVE_PORT_BUTTON );
            removePort_.setToolTipText( tooltip );
            removePort_.setEnabled( !runtimeMode );

            JButton blank1 = new JButton();
            blank1.setName( BLANK_BUTTON );
            blank1.setBackground( TABLE_BACKGROUND_COLOR );
            blank1.setBorder( new EmptyBorder( 0, 0, 0, 0 ) );
            blanks_.add(blank1);
        }

        // TableCellRenderer methods
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            Vector<AbstractButton> buttons = new Vector<AbstractButton>();
            buttons.insertElementAt( removePort_, 0 );

            // Pads the panel to one slot with blank buttons; with the remove button already
            // present the count is 1 - 1 = 0, so no blank is added.
            int numBlankButtons = 1 - buttons.size();
            for (int b=0;b<numBlankButtons;b++) buttons.add(blanks_.get(b));

            valueButtons_ = buttons.toArray ( valueButtons_ );
            ButtonPanelRenderer valueButtonPanel =
                new ButtonPanelRenderer( valueButtons_, BUTTON_WIDTH );

            Component renderer;
            renderer = valueButtonPanel.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );

            return renderer;
        }
      }

    /**
     * Panel wrapping one label, so selected cells can carry a line border while the label fills
     * the rest.
     */
    class OutputTextCellRenderer extends JPanel implements TableCellRenderer
    {
        private JLabel label_;

        OutputTextCellRenderer()
        {
            setLayout(new BorderLayout());
             label_ = new JLabel();
            label_.setHorizontalAlignment( SwingConstants.LEFT );
            label_.setOpaque( true );
        }

        // TableCellRenderer methods
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
        {
            // The label is removed and added again on each call; columns other than 1 to 3 return
            // an empty panel with only the border set.
            removeAll();

            label_.setBorder(new EmptyBorder(0, 3, 0, 0));
            // Selected cells use white text on the selection colour with a one-pixel border; other
            // cells use black on white with no border.
            if (isSelected)
            {
                label_.setBackground( TABLE_SEL_BACKGROUND_COLOR );
                label_.setForeground( TABLE_SEL_FOREGROUND_COLOR );
                setBorder
                (
                   BorderFactory.createCompoundBorder
                   (
                      BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR,1),
                      BorderFactory.createEmptyBorder(0, 0, 0, 0)
                   )
                );
            }
            else
            {
                setBorder( new EmptyBorder( 0, 0, 0, 0 ));
                label_.setBackground(TABLE_BACKGROUND_COLOR);
                label_.setForeground( TABLE_FOREGROUND_COLOR );
            }
            if (column == 1)
            {
                add(label_, BorderLayout.CENTER);
                label_.setText(value.toString());
            }
            else if (column == 2)
            {
                add(label_, BorderLayout.CENTER);
                label_.setText(value.toString());
            }
            else if (column == 3)
            {
                label_.setText(value.toString());
                add(label_, BorderLayout.CENTER);
            }
            label_.setEnabled( true );

            return this;
        }
    }
}
