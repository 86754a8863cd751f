/*
 * Evens out the background of the active image by subtracting a Gaussian blurred copy of each
 * plane from that plane. run reads sigma and the channel choice from preferences, lets the user
 * edit them and saves them back. It then calls backgroundCorrect for the current channel or for
 * each channel in turn. backgroundCorrect changes the image's stack in place and redraws the image
 * once at the end.
 */
import com.quatetec.resultJ.ImProcessor;

import ij.IJ;
import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.Blitter;
import ij.process.ImageProcessor;

/** Subtracts a Gaussian blurred copy (sigma chosen in the dialog) from the active image, which makes the
 * background more even.
 */
public class BackgroundCorrection_ implements PlugInFilter {

    ImagePlus imp;

    private static final String[] channels = new String[]{"current", "all"};

    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return DOES_8G+DOES_16+DOES_32;
    }

    public void run(ImageProcessor ip) {
        int nChannels = imp.getNChannels();
        int nSlices = imp.getNSlices();
	int nFrames = imp.getNFrames();

         int cc = imp.getC();

        // Preferences hold this as a double, so it is cast back to int; 0 means the current
        // channel and 1 means all channels.
        int channel = (int) Prefs.get("MicrobeJ.BackgroundCorrection.channel", 0);
        double sigma = Prefs.get("MicrobeJ.BackgroundCorrection.sigma", 2);

        GenericDialog dlg = new GenericDialog("BackgroundCorrection");
        dlg.addNumericField("Sigma", sigma);
        // The channel choice is only added for multichannel images, so the read below uses the
        // same condition to keep the getNext calls in step with the dialog fields.
        if (nChannels > 1){
            dlg.addChoice("Channels: ", channels, channels[channel]);
        }
        dlg.showDialog();

        if (!dlg.wasCanceled()) {

            sigma = dlg.getNextNumber();
            if (nChannels > 1){
                channel = dlg.getNextChoiceIndex();
            }

            Prefs.set("MicrobeJ.BackgroundCorrection.sigma", sigma);
            Prefs.set("MicrobeJ.BackgroundCorrection.channel", channel);

            if(channel==0) {
                backgroundCorrect(imp, cc, sigma);
            } else {
                for (int c = 1; c <= nChannels; c++)
                    backgroundCorrect(imp, c, sigma);
            }
        }
    }

    public static void backgroundCorrect(ImagePlus img, int channel, double sigma) {
        ImageStack stack = img.getStack();

        int slices = img.getNSlices();
	int frames = img.getNFrames();

        int mode = 0;

        // mode is fixed at 0, so the default branch runs and every slice of every frame is
        // visited.
        int nStacks;
        switch(mode) {
            case 1:
                nStacks = slices;
                break;
            case 2:
                nStacks = frames;
                break;
            default:
                nStacks = frames * slices;
        }

        IJ.showProgress(0);

        int slice = 1;
	int frame = 1;
        // With 3 slices and 2 frames, the six passes visit (slice, frame) 1,1 then 2,1, 3,1, 1,2,
        // 2,2 and 3,2.
        for (int n=1; n<=nStacks; n++) {
            ImageProcessor ip = stack.getProcessor(img.getStackIndex(channel, slice, frame));
            ImageProcessor ip2 = ip.duplicate();

            ImProcessor.blurGaussian(ip2, sigma);
            // The blurred copy is subtracted from the original plane; on 8- and 16-bit images
            // results below zero are clamped to zero.
            ip.copyBits(ip2,0,0,Blitter.SUBTRACT);

            switch(mode) {
                case 1:
                    slice++;
                    break;
                case 2:
                    frame++;
                    break;
                default:
                    slice++;
                    if(slice>slices) {
                        slice=1;
                        frame++;
                    }
            }

            IJ.showProgress((double) n / nStacks);
        }
        img.setStack(stack);
        img.updateAndDraw();
    }
}
