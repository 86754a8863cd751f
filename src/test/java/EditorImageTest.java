import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.EditExperimentTreeFrame;
import com.quatetec.microbeJ.EditListOfParticlePanel;
import com.quatetec.microbeJ.EditListOfTimeParticlePanel;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.microbeJ.TimeParticle;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.panels.ResultTreeFrame;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.measure.Calibration;
import ij.process.ShortProcessor;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The experiment editor on the image it edits: "detect and edit" from the main window's edit
 * button on 3 rods of 3x1 um (0.1 um/px) saved as a .tif and shown; a rod cut by a line drawn
 * across it; the experiment saved as .exp and reopened by MicrobeJ_reader with its image. Also
 * spots tracked over the frames of a stack, edited as tracks.
 */
public class EditorImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Its default settings and editors are handled as in EditorTest. */
    private final EditorTest editorTest = new EditorTest();
    /**
     * True only when this test made the tool bar, so only then is it dropped.
     */
    private boolean ownToolbar;

    /** A tool bar, as ImageJ's is absent in tests. */
    @Before
    public void open() throws IOException {
        // Puts the default settings aside; closeAll restores them.
        editorTest.saveIni();
        ownToolbar = Toolbar.getInstance() == null;
        if (ownToolbar) {
            new Toolbar();
        }
    }

    @After
    public void closeAll() throws Exception {
        editorTest.closeAll();
        // getIDList is null when no image is open.
        for (int id : WindowManager.getIDList() != null ? WindowManager.getIDList() : new int[0]) {
            ImagePlus imp = WindowManager.getImage(id);
            // Unchanged, so closing does not stop on a save prompt.
            imp.changes = false;
            imp.close();
        }
        if (ownToolbar) {
            // The static instance is cleared so the next test sees no tool bar, as before this
            // one.
            Field instance = Toolbar.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Rods of 30x10 px with rounded ends, their middles at (65,25), (85,65) and (105,105); shown. */
    static ImagePlus rods(File dir) {
        ShortProcessor ip = new ShortProcessor(160, 130);
        ip.setValue(1000);
        for (int y = 20; y <= 100; y += 40) {
            // Rounded ends from the corner diameter of 10. For y = 60, x = 70, so the middle is
            // (85,65).
            ip.fill(new Roi(40 + y / 2, y, 30, 10, 10));
        }
        ImagePlus imp = new ImagePlus("rods3", ip);
        Calibration cal = imp.getCalibration();
        // 30 px at 0.1 um is 3 um, 10 px is 1 um.
        cal.pixelWidth = cal.pixelHeight = 0.1;
        cal.setUnit("micron");
        // Saved so the experiment refers to a file, which the reader later opens.
        IJ.saveAsTiff(imp, new File(dir, "rods3.tif").getPath());
        imp.show();
        return imp;
    }

    /** The main window's edit button on the shown image; the editor it opens. */
    static EditExperimentTreeFrame detectAndEdit(File dir) throws Exception {
        return detectAndEditWith(AnalysisTest.settings(dir, 6));
    }

    /** The main window's edit button on the shown image with these settings; the editor. */
    static EditExperimentTreeFrame detectAndEditWith(File settings) throws Exception {
        MicrobeJ window = MJ.getMicrobeJInstance();
        window.setParameters(settings.getPath());
        ((JButton) MainWindowTest.field(window, "startEdit")).doClick();
        ((Thread) MainWindowTest.field(window, "analyzeThread")).join(60000);
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        return EditorTest.editor();
    }

    /** The mouse pressed at (x1,y1), dragged and released at (x2,y2), in image pixels. */
    static void drag(ImagePlus imp, int x1, int y1, int x2, int y2) {
        ImageCanvas canvas = imp.getCanvas();
        // Image to screen coordinates, so the zoom of the window does not matter.
        int sx1 = canvas.screenX(x1), sy1 = canvas.screenY(y1);
        int sx2 = canvas.screenX(x2), sy2 = canvas.screenY(y2);
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, sx1, sy1, 1, false, MouseEvent.BUTTON1));
        // Four intermediate points, so the tool sees a movement and not a jump.
        for (int i = 1; i <= 4; i++) {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    sx1 + (sx2 - sx1) * i / 4, sy1 + (sy2 - sy1) * i / 4, 1, false, MouseEvent.NOBUTTON));
        }
        // No button is held at release.
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, sx2, sy2, 1, false, MouseEvent.BUTTON1));
    }

    static File save(EditExperimentTreeFrame editor, File exp) throws InterruptedException {
        editor.saveList(exp.getPath(), null);
        // Written off this thread: polled for up to 100 x 100 ms = 10 s.
        for (int i = 0; i < 100 && !exp.isFile(); i++) {
            Thread.sleep(100);
        }
        Thread.sleep(500);
        editor.dispose();
        return exp;
    }

    /**
     * The middle rod (row 2) cut by a line drawn with ImageJ's line tool across its middle, handed
     * to the editor by a click of the Particle selector, then the "Segment the Particle" button:
     * the cut removes the 2 px (0.2 um) under the line, and each piece, in the rod's mode (medial
     * axis), is as long along its axis as half of what is left of the rod. A detected rod has no
     * type, which the cut passes on (threw a NullPointerException); the pieces were raw outlines
     * measured by their Feret diameter, 1.57 um each.
     */
    @Test(timeout = 120000)
    public void rodCutAcrossItsMiddleGivesTwoPiecesMeasuredAlongTheirAxis() throws Exception {
        ImagePlus imp = rods(folder.getRoot());
        EditExperimentTreeFrame editor = detectAndEdit(folder.getRoot());
        EditListPanelTool.ListTable table = EditorTest.bacteria(editor);
        assertEquals(3, table.getRowCount());
        double length = ((Particle) table.getListModel().getDataAt(1)).getLength();
        assertEquals(3.0, length, 0.05);

        IJ.setTool("line");
        // Vertical at x 85, from y 55 to 75, across the middle rod, which spans y 60-70.
        drag(imp, 85, 55, 85, 75);
        // setTool is false when the tool is not in the bar; it is then added.
        if (!IJ.setTool("Particle selector")) {
            Toolbar.addPlugInTool(new ParticleSelecter());
        }
        // Press and release at one point inside the middle rod, which spans x 70-100.
        drag(imp, 75, 65, 75, 65);
        table.selectRows(new int[]{1});
        // Tool 1 is the "Segment the Particle" button.
        EditorTest.find(editor.getContentPane(), EditListOfParticlePanel.class).getTool(1).doClick();

        // The rod replaced by two pieces, added at rows 2 and 3.
        assertEquals(4, table.getRowCount());
        for (int row = 2; row < 4; row++) {
            Particle piece = (Particle) table.getListModel().getDataAt(row);
            assertTrue(piece.getName().startsWith("p2"));
            // For a rod of 3.0 um: (3.0 - 0.2) / 2 = 1.4 um each.
            assertEquals((length - 0.2) / 2, piece.getLength(), 0.03);
        }
    }

    /**
     * The experiment saved and its image closed, MicrobeJ_reader shows the image again, loaded
     * from its file, with the outline and axis of each rod drawn as in the editor before.
     */
    @Test(timeout = 120000)
    public void reopenedExperimentShowsItsImageWithTheParticles() throws Exception {
        ImagePlus imp = rods(folder.getRoot());
        EditExperimentTreeFrame editor = detectAndEdit(folder.getRoot());
        int drawn = imp.getOverlay().size();
        // At least an outline and an axis for each of the three rods.
        assertTrue(drawn >= 6);
        File exp = save(editor, new File(folder.getRoot(), "rods3.exp"));
        imp.close();
        // No image is open, so the reader must load it from its file.
        assertNull(WindowManager.getIDList());

        IJ.runPlugIn("MicrobeJ_reader", exp.getPath());
        assertEquals(3, EditorTest.bacteria(EditorTest.editor()).getRowCount());
        ImagePlus shown = WindowManager.getCurrentImage();
        assertEquals("rods3.tif", shown.getTitle());
        assertTrue(shown.isVisible());
        assertEquals(drawn, shown.getOverlay().size());
    }

    /** Its image file gone, the experiment still opens in the editor, with no image. */
    @Test(timeout = 120000)
    public void experimentWhoseImageIsGoneOpensWithoutIt() throws Exception {
        ImagePlus imp = rods(folder.getRoot());
        File exp = save(detectAndEdit(folder.getRoot()), new File(folder.getRoot(), "rods3.exp"));
        imp.close();
        // Asserted, so the reader really finds no file.
        assertTrue(new File(folder.getRoot(), "rods3.tif").delete());

        IJ.runPlugIn("MicrobeJ_reader", exp.getPath());
        assertEquals(3, EditorTest.bacteria(EditorTest.editor()).getRowCount());
        assertNull(WindowManager.getIDList());
    }

    /**
     * Three spots over 5 frames, tracked and shown: tm1 moves in frames 1-4, tm2 stays still in
     * all, tm3 stays still in frames 2-5.
     */
    static ImagePlus trackedSpots(File dir) {
        ImageStack stack = new ImageStack(100, 60);
        for (int t = 0; t < 5; t++) {
            ShortProcessor ip = new ShortProcessor(100, 60);
            ip.setValue(100);
            ip.fill();
            ip.setValue(3000);
            if (t < 4) {
                // tm1 moves 3 px right and 2 down a frame, frames 1-4 only.
                ip.fillOval(8 + 3 * t, 8 + 2 * t, 5, 5);
            }
            ip.fillOval(45, 40, 5, 5);
            if (t > 0) {
                // tm3 appears from frame 2 on.
                ip.fillOval(80, 8, 5, 5);
            }
            ip.blurGaussian(1);
            stack.addSlice(ip);
        }
        ImagePlus imp = new ImagePlus("spots", stack);
        // Five frames, not slices, so the spots are tracked over time.
        imp.setDimensions(1, 1, 5);
        IJ.saveAsTiff(imp, new File(dir, "spots.tif").getPath());
        imp.show();
        return imp;
    }

    /** The result the editor's display button shows, its window closed. */
    static Result display(EditExperimentTreeFrame editor) throws Exception {
        editor.getActionButton().doClick();
        // Flushes the event queue so the result window exists before frames are searched.
        SwingUtilities.invokeAndWait(() -> { });
        Result shown = null;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof ResultTreeFrame && frame.isDisplayable()) {
                shown = (Result) MainWindowTest.field(frame, "result");
                frame.dispose();
            }
        }
        return shown;
    }

    /**
     * The tracks in the editor: shown twice with its display button, the result draws the same
     * shapes each time (the particles were added again to each track's drawing at each display,
     * 40 shapes then 53). Then the Particle selector clicked beside the spots on the last frame,
     * rows tm1 and tm3 selected and the Flip button: tm1 takes the last position of tm3, which
     * keeps its head (an index out of bounds was thrown, and tm3 was never removed).
     */
    @Test(timeout = 120000)
    public void tracksShownTwiceDrawTheSameAndFlipAtTheLastFrameKeepsBoth() throws Exception {
        File dir = folder.getRoot();
        ImagePlus imp = trackedSpots(dir);
        EditExperimentTreeFrame editor = detectAndEditWith(AnalysisTest.trackingSettings(dir));
        int drawn = display(editor).getOverlay(null, true).size();
        assertEquals(drawn, display(editor).getOverlay(null, true).size());

        EditListOfTimeParticlePanel panel = EditorTest.find(editor.getContentPane(), EditListOfTimeParticlePanel.class);
        EditListPanelTool.ListTable table = EditorTest.find(panel, EditListPanelTool.ListTable.class);
        if (!IJ.setTool("Particle selector")) {
            Toolbar.addPlugInTool(new ParticleSelecter());
        }
        imp.setT(5);
        // A click at (60,50) on the last frame, beside all three spots.
        drag(imp, 60, 50, 60, 50);
        table.selectRows(new int[]{0, 2});
        // Tool 2 is the Flip button.
        panel.getTool(2).doClick();
        List<String> tracks = new ArrayList<>();
        for (int row = 0; row < table.getRowCount(); row++) {
            TimeParticle track = (TimeParticle) table.getListModel().getDataAt(row);
            // start and end count frames from 0: tm3's frames 2-5 are 1-4.
            tracks.add(track.getName() + " " + track.start + "-" + track.end);
        }
        // Sorted so the check does not depend on row order.
        Collections.sort(tracks);
        // tm1 gains frame 5 (0-4); tm3 loses it and keeps its head as tm3a (1-3).
        assertEquals(Arrays.asList("tm1 0-4", "tm2 0-4", "tm3a 1-3"), tracks);
    }
}
