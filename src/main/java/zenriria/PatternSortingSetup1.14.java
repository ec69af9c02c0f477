/*
 * Shows the results of a pattern sorting tool run and writes back how many matches to find per
 * pattern. readToolOutputs refreshes the status labels, clears both candidate selections with
 * index -1, rebuilds the image overlays through updateROIs and then refreshes databasePanel_. The
 * two selection handlers take the index of a box in the passing or failing bounding-box list and
 * fill the detail labels from output lists that share that index. writeFindAllPerPattern writes
 * the "Number To Find Per Pattern" port, then reruns the tool and rereads the outputs.
 * updatingFindROI_ and currNumToFindValue_ carry state between these calls.
 */
package zenriria;
import common.ConsoleUtils;
import common.FloatableListener;
import framework.PropertyReference;
import java.awt.Color;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import roieditor.OriginROI2;
import roieditor.PolypointROI;
import roieditor.RectangleListROI;
import roieditor.ShapeListROI;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTRealList;
import vdcomm.WTStringList;
import vdi.Port1;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VTRealList;
import vdi.VTStringList;

/**
 * <P>
 * The tool setup panel for the Pattern Sorting tool.
 * 
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{
    /**
     * Refreshed by readToolOutputs only after the overlays are rebuilt, so it always follows a
     * completed refresh of this panel.
     */
    private SortingDatabasePanel databasePanel_;
    
    /**
     * While true, updateROIs leaves selection alone and does not auto-select a lone passing or
     * failing candidate.
     */
    protected boolean updatingFindROI_ = false; //Flag to distinguish ROI selection from user versus program
    
    /**
     * Card that shows pass/fail status and per-candidate detail. All its detail labels are shared
     * by the passing and failing selection handlers, and each handler recolors them on every call.
     */
    public class SortingPassFailPanel extends JPanel implements iToolSetupCard
    {
        private PassFailLabel passFailStatus_;
        private JLabel minScoreActual_;
        private JLabel minMatchedFractionActual_;
        private JLabel minMatchConfidenceActual_;
        private JLabel indMatchScoreActual_;
        private JTextField selectedPatternLabel_;
        private JLabel matchedPointsActual_;
        
        private JTextField numToFindValue_;
        /**
         * Last value accepted into or read from the per-pattern port, where 0 means find all. It
         * is the fallback when parsing fails and the baseline for detecting an unchanged entry.
         */
        private int currNumToFindValue_;
        /**
         * When selected, the per-pattern port is written as 0 and the value field is cleared and
         * disabled.
         */
        private JCheckBox numToFindAll_;
        private JLabel perPatternActual_;

        private IntegerLabel findTotalActual_;
        
        //Show ROIs
        private PatchableCheckBox displayPointsCheck_;
        private PatchableCheckBox displayAllPointsCheck_;
        private PatchableCheckBox displayFailedCheck_;
        private JCheckBox displayOriginCheck_;
        
        //Color Checking
        private PatchableCheckBox enableColorCheck_;
        private JLabel minColorMatchActual_;

        /**
         * Order matters: both selections are cleared before the overlays are rebuilt, and
         * updateROIs may then auto-select a sole candidate. Any exception is handed to
         * checkForROIOffImage under the "Find Shape List" name rather than shown directly.
         */
        private void readToolOutputs()
        {
            try
            {
                passFailStatus_.refresh();
                findTotalActual_.refresh();
                findTotalActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);

                // Index -1 skips every output read and blanks all detail labels. Each handler
                // still saves the individual score status first.
                handleOutputBoundingBoxSelection(-1);
                handleFailingOutputBoundingBoxSelection(-1);
                
                // The image panel rebuilds its overlays before this card adjusts their visibility,
                // colors and selection flags below.
                setupPanel_.imagePanel_.updateROIs();  //To show display list
                updateROIs(true, false);
                
                databasePanel_.readToolOutputs();
            }
            catch (Exception e)
            {
                setupPanel_.checkForROIOffImage(e, "Find Shape List", PatternSortingSetup1.this);
            }
        }

        /**
         * Each overlay is looked up by port name and skipped when absent, so a tool without a
         * given output still updates the rest. Visibility follows bShow combined with the matching
         * display checkbox.
         */
        public void updateROIs(boolean bShow, boolean checkROIOffImage)
        {
            // Clearing the active list first means no stale list stays active when "Find Shape
            // List" is missing.
            setupPanel_.imagePanel_.roiEditor_.setActiveListROI(null);
            BaseImagePanel.PortROI portROI = null;

            portROI = setupPanel_.imagePanel_.getPortROI("Tool Origin");
            if (portROI != null)
            {
                portROI.setVisible(((PatternSortingSetupPanel) setupPanel_).showToolOriginValue());
            }

            portROI = setupPanel_.imagePanel_.getPortROI("Find Shape List");
            if (portROI != null)
            {
                portROI.setVisible(bShow);
                portROI.setEditable(bShow);
                // The find shape list becomes the editor's active list and is locked. An ROI
                // outside the image extents is reported through roiOffImage, and any editor
                // exception becomes an error message.
                ShapeListROI listROI = (ShapeListROI)setupPanel_.imagePanel_.getBaseROI("Find Shape List");
                setupPanel_.imagePanel_.roiEditor_.setActiveListROI(listROI);
                setupPanel_.imagePanel_.roiEditor_.setActiveListROILocked(true);
                try
                {
                    setupPanel_.imagePanel_.roiEditor_.setWatermarkVisible(false);
                    if (!setupPanel_.imagePanel_.roiEditor_.areROIExtentsValid(portROI.getROI()))
                    {
                        setupPanel_.roiOffImage("Find Shape List", PatternSortingSetup1.this, 1);
                    }
                }
                catch (Exception e)
                {
                    setupPanel_.displayErrorMessage(e.getMessage());
                }
            }

            // The all-points overlay is tied to displayAllPointsCheck_ and the matched-points
            // overlay to displayPointsCheck_. Both are hidden whenever bShow is false.
            PolypointROI listROI = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Output Display Points");
            if (listROI != null)
            {
                listROI.setVisible(bShow && displayAllPointsCheck_.isSelected());
            }

            listROI = (PolypointROI)setupPanel_.imagePanel_.getBaseROI("Output Matched Points");
            if (listROI != null)
            {
                listROI.setVisible(bShow && displayPointsCheck_.isSelected());
            }
            
            

            // show passed find shape candidates

            RectangleListROI boxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Output Bounding Box List");

            // Passing boxes can only be clicked, one at a time, and cannot be moved or resized.
            // Notify-on-highlight is turned on for both box lists.
            if (boxlistROI != null)
            {
                boxlistROI.setNotifyOnHighlight(true);
                boxlistROI.setVisible(bShow);
                boxlistROI.setMovable(false);
                boxlistROI.setSizable(false);
                boxlistROI.setSelectable(true);
                boxlistROI.setSingleSelection(true);

                // While failed candidates are displayed, passing boxes are green. Otherwise they
                // use RGB 0,255,255. The failing list keeps its own color.
                if (displayFailedCheck_.isSelected())
                {
                    boxlistROI.setColor(java.awt.Color.GREEN); //Keep passed candidates in GREEN
                }

                else
                {
                    boxlistROI.setColor(new Color(0, 255, 255));
                }
                
                // The last-selected index is reset, and the call below blanks the detail labels to
                // match, so no box appears selected after a rebuild.
                boxlistROI.setIndexLastSelected(-1);

            }
            handleOutputBoundingBoxSelection(-1);
            
            //Show failed find shape candidates

            RectangleListROI failboxlistROI = (RectangleListROI)setupPanel_.imagePanel_.getBaseROI("Failing Output Bounding Box List");
            if (failboxlistROI != null)
            {
                failboxlistROI.setNotifyOnHighlight(true);
                failboxlistROI.setVisible(bShow);
                failboxlistROI.setMovable(false);
                failboxlistROI.setSizable(false);
                failboxlistROI.setSelectable(true);
                failboxlistROI.setSingleSelection(true);
                failboxlistROI.setIndexLastSelected(-1);
            }
            handleFailingOutputBoundingBoxSelection(-1);
            
            // Auto-selects a sole candidate. With 1 passing and 0 failing boxes, passing box 0 is
            // selected. With 1 passing and 2 failing while the failed display is off, passing box
            // 0 is still selected. With 0 passing and 1 failing, failing box 0 is selected even if
            // the failed display is off. With 2 passing, nothing is selected.
            if (!updatingFindROI_ && boxlistROI != null && failboxlistROI != null)
            {

                boolean onlyOnePassed = false;

                boolean onlyOneFailed = false;

                // Both bounding-box lists are dereferenced here, so this block runs only when
                // both ROIs exist.
                if (boxlistROI.getRectList().length() == 1)

                {

                    onlyOnePassed = true;

                }

                if (failboxlistROI.getRectList().length() == 1)

                {

                    onlyOneFailed = true;

                }

                if (onlyOnePassed && (failboxlistROI.getRectList().length() == 0 || !displayFailedCheck_.isSelected()))

                {

                    boxlistROI.getROIs(0)[0].setSelected(true);

                }

                else if (onlyOneFailed && boxlistROI.getRectList().length() == 0)

                {

                    failboxlistROI.getROIs(0)[0].setSelected(true);

                }
            }
            // The best-origin marker is display only. It is shown with displayOriginCheck_ and can
            // never be moved, resized or selected.
            OriginROI2 rwcROI = (OriginROI2)setupPanel_.imagePanel_.getBaseROI("Output Best Origin Relative To RWC");
            if (rwcROI != null)
            {
                rwcROI.setVisible(bShow && displayOriginCheck_.isSelected());
                rwcROI.setMovable(false);
                rwcROI.setSizable(false);
                rwcROI.setSelectable(false);
            }
        }

        /**
         * Fills the detail labels for passing candidate index by reading each "Output ..." list at
         * that index. Every list is bounds-checked on its own, so a short list leaves its label
         * untouched rather than failing. Nothing happens while the console shows an error, which
         * includes leaving the score status unsaved.
         */
        public void handleOutputBoundingBoxSelection(int index)
        {

            //Skipped while an error message is displayed
            if (!ConsoleUtils.getInstance().isErrorDisplayed())
            {
                // Only a label-list entry at index clears this flag. If the label list is too
                // short, every field is blanked at the end even when other lists supplied values.
                boolean emptySelection = true;
    
                // Save the score results if the user changes the value
                writeIndMatchScoreStatus();
    
                Color textColor = BaseSetupPanel.DISPLAY_VALUE_COLOR;
                // Passing values use the plain display color unless failed candidates are shown,
                // in which case they use the pass color to tell them from failing values.
                if (displayFailedCheck_.isSelected())
                {
                    textColor = BaseSetupPanel.DISPLAY_VALUE_PASS_COLOR;
                }
    
                selectedPatternLabel_.setForeground(textColor);
                matchedPointsActual_.setForeground(textColor);
                minScoreActual_.setForeground(textColor);
                minMatchedFractionActual_.setForeground(textColor);
                minMatchConfidenceActual_.setForeground(textColor);
                perPatternActual_.setForeground(textColor);
                indMatchScoreActual_.setForeground(textColor);
                minColorMatchActual_.setForeground(textColor);

                //Check for out-of-range errors by trying to use proper value to read in other outputs.
                if (index >= 0)
                {
                    try
                    {
                        PropertyReference propRef = toolInstance_.getProperty("Output Label List");
                        Port1 port = (Port1)propRef.getProperty();
                        VTStringList vtList = (VTStringList)port.getValue();
                        WTStringList wtList = (WTStringList)vtList.getAsWTBase();

                        // Index 3 with a 3-entry label list fails this check, so the selection
                        // counts as empty.
                        if (index < wtList.getList().length)
                        {
                            emptySelection = false;
    
                            selectedPatternLabel_.setText(wtList.getList()[index]);
                            selectedPatternLabel_.setToolTipText(wtList.getList()[index]);
                        }
                        propRef = toolInstance_.getProperty("Output Number of Matched Points List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIntList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIntList = (WTIntegerList)vtIntList.getAsWTBase();
    
                        if (index < wtIntList.getList().length)
                        {
                            String value = new Integer(wtIntList.getList()[index]).toString();
                            matchedPointsActual_.setText(value);
                        }
    
                        propRef = toolInstance_.getProperty("Output Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtScoreList = (VTRealList)port.getValue();
                        WTRealList wtScoreList = (WTRealList)vtScoreList.getAsWTBase();
    
                        if (index < wtScoreList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtScoreList.getList()[index], "##0"); //no comma
                            minScoreActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Output Match Fraction List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtFracList = (VTRealList)port.getValue();
                        WTRealList wtFracList = (WTRealList)vtFracList.getAsWTBase();
    
                        if (index < wtFracList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtFracList.getList()[index], "##0");
                            minMatchedFractionActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Output Match Confidence List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtConfList = (VTRealList)port.getValue();
                        WTRealList wtConfList = (WTRealList)vtConfList.getAsWTBase();
    
                        if (index < wtConfList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtConfList.getList()[index], "##0");
                            minMatchConfidenceActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Output Number Found Per Pattern");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtPerList = (VTIntegerList)port.getValue();
                        WTIntegerList wtPerList = (WTIntegerList)vtPerList.getAsWTBase();
    
                        // The per-pattern count is reached indirectly. For example, with index 2,
                        // index list [0,1,1] and per-pattern list [3,2], the candidate belongs to
                        // pattern 1 and the label shows "2". Both lookups are bounds-checked.
                        propRef = toolInstance_.getProperty("Output Index List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIndexList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIndexList = (WTIntegerList)vtIndexList.getAsWTBase();
    
                        if (index < wtIndexList.getList().length)
                        {
                            int selectedPatternIndex = wtIndexList.getList()[index];
    
                            if (selectedPatternIndex < wtPerList.getList().length)
                            {
                                perPatternActual_.setText(new Integer(wtPerList.getList()[selectedPatternIndex]).toString());
                            }
                        }
                        
                        //COLOR CHECKING
                        propRef = toolInstance_.getProperty("Output Color Match Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtColorList = (VTRealList)port.getValue();
                        WTRealList wtColorList = (WTRealList)vtColorList.getAsWTBase();
    
                        if (index < wtColorList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtColorList.getList()[index], "##0"); //no comma
                            // When color checking is off, the color score label is cleared even
                            // though a value exists.
                            if (enableColorCheck_.isSelected())
                            {
                                minColorMatchActual_.setText(text);
                            }
                            else
                            {
                                minColorMatchActual_.setText("");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        setupPanel_.displayErrorMessage(e.getMessage());
                        emptySelection = true;
                    }
                }
    
                // Also blanks indMatchScoreActual_, which this passing handler never fills itself.
                if (emptySelection)
                {
                    minScoreActual_.setText("");
                    minMatchedFractionActual_.setText("");
                    minMatchConfidenceActual_.setText("");
                    selectedPatternLabel_.setText("");
                    selectedPatternLabel_.setToolTipText("");
                    perPatternActual_.setText("");
                    matchedPointsActual_.setText("");
                    indMatchScoreActual_.setText("");
                    minColorMatchActual_.setText("");
                }
                // Runs for every call, including -1 and errors, so the individual score status
                // always reflects the state after the update.
                readIndMatchScoreStatus(false);
            }
        }
        
        /**
         * Mirrors the passing handler, reading the "Failing Output ..." lists and always using the
         * fail color. Unlike the passing handler, it also copies the score into
         * indMatchScoreActual_.
         */
        public void handleFailingOutputBoundingBoxSelection(int index)
        {
            if (!ConsoleUtils.getInstance().isErrorDisplayed())
            {
            
                boolean emptySelection = true;
    
                // Save the score results if the user changes the value
                writeIndMatchScoreStatus();
    
                selectedPatternLabel_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minScoreActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minMatchedFractionActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minMatchConfidenceActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                indMatchScoreActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                perPatternActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                matchedPointsActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);
                minColorMatchActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR);

                //Check for out-of-range errors by trying to use proper value to read in other outputs.
                if (index >= 0)
                {
                    try
                    {
                        PropertyReference propRef = toolInstance_.getProperty("Failing Output Label List");
                        Port1 port = (Port1)propRef.getProperty();
                        VTStringList vtList = (VTStringList)port.getValue();
                        WTStringList wtList = (WTStringList)vtList.getAsWTBase();

                        // As in the passing handler, only an existing label entry marks the
                        // selection non-empty.
                        if (index < wtList.getList().length)
                        {
                            emptySelection = false;
    
                            selectedPatternLabel_.setText(wtList.getList()[index]);
                            selectedPatternLabel_.setToolTipText(wtList.getList()[index]);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Number of Matched Points List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIntList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIntList = (WTIntegerList)vtIntList.getAsWTBase();
    
                        if (index < wtIntList.getList().length)
                        {
                            String value = new Integer(wtIntList.getList()[index]).toString();
                            matchedPointsActual_.setText(value);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtScoreList = (VTRealList)port.getValue();
                        WTRealList wtScoreList = (WTRealList)vtScoreList.getAsWTBase();
    
                        if (index < wtScoreList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtScoreList.getList()[index], "##0"); //no comma
                            minScoreActual_.setText(text);
                            // The individual match score shows the same formatted score as the
                            // minimum score label.
                            indMatchScoreActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Match Fraction List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtFracList = (VTRealList)port.getValue();
                        WTRealList wtFracList = (WTRealList)vtFracList.getAsWTBase();
    
                        if (index < wtFracList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtFracList.getList()[index], "##0");
                            minMatchedFractionActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Match Confidence List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtConfList = (VTRealList)port.getValue();
                        WTRealList wtConfList = (WTRealList)vtConfList.getAsWTBase();
    
                        if (index < wtConfList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtConfList.getList()[index], "##0");
                            minMatchConfidenceActual_.setText(text);
                        }
    
                        propRef = toolInstance_.getProperty("Failing Output Number Found Per Pattern");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtPerList = (VTIntegerList)port.getValue();
                        WTIntegerList wtPerList = (WTIntegerList)vtPerList.getAsWTBase();
    
                        propRef = toolInstance_.getProperty("Failing Output Index List");
                        port = (Port1)propRef.getProperty();
                        VTIntegerList vtIndexList = (VTIntegerList)port.getValue();
                        WTIntegerList wtIndexList = (WTIntegerList)vtIndexList.getAsWTBase();
    
                        // The per-pattern count comes from the failing index list and the failing
                        // per-pattern list, using the same two-step lookup as for passing
                        // candidates.
                        if (index < wtIndexList.getList().length)
                        {
                            int selectedPatternIndex = wtIndexList.getList()[index];
    
                            if (selectedPatternIndex < wtPerList.getList().length)
                            {
                                perPatternActual_.setText(new Integer(wtPerList.getList()[selectedPatternIndex]).toString());
                            }
                        }
                        
                        //COLOR CHECKING
                        propRef = toolInstance_.getProperty("Failing Output Color Match Score List");
                        port = (Port1)propRef.getProperty();
                        VTRealList vtColorList = (VTRealList)port.getValue();
                        WTRealList wtColorList = (WTRealList)vtColorList.getAsWTBase();
    
                        if (index < wtColorList.getList().length)
                        {
                            String text = ConsoleUtils.getInstance().formatDecimalToText(wtColorList.getList()[index], "##0"); //no comma
                            if (enableColorCheck_.isSelected())
                            {
                                minColorMatchActual_.setText(text);
                            }
                            else
                            {
                                minColorMatchActual_.setText("");
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        setupPanel_.displayErrorMessage(e.getMessage());
                        emptySelection = true;
                    }
                }

                if (emptySelection)
                {
                    minScoreActual_.setText("");
                    minMatchedFractionActual_.setText("");
                    minMatchConfidenceActual_.setText("");
                    selectedPatternLabel_.setText("");
                    selectedPatternLabel_.setToolTipText("");
                    perPatternActual_.setText("");
                    matchedPointsActual_.setText("");
                    indMatchScoreActual_.setText("");
                    minColorMatchActual_.setText("");
                }
                readIndMatchScoreStatus(false);
            }
        }

        /**
         * Syncs the controls from the port. 0 means find all. For example, a value of 5 on an
         * unpatched port unchecks "all", enables the field and shows "5". A patched port disables
         * both controls.
         */
        private void readFindAllPerPattern()
        {
            try
            {
                PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
                Port1 port = (Port1)propRef.getProperty();
                VTInteger vtInt = (VTInteger)port.getValue();
                WTInteger wtInt = (WTInteger)vtInt.getAsWTBase();

                if (wtInt.getVal() == 0)
                {
                    numToFindAll_.setSelected(true);
                    numToFindValue_.setEnabled(false);
                    numToFindValue_.setText("");
                    // Keeping 0 here makes a later entry of any nonzero value count as a change.
                    currNumToFindValue_ = 0;
                }
                else
                {
                    numToFindAll_.setSelected(false);
                    numToFindValue_.setEnabled(!port.isPatched());
                    numToFindValue_.setText(new Integer(wtInt.getVal()).toString());
                    currNumToFindValue_ = wtInt.getVal();
                }

                numToFindAll_.setEnabled(!port.isPatched());
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }

        /**
         * Writes the port through one of three branches: "all" checked writes 0, a typed entry
         * writes the parsed value, and unchecking "all" without an entry resets to 1. The tool
         * reruns only when a value was actually written.
         */
        private void writeFindAllPerPattern(boolean valueEntered)
        {
            try
            {
                boolean valueChanged = false;

                PropertyReference propRef = toolInstance_.getProperty("Number To Find Per Pattern");
                Port1 port = (Port1)propRef.getProperty();

                // With no port, nothing is written and the tool does not rerun.
                if (port != null)
                {
                    if (numToFindAll_.isSelected())
                    {
                        numToFindValue_.setText("");
                        numToFindValue_.setEnabled(false);
                        WTInteger wtInt = new WTInteger(0);
                        VTInteger vtInt = new VTInteger(wtInt);
                        port.setValue(vtInt);
                        currNumToFindValue_ = 0;
                        valueChanged = true;
                    }
                    else if (valueEntered)
                    {
                        // Parses the field text and falls back to currNumToFindValue_. A null
                        // result means the text was rejected, and nothing is written.
                        Number val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Setup_Error_Title"), numToFindValue_, Integer.valueOf(currNumToFindValue_));
                        if (val != null)
                        {

                            //Check for value out of range
                            VTInteger vtInt = (VTInteger)port.getValue();
                            // Bounds come from the port's current WTInteger min and max. A value
                            // out of range is rejected before anything is written.
                            if (ConsoleUtils.getInstance().isIntegerTextInRange(Localizer.getString("Setup_Error_Title"),
                                val, numToFindValue_, currNumToFindValue_,
                                vtInt.getAsWTInteger().getMin(), vtInt.getAsWTInteger().getMax()))
                            {
                                // Re-entering the current value skips the write and the rerun. For
                                // example, with 4 stored, typing 4 does nothing and typing 6
                                // writes 6.
                                if (val.intValue() != currNumToFindValue_)
                                {
                                    numToFindValue_.setText(Integer.toString(val.intValue()));
                                    currNumToFindValue_ = val.intValue();
    
                                    WTInteger wtInt = new WTInteger(val.intValue());
                                    VTInteger vtInteger = new VTInteger(wtInt);
                                    port.setValue(vtInteger);
                                    valueChanged = true;
                                }
                            }
                        }
                    }
                    else
                    {
                        // Leaving "all" without typing a value restores a count of 1. The field is
                        // enabled only if the port is unpatched.
                        numToFindValue_.setText("1");
                        numToFindValue_.setEnabled(!port.isPatched());
                        WTInteger wtInt = new WTInteger(1);
                        VTInteger vtInt = new VTInteger(wtInt);
                        port.setValue(vtInt);
                        currNumToFindValue_ = 1;
                        valueChanged = true;
                    }
                    if (valueChanged)
                    {
                        // The tool must run before readToolOutputs so that the labels and overlays
                        // show results for the newly written count.
                        runTool();
    
                        readToolOutputs();
                    }
                }
            }
            catch (Exception e)
            {
                setupPanel_.displayErrorMessage(e.getMessage());
            }
        }
    }
}
