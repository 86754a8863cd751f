/*
 * A Swing panel for a morphology's polarity options: a combo box picks the reference, and four
 * opaque labels show the pole and side colours as swatches. setOrientationMenu fills the choices.
 * setParameters selects the index stored as ORIENTATION_REFERENCE, and getParameters writes the
 * selection back into a Property, creating one when given null. Fill the menu before calling
 * setParameters, since an index beyond the items is ignored.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Polarity options of a morphology: the reference (a channel or a maxima list) used to tell the
 * poles apart, stored as ORIENTATION_REFERENCE, and the colours of the poles and sides.
 */
public class OrientationPanel extends JPanel {

	private final JComboBox<String> cbReference;
	private final JLabel[] colorLabels;

	private static final String[] COLOR_NAME = { "Pole 1", "Pole 2", "Side 1", "Side 2" };
	private static final long serialVersionUID = 1L;

	public OrientationPanel(MorphologyPanel parent) {
		setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
		// One row for the reference plus one per colour name (5 rows), two columns; each row is
		// filled by adding its label, then its control.
		setLayout(new GridLayout(1 + COLOR_NAME.length, 2, 4, 2));
		Font font = new Font("Tahoma", 0, 10);
		JLabel label = new JLabel("Reference:", SwingConstants.RIGHT);
		label.setFont(font);
		add(label);
		cbReference = new JComboBox<>();
		cbReference.setFont(font);
		cbReference.setUI(new MicrobeJComboBoxUI());
		cbReference.setToolTipText("Selects the channel or maxima used to tell the poles apart");
		add(cbReference);
		colorLabels = new JLabel[COLOR_NAME.length];
		for (int i = 0; i < COLOR_NAME.length; i++) {
			JLabel name = new JLabel(COLOR_NAME[i] + ":", SwingConstants.RIGHT);
			name.setFont(font);
			add(name);
			// The single space gives the label a height, and setOpaque is needed for a JLabel to
			// paint its background.
			colorLabels[i] = new JLabel(" ");
			colorLabels[i].setOpaque(true);
			add(colorLabels[i]);
		}
	}

	/**
	 * One entry per reference: its index label followed by its name when there is one; null
	 * labels fall back to the 1-based index.
	 */
	public void setOrientationMenu(String[] indexed, String[] names) {
		// The selection is restored after the model is replaced only if it still fits; otherwise
		// the new model's default, its first item, stays selected.
		int selected = cbReference.getSelectedIndex();
		String[] items = new String[indexed.length];
		for (int i = 0; i < indexed.length; i++) {
			String index = indexed[i] != null ? indexed[i] : Integer.toString(i + 1);
			// For example, indexed {"1", null} with names {"DAPI"} gives "1 DAPI" and "2".
			items[i] = (i < names.length && names[i] != null && !names[i].isEmpty()) ? index + " " + names[i] : index;
		}
		cbReference.setModel(new DefaultComboBoxModel<>(items));
		if (selected >= 0 && selected < items.length) {
			cbReference.setSelectedIndex(selected);
		}
	}

	public void setOrientationColors(Color pole1, Color pole2, Color side1, Color side2) {
		Color[] colors = { pole1, pole2, side1, side2 };
		for (int i = 0; i < colors.length; i++) {
			colorLabels[i].setBackground(colors[i]);
		}
	}

	public void setParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		int index = p.getI("ORIENTATION_REFERENCE", 0);
		// A stored index past the current items, such as 3 with two entries, leaves the selection
		// unchanged.
		if (index >= 0 && index < cbReference.getItemCount()) {
			cbReference.setSelectedIndex(index);
		}
	}

	public Property getParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		// Stores -1 when nothing is selected, for example with an empty menu.
		p.set("ORIENTATION_REFERENCE", cbReference.getSelectedIndex());
		return p;
	}

	public void refreshControls(boolean active) {
		cbReference.setEnabled(active);
	}
}
