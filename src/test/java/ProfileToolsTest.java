import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import com.quatetec.resultJ.AbstractTree;
import com.quatetec.resultJ.GridAxis;
import com.quatetec.resultJ.ProfileDataset;
import com.quatetec.resultJ.ColorSwatch;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ResultTreePanel;
import com.quatetec.resultJ.panels.AxisPanel;
import com.quatetec.resultJ.panels.PanelTreeFrame;
import com.quatetec.resultJ.panels.ResultChartDisplayPanel;
import com.quatetec.resultJ.panels.ResultTreeDisplay;
import com.quatetec.resultJ.panels.ResultTreeFrame;
import com.quatetec.resultJ.panels.TreePanel;
import ij.IJ;
import ij.ImagePlus;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The result window's tools on the profiles of made rods: three rods of 4, 3 and 5 um (40, 30 and 50
 * x 8 px at 0.1 um/px), each an intensity ramp from 100 to 250 along its length, run from the main
 * window with the six bacteria profiles on, saved from its result window and opened again by
 * MicrobeJ_reader.
 */
public class ProfileToolsTest {

    /**
     * One folder serves the whole class and is removed after its last test.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * The result is saved once, before all tests, and each test opens it again.
     */
    static File res;

    /** Rods of the given lengths (px), 8 px wide, one under the other, rising from 100 to 250. */
    static ImagePlus rampRods(String title, int... lengths) {
        ImagePlus imp = ResultToolsTest.rods(title, lengths);
        for (int i = 0; i < lengths.length; i++) {
            for (int x = 0; x < lengths[i]; x++) {
                // The value runs from 100 at x = 0 to 250 at x = length - 1. For 40 px, it rises
                // by 150 / 39, about 3.85 per pixel.
                imp.getProcessor().setValue(100 + 150.0 * x / (lengths[i] - 1));
                // Each 1 x 8 px column repaints, at the same place, the rod that rods() filled at
                // 1000.
                imp.getProcessor().fill(new ij.gui.Roi(20 + x, 15 + 35 * i, 1, 8));
            }
        }
        return imp;
    }

    @BeforeClass
    public static void runAndSave() throws Exception {
        // false runs on the first image only, the one ramp image.
        res = ResultToolsTest.runAndSave(new File(folder.getRoot(), "ramps.res"), false, p -> {
            Property morphology = ((Property[]) p.getP("bacteria").get("morphology"))[0];
            morphology.set("PROFILE", true);
            // Six profiles, INDEX 0 to 5, all switched on.
            Property[] profiles = new Property[6];
            for (int i = 0; i < profiles.length; i++) {
                profiles[i] = new Property();
                profiles[i].set("ACTIVE", true);
                profiles[i].set("INDEX", i);
            }
            morphology.set("PROFILES", profiles);
        }, rampRods("ramps", 40, 30, 50));
    }

    /** Whether a test turned the developer mode on (showTree), which the tree tool needs. */
    static boolean devMode;

    @After
    public void closeWindows() throws Exception {
        ResultToolsTest.closeAll();
        // Dev mode is toggled back only when this class turned it on, so a mode left on by other
        // tests stays on.
        if (devMode) {
            IJ.runPlugIn("SwitchDevMode_", "");
            devMode = false;
        }
    }

    /** The result window MicrobeJ_reader opens on the saved rods. */
    static ResultTreeFrame open() {
        return ResultToolsTest.open(res);
    }

    /** Each profile chart type offers the profile headings to its data picker (Profiles, Y axis). */
    @Test
    public void eachProfileChartOffersTheProfilesToItsDataPicker() throws Exception {
        // Windows are closed after each type because open() requires exactly one result window.
        for (String type : new String[] { "Profile", "XProfile", "XStatProfile", "XYZProfile", "ProfileTree" }) {
            ResultToolsTest.chart(open(), type, "Y_AXIS", "PROFILE_MEDIAL");
            closeWindows();
        }
    }

    /**
     * A Profile chart of PROFILE_MEDIAL has one column per rod, each painted from dark at its
     * start to light at its end, as the rods rise from 100 to 250.
     */
    @Test
    public void profileChartDrawsOneRisingProfilePerRod() throws Exception {
        JFreeChart chart = ResultToolsTest.chart(open(), "Profile", "Y_AXIS", "PROFILE_MEDIAL").getChart();
        CategoryPlot plot = (CategoryPlot) chart.getPlot();
        assertEquals(3, plot.getDataset().getColumnCount());
        ChartRenderingInfo info = new ChartRenderingInfo();
        // Rendering into info gives the data area, which maps values to pixels.
        BufferedImage image = chart.createBufferedImage(400, 300, info);
        Rectangle2D area = info.getPlotInfo().getDataArea();
        for (int c = 0; c < 3; c++) {
            int x = (int) plot.getDomainAxis().getCategoryMiddle(c, 3, area, plot.getDomainAxisEdge());
            com.quatetec.resultJ.Range range = ((ProfileDataset) plot.getDataset()).getItem(0, c).range;
            // & 0xff keeps the blue byte. The rod is sampled at 10% and 90% of its range, at the
            // column's middle.
            int start = image.getRGB(x, (int) plot.getRangeAxis().valueToJava2D(range.getMin(0) + 0.1 * range.getAmplitude(), area, plot.getRangeAxisEdge())) & 0xff;
            int end = image.getRGB(x, (int) plot.getRangeAxis().valueToJava2D(range.getMin(0) + 0.9 * range.getAmplitude(), area, plot.getRangeAxisEdge())) & 0xff;
            // The end must be lighter than the start by more than 100 of 255.
            assertTrue(start + " < " + end, start + 100 < end);
        }
    }

