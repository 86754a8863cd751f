import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.BatchJ;
import com.quatetec.microbeJ.Boundary;
import com.quatetec.microbeJ.Exp;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultTemplate;
import com.quatetec.resultJ.ResultTestStat;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.chart.Histogram;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Macro;
import ij.WindowManager;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.macro.Interpreter;
import ij.measure.Calibration;
import ij.process.ShortProcessor;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTree;
import javax.swing.tree.TreeModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The analysis jobs end to end, through their drivers: MicrobeJ_m, MicrobeJ_r, the
 * run button of the main window and the batch window, on rods of 40x8 and 60x8 px (0.1 um/px)
 * each holding a bright spot.
 */
public class AnalysisTest {

    /**
     * A fresh folder for each test, removed after it, so the outputs of one test never reach
     * another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private byte[] savedIni;

    /** Without default settings (MJ.INI_PATH), which the main window writes; restored after. */
    @Before
    public void batchMode() throws IOException {
        savedIni = putAside(MJ.INI_PATH);
        // In batch mode ImageJ keeps the images the plugins open out of windows; closeAll removes
        // them.
        Interpreter.batchMode = true;
    }

    /** The settings file at path, deleted; its bytes, or null when there was none. */
    static byte[] putAside(String path) throws IOException {
        File ini = new File(path);
        // Read before deleting, so the settings can be written back byte for byte.
        byte[] saved = ini.isFile() ? Files.readAllBytes(ini.toPath()) : null;
        ini.delete();
        return saved;
    }

    /** The settings file at path as putAside found it. */
    static void putBack(String path, byte[] saved) throws IOException {
        File ini = new File(path);
        // Deleted first, so a file written during the test goes even when there was none before.
        ini.delete();
        if (saved != null) {
            Files.write(ini.toPath(), saved);
        }
    }

    @After
    public void closeAll() throws IOException {
        putBack(MJ.INI_PATH, savedIni);
        // Cleared so the options of a failed run do not reach the next test's plugins.
        Macro.setOptions(null);
        for (int id : Interpreter.getBatchModeImageIDs()) {
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        }
        Interpreter.batchMode = false;
        for (Frame frame : Frame.getFrames()) {
            // Every window but ImageJ's own is disposed, so windows of one test do not stay open
            // into the next.
            if (!(frame instanceof ij.ImageJ)) {
                frame.dispose();
            }
        }
    }

    /** The rods image, saved as a tif in dir: one spot in the short rod, two in the long one. */
    static ImagePlus rods(File dir) {
        // A 16-bit 200 x 120 image with background 0.
        ShortProcessor ip = new ShortProcessor(200, 120);
        ip.setValue(1000);
        // rounded ends, as rods have
        ip.fill(new Roi(30, 30, 40, 8, 8));
        // At (100, 80), 60 x 8 px: 6 x 0.8 um, spanning x 100 to 160.
        ip.fill(new Roi(100, 80, 60, 8, 8));
        ip.setValue(4000);
        // Near the middle of the short rod, x 49 to 51.
        ip.fillRect(49, 33, 3, 3);
        // The long rod's two spots, at x 112 and 145, about 17 px (1.7 um) either side of its
        // middle at x 130.
        ip.fillRect(112, 83, 3, 3);
        ip.fillRect(145, 83, 3, 3);
        ImagePlus imp = new ImagePlus("rods", ip);
        Calibration cal = imp.getCalibration();
        cal.pixelWidth = cal.pixelHeight = 0.1;
        cal.setUnit("micron");
        IJ.saveAsTiff(imp, new File(dir, "rods.tif").getPath());
        return imp;
    }

