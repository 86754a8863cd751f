/*
 * Stand-in for Bio-Formats' loci.formats.ImageReader, which no registry serves. It hands the work
 * on to ImageJ's own file opener (ij.io.Opener), so it reads the formats ImageJ reads (TIFF, and
 * the others Opener knows), each as a single series. Written from the project's callers.
 */
package loci.formats;

import ij.ImagePlus;
import ij.io.Opener;

import java.io.File;
import java.io.IOException;

public class ImageReader implements IFormatReader {

    private ImagePlus image;

    /** True when ImageJ's opener recognises the file as an image. */
    public boolean isThisType(String path, boolean open) {
        switch (new Opener().getFileType(path)) {
            case Opener.UNKNOWN: case Opener.TEXT: case Opener.JAVA_OR_TEXT: case Opener.ROI:
            case Opener.LUT: case Opener.TABLE: case Opener.OJJ: case Opener.CUSTOM:
                return false;
            default:
                return true;
        }
    }

    @Override
    public void setId(String path) throws FormatException, IOException {
        if (!new File(path).isFile()) throw new IOException("No such file: " + path);
        image = new Opener().openImage(path);
        if (image == null) throw new FormatException("Unsupported image file: " + path);
    }

    @Override
    public int getSeriesCount() {
        // Always one after setId; Bio-Formats counts the file's series.
        return image == null ? 0 : 1;
    }

    /** The image read by setId, or null. */
    ImagePlus getImage() {
        return image;
    }
}
