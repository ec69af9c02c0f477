/*
 * Builds the summary view that shows one CameraPanel_ per connected VPM, together with a toolbar
 * whose buttons act on every camera at once. The constructor and layoutCameras take one of two
 * paths, picked by ConsoleUtils.isFaceLiftOn(). When it is false, panels sit in a GridBagLayout
 * inside a scroll pane. When it is true, each panel is wrapped in a JYDockingView and docked
 * around a toolbar view. VpmFrame drives the class through addCameraDisplay, removeCameraDisplay,
 * refresh and setCameraOnlineState; these update cameraDisplayList_ and the anyCameras… flags,
 * which setButtonsEnabledState then turns into button enablement. The display size comes from
 * Settings or PreferencesDialog_, is held in newDisplaySize_, and is applied to every panel by
 * setCameraPanelSize.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;

import common.ConsoleUtils;
import common.DropDownLayout;
import common.NoBorderButtonUI;
import common.NoBorderToggleButtonUI;
import common.Notifier;

import de.javasoft.swing.JYDockingPort;
import de.javasoft.swing.JYDockingView;
import de.javasoft.swing.jydocking.DockingManager;
import de.javasoft.swing.jydocking.IDockable;
import de.javasoft.swing.jydocking.IDockableAcceptor;
import de.javasoft.swing.plaf.jydocking.DefaultFloatAction;
import de.javasoft.swing.plaf.jydocking.DefaultMaximizeAction;
import de.javasoft.swing.plaf.jydocking.DefaultMinimizeAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import vdcomm.Camera;

import vdi.VisionProgram1;

import vdm.ErrorType;
import vdm.ErrorTypeHolder;

/**
 * Listens to Settings only for the "UseSmallIcons" property, which switches every toolbar button
 * between its small and large icon set.
 */
class MultipleDisplayPanel extends JPanel implements PropertyChangeListener {

	/**
	 * Holds one panel per device, in the order of VpmFrame's connected VPMs. addCameraDisplay
	 * replaces this list with a new reordered instance, so keep no outside references to it.
	 * Layout positions come from each panel's index here.
	 */
	ArrayList<CameraPanel_> cameraDisplayList_ = new ArrayList<CameraPanel_>();
	/**
	 * Exists only when isFaceLiftOn() is false. Every use of it is reached only on that path,
	 * which is why refresh and windowResized test the flag before touching it.
	 */
	JScrollPane displaysScrollPane_;
	/**
	 * Holds columnsPanel_ at CENTER, so the scroll pane's view grows with the camera grid.
	 */
	private JPanel scrollPanel_;
	/**
	 * On the classic path this is the GridBagLayout grid of camera panels. On the docking path it
	 * is created with a BorderLayout, but the camera panels go into docking views instead.
	 */
	private JPanel columnsPanel_;

	/**
	 * Created only on the docking path, so getToolBar returns null on the classic path.
	 */
	private JToolBar toolBar_;
	/**
	 * Created only on the classic path, where it holds the toolbar buttons under the drop-down
	 * layout.
	 */
	private JPanel toolBarButtonPanel_;
	private JPanel toolBarPanel_;
	/**
	 * The same DropDownLayout instance is shared by the drop menu button, its action and the
	 * button container.
	 */
	private DropDownLayout toolBarDropDownLayout_;
	private ToolBar.ToolBarDropMenuAction_ toolBarDropMenuAction_;
	JButton toolBarDropMenuButton_;
	/**
	 * The scroll pane size recorded on the first deferred layout. PreferencesDialog_.resizeDisplay
	 * overwrites it. setCameraPanelSize compares against it whenever it is given a non-null size,
	 * so it must be set before that call.
	 */
	private Dimension defaultDisplayPanelSize_;
	private JToggleButton onlineToggleButton_;
	private ImageIcon smallOnIcon_;
	private ImageIcon largeOnIcon_;
	private ImageIcon smallOffIcon_;
	private ImageIcon largeOffIcon_;
	private JButton homeButton_;
	private ImageIcon smallHomeIcon_;
	private ImageIcon largeHomeIcon_;
	private JToggleButton contToggleButton_;
	private ImageIcon smallContIcon_;
	private ImageIcon largeContIcon_;
	private JToggleButton autoTriggerButton_;
	private ImageIcon smallAutoIcon_;
	private ImageIcon largeAutoIcon_;
	private JButton taskAdvanceButton_;
	private ImageIcon smallSingleIcon_;
	private ImageIcon largeSingleIcon_;
	private JButton taskRunOnceButton_;
	private ImageIcon smallRunSameIcon_;
	private ImageIcon largeRunSameIcon_;
	private JToggleButton taskLiveButton_;
	private ImageIcon smallLiveIcon_;
	private ImageIcon largeLiveIcon_;
	private JButton vpmPrefButton_;
	private JButton prefButton_;
	private ImageIcon smallVPMPrefIcon_;
	private ImageIcon largeVPMPrefIcon_;
	private ImageIcon smallPrefIcon_;
	private ImageIcon largePrefIcon_;
	private JToggleButton roiButton_;
	private ImageIcon smallROIIcon_;
	private ImageIcon largeROIIcon_;
	/**
	 * The target size of the whole camera grid. It stays null until the first deferred layout step
	 * or a preferences dialog assigns it. PreferencesDialog_ reads it when it is built, so both
	 * callers set it before opening the dialog.
	 */
	private Dimension newDisplaySize_;
	private JButton imageHistoryBackButton_;
	private ImageIcon smallHistoryBackIcon_;
	private ImageIcon largeHistoryBackIcon_;
	private JButton imageHistoryForwardButton_;
	private ImageIcon smallHistoryForwardIcon_;
	private ImageIcon largeHistoryForwardIcon_;
	
	/**
	 * Aggregate flags that refresh recomputes from every panel. Some button handlers also set them
	 * directly. allCamerasLockedByAnother_ starts false here, but refresh sets it to true and
	 * clears it again as soon as any device has locking privileges.
	 */
	private boolean anyCamerasOnline_ = false;
	private boolean anyCamerasContTriggers_ = false;
	private boolean anyCamerasProgramLoaded_ = false;
	private boolean anyCamerasAutoTriggerEnabled_ = false;
	private boolean anyCamerasAutoTriggerSelected_ = false;
	private boolean allCamerasLockedByAnother_ = false;

	/**
	 * Small icons are 16x16. The history arrows are scaled to half width, so they are 8x16.
	 */
	private static final int SMALL_ICON_DIM = 16;
	/**
	 * Large icons are 24x24, and the history arrows are 12x24. The other large icons are the
	 * resource images at their own size.
	 */
	private static final int LARGE_ICON_DIM = 24;
	/**
	 * Docking path only. The entry at index i records the view for cameraDisplayList_ index i,
	 * together with the anchor view, region and proportion it was docked with.
	 */
	ArrayList<SummaryDockingView> summaryViews_;
	/**
	 * A device view name is this prefix plus the panel index, for example "device0", "device1".
	 */
	public static final String DEVICE_VIEW = "device";
	public static final String TOOLBAR_VIEW = "summaryToolBar";

	JYDockingView toolbarView_;

	/**
	 * Both branches create the same trigger, history and ROI buttons in the same order, and that
	 * order is the order they appear on the toolbar. Only the classic branch adds the two
	 * preference buttons. Each branch ends by applying the icon size from Settings and registering
	 * for its changes. The fields these calls touch must already exist at that point.
	 */
	MultipleDisplayPanel() {
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(0, 0, 0, 0));
			((BorderLayout) getLayout()).setVgap(0);