    /** Settings as the main window saves them: bacteria on a dark background, plus maxima. */
    static File settings(File dir, int runMode) {
        Property bacteria = new Property();
        bacteria.set("ACTIVE", true);
        bacteria.set("MODE_DETECTION", -1);
        bacteria.set("THRESHOLD", true);
        bacteria.set("THRESHOLD_METHOD", "Otsu");
        // The index is looked up by name, so it follows the order of ImProcessor's method list.
        bacteria.set("THRESHOLD_METHOD_INDEX", Arrays.asList(ImProcessor.getThresholdMethods()).indexOf("Otsu"));
        bacteria.set("BACKGROUND", 0);
        bacteria.set("CHANNEL_INDEX", 0);
        Property morphology = new Property();
        morphology.set("ACTIVE", true);
        bacteria.set("morphology", new Property[]{morphology});
        Property maxima = new Property();
        maxima.set("ACTIVE", true);
        maxima.set("MODE_DETECTION", 0);
        maxima.set("TOLERANCE", 500);
        maxima.set("CHANNEL_INDEX", 0);
        maxima.set("ASSOCIATION", true);
        maxima.set("INSIDE_ASSOCIATION", true);
        Property p = new Property();
        p.set("bacteria", bacteria);
        p.set("maxima", new Property[]{maxima});
        p.set("RUN_MODE", runMode);
        p.set("OUTPUT_BINARY_MODE", 1);
        File file = new File(dir, "settings.xml");
        p.store(file.getPath());
        return file;
    }

    static List<String> lines(File file) throws IOException {
        return Files.readAllLines(file.toPath());
    }

    /** The values of a column of a ";" table, by its heading. */
    static double[] column(List<String> lines, String heading) {
        int c = Arrays.asList(lines.get(0).split(";")).indexOf(heading);
        assertTrue(heading + " in " + lines.get(0), c >= 0);
        // Sorted ascending, so tests compare by rank and not by row order: lengths read [4, 6]
        // whichever rod comes first.
        return lines.stream().skip(1).mapToDouble(l -> Double.parseDouble(l.split(";")[c])).sorted().toArray();
    }

    /** MicrobeJ_m as a macro runs it, with its options. */
    static void microbeJM(String options) {
        // ImageJ's Macro.getOptions hands options only to a thread whose name starts with "Run$_".
        Thread.currentThread().setName("Run$_MicrobeJ_m");
        Macro.setOptions(options);
        IJ.runPlugIn("MicrobeJ_m", "");
        // Cleared so later plugin calls on this thread see no options.
        Macro.setOptions(null);
    }

    /** A histogram "Histo" of the rod lengths and a statistics panel "Stat" (Mann-Whitney, length against width) on result r, or on "Bacteria" when r is null. */
    static Histogram histogram(Result r) {
        Property h = new Property();
        h.set("NAME", "Histo");
        h.set("RESULT_FULLNAME", "Bacteria");
        h.set("Y_AXIS", "SHAPE.length");
        return new Histogram(r, h);
    }

    static ResultTestStat stat(Result r) {
        Property s = new Property();
        s.set("NAME", "Stat");
        s.set("RESULT_FULLNAME", "Bacteria");
        s.set("STAT", ResultTestStat.STAT_MANN_WHITNEY);
        s.set("HEADING", new String[]{"SHAPE.length", "SHAPE.width"});
        return new ResultTestStat(r, s);
    }

    /** The settings of runMode with TEMPLATE on and a template of the two panels on Bacteria. */
    static File settingsWithTemplate(File dir, int runMode) {
        File file = settings(dir, runMode);
        // A template of the two panels, stored inside the settings file the run will load.
        ResultTemplate bacteria = new ResultTemplate();
        bacteria.setName("Bacteria");
        bacteria.add(histogram(null));
        bacteria.add(stat(null));
        Template template = new Template();
        template.add(bacteria);
        Property p = Property.load(file.getPath());
        p.set("TEMPLATE", true);
        p.set("RESULT_TEMPLATE", template);
        p.store(file.getPath());
        return file;
    }

    /** The classes and names of the panels of a template holding one result template, "Bacteria". */
    static List<String> panelNames(Object template) throws Exception {
        assertTrue("a template: " + template, template instanceof Template);
        ResultTemplate[] t = ((Template) template).toArray();
        assertEquals(1, t.length);
        assertEquals("Bacteria", t[0].getName());
        List<String> names = new java.util.ArrayList<>();
        for (Object panel : (List<?>) MainWindowTest.field(t[0], "panels")) {
            names.add(panel.getClass().getSimpleName() + " " + ((com.quatetec.resultJ.ResultSubPanel) panel).getName());
        }
        return names;
    }

