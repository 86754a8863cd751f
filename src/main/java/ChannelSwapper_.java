/*
 * Reorders the channels of a stack from a dialog in which each channel is given its new 1-based
 * position; the choices are remembered in Prefs. The swap is done separately at every slice and
 * frame.
 */
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class ChannelSwapper_ implements PlugInFilter {

    ImagePlus imp;

    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return (DOES_8G + DOES_16 + DOES_32 + STACK_REQUIRED);
    }

    public void run(ImageProcessor ip) {
        int width = imp.getWidth();
        int height = imp.getHeight();
        String title = imp.getTitle();
        ImageStack imgStack = imp.getImageStack();
        int nc = imp.getNChannels();
        int nz = imp.getNSlices();
        int nt = imp.getNFrames();
        GenericDialog gd = new GenericDialog("Channel Swapper");
        for (int i=0; i<nc; i++) gd.addNumericField("ch" + (i+1)+": ", (int) Prefs.get("MicrobeJ.channelSwapper.ch"+(i+1), i+1),0);
        gd.showDialog();
        if (gd.wasCanceled()) return;
        // Each entry must lie between 1 and nc, or the index below fails; for example, with 3
        // channels, the entries 2,3,1 move ch1 to 2, ch2 to 3 and ch3 to 1.
        int[] intOrder = new int[nc];
        for (int i=0; i<nc; i++) {
            intOrder[i] = (int) gd.getNextNumber();
            Prefs.set("MicrobeJ.channelSwapper.ch"+(i+1), intOrder[i]);
        }
        for (int z = 1; z<= nz; z++) {
            for (int t= 1; t<= nt; t++) {
                ImageProcessor[] procs = new ImageProcessor[nc];
                String[] labels = new String[nc];
                // All planes of one slice and frame are collected before any is written back, so
                // no plane is overwritten before it has been read.
                for (int c=0; c<nc; c++) {
                    int idx = imp.getStackIndex(c + 1, z, t);
                    procs[intOrder[c]-1] = imgStack.getProcessor(idx);
                    labels[intOrder[c]-1] = imgStack.getSliceLabel(idx);
                }
                for (int c=0; c< nc; c++) {
                    int idx = imp.getStackIndex(c + 1, z, t);
                    imgStack.setProcessor(procs[c], idx);
                    imgStack.setSliceLabel(labels[c], idx);
                }
            }
        }
        imp.setStack(imgStack);
        imp.updateAndDraw();
    }
}
