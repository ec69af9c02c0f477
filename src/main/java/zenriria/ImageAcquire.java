/*
 * Runs a daemon thread that captures camera images and hands them to an ROI editor for display,
 * with a continuous mode and a single-shot mode. The constructor fetches the camera from the
 * vision device manager and starts the thread at once. While continuous, run() captures an image,
 * refreshes frame-rate or sensor data on a CameraSetup caller, waits until the previous image has
 * been shown, then posts the new one to the Swing event thread. If a capture fails, the error is
 * funneled, continuous mode is dropped and camera-down listeners are told on the event thread.
 * Images can also be read from, or written to, the "Image" data of every task triggered by
 * "ImageInEvent".
 */
package zenriria;

import common.NotificationEvent;
import common.Notifier;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import roieditor.CalibImage;
import roieditor.ROIEditor;

import vdcomm.Camera;
import vdcomm.ErrorFunnel;
import vdcomm.InspectionApp;
import vdcomm.Task;
import vdcomm.TaskManager;
import vdcomm.VisionDeviceManager;
import vdcomm.WTCalibrationInfo;
import vdcomm.WTImage;

import vdm.DataType;
import vdm.ErrorType;
import vdm.ErrorTypeHolder;

//------------------------------------------------------------------------------
class ImageAcquire extends Thread
{
   //--------------------------- Private Member Data ----------------------------
   private boolean continuousMode_, keepRunning_, displayingImageData_;
   /**
    * The idle poll interval: when continuous mode is off, the outer loop in run() wakes this often
    * to check the flags again.
    */
   private int deadTime_ = 1;  // milliseconds to wait for the next image
   private ROIEditor roiEditor_;
   private boolean rawPixelMode_;
   private VisionDeviceManager vdmgr_;
   private Camera camera_ = null;
   /**
    * This list is not synchronized; shutDown clears it, and sendCameraDownNow iterates it on the
    * event thread.
    */
   private transient ArrayList<CameraDownListener> cameraDownListeners_ = new ArrayList<CameraDownListener>();
   private WTCalibrationInfo actualCalibInfo_;  // The Actual Calibration Info
   private Object callingObject_;
   /**
    * In raw pixel mode this replaces each captured image's calibration, while actualCalibInfo_
    * keeps the camera's real one.
    */
   private WTCalibrationInfo unityCalibInfo_;   // Calibration Info to use in case of raw pixel mode
   /**
    * Holds the last image read from a task port; shutDown(true) compares image IDs against it so
    * the same image is not pushed back.
    */
   private WTImage currTaskImage_;

   /** Creates a new instance of ImageAcquire */
   //---------------------------------------------------------------------------
   ImageAcquire(VisionDeviceManager vdmgr, ROIEditor ed, Object callingObject)
   {
     vdmgr_ = vdmgr;
     roiEditor_ = ed;
     callingObject_ = callingObject;

     // If the camera cannot be obtained, camera_ stays null and takePicture returns null without
     // capturing.
     ErrorTypeHolder eh = new ErrorTypeHolder();
     camera_ = vdmgr_.getCamera(eh);
     if (eh.value != ErrorType.kOk || camera_ == null)
     {
       ErrorFunnel.funnelError(this, eh, "Failed to get Camera");
       camera_ = null;
     }

     // Seeds the actual calibration from the image already in the editor, if there is one.
     WTImage wtImage = roiEditor_.getImage();
     if (wtImage != null)
       actualCalibInfo_ = wtImage.getCalInfo();

     unityCalibInfo_ = new WTCalibrationInfo();

     //-------------------------
     setDaemon(true);

     // The thread starts inside the constructor, so this flag and every field run() reads must be
     // set before start(); otherwise run() would exit at once.
     keepRunning_ = true;
     start();
   }

   //---------------------------------------------------------------------------
   synchronized void stopRunning()
   {
     keepRunning_ = false;
   }

   //---------------------------------------------------------------------------
   synchronized boolean keepRunning()
   {
     return keepRunning_;
   }

