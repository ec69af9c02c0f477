/*
 * Provides the UI pieces of a calibration setup: a table model of entered points that pairs image
 * coordinates with real-world coordinates, a cell editor that parses typed numbers into that
 * model, a label that tints a gray shading image with an on color, and a panel that lists xml
 * calibration files to open or save as. An edit flows from the editor's fireEditingStopped through
 * the model's setValueAt, which updates one coordinate and, for real-world columns, calls
 * calibPanel_.setRealWorldPointsFromTable; the editor then calls setImagePointsFromTable. The
 * model and editor share state through setupPanel_, cast to CalibrateSetupPanel, and image columns
 * are editable only while its calibPanel_.rwPointsAppended_ is set.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;
import common.ConsoleUtils;

import imageio.ImageIO;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.color.ColorSpace;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import vdcomm.WTPoint;
import vdcomm.WTPointList;

/**
 * Inner classes reach the setup panel through setupPanel_ and cast it to CalibrateSetupPanel, so
 * they fail with a ClassCastException if it holds any other panel type.
 */
public class CalibrationSetup extends BaseToolSetup
{
	/**
	 * Each row is one EnteredPointItem, and the row order is the point order used by
	 * getImagePointList and getRWPointList.
	 */
	public class EnteredPointsTableModel extends AbstractTableModel
	{
		/**
		 * Sized to the five column constants below; getColumnCount returns this length.
		 */
		private String columnNames_[] = new String[5];
		private ArrayList<EnteredPointItem> data_ = new ArrayList<EnteredPointItem>();

		private static final int VERTEX = 0;
		private static final int X_COL = 1;
		private static final int Y_COL = 2;
		private static final int RW_X_COL = 3;
		private static final int RW_Y_COL = 4;

		/**
		 * Headers are localized once, when the model is built.
		 */
		EnteredPointsTableModel()
		{
			columnNames_[VERTEX] = Localizer.getString("Pt");
			columnNames_[X_COL] = Localizer.getString("Camera_Setup_Calib_Image_X");
			columnNames_[Y_COL] = Localizer.getString("Camera_Setup_Calib_Image_Y");
			columnNames_[RW_X_COL] = Localizer.getString("Camera_Setup_Calib_RW_X");
			columnNames_[RW_Y_COL] = Localizer.getString("Camera_Setup_Calib_RW_Y");
		}

		/**
		 * Fires no table event, unlike the other mutators.
		 */
		public void clearTable()
		{
			data_.clear();
		}

		public void deletePoint(int index)
		{
			data_.remove(index);
			fireTableRowsDeleted(index, index);
		}

		/**
		 * Removes from the last index to the first so earlier removals do not shift later ones;
		 * this assumes ascending indexes, e.g. [1, 3] removes row 3 then row 1. An empty array
		 * throws at indexes[0].
		 */
		public void deletePoints(int[] indexes)
		{
			for (int i = indexes.length - 1; i >= 0; i--)
			{
				data_.remove(indexes[i]);
			}
			fireTableRowsDeleted(indexes[0], indexes[indexes.length - 1]);
		}

		public String getColumnName(int col)
		{
			return columnNames_[col];
		}

		/**
		 * The Pt column is never editable, real-world columns always are, and image columns only
		 * after real-world points are appended.
		 */
		public boolean isCellEditable(int rowIndex, int columnIndex)
		{
			switch (columnIndex)
			{
			case VERTEX:
				return false;
			case RW_X_COL:
			case RW_Y_COL:
			{
				return true;
			}
			default:
			{
				if (((CalibrateSetupPanel) setupPanel_).calibPanel_.rwPointsAppended_)
				{
					return true;
				}
				else
				{
					return false;
				}
			}
			}
		}

