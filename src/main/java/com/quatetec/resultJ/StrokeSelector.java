/*
 * A button whose icon shows the current packed stroke value. Clicking it opens a popup
 * StrokeSwatch, which reports back through handleStroke; the mouse wheel steps the value instead.
 * Both of these paths store the value and notify every StrokeSelectorListener, while setStroke and
 * set only store it and redraw. The icon is rebuilt on focus, resize and enable changes because it
 * depends on the button's size and state.
 */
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

public class StrokeSelector extends JButton implements StrokeListener, ActionListener, MouseWheelListener, FocusListener {

    private static final int ICON_MARGIN = 5;
    /**
     * A packed StrokeLine value, not a bare style index; -1 means no line.
     */
    private int stroke;
    private JPopupMenu popup;
    private ArrayList<StrokeSelectorListener> listeners = new ArrayList<>();

    public StrokeSelector() {
        this(0);
    }

    public StrokeSelector(int stroke) {
        this.stroke = stroke;
        this.listeners = new ArrayList<>();
        setUI(new MicrobeJButtonUI());
        setHorizontalTextPosition(JButton.LEFT);
        updateStroke();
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
                updateStroke();
            }
        });
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Builds a fresh swatch and popup on each click. The field keeps the latest popup so
        // handleStroke can hide it after a pick.
        popup = new JPopupMenu();
        popup.setOpaque(false);
        StrokeSwatch swatch = new StrokeSwatch(stroke);
        swatch.addStrokeListener(this);
        popup.add(swatch);
        popup.show(this, 0, getHeight());
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent evt) {
        if (isEnabled()) {
            // Each notch moves the packed value by one, so 23 becomes 24, and a value below 0 is
            // held at 0.
            int stroke = this.stroke + evt.getWheelRotation();
            if (stroke < 0) {
                stroke = 0;
            }
            setStroke(stroke);
            for (StrokeSelectorListener listener : listeners) {
                listener.selectStroke(stroke);
            }
        }
    }

    @Override
    public void focusGained(FocusEvent evt) {
        updateStroke();
    }

    @Override
    public void focusLost(FocusEvent evt) {
    }

    @Override
    public void handleStroke(int stroke) {
        setStroke(stroke);  
        if (popup != null) {
            popup.setVisible(false);
        }
        for (StrokeSelectorListener listener : listeners) {
            listener.selectStroke(stroke);
        }
    }

    public void addThicknessSelectorListener(StrokeSelectorListener listener) {
        listeners.add(listener);
    }

    public void removeThicknessSelectorListener(StrokeSelectorListener listener) {
        listeners.remove(listener);
    }

    public int getStrokeIndex() {
        return stroke;
    }

    @Override
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        updateStroke();
    }

    public void set(int stroke) {
        setStroke(stroke);
    }

    public void setStroke(int stroke) {
        this.stroke = stroke;
        updateStroke();
    }

    /**
     * Fits the icon inside a 5-pixel margin with the height capped at 10, so a 30 by 20 button
     * gives a 20 by 10 icon, drawn gray when disabled. It is final, so the call from the
     * constructor cannot reach a subclass override.
     */
    public final void updateStroke() {
        Dimension d = getSize();
        int width = d.width - (2 * ICON_MARGIN);
        int height = (d.height - (2 * ICON_MARGIN)) > 10 ? 10 : d.height - (2 * ICON_MARGIN);
        Color c = isEnabled() ? Color.BLACK : Color.LIGHT_GRAY;
        setIcon(new StrokeIcon(stroke, c, width, height));
    }
}
