package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.FloatableListener;
import common.PatternSortEvent;
import framework.PropertyReference;
import java.awt.TextArea;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import vdcomm.ErrorChecker;
import vdcomm.FileManager;
import vdcomm.Tool;
import vdcomm.WTPatternSortModel;
import vdcomm.WTPatternSortModelLibrary;
import vdcomm.WTReal;
import vdcomm.WTRect;
import vdcomm.WTShape;
import vdcomm.WTShapeList;

import vdi.PatternSortingTool1;
import vdi.Port1;
import vdi.VTBoolean;
import vdi.VTInteger;
import vdi.VTPatternSortModel;
import vdi.VisionDevice1;

import vdm.ErrorType;

public class PatternSortingSetup1 extends BaseToolSetup implements FloatableListener
{

  private SortingTrainPanel trainPanel_;
  private SortingDatabasePanel databasePanel_;
  private SortingPassFailPanel passFailPanel_;
  private FileManager fileManager_;

  protected boolean trainComplete_;
  private boolean upgrading_;

  /**
   * Polls the device once a second for training progress until it reaches 100 or a read fails,
   * then closes the wait display and reports any error status.
   */
  private class TrainDatabase extends Thread
  {
    int  progress_ = 0;
    JProgressBar progressBar_;
    Tool actualTool_;
    VisionDevice1 visionDevice_;
    boolean upgradeTrain_;

    public TrainDatabase(JProgressBar progressBar)
    {
      progressBar_ = progressBar;
      progressBar_.setValue(0);
      actualTool_ = toolInstance_.getVdcommActualTool();
      visionDevice_ = toolInstance_.getVisionDevice();
      upgradeTrain_ = upgrading_;
    }

