package zenriria;

import common.ConsoleUtils;

import framework.PropertyReference;
import java.awt.Color;
import javax.swing.JLabel;

import roieditor.ListROI;
import roieditor.RectangleROI;
import vdcomm.WTOrigin;
import vdcomm.WTRect;

import vdi.Port1;
import vdi.Tool1;
import vdi.VTRectangle;

import vdm.DataType;

/*
 * Setup logic for the code reader tool: its port tables, the verification list, and the
 * handling of setup events and the region of interest.
 */
public class CodeReaderSetup extends BaseToolSetup
{	

	private static final int MAX_FOUND_CODES_SMART_CAMERA = 30;
	private static final int MAX_FOUND_CODES_PC = 150;

	private CodeReaderROIPanel roiPanel_;
	private CodeReaderPassFailPanel passFailPanel_;
	private CodeReaderGradesPanel gradesPanel_;

	boolean errorDisplayed_;
	boolean exitingSetup_;
	
	String currentTypeFoundString_;
	String currentCodeOutputString_;
	int currentCodeOutputStringLength_;
	int currentModuleSize_;
	String current2DCodeSize_;

	public static Color TABLE_SEL_BACKGROUND_COLOR = new Color(127, 127, 255);
	/**
	 * Each row pairs the fixed port name (column 0) with its localized display text (column 1);
	 * only column 1 may vary with the language.
	 */
	final String[][] code1DPortTable_ =
	{
			{"Codabar",Localizer.getString("Codabar")},
			{"Code 39",Localizer.getString("Code_39")},
			{"Code 39 Full ASCII",Localizer.getString("Code_39_Full_ASCII")},
			{"Code 32",Localizer.getString("Code_32")},
			{"Code 93",Localizer.getString("Code_93")},
			{"Code 128",Localizer.getString("Code_128")},
			{"DotCode",Localizer.getString("DotCode")},
			{"GS1 128",Localizer.getString("GS1_128")},
			{"GS1 Databar",Localizer.getString("GS1_Databar")},
			{"GS1 Databar Stacked",Localizer.getString("GS1_Databar_Stacked")},
			{"GS1 Databar Limited",Localizer.getString("GS1_Databar_Limited")},
			{"GS1 Databar Expanded",Localizer.getString("GS1_Databar_Expanded")},
			{"GS1 Databar Expanded Stacked",Localizer.getString("GS1_Databar_Expanded_Stacked")},
			{"Interleaved 2 of 5",Localizer.getString("Interleaved_2_of_5")},
			{"Standard 2 of 5",Localizer.getString("Standard_2_of_5")},
			{"MSI",Localizer.getString("MSI")},
			{"Matrix 2 of 5",Localizer.getString("Matrix_2_of_5")},
			{"EAN/UPC",Localizer.getString("EAN/UPC")},
			{"EAN/UPC Add On 2/5",Localizer.getString("EAN/UPC_Add_On_2/5")},
			{"Pharmacode (one-track)",Localizer.getString("Pharmacode_(one-track)")},
			{"PDF417",Localizer.getString("PDF417")},
			{"MicroPDF",Localizer.getString("MicroPDF")},
			{"Composite Codes",Localizer.getString("Composite_Codes")},
			{"Datamatrix ECC200, GS1 Datamatrix ECC200",Localizer.getString("Datamatrix_ECC200,_GS1_Datamatrix_ECC200")},
			{"QR Codes",Localizer.getString("QR_Codes")},
			{"Micro QR",Localizer.getString("Micro_QR")},
			{"Aztec",Localizer.getString("Aztec")},
			{"Maxicode",Localizer.getString("Maxicode")}
	};

