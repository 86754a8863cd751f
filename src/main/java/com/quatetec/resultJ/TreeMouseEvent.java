package com.quatetec.resultJ;

import java.awt.event.MouseEvent;
import java.util.EventObject;

/**
 * Mouse event on a tree, with the leaf cluster under the pointer (null when none).
 */
public class TreeMouseEvent extends EventObject {

    private final MouseEvent trigger;
    private final TreeCluster cluster;

    private static final long serialVersionUID = 1L;

    /**
     * The tree is the event source; cluster is null when the pointer is over no leaf.
     */
    public TreeMouseEvent(AbstractTree source, MouseEvent trigger, TreeCluster cluster) {
        super(source);
        this.trigger = trigger;
        this.cluster = cluster;
    }

    /**
     * The mouse event that caused this one.
     */
    public MouseEvent getTrigger() {
        return trigger;
    }

    /**
     * The objects the cluster's items come from; an empty array when no cluster was hit.
     */
    public Object[] getObjects() {
        return cluster != null ? cluster.getParents() : new Object[0];
    }
}
