/*
 * Builds VTK display shapes, planes and 3D point lists, from a tool's output ports and returns
 * them keyed by port name. GetShapes and GetShapeForTool choose a builder by the integer toolType.
 * The Port1 overloads unwrap each port's value into a WTBase and forward to the WTBase overloads,
 * so both paths share one set of per-port rules. Each per-port builder matches the port name
 * against fixed strings and returns null for any other name, and the map builders store only
 * non-null shapes. One instance is shared through GetFactory.
 */
package viewer3d;

import java.awt.Color;
import java.util.HashMap;

import vdcomm.WTBase;
import vdcomm.WTPlane;
import vdcomm.WTPointList3D;

import vdi.Port1;
import vdi.VTPlane;
import vdi.VTPointList3D;

/**
 * <p>Title: ShapesFactory</p>
 *
 */
public class ShapesFactory {
  public static final String GAP_FILL = "Gap Fill 3D";
  public static final String PLANE_FITTING = "Plane Fitting 3D";
  public static final String PROJECT_TO_3D = "Project To 3D";
  public static final String REGION_TO_PLANE = "Region to Plane Measurements 3D";
  public static final String VIRTUAL_CAMERA = "Virtual Camera 3D";
  /**
   * Returned as is, the same map instance each time, when a tool gets fewer ports than it needs,
   * so callers can tell too few ports (empty map) from an unknown tool or a failure (null).
   */
  public static final HashMap<String, Shape3DVTK> EMPTY_RESULT = new
      HashMap<String, Shape3DVTK> ();
  /**
   * Created lazily by GetFactory, which is synchronized so that concurrent first calls create only
   * one instance.
   */
  private static ShapesFactory factory_ = null;

  /**
   * /!\ Constructor is private to allow the singleton design pattern for this
   * class that purpose is to instantiate the 3D shapes
   */
  private ShapesFactory() {};

  /**
   * Singleton getter
   *
   * @return ShapesFactory
   */
  public synchronized static ShapesFactory GetFactory() {
    if (factory_ == null) {
      factory_ = new ShapesFactory();
    }
    return factory_;
  }

  /**
   * Returns null if toolType is not 157, 177 or 171, or if unwrapping or casting a port value
   * throws; the error is printed, not rethrown. Returns EMPTY_RESULT when there are too few ports,
   * e.g. toolType 157 with two ports.
   */
  public HashMap<String, Shape3DVTK>    GetShapes(int toolType,
      Port1[] ports,
      Color statusColor,
      Color nonStatusColor) {
    HashMap<String, Shape3DVTK> shapes = null;

    try {
      switch (toolType) {
      case 157:
        shapes = GetPlaneFittingShapes(ports, statusColor);
        break;
      case 177:
        shapes = GetGapFillShapes(ports);
        break;
      case 171:
        shapes = GetProjectTo3DShapes(ports, nonStatusColor);
        break;
      }
    }
    catch (Exception e) {
      System.err.println("Impossible to get the 3D shapes for this tool: " +
                         e.getMessage());
    }

    return shapes;
  }

  /**
   * Same dispatch as the Port1 overload on values that are already unwrapped; portNames[i] must
   * name portValues[i].
   */
  public HashMap<String, Shape3DVTK>    GetShapes(int toolType,
      WTBase[] portValues,
      String[] portNames,
      Color statusColor,
      Color nonStatusColor) {
    HashMap<String, Shape3DVTK> shapes = null;

    try {
      switch (toolType) {
      case 157:
        shapes = GetPlaneFittingShapes(portValues, portNames, statusColor);
        break;
      case 177:
        shapes = GetGapFillShapes(portValues, portNames);
        break;
      case 171:
        shapes = GetProjectTo3DShapes(portValues, portNames, nonStatusColor);
        break;
      }
    }
    catch (Exception e) {
      System.err.println("Impossible to get the 3D shapes for this tool: " +
                         e.getMessage());
    }

    return shapes;
  }

