/*
 * Duplicates the current image. It copies either the displayed plane, cropped to the ROI bounds,
 * or a chosen range of channels, slices and frames through Duplicator. The dialog appears only for
 * images with more than two dimensions. Overlay ROIs that overlap the selection are then copied
 * onto the new image, shifted by the selection origin and renumbered to the planes that were kept.
 */
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Range;

import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.plugin.Duplicator;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.awt.Rectangle;

public class Duplicate_ implements PlugInFilter {
    ImagePlus imp;
    String title;
    boolean stack, dStack;
    String channel, frame, slice;

    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        channel = "";
        frame = "";
        slice = "";
        dStack = false;
        return DOES_8G+DOES_16+DOES_32+DOES_RGB;
    }

    public void run(ImageProcessor ip) {
        Roi roi = imp.getRoi();
        title = imp.getTitle() + "_1";
        int[] stats = imp.getDimensions(); //w, h, nca, nslices, nfrs
        int dimension = imp.getNDimensions();
        // Ranges start as the full extent of each axis; an axis left as "1-1" gets no field in the
        // dialog.
        channel = "1-"+stats[2];
        slice = "1-"+stats[3];
        frame = "1-"+stats[4];
        stack = dimension>2;
        if (stack) {
            dStack = true; // if more than one dimension then display duplicate dialog
            if (!getUserParameters()) return; // exit if error or cancel
        }
        ImagePlus newImp;
        // first and last channel, slice and frame kept: the shown plane alone unless a stack is duplicated
        int[] start = {imp.getC(), imp.getZ(), imp.getT()};
        int[] end = start.clone();
        if (dStack) {
            // Range.toRange is used here as giving the first and last value of each range, as
            // text.
            String[] c = Range.toRange(channel);
            String[] s = Range.toRange(slice);
            String[] f = Range.toRange(frame);
            start = new int[] {Integer.parseInt(c[0]), Integer.parseInt(s[0]), Integer.parseInt(f[0])};
            end = new int[] {Integer.parseInt(c[1]), Integer.parseInt(s[1]), Integer.parseInt(f[1])};
            newImp = new Duplicator().run(imp, Integer.parseInt(c[0]), Integer.parseInt(c[1]), Integer.parseInt(s[0]), Integer.parseInt(s[1]), Integer.parseInt(f[0]), Integer.parseInt(f[1]));
            newImp.setTitle(title);
        } else {
            ImageProcessor iProc = imp.getProcessor().duplicate();
            iProc.setRoi(roi);
            iProc = iProc.crop();
            newImp = new ImagePlus(title, iProc);
        }
        int[] newstats = newImp.getDimensions(); //w, h, nca, nslices, nfrs
        int newdimension = newImp.getNDimensions();
        Overlay ol = new Overlay();
        Overlay source = imp.getOverlay();
        // Without an overlay, the loop below adds nothing and the new image gets an empty overlay.
        Roi[] rois = source != null ? source.toArray() : new Roi[0];
        // Without a ROI, the overlay keeps its place on the image.
        Rectangle rect = roi != null ? roi.getBounds() : new Rectangle(imp.getWidth(), imp.getHeight());
        for (Roi r : rois) {
            if (r == null) continue;
            if (roi == null || DoublePolygon.overlaps(rect, r.getBounds())) {
                int[] at = {r.getCPosition(), r.getZPosition(), r.getTPosition()};
                // A ROI on a plane that is not kept is dropped; 0 (all) is kept.
                boolean kept = true;
                for (int d = 0; d < 3; d++) kept &= at[d] == 0 || (at[d] >= start[d] && at[d] <= end[d]);
                if (!kept) continue;
                // Positions are counted from the first plane kept; 0 (all) stays 0.
                int c = Math.max(at[0] - start[0] + 1, 0);
                // For example, keeping slices 3-6 turns a ROI on slice 5 into slice 3, and a ROI
                // on slice 0 gives max(-2, 0) = 0.
                int z = Math.max(at[1] - start[1] + 1, 0);
                int t = Math.max(at[2] - start[2] + 1, 0);
                // Shifts the ROI by minus the selection origin; without a ROI the origin is 0,0
                // and nothing moves.
                Roi roiTmp = ListOfRoi.getRoi(r, -rect.x, -rect.y, 1);
                // An axis that has at most one plane in the copy gets position 0.
                if (newstats[2]<=1) c = 0;
                if (newstats[3]<=1) z = 0;
                if (newstats[4]<=1) t = 0;
                // With exactly three dimensions, a multi-channel copy shows the ROI on every
                // plane, while otherwise the single non-zero z or t is used as the plain stack
                // position.
                if (newdimension == 3) {
                    if (newstats[2]>1) {
                        roiTmp.setPosition(0);
                    } else {
                        roiTmp.setPosition(Math.max(z, t));
                    }
                } else {
                    // if more than one dimension
                    roiTmp.setPosition(c, z, t);
                }
                ol.addElement(roiTmp);
            }
        }
        newImp.setOverlay(ol);
        newImp.show();
    }

    /**
     * Fields for channels, frames and slices are added and read back under the same "1-1" tests
     * and in the same order, so each getNext call matches its field. A false return means the user
     * cancelled.
     */
    private boolean getUserParameters() {
        GenericDialog gd;
        gd = new GenericDialog("Duplicate");
        gd.addStringField("Title: ", title);
        gd.addCheckbox("duplicate stack", dStack);
        if (!channel.equals("1-1"))gd.addStringField("Channels (c): ", channel);
        if (!frame.equals("1-1"))gd.addStringField("Frames (t): ", frame);
        if (!slice.equals("1-1"))gd.addStringField("Slice (z): ", slice);
        gd.showDialog();
        if (gd.wasCanceled()) return false;
        title = gd.getNextString();
        dStack = gd.getNextBoolean();
        if (!channel.equals("1-1")) channel = gd.getNextString();
        if (!frame.equals("1-1")) frame = gd.getNextString();
        if (!slice.equals("1-1")) slice = gd.getNextString();
        return true;
    }
}
