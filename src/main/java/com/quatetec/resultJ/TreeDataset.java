package com.quatetec.resultJ;

import org.jfree.data.general.AbstractDataset;

/**
 * Dataset of a tree chart: the tree built from the data and the scale axes its items are coloured
 * with. An empty dataset has neither.
 */
public class TreeDataset extends AbstractDataset {

    private final AbstractTree tree;
    private final ListOfScaleAxis scaleAxes;

    private static final long serialVersionUID = 1L;

    public TreeDataset() {
        // The empty dataset; TreePlot then draws only its background and outline.
        this(null, null, null);
    }

    public TreeDataset(AbstractTree tree, ResultData data, ListOfScaleAxis scaleAxes) {
        this.tree = tree;
        // Either may be null; the getters then return null.
        this.scaleAxes = scaleAxes;
    }

    public AbstractTree getTree() {
        return tree;
    }

    public ListOfScaleAxis getScaleAxes() {
        return scaleAxes;
    }
}
