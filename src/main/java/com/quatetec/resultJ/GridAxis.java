/*
 * Category axis for plots whose categories are either text labels or Drawable graphics, taken from
 * a plot that implements CategoryContainer, with wrapped Container objects unwrapped first.
 * refreshTicks builds one tick per category and stores in the axis state the band depth the labels
 * need. reserveSpace uses that depth to claim room. draw recomputes the depth, draws tick marks,
 * then paints each category into its own slot of the label band before drawing the axis label.
 * Text labels and tick marks are thinned by a tick interval, and a text label that overlaps the
 * last one drawn is skipped.
 */
package com.quatetec.resultJ;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jfree.chart.axis.AxisSpace;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryTick;
import org.jfree.chart.axis.Tick;
import org.jfree.chart.entity.CategoryLabelEntity;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.text.TextBlock;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;

public class GridAxis extends CategoryAxis implements Serializable {

  /**
   * Fraction of the area's extent across the axis given to drawable categories as band depth; at 0
   * or below, drawables are not painted and take no depth.
   */
  protected double tickRatio;
  /**
   * Show every n-th text label and tick mark; 0 means n is derived from the category count by
   * getTickInterval(int).
   */
  protected int tickInterval;

  public GridAxis(String label) {
    this(label, 0.15);
  }

  public GridAxis(String label, double tickRatio) {
    super(label);
    this.tickRatio = tickRatio;
    this.tickInterval = 1;
  }

  /**
   * Reads the keys written by setTo(Property); a missing ratio defaults to 0 here, not 0.15 as in
   * the label-only constructor, so drawables stay hidden unless the key is set. A null property is
   * replaced by a new Property().
   */
  public GridAxis(String label, Property property) {
    super(label);
    Property p = (property != null) ? property:new Property();
    tickRatio = p.getD("TICK_DRAWABLE_RATIO", 0.0);
    tickInterval = p.getI("TICK_INTERVAL", 1);
  }

  /**
   * Writes the same two keys the Property constructor reads, so an axis can be rebuilt with equal
   * settings.
   */
  public void setTo(Property property) {
    property.set("TICK_DRAWABLE_RATIO", getDrawableTickRatio());
    property.set("TICK_INTERVAL", getTickInterval());
  }

  public void setTo(CategoryAxis axis) {
  }

  /**
   * The change event fires only on a real change, so listeners are not notified for a repeated
   * value.
   */
  public void setDrawableTickRatio(double ratio) {
    if (ratio != tickRatio) {
      tickRatio = ratio;
      fireChangeEvent();
    }
  }

  public void setTickInterval(int interval) {
    if (interval != tickInterval) {
      tickInterval = interval;
      fireChangeEvent();
    }
  }

  public double getDrawableTickRatio() {
    return tickRatio;
  }

  public int getTickInterval() {
    return tickInterval;
  }

  /**
   * With tickInterval 0 the result steps up by one every five categories, using integer division:
   * count 3 gives (3-3+5)/5 = 1, count 10 gives (10-0+5)/5 = 3 and count 12 gives (12-2+5)/5 = 3.
   * For any non-negative count the derived value is at least 1, so the modulo tests that use it
   * never divide by zero.
   */
  public int getTickInterval(int count) {
    // an interval of 0 is derived from the number of categories
    return (tickInterval == 0)
      ? Math.round((count - count % 5 + 5) / 5):tickInterval;
  }

