/*
 * Drives the Cellpose_ and OmniposeBatch_ plugins end to end in ImageJ batch mode, against the
 * conda folder that the build lays out under target/imagej. Each test first runs CondaConfig_
 * through its real dialog with config, which stores the environment paths in ImageJ preferences.
 * Then run hands the plugin its macro options, and labels reads back the distinct cell labels from
 * the resulting mask. batchMode and restore save and put back the three conda preferences, so each
 * test starts from the user's own settings and leaves them unchanged.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.panels.CondaConfigPanel;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.Prefs;
import ij.WindowManager;
import ij.macro.Interpreter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cellpose_ and OmniposeBatch_ on the conda stand-in that the build lays out in
 * target/imagej/conda-standin, set up with CondaConfig_'s dialog as a user does.
 */
public class CellposeTest {

    /**
     * Preference keys that CondaConfig_ writes: the conda root first, then the cellpose and
     * omnipose environment paths, in that order, as the tests index them.
     */
    static final String[] KEYS = {"MicrobeJ.Conda.path", "MicrobeJ.Conda.cellpose.path", "MicrobeJ.Conda.omnipose.path"};
    static final String CONDA = new File("target/imagej/conda-standin").getAbsolutePath();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Values of KEYS read before each test, kept by index; null where a key was unset, which
     * restore writes back as such.
     */
    private final String[] saved = new String[KEYS.length];

    @Before
    public void batchMode() {
        for (int i = 0; i < KEYS.length; i++) {
            saved[i] = Prefs.get(KEYS[i], null);
        }
        Interpreter.batchMode = true;
    }

    @After
    public void restore() {
        for (int i = 0; i < KEYS.length; i++) {
            Prefs.set(KEYS[i], saved[i]);
        }
        // Clears macro options and batch-mode images so that a test that failed part way cannot
        // leak them into the next one.
        Macro.setOptions(null);
        for (int id : Interpreter.getBatchModeImageIDs())
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        Interpreter.batchMode = false;
        // Closes the log window that the Cellpose plugins may open, so that no frame outlives the
        // test.
        for (Frame f : Frame.getFrames()) {
            if ("Cellpose Log".equals(f.getTitle())) {
                f.dispose();
            }
        }
    }

    /** An 8-bit image of n bright blobs in a row on a dark, noisy background. */
    static ImagePlus blobs(String title, int n) {
        // Width is 40 pixels per blob: for n = 3 the image is 120 by 50, with ovals starting at x
        // = 10, 50 and 90, spanning y = 15 to 35, and centred at (20,25), (60,25) and (100,25).
        ByteProcessor ip = new ByteProcessor(40 * n, 50);
        ip.set(20);
        ip.setValue(200);
        for (int k = 0; k < n; k++) {
            ip.fillOval(10 + 40 * k, 15, 20, 20);
        }
        ip.noise(6);
        return new ImagePlus(title, ip);
    }

