import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.AbstractTree;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.JComboBoxMenuItem;
import com.quatetec.resultJ.PValue;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChartField;
import com.quatetec.resultJ.ResultTestStatPanel;
import com.quatetec.resultJ.ResultTreePanel;
import com.quatetec.resultJ.Scorable;
import com.quatetec.resultJ.StatBoxAndWhiskerCategoryDataset;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.XYMapAnnotation;
import com.quatetec.resultJ.panels.PanelTreeFrame;
import com.quatetec.resultJ.panels.ResultChartDisplayPanel;
import com.quatetec.resultJ.panels.ResultChartPanel;
import com.quatetec.resultJ.panels.ResultProfilePanel;
import com.quatetec.resultJ.panels.ResultTreeFrame;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Roi;
import ij.macro.Interpreter;
import ij.measure.Calibration;
import ij.process.ShortProcessor;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.IntervalXYDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tools of the result window, reached through its own buttons on a .res of made rods: a main
 * window run on all the open images (3 rods of 2, 3 and 4 um in img1, 2 rods of 2.5 and 3.5 um in
 * img2, at 0.1 um/px, straightened), saved from its result window and opened again by
 * MicrobeJ_reader.
 */
public class ResultToolsTest {

    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static File res;

    /** Rods of the given lengths (px), 8 px wide, one under the other. */
    static ImagePlus rods(String title, int... lengths) {
        ShortProcessor ip = new ShortProcessor(200, 120);
        ip.setValue(1000);
        for (int i = 0; i < lengths.length; i++) {
            ip.fill(new Roi(20, 15 + 35 * i, lengths[i], 8, 8));
        }
        ImagePlus imp = new ImagePlus(title, ip);
        Calibration cal = imp.getCalibration();
        cal.pixelWidth = cal.pixelHeight = 0.1;
        cal.setUnit("micron");
        return imp;
    }

    @BeforeClass
    public static void runAndSave() throws Exception {
        res = runAndSave(new File(folder.getRoot(), "rods.res"), true,
                p -> ((Property[]) p.getP("bacteria").get("morphology"))[0].set("STRAIGHTEN", true),
                rods("img1", 20, 30, 40), rods("img2", 25, 35));
    }