  /**
   * Cursor order matters: tick marks push the cursor outward by their outside length first, and
   * the label band is laid out from that cursor. The cursor then moves by band depth, label offset
   * and annotation size, so drawLabel places the axis label beyond all of them.
   */
  public AxisState draw(Graphics2D g2, double cursor, Rectangle2D plotArea,
    Rectangle2D dataArea, RectangleEdge edge, PlotRenderingInfo plotState)
  {
    // An invisible axis takes no space: the cursor comes back unchanged.
    if (!isVisible()) {
      return new AxisState(cursor);
    }
    // draw the axis line...
    if (isAxisLineVisible()) {
      drawAxisLine(g2, cursor, dataArea, edge);
    }
    // create AxisState
    AxisState state = new GridAxisState(cursor);
    // draw tickMarks
    if (isTickMarksVisible()) {
      drawTickMarks(g2, cursor, dataArea, edge, state);
    }
    Plot plot = getPlot();
    int count;
    // draw tick labels
    if (!isTickLabelsVisible()) {
      // With labels hidden, only the category count is needed, for the annotation area below.
      List categories = getCategories(plot);
      count = (categories != null) ? categories.size() : 0;
    } else {
      // refreshTicks also sets state.getMax(), the band depth that getArea relies on. It is given
      // plotArea, as in reserveSpace, so the depth drawn matches the depth reserved.
      ArrayList ticks = refreshTicks(g2, state, plotArea, edge);
      // Largest natural width and height over all categories, used to scale drawables to their
      // slot.
      Rectangle2D maxBounds = getMaxBounds(g2, plot, dataArea, edge);
      Shape lastBounds = null;
      Scale2D scale = null;
      int i = 0;
      count = ticks.size();
      int interval = getTickInterval(count);
      for (Iterator iterator = ticks.iterator(); iterator.hasNext(); ++i) {
        CategoryTick tick = (CategoryTick)iterator.next();
        g2.setFont(getTickLabelFont(tick.getCategory()));
        g2.setPaint(getTickLabelPaint(tick.getCategory()));
        CategoryLabelPosition labelPosition = getCategoryLabelPositions().getLabelPosition(edge);
        // Slot of category i: its span along the axis times the full band depth. Ticks come in
        // category order, so index i lines up with the category.
        Rectangle2D area = getArea(i, i, dataArea, edge, state, count);
        // One scale is built from the first slot and reused, as category slots share one size.
        // Whatever the edge, sx relates band depth to the largest height, and sy relates slot
        // length along the axis to the largest width. For a bottom slot 40 long and 20 deep with
        // largest bounds 80 by 10, sx = 20/10 = 2 and sy = 40/80 = 0.5.
        if (scale == null) {
          double sx, sy;
          if ((edge == RectangleEdge.LEFT) || (edge == RectangleEdge.RIGHT)) {
            sx = area.getWidth() / maxBounds.getHeight();
            sy = area.getHeight() / maxBounds.getWidth();
          } else {
            sx = area.getHeight() / maxBounds.getHeight();
            sy = area.getWidth() / maxBounds.getWidth();
          }
          scale = new Scale2D(sx, sy, 0);
        }
        Comparable cat = getCategory(tick.getCategory());
        Shape bounds;
        // Drawables are painted only for a positive tickRatio, matching refreshTicks, which
        // otherwise gives them no depth.
        if (cat instanceof Drawable) {
          if (tickRatio > 0) {
            AffineTransform transform = g2.getTransform();
            // On side edges the origin moves to the slot's bottom-left corner and turns a quarter
            // turn, so the drawable gets a rectangle as long as the slot is tall, running up the
            // axis. The saved transform is restored afterwards so the next tick starts unrotated.
            if ((edge == RectangleEdge.LEFT) || (edge == RectangleEdge.RIGHT)) {
              g2.translate(area.getX(), area.getY() + area.getHeight());
              g2.rotate(-Math.PI / 2.0);
              Rectangle2D rotated = new Rectangle2D.Double(0, 0, area.getHeight(), area.getWidth());
              ((Drawable)cat).draw(g2, rotated, scale, null, new DrawingOption());
            } else {
              ((Drawable)cat).draw(g2, area, scale, null, new DrawingOption());
            }
            g2.setTransform(transform);
          }
          // The whole slot serves as the entity area, even when nothing was painted.
          bounds = new Rectangle((int)area.getX(), (int)area.getY(),
            (int)area.getWidth(), (int)area.getHeight());
        } else {
          // The anchor point comes from the configured label position. Bounds are computed before
          // deciding whether to draw, so skipped labels still get an entity.
          Point2D p = coordinates(area, labelPosition.getCategoryAnchor());
          TextBlock label = tick.getLabel();
          bounds = label.calculateBounds(g2,
            (float)p.getX(), (float)p.getY(), labelPosition.getLabelAnchor(),
            (float)p.getX(), (float)p.getY(), labelPosition.getAngle());
          // Only every interval-th label is tried; with interval 3 that is indexes 0, 3 and 6. A
          // label is skipped if it hits the last label actually drawn, and lastBounds moves only
          // when a label is drawn.
          if ((i == 0) || (i % interval == 0)) {
            if ((lastBounds == null) || !overlap(bounds, lastBounds)) {
              label.draw(g2,
                (float)p.getX(), (float)p.getY(), labelPosition.getLabelAnchor(),
                (float)p.getX(), (float)p.getY(), labelPosition.getAngle());
              lastBounds = bounds;
            }
          }
        }
        // A hover entity is added for each category, skipped labels included, when the rendering
        // info has an owner collecting entities.
        if (plotState != null && plotState.getOwner() != null) {
          EntityCollection entities = plotState.getOwner().getEntityCollection();
          if (entities != null) {
            String tip = getCategoryLabelToolTip(cat);
            CategoryLabelEntity entity = new CategoryLabelEntity(cat,
              bounds, tip, null);
            entities.add(entity);
          }
        }
      }
    }
    // Area spanning all categories, the base for the annotation strip.
    Rectangle2D area = getArea(0, count - 1, dataArea, edge, state, count);
    AffineTransform transform = g2.getTransform();
    double a = getAnnotationRatio();
    double aHeight = plotArea.getHeight() * a;
    double aWidth = plotArea.getWidth() * a;
    // Runs only for a positive annotation ratio, which this class never returns. Each branch moves
    // the origin to the outer side of the strip and flips or rotates it. The annotation
    // rectangle's x then runs along the axis and its y grows from the outer edge toward the plot.
    // For BOTTOM, scale(1, -1) makes y = 0 the strip's far edge.
    if (a > 0.0) {
      if (edge == RectangleEdge.LEFT) {
        g2.translate(area.getX() - aWidth, area.getY());
        g2.scale(-1, 1);
        g2.rotate(Math.PI  / 2.0);
        drawAnnotation(g2,
          new Rectangle2D.Double(0, 0, area.getHeight(), aWidth), edge, plot);
      } else if (edge == RectangleEdge.RIGHT) {
        g2.translate(area.getX() + area.getWidth() + aWidth, area.getY());
        g2.rotate(Math.PI / 2.0);
        drawAnnotation(g2,
          new Rectangle2D.Double(0, 0, area.getHeight(), aWidth), edge, plot);
      } else if (edge == RectangleEdge.BOTTOM) {
        g2.translate(area.getX(), area.getY() + area.getHeight() + aHeight);
        g2.scale(1, -1);
        drawAnnotation(g2,
          new Rectangle2D.Double(0, 0, area.getWidth(), aHeight), edge, plot);
      } else if (edge == RectangleEdge.TOP) {
        g2.translate(area.getX(), area.getY() - aHeight);
        drawAnnotation(g2,
          new Rectangle2D.Double(0, 0, area.getWidth(), aHeight), edge, plot);
      }
    }
    // Restored whether or not an annotation was drawn, before the cursor moves.
    g2.setTransform(transform);
    // For BOTTOM with band depth 20, offset 4 and no annotation, the cursor moves down by 24.
    if (edge.equals(RectangleEdge.TOP)) {
      state.cursorUp(state.getMax() + getCategoryLabelPositionOffset() + aHeight);
    } else if (edge.equals(RectangleEdge.BOTTOM)) {
      state.cursorDown(state.getMax() + getCategoryLabelPositionOffset() + aHeight);
    } else if (edge == RectangleEdge.LEFT) {
      state.cursorLeft(state.getMax() + getCategoryLabelPositionOffset() + aWidth);
    } else if (edge == RectangleEdge.RIGHT) {
      state.cursorRight(state.getMax() + getCategoryLabelPositionOffset() + aWidth);
    }
    return drawLabel(getLabel(), g2, plotArea, dataArea, edge, state);
  }

