package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;

import framework.NotGettableException;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import vdi.Runnable1;

// Multi Point to Point measure tool
public class MultPtPtMeasSetup extends BaseToolSetup {

  private MPPMPassFailPanel passFailPanel_;

  public class MPPMPassFailPanel extends JPanel implements iToolSetupCard {

      private MPPMSetupPanel setupPanel_;
      private ConsoleUtils consoleUtils_ = ConsoleUtils.getInstance();

      PassFailLabel passFailStatus_;
      JTextField enterTrainDistanceText_;

      private JLabel numHeader_ = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));
      private JLabel sfHeader_ = new JLabel(Localizer.getString("Scale_Factor"));
      private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
      private JLabel nominalHeader_ = new JLabel(Localizer.getString("Nominal"));
      private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
      private JLabel actualHeader_ = new JLabel(Localizer.getString("Actual"));

      private JPanel measTablePanel_;
      private JPanel measTableScrollPanel_;  // a panel to hold the table so i can set size using layout mgr
      private MeasurementTable measTable_;
      private JScrollPane measTableScrollPane_;
      private int measTableWidthDelta_ = 0;

      private boolean selectingMeas_ = false;
      private boolean measTableHasFocus_ = false;

      private void setTableSize() {
          if(!ToolSetupSupport.useSystemFont()) {
              measTablePanel_.setPreferredSize(new Dimension(280, 125));
              measTableScrollPanel_.setPreferredSize(new Dimension(208, 105));
          } else {
              measTablePanel_.setPreferredSize(new Dimension(350, 150));
              measTableScrollPanel_.setPreferredSize(new Dimension(100, 115));
          }

              // Column widths can only be measured once the table has been laid out, so this runs
              // on the event thread after the current layout pass rather than inline.
              SwingUtilities.invokeLater(new Runnable() { public void run() {
                  // When the vertical scroll bar shows, the right inset is -2; without it the
                  // inset is 17, which keeps the panel's width close to the same whichever way the
                  // bar appears.
                  if(measTableScrollPane_.getVerticalScrollBar().isVisible())
                      measTableWidthDelta_ = -2;
                  else
                      measTableWidthDelta_ = 17;
                  // The preferred sizes below are built from this total width, so the header
                  // labels must already carry their final text and font when it is called.
                  int totalWidth = measTable_.resizeColumns(numHeader_, sfHeader_, minusHeader_, nominalHeader_, plusHeader_, actualHeader_);
                  if(!ToolSetupSupport.useSystemFont()) {
                      // The outer panel gets 25 pixels more than the table area; for example, a
                      // total column width of 300 gives a 325-wide panel around a 300-wide scroll
                      // panel.
                      measTablePanel_.setPreferredSize(new Dimension(totalWidth+25, 120));
                      measTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 100));
                      // Negative insets pull the table up to the panel's edges; only the right
                      // inset takes the scroll bar delta.
                      measTablePanel_.setBorder(new EmptyBorder(0,-5,-5,0+measTableWidthDelta_));
                  } else {
                      measTablePanel_.setPreferredSize(new Dimension(totalWidth+25, 150));
                      measTableScrollPanel_.setPreferredSize(new Dimension(totalWidth, 115));
                      measTablePanel_.setBorder(new EmptyBorder(0,-5,0,0+measTableWidthDelta_));
                  }
              }});
      }

      /**
       * The value is kept only if it parses and is at least 0; a value that fails either check
       * leaves trainDistance_ as it was.
       */
      private void setTrainDistance() {
          Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
                  enterTrainDistanceText_, new Double(setupPanel_.trainDistance_), "###0.0");
          if(val != null)
             if(consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"), val,enterTrainDistanceText_, setupPanel_.trainDistance_, 0, Double.POSITIVE_INFINITY, "###0.0")) {
                  setupPanel_.trainDistance_ = val.doubleValue();
                  enterTrainDistanceText_.setText(setupPanel_.formatReal(setupPanel_.trainDistance_));
             }

      }
      
      // fields to allow entry of allowable tolerance
      public class ToleranceFields extends JPanel {
    	  
          double minus_ = 0.0;
          double nominal_ = 0.0;
          double plus_ = 0.0;

          JTextField enterMinusText_;
          JTextField enterNominalText_;
          JTextField enterPlusText_;

          protected Color disabledTextColor_;
          private boolean cachedEnableState;

          /**
           * Holds the rows selected when a field gained focus or Enter was pressed, so a commit on
           * focus loss still reaches those rows after the table's selection has changed. Null
           * means the table's current selection is read.
           */
          private int[] selectedRowAtFocusGain_ = null;

          protected String matchPattern_ = "###0.#";
          protected String tolerancePattern_ = "###0.#";
          
          /**
           * Kept so the tool can be run again after each tolerance change; it can be swapped later
           * through setToolInstance.
           */
          Runnable1 toolInstance_; // hold execute tool
          
          String portName_;

          /**
           * setupPanel_ and measTable_ are read from the enclosing panel while this is built and
           * in its listeners, so both must be set before an instance is made or its fields are
           * used.
           */
          public ToleranceFields(Runnable1 toolInstance) {
        	  
        	  toolInstance_ = toolInstance;

              setLayout(new VerticalFlowLayout());
              setBorder(new EmptyBorder(-5, -5, -3, -5));
              ((VerticalFlowLayout) getLayout()).setAlignment(0);

              JPanel enterTolPanel = new JPanel();
              Font borderFont = getFont();
              if (!ToolSetupSupport.useSystemFont()) {
                  borderFont = BaseSetupPanel.BOLD_FONT;
              }
              ((FlowLayout) enterTolPanel.getLayout()).setAlignment(FlowLayout.LEFT);
              CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED), Localizer.getString("MPPM_Setup_Tol_Meas_Prompt"), TitledBorder.LEFT, TitledBorder.TOP, borderFont, Color.BLACK),
                      new EmptyBorder(-5, -2, -3, 0));
              enterTolPanel.setBorder(border);
              add(enterTolPanel);


              // enter minus tolerance described as a distance
              JLabel enterMinusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Label"));
              if (!ToolSetupSupport.useSystemFont()) {
                  enterMinusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
              }
              enterMinusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Minus_Tooltip"));
              enterTolPanel.add(enterMinusLabel);

              enterMinusText_ = new JTextField();
              // Every field starts at 0, which matches the stored tolerance values.
              enterMinusText_.setText(setupPanel_.formatReal(0));
              enterMinusText_.setHorizontalAlignment(SwingConstants.RIGHT);
              if (!ToolSetupSupport.useSystemFont()) {
                  enterMinusText_.setFont(BaseSetupPanel.PLAIN_FONT);
              }

              if (!ToolSetupSupport.useSystemFont()) {
                  enterMinusText_.setPreferredSize(new Dimension(70, 20));
              } else {
                  enterMinusText_.setPreferredSize(new Dimension(70, enterMinusText_.getPreferredSize().height));
              }
              enterMinusText_.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {
                      // Enter commits straight away, so the selection is taken here rather than
                      // relying on a focus event having run first.
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                      setMinusDistanceTolerance();
                  }
              });
              enterMinusText_.addFocusListener(new FocusListener() {

                  public void focusGained(FocusEvent e) {
                      // Clearing this flag makes the next focus loss commit the value, unless the
                      // table sets it again first.
                      measTableHasFocus_ = false;
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                  }

                  public void focusLost(FocusEvent e) {
                      // commit the change unless focus moved directly to the table
                      if (!measTableHasFocus_) {
                          setMinusDistanceTolerance();
                      }
                  }
              });
              enterTolPanel.add(enterMinusText_);

              enterTolPanel.add(Box.createHorizontalStrut(15));

              // enter nominal value described as a distance
              JLabel enterNominalLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Label"));
              if (!ToolSetupSupport.useSystemFont()) {
                  enterNominalLabel.setFont(BaseSetupPanel.PLAIN_FONT);
              }
              enterNominalLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Tol_Nominal_Tooltip"));
              enterTolPanel.add(enterNominalLabel);

              enterNominalText_ = new JTextField();
              enterNominalText_.setText(setupPanel_.formatReal(0));
              enterNominalText_.setHorizontalAlignment(SwingConstants.RIGHT);
              if (!ToolSetupSupport.useSystemFont()) {
                  enterNominalText_.setFont(BaseSetupPanel.PLAIN_FONT);
              }

              if (!ToolSetupSupport.useSystemFont()) {
                  enterNominalText_.setPreferredSize(new Dimension(70, 20));
              } else {
                  enterNominalText_.setPreferredSize(new Dimension(70, enterNominalText_.getPreferredSize().height));
              }
              enterNominalText_.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                      setNominalDistanceTolerance();
                  }
              });
              enterNominalText_.addFocusListener(new FocusListener() {

                  public void focusGained(FocusEvent e) {
                      measTableHasFocus_ = false;
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                  }

                  public void focusLost(FocusEvent e) {
                      // commit the change unless focus moved directly to the table
                      if (!measTableHasFocus_) {
                          setNominalDistanceTolerance();
                      }
                  }
              });
              enterTolPanel.add(enterNominalText_);

              enterTolPanel.add(Box.createHorizontalStrut(15));

              // enter plus tolerance described as a distance
              JLabel enterPlusLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Plus_Label"));
              if (!ToolSetupSupport.useSystemFont()) {
                  enterPlusLabel.setFont(BaseSetupPanel.PLAIN_FONT);
              }
              enterPlusLabel.setToolTipText(Localizer.getString("Line_Gauge_Setup_Plus_Tooltip"));
              enterTolPanel.add(enterPlusLabel);

              enterPlusText_ = new JTextField();
              enterPlusText_.setText(setupPanel_.formatReal(0));
              enterPlusText_.setHorizontalAlignment(SwingConstants.RIGHT);
              if (!ToolSetupSupport.useSystemFont()) {
                  enterPlusText_.setFont(BaseSetupPanel.PLAIN_FONT);
              }

              if (!ToolSetupSupport.useSystemFont()) {
                  enterPlusText_.setPreferredSize(new Dimension(70, 20));
              } else {
                  enterPlusText_.setPreferredSize(new Dimension(70, enterPlusText_.getPreferredSize().height));
              }
              enterPlusText_.addActionListener(new ActionListener() {

                  public void actionPerformed(ActionEvent e) {
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                      setPlusDistanceTolerance();
                  }
              });
              enterPlusText_.addFocusListener(new FocusListener() {

                  public void focusGained(FocusEvent e) {
                      measTableHasFocus_ = false;
                      selectedRowAtFocusGain_ = measTable_.getSelectedRows();
                  }

                  public void focusLost(FocusEvent e) {
                      // commit the change unless focus moved directly to the table
                      if (!measTableHasFocus_) {
                          setPlusDistanceTolerance();
                      }
                  }
              });
              enterTolPanel.add(enterPlusText_);
          }
          
          public void setToolInstance(Runnable1 toolInstance) {
        	  toolInstance_ = toolInstance;
          }

          /**
           * Clears the stored values and the text. Measurements that already took a value keep it,
           * and nothing is written to the port.
           */
          public void reset() {
              minus_ = 0.0;
              nominal_ = 0.0;
              plus_ = 0.0;
              enterMinusText_.setText(setupPanel_.formatReal(0));
              enterNominalText_.setText(setupPanel_.formatReal(0));
              enterPlusText_.setText(setupPanel_.formatReal(0));
          }

          // called when the user hits <Enter> in the text field or the field loses focus
          private void setMinusDistanceTolerance() {
              // if the entered text is empty, do nothing
              if (enterMinusText_.getText().isEmpty()) {
                  return;
              }
              Double prevValue = new Double(minus_);
              Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
            		  	enterMinusText_, prevValue, "##0.00");
              // formatTextToDecimal returns null when the text does not parse; the range check
              // uses minus_ as the value to fall back to.
              if ((val != null) && (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                      val, enterMinusText_, minus_, 0, Double.POSITIVE_INFINITY, "##0.00"))) {

                  // set the value on each selected measurement
                  int[] selRows = null;
                  // With neither a saved nor a current selection the loop runs zero times and no
                  // measurement changes.
                  if (selectedRowAtFocusGain_ == null) {
                      selRows = measTable_.getSelectedRows();
                  }
                  else {
                      selRows = selectedRowAtFocusGain_;
                  }

                  for (int i = 0; i < selRows.length; i++) {
                      ((MeasurementTableModel) measTable_.getModel()).getMeasurement(selRows[i]).setMinus(val.doubleValue());
                  }

                  // Writing the value back puts the text in the standard format. minus_ itself is
                  // not updated, so the next check still compares against the earlier value.
                  enterMinusText_.setText(setupPanel_.formatReal(val.doubleValue()));
              }

              // This runs even when the value was rejected, so the port and the tool are refreshed
              // from the unchanged data too.
              writeToleranceListToPort(((MeasurementTableModel) measTable_.getModel()).data_);
              runTool();

              // clear the selected ROIs, and reselect the ROIs associated with the current selected table rows
              selectingMeas_ = true;
              reselectROIs(measTable_);
              selectingMeas_ = false;
              
              // refresh the measurement data in the pass fail table report
              measTable_.refresh();
              
              // when changing the tolerance causes a change in the color of a ROI, that change isn't
              // seen in the GUI when the ROIList is only reselected. The ROIs have to be retrieved again and reselected.
              passFailPanel_.updateROIs();
              
              measTable_.invalidate();
              measTable_.repaint();

              // get the pass fail status
              try {
                  passFailStatus_.refresh();
              } catch (Exception ex) {
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }

              // Cleared last, so the saved selection is used by one commit only.
              selectedRowAtFocusGain_ = null;

          }

          // called when the user hits <Enter> in the text field or the field loses focus
          private void setNominalDistanceTolerance() {
              // if the entered text is empty, do nothing
              if (enterNominalText_.getText().isEmpty()) {
                  return;
              }
              // nominal_ stays at its initial value here; only the selected measurements and the
              // text change.
              Double prevValue = new Double(nominal_);
              Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
            		  	enterNominalText_, prevValue, "##0.00");
              if ((val != null) && (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                      val, enterNominalText_, nominal_, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, "##0.00"))) {

                  // set the value on each selected measurement
                  int[] selRows = null;
                  if (selectedRowAtFocusGain_ == null) {
                      selRows = measTable_.getSelectedRows();
                  }
                  else {
                      selRows = selectedRowAtFocusGain_;
                  }

                  for (int i = 0; i < selRows.length; i++) {
                      ((MeasurementTableModel) measTable_.getModel()).getMeasurement(selRows[i]).setNominal(val.doubleValue());
                  }


                  enterNominalText_.setText(setupPanel_.formatReal(val.doubleValue()));
              }

              // Runs after both accepted and rejected input, so the same write, run and refresh
              // sequence always follows.
              writeToleranceListToPort(((MeasurementTableModel) measTable_.getModel()).data_);
              runTool();

              // clear the selected ROIs, and reselect the ROIs associated with the current selected table rows
              selectingMeas_ = true;
              reselectROIs(measTable_);
              selectingMeas_ = false;
              
              // refresh the measurement data in the pass fail table report
              measTable_.refresh();
              
              // when changing the tolerance causes a change in the color of a ROI, that change isn't
              // seen in the GUI when the ROIList is only reselected. The ROIs have to be retrieved again and reselected.
              passFailPanel_.updateROIs();
              
              measTable_.invalidate();
              measTable_.repaint();

              // get the pass fail status
              try {
                  passFailStatus_.refresh();
              } catch (Exception ex) {
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }

              selectedRowAtFocusGain_ = null;
          }

          // called when the user hits <Enter> in the text field or the field loses focus
          private void setPlusDistanceTolerance() {
              // if the entered text is empty, do nothing
              if (enterPlusText_.getText().isEmpty()) {
                  return;
              }
              // plus_ is read here and in the range check but is not changed by a commit.
              Double prevValue = new Double(plus_);
              Number val = consoleUtils_.formatTextToDecimal(Localizer.getString("Setup_Error_Title"),
            		  	enterPlusText_, prevValue, "##0.00");
              if ((val != null) && (consoleUtils_.isDecimalTextInRange(Localizer.getString("Setup_Error_Title"),
                      val, enterPlusText_, plus_, 0, Double.POSITIVE_INFINITY, "##0.00"))) {

                  // set the value on each selected measurement
                  int[] selRows = null;
                  if (selectedRowAtFocusGain_ == null) {
                      selRows = measTable_.getSelectedRows();
                  }
                  else {
                      selRows = selectedRowAtFocusGain_;
                  }

                  for (int i = 0; i < selRows.length; i++) {
                      ((MeasurementTableModel) measTable_.getModel()).getMeasurement(selRows[i]).setPlus(val.doubleValue());
                  }

                  enterPlusText_.setText(setupPanel_.formatReal(val.doubleValue()));
              }


              // The whole measurement list goes to the port, not only the rows just edited.
              writeToleranceListToPort(((MeasurementTableModel) measTable_.getModel()).data_);
              runTool();

              // clear the selected ROIs, and reselect the ROIs associated with the current selected table rows
              selectingMeas_ = true;
              reselectROIs(measTable_);
              selectingMeas_ = false;
              
              // refresh the measurement data in the pass fail table report
              measTable_.refresh();
              
              // when changing the tolerance causes a change in the color of a ROI, that change isn't
              // seen in the GUI when the ROIList is only reselected. The ROIs have to be retrieved again and reselected.
              passFailPanel_.updateROIs();
              
              measTable_.invalidate();
              measTable_.repaint();

              // get the pass fail status
              try {
                  passFailStatus_.refresh();
              } catch (Exception ex) {
                  setupPanel_.displayErrorMessage(ex.getMessage());
              }

              selectedRowAtFocusGain_ = null;
          }

          /**
           * Has no effect; the fields are refreshed only by their own commits and by reset.
           */
          public void refresh() throws NotGettableException {}

      }



  }

}
