/*
 * Paints a white column of sample lines, one row per Thickness.THICKNESS_VALUES entry, and reports
 * the width of the pressed row to every registered ThicknessListener. getRow, getPreferredSize and
 * paintComponent share one geometry: 12-pixel rows, 1-pixel gaps and a 2-pixel margin. The mouse
 * listener keeps rolloverRow on the row under the pointer and repaints, so that row gets a frame,
 * and the width given at construction is framed as the current choice.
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

/**
 * Popup column with one row per Thickness.THICKNESS_VALUES entry. A press reports the width of
 * the clicked row.
 */
public class ThicknessSwatch extends JPanel {

    private static final Color ROLLOVER_COLOR = Color.BLACK;
    private final transient ArrayList<ThicknessListener> listeners = new ArrayList<>();
    private static final int ICON_WIDTH = 40;
    private static final int ICON_HEIGHT = 12;
    private static final int ICON_SPACING = 1;
    private static final int LINE_MARGIN = 3;
    private final double thickness;
    /**
     * Row under the pointer, or -1 when the pointer is outside the rows or has left the panel.
     */
    private int rolloverRow;

    public ThicknessSwatch(double thickness) {
        this.thickness = thickness;
        this.rolloverRow = -1;

        this.setOpaque(true);
        this.setBackground(Color.WHITE);
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        MouseInputListener mouseListener = new MouseInputListener() {

            @Override
            public void mousePressed(MouseEvent evt) {
                // Only the y coordinate is checked, so a press anywhere across a row picks it, and
                // a press in the top margin or below the last row picks nothing.
                int row = getRow(evt.getY());
                if (row >= 0) {
                    for (ThicknessListener listener : listeners) {
                        listener.handleThickness(Thickness.THICKNESS_VALUES[row]);
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                rolloverRow = getRow(evt.getY());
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
                rolloverRow = -1;
                repaint();
            }
        };

        addMouseListener(mouseListener);
        // Also registered as a motion listener, because mouseMoved events reach only motion
        // listeners.
        addMouseMotionListener(mouseListener);
    }

    @Override
    public Dimension getPreferredSize() {
        int m = getMargin() * 2;
        // Rows stack with a gap between them but none after the last. For example, five values
        // give 5 * 13 - 1 + 4 = 68 pixels of height and 40 + 4 = 44 of width.
        return new Dimension(ICON_WIDTH + m,
                (Thickness.THICKNESS_VALUES.length * (ICON_HEIGHT + ICON_SPACING) - ICON_SPACING) + m);
    }

    public int getMargin() {
        return 2;
    }

    /**
     * Row under y, or -1 outside the rows.
     */
    private int getRow(int y) {
        // Integer division truncates toward zero, so y = 1 would also give row 0, and the y >=
        // margin test rejects it. The gap pixel under a row counts as that row: y = 14 gives (14 -
        // 2) / 13 = 0.
        int j = (y - getMargin()) / (ICON_HEIGHT + ICON_SPACING);
        return (y >= getMargin() && j < Thickness.THICKNESS_VALUES.length) ? j : -1;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        int margin = getMargin();

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        Stroke oldStroke = g2.getStroke();
        Stroke strokeLine = new BasicStroke(1);
        RenderingHints oldRenderingHints = g2.getRenderingHints();
        // The stroke and hints are saved first and restored at the end, because the same Graphics
        // goes on to paint the border.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int y = Math.round((float) ICON_HEIGHT / 2);
        for (int j = 0; j < Thickness.THICKNESS_VALUES.length; j++) {
            double value = Thickness.THICKNESS_VALUES[j];
            int xi = margin;
            int yi = j * (ICON_HEIGHT + ICON_SPACING) + margin;
            g.setColor(Color.WHITE);
            g.fillRect(xi, yi, ICON_WIDTH, ICON_HEIGHT);
            if (value > 0) {
                // The stroke width is the value itself, so the sample shows the real width,
                // centred on the middle of the row.
                g2.setStroke(new BasicStroke((float) value));
                g.setColor(Color.BLACK);
                g2.drawLine(xi + LINE_MARGIN, yi + y, xi + ICON_WIDTH - LINE_MARGIN, yi + y);
            } else {
                // A zero width means no line: a red diagonal marks the "none" choice.
                g2.setStroke(strokeLine);
                g2.setColor(Color.red);
                g2.drawLine(xi + LINE_MARGIN, yi + LINE_MARGIN, xi + ICON_WIDTH - LINE_MARGIN, yi + ICON_HEIGHT - LINE_MARGIN);
            }
            if (rolloverRow == j) {
                g.setColor(ROLLOVER_COLOR);
                g2.setStroke(strokeLine);
                g.drawRect(xi, yi, ICON_WIDTH, ICON_HEIGHT);
            }
            // The comparison is exact, so a current width that is not in the list frames no row.
            if (thickness == value) {
                g.setColor(Color.black);
                g2.setStroke(strokeLine);
                g.drawRect(xi, yi, ICON_WIDTH, ICON_HEIGHT);
            }
        }

        g2.setRenderingHints(oldRenderingHints);
        g2.setStroke(oldStroke);
    }

    public void addThicknessListener(ThicknessListener listener) {
        listeners.add(listener);
    }
}
