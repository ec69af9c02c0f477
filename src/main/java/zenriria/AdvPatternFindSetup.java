/*
 * Builds the setup user interface for a tool that trains up to ten shape-find models and then
 * searches an input image for them. AdvPatternFindSetup owns a card-based setup panel with five
 * cards, added in this order: general, train, models, search pass/fail and display. Each card
 * reads named tool ports into Swing controls and writes edits back with Port1.setValue. After a
 * write it reruns either the whole tool or only its patches, then redraws the ROIs on one shared
 * image panel. ToolSetupChunk_ keeps per-tool setup state between sessions: enterToolSetup reads
 * it and exitToolSetup writes it back. Outer fields shared by all inner classes coordinate the
 * wait cursor and the floating model view, and keep ROI listeners from reacting to changes the
 * code makes itself.
 */
package zenriria;
import common.FloatableListener;
import common.FloatablePanel;
import common.ShapeFindModelEvent;
import common.ShapeFindModelEventListener;
import common.ShapeFindModelPanel;

import framework.PropertyReference;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.util.Hashtable;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.UIManager;
import roieditor.OriginROI2;
import roieditor.PolylineListROI;
import roieditor.ShapeListROI;
import vdcomm.WTInteger;
import vdcomm.WTOrigin;
import vdcomm.WTPolylineList;
import vdcomm.WTShapeList;

import vdi.Port1;
import vdi.ShapeFindTool;
import vdi.Tool1;
import vdi.VTInteger;
import vdi.VTOrigin;
import vdi.VTPolylineList;
import vdi.VTShapeList;

