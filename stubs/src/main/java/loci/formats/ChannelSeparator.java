/*
 * Stand-in for Bio-Formats' loci.formats.ChannelSeparator, which no registry serves: a reader
 * wrapper that presents each channel as its own plane. It delegates to the wrapped reader.
 */
package loci.formats;

import ij.ImagePlus;

import java.io.IOException;

public class ChannelSeparator implements IFormatReader {

    private final IFormatReader reader;

    public ChannelSeparator(IFormatReader reader) {
        this.reader = reader;
    }

    @Override
    public void setId(String path) throws FormatException, IOException {
        reader.setId(path);
    }

    @Override
    public int getSeriesCount() {
        return reader.getSeriesCount();
    }

    /** The image that the wrapped reader read, or null. */
    public ImagePlus getImage() {
        return reader instanceof ImageReader ? ((ImageReader) reader).getImage() : null;
    }
}