	/**
	 * Same layout as the code table: fixed port name, then localized display name.
	 */
	public static final String[][] verificationPortTable_ =
	{
		{"Overall Grade",Localizer.getString("Overall_Grade")},
		{"ISO/IEC 15416 Decode Grade",Localizer.getString("ISO/IEC_15416_Decode_Grade")},
		{"ISO/IEC 15416 Symbol Contrast Grade",Localizer.getString("ISO/IEC_15416_Symbol_Contrast_Grade")},
		{"ISO/IEC 15416 Minimum Reflectance Grade",Localizer.getString("ISO/IEC_15416_Minimum_Reflectance_Grade")},
		{"ISO/IEC 15416 Minimum Edge Contrast Grade",Localizer.getString("ISO/IEC_15416_Minimum_Edge_Contrast_Grade")},
		{"ISO/IEC 15416 Modulation Grade",Localizer.getString("ISO/IEC_15416_Modulation_Grade")},
		{"ISO/IEC 15416 Defects Grade",Localizer.getString("ISO/IEC_15416_Defects_Grade")},
		{"ISO/IEC 15416 Decodability Grade",Localizer.getString("ISO/IEC_15416_Decodability_Grade")},
		{"AIM DPM Decode Grade",Localizer.getString("AIM_DPM_Decode_Grade")},
		{"AIM DPM Cell Contrast Grade",Localizer.getString("AIM_DPM_Cell_Contrast_Grade")},
		{"AIM DPM Unused Error Correction Grade",Localizer.getString("AIM_DPM_Unused_Error_Correction_Grade")},
		{"AIM DPM Axial Non Uniformity Grade",Localizer.getString("AIM_DPM_Axial_Non_Uniformity_Grade")},
		{"AIM DPM Fixed Pattern Damage Grade",Localizer.getString("AIM_DPM_Fixed_Pattern_Damage_Grade")},
		{"AIM DPM GRID Non Uniformity Grade",Localizer.getString("AIM_DPM_GRID_Non_Uniformity_Grade")},
		{"AIM DPM Cell Modulation Grade",Localizer.getString("AIM_DPM_Cell_Modulation_Grade")},
		{"AIM DPM Min Reflectance Grade",Localizer.getString("AIM_DPM_Min_Reflectance_Grade")},
		{"ISO/IEC 15415 Decode Grade",Localizer.getString("ISO/IEC_15415_Decode_Grade")},
		{"ISO/IEC 15415 Contrast Grade",Localizer.getString("ISO/IEC_15415_Contrast_Grade")},
		{"ISO/IEC 15415 Unused Error Correction Grade",Localizer.getString("ISO/IEC_15415_Unused_Error_Correction_Grade")},
		{"ISO/IEC 15415 Axial Non Uniformity Grade",Localizer.getString("ISO/IEC_15415_Axial_Non_Uniformity_Grade")},
		{"ISO/IEC 15415 Fixed Pattern Damage Grade",Localizer.getString("ISO/IEC_15415_Fixed_Pattern_Damage_Grade")},
		{"ISO/IEC 15415 GRID Non Uniformity Grade",Localizer.getString("ISO/IEC_15415_GRID_Non_Uniformity_Grade")},
		{"ISO/IEC 15415 Modulation Grade",Localizer.getString("ISO/IEC_15415_Modulation_Grade")}
	};


	public static int BUTTON_WIDTH = 17;
	public static int TABLE_ROW_HEIGHT = 18;
	
	public static Color TABLE_FOREGROUND_COLOR = Color.BLACK;
	public static Color TABLE_EDIT_BACKGROUND_COLOR = Color.WHITE;
	public static Color TABLE_BACKGROUND_COLOR = Color.WHITE;
	public static Color TABLE_SEL_FOREGROUND_COLOR = Color.WHITE;
	public static Color TABLE_SEL_BORDER_COLOR = new Color(63, 63, 127);

	/**
	 * Column indexes of the code table; they must match the column order of the table model.
	 */
	int enableColNum_ = 0;
	int codeTypeColNum_ = 1;
	int matchColNum_ = 2;
	int minStringLenColNum_ = 3;
	int maxStringLenColNum_ = 4;
	int gradeColNum_ = 5;
	int minCountColNum_ = 6;
	int maxCountColNum_ = 7;
	int actualCountColNum_ = 8;

	boolean GRADE_DIAGNOSTICS_ON = false;
    
    protected CodeReaderSetup(Tool1 tool, SetupNotifier notifier)
	{
		super(tool, notifier);
		setupPanel_ = new CodeReaderSetupPanel(tool, notifier);
	}

    public static VerificationTableModel getVerificationTableModel()
    {
        return new VerificationTableModel();
    }

    public static VerificationCellRenderer getVerificationCellRenderer()
    {
        return new VerificationCellRenderer();
    }

    public static VerificationItem getVerificationItem(String portname, String displayName, String grade)
    {
        return new VerificationItem(portname, displayName, grade);
    }

