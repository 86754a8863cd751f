/*
 * Drives the MicrobeJ main window through its private Swing controls, which field reaches by
 * reflection, and checks that settings persist. Values typed in the panels are written by the save
 * button and loaded back by MicrobeJ_reader or by a file dropped on the toolbar. On closing they
 * are written to MJ.INI_PATH, and the next window reads them from there. open and close wrap each
 * test: they set the ini contents aside and hand them back afterwards, and they show a ramp image
 * as the current window for the main window to open on. Other tests check the log's selected row
 * colour, the stroke icon in the colour window and the ParticleJ window.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.Property;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window as a person uses it: settings typed in its panels, saved by its
 * own save button, loaded back by MicrobeJ_reader, kept in MJ.INI_PATH on closing.
 */
public class MainWindowTest {

    /**
     * The window takes this image as its own; settingsRoundTrip checks its title, "cells".
     */
    private ImagePlus imp;
    private byte[] savedIni;

    @Before
    public void open() throws Exception {
        // The contents returned here are passed to AnalysisTest.putBack in close, after each test.
        savedIni = AnalysisTest.putAside(MJ.INI_PATH);
        imp = IJ.createImage("cells", "8-bit ramp", 128, 128, 1);
        imp.show();
        WindowManager.setCurrentWindow(imp.getWindow());
    }

    @After
    public void close() throws Exception {
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        // The closing event runs the window's closing handler, which stores the settings, before
        // dispose releases the window.
        mj.dispatchEvent(new WindowEvent(mj, WindowEvent.WINDOW_CLOSING));
        mj.dispose();
        // Marking the image unchanged lets it close without asking to save.
        imp.changes = false;
        imp.close();
        AnalysisTest.putBack(MJ.INI_PATH, savedIni);
    }

    /**
     * getDeclaredField sees only the fields declared in one exact class, so the loop walks up
     * through the superclasses. It throws NoSuchFieldException once it passes Object without a
     * match.
     */
    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
                // Lets the test read private fields.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                c = c.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** The window's controls: bacteria method, area range of the first morphology, tolerance of the first maxima. */
    static JComboBox<?> method(MicrobeJ mj) throws Exception {
        return (JComboBox<?>) field(field(field(mj, "experimentPanel"), "bacteriaPanel"), "cbMethodAutoThreshold");
    }

    static JTextField area(MicrobeJ mj) throws Exception {
        MultiPanel morphology = (MultiPanel) field(field(field(mj, "experimentPanel"), "bacteriaPanel"), "morphoPanel");
        return (JTextField) field(morphology.getPanel(0), "FilterArea1");
    }

    static JTextField offset(MicrobeJ mj) throws Exception {
        return (JTextField) field(field(field(mj, "experimentPanel"), "bacteriaPanel"), "tAutoThresholdOffset");
    }

    static double tolerance(MicrobeJ mj) throws Exception {
        MultiPanel maxima = (MultiPanel) field(field(mj, "experimentPanel"), "maximaPanel");
        // Reads the value the panel would save rather than the slider itself. A missing key gives
        // -1.
        return (double) maxima.getPanel(0).getParameters(new Property(), Integer.MAX_VALUE).getD("TOLERANCE", -1);
    }

    static void setTolerance(MicrobeJ mj, double value) throws Exception {
        MultiPanel maxima = (MultiPanel) field(field(mj, "experimentPanel"), "maximaPanel");
        Object slider = field(maxima.getPanel(0), "jTextSliderTolerance");
        // The slider's type is not named in this test, so its setValue(double) is looked up and
        // invoked at runtime.
        slider.getClass().getMethod("setValue", double.class).invoke(slider, value);
    }

