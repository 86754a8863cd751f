/*
 * Builds a nine-row Result of cells from two images before each test, then makes one chart of each
 * family straight from that Result and an axis Property. Each chart is drawn once off-screen, and
 * its JFreeChart dataset is checked against counts, sums and medians worked out by hand from the
 * constant arrays. Other tests query ResultData directly for series, groups and filtered rows,
 * pass options through the option panel, and read the p-value table. ImageJ batch mode is switched
 * on before each test and off after it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.CategoryHeading;
import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.PolarCoordinateValue;
import com.quatetec.resultJ.PolarCoordinateValueContainer;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.RelativePosition;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultBin;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultData;
import com.quatetec.resultJ.SeriesTitle;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.chart.BarChart;
import com.quatetec.resultJ.chart.BoxAndWhisker;
import com.quatetec.resultJ.chart.HeatMap;
import com.quatetec.resultJ.chart.Histogram;
import com.quatetec.resultJ.chart.XYScatter;
import com.quatetec.resultJ.chart.XYScatterCellSize;
import com.quatetec.resultJ.panels.PValuePanel;
import com.quatetec.resultJ.panels.ResultGraphOptionPanel;

import ij.macro.Interpreter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

import javax.swing.JTable;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.PaintScale;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Charts of a made Result (no detection): each chart family built through ResultChart the way
 * the chart window builds it, and the rules of its data (series, groups, filter, bins, p-values).
 */
public class ChartTest {

    /**
     * The four arrays are parallel, so index i is one row. img1 holds rows 0-3 and img2 rows 4-8.
     * Rod has 6 rows and coccus 3: img1 has 3 rods and 1 coccus, img2 has 3 rods and 2 cocci.
     */
    private static final String[] IMAGE = { "img1", "img1", "img1", "img1", "img2", "img2", "img2", "img2", "img2" };
    private static final double[] LENGTH = { 2.0, 2.5, 3.1, 2.2, 4.0, 4.2, 5.5, 3.3, 4.8 };
    private static final double[] WIDTH = { 0.8, 0.9, 1.0, 0.85, 1.1, 1.2, 1.0, 0.9, 1.15 };
    private static final String[] TYPE = { "rod", "rod", "coccus", "rod", "rod", "coccus", "rod", "coccus", "rod" };

    /**
     * Rebuilt before every test, so a test that changes it cannot affect another.
     */
    private Result result;

    @Before
    public void makeResult() {
        // The flag is static, so batchModeOff clears it again to keep it from carrying over into
        // other test classes.
        Interpreter.batchMode = true;
        result = new Result("cells");
        // The loop is bounded by LENGTH alone, so all four arrays must keep the same length.
        for (int i = 0; i < LENGTH.length; i++) {
            Property row = new Property();
            row.set("IMAGE", IMAGE[i]);
            row.set("LENGTH", LENGTH[i]);
            row.set("WIDTH", WIDTH[i]);
            row.set("TYPE", TYPE[i]);
            result.add(row);
        }
    }

    @After
    public void batchModeOff() {
        Interpreter.batchMode = false;
    }

