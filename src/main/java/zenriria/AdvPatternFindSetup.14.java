package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.FloatableListener;
import common.ShapeFindModelEventListener;

import framework.PropertyReference;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import vdcomm.WTImage;
import vdcomm.WTReal;
import vdcomm.WTRealList;
import vdcomm.WTShapeFindModel;
import vdcomm.WTShapeFindModelList;

import vdi.Port1;
import vdi.ToolSetupChunk;
import vdi.VTRealList;
import vdi.VTShapeFindModelList;
import vdi.swing.ColumnGroup;
import vdi.swing.GroupableTableHeader;

public class AdvPatternFindSetup extends BaseToolSetup implements FloatableListener, ShapeFindModelEventListener {
	private PatternFindPassFailPanel passFailPanel_;
    public static Color TABLE_GRID_COLOR = UIManager.getColor("control");

    public class ToolSetupChunk_ extends ToolSetupChunk {
		protected int infoOrdinal_ = 0;
		protected boolean initializeFindROI_ = false;
		protected boolean defaultFindROICreated_ = false;
		protected boolean annotationMoved_ = false;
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
			// The fields are joined in a fixed order that create() reads back token by token;
			// adding, removing or reordering a field here must be mirrored there, or stored chunks
			// will load into the wrong fields.
			String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + initializeFindROI.toString() + ":" + defaultFindROICreated_ + ":" + annotationMoved.toString() + ":" + xAnnotationOffset.toString() + ":" + yAnnotationOffset.toString();
			return customChunkString;
		}

