// Stand-in for the printing library's tree printer: prints the rows the tree shows (its expanded
// nodes), each row's text indented by its depth, in the tree's font (see J2Printer14).
package com.wildcrest.j2printerworks;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

public class J2TreePrinter extends LinePrinter {
    private final JTree tree_;

    public J2TreePrinter(JTree tree) {
        super(J2Printer14.CENTER);
        tree_ = tree;
    }

    Font font() {
        return tree_.getFont();
    }

    List<String> lines(List<Integer> indents) {
        List<String> lines = new ArrayList<String>();
        int top = tree_.isRootVisible() ? 1 : 2;
        for (int row = 0; row < tree_.getRowCount(); row++) {
            TreePath path = tree_.getPathForRow(row);
            Object node = path.getLastPathComponent();
            lines.add(tree_.convertValueToText(node, false, tree_.isExpanded(row),
                    tree_.getModel().isLeaf(node), row, false));
            indents.add(path.getPathCount() - top);
        }
        return lines;
    }
}
