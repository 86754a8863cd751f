/*
 * Axis state created by GridAxis.draw, carrying a numeric value per tick and a bounds rectangle
 * alongside the cursor and band depth.
 */
package com.quatetec.resultJ;

import java.awt.geom.Rectangle2D;
import java.util.Arrays;

import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.Tick;
import org.jfree.chart.axis.ValueTick;

public class GridAxisState extends AxisState
{
  private double[] ticksValue;
  private Rectangle2D bounds;

  public GridAxisState() {
  }

  public GridAxisState(double cursor)
  {
    super(cursor);
  }

  public double[] getTicksValues() {
    return (ticksValue != null) ? ticksValue:new double[0];
  }

  /**
   * Positions stay aligned with the tick array; ticks without a value, such as category ticks,
   * become NaN.
   */
  public void setTicks(Tick[] ticks)
  {
    ticksValue = new double[ticks.length];
    for (int i = 0; i < ticks.length; ++i) {
      if (ticks[i] instanceof ValueTick) {
        ticksValue[i] = ((ValueTick)ticks[i]).getValue();
      } else {
        ticksValue[i] = Double.NaN;
      }
    }
  }

  /**
   * Copies the array, so later changes by the caller do not reach this state.
   */
  public void setTicksValues(double[] ticksValues) {
    ticksValue = Arrays.copyOf(ticksValues, ticksValues.length);
  }

  public void setBounds(Rectangle2D bounds) {
    this.bounds = bounds;
  }

  public Rectangle2D getBounds() {
    return bounds;
  }
}
