/*
 * The line-number column is kept in step with the text. Document inserts and removals make it
 * re-measure and repaint, and addNotify installs it as the row header of the scroll pane when the
 * editor sits directly in that pane's viewport. The column takes its height from the editor, so it
 * scrolls with the text, and it paints only the numbers inside the clip.
 */
package common;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JViewport;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * A text editor for program text that numbers its lines: put in a scroll pane, it shows the line
 * numbers down the scroll pane's left side.
 */
public class LineNumberEditor extends JTextArea {

    private final LineNumbers lineNumbers_ = new LineNumbers();

    public LineNumberEditor()
    {
        getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e)
            {
                lineNumbers_.update();
            }

            public void removeUpdate(DocumentEvent e)
            {
                lineNumbers_.update();
            }

            // Attribute changes leave the line count as it was, so the column needs no update.
            public void changedUpdate(DocumentEvent e) {}
        });
    }

    public void addNotify()
    {
        super.addNotify();
        Container parent = getParent();
        // The column is installed only when the editor is a scroll pane's view; anywhere else no
        // numbers are shown.
        if (parent instanceof JViewport && parent.getParent() instanceof JScrollPane)
            ((JScrollPane) parent.getParent()).setRowHeaderView(lineNumbers_);
    }

    /** The column of line numbers, as wide as the largest number needs. */
    private class LineNumbers extends JComponent {

        LineNumbers()
        {
            setForeground(Color.GRAY);
        }

        void update()
        {
            revalidate();
            repaint();
        }

        public Dimension getPreferredSize()
        {
            FontMetrics fm = getFontMetrics(LineNumberEditor.this.getFont());
            // The width allows at least two digits, plus 10 pixels. For example, 1500 lines give 4
            // digits, so the width is four widths of '0' plus 10.
            int digits = Math.max(2, Integer.toString(getLineCount()).length());
            // The height matches the editor's preferred height, so the row header scrolls in step
            // with the text.
            return new Dimension(fm.charWidth('0') * digits + 10, LineNumberEditor.this.getPreferredSize().height);
        }

        protected void paintComponent(Graphics g)
        {
            Rectangle clip = g.getClipBounds();
            g.setFont(LineNumberEditor.this.getFont());
            FontMetrics fm = g.getFontMetrics();
            int lineHeight = fm.getHeight();
            Insets in = LineNumberEditor.this.getInsets();
            // This works out the visible lines from the clip. For example, with line height 16,
            // top inset 2, clip y 100 and clip height 50, first is 98/16 = 6 and last is 148/16 =
            // 9, so numbers 7 to 10 are drawn.
            int first = Math.max(0, (clip.y - in.top) / lineHeight);
            int last = Math.min(getLineCount() - 1, (clip.y + clip.height - in.top) / lineHeight);
            g.setColor(getForeground());
            for (int line = first; line <= last; line++)
            {
                String number = Integer.toString(line + 1);
                int y = in.top + line * lineHeight + fm.getAscent();
                // Numbers are right-aligned with a 5-pixel margin from the column's right edge.
                g.drawString(number, getWidth() - fm.stringWidth(number) - 5, y);
            }
        }
    }
}
