/*
 * vtkPolyData carrying an extra int array of depth values, stored and returned without copying.
 */
package viewer3d;

import vtk.vtkPolyData;

public class vtkPolyDataWithDepth extends vtkPolyData {
    int[] depthValues_;

    public int[] GetDepthValues()
    {
	return depthValues_;
    }

    public void  SetDepthValues(int[] depthValues)
    {
	depthValues_ = depthValues;
    }

}
