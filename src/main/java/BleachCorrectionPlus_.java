/*
 * Corrects bleaching in a stack using a method and a channel chosen in a dialog. The method index
 * and the parsed channel, where -1 means all channels, are saved to preferences and passed to
 * ImPlus.correctBleach.
 */
import com.quatetec.resultJ.ImPlus;

import ij.ImagePlus;
import ij.Prefs;
import ij.gui.GenericDialog;
import ij.plugin.filter.PlugInFilter;
import ij.process.ImageProcessor;

public class BleachCorrectionPlus_ implements PlugInFilter {

    ImagePlus imp;

    /**
     * The position of the chosen label, from 0 to 2, is the method number passed on.
     */
    public static final String[] METHODS = {"*none*", "Simple Ratio", "Exponential Fit"};

    public int setup(String arg, ImagePlus imp) {
        this.imp=imp;
        return DOES_8G+DOES_16+STACK_REQUIRED;
    }

    public void run(ImageProcessor ip) {
        if (imp != null) {
            int nChannels = imp.getNChannels();
            String chanTxt = Prefs.get("MicrobeJ.BleachCorrection.channel", "all");
             // The saved index selects the default label from METHODS.
             int defMethod = (int)Prefs.get("MicrobeJ.BleachCorrection.method", 1);
            GenericDialog gd = new GenericDialog("BleachCorrection");
             gd.addChoice("Method:", METHODS, METHODS[defMethod]);
            if (nChannels > 1 || imp.isComposite())
                    gd.addChoice("Channel:", ImPlus.getChannelLabelsArray(nChannels, null, "all"), chanTxt);
            gd.showDialog();
            if (!gd.wasCanceled()) {
                 int mtd = gd.getNextChoiceIndex();
                int channel = -1; // all is default
                if (nChannels > 1 || imp.isComposite()) {
                    chanTxt = gd.getNextChoice();
                    if ("all".equals(chanTxt))
                        channel = -1;
                    else
                        channel = Integer.parseInt(chanTxt.replace("Channel ", ""));
                }
                Prefs.set("MicrobeJ.BleachCorrection.channel", chanTxt);
                  Prefs.set("MicrobeJ.BleachCorrection.method", mtd);
                ImPlus.correctBleach(mtd,  imp, channel, false);
            }
        }
    }
}
