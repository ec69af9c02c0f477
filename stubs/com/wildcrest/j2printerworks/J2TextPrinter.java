// Stand-in for the printing library's text printer: prints the text of a text component, line by
// line in the component's font, wrapping lines wider than the page (see J2Printer14).
package com.wildcrest.j2printerworks;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

public class J2TextPrinter extends LinePrinter {
    private final JTextComponent text_;

    public J2TextPrinter(JTextComponent text) {
        super(J2Printer14.LEFT);
        text_ = text;
    }

    Font font() {
        return text_.getFont();
    }

    List<String> lines(List<Integer> indents) {
        List<String> lines = new ArrayList<String>();
        for (String line : text_.getText().split("\r?\n", -1)) {
            lines.add(line.replace("\t", "    "));
            indents.add(0);
        }
        return lines;
    }
}