    @Test
    public void microbeJMWritesTheTables() throws IOException {
        File dir = folder.getRoot();
        rods(dir);
        File out = new File(dir, "out");
        microbeJM("settings=" + settings(dir, 6) + " image=" + new File(dir, "rods.tif") + " output=" + out + File.separator);
        List<String> bacteria = lines(new File(out, "Bacteria.csv"));
        // Every row carries the experiment count, so the first sorted value is enough.
        assertEquals(2, (int) column(bacteria, "EXPERIMENT.count")[0]);
        // One header line and one row per rod.
        assertEquals(3, bacteria.size());
        double[] length = column(bacteria, "SHAPE.length");
        // 40 px and 60 px at 0.1 um/px.
        assertEquals(4, length[0], 0.1);
        assertEquals(6, length[1], 0.1);
        double[] width = column(bacteria, "SHAPE.width");
        // Both rods are 8 px, 0.8 um, wide.
        assertEquals(0.8, width[0], 0.1);
        assertEquals(0.8, width[1], 0.1);
        double[] maxima = column(bacteria, "MAXIMA.count");
        // Sorted: one spot in the short rod, two in the long one.
        assertEquals(1, maxima[0], 0);
        assertEquals(2, maxima[1], 0);
        // the detected rods are measured along their medial axis: two poles, straight, and the
        // spots lie at a distance from the nearest pole
        assertEquals(2, column(bacteria, "SHAPE.poleCount")[0], 0);
        // The larger of the two sorted curvatures is still about 0, so both rods are straight.
        assertEquals(0, column(bacteria, "SHAPE.curvature")[1], 0.05);
        List<String> spots = lines(new File(out, "Bacteria.Maxima1.csv"));
        // One header line and three spot rows.
        assertEquals(4, spots.size());
        // as many fields in each row as in the header: the polar coordinates "(a;r;p)" do not split
        int fields = spots.get(0).split(";", -1).length;
        for (String spot : spots) {
            assertEquals(spot, fields, spot.split(";", -1).length);
        }
        for (double pole : column(spots, "PARENT.DISTANCE.pole")) {
            // Half the long rod is 3 um, so a spot inside a rod is under 3 um from its nearest
            // pole.
            assertTrue(pole < 3);
        }
    }

    /**
     * The maxima associated inside a rod only within the distance limit: by the rod's center
     * (0.5 um), the spot at the middle of the short rod is kept and those of the long one, 1.7 um
     * off, are not; by the rod's boundary (0.2 um), none of the spots, all 0.4 um from it.
     */
    @Test
    public void microbeJMAssociatesOnlyTheMaximaWithinTheInsideDistance() throws IOException {
        File dir = folder.getRoot();
        rods(dir);
        File settings = settings(dir, 6);
        Property p = Property.load(settings.getPath());
        Property maxima = p.getArrayP("maxima")[0];
        // mode ("center", "boundary"), distance limit (um) and the counts of spots of the rods, sorted
        double[][] modes = {{1, 0.5, 0, 1}, {2, 0.2, 0, 0}};
        for (double[] mode : modes) {
            maxima.set("INSIDE_MODE", (int) mode[0]);
            // The limit is stored as text.
            maxima.set("INSIDE_DISTMAX", String.valueOf(mode[1]));
            p.set("maxima", new Property[]{maxima});
            p.store(settings.getPath());
            // One output folder per mode, so the tables of the two runs do not mix.
            File out = new File(dir, "out" + (int) mode[0]);
            microbeJM("settings=" + settings + " image=" + new File(dir, "rods.tif") + " output=" + out + File.separator);
            double[] count = column(lines(new File(out, "Bacteria.csv")), "MAXIMA.count");
            // The expected counts are the last two entries of the row; the row itself is the
            // failure message.
            assertArrayEquals(Arrays.toString(mode), Arrays.copyOfRange(mode, 2, 4), count, 0);
        }
    }

    /** The extent of a column of a ";" table over the rows of one cell, by NAME.name. */
    static double span(List<String> lines, String heading, String name) {
        double[] v = values(lines, heading, name);
        return Arrays.stream(v).max().getAsDouble() - Arrays.stream(v).min().getAsDouble();
    }