  /**
   * Checks if the bounds of two shapes intersect
   */
  public boolean overlap(Shape r1, Shape r2) {
    // Integer boxes are compared with strict tests, so boxes that only touch do not overlap; a
    // null shape never overlaps.
    if (r1 != null && r2 != null) {
      Rectangle rect1 = r1.getBounds();
      Rectangle rect2 = r2.getBounds();
      return
        (rect1.x < (rect2.x + rect2.width)
      && (rect1.x + rect1.width) > rect2.x
      && rect1.y < (rect2.y + rect2.height)
      && (rect1.y + rect1.height) > rect2.y);
    }
    return false;
  }

  /**
   * Unwraps nested Container objects until a non-container is reached; anything not Comparable
   * yields null.
   */
  public static Comparable getCategory(Object object) {
    if (object instanceof Container) {
      return getCategory(((Container)object).getObject());
    }
    if (object instanceof Comparable) {
      return (Comparable)object;
    }
    return null;
  }

  /**
   * An anchor matching no branch, such as null, leaves the point at (0, 0).
   */
  public static Point2D coordinates(Rectangle2D area, RectangleAnchor anchor) {
    Point2D p = new Point2D.Double();
    if (anchor == RectangleAnchor.CENTER) {
      p.setLocation(area.getCenterX(), area.getCenterY());
    } else if (anchor == RectangleAnchor.TOP) {
      p.setLocation(area.getCenterX(), area.getMinY());
    } else if (anchor == RectangleAnchor.BOTTOM) {
      p.setLocation(area.getCenterX(), area.getMaxY());
    } else if (anchor == RectangleAnchor.LEFT) {
      p.setLocation(area.getMinX(), area.getCenterY());
    } else if (anchor == RectangleAnchor.RIGHT) {
      p.setLocation(area.getMaxX(), area.getCenterY());
    } else if (anchor == RectangleAnchor.TOP_LEFT) {
      p.setLocation(area.getMinX(), area.getMinY());
    } else if (anchor == RectangleAnchor.TOP_RIGHT) {
      p.setLocation(area.getMaxX(), area.getMinY());
    } else if (anchor == RectangleAnchor.BOTTOM_LEFT) {
      p.setLocation(area.getMinX(), area.getMaxY());
    } else if (anchor == RectangleAnchor.BOTTOM_RIGHT) {
      p.setLocation(area.getMaxX(), area.getMaxY());
    }
    return p;
  }

