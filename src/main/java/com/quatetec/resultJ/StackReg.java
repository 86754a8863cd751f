package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.process.FHT;
import ij.process.FloatProcessor;
import ij.process.ImageProcessor;

import java.awt.Point;
import java.io.File;

/**
 * Registers the slices of a stack to one another, on the current image or, in batch mode, on the
 * images of a folder.
 */
public class StackReg {

    public StackReg() {
    }

    /**
     * On the current image, its stack is registered in place. In batch mode every image of the
     * chosen folder is registered and saved beside it as {@code <name><suffix>.tif}.
     */
    public void run(boolean batch) {
        if (!batch) {
            ImagePlus imp = IJ.getImage();
            register(imp);
            // The image is marked as modified so closing it prompts for saving.
            imp.changes = true;
            imp.updateAndDraw();
            return;
        }
        String dir        = Prefs.get("MicrobeJ.stackReg.folder", "");
        String suffix     = Prefs.get("MicrobeJ.stackReg.suffix", "_reg");
        boolean recursive = Prefs.get("MicrobeJ.stackReg.recursive", false);

        GenericDialog dlg = new GenericDialog("StackReg Batch");
        dlg.addDirectoryField("Folder:", dir);
        dlg.addStringField("Suffix:", suffix);
        dlg.addCheckbox("Recursive", recursive);
        dlg.showDialog();
        if (dlg.wasCanceled()) return;
        dir       = dlg.getNextString();
        suffix    = dlg.getNextString();
        recursive = dlg.getNextBoolean();

        // The choices are stored only after the dialog is accepted, and are offered again next
        // time.
        Prefs.set("MicrobeJ.stackReg.folder", dir);
        Prefs.set("MicrobeJ.stackReg.suffix", suffix);
        Prefs.set("MicrobeJ.stackReg.recursive", recursive);

        int n = 0;
        for (File imgFile : ImPlus.getImageFiles(new File(dir), recursive)) {
            String name = RJ.removeExtension(imgFile.getName());
            // Stacks already ending in the suffix are earlier results: a rerun does not register
            // them again.
            if (!suffix.isEmpty() && name.endsWith(suffix)) continue;
            ImagePlus imp = ImPlus.loadImagePlus(imgFile.getPath());
            // Files that fail to load are skipped and not counted.
            if (imp == null) continue;
            register(imp);
            String regName = name + suffix;
            imp.setTitle(regName);
            RJ.l(">" + name + " -> " + regName);
            // The result is saved in the source image's folder.
            IJ.saveAsTiff(imp, IJ.addSeparator(imgFile.getParent()) + regName + ".tif");
            imp.close();
            n++;
        }
        RJ.l("StackReg: " + n + " stack(s) registered in " + dir);
    }

    /**
     * Aligns each slice, in place, to the slice before it once that one is aligned. With several
     * channels the first channel of each slice gives the shift and every channel is moved by it.
     * The pixels moved in from the border are 0.
     */
    public static void register(ImagePlus imp) {
        ImageStack stack = imp.getStack();
        int nc = imp.getNChannels();
        // Channels are taken as interleaved: with nc = 2, slice 2 is at stack positions 3 and 4.
        int n = stack.getSize() / nc;
        ImageProcessor previous = stack.getProcessor(1);
        // The first slice is the reference and is never moved.
        for (int i = 1; i < n; i++) {
            ImageProcessor current = stack.getProcessor(i * nc + 1);
            Point shift = getShift(previous, current);
            for (int c = 1; c <= nc; c++) {
                stack.getProcessor(i * nc + c).translate(shift.x, shift.y);
            }
            // current has already been translated, so the next slice is aligned to the registered
            // one. Shifts thus chain along the stack.
            previous = current;
            IJ.showProgress(i, n - 1);
        }
    }

    /**
     * The whole-pixel translation that moves ip onto ref: the peak of their cross-correlation,
     * computed with ImageJ's FHT on square power-of-2 copies, mean subtracted and padded with 0.
     */
    public static Point getShift(ImageProcessor ref, ImageProcessor ip) {
        int size = 2;
        while (size < Math.max(ref.getWidth(), ref.getHeight())) size *= 2;
        FHT correlation = getFHT(ref, size).conjugateMultiply(getFHT(ip, size));
        correlation.inverseTransform();
        correlation.swapQuadrants();
        float[] pixels = (float[]) correlation.getPixels();
        int max = 0;
        for (int i = 1; i < pixels.length; i++) {
            if (pixels[i] > pixels[max]) max = i;
        }
        // After swapQuadrants a zero shift lies at (size/2, size/2). Example: with size 512, a
        // peak at (260, 250) gives (4, -6).
        return new Point(max % size - size / 2, max / size - size / 2);
    }

    private static FHT getFHT(ImageProcessor ip, int size) {
        FloatProcessor fp = (FloatProcessor) ip.convertToFloat().duplicate();
        // Subtracting the mean keeps the 0 padding from biasing the correlation.
        fp.subtract(fp.getStatistics().mean);
        FloatProcessor padded = new FloatProcessor(size, size);
        padded.insert(fp, 0, 0);
        FHT fht = new FHT(padded);
        fht.transform();
        return fht;
    }
}