    /** The values of a column of a ";" table in the rows of that NAME.name, in their order. */
    static double[] values(List<String> lines, String heading, String name) {
        List<String> head = Arrays.asList(lines.get(0).split(";"));
        int c = head.indexOf(heading), n = head.indexOf("NAME.name");
        assertTrue(heading + " in " + lines.get(0), c >= 0);
        double[] v = lines.stream().skip(1).map(l -> l.split(";")).filter(r -> r[n].equals(name))
                .mapToDouble(r -> Double.parseDouble(r[c])).toArray();
        // At least two points, so the span compares two different points.
        assertTrue(name + " in " + heading, v.length > 1);
        return v;
    }

    @Test
    public void microbeJMFillsEveryProfileOfEachRod() throws IOException {
        File dir = folder.getRoot();
        // two rods of 4 and 6 um whose intensity rises from 100 to 250 from left to right
        IJ.saveAsTiff(ProfileToolsTest.rampRods("rods", 40, 60), new File(dir, "rods.tif").getPath());
        File settings = settings(dir, 6);
        Property p = Property.load(settings.getPath());
        Property bacteria = p.getP("bacteria");
        Property morphology = bacteria.getArrayP("morphology", new Property[0])[0];
        morphology.set("PROFILE", true);
        // Medial, Transverse, Straight, Contour, Side 1 and Side 2 lengthened by 0.3 um at each
        // end, their points written out, and an inactive Horizontal profile
        Property[] profiles = new Property[7];
        for (int i = 0; i < profiles.length; i++) {
            profiles[i] = new Property();
            // Profiles 0 to 5 are active; 6, the Horizontal one, is not.
            profiles[i].set("ACTIVE", i < 6);
            profiles[i].set("INDEX", i);
            profiles[i].set("OFFSET", 0.3);
            profiles[i].set("PLOT_RAW", true);
        }
        morphology.set("PROFILES", profiles);
        // Each boundary mode runs into its own folder, "out" plus the mode.
        for (int mode : new int[]{Boundary.MODE_MEDIAN_AXIS, Boundary.MODE_BASIC}) {
            morphology.set("MODE", mode);
            bacteria.set("morphology", new Property[]{morphology});
            p.set("bacteria", bacteria);
            p.store(settings.getPath());
            File out = new File(dir, "out" + mode);
            microbeJM("settings=" + settings + " image=" + new File(dir, "rods.tif") + " output=" + out + File.separator);
            // An inactive profile writes no table.
            assertFalse(new File(out, "Bacteria.Horizontal.csv").exists());
            for (String name : new String[]{"Contour", "Medial", "Straight"}) {
                List<String> profile = lines(new File(out, "Bacteria." + name + ".csv"));
                // The x extent has to exceed each rod's length, 4 and 6 um.
                assertTrue(span(profile, "COORD.x", "p1") > 4);
                assertTrue(span(profile, "COORD.x", "p2") > 6);
            }
        }
        // on the medial axis, each rod has the six profiles; the straight one runs from pole to
        // pole, plus the offsets, after the medial profile was taken
        File out = new File(dir, "out" + Boundary.MODE_MEDIAN_AXIS);
        for (String name : new String[]{"Side 1", "Side 2", "Transverse"}) {
            List<String> profile = lines(new File(out, "Bacteria." + name + ".csv"));
            assertTrue(span(profile, "COORD.y", "p1") > 0.5);
            assertTrue(span(profile, "COORD.y", "p2") > 0.5);
        }
        List<String> straight = lines(new File(out, "Bacteria.Straight.csv"));
        // 4 um plus 0.3 um at each end gives 4.6; the long rod gives 6 + 0.6 = 6.6.
        assertEquals(4.6, span(straight, "COORD.x", "p1"), 0.15);
        assertEquals(6.6, span(straight, "COORD.x", "p2"), 0.15);
        // across the middle from side to side
        assertEquals(1.4, span(lines(new File(out, "Bacteria.Transverse.csv")), "COORD.y", "p1"), 0.15);
        // each point also has its distance along the profile and the intensity there, which rises
        // from point to point in the middle half of each rod
        List<String> medial = lines(new File(out, "Bacteria.Medial.csv"));
        for (String name : new String[]{"p1", "p2"}) {
            // The rods lie along x, so the distance along the medial profile spans as much as its
            // x.
            assertEquals(span(medial, "COORD.x", name), span(medial, "DISTANCE", name), 0.1);
            double[] intensity = values(medial, "INTENSITY_1", name);
            // The ends are skipped: with 40 points, i runs from 10 to 29.
            for (int i = intensity.length / 4; i < intensity.length * 3 / 4; i++) {
                assertTrue(name + " at " + i + ": " + Arrays.toString(intensity), intensity[i] > intensity[i - 1]);
            }
        }
    }

