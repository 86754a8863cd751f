/*
 * Keeps a named map from string keys to arbitrary values, with a random UUID id, an optional list
 * of images and an active flag. Values go in through set, which wraps ImageJ processors and ROIs
 * and renames Headable values after their key. Values come out through get, which also evaluates
 * keys that are not stored: numbers, criteria, quoted templates, arithmetic and dotted paths into
 * nested Headable values. Static converters turn stored objects into numbers, strings, colors and
 * booleans, mapping words such as "max", "min" and "pi". Storage is XML when the file name
 * contains ".xml" and Java serialization otherwise. Swing menus, tooltips, text dumps and MATLAB
 * structure fields are built from the same keys.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.chart.ProfileChart;
import com.quatetec.resultJ.value.BooleanValue;
import com.quatetec.resultJ.value.ColorValue;
import com.quatetec.resultJ.value.NumericValue;
import com.quatetec.resultJ.value.TextValue;
import com.quatetec.resultJ.value.Value;
import com.fathzer.soft.javaluator.DoubleEvaluator;
import com.jmatio.types.MLArray;
import com.jmatio.types.MLStructure;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Roi;
import ij.plugin.frame.Editor;
import ij.process.ImageProcessor;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import javax.swing.JMenu;
import javax.swing.JPopupMenu;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Equality and hashCode stay identity-based, so content comparison has to go through isIdentical
 * or equivalent.
 */
public class Property implements Serializable, Comparable, Xmlable, Headable, MatLable {
	protected String name;
	protected String id;
	/**
	 * Transient, so serialization does not write it directly: writeObject copies it into tempKeys
	 * and tempValue, and readObject rebuilds it.
	 */
	protected transient Map<String, Object> properties;
	/**
	 * When non-null, writeObject saves this map's entries in place of properties. readObject
	 * leaves it null.
	 */
	protected transient Map<String, Object> tempProperties;
	
	/**
	 * Parallel to tempValue: the entry at index i of each array forms one key/value pair. Both are
	 * filled just before default serialization.
	 */
	private String[] tempKeys;
	private Object[] tempValue;
	
	/**
	 * Stays null until setImage or an addImage call with a non-empty input creates it. Readers
	 * such as getImages return an empty array while it is null.
	 */
	protected ListOfImage images;
	
	/**
	 * While true, firePropertyChange skips updateProperty. setSilent returns the previous state so
	 * callers can restore it.
	 */
	private boolean silent;
	
	protected boolean active;
	
	/**
	 * Passed to add so that values which are themselves Property objects are copied as well.
	 */
	public static final boolean COPY_ALL = true;
	private static final long serialVersionUID = 1L;
	
	public Property() {
		this("", null, COPY_ALL);
	}
	
	public Property(String name) {
		this(name, null, COPY_ALL);
	}
	
	public Property(Property property) {
		this("", property, COPY_ALL);
	}
	
	/**
	 * load reports read errors and returns an empty Property, so an unreadable file gives an empty
	 * object rather than an exception. The name comes from the loaded object because "" is passed.
	 */
	public Property(File file) {
		this("", Property.load(file.getPath()), COPY_ALL);
	}
		
