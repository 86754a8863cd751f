/*
 * Stand-in for Bio-Formats' loci.plugins.in.ImportProcess, which no registry serves: reads the
 * file named by the options with ImageJ's opener (virtually when asked). The stand-in reads one
 * series, series 0, and no OME metadata: getOMEMetadata returns an empty OME-XML store.
 */
package loci.plugins.in;

import ij.IJ;
import ij.ImagePlus;
import loci.formats.FormatException;
import ome.xml.meta.OMEXMLMetadata;
import ome.xml.meta.OMEXMLMetadataImpl;

import java.io.File;
import java.io.IOException;

public class ImportProcess {

    private final ImporterOptions options;
    private ImagePlus image;

    public ImportProcess(ImporterOptions options) {
        this.options = options;
    }

    /** Reads the image; false when series 0 is turned off or the file holds no image ImageJ reads. */
    public boolean execute() throws FormatException, IOException {
        String path = options.getId();
        if (path == null || !new File(path).isFile()) throw new IOException("No such file: " + path);
        if (!options.isSeriesOn(0)) return false;
        image = options.isVirtual() ? IJ.openVirtual(path) : IJ.openImage(path);
        return image != null;
    }

    public ImporterOptions getOptions() {
        return options;
    }

    ImagePlus getImage() {
        return image;
    }

    public OMEXMLMetadata getOMEMetadata() {
        return new OMEXMLMetadataImpl();
    }
}