    /**
     * Two rods on a 32-bit image with the medial profile on: MicrobeJ_m takes their profile
     * images and writes both rods out.
     */
    @Test
    public void microbeJMProfilesRodsOfA32BitImage() throws IOException {
        File dir = folder.getRoot();
        ImagePlus imp = ProfileToolsTest.rampRods("rods", 40, 60);
        // Converted to 32-bit float before saving.
        imp.setProcessor(imp.getProcessor().convertToFloat());
        IJ.saveAsTiff(imp, new File(dir, "rods.tif").getPath());
        File settings = settings(dir, 6);
        Property p = Property.load(settings.getPath());
        Property morphology = p.getP("bacteria").getArrayP("morphology")[0];
        morphology.set("PROFILE", true);
        Property medial = new Property();
        medial.set("ACTIVE", true);
        medial.set("INDEX", 0);
        morphology.set("PROFILES", new Property[]{medial});
        p.store(settings.getPath());
        File out = new File(dir, "out");
        microbeJM("settings=" + settings + " image=" + new File(dir, "rods.tif") + " output=" + out + File.separator);
        // Header plus both rods: neither rod is dropped.
        assertEquals(3, lines(new File(out, "Bacteria.csv")).size());
    }

    /** Settings of maxima tracked from frame to frame (at most 10 px apart), bacteria off. */
    static File trackingSettings(File dir) {
        Property tracking = new Property();
        tracking.set("ACTIVE", true);
        tracking.set("TIME_ANALYSIS", true);
        tracking.set("MOTION_DESCRIPTORS", true);
        // Above the spot's step of hypot(3, 2), about 3.6 px a frame, so its detections can link
        // into one track.
        tracking.set("DIST_MAX", 10.0);
        Property maxima = new Property();
        maxima.set("ACTIVE", true);
        maxima.set("TOLERANCE", 500);
        maxima.set("TRACKING", tracking);
        Property bacteria = new Property();
        bacteria.set("ACTIVE", false);
        Property p = new Property();
        p.set("bacteria", bacteria);
        p.set("maxima", new Property[]{maxima});
        p.set("RUN_MODE", 6);
        File settings = new File(dir, "settings.xml");
        p.store(settings.getPath());
        return settings;
    }

    @Test
    public void microbeJMTracksASpotMovingInALineAndAStillOne() throws IOException {
        File dir = folder.getRoot();
        // 4 frames: one spot moves (3,2) px a frame, the other stays
        ImageStack stack = new ImageStack(64, 64);
        for (int t = 0; t < 4; t++) {
            ShortProcessor ip = new ShortProcessor(64, 64);
            ip.setValue(100);
            ip.fill();
            ip.setValue(3000);
            // The oval's corner moves by (3, 2) each frame: from (8, 8) to (17, 14) over frames 0
            // to 3.
            ip.fillOval(8 + 3 * t, 8 + 2 * t, 5, 5);
            ip.fillOval(43, 43, 5, 5);
            ip.blurGaussian(1);
            stack.addSlice(ip);
        }
        ImagePlus imp = new ImagePlus("spots", stack);
        // One channel, one slice, four frames, so the stack is read as time.
        imp.setDimensions(1, 1, 4);
        IJ.saveAsTiff(imp, new File(dir, "spots.tif").getPath());
        File settings = trackingSettings(dir);
        File out = new File(dir, "out");
        microbeJM("settings=" + settings + " image=" + new File(dir, "spots.tif") + " output=" + out + File.separator);
        List<String> trajectories = lines(new File(out, "Trajectories_m.csv"));
        // Header plus one row per spot trajectory.
        assertEquals(3, trajectories.size());
        double[] distance = column(trajectories, "MOTION.distance.tot");
        assertEquals(0, distance[0], 1e-6);
        // Three steps of hypot(3, 2) px: 3 x 3.606 = 10.817.
        assertEquals(3 * Math.hypot(3, 2), distance[1], 1e-3);
    }

