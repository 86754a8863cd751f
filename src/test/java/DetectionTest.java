/*
 * Builds 8-bit images of rods or spots in code and checks how many objects each detection route
 * finds. The helpers work as a set: rods and flatRods draw the images, bacteria builds the
 * settings for one threshold mode, and particles or objects count what comes out. The tests use
 * mode 0 for auto threshold, 1 for a binary image or mask, 2 for the RoiManager, 3 for the image's
 * own threshold, 4 for DeepIJ and 5 for the calculator. Some tests touch global ImageJ state:
 * macro options, a shown image and the RoiManager. close clears all of it after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.Boundary;
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.ImMask;
import com.quatetec.microbeJ.ImMaskAction;
import com.quatetec.microbeJ.ImMaskActionProcess;
import com.quatetec.microbeJ.ImMaskActionThreshold;
import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.microbeJ.Parameter;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.WindowManager;
import ij.gui.OvalRoi;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.gui.RotatedRectRoi;
import ij.plugin.frame.RoiManager;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Detection through its driver: BatchMask_ on a folder, the bacteria and maxima
 * testers of the settings panels, ListOfParticle in each threshold mode, on images the test makes.
 */
public class DetectionTest {

    /**
     * Each test gets a fresh folder for its images, masks and settings file, and JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the image a test puts on screen so that close can shut it. It stays null in tests that
     * show nothing.
     */
    private ImagePlus shown;

    @After
    public void close() {
        // Macro options are global ImageJ state, so options left by batchMask would otherwise
        // reach the next plugin run.
        Macro.setOptions(null);
        if (shown != null) {
            // Marking the image unchanged stops close from asking whether to save it.
            shown.changes = false;
            shown.close();
        }
        // The RoiManager is a single instance that outlives a test. Resetting it drops the ROIs
        // added by roiManagerModeTakesItsRois, so later counts in mode 2 start from an empty list.
        RoiManager rm = RoiManager.getInstance();
        if (rm != null) {
            rm.reset();
            rm.close();
        }
    }

    /** An 8-bit image of n bright rods on a dark, noisy background; the first touches the left border. */
    static ImagePlus rods(int n) {
        ByteProcessor ip = new ByteProcessor(200, 150);
        ip.set(20);
        ip.setValue(200);
        // The rod runs from (0,20) to (30,20) and is 10 px wide, so its left end lies on column 0.
        ip.fill(new RotatedRectRoi(0, 20, 30, 20, 10));
        // The tables hold five positions and the loop reads n - 1 of them, so n can be at most 6.
        int[] xs = {60, 120, 60, 120, 160};
        int[] ys = {60, 40, 110, 100, 130};
        for (int k = 0; k < n - 1; k++) {
            // Each rod runs 25 px right and 12 px down from its start and is 9 px wide, about 27.7
            // px long in all.
            ip.fill(new RotatedRectRoi(xs[k], ys[k], xs[k] + 25, ys[k] + 12, 9));
        }
        // Gaussian noise with a standard deviation of 6 keeps the values near 20 and 200, so any
        // threshold between them still splits rods from background.
        ip.noise(6);
        return new ImagePlus("rods" + n, ip);
    }

    /** The bacteria settings as the bacteria panel writes them, with the given threshold mode. */
    static Property bacteria(int mode) {
        Property p = new Property();
        // THRESHOLD and BINARY mirror modes 0 and 1 as flags. BACKGROUND 0 is the dark-background
        // case; autoThresholdFollowsTheBackground sets it to 1 for dark rods on a bright field.
        p.set("MODE_DETECTION", -1);
        p.set("THRESHOLD", mode == 0);
        p.set("BINARY", mode == 1);
        p.set("THRESHOLD_MODE", mode);
        p.set("CHANNEL_INDEX", 0);
        p.set("THRESHOLD_MASK_CHANNEL_INDEX", 0);
        p.set("BACKGROUND", 0);
        p.set("THRESHOLD_METHOD", "Default");
        p.set("THRESHOLD_METHOD_INDEX", 0);
        p.set("THRESHOLD_OFFSET", 0);
        return p;
    }

    static int particles(ImagePlus imp, Property p) {
        // Builds the list from the settings, feeds it the image and counts the particles it keeps.
        ListOfParticle list = ListOfParticle.getListOfParticle(p);
        list.set(new ImPlus(imp), 0, p);
        return list.toArray().length;
    }