			scrollPanel_ = new JPanel();
			scrollPanel_.setLayout(new BorderLayout());
			scrollPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));

			columnsPanel_ = new JPanel();
			columnsPanel_.setLayout(new GridBagLayout());
			// Negative insets let the grid extend 5 pixels past the panel on every side.
			columnsPanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));

			displaysScrollPane_ = new JScrollPane(scrollPanel_);
			displaysScrollPane_.setBorder(new EmptyBorder(0, 0, 0, 0));

			scrollPanel_.add(columnsPanel_, BorderLayout.CENTER);

			add(displaysScrollPane_, BorderLayout.CENTER);

			toolBarDropMenuButton_ = new JButton();
			toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, 0, 0, 1);
			toolBarDropMenuAction_ = new ToolBar.ToolBarDropMenuAction_(toolBarDropDownLayout_,
					toolBarDropMenuButton_);
			toolBarDropMenuButton_.setAction(toolBarDropMenuAction_);
			toolBarDropMenuButton_.setMargin(new Insets(3, -1, 3, 0));
			toolBarDropMenuButton_.setFocusPainted(false);
			// The borderless button UIs are installed only when the 3D look and feel is off. Every
			// button on this path repeats this check.
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				toolBarDropMenuButton_.setUI(new NoBorderButtonUI());
			}
			toolBarButtonPanel_ = new JPanel(toolBarDropDownLayout_);

			onlineToggleButton_ = new JToggleButton();
			// The small icon is a smooth-scaled 16x16 copy. The large icon is the resource image
			// unscaled. The "on" image is the selected icon and the "off" image is the normal one,
			// so the button picture follows its selected state.
			Image onImage = Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png").getImage();
			smallOnIcon_ = new ImageIcon(onImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeOnIcon_ = Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png");
			onlineToggleButton_.setSelectedIcon(smallOnIcon_);
			Image offImage = Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png").getImage();
			smallOffIcon_ = new ImageIcon(offImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeOffIcon_ = Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png");
			onlineToggleButton_.setIcon(smallOffIcon_);
			onlineToggleButton_.setToolTipText(Localizer.getString("Toggle_All_Online_Tooltip"));
			onlineToggleButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				onlineToggleButton_.setUI(new NoBorderToggleButtonUI());
			}
			onlineToggleButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Pushes the toggle's new state to every panel. Both auto trigger flags are
					// cleared first, so the auto trigger button is disabled until
					// setCameraOnlineState or refresh raises them again. anyCamerasOnline_ is
					// taken from the button itself rather than read back from the devices.
					anyCamerasAutoTriggerEnabled_ = false;
					anyCamerasAutoTriggerSelected_ = false;
					Iterator iter = cameraDisplayList_.iterator();
					while (iter.hasNext()) {
						CameraPanel_ panel = (CameraPanel_) iter.next();
						panel.setOnlineState(onlineToggleButton_.isSelected());
					}
					anyCamerasOnline_ = onlineToggleButton_.isSelected();
					setButtonsEnabledState();
				}
			});
			toolBarButtonPanel_.add(onlineToggleButton_);

			JToolBar.Separator sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBarButtonPanel_.add(sep);

			homeButton_ = new JButton();
			Image homeImage = Localizer.getImageIcon("zaltavio/images/goHome.png").getImage();
			smallHomeIcon_ = new ImageIcon(homeImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeHomeIcon_ = Localizer.getImageIcon("zaltavio/images/goHome.png");
			homeButton_.setIcon(smallHomeIcon_);
			homeButton_.setToolTipText(Localizer.getString("Home"));
			homeButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				homeButton_.setUI(new NoBorderButtonUI());
			}
			homeButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Acts only on the first device, through the frame.
					VpmFrame.getVpmFrame().goHomeOnFirstDevice();
				}
			});

			toolBarButtonPanel_.add(homeButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBarButtonPanel_.add(sep);

			autoTriggerButton_ = new JToggleButton();
			Image autoimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER).getImage();
			smallAutoIcon_ = new ImageIcon(autoimage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeAutoIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER);
			// Starts with the large icon. The setSmallIcons call at the end of construction
			// replaces it with the size chosen in Settings.
			autoTriggerButton_.setIcon(largeAutoIcon_);
			autoTriggerButton_.setToolTipText(Localizer.getString("Auto_Trigger_All_Button_Hint"));
			autoTriggerButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				autoTriggerButton_.setUI(new NoBorderToggleButtonUI());
			}
			autoTriggerButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Each panel reads autoTriggerButton_ inside setAutoTriggersState. If one
					// camera fails to start, that call deselects the button, so the panels later
					// in the list see it deselected and stop auto triggering.
					Iterator iter = cameraDisplayList_.iterator();
					while (iter.hasNext()) {
						CameraPanel_ panel = (CameraPanel_) iter.next();
						panel.setAutoTriggersState();
					}
					setButtonsEnabledState();
				}
			});
			toolBarButtonPanel_.add(autoTriggerButton_);



			contToggleButton_ = new JToggleButton();
			Image contimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_PLAY_START).getImage();
			smallContIcon_ = new ImageIcon(contimage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeContIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_PLAY_START);
			contToggleButton_.setIcon(smallContIcon_);
			contToggleButton_.setToolTipText(Localizer.getString("Continuous_Trigger_All_Button_Hint"));
			contToggleButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				contToggleButton_.setUI(new NoBorderToggleButtonUI());
			}
			contToggleButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// The flag is set from the button right away, so the enablement computed next
					// reflects the new continuous state.
					VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
					// this will update anyCamerasContTriggers_
					anyCamerasContTriggers_ = contToggleButton_.isSelected();
					setButtonsEnabledState();
				}
			});

			toolBarButtonPanel_.add(contToggleButton_);

			taskAdvanceButton_ = new JButton();
			Image singleimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_ADVANCE).getImage();
			smallSingleIcon_ = new ImageIcon(singleimage.getScaledInstance(SMALL_ICON_DIM,
					SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeSingleIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_ADVANCE);
			taskAdvanceButton_.setIcon(smallSingleIcon_);
			taskAdvanceButton_.setToolTipText(Localizer.getString("Single_Trigger_All_Button_Hint"));
			taskAdvanceButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				taskAdvanceButton_.setUI(new NoBorderButtonUI());
			}
			taskAdvanceButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Continuous triggering is stopped first: the toggle is deselected, the frame
					// is told to stop, and the buttons are re-evaluated. Only then is a single
					// trigger sent to every camera.
					if (contToggleButton_.isSelected()) {
						contToggleButton_.setSelected(false);
						VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
						setButtonsEnabledState();
					}
					VpmFrame.getVpmFrame().triggerAllCameras();

					// The buttons are re-evaluated after the trigger only when a history button is
					// disabled, since a new image can make history available. When both are
					// already enabled, nothing can newly enable them.
					if (!imageHistoryBackButton_.isEnabled()
							|| !imageHistoryForwardButton_.isEnabled()) {
						setButtonsEnabledState();
					}
				}
			});
			toolBarButtonPanel_.add(taskAdvanceButton_);

			taskRunOnceButton_ = new JButton();
			Image runOnceImage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_RUN_ONCE).getImage();
			smallRunSameIcon_ = new ImageIcon(runOnceImage.getScaledInstance(SMALL_ICON_DIM,
					SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeRunSameIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_RUN_ONCE);
			taskRunOnceButton_.setIcon(smallRunSameIcon_);
			taskRunOnceButton_.setToolTipText(Localizer.getString("Run_Once_All_Button_Hint"));
			taskRunOnceButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				taskRunOnceButton_.setUI(new NoBorderButtonUI());
			}
			taskRunOnceButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					// Uses the same stop-continuous step as the single trigger button, then reruns
					// every camera on its current image.
					if (contToggleButton_.isSelected()) {
						contToggleButton_.setSelected(false);
						VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
						setButtonsEnabledState();
					}
					VpmFrame.getVpmFrame().runAllOnSameImage();
				}
			});

			toolBarButtonPanel_.add(taskRunOnceButton_);

			taskLiveButton_ = new JToggleButton();
			Image liveImage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_LIVE).getImage();
			smallLiveIcon_ = new ImageIcon(liveImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeLiveIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_LIVE);
			taskLiveButton_.setIcon(smallLiveIcon_);
			taskLiveButton_.setToolTipText(Localizer.getString("Live_Image_All_Button_Hint"));
			taskLiveButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				taskLiveButton_.setUI(new NoBorderToggleButtonUI());
			}
			// Note: the rest of the live mode code is in the camera panel
			// (setLiveImagesState and endLiveMode)
			taskLiveButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					// By the time this runs, the toggle has already changed its selection.
					// Enablement is updated before the panels switch, so the other buttons are
					// disabled while live mode starts.
					if (contToggleButton_.isSelected()) {
						contToggleButton_.setSelected(false);
						VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
					}

					setButtonsEnabledState();
					
					
					Iterator iter = cameraDisplayList_.iterator();
					while (iter.hasNext()) {
						CameraPanel_ panel = (CameraPanel_) iter.next();
						// Panels whose device lacks locking privileges keep their current state.
						// The frame is still told the new live state for all of them afterwards.
						if (panel.vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges()) {
							panel.setLiveImagesState(taskLiveButton_.isSelected());
						}
					}

					VpmFrame.getVpmFrame().setLiveImages(taskLiveButton_.isSelected());
				}
			});

			toolBarButtonPanel_.add(taskLiveButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBarButtonPanel_.add(sep);

			imageHistoryBackButton_ = new JButton();
			Image historyBack = Localizer.getImageIcon("zaltavio/images/historyBackSmall.png")
					.getImage();
			// Both history icons are scaled from the same source image: 8x16 for small and 12x24
			// for large.
			smallHistoryBackIcon_ = new ImageIcon(historyBack.getScaledInstance(SMALL_ICON_DIM / 2,
					SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeHistoryBackIcon_ = new ImageIcon(historyBack.getScaledInstance(LARGE_ICON_DIM / 2,
					LARGE_ICON_DIM, Image.SCALE_SMOOTH));
			imageHistoryBackButton_.setIcon(smallHistoryBackIcon_);
			imageHistoryBackButton_.setToolTipText(Localizer
					.getString("Image_History_Back_All_Button_Hint"));
			imageHistoryBackButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				imageHistoryBackButton_.setUI(new NoBorderButtonUI());
			}
			imageHistoryBackButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					VpmFrame.getVpmFrame().imageHistoryPreviousAllCameras();
					setButtonsEnabledState();
				}
			});
			toolBarButtonPanel_.add(imageHistoryBackButton_);

			imageHistoryForwardButton_ = new JButton();
			Image historyForward = Localizer.getImageIcon("zaltavio/images/historyForwardSmall.png")
					.getImage();
			smallHistoryForwardIcon_ = new ImageIcon(historyForward.getScaledInstance(
					SMALL_ICON_DIM / 2, SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeHistoryForwardIcon_ = new ImageIcon(historyForward.getScaledInstance(
					LARGE_ICON_DIM / 2, LARGE_ICON_DIM, Image.SCALE_SMOOTH));
			imageHistoryForwardButton_.setIcon(smallHistoryForwardIcon_);
			imageHistoryForwardButton_.setToolTipText(Localizer
					.getString("Image_History_Forward_All_Button_Hint"));
			imageHistoryForwardButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				imageHistoryForwardButton_.setUI(new NoBorderButtonUI());
			}
			imageHistoryForwardButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					VpmFrame.getVpmFrame().imageHistoryNextAllCameras();
					setButtonsEnabledState();
				}
			});
			toolBarButtonPanel_.add(imageHistoryForwardButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBarButtonPanel_.add(sep);

			roiButton_ = new JToggleButton();
			Image roiimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_SHOW_ROIS).getImage();
			smallROIIcon_ = new ImageIcon(roiimage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeROIIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_SHOW_ROIS);
			roiButton_.setIcon(smallROIIcon_);
			roiButton_.setToolTipText("Show ROIs"); // TODO Localize
			roiButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				roiButton_.setUI(new NoBorderToggleButtonUI());
			}
			roiButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					try {
						// The wait display is switched off in finally, so it is cleared even if a
						// panel throws. The setting is persisted only after every panel has been
						// updated.
						VpmFrame.getVpmFrame().showWaitDisplay(true);
						Iterator iter = cameraDisplayList_.iterator();
						while (iter.hasNext()) {
							CameraPanel_ panel = (CameraPanel_) iter.next();
							panel.setDisplayROIsState(roiButton_.isSelected());
						}
						Settings.getSettings().setShowSummaryTabROIs(
								Boolean.valueOf(roiButton_.isSelected()));
					} finally {
						VpmFrame.getVpmFrame().showWaitDisplay(false);
					}

				}
			});
			// setSelected does not fire an ActionEvent, so this only sets the button's initial
			// state. Panels receive it later through refresh, which passes roiButton_.isSelected()
			// to each one.
			Boolean showROIsSetting = Settings.getSettings().getShowSummaryTabROIs();
			roiButton_.setSelected(showROIsSetting.booleanValue());
			toolBarButtonPanel_.add(roiButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBarButtonPanel_.add(sep);

			
			vpmPrefButton_ = new JButton();
			// Unlike most large icons, both preference icons are scaled: to 16 and to 24 pixels.
			smallVPMPrefIcon_ = new ImageIcon(Localizer.getImageIcon("zaltavio/images/VPMPrefs.png").getImage().getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeVPMPrefIcon_ = new ImageIcon(Localizer.getImageIcon("zaltavio/images/VPMPrefs.png").getImage().getScaledInstance(LARGE_ICON_DIM, LARGE_ICON_DIM, Image.SCALE_SMOOTH));
			vpmPrefButton_.setIcon(smallVPMPrefIcon_);
			vpmPrefButton_.setToolTipText(Localizer.getString("Program_Preferences"));
			vpmPrefButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				vpmPrefButton_.setUI(new NoBorderButtonUI());
			}
			vpmPrefButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					Settings settings = Settings.getSettings();
					// Opens the program-wide settings editor, owned by the frame.
					settings.editSettings(VpmFrame.getVpmFrame());
				}
			});
			toolBarButtonPanel_.add(vpmPrefButton_);
			
			prefButton_ = new JButton();
			Image image = Localizer.getImageIcon("zaltavio/images/settings.png").getImage();
			smallPrefIcon_ = new ImageIcon(image.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largePrefIcon_ = new ImageIcon(Localizer.getImageIcon("zaltavio/images/settings.png").getImage().getScaledInstance(LARGE_ICON_DIM, LARGE_ICON_DIM, Image.SCALE_SMOOTH));
			prefButton_.setIcon(smallPrefIcon_);
			prefButton_.setToolTipText(Localizer.getString("Settings_Button_Hint"));
			prefButton_.setFocusPainted(false);
			if (!ConsoleUtils.getInstance().isUsing3DLookAndFeel()) {
				prefButton_.setUI(new NoBorderButtonUI());
			}
			prefButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					// newDisplaySize_ is seeded from the saved size because the dialog's
					// constructor reads it to fill its fields. The modal setVisible call blocks
					// until the dialog is disposed. On Cancel or close the dialog returns the size
					// it opened with, so the same values are stored again.
					newDisplaySize_ = new Dimension(Settings.getSettings().getSummaryTabWidth()
							.intValue(), Settings.getSettings().getSummaryTabHeight().intValue());
					PreferencesDialog_ prefsDialog = new PreferencesDialog_();
					prefsDialog.setVisible(true);

					// Apply and persist the size chosen in the dialog, if any
					Dimension size = prefsDialog.getDisplaySize();
					if (size != null) {
						newDisplaySize_ = size;
						Settings.getSettings().setSummaryTabWidth(new Integer(newDisplaySize_.width));
						Settings.getSettings().setSummaryTabHeight(
								new Integer(newDisplaySize_.height));

						// The resize runs on a later event-queue turn. The scroll panel is resized
						// first, then every camera panel gets its share through
						// setCameraPanelSize.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								scrollPanel_.setSize(newDisplaySize_);
								setCameraPanelSize(newDisplaySize_);
							}
						});
					}

				}
			});

			toolBarButtonPanel_.add(prefButton_);

			toolBarPanel_ = new JPanel(new BorderLayout());
			toolBarPanel_.add(toolBarButtonPanel_, BorderLayout.CENTER);
			toolBarPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));

			add(toolBarPanel_, BorderLayout.NORTH);

			// setSmallIcons calls resizeButtons again at its end, so sizes and icons both end up
			// matching the current setting.
			resizeButtons(Settings.getSettings().getUseSmallIcons());
			setSmallIcons(Settings.getSettings().getUseSmallIcons());

			// After this, changes to the setting arrive in propertyChange.
			Settings.getSettings().addPropertyChangeListener("UseSmallIcons", this);

			// F1 anywhere in the focused window fires notification 13, with the command string
			// registered below. The source passed is the listener object itself, because this
			// refers to the anonymous class.
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					String command = actionEvent.getActionCommand();
					Notifier.get().fireNotification(13, this, command);
				}
			};
			KeyStroke help = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0);

			registerKeyboardAction(actionListener, "MultipleDisplayPanel", help,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}
		else {
			// The docking branch builds no scroll pane and no preference buttons, and installs no
			// borderless UIs. Shared methods therefore test isFaceLiftOn() before touching those
			// fields. The buttons go into a non-floatable JToolBar that uses the drop-down layout.
			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(0, 0, 0, 0));
			((BorderLayout) getLayout()).setVgap(0);
			columnsPanel_ = new JPanel();
			columnsPanel_.setLayout(new BorderLayout());
			
			toolBarDropMenuButton_ = new JButton();
			toolBarDropDownLayout_ = new DropDownLayout(toolBarDropMenuButton_, 0, 0, 1);
			toolBarDropMenuAction_ = new ToolBar.ToolBarDropMenuAction_(toolBarDropDownLayout_,
					toolBarDropMenuButton_);
			toolBarDropMenuButton_.setAction(toolBarDropMenuAction_);
			toolBarDropMenuButton_.setMargin(new Insets(3, -1, 3, 0));
			
			toolBar_ = new JToolBar();
			toolBar_.setLayout(toolBarDropDownLayout_);
			toolBar_.setFloatable(false);
			
			onlineToggleButton_ = new JToggleButton();
			Image onImage = Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png").getImage();
			smallOnIcon_ = new ImageIcon(onImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeOnIcon_ = Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png");
			onlineToggleButton_.setSelectedIcon(smallOnIcon_);
			Image offImage = Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png").getImage();
			smallOffIcon_ = new ImageIcon(offImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeOffIcon_ = Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png");
			// Rollover icons match the selected state, so hovering never shows the other state's
			// picture. setSmallIcons swaps them on this path only.
			onlineToggleButton_.setRolloverIcon(smallOffIcon_);
			onlineToggleButton_.setRolloverSelectedIcon(smallOnIcon_);
			onlineToggleButton_.setIcon(smallOffIcon_);
			onlineToggleButton_.setToolTipText(Localizer.getString("Toggle_All_Online_Tooltip"));
			onlineToggleButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					anyCamerasAutoTriggerEnabled_ = false;
					anyCamerasAutoTriggerSelected_ = false;
					Iterator iter = cameraDisplayList_.iterator();
					while (iter.hasNext()) {
						CameraPanel_ panel = (CameraPanel_) iter.next();
						panel.setOnlineState(onlineToggleButton_.isSelected());
					}
					anyCamerasOnline_ = onlineToggleButton_.isSelected();
					setButtonsEnabledState();
				}
			});
			toolBar_.add(onlineToggleButton_);

			JToolBar.Separator sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBar_.add(sep);

			homeButton_ = new JButton();
			Image homeImage = Localizer.getImageIcon("zaltavio/images/goHome.png").getImage();
			smallHomeIcon_ = new ImageIcon(homeImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeHomeIcon_ = Localizer.getImageIcon("zaltavio/images/goHome.png");
			homeButton_.setIcon(smallHomeIcon_);
			homeButton_.setToolTipText(Localizer.getString("Home"));
			homeButton_.setFocusPainted(false);
			homeButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VpmFrame.getVpmFrame().goHomeOnFirstDevice();
				}
			});

			toolBar_.add(homeButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBar_.add(sep);

			autoTriggerButton_ = new JToggleButton();
			Image autoimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER).getImage();
			smallAutoIcon_ = new ImageIcon(autoimage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeAutoIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_AUTO_TRIGGER);
			autoTriggerButton_.setIcon(largeAutoIcon_);
			autoTriggerButton_.setToolTipText(Localizer.getString("Auto_Trigger_All_Button_Hint"));
			autoTriggerButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					Iterator iter = cameraDisplayList_.iterator();
					while (iter.hasNext()) {
						CameraPanel_ panel = (CameraPanel_) iter.next();
						panel.setAutoTriggersState();
					}
					setButtonsEnabledState();
				}
			});
			toolBar_.add(autoTriggerButton_);



			contToggleButton_ = new JToggleButton();
			Image contimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_PLAY_START).getImage();
			smallContIcon_ = new ImageIcon(contimage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeContIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_PLAY_START);
			contToggleButton_.setIcon(smallContIcon_);
			contToggleButton_.setToolTipText(Localizer.getString("Continuous_Trigger_All_Button_Hint"));
			contToggleButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
					// this will update anyCamerasContTriggers_
					anyCamerasContTriggers_ = contToggleButton_.isSelected();
					setButtonsEnabledState();
				}
			});

			toolBar_.add(contToggleButton_);

			taskAdvanceButton_ = new JButton();
			Image singleimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_ADVANCE).getImage();
			smallSingleIcon_ = new ImageIcon(singleimage.getScaledInstance(SMALL_ICON_DIM,
					SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeSingleIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_ADVANCE);
			taskAdvanceButton_.setIcon(smallSingleIcon_);
			taskAdvanceButton_.setToolTipText(Localizer.getString("Single_Trigger_All_Button_Hint"));
			taskAdvanceButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (contToggleButton_.isSelected()) {
						contToggleButton_.setSelected(false);
						VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
						setButtonsEnabledState();
					}
					VpmFrame.getVpmFrame().triggerAllCameras();

					if (!imageHistoryBackButton_.isEnabled()
							|| !imageHistoryForwardButton_.isEnabled()) {
						setButtonsEnabledState();
					}
				}
			});
			toolBar_.add(taskAdvanceButton_);

			taskRunOnceButton_ = new JButton();
			Image runOnceImage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_RUN_ONCE).getImage();
			smallRunSameIcon_ = new ImageIcon(runOnceImage.getScaledInstance(SMALL_ICON_DIM,
					SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeRunSameIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_RUN_ONCE);
			taskRunOnceButton_.setIcon(smallRunSameIcon_);
			taskRunOnceButton_.setToolTipText(Localizer.getString("Run_Once_All_Button_Hint"));
			taskRunOnceButton_.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {
					if (contToggleButton_.isSelected()) {
						contToggleButton_.setSelected(false);
						VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
						setButtonsEnabledState();
					}
					VpmFrame.getVpmFrame().runAllOnSameImage();
				}
			});

			toolBar_.add(taskRunOnceButton_);

			taskLiveButton_ = new JToggleButton();
			Image liveImage = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_LIVE).getImage();
			smallLiveIcon_ = new ImageIcon(liveImage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeLiveIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_TASK_LIVE);
			taskLiveButton_.setIcon(smallLiveIcon_);
			taskLiveButton_.setToolTipText(Localizer.getString("Live_Image_All_Button_Hint"));
			// Note: the rest of the live mode code is in the camera panel
			// (setLiveImagesState and endLiveMode)
			taskLiveButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					if (contToggleButton_.isSelected()) {
						contToggleButton_.setSelected(false);
						VpmFrame.getVpmFrame().playAllContinuousTriggers(contToggleButton_.isSelected());
					}

					setButtonsEnabledState();
					
					
					Iterator iter = cameraDisplayList_.iterator();
					while (iter.hasNext()) {
						CameraPanel_ panel = (CameraPanel_) iter.next();
						if (panel.vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges()) {
							panel.setLiveImagesState(taskLiveButton_.isSelected());
						}
					}

					VpmFrame.getVpmFrame().setLiveImages(taskLiveButton_.isSelected());
				}
			});

			toolBar_.add(taskLiveButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBar_.add(sep);

			imageHistoryBackButton_ = new JButton();
			Image historyBack = Localizer.getImageIcon("zaltavio/images/historyBackSmall.png")
					.getImage();
			smallHistoryBackIcon_ = new ImageIcon(historyBack.getScaledInstance(SMALL_ICON_DIM / 2,
					SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeHistoryBackIcon_ = new ImageIcon(historyBack.getScaledInstance(LARGE_ICON_DIM / 2,
					LARGE_ICON_DIM, Image.SCALE_SMOOTH));
			imageHistoryBackButton_.setIcon(smallHistoryBackIcon_);
			imageHistoryBackButton_.setToolTipText(Localizer
					.getString("Image_History_Back_All_Button_Hint"));
			imageHistoryBackButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					VpmFrame.getVpmFrame().imageHistoryPreviousAllCameras();
					setButtonsEnabledState();
				}
			});
			toolBar_.add(imageHistoryBackButton_);

			imageHistoryForwardButton_ = new JButton();
			Image historyForward = Localizer.getImageIcon("zaltavio/images/historyForwardSmall.png")
					.getImage();
			smallHistoryForwardIcon_ = new ImageIcon(historyForward.getScaledInstance(
					SMALL_ICON_DIM / 2, SMALL_ICON_DIM, Image.SCALE_SMOOTH));
			largeHistoryForwardIcon_ = new ImageIcon(historyForward.getScaledInstance(
					LARGE_ICON_DIM / 2, LARGE_ICON_DIM, Image.SCALE_SMOOTH));
			imageHistoryForwardButton_.setIcon(smallHistoryForwardIcon_);
			imageHistoryForwardButton_.setToolTipText(Localizer
					.getString("Image_History_Forward_All_Button_Hint"));
			imageHistoryForwardButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					VpmFrame.getVpmFrame().imageHistoryNextAllCameras();
					setButtonsEnabledState();
				}
			});
			toolBar_.add(imageHistoryForwardButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBar_.add(sep);

			roiButton_ = new JToggleButton();
			Image roiimage = Localizer.getImageIcon(Localizer.IMAGE_ICON_SHOW_ROIS).getImage();
			smallROIIcon_ = new ImageIcon(roiimage.getScaledInstance(SMALL_ICON_DIM, SMALL_ICON_DIM,
					Image.SCALE_SMOOTH));
			largeROIIcon_ = Localizer.getImageIcon(Localizer.IMAGE_ICON_SHOW_ROIS);
			roiButton_.setIcon(smallROIIcon_);
			roiButton_.setToolTipText("Show ROIs"); // TODO Localize
			roiButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {

					try {
						VpmFrame.getVpmFrame().showWaitDisplay(true);
						Iterator iter = cameraDisplayList_.iterator();
						while (iter.hasNext()) {
							CameraPanel_ panel = (CameraPanel_) iter.next();
							panel.setDisplayROIsState(roiButton_.isSelected());
						}
						Settings.getSettings().setShowSummaryTabROIs(
								Boolean.valueOf(roiButton_.isSelected()));
					} finally {
						VpmFrame.getVpmFrame().showWaitDisplay(false);
					}

				}
			});
			Boolean showROIsSetting = Settings.getSettings().getShowSummaryTabROIs();
			roiButton_.setSelected(showROIsSetting.booleanValue());
			toolBar_.add(roiButton_);

			sep = new JToolBar.Separator();
			sep.setOrientation(SwingConstants.VERTICAL);
			toolBar_.add(sep);

			
			// The toolbar is wrapped in a docking view and placed in a docking port at NORTH.
			// layoutCameras later docks the first camera view relative to this same toolbarView_,
			// so it must exist before any camera is laid out.
			toolBarPanel_ = new JPanel(new BorderLayout());
			toolBarPanel_.add(toolBar_, BorderLayout.CENTER);
			toolBarPanel_.setBorder(new EmptyBorder(0, 0, 0, 0));
			
			resizeButtons(Settings.getSettings().getUseSmallIcons());
			setSmallIcons(Settings.getSettings().getUseSmallIcons());

			Settings.getSettings().addPropertyChangeListener("UseSmallIcons", this);

			toolbarView_ = createToolbarView(TOOLBAR_VIEW, "", Localizer.getString("Toolbar"),
					toolBarPanel_);

			JYDockingPort viewport = new JYDockingPort();
			viewport.dock( toolbarView_ );
			add(viewport, BorderLayout.NORTH);
			
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					String command = actionEvent.getActionCommand();
					Notifier.get().fireNotification(13, this, command);
				}
			};
			KeyStroke help = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0);

			registerKeyboardAction(actionListener, "MultipleDisplayPanel", help,
					JComponent.WHEN_IN_FOCUSED_WINDOW);	
		}
	}

	/**
	 * Returns null on the docking path.
	 */
	JPanel getToolBarButtonPanel() {
		return toolBarButtonPanel_;
	}
	
	/**
	 * Returns null on the classic path.
	 */
	JToolBar getToolBar() {
		return toolBar_;
	}

	JPanel getToolBarPanel() {
		return toolBarPanel_;
	}
	/**
	 * Opens the same dialog as the settings button and persists the chosen size. Unlike that
	 * button, it does not resize the panels afterwards.
	 */
	void clickedCameraPrefsButton() {

		newDisplaySize_ = new Dimension(Settings.getSettings().getSummaryTabWidth().intValue(),
				Settings.getSettings().getSummaryTabHeight().intValue());
		PreferencesDialog_ prefsDialog = new PreferencesDialog_();
		prefsDialog.setVisible(true);

		// Persist the size chosen in the dialog, if any
		Dimension size = prefsDialog.getDisplaySize();
		if (size != null) {
			newDisplaySize_ = size;
			Settings.getSettings().setSummaryTabWidth(new Integer(newDisplaySize_.width));
			Settings.getSettings().setSummaryTabHeight(new Integer(newDisplaySize_.height));
		}

	}

	/**
	 * Finds the first panel whose VPM is this exact instance and sets its title to "device name:
	 * program". With no selected program, the title ends in ": ".
	 */
	void updateDeviceName(VPM vpm) {
		Iterator iter = cameraDisplayList_.iterator();
		while (iter.hasNext()) {
			CameraPanel_ panel = (CameraPanel_) iter.next();

			if (panel.vpm_ != vpm) {
				continue;
			}

			String programName = "";
			VisionProgram1 currentVisionProgram = vpm.getCommunicator().getSelectedVisionProgram();
			if (currentVisionProgram != null) {
				programName = currentVisionProgram.getName();
			}

			panel.titleButton_.setText(vpm.getCurrentDeviceDescription().getName() + ": "
					+ programName);
			break;
		}
	}
	
	/**
	 * Only the first panel that belongs to this VPM is updated, and the loop stops there.
	 */
	void updateEmulatorElapsedTime(VPM vpm) {
		Iterator iter = cameraDisplayList_.iterator();
		while (iter.hasNext()) {
			CameraPanel_ panel = (CameraPanel_) iter.next();

			if (panel.vpm_ != vpm) {
				continue;
			}

			// Copy the emulator time elapse label text over
			// Note the label may be prepended with text and ":"
			String timeText = vpm.emulatorTimeElapse_.getText();
			// The text after the first colon is kept. For example, "Elapsed: 00:12" has its first
			// colon at index 7, so it becomes " 00:12", leading space included.
			int index = vpm.emulatorTimeElapse_.getText().indexOf(":");
			if (index >= 0) {
				// Just get the time
				timeText = vpm.emulatorTimeElapse_.getText().substring(index + 1);
			}

			panel.emulatorTimeElapse_.setText(timeText);
			// Visibility and colour are mirrored from the VPM's own label, so both labels change
			// together.
			panel.emulatorTimeElapse_.setVisible(vpm.emulatorTimeElapse_.isVisible());
			panel.emulatorTimeElapse_.setForeground(vpm.emulatorTimeElapse_.getForeground());
			break;
		}
	}

	/**
	 * Adds a display for the VPM and orders the displays in connected VPM
	 * order before laying them out again.
	 */
	void addCameraDisplay(VPM vpm) {

		// The new panel is appended before reordering, so it takes part in the sort.
		CameraPanel_ cameraPanel = new CameraPanel_(vpm);
		cameraDisplayList_.add(cameraPanel);

		ArrayList<CameraPanel_> reorderedList = new ArrayList<CameraPanel_>();

		// Arrange camera display panels in vpm order
		ArrayList connectedVPMs = VpmFrame.getVpmFrame().getConnectedVPMs();
		// The list is rebuilt in the frame's connected-VPM order. For example, panels [B, A] with
		// connected [A, B] become [A, B]. Panels whose VPM is not connected, or whose vision
		// device is null, are dropped from the list.
		for (int i = 0; i < connectedVPMs.size(); i++) {
			VPM foundvpm = (VPM) connectedVPMs.get(i);
			if (foundvpm.communicator_.getVisionDevice() == null) {
				continue;
			}
			Iterator iter = cameraDisplayList_.iterator();
			while (iter.hasNext()) {
				CameraPanel_ panel = (CameraPanel_) iter.next();
				if (panel.vpm_ == foundvpm) {
					reorderedList.add(panel);
					break;
				}
			}
		}

		cameraDisplayList_ = reorderedList;

		// Layout is skipped when the list is empty, since the docking branch reads the panel at
		// index 0.
		if (cameraDisplayList_.size() > 0) {
			layoutCameras();
		}
	}

	/**
	 * Buttons are 37x35, or 29x27 in small mode. Separators are 6 pixels wide at the button
	 * height. The drop menu button is half the button width: 18 pixels, or 14 in small mode.
	 */
	private void resizeButtons(boolean small) {

		int width = 37;
		int height = 35;

		if (small) {
			width = 29;
			height = 27;
		}

		Component[] allComps = null;
		// The classic path scans the button panel for separators. The docking path scans the
		// toolbar's wrapping panel.
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			allComps = toolBarButtonPanel_.getComponents();
		}
		else {
			allComps = toolBarPanel_.getComponents();
		}
		for (int i = 0; i < allComps.length; i++) {
			if (allComps[i] instanceof JToolBar.Separator) {
				((JToolBar.Separator) allComps[i]).setSeparatorSize(new Dimension(6, height));
			}
		}
		onlineToggleButton_.setPreferredSize(new Dimension(width, height));
		homeButton_.setPreferredSize(new Dimension(width, height));
		autoTriggerButton_.setPreferredSize(new Dimension(width, height));
		contToggleButton_.setPreferredSize(new Dimension(width, height));
		taskAdvanceButton_.setPreferredSize(new Dimension(width, height));
		taskRunOnceButton_.setPreferredSize(new Dimension(width, height));
		imageHistoryBackButton_.setPreferredSize(new Dimension(width, height));
		imageHistoryForwardButton_.setPreferredSize(new Dimension(width, height));
		taskLiveButton_.setPreferredSize(new Dimension(width, height));
		// The two preference buttons exist only on the classic path.
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			vpmPrefButton_.setPreferredSize(new Dimension(width, height));
			prefButton_.setPreferredSize(new Dimension(width, height));
		}
		roiButton_.setPreferredSize(new Dimension(width, height));
		toolBarDropMenuButton_.setPreferredSize(new Dimension(width / 2, height));
	}

	/**
	 * Splits the given size evenly into cells of the grid. For example, 5 cameras give (5+1)/2 = 3
	 * columns and 2 rows, so a 900x600 area gives each panel 300x300. Its image gets 300 - 51 =
	 * 249 pixels of height, or 242 when the border allowance applies. An empty list gives 0
	 * columns, but the loop then never runs, so nothing is divided.
	 */
	private void setCameraPanelSize(Dimension dim) {
		// Get the number of columns we will need to display. Panels are
		// arranged in two rows (one row for one or two panels).
		// So, if we have 4 cameras, that'll be 2 columns, etc.
		int numCols = 0;
		int numRows = 2;
		if (cameraDisplayList_.size() == 1) {
			numCols = 1;
			numRows = 1;
		}
		else if (cameraDisplayList_.size() == 2) {
			numCols = 2;
			numRows = 1;
		}
		else if (cameraDisplayList_.size() % 2 == 0) {
			numCols = cameraDisplayList_.size() / 2;
		}
		else {
			numCols = (cameraDisplayList_.size() + 1) / 2;
		}

		Iterator iter = cameraDisplayList_.iterator();
		while (iter.hasNext()) {
			CameraPanel_ panel = (CameraPanel_) iter.next();
			// Height taken by everything besides the image (title panel, chart,
			// spacing)
			int extraHeight = 51;
			// With a custom font, the fixed 51 is replaced by the measured title and chart heights
			// plus 10. Those heights are only meaningful after the panel has been laid out once.
			if (Settings.getSettings().getUseCustomFont()) {
				// Calculate this for the custom font settings
				extraHeight = panel.titlePanel_.getSize().height;
				if (panel.chartPane_ != null)
					extraHeight += panel.chartPane_.getSize().height;
				extraHeight += 10;
			}
			
			// A null size skips all sizing, and only the revalidate and repaint below run.
			if (dim != null) {
				// Adjust the extra height to take into account scrollpane border
				if (dim.height > defaultDisplayPanelSize_.height
						|| dim.width > defaultDisplayPanelSize_.width
						|| displaysScrollPane_.getVerticalScrollBar().isVisible()
						|| displaysScrollPane_.getHorizontalScrollBar().isVisible()) {
					extraHeight += 7;
				}
				if (panel.imagePane_ != null) {
					panel.imagePane_.setPreferredSize(new Dimension(dim.width / numCols, dim.height
							/ numRows - extraHeight)); 
				}
				panel.setPreferredSize(new Dimension(dim.width / numCols, dim.height / numRows));
			}
		}

		columnsPanel_.revalidate();
		columnsPanel_.repaint();

		// The whole frame is validated as well, since the new preferred sizes change the scroll
		// pane's view extent.
		VpmFrame.getVpmFrame().validate();
		VpmFrame.getVpmFrame().repaint();
	}

	/**
	 * Removes only the first panel whose VPM is this exact instance. The remaining order is kept,
	 * so no reorder is needed.
	 */
	void removeCameraDisplay(VPM vpm) {
		Iterator iter = cameraDisplayList_.iterator();
		while (iter.hasNext()) {
			CameraPanel_ panel = (CameraPanel_) iter.next();
			if (panel.getVPM() == vpm) {
				iter.remove();
				break;
			}
		}

		if (cameraDisplayList_.size() > 0) {
			layoutCameras();
		}
	}

	/**
	 * The classic branch rebuilds the grid and defers sizing until Swing has laid it out. The
	 * docking branch builds new docking views for every panel on each call.
	 */
	private void layoutCameras() {
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			columnsPanel_.removeAll();
			
			
			// Get the number of columns we will need to display. Panels are
			// arranged in two rows.
			// So, if we have 4 cameras, that'll be 2 columns, etc.
			int topColCount = 0;
			int bottomColCount = 0;
			int numCols = 0;
			// The top row gets numCols panels and the bottom row gets the rest. For example, 1
			// camera gives 0 + 1 = 1 column, 3 give 2 (cameras 1 and 2 on top, 3 below), 4 give 2
			// per row, and 6 give 3 per row.
			if (cameraDisplayList_.size() == 2) {
				numCols = 2;
			}
			else if (cameraDisplayList_.size() % 2 == 0) {
				numCols = cameraDisplayList_.size() / 2;
			}
			else {
				numCols = cameraDisplayList_.size() / 2 + 1;
			}
	
			// If there are more then one camera, this code will arrange camera
			// displays side-by-side from top to bottom
			for (int i = 0; i < cameraDisplayList_.size(); i++) {
				int cameraNum = i + 1;
				int yGrid = 0;
				int xGrid = 0;
	
				// Each row counts its own columns, so the bottom row always starts again at x = 0.
				if (cameraNum <= numCols) {
					yGrid = 0;
					xGrid = topColCount++;
				}
				else {
					yGrid = 1;
					xGrid = bottomColCount++;
				}
	
				// Zero weights mean extra space is not spread among the panels. Each cell takes
				// the preferred size that setCameraPanelSize assigns.
				columnsPanel_.add((Component) cameraDisplayList_.get(i), new GridBagConstraints(xGrid,
						yGrid, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
						new Insets(0, 0, 0, 0), 0, 0));
			}

			// Removing and re-adding the scroll pane makes the next validate lay it out again.
			remove(displaysScrollPane_);
			add(displaysScrollPane_, BorderLayout.CENTER);
			// We need to do this if we are resizing the panels after connecting to
			// a new camera.
			validate();
			repaint();
	
			// This block has to run later.
			SwingUtilities.invokeLater(new Runnable() {
	
				public void run() {
					// If we haven't set the defaultDisplayPanelSize_ yet, do so
					// now.
					// We do that here because the panel must have finished sizing before
					// we do our sizing calculation. It starts out null so this is only
					// done once.
					boolean setNewDisplaySize = false;
					// The size is captured only when the list is non-empty, which this deferred
					// task checks again.
					if (defaultDisplayPanelSize_ == null && cameraDisplayList_.size() > 0) {
						defaultDisplayPanelSize_ = displaysScrollPane_.getSize();
						setNewDisplaySize = true;
					}
	
					// If no new size is set, set it to the default size.
					if (newDisplaySize_ == null && defaultDisplayPanelSize_ != null
							&& cameraDisplayList_.size() > 0) {
						setNewDisplaySize = true;
					}
	
					if (setNewDisplaySize) {
						// A saved width or height of 0 means no size has been stored yet.
						int savedWidth = Settings.getSettings().getSummaryTabWidth().intValue();
						int savedHeight = Settings.getSettings().getSummaryTabHeight().intValue();
	
						// If we are set to autofit the display area to the window
						// after a connection to a camera,
						// do that
						if (Settings.getSettings().getSummaryTabAutoFitWindow()) {
							// Auto-fit takes the scroll pane's current size without persisting it
							// here. refresh and windowResized are what store it.
							newDisplaySize_ = displaysScrollPane_.getSize();
						}
						else {
							// If we have previously saved their custom setting
							// use that instead and set to it.
							if (savedWidth != 0 && savedHeight != 0) {
								newDisplaySize_ = new Dimension(savedWidth, savedHeight);
							}
							else {
								// No old setting, set to default size and
								// persist
								newDisplaySize_ = defaultDisplayPanelSize_;
								Settings.getSettings().setSummaryTabWidth(
										new Integer(newDisplaySize_.width));
								Settings.getSettings().setSummaryTabHeight(
										new Integer(newDisplaySize_.height));
							}
	
						}
					}
	
					// If nothing above applied, the size already held is reused. It is null only
					// while no default has been captured, and in that case setCameraPanelSize does
					// no sizing.
					setCameraPanelSize(newDisplaySize_);
				}
			});
		}
		else {
			// Get the number of columns we will need to display. Panels are
			// arranged in two rows.
			// So, if we have 4 cameras, that'll be 2 columns, etc.
			int topColCount = 0;
			int bottomColCount = 0;
			int numCols = 0;
			// The column count follows the same rule as the classic branch.
			if (cameraDisplayList_.size() == 2) {
				numCols = 2;
			}
			else if (cameraDisplayList_.size() % 2 == 0) {
				numCols = cameraDisplayList_.size() / 2;
			}
			else {
				numCols = cameraDisplayList_.size() / 2 + 1;
			}
			
			// The first camera's view is named "device0" and its tab shows the device IP. It is
			// docked against the toolbar view in region SOUTH with proportion 0.9, and only this
			// view gets a float action before the list starts.
			JYDockingView mainView = createView(DEVICE_VIEW + "0", "", cameraDisplayList_.get(0).getVPM().getCurrentDeviceDescription().getIpAsString(), (JComponent)cameraDisplayList_.get(0));
			mainView.addAction(new DefaultFloatAction(mainView));
			mainView.dock( toolbarView_, "SOUTH" , 0.9f);
			
			// The list is rebuilt on every layout. Index i matches camera i, which is what the
			// anchor lookups below depend on.
			summaryViews_ = new ArrayList<SummaryDockingView>();
			SummaryDockingView sumView = new SummaryDockingView(mainView, toolbarView_, "SOUTH", 0.9f);
			summaryViews_.add(sumView);
			
			for (int i = 1; i < cameraDisplayList_.size(); i++) {
				int cameraNum = i + 1;
				int yGrid = 0;
				int xGrid = 0;
				double division = 1.0 / numCols;
	
				// Top-row cameras dock EAST of the view at the current top column count.
				// Bottom-row cameras dock SOUTH of the view at the current bottom count, with
				// proportion 0.5. For example, with 5 cameras (3 columns), camera 2 docks east of
				// device0, camera 3 east of device1, camera 4 south of device0, and camera 5 south
				// of device1.
				if (cameraNum <= numCols) {
					JYDockingView newDeviceView = createView(DEVICE_VIEW + i, "", cameraDisplayList_.get(i).getVPM().getCurrentDeviceDescription().getIpAsString(), (JComponent)cameraDisplayList_.get(i));
					// The proportion grows with the index, 1/numCols per step. With 3 columns, i =
					// 1 gives 0.333, and i = 2 is the last top-row camera, so it gets 0.5 from the
					// rule below.
					double currDiv = division*(i);
					if( i == numCols - 1) {
						currDiv = .5;
					}
					SummaryDockingView relativeView = summaryViews_.get(topColCount);
					newDeviceView.dock( relativeView.dockingView_, "EAST", (float)currDiv );
					sumView = new SummaryDockingView(newDeviceView, relativeView.dockingView_, "EAST", (float)currDiv);
					summaryViews_.add(sumView);
					newDeviceView.addAction(new DefaultFloatAction(newDeviceView));
					topColCount++;
				}
				else {
					JYDockingView newDeviceView = createView(DEVICE_VIEW + i, "", cameraDisplayList_.get(i).getVPM().getCurrentDeviceDescription().getIpAsString(), (JComponent)cameraDisplayList_.get(i));
					SummaryDockingView relativeView = summaryViews_.get(bottomColCount);
					newDeviceView.dock(relativeView.dockingView_, "SOUTH", (float).5);
					sumView = new SummaryDockingView(newDeviceView, relativeView.dockingView_, "SOUTH", (float).5);
					summaryViews_.add(sumView);
					newDeviceView.addAction(new DefaultFloatAction(newDeviceView));
					bottomColCount++;
				}

				// On this path xGrid and yGrid stay 0. The line only prints to standard output on
				// each pass.
				System.out.println("xgrid: " + xGrid + " ygrid: " + yGrid);
			}
			validate();
			repaint();
		}

	}
	
	/**
	 * The same as createView, except the component is placed at NORTH of its content panel and so
	 * keeps its preferred height.
	 */
	public JYDockingView createToolbarView(String name, String title, String tabText,
			JComponent comp) {
			JYDockingView view = new JYDockingView(name, title, tabText);
			initView(view, comp, true);
			return view;
		}
	public JYDockingView createView(String name, String title, String tabText,
			JComponent comp) {
		JYDockingView view = new JYDockingView(name, title, tabText);
		initView(view, comp, false);
		return view;
	}

	/**
	 * Every view gets minimize and maximize actions, and double-clicking its title bar toggles
	 * maximize. The handler takes the view as the title bar's parent, so the title bar must sit
	 * directly inside the JYDockingView. Docking into the CENTER region is refused, so dragged
	 * views can only attach at the edges.
	 */
	private void initView(JYDockingView view, JComponent comp, boolean toolbar) {
		view.addAction(new DefaultMinimizeAction(view));
		view.addAction(new DefaultMaximizeAction(view));
		view.getTitlebar().addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent evt) {
				if (evt.getClickCount() == 2) {
					JYDockingView view = (JYDockingView) evt.getComponent().getParent();
					DockingManager.setMaximized(view, !DockingManager.isMaximized(view));
				}
			}
		});
		view.setDockableAcceptor(new IDockableAcceptor() {

			public boolean acceptDockable(IDockable dockable, String region) {
				// don't allow dockables on CENTER position
				if (region.equals("CENTER"))
					return false;

				else {
					return true;
				}
			}
		});
		JPanel p = new JPanel(new BorderLayout());
		 if( toolbar ) {
		 p.add(comp, BorderLayout.NORTH);
		 }
		 else {
		 p.add(comp);
		 }
		
		view.setContentPane(p);
	}
	/**
	 * Docking path sizing. The image gets the panel height minus the chart, the title and 10
	 * pixels. For example, a 400-pixel panel with an 80-pixel chart and a 24-pixel title gets 286.
	 * It relies on refresh having created the chart pane whenever the image pane exists. Each
	 * panel is also printed to standard output.
	 */
	void resizePanels() {
		Iterator iter = cameraDisplayList_.iterator();
		while (iter.hasNext()) {
			CameraPanel_ panel = (CameraPanel_) iter.next();
			if( panel.imagePane_ != null ) {
				int adjustedHeight = panel.getHeight() - panel.chartPane_.getHeight() - panel.titlePanel_.getHeight() - 10;
				System.out.println("panel: " + panel.vpm_.getCurrentDeviceDescription().getIpAsString() + " Height: " + panel.getHeight() + " adjustedHeight: " + adjustedHeight + " width: " + panel.getWidth() );
				panel.imagePane_.setPreferredSize(new Dimension(panel.getWidth(), adjustedHeight));
			}
		}
	}

	void refresh( boolean updateCameras ) {
		// The flags start pessimistic and are raised by any single camera. With no panels at all,
		// allCamerasLockedByAnother_ stays true and most buttons end up disabled. Panels without a
		// VPM are skipped entirely.
		anyCamerasOnline_ = false;
		anyCamerasContTriggers_ = false;
		anyCamerasProgramLoaded_ = false;
		anyCamerasAutoTriggerEnabled_ = false;
		anyCamerasAutoTriggerSelected_ = false;
		allCamerasLockedByAnother_ = true;
		
		Iterator iter = cameraDisplayList_.iterator();
		while( iter.hasNext() ) {
			CameraPanel_ panel = (CameraPanel_) iter.next();
			if( panel.vpm_ != null) {
				panel.refresh( updateCameras );
				// Reapplies the ROI button state, so a freshly created image pane follows it.
				panel.setDisplayROIsState(roiButton_.isSelected());
				int mode = panel.vpm_.getCommunicator().getMode();
				// 3: online, 10: continuous triggers
				if( mode == 3 ) {
					anyCamerasOnline_ = true;
				}
				else if( mode == 10 ) {
					anyCamerasContTriggers_ = true;
				}
	
				// Any device with at least one vision program counts as having a program loaded.
				if( panel.vpm_.getCommunicator().getVisionPrograms().length > 0 ) {
					anyCamerasProgramLoaded_ = true;
				}
	
				if( panel.vpm_.getTasksTabbedPane().isAutoTriggerEnabled() ) {
					anyCamerasAutoTriggerEnabled_ = true;
				}
	
				if( isAutoTriggerSelected(panel.vpm_)) {
					anyCamerasAutoTriggerSelected_ = true;
				}
	
				if( panel.vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges() ) {
					allCamerasLockedByAnother_ = false;
				}
	
				panel.updateTitleButtonState();
			}
		}
		 
		// Update the Online, Task Cont and Auto Trigger buttons as well
		onlineToggleButton_.setSelected(anyCamerasOnline_);
		contToggleButton_.setSelected(anyCamerasContTriggers_);
		autoTriggerButton_.setSelected(anyCamerasAutoTriggerSelected_);
		setButtonsEnabledState();

		// The scroll pane exists only on the classic path.
		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			displaysScrollPane_.revalidate();
			displaysScrollPane_.setVisible(true);
			displaysScrollPane_.repaint();
		}
		validate();
		repaint();

		if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
			// If we are set to auto fit to window, do that now.
			// Else, we need to set it to the last adjusted size
			if (Settings.getSettings().getSummaryTabAutoFitWindow()) {
				newDisplaySize_ = displaysScrollPane_.getSize();
				Settings.getSettings().setSummaryTabWidth(new Integer(newDisplaySize_.width));
				Settings.getSettings().setSummaryTabHeight(new Integer(newDisplaySize_.height));

				setCameraPanelSize(newDisplaySize_);
			}
			else {
				if (newDisplaySize_ != null) {
					setCameraPanelSize(newDisplaySize_);
				}
			}
		}
		else {
			// The docking path sizes images from each panel's actual height instead of a chosen
			// size.
			resizePanels();
		}
	}

	/**
	 * Returns false when there is no device, the camera lookup fails or returns null, auto trigger
	 * when online is set, or isAutoTriggering reports an error. It returns true only when the
	 * camera reports auto triggering while its when-online setting is off.
	 */
	boolean isAutoTriggerSelected(VPM vpm) {
		boolean triggering = false;
		if (vpm.getCommunicator().getVisionDevice() != null) {

			ErrorTypeHolder eth = new ErrorTypeHolder();
			Camera camera = vpm.getCommunicator().getVisionDevice().getVisionDeviceManager()
			.getCamera(eth);
			if (eth.value == ErrorType.kOk && camera != null) {
				boolean onlineTriggering = camera.getAutoTriggerWhenOnline(eth);
				if (eth.value == ErrorType.kOk && !onlineTriggering) {
					triggering = camera.isAutoTriggering(eth);
					if (eth.value != ErrorType.kOk) {
						triggering = false;
					}

				}
			}
		}

		return triggering;
	}

	/**
	 * Derives each button's enablement from the toggles and the aggregate flags. For example, with
	 * cameras online, a program loaded and no locks, the single trigger, run-once, history and
	 * live buttons are disabled, and continuous triggering stays enabled only if some camera is
	 * already continuous. Home is disabled only while live mode is selected.
	 */
	void setButtonsEnabledState() {
		homeButton_.setEnabled(!taskLiveButton_.isSelected());
		autoTriggerButton_.setEnabled(anyCamerasAutoTriggerEnabled_);

		// Continuous triggering is allowed while offline, or while some camera is already
		// continuous so it can be switched off.
		contToggleButton_.setEnabled((!onlineToggleButton_.isSelected() || anyCamerasContTriggers_)
				&& !taskLiveButton_.isSelected() && anyCamerasProgramLoaded_ && !allCamerasLockedByAnother_);

		taskAdvanceButton_.setEnabled(!onlineToggleButton_.isSelected()
				&& !taskLiveButton_.isSelected() && anyCamerasProgramLoaded_ && !allCamerasLockedByAnother_);

		taskRunOnceButton_.setEnabled(!onlineToggleButton_.isSelected()
				&& !taskLiveButton_.isSelected() && anyCamerasProgramLoaded_ && !allCamerasLockedByAnother_);

		// The history buttons also depend on the frame reporting an image in that direction, so
		// they must be re-evaluated after each trigger or history step.
		imageHistoryBackButton_.setEnabled(!contToggleButton_.isSelected()
				&& !onlineToggleButton_.isSelected()
				&& !taskLiveButton_.isSelected()
				&& anyCamerasProgramLoaded_
				&& VpmFrame.getVpmFrame().areAnyPreviousHistoryImagesAvailable() && !allCamerasLockedByAnother_);

		imageHistoryForwardButton_.setEnabled(!contToggleButton_.isSelected()
				&& !onlineToggleButton_.isSelected()
				&& !taskLiveButton_.isSelected()
				&& anyCamerasProgramLoaded_
				&& VpmFrame.getVpmFrame().areAnyNextHistoryImagesAvailable() && !allCamerasLockedByAnother_);

		taskLiveButton_.setEnabled(!onlineToggleButton_.isSelected() && anyCamerasProgramLoaded_
				&& !allCamerasLockedByAnother_);

		// Going online is allowed unless continuous triggering is selected with no camera online,
		// live mode is on, or every device is locked by another.
		onlineToggleButton_.setEnabled((!contToggleButton_.isSelected() || anyCamerasOnline_)
				&& !taskLiveButton_.isSelected() && !allCamerasLockedByAnother_);

		roiButton_.setEnabled(!taskLiveButton_.isSelected() && anyCamerasProgramLoaded_
				&& !allCamerasLockedByAnother_);
	}

	/**
	 * Updates every panel for this VPM (the loop does not stop at the first match). It can only
	 * raise the auto trigger flags, never clear them. Enablement is updated before the button's
	 * selection is synchronised.
	 */
	void setCameraOnlineState(VPM vpm, boolean online) {
		Iterator iter = cameraDisplayList_.iterator();
		while (iter.hasNext()) {
			CameraPanel_ panel = (CameraPanel_) iter.next();
			if (panel.getVPM() == vpm) {
				panel.setCameraOnlineState(online);

				if (panel.vpm_.getTasksTabbedPane().isAutoTriggerEnabled()) {
					anyCamerasAutoTriggerEnabled_ = true;
				}

				if (panel.vpm_.getTasksTabbedPane().isAutoTriggerSelected()) {
					anyCamerasAutoTriggerSelected_ = true;
				}
			}
		}
		setButtonsEnabledState();

		// Update the auto trigger checkbox too
		autoTriggerButton_.setSelected(anyCamerasAutoTriggerSelected_);
	}

	/**
	 * Only the icon-size property is acted on. Other property names are ignored.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName().equals("UseSmallIcons")) {
			setSmallIcons(Settings.getSettings().getUseSmallIcons());
		}
	}
	
	/**
	 * Acts only on the classic path with auto-fit on. It stores the new scroll pane size and
	 * resizes the panels to it.
	 */
	public void windowResized() {
		// Check if auto fit window is on, and resize if necessary
		if( !ConsoleUtils.getInstance().isFaceLiftOn() && Settings.getSettings().getSummaryTabAutoFitWindow()) {
			newDisplaySize_ = displaysScrollPane_.getSize();
			Settings.getSettings().setSummaryTabWidth(new Integer(newDisplaySize_.width));
			Settings.getSettings().setSummaryTabHeight(new Integer(newDisplaySize_.height));
			setCameraPanelSize(newDisplaySize_);
		}
	}

	/**
	 * Deselects the live toggle without firing its action and reports whether live mode was on.
	 * Panels and buttons are left for the caller to update.
	 */
	boolean endLiveMode() {
		if (taskLiveButton_.isSelected()) {
			taskLiveButton_.setSelected(false);
			return true;
		}

		return false;
	}

	/**
	 * Swaps all icon pairs. The preference buttons are swapped on the classic path only, and the
	 * rollover icons on the docking path only. Button sizes are then made to match.
	 */
	private void setSmallIcons(boolean small) {
		// Set the tasks buttons to use the small images
		if (small) {
			onlineToggleButton_.setSelectedIcon(smallOnIcon_);
			onlineToggleButton_.setIcon(smallOffIcon_);
			if( ConsoleUtils.getInstance().isFaceLiftOn() ) {
				onlineToggleButton_.setRolloverIcon(smallOffIcon_);
				onlineToggleButton_.setRolloverSelectedIcon(smallOnIcon_);
			}
			homeButton_.setIcon(smallHomeIcon_);
			autoTriggerButton_.setIcon(smallAutoIcon_);
			contToggleButton_.setIcon(smallContIcon_);

			taskAdvanceButton_.setIcon(smallSingleIcon_);
			taskRunOnceButton_.setIcon(smallRunSameIcon_);
			imageHistoryBackButton_.setIcon(smallHistoryBackIcon_);
			imageHistoryForwardButton_.setIcon(smallHistoryForwardIcon_);
			taskLiveButton_.setIcon(smallLiveIcon_);
			if( !ConsoleUtils.getInstance().isFaceLiftOn() ) {
				vpmPrefButton_.setIcon(smallVPMPrefIcon_);
				prefButton_.setIcon(smallPrefIcon_);
			}
			roiButton_.setIcon(smallROIIcon_);
		}
		else {
			onlineToggleButton_.setSelectedIcon(largeOnIcon_);
			onlineToggleButton_.setIcon(largeOffIcon_);
			if( ConsoleUtils.getInstance().isFaceLiftOn() ) {
				onlineToggleButton_.setRolloverIcon(largeOffIcon_);
				onlineToggleButton_.setRolloverSelectedIcon(largeOnIcon_);
			}
			homeButton_.setIcon(largeHomeIcon_);
			autoTriggerButton_.setIcon(largeAutoIcon_);
			contToggleButton_.setIcon(largeContIcon_);

			taskAdvanceButton_.setIcon(largeSingleIcon_);
			taskRunOnceButton_.setIcon(largeRunSameIcon_);
			imageHistoryBackButton_.setIcon(largeHistoryBackIcon_);
			imageHistoryForwardButton_.setIcon(largeHistoryForwardIcon_);
			taskLiveButton_.setIcon(largeLiveIcon_);
			if( !ConsoleUtils.getInstance().isFaceLiftOn() ) {
				vpmPrefButton_.setIcon(largeVPMPrefIcon_);
				prefButton_.setIcon(largePrefIcon_);
			}
			roiButton_.setIcon(largeROIIcon_);
		}

		resizeButtons(small);
	}

	/**
	 * Panel used to display online state, vpm name, emulator time plus image
	 * and statistics.
	 */
	private class CameraPanel_ extends JPanel {
		/**
		 * Outer methods find a panel by comparing this field by identity.
		 */
		private VPM vpm_;
		private JPanel titlePanel_;
		private JButton onlineButton_;
		private JButton titleButton_;

		/**
		 * Comes from the VPM's display panel. refresh creates the summary image pane from it and
		 * fetches the summary chart pane from it.
		 */
		private RunPanel runPanel_;
		private RunPanel.ImagePane imagePane_;
		private RunPanel.SummaryChartPane chartPane_;

		JLabel emulatorTimeElapse_;

		CameraPanel_(VPM vpm) {
			vpm_ = vpm;
			if( ConsoleUtils.getInstance().isFaceLiftOn()) {
				setLayout(new BorderLayout());
			}
			setBorder(BorderFactory.createLoweredBevelBorder());

			// Here we add a button panel for the title of button
			// Layout is Border Layout and we add an online indicator to the West
			// and the title button in the center.
			titlePanel_ = new JPanel(new BorderLayout());
			titlePanel_.setBorder(new EmptyBorder(0, 0, 0, 0));

			// A permanently disabled indicator that shows the online state next to the title.
			onlineButton_ = new JButton("");
			onlineButton_.setBorder(new EmptyBorder(0, 0, 0, 5));
			onlineButton_.setFocusPainted(false);
			onlineButton_.setEnabled(false);
			onlineButton_.setPreferredSize(new Dimension(22, 22));
			onlineButton_.setContentAreaFilled( false );

			Image onImage = Localizer.getImageIcon("zaltavio/images/OnlineSwitch.png").getImage();
			ImageIcon smallOnIcon_ = new ImageIcon(onImage.getScaledInstance(16, 16,
					Image.SCALE_SMOOTH));
			onlineButton_.setSelectedIcon(smallOnIcon_);
			// The disabled icons are set explicitly, because the button is never enabled and its
			// picture must still follow the selected state.
			onlineButton_.setDisabledSelectedIcon(smallOnIcon_);

			Image offImage = Localizer.getImageIcon("zaltavio/images/OfflineSwitch.png").getImage();
			ImageIcon smallOffIcon_ = new ImageIcon(offImage.getScaledInstance(16, 16,
					Image.SCALE_SMOOTH));
			onlineButton_.setIcon(smallOffIcon_);
			onlineButton_.setDisabledIcon(smallOffIcon_);

			onlineButton_.setSelected(false);
		
			titlePanel_.add(onlineButton_, BorderLayout.WEST);

			String programName = "";
			VisionProgram1 currentVisionProgram = vpm_.getCommunicator().getSelectedVisionProgram();
			if (currentVisionProgram != null) {
				programName = currentVisionProgram.getName();
			}

			// The title text format matches updateDeviceName, which rewrites it later.
			titleButton_ = new JButton(vpm.getCurrentDeviceDescription().getName() + ": "
					+ programName);
			titleButton_.setMargin(new Insets(0, 3, 0, 3));
			titleButton_.setFocusable(false);
			titleButton_.setHorizontalAlignment(SwingConstants.LEFT);

			titleButton_.setToolTipText(Localizer.getString("Summary_Tab_Image_Title_Tooltip"));
			// VerticalFlowLayout stacks components in the order they are added: title first, then
			// the image and chart panes that refresh adds.
			setLayout(new VerticalFlowLayout(0));
			((VerticalFlowLayout)getLayout()).setVgap(1);
			titlePanel_.add(titleButton_, BorderLayout.CENTER);
			if( ConsoleUtils.getInstance().isFaceLiftOn()) {
				add(titlePanel_, BorderLayout.NORTH);
			}
			else {
				add(titlePanel_);
			}

			// Add a label for the emulator time elapse, empty until updated
			emulatorTimeElapse_ = new JLabel("");
			emulatorTimeElapse_.setBorder(new EmptyBorder(0, 10, 0, 10));
			emulatorTimeElapse_.setForeground(Color.BLUE);
			emulatorTimeElapse_.setFont(new Font("Dialog", Font.BOLD, 16));
			emulatorTimeElapse_.setToolTipText(Localizer.getString("Emulator_Elapsed_Time_TT"));
			// Starts empty. updateEmulatorElapsedTime fills it from the VPM's own label.
			titlePanel_.add(emulatorTimeElapse_, BorderLayout.EAST);
			runPanel_ = vpm_.getDisplayPanel(); 

			// Clicking the title switches the frame to this camera's own display tab.
			titleButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					VpmFrame.getVpmFrame().selectCameraDisplayTab(vpm_);
				}
			});
		}

		VPM getVPM() {
			return vpm_;
		}

		void refresh( boolean updateCameras ) {
			
			// With updateCameras, both panes are dropped and created again. Otherwise each is
			// created only if missing, so the image pane is always added before the chart pane.
			if( updateCameras) {
				if(imagePane_ != null) {
					remove(imagePane_);
					imagePane_ = null;
				}
				if(chartPane_ != null) {
					remove(chartPane_);
					chartPane_ = null;
				}
			}
			
			if( imagePane_ == null) {
				imagePane_ = runPanel_.createSummaryImagePane();
				
				// Add the image and chart panes
				if( ConsoleUtils.getInstance().isFaceLiftOn()) {
				add(imagePane_, BorderLayout.CENTER);
				}
				else {
					add(imagePane_); 
				}
			}
			
			if( chartPane_ == null) {
				chartPane_ = runPanel_.getSummaryChartPane();
				if( ConsoleUtils.getInstance().isFaceLiftOn()) {
					add(chartPane_, BorderLayout.SOUTH);
				}
				else {
					add(chartPane_);
				}
			}
			int mode = vpm_.getCommunicator().getMode();
			// The run panel is refreshed only on a plain refresh, and only when the camera is not
			// continuous (mode 10) or its continuous triggers are paused.
			if( !updateCameras ) {
				if ((mode != 10)
					|| vpm_.getTasksTabbedPane().isContinuousTriggersPaused()) {
					runPanel_.refresh( true );
				}
			}

			// The indicator shows online only in mode 3. Every other mode shows offline.
			if (mode == 3) {
				setCameraOnlineState(true);
			}
			else {
				setCameraOnlineState(false);
			}
		}


		void setCameraOnlineState(boolean online) {
			onlineButton_.setSelected(online);
		}

		/**
		 * The title is clickable only when this client holds the device's locking privileges. It
		 * is disabled when there is no device.
		 */
		void updateTitleButtonState() {
			if (vpm_.getCommunicator().getVisionDevice() != null) {
				titleButton_.setEnabled(vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges());
			}
			else {
				titleButton_.setEnabled(false);
			}
		}

		void setDisplayROIsState(boolean show) {
			// Propagate the call to this camera's run panel
			runPanel_.setDisplaySummaryROIsState(show);
		}

		/**
		 * Starts or stops auto triggering on the camera to match the auto
		 * trigger button.
		 */
		void setAutoTriggersState() {
			// Reads the outer auto trigger button and dereferences the vision device directly, so
			// a device must be present. It does nothing on a camera lookup error, a null camera or
			// missing locking privileges. A start error with a non-zero value deselects the shared
			// button.
			ErrorTypeHolder eth = new ErrorTypeHolder();
			Camera camera = vpm_.getCommunicator().getVisionDevice().getVisionDeviceManager()
					.getCamera(eth);

			if (eth.value == ErrorType.kOk && camera != null) {
				// Note: only do the auto trigger code if we have device
				// privilege and all is copacetic, else we can skip it
				if (vpm_.getCommunicator().getVisionDevice().hasLockingPrivileges()) {
					if (autoTriggerButton_.isSelected()) {
						ErrorType err = camera.startAutoTrigger();
						if (err.value() != 0) {
							autoTriggerButton_.setSelected(false);
						}
					}
					else {
						camera.stopAutoTrigger();
					}
				}
			}
		}

		/**
		 * Puts the camera online or offline.
		 * 
		 * @param online
		 *            True if going online
		 */
		void setOnlineState(boolean online) {
			// Going online always calls performOnline, even if the device is already online. Going
			// offline calls it only from mode 3.
			VPM vpm = getVPM();

			// Only go offline if the camera is currently online.
			if (!online && vpm.getCommunicator().getMode() == 3) {
				vpm.getToolBar().performOnline(online);
			}

			else if (online) {
				vpm.getToolBar().performOnline(online);
			}
		}

		/**
		 * Show live images from camera.
		 * 
		 * @param live
		 *            True if the mode is in going live
		 */
		void setLiveImagesState(boolean live) {
			// Disable/enable the title button
			titleButton_.setEnabled(!live);

			// Disable/enable the chart pane.
			chartPane_.setLiveImagesState(live);
		}
	}

	/**
	 * A modal size dialog owned by the frame. Its constructor reads the outer newDisplaySize_ to
	 * fill the fields and the cancel value, so that value must be set before construction.
	 * getDisplaySize returns the result after the dialog is disposed.
	 */
	private class PreferencesDialog_ extends JDialog {
		private JPanel buttonPanel_ = new JPanel();
		private JButton okButton_ = new JButton(Localizer.getString("OK"));
		private JButton cancelButton_ = new JButton(Localizer.getString("Cancel"));
		private JPanel mainPanel_ = new JPanel();
		private JPanel optionsPanel_ = new JPanel();
		private JPanel displaySizePanel_ = new JPanel();

		/**
		 * The dialog is centred using this 500x400 size. For example, on a 1920x1080 screen it is
		 * placed at (710, 340). pack() then resizes it to its preferred size, keeping that corner.
		 */
		private int dialogWidth_ = 500;
		private int dialogHeight_ = 400;

		private Dimension newDimension_;
		private Dimension previousDimension_;

		private JTextField widthText_;
		private JTextField heightText_;
		private JCheckBox fitToWindowCB_;

		PreferencesDialog_() {
			super(VpmFrame.getVpmFrame(), Localizer.getString("Settings_Button_Hint"), true);
			setResizable(false);
			getContentPane().add(mainPanel_, null);

			buttonPanel_.add(okButton_, null);
			buttonPanel_.add(cancelButton_, null);
			buttonPanel_.setBorder(new EmptyBorder(10, 0, 10, 0));

			okButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					exitAndSave();
				}
			});
			cancelButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					exitAndCancel();
				}
			});

			// Currently we only have 1 parameter, so code items on the fly.
			optionsPanel_.setLayout(new BorderLayout());

			mainPanel_.setLayout(new BorderLayout());
			mainPanel_.setBorder(new EmptyBorder(10, 20, 0, 20));
			mainPanel_.add(optionsPanel_, BorderLayout.CENTER);
			mainPanel_.add(buttonPanel_, BorderLayout.SOUTH);

			displaySizePanel_.setLayout(new GridBagLayout());
			CompoundBorder sizeBorder = BorderFactory.createCompoundBorder(BorderFactory
					.createTitledBorder(BorderFactory.createEtchedBorder(), Localizer
							.getString("Settings_Display_Title"), TitledBorder.LEFT,
							TitledBorder.TOP, displaySizePanel_.getFont(), Color.black),
					new EmptyBorder(5, 5, 5, 5));
			displaySizePanel_.setBorder(sizeBorder);
			optionsPanel_.add(displaySizePanel_, BorderLayout.CENTER);

			JLabel widthLabel = new JLabel(Localizer.getString("Width") + ":");
			JLabel heightLabel = new JLabel(Localizer.getString("Height") + ":");
			widthText_ = new JTextField();
			// Pressing Enter in the width field applies the typed size to the summary view
			// immediately.
			widthText_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					resizeDisplay(false);
				}
			});
			widthText_.setPreferredSize(new Dimension(60, 20));
			widthText_.setHorizontalAlignment(JTextField.RIGHT);
			widthText_.setText(Integer.toString(newDisplaySize_.width));
			widthText_.addFocusListener(new FocusListener() {
				public void focusGained(FocusEvent e) {
				}

				// Moving focus from width to height also applies the size. Other focus moves do
				// not.
				public void focusLost(FocusEvent e) {
					if (e.getOppositeComponent() == heightText_) {
						resizeDisplay(false);
					}

				}
			});

			heightText_ = new JTextField();
			heightText_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					resizeDisplay(false);
				}
			});
			heightText_.setPreferredSize(new Dimension(60, 20));
			heightText_.setHorizontalAlignment(JTextField.RIGHT);
			heightText_.setText(Integer.toString(newDisplaySize_.height));
			heightText_.addFocusListener(new FocusListener() {

				public void focusGained(FocusEvent e) {
				}

				public void focusLost(FocusEvent e) {
					if (e.getOppositeComponent() == widthText_) {
						resizeDisplay(false);
					}

				}
			});

			// A copy of the opening size, returned when the dialog is cancelled or closed.
			previousDimension_ = new Dimension(newDisplaySize_.width, newDisplaySize_.height);

			fitToWindowCB_ = new JCheckBox(Localizer.getString("Settings_Auto_Fit"));
			// Checking auto-fit disables both fields and fits the view to the window right away.
			// Unchecking only re-enables the fields.
			fitToWindowCB_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent event) {
					widthText_.setEnabled(!fitToWindowCB_.isSelected());
					heightText_.setEnabled(!fitToWindowCB_.isSelected());
					if (fitToWindowCB_.isSelected()) {
						resizeDisplay(true);
					}
				}
			});
			// setSelected fires no ActionEvent, so the fields' enabled state is set explicitly on
			// the next lines.
			fitToWindowCB_.setSelected(Settings.getSettings().getSummaryTabAutoFitWindow());
			widthText_.setEnabled(!fitToWindowCB_.isSelected());
			heightText_.setEnabled(!fitToWindowCB_.isSelected());

			// A two-column grid of labels and fields, with the checkbox spanning both columns
			// below them.
			displaySizePanel_.add(widthLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
			displaySizePanel_.add(widthText_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 5), 0, 0));

			displaySizePanel_.add(heightLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 0), 0, 0));
			displaySizePanel_.add(heightText_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 10, 5), 0, 0));

			displaySizePanel_.add(fitToWindowCB_, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
					GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 10, 5), 0, 0));

			setSize(dialogWidth_, dialogHeight_);
			Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			setLocation((screenSize.width - dialogWidth_) / 2, (screenSize.height - dialogHeight_) / 2);

			pack();
			ActionListener actionListener = new ActionListener() {
				public void actionPerformed(ActionEvent actionEvent) {
					String command = actionEvent.getActionCommand();
					Notifier.get().fireNotification(13, this, command);
				}
			};
			KeyStroke help = KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_F1, 0);

			mainPanel_.registerKeyboardAction(actionListener, "MultipleDisplayPanel", help,
					JComponent.WHEN_IN_FOCUSED_WINDOW);
		}

		/**
		 * Resize the summary displays, either to fit the window or to the
		 * size entered in the dialog.
		 */
		private void resizeDisplay(boolean auto) {
			// Does nothing on the docking path. The scroll pane is re-added so the deferred task
			// reads its size after layout.
			if (!ConsoleUtils.getInstance().isFaceLiftOn()) {
				MultipleDisplayPanel.this.remove(displaysScrollPane_);
				MultipleDisplayPanel.this.add(displaysScrollPane_, BorderLayout.CENTER);
				// We need to do this if we are resizing the panels after
				// connecting to
				// a new camera.
				MultipleDisplayPanel.this.validate();
				MultipleDisplayPanel.this.repaint();

				final boolean autoResize = auto;

				// This block has to run later.
				SwingUtilities.invokeLater(new Runnable() {

					public void run() {
						if (autoResize) {
							// Auto mode copies the scroll pane size into the fields. Manual mode
							// parses the fields, and non-numeric text makes Integer.valueOf throw
							// NumberFormatException inside this deferred task. Either way,
							// defaultDisplayPanelSize_ is overwritten with the result.
							defaultDisplayPanelSize_ = displaysScrollPane_.getSize();
							widthText_.setText(Integer.toString(defaultDisplayPanelSize_.width));
							heightText_.setText(Integer.toString(defaultDisplayPanelSize_.height));
						}
						else {
							defaultDisplayPanelSize_ = (new Dimension(
									Integer.valueOf(widthText_.getText()).intValue(), Integer.valueOf(
											heightText_.getText()).intValue()));
						}
						scrollPanel_.setSize(defaultDisplayPanelSize_);
						setCameraPanelSize(defaultDisplayPanelSize_);
					}
				});
			}
		}

		private void exitAndSave() {
			// Parses both fields, so non-numeric text throws before the auto-fit flag is stored or
			// the dialog is disposed. The size itself is persisted by the caller.
			newDimension_ = new Dimension(Integer.valueOf(widthText_.getText()).intValue(), Integer
					.valueOf(heightText_.getText()).intValue());
			Settings.getSettings().setSummaryTabAutoFitWindow(
					new Boolean(fitToWindowCB_.isSelected()));
			dispose();
		}
		private void exitAndCancel() {
			// Returns the opening size, so the caller stores it unchanged.
			newDimension_ = previousDimension_;

			dispose();
		}

		protected void processWindowEvent(WindowEvent event) {
			int id = event.getID();
			// Closing the window is treated as Cancel.
			if (id == WindowEvent.WINDOW_CLOSING) {
				exitAndCancel();
			}
		}

		Dimension getDisplaySize() {
			// Returns the size chosen by OK, or the opening size after Cancel or close.
			return newDimension_;
		}

	}

}
