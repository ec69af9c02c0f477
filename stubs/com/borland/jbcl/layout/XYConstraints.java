// Stand-in for the layout library's XYConstraints class: the place of one component in an XYLayout,
// its left and top corner and its width and height. A width or height <= 0 means the
// component's preferred width or height.
package com.borland.jbcl.layout;

public class XYConstraints {
    int x;
    int y;
    int width;
    int height;

    public XYConstraints(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
