/*
 * Represents a cell lineage rooted at one TimeParticle and exposes it to result tables and list
 * editing. The constructor runs updateSliceEnd, which walks the tracks from root.getLineage() and
 * tags each particle with its lineage data. It also fills the properties used for filtering and
 * results: frame range, track count, division count, lifespans and mean doubling time. setToResult
 * and getDivisionResult build result rows and overlays from these properties and from the division
 * list gathered there. The track list is cached transiently and written as an array; the division
 * list is not restored on reading, so division results stay empty until updateSliceEnd runs again.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.Criteria;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.Heading;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.StatValue;
import com.quatetec.resultJ.StringValue;
import com.quatetec.resultJ.TimeValue;
import com.quatetec.resultJ.value.Value;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class Lineage implements Serializable, EditListItem {
  private boolean active;
  private boolean visible;
  private int index;
  private double sorting;
  private String name;
  /**
   * start and end are zero-based frames, shown one-based in results; count is the number of
   * non-null tracks.
   */
  public int start, end, lifeSpan, count, divisionCount;
  public Property properties;
  public final TimeParticle root;
  private transient ArrayList<TimeParticle> lineage;
  /**
   * Serialized copy of the transient lineage list, filled in writeObject and read back in
   * readObject.
   */
  private TimeParticle[] lineageTemp;
  /**
   * Dividing tracks that have a parent, gathered by updateSliceEnd; null after deserialization.
   */
  private transient ArrayList<TimeParticle> division;
  private static final long serialVersionUID = 1L;

  
  /** Constructor */
  public Lineage(String name, TimeParticle root) {
    properties = new Property();
    setName(name);
    this.root = root;
    active = true;
    // Must come after root is set, since updateSliceEnd walks the lineage from it.
    updateSliceEnd();
  }
  
  /** Sets the name */
  public final void setName(String name) {
    this.name = name;
    // Kept in properties so filtering and result rows see the same name.
    properties.set("NAME", name);
  }
  
  /** Updates the total SliceEnd (first and last slice) */
  public final void updateSliceEnd() {
    // Starting at the largest int lets the first track's start win the minimum; it is reset to 0
    // below if no track was seen.
    start = Integer.MAX_VALUE;
    end = 0;
    count = 0;
    divisionCount = 0;
    root.setDivisionIndex(0); // reset
    division = new ArrayList<TimeParticle>();
    // Fills the cached list from the root on first use; the arrays are sized to it and filled only
    // as far as needed.
    ArrayList<TimeParticle> lineage = toList();
    double[] data = new double[lineage.size()];
    double[] lifeSpans = new double[lineage.size()];
    int count0 = 0;
    int count2 = 0;
    ImCalibration cal = null;
    for (TimeParticle i : lineage) {
      if (i == null) continue;
      count++;
      start = Math.min(start, i.start);
      end = Math.max(end, i.end);
      StringValue lineageProperty = new StringValue(name);
      for (Particle p : i.toArray()) {
        if (p == null) continue;
        // The calibration comes from the first non-null particle and is reused for every later
        // time conversion.
        cal = cal != null ? cal : p.getCalibration();
        StringValue res = new StringValue(name);
        res.set("name", name);
        // The slice is relative to the root's first frame, e.g. position 12 with root.start 10
        // gives slice 2.
        int slice = p.getPosition()-root.start;
        res.set("slice", slice);
        res.set("time", new TimeValue(cal.getTime(slice)));
        res.set("index", i.lineageIndex);
        res.set("history", i.lineageName);        
        res.set("offspring", i.getTotalChildCount());
        p.setProperty(i, "lineage", res);
      }
      
      lifeSpans[count2++] = i.lifeSpan;
      // childIndex 1 marks stalked; any other track starting after frame 0 is marked swarmer, so a
      // root starting at 0 is neither unless its childIndex is 1.
      lineageProperty.set("swarmer", i.start > 0 && i.childIndex != 1);
      lineageProperty.set("stalked", i.childIndex == 1);
      i.setProperty("LINEAGE", lineageProperty);
      // Every track with children counts as a division, but only those with a parent add to the
      // division list and doubling times, so a dividing root counts in divisionCount alone.
      if (i.lineageChilds.size() > 0) {
        divisionCount++;
        if (i.lineageParent != null) {
          division.add(i);
          // The lifespan in frames is converted to calibrated time when a calibration was found.
          data[count0++] = cal!= null ? cal.getTime(i.lifeSpan) : i.lifeSpan;
        }
      }
    }
    start = start != Integer.MAX_VALUE ? start : 0;
    // Frames are stored one-based, e.g. start 4 and end 20 become 5 and 21, with a lifespan of 16
    // frames.
    Value value = new Value(start + 1);
    value.set("start", start + 1);
    value.set("end", end + 1);
    properties.set("FRAME", value);
    lifeSpan = end-start > 0 ? end-start : 0;
    properties.set("COUNT", count);
    properties.set("DIVISION", divisionCount);
    StatValue v = new StatValue(lifeSpans);
    v.set("total", lifeSpan);
    properties.set("LIFESPAN", v);
    // Only the first count0 entries hold doubling times; the copy drops the unused tail before
    // averaging.
    double mean = Geometry.mean(java.util.Arrays.copyOf(data, count0));
    properties.set("DOUBLING_TIME", new TimeValue(mean));
  }
  
  public Result getResult() {
    return setToResult(new Result(getTitle()));
  }
  public Result setToResult(Result result) {
    return setToResult(result, true, true);
  }
  
  /** Populates the result with this lineage */
  public Result setToResult(Result result, boolean detailed, boolean slice) {
    Result res = new Result();
    // One row for the whole lineage, carrying the full overlay and a selected overlay built track
    // by track.
    Data row = new Data(properties);
    row.setImage(root.getParameters().getImage());
    row.setOverlay(getOverlay(false));
    Overlay o = new Overlay();
    for (TimeParticle i : toList()) {
      if (i == null) continue;
      i.setToOverlay(o);
    }
    row.setOverlaySelected(o);
    // The division sub-result is added only when the tracking parameters ask for it.
    if (root.getParameters().tracking.lineageDivisionResult) res.put("division", getDivisionResult("division"));
    // Detailed mode nests one result per track under the root's title, passing slice on to each
    // track.
    if (detailed) {
      Result m = new Result(root.getTitle(), root.getIcon());
      for (TimeParticle i : toList()) {
        i.setToResult(m, slice);
      }
      res.put(root.getTitle(), m);
    }
    result.add(row, res);
    return result;
  }
  
  /** Gets the division results for this lineage */
  public Result getDivisionResult(String key) {
    Result result = new Result(key, MJ.getIcon("division"));
    // Returns a result with no rows when division was not gathered, e.g. right after
    // deserialization.
    if (root == null || division == null) return result;
    for (TimeParticle p : division) {
      if (p == null) continue;
      Data row = new Data();
      TimeParticle c1 = p.lineageChilds.size() > 0 ? p.lineageChilds.get(0) : null;
      TimeParticle c2 = p.lineageChilds.size() > 1 ? p.lineageChilds.get(1) : null; 
      row.setImage(root.getParameters().getImage());
      Particle l = p.getLast();
      if (l != null)  row.setOverlaySelected(l.getOverlay());
      row.set("NAME", name);
      // s is the absolute start frame and r the frame relative to the lineage start, e.g. 15 and 5
      // when the lineage starts at 10.
      Value start = new Value(p.start);
      start.set("s", p.start); // current slice
      start.set("r", p.start-this.start); // current relative slice 
      row.set("FRAME", start);
      // The time uses the root's calibration, while f keeps the same span in frames.
      TimeValue time = new TimeValue(root.getCalibration().getTime(p.lifeSpan));
      time.set("f", p.lifeSpan); // frame-based value
      row.set("DOUBLING_TIME", time);
      row.set("PARENT", p.lineageParent);
      row.set("CHILD_COUNT", p.lineageChilds.size());
      row.set("CHILD_1", c1 != null ? c1.name : "");
      row.set("CHILD_2", c2 != null ? c2.name : "");
      result.add(row);
    }
    return result;
  }
  
  

  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // #### EditListItem ####
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

	@Override
  public boolean fit(Criteria criteria) {
    return properties.fit(criteria);
  }
	
	@Override
	public boolean isItemActive() { return isActive(); }

	@Override
	public void setItemVisible(boolean b) { visible = b; }
	
	@Override
	public boolean isItemVisible() { return visible; }
	
	public boolean isActive() { return active; }
	
	@Override
	public boolean setItemActive(boolean active) {
		this.active = active;
		return false;
	}
	
	@Override
	public boolean inverseItemActive() {
		this.active = !active;
		return false;
	}
	public void setActive(boolean b) { active = b; }
	
	@Override
	public void setIndex(int i) { index = i; }
	
	@Override
	public int getIndex() { return index; }
	
	@Override
	public void setSortingValue(double value)  { sorting = value; }
	
	@Override
	public double getSortingValue() { return sorting; }
	
	@Override
	public boolean isChildOf(String key) { return false; }
	
	@Override
	public Set<String> keys() {
		// Column keys offered to the list editor; getValueAt answers all of them except CHILD, for
		// which it returns null.
		Set<String> keys = new HashSet<>();
		keys.add("NAME");
		keys.add("START");
		keys.add("END");
		keys.add("LIFESPAN");
		keys.add("CHILD");
		return keys;
	}
	@Override
	public void setItemColor(Color color) {}

	@Override
	public void setValueAt(int row, Object value) {
	}

	@Override
	public void setItemFillColor(Color color) {

	}

	@Override
	public void setValueAt(Heading key, Object value) {

	}

	@Override
	public Object getValueAt(int row, Heading key) {
		String label = key.getLabel();
		if ("NAME".equals(label)) {
			return name;
		}
		if ("START".equals(label)) {
			return start+1;
		}
		if ("END".equals(label)) {
			return end+1;
		}
		if ("LIFESPAN".equals(label)) {
			// The LIFESPAN column shows count, the number of non-null tracks.
			return count;
		}
		return null;
	}
	
	// #### Property
	@Override
	public void set(String key, Object value) { properties.set(key, value); }

	@Override
	public Object get(String key) { return properties.get(key); }

	@Override
	public Property getProperty() { return properties; }

	@Override
  public ImPlus[] getImages() { return properties.getImages(); }
	

	/** Gets the item's Overlay */
	public Overlay getItemOverlay() { return getOverlay(); }
	
  public Overlay setItemToOverlay(Overlay overlay) { return setToOverlay(overlay, false); }
  
  public Overlay setSelectedItemToOverlay(Overlay overlay) { return setItemToOverlay(overlay); }
  
  /** Gets the whole overlay for this lineage */
  public Overlay getOverlay() { return getOverlay(false); }
  
  /** Gets the overlay for this lineage */
  public Overlay getOverlay(boolean slice) {
  	Overlay o = new Overlay();
  	// Built fresh on each call from the root's lineage drawing.
  	if (root != null) root.setLineageToOverlay(o);
  	return o;
  }

  /**
   * Sets this lineage to the Overlay.
   *
   * @param o Overlay
   */
  public Overlay setToOverlay(Overlay o) { return setToOverlay(o, false); }

  /** Puts this lineage in the overlay */
  public Overlay setToOverlay(Overlay o, boolean slice) {
    // A null overlay is replaced by a new one, so callers must use the return value.
    Overlay oOut = o != null ? o : new Overlay();
    ListOfRoi.copyOverlay(oOut, getOverlay(slice));
    return oOut;
  }

  
  /** Gets true if the lineage is overlapped on the specified position */
  public boolean isOverlapped(DoublePolygon roi, int slice) {
    for (TimeParticle i : toList()) {
      if (i == null) continue;
      if (i.isOverlapped(roi, slice)) return true;
    }
    return false;
  }
  
  /** Gets true if the lineage intersects the specified point */
  public boolean contains(double x, double y, int slice) {
    for (TimeParticle i : toList()) {
      if (i == null) continue;
      if (i.contains(x, y, slice)) return true;
    }
    return false;
  }
  
  @Override
	public boolean isItemSelected(int zSlice, int channel, int slice, DoublePolygon rectangle) {
    for (TimeParticle i : toList()) { // loop through all timeParticles
      if (i == null) continue;
      if (i.isOverlapped(rectangle, zSlice, channel, slice)) return true;
    }
    return false;
	}
  
  @Override
	public boolean isItemSelected(int zSlice, int channel, int slice, double x, double y) {
    for (TimeParticle i : toList()) { // loop through all timeParticles
      if (i == null) continue;
      if (i.contains(x, y, zSlice, channel, slice)) return true;
    }
    return false;
	}
  
  /** Gets true if the root belongs to the image */
  public boolean contains(ImPlus imPlus) {
    return root != null ? root.contains(imPlus) : false;
  }
  
  /** Gets true if the root belongs to the image */
  public boolean contains(ImagePlus imagePlus) {
    return root != null ? root.contains(imagePlus) : false;
  }
  
  
  /** Gets the title of this lineage */
  public String getTitle() {
    // E.g. a root title "Trajectories_3" gives "Lineage_3".
    return root != null ? "Lineage_" + root.getTitle().replace("Trajectories_", "") : "Lineage";
  }

  
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~
  // #### MANAGE LIST ####
  // This section is used to manage the linked list in read/write
  //~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~

  
  /** Gets this lineage as an array (TimeParticle[]) */
  public TimeParticle[] toArray() {
    return toList().toArray(new TimeParticle[0]);
  }
  
  /** Gets this lineage as a list (ArrayList<TimeParticle>) */
  public ArrayList<TimeParticle> toList() {
    // Cached after the first call, so later changes to the root's lineage are not seen here.
    lineage = lineage != null ? lineage : root.getLineage();
    return lineage;
  }
  
  /** Serializes the object (the list is stored as an array) */
  private void writeObject(ObjectOutputStream s) throws IOException {
    // The constructor fills lineage through updateSliceEnd, so it is set before any write.
    lineageTemp = lineage.toArray(new TimeParticle[0]);
    s.defaultWriteObject();
  }
  
  /** Deserialize the object */
  private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {
    s.defaultReadObject();
    // Wrapped in a new ArrayList so the restored list can grow, unlike the fixed-size view from
    // Arrays.asList.
    lineage = new ArrayList<>(Arrays.asList(lineageTemp));
  }

}
