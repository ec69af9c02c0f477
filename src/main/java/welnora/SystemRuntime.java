package welnora;

import framework.NotGettableException;

import common.Controller;
import common.impactfinder.DeviceDescription;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

import vdi.Port1;
import vdi.Runnable1;
import vdi.SystemObject;

import zenriria.SetupNotifier;

/**
 * Runtime of the system objects that have no runtime of their own. ToolRuntimeSupport keeps one
 * of these for all of them and rebinds it with setToolInstance. A system object has no image, so
 * the summary panel lists the object's ports with the values the device reports, read when the
 * panel is entered and on Refresh.
 */
public class SystemRuntime extends BaseToolRuntime
{
  protected SystemRuntime( SystemObject sysObj, SetupNotifier setupNotifier )
  {
    super( sysObj, setupNotifier );
    runtimePanel_ = new SystemSummaryPanel( sysObj, setupNotifier );
    // System objects have no image (see the class comment), so the panel is told that no image is
    // valid.
    runtimePanel_.setNoImageIsValid( true );
  }

  class SystemSummaryPanel extends BaseRuntimePanel
  {
    private PortValueTableModel portValueModel_;
    private JTable portValueTable_;
    private JButton refreshButton_;

    public SystemSummaryPanel( SystemObject sysObj, SetupNotifier setupNotifier )
    {
      super( sysObj, setupNotifier );
      createPanels();
      setName(Localizer.getString("Runtime_Panel_Summary"));
    }

    protected void setToolInstance( Runnable1 tool )
    {
      super.setToolInstance( tool );
      // The rows of the previous system object are dropped; enterPanel reads the new one's.
      portValueModel_.clear();
    }

    public void enterPanel()
    {
      super.enterPanel();
      // Rows are reread from the device on every entry, not kept between visits.
      portValueModel_.getNewData();
    }

    /* Views call this form for system objects.
    */
    public void enterPanel( Controller controller, DeviceDescription deviceDescription )
    {
      // The controller and device description are not needed; the ports come from the bound
      // object.
      enterPanel();
    }

    private void createPanels()
    {
      portValueModel_ = new PortValueTableModel();
      portValueTable_ = new JTable( portValueModel_ );
      portValueTable_.getTableHeader().setReorderingAllowed( false );
      JScrollPane tableScroll = new JScrollPane( portValueTable_ );

      refreshButton_ = new JButton(Localizer.getString("Refresh_Button"));
      refreshButton_.addActionListener( new ActionListener()
      {
        public void actionPerformed( ActionEvent e )
        {
          // Refresh rereads every port from the device, replacing all rows.
          portValueModel_.getNewData();
        }
      });
      JPanel buttonPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
      buttonPanel.add( refreshButton_ );

      JPanel lowerHalf = new JPanel( new BorderLayout() );
      lowerHalf.add( tableScroll, BorderLayout.CENTER );
      lowerHalf.add( buttonPanel, BorderLayout.SOUTH );
      lowerHalf.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

      // Lay out the panel
      setLayout( new BorderLayout() );
      add( lowerHalf, BorderLayout.CENTER );
    }
  }

  /**
   * The system object's ports, one row each: the port's name and its value as the device reports
   * it ("" when it cannot be read).
   */
  class PortValueTableModel extends AbstractTableModel
  {
    private ArrayList<String> names_ = new ArrayList<String>();
    private ArrayList<String> values_ = new ArrayList<String>();

    void clear()
    {
      names_.clear();
      values_.clear();
      fireTableDataChanged();
    }

    void getNewData()
    {
      // Both lists are cleared together and filled in step, so row i of one matches row i of the
      // other.
      names_.clear();
      values_.clear();
      // With no bound object the table is left empty.
      if (toolInstance_ != null)
      {
        Port1[] ports = toolInstance_.getPorts();
        for (int i = 0; i < ports.length; i++)
        {
          names_.add( ports[i].getLocalizedName() );
          // A NotGettableException still gives the port a row, with "" as its value, keeping the
          // two lists the same length.
          try {
            values_.add( ports[i].getSummaryValue() );
          } catch (NotGettableException e) {
            values_.add( "" );
          }
        }
      }
      // Fired even when nothing changed, so the table always redraws after a read.
      fireTableDataChanged();
    }

    public int getRowCount()
    {
      return names_.size();
    }

    public int getColumnCount()
    {
      // Column 0 is the name and column 1 the value; getColumnName and getValueAt use the same
      // split.
      return 2;
    }

    public String getColumnName( int col )
    {
      return (col == 0) ? Localizer.getString("Name_Column_Label") : Localizer.getString("Value_Column_Label");
    }

    public Object getValueAt( int row, int col )
    {
      // Any column other than 0 gives the value.
      return (col == 0) ? names_.get(row) : values_.get(row);
    }
  }
}
