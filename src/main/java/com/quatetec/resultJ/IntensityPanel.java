/*
 * Builds a Swing panel of check boxes, text fields and a combo box for intensity options, and
 * copies their states to and from a Property by key. Parallel key, label and default arrays drive
 * both construction and the setParameters/getParameters loops, so each group must keep the same
 * length and order. Every check box click, setParameters call and setSectionActive call ends in
 * refreshControls, which recomputes all enable states from the current selections. The section row
 * starts hidden until setPanelSectionVisible shows it.
 */
package com.quatetec.resultJ;

import com.quatetec.microbeJ.ImSignal;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Options of the intensity measures of a panel (the SIGNAL_* parameters): scale, background
 * treatment, local background, membrane region, sections, variation and correlation.
 */
public class IntensityPanel extends JPanel {

	private static final Font FONT = new Font("Tahoma", Font.PLAIN, 10);

	/**
	 * refreshControls reads these by fixed index (1 background, 2 its debug, 3 local, 4 its debug,
	 * 5 membrane, 6 inward, 7 variation, 8 correlation, 9 normalized), so reordering the arrays
	 * means updating those indexes.
	 */
	private static final String[] OPTION_KEY = { "SIGNAL_RAW", "SIGNAL_BACKGROUND_TREATMENT",
			"SIGNAL_BACKGROUND_TREATMENT_DEBUG", "SIGNAL_LOCAL_BACKGROUND", "SIGNAL_LOCAL_BACKGROUND_DEBUG",
			"SIGNAL_MEMBRANE", "SIGNAL_MEMBRANE_INWARD", "SIGNAL_VARIATION", "SIGNAL_CORRELATION",
			"SIGNAL_CORRELATION_NORMALIZE" };
	private static final String[] OPTION_LABEL = { "Raw values", "Background treatment", "Debug background",
			"Local background", "Debug local background", "Membrane region", "Inward membrane", "Variation",
			"Correlation", "Normalized correlation" };
	/**
	 * Only the inward membrane option starts selected; setParameters also falls back to these
	 * values when a key is absent from the Property.
	 */
	private static final boolean[] OPTION_DEFAULT = { false, false, false, false, false, false, true, false,
			false, false };

	private static final String[] SECTION_KEY = { "SECTION", "SECTION_HALVES",
			"SECTION_SIDES", "SECTION_POLES", "SIGNAL_SECTION_BODY" };
	private static final String[] SECTION_LABEL = { "Sections", "Halves", "Sides", "Poles", "Body" };

	/**
	 * Values stay text: getParameters stores the field text unparsed, so checking that it is a
	 * number is left to whoever reads the Property.
	 */
	private static final String[] VALUE_KEY = { "SIGNAL_SCALE", "SIGNAL_BACKGROUND_TREATMENT_CLOSE_CYCLE",
			"SIGNAL_LOCAL_BACKGROUND_GRID_SIZE", "SIGNAL_MEMBRANE_THICKNESS", "SIGNAL_VARIATION_SIGMA" };
	private static final String[] VALUE_LABEL = { "Scale:", "Close cycles:", "Grid size:", "Thickness:",
			"Sigma:" };
	private static final String[] VALUE_DEFAULT = { "1", "0", "8", "0", "2" };
	/**
	 * Index of the membrane thickness field in VALUE_KEY, used both to enable it and to relabel it
	 * with a unit.
	 */
	private static final int THICKNESS = 3;

	private final JCheckBox[] options = new JCheckBox[OPTION_KEY.length];
	private final JCheckBox[] sections = new JCheckBox[SECTION_KEY.length];
	private final JTextField[] values = new JTextField[VALUE_KEY.length];
	private final JLabel[] valueLabels = new JLabel[VALUE_KEY.length];
	private final JComboBox<String> localBackgroundMode;
	private final JPanel sectionPanel;
	/**
	 * Starts true, so the Sections box is usable until setSectionActive reports a shape without
	 * sections.
	 */
	private boolean sectionActive = true;

	private static final long serialVersionUID = 1L;

