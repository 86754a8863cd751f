import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.EditExperimentTreeFrame;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.macro.Interpreter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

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

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Status> errors = new ArrayList<>();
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

    private byte[] savedIni;

    /** Without default settings (MJ.INI_PATH), which the main window writes; restored after. */
    @Before
    public void saveIni() throws IOException {
        File ini = new File(MJ.INI_PATH);
        savedIni = ini.isFile() ? Files.readAllBytes(ini.toPath()) : null;
        ini.delete();
    }

    @After
    public void closeAll() throws IOException {
        File ini = new File(MJ.INI_PATH);
        ini.delete();
        if (savedIni != null) {
            Files.write(ini.toPath(), savedIni);
        }
        RJ.stateListeners.remove(listener);
        for (int id : Interpreter.getBatchModeImageIDs()) {
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        }
        Interpreter.batchMode = false;
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof EditExperimentTreeFrame) {
                frame.dispose();
            }
        }
    }

    static EditExperimentTreeFrame editor() {
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof EditExperimentTreeFrame && frame.isDisplayable()) {
                return (EditExperimentTreeFrame) frame;
            }
        }
        return null;
    }

    static <T> T find(Container container, Class<T> type) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c)) {
                return type.cast(c);
            }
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
        Interpreter.batchMode = true;
        ImagePlus imp = AnalysisTest.rods(dir);
        Interpreter.addBatchModeImage(imp);
        WindowManager.setTempCurrentImage(imp);
        MicrobeJ window = MJ.getMicrobeJInstance();
        window.setParameters(AnalysisTest.settings(dir, 6).getPath());
        ((JButton) MainWindowTest.field(window, "startEdit")).doClick();
        ((Thread) MainWindowTest.field(window, "analyzeThread")).join(60000);
        window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
        EditExperimentTreeFrame editor = editor();
        EditListPanelTool.ListTable table = bacteria(editor);
        assertEquals(2, table.getRowCount());
        table.selectRows(new int[]{0});
        table.deleteSelection();
        assertEquals(1, table.getRowCount());

        File exp = new File(dir, "edited.exp");
        editor.saveList(exp.getPath(), null);
        for (int i = 0; i < 100 && !exp.isFile(); i++) {
            Thread.sleep(100);
        }
        assertTrue(exp.isFile());
        editor.dispose();

        IJ.runPlugIn("MicrobeJ_reader", exp.getPath());
        EditExperimentTreeFrame reopened = editor();
        assertTrue(reopened != editor);
        assertEquals(1, bacteria(reopened).getRowCount());
    }

    @Test
    public void missingExperimentOpensNoEditor() {
        RJ.addStateListener(listener);
        String missing = new File(folder.getRoot(), "missing.exp").getPath();
        IJ.runPlugIn("MicrobeJ_reader", missing);
        assertNull(editor());
        assertEquals(1, errors.size());
        assertEquals("No experiment in " + missing, errors.get(0).getLabel());
    }
}
