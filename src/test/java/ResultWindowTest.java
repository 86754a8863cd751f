/*
 * Tests that a Result shown in its tree window can be saved from that window and reopened through
 * the MicrobeJ_reader plugin with the same rows, that a reopened result follows its image into a
 * renamed folder, and that empty or damaged files open no window. The helpers look through every
 * AWT frame for the showing ResultTreeFrame and search its components depth-first for the first
 * JTable, so each test expects one result window on display. closeWindows disposes every
 * PanelTreeFrame after each test so one test's windows do not show up in the next test's
 * windows().
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.panels.PanelTreeFrame;
import com.quatetec.resultJ.panels.ResultTreeFrame;

import ij.IJ;
import ij.ImagePlus;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The result window: a Result shown by Result.show(), saved by the window as .res and opened
 * again by the MicrobeJ_reader command, as ImageJ runs it.
 */
public class ResultWindowTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void closeWindows() {
        // Frame.getFrames also lists frames that were disposed or never shown, which is why
        // windows() keeps only those still showing.
        for (Frame f : Frame.getFrames()) {
            if (f instanceof PanelTreeFrame) {
                f.dispose();
            }
        }
    }

    /** A result of n rows: NAME bi, LENGTH 2+i, WIDTH 0.5+i/10. */
    static Result made(String name, int n) {
        Result r = new Result(name);
        for (int i = 0; i < n; i++) {
            Data d = new Data();
            d.set("NAME", "b" + i);
            d.set("LENGTH", 2.0 + i);
            // Dividing by 10.0 keeps the step in double, so row 2 gets 0.5 + 0.2 = 0.7; i / 10
            // would truncate to 0.
            d.set("WIDTH", 0.5 + i / 10.0);
            r.add(d);
        }
        return r;
    }

    /** The result windows on display. */
    static List<ResultTreeFrame> windows() {
        List<ResultTreeFrame> list = new ArrayList<>();
        for (Frame f : Frame.getFrames()) {
            if (f instanceof ResultTreeFrame && f.isShowing()) {
                list.add((ResultTreeFrame) f);
            }
        }
        return list;
    }

    /**
     * Returns the first JTable in component order, descending into each child container before the
     * next sibling, or null if there is none.
     */
    static JTable table(Container c) {
        for (Component k : c.getComponents()) {
            if (k instanceof JTable) {
                return (JTable) k;
            }
            if (k instanceof Container) {
                JTable t = table((Container) k);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Column name to value, row by row, as the table shows them. */
    static String rows(JTable t) {
        StringBuilder sb = new StringBuilder();
        for (int r = 0; r < t.getRowCount(); r++) {
            for (int c = 0; c < t.getColumnCount(); c++) {
                // Each cell prints as name=value followed by a space, and each row ends in a
                // newline, so row 0 of made(..., 3) reads "NAME=b0 LENGTH=2.0 WIDTH=0.5 ".
                sb.append(t.getColumnName(c)).append('=').append(t.getValueAt(r, c)).append(' ');
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    /** Saves through the window's own save (in the background) and waits for the file. */
    static File saveFromWindow(Result r, File file) throws InterruptedException {
        r.resultFrame.saveList(file.getPath(), null);
        // Polls up to 100 times at 50 ms, about 5 s, before the assertion below fails.
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue("saved " + file, file.exists());
        return file;
    }

    @Test
    public void savedResultReopensWithTheSameRows() throws Exception {
        Result r = made("Bacteria", 3);
        r.show();
        // get(0) throws if show() left no result window on display.
        ResultTreeFrame shown = windows().get(0);
        String expected = rows(table(shown));
        assertEquals("NAME=b0 LENGTH=2.0 WIDTH=0.5 \nNAME=b1 LENGTH=3.0 WIDTH=0.6 \nNAME=b2 LENGTH=4.0 WIDTH=0.7 \n", expected);
        File file = saveFromWindow(r, new File(folder.getRoot(), "made.res"));
        // The first window is closed before reopening so that windows() then holds only the window
        // the reader opens, which must be exactly one.
        shown.dispose();

        IJ.runPlugIn("MicrobeJ_reader", file.getPath());
        List<ResultTreeFrame> open = windows();
        assertEquals(1, open.size());
        assertEquals(expected, rows(table(open.get(0))));
    }

    /**
     * A result saved beside its image, whose folder is then renamed, finds the image in the
     * renamed folder once opened again.
     */
    @Test
    public void reopenedResultFindsItsImageInTheRenamedFolder() throws Exception {
        File a = folder.newFolder("a");
        AnalysisTest.rods(a);
        ImagePlus rods = IJ.openImage(new File(a, "rods.tif").getPath());
        ResultToolsTest.runAndSave(new File(a, "rods.res"), false, p -> { }, rods);
        File b = new File(folder.getRoot(), "b");
        Files.move(a.toPath(), b.toPath());
        ResultTreeFrame frame = ResultToolsTest.open(new File(b, "rods.res"));
        ImPlus[] images = ((Result) MainWindowTest.field(frame, "result")).getAllImages().toArray();
        assertEquals(1, images.length);
        // The image lay in a when saved, and only b exists now, so its path must be found next to
        // the .res file's new folder.
        assertEquals(new File(b, "rods.tif").getPath(), images[0].getPath());
        // Reading the height forces the pixels to load, so the file itself is opened at that path.
        assertEquals(120, images[0].getImagePlus(true).getHeight());
    }

    @Test
    public void emptyResultOpensNoWindow() throws Exception {
        File file = new File(folder.getRoot(), "empty.res");
        new Result("Empty").getSaver(file.getPath()).run();
        // The empty file still loads with zero rows, so the missing window comes from the reader's
        // handling of an empty result and not from a failed load.
        assertEquals(0, Result.load(file.getPath()).size());
        IJ.runPlugIn("MicrobeJ_reader", file.getPath());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void damagedFileGivesTheErrorMessageAndNoWindow() throws Exception {
        File file = folder.newFile("damaged.res");
        Files.write(file.toPath(), "not a result".getBytes());
        // The reader runs on its own thread because the error message is modal and would block the
        // test thread until it is closed.
        Thread reader = new Thread(() -> IJ.runPlugIn("MicrobeJ_reader", file.getPath()));
        reader.start();
        // closes the message as a click does; closed again until the reader returns, since a
        // close that comes before its modal wait begins leaves the wait blocked
        JDialog message = null;
        // Gives the reader up to 1200 rounds of 50 ms, about 60 s, keeping the last showing
        // JDialog seen.
        for (int i = 0; i < 1200 && reader.isAlive(); i++) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    message = (JDialog) w;
                }
            }
            if (message != null) {
                JDialog shown = message;
                SwingUtilities.invokeLater(shown::dispose);
            }
            reader.join(50);
        }
        assertFalse("the reader returned", reader.isAlive());
        // The last dialog found must be the error message, told apart by its title.
        assertEquals("Error", message.getTitle());
        assertTrue(windows().isEmpty());
    }

    /** A .res dropped on (or opened in) the window joins the list on display. */
    @Test
    public void fileOpenedInTheWindowJoinsTheList() throws Exception {
        Result other = made("Other", 2);
        other.getSaver(new File(folder.getRoot(), "other.res").getPath()).run();
        Result r = made("Bacteria", 3);
        r.show();
        ResultTreeFrame frame = windows().get(0);
        // Takes an array of paths, as a drop of several files does; the two rows of other.res
        // follow the three shown, so there are 3 + 2 = 5 rows, and row 4 is Other's second row
        // with NAME b1 in column 0.
        frame.loadFile(new String[]{new File(folder.getRoot(), "other.res").getPath()});
        assertEquals(5, table(frame).getRowCount());
        assertEquals("b1", table(frame).getValueAt(4, 0));
    }

    /**
     * Adds each component before its children, depth-first, to the given list and returns that
     * same list.
     */
    static List<Component> all(Container c, List<Component> list) {
        for (Component k : c.getComponents()) {
            list.add(k);
            if (k instanceof Container) {
                all((Container) k, list);
            }
        }
        return list;
    }

    /** An error reaches the status line and the log of the window, until the window is closed. */
    @Test
    public void errorReachesTheStatusLineAndLogUntilTheWindowCloses() {
        Result r = made("Bacteria", 1);
        r.show();
        ResultTreeFrame frame = windows().get(0);
        RJ.showError("Broken value");
        boolean line = false;
        int logged = 0;
        for (Component k : all(frame.getContentPane(), new ArrayList<>())) {
            // Any JLabel in the window counts as the status line if it shows the message text.
            line |= k instanceof JLabel && "Broken value".equals(((JLabel) k).getText());
            if (k instanceof JList) {
                ListModel<?> m = ((JList<?>) k).getModel();
                for (int i = 0; i < m.getSize(); i++) {
                    // Only Status entries of type ERROR count, so other log entries do not matter;
                    // exactly one means the error was logged once.
                    logged += m.getElementAt(i) instanceof Status && ((Status) m.getElementAt(i)).getType() == Status.ERROR ? 1 : 0;
                }
            }
        }
        assertTrue(line);
        assertEquals(1, logged);
        frame.dispose();
        // Disposing the frame must remove it from RJ.stateListeners, so later errors no longer
        // reach the closed window.
        assertFalse(RJ.stateListeners.contains(frame));
    }
}
