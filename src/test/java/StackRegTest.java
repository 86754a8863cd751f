/*
 * Checks image registration on a 4-slice stack in which a disc drifts by (3,-2) px per slice. blob
 * builds the stack, and centroids gives each slice's rounded centre of mass as a string that the
 * tests compare before and after registering. The registration runs either through StackReg on the
 * current image or through BatchStackReg_ on a folder of saved TIFFs. Each test runs in ImageJ
 * batch mode, which the teardown undoes along with the macro options and the batch-mode images, so
 * tests share no state. A further test expects a TensorFlow model without an engine to give no
 * image and to report its error to an RJ listener.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.DeepIJThresholder;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StackReg;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;

import deepimagej.DeepImageJ;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Macro;
import ij.WindowManager;
import ij.macro.Interpreter;
import ij.measure.Measurements;
import ij.process.ByteProcessor;
import ij.process.ImageStatistics;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * StackReg (BatchStackReg) on stacks of a blob moved by (3,-2) px a slice, and the DeepIJ
 * TensorFlow runner without an engine.
 */
public class StackRegTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void batchMode() {
        Interpreter.batchMode = true;
    }

    @After
    public void closeAll() {
        Macro.setOptions(null);
        // Every image registered in batch mode is dropped, so one test's stacks are not current in
        // the next.
        for (int id : Interpreter.getBatchModeImageIDs())
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        Interpreter.batchMode = false;
    }

    /** 4 slices of 64x64; slice s holds a disc of 200 centred at (x + 3(s-1), y - 2(s-1)). */
    static ImagePlus blob(int x, int y) {
        ImageStack stack = new ImageStack(64, 64);
        for (int s = 0; s < 4; s++) {
            ByteProcessor ip = new ByteProcessor(64, 64);
            ip.setValue(200);
            // The 11-px square starts 5 px before the centre, so for x=20 it covers pixels 15..25,
            // whose centres average 20.5; Math.round makes 21, which is why the asserts read 21,45
            // for blob(20,44).
            ip.fillOval(x + 3 * s - 5, y - 2 * s - 5, 11, 11);
            stack.addSlice(ip);
        }
        return new ImagePlus("blob", stack);
    }

    /** The centre of mass of every slice, rounded to whole pixels: "x,y x,y ...". */
    static String centroids(ImagePlus imp) {
        StringBuilder s = new StringBuilder();
        for (int i = 1; i <= imp.getStackSize(); i++) {
            ImageStatistics st = ImageStatistics.getStatistics(imp.getStack().getProcessor(i), Measurements.CENTER_OF_MASS, null);
            s.append(Math.round(st.xCenterOfMass)).append(',').append(Math.round(st.yCenterOfMass)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void currentImageSlicesComeBackInPlace() {
        ImagePlus imp = blob(20, 44);
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        // Before registration each slice sits 3 px right of and 2 px above the one before.
        assertEquals("21,45 24,43 27,41 30,39", centroids(imp));
        new StackReg().run(false);
        // Every slice is moved onto the first slice, so all centroids equal the first slice's
        // 21,45.
        assertEquals("21,45 21,45 21,45 21,45", centroids(imp));
    }

    @Test
    public void batchRegistersEveryStackOfTheFolder() throws Exception {
        File dir = folder.newFolder("stacks");
        IJ.saveAsTiff(blob(20, 44), new File(dir, "a.tif").getPath());
        IJ.saveAsTiff(blob(30, 40), new File(dir, "b.tif").getPath());
        batch(dir);
        assertEquals("21,45 21,45 21,45 21,45", centroids(IJ.openImage(new File(dir, "a_reg.tif").getPath())));
        assertEquals("31,41 31,41 31,41 31,41", centroids(IJ.openImage(new File(dir, "b_reg.tif").getPath())));
        // The sources stay, and a rerun registers no result again
        batch(dir);
        // The two sources plus a_reg.tif and b_reg.tif, with no _reg_reg file.
        assertEquals(4, dir.list().length);

        File empty = folder.newFolder("empty");
        batch(empty);
        assertEquals(0, empty.list().length);
    }

    private static void batch(File dir) {
        // ImageJ's Macro.getOptions gives options only to a thread whose name starts with Run$_,
        // so without this the plug-in would not see folder and suffix.
        Thread.currentThread().setName("Run$_BatchStackReg_");
        Macro.setOptions("folder=[" + dir.getPath() + "] suffix=_reg");
        IJ.runPlugIn("BatchStackReg_", "");
        Macro.setOptions(null);
    }

    @Test
    public void tensorflowModelWithoutEngineGivesNoImage() {
        List<String> errors = new ArrayList<>();
        StateListener listener = new StateListener() {
            public void setStatus(String status) {
            }

            public void addStatus(Status status) {
                errors.add(status.getLabel());
            }

            public void setLoadingState(boolean isLoading) {
            }
        };
        DeepImageJ dp = new DeepImageJ(folder.getRoot().getPath(), "model", false);
        // The framework picks the TensorFlow branch, whose runner here loads no model.
        dp.params.framework = "tensorflow";
        RJ.addStateListener(listener);
        try {
            assertNull(new DeepIJThresholder(dp, "", "", "", 0.5)
                    .calculateImage(new ByteProcessor(32, 32), null, Executors.newSingleThreadExecutor()));
        } finally {
            // Done in finally so a failed assertion leaves no listener collecting statuses in
            // later tests.
            RJ.stateListeners.remove(listener);
        }
        assertTrue(errors.toString(), errors.toString().contains("no TensorFlow engine could run the model model"));
    }
}
