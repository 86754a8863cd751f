/*
 * Runs Omnipose training and the Hyperpose_ window in ImageJ batch mode against the conda folder
 * under target/imagej. environment writes the conda root and the cellpose and omnipose paths
 * straight into preferences, with no dialog. It also saves every preference key the plugins may
 * change, and restore writes them all back after the test. blobs makes both the image and its
 * label mask and registers them as batch-mode images, so the plugins can find them by title. The
 * tests then check the files written and the text of the shared Cellpose log window, read through
 * log.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.CellPoseFrame;
import com.quatetec.resultJ.RJ;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.OvalRoi;
import ij.macro.Interpreter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Frame;
import java.io.File;
import java.util.Arrays;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cellpose/Omnipose training (Omnipose_train) and the Hyperpose_ window, run on the conda
 * stand-in that the build lays out beside ImageJ, with the environments set as CondaConfig_ does.
 */
public class CellposeTrainTest {

    static final File CONDA = new File("target/imagej/conda-standin");
    /**
     * Saved and restored as a whole, because the training and Hyperpose plugins store their last
     * used settings under these keys.
     */
    static final String[] KEYS = {"MicrobeJ.Conda.path", "MicrobeJ.Conda.cellpose.path", "MicrobeJ.Conda.omnipose.path",
        "MicrobeJ.Cellpose.model", "MicrobeJ.Cellpose.usermodel", "MicrobeJ.Cellpose.channel", "MicrobeJ.Cellpose.options",
        "MicrobeJ.Cellpose.gpu", "MicrobeJ.OmniposeTrain.source", "MicrobeJ.OmniposeTrain.target",
        "MicrobeJ.OmniposeTrain.tilingMode", "MicrobeJ.OmniposeTrain.count", "MicrobeJ.OmniposeTrain.width",
        "MicrobeJ.OmniposeTrain.height", "MicrobeJ.OmniposeTrain.pretrainedModel", "MicrobeJ.OmniposeTrain.modelSource",
        "MicrobeJ.OmniposeTrain.modelName", "MicrobeJ.OmniposeTrain.nClasses", "MicrobeJ.OmniposeTrain.nChannels",
        "MicrobeJ.OmniposeTrain.learningRate", "MicrobeJ.OmniposeTrain.weightDecay", "MicrobeJ.OmniposeTrain.epochs",
        "MicrobeJ.OmniposeTrain.options", "MicrobeJ.OmniposeTrain.folder", "MicrobeJ.OmniposeTrain.outputMode"};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final String[] saved = new String[KEYS.length];

    @Before
    public void environment() {
        for (int i = 0; i < KEYS.length; i++) {
            saved[i] = Prefs.get(KEYS[i], null);
        }
        Prefs.set("MicrobeJ.Conda.path", CONDA.getAbsolutePath());
        Prefs.set("MicrobeJ.Conda.cellpose.path", new File(CONDA, "envs/cellpose").getAbsolutePath());
        Prefs.set("MicrobeJ.Conda.omnipose.path", new File(CONDA, "envs/omnipose").getAbsolutePath());
        Interpreter.batchMode = true;
    }

    @After
    public void restore() {
        Macro.setOptions(null);
        for (int id : Interpreter.getBatchModeImageIDs()) {
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        }
        Interpreter.batchMode = false;
        // The log window is shared through RJ, so it is hidden here rather than disposed, keeping
        // it usable by the next test.
        RJ.CELLPOSE_LOGGER.setVisible(false);
        for (int i = 0; i < KEYS.length; i++) {
            Prefs.set(KEYS[i], saved[i]);
        }
    }

