/*
 * Builds and fills a modal dialog that shows the processor's model, serial number, hardware and
 * licensed features, all read from a Hasp key. The constructor lays out a General section and a
 * Licenses section of label/value rows, then calls getCurrentValues before pack so the dialog is
 * sized around the real text. getCurrentValues logs in to the key, reads fixed-size byte fields
 * and writes the trimmed text into the value labels. Any failed read is collected into one flag,
 * so one error message is shown at most. The session is logged out whether or not login succeeded.
 */
package zaltavio;

import Aladdin.Hasp;

import common.ConsoleUtils;
import common.OEMResources;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

/**
 * Modal information dialog whose only interaction is closing it, through the OK button or the
 * Escape key.
 */
class ConfigurationPanel extends JDialog {
	JButton okButton_;
	
	/**
	 * Value labels for the General section; they start empty and are filled only by
	 * getCurrentValues.
	 */
	JLabel modelText_;
	JLabel snText_ ;
	JLabel hardwareText_;
	
	/**
	 * Value labels for the Licenses section; any field whose key read fails keeps its empty text.
	 */
	JLabel cameraText_;
	JLabel ocrText_;
	JLabel thirdPartyText_;
	JLabel pattSortingText_;
	JLabel enhancedText_;
	JLabel threeDText_;
	
	/**
	 * The second argument to the JDialog constructor makes the dialog modal, so setVisible(true)
	 * by the caller blocks until it is disposed.
	 */
	ConfigurationPanel(JFrame frame){
		super(frame, true);
		
		okButton_ = new JButton();
		
		// Turns on delivery of window events to this dialog's own event processing even when no
		// window listener is registered.
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		setTitle(OEMResources.getString("M_Processor_Config_Title"));
		getContentPane().setLayout(new BorderLayout());
		
		// This is the main section.
		JPanel mainPanel = new JPanel();	
		// The outer titled border has an empty title, so it acts only as a lowered bevel frame;
		// the inner EmptyBorder adds 10px on the top, left and right.
		CompoundBorder mainborder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(
						BorderFactory.createLoweredBevelBorder(), "",
						TitledBorder.LEFT, TitledBorder.TOP,
						mainPanel.getFont(), Color.BLACK),
				new EmptyBorder(10, 10, 0, 10));
		mainPanel.setBorder(mainborder);
		mainPanel.setLayout(new GridBagLayout());
		
		// General section
		JPanel generalSection = new JPanel();
		generalSection.setLayout(new GridBagLayout());
		
