import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.NumberArray;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultChart;
import com.quatetec.resultJ.ResultSubPanel;
import com.quatetec.resultJ.chart.GridChartProportion;
import com.quatetec.resultJ.clustering.ClusterizationParameters;
import com.quatetec.resultJ.panels.ResultChartDisplayPanel;
import com.quatetec.resultJ.panels.ResultTreeDisplay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.junit.After;
import org.junit.Test;

/**
 * A chart made as the result window makes it (ResultSubPanel.getResultSubPanel on a Result,
 * shown with Result.addPanel), and the option windows its right-click menu opens.
 */
public class ChartWindowTest {

    /**
     * Option windows and popups opened by a test stay up after it. find, menu and window search
     * every window, so leftovers would be matched in the next test.
     */
    @After
    public void closeWindows() {
        for (Window w : Window.getWindows()) {
            w.dispose();
        }
    }

    /** A result of n rows (ResultWindowTest.made) with a PROFILE of 3 values each. */
    private static Result profiles(int n) {
        // i++ inside the array runs after i % 2 is read, so rows get {0, 0, 3}, {1, 1, 3}, {0, 2,
        // 3} and so on.
        Result r = ResultWindowTest.made("Bacteria", n);
        int i = 0;
        for (Data d : r.getModel().getActiveData()) {
            d.set("PROFILE", new NumberArray(new double[] { i % 2, i++, 3 }, new Range(-1, 1)));
        }
        return r;
    }