    static int objects(ImageProcessor mask) {
        // Counts the outlines traced on a mask, which is how written masks are checked.
        return ListOfRoi.getContourRoi(mask).length;
    }

    /** Rods of 200 on a flat background of 20, without noise; the first touches the left border. */
    static ImagePlus flatRods() {
        // There is no noise here, so every rod pixel is exactly 200.
        // rodOnTheBorderIsMeasuredOnItsOwnPixels depends on this for its 1e-6 tolerance.
        ByteProcessor ip = new ByteProcessor(200, 150);
        ip.set(20);
        ip.setValue(200);
        // The first rod starts at x = 0, on the left border.
        ip.fill(new Roi(0, 20, 30, 10));
        ip.fill(new Roi(60, 60, 30, 10));
        ip.fill(new Roi(120, 100, 10, 30));
        return new ImagePlus("flat", ip);
    }

    @Test
    public void batchMaskWritesOneMaskPerImage() throws Exception {
        File dir = folder.newFolder("images");
        IJ.saveAsTiff(rods(3), new File(dir, "a.tif").getPath());
        IJ.saveAsTiff(rods(5), new File(dir, "b.tif").getPath());
        Property settings = new Property();
        // BatchMask_ reads the bacteria settings under the key "bacteria" from the stored file.
        settings.set("bacteria", bacteria(0));
        String path = new File(folder.getRoot(), "settings.xml").getPath();
        settings.store(path);

        batchMask(path, dir, true);
        // The mask name is the image name with the suffix added before the extension, so a.tif
        // gives a_m.tif.
        assertEquals(3, objects(IJ.openImage(new File(dir, "a_m.tif").getPath()).getProcessor()));
        assertEquals(5, objects(IJ.openImage(new File(dir, "b_m.tif").getPath()).getProcessor()));

        // Without Override an existing mask is kept
        File mask = new File(dir, "a_m.tif");
        // An all-zero mask over a_m.tif must survive a run without override, so the count that
        // follows is 0.
        IJ.saveAsTiff(new ImagePlus("blank", new ByteProcessor(200, 150)), mask.getPath());
        batchMask(path, dir, false);
        assertEquals(0, objects(IJ.openImage(mask.getPath()).getProcessor()));

        File empty = folder.newFolder("empty");
        // A folder with no images must stay empty: no mask and no other file is written.
        batchMask(path, empty, true);
        assertEquals(0, empty.list().length);
    }

    /** Batch Mask on a 2-slice, 2-frame stack with rods only at slice 2, frame 1 writes their mask at slice 2, frame 1. */
    @Test
    public void batchMaskKeepsEachPlaneAtItsSliceAndFrame() throws Exception {
        File dir = folder.newFolder("images");
        // One channel, 2 slices and 2 frames make 4 planes, indexed by getStackIndex(channel,
        // slice, frame).
        ImagePlus imp = IJ.createImage("cells", "8-bit black", 200, 150, 1, 2, 2);
        // Every plane gets the rods' background of 20, so the empty planes give no objects.
        for (int n = 1; n <= 4; n++) {
            imp.getStack().getProcessor(n).set(20);
        }
        // getStackIndex(1, 2, 1) is 2, while the transposed plane (1, 1, 2) is 3. A mask written
        // with slice and frame swapped would put the three rods in plane 3 and fail both checks.
        imp.getStack().setProcessor(rods(3).getProcessor(), imp.getStackIndex(1, 2, 1));
        IJ.saveAsTiff(imp, new File(dir, "cells.tif").getPath());
        Property settings = new Property();
        settings.set("bacteria", bacteria(0));
        String path = new File(folder.getRoot(), "settings.xml").getPath();
        settings.store(path);

        batchMask(path, dir, true);
        ImagePlus mask = IJ.openImage(new File(dir, "cells_m.tif").getPath());
        assertEquals(3, objects(mask.getStack().getProcessor(mask.getStackIndex(1, 2, 1))));
        assertEquals(0, objects(mask.getStack().getProcessor(mask.getStackIndex(1, 1, 2))));
    }

