// Stand-in for the printing library's printer: prints the text and tree printers added to it
// through java.awt.print, each starting on a new page, with a centre header at the top of every
// page, in the orientation and with the side margins set (inches), and can show the same pages
// in a preview dialog first. The serial number the library wanted is not needed here.
package com.wildcrest.j2printerworks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class J2Printer14 implements Printable {
    public static final int LEFT = -1;
    public static final int CENTER = 0;
    public static final int RIGHT = 1;

    private static final double POINTS_PER_INCH = 72.0;
    private static final Font HEADER_FONT = new Font("Dialog", Font.BOLD, 10);

    private final List<LinePrinter> pageables_ = new ArrayList<LinePrinter>();
    private String centerHeader_;
    private int orientation_ = PageFormat.PORTRAIT;
    private double leftMargin_ = 0.75;
    private double rightMargin_ = 0.75;
    private double topMargin_ = 0.75;
    private double bottomMargin_ = 0.75;

    /** One line laid out on a page. */
    private static class Line {
        final String text;
        final Font font;
        final int x;
        final int baseline;

        Line(String text, Font font, int x, int baseline) {
            this.text = text;
            this.font = font;
            this.x = x;
            this.baseline = baseline;
        }
    }

    public J2Printer14(String serialNumber) {
    }

    public void addPageable(J2TextPrinter printer) {
        pageables_.add(printer);
    }

    public void addPageable(J2TreePrinter printer) {
        pageables_.add(printer);
    }

    public void clearHeaders() {
        centerHeader_ = null;
    }

    public void setCenterHeader(String header) {
        centerHeader_ = header;
    }

    /** PageFormat.PORTRAIT, LANDSCAPE or REVERSE_LANDSCAPE. */
    public void setOrientation(int orientation) {
        orientation_ = orientation;
    }

    public void setLeftMargin(double inches) {
        leftMargin_ = inches;
    }

    public void setRightMargin(double inches) {
        rightMargin_ = inches;
    }

    /** Asks the user for a printer and prints; false when the user cancels or printing fails. */
    public boolean print() {
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this, pageFormat(job));
        if (!job.printDialog()) {
            return false;
        }
        try {
            job.print();
            return true;
        } catch (PrinterException e) {
            System.err.println("printing failed: " + e.getMessage());
            return false;
        }
    }

    /** Shows the pages in a dialog, from which they can be printed. */
    public void showPrintPreviewDialog() {
        PageFormat format = pageFormat(PrinterJob.getPrinterJob());
        List<List<Line>> pages = layout(format);
        final JDialog dialog = new JDialog((java.awt.Frame) null, "Print Preview", true);
        JPanel pagePanel = new JPanel();
        pagePanel.setLayout(new BoxLayout(pagePanel, BoxLayout.Y_AXIS));
        pagePanel.setBackground(Color.GRAY);
        for (int i = 0; i < pages.size(); i++) {
            BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(),
                    BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, image.getWidth(), image.getHeight());
            paintPage(g, format, pages.get(i));
            g.dispose();
            JLabel page = new JLabel(new ImageIcon(image));
            page.setAlignmentX(0.5f);
            page.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
            pagePanel.add(page);
        }
        pagePanel.add(Box.createVerticalStrut(10));
        JButton printButton = new JButton("Print");
        printButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
                print();
            }
        });
        JButton closeButton = new JButton("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(new JLabel(pages.size() + (pages.size() == 1 ? " page" : " pages")));
        buttons.add(printButton);
        buttons.add(closeButton);
        dialog.getContentPane().add(new JScrollPane(pagePanel), BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.setSize((int) format.getWidth() + 60, Math.min((int) format.getHeight() + 100, 800));
        dialog.setLocationRelativeTo(null);
        dialog.setVisible(true);
    }

    public int print(Graphics g, PageFormat format, int pageIndex) {
        List<List<Line>> pages = layout(format);
        if (pageIndex >= pages.size()) {
            return NO_SUCH_PAGE;
        }
        paintPage((Graphics2D) g, format, pages.get(pageIndex));
        return PAGE_EXISTS;
    }

    private PageFormat pageFormat(PrinterJob job) {
        PageFormat format = job.defaultPage();
        format.setOrientation(orientation_);
        Paper paper = format.getPaper();
        // The paper is always portrait; the margins given belong to the page as printed.
        double left = leftMargin_, right = rightMargin_, top = topMargin_, bottom = bottomMargin_;
        if (orientation_ == PageFormat.LANDSCAPE) {
            left = topMargin_; right = bottomMargin_; top = rightMargin_; bottom = leftMargin_;
        } else if (orientation_ == PageFormat.REVERSE_LANDSCAPE) {
            left = bottomMargin_; right = topMargin_; top = leftMargin_; bottom = rightMargin_;
        }
        paper.setImageableArea(left * POINTS_PER_INCH, top * POINTS_PER_INCH,
                paper.getWidth() - (left + right) * POINTS_PER_INCH,
                paper.getHeight() - (top + bottom) * POINTS_PER_INCH);
        format.setPaper(paper);
        return format;
    }

    private void paintPage(Graphics2D g, PageFormat format, List<Line> lines) {
        g.setColor(Color.BLACK);
        if (centerHeader_ != null && !centerHeader_.isEmpty()) {
            g.setFont(HEADER_FONT);
            FontMetrics fm = g.getFontMetrics();
            int x = (int) (format.getImageableX()
                    + (format.getImageableWidth() - fm.stringWidth(centerHeader_)) / 2);
            g.drawString(centerHeader_, x, (int) format.getImageableY() + fm.getAscent());
        }
        for (Line line : lines) {
            g.setFont(line.font);
            g.drawString(line.text, line.x, line.baseline);
        }
    }

    /** Splits the content of every pageable into pages of the format, each pageable on new pages. */
    private List<List<Line>> layout(PageFormat format) {
        Graphics2D scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
        List<List<Line>> pages = new ArrayList<List<Line>>();
        int left = (int) format.getImageableX();
        int width = (int) format.getImageableWidth();
        int top = (int) format.getImageableY();
        if (centerHeader_ != null && !centerHeader_.isEmpty()) {
            top += scratch.getFontMetrics(HEADER_FONT).getHeight() * 2;
        }
        int bottom = (int) (format.getImageableY() + format.getImageableHeight());
        for (LinePrinter pageable : pageables_) {
            Font font = pageable.font() != null ? pageable.font() : new Font("Dialog", Font.PLAIN, 10);
            FontMetrics fm = scratch.getFontMetrics(font);
            int indentStep = fm.stringWidth("    ");
            List<Integer> indents = new ArrayList<Integer>();
            List<String> lines = pageable.lines(indents);
            List<String> wrapped = new ArrayList<String>();
            List<Integer> offsets = new ArrayList<Integer>();
            int blockWidth = 0;
            for (int i = 0; i < lines.size(); i++) {
                int indent = Math.min(indents.get(i) * indentStep, width / 2);
                for (String part : wrap(lines.get(i), fm, width - indent)) {
                    wrapped.add(part);
                    offsets.add(indent);
                    blockWidth = Math.max(blockWidth, indent + fm.stringWidth(part));
                }
            }
            int x = left;
            if (pageable.getHorizontalAlignment() == CENTER) {
                x += (width - blockWidth) / 2;
            } else if (pageable.getHorizontalAlignment() == RIGHT) {
                x += width - blockWidth;
            }
            List<Line> page = new ArrayList<Line>();
            pages.add(page);
            int y = top;
            for (int i = 0; i < wrapped.size(); i++) {
                if (y + fm.getHeight() > bottom && !page.isEmpty()) {
                    page = new ArrayList<Line>();
                    pages.add(page);
                    y = top;
                }
                page.add(new Line(wrapped.get(i), font, x + offsets.get(i), y + fm.getAscent()));
                y += fm.getHeight();
            }
        }
        scratch.dispose();
        return pages;
    }

    /** Breaks text into pieces no wider than width, at spaces where it can. */
    private static List<String> wrap(String text, FontMetrics fm, int width) {
        List<String> parts = new ArrayList<String>();
        while (fm.stringWidth(text) > width && text.length() > 1) {
            int end = text.length();
            while (end > 1 && fm.stringWidth(text.substring(0, end)) > width) {
                end--;
            }
            int space = text.lastIndexOf(' ', end);
            if (space > 0) {
                end = space;
            }
            parts.add(text.substring(0, end));
            text = text.substring(end).replaceFirst("^ ", "");
        }
        parts.add(text);
        return parts;
    }
}
