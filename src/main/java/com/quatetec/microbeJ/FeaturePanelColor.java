package com.quatetec.microbeJ;

import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.StrokeSelector;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static com.quatetec.microbeJ.panels.BacteriaContourPanel.label;

/**
 * Display colours of a feature detection: the outline (the main colour, with its stroke), the
 * peaks found on the profile, the linker to the parent, rejected features and the label. The keys
 * and defaults are those read by Display.
 */
public class FeaturePanelColor extends JPanel {

	private static final Font FONT = new Font("Tahoma", 0, 10);

	/**
	 * Slot 0 is the main colour; the three arrays go together index for index.
	 */
	private static final String[] COLOR_NAME = { "COLOR_BOUNDARY", "PEAK", "LINKER", "REJECTED", "LABEL_COLOR" };
	private static final String[] COLOR_LABEL = { "Contour:", "Peak:", "Linker:", "Rejected:", "Label:" };
	/**
	 * Contour and peak share the same default colour.
	 */
	private static final Color[] COLOR_DEFAULT = { new Color(178, 255, 102), new Color(178, 255, 102), Color.blue, Color.pink, Color.GREEN };

	private final ColorSelector[] colors;
	private final StrokeSelector stroke;
	private final JTextField tLabel;

	/**
	 * A change of the main colour is passed on to the feature panel.
	 */
	public FeaturePanelColor(FeaturePanel parent) {
		JPanel grid = new JPanel(new GridLayout(0, 2, 4, 2));
		// Selectors are created in COLOR_LABEL order. The loops below pair colors[i] with
		// COLOR_NAME[i], so all three arrays must keep the same length and order.
		colors = BacteriaPanelColor.selectors(grid, COLOR_LABEL);
		if (parent != null) {
			// Only the main colour is passed on to the parent; the other colours change nothing
			// outside this panel.
			colors[0].addColorSelectorListener(parent);
		}
		stroke = new StrokeSelector();
		stroke.setPreferredSize(new Dimension(50, 20));
		tLabel = new MicrobeJTextField();
		tLabel.setColumns(12);
		tLabel.setFont(FONT);

		setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(grid);
		JPanel right = new JPanel(new GridLayout(0, 1, 2, 2));
		right.add(label("Stroke:"));
		right.add(stroke);
		right.add(label("Label text:"));
		right.add(tLabel);
		add(right);
		// Loads the default colours, stroke 0 and an empty label.
		setParameters(null);
	}

	public Color getMainColor() {
		return colors[0].getColor();
	}

	public void setMainColor(Color color) {
		colors[0].setColor(color);
	}

	/**
	 * The stroke index of the main outline.
	 */
	public void setMainThickness(int thickness) {
		stroke.setStroke(thickness);
	}

	/**
	 * A null property loads the defaults.
	 */
	public void setParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		for (int i = 0; i < colors.length; i++) {
			colors[i].setColor(p.getC(COLOR_NAME[i], COLOR_DEFAULT[i]));
		}
		// Stroke index 0 is the default for the main outline.
		stroke.setStroke(p.getI("COLOR_BOUNDARY_STROKE", 0));
		tLabel.setText(p.getS("LABEL", ""));
	}

	/**
	 * Writes the colours into the given property and returns it.
	 */
	public Property getParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		for (int i = 0; i < colors.length; i++) {
			p.set(COLOR_NAME[i], colors[i].getColor());
		}
		p.set("COLOR_BOUNDARY_STROKE", stroke.getStrokeIndex());
		p.set("LABEL", tLabel.getText());
		return p;
	}

	public void refreshControls(boolean active) {
		for (ColorSelector c : colors) {
			c.setEnabled(active);
		}
		stroke.setEnabled(active);
		tLabel.setEnabled(active);
	}
}
