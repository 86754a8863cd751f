/*
 * Runs image commands on small images the test makes and checks their sizes, titles, pixel values,
 * overlays and written files. Images are created in batch mode and registered as batch-mode
 * images; most commands go through ImageToolsTest.run, which hands over macro options and returns
 * the last batch-mode image. The Combine Channels and Snapshot windows are built or opened and
 * then driven through their own methods. closeAll clears the macro options, the batch-mode images
 * and any of those windows, so each test starts with none left by another.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatetec.microbeJ.ChannelProjection;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.panels.Snapshot;

import ij.IJ;
import ij.ImagePlus;
import ij.Macro;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.Line;
import ij.gui.Overlay;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.io.FileSaver;
import ij.macro.Interpreter;
import ij.plugin.frame.RoiManager;
import ij.process.ColorProcessor;

import java.awt.Color;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The image commands, run the way ImageJ runs them: IJ.runPlugIn with macro options or
 * the window's own action, in batch mode, on images the test makes.
 */
public class ImageCommandsTest {

    /**
     * Each test gets its own folder for the TIFF, PNG and SVG files it writes; JUnit deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void batchMode() {
        // Set before each test so the images made in it are kept out of windows.
        Interpreter.batchMode = true;
    }

    @After
    public void closeAll() {
        // Options are cleared even when a test failed before run could reset them.
        Macro.setOptions(null);
        for (int id : Interpreter.getBatchModeImageIDs())
            Interpreter.removeBatchModeImage(WindowManager.getImage(id));
        Interpreter.batchMode = false;
        // Projection and snapshot windows are frames, not images, so removing batch images does
        // not close them.
        for (Frame f : Frame.getFrames())
            if (f instanceof ChannelProjection || f instanceof Snapshot) f.dispose();
    }

    /** A hyperstack whose plane (c, z, t) holds 30*c + 5*z + t. */
    static ImagePlus hyperstack(int c, int z, int t) {
        // 8-bit images of 8 x 6 pixels titled cells.tif, a title that output names such as
        // cells_c.tif are built from. Plane (2, 1, 2) holds 60 + 5 + 1... that is 60 + 5 + 2 = 67;
        // the largest used here, (3, 3, 5), holds 110, so every value fits in 8 bits.
        ImagePlus imp = IJ.createImage("cells.tif", "8-bit black", 8, 6, c, z, t);
        for (int ci = 1; ci <= c; ci++)
            for (int zi = 1; zi <= z; zi++)
                for (int ti = 1; ti <= t; ti++)
                    imp.getStack().getProcessor(imp.getStackIndex(ci, zi, ti)).set(30 * ci + 5 * zi + ti);
        // Registered so it counts as an open image for commands that pick images by title, and so
        // closeAll removes it.
        Interpreter.addBatchModeImage(imp);
        return imp;
    }

    /**
     * Writes an 8-bit ramp of w x h pixels as a TIFF at path; the returned image is not registered
     * as a batch-mode image.
     */
    static ImagePlus save(String path, int w, int h) {
        ImagePlus imp = IJ.createImage("x", "8-bit ramp", w, h, 1);
        new FileSaver(imp).saveAsTiff(path);
        return imp;
    }

    /** The open window of the given type, or null. */
    static ChannelProjection projectionWindow() {
        // Only visible ChannelProjection frames count; one that is still listed but hidden is
        // skipped.
        for (Frame f : Frame.getFrames())
            if (f instanceof ChannelProjection && f.isVisible()) return (ChannelProjection) f;
        return null;
    }

    /** The value at (1, 1) of plane (c, z, t). */
    static int at(ImagePlus imp, int c, int z, int t) {
        // Reads through the stack index of (c, z, t), so the same helper serves hyperstacks of any
        // shape.
        return imp.getStack().getProcessor(imp.getStackIndex(c, z, t)).get(1, 1);
    }

    @Test
    public void folderMergerSavesOneImageFoldersAndEachSize() throws Exception {
        File root = tmp.newFolder("root");
        // Folder a holds one image; folder b holds two of 20 x 10 and one of 30 x 12.
        File a = new File(root, "a"), b = new File(root, "b");
        a.mkdir();
        b.mkdir();
        save(new File(a, "x1.tif").getPath(), 20, 10);
        save(new File(b, "y1.tif").getPath(), 20, 10);
        save(new File(b, "y2.tif").getPath(), 20, 10);
        save(new File(b, "y3.tif").getPath(), 30, 12);
        // The options stand for the dialog answers: the root folder, an empty filter and recursive
        // checked.
        ImageToolsTest.run(null, "FolderMerger_", "folder=[" + root.getPath() + "] filter=[] recursive");
        // The single image of folder a comes out as a.tif in the root folder.
        ImagePlus one = IJ.openImage(new File(root, "a.tif").getPath());
        assertNotNull(one);
        assertEquals(20, one.getWidth());
        int slices = 0, wide = 0;
        // Folder b's images come out in two files, b_1.tif and b_2.tif; together they hold three
        // slices and only one of the two is 30 pixels wide, so images of different sizes are kept
        // in separate files.
        for (String name : new String[] {"b_1.tif", "b_2.tif"}) {
            ImagePlus imp = IJ.openImage(new File(root, name).getPath());
            assertNotNull(name, imp);
            slices += imp.getStackSize();
            if (imp.getWidth() == 30) wide++;
        }
        assertEquals(3, slices);
        assertEquals(1, wide);
    }

