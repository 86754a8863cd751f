/*
 * Stand-in for Bio-Formats' loci.plugins.util.ImageProcessorReader, which no registry serves:
 * reads a file through the wrapped reader and reports its channel, slice and frame counts.
 */
package loci.plugins.util;

import ij.ImagePlus;
import loci.formats.ChannelSeparator;
import loci.formats.FormatException;

import java.io.IOException;

public class ImageProcessorReader {

    private final ChannelSeparator reader;

    public ImageProcessorReader(ChannelSeparator reader) {
        this.reader = reader;
    }

    public void setId(String path) throws FormatException, IOException {
        reader.setId(path);
    }

    /**
     * RGB counts as one channel here; Bio-Formats gives three.
     */
    public int getSizeC() {
        ImagePlus imp = reader.getImage();
        return imp == null ? 0 : imp.getNChannels();
    }

    public int getSizeZ() {
        ImagePlus imp = reader.getImage();
        return imp == null ? 0 : imp.getNSlices();
    }

    public int getSizeT() {
        ImagePlus imp = reader.getImage();
        return imp == null ? 0 : imp.getNFrames();
    }
}