    /**
     * A Profile chart of PROFILE_MEDIAL whose Cells axis has its tick labels unticked in Chart
     * Options (Properties of its right-click menu) still draws.
     */
    @Test
    public void profileChartDrawsWithTheTickLabelsOfItsCellsAxisHidden() throws Exception {
        ChartPanel panel = ResultToolsTest.chart(open(), "Profile", "Y_AXIS", "PROFILE_MEDIAL");
        ChartWindowTest.menu(panel, "Properties");
        ResultChartDisplayPanel options = ChartWindowTest.window(ResultChartDisplayPanel.class);
        for (AxisPanel axis : ResultToolsTest.find(options, AxisPanel.class)) {
            // Only the panel of the GridAxis, the Cells axis, is unticked.
            if (MainWindowTest.field(axis, "aAxis") instanceof GridAxis) {
                ResultToolsTest.click(MainWindowTest.field(axis, "cbAxisTickLabel1"));
            }
        }
        // The chart is fetched again after the change of options.
        JFreeChart chart = ResultToolsTest.charts().get(0).getChart();
        assertFalse(((CategoryPlot) chart.getPlot()).getDomainAxis().isTickLabelsVisible());
        assertNotNull(chart.createBufferedImage(400, 300));
    }

    /**
     * Each column of a Profile chart of PROFILE_MEDIAL, and of its first channel, spans the range
     * of its rod's profile in um (Relative is off): 4, 3 and 5 um, which the Position axis covers.
     * Ticked in Chart Options, Relative lays each over -1..1.
     */
    @Test
    public void profileChartLaysEachProfileOverItsRodsRange() throws Exception {
        for (String heading : new String[] { "PROFILE_MEDIAL.ch1", "PROFILE_MEDIAL" }) {
            // Each heading needs the previous chart's window closed, since open() requires a
            // single result window.
            closeWindows();
            CategoryPlot plot = (CategoryPlot) ResultToolsTest.chart(open(), "Profile", "Y_AXIS", heading).getChart().getPlot();
            ProfileDataset dataset = (ProfileDataset) plot.getDataset();
            assertEquals(heading, 4, dataset.getItem(0, 0).range.getAmplitude(), 0.2);
            assertEquals(heading, 3, dataset.getItem(0, 1).range.getAmplitude(), 0.2);
            assertEquals(heading, 5, dataset.getItem(0, 2).range.getAmplitude(), 0.2);
            // The axis must hold the longest rod, 5 um.
            assertTrue(plot.getRangeAxis().getRange().getLength() >= 5);
        }
        // The chart still open is the PROFILE_MEDIAL one from the last pass.
        ChartWindowTest.menu(ResultToolsTest.charts().get(0), "Properties");
        ResultChartDisplayPanel options = ChartWindowTest.window(ResultChartDisplayPanel.class);
        for (JCheckBox box : ResultToolsTest.find(options, JCheckBox.class)) {
            if ("Relative".equals(box.getText())) {
                ResultToolsTest.click(box);
            }
        }
        // The dataset is read again, since Relative rebuilds it.
        ProfileDataset dataset = (ProfileDataset) ((CategoryPlot) ResultToolsTest.charts().get(0).getChart().getPlot()).getDataset();
        for (int c = 0; c < 3; c++) {
            assertEquals(-1, dataset.getItem(0, c).range.getMin(0), 1e-9);
            assertEquals(1, dataset.getItem(0, c).range.getMax(0), 1e-9);
        }
    }

