package stdcontrols;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ChartTest {

    /** The share of green among the green and red pixels of the chart drawn at 200 x 200. */
    private static double greenShare(Chart chart) {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        chart.setSize(200, 200);
        chart.paint(g);
        g.dispose();
        int green = 0;
        int red = 0;
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                int rgb = image.getRGB(x, y) & 0xFFFFFF;
                green += rgb == 0x00FF00 ? 1 : 0;
                red += rgb == 0xFF0000 ? 1 : 0;
            }
        }
        return (double) green / (green + red);
    }

    @Test
    public void pieShowsTheSeriesColoursInProportion() {
        Chart chart = new Chart();
        chart.setChartType(2);
        chart.eraseChartOutline();
        chart.setDataSeries1Category(",");
        chart.setDataSeries1Data("25,75");
        chart.setDataSeries1Color(Color.GREEN);
        chart.setDataSeries2Color(Color.RED);
        assertEquals(0.25, greenShare(chart), 0.02);
        chart.setDataSeries1Data("60,40");
        assertEquals(0.60, greenShare(chart), 0.02);
    }
}
