/*
 * Builds two parts of the pass/fail card for the multiple point-to-point measurement setup: a
 * scale-factor training strip and a measurement table that has a separate fixed header row.
 * Pressing Train or Reset stores a scale factor on every selected table row and passes the model's
 * whole measurement list to writeSFListToPort. It then reruns the tool, reselects rows, and
 * refreshes the table and the pass/fail status. A selection change in the table fills the
 * tolerance fields and copies the selection onto the ROIs of the "Line Segment List" ROI,
 * recording the chosen indices in selectedMeasurements_. Both builders read setupPanel_, so it
 * must be assigned before either is called.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import roieditor.BaseROI;
import roieditor.LineListROI;
import vdi.Runnable1;

/**
 * Setup for the multiple point-to-point measurement tool.
 */
public class MultPtPtMeasSetup extends BaseToolSetup
{
/**
 * Read from the look-and-feel "control" key once, when the class is initialised. It is used as the
 * grid and background colour of the header table and as the background of the scroll viewport.
 */
static Color TABLE_GRID_COLOR = UIManager.getColor("control");
   private MPPMPassFailPanel passFailPanel_;
   /**
    * Holds Integer row indices of the measurements currently selected. The selection listener
    * clears and rebuilds it, but only when the line list ROI exists.
    */
   private ArrayList selectedMeasurements_ = new ArrayList();
   
  /**
   * Pass/fail card that combines training, tolerance and measurement-table controls. Its listeners
   * share the selection flags below to tell user actions apart from programmatic ones.
   */
  public class MPPMPassFailPanel extends JPanel implements iToolSetupCard
   {
      private MPPMSetupPanel setupPanel_;
      PassFailLabel passFailStatus_;
      JTextField enterTrainDistanceText_;
      private JLabel scaleFactorText_;
      private JButton trainButton_;
      private JButton resetScaleFactorButton_;
      private JLabel numHeader_ = new JLabel(Localizer.getString("MPPM_Setup_Measurement_Header"));
      private JLabel sfHeader_ = new JLabel(Localizer.getString("Scale_Factor"));
      private JLabel minusHeader_ = new JLabel(Localizer.getString("Minus"));
      private JLabel nominalHeader_ = new JLabel(Localizer.getString("Nominal"));
      private JLabel plusHeader_ = new JLabel(Localizer.getString("Plus"));
      private JLabel actualHeader_ = new JLabel(Localizer.getString("Actual"));
      private JPanel measTablePanel_;
      private JPanel measTableScrollPanel_;
      private MeasurementTableModel measTableModel_;
      private MeasurementTable measTable_;
      private JScrollPane measTableScrollPane_;
      private JPanel measTableHeaderPanel_;
      private JTable measHeaderTable_;
      /**
       * Distance and scale factor of the selected measurement, with defaults 0 and 1. Train
       * divides one by the other to recover the unscaled distance before it applies a new factor.
       */
      private double selectedDistance_ = 0.0;
      private double selectedSF_ = 1.0;
      /**
       * While true, the table selection listener ignores events, so pushing the selection onto
       * ROIs cannot re-trigger it.
       */
      private boolean selectingROIs_;
      private ToleranceFields tolerancePanel_;
      /**
       * Set true around the programmatic reselection in Train and Reset, and around the ROI sync
       * in the selection listener.
       */
      private boolean selectingMeas_;
      /**
       * Set true on focus gain and on every table selection change, including programmatic ones.
       * Set false when the table loses focus.
       */
      private boolean measTableHasFocus_;

