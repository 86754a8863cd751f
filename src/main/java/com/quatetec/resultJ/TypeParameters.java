/*
 * Holds one typing scheme read from a Property and sorts items into numbered types. The mode picks
 * the method: match criteria, split a numeric property into equal bins, or find the closest seed
 * score. The constructor reads every key, loads the seeds and precomputes the bin ranges. getType
 * then classifies one item's properties, and categories applies that to every active list item,
 * writing the type value and a color. toProperty writes the settings back, and the static helpers
 * build instances from Property arrays for tree display and property-usage checks.
 */
package com.quatetec.resultJ;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;

import javax.swing.tree.DefaultMutableTreeNode;

public class TypeParameters implements Serializable {

	private final boolean active;

	private final String name;

	private final String nameRaw;

	private final int mode;

	private final Range binRange;

	private final int binCount;

	private final String binProperty;

	private final Range[] binRanges;

	private final String seedProperty;

	private final String seedPath;

	private final double seedThreshold;

	private ScorableSeed seeds;

	private final String[] titles;

	private final Criteria[] criteria;

	private final Color[] colors;

	private final int colorMode;

	public static final String[] TYPE_MODE =
			new String[] { "Criteria", "Bin" };

	public static final String[] TYPE_MODE_SEED =
			new String[] { "Criteria", "Bin", "Seed" };

	public static final String[] COLOR_MODE =
			new String[] { "default", "Outline", "Area", "Both", "None" };

	public static final int COLOR_MODE_DEFAULT = 0;

	public static final int COLOR_MODE_OUTLINE = 1;

	public static final int COLOR_MODE_AREA = 2;

	public static final int COLOR_MODE_BOTH = 3;

	public static final int COLOR_MODE_NONE = 4;

	private static final long serialVersionUID = 1L;

	public TypeParameters() {
		this(new Property());
	}

