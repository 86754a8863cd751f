/*
 * Wraps three StatValue summaries built from the distance and offset arrays, and routes dotted
 * labels to them; the mean distance becomes the base value.
 */
package com.quatetec.resultJ.value;

import java.io.Serializable;

/**
 * Spatial spread of the neighbours: statistics of the distances and of their x and y offsets. The
 * main value is the mean distance.
 */
public class SpatialValue extends AbstractValue implements Serializable {

    public final StatValue distance;
    public final StatValue dx;
    public final StatValue dy;
    public static final String[] LABELS = {"distance", "dx", "dy"};
    private static final long serialVersionUID = 1L;

    public SpatialValue(double[] distance, double[] deltaX, double[] deltaY) {
        this.distance = new StatValue(distance);
        this.distance.setName("distance");
        this.dx = new StatValue(deltaX);
        this.dx.setName("dx");
        this.dy = new StatValue(deltaY);
        this.dy.setName("dy");
        set(this.distance.mean);
    }

    @Override
    public Object get(String label) {
        StatValue[] stats = {distance, dx, dy};
        for (int i = 0; i < LABELS.length; i++) {
            // Matches by prefix in LABELS order: "dx.max" goes to dx.get("max"), a bare "dy"
            // returns that StatValue itself, and any label starting with one of the three names is
            // answered here.
            if (label.startsWith(LABELS[i])) {
                return label.contains(".") ? stats[i].get(label.substring(label.indexOf(".") + 1)) : stats[i];
            }
        }
        return super.get(label);
    }

    @Override
    public String[] getLabels() {
        return LABELS;
    }
}
