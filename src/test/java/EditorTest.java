/*
 * Drives the experiment editor through ImageJ. A test image is put in batch mode or shown, the
 * main window is given a settings file, its edit button is clicked and the test waits on its
 * analysis thread. The editor frame is then found among the open AWT frames and its list table
 * among the editor's components. The later tests move the real mouse and keyboard with
 * java.awt.Robot, so they need a screen. JUnit runs both @After methods after each test, and
 * closeShown also calls closeAll, so shared settings, batch images and frames are reset either
 * way.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.EditExperimentTreeFrame;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.Toolbar;
import ij.macro.Interpreter;
import ij.process.ShortProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The experiment editor: "detect and edit" (run mode 3) of the main window on the rods of
 * AnalysisTest, one rod deleted and the experiment saved as .exp, then read back by
 * MicrobeJ_reader.
 */
public class EditorTest {

    /**
     * Gives each test a fresh directory for the image, the settings and the .exp files; JUnit
     * deletes it after the test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Collects every Status the listener is handed; only missingExperimentOpensNoEditor registers
     * the listener, so elsewhere the list stays empty.
     */
    private final List<Status> errors = new ArrayList<>();
    /**
     * Ignores plain status text and the loading state and keeps only added Status objects, which
     * is where the reader's error for a missing file shows up.
     */
    private final StateListener listener = new StateListener() {
        @Override
        public void setStatus(String status) {
        }

        @Override
        public void addStatus(Status status) {
            errors.add(status);
        }

        @Override
        public void setLoadingState(boolean isLoading) {
        }
    };

    /**
     * Bytes returned by AnalysisTest.putAside before each test and handed back to
     * AnalysisTest.putBack in closeAll.
     */
    private byte[] savedIni;

    /** Without default settings (MJ.INI_PATH), which the main window writes; restored after. */
    @Before
    public void saveIni() throws IOException {
        savedIni = AnalysisTest.putAside(MJ.INI_PATH);
    }

    /**
     * Undoes what each test changes in static state shared between tests: the settings file, the
     * listener registration, batch-mode images and flag, and any editor frames.
     */
    @After
    public void closeAll() throws IOException {
        AnalysisTest.putBack(MJ.INI_PATH, savedIni);
        RJ.stateListeners.remove(listener);
        // Each batch-mode image is looked up by its ID and removed, so the next test's batch mode
        // starts with none.
        for (int id : Interpreter.getBatchModeImageIDs()) {
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        }
        Interpreter.batchMode = false;
        for (Frame frame : Frame.getFrames()) {
            // Only editor frames are disposed here; the main window and the shown image are closed
            // in closeShown.
            if (frame instanceof EditExperimentTreeFrame) {
                frame.dispose();
            }
        }
    }

