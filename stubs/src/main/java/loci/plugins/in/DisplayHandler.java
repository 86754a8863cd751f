/*
 * Stand-in for Bio-Formats' loci.plugins.in.DisplayHandler, which no registry serves: shows the
 * ROIs of imported images. In "ROI manager" mode the overlay of each image goes to the ROI
 * Manager; otherwise the overlay stays on the image.
 */
package loci.plugins.in;

import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.plugin.frame.RoiManager;

public class DisplayHandler {

    private final ImportProcess process;

    public DisplayHandler(ImportProcess process) {
        this.process = process;
    }

    public void displayROIs(ImagePlus[] imps) {
        ImporterOptions options = process.getOptions();
        if (!options.showROIs() || !"ROI manager".equals(options.getROIsMode())) return;
        for (ImagePlus imp : imps) {
            Overlay overlay = imp.getOverlay();
            if (overlay == null) continue;
            RoiManager manager = RoiManager.getRoiManager();
            for (Roi roi : overlay.toArray()) manager.addRoi(roi);
            imp.setOverlay(null);
        }
    }
}
