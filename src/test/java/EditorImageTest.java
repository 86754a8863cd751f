import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.EditExperimentTreeFrame;
import com.quatetec.microbeJ.EditListOfParticlePanel;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.ParticleSelecter;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.measure.Calibration;
import ij.process.ShortProcessor;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;

import javax.swing.JButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The experiment editor on the image it edits: "detect and edit" from the main window's edit
 * button on 3 rods of 3x1 um (0.1 um/px) saved as a .tif and shown; a rod cut by a line drawn
 * across it; the experiment saved as .exp and reopened by MicrobeJ_reader with its image.
 */
public class EditorImageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** Its default settings and editors are handled as in EditorTest. */
    private final EditorTest editorTest = new EditorTest();
    private boolean ownToolbar;

    /** A tool bar, as ImageJ's is absent in tests. */
    @Before
    public void open() throws IOException {
        editorTest.saveIni();
        ownToolbar = Toolbar.getInstance() == null;
        if (ownToolbar) {
            new Toolbar();
        }
    }

    @After
    public void closeAll() throws Exception {
        editorTest.closeAll();
        for (int id : WindowManager.getIDList() != null ? WindowManager.getIDList() : new int[0]) {
            ImagePlus imp = WindowManager.getImage(id);
            imp.changes = false;
            imp.close();
        }
        if (ownToolbar) {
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
            ip.fill(new Roi(40 + y / 2, y, 30, 10, 10));
        }
        ImagePlus imp = new ImagePlus("rods3", ip);
        Calibration cal = imp.getCalibration();
        cal.pixelWidth = cal.pixelHeight = 0.1;
        cal.setUnit("micron");
        IJ.saveAsTiff(imp, new File(dir, "rods3.tif").getPath());
        imp.show();
        return imp;
    }

    /** The main window's edit button on the shown image; the editor it opens. */
    static EditExperimentTreeFrame detectAndEdit(File dir) throws Exception {
        MicrobeJ window = MJ.getMicrobeJInstance();
        window.setParameters(AnalysisTest.settings(dir, 6).getPath());
        ((JButton) MainWindowTest.field(window, "startEdit")).doClick();
        ((Thread) MainWindowTest.field(window, "analyzeThread")).join(60000);
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        return EditorTest.editor();
    }

    /** The mouse pressed at (x1,y1), dragged and released at (x2,y2), in image pixels. */
    static void drag(ImagePlus imp, int x1, int y1, int x2, int y2) {
        ImageCanvas canvas = imp.getCanvas();
        int sx1 = canvas.screenX(x1), sy1 = canvas.screenY(y1);
        int sx2 = canvas.screenX(x2), sy2 = canvas.screenY(y2);
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.BUTTON1_DOWN_MASK, sx1, sy1, 1, false, MouseEvent.BUTTON1));
        for (int i = 1; i <= 4; i++) {
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_DRAGGED, 0, MouseEvent.BUTTON1_DOWN_MASK,
                    sx1 + (sx2 - sx1) * i / 4, sy1 + (sy2 - sy1) * i / 4, 1, false, MouseEvent.NOBUTTON));
        }
        canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_RELEASED, 0, 0, sx2, sy2, 1, false, MouseEvent.BUTTON1));
    }

    static File save(EditExperimentTreeFrame editor, File exp) throws InterruptedException {
        editor.saveList(exp.getPath(), null);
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
        drag(imp, 85, 55, 85, 75);
        if (!IJ.setTool("Particle selector")) {
            Toolbar.addPlugInTool(new ParticleSelecter());
        }
        drag(imp, 75, 65, 75, 65);
        table.selectRows(new int[]{1});
        EditorTest.find(editor.getContentPane(), EditListOfParticlePanel.class).getTool(1).doClick();

        assertEquals(4, table.getRowCount());
        for (int row = 2; row < 4; row++) {
            Particle piece = (Particle) table.getListModel().getDataAt(row);
            assertTrue(piece.getName().startsWith("p2"));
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
        assertTrue(drawn >= 6);
        File exp = save(editor, new File(folder.getRoot(), "rods3.exp"));
        imp.close();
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
        assertTrue(new File(folder.getRoot(), "rods3.tif").delete());

        IJ.runPlugIn("MicrobeJ_reader", exp.getPath());
        assertEquals(3, EditorTest.bacteria(EditorTest.editor()).getRowCount());
        assertNull(WindowManager.getIDList());
    }
}