    /**
     * Returns the first editor frame that is still displayable, or null when there is none. A
     * disposed frame can still be listed by Frame.getFrames() but is no longer displayable, which
     * is what lets the reader test tell the reopened editor from the one it disposed.
     */
    static EditExperimentTreeFrame editor() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof EditExperimentTreeFrame && frame.isDisplayable()) {
                return (EditExperimentTreeFrame) frame;
            }
        }
        return null;
    }

    /**
     * Depth-first search in component order: a matching child is returned before its own children
     * or later siblings are searched, so the first match in the tree wins; null when nothing
     * matches.
     */
    static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
            // Every Container is searched recursively, which includes Swing components since they
            // extend Container.
            T found = c instanceof Container ? find((Container) c, type) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The table of the list the editor opens on (row 1 of its tree, the bacteria). */
    static EditListPanelTool.ListTable bacteria(EditExperimentTreeFrame editor) {
        return find(editor.getContentPane(), EditListPanelTool.ListTable.class);
    }

    @Test
    public void deletedRodStaysDeletedInTheSavedExperiment() throws Exception {
        File dir = folder.getRoot();
        // Batch mode keeps the image out of a window while it still counts as open;
        // setTempCurrentImage then makes it the current image for this thread, the one the main
        // window works on.
        Interpreter.batchMode = true;
        ImagePlus imp = AnalysisTest.rods(dir);
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        MicrobeJ window = MJ.getMicrobeJInstance();
        // The path of the settings file written into dir by AnalysisTest.settings configures the
        // main window before the run starts.
        window.setParameters(AnalysisTest.settings(dir, 6).getPath());
        ((JButton) MainWindowTest.field(window, "startEdit")).doClick();
        ((Thread) MainWindowTest.field(window, "analyzeThread")).join(60000);
        // Once the analysis thread has ended or the 60 s join has run out, the main window gets a
        // closing event; the editor it opened is looked up afterwards.
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        EditExperimentTreeFrame editor = editor();
        EditListPanelTool.ListTable table = bacteria(editor);
        // Two rods are detected; deleting row 0 leaves the single row that the saved file must
        // keep.
        assertEquals(2, table.getRowCount());
        table.selectRows(new int[]{0});
        table.deleteSelection();
        assertEquals(1, table.getRowCount());

        File exp = new File(dir, "edited.exp");
        // The file may appear only some time after saveList returns, so it is polled every 100 ms
        // up to 100 times, about 10 s, before the assertion.
        editor.saveList(exp.getPath(), null);
        for (int i = 0; i < 100 && !exp.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(exp.isFile());
        // Disposing the editor makes editor() skip it, so the lookup after the reader runs can
        // only find a newly opened frame.
        editor.dispose();

        // The reader plug-in is run by name with the .exp path as its argument; the test expects
        // it to open a new editor.
        IJ.runPlugIn("MicrobeJ_reader", exp.getPath());
        EditExperimentTreeFrame reopened = editor();
        // Compared by reference: the frame must be a new one, not the disposed editor.
        assertTrue(reopened != editor);
        assertEquals(1, bacteria(reopened).getRowCount());
    }

    @Test
    public void missingExperimentOpensNoEditor() {
        // Registered only in this test, so errors holds just what this run reports.
        RJ.addStateListener(listener);
        String missing = new File(folder.getRoot(), "missing.exp").getPath();
        IJ.runPlugIn("MicrobeJ_reader", missing);
        assertNull(editor());
        // Exactly one status, whose label is built from the full path of the file that was asked
        // for.
        assertEquals(1, errors.size());
        assertEquals("No experiment in " + missing, errors.get(0).getLabel());
    }

    /**
     * The main window, the shown image and the tool bar flag of the detect-and-edit tests; they
     * stay null or false when detectAndEdit never ran, so closeShown skips them.
     */
    private MicrobeJ mainWindow;
    private ImagePlus shown;
    private boolean ownToolbar;

    @After
    public void closeShown() throws Exception {
        if (mainWindow != null) {
            // The closing event runs the window's own close handling, as a click on its close box
            // would, before dispose.
            mainWindow.dispatchEvent(new WindowEvent(mainWindow, WindowEvent.WINDOW_CLOSING));
            mainWindow.dispose();
        }
        if (shown != null) {
            // Clearing changes keeps close from stopping on a save prompt for the modified image.
            shown.changes = false;
            shown.close();
        }
        // Passes back the flag that TrackingTest.toolbar() returned in detectAndEdit; it is false
        // for the tests that never called it.
        TrackingTest.dropToolbar(ownToolbar);
        // closing the main window stores its settings: restored again, whichever @After ran first
        closeAll();
    }

    /**
     * Three rods of 3 x 1 um (30 x 10 pixels at 0.1 um a pixel), saved as rods3.tif and shown
     * below the editor, then "detect and edit" from the main window, with a tool bar (ImageJ's own
     * is absent in tests). The morphology keeps rods of at most maxLength um.
     */
    private void detectAndEdit(double maxLength) throws Exception {
        File dir = folder.getRoot();
        // A 200 x 120 16-bit image; each rod is filled with 1000 on a background of 0.
        ShortProcessor ip = new ShortProcessor(200, 120);
        ip.setValue(1000);
        for (int k = 0; k < 3; k++) {
            // Corner diameter 10 rounds the rod ends. Rod k spans x 25+55k to 55+55k and y 25+30k
            // to 35+30k: rod 2 (k = 1) covers x 80-109, y 55-64, and its centre (95, 60) is where
            // the tests click.
            ip.fill(new Roi(25 + 55 * k, 25 + 30 * k, 30, 10, 10));
        }
        shown = new ImagePlus("rods3", ip);
        // The calibration is set before saving so the TIFF written next carries it.
        shown.getCalibration().pixelWidth = shown.getCalibration().pixelHeight = 0.1;
        shown.getCalibration().setUnit("micron");
        IJ.saveAsTiff(shown, new File(dir, "rods3.tif").getPath());
        shown.show();
        ownToolbar = TrackingTest.toolbar();
        File settings = AnalysisTest.settings(dir, 3);
        // The first morphology entry of the bacteria settings gets MAX_LENGTH and the file is
        // rewritten before the main window reads it: with 10 every 3 um rod passes, with 2 every
        // one is rejected.
        Property p = Property.load(settings.getPath());
        ((Property[]) ((Property) p.get("bacteria")).get("morphology"))[0].set("MAX_LENGTH", maxLength);
        p.store(settings.getPath());
        mainWindow = MJ.getMicrobeJInstance();
        mainWindow.setParameters(settings.getPath());
        ((JButton) MainWindowTest.field(mainWindow, "startEdit")).doClick();
        ((Thread) MainWindowTest.field(mainWindow, "analyzeThread")).join(60000);
        // The image window is moved and raised so the Robot's clicks land on its canvas and not on
        // the editor.
        shown.getWindow().setLocation(800, 500);
        shown.getWindow().toFront();
    }

    /** A click of the mouse on the shown image at (x, y), in image pixels. */
    static void click(ImagePlus imp, int x, int y) throws Exception {
        // screenX and screenY turn image pixels into canvas coordinates, taking magnification and
        // scrolling into account; adding the canvas' screen location gives the absolute point the
        // Robot needs.
        ImageCanvas canvas = imp.getCanvas();
        Robot robot = new Robot();
        // Waiting first lets pending window moves and layout finish before the canvas position is
        // read.
        robot.waitForIdle();
        Point at = canvas.getLocationOnScreen();
        robot.mouseMove(at.x + canvas.screenX(x), at.y + canvas.screenY(y));
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        // Waiting again lets the click be handled before the caller checks the selection.
        robot.waitForIdle();
    }

    /** The Particle selector picked in the tool bar, as by a click on its icon. */
    static void particleSelector() {
        Toolbar toolbar = Toolbar.getInstance();
        toolbar.setTool(toolbar.getToolId("Particle selector"));
        assertEquals("Particle selector", IJ.getToolName());
    }

    /** The rows of the list in the main window's List tab. */
    private JTable listTab() throws Exception {
        // The List tab keeps its table in a private field named table, read through
        // MainWindowTest.field.
        return (JTable) MainWindowTest.field(mainWindow.getListPanel(), "table");
    }

    /**
     * The timeout covers the 60 s join in detectAndEdit plus the GUI steps.
     */
    @Test(timeout = 90000)
    public void detectAndEditHandsTheRodsToTheListTabAndOffersTheParticleSelector() throws Exception {
        detectAndEdit(10);
        assertEquals(3, listTab().getRowCount());
        // getToolId returns -1 when no tool of that name exists, so a non-negative id means the
        // tool was added.
        assertTrue(Toolbar.getInstance().getToolId("Particle selector") >= 0);
        assertEquals("Particle selector", IJ.getToolName());
    }

    @Test(timeout = 90000)
    public void aClickOnRod2SelectsRow2() throws Exception {
        detectAndEdit(10);
        particleSelector();
        // The centre of rod 2, (95, 60), selects row index 1 of the editor's list.
        click(shown, 25 + 55 + 15, 25 + 30 + 5);
        assertArrayEquals(new int[]{1}, bacteria(editor()).getSelectedRows());
        // (10, 100) lies outside every rod, so this click clears the selection.
        click(shown, 10, 100);
        assertArrayEquals(new int[0], bacteria(editor()).getSelectedRows());
    }

    /**
     * Rods longer than 2 um are rejected; E on the image with no rod selected (a click beside
     * them) enables none, and after a click on rod 2 enables it and no other.
     */
    @Test(timeout = 90000)
    public void keyEOnTheImageEnablesTheSelectedRod() throws Exception {
        // Every rod is 3 um long, over the 2 um limit, so all three rows start rejected.
        detectAndEdit(2);
        EditListPanelTool.ListTable table = bacteria(editor());
        particleSelector();
        // A click beside the rods first, so E is pressed with no row selected.
        click(shown, 10, 100);
        pressE();
        assertArrayEquals(new boolean[]{false, false, false}, relevant(table));
        click(shown, 25 + 55 + 15, 25 + 30 + 5);
        pressE();
        // After a click on rod 2 only row index 1 has become relevant.
        assertArrayEquals(new boolean[]{false, true, false}, relevant(table));
    }

    /**
     * Sends E to whatever window holds the keyboard focus, then waits until the event has been
     * handled.
     */
    private static void pressE() throws Exception {
        Robot robot = new Robot();
        robot.keyPress(KeyEvent.VK_E);
        robot.keyRelease(KeyEvent.VK_E);
        robot.waitForIdle();
    }

    /**
     * Reads isRelevant of each row's Particle in row order; the rows of this list hold Particle
     * objects.
     */
    private static boolean[] relevant(EditListPanelTool.ListTable table) {
        boolean[] relevant = new boolean[table.getRowCount()];
        for (int r = 0; r < relevant.length; r++) {
            relevant[r] = ((Particle) table.getListModel().getDataAt(r)).isRelevant();
        }
        return relevant;
    }
}
