package com.quatetec.resultJ;

import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.category.CategoryItemRendererState;

/**
 * Renderer state that counts the p-value brackets drawn so far in a pass, so each new bracket is
 * stacked above the previous ones.
 */
public class StatCategoryItemRendererState extends CategoryItemRendererState {

    private int pValueCount;

    public StatCategoryItemRendererState(PlotRenderingInfo info) {
        super(info);
        // Each new state starts at 0, so stacking restarts with every pass.
        pValueCount = 0;
    }

    public int getPValueCount() {
        return pValueCount;
    }

    public void setPValueCount(int count) {
        this.pValueCount = count;
    }
}
