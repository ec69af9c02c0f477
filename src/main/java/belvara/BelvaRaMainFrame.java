/*
 * Builds and drives a three-step window that copies one calibration onto a batch of image files.
 * Step 1 sets a working WTCalibrationInfo, either read from a chosen image or newly constructed as
 * the default, and setCalibrationInfo copies its values into the form while remembering the exact
 * doubles. Step 2 picks the images shown in the list. Step 3 parses the form back into that same
 * calibration object, asks for an output directory and hands the copy loop to a SwingWorker that
 * reads each image, attaches the calibration and writes it under its own name there. All three
 * file choosers share one last-used directory, which restoreState and saveState persist.
 */
package belvara;

import common.ExampleFileFilter;
import common.GeneralFrame;
import common.SwingWorker;
import common.WTImageFilePreview;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.prefs.Preferences;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;
import vdcomm.WTOrigin;
import vdcomm.WTPoint;

public class BelvaRaMainFrame extends GeneralFrame {

    /**
     * Builds the whole form in jbInit. No calibration or images are selected yet, so saving is
     * refused until steps 1 and 2 have been done.
     */
    public  BelvaRaMainFrame() {
        super("Calibration Editor");
        jbInit();
    }

    /**
     * Reads back the directory that saveState stores under the same "lastDirectory" key. The file
     * choosers then open there.
     */
    protected void restoreState( Preferences prefs ) {
        lastDialogDirectory = new File( prefs.get("lastDirectory", "") );
    }

