package com.quatetec.resultJ;

import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.io.Serializable;

/**
 * Stroke that draws nothing, serializable so it can be saved with the objects that use it.
 */
public class NoStroke implements Stroke, Serializable {

  private static final long serialVersionUID = 1L;

  // Strokes every shape to an empty path, so nothing is drawn.
  @Override
  public Shape createStrokedShape(Shape p){
    return new Path2D.Float(Path2D.WIND_NON_ZERO);
  }
}
