/*
 * Describes one results-table column as a label plus the formula that computes it, joined as
 * "label#formula" when they differ. Setting the formula rebuilds the parsed HeaderItem, and
 * getValue delegates to that item. Changing the label only rebuilds the joined text. Display and
 * editing flags travel through getElement and getObject for XML, and columns compare by their
 * joined heading text.
 */
package com.quatetec.resultJ;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commons.lang3.SerializationUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Heading implements Serializable, Xmlable, Comparable {

	private int index;
	private String label;
	private String formula;
	private String heading;
	private HeaderItem header;
	private int width;

	private boolean isEditable = false;
	private boolean isFormulaEditable = false;
	private boolean ascendingOrder;
	private boolean isActive = true;
	private boolean isSelected = false;
	private boolean isDeleted = false;
	private boolean isHidden = false;
	private boolean isFormula;
	private boolean isEmpty;

	private static final int ALPHA_NUMERIC = 0;

	public static final String FORMULA_CHAR = "#";
	public static final String ARG_CHAR = ",";
	public static final String OPERATORS = "><=!&|+/*- ";

	public static final String[] STATISTIC_NAME = { "mean", "median", "min", "max", "count", "percentage", "first",
			"last", "get", "stdv", "sem", "amplitude", "iqr", "meanstdv", "meansem", "median[iqr]", "sum" };

	private static final long serialVersionUID = 1L;

	public Heading() {
		this("");
	}

	public Heading(String heading) {
		this.heading = heading;
		// Splits at the first '#': "Area#a*b" gives label "Area" and formula "a*b". Without '#',
		// label and formula are the same text, so the column holds no separate formula.
		if (heading.contains(FORMULA_CHAR)) {
			this.label = heading.substring(0, heading.indexOf(FORMULA_CHAR));
			this.formula = heading.substring(heading.indexOf(FORMULA_CHAR) + 1);
		} else {
			this.label = heading;
			this.formula = heading;
		}
		this.ascendingOrder = false;
		// Only this constructor sets width 50; the label-and-formula constructor leaves width at
		// 0.
		this.width = 50;
		setHeader();
	}

	public Heading(String label, String formula) {
		this.label = label;
		this.formula = formula;
		// The heading text must be built before setHeader, which compares label and formula.
		setHeading();
		setHeader();
	}

	public void setLabel(String label) {
		this.label = label;
		setHeading();
		// The parsed header depends only on the formula, so it is not rebuilt here.
		isFormula = !this.label.equals(formula);
	}

	public String getLabel() {
		return label;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	private void setHeading() {
		// Equal label and formula collapse to the label alone, so "Area"/"Area" gives "Area" and
		// "Area"/"a*b" gives "Area#a*b".
		this.heading = label.equals(formula) ? label : label.concat(FORMULA_CHAR).concat(formula);
	}

	public String getHeading() {
		return heading;
	}

	public String getFormula() {
		return formula;
	}

	public boolean containsFormula() {
		return isFormula;
	}

	public void clearFormula() {
		// Making the formula equal to the label clears isFormula and reparses the label itself as
		// the expression.
		setFormula(label);
	}

	public void setFormula(String formula) {
		this.formula = formula;
		setHeading();
		setHeader();
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isActive() {
		return isActive;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public void setHidden(boolean isHidden) {
		this.isHidden = isHidden;
	}

	public boolean isHidden() {
		return isHidden;
	}

	public boolean isListeable() {
		return !isHidden && !isDeleted;
	}

	public boolean isValueEditable() {
		return isEditable;
	}

	public void setValueEditable(boolean isEditable) {
		this.isEditable = isEditable;
	}

	public boolean isFormulaEditable() {
		return isFormulaEditable;
	}

	public void setFormulaEditable(boolean isFormulaEditable) {
		this.isFormulaEditable = isFormulaEditable;
	}

	public boolean isAscendingOrder() {
		return ascendingOrder;
	}

	public boolean switchSortingOrder() {
		ascendingOrder = !ascendingOrder;
		return ascendingOrder;
	}

	public boolean isEmpty() {
		return isEmpty;
	}

	public boolean isIdentical(Heading heading) {
		return heading != null && isIdentical(heading.getHeading());
	}

	public boolean isIdentical(String name) {
		// A deleted column never matches; otherwise either the full "label#formula" text or the
		// bare label matches.
		return !isDeleted() && (getHeading().equals(name) || getLabel().equals(name));
	}

	private void setHeader() {
		// Parsing happens here once per formula change, so getValue reuses the parsed item.
		header = new HeaderItem(formula);
		isFormula = !label.equals(formula);
	}

	public Object getValue(Result result, Data data) {
		return header != null ? header.getValue(result, data) : null;
	}

	public int compareTo(Object o) {
		if (o instanceof Heading) {
			Heading h = (Heading) o;
			if (heading != null && h.heading != null) {
				return heading.compareTo(h.heading);
			}
		} else if (o instanceof String) {
			String h = (String) o;
			if (heading != null) {
				return heading.compareTo(h);
			}
		}
		// Also returned for any other type or when a heading is null.
		return -1;
	}

	public String toString() {
		return heading;
	}

	public static String[] removeEmptyString(String[] c) {
		ArrayList<String> list = new ArrayList<String>();
		for (String s : c) {
			if (s != null && s.length() > 0) {
				list.add(s);
			}
		}
		return list.toArray(new String[0]);
	}

	/**
	 * Width, index, sort order and the deleted flag are not written, so a column read back gets
	 * their defaults.
	 */
	public Element getElement(Document document) {
		Element element = document.createElement("heading");
		element.setAttribute("label", label);
		element.setAttribute("formula", formula);
		element.setAttribute("active", Boolean.toString(isActive));
		element.setAttribute("hidden", Boolean.toString(isHidden));
		element.setAttribute("selected", Boolean.toString(isSelected));
		element.setAttribute("valueEditable", Boolean.toString(isEditable));
		element.setAttribute("formulaEditable", Boolean.toString(isFormulaEditable));
		element.setAttribute("class", this.getClass().getName());
		return element;
	}

	/**
	 * Builds a new Heading from the element and does not change this instance. A missing boolean
	 * attribute reads as an empty string, which Boolean.valueOf turns into false.
	 */
	public Object getObject(Element element) {
		if (element != null && element.getNodeName().equals("heading")) {
			Heading heading = new Heading(element.getAttribute("label"), element.getAttribute("formula"));
			heading.setActive(Boolean.valueOf(element.getAttribute("active")));
			heading.setHidden(Boolean.valueOf(element.getAttribute("hidden")));
			heading.setSelected(Boolean.valueOf(element.getAttribute("selected")));
			heading.setValueEditable(Boolean.valueOf(element.getAttribute("valueEditable")));
			heading.setFormulaEditable(Boolean.valueOf(element.getAttribute("formulaEditable")));
			return heading;
		}
		return null;
	}

	public static Object duplicateObject(Object o) {
		if (o instanceof Serializable) {
			// A Serializable value is deep-copied through serialization; any other object is
			// returned as is.
			return SerializationUtils.clone((Serializable) o);
		} else {
			return o;
		}
	}

}