   //---------------------------------------------------------------------------
   synchronized void setDisplayingImageData(boolean value)
   {
     displayingImageData_ = value;
   }

   //---------------------------------------------------------------------------
   synchronized boolean isDisplayingImageData()
   {
     return displayingImageData_;
   }

   //---------------------------------------------------------------------------
   void setVisionDeviceManager(VisionDeviceManager vdmgr)
   {
     vdmgr_ = vdmgr;

     ErrorTypeHolder eh = new ErrorTypeHolder();
     // Replaces the camera the running thread uses; on failure camera_ becomes null and later
     // captures yield null images.
     camera_ = vdmgr_.getCamera(eh);
     if (eh.value != ErrorType.kOk || camera_ == null)
     {
       ErrorFunnel.funnelError(this, eh, "Failed to get Camera");
       camera_ = null;
     }
   }

   //---------------------------------------------------------------------------
   void setRawPixelMode(boolean raw)
   {
     rawPixelMode_ = raw;
   }

   //---------------------------------------------------------------------------
   void addCameraDownListener(CameraDownListener listener)
   {
     cameraDownListeners_.add(listener);
   }

   //---------------------------------------------------------------------------
   void removeCameraDownListener(CameraDownListener listener)
   {
     cameraDownListeners_.remove(listener);
   }

   //---------------------------------------------------------------------------
   void shutDown()
   {
     shutDown(false);
   }

   //---------------------------------------------------------------------------
   void shutDown(boolean pushData)
   {
     // The thread is stopped and continuous mode cleared before listeners are dropped; then the
     // optional push runs on the caller's thread.
     stopRunning();
     setContinuous(false);
     cameraDownListeners_.clear();
     if (pushData)
     {
       WTImage wtImage = getWTImage();
       // The editor's image is pushed only when it is not one-by-one and no task image was read,
       // or its ID differs from the last one read.
       if ((wtImage != null)
        && (!wtImage.isOneByOne())
        && (currTaskImage_ == null || (wtImage.getImageID() != currTaskImage_.getImageID())) )
         pushImageToPort(wtImage);
     }
   }

   //---------------------------------------------------------------------------
   Camera getCamera()
   {
     return camera_;
   }

   //---------------------------------------------------------------------------
   CalibImage getImage()
   {
     return roiEditor_.getCalibImage();
   }

   //---------------------------------------------------------------------------
   WTImage getWTImage()
   {
     return roiEditor_.getImage();
   }