	public IntensityPanel(AbstractPanel parent) {
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		JPanel optionPanel = new JPanel(new GridLayout(0, 2, 5, 2));
		for (int i = 0; i < options.length; i++) {
			options[i] = new JCheckBox(OPTION_LABEL[i], OPTION_DEFAULT[i]);
			options[i].setFont(FONT);
			// Passing isEnabled() keeps the panel's current enabled state and only recomputes the
			// dependent controls after the click.
			options[i].addActionListener(e -> refreshControls(isEnabled()));
			optionPanel.add(options[i]);
		}
		add(optionPanel);
		JPanel valuePanel = new JPanel(new GridLayout(0, 2, 5, 2));
		for (int i = 0; i < values.length; i++) {
			valueLabels[i] = new JLabel(VALUE_LABEL[i]);
			valueLabels[i].setFont(FONT);
			values[i] = new JTextField(VALUE_DEFAULT[i]);
			values[i].setFont(FONT);
			valuePanel.add(valueLabels[i]);
			valuePanel.add(values[i]);
		}
		JLabel modeLabel = new JLabel("Local background:");
		modeLabel.setFont(FONT);
		// The stored mode is the position of the chosen item in ImSignal's label list, so that
		// list's order fixes the meaning of saved modes.
		localBackgroundMode = new JComboBox<String>(new DefaultComboBoxModel<String>(ImSignal.LOCAL_BACKGROUND_MODE_LABEL));
		localBackgroundMode.setFont(FONT);
		valuePanel.add(modeLabel);
		valuePanel.add(localBackgroundMode);
		add(valuePanel);
		sectionPanel = new JPanel(new GridLayout(0, 3, 5, 2));
		for (int i = 0; i < sections.length; i++) {
			sections[i] = new JCheckBox(SECTION_LABEL[i], false);
			sections[i].setFont(FONT);
			sections[i].addActionListener(e -> refreshControls(isEnabled()));
			sectionPanel.add(sections[i]);
		}
		sectionPanel.setVisible(false);
		add(sectionPanel);
	}

	public void setParameters(Property p) {
		for (int i = 0; i < options.length; i++) {
			options[i].setSelected(p.getB(OPTION_KEY[i], OPTION_DEFAULT[i]));
		}
		for (int i = 0; i < sections.length; i++) {
			sections[i].setSelected(p.getB(SECTION_KEY[i], false));
		}
		for (int i = 0; i < values.length; i++) {
			values[i].setText(p.getS(VALUE_KEY[i], VALUE_DEFAULT[i]));
		}
		// A stored mode outside the items is ignored and the previous selection stays; with three
		// labels, a stored 5 leaves the current item.
		int mode = p.getI("SIGNAL_LOCAL_BACKGROUND_MODE", 0);
		if (mode >= 0 && mode < localBackgroundMode.getItemCount()) {
			localBackgroundMode.setSelectedIndex(mode);
		}
		refreshControls(isEnabled());
	}

	public void getParameters(Property p) {
		for (int i = 0; i < options.length; i++) {
			p.set(OPTION_KEY[i], options[i].isSelected());
		}
		for (int i = 0; i < sections.length; i++) {
			p.set(SECTION_KEY[i], sections[i].isSelected());
		}
		for (int i = 0; i < values.length; i++) {
			p.set(VALUE_KEY[i], values[i].getText());
		}
		p.set("SIGNAL_LOCAL_BACKGROUND_MODE", localBackgroundMode.getSelectedIndex());
	}

	/**
	 * Enables the controls; the options of a feature are enabled only when the feature is on.
	 */
	public void refreshControls(boolean enable) {
		// This is the state isEnabled() later returns, so it becomes the base for refreshes
		// triggered by clicks.
		setEnabled(enable);
		for (JCheckBox option : options) {
			option.setEnabled(enable);
		}
		boolean background = options[1].isSelected();
		boolean local = options[3].isSelected();
		boolean membrane = options[5].isSelected();
		boolean variation = options[7].isSelected();
		boolean correlation = options[8].isSelected();
		// With background treatment off, its debug box and the close cycles field stay disabled
		// even when enable is true; the same pairing holds for local, membrane, variation and
		// correlation.
		options[2].setEnabled(enable && background);
		options[4].setEnabled(enable && local);
		options[6].setEnabled(enable && membrane);
		options[9].setEnabled(enable && correlation);
		values[0].setEnabled(enable);
		values[1].setEnabled(enable && background);
		values[2].setEnabled(enable && local);
		values[THICKNESS].setEnabled(enable && membrane);
		values[4].setEnabled(enable && variation);
		localBackgroundMode.setEnabled(enable && local);
		// Halves, Sides, Poles and Body need the panel enabled, sections allowed and Sections
		// checked; unchecking Sections disables them but keeps their selection, which
		// getParameters still saves.
		sections[0].setEnabled(enable && sectionActive);
		for (int i = 1; i < sections.length; i++) {
			sections[i].setEnabled(enable && sectionActive && sections[0].isSelected());
		}
	}

	public void setPanelSectionVisible(boolean visible) {
		sectionPanel.setVisible(visible);
	}

	/**
	 * Sections are measured only for shapes that have them (e.g. rods); otherwise the section
	 * options are disabled.
	 */
	public void setSectionActive(boolean active, boolean contains, boolean enable) {
		sectionActive = active;
		// enable is combined with the current state, so false disables the whole panel, and later
		// refreshes using isEnabled() keep it disabled until refreshControls(true) is called.
		refreshControls(isEnabled() && enable);
	}

	/**
	 * Shows the unit of the membrane thickness.
	 */
	public void setUnits(String unit) {
		valueLabels[THICKNESS].setText("Thickness [" + unit + "]:");
	}
}
