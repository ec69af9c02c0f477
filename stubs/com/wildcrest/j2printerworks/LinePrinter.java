// Shared part of the stand-in text and tree printers: content given as lines of text in one
// font, each line with an indent level, aligned across the page as setHorizontalAlignment says.
package com.wildcrest.j2printerworks;

import java.awt.Font;
import java.util.List;

abstract class LinePrinter {
    private int horizontalAlignment_;

    LinePrinter(int horizontalAlignment) {
        horizontalAlignment_ = horizontalAlignment;
    }

    /** J2Printer14.LEFT, CENTER or RIGHT: where the block of lines sits across the page. */
    public void setHorizontalAlignment(int alignment) {
        horizontalAlignment_ = alignment;
    }

    int getHorizontalAlignment() {
        return horizontalAlignment_;
    }

    abstract Font font();

    /** The lines to print; indents.get(i) is the indent level of line i. */
    abstract List<String> lines(List<Integer> indents);
}
