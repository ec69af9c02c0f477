/*
 * Builds the runtime-mode view as a split pane of nested Swing panels. TablePane shows the runtime
 * table, ChartPane shows one tab per pass/fail tool, and RuntimeDataComponent stacks the two,
 * picking one of two layouts by the face-lift flag. SummaryChartPane tracks the first tool as a
 * total count plus a pass/fail bar painted by StatusProgressBarUI. The inner classes share the
 * outer fields vpm_, displayTabRuntimeItems_, table_ and summaryChartPane_, so these must be set
 * before the panes that read them are built or painted. Each pane's initPassFailCharts must run
 * before updatePassFailCharts has charts or a tool to fill.
 */
package zaltavio;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConsoleUtils;
import common.NotificationListener;
import common.TalkCallback;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicProgressBarUI;

import stdcontrols.Chart;
import vdi.PassFailTool;
import zenriria.ToolSetupSupport;

/** RunPanel represents everything that is the functionality of the Runtime (Run) mode.
 **/

public class RunPanel extends JSplitPane
	implements NotificationListener, TalkCallback
{
	/**
	 * Supplies the window size used for table heights, the security level and the device lock
	 * state; TablePane's constructor reads it, so it must be set before any pane is created.
	 */
	private VPM	vpm_;

	/** Holds ActionItems/JComponents*/
	private Vector<RuntimeItem> displayTabRuntimeItems_;

	/** The runtime table */
	private RuntimeTable table_;

	/** Summary component */
	private RunPanel.SummaryChartPane summaryChartPane_;
	
	class TablePane extends JPanel
	{
		private JScrollPane scrollPane_;
		/**
		 * Records which of the two heights was last applied, so snapToSize can reapply it after
		 * the window size changes.
		 */
		private boolean normalSize_ = true;
		private RuntimeTable runtimeTable_;
			
		/**
		 * Walks the items from getRuntimeItems and disables each item's control; items without a
		 * control are skipped.
		 */
		void disableAll()
		{
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			Iterator<RuntimeItem> iter = runtimeItems.iterator();
			while(iter.hasNext())
			{
				RuntimeItem runtimeItem;
				runtimeItem = iter.next();
				JComponent control = runtimeItem.getControl();
				if (control != null)
					control.setEnabled(false);
			}
		}
		
		/**
		 * Enables every item's control again without restoring any earlier state, so a control
		 * disabled for another reason comes back enabled too.
		 */
		void reenableAll()
		{
			Vector<RuntimeItem> runtimeItems = getRuntimeItems();
			Iterator<RuntimeItem> iter = runtimeItems.iterator();
			while(iter.hasNext())
			{
				RuntimeItem runtimeItem;
				runtimeItem = iter.next();
				JComponent control = runtimeItem.getControl();
				if (control != null)
					control.setEnabled(true);
			}

		}
		
		/**
		 * Leaves the table as it is; RuntimeDataComponent still calls it so both panes get the
		 * same device notice.
		 */
		void abandonDevice()
		{
		}
		
		TablePane()
		{
			setLayout(new BorderLayout());
			// Starts at the full height less 77 pixels, e.g. a 800 pixel window gives 723.
			setPreferredSize(new Dimension(400,(int)(vpm_.getSize().getHeight() - 77)));
			// Keeps the current minimum height but lowers the minimum width to 100, so the split
			// divider can shrink the table.
			setMinimumSize(new Dimension(100,(int)getMinimumSize().getHeight()));
			// Without face lift the table uses its own model; with it, the model is built over the
			// outer displayTabRuntimeItems_, which must already exist.
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				runtimeTable_ = new RuntimeTable( new RuntimeTableModel());
			}
			else
			{
				runtimeTable_ = new RuntimeTable(
						new RuntimeDisplayTableModel(displayTabRuntimeItems_));
			}
			scrollPane_ = new JScrollPane(runtimeTable_);
			scrollPane_.getViewport().setBackground(Color.WHITE);
			scrollPane_.setWheelScrollingEnabled(true);
			scrollPane_.setBorder(new EmptyBorder(0,0,0,0));
			scrollPane_.setBackground(Color.WHITE);
			scrollPane_.setOpaque(false);
			scrollPane_.getViewport().setOpaque(false);
			scrollPane_.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane_.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			add(scrollPane_, BorderLayout.CENTER);
			setBorder(BorderFactory.createLoweredBevelBorder());
		}

		RuntimeTable getTable()
		{
			return(runtimeTable_);
		}

		/**
		 * Used when there are no pass/fail tools, so the table takes the space the chart pane
		 * would have used; revalidate and repaint are deferred to the event thread.
		 */
		void setMaxSize()
		{
			normalSize_ = false;
			setPreferredSize(new Dimension(400,(int)(vpm_.getSize().getHeight() - 77)));
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					revalidate();
					repaint();
				}
			});
		}

		void setNormalSize()
		{
			normalSize_ = true;
			// Subtracts another 215 pixels, the chart pane's preferred height, e.g. 800 - 77 - 215
			// = 508.
			setPreferredSize(new Dimension(400,(int)(vpm_.getSize().getHeight() - 77 - 215)));
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					revalidate();
					repaint();
				}
			});
		}

		/**
		 * Reapplies whichever size was last chosen, picking up the current window height.
		 */
		void snapToSize()
		{
			if (normalSize_)
				setNormalSize();
			else
				setMaxSize();
		}
	}
	
	/**
	 * Keeps charts_ parallel to the tabs by index; lastChartTab_ is the tab last given the
	 * selected colour, or -1 for none.
	 */
	class ChartPane extends JPanel implements ChangeListener
	{
		private JTabbedPane chartTabbedPane_;
		private Vector<PassFailChartPanel> charts_;
		private JScrollPane scrollPane_;
		private int lastChartTab_;

		/**
		 * One tab page per pass/fail tool; the enable methods here touch only its reset button.
		 */
		private class PassFailChartPanel extends JPanel
		{
			private NumberFormat numberFormatter_ = NumberFormat.getNumberInstance(Locale.getDefault());
			private PassFailTool tool_;
			private String name_;
			private Chart pieChart_;
			private JLabel totalCountsText_ = new JLabel();
			private JLabel totalPercentText_ = new JLabel(numberFormatter_.format(100));
			private JLabel passCountsText_ = new JLabel();
			private JLabel passPercentText_ = new JLabel();
			private JLabel failCountsText_ = new JLabel();
			private JLabel failPercentText_ = new JLabel();
			private JButton resetButton_;
			private String localePercent_;
			private JPanel pieOuterPanel_;
			private JPanel piePanel_;

			private void setEnable(boolean enable)
			{
				resetButton_.setEnabled(enable);
			}
		}
		
		ChartPane()
		{
			setPreferredSize(new Dimension(400,215));
			setLayout(new BorderLayout());
			chartTabbedPane_ = new JTabbedPane();
			chartTabbedPane_.setTabPlacement(JTabbedPane.BOTTOM);
			scrollPane_ = new JScrollPane(chartTabbedPane_);
			scrollPane_.setWheelScrollingEnabled(true);
			scrollPane_.setBorder(new EmptyBorder(0,0,0,0));
			scrollPane_.setOpaque(false);
			scrollPane_.getViewport().setOpaque(false);
			scrollPane_.setHorizontalScrollBarPolicy(
				JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
			scrollPane_.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
			add(scrollPane_, BorderLayout.CENTER);
			chartTabbedPane_.addChangeListener(this);
			charts_ = new Vector<PassFailChartPanel>();
			lastChartTab_ = -1;
		}
		
		void disableAll()
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				iter.next().resetButton_.setEnabled(false);
			}
		}
		
		void reenableAll()
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				iter.next().resetButton_.setEnabled(true);
			}
		}
		
		void setAllChartsPreferredSize(Dimension dim)
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				PassFailChartPanel panel = iter.next();
				// Sets the size of the pie area, while setAllChartsMinimumSize below sets the
				// whole panel's minimum.
				panel.setPiePreferredSize(dim);
			}
		}

		void setAllChartsMinimumSize(Dimension dim)
		{
			Iterator<PassFailChartPanel> iter = charts_.iterator();
			while(iter.hasNext())
			{
				iter.next().setMinimumSize(dim);
			}
		}

		void abandonDevice()
		{
			chartTabbedPane_.removeAll();
			charts_.clear();
			// Reset so stateChanged does not recolour an index that no longer exists.
			lastChartTab_ = -1;
		}
		
		/**
		 * Without face lift, repaints the previously selected tab in the unselected colour and the
		 * new one in the "control" colour; the -1 checks cover an empty tab pane, whose selected
		 * index is -1.
		 */
		public void stateChanged(ChangeEvent e)
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn()
					&& lastChartTab_ != -1)
			{
				chartTabbedPane_.setBackgroundAt(lastChartTab_,
						VPM.unselectedTabColor_);
			}
			lastChartTab_ = chartTabbedPane_.getSelectedIndex();
			if (!ConsoleUtils.getInstance().isFaceLiftOn()
					&& lastChartTab_ != -1)
			{
				
				chartTabbedPane_.setBackgroundAt(lastChartTab_,
						UIManager.getColor("control"));
			}
		}

		void initPassFailCharts(Vector<PassFailTool> tools)
		{
			chartTabbedPane_.removeAll();								
			charts_.clear();
			// Reset buttons start enabled only when the device is not locked and the security
			// level is not 0.
			int level = vpm_.getConnectedSecurityLevel();
			boolean enabled = !(vpm_.getCommunicator().getVisionDevice().isLocked());
			enabled = enabled && (level != 0);
			
			// With tools the pane gets its 215 pixel height; with none it shrinks to 1 pixel and
			// hides, matching TablePane.setMaxSize.
			if (tools.size() > 0)
			{
				setPreferredSize(new Dimension(400,215));
				setVisible(true);			
				for (int i = 0; i < tools.size(); i++)
				{
					PassFailChartPanel panel =
						new PassFailChartPanel(tools.get(i));
					panel.setEnable(enabled);
					charts_.add(panel);
					chartTabbedPane_.addTab(panel.getName(),panel);
					if (!ConsoleUtils.getInstance().isFaceLiftOn())
					{
						// The first tab added is the selected one, so it alone gets the "control"
						// colour.
						if (i == 0)
							chartTabbedPane_.setBackgroundAt(0,
								UIManager.getColor("control"));
						else
							chartTabbedPane_.setBackgroundAt(i,
									VPM.unselectedTabColor_);
					}
				}
			}
			else
			{
				setPreferredSize(new Dimension(400,1));			
				setVisible(false);			
			}
		}

		/**
		 * Pairs chart i with item i; if there are fewer items than charts the extra charts keep
		 * their old data, and extra items are ignored.
		 */
		void updatePassFailCharts()
		{
			int numCharts = charts_.size();
			Vector<PassFailChartItem> passFailChartItems =
				getPassFailChartItems();
			int	numPassFailCharts = passFailChartItems.size();
			for (int i = 0; i < numCharts; i++)
			{
				if (numPassFailCharts > i)
					charts_.get(i).updateChart(
						passFailChartItems.get(i));
			}
		}
		
		void setEnable(boolean enable)
		{
			int numCharts = charts_.size();
			for (int i = 0; i < numCharts; i++)
			{
				charts_.get(i).setEnable(enable);
			}
		}		
	}

	/**
	 * Without face lift the table pane and chart pane are stacked here; with face lift the table
	 * is wrapped in topComponent_ and the chart pane is built but not added. Each branch stores
	 * the table in the outer table_.
	 */
	class RuntimeDataComponent extends JPanel
	{
		private TablePane topPaneComponent_;
		
		private JPanel topComponent_;
		private TablePane tablePane_;
		
		private ChartPane bottomComponent_;

		RuntimeDataComponent()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				setLayout(new VerticalFlowLayout(0));
				setBorder(new EmptyBorder(-5,0,0,0));
				topPaneComponent_ = new TablePane();
				table_ = topPaneComponent_.getTable();
				bottomComponent_ = new ChartPane();
				add(topPaneComponent_);
				add(bottomComponent_);
			}
			else
			{
				setLayout(new VerticalFlowLayout(0));
				setBorder(new EmptyBorder(-5,-5,-5,-5));
				tablePane_ = new TablePane();
				table_ = tablePane_.getTable();
				topComponent_ = new JPanel(new BorderLayout());
				topComponent_.add(tablePane_, BorderLayout.CENTER);
				bottomComponent_ = new ChartPane();
				bottomComponent_.setBorder(new EmptyBorder(-5,-5,-5,-5));
			}
		}

		/**
		 * Uses topComponent_, which only the face-lift branch creates, so this and
		 * unconfigureForRuntime need face lift on; the toolbar goes above the table.
		 */
		void configureForRuntime(JToolBar taskToolBar)
		{
			topComponent_.removeAll();
			topComponent_.add(taskToolBar,BorderLayout.NORTH);
			topComponent_.add(tablePane_,BorderLayout.CENTER);
		}

		void unconfigureForRuntime()
		{
			topComponent_.removeAll();
			topComponent_.add(tablePane_,BorderLayout.CENTER);
		}

		void disableAll()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.disableAll();
			}
			else
			{
				tablePane_.disableAll();
			}
			bottomComponent_.disableAll();
		}
		
		void reenableAll()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.reenableAll();
			}
			else
			{
				tablePane_.reenableAll();
			}
			bottomComponent_.reenableAll();
		}

		void abandonDevice()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.abandonDevice();
			}
			else
			{
				tablePane_.abandonDevice();
			}
			bottomComponent_.abandonDevice();
		}

		/**
		 * Sizes the table first: normal height leaves 215 pixels for charts, maximum height fills
		 * the space when there are no tools.
		 */
		void initPassFailCharts(Vector<PassFailTool> tools)
		{
			if (tools.size() > 0)
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn())
				{
					topPaneComponent_.setNormalSize();
				}
				else
				{
					tablePane_.setNormalSize();
				}
			}
			else
			{
				if (!ConsoleUtils.getInstance().isFaceLiftOn())
				{
					topPaneComponent_.setMaxSize();
				}
				else
				{
					tablePane_.setMaxSize();
				}
			}
			bottomComponent_.initPassFailCharts(tools);
		}

		void updatePassFailCharts()
		{
			bottomComponent_.updatePassFailCharts();
		}

		void snapToSize()
		{
			if (!ConsoleUtils.getInstance().isFaceLiftOn())
			{
				topPaneComponent_.snapToSize();
			}
			else
			{
				tablePane_.snapToSize();
			}
		}

		/**
		 * Chart reset buttons are disabled when the mode is 11 or the security level is 0, and
		 * enabled otherwise.
		 */
		void modeChanged(int mode)
		{
			int level = vpm_.getConnectedSecurityLevel();
			boolean enable = true;
			if ((mode == 11) ||
				(level == 0))
				enable = false;
			bottomComponent_.setEnable(enable);
		}
	}

	/** The summary chart */
	class SummaryChartPane extends JPanel
	{
		/**
		 * Cast to DecimalFormat so the pattern can be applied: "0.##" gives at most two decimals,
		 * e.g. 66.6667 becomes 66.67 with the default locale's separator.
		 */
		private DecimalFormat numberFormatter_ = 
			(DecimalFormat)NumberFormat.getNumberInstance(Locale.getDefault());
		private String PERCENT_PATTERN = "0.##";
		private JButton resetButton_;
		private JLabel totalLabel_;
		private JLabel totalField_;
		private JPanel totalPanel_;
		private JPanel statusPanel_;
		private JProgressBar progressBar_;
		private PassFailTool tool_;
		
		/** For displaying the failure data as a percentage value 
		 * in the progress bar */
		double failValue_;

		/**
		 * The bar runs 0 to 1000 so the pass percentage is held in tenths; green fill is the pass
		 * share and the red background the fail share. The pane starts hidden until tools are set.
		 */
		SummaryChartPane()
		{
			numberFormatter_.applyPattern(PERCENT_PATTERN);
			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(0,0,0,0));
			resetButton_ = new JButton(Localizer.getString("Reset_Button_Label"));
			if (!ToolSetupSupport.useSystemFont())
				resetButton_.setPreferredSize(new Dimension(50, 14));
			resetButton_.setMargin(new Insets(2,5,2,5));
			// Resets the tracked tool, zeroes the total and hides the bar until the next update;
			// tool_ is null only while the pane is hidden.
			resetButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					tool_.reset();
					totalField_.setText("0");
					progressBar_.setVisible(false);
				}
			});
			totalPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT));
			CompoundBorder totalBorder =
				BorderFactory.createCompoundBorder(
					BorderFactory.createEtchedBorder(),
					new EmptyBorder(-4,0,-4,0));
			totalPanel_.setBorder(totalBorder);
			totalLabel_ = new JLabel("Total Counts:");
			totalField_ = new JLabel("0");
			totalField_.setHorizontalAlignment(SwingConstants.RIGHT);
			totalPanel_.add(totalLabel_);
			totalPanel_.add(totalField_);
			add(totalPanel_,BorderLayout.WEST);
			statusPanel_ = new JPanel();
			statusPanel_.setBorder(new EmptyBorder(0,3,0,3));
			statusPanel_.setLayout(new BorderLayout());
			add(statusPanel_,BorderLayout.CENTER);
			progressBar_ = new JProgressBar(0, 1000);
			progressBar_.setBorderPainted(false);
			progressBar_.setBorder(new EmptyBorder(-2,0,-2,0));
			progressBar_.setValue(500);
			StatusProgressBarUI ui = new StatusProgressBarUI();
			progressBar_.setUI(ui);
			progressBar_.setForeground(Color.GREEN);
			progressBar_.setBackground(Color.RED);
			progressBar_.setStringPainted(true);
			progressBar_.setString("");
			statusPanel_.add(progressBar_, BorderLayout.CENTER);
			add(resetButton_,BorderLayout.EAST);
			setVisible(false);
		}

		/**
		 * Disabled when the device is locked and this connection lacks locking privileges, or when
		 * the security level is 0.
		 */
		void updateResetState()
		{
			int level = vpm_.getConnectedSecurityLevel();
			boolean enabled = vpm_.getCommunicator().getVisionDevice().isLocked()
					&& !vpm_.getCommunicator()
				.getVisionDevice().hasLockingPrivileges();
			enabled = (!enabled)
					&& (level != 0);
			resetButton_.setEnabled(enabled);
		}
		
		/**
		 * Only the first tool is tracked; with no tools the pane hides and drops it.
		 */
		void initPassFailCharts(Vector<PassFailTool> tools)
		{
			updateResetState();
			if (tools.size() > 0)
			{
				setVisible(true);				
				tool_ = tools.get(0);
			}
			else
			{
				setVisible(false);
				tool_ = null;
			}
		}

		/**
		 * Uses only the first item and returns if there is none; hidden panes are not updated.
		 * E.g. 2 passes of 3 runs: passValue 66.67, bar value 666, failValue_ 33.33, label
		 * "66.67%". With zero runs the division gives NaN, which casts to a bar value of 0.
		 */
		void updatePassFailCharts()
		{
			Vector<PassFailChartItem> passFailChartItems =
				getPassFailChartItems();
			if (passFailChartItems.size() < 1)
				return;
			PassFailChartItem item = passFailChartItems.get(0);
			if (item != null)
			{
				if (isVisible())
				{
					progressBar_.setVisible(true);
					totalField_.setText(item.getRunCountsString());
					double passValue =
						((double)item.passCounts_ / (double)item.runCounts_)
						* 100;
					int passPercent = (int) (passValue * 10);
					failValue_ = 100 - passValue;
					progressBar_.setValue(passPercent);
					progressBar_.setString(numberFormatter_.format(passValue)  + "%");
				}
			}
		}

		/**
		 * The reset button is disabled while images are live.
		 */
		void setLiveImagesState(boolean live)
		{
			resetButton_.setEnabled(!live);
		}
	}

	/**
	 * Paints the pass label centred over the filled part of the bar and the fail label centred
	 * over the unfilled part, both in black.
	 */
	class StatusProgressBarUI extends BasicProgressBarUI
	{

		protected Color getSelectionForeground()
		{
			Color selColor = Color.BLACK;
			return (selColor);
		}

		/**
		 * Centres over the filled width instead of the whole bar; when the bar has no inner area
		 * it centres on the given rectangle. E.g. amountFull 300 and a 40 pixel string give x =
		 * 130. The baseline is y + (height + ascent - leading - descent) / 2.
		 */
		protected Point getStringPlacement(Graphics g, String progressString,
				int x, int y, int width, int height)
				
		{
			FontMetrics fontSizer = getFontMetrics(progressBar.getFont());
			int stringWidth = fontSizer.stringWidth(progressString);
			Insets b = progressBar.getInsets(); // area for border
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
			if ((barRectWidth <= 0) || (barRectHeight <= 0))
			{
				return (new Point(
					x
						+ Math.round(width / 2
							- stringWidth / 2), y
						+ (height + fontSizer.getAscent()
							- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
			}
			int amountFull = getAmountFull(b, barRectWidth, barRectHeight);
			int centerx = (int)(amountFull / 2);
			return (new Point(
				centerx
					- (int)(stringWidth / 2), y
				+ (height + fontSizer.getAscent()
					- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
		}

		protected Point getFailStringPlacement(Graphics g, String progressString,
				int x, int y, int width, int height)
				
		{
			FontMetrics fontSizer = getFontMetrics(progressBar.getFont());
			int stringWidth = fontSizer.stringWidth(progressString);
			Insets b = progressBar.getInsets(); // area for border
			int barRectWidth = progressBar.getWidth() - (b.right + b.left);
			int barRectHeight = progressBar.getHeight() - (b.top + b.bottom);
			if ((barRectWidth <= 0) || (barRectHeight <= 0))
			{
				return (new Point(
					x
						+ Math.round(width / 2
							- stringWidth / 2), y
						+ (height + fontSizer.getAscent()
							- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
			}
			
			
			// E.g. bar value 666 gives failPercent 0.334; with inner width 300, failWidth is 100
			// and centerx 50. endOfPassBar uses the full width including insets, 0.666 × 300 =
			// 199, so a 40 pixel string starts at 229.
			double failPercent = (1000 - progressBar.getValue()) / 1000d;
			int failWidth = (int)(barRectWidth * failPercent);
			
			int centerx = (int)(failWidth / 2);
			int endOfPassBar = (int)((1 - failPercent) * progressBar.getWidth());
			return (new Point(
				(int)(endOfPassBar + centerx)
					- (int)(stringWidth / 2), y
				+ (height + fontSizer.getAscent()
					- fontSizer.getLeading() - fontSizer.getDescent()) / 2));
		}

		/**
		 * The pass label is skipped at value 0 so "0%" is not drawn at the left edge; the fail
		 * label is always attempted, with fillStart taken from x.
		 */
		protected void paintString(Graphics g, int x, int y, int width,
				int height, int amountFull, Insets b)
		{
			if (progressBar.getValue() > 0)
				super.paintString(g,x,y,width,height,amountFull,b);
			
			paintFailString(g,x,y,width,height,x,amountFull,b);
		}

		/**
		 * Reads failValue_ and the formatter from the outer summaryChartPane_, which must be
		 * assigned before the bar paints. Nothing is drawn if failValue_ truncates to 0, so e.g.
		 * 0.5% fail shows no label.
		 */
		private void paintFailString(Graphics g, int x, int y, int width,
			int height, int fillStart, int amountFull, Insets b)
		{
			if (!(g instanceof Graphics2D)
					|| (((int)summaryChartPane_.failValue_) == 0))
			{
				return;
			}

			Graphics2D g2 = (Graphics2D) g;
			String progressString =
				summaryChartPane_.numberFormatter_.format(
					summaryChartPane_.failValue_)
					+ "%";
			g2.setFont(progressBar.getFont());
			Point	renderLocation =
				getFailStringPlacement(g2, progressString,x,y,width,height);
			Rectangle oldClip = g2.getClipBounds();

			// Draws once unclipped, then again clipped to the filled region from fillStart to
			// amountFull, both in the same colour; the original clip is restored afterwards.
			g2.setColor(getSelectionForeground());
			g2.drawString(progressString, renderLocation.x, renderLocation.y);
			g2.setColor(getSelectionForeground());
			g2.clipRect(fillStart, y, amountFull, height);
			g2.drawString(progressString, renderLocation.x, renderLocation.y);
			g2.setClip(oldClip);
		}
	}


}
