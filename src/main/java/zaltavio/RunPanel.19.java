/*
 * Draws the rows of a runtime table for a split-pane panel and keeps pass/fail counts with their
 * percentages for display. The cell renderer maps each row index to a runtime item and fills four
 * model columns: an icon button, the port name, the value, and a control. Whether each control is
 * enabled is decided on every paint from the connected security level and the communicator mode,
 * both read from the shared vpm_ field. Two one-shot flags make the next matching render call
 * updateControlDisplaySizes once. The counts holder computes percentages when its values are set
 * and formats them with a default-locale formatter.
 */
package zaltavio;
import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Vector;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableCellRenderer;
import zenriria.TaskROI;

@SuppressWarnings("serial")
public class RunPanel extends JSplitPane implements NotificationListener, TalkCallback {

    /**
     * Read on every cell paint for the connected security level and the communicator mode, so
     * enabling follows the current connection with no separate refresh step.
     */
    private VPM vpm_;
    /**
     * One-shot flag: the next render of a non-enumeration control cell calls
     * updateControlDisplaySizes(false, true) and then clears it.
     */
    private boolean updateControlDisplaySizes_;
    /**
     * One-shot flag: the next render of an editable enumeration value cell calls
     * updateControlDisplaySizes(true, false) and then clears it.
     */
    private boolean updateValueDisplaySizes_;

    /**
     * Computed once, when the class is initialised, by getCellBackgroundColor; the renderer uses
     * it as the background for read-only, output and control cells.
     */
    static Color TABLE_BACKGROUND_COLOR = getCellBackgroundColor();
    /**
     * Foreground used for the value text of patched items, and patching also disables check box
     * controls.
     */
    static final Color PATCH_COLOR = new Color(95, 95, 191);

    class RuntimeCellRenderer extends DefaultTableCellRenderer {

        /**
         * A single panel is reused for every cell that shows a component, so each use empties it
         * with removeAll first; adding a control also takes it from its previous Swing parent,
         * because a component can have only one parent.
         */
        private JPanel controlPanel_ = new JPanel();

        RuntimeCellRenderer() {
            controlPanel_.setBackground(Color.WHITE);
            // FlowLayout's default vertical gap is 5 pixels, so these negative top and bottom
            // insets cancel it and let the hosted control fill the row height.
            controlPanel_.setBorder(new EmptyBorder(-5, 0, -5, 0));
            ((FlowLayout) controlPanel_.getLayout()).setAlignment(FlowLayout.CENTER);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int row, int column) {

            // The superclass call prepares the shared label, taking its text through the setValue
            // override below, and that label is returned unchanged when the row guard fails.
            Component comp = super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            // Converted to the model index so that dragging columns into a new order does not
            // change which content a column shows.
            column = table.convertColumnIndexToModel(column);

            // The view row is used directly as an index into this list, and the size checks return
            // the plain label for rows beyond its end, including when the list is empty.
            Vector<RuntimeItem> runtimeItems = getRuntimeItems();
            if ((table instanceof RuntimeTable) && (runtimeItems.size() > 0)
                    && (runtimeItems.size() > row)) {
                RuntimeItem runtimeItem = (RuntimeItem) runtimeItems.get(row);

                // The label instance is shared by every cell, so colour and enabled state are
                // reset here; otherwise patch colour or a disabled look from the previous cell
                // would carry over.
                comp.setForeground(Color.BLACK);
                comp.setBackground(TABLE_BACKGROUND_COLOR);
                comp.setEnabled(true);
                // This level and the communicator mode choose every enable state below; level 0
                // and mode 11 disable almost every control.
                int securityLevel = vpm_.getConnectedSecurityLevel();

                // icon column
                if (column == 0) {

                    // A new button is built on each paint and used only as a painted image, so
                    // clicks on it do nothing.
                    JButton iconButton = new JButton();
                    iconButton.setText("");
                    // With the 3D look and feel the button gets 2 extra pixels of top padding.
                    if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        iconButton.setBorder(new EmptyBorder(0, 3, 0, 3));
                    }
                    else {
                        iconButton.setBorder(new EmptyBorder(2, 3, 0, 3));
                    }

                    Image image = null;
                    if (runtimeItem.getIcon() != null) {
                        image = runtimeItem.getIcon().getImage();
                    }

                    if (image != null) {
                        if (ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                            // The 3D look keeps the icon's own size, only rescaled smoothly.
                            iconButton.setIcon(new ImageIcon(image.getScaledInstance(
                                    runtimeItem.getIcon().getIconWidth(),
                                    runtimeItem.getIcon().getIconHeight(), Image.SCALE_SMOOTH)));
                        }
                        else {
                            // Outside the 3D look the icon loses 4 pixels in each dimension; a
                            // 20x20 icon becomes 16x16, which with the 3-pixel side padding gives
                            // the 22 pixels preferred below.
                            iconButton.setIcon(new ImageIcon(image.getScaledInstance(
                                    runtimeItem.getIcon().getIconWidth() - 4,
                                    runtimeItem.getIcon().getIconHeight() - 4, Image.SCALE_SMOOTH)));
                        }
                    }
                    // With no icon the button is drawn flat, opaque and disabled, so it blends
                    // into the row background.
                    if (runtimeItem.getIcon() == null) {
                        iconButton.setContentAreaFilled(false);
                        iconButton.setOpaque(true);
                        iconButton.setEnabled(false);
                    }
                    else if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
                        iconButton.setPreferredSize(new Dimension(22, 22));
                    }
                    iconButton.setBackground(TABLE_BACKGROUND_COLOR);
                    iconButton.setFocusable(false);

                    controlPanel_.removeAll();
                    controlPanel_.add(iconButton);
                    controlPanel_.setBackground(TABLE_BACKGROUND_COLOR);

                    // The panel, not the label, is returned, so the table paints the button.
                    comp = controlPanel_;
                }

