/*
 * Holds per-series display settings: the index, title and color inherited from ColoredLabel, an
 * active flag, an optional font and an open map of named options. These settings move between
 * Property objects, XML elements and other labels. setOption and getOption route the keys
 * "active", "label" and "color" to fields and keep every other key in the options map. The typed
 * option getters turn whatever value an option holds into a stroke, color, paint or shape, with a
 * fallback. copy merges settings from another label, which copyIfSimilar finds by title, and
 * setColors pushes one base color into the label and its color-bearing options.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;
import java.io.Serializable;
import java.util.HashMap;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 *  This class is to associate series properties (legend, color index)
 * with a data set 
 */
public class SeriesLabel extends ColoredLabel implements Serializable, Cloneable, Xmlable {
	private static final long serialVersionUID = 1L;
	
	public boolean active;
	public Font font;
	/**
	 * Final map of free-form options; setOption never stores the keys "active", "label" or "color"
	 * here.
	 */
	public final HashMap<String, Object> options;
	
	public SeriesLabel() {
		this(0, "", Color.WHITE);
	}
	
	/**
	 * One transfer value supplies the title and, only when Property.isColor accepts it, the color;
	 * otherwise the color is null.
	 */
	public SeriesLabel(Object transfer) {
		this(0, Property.toString(transfer), Property.isColor(transfer)? Property.toColor(transfer) : null);
	}
	
	public SeriesLabel(String title, Color color) {
		this(0, title, color);
	}
	
	public SeriesLabel(int index, String label, Color color) {
		super(index, label, color);
		active = true;
		options = new HashMap<String, Object>();
	}
	
	public SeriesLabel(Property property) {
		// Missing keys fall back to index 1, an empty title and black, unlike the no-argument
		// constructor's index 0 and white.
		super(property.getI("INDEX", 1), property.getS("TITLE", ""), property.getC("COLOR", Color.BLACK));
		this.options = new HashMap<String, Object>();
		active = property.getB("ACTIVE", true);
		Object f = property.get("FONT");
		// A FONT value of any other type is ignored, leaving font null.
		if (f instanceof Font) {
			font = (Font) f;
		}
		Property p = property.getP("OPTIONS");
		if (p != null) {
			for (String key : p.keys()) {
				options.put(key, p.get(key));
			}
		}
	}
	
	public void copy(SeriesLabel other) {
		copy(other, false);
	}
	
	/**
	 * A field's label is used as the option key, so a field labelled "color" sets the label color
	 * instead of adding a map entry.
	 */
	public void setDefaultOptions(SeriesField[] fields) {
		for (SeriesField field : fields) {
			setOption(field.getLabel(), field.getDefaultValue());
		}	
	}
	
	public void setOption(String key, Object value) {
		if ("active".equals(key)) {
			if (value instanceof Boolean) {
				setActive((Boolean) value);
			}
		} else if ("label".equals(key)) {
				// This key accepts any value type through toString.
				setTitle(value.toString());
		} else if ("color".equals(key)) {
			if (value instanceof Color) {
				setColor((Color) value);
			}
		} else {
			options.put(key, value);
		}
	}
	
	public Object getOption(String key) {
		if ("active".equals(key)) {
			return isActive();
		} else if ("label".equals(key)) {
			return getTitle();
		} else if ("color".equals(key)) {
			return getColor();
		} else {
			return options.get(key);
		}
	}
	
	/**
	 * Color is taken only when forced or when this color is null or the same instance as
	 * DEFAULT_COLOR. Font is taken only when forced or null. Options are always merged, and
	 * other's entries overwrite entries with the same key. A null other does nothing, so
	 * copyIfSimilar is harmless when no match is found.
	 */
	public void copy(SeriesLabel other, boolean force) {
		if (other != null) {
			if (force || color == null || color == DEFAULT_COLOR) {
				color = other.getColor();
			}
			if (force || font == null) {
				font = other.getFont();
			}
			for (String key : other.options.keySet()) {
				options.put(key, other.options.get(key));
			}
		}
	}
	
	/**
	 * Labels match by title only, either equal non-null titles or both null; label must not be
	 * null.
	 */
	public boolean isSimilar(SeriesLabel label) {
		return (title != null && title.equals(label.getTitle())) ||
			(title == null && label.getTitle() == null);
	}
	
	/**
	 * Returns the first candidate in array order whose title matches, or null.
	 */
	public SeriesLabel findSimilar(SeriesLabel[] candidates) {
		for(SeriesLabel candidate : candidates) {
			if (isSimilar(candidate)) {
				return candidate;
			}
		}
		return null;
	}
	
	public void copyIfSimilar(SeriesLabel[] candidates, boolean force) {
		copy(findSimilar(candidates), force);
	}
	