    @Test
    public void microbeJMWithMissingSettingsWritesNothing() {
        File dir = folder.getRoot();
        rods(dir);
        File out = new File(dir, "out");
        microbeJM("settings=" + new File(dir, "missing.xml") + " image=" + new File(dir, "rods.tif") + " output=" + out);
        // Nothing is run, so the output folder is never created.
        assertFalse(out.exists());
    }

    @Test
    public void microbeJRShowsTheLabelledMaskOfItsRunMode() {
        File dir = folder.getRoot();
        ImagePlus imp = rods(dir);
        // As a batch-mode image it becomes the current image without a window.
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        // The settings path is the plugin argument; run mode 10 here.
        IJ.runPlugIn("MicrobeJ_r", settings(dir, 10).getPath());
        ImagePlus mask = Interpreter.getLastBatchModeImage();
        assertTrue(mask != imp);
        // Labels 1 and 2, one per rod, so the mask's maximum is 2.
        assertEquals(2, mask.getProcessor().getStats().max, 0);
    }

    @Test
    public void runButtonOfTheMainWindowGivesTheCounts() throws Exception {
        File dir = folder.getRoot();
        ImagePlus imp = rods(dir);
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        MicrobeJ window = MJ.getMicrobeJInstance();
        window.setParameters(settings(dir, 6).getPath());
        ((JButton) MainWindowTest.field(window, "startResult")).doClick();
        Thread thread = (Thread) MainWindowTest.field(window, "analyzeThread");
        // Waits at most 60 s for the analysis thread.
        thread.join(60000);
        com.quatetec.resultJ.Result result = (com.quatetec.resultJ.Result) MainWindowTest.field(window, "mainResult");
        assertNotNull(result);
        assertEquals(2, result.size());
        // Three spots in total across both rods.
        assertEquals(3, result.getSubResult("Maxima1").size());
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
    }

    /** The batch window on root holding the rods in folders a and b, with the settings file loaded. */
    static BatchJ batchOnTwoFolders(File root, File settings) throws Exception {
        for (String name : new String[]{"a", "b"}) {
            File dir = new File(root, name);
            dir.mkdir();
            rods(dir);
        }
        IJ.runPlugIn("Batch_", "");
        BatchJ batch = MJ.getBatchJInstance();
        assertTrue(batch.isShowing());
        batch.selectFolder(root.getPath(), "", false, false);
        Exp[] experiments = null;
        // Polls for up to 10 s (100 x 100 ms) until the folder scan lists both experiments.
        for (int i = 0; i < 100 && (experiments == null || experiments.length < 2); i++) {
            Thread.sleep(100);
            experiments = (Exp[]) MainWindowTest.field(batch, "experiments");
        }
        assertEquals(2, experiments.length);
        batch.setParameters(settings.getPath());
        return batch;
    }

    /**
     * A settings file whose second maxima takes the first maxima as its source, chosen in the
     * batch window: its settings tree names that source "Maxima 1".
     */
    @Test
    public void batchShowsTheSettingsOfMaximaOnAnotherMaxima() throws Exception {
        File settings = settings(folder.getRoot(), 6);
        Property p = Property.load(settings.getPath());
        Property first = p.getArrayP("maxima")[0];
        // Loaded a second time so the two maxima are separate objects.
        Property second = Property.load(settings.getPath()).getArrayP("maxima")[0];
        // sources as stored: -1 Binary, 0 to 3 Channel 1 to 4, 4 the first maxima
        second.set("CHANNEL_INDEX", 4);
        p.set("maxima", new Property[]{first, second});
        p.store(settings.getPath());
        IJ.runPlugIn("Batch_", "");
        BatchJ batch = MJ.getBatchJInstance();
        batch.setParameters(settings.getPath());
        TreeModel tree = ((JTree) MainWindowTest.field(batch, "jTree1")).getModel();
        Object root = tree.getRoot();
        // The last node under the tree root is checked for the second maxima's source.
        String shown = tree.getChild(root, tree.getChildCount(root) - 1).toString();
        assertTrue(shown, shown.endsWith(": Maxima 1 (Dark)"));
        batch.dispatchEvent(new WindowEvent(batch, WindowEvent.WINDOW_CLOSING));
    }