    public int getProgress()
    {
      try
      {
        if(progress_ >= 100)
        {
          // Sets the shared flag of the outer class, which run also resets and loops on.
          trainComplete_ = true;
        }
        if (trainComplete_ == false)
        {
          sleep(1000);
          WTReal wtReal = (WTReal)visionDevice_.getBaseData(actualTool_, "Progress Percentage", vdm.DataType.kReal);
          progress_ = (int)wtReal.getVal();

          // The Swing bar is updated on the event thread; the thread that polls only reads the
          // device.
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              progressBar_.setValue(progress_);
            }
          });
        }
      }
      catch (Exception e)
      {
        // Any failure to read progress ends polling; run then treats training as finished and goes
        // on to report the error status.
        trainComplete_ = true;
      }
      finally
      {
        // Checked again in finally so a reading of 100 ends the polling loop in run even when the
        // read above threw part way.
        if(progress_ >= 100)
        {
          trainComplete_ = true;
        }
      }
      return progress_;
    }

    public void run()
    {
      try
      {
        trainComplete_ = false;
        while (trainComplete_ == false)
        {
          getProgress();
        }
      }
      catch (Exception e)
      {
        trainComplete_ = true;
      }
      finally
      {
        // The wait display that is closed depends on the mode captured when this thread was built,
        // not on the current value of upgrading_.
        if(upgradeTrain_)
        {
          ((PatternSortingSetupPanel)setupPanel_).showUpgradeWaitDisplay(false, "");
        }
        else
        {
          ((PatternSortingSetupPanel)setupPanel_).showTrainWaitDisplay(false, "");
        }

        trainPanel_.retrainCompleted();

        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            try
            {
              PropertyReference propRef = toolInstance_.getProperty("Error Status");
              if(propRef != null)
              {
                Port1 port = (Port1) propRef.getProperty();
                VTInteger vtStatus = (vdi.VTInteger) port.getValue();
                int status = vtStatus.getAsInt();

                // Status 26 gets the localized database load message; 0 and 6 show nothing, and
                // any other value shows the status text itself.
                if ((status == 26))
                {
                  setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Database_Load_Error"));
                }
                else if((status != 0)&&(status != 6))
                {
                  setupPanel_.displayErrorMessage(vtStatus.get());
                }
              }
            }
            catch (Exception e)
            {
              setupPanel_.displayErrorMessage(e.toString());
            }
          }
        });
      }
    }
  }

  public class ViewerDialog extends JDialog
  {
    JPanel borrowedPanel_;

    public ViewerDialog(JFrame frame)
    {
      super(frame, true);

      setResizable(true);

      getContentPane().setLayout(new VerticalFlowLayout());
      ((VerticalFlowLayout)getContentPane().getLayout()).setAlignment(0);
      JPanel outerPanel = new JPanel(new VerticalFlowLayout());
      outerPanel.setBorder(new EmptyBorder(8, 8, 8, 8));
      getContentPane().add(outerPanel);

      // The dialog shows the database panel's own component, which leaves the database panel while
      // the dialog is open; closing puts it back.
      borrowedPanel_ = databasePanel_.databasePanel_;

      databasePanel_.patternDatabaseViewer_.setPreferredSize(new java.awt.Dimension(390, 255));
      outerPanel.add(borrowedPanel_);

      addComponentListener(new ComponentAdapter()
      {
        public void componentResized(ComponentEvent e)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              // Deferred so the content pane height is read after the resize is laid out; 160
              // leaves room for the other controls under the viewer.
              int newheight = getContentPane().getHeight();

              databasePanel_.patternDatabaseViewer_.setPreferredSize(new java.awt.Dimension(390, newheight - 160));
            }
          });
        }
      });

      pack();
    }

    protected void processWindowEvent(WindowEvent event)
    {
      switch (event.getID())
      {
        case WindowEvent.WINDOW_CLOSING:
          // Restores the viewer's normal height and returns the borrowed panel before disposing,
          // since a component can sit in only one container.
          databasePanel_.patternDatabaseViewer_.setPreferredSize(new java.awt.Dimension(390, 155));
          databasePanel_.add(borrowedPanel_);
          dispose();
          break;
      }
    }
  }

  /**
   * Polls load progress the same way as training, then checks the load status, runs the tool when
   * the load is valid and refreshes the panels.
   */
  private class LoadingDatabase extends Thread
  {
    int  progress_ = 0;
    JProgressBar progressBar_;
    boolean loadComplete_;
    Tool actualTool_;
    VisionDevice1 visionDevice_;
    boolean validLoad_;

    public LoadingDatabase(JProgressBar progressBar)
    {
      progressBar_ = progressBar;
      progressBar_.setValue(0);
      actualTool_ = toolInstance_.getVdcommActualTool();
      visionDevice_ = toolInstance_.getVisionDevice();
    }

    public void getProgress()
    {
      try
      {
        if(progress_ >= 100)
        {
          loadComplete_ = true;
        }
        if (loadComplete_ == false)
        {
          sleep(1000);
          WTReal wtReal = (WTReal)visionDevice_.getBaseData(actualTool_, "Progress Percentage", vdm.DataType.kReal);
          progress_ = (int)wtReal.getVal();

          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              progressBar_.setValue(progress_);
              }
          });
          }
      }
      catch (Exception e)
      {
        loadComplete_ = true;
      }
    }

    public void run()
    {
      try
      {
        loadComplete_ = false;
        while (loadComplete_ == false)
        {
          getProgress();
        }
      }
      catch (Exception e)
      {
        loadComplete_ = true;
      }
      finally
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            // Runs on the event thread because it changes Swing components and reads the device's
            // results after the load.
            trainPanel_.mySetupPanel_.showLoadWaitDisplay(false);

            try
            {
              validLoad_ = true;

              Tool actualTool = toolInstance_.getVdcommActualTool();
              VisionDevice1 visionDevice = toolInstance_.getVisionDevice();
              vdcomm.WTInteger wtStatus = (vdcomm.WTInteger)visionDevice.getBaseData(actualTool, "Error Status", vdm.DataType.kInteger);
              int status = wtStatus.getVal();
              // Status 24 hands over to the upgrade path; status 26 marks the load invalid, so
              // runTool is skipped below while the viewer and inputs are still refreshed.
              if (status == 24)
              {
                ((PatternSortingSetupPanel)setupPanel_).handleDatabaseUpgrade();
              }
              else if(status == 26)
              {
                validLoad_ = false;
                setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Database_Load_Error"));
              }
            }
            catch (Exception e)
            {
            }

            // The tool is run and the panels refreshed only when both panels exist; otherwise only
            // the wait display is closed.
            if ((trainPanel_ != null)&&(passFailPanel_ != null))
            {
              try
              {
                if (validLoad_)
                {
                  runTool();
                }
              }
              catch (Exception e)
              {
                loadComplete_ = true;
              }
              finally
              {
                // Runs whether or not runTool failed, so the viewer and drop lists always reflect
                // what the device now holds.
                Tool actualTool = toolInstance_.getVdcommActualTool();
                VisionDevice1 visionDevice = toolInstance_.getVisionDevice();

                WTPatternSortModelLibrary modelLibrary = (WTPatternSortModelLibrary)visionDevice.getBaseData(actualTool, "Pattern Database",
                  vdm.DataType.kPatternSortModelLibrary);
                if(modelLibrary != null)
                {
                  databasePanel_.patternDatabaseViewer_.setPatternDatabase(modelLibrary);
                  }

                trainPanel_.readToolInputs();
                trainPanel_.readToolOutputs();

                trainPanel_.labelDropList_.getTextField().setText("");
                trainPanel_.infoDropList_.getTextField().setText("");
              }
            }
          }
        });
      }
    }
  }
  /**
   * Copies each chosen image to the device and adds it as a pattern, gathering duplicate and other
   * errors to show together when the loop ends.
   */
  private class AddImages extends Thread
  {
    int  progress_ = 0;
    JProgressBar progressBar_;
    boolean addComplete_;
    PatternSortEvent event_;
    boolean cancelAdd_;

    public AddImages(JProgressBar progressBar, PatternSortEvent event)
    {
      progressBar_ = progressBar;
      progressBar_.setValue(0);
      event_ = event;
    }

    /**
     * Takes effect between images; see the check after each add.
     */
    public void cancelAdd()
    {
      cancelAdd_ = true;
    }

    /**
     * Only queues a repaint with the current progress and count; the returned value is the
     * progress set by run.
     */
    public int updateProgress(final int numCopied)
    {
      try
      {
        final int numberCopied = numCopied;
        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            progressBar_.setValue(progress_);
            progressBar_.setString(new Integer(numberCopied).toString() + " " + Localizer.getString("Pattern_Sorting_Added_Images_Prompt"));
          }
        });
      }
      catch (Exception e)
      {
        addComplete_ = true;
      }
      return progress_;
    }


    public void run()
    {
      try
      {
        addComplete_ = false;
        boolean successful = false;
        final ArrayList<String> patternNames = event_.getPatternName();
        ArrayList<String> imagePaths = event_.getPatternPath();
        ArrayList<Boolean> patternOverwrite = event_.getPatternOverwrite();
        ArrayList<String> addErrors = new ArrayList<String>();
        ArrayList<String> addDuplicateErrors = new ArrayList<String>();

        // The three lists are read by the same index, so nothing is added unless their sizes
        // match; a mismatch ends in the generic add error.
        if ((patternNames.size() == imagePaths.size())&&
            (patternNames.size() == patternOverwrite.size()))
        {
          javax.swing.SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(true, patternNames.size());
            }
          });

          PropertyReference propRef = null;

          // Set once before the loop so the device removes each copied image file after it has
          // been added.
          propRef = toolInstance_.getProperty("Delete Image File On Add");
          if (propRef != null)
          {
            Port1 port = (Port1) propRef.getProperty();
            VTBoolean vtBool = new VTBoolean(true);
            port.setValue(vtBool);
          }

          for (int i=0; i < patternNames.size(); i++)
          {
            try {
              if (fileManager_ != null)
              {
                String ext = "";
                int extIndex = imagePaths.get(i).lastIndexOf(".");
                if(extIndex != -1)
                {
                  ext = imagePaths.get(i).substring(extIndex);
                }
                // The device file is named after the pattern and keeps the client file's
                // extension, so "a/b.png" added as "cat" becomes "/cf/cat.png"; a path with no dot
                // gives "/cf/cat".
                String devicePath = "/cf/" + (String)patternNames.get(i) + ext;
                ErrorType et = fileManager_.copyFileFromClient((String)imagePaths.get(i), devicePath);
                if (!ErrorChecker.isError(et))
                {
                    // Overwrite is set per image, before the Train Pattern input, so each
                    // addPattern call uses that image's own choice.
                    propRef = toolInstance_.getProperty("Force Overwrite");
                    if (propRef != null)
                    {
                      Port1 port = (Port1) propRef.getProperty();
                      VTBoolean vtBool = new VTBoolean(patternOverwrite.get(i).booleanValue());
                      port.setValue(vtBool);
                    }
                      //Add the filename to the tool - inputs
                      int trainAlgorithm = databasePanel_.patternModeDBValue_.getSelectedIndex();
                      // A new model carries no shapes, only the device path and the algorithm
                      // index chosen in the database panel.
                      WTShape[] emptyShapes = new WTRect[0];
                      WTShapeList shapeList = new WTShapeList(emptyShapes);
                      WTPatternSortModel newModel = new WTPatternSortModel("", "", devicePath, shapeList, trainAlgorithm);
                      propRef = toolInstance_.getProperty("Train Pattern");
                      if(propRef != null)
                      {
                        Port1 port = (Port1) propRef.getProperty();
                        VTPatternSortModel vtPSM = new VTPatternSortModel(newModel);
                        port.setValue(vtPSM);

                        ((PatternSortingTool1)toolInstance_).addPattern();
                        successful = true;
                      }
                }
                else
                {
                  System.out.println(imagePaths.get(i) + ": copyFileFromClient failed: " + et.value());
                  addErrors.add(event_.getPatternName().get(i) + ": " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Copy_File_Error"));
                }
              }
              else
              {
                System.out.println(imagePaths.get(i) + ": invalid fileManager_");
              }
            }
            catch(Exception ex)
            {
              System.out.println(imagePaths.get(i) +  ": Exception on one of the add pattern or port calls");
              // After a failed add, the tool's Error Status tells which list the name goes to: 6
              // counts as a duplicate, any other positive value as a general error, and 0 or less
              // records nothing.
              try
              {
                propRef = toolInstance_.getProperty("Error Status");
                if(propRef != null)
                {
                  Port1 port = (Port1) propRef.getProperty();
                  VTInteger vtStatus = (vdi.VTInteger) port.getValue();
                  int status = vtStatus.getAsInt();
                  if (status > 0)
                  {
                    if (status == 6)
                    {
                      addDuplicateErrors.add(event_.getPatternName().get(i));
                    }
                    else
                    {
                      addErrors.add(event_.getPatternName().get(i) + ": " + vtStatus.get() + ". " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
                    }
                  }
                  // Marked successful even though this item failed, because its error is already
                  // reported in a list; the generic add error below is kept for when no item
                  // reached the tool at all.
                  successful = true;
                }
                else
                {
                  addErrors.add(event_.getPatternName().get(i) + ": " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Error_Status_Error"));
                  successful = true;
                }
              }
              catch(Exception e)
              {
                addErrors.add(event_.getPatternName().get(i) + ": " + Localizer.getString("Pattern_Sorting_Setup_Pattern_Error_Status_Error"));
                successful = true;
              }
            }

            // Cancel is checked only after an item finishes, so the item in progress is always
            // completed.
            if(cancelAdd_)
            {
              break;
            }
            // Progress is taken before the count of this item, so it stays below 100 inside the
            // loop; for 4 names the bar reads 0, 25, 50, 75 while the label shows 1 to 4 added.
            progress_ = (int) (((double) i / (double) patternNames.size()) * 100);
            updateProgress(i + 1);
          }
          databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);

          // More than 15 names go into a scrolling dialog instead of the plain error message,
          // which would grow too tall.
          if(addDuplicateErrors.size() > 15)
          {
            StringBuffer errorStrings = new StringBuffer();
            for(int i=0; i < addDuplicateErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addDuplicateErrors.get(i));
            }
            JPanel errorPanel = new JPanel(new VerticalFlowLayout(0));
            JLabel titleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error") + ":");
            JScrollPane scrollPane = new JScrollPane(new TextArea(errorStrings.toString()));
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            errorPanel.add(titleLabel);
            errorPanel.add(scrollPane);
            JOptionPane.showMessageDialog(getFrame(), errorPanel, Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
          }
          else if(addDuplicateErrors.size() > 0)
          {
            StringBuffer errorStrings = new StringBuffer();
            errorStrings.append(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error") + ":\n\n");
            for(int i=0; i < addDuplicateErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addDuplicateErrors.get(i));
            }
            setupPanel_.displayErrorMessage(errorStrings.toString());

          }

          if(addErrors.size() > 15)
          {
            StringBuffer errorStrings = new StringBuffer();
            for(int i=0; i < addErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addErrors.get(i));
            }
            JPanel errorPanel = new JPanel(new VerticalFlowLayout(0));
            JLabel titleLabel = new JLabel(Localizer.getString("Pattern_Sorting_Add_Images_Duplicate_Image_Error") + ":");
            JScrollPane scrollPane = new JScrollPane(new TextArea(errorStrings.toString()));
            scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            errorPanel.add(titleLabel);
            errorPanel.add(scrollPane);
            JOptionPane.showMessageDialog(getFrame(), errorPanel, Localizer.getString("Setup_Error_Title"), JOptionPane.ERROR_MESSAGE);
          }
          else if(addErrors.size() > 0)
          {
            StringBuffer errorStrings = new StringBuffer();
            for(int i=0; i < addErrors.size(); i++)
            {
              if(i > 0)
              {
                errorStrings.append("\n");
              }
              errorStrings.append(addErrors.get(i));
            }
            setupPanel_.displayErrorMessage(errorStrings.toString());
          }
        }
        // Also reached when the lists did not match or every copy failed before an add was
        // attempted.
        if(successful == false)
        {
          setupPanel_.displayErrorMessage(Localizer.getString("Pattern_Sorting_Setup_Pattern_Add_Error"));
        }

        databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);
      }
      catch (Exception e)
      {
        addComplete_ = true;
      }
      finally
      {
        // Closing the wait display is repeated here so it also closes when an exception skipped
        // the earlier calls.
        databasePanel_.mySetupPanel_.showAddImagesWaitDisplay(false, 0);
        databasePanel_.displayRetrainPrompt();

        javax.swing.SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            databasePanel_.readToolInputs();
          }
        });
      }
    }
  }

}