  /**
   * Any exception while unwrapping, such as a port with a null value, is printed and turns into a
   * null result.
   */
  public Shape3DVTK                    GetShapeForTool(int toolType,
      Port1 port,
      Color statusColor,
      Color nonStatusColor) {
    try {
      return GetShapeForTool(toolType, port.getValue().getAsWTBase(),
                             port.getName(), statusColor, nonStatusColor);
    }
    catch (Exception e) {
      System.err.println("Impossible to get the 3D shape " + port.getName() +
                         " for this tool: " + e.getMessage());
      return null;
    }
  }

  /**
   * Returns null for a null value, an unknown toolType or a port name the chosen tool does not
   * draw. A failed cast here propagates to the caller.
   */
  public Shape3DVTK                    GetShapeForTool(int toolType,
      WTBase portValue,
      String portName,
      Color statusColor,
      Color nonStatusColor) {
    Shape3DVTK res = null;

    if (portValue != null) {
      switch (toolType) {
      case 157:
        res = GetPlaneFittingShape(portValue, portName, statusColor);
        break;
      case 177:
        res = GetGapFillShape(portValue, portName);
        break;
      case 171:
        res = GetProjectTo3DShape(portValue, portName, nonStatusColor);
        break;
      }
    }

    return res;
  }

  private Shape3DVTK                    GetGapFillShape(WTBase portValue,
      String portName) {
    // Only the port named "Filled 3D Point List" is drawn, in blue.
    if (portName.equals("Filled 3D Point List")) {
      return GetVTKPoints(((WTPointList3D)portValue).getWireType(), Color.BLUE);
    }
    else {
      return null;
    }
  }

  private HashMap<String, Shape3DVTK>    GetGapFillShapes(Port1[] ports) throws
      Exception {
    // Only the first port is used; any others are ignored.
    if (ports.length < 1) {
      return EMPTY_RESULT;
    }
    // A first port holding something other than a VTPointList3D throws ClassCastException, which
    // GetShapes catches.
    WTBase[] portValues = {((VTPointList3D)ports[0].getValue()).getAsWTPointList3D()};
    String[] portNames = {ports[0].getName()};
    return GetGapFillShapes(portValues, portNames);
  }

  private HashMap<String, Shape3DVTK>    GetGapFillShapes(WTBase[] portValues,
      String[] portNames) throws
      Exception {
    if (portValues.length < 1) {
      return EMPTY_RESULT;
    }

    HashMap<String, Shape3DVTK> shapes = new HashMap<String, Shape3DVTK> ();

    Shape3DVTK points = GetGapFillShape(portValues[0], portNames[0]);
    if (points != null) {
      shapes.put(portNames[0], points);
    }

    return shapes;
  }

  private Shape3DVTK                    GetPlaneFittingShape(WTBase portValue,
      String portName,
      Color statusColor) {
    // A String switch compares with equals, so a null portName throws NullPointerException. The
    // plane is drawn in brightened blue, outliers in green, inliers in cyan.
    switch (portName) {
    case "Output Plane":
      return GetVTKPlane(((WTPlane)portValue).getWireType(),
                         Color.BLUE.brighter(), statusColor);

    case "Output 3D Outlier List":
      return GetVTKPoints(((WTPointList3D)portValue).getWireType(),
                          Color.GREEN);

    case "Output 3D Inlier List":
      return GetVTKPoints(((WTPointList3D)portValue).getWireType(), Color.CYAN);
    }
    return null;
  }

  private HashMap<String, Shape3DVTK>    GetPlaneFittingShapes(Port1 ports[],
      Color statusColor) throws Exception {
    // Ports are read in the order plane, outlier list, inlier list; ports past the third are
    // ignored.
    if (ports.length < 3) {
      return EMPTY_RESULT;
    }

    WTBase[] portValues = {((VTPlane)ports[0].getValue()).getAsWTPlane(),
                          ((VTPointList3D)ports[1].getValue()).
                          getAsWTPointList3D(),
                          ((VTPointList3D)ports[2].getValue()).
                          getAsWTPointList3D()};
    String[] portNames = {ports[0].getName(), ports[1].getName(),
                         ports[2].getName()};
    return GetPlaneFittingShapes(portValues, portNames, statusColor);
  }