	public TypeParameters(Property property) {
		nameRaw = property.getS("NAME", "");
		// Spaces in the name become underscores for labels and category keys, and nameRaw keeps
		// the entered form for toProperty.
		name = nameRaw.replace(" ", "_");
		active = property.getB("ACTIVE", true);
		mode = property.getI("TYPE_MODE", 0);
		colorMode = property.getI("COLOR_MODE", COLOR_MODE_DEFAULT);
		binRange = property.getRange("BIN_MIN", "BIN_MAX", Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
		binProperty = property.getS("BIN_PROPERTY", "");
		seedProperty = property.getS("SEED_PROPERTY", "");
		seedPath = property.getS("SEED_PATH", "");
		// The seeds must be loaded before the next line, because their own threshold is the
		// default when SEED_THRESHOLD is absent.
		seeds = ScorableSeed.load( seedPath );
		seedThreshold = property.getD("SEED_THRESHOLD", seeds.getThreshold());
		criteria = Criteria.toArray(property.get("CRITERIUM", new String[0]));
		titles = (String[]) property.get("TITLE", new String[0]);
		colors = (Color[]) property.get("COLOR", new Color[0]);
		// The number of types comes from the titles, not from the criteria or colors, so those
		// arrays may be shorter or longer.
		binCount = titles.length;
		binRanges = new Range[binCount];
		// The bins have equal width. For example, a range of 0 to 10 with 4 titles gives a step of
		// 2.5 and bins of 0 to 2.5, 2.5 to 5, 5 to 7.5 and 7.5 to 10. With infinite bounds these
		// ranges are not finite, and getType only reads them when the range is finite.
		double step = binRange.getAmplitude() / binCount;
		for (int i = 0; i < binCount; i++) {
			binRanges[i] = new Range(binRange.min + i * step, binRange.min + (i + 1) * step);
		}
	}

	/**
	 * The seed threshold is not written back, so a round trip through Property falls back to the
	 * threshold carried by the loaded seeds.
	 */
	public Property toProperty() {
		Property property = new Property();
		property.set("NAME", nameRaw);
		property.set("ACTIVE", active);
		property.set("TYPE_MODE", mode);
		property.set("COLOR_MODE", colorMode);
		property.set("BIN_MIN", binRange.min);
		property.set("BIN_MAX", binRange.max);
		property.set("BIN_PROPERTY", binProperty);
		property.set("SEED_PROPERTY", seedProperty);
		property.set("SEED_PATH", seedPath);
		property.set("TITLE", titles);
		property.set("COLOR", colors);
		property.set("CRITERIUM", Criteria.toString(criteria));
		return property;
	}

	/**
	 * The label uses index + 1, so with an empty name index 0 gives the key "CATEGORY" and index 2
	 * gives "CATEGORY_3". With a name set, every index gives "CATEGORY_" followed by the
	 * upper-cased name.
	 */
	public String categories(final EditListTableModel model, final int index) {
		final String label = getLabel(index + 1);
		final String categoryName = label.isEmpty() ? "CATEGORY" : "CATEGORY_" + label.toUpperCase();
		for (EditListItem item : model.getActiveData()) {
			final Type type = getType(item.getProperty());
			item.set(categoryName, type.getValue());
			setColorToItem(colorMode, type.color, item);
		}
		return categoryName;
	}

	/**
	 * COLOR_MODE_DEFAULT, COLOR_MODE_NONE and any unknown value match no case, so the item's
	 * colors are left unchanged.
	 */
	public static void setColorToItem(final int colorMode, final Color color, final EditListItem item) {
		switch (colorMode) {
			case COLOR_MODE_OUTLINE -> {
				item.setItemColor(color);
			}
			case COLOR_MODE_AREA -> {
				item.setItemFillColor(color);
			}
			case COLOR_MODE_BOTH -> {
				item.setItemColor(color);
				item.setItemFillColor(color);
			}
		}
	}

	public boolean isOverlayColorItemActive() {
		// This is true for every mode above COLOR_MODE_DEFAULT, including COLOR_MODE_NONE.
		return colorMode > 0;
	}

	public String getName() {
		return name;
	}

	public String[] getTitles() {
		// The getters return copies so callers cannot change the stored arrays.
		return Arrays.copyOf(titles, titles.length);
	}

	public String getTitle(final int index) {
		// An index outside the titles gets a 1-based fallback, so index 4 with three titles gives
		// "Type 5".
		return index >= 0 && index < titles.length ? titles[index] : "Type " + (index + 1);
	}

	public Color[] getColors() {
		return Arrays.copyOf(colors, colors.length);
	}

	public Color getColor(final int index) {
		return index >= 0 && index < colors.length ? colors[index] : Color.GREEN;
	}

	public Criteria[] getCriteria() {
		return Arrays.copyOf(criteria, criteria.length);
	}

	public Criteria getCriteria(final int index) {
		return index >= 0 && index < criteria.length ? criteria[index] : new Criteria("");
	}

	public int getColorMode() {
		return this.colorMode;
	}

	public String getProperty() {
		return binProperty;
	}

	public Range getBinRange() {
		return binRange;
	}

	/**
	 * The type variable is a 0-based index into titles, colors and labels, and the returned Type
	 * carries type + 1.
	 */
	public Type getType(final Property property) {
		int type = 0;
		Range range = null;
		switch (mode) {
			case 2:
				if (!seedProperty.isEmpty()) {
					Object obj = property.get( seedProperty );
					Scorable scoreM = null;
					if ( obj instanceof Scorable) {
						scoreM = (Scorable)obj;
					} else if ( obj instanceof ScorableContainer ) {
						scoreM = ((ScorableContainer)obj).getScorable();
					}
					if (scoreM != null) {
						double min = Double.MAX_VALUE;
						// Seeds are counted from 1, so index 0 stays reserved for items that have
						// no seed scoring below the threshold. Among the qualifying seeds, the
						// lowest score wins, and a tie keeps the earlier seed.
						int i=1;
						for ( Scorable s : seeds.toArray() ) {
							final Score score = s.getScore( seeds.getMode(), scoreM );
							if ( score.value < seedThreshold ) {
								if (score.value<min) {
									type = i;
									min = score.value;
								}
							}
							i++;
						}
					}
				}
				break;

			case 1:
				// Bin mode only classifies when a property is set, both bounds are finite and
				// there is at least one bin; otherwise the item stays at type 0.
				if (!binProperty.isEmpty() && binRange.isFinite() && binCount > 0) {
					double value = property.getD(binProperty, Double.NaN);
					if (!Double.isNaN(value)) {
						// In a range of 0 to 10 with 4 bins, the value 7 gives floor(2.8) = 2. The
						// value 12 gives 4, which is clamped to 3, and -1 gives floor(-0.4) = -1,
						// which is clamped to 0. Values outside the range therefore fall into the
						// first or last bin.
						int i = (int) Math.floor((double) (binCount * (value - binRange.min)) / (binRange.max - binRange.min));
						if (i < 0) {
							i = 0;
						} else if (i > binCount - 1) {
							i = binCount - 1;
						}
						type = i;
						range = binRanges[type];
					}
				}
				break;

			default:
				// The loop does not stop at a match, so the last active criterion that evaluates
				// true decides the type. If none match, the type stays 0, the same as the first
				// criterion.
				for (int i = 0; i < criteria.length; i++) {
					if (criteria[i] != null && criteria[i].isActive()) {
						if (criteria[i].eval(property)) {
							type = i;
						}
					}
				}
				break;
		}
		return new Type(type + 1, getTitle(type), getColor(type), getLabel(type), false, range);
	}

	public static String getBinLabel(final int index, final int count, final Range range) {
		return "";
	}

	public boolean isActive() {
		return active;
	}

	public String getLabel(final int index) {
		// Index 1 falls back to an empty label, while any other index falls back to its own
		// number.
		if (index == 1) {
			return name.isEmpty() ? "" : name;
		} else {
			return name.isEmpty() ? Integer.toString(index) : name;
		}
	}

	public int getTypeCount() {
		return binCount;
	}

	// ------- CONVERSION from old version to new one -------------------------

	public static void convertToNewFormat(Property e) {
		RJ.showWarning("");
		final String[] typeTitles = (String[]) e.get("TYPE_TITLE", new String[0]);
		final String[] typeCriterium = (String[]) e.get("TYPE_CRITERIUM", new String[0]);
		final Color[] typeColors = (Color[]) e.get("TYPE_COLOR", new Color[0]);
		final Property[] types = new Property[1];
		types[0] = new Property();
		types[0].set("CRITERIUM", typeCriterium);
		types[0].set("TITLE", typeTitles);
		types[0].set("COLOR", typeColors);
		e.set("TYPES", types);
	}

	public int getMode() {
		return mode;
	}

	public boolean containsProperty(final String name) {
		switch (mode) {
			case 1:
				// String.contains checks whether the name appears inside the stored property
				// string, so it matches substrings rather than whole names.
				return binProperty.contains(name);
			case 2:
				return seedProperty.contains(name);
			default:
				for (Criteria c : criteria) {
					if (c.contains(name)) {
						return true;
					}
				}
				return false;
		}
	}

	// ------------------ TREE -------------------------


	public static DefaultMutableTreeNode getTreeNode(final String name, Property[] typeParemeters) {
		final DefaultMutableTreeNode node = new IconNode(name, RJ.getIcon("type_mini"));
		// Each Property is turned into a new TypeParameters, which loads its seeds again, and only
		// active schemes are added as children.
		for (TypeParameters p : toArray(typeParemeters)) {
			if (p.isActive()) {
				node.add(getTreeNode(p));
			}
		}
		return node;
	}

	public static DefaultMutableTreeNode getTreeNode(TypeParameters tp) {
		final int typeCount = tp.getTypeCount();
		DefaultMutableTreeNode node;
		// Only bin mode gets its own layout. Seed mode falls through to the criteria layout, with
		// one child per title.
		switch (tp.getMode()) {
			case 1:
				node = new IconNode("Bin " + tp.getBinRange() + " (:" + tp.getProperty(),
						RJ.getIcon("type_bin"));
				for (int i = 0; i < typeCount; i++) {
					node.add(new IconNode(tp.getTitle(i), new ColorIcon(tp.getColor(i))));
				}
				break;
			default:
				node = new IconNode("Criteria", RJ.getIcon("type_criteria"));
				for (int i = 0; i < typeCount; i++) {
					node.add(new IconNode(tp.getTitle(i)+" : " +tp.getCriteria(i), new ColorIcon(tp.getColor(i))));
				}
				break;
		}
		return node;
	}

	@Override
	public String toString() {
		return name + "[" + active + "]";
	}

	// ------------- STATIC METHODS --------------------------

	public static TypeParameters[] toArray(Property[] eta) {
		// A null input gives an empty array instead of null, so callers can loop over the result
		// without checking.
		if (eta != null) {
			TypeParameters[] tp = new TypeParameters[eta.length];
			for (int i = 0; i < eta.length; i++) {
				tp[i] = new TypeParameters(eta[i]);
			}
			return tp;
		}
		return new TypeParameters[0];
	}

	public static boolean containsProperty( Property[] paramProp, final String name ) {
		return containsProperty( toArray( paramProp), name );
	}

	public static boolean containsProperty( TypeParameters[] paramTypes, final String name ) {
		for ( TypeParameters p : paramTypes ) {
			if ( p.containsProperty(name) ) {
				return true;
			}
		}
		return false;
	}

}