	/**
	 * Immutable row of the verification list: port name, display name and the grade shown for it.
	 */
	public static class VerificationItem
	{
	    private String portName_;
	    private String portDisplayName_;
	    private String grade_;
	    
	    public VerificationItem(String portName, String portDisplayName, String grade)
	    {
	        portName_ = portName;
	        portDisplayName_ = portDisplayName;
	        grade_ = grade;
	    }
	    
	    public String getPortName()
	    {
	        return portName_;
	    }

	    public String getPortDisplayName()
	    {
	        return portDisplayName_;
	    }

	    public String getPortGrade()
	    {
	        return grade_;
	    }
	}

	/**
	 * Fills the given output description with this tool's ports and returns the same object. Port
	 * names here are matched as literal strings elsewhere, for example "Code ROI List" in
	 * checkMaxCodesFound.
	 */
	static ToolSetupSupport.ToolOutput getToolOutput(ToolSetupSupport.ToolOutput toolOutput)
	{
		ToolSetupSupport.ToolOutputPort port = null;

		toolOutput.addPort("Passed", DataType.kBoolean, false);
		toolOutput.setHasSuccessPort( true);

		// Both pass and fail colours use the passing colour, so found codes draw the same whatever
		// the result. The filtered list below uses the failing colour in both cases.
		port = toolOutput.addPort("Code ROI List", DataType.kRectList, true, 2);
		port.setPassColor( ToolSetupSupport.PASSING_ROI_COLOR);
		port.setFailColor( ToolSetupSupport.PASSING_ROI_COLOR);

		toolOutput.addPort("Output String", DataType.kString, false);

		port = toolOutput.addPort("Filtered Code ROI List", DataType.kRectList, true, 3);
		port.setPassColor( ToolSetupSupport.FAILING_ROI_COLOR);
		port.setFailColor( ToolSetupSupport.FAILING_ROI_COLOR);
		return toolOutput;
	}


	@Override
	void enterToolSetup()
	{
		toolSetupChunk_ = new ToolSetupChunk_();
		((Tool1)toolInstance_).readToolSetupChunk( toolSetupChunk_);
		
		boolean validImage = isValidImageInPort();
		((CodeReaderSetupPanel)setupPanel_).enableRadioButtons(validImage);
		// Without a valid input image the stored ordinals are ignored and both panels start at
		// ordinal 0, while the chunk itself keeps the saved values until exit overwrites them.
		if (validImage != false)
		{
			((CodeReaderSetupPanel)setupPanel_).setSetupOrdinal( toolSetupChunk_.getSetupOrdinal());
			((BaseInfoPanel)infoPanel_).setInfoOrdinal( ((ToolSetupChunk_)toolSetupChunk_).getInfoOrdinal());
		}
		else
		{
			((CodeReaderSetupPanel)setupPanel_).setSetupOrdinal(0);
			((BaseInfoPanel)infoPanel_).setInfoOrdinal(0);
		}
		// The base class is called last, after the panel ordinals are set.
		super.enterToolSetup();
	}

	@Override
	void exitToolSetup()
	{
		// The base class runs first, then the current ordinals are copied into the chunk before it
		// is written back, so the next entry restores the same panel selection.
		super.exitToolSetup();
		toolSetupChunk_.setSetupOrdinal( ((CodeReaderSetupPanel)setupPanel_).getSetupOrdinal());
		((ToolSetupChunk_)toolSetupChunk_).setInfoOrdinal( ((BaseInfoPanel)infoPanel_).getInfoOrdinal());
		
		((Tool1)toolInstance_).writeToolSetupChunk( toolSetupChunk_);
	}