  /**
   * Band rectangle for categories first to last. Along the axis it runs from the start of first to
   * the end of last; across it, it runs from the cursor plus the label offset outward by
   * state.getMax(). For BOTTOM with cursor 300, offset 4 and depth 20, it spans y 304 to 324. TOP
   * and LEFT extend the other way from cursor minus offset. An edge matching no branch gives an
   * empty rectangle at the origin.
   */
  public Rectangle2D getArea(int first, int last, Rectangle2D dataArea,
    RectangleEdge edge, AxisState state, int count)
  {
    double xs = 0.0, xe = 0.0, ys = 0.0, ye = 0.0;
    if (edge == RectangleEdge.TOP) {
      xs = getCategoryStart(first, count, dataArea, edge);
      xe = getCategoryEnd(last, count, dataArea, edge);
      ye = state.getCursor() - getCategoryLabelPositionOffset();
      ys = ye - state.getMax();
      return new Rectangle2D.Double(xs, ys, xe - xs, ye - ys);
    } else if (edge == RectangleEdge.BOTTOM) {
      xs = getCategoryStart(first, count, dataArea, edge);
      xe = getCategoryEnd(last, count, dataArea, edge);
      ys = state.getCursor() + getCategoryLabelPositionOffset();
      ye = ys + state.getMax();
      return new Rectangle2D.Double(xs, ys, xe - xs, ye - ys);
    } else if (edge == RectangleEdge.LEFT) {
      ys = getCategoryStart(first, count, dataArea, edge);
      ye = getCategoryEnd(last, count, dataArea, edge);
      xe = state.getCursor() - getCategoryLabelPositionOffset();
      xs = xe - state.getMax();
      return new Rectangle2D.Double(xs, ys, xe - xs, ye - ys);
    } else if (edge == RectangleEdge.RIGHT) {
      ys = getCategoryStart(first, count, dataArea, edge);
      ye = getCategoryEnd(last, count, dataArea, edge);
      xs = state.getCursor() + getCategoryLabelPositionOffset();
      xe = xs + state.getMax();
      return new Rectangle2D.Double(xs, ys, xe - xs, ye - ys);
    }
    return new Rectangle2D.Double(xs, ys, xe - xs, ye - ys);
  }

  /**
   * Width and height are maximised separately, so they may come from different categories.
   * Drawables use their own bounds, and text uses its label block under the edge's label position.
   * No categories gives an empty rectangle.
   */
  private Rectangle2D getMaxBounds(Graphics2D g2, Plot plot,
    Rectangle2D dataArea, RectangleEdge edge)
  {
    List ticks = getCategories(plot);
    if (ticks != null) {
      Iterator iterator = ticks.iterator();
      double maxWidth = 0;
      double maxHeight = 0;
      CategoryLabelPosition position
        = getCategoryLabelPositions().getLabelPosition(edge);
      while (iterator.hasNext()) {
        Comparable cat = getCategory(iterator.next());
        if (cat instanceof Drawable) {
          Rectangle2D r2 = ((Drawable)cat).getBounds(new DrawingOption());
          maxWidth = Math.max(r2.getWidth(), maxWidth);
          maxHeight = Math.max(r2.getHeight(), maxHeight);
        } else {
          TextBlock block = createLabel(cat, Float.MAX_VALUE, edge, g2);
          maxWidth = Math.max(calculateTextBlockWidth(block, position, g2), maxWidth);
          maxHeight = Math.max(calculateTextBlockHeight(block, position, g2), maxHeight);
        }
      }
      return new Rectangle2D.Double(0, 0, maxWidth, maxHeight);
    }
    return new Rectangle2D.Double(0, 0, 0, 0);
  }

