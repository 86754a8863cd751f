/*
 * Describes one chart type by reading static constants from its class through RJ helpers when it
 * is constructed. It keeps the name, category, icon, property limit and a 4 x 2 x 19 table of
 * label and default-value arrays. The getters hand out whole rows or single entries of that table.
 * getOptionPanels builds the panel classes named in the chart's OPTION_PANELS constant by
 * reflection, each time it is called.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.chart.XYScatterFitted;
import com.quatetec.resultJ.panels.ChartOptionPanel;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

public class ResultChartField implements JComboBoxIconItem {
	
	private final String[][][] fields;
	private final Icon icon;
	private final int category, maxProperty;
	private final String name, id;
	private final String[] panels;
	
	/**
	 * The order fixes the first table index: 0 is FIELDS, 1 is CHECKBOXES (read by the Display
	 * getters), 2 is OPTIONS and 3 is LEGEND.
	 */
	private static final String[] LABELS = {"FIELDS", "CHECKBOXES", "OPTIONS", "LEGEND"};
	private static final String[] TYPES = {"", "_DEFAULT"};
	private static final int FIELD_COUNT = 19;
	
	public ResultChartField() {
		// With no argument, the constants are read from ResultChart itself.
		this(ResultChart.class);
	}
	
	public ResultChartField(String s) {
		// The string goes through RJ.getChartClass, and the result is read as a Class in the same
		// way as the constructor below.
		this(RJ.getChartClass(s));
	}
	
	public ResultChartField(Class cls) {
		id = cls.getName();
		// Indexed [label][type][slot], giving 4 x 2 x 19. Type 0 reads the constant named by the
		// label alone (e.g. FIELDS), and type 1 reads it with "_DEFAULT" appended (e.g.
		// FIELDS_DEFAULT).
		fields = new String[LABELS.length][TYPES.length][FIELD_COUNT];
		for (int i = 0; i < LABELS.length; i++) {
			for (int t = 0; t < TYPES.length; t++) {
				fields[i][t] = RJ.getStringArrayFields(cls, LABELS[i] + TYPES[t], FIELD_COUNT);
			}
		}
		// The first FIELDS entry doubles as the chart's name, so getName and getLabel both return
		// it.
		name = fields[0][0][0];
		category = RJ.getIntField(cls, "CATEGORY");

		String s = RJ.getStringField(cls, "ICON");
		// An empty ICON constant gives a null icon and skips the RJ.getIcon lookup.
		icon = (s.isEmpty()) ? null : RJ.getIcon(s);
		maxProperty = RJ.getIntField(cls, "MAX_PROPERTY_COUNT");
		panels = RJ.getStringArrayFields(cls, "OPTION_PANELS", 0);
	}
	
	public String getName() {
		return name;
	}
	
	public String getID() {
		return id;
	}

	public boolean isXYScatterFitted() {
		// Compares class names, so this is true only when the object was built from
		// XYScatterFitted.
		return (id != null && id.equals(XYScatterFitted.class.getName()));
	}
	
	//Get Option panels
	public ChartOptionPanel[] getOptionPanels() {
		List<ChartOptionPanel> lp = new ArrayList<>();
		// Panels that fail to load come back null and are dropped, so the array can be shorter
		// than OPTION_PANELS; the rest keep their order.
		for (String str : panels) {
			ChartOptionPanel op = getOptionPanel(str);
			if (op != null) {
				lp.add(op);
			}
		}
		return lp.toArray(new ChartOptionPanel[0]);
	}
	
	/**
	 * The name is resolved inside the com.quatetec.resultJ.panels package and needs a public
	 * no-argument constructor. An empty name returns null. Any reflection failure is reported
	 * through RJ.showError and also returns null, so callers must handle null.
	 */
	public static ChartOptionPanel getOptionPanel(String str) {
		if (!str.isEmpty()) {
			try {
				Class c = Class.forName("com.quatetec.resultJ.panels." + str);
				return (c == null) ? null : (ChartOptionPanel) c.getConstructor().newInstance();
			} catch (ClassNotFoundException e) {
				RJ.showError("ResultChartField.getOptionPanel: " + e + " [" + str + "]", e);
				return null;
			} catch (NoSuchMethodException e) {
				RJ.showError("ResultChartField.getOptionPanel: " + e + " [" + str + "]", e);
				return null;
			} catch (InstantiationException e) {
				RJ.showError("ResultChartField.getOptionPanel: " + e + " [" + str + "]", e);
				return null;
			} catch (IllegalAccessException e) {
				RJ.showError("ResultChartField.getOptionPanel: " + e + " [" + str + "]", e);
				return null;
			} catch (InvocationTargetException e) {
				// Adds the exception thrown inside the panel's constructor, since the wrapper
				// alone does not show it.
				RJ.showError("ResultChartField.getOptionPanel: " + e + " [" + str + "]" + " > " +
						e.getTargetException(), e);
				return null;
			} catch (IllegalArgumentException e) {
				RJ.showError("ResultChartField.getOptionPanel: " + e + " [" + str + "]", e);
				return null;
			}
		}
		return null;
	}
	
	@Override
	public Icon getIcon() {
		return icon;
	}
	
	@Override
	public String getLabel() {
		return name;
	}
	
	public int getCategory() {
		return category;
	}
	
	public boolean isCategory(int cat) {
		return cat == category;
	}
	
	public int getMaxPropertyCount() {
		return maxProperty;
	}
	
	public String[] getFieldLabels() {
		// Label getters read type 0 (e.g. FIELDS), and value getters read type 1 (e.g.
		// FIELDS_DEFAULT) of the same label.
		return fields[0][0];
	}
	
	public String[] getDisplayLabels() {
		return fields[1][0];
	}
	
	public String[] getOptionLabels() {
		return fields[2][0];
	}
	
	public String[] getLegendLabels() {
		return fields[3][0];
	}
	
	public String[] getFieldValues() {
		return fields[0][1];
	}
	
	public String[] getDisplayValues() {
		return fields[1][1];
	}
	
	public String[] getOptionValues() {
		return fields[2][1];
	}
	
	public String getFieldLabel(int x) {
		// The single-entry getters take x from 0 to 18; any other index throws
		// ArrayIndexOutOfBoundsException.
		return fields[0][0][x];
	}
	
	public String getDisplayLabel(int x) {
		return fields[1][0][x];
	}
	
	public String getOptionLabel(int x) {
		return fields[2][0][x];
	}
	
	public String getFieldValue(int x) {
		return fields[0][1][x];
	}
	
	public String getDisplayValue(int x) {
		return fields[1][1][x];
	}
	
	public String getOptionValue(int x) {
		return fields[2][1][x];
	}
	
	public String getLegendValue(int x) {
		return fields[3][1][x];
	}
}
