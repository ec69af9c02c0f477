package zenriria;

import common.ConsoleUtils;
import common.DisplayModalMessage;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextField;
import roieditor.NotificationListener;

import vdcomm.Camera;
import vdcomm.WTInteger;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

public class CameraSetup extends BaseToolSetup {
    
    ConsoleUtils   consoleUtils_ = ConsoleUtils.getInstance();
    
    Camera  camera_;

    private boolean errorDisplayed_ = false;
    
    private NumberFormat numberFormatter_;

    private JComboBox  illuminatorModeCB_;
    private JSlider    shutterSliderIll_;

    private int                 numberOfChains_;
    

    public class OptionsSetupPanel extends JPanel implements iToolSetupCard, NotificationListener
    {
        boolean initializing_;

        // Illuminator Console Tab Fields
        private JTextField    shutterOpenTimeTextIll_;
        private JLabel        modelNameIll_;
        private JLabel        numChainsIll_;
        private JRadioButton  peripheralIllRB_;
        private JRadioButton  centralIllRB_;
        private JCheckBox     leftLedCB_;
        private JCheckBox        rightLedCB_;
        private JCheckBox        topLedCB_;
        private JCheckBox        bottomLedCB_;
        private JPanel        ledPeripheralPanel_;
        private JPanel        ledCentralPanel_;
        private JCheckBox     topLeftLedCB_;
        private JCheckBox        topRightLedCB_;
        private JCheckBox        bottomLeftLedCB_;
        private JCheckBox        bottomRightLedCB_;
        private JPanel        lightingPanel_;
        
        //Illuminator Console Tab Routines
        private void getIlluminatorMode()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                WTInteger mode = camera_.getInternalIlluminatorMode(eth);
                if (eth.value == ErrorType.kOk)  {
                    int m = mode.getVal();
                    illuminatorModeCB_.setSelectedIndex(m);
                    // Strobes are fetched before the control state is applied, so the state
                    // handling sees current strobe values.
                    fetchStrobes();
                    handleIlluminatorModeState();
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Lighting_Mode_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }
        