	@Override
	public void eventOccurred(SetupEvent event)
	{
		CodeReaderSetupPanel setupPanel = (CodeReaderSetupPanel)setupPanel_;
		boolean handled = false;

		switch (event.getType())
		{
		case 1:
		{
			String portName = (String)(event.getData());
			if( portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				if (imageOK != false)
				{
					((CodeReaderSetupPanel)setupPanel_).enterPanel();
					setupPanel.enableRadioButtons(true);
				}
				handled = true;
			}
			else if (portName.equals("Tool Origin"))
			{
				// When the tool origin changes, the tool is rerun so the region follows the new
				// origin. A failure is passed to the off-image check instead of being thrown, and
				// the ROIs are refreshed either way.
				try
				{
					toolInstance_.run();
				}
				catch( Exception ex)
				{
					setupPanel_.checkForROIOffImage( ex,"Region of Interest",  this, false, 0, true);
				}
				setupPanel.imagePanel_.updateROIs();
				handled = true;
			}
			break;
		}

		case 2:
		{
			String portName = (String)(event.getData());
			if( portName.equals("Input Image"))
			{
				boolean imageOK = isValidImageInPort();
				// Only a missing or invalid image disables the radio buttons here; a valid image
				// leaves them as they are.
				if (imageOK == false)
					setupPanel.enableRadioButtons(false);
				handled = true;
			}
			else if (portName.equals("Tool Origin"))
			{
				try
				{
					toolInstance_.run();
				}
				catch( Exception ex)
				{
					setupPanel_.checkForROIOffImage( ex,"Region of Interest",  this, false, 0, true);
				}
				setupPanel.imagePanel_.updateROIs();
				handled = true;
			}
			break;
		}

		// The region is made relative to the new origin and written back only when the region port
		// is not patched, so a region fed from another tool is left untouched. The event counts as
		// handled even when nothing is written.
		case 6:
		{
			WTOrigin wtOrigin = (WTOrigin)event.getData();
			BaseImagePanel.PortROI portROI = setupPanel.imagePanel_.getPortROI( "Region of Interest");
			if( portROI != null)
			{
				int indexOfPort = toolInstance_.indexOfProperty( portROI.getPortName());
				Port1 port = (Port1)((toolInstance_.getProperty( indexOfPort)).getProperty());
				if( port.isPatched() == false)
				{
					RectangleROI roi = (RectangleROI)portROI.getROI();
					if (roi != null)
					{
						roi.makeRelativeTo( wtOrigin );
						writeRegionOfInterestROItoPort( roi);
					}
				}
			}
			handled = true;
			break;
		}

		default:
			break;
		}

		// Events not handled above, including other port names under types 1 and 2, go on to the
		// base class.
		if( !handled)
			super.eventOccurred( event);
	}

	/**
	 * Returns false on a null region, a missing "Region of Interest" property or any exception
	 * while writing; true only after the port value has been set.
	 */
	boolean writeRegionOfInterestROItoPort( RectangleROI roi)
	{
		boolean success = true;
		try
		{
			if( roi != null)
			{
				PropertyReference propRef = toolInstance_.getProperty( "Region of Interest");
				if (propRef != null)
				{
					Port1 port = (Port1)propRef.getProperty();
					WTRect wtRect = roi.getRectExtents();
					VTRectangle vtRect = new VTRectangle( wtRect);
					port.setValue( vtRect);
				}
				else
					success = false;
			}
			else
				success = false;
		}
		catch( Exception e)
		{
			success = false;
		}
		return success;
	}

    protected void checkMaxCodesFound(JLabel warningLabel)
    {
        boolean maxFound = false;
        int maxFoundValue = MAX_FOUND_CODES_PC;
        
        // The limit drops to 30 only for the two device families checked here; every other device
        // keeps the 150 limit, and the warning text below is picked by which limit applied.
        if (ConsoleUtils.getInstance().isZanardiDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()) || 
            ConsoleUtils.getInstance().isPSeriesDevice(toolInstance_.getVisionDevice().getVisionDeviceManager()))
        {
            maxFoundValue = MAX_FOUND_CODES_SMART_CAMERA;
        }
        
        BaseImagePanel.PortROI portROI = setupPanel_.imagePanel_.getPortROI( "Code ROI List");
        if( portROI != null)
        {
            // Reaching the limit (not only passing it) counts as "maximum found", so a result list
            // of exactly 30 or 150 codes shows the warning. Element 0 of the list ROI is the one
            // counted.
            if(((ListROI)portROI.getROI()).getROIs(0).length >= maxFoundValue)
            {
                maxFound = true;
            }
        }
        
        if(maxFound)
        {
            if (maxFoundValue == MAX_FOUND_CODES_SMART_CAMERA)
            {
                warningLabel.setText(Localizer.getString("Code_Reader_Setup_Max_Codes_Warning"));
            }
            else
                warningLabel.setText(Localizer.getString("Code_Reader_Setup_Max_Codes_150_Warning"));
        }
        else
            warningLabel.setText(" ");
    }

}
