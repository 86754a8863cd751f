package com.quatetec.resultJ.chart;

import com.quatetec.resultJ.RJ;

import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.plot.PolarPlot;

/**
 * Polar plot of a RadialDataset: the angular ticks stay at their angles but are labelled with the
 * x value they stand for, from 0 to the dataset xMax over the full circle.
 */
public class RadialPlot extends PolarPlot {

    private final RadialDataset radialDataset;
    private static final long serialVersionUID = 1L;

    public RadialPlot(RadialDataset dataset, NumberAxis radiusAxis, RadialItemRenderer renderer) {
        super(dataset, radiusAxis, renderer);
        this.radialDataset = dataset;
    }

    @Override
    protected List refreshAngleTicks() {
        List ticks = super.refreshAngleTicks();
        double xMax = radialDataset != null ? radialDataset.getXmax() : Double.NaN;
        // Written as !(xMax > 0), so a NaN xMax also keeps the plain degree ticks.
        if (!(xMax > 0)) {
            return ticks;
        }
        List<NumberTick> result = new ArrayList<NumberTick>();
        for (Object o : ticks) {
            NumberTick tick = (NumberTick) o;
            // Each tick keeps its angle and only its label changes. With an xMax of 12, the 90
            // degree tick is labelled from x = 3.
            double x = tick.getValue() * xMax / 360.0;
            result.add(new NumberTick(tick.getNumber(), RJ.d2s(x, 2), tick.getTextAnchor(),
                    tick.getRotationAnchor(), tick.getAngle()));
        }
        return result;
    }
}