    @Test
    public void snapshotOfPlainLineIsOnePixelWide() {
        ImagePlus imp = hyperstack(1, 1, 1);
        // A horizontal line from x 1 to x 7 on row 3, seven pixels long.
        imp.setRoi(new Line(1, 3, 7, 3));
        WindowManager.setTempCurrentImage(imp);
        Snapshot window = new Snapshot();
        window.snap();
        ImagePlus out = Interpreter.getLastBatchModeImage();
        assertEquals("cells_snapshot.tif", out.getTitle());
        // The snapshot of the line is one column wide and seven rows high, one row for each pixel
        // of the line.
        assertEquals(1, out.getWidth());
        assertEquals(7, out.getHeight());
    }

    @Test
    public void channelProjectionWithoutAppendKeepsFrames() {
        ImagePlus imp = hyperstack(2, 1, 2);
        // The window starts from these stored choices; with method 8 and append off the result
        // checked below is the sum of the channels.
        Prefs.set("MicrobeJ.CombineChannels.method", 8);
        Prefs.set("MicrobeJ.CombineChannels.append", false);
        WindowManager.setTempCurrentImage(imp);
        // Run with an empty argument; the plug-in opens the window that combine is then called on.
        IJ.runPlugIn("CProjection_", "");
        projectionWindow().combine();
        ImagePlus out = Interpreter.getLastBatchModeImage();
        // The two channels collapse into one while both frames are kept.
        assertEquals(1, out.getNChannels());
        assertEquals(2, out.getNFrames());
        // the sum of both channels in each frame: 36 + 66, then 37 + 67
        assertEquals(102f, out.getStack().getProcessor(1).getf(1, 1), 1e-3);
        assertEquals(104f, out.getStack().getProcessor(2).getf(1, 1), 1e-3);
    }

    @Test
    public void combineStackOpensCombineChannelsWindow() {
        ImagePlus imp = hyperstack(3, 1, 1);
        Prefs.set("MicrobeJ.CombineChannels.method", 8);
        Prefs.set("MicrobeJ.CombineChannels.append", false);
        WindowManager.setTempCurrentImage(imp);
        // CombineStack_ opens the same ChannelProjection window, titled Combine Channels.
        IJ.runPlugIn("CombineStack_", "");
        ChannelProjection window = projectionWindow();
        assertNotNull(window);
        assertEquals("Combine Channels", window.getTitle());
        window.combine();
        ImagePlus out = Interpreter.getLastBatchModeImage();
        // The output title is the source title cells.tif with _c added before the extension.
        assertEquals("cells_c.tif", out.getTitle());
        // Channels 1 to 3 at z 1, t 1 hold 30c + 6: 36, 66 and 96.
        assertEquals(36f + 66f + 96f, out.getProcessor().getf(1, 1), 1e-3);
    }

    @Test
    public void straightenUsesRoiManagerOnlyWhenChecked() {
        RoiManager rm = new RoiManager();
        try {
            rm.reset();
            // Two lines of four pixels, x 1 to 4, one on each slice, are put in the manager.
            for (int slice = 1; slice <= 2; slice++) {
                Line line = new Line(1, 3, 4, 3);
                line.setPosition(slice);
                rm.addRoi(line);
            }
            ImagePlus imp = hyperstack(1, 2, 1);
            // The image's own line runs from x 0 to x 7, eight pixels.
            imp.setRoi(new Line(0, 2, 7, 2));
            ImagePlus out = ImageToolsTest.run(imp, "Straighten_", "line=1");
            // Without roimanager the image's selection is straightened: eight pixels wide.
            assertEquals(8, out.getWidth());
            // The same selection is set again before the second run, so both runs start alike.
            imp.setRoi(new Line(0, 2, 7, 2));
            out = ImageToolsTest.run(imp, "Straighten_", "line=1 roimanager");
            // With roimanager checked the manager's four-pixel lines are used instead of the
            // selection.
            assertEquals(4, out.getWidth());
        } finally {
            // The RoiManager is one window shared by all tests, so it is emptied and closed even
            // when an assertion fails.
            rm.reset();
            rm.close();
        }
    }