    /**
     * Reads the arguments as key, value pairs. Because the loop needs i + 1 inside the array, a
     * trailing key with no value is dropped: axes("A", "B", "C") sets only A.
     */
    private static Property axes(String... keysAndValues) {
        Property p = new Property();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            p.set(keysAndValues[i], keysAndValues[i + 1]);
        }
        return p;
    }

    /**
     * Fails unless the chart holds exactly one plot, and lets any rendering exception fail the
     * test. The plot is returned so the caller can read its dataset.
     */
    private static ResultChart.Chart single(ResultChart chart) {
        ResultChart.Chart[] charts = chart.getCharts();
        assertEquals(1, charts.length);
        // The chart draws without an exception.
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB);
        charts[0].chart.draw(image.createGraphics(), new java.awt.Rectangle(0, 0, 400, 300));
        return charts[0];
    }

    // ---- one chart per family ----

    @Test
    public void histogramCountsTheLengthsOfEachSeriesInSharedBins() {
        // OPTION_1 sets the bin count; optionsOfTheChartTypeReachTheChart gets 5 bins from "5".
        // SERIE splits the values by TYPE.
        Histogram chart = new Histogram(result, axes("Y_AXIS", "LENGTH", "SERIE", "TYPE", "OPTION_1", "7"));
        IntervalXYDataset dataset = (IntervalXYDataset) ((XYPlot) single(chart).getPlot()).getDataset();
        assertEquals(2, dataset.getSeriesCount());
        // Series come in sorted order, so coccus is series 0 and rod is series 1.
        assertEquals("coccus", dataset.getSeriesKey(0).toString());
        assertEquals(7, dataset.getItemCount(1));
        // 2.0 to 5.5 in 7 bins of 0.5: rod values 2.0, 2.2 fall in the first bin, 5.5 in the last.
        assertEquals(2, dataset.getYValue(1, 0), 0);
        assertEquals(1, dataset.getYValue(1, 6), 0);
        // Adding up every bin of both series must give all 9 rows, so the maximum 5.5 on the upper
        // edge is counted and not lost.
        double sum = 0;
        for (int s = 0; s < 2; s++) {
            for (int b = 0; b < 7; b++) {
                sum += dataset.getYValue(s, b);
            }
        }
        assertEquals(LENGTH.length, sum, 0);
        // The series labels follow the data series, with their colours.
        assertEquals(2, chart.getSeriesLabels().size());
        assertNotEquals(chart.getSeries()[0].getColor(), chart.getSeries()[1].getColor());
    }

    @Test
    public void scatterHasOnePointPerRowOnTheTwoAxes() {
        XYScatter chart = new XYScatter(result, axes("X_AXIS", "WIDTH", "Y_AXIS", "LENGTH"));
        XYDataset dataset = ((XYPlot) single(chart).getPlot()).getDataset();
        // With no SERIE key there is one series, keyed by the Y heading.
        assertEquals(1, dataset.getSeriesCount());
        assertEquals("LENGTH", dataset.getSeriesKey(0).toString());
        assertEquals(LENGTH.length, dataset.getItemCount(0));
        double widthSum = 0, lengthSum = 0;
        for (int i = 0; i < LENGTH.length; i++) {
            widthSum += dataset.getXValue(0, i);
            lengthSum += dataset.getYValue(0, i);
        }
        // The widths add to 3.55 + 5.35 = 8.9 and the lengths to 9.8 + 21.8 = 31.6. Comparing sums
        // checks every row is present whatever the point order.
        assertEquals(8.9, widthSum, 1e-6);
        assertEquals(31.6, lengthSum, 1e-6);
    }

    @Test
    public void boxPlotPerImageCarriesTheMannWhitneyPValue() {
        BoxAndWhisker chart = new BoxAndWhisker(result, axes("Y_AXIS", "LENGTH", "Z_AXIS", "IMAGE"));
        // The p-value choice is written both into the parameter Property and into the public
        // fields.
        chart.getParameters().set("PVALUE", 1);
        chart.getParameters().set("PVALUE_MODE", 1);
        chart.pvalue = 1;
        chart.pvalueMode = 1;
        StatBoxAndWhiskerCategoryDataset dataset = (StatBoxAndWhiskerCategoryDataset) ((CategoryPlot) single(chart).getPlot()).getDataset();
        // Z_AXIS IMAGE gives one column per image: img1, then img2.
        assertEquals(2, dataset.getColumnCount());
        // Sorted, img1 is 2.0, 2.2, 2.5, 3.1, so its median is (2.2 + 2.5) / 2 = 2.35. Sorted,
        // img2 is 3.3, 4.0, 4.2, 4.8, 5.5, so its middle value is 4.2.
        assertEquals(2.35, dataset.getMedianValue(0, 0).doubleValue(), 1e-6);
        assertEquals(4.2, dataset.getMedianValue(0, 1).doubleValue(), 1e-6);
        PValue p = dataset.getDataItem(0, 0).getPValue("img1", "img2");
        // Every img1 length is below every img2 length: U = 0, normal approximation z = -2.449.
        assertEquals(0.0143, p.getValue(), 1e-4);
        assertEquals("p=0.0143", p.getLabel());
        assertTrue(chart.isPValueActive());
        // The p-value tab shows the same number, computed again for another test.
        PValuePanel panel = new PValuePanel(chart);
        // One p-value row for the single pair img1 and img2. Column 4 holds the p-value and column
        // 5 its star mark.
        JTable table = find(panel, JTable.class);
        assertEquals(1, table.getRowCount());
        assertEquals(p.getValue(), (Double) table.getValueAt(0, 4), 1e-12);
        // The table's p-value is checked against the box plot's first, because it is replaced once
        // setStat runs another test.
        panel.setStat(3, 0.05, 0);
        // Welch t-test: t = 4.31, p between a tenth and a hundredth of the significance.
        assertEquals("**", table.getValueAt(0, 5));
    }

    @Test
    public void barChartSumsTheLengthsOfEachImageAndSeries() {
        BarChart chart = new BarChart(result, axes("Y_AXIS", "LENGTH", "Z_AXIS", "IMAGE", "SERIE", "TYPE"));
        CategoryDataset dataset = ((CategoryPlot) single(chart).getPlot()).getDataset();
        // Row keys are SeriesTitle objects and column keys are the image strings.
        SeriesTitle coccus = new SeriesTitle("coccus", "coccus");
        SeriesTitle rod = new SeriesTitle("rod", "rod");
        // Coccus in img1 is the single 3.1. Rods in img1 are 2.0 + 2.5 + 2.2 = 6.7, and rods in
        // img2 are 4.0 + 5.5 + 4.8 = 14.3.
        assertEquals(3.1, dataset.getValue(coccus, "img1").doubleValue(), 1e-6);
        assertEquals(6.7, dataset.getValue(rod, "img1").doubleValue(), 1e-6);
        assertEquals(14.3, dataset.getValue(rod, "img2").doubleValue(), 1e-6);
    }

    @Test
    public void heatMapPaintsEachCellWithTheColourOfItsBin() {
        HeatMap chart = new HeatMap(result, axes("X_AXIS", "WIDTH", "Y_AXIS", "LENGTH", "Z_AXIS", "IMAGE"));
        single(chart);
        // img1 appears twice, yet only two colours are matched: the distinct values img1 and img2
        // take colours 0 and 1.
        ResultBin bin = new ResultBin(new Object[] { "img1", "img2", "img1" }, "auto", "auto");
        PaintScale scale = bin.getPaintScale(0);
        Color[] colors = ResultChart.getColors(0, 2);
        assertEquals(colors[0], scale.getPaint(bin.getIndex("img1")));
        assertEquals(colors[1], scale.getPaint(bin.getIndex("img2")));
        // An index of -1, which no value has, paints white.
        assertEquals(Color.WHITE, scale.getPaint(-1));
        // On the legend axis category i sits at i + 1.
        assertEquals(colors[1], bin.getPaintScale(0, true).getPaint(2));
    }

    @Test
    public void cellSizeChartPlacesTheObjectsOfEachCellByLengthAndPosition() {
        // Two rows, each holding the same two objects.
        Result cells = new Result("cells");
        for (int i = 0; i < 2; i++) {
            Property row = new Property();
            // Each pair is {position, cell length}.
            row.set("OBJECTS", new Objects(new double[][] { { 1, 4 }, { 3, 4 } }));
            cells.add(row);
        }
        XYScatterCellSize chart = new XYScatterCellSize(cells, axes("Y_AXIS", "OBJECTS"));
        XYDataset dataset = ((XYPlot) single(chart).getPlot()).getDataset();
        // Two rows of two objects each give 4 points.
        assertEquals(4, dataset.getItemCount(0));
        // The first object {1, 4} is drawn with the cell length 4 on X and the position 1 on Y.
        assertEquals(4, dataset.getXValue(0, 0), 0);
        assertEquals(1, dataset.getYValue(0, 0), 0);
    }

    // ---- dataset rules ----

    @Test
    public void seriesAndGroupsAreTheSortedValuesOfTheirHeadings() {
        // The heading array gives column 0 as WIDTH, column 1 as LENGTH and column 2 as empty.
        // TYPE gives the series, IMAGE the groups, and the empty string sets no filter.
        ResultData data = result.getModel().getResultData(new String[] { "WIDTH", "LENGTH", "" }, new CategoryHeading("TYPE"),
                new CategoryHeading("IMAGE"), "");
        assertArrayEquals(new Object[] { "coccus", "rod" }, data.series());
        assertArrayEquals(new Object[] { "img1", "img2" }, data.groups());
        // Rod rows of img2 keep their row order: rows 4, 6 and 8.
        assertArrayEquals(new double[] { 4.0, 5.5, 4.8 }, data.getD(1, "rod", "img2"), 1e-6);
        assertEquals(3, data.getP("rod", "img2").length);
        // Without a series and group, column 0 returns all 9 rows.
        assertEquals(9, data.getO(0).length);
        // An empty heading gives a column of nulls of the same rows.
        assertArrayEquals(new Object[] { null, null }, data.getO(2, "coccus", "img2"));
        assertEquals("TYPE: rod", data.getSeriesHeading("rod", 3).toString());
        // Without a series or group heading every row is in the one series "all", named by the
        // data heading.
        ResultData all = result.getModel().getResultData(new String[] { "", "LENGTH", "" }, new CategoryHeading(""),
                new CategoryHeading(""), "");
        assertArrayEquals(new Object[] { "all" }, all.series());
        assertArrayEquals(new Object[] { "all" }, all.groups());
        // The count passed with "all" is the full 9 rows.
        assertEquals("LENGTH", all.getCategoryHeading("all", 9).toString());
    }

    @Test
    public void filterKeepsOnlyTheRowsItsCriteriaAccepts() {
        // Only rows 4, 6 and 8 are rods longer than 3. All three are in img2, so img2 is the only
        // series left.
        ResultData data = result.getModel().getResultData(new String[] { "", "LENGTH", "" }, new CategoryHeading("IMAGE"),
                null, "LENGTH>3 & TYPE=='rod'");
        assertArrayEquals(new Object[] { "img2" }, data.series());
        assertEquals(3, data.getO(1).length);
        // Null series and group headings are accepted. No length exceeds 10, so the filter leaves
        // an empty array.
        ResultData none = result.getModel().getResultData(new String[] { "", "LENGTH", "" }, null, null, "LENGTH>10");
        assertEquals(0, none.getD(1).length);
        Histogram chart = new Histogram(result, axes("Y_AXIS", "LENGTH", "FILTER", "LENGTH>10"));
        XYDataset dataset = ((XYPlot) single(chart).getPlot()).getDataset();
        // A histogram whose filter removes every row still has series 0, with every bin at zero.
        for (int b = 0; b < dataset.getItemCount(0); b++) {
            assertEquals(0, dataset.getYValue(0, b), 0);
        }
    }

    @Test
    public void optionsOfTheChartTypeReachTheChart() {
        Histogram chart = new Histogram(result, axes("Y_AXIS", "LENGTH"));
        // Both options start off for a histogram built from axes alone.
        assertFalse(chart.isActive(Histogram.RELATIVE));
        assertFalse(chart.isActive("Gaussian"));
        // The controls are built from the chart's CHART name before its parameters are loaded into
        // them and read back.
        ResultGraphOptionPanel panel = new ResultGraphOptionPanel(true);
        panel.setControls(chart.getParameters().getS("CHART", ""));
        panel.setParameters(chart.getParameters());
        Property options = panel.getParameters();
        // Defaults read back as the checkbox unticked and the bin option "auto".
        assertEquals(false, options.getB("CHECKBOX_1", true));
        assertEquals("auto", options.getS("OPTION_1", ""));
        // Ticking CHECKBOX_1 turns on RELATIVE, shown by the next assertion. The Y axis then reads
        // Proportion, and OPTION_1 "5" gives 5 bins.
        options.set("CHECKBOX_1", true);
        options.set("OPTION_1", "5");
        chart.setOptions(options);
        assertTrue(chart.isActive(Histogram.RELATIVE));
        IntervalXYDataset dataset = (IntervalXYDataset) ((XYPlot) single(chart).getPlot()).getDataset();
        assertEquals(5, dataset.getItemCount(0));
        assertEquals("Proportion", chart.getLabelAxis(1));
    }

    @Test
    public void everyChartTypeHasItsIcon() {
        for (Class<?> c : RJ.CHART_CLASS) {
            // The message is the class's simple name, so a failure names the chart type with no
            // icon.
            assertTrue(c.getSimpleName(), new com.quatetec.resultJ.ResultChartField(c).getIcon() != null);
        }
    }

    /**
     * Searches depth first, the component itself before its children. It returns the first match
     * in component order, or null if there is none.
     */
    private static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c)) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The objects of a cell, at (position, cell length) each. */
    static class Objects implements PolarCoordinateValueContainer {
        /**
         * Returned as is by getPolarCoordinates, so the chart reads these same objects.
         */
        private final PolarCoordinateValue[] values;

        Objects(double[][] positionLength) {
            values = new PolarCoordinateValue[positionLength.length];
            for (int i = 0; i < values.length; i++) {
                // Every other field is zero or null. Only the equator point carries data.
                values[i] = new PolarCoordinateValue(0, 0, 0, 0, 0, 0, null);
                values[i].equator = new RelativePosition.Point3D();
                // x takes the position and z the cell length; XYScatterCellSize draws these as Y
                // and X.
                values[i].equator.x = positionLength[i][0];
                values[i].equator.z = positionLength[i][1];
            }
        }

        @Override
        public PolarCoordinateValue[] getPolarCoordinates() {
            return values;
        }
    }
}
