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

import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The main window as a person uses it: settings typed in its panels, saved by its
 * own save button, loaded back by MicrobeJ_reader, kept in MJ.INI_PATH on closing.
 */
public class MainWindowTest {

    private ImagePlus imp;
    private byte[] savedIni;

    @Before
    public void open() throws Exception {
        // Closing the window writes MJ.INI_PATH, so its content is set aside here and put back
        // after each test.
        savedIni = AnalysisTest.putAside(MJ.INI_PATH);
        imp = IJ.createImage("cells", "8-bit ramp", 128, 128, 1);
        // The image is shown and made current so the MicrobeJ window picks it up;
        // settingsRoundTrip checks its title.
        imp.show();
        WindowManager.setCurrentWindow(imp.getWindow());
    }

    @After
    public void close() throws Exception {
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        // WINDOW_CLOSING runs the window's own closing handling, as a user closing it would,
        // before dispose.
        mj.dispatchEvent(new WindowEvent(mj, WindowEvent.WINDOW_CLOSING));
        mj.dispose();
        // Without changes cleared, close() would ask whether to save.
        imp.changes = false;
        imp.close();
        // This comes after the window is closed, because closing rewrites the file.
        AnalysisTest.putBack(MJ.INI_PATH, savedIni);
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        // getDeclaredField sees only fields declared by that exact class, so the walk climbs
        // through the superclasses. It throws if no class in the chain declares the name.
        while (c != null) {
            try {
                Field f = c.getDeclaredField(name);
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
        // A missing TOLERANCE reads as -1, which fails the comparison.
        return (double) maxima.getPanel(0).getParameters(new Property(), Integer.MAX_VALUE).getD("TOLERANCE", -1);
    }

    static void setTolerance(MicrobeJ mj, double value) throws Exception {
        MultiPanel maxima = (MultiPanel) field(field(mj, "experimentPanel"), "maximaPanel");
        Object slider = field(maxima.getPanel(0), "jTextSliderTolerance");
        slider.getClass().getMethod("setValue", double.class).invoke(slider, value);
    }

    @Test
    public void settingsRoundTrip() throws Exception {
        IJ.runPlugIn("MicrobeJ_silent", "");
        MicrobeJ mj = MJ.getMicrobeJInstance(false);
        assertTrue(mj.isShowing());
        assertEquals("cells", mj.getImagePlus().getTitle());

        Path dir = Files.createTempDirectory("mjsettings");
        String path = dir.resolve("settings.xml").toString();
        // Opening a settings file makes it the file the save button writes to.
        new Property().store(path);
        mj.loadFile(path);
        method(mj).setSelectedItem("Otsu");
        area(mj).setText("50-500");
        setTolerance(mj, 250);
        // A dark background with an offset of 20 typed in its field
        ((JComboBox<?>) field(field(field(mj, "experimentPanel"), "bacteriaPanel"), "cbBackgroundThreshold1")).setSelectedIndex(0);
        offset(mj).setText("20");
        // This fires the field's action listeners, as Enter would; the reload below expects the
        // offset of 20 back.
        offset(mj).postActionEvent();
        JButton save = (JButton) field(mj, "SaveParameters");
        // doClick does nothing on a disabled button, so the enabled state is checked first.
        assertTrue(save.isEnabled());
        save.doClick();

        Property stored = Property.load(path);
        Property bacteria = stored.getP("bacteria");
        assertEquals("Otsu", bacteria.getS("THRESHOLD_METHOD"));
        Property morphology = bacteria.getArrayP("morphology")[0];
        // The typed range "50-500" is stored as separate minimum and maximum areas.
        assertEquals(50, morphology.getD("MIN_AREA"), 0);
        assertEquals(500, morphology.getD("MAX_AREA"), 0);
        assertEquals(250, stored.getArrayP("maxima")[0].getD("TOLERANCE"), 0);

        // Empty parameters show "Default", so the Otsu seen next can only come from
        // MicrobeJ_reader.
        mj.setParameters(new Property());
        assertEquals("Default", method(mj).getSelectedItem());
        IJ.runPlugIn("MicrobeJ_reader", path);
        assertEquals("Otsu", method(mj).getSelectedItem());
        assertEquals("50-500", area(mj).getText());
        assertEquals(250, tolerance(mj), 0);
        assertEquals("20", offset(mj).getText());

        // A missing file is reported and leaves the settings as they are.
        IJ.runPlugIn("MicrobeJ_reader", dir.resolve("missing.xml").toString());
        assertEquals("Otsu", method(mj).getSelectedItem());

        // Closing stores the settings in MJ.INI_PATH; the next window starts with them.
        mj.dispatchEvent(new WindowEvent(mj, WindowEvent.WINDOW_CLOSING));
        mj.dispose();
        assertEquals("Otsu", Property.load(MJ.INI_PATH).getP("bacteria").getS("THRESHOLD_METHOD"));
        MicrobeJ next = MJ.getMicrobeJInstance(false);
        // A new instance shows the settings came from MJ.INI_PATH, not from the closed window.
        assertNotSame(mj, next);
        assertEquals("Otsu", method(next).getSelectedItem());
        assertEquals("50-500", area(next).getText());
        assertEquals("20", offset(next).getText());
        assertNotNull(next.getParameters().getP("bacteria"));
        new File(path).delete();
        // Files.delete fails on a non-empty directory, so the settings file is removed first.
        Files.delete(dir);
    }

    @Test
    public void particleJWindowHasParticlesOnly() throws Exception {
        IJ.runPlugIn("ParticleJ_", "");
        MicrobeJ pj = MJ.getParticleJInstance(false);
        try {
            assertTrue(pj.isShowing());
            assertEquals("ParticleJ", pj.getLabel());
            Property p = pj.getParameters();
            // ParticleJ parameters carry no bacteria entry, and the first maxima panel is active.
            assertNull(p.get("bacteria"));
            assertTrue(p.getArrayP("maxima")[0].getB("ACTIVE", false));
        } finally {
            pj.dispatchEvent(new WindowEvent(pj, WindowEvent.WINDOW_CLOSING));
            pj.dispose();
            // The file at ParticleJ's default parameter path is removed so a later ParticleJ
            // window does not start from what this one left.
            new File(MJ.getDefaultPathParameter("ParticleJ")).delete();
        }
    }
}
