/*
 * Draws every marker value as a cell of a 7 by 2 grid and turns mouse input into value picks. The
 * motion listener records whether the cursor is over a cell and which value that cell maps to,
 * then repaints. paintComponent reads those two fields to outline the hovered cell, and it frames
 * the value given at construction. A press on a cell passes its value to the registered
 * ShapeListeners in the order they were added, without moving the frame or repainting.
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
 * Popup grid with one row per fill mode and one column per marker shape, after a first column
 * holding the "none" choice (-1). A press reports the value of the clicked cell.
 */
public class ShapeSwatch extends JPanel {

    private static final Color ROLLOVER_COLOR = Color.BLACK;
    private final transient ArrayList<ShapeListener> listeners = new ArrayList<>();
    private static final int ICON_SIZE = 14;
    private static final int ICON_SPACING = 1;
    private static final int LINE_MARGIN = 3;
    /**
     * One column per ShapePoint shape plus the leading "none" column, so 7 with six shapes.
     */
    private static final int COLUMN_COUNT = ShapePoint.SHAPE_COUNT + 1;
    /**
     * The value framed as selected; it is fixed for the life of the swatch, so presses do not move
     * the frame.
     */
    private final int shape;
    /**
     * Value under the cursor at the last move; it is only read while rollover is true.
     */
    private int rolloverShape;
    private boolean rollover;

    public ShapeSwatch(int shape) {
        this.shape = shape;
        this.rollover = false;

        this.setOpaque(true);
        this.setBackground(Color.WHITE);
        this.setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));

        MouseInputListener mouseListener = new MouseInputListener() {

            @Override
            public void mousePressed(MouseEvent evt) {
                if (isCell(evt.getX(), evt.getY())) {
                    int value = getShape(evt.getX(), evt.getY());
                    for (ShapeListener listener : listeners) {
                        listener.handleShape(value);
                    }
                }
            }

            @Override
            public void mouseMoved(MouseEvent evt) {
                rollover = isCell(evt.getX(), evt.getY());
                rolloverShape = getShape(evt.getX(), evt.getY());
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
                rollover = false;
                repaint();
            }
        };

        addMouseListener(mouseListener);
        addMouseMotionListener(mouseListener);
    }

    @Override
    public Dimension getPreferredSize() {
        // Each dimension is cells times 15, minus the gap after the last cell, plus both margins:
        // 7 * 15 - 1 + 4 = 108 wide and 2 * 15 - 1 + 4 = 33 high.
        int m = getMargin() * 2;
        return new Dimension((COLUMN_COUNT * (ICON_SIZE + ICON_SPACING) - ICON_SPACING) + m,
                (ShapePoint.FILL_COUNT * (ICON_SIZE + ICON_SPACING) - ICON_SPACING) + m);
    }

    public int getMargin() {
        return 2;
    }

    private boolean isCell(int x, int y) {
        int i = (x - getMargin()) / (ICON_SIZE + ICON_SPACING);
        int j = (y - getMargin()) / (ICON_SIZE + ICON_SPACING);
        // Integer division truncates toward zero, so x = 1 in the margin still gives column 0, and
        // the margin test rejects it. The 1-pixel gap right of a cell belongs to that cell: x = 16
        // gives column 0, x = 17 column 1.
        return x >= getMargin() && y >= getMargin() && i < COLUMN_COUNT && j < ShapePoint.FILL_COUNT;
    }

    private int getShape(int x, int y) {
        int i = (x - getMargin()) / (ICON_SIZE + ICON_SPACING);
        int j = (y - getMargin()) / (ICON_SIZE + ICON_SPACING);
        return getShapeValue(i, j);
    }

    /**
     * Column 0 is "none" on every row; column i > 0 on row j gives j * SHAPE_COUNT + i - 1.
     */
    private static int getShapeValue(int column, int row) {
        // For example, column 3 on row 1 gives 1 * 6 + 3 - 1 = 8, the outlined up triangle. Column
        // 0 on row 1 is drawn blank, yet a press there also reports -1.
        return column > 0 ? row * ShapePoint.SHAPE_COUNT + column - 1 : -1;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        int margin = getMargin();

        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        // The stroke and hints are saved because this Graphics is used for the rest of the
        // painting; both are restored at the end.
        Stroke oldStroke = g2.getStroke();
        Stroke strokeLine = new BasicStroke(1);
        RenderingHints oldRenderingHints = g2.getRenderingHints();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        for (int i = 0; i < COLUMN_COUNT; i++) {
            for (int j = 0; j < ShapePoint.FILL_COUNT; j++) {
                int xi = i * (ICON_SIZE + ICON_SPACING) + margin;
                int yi = j * (ICON_SIZE + ICON_SPACING) + margin;
                g.setColor(Color.WHITE);
                g.fillRect(xi, yi, ICON_SIZE, ICON_SIZE);
                int value = getShapeValue(i, j);
                if (value >= 0) {
                    new ShapePoint(value).draw(g2, xi + ICON_SIZE / 2.0, yi + ICON_SIZE / 2.0, Color.BLACK);
                } else if (j == 0) {
                    g2.setStroke(strokeLine);
                    g2.setColor(Color.red);
                    g2.drawLine(xi + LINE_MARGIN, yi + LINE_MARGIN, xi + ICON_SIZE - LINE_MARGIN, yi + ICON_SIZE - LINE_MARGIN);
                }
                // The "none" choice is outlined only in its first row.
                boolean drawable = value >= 0 || j == 0;
                // Hovering the blank cell in row 1 of column 0 sets rolloverShape to -1, which
                // outlines the "none" cell of row 0.
                if (drawable && rollover && rolloverShape == value) {
                    g.setColor(ROLLOVER_COLOR);
                    g2.setStroke(strokeLine);
                    // drawRect with a width of 14 covers 15 pixels, so the frame reaches into the
                    // 1-pixel gap after the cell.
                    g.drawRect(xi, yi, ICON_SIZE, ICON_SIZE);
                }
                if (drawable && this.shape == value) {
                    g.setColor(Color.black);
                    g2.setStroke(strokeLine);
                    g.drawRect(xi, yi, ICON_SIZE, ICON_SIZE);
                }
            }
        }

        g2.setRenderingHints(oldRenderingHints);
        g2.setStroke(oldStroke);
    }

    public void addShapeListener(ShapeListener listener) {
        listeners.add(listener);
    }
}