		/**
		 * Inserts at row, shifting later rows down, rather than replacing; the item gets point
		 * index -1.
		 */
		void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint)
		{
			EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, -1);
			data_.add(row, item);
			fireTableRowsInserted(row, row);
		}

		void setValueAt(int row, WTPoint imagePoint, WTPoint rwPoint, int index)
		{
			EnteredPointItem item = new EnteredPointItem(imagePoint, rwPoint, index);
			data_.add(row, item);
			fireTableRowsInserted(row, row);
		}

		/**
		 * Mutates the stored item in place, so data_.set stores the same reference; a column
		 * outside the four coordinate columns changes nothing but still fires an update.
		 */
		void setValueAt(int row, int col, double value)
		{
			EnteredPointItem item = data_.get(row);
			if (col == X_COL)
			{
				item.setImageX(value);
			}
			else if (col == Y_COL)
			{
				item.setImageY(value);
			}
			else if (col == RW_X_COL)
			{
				item.setRWX(value);
				((CalibrateSetupPanel) setupPanel_).calibPanel_.setRealWorldPointsFromTable();
			}
			else if (col == RW_Y_COL)
			{
				item.setRWY(value);
				((CalibrateSetupPanel) setupPanel_).calibPanel_.setRealWorldPointsFromTable();
			}
			data_.set(row, item);
			fireTableRowsUpdated(row, row);
		}

		/**
		 * Returns Strings, not numbers: the Pt column is 1-based (row 0 shows "1"), coordinates
		 * use three decimals, and an unknown column yields null.
		 */
		public Object getValueAt(int row, int col)
		{
			String value = null;
			if (col == VERTEX)
			{
				value = Integer.toString(row + 1);
			}
			else if (col == X_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getX(), "###0.000");
			}
			else if (col == Y_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getImagePoint().getY(), "###0.000");
			}
			else if (col == RW_X_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getX(), "###0.000");
			}
			else if (col == RW_Y_COL)
			{
				value = BaseSetupPanel.formatReal(data_.get(row).getRWPoint().getY(), "###0.000");
			}
			return value;
		}

		public EnteredPointItem getValueAt(int row)
		{
			return data_.get(row);
		}

		public int getRowCount()
		{
			return data_.size();
		}

		public int getColumnCount()
		{
			return columnNames_.length;
		}

		/**
		 * Moves only image coordinates: real-world points and point indexes stay on their rows.
		 * With image points [A, B, C] and index 2 the list becomes [A, C, B] and is written back
		 * row by row. Index 0 throws because add(-1) is out of range. No table event is fired.
		 */
		public void moveDataUp(int index)
		{
			// getImagePointList returns copies, so the setters below cannot change values that are
			// still to be read.
			WTPointList pointList = getImagePointList();
			WTPoint[] currImagePoints = pointList.getList();
			ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
			for (int i = 0; i < currImagePoints.length; i++)
			{
				pointsArray.add(currImagePoints[i]);
			}
			WTPoint movePoint = pointsArray.remove(index);
			pointsArray.add(index - 1, movePoint);
			for (int i = 0; i < data_.size(); i++)
			{
				data_.get(i).setImageX(pointsArray.get(i).getX());
				data_.get(i).setImageY(pointsArray.get(i).getY());
			}
		}

		/**
		 * Mirror of moveDataUp: index 0 with [A, B, C] gives [B, A, C]. The last index throws,
		 * because after the remove the list is one shorter than index + 1.
		 */
		public void moveDataDown(int index)
		{
			WTPointList pointList = getImagePointList();
			WTPoint[] currImagePoints = pointList.getList();
			ArrayList<WTPoint> pointsArray = new ArrayList<WTPoint>();
			for (int i = 0; i < currImagePoints.length; i++)
			{
				pointsArray.add(currImagePoints[i]);
			}
			WTPoint movePoint = pointsArray.remove(index);
			pointsArray.add(index + 1, movePoint);
			for (int i = 0; i < data_.size(); i++)
			{
				data_.get(i).setImageX(pointsArray.get(i).getX());
				data_.get(i).setImageY(pointsArray.get(i).getY());
			}
		}

		/**
		 * Builds new WTPoint objects, so changes a caller makes to the result do not reach the
		 * rows.
		 */
		public WTPointList getImagePointList()
		{
			WTPoint[] points = new WTPoint[data_.size()];
			for (int i = 0; i < points.length; i++)
			{
				points[i] = new WTPoint(data_.get(i).getImagePoint().getX(), data_.get(i).getImagePoint().getY());
			}
			WTPointList pointList = new WTPointList(points);
			return pointList;
		}

		public WTPointList getRWPointList()
		{
			WTPoint[] points = new WTPoint[data_.size()];
			for (int i = 0; i < points.length; i++)
			{
				points[i] = new WTPoint(data_.get(i).getRWPoint().getX(), data_.get(i).getRWPoint().getY());
			}
			WTPointList pointList = new WTPointList(points);
			return pointList;
		}
	}

	/**
	 * custom cell editor
	 */
	private class EnteredPointsCellEditor extends DefaultCellEditor
	{
		private transient JTextField textField_;
		private transient ConsoleUtils consoleUtils_;
		private transient Font font_;
		/**
		 * value_, row_ and col_ are captured in getTableCellEditorComponent for the cell being
		 * edited.
		 */
		private transient Object value_;
		private transient int row_;
		private transient int col_;
		/**
		 * Copies of the edit state for the deferred error runnable, so a later edit that resets
		 * value_, row_ or col_ cannot change the cell it reopens.
		 */
		private transient Object prevValue_;
		private transient int prevRow_;
		private transient int prevCol_;

		public EnteredPointsCellEditor(JTextField tf)
		{
			super(tf);
			textField_ = tf;
			consoleUtils_ = ConsoleUtils.getInstance();
			if (!ToolSetupSupport.useSystemFont())
			{
				// Stays null when the system font is used, and then the text field keeps its own
				// font.
				font_ = new Font("Dialog", Font.PLAIN, 9);
			}
		}

		protected void fireEditingStopped()
		{
			// now we must validate the string for a number
			boolean successful = true; // assume everything alright
			String value = ((JTextField) editorComponent).getText().trim(); // user data, remove extra spaces
			// The localized Infinity text and its negation are rejected before any parse is tried.
			if (value.equals(Localizer.getString("Infinity"))
					|| value.equals("-" + Localizer.getString("Infinity")))
			{
				// bad user input
				successful = false;
			}
			else
			{
				Number newVal = consoleUtils_.getNumberFromText(value, false);
				// A null result from getNumberFromText counts as unparsable input.
				if (newVal == null)
				{
					successful = false;
				}
				else
				{
					((JTextField) editorComponent).setText(BaseSetupPanel.formatReal(newVal.doubleValue(), "###0.000000"));
					((CalibrateSetupPanel) setupPanel_).calibPanel_.enteredPointsTableModel_.setValueAt(row_, col_,
							newVal.doubleValue());
					((CalibrateSetupPanel) setupPanel_).calibPanel_.setImagePointsFromTable();
				}
			}

			if (!successful)
			{
				// Snapshots the failing cell before queuing the error report.
				prevValue_ = value_;
				prevRow_ = row_;
				prevCol_ = col_;
				// OK rather than have the failure happen on the current Event
				// loop,
				// we "queue" it on the EventQueue which stops us being reentrant
				SwingUtilities.invokeLater(new Runnable()
				{
					// The cell update and editCellAt run only when the original value was
					// non-empty; the error dialog is shown in both cases.
					public void run()
					{
						int row2 = prevRow_;
						int col2 = prevCol_;

						// if the value is not blank (i.e. a right click), then
						// it was a user error
						if ((prevValue_ != null) && (prevValue_.toString().length() > 0))
						{
							((CalibrateSetupPanel) setupPanel_).calibPanel_.enteredPointsTableModel_.fireTableCellUpdated(
									row2, col2);
							((CalibrateSetupPanel) setupPanel_).calibPanel_.enteredPointsTable_.editCellAt(row2, col2);
						}

						// A single OK button, so the dialog only acknowledges the error.
						Object[] options = { "OK" };
						JOptionPane pane = new JOptionPane(Localizer.getString("Table2_Control_Invalid_Value_Error"),
								JOptionPane.ERROR_MESSAGE, JOptionPane.YES_NO_OPTION, null, options, options[0]);
						JDialog dialog = pane.createDialog(null, Localizer.getString("Table2_Control_Entry_Error"));
						dialog.setVisible(true);
					}
				});
			}
			// Called on success and on failure alike, so editing always stops here; an invalid
			// edit is reopened later by the queued runnable.
			super.fireEditingStopped();
		}

		/**
		 * value.toString() is called directly, so a null cell value throws a NullPointerException.
		 */
		public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
		{
			value_ = value;
			row_ = row;
			col_ = column;
			textField_.setHorizontalAlignment(JTextField.RIGHT);
			if (font_ != null)
				textField_.setFont(font_);
			textField_.setBackground(Color.WHITE);
			textField_.setText(value.toString());
			return textField_;
		}
	}

	/**
	 * One entered point: image point, real-world point and point index
	 */
	private class EnteredPointItem
	{
		WTPoint imagePoint_;
		WTPoint rwPoint_;
		/**
		 * -1 when the item was added through the three-argument setValueAt.
		 */
		int pointIndex_;

		public EnteredPointItem(WTPoint imagePoint, WTPoint rwPoint, int pointIndex)
		{
			imagePoint_ = imagePoint;
			rwPoint_ = rwPoint;
			pointIndex_ = pointIndex;
		}

		public WTPoint getImagePoint()
		{
			return imagePoint_;
		}

		public WTPoint getRWPoint()
		{
			return rwPoint_;
		}

		public int getImagePointIndex()
		{
			return pointIndex_;
		}

		/**
		 * The setters mutate the WTPoint objects given to setValueAt, so any other holder of those
		 * points sees the change.
		 */
		public void setImageX(double x)
		{
			imagePoint_.setX(x);
		}

		public void setImageY(double y)
		{
			imagePoint_.setY(y);
		}

		public void setRWX(double x)
		{
			rwPoint_.setX(x);
		}

		public void setRWY(double y)
		{
			rwPoint_.setY(y);
		}
	}

	/**
	 * Customized indicator light
	 */
	public class IndicatorLight extends JLabel
	{
		/**
		 * On color channels are kept as percentages from 0 to 100, not 0 to 255.
		 */
		private int onRed_;
		private int onGreen_;
		private int onBlue_;

		private BufferedImage shadingImage_;
		private BufferedImage onImage_;

		public IndicatorLight()
		{
			ImageIO iio = new ImageIO();
			// The shading image must load, because createOnColorImage and paintComponent read its
			// size without checks.
			shadingImage_ = iio.loadFromDisk(CameraSetup.class.getResource("images/shading.png"));

			// Default on color is 0 % red, 100 % green and 0 % blue, which value() turns into full
			// green (0, 255, 0).
			onRed_ = 0;
			onGreen_ = 100;
			onBlue_ = 0;
			setSize(new Dimension(30, 30));
			setPreferredSize(new Dimension(30, 30));
			setMaximumSize(new Dimension(5000, 5000));
			createOnColorImage();
		}

		// h in (0, 1), s and b in (0, 100)
		public void setHSBShading(double h, int s, int b)
		{
			Color hsbColor = Color.getHSBColor((float) h, s / 100.0f, b / 100.0f);
			setShading(hsbColor.getRed(), hsbColor.getGreen(), hsbColor.getBlue());
		}

		// Input values are in (0,255)
		public void setShading(int red, int green, int blue)
		{
			// Converts 0–255 to a truncated percent, e.g. 200 gives 78.43 and then 78, which
			// value() maps back to 198, so the round trip loses precision.
			double rd = (red / 255.0) * 100.0;
			onRed_ = (int) rd;

			double gr = (green / 255.0) * 100.0;
			onGreen_ = (int) gr;

			double bl = (blue / 255.0) * 100.0;
			onBlue_ = (int) bl;

			createOnColorImage();
		}

		/**
		 * Maps a percent back to 0–255 with truncation: 100 gives 255 and 50 gives 127.
		 */
		private int value(int percent)
		{
			return (int) (percent * 2.55);
		}

		/**
		 * Only a gray color space builds onImage_; any other type leaves onImage_ as it was.
		 */
		private void createOnColorImage()
		{
			int width = shadingImage_.getWidth();
			int height = shadingImage_.getHeight();

			ColorModel riCM = shadingImage_.getColorModel();
			ColorSpace riCS = riCM.getColorSpace();

			int colorspaceType = riCS.getType();

			// switch on color space
			switch (colorspaceType)
			{
			case ColorSpace.TYPE_GRAY:
			{ // gray shading image: tint each gray level with the on color
				int length = width * height;
				int[] shadePixels = new int[length];
				int[] colorPixels = new int[length];
				onImage_ = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				Raster raster = shadingImage_.getData();
				raster.getPixels(0, 0, width, height, shadePixels);

				int redVal = value(onRed_);
				int greenVal = value(onGreen_);
				int blueVal = value(onBlue_);

				for (int i = 0; i < length; i++)
				{
					int shadePixel = shadePixels[i];
					// Takes the low byte of each sample as the gray level.
					int gray = shadePixel & 0x000000ff;

					int alpha = 255;
					// Black shading pixels become fully transparent, which shapes the light's
					// outline.
					if (gray == 0)
						alpha = 0;
					// Scales each channel by gray/255, e.g. gray 128 with greenVal 255 gives green
					// 128.
					int red = (redVal * gray) / 255;
					int green = (greenVal * gray) / 255;
					int blue = (blueVal * gray) / 255;
					// Packs pixels as RGBA, with red in the top byte, to match the masks below;
					// red values of 128 or more make the int negative, which the masks still read
					// correctly.
					int pixel = (red << 24) | (green << 16) | (blue << 8) | alpha;
					colorPixels[i] = pixel;
				}
				DataBufferInt db = new DataBufferInt(colorPixels, length);
				int[] masks =
				{ 0xff000000, 0x00ff0000, 0x0000ff00, 0x000000ff };

				// Scanline stride equals width because the pixels are packed row after row with no
				// padding.
				Raster colorRaster = Raster.createPackedRaster(db, width, height, width, masks, null);
				onImage_.setData(colorRaster);
				break;
			}
			default:
			{ // pixel with any other color scheme
				break;
			}
			}
		}

		public void paintComponent(Graphics g)
		{
			// go to 2d
			final Graphics2D g2D = (Graphics2D) g;

			AffineTransform xfm = new AffineTransform();
			// Stretches the shading-sized image to the label's current width and height.
			xfm.setToScale((double) getWidth() / shadingImage_.getWidth(), (double) getHeight() / shadingImage_.getHeight());
			g2D.drawRenderedImage(onImage_, xfm);
		}
	}

	/**
	 * Panel for the open / save as calibration file dialog
	 */
	class CalibFilesPanel extends JPanel implements TableCellRenderer
	{
		private LayoutManager layout_;
		private JPanel titlePanel_;
		private JLabel title_;
		private JLabel title1_;
		private JTable table_;
		private JScrollPane scrollPane_;
		private JTextField fileNameField_;
		private ListSelectionListener_ selectionListener_;
		/**
		 * Chooses the titles, whether the name field is shown, and where getFilename reads from.
		 */
		private boolean isSaveAsMode_;
		private TableCellRenderer previousCellRenderer_;

		// only the xml files of calibFiles are listed
		CalibFilesPanel(String calibFiles[], boolean isSaveAsMode)
		{
			String columnHeaders[] =
			{ Localizer.getString("File_Name_Column_Label") };

			layout_ = new BorderLayout(5, 15);
			isSaveAsMode_ = isSaveAsMode;

			// create title panel
			titlePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.TOP));
			// A negative empty border pulls the two title labels outward by 5 pixels on each side.
			titlePanel_.setBorder(new EmptyBorder(-5, -5, -5, -5));
			if (isSaveAsMode_)
			{
				title_ = new JLabel(Localizer.getString("Save_Program_As_Prompt"));
				title1_ = new JLabel(Localizer.getString("Save_Program_As_Prompt1"));

				titlePanel_.add(title_);
				titlePanel_.add(title1_);
			}
			else
			{
				title_ = new JLabel(Localizer.getString("Open_Program_Prompt1"));
				title1_ = new JLabel(Localizer.getString("Open_Program_Prompt2"));

				titlePanel_.add(title_);
				titlePanel_.add(title1_);
			}

			// create table panel
			int count = calibFiles.length;
			ArrayList<String> fileNames = new ArrayList<String>();
			// Only names whose extension is xml are kept; others are dropped without notice.
			for (int i = 0; i < count; i++)
			{
				String filename = calibFiles[i];
				if (validExtension(filename))
				{
					fileNames.add(filename);
				}
			}
			int newCount = fileNames.size();
			// JTable needs a row-by-column array, so each name becomes a one-column row.
			String calibFilenames[][] = new String[newCount][1];
			for (int i = 0; i < newCount; i++)
			{
				calibFilenames[i][0] = fileNames.get(i);
			}
			table_ = new JTable(calibFilenames, columnHeaders);

			// this panel wraps the default renderer to pad the cells;
			// the cells are not editable
			Class c0 = table_.getColumnClass(0);
			// Keeps the table's default renderer so this panel can delegate to it, then installs
			// itself as the renderer; a null editor makes the cells read-only.
			previousCellRenderer_ = table_.getDefaultRenderer(c0);
			table_.setDefaultRenderer(c0, this);
			table_.setDefaultEditor(c0, null);

			table_.setRowSelectionAllowed(true);
			table_.setRowHeight(20);
			scrollPane_ = new JScrollPane(table_);

			// create text panel (for program name)
			fileNameField_ = new JTextField();
			fileNameField_.setPreferredSize(new Dimension(160, 20));
			JPanel namePanel = new JPanel(); // default is FlowLayout
			((FlowLayout) namePanel.getLayout()).setAlignment(FlowLayout.LEFT);

			namePanel.setPreferredSize(new Dimension(200, 55));
			JLabel nameLabel = new JLabel(Localizer.getString("File_Name_Label"));
			namePanel.add(nameLabel);
			namePanel.add(fileNameField_);

			selectionListener_ = new ListSelectionListener_();

			// now build the panel
			scrollPane_.setPreferredSize(new Dimension(100, 180));

			setLayout(layout_);
			add(titlePanel_, BorderLayout.NORTH);

			table_.setBorder(BorderFactory.createLoweredBevelBorder());
			table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table_.setCellSelectionEnabled(false);
			table_.setRowSelectionAllowed(true);

			fileNameField_.addKeyListener(new KeyListener()
			{
				public void keyPressed(KeyEvent e)
				{
					// keyReleased and keyTyped are forwarded here
				}

				public void keyReleased(KeyEvent e)
				{
					keyPressed(e);
				}

				public void keyTyped(KeyEvent e)
				{
					keyPressed(e);
				}
			});

			// the center panel
			add(scrollPane_, BorderLayout.CENTER);

			// the south panel?
			if (isSaveAsMode_)
			{
				add(namePanel, BorderLayout.SOUTH);
				// Focus is requested from the event queue so that it runs after the constructor
				// has finished.
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						fileNameField_.grabFocus();
					}
				});
			}
			// The listener is attached last, once both the table and the name field exist.
			table_.getSelectionModel().addListSelectionListener(selectionListener_);
		}

		/**
		 * Compares with "xml" exactly as getExtension returns it; a null extension is rejected.
		 */
		private boolean validExtension(String filename)
		{
			String ext = ConsoleUtils.getExtension(filename);
			if (ext != null && ext.equals("xml"))
			{
				return true;
			}
			else
				return false;
		}

		/**
		 * Appends ".xml" without checking the existing extension, e.g. "calib" becomes "calib.xml"
		 * and "calib.txt" becomes "calib.txt.xml".
		 */
		private String appendValidExtension(String filename)
		{
			StringBuilder sb = new StringBuilder(filename);
			sb.append(".xml");
			return sb.toString();
		}

		// returns the name of the selected program, or program in the box,
		// depending on mode. WARNING - this only retrieves the filename. It does
		// not check the drive/directory the filename resides under!
		final String getFilename()
		{
			// In save-as mode the typed text is returned even when empty, which yields ".xml"; in
			// open mode the selected row's name is returned, or null when no row is selected.
			if (isSaveAsMode_)
			{
				String programName = fileNameField_.getText();
				if (!validExtension(programName))
				{
					programName = appendValidExtension(programName);
				}
				return programName;
			}
			int selectedIndex = table_.getSelectedRow();
			if (selectedIndex >= 0)
			{
				return (String) table_.getValueAt(selectedIndex, 0);
			}
			return null;
		}

		// Renders the cell with the previous default renderer and adds
		// horizontal padding.
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
				boolean hasFocus, int row, int column)
		{
			// Reuses the default renderer's component and only adds 5-pixel left and right
			// padding; the cast assumes that renderer returns a JComponent.
			JComponent component = (JComponent) previousCellRenderer_.getTableCellRendererComponent(table, value,
					isSelected, hasFocus, row, column);

			component.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
			return component;
		}

		private class ListSelectionListener_ implements ListSelectionListener
		{
			/**
			 * Copies the selected file name into the name field, so choosing a row in save-as mode
			 * pre-fills the name; in open mode the field is updated but never added to the panel.
			 */
			public void valueChanged(ListSelectionEvent event)
			{
				int selectedIndex = table_.getSelectedRow();
				if (selectedIndex >= 0)
				{
					String newProgramName = (String) table_.getValueAt(selectedIndex, 0);
					fileNameField_.setText(newProgramName);
				}
			}
		}

	}
}