    @Test
    public void batchRunsTwoFoldersWithOneSettingsFile() throws Exception {
        File settings = settings(folder.getRoot(), 6);
        // maxima tracking off, as the user gave it
        Property p = Property.load(settings.getPath());
        Property tracking = new Property();
        tracking.set("ACTIVE", false);
        tracking.set("DIST_MAX", 7.0);
        p.getArrayP("maxima")[0].set("TRACKING", tracking);
        p.store(settings.getPath());
        File root = folder.newFolder("batch");
        BatchJ batch = batchOnTwoFolders(root, settings);
        // the batch window's panel takes its images from folders
        assertEquals(2, batch.getParameters().getI("IMAGE_OPENING_MODE", -1));
        Exp[] experiments = (Exp[]) MainWindowTest.field(batch, "experiments");
        batch.startExperiment(BatchJ.MODE_ANALYSIS);
        // Waits up to 60 s (600 x 100 ms) for both folders.
        for (int i = 0; i < 600 && !(experiments[0].isAnalyzed() && experiments[1].isAnalyzed()); i++) {
            Thread.sleep(100);
        }
        assertTrue(experiments[0].isAnalyzed());
        // Each folder gets its own result file, named after it.
        assertTrue(new File(root, "a" + File.separator + "a.res").exists());
        assertEquals(2, experiments[1].getResult().size());
        // the settings file Batch writes before the run keeps tracking off
        Property written = Property.load(new File(root, "batch.xml").getPath()).getArrayP("maxima")[0].getP("TRACKING");
        assertFalse(written.getB("ACTIVE", true));
        assertEquals(7, written.getD("DIST_MAX"), 0);
        batch.dispatchEvent(new WindowEvent(batch, WindowEvent.WINDOW_CLOSING));
    }

    @Test
    public void templateMergesTheSavedPanelsIntoOneFilePerPanel() throws IOException {
        File panel = new File(folder.getRoot(), Template.FOLDER_NAME + File.separator + "Bacteria" + File.separator + "Histo");
        panel.mkdirs();
        // b is written before a; the rows are compared sorted, so the merge order is not relied
        // on.
        Files.write(new File(panel, "Histo_b.csv").toPath(), Arrays.asList("a;b", "3;4"));
        Files.write(new File(panel, "Histo_a.csv").toPath(), Arrays.asList("a;b", "1;2"));
        new FileSaver(IJ.createImage("a", "8-bit ramp", 40, 30, 1)).saveAsPng(new File(panel, "Histo_a.png").getPath());
        new FileSaver(IJ.createImage("b", "8-bit white", 40, 30, 1)).saveAsPng(new File(panel, "Histo_b.png").getPath());
        Template template = new Template();
        template.setPath(folder.getRoot().getPath());
        template.mergePanels();
        // merged again: the merged files are not merged into themselves
        template.mergePanels();
        List<String> merged = lines(new File(panel, "Histo.csv"));
        assertEquals("a;b", merged.get(0));
        assertEquals(Arrays.asList("1;2", "3;4"), merged.subList(1, merged.size()).stream().sorted().collect(java.util.stream.Collectors.toList()));
        ImagePlus stack = IJ.openImage(new File(panel, "Histo.tif").getPath());
        // One slice per saved png.
        assertEquals(2, stack.getStackSize());
    }

