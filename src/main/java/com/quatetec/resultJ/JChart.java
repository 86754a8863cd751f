/*
 * Draws a JFreeChart in the usual order (background, background image, border, padded titles, then
 * plot), but remembers where each visible ScaleLegend subtitle was laid out. Once the plot is
 * drawn and its data area is known, each auto-margin scale legend gets top and bottom margins
 * equal to the gap between plot area and data area. Its strip is then painted over with the
 * background and the legend is drawn again, so its scale lines up with the data. Progress events
 * at 0 and 100 and a restored clip bracket the whole pass.
 */
package com.quatetec.resultJ;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.entity.EntityCollection;
import org.jfree.chart.entity.JFreeChartEntity;
import org.jfree.chart.event.ChartProgressEvent;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.title.Title;
import org.jfree.chart.ui.Align;
import org.jfree.chart.ui.RectangleInsets;

public class JChart extends JFreeChart {
	
	public JChart(Plot plot) {
		this(null, null, plot, true);
	}
	
	public JChart(String title, Plot plot) {
		this(title, JFreeChart.DEFAULT_TITLE_FONT, plot, true);	
	}
	
	public JChart(String title, Font font, Plot plot, boolean createLegend) {
		super(title, font, plot, createLegend);
	}
	
    /**
     * Restores the caller's clip before returning, but the rendering hints, paint, stroke and
     * composite state set here stay on g2.
     */
    @Override
	public void draw(Graphics2D g2, Rectangle2D chartArea, Point2D anchor, ChartRenderingInfo info) {

        notifyListeners(new ChartProgressEvent(this, this,
                        ChartProgressEvent.DRAWING_STARTED, 0));
        
        EntityCollection entities = null;
     
        // record the chart area, if info is requested...
        if (info != null) {
            info.clear();
            info.setChartArea(chartArea);
            entities = info.getEntityCollection();

        }
        
        // record the chart's bounding area as an entity, if required...
        if (entities != null) {
            // The entity gets a copy of the area, so later changes to chartArea by the caller do
            // not move it.
            entities.add(new JFreeChartEntity((Rectangle2D) chartArea.clone(), this));
        }

        Shape savedClip = g2.getClip();
        // Clipping keeps background, border, titles and plot inside chartArea.
        g2.clip(chartArea);
        
        g2.addRenderingHints(getRenderingHints());

        // draw the chart background...
        if (getBackgroundPaint() != null) {
            g2.setPaint(getBackgroundPaint());
            g2.fill(chartArea);
        }

        // draw the background image (if there is one)...
        if (getBackgroundImage() != null) {
            Composite originalComposite = g2.getComposite();
            // The image is blended at the background image alpha, and the old composite is
            // restored afterwards so titles and plot are not faded.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    getBackgroundImageAlpha()));
            Rectangle2D dest = new Rectangle2D.Double(0, 0,
                    getBackgroundImage().getWidth(null),
                    getBackgroundImage().getHeight(null));
            Align.align(dest, chartArea, getBackgroundImageAlignment());
            g2.drawImage(getBackgroundImage(), (int) dest.getX(),
                    (int) dest.getY(), (int) dest.getWidth(),
                    (int) dest.getHeight(), null);
            g2.setComposite(originalComposite);
        }
                
        // draw a border around the outside of the chart...
        if (isBorderVisible()) {
            Paint paint = getBorderPaint();
            Stroke stroke = getBorderStroke();
            if (paint != null && stroke != null) {
                // Width and height shrink by 1 so the right and bottom edges stay inside the clip;
                // for example, a 400x300 area gets a 399x299 border from the same corner.
                Rectangle2D.Double border = new Rectangle2D.Double(chartArea.getX(), chartArea.getY(), chartArea.getWidth()-1, chartArea.getHeight()-1);
                g2.setPaint(paint);
                g2.setStroke(stroke);
                g2.draw(border);
            }
        }

        // remove the padding from the drawing area
        Rectangle2D nonChartArea = new Rectangle2D.Double();
        nonChartArea.setRect(chartArea);
        getPadding().trim(nonChartArea);

        EntityCollection e;
        // draw the title and subtitles...
        if (getTitle() != null) {
            if (getTitle().isVisible()) {
                e = drawTitle(getTitle(), g2, nonChartArea, (entities != null));
				if (e != null && entities != null) {
					entities.addAll(e);
				}
            }
        }
        
        ArrayList scaleAreas = new ArrayList();
        Iterator iterator = this.getSubtitles().iterator();
        while (iterator.hasNext()) {
            Title currentTitle = (Title) iterator.next();
            if (currentTitle.isVisible()) {
            	// A snapshot of the remaining area before this subtitle is laid out; together with
            	// the trimmed area afterwards, it tells TitleArea where the legend sat.
            	Rectangle2D s = (Rectangle2D)nonChartArea.clone();
                e = drawTitle(currentTitle, g2, nonChartArea, (entities != null));
                if (e != null && entities != null) {
                    entities.addAll(e);
                }
                if (currentTitle instanceof ScaleLegend) {
                	scaleAreas.add(new TitleArea(currentTitle, s, nonChartArea));
                }
            }
        }

        // draw the plot (axes and data visualisation)
        Rectangle2D.Double tmp = (Rectangle2D.Double)nonChartArea;
        		
        PlotRenderingInfo plotInfo = null;
        if (info != null) {
            plotInfo = info.getPlotInfo();
        }
        
        getPlot().draw(g2, tmp, anchor, null, plotInfo);

        // redraw scale legends with margins aligned on the data area
        if (plotInfo != null) {
        	Rectangle2D plot = plotInfo.getPlotArea();
        	Rectangle2D data = plotInfo.getDataArea();
            // Margins are the vertical gaps between plot area and data area, plus 3; for example,
            // a plot top at 50 and a data top at 62 give a top margin of 15.
            double min = 3 + Math.abs(data.getY() - plot.getY());
            double max = 3 + Math.abs(data.getMaxY() - plot.getMaxY());
            for (TitleArea t : (ArrayList<TitleArea>)scaleAreas) {
            	RectangleInsets margin = t.title.getMargin();
            	// Only legends whose auto margin was on when recorded are redrawn, and their left
            	// and right margins are kept.
            	if (t.isAutoMargin()) {
                	t.title.setMargin(min, margin.getLeft(), max, margin.getRight());
                    // Filling the recorded strip with the background erases the first rendering
                    // before the legend is drawn again with the new margins.
                    g2.setPaint(getBackgroundPaint());
                    g2.fill(t.fill);
                    drawTitle(t.title, g2, t.area, (entities != null));
            	}
            }
        }
        g2.setClip(savedClip);
        
        notifyListeners(new ChartProgressEvent(this, this,
                ChartProgressEvent.DRAWING_FINISHED, 100));
	}
    
    /**
     * Pairs a scale legend with the area it was drawn into and the strip it took on the right. For
     * example, a spans x 0 to 500 and the remaining area p ends at 420, so fill starts at x 420
     * with width 80 and p's height.
     */
    class TitleArea {
    	
    	public Title title;
    	public Rectangle2D area;
    	public Rectangle2D fill;
    	private final boolean autoMargin;
    	
    	public TitleArea(Title t, Rectangle2D a, Rectangle2D p) {
    		this.title = t;
            // Read once here, so a later change to the legend's setting does not affect the
            // current draw.
            this.autoMargin = t instanceof ScaleLegend ? ((ScaleLegend)t).isAutoMargin() : false;
            // Copied because the rectangle passed in keeps being trimmed by later titles.
            this.area = (Rectangle2D)a.clone();
    		this.fill = new Rectangle2D.Double(p.getMaxX(), p.getMinY(), a.getMaxX() - p.getMaxX(), p.getHeight());
    	}

    	public boolean isAutoMargin() {
    		return this.autoMargin;
    	}
    	
    }

}