    /**
     * Lays out two nested GridBagLayouts. mainPanel_ uses rows 0 to 12 for the steps. orginPanel_
     * holds the X, Y and angle fields in a two-column grid. Only the scroll pane has a vertical
     * weight, so any height beyond the packed size goes to the image list.
     */
    private void jbInit() {
        mainPanel_ = new JPanel();
        imageFileList = new JList();
        border1 = BorderFactory.createEtchedBorder(Color.white, new Color(148, 145, 140));
        titledBorder1 = new TitledBorder(border1, "Real World Origin");

        GridBagConstraints gridBagConstraints =
            new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(3, 3, 3, 3);

        step1Label_.setToolTipText("");
        step1Label_.setText("Step 1: Select File with Calibration");
        step1OpenButton_.setText("Open ...");
        // Each button forwards to a named handler, so the listeners hold no logic of their own.
        step1OpenButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                step1OpenButtonActionPerformed(evt);
            }
        });

        step2OpenButton_.setText("Open ...");
        step2OpenButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                step2OpenButtonActionPerformed(evt);
            }
        });

        step3SaveButton_.setText("Save ...");
        step3SaveButton_.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                step3SaveButtonActionPerformed(evt);
            }
        });

        useDefaultButton_.setText("Use Default");
        useDefaultButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                useDefaultButtonActionPerformed(evt);
            }
        });

        mainPanel_.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
        currentFileLabel_.setText("Current File:");
        currentFileText_.setForeground(Color.blue);
        currentFileText_.setText("");
        lensDistortionCheck_.setText("Enable Lens Distortion");
        // Toggling the box enables or disables the UPP and origin fields through
        // lensDistortionCheck__actionPerformed.
        lensDistortionCheck_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                lensDistortionCheck__actionPerformed(e);
            }
        });
        uppLabel_.setText("Units Per Pixel:");
        uppText_.setPreferredSize(new Dimension(51, 21));
        // These "0.0" texts are placeholders only. The values used for saving come from
        // setCalibrationInfo, which a save always needs first.
        uppText_.setText("0.0");
        uppText_.setHorizontalAlignment(SwingConstants.RIGHT);
        orginPanel_.setBorder(titledBorder1);
        orginPanel_.setLayout(gridBagLayout1);
        xLabel_.setText("X:");
        yLabel_.setText("Y:");
        angleLabel_.setText("Angle:");
        xText_.setPreferredSize(new Dimension(51, 21));
        xText_.setText("0.0");
        xText_.setHorizontalAlignment(SwingConstants.RIGHT);
        yText_.setPreferredSize(new Dimension(51, 21));
        yText_.setText("0.0");
        yText_.setHorizontalAlignment(SwingConstants.RIGHT);
        angleText_.setPreferredSize(new Dimension(51, 21));
        angleText_.setText("0.0");
        angleText_.setHorizontalAlignment(SwingConstants.RIGHT);
        step2Label_.setText("Step 2: Select Image Files");
        step3Label_.setText("Step 3: Select Directory for New Image Files");
        this.getContentPane().setLayout(borderLayout1);
        this.setTitle("Calibration Editor");
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });
        mainPanel_.setLayout(new GridBagLayout());
        // A zero minimum and preferred size keep the file list from setting the packed width or
        // height. The list gets its height only from its 0.7 vertical weight once the window is
        // taller than packed.
        scrollPane_.setMinimumSize(new Dimension(0, 0));
        scrollPane_.setPreferredSize(new Dimension(0, 0));
        scrollPane_.setViewportView(imageFileList);
        gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new Insets(12, 12, 12, 12);
        // In the WEST region of a BorderLayout the panel keeps its preferred width and is
        // stretched to the full height of the frame.
        getContentPane().add(mainPanel_, BorderLayout.WEST);
        mainPanel_.add(step1OpenButton_,
                       new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 5, 0), 0, 0));
        mainPanel_.add(step1Label_,
                       new GridBagConstraints(0, 0, 4, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(5, 0, 5, 0), 0, 0));
        // Spans columns 1 to 3 of row 1, so it sits to the right of the step 1 Open button.
        mainPanel_.add(useDefaultButton_,
                       new GridBagConstraints(1, 1, 3, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 10, 5, 0), 0, 0));
        mainPanel_.add(currentFileLabel_,
                       new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 10, 5, 0), 0, 0));
        mainPanel_.add(currentFileText_,
                       new GridBagConstraints(1, 2, 3, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 10, 5, 0), 0, 0));
        mainPanel_.add(lensDistortionCheck_,
                       new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 5, 0), 0, 0));
        mainPanel_.add(uppLabel_,
                       new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 5, 0), 0, 0));
        mainPanel_.add(uppText_,
                       new GridBagConstraints(1, 5, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 7, 5, 0), 0, 0));
        // Spans rows 3 to 6 in column 2 and is anchored top-left, so the origin box sits beside
        // the distortion checkbox and the UPP row rather than below them.
        mainPanel_.add(orginPanel_,
                       new GridBagConstraints(2, 3, 1, 4, 0.0, 0.0,
                                              GridBagConstraints.NORTHWEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 10, 0, 0), 0, 0));
        orginPanel_.add(xLabel_,
                        new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 5, 0), 0, 0));
        orginPanel_.add(yLabel_,
                        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 0, 5, 0), 0, 0));
        orginPanel_.add(angleLabel_,
                        new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 5, 5, 0), 0, 0));
        orginPanel_.add(xText_,
                        new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 7, 5, 5), 0, 0));
        orginPanel_.add(yText_,
                        new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 7, 5, 5), 0, 0));
        orginPanel_.add(angleText_,
                        new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(0, 7, 5, 5), 0, 0));
        mainPanel_.add(step2Label_,
                       new GridBagConstraints(0, 7, 2, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 0, 5, 0), 0, 0));
        mainPanel_.add(step2OpenButton_,
                       new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 5, 0), 0, 0));
        // Row 9 spans three columns and fills both ways. It is the only cell with a nonzero
        // weighty, so extra height goes to this cell alone.
        mainPanel_.add(scrollPane_,
                       new GridBagConstraints(0, 9, 3, 1, 0.0, 0.7,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.BOTH,
                                              new Insets(0, 0, 0, 0), 0, 0));
        mainPanel_.add(step3Label_,
                       new GridBagConstraints(0, 10, 3, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(10, 0, 5, 0), 0, 0));
        mainPanel_.add(step3SaveButton_,
                       new GridBagConstraints(0, 11, 1, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.NONE,
                                              new Insets(0, 0, 5, 0), 0, 0));
        // Fills horizontally with 20-pixel side insets. The worker later paints each file name on
        // this bar as text.
        mainPanel_.add(progressBar_,
                       new GridBagConstraints(0, 12, 3, 1, 0.0, 0.0,
                                              GridBagConstraints.WEST,
                                              GridBagConstraints.HORIZONTAL,
                                              new Insets(0, 20, 5, 20), 0, 0));
        pack();
        // Room for the image list (preferred height 0) and the progress text, else fields collapse.
        setSize(getWidth(), getHeight() + 150);
    }

    /**
     * Replaces the working calibration with a freshly constructed WTCalibrationInfo.
     * setCalibrationInfo loads its values into the form, so a later save applies the defaults to
     * every image.
     */
    private void useDefaultButtonActionPerformed( ActionEvent evt ) {
        // Set the calibration info to the default
        setCalibrationInfo( new WTCalibrationInfo() );
        // Indicate that the calibration is now defaults
        currentFileText_.setText( "<Default>" );
    }

    /**
     * Checks both selections, then writes the checkbox and the parsed fields into
     * selectedCalibration, and only then asks for the output directory. The edits therefore stay
     * in the shared calibration even if that dialog is cancelled. The final step runs the copy
     * loop in a SwingWorker.
     */
    private void step3SaveButtonActionPerformed( ActionEvent evt ) {
        if( selectedCalibration == null ) {
            JOptionPane.showMessageDialog(this, "You must select a calibrated image file (Step 1).");
        } else if( selectedImages_ == null || selectedImages_.isEmpty() ) {
            JOptionPane.showMessageDialog(this, "You must select at least one image (Step 2).");
        } else {
            // The flag comes straight from the checkbox, even when the checkbox has disabled the
            // numeric fields.
            selectedCalibration.setDistortionFlag( lensDistortionCheck_.isSelected() );
            String newUPPText = uppText_.getText();
            String newXText = xText_.getText();
            String newYText = yText_.getText();
            String newAngleText = angleText_.getText();
            // displayedUPPValue_ is non-null by this point, because selectedCalibration is set
            // only through setCalibrationInfo, which also sets this text.
            double newUPP;
            // An empty UPP field, or one still showing the text last formatted from the
            // calibration or last accepted, keeps the exact double remembered with that text, so
            // rounding to six fraction digits in the display never alters an unedited value.
            if( newUPPText.equals("") || displayedUPPValue_.equals( uppText_.getText()) ) {
                newUPP = originalCalibrationUPP_;
            } else {
                try {
                    // NumberFormat parses a leading number and ignores trailing text, and it
                    // accepts grouping separators. In an English locale "1,250.5" gives 1250.5,
                    // and "2.5mm" gives 2.5.
                    newUPP = doubleFormatter.parse(newUPPText).doubleValue();
                    // Remembers the accepted text with its value, so the next save with the field
                    // unchanged keeps this value.
                    displayedUPPValue_ = uppText_.getText();
                    originalCalibrationUPP_ = newUPP;
                } catch ( ParseException e ) {
                    // Text that cannot be parsed falls back to the remembered value and the field
                    // is rewritten to show what will actually be saved.
                    newUPP = originalCalibrationUPP_;
                    uppText_.setText( doubleFormatter.format(newUPP) );
                    displayedUPPValue_ = uppText_.getText();
                }
            }
            double newX;
            // An empty field keeps the X loaded by setCalibrationInfo. Otherwise the displayed
            // text is parsed, so "12.5" gives 12.5. Unparseable text reverts both the value and
            // the field to that loaded X.
            if( newXText.equals("") ) {
                newX = originalX_;
            } else {
                try {
                    newX = doubleFormatter.parse(newXText).doubleValue();
                } catch ( ParseException e ) {
                    newX = originalX_;
                    xText_.setText( doubleFormatter.format(newX) );
                }
            }
            double newY;
            // Follows the same empty, parse and fallback rule as X, using originalY_.
            if( newYText.equals("") ) {
                newY = originalY_;
            } else {
                try {
                    newY = doubleFormatter.parse(newYText).doubleValue();
                } catch ( ParseException e ) {
                    newY = originalY_;
                    yText_.setText( doubleFormatter.format(newY) );
                }
            }
            double newAngle;
            // Follows the same rule again for the angle, falling back to originalAngle_.
            if( newAngleText.equals("") ) {
                newAngle = originalAngle_;
            } else {
                try {
                    newAngle = doubleFormatter.parse(newAngleText).doubleValue();
                } catch ( ParseException e ) {
                    newAngle = originalAngle_;
                    angleText_.setText( doubleFormatter.format(newAngle) );
                }
            }
            // Writes the results back into the calibration that every image will receive. The
            // origin is rebuilt as one WTPoint plus the angle.
            selectedCalibration.setUnitsPerPixel(newUPP);
            WTOrigin origin = new WTOrigin( new WTPoint(newX, newY), newAngle );
            selectedCalibration.setPixelToRealWorld(origin);
            // Only directories can be picked. Unlike the open dialogs, this one does not update
            // lastDialogDirectory.
            JFileChooser chooser = new JFileChooser();
            chooser.setCurrentDirectory( lastDialogDirectory );
            chooser.setFileSelectionMode( JFileChooser.DIRECTORIES_ONLY );
            int returnVal = chooser.showSaveDialog( this );
            if( returnVal == JFileChooser.APPROVE_OPTION ) {
                final File saveDirectory = chooser.getSelectedFile();
                // Captured so that dialogs raised inside the anonymous worker are parented to this
                // frame; there, this would name the worker.
                final Component parent = this;
                // The bar runs from 0 to the number of selected images, and each finished file
                // advances it by one.
                progressBar_.setMinimum( 0 );
                progressBar_.setMaximum( selectedImages_.size() );
                progressBar_.setStringPainted( true );
                // Disables the controls that could change the selection or start a second save
                // while the loop runs.
                enableComponents( false );
                SwingWorker sw = new SwingWorker() {
                    public Object construct() throws Exception {
                        // i is the progress value for the next completed file. With three images
                        // the bar reaches 1, 2, then 3, equal to its maximum.
                        int i = 1;
                        // Once set by "Replace All", existing files are overwritten without asking
                        // again for the rest of the batch.
                        boolean yesToAll = false;
                        for( Iterator iter = selectedImages_.iterator(); iter.hasNext(); ) {
                            File curFile = null;
                            try {
                                curFile = (File)iter.next();
                                progressBar_.setString( curFile.getName() );
                                // Each image is read fresh from its source path and is given the
                                // single shared calibration before being written.
                                WTImage curImage = WTImage.createFromFile( curFile.getPath() );
                                curImage.setCalInfo(selectedCalibration);
                                // Output keeps the source file name. Choosing the source directory
                                // itself makes every file count as existing and brings up the
                                // replace prompt.
                                File newFile = new File( saveDirectory, curFile.getName() );
                                boolean okToCopy = false;
                                if( !yesToAll && newFile.exists() ) {
                                    // The reply is the index into this array: 0 Stop, 1 Skip, 2
                                    // Replace All, 3 Replace. The default button is the last
                                    // entry, "Replace". Closing the dialog returns -1, which, like
                                    // Skip, leaves okToCopy false.
                                    Object[] options = { "Stop", "Skip", "Replace All", "Replace" };
                                    int answer = JOptionPane.showOptionDialog(parent,
                                                                              "The file " + newFile.getName() + " already exists. Do you want to replace it?",
                                                                              "Replace File",
                                                                              JOptionPane.YES_NO_CANCEL_OPTION,
                                                                              JOptionPane.WARNING_MESSAGE,
                                                                              null,
                                                                              options,
                                                                              options[options.length - 1]);
                                    // Stop returns before this file is written and before the bar
                                    // advances.
                                    if( 0 == answer ) {
                                        return null;
                                    } else if( 2 == answer ) {
                                        yesToAll = true;
                                    }
                                    if( 3 == answer ) {
                                        okToCopy = true;
                                    }
                                } else {
                                    okToCopy = true;
                                }
                                // Files that do not exist yet, and every file after Replace All,
                                // are saved. Skipped files are not saved, yet they still advance
                                // the bar.
                                if( okToCopy || yesToAll ) {
                                    curImage.saveToDisk( newFile.getAbsolutePath());
                                }
                                progressBar_.setValue( i++ );
                            } catch ( Exception e ) {
                                e.printStackTrace();
                                JOptionPane.showMessageDialog(parent, "Unable to save new image: " + curFile.getName() );
                            }
                        }
                        return null;
                    }

                    // Clears the bar text and value and re-enables the controls disabled before
                    // the worker started.
                    public void finished() {
                        progressBar_.setString( "" );
                        progressBar_.setValue( 0 );
                        enableComponents( true );
                    }
                };
                // Nothing runs until start is called. The handler returns straight away and the
                // worker does the saving.
                sw.start();
            }
        }
    }

    /**
     * Toggles the step buttons, the distortion checkbox and the UPP field together. The X, Y and
     * angle fields and the Use Default button are not part of this set.
     */
    private void enableComponents( boolean enabled ) {
        step1OpenButton_.setEnabled(enabled);
        step2OpenButton_.setEnabled(enabled);
        step3SaveButton_.setEnabled(enabled);
        lensDistortionCheck_.setEnabled(enabled);
        uppText_.setEnabled(enabled);
    }

    /**
     * Loads the calibration from one chosen image through the PNG filter with a preview accessory.
     * Read errors are only printed: the label and the working calibration change only after the
     * image and its calibration were read.
     */
    private void step1OpenButtonActionPerformed( ActionEvent evt ) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory( lastDialogDirectory );
        chooser.setAccessory( new WTImageFilePreview( chooser ) );
        chooser.setFileFilter( pngFileFilter );
        int returnVal = chooser.showOpenDialog( this );
        if( returnVal == JFileChooser.APPROVE_OPTION ) {
            File file = chooser.getSelectedFile();
            // The directory is remembered even if reading the file then fails.
            lastDialogDirectory = chooser.getCurrentDirectory();
            try {
                WTImage wtImage = WTImage.createFromFile( file.getPath() );
                WTCalibrationInfo calInfo = wtImage.getCalInfo();
                currentFileText_.setText( file.getName() );
                setCalibrationInfo(calInfo);
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Makes calInfo the working calibration and fills the form from it. It keeps the exact UPP, X,
     * Y and angle values as fallbacks for step 3. The displayed texts are rounded to at most six
     * fraction digits by doubleFormatter.
     */
    private void setCalibrationInfo( WTCalibrationInfo calInfo ) {
        selectedCalibration = calInfo;
        lensDistortionCheck_.setSelected( calInfo.getDistortionFlag() );
        originalCalibrationUPP_ = calInfo.getUnitsPerPixel();
        uppText_.setText( doubleFormatter.format(originalCalibrationUPP_) );
        // Pairs the shown UPP text with originalCalibrationUPP_, so step 3 can tell whether the
        // field was edited.
        displayedUPPValue_ = uppText_.getText();
        WTOrigin origin = calInfo.getPixelToRealWorld();
        originalX_ = origin.getPoint().getX();
        originalY_ = origin.getPoint().getY();
        originalAngle_ = origin.getAngle();
        xText_.setText( doubleFormatter.format(originalX_) );
        yText_.setText( doubleFormatter.format(originalY_) );
        angleText_.setText( doubleFormatter.format(originalAngle_) );
    }


    /**
     * Replaces the image selection with the files picked in one multi-select dialog. Cancelling
     * keeps the previous selection and list.
     */
    private void step2OpenButtonActionPerformed( ActionEvent evt ) {
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory( lastDialogDirectory );
        chooser.setMultiSelectionEnabled(true);
        chooser.setAccessory( new WTImageFilePreview( chooser ) );
        chooser.setFileFilter( pngFileFilter );
        int returnVal = chooser.showOpenDialog( this );
        if( returnVal == JFileChooser.APPROVE_OPTION ) {
            File[] files = chooser.getSelectedFiles();
            lastDialogDirectory = chooser.getCurrentDirectory();
            // Copies the chosen array into a list that the list model, the renderer and the save
            // worker all read by index.
            selectedImages_ = new ArrayList( Arrays.asList( files ) );
            // The model reads selectedImages_ on every call rather than holding its own copy. Rows
            // show file names only.
            imageFileList.setModel( new AbstractListModel() {

                public Object getElementAt( int index ) {
                    File curFile = (File)selectedImages_.get(index);
                    return curFile.getName();
                }

                public int getSize() {
                    return selectedImages_.size();
                }
            });
            // Adds each file's absolute path as the tooltip for its row, looked up by the same
            // index the model uses.
            imageFileList.setCellRenderer( new DefaultListCellRenderer() {
                public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
                    Component temp = super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
                    if( temp instanceof JLabel ) {
                        File curFile = (File)selectedImages_.get(index);
                        ( (JLabel)temp ).setToolTipText( curFile.getAbsolutePath() );
                    }
                    return temp;
                }
            } );
        }
    }

    private void exitForm( WindowEvent evt ) {
    }

    /**
     * Stores the directory only when one has been used, so a null is never written under
     * "lastDirectory".
     */
    protected void saveState( Preferences prefs ) {
        if( lastDialogDirectory != null ) {
            prefs.put("lastDirectory", lastDialogDirectory.getAbsolutePath() );
        }
    }

    WTImage selectedImage = null;
    /**
     * Stays null until step 1 or Use Default runs. step3SaveButtonActionPerformed checks this
     * before doing anything.
     */
    WTCalibrationInfo selectedCalibration = null;
    /**
     * Shared start directory for all three choosers, updated only by the two open dialogs.
     */
    File lastDialogDirectory = null;
    private GridBagLayout gridBagLayout1 = new GridBagLayout();
    private JLabel xLabel_ = new JLabel();
    private JLabel yLabel_ = new JLabel();
    private JLabel angleLabel_ = new JLabel();
    private Border border1;
    private TitledBorder titledBorder1;
    private JTextField xText_ = new JTextField();
    private JTextField yText_ = new JTextField();
    private JTextField angleText_ = new JTextField();

    /**
     * Null until step 2 completes. It holds File objects in the order the chooser returned them.
     */
    private ArrayList selectedImages_;
    private JLabel step2Label_ = new JLabel();
    private JButton step2OpenButton_ = new JButton();
    private JScrollPane scrollPane_ = new JScrollPane();
    private JLabel step3Label_ = new JLabel();
    private JButton step3SaveButton_ = new JButton();
    private JProgressBar progressBar_ = new JProgressBar();

    /**
     * Shared formatter using the default locale's number format. Both display and parsing go
     * through it, so the two agree on separators.
     */
    static final NumberFormat doubleFormatter =
        NumberFormat.getNumberInstance();
    static {
        // Limits displayed values to six fraction digits. For example, 0.12345678 is shown as
        // "0.123457".
        doubleFormatter.setMaximumFractionDigits(6);
    }

    private JList imageFileList;
    private JPanel mainPanel_;
    private JLabel step1Label_ = new JLabel();
    private JButton step1OpenButton_ = new JButton();
    private JButton useDefaultButton_ = new JButton();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel currentFileLabel_ = new JLabel();
    private JLabel currentFileText_ = new JLabel();
    private JCheckBox lensDistortionCheck_ = new JCheckBox();
    private JLabel uppLabel_ = new JLabel();
    private JTextField uppText_ = new JTextField();
    private JPanel orginPanel_ = new JPanel();
    /**
     * Exact values last loaded by setCalibrationInfo. Step 3 falls back to them for empty or
     * unparseable fields, and UPP is also updated when a new value is accepted.
     */
    private double originalCalibrationUPP_;
    private double originalX_;
    private double originalY_;
    private double originalAngle_;
    /**
     * The UPP text that currently stands for originalCalibrationUPP_ exactly. Any other text in
     * the field is parsed instead.
     */
    private String displayedUPPValue_;


    /**
     * A checked box disables the X, Y, angle and UPP fields; clearing it enables them again. Their
     * current values are still read by the save.
     */
    void lensDistortionCheck__actionPerformed(ActionEvent e) {

        xText_.setEnabled(!lensDistortionCheck_.isSelected());
        yText_.setEnabled(!lensDistortionCheck_.isSelected());
        angleText_.setEnabled(!lensDistortionCheck_.isSelected());
        uppText_.setEnabled(!lensDistortionCheck_.isSelected());
    }

    /**
     * The same filter instance is applied to both open dialogs.
     */
    static final ExampleFileFilter pngFileFilter = new ExampleFileFilter("png", "PNG Files");

}