  private HashMap<String, Shape3DVTK>    GetPlaneFittingShapes(
      WTBase[] portValues, String[] portNames, Color statusColor) throws
      Exception {
    // The length check guards the index reads below: three values with two names return
    // EMPTY_RESULT instead of throwing.
    if (portValues.length < 3 || portNames.length != portValues.length) {
      return EMPTY_RESULT;
    }

    HashMap<String, Shape3DVTK> shapes = new HashMap<String, Shape3DVTK> ();

    // Getting the shape of the plane
    Shape3DVTK planeShape = GetPlaneFittingShape(portValues[0], portNames[0],
                                                 statusColor);
    // Shapes are keyed by port name, so if two ports share a name the later shape replaces the
    // earlier one.
    if (planeShape != null) {
      shapes.put(portNames[0], planeShape);
    }

    // Getting the shape of the outlier point list
    Shape3DVTK pointListOutlierShape = GetPlaneFittingShape(portValues[1],
        portNames[1], statusColor);
    if (pointListOutlierShape != null) {
      shapes.put(portNames[1], pointListOutlierShape);
    }

    // Getting the shape of the point list
    Shape3DVTK pointListShape = GetPlaneFittingShape(portValues[2],
        portNames[2], statusColor);
    if (pointListShape != null) {
      shapes.put(portNames[2], pointListShape);
    }

    return shapes;
  }

  private Shape3DVTK                    GetProjectTo3DShape(WTBase portValue,
      String portName,
      Color nonStatusColor) {
    // Only the port named "Output 3D Points" is drawn, in green.
    if (portName.equals("Output 3D Points")) {
      return GetVTKPoints(((WTPointList3D)portValue).getWireType(), Color.GREEN);
    }
    else {
      return null;
    }
  }

  private HashMap<String, Shape3DVTK>    GetProjectTo3DShapes(Port1[] ports,
      Color nonStatusColor) throws Exception {
    if (ports.length < 1) {
      return EMPTY_RESULT;
    }
    WTBase[] portValues = {((VTPointList3D)ports[0].getValue()).getAsWTPointList3D()};
    String[] portNames = {ports[0].getName()};

    return GetProjectTo3DShapes(portValues, portNames, Color.GREEN);
  }

  private HashMap<String, Shape3DVTK>    GetProjectTo3DShapes(WTBase[] wtPoints,
      String[] portNames,
      Color nonStatusColor) throws Exception {
    // Same guard as the plane-fitting builder: one value with zero names returns EMPTY_RESULT.
    if (wtPoints.length < 1 || portNames.length != wtPoints.length) {
      return EMPTY_RESULT;
    }

    HashMap<String, Shape3DVTK> shapes = new HashMap<String, Shape3DVTK> ();

    Shape3DVTK shape = GetProjectTo3DShape(wtPoints[0], portNames[0],
                                           nonStatusColor);
    if (shape != null) {
      shapes.put(portNames[0], shape);
    }

    return shapes;
  }

  public PlaneShapeVTK                     GetVTKPlane(
      vdm.WTPlane wtPlane, Color planeColor, Color statusColor) {
    // Any null argument gives null, so every plane returned here gets a bounding box in
    // statusColor.
    if (wtPlane == null || planeColor == null || statusColor == null) {
      return null;
    }

    PlaneShapeVTK planeShape = new PlaneShapeVTK(wtPlane, planeColor, 0.2);
    if (statusColor != null) {
      planeShape.setBoundingBoxVisibility(true);
      planeShape.setBoundingBoxColor(statusColor);
    }

    return planeShape;
  }

  public PointListShapeVTK                 GetVTKPoints(
      vdm.WTPointList3D wtPoints, Color pointsColor) {
    // A null point list or color gives null instead of a shape.
    if (wtPoints == null || pointsColor == null) {
      return null;
    }

    PointListShapeVTK pointsShape = new PointListShapeVTK(wtPoints,
        pointsColor);

    return pointsShape;
  }

}