import vdm.DataType;
import java.awt.BorderLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import vdcomm.WTImage;
import vdi.Runnable1;
import vdi.VTImage;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import roieditor.BaseROI;
import roieditor.ListROI;
import roieditor.NotificationEvent;
import roieditor.NotificationListener;
import roieditor.PolylineROI;
import roieditor.TextROI;
import java.awt.Font;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import vdcomm.WTRange1D;
import vdcomm.WTShapeFindModel;
import common.ConsoleUtils;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JOptionPane;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;
import vdcomm.WTShapeFindModelList;
import vdi.TrainableTool1;
import vdi.VTShapeFindModelList;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import com.borland.jbcl.layout.VerticalFlowLayout;
import roieditor.PolypointROI;
import vdi.VTRange1D;
import java.awt.geom.Point2D;
import roieditor.UnitConversion;
import vdcomm.WTPoint;
import vdm.ErrorType;
import common.Floatable;
import java.util.ArrayList;
import vdcomm.WTString;
import vdi.VTString;
import javax.swing.Box;
import java.awt.Point;
import vdcomm.WTBoolean;
import vdi.VTBoolean;
import java.awt.FontMetrics;
import vdcomm.WTBooleanList;
import vdcomm.WTIntegerList;
import vdcomm.WTOriginList;
import vdcomm.WTStringList;
import vdi.VTBooleanList;
import vdi.VTIntegerList;
import vdi.VTOriginList;
import vdi.VTStringList;
import roieditor.ExtentsEditedEvent;
import roieditor.ExtentsEditedListener;
import vdcomm.WTRealList;
import vdi.VTRealList;
import vdm.ErrorTypeHolder;
import java.awt.AWTEvent;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLayeredPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import vdcomm.WTReal;
import vdi.ToolSetupChunk;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;
import javax.swing.DefaultCellEditor;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class AdvPatternFindSetup extends BaseToolSetup
	implements FloatableListener, ShapeFindModelEventListener
{
	/**
	 * Card panels created in AdvPatternFindSetupPanel.createPanels. The inner classes reach one
	 * another through these outer fields instead of through references passed in, so these fields
	 * must be set before any card code runs.
	 */
	private PatternFindTrainPanel trainPanel_;
	private PatternFindModelsPanel modelsPanel_;
  /**
   * user interface for search ROI and run parameters
   */
	private PatternFindPassFailPanel passFailPanel_;

	// ROI colors
  /**
   * Color for the model train shape in the search window.
   */
	private Color modelTrainShapeColor_ = new Color(255,219,137);

	/**
	 * Labels of the three scaling combo entries, in combo order. readToolInputs passes them to
	 * updatePatchedStateCombo together with the combo and the Scale Range Pattern port's patched
	 * state.
	 */
	private String [] scalingComboItems_;
	/**
	 * Set by writeSearchROItoPort only when the new Find Shape List has more entries than the old
	 * one. roiChanged reads it to skip the region-size message when the failing write came from a
	 * freshly added region.
	 */
	private boolean addedSearchROI_;
  // cursor to restore once the wait cursor is removed
	Cursor noWaitCursor_;
  /**
   * Cursor to restore once no wait requests are pending.
   */
	Cursor noWaitCursorPrompt_;
	/**
	 * True while PatternFindPassFailPanel.updateROIs runs. roiChanged ignores Find Shape List
	 * changes during that window, so ROI updates made by the code are not written back to the port
	 * and do not rerun the tool.
	 */
	boolean updatingROIs_;

	// Model view floating
  /**
   * Image panel for the model.
   */
	private BaseImagePanel	modelImagePanel_;
	/**
	 * Pushpin button of the model list. floatableOpened and floatableClosing swap its icon and
	 * tooltip between the float and pin states.
	 */
	private JButton	floatButton_;
	/**
	 * True while the model list is floated. The models card's exitCardPanel closes the float and
	 * then sets this back to true, so the next enterCardPanel floats the list again.
	 */
	private boolean	floatingViewer_;
	/**
	 * Set when a TextROI, the model label, is selected. roiSelected, roiUnselected,
	 * listROISelectStatusChange and the tab-key listener skip their contour handling while it is
	 * set. roiSelected clears it at its end, so only the callbacks that follow a label selection
	 * are skipped.
	 */
	private boolean selectingTextROI_;
	/**
	 * Becomes true on the first float. The floating window is grown to fit the model panel on that
	 * first float only, so a size the user picks later is kept.
	 */
	private boolean	floated_;

  /**
   * Runtime counter for the busy wait cursor. When this number goes
   * to or below zero the cursor will be changed back to whatever
   * it was before.
   */
	int	waitRequestCount_;

	/**
	 * Look-and-feel "control" color. It fills the viewport behind the pass score table in
	 * MinPassScoresDialog.
	 */
	public static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    /**
     * Adds six fields to the base setup chunk: info card ordinal, find-ROI initialize flag,
     * default-find-ROI-created flag, annotation-moved flag, and x and y annotation offsets.
     * getChunkString appends them and create reads them back in the same order, so a new field
     * must be added at the end of both.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk {
		protected int infoOrdinal_ = 0;
		/**
		 * Set when the default search region should be created the next time the search card shows
		 * its ROIs. PatternFindPassFailPanel.updateROIs clears it once it has created the region.
		 */
		protected boolean initializeFindROI_ = false;
		/**
		 * Records that the default search region was created once.
		 * PatternFindTrainPanel.enterPanel re-flags creation for an existing tool only while this
		 * is false and the Find Shape List is empty.
		 */
		protected boolean defaultFindROICreated_ = false;
		/**
		 * Set after the user drags the model label. showSelectedModelLabel then uses the stored
		 * offsets instead of its default offset of a quarter of the label height.
		 */
		protected boolean annotationMoved_ = false;
		/**
		 * Label offsets from the match origin, in the ROI's units, truncated to int when the drag
		 * listener stores them.
		 */
		protected int xAnnotationOffset_ = 0;
		protected int yAnnotationOffset_ = 0;

		// The custom fields are appended to the base chunk string, separated by ':', in the order read back by create()
		@Override
		public String getChunkString()
		{
			String chunkString = super.getChunkString();
			Integer infoOrdinal = infoOrdinal_;
			Boolean initializeFindROI = initializeFindROI_;
			Boolean annotationMoved = annotationMoved_;
			Integer xAnnotationOffset = xAnnotationOffset_;
			Integer yAnnotationOffset = yAnnotationOffset_;
			// Example: a base string B with info ordinal 2, all three flags false and offsets 0
			// becomes "B:2:false:false:false:0:0". The order is ordinal, initialize flag, created
			// flag, moved flag, x offset, y offset.
			String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + initializeFindROI.toString() + ":" + defaultFindROICreated_ + ":" + annotationMoved.toString() + ":" + xAnnotationOffset.toString() + ":" + yAnnotationOffset.toString();
			return customChunkString;
		}

        /**
         * Reads the six extra fields after the base fields. It does so only when the base parse
         * left a tokenizer and the version is 1. Each field is read only if a token remains, so a
         * shorter string keeps the defaults for its missing tail. A non-numeric ordinal or offset
         * token makes Integer.parseInt throw a NumberFormatException out of create.
         */
        @Override
        protected void create(String chunkString)
        {
            super.create(chunkString);

            if (null != strTok_ && version_ == 1) {
                if (strTok_.hasMoreTokens()) {
                    infoOrdinal_ = Integer.parseInt(strTok_.nextToken().trim());
                }
                if (strTok_.hasMoreTokens()) {
                    // new Boolean(String) is true only for the text "true", ignoring case, so any
                    // other token reads as false.
                    Boolean value = new Boolean(strTok_.nextToken().trim());
                    initializeFindROI_ = value.booleanValue();
                }
                if (strTok_.hasMoreTokens()) {
                    Boolean value = new Boolean(strTok_.nextToken().trim());
                    defaultFindROICreated_ = value.booleanValue();
                }
                if (strTok_.hasMoreTokens()) {
                    Boolean value = new Boolean(strTok_.nextToken().trim());
                    annotationMoved_ = value.booleanValue();
                }
                if (strTok_.hasMoreTokens()) {
                    xAnnotationOffset_ = Integer.parseInt(strTok_.nextToken().trim());
                }
                if (strTok_.hasMoreTokens()) {
                    yAnnotationOffset_ = Integer.parseInt(strTok_.nextToken().trim());
                }
            }
        }

		/**
		 * Plain accessors. The fields are also read and written directly elsewhere in this file
		 * through the chunk cast.
		 */
		int getInfoOrdinal()
		{
			return infoOrdinal_;
		}
		void setInfoOrdinal(int ordinal)
		{
			infoOrdinal_ = ordinal;
		}
		public boolean getInitializeFindROI()
		{
			return initializeFindROI_;
		}
		void setInitializeFindROI(boolean display)
		{
			initializeFindROI_ = display;
		}
		public boolean getDefaultFindROICreated()
		{
			return defaultFindROICreated_;
		}
		void setDefaultFindROICreated(boolean display)
		{
			defaultFindROICreated_ = display;
		}
		public boolean getAnnotationMoved()
		{
			return annotationMoved_;
		}
		void setAnnotationMoved(boolean moved)
		{
			annotationMoved_ = moved;
		}
		public int getXAnnotationOffset()
		{
			return xAnnotationOffset_;
		}
		void setXAnnotationOffset(int offset)
		{
			xAnnotationOffset_ = offset;
		}
		public int getYAnnotationOffset()
		{
			return yAnnotationOffset_;
		}
		void setYAnnotationOffset(int offset)
		{
			yAnnotationOffset_ = offset;
		}
	}

	/**
	 * Layered pane whose layout sizes every child to the pane's full bounds, so all stacked layers
	 * overlap exactly whatever their preferred sizes.
	 */
	public class FilledLayeredPane extends JLayeredPane {
        public void doLayout()
        {
            // Children are sized under the AWT tree lock, as standard layout managers do, so the
            // component list cannot change during the loop.
            synchronized (getTreeLock()) {
                int w = getWidth();
                int h = getHeight();
                for (Component c: getComponents()) {
                    c.setBounds(0, 0, w, h);
                }
            }
        }
    }

    /* This panel displays the thumbnail of a pattern model
     * together with the model's name.
     */
    public class ModelButtonPanel_ extends JPanel {

        /**
         * Toggle button showing the model thumbnail. Its selected state decides whether the normal
         * or the darkened icon and a black or gray border are shown.
         */
        protected transient JToggleButton modelButton_;
        protected transient JButton disabledButton_;
        protected transient JTextField nameText_;
        /**
         * Model slot number, 0 to 9, passed to update by readToolInputs.
         */
        protected transient int panelIndex_;
        /**
         * Enabled state reported to writeEnabledStates. It is set from the button on a user click,
         * or from the Enable State List port through setToolEnabledState.
         */
        private boolean toolEnabledState_;
        private ImageIcon image_;
        private ImageIcon imageDisabled_;
        /**
         * When false, clicks on the button change only the toggle itself. The listener then skips
         * select, unselect and the port write.
         */
        private boolean isSelectable_ = true;
        /**
         * Thumbnails larger than 90 by 90 are scaled so their longer side becomes 90. The button
         * itself is 100 by 100 with a 5-pixel margin.
         */
        private static final int THUMBNAIL_WIDTH = 90;
        private static final int THUMBNAIL_HEIGHT = 90;

        /**
         * Stacks the thumbnail button above a borderless, read-only, centred name field with no
         * vertical gap. The icon stays empty until update is called.
         */
        public ModelButtonPanel_() {
            setLayout(new VerticalFlowLayout(0));
            ((VerticalFlowLayout) getLayout()).setVgap(0);

            modelButton_ = new JToggleButton();
            modelButton_.setPreferredSize(new Dimension(100, 100));
            modelButton_.setMargin(new Insets(5, 5, 5, 5));
            modelButton_.setBackground(Color.LIGHT_GRAY);
            modelButton_.setFocusable(false);
            modelButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Display_Models_Prompt"));

            modelButton_.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    // A click toggles the look through select or unselect, stores the button's new
                    // state and writes all ten states to the tool. Writing the states reruns the
                    // search and refreshes the whole search card.
                    if (isSelectable_) {
                        if (modelButton_.isSelected()) {

                            select();
                        } else {
                            unselect();
                        }
                        // update the tool's enabled states

                        toolEnabledState_ = modelButton_.isSelected();
                        // writeEnabledStates reads getEnabledState from all ten panels, so
                        // toolEnabledState_ must be updated before this call.
                        passFailPanel_.writeEnabledStates();
                    }
                }
            });

            nameText_ = new JTextField();
            nameText_.setOpaque(false);
            nameText_.setBorder(new EmptyBorder(0, 0, 0, 0));
            nameText_.setEditable(false);
            nameText_.setHorizontalAlignment(SwingConstants.CENTER);
            nameText_.setMaximumSize(new Dimension(100, 25));
            nameText_.setSize(new Dimension(100, 25));
            nameText_.setPreferredSize(new Dimension(100, 25));

            setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 3));
            add(modelButton_);
            add(nameText_);
        }

        /**
         * Stores the slot and name. For a non-null image it builds a normal thumbnail and a
         * darkened copy used while unselected. For a null image the button is unselected, emptied
         * and disabled, which marks the slot as empty.
         */
        public void update(WTImage wtImage, String name, int panelIndex) {
            panelIndex_ = panelIndex;
            nameText_.setText(name);
            if (wtImage != null) {
                modelButton_.setEnabled(true);
                // Images that already fit within 90 by 90 are used at their own size.
                if (wtImage.getHeight() <= THUMBNAIL_HEIGHT
                        && wtImage.getWidth() <= THUMBNAIL_WIDTH) {
                    image_ = new ImageIcon(wtImage.getImage());
                } else {
                    double aspectRatio = 1.0;
                    // Example: a 180 by 120 image is wider, so aspectRatio = 180 / 90 = 2 and the
                    // thumbnail becomes 90 by 60. A 100 by 300 image is taller, so the ratio is
                    // 300 / 90 ≈ 3.33 and the thumbnail becomes 30 by 90. Square images larger
                    // than 90 take the width branch.
                    if (wtImage.getHeight() > wtImage.getWidth()) {
                        aspectRatio = (double) wtImage.getHeight()
                                / THUMBNAIL_HEIGHT;
                        Image scaledImage = wtImage.getImage().getScaledInstance(
                                (int) ((double) wtImage.getWidth() / aspectRatio),
                                THUMBNAIL_HEIGHT, Image.SCALE_SMOOTH);
                        image_ = new ImageIcon(scaledImage);
                    } else {
                        aspectRatio = (double) wtImage.getWidth() / THUMBNAIL_WIDTH;
                        Image scaledImage = wtImage.getImage().getScaledInstance(THUMBNAIL_WIDTH,
                                (int) ((double) wtImage.getHeight() / aspectRatio), Image.SCALE_SMOOTH);
                        image_ = new ImageIcon(scaledImage);
                    }
                }
                modelButton_.setIcon(image_);
                // Build the disabled icon by drawing the disabled overlay on top of the thumbnail
                ImageIcon disabledIcon = new ImageIcon(this.getClass().getResource("images/DisabledModel.png"));
                // The disabled icon is an RGB image the size of the thumbnail, with
                // images/DisabledModel.png drawn over it from the top-left corner. The overlay is
                // clipped to the thumbnail's size.
                Image image1 = image_.getImage();
                Image image2 = disabledIcon.getImage();
                int w = image1.getWidth(this);
                int h = image1.getHeight(this);
                Image image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = (Graphics2D) image.getGraphics();
                g2.drawImage(image1, 0, 0, null);
                g2.drawImage(image2, 0, 0, null);
                g2.dispose();  
                imageDisabled_ = new ImageIcon(image);
            } else {
                // unselect installs the previous disabled icon, so the icon is cleared after it.
                unselect();
                modelButton_.setIcon(null);
                modelButton_.setEnabled(false);
            }
        }

        /**
         * Selected look: black border and the normal thumbnail. setSelected is called only when
         * needed, which avoids flipping the toggle a second time.
         */
        public void select() {
            if (!modelButton_.isSelected()) {
                modelButton_.setSelected(true);
            }

            setBorder(BorderFactory.createLineBorder(Color.BLACK, 3));
            modelButton_.setIcon(image_);
            repaint();
            revalidate();
        }

        /**
         * Unselected look: light gray border and the darkened thumbnail.
         */
        public void unselect() {
            if (modelButton_.isSelected()) {
                modelButton_.setSelected(false);
            }
            setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 3));
            modelButton_.setIcon(imageDisabled_);
            repaint();
            revalidate();
        }

        public void setSelectable(boolean selectable) {
            isSelectable_ = selectable;
        }

        /**
         * Always stores the state, but changes the look only for an enabled button, that is, one
         * that update gave an image. Empty slots keep their blank look.
         */
        public void setToolEnabledState(boolean enabled) {
            toolEnabledState_ = enabled;
            if (modelButton_.isEnabled()) {
                if (toolEnabledState_) {
                    select();
                } else {
                    unselect();
                }
            }
        }

        public boolean getEnabledState() {
            return toolEnabledState_;
        }

        public int getIndex() {
            return panelIndex_;
        }

        public String getModelName() {
            return nameText_.getText();
        }
    }

    /**
     * Modal dialog that shows the per-model pass score table with OK and Cancel. The Escape key
     * and the window close box both take the Cancel path.
     */
    public class MinPassScoresDialog extends JDialog {

        private JButton okButton_ = new JButton(Localizer.getString("OK"));
        private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
        private MinPassScoresTable table_;

        public MinPassScoresDialog(JFrame frame, MinPassScoresTable table) {
            // The second argument makes the dialog modal, so setVisible(true) in
            // displayPassScoresDialog blocks until dispose is called.
            super(frame, true);
            table_ = table;
            setResizable(true);
            enableEvents(AWTEvent.WINDOW_EVENT_MASK);
            setTitle(Localizer.getString("Adv_Pattern_Find_Edit_Minimum_Pass_Scores"));
            JScrollPane scrollPane = new JScrollPane(table_);

            final CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createLoweredBevelBorder(), "",
                    TitledBorder.ABOVE_TOP,
                    TitledBorder.CENTER,
                    scrollPane.getFont(),
                    Color.BLACK),
                    new EmptyBorder(0, 0, 0, 0));

            scrollPane.setBorder(scrollBorder);
            scrollPane.getViewport().setBackground(TABLE_GRID_COLOR);
            // The viewport's preferred size is set to the table's preferred size, so pack sizes
            // the dialog around the whole table.
            scrollPane.getViewport().setPreferredSize(new Dimension(table_.getPreferredSize().width, table_.getPreferredSize().height));

            JPanel buttonPanel = new JPanel();
            buttonPanel.setBorder(new EmptyBorder(5, 0, 0, 0));

            okButton_.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    handleOKButton();
                }
            });
            cancelButton_.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    handleCancelButton();
                }
            });

            buttonPanel.add(okButton_);
            buttonPanel.add(cancelButton_);
            final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            Action escapeAction = new AbstractAction() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    handleCancelButton();
                }
            };
            // The Escape binding sits on the root pane for WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so
            // it fires whichever child has focus, including the table's cell editor.
            getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(escapeKeyStroke, "ESCAPE");
            getRootPane().getActionMap().put("ESCAPE", escapeAction);

            addWindowListener(new WindowAdapter() {

                public void windowClosing(WindowEvent evt) {
                    handleCancelButton();
                }
            });

            JPanel outerPanel = new JPanel(new BorderLayout());
            outerPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
            outerPanel.add(scrollPane, BorderLayout.CENTER);
            outerPanel.add(buttonPanel, BorderLayout.SOUTH);

            getContentPane().add(outerPanel, BorderLayout.CENTER);
            pack();
        }

        /**
         * Nothing happens while ConsoleUtils reports an error as displayed, which keeps a rejected
         * cell value from being saved. Otherwise the edited scores are written to Min Pass Score
         * List and the tool reruns under the wait cursor. Outputs, ROIs and the default model
         * selection are then refreshed before the dialog closes. saveValues reports its own
         * errors, and this catch handles failures of the run and the refresh.
         */
        private void handleOKButton() {
            if (!ConsoleUtils.getInstance().isErrorDisplayed()) {
                try {
                    ((ScoresTableModel) table_.getModel()).saveValues();

                    // re-run the tool with the new pass scores and refresh the display
                    passFailPanel_.showWaitCursor();
                    // If run throws, the lines after it are skipped: the catch shows the message
                    // and the dialog stays open.
                    toolInstance_.run();
                    passFailPanel_.removeWaitCursor();

                    passFailPanel_.readToolOutputs();
                    passFailPanel_.updateROIs(true);
                    setupPanel_.imagePanel_.updateROIs();
                    passFailPanel_.selectDefaultModel();

                    table_.clearSelection();
                    dispose();
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Closes without writing the port. Scores already stored in scoresList_ by setValueAt stay
         * there until displayPassScoresDialog calls refresh, which reloads them from the port
         * before the dialog opens again.
         */
        private void handleCancelButton() {
            // cancel any edit in progress and clear the selection before closing
            int selRow = table_.getSelectionModel().getLeadSelectionIndex();
            table_.getCellEditor(selRow, MinPassScoresTable.SCORE_COL_INDEX).cancelCellEditing();
            table_.clearSelection();
            dispose();
        }
    }

    /**
     * Table of number, name and score columns with single-row selection. The score column alone
     * gets a renderer-matched editor, through ValueRowEditor.
     */
    public class MinPassScoresTable extends JTable {
        JPanel owningSetupPanel_;
        /**
         * Set by TextCellEditor while a validation error is being shown. The focus and action
         * listeners then skip committing, so one bad value is not processed twice.
         */
        boolean errorDisplayed_;
        private static final int TABLE_ROW_HEIGHT = 20;
        private static final int NUM_COL_INDEX = 0;
        private static final int NAME_COL_INDEX = 1;
        private static final int SCORE_COL_INDEX = 2;
        private static final int NUM_COL_MIN_WIDTH = 70;
        private static final int NAME_COL_MIN_WIDTH = 70;
        private static final int SCORE_COL_MIN_WIDTH = 70;

        public MinPassScoresTable(ScoresTableModel model, JPanel setupPanel) {
            super(model);
            owningSetupPanel_ = setupPanel;

            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setFont(setupPanel.getFont());
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setRowHeight(TABLE_ROW_HEIGHT);

            ColumnGroup numGroup = new ColumnGroup(Localizer.getString("Adv_Pattern_Find_Setup_Number"));
            ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Adv_Pattern_Find_Setup_Name"));
            ColumnGroup scoreGroup = new ColumnGroup(Localizer.getString("Adv_Pattern_Find_Pass_Score"));
            // The cast works because JTable's constructor calls createDefaultTableHeader, which
            // this class overrides to return a GroupableTableHeader.
            GroupableTableHeader header = (GroupableTableHeader) getTableHeader();

            TableColumnModel tcm = getColumnModel();
            TableColumn column;

            column = tcm.getColumn(NUM_COL_INDEX);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(NUM_COL_MIN_WIDTH);
            column.setHeaderRenderer(numGroup.getHeaderRenderer());
            column.setResizable(true);
            // The header value is nulled because each column's title is drawn by its column
            // group's renderer instead.
            column.setHeaderValue(null);

            column = tcm.getColumn(NAME_COL_INDEX);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(NAME_COL_MIN_WIDTH);
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setResizable(true);
            column.setHeaderValue(null);

            column = tcm.getColumn(SCORE_COL_INDEX);
            column.setCellRenderer(new TextCellRenderer());
            column.setCellEditor(new ValueRowEditor(this));
            column.setPreferredWidth(SCORE_COL_MIN_WIDTH);
            column.setHeaderRenderer(scoreGroup.getHeaderRenderer());
            column.setResizable(true);
            column.setHeaderValue(null);

            numGroup.add(tcm.getColumn(NUM_COL_INDEX));
            nameGroup.add(tcm.getColumn(NAME_COL_INDEX));
            scoreGroup.add(tcm.getColumn(SCORE_COL_INDEX));

            header.addColumnGroup(numGroup);
            header.addColumnGroup(nameGroup);
            header.addColumnGroup(scoreGroup);
            header.revalidate();
        }

        protected JTableHeader createDefaultTableHeader() {
            return (new GroupableTableHeader(columnModel));
        }
    }

    /**
     * Backs the scores table with a fixed ten rows. Column 0 is the row number, column 1 the model
     * label from Pattern Model List and column 2 the score from Min Pass Score List.
     */
    public class ScoresTableModel extends AbstractTableModel {

        private MinPassScoresTable table_;
        private double[] scoresList_;
        private double minScore_, maxScore_;
        /**
         * Filled by refresh only when the model list has exactly ten models. Until then the
         * entries are null and the name cells render empty.
         */
        private String[] nameList_ = new String[10];

        /**
         * Reloads scores and names from the tool's ports, then moves the selection lead to row 0.
         * Port errors are shown, and the lead is still set afterwards.
         */
        public void refresh() {
            try {
                String portName = "Min Pass Score List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtRealList = (VTRealList) port.getValue();
                    WTRealList wtRealList = (WTRealList) vtRealList.getAsWTBase();
                    // scoresList_ is the array that setValueAt edits and saveValues writes back to
                    // the port.
                    scoresList_ = wtRealList.getList();
                    if (wtRealList.length() > 0) {
                        minScore_ = ((WTReal) wtRealList.getBaseList()[0]).getMin();
                        maxScore_ = ((WTReal) wtRealList.getBaseList()[0]).getMin();
                    }
                }
                WTShapeFindModel[] wtPatternModelList = null;
                propRef = toolInstance_.getProperty("Pattern Model List");
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTShapeFindModelList vtList = (VTShapeFindModelList) port.getValue();
                    wtPatternModelList = ((WTShapeFindModelList) vtList.getAsWTBase()).getList();
                }
                if (wtPatternModelList != null && wtPatternModelList.length == 10) {
     
                    for (int i = 0; i < 10; i++) {
                        WTShapeFindModel model = wtPatternModelList[i];
                        nameList_[i] = model.getLabel();
                    }
                }
            } catch (Exception ex) {

                setupPanel_.displayErrorMessage(ex.getMessage());
            }

            // getTable must already return the table, which createEditScoresTable ensures by
            // calling setTable right after building both objects.
            getTable().getSelectionModel().setLeadSelectionIndex(0);
        }

        /**
         * Writes scoresList_ into the port's list and stores it with setValue. The tool is not
         * rerun here; handleOKButton does that after this returns.
         */
        public void saveValues() {
            try {
                String portName = "Min Pass Score List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtRealList = (VTRealList) port.getValue();
                    WTRealList wtRealList = (WTRealList) vtRealList.getAsWTBase();
                    wtRealList.setList(scoresList_);
                    vtRealList.set(wtRealList);
                    port.setValue(vtRealList);
                }
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        public void setTable(MinPassScoresTable table) {
            table_ = table;
        }

        MinPassScoresTable getTable() {
            return table_;
        }

        /**
         * Example: row 3 gives "3", the label of model 3 and its score formatted with "###0.##",
         * so 72.5 shows as "72.5". A score row past the end of the loaded list gives null.
         */
        @Override
        public Object getValueAt(int row, int col) {
            Object value = null;
            switch (col) {
                case MinPassScoresTable.NUM_COL_INDEX:
                    value = String.valueOf(row);
                    break;

                case MinPassScoresTable.NAME_COL_INDEX:
                    value = nameList_[row];
                    break;

                case MinPassScoresTable.SCORE_COL_INDEX:
                    if (scoresList_.length > row) {
                        value = ConsoleUtils.getInstance().formatDecimalToText(scoresList_[row], "###0.##");
                    }
                    break;

                default:
                    break;

            }
            return value;
        }

        /**
         * Only Double values in the score column are stored, and only for rows the score list
         * covers. TextCellEditor.updateEditing passes an autoboxed double that has passed its 0 to
         * 100 check.
         */
        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            if (aValue instanceof Double) {
                switch (columnIndex) {
                    case MinPassScoresTable.SCORE_COL_INDEX:
                        if (scoresList_.length > rowIndex) {
                            scoresList_[rowIndex] = (Double) aValue;
                        }
                        break;

                    default:
                        break;
                }
            }
        }

        @Override
        public boolean isCellEditable(int row, int col) {
            boolean editable = col == MinPassScoresTable.SCORE_COL_INDEX;
            return editable;
        }

        @Override
        public int getRowCount() {
            // Always ten rows, the same fixed number of model slots used by the model buttons and
            // the enable state list.
            return 10;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }
    }
	/**
	 * Cell colors shared by TextCellRenderer and TextCellEditor. Unselected number and name cells
	 * use this light border color from the look and feel.
	 */
	public static Color TABLE_LIGHT_DISABLED_BACKGROUND_COLOR =
		UIManager.getColor("InternalFrame.borderLight");
	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127,127,255);
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	public static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;

	private static final int ALG_CORRELATION = 0;
	private static final int ALG_EDGE_MATCH = 1;
	private static final int ALG_CONTOUR_MATCH = 2;

	private static final String SCALE_RANGE_PATTERN = "#0.0";

	/**
	 * Marks the selected failing match's contours, origin and label. processTabKey also compares
	 * the active list ROI's color with it to tell failing lists from passing ones, so a list's
	 * selected-match color must stay distinct.
	 */
	public static final Color SELECTED_FAILING_MODEL_COLOR = new Color(255,124,122);
  /** The color used to highlight the contours of the selected passing model. */
	public static final Color SELECTED_PASSING_MODEL_COLOR = new Color(205,240,116);

	/**
	 * Same 1.15 padding factor that showSelectedModelLabel and resizeAnnotation write as a literal
	 * when sizing the label box.
	 */
	public static final double ANNOTATION_SCALE_FACTOR = 1.15;

	/**
	 * Same name as the "AnnotationROI" literal used to find, show and remove the model label on
	 * the image panel.
	 */
	private static final String ANNOTATION_ROI_NAME = "AnnotationROI";

	public static Color TABLE_SEL_BORDER_COLOR = new Color(63,63,127);
	public static Color TABLE_FOREGROUND_COLOR = Color.BLACK;

	/**
	 * One renderer class serves all three columns. Each call clears the panel and adds the label
	 * for the requested column, colored by selection state.
	 */
	public class TextCellRenderer extends JPanel implements TableCellRenderer {
		private JLabel numLabel_;
		private JLabel nameLabel_;
		private JLabel scoreLabel_;
		
		public TextCellRenderer() {
			this.setLayout(new BorderLayout());
			
			numLabel_ = new JLabel();
			numLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			numLabel_.setOpaque(true);
			numLabel_.setBorder(new EmptyBorder(0, 3, 0, 3));
			
			nameLabel_ = new JLabel();
			nameLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			nameLabel_.setOpaque(true);
			nameLabel_.setBorder(new EmptyBorder(0, 3, 0, 3));
			
			scoreLabel_ = new JLabel();
			scoreLabel_.setHorizontalAlignment(SwingConstants.CENTER);
			scoreLabel_.setOpaque(true);
			scoreLabel_.setBorder(new EmptyBorder(0, 3, 0, 3));
		}
		
		public Component getTableCellRendererComponent(
				JTable table, Object value, boolean isSelected, boolean hasFocus,
				int row, int column) {
			ScoresTableModel model = (ScoresTableModel) table.getModel();
			
			// removeAll drops the label added on the previous call, because the same panel
			// instance is reused for every cell it renders.
			this.removeAll();

			switch (column) {
				case 0:
					numLabel_.setText("");
					if (isSelected) {
						numLabel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						numLabel_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
						
						setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						setBorder(new EmptyBorder(0, 0, 0, 0));
						numLabel_.setBackground(TABLE_LIGHT_DISABLED_BACKGROUND_COLOR);
						numLabel_.setForeground(TABLE_FOREGROUND_COLOR);
					}
					
					add(numLabel_, BorderLayout.CENTER);
					numLabel_.setText((String) model.getValueAt(row, column));
					numLabel_.setEnabled(true);
					break;
				case 1:
					nameLabel_.setText("");
					if (isSelected) {
						nameLabel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						nameLabel_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
						
						setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						setBorder(new EmptyBorder(0, 0, 0, 0));
						nameLabel_.setBackground(TABLE_LIGHT_DISABLED_BACKGROUND_COLOR);
						nameLabel_.setForeground(TABLE_FOREGROUND_COLOR);						
					}
					
					add(nameLabel_, BorderLayout.CENTER);
					nameLabel_.setText((String) model.getValueAt(row, column));
					nameLabel_.setEnabled(true);
					break;
				case 2:
					scoreLabel_.setText("");
					if (isSelected) {
						scoreLabel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
						scoreLabel_.setForeground(TABLE_SEL_FOREGROUND_COLOR);
						
						setBorder(BorderFactory.createCompoundBorder(
								BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
								BorderFactory.createEmptyBorder(0, 0, 0, 0)));
					} else {
						setBorder(new EmptyBorder(0, 0, 0, 0));
						// Unselected score cells are tinted to match the model whose label is on
						// the image: the failing color for selectedFailingModel_, the passing
						// color for selectedPassingModel_. Rows are compared with model slot
						// numbers, so row n stands for model n.
						if (row == passFailPanel_.selectedFailingModel_) {
							scoreLabel_.setBackground(SELECTED_FAILING_MODEL_COLOR);
						} else if (row == passFailPanel_.selectedPassingModel_) {
							scoreLabel_.setBackground(SELECTED_PASSING_MODEL_COLOR);
						} else {
							scoreLabel_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
						}
						
						scoreLabel_.setForeground(TABLE_FOREGROUND_COLOR);
					}
					
					add(scoreLabel_, BorderLayout.CENTER);
					scoreLabel_.setText((String) model.getValueAt(row, column));
					scoreLabel_.setEnabled(true);
					break;
			}
							
			return this;
		}
	}

	/**
	 * Text-field editor for score cells. It commits on Enter or focus loss, rejects values outside
	 * 0 to 100, and after a rejection reopens editing on the same row.
	 */
	private class TextCellEditor extends DefaultCellEditor implements ActionListener {
		private JPanel panel_ = new JPanel();
		private JTextField textField_;
		private MinPassScoresTable table_;
		
		private int currRow_;
		private int currCol_;
		
		/**
		 * processedLastEdit_ marks the current text as already handled, so Enter followed by focus
		 * loss commits once. processingLastEdit_ blocks re-entry while updateEditing runs, because
		 * that can move focus and fire focusLost again.
		 */
		private boolean processedLastEdit_;
		private boolean processingLastEdit_;
		
		TextCellEditor(MinPassScoresTable table) {
			super(new JTextField());
			panel_.setLayout(new BorderLayout());
			panel_.setBackground(TABLE_SEL_BACKGROUND_COLOR);
			panel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(TABLE_SEL_BORDER_COLOR, 1),
					BorderFactory.createEmptyBorder(0, 0, 0, 0)));

			this.setClickCountToStart(1);
			textField_ = (JTextField) getComponent();
			textField_.setHorizontalAlignment(SwingConstants.CENTER);
			table_ = table;
			
			textField_.addFocusListener(new FocusListener_());
			textField_.addKeyListener(new KeyListener_());
			
			textField_.addActionListener(this);
		}
		
		
		/**
		 * Commits only when no commit is running and the edit is unprocessed. Typing clears
		 * processedLastEdit_, and the finally block sets it again even when updateEditing throws.
		 */
		private void processLastEdit() {
			if (!processingLastEdit_ && !processedLastEdit_) {
				try {
					processingLastEdit_ = true;
					
					updateEditing(currRow_, currCol_, textField_.getText());
					
					// select the edited row
					table_.getSelectionModel().setSelectionInterval(currRow_, currRow_);
				} finally {
					processedLastEdit_ = true;
					processingLastEdit_ = false;
				}
			}
		}
		
		
		/**
		 * Starting an edit marks it processed, so leaving a cell without typing never commits. The
		 * outer border uses the same passing or failing tint as the renderer, or the selection
		 * border for other rows.
		 */
		public Component getTableCellEditorComponent(
				JTable	table, Object value,
				boolean	isSelected,
				int		row,
				int		column) {
			currRow_ = row;
			currCol_ = column;
			processedLastEdit_ = true;
			
			panel_.removeAll();
			panel_.setBorder(new EmptyBorder(0, 3, 0, 0));
			
			panel_.setForeground(TABLE_FOREGROUND_COLOR);
			
			panel_.add(textField_, BorderLayout.CENTER);
			textField_.setMargin(new Insets(0, 3, 0, 0));
			// value is the formatted score string that getValueAt returned for this cell.
			textField_.setText(value.toString());			
			textField_.setBorder(new EmptyBorder(0, 3, 0, 0));
			textField_.setEditable(true);
			textField_.setBackground(TABLE_EDIT_BACKGROUND_COLOR);
			textField_.setSelectionColor(TABLE_SEL_BACKGROUND_COLOR);
			textField_.setSelectedTextColor(TABLE_SEL_FOREGROUND_COLOR);
			textField_.setForeground(TABLE_FOREGROUND_COLOR);
			
			Color lineColor = TABLE_SEL_BORDER_COLOR;
			
			if (row == passFailPanel_.selectedFailingModel_) {
				lineColor = SELECTED_FAILING_MODEL_COLOR;
			} else if (row == passFailPanel_.selectedPassingModel_) {
				lineColor = SELECTED_PASSING_MODEL_COLOR;
			}
			
			panel_.setBorder(BorderFactory.createCompoundBorder(
					BorderFactory.createLineBorder(lineColor, 1),
					BorderFactory.createEmptyBorder(0, 0, 0, 0)));
			
			return panel_;
		}
		
		
		public Object getCellEditorValue() {
			return panel_;
		}
		
		
		/**
		 * Parses the text with the "###0.##" pattern, using the current cell value as the
		 * fallback, checks it against 0 to 100 and stores it in the model. Example: "75" is stored
		 * as 75.0, while "150" fails the range check. A failed parse or range check sets
		 * errorDisplayed_ and queues a restart of editing on that row's score column.
		 */
		private void updateEditing(int row, int col, String newText) {
			ScoresTableModel model = (ScoresTableModel) table_.getModel();
			
			table_.errorDisplayed_ = false;
			try {
				ConsoleUtils consoleUtils = ConsoleUtils.getInstance();

				// Double.valueOf throws on a missing cell value, and the catch then shows the
				// message.
				String currVal = (String) model.getValueAt(row, col);
				
				Number val = consoleUtils.formatTextToDecimal(
						Localizer.getString("Setup_Error_Title"), textField_,
						Double.valueOf(currVal),
						"###0.##");

				if (val != null) {
					if (consoleUtils.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val, textField_,
							Double.valueOf(currVal),
							0.0, 100.0,
							"###0.##")) {
						
						textField_.setText(consoleUtils.formatDecimalToText(val.doubleValue(),
								"###0.##"));
						
						model.setValueAt(val.doubleValue(), row, col);
					} else {
						table_.errorDisplayed_ = true;
						final int selRow = row;
						
						// invokeLater lets the current stop and focus handling finish before
						// editing restarts. errorDisplayed_ stays true until the restart has
						// happened, so the listeners skip the text meanwhile.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								stopCellEditing();
								table_.setRowSelectionInterval(selRow, selRow);
								table_.editCellAt(selRow, 2);
								table_.errorDisplayed_ = false;
							}
						});
					}
				} else {
					table_.errorDisplayed_ = true;
					final int selRow = row;
					
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							stopCellEditing();
							table_.setRowSelectionInterval(selRow, selRow);
							table_.editCellAt(selRow, 2);
							table_.errorDisplayed_ = false;
						}
					});
				}
			} catch (Exception e) {
				// On an unexpected failure the edit counts as processed, and the error flag is set
				// only while the message is shown.
				processedLastEdit_ = true;
				table_.errorDisplayed_ = true;
				setupPanel_.displayErrorMessage(e.getMessage());
				table_.errorDisplayed_ = false;
			}
			
			// Editing is stopped on every path. After a rejected value the queued task reopens it.
			stopCellEditing();
		}
		
		/**
		 * Remembers the text when the field gains focus and compares it on focus loss, so a
		 * changed value is committed even without Enter.
		 */
		private class FocusListener_ implements FocusListener {
			private String text_;
			
			public void focusGained(FocusEvent event) {
				text_ = textField_.getText();
			}
			
			public void focusLost(FocusEvent event) {
				String text = textField_.getText();
				
				boolean cancelling = false;
				
				// The Cancel button is recognised by its localized label text.
				if (event.getOppositeComponent() instanceof JButton && 
						((JButton) event.getOppositeComponent()).getText().equals(Localizer.getString("Cancel"))) {
					cancelling = true;
				}

				// Because && binds tighter than ||, this commits when the text changed, or when a
				// typed edit is pending and focus did not go to Cancel, in either case only when
				// no error is showing. After cancelCellEditing, processLastEdit itself returns
				// early because the edit is marked processed.
				if ((!text.equals(text_) || !processedLastEdit_  && !cancelling) && !table_.errorDisplayed_) {
					processLastEdit();
				}
				
				stopCellEditing();
			}
		}
		
		
		/**
		 * Any typed key marks the edit unprocessed and clears the error flag, so the next Enter or
		 * focus loss validates the new text.
		 */
		private class KeyListener_ implements KeyListener {
			public void keyPressed(KeyEvent event) {}
			public void keyReleased(KeyEvent event) {}
			public void keyTyped(KeyEvent event) {
				processedLastEdit_ = false;
				table_.errorDisplayed_ = false;
			}
		}
		
		
		/**
		 * Enter in the text field commits unless an error message is being handled.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!table_.errorDisplayed_) {
				processLastEdit();
			}
		}
		
		
		/**
		 * Marks the edit processed after the base cancel, so a later focus loss finds nothing to
		 * commit and the abandoned text is not stored.
		 */
		public void cancelCellEditing() {
			super.cancelCellEditing();
			processedLastEdit_ = true;
			table_.errorDisplayed_ = false;
		}
	}

	/**
	 * TableCellEditor for the score column that forwards every call to a TextCellEditor. The
	 * delegate is created lazily, and most methods treat a missing delegate as a no-op or a
	 * default result.
	 */
	private class ValueRowEditor implements TableCellEditor {
		private MinPassScoresTable table_;
		private TextCellEditor editor_;
		
		
		ValueRowEditor(MinPassScoresTable table) {
			table_ = table;
		}
		
		
		public Component getTableCellEditorComponent(JTable table, Object value,
				boolean isSelected, int row, int column) {
			return editor_.getTableCellEditorComponent(table, value, isSelected, row, column);
		}
		
		
		public Object getCellEditorValue() {
			if (null != editor_) return editor_.getCellEditorValue();
			return null;
		}
		
		
		public boolean stopCellEditing() {
			if (null != editor_) return editor_.stopCellEditing();
			return true;
		}
		
		
		public void cancelCellEditing() {
			if (null != editor_) editor_.cancelCellEditing();
		}
		
		
		public boolean isCellEditable(EventObject anEvent) {
			selectEditor(anEvent);
			// Mouse-move events always count as editable. Other events go to the delegate, whose
			// click count of 1 starts editing on a single click.
			if (anEvent != null && anEvent instanceof MouseEvent 
					&& ((MouseEvent) anEvent).getID() == MouseEvent.MOUSE_MOVED) {
				return true;
			}
			return editor_.isCellEditable(anEvent);
		}
		
		
		public void addCellEditorListener(CellEditorListener l) {
			if (null != editor_) editor_.addCellEditorListener(l);
		}
		
		
		public void removeCellEditorListener(CellEditorListener l) {
			if (null != editor_) editor_.removeCellEditorListener(l);
		}
		
		
		/**
		 * Creates the delegate first when it does not exist, because the table may ask this before
		 * isCellEditable.
		 */
		public boolean shouldSelectCell(EventObject anEvent) {
			if (null == editor_) selectEditor(anEvent);
			return editor_.shouldSelectCell(anEvent);
		}
		
		
		/**
		 * The first call creates the delegate. Later calls commit any pending edit before a new
		 * edit starts. Exceptions are swallowed so the table's edit start goes on.
		 */
		private void selectEditor(EventObject anEvent) {
			try {
				if (editor_ == null) {
					editor_ = new TextCellEditor(table_);
				} else {
					editor_.processLastEdit();
				}
			} catch (Exception e) {
				// ignore
			}
		}
	}

	//----------------------------------------------------------------------
	// ctor -
	//----------------------------------------------------------------------
	protected AdvPatternFindSetup(Tool1 tool, SetupNotifier setupNotifier)
	{
		// The base class is built first. The setup panel built next creates all cards and ROIs, so
		// the card fields are set once this constructor returns.
		super(tool, setupNotifier);

		setupPanel_ = new AdvPatternFindSetupPanel(tool, setupNotifier);
	}

	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		// Declares what the display card lists: a Passed boolean as the success port, and two
		// polyline list ports. Passing contours get the passing color and failing contours the
		// failing color, each for both the pass and fail states.
		ToolSetupSupport.ToolOutputPort port = null;

		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort(true);

		port = toolOutput.addPort("Output Model Contours", DataType.kPolylineList,
			true, 3);
		port.setPassColor(ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.PASSING_ROI_COLOR);

		port = toolOutput.addPort("Failing Output Model Contours", DataType.kPolylineList,
			true, 3);
		port.setPassColor(ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor(ToolSetupSupport.FAILING_ROI_COLOR);

		return toolOutput;
	}

	//----------------------------------------------------------------------
	// enterToolSetup -
	//----------------------------------------------------------------------
	void enterToolSetup()
	{
		// Reads the saved chunk into a fresh ToolSetupChunk_ before any panel uses it. Without a
		// valid input image, both ordinals fall back to 0 and the train and search cards are
		// disabled.
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk(toolSetupChunk_);
		
		// no setup panel for invalid image input
		boolean validImage = isValidImageInPort();
		
		((AdvPatternFindSetupPanel)setupPanel_).enableRadioButtons(validImage);

		// The saved card and info ordinals are restored only for a valid image; otherwise the
		// general card opens.
		if (validImage) {
		((AdvPatternFindSetupPanel)setupPanel_).setSetupOrdinal( 
				toolSetupChunk_.getSetupOrdinal() );
		((BaseInfoPanel)infoPanel_).setInfoOrdinal(
			( (ToolSetupChunk_)toolSetupChunk_ ).getInfoOrdinal() );
		} else {
			((AdvPatternFindSetupPanel)setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
		}

		((AdvPatternFindSetupPanel)setupPanel_).initFindROI_ =
			((ToolSetupChunk_)toolSetupChunk_).getInitializeFindROI();
		// initFindROI_ is copied from the chunk before the base entry runs, so the search card
		// sees the pending default region when it is entered.
		super.enterToolSetup();

	}

	//----------------------------------------------------------------------
	// exitToolSetup -
	//----------------------------------------------------------------------
	void exitToolSetup()
	{
		// After the base exit and a restore of the model parameters, the current card and info
		// ordinals go into the chunk and the chunk is stored on the tool, so the next
		// enterToolSetup reopens the same cards.
		super.exitToolSetup();
		((ShapeFindTool)toolInstance_).restoreModelParameters();
		toolSetupChunk_.setSetupOrdinal(
			((AdvPatternFindSetupPanel)setupPanel_).getSetupOrdinal());
		( (ToolSetupChunk_)toolSetupChunk_ ).setInfoOrdinal(
			( (BaseInfoPanel)infoPanel_ ).getInfoOrdinal() );
		( (Tool1)toolInstance_ ).writeToolSetupChunk(toolSetupChunk_);
	}

	
	//----------------------------------------------------------------------
	// eventOccurred -
	//----------------------------------------------------------------------

	/**
	 * Override notifications of port updates and patch status changes to
	 *   detect update of the Train Shape List and Find Shape List ports.
	 *
	 */


	public void eventOccurred(SetupEvent event)
	{
		// Handles port events by event type. Types 1 and 2 react to the Input Image, Tool Origin
		// and Pattern Model List ports. Type 6 re-anchors the train and search shape lists to a
		// new origin. Type 0 for the Pattern Model List is marked handled without any action. Only
		// events not marked handled reach the base class.
		AdvPatternFindSetupPanel setupPanel =
			(AdvPatternFindSetupPanel)setupPanel_;

		boolean handled = false;

		switch (event.getType())
		{
		case 0:
			{
				String portName = (String)event.getData();
				if (portName.equals("Pattern Model List"))
				{
					handled = true;
				}
			}
			break;

		case 1:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					// A valid image re-enters the setup panel and enables the train and search
					// cards; an invalid one only disables them.
					boolean imageOK = isValidImageInPort();
					if (imageOK )
					{
						setupPanel .enterPanel();
						setupPanel .enableRadioButtons(true);
					}
					else
						setupPanel .enableRadioButtons(false);
					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					try
					{
						// Run errors are ignored here. The event still counts as handled, so the
						// base class does not react to it.
						toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();
					}
					catch(Exception ex)
					{
					}
					handled = true;
				}
				else if (portName.equals("Pattern Model List"))
				{
					try
					{
						((AdvPatternFindSetupPanel)setupPanel_).patternModelPatched(true);

						// The event source is cast to LinkPanel. Only when its isPatched_ is set
						// are the model parameters restored and the tool rerun before the train
						// ROIs are redrawn.
						LinkPanel destinationPanel = (LinkPanel)event.getSource();
						if (destinationPanel.isPatched_)
						{
							((ShapeFindTool)toolInstance_).restoreModelParameters();
							toolInstance_.run();
							trainPanel_.updateROIs(true);
						}

						handled = true;
					}
					catch(Exception ex)
					{
					}
				}
			}
			break;

		case 2:
			{
				String portName = (String)event.getData();
				if (portName.equals("Input Image"))
				{
					// For type 2 only an invalid image is acted on, by disabling the cards.
					// Re-enabling is left to type 1 and to imageChanged.
					if (!isValidImageInPort())
					{
						setupPanel.enableRadioButtons(false);
					}
					
					handled = true;
				}
				else if (portName.equals("Tool Origin"))
				{
					try
					{
						toolInstance_.run();
						setupPanel.imagePanel_.updateROIs();
					}
					catch(Exception ex)
					{
					}
					handled = true;
				}
				else if (portName.equals("Pattern Model List"))
				{
					try
					{
						((AdvPatternFindSetupPanel)setupPanel_).patternModelPatched(false);
						handled = true;
					}
					catch(Exception ex)
					{
					}
				}
			}
			break;


		case 6:
			{
				// find the port
				BaseImagePanel.PortROI	portROI;

				// The event data is the new origin. Each shape list whose port is unpatched and
				// non-empty is re-expressed relative to it and written back; patched ports keep
				// their linked values.
				WTOrigin	wtOrigin = (WTOrigin)event.getData();

				portROI = setupPanel.imagePanel_.getPortROI("Train Shape List");
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName() );
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if (!port.isPatched()) 
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if ((roi != null) && (roi.getShapeList().length() > 0))
						{
						roi.makeRelativeTo(wtOrigin);
						writeTrainROItoPort(roi);
						}
					}
				}


				portROI = setupPanel.imagePanel_.getPortROI("Find Shape List");
				if (portROI != null)
				{
					int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName() );
					Port1 port = (Port1)toolInstance_.getProperty(indexOfPort).getProperty();
					if (!port.isPatched()) 
					{
						ShapeListROI roi = (ShapeListROI)portROI.getROI();
						if ((roi != null) && (roi.getShapeList().length() > 0))
						{
							roi.makeRelativeTo(wtOrigin);
							writeSearchROItoPort(roi);
						}
					}
				}

				handled = true;
			}
			break;
		}

		if (!handled)
			super.eventOccurred(event);
	}

	//----------------------------------------------------------------------
	// writeTrainROItoPort -
	//----------------------------------------------------------------------
	boolean writeTrainROItoPort(ShapeListROI roi)
	{
		// Returns true only when a new value was written. A null ROI, a missing port, a value
		// equal to the current one or any exception gives false, and roiChanged then skips
		// rerunning the patches.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Train Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtList = roi.getShapeList();
					VTShapeList vtList = new VTShapeList(wtList);
					if (!port.getValue().equals(vtList))
						port.setValue(vtList);
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}
	
	//----------------------------------------------------------------------
	// writeTrainPolylineListtoPort -
	//----------------------------------------------------------------------
	boolean writeTrainPolylineListtoPort(PolylineListROI roi)
	{
		// Same contract as writeTrainROItoPort, for the polylines edited with the highlighter.
		// highlighterDone calls it before retraining from those contours.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Train Model Contours";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTPolylineList wtList = roi.getPolylineList();
					VTPolylineList vtList = new VTPolylineList(wtList);
					if (!port.getValue().equals(vtList))
						port.setValue(vtList);
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	//----------------------------------------------------------------------
	// writeRefOriginROItoPort -
	//----------------------------------------------------------------------
	boolean writeRefOriginROItoPort(OriginROI2 roi)
	{
		// Same contract as writeTrainROItoPort, for the origin ROI, writing its extents as a
		// VTOrigin.
		boolean success = true;

		try
		{
			if (roi != null)
			{
				String portName = "Model Reference Origin";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTOrigin wtOrigin = roi.getOriginExtents();
					VTOrigin vtOrigin = new VTOrigin(wtOrigin);
					if (!port.getValue().equals(vtOrigin))
						port.setValue(vtOrigin);
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}

	//----------------------------------------------------------------------
	// writeSearchROItoPort -
	//----------------------------------------------------------------------
	boolean writeSearchROItoPort(ShapeListROI roi)
	{
		boolean success = true;
		// Cleared on every call, so addedSearchROI_ describes only this write.
		addedSearchROI_ = false;

		try
		{
			if (roi != null)
			{
				String portName = "Find Shape List";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTShapeList wtList = roi.getShapeList();
					VTShapeList vtList = new VTShapeList(wtList);
					VTShapeList oldList = (VTShapeList)port.getValue(); 
					if (!oldList.equals(vtList))
					{
						// Example: going from one search region to two sets the flag. Moving,
						// resizing or deleting a region leaves it false.
						if (oldList.getListCount() < vtList.getListCount())
							addedSearchROI_ = true;	// the list grew by an ROI

						port.setValue(vtList);
					}
					else
						success = false;
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch (Exception e)
		{
			success = false;
		}

		return success;
	}
	
	public void floatableOpened()
	{
		// Moves the model list into the shared floating window and puts a message panel of the
		// same size in its place, so the card's layout does not jump.
		floatingViewer_ = true;
		
		ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpinup.png"));
		floatButton_.setIcon(icon);
		floatButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Pin_Models_TT"));

		Dimension viewDim = modelsPanel_. shapeFindModelPanel_.getSize();

		modelsPanel_.shapeFindModelHolderPanel_.remove(modelsPanel_.shapeFindModelPanel_);
		modelsPanel_.shapeFindModelHolderPanel_.add(modelsPanel_.floatingViewerMsgPanel_);

		// Give the message panel the same size as the model panel it replaces.
		modelsPanel_.floatingViewerMsgPanel_.setPreferredSize(viewDim);

		modelsPanel_.validate();
		modelsPanel_.repaint();

		FloatablePanel floatable = FloatablePanel.getInstance();
		floatable.setTitle(Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Models_Floating"));
		// The floating window opens with the model list at a requested size of 500 by 400.
		floatable.addPanel(this, modelsPanel_.shapeFindModelPanel_, new Dimension(500, 400));

		Dimension	dim = floatable.getSize();
		// First float only. The width is compared with the models card width plus 20 but set from
		// the model list inside it plus 20; the height likewise uses 40. The window is resized
		// only when either value changed.
		if (!floated_)
		{
			boolean	modified = false;
			if (dim.width < modelsPanel_.getWidth() + 20)
			{
				dim.width = modelsPanel_.shapeFindModelPanel_.getWidth() + 20;
				modified = true;
			}
			if (dim.height < modelsPanel_.getHeight() + 40)
			{
				dim.height = modelsPanel_.shapeFindModelPanel_.getHeight() + 40;
				modified = true;
			}
			if (modified)
			{
				floatable.setSize(dim);
			}
			floated_ = true;
		}
	}

	public void floatableClosing()
	{
		// Returns the model list from the floating window to its holder panel and restores the
		// float icon and tooltip.
		floatingViewer_ = false;

		ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
		floatButton_.setIcon(icon);
		floatButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Float_Models_TT"));
	
		modelsPanel_.shapeFindModelHolderPanel_.remove(modelsPanel_.floatingViewerMsgPanel_);
		modelsPanel_.shapeFindModelHolderPanel_.add(modelsPanel_.shapeFindModelPanel_);

		modelsPanel_.validate();
		modelsPanel_.repaint();
	}
	
	//----------------------------------------------------------------------
	// shapeFindModelSelected -
	//----------------------------------------------------------------------
	public void shapeFindModelSelected(ShapeFindModelEvent event)
	{
		// Shows the selected model's thumbnail in the model image panel, or clears it when the
		// list reports no selection with an index below 0. The list index is used directly as the
		// slot in trainPanel_.patternModelList_.
		int selectedModel = modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex();

		if (selectedModel >= 0)
		{
			modelImagePanel_.updateImage(trainPanel_.patternModelList_[selectedModel].getThumbnail());
		}
		else
		{
			modelImagePanel_.updateImage(null);
		}
		modelImagePanel_.validate();
		modelImagePanel_.repaint();
	}

	//----------------------------------------------------------------------
	// shapeFindModelEdited -
	//----------------------------------------------------------------------
	public void shapeFindModelEdited(ShapeFindModelEvent event)
	{
	}

	//----------------------------------------------------------------------
	// shapeFindModelDelete -
	//----------------------------------------------------------------------
	public void shapeFindModelDelete(ShapeFindModelEvent event)
	{
		// Points the Selected Model port at the list's selected index and lets the tool delete the
		// selected models. The list and thumbnail are then redrawn from the new selection. Errors
		// are shown without rethrowing.
		try
		{
			int comboIndex = trainPanel_.modelIndexCombo_.getSelectedIndex();
			int index = modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex();

			String portName = "Selected Model";
			PropertyReference propRef = toolInstance_.getProperty(portName);
			if (propRef != null)
			{
				Port1 port = (Port1)propRef.getProperty();
				VTInteger vtIndex = (VTInteger)port.getValue();
				WTInteger wtIndex = (WTInteger)vtIndex.getAsWTBase();
				wtIndex.setVal(index);
				vtIndex = new VTInteger(wtIndex);
				port.setValue(vtIndex);

				((ShapeFindTool)toolInstance_).deleteSelectedModels();
				modelsPanel_.shapeFindModelPanel_.refresh();
				if(modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex() >= 0)
					modelImagePanel_.updateImage(
					trainPanel_.patternModelList_[modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex()].getThumbnail());
				else
					modelImagePanel_.updateImage(null);
				modelImagePanel_.validate();
				modelImagePanel_.repaint();

			}
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}

	}

	//----------------------------------------------------------------------
	// shapeFindModelDeleteAll -
	//----------------------------------------------------------------------
	public void shapeFindModelDeleteAll(ShapeFindModelEvent event)
	{
		// Deletes every model through the tool, refreshes the list and clears the thumbnail. Any
		// failure is shown as an error message.
		try
		{
			((ShapeFindTool)toolInstance_).deleteAllModels();
			modelsPanel_.shapeFindModelPanel_.refresh();
			modelImagePanel_.updateImage(null);
			modelImagePanel_.validate();
			modelImagePanel_.repaint();
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}
		
	}

	//----------------------------------------------------------------------
	// shapeFindModelRename -
	//----------------------------------------------------------------------
	public void shapeFindModelRename(ShapeFindModelEvent event)
	{
		// Select the renamed model, rename it, then restore the model
		// selected in the train panel's combo box.
		try
		{
			// The event source is the list entry that was renamed. Its list index tells which
			// model the Model Rename Port write must address.
			int comboIndex = trainPanel_.modelIndexCombo_.getSelectedIndex();
			ShapeFindModelPanel.ShapeFindModelPanel_ panel = (ShapeFindModelPanel.ShapeFindModelPanel_)event.getSource();
			int index = panel.getListIndex();
			
			String portName = "Selected Model";
			PropertyReference propRef = toolInstance_.getProperty(portName);
			if (propRef != null)
			{
				Port1 port = (Port1)propRef.getProperty();
				VTInteger vtIndex = (VTInteger)port.getValue();
				WTInteger wtIndex = (WTInteger)vtIndex.getAsWTBase();
				wtIndex.setVal(index);
				vtIndex = new VTInteger(wtIndex);
				port.setValue(vtIndex);

				// setModelName writes while Selected Model points at the renamed entry. The port
				// is then set back to the combo's index before the run, so the train card keeps
				// its own selection.
				String newName = panel.getModelName();
				trainPanel_.setModelName(newName);
				wtIndex.setVal(comboIndex);
				vtIndex = new VTInteger(wtIndex);
				port.setValue(vtIndex);

				toolInstance_.run();
				modelsPanel_.shapeFindModelPanel_.refresh();
				if(modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex() >= 0)
					modelImagePanel_.updateImage(
							trainPanel_.patternModelList_[modelsPanel_.shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex()].getThumbnail());
				else
					modelImagePanel_.updateImage(null);
				modelImagePanel_.validate();
				modelImagePanel_.repaint();

			}
		}
		catch (Exception ex)
		{
			setupPanel_.displayErrorMessage(ex.getMessage());
		}
	}

	
	/**
	 * Factory used by code outside this class to get model button panels bound to this setup's
	 * pass/fail card.
	 */
	public ModelButtonPanel_ createModelButtonPanel()
	{
		return new ModelButtonPanel_();
	}

	//----------------------------------------------------------------------
	// getFrame -
	//----------------------------------------------------------------------
	private static JFrame getFrame(Component c)
	{
		// Walks up the parent chain and returns the first JFrame found, or null when the chain
		// ends without one. The pass score dialog uses the result as its owner.
		JFrame frame = null;
		while(c != null)
		{
			if(c instanceof JFrame)
			{
				frame = (JFrame)c;
				return frame;
			}
			else
			{
				c = c.getParent();
				if(c == null)
					return null;
			}
		}
		
		return null;
	}

	//----------------------------------------------------------------------
	// AdvPatternFindSetupPanel -
	//----------------------------------------------------------------------
	/**Pattern Find setup panel. */
	public class AdvPatternFindSetupPanel extends BaseSetupPanel
	{
    /**
     * Label for the General radio button
     */
	 	private String generalRadioButtonLabel_ = 
	 		"Tool_Setup_GeneralRB_Non_Numbered_Label";
    /**
     * Label for the Train ROI radio button
     */
	  	String roiButtonLabel_ = "Tool_Setup_Train_ROI_RB_Label";
    /**
     * Label for the Models radio button
     */
	 	String modelsButtonLabel_ = "Pattern_Find_Setup_ModelsRB_Label";
    /**
     * Label for the Search radio button
     */
	 	String passFailButtonLabel_ = "Pattern_Find_Setup_SearchRB_Label";
	 	
		/**
		 * Copied from the chunk on entry. While true, the next PatternFindPassFailPanel.updateROIs
		 * call with bShow set creates the default search region and clears it.
		 */
		boolean initFindROI_ =false;
		
		/**
		 * True while highlightAllContours highlights polylines itself, so the roiHighlighted
		 * callbacks those highlights cause do not start another pass.
		 */
		private boolean		highlighting_;

	    /**
	     * Moves the contour selection to the next or previous match. The match range containing
	     * preTabSelectedIndex_ is found first. Forward selects the last polyline of the next match
	     * and backward the first polyline of the previous one, wrapping at both ends. Example:
	     * ranges 0-2, 3-5 and 6-8. Tabbing forward from polyline 4 selects match 2 and polyline 8;
	     * backward from polyline 1 wraps to match 2 and polyline 6. Nothing changes when no range
	     * contains the index.
	     */
	    private void processTabKey(boolean forward)
	    {
	        boolean passingContours = true;
	        WTRange1D [] indexRanges = passFailPanel_.modelIndexRangesPassing_;
	        // The active list counts as failing when its color equals the selected failing color;
	        // otherwise the passing ranges are used.
	        if (imagePanel_.getROIEditor().getActiveListROI().getColor() ==
	            SELECTED_FAILING_MODEL_COLOR)
	        {
	            passingContours = false;
	            indexRanges = passFailPanel_.modelIndexRangesFailing_;
	        }
	        int selectedModel = -1;
	        boolean found = false;
	        for(int i=0; i <  indexRanges.length; i++)
	        {
	            WTRange1D wtRange = indexRanges[i];
	            if ((passFailPanel_.preTabSelectedIndex_  >= wtRange.getStart()) &&
				     (passFailPanel_.preTabSelectedIndex_ <= wtRange.getEnd()) )
	            {
	                if (forward == true)
	                {
	                    selectedModel = i+1;
	                }
	                else
	                {
	                    selectedModel = i-1;
	                }
	                found = true;
	                break;
	            }
	        }

	        if (found)
	        {
	            int selectedIndex = 0;
	            if (forward)
	            {
	                if (selectedModel >= indexRanges.length)
	                {
	                    selectedModel = 0;
	                }
	                selectedIndex = (int)indexRanges[selectedModel].getEnd();
	            }
	            else
	            {
	                if (selectedModel < 0)
	                {
	                    selectedModel = indexRanges.length -1;
	                }
	                selectedIndex = (int)indexRanges[selectedModel].getStart();
	            }
	            // tabbingContours_ makes roiSelected and listROISelectStatusChange ignore the
	            // selection set below. The actuals are read here directly.
	            passFailPanel_.tabbingContours_ = true;
	            if (passingContours)
	            {
	                passFailPanel_.selectedPassingIndex_ = selectedIndex;
	                passFailPanel_.readPassingActuals();
	            }
	            else
	            {
	                passFailPanel_.selectedFailingIndex_ = selectedIndex;
	                passFailPanel_.readFailingActuals();
	            }
	            imagePanel_.getROIEditor().getActiveListROI().getROIs(0)[selectedIndex].setSelected(true);
	            passFailPanel_.tabbingContours_ = false;
	        }
	    }

	    /**
	     * Locks the ROI editor onto the first list with content, in the order passing contours,
	     * failing contours, then the search region. Each switch unlocks, sets the list and locks
	     * again, the pattern this file uses wherever the active list changes.
	     */
	    private void updateActiveList()
	    {
	        ListROI findROI = (ListROI) setupPanel_.imagePanel_.
	            getPortROI("Find Shape List").getROI();
	        ListROI passingROI = (ListROI) setupPanel_.imagePanel_.
	            getPortROI("Output Model Contours").getROI();
	        ListROI failingROI = (ListROI) setupPanel_.imagePanel_.
	            getPortROI("Failing Output Model Contours").getROI();

	        if (passingROI.getCount(1) > 0)
	        {
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(passingROI);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	        }
	        else if (failingROI.getCount(1) > 0)
	        {
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(failingROI);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	        }
	        else
	        {
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(findROI);
	            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	        }
	    }

		/**
		 * Finds the index of the given polyline in the port's list and the match range containing
		 * it, then highlights every polyline of that match, so pointing at one contour shows the
		 * whole match. Returns true whenever the polyline is in the list, even if no range
		 * contains it, and false when the list is missing.
		 */
		private boolean highlightAllContours(PolylineROI roi, String port, WTRange1D []ranges)
		{
		    boolean found = false;
		    PolylineListROI polyListROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI(port);
		    if (polyListROI != null)
		    {
		        // Get the index of the highlighted model
		        int highlitedIndex = polyListROI.indexOfROI(roi);
		        if (highlitedIndex >= 0)
		        {
		            for(int i=0; i <  ranges.length; i++)
		            {
		                WTRange1D wtRange = ranges[i];
		                 if ((highlitedIndex  >= wtRange.getStart()) &&
		                     (highlitedIndex <= wtRange.getEnd()) )
		                {
		                    highlighting_ = true;
		                    for(int m = (int)wtRange.getStart(); m <= (int)wtRange.getEnd(); m++)
		                    {
		                        polyListROI.highlightPolyline(m, imagePanel_.getROIEditor().getDisplayCanvas());
		                    }
		                    highlighting_ = false;
		                }
		            }
		            found = true;
		        }
		    }
		    return found;
		}

	    /**
	     * Enables or disables the train and search cards together; the general, models and display
	     * cards stay as they are.
	     */
	    protected void enableRadioButtons(boolean state)
	    {
	        cardPanel_.enablePanel(roiButtonLabel_, state);
	        cardPanel_.enablePanel(passFailButtonLabel_, state);
	    }
    /**
     * ROI port names shown during setup, with their display colors.
     */
		private Hashtable<String, Color> setupROIs_ = new Hashtable<String, Color>();

    /**
     * On the event queue, decrements the wait count. Once it drops below 1 it is clamped to 0. If
     * the wait cursor is showing, the cursor saved by createPleaseWaitPrompt comes back, or the
     * default cursor when the saved one was itself a wait cursor. Example: two create calls and
     * two remove calls restore the cursor only on the second remove.
     */
    protected void removePleaseWaitPrompt()
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          waitRequestCount_--;
          if (waitRequestCount_ < 1)
          {
            waitRequestCount_ = 0;
            Cursor currentCursor = getCursor();
            if (currentCursor.getType() == Cursor.WAIT_CURSOR)
            {
              if (noWaitCursorPrompt_.getType() != Cursor.WAIT_CURSOR)
              {
                setCursor(noWaitCursorPrompt_);
              }
              else
              {
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
              }
            }
          }
        }
      });
    }

    /**
     * Invoked when the model is changed in some way.
     */
    public void patternModelPatched(boolean forceReload)
    {
      // Re-entering the train card reloads its controls, thumbnails and ROIs from the changed
      // model list.
      trainPanel_.enterCardPanel();
    }

    /**
     * Invoked when this panel is first opened.
     */
    public void enterPanel()
    {
      // Starts with the default cursor so the wait prompt saves a normal cursor, then enters the
      // base panel and all cards. With no valid image it redraws ROIs, disables the train and
      // search cards and switches to the general card.
      setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
      ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
      super.enterPanel();
      cardPanel_.enterPanel();

      showImageValues();

      boolean imageOK = AdvPatternFindSetup.this.isValidImageInPort();
      if (!imageOK)
      {
        setupPanel_.imagePanel_.updateROIs();
        enableRadioButtons(false);
        cardPanel_.doClick(generalRadioButtonLabel_);
      }
      else
      {
        enableRadioButtons(true);
      }

      ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();

    }

    /**
     * Invoked when this panel is exited.
     */
    public void exitPanel()
    {
      // Releases and clears the editor's active list so no ROI editing carries over. The cards are
      // then left and any focused pass/fail field is committed through exitCleanup before
      // notification 4 is fired.
      super.exitPanel();
      // Force executed path to be unlocked, just in case.
      imagePanel_.roiEditor_.setActiveListROILocked(false);
      // Uninstall the ShapeList from the ROI Editor
      imagePanel_.roiEditor_.setActiveListROI(null);
      cardPanel_.exitPanel();
      passFailPanel_.exitCleanup();
      setupNotifier_.fireNotification(4, this);
    }

    /**
     * Invoked when the image changes on a running display.
     *
     * @param toolExecutionState The execution state of the tool.
     */
    public void imageChanged(int toolExecutionState)
    {
      // While ordinal 1 is showing, only the cards are told about the new image. Otherwise a valid
      // image is loaded into the image panel and the train, models and search cards are
      // re-enabled. An invalid image disables those cards and returns to the general card. The
      // wait prompt brackets both paths.
      super.imageChanged(toolExecutionState);
      // cause this window to be set up for the new ROI's
      // but only if the image is NOT invalid
      ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
      if (cardPanel_.getSelectedOrdinal() != 1)
      {
        boolean imageOK = AdvPatternFindSetup.this.isValidImageInPort();
        if (imageOK)
        {
          // Reading or showing the image may throw; the error is dropped and the cards are still
          // told about the new image.
          try
          {
            // read the input image
            String imagePortName = "Input Image";
            PropertyReference imagePropRef =
              toolInstance_.getProperty(imagePortName);
            Port1 imagePort = (Port1) imagePropRef.getProperty();
            VTImage vtImage = (VTImage) imagePort.getValue();
            WTImage wtImage = (WTImage) vtImage.getAsWTBase();
            // update the roi edit panel...
            imagePanel_.updateImage(wtImage);
            cardPanel_.enablePanel(roiButtonLabel_, true);
            cardPanel_.enablePanel(modelsButtonLabel_, true);
            cardPanel_.enablePanel(passFailButtonLabel_, true);
            imagePanel_.updateROIs();
          }
          catch (Exception ex)
          {
          } // catch (Exception ex)

          cardPanel_.imageChanged(toolExecutionState);
        } // if image is valid
        else
        {
          cardPanel_.enablePanel(roiButtonLabel_, false);
          cardPanel_.enablePanel(modelsButtonLabel_, false);
          cardPanel_.enablePanel(passFailButtonLabel_, false);
          cardPanel_.doClick(generalRadioButtonLabel_);
        }
      } // if selected ordinal is not 1
      else
      {
        cardPanel_.imageChanged(toolExecutionState);
      }
      ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
    } // public void imageChanged(int toolExecutionState)

    /**
     * Sets the tool instance on this panel, the model image panel
     * and the card panel.
     */
    protected void setToolInstance(Runnable1 toolInstance1)
    {
      // Passes the new tool instance to the model image panel and to every card, so each card's
      // bound controls follow the same tool.
      super.setToolInstance(toolInstance1);
      modelImagePanel_.setToolInstance(toolInstance1);
      cardPanel_.setToolInstance(toolInstance1);
    }

    // Returns true if the tool origin is not at zero position and angle.
    public boolean showToolOriginValue()
    {
      // Example: an origin at (0, 0) with angle 0 gives false, so the origin marker stays hidden;
      // (0, 5), or any nonzero angle, gives true. A port error is shown and false is returned.
      boolean showToolOrigin = false;
      try
      {
        String originPortName = "Tool Origin";
        PropertyReference originPropRef = toolInstance_.getProperty(
          originPortName);
        if (originPropRef != null)
        {
          Port1 originPort = (Port1) originPropRef.getProperty();
          VTOrigin vtOrigin = (VTOrigin) originPort.getValue();
          WTOrigin wtOrigin = (WTOrigin) vtOrigin.getAsWTBase();
          if (wtOrigin.getPoint().getX() != 0 ||
              wtOrigin.getPoint().getY() != 0 ||
              wtOrigin.getAngle() != 0)
          {
            showToolOrigin = true;
          }
        } // if originPropRef is not null
      } // try
      catch (Exception ex)
      {
        displayErrorMessage(ex.getMessage());
      }
      return showToolOrigin;
    } // public boolean showToolOriginValue()

    /**
     * Create the ROIs to show all the necessary info for setup.
     */
    private void createROIs()
    {
      // Registers the port ROIs on the image panel with their colors and records each name and
      // color in setupROIs_ for the display card. Two non-port ROIs, TrainShapeROI and
      // ModelContoursROI, are created here and later filled by PatternFindTrainPanel.updateROIs.
      imagePanel_.addROIPortName("Tool Origin", false, Color.RED);
      setupROIs_.put("Tool Origin", Color.RED);
      //  Shape list for the outline of the training shape
      ShapeListROI trainROI = new ShapeListROI();
      trainROI.setName("TrainShapeROI");
      trainROI.setColor(modelTrainShapeColor_);
      trainROI.setMovable(false);
      trainROI.setSelectable(false);
      trainROI.setVisible(false);
      imagePanel_.showNonPortROI(trainROI);
      // Train shape list port
      imagePanel_.addROIPortName("Train Shape List", true, Color.ORANGE);
      setupROIs_.put("Train Shape List", Color.ORANGE);
      BaseImagePanel.PortROI portROI = imagePanel_.getPortROI("Train Shape List");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_TrainRB_Tooltip"));
      }

      //  Polylines for the model contours
      PolylineListROI modelContoursROI = new PolylineListROI();
      modelContoursROI.setName("ModelContoursROI");
      modelContoursROI.setColor(Color.MAGENTA);
      modelContoursROI.setMovable(false);
      modelContoursROI.setSelectable(true);
      modelContoursROI.setVisible(true);
      imagePanel_.showNonPortROI(modelContoursROI);

      // Preview model points
      imagePanel_.addROIPortName("Preview Model Points", true, Color.BLUE);
      setupROIs_.put("Preview Model Points", Color.BLUE);

      // Passing output model contours
      imagePanel_.addROIPortName("Output Model Contours", true, DISPLAY_VALUE_ROI_PASS_COLOR);
      setupROIs_.put("Output Model Contours", DISPLAY_VALUE_ROI_PASS_COLOR);
      portROI = imagePanel_.getPortROI("Output Model Contours");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Points_TT"));
      }
      // Failing output model contours
      imagePanel_.addROIPortName("Failing Output Model Contours", true, DISPLAY_VALUE_FAIL_COLOR);
      setupROIs_.put("Failing Output Model Contours", DISPLAY_VALUE_FAIL_COLOR);
      portROI = imagePanel_.getPortROI("Failing Output Model Contours");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Points_TT"));
      }

      // Search region
      imagePanel_.addROIPortName("Find Shape List", true, Color.CYAN);
      setupROIs_.put("Find Shape List", Color.CYAN);
      portROI = imagePanel_.getPortROI("Find Shape List");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_Search_ROI_Tooltip"));
      }

      imagePanel_.addROIPortName("Model Reference Origin", false, Color.CYAN);
      setupROIs_.put("Model Reference Origin", Color.CYAN);
      portROI = imagePanel_.getPortROI("Model Reference Origin");
      if (portROI != null)
      {
        portROI.setToolTipText(Localizer.getString("Pattern_Find_Setup_Model_Ref_Origin_Tooltip"));
      }
    } // private void createROIs()

    /**
     * Set the setup card ordinal to the top card on the card stack.
     */
    void setSetupOrdinal(int ordinal)
    {
      // Shows the card with this ordinal; the ordinals follow the order in which createPanels adds
      // the cards.
      cardPanel_.setTopCard(ordinal);
    }

    /**
     * Get the setup card ordinal of the top card on the card stack.
     *
     * @return The ordinal.
     */
    int getSetupOrdinal()
    {
      return cardPanel_.getSelectedOrdinal();
    }

    protected void addPanelLowerHalf()
    {
      // Places the card panel in the lower half of the split pane and wraps its owner in a scroll
      // pane whose viewport matches the owner's background.
      lowerHalfOwner_ = new JPanel(new BorderLayout());
      createLowerHalfPanel();
      lowerHalf_.setBorder(new EmptyBorder(5, 5, 5, 0));
      lowerHalf_.setLayout(new BorderLayout());
      lowerHalf_.add(cardPanel_, BorderLayout.CENTER);
      cardPanel_.setBorder(new EmptyBorder(0, 2, 5, 5));
      splitPane_.setTopComponent(upperHalf_);
      bottomScrollPane_ = new JScrollPane(lowerHalfOwner_);
      bottomScrollPane_.getViewport().setBackground(lowerHalfOwner_.getBackground());
      splitPane_.setBottomComponent(bottomScrollPane_);
    }

		PatternFindDisplayPanel displayPanel_;

		/**
		 * Builds the info panel and a separate model image panel for the models card. It then
		 * builds the main image panel, whose overridden ROI callbacks decide which list ROI the
		 * editor edits. The five cards are added last, in the ordinal order general, train,
		 * models, search and display.
		 */
		private void createPanels()
		{
			AdvPatternFindSetup.this.infoPanel_ = new InfoPanel(toolInstance_,  setupNotifier_, 
                "Adv_Pattern_Find_Setup_Information", "images/AdvPatternFindInfo.png", 
                "Adv_Pattern_Find_Setup_Info_Note_Text", "images/advPatternFindRotations.png");
		    modelImagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_);
            modelImagePanel_.roiEditor_.setImageNameVisible(true);
            modelImagePanel_.setPreferredSize(new Dimension(436, 321));
            imagePanel_ = new BaseImagePanel(toolInstance_, setupNotifier_)
            {
			    
                @Override
                protected void nonPortListROISelectStatusChange(BaseROI roi)
                {
                    // When a polyline list other than the active one changes selection, editing is
                    // released if the train shape list is selected and non-empty; otherwise the
                    // polyline list becomes the locked active list.
                    if (roi instanceof PolylineListROI) 
                    {
                        try 
                        {
                            if (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() == null || 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals((ListROI)roi)) 
                            {
                                PortROI portTrainShapeROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                if (portTrainShapeROI.getROI().isSelected() &&
                                    ((ListROI)portTrainShapeROI.getROI()).getROIs(0).length != 0) 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)null);
                                }
                                else 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)roi);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                                }
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                }
                
                @Override
                protected void nonPortROISelected(BaseROI roi)
                {
                    // Same hand-off as nonPortListROISelectStatusChange. Selecting a TextROI, the
                    // model label, instead sets selectingTextROI_ so the following callbacks skip
                    // their contour handling.
                    if (roi instanceof PolylineListROI) 
                    {
                        try 
                        {
                            if (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() == null || 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals((ListROI)roi)) 
                            {
                                PortROI portTrainShapeROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                if (portTrainShapeROI.getROI().isSelected() &&
                                    ((ListROI)portTrainShapeROI.getROI()).getROIs(0).length != 0) 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)null);
                                }
                                else 
                                {
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)roi);
                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                                }
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                    else if (roi instanceof TextROI) 
                    {
                        selectingTextROI_ = true;
                    }
                }
                
                @Override
                protected void listROISet(PortROI portROI, ListROI activeListROI) 
                {
                    // On ordinal 1 (the train card), when the active list was cleared, editing
                    // falls back to the train shape list. This happens if neither it nor the model
                    // contours are selected, or if it is selected but empty.
                    if (activeListROI == null && setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    {
                        PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                        PolylineListROI modelContoursROI = (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                        if (!portTrainROI.getROI().isSelected() && !modelContoursROI.isSelected()) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                        else if (portTrainROI.getROI().isSelected() &&
                            ((ListROI)portTrainROI.getROI()).getROIs(0).length == 0) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                    }
                }

                @Override
                protected void nonPortListROISet(BaseROI roi, ListROI activeListROI) 
                {
                    // Same fallback as listROISet, for when a non-port list was just set.
                    if (activeListROI == null && setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    {
                        PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                        PolylineListROI modelContoursROI = (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                        if (!portTrainROI.getROI().isSelected() && !modelContoursROI.isSelected()) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                        else if (portTrainROI.getROI().isSelected() &&
                            ((ListROI)portTrainROI.getROI()).getROIs(0).length == 0) 
                        {
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                        }                  
                    }
                }
                
                @Override
                protected void highlighterDone(PortROI portROI, BaseROI roi, boolean changeProcessed)
                {
                    // After a processed highlighter edit, the edited polylines are written to
                    // Train Model Contours and the tool retrains from them. The train ROIs are
                    // redrawn even when retraining failed.
                    if (roi != null && changeProcessed) 
                    {
                        try 
                        {
                            writeTrainPolylineListtoPort((PolylineListROI)roi);
                            ((ShapeFindTool)toolInstance_).retrainFromContours();
                        } catch (Exception e) {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                        trainPanel_.updateROIs(true);
                    }
                }
                
				@Override
                protected void roiSelected(PortROI portROI)
                {
					// On the train card, selecting the train shape list makes it the locked active
					// list unless the model contours are selected, in which case editing is
					// released.
					if (setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
					{ // Train panel.
					    if (portROI.getPortName().equals("Train Shape List"))
					    {
	                        try 
	                        {
	                            if (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() == null || 
	                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals((ListROI)portROI.getROI())) 
	                            {
	                                PolylineListROI modelContoursROI = 
	                                    (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
	                                if (!modelContoursROI.isSelected()) 
	                                {
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portROI.getROI());
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
	                                }
	                                else 
	                                {
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
	                                    setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)null);
	                                }
	                            }
	                        } 
	                        catch (Exception e) 
	                        {
	                            setupPanel_.displayErrorMessage(e.getMessage());
	                        }
					    }
					}
				    else if (!selectingTextROI_)
					{
                        // On the search card, selecting a passing or failing contour clears the
                        // other kind's display, records the selected polyline index and reads that
                        // match's actuals. Selecting the search region only re-picks the active
                        // list. Passing selections are ignored while tab navigation sets its own
                        // selection.
                        if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3)
                        { // Search Panel.
                            if (portROI.getROI().isSelected() &&
                                !passFailPanel_.tabbingContours_ &&
                                portROI.getPortName().equals("Output Model Contours"))
                            {
                                try
                                {
                                    updateActiveList();
                                    passFailPanel_.unselectFailingModelDisplayPoints();
                                    passFailPanel_.selectedPassingIndex_ = ((PolylineListROI)portROI.getROI()).getIndexLastSelected();
                                    passFailPanel_.readPassingActuals();
                                }
                                catch (Exception e)
                                {
                                    setupPanel_.displayErrorMessage(e.getMessage());
                                }
                            }
                            else if (portROI.getROI().isSelected() &&
                                portROI.getPortName().equals("Failing Output Model Contours"))
                            {
                                try
                                {
                                    updateActiveList();
                                    passFailPanel_.unselectPassingModelDisplayPoints();
                                    passFailPanel_.selectedFailingIndex_ = ((PolylineListROI)portROI.getROI()).getIndexLastSelected();
                                    passFailPanel_.readFailingActuals();
                                }
                                catch (Exception e)
                                {
                                    setupPanel_.displayErrorMessage(e.getMessage());
                                }
                            }
                            else if (portROI.getROI().isSelected() &&
                                     portROI.getPortName().equals("Find Shape List"))
                            {
                                updateActiveList();
                            }
                        }
					}
					// Cleared on every call, so a label selection skips only the contour handling
					// of the callback that follows it.
					selectingTextROI_ = false;
                }
                
                @Override
                protected void nonPortROIUnselected(BaseROI roi)
                {
                    // On the train card, the train shape list becomes the locked active list again
                    // in two cases. The first is when the contours are not selected and either
                    // highlighter mode is off or some other list is active. The second is when the
                    // unselected ROI is the contours themselves and highlighter mode is off.
                    if (setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    { // Train panel.
                        try 
                        {
                            PolylineListROI modelContoursROI = 
                                (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                            if ((!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() &&
                                 !modelContoursROI.isSelected()) || 
                               (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() != null && 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals(modelContoursROI)) &&
                                !modelContoursROI.isSelected()) 
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                            else if (!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() && 
                                     roi.equals(modelContoursROI))
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                    else if (roi instanceof TextROI) {
                        selectingTextROI_ = false;
                    }
                }

                @Override
                protected void roiUnselected(PortROI portROI)
                {
                    // Same train-card hand-off as nonPortROIUnselected. On the search card,
                    // unselecting the search region re-picks the active list unless a label
                    // selection is in progress.
                    if (setupPanel_.cardPanel_.getSelectedOrdinal() == 1) 
                    { // Train panel.
                        try 
                        {
                            PolylineListROI modelContoursROI = 
                                (PolylineListROI)setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
                            if ((!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() &&
                                !modelContoursROI.isSelected()) || 
                               (setupPanel_.imagePanel_.roiEditor_.getActiveListROI() != null && 
                                !setupPanel_.imagePanel_.roiEditor_.getActiveListROI().equals(modelContoursROI)) &&
                                !modelContoursROI.isSelected()) 
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                            else if (!setupPanel_.imagePanel_.roiEditor_.getDisplayCanvas().isHighlighterMode() && 
                                     portROI.getROI().equals(modelContoursROI))
                            {
                                PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI)portTrainROI.getROI());
                                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                            }
                        } 
                        catch (Exception e) 
                        {
                            setupPanel_.displayErrorMessage(e.getMessage());
                        }
                    }
                    else if (!selectingTextROI_)
                    {
                        if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3 && 
                            portROI.getPortName().equals("Find Shape List")) 
                        {
                            try 
                            {
                                updateActiveList(); 
							} 
							catch (Exception e) 
							{
                                setupPanel_.displayErrorMessage(e.getMessage());
							}
						}
                    }
                }
                
                @Override
                protected void listROISelectStatusChange(PortROI portROI, int indexSelected) 
                {
                    // Skipped while the label is selected, during tab navigation and while a tab
                    // key is pending, so selections the code makes itself are not handled twice.
                    // On the search card it records the selected index of the passing or failing
                    // list and reads that match's actuals.
                    if (!selectingTextROI_ && !passFailPanel_.tabbingContours_ && !passFailPanel_.processTabKey_) 
                    {
                        if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3)
                        { // Search Panel.
                            if (portROI.getPortName().equals("Output Model Contours")) 
                            {
                                updateActiveList();                            
                                if (portROI.getROI().isSelected()) 
                                {
                                    try 
                                    {
                                        passFailPanel_.unselectFailingModelDisplayPoints();
                                        passFailPanel_.selectedPassingIndex_ = indexSelected;
                                        passFailPanel_.readPassingActuals();
                                    } 
                                    catch (Exception e) 
                                    {
                                        setupPanel_.displayErrorMessage(e.getMessage());
                                    }
                                }
                            }
                            else if (portROI.getPortName().equals("Failing Output Model Contours")) 
                            {
                                updateActiveList();                            
                                if (portROI.getROI().isSelected()) 
                                {
                                    try 
                                    {
                                        passFailPanel_.unselectPassingModelDisplayPoints();
                                        passFailPanel_.selectedFailingIndex_ = indexSelected;
                                        passFailPanel_.readFailingActuals();
                                    } 
                                    catch (Exception e) 
                                    {
                                        setupPanel_.displayErrorMessage(e.getMessage());
                                    }                                            
                                }
                            }
                            else if (portROI.getROI().isSelected() &&
                                     portROI.getPortName().equals("Find Shape List"))
                            {
                                updateActiveList();
                            }
                        }
                    }
                }

                @Override
                protected void roiHighlighted(BaseROI roi)
                {
                    // Passing ranges are tried first. The failing ranges are used only when the
                    // polyline is not in the passing list.
                    if (roi instanceof PolylineROI && !highlighting_) 
                    {
                        boolean found = highlightAllContours((PolylineROI)roi, 
                            "Output Model Contours", passFailPanel_.modelIndexRangesPassing_);
                        
                        if (!found)
                        {
                            highlightAllContours((PolylineROI)roi, 
                                "Failing Output Model Contours", passFailPanel_.modelIndexRangesFailing_);
                        }
                    }
                }
                
                @Override
                protected void listROIRemovedROIs(PortROI portROI, BaseROI[] rois)
                {
                    // Removing regions from the selected search list re-picks the active list,
                    // because it may now be empty.
                    if (!selectingTextROI_ && setupPanel_.cardPanel_.getSelectedOrdinal() == 3)
                    {
                        if (portROI.getROI().isSelected() &&
                            portROI.getPortName().equals("Find Shape List"))
                        {
                            updateActiveList();
                        }
                    }
                }
                
				@Override
                protected void roiChanged(PortROI portROI)
                {
                    // Train shape edits write the port and run only the patches, then reload the
                    // train outputs. An untrained-model error still reloads the outputs and shows
                    // no message.
                    if (portROI.getPortName().equals("Train Shape List"))
                    {
                        try
                        {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if (writeTrainROItoPort(roi))
                            {
                                ((Tool1)toolInstance_).runPatches();
                                trainPanel_.readToolOutputs(false);
                            }
                        }
                        catch (Exception e)
                        {
                            if (passFailPanel_.checkForUntrainedModel(e)) 
                            {
                                trainPanel_.readToolOutputs(false);
                            }
                            else 
                            {
                                setupPanel_.displayErrorMessage(e.getMessage());
                            }
                        }
                    }
	                else if (portROI.getPortName().equals("Find Shape List") &&
                             !updatingROIs_)
                    {
                        try 
                        {
                            ShapeListROI roi = (ShapeListROI)portROI.getROI();
                            if (writeSearchROItoPort(roi))
                            {
                                noWaitCursor_ = getCursor();
                                imagePanel_.getROIEditor().getDisplayCanvas().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                                toolInstance_.run();
                                imagePanel_.getROIEditor().getDisplayCanvas().setCursor(noWaitCursor_);
                                passFailPanel_.readToolOutputs();
                                imagePanel_.updateROIs();
                                passFailPanel_.selectDefaultModel();
                            }
                        }
                        catch (Exception e) 
                        {
                            passFailPanel_.removeWaitCursor();
                            if (passFailPanel_.checkForSmallRegion(e))
                            {
                                // A too-small region message is shown only when the region was
                                // edited rather than just added. An untrained model is not
                                // reported.
                                if (!addedSearchROI_)
                                {
                                    setupPanel_.displayErrorMessage(
                                        Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message")); 
                                }
                            }
                            else if (!passFailPanel_.checkForUntrainedModel(e))
                            {
                                setupPanel_.displayErrorMessage(e.getMessage());
                            }
                        }
                    }
	                else if (portROI.getPortName().equals("Model Reference Origin")) 
                    {
                        // Reference origin edits follow the same write-patches-reload path as the
                        // train shape.
                        try
                        {
                            OriginROI2 roi = (OriginROI2)portROI.getROI();
                            if (writeRefOriginROItoPort(roi))
                            {                           
                            ((Tool1)toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                            }
                        }
                        catch (Exception e)
                        {
                            if (passFailPanel_.checkForUntrainedModel(e)) 
                            {
                                trainPanel_.readToolOutputs(false);
                            }
                            else 
                            {
                                setupPanel_.displayErrorMessage(e.getMessage());
                            }
                        }
                    }
                }
			};
			
			// Resize the annotation when the editor is zoomed or resized.
            imagePanel_.getROIEditor().addPropertyChangeListener(new PropertyChangeListener() 
            {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only zoom, width and height changes resize the label, so it keeps the same
                    // on-screen size; other editor properties are ignored.
                    if (evt.getPropertyName().equals("zoom") || 
                        evt.getPropertyName().equals("width") || 
                        evt.getPropertyName().equals("height")) 
                    {
                        passFailPanel_.resizeAnnotation();
                    }
                }
            } );
            
            // Tab and shift-tab step through the contours on the search panel.
            imagePanel_.getROIEditor().getDisplayCanvas().getNotifier().addListener(new NotificationListener() {
                @Override
                public void notification(NotificationEvent event) 
                {
                    // Notification type 49 carries an ActionEvent whose command is "tab" or
                    // "shifttab", plus a Boolean in the extra data. On the search card with a
                    // polyline list active, true records the selected index and sets
                    // processTabKey_. False queues processTabKey and clears the flag, so the
                    // editor's own selection change runs first.
                    if (!selectingTextROI_ && event.getType() == 49) 
                    {
                        final String command = ((ActionEvent)event.getData()).getActionCommand();
                        
                        if (command.equals("tab") || command.equals("shifttab")) 
                        {
                            if (setupPanel_.cardPanel_.getSelectedOrdinal() == 3 && 
                                imagePanel_.getROIEditor().getActiveListROI() instanceof PolylineListROI) 
                            {
                                if (((Boolean)event.getExtraData()).booleanValue()) 
                                {
                                    passFailPanel_.processTabKey_ = true;
                                    passFailPanel_.preTabSelectedIndex_ = 
                                        imagePanel_.getROIEditor().getActiveListROI().getIndexLastSelected();
                                }
                                else 
                                {
                                    SwingUtilities.invokeLater(new Runnable(){
                                        @Override
                                        public void run()
                                        {
                                            if (command.equals("tab"))
                                            {
                                                processTabKey(true);
                                            } 
                                            else 
                                            {
                                                processTabKey(false);
                                            }

                                            passFailPanel_.processTabKey_ = false;
                                        }
                                    } );
                                }
                            }
                        }
                    }
                }
            });

			// Runs after imagePanel_ exists, because it registers the port and non-port ROIs on
			// it.
			createROIs();
			
			// Create a tabbing option pane.
            cardPanel_ = new ToolSetupCardPanel();
            
            // General panel.
            BaseGeneralPane generalPane = new PatternFindGeneralPanel(
                toolInstance_,  setupNotifier_, true, imagePanel_);
            cardPanel_.addPanel(generalPane, generalRadioButtonLabel_, "Tool_Setup_GeneralRB_Image_Tooltip");
            
            // Train panel.
            trainPanel_ = new PatternFindTrainPanel(toolInstance_,  this);
            cardPanel_.addPanel(trainPanel_, roiButtonLabel_, "Pattern_Find_Setup_TrainRB_Tooltip");
            
            // Models panel.
            modelsPanel_ = new 
                PatternFindModelsPanel(toolInstance_,  this);
            cardPanel_.addPanel(modelsPanel_, modelsButtonLabel_, "Pattern_Find_Setup_ModelsRB_Label_Tooltip");

            // Pass Fail panel.
            passFailPanel_ = 
                new PatternFindPassFailPanel(toolInstance_,  this);
            trainPanel_.setVisible(false);
            cardPanel_.addPanel(passFailPanel_, passFailButtonLabel_, 
                "Pattern_Find_Setup_SearchRB_Tooltip");
            
            // Display panel.
            displayPanel_ = new 
                PatternFindDisplayPanel(toolInstance_,  this);
            // The display card receives the port names and colors recorded by createROIs.
            displayPanel_.setSetupROIs(setupROIs_);
            cardPanel_.addPanel(
                displayPanel_, "Task_Setup_DisplayRB_Non_Numbered_Label", 
                "Setup_DisplayRB_Tooltip");

            addPanelUpperHalf();
			addPanelLowerHalf();
		}
		Boolean usePassFailColors_ = false;

		//----------------------------------------------------------------------
		// AdvPatternFindSetupPanel ctor -
		//----------------------------------------------------------------------
		public AdvPatternFindSetupPanel(Tool1 tool, SetupNotifier setupNotifier)
		{
			// All cards and ROIs are built here, so the owning AdvPatternFindSetup has a complete
			// panel as soon as it stores this object.
			super(tool, setupNotifier);
			
			createPanels();
		}


		//----------------------------------------------------------------------
		// createPleaseWaitPrompt -
		//----------------------------------------------------------------------
		/**
		 * Counts wait requests and sets the wait cursor, remembering the
		 *   cursor that was shown before, unless the wait cursor is already set.
		 */
		protected void createPleaseWaitPrompt()
		{
			// Example: from a count of 0 the first call makes it 1, saves the current cursor and
			// shows the wait cursor. A nested call makes it 2 and keeps the saved cursor, because
			// the wait cursor is already showing.
			waitRequestCount_ = waitRequestCount_ + 1;
			if (waitRequestCount_ > 0)
			{
				Cursor currentCursor = getCursor();
				if(currentCursor.getType() == Cursor.WAIT_CURSOR)
				{
					// Already waiting - No change
				}
				else
				{
					noWaitCursorPrompt_ = getCursor();
					setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				}
			}
		}

	}

		/**Pattern Find tool's General Setup panel to setup the tool. */
	public class PatternFindGeneralPanel extends BaseGeneralPane implements iToolSetupCard
	{

		PatternFindGeneralPanel(Runnable1 t, SetupNotifier n, boolean state, BaseImagePanel panel)
		{
			super(t, n, state, panel);
		}

		public void enterPanel()
		{
			super.enterPanel();
		}

   		/**
   		 * Hides every active port ROI except the tool origin and releases the editor lock, so the
   		 * general card shows only the origin.
   		 */
   		public void enterCardPanel()
		{
			BaseImagePanel.PortROI portROI = null;
			for(int j=0; j < imagePanel_.activeROIPorts_.size(); j++)
			{
				portROI = imagePanel_.activeROIPorts_.get(j);
				portROI.setVisible(false); // turn off active ROI ports
			}
			imagePanel_.roiEditor_.setActiveListROILocked(false);

			portROI = imagePanel_.getPortROI("Tool Origin");

			if (portROI != null)
			{
				portROI.setVisible(true);
			}

			// the super implementation is deliberately not called
		}

   		public void exitCardPanel()
		{
			super.exitCardPanel();
		}

	}

	/**Pattern Find tool's Display Setup panel to get the settings used to indicate the
	 * Pass and Fail states of the tool. */
	public class PatternFindDisplayPanel extends BaseDisplayPane implements iToolSetupCard
	{
		private boolean displaySetupInitialized_ = false;
		/**
		 * The display card gets this tool's output port list from getToolOutput and starts with an
		 * empty ROI table. createPanels then replaces the table through setSetupROIs.
		 */
		public PatternFindDisplayPanel(Runnable1 t, BaseSetupPanel setupPanel)
		{
			super(setupPanel);
			toolInstance_ = t;
			super.setToolOutput(AdvPatternFindSetup.getToolOutput(ToolSetupSupport.createToolOutput(156)));
			setSetupROIs(new Hashtable());
			setBorder(new EmptyBorder(-5, -2, 0, 7));

		}

		public void enterPanel()
		{
			// The flag is forced false first, so every enterPanel rebuilds the table, after which
			// imageChanged updates it.
			displaySetupInitialized_ = false; // force the display panel screen update
			if (!displaySetupInitialized_)
			{
				updateTable(toolInstance_);
				displaySetupInitialized_ = true;
			}

		}

		public void exitPanel()
		{

		}

		public void enterCardPanel()
		{

			// Hides the active port ROIs, refreshes values and ROIs, then makes both contour lists
			// unselectable. Each list gets a single color whatever its state: passing contours the
			// pass color, failing contours the fail color.
			BaseImagePanel.PortROI portROI = null;
			for(int j=0; j < setupPanel_.imagePanel_.activeROIPorts_.size(); j++)
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(j);
				portROI.setVisible(false); // turn off active ROI ports
			}

			updatePortValues();
			updateROIs(setupPanel_.toolExecutionState_);
			PolylineListROI listROI;
			listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Output Model Contours");
			if (listROI != null)
			{
			    // set the contour colors to the same as the pass state
			    listROI.setSelectable(false);
			    listROI.setSelected(false);
			    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
			    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
			}
			listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Failing Output Model Contours");
			if (listROI != null)
			{
			    // set the contour colors to the same as the fail state
			    listROI.setSelectable(false);
			    listROI.setSelected(false);
			    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
			}

		}

		public void exitCardPanel()
		{

		}

		public void imageChanged()
		{
		}

		public void imageChanged(int state)
		{
			// Acts only after enterPanel has run once, and repeats the contour coloring after
			// updateROIs.
			if (displaySetupInitialized_)
			{
				updatePortValues();
				updateROIs(state);
				PolylineListROI listROI;
				listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Output Model Contours");
				if (listROI != null)
				{
				    // set the contour colors to the same as the pass state
				    listROI.setSelectable(false);
				    listROI.setSelected(false);
				    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
				    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
				}
				listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI("Failing Output Model Contours");
				if (listROI != null)
				{
				    // set the contour colors to the same as the fail state
				    listROI.setSelectable(false);
				    listROI.setSelected(false);
				    listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				    listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
				}
			}
		}

		public void setToolInstance(Runnable1 t)
		{
			toolInstance_ = t;
		}
	}

	/**Pattern Find tool's training panel. */
	public class PatternFindTrainPanel extends JPanel implements iToolSetupCard
	{
        /**
         * True while the card loads values into its controls. Their listeners check it so loading
         * does not write values back or rerun the tool.
         */
        private boolean initializing_;
		/**
		 * Records whether the card switch that triggered exitCardPanel still lands on ordinal 1.
		 * In that case the train state is not torn down.
		 */
		private boolean reenteringTrainPanel_;
		Font borderPlainFont_;
		private JPanel trainingImagePanel_;
		private JRadioButton inputTrainingImageRB_;
		private JRadioButton modelTrainingImageRB_;
		private JRadioButton referenceTrainingImageRB_;
		private JButton saveAsReferenceButton_;
		private JPanel modelSelectionPanel_;
		private JComboBox modelIndexCombo_;
		private String[] modelIndexComboItems_;
		private JTextField modelName_;
		/**
		 * Latest copy of the Pattern Model List models, indexed by slot. The models and search
		 * cards also read thumbnails and labels from it, so it must be fetched before they use it.
		 */
		private WTShapeFindModel[] patternModelList_;

        /**
         * Writes the combo's index to Selected Model and reruns the tool. Then it shows that
         * model's name and image and reloads the inputs, including the training image state. An
         * untrained model is not reported.
         */
        private void setSelectedModel() {
            int index = modelIndexCombo_.getSelectedIndex();
            try {
                String member = "Selected Model";
                PropertyReference port = toolInstance_.getProperty(member);
                if( port != null ) {
                    // GET PROPERTY
                    Port1 p = (Port1) port.getProperty();
                    // GET VALUE
                    VTInteger vt = (VTInteger) p.getValue();
                    // GET WRAPPED TOOL TYPE
                    WTInteger t = (WTInteger) vt.getAsWTBase();
                    // SET VALUE
                    t.setVal( index );
                    // PUT BACK VALUE
                    vt = new VTInteger( t );
                    p.setValue( vt );
                    // RUN TOOL
                    toolInstance_.run();
                    // HANDLE POST-RUN ACTIONS
                    handleModelSelection();
                    readToolInputs(true);
                }
            } catch (Exception e) {
                if( !passFailPanel_.checkForUntrainedModel(e) ) {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        }

        /**
         * Shows the label of the combo's model and, when the model image is being viewed, that
         * model's training image. The combo index is used directly into patternModelList_.
         */
        private void handleModelSelection() {
            int index = modelIndexCombo_.getSelectedIndex();
            WTShapeFindModel model = patternModelList_[index];
            modelName_.setText(model.getLabel());
            if (modelTrainingImageRB_.isSelected())
            {
                displayModelImage();
            }
        }

        /**
         * Example: if Selected Model holds 12 while the combo has ten items, index 0 is selected
         * instead. The name and image then follow the chosen index.
         */
        private void fetchSelectedModel() {
            modelIndexCombo_.getSelectedIndex();
            try {
                String member = "Selected Model";
                PropertyReference property = toolInstance_.getProperty(member);
                if( property != null ) {
                    // GET THE PROPERTY
                    Port1 port = (Port1) property.getProperty();
                    // GET THE VALUE
                    VTInteger vt = (VTInteger) port.getValue();
                    // GET THE WRAPPED TOOL TYPE
                    WTInteger t = (WTInteger) vt.getAsWTBase();
                    // FALL BACK TO THE FIRST MODEL IF THE INDEX IS OUT OF RANGE
                    int theIndex = t.getVal();
                    if (modelIndexCombo_.getItemCount() <= theIndex) {
                        theIndex = 0;
                    }
                    modelIndexCombo_.setSelectedIndex(theIndex);

                    // Passes the port's patched state, the index and the item labels, so the combo
                    // can show the linked value.
                    setupPanel_.updatePatchedStateCombo(modelIndexCombo_, port.isPatched(), theIndex, modelIndexComboItems_);

                    handleModelSelection();
                }
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Replaces patternModelList_ with the port's model array. On any error the previous array
         * stays and the message is shown.
         */
        private void fetchModelList() {
            try {
                String member = "Pattern Model List";
                // GET PROPERTY
                PropertyReference port = toolInstance_.getProperty(member);
                if(port != null ) {
                    Port1 p = (Port1) port.getProperty();
                    // GET VALUE
                    VTShapeFindModelList values = (VTShapeFindModelList) p.getValue();
                    // GET WRAPPED TOOL TYPE
                    WTShapeFindModelList t = (WTShapeFindModelList) values.getAsWTBase();
                    // STORE THE MODEL LIST
                    patternModelList_ = t.getList();
                }
            } catch (Exception e) {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Writes the name to the Model Rename Port, which addresses the model Selected Model
         * points at. The list is then refetched so labels shown elsewhere are current.
         */
        private void setModelName(String name) {
            try {
                String portID = "Model Rename Port";
                PropertyReference port = toolInstance_.getProperty(portID);
                if( port != null ) {
                    Port1 p = (Port1) port.getProperty();
                    // GET VALUE
                    VTString modelName = (VTString) p.getValue();
                    // GET WRAPPED TOOL TYPE
                    WTString t = (WTString) modelName.getAsWTBase();
                    t.setStr(name);
                    // SET VALUE
                    modelName.set(t);
                    // PUT BACK VALUE
                    p.setValue(modelName);

                    this.fetchModelList();
                }
            } catch (Exception e) { setupPanel_.displayErrorMessage( e.getMessage() ); }
        }
		private PatchableAutoComboBox rotationCombo_;
		private JComboBox  scalingCombo_;
		private JLabel rangeStartLabel_;
		private JLabel rangeEndLabel_;
		/**
		 * Start and end fields for the Angle Range port. handleRotationType shows them only for
		 * rotation choices 1 and 2.
		 */
		private PatchableRealRangeFields rangeText_;
		private PatchableAutoComboBox placementCombo_;

		//---------------------------------------------------------------------------------------
		private void updateTrainingImageState() {

			// Decides which of the three training image sources can be used, and selects the radio
			// button stored in Training Image Selection. The input image is the fallback when the
			// stored source is not usable. An image counts as usable when its width exceeds 1.
			// Source buttons are disabled while the training image or the selection port is
			// linked. The train button and name field are disabled while the model list is linked.
			boolean isValidTrainingImage = false;
			boolean isValidReferenceImage = false;
			boolean isTrainingImageLinked = false;	  
			boolean isReferenceImageLinked = false;	  
			boolean isReferenceImageTypeLinked = false;	  

			//Store if have valid image
			try {
				String imagePortName = "Reference Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					isReferenceImageLinked = imagePort.isPatched();
					WTImage wtImage = null;
					VTImage vtImage = (VTImage) imagePort.getValue();
					wtImage = (WTImage) vtImage.getAsWTBase();
					if ((wtImage != null) && (wtImage.getWidth() > 1)) {
						isValidReferenceImage = true;
					}
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			//Store if have valid image
			boolean isValidModelImage = false;
			try {
				vdcomm.ShapeFindTool tool = (vdcomm.ShapeFindTool) toolInstance_.getVdcommActualTool();
				WTShapeFindModelList modelList = new WTShapeFindModelList();
				ErrorType err = tool.getData("Pattern Model List", modelList);
				if (err.value() == 0) {
					WTShapeFindModel[] list = modelList.getList();
					//Check whether the selected model is trained
					if (list[modelIndexCombo_.getSelectedIndex()].isTrained()) {
						isValidModelImage = true;
					}
				}
				else {
					JOptionPane.showMessageDialog(setupPanel_ , "Could not read Patten Model List",Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			//Select the training image type, falling back to the input image
			try {
				String portName = "Training Image Selection";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					isReferenceImageTypeLinked = port.isPatched();
					VTInteger vtInteger = (VTInteger)port.getValue();
					// Every branch calls handleReferenceImageType, which writes the final choice
					// back and shows that image, so a fallback to the input image also updates the
					// port.
					switch (vtInteger.getAsInt()) {
					case 0:
						inputTrainingImageRB_.setSelected(true);
						handleReferenceImageType();
						break;
					case 1:
						if (isValidModelImage) {
							modelTrainingImageRB_.setSelected(true);
						}
						else {
							inputTrainingImageRB_.setSelected(true);
						}
						handleReferenceImageType();
						break;
					case 2:
						if (isValidReferenceImage) {
							referenceTrainingImageRB_.setSelected(true);
						}
						else {
							inputTrainingImageRB_.setSelected(true);
						}
						handleReferenceImageType();
						break;
					}
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			try {
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 imagePort = (Port1) imagePropRef.getProperty();
					isTrainingImageLinked = imagePort.isPatched();
					WTImage wtImage = null;
					VTImage vtImage = (VTImage) imagePort.getValue();
					wtImage = (WTImage) vtImage.getAsWTBase();
					if ((wtImage != null) && (wtImage.getWidth() > 1)) {
						isValidTrainingImage = true;
					}
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}

			//Update button states based on valid images
			trainButton_.setEnabled(isValidTrainingImage && ! modelsPanel_.shapeFindModelPanel_.linkPanel_.isPatched_);
			inputTrainingImageRB_.setEnabled(isValidImageInPort() && !isTrainingImageLinked && !isReferenceImageTypeLinked);
			modelTrainingImageRB_.setEnabled(isValidModelImage && !isTrainingImageLinked && !isReferenceImageTypeLinked);
			referenceTrainingImageRB_.setEnabled(isValidReferenceImage && !isTrainingImageLinked && !isReferenceImageTypeLinked);
			saveAsReferenceButton_.setEnabled(isValidImageInPort() && !isReferenceImageLinked);
			modelName_.setEnabled(! modelsPanel_.shapeFindModelPanel_.linkPanel_.isPatched_);
		}

		//---------------------------------------------------------------------------------------
		private void handleReferenceImageType() {

			// Maps the radio buttons to a type: 0 input, 1 model, 2 reference. It writes the type
			// to Training Image Selection, shows that image and redraws the train ROIs.
			int imageType = 0;
			if (modelTrainingImageRB_.isSelected()) {
				imageType = 1;
			} else if (referenceTrainingImageRB_.isSelected()) {
				imageType = 2;
			}

			//Store the selected training image type and display that image
			try {
				String portName = "Training Image Selection";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					VTInteger vtInteger = (VTInteger)port.getValue();
					vtInteger.set(imageType);
					port.setValue(vtInteger);

					switch (vtInteger.getAsInt()) {
					case 0 :
						displayInputImage();
						break;
					case 1 :
						displayModelImage();
						break;
					case 2 :
						displayReferenceImage();
						break;
					}
					updateROIs(true);
				}
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(setupPanel_, ex.getMessage(),Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
			}
		}

		//---------------------------------------------------------------------------------------
		private void displayInputImage() {

			//Push the input image to the training image port and run the tool
			if (isValidImageInPort()) {
				// The input image is pushed into the training image port and the tool rerun only
				// when a valid input image exists. An untrained model is not reported.
				try {
					((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
					((ShapeFindTool) toolInstance_).run();
				} catch (Exception ex) {
					if (!passFailPanel_.checkForUntrainedModel(ex)) {
						setupPanel_.displayErrorMessage(ex.toString());
					}
				}
			}

			try {
				//Get the training image, falling back to the input image
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();
				VTImage vtImage = (VTImage) imagePort.getValue();
				WTImage wtImage = (WTImage) vtImage.getAsWTBase();
				// When the tool left no training image, the input image is shown instead.
				if (wtImage != null) {
					setupPanel_.imagePanel_.updateImage(wtImage);
				}
				else {
					imagePortName = "Input Image";
					imagePropRef = toolInstance_.getProperty(imagePortName);
					imagePort = (Port1) imagePropRef.getProperty();
					vtImage = (VTImage) imagePort.getValue();
					wtImage = (WTImage) vtImage.getAsWTBase();
					setupPanel_.imagePanel_.updateImage(wtImage);
				}

				//Update the non port ROIs and then ask Image Panel to manage update of port ROIs.
				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.imagePanel_.validate();
				setupPanel_.imagePanel_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.toString());
			}
		}

		//---------------------------------------------------------------------------------------
		private void displayModelImage() {
			// Pushes and reruns without checking the input image first, so the training image port
			// shows the selected source before it is read.
			try {
				((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
				toolInstance_.run();
			} catch (Exception ex) {
				if (!passFailPanel_.checkForUntrainedModel(ex)) {
					setupPanel_.displayErrorMessage(ex.toString());
				}
			}

			try {
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();
				VTImage vtImage = (VTImage) imagePort.getValue();
				WTImage wtImage = (WTImage) vtImage.getAsWTBase();
				setupPanel_.imagePanel_.updateImage(wtImage);
				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.imagePanel_.validate();
				setupPanel_.imagePanel_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.toString());
			}
		}

		//---------------------------------------------------------------------------------------
		private void displayReferenceImage() {

			//Push the reference image port to the training image port and get the training image port
			try {
				((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
				// Same push-and-run as the other sources. The reported error text is the
				// exception's toString, which includes the class name.
				toolInstance_.run();
			} catch (Exception ex) {
				if (!passFailPanel_.checkForUntrainedModel(ex)) {
					setupPanel_.displayErrorMessage(ex.toString());
				}
			}
			
			try {
				//Get the training image
				String imagePortName = "Training Image";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				Port1 imagePort = (Port1) imagePropRef.getProperty();
				VTImage vtImage = (VTImage) imagePort.getValue();
				WTImage wtImage = (WTImage) vtImage.getAsWTBase();
				setupPanel_.imagePanel_.updateImage(wtImage);

				//Update the non port ROIs and then ask Image Panel to manage update of port ROIs.
				setupPanel_.imagePanel_.updateROIs();
				setupPanel_.imagePanel_.validate();
				setupPanel_.imagePanel_.repaint();
			} catch (Exception ex) {
				setupPanel_.displayErrorMessage(ex.toString());
			}
		}

		//---------------------------------------------------------------------------------------
		private void handleSaveReferenceImage()  {
			//Push the training image port to the reference image port and get the reference image port
			if (isValidImageInPort()) {
				// Saves the reference image and reruns only when a valid input image exists. It
				// then re-evaluates which training sources are usable, so the reference button
				// becomes available.
				try {
					((ShapeFindTool) toolInstance_).saveReferenceImage();
					toolInstance_.run();
				} catch (Exception ex) {
					if (!passFailPanel_.checkForUntrainedModel(ex)) {
						setupPanel_.displayErrorMessage(ex.toString());
					}
				}
				updateTrainingImageState();
			}
		}

		//---------------------------------------------------------------------------------------
		private void handleRotationType() {
			// Example: choice 0 hides the angle range fields and labels; choices 1 and 2 show
			// them.
			boolean showRangeControls = false;
			switch (rotationCombo_.getSelectedIndex()) {
			case 0:
				break;
			case 1:
			case 2:
				showRangeControls = true;
				break;
			}
			rangeText_.setVisible(showRangeControls);
			rangeStartLabel_.setVisible(showRangeControls);
			rangeEndLabel_.setVisible(showRangeControls);
		}

		//---------------------------------------------------------------------------------------
		public void updateROIs(boolean bShow) {

			// With bShow false, every active port ROI is unselected and hidden first. Then the
			// origin, preview points, TrainShapeROI and ModelContoursROI for the combo's model,
			// the train shape port and the reference origin are shown or hidden. Their editing is
			// disabled while the model list port is patched.
			BaseImagePanel.PortROI portROI = null;

			//Hide all existing port ROIs and their values from image panel.
			if (bShow == false) {
				for (int i=0; i< setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
					portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
					if (portROI.getROI() != null) {
						portROI.getROI().setSelected(false);
					}
					portROI.setVisible(false);
				}
			}

			portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
			if (portROI != null) {
				portROI.setVisible(bShow && ((AdvPatternFindSetupPanel)setupPanel_).showToolOriginValue());
			}

			//Show the preview model points and note whether any exist
			boolean previewPointsExist = false;
			portROI = setupPanel_.imagePanel_.getPortROI("Preview Model Points");
			if (portROI != null) {
				portROI.setEditable(false);
				portROI.setVisible(bShow);

				//See if preview model points exist
				if (((PolypointROI) (portROI.getROI())).getNumberOfVertices() > 0) {
					previewPointsExist = true;
				}
			}

			// Show the train shape and model contours of the selected model
			boolean patternModelPortPatched = false;
			try {
				String imagePortName = "Pattern Model List";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null) {
					Port1 modelPort = (Port1) imagePropRef.getProperty();
					patternModelPortPatched = modelPort.isPatched();
					WTShapeFindModelList wtShapeModelList = null;
					VTShapeFindModelList vtShapeModelList = (VTShapeFindModelList) modelPort.getValue();
					wtShapeModelList = (WTShapeFindModelList)vtShapeModelList.getAsWTBase();
					if ((wtShapeModelList != null) && 
							(wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getTrainShape() != null)) {
						WTShapeList wtShapeList = wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getTrainShape();
						// Create the shape list if it has not yet been created
						ShapeListROI trainROI = (ShapeListROI) setupPanel_.imagePanel_.getNonPortROI("TrainShapeROI");
						if (trainROI == null) {
							trainROI = new ShapeListROI();
							trainROI.setName("TrainShapeROI");
							trainROI.setColor(modelTrainShapeColor_);
							trainROI.setMovable(false);
							trainROI.setSelectable(false);
						}
						
						trainROI.setShapeList(wtShapeList);
						// The train shape of the stored model shows only while the model image is
						// the training image source.
						trainROI.setVisible(bShow && modelTrainingImageRB_.isSelected());
						setupPanel_.imagePanel_.showNonPortROI(trainROI);
					}

					//Show the Model Contours ROI
					if ((wtShapeModelList != null) && 
							(wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getModelContours() != null)){
						WTPolylineList wtPolylineList = wtShapeModelList.getList()[modelIndexCombo_.getSelectedIndex()].getModelContours();
						// Create and show the polyline ROI
						PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
						if (modelContoursROI == null) {
							modelContoursROI = new PolylineListROI();
							modelContoursROI.setName("ModelContoursROI");
							modelContoursROI.setColor(Color.MAGENTA);
							modelContoursROI.setMovable(false);
						}
						
						boolean polylineExists = false;
						if (wtPolylineList.getList() != null) {
							modelContoursROI.setPolylineList(wtPolylineList);
							polylineExists = true;
						}
						
						// Model contours show only when they exist, bShow is set, no preview
						// points exist and ordinal 1 is the selected card.
						modelContoursROI.setVisible(polylineExists && bShow && !previewPointsExist && setupPanel_.cardPanel_.getSelectedOrdinal() == 1);
						modelContoursROI.setFalseStateColor(Color.YELLOW);
						modelContoursROI.setVertexBumpDrawing(false);
						modelContoursROI.setSelectable(bShow);
						modelContoursROI.setExtentsPatched(modelPort.isPatched());
						setupPanel_.imagePanel_.showNonPortROI(modelContoursROI);
					}
				}
			} 
			catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}

			//Show the correct Port ROIs
			portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
			if (portROI != null) {
				portROI.setVisible(false);
				portROI.setVisible(bShow);
				portROI.setEditable(bShow && !patternModelPortPatched);
			}

			if(previewPointsExist){
				//Make the train shape list the locked active ROI in the editor
				BaseImagePanel.PortROI portTrainROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
				PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.imagePanel_.getNonPortROI("ModelContoursROI");
				if (modelContoursROI != null) {
					modelContoursROI.setSelected(false);
				}
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
				setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ListROI) portTrainROI.getROI());
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
			}

			boolean showModelRefOrigin = false;
			// Placement index 2 is the only choice that shows the editable Model Reference Origin.
			// setReferencePoint also initializes the origin for that choice.
			if(this.placementCombo_.getPatchedSelectedIndex() == 2){
				showModelRefOrigin = true;
			}

			//Show Model Reference Origin port
			portROI = setupPanel_.imagePanel_.getPortROI("Model Reference Origin");
			if (portROI != null) {
				portROI.setEditable(!patternModelPortPatched);
				portROI.setVisible(showModelRefOrigin && bShow);
			}
		}

		//---------------------------------------------------------------------------------------
		private void updateModelRefOriginPlacement() {
			// When the unpatched origin is still at (0, 0) with angle 0, it is moved to the centre
			// of the train shape list with angle 0. Example: a train region centred at (120, 80)
			// gives the origin (120, 80, 0). An origin already moved elsewhere, or a patched one,
			// is left alone.
			try {
				boolean patched = false;
				// Set initial origin to the center of the training shape list
				PropertyReference propRef = toolInstance_.getProperty("Model Reference Origin");
				if (propRef != null) {
					Port1 port = (Port1) propRef.getProperty();
					patched = port.isPatched();

					// Update if the port was not patched and was set to an origin of 0,0,0
					BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Model Reference Origin");
					if (portROI != null && !patched) {
						WTOrigin wtOrigin = ((OriginROI2)portROI.getROI()).getOriginExtents();
						if(  ( wtOrigin.getPoint().getX() == 0 )
								&& ( wtOrigin.getPoint().getY() == 0 )
								&& ( wtOrigin.getAngle() == 0 ) ){

							UnitConversion uc = setupPanel_.imagePanel_.roiEditor_.getUnitConversion();
							ShapeListROI listROI = 	(ShapeListROI) setupPanel_.imagePanel_.getBaseROI("Train Shape List");

							Point2D pt = listROI.getCenter(uc);
							WTPoint newPt = new WTPoint();
							newPt.setX(pt.getX());
							newPt.setY(pt.getY());
							WTOrigin newOrigin = new WTOrigin(newPt,0.0);
							port.setValue(new VTOrigin(newOrigin));
							setupPanel_.imagePanel_.updateROI("Model Reference Origin");
						}
					}
				}
			} 
			catch (Exception e) {
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}
		private JButton trainButton_;
		private JPanel searchPanel_;
		private JPanel subSamplingLevelPanel_;
		private JPanel pointPanel_;
		private JPanel contrastPanel_;
		private JPanel polarityPanel_;
		private PatchableRealSlider contrastSlider_;
		private PatchableAutoComboBox contrastModeCB_;
		private PatchableAutoComboBox subSamplingLevelModeCB_;
		private PatchableIntegerSlider subSamplingLevelSlider_;

        /**
         * Builds the titled rotation and scaling section. Each listener writes its port only when
         * not initializing, then runs the patches and reloads the train outputs.
         */
        private JPanel createPatternSearchPanel()
        {
            JPanel outterSearchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outterSearchPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel searchPanel = new JPanel();
            searchPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            Font borderFont = searchPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;

            searchPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.ORANGE),
                                                                    Localizer.getString("Pattern_Find_Setup_Train_Section"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderFont,
                                                                    Color.BLACK));

            if (!ToolSetupSupport.useSystemFont())
                searchPanel.setPreferredSize(new Dimension(230, 110));
            outterSearchPanel.add(searchPanel);

            JPanel innerGridPanel = new JPanel(new GridBagLayout());
            searchPanel.add(innerGridPanel);


            // add the rotation angle range drop down selection
            JLabel rotationLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Rotation_Label"));
            if (!ToolSetupSupport.useSystemFont())
                rotationLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // add the enhanced rotation angle drop down box
            rotationCombo_ = new PatchableAutoComboBox(toolInstance_, "Angle Range Pattern");
            if (!ToolSetupSupport.useSystemFont())
                rotationCombo_.setPreferredSize(new Dimension(148, 18));

            if (!ToolSetupSupport.useSystemFont())
                rotationCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            rotationCombo_.setToolTipText(Localizer.getString("Pattern_Setup_Rotation_Tooltip"));
            // A rotation change writes the port and then shows or hides the range fields for the
            // new choice.
            rotationCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setAnglePattern();
                        handleRotationType();
                    }
                }
            });

            // add the rotation range start/stop labels
            rangeStartLabel_ = new JLabel(Localizer.getString("Start") + ":");
            rangeEndLabel_ = new JLabel(Localizer.getString("End") + ":");

            // add the rotation range fields
            rangeText_ = new PatchableRealRangeFields(toolInstance_, "Angle Range",
                                                            Localizer.getString("Pattern_Find_Setup_Rotation_Range_Error"));
            rangeText_.setHorizontalAlignment(SwingConstants.RIGHT);
            rangeText_.setPattern("###0");
            rangeText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Start_Tooltip"));
            rangeText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_End_Tooltip"));

            if (!ToolSetupSupport.useSystemFont()) {
                rangeText_.getStartTextField().setPreferredSize(new Dimension(24, 18));
                rangeText_.getEndTextField().setPreferredSize(new Dimension(24, 18));
            }
            else {
                rangeText_.getStartTextField().setPreferredSize(new Dimension(34, rangeText_.getPreferedSize().height));
                rangeText_.getEndTextField().setPreferredSize(new Dimension(34, rangeText_.getPreferedSize().height));
            }

            if (!ToolSetupSupport.useSystemFont()) {
                rangeStartLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeEndLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeText_.setFont(BaseSetupPanel.PLAIN_FONT);
            }

            // Enter and focus loss both write the angle range and run the patches. An
            // untrained-model error only reloads the outputs.
            rangeText_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        try {
                            rangeText_.writeToDevice();
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                        catch (Exception ex) {
                            if (!passFailPanel_.checkForUntrainedModel(ex))
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            else
                                trainPanel_.readToolOutputs(false);
                        }
                    }
                }
            });

            rangeText_.addFocusListener(new FocusListener() {
                public void focusGained(FocusEvent e) {
                }

                public void focusLost(FocusEvent e) {
                    if (!initializing_) {
                        try {
                            rangeText_.writeToDevice();
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                        catch (Exception ex) {
                           if (!passFailPanel_.checkForUntrainedModel(ex))
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            else
                                trainPanel_.readToolOutputs(false);
                        }
                    }
                }
            });

            JLabel scalingLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Scaling_Label") + ":");
            if (!ToolSetupSupport.useSystemFont())
                scalingLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            // add the scaling range combo box selection
            scalingCombo_ = new JComboBox();
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_No_Scaling"));
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Slight_Scaling"));
            scalingCombo_.addItem(Localizer.getString("Pattern_Find_Setup_Large_Scaling"));

            // Same labels as the combo entries, in combo order, for updatePatchedStateCombo.
            scalingComboItems_ = new String[3];
            scalingComboItems_[0] = Localizer.getString("Pattern_Find_Setup_No_Scaling");
            scalingComboItems_[1] = Localizer.getString("Pattern_Find_Setup_Slight_Scaling");
            scalingComboItems_[2] = Localizer.getString("Pattern_Find_Setup_Large_Scaling");

            if (!ToolSetupSupport.useSystemFont())
                scalingCombo_.setPreferredSize(new Dimension(145, 18));

            if (!ToolSetupSupport.useSystemFont())
                scalingCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
            scalingCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Scaling_Tooltip"));
            scalingCombo_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    if (!initializing_) {
                        setScalingPattern(true);
                    }
                }
            });

            //layout the pattern find panel
            innerGridPanel.add(rotationLabel, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            innerGridPanel.add(rotationCombo_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));
            innerGridPanel.add(rangeStartLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeEndLabel_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeText_.getStartTextField(), new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 10, 0, 0), 0, 0));
            innerGridPanel.add(rangeText_.getEndTextField(), new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(3, 7, 0, 0), 0, 0));
            innerGridPanel.add(scalingLabel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
            innerGridPanel.add(scalingCombo_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(3, 0, 0, 0), 0, 0));


            return outterSearchPanel;
        }

        // add the sub-sampling level selections
        private JPanel createSubSamplingLevelPanel()
        {

            // Builds the subsampling section: a mode combo and a level slider bound to their train
            // ports.
            JPanel outterOptLevelPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            outterOptLevelPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel optLevelPanel = new JPanel(new GridBagLayout());
            Font borderFont = optLevelPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
                                                                                                        Localizer.getString("Adv_Pattern_Find_Setup_SubSampling_Level"),
                                                                                                        TitledBorder.LEFT,
                                                                                                        TitledBorder.TOP,
                                                                                                        borderFont,
                                                                                                        Color.BLACK),
                                                                       new EmptyBorder(0, 0, 0, 0));
            optLevelPanel.setBorder(border);
            outterOptLevelPanel.add(optLevelPanel);

            JLabel modeLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Mode") + ":");
            subSamplingLevelModeCB_ = new PatchableAutoComboBox(toolInstance_, "Train Subsampling Level Mode");
            subSamplingLevelModeCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_SubSampling_Level_Mode_TT"));

            subSamplingLevelModeCB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (!initializing_) {
                        try {
                            subSamplingLevelModeCB_.writeToDevice();
                            subSamplingLevelSlider_.refresh();
                            // After the mode is written and the slider refreshed, the slider stays
                            // enabled only for mode index 1 and only if refresh left it enabled.
                            subSamplingLevelSlider_.setEnabled(subSamplingLevelSlider_.isEnabled() && (subSamplingLevelModeCB_.getSelectedIndex() == 1));
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                        catch (Exception ex) {
                            if (!passFailPanel_.checkForUntrainedModel(ex))
                                setupPanel_.displayErrorMessage(ex.getMessage());
                            else
                                trainPanel_.readToolOutputs(false);
                        }
                    }
                }
            });

            subSamplingLevelSlider_ = new PatchableIntegerSlider(toolInstance_, "Train Subsampling Level");
            subSamplingLevelSlider_.setMajorTickSpacing(1);
            subSamplingLevelSlider_.setMinimum(1);
            // The slider runs from 1 to 10 and is inverted, so 10, labelled Speed, is at the left
            // end and 1, labelled Robustness, at the right.
            subSamplingLevelSlider_.setInverted(true);
            subSamplingLevelSlider_.setMaximum(10);
            subSamplingLevelSlider_.setPaintLabels(true);
            subSamplingLevelSlider_.setPaintTicks(true);
            subSamplingLevelSlider_.addChangeListener(new ChangeListener()
            {

                public void stateChanged(ChangeEvent e)
                {
                    try {
                        // Writes only once the drag has ended and the change did not come from
                        // refresh, so loading the port value does not write it back.
                        if (!subSamplingLevelSlider_.getValueIsAdjusting() && !subSamplingLevelSlider_.inRefresh()) {
                            subSamplingLevelSlider_.writeToDevice();
                            ((Tool1) toolInstance_).runPatches();
                            trainPanel_.readToolOutputs(false);
                        }
                    }
                    catch (Exception ex) {
                        if (!passFailPanel_.checkForUntrainedModel(ex))
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        else
                            trainPanel_.readToolOutputs(false);
                    }
                }
            });

            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(10);
            JLabel speedLabel = new JLabel(Localizer.getString("Speed"));
            JLabel robustnessLabel = new JLabel(Localizer.getString("Robustness"));
            if (!ToolSetupSupport.useSystemFont()) {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                robustnessLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(1, robustnessLabel);
            labelTable.put(2, new JLabel(""));
            labelTable.put(3, new JLabel(""));
            labelTable.put(4, new JLabel(""));
            labelTable.put(5, new JLabel(""));
            labelTable.put(6, new JLabel(""));
            labelTable.put(7, new JLabel(""));
            labelTable.put(8, new JLabel(""));
            labelTable.put(9, new JLabel(""));
            labelTable.put(10, speedLabel);
            subSamplingLevelSlider_.setLabelTable(labelTable);
            subSamplingLevelSlider_.setSnapToTicks(true);
            subSamplingLevelSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_SubSampling_Level_TT"));
            if (!ToolSetupSupport.useSystemFont())
                subSamplingLevelSlider_.setBorder(new EmptyBorder(0, 0, 0, 0));
            subSamplingLevelSlider_.setOpaque(false);
            optLevelPanel.add(modeLabel,
                                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            optLevelPanel.add(subSamplingLevelModeCB_,
                                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
            optLevelPanel.add(subSamplingLevelSlider_,
                                        new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                        GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));

            if (!ToolSetupSupport.useSystemFont()) {
                subSamplingLevelSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                subSamplingLevelModeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                subSamplingLevelSlider_.setPreferredSize(new Dimension(210, 50));
                subSamplingLevelModeCB_.setPreferredSize(new Dimension(80, 20));
            }
            else {
                subSamplingLevelSlider_.setPreferredSize(new Dimension(220, 50));
                subSamplingLevelModeCB_.setPreferredSize(new Dimension(100, 22));
            }

            return outterOptLevelPanel;
        }
		private PatchableAutoComboBox polarityCB_;

		/**
		 * Builds the contrast section: a mode combo and a fixed threshold slider bound to their
		 * train ports.
		 */
		private JPanel createContrastPanel()
		{
			JPanel outerContrastPanel = new JPanel();
			outerContrastPanel.setLayout(new VerticalFlowLayout());
			((VerticalFlowLayout)outerContrastPanel.getLayout()).setAlignment(0);
			outerContrastPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));

			JPanel contrastPanel = new JPanel(new GridBagLayout());
			outerContrastPanel.add(contrastPanel);
			Font borderFont = getFont();
			if(ToolSetupSupport.useSystemFont() == false) borderFont = BaseSetupPanel.BOLD_FONT;

			CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
					Localizer.getString("Adv_Pattern_Find_Setup_Contrast"), 1, 2, borderFont, Color.BLACK),
				new EmptyBorder(0,0,0,0));
			contrastPanel.setBorder(border);

			JLabel modeLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Mode") + ":");

			contrastModeCB_ = new PatchableAutoComboBox(toolInstance_, "Train Edge Detection Sensitivity");
			contrastModeCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Contrast_Mode_TT"));
			contrastModeCB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (initializing_ == false)
					{
						try
						{
							// Writes only when the selection differs from the port value, and
							// enables the threshold slider only for mode index 5. Outputs reload
							// with the preview check, so a contrast that finds no edges is
							// reported.
							if (contrastModeCB_.getValue() != contrastModeCB_.getSelectedIndex())
							{
								contrastModeCB_.writeToDevice();
								contrastSlider_.setEnabled(contrastModeCB_.getSelectedIndex() == 5);
								((Tool1)toolInstance_).runPatches();
								trainPanel_.readToolOutputs(true);
							}
						}
						catch(Exception ex)
						{
							if(!passFailPanel_.checkForUntrainedModel(ex))
								setupPanel_.displayErrorMessage(ex.getMessage());
							else
								trainPanel_.readToolOutputs(true);
						}
					}
				}
			});

			contrastSlider_ = new PatchableRealSlider(toolInstance_, "Train Fixed Edge Threshold Low");
			contrastSlider_.setDisplayPrecision(0);
			contrastSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
			if(ToolSetupSupport.useSystemFont() == false)
				contrastSlider_.setFont(BaseSetupPanel.PLAIN_FONT);

			contrastSlider_.setMajorTickSpacing(10);
			contrastSlider_.setPaintLabels(true);
			contrastSlider_.setPaintTicks(true);
			contrastSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Contrast_TT"));
			contrastSlider_.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e)
				{
					// Writes only after the drag has ended, and reloads with the preview check for
					// the same reason as the mode combo.
					if (initializing_ == false && !contrastSlider_.getValueIsAdjusting()){
						try
						{
							contrastSlider_.writeToDevice();
							((Tool1)toolInstance_).runPatches();
							trainPanel_.readToolOutputs(true);
						}
						catch(Exception ex)
						{
							if(!passFailPanel_.checkForUntrainedModel(ex))
								setupPanel_.displayErrorMessage(ex.getMessage());
							else
								trainPanel_.readToolOutputs(true);
						}
					}
				}
			});

			// 17 and 0 are the values of GridBagConstraints.WEST and NONE.
			contrastPanel.add(modeLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));

			contrastPanel.add(contrastModeCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 17, 0, new Insets(5, 5, 0, 0), 0, 0));

			contrastPanel.add(contrastSlider_, new GridBagConstraints(0, 1, 2, 1, 0, 0, 17, 0, new Insets(0, 5, 0, 5), 0, 0));

			if(ToolSetupSupport.useSystemFont() == false)
			{
				modeLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				contrastSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
				contrastModeCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				contrastSlider_.setPreferredSize(new Dimension(178, 50));
				contrastModeCB_.setPreferredSize(new Dimension(100, 20));
			}
			else
			{
				contrastSlider_.setPreferredSize(new Dimension(280, 50));
			}

			return outerContrastPanel;
		}

		private JPanel createPolarityPanel()
		{
			JPanel polarityPanel = new JPanel();
			polarityPanel.setLayout(new GridBagLayout());

			JLabel polarityLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Polarity") + ":");

			// Polarity changes write the port, run the patches and reload the train outputs
			// without the preview check.
			polarityCB_ = new PatchableAutoComboBox(toolInstance_, "Polarity");
			polarityCB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Polarity_TT"));
			polarityCB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if (initializing_ == false)
					{
						try
						{
							polarityCB_.writeToDevice();
							((Tool1)toolInstance_).runPatches();
							trainPanel_.readToolOutputs(false);
						}
						catch(Exception ex)
						{
							if(!passFailPanel_.checkForUntrainedModel(ex))
								setupPanel_.displayErrorMessage(ex.getMessage());
							else
								trainPanel_.readToolOutputs(false);
						}
					}
				}
			});

			polarityPanel.add(polarityLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

			polarityPanel.add(polarityCB_, new GridBagConstraints(1, 0, 1, 1, 0, 0, 17, 0, new Insets(0, 5, 0, 0), 0, 0));

			if(ToolSetupSupport.useSystemFont() == false)
			{
				polarityLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				polarityCB_.setFont(BaseSetupPanel.PLAIN_FONT);
				polarityCB_.setPreferredSize(new Dimension(125, 20));
			}

			return polarityPanel;
		}

		private JPanel createRefPointPanel()
		{
			JPanel outterPointPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterPointPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

			JPanel pointPanel = new JPanel();
			pointPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

			Font borderFont = pointPanel.getFont();
			if(ToolSetupSupport.useSystemFont() == false) borderFont = BaseSetupPanel.BOLD_FONT;
			CompoundBorder border = BorderFactory.createCompoundBorder(
			BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
			Localizer.getString("Pattern_Find_Setup_Reference_Point"), 1, 2, borderFont, Color.BLACK),
			new EmptyBorder(-5, -2, -5, -2));

			pointPanel.setBorder(border);

			if(ToolSetupSupport.useSystemFont() == false)
				pointPanel.setPreferredSize(new Dimension(200, 61));

			outterPointPanel.add(pointPanel);

			JPanel innerGridPanel = new JPanel(new GridBagLayout());
			pointPanel.add(innerGridPanel);

			JLabel placementLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Placement") + ":");
			placementCombo_ = new PatchableAutoComboBox(toolInstance_, "Model Reference Origin Placement");

			if(ToolSetupSupport.useSystemFont() == false)
			{
				placementCombo_.setPreferredSize(new Dimension(165, 18));
				placementCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				placementLabel.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			placementCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Placement_Tooltip"));
			placementCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Ignores events raised while the combo refreshes from the port.
					if (initializing_ == false && placementCombo_.inRefresh() == false) setReferencePoint();
				}
			});

			innerGridPanel.add(placementLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, new Insets(0, 0, 3, 0), 0, 0));
			innerGridPanel.add(placementCombo_, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, 0, new Insets(0, 0, 3, 0), 0, 0));

			return outterPointPanel;
		}

		/**
		 * The pattern every train parameter handler follows: write the control's port, run only
		 * the patches, reload the train outputs. An untrained model is expected during setup and
		 * only reloads.
		 */
		private void setAnglePattern()
		{
			try
			{
				rotationCombo_.writeToDevice();

				((Tool1)toolInstance_).runPatches();

				trainPanel_.readToolOutputs(false);
			}

			catch(Exception e)
			{
				if(!passFailPanel_.checkForUntrainedModel(e))
					setupPanel_.displayErrorMessage(e.getMessage());
				else
					trainPanel_.readToolOutputs(false);
			}
		}

		/**
		 * Writes the combo index to Scale Range Pattern. Patches run only for user changes, so
		 * readToolInputs-style reloads stay cheap. Example: choosing index 2 by hand then resets
		 * Scale Range to 0.5 to 2.0 after the patches ran. getScalingRangeString shows that pair
		 * as the large scaling text.
		 */
		private void setScalingPattern(boolean userSelected)
		{
			try
			{
				String portName = "Scale Range Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtPattern = (VTInteger)port.getValue();
					WTInteger wtPattern = (WTInteger)vtPattern.getAsWTBase();
					wtPattern.setVal(scalingCombo_.getSelectedIndex());
					vtPattern = new VTInteger(wtPattern);
					port.setValue(vtPattern);

					if(userSelected)
					{
						((Tool1)toolInstance_).runPatches();
						trainPanel_.readToolOutputs(false);
					}

					// Selecting the range pattern resets the scale range to its default bounds
					if(scalingCombo_.getSelectedIndex() == 2 && userSelected)
						setScalingRange();

				}
			}
			catch(Exception e)
			{
				if(!passFailPanel_.checkForUntrainedModel(e))
					setupPanel_.displayErrorMessage(e.getMessage());
				else
					trainPanel_.readToolOutputs(false);
			}
		}

		/**
		 * Writes 0.5 and 2.0 into the port's range. The tool sees the new range on its next run.
		 */
		private void setScalingRange()
		{
			try
			{
				String portName = "Scale Range";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTRange1D vtRange = (VTRange1D)port.getValue();
					WTRange1D wtRange = (WTRange1D)vtRange.getAsWTBase();
					wtRange.setStart(0.5);
					wtRange.setEnd(2.0);
					vtRange = new VTRange1D(wtRange);
					port.setValue(vtRange);
				}
			}
			catch(Exception e)
			{
				setupPanel_.displayErrorMessage(e.getMessage());
			}
		}

		/**
		 * After the patches run, placement index 2 also moves an untouched reference origin to the
		 * train region's centre.
		 */
		private void setReferencePoint()
		{
			try
			{
				placementCombo_.writeToDevice();

				((Tool1)toolInstance_).runPatches();

				trainPanel_.readToolOutputs(false);

				if(placementCombo_.getPatchedSelectedIndex() == 2) updateModelRefOriginPlacement();
			}
			catch(Exception e)
			{
				if(!passFailPanel_.checkForUntrainedModel(e))
					setupPanel_.displayErrorMessage(e.getMessage());
				else
					trainPanel_.readToolOutputs(false);
			}
		}

		/**
		 * Reloads every train control from the tool. Order matters: fetchSelectedModel reads
		 * patternModelList_ set by fetchModelList, and each slider's enabled state depends on its
		 * mode combo being refreshed first. handleRotationType and the placement refresh run even
		 * if an earlier step throws.
		 */
		private void readToolInputs(boolean checkTrainingImageState)
		{
			try
			{
				modelsPanel_.shapeFindModelPanel_.refresh();

				updateModelLinkedState();
				
				fetchModelList();

				fetchSelectedModel();

				if (checkTrainingImageState) updateTrainingImageState();

				rotationCombo_.refresh();

				rangeText_.refresh();
				
				contrastModeCB_.refresh();
				
				contrastSlider_.refresh();
				contrastSlider_.setEnabled(contrastSlider_.isEnabled() && 
										   contrastModeCB_.getPatchedSelectedIndex() == 5);
				
				subSamplingLevelModeCB_.refresh();
				
				subSamplingLevelSlider_.refresh();
				subSamplingLevelSlider_.setEnabled(subSamplingLevelSlider_.isEnabled() && 
												   subSamplingLevelModeCB_.getPatchedSelectedIndex() == 1);
				
				polarityCB_.refresh();

				String portName = "Scale Range Pattern";
				PropertyReference propRef = toolInstance_.getProperty(portName);
				if(propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					VTInteger vtLevel = (VTInteger)port.getValue();
					WTInteger wtLevel = (WTInteger)vtLevel.getAsWTBase();
					int selectedIndex = wtLevel.getVal();
					setupPanel_.updatePatchedStateCombo(scalingCombo_, port.isPatched(), selectedIndex, scalingComboItems_);
				}
			}
			catch(Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
			handleRotationType();
			try
			{
				placementCombo_.refresh();
			}
			catch(Exception ex)
			{
				setupPanel_.displayErrorMessage(ex.getMessage());
			}
		}

		/**
		 * Redraws the image panel and the train ROIs. With checkPreviewPoints, an empty preview
		 * point set queues an information message that not enough edges were found.
		 */
		private void readToolOutputs(boolean checkPreviewPoints)
		{
			setupPanel_.imagePanel_.updateROIs();

			trainPanel_.updateROIs(true);

			if(checkPreviewPoints)
			{
				BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Preview Model Points");
				if(portROI != null)
				{
					if(((PolypointROI)portROI.getROI()).getNumberOfVertices() == 0)
					{
						SwingUtilities.invokeLater(new Runnable()
						{
							public void run()
							{
								JOptionPane.showMessageDialog(PatternFindTrainPanel.this, Localizer.getString("Not_Enough_Edges_Were_Found."),
									Localizer.getString("Setup_Error_Title"), JOptionPane.INFORMATION_MESSAGE);
							}
						});
					}
				}
			}
		}

		/**
		 * While the model list port is linked, training is disabled and every parameter section is
		 * hidden. Only model selection and the training image choice stay visible.
		 */
		private void updateModelLinkedState()
		{
			boolean linked = modelsPanel_.shapeFindModelPanel_.linkPanel_.isPatched_;
			trainButton_.setEnabled(!linked);
			searchPanel_.setVisible(!linked);
			subSamplingLevelPanel_.setVisible(!linked);
			pointPanel_.setVisible(!linked);
			contrastPanel_.setVisible(!linked);
			polarityPanel_.setVisible(!linked);
		}
		/**
		 * Set while the invalid-name dialog is open. Enter and focus loss both validate the name,
		 * and this keeps them from opening two dialogs.
		 */
		private boolean errorPromptDisplayed_;

		private void createPanels()
		{
			modelSelectionPanel_ = createModelSelectionPanel();
			searchPanel_ = createPatternSearchPanel();
			subSamplingLevelPanel_ = createSubSamplingLevelPanel();
			pointPanel_ = createRefPointPanel();
			contrastPanel_ = createContrastPanel();
			polarityPanel_ = createPolarityPanel();

			trainButton_ = new JButton(Localizer.getString("Train"));
			if(!ToolSetupSupport.useSystemFont())
			{
				trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				trainButton_.setPreferredSize(new Dimension(55, 20));
			}

			trainButton_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Train_Tooltip"));
			trainButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{	
					// Asks for confirmation only when the selected model has been edited. If the
					// model list cannot be read, it trains without asking.
					boolean doTheTrain = true;
					
					try
					{
						// getProperty() may throw an exception; it is caught below.
						//
						String imagePortName = "Pattern Model List";
						PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
						if(null != imagePropRef)
						{
							Port1 imagePort = (Port1) imagePropRef.getProperty();
							WTShapeFindModelList wtList = null;
							VTShapeFindModelList vtList = (VTShapeFindModelList) imagePort.getValue();
							wtList = (WTShapeFindModelList) vtList.getAsWTBase();
							if(null != wtList)
							{
								if((wtList.getList())[modelIndexCombo_.getSelectedIndex()].isEdited())
								{
									if(JOptionPane.showConfirmDialog(PatternFindTrainPanel.this, Localizer.getString("Adv_Pattern_Find_Setup_Train_After_Edit_Prompt"), "", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.NO_OPTION)
									{
										// Do NOT do the train.
										doTheTrain = false;
									}
								}
							}
						}
					}
					catch(Exception lookupException)
					{
						// Failed to look up the model list name. Assume all is OK.
					}
					
					if(doTheTrain)
					{
					// Training runs under a wait cursor that the finally block restores, whether
					// training succeeds or fails.
					Cursor noWaitCursor = PatternFindTrainPanel.this.getCursor();
					PatternFindTrainPanel.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
					try
					{
						((TrainableTool1)toolInstance_).train();
						readToolOutputs(false);
						updateTrainingImageState();
						updateROIs(true);
					}
					catch(Exception ex)
					{
						setupPanel_.displayErrorMessage(ex.getMessage());
					}
					finally
					{
						PatternFindTrainPanel.this.setCursor(noWaitCursor);
					}
					}
				}
			});

			trainingImagePanel_ = createTrainingImagePanel();
			
			JPanel upperSection = new JPanel();
			upperSection.setLayout(new GridBagLayout());
			upperSection.add(modelSelectionPanel_,   new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			upperSection.add(trainButton_,           new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 10), 0, 0));
			upperSection.add(trainingImagePanel_,     new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			JPanel leftSection = new JPanel();
			leftSection.setLayout(new GridBagLayout());
			leftSection.add(searchPanel_,            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            leftSection.add(subSamplingLevelPanel_,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			JPanel rightSection = new JPanel();
			rightSection.setLayout(new GridBagLayout());
			rightSection.add(pointPanel_,            new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rightSection.add(contrastPanel_,         new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			rightSection.add(polarityPanel_,         new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			JPanel outerSection = new JPanel();
			outerSection.setLayout(new GridBagLayout());
			outerSection.add(upperSection,    new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outerSection.add(leftSection,     new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			outerSection.add(rightSection,    new GridBagConstraints(1, 1, 1, 2, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			
			add(outerSection);
			
			setBorder(new EmptyBorder(-5, -2, -5, 0));
			((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
		}

		/**
		 * Builds the training image source radio buttons and the save-as-reference button. Each
		 * radio button writes the choice and shows that image.
		 */
		private JPanel createTrainingImagePanel()
		{
			JPanel modelPanel = new JPanel(new GridBagLayout());
		
			Font borderFont = this.getFont();
			if(!ToolSetupSupport.useSystemFont())
			{
					borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
										BorderFactory.createEtchedBorder(), 
										Localizer.getString("Adv_Pattern_Find_Setup_Training_Image"), 
										TitledBorder.LEFT, 
										TitledBorder.TOP,
										borderFont,
										Color.BLACK),
									new EmptyBorder(0, -2, 5, -2));
			modelPanel.setBorder(border);
			
			JLabel viewingLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Viewing") + ":");

			inputTrainingImageRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_Input"));
			inputTrainingImageRB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Input_Tooltip"));
			inputTrainingImageRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleReferenceImageType();
				}
			});
			modelTrainingImageRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_Model"));
			modelTrainingImageRB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Tooltip"));
			modelTrainingImageRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleReferenceImageType();
				}
			});
			referenceTrainingImageRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_Reference"));
			referenceTrainingImageRB_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Reference_Tooltip"));
			referenceTrainingImageRB_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleReferenceImageType();
				}
			});
			ButtonGroup group = new ButtonGroup();
			group.add(inputTrainingImageRB_);
			group.add(modelTrainingImageRB_);
			group.add(referenceTrainingImageRB_);
			
			saveAsReferenceButton_ = new JButton(Localizer.getString("Adv_Pattern_Find_Setup_Save_As_Reference"));
			saveAsReferenceButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Save_As_Reference_Tooltip"));
			saveAsReferenceButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					handleSaveReferenceImage();
				}
			});
			
			modelPanel.add(viewingLabel,             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
			modelPanel.add(inputTrainingImageRB_,     new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			modelPanel.add(modelTrainingImageRB_,     new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			modelPanel.add(referenceTrainingImageRB_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
			modelPanel.add(saveAsReferenceButton_,    new GridBagConstraints(4, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 10), 0, 0));
			
			if(!ToolSetupSupport.useSystemFont())
			{
				viewingLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				inputTrainingImageRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				modelTrainingImageRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				referenceTrainingImageRB_.setFont(BaseSetupPanel.PLAIN_FONT);
				saveAsReferenceButton_.setFont(BaseSetupPanel.PLAIN_FONT);
				modelPanel.setPreferredSize(new Dimension(375, 50));
			}
			
			return modelPanel;
		}

		/**
		 * Builds the model number combo and name field. The outer flow panel keeps the titled
		 * inner panel from stretching to the full width.
		 */
		private JPanel createModelSelectionPanel()
		{
			// Outer panel only keeps the inner titled panel from taking up
			// the whole width.
			//
			JPanel outterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			outterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));			
			
			JPanel selectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			
			Font borderFont = selectionPanel.getFont();
			if(!ToolSetupSupport.useSystemFont())
			{
					borderFont = BaseSetupPanel.BOLD_FONT;
			}
			CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
										BorderFactory.createEtchedBorder(), 
										Localizer.getString("Adv_Pattern_Find_Setup_Model_Selection"), 
										TitledBorder.LEFT, 
										TitledBorder.TOP,
										borderFont,
										Color.BLACK),
									new EmptyBorder(-5, -2, -5, -2));
			selectionPanel.setBorder(border);
			
			if(!ToolSetupSupport.useSystemFont())
			{
				selectionPanel.setPreferredSize(new Dimension(442, 55));
			}
			
			outterPanel.add(selectionPanel);

			JPanel gridPanel = new JPanel(new GridBagLayout());
			selectionPanel.add(gridPanel);

			JLabel numberLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Number") + ":");
			modelIndexCombo_ = new JComboBox();
			modelIndexCombo_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Number_TT"));
			modelIndexCombo_.addItem("0");
			modelIndexCombo_.addItem("1");
			modelIndexCombo_.addItem("2");
			modelIndexCombo_.addItem("3");
			modelIndexCombo_.addItem("4");
			modelIndexCombo_.addItem("5");
			modelIndexCombo_.addItem("6");
			modelIndexCombo_.addItem("7");
			modelIndexCombo_.addItem("8");
			modelIndexCombo_.addItem("9");
			// Same ten labels as the combo entries, for updatePatchedStateCombo when Selected
			// Model is linked.
			modelIndexComboItems_ = new String[10];
			modelIndexComboItems_[0] = "0";
			modelIndexComboItems_[1] = "1";
			modelIndexComboItems_[2] = "2";
			modelIndexComboItems_[3] = "3";
			modelIndexComboItems_[4] = "4";
			modelIndexComboItems_[5] = "5";
			modelIndexComboItems_[6] = "6";
			modelIndexComboItems_[7] = "7";
			modelIndexComboItems_[8] = "8";
			modelIndexComboItems_[9] = "9";
			modelIndexCombo_.setSelectedIndex(0);
			modelIndexCombo_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!initializing_)
					{
						setSelectedModel();
					}
				}
			});

			JLabel nameLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Name") + ":");
			modelName_ = new JTextField();
			modelName_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Name_TT"));
			modelName_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					if(!initializing_)
					{
						// An empty name or a valid file name is written. Anything else selects the
						// text, refocuses the field and shows an error.
						if(modelName_.getText().isEmpty() || ConsoleUtils.isValidFilename(modelName_.getText()))
						{
							setModelName(modelName_.getText());
						}
						else
						{
							// Prevent multiple dialog pops
							if(!errorPromptDisplayed_)
							{
								errorPromptDisplayed_ = true;
								modelName_.selectAll();
								modelName_.requestFocus();
								JOptionPane.showMessageDialog(null, Localizer.getString("Adv_Pattern_Find_Setup_Invalid_Label_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
								errorPromptDisplayed_ = false;
							}
						}
					}
				}
			});
			modelName_.addFocusListener(new FocusListener()
			{
				public void focusGained(FocusEvent e)
				{
				}
				public void focusLost(FocusEvent e)
				{
					if(!initializing_)
					{
						try
						{
							if(modelName_.getText().isEmpty() || ConsoleUtils.isValidFilename(modelName_.getText()))
							{
								setModelName(modelName_.getText());
							}
							else
							{
								// Prevent multiple dialog pops
								if(!errorPromptDisplayed_)
								{
									errorPromptDisplayed_ = true;
									modelName_.selectAll();
									modelName_.requestFocus();
									JOptionPane.showMessageDialog(null, Localizer.getString("Adv_Pattern_Find_Setup_Invalid_Label_Error"), Localizer.getString("Error_Title"), JOptionPane.ERROR_MESSAGE);
									errorPromptDisplayed_ = false;
								}
							}
						}
						catch(Exception ex)
						{
							setupPanel_.displayErrorMessage(ex.getMessage());
						}
					}
				}
			});
			
			gridPanel.add(numberLabel,  new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			gridPanel.add(modelIndexCombo_,  new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
			gridPanel.add(nameLabel,    new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 30, 5, 0), 0, 0));
			gridPanel.add(modelName_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
			if(!ToolSetupSupport.useSystemFont())
			{
				modelIndexCombo_.setPreferredSize(new Dimension(65, 20));
				modelName_.setPreferredSize(new Dimension(150, 20));
				modelIndexCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
				numberLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				nameLabel.setFont(BaseSetupPanel.PLAIN_FONT);
				modelName_.setFont(BaseSetupPanel.PLAIN_FONT);
			}
			else
			{
				modelIndexCombo_.setPreferredSize(new Dimension(65, 22));
				modelName_.setPreferredSize(new Dimension(150, 22));
			}
			return outterPanel;
		}

		/**Pattern Find Tool's training panel class constructor.
		* @param t tool instance.
		* @param setupPanel owning setup panel.
		*/
		public PatternFindTrainPanel (Runnable1 t, AdvPatternFindSetupPanel setupPanel)
		{
			// Building the controls here binds them to the tool through the outer toolInstance_.
			setupPanel_ = setupPanel;
			createPanels();

		}

		public void enterPanel() // one time tasks
		{

			// Loads outputs and inputs with initializing_ set. For a new tool it pushes a valid
			// input image to training, runs, creates the default train region and flags the
			// default search region. For an existing tool that never got a default search region,
			// it flags one only when the search list is empty.
			initializing_ = true;
	        ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();

			readToolOutputs(false);
			readToolInputs(false);

			if(setupPanel_.newTool_)
			{
				try
				{
					// run tool for a valid image
					if (isValidImageInPort())
					{
						try
						{
							((ShapeFindTool) toolInstance_).pushToTrainingImagePort();
							toolInstance_.run();
						}
						catch (Exception ex)
						{
							if (!passFailPanel_.checkForUntrainedModel(ex))
							{
								setupPanel_.displayErrorMessage(ex.toString());
							}
						}
						updateTrainingImageState();
					}

					String portName = "Train Shape List";
					if (setupPanel_.displayDefaultROI(portName, AdvPatternFindSetup.this))
					{
						// newTool_ is cleared only when the default region was displayed, so a
						// failure retries on the next entry.
						setupPanel_.newTool_ = false;
					}
					((AdvPatternFindSetupPanel) setupPanel_).initFindROI_ = true;
					((ToolSetupChunk_)toolSetupChunk_).setInitializeFindROI(true);
					setupPanel_.imagePanel_.updateROI(portName);
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}
			else
			{
				if (!((ToolSetupChunk_)toolSetupChunk_).getDefaultFindROICreated())
				{
					// no default find ROI was created: initialize it when the find shape list is empty
					BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
					if ((portROI != null) && (portROI.getROI() != null) && (((ShapeListROI) portROI.getROI()).getShapeList().length() == 0))
					{
						((AdvPatternFindSetupPanel) setupPanel_).initFindROI_ = true;
						((ToolSetupChunk_)toolSetupChunk_).setInitializeFindROI(true);
						updateROIs(true);
					}
				}
			}
			initializing_ = false;
	        ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();

		}

		public void exitPanel() // one time tasks
		{

		}

		public void enterCardPanel() // called when the panel is the selected card
		{
	        ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
			// While initializing, all active port ROIs are hidden, the model parameters are
			// restored for a patched model list, and the inputs and outputs are reloaded.
			initializing_ = true;
			// make sure all active ROIs are not visible
			BaseImagePanel.PortROI portROI = null;
			for(int j=0; j < setupPanel_.imagePanel_.activeROIPorts_.size(); j++)
			{
				portROI = setupPanel_.imagePanel_.activeROIPorts_.get(j);
				portROI.setVisible(false); // turn off active ROI ports
			}

			// restore the model parameters and rerun the tool if the model list port is patched
			try
			{
				String imagePortName = "Pattern Model List";
				PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
				if (imagePropRef != null)
				{
					Port1 modelPort = (Port1)imagePropRef.getProperty();
					if (modelPort.isPatched())
					{
						((ShapeFindTool)toolInstance_).restoreModelParameters();
						toolInstance_.run();
					}
				}
			}
			catch (Exception ex)
			{
				if (!passFailPanel_.checkForUntrainedModel(ex))
				{
					setupPanel_.displayErrorMessage(ex.getMessage());
				}
			}

			readToolInputs(false);

			// The training image state and ROIs are updated on the event queue, after the code
			// below has run. That is also where the wait prompt is removed.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					updateTrainingImageState();
					updateROIs(true);
					((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
				}
			});



			readToolOutputs(false);
			setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled(true);

			portROI = setupPanel_.imagePanel_.getPortROI("Train Shape List");
			if (portROI != null)
			{
				// The train shape list becomes the locked active list, so drawing on the image
				// edits the training region.
				setupPanel_.imagePanel_.roiEditor_.setActiveListROI((ShapeListROI) portROI.getROI());
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
			}

			initializing_ = false;
		}

		public void exitCardPanel() // called when a new panel is to be the selected card
		{
			// If the card switch still ends on ordinal 1, nothing is torn down.
			if (setupPanel_.cardPanel_.getSelectedOrdinal() ==  1)
			{
				reenteringTrainPanel_ = true;
			}
			else
			{
				reenteringTrainPanel_ = false;
			}

			// Leaving for another card restores the model parameters and shows the input image
			// again. It then hides the train ROIs and releases the active list.
			if (!reenteringTrainPanel_)
			{
    	        ((AdvPatternFindSetupPanel) setupPanel_).createPleaseWaitPrompt();
				((ShapeFindTool)toolInstance_).restoreModelParameters();
				try
				{
					String imagePortName = "Input Image";
					PropertyReference imagePropRef = toolInstance_.getProperty(imagePortName);
					Port1 imagePort = (Port1) imagePropRef.getProperty();

					VTImage vtImage = (VTImage) imagePort.getValue();
					WTImage wtImage = (WTImage) vtImage.getAsWTBase();
					fetchModelList();
					setupPanel_.imagePanel_.updateImage(wtImage);
					setupPanel_.imagePanel_.updateROIs();
					setupPanel_.imagePanel_.validate();
					setupPanel_.imagePanel_.repaint();
				}
				catch (Exception ex)
				{
					setupPanel_.displayErrorMessage(ex.toString());
				}
				updateROIs(false);
				((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
				setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
    			setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
			}
		}


   	   	public void imageChanged(int state)
		{
			// Only the input image source follows a new image; model and reference sources keep
			// their stored images.
			if (inputTrainingImageRB_.isSelected())
			{
				displayInputImage();
				setupPanel_.imagePanel_.updateROIs();
				updateROIs(true);
			}

		}


		/**
		 * Rebinds each port-bound control to the new tool instance.
		 */
		public void setToolInstance(Runnable1 t)
		{
			rotationCombo_.setToolInstance(t);
			rangeText_.setToolInstance(t);
			subSamplingLevelModeCB_.setToolInstance(t);
			contrastModeCB_.setToolInstance(t);
			contrastSlider_.setToolInstance(t);
			subSamplingLevelSlider_.setToolInstance(t);
			polarityCB_.setToolInstance(t);
			placementCombo_.setToolInstance(t);

		}
	}

    /**
     * Card that shows the model list, with rename and delete, beside a model image panel that
     * replaces the main image panel while the card is showing.
     */
    public class PatternFindModelsPanel extends JPanel implements iToolSetupCard {
        private boolean                               initializing_                    = false;
        /**
         * Model list view. It moves between its holder panel and the floating window in
         * floatableOpened and floatableClosing.
         */
        private PatchableShapeFindModelPanel shapeFindModelPanel_;
        private JPanel shapeFindModelHolderPanel_;
        private JPanel                                floatingViewerMsgPanel_;

        Font borderPlainFont_;

        /**
         * The tool parameter is not stored; the panel uses the outer toolInstance_.
         */
        public PatternFindModelsPanel(Runnable1 tool, AdvPatternFindSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels();
        }

        private void createPanels() {
            // create the floating viewer message panel
            floatingViewerMsgPanel_ = new JPanel();
            floatingViewerMsgPanel_.setBackground( BaseImagePanel.floatingMsgPanelColor_);
            JLabel msgLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Database_Floating"));
            Font font = new Font("Dialog", Font.PLAIN, 12);
            msgLabel.setFont(font);
            msgLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
            floatingViewerMsgPanel_.setLayout(new BorderLayout());
            floatingViewerMsgPanel_.add(msgLabel, BorderLayout.CENTER);

            // create the float button
            floatButton_ = new JButton("");
            floatButton_.setMargin(new Insets(0, 0, 0, 0));
            ImageIcon icon = new ImageIcon(getClass().getResource("images/pushpin.png"));
            Dimension  buttonDim = new Dimension(12, 14);
            floatButton_.setIcon(icon);
            floatButton_.setMinimumSize(buttonDim);
            floatButton_.setMaximumSize(buttonDim);
            floatButton_.setPreferredSize(buttonDim);
            floatButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Float_Models_TT"));
            floatButton_.setFocusPainted(false);
            floatButton_.setBorder(new EmptyBorder(0, 0, 0, 0));
            // Closes the float when floating, and otherwise moves the list into the floating
            // window.
            floatButton_.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // toggle the floating viewer
                    if (floatingViewer_) {
                        FloatablePanel.getInstance().closeFloat();
                    } else {
                        // call the method (in this class) to set up the panel when it goes to "float" mode
                        AdvPatternFindSetup.this.floatableOpened();

                    }
                }
            });

            // the shape find model panel should float with the image panel
            shapeFindModelPanel_ = new PatchableShapeFindModelPanel(toolInstance_, setupNotifier_, "Pattern Model List", floatButton_);
            shapeFindModelPanel_.linkPanel_.linkButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Link_Tooltip"));
            shapeFindModelPanel_.linkPanel_.unLinkButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Model_Unlink_Tooltip"));
            // Selection, delete, delete-all and rename events from the list reach
            // AdvPatternFindSetup's ShapeFindModelEventListener methods.
            shapeFindModelPanel_.shapeFindModelPanel_.addShapeFindModelEventListener(AdvPatternFindSetup.this);
            // put the shape find model panel into a holder panel so that its
            // size can be shrink-wrapped etc.
            shapeFindModelHolderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
            shapeFindModelHolderPanel_.setBorder(new EmptyBorder(-5,-5,0,0));
            shapeFindModelHolderPanel_.add(shapeFindModelPanel_);

            // wrap the holder panel in a left-aligned flow panel
            JPanel outerSection = new JPanel(new FlowLayout(FlowLayout.LEFT));
            outerSection.add(shapeFindModelHolderPanel_);
            outerSection.setBorder(new EmptyBorder(-5,-5,0,0));

            setLayout(new VerticalFlowLayout(VerticalFlowLayout.TOP));
            add(outerSection);

            setBorder(new EmptyBorder(-5, -5, 0, 0));

        }

        public void enterPanel() {
            initializing_ = true;
            initializing_ = false;
        }

        public void exitPanel() { }

        /**
         * Swaps the model image panel in for the main image panel. If the floating window shows
         * another panel, the model image panel floats instead; if the list was floating, it floats
         * again. Inputs are then reloaded.
         */
        public void enterCardPanel() {
            initializing_ = true;

            // put the model image panel inside the outer panel holding the
            // image panel and model selection panel, replacing the image
            // panel.
            setupPanel_.outerImagePanel_.remove(setupPanel_.imagePanel_);
            setupPanel_.outerImagePanel_.add(modelImagePanel_);
            // If the floating viewer is visible with some other panel,
            // float the model image panel instead.
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && floatable.getPanel() != modelImagePanel_.roiEditor_) {
                modelImagePanel_.floatSelf();
            }

            // if the models viewer was floating, float it again
            if (floatingViewer_) {
                // call the method (in this class) to set up the panel when it goes to "float" mode
                AdvPatternFindSetup.this.floatableOpened();
            }
            readToolInputs();
            SwingUtilities.invokeLater(new Runnable() {

                // On the event queue, fires notification 14 with the model image editor and shows
                // the selected model's thumbnail.
                public void run() {
                    // Enable the ROI
                    setupNotifier_.fireNotification(14, this, modelImagePanel_.roiEditor_);
                    // show the thumbnail of the selected model, or nothing if it has not been trained
                    int selectedModel = shapeFindModelPanel_.shapeFindModelPanel_.getSelectedIndex();
                    if( selectedModel >= 0 ) {
                        // A thumbnail of height 1 or less counts as untrained and nothing is
                        // shown.
                        if (trainPanel_.patternModelList_[selectedModel].getThumbnail().getHeight() > 1) {
                            modelImagePanel_.updateImage(trainPanel_.patternModelList_[selectedModel].getThumbnail());
                        } else {
                            modelImagePanel_.updateImage(null);
                        }
                    } else {
                        modelImagePanel_.updateImage(null);
                    }
                    modelImagePanel_.validate();
                    modelImagePanel_.repaint();
                }
            });
            initializing_ = false;
        }

        /**
         * Reloads only the model list view; errors are shown as messages.
         */
        private void readToolInputs() {
            try {
                shapeFindModelPanel_.refresh();
            } catch (Exception ex) {
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Puts the main image panel back and, if the floating window shows another panel, floats
         * the main image panel instead. Then it fires notification 14 with the main editor.
         */
        public void exitCardPanel() {
            // put the pattern tool image panel inside the outer panel
            // holding the image panel and train panel, replacing the
            // model image panel.
            setupPanel_.outerImagePanel_.remove(modelImagePanel_);
            setupPanel_.outerImagePanel_.add(setupPanel_.imagePanel_);
            setupPanel_.upperHalf_.validate();
            setupPanel_.upperHalf_.repaint();
            // If the floating viewer is visible with some other panel,
            // float the tool image panel instead.
            Floatable floatable = Floatable.getInstance();
            if (floatable.isVisible() && floatable.getPanel() != setupPanel_.imagePanel_.roiEditor_) {
                setupPanel_.imagePanel_.floatSelf();
            }
            setupNotifier_.fireNotification(14, this, setupPanel_.imagePanel_.roiEditor_);
            if (floatingViewer_) {
                // closeFloat leaves floatingViewer_ false, so it is set back to true, which lets
                // the next enterCardPanel float the list again.
                FloatablePanel.getInstance().closeFloat();
                // above change the value of floatingViewer, so reset it back
                floatingViewer_ = true;
            }
        }

        public void imageChanged(int toolExecutionState) {
        }

        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            this.shapeFindModelPanel_.setToolInstance(toolInstance);
        }
    }

    /**
     * Search card. It holds the score, count, accuracy and optimization settings, the pass/fail
     * status, the actual values of the selected match, and ten model buttons that enable or
     * disable models.
     */
    public class PatternFindPassFailPanel extends JPanel implements iToolSetupCard {
        private boolean                               initializing_                    = false;

        // Displayed on the general panel.
        PassFailLabel passFailStatus_;
        private PatchableRealTextField minPassMatchText_;
        /**
         * Set on focus gain and cleared by handleMinMatch, so a focus loss after Enter does not
         * commit the value twice.
         */
        boolean minPassMatchTextFocused_;
        private JRadioButton minPassGlobalRB_, minPassPerModelRB_;
        private JButton minPassEditButton_;
    // contains score, scale, location
    private JLabel actualMatchText_;
        // Max expect variables.
        private ButtonGroup  numFindGroup_;                   // which radio button would you like to use to select search parameter.
        private JRadioButton findAllMatches_;
        private JRadioButton findRangeMatches_;
        private JPanel findRangePanel_;
        private JLabel rangeFindStartLabel_;
        private JLabel rangeFindEndLabel_;
        PatchableRealRangeFields rangeFindText_;
        boolean rangeFindTextFocused_;
        private JLabel actualMaxMatchText_;
        private static final String MATCH_PATTERN = "###0.##";
        private JLabel scalingActualText_;
        private PatchableIntegerSlider optSlider_;
        private PatchableAutoComboBox positionAccuracyCombo_;
    /**
     * Index of the selected passing polyline within Output Model Contours, or -1 for none.
     * refreshPassingModelAnnotation maps it to a match.
     */
    private int selectedPassingIndex_ = -1;
        /**
         * Failing counterpart of selectedPassingIndex_, within Failing Output Model Contours.
         */
        private int selectedFailingIndex_ = -1;
        private PatchableCheckBox enableFailingMatchesCB_;
        private PatchableRealTextField minSearchMatchText_;
        boolean minSearchMatchTextFocused_;

        /**
         * Builds the sections and the hidden scores table, then lays out the status line, match
         * section, position section and model buttons on a grid.
         */
        private void createPanels(Runnable1 tool)
        {
            JPanel passFailStatusPanel = createPassFailStatusPanel();
            JPanel matchPanel = createMatchPanel();
            JPanel positionPanel = createPositionPanel();
            JPanel modelPanel = createModelPanel();
            createEditScoresTable();

            JPanel outerSection = new JPanel();
            outerSection.setLayout(new GridBagLayout());
            outerSection.add(passFailStatusPanel,  new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,      GridBagConstraints.NONE,       new Insets(0, 1, 0, 0), 0, 0));
            outerSection.add(matchPanel,           new GridBagConstraints(0, 1, 1, 2, 0.0, 1.0, GridBagConstraints.NORTH,     GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
            outerSection.add(positionPanel,        new GridBagConstraints(1, 2, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,       new Insets(0, 0, 0, 0), 0, 0));
            outerSection.add(modelPanel,           new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH,     GridBagConstraints.NONE,       new Insets(10, 0, 0, 0), 0, 0));

            add(outerSection);

            setBorder(new EmptyBorder(-5, -2, -5, 0));
            ((FlowLayout) getLayout()).setAlignment(FlowLayout.LEFT);
        }

        /**
         * passFailStatus_ shows the Passed port. updateROIs compares its text with the localized
         * "Passed".
         */
        private JPanel createPassFailStatusPanel()
        {
            JLabel passFailLabel = new JLabel(Localizer.getString("Pass/Fail"));
            passFailLabel.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailLabel.setFont(BaseSetupPanel.PLAIN_FONT);

            passFailStatus_ = new PassFailLabel(toolInstance_, "Passed");
            passFailStatus_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont())
                passFailStatus_.setFont(BaseSetupPanel.PLAIN_FONT);

            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.add(passFailLabel,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            gridPanel.add(passFailStatus_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

            JPanel passFailPanel = new JPanel();
            passFailPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            passFailPanel.add(gridPanel);
            passFailPanel.setBorder(new EmptyBorder(-5, -3, -5, 0));

            return passFailPanel;
        }

        /**
         * Lays out minimum search score, the minimum pass score as either a global value or a
         * per-model table, the actual score, the number to find and the actual scale.
         */
        private JPanel createMatchPanel()
        {
            JPanel matchOuterPanel = new JPanel();
            matchOuterPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)matchOuterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
            matchOuterPanel.setBorder(new EmptyBorder(-5, -5, -5, -5));

            /********************************
             * Create the Match panel.
             ********************************/
            JPanel matchPanel = new JPanel();
            matchOuterPanel.add(matchPanel);
            matchPanel.setLayout(new GridBagLayout());

            // Use the bold font for the border title unless the system font is used
            Font borderFont = matchPanel.getFont();
            if (!ToolSetupSupport.useSystemFont())
                borderFont = BaseSetupPanel.BOLD_FONT;

            // Set up the etched border with title information
            matchPanel.setBorder(BorderFactory.createTitledBorder(
                    BorderFactory.createEtchedBorder(),
                    Localizer.getString("Pattern_Find_Setup_Match_Section"),
                    TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK));
                    
            JLabel minPassLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score") + ":");
            JLabel actualLabel = new JLabel(Localizer.getString("Actual"));
            
            // minSearchScore
            JLabel minSearchMatchLabel = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Min_Search_Score") + ":");
            minSearchMatchText_ = new PatchableRealTextField(toolInstance_,"Min Search Score");
            minSearchMatchText_.setMatchPattern("###0.##");
            minSearchMatchText_.setHorizontalAlignment(JTextField.CENTER);
            minSearchMatchText_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Search_Score_TT"));
            minSearchMatchText_.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Enter commits the minimum search score at once; focus loss commits only if
                    // the field was focused since the last commit.
                    handleMinMatchFailing();
                }
            });
            minSearchMatchText_.addFocusListener(new java.awt.event.FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    minSearchMatchTextFocused_ = true;
                }

                public void focusLost(FocusEvent e)
                {
                    if (minSearchMatchTextFocused_)
                        handleMinMatchFailing();
                }
            });

            // Min Pass Score Global handling
            minPassGlobalRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Global") + ":");
            minPassGlobalRB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Both radio buttons call the same handler, which writes Use Global Pass Score
                    // from the global button's state.
                    handleMinPassScoreButton();
                }
            });

            // Min Pass Score Per-model handling
            minPassPerModelRB_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Per_Model"));
            minPassPerModelRB_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMinPassScoreButton();
                }
            });

            // The group keeps global and per-model mutually exclusive.
            ButtonGroup passGroup = new ButtonGroup();
            passGroup.add(minPassGlobalRB_);
            passGroup.add(minPassPerModelRB_);

            // Min Pass Score edit button
            minPassEditButton_ = new JButton(Localizer.getString("Menu_Edit"));
            minPassEditButton_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score_Edit_Tooltip"));
            minPassEditButton_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Opens the per-model scores table, which is enabled only in per-model mode.
                    displayPassScoresDialog();
                }
            });

            minPassMatchText_ = new PatchableRealTextField(toolInstance_, "Min Pass Score");
            minPassMatchText_.setMatchPattern("###0.##");
            minPassMatchText_.setHorizontalAlignment(JTextField.CENTER);
            minPassMatchText_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Min_Pass_Score_Tooltip"));
            minPassMatchText_.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleMinMatch();
                }
            });
            minPassMatchText_.addFocusListener(new java.awt.event.FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    minPassMatchTextFocused_ = true;
                }

                public void focusLost(FocusEvent e)
                {
                    if (minPassMatchTextFocused_)
                        handleMinMatch();
                }
            });
            
            actualMatchText_ = new JLabel();
            actualMatchText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMatchText_.setHorizontalAlignment(JTextField.CENTER);
            actualMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Actual_Match_Tooltip"));
                     
            JLabel maxLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Number_To_Find") + ":");
                        
            JPanel passGridPanel = new JPanel(new GridBagLayout());
            passGridPanel.add(minPassGlobalRB_,  new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            passGridPanel.add(minPassMatchText_,  new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            passGridPanel.add(minPassPerModelRB_,  new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
            passGridPanel.add(minPassEditButton_,  new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));

            /********************************
             * Create the Number To Find panel.
             ********************************/
            JPanel findRadioPanel = new JPanel();
            findRadioPanel.setLayout(new FlowLayout());
            findRadioPanel.setBorder(new EmptyBorder(0,0,-5,0));

            // Put the radio buttons into a group
            numFindGroup_ = new ButtonGroup();
            findAllMatches_ = new JRadioButton(Localizer.getString("Adv_Pattern_Find_Setup_All_Instances"));
            findAllMatches_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_All_Instances_TT"));
            findAllMatches_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleNumFindRange();
                }
            });
            findRangeMatches_ = new JRadioButton(Localizer.getString("Pattern_Find_Setup_Range_Find"));
            findRangeMatches_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Range_Find_TT"));
            findRangeMatches_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleNumFindRange();
                }
            });

            numFindGroup_.add(findAllMatches_);
            numFindGroup_.add(findRangeMatches_);
            findRadioPanel.add(findAllMatches_);
            findRadioPanel.add(findRangeMatches_);

            /********************************
             * Create the Range Find panel.
             ********************************/
            findRangePanel_ = new JPanel();
            findRangePanel_.setLayout(new FlowLayout());
            findRangePanel_.setBorder(new EmptyBorder(0,0, 0,0));

            // Create the Range Find min label
            rangeFindStartLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Min_Find_Label") + ":");

            // Create the Range Find max label
            rangeFindEndLabel_ = new JLabel(Localizer.getString("Pattern_Find_Setup_Max_Find") + ":");

            // Create the Range Find fields
            rangeFindText_ = new PatchableRealRangeFields(toolInstance_,
                    "Number To Find Range",
                    Localizer.getString("Pattern_Find_Setup_Range_Find_Error"));

            rangeFindText_.setHorizontalAlignment(JTextField.CENTER);
            // Count range fields use a whole-number pattern.
            rangeFindText_.setPattern("####0");
            rangeFindText_.getStartTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Min_Find_Entry_TT"));
            rangeFindText_.getEndTextField().setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Find_Entry_TT"));

            rangeFindText_.addActionListener(new java.awt.event.ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleRangeMatch();
                }
            });
            rangeFindText_.addFocusListener(new java.awt.event.FocusListener()
            {
                public void focusGained(FocusEvent e)
                {
                    rangeFindTextFocused_ = true;
                }

                public void focusLost(FocusEvent e)
                {
                    if (rangeFindTextFocused_)
                        handleRangeMatch();
                }
            });

            findRangePanel_.add(rangeFindStartLabel_);
            findRangePanel_.add(rangeFindText_.getStartTextField());
            findRangePanel_.add(Box.createHorizontalStrut(5)); // Spacer
            findRangePanel_.add(rangeFindEndLabel_);
            findRangePanel_.add(rangeFindText_.getEndTextField());

            actualMaxMatchText_ = new JLabel();
            actualMaxMatchText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            actualMaxMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            actualMaxMatchText_.setBorder(new EmptyBorder(0,0,0,0));
            actualMaxMatchText_.setHorizontalAlignment(JTextField.CENTER);
            actualMaxMatchText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Max_Actual_Match_Tooltip"));

            JLabel possibleLabel = new JLabel(Localizer.getString("Pattern_Find_Setup_Scale_Label") + ":");

            scalingActualText_ = new JLabel();
            scalingActualText_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            scalingActualText_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Actual_Scale_Tooltip"));


            if (!ToolSetupSupport.useSystemFont())
            {
                scalingActualText_.setFont(BaseSetupPanel.PLAIN_FONT);
                maxLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                possibleLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMaxMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                actualMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindStartLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindEndLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                findAllMatches_.setFont(BaseSetupPanel.PLAIN_FONT);
                findRangeMatches_.setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getStartTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                rangeFindText_.getEndTextField().setFont(BaseSetupPanel.PLAIN_FONT);
                minPassGlobalRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassPerModelRB_.setFont(BaseSetupPanel.PLAIN_FONT);
                minPassEditButton_.setFont(BaseSetupPanel.PLAIN_FONT);

                // Explicitly set the preferred sizes for the text inputs
                rangeFindText_.getStartTextField().setPreferredSize(new Dimension(45, 20));
                rangeFindText_.getEndTextField().setPreferredSize(new Dimension(45, 20));
                minSearchMatchLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                minSearchMatchText_.setFont(BaseSetupPanel.PLAIN_FONT);
                minSearchMatchText_.setPreferredSize(new Dimension(45, 20));
                minPassMatchText_.setPreferredSize(new Dimension(45, 20));
                actualMatchText_.setPreferredSize(new Dimension(45, 20));
            }
            else
            {
                rangeFindText_.getStartTextField().setPreferredSize(
                        new Dimension(55, rangeFindText_.getPreferedSize().height));
                rangeFindText_.getEndTextField().setPreferredSize(
                        new Dimension(55, rangeFindText_.getPreferedSize().height));
                        
                minSearchMatchText_.setPreferredSize(
                        new Dimension(65, minSearchMatchText_.getPreferredSize().height));
                minPassMatchText_.setPreferredSize(
                        new Dimension(65, minPassMatchText_.getPreferredSize().height));
                actualMatchText_.setPreferredSize(
                        new Dimension(55, minPassMatchText_.getPreferredSize().height));
            }

            matchPanel.add(actualLabel,
                    new GridBagConstraints(2, 0,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 2, 10, 0), 0, 0));      
            matchPanel.add(minSearchMatchLabel,
                    new GridBagConstraints(0, 1,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 5, 0), 0, 0));
             matchPanel.add(minSearchMatchText_,
                     new GridBagConstraints(1, 1,
                             1, 1,
                             0.0, 0.0,
                             GridBagConstraints.CENTER, GridBagConstraints.NONE,
                             new Insets(0, 5, 5, 0), 0, 0));      
            matchPanel.add(minPassLabel,
                    new GridBagConstraints(0, 2,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 5, 0), 0, 0));
            matchPanel.add(actualMatchText_,
                    new GridBagConstraints(2, 2,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 2, 5, 0), 0, 0));           
            matchPanel.add(passGridPanel,
                    new GridBagConstraints(0, 3,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 10, 0, 0), 0, 0));           
            matchPanel.add(maxLabel,
                    new GridBagConstraints(0, 4,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(10, 5, 0, 0), 0, 0));
            matchPanel.add(findRadioPanel,
                    new GridBagConstraints(0, 5,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 0), 0, 0));
            matchPanel.add(findRangePanel_,
                    new GridBagConstraints(0, 6,
                            2, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 10, 5, 0), 0, 0));
            matchPanel.add(actualMaxMatchText_,
                    new GridBagConstraints(2, 6,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(0, 2, 5, 0), 0, 0));
            matchPanel.add(possibleLabel,
                    new GridBagConstraints(1, 7,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.EAST, GridBagConstraints.NONE,
                            new Insets(10, 0, 5, 5), 0, 0));

            matchPanel.add(scalingActualText_,
                    new GridBagConstraints(2, 7,
                            1, 1,
                            0.0, 0.0,
                            GridBagConstraints.CENTER, GridBagConstraints.NONE,
                            new Insets(10, 2, 5, 0), 0, 0));           
            
            return matchOuterPanel;
        }
        private JLabel multiCoreProcessingState_;
        private ArrayList<ModelButtonPanel_> modelButtonPanels_;

    /**
     * Resets the failing contours to the plain fail color and clears the failing selection and
     * label. It also hides the failing origin marker and removes the label ROI even if the list
     * was missing.
     */
    private void unselectFailingModelDisplayPoints() {
      try {
        PolylineListROI listROI;
        listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI(
            "Failing Output Model Contours");
        if (listROI != null) {
          listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          listROI.setSelected(false);
          selectedFailingIndex_ = -1;
          // Passing false recomputes the failing match ranges without showing a label.
          refreshFailingModelAnnotation(false);
        }

        OriginROI2 originRWCROI = (OriginROI2)
          setupPanel_.imagePanel_.getNonPortROI("FailingOutputOriginRWCROI");
        if (originRWCROI != null) {
          originRWCROI.setVisible(false);
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      setupPanel_.imagePanel_.removeNonPortROI("AnnotationROI");
    }

    /**
     * Passing counterpart of unselectFailingModelDisplayPoints.
     */
    private void unselectPassingModelDisplayPoints() {
      try {
        PolylineListROI listROI;
        listROI = (PolylineListROI) setupPanel_.imagePanel_.getBaseROI(
            "Output Model Contours");
        if (listROI != null) {
          listROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
          listROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
          listROI.setSelected(false);
          selectedPassingIndex_ = -1;
          refreshPassingModelAnnotation(false);
        }

        OriginROI2 originRWCROI = (OriginROI2)
          setupPanel_.imagePanel_.getNonPortROI("OutputOriginRWCROI");
        if (originRWCROI != null) {
          originRWCROI.setVisible(false);
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      setupPanel_.imagePanel_.removeNonPortROI("AnnotationROI");
    }

    /**
     * Replaces any earlier label with a filled, movable, fixed-size TextROI anchored at the match
     * origin. Size: text width and height times 1.15, divided by zoom, times units per pixel, so
     * the box keeps its on-screen size. Example: 60-pixel text at zoom 2 with 0.5 units per pixel
     * gives 60 × 1.15 / 2 × 0.5 = 17.25 units. The offset is a quarter of the height unless the
     * user has moved a label before.
     */
    private TextROI showSelectedModelLabel(String label, Color color, WTOrigin wtOrigin) {
      TextROI roi = (TextROI) setupPanel_.imagePanel_.
          getNonPortROI("AnnotationROI");

      if (roi != null) {
        roi.setSelected(false);
        setupPanel_.imagePanel_.removeNonPortROI("AnnotationROI");
      }

      double zoom = setupPanel_.imagePanel_.getROIEditor().getZoom();
      final Font  font = positionAccuracyCombo_.getFont();
      FontMetrics fm = getFontMetrics(font);
      double upp = setupPanel_.imagePanel_.getROIEditor().getImage().getCalInfo().getUnitsPerPixel();
      double width = fm.stringWidth(" "+label+"  ") * 1.15 / zoom * upp;
      double height = fm.getHeight() * 1.15 / zoom * upp;
      double xOffset = height/4;
      double yOffset = height/4;
      if(((ToolSetupChunk_)toolSetupChunk_).getAnnotationMoved())
      {
        xOffset = ((ToolSetupChunk_)toolSetupChunk_).getXAnnotationOffset();
        yOffset = ((ToolSetupChunk_)toolSetupChunk_).getYAnnotationOffset();
      }
      TextROI textROI = new TextROI(0, 0, width, height, null);
      textROI.setFont(font);
      textROI.setScalingMode(0);
      textROI.setBorderDisplayed(true);
      textROI.setFilled(true);
      textROI.setName("AnnotationROI");
      textROI.setOrigin(wtOrigin);
      textROI.setLocation(new java.awt.geom.Point2D.Double(xOffset, yOffset));
      textROI.setAngle(0);
      textROI.setColor(color);
      textROI.setAutoWidth(false);
      textROI.setSecondaryColor(Color.black);
      textROI.setTransparency(70);
      textROI.setTextString(" "+label+"  ");
      textROI.setMovable(true);
      textROI.setSizable(false);

      // Dragging the label stores its new location in the chunk, so the next label opens at the
      // same offset and the offset is saved with the tool.
      textROI.addExtentsEditedListener(new ExtentsEditedListener() {
        public void extentsEdited(ExtentsEditedEvent event) {
          roieditor.TextROI roi = (roieditor.TextROI)event.getSource();
          double xLoc = roi.getX();
          double yLoc = roi.getY();

          // Save off location for future calculation
          ((ToolSetupChunk_)toolSetupChunk_).setAnnotationMoved(true);
          ((ToolSetupChunk_)toolSetupChunk_).setXAnnotationOffset((int)xLoc);
          ((ToolSetupChunk_)toolSetupChunk_).setYAnnotationOffset((int)yLoc);
        }
      });

      setupPanel_.imagePanel_.showNonPortROI(textROI);
      return textROI;
    }

    /**
     * Refreshes the passing annotation to get the selected match's position. That position indexes
     * the scale, score and origin lists, whose values are shown in the pass color with an origin
     * marker.
     */
    private void readPassingActuals() {
      try {
        PropertyReference propRef;

        // get the selected model index and origin so we can use the
        // origin ROI to show were it is
        int selectedModel = refreshPassingModelAnnotation(true); // get selected model,update annotation
        propRef = toolInstance_.getProperty("Output Scale List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();

          // actuals now
          double selectedScale = wtList.getList()[selectedModel];
          scalingActualText_.setText(ConsoleUtils.getInstance().
                                     formatDecimalToText(selectedScale, "###0.##"));
          scalingActualText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
        }
        propRef = toolInstance_.getProperty("Output Score List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();

          // actuals now
          double selectedScale = wtList.getList()[selectedModel];
          actualMatchText_.setText(ConsoleUtils.getInstance().
                                   formatDecimalToText(selectedScale, "###0.##"));
          actualMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR);
        }
        propRef = toolInstance_.getProperty("Output Origin List Relative To RWC");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTOriginList vtList = (VTOriginList) port.getValue();
          WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
          if (wtList.getList().length > selectedModel) {
            WTOrigin selectedOrigin = wtList.getList()[selectedModel];
            OriginROI2 originRWCROI = (OriginROI2)
              setupPanel_.imagePanel_.getNonPortROI("OutputOriginRWCROI");
            if (originRWCROI == null) {
              originRWCROI = new OriginROI2();
              originRWCROI.setName("OutputOriginRWCROI");
              originRWCROI.setColor(SELECTED_PASSING_MODEL_COLOR);
              originRWCROI.setMovable(false);
              originRWCROI.setSelectable(false);
            }
            originRWCROI.setOriginExtents(selectedOrigin);
            originRWCROI.setVisible(true);

            setupPanel_.imagePanel_.showNonPortROI(originRWCROI);
          }
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Shows the failing match's actuals only when the failing scale list is non-empty. Otherwise
     * both actual fields are cleared, so stale passing values do not remain.
     */
    private void readFailingActuals() {
      int selectedModel = refreshFailingModelAnnotation(true); // get selected model,update annotation
      try {
        PropertyReference propRef = null;
        boolean failingExists = false;

        // read the failing scale first to find out if any exist
        propRef = toolInstance_.getProperty("Failing Output Scale List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();

          if (wtList != null && wtList.getList().length > 0) {
            // actuals now
            double selectedScale = wtList.getList()[selectedModel];
            scalingActualText_.setText(ConsoleUtils.getInstance().
                                       formatDecimalToText(selectedScale,
                "###0.##"));
            scalingActualText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
            if (wtList.length() > 0) {
              failingExists = true;
            }
          }
        }

        // if failing outputs exist
        if (failingExists) {
          propRef = toolInstance_.getProperty("Failing Output Score List");
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTRealList vtList = (VTRealList) port.getValue();
            WTRealList wtList = (WTRealList) vtList.getAsWTBase();

            // actuals now
            double selectedScale = wtList.getList()[selectedModel];
            actualMatchText_.setText(ConsoleUtils.getInstance().
                                     formatDecimalToText(selectedScale, "###0.##"));
            actualMatchText_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          }
          propRef = toolInstance_.getProperty("Failing Output Origin List Relative To RWC");
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTOriginList vtList = (VTOriginList) port.getValue();
            WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
            if (wtList.getList().length > selectedModel) {
              WTOrigin selectedOrigin = wtList.getList()[selectedModel];
              OriginROI2 originRWCROI = (OriginROI2)
                setupPanel_.imagePanel_.getNonPortROI(
                    "FailingOutputOriginRWCROI");
              if (originRWCROI == null) {
                originRWCROI = new OriginROI2();
                originRWCROI.setName("FailingOutputOriginRWCROI");
                originRWCROI.setColor(SELECTED_FAILING_MODEL_COLOR);
                originRWCROI.setMovable(false);
                originRWCROI.setSelectable(false);
              }
              originRWCROI.setOriginExtents(selectedOrigin);
              originRWCROI.setVisible(true);

              setupPanel_.imagePanel_.showNonPortROI(originRWCROI);
            }
          }
        }
        else { // if no failing, blank out ACTUALS
          scalingActualText_.setText("");
          actualMatchText_.setText("");
        }

      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Refreshes the pass/fail status, the found count, the multicore state and the search ROIs.
     * Example: three passing matches show "3".
     */
    private void readToolOutputs() {
      try {
        passFailStatus_.refresh(); // re-color the status
	int totalPatternsFound = 0;
        String portName;
        PropertyReference propRef;

        // number of patterns found, from the length of the WTList
        portName = "Output Score List";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRealList vtList = (VTRealList) port.getValue();
          WTRealList wtList = (WTRealList) vtList.getAsWTBase();
	  Integer actualMax = new Integer(wtList.getList().length);
	  totalPatternsFound = actualMax.intValue();
          actualMaxMatchText_.setText((new Integer(
                                          totalPatternsFound)).toString());
        }

        fetchMulticoreProcessing();

        updateROIs(true); // update the visible ROI
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * This code updates the ROI visibility
     * @param bShow boolean
     */
    public void updateROIs(boolean bShow) {
      updatingROIs_ = true; // turn off listeners
      // indicate no ROIs selected
      setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
      BaseImagePanel.PortROI portROI = null;
      boolean passed = false;
      if (passFailStatus_.getText().equals(Localizer.getString("Passed"))) {
        passed = true;
      }

      portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
      if (portROI != null) {
        // show tool origin if the setup panel asks for it
        portROI.setVisible(bShow &&
                           ( (AdvPatternFindSetupPanel) setupPanel_).
                           showToolOriginValue());
      }

      // initialize the find ROI once when requested
      if ( ( (AdvPatternFindSetupPanel) setupPanel_).initFindROI_ && bShow) {
        try {
          ( (AdvPatternFindSetupPanel) setupPanel_).initFindROI_ = false;
          ((ToolSetupChunk_)toolSetupChunk_).setInitializeFindROI(false);
	  ((ToolSetupChunk_)toolSetupChunk_).setDefaultFindROICreated(true);

          portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
          if (portROI != null) {
            setupPanel_.displayDefaultROI("Find Shape List",
                AdvPatternFindSetup.this, 4);
            setupPanel_.imagePanel_.updateROI("Find Shape List");
          }
        }
        catch (Exception ex) {
        }
      }

      portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
      if (portROI != null) {
        // The search region is shown and editable together with the contours.
        portROI.setVisible(bShow);
        portROI.setEditable(bShow);
        ShapeListROI baseROI = (ShapeListROI)
            setupPanel_.imagePanel_.getBaseROI("Find Shape List");
      }

      PolylineListROI polyROI = (PolylineListROI)
          setupPanel_.imagePanel_.getBaseROI("Output Model Contours");
      if (polyROI != null) {

        polyROI.setVisible(bShow);
        polyROI.setSelectable(bShow);
        // Contours report highlighting, so roiHighlighted can highlight whole matches, and they
        // cannot be edited with the highlighter here.
        polyROI.setNotifyOnHighlight(true);
        polyROI.setCanHighlighterEdit(false);

      }

      polyROI = (PolylineListROI)
          setupPanel_.imagePanel_.getBaseROI("Failing Output Model Contours");
      if (polyROI != null) {
        polyROI.setVisible(bShow);
        polyROI.setSelectable(bShow);
        polyROI.setNotifyOnHighlight(true);
        polyROI.setCanHighlighterEdit(false);
      }
      updatingROIs_ = false; // turn listeners back on
    }

    /**
     * Saves the current cursor only if the wait cursor is not already on, so nested calls keep the
     * original cursor.
     */
    private void showWaitCursor() {
      if ( (getCursor()).getType() != Cursor.WAIT_CURSOR) {
        noWaitCursor_ = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
    }

    /**
     * Restores the saved cursor if one was ever saved.
     */
    private void removeWaitCursor() {
      if (noWaitCursor_ != null) {
        setCursor(noWaitCursor_);
      }
    }

    /**
     * Builds the text that describes the scale range setting.
     *
     * @return String
     */
    private String getScalingRangeString() {
      String range = "";
      try {

        // get the scale range value
        String portName;
        PropertyReference propRef;
        portName = "Scale Range";
        propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTRange1D vtRange = (VTRange1D) port.getValue();
          WTRange1D wtRange = (WTRange1D) vtRange.getAsWTBase();
          // Example: 0.5 to 2.0 gives the large scaling text. 0.9 to 1.1 gives the localized scale
          // range text followed by " 0.9 - 1.1".
          if ( (wtRange.getStart() == 0.5) && (wtRange.getEnd() == 2.0)) { // matches default values for large scaling
            range = Localizer.getString("Large_Scaling");
          }
          else {
            range = Localizer.getString("Scale_Range") + " " +
                BaseSetupPanel.formatReal(wtRange.getStart(), "#0.0");
            range += " - ";
            range += BaseSetupPanel.formatReal(wtRange.getEnd(), "#0.0");
          }
        }
      }
      catch (Exception e) {
        setupPanel_.displayErrorMessage(e.getMessage());
      }
      return range;
    }

    /**
     * Shows whether multicore processing is enabled on the vision device.
     */
    private void fetchMulticoreProcessing() {
      // A read error shows the disabled text and reports it. The state is read from the vision
      // device manager, not from a tool port.
      try {
        ErrorTypeHolder err = new ErrorTypeHolder();
        boolean enabled = toolInstance_.getVisionDevice().
            getVisionDeviceManager().isMulticoreProcessingEnabled(err);
        if (err.value != ErrorType.kOk) {
          multiCoreProcessingState_.setText(Localizer.getString(
              "Multicore_Processing_Disabled"));
          setupPanel_.displayErrorMessage(Localizer.getString(
              "System_Setup_Multicore_Processing_Enabled_Read_Error"));
        }
        else if (enabled) {
          multiCoreProcessingState_.setText(Localizer.getString(
              "Multicore_Processing_Enabled"));
        }
        else {
          multiCoreProcessingState_.setText(Localizer.getString(
              "Multicore_Processing_Disabled"));
        }
      }
      catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Collects the ten button states in slot order and writes them to Enable State List. Then it
     * reruns the tool, clears both selections, reloads outputs and inputs and selects the default
     * match.
     */
    private void writeEnabledStates() {
      boolean[] states = new boolean[10];
      for (int i = 0; i < 10; i++) {
        states[i] = modelButtonPanels_.get(i).getEnabledState();
      }

      try {
        PropertyReference propRef = toolInstance_.getProperty(
            "Enable State List");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBooleanList vtBools = (
						   VTBooleanList) port.getValue();
          WTBooleanList wtBools = (
						   WTBooleanList) vtBools.getAsWTBase();
          wtBools.setList(states);
          vtBools.set(wtBools);
          port.setValue(vtBools);
          // run the tool so that outputs are recalculated
          toolInstance_.run();
          // clear the selected model displays
          unselectFailingModelDisplayPoints();
          unselectPassingModelDisplayPoints();

          readToolOutputs();
          readToolInputs();

          setupPanel_.imagePanel_.updateROIs(); // in case non-port ROIs updated

          // select the default model
          selectDefaultModel();
        }
      }
      catch (Exception ex) {
        // An untrained model is expected here. It only clears the displays and reloads outputs,
        // without rereading inputs.
        if (!checkForUntrainedModel(ex)) { // already untrained, not an error
          setupPanel_.displayErrorMessage(ex.getMessage());
        }
        else { // show blank outputs
          unselectFailingModelDisplayPoints();
          unselectPassingModelDisplayPoints();
          readToolOutputs();

          setupPanel_.imagePanel_.updateROIs(); // in case non-port ROIs updated
        }
      }
    }

        /**
         * Built once in createEditScoresTable and reused each time displayPassScoresDialog opens a
         * new dialog.
         */
        private ScoresTableModel scoresTableModel_;
        private MinPassScoresTable minPassScoresTable_;
        private MinPassScoresDialog passScoresDialog_;

        /**
         * Create and layout the Optimization panel
         *
         * @return Optimization panel JPanel
         */
        private JPanel createOptimizationPanel() {
            // Builds the optimization slider, 0 to 100 and inverted, so 100, labelled Speed, is at
            // the left end and 0, labelled Robustness, at the right.
            int gridY = 0;
            JPanel outerOptPanel = new JPanel();
            outerOptPanel.setLayout(new VerticalFlowLayout());
            ((VerticalFlowLayout)outerOptPanel.getLayout()).setAlignment(0);
            outerOptPanel.setBorder(new EmptyBorder(-5, -5, 0, -5));
            JPanel optPanel = new JPanel(new GridBagLayout());
            outerOptPanel.add(optPanel);
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Adv_Pattern_Find_Setup_Optimization_Level"),
                TitledBorder.LEFT,
                TitledBorder.TOP,
                borderFont,
                Color.BLACK),
                new EmptyBorder(0, 0, 0, 0));
            optPanel.setBorder(border);
            optSlider_ = new PatchableIntegerSlider(toolInstance_, "Find Optimization Level");
            optSlider_.setDisplayPrecision(0);
            optSlider_.setBackground(BaseSetupPanel.BACKGROUND_COLOR);
            if (!ToolSetupSupport.useSystemFont()) optSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
            optSlider_.setInverted(true);
            optSlider_.setMajorTickSpacing(10);
            optSlider_.setMinimum(0);
            optSlider_.setMaximum(100);
            optSlider_.setSnapToTicks(false);
            optSlider_.setPaintLabels(true);
            optSlider_.setPaintTicks(true);

            optSlider_.setToolTipText(Localizer.getString("Adv_Pattern_Find_Setup_Optimization_Level_Tooltip"));

            Hashtable<Integer, JLabel> labelTable = new Hashtable<Integer, JLabel>(11);
            JLabel speedLabel = new JLabel(Localizer.getString("Speed"));
            JLabel robustnessLabel = new JLabel(Localizer.getString("Robustness"));
            if (!ToolSetupSupport.useSystemFont()) {
                speedLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                robustnessLabel.setFont(BaseSetupPanel.PLAIN_FONT);
            }
            labelTable.put(new Integer(0), robustnessLabel);
            labelTable.put(new Integer(10),  new JLabel(""));
            labelTable.put(new Integer(20),  new JLabel(""));
            labelTable.put(new Integer(30),  new JLabel(""));
            labelTable.put(new Integer(40),  new JLabel(""));
            labelTable.put(new Integer(50),  new JLabel(""));
            labelTable.put(new Integer(60),  new JLabel(""));
            labelTable.put(new Integer(70),  new JLabel(""));
            labelTable.put(new Integer(80),  new JLabel(""));
            labelTable.put(new Integer(90),  new JLabel(""));
            labelTable.put(new Integer(100), speedLabel);
            optSlider_.setLabelTable(labelTable);
            optSlider_.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e) {
                    // Writes only after the drag has ended and when not initializing. It then
                    // reruns the whole tool and refreshes everything, including the default match.
                    if (!initializing_ && !optSlider_.getValueIsAdjusting()) {
                        try {
                            optSlider_.writeToDevice();
                            toolInstance_.run();

                            unselectFailingModelDisplayPoints();
                            unselectPassingModelDisplayPoints();
                            readToolOutputs();
                            readToolInputs();
                            setupPanel_.imagePanel_.updateROIs();
                            selectDefaultModel();

                        } catch (Exception ex) {
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });
            optPanel.add(optSlider_,  new GridBagConstraints(0, gridY, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 0, 5), 0, 0));
            if (!ToolSetupSupport.useSystemFont()) {
                optSlider_.setFont(BaseSetupPanel.PLAIN_FONT);
                optSlider_.setPreferredSize(new Dimension(175, 50));
            }
            else {
                optSlider_.setPreferredSize(new Dimension(220, 50));
            }
            return outerOptPanel;
        }

        /**
         * Create and layout the Position Accuracy panel
         *
         * @return Position Accuracy panel JPanel
         */
        private JPanel createPositionPanel() {
            JPanel positionPanel = new JPanel(new GridBagLayout());
            positionPanel.setBorder(new EmptyBorder(0, 5, 5, 5));

            JLabel positionAccuracyLabel = new JLabel(Localizer.getString("Position_Accuracy") + ":");

            positionAccuracyCombo_ = new PatchableAutoComboBox(toolInstance_, "Position Accuracy");
            positionAccuracyCombo_.setToolTipText(Localizer.getString("Pattern_Find_Setup_Position_Accuracy_Tooltip"));
            positionAccuracyCombo_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    // Ignores events raised while the combo refreshes. Every user change reruns
                    // the tool under the wait cursor and reselects the default match.
                    if (!positionAccuracyCombo_.inRefresh()) {
                        try {
                            positionAccuracyCombo_.writeToDevice();
                            passFailPanel_.showWaitCursor();
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true);
                            setupPanel_.imagePanel_.updateROIs();
                            selectDefaultModel();

                        } catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            enableFailingMatchesCB_ = new PatchableCheckBox(
                    Localizer.getString("Adv_Pattern_Find_Setup_Enable_Failing_Matches_Output"),
                    toolInstance_, "Display Failing Matches");
            enableFailingMatchesCB_.setToolTipText(
                    Localizer.getString("Adv_Pattern_Find_Setup_Enable_Failing_Matches_Output_TT"));
            enableFailingMatchesCB_.addActionListener(new ActionListener(){
                public void actionPerformed(ActionEvent e){
                    if (!enableFailingMatchesCB_.inRefresh()) {
                        try {
                            enableFailingMatchesCB_.writeToDevice();
                            // Enable the minimum failing match score field unless it is patched.
                            minSearchMatchText_.setEnabled(!minSearchMatchText_.isPatched());
                            passFailPanel_.showWaitCursor();
                            toolInstance_.run();
                            passFailPanel_.removeWaitCursor();
                            readToolOutputs();
                            updateROIs(true);
                            setupPanel_.imagePanel_.updateROIs();
                            selectDefaultModel();

                        } catch (Exception ex) {
                            passFailPanel_.removeWaitCursor();
                            setupPanel_.displayErrorMessage(ex.getMessage());
                        }
                    }
                }
            });

            // Text and color are replaced by fetchMulticoreProcessing whenever outputs are read.
            multiCoreProcessingState_ = new JLabel(Localizer.getString("Multicore_Processing_Enabled"));
            multiCoreProcessingState_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            multiCoreProcessingState_.setToolTipText(Localizer.getString("Multicore_Processing_Enabled_Tooltip"));
            if (!ToolSetupSupport.useSystemFont()) {
                positionAccuracyLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                positionAccuracyCombo_.setFont(BaseSetupPanel.PLAIN_FONT);
                enableFailingMatchesCB_.setFont(BaseSetupPanel.PLAIN_FONT);
                multiCoreProcessingState_.setFont(BaseSetupPanel.PLAIN_FONT);
                positionAccuracyCombo_.setPreferredSize(new Dimension(140, 20));
            }

            JPanel optimizationPanel = createOptimizationPanel();
            positionPanel.add(optimizationPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 1, 0, 0), 0, 0));

            positionPanel.add(positionAccuracyLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            positionPanel.add(positionAccuracyCombo_, new GridBagConstraints(0, 2, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(5, 15, 0, 0), 0, 0));
            positionPanel.add(enableFailingMatchesCB_, new GridBagConstraints(0, 3, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(15, 1, 0, 0), 0, 0));
            positionPanel.add(multiCoreProcessingState_, new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(15, 5, 0, 0), 0, 0));
            return positionPanel;
        }

        /**
         * Create and layout the Pattern Model panel
         *
         * @return Pattern Model panel JPanel
         */
        private JPanel createModelPanel() {
            // Builds the model button grid under a prompt label.
            JPanel modelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            Font borderFont = getFont();
            if (!ToolSetupSupport.useSystemFont()) borderFont = BaseSetupPanel.BOLD_FONT;
            CompoundBorder border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder(
                    BorderFactory.createLoweredBevelBorder(),
                    Localizer.getString("Adv_Pattern_Find_Setup_Pattern_Model_Display"),
                    TitledBorder.LEFT,
                    TitledBorder.TOP,
                    borderFont,
                    Color.BLACK),
                    new EmptyBorder(-5, 0, 0, 0));
            modelPanel.setBorder(border);
            JPanel gridPanel = new JPanel(new GridBagLayout());
            gridPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
            modelPanel.add(gridPanel);

            JLabel prompt = new JLabel(Localizer.getString("Adv_Pattern_Find_Setup_Display_Models_Prompt") + ":");
            gridPanel.add(prompt, new GridBagConstraints(0, 0, 5, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(0, 5, 5, 0), 0, 0));
            modelButtonPanels_ = new ArrayList<ModelButtonPanel_>();
            // Ten model buttons laid out in two rows of five
            for (int i = 0; i < 10; i++) {
                modelButtonPanels_.add(new ModelButtonPanel_());
                if (i < 5) {
                    gridPanel.add(modelButtonPanels_.get(i),
                            new GridBagConstraints(i, 1, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(0, 5, 0, 0), 0, 0));
                }
                else {
                    gridPanel.add(modelButtonPanels_.get(i),
                            new GridBagConstraints(i - 5, 2, 1, 1, 0.0, 0.0,
                            GridBagConstraints.WEST, GridBagConstraints.NONE,
                            new Insets(5, 5, 0, 0), 0, 0));
                }
            }
            if (!ToolSetupSupport.useSystemFont()) prompt.setFont(BaseSetupPanel.PLAIN_FONT);
            return modelPanel;
        }

        /**
         * Initialize the edits scores table.
         */
        private void createEditScoresTable() {
            // The model and table reference each other. setTable completes the link that refresh
            // needs when it sets the selection lead.
            scoresTableModel_ = new ScoresTableModel();
            minPassScoresTable_ = new MinPassScoresTable(scoresTableModel_,
                    (AdvPatternFindSetupPanel) setupPanel_);
            scoresTableModel_.setTable(minPassScoresTable_);
        }

        /**
         * Handle number of Model instances changes
         */
        private void handleNumFindRange() {
            // Writes Find All Instances first. In range mode it then enables the range fields
            // unless they are patched and writes the range.
            if (!initializing_) {
                handleFindAllInstances();
                // Enable or disable the range fields.
                if (findAllMatches_.isSelected()) {
                    rangeFindText_.getStartTextField().setEnabled(false);
                    rangeFindText_.getEndTextField().setEnabled(false);
                }
                else {
                    rangeFindText_.getStartTextField().setEnabled(!rangeFindText_.isPatched());
                    rangeFindText_.getEndTextField().setEnabled(!rangeFindText_.isPatched());
                    handleRangeMatch();
                }
            }
        }

        /**
         * Set the tool's "Find All Instances" property.
         */
        private void handleFindAllInstances() {
            // Writes the radio state to Find All Instances, reruns under the wait cursor and
            // refreshes outputs, ROIs and the default match.
            if (!initializing_) {
                try {
                    String portName = "Find All Instances";
                    PropertyReference propRef = toolInstance_.getProperty(portName);
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtBool = (VTBoolean)port.getValue();
                        vtBool.set(findAllMatches_.isSelected());
                        port.setValue(vtBool);
                        passFailPanel_.showWaitCursor();
                        toolInstance_.run();
                        passFailPanel_.removeWaitCursor();
                        readToolOutputs();
                        updateROIs(true);
                        setupPanel_.imagePanel_.updateROIs();
                        selectDefaultModel();
                    }

                } catch (Exception ex) {
                    passFailPanel_.removeWaitCursor();
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Handle changing the global minimum passing match score
         */
        private void handleMinMatch() {
            // Clears the focus flag first, so the focus loss that follows Enter does not commit
            // again.
            try {
                minPassMatchTextFocused_ = false;
                minPassMatchText_.writeToDevice();
                passFailPanel_.showWaitCursor();
                toolInstance_.run();
                passFailPanel_.removeWaitCursor();
                readToolOutputs();
                updateROIs(true);
                setupPanel_.imagePanel_.updateROIs();
                selectDefaultModel();
            } catch (Exception ex) {
                passFailPanel_.removeWaitCursor();
                setupPanel_.displayErrorMessage(ex.getMessage());
            }
        }

        /**
         * Handle changing the range of match instances to return
         */
        private void handleRangeMatch() {
            // Same clear-write-run-refresh sequence as handleMinMatch, for the number-to-find
            // range, skipped while initializing.
            if (!initializing_) {
                try {
                    rangeFindTextFocused_ = false;
                    rangeFindText_.writeToDevice();
                    passFailPanel_.showWaitCursor();
                    toolInstance_.run();
                    passFailPanel_.removeWaitCursor();
                    readToolOutputs();
                    updateROIs(true);
                    setupPanel_.imagePanel_.updateROIs();
                    selectDefaultModel();

                } catch (Exception ex) {
                    passFailPanel_.removeWaitCursor();
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        /**
         * Handle switching between using global or per-model minimum score
         * values.
         */
        private void handleMinPassScoreButton() {
            // Writes global or per-model mode and reruns, clearing both selections. The score
            // field and the Edit button are enabled afterwards even while initializing, so a
            // reload shows the right one.
            if (!initializing_) {
                try {
                    PropertyReference propRef = toolInstance_.getProperty("Use Global Pass Score");
                    if (propRef != null) {
                        Port1 port = (Port1)propRef.getProperty();
                        VTBoolean vtBool = (VTBoolean)port.getValue();
                        WTBoolean wtBool = (WTBoolean)vtBool.getAsWTBase();
                        wtBool.setVal(minPassGlobalRB_.isSelected());
                        vtBool.set(wtBool);
                        port.setValue(vtBool);
                    }
                    toolInstance_.run();

                    unselectFailingModelDisplayPoints();
                    unselectPassingModelDisplayPoints();
                    readToolOutputs();
                    readToolInputs();
                    setupPanel_.imagePanel_.updateROIs();
                    selectDefaultModel();

                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
            minPassMatchText_.setEnabled(minPassGlobalRB_.isSelected());
            minPassEditButton_.setEnabled(!minPassGlobalRB_.isSelected());
        }

        /**
         * Handle changing the minimum failing match score setting.
         */
        private void handleMinMatchFailing() {
            // Same sequence as handleMinMatch, for the minimum search score.
            try {
                minSearchMatchTextFocused_ = false;
                minSearchMatchText_.writeToDevice();
                passFailPanel_.showWaitCursor();
                toolInstance_.run();
                passFailPanel_.removeWaitCursor();
                readToolOutputs();
                updateROIs(true);
                setupPanel_.imagePanel_.updateROIs();
                selectDefaultModel();
            } catch (Exception ex) {
                passFailPanel_.removeWaitCursor();
                setupPanel_.displayErrorMessage(ex.getMessage());
            }

        }

        /**
         * Show the minimum pass scores dialog centered over the frame.
         */
        private void displayPassScoresDialog() {
            ((ScoresTableModel)minPassScoresTable_.getModel()).refresh();
            // The scores were reloaded just before this. Example: a 1000 by 800 frame, a 300 by
            // 400 dialog and this panel at (50, 20) place the dialog at (400, 220).
            passScoresDialog_ = new MinPassScoresDialog(
                    getFrame(setupPanel_), minPassScoresTable_);
            Dimension dlgSize = passScoresDialog_.getPreferredSize();
            Dimension frmSize = getFrame(setupPanel_).getSize();
            Point loc = getLocation();
            passScoresDialog_.setLocation(
                    (frmSize.width - dlgSize.width) / 2 + loc.x,
                    (frmSize.height - dlgSize.height) / 2 + loc.y);
            minPassScoresTable_.clearSelection();
            // Row 0 is selected on the event queue, which runs while the modal dialog is showing.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    minPassScoresTable_.getSelectionModel()
                            .setSelectionInterval(0, 0);
                }
            });
            passScoresDialog_.setVisible(true);
        }
        /**
         * Model slot, 0 to 9, whose label is on the image, or -1 for none. The scores table tints
         * that row.
         */
        private int selectedFailingModel_, selectedPassingModel_;


    /**
     * Entry i covers the polylines of match i within the passing contour list, built by
     * refreshPassingModelAnnotation and used for tabbing and highlighting.
     */
    WTRange1D[] modelIndexRangesPassing_;
        WTRange1D[] modelIndexRangesFailing_;

    /**
     * Reloads the search controls from the tool. doClick fires the radio button's listener, so
     * outside initialization it also writes Find All Instances and reruns the tool.
     */
    private void readToolInputs() {
      try {
        minPassMatchText_.refresh();

        boolean findAllInstances = false;
        String portName = "Find All Instances";
        PropertyReference propRef = toolInstance_.getProperty(portName);
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtBool = (VTBoolean) port.getValue();
          WTBoolean wtBool = (WTBoolean) vtBool.getAsWTBase();
          findAllInstances = wtBool.getVal();
        }

        if (findAllInstances) {
          findAllMatches_.doClick();
          rangeFindText_.refresh();
          rangeFindText_.getStartTextField().setEnabled(false);
          rangeFindText_.getEndTextField().setEnabled(false);
        } else {
          findRangeMatches_.doClick();
          rangeFindText_.getStartTextField().setEnabled(true);
          rangeFindText_.getEndTextField().setEnabled(true);
          rangeFindText_.refresh();
        }

        optSlider_.refresh();
        positionAccuracyCombo_.refresh();
        enableFailingMatchesCB_.refresh();
        minSearchMatchText_.refresh();
        minSearchMatchText_.setEnabled(!minSearchMatchText_.isPatched());

        trainPanel_.fetchModelList();

        portName = "Enable State List";
        propRef = toolInstance_.getProperty(portName);
        boolean enabledStates[] = new boolean[10];
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBooleanList vtBools = (VTBooleanList) port.getValue();
          WTBooleanList wtBools = (WTBooleanList) vtBools.getAsWTBase();
          enabledStates = wtBools.getList();
        }
        // Slots with no thumbnail, or one at most 1 pixel high, are shown empty and enabled. Other
        // slots take their state from Enable State List.
        for (int i = 0; i < 10; ++i) {
          if ((trainPanel_.patternModelList_[i].getThumbnail() != null) &&
                  (trainPanel_.patternModelList_[i].getThumbnail().getHeight() > 1)) {
            modelButtonPanels_.get(i).update(trainPanel_.patternModelList_[i].
                    getThumbnail(), trainPanel_.patternModelList_[i].
                    getLabel(), i);
            modelButtonPanels_.get(i).setToolEnabledState(enabledStates[i]);
          } else {
            modelButtonPanels_.get(i).update(null, "", i);
            modelButtonPanels_.get(i).setToolEnabledState(true);
          }
        }

        portName = "Use Global Pass Score";
        propRef = toolInstance_.getProperty(portName);
        boolean useGlobal = true;
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTBoolean vtBool = (VTBoolean) port.getValue();
          WTBoolean wtBool = (WTBoolean) vtBool.getAsWTBase();
          useGlobal = wtBool.getVal();
        }
        minPassGlobalRB_.setSelected(useGlobal);
        minPassPerModelRB_.setSelected(!useGlobal);
        minPassMatchText_.setEnabled(minPassGlobalRB_.isSelected());
        minPassEditButton_.setEnabled(!minPassGlobalRB_.isSelected());
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
    }

    /**
     * Resize the annotation so the text fits inside. Zoom level of the
     * displayed image does NOT affect annotation size.
     */
    private void resizeAnnotation() {
      // Recomputes the label box from its own text with the same formula as
      // showSelectedModelLabel, keeping its location.
      TextROI roi = (TextROI) setupPanel_.imagePanel_.
              getNonPortROI("AnnotationROI");
      if (roi != null) {
        double zoom = setupPanel_.imagePanel_.getROIEditor().getZoom();
        Font font = positionAccuracyCombo_.getFont();
        FontMetrics fm = getFontMetrics(font);
        double upp = setupPanel_.imagePanel_.getROIEditor().getImage().
                getCalInfo().getUnitsPerPixel();
        double width = (fm.stringWidth(roi.getTextString()) * 1.15) / zoom * upp;
        double height = (fm.getHeight() * 1.15) / zoom * upp;
        roi.setWidth(width);
        roi.setHeight(height);
      }
    }

    /**
     * Refresh the display of the selected pattern model on the main output and
     * standard list of model polylines rois.
     * @param userSelected - whether to show the label of the selected model
     * and remember it as the selected passing model
     * @return the index of the selected model
     */
    private int refreshPassingModelAnnotation(boolean userSelected) {
      // Builds one contour index range per passing match from each matched model's contour count.
      // It marks the range containing selectedPassingIndex_ in the selected color and, when
      // userSelected, shows that match's label. Example: models 0 and 1 have 2 and 3 contours and
      // the matches are models [1, 0]. The ranges are 0-2 and 3-4, so selected polyline 4 means
      // match 1. Returns 0 when no range matches.
      int selectedModel = 0;
      // Reset first, so the scores table stops tinting a row unless a label is shown again below.
      selectedPassingModel_ = -1;
      try {
        //clear the existing model display
        PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.
                imagePanel_.getBaseROI("Output Model Contours");
        if (modelContoursROI != null) {
          modelContoursROI.setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
          modelContoursROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
        }
        if (modelContoursROI != null) {
          modelContoursROI.setSelected(false);
        }

        //fetch passing model contours
        WTPolylineList outputModelContours = null;
        PropertyReference propRef = toolInstance_.getProperty(
                "Output Model Contours");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTPolylineList vtList = (VTPolylineList) port.getValue();
          outputModelContours = (WTPolylineList) vtList.getAsWTBase();
        }

        //get the trained pattern models
        if (outputModelContours != null) {
          WTShapeFindModel[] wtPatternModelList = null;
          String portName = "Pattern Model List";
          propRef = toolInstance_.getProperty(portName);
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTShapeFindModelList vtList = (VTShapeFindModelList) port.getValue();
            wtPatternModelList = ((WTShapeFindModelList) vtList.
                    getAsWTBase()).getList();
          }

          //get matching passing model names
          if (wtPatternModelList != null) {
            propRef = toolInstance_.getProperty("Output Name List");
            String[] passingLabels = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTStringList vtList = (VTStringList) port.getValue();
              WTStringList wtList = (WTStringList) vtList.getAsWTBase();
              passingLabels = wtList.getList();
            }
            //get matching passing model indexes
            propRef = toolInstance_.getProperty("Output Index List");
            int[] passingIndexes = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTIntegerList vtList = (VTIntegerList) port.getValue();
              WTIntegerList wtList = (WTIntegerList) vtList.getAsWTBase();
              passingIndexes = wtList.getList();
            }

            //count the contour polylines of each model
            int[] numPolylines = new int[wtPatternModelList.length];
            for (int i = 0; i < wtPatternModelList.length; ++i) {
              WTShapeFindModel model = wtPatternModelList[i];
              WTPolylineList wtList = model.getModelContours();
              numPolylines[i] = wtList.length();
            }

            //calculate each match's range of contour indexes from the counts above
            if (passingIndexes != null) {
              modelIndexRangesPassing_ = new WTRange1D[passingIndexes.length];
              int indexIntoContourList = 0;
              for (int i = 0; i < modelIndexRangesPassing_.length; ++i) {
                int modelIndex = passingIndexes[i];
                int numPolylinesPerModel = numPolylines[modelIndex];
                WTRange1D indexRange = new WTRange1D(indexIntoContourList,
                                                     indexIntoContourList +
                        numPolylinesPerModel - 1);
                modelIndexRangesPassing_[i] = indexRange;
                indexIntoContourList += numPolylinesPerModel;
              }

              //determine which model was selected and highlight the contours for that model
              boolean[] modelPolylineStates = new boolean[outputModelContours.
                      length()];
              for (int i = 0; i < modelIndexRangesPassing_.length; ++i) {
                WTRange1D wtRange = modelIndexRangesPassing_[i];
                if ((modelContoursROI != null) &&
                    (selectedPassingIndex_ >= wtRange.getStart()) &&
                    (selectedPassingIndex_ <= wtRange.getEnd())) {
                  selectedModel = i;
                  for (int m = (int) wtRange.getStart();
                       m <= (int) wtRange.getEnd(); ++m) {
                    modelPolylineStates[m] = true;
                  }
                }
              }
              if (modelContoursROI != null) {
                modelContoursROI.setColorBasedOnState(true);
                modelContoursROI.setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_ROI_PASS_COLOR);
                modelContoursROI.setTrueStateColor(
                        SELECTED_PASSING_MODEL_COLOR);
                modelContoursROI.setStateList(modelPolylineStates);
              }
            }

            //Display the selected, passing model name
            if ((passingLabels != null) && (passingIndexes != null)) {
              //obtain location of the selected model
              propRef = toolInstance_.getProperty(
                      "Output Origin List Relative To RWC");
              WTOrigin selectedOrigin = null;
              if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                VTOriginList vtList = (VTOriginList) port.getValue();
                WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
                if (wtList.getList().length > selectedModel) {
                  selectedOrigin = wtList.getList()[selectedModel];
                }
              }

              if (selectedOrigin != null) {
                for (int i = 0; i < passingLabels.length; ++i) {
                  // Only the entry at selectedModel matters. An empty label falls back to the
                  // model's slot number.
                  WTOrigin wtOrigin = new WTOrigin(selectedOrigin.getPoint(), 0.0);
                  //display the selected, passing model name
                  if ((i == selectedModel) && userSelected) {
                    String label = passingLabels[i];
                    if ((label == null) || (label.isEmpty())) {
                      label = Integer.toString(passingIndexes[i]);
                    }
                    showSelectedModelLabel(label,
                                           SELECTED_PASSING_MODEL_COLOR,
                                           wtOrigin);
                    // The tinted table row is the matched model's slot, not the match position.
                    selectedPassingModel_ = passingIndexes[selectedModel];
                  }
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      return selectedModel;
    }

    /**
     * Refresh the failing model on the main image display and the failing model
     * list.
     * @param userSelected - whether to show the label of the selected model
     * and remember it as the selected failing model
     * @return index of the selected model
     */
    private int refreshFailingModelAnnotation(boolean userSelected) {
      // Failing counterpart of refreshPassingModelAnnotation, over the failing contour, name,
      // index and origin lists.
      int selectedModel = 0;
      selectedFailingModel_ = -1;
      try {
        //clear the existing model display
        PolylineListROI modelContoursROI = (PolylineListROI) setupPanel_.
                imagePanel_.getBaseROI("Failing Output Model Contours");
        if (modelContoursROI != null) {
          modelContoursROI.
                  setTrueStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
          modelContoursROI.
                  setFalseStateColor(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
        }
        if (modelContoursROI != null) {
          modelContoursROI.setSelected(false);
        }

        //fetch failed models contours
        WTPolylineList outputModelContours = null;
        PropertyReference propRef = toolInstance_.getProperty(
                "Failing Output Model Contours");
        if (propRef != null) {
          Port1 port = (Port1) propRef.getProperty();
          VTPolylineList vtList = (VTPolylineList) port.getValue();
          outputModelContours = (WTPolylineList) vtList.getAsWTBase();
        }

        //get the trained pattern models
        if (outputModelContours != null) {
          WTShapeFindModel[] wtPatternModelList = null;
          String portName = "Pattern Model List";
          propRef = toolInstance_.getProperty(portName);
          if (propRef != null) {
            Port1 port = (Port1) propRef.getProperty();
            VTShapeFindModelList vtList = (VTShapeFindModelList) port.
                    getValue();
            wtPatternModelList = ((WTShapeFindModelList) vtList.
                    getAsWTBase()).getList();
          }

          //get failed model names
          if (wtPatternModelList != null) {
            propRef = toolInstance_.getProperty("Failing Output Name List");
            String[] failingLabels = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTStringList vtList = (VTStringList) port.getValue();
              WTStringList wtList = (WTStringList) vtList.getAsWTBase();
              failingLabels = wtList.getList();
            }
            //get failed model indexes
            propRef = toolInstance_.getProperty("Failing Output Index List");
            int[] failingIndexes = null;
            if (propRef != null) {
              Port1 port = (Port1) propRef.getProperty();
              VTIntegerList vtList = (VTIntegerList) port.getValue();
              WTIntegerList wtList = (WTIntegerList) vtList.getAsWTBase();
              failingIndexes = wtList.getList();
            }

            //count segments of model contours
            int[] numPolylines = new int[wtPatternModelList.length];
            for (int i = 0; i < wtPatternModelList.length; ++i) {
              WTShapeFindModel model = wtPatternModelList[i];
              WTPolylineList wtList = model.getModelContours();
              numPolylines[i] = wtList.length();
            }

            //get each match's range of contour indexes from the counts above
            if (failingIndexes != null) {
              modelIndexRangesFailing_ = new WTRange1D[failingIndexes.length];
              int indexIntoContourList = 0;
              for (int i = 0; i < modelIndexRangesFailing_.length; ++i) {
                int modelIndex = failingIndexes[i];
                int numPolylinesPerModel = numPolylines[modelIndex];
                WTRange1D indexRange = new WTRange1D(indexIntoContourList,
                        indexIntoContourList + numPolylinesPerModel - 1);
                modelIndexRangesFailing_[i] = indexRange;
                indexIntoContourList += numPolylinesPerModel;
              }

              //determine which model is selected
              boolean[] modelPolylineStates = new boolean[
                      outputModelContours.length()];
              for (int i = 0; i < modelIndexRangesFailing_.length; ++i) {
                WTRange1D wtRange = modelIndexRangesFailing_[i];
                if ((modelContoursROI != null) &&
                    (selectedFailingIndex_ >= wtRange.getStart()) &&
                    (selectedFailingIndex_ <= wtRange.getEnd())) {
                  selectedModel = i;
                  for (int m = (int) wtRange.getStart();
                       m <= (int) wtRange.getEnd(); ++m) {
                    modelPolylineStates[m] = true;
                  }
                }
              }
              if (modelContoursROI != null) {
                modelContoursROI.setColorBasedOnState(true);
                modelContoursROI.setFalseStateColor(
                        BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                modelContoursROI.setTrueStateColor(
                        SELECTED_FAILING_MODEL_COLOR);
                modelContoursROI.setStateList(modelPolylineStates);
              }
            }

            //Display the selected, failing model name
            if ((failingLabels != null) && (failingIndexes != null)) {
              //obtain location of the selected model
              propRef = toolInstance_.getProperty(
                      "Failing Output Origin List Relative To RWC");
              WTOrigin selectedOrigin = null;
              if (propRef != null) {
                Port1 port = (Port1) propRef.getProperty();
                VTOriginList vtList = (VTOriginList) port.getValue();
                WTOriginList wtList = (WTOriginList) vtList.getAsWTBase();
                if (wtList.getList().length > selectedModel) {
                  selectedOrigin = wtList.getList()[selectedModel];
                }
              }

              if (selectedOrigin != null) {
                for (int i = 0; i < failingLabels.length; ++i) {
                  WTOrigin wtOrigin = new WTOrigin(selectedOrigin.getPoint(), 0.0);
                  //display the name of the selected, failing model
                  if ((i == selectedModel) && userSelected) {
                    String label = failingLabels[i];
                    if ((label == null) || (label.isEmpty())) {
                      label = Integer.toString(failingIndexes[i]);
                    }
                    showSelectedModelLabel(label,
                                           SELECTED_FAILING_MODEL_COLOR,
                                           wtOrigin);
                    selectedFailingModel_ = failingIndexes[selectedModel];
                  }
                }
              }
            }
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      return selectedModel;
    }

    /**
     * Update the actuals for the default model.
     */
    private void selectDefaultModel() {
      // Selects the first passing contour when any exist and reads its actuals. Otherwise it
      // selects the first failing contour if there is one, and reads the failing actuals either
      // way. Finally the passing annotation is redrawn with a label and the failing one without.
      try {
        unselectPassingModelDisplayPoints();
        unselectFailingModelDisplayPoints();

        //if there are matching polylines, select first one
        setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
        PolylineListROI listROI = null;
        boolean done = false;

        listROI = (PolylineListROI) setupPanel_.imagePanel_.
                getBaseROI("Output Model Contours");
        if ((listROI != null) && (listROI.getPolylineROIs().length > 0)) {
          setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
          setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
          selectedPassingIndex_ = 0;
          listROI.setSelected(true);
          readPassingActuals();

          //set failing index to failing default
          selectedFailingIndex_ = -1;
          selectedFailingModel_ = -1;
          done = true;
        }

        //if there are no matching polylines, select first failing polyline
        if (!done) {
          listROI = (PolylineListROI) setupPanel_.imagePanel_.
                  getBaseROI("Failing Output Model Contours");
          if (listROI != null) {
            if (listROI.getPolylineROIs().length > 0) {
              setupPanel_.imagePanel_.roiEditor_.
                      setActiveListROI(listROI);
              setupPanel_.imagePanel_.roiEditor_.
                      setActiveListROILocked(true);
              selectedFailingIndex_ = 0;
              listROI.setSelected(true);
            }
            readFailingActuals();
            //set passing index to passing default
            selectedPassingIndex_ = -1;
            selectedPassingModel_ = -1;
          }
        }
      } catch (Exception ex) {
        setupPanel_.displayErrorMessage(ex.getMessage());
      }
      refreshPassingModelAnnotation(true);
      refreshFailingModelAnnotation(false);
    }

        /**
         * Set while a tab key is being handled, so listROISelectStatusChange ignores the editor's
         * own selection change.
         */
        private boolean processTabKey_;
        private boolean tabbingContours_;
        /**
         * Polyline index selected before the tab key, recorded by the notification listener and
         * used by processTabKey to find the current match.
         */
        private int preTabSelectedIndex_;

        public PatternFindPassFailPanel(Runnable1 tool, AdvPatternFindSetupPanel setupPanel) {
            setupPanel_ = setupPanel;
            createPanels(tool);
        }

        public void enterPanel() { }

        public void exitPanel() {
            // nothing to do here
        }

        /**
         * Hides the active port ROIs, loads the inputs and runs the search, then reloads outputs
         * and inputs. The default match is selected on the event queue. A too-small region shows a
         * size message. An untrained model sends the user to the train card when no slot has a
         * thumbnail; otherwise the card refreshes normally.
         */
        public void enterCardPanel() {
            ((AdvPatternFindSetupPanel)setupPanel_).createPleaseWaitPrompt();
            initializing_ = true;
            setupPanel_.imagePanel_.getROIEditor().getToolbar().setROIEditingButtonsEnabled(true);
            // make the correlation image ROIs invisible if they are active
            BaseImagePanel.PortROI portROI = null;
            try {
                for (int i = 0; i < setupPanel_.imagePanel_.activeROIPorts_.size(); i++) {
                    portROI = setupPanel_.imagePanel_.activeROIPorts_.get(i);
                    portROI.setVisible(false);
                }
                // Inputs are read before the run, so the controls exist with current values, and
                // again after it.
                readToolInputs();
                toolInstance_.run();
                unselectFailingModelDisplayPoints();
                unselectPassingModelDisplayPoints();
                readToolOutputs();
                readToolInputs();
                setupPanel_.imagePanel_.updateROIs();
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        selectDefaultModel();
                        ((AdvPatternFindSetupPanel)setupPanel_).removePleaseWaitPrompt();
                    }
                });
            } catch( Exception e ) {
                // check for the search region ROI being too small - message has currently been updated to :
                // "Find Region is too small. Width and Height must be greater than"
                if( checkForSmallRegion(e) ) {
                    setupPanel_.displayErrorMessage(Localizer.getString("Corr_Pattern_Setup_ROI_Size_Message"));
                    readToolOutputs();
                    readToolInputs();
                    setupPanel_.imagePanel_.updateROIs();
                } else if (checkForUntrainedModel(e)) {
                    boolean noTrainedModels = true;
                    for (int i = 0; i < 10; i++) {
                        if (trainPanel_.patternModelList_[i].getThumbnail() != null &&
                                trainPanel_.patternModelList_[i].getThumbnail().getHeight() > 1) {
                            noTrainedModels = false;
                            break;
                        }
                    }
                    if (noTrainedModels) {
                        ((AdvPatternFindSetupPanel)setupPanel_).removePleaseWaitPrompt();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                JOptionPane.showMessageDialog(PatternFindPassFailPanel.this, Localizer.getString("Pattern_Find_Setup_Train_Model_Message"),"", JOptionPane.ERROR_MESSAGE);
                                ((AdvPatternFindSetupPanel)setupPanel_).cardPanel_.doClick(((AdvPatternFindSetupPanel) setupPanel_).roiButtonLabel_);
                            }
                        });
                    } else {
                        unselectFailingModelDisplayPoints();
                        unselectPassingModelDisplayPoints();
                        readToolOutputs();
                        readToolInputs();
                        setupPanel_.imagePanel_.updateROIs();
                        SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                selectDefaultModel();
                                ((AdvPatternFindSetupPanel) setupPanel_).removePleaseWaitPrompt();
                            }
                        });
                    }
                } else {
                    setupPanel_.displayErrorMessage(e.getMessage());
                    updateROIs(true);
                }
                ((AdvPatternFindSetupPanel)setupPanel_).removePleaseWaitPrompt();
            }
            initializing_ = false;
        }

        /**
         * Releases and clears the active list, clears both selections and hides the search ROIs.
         */
        public void exitCardPanel() {
            // clear the active list ROI when leaving this card panel
            setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(false);
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);

            unselectFailingModelDisplayPoints();
            unselectPassingModelDisplayPoints();
            updateROIs(false);
        }

        /**
         * Commits whichever search text field still has focus when the setup panel closes, so a
         * value typed without Enter is not lost.
         */
        private void exitCleanup() {
            if (rangeFindText_.startTextField_.hasFocus() || rangeFindText_.endTextField_.hasFocus()) {
                handleRangeMatch();
            } else if (minPassMatchText_.hasFocus()) {
                handleMinMatch();
            } else if( minSearchMatchText_.hasFocus() ) {
                handleMinMatchFailing();
            }
        }

        public void imageChanged() {
        }

        /**
         * A new image refreshes outputs and ROIs and reselects the default match.
         */
        public void imageChanged(int toolExecutionState) {
            readToolOutputs();
            setupPanel_.imagePanel_.updateROIs();
            selectDefaultModel();
        }

        /**
         * Rebinds each port-bound control of this card to the new tool instance.
         */
        @Override
        public void setToolInstance(Runnable1 toolInstance) {
            passFailStatus_.setToolInstance(toolInstance);
            minPassMatchText_.setToolInstance(toolInstance);
            rangeFindText_.setToolInstance(toolInstance);
            positionAccuracyCombo_.setToolInstance(toolInstance);
            enableFailingMatchesCB_.setToolInstance(toolInstance);
            minSearchMatchText_.setToolInstance(toolInstance);
            optSlider_.setToolInstance(toolInstance);
        }

        //==================================================================================================================
        // UTILITY METHODS
        //==================================================================================================================
        boolean checkForSmallRegion( Exception e ) {
            // Recognises the two region-size failures by substrings of the exception message.
            boolean tooSmall = false;
            if( e.getMessage().indexOf("Find Region is too small.") != -1 ) {
                tooSmall = true;
            }
            else if( e.getMessage().indexOf("Invalid ROI Size") != -1 ) {
                tooSmall = true;
            }
            return tooSmall;
        }

        /**
         * Prefix match on the message. Callers treat true as an expected state during setup and
         * skip the error dialog.
         */
        public boolean checkForUntrainedModel( Exception e ) {
            boolean untrained = false;

            // Check the start of the message.
            if (e.getMessage().startsWith("Tool must be trained before running")
                    || e.getMessage().startsWith("The model has not been trained")) {
                untrained = true;
            }

            return untrained;
        }
    } // end class PatternFindPassFailPanel

}