                // port name column
                else if (column == 1) {

                    // Plain text, left aligned with 3-pixel side padding, and any icon from an
                    // earlier cell cleared.
                    String portname = runtimeItem.getPortName();
                    ((JLabel) comp).setText(portname);
                    ((JLabel) comp).setIcon(null);
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
                    ((JLabel) comp).setBorder(new EmptyBorder(0, 3, 0, 3));
                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                }
                else if (column == 2) {

                    // The item's value string is the default text; later branches may replace it
                    // or replace the whole component.
                    String valueDouble = runtimeItem.getValueString();
                    ((JLabel) comp).setText(valueDouble);
                    ((JLabel) comp).setHorizontalAlignment(SwingConstants.LEFT);
                    ((JLabel) comp).setBorder(new EmptyBorder(0, 3, 0, 3));
                    ((JLabel) comp).setIcon(null);

                    // Non-editable values are drawn as text; editable enumerations instead show
                    // their live combo box inside the shared panel.
                    if (!runtimeItem.isValueEditable()) {

                        if (runtimeItem.isOutput()) {
                            comp.setBackground(TABLE_BACKGROUND_COLOR);
                        }
                        else {
                            // For a read-only enumeration the text is the combo box's selected
                            // item, so the control must be a JComboBox whose items are Strings, or
                            // the casts throw.
                            if (runtimeItem.isEnumeration()) {
                                JComboBox control = (JComboBox) runtimeItem.getControl();
                                String enumText = (String) control.getSelectedItem();
                                ((JLabel) comp).setText(enumText);
                                // A patched enumeration shows PATCH_COLOR text on white, except
                                // that a read-only input keeps the table background.
                                if (runtimeItem.isPatched()) {
                                    comp.setForeground(PATCH_COLOR);
                                    comp.setBackground(Color.WHITE);
                                    if (runtimeItem.isReadOnlyInput()) {
                                        comp.setBackground(TABLE_BACKGROUND_COLOR);
                                    }
                                }
                                else {
                                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                                }
                            }
                            else {
                                // Non-enumeration inputs get white unless they are read-only
                                // inputs; patching only recolours the text.
                                if (runtimeItem.isReadOnlyInput()) {
                                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                                }
                                else {
                                    comp.setBackground(Color.WHITE);
                                }
                                if (runtimeItem.isPatched()) {
                                    comp.setForeground(PATCH_COLOR);
                                }
                            }
                        }
                    }
                    else {
                        // The combo box is disabled at security level 0 or in mode 11; with no
                        // control the cell falls back to an empty label.
                        if (runtimeItem.isEnumeration()) {
                            JComponent control = runtimeItem.getControl();
                            controlPanel_.removeAll();
                            if (control != null) {
                                controlPanel_.add(control);
                                boolean enabled = true;
                                if ((securityLevel == 0)
                                        || (vpm_.getCommunicator().getMode() == 11)) {
                                    enabled = false;
                                }
                                control.setEnabled(enabled);
                                comp = controlPanel_;
                            }
                            else {
                                ((JLabel) comp).setText("");
                                ((JLabel) comp).setIcon(null);
                            }

                            // Placed after the combo box is added to the panel, so the size update
                            // runs with the control in place; clearing the flag limits it to one
                            // call.
                            if (updateValueDisplaySizes_) {
                                updateControlDisplaySizes(true, false);
                                updateValueDisplaySizes_ = false;
                            }
                        }
                        else {
                            // Editable non-enumeration values stay as text, greyed out at security
                            // level 0 or in mode 11.
                            boolean enabled = true;
                            if ((securityLevel == 0)
                                    || (vpm_.getCommunicator().getMode() == 11)) {
                                enabled = false;
                            }
                            comp.setEnabled(enabled);
                        }
                        // Every editable value cell ends up white, whether the component is the
                        // label or the shared panel.
                        comp.setBackground(Color.WHITE);
                    }
                }
                else if (column == 3) {

                    // Stays true for enumerations, whose control is in the value column, and for
                    // items without a control; such cells are shown as an empty label.
                    boolean blank = true;
                    if (!runtimeItem.isEnumeration()) {
                        JComponent control = runtimeItem.getControl();
                        controlPanel_.removeAll();
                        if (control != null) {
                            controlPanel_.add(control);
                            comp = controlPanel_;
                            blank = false;

                            // A check box is hidden for read-only inputs by emptying the panel,
                            // which still replaces the label, so the cell shows an empty panel.
                            // Otherwise it is enabled unless the level is 0, the item is patched,
                            // or the mode is 11.
                            if (control instanceof JCheckBox) {
                                if (runtimeItem.isReadOnlyInput()) {
                                    controlPanel_.removeAll();
                                }
                                else {
                                    boolean enabled = true;
                                    if ((securityLevel == 0) || runtimeItem.isPatched()
                                            || (vpm_.getCommunicator().getMode() == 11)) {
                                        enabled = false;
                                    }
                                    control.setEnabled(enabled);
                                }
                            }
                            else if (control instanceof JToggleButton) {
                                // The toggle's selection is synced from the ROI's displayable
                                // state on each paint, so the toggle always shows the ROI's
                                // current state.
                                TaskROI taskROI = runtimeItem.getROI();
                                if (taskROI != null) {
                                    ((JToggleButton) control).setSelected(taskROI.isDisplayable());
                                }
                                boolean enabled = true;
                                if ((securityLevel == 0)
                                        || (vpm_.getCommunicator().getMode() == 11)) {
                                    enabled = false;
                                }
                                control.setEnabled(enabled);
                            }
                            else {
                                // Other controls are enabled by their actual port name; a name
                                // matching none of the cases below is left in whatever enabled
                                // state it already had. For example, at level 2 in mode 11, Run
                                // and Train are disabled but Add Image stays enabled.
                                String actualPortName = runtimeItem.getActualPortName();
                                if (actualPortName != null) {

                                    int mode = vpm_.getCommunicator().getMode();

                                    // run counts
                                    if (actualPortName.equals("Run Counts")) {
                                        boolean enabled = true;
                                        
                                        // Run Counts needs a level above 1 and a mode other than
                                        // 11.
                                        if ((securityLevel == 0) || (securityLevel ==1) || 
                                            (mode == 11)) {
                                            enabled = false;
                                        }
                                        
                                        control.setEnabled(enabled);
                                    }

                                    // reset
                                    else if (actualPortName.equals("Reset")) {
                                        boolean enabled = true;
                                        // Reset is only blocked at level 0 or in mode 11, so it
                                        // stays enabled at level 1.
                                        if ((securityLevel == 0)
                                                || (mode == 11)) {
                                            enabled = false;
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    // run
                                    else if (actualPortName.equals("Run")) {
                                        boolean enabled = true;
                                        // Run is enabled only at levels 3 or 4 and only when the
                                        // mode is not 11; every other level disables it whatever
                                        // the mode.
                                        if ((securityLevel == 4)
                                                || (securityLevel == 3)) {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }
                                        else {
                                            enabled = false;
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    // train
                                    else if (actualPortName.equals("Train")) {
                                        boolean enabled = true;
                                        // Train follows the same rule as Run Counts: disabled at
                                        // levels 0 and 1, and in mode 11.
                                        if ((securityLevel == 0)
                                                || (securityLevel == 1)) {
                                            enabled = false;
                                        }
                                        else {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }

                                        control.setEnabled(enabled);
                                    }


                                    // image and database ports
                                    else if (actualPortName.equals("Add Image") ||
                                             actualPortName.equals("Run Database Manager") ||
                                             actualPortName.equals("Load Database")) {
                                        boolean enabled = true;
                                        // These image and database ports ignore the mode; only
                                        // levels 0 and 1 disable them.
                                        if ((securityLevel == 0) || (securityLevel == 1)) {
                                            enabled = false;
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    // font library and character ports
                                    else if (actualPortName.equals("Load Font Library")
                                            || actualPortName.equals("Save Font Library")
                                            || actualPortName.equals("Delete")
                                            || actualPortName.equals("Delete All")
                                            || actualPortName.equals("Rename")
                                            || actualPortName.equals("Select Golden Char")) {
                                        // The font library and character ports use the Train rule:
                                        // level above 1 and a mode other than 11.
                                        boolean enabled = true;
                                        if ((securityLevel == 0) || (securityLevel == 1)) {
                                            enabled = false;
                                        }
                                        else {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }

                                        control.setEnabled(enabled);
                                    }

                                    else if (actualPortName.equals("Add Case")) {
                                        // Add Case uses the same rule as the font library ports.
                                        boolean enabled = true;
                                        if ((securityLevel == 0) || (securityLevel == 1)) {
                                            enabled = false;
                                        }
                                        else {
                                            if (mode == 11) {
                                                enabled = false;
                                            }
                                        }

                                        control.setEnabled(enabled);
                                    }
                                    
                                    // training image, reference image and model parameter ports
                                    else if (actualPortName.equals("Push To Training Image Port") ||
                                             actualPortName.equals("Save Reference Image")||
                                             actualPortName.equals("Restore Model Parameters")||
                                             actualPortName.equals("Retrain From Contours")) {
                                    	 // These training and model ports also need a level above
                                    	 // 1 and a mode other than 11.
                                    	 boolean enabled = true;
                                     if ((securityLevel == 0) || (securityLevel == 1)) {
                                    	 enabled = false;
                                     } else {
                                         if (mode == 11) {
                                             enabled = false;
                                         }
                                     }

                                     control.setEnabled(enabled);
                                    }
                                    
                                   
                                }
                            }
                        }

                        // Checked after any control is placed, but only for non-enumeration items,
                        // so an enumeration row never clears this flag.
                        if (updateControlDisplaySizes_) {
                            updateControlDisplaySizes(false, true);
                            updateControlDisplaySizes_ = false;
                        }
                    }
                    // Clears the text and icon the shared label kept from the superclass call, so
                    // the cell shows empty.
                    if (blank) {
                        ((JLabel) comp).setText("");
                        ((JLabel) comp).setIcon(null);
                    }
                    // Control cells use the table background; when the component is the shared
                    // panel this also sets the panel's colour until its next use.
                    comp.setBackground(TABLE_BACKGROUND_COLOR);
                }
            }
            // Returns the shared label or the shared panel; neither may be kept by the caller
            // beyond one paint.
            return comp;
        }

        @Override
        protected void setValue(Object value) {
            // Only JLabel values set text; a null or any other value leaves the label's text as
            // the previous cell set it.
            if (value != null) {
                if (value instanceof JLabel) {
                    JLabel label = (JLabel) value;
                    setText(label.getText());
                }
            }
        }
    }

    /**
     * Holds run, pass and fail counts and derives both percentages from them whenever the counts
     * are set.
     */
    private class PassFailChartItem {

        private int runCounts_;
        private int passCounts_;
        private double passPercent_;
        private int failCounts_;
        private double failPercent_;

        /**
         * Formatter for the default locale; it keeps that locale's decimal separator even after
         * the pattern below is applied.
         */
        private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
        private DecimalFormat decimalFormatter_ = null;
        /**
         * Up to two fraction digits and no grouping, so 33.3333 formats as "33.33" and 62.5 as
         * "62.5".
         */
        private String PERCENT_PATTERN = "0.##";

        PassFailChartItem(int runCounts, int passCounts, int failCounts) {

            // The pattern is applied only when the locale's formatter is a DecimalFormat; it
            // changes numberFormatter_ itself, so the count strings also lose grouping, and 12345
            // prints as "12345".
            if (numberFormatter_ instanceof DecimalFormat) {
                decimalFormatter_ = (DecimalFormat) numberFormatter_;
                decimalFormatter_.applyPattern(PERCENT_PATTERN);
            }

            setValues(runCounts, passCounts, failCounts);
        }

        void setValues(int runCounts, int passCounts, int failCounts) {
            runCounts_ = runCounts;
            passCounts_ = passCounts;
            failCounts_ = failCounts;
            // With zero runs both percentages are set to 0, where dividing would give NaN. For
            // example, 8 runs with 5 passes and 3 fails give 62.5 and 37.5.
            if (runCounts_ > 0) {
                passPercent_ = (passCounts_ / (double) runCounts_) * 100;
                failPercent_ = (failCounts_ / (double) runCounts_) * 100;
            }
            else {
                passPercent_ = 0;
                failPercent_ = 0;
            }
        }
        
        String getRunCountsString() {
            return numberFormatter_.format(runCounts_);
        }

        String getPassCountsString() {
            return numberFormatter_.format(passCounts_);
        }

        int getPassCounts() {
            return passCounts_;
        }
        
        double getPassCountsPercentValue() {
            return passPercent_;
        }
        
        String getPassCountsPercentString() {
            return numberFormatter_.format(passPercent_);
        }
        
        /**
         * Rounds half up by adding 0.5 and truncating, so 62.5 gives 63 and 37.5 gives 38; the
         * non-localized branch uses an English formatter so the digits and separators stay fixed
         * whatever the default locale.
         */
        String getPassCountsPercentStringAsInt(boolean localized) {
        	if (localized) {
        		return numberFormatter_.format((int)(passPercent_ + 0.5));
        	} else {
        		NumberFormat engNumberFormatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        		return engNumberFormatter.format((int)(passPercent_ + 0.5));
        	}
        }

        String getFailCountsString() {
            return numberFormatter_.format(failCounts_);
        }
        
        int getFailCounts() {
            return failCounts_;
        } 

        double getFailCountsPercentValue() {
            return failPercent_;
        }
        
        String getFailCountsPercentString() {
            return numberFormatter_.format(failPercent_);
        }

        /**
         * Same rounding as the pass version, applied to the fail percentage: 37.5 becomes 38 and
         * 33.33 becomes 33.
         */
        String getFailCountsPercentStringAsInt(boolean localized) {
        	if (localized) {
        		return numberFormatter_.format((int)(failPercent_ + 0.5));
        	} else {
        		NumberFormat engNumberFormatter = NumberFormat.getNumberInstance(Locale.ENGLISH);
        		return engNumberFormatter.format((int)(failPercent_ + 0.5));
        	}
        }
    }

}
