/*
 * Builds the Swing contents of a calibration setup card: a "two points" panel, where the user
 * enters a real-world target length beside a two-row table of pixel coordinates, and a "manual"
 * panel, where the user types units per pixel directly. Each panel shows a calibration error label
 * that starts as "None". Committing either text field, by Enter or by moving focus away, calls
 * handleRealWorldLength or handleUnitsPP. Fonts, insets and preferred sizes switch on
 * ToolSetupSupport.useSystemFont(). The two builders share borderPlainFont_, which only
 * createTwoPointsPanel assigns, so it must run before createManualPanel for both titled borders to
 * match.
 */
package zenriria;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import vdcomm.WTPoint;

/**
 * Calibration setup tool whose panels are built by the non-static inner class CalibratePanel, so
 * each panel instance belongs to an enclosing CalibrationSetup object.
 */
public class CalibrationSetup extends BaseToolSetup
{
    //****************************************************
    // Inner Classes
    //****************************************************

    public class CalibratePanel extends JPanel implements iToolSetupCard
    {
        //****************************************************
        // Local class data
        //****************************************************

        Font borderPlainFont_;

        // Two Points panel data members

        private JTable                 pixelLineTable_;
        /**
         * Scroll pane that shows pixelLineTable_; its preferred size, not the table's, decides how
         * much of the table is visible.
         */
        private JScrollPane            pixelLineScroll_;
        /**
         * Backing model for the coordinate table; createTwoPointsPanel puts a point in rows 0 and
         * 1, one for each end of the measured line.
         */
        private PixelLineTableModel    pixelLineTableModel_;
        /**
         * Editor kept as a field so the same instance that is installed as the table's default
         * editor can be reached later.
         */
        private PixelLineCellEditor    pixelLineCellEditor_;

        private JLabel                 targetLengthLabel_;
        /**
         * Real-world length of the target line; its value is handled by handleRealWorldLength on
         * Enter or on focus loss.
         */
        private PatchableRealTextField targetLengthText_;

        private JLabel                 calibErrorPixelSizeLabel_;
        /**
         * Error readout for the two points calibration, created with the text "None".
         */
        private JLabel                 calibErrorPixelSizeValue_;

        // Manual panel data members

        private JLabel                 unitsPPManLabel_;
        /**
         * Units-per-pixel entry for manual calibration, handled by handleUnitsPP.
         */
        private PatchableRealTextField unitsPPText_;

        /**
         * Error readout for the manual calibration, also created with the text "None".
         */
        private JLabel                 calibErrorManualValue_;

        //****************************************************
        // Local class methods
        //****************************************************

        /*************************************************************
         * Creates and populates the two points calibration panel.
         **/
        private JPanel createTwoPointsPanel()
        {
            // Basic layout panel for calibration tab. All contents
            // added to center.

            JPanel calibPanel = new JPanel(new BorderLayout());
            // Five-pixel empty margin on every side of the whole tab.
            calibPanel.setBorder(new EmptyBorder(5,5,5,5));

            // Panel to hold the pixel line table and RW length text field

            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));
            // With the custom font set, the titled border uses the bold setup font. Otherwise
            // borderPlainFont_ keeps its current value, which is null until assigned, and a null
            // font makes TitledBorder fall back to the look and feel's default title font.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }

