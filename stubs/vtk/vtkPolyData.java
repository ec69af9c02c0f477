// Stand-in for the 3D toolkit's polygon data set class. The project only extends it (its depth
// subclass keeps its own data) and calls none of its members, so it holds nothing itself.
package vtk;

/**
 * Holds nothing in this stub, unlike VTK's, which extends vtkPointSet with points and cells.
 */
public class vtkPolyData {
}
