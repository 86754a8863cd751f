import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.TrackM;
import com.quatetec.resultJ.EditListOfSegmentPanel;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultTreeFrame;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.ImageCanvas;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.process.ShortProcessor;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The tracking window as TrackJ_ opens it: segments drawn on a rod moving over 5 frames saved as
 * .exp, read back into a fresh window and shown as a result.
 */
public class TrackingTest {

    /**
     * Holds the .exp files, which are removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ImagePlus imp;
    private byte[] savedIni;
    private boolean ownToolbar;

    /**
     * The window stores its settings in TrackM.xml on closing; restored after. The stack is shown,
     * with a tool bar (ImageJ's own is absent in tests), so segments can be drawn on it.
     */
    @Before
    public void open() throws IOException {
        savedIni = AnalysisTest.putAside(TrackM.INI_PATH);
        ImageStack stack = new ImageStack(200, 120);
        for (int t = 0; t < 5; t++) {
            ShortProcessor ip = new ShortProcessor(200, 120);
            ip.setValue(1000);
            // Frame t+1 holds the rod, a 40 by 8 rectangle with rounded corners from (20+10(t+1),
            // 37+3(t+1)). It moves 10 right and 3 down each frame.
            ip.fill(new Roi(30 + 10 * t, 40 + 3 * t, 40, 8, 8));
            stack.addSlice(ip);
        }
        imp = new ImagePlus("rod", stack);
        // The slices are five frames, not five z slices, because setT in draw and in the click
        // test only moves along frames.
        imp.setDimensions(1, 1, 5);
        imp.show();
        ownToolbar = toolbar();
    }

    /** A tool bar for plug-in tools, ImageJ's own being absent in tests; true when one was made. */
    static boolean toolbar() {
        // A tool bar that already exists is kept, and the false result tells dropToolbar to leave
        // it.
        if (Toolbar.getInstance() != null) {
            return false;
        }
        new Toolbar();
        return true;
    }

    /** Drops the tool bar made by toolbar(). */
    static void dropToolbar(boolean own) throws Exception {
        if (own) {
            // Toolbar.getInstance reads this static field, which has no public reset. Clearing it
            // makes the next toolbar() call build a new one.
            Field instance = Toolbar.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void closeAll() throws Exception {
        // TrackM windows close before putBack below. Closing writes TrackM.xml (see open), so a
        // later close would overwrite the restored file.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof TrackM) {
                frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
            }
        }
        // Marked unchanged so that close() does not ask about saving, a dialog that would wait.
        imp.changes = false;
        imp.close();
        for (Frame frame : Frame.getFrames()) {
            // The ImageJ frame is kept; every other frame, result and dialog windows included, is
            // disposed.
            if (!(frame instanceof ij.ImageJ)) {
                frame.dispose();
            }
        }
        dropToolbar(ownToolbar);
        AnalysisTest.putBack(TrackM.INI_PATH, savedIni);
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

    /**
     * The rod of frame t outlined as a person does: a polygon drawn on the image with the polygon
     * tool (the click that ends it), then the panel's add button.
     */
    static void draw(ImagePlus imp, EditListOfSegmentPanel panel, int t) throws Exception {
        imp.setT(t);
        // Frame t holds the rod at x 20+10t, y 37+3t, 40 by 8. This box starts at the same corner,
        // 44 by 12, so it covers the rod with 4 pixels to spare. For t = 3 it spans x 50..94 and y
        // 46..58.
        int x = 20 + 10 * t, y = 37 + 3 * t;
        imp.setRoi(new PolygonRoi(new int[]{x, x + 44, x + 44, x}, new int[]{y, y, y + 12, y + 12}, 4, Roi.POLYGON));
        ImageCanvas canvas = imp.getCanvas();
        for (int id : new int[]{MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
            // The press and release at the centre of the box is the click that ends the polygon,
            // so the polygon tool must be set first.
            canvas.dispatchEvent(new MouseEvent(canvas, id, 0, 0, x + 20, y + 6, 1, false, MouseEvent.BUTTON1));
        }
        ((JButton) MainWindowTest.field(panel, "addButton")).doClick();
    }

    /** A timeout, as an .exp that cannot be read back is reported in a dialog that waits. */
    @Test(timeout = 30000)
    public void segmentsDrawnAreSavedAsExpAndComeBackInAFreshWindowWithTheirResult() throws Exception {
        TrackM window = trackJ();
        IJ.setTool("polygon");
        // Frames 1, 3 and 5 give three segments, hence the 3s below.
        for (int t = 1; t <= 5; t += 2) {
            draw(imp, panel(window), t);
        }
        assertEquals(3, panel(window).getList().size());
        assertEquals(3, ((JTable) MainWindowTest.field(panel(window), "table")).getRowCount());
        File exp = new File(folder.getRoot(), "rod.exp");
        window.save(exp.getPath());
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));

        // closing cleared MJ's reference: TrackJ_ opens a new window
        TrackM fresh = trackJ();
        assertNotSame(window, fresh);
        assertEquals(0, panel(fresh).getList().size());
        assertTrue(fresh.load(exp.getPath()));
        assertEquals(3, panel(fresh).getList().size());

        fresh.displayResult(6);
        Result shown = null;
        // With no showing ResultTreeFrame, shown stays null and the size check below throws.
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ResultTreeFrame && frame.isShowing()) {
                shown = (Result) MainWindowTest.field(frame, "result");
            }
        }
        assertEquals(3, shown.size());
    }

    @Test
    public void aMissingExpIsReportedInTheWindowAndLoadsNothing() throws Exception {
        TrackM window = trackJ();
        String missing = new File(folder.getRoot(), "missing.exp").getPath();
        assertFalse(window.load(missing));
        assertEquals(0, panel(window).getList().size());
        assertEquals("No experiment in " + missing, ((JLabel) MainWindowTest.field(window, "jLog")).getText());
    }

    /**
     * The segments of frames 1, 3 and 5 overlap at (60, 48); a click there with the Particle
     * selector on frame 3 selects the row of frame 3 alone.
     */
    @Test(timeout = 30000)
    public void aClickOnASegmentSelectsItsRow() throws Exception {
        TrackM window = trackJ();
        IJ.setTool("polygon");
        for (int t = 1; t <= 5; t += 2) {
            draw(imp, panel(window), t);
        }
        EditorTest.particleSelector();
        imp.setT(3);
        // ImageJ places the stack where its preferences say (image.loc, read once IJ.init has
        // loaded IJ_Prefs.txt), maybe under the window: it is brought to the front, as a person does
        imp.getWindow().toFront();
        EditorTest.click(imp, 60, 48);
        // Index 1 is the second of the three rows.
        assertArrayEquals(new int[]{1}, ((JTable) MainWindowTest.field(panel(window), "table")).getSelectedRows());
    }
}
