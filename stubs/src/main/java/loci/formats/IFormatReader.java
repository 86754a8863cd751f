/*
 * Stand-in for Bio-Formats' loci.formats.IFormatReader, which no registry serves: a reader bound
 * to one image file. Written from the project's callers; only the members they call.
 */
package loci.formats;

import java.io.IOException;

public interface IFormatReader {

    /** Binds the reader to the file at path; throws FormatException if it can't be read. */
    void setId(String path) throws FormatException, IOException;

    /** Number of image series in the file. */
    int getSeriesCount();
}
