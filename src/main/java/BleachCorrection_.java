/*
 * Corrects bleaching with method 1 of ImPlus.correctBleach. Multichannel or composite images first
 * get a dialog to pick one channel or all of them, and that choice is saved to preferences. Other
 * images are corrected on all channels straight away, without a dialog.
 */
import com.quatetec.resultJ.ImPlus;

import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class BleachCorrection_ implements PlugInFilter {

    ImagePlus imp;

    public int setup(String arg, ImagePlus imp) {
        this.imp=imp;
        return DOES_8G+DOES_16+DOES_32;
    }

    public void run(ImageProcessor ip) {
        if (imp != null) {
            int nChannels = imp.getNChannels();
            if (nChannels > 1 || imp.isComposite()) {
                String chanTxt = Prefs.get("MicrobeJ.BleachCorrection.channel", "all");
                GenericDialog gd = new GenericDialog("BleachCorrection");
                if (nChannels > 1 || imp.isComposite())
                    gd.addChoice("Channel:", ImPlus.getChannelLabelsArray(nChannels, null, "all"), chanTxt);
                gd.showDialog();
                if (!gd.wasCanceled()) {
                    // -1 selects every channel, while a label such as Channel 3 parses to 3.
                    int channel = -1; // all is default
                    if (nChannels > 1 || imp.isComposite()) {
                        chanTxt = gd.getNextChoice();
                        if ("all".equals(chanTxt))
                            channel = -1;
                        else
                            channel = Integer.parseInt(chanTxt.replace("Channel ", ""));
                    }
                    Prefs.set("MicrobeJ.BleachCorrection.channel", chanTxt);
                    ImPlus.correctBleach(1, imp, channel, false);
                }
            } else {
                // Single-channel images skip the dialog and always use -1.
                ImPlus.correctBleach(1, imp, -1, false);
            }
        }
    }
}
