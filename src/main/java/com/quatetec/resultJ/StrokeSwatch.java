/*
 * Shows a grid of every stroke choice, with six style columns and ten thickness rows, drawn cell
 * by cell from StrokeLine. Mouse movement tracks the cell under the pointer for a rollover
 * outline. A press turns the position into a packed value and sends it to every StrokeListener.
 * The value given at construction never changes and is marked with an outline.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class StrokeSwatch extends JPanel {

    private static final Color ROLLOVER_COLOR = Color.BLACK;
    private final transient ArrayList<StrokeListener> listeners = new ArrayList<>();
    private static final int ICON_WIDTH = 30;
    private static final int ICON_HEIGHT = 12;
    private static final int ICON_SPACING = 1;
    private static final int LINE_MARGIN = 3;
    private final int stroke;
    /**
     * Packed value of the cell under the pointer; it is reset to -1 when the pointer leaves.
     */
    private int rolloverStroke;

    public StrokeSwatch(int stroke) {
        this.stroke = stroke;
        this.rolloverStroke = -1;

        this.setOpaque(true);
        this.setBackground(Color.WHITE);
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        MouseInputListener mouseListener = new MouseInputListener() {

            @Override
            public void mousePressed(MouseEvent evt) {
                // A press on the last row, or past the last column or row, yields -1, which
                // listeners receive as no line.
                int strokeIndex = getStroke(evt.getX(), evt.getY());
                for (StrokeListener listener : listeners) {
                    listener.handleStroke(strokeIndex);

                }
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                rolloverStroke = getStroke(evt.getX(), evt.getY());
                repaint();
            }

            @Override
            public void mouseDragged(MouseEvent evt) {
            }

            @Override
            public void mouseReleased(MouseEvent evt) {
            }

            @Override
            public void mouseClicked(MouseEvent evt) {
            }

            @Override
            public void mouseEntered(MouseEvent evt) {
            }

            @Override
            public void mouseExited(MouseEvent evt) {
                rolloverStroke = -1;
                repaint();
            }
        };

        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
    }

    @Override
    public Dimension getPreferredSize() {
        // With 2-pixel margins the size is 6*31-1+4 = 189 wide and 10*13-1+4 = 133 high.
        int m = getMargin() * 2;
        return new Dimension((StrokeLine.STROKE_COUNT * (ICON_WIDTH + ICON_SPACING) - ICON_SPACING) + m,
                (StrokeLine.THICKNESS_VALUES.length * (ICON_HEIGHT + ICON_SPACING) - ICON_SPACING) + m);
    }

    public int getMargin() {
        return 2;
    }

    /**
     * Integer division finds the cell, so (70, 30) gives column (70-2)/31 = 2 and row (30-2)/13 =
     * 2, which packs to 22.
     */
    private int getStroke(int x, int y) {
        int i = (x - getMargin()) / (ICON_WIDTH + ICON_SPACING);
        int j = (y - getMargin()) / (ICON_HEIGHT + ICON_SPACING);
        return StrokeLine.getStrokeIndex(i, j);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int width = getWidth();
        int height = getHeight();
        int margin = getMargin();

        g.setColor(getBackground());
        g.fillRect(0, 0, width, height);
        Stroke oldStroke = g2.getStroke();
        Stroke strokeLine = new BasicStroke(1);
        RenderingHints oldRenderingHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Vertical middle of a cell, 6 pixels down, where each sample line is drawn.
        int y = Math.round((float) ICON_HEIGHT / 2);
        for (int i = 0; i < StrokeLine.STROKE_COUNT; i++) {
            for (int j = 0; j < StrokeLine.THICKNESS_VALUES.length; j++) {
                g.setColor(Color.WHITE);
                // draw stroke
                int xi = i * (ICON_WIDTH + ICON_SPACING) + margin;
                int yi = j * (ICON_HEIGHT + ICON_SPACING) + margin;
                g.fillRect(xi, yi, ICON_WIDTH, ICON_HEIGHT);
                int strokeId = StrokeLine.getStrokeIndex(i, j);
                Stroke stroke = StrokeLine.getStroke(i, j);
                int margin2 = LINE_MARGIN;
                if (stroke != null && !(stroke instanceof NoStroke)) {
                    g2.setStroke(stroke);
                    // Black when the stroke is a BasicStroke wider than 0, otherwise dark gray.
                    g.setColor(((stroke instanceof BasicStroke) ? ((BasicStroke) stroke).getLineWidth() : 0) > 0 ? Color.BLACK : Color.DARK_GRAY);
                    g2.drawLine(xi + margin2, yi + y, xi + ICON_WIDTH - margin2, yi + y);
                } else if (i == 0) {
                    g2.setStroke(strokeLine);
                    g2.setColor(Color.red);
                    g2.drawLine(xi + margin2, yi + margin2, xi + ICON_WIDTH - margin2, yi + ICON_HEIGHT - margin2);
                }
                // draw rollover
                if (rolloverStroke == strokeId && (((rolloverStroke >= 0)) || (rolloverStroke < 0 && i == 0))) {
                    g.setColor(ROLLOVER_COLOR);
                    g2.setStroke(strokeLine);
                    g.drawRect(xi, yi, ICON_WIDTH, ICON_HEIGHT);
                }
                // draw selected stroke
                if (this.stroke == strokeId && (((this.stroke >= 0)) || (this.stroke < 0 && i == 0))) {
                    g.setColor(Color.black);
                    g2.setStroke(strokeLine);
                    g.drawRect(xi, yi, ICON_WIDTH, ICON_HEIGHT);
                }

            }
        }

        g2.setRenderingHints(oldRenderingHints);
        g2.setStroke(oldStroke);
    }

    public void addStrokeListener(StrokeListener listener) {
        listeners.add(listener);
    }

    public void removeStrokeListener(StrokeListener listener) {
        listeners.remove(listener);
    }
}
