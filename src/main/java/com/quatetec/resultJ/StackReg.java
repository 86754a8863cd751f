package com.quatetec.resultJ;

/**
 * Registers the slices of a stack to one another, on the current image or, in batch mode, on the
 * images of a folder.
 */
public class StackReg {

    public StackReg() {
    }

    public void run(boolean batch) {
        throw new UnsupportedOperationException("gap: StackReg.run");
    }
}