	public Property(String name, Property property, boolean copyAll) {
		// An empty name takes the source's name. For example, ("", p named "cells", ...) gives
		// "cells".
		this.name = name.length() == 0 && property != null ? property.name : name;
		this.properties = new HashMap<String, Object>();
		// Each instance draws a fresh UUID, copies included, so a duplicate never shares its
		// source's id.
		this.id = UUID.randomUUID().toString();
		this.active = true;
		// The map must already exist here because add writes into it. A null source adds nothing.
		this.add(property, copyAll);
	}
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}

	public static Property load(String fileName) {
		if (new File(fileName).exists()) {
			try {
				// The test is contains, not endsWith, so a path like "run.xml.bak" also takes the
				// XML route.
				if (fileName.contains(".xml")) {
					// Reads the first child element under the document root, which store writes as
					// the "property" element. getPropertyObject returns null if that element is
					// not named "property", so this path can return null.
					return getPropertyObject(XmlParser.getFirstChildElement(XmlParser.read(fileName)));
				}
				FileInputStream fileInputStream = new FileInputStream(fileName);
				ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
				Property property = (Property) objectInputStream.readObject();
				objectInputStream.close();
				fileInputStream.close();
				return property;
			} catch (IOException e) {
				RJ.showError("Property.load: " + e, e);
			} catch (ClassNotFoundException e) {
				RJ.showError("Property.load: " + e, e);
			}
		}
		// Reached for a missing file and after any reported read error.
		return new Property();
	}
	
	/**
	 * Unlike duplicate, the copy keeps an empty name. Values and images are shared by reference
	 * through add.
	 */
	public Property copy() {
		Property property = new Property();
		property.add(this);
		return property;
	}

	public void save() {
		FileDialog fileDialog = new FileDialog(IJ.getInstance(), "Save Settings", FileDialog.SAVE);
		fileDialog.setVisible(true);
		if (fileDialog.getFile() != null) {
			String fileName = fileDialog.getDirectory() + fileDialog.getFile();
			// A name with no dot gets ".xml" and is stored as XML. A name with another extension,
			// such as "run.ser", goes to Java serialization in store.
			if (!fileName.contains(".")) {
				fileName += ".xml";
			}
			store(fileName);
		}
	}
	
	public void store(String fileName) {
		try {
			// Writes <settings><property name=... class=...>...</property></settings>, the same
			// layout load reads back.
			if (fileName.contains(".xml")) {
				XmlParser xmlParser = new XmlParser();
				Document document = xmlParser.getDocument();
				Element root = document.createElement("settings");
				document.appendChild(root);
				root.appendChild(getElement(document));
				xmlParser.write(fileName);
			} else {
				// Serialization runs through writeObject below. Every stored value must be
				// Serializable, or writeObject throws NotSerializableException, which is reported
				// like other IOExceptions.
				FileOutputStream fileOutputStream = new FileOutputStream(fileName);
				ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
				objectOutputStream.writeObject(this);
				objectOutputStream.close();
				fileOutputStream.close();
			}			
		} catch (IOException e) {
			RJ.showError("Property.store: " + e, e);
		}
	}
	
	public String storeTemp() {
		File temp;
		try {
			// The ".xml" suffix makes store take the XML branch. The file is deleted when the JVM
			// exits, and "" is returned on failure.
			temp = File.createTempFile("Property", ".xml");
			temp.deleteOnExit();
			String fileName = temp.getAbsolutePath();
			store(fileName);
			return fileName;
		} catch (IOException e) {
			RJ.showError("Property.storeTemp:" + e, e);
		}
		return "";
	}

	private void writeObject(ObjectOutputStream objectOutputStream) throws IOException {
		// Snapshots the entries into the arrays before defaultWriteObject, because both maps are
		// transient and would otherwise be lost.
		Set<Entry<String, Object>> entries =tempProperties != null ? tempProperties.entrySet() : properties.entrySet();
		tempKeys  = new String[entries.size()];
		tempValue = new Object[entries.size()];
		int i = 0;
		for(Entry<String, Object> entry : entries) {
			tempKeys[i] = entry.getKey();
			tempValue[i] = entry.getValue();
			i++;
		}
		objectOutputStream.defaultWriteObject();
	}
	
	private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException{
		// Restores the non-transient fields, including tempKeys and tempValue, which are needed
		// before the map can be rebuilt.
		objectInputStream.defaultReadObject();
		// Every deserialized object gets a new HashMap because transient fields come back null.
		properties = new HashMap<String, Object>();
		for(int i=0; i < tempValue.length; i++){
			properties.put(tempKeys[i], tempValue[i]);
		}
	}

	public boolean isIdentical(Object object) {
		return isIdentical(object, null);
	}

	// Identical in value
	public boolean isIdentical(Object object, String[] ignore) {
		if (object instanceof Property) {
			Property property = (Property) object;
			// The same instance is identical at once, without comparing any keys.
			if (equals(property)) {
				return true;
			}
			ArrayList<String> keys1 = new ArrayList<String>(keys());
			ArrayList<String> keys2 = new ArrayList<String>(property.keys());
			// Ignored keys are removed from both key lists before the counts are compared. Keys
			// missing on either side are skipped.
			if (ignore != null) {
				for (String key: ignore) {
					keys1.remove(key);
					keys2.remove(key);
				}
			}
			// Only this object's keys are walked. A key present only on the other side still
			// fails, because get returns null for it and the comparison with a stored value fails.
			if (keys1.size() == keys2.size()) {
				for(String key: keys1) {
					if (!equivalent(property, key)) {
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Walks only the argument's keys, so extra keys in this object do not matter. A null argument
	 * is never equivalent.
	 */
	public boolean equivalent(Property property) {
		return property != null ? equivalent(property, property.keys().toArray(new String[0])) : false;
	}
	
	/**
	 * Compares through get, not g. A plain key missing on both sides yields null and null, which
	 * the helper treats as unequal. A numeric key such as "2" missing on both sides yields "2"
	 * twice, which is equal.
	 */
	public boolean equivalent(Property property, String key) {
		return equals(get(key), property.get(key));
	}

	public boolean equivalent(Property property, String[] keys) {
		for(String key: keys) {
			if (!equivalent(property, key)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Dispatches on the runtime array type so arrays compare by content rather than by reference.
	 * A null first value is never equal, even to null.
	 */
	private boolean equals(Object value1, Object value2) {
		if (value1 instanceof int[] && value2 instanceof int[]) {
			return Arrays.equals((int[])value1, (int[])value2);
		} else if (value1 instanceof Float[] && value2 instanceof Float[]) {
			return Arrays.equals((Float[])value1, (Float[])value2);
		} else if (value1 instanceof String[] && value2 instanceof String[]) {
			return Arrays.equals((String[])value1, (String[])value2);
		} else if (value1 instanceof double[] && value2 instanceof double[]) {
			return Arrays.equals((double[])value1, (double[])value2);
		} else if (value1 instanceof boolean[] && value2 instanceof boolean[]) {
			return Arrays.equals((boolean[])value1, (boolean[])value2);
		} else if (value1 instanceof byte[] && value2 instanceof byte[]) {
			return Arrays.equals((byte[])value1, (byte[])value2);
		} else if (value1 instanceof char[] && value2 instanceof char[]) {
			return Arrays.equals((char[])value1, (char[])value2);
		} else if (value1 instanceof short[] && value2 instanceof short[]) {
			return Arrays.equals((short[])value1, (short[])value2);
		} else if (value1 instanceof long[] && value2 instanceof long[]) {
			return Arrays.equals((long[])value1, (long[])value2);
		} else if (value1 instanceof Property[] && value2 instanceof Property[]) {
			// This branch must come before the Object[] branch because a Property[] is also an
			// Object[]. Here elements compare by value through isIdentical, and arrays of
			// different lengths fall to the final false.
			Property[] property1 = (Property[]) value1;
			Property[] property2 = (Property[]) value2;
			if (property1.length == property2.length) {
				for(int i=0; i < property1.length; i++) {
					if (!equals(property1[i], property2[i])) {
						return false;
					}
				}
				return true;
			}
		} else if (value1 instanceof Object[] && value2 instanceof Object[]) {
			// Shallow element comparison with each element's own equals.
			return Arrays.equals((Object[]) value1, (Object[]) value2);
		} else if (value1 instanceof Property && value2 instanceof Property) {
			// Nested Property values compare recursively by value. For any other type, the first
			// value's equals decides.
			return ((Property) value1).isIdentical(value2);			
		} else if (value1 != null) {
			return value1.equals(value2);
		}
		return false;
	}
	
	/**
	 * Logs both sizes, then both lists sorted side by side. The shorter list is padded with "" so
	 * rows stay aligned.
	 */
	public static void log(ArrayList<String> list1, ArrayList<String> list2) {
		IJ.log(">>>" + list1.size() + " / " + list2.size());
		String[] array1 = list1.toArray(new String[0]);
		String[] array2 = list2.toArray(new String[0]);
		Arrays.sort(array1);
		Arrays.sort(array2);
		for(int i=0; i < Math.max(array1.length, array2.length); i++) {
			IJ.log(i + ">" + (i < array1.length ? array1[i] : "") + " / "+ (i < array2.length ? array2[i] : ""));
		}
	}
	
	public boolean fit(String criteria) {
		return fit(new Criteria(criteria));
	}
	
	/**
	 * A null or inactive Criteria accepts everything.
	 */
	public boolean fit(Criteria criteria) {
		return criteria != null && criteria.isActive() ? criteria.eval(this) : true;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isEmpty() {
		return properties.isEmpty();
	}

	public ArrayList<String> sortedKeys() {
		return sortedKeys(false);
	}
	
	public ArrayList<String> sortedKeys(boolean withInnerProperty) {
		ArrayList<String> list = new ArrayList<String>(keys(withInnerProperty));
		Collections.sort(list);
		return list;
	}
	
	/**
	 * Returns the map's live key view, not a copy. Removing from it removes entries, and calling
	 * set while iterating it throws ConcurrentModificationException.
	 */
	public Set<String> keys() {
		return properties.keySet();
	}
	
	/**
	 * Returns the top-level keys; the flag is not used.
	 */
	public Set<String> keys(boolean inner) {
		return keys("", false);
	}
		
	/**
	 * Returns the keys; when inner is true, the keys of Headable values
	 * are added as well, prefixed with their parent key.
	 */
	public Set<String> keys(String prefix, boolean inner) {
		if (inner) {
			Set<String> keys = new HashSet<String>();
			// The dot is added only for a non-empty prefix. With prefix "" and a Headable under
			// "cell" holding "area", the result contains "cell" and "cell.area".
			String pre = prefix.length() > 0 ? prefix + "." : "";  
			for(String key: properties.keySet()) {
				Object value = get(key);
				keys.add(pre + key);
				if (value instanceof Headable) {
					// Recurses through the child's own keys(prefix, true), so every nesting level
					// appears as a dotted path.
					keys.addAll(((Headable) value).keys(pre + key, true));
				}
			}
			return keys;
		} else {
			// Without inner the prefix is ignored and the live top-level key view comes back.
			return properties.keySet();
		}
	}
	
	/**
	 * Null and empty keys are rejected before the map lookup.
	 */
	public boolean contains(String key) {
		return key != null && !key.equals("") && properties.containsKey(key);
	}
	
	/**
	 * Builds positional keys: ("x", 3) looks for "x_3". The overload below with the arguments
	 * swapped looks for "3_x".
	 */
	public boolean contains(String key, int position) {
		return contains(key + "_" + position);
	}

	public boolean contains(int position, String key) {
		return contains(position + "_" + key);
	}

	public boolean contains(ImPlus plus) {
		return images != null && images.contains(plus);
	}
	
	public boolean contains(ImagePlus plus) {
		return images != null && images.contains(plus);
	}

	public Object remove(String key) {
		// A semicolon list removes each named key and returns null. For example, "a;b" drops a and
		// b. No change notification is fired in either branch.
		if (key.contains(";")) {
			for(String k: key.split(";")) {
				properties.remove(k);
			}
			return null;
		}
		return properties.remove(key);
	}
	
	public Property duplicate() {
		return duplicate(Property.COPY_ALL);
	}	
	
	/**
	 * Keeps this object's name. With copyAll false, values that are Property objects are left out
	 * of the copy.
	 */
	public Property duplicate(boolean copyAll) {
		return new Property(name, this, copyAll);
	}
	
	public final void add(Property property) {
		add(property, COPY_ALL);
	}

	/**
	 * Adds the images and values of the given property.
	 * When copyAll is false, values that are Property are skipped.
	 */
	public final void add(Property property, boolean copyAll) {
		if (property != null) {
			// Images are appended, not replaced, and the same image objects are shared with the
			// source.
			addImage(property.getImages());
			if (copyAll) {
				// The bulk copy bypasses set. Nothing is wrapped or renamed, and a nested Property
				// ends up shared by both objects. Source keys overwrite same-named keys here.
				properties.putAll(property.properties);
			} else {
				// Silenced so the per-key set calls do not each fire a change. Those calls do wrap
				// processors and ROIs, rename Headable values and skip nulls.
				boolean silent = setSilent(true);
				for(String key: property.keys(false)) {
					Object object = property.get(key);
					if (!(object instanceof Property)) {
						set(key, object);
					}
				}
				// Restores the caller's silent state rather than forcing false.
				setSilent(silent);
			}
			// A single notification after the merge, dropped if this object was already silent.
			firePropertyChange();
		}
	}
	
	public void set(Property property) {
		// Clears only the values, so images from earlier calls stay and the new property's images
		// are added to them. clear and add each fire a change.
		clear();
		add(property);
	}

	/**
	 * Each key gets the suffix appended. For example, suffix "_2" turns "area" into "area_2".
	 * Every set call fires a change.
	 */
	public void set(Property property, String suffix) {
		for(String key: property.keys()) {
			set(key + suffix, property.get(key));
		}
	}

	/**
	 * Raw map copy: no wrapping, no renaming and no change notification.
	 */
	public void set(Map<String, String> map) {
		properties.putAll(map);
	}

	/**
	 * Raw puts with the prefix prepended: no wrapping, no renaming of Headable values and no
	 * notification.
	 */
	public void setWithPrefix(String prefix, Property property) {
		for(String key: property.keys()) {
			properties.put(prefix + key, property.properties.get(key));
		}
	}


	public void setRange(String keyMin, String keyMax, String value) {
		// The two parts returned by Range.toRange are stored as strings under keyMin and keyMax.
		String[] xs = Range.toRange(value);
		set(keyMin, xs[0]);
		set(keyMax, xs[1]);
	}

	public void set(String key, int i) {
		set(key, new Integer(i));
	}

	/**
	 * Narrowed to Float, so set("x", 0.1) then getD("x") returns 0.10000000149011612.
	 */
	public void set(String key, double value) {
		set(key, new Float(value));
	}

	public void set(String key, float value) {
		set(key, new Float(value));
	}

	/**
	 * Positional key "position_key", for example "3_area".
	 */
	public void set(int position, String key, double value) {
		set(position + "_" + key, value);
	}

	public void set(String key, int position, double value) {
		set(key + "_" + position, value);
	}
	
	public void set(int position, String key, Object value) {
		set(position + "_" + key, value);
	}
	
	public void set(String key, int position, Object value) {
		set(key + "_" + position, value);
	}

	public void set(String key, Object object) {
		// An empty key is ignored entirely, with no notification.
		if (key.length() > 0) {
			// Processors and ROIs are stored wrapped. getImageProcessor unwraps ImProcessor on the
			// way out.
			if (object instanceof ImageProcessor) {
				properties.put(key, new ImProcessor((ImageProcessor) object));
			} else if (object instanceof Headable) {
				// A Headable, including a Property, is renamed to its key. Storing one instance
				// under two keys leaves it named after the last one.
				properties.put(key, object);
				((Headable) object).setName(key);
			} else if (object instanceof Roi) {
				properties.put(key, new SafeRoi((Roi) object));
			} else if (object != null) {
				// A null value stores nothing and keeps any old value, but the change is still
				// fired below.
				properties.put(key, object);
			}
			firePropertyChange();
		}
	}

	/**
	 * Nothing is stored or fired for an empty label or a null color.
	 */
	public void set(String key, String label, Color color) {
		if (label != null && label.length() > 0 && color != null) {
			set(key, new ColoredLabel(label, color));
		}
	}
	
	/**
	 * A NaN leaves any existing value under the key untouched.
	 */
	public void setNotNaN(String key, float value) {
		if (!Float.isNaN(value)) {
			set(key, value);
		}
	}

	public void setNotNaN(String key, double value) {
		if (!Double.isNaN(value)) {
			set(key, value);
		}
	}	

	public void setImage(ImPlus plus) {
		if (images == null) {
			images = new ListOfImage();
		} else {
			// Reuses the existing list object but empties it, so afterwards it holds exactly one
			// image.
			images.clear();
		}
		images.add(plus);
	}	
	
	/**
	 * Only the values are cleared. The image list is kept.
	 */
	public void clear() {
		properties.clear();
		firePropertyChange();
	}

	public void addImage(ImPlus plus) {
		addImage(new ImPlus[] {plus});
	}
	
	/**
	 * Null or empty input leaves images null instead of creating an empty list.
	 */
	public void addImage(ImPlus[] plus) {
		if (plus != null && plus.length > 0) {
			images = images != null ? images : new ListOfImage();
			images.addAll(plus);
		}
	}
	
	public void addImage(ListOfImage plus) {
		if (plus != null && plus.size() > 0) {
			images = images != null ? images : new ListOfImage();
			images.addAll(plus);
		}
	}

	public ImPlus getImage() {
		return images != null ? images.getImPlus() : null;
	}

	/**
	 * With no current image, a multi-channel plus is used as is, and a single-channel one is
	 * wrapped as new ImPlus(channel, plus). With a current image, a multi-channel plus replaces
	 * it; otherwise the channel is set into the current image. plus must not be null, since
	 * nbChannel is read.
	 */
	public ImPlus getImage(int channel, ImPlus plus) {
		ImPlus p = getImage();
		p = p == null ? 
			(plus.nbChannel > 1 ? plus : new ImPlus(channel, plus)) : 
				(plus.nbChannel > 1 ? plus : p.set(channel, plus));
		// The list is reduced to this one image.
		setImage(p);
		return p;
	}

	public ListOfImage getListImage() {
		return images;
	}

	public ImPlus[] getImages() {
		return images !=null ? images.toArray() : new ImPlus[0];
	}

	public double getMean(String name, Property property) {
		return getMean(name, property, 0.5);
	}	

	/**
	 * Weighted blend. With this=10, other=20 and weight 0.25: 10*0.25 + 20*0.75 = 17.5. The
	 * default weight 0.5 gives 15. A missing value on either side makes the result NaN.
	 */
	public double getMean(String name, Property property, double weight) {
		return getD(name) * weight + property.getD(name) * (1 - weight);
	}
	
	public double getD(String key) {
		return toDouble(get(key));
	}

	/**
	 * The default applies only when get returns null. A stored "abc" still yields NaN.
	 */
	public double getD(String key, double value) {
		Object object = get(key);
		return object != null ? toDouble(object) : value;
	}

	public float getF(String key) {
		return toFloat(get(key));
	}

	public float getF(String key, float value) {
		Object object = get(key);
		return object != null ? toFloat(object) : value;
	}

	/**
	 * Missing keys give 0 through the default, and non-numeric text also converts to 0.
	 */
	public int getI(String key) {
		return getI(key, 0);
	}

	public int getI(String key, int value) {
		Object object = get(key);
		return object != null ? toInt(object) : value;
	}
	
	public String getS(int position, String key) {
		return getS(position + "_" + key);
	}

	public String getS(String key, int position) {
		return getS(key + "_" + position);
	}

	/**
	 * A missing key gives "", because toString(null) returns "".
	 */
	public String getS(String key) {
		return toString(get(key));
	}

	/**
	 * The default applies only to null. A stored empty string is returned as "".
	 */
	public String getS(String key, String value) {
		Object object = get(key);
		return object != null ? toString(object) : value;
	}

	public boolean getB(int position, String key) {
		return getB(position + "_" + key);
	}

	public boolean getB(String key, int position) {
		return getB(key + "_" + position);
	}
	
	/**
	 * Missing keys give false.
	 */
	public boolean getB(String key) {
		return toBoolean(get(key)); 
	}

	public boolean getB(String key, boolean value) {
		Object object = get(key);
		return object != null ? toBoolean(object) : value;
	}
	
	/**
	 * Also true for criteria keys, since get returns fit's boolean result. For example, isB("a>3")
	 * is true.
	 */
	public boolean isB(String key) {
		return get(key) instanceof Boolean;
	}

	/**
	 * Handles both a raw ImageProcessor and one wrapped in ImProcessor by set.
	 */
	public ImageProcessor getImageProcessor(String key) {
		Object object = get(key);
		if (object instanceof ImageProcessor) {
			return (ImageProcessor) object;
		}
		if (object instanceof ImProcessor) {
			return ((ImProcessor) object).getProcessor();
		}
		return null;
	}

	public ImPlus getImPlus(String key) {
		Object object = get(key);
		return object instanceof ImPlus ? (ImPlus) object : null; 
	}

	/**
	 * The ImagePlus titled "t" is built only to obtain an AWT Image from the processor.
	 */
	public Image getIm(String key) {
		ImageProcessor processor = getImageProcessor(key);
		return processor != null ? new ImagePlus("t", processor).getImage() : null;
	}

	public String getRange(String keyMin, String keyMax) {
		return getRange(keyMin, keyMax, "0", "max");
	}

	/**
	 * Joins the two strings with "-". With the min stored as the string "2" and no max, the result
	 * is "2-max".
	 */
	public String getRange(String keyMin, String keyMax, String defaultMin, String defaultMax) {
		return getS(keyMin, defaultMin) + "-" + getS(keyMax, defaultMax);
	}

	public Range getRange(String keyMin, String keyMax, double min, double max) {
		return new Range(getD(keyMin, min), getD(keyMax, max));
	}

	public Range getRange(String keyMin, String keyMax, String keyQuantization, double min, double max, int quantization) {
		return new Range(getD(keyMin, min), getD(keyMax, max), getI(keyQuantization, quantization));
	}

	public Range getLabelRange(String keyMin, String keyMax, double min, double max, String keyLabel) {
		return new LabelRange(getD(keyMin, min), getD(keyMax, max), keyLabel);
	}

	public Property getP(String key) {
		return getP(key, null);
	}

	/**
	 * Returns the stored child, or creates one when the key is missing. That case stores the child
	 * under the key (firing a change), so reading can modify this object.
	 */
	public Property getP(String key, Property children) {
		Object object = get(key);
		if (object instanceof Property) {
			return (Property) object;
		} else if (object == null) {
			// The new child is named after its key.
			Property property = new Property(key);
			set(key, property);
			return property;
		}
		// Any non-Property value, including an evaluated one such as "3" for a numeric key,
		// returns the fallback argument, which is null for getP(key).
		return children;
	}

	public Property[] getArrayP(String key) {
		return getArrayP(key, new Property[0]);
	}

	public Property[] getArrayP(String key, Property[] property) {
		Object object = get(key);
		if (object instanceof Property[]) {
			return (Property[])object;
		}
		return property;
	}

	/**
	 * An array of the right length is returned as stored, not copied. Other lengths are copied
	 * with Arrays.copyOf, which truncates longer arrays and null-extends shorter ones.
	 */
	public Property[] getArrayP(String key, int size, Property property) {
			Property[] values = getArrayP(key, null);
			if (values != null) {
				if (values.length == size) {
					return values;
				}
				int size2 = values.length;
				// Stored length 2 and size 4 gives [p0, p1, property, property]. Every padded slot
				// holds the same instance.
				values = Arrays.copyOf(values, size);
				for(int i=size2; i < size; i++) {
					values[i] = property;
				}
				return values;
			} else {
				// Nothing stored means every slot refers to the same given property.
				values = new Property[size];
				for(int i=0; i < size; i++) {
					values[i] = property;
				}
				return values;
			}
		}

	public int[] getArrayI(String key) {
		return getArrayI(key, new int[0]);
	}

	/**
	 * An int[] is returned as stored. An Object[] is converted element by element, and any other
	 * single value becomes a one-element array. For example, a stored "7" gives {7}.
	 */
	public int[] getArrayI(String key, int[] t) {
		Object object = get(key);
		if (object instanceof int[]) {
			return (int[])object;
		} else if (object instanceof Object[]) {
			return toInt((Object[])object);
		} else if (object != null) {
			return new int[]{toInt(object)};
		}
		return t;
	}

	/**
	 * Stored {1, 2}, size 4 and padding -1 give {1, 2, -1, -1}. Size 1 gives {1}. A matching
	 * stored array is returned without copying.
	 */
	public int[] getArrayI(String key, int size, int padding) {
		int[] values = getArrayI(key, null);
		if (values != null) {
			if (values.length == size) {
				return values;
			}
			int size2 = values.length;
			values = Arrays.copyOf(values, size);
			for(int i=size2; i < size; i++) {
				values[i] = padding;
			}
			return values;
		} else {
			values = new int[size];
			for(int i=0; i < size; i++) {
				values[i] = padding;
			}
			return values;
		}
	}

	public double[] getArrayD(String key) {
		return getArrayD(key, new double[0]);
	}

	public double[] getArrayD(String key, double[] values) {
		Object object = get(key);
		if (object instanceof double[]) {
			return (double[])object;
		} else if (object instanceof Object[]) {
			return toDouble((Object[])object);
		} else if (object != null) {
			return new double[]{toDouble(object)};
		}
		return values;
	}

	/**
	 * Pads or truncates as getArrayI does. For example, stored {0.5} with size 3 and padding 1
	 * gives {0.5, 1, 1}.
	 */
	public double[] getArrayD(String key, int size, double padding) {
		double[] values = getArrayD(key, null);
		if (values != null) {
			if (values.length == size) {
				return values;
			}
			int size2 = values.length;
			values = Arrays.copyOf(values, size);
			for(int i=size2; i < size; i++) {
				values[i] = padding;
			}
			return values;
		} else {
			values = new double[size];
			for(int i=0; i < size; i++) {
				values[i] = padding;
			}
			return values;
		}
	}
	
	public Color[] getArrayC(String key) {
		return getArrayC(key, new Color[0]);
	}

	/**
	 * Object[] entries go through toColor, so unparseable entries become green.
	 */
	public Color[] getArrayC(String key, Color[] values) {
		Object object = get(key);
		if (object instanceof Color[]) {
			return (Color[])object;
		} else if (object instanceof Object[]) {
			return toColor((Object[])object);
		} else if (object != null) {
			return new Color[]{toColor(object)};
		}
		return values;
	}

	/**
	 * Padding fills the new slots with the same Color instance. Nothing stored gives size copies
	 * of padding.
	 */
	public Color[] getArrayC(String key, int size, Color padding) {
		Color[] values = getArrayC(key, null);
		if (values != null) {
			if (values.length == size) {
				return values;
			}
			int size2 = values.length;
			values = Arrays.copyOf(values, size);
			for(int i=size2; i < size; i++) {
				values[i] = padding;
			}
			return values;
		} else {
			values = new Color[size];
			for(int i=0; i < size; i++) {
				values[i] = padding;
			}
			return values;
		}
	}

	public String[] getArrayS(String key) {
		return getArrayS(key, new String[0]);
	}

	/**
	 * Object[] entries go through toString, so numbers are formatted with two digits by default.
	 */
	public String[] getArrayS(String key, String[] values) {
		Object object = get(key);
		if (object instanceof String[]) {
			return (String[])object;
		} else if (object instanceof Object[]) {
			return toString((Object[])object);
		} else if (object != null) {
			return new String[]{toString(object)};
		}
		return values;
	}

	/**
	 * Pads or truncates like the other array getters. For example, stored {"a"} with size 2 and
	 * padding "" gives {"a", ""}.
	 */
	public String[] getArrayS(String key, int size, String padding) {
		String[] values = getArrayS(key, null);
		if (values != null) {
			if (values.length == size) {
				return values;
			}
			int size2 = values.length;
			values = Arrays.copyOf(values, size);
			for(int i=size2; i < size; i++) {
				values[i] = padding;
			}
			return values;
		} else {
			values = new String[size];
			for(int i=0; i < size; i++) {
				values[i] = padding;
			}
			return values;
		}
	}

	public boolean[] getArrayB(String key) {
		return getArrayB(key, new boolean[0]);
	}

	/**
	 * Object[] entries go through toBoolean, so only "true" in any case becomes true among
	 * strings.
	 */
	public boolean[] getArrayB(String key, boolean[] b) {
		Object object = get(key);
		if (object instanceof boolean[]) {
			return (boolean[])object;
		} else if (object instanceof Object[]) {
			return toBoolean((Object[])object);
		} else if (object != null) {
			return new boolean[]{toBoolean(object)};
		}
		return b;
	}

	/**
	 * Pads or truncates like the other array getters. For example, stored {true} with size 3 and
	 * padding false gives {true, false, false}.
	 */
	public boolean[] getArrayB(String key, int size, boolean padding) {
		boolean[] values = getArrayB(key, null);
		if (values != null) {
			if (values.length == size) {
				return values;
			}
			int size2 = values.length;
			values = Arrays.copyOf(values, size);
			for(int i=size2; i < size; i++) {
				values[i] = padding;
			}
			return values;
		} else {
			values = new boolean[size];
			for(int i=0; i < size; i++) {
				values[i] = padding;
			}
			return values;
		}
	}

	public boolean isColorActive(String key) {
		return isColorActive(key, false);
	}
	
	/**
	 * A stored Color counts as active unless both alpha and red are 0. For example, (0,255,0,0) is
	 * inactive, while the random marker (255,0,0,0) is active. A stored Boolean is returned as is,
	 * and any other type gives the default.
	 */
	public boolean isColorActive(String key, boolean value) {
		Object object = get(key);
		if (object instanceof Color) {
			Color color = (Color) object;
			return color.getAlpha() != 0 || color.getRed() != 0;
		} else if (object instanceof Boolean) {
			return (Boolean) object;
		}
		return value;
	}
			
	
	/**
	 * Replaces an inactive Color with Boolean true. getC then returns the fallback color at alpha
	 * 255, so the stored RGB is lost.
	 */
	public void setColorActive(String key) {
		if (!isColorActive(key)) {
			set(key, true);
		}
	}
	
	/**
	 * The alpha 0, red 255 combination is the marker that getC replaces with a random color.
	 */
	public boolean isRandomColor(String key) {
		Object object = get(key);
		if (object instanceof Color) {
			Color color = (Color) object;
			return color.getAlpha() == 0 && color.getRed() == 255;
		}
		return false;		
	}

	/**
	 * Pairs the resolved color with its active state, both read from the same key.
	 */
	public DisplayColor getDC(String key, Color color, boolean active) {
		return new DisplayColor(getC(key, color), isColorActive(key, active));
	}
			
	public DisplayColor getDC(String key, Color color, boolean active, String countName, int countValue) {
		return new DisplayColor(getC(key, color), isColorActive(key, active), getI(countName, countValue));
	}

	/**
	 * Green is the fallback for missing or unusable values.
	 */
	public Color getC(String key) {
		return getC(key, Color.green);
	}
	
	public Color getC(String key, Color color) {
		return getC(key, color, -1);
	}

	// a negative alpha keeps the alpha of the stored color
	public Color getC(String key, Color color, int alpha) {
		// Reads through get, so an evaluated key can also yield a color here.
		Object object = get(key);
		if (object instanceof Color) {
			Color c = (Color) object;
			if (c.getAlpha() == 0 && c.getRed() == 255) {
				// alpha=0 with R=255 stands for a random color
				c = getRandomColor();
			}
			// A non-negative alpha replaces the stored one. For example, stored (10,20,30,255)
			// with alpha 128 gives (10,20,30,128). alpha must be at most 255 or the Color
			// constructor throws.
			return alpha >= 0 ? new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha) : c; 
		} else if (object instanceof Boolean) {
			// A Boolean stores only on/off: the result is the fallback RGB with alpha 255 for true
			// and 0 for false.
			return new Color(
					color.getRed(),
					color.getGreen(),
					color.getBlue(), (Boolean) object ? 255 : 0);
		} else if (object instanceof ColoredLabel) {
			// A label's color is returned as is, and the alpha argument is not applied.
			return ((ColoredLabel) object).color;
		}
		// Color strings are not parsed here, unlike toColor, so a stored "red" also yields the
		// fallback.
		return color;
	}	

	/**
	 * alpha must be 0 to 255, or the Color constructor throws IllegalArgumentException.
	 */
	public Color getC(String key, int alpha) {
		Color color = getC(key);
		return new Color(
				color.getRed(),
				color.getGreen(),
				color.getBlue(), alpha);
	}
	
	public static Color getRandomColor() {
		Random random = new Random();
		// Any hue, saturation in [0.5, 1) and brightness in [0.75, 1), since nextFloat lies in [0,
		// 1). A new Random is made on each call.
		return Color.getHSBColor(random.nextFloat(), 0.5f + random.nextFloat() / 2,  0.75f + random.nextFloat() / 4);
	}	
	
	/**
	 * number is passed to toString as the precision for RJ.d2s when the value is a floating-point
	 * number.
	 */
	public String getField(String key, int number) {
		return toString(get(key), number);
	}

	/**
	 * Raw lookup with none of get's evaluation rules.
	 */
	public Object g(String key) {
		return properties.get(key);
	}

	public Object get(String key) {
		return get(key, null);
	}
	
	public Object get(String key, Object value) {
		// An empty key returns the default at once.
		if (key.length() > 0) {
			// A stored key wins over every interpretation below, so a key literally named "a+b"
			// returns its stored value.
			if (contains(key)) {
				return g(key);
			} else if (isNumeric(key)) {
				// Numeric-looking keys come back as the String itself. For example, "2.5" returns
				// "2.5", and callers convert it.
				return key;
			} else if (key.contains(">") || key.contains("<") || key.contains("=") || 
					key.contains("&") || key.contains("|")) {
				// Any of > < = & | makes the key a criterion evaluated against this object,
				// returning a Boolean. It is tested before arithmetic, so "a+1>3" is a criterion.
				return fit(key);	// criteria
			} else if (key.startsWith("'")) {
				// Quotes are stripped and the text is split on characters other than letters,
				// digits, '_' and '.'. Each token whose getS is non-empty replaces its first
				// occurrence. With name="cell", "'name-1'" becomes "cell-1".
				String k = key.replace("'", "");
				for(String x: k.split("[^A-Za-z0-9_.]")) {
					String val = getS(x);
					if (val != null && val.length() > 0) {
						k = k.replaceFirst(x, val);
					}
				}
				return k;
			} else if (key.contains("+") || key.contains("-") || key.contains("*") || key.contains("/")) {					
				// In "[+-/\\*()]", "+-/" is a character range, so ',' and '.' also split tokens.
				// Numeric tokens stay in place, and stored keys are replaced by their string
				// values. With a=3, "a*2" becomes "3*2".
				for(String x: key.split("[+-/\\*()]")) {
					if (!isNumeric(x) && x.length() > 0) {
						if (properties.containsKey(x)) {
							key = key.replaceFirst(x, getS(x));
						} else {
							// An unknown, non-word token such as "x" in "x+1" makes the whole
							// result NaN. Words like "pi" or "max" are replaced by their values,
							// and a hyphenated name that is not stored is read as a subtraction.
							if (Double.isNaN(toDouble(x))) {
								return Double.NaN;
							} else {
								key = key.replace(x, "" + toDouble(x));
							}
						}
					}
				}
				// The rewritten text is evaluated as a double. For example, "pi*2" gives about
				// 6.2832 as a Double.
				return key.length() > 0 ? new DoubleEvaluator().evaluate(key) : Double.NaN;
			} else if (key.contains(".") && key.matches("[\\w]+\\.[\\w]+.*")) {
				String key1 = key.substring(0, key.indexOf("."));
				String key2 = key.substring(key.indexOf(".")+1, key.length());
				if (properties.containsKey(key1)) {
					Object o = get(key1);
					if (o instanceof Headable) {
						return ((Headable) o).get(key2);
					}
				}
			} else {
				double v = toDouble(key);
				if (!Double.isNaN(v)) {
					return v;
				}
			}
		}
		// Also reached by a dotted path whose parent is not a stored Headable.
		return value;
	}

	/**
	 * Numbers are truncated toward zero, so 2.9 gives 2 and -2.9 gives -2. Text: "max"/"last" give
	 * Integer.MAX_VALUE, "min" gives 0, "pi" gives 3, and other words give 0.
	 */
	public static int toInt(Object object) {
		if (object instanceof Double) {
			return (int)((Double) object).doubleValue();
		} else if (object instanceof Integer) {
			return ((Integer) object).intValue();
		} else if (object instanceof Float) {
			return ((Float) object).intValue();
		} else if (object instanceof String) {
			String text = (String) object;
			if (text.length() > 0) {				
				if (isNumeric(text)) {
					try {
						// isNumeric checks characters only, so text like "1.2.3" passes it and is
						// rejected here by parseDouble, giving 0.
						return (int) Double.parseDouble(text);
					} catch (NumberFormatException e) {
						return 0;
					}
				} else if (text.equals("nan")) {
					return 0;
				} else if (text.equals("true")) {
					return 1;
				} else if (text.equals("max") || text.equals("last")) {
					return Integer.MAX_VALUE;
				} else if (text.equals("min")) {
					return 0;
				} else if (text.equals("pi")) {
					return 3;
				}
			}
			return 0;
		} else if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue() ? 1 : 0;
		} else if (object instanceof Value) {
			return ((Value) object).getF().intValue();
		} else if (object instanceof NumericValue) {
			return ((NumericValue) object).intValue();
		} else if (object instanceof Headable) {
			// A Property's get() returns its name, so a Property named "12" converts to 12.
			return toInt(((Headable) object).get());
		}
		return 0;
	}

	/**
	 * Unlike toInt and toFloat, "min" gives -Infinity and "auto" gives 0. Null and unknown text
	 * give NaN.
	 */
	public static double toDouble(Object object) {
		if (object instanceof Double) {
			return ((Double) object).doubleValue();
		} else if (object instanceof Integer) {
			return ((Integer) object).doubleValue();
		} else if (object instanceof Float) {
			return ((Float) object).doubleValue();
		} else if (object instanceof String) {
			String text = (String) object;
			if (text.length() > 0) {
				if (isNumeric(text)) {
					try {
						return Double.parseDouble(text);
					} catch (NumberFormatException e) {
						return Double.NaN;
					}
				} else if (text.equals("nan")) {
					return Double.NaN;
				} else if (text.equals("true")) {
					return 1;
				} else if (text.equals("max") || text.equals("last")) {
					return Double.POSITIVE_INFINITY;
				} else if (text.equals("min")) {
					return Double.NEGATIVE_INFINITY;
				} else if (text.equals("pi")) {
					return Math.PI;
				} else if (text.equals("auto")) {
					return 0;
				}				
			}
			return Double.NaN;
		} else if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue() ? 1 : 0;
		} else if (object instanceof Value) {
			return ((Value) object).getF().doubleValue();
		} else if (object instanceof NumericValue) {
			return ((NumericValue) object).doubleValue();
		} else if (object instanceof ColorValue) {
			return ((ColorValue) object).getI();
		} else if (object instanceof Data) {
			// Any Data value counts as 1.
			return 1;
		} else if (object instanceof Headable) {
			return toDouble(((Headable) object).get());
		}
		return Double.NaN;
	}	
	
	public static float toFloat(Object object) {
		if (object instanceof Double) {
			return ((Double) object).floatValue();
		} else if (object instanceof Integer) {
			return ((Integer) object).floatValue();
		} else if (object instanceof Float) {
			return ((Float) object).floatValue();
		} else if (object instanceof String) {
			String text = (String) object;
			if (text.length() > 0) {
				if (isNumeric(text)) {
					try {
						return Float.parseFloat(text);
					} catch (NumberFormatException e) {
						return Float.NaN;
					}
				} else if (text.equals("nan")) {
					return Float.NaN;
				} else if (text.equals("true")) {
					return 1;
				} else if (text.equals("max") || text.equals("last")) {
					return Float.MAX_VALUE;
				} else if (text.equals("min")) {
					return 0;
				} else if (text.equals("pi")) {
					return (float) Math.PI;
				}
 			}
			return Float.NaN;
		} else if (object instanceof Boolean) {
			return ((Boolean) object).booleanValue() ? 1 : 0;
		} else if (object instanceof Value) {
			return ((Value) object).getF();
		} else if (object instanceof NumericValue) {
			return ((NumericValue) object).floatValue();
		} else if (object instanceof Headable) {
			return toFloat(((Headable) object).get());
		}
		return Float.NaN;
	}
	

	public static boolean isFloatArray(Object object) {
		return object instanceof float[] ||
			   object instanceof double[] ||
				object instanceof NumberArray;
	}
	
	public static float[] toFloatArray(Object object) {
		if (object instanceof float[]) {			
			return (float[]) object;
		} else if (object instanceof double[]) {			
			// A double[] is narrowed element by element to float.
			return Geometry.toFloat((double[]) object);
		} else if (object instanceof NumberArray) {
			return ((NumberArray) object).getFloatValues();
		} 
		// Any other profile (an image, processor or association) is read as the profile chart reads it.
		NumberArray[] profile = ProfileChart.toNumberArray(new Object[] { object });
		// A value with no profile gives an empty array.
		return profile.length > 0 ? profile[0].getFloatValues() : new float[0];
	}

	/**
	 * Checks each character, not a number grammar: only digits, '.', 'e', and a '-' at index 0 of
	 * a longer string pass. "-3" and "1e5" pass; "-", "+3" and "3,5" fail.
	 */
	public static boolean isNumeric(String str) {
		if (str != null && str.length() > 0) {
			char[] c = new char[]{'0', '9', '.', 'e', ','};
			int n = str.length();
			for(int i = 0; i < n; i++) {
				int c1 = str.charAt(i);
				if ((c1 < c[0] || c1 > c[1]) && !(c1==c[2]) && !(c1==c[3]) && 
						!(i==0 && c1=='-' && i != n-1)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean isNumeric(Object object) {
		if (object == null) {
			return false;
		} else if (object instanceof Double) {
			return true;
		} else if (object instanceof Float) {
			return true;
		} else if (object instanceof Integer) {
			return true;
		} else if (object instanceof NumericValue) {
			return true;
		} else {
			// Other objects are judged by their string form, so Boolean true ("true") is not
			// numeric.
			return isNumeric(object.toString());
		}
	}

	public static boolean isNumeric(Object[] objects) {
		if (objects != null) {
			for(Object object: objects) {
				if (!isNumeric(object)) {
					return false;
				}
			}
			// An empty array counts as numeric; a null array does not.
			return true;
		}
		return false;
	}


	public static boolean isSpecialCharacter(char c) {
		// Linear scan over RJ.SPECIAL_CHARACTERS.
		for(char caracter: RJ.SPECIAL_CHARACTERS) {
			if (c == caracter) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAlphaNumeric(String s) {
		if (s != null && s.length() > 0) {
			// RJ.SPECIAL_CHARACTERS_STRING is inserted raw into the regex character class. Every
			// character must be an ASCII letter or one of those characters.
			String p =  "[a-zA-Z" + RJ.SPECIAL_CHARACTERS_STRING + "]+";
			return s.matches(p);
		}
		return false;
	}
	
	
	public static boolean isChar(String str) {
		// Needs at least one character between matching quotes: "'a'" is true, while "''" and
		// "'a\"" are false.
		if (str.length() > 2) {
			return (str.startsWith("\"") && str.endsWith("\"")) ||
					(str.startsWith("'") && str.endsWith("'"));
		}
		return false;
	}

	/**
	 * Exact lowercase match only.
	 */
	public static boolean isBoolean(String str) {
		return "true".equals(str) || "false".equals(str);
	}

	/**
	 * NaN is never an integer. For example, 3.0 is true and 3.5 is false.
	 */
	public static boolean isInteger(double d) {
		return !Double.isNaN(d) && Math.floor(d) == d;
	}
			
	public static boolean isInteger(Object[] objects) {
		if (objects != null) {
			for(Object object: objects) {
				// Null entries are skipped, and non-numeric entries become NaN and fail. An empty
				// array is true and a null array false.
				if (object != null && !isInteger(toDouble(object))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean isInteger(double[] doubles) {
		if (doubles != null) {
			for(double d: doubles) {
				if (!isInteger(d)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}	

	/**
	 * Any operator or bracket anywhere counts, except a '-' in first position. "3-1", "(a)" and
	 * "a=b" are true; "-3" is false.
	 */
	public static boolean isFormula(String str) {
		if (str != null && str.length() > 0) {
			char[] c = new char[]{'-', '+', '/', '*', '(', ')', '>', '<', '=', '&', '|'};
			int n = 0;
			for(int i = 0; i < str.length(); i++) {
				int c1 = str.charAt(i);
				// a leading minus is not an operator
				for(int j = (i > 0 ? 0 : 1); j < c.length; j++) {
					if (c1 == c[j]) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isEquation(String str) {
		if (str != null && str.length() > 0) {
			char[] c = new char[]{'+', '/', '*', '-'};
			for(int i = 0; i < str.length(); i++) {
				int c1 = str.charAt(i);
				if (c1 == c[0]) {
					return true;
				} else if (c1 == c[1]) {
					return true;
				} else if (c1 == c[2]) {
					return true;
				} else if (i > 0 && c1 == c[3]) {
					// Comparisons do not count, so "a>b" is false, and a leading '-' is not an
					// operator, so "-3" is false.
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Uses the same five characters that get uses to route a key to criteria evaluation.
	 */
	public static boolean isCriteria(String str) {
		if (str != null && str.length() > 0) {
			char[] c = new char[]{'>', '<', '=', '&', '|'};
			for(int i = 0; i < str.length(); i++) {
				int c1 = str.charAt(i);
				for(int j = 0; j < c.length; j++) {
					if (c1 == c[j]) {
						return true;
					}
				}
			}
		}
		return false;
	}
		
	public static boolean isComparator(String str) {
		if (str != null && str.length() > 0) {
			char[] c = new char[]{'>', '<', '='};
			for(int i = 0; i < str.length(); i++) {
				int c1 = str.charAt(i);
				for(int j = 0; j < c.length; j++) {
					if (c1 == c[j]) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static boolean isLogicalOperator(String str) {
		if (str != null && str.length() > 0) {
			char[] c = new char[]{'&', '|'};
			for(int i = 0; i < str.length(); i++) {
				int c1 = str.charAt(i);
				for(int j = 0; j < c.length; j++) {
					if (c1 == c[j]) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static boolean isColor(Object[] objects) {
		if (objects != null) {
			for(Object object: objects) {
				// Null entries are ignored, so an empty or all-null array is true. A null array is
				// false.
				if (object != null && !isColor(object)) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	public static boolean isColor(Object object) {
		if (object != null) {
			if (object instanceof Color || 
					object instanceof ColoredLabel || 
					object instanceof ColorValue) {
				return true;			
			} else if (object instanceof String) {
				// Requires three semicolons. "10;20;30;" and "10;20;30;128" match, while
				// "10;20;30" does not, although toColor would parse it.
				if (((String) object).matches("\\d+;\\d+;\\d+;\\d*")) {
					return true;
				}
				// Names must match RJ.COLOR_NAME exactly, including case. toColor lowercases
				// before matching.
				for(String s: RJ.COLOR_NAME) {
					if (s.equals(object)) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static double[] toDouble(Object[] values) {
		if (values != null) {
			double[] doubles = new double[values.length];
			for (int i = 0; i < values.length; i++) {
				doubles[i] = toDouble(values[i]);				
			}
			return doubles;
		}
		return new double[0];
	}
	
	public static double[][] toDouble(Object[][] values) {
		if (values != null && values.length > 0) {
			// Every row is sized by the first row. A later row must not be longer or indexing
			// throws; shorter rows leave zeros.
			double[][] doubles = new double[values.length][values[0].length];
			for (int i = 0; i < values.length; i++) {
				for(int j = 0; j < values[i].length; j++) {
					doubles[i][j] = toDouble(values[i][j]);
				}
			}
			return doubles;
		}
		return new double[0][0];
	}
	
	public static boolean[] toBoolean(Object[] values) {
		if (values != null) {
			boolean[] booleans = new boolean[values.length];
			for (int i = 0; i < values.length; i++) {
				booleans[i] = toBoolean(values[i]);
			}
			return booleans;
		}
		return new boolean[0];
	}
	
	/**
	 * Boxes each double into a Double. A null input gives an empty array.
	 */
	public static Double[] toPrimitive(double[] values) {
		if (values != null) {
			Double[] a = new Double[values.length];
			for (int i = 0; i < values.length; i++) {
				a[i] = new Double(values[i]);
			}
			return a;
		}
		return new Double[0];
	}

	public static String[] toString(Object[] values) {
		if (values != null) {
			String[] strings = new String[values.length];
			for (int i = 0; i < values.length; i++) {
				strings[i] = toString(values[i]);
			}
			return strings;
		}
		return new String[0];
	}
	
	public static Comparable toComparable(Object object) {
		if (object instanceof Comparable) {
			return (Comparable) object;
		} else {
			// Non-Comparable values, including null, are compared by their toString text. Null
			// becomes "".
			return toString(object);
		}
	}
	
	public static Comparable[] toComparable(Object[] objects) {
		if (objects != null) {
			Comparable[] comparables = new Comparable[objects.length];
			for(int i=0; i < objects.length; i++) {
				comparables[i] = toComparable(objects[i]);
			}
			return comparables;
		} else {
			return new Comparable[0];
		}
	}
	
	public static int[][] toInt(Object[][] values) {
		if (values != null && values.length > 0) {
			// Rows are sized by the first row, with the same row-length precondition as the double
			// version.
			int[][] ints = new int[values.length][values[0].length];
			for (int i = 0; i < values.length; i++) {
				for(int j =0; j < values[i].length; j++ ) {
					ints[i][j] = toInt(values[i][j]);
				}
			}
			return ints;
		}
		return new int[0][0];
	}	
	
	public static int[] toInt(Object[] values) {
		if (values != null) {
			int[] ints = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				ints[i] = toInt(values[i]);
			}
			return ints;
		}
		return new int[0];
	}

	public static Color[] toColor(Object[] values) {
		if (values != null) {
			Color[] colors = new Color[values.length];
			for (int i = 0; i < values.length; i++) {
				colors[i] = toColor(values[i]);
			}
			return colors;
		}
		return new Color[0];
	}

	public static Color toColor(Object object) {
		if (object instanceof Color) {
			return (Color) object;
		} else if (object instanceof ColoredLabel) {
			return ((ColoredLabel) object).color;
		} else if (object instanceof ColorValue) {
			return ((ColorValue) object).getC();
		} else if (object instanceof String) {
			String text = (String) object;
			// The text "null" and anything not parsed below give green.
			if ("null".equals(text)) {
				return Color.green;
			} if (text.contains(";")) {
				String[] tokens = text.split(";");
				if (tokens.length == 3) {
					return new Color(toInt(tokens[0]),
									toInt(tokens[1]),
									toInt(tokens[2]));
				} else if (tokens.length == 4) {
					return new Color(toInt(tokens[0]),
									toInt(tokens[1]),
									toInt(tokens[2]),
									toInt(tokens[3]));
				}
			} else {
				// Case-insensitive lookup. RJ.COLOR_NAME and RJ.COLOR_VALUE are parallel, so index
				// i of one matches index i of the other.
				text = text.toLowerCase();
				for(int i=0; i < RJ.COLOR_NAME.length; i++) {
					if (RJ.COLOR_NAME[i].equals(text)) {
						return RJ.COLOR_VALUE[i];
					}
				}
			}
		} else if (object instanceof Headable) {
			// Converts the Headable's value, which is the name for a Property.
			return toColor(((Headable) object).get());
		}

		return Color.green;
	}

	public static String toString(Object object) {
		return toString(object, 2);
	}

	/**
	 * Strings pass through unchanged, and Integer and other objects use their own toString. For
	 * example, Integer 3 gives "3", and null gives "".
	 */
	public static String toString(Object object, int number) {
		if (object instanceof String) {
			return (String) object;
		} else if (object instanceof TextValue) {
			return ((TextValue) object).getS();
		} else if (object instanceof ColorValue) {
			return ((ColorValue) object).getS();
		} else if (object instanceof Double) {
			Double v = (Double) object;
			if (!v.isNaN()) {
				if (v >= Double.MAX_VALUE || (v > 0 && Double.isInfinite(v))) {
					return "max";
				} else if (v <= -Double.MAX_VALUE || (v < 0 && Double.isInfinite(v))) {
					return "min";
				} else if (((Double) object).doubleValue() == Math.PI) {
					return "pi";
				} else {
					try {
						// If formatting throws, the error is reported and the method ends with "".
						return RJ.d2s(((Double) object).doubleValue(), number);
					} catch (NumberFormatException e) {
						RJ.showError("Property.toString: " + e, e);
					}
				}
			} else {
				return "NaN";				
			}
		} else if (object instanceof Float) {
			Float v = (Float) object;
			if (!Float.isNaN(v)) {
				// Only the positive extreme maps to "max". Negative values, including negative
				// infinity, go to RJ.d2s.
				if (v >= Float.MAX_VALUE) {
					return "max";
				} else {
					try {
						return RJ.d2s(((Float) object).doubleValue(), number);
					} catch (NumberFormatException e) {
						RJ.showError("Property.toString: " + e, e);
					}
				}
			} else {
				return "NaN";
			}

		} else if (object instanceof Value) {
			// A NaN Value gives "", not "NaN".
			Float v = ((Value) object).getF();
			if (!Float.isNaN(v)) {
				try {
					return RJ.d2s(v.doubleValue(), number);
				} catch (NumberFormatException e) {
					RJ.showError("Property.toString: " + e, e);
				}
			}
		} else if (object instanceof Headable) {
			// For a nested Property this gives its name.
			return toString(((Headable) object).get(), number);
		} else if (object instanceof Color) {
			Color color = (Color) object;
			// Alpha is shown only below 255. For example, (10,20,30,128) gives "red:10 green:20
			// blue:30 alpha:128".
			return color.getAlpha() < 255 ? 
					"red:" + color.getRed() +
					" green:" + color.getGreen() +
					" blue:" + color.getBlue() +
					" alpha:" + color.getAlpha():
					"red:" + color.getRed() +
					" green:" + color.getGreen() +
					" blue:" + color.getBlue(); 			
		} else if (object != null) {
			return object.toString();
		}
		return "";
	}
	
	public static Boolean toBoolean(Object object) {
		if (object instanceof Boolean) {
			return (Boolean) object;
		} else if (object instanceof String) {
			// parseBoolean ignores case, so "TRUE" is true, while "1" and "yes" are false.
			return Boolean.parseBoolean((String) object);
		} else if (object instanceof BooleanValue) {
			return ((BooleanValue) object).getB();
		} else if (object instanceof TextValue) {
			return Boolean.parseBoolean(((TextValue) object).toString());
		} else if (object instanceof Headable) {
			return toBoolean(((Headable) object).get());
		} else if (object instanceof Double) {
			// A Double is true when it differs from 0.
			return toDouble(object) != 0;
		}
		return false;
	}
	
	/**
	 * "hELLO" gives "Hello". Strings of length 0 or 1 come back unchanged.
	 */
	public static String getFirstLetterUpperCase(String text) {
		String textMinusFirstLetter = text.length() > 0 ? text.substring(1) : "";
		return text.length() > 1 ? Character.toString(text.charAt(0)).toUpperCase() + textMinusFirstLetter.toLowerCase() : text;
	}
	
	/**
	 * Keeps only values whose string converts to a non-NaN number. "abc" is dropped, while "max"
	 * (+Infinity) is kept. Missing keys give "" and are dropped.
	 */
	public Map<String, String> get(Set<String> keys) {
		Map<String, String> values = new HashMap<String, String>();
		for(String key: keys) {
			String value = getS(key);
			if (!Double.isNaN(toDouble(value))) {
				values.put(key, value);
			}
		}
		return values;
	}
	
	public void log() {
		log("");
	}
	
	public void log(String prefix) {
		// The header line is written only for the top-level call.
		if (prefix.isEmpty()) {
			IJ.log(">" + toString());
		}
		ArrayList<String> list = new ArrayList<String>(keys());
		Collections.sort(list);
		for (String key: list) {
			Object object = properties.get(key);
			// Nested properties log their class name, then their own keys prefixed "key.". Array
			// elements are prefixed "key.0.", "key.1.", and so on.
			if (object instanceof Property) {
				IJ.log(prefix + key + ": " + ((Property) object).getSimplifiedClassName());
				((Property) object).log(prefix + key + ".");				
			} else if (object instanceof Property[]) {
				IJ.log(prefix + key + ": " + object);
				int i = 0;
				for (Property o: (Property[]) object) {
					IJ.log(prefix + key + "." + i + ": " + o.getSimplifiedClassName());
					o.log(prefix + key + "." + i + ".");
					i++;
				}
			} else {				
				IJ.log(prefix + key + ": " + object);
			}
		}
	}
	
	/**
	 * Opens an ImageJ Editor window titled with toString() and filled with the full key dump.
	 */
	public void show() {
		String text = toStrings();
		Editor editor = new Editor();
		editor.setSize(350, 300);
		editor.create(toString(), text);
	}
	
	public String toStrings() {
		StringBuilder builder = new StringBuilder();
		toStrings("", builder);
		return builder.toString();
	}
	
	/**
	 * Writes the same lines and nesting as log(prefix), ending each line with RJ.LINE_SEPARATOR.
	 */
	public void toStrings(String prefix, StringBuilder builder) {
		if (prefix.isEmpty()) {
			builder.append(toString());
			builder.append(RJ.LINE_SEPARATOR);
		}
		ArrayList<String> list = new ArrayList<String>(keys());
		Collections.sort(list);
		for (String key: list) {
			Object object = properties.get(key);
			if (object instanceof Property) {
				builder.append(prefix + key + ": " + ((Property) object).getSimplifiedClassName());
				builder.append(RJ.LINE_SEPARATOR);
				((Property) object).toStrings(prefix + key + ".", builder);				
			} else if (object instanceof Property[]) {
				builder.append(prefix + key + ": " + object);
				builder.append(RJ.LINE_SEPARATOR);
				int i = 0;
				for (Property o: (Property[]) object) {
					builder.append(prefix + key + "." + i + ": " + o.getSimplifiedClassName());
					builder.append(RJ.LINE_SEPARATOR);
					o.toStrings(prefix + key + "." + i + ".", builder);
					i++;
				}
			} else {				
				builder.append(prefix + key + ": " + object);
				builder.append(RJ.LINE_SEPARATOR);				
			}
		}
	}

	public void logClassName() {
		Set<String> classes = new HashSet<String>();
		logClassName(classes);
		for(String s: classes) {
			IJ.log(">" + s);
		}
	}

	/**
	 * Recurses into nested Property values only, and the set collapses duplicate class names.
	 */
	public void logClassName(Set<String> classes) {
		for (String key: keys()) {
			Object object = properties.get(key);
			if (object instanceof Property) {
				((Property) object).logClassName(classes);
			} else {
				// A Property[] value is recorded as its array class and is not recursed into.
				classes.add(object.getClass().getName());
			}
		}
	}
	
	/**
	 * Only same-type pairs of the listed kinds are ordered. Other pairs, such as two Integers or a
	 * Double and a String, return 0.
	 */
	public static int compare(Object o1, Object o2) {
		if ((o1 != null && o2 != null)) {
			if (o1 instanceof Double && o2 instanceof Double) {
				return ((Double) o1).compareTo((Double)o2);
			} else if (o1 instanceof String && o2 instanceof String) {
				return ((String) o1).compareTo((String)o2);
			} else if (o1 instanceof ImProcessor && o2 instanceof ImProcessor) {
				// Image processors are ordered by width only.
				return new Double(((ImProcessor) o1).width).compareTo(new Double(((ImProcessor) o2).width));
			} else if (o1 instanceof Boolean && o2 instanceof Boolean) {
				return ((Boolean) o1).compareTo((Boolean) o2);
			} else if (o1 instanceof ColoredLabel && o2 instanceof ColoredLabel) {
				return ((ColoredLabel) o1).compareTo((ColoredLabel) o2);
			}
		} else if (o1 == null && o2 != null) {
			// Null sorts before non-null, and two nulls are equal.
			return -1;
		} else if (o1 != null && o2 == null) {
			return 1;
		}
		return 0;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	public boolean isInsideRange(String key, Range range) {
		return isInsideRange(key, range.min, range.max);
	}

	/**
	 * Bounds are inclusive: with [0, 10], a stored 10 is inside. Missing or non-numeric values
	 * give NaN and are outside.
	 */
	public boolean isInsideRange(String key, double min, double max) {
		double d = getD(key, Double.NaN);
		return !Double.isNaN(d) && d >= min && d <= max;
	}
	
	@Override
	public Object get() {
		return name;
	}


	@Override
	public JPopupMenu getJPopupMenu(ActionListener listener) {
		return getJPopupMenu(name, listener);
	}

	@Override
	public JPopupMenu getJPopupMenu(String name, ActionListener listener) {
		JPopupMenu menu = new JPopupMenu(name);
		for(String key: sortedKeys()) {
			Object object = get(key);
			// Headable children become submenus under their own names, which set made equal to
			// their keys. Other values become items with a type icon. Keys are sorted.
			if (object instanceof Headable) {
				Headable head = (Headable) object;
				menu.add(head.getJMenu(head.getName(), name, listener));
			} else {
				menu.add(new JHeaderItem(key, RJ.getTypeIcon(object), name, listener));
			}
		}
		return menu;
	}

	@Override
	public JMenu getJMenu(String name, String prefix, ActionListener listener) {
		// A dot is added only for a non-empty prefix. Children get parentName + name, so nested
		// menus carry paths like "root.cell".
		String parentName = prefix.length() > 0 ? prefix + "." : "";
		JMenu menu = new JHeaderMenu(name, RJ.getTypeIcon(this), parentName, listener);
		for(String key: sortedKeys()) {
			Object object = get(key);
			if (object instanceof Headable) {
				Headable head = (Headable) object;
				menu.add(head.getJMenu(head.getName(), parentName + name, listener));
			} else {
				menu.add(new JHeaderItem(key, RJ.getTypeIcon(object), parentName + name, listener));
			}
		}
		return menu;
	}

	public String getToolTip() {
		String text = "<html><b>" + name + ".</b><br/>";
		// Includes nested keys as dotted paths through keys("", true), sorted. For example, "cell"
		// and "cell.area".
		ArrayList<String> sortedKeys = new ArrayList<String>(keys("", true));
		Collections.sort(sortedKeys);
		for(String key: sortedKeys) {
			text += key + "<br/>"; 
		}
		return text + "</html>";
	}

	@Override
	public int compareTo(Object o) {
		if (o instanceof Property) {
			Property p = (Property) o;
			if (name != null && p.name != null) {
				return name.compareTo(p.name);
			}
		}
		// Non-Property arguments and null names on either side give -1.
		return -1;
	}

	@Override
	public Element getElement(Document document) {
		return getPropertyElement(document, this);
	}

	/**
	 * Writes the name and the runtime class name as attributes, then one child element per key.
	 * getPropertyObject reads each child's id attribute back as the key.
	 */
	public static Element getPropertyElement(Document document, Property property) {
		Element root = document.createElement("property");
		root.setAttribute("name", property.name);
		root.setAttribute("class", property.getClass().getName());
		for (String key: property.keys()) {
			XmlParser.appendChild(document, root, key, property.get(key));
		}
		return root;
	}

	@Override
	public Property getObject(Element element) {
		return Property.getPropertyObject(element);
	}

	public static Property getPropertyObject(Element root) {
		if (root != null && root.getNodeName().equals("property")) {
			// The class attribute is not read, so the result is always a plain Property. Each
			// child goes through set, which wraps, renames and fires changes.
			Property property = new Property(root.getAttribute("name"));
			NodeList list = root.getChildNodes();
			int l = list.getLength();
			for (int i = 0; i < l; i++) {
				// Non-element nodes such as whitespace text are skipped, as are children for which
				// XmlParser.getObject returns null.
				if (list.item(i).getNodeType() == Node.ELEMENT_NODE) {
					Element element = (Element) list.item(i);
					Object object = XmlParser.getObject(element);
					if (object != null) {
						property.set(element.getAttribute("id"), object);
					}
				}
			}
			return property;
		}
		return null;
	}

	/**
	 * Identity equality: two objects with the same contents are different keys in a HashSet.
	 */
	@Override
	public boolean equals(Object obj) {
		return super.equals(obj);
	}
	
	@Override
	public int hashCode() {
		return super.hashCode();
	}
	
	/**
	 * Every set, add and clear routes through here. Nothing runs while silent is true.
	 */
	public void firePropertyChange() {
		if (!silent) {
			updateProperty();
		}
	}
	
	/**
	 * Does nothing in this class. It is the hook firePropertyChange calls after each change.
	 */
	public void updateProperty() {
	}
	
	/**
	 * Returns the previous state so a caller can restore it, as add does.
	 */
	public boolean setSilent(boolean silent) {
		boolean b = this.silent;
		this.silent = silent;
		return b;
	}

	/**
	 * Based on Object.toString: "name(Simplified)" for a named object, or only the simplified
	 * class name when the name is empty.
	 */
	@Override
	public String toString() {
		return name.length() > 0 ? name + "(" + RJ.getSimplifiedClassName(super.toString()) + ")" : RJ.getSimplifiedClassName(super.toString());
	}

	public String getSimplifiedClassName() {
		return RJ.getSimplifiedClassName(super.toString());
	}

	public void addTo(MLStructure matLabStruct, int index) {
		for(String key: keys()) {
			MLArray array = MatLabSaver.getMLArray(key, get(key));
			// Values MatLabSaver cannot convert return null and are left out of the structure at
			// that index.
			if (array != null) {
				matLabStruct.setField(key, array, index);
			}
		}
	}

	/**
	 * Delegates to MatLabSaver with this whole object as the value.
	 */
	@Override
	public MLArray getMLArray(String name) {
		return MatLabSaver.getMLArray(name, this);
	}

}