    /** An XProfile of PROFILE_MEDIAL has a point per sample of the rods, rising to 250 at their ends. */
    @Test
    public void xProfileHasAPointPerSampleOfTheRods() throws Exception {
        XYDataset dataset = ((XYPlot) ResultToolsTest.chart(open(), "XProfile", "Y_AXIS", "PROFILE_MEDIAL").getChart().getPlot()).getDataset();
        // A rod of n px gives n + 1 points; a 40 px rod gives 41.
        assertEquals(41 + 31 + 51, dataset.getItemCount(0));
        int ends = 0;
        for (int i = 0; i < dataset.getItemCount(0); i++) {
            // x = 1 marks the end of each rod's relative position, once per rod.
            if (dataset.getXValue(0, i) == 1) {
                assertEquals(250, dataset.getYValue(0, i), 1);
                ends++;
            }
        }
        assertEquals(3, ends);
    }
    /** The trees the tree tool's show button opened, in their windows. */
    static List<TreePanel> trees() {
        List<TreePanel> trees = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            // This skips the result windows (PanelTreeFrame) and hidden frames, so only the opened
            // trees count.
            if (f instanceof JFrame && !(f instanceof PanelTreeFrame) && f.isShowing()) {
                trees.addAll(ResultToolsTest.find(((JFrame) f).getContentPane(), TreePanel.class));
            }
        }
        return trees;
    }

    /**
     * Picks the heading in the tree tool of the result window, presses its refresh button if asked,
     * then its show button, and gives the one tree that opened. The tool is offered in the
     * developer mode, which is turned on here and off after the test.
     */
    static TreePanel showTree(String heading, boolean refresh) throws Exception {
        // MicrobeJ_silent, run by other tests, leaves it on
        if (!RJ.isDevMode()) {
            IJ.runPlugIn("SwitchDevMode_", "");
            devMode = true;
        }
        ResultTreeFrame frame = open();
        ResultToolsTest.click(ResultToolsTest.button(frame, "Tree(s)"));
        ResultTreePanel panel = ResultToolsTest.find(frame, ResultTreePanel.class).get(0);
        ResultToolsTest.pick(MainWindowTest.field(panel, "statProperties"), heading);
        if (refresh) {
            ResultToolsTest.click(MainWindowTest.field(panel, "update"));
        }
        ResultToolsTest.click(MainWindowTest.field(panel, "displaySubPanel"));
        // Exactly one tree window, so get(0) is the one just opened.
        assertEquals(1, trees().size());
        return trees().get(0);
    }

    /**
     * The tree tool on the first channel of the rods' medial profile images: its
     * refresh and show buttons cluster the 3 rods, one leaf each.
     */
    @Test
    public void treeOfTheMedialProfileImagesHasOneLeafPerRod() throws Exception {
        AbstractTree tree = (AbstractTree) showTree("PROFILE_MEDIAL.ch1", true).tree;
        assertEquals(3, tree.getLeafScorableItems().length);
        // the rods are joined at a height, their distance: the profiles hold values
        assertFalse(Double.isNaN(tree.getRoot().getHeight()));
    }

    /**
     * The tree tool on the rods' medial intensity profiles: its show button opens the tree of the
     * 3 rods, one leaf each, in a window of the size of a chart's (800 x 500 plot).
     */
    @Test
    public void treeOfTheMedialProfilesHasOneLeafPerRodInAWindowOfUsableSize() throws Exception {
        TreePanel tree = showTree("MEDIAL", false);
        assertEquals(3, ((AbstractTree) tree.tree).getLeafScorableItems().length);
        assertFalse(Double.isNaN(((AbstractTree) tree.tree).getRoot().getHeight()));
        assertEquals(new Dimension(800, 500), tree.getSize());
    }

    /**
     * Colours picked in Tree Options (Properties of the tree's right-click menu) reach the tree in
     * its window, which is drawn again at once: the branches in red, the scores in blue.
     */
    @Test
    public void coloursPickedInTreeOptionsDrawTheTree() throws Exception {
        // Before any colour is picked, the tree has no red pixel.
        assertEquals(0, ChartWindowTest.pixels(showTree("MEDIAL", false), Color.RED));
        ChartWindowTest.menu(trees().get(0), "Properties");
        ResultTreeDisplay options = ChartWindowTest.window(ResultTreeDisplay.class);
        JTabbedPane tabs = (JTabbedPane) MainWindowTest.field(options, "jTabbedPane1");
        // The colour buttons live on the Tree tab.
        SwingUtilities.invokeAndWait(() -> tabs.setSelectedIndex(tabs.indexOfTab("Tree")));
        // Column 0 must give red and column 8 blue, as the checks below require.
        swatch(options, "bTreeColor", 0);
        swatch(options, "bScoreColor", 8);
        // the tree is laid out again on the event thread
        SwingUtilities.invokeAndWait(() -> { });
        TreePanel tree = trees().get(0);
        assertTrue(ChartWindowTest.pixels(tree, Color.RED) > 100);
        assertEquals(Color.BLUE, ((AbstractTree) tree.tree).getRenderer().getScoreColor());
    }

    /** Presses the selector button and, in the swatch it opens, column i of the first row of hues. */
    static void swatch(ResultTreeDisplay options, String button, int i) throws Exception {
        ResultToolsTest.click(MainWindowTest.field(options, button));
        // The swatch pops up in the layered pane of the options window.
        ColorSwatch swatch = ResultToolsTest.find(options.getLayeredPane(), ColorSwatch.class).get(0);
        // The press lands 5 + 13 * i px across, at y = 18; for i = 8 that is x = 109.
        SwingUtilities.invokeAndWait(() -> swatch.dispatchEvent(new MouseEvent(swatch, MouseEvent.MOUSE_PRESSED, 0, 0, 5 + 13 * i, 18, 1, false, MouseEvent.BUTTON1)));
    }
}
