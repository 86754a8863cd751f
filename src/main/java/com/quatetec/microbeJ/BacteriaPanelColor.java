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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import static com.quatetec.microbeJ.panels.BacteriaContourPanel.label;

/**
 * Display colours of a morphology: the outline (the main colour) and the accessory outline, the
 * axes, the poles, sides and halves, the linker, rejected particles and the label. The keys and
 * defaults are those read by Display.
 */
public class BacteriaPanelColor extends JPanel {

	private static final Font FONT = new Font("Tahoma", 0, 10);

	/**
	 * The three arrays go together index for index. Slot 0 is the main colour, slot 1 the
	 * accessory colour and slots 6 to 9 the orientation colours (poles then sides).
	 */
	private static final String[] COLOR_NAME = { "COLOR_BOUNDARY", "COLOR_ACCESSORY", "LONG_AXIS", "SHORT_AXIS",
			"TRANS_AXIS", "MAIN_AXIS", "POLE_1", "POLE_2", "SIDE_1", "SIDE_2", "HALF_1", "HALF_2", "BODY", "COLOR_MEMBRANE",
			"LINKER", "COLOR_INTERSECTION", "REJECTED", "LABEL_COLOR" };
	private static final String[] COLOR_LABEL = { "Contour:", "Accessory:", "Medial axis:", "Short axis:",
			"Transversal axis:", "Main axis:", "Pole 1:", "Pole 2:", "Side 1:", "Side 2:", "Half 1:", "Half 2:", "Body:",
			"Membrane:", "Linker:", "Intersection:", "Rejected:", "Label:" };
	/**
	 * A transparent colour: the display is off, as Display starts the short, transversal and main
	 * axes, poles, sides, halves, body, membrane and intersection.
	 */
	private static final Color OFF = new Color(0, 0, 0, 0);
	/**
	 * Eighteen entries, matching COLOR_NAME and COLOR_LABEL index for index: contour is light
	 * green, accessory cyan, medial axis orange, linker (14) blue, rejected (16) pink, label (17)
	 * green, the rest off.
	 */
	private static final Color[] COLOR_DEFAULT = { new Color(178, 255, 102), Color.cyan, Color.orange, OFF,
			OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF, OFF, Color.blue, OFF, Color.pink, Color.GREEN };
	/**
	 * Index of POLE_1; the next three slots are POLE_2, SIDE_1 and SIDE_2.
	 */
	private static final int ORIENTATION_INDEX = 6;

	private final ColorSelector[] colors;
	private final StrokeSelector boundaryStroke, axisStroke;
	private final JTextField tLabel;

	/**
	 * A change of the main colour is passed on to the morphology panel.
	 */
	public BacteriaPanelColor(MorphologyPanel parent) {
		JPanel grid = new JPanel(new GridLayout(0, 4, 4, 2));
		// One selector per label, so COLOR_NAME and COLOR_DEFAULT must be at least as long as
		// COLOR_LABEL or the loops in setParameters and getParameters overrun them.
		colors = selectors(grid, COLOR_LABEL);
		if (parent != null) {
			// Only the main colour is reported to the parent; the other selectors notify no one.
			colors[0].addColorSelectorListener(parent);
		}
		boundaryStroke = new StrokeSelector();
		boundaryStroke.setPreferredSize(new Dimension(50, 20));
		axisStroke = new StrokeSelector();
		axisStroke.setPreferredSize(new Dimension(50, 20));
		tLabel = new MicrobeJTextField();
		tLabel.setColumns(12);
		tLabel.setFont(FONT);

		setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(grid);
		JPanel right = new JPanel(new GridLayout(0, 1, 2, 2));
		right.add(label("Contour stroke:"));
		right.add(boundaryStroke);
		right.add(label("Axis stroke:"));
		right.add(axisStroke);
		right.add(label("Label text:"));
		right.add(tLabel);
		add(right);
		// Must run last: it fills every selector, both strokes and the label field, which all have
		// to exist by now.
		setParameters(null);
	}

	/**
	 * Adds a colour selector for each label to the grid, each after its label, and returns them in
	 * label order; the feature colours are laid out the same way.
	 */
	static ColorSelector[] selectors(JPanel grid, String[] labels) {
		// Each label is added before its selector, so a four-column grid holds two label and
		// colour pairs per row.
		ColorSelector[] selectors = new ColorSelector[labels.length];
		for (int i = 0; i < selectors.length; i++) {
			JLabel label = label(labels[i]);
			label.setHorizontalAlignment(SwingConstants.RIGHT);
			selectors[i] = new ColorSelector();
			selectors[i].setPreferredSize(new Dimension(25, 20));
			grid.add(label);
			grid.add(selectors[i]);
		}
		return selectors;
	}

	public void setMainColor(Color color) {
		colors[0].setColor(color);
	}

	public void setMainColors(Color color, Color accessory) {
		colors[0].setColor(color);
		colors[1].setColor(accessory);
	}

	/**
	 * The four orientation colours, in pole 1, pole 2, side 1, side 2 order.
	 */
	public void setOrientationColors(Color positive, Color ambiguous, Color negative, Color undefined) {
		// Positive goes to pole 1, ambiguous to pole 2, negative to side 1 and undefined to side
		// 2.
		colors[ORIENTATION_INDEX].setColor(positive);
		colors[ORIENTATION_INDEX + 1].setColor(ambiguous);
		colors[ORIENTATION_INDEX + 2].setColor(negative);
		colors[ORIENTATION_INDEX + 3].setColor(undefined);
	}

	/**
	 * A null property loads the defaults.
	 */
	public void setParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		for (int i = 0; i < colors.length; i++) {
			// A key missing from the property falls back to the default of the same slot.
			colors[i].setColor(p.getC(COLOR_NAME[i], COLOR_DEFAULT[i]));
		}
		boundaryStroke.setStroke(p.getI("COLOR_BOUNDARY_STROKE", 0));
		axisStroke.setStroke(p.getI("COLOR_LONG_AXIS_STROKE", 0));
		tLabel.setText(p.getS("LABEL", ""));
	}

	/**
	 * Writes the colours into the given property and returns it.
	 */
	public Property getParameters(Property parameters) {
		// The given property is changed in place; a new one is made only for null.
		Property p = parameters != null ? parameters : new Property();
		for (int i = 0; i < colors.length; i++) {
			p.set(COLOR_NAME[i], colors[i].getColor());
		}
		p.set("COLOR_BOUNDARY_STROKE", boundaryStroke.getStrokeIndex());
		p.set("COLOR_LONG_AXIS_STROKE", axisStroke.getStrokeIndex());
		p.set("LABEL", tLabel.getText());
		return p;
	}

	/**
	 * The axis colours (slots 2 to 11 and the axis stroke) apply only from the medial axis mode
	 * (Boundary.MODE_NAME index 2) on.
	 */
	public void refreshControls(boolean on, int mode) {
		// Below mode 2, or when off, the axis colours and the axis stroke are disabled.
		boolean axis = on && mode >= 2;
		for (int i = 0; i < colors.length; i++) {
			// Slots 2 to 11 run from the medial axis to half 2; body, membrane and the later slots
			// follow only the on flag.
			colors[i].setEnabled(i >= 2 && i <= 11 ? axis : on);
		}
		boundaryStroke.setEnabled(on);
		axisStroke.setEnabled(axis);
		tLabel.setEnabled(on);
	}
}