    /** The main window takes the template of a result window (dropped on it) and still holds it once closed and opened again. */
    @Test
    public void mainWindowKeepsItsTemplateOnceClosedAndOpenedAgain() throws Exception {
        ImagePlus imp = rods(folder.getRoot());
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        MicrobeJ window = MJ.getMicrobeJInstance();
        Result r = ResultWindowTest.made("Bacteria", 4);
        r.addPanel(histogram(r));
        r.addPanel(stat(r));
        // what the result window's template button hands over when dragged onto the main window
        window.loadFile(r.getTemplate().storeTemp());
        assertTrue(window.getParameters().getB("TEMPLATE", false));
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        // Disposed after closing, so the next getMicrobeJInstance gives a new window, checked
        // below.
        window.dispose();
        MicrobeJ next = MJ.getMicrobeJInstance();
        assertTrue(next != window);
        Property p = next.getParameters();
        assertTrue(p.getB("TEMPLATE", false));
        assertEquals(Arrays.asList("Histogram Histo", "ResultTestStat Stat"), panelNames(p.get("RESULT_TEMPLATE")));
        next.dispatchEvent(new WindowEvent(next, WindowEvent.WINDOW_CLOSING));
    }

    @Test
    public void microbeJMWithTemplateWritesTheChartAndTheStatistics() throws Exception {
        File dir = folder.getRoot();
        rods(dir);
        File out = new File(dir, "out");
        microbeJM("settings=" + settingsWithTemplate(dir, 6) + " image=" + new File(dir, "rods.tif") + " output=" + out + File.separator);
        ImagePlus chart = IJ.openImage(new File(out, "Bacteria/Histo/Histo.png").getPath());
        assertNotNull(chart);
        assertEquals(800, chart.getWidth());
        // drawn: not one colour only
        assertTrue(chart.getProcessor().getStats().stdDev > 0);
        List<String> stat = lines(new File(out, "Bacteria/Stat/Stat.csv"));
        // Header line plus one row of statistics.
        assertEquals(2, stat.size());
        assertTrue(stat.get(0), stat.get(0).contains("p"));
    }

    @Test
    public void microbeJRMode5ShowsTheTemplate() throws Exception {
        File dir = folder.getRoot();
        ImagePlus imp = rods(dir);
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        IJ.runPlugIn("MicrobeJ_r", settingsWithTemplate(dir, 5).getPath());
        List<String> shown = new java.util.ArrayList<>();
        for (Frame frame : Frame.getFrames()) {
            if (frame.isShowing()) {
                shown.add(frame.getTitle());
            }
        }
        assertTrue(shown.toString(), shown.contains("Histo") && shown.contains("Stat"));
        // each panel in one window
        assertEquals(shown.toString(), 1, Collections.frequency(shown, "Histo"));
    }

    @Test
    public void batchSavesTheTemplatePanelsOfEachFolderAndMergesThem() throws Exception {
        File root = folder.newFolder("batch");
        BatchJ batch = batchOnTwoFolders(root, settingsWithTemplate(folder.getRoot(), 6));
        // the settings file Batch writes beside the folders keeps the template
        batch.startExperiment(BatchJ.MODE_TEMPLATE_SAVED);
        assertEquals(Arrays.asList("Histogram Histo", "ResultTestStat Stat"), panelNames(Property.load(new File(root, "batch.xml").getPath()).get("RESULT_TEMPLATE")));
        File panels = new File(root, Template.FOLDER_NAME + File.separator + "Bacteria");
        File merged = new File(panels, "Stat" + File.separator + "Stat.csv");
        File stack = new File(panels, "Histo" + File.separator + "Histo.tif");
        // Polls up to 60 s for both merged files.
        for (int i = 0; i < 600 && !(merged.exists() && stack.exists()); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        // Per-folder files carry the panel name plus the folder name: "Histoa.png", "Statb.csv".
        assertTrue(new File(panels, "Histo" + File.separator + "Histoa.png").exists());
        assertTrue(new File(panels, "Stat" + File.separator + "Statb.csv").exists());
        // one heading, one row a folder
        assertEquals(3, lines(merged).size());
        // One slice per folder.
        assertEquals(2, IJ.openImage(stack.getPath()).getStackSize());
        batch.dispatchEvent(new WindowEvent(batch, WindowEvent.WINDOW_CLOSING));
    }
}
