/*
 * Stand-in for Bio-Formats' loci.formats.FormatException, which no registry serves: the error a
 * reader raises when a file is not in a format it can read. Written from the project's callers.
 */
package loci.formats;

public class FormatException extends Exception {

    /**
     * Message only; no cause constructor.
     */
    public FormatException(String message) {
        super(message);
    }
}
