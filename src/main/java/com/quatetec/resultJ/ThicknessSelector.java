package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JPopupMenu;

/**
 * Button showing the current line width as an icon. A click opens a ThicknessSwatch popup, and
 * the mouse wheel steps through Thickness.THICKNESS_VALUES.
 */
public class ThicknessSelector extends JButton implements ThicknessListener, ActionListener, MouseWheelListener, FocusListener {

    private static final int ICON_MARGIN = 5;
    private double thickness;
    private JPopupMenu popup;
    private final ArrayList<ThicknessSelectorListener> listeners = new ArrayList<>();

    public ThicknessSelector() {
        this(1);
    }

    public ThicknessSelector(double thickness) {
        this.thickness = thickness;
        setUI(new MicrobeJButtonUI());
        setHorizontalTextPosition(JButton.LEFT);
        updateThickness();
        setOpaque(false);
        setMargin(new Insets(0, 0, 0, 0));
        addActionListener(this);
        addMouseWheelListener(this);
        addFocusListener(this);
        // getSize() is zero during construction, so the icon is built again once the button is
        // laid out, even if it never takes the focus.
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent evt) {
                updateThickness();
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        popup = new JPopupMenu();
        popup.setOpaque(false);
        ThicknessSwatch swatch = new ThicknessSwatch(thickness);
        swatch.addThicknessListener(this);
        popup.add(swatch);
        popup.show(this, 0, getHeight());
    }

    /**
     * Moves to the previous or next listed width; a width not in the list moves from the first
     * listed width above it.
     */
    @Override
    public void mouseWheelMoved(MouseWheelEvent evt) {
        if (isEnabled()) {
            double[] values = Thickness.THICKNESS_VALUES;
            int index = 0;
            while (index < values.length - 1 && values[index] < thickness) {
                index++;
            }
            index = Math.max(0, Math.min(values.length - 1, index + evt.getWheelRotation()));
            setThickness(values[index]);
            for (ThicknessSelectorListener listener : listeners) {
                listener.selectThickness(thickness);
            }
        }
    }

    @Override
    public void focusGained(FocusEvent evt) {
        // The icon needs the real size, which is zero during construction.
        updateThickness();
    }

    @Override
    public void focusLost(FocusEvent evt) {
    }

    /**
     * Called by the swatch. It applies the value, closes the popup and notifies listeners.
     */
    @Override
    public void handleThickness(double thickness) {
        setThickness(thickness);
        if (popup != null) {
            popup.setVisible(false);
        }
        for (ThicknessSelectorListener listener : listeners) {
            listener.selectThickness(thickness);
        }
    }

    public void addThicknessSelectorListener(ThicknessSelectorListener listener) {
        listeners.add(listener);
    }

    public double getThickness() {
        return thickness;
    }

    public void setThickness(double thickness) {
        this.thickness = thickness;
        updateThickness();
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        updateThickness();
    }

    /**
     * The icon fills the button minus a 5-pixel margin on each side, with height capped at 10.
     */
    public final void updateThickness() {
        Dimension d = getSize();
        int width = d.width - (2 * ICON_MARGIN);
        int height = (d.height - (2 * ICON_MARGIN)) > 10 ? 10 : d.height - (2 * ICON_MARGIN);
        Color c = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;
        setIcon(Thickness.getIcon(thickness, c, width, height));
    }
}
