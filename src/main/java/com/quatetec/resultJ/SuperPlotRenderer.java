package com.quatetec.resultJ;

/**
 * Renderer of super plots: each replicate is drawn as a violin with its data points, its mean and
 * its median, using the per-series violin, whisker, mean, shape and median options.
 */
public class SuperPlotRenderer extends BoxPlotRenderer {

    private static final long serialVersionUID = 1L;

    public SuperPlotRenderer() {
        // All drawing is inherited; only the violin mode differs from a plain box plot renderer.
        super(BoxPlotRenderer.MODE_VIOLIN);
    }
}
