/*
 * Checks ImageJ-only plug-ins on images the test builds. Each test makes a stack or single image,
 * runs the plug-in through run, which sets the temporary current image, the thread name and the
 * macro options before IJ.runPlugIn, and then checks pixels either in the changed input or in the
 * last batch-mode image. The @Before and @After pair keeps batch mode on only during a test and
 * removes every batch-mode image afterwards.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import ij.CompositeImage;
import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.Prefs;
import ij.WindowManager;
import ij.macro.Interpreter;
import ij.process.ByteProcessor;
import ij.process.ColorProcessor;
import ij.process.ImageProcessor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The ImageJ-only plug-ins, run the way ImageJ runs them: IJ.runPlugIn with macro options, in
 * batch mode, on images the test makes.
 */
public class ImageToolsTest {

    @Before
    public void batchMode() {
        Interpreter.batchMode = true;
    }

    @After
    public void closeAll() {
        Macro.setOptions(null);
        for (int id : Interpreter.getBatchModeImageIDs())
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        Interpreter.batchMode = false;
    }

    /** Runs a plug-in on imp with the dialog answers in options; returns the last image shown. */
    static ImagePlus run(ImagePlus imp, String plugin, String options) {
        // Makes imp the current image for this thread only, so the plug-in works on it without a
        // window.
        WindowManager.setTempCurrentImage(imp);
        // ImageJ treats a thread whose name starts with Run$_ as one running a macro, so
        // Macro.getOptions on this thread returns the options set next and the plug-in's dialogs
        // take their answers from them.
        Thread.currentThread().setName("Run$_" + plugin);
        Macro.setOptions(options);
        // The argument is empty; the plug-in reads its answers from the options.
        IJ.runPlugIn(imp, plugin, "");
        // Cleared at once so later commands on this thread get no stale answers.
        Macro.setOptions(null);
        // The plug-in's output when it shows an image; otherwise the most recent image registered
        // earlier, which may be imp itself.
        return Interpreter.getLastBatchModeImage();
    }

    /** A stack of n 8-bit w x h slices; slice s holds the value s*10 plus a pixel of 200 at (s-1, 0). */
    static ImagePlus stack(int n, int w, int h) {
        // For example slice 2 is all 20 except (1, 0), which holds 200; each slice's bright pixel
        // sits one column further right.
        ImagePlus imp = IJ.createImage("stack", "8-bit black", w, h, n);
        for (int s = 1; s <= n; s++) {
            ImageProcessor ip = imp.getStack().getProcessor(s);
            ip.set(s * 10);
            ip.set(s - 1, 0, 200);
        }
        Interpreter.addBatchModeImage(imp);
        return imp;
    }

    @Test
    public void channelSwapperReordersChannels() {
        ImagePlus imp = stack(3, 4, 4);
        // The three slices are read as three channels holding 10, 20 and 30.
        imp.setDimensions(3, 1, 1);
        // chN=k moves channel N to position k: old channel 3 (30) becomes channel 1, old channel 1
        // (10) channel 2, and old channel 2 (20) channel 3; the swap is made in imp itself.
        run(imp, "ChannelSwapper_", "ch1=2 ch2=3 ch3=1");
        assertEquals(30, imp.getStack().getProcessor(1).get(2, 2));
        assertEquals(10, imp.getStack().getProcessor(2).get(2, 2));
        assertEquals(20, imp.getStack().getProcessor(3).get(2, 2));
    }

    @Test
    public void convertRGBSplitsChannels() {
        ColorProcessor cp = new ColorProcessor(5, 3);
        // 0x102030 splits into red 0x10, green 0x20 and blue 0x30, the values expected in channels
        // 1 to 3.
        cp.set(0x102030);
        ImagePlus imp = new ImagePlus("rgb", cp);
        ImagePlus out = run(imp, "ConvertRGB_", "");
        assertNotSame(imp, out);
        assertTrue(out instanceof CompositeImage);
        assertEquals(3, out.getNChannels());
        assertEquals(5, out.getWidth());
        assertEquals(0x10, out.getStack().getProcessor(1).get(1, 1));
        assertEquals(0x20, out.getStack().getProcessor(2).get(1, 1));
        assertEquals(0x30, out.getStack().getProcessor(3).get(1, 1));
    }

    @Test
    public void equalizeAddsToMatchFirstSliceMean() {
        ImagePlus imp = IJ.createImage("eq", "32-bit black", 4, 4, 3);
        // Slices hold 5, 10 and 15; adding to match the first slice's mean brings all of them to
        // 5.
        for (int s = 1; s <= 3; s++) imp.getStack().getProcessor(s).set(s * 5);
        run(imp, "Equalize_", "mode=Mean method=Addition");
        for (int s = 1; s <= 3; s++)
            assertEquals(5f, imp.getStack().getProcessor(s).getf(1, 1), 1e-6);
    }

    /**
     * A time series of one slice, equalized after a run on a z-series kept "slices" in the
     * Positions choice, which this dialog does not show: every frame still gets the first one's
     * mean.
     */
    @Test
    public void equalizeWalksAllFramesOfATimeSeriesDespiteAStoredPosition() {
        ImagePlus imp = IJ.createImage("eq", "32-bit black", 8, 8, 3);
        // Three frames of one slice each, so the stack is a time series.
        imp.setDimensions(1, 1, 3);
        for (int t = 1; t <= 3; t++) imp.getStack().getProcessor(t).set(t * 5);
        // The stored position is reset to 0 in finally so other tests start from it whatever
        // happens in the run.
        Prefs.set("MicrobeJ.equalize.position", 1);
        try {
            run(imp, "Equalize_", "mode=Mean method=Addition");
        } finally {
            Prefs.set("MicrobeJ.equalize.position", 0);
        }
        for (int t = 1; t <= 3; t++)
            assertEquals(5f, imp.getStack().getProcessor(t).getf(1, 1), 1e-6);
    }

