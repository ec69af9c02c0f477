/*
 * Builds the points card of a setup panel for a tool that measures between pairs of points. The
 * card has a fixed header row above a scrollable table of pairs, and each pair holds two point
 * values and a measurement type. Selecting rows selects the matching ROIs of the image panel's
 * "Line Segment List" and records their indexes in selectedMeasurements_. Append, insert and
 * delete change the table model, then write pairing indexes and distance types to ports and rerun
 * the tool. Insert and delete also shift the tolerance and scale factor lists by row, and each
 * edit resizes the layout later on the event thread through setTableSize.
 */
package zenriria;

import com.borland.jbcl.layout.VerticalFlowLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import framework.PropertyReference;
import roieditor.BaseROI;
import roieditor.LineListROI;
import vdi.Port1;
import vdi.VTBase;
import vdi.VTList;

public class MultPtPtMeasSetup extends BaseToolSetup
{
  /**
   * Grid and background colour for both tables, taken from the look and feel's "control" colour,
   * so grid lines and empty viewport space match the panel.
   */
  static Color TABLE_GRID_COLOR = UIManager.getColor("control");
  /**
   * Integer indexes of the ROIs selected from table rows. The list is cleared and refilled each
   * time the table selection settles while the line list ROI exists.
   */
  private ArrayList selectedMeasurements_ = new ArrayList();
  /**
   * Set true by the deferred step of every append, insert and delete once the table has been
   * resized.
   */
  private boolean pointsTableResized_;

  /**
   * Card holding the pair table, the two point text fields, the measurement type combo and the
   * append, insert and delete buttons.
   */
  public class MPPMPointsPanel extends JPanel implements iToolSetupCard
  {
    private MPPMSetupPanel setupPanel_;
    private JTextField point1Text_ = new JTextField();
    private JTextField point2Text_ = new JTextField();
    private JComboBox measTypeCombo_ = new JComboBox();
    private PointTable pointTable_;
    private JButton deleteButton_ = new JButton(Localizer.getString("Delete"));
    private JButton appendButton_ =
        new JButton(Localizer.getString("Append"));
    private JButton insertBeforeButton_ =
        new JButton(Localizer.getString("Insert_Before"));
    private JLabel pairHeader_ =
        new JLabel(Localizer.getString("MPPM_Setup_Pair"));
    private JLabel point1Header_ =
        new JLabel(Localizer.getString("MPPM_Setup_Point_1"));
    private JLabel point2Header_ =
        new JLabel(Localizer.getString("MPPM_Setup_Point_2"));
    private JLabel measTypeHeader_ =
        new JLabel(Localizer.getString("MPPM_Setup_Meas_Type"));
    private JPanel fullTablePanel_;
    private JPanel tableScrollPanel_;
    private JTable pairHeaderTable_;
    /**
     * point1_ and point2_ are the point values placed in each new Pair by append and insert.
     */
    private int point1_ = 0;
    private int point2_ = 0;
    private PointTableModel tableModel_;
    /**
     * Extra height added to every preferred height that setTableSize computes.
     */
    private int tableHeightDelta_ = 0;
    /**
     * Set to 0 or 17 in the deferred part of setTableSize and added to the panel's right border.
     */
    private int tableWidthDelta_ = 0;
    private JScrollPane tableScrollPane_;
    /**
     * While true, the selection listener does nothing; it is held true while the listener pushes
     * selection onto the ROIs.
     */
    private boolean selectingROIs_;
    private boolean selectingPair_;
    /**
     * Row to reselect after an insert or delete, kept in a field because the deferred runnables
     * read it after the handler has returned.
     */
    private int currRow_;
    /**
     * When true, the append and insert buttons are disabled by the selection listener and the
     * delete button by each handler.
     */
    private boolean listsPatched_;