		// The General and Licenses borders both use this font, so their titles match.
		Font borderFont = generalSection.getFont();
		// The negative insets on the inner EmptyBorder pull the rows back toward the etched frame,
		// offsetting the padding that the titled border adds.
		CompoundBorder border = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
						Localizer.getString("General"),
						TitledBorder.LEFT, TitledBorder.TOP,
						borderFont, Color.BLACK),
				new EmptyBorder(-5,0,-5,-5));
		generalSection.setBorder(border);
		// The General section sits in row 0 of mainPanel and the Licenses section in row 1, each
		// with a 10px bottom inset to separate them.
		mainPanel.add(generalSection, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));
		
		// Model row
		JLabel modelLabel = new JLabel(Localizer.getString("Model") + ":");
		// Every label is 120px wide and every value 105px. Each section has its own GridBagLayout,
		// so these fixed widths keep the columns of the two sections aligned.
		modelLabel.setPreferredSize(new Dimension(120,22));
		
		modelText_ = new JLabel("");
		modelText_.setPreferredSize(new Dimension(105,22));
		modelText_.setForeground(Color.blue);
		modelText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// SN row
		JLabel snLabel = new JLabel(Localizer.getString("Serial_Number") + ":");
		snLabel.setPreferredSize(new Dimension(120,22));
		
		snText_ = new JLabel("");
		snText_.setForeground(Color.blue);
		snText_.setPreferredSize(new Dimension(105,22));
		snText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// Hardware row
		JLabel hardwareLabel = new JLabel(Localizer.getString("Hardware") + ":");
		hardwareLabel.setPreferredSize(new Dimension(120,22));
		
		hardwareText_= new JLabel("");
		hardwareText_.setForeground(Color.blue);
		hardwareText_.setPreferredSize(new Dimension(105,22));
		hardwareText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// The first row gets a 10px top inset and later rows get 0, so the space between rows
		// comes only from each row's 10px bottom inset.
		generalSection.add(modelLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
		
		generalSection.add(modelText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
		
		generalSection.add(snLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		generalSection.add(snText_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		generalSection.add(hardwareLabel, new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		generalSection.add(hardwareText_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		// Licenses section
		JPanel licenseSection = new JPanel();
		licenseSection.setLayout(new GridBagLayout());
		CompoundBorder licborder = BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
						Localizer.getString("Licenses"),
						TitledBorder.LEFT, TitledBorder.TOP,
						borderFont, Color.BLACK),
				new EmptyBorder(-5,0,-5,-5));
		licenseSection.setBorder(licborder);
		mainPanel.add(licenseSection, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 10, 0), 0, 0));
		
		// Camera row
		JLabel cameraLabel = new JLabel(Localizer.getString("Camera") + ":");
		cameraLabel.setPreferredSize(new Dimension(120,22));
		
		cameraText_ = new JLabel("");
		cameraText_.setForeground(Color.blue);
		cameraText_.setPreferredSize(new Dimension(105,22));
		cameraText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// OCR row
		JLabel ocrLabel = new JLabel(Localizer.getString("OCR") + ":");
		ocrLabel.setPreferredSize(new Dimension(120,22));
		
		ocrText_ = new JLabel("");
		ocrText_.setPreferredSize(new Dimension(105,22));
		ocrText_.setForeground(Color.blue);
		ocrText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// 3rd party cameras row
		JLabel thirdPartyLabel = new JLabel(Localizer.getString("Third_Party_Cameras") + ":");
		thirdPartyLabel.setPreferredSize(new Dimension(120,22));
		
		thirdPartyText_ = new JLabel("");
		thirdPartyText_.setForeground(Color.blue);
		thirdPartyText_.setPreferredSize(new Dimension(105,22));
		thirdPartyText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// Pattern sorting row
		JLabel pattSortingLabel = new JLabel(Localizer.getString("Pattern_Sorting") + ":");
		pattSortingLabel.setPreferredSize(new Dimension(120,22));
		
		pattSortingText_ = new JLabel("");
		pattSortingText_.setForeground(Color.blue);
		pattSortingText_.setPreferredSize(new Dimension(105,22));
		pattSortingText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// Enhanced row
		JLabel enhancedLabel = new JLabel(Localizer.getString("Enhanced") + ":");
		enhancedLabel.setPreferredSize(new Dimension(120,22));
		
		enhancedText_ = new JLabel("");
		enhancedText_.setForeground(Color.blue);
		enhancedText_.setPreferredSize(new Dimension(105,22));
		enhancedText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// 3D row
		JLabel threeDLabel = new JLabel(Localizer.getString("Tool_Palette_3D") + ":");
		threeDLabel.setPreferredSize(new Dimension(120,22));
		
		threeDText_ = new JLabel("");
		threeDText_.setForeground(Color.blue);
		threeDText_.setPreferredSize(new Dimension(105,22));
		threeDText_.setHorizontalAlignment(JLabel.RIGHT);
		
		// Add all panes
		licenseSection.add(cameraLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
		
		// Licenses rows use grid rows 0, 1, 3, 4, 5 and 6. No component is placed in row 2, and
		// GridBagLayout gives an empty row no height, so no gap appears.
		licenseSection.add(cameraText_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(10, 10, 10, 10), 0, 0));
		
		licenseSection.add(ocrLabel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(ocrText_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(thirdPartyLabel, new GridBagConstraints(0, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(thirdPartyText_, new GridBagConstraints(1, 3, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(pattSortingLabel, new GridBagConstraints(0, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(pattSortingText_, new GridBagConstraints(1, 4, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(enhancedLabel, new GridBagConstraints(0, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		licenseSection.add(enhancedText_, new GridBagConstraints(1, 5, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 10, 10, 10), 0, 0));
		
		// The 3D row is added only when the 3D view is on. getCurrentValues checks the same
		// condition before reading the 3D field, so threeDText_ is never filled while it is
		// hidden.
		if(ConsoleUtils.getInstance().is3DViewOn()){
			licenseSection.add(threeDLabel, new GridBagConstraints(0, 6, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 10, 10), 0, 0));
			
			licenseSection.add(threeDText_, new GridBagConstraints(1, 6, 1, 1, 0, 0,
					GridBagConstraints.WEST, GridBagConstraints.NONE,
					new Insets(0, 10, 10, 10), 0, 0));
		}
		
		// OK Button
		JPanel buttonPanel = new JPanel();	
		// This local button is the one shown and wired to close the dialog.
		JButton okButton = new JButton(Localizer.getString("OK"));
		okButton.setMaximumSize(new Dimension(60,25));
		okButton.setPreferredSize(new Dimension(60,25));

		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// dispose releases the dialog and ends the modal wait in the caller.
				ConfigurationPanel.this.dispose();
			}
		});

		buttonPanel.add(okButton, null);
		
		// Escape key
		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke( KeyEvent.VK_ESCAPE, 0 );

		Action escapeAction = new AbstractAction()   
		{
			public void actionPerformed( ActionEvent e )
			{
				ConfigurationPanel.this.dispose();
			}
		};
		// Binding on the root pane with WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work
		// whichever child has focus. The "ESCAPE" key must match the one used in the action map.
		getRootPane().getInputMap( JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT ).put(escapeKeyStroke, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", escapeAction);
		
		// Add the main section
		getContentPane().add(mainPanel, "Center");
		getContentPane().add(buttonPanel, "South");
		// Values must be loaded before pack so the preferred sizes take the final text into
		// account. Any error message appears before this dialog is shown.
		getCurrentValues();
		pack();
	}
	
	/**
	 * Runs one key session: login, a fixed order of reads, then logout. Each call is followed at
	 * once by getLastError, because that status reflects only the most recent call. Every read
	 * that fails after a successful login sets successful to false, except the system ID and key
	 * format reads, which fall back to "1".
	 */
	private void getCurrentValues(){
		boolean successful = true;
		Hasp hasp = new Hasp(1L);
		hasp.login(ConsoleUtils.HASP_VENDER_CODE);
		int status = hasp.getLastError();
		
		if (status == Hasp.HASP_STATUS_OK) {
			String systemid = "1";
			{
				// Get System ID.
				byte[] systemidbuffer = new byte[3];
				// Three bytes are read, but only the first two are turned into text and trimmed.
				// If the result is blank the ID stays "1"; for example, bytes "5 " give "5".
				hasp.read(0xFFF5, 66, systemidbuffer);
				status = hasp.getLastError();

				if (status == Hasp.HASP_STATUS_OK) {
					String si = new String(systemidbuffer, 0, 2);
					si = si.trim();
					if (!si.isEmpty()) {
						systemid = si;
					}
				}
			}

			// For system IDs 17–19 or 22–23, model and camera count come from the processor type
			// string instead of the key.
			int systemIDInt = Integer.valueOf(systemid);
			if ((systemIDInt >= 17 && systemIDInt <= 19) || (systemIDInt >= 22 && systemIDInt <= 23)) {
				String type = ConsoleUtils.getInstance().getMProcessorType();
				// A type with exactly three dash-separated parts is split into model and camera
				// count; for example, "A-B-8" gives model "A-B" and cameras "8". Any other shape
				// keeps the whole string as the model and picks the camera count from its text.
				String[] sections = type.split("-");
				if (sections.length == 3) {
					modelText_.setText(sections[0] + "-" + sections[1]);
					cameraText_.setText(sections[2]);
				} else {
					modelText_.setText(type);
					// For example, "X-E20" has only two parts, so the model is "X-E20" and the
					// camera count is "2". A type containing none of the three markers gets "4".
					if (type.contains("E20") || type.contains("U20") || type.contains("EVP")) {
						cameraText_.setText("2");
					} else {
						cameraText_.setText("4");
					}
				}
			} else {
				// Get model.
				{
					byte[] modelbuffer = new byte[21];
					// Reads 21 bytes and decodes only the first 20, with the platform default
					// charset, before trimming. The serial, hardware and single-digit fields below
					// follow the same pattern of one extra buffer byte.
					hasp.read(0xFFF5, 0, modelbuffer);
					status = hasp.getLastError();

					if (status == Hasp.HASP_STATUS_OK) {
						String model = new String(modelbuffer, 0, 20);
						modelText_.setText(model.trim());
					}
					else{
						successful = false;
					}
				}
				
				// Get camera count.
				{
					byte[] camerabuffer = new byte[2];
					// The camera count offset depends on the system ID: 0x20 (32) when the ID is
					// still "1", and 65 for any other ID. For example, ID "5" reads from offset
					// 65.
					int offset = 0x20;
					if (!systemid.equals("1")) {
						offset = 65;
					}
					hasp.read(0xFFF5, offset, camerabuffer);
					status = hasp.getLastError();

					if (status == Hasp.HASP_STATUS_OK) {
						String cameras = new String(camerabuffer, 0, 1);
						cameraText_.setText(cameras.trim());
					}
					else{
						successful = false;
					}
				}
			}
			
			// Get SN.
			{
				byte[] snbuffer = new byte[13];
				hasp.read(0xFFF5, 20, snbuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String sn = new String(snbuffer, 0, 12);
					snText_.setText(sn.trim());
				}
				else{
					successful = false;
				}
			}
			
			// Get Hardware.
			{
				byte[] hdwbuffer = new byte[26];
				hasp.read(0xFFF5, 34, hdwbuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String sn = new String(hdwbuffer, 0, 25);
					hardwareText_.setText(sn.trim());
				}
				else{
					successful = false;
				}
			}
			
			// Check key format
			String keyformat = "1";
			{
				byte[] keyformatbuffer = new byte[2];
				hasp.read(0xFFF5, 59, keyformatbuffer);
				status = hasp.getLastError();

				if (status == Hasp.HASP_STATUS_OK) {
					// Only the first byte is kept, without trimming. If the read fails the value
					// stays "1".
					keyformat = new String(keyformatbuffer, 0, 1);
				}
			}
			
			// Get Enhanced.
			boolean enhancedAvailable = false;
			{
				byte[] enhancedBuffer = new byte[2];
				hasp.read(0xFFF5, 80, enhancedBuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String enhanced = new String(enhancedBuffer, 0, 1);
					try{
						// A byte that does not parse as an integer, such as a blank, is caught and
						// shown as "No" rather than counted as a failure.
						Integer enhancedNum = new Integer(enhanced.trim());
						if(enhancedNum.intValue() > 0){
							enhancedText_.setText(Localizer.getString("Yes"));
							enhancedAvailable = true;
						}
						else{
							enhancedText_.setText(Localizer.getString("No"));
						}
					}
					catch (Exception e) {
						enhancedText_.setText(Localizer.getString("No"));
					}
				}
				else{
					successful = false;
				}
			}
			
			// Get OCR.
			{
				byte[] ocrbuffer = new byte[2];
				hasp.read(0xFFF5, 33, ocrbuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String ocrs = new String(ocrbuffer, 0, 1);
					// With the enhanced feature, an OCR count below 4 is raised to 4 for display.
					// For example, "2" shows as "4", while "6" shows as "6".
					if((new Integer(ocrs.trim()).intValue() < 4) && enhancedAvailable)
						ocrText_.setText("4");
					else
						ocrText_.setText(ocrs.trim());
				}
				else{
					successful = false;
				}
			}
			
			// Get 3rd party cameras.
			{
				byte[] thirdbuffer = new byte[6];
				hasp.read(0xFFF5, 60, thirdbuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String cameras = new String(thirdbuffer, 0, 5);
					// With the enhanced feature, any third-party value other than "*" is shown as
					// "*". Without it, the trimmed five-character field is shown as stored.
					if(!cameras.trim().equals("*") && enhancedAvailable)
						thirdPartyText_.setText("*");
					else
						thirdPartyText_.setText(cameras.trim());
				}
				else{
					successful = false;
				}
			}
			
			// Get Pattern Sorting.
			{
				byte[] patternBuffer = new byte[2];
				hasp.read(0xFFF5, 68, patternBuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String patterns = new String(patternBuffer, 0, 1);
					pattSortingText_.setText(patterns.trim());
				}
				else{
					successful = false;
				}
			}
			
			// Get 3D status.
			if(ConsoleUtils.getInstance().is3DViewOn()){
				byte[] threeDBuffer = new byte[2];
				hasp.read(0xFFF5, 79, threeDBuffer);
				status = hasp.getLastError();
				
				if (status == Hasp.HASP_STATUS_OK) {
					String threeD = new String(threeDBuffer, 0, 1);
					// A blank byte is checked first, so it shows "No" without being parsed. Only a
					// number above 0 shows "Yes".
					if(!threeD.trim().isEmpty() && new Integer(threeD.trim()).intValue() > 0){
						threeDText_.setText(Localizer.getString("Yes"));
					}
					else{
						threeDText_.setText(Localizer.getString("No"));
					}
				}
				else{
					successful = false;
				}
			}
		}
		else{
			successful = false;
		}
		
		// All failures are reported together in one error dialog, parented to the main application
		// frame rather than to this dialog.
		if(!successful){
			JOptionPane.showMessageDialog(VpmFrame.getVpmFrame(), Localizer.getString("License_Error"),
					Localizer.getString("License_Error_Title"), JOptionPane.ERROR_MESSAGE, null);
		}
		
		// Logout runs even when login failed. In that case its status may be an invalid-handle
		// error, which is only printed to standard output.
		hasp.logout();
		status = hasp.getLastError();
		switch (status) {
		case Hasp.HASP_STATUS_OK: {
			break;
		}

		case Hasp.HASP_INV_HND: {
			System.out.println("failed: handle not active");
			break;
		}

		default: {
			System.out.println("failed");
			break;
		}
		}
	}
}
