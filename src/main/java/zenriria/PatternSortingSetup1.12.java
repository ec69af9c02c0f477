/*
 * Builds the pass/fail filter panel of a pattern sorting tool setup. The panel is a titled grid of
 * enable check boxes, threshold fields and read-only labels for actual values. Each user edit
 * follows one path: the changed control is written with writeToDevice, dependent controls are
 * enabled or disabled, and then runTool and readToolOutputs are called. Any exception along that
 * path goes to setupPanel_.displayErrorMessage. The shared initializing_ flag makes every check
 * box handler do nothing while it is set. Several handlers use fields that are assigned later in
 * createPatternFilterPanel, so they work only once that method has built every control.
 */
package zenriria;
import common.FloatableListener;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

/**
 * SortingPassFailPanel is a non-static inner class, so each panel instance is bound to one
 * PatternSortingSetup1 and reaches that instance's members directly.
 */
public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener {

   /**
    * Every control field below stays null until createPatternFilterPanel runs, so the handlers and
    * any other reader of these fields need that method called first.
    */
   public class SortingPassFailPanel extends JPanel implements iToolSetupCard {
      
      /**
       * While true, every check box handler in this panel returns at once without writing or
       * rerunning; the numeric field handlers do not check it. The field starts false, and the
       * color check handler sets it only around its own programmatic deselect of
       * enableColorMatchFilter_.
       */
      boolean initializing_;
      
      /**
       * Each patchable filter toggle is paired in its handler with the threshold field it enables:
       * score with minScoreValue_, fraction with minMatchedFractionValue_, and confidence with
       * minMatchConfidenceValue_.
       */
      private PatchableCheckBox enableMinScore_;
      private PatchableCheckBox enableMinMatchedFraction_;
      private PatchableCheckBox enableMinMatchConfidence_;
      /**
       * This is a plain Swing box, not a patchable one, so its handler has no writeToDevice call
       * and goes through readIndMatchScoreStatus instead. It is created disabled.
       */
      private JCheckBox enableIndMatchScore_;
      private JLabel minScoreLabel_;
      private JLabel minMatchedFractionLabel_;
      private JLabel minMatchConfidenceLabel_;
      private JLabel indMatchScoreLabel1_;
      private JLabel indMatchScoreLabel2_;
      /**
       * Each threshold field reruns the tool only when its value differs before and after a write.
       */
      private PatchableRealTextField minScoreValue_;
      private PatchableRealTextField minMatchedFractionValue_;
      private PatchableRealTextField minMatchConfidenceValue_;
      private JTextField indMatchScoreValue_;
      /**
       * These value labels sit in column 3, right aligned and drawn in DISPLAY_VALUE_COLOR. This
       * method creates them with empty text and never sets it.
       */
      private JLabel minScoreActual_;
      private JLabel minMatchedFractionActual_;
      private JLabel minMatchConfidenceActual_;
      private JLabel indMatchScoreActual_;
      private JTextField selectedPatternLabel_;
      private JLabel matchedPointsActual_;
      /**
       * This integer threshold has no enable box of its own, so its grid row leaves column 0 empty
       * and the panel never disables it.
       */
      private PatchableIntegerTextField minMatchedPointsValue_;
      /**
       * The color controls form a chain: enableColorCheck_ gates enableColorMatchFilter_, and that
       * box in turn gates minColorMatchValue_.
       */
      private PatchableCheckBox enableColorCheck_;
      private PatchableCheckBox enableColorMatchFilter_;
      private JLabel minColorMatchLabel_;
      private JLabel colorMatchLabel_;
      private PatchableRealTextField minColorMatchValue_;
      private JLabel minColorMatchActual_;
      
      /**
       * Works in order: handlers, captions, fields, fonts and sizes, then grid placement. A second
       * call replaces every field with new components; handlers on an earlier panel read the
       * fields through this instance, so they would then act on the new controls.
       */
      private JPanel createPatternFilterPanel()
      // This panel adds the Pass/Fail criteria
      {
         // A left-aligned FlowLayout gives the grid its preferred size at the top left instead of
         // stretching it to the panel.
         JPanel pattFilterPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
         // The title uses the component's own font when the system font is in use, and the bold
         // setup font otherwise.
         Font borderFont = getFont();
         if (!ToolSetupSupport.useSystemFont()) {
            borderFont = BaseSetupPanel.BOLD_FONT;
         }
         // The inner EmptyBorder has negative insets, which pull the content 2 pixels closer on
         // the left and right and 5 pixels closer at the bottom, trimming the space the titled
         // border leaves.
         CompoundBorder border = BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
               BorderFactory.createEtchedBorder(),
               Localizer.getString( "Pattern_Sorting_Setup_Filters" ), TitledBorder.LEFT,
               TitledBorder.TOP, borderFont, Color.BLACK ), 
               new EmptyBorder(0, -2, -5, -2)); 
         pattFilterPanel.setBorder( border );
         
         // The compact layout is 218 by 235 pixels. The system-font layout needs 348 by 275
         // because its fields are 60 pixels wide instead of 25.
         if( !ToolSetupSupport.useSystemFont() )
            pattFilterPanel.setPreferredSize( new Dimension( 218, 235 ) );
         else
            pattFilterPanel.setPreferredSize( new Dimension( 348, 275 ) );
         
         // Grid columns hold, in order: 0 enable boxes, 1 captions, 2 minimum fields and 3 actual
         // values. Rows run from 0 (headers) to 9 (selected pattern), as placed at the end of this
         // method.
         JPanel gridPanel = new JPanel( new GridBagLayout() );
         pattFilterPanel.add( gridPanel );
         
         // check boxes
         JLabel enableLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Enable" ) );

         // setText("") clears the box's caption so only the tick box shows; the visible caption is
         // minScoreLabel_ in column 1 of the same row.
         enableMinScore_ = new PatchableCheckBox( toolInstance_, "Filter on Match Score" );
         enableMinScore_.setText( "" );
         enableMinScore_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Match_Tooltip"));
         // The new state is written before the field's enablement is derived. The field is enabled
         // only when the box is checked and the field is not patched: checked and unpatched gives
         // enabled, checked and patched gives disabled, and unchecked always gives disabled. The
         // rerun and output read then refresh the actual column.
         enableMinScore_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     enableMinScore_.writeToDevice();
                     minScoreValue_.setEnabled(enableMinScore_.isSelected() && !minScoreValue_.isPatched());
                     runTool();
                     readToolOutputs();
                  } catch (Exception ex) {
                     // A failure in the write, run or read skips the remaining steps, and only the
                     // exception message is shown.
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         enableMinMatchedFraction_ = new PatchableCheckBox( toolInstance_, "Filter on Match Fraction" );
         enableMinMatchedFraction_.setText( "" );
         enableMinMatchedFraction_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Match_Fraction_Tooltip"));
         // Follows the same order as the score toggle: write, set the enable state of
         // minMatchedFractionValue_, rerun, then read outputs.
         enableMinMatchedFraction_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     enableMinMatchedFraction_.writeToDevice();
                     minMatchedFractionValue_.setEnabled(enableMinMatchedFraction_.isSelected() && !minMatchedFractionValue_.isPatched());
                     runTool();
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         enableMinMatchConfidence_ = new PatchableCheckBox( toolInstance_, "Filter on Match Confidence" );
         enableMinMatchConfidence_.setText( "" );
         enableMinMatchConfidence_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Match_Confidence_Tooltip"));
         // Follows the same sequence for confidence. A patched minMatchConfidenceValue_ stays
         // disabled whatever the box state.
         enableMinMatchConfidence_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     enableMinMatchConfidence_.writeToDevice();
                     minMatchConfidenceValue_.setEnabled(enableMinMatchConfidence_.isSelected() && !minMatchConfidenceValue_.isPatched());
                     runTool();
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         enableIndMatchScore_ = new JCheckBox(); 
         enableIndMatchScore_.setText( "" );
         enableIndMatchScore_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Enable_Ind_Match_Tooltip"));
         // Nothing is written here. The field's enabled state follows the box, then
         // readIndMatchScoreStatus(true) runs. The tool is rerun only when the box is unchecked;
         // when it is checked, a rerun waits until writeIndMatchScoreStatus returns true in the
         // field's own handlers.
         enableIndMatchScore_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     indMatchScoreValue_.setEnabled(enableIndMatchScore_.isSelected());
                     readIndMatchScoreStatus(true);
                     if (!enableIndMatchScore_.isSelected()) {
                        runTool();
                        readToolOutputs();
                     }
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
      
         // Labels      
         minScoreLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Score_Percent" ) + ":" );
         // Most captions append a colon to a localized string. indMatchScoreLabel1_ has no colon
         // because it is a heading on row 5, above indMatchScoreLabel2_ on row 6, which reuses the
         // minimum score caption key.
         minMatchedFractionLabel_ = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Fraction_Percent") + ":" );
         minMatchConfidenceLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Confidence_Percent" ) + ":" );
         indMatchScoreLabel1_ = new JLabel( Localizer.getString( "Pattern_Sorting_Setup_Ind_Match_Score" ) );
         indMatchScoreLabel2_ = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent") + ":" );
         
         
         // edit fields
         minScoreValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Score" );
         minScoreValue_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Score_Percent_Tooltip") );
         minScoreValue_.setMatchPattern("##0");
         // The value read before writeToDevice is compared exactly with the value read after it,
         // and only a difference reruns the tool. For example, 70 then 80 reruns; 70 then 70 does
         // not.
         minScoreValue_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) { 
               try {
                  double prevValue = minScoreValue_.getValue();
                  minScoreValue_.writeToDevice();
                  if( prevValue != minScoreValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex )
               {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }
            }
         } );
         // Focus loss runs the same capture, write and compare steps as Enter, so leaving the
         // field also commits an edit. Whichever of the two fires second skips the rerun when it
         // finds the value unchanged.
         minScoreValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  double prevValue = minScoreValue_.getValue();
                  minScoreValue_.writeToDevice();
                  if( prevValue != minScoreValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex )
               {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
   
         // The fraction field repeats the capture, write and compare rule of the score field, in
         // both its Enter handler and its focus handler.
         minMatchedFractionValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Fraction" );
         minMatchedFractionValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Min_Match_Fraction_Percent_Tooltip" ) );
         minMatchedFractionValue_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               try {
                  double prevValue = minMatchedFractionValue_.getValue();
                  minMatchedFractionValue_.writeToDevice();
                  if( prevValue != minMatchedFractionValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex )
               {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }
            }
         } );
         minMatchedFractionValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
               double prevValue = minMatchedFractionValue_.getValue();
               minMatchedFractionValue_.writeToDevice();
               if( prevValue != minMatchedFractionValue_.getValue() )
               {
                  runTool();
                  readToolOutputs();
               }
           } catch ( Exception ex )
           {
              setupPanel_.displayErrorMessage( ex.getMessage() );
           }  
            }
         } );
         minMatchedFractionValue_.setMatchPattern("##0");
         
         // The confidence field uses the same ##0 pattern and the same changed-value rule for
         // rerunning the tool.
         minMatchConfidenceValue_ = new PatchableRealTextField( toolInstance_, "Minimum Match Confidence" );
         minMatchConfidenceValue_.setToolTipText( Localizer.getString("Pattern_Sorting_Setup_Min_Match_Confidence_Percent_Tooltip") );
         minMatchConfidenceValue_.setMatchPattern("##0");
         minMatchConfidenceValue_.addActionListener( new ActionListener() {
         
           public void actionPerformed( ActionEvent e ) {
              try {
                 double prevValue = minMatchConfidenceValue_.getValue();
                 minMatchConfidenceValue_.writeToDevice();
                 if( prevValue != minMatchConfidenceValue_.getValue() )
                 {
                    runTool();
                    readToolOutputs();
                 }
              } catch ( Exception ex ) {
                 setupPanel_.displayErrorMessage( ex.getMessage() );
              } 
            }
         } );
         minMatchConfidenceValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  double prevValue = minMatchConfidenceValue_.getValue();
                  minMatchConfidenceValue_.writeToDevice();
                  if( prevValue != minMatchConfidenceValue_.getValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
         
         // A plain JTextField is used here, so the write goes through writeIndMatchScoreStatus.
         // Its boolean result alone decides whether the tool reruns; there is no before-and-after
         // comparison.
         indMatchScoreValue_ = new JTextField();
         indMatchScoreValue_.setHorizontalAlignment( JTextField.RIGHT );
         indMatchScoreValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Setup_Ind_Match_Score_Tooltip" ) );
         indMatchScoreValue_.addActionListener( new ActionListener() {
         
         public void actionPerformed( ActionEvent e ) {
           try {
              if (writeIndMatchScoreStatus()) {
                 runTool();
                 readToolOutputs();
              }
           } catch( Exception ex ) {
              //Displays err message to user
              setupPanel_.displayErrorMessage( ex.getMessage() );
           }
         }
       } );
       // Focus loss repeats the Enter path, so the value is written whichever way the user leaves
       // the field.
       indMatchScoreValue_.addFocusListener( new FocusListener() {
         
         public void focusGained( FocusEvent e ) {
         }
      
         public void focusLost( FocusEvent e ) {
            try {
              if (writeIndMatchScoreStatus()) {
                 runTool();
                 readToolOutputs();
              }
            } catch( Exception ex ) {
              //Displays err message to user
              setupPanel_.displayErrorMessage( ex.getMessage() );
            }
         }
       } );
   
         
         //Labels
         JLabel modelLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Selected_Pattern") );
         JLabel actualLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Actual") ); 
         JLabel minLabel = new JLabel( Localizer.getString("Pattern_Sorting_Setup_Min") );
         
         minScoreActual_ = new JLabel( "" );
         minScoreActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         minScoreActual_.setForeground(BaseSetupPanel.DISPLAY_VALUE_COLOR);
         
         minMatchedFractionActual_ = new JLabel( "" );
         minMatchedFractionActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         minMatchedFractionActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         minMatchConfidenceActual_ = new JLabel( "" );
         minMatchConfidenceActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         minMatchConfidenceActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         indMatchScoreActual_ = new JLabel( "" );
         indMatchScoreActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         indMatchScoreActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         // Both individual-score controls start disabled. This method never re-enables the box,
         // and the field becomes enabled only through the box's handler.
         enableIndMatchScore_.setEnabled( false );
         indMatchScoreValue_.setEnabled( false );

         // This holder forms row 9: the selected-pattern caption and its value side by side. The
         // -5 EmptyBorder offsets the 5 pixel default gaps that FlowLayout adds around its
         // children.
         JPanel selectedPanel = new JPanel();
         ((FlowLayout)selectedPanel.getLayout()).setAlignment( FlowLayout.LEFT );
         selectedPanel.setBorder( new EmptyBorder( -5, -5, -5, -5) );
         // A non-editable, non-opaque, borderless JTextField looks like a label but, unlike a
         // JLabel, still lets the user select and copy its text.
         selectedPatternLabel_ = new JTextField( "" );
         selectedPatternLabel_.setEditable( false );
         selectedPatternLabel_.setOpaque( false );
         selectedPatternLabel_.setBorder( new EmptyBorder( 0, 0, 0, 0) );
         selectedPatternLabel_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         selectedPanel.add( modelLabel );
         selectedPanel.add( selectedPatternLabel_ );
         
         JLabel matchedPointsLabel = new JLabel( Localizer.getString( "Pattern_Sorting_Matched_Points" ) + ":");
         matchedPointsActual_ = new JLabel( "" );
         matchedPointsActual_.setHorizontalAlignment( SwingConstants.RIGHT );
         matchedPointsActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         // The integer counterpart of the threshold fields compares values with getIntegerValue
         // before and after the write. For example, 12 then 12 skips the rerun.
         minMatchedPointsValue_ = new PatchableIntegerTextField( toolInstance_, "Min Keypoints" );
         minMatchedPointsValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Matched_Points_Tooltip" ) );
         minMatchedPointsValue_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               try {
                  int prevValue = minMatchedPointsValue_.getIntegerValue();
                  minMatchedPointsValue_.writeToDevice();
                  if( prevValue != minMatchedPointsValue_.getIntegerValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }
            }
         } );
         minMatchedPointsValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  int prevValue = minMatchedPointsValue_.getIntegerValue();
                  minMatchedPointsValue_.writeToDevice();
                  if( prevValue != minMatchedPointsValue_.getIntegerValue() )
                  {
                     runTool();
                     readToolOutputs();
                  }
               } catch ( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
         
         // This is the master color toggle. Its caption is colorMatchLabel_ in column 1 of row 7,
         // beside it.
         enableColorCheck_ = new PatchableCheckBox( toolInstance_, "Enable Computation of Color Match Scores" );
         enableColorCheck_.setToolTipText( Localizer.getString( "Pattern_Sorting_Enable_Color_Check_TT" ) );
         colorMatchLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Enable_Color_Check" ) );

         // The order matters here: write, set the filter's enablement, clear the filter when the
         // master is off, then derive the value field's state from the filter's updated selection.
         // Example: filter checked, master unchecked — the filter is disabled and cleared, so
         // minColorMatchValue_ is disabled too. Moving the value-field step above the clear would
         // leave it enabled.
         enableColorCheck_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (!initializing_) {
                  try {
                     
                     enableColorCheck_.writeToDevice();
                     enableColorMatchFilter_.setEnabled(enableColorCheck_.isSelected() && !enableColorMatchFilter_.isPatched());
                     if (!enableColorCheck_.isSelected()) {
                        // initializing_ brackets the programmatic deselect so that, if the change
                        // reaches the filter's handler, that handler skips its write and rerun.
                        initializing_ = true;
                        enableColorMatchFilter_.setSelected(false);
                        initializing_ = false;
                     }
                     minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && !minColorMatchValue_.isPatched());
                     // Inputs are reread only when either color box is still selected, and outputs
                     // are read afterwards. With both boxes off, only the outputs refresh.
                     runTool();
                     
                     if (enableColorMatchFilter_.isSelected() || enableColorCheck_.isSelected() )
                        readToolInputs();
                     
                     readToolOutputs();
                     
                     
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
         
         minColorMatchLabel_ = new JLabel( Localizer.getString( "Pattern_Sorting_Color_Match_Score" ) + ":" );
         
         enableColorMatchFilter_ = new PatchableCheckBox( toolInstance_, "Filter on Color Match Score" );
         enableColorMatchFilter_.setText( "" );
         enableColorMatchFilter_.setToolTipText( Localizer.getString( "Pattern_Sorting_Color_Match_Score_TT"));
         // Write, enable the minimum field when the box is selected and the field unpatched,
         // rerun, reread inputs only while the box is selected, then read outputs.
         enableColorMatchFilter_.addActionListener( new ActionListener() {
         
            public void actionPerformed( ActionEvent e ) {
               if (! initializing_) {
                  try {
                     
                     enableColorMatchFilter_.writeToDevice();
                     minColorMatchValue_.setEnabled(enableColorMatchFilter_.isSelected() && !minColorMatchValue_.isPatched());
                     runTool();
                     
                     if (enableColorMatchFilter_.isSelected() )
                        readToolInputs();
                     
                     readToolOutputs();
                  } catch (Exception ex) {
                     setupPanel_.displayErrorMessage(ex.getMessage());
                  }   
               }
            }
         });
       
       // The minimum color score uses the ##0 pattern and the same changed-value rerun rule as the
       // other thresholds.
       minColorMatchValue_ = new PatchableRealTextField( toolInstance_, "Minimum Color Match Score" );
       minColorMatchValue_.setToolTipText( Localizer.getString( "Pattern_Sorting_Min_Color_Match_Score_TT" ) );
       minColorMatchValue_.setMatchPattern("##0");
       minColorMatchValue_.addActionListener( new ActionListener() {
       
           public void actionPerformed( ActionEvent e ) { 
              try {
                 double prevValue = minColorMatchValue_.getValue();
                 minColorMatchValue_.writeToDevice();
                 if( prevValue != minColorMatchValue_.getValue() )
                 {
                    runTool();
                    readToolOutputs();
                 }
              } catch ( Exception ex )
              {
                 setupPanel_.displayErrorMessage( ex.getMessage() );
              }
           }
       } );
         // Focus loss commits the color minimum in the same way, comparing values across the write
         // before any rerun.
         minColorMatchValue_.addFocusListener( new FocusListener() {
         
            public void focusGained( FocusEvent e ) {
            }
            
            public void focusLost( FocusEvent e ) {
               try {
                  double prevValue = minColorMatchValue_.getValue();
                  minColorMatchValue_.writeToDevice();
                  if( prevValue != minColorMatchValue_.getValue() ) {
                     runTool();
                     readToolOutputs();
                  }
               }
               catch( Exception ex ) {
                  setupPanel_.displayErrorMessage( ex.getMessage() );
               }  
            }
         } );
       
       minColorMatchActual_ = new JLabel( "" );
       minColorMatchActual_.setHorizontalAlignment( SwingConstants.RIGHT );
       minColorMatchActual_.setForeground( BaseSetupPanel.DISPLAY_VALUE_COLOR );
         
         // The compact mode gives every control the plain setup font and small fixed sizes: 25 by
         // 20 for inputs and 20 by 20 for actual values. selectedPatternLabel_ gets its 120 by 16
         // size only in this branch.
         if( !ToolSetupSupport.useSystemFont() ) {
            enableLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            enableMinScore_.setFont( BaseSetupPanel.PLAIN_FONT );
            enableMinMatchedFraction_.setFont(BaseSetupPanel.PLAIN_FONT );
            enableMinMatchConfidence_.setFont( BaseSetupPanel.PLAIN_FONT );
            enableIndMatchScore_.setFont( BaseSetupPanel.PLAIN_FONT );
            minScoreLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedFractionLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchConfidenceLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreLabel1_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreLabel2_.setFont( BaseSetupPanel.PLAIN_FONT );
            minScoreValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedFractionValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchConfidenceValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreValue_.setFont( BaseSetupPanel.PLAIN_FONT );
             
            minScoreValue_.setPreferredSize( new Dimension( 25, 20 ) );
            minMatchedFractionValue_.setPreferredSize( new Dimension( 25, 20 ) );
            minMatchConfidenceValue_.setPreferredSize( new Dimension( 25, 20 ) );
            indMatchScoreValue_.setPreferredSize( new Dimension( 25, 20 ) );
            
            modelLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            selectedPatternLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            actualLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            minLabel.setFont( BaseSetupPanel.PLAIN_FONT );

            
            minScoreActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedFractionActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchConfidenceActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            indMatchScoreActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            minScoreActual_.setPreferredSize( new Dimension( 20, 20 ) );
            minMatchedFractionActual_.setPreferredSize( new Dimension( 20, 20 ) );
            minMatchConfidenceActual_.setPreferredSize( new Dimension( 20, 20 ) );
            indMatchScoreActual_.setPreferredSize( new Dimension( 20, 20 ) );
            selectedPatternLabel_.setPreferredSize( new Dimension( 120, 16) );
            
            matchedPointsLabel.setFont( BaseSetupPanel.PLAIN_FONT );
            matchedPointsActual_.setFont( BaseSetupPanel.PLAIN_FONT );
            matchedPointsActual_.setPreferredSize( new Dimension( 20, 20 ) );
            minMatchedPointsValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minMatchedPointsValue_.setPreferredSize( new Dimension( 25, 20 ) );
            
            enableColorCheck_.setFont( BaseSetupPanel.PLAIN_FONT );
            enableColorMatchFilter_.setFont( BaseSetupPanel.PLAIN_FONT );
            colorMatchLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minColorMatchLabel_.setFont( BaseSetupPanel.PLAIN_FONT );
            minColorMatchValue_.setFont( BaseSetupPanel.PLAIN_FONT );
            minColorMatchActual_.setFont( BaseSetupPanel.PLAIN_FONT );
       
            minColorMatchValue_.setPreferredSize( new Dimension( 25,20 ) );
            minColorMatchActual_.setPreferredSize( new Dimension( 20,20 ) );         
         } else {
            minScoreValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minMatchedFractionValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minMatchConfidenceValue_.setPreferredSize( new Dimension( 60, 22 ) );
            indMatchScoreValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minScoreActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minMatchedFractionActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minMatchConfidenceActual_.setPreferredSize( new Dimension( 60, 20 ) );
            indMatchScoreActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minMatchedPointsValue_.setPreferredSize( new Dimension( 60, 22 ) );
            matchedPointsActual_.setPreferredSize( new Dimension( 60, 20 ) );
            minColorMatchValue_.setPreferredSize( new Dimension( 60, 22 ) );
            minColorMatchActual_.setPreferredSize( new Dimension( 60, 20 ) );
         }
         
         // add all components to the grid
         gridPanel.add( enableLabel, new GridBagConstraints( 0, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 3, 5 ), 0, 0 ) );
         gridPanel.add( actualLabel, new GridBagConstraints( 3, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 10, 3, 5 ), 0, 0 ) );
         gridPanel.add( minLabel, new GridBagConstraints( 2, 0, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 13, 3, 5 ), 0, 0 ) );
            
         // Rows 2 to 4 put the score, fraction and confidence toggles in column 0, level with
         // their captions and fields.
         gridPanel.add( enableMinScore_, new GridBagConstraints( 0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         gridPanel.add( enableMinMatchedFraction_, new GridBagConstraints( 0, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         gridPanel.add( enableMinMatchConfidence_, new GridBagConstraints( 0, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         // The -10 top inset on row 6 pulls the individual-score row up under its row 5 heading.
         // The same -10 is used in columns 0, 2 and 3 of that row so they stay aligned.
         gridPanel.add( enableIndMatchScore_, new GridBagConstraints( 0, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( -10, 0, 0, 0 ), 0, 0 ) );
         // A top inset of 10 on row 7 in columns 0 and 1 separates the color section from the rows
         // above.
         gridPanel.add( enableColorCheck_, new GridBagConstraints( 0, 7, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0 ), 0, 0 ) );
         gridPanel.add( enableColorMatchFilter_, new GridBagConstraints( 0, 8, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
         
         // Captions are anchored west so their left edges line up in column 1.
         gridPanel.add( matchedPointsLabel, new GridBagConstraints( 1, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( minScoreLabel_, new GridBagConstraints( 1, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( minMatchedFractionLabel_, new GridBagConstraints( 1, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( minMatchConfidenceLabel_, new GridBagConstraints( 1, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( indMatchScoreLabel1_, new GridBagConstraints( 1, 5, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( indMatchScoreLabel2_, new GridBagConstraints( 1, 6, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         gridPanel.add( colorMatchLabel_, new GridBagConstraints( 1, 7, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 10, 0, 0, 0), 0 ,0) );
         gridPanel.add( minColorMatchLabel_, new GridBagConstraints( 1, 8, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 0, 0, 0), 0 ,0) );
         
         // The minimum fields use a left inset of 13, matching the Min header. Rows 2 to 4 and row
         // 8 add a 3 pixel top inset; rows 1 and 6 do not.
         gridPanel.add( minMatchedPointsValue_, new GridBagConstraints( 2, 1, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 0, 13, 0, 0), 0 ,0 ) );
         gridPanel.add( minScoreValue_, new GridBagConstraints( 2, 2, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0) );
         gridPanel.add( minMatchedFractionValue_, new GridBagConstraints( 2, 3, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0) );
         gridPanel.add( minMatchConfidenceValue_, new GridBagConstraints( 2, 4, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0 ) );
         gridPanel.add( indMatchScoreValue_, new GridBagConstraints( 2, 6, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( -10, 13, 0, 0), 0 ,0 ) );
         gridPanel.add( minColorMatchValue_, new GridBagConstraints( 2, 8, 1, 1, 0.0, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 3, 13, 0, 0), 0 ,0 ) );
            
         // Actual values are centered in column 3 with a 5 pixel left inset.
         gridPanel.add( matchedPointsActual_, new GridBagConstraints( 3, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minScoreActual_, new GridBagConstraints( 3, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minMatchedFractionActual_, new GridBagConstraints( 3, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minMatchConfidenceActual_, new GridBagConstraints( 3, 4, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( indMatchScoreActual_, new GridBagConstraints( 3, 6, 1, 1, 0.0, 0.0,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( -10, 5, 0, 0 ), 0, 0 ) );
         gridPanel.add( minColorMatchActual_, new GridBagConstraints( 3, 8, 1, 1, 0.0, 0.0,
             GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
         
         // Row 9 spans all four columns with gridwidth 4 and is anchored west, so the long pattern
         // name is not squeezed into one column.
         gridPanel.add( selectedPanel, new GridBagConstraints( 0, 9, 4, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 7, 0, 0, 5 ), 0, 0 ) );
              
         // Only the outer titled panel is returned; gridPanel is reached through it.
         return pattFilterPanel;
      }
      
   }
   
}
