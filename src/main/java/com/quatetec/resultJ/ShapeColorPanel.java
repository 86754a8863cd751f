package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JPanel;

/**
 * Pairs a colour button and a shape swatch. Either change is forwarded to listeners together with
 * the other one's current value.
 */
public class ShapeColorPanel extends JPanel implements ColorSelectorListener, ShapeListener {

    /**
     * Not serialized with the panel.
     */
    private final transient ArrayList<ShapeColorListener> listeners = new ArrayList<>();
    private ColorSelector cbColor;
    private ShapeSwatch swatch;
    /**
     * Kept current by handleShape, so colour changes report the last shape picked.
     */
    private int shape;

    /**
     * initComponents must run first because it creates the colour button and the swatch.
     * Listeners are attached after the initial values are set.
     */
    public ShapeColorPanel(int shape, Color color) {
        this.shape = shape;
        initComponents();
        cbColor.setColor(color);
        cbColor.setAutoColorActive(true);
        cbColor.addColorSelectorListener(this);
        swatch.addShapeListener(this);
    }

    @Override
    public void selectColor(Color color) {
        // Reports the current shape alongside the newly picked colour.
        for (ShapeColorListener listener : listeners) {
            listener.handleShapeColor(shape, color);
        }
    }

    @Override
    public void handleShape(int shape) {
        // Stored before notifying, so a later colour change sends this shape.
        this.shape = shape;
        for (ShapeColorListener listener : listeners) {
            // The colour is read from the button at the moment of the change.
            listener.handleShapeColor(shape, cbColor.getColor());
        }
    }

    public void addShapeColorListener(ShapeColorListener listener) {
        listeners.add(listener);
    }

    /**
     * A 25 by 20 colour button beside the swatch, with 5-pixel gaps.
     */
    private void initComponents() {
        cbColor = new ColorSelector();
        swatch = new ShapeSwatch(shape);

        setBackground(new Color(255, 255, 255));
        cbColor.setBackground(new Color(255, 255, 255));
        cbColor.setMargin(new Insets(0, 0, 0, 0));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // With PREFERRED_SIZE as both minimum and maximum, the colour button stays exactly 25
        // wide. The panel is 15 + 25 + the swatch's preferred width.
        layout.setHorizontalGroup(
                layout.createSequentialGroup().addGap(5, 5, 5).addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5).addComponent(swatch, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5));
        // Both components are top-aligned; the button is exactly 20 high.
        layout.setVerticalGroup(
                layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(swatch, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5));
    }
}
