/*
 * Stand-in for Bio-Formats' loci.plugins.in.ImagePlusReader, which no registry serves: returns
 * the images that the import process read.
 */
package loci.plugins.in;

import ij.ImagePlus;
import loci.formats.FormatException;

import java.io.IOException;

public class ImagePlusReader {

    private final ImportProcess process;

    public ImagePlusReader(ImportProcess process) {
        this.process = process;
    }

    public ImagePlus[] openImagePlus() throws FormatException, IOException {
        ImagePlus imp = process.getImage();
        return imp == null ? new ImagePlus[0] : new ImagePlus[]{imp};
    }
}
