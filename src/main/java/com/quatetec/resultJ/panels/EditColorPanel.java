/*
 * Wraps a Swing colour chooser in a panel and passes each change of its selected colour to the
 * registered listeners as a ColorEvent whose source is this panel.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.ColorEvent;
import com.quatetec.resultJ.ColorListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.JColorChooser;
import javax.swing.JPanel;

/**
 * Full colour editor shown in a popup: each colour picked in it is reported to the colour
 * listeners as a ColorEvent.
 */
public class EditColorPanel extends JPanel {

    private final ArrayList<ColorListener> listeners = new ArrayList<ColorListener>();
    private final JColorChooser chooser;

    public EditColorPanel(Color color) {
        super(new BorderLayout());
        // A null colour starts the chooser on white.
        chooser = new JColorChooser(color != null ? color : Color.WHITE);
        // An empty panel replaces the chooser's default preview.
        chooser.setPreviewPanel(new JPanel());
        // Listeners added later still get events, because the list is read again at each change.
        chooser.getSelectionModel().addChangeListener(e -> {
            ColorEvent event = new ColorEvent(EditColorPanel.this, chooser.getColor());
            for (ColorListener listener : listeners) {
                listener.handleColor(event);
            }
        });
        add(chooser, BorderLayout.CENTER);
    }

    public void addColorListener(ColorListener listener) {
        listeners.add(listener);
    }
}
