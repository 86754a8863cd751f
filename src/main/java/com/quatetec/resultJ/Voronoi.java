package com.quatetec.resultJ;

import ij.ImagePlus;
import ij.plugin.filter.EDM;
import ij.process.ImageProcessor;

/**
 * Voronoi tessellation of a binary image, by ImageJ's distance map.
 */
public class Voronoi {

    /**
     * Returns an 8-bit image where the lines equidistant from the two nearest particles are set
     * and everything else is 0.
     */
    public static ImageProcessor getSegmentation(ImageProcessor ip) {
        ImageProcessor bp = ip.convertToByte(false);
        EDM edm = new EDM();
        int outputType = EDM.getOutputType();
        // The output type is a static EDM setting; it is set for this run and put back afterwards,
        // so other EDM uses keep theirs.
        EDM.setOutputType(EDM.BYTE_OVERWRITE);
        edm.setup("voronoi", new ImagePlus("voronoi", bp));
        edm.run(bp);
        EDM.setOutputType(outputType);
        return bp;
    }
}
