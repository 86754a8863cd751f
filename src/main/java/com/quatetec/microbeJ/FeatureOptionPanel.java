/*
 * Builds a Swing panel of profile options for a feature detection, loads it from a Property and
 * writes it back under the same keys. The constructor creates each control, lays them out in six
 * rows and then loads the defaults through setParameters(null). setParameters and getParameters
 * handle the same set of keys, so a key added to one must be added to the other. The active field
 * keeps the last enable state, so that checkbox clicks can re-run refreshControls without
 * re-enabling a disabled panel.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaContourPanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import static com.quatetec.microbeJ.panels.BacteriaContourPanel.label;
import static com.quatetec.microbeJ.panels.BacteriaContourPanel.row;
import static com.quatetec.microbeJ.panels.BacteriaContourPanel.text;

/**
 * Profile options of a feature detection: how the profile is taken along the axis, the filter
 * applied to the image first, the derivative step, the peak width range and the peak fit. The
 * keys are those read by FeatureParameter.
 */
public class FeatureOptionPanel extends JPanel {

	private static final Font FONT = new Font("Tahoma", 0, 10);

	private final JComboBox<String> cbProfileMethod, cbFilterType;
	private final JTextField tThickness, tThicknessRatio, tResolution, tDilate, tDerivative, tDelta, tFilterSize, tRSquared;
	private final JCheckBox cbBoundary, cbFilter, cbPeakFit;
	/**
	 * The last state passed to refreshControls; the checkbox listeners reuse it, so ticking Filter
	 * or Peak fit while the panel is disabled leaves every control disabled.
	 */
	private boolean active = true;

	public FeatureOptionPanel(AbstractPanel parent) {
		cbProfileMethod = combo(Geometry.getStatList(1));
		cbFilterType = combo(ImageFilter.FILTER_NAME);
		tThickness = text();
		tThicknessRatio = text();
		tResolution = text();
		tDilate = text();
		tDerivative = text();
		tDelta = text();
		tDelta.setColumns(6);
		tFilterSize = text();
		tRSquared = text();
		cbBoundary = checkBox("Inside boundary");
		cbFilter = checkBox("Filter");
		cbPeakFit = checkBox("Peak fit");

		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		add(row(label("Profile:"), cbProfileMethod, cbBoundary));
		add(row(label("Thickness [p]:"), tThickness, label("Ratio:"), tThicknessRatio));
		add(row(label("Resolution [p]:"), tResolution, label("Dilate [p]:"), tDilate));
		add(row(label("Derivative delta:"), tDerivative, label("Width [p]:"), tDelta));
		add(row(cbFilter, cbFilterType, label("Size [p]:"), tFilterSize));
		add(row(cbPeakFit, label("R\u00b2 min:"), tRSquared));
		// Runs last because it touches every control; called before the fields are assigned, it
		// would meet nulls.
		setParameters(null);
	}

	private JComboBox<String> combo(String[] items) {
		JComboBox<String> c = new MicrobeJComboBox<>();
		c.setModel(new DefaultComboBoxModel<>(items));
		c.setFont(FONT);
		return c;
	}

	private JCheckBox checkBox(String title) {
		JCheckBox c = BacteriaContourPanel.checkBox(title);
		// The lambda reads the field at click time rather than a captured copy, so it follows
		// later refreshControls calls.
		c.addActionListener(e -> refreshControls(active));
		return c;
	}

	/**
	 * A null property loads the defaults.
	 */
	public void setParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		int method = p.getI("PROFILE_METHOD", 0);
		// A stored index out of range, such as 7 with five items, falls back to item 0 instead of
		// making setSelectedIndex throw.
		cbProfileMethod.setSelectedIndex(method >= 0 && method < cbProfileMethod.getItemCount() ? method : 0);
		cbBoundary.setSelected(p.getB("PROFILE_BOUNDARY", false));
		// Thickness, resolution and the other text fields keep the text as typed, such as "auto";
		// FeatureParameter converts it when the settings are read.
		tThickness.setText(p.getS("PROFILE_THICKNESS", "auto"));
		tThicknessRatio.setText(p.getS("PROFILE_THICKNESS_RATIO", "1"));
		tResolution.setText(p.getS("PROFILE_RESOLUTION", "1"));
		tDilate.setText(p.getS("PROFILE_DILATE", "0"));
		tDerivative.setText(p.getS("PROFILE_DERIVATIVE_DELTA", "2"));
		// One field holds both DELTA_MIN and DELTA_MAX as range text, defaulting to "0" and "max";
		// getParameters writes it back through setRange under the same two keys.
		tDelta.setText(p.getRange("DELTA_MIN", "DELTA_MAX", "0", "max"));
		cbFilter.setSelected(p.getB("FILTER", false));
		int type = p.getI("FILTER_TYPE", 0);
		cbFilterType.setSelectedIndex(type >= 0 && type < cbFilterType.getItemCount() ? type : 0);
		tFilterSize.setText(p.getS("FILTER_SIZE", "0"));
		cbPeakFit.setSelected(p.getB("PEAK_FIT", false));
		tRSquared.setText(p.getS("PEAK_FIT_RSQUARED_MIN", "0.5"));
		// Re-run after loading so that the filter type, filter size and R² fields follow the
		// checkbox states just loaded.
		refreshControls(active);
	}

	/**
	 * Writes the settings into the given property and returns it.
	 */
	public Property getParameters(Property parameters) {
		Property p = parameters != null ? parameters : new Property();
		p.set("PROFILE_METHOD", cbProfileMethod.getSelectedIndex());
		p.set("PROFILE_BOUNDARY", cbBoundary.isSelected());
		p.set("PROFILE_THICKNESS", tThickness.getText());
		p.set("PROFILE_THICKNESS_RATIO", tThicknessRatio.getText());
		p.set("PROFILE_RESOLUTION", tResolution.getText());
		p.set("PROFILE_DILATE", tDilate.getText());
		p.set("PROFILE_DERIVATIVE_DELTA", tDerivative.getText());
		p.setRange("DELTA_MIN", "DELTA_MAX", tDelta.getText());
		p.set("FILTER", cbFilter.isSelected());
		p.set("FILTER_TYPE", cbFilterType.getSelectedIndex());
		p.set("FILTER_SIZE", tFilterSize.getText());
		p.set("PEAK_FIT", cbPeakFit.isSelected());
		p.set("PEAK_FIT_RSQUARED_MIN", tRSquared.getText());
		return p;
	}

	public void refreshControls(boolean active) {
		this.active = active;
		cbProfileMethod.setEnabled(active);
		cbBoundary.setEnabled(active);
		tThickness.setEnabled(active);
		tThicknessRatio.setEnabled(active);
		tResolution.setEnabled(active);
		tDilate.setEnabled(active);
		tDerivative.setEnabled(active);
		tDelta.setEnabled(active);
		cbFilter.setEnabled(active);
		// Editable only when the panel is active and Filter is ticked; with active true and Filter
		// unticked, both the type and the size are disabled.
		cbFilterType.setEnabled(active && cbFilter.isSelected());
		tFilterSize.setEnabled(active && cbFilter.isSelected());
		cbPeakFit.setEnabled(active);
		// The minimum R² only matters for a peak fit, so it follows the Peak fit box in the same
		// way.
		tRSquared.setEnabled(active && cbPeakFit.isSelected());
	}
}
