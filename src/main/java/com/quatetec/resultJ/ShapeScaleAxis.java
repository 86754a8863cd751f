package com.quatetec.resultJ;

/**
 * Scale axis of shape sizes, edited by its number of ticks rather than by a tick unit. In
 * automatic mode the axis chooses the count itself.
 */
public class ShapeScaleAxis extends ScaleAxis {

    private int ticksCount;
    private boolean ticksCountAuto;

    private static final long serialVersionUID = 1L;

    public ShapeScaleAxis(String label) {
        super(label);
        // Defaults to 5 ticks, with automatic mode on.
        ticksCount = 5;
        ticksCountAuto = true;
    }

    public int getTicksCount() {
        return ticksCount;
    }

    public boolean isTicksCountAuto() {
        return ticksCountAuto;
    }

    public void setTicksCountAuto(boolean auto) {
        this.ticksCountAuto = auto;
        // Fires a change event so the axis redraws its ticks.
        fireChangeEvent();
    }
}