  /**
   * Reserved depth is the label enclosure plus band depth, annotation strip and label offset,
   * added on the axis's own edge only.
   */
  public AxisSpace reserveSpace(Graphics2D g2, Plot plot,
    Rectangle2D plotArea, RectangleEdge edge, AxisSpace space)
  {
    if (space == null) space = new AxisSpace();
    if (!isVisible()) {
      return space;
    }
    double tickLabelWidth = 0.0, tickLabelHeight = 0.0;
    if (isTickLabelsVisible()) {
      g2.setFont(getTickLabelFont());
      // Throwaway state: only its max, set by refreshTicks, is read.
      AxisState state = new AxisState();
      this.refreshTicks(g2, state, plotArea, edge);
      if (edge == RectangleEdge.TOP) {
        tickLabelHeight = state.getMax();
      } else if (edge == RectangleEdge.BOTTOM) {
        tickLabelHeight = state.getMax();
      } else if (edge == RectangleEdge.LEFT) {
        tickLabelWidth =  state.getMax();
      } else if (edge == RectangleEdge.RIGHT) {
        tickLabelWidth =  state.getMax();
      }
    }
    Rectangle2D labelEnclosure = getLabelEnclosure(g2, edge);
    double mark = 0.0;
    double a = getAnnotationRatio();
    if (RectangleEdge.isTopOrBottom(edge)) {
      space.add(labelEnclosure.getHeight() + tickLabelHeight + plotArea.getHeight() * a
        + getCategoryLabelPositionOffset(), edge);
    } else if (RectangleEdge.isLeftOrRight(edge)) {
      space.add(labelEnclosure.getWidth() + tickLabelWidth + plotArea.getWidth() * a
        + getCategoryLabelPositionOffset(), edge);
    }
    return space;
  }

  /**
   * Builds one CategoryTick per category in list order and records the band depth with
   * state.setMax. Drawables need the area's extent across the axis times tickRatio. Text needs its
   * block height on top or bottom, or its width on the sides, and the largest wins. On a bottom
   * axis over a 400-high area with ratio 0.15, a drawable needs 60.
   */
  public ArrayList<Tick> refreshTicks(Graphics2D g2, AxisState state,
    Rectangle2D dataArea, RectangleEdge edge)
  {
    ArrayList ticks = new ArrayList();
    // A non-positive height or negative width returns no ticks and leaves the state's max
    // unchanged.
    if ((dataArea.getHeight() <= 0.0) || (dataArea.getWidth() < 0.0)) {
      return ticks;
    }
    List categories = getCategories(getPlot());
    double maxWidth = 0;
    if (categories != null) {
      CategoryLabelPosition position
        = getCategoryLabelPositions().getLabelPosition(edge);
      int i = 0;
      Iterator iterator = categories.iterator();
      while (iterator.hasNext()) {
        Comparable category = getCategory(iterator.next());
        // Labels are made with unlimited width, so they are measured whole; drawables also get a
        // text label, kept in their tick.
        TextBlock label = createLabel(category, Float.MAX_VALUE, edge, g2);
        if ((edge == RectangleEdge.TOP) || edge.equals(RectangleEdge.BOTTOM)) {
          if (category instanceof Drawable) {
            maxWidth = Math.max(maxWidth, dataArea.getHeight() * tickRatio);
          } else {
            maxWidth = Math.max(maxWidth, calculateTextBlockHeight(label, position, g2));
          }
        } else if ((edge == RectangleEdge.LEFT) || (edge == RectangleEdge.RIGHT)) {
          if (category instanceof Drawable) {
            maxWidth = Math.max(maxWidth, dataArea.getWidth() * tickRatio);
          } else {
            maxWidth = Math.max(maxWidth, calculateTextBlockWidth(label, position, g2));
          }
        }
        Tick tick = new CategoryTick(category,
          label, position.getLabelAnchor(), position.getRotationAnchor(), position.getAngle());
        ticks.add(tick);
        i++;
      }
    }
    state.setMax(maxWidth);
    return ticks;
  }