   //---------------------------------------------------------------------------
   public WTImage getImageFromTaskPort()
   {
     WTImage image = null;
     ErrorTypeHolder eh = new ErrorTypeHolder();
     // Walks every loaded app and each of its tasks, reusing one error holder. Any task whose
     // trigger list contains "ImageInEvent" overwrites image. The value returned therefore comes
     // from the last such task in app and task order, and is null if that task's read failed.
     TaskManager taskMgr = vdmgr_.getTaskManager(eh);
     if(eh.value == ErrorType.kOk)
     {
       String[] loadedApps = taskMgr.getInspectionApps(eh);
       if (eh.value.equals(ErrorType.kOk) && loadedApps != null)
       {
         for(int appIndex = 0; appIndex < loadedApps.length; appIndex++)
         {
            InspectionApp app = taskMgr.getInspectionApp(loadedApps[appIndex],eh);
            if(eh.value.equals(ErrorType.kOk))
            {
              String[] tasks = app.getTasks(eh);
              if (eh.value.equals(ErrorType.kOk))
              {
                for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++)
                {
                  Task task = app.getTask(tasks[taskIndex],eh);
                  if(eh.value.equals(ErrorType.kOk))
                  {
                    String[] events = task.getTriggerEventList(eh);
                    for(int eventIndex = 0; eventIndex < events.length; eventIndex++)
                    {
                      if(events[eventIndex].equals("ImageInEvent"))
                      {
                        image = task.getImageData("Image",eh);
                        if(eh.value != ErrorType.kOk || image == null)
                        {
                          image = null;
                        }
                        else
                          break;
                      }
                    }
                  }
                }
              }
            }
         }
       }
     }
     // Remembered for the ID comparison in shutDown(true).
     currTaskImage_ = image;
     return image;
   }

   //---------------------------------------------------------------------------
   void pushImageToPort(WTImage image)
   {
     if(image == null)
       return;

     ErrorTypeHolder eh = new ErrorTypeHolder();
     TaskManager taskMgr = vdmgr_.getTaskManager(eh);
     if(eh.value == ErrorType.kOk)
     {
       String[] loadedApps = taskMgr.getInspectionApps(eh);
       if (eh.value.equals(ErrorType.kOk) && loadedApps != null)
       {
         for(int appIndex = 0; appIndex < loadedApps.length; appIndex++)
         {
            InspectionApp app = taskMgr.getInspectionApp(loadedApps[appIndex],eh);
            if(eh.value.equals(ErrorType.kOk))
            {
              String[] tasks = app.getTasks(eh);
              if (eh.value.equals(ErrorType.kOk))
              {
                for (int taskIndex = 0; taskIndex < tasks.length; taskIndex++)
                {
                  Task task = app.getTask(tasks[taskIndex],eh);
                  if(eh.value.equals(ErrorType.kOk))
                  {
                    String[] events = task.getTriggerEventList(eh);
                    for(int eventIndex = 0; eventIndex < events.length; eventIndex++)
                    {
                      if(events[eventIndex].equals("ImageInEvent"))
                      {
                        // The image is set into every task that lists "ImageInEvent", and one
                        // IMAGE_PUSHED_TO_PORT notification fires per match.
                        task.setData("Image",DataType.kGenericImage,image);
                        AssistantNotificationEvent pushEvent = new AssistantNotificationEvent(AssistantNotificationEvent.IMAGE_PUSHED_TO_PORT,image);
                        Notifier.get().fireNotification(pushEvent);
                      }
                    }
                  }
                }
              }
            }
         }
       }
     }
   }

   //---------------------------------------------------------------------------
   synchronized void setContinuous(boolean mode)
   {
     ErrorTypeHolder eh = new ErrorTypeHolder();
     if (camera_ != null)
       camera_.getAcquisitionTime(eh);

      continuousMode_ = mode;
   }

   //---------------------------------------------------------------------------
   synchronized boolean isContinuous()
   {
      return continuousMode_;
   }

   //---------------------------------------------------------------------------
   WTCalibrationInfo getActualCalibrationInfo()
   {
      return actualCalibInfo_;
   }

   //---------------------------------------------------------------------------
   void setActualCalibrationInfo(WTCalibrationInfo info)
   {
      actualCalibInfo_ = info;
   }

   //---------------------------------------------------------------------------
   synchronized void singleSnap()
   {
     // Holding this object's monitor while capturing blocks the capture thread's isContinuous()
     // check until the snap is done. Capture runs on the caller's thread, and only the display
     // step goes to the event thread.
     setContinuous(false);
     WTImage wtImage = takePicture();
      updateDisplay(wtImage);
   }

   //---------------------------------------------------------------------------
   private WTImage takePicture()
   {
     WTImage wtImage = null;
     try
     {
       if (camera_ != null)
       {
         ErrorTypeHolder eh = new ErrorTypeHolder();
         wtImage = camera_.captureImage(eh);
         // A null image is treated like an error code: continuous mode stops and camera-down
         // listeners are notified.
         if (eh.value != ErrorType.kOk || wtImage == null)
         {
           wtImage = null;
           // we can't get the image. Shut down the camera setup immediately.
           ErrorFunnel.funnelError(this, eh, "Failed to capture image from camera");
           setContinuous(false);
           EventObject event = new EventObject(this);
           sendCameraDown(cameraDownListeners_, event);
         }
         else
         {
            // The real calibration is saved before any unity swap, so getActualCalibrationInfo
            // stays correct in raw pixel mode.
            actualCalibInfo_ = wtImage.getCalInfo();
            if (rawPixelMode_)
              wtImage.setCalInfo(unityCalibInfo_);
         }
       }
     }
     catch (Exception ex)
     {
       // Any exception ends continuous mode; the result is the image assigned before the throw, or
       // null.
       setContinuous(false);
     }
     return wtImage;
   }

   //---------------------------------------------------------------------------
   void updateDisplay(final WTImage wtImage)
   {
     // Editor updates must happen on the Swing event thread, so calls from other threads are
     // queued with invokeLater.
     if (SwingUtilities.isEventDispatchThread())
       updateDisplayNow(wtImage);
     else
     {
       SwingUtilities.invokeLater(new Runnable() {
         public void run()
         {
           updateDisplayNow(wtImage);
         }
       });
     }
   }

   //---------------------------------------------------------------------------
   private void updateDisplayNow(final WTImage wtImage)
   {
      if (null != wtImage && keepRunning())
      {
        // Notification 9, sourced from the calling object, lets a listener veto replacing the
        // editor image. The displaying flag is cleared on every path, including a null image or a
        // stopped thread, so run() never waits forever.
        NotificationEvent askEvent = new NotificationEvent(9, callingObject_);
        Notifier.get().fireNotification(askEvent);
        if (!askEvent.isVetoed())
          roiEditor_.setImage(wtImage, true);
        setDisplayingImageData(false);
        return;
      }
      setDisplayingImageData(false);
   }

   //---------------------------------------------------------------------------
   void sendCameraDown(final ArrayList<CameraDownListener> cameraDownListeners, final EventObject event)
   {
     // The list itself, not a copy, is handed to the queued runnable, so a shutDown that clears it
     // first leaves nobody to notify.
     if (SwingUtilities.isEventDispatchThread())
       sendCameraDownNow(cameraDownListeners, event);
     else
     {
       SwingUtilities.invokeLater(new Runnable()
       {
         public void run()
         {
           sendCameraDownNow(cameraDownListeners, event);
         }
       });
     }
   }

   //---------------------------------------------------------------------------
   private void sendCameraDownNow(ArrayList<CameraDownListener> cameraDownListeners, EventObject event)
   {
     // A listener must not add or remove camera-down listeners inside cameraDown, since the list
     // is being iterated.
     Iterator<CameraDownListener> iter = cameraDownListeners.iterator();
     while (iter.hasNext())
       iter.next().cameraDown(event);
   }

   //---------------------------------------------------------------------------
   public void run()
   {
     try
     {
        // The outer loop keeps the thread alive while continuous mode is toggled on and off.
        while (keepRunning())
        {
           // Sleeping here throttles the idle loop to deadTime_ milliseconds; for example, with
           // deadTime_ of 1, the flags are checked about every millisecond.
           sleep(deadTime_);
           while (isContinuous())
           {
             WTImage wtImage = takePicture();

             // Only a CameraSetup caller with a camera gets live updates. The frame rate is
             // refreshed when the camera reports a 3D device without error. Triangulation data is
             // refreshed only when it is also a triangulation sensor.
             if (callingObject_ instanceof CameraSetup && camera_ != null)
             {
               ErrorTypeHolder err = new ErrorTypeHolder();
               if ( camera_.is3DDevice(err) )
               {
                  if ( err.value == ErrorType.kOk)
                  {
                     ((CameraSetup)callingObject_).updateFramePerSecond();
                  }
                  if ( camera_.isTriangulationSensor(err) && (err.value == ErrorType.kOk) )
                  {
                     ((CameraSetup)callingObject_).updateTriangSensorData();
                  }
               }
             }

             // Waits until the event thread has shown the previous image, so at most one image
             // from this loop is queued. A stop request ends the thread even mid-wait.
             while (isDisplayingImageData())
             {
                 if (!keepRunning())
                   return;
                 sleep(1);  // msecs
             }

                // Set before posting; updateDisplayNow clears it after the editor is updated.
                setDisplayingImageData(true);
                updateDisplay(wtImage);
           }
        }
     }
     catch (Exception ex)
     {
        // Any exception, including an interrupt during sleep, is printed and ends the thread
        // permanently.
        System.out.println(ex.toString());
     }
  }


}