        @Override
        protected void create(String chunkString)
        {
            super.create(chunkString);

            // Custom fields are read only for version 1 chunks; each field is optional, so a
            // shorter string written before a field existed leaves the remaining fields at their
            // defaults.
            if (null != strTok_ && version_ == 1) {
                if (strTok_.hasMoreTokens()) {
                    // A token that is not an integer throws NumberFormatException here and aborts
                    // the rest of the parse.
                    infoOrdinal_ = Integer.parseInt(strTok_.nextToken().trim());
                }
                if (strTok_.hasMoreTokens()) {
                    // Boolean parsing is lenient: any text other than "true" (ignoring case)
                    // yields false rather than an error.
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
	 * Layered pane whose children all fill its whole area, so stacked layers stay aligned to the
	 * same bounds when the pane is resized.
	 */
	public class FilledLayeredPane extends JLayeredPane {
        public void doLayout()
        {
            // Layout is done under the tree lock, as AWT layout managers do, so the component list
            // cannot change while bounds are set.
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

        protected transient JToggleButton modelButton_;
        protected transient JButton disabledButton_;
        protected transient JTextField nameText_;
        protected transient int panelIndex_;
        private boolean toolEnabledState_;
        private ImageIcon image_;
        private ImageIcon imageDisabled_;
        private boolean isSelectable_ = true;
        private static final int THUMBNAIL_WIDTH = 90;
        private static final int THUMBNAIL_HEIGHT = 90;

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
                    // When the panel is not selectable, the click is ignored and the tool's
                    // enabled state stays untouched, even though the toggle button itself has
                    // already changed its selected state.
                    if (isSelectable_) {
                        if (modelButton_.isSelected()) {

                            select();
                        } else {
                            unselect();
                        }
                        // update the tool's enabled states

                        toolEnabledState_ = modelButton_.isSelected();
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

        public void update(WTImage wtImage, String name, int panelIndex) {
            panelIndex_ = panelIndex;
            nameText_.setText(name);
            if (wtImage != null) {
                modelButton_.setEnabled(true);
                // Images that already fit in 90x90 are used as they are; larger ones are scaled so
                // the longer side becomes 90 and the aspect ratio is kept.
                if (wtImage.getHeight() <= THUMBNAIL_HEIGHT
                        && wtImage.getWidth() <= THUMBNAIL_WIDTH) {
                    image_ = new ImageIcon(wtImage.getImage());
                } else {
                    double aspectRatio = 1.0;
                    if (wtImage.getHeight() > wtImage.getWidth()) {
                        // For a 180x360 (width x height) model, the ratio is 360 / 90 = 4, giving
                        // a 45x90 thumbnail.
                        aspectRatio = (double) wtImage.getHeight()
                                / THUMBNAIL_HEIGHT;
                        Image scaledImage = wtImage.getImage().getScaledInstance(
                                (int) ((double) wtImage.getWidth() / aspectRatio),
                                THUMBNAIL_HEIGHT, Image.SCALE_SMOOTH);
                        image_ = new ImageIcon(scaledImage);
                    } else {
                        // For a 300x150 model, the ratio is 300 / 90 = 3.33, giving a 90x45
                        // thumbnail.
                        aspectRatio = (double) wtImage.getWidth() / THUMBNAIL_WIDTH;
                        Image scaledImage = wtImage.getImage().getScaledInstance(THUMBNAIL_WIDTH,
                                (int) ((double) wtImage.getHeight() / aspectRatio), Image.SCALE_SMOOTH);
                        image_ = new ImageIcon(scaledImage);
                    }
                }
                modelButton_.setIcon(image_);
                // Build the disabled icon by drawing the disabled overlay on top of the thumbnail
                ImageIcon disabledIcon = new ImageIcon(this.getClass().getResource("images/DisabledModel.png"));
                Image image1 = image_.getImage();
                Image image2 = disabledIcon.getImage();
                // Width and height come from the thumbnail, so the overlay is drawn over, and
                // cropped to, the thumbnail size.
                int w = image1.getWidth(this);
                int h = image1.getHeight(this);
                // TYPE_INT_RGB has no alpha channel, so any transparent thumbnail area becomes
                // black in the disabled icon.
                Image image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                Graphics2D g2 = (Graphics2D) image.getGraphics();
                g2.drawImage(image1, 0, 0, null);
                g2.drawImage(image2, 0, 0, null);
                g2.dispose();  
                imageDisabled_ = new ImageIcon(image);
            } else {
                // With no image, unselect() runs before the icon is cleared; unselect() sets the
                // disabled icon, which the next line then replaces with null, so an empty slot
                // shows no icon.
                unselect();
                modelButton_.setIcon(null);
                modelButton_.setEnabled(false);
            }
        }

        /**
         * Selection is shown by a black border and the normal thumbnail; unselect() uses a light
         * gray border and the overlaid disabled icon.
         */
        public void select() {
            // Calling setSelected only when the state differs keeps this safe to call from the
            // button's own action listener.
            if (!modelButton_.isSelected()) {
                modelButton_.setSelected(true);
            }

            setBorder(BorderFactory.createLineBorder(Color.BLACK, 3));
            modelButton_.setIcon(image_);
            repaint();
            revalidate();
        }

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
         * The stored state always changes, but the visible selection is only updated for a button
         * that has an image; disabled, empty slots keep their look.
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

    public class MinPassScoresDialog extends JDialog {

        private JButton okButton_ = new JButton(Localizer.getString("OK"));
        private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
        private MinPassScoresTable table_;

        public MinPassScoresDialog(JFrame frame, MinPassScoresTable table) {
            // The dialog is modal, so the score edits are committed or discarded before the setup
            // panel can be used again.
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
            // The viewport is sized to the whole table, so pack() opens the dialog with all rows
            // visible and without scrolling.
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
            // Escape, the close box and Cancel all go through handleCancelButton(), so each of
            // them drops the pending cell edit in the same way.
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

        private void handleOKButton() {
            // While an error from the console is shown, OK does nothing, so invalid input cannot
            // be saved and the dialog stays open.
            if (!ConsoleUtils.getInstance().isErrorDisplayed()) {
                try {
                    ((ScoresTableModel) table_.getModel()).saveValues();

                    // re-run the tool with the new pass scores and refresh the display
                    passFailPanel_.showWaitCursor();
                    // The tool is run again between the wait-cursor calls; an exception skips
                    // removeWaitCursor() and goes to the error display, and the dialog stays open.
                    toolInstance_.run();
                    passFailPanel_.removeWaitCursor();

                    passFailPanel_.readToolOutputs();
                    passFailPanel_.updateROIs(true);
                    setupPanel_.imagePanel_.updateROIs();
                    // The ROIs are refreshed before the default model is selected, so the
                    // selection applies to the updated outputs.
                    passFailPanel_.selectDefaultModel();

                    table_.clearSelection();
                    dispose();
                } catch (Exception ex) {
                    setupPanel_.displayErrorMessage(ex.getMessage());
                }
            }
        }

        private void handleCancelButton() {
            // cancel any edit in progress and clear the selection before closing
            int selRow = table_.getSelectionModel().getLeadSelectionIndex();
            // The selection is read before it is cleared, because the lead row is needed to find
            // the editor whose edit is cancelled.
            table_.getCellEditor(selRow, MinPassScoresTable.SCORE_COL_INDEX).cancelCellEditing();
            table_.clearSelection();
            dispose();
        }
    }

    public class MinPassScoresTable extends JTable {
        JPanel owningSetupPanel_;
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

            // Reordering is turned off because columns are addressed by the fixed indices 0 to 2
            // in the model and the renderers.
            getTableHeader().setReorderingAllowed(false);
            getTableHeader().setFont(setupPanel.getFont());
            setCellSelectionEnabled(false);
            setRowSelectionAllowed(true);
            setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            setRowHeight(TABLE_ROW_HEIGHT);

            ColumnGroup numGroup = new ColumnGroup(Localizer.getString("Adv_Pattern_Find_Setup_Number"));
            ColumnGroup nameGroup = new ColumnGroup(Localizer.getString("Adv_Pattern_Find_Setup_Name"));
            ColumnGroup scoreGroup = new ColumnGroup(Localizer.getString("Adv_Pattern_Find_Pass_Score"));
            GroupableTableHeader header = (GroupableTableHeader) getTableHeader();

            TableColumnModel tcm = getColumnModel();
            TableColumn column;

            column = (TableColumn) tcm.getColumn(NUM_COL_INDEX);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(NUM_COL_MIN_WIDTH);
            column.setHeaderRenderer(numGroup.getHeaderRenderer());
            column.setResizable(true);
            // The header value is cleared because the column group's renderer draws the title; the
            // text comes from the group, not the column.
            column.setHeaderValue(null);

            column = (TableColumn) tcm.getColumn(NAME_COL_INDEX);
            column.setCellRenderer(new TextCellRenderer());
            column.setPreferredWidth(NAME_COL_MIN_WIDTH);
            column.setHeaderRenderer(nameGroup.getHeaderRenderer());
            column.setResizable(true);
            column.setHeaderValue(null);

            column = (TableColumn) tcm.getColumn(SCORE_COL_INDEX);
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
            // Required by the cast to GroupableTableHeader in the constructor; JTable calls this
            // factory during its own construction.
            return (new GroupableTableHeader(columnModel));
        }
    }

    public class ScoresTableModel extends AbstractTableModel {

        private MinPassScoresTable table_;
        private double[] scoresList_;
        private double minScore_, maxScore_;
        /**
         * The table always shows 10 rows; names are filled only when the tool reports exactly 10
         * models, otherwise entries stay null and the name cells are blank.
         */
        private String[] nameList_ = new String[10];

        public void refresh() {
            try {
                String portName = "Min Pass Score List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtRealList = (VTRealList) port.getValue();
                    WTRealList wtRealList = (WTRealList) vtRealList.getAsWTBase();
                    scoresList_ = wtRealList.getList();
                    // Range values are taken from the first element only, and only when the list
                    // is not empty.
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

            ((MinPassScoresTable) getTable()).getSelectionModel().setLeadSelectionIndex(0);
        }

        public void saveValues() {
            try {
                String portName = "Min Pass Score List";
                PropertyReference propRef = toolInstance_.getProperty(portName);
                if (propRef != null) {
                    Port1 port = (Port1) propRef.getProperty();
                    VTRealList vtRealList = (VTRealList) port.getValue();
                    WTRealList wtRealList = (WTRealList) vtRealList.getAsWTBase();
                    // The edited array is written back through the wrapper and the port so that
                    // the tool sees the new scores on its next run.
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

        @Override
        public Object getValueAt(int row, int col) {
            Object value = null;
            switch (col) {
                case MinPassScoresTable.NUM_COL_INDEX:
                    // Row numbers are zero based, matching the model indices.
                    value = String.valueOf(row);
                    break;

                case MinPassScoresTable.NAME_COL_INDEX:
                    value = nameList_[row];
                    break;

                case MinPassScoresTable.SCORE_COL_INDEX:
                    // Rows beyond the score list's length show an empty cell instead of throwing.
                    if (scoresList_.length > row) {
                        value = ConsoleUtils.getInstance().formatDecimalToText((double) scoresList_[row], "###0.##");
                    }
                    break;

                default:
                    break;

            }
            return value;
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

            // Only Double values are stored; the editor has to convert the text first, and
            // anything else is silently ignored.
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
            // Fixed at 10 to match the number of pattern model slots the tool provides.
            return 10;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }
    }
}