        /**
         * Applies the combo box index directly as the camera's illuminator mode, so the combo
         * items must stay in the same order as the camera's mode numbers.
         */
        private void  setIlluminatorMode()  {
            if (!initializing_ && camera_ != null)  {
                int mode = illuminatorModeCB_.getSelectedIndex();
                ErrorType eh = camera_.setInternalIlluminatorMode(mode);
                if (eh.value() == 0)  {
                    handleIlluminatorModeState();
                    // initializing_ is raised while the dependent values are reread after a mode
                    // change. This stops the listeners fired by those updates from sending the
                    // values straight back to the camera. The saved value is restored afterwards
                    // rather than cleared, in case the caller was already initializing.
                    boolean old_initializing = initializing_;
                    initializing_ = true;

                    // The shutter, frame rate, triangulation and strobe settings are all
                    // refetched, because changing the illuminator mode can alter them on the
                    // camera side.
                    fetchShutterForAll();
                    fetchFramesPerSecond();
                    fetchTriangSensorData();
                    fetchStrobes();
                    initializing_ = old_initializing;
                }
                else  {
                    //Display error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Lighting_Mode_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }
        
        /**
         * Index 0 of the mode combo disables every illuminator control. Any other index enables
         * the shutter controls, and the chain and LED controls only when more than one chain is
         * reported. With 0 or 1 chains, the chain selection and LED checkboxes stay greyed out.
         */
        private void  handleIlluminatorModeState()  {
            if (illuminatorModeCB_.getSelectedIndex() == 0) {
                // disable gadgets
                shutterSliderIll_.setEnabled(false);
                shutterOpenTimeTextIll_.setEnabled(false);
                peripheralIllRB_.setEnabled(false);
                centralIllRB_.setEnabled(false);
                leftLedCB_.setEnabled(false);
                rightLedCB_.setEnabled(false);
                topLedCB_.setEnabled(false);
                bottomLedCB_.setEnabled(false);
                topLeftLedCB_.setEnabled(false);
                topRightLedCB_.setEnabled(false);
                bottomLeftLedCB_.setEnabled(false);
                bottomRightLedCB_.setEnabled(false);
            }
            else  {
                // enable gadgets
                boolean available = (numberOfChains_ > 1) ? true: false;
                shutterSliderIll_.setEnabled(true);
                shutterOpenTimeTextIll_.setEnabled(true);
                peripheralIllRB_.setEnabled(available);
                centralIllRB_.setEnabled(available);
                leftLedCB_.setEnabled(available);
                rightLedCB_.setEnabled(available);
                topLedCB_.setEnabled(available);
                bottomLedCB_.setEnabled(available);
                topLeftLedCB_.setEnabled(available);
                topRightLedCB_.setEnabled(available);
                bottomLeftLedCB_.setEnabled(available);
                bottomRightLedCB_.setEnabled(available);
            }
            // Called in every branch, so the shutter slider's dependent state follows the enable
            // state just set.
            handleShutterSliderIll();
        }

        private void  getIlluminatorInfo()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                String info = camera_.getInternalIlluminatorInfo(eth);
                if (eth.value == ErrorType.kOk)  {
                    modelNameIll_.setText(info);
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Info_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        private void  getIlluminatorNumChains()  {
            if (camera_ != null)  {
                ErrorTypeHolder eh = new ErrorTypeHolder();
                WTInteger WTnum = camera_.getNumberOfChains(eh);
                // numberOfChains_ is reset to 0 before the query. If the query fails, a previous
                // count does not survive, and handleIlluminatorModeState treats the chain controls
                // as unavailable the next time it runs.
                numberOfChains_ = 0;
                if (eh.value == ErrorType.kOk)  {
                    numberOfChains_ = WTnum.getVal();
                    numChainsIll_.setText(new Integer(numberOfChains_).toString());
                    // The mode state is reapplied because the enable rule for chain controls
                    // depends on the chain count just read.
                    handleIlluminatorModeState();
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Num_Chains_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }
        
        /**
         * The camera reports 0 for peripheral and any other value for central, which matches the
         * 0/1 encoding used when setting. Unlike the setter, this method does not validate or
         * repaint the panel itself.
         */
        private void  getIlluminatorInternalLightingChainsEnabled()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                WTInteger chains = camera_.getChainsEnable(eth);
                if (eth.value == ErrorType.kOk)  {
                    int mode = chains.getVal();
                    if (mode == 0)  {
                        peripheralIllRB_.setSelected(true);
                        // remove panel for central illumination, add one for peripheral illumination.
                        lightingPanel_.remove(ledCentralPanel_);
                        lightingPanel_.add(ledPeripheralPanel_);
                    }
                    else  {
                        centralIllRB_.setSelected(true);
                        // remove panel for peripheral illumination, add one for central illumination.
                        lightingPanel_.remove(ledPeripheralPanel_);
                        lightingPanel_.add(ledCentralPanel_);
                    }
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Lighting_Chains_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        /**
         * Sends the peripheral or central choice to the camera. On success it swaps the visible
         * LED panel and then rereads all four chain states, because the camera may report
         * different chain enables after the mode change.
         */
        private void  setIlluminatorInternalLightingChainsEnabled()  {
            if (!initializing_ && camera_ != null)  {
                int mode = 0; // 0 selects peripheral, 1 central
                if (centralIllRB_.isSelected()) mode = 1;
                
                ErrorType eh = camera_.setChainsEnable(mode);
                if (eh.value() == 0)  {
                    if (centralIllRB_.isSelected())  {
                        // remove peripheral, add central
                        lightingPanel_.remove(ledPeripheralPanel_);
                        lightingPanel_.add(ledCentralPanel_);
                    } else   {
                        // remove central, add peripheral
                        lightingPanel_.remove(ledCentralPanel_);
                        lightingPanel_.add(ledPeripheralPanel_);
                    }
                   
                    // The four gets run after the panel swap and before validate. Both checkbox
                    // sets are refreshed, so whichever panel is now showing matches the camera.
                    getIlluminatorFirstLEDChainEnabled();
                    getIlluminatorSecondLEDChainEnabled();
                    getIlluminatorThirdLEDChainEnabled();
                    getIlluminatorFourthLEDChainEnabled();
                    
                    // A Swing container needs validate after a child is added or removed, or it
                    // keeps the old layout. The repaint then draws the swapped panel.
                    lightingPanel_.validate();
                    lightingPanel_.repaint();
                }
                else  {
                    //Display error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Lighting_Chains_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }
       
        /**
         * Reads chain one from the camera and writes it to both checkboxes that stand for it, left
         * and top left. This keeps the peripheral and central panels in step, so switching panels
         * later shows the right state.
         */
        private void  getIlluminatorFirstLEDChainEnabled()  {
            if (camera_ != null)  {
                ErrorTypeHolder eth = new ErrorTypeHolder();
                boolean led = camera_.getFirstLedChainEnable(eth);
                if (eth.value == ErrorType.kOk)  {
                    leftLedCB_.setSelected(led);
                    topLeftLedCB_.setSelected(led);
                }
                else  {
                    // Error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_First_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }

        private void  setIlluminatorFirstLEDChainEnabled()  {
            // Each LED chain set call acts on one of two checkbox pairs. In peripheral mode it
            // reads the side checkbox (left here), and in central mode it reads the corner
            // checkbox mapped to the same chain (top left here). The checkbox in the hidden panel
            // is ignored.
            if (!initializing_ && camera_ != null)  {
                boolean selected = false;
                //use left or top left depending on if peripheral or central mode enabled
                if (peripheralIllRB_.isSelected()) {
                    selected = leftLedCB_.isSelected();
                }
                else  {
                    selected = topLeftLedCB_.isSelected();
                }
                ErrorType eh = camera_.setFirstLedChainEnable(selected);
                if (eh.value() != 0)  {
                    //Display error message
                    errorDisplayed_ = true;
                    DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_First_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                    message.addActionListener(new ActionListener()  {
                        public void actionPerformed(ActionEvent e)
                        {
                            errorDisplayed_ = false;
                        }
                    });
                    message.start();
                }
            }
        }
      
         /**
          * Chain two is shown by the right checkbox in peripheral mode and by the bottom right
          * checkbox in central mode. Both are updated together.
          */
         private void  getIlluminatorSecondLEDChainEnabled()  {
            if (camera_ != null)  {
                 ErrorTypeHolder eth = new ErrorTypeHolder();
                 boolean led = camera_.getSecondLedChainEnable(eth);
                 if (eth.value == ErrorType.kOk)  {
                     rightLedCB_.setSelected(led);
                     bottomRightLedCB_.setSelected(led);
                 }
                 else  {
                     // Error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Second_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
            }
        }
      
         private void  setIlluminatorSecondLEDChainEnabled()  {
             if (!initializing_ && camera_ != null)  {
                 boolean selected = false;
                 if (peripheralIllRB_.isSelected()) {
                     //use right or bottom right depending on if peripheral or central mode enabled
                     selected = rightLedCB_.isSelected();
                 }
                 else  {
                     selected = bottomRightLedCB_.isSelected();
                 }
                 ErrorType eh = camera_.setSecondLedChainEnable(selected);
                 if (eh.value() != 0)  {
                     //Display error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Second_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
        }
        
         /**
          * Chain three is shown by top in peripheral mode and by top right in central mode. Both
          * checkboxes are updated from the single camera value.
          */
         private void  getIlluminatorThirdLEDChainEnabled()  {
             if (camera_ != null)  {
                 ErrorTypeHolder eth = new ErrorTypeHolder();
                 boolean led = camera_.getThirdLedChainEnable(eth);
                 if (eth.value == ErrorType.kOk)  {
                     topLedCB_.setSelected(led);
                     topRightLedCB_.setSelected(led);
                 }
                 else  {
                     // Error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Third_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }
      
         private void  setIlluminatorThirdLEDChainEnabled()  {
             // Skipped while initializing_ is set, so that selection changes made while loading
             // camera values do not write back to the camera.
             if (!initializing_ && camera_ != null)  {
                 boolean selected = false;
                 if (peripheralIllRB_.isSelected()) {
                     selected = topLedCB_.isSelected();
                 }
                 else  {
                     selected = topRightLedCB_.isSelected();
                 }
                 ErrorType eh = camera_.setThirdLedChainEnable(selected);
                 if (eh.value() != 0)  {
                     //Display error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Third_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }
         
         /**
          * Chain four is shown by bottom in peripheral mode and by bottom left in central mode.
          * Both are updated together.
          */
         private void  getIlluminatorFourthLEDChainEnabled()  {
             if (camera_ != null)  {
                 ErrorTypeHolder eth = new ErrorTypeHolder();
                 boolean led = camera_.getFourthLedChainEnable(eth);
                 if (eth.value == ErrorType.kOk)  {
                     bottomLedCB_.setSelected(led);
                     bottomLeftLedCB_.setSelected(led);
                 }
                 else  {
                     // Error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Fourth_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }
      
         private void  setIlluminatorFourthLEDChainEnabled()  {
             if (!initializing_ && camera_ != null)  {
                 boolean selected = false;
                 if (peripheralIllRB_.isSelected()) {
                     selected = bottomLedCB_.isSelected();
                 }
                 else  {
                     selected = bottomLeftLedCB_.isSelected();
                 }
                 ErrorType eh = camera_.setFourthLedChainEnable(selected);
                 if (eh.value() != 0)  {
                     //Display error message
                     errorDisplayed_ = true;
                     DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Illuminator_Set_Fourth_LED_Enabled_Error_Message"), Localizer.getString("Error_Title"));
                     message.addActionListener(new ActionListener()  {
                         public void actionPerformed(ActionEvent e)
                         {
                             errorDisplayed_ = false;
                         }
                     });
                     message.start();
                 }
             }
         }
         
    // 3D Tab fields
        private JComboBox        stereoWindowSize_;
        private JButton          recomputeButton_;
        
        private boolean          converting_;
        private boolean          parameterChanged3D_; 
       
        /**
         * Shared handler for the two stereo matching sliders: type 0 sets the minimum correlation
         * score and type 1 the minimum contrast. The text field is updated on every move, but the
         * camera is written only once the drag ends, when getValueIsAdjusting is false.
         */
        private void handle3DStereoMatchingSlider(int type,JSlider slider, JTextField entryField, int value)
        {
            String amountOut = numberFormatter_.format( slider.getValue());
            entryField.setText(amountOut);
            if (!slider.getValueIsAdjusting())
            {
                if (!initializing_)
                {
                     String errMessage = "";
                     // err stays null for any type other than 0 or 1. That case falls into the
                     // error branch and shows an empty message.
                     ErrorType err = null;
                     switch(type)
                     {
                     case 0: // CORRSCORE
                        errMessage = Localizer.getString("Camera_Setup_3D_Accuracy_Error");
                        err = camera_.setStereoMinCorrScore(slider.getValue());
                        break;
                     case 1: //CONFIDENCE
                          errMessage = Localizer.getString("Camera_Setup_3D_Confidence_Error");
                        err = camera_.setStereoMinContrast(slider.getValue());
                        break; 
                     }

                    if (err != null && err == ErrorType.kOk) 
                    {
                        // value is a by-value parameter, so this assignment has no effect outside
                        // the method.
                        value = slider.getValue();
                        // A successful change marks the 3D data as stale and enables the recompute
                        // button. The flag is only ever set here, never cleared.
                        parameterChanged3D_ = true;
                        recomputeButton_.setEnabled(parameterChanged3D_);
                    }
                    else  {
                        // Communication failures show no dialog here; other failures show a modal
                        // error.
                        if (err != ErrorType.kCommFailure) {
                            Object[] options = {Localizer.getString("OK")};
                            JOptionPane pane = new JOptionPane(errMessage, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION, null, options, options[0]);
                            JDialog dialog = pane.createDialog(this, Localizer.getString("Error_Title"));
                            dialog.setVisible(true);
                        }
                        if (isFocusOwner()) {
                            entryField.requestFocus();
                        }
                    }
                }
            }
        }
       
        /**
         * Validates the typed text as an integer within the slider's range before moving the
         * slider. Setting the slider then fires its change handling, which sends the value to the
         * camera.
         */
        private void handle3DStereoMatchingText(JSlider slider, JTextField entryField)
        {
            Number val = consoleUtils_.formatTextToInteger( Localizer.getString("Camera_Setup_Title"),  entryField, new Integer(slider.getValue()));
            if (val != null)
            {
                // converting_ suppresses text-to-slider updates while it is set, so programmatic
                // text changes do not feed back into the slider.
                if (!converting_)
                {
                    if (consoleUtils_.isIntegerTextInRange(Localizer.getString("Camera_Setup_Title"),  val,  entryField, slider.getValue(), slider.getMinimum(), slider.getMaximum()))
                        slider.setValue(val.intValue());
                }
            }
        }
      
        /**
         * The combo box index is sent directly as the correlation window size code, so the item
         * order must match the camera's encoding.
         */
        private void handle3DStereoMatchingCorrelation()
        {
            int index = stereoWindowSize_.getSelectedIndex();
            ErrorType err = camera_.setStereoCorrWindowsSize(index);
            // A communication failure is treated like success here. It shows no message and still
            // marks the 3D parameters as changed.
            if (err != ErrorType.kOk && err != ErrorType.kCommFailure)
            {               
                 DisplayModalMessage message = new DisplayModalMessage(Localizer.getString("Camera_Setup_3D_Correlation_Size_Error"), Localizer.getString("Error_Title"));
                 message.start();
            }
            else
            {
                parameterChanged3D_ = true;
                recomputeButton_.setEnabled(parameterChanged3D_);
            }
        }  
    } // end class OptionsSetupPanel

}