    /** Straighten on an image with no selection and RoiManager unchecked says a line is required. */
    @Test
    public void straightenWithoutSelectionAsksForLine() {
        ImagePlus imp = hyperstack(1, 2, 1);
        // System.out is swapped for a buffer and restored in finally, even if the run throws.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            // the error goes to the log, which prints to System.out when no log window is open
            IJ.redirectErrorMessages();
            // With no selection the plug-in shows no new image, so the last batch-mode image is
            // still imp.
            assertSame(imp, ImageToolsTest.run(imp, "Straighten_", "line=1"));
        } finally {
            System.setOut(out);
        }
        // The buffer's text is the failure message, so a failing run shows what was printed.
        assertTrue(log.toString(), log.toString().contains("Line selection required"));
    }

    /** Montage Stack with more open stacks than columns x rows adds rows so every stack is placed. */
    @Test
    public void montageStackAddsRowsForEveryStack() {
        // Stored label settings give the dialog fixed starting values.
        Prefs.set("MicrobeJ.montageStack.label", "");
        Prefs.set("MicrobeJ.montageStack.labelWidth", "auto");
        ImagePlus imp = null;
        // Three stacks of two 4 x 4 slices are opened; imp ends as the last one.
        for (int i = 0; i < 3; i++)
            imp = ImageToolsTest.stack(2, 4, 4);
        ImagePlus out = ImageToolsTest.run(imp, "MontageStack_", "columns=2 rows=1 slices=1-2");
        // Two columns and one row hold only two stacks; the third gets a second row, so the
        // montage is 2 x 4 = 8 wide and 2 x 4 = 8 high, with one slice for each of slices 1-2.
        assertEquals(8, out.getWidth());
        assertEquals(8, out.getHeight());
        assertEquals(2, out.getStackSize());
        // the third stack fills the first cell of the added row, the cell beside it stays empty
        assertEquals(20, out.getStack().getProcessor(2).get(1, 5));
        assertEquals(0, out.getStack().getProcessor(2).get(5, 5));
    }

    /** Tile Generator on a mask with no object keeps no tile and opens no Source or Target stack. */
    @Test
    public void tileGeneratorOnEmptyMaskOpensNothing() {
        hyperstack(1, 1, 1);
        // Two 8 x 6 images: the first keeps the title cells.tif, the second is renamed masks.tif,
        // and the options pick them by these titles.
        hyperstack(1, 1, 1).setTitle("masks.tif");
        ImageToolsTest.run(null, "Tile_Generator", "width=4 height=4 source=cells.tif target=masks.tif");
        // getImage by title returns null when no image of that title is open.
        assertNull(WindowManager.getImage("Source"));
        assertNull(WindowManager.getImage("Target"));
    }

    @Test
    public void batchConverterDropsAnEarlierCrop() throws Exception {
        File dir = tmp.newFolder("convert");
        save(new File(dir, "a.tif").getPath(), 40, 20);
        // Options for the converter dialog; only the roi value differs between the two runs.
        String options = "select=[" + dir.getPath() + File.separator + "] scale=1 method=none format=PNG output=raw roi=";
        // roi=2,2,10,5 crops the 40 x 20 image, giving a PNG 10 pixels wide.
        ImageToolsTest.run(null, "BatchConverter_", options + "2,2,10,5");
        assertEquals(10, IJ.openImage(new File(dir, "a.png").getPath()).getWidth());
        // The first PNG is deleted so the file checked next can only come from the second run.
        new File(dir, "a.png").delete();
        // roi=0,0,0,0 after the crop gives the whole 40 x 20 image, so the first run's crop is not
        // kept.
        ImageToolsTest.run(null, "BatchConverter_", options + "0,0,0,0");
        ImagePlus whole = IJ.openImage(new File(dir, "a.png").getPath());
        assertEquals(40, whole.getWidth());
        assertEquals(20, whole.getHeight());
    }

    @Test
    public void duplicateMovesOverlayToKeptPlanes() {
        // ROIs at (c, z, t) = (2,3,4), (3,2,5), (2,3,4) come to (1,2,1), (2,1,2), (1,2,1) when
        // channels 2-3, slices 2-3 and frames 4-5 are kept, with or without a selection; the ROI
        // of channel 1 is dropped
        int[][] at = {{2, 3, 4}, {3, 2, 5}, {1, 2, 4}, {2, 3, 4}};
        int[][] kept = {{1, 2, 1}, {2, 1, 2}, {1, 2, 1}};
        // Both runs, without and then with a selection, must give the same plane positions.
        for (boolean selection : new boolean[]{false, true}) {
            ImagePlus imp = hyperstack(3, 3, 5);
            Overlay overlay = new Overlay();
            for (int[] czt : at) {
                Roi r = new Roi(2, 2, 2, 2);
                r.setPosition(czt[0], czt[1], czt[2]);
                overlay.add(r);
            }
            imp.setOverlay(overlay);
            // The selection starts at x 1, so the kept ROIs shift one pixel left, from x 2 to x 1;
            // without it they stay at x 2.
            if (selection) imp.setRoi(new Roi(1, 1, 6, 4));
            ImagePlus out = ImageToolsTest.run(imp, "Duplicate_", "title=d duplicate channels=2-3 frames=4-5 slice=2-3");
            // Three of the four ROIs remain, in their original order, since the one on channel 1
            // is outside channels 2-3.
            assertEquals(kept.length, out.getOverlay().size());
            for (int i = 0; i < kept.length; i++) {
                Roi moved = out.getOverlay().get(i);
                assertEquals(kept[i][0], moved.getCPosition());
                assertEquals(kept[i][1], moved.getZPosition());
                assertEquals(kept[i][2], moved.getTPosition());
                assertEquals(selection ? 1 : 2, moved.getBounds().x);
            }
        }
        // a z-stack: slices 3 and 5 of the range 2-5 become 2 and 4
        ImagePlus imp = hyperstack(1, 6, 1);
        Roi z3 = new Roi(2, 2, 2, 2), z5 = new Roi(3, 3, 2, 2);
        z3.setPosition(3);
        z5.setPosition(5);
        Overlay ol = new Overlay(z3);
        ol.add(z5);
        imp.setOverlay(ol);
        // A selection covering the whole 8 x 6 image, so no ROI is shifted.
        imp.setRoi(new Roi(0, 0, 8, 6));
        ImagePlus out = ImageToolsTest.run(imp, "Duplicate_", "title=d duplicate slice=2-5");
        // Positions count from the first kept slice: slice 3 of the range 2-5 becomes 3 - 2 + 1 =
        // 2, and slice 5 becomes 4.
        assertEquals(2, out.getOverlay().get(0).getPosition());
        assertEquals(4, out.getOverlay().get(1).getPosition());
    }

    @Test
    public void flattenRoiLeavesRgbSourceOpen() {
        ColorProcessor cp = new ColorProcessor(6, 4);
        // Every pixel is pure red, 0xff0000.
        cp.set(0xff0000);
        final ImagePlus imp = new ImagePlus("rgb.tif", cp);
        Interpreter.addBatchModeImage(imp);
        // resolution=2 doubles the 6-pixel width to 12.
        ImagePlus out = ImageToolsTest.run(imp, "FlattenRoi_", "resolution=2 thickness=1 background=Image colors=Original");
        assertEquals(12, out.getWidth());
        // the source is still open
        assertTrue(Arrays.stream(Interpreter.getBatchModeImageIDs()).anyMatch(id -> id == imp.getID()));
    }

    @Test
    public void flattenRoiKeepsSlicesAndFrames() {
        ImagePlus imp = hyperstack(1, 2, 3);
        ImagePlus out = ImageToolsTest.run(imp, "FlattenRoi_", "resolution=1 thickness=1 background=Image colors=Original");
        assertEquals(2, out.getNSlices());
        assertEquals(3, out.getNFrames());
        // Each plane keeps its value 30 + 5z + t, for example 43 at z 2, t 3; & 0xff takes only
        // the low byte of the value read.
        for (int z = 1; z <= 2; z++)
            for (int t = 1; t <= 3; t++)
                assertEquals(30 + 5 * z + t, at(out, 1, z, t) & 0xff);
    }

    @Test
    public void svgKeepsStrokeColours() throws Exception {
        ImagePlus imp = hyperstack(1, 1, 1);
        Roi rect = new Roi(1, 1, 3, 2);
        rect.setStrokeColor(Color.RED);
        // A triangle through (4, 1), (7, 1) and (5, 4), next to the red rectangle.
        PolygonRoi triangle = new PolygonRoi(new int[] {4, 7, 5}, new int[] {1, 1, 4}, 3, Roi.POLYGON);
        triangle.setStrokeColor(Color.GREEN);
        Overlay ol = new Overlay(rect);
        ol.add(triangle);
        imp.setOverlay(ol);
        File svg = new File(tmp.getRoot(), "out.svg");
        ImPlus.saveOverlayToSvg(imp, svg.getPath());
        // Read as UTF-8 and searched for both stroke colours in rgb() form: red is 255,0,0 and
        // green is 0,255,0.
        String text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
        assertTrue(text, text.contains("stroke: rgb(255,0,0)"));
        assertTrue(text, text.contains("stroke: rgb(0,255,0)"));
    }
}