    private static void batchMask(String settings, File dir, boolean override) {
        // ImageJ's Macro.getOptions hands the options only to a thread whose name starts with
        // "Run$_", so the plugin would otherwise see none.
        Thread.currentThread().setName("Run$_BatchMask_");
        // Passes the settings file, the image folder and the mask suffix. The override flag is
        // present only when it is asked for.
        Macro.setOptions("settings=[" + settings + "] folder=[" + dir.getPath() + "] suffix=_m"
                + (override ? " override" : ""));
        // runPlugIn runs the plugin on the calling thread, so the masks are on disk when it
        // returns.
        IJ.runPlugIn("BatchMask_", "");
        Macro.setOptions(null);
    }

    @Test
    public void windowTestButtonOutlinesEachRod() throws Exception {
        // The window starts from the settings kept in MJ.INI_PATH. They are set aside and deleted
        // so that it starts from its defaults, and the finally block writes them back.
        File ini = new File(MJ.INI_PATH);
        byte[] saved = ini.isFile() ? Files.readAllBytes(ini.toPath()) : null;
        ini.delete();
        shown = rods(5);
        shown.show();
        WindowManager.setCurrentWindow(shown.getWindow());
        // Opens the main window on the current image, which is the one just shown.
        IJ.runPlugIn("MicrobeJ_silent", "");
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        try {
            Object bacteria = MainWindowTest.field(MainWindowTest.field(mj, "experimentPanel"), "bacteriaPanel");
            ((JComboBox<?>) MainWindowTest.field(bacteria, "cbBackgroundThreshold1")).setSelectedIndex(0);
            MultiPanel morphology = (MultiPanel) MainWindowTest.field(bacteria, "morphoPanel");
            JButton test = (JButton) MainWindowTest.field(morphology.getPanel(0), "bTestPartFilter1");
            // Runs the click on the event thread, as a real click would.
            SwingUtilities.invokeAndWait(test::doClick);
            // Polls for up to 100 × 50 ms, 5 s in all, until outlines appear on the image.
            for (int i = 0; i < 100 && (shown.getOverlay() == null || shown.getOverlay().size() == 0); i++) {
                IJ.wait(50);
            }
            // The four rods inside and, as rejected, the one on the border, each with its medial axis
            assertEquals(10, shown.getOverlay().size());
            // Five polylines means one medial axis for each of the five rods. The other five
            // entries are their outlines.
            assertEquals(5, Arrays.stream(shown.getOverlay().toArray()).filter(r -> r.getType() == Roi.POLYLINE).count());
        } finally {
            // The closing event lets the window's closing handler run before dispose, and only
            // then is the ini file restored.
            mj.dispatchEvent(new WindowEvent(mj, WindowEvent.WINDOW_CLOSING));
            mj.dispose();
            ini.delete();
            if (saved != null) {
                Files.write(ini.toPath(), saved);
            }
        }
    }