    /** A chart of the result, of the given class and keys, as the result window makes it. */
    private static ResultChart chart(Result r, String chartClass, String... keysAndValues) {
        Property pm = new Property();
        // The chart class is given by its simple name in the chart package.
        pm.set("CLASS_NAME", "com.quatetec.resultJ.chart." + chartClass);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            pm.set(keysAndValues[i], keysAndValues[i + 1]);
        }
        return (ResultChart) ResultSubPanel.getResultSubPanel(r, pm);
    }

    /** The chart, shown in its window. */
    private static ResultChart shown(Result r, String chartClass, String... keysAndValues) throws Exception {
        ResultChart chart = chart(r, chartClass, keysAndValues);
        // invokeAndWait returns only once the chart is added on the event thread, so its window
        // can be searched at once.
        SwingUtilities.invokeAndWait(() -> r.addPanel(chart));
        return chart;
    }

    static <T> T find(Component c, Class<T> type) {
        // Only showing components count, and the first in the order of ResultWindowTest.all wins.
        for (Component k : ResultWindowTest.all((java.awt.Container) c, new ArrayList<>())) {
            if (type.isInstance(k) && k.isShowing()) {
                return type.cast(k);
            }
        }
        return null;
    }

    /**
     * Right-clicks the component and presses the item of its menu whose text starts so (without
     * waiting: a modal window it may open would block).
     */
    static void menu(Component c, String item) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // A right-button press with the popup trigger flag set, at the centre of the
            // component, dispatched on the event thread.
            MouseEvent press = new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                    MouseEvent.BUTTON3_DOWN_MASK, c.getWidth() / 2, c.getHeight() / 2, 1, true, MouseEvent.BUTTON3);
            c.dispatchEvent(press);
        });
        JPopupMenu popup = null;
        // The popup is looked for in every showing window, and the last one found is kept.
        for (Window w : Window.getWindows()) {
            JPopupMenu p = w.isShowing() ? find(w, JPopupMenu.class) : null;
            popup = p != null ? p : popup;
        }
        assertNotNull("menu of " + c.getClass().getSimpleName(), popup);
        for (Component k : popup.getComponents()) {
            if (k instanceof JMenuItem && ((JMenuItem) k).getText().startsWith(item)) {
                SwingUtilities.invokeLater(((JMenuItem) k)::doClick);
                return;
            }
        }
        throw new AssertionError("no " + item + " in the menu");
    }

    /** The window of that class on display, waited for up to 5 s. */
    static <T extends Frame> T window(Class<T> type) throws Exception {
        // 100 tries of 50 ms make the 5 s. The empty invokeAndWait lets pending events on the
        // event thread run before each look. Returns null on timeout.
        for (int i = 0; i < 100; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            for (Frame f : Frame.getFrames()) {
                if (type.isInstance(f) && f.isShowing()) {
                    return type.cast(f);
                }
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Pixels of the panel (a chart's or a tree's), as it shows them, of that colour. */
    static int pixels(JComponent panel, Color color) throws Exception {
        // The panel must be laid out, because a zero width or height makes the BufferedImage
        // constructor throw. Alpha is masked off on both sides of the comparison.
        BufferedImage image = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> panel.paint(image.createGraphics()));
        int n = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                n += (image.getRGB(x, y) & 0xffffff) == (color.getRGB() & 0xffffff) ? 1 : 0;
            }
        }
        return n;
    }

    /** Types the text in the field and presses Enter. */
    static void type(JTextField field, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            field.setText(text);
            // Only the release of Enter is sent, so the field must act on KEY_RELEASED.
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
        });
    }

    /**
     * Properties of the chart's own right-click menu opens Chart Options; a title typed there
     * (Enter) and the Lut colour list show on the chart.
     */
    @Test
    public void chartPropertiesOpenChartOptionsWhoseTitleAndColoursShowOnTheChart() throws Exception {
        Result r = ResultWindowTest.made("Bacteria", 3);
        r.show();
        ResultChart chart = shown(r, "XYScatter", "X_AXIS", "WIDTH", "Y_AXIS", "LENGTH", "SERIE", "NAME");
        ChartPanel panel = find(chart.getWindow(), ChartPanel.class);
        // The first series colour is on the chart before the change and must be gone from it
        // after.
        Color first = chart.getSeries()[0].getColor();
        assertTrue(pixels(panel, first) > 0);
        menu(panel, "Properties");
        ResultChartDisplayPanel options = window(ResultChartDisplayPanel.class);
        assertNotNull(options);
        assertEquals("Chart Options", options.getTitle());
        type(find(options, JTextField.class), "Cells");
        JFreeChart jc = panel.getChart();
        assertEquals("Cells", jc.getTitle().getText());
        List<Component> all = ResultWindowTest.all(options.getContentPane(), new ArrayList<>());
        for (Component k : all) {
            // The colour combo has no name to find it by. It is the one with as many items as
            // COLOR_NAME and with "Lut" second.
            if (k instanceof JComboBox && ((JComboBox<?>) k).getItemCount() == ResultChart.COLOR_NAME.length
                    && "Lut".equals(((JComboBox<?>) k).getItemAt(1))) {
                SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) k).setSelectedItem("Lut"));
            }
        }
        // Three colours are asked of the first Lut, one per row of the result.
        Color lut = ResultChart.getLutColors(ResultChart.LUT_NAME[0], 3)[0];
        assertEquals(lut.getRGB() & 0xffffff, chart.getSeries()[0].getColor().getRGB() & 0xffffff);
        assertEquals(0, pixels(panel, first));
    }

    /** A ProfileChart (colour mode 100) opens Chart Options, which shows its colours as Auto. */
    @Test
    public void profileChartOptionsShowItsColoursAsAuto() throws Exception {
        Result r = profiles(3);
        r.show();
        ResultChart chart = shown(r, "ProfileChart", "Y_AXIS", "PROFILE");
        menu(find(chart.getWindow(), ChartPanel.class), "Properties");
        ResultChartDisplayPanel options = window(ResultChartDisplayPanel.class);
        assertNotNull(options);
        boolean auto = false;
        for (Component k : ResultWindowTest.all(options.getContentPane(), new ArrayList<>())) {
            // Passes if any combo of the window has Auto selected.
            auto |= k instanceof JComboBox && "Auto".equals(((JComboBox<?>) k).getSelectedItem());
        }
        assertTrue(auto);
    }

    /**
     * A density chart fills its curve with its fill colour (alpha 100) on a plot drawn at its
     * default alpha 100: the middle of the area is the series colour at 100/255 * 100/255.
     */
    @Test
    public void densityChartIsDrawnTranslucent() throws Exception {
        Result r = ResultWindowTest.made("Bacteria", 5);
        // The chart is not shown in a window but drawn straight into a 400 by 300 image.
        ResultChart chart = chart(r, "DensityChart", "Y_AXIS", "LENGTH");
        JFreeChart jc = chart.getCharts()[0].chart;
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        ChartRenderingInfo info = new ChartRenderingInfo();
        jc.draw(image.createGraphics(), new Rectangle2D.Double(0, 0, 400, 300), info);
        Rectangle2D area = info.getPlotInfo().getDataArea();
        // Three pixels above the bottom of the data area, at its centre, lies inside the filled
        // curve.
        Color fill = new Color(image.getRGB((int) area.getCenterX(), (int) area.getMaxY() - 3));
        Color series = chart.getSeries()[0].getColor();
        // Two layers of alpha 100 give about 0.154. On white, a channel c becomes 255 - 0.154 *
        // (255 - c), so 0 gives about 216. The tolerance of 2 covers rounding.
        double alpha = 100 / 255.0 * 100 / 255.0;
        assertEquals(255 - alpha * (255 - series.getRed()), fill.getRed(), 2);
        assertEquals(255 - alpha * (255 - series.getGreen()), fill.getGreen(), 2);
        assertEquals(255 - alpha * (255 - series.getBlue()), fill.getBlue(), 2);
    }

    /** Properties of the menu of the hierarchical clustering's tree opens its Tree Options. */
    @Test
    public void treePropertiesOpenTreeOptions() throws Exception {
        Result r = profiles(4);
        Property pm = new Property();
        pm.set("METHOD", 4);
        pm.set("SCORABLE", "PROFILE");
        JPanel tree = new ClusterizationParameters(pm).getPanel(r.getModel());
        JFrame frame = new JFrame();
        // The tree is put on screen first, as a popup menu opens only over a showing component.
        SwingUtilities.invokeAndWait(() -> {
            frame.getContentPane().add(tree);
            frame.setSize(400, 300);
            frame.setVisible(true);
        });
        menu(tree, "Properties");
        ResultTreeDisplay display = window(ResultTreeDisplay.class);
        assertNotNull(display);
        assertEquals("Tree Options", display.getTitle());
    }

    /**
     * A tree grid of profiles draws the clustering tree of its rows beside their labels: a
     * connector of the tree runs down across the rows, left of the data area.
     */
    /** The series axis of a proportion grid is labelled with the heading of its series. */
    @Test
    public void proportionGridLabelsItsSeriesAxisWithTheHeading() throws Exception {
        ResultChart chart = chart(profiles(4), "GridChartProportion", "X_AXIS", "LENGTH", "SERIE", "NAME");
        // The label of the series axis is the SERIE heading itself.
        assertEquals("NAME", ((GridChartProportion) chart).getLabelYAxis());
    }

    @Test
    public void treeGridDrawsTheTreeOfItsRows() throws Exception {
        Result r = profiles(4);
        ResultChart chart = chart(r, "GridChartTree", "X_AXIS", "PROFILE");
        BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
        ChartRenderingInfo info = new ChartRenderingInfo();
        chart.getCharts()[0].chart.draw(image.createGraphics(), new Rectangle2D.Double(0, 0, 600, 400), info);
        Rectangle2D area = info.getPlotInfo().getDataArea();
        int longest = 0;
        // Only columns more than 5 px left of the data area are scanned, where the tree lies. A
        // pixel counts as line when its blue channel is below 100; white has 255.
        for (int x = 0; x < area.getMinX() - 5; x++) {
            for (int y = 0, run = 0; y < image.getHeight(); y++) {
                run = (image.getRGB(x, y) & 0xff) < 100 ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
        }
        // A run longer than a quarter of the data height is a connector spanning several rows.
        assertTrue("longest vertical line " + longest, longest > area.getHeight() / 4);
    }

    /**
     * Uniform axis mode, chosen in Chart Options of a half-size chart grouped by cell, gives both
     * charts of the grid the value ranges of the two.
     */
    @Test
    public void uniformAxisModeGivesTheGridOneRange() throws Exception {
        Result r = ResultWindowTest.made("Bacteria", 2);
        int i = 0;
        for (Data d : r.getModel().getActiveData()) {
            // The two rows have cell lengths 4 and 9, so their charts start with different ranges.
            d.set("OBJECTS", new ChartTest.Objects(i++ == 0 ? new double[][] { { 1, 4 }, { 3, 4 } } : new double[][] { { 2, 9 }, { 6, 9 } }));
        }
        r.show();
        ResultChart chart = shown(r, "XYScatterHalfSize", "Y_AXIS", "OBJECTS", "GROUP", "NAME");
        assertEquals(2, chart.getCharts(false).length);
        assertTrue(!range(chart, 0).equals(range(chart, 1)));
        menu(find(chart.getWindow(), ChartPanel.class), "Properties");
        ResultChartDisplayPanel options = window(ResultChartDisplayPanel.class);
        for (Component k : ResultWindowTest.all(options.getContentPane(), new ArrayList<>())) {
            // This combo is found by "Uniform" as its second item.
            if (k instanceof JComboBox && "Uniform".equals(((JComboBox<?>) k).getItemAt(1))) {
                SwingUtilities.invokeAndWait(() -> ((JComboBox<?>) k).setSelectedItem("Uniform"));
            }
        }
        assertEquals(range(chart, 0), range(chart, 1));
        // The uniform range must hold both cell lengths.
        assertTrue(range(chart, 0).contains(4) && range(chart, 0).contains(9));
    }

    /** The range of the domain axis of the i-th chart of the grid. */
    private static org.jfree.data.Range range(ResultChart chart, int i) {
        // The cast takes the domain axes to be value axes.
        return ((org.jfree.chart.axis.ValueAxis) chart.getDomainAxes()[i]).getRange();
    }
}