    /**
     * Searches the component tree depth first and returns the first match, or null. A non-null
     * text is compared by casting the match to JButton, so text may be given only when type is
     * JButton.
     */
    static Component find(Container c, Class<?> type, String text) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText()))) {
                return child;
            }
            Component found = child instanceof Container ? find((Container) child, type, text) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs CondaConfig_: types the conda path, presses the test button and, with cellpose left
     * empty, OK. Returns the environment fields as the test button filled them.
     */
    static String[] config(String conda, boolean clearCellpose) throws Exception {
        // The plugin runs on its own thread so that this thread stays free to poll for its dialog
        // and click its buttons.
        Thread run = new Thread(() -> IJ.runPlugIn("CondaConfig_", ""));
        run.start();
        JDialog dialog = null;
        // Polls up to 200 times at 50 ms, about 10 seconds; if the dialog never shows, it stays
        // null.
        for (int i = 0; i < 200 && dialog == null; i++) {
            IJ.wait(50);
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && "Conda Config".equals(((JDialog) w).getTitle())) {
                    dialog = (JDialog) w;
                }
            }
        }
        CondaConfigPanel panel = (CondaConfigPanel) find(dialog, CondaConfigPanel.class, null);
        JButton test = (JButton) MainWindowTest.field(panel, "refresh1");
        JTextField path = (JTextField) MainWindowTest.field(panel, "tCondaPath");
        JButton ok = (JButton) find(dialog, JButton.class, "OK");
        // The path is set and the test button clicked on the event thread; the environment fields
        // are read only after invokeAndWait returns, that is, after the click's handler has run.
        SwingUtilities.invokeAndWait(() -> {
            path.setText(conda);
            test.doClick();
        });
        String[] envs = {panel.envPathText[0].getText(), panel.envPathText[1].getText()};
        SwingUtilities.invokeAndWait(() -> {
            // Emptying the cellpose field before OK makes the stored cellpose preference empty,
            // which unsetEnvironmentIsReported relies on.
            if (clearCellpose) {
                panel.envPathText[0].setText("");
            }
            ok.doClick();
        });
        // Waits at most 5 seconds for the plugin thread to finish after OK.
        run.join(5000);
        return envs;
    }

    static ImagePlus run(ImagePlus imp, String plugin, String options) {
        WindowManager.setTempCurrentImage(imp);
        // ImageJ hands Macro options only to threads whose name starts with "Run$_", so the plugin
        // sees options only because of this rename; the empty argument makes it read those
        // options.
        Thread.currentThread().setName("Run$_" + plugin);
        Macro.setOptions(options);
        IJ.runPlugIn(imp, plugin, "");
        Macro.setOptions(null);
        // The newest batch-mode image is taken as the plugin's output; if the plugin made none,
        // this is whatever image was added last.
        return Interpreter.getLastBatchModeImage();
    }

    /**
     * Sorted distinct non-zero pixel values; background 0 is left out, so three labelled cells
     * give [1, 2, 3].
     */
    static TreeSet<Integer> labels(ImageProcessor ip) {
        TreeSet<Integer> labels = new TreeSet<>();
        for (int i = 0; i < ip.getPixelCount(); i++) {
            if (ip.get(i) > 0) {
                labels.add(ip.get(i));
            }
        }
        return labels;
    }

    @Test
    public void cellposeLabelsEachBlob() throws Exception {
        String[] envs = config(CONDA, false);
        assertEquals(CONDA + "/envs/cellpose", envs[0]);
        assertEquals(CONDA + "/envs/omnipose", envs[1]);
        // With the field not cleared, OK stored the detected cellpose path unchanged.
        assertEquals(envs[0], Prefs.get(KEYS[1], ""));

        ImagePlus mask = run(blobs("blobs3.tif", 3), "Cellpose_", "model=cyto user=[] options=[] use");
        // The mask title is the input title with its extension dropped and "_mask" added.
        assertEquals("blobs3_mask", mask.getTitle());
        ImageProcessor ip = mask.getProcessor();
        assertEquals("[1, 2, 3]", labels(ip).toString());
        // One label per blob, from its centre to its edge
        assertEquals(3, new TreeSet<>(List.of(ip.get(20, 25), ip.get(60, 25), ip.get(100, 25))).size());
        // (12,25) lies inside the first oval, which spans x = 10 to 30, and (40,25) lies in the
        // gap between the first two ovals.
        assertEquals(ip.get(20, 25), ip.get(12, 25));
        assertEquals(0, ip.get(40, 25));
    }

    @Test
    public void omniposeBatchWritesAMaskPerImage() throws Exception {
        config(CONDA, false);
        File dir = folder.newFolder("images");
        IJ.saveAsTiff(blobs("a", 2), new File(dir, "a.tif").getPath());
        IJ.saveAsTiff(blobs("b", 3), new File(dir, "b.tif").getPath());
        // No image is needed, since the plugin reads every image in the folder and writes each
        // mask beside it with "_m" added to the name.
        run(null, "OmniposeBatch_", "folder=[" + dir + "] filter=[] channel=[Channel 1] model=bact_phase_omni path=[] options=[]");
        assertEquals("[1, 2]", labels(IJ.openImage(new File(dir, "a_m.tif").getPath()).getProcessor()).toString());
        assertEquals("[1, 2, 3]", labels(IJ.openImage(new File(dir, "b_m.tif").getPath()).getProcessor()).toString());
    }

    @Test
    public void unsetEnvironmentIsReported() throws Exception {
        config(CONDA, true);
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
        RJ.addStateListener(listener);
        try {
            ImagePlus imp = blobs("blobs3", 3);
            // The input is added to batch mode so that, when no mask is made, run returns this
            // same image, which the assertion checks.
            Interpreter.addBatchModeImage(imp);
            assertEquals(imp, run(imp, "Cellpose_", "model=cyto user=[] options=[]"));
        } finally {
            // The listener is removed even when an assertion fails, so that no later test collects
            // into this list.
            RJ.stateListeners.remove(listener);
        }
        assertTrue(errors.toString(), errors.contains("The cellpose conda environment is not set. Please configure it with CondaConfig."));
        assertNull(WindowManager.getImage("blobs3_mask"));
    }
}
