/*
 * Evens out intensity across the planes of a stack by matching one statistic of each plane to that
 * of the first plane visited. run seeds a dialog from stored preferences, saves the choices back,
 * and calls equalize once for the current channel or once per channel. equalize measures each
 * plane inside the image's ROI and keeps the first value as the reference. It then shifts or
 * scales every later plane toward that reference in place, and redraws the image at the end.
 */
import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.gui.Roi;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;
import ij.process.ImageStatistics;

public class Equalize_ implements PlugInFilter {

    
    ImagePlus imp;
    private static final String [] positions = new String [] {"both", "slices", "frames"};
    private static final String [] channels = new String[] {"current", "all"};
    private static final String [] methods = new String[] {"Addition", "Multiplication"};
    private static final String [] modes = new String[] {"Mean", "Min", "Max", "Median"};
    
    @Override
    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        // STACK_REQUIRED makes ImageJ refuse single-plane images, which here would only give a
        // reference and no change.
        return DOES_8G+DOES_16+DOES_32+STACK_REQUIRED;
    }

    @Override
    public void run(ImageProcessor ip) {
        int nChannels = imp.getNChannels();
        int nSlices = imp.getNSlices();
        int nFrames = imp.getNFrames();
        // getC is one-based, like the channel numbers that equalize passes to getStackIndex.
        int c = imp.getC();
        
        // the "method" key holds the Mode choice, the "statmode" key the Method choice
        int method = (int) Prefs.get("MicrobeJ.equalize.method", 0);
        int statMode = (int) Prefs.get("MicrobeJ.equalize.statmode", 0);
        int position = (int) Prefs.get("MicrobeJ.equalize.position", 0);
        int channel = (int) Prefs.get("MicrobeJ.equalize.channel", 0);
                
        GenericDialog gd = new GenericDialog("Equalize");
        // The stored indexes pick the default entries directly, so they must stay within each
        // array's length.
        gd.addChoice("Mode: ", modes, modes[method]);
        gd.addChoice("Method: ", methods, methods[statMode]);
        // The Positions choice is shown only when both slices and frames exceed one. Otherwise all
        // planes are walked and the stored position is kept for later runs.
        if (nSlices>1 && nFrames>1)
            gd.addChoice("Positions: ", positions, positions[position]);
        if (nChannels>1)
            gd.addChoice("Channels: ", channels, channels[channel]);
        gd.showDialog();
        if (gd.wasCanceled())
            return;
        // The reads must follow the order in which the choices were added, with the same
        // conditions, or indexes would be taken from the wrong choice.
        method = gd.getNextChoiceIndex();
        statMode = gd.getNextChoiceIndex();
        if (nSlices>1 && nFrames>1)
            position = gd.getNextChoiceIndex();
        if (nChannels>1)
            channel = gd.getNextChoiceIndex();
        Prefs.set("MicrobeJ.equalize.method", method);
        Prefs.set("MicrobeJ.equalize.statmode", statMode);
        Prefs.set("MicrobeJ.equalize.position", position);
        Prefs.set("MicrobeJ.equalize.channel", channel);
        if (!(nSlices>1 && nFrames>1))
            position = 0;
        // Index 0 ("current") equalizes only channel c. Index 1 walks channels 1 to nChannels, and
        // each channel is matched to its own first plane.
        if (channel==0) {
            // run's method (the Mode index) fills equalize's statMode parameter, and its statMode
            // (the Method index) fills method, so each index reaches the switch that reads it.
            equalize(imp, c, method, statMode, position);
        } else {
            for (int i=1; i<=nChannels; i++)
                equalize(imp, i, method, statMode, position);
        }
    }
    
    /**
     * statMode picks the statistic (0 mean, 1 min, 2 max, 3 median) and method picks the
     * correction (1 multiply, otherwise add), while position picks which planes are walked.
     */
    public static void equalize(ImagePlus imp, int channel, int statMode, int method, int position) {
        ImageStack stack = imp.getStack();
        int nSlices = imp.getNSlices();
        int nFrames = imp.getNFrames();
        double d = 0;
        int total;
        int z = 0;
        // Position 1 walks the slices of frame 1 only, position 2 walks the frames of slice 1
        // only, and 0 walks every slice of every frame.
        switch(position) {
            case 1:
                total = nSlices;
                break;
            case 2:
                total = nFrames;
                break;
            default:
                total = nFrames * nSlices;
                break;
        }
        double ref = 0;
        Roi roi = imp.getRoi();
        IJ.showProgress(0);
        int slice = 1;
        int frame = 1;
        double p;
        ImageProcessor ip;
        ImageStatistics stats;
        for (int i=1; i<=total; i++) {
            z = imp.getStackIndex(channel, slice, frame);
            ip = stack.getProcessor(z);
            ip.setRoi(roi);
            stats = ip.getStatistics();
            // The ROI is cleared after measuring so that add or multiply changes the whole plane,
            // not just the ROI bounds.
            ip.setRoi((Roi)null);
            switch(statMode) {
                case 1:
                    p = stats.min;
                    break;
                case 2:
                    p = stats.max;
                    break;
                case 3:
                    p = stats.median;
                    break;
                default:
                    p = stats.mean;
            }
            // The first plane visited sets the reference and is left unchanged.
            if (i==1) {
                ref = p;
            } else {
                // For example, with a reference mean of 100 and a plane mean of 80, Addition adds
                // 20 and Multiplication scales by 1.25.
                switch (method) {
                    case 1:
                        d = ref / p;
                        ip.multiply(d);
                        break;
                    default:
                        d = ref - p;
                        ip.add(d);
                        break;
                }
                stack.setProcessor(ip, z);
            }
            switch(position) {
                case 1:
                    slice++;
                    break;
                case 2:
                    frame++;
                    break;
                // With nSlices 3 the order is (1,1), (2,1), (3,1), (1,2), and so on as (slice,
                // frame).
                default:
                    slice++;
                    if (slice>nSlices) {
                        slice = 1;
                        frame++;
                    }
                    break;
            }
            IJ.showProgress((double)i/total);
        }
        imp.setStack(stack);
        imp.updateAndDraw();
    }
}