    @Test
    public void settingsRoundTrip() throws Exception {
        IJ.runPlugIn("MicrobeJ_silent", "");
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        // The window must show and take the current image.
        assertTrue(mj.isShowing());
        assertEquals("cells", mj.getImagePlus().getTitle());

        Path dir = Files.createTempDirectory("mjsettings");
        String path = dir.resolve("settings.xml").toString();
        // Opening a settings file makes it the file the save button writes to.
        new Property().store(path);
        mj.loadFile(path);
        method(mj).setSelectedItem("Otsu");
        // The range "50-500" is stored as MIN_AREA 50 and MAX_AREA 500, as the checks after saving
        // show.
        area(mj).setText("50-500");
        setTolerance(mj, 250);
        // A dark background with an offset of 20 typed in its field
        ((JComboBox<?>) field(field(field(mj, "experimentPanel"), "bacteriaPanel"), "cbBackgroundThreshold1")).setSelectedIndex(0);
        offset(mj).setText("20");
        // Fires the field's action listeners, as pressing Enter would, so the offset is applied
        // before saving.
        offset(mj).postActionEvent();
        JButton save = (JButton) field(mj, "SaveParameters");
        assertTrue(save.isEnabled());
        save.doClick();

        Property stored = Property.load(path);
        Property bacteria = stored.getP("bacteria");
        assertEquals("Otsu", bacteria.getS("THRESHOLD_METHOD"));
        Property morphology = bacteria.getArrayP("morphology")[0];
        assertEquals(50, morphology.getD("MIN_AREA"), 0);
        assertEquals(500, morphology.getD("MAX_AREA"), 0);
        assertEquals(250, stored.getArrayP("maxima")[0].getD("TOLERANCE"), 0);

        // Resetting to empty settings brings the method back to "Default", so the reload that
        // follows visibly changes it.
        mj.setParameters(new Property());
        assertEquals("Default", method(mj).getSelectedItem());
        // With a path as its argument, the reader loads that settings file into the open window.
        IJ.runPlugIn("MicrobeJ_reader", path);
        assertEquals("Otsu", method(mj).getSelectedItem());
        assertEquals("50-500", area(mj).getText());
        assertEquals(250, tolerance(mj), 0);
        assertEquals("20", offset(mj).getText());

        // A missing file is reported and leaves the settings as they are.
        IJ.runPlugIn("MicrobeJ_reader", dir.resolve("missing.xml").toString());
        assertEquals("Otsu", method(mj).getSelectedItem());

        // The settings file dropped on the toolbar, its path ending in a line break, is loaded.
        method(mj).setSelectedItem("Default");
        JPanel toolbar = (JPanel) field(mj, "jPanel1");
        Transferable dropped = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[]{DataFlavor.javaFileListFlavor}; }
            public boolean isDataFlavorSupported(DataFlavor flavor) { return DataFlavor.javaFileListFlavor.equals(flavor); }
            // Returns the settings path with a trailing line break, as a dropped path can have.
            public Object getTransferData(DataFlavor flavor) { return Arrays.asList(new File(path + "\n")); }
        };
        assertTrue(toolbar.getTransferHandler().importData(new TransferHandler.TransferSupport(toolbar, dropped)));
        assertEquals("Otsu", method(mj).getSelectedItem());

        // Closing stores the settings in MJ.INI_PATH; the next window starts with them.
        mj.dispatchEvent(new WindowEvent(mj, WindowEvent.WINDOW_CLOSING));
        mj.dispose();
        // Closing has written the window's settings to MJ.INI_PATH.
        assertEquals("Otsu", Property.load(MJ.INI_PATH).getP("bacteria").getS("THRESHOLD_METHOD"));
        MicrobeJ next = MJ.getMicrobeJInstance(false);
        // A new window is built after the old one is disposed, and it must start from the stored
        // settings.
        assertNotSame(mj, next);
        assertEquals("Otsu", method(next).getSelectedItem());
        assertEquals("50-500", area(next).getText());
        assertEquals("20", offset(next).getText());
        assertNotNull(next.getParameters().getP("bacteria"));
        new File(path).delete();
        // Files.delete fails on a folder that still holds files, so the settings file is deleted
        // first.
        Files.delete(dir);
    }

    /** A reported error selected in the Log tab is shown on a gray row. */
    @Test
    public void selectedLogEntryIsGray() throws Exception {
        IJ.runPlugIn("MicrobeJ_silent", "");
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        // Reading a missing file reports one error to the Log tab.
        IJ.runPlugIn("MicrobeJ_reader", new File("missing.xml").getAbsolutePath());
        JPanel log = (JPanel) field(field(mj, "experimentPanel"), "logPanel");
        ((JTabbedPane) log.getParent()).setSelectedComponent(log);
        JList<?> list = (JList<?>) field(log, "jListStatus");
        assertEquals(1, list.getModel().getSize());
        list.setSelectedIndex(0);
        BufferedImage shot = new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB);
        // Paints the list into an off-screen image on the event thread.
        SwingUtilities.invokeAndWait(() -> list.paint(shot.createGraphics()));
        Rectangle row = list.getCellBounds(0, 0);
        // Samples a pixel inside row 0, near its right end, where the row background shows.
        assertEquals(Color.GRAY.getRGB(), shot.getRGB(row.x + row.width - 2, row.y + 1));
    }

    /** The colour window of a morphology shows its contour stroke as a line across the button. */
    @Test
    public void colorWindowShowsStrokes() throws Exception {
        IJ.runPlugIn("MicrobeJ_silent", "");
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        MultiPanel morphology = (MultiPanel) field(field(field(mj, "experimentPanel"), "bacteriaPanel"), "morphoPanel");
        ((JButton) field(morphology.getPanel(0), "bSubParticleTestFilter2")).doClick();
        JButton stroke = (JButton) field(field(morphology.getPanel(0), "pColor"), "boundaryStroke");
        // An empty task on the event thread waits for the events already queued, so the window is
        // laid out and the icon rebuilt before the checks.
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(stroke.isShowing());
        // The icon is 10 px narrower than the button, 5 px on each side; a 60 px button gives a 50
        // px icon.
        assertEquals(stroke.getWidth() - 10, stroke.getIcon().getIconWidth());
    }

    @Test
    public void particleJWindowHasParticlesOnly() throws Exception {
        // ParticleJ_ opens the same window class, labelled ParticleJ, with no bacteria settings
        // and its first maxima active.
        IJ.runPlugIn("ParticleJ_", "");
        MicrobeJ pj = MJ.getParticleJInstance(false);
        try {
            assertTrue(pj.isShowing());
            assertEquals("ParticleJ", pj.getLabel());
            Property p = pj.getParameters();
            assertNull(p.get("bacteria"));
            assertTrue(p.getArrayP("maxima")[0].getB("ACTIVE", false));
        } finally {
            pj.dispatchEvent(new WindowEvent(pj, WindowEvent.WINDOW_CLOSING));
            pj.dispose();
            // Deletes the default settings file ParticleJ wrote on closing, so it does not carry
            // into later runs.
            new File(MJ.getDefaultPathParameter("ParticleJ")).delete();
        }
    }
}