    /**
     * Runs the main window on the images (on all the open images, or on the first) with the
     * settings of AnalysisTest.settings without maxima, set further by options, and saves the
     * result from its result window as res.
     */
    static File runAndSave(File res, boolean all, java.util.function.Consumer<Property> options, ImagePlus... images) throws Exception {
        byte[] savedIni = AnalysisTest.putAside(MJ.INI_PATH);
        Interpreter.batchMode = true;
        for (ImagePlus img : images) {
            Interpreter.addBatchModeImage(img);
        }
        WindowManager.setTempCurrentImage(images[0]);
        File settings = AnalysisTest.settings(res.getParentFile(), 9);
        Property p = Property.load(settings.getPath());
        p.set("maxima", new Property[0]);
        options.accept(p);
        p.store(settings.getPath());
        MicrobeJ window = MJ.getMicrobeJInstance();
        window.setParameters(settings.getPath());
        JButton start = (JButton) MainWindowTest.field(window, "startResult");
        if (all) {
            // the wheel on the result button picks its second tool, the run on all the open images
            start.dispatchEvent(new MouseWheelEvent(start, MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
        }
        start.doClick();
        ((Thread) MainWindowTest.field(window, "analyzeThread")).join(60000);
        ResultTreeFrame frame = ResultWindowTest.windows().get(0);
        File saved = ResultWindowTest.saveFromWindow((Result) MainWindowTest.field(frame, "result"), res);
        frame.dispose();
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        window.dispose();
        for (ImagePlus img : images) {
            Interpreter.removeBatchModeImage(img);
        }
        Interpreter.batchMode = false;
        AnalysisTest.putBack(MJ.INI_PATH, savedIni);
        return saved;
    }

    @After
    public void closeWindows() throws Exception {
        closeAll();
    }

    /** Closes the result windows and the windows they opened. */
    static void closeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof PanelTreeFrame || f instanceof JFrame && f.isShowing()) {
                    f.dispose();
                }
            }
        });
    }

    /** The result window MicrobeJ_reader opens on the saved rods. */
    static ResultTreeFrame open() {
        return open(res);
    }

    /** The result window MicrobeJ_reader opens on a saved result. */
    static ResultTreeFrame open(File res) {
        IJ.runPlugIn("MicrobeJ_reader", res.getPath());
        List<ResultTreeFrame> open = ResultWindowTest.windows();
        assertEquals(1, open.size());
        return open.get(0);
    }

    static <T extends Component> List<T> find(java.awt.Container c, Class<T> type) {
        List<T> list = new ArrayList<>();
        for (Component k : ResultWindowTest.all(c, new ArrayList<>())) {
            if (type.isInstance(k)) {
                list.add(type.cast(k));
            }
        }
        return list;
    }

    /** The button of the window with this tool tip. */
    static JButton button(java.awt.Container c, String tip) {
        for (JButton b : find(c, JButton.class)) {
            if (tip.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + tip);
    }

    /** Picks the heading in the picker's menu, as a click on its menu entry does. */
    static void pick(Object picker, String heading) throws Exception {
        JComboBoxMenu menu = (JComboBoxMenu) picker;
        Component item = item(menu.getMenuPopup(), heading);
        assertNotNull(heading, item);
        if (item instanceof JMenu) {
            SwingUtilities.invokeAndWait(() -> item.dispatchEvent(new MouseEvent(item, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1)));
        } else {
            click(item);
        }
        assertEquals(heading, menu.getSelectedItem());
    }

    private static Component item(MenuElement menu, String heading) {
        for (MenuElement e : menu.getSubElements()) {
            if (e instanceof JComboBoxMenuItem && heading.equals(((JComboBoxMenuItem) e).getItem())) {
                return (Component) e;
            }
            Component c = item(e, heading);
            if (c != null) {
                return c;
            }
        }
        return null;
    }

    /** No error reached the log of the window. */
    static void noError(ResultTreeFrame frame) {
        for (JList<?> log : find(frame, JList.class)) {
            for (int i = 0; i < log.getModel().getSize(); i++) {
                assertFalse(String.valueOf(log.getModel().getElementAt(i)), ((Status) log.getModel().getElementAt(i)).getType() == Status.ERROR);
            }
        }
    }

    /** The column of the table, by its heading. */
    static double[] column(JTable t, String heading) {
        int c = ((javax.swing.table.AbstractTableModel) t.getModel()).findColumn(heading);
        assertTrue(heading, c >= 0);
        double[] v = new double[t.getRowCount()];
        for (int r = 0; r < v.length; r++) {
            v[r] = Property.toDouble(t.getModel().getValueAt(r, c));
        }
        return v;
    }

    /** The charts of the windows the chart tool opened. */
    static List<ChartPanel> charts() {
        List<ChartPanel> list = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrame && !(f instanceof PanelTreeFrame) && f.isShowing()) {
                list.addAll(find(((JFrame) f).getContentPane(), ChartPanel.class));
            }
        }
        return list;
    }

    /**
     * Chooses the chart type, picks the headings of its fields (by key), types its criteria and
     * presses its button.
     */
    static ChartPanel chart(ResultTreeFrame frame, String type, String... keysAndHeadings) throws Exception {
        JButton tool = button(frame, "Chart(s)");
        assertTrue(tool.isEnabled());
        click(tool);
        ResultChartPanel panel = find(frame, ResultChartPanel.class).get(0);
        JComboBox<?> chartType = (JComboBox<?>) MainWindowTest.field(panel, "chartType");
        for (int i = 0; i < chartType.getItemCount(); i++) {
            if (type.equals(((ResultChartField) chartType.getItemAt(i)).getName())) {
                chartType.setSelectedIndex(i);
            }
        }
        assertEquals(type, ((ResultChartField) chartType.getSelectedItem()).getName());
        List<String> keys = Arrays.asList((String[]) MainWindowTest.field(panel, "KEYS"));
        Object[] fields = (Object[]) MainWindowTest.field(panel, "fields");
        for (int i = 0; i + 1 < keysAndHeadings.length; i += 2) {
            Object field = fields[keys.indexOf(keysAndHeadings[i])];
            assertTrue(keysAndHeadings[i], ((Component) field).isVisible());
            if (field instanceof JComboBoxMenu) {
                pick(field, keysAndHeadings[i + 1]);
            } else if (field instanceof JTextField) {
                ChartWindowTest.type((JTextField) field, keysAndHeadings[i + 1]);
            } else {
                ((JComboBox<?>) field).setSelectedItem(keysAndHeadings[i + 1]);
            }
        }
        click(MainWindowTest.field(panel, "displaySubPanel"));
        List<ChartPanel> charts = charts();
        assertEquals(1, charts.size());
        return charts.get(0);
    }

    /** The columns of the table, by their headings. */
    static List<String> headings(JTable t) {
        List<String> list = new ArrayList<>();
        for (int c = 0; c < t.getColumnCount(); c++) {
            list.add(t.getColumnName(c));
        }
        return list;
    }

    /**
     * The table opens on the groups of the measures (SHAPE); its show-all button shows the
     * measures (SHAPE.length with the lengths made), its collapse button folds them again, and the
     * columns shown are saved with the result.
     */
    @Test
    public void columnButtonsShowTheMeasuredLengthsAndTheResultKeepsThem() throws Exception {
        ResultTreeFrame frame = open();
        // the result's tree, shown again, builds its panels: the chart types of their chart tool
        // read their constants without an error
        click(button(frame, "Shows the current Result"));
        noError(frame);
        JTable table = ResultWindowTest.table(frame);
        assertTrue(headings(table).contains("SHAPE"));
        assertFalse(headings(table).contains("SHAPE.length"));
        click(button(frame, "Show all the columns"));
        double[] length = column(table, "SHAPE.length");
        Arrays.sort(length);
        assertArrayEquals(new double[] { 2, 2.5, 3, 3.5, 4 }, length, 0.1);
        click(button(frame, "Collapse the columns into their groups"));
        assertFalse(headings(table).contains("SHAPE.length"));
        click(button(frame, "Show all the columns"));
        File saved = ResultWindowTest.saveFromWindow((Result) MainWindowTest.field(frame, "result"), new File(folder.getRoot(), "all.res"));
        frame.dispose();
        IJ.runPlugIn("MicrobeJ_reader", saved.getPath());
        assertEquals(5, column(ResultWindowTest.table(ResultWindowTest.windows().get(0)), "SHAPE.length").length);
    }

    @Test
    public void histogramOfTheLengthCountsTheRows() throws Exception {
        ChartPanel chart = chart(open(), "Histogram", "Y_AXIS", "SHAPE.length");
        IntervalXYDataset dataset = (IntervalXYDataset) ((XYPlot) chart.getChart().getPlot()).getDataset();
        double count = 0;
        for (int b = 0; b < dataset.getItemCount(0); b++) {
            count += dataset.getYValue(0, b);
        }
        assertEquals(5, count, 0);
        assertEquals(2, dataset.getStartXValue(0, 0), 0.1);
        assertEquals(4, dataset.getEndXValue(0, dataset.getItemCount(0) - 1), 0.1);
    }

    /** A title typed in the Chart Options of the chart tool's histogram (its right-click Properties) shows on it. */
    @Test
    public void titleTypedInChartOptionsShowsOnTheChartOfTheChartTool() throws Exception {
        ChartPanel chart = chart(open(), "Histogram", "Y_AXIS", "SHAPE.length");
        ChartWindowTest.menu(chart, "Properties");
        ResultChartDisplayPanel options = ChartWindowTest.window(ResultChartDisplayPanel.class);
        ChartWindowTest.type(ChartWindowTest.find(options, JTextField.class), "Rod lengths");
        TextTitle title = charts().get(0).getChart().getTitle();
        assertEquals("Rod lengths", title != null ? title.getText() : null);
    }

    @Test
    public void boxPlotOfTheLengthPerImageShowsTheirPValue() throws Exception {
        ChartPanel chart = chart(open(), "BoxPlot", "Y_AXIS", "SHAPE.length", "Z_AXIS", "IMAGE.name", "PVALUE", "MannWhitney");
        StatBoxAndWhiskerCategoryDataset dataset = (StatBoxAndWhiskerCategoryDataset) ((CategoryPlot) chart.getChart().getPlot()).getDataset();
        assertEquals(Arrays.asList("img1", "img2"), dataset.getColumnKeys());
        assertEquals(3, dataset.getMedianValue(0, 0).doubleValue(), 0.1);
        assertEquals(3, dataset.getMedianValue(0, 1).doubleValue(), 0.1);
        PValue p = dataset.getDataItem(0, 0).getPValue("img1", "img2");
        assertNotNull(p);
        // U = 3 of 6 pairs: the lengths of the two images do not differ
        assertEquals(1, p.getValue(), 1e-9);
        assertEquals("ns", p.getLabel());
    }

    @Test
    public void scatterOfLengthAgainstWidthHasOnePointPerRod() throws Exception {
        ChartPanel chart = chart(open(), "XYScatter", "X_AXIS", "SHAPE.width", "Y_AXIS", "SHAPE.length");
        XYDataset dataset = ((XYPlot) chart.getChart().getPlot()).getDataset();
        assertEquals(5, dataset.getItemCount(0));
        double length = 0;
        for (int i = 0; i < 5; i++) {
            assertEquals(0.8, dataset.getXValue(0, i), 0.1);
            length += dataset.getYValue(0, i);
        }
        assertEquals(15, length, 0.5);
    }

    /**
     * An XYZScatter of the width against the length of the one rod the criteria keep (NAME=p3,
     * the 4 um rod of img1) draws the density of its point as a map of finite values around it.
     */
    @Test
    public void densityScatterOfASingleRodDrawsAMapAroundIt() throws Exception {
        ChartPanel chart = chart(open(), "XYZScatter", "X_AXIS", "SHAPE.width", "Y_AXIS", "SHAPE.length", "FILTER", "NAME=p3");
        XYPlot plot = (XYPlot) chart.getChart().getPlot();
        assertEquals(1, plot.getDataset().getItemCount(0));
        XYMapAnnotation map = (XYMapAnnotation) ((XYLineAndShapeRenderer) plot.getRenderer()).getAnnotations().iterator().next();
        Range range = map.getMap2D()[0].getRange();
        assertTrue(range.min + " " + range.max, Double.isFinite(range.max) && range.max > 0);
        assertTrue(map.getArea().contains(plot.getDataset().getXValue(0, 0), plot.getDataset().getYValue(0, 0)));
    }

    /** Runs the action on the event thread, as a click of the user does. */
    static void click(Object button) throws Exception {
        SwingUtilities.invokeAndWait(((AbstractButton) button)::doClick);
    }

    /**
     * The statistics tool tests the lengths of the two images (series IMAGE.name): one
     * Mann-Whitney row img1 against img2, in its table and in the window its button opens.
     */
    @Test
    public void statisticsToolTestsTheLengthsOfTheTwoImages() throws Exception {
        ResultTreeFrame frame = open();
        click(button(frame, "Statistical Test(s)"));
        ResultTestStatPanel panel = find(frame, ResultTestStatPanel.class).get(0);
        // shown on no test and no heading (*none*), it computes nothing and gives no error
        noError(frame);
        ((JComboBox<?>) MainWindowTest.field(panel, "statName")).setSelectedItem("MannWhitney");
        pick(MainWindowTest.field(panel, "statProperties"), "SHAPE.length");
        pick(MainWindowTest.field(panel, "subGroupH"), "IMAGE.name");
        click(MainWindowTest.field(panel, "update"));
        String row = "MannWhitney=1 a=img1 b=img2 <html>n<sub>a</sub></html>=3 <html>n<sub>b</sub></html>=2 U=3.0 p-value=1.0 ";
        assertTrue(ResultWindowTest.rows(panel.table), ResultWindowTest.rows(panel.table).startsWith(row));
        click(MainWindowTest.field(panel, "displaySubPanel"));
        List<JTable> shown = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof JFrame && !(f instanceof PanelTreeFrame) && f.isShowing()) {
                shown.addAll(find(((JFrame) f).getContentPane(), JTable.class));
            }
        }
        assertEquals(1, shown.size());
        assertTrue(ResultWindowTest.rows(shown.get(0)).startsWith(row));
        noError(frame);
    }

    /**
     * The statistics tool's Pearson coef. on two headings (SHAPE.length, added to the list, and
     * SHAPE.area) correlates them over the 5 rods: one row with n = 5, r near 1 and a small p-value.
     */
    @Test
    public void statisticsToolCorrelatesTheLengthAndAreaOfTheRods() throws Exception {
        ResultTreeFrame frame = open();
        click(button(frame, "Statistical Test(s)"));
        ResultTestStatPanel panel = find(frame, ResultTestStatPanel.class).get(0);
        JComboBox<?> test = (JComboBox<?>) MainWindowTest.field(panel, "statName");
        SwingUtilities.invokeAndWait(() -> test.setSelectedItem("Pearson coef."));
        pick(MainWindowTest.field(panel, "statProperties"), "SHAPE.length");
        click(MainWindowTest.field(panel, "AddProperty"));
        pick(MainWindowTest.field(panel, "statProperties"), "SHAPE.area");
        click(MainWindowTest.field(panel, "update"));
        assertEquals(ResultWindowTest.rows(panel.table), 1, panel.table.getRowCount());
        assertEquals(5, column(panel.table, "n")[0], 0);
        assertEquals(1, column(panel.table, "r")[0], 0.05);
        assertTrue(column(panel.table, "p-value")[0] < 0.01);
        noError(frame);
    }

    /**
     * The kymograph tool, enabled as the rods have straightened images, puts them in a montage:
     * one 8 px row per rod, as long as the rod. A result without images leaves it disabled.
     */
    @Test
    public void profileToolMakesTheMontageOfTheStraightenedRods() throws Exception {
        ResultTreeFrame frame = open();
        JButton tool = button(frame, "Kymograph(s)");
        assertTrue(tool.isEnabled());
        click(tool);
        ResultProfilePanel panel = find(frame, ResultProfilePanel.class).get(0);
        pick(MainWindowTest.field(panel, "profile"), "STRAIGHTEN");
        click(MainWindowTest.field(panel, "displaySubPanel"));
        ImagePlus montage = WindowManager.getImage("STRAIGHTEN");
        assertNotNull(montage);
        assertEquals(5 * 8, montage.getHeight());
        double[] lengths = new double[5];
        for (int rod = 0; rod < 5; rod++) {
            for (int x = 0; x < montage.getWidth(); x++) {
                lengths[rod] += montage.getProcessor().getPixelValue(x, rod * 8 + 4) > 500 ? 0.1 : 0;
            }
        }
        Arrays.sort(lengths);
        assertArrayEquals(new double[] { 2, 2.5, 3, 3.5, 4 }, lengths, 0.2);
        montage.changes = false;
        montage.close();
        frame.dispose();
        ResultWindowTest.made("Made", 2).show();
        assertFalse(button(ResultWindowTest.windows().get(0), "Kymograph(s)").isEnabled());
    }

    /**
     * The tree tool is offered in the local (developer) mode only, which the SwitchDevMode
     * command turns on: then its button shows the tree panel beside the table, and the tree of the
     * straightened rods in its own window, one leaf per rod.
     */
    @Test
    public void treeToolIsOfferedInDevModeAndClustersTheStraightenedRods() throws Exception {
        // MicrobeJ_silent, run by other tests, leaves it on
        if (RJ.isDevMode()) {
            RJ.switchDevMode();
        }
        ResultTreeFrame frame = open();
        assertFalse(button(frame, "Tree(s)").isEnabled());
        frame.dispose();
        IJ.runPlugIn("SwitchDevMode_", "");
        try {
            frame = open();
            JButton tool = button(frame, "Tree(s)");
            assertTrue(tool.isEnabled());
            click(tool);
            ResultTreePanel panel = find(frame, ResultTreePanel.class).get(0);
            assertTrue(panel.isShowing());
            pick(MainWindowTest.field(panel, "statProperties"), "STRAIGHTEN");
            click(MainWindowTest.field(panel, "displaySubPanel"));
            List<com.quatetec.resultJ.panels.TreePanel> trees = new ArrayList<>();
            for (Frame f : Frame.getFrames()) {
                if (f instanceof JFrame && !(f instanceof PanelTreeFrame) && f.isShowing()) {
                    trees.addAll(find(((JFrame) f).getContentPane(), com.quatetec.resultJ.panels.TreePanel.class));
                }
            }
            assertEquals(1, trees.size());
            // one leaf per rod: its straightened image, as long as the rod
            double[] lengths = new double[5];
            Scorable[] leaves = ((AbstractTree) trees.get(0).tree).getLeafScorableItems();
            assertEquals(5, leaves.length);
            for (int i = 0; i < 5; i++) {
                lengths[i] = ((ImProcessor) leaves[i]).getWidth() / 10.0;
            }
            Arrays.sort(lengths);
            assertArrayEquals(new double[] { 2, 2.5, 3, 3.5, 4 }, lengths, 0.2);
            click(tool);
            assertFalse(panel.isShowing());
        } finally {
            IJ.runPlugIn("SwitchDevMode_", "");
        }
    }
}