    /** A w x h image holding three bright ovals on a dark background, or their labels 1..3. */
    static ImagePlus blobs(String title, int w, int h, boolean labels) {
        // Labels need a 16-bit processor, so each oval i is filled with the value i + 1 on a 0
        // background; otherwise the ovals are 200 on a background of 20.
        ImageProcessor ip = labels ? new ShortProcessor(w, h) : new ByteProcessor(w, h);
        // Each row is x, y, width, height; all three ovals fit inside the 200 by 150 images the
        // tests use.
        int[][] ovals = {{20, 20, 40, 40}, {120, 30, 50, 40}, {70, 90, 40, 40}};
        ip.setValue(labels ? 0 : 20);
        ip.fill();
        for (int i = 0; i < ovals.length; i++) {
            ip.setValue(labels ? i + 1 : 200);
            ip.fill(new OvalRoi(ovals[i][0], ovals[i][1], ovals[i][2], ovals[i][3]));
        }
        ImagePlus imp = new ImagePlus(title, ip);
        // Registering the image in batch mode is what lets the plugins look it up by title, as in
        // source=img mask=msk.
        Interpreter.addBatchModeImage(imp);
        return imp;
    }

    static String log() throws Exception {
        // Reads the text of the logger's field named text, which holds all output logged so far in
        // the test.
        return ((JTextArea) MainWindowTest.field(RJ.CELLPOSE_LOGGER, "text")).getText();
    }

    @Test
    public void omniposeTrainWritesTilesAndReportsTheModel() throws Exception {
        blobs("img", 200, 150, false);
        blobs("msk", 200, 150, true);
        File dir = folder.newFolder("tiles");
        // The "Run$_" prefix is needed for ImageJ to pass the Macro options below to the plugin.
        Thread.currentThread().setName("Run$_Omnipose_train");
        Macro.setOptions("source=img mask=msk mode=None pretrained=bact_phase_omni model_0=mine nclasses=3 nchannels=1"
                + " epochs=5 options=[] folder=[" + dir.getPath() + "] output=Save");
        IJ.runPlugIn("Omnipose_train", "");
        Macro.setOptions(null);

        // With mode=None and output=Save, the image and mask are written as one tile pair,
        // numbered 1.
        assertTrue(new File(dir, "1_img.tif").isFile());
        assertTrue(new File(dir, "1_masks.tif").isFile());
        // The omnipose tool ran and saved its model, which is copied under the name asked for
        assertTrue(log(), log().contains("-m omnipose --train --dir " + dir.getPath()));
        assertTrue(log(), log().contains("--nchan 1 --nclasses 3 "));
        assertTrue(log(), log().contains("model trained and saved to " + new File(dir, "models/omnipose_")));
        assertTrue(new File(dir, "models/mine").isFile());
    }

    @Test
    public void hyperposeRunLabelsEachBlob() throws Exception {
        blobs("blobs.tif", 200, 150, false);
        IJ.runPlugIn("Hyperpose_", "");
        // The frame is found among the open frames because the plugin returns no handle to it; get
        // fails if no CellPoseFrame is showing.
        CellPoseFrame frame = (CellPoseFrame) Arrays.stream(Frame.getFrames())
                .filter(f -> f instanceof CellPoseFrame && f.isShowing()).findFirst().get();
        try {
            JButton run = (JButton) MainWindowTest.field(frame, "bRun");
            SwingUtilities.invokeAndWait(run::doClick);
            ImagePlus mask = null;
            // The run finishes in the background, so this polls up to 400 times at 50 ms, about 20
            // seconds, for the mask to appear.
            for (int i = 0; i < 400 && mask == null; i++) {
                IJ.wait(50);
                mask = WindowManager.getImage("blobs_mask");
            }
            assertNotNull(log(), mask);
            TreeSet<Integer> labels = new TreeSet<>();
            for (int i = 0; i < mask.getProcessor().getPixelCount(); i++) {
                // Here background 0 is kept, so the expected set is 0 plus one label per oval.
                labels.add((int) mask.getProcessor().getf(i));
            }
            assertArrayEquals(new Integer[] {0, 1, 2, 3}, labels.toArray(new Integer[0]));
        } finally {
            // Disposed in a finally block, so that a failed run does not leave the window open for
            // later tests.
            frame.dispose();
        }
    }
}
