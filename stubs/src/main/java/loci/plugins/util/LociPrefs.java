/*
 * Stand-in for Bio-Formats' loci.plugins.util.LociPrefs, which no registry serves: makes the
 * default reader (the ImageJ-backed stand-in ImageReader).
 */
package loci.plugins.util;

import loci.formats.IFormatReader;
import loci.formats.ImageReader;

public class LociPrefs {

    public static IFormatReader makeImageReader() {
        return new ImageReader();
    }
}
