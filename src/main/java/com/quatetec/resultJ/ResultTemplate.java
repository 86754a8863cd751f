package com.quatetec.resultJ;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * What to rebuild on a result: the headings of its table (all and shown), the table properties
 * and format, and the result panels (charts, statistics) opened on it. In xml it is written as a
 * result panel is (XmlParser.getPropertyBasedElement): its values in a Property, the panels as
 * their own "panel" elements.
 */
public class ResultTemplate implements Serializable, Xmlable {
	private String name = "";
	private Heading[] rawHeading = new Heading[0];
	private Heading[] activeHeading = new Heading[0];
	private Property properties = new Property();
	private FormatTable format;
	/**
	 * Never holds null or the same panel twice (see add).
	 */
	private final ArrayList<ResultSubPanel> panels = new ArrayList<>();

	private static final long serialVersionUID = 1L;

	public ResultTemplate() {
	}

	/**
	 * The template written by getElement.
	 */
	public ResultTemplate(Property p) {
		// Missing or wrongly typed values give an empty name, empty headings and empty properties.
		// The format is not restored.
		name = p.getS("NAME", "");
		rawHeading = toHeadings(p.get("RAW_HEADING"));
		activeHeading = toHeadings(p.get("ACTIVE_HEADING"));
		properties = p.get("PROPERTIES") instanceof Property ? p.getP("PROPERTIES") : new Property();
		if (p.get("PANELS") instanceof ResultSubPanel[]) {
			for (ResultSubPanel panel : (ResultSubPanel[]) p.get("PANELS")) {
				add(panel);
			}
		}
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Heading[] getRawHeading() {
		return rawHeading;
	}

	public void setRawHeading(Heading[] rawHeading) {
		this.rawHeading = rawHeading;
	}

	public Heading[] getActiveHeading() {
		return activeHeading;
	}

	public void setActiveHeading(Heading[] activeHeading) {
		this.activeHeading = activeHeading;
	}

	public Property getProperties() {
		return properties;
	}

	public void setProperties(Property properties) {
		this.properties = properties;
	}

	public FormatTable getFormat() {
		return format;
	}

	public void add(ResultSubPanel panel) {
		// Null panels are ignored, and a panel already held (by equals) is not added again.
		if (panel != null && !panels.contains(panel)) {
			panels.add(panel);
		}
	}

	public void addAndShow(ResultSubPanel panel) {
		add(panel);
		// The panel is shown even when it was already held.
		if (panel != null) {
			panel.show();
		}
	}

	/**
	 * Takes the headings, properties, format and panels of another template.
	 */
	public void add(ResultTemplate template) {
		// Headings, properties and format are taken by reference, so both templates share them;
		// panels are merged with this template's own rather than replacing them.
		rawHeading = template.rawHeading;
		activeHeading = template.activeHeading;
		properties = template.properties;
		format = template.format;
		for (ResultSubPanel panel : template.panels) {
			add(panel);
		}
	}

	public void remove(ResultSubPanel panel) {
		panels.remove(panel);
	}

	/**
	 * Drops the panels whose window was closed.
	 */
	public void removeNotShowing() {
		panels.removeIf(panel -> !panel.isShowing());
	}

	public boolean isShowing() {
		return panels.stream().anyMatch(ResultSubPanel::isShowing);
	}

	public void clear() {
		panels.clear();
	}

	/**
	 * Binds every panel to the result, and updates them if they are to be displayed; the caller
	 * shows them (Result.setResultTemplate).
	 */
	public void setResult(Result result, boolean display) {
		for (ResultSubPanel panel : panels) {
			panel.setResult(result, display);
		}
	}

	public void show() {
		for (ResultSubPanel panel : panels) {
			panel.show();
		}
	}

	/**
	 * Saves every panel in the folder, the name appendix added to their names.
	 */
	public ArrayList<File> savePanel(String folder, String nameAppendix) {
		ArrayList<File> files = new ArrayList<>();
		for (ResultSubPanel panel : panels) {
			// Each panel's files are named from its own name plus the appendix.
			files.addAll(panel.save(folder, panel.getName() + nameAppendix));
		}
		return files;
	}

	@Override
	public Element getElement(Document document) {
		Property p = new Property();
		p.set("NAME", name);
		p.set("RAW_HEADING", rawHeading);
		p.set("ACTIVE_HEADING", activeHeading);
		p.set("PROPERTIES", properties != null ? properties.copy() : null);
		// Panels are written as an array, which the Property constructor reads back under PANELS.
		p.set("PANELS", panels.toArray(new ResultSubPanel[0]));
		return XmlParser.getPropertyBasedElement(document, this, p);
	}

	@Override
	public Object getObject(Element element) {
		return XmlParser.getPropertyBasedObject(element);
	}

	private static Heading[] toHeadings(Object object) {
		return object instanceof Heading[] ? (Heading[]) object : new Heading[0];
	}
}
