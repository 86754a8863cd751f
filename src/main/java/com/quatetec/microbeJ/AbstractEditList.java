package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;

/**
 * The editable list behind the segment editor: it holds the image the segments are drawn on.
 */
public class AbstractEditList {

    protected ImPlus image;

    public AbstractEditList() {
    }

    public void setImage(ImPlus image) {
        this.image = image;
    }
}