            // Raised bevel with a left/top title, wrapped in a zero-width empty border, so the
            // title box adds no extra padding around its contents.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    BorderFactory.createBevelBorder(BevelBorder.RAISED),
                                                                    Localizer.getString("Calib_Setup_Settings"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderPlainFont_,
                                                                    Color.black),
                                    new EmptyBorder(0,0,0,0));

            settingsPanel.setBorder(border);

            // Basic layout is to use grid bag for all controls in this panel

            JPanel gridPanel = new JPanel(new GridBagLayout());
            // Nesting the grid inside a FlowLayout panel keeps the grid at its preferred size
            // instead of stretching it across the tab.
            settingsPanel.add(gridPanel);

            // Target length label and text and its listeners

            targetLengthLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calib_Target_Length") + ":");

            // Match the text area to the pattern

            targetLengthText_ = new PatchableRealTextField(toolInstance_, "Real World Length");
            // Uses the same display pattern as the units-per-pixel field: at least one integer
            // digit and six decimal places.
            targetLengthText_.setMatchPattern("###0.000000");
            targetLengthText_.setToolTipText(Localizer.getString("Camera_Setup_RW_Length_TT"));
            targetLengthText_.setHorizontalAlignment(JTextField.RIGHT);
            // Focus loss and Enter both run the same handler, so a value is taken whether the user
            // tabs away or presses Enter. Pressing Enter and then leaving the field runs it twice,
            // so the handler has to tolerate being called again with the same text.
            targetLengthText_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handleRealWorldLength();
                }
            });

            // Handle change of text entry (i.e. hitting RETURN)

            targetLengthText_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleRealWorldLength();
                }
            });


            // Table of coordinates

            pixelLineTableModel_ = new PixelLineTableModel();
            // Both rows start at (0.0, 0.0), so the table always shows two rows, even before any
            // real points exist.
            pixelLineTableModel_.setValueAt(0, new WTPoint(0.0, 0.0));
            pixelLineTableModel_.setValueAt(1, new WTPoint(0.0, 0.0));

            // Create the table of coordinates

            pixelLineTable_ = new JTable(pixelLineTableModel_);
            pixelLineTable_.setToolTipText(Localizer.getString("Camera_Setup_Line_Points_TT"));
            pixelLineTable_.setShowHorizontalLines(true);
            pixelLineTable_.setShowVerticalLines(true);
            pixelLineTable_.setRowSelectionAllowed(true);
            pixelLineTable_.getTableHeader().setReorderingAllowed(false);
            // One renderer for every cell type, since every column is registered under
            // Object.class.
            pixelLineTable_.setDefaultRenderer(Object.class, new PointListCellRenderer());
            // With auto-resize off, the preferred column widths set below are kept as given rather
            // than spread over the viewport width.
            pixelLineTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 10));

            // Editor for the coordinate cells

            pixelLineCellEditor_ = new PixelLineCellEditor(new JTextField());
            // The editor is registered for Object.class, matching the renderer, so every cell in
            // the table edits through it.
            pixelLineTable_.setDefaultEditor(Object.class, pixelLineCellEditor_);

            // Set single row selected from start

            pixelLineTable_.setRowSelectionInterval(0, 0);

            // Center the header text

            TableCellRenderer rend = pixelLineTable_.getTableHeader().getDefaultRenderer();
            // The cast assumes the header's default renderer is a JLabel; any other renderer type
            // would throw ClassCastException here.
            JLabel headerLabel = (JLabel)rend;
            headerLabel.setHorizontalAlignment(JLabel.CENTER);

            // Replaces the size-10 header font set above: size 9 with the custom fonts, or the
            // table's own font size with system fonts. In the system-font case the row height is
            // raised to 22 to fit the larger text.
            if (!ToolSetupSupport.useSystemFont())
            {
                pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, 9));
            }
            else
            {
                pixelLineTable_.getTableHeader().setFont(new Font("Dialog", Font.BOLD, pixelLineTable_.getFont().getSize()));
                pixelLineTable_.setRowHeight(22);
            }

            // Create a scroll pane and add the table to it

            pixelLineScroll_ = new JScrollPane();
            // Adding with a null constraint makes the table the viewport's view.
            pixelLineScroll_.getViewport().add(pixelLineTable_, null);
            pixelLineScroll_.getViewport().setAutoscrolls(true);

            // Column sizes for the pixel line table

            TableColumnModel colmodel = pixelLineTable_.getColumnModel();
            // Column 0 gets 25 or 45 pixels and every other column 60 or 95, depending on the font
            // mode. For example, three columns with system fonts give 45 + 95 + 95 = 235 pixels,
            // which fits inside the 250-pixel-wide scroll pane set further down.
            for (int i=0; i<colmodel.getColumnCount(); i++)
            {
                if (i == 0)
                {
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        colmodel.getColumn(i).setPreferredWidth(25);
                    }
                    else
                    {
                        colmodel.getColumn(i).setPreferredWidth(45);
                    }
                }
                else
                {
                    if (!ToolSetupSupport.useSystemFont())
                    {
                        colmodel.getColumn(i).setPreferredWidth(60);
                    }
                    else
                    {
                        colmodel.getColumn(i).setPreferredWidth(95);
                    }
                }
            }

            // Calibration error label

            calibErrorPixelSizeLabel_ = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");

            // Pixel Size display field

            calibErrorPixelSizeValue_ = new JLabel("None");
            // Uses the shared display colour, so this label reads as a computed value rather than
            // a caption.
            calibErrorPixelSizeValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorPixelSizeValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));

            // Grid rows: row 0 holds the length label and field, row 1 holds the table spanning
            // both columns, and row 2 holds the error label and value.
            gridPanel.add(targetLengthLabel_    , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));
            gridPanel.add(targetLengthText_     , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 5, 5), 0, 0));

            // Scroller spans both columns

            if (!ToolSetupSupport.useSystemFont())
            {
                // The right inset, 85 with custom fonts and 35 with system fonts, pads the
                // narrower scroll pane out toward the width of the rows above and below it.
                gridPanel.add(pixelLineScroll_      , new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 85), 0, 0));
            }
            else
            {
                gridPanel.add(pixelLineScroll_      , new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0
                        ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 2, 0, 35), 0, 0));
            }

            // The 15-pixel top inset separates the error readout from the table.
            gridPanel.add(calibErrorPixelSizeLabel_        , new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 5), 0, 0));
            gridPanel.add(calibErrorPixelSizeValue_        , new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(15, 2, 0, 5), 0, 0));

            // Only the custom-font mode forces PLAIN_FONT onto the labels and field; system-font
            // mode keeps the component defaults and only enlarges the preferred sizes.
            if (!ToolSetupSupport.useSystemFont())
            {
                targetLengthLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                targetLengthText_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorPixelSizeLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorPixelSizeValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                // 149 by 76 pixels holds the two data rows plus the header at the small font.
                // System-font mode uses 250 by 100 to fit the 22-pixel rows.
                pixelLineScroll_.setPreferredSize(new Dimension(149, 76));
                targetLengthText_.setPreferredSize(new Dimension(62, 20));
            }
            else
            {
                pixelLineScroll_.setPreferredSize(new Dimension(250, 100));
                targetLengthText_.setPreferredSize(new Dimension(102, 20));
            }

            // Only the settings panel is added, in the center of the margin panel.
            calibPanel.add(settingsPanel, BorderLayout.CENTER);
            return calibPanel;
        }


        /*************************************************************
         * Create and populate the manual calibration panel.
         **/
        private JPanel createManualPanel()
        {
            // Basic layout panel for calibration tab. All contents added to center.

            JPanel calibPanel = new JPanel(new BorderLayout());
            // Same margin as the two points panel, so both layouts line up.
            calibPanel.setBorder(new EmptyBorder(5,5,5,5));

            JPanel settingsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            settingsPanel.setLayout(new FlowLayout(FlowLayout.LEFT));

            // Reads borderPlainFont_ without setting it. The title font therefore matches the two
            // points panel only if createTwoPointsPanel has already run in custom-font mode.
            CompoundBorder border = BorderFactory.createCompoundBorder(
                                    BorderFactory.createTitledBorder(
                                    BorderFactory.createBevelBorder(BevelBorder.RAISED),
                                                                    Localizer.getString("Calib_Setup_Settings"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderPlainFont_,
                                                                    Color.black),
                                    new EmptyBorder(0,0,0,0));

            settingsPanel.setBorder(border);

            // This is a grid bag to align top for controls

            JPanel gridManualPanel = new JPanel(new GridBagLayout());
            settingsPanel.add(gridManualPanel, BorderLayout.NORTH);

            // Row 0 of the grid is this label with unitsPPText_; row 1 is the error label with its
            // value.
            unitsPPManLabel_ = new JLabel(Localizer.getString("Units_per_Pixel") + ":");

            unitsPPText_ = new PatchableRealTextField(toolInstance_, "Units Per Pixel");
            unitsPPText_.setMatchPattern("###0.000000");
            unitsPPText_.setToolTipText(Localizer.getString("Camera_Setup_Manual_UPP_TT"));
            unitsPPText_.setHorizontalAlignment(JTextField.RIGHT);
            // Same commit pattern as the target length field: focus loss and Enter both call
            // handleUnitsPP, possibly twice for one edit.
            unitsPPText_.addFocusListener(new FocusAdapter()
            {
                @Override
                public void focusLost(FocusEvent e)
                {
                    handleUnitsPP();
                }
            });

            // Handle change of text entry (i.e. hitting RETURN)

            unitsPPText_.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent e)
                {
                    handleUnitsPP();
                }
            });

            // Calibration error label

            JLabel calibManualErrorLabel = new JLabel(Localizer.getString("Camera_Setup_Calibration_Error") + ":");

            // Manual calibration error field

            calibErrorManualValue_ = new JLabel("None");
            calibErrorManualValue_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            calibErrorManualValue_.setToolTipText(Localizer.getString("Camera_Setup_Calibration_Error_None_TT"));


            // Manual panel controls

            gridManualPanel.add(unitsPPManLabel_     , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));

            // With custom fonts, the 67-pixel right inset widens the grid so the narrower field
            // lines up within the fixed settings panel width. System fonts use plain 5-pixel
            // insets.
            if (!ToolSetupSupport.useSystemFont())
            {
                gridManualPanel.add(unitsPPText_         , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 8, 5, 67), 0, 0));
            }
            else
            {
                gridManualPanel.add(unitsPPText_         , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
                       ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));
            }

            gridManualPanel.add(calibManualErrorLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 5, 5), 0, 0));
            // The left inset of 8 matches the field's left inset in custom-font mode, so the error
            // value starts in the same column as the field.
            gridManualPanel.add(calibErrorManualValue_  , new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0
                   ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 8, 5, 5), 0, 0));

            // Unlike the two points panel, this one fixes the settings panel's own preferred size
            // (246 by 175, or 366 by 200). That keeps the manual card's bordered area from
            // shrinking to its two short rows.
            if (!ToolSetupSupport.useSystemFont())
            {
                unitsPPManLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPText_.setFont(BaseSetupPanel.PLAIN_FONT);
                unitsPPText_.setPreferredSize(new Dimension(67, 20));
                calibManualErrorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
                calibErrorManualValue_.setFont(BaseSetupPanel.PLAIN_FONT);
                settingsPanel.setPreferredSize(new Dimension(246, 175));
            }
            else
            {
                unitsPPText_.setPreferredSize(new Dimension(97, 20));
                settingsPanel.setPreferredSize(new Dimension(366, 200));
            }

            // Returned panel follows the same structure as createTwoPointsPanel: margin panel,
            // titled settings panel, then the grid.
            calibPanel.add(settingsPanel, BorderLayout.CENTER);
            return calibPanel;
        }
    }
}