      /**
       * Builds the titled "train scale" strip: a distance entry, a read-only factor label, and
       * Train and Reset buttons whose actions update the table's selected rows.
       */
      private JPanel createScaleFactorPanel(Runnable1 tool)
      {
         Font borderFont = this.getFont();
         // When the system font is not used, the border title uses the bold setup font; otherwise
         // it inherits this panel's font.
         if (!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;
         
         JPanel trainScalePanel = new JPanel();
         ((FlowLayout)trainScalePanel.getLayout()).setAlignment(FlowLayout.LEFT);
         CompoundBorder border = BorderFactory.createCompoundBorder(
                                                                    BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
                                                                    Localizer.getString("MPPM_Setup_Tol_Train_Scale_Prompt"),
                                                                    TitledBorder.LEFT,
                                                                    TitledBorder.TOP,
                                                                    borderFont, Color.BLACK),
                                                                    new EmptyBorder(-5, -2, -3, 0));
         trainScalePanel.setBorder(border);

           // train distance
         JLabel enterTrainDistanceLabel = new JLabel(Localizer.getString("MPPM_Setup_Tol_Train_Distance_Label") + ":");
         if (!ToolSetupSupport.useSystemFont())
           enterTrainDistanceLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         
         enterTrainDistanceLabel.setToolTipText(Localizer.getString("MPPM_Setup_Tol_Train_Distance_Tooltip"));

         trainScalePanel.add(enterTrainDistanceLabel); // distance label
         enterTrainDistanceText_ = new JTextField();
         // Starts out showing the current trainDistance_, formatted with formatReal.
         enterTrainDistanceText_.setText(setupPanel_.formatReal(setupPanel_.trainDistance_));
         enterTrainDistanceText_.setHorizontalAlignment(SwingConstants.RIGHT);
         
         if (!ToolSetupSupport.useSystemFont())
            enterTrainDistanceText_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         // With the custom font the field has a fixed 55x20 size. With the system font only the
         // width is fixed and the height comes from the font.
         if (!ToolSetupSupport.useSystemFont()){
            enterTrainDistanceText_.setPreferredSize(new Dimension(55, 20));
         } else
            enterTrainDistanceText_.setPreferredSize(new Dimension(55, enterTrainDistanceText_.getPreferredSize().height));
         
         // Both Enter (this listener) and losing focus (the next) call setTrainDistance, so a
         // typed value is applied whichever way the user leaves the field.
         enterTrainDistanceText_.addActionListener(new ActionListener()
                                                   {
                                                      public void actionPerformed(ActionEvent e)
                                                      {
                                                         setTrainDistance();
                                                      }
                                                   });

         enterTrainDistanceText_.addFocusListener(new FocusListener()
                        {
                           public void focusGained(FocusEvent e)
                           {
                           }

                           public void focusLost(FocusEvent e)
                           {
                              setTrainDistance();
                           }
                        });
         trainScalePanel.add(enterTrainDistanceText_); // distance entry    

         trainScalePanel.add(Box.createHorizontalStrut(5));
         JLabel scaleFactorLabel = new JLabel(Localizer.getString("Line_Gauge_Setup_Tol_Scale_Factor_Label"));
         if (!ToolSetupSupport.useSystemFont())
            scaleFactorLabel.setFont(BaseSetupPanel.PLAIN_FONT);
         
         scaleFactorLabel.setToolTipText(Localizer.getString("MPPM_Setup_Tol_Scale_Factor_Tooltip"));

         trainScalePanel.add(scaleFactorLabel);
         // Shows "0" until Train or Reset writes a formatted factor into it.
         scaleFactorText_ = new JLabel("0");
         if (!ToolSetupSupport.useSystemFont())
            scaleFactorText_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         if (!ToolSetupSupport.useSystemFont()){
            setupPanel_.setSizes(scaleFactorText_, new Dimension(55, 20));
         }
         trainScalePanel.add(scaleFactorText_);
         
         trainButton_ = new JButton(Localizer.getString("Train"));
         trainButton_.setToolTipText(Localizer.getString("MPPM_Setup_Train_Tooltip"));

         if (!ToolSetupSupport.useSystemFont())
            trainButton_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         trainButton_.setMargin(new Insets(5, 5, 5, 5));
         if (!ToolSetupSupport.useSystemFont())
            setupPanel_.setSizes(trainButton_, new Dimension(53, 20));
         
         // Train: computes a factor that maps the selected measurement onto the entered known
         // distance.
         trainButton_.addActionListener(new ActionListener()
                                        {
                                           public void actionPerformed(ActionEvent e)
                                           {                                              
                                              double scaleFactor = 1.0;
                                              // A train distance of zero or less leaves the factor
                                              // at 1.0. Example: selectedDistance_ 12.0 measured
                                              // with selectedSF_ 1.5 gives an unscaled distance of
                                              // 8.0; a train distance of 10.0 then gives a factor
                                              // of 10.0/8.0 = 1.25.
                                              if (setupPanel_.trainDistance_ > 0.0) {
                                                 double unscaledDist = selectedDistance_ / selectedSF_;
                                                 scaleFactor = setupPanel_.trainDistance_/unscaledDist;
                                              }
                                                 scaleFactorText_.setText(setupPanel_.formatReal(scaleFactor));
                                                
                                                 // save scale factor to all selected measurements
                                                 int [] selRows = measTable_.getSelectedRows();
                                                 // Only the selected rows get the new factor. With no
                                                 // rows selected, nothing changes, but the list is
                                                 // still written and the tool still reruns.
                                                 for (int i = 0; i < selRows.length; i++) {
                                                    ((MeasurementTableModel)measTable_.getModel()).getMeasurement(selRows[i]).setScaleFactor(scaleFactor);
                                                 }
                                                 
                                                 // The full model list is passed here, not just the
                                                 // selected rows, so every measurement's factor is
                                                 // written.
                                                 writeSFListToPort(((MeasurementTableModel)measTable_.getModel()).data_);
                                                 runTool();
                                                    
                                                 // reselect measurements in measurement table
                                                 selectingMeas_ = true;
                                                 // The flag is raised only for the duration of
                                                 // reselectROIs.
                                                 reselectROIs(measTable_);
                                                 selectingMeas_ = false;
                                                 measTable_.refresh();

                                                 passFailPanel_.updateROIs();
                                                 measTable_.invalidate();
                                                 measTable_.repaint();
                                                  
                                                 // If refreshing the status throws, the exception
                                                 // message is shown through the setup panel instead
                                                 // of escaping the button handler.
                                                 try {
                                                    passFailStatus_.refresh();
                                                 } catch (Exception ex) {
                                                    setupPanel_.displayErrorMessage(ex.getMessage());
                                                 } 
                                              }
                                        });
         trainScalePanel.add(trainButton_);


         resetScaleFactorButton_ = new JButton(Localizer.getString("Reset"));
         resetScaleFactorButton_.setToolTipText(Localizer.getString("MPPM_Setup_Reset_SF_Tooltip"));

         if (!ToolSetupSupport.useSystemFont())
            resetScaleFactorButton_.setFont(BaseSetupPanel.PLAIN_FONT);
         
         resetScaleFactorButton_.setMargin(new Insets(5, 5, 5, 5));
         if (!ToolSetupSupport.useSystemFont())
            setupPanel_.setSizes(resetScaleFactorButton_, new Dimension(53, 20));

         // Reset: sets the factor of the selected rows back to 1.0 and clears the train distance,
         // then runs the same write, rerun and refresh sequence as Train.
         resetScaleFactorButton_.addActionListener(new ActionListener()
                                                   {
                                                      public void actionPerformed(ActionEvent e)
                                                      {                                                         
                                                         double scaleFactor = 1.0;
                                                         scaleFactorText_.setText(setupPanel_.formatReal(scaleFactor));
                                                         // Zeroing trainDistance_ means a later Train also
                                                         // gives 1.0 until a new positive distance is
                                                         // entered.
                                                         setupPanel_.trainDistance_ = 0.0;
                                                         enterTrainDistanceText_.setText(setupPanel_.formatReal(setupPanel_.trainDistance_));
                                              
                                                         // save scale factor to selected measurements in measurement table
                                                         int [] selRows = measTable_.getSelectedRows();
                                                         for (int i = 0; i < selRows.length; i++) {
                                                            ((MeasurementTableModel)measTable_.getModel()).getMeasurement(selRows[i]).setScaleFactor(scaleFactor);
                                                         }                                                         

                                                         writeSFListToPort(((MeasurementTableModel)measTable_.getModel()).data_);
                                                         runTool();
                                                            
                                                         // reselect measurements in measurement table
                                                         selectingMeas_ = true;
                                                         reselectROIs(measTable_);
                                                         selectingMeas_ = false;
                                                         measTable_.refresh();

                                                         passFailPanel_.updateROIs();
                                                         measTable_.invalidate();
                                                         measTable_.repaint();
                                                          
                                                         try {
                                                            passFailStatus_.refresh();
                                                         } catch (Exception ex) {
                                                            setupPanel_.displayErrorMessage(ex.getMessage());
                                                         }                                                            
                                                      }
                                                   });

         trainScalePanel.add(resetScaleFactorButton_);
         
         return trainScalePanel;
      }

