package zenriria;
import common.ConsoleUtils;
import common.FloatableListener;
import framework.PropertyReference;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import roieditor.RectangleListROI;
import vdcomm.Tool;
import vdcomm.WTBoolean;
import vdcomm.WTInteger;
import vdcomm.WTIntegerList;
import vdcomm.WTPatternSortModel;
import vdcomm.WTString;
import vdi.Port1;
import vdi.ToolSetupChunk;
import vdi.VTInteger;
import vdi.VTIntegerList;
import vdi.VisionDevice1;

import vdm.DataType;

/**
 *
 * Setup of the Pattern Sorting tool.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
    {
    private SortingTrainPanel trainPanel_;
    private SortingDatabasePanel databasePanel_;
    protected ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();
    /**
     * Speed type codes compared by SearchSpeed. They are public, static and not final, so any
     * change to them at run time changes what those checks match.
     */
    public static int ACCURACY = 0;
    public static int BALANCE = 1;
    public static int SPEED = 2;

    /**
     * 
     * Class for the Pass/Fail panel in the Setup tabbed pane.
     * This class caters for the Minimum/Individual Pattern Match Scores and the Total Number to Find.
     */
    public class SortingPassFailPanel extends JPanel implements iToolSetupCard
        {
        
        private PatchableCheckBox enableMinScore_;
        private JCheckBox enableIndMatchScore_;
        private PatchableRealTextField minScoreValue_;
        private JTextField indMatchScoreValue_;
        private JLabel minScoreActual_;
        private JLabel indMatchScoreActual_;
        private JTextField totalNumValue_;
        private int currTotalNumValue_;
        private JCheckBox totalNumAll_;
        private JLabel retrainPrompt_;
        /**
         * -1 means no trained pattern is tied to the selected bounding box.
         */
        private int currBoundingBoxPatternIndex_ = -1;
        private double currIndMatchScore_ = -1.0;
        
        private void readFindTotal()
            {
            try
                {
                // Read Total Number to Find value
                PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
                Port1 port = (Port1) propRef.getProperty();
                VTInteger vtInt = (VTInteger) port.getValue();
                WTInteger wtInt = (WTInteger) vtInt.getAsWTBase();
                // A stored total of 0 means find all patterns, shown as the All box ticked and an
                // empty, disabled field.
                if (wtInt.getVal() == 0)
                    {
                    totalNumAll_.setSelected(true);
                    totalNumValue_.setEnabled(false);
                    totalNumValue_.setText("");
                    currTotalNumValue_ = 0;
                    }
                else
                    {
                    totalNumAll_.setSelected(false);
                    // A patched port gets its value from elsewhere, so the field and the All box
                    // are disabled while it is patched.
                    totalNumValue_.setEnabled(!port.isPatched());
                    totalNumValue_.setText(new Integer(wtInt.getVal()).toString());
                    currTotalNumValue_ = wtInt.getVal();
                    }
                totalNumAll_.setEnabled(!port.isPatched());
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(e.getMessage());
                }
            }
        
        private void writeFindTotal(boolean valueEntered)
            {
            try
                {
                boolean valueChanged = false;
                PropertyReference propRef = toolInstance_.getProperty("Total Number To Find");
                Port1 port = (Port1) propRef.getProperty();
                if (port != null)
                    {
                    // Ticking All writes 0, the same value that readFindTotal reads as find all.
                    if (totalNumAll_.isSelected())
                        {
                        totalNumValue_.setText("");
                        totalNumValue_.setEnabled(false);
                        WTInteger wtInt = new WTInteger(0);
                        VTInteger vtInt = new VTInteger(wtInt); 
                        port.setValue(vtInt);
                        currTotalNumValue_ = 0;
                        valueChanged = true;
                        }
                    else if (valueEntered) 
                        {
                        // currTotalNumValue_ is passed as the value to fall back to, so text that
                        // cannot be parsed leaves the stored total as it was.
                        Number val = ConsoleUtils.getInstance().formatTextToInteger(Localizer.getString("Setup_Error_Title"), totalNumValue_, Integer.valueOf(currTotalNumValue_));
                        if (val != null)
                            {
                            VTInteger vtInt = (VTInteger) port.getValue();
                            // The range is taken from the port's own integer limits, not from
                            // fixed values.
                            if (ConsoleUtils.getInstance().isIntegerTextInRange(Localizer.getString("Setup_Error_Title"), 
                                    val, totalNumValue_, currTotalNumValue_, vtInt.getAsWTInteger().getMin(), vtInt.getAsWTInteger().getMax()))
                                {
                                // Write the new value to the port
                                if (val.intValue() != currTotalNumValue_)
                                    {
                                    totalNumValue_.setText(Integer.toString(val.intValue()));
                                    currTotalNumValue_ = val.intValue();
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
                        // Unticking All without a typed value sets the total to 1, so the port
                        // never keeps the find-all value of 0 once All is cleared.
                        totalNumValue_.setText("1");
                        totalNumValue_.setEnabled(!port.isPatched());
                        WTInteger wtInt = new WTInteger(1);
                        VTInteger vtInt = new VTInteger(wtInt); 
                        port.setValue(vtInt);
                        currTotalNumValue_ = 1;
                        valueChanged = true;
                        }
                    // The tool is run again and its outputs read only after a real write, so the
                    // displayed results match the new total.
                    if (valueChanged)
                        {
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
        
        private void readIndMatchScoreStatus(boolean checkboxJustSelected)
            {
            boolean boundingBoxSelected = false;
            // Reset on every read so a previous selection is never written to after the selection
            // changes.
            currBoundingBoxPatternIndex_ = -1;
            
            // Unless the user has just changed the checkbox, it is cleared here and set again
            // below from the selected pattern's stored score.
            if (!checkboxJustSelected)
                enableIndMatchScore_.setSelected(false); 
            try
                {
                enableIndMatchScore_.setEnabled(false); 
                indMatchScoreValue_.setEnabled(false);
                indMatchScoreActual_.setText("");
                
                RectangleListROI failedBoxlistROI = (RectangleListROI) setupPanel_.imagePanel_.getBaseROI("Failing Output Bounding Box List");
                // The failing list is checked first, and only when the displayed minimum score is
                // shown in the fail colour; the passing list is checked only if no pattern index
                // was found here.
                if (failedBoxlistROI != null && !minScoreActual_.getText().isEmpty() &&
                    minScoreActual_.getForeground() == BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR &&
                    failedBoxlistROI.getIndexLastSelected() != -1)
                    {
                    indMatchScoreActual_.setText(minScoreActual_.getText());
                    boundingBoxSelected = true;
                    // Get the pattern index from the failing output index list
                    PropertyReference propRef = toolInstance_.getProperty("Failing Output Index List"); 
                    Port1 port = (Port1) propRef.getProperty();
                    if (port != null)
                        {
                        VTIntegerList vtIndexList = (VTIntegerList) port.getValue();
                        WTIntegerList wtIndexList = (WTIntegerList) vtIndexList.getAsWTBase();
                        // Get the pattern index (vs. bounding box index)
                        if (failedBoxlistROI.getIndexLastSelected() < wtIndexList.getList().length)
                            currBoundingBoxPatternIndex_ = wtIndexList.getList()[failedBoxlistROI.getIndexLastSelected()];
                       }
                    }
                // Only reached if the failing list gave no pattern, so a pattern index set there
                // is never overwritten by the passing list.
                if (currBoundingBoxPatternIndex_ == -1)
                    {
                    RectangleListROI passedBoxlistROI = (RectangleListROI) setupPanel_.imagePanel_.getBaseROI("Output Bounding Box List");
                    if (passedBoxlistROI != null && !minScoreActual_.getText().isEmpty() && 
                        minScoreActual_.getForeground() != BaseSetupPanel.DISPLAY_VALUE_FAIL_COLOR &&
                        passedBoxlistROI.getIndexLastSelected() != -1)
                        {
                        indMatchScoreActual_.setText(minScoreActual_.getText());
                        boundingBoxSelected = true;
                        // Get the pattern index from the passing index list
                        PropertyReference propRef = toolInstance_.getProperty("Output Index List");
                        Port1 port = (Port1) propRef.getProperty();
                        if (port != null)
                            {
                            VTIntegerList vtIndexList = (VTIntegerList) port.getValue();
                            WTIntegerList wtIndexList = (WTIntegerList) vtIndexList.getAsWTBase();
                            // Get the pattern index (vs. bounding box index)
                            if (passedBoxlistROI.getIndexLastSelected() < wtIndexList.getList().length)
                                currBoundingBoxPatternIndex_ = wtIndexList.getList()[passedBoxlistROI.getIndexLastSelected()];
                            }
                        }
                    }
                    
                // The pattern index is checked against the trained models array before it is used,
                // because the index lists can refer to patterns the train panel no longer holds.
                if (currBoundingBoxPatternIndex_ != -1 && trainPanel_.currTrainPatternSortModels_.length > currBoundingBoxPatternIndex_)
                    {
                    WTPatternSortModel pattern = trainPanel_.currTrainPatternSortModels_[currBoundingBoxPatternIndex_];
                    double minMatchScore = pattern.getMinMatchScore();
                    
                    // A score of 0.0 means the pattern has no individual score of its own and the
                    // overall minimum applies.
                    if (minMatchScore == 0.0)
                        {
                        if (checkboxJustSelected)
                            {
                            // When the box has just been ticked, the individual field starts with
                            // the overall minimum score text, and that value is written to the
                            // pattern below.
                            if (enableIndMatchScore_.isSelected())
                                indMatchScoreValue_.setText(minScoreValue_.getText());
                            else
                                indMatchScoreValue_.setText("");
                            }
                        else
                            {
                            enableIndMatchScore_.setEnabled(false); 
                            indMatchScoreValue_.setText("");
                            }
                        if (!indMatchScoreValue_.getText().isEmpty())
                            {
                            // Text that cannot be parsed gives null and is stored as 0.0, which
                            // turns the pattern back to using the overall minimum.
                            Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), indMatchScoreValue_, new Double(0.0), "##0");
                            if (val != null)
                                currIndMatchScore_ = val.doubleValue();
                            else
                                currIndMatchScore_ = 0.0;
                            pattern.setMinMatchScore(currIndMatchScore_);
                            databasePanel_.handlePatternUpdate(currBoundingBoxPatternIndex_, pattern); 
                            }
                        }
                    else
                        {
                        // A pattern with its own score shows the box as ticked unless the user has
                        // just changed the box.
                        if (!checkboxJustSelected)
                            enableIndMatchScore_.setSelected(true); 
                        if (enableIndMatchScore_.isSelected())
                            {
                            enableIndMatchScore_.setEnabled(false); 
                            indMatchScoreValue_.setText(consoleUtils_.formatDecimalToText(minMatchScore, "##0"));
                            currIndMatchScore_ = minMatchScore;
                            }
                        else
                            {
                            // Unticking clears the pattern's own score by setting it to 0.0 and
                            // pushes the change to the database panel.
                            pattern.setMinMatchScore(0.0);
                            indMatchScoreValue_.setText("");
                            databasePanel_.handlePatternUpdate(currBoundingBoxPatternIndex_, pattern);
                            }
                        }
                    }
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Error"));
                }
            // This runs after the try block, so the enabled state is reset even when reading the
            // score failed. The box can be used only when the minimum score check is on and a box
            // is selected.
            enableIndMatchScore_.setEnabled(enableMinScore_.isSelected() && boundingBoxSelected);
            indMatchScoreValue_.setEnabled(enableIndMatchScore_.isEnabled() && enableIndMatchScore_.isSelected());
            }
        
        private boolean writeIndMatchScoreStatus()
            {
            boolean scoreChanged = false;
            
            try
                {
                boolean validChangedScore = false;
                Number enteredScore = null;
                // Write the individual match score to the database.
                if (!indMatchScoreValue_.getText().isEmpty())
                    {
                    // A field that cannot be parsed falls back to the last stored score, so it
                    // counts as no change.
                    enteredScore = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"), indMatchScoreValue_, new Double(currIndMatchScore_), "##0");
                    if (enteredScore != null && enteredScore.doubleValue() != currIndMatchScore_)
                        if (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), enteredScore, indMatchScoreValue_, currIndMatchScore_, 0.0, 100.0, "##0"))
                            validChangedScore = true;
                    }  
                if (validChangedScore && currBoundingBoxPatternIndex_ != -1)
                    {
                    WTPatternSortModel pattern = trainPanel_.currTrainPatternSortModels_[currBoundingBoxPatternIndex_];
                    pattern.setMinMatchScore(enteredScore.doubleValue());
                    // The cached score is updated only when the database accepts the change, so a
                    // rejected update is tried again next time.
                    if (databasePanel_.handlePatternUpdate(currBoundingBoxPatternIndex_, pattern))
                        {
                        currIndMatchScore_ = enteredScore.doubleValue();
                        }
                    }
                else if (validChangedScore && currBoundingBoxPatternIndex_ == -1)
                    {
                    setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Error"));
                    }
                }
            catch (Exception e)
                {
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Ind_Match_Score_Error"));
                }
            // scoreChanged is never set in this method, so callers always get false.
            return scoreChanged;
            }
        
        private void displayRetrainPrompt()
            {
            boolean display = false;
            boolean displayOptimize = false;
            
            try 
                {
                // Read the database changed, trained, name, and numChanges properties 
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
                WTBoolean trained = (WTBoolean)visionDevice.getBaseData(actualTool, "Pattern Database.trained", DataType.kBoolean);
                WTBoolean changed = (WTBoolean)visionDevice.getBaseData(actualTool, "Pattern Database.changed", DataType.kBoolean);
                WTString databaseName = (WTString)visionDevice.getBaseData(actualTool, "Pattern Database.name", DataType.kString);
                WTInteger numChanges = (WTInteger)visionDevice.getBaseData(actualTool, "Pattern Database.numChanges", DataType.kInteger);

                // A changed database with a name asks for an optimize retrain, and this wins over
                // the plain retrain prompt.
                if (changed.getVal() && !databaseName.getStr().isEmpty())
                    displayOptimize = true;

                if (!displayOptimize && !trained.getVal() && !databaseName.getStr().isEmpty())
                    display = true;

                if (displayOptimize)
                    {
                    StringBuilder prompt = new StringBuilder();
                    prompt.append(Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt1") + " ");
                    prompt.append(numChanges.getVal());
                    // Prompt3 is used for more than one change and Prompt2 for one or none.
                    if (numChanges.getVal() > 1)
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt3"));
                    else
                        prompt.append(" " + Localizer.getString("Pattern_Sorting_Setup_Retrain_Optimize_Prompt2"));
                    retrainPrompt_.setText(prompt.toString());
                    }
                else if (display)
                    {
                    retrainPrompt_.setText(Localizer.getString("Pattern_Sorting_Setup_Retrain_Prompt"));
                    }
                else
                    {
                    retrainPrompt_.setText("");
                    }
                }
            catch (Exception e)
                {
                // Don't display anything
                }
            }
        }

    /**
     * 
     * Setup chunk that persists the display settings of this tool.
     */
    public class ToolSetupChunk_ extends ToolSetupChunk
        {
        protected int infoOrdinal_ = 0;
        protected boolean displayOutputOrigin_ = false;
        protected boolean displayModelPoints_ = false;
        protected boolean displayCustomInfo_ = false;
        protected int currentSort_ = 0;
        protected double currentZoom_ = 0.5;
        protected String currentSearchText_ = "";
        protected boolean wildcardSearch_ = false;
        
        @Override
        public String getChunkString()
            {
            // Obtain the base chunk string
            String chunkString = super.getChunkString();
    
            // Create class specific elements
            Integer infoOrdinal = new Integer(infoOrdinal_);
            Boolean displayOutputOrigin = new Boolean(displayOutputOrigin_);
            Boolean displayModelPoints = new Boolean(displayModelPoints_);
            Boolean displayCustomInfo = new Boolean(displayCustomInfo_);
            Integer currentSort = new Integer(currentSort_);
            Double currentZoom = new Double(currentZoom_);
            String currentSearchText = new String(currentSearchText_);
            Boolean wildcardSearch = new Boolean(wildcardSearch_);

            // The chunk is written as colon-separated fields in the same order create reads them;
            // adding, removing or moving a field must change both methods together.
            String customChunkString = chunkString + ":" + infoOrdinal.toString() + ":" + displayOutputOrigin.toString() + ":" + displayModelPoints.toString() + ":" + displayCustomInfo.toString() + ":" + currentSort.toString() + ":" + currentZoom.toString() + ":" + currentSearchText + ":" + wildcardSearch.toString();
            
            return customChunkString;
            }

        @Override
        protected void create(String chunkString)
            {
            super.create(chunkString);        
            
            // Fields are read only for version 1 chunks; any other version keeps the defaults
            // declared above.
            if (strTok_ == null || version_ != 1)
                return;
                   
            // Each field is read only if a token remains, so a shorter chunk leaves the later
            // fields at their defaults.
            if (strTok_.hasMoreTokens())
                {
                // A token that does not parse as a number throws NumberFormatException here, and
                // no later field is read.
                Integer setupOrdinal = new Integer(strTok_.nextToken().trim());
                infoOrdinal_ = setupOrdinal;
                }

            if (strTok_.hasMoreTokens())
                {
                // Boolean parsing never throws; any text other than "true", in any case, reads as
                // false.
                Boolean displayOutputOrigin = new Boolean(strTok_.nextToken().trim());
                displayOutputOrigin_ = displayOutputOrigin;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Boolean displayModelPoints = new Boolean(strTok_.nextToken().trim());
                displayModelPoints_ = displayModelPoints;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Boolean displayCustomInfo = new Boolean(strTok_.nextToken().trim());
                displayCustomInfo_ = displayCustomInfo;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Integer currentSort = new Integer(strTok_.nextToken().trim());
                currentSort_ = currentSort;
                }
            
            if (strTok_.hasMoreTokens())
                {
                Double currentZoom = new Double(strTok_.nextToken().trim());
                currentZoom_ = currentZoom;
                }
            
            if (strTok_.hasMoreTokens())
                {
                // An empty search text writes nothing between two colons; whether the tokenizer
                // then skips that field depends on its delimiter settings, which are set up
                // outside this method.
                currentSearchText_ = strTok_.nextToken().trim();
                }
            
            if (strTok_.hasMoreTokens())
                {
                Boolean wildcardSearch = new Boolean(strTok_.nextToken().trim());
                wildcardSearch_ = wildcardSearch;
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
        
        public boolean getDisplayOutputOrigin()
            {
            return displayOutputOrigin_;
            }
        
        void setDisplayOutputOrigin(boolean display)
            {
            displayOutputOrigin_ = display;
            }
        
        public boolean getDisplayModelPoints()
            {
            return displayModelPoints_;
            }
        
        void setDisplayModelPoints(boolean display)
            {
            displayModelPoints_ = display;
            }
        
        public boolean getDisplayCustomInfo()
            {
            return displayCustomInfo_;
            }
        
        void setDisplayCustomInfo(boolean display)
            {
            displayCustomInfo_ = display;
            }
        
        public int getCurrentSort()
            {
            return currentSort_;
            }
        
        void setCurrentSort(int current)
            {
            currentSort_ = current;
            }
        
        public double getCurrentZoom()
            {
            return currentZoom_;
            }
        
        void setCurrentZoom(double current)
            {
            currentZoom_ = current;
            }
        
        public String getCurrentSearchText()
            {
            return currentSearchText_;
            }
        
        void setCurrentSearchText(String current)
            {
            currentSearchText_ = current;
            }

        public boolean getWildcardSearch()
            {
            return wildcardSearch_;
            }
        
        void setWildcardSearch(boolean search)
            {
            wildcardSearch_ = search;
            }

        }  
    
    /**
     * Pairs a search speed type, one of ACCURACY, BALANCE or SPEED, with its display text;
     * toString gives the text so the object can be listed directly in a combo box.
     */
    public static class SearchSpeed
        {
        String text_;
        
        int type_;
        
        public SearchSpeed(int type, String text)
            {
            type_ = type;
            text_ = text;
            }
        
        public int getSpeedType()
            {
            return type_;
            }
        
        public String getText()
            {
            return text_;
            }
        
        @Override
        public String toString()
            {
            return text_;
            }
    
        public boolean isFavorAccuracy()
            {
            return type_ == ACCURACY;
            }
        
        public boolean isBalance()
            {
            return type_ == BALANCE;
            }
        
        public boolean isFavorSpeed()
            {
            return type_ == SPEED;
            }
        }

    /**
     * 
     * UI panel for Advanced Train.
     */
    public class AdvancedTrainDialog extends JDialog
        {

        private PatchableRealTextField downsampleContourText_;
        private PatchableIntegerTextField scaleText_;
        private PatchableIntegerTextField clustersText_;
        private PatchableIntegerTextField maxKeypointsText_;
        private PatchableRealTextField downsampleTextureText_;
        private PatchableRealTextField maxDipText_;
        private PatchableRealTextField peakThresholdText_;
        private PatchableCheckBox upsampleCB_;
        private PatchableIntegerTextField maxDuplicatePointsText_;
        private PatchableRealTextField downsampleEdgeText_;
        private PatchableAutoComboBox scaleRangeTypeCB_;
        private PatchableEdgeSensitivitySlider trainSensitivitySlider_;
        private JPanel trainThresholdPanel_;
        private PatchableRealSlider trainThresholdSlider_;
        private PatchableRealSlider findThresholdSlider_;

        private JTabbedPane tabbedPane_;
        private JButton okButton_;
        private JButton cancelButton_;
        
        private JPanel contourPanel_;
        private JPanel texturePanel_;
        private JPanel edgeMatchPanel_;

        protected double trainContourDownsample_;
        protected double trainContourDownsampleMin_;
        protected double trainContourDownsampleMax_;
        protected int trainContourScale_;
        protected int trainContourScaleMin_;
        protected int trainContourScaleMax_;
        protected int trainContourClusters_;
        protected int trainContourClustersMin_;
        protected int trainContourClustersMax_;
        protected int trainContourMaxKeypoints_;
        protected int trainContourMaxKeypointsMin_;
        protected int trainContourMaxKeypointsMax_;
        protected double trainTextureDownsample_;
        protected double trainTextureDownsampleMin_;
        protected double trainTextureDownsampleMax_;
        protected double trainTextureMaxDip_;
        protected double trainTextureMaxDipMin_;
        protected double trainTextureMaxDipMax_;
        protected double trainTexturePeakThreshold_;
        protected double trainTexturePeakThresholdMin_;
        protected double trainTexturePeakThresholdMax_;
        protected int trainTextureMaxDupKeypoints_;
        protected int trainTextureMaxDupKeypointsMin_;
        protected int trainTextureMaxDupKeypointsMax_;
        protected double trainEdgeDownsample_;
        protected double trainEdgeDownsampleMin_;
        protected double trainEdgeDownsampleMax_;
        

        boolean errorDisplayed_;

        /**
         * Number formats for the advanced train fields: whole numbers, and real numbers with at
         * most one decimal place.
         */
        final static String LOCAL_INT_PATTERN = "#####0";
        final static String LOCAL_REAL_PATTERN = "#####0.#";

        /**
         * Sensitivity levels from high to low, followed by a level that uses a fixed threshold
         * instead.
         */
        private static final int HIGH_SENS_LEVEL = 0;
        private static final int MED_HIGH_SENS_LEVEL = 1;
        private static final int MED_SENS_LEVEL = 2;
        private static final int MED_LOW_SENS_LEVEL = 3;
        private static final int LOW_SENS_LEVEL = 4;
        private static final int FIXED_THRESHOLD_LEVEL = 5;

        }

    
    }