    @Test
    public void equalizeMultipliesToMatchFirstSliceMax() {
        ImagePlus imp = IJ.createImage("eq", "32-bit black", 4, 4, 2);
        // Slice 1's maximum is 8 and slice 2's is 2, so slice 2 is multiplied by 4: 2 becomes 8
        // and 1 becomes 4.
        imp.getStack().getProcessor(1).setf(0, 0, 8f);
        imp.getStack().getProcessor(2).setf(0, 0, 2f);
        imp.getStack().getProcessor(2).setf(1, 0, 1f);
        run(imp, "Equalize_", "mode=Max method=Multiplication");
        assertEquals(8f, imp.getStack().getProcessor(2).getf(0, 0), 1e-6);
        assertEquals(4f, imp.getStack().getProcessor(2).getf(1, 0), 1e-6);
    }

    @Test
    public void subtractFirstFrameLeavesDifferences() {
        ImagePlus imp = stack(3, 4, 4);
        // Three slices give two differences: slice 2 - 1 = 10 and slice 3 - 1 = 20; at (0, 0)
        // slice 2 holds 20 and slice 1 holds 200, so the negative result is clipped to 0 in 8
        // bits.
        ImagePlus out = run(imp, "SubtractFirst_Frame", "");
        assertEquals(2, out.getStackSize());
        assertEquals(10, out.getStack().getProcessor(1).get(2, 2));
        assertEquals(20, out.getStack().getProcessor(2).get(2, 2));
        assertEquals(0, out.getStack().getProcessor(1).get(0, 0));
    }

    @Test
    public void tProjectMovingWindowMax() {
        ImagePlus imp = stack(4, 4, 4);
        ImagePlus out = run(imp, "T_Project", "type=[Max Intensity] mode=[Moving window] size=2");
        // A moving window keeps one output slice for each of the four input slices.
        assertEquals(4, out.getStackSize());
        // slice 4 projects slices 2..4, so slice 1's bright pixel at x = 0 is out of the window
        ImageProcessor p4 = out.getStack().getProcessor(4);
        // At (0, 0) slices 2 to 4 hold 20, 30 and 40, so the maximum is 40; (1, 0) and (3, 0)
        // carry the 200 pixels of slices 2 and 4.
        assertEquals(40, p4.get(0, 0));
        assertEquals(200, p4.get(1, 0));
        assertEquals(200, p4.get(3, 0));
    }

    @Test
    public void tProjectSCumulativeOnStack() {
        ImagePlus imp = stack(3, 4, 4);
        // Cumulative maximum: output slice n is the maximum over input slices 1 to n, written to a
        // new image.
        ImagePlus out = run(imp, "T_Project_s", "methode=[Max Intensity]");
        assertNotSame(imp, out);
        assertEquals(3, out.getStackSize());
        // Slice 2 at (2, 2) is the maximum of 10 and 20; slice 3 keeps slice 1's 200 at (0, 0),
        // and at (3, 0) the maximum of 10, 20 and 30 is 30.
        assertEquals(20, out.getStack().getProcessor(2).get(2, 2));
        assertEquals(200, out.getStack().getProcessor(3).get(0, 0));
        assertEquals(30, out.getStack().getProcessor(3).get(3, 0));
    }

    @Test
    public void tProjectS2AcceptsSingleImage() {
        // A single 3 x 2 plane of 7; averaging over one image gives 7 again, in a new image.
        ImagePlus imp = new ImagePlus("single", new ByteProcessor(3, 2));
        imp.getProcessor().set(7);
        ImagePlus out = run(imp, "T_Project_s2", "methode=[Average Intensity]");
        assertNotSame(imp, out);
        assertEquals(1, out.getStackSize());
        assertEquals(7f, out.getProcessor().getf(1, 1), 1e-6);
    }

    @Test
    public void trailGeneratorCountsArrivals() {
        ImagePlus imp = IJ.createImage("cells.tif", "8-bit black", 4, 4, 4);
        // Pixel (2, 2) is on in frames 1, 3 and 4 and off in frame 2.
        int[] on = {1, 0, 1, 1};
        for (int t = 0; t < 4; t++) imp.getStack().getProcessor(t + 1).set(2, 2, on[t] * 255);
        // Transit counts arrivals: 1 at frame 1, still 1 at frame 2, then 2 from frame 3 on; the
        // title adds _transit to cells.tif.
        ImagePlus out = run(imp, "TrailGenerator_", "mode=transit median=0");
        assertEquals("cells_transit.tif", out.getTitle());
        assertEquals(1, out.getStack().getProcessor(1).get(2, 2));
        assertEquals(1, out.getStack().getProcessor(2).get(2, 2));
        assertEquals(2, out.getStack().getProcessor(4).get(2, 2));
        out = run(imp, "TrailGenerator_", "mode=occupation median=0");
        // Occupation at frame 4 is the share of frames the pixel was on, 3 of 4 = 0.75.
        assertEquals(0.75f, out.getStack().getProcessor(4).getf(2, 2), 1e-6);
    }

    @Test
    public void translateShiftsEachSliceOnce() {
        ImagePlus imp = stack(3, 4, 4);
        // Slice s has its 200 at (s - 1, 0); shifting one pixel right once moves it to (s, 0),
        // while shifting a slice twice would leave it at (s + 1, 0).
        run(imp, "TranslateProcessor_", "x=1 y=0");
        for (int s = 1; s <= 3; s++)
            assertEquals(200, imp.getStack().getProcessor(s).get(s % 4, 0));
    }
}
