/*
 * Builds a FRAP-style hyperstack from a copy of a multichannel stack. Channels are entered
 * one-based as pre-bleach and post-bleach. The post-bleach channel is dropped as its own channel,
 * and its frames follow the pre-bleach channel's first frame instead. Every kept channel gets one
 * extra leading frame, and the result keeps the source calibration and display ranges.
 */
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Range;

import ij.ImagePlus;
import ij.ImageStack;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

import java.util.Arrays;

public class Frap_converter implements PlugInFilter {

    
    ImagePlus imp;
    
    
    @Override
    public int setup(String arg, ImagePlus imp) {
        this.imp = imp;
        return DOES_8G+DOES_16+DOES_32+STACK_REQUIRED;
    }

    @Override
    public void run(ImageProcessor ip) {

        String title = imp.getShortTitle();
        Range[] rdisplay = ImPlus.getChannelDisplayRange(imp);
        // The work runs on a duplicate, so the source image is only read.
        ImagePlus imPlus = imp.duplicate();
        int sizeX = imPlus.getWidth();
        int sizeY = imPlus.getHeight();
        int nChannels = imPlus.getNChannels();
        ImPlus imageStatic = new ImPlus(imPlus);
        GenericDialog gd = new GenericDialog("Frap Converter");
        gd.addNumericField("pre-bleach:", (int) Prefs.get("MicrobeJ.frapConverter.prebleach", 1), 0);
        gd.addNumericField("post-bleach:", (int) Prefs.get("MicrobeJ.frapConverter.postbleach", 2), 0);
        gd.showDialog();
        if (gd.wasCanceled())
            return;
        int preBleaching = (int) gd.getNextNumber();
        int postBleaching = (int) gd.getNextNumber();
        Prefs.set("MicrobeJ.frapConverter.prebleach", preBleaching);
        Prefs.set("MicrobeJ.frapConverter.postbleach", postBleaching);
        // The dialog values are one-based, while the channel arrays are zero-based.
        int t_pre = preBleaching-1;
        int t_post = postBleaching-1;
        ImageProcessor[][] slices = new ImageProcessor[nChannels][];
        String[] labels = new String[nChannels];
        for (int c=0; c<nChannels;c++) {
            // slices[c] holds channel c's planes, indexed by frame t.
            slices[c] = imageStatic.getProcessors(c);
            labels[c] = imageStatic.getSliceLabel(c);
        }
        ImagePlus[] img = new ImagePlus[nChannels];
        Range[] range = new Range[nChannels];
        int nc = 0;
        for (int c=0; c<nChannels;c++) {
            // Skipping the post-bleach channel leaves nChannels-1 outputs when t_post is a valid
            // index.
            if (c != t_post) {
                ImageStack s = new ImageStack(sizeX, sizeY);
                s.addSlice(slices[c][0].duplicate());
                // With 2 channels, pre 1 and post 2, the single output channel is frame 0 of
                // channel 1 followed by all the frames of channel 2.
                int cc= (c==t_pre) ? t_post : c;
                for (int t=0;t<slices[c].length;t++) {
                    s.addSlice(slices[cc][t].duplicate());
                }
                img[nc] = new ImagePlus(labels[c], s);
                range[nc] = rdisplay[c];
                nc++;
            }
        }
        // Trims both arrays to the nc channels actually built, so no null entries remain.
        img = Arrays.copyOf(img, nc);
        range = Arrays.copyOf(range, nc);
        title += "_f";
        ImagePlus it = ImPlus.getHyperStack(title, img, true);
        if (it != null) {
            it.setCalibration(imp.getCalibration());
            ImPlus.setChannelDisplayRange(it, range);
            it.show();
        }
    }
}