    /**
     * Stacks a one-row header table over the scrollable pair table inside fullTablePanel_ and
     * returns that panel. It also creates the table model and wires the selection listener to the
     * ROIs.
     */
    private JPanel createPairTablePanel()
    {
      JPanel outterTablePanel;
      JPanel pairTableHeaderPanel;
      DefaultTableCellRenderer cellRenderer;
      TableColumn column;

      fullTablePanel_ = new JPanel(new VerticalFlowLayout(VerticalFlowLayout.
          TOP));
      ( (VerticalFlowLayout) fullTablePanel_.getLayout()).setVgap(0);
      // Without the system font, a 35 pixel right border is reserved; with it, none is.
      if (!ToolSetupSupport.useSystemFont())
        fullTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 35));
      else
        fullTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0));
      outterTablePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      outterTablePanel.setBorder(new EmptyBorder(0, -5, -5, 0));
      pairTableHeaderPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      pairTableHeaderPanel.setBorder(new EmptyBorder( -5, -5, -5, -5));
      if (!ToolSetupSupport.useSystemFont())
      {
        pairHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
        point1Header_.setFont(BaseSetupPanel.PLAIN_FONT);
        point2Header_.setFont(BaseSetupPanel.PLAIN_FONT);
        measTypeHeader_.setFont(BaseSetupPanel.PLAIN_FONT);
      }
      pairHeader_.setHorizontalAlignment(SwingConstants.CENTER);
      point1Header_.setHorizontalAlignment(SwingConstants.CENTER);
      point2Header_.setHorizontalAlignment(SwingConstants.CENTER);
      measTypeHeader_.setHorizontalAlignment(SwingConstants.CENTER);
      // A one-row JTable stands in for column headings so its cells line up with the pair table's
      // columns; the real JTable header is hidden.
      pairHeaderTable_ = new JTable(1, 4);
      pairHeaderTable_.getTableHeader().setVisible(false);
      pairHeaderTable_.setCellSelectionEnabled(false);
      pairHeaderTable_.setGridColor(TABLE_GRID_COLOR);
      pairHeaderTable_.setRowSelectionAllowed(false);
      pairHeaderTable_.setBackground(TABLE_GRID_COLOR);
      pairHeaderTable_.setDoubleBuffered(false);
      pairHeaderTable_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
      pairHeaderTable_.getModel().setValueAt(pairHeader_,
                                             0,
                                             0);
      pairHeaderTable_.getModel().setValueAt(point1Header_,
                                             0,
                                             1);
      pairHeaderTable_.getModel().setValueAt(point2Header_,
                                             0,
                                             2);
      pairHeaderTable_.getModel().setValueAt(measTypeHeader_,
                                             0,
                                             3);
      pairHeaderTable_.setCellEditor(null);
      // Swaps in a model whose cells are never editable, so clicking a heading cannot start an
      // editor.
      pairHeaderTable_.setModel(new DefaultTableModel(1, 4)
      {
        public boolean isCellEditable(int row, int column)
        {
          return false;
        }
      });

      // Ignores the cell value and returns the JLabel for the column, so the heading text, font
      // and centring come from the labels.
      cellRenderer = new DefaultTableCellRenderer()
      {
        public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row,
            int column)
        {
          JComponent comp = (JComponent) super.getTableCellRendererComponent(
              table, value, isSelected, hasFocus, row, column);

          if (column == 0)
            comp = pairHeader_;
          else if (column == 1)
            comp = point1Header_;
          else if (column == 2)
            comp = point2Header_;
          else if (column == 3)
            comp = measTypeHeader_;
          return comp;
        }
      };

      for (int i = 0; i < pairHeaderTable_.getColumnCount(); i++)
      {
        column = pairHeaderTable_.getColumnModel().getColumn(i);
        column.setCellRenderer(cellRenderer);
        column.setCellEditor(null);
        column.setResizable(false);
        column.setHeaderValue(null);

        // Starting widths of 40, 40, 40 and 100 pixels; the deferred resizeColumns call in
        // setTableSize can change them.
        if (i == 0)
          column.setPreferredWidth(40);
        else if (i == 1)
          column.setPreferredWidth(40);
        else if (i == 2)
          column.setPreferredWidth(40);
        else if (i == 3)
          column.setPreferredWidth(100);
      }

      pairTableHeaderPanel.add(pairHeaderTable_);
      outterTablePanel.add(pairTableHeaderPanel);
      tableScrollPanel_ = new JPanel(new BorderLayout());
      Vector initPairs = new Vector();

      tableModel_ = new PointTableModel(initPairs);
      pointTable_ = new PointTable(tableModel_);
      pointTable_.getSelectionModel().addListSelectionListener(new
          ListSelectionListener()
      {

        public void valueChanged(ListSelectionEvent e)
        {
          int[] selected;
          int i;
          int s;
          Pair pair;
          boolean multRowsSelected = false;
          LineListROI lineListROI;
          BaseROI[] rois;
          boolean selectState;
          // Acts only once a drag selection has settled and not while the listener itself is
          // updating ROIs.
          if (!selectingROIs_ && !e.getValueIsAdjusting())
          {
            selected = pointTable_.getSelectedRows();
            // With several rows chosen, no single pair can be shown, so both point fields are
            // cleared.
            if (selected.length > 1)
            {
              multRowsSelected = true;
              point1Text_.setText("");
              point2Text_.setText("");
            }
            else if (pointTable_.getSelectedRow() >= 0)
            {
              if (pointTable_.getSelectedRow() < pointTable_.getRowCount())
              {
                pair = ( (PointTableModel) pointTable_.getModel()).getPair(pointTable_.
                    getSelectedRow());

                point1Text_.setText(setupPanel_.formatReal(pair.point1_));
                point2Text_.setText(setupPanel_.formatReal(pair.point2_));
              }
              else if (pointTable_.getRowCount() > 0)
              {
                selected = new int[1];
                selected[0] = pointTable_.getRowCount() - 1;
              }
            }

            // Append and insert stay disabled while more than one row is selected or the lists are
            // patched.
            appendButton_.setEnabled(!multRowsSelected && !listsPatched_);
            insertBeforeButton_.setEnabled(!multRowsSelected && !listsPatched_);

            // ROI i is tied to table row i. For example, with rows {1,3} selected and 4 ROIs, ROIs
            // 1 and 3 are selected, the others cleared, and selectedMeasurements_ becomes [1, 3].
            lineListROI = (LineListROI)setupPanel_.imagePanel_.getBaseROI("Line Segment List");
            if (lineListROI != null)
            {
              // Both flags stay set while setSelected runs on each ROI, so selection events raised
              // by that loop are ignored here.
              selectingROIs_ = true;
              selectingPair_ = true;
              selectedMeasurements_.clear();
              rois = lineListROI.getROIs(0);
              for (i = 0; i < rois.length; i++)
              {
                selectState = false;
                for (s = 0; s < selected.length; s++)
                {
                  if (i == selected[s])
                  {
                    selectState = true;
                    break;
                  }
                }
                rois[i].setSelected(selectState);
                if (selectState)
                {
                  selectedMeasurements_.add(new Integer(i));
                }
              }
              selectingROIs_ = false;
              selectingPair_ = false;
            }
          }
        }
      });

      // The model keeps a reference to the table it backs.
      tableModel_.setTable(pointTable_);
      tableScrollPane_ = new JScrollPane(pointTable_);

      CompoundBorder scrollBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createTitledBorder(BorderFactory.createBevelBorder(
          BevelBorder.LOWERED), "", TitledBorder.LEFT, TitledBorder.TOP,
                                           BaseSetupPanel.PLAIN_FONT, java.awt.Color.black),
          new EmptyBorder(0, 0, 0, 0));

      tableScrollPanel_.setBorder(scrollBorder);
      tableScrollPane_.setBorder(new EmptyBorder( -5, 0, 0, 0));
      tableScrollPane_.getViewport().setBackground(TABLE_GRID_COLOR);
      tableScrollPanel_.add(tableScrollPane_, BorderLayout.CENTER);
      // Gives the panels their first sizes now; the column fit happens in setTableSize's deferred
      // step.
      setTableSize();

      fullTablePanel_.add(outterTablePanel);
      fullTablePanel_.add(tableScrollPanel_);
      return fullTablePanel_;
    }

    /**
     * Works in two passes. It first sets fixed preferred sizes by font mode, then queues a pass
     * that fits the columns and resizes again once pending events, such as new rows, have been
     * laid out.
     */
    private void setTableSize()
    {
      if (!ToolSetupSupport.useSystemFont())
      {
        fullTablePanel_.setPreferredSize(new Dimension(180,
            125 + tableHeightDelta_));
        tableScrollPanel_.setPreferredSize(new Dimension(100,
            105 + tableHeightDelta_));
      }
      else
      {
        fullTablePanel_.setPreferredSize(new Dimension(350,
            150 + tableHeightDelta_));
        tableScrollPanel_.setPreferredSize(new Dimension(100,
            115 + tableHeightDelta_));
      }
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Runs after pending events so that scroll bar visibility and column widths reflect the
          // current row count.
          int totalWidth;
          // Keep room for the vertical scroll bar while it is hidden
          if (tableScrollPane_.getVerticalScrollBar().isVisible())
            tableWidthDelta_ = 0;
          else
            tableWidthDelta_ = 17;

          // resizeColumns returns the total column width, which the system font branch uses; for
          // example, a total of 300 gives a 325-wide outer panel and a 300-wide scroll panel.
          totalWidth = pointTable_.resizeColumns(pairHeader_, point1Header_,
                                                 point2Header_,
                                                 measTypeHeader_);
          if (!ToolSetupSupport.useSystemFont())
          {
            fullTablePanel_.setPreferredSize(new Dimension(190,
                125 + tableHeightDelta_));
            tableScrollPanel_.setPreferredSize(new Dimension(110,
                100 + tableHeightDelta_));
            // The right border is 35 pixels while the scroll bar is hidden and 18 while it shows.
            fullTablePanel_.setBorder(new EmptyBorder(0, -5, -5, 18 +
                tableWidthDelta_));
          }
          else
          {
            fullTablePanel_.setPreferredSize(new Dimension(totalWidth + 25,
                150));
            tableScrollPanel_.setPreferredSize(new Dimension(totalWidth,
                115));
            fullTablePanel_.setBorder(new EmptyBorder(0, -5, 0, 0 +
                tableWidthDelta_));
          }
          fullTablePanel_.validate();
          fullTablePanel_.repaint();
        }
      });
    }

    /**
     * Builds a Pair from point1_, point2_ and the combo's selected index and appends it after the
     * last row.
     */
    private void handleAppendPair()
    {
      Pair pair;

      // Selection is cleared before the model changes; the deferred step then selects and scrolls
      // to the new last row.
      pointTable_.getSelectionModel().clearSelection();
      pair = new Pair(point1_, point2_, measTypeCombo_.getSelectedIndex());
      tableModel_.appendData(pair);
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          // Hiding and then showing the table makes Swing lay it out and repaint it with the new
          // row count.
          pointTable_.setVisible(false);
          pointTable_.setVisible(true);
          pointTable_.getSelectionModel().setSelectionInterval(tableModel_.
              getRowCount() - 1, tableModel_.getRowCount() - 1);
          pointTable_.scrollRectToVisible(pointTable_.getCellRect(tableModel_.
              getRowCount() - 1, tableModel_.getRowCount() - 1, true));
          setTableSize();
          pointsTableResized_ = true;
        }
      });
      // Ports are rewritten from the model's full pair list, and runTool then recomputes with it.
      writePairingIndexesToPort(tableModel_.data_);
      writeDistanceTypesToPort(tableModel_.data_);
      runTool();
      deleteButton_.setEnabled(!listsPatched_);
    }

    /**
     * Inserts only when exactly one row is selected. The new pair takes that row and the old pair
     * moves down; otherwise the table is left as it is but the ports are still rewritten and the
     * tool rerun.
     */
    private void handleInsertPair()
    {
      int rows[];
      Pair pair;

      rows = pointTable_.getSelectedRows();
      if (rows.length == 1)
      {
        pointTable_.getSelectionModel().clearSelection();
        currRow_ = rows[0];
        pair = new Pair(point1_, point2_, measTypeCombo_.getSelectedIndex());
        tableModel_.insertPair(pair, currRow_);
        // The tolerance and scale factor lists take a copy of the entry at the new pair's row, so
        // the pairs below keep their own.
        for (String listName : new String[] {"Tolerance List", "Scale Factor List"})
        {
          try
          {
            PropertyReference propRef = toolInstance_.getProperty(listName);
            if (propRef != null)
            {
              Port1 port = (Port1)propRef.getProperty();
              VTList vtList = (VTList)port.getValue();
              ArrayList<VTBase> below = new ArrayList<VTBase>();
              // Example with list [a, b, c] and currRow_ 1: below becomes [b, c] and the list [a];
              // then b is added, followed by b and c, giving [a, b, b, c].
              while (vtList.getListCount() > currRow_)
              {
                below.add((VTBase)vtList.getListElement(currRow_));
                vtList.removeListElement(currRow_);
              }
              // When currRow_ is at or past the list's end, nothing is moved and the list is left
              // unchanged.
              if (!below.isEmpty())
                vtList.addListElement(below.get(0));
              for (VTBase element : below)
                vtList.addListElement(element);
              port.setValue(vtList);
            }
          }
          catch (Exception ex)
          {
            setupPanel_.displayErrorMessage(ex.getMessage());
          }
        }
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            pointTable_.setVisible(false);
            pointTable_.setVisible(true);
            pointTable_.getSelectionModel().setSelectionInterval(currRow_,
                currRow_);
            pointTable_.scrollRectToVisible(pointTable_.getCellRect(currRow_,
                currRow_, true));
            setTableSize();
            pointsTableResized_ = true;
          }
        });
      }
      writePairingIndexesToPort(tableModel_.data_);
      writeDistanceTypesToPort(tableModel_.data_);
      runTool();
      deleteButton_.setEnabled(!listsPatched_);
    }

    /**
     * Removes every selected pair, drops the matching tolerance and scale factor entries,
     * reselects a nearby row, rewrites the ports and reruns the tool.
     */
    private void handleDeletePair()
    {
     int rows[];

      rows = pointTable_.getSelectedRows();
      pointTable_.getSelectionModel().clearSelection();
      // The row to reselect is the one above the last selected row, or row 0; for example, rows
      // {2, 5} give currRow_ 4, and rows {0} give 0.
      currRow_ = 0;
      if (rows.length > 0 && rows[rows.length - 1] > 0)
        currRow_ = rows[rows.length - 1] - 1;

      // Rows are removed from highest to lowest so that lower indexes stay valid; removing row 1
      // first from rows {1, 3} would shift row 3 to 2.
      for (int i = rows.length - 1; i >= 0; i--)
        tableModel_.removePair(rows[i]);
      // The deleted pairs' entries leave the tolerance and scale factor lists too, so each
      // remaining pair keeps its own.
      for (String listName : new String[] {"Tolerance List", "Scale Factor List"})
      {
        try
        {
          PropertyReference propRef = toolInstance_.getProperty(listName);
          if (propRef != null)
          {
            Port1 port = (Port1)propRef.getProperty();
            VTList vtList = (VTList)port.getValue();
            // The same descending order is used here, and indexes past the list's length are
            // skipped, so a shorter list is only trimmed where it has entries.
            for (int i = rows.length - 1; i >= 0; i--)
              if (rows[i] < vtList.getListCount())
                vtList.removeListElement(rows[i]);
            port.setValue(vtList);
          }
        }
        catch (Exception ex)
        {
          setupPanel_.displayErrorMessage(ex.getMessage());
        }
      }

      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          pointTable_.setVisible(false);
          pointTable_.setVisible(true);
          // The selection is restored only if any rows remain.
          if (tableModel_.getRowCount() > 0)
          {
            pointTable_.getSelectionModel().setSelectionInterval(currRow_,
                currRow_);
            pointTable_.scrollRectToVisible(pointTable_.getCellRect(currRow_,
                currRow_, true));
          }
          setTableSize();
          pointsTableResized_ = true;
        }
      });
      writePairingIndexesToPort(tableModel_.data_);
      writeDistanceTypesToPort(tableModel_.data_);
      runTool();
      // The delete button is disabled once no pairs are left.
      if (tableModel_.data_.size() == 0)
        deleteButton_.setEnabled(false);
      // The image panel's ROIs are refreshed after the pairs have been removed.
      setupPanel_.imagePanel_.updateROIs();
    }
  }

}