    /** The maxima tester points each of four spots on a dark background, with or without the background filter. */
    @Test
    public void maximaTesterPointsEachSpot() {
        ByteProcessor ip = new ByteProcessor(200, 150);
        int[][] spots = {{40, 40}, {150, 40}, {40, 110}, {150, 110}};
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 200; x++) {
                double v = 10;
                for (int[] s : spots) {
                    // Each spot peaks at 10 + 180 = 190 at its centre. The exponent r²/18 gives a
                    // Gaussian with sigma 3, so the spots, more than 60 px apart, barely overlap.
                    v += 180 * Math.exp(-((x - s[0]) * (x - s[0]) + (y - s[1]) * (y - s[1])) / 18.0);
                }
                ip.set(x, y, (int) v);
            }
        }
        shown = new ImagePlus("spots", ip);
        shown.show();
        Property p = new Property();
        p.set("MODE_DETECTION", 0);
        // A tolerance of 50 sits well below the spots' height of 180 above the background.
        p.set("TOLERANCE", 50);
        p.set("CHANNEL_INDEX", 0);
        p.set("BACKGROUND", 0);
        // The overlay then holds five entries, with the four points at indices 1 to 4.
        Overlay parent = new Overlay(new Roi(0, 0, 10, 10));
        // as it is, then through the "subtract background" filter (rolling ball of 20 px), which
        // keeps the spots of the dark background
        for (int filter : new int[]{0, 8}) {
            p.set("FILTER_TYPE", filter);
            p.set("FILTER_SIZE", "20");
            // run() is called directly, so the overlay is ready on the next line.
            Experiment.getMaximaTester(new ImPlus(shown), p, true, false, parent).run();
            Overlay o = shown.getOverlay();
            assertEquals("filter " + filter, 5, o.size());
            for (int i = 1; i < 5; i++) {
                assertEquals(Roi.POINT, o.get(i).getType());
            }
            // The first point must sit on the top-left spot at (40,40).
            assertEquals(new java.awt.Rectangle(40, 40, 1, 1), o.get(1).getBounds());
        }
    }

    @Test
    public void autoThresholdFollowsTheBackground() {
        ImagePlus dark = rods(3);
        assertEquals(3, particles(dark, bacteria(0)));
        // Dark rods on a bright background, set as such
        ImagePlus bright = rods(4);
        // Inverting an 8-bit image maps v to 255 - v, so the rods become about 55 on a background
        // of about 235.
        bright.getProcessor().invert();
        Property p = bacteria(0);
        p.set("BACKGROUND", 1);
        assertEquals(4, particles(bright, p));
    }

    /** A local method chosen for an 8-bit image outlines each rod. */
    @Test
    public void localThresholdDetectsTheRodsOfAn8BitImage() {
        Property p = bacteria(0);
        p.set("THRESHOLD_METHOD", "Local Mean");
        // The index is looked up from the list of methods, so it always matches the method name.
        p.set("THRESHOLD_METHOD_INDEX", Arrays.asList(ImProcessor.getThresholdMethods()).indexOf("Local Mean"));
        ListOfParticle list = ListOfParticle.getListOfParticle(p);
        list.set(new ImPlus(flatRods()), 0, p);
        Particle[] rods = list.toArray();
        assertEquals(3, rods.length);
        // The middle rod's bounds must equal the filled 30 × 10 rectangle exactly, so the local
        // method neither grows nor shrinks it.
        assertTrue(Arrays.stream(rods).anyMatch(r -> r.getRoi().getBounds().equals(new Roi(60, 60, 30, 10).getBounds())));
    }

    /** The mean intensity measured in a rod on the left border is the rod's own value. */
    @Test
    public void rodOnTheBorderIsMeasuredOnItsOwnPixels() {
        Property p = bacteria(0);
        // SIGNAL turns on the intensity measure read back through getSignal(0).
        p.set("SIGNAL", true);
        ListOfParticle list = ListOfParticle.getListOfParticle(p);
        list.set(new ImPlus(flatRods()), 0, p);
        Particle[] rods = list.toArray();
        assertEquals(3, rods.length);
        for (Particle rod : rods) {
            // Any mean below 200 would show that background pixels, or pixels outside the image,
            // were counted for the rod on the border.
            assertEquals(rod.getRoi().getBounds().toString(), 200, rod.getSignal(0).mean, 1e-6);
        }
    }

    @Test
    public void maskModeTakesTheBinaryChannelAndTheImagesMask() {
        ImagePlus rods = rods(5);
        ByteProcessor binary = new ByteProcessor(200, 150);
        binary.setValue(255);
        // Two white rectangles on black form the binary image, so mode 1 counts 2 objects in it.
        binary.fill(new Roi(10, 10, 20, 20));
        binary.fill(new Roi(100, 100, 30, 10));
        assertEquals(2, particles(new ImagePlus("binary", binary), bacteria(1)));
        ImPlus imp = new ImPlus(rods);
        // With a mask set on the image, mode 1 counts the mask's 2 objects, not the image's 5
        // rods.
        imp.setMask(new ImagePlus("mask", binary));
        ListOfParticle list = ListOfParticle.getListOfParticle(bacteria(1));
        list.set(imp, 0, bacteria(1));
        assertEquals(2, list.toArray().length);
    }

    @Test
    public void roiManagerModeTakesItsRois() {
        ImagePlus imp = rods(5);
        RoiManager rm = RoiManager.getRoiManager();
        rm.addRoi(new Roi(20, 20, 30, 15));
        rm.addRoi(new OvalRoi(100, 80, 25, 20));
        // Mode 2 counts the manager's two ROIs, not the five rods drawn in the image.
        assertEquals(2, particles(imp, bacteria(2)));
        Property prefixed = bacteria(2);
        prefixed.set("THRESHOLD_ROIMANAGER_PREFIX", "cell");
        // With the prefix "cell", neither of the two added ROIs is taken, so the count is 0.
        assertEquals(0, particles(imp, prefixed));
    }

    @Test
    public void manualModeUsesTheImageThreshold() {
        shown = rods(3);
        shown.show();
        // The shown image has no threshold set yet, so manual mode finds nothing.
        assertEquals(0, particles(shown, bacteria(3)));
        // The range 150–255 takes in the rods near 200 and leaves out the background near 20.
        // NO_LUT_UPDATE leaves the display LUT as it is.
        shown.getProcessor().setThreshold(150, 255, ImageProcessor.NO_LUT_UPDATE);
        assertEquals(3, particles(shown, bacteria(3)));
    }

    @Test
    public void calculatorRunsItsStepsInOrder() {
        ImagePlus imp = rods(5);
        Property p = bacteria(5);
        // Channel 1 thresholded, keeping the objects of 280 pixels or more: the rod on the border
        p.set("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[] {new ImMaskActionThreshold(1, 0, 0, 0, "280-max")});
        assertEquals(1, particles(imp, p));
        // The last step gives the mask: six erosions remove the rods
        p.set("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[] {new ImMaskActionThreshold(1, 0, 0, 0, "0-max"),
                new ImMaskActionProcess(0, 0, 6)});
        assertEquals(0, particles(imp, p));
        p.set("THRESHOLD_CALCULATOR_ACTIONS", new ImMaskAction[] {new ImMaskActionThreshold(1, 0, 0, 0, "0-max")});
        // The same threshold with the open range 0-max keeps all five rods.
        assertEquals(5, particles(imp, p));
    }

    @Test
    public void deepIJWithoutModelGivesNoMask() {
        Property p = bacteria(4);
        p.set("THRESHOLD_DEEPIJ_MODEL", "none");
        // ImMask reads the settings through a Parameter that wraps them.
        Parameter parameter = new Parameter(p);
        java.util.List<String> errors = new java.util.ArrayList<>();
        StateListener listener = new StateListener() {
            public void setStatus(String status) {
            }

            public void addStatus(Status status) {
                errors.add(status.getLabel());
            }

            public void setLoadingState(boolean isLoading) {
            }
        };
        // Reported errors reach every registered StateListener, and this one collects their
        // labels.
        RJ.addStateListener(listener);
        try {
            ImMask m = ImMask.getImMask(new ImPlus(rods(3)), 0, 0, parameter, 0, 0);
            assertNull(m.getMask());
            assertEquals(0, m.getShape().length);
        } finally {
            // The listener is removed even when an assertion fails, so it gathers nothing from
            // later tests.
            RJ.stateListeners.remove(listener);
        }
        assertTrue(errors.toString(), errors.toString().contains("DeepIJ"));
    }

    @Test
    public void medialAxisFollowsTheSkeleton() {
        ByteProcessor ip = new ByteProcessor(200, 150);
        ip.setValue(200);
        // The bar spans x 30 to 89 and the T starts at x 100, so x < 95 tells the two shapes
        // apart.
        ip.fill(new Roi(30, 30, 60, 12));
        // A T: a bar and a shorter branch up from its middle
        ip.fill(new Roi(100, 80, 70, 10));
        ip.fill(new Roi(130, 60, 10, 25));
        ListOfParticle list = ListOfParticle.getListOfParticle(bacteria(0));
        list.set(new ImPlus(new ImagePlus("shapes", ip)), 0, bacteria(0));
        Particle[] particles = list.toArray();
        assertEquals(2, particles.length);
        int[] axes = new int[2];
        for (Particle p : particles) {
            p.setMode(Boundary.MODE_MEDIAN_AXIS);
            axes[p.getRoi().getBounds().x < 95 ? 0 : 1] = p.getSkeleton().size();
            if (p.getRoi().getBounds().x < 95) {
                // The axis of the 60 px bar must measure 60 px, within 4.
                assertEquals(60, p.getSkeleton().get(0).get(0).getLength(true), 4);
            }
        }
        // The rod has one axis; the T is cut at its junction into three
        assertEquals(1, axes[0]);
        assertEquals(3, axes[1]);
    }
}