      /**
       * Builds the titled measurements area: a one-row table acting as a column header, stacked
       * above a scrolling MeasurementTable whose selection drives the tolerance fields and the
       * image ROIs.
       */
      private JPanel createMeasurementsPanel(Runnable1 tool)
      {
         Font borderFont = this.getFont();
         if (!ToolSetupSupport.useSystemFont())
            borderFont = BaseSetupPanel.BOLD_FONT;
         
         JPanel measTableOutterPanel = new JPanel();
         ((FlowLayout)measTableOutterPanel.getLayout()).setAlignment(FlowLayout.LEFT);
         CompoundBorder border = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED),
            Localizer.getString("MPPM_Setup_Measurements"),
            TitledBorder.LEFT,
            TitledBorder.TOP,
            borderFont, Color.BLACK),
            new EmptyBorder(-5,0,-5,-5));
         measTableOutterPanel.setBorder(border);
         
         // The top-aligned vertical flow with a vertical gap of 0 stacks the header panel directly
         // on top of the scroll panel.
         measTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
         measTableOutterPanel.add(measTablePanel_);
         ((VerticalFlowLayout)measTablePanel_.getLayout()).setVgap(0);
         // The custom font case adds a 5-pixel right inset; both cases shift the contents 5 pixels
         // left.
         if (!ToolSetupSupport.useSystemFont())
            measTablePanel_.setBorder(new EmptyBorder(0,-5,0,5));
         else
            measTablePanel_.setBorder(new EmptyBorder(0,-5,0,0));

         // panel to house the measurement header table
         JPanel outterTablePanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
         outterTablePanel.setBorder(new EmptyBorder(-5,-5,-5,0));

         measTableHeaderPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
         // The negative insets remove the flow layout's padding around the header table.
         measTableHeaderPanel_.setBorder(new EmptyBorder(-5,-5,-7,-5));
         
         if (!ToolSetupSupport.useSystemFont())
         {
            numHeader_.setFont(BaseSetupPanel.PLAIN_FONT); 
            sfHeader_.setFont(BaseSetupPanel.PLAIN_FONT);  
            minusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);                                               
            nominalHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
            plusHeader_.setFont(BaseSetupPanel.PLAIN_FONT);                                               
            actualHeader_.setFont(BaseSetupPanel.PLAIN_FONT);                                               
         }
                  
         numHeader_.setHorizontalAlignment(SwingConstants.CENTER);  
         sfHeader_.setHorizontalAlignment(SwingConstants.CENTER);
         minusHeader_.setHorizontalAlignment(SwingConstants.CENTER);                                 
         nominalHeader_.setHorizontalAlignment(SwingConstants.CENTER);
         plusHeader_.setHorizontalAlignment(SwingConstants.CENTER);                                 
         actualHeader_.setHorizontalAlignment(SwingConstants.CENTER);                                 
                  
         // A plain 1x6 JTable with its own header hidden and selection disabled, so it draws the
         // six labels as a static column header row.
         measHeaderTable_ = new JTable(1,6);
         measHeaderTable_.getTableHeader().setVisible(false);
         measHeaderTable_.setCellSelectionEnabled(false);
         measHeaderTable_.setGridColor(TABLE_GRID_COLOR);
         measHeaderTable_.setRowSelectionAllowed(false);
         measHeaderTable_.setBackground(TABLE_GRID_COLOR);
         measHeaderTable_.setDoubleBuffered(false);
         measHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
         measHeaderTable_.getModel().setValueAt(numHeader_,0,0);   
         measHeaderTable_.getModel().setValueAt(sfHeader_,0,1);
         measHeaderTable_.getModel().setValueAt(minusHeader_,0,2);
         measHeaderTable_.getModel().setValueAt(nominalHeader_,0,3);
         measHeaderTable_.getModel().setValueAt(plusHeader_,0,4);
         measHeaderTable_.getModel().setValueAt(actualHeader_,0,5);
         measHeaderTable_.setCellEditor(null);

         // Replaces the model with one where no cell is editable, so clicking a header cell never
         // starts an editor.
         measHeaderTable_.setModel(new DefaultTableModel(1,6) 
         {
            public boolean isCellEditable(int row, int column) {
               return false;
            }
         });
         // The super call is made, but its result is then replaced by the shared header JLabel for
         // the column. Columns 0 to 5 therefore show those labels whatever value the model holds.
         DefaultTableCellRenderer cellRenderer = new DefaultTableCellRenderer(){
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                           boolean hasFocus, int row, int column) {
               JComponent comp = (JComponent)super.getTableCellRendererComponent(
                         table, value, isSelected, hasFocus,
                         row, column);
               if (column == 0) {
                  comp = numHeader_;
               } else if (column == 1) {
                  comp = sfHeader_;
               } else if (column == 2) {
                  comp = minusHeader_;
               } else if (column == 3) {
                  comp = nominalHeader_;
               } else if (column == 4) {
                  comp = plusHeader_;
               } else if (column == 5) {
                  comp = actualHeader_;
               }
               return comp;
            }
         };
         // Sets the six column widths to 30, 60, 60, 60, 60 and 80 (350 in total) and stops the
         // user from resizing them.
         for (int i = 0; i < 6; i++){
            javax.swing.table.TableColumn column = measHeaderTable_.getColumnModel().getColumn(i);
            column.setCellRenderer(cellRenderer);
            column.setCellEditor(null);
            column.setResizable(false);
            column.setHeaderValue(null);               
            if (i == 0) {
               column.setPreferredWidth(30);
            } else if (i == 1) {
               column.setPreferredWidth(60);
            } else if (i == 2) {
               column.setPreferredWidth(60);
            } else if (i == 3) {
               column.setPreferredWidth(60);
            } else if (i == 4) {
               column.setPreferredWidth(60);
            } else if (i == 5) {
               column.setPreferredWidth(80);
            }
         }                  
               
         measTableHeaderPanel_.add(measHeaderTable_);    
         outterTablePanel.add(measTableHeaderPanel_);
         
         measTableScrollPanel_ = new JPanel (new BorderLayout());
      
         // The table starts with an empty Vector of pairs.
         Vector initPairs = new Vector();
         measTableModel_ = new MeasurementTableModel(initPairs);
         measTable_ = new MeasurementTable(measTableModel_);
         // Focus tracking only; the selection listener also sets the same flag.
         measTable_.addFocusListener(new FocusListener()
                                      {
                                          public void focusGained(FocusEvent e) {
                                             measTableHasFocus_ = true;
                                          }
                                          public void focusLost(FocusEvent e) {
                                             measTableHasFocus_ = false;
                                          }                                         
                                      });

         // Turns a settled table selection into tolerance-field contents and ROI selection states.
         measTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
         {
            public void valueChanged(ListSelectionEvent e)
            {
               measTableHasFocus_ = true;
               // Skips events raised while ROIs are being selected programmatically, and
               // intermediate events during a drag, so the work runs once per settled change.
               if (!selectingROIs_ && !e.getValueIsAdjusting()) {
                  
                  int[] selected = measTable_.getSelectedRows(); // Get indices of selected rows;
                  // An empty selection is replaced by row 0. That change fires this listener again
                  // synchronously, before the rest of this call runs.
                  if (selected.length == 0) { // call select on row 0 if no row is selected
                     measTable_.getSelectionModel().addSelectionInterval(0,0);
                  } 
                  // fill tolerance fields from the selected measurement
                  selected = measTable_.getSelectedRows();
                  // With several rows selected, the tolerance fields are blanked rather than
                  // showing one row's values.
                  if (selected.length > 1) {
                     tolerancePanel_.enterMinusText_.setText("");
                     tolerancePanel_.enterNominalText_.setText("");
                     tolerancePanel_.enterPlusText_.setText("");
                  } else if ( measTable_.getSelectedRow() >= 0) {
                     Measurement meas = ((MeasurementTableModel) measTable_.getModel()).getMeasurement(measTable_.getSelectedRow());
                     tolerancePanel_.enterMinusText_.setText(setupPanel_.formatReal(meas.minus_));
                     tolerancePanel_.enterNominalText_.setText(setupPanel_.formatReal(meas.nominal_));
                     tolerancePanel_.enterPlusText_.setText(setupPanel_.formatReal(meas.plus_));
                  }
               
                  // process select state thru to image panel ROIs
                  LineListROI lineListROI = (LineListROI) setupPanel_.imagePanel_.getBaseROI("Line Segment List");
                  if (lineListROI != null) {
                     // Both flags stay true until handleROISelection returns, which keeps
                     // ROI-driven selection from feeding back into this listener.
                     selectingROIs_ = true;
                     selectingMeas_ = true;
                     selectedMeasurements_.clear();
                     // ROI index i is matched to table row i. Example: with selected rows {1,3}
                     // and four ROIs, the states become false, true, false, true and
                     // selectedMeasurements_ becomes [1, 3].
                     BaseROI[] rois = lineListROI.getROIs(0);
                     for (int i = 0; i < rois.length; i++) {
                        boolean selectState = false;
                        for (int s = 0; s < selected.length; s++) {
                           if (i == selected[s]) {
                              selectState = true;
                              break;
                           }
                        }
                        rois[i].setSelected(selectState);
                        // add measurement to selected array of measurements
                        if (selectState) {
                           selectedMeasurements_.add(new Integer(i));
                        }
                     }
                     handleROISelection();
                     selectingROIs_ = false;
                     selectingMeas_ = false;
                  }
               }
            }
         });

         
         // Gives the model a reference to the table it belongs to.
         measTableModel_.setTable(measTable_);

         measTableScrollPane_ = new JScrollPane(measTable_);

         // A lowered bevel with an empty title around the scroll area, using the plain setup font.
         CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED),
            "",
            TitledBorder.LEFT,
            TitledBorder.TOP,
            BaseSetupPanel.PLAIN_FONT, Color.BLACK),
            new EmptyBorder(0,0,0,0));            
         
         measTableScrollPanel_.setBorder(scrollBorder);
         // The negative top inset pulls the table up against the header row above it.
         measTableScrollPane_.setBorder(new EmptyBorder(-5,0,0,0));
         measTableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
         measTableScrollPanel_.add(measTableScrollPane_, BorderLayout.CENTER);
         // Called after the scroll pane is built and added, so the sizing has both the table and
         // its scroll pane to work with.
         setTableSize();
         
         // Order matters here: the header row is added first, so it sits above the scrolling
         // table.
         measTablePanel_. add(outterTablePanel);
         measTablePanel_.add(measTableScrollPanel_);

         return measTableOutterPanel;         
      }
      
           
   }
  

}
