/*
 * Puts a color button and a stroke button side by side and merges their changes into one event.
 * When either selector calls back here, the other selector's current value is read and the pair is
 * sent to every StrokeColorListener. Each event therefore carries both a stroke and a color. The
 * stroke number is the packed value that StrokeSelector holds, not a bare style index.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;

public class StrokeLineColorPanel extends JPanel implements ColorSelectorListener, StrokeSelectorListener {

    /**
     * Transient, so Java serialization does not write it, and a deserialized panel holds null
     * here.
     */
    private final transient ArrayList<StrokeColorListener> listeners = new ArrayList<>();
    private JButton cbColor;
    private JButton cbStroke;
  
    /**
     * initComponents must run first because it creates the two buttons the casts below need. This
     * panel registers as a listener only after the starting values are set, so its own handlers
     * are not called during construction.
     */
    public StrokeLineColorPanel(int strokeIndex, Color color) {                                
        initComponents();
        ((ColorSelector) cbColor).setColor(color);
        ((ColorSelector) cbColor).setAutoColorActive(true);
        ((ColorSelector) cbColor).addColorSelectorListener(this);

        ((StrokeSelector) cbStroke).setStroke(strokeIndex);
        ((StrokeSelector) cbStroke).addThicknessSelectorListener(this);

    }

    @Override
    public void selectColor(Color color) {
        for (StrokeColorListener listener : listeners) {
            listener.handleStrokeColor(((StrokeSelector) cbStroke).getStrokeIndex(), color);
        }
    }
    @Override
    public void selectStroke(int strokeIndex) {
        for (StrokeColorListener listener : listeners) {
            listener.handleStrokeColor(strokeIndex, ((ColorSelector) cbColor).getColor());
        }
    }
    public void addStrokeColorListener(StrokeColorListener listener) {
        listeners.add(listener);
    }

    public void removeStrokeColorListener(StrokeColorListener listener) {
        listeners.remove(listener);
    }

    private void initComponents() {//GEN-BEGIN:initComponents
        cbColor = new ColorSelector();
        cbStroke = new StrokeSelector();

        setBackground(new Color(255, 255, 255));
        cbColor.setBackground(new Color(255, 255, 255));
        cbColor.setMargin(new Insets(0, 0, 0, 0));
        cbStroke.setBackground(new Color(255, 255, 255));
        cbStroke.setMargin(new Insets(0, 0, 0, 0));

        // Places the buttons in one row with 5-pixel gaps: the color button is 25 wide, the stroke
        // button 30 wide, and both are 20 high.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5).addComponent(cbStroke, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addGap(5, 5, 5)));
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbStroke, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addComponent(cbColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)).addGap(5, 5, 5)));
    }//GEN-END:initComponents
}
