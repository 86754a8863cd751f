import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Parameter;
import com.quatetec.microbeJ.TrackM;
import com.quatetec.resultJ.EditListOfSegmentPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultTreeFrame;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.Roi;
import ij.macro.Interpreter;
import ij.process.ShortProcessor;

import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tracking window as TrackJ_ opens it: segments of a rod moving over 5 frames saved as .exp,
 * read back into a fresh window and shown as a result.
 */
public class TrackingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ImagePlus imp;
    private byte[] savedIni;

    /** The window stores its settings in TrackM.xml on closing; restored after. */
    @Before
    public void open() throws IOException {
        File ini = new File(TrackM.INI_PATH);
        savedIni = ini.isFile() ? Files.readAllBytes(ini.toPath()) : null;
        Interpreter.batchMode = true;
        ImageStack stack = new ImageStack(200, 120);
        for (int t = 0; t < 5; t++) {
            ShortProcessor ip = new ShortProcessor(200, 120);
            ip.setValue(1000);
            ip.fill(new Roi(30 + 10 * t, 40 + 3 * t, 40, 8, 8));
            stack.addSlice(ip);
        }
        imp = new ImagePlus("rod", stack);
        imp.setDimensions(1, 1, 5);
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
    }

    @After
    public void closeAll() throws IOException {
        Interpreter.removeBatchModeImage(imp);
        Interpreter.batchMode = false;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof TrackM) {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
            if (!(frame instanceof ij.ImageJ)) {
                frame.dispose();
            }
        }
        File ini = new File(TrackM.INI_PATH);
        ini.delete();
        if (savedIni != null) {
            Files.write(ini.toPath(), savedIni);
        }
    }

    /** The window TrackJ_ shows, the one MJ holds. */
    static TrackM trackJ() {
        IJ.runPlugIn("TrackJ_", "");
        TrackM window = MJ.getTrackJInstance();
        assertTrue(window.isShowing());
        assertEquals("TrackM v.1.1", window.getTitle());
        return window;
    }

    static EditListOfSegmentPanel panel(TrackM window) throws Exception {
        return (EditListOfSegmentPanel) MainWindowTest.field(window, "jPanelDetection");
    }

    /** The rod of each frame, detected as bacteria on a dark background. */
    static ListOfParticle segments(ImagePlus imp) {
        Property p = new Property();
        p.set("MODE_DETECTION", -1);
        p.set("THRESHOLD", true);
        p.set("THRESHOLD_METHOD", "Otsu");
        p.set("THRESHOLD_METHOD_INDEX", Arrays.asList(ImProcessor.getThresholdMethods()).indexOf("Otsu"));
        p.set("BACKGROUND", 0);
        Property morphology = new Property();
        morphology.set("ACTIVE", true);
        p.set("morphology", new Property[]{morphology});
        Parameter parameter = new Parameter(p);
        ListOfParticle list = ListOfParticle.getListOfParticle(parameter);
        list.set(new ImPlus(imp), 0, parameter);
        return list;
    }

    @Test
    public void segmentsSavedAsExpComeBackInAFreshWindowAndShowTheirResult() throws Exception {
        TrackM window = trackJ();
        panel(window).setList(segments(imp));
        assertEquals(5, panel(window).getList().size());
        File exp = new File(folder.getRoot(), "rod.exp");
        window.save(exp.getPath());
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));

        // closing cleared MJ's reference: TrackJ_ opens a new window
        TrackM fresh = trackJ();
        assertNotSame(window, fresh);
        assertNull(panel(fresh).getList());
        assertTrue(fresh.load(exp.getPath()));
        assertEquals(5, panel(fresh).getList().size());

        fresh.displayResult(6);
        Result shown = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ResultTreeFrame && frame.isShowing()) {
                shown = (Result) MainWindowTest.field(frame, "result");
            }
        }
        assertEquals(5, shown.size());
    }

    @Test
    public void aMissingExpIsReportedInTheWindowAndLoadsNothing() throws Exception {
        TrackM window = trackJ();
        String missing = new File(folder.getRoot(), "missing.exp").getPath();
        assertFalse(window.load(missing));
        assertNull(panel(window).getList());
        assertEquals("No experiment in " + missing, ((JLabel) MainWindowTest.field(window, "jLog")).getText());
    }
}