	public void setColors(Color color, boolean force) {
		// An AutoColor is replaced by its getColorAlpha result even without force; a plain color
		// is replaced only when null or forced.
		if (this.color instanceof AutoColor) {
			this.color = ((AutoColor) this.color).getColorAlpha(color);
		} else if (this.color == null || force) {
			this.color = color;
		}
		// Replacing the value of an existing key does not change the map's structure, so the loop
		// can rewrite entries while iterating keySet.
		for(String key : options.keySet()) {
			Object option = options.get(key);
			if (option instanceof AutoColor) {
				options.put(key, ((AutoColor) option).getColorAlpha(color));
			} else if (option instanceof StrokeLineColor) {
				((StrokeLineColor) option).setColors(color);
			} else if (option instanceof ShapePointColor) {
				((ShapePointColor) option).setColors(color);
			}
		}
	}
	
	public void setFont(Font font) {
		this.font = font;
	}
	
	public Font getFont() {
		return font;
	}
		
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isActive() {
		return this.active;
	}
	
	/**
	 * For example, an Integer 2 option yields a BasicStroke of width 2.0, while an absent or
	 * unknown option yields a NoStroke, which isStrokeActive reports as inactive.
	 */
	public Stroke getOptionStroke(String key) {
		Object option = getOption(key);
		if (option instanceof StrokeLine) {
			return ((StrokeLine) option).getStroke();
		} else if (option instanceof Thickness) {
			return ((Thickness) option).getStroke();
		} else if (option instanceof Number) {
			float width = ((Number) option).floatValue();
			return new BasicStroke(width);
		} else {
			return new NoStroke();
		}
	}
	
	public Color getOptionColor(String key) {
		Object option = getOption(key);
		if (option instanceof Color) {
			return (Color) option;
		} else if (option instanceof StrokeLine) {
			return ((StrokeLine) option).getColor();
		} else if (option instanceof ShapePoint) {
			return ((ShapePoint) option).getColor();
		} else {
			// Absent or unrecognized options give RJ.TRANSPARENT, not null.
			return RJ.TRANSPARENT;
		}
	}
	
	public Paint getOptionPaint(String key) {
		Object option = getOption(key);
		if (option instanceof Paint) {
			return (Paint) option;
		} else if (option instanceof StrokeLine) {
			return ((StrokeLine) option).getColor();
		} else if (option instanceof ShapePoint) {
			return ((ShapePoint) option).getColor();
		} else {
			return RJ.TRANSPARENT;
		}
	}
	
	public ShapePoint getOptionShapePoint(String key) {
		Object option = getOption(key);
		if (option instanceof ShapePoint) {
			return (ShapePoint) option;
		} else if (option instanceof Number) {
			// A numeric option is a shape id truncated by intValue; anything else becomes
			// ShapePoint(-1).
			int id =  ((Number) option).intValue();
			return new ShapePoint(id);
		} else {
			return new ShapePoint(-1);
		}
	}
	
	public static boolean isStrokeActive(Stroke stroke) {
		return (stroke != null && !(stroke instanceof NoStroke));
	}
	
	public static Paint getStrokePaint(Stroke stroke, Paint paint) {
		if (stroke instanceof BasicStrokeColor) {
			Color c = ((BasicStrokeColor) stroke).getColor();
			if (c != null) {
				return c;
			}
		}
		return paint;
	}
	
	public static boolean isPaintActive(Paint paint) {
		// Only a Color with alpha above 0 counts as active; any other Paint type reports false.
		return (paint != null && paint instanceof Color && ((Color) paint).getAlpha() > 0);
	}
	
	public Property getProperty() {
		Property property = new Property();
		// Uses the keys that the Property constructor reads, so a label can be rebuilt from this
		// result.
		property.set("INDEX", index);
		property.set("COLOR", color);
		property.set("TITLE", title);
		property.set("ACTIVE", Boolean.valueOf(active));
		property.set("FONT", font);
		Property ops = new Property();
		for(String key : options.keySet()) {
			ops.set(key, options.get(key));
		}
		property.set("OPTIONS", ops);
		return property;
	}
	
	/**
	 * Return the xml element corresponding to this label. Used when saving to xml
	 */
	@Override
	public Element getElement(Document document) {
		Element element = super.getElement(document);   
		element.setAttribute("active", Boolean.toString(active));
		element.setAttribute("font", XmlParser.toString(font));
		for(String key : options.keySet()) {
			Element option = XmlParser.getElement(document, options.get(key));
			option.setAttribute("key", key);
			element.appendChild(option);
		}
		return element;
	}
	
	/**
	 * Return a new label built from the given xml element. Used when loading 
	 * from xml
	 */
	@Override
	public Object getObject(Element element) {
		if (element != null) {
			SeriesLabel label = new SeriesLabel(
				Integer.parseInt(element.getAttribute("index")), 
				element.getAttribute("title"), 
				XmlParser.toColor(element.getAttribute("color")));
			label.setActive(XmlParser.toboolean(element.getAttribute("active"))); 			
			label.setFont(XmlParser.toFont(element.getAttribute("font")));
			// Each child element is an option written by getElement, keyed by its "key" attribute.
			for (Element option : XmlParser.getChildElement(element)) {
				String key = option.getAttribute("key");
				Object object = XmlParser.getObject(option);
				// Children that XmlParser cannot turn into an object are skipped instead of being
				// stored as null.
				if (object != null) {
					label.options.put(key, object);
				}
			}
			return label;
		}
		return null;
	}	
}