  /**
   * Empty here; draw calls it only for a positive getAnnotationRatio(), with the graphics
   * transformed as described in draw.
   */
  public void drawAnnotation(Graphics2D g2, Rectangle2D area, RectangleEdge edge, Plot plot) {
  }

  public boolean isAnnotationActive() {
    return false;
  }

  /**
   * Zero here, so draw and reserveSpace add no annotation strip.
   */
  public double getAnnotationRatio() {
    return 0.0;
  }

  public void setAnnotationRatio(double ratio) {
  }

  /**
   * True when at least one category, after unwrapping, is Drawable.
   */
  public boolean isDrawableActive() {
    List categories = getCategories(getPlot());
    if (categories != null) {
      Iterator iterator = categories.iterator();
      while (iterator.hasNext()) {
        Comparable category = getCategory(iterator.next());
        if (category instanceof Drawable) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Only a plot implementing CategoryContainer supplies categories; any other plot, or none, gives
   * null, which leaves the axis without ticks.
   */
  public List getCategories(Plot plot) {
    if (plot instanceof CategoryContainer) {
      return ((CategoryContainer)plot).getCategoriesForAxis(this);
    }
    return null;
  }

  /**
   * Uses the raw list elements, not unwrapped ones, to find each category's middle. Marks are
   * thinned by getTickInterval on the category count, as draw thins labels. Each mark runs il
   * toward the data and ol outward, and the cursor then moves outward by ol.
   */
  public void drawTickMarks(Graphics2D g2, double cursor,
    Rectangle2D dataArea, RectangleEdge edge, AxisState state) {

    Plot plot = getPlot();
    if (plot == null) {
      return;
    }
    List categories = getCategories(plot);
    double il = getTickMarkInsideLength();
    double ol = getTickMarkOutsideLength();
    Line2D line2d = new Line2D.Double();
    g2.setPaint(getTickMarkPaint());
    g2.setStroke(getTickMarkStroke());
    // The caller's stroke-control hint is saved and put back at the end.
    Object saved = g2.getRenderingHint(RenderingHints.KEY_STROKE_CONTROL);
    g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
      RenderingHints.VALUE_STROKE_NORMALIZE);
    if (categories != null) {
      int i = 0;
      int interval = getTickInterval(categories.size());
      if (edge.equals(RectangleEdge.TOP)) {
        for (Iterator iter = categories.iterator(); iter.hasNext(); ++i) {
          Comparable cat = (Comparable)iter.next();
          if (i == 0 || i % interval == 0) {
            double xx = getCategoryMiddle(cat, categories, dataArea, edge);
            line2d.setLine(xx, cursor, xx, cursor + il);
            g2.draw(line2d);
            line2d.setLine(xx, cursor, xx, cursor - ol);
            g2.draw(line2d);
          }
        }
        state.cursorUp(ol);
      } else if (edge.equals(RectangleEdge.BOTTOM)) {
        for (Iterator iter = categories.iterator(); iter.hasNext(); ++i) {
          Comparable cat = (Comparable)iter.next();
          if (i == 0 || i % interval == 0) {
            double xx = getCategoryMiddle(cat, categories, dataArea, edge);
            line2d.setLine(xx, cursor, xx, cursor - il);
            g2.draw(line2d);

            line2d.setLine(xx, cursor, xx, cursor + ol);
            g2.draw(line2d);
          }
        }
        state.cursorDown(ol);
      } else if (edge.equals(RectangleEdge.LEFT)) {
        for (Iterator iter = categories.iterator(); iter.hasNext(); ++i) {
          Comparable cat = (Comparable)iter.next();
          if (i == 0 || i % interval == 0) {
            double yy = getCategoryMiddle(cat, categories, dataArea, edge);
            line2d.setLine(cursor, yy, cursor + il, yy);
            g2.draw(line2d);
            line2d.setLine(cursor, yy, cursor - ol, yy);
            g2.draw(line2d);
          }
        }
        state.cursorLeft(ol);
      } else if (edge.equals(RectangleEdge.RIGHT)) {
        for (Iterator iter = categories.iterator(); iter.hasNext(); ++i) {
          Comparable cat = (Comparable)iter.next();
          if (i == 0 || i % interval == 0) {
            double yy = getCategoryMiddle(cat, categories, dataArea, edge);
            line2d.setLine(cursor, yy, cursor - il, yy);
            g2.draw(line2d);
            line2d.setLine(cursor, yy, cursor + ol, yy);
            g2.draw(line2d);
          }
        }
        state.cursorRight(ol);
      }
    }
    g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, saved);
  }
}
