/*
 * Builds the partial-scan tab of the camera options card. The tab has a titled box with four edge
 * text fields in a two-by-two grid, a hidden note spanning the grid, and a separate row below it
 * for scan-line overlap. Each text field calls its own handler both when Enter is pressed and when
 * the field loses focus. ToolSetupSupport.useSystemFont() selects the look: when it is false, the
 * box and labels get fixed bold and plain fonts and the fields are 44 pixels wide; when it is
 * true, the system font is kept and the fields are 67 pixels wide. The created widgets are stored
 * in instance fields, so each call to createPartialScanTab replaces the components built by the
 * previous call.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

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
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import roieditor.NotificationListener;

public class CameraSetup extends BaseToolSetup
{
    /**
     * Options card of the camera setup, implementing iToolSetupCard and NotificationListener; the
     * method shown builds its partial-scan tab and fills the fields below.
     */
    public class OptionsSetupPanel extends JPanel
        implements iToolSetupCard, NotificationListener
    {
        /**
         * Labels and text fields for the left, right, top and bottom edges of the partial viewing
         * window; createPartialScanTab assigns all of them.
         */
        private JLabel leftScanLabel_;
        private JLabel rightScanLabel_;
        private JLabel topScanLabel_;
        private JLabel bottomScanLabel_;
        private JTextField leftScanText_;
        private JTextField rightScanText_;
        private JTextField topScanText_;
        private JTextField bottomScanText_;
        /**
         * Note label that createPartialScanTab adds hidden and never makes visible itself.
         */
        private JLabel pointCloudTransferNote_;
        private JLabel overlapLabel_;
        private JTextField overlapText_;
        /**
         * Font for the Partial_Scan border title. It is set to BOLD_FONT only when the system font
         * is not in use; otherwise it keeps its current value, null by default, and a null font
         * makes TitledBorder use its look-and-feel default.
         */
        private Font borderPlainFont_;

        /**************************************************************************
         * Create a JPanel with setup items for partial scan.
         *
         * @return A JPanel with partial scan input items.
         *************************************************************************/
        private JPanel createPartialScanTab(
        )
        {
            JPanel partialScanTabPanel = new JPanel();
            // 0 = lay the components out from the top
            partialScanTabPanel.setLayout(new VerticalFlowLayout(0));
            // The negative top and bottom insets of one pixel pull the stacked sections slightly
            // outward, tightening the vertical spacing of the tab.
            partialScanTabPanel.setBorder(new EmptyBorder(-1, 0, -1, 0));

            //--------------------------------------------------
            // put the items targeted for the top of the panel
            // together in a panel
            //--------------------------------------------------
            JPanel upperSection = new JPanel();
            upperSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            // A FlowLayout adds 5-pixel gaps around its component by default; the -5 insets on
            // every side cancel those gaps, so the titled box sits flush with the tab edges.
            upperSection.setBorder(new EmptyBorder(-5, -5, -5, -5));

            JPanel scanPanel = new JPanel();
            scanPanel.setLayout(new BorderLayout());
            // The font is chosen before the border is built, because createTitledBorder takes the
            // font when it is created.
            if (!ToolSetupSupport.useSystemFont())
            {
                borderPlainFont_ = BaseSetupPanel.BOLD_FONT;
            }
            // The outer titled etched border draws the Partial_Scan caption; the inner empty
            // border with a -3 top inset pulls the grid 3 pixels up toward the caption.
            CompoundBorder scanBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(
                BorderFactory.createEtchedBorder(),
                Localizer.getString("Partial_Scan"), TitledBorder.LEFT, TitledBorder.TOP,
                borderPlainFont_, Color.BLACK),
                new EmptyBorder(-3, 0, 0, 0));
            scanPanel.setBorder(scanBorder);
            if (!ToolSetupSupport.useSystemFont())
            {
                // A fixed 280 by 90 size is used only with the custom fonts; with the system font,
                // the box takes its size from the grid it holds.
                scanPanel.setPreferredSize(new Dimension(280, 90));
            }

            //--------------------------------------------------
            // Put all the components in the JPanel.
            //--------------------------------------------------
            JPanel scanGridPanel = new JPanel(new GridBagLayout());

            //----- Partial viewing window values
            leftScanLabel_ = new JLabel(Localizer.getString("Left_Edge") + ":");
            rightScanLabel_ = new JLabel(Localizer.getString("Right_Edge") + ":");
            topScanLabel_ = new JLabel(Localizer.getString("Top_Edge") + ":");
            bottomScanLabel_ = new JLabel(Localizer.getString("Bottom_Edge") + ":");
            leftScanText_ = new JTextField();
            leftScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Left_TT"));
            // Both listeners call the same handler, so a value is committed whether the user
            // presses Enter or moves away. Pressing Enter and then tabbing out runs the handler
            // twice for one edit.
            leftScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleLeftScan();
                }
            });
            leftScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleLeftScan();
                }
            });
            // Same wiring as the left field: the focus-lost and action listeners both call
            // handleRightScan.
            rightScanText_ = new JTextField();
            rightScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Right_TT"));
            rightScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleRightScan();
                }
            });
            rightScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleRightScan();
                }
            });
            // Same wiring: both listeners call handleTopScan.
            topScanText_ = new JTextField();
            topScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Top_TT"));
            topScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleTopScan();
                }
            });
            topScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleTopScan();
                }
            });
            // Same wiring: both listeners call handleBottomScan.
            bottomScanText_ = new JTextField();
            bottomScanText_.setToolTipText(Localizer.getString("Camera_Setup_Scan_Bottom_TT"));
            bottomScanText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleBottomScan();
                }
            });
            bottomScanText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleBottomScan();
                }
            });
            // Right alignment keeps the numeric entries lined up at their units digit.
            leftScanText_.setHorizontalAlignment(JTextField.RIGHT);
            rightScanText_.setHorizontalAlignment(JTextField.RIGHT);
            topScanText_.setHorizontalAlignment(JTextField.RIGHT);
            bottomScanText_.setHorizontalAlignment(JTextField.RIGHT);
            // Created hidden; it takes the full third row of the grid, so showing it later adds a
            // line below the four edge fields.
            pointCloudTransferNote_ = new JLabel(Localizer.getString("Set_Partial_Scan_Oversize_Message"));
            pointCloudTransferNote_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
            pointCloudTransferNote_.setVisible(false);
            overlapLabel_ = new JLabel(Localizer.getString("Scan_Lines_to_Overlap") + ":");
            // Overlap field wired like the edge fields, calling handleScanLineOverlap on Enter and
            // on focus loss.
            overlapText_ = new JTextField();
            overlapText_.setToolTipText(Localizer.getString("Scan_Lines_to_Overlap_ToolTip"));
            overlapText_.addFocusListener(new FocusAdapter()
            {
                public void focusLost(FocusEvent event)
                {
                    handleScanLineOverlap();
                }
            });
            overlapText_.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    handleScanLineOverlap();
                }
            });
            overlapText_.setHorizontalAlignment(JTextField.RIGHT);
            // With the custom fonts, every label, field and the note get PLAIN_FONT and the fields
            // are 44 pixels wide. The else branch leaves the fonts alone and widens the fields to
            // 67 pixels, all 20 pixels high.
            if (!ToolSetupSupport.useSystemFont())
            {
                leftScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                rightScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                topScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomScanLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                leftScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                rightScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                topScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                bottomScanText_.setFont(BaseSetupPanel.PLAIN_FONT);
                overlapLabel_.setFont(BaseSetupPanel.PLAIN_FONT);
                overlapText_.setFont(BaseSetupPanel.PLAIN_FONT);
                pointCloudTransferNote_.setFont(BaseSetupPanel.PLAIN_FONT);
                leftScanText_.setPreferredSize(new Dimension(44, 20));
                rightScanText_.setPreferredSize(new Dimension(44, 20));
                topScanText_.setPreferredSize(new Dimension(44, 20));
                bottomScanText_.setPreferredSize(new Dimension(44, 20));
                overlapText_.setPreferredSize(new Dimension(44, 20));
            }
            else
            {
                leftScanText_.setPreferredSize(new Dimension(67, 20));
                rightScanText_.setPreferredSize(new Dimension(67, 20));
                topScanText_.setPreferredSize(new Dimension(67, 20));
                bottomScanText_.setPreferredSize(new Dimension(67, 20));
                overlapText_.setPreferredSize(new Dimension(67, 20));
            }

            //--------------------------------------------------
            //----- Add the components to the scan grid panel.
            //--------------------------------------------------
            scanGridPanel.add(leftScanLabel_, new GridBagConstraints(
                0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            // Grid: row 0 holds left and top, row 1 holds right and bottom, with labels in columns
            // 0 and 2 and fields in columns 1 and 3. The 25-pixel right inset on the column 1
            // fields separates the left pair from the right pair. All weights are 0, so the grid
            // keeps its preferred size and does not stretch.
            scanGridPanel.add(leftScanText_, new GridBagConstraints(
                1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 25), 0, 0));
            scanGridPanel.add(topScanLabel_, new GridBagConstraints(
                2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            // The top and bottom fields use a 5-pixel right inset instead of 25, because nothing
            // follows them in the row.
            scanGridPanel.add(topScanText_, new GridBagConstraints(
                3, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
            scanGridPanel.add(rightScanLabel_, new GridBagConstraints(
                0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            scanGridPanel.add(rightScanText_, new GridBagConstraints(
                1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 25), 0, 0));
            scanGridPanel.add(bottomScanLabel_, new GridBagConstraints(
                2, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));
            scanGridPanel.add(bottomScanText_, new GridBagConstraints(
                3, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));
            // A grid width of 4 lets the note span all four columns in row 2, under both label and
            // field pairs.
            scanGridPanel.add(pointCloudTransferNote_, new GridBagConstraints(
                0, 2, 4, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(2, 5, 3, 5), 0, 0));

            //--------------------------------------------------
            // Add the grid panel to the scan panel and add
            // scan panel to the upper panel.
            //--------------------------------------------------
            scanPanel.add(scanGridPanel);
            // scanPanel uses BorderLayout, so the grid added without a constraint goes in the
            // center, inside the titled border.
            upperSection.add(scanPanel);

            //--------------------------------------------------
            // add the scan line overlap
            //--------------------------------------------------
            partialScanTabPanel.add(upperSection);
            // The overlap row is a separate left-flowing panel outside the titled box. Because the
            // tab uses a VerticalFlowLayout from the top, this row is stacked below upperSection
            // in the order the two are added.
            JPanel overlapSection = new JPanel();
            overlapSection.setLayout(new FlowLayout(FlowLayout.LEFT));
            overlapSection.add(overlapLabel_);
            overlapSection.add(overlapText_);
            partialScanTabPanel.add(overlapSection);

            // The caller receives the finished tab; the edge and overlap fields remain reachable
            // through this card's instance fields.
            return partialScanTabPanel;
        }
    }
}
