/*
 * Presents the items of an EditList as a Swing table and keeps two layers of state. The raw layer
 * holds every item, heading and image taken from the list. The active layer holds only active
 * items (the rows), the shown headings (the columns) and the images that received overlay shapes.
 * setRawData pulls items and images, builds headings from item keys, rebuilds the active rows and
 * sorts columns into typed label groups by the first value found in each, which feed the popup
 * menus and the capability flags. Overlays are drawn on each ImPlus under this model's random id.
 * Changes fire Swing table events and DataListener callbacks.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.ClusterizationParameters;
import com.quatetec.resultJ.value.AssociationPropertyValue;
import com.quatetec.resultJ.value.MultiPulseValue;
import com.quatetec.resultJ.value.ProcessorValue;
import com.quatetec.resultJ.value.ProfileValue;
import com.quatetec.resultJ.value.PulseValue;
import com.quatetec.resultJ.value.ShapeValue;
import com.quatetec.resultJ.value.TextValue;
import com.quatetec.resultJ.value.Value;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.YesNoCancelDialog;
import ij.io.FileSaver;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import javax.swing.JPopupMenu;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;

public class EditListTableModel extends AbstractTableModel implements ListListener, ImageContainer {

    /**
     * Columns shown by the table, in the order from sortHeading; a table column number indexes
     * this array, while each Heading's getIndex is its position in rawHeading and in the item
     * values.
     */
    private Heading[] activeHeading;
    /**
     * Rows in display order: only items whose isItemActive is true, reordered by sort; table row
     * numbers and selectedRows index this array.
     */
    private EditListItem[] activeData;
    /**
     * Images that received at least one item overlay during the last setActiveData; resetOverlay
     * clears them before the next rebuild.
     */
    private ImPlus[] activeImage;

    /**
     * Items as returned by editList.getListItem; entries may be null, and most loops skip them.
     */
    private ArrayList<? extends EditListItem> rawData;
    /**
     * Every heading added so far, including deleted ones, which are only flagged; each heading's
     * index is set to its array position when it is appended, and getFirstValueAt relies on that.
     */
    private Heading[] rawHeading;
    private ImPlus[] rawImPlus;
    /**
     * Paired arrays filled by setRawLabel: each ObjectLabel array holds the sorted label and
     * first-value pairs of one column category, and the String array beside it holds the same
     * labels in the same order.
     */
    private String[] rawImageLabel;
    private ObjectLabel[] rawImage;
    private String[] rawScorableLabel;
    private ObjectLabel[] rawScorable;
    private String[] rawProfileLabel;
    private ObjectLabel[] rawProfile;
    private String[] rawDemographLabel;
    private ObjectLabel[] rawDemograph;
    private String[] rawSignalLabel;
    private ObjectLabel[] rawSignal;
    private String[] rawCoordLabel;
    private ObjectLabel[] rawCoord;
    private String[] rawObjectLabel;
    /**
     * Like rawObjectLabel, but it also holds the nested keys reported by Property and Headable
     * values; getObjectLabel(true) and showAllColumns read it.
     */
    private String[] rawObjectLabelExtended;
    private ObjectLabel[] rawObject;

    private final EditList editList;

    /**
     * Capability flags set by setRawLabel and read by the UI through the getters below;
     * isOverlayVisible is set by setOverlayVisible instead.
     */
    private boolean isOverlayVisible;
    private boolean isAssociationActive;
    private boolean isMultiAssociationActive;
    private boolean isShapeActive;
    private boolean isProfileActive;
    private boolean isScorableActive;
    private boolean isSignalActive;
    private boolean isAssociationPolygonActive;
    private boolean isImageProfileActive;

    /**
     * Key under which this model's overlay is stored on each ImPlus, so that models sharing an
     * image keep their shapes apart.
     */
    private final String id = UUID.randomUUID().toString();
    /**
     * Indices into activeData; they are cleared whenever activeData is rebuilt or re-sorted,
     * because positions shift.
     */
    private int[] selectedRows;

    private final ArrayList<DataListener> dataListener;
    private MouseListener overlaySelectionListener;
    private KeyListener keyActionListener;
    private SelectionListener objectSelectionListener;

    private final Property properties;
    /**
     * Last heading sorted on; setActiveData sorts on it again silently, so a rebuild keeps the
     * user's row order.
     */
    private transient Heading sortingHeading;
    /**
     * Replaced by a new random value on every setActiveData, so consumers can tell a new row
     * snapshot from the old one.
     */
    private String dataId;

    /**
     * Pseudo-label that findRawHeading maps to a synthetic heading with index -1; getValueAt then
     * returns the item itself instead of a stored value.
     */
    public final static String ITEM_LABEL = "@item";

    /**
     * Constructs an EditListTableModel with a specific List Object
     * @param editList the List object used to build the table Model
     */
    public EditListTableModel(EditList editList) {
        // All arrays get non-null empty values before setRawData, because setRawHeading reads
        // rawHeading.length and setActiveData walks activeImage. The rawXxxLabel arrays stay null
        // until setRawLabel runs, which happens only when editList is non-null.
        this.editList = editList;
        this.rawData = new ArrayList<>();
        this.rawHeading = new Heading[0];
        this.rawImPlus = new ImPlus[0];
        this.activeImage = new ImPlus[0];
        this.activeHeading = new Heading[0];
        this.selectedRows = new int[0];
        this.isOverlayVisible = true;
        this.dataListener = new ArrayList<>();
        this.properties = new Property();
        this.isAssociationActive = false;
        this.isMultiAssociationActive = false;
        this.isShapeActive = false;
        this.isProfileActive = false;
        this.isSignalActive = false;
        this.isScorableActive = false;
        this.isAssociationPolygonActive = false;
        this.isImageProfileActive = false;
        setRawData();
    }

    /**
     * The order matters. Images come first, so that old overlays and listeners leave the previous
     * images before the new ones are attached. Headings must exist before setRawLabel, which looks
     * up each heading's first value in rawData. With a null editList nothing changes.
     */
    public final void setRawData() {
        if (editList != null) {
            this.rawData = editList.getListItem();
            setRawImage();
            setRawHeading();
            setActiveData();
            setRawLabel();
        }
    }

    public String getDataID() {
        return dataId;
    }
    /**
     * Listeners are kept in registration order; duplicates are allowed and remove drops the first
     * match.
     */
    public void addDataListener(DataListener listener) {
        dataListener.add(listener);
    }
    public void removeDataListener(DataListener listener) {
        dataListener.remove(listener);
    }
    @Override
    public void listUpdated(ListChangedEvent e) {
        setActiveData(false);
    }
    @Override
    public void listChanged(ListChangedEvent e) {
        setRawData();
    }
    @Override
    public void listOverlayChanged(ListChangedEvent e) {
        setActiveData();
    }
    /**
     * Attaches the listener to the current raw images at once; setRawImage attaches it to images
     * loaded later.
     */
    public void setOverlaySelectionListener(MouseListener listener) {
        this.overlaySelectionListener = listener;
        setOverlayListener();
    }
    public void setKeyActionListener(KeyListener listener) {
        this.keyActionListener = listener;
        setKeyListener();
    }
    public void setObjectSelectionListener(SelectionListener listener) {
        this.objectSelectionListener = listener;
    }

    /**
     * Detaching happens before rawImPlus is replaced, because removal goes through the images held
     * in that array and uses the current listener fields.
     */
    private void setRawImage() {
        resetOverlay(rawImPlus);
        removeOverlayListener(rawImPlus);
        removeKeyListener(rawImPlus);
        this.rawImPlus = (editList != null) ? editList.getImages() : new ImPlus[0];
        setOverlayListener(rawImPlus);
        setKeyListener(rawImPlus);
    }
    /**
     * Takes the union of keys over all non-null items; the HashSet drops duplicates, so the new
     * headings come in set iteration order, not sorted order. They go through toHeading(String[]),
     * which makes them not hidden.
     */
    private void setRawHeading() {
        final Set<String> heading = new HashSet<>();
        for (EditListItem data : rawData) {
            if (data != null) {
                for (String key : data.keys()) {
                    heading.add(key);
                }
            }
        }
        setRawHeading(toHeading(heading.toArray(new String[0])));
    }
    /**
     * This public overload marks any newly created headings hidden, so callers that only look
     * values up by label, such as getValues, add no visible columns.
     */
    public Heading[] setRawHeading(String[] label) {
        return setRawHeading(toHeading(label, true));
    }
    private Heading[] setRawHeading(String[] label, boolean hidden) {
        return setRawHeading(toHeading(label, hidden));
    }
    /**
     * Merges the requested headings into rawHeading and returns an array in which every match is
     * the stored heading. Each non-null request found by label keeps the stored heading, except
     * when it carries its own differing formula: that formula is copied onto the stored heading
     * and the request object stays in the result. Unmatched requests are appended. Example: raw
     * [A, B] and request [B, C] return [rawB, C], and C gets index 2.
     */
    public Heading[] setRawHeading(Heading[] heading) {
        if (rawHeading.length > 0) {
            ArrayList<Heading> newHeading = new ArrayList();
            for (int i = 0; i < heading.length; i++) {
                if (heading[i] != null) {
                    Heading h = findRawHeading(heading[i]);
                    if (h != null) {
                        final String formula = heading[i].getFormula();
                        // The stored heading wins when the request has no formula, a formula equal
                        // to its own label, or the same formula as the stored heading.
                        if (formula == null || formula.length() <= 0 || formula.equals(heading[i].getLabel()) || formula.equals(h.getFormula())) {
                            heading[i]=h;
                        } else {
                            h.setFormula(formula);
                            h.setFormulaEditable(heading[i].isFormulaEditable());
                        }
                    } else {
                        newHeading.add(heading[i]);
                    }
                }
            }
            addColumns(newHeading.toArray(new Heading[0]));
            return heading;
        }
        // When rawHeading starts empty, every request is appended and a copy of rawHeading is
        // returned; null requests are dropped there, so this result lines up with the input only
        // if the input had no nulls.
        addColumns(heading);
        return Arrays.copyOf(rawHeading, rawHeading.length);
    }
    /**
     * Creates or finds the heading as not hidden, then lets both its values and its formula be
     * edited.
     */
    public void addEditableHeading(String label) {

        for (Heading h : setRawHeading(new String[]{label}, false)) {
            if (h != null) {
                h.setValueEditable(true);
                h.setFormulaEditable(true);
            }
        }
    }

    public void addHeading(String label) {
        setRawHeading(new String[]{label}, false);
    }

    /**
     * Leaves out deleted headings; the returned array is new, but the Heading objects are the
     * model's own.
     */
    public Heading[] getRawHeading() {
        ArrayList<Heading> heading = new ArrayList<>();
        for (Heading h : rawHeading) {
            if (!h.isDeleted()) {
                heading.add(h);
            }
        }
        return heading.toArray(new Heading[0]);
    }

    public boolean rawHeadingContains(Heading heading) {
        return rawHeadingContains(heading.getLabel());
    }

    /**
     * Compares against each heading's getHeading text, not getLabel; deleted headings still count
     * as contained.
     */
    public boolean rawHeadingContains(String label) {
        for (Heading h : rawHeading) {
            if (label.equals(h.getHeading())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts each listeable raw heading into groups by the first non-null value in its column. The
     * instanceof branches are tested in order, so a value that is both a Property and a Headable
     * is handled as a Property. A processor value lands in the image, demograph and scorable
     * groups. The flags are OR-accumulated, so one matching column is enough to turn a capability
     * on. The association, shape, profile, signal and scorable flags are cleared first.
     */
    public void setRawLabel() {

        Set<ObjectLabel> image = new HashSet<>();
        Set<ObjectLabel> profile = new HashSet<>();
        Set<ObjectLabel> signal = new HashSet<>();
        Set<ObjectLabel> object = new HashSet<>();
        Set<ObjectLabel> coord = new HashSet<>();
        Set<ObjectLabel> demograph = new HashSet<>();
        Set<ObjectLabel> scorable = new HashSet<>();
        Set<String> extended = new HashSet<>();

        isAssociationActive = false;
        isMultiAssociationActive = false;
        isShapeActive = false;
        isProfileActive = false;
        isSignalActive = false;
        isScorableActive = false;

        for (Heading h : rawHeading) {
            if (h.isListeable()) {
                String key = h.getLabel();
                // getFirstValueAt reads rawHeading at this index, so a heading's index must equal
                // its position in rawHeading.
                Object o = getFirstValueAt(h.getIndex());
                ObjectLabel l = new ObjectLabel(key, o);
                if (o instanceof ImProcessor || o instanceof ProcessorValue) {
                    image.add(l); demograph.add(l); scorable.add(l);
                    isScorableActive |= true;
                    isImageProfileActive |= true;
                } else if (o instanceof ProfileValue) {
                    profile.add(l); demograph.add(l); scorable.add(l);
                    isProfileActive |= true;
                } else if (o instanceof Property) {
                    // A Property value appears as a selectable object label only when it is also a
                    // Value or TextValue; its nested keys, derived from the column label, always
                    // go to the extended list.
                    if (o instanceof Value || o instanceof TextValue) {
                        object.add(l);
                        extended.add(key);
                    }
                    extended.addAll(((Property)o).keys(key, true));
                } else if (o instanceof Headable) {
                    object.add(l);
                    extended.add(key);
                    extended.addAll(((Headable)o).keys(key, true));
                    if (o instanceof LocationContainer) {
                        isAssociationActive |= ((LocationContainer)o).isLocationActive();
                        isAssociationPolygonActive |= ((LocationContainer)o).isLocationPolygonActive();
                        isMultiAssociationActive |= ((LocationContainer)o).isMultiLocationActive();
                    }
                    if (o instanceof ShapeValue) {
                        isShapeActive |= ((ShapeValue)o).isShapeActive();
                        if (isShapeActive) {
                            isScorableActive |= true;
                            // Adds a synthetic SHAPE entry with an empty-string object, so the
                            // scorable menu offers shape scoring.
                            scorable.add(new ObjectLabel("SHAPE", ""));
                        }
                    }
                    if (o instanceof PulseValue || o instanceof MultiPulseValue) {
                        signal.add(l);
                        isSignalActive |= true;
                    }
                    if (o instanceof XYCoord) {
                        coord.add(l);
                    }
                    if (o instanceof AssociationPropertyValue) {
                        demograph.add(l);
                        isProfileActive |= true;
                    }
                } else if (o instanceof Scorable) {
                    isScorableActive |= true;
                    scorable.add(l);
                } else {
                    // A column whose values are all null falls into no group and gets no menu
                    // entry.
                    if (o != null) {
                        object.add(l);
                        extended.add(key);
                    }
                }
            }
        }

        // Each group is sorted by label through ObjectLabel.compareTo, and its String array
        // mirrors that order.
        rawImage = sortObjectLabel(image);
        rawImageLabel = toString(rawImage);
        rawProfile = sortObjectLabel(profile);
        rawProfileLabel = toString(rawProfile);
        rawDemograph = sortObjectLabel(demograph);
        rawDemographLabel = toString(rawDemograph);
        rawScorable = sortObjectLabel(scorable);
        rawScorableLabel = toString(rawScorable);
        rawSignal = sortObjectLabel(signal);
        rawSignalLabel = toString(rawSignal);
        rawCoord = sortObjectLabel(coord);
        rawCoordLabel = toString(rawCoord);
        rawObject = sortObjectLabel(object);
        rawObjectLabel = toString(rawObject);
        ArrayList<String> list = new ArrayList<>(extended);
        Collections.sort(list);
        rawObjectLabelExtended = list.toArray(new String[0]);
        rawObjectLabelExtended = sortLabel(extended);
    }

    /**
     * Set iteration order is unspecified, so sorting gives menus a repeatable order.
     */
    private static ObjectLabel[] sortObjectLabel(Set<ObjectLabel> value) {
        ArrayList<ObjectLabel> list = new ArrayList<>(value);
        Collections.sort(list);
        return list.toArray(new ObjectLabel[0]);
    }

    private static String[] sortLabel(Set<String> value) {
        ArrayList<String> list = new ArrayList<>(value);
        Collections.sort(list);
        return list.toArray(new String[0]);
    }

    public boolean isMultiAssociationActive() { return isMultiAssociationActive; }
    public boolean isAssociationActive() { return isAssociationActive; }
    public boolean isShapeActive() { return isShapeActive; }
    public boolean isProfileActive() { return isProfileActive; }
    public boolean isScorableActive() { return isScorableActive; }
    public boolean isSignalActive() { return isSignalActive; }
    public boolean isAssociationPolygonActive() { return isAssociationPolygonActive; }
    public boolean isImageProfileActive() { return isImageProfileActive; }

    public void setActiveData() {
        setActiveData(false);
    }
    /**
     * Renumbers items after a reorder so that each item's index equals its row; exported file
     * names use this index.
     */
    public void updateActiveIndex() {
        int i = 0;
        for (EditListItem item : activeData) {
            item.setIndex(i++);
        }
    }
    /**
     * Rebuilds the rows from rawData. Overlays on the previously active images are cleared first,
     * so items now hidden or inactive leave no shapes. Indices follow rawData order until the
     * re-sort renumbers them. Items draw into the overlay only when overlays are shown and the
     * item is visible. The selection is dropped, the last sort is applied silently so only one
     * event fires, and then a new dataId is made and listeners are told. The child list is updated
     * only when updateChildList is true.
     */
    public void setActiveData(boolean updateChildList) {
        ArrayList<EditListItem> list = new ArrayList<>();
        resetOverlay(activeImage);
        int i = 0;
        Set<ImPlus> withOverlay = new HashSet<>();
        for (EditListItem data : rawData) {
            if (data != null && data.isItemActive()) {
                data.setIndex(i++);
                list.add(data);
                if (isOverlayVisible && data.isItemVisible() && data.getImages() != null) {
                    for (ImPlus ip : data.getImages()) {
                        if(ip!=null) {
                            withOverlay.add(ip);
                            // Fetches this model's overlay on the image, keyed by id, and lets the
                            // item add its shapes to it.
                            data.setItemToOverlay(ip.getOverlay(id, true));
                        }
                    }
                }
            }
        }
        if (updateChildList) {
            editList.updateChildList();
        }
        activeData = list.toArray(new EditListItem[0]);
        resetSelectedRows();
        sort(sortingHeading, false, true);
        activeImage = withOverlay.toArray(new ImPlus[0]);
        if (isOverlayVisible) {
            setOverlay(activeImage);
        }
        dataId = UUID.randomUUID().toString();
        fireDataChanged();
    }
    public String getDataId() {
        return dataId;
    }
    /**
     * Clears this model's overlay and replaces the selection overlay with an empty one, with
     * autoSet off.
     */
    private void resetOverlay(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if (ip != null) {
                    ip.getOverlay(id).clear();
                    ip.setOverlaySelected(new Overlay(), false);
                }
            }
        }
    }
    private void setOverlay(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if (ip != null) {
                    ip.getOverlay(id);
                }
            }
        }
    }
    public void toggleOverlay() {
        // Acts on every raw image, not only those that hold item overlays.
        toggleOverlay(rawImPlus);
    }
    private void toggleOverlay(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if(ip!=null) {
                    ip.toggleOverlay();
                }
            }
        }
    }
    private void setOverlayListener() {
        setOverlayListener(rawImPlus);
    }
    private void setOverlayListener(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if(ip!=null) {
                    ip.addMouseListener(overlaySelectionListener);
                }
            }
        }
    }
    private void setKeyListener() {
        setKeyListener(rawImPlus);
    }
    private void setKeyListener(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if(ip!=null) {
                    ip.addKeyListener(keyActionListener);
                }
            }
        }
    }
    /**
     * Takes this model off its raw images; without it the images keep the model's listeners and
     * overlay shapes.
     */
    public void close() {
        resetOverlay(rawImPlus);
        removeOverlayListener(rawImPlus);
        removeKeyListener(rawImPlus);
    }
    public void removeOverlayListener() {
        removeOverlayListener(rawImPlus);
    }
    private void removeOverlayListener(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if(ip!=null) {
                    ip.removeMouseListener(overlaySelectionListener);
                }
            }
        }
    }
    public void removeKeyListener() {
        removeKeyListener(rawImPlus);
    }
    private void removeKeyListener(ImPlus[] images) {
        if (images != null) {
            for (ImPlus ip : images) {
                if(ip!=null) {
                    ip.removeKeyListener(keyActionListener);
                }
            }
        }
    }
    private void setOverlay() {
        setOverlay(true);
    }
    /**
     * Builds a new selection overlay for each active image that is showing, from the selected rows
     * whose item is visible and belongs to that image. getDataAt returns null for stale indices,
     * so they are skipped. autoSet is passed on to the image.
     */
    private void setOverlay(boolean autoSet) {
        for (ImPlus ip : activeImage) {
            if(ip!=null && ip.isShowing() && isOverlayVisible) {
                Overlay overlay = new Overlay();
                if (selectedRows != null) {
                    for (int k : selectedRows) {
                        EditListItem data = getDataAt(k);
                        if (data != null && data.isItemVisible() && data.contains(ip)) {
                            data.setSelectedItemToOverlay(overlay);
                        }
                    }
                }
                ip.setOverlaySelected(overlay, autoSet);
            }
        }
    }
    /**
     * Showing the overlay rebuilds it through setActiveData, which also clears the selection and
     * fires a data event. Hiding only clears the overlays on all raw images.
     */
    public void setOverlayVisible(boolean visible) {
        this.isOverlayVisible = visible;
        if (visible) {
            setActiveData();
        } else {
            resetOverlay(rawImPlus);
        }
    }
    public Overlay getOverlay(ImPlus imp) {
        // A null image gets a new empty Overlay that is attached to nothing.
        return (imp!=null) ? imp.getOverlay(id, true) : new Overlay();
    }
    @Override
    public ImPlus[] getImages() {
        return Arrays.copyOf(rawImPlus, rawImPlus.length);
    }
    @Override
    public int getImageCount() {
        return rawImPlus.length;
    }
    public ImPlus[] getActiveImages() {
        return Arrays.copyOf(activeImage, activeImage.length);
    }
    /**
     * diff is taken before setRawHeading, because that call adds the template's headings to
     * rawHeading. The template's properties then build derived columns. Next, the template's
     * active headings replace the current ones, and finally the model's own headings that the
     * template lacks are switched on as well. Example: model [A, B] all active, template raw [B,
     * C] with C active: diff is [A], B is switched off, and A and C stay shown.
     */
    public void setTemplate(ResultTemplate template) {
        Heading[] h1 = template.getRawHeading();
        Heading[] diff = xor(rawHeading, h1);

        setRawHeading(h1);
        setProperties(template.getProperties());
        setActiveHeading(template.getActiveHeading(), true);
        setActiveHeading(diff, false);
        setFormat(template.getFormat());

    }
    /**
     * Returns the non-null headings of h1 that have no identical heading in h2; headings found
     * only in h2 are not returned. Every pair is compared once.
     */
    public static Heading[] xor(Heading[] h1, Heading[] h2) {
        ArrayList<Heading> heading = new ArrayList<>();
        for (Heading h : h1) {
            if(h!=null) {
                boolean exists = false;
                for (Heading h3 : h2) {
                    if (h.isIdentical(h3)) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    heading.add(h);
                }
            }
        }
        return heading.toArray(new Heading[0]);
    }
    /**
     * The shown columns are the non-null raw headings that are active, not hidden and not deleted.
     * The structure event makes the JTable rebuild its columns.
     */
    public void setActiveHeading() {
        Heading[] heading = new Heading[rawHeading.length];
        int i = 0;
        for (int k = 0; k < heading.length; k++) {
            if (rawHeading[k] != null && rawHeading[k].isActive() && !rawHeading[k].isHidden() && !rawHeading[k].isDeleted()) {
                heading[i++] = rawHeading[k];
            }
        }
        activeHeading = sortHeading(Arrays.copyOf(heading, i));
        fireHeadingChanged();
    }
    public void setActiveHeading(Heading[] heading) {
        setActiveHeading(heading, true);
    }
    /**
     * With resetOther, only the headings shown right now are switched off before the requested
     * ones are switched on. Labels unknown to rawHeading are ignored. A null or empty array
     * changes nothing and fires nothing.
     */
    public void setActiveHeading(Heading[] heading, boolean resetOther) {
        if (heading!=null && heading.length>0) {
            if (resetOther) {
                for (Heading h : activeHeading) {
                    h.setActive(false);
                }
            }
            for (Heading h : heading) {
                Heading h2 = findRawHeading(h);
                if (h2 != null){
                    h2.setActive(true);
                }
            }
            setActiveHeading();
        }
    }
    // Sorted headings, with the ones starting with "NAME" placed first
    private Heading[] sortHeading(Heading[] heading) {
        // Sorts in place by Heading's natural order, and the split keeps that order within each
        // group; for example, sorted [AREA, NAME, X] becomes [NAME, AREA, X].
        Arrays.sort(heading);
        ArrayList<Heading> name = new ArrayList<>();
        ArrayList<Heading> others = new ArrayList<>();
        for (Heading h : heading) {
            if (h.getLabel().startsWith("NAME")) {
                name.add(h);
            } else {
                others.add(h);
            }
        }
        Heading[] heading2 = new Heading[heading.length];
        int i = 0;
        for (Heading h : name) {
            heading2[i++] = h;
        }
        for (Heading h : others) {
            heading2[i++] = h;
        }
        return heading2;
    }
    public String[] getActiveLabel() {
        return getActiveLabel(true);
    }
    /**
     * true gives each heading's display text (getHeading), false gives its label key (getLabel).
     */
    public String[] getActiveLabel(boolean heading) {
        ArrayList<String> list = new ArrayList<>();
        for (Heading h : activeHeading) {
            if (heading) {
                list.add(h.getHeading());
            } else {
                list.add(h.getLabel());
            }
        }
        return list.toArray(new String[0]);
    }
    public Heading[] getActiveHeading() {
        // The field is replaced by a new copy and that same copy is returned, so the caller shares
        // it with the model until the next setActiveHeading.
        activeHeading = Arrays.copyOf(activeHeading, activeHeading.length);
        return activeHeading;
    }
    /**
     * Walks the extended labels. A label that already has a heading is unhidden and switched on; a
     * deleted heading stays out, because setActiveHeading filters it. Missing labels become new
     * columns, and addColumns then refreshes the shown headings, which also applies the flag
     * changes above.
     */
    public void showAllColumns() {
        String[] labels = getObjectLabel(true);
        ArrayList<Heading> heading = new ArrayList<>();
        for (String label : labels) {
            Heading h = findRawHeading(label);
            if (h != null) {
                h.setHidden(false);
                h.setActive(true);
            } else {
                heading.add(new Heading(label));
            }
        }
        if (heading.size() > 0) {
            addColumns(heading.toArray(new Heading[0]));
        } else {
            setActiveHeading();
        }
    }
    /**
     * Hides the shown headings whose label contains a dot; they stay in rawHeading, and
     * showAllColumns can bring them back.
     */
    public void collapseAllColumns() {
        for (Heading h : activeHeading) {
            if (h != null && h.getLabel().contains(".")) {
                h.setHidden(true);
            }
        }
        setActiveHeading();
    }
    public void addColumns(String[] label) {
        addColumns(toHeading(label));
    }
    public void addColumns(String[] label, boolean hidden) {
        addColumns(toHeading(label, hidden));
    }
    /**
     * Appends the non-null headings and gives each one its new position as index; for example,
     * with three raw headings, adding [X, Y] gives X index 3 and Y index 4. Labels and shown
     * columns are then rebuilt. An empty or all-null input changes nothing.
     */
    public void addColumns(Heading[] heading) {
        heading = removeNull(heading);
        if (heading.length > 0) {
            int length = rawHeading.length;
            rawHeading = Arrays.copyOf(rawHeading, length + heading.length);
            int k = 0;
            for (int i = 0; i < heading.length; i++) {
                if (heading[i] != null) {
                    rawHeading[k + length] = heading[i];
                    rawHeading[k + length].setIndex(i + length);
                    k++;
                }
            }
            rawHeading = Arrays.copyOf(rawHeading, length + k);
            setRawLabel();
            setActiveHeading();
        }
    }
    public Heading[] removeNull(Heading[] heading) {
        ArrayList<Heading> list = new ArrayList<>();
        for (Heading h : heading) {
            if (h != null) {
                list.add(h);
            }
        }
        return list.toArray(new Heading[0]);
    }
    public int addColumn(String label) {
        return addColumn(label, false);
    }
    public int addColumn(String label, boolean multi) {
        return addColumn(label, multi, false);
    }
    /**
     * Only with multi is an existing heading of the same label reused; otherwise a new heading is
     * always appended, even when one with the label exists. When reusing with hidden set, a hidden
     * heading is unhidden. Returns the raw index; for example, five raw headings give a new column
     * index 5.
     */
    public int addColumn(String label, boolean multi, boolean hidden) {
        Heading h = null;
        int index;

        if (multi) {
            h = findRawHeading(label);
        }
        if (h != null) {
            if (hidden && h.isHidden()) {
                h.setHidden(false);
            }
            h.setActive(true);
            index = h.getIndex();
        } else {
            rawHeading = Arrays.copyOf(rawHeading, rawHeading.length + 1);
            index = rawHeading.length - 1;
            rawHeading[index] = new Heading(label);
            rawHeading[index].setIndex(index);
            rawHeading[index].setActive(true);
            setRawLabel();
        }
        setActiveHeading();
        return index;
    }
    /**
     * If the column is shown, it is flagged deleted and a fresh heading for the label is appended,
     * so the column comes back with a new raw index. A null or empty label is ignored. The
     * derived-column updates below rely on this.
     */
    public void updateColumn(String label) {
        if(label!=null && !label.isEmpty()) {
            if(findRawHeading(label) != null) {
                removeColumn(label);
            }
            addColumn(label);
        }
    }

    public void setColumnVisible(boolean visible) {
        for (Heading h : rawHeading) {
            if (h != null) {
                h.setActive(visible);
            }
        }
        setActiveHeading();
    }

    public void setColumnVisible(String labels, boolean visible) {
        Heading heading = findRawHeading(labels);
        if (heading != null) {
            heading.setActive(visible);
            setActiveHeading();
        }
    }

    /**
     * Selected headings get the given visibility and all others the opposite one; for example,
     * false hides the selected columns and shows every other column.
     */
    public void setSelectedColumnVisible(boolean visible) {
        for (Heading h : rawHeading) {
            if (h != null) {
                if (h.isSelected()) {
                    h.setActive(visible);
                } else {
                    h.setActive(!visible);
                }
            }
        }
        setActiveHeading();
    }
    public void switchColumnSelected(String label) {
        switchColumnSelected(findColumn(label));
    }
    /**
     * col is a shown-column number; an out-of-range number or an unknown label is ignored.
     */
    public void switchColumnSelected(int col) {
        Heading h = getHeading(col);
        if (h != null) {
            h .setSelected(!h .isSelected());
        }
    }
    public void setColumnSelected(boolean selected) {
        for (Heading h : activeHeading) {
            if (h != null) {
                h.setSelected(selected);
            }
        }
    }
    public void setColumnSelected(int col, boolean selected) {
        Heading h = getHeading(col);
        if (h != null) {
            h.setSelected(selected);
        }
    }
    public void setColumnSelected(String label, boolean selected) {
        Heading h = getHeading(label);
        if (h != null) {
            h.setSelected(selected);
        }
    }

    /**
     * Only a shown column can be removed here. Deletion is just a flag, so the heading stays in
     * rawHeading and every index stays the same.
     */
    public void removeColumn(String label) {
        Heading h = getHeading(label);
        if(h!=null) {
            h.setDeleted(true);
            setActiveHeading();
            setRawLabel();
        }
    }
    /**
     * Asks for confirmation only when more than one raw heading is selected; a single selected
     * column is deleted without asking.
     */
    public void removeSelectedColumn() {

        int sel = 0;
        for (Heading h : rawHeading) {
            if (h != null && h.isSelected()) {
                sel += 1;
            }
        }
        if (sel > 1) {
            YesNoCancelDialog q = new YesNoCancelDialog(IJ.getInstance(), "Remove Column(s)", "Are you sure you want to remove these Columns?");
            if (!q.yesPressed()) {
                return;
            }
        }
        for (Heading h : rawHeading) {
            if (h != null && h.isSelected()) {
                h.setDeleted(true);
            }
        }
        setRawLabel();
        setActiveHeading();

    }
    /**
     * Renames the shown column. When the formula changes, the stored values of that column are set
     * to null in every raw item, and that setValueAt fires a data event. h.getFormula() must not
     * be null.
     */
    public void renameColumn(String oldLabel, String label, String formula) {
        int col = findColumn(oldLabel);
        Heading h = getHeading(col);
        if (h != null) {
            h.setLabel(label);
            if(!h.getFormula().equals(formula)){
                h.setFormula(formula);
                setValueAt(col, null);
            }
            setRawLabel();
            fireHeadingChanged();
        }
    }
    @Override
    public int getColumnCount() {
        return activeHeading.length;
    }
    @Override
    public String getColumnName(int col) {
        // Gives the column number as text when the number is out of range or its slot is null.
        return ((col < 0 || col >= activeHeading.length) || activeHeading[col] == null) ? Integer.toString(col) : activeHeading[col].getLabel();
    }
    public Heading getHeading(String label) {
        return getHeading(findColumn(label));
    }
    public Heading getHeading(int col) {
        return (col < 0 || col >= activeHeading.length) ? null : activeHeading[col];
    }
    /**
     * ITEM_LABEL gets a new synthetic heading on every call that is never stored. Deleted headings
     * can still be found here.
     */
    public Heading findRawHeading(String label) {
        if (ITEM_LABEL.equals(label)) {
            Heading item = new Heading("OBJECT");
            item.setIndex(-1);
            return item;
        }
        for (Heading h : rawHeading) {
            if(h!=null && h.isIdentical(label)) {
                return h;
            }
        }
        return null;
    }
    public Heading findRawHeading(Heading heading) {
        return findRawHeading(heading.getLabel());
    }
    public boolean isEditable(int col) {
        Heading h = getHeading(col);
        return h != null && h.isValueEditable();
    }
    /**
     * Decided from the first non-null value in the column, in display order.
     */
    public boolean isImProcessor(int col) {
        Object o = getColumnFirstObject(col);
        return (o != null && (o instanceof ImProcessor || o instanceof ProcessorValue));
    }
    public boolean isImageActive() {
        return rawImPlus != null && rawImPlus.length > 0;
    }
    @Override
    public int findColumn(String columnName) {
        for (int col = 0; col < activeHeading.length; col++) {
            if (activeHeading[col] != null && activeHeading[col].getLabel().equals(columnName)) {
                return col;
            }
        }
        return -1;
    }
    /**
     * Turns a shown-column label or number into the heading's raw index; -1 when the column is not
     * shown.
     */
    public int getRawColumnIndex(String label) {
        int index = findColumn(label);
        return (index >= 0) ? getRawColumnIndex(index) : -1;
    }
    public int getRawColumnIndex(int col) {
        Heading h = getHeading(col);
        return h != null ? h.getIndex() : -1;
    }
    /**
     * Headings that are switched off but neither hidden nor deleted, which is what a show-columns
     * chooser can offer again.
     */
    public Heading[] getInvisibleHeadings() {
        ArrayList<Heading> heading = new ArrayList<>();
        for (Heading h : rawHeading) {
            if (h != null && !h.isHidden() && !h.isActive() && !h.isDeleted()) {
                heading.add(h);
            }
        }
        return heading.toArray(new Heading[0]);
    }
    @Override
    public int getRowCount() {
        return activeData.length;
    }
    /**
     * Matches with equals and returns the first matching row; it returns 0 when no row matches.
     */
    public int getRowIndex(Object data) {
        for (int i = 0; i < activeData.length; i++) {
            if (activeData[i].equals(data)) {
                return i;
            }
        }
        return 0;
    }
    public int[] getRowsIndex(Object[] data) {
        return getRowsIndex(data, false);
    }
    /**
     * Each object maps to its first equal row, and an unmatched object maps to 0. With
     * keepSelection the result goes through mergeSelection with the current selection.
     */
    public int[] getRowsIndex(Object[] data, boolean keepSelection) {
        int[] index = ((data != null) ? new int[data.length] : new int[0]);
        for (int i = 0; i < index.length; i++) {
            index[i] = 0;
            for (int j = 0; j < activeData.length; j++) {
                if (activeData[j].equals(data[i])) {
                    index[i] = j;
                    break;
                }
            }
        }
        return (!keepSelection) ? index : mergeSelection(index, selectedRows);
    }

    /**
     * Returns the rows whose item fits the Criteria parsed from search, in ascending order; an
     * inactive criteria gives an empty array.
     */
    public int[] getRowsIndex(String search) {
        int[] index = new int[activeData.length];
        int j=0;
        Criteria cr = new Criteria(search);
        if (cr.isActive()) {
            for (int i = 0; i < activeData.length; i++) {
                if (activeData[i].fit(cr)) {
                    index[j++] = i;
                }
            }
        }
        return Arrays.copyOf(index, j);
    }

    public int[] getRowsIndex(ImagePlus ip, DoublePolygon dp, int c, int z, int t) {
        return getRowsIndex(ip, dp, c, z, t, false);
    }

    /**
     * An empty polygon selects nothing. One point means a point hit test; more points mean a
     * polygon test. Image membership is checked only when the model has more than one raw image,
     * because with a single image every item lies on it. c, z and t are passed to the item's hit
     * test. Found rows are ascending.
     */
    public int[] getRowsIndex(ImagePlus ip, DoublePolygon dp, int c, int z, int t, boolean keepSelection) {
        if (dp.npoints < 1) {
            return new int[0];
        }
        int[] index = new int[activeData.length];
        int j = 0;

        boolean checkImage = (rawImPlus.length > 1);
        boolean isPolygon = (dp.npoints > 1);
        double xpoints = dp.xpoints[0];
        double ypoints = dp.ypoints[0];
        for (int i = 0; i < activeData.length; i++) {

            if ((!checkImage || activeData[i].contains(ip))
                    && ((isPolygon && activeData[i].isItemSelected(c, z, t, dp))
                    ||  (!isPolygon && activeData[i].isItemSelected(c, z, t, xpoints, ypoints)))) {

                index[j++] = i;
            }
        }
        index = Arrays.copyOf(index, j);
        return (!keepSelection) ? index : mergeSelection(index, selectedRows);
    }

    public void resetSelectedRows() {
        selectedRows = new int[0];
    }

    /**
     * rows index activeData and out-of-range rows are skipped. The rows are always rebuilt, and
     * the child list is updated only if some item reported a change. An empty array does nothing.
     */
    public void setRowActive(int[] rows, boolean active) {
        if (rows.length > 0) {
            boolean isChanged = false;
            for (int r : rows) {
                if (r >= 0 && r < activeData.length) {
                    isChanged |= activeData[r].setItemActive(active);
                }
            }
            setActiveData(isChanged);
        }
    }
    /**
     * Acts on every raw item, including those not shown now.
     */
    public void setRowActive(boolean active) {
        boolean isChanged = false;
        for (EditListItem item : rawData) {
            isChanged |= item.setItemActive(active);
        }
        setActiveData(isChanged);
    }
    public void inverseRowActive() {
        boolean isChanged = false;
        for (EditListItem item : rawData) {
            isChanged |= item.inverseItemActive();
        }
        setActiveData(isChanged);
    }
    /**
     * Visibility affects only overlays, so the rows are rebuilt without a child-list update.
     */
    public void setRowVisible(int[] rows, boolean visible) {
        if (rows.length > 0) {
            for (int r : rows) {
                if (r >= 0 && r < activeData.length) {
                    activeData[r].setItemVisible(visible);
                }
            }
            setActiveData(false);
        }
    }
    public void setRowVisible(boolean visible) {
        for (EditListItem item : rawData) {
            item.setItemVisible(visible);
        }
        setActiveData(false);
    }
    public void removeRow(int row) {
        removeRow(new int[]{row});
    }
    /**
     * Items are looked up before the selection is cleared. An out-of-range row adds a null entry,
     * which is passed on to editList.removeObject.
     */
    public void removeRow(int[] row) {
        ArrayList<Object> toRemove = new ArrayList<>();
        for (int i : row) {
            toRemove.add(getDataAt(i));
        }
        resetSelectedRows();
        if(toRemove.size() > 0) {
            editList.removeObject(toRemove);
        }
    }
    public void addRow(Object o) {
        editList.addObject(o);
    }
    public int[] getSelectedRows() {
        return Arrays.copyOf(selectedRows, selectedRows.length);
    }

    public void setSelectedRow(int[] rows) {
        setSelectedRow(rows, true);
    }
    /**
     * Keeps the given array itself and redraws the selection overlay, passing fireEvent to the
     * images as autoSet.
     */
    public void setSelectedRow(int[] rows, boolean fireEvent) {
        this.selectedRows = rows;
        fireTableSelectionChanged(rows, fireEvent);
    }
    public void sort(Heading on) {
        sort(on, true, false);
    }
    /**
     * With switchOrder, the heading's order is flipped first, as for a header click; otherwise its
     * stored order is reused. A null heading or fewer than two rows does nothing, and
     * sortingHeading stays as it was. Arrays.sort on objects is stable, so equal values keep their
     * earlier order. Afterwards rows are renumbered and the selection is cleared.
     */
    public void sort(Heading on, boolean switchOrder, boolean silent) {
        if (on != null && activeData.length > 1) {
            this.sortingHeading = on;
            if (switchOrder) {
                Arrays.sort(activeData, new ItemComparator(on, on.switchSortingOrder()));
            } else {
                Arrays.sort(activeData, new ItemComparator(on, on.isAscendingOrder()));
            }
            updateActiveIndex();
            resetSelectedRows();
            if (!silent) {
                fireDataChanged();
            }
        }
    }

    /**
     * rows must be valid display rows, because the item from getDataAt is used without a null
     * check. Each distinct image of active, visible items is shown once.
     */
    public void loadImages(int[] rows) {
        Set<ImPlus> images = new HashSet<>();
        for (int r : rows) {
            EditListItem data = getDataAt(r);
            if (data.isItemActive() && data.isItemVisible() && data.getImages() != null) {
                for (ImPlus ip : data.getImages()) {
                    if (ip != null) {
                        images.add(ip);
                    }
                }
            }
        }
        for (ImPlus ip : images) {
            if (ip != null) {
                ip.show();
            }
        }
    }
    /**
     * k counts only active parameter sets and numbers their columns. Each result label is re-added
     * as a fresh column. Overlays are rebuilt once at the end if any set colors items.
     */
    private void updateCategories(TypeParameters[] parameters) {
        int k = 0;
        boolean setOverlay = false;
        for (TypeParameters cp : parameters) {
            if (cp.isActive()) {
                updateColumn(cp.categories(this, k++));
                setOverlay |= cp.isOverlayColorItemActive();
            }
        }
        if (setOverlay) {
            setActiveData();
        }
    }
    /**
     * k grows for every parameter set, active or not, so the column name follows the set's
     * position; the third set gets getLabel(3). ResultData gives column 0 as x, column 1 as y and
     * column 2 as a criteria object. With criteria on, only the y values whose criteria is Boolean
     * true fit the correcter, but every row's x is still corrected and written to its item.
     */
    private void updateCorrection(CorrectionParameters[] parameters) {
        int k = 0;
        for (CorrectionParameters param : parameters) {
            if (param.isActive()) {
                String columnName = param.getLabel(k + 1);
                ResultData data = new ResultData(this, param.getHeadings(), param.getSeries(), null);
                for (Object series : data.series()) {
                    double[] x = data.getD(0, series);
                    double[] y = data.getD(1, series);
                    Object[] o = data.getO(2, series);
                    if (param.isCriteriaActive()) {
                        double[] yReduce = new double[y.length];
                        int s = 0;
                        for (int j = 0; j < y.length; j++) {
                            if (o[j] != null && o[j] instanceof Boolean && (Boolean) o[j]) {
                                yReduce[s++] = y[j];
                            }
                        }
                        y = Arrays.copyOf(yReduce, s);
                    }
                    Object[] p = data.getP(series);
                    CorrectionParameters.Correcter correcter = param.getCorrecter(y);
                    for (int j = 0; j < x.length; j++) {
                        if (p[j] instanceof EditListItem) {
                            EditListItem p1 = (EditListItem) p[j];
                            p1.set(columnName, correcter.getValue(x[j]));
                        }
                    }
                }
                updateColumn(columnName);
            }
            k = k + 1;
        }
        setActiveHeading();
    }
    /**
     * Same pattern as updateCategories: k counts active sets, each result label becomes a fresh
     * column, and overlays are rebuilt when a set colors items.
     */
    private void updateClusterization(ClusterizationParameters[] parameters) {
        int k = 0;
        boolean setOverlay = false;
        for (ClusterizationParameters cp : parameters) {
            if (cp.isActive()) {
                updateColumn(cp.clusterize(this, k++));
                setOverlay |= cp.isOverlayColorItemActive();
            }
        }
        if (setOverlay) {
            setActiveData();
        }
    }
    /**
     * k counts only active scripts; each script's returned label becomes a fresh column.
     */
    private void updateRScript(Property[] parameters) {
        int k = 0;
        for (Property sp : parameters) {
            ResultRScript script = new ResultRScript(sp);
            if (script.isActive()) {
                String label = script.runScript(this, k++);
                updateColumn(label);
            }
        }
    }

    /**
     * Runs categories, corrections, clusterization and R scripts in that order, so later steps can
     * read columns made by earlier ones. Each step adds the parameters to the shared store and
     * then runs every stored entry of its group, not only the new ones.
     */
    public void setProperties(Property parameters) {
        setCategories(parameters);
        setCorrection(parameters);
        setClusterization(parameters);
        setRScript(parameters);
    }
    public void setCategories(Property parameters) {
        this.properties.add(parameters);
        Property[] prop = properties.getArrayP("CATEGORIES", new Property[0]);
        TypeParameters[] parameters1 = TypeParameters.toArray(prop);
        updateCategories(parameters1);
    }
    public void setCorrection(Property parameters) {
        this.properties.add(parameters);
        Property[] prop = properties.getArrayP("CORRECTIONS", new Property[0]);
        CorrectionParameters[] parameters1 = CorrectionParameters.toArray(prop);
        updateCorrection(parameters1);
    }
    public void setClusterization(Property parameters) {
        this.properties.add(parameters);
        Property[] prop = properties.getArrayP("CLUSTERIZATIONS", new Property[0]);
        ClusterizationParameters[] parameters1 = ClusterizationParameters.toArray(prop);
        updateClusterization(parameters1);
    }
    public void setRScript(Property parameters) {
        this.properties.add(parameters);
        updateRScript(properties.getArrayP("R_SCRIPTS", new Property[0]));
    }
    public Property getProperties() {
        return properties;
    }
    /**
     * true when at least one element is non-null and non-empty.
     */
    private boolean isNotEmpty(String[] label) {
        for (String l : label) {
            if (l != null && l.length() > 0) {
                return true;
            }
        }
        return false;
    }
    /**
     * These getters return copies, so callers cannot reorder the model's label arrays.
     */
    public String[] getScorableLabel() {
        return Arrays.copyOf(rawScorableLabel, rawScorableLabel.length);
    }
    public String[] getImageLabel() {
        return Arrays.copyOf(rawImageLabel, rawImageLabel.length);
    }
    public String[] getProfileLabel() {
        return Arrays.copyOf(rawProfileLabel, rawProfileLabel.length);
    }
    public String[] getSignalLabel() {
        return Arrays.copyOf(rawSignalLabel, rawSignalLabel.length);
    }
    public String[] getCoordLabel() {
        return Arrays.copyOf(rawCoordLabel, rawCoordLabel.length);
    }
    public String[] getObjectLabel() {
        return getObjectLabel(false);
    }
    /**
     * deepSearch adds the nested keys of Property and Headable values to the plain object labels.
     */
    public String[] getObjectLabel(boolean deepSearch) {
        return deepSearch ? Arrays.copyOf(rawObjectLabelExtended, rawObjectLabelExtended.length)
                          : Arrays.copyOf(rawObjectLabel, rawObjectLabel.length);
    }
    public JPopupMenu getScorableMenu() {
        return getScorableMenu("");
    }
    public JPopupMenu getScorableMenu(String main) {
        return getObjectMenu(rawScorable, main);
    }
    public JPopupMenu getImageMenu() {
        return getImageMenu("");
    }
    public JPopupMenu getImageMenu(String main) {
        return getObjectMenu(rawImage, main);
    }
    public JPopupMenu getProfileMenu() {
        return getProfileMenu("");
    }
    public JPopupMenu getProfileMenu(String main) {
        return getObjectMenu(rawProfile, main);
    }
    public JPopupMenu getSignalMenu(String main) {
        return getObjectMenu(rawSignal, main);
    }
    public JPopupMenu getCoordMenu(String main) {
        return getObjectMenu(rawCoord, main, "", false);
    }
    public JPopupMenu getCoordMenu(String main, boolean recursive) {
        return getObjectMenu(rawCoord, main, "", recursive);
    }
    public JPopupMenu getDemoMenu() {
        return getDemoMenu("");
    }
    public JPopupMenu getDemoMenu(String main) {
        return getObjectMenu(rawDemograph, main);
    }
    public JPopupMenu getObjectMenu() {
        return getObjectMenu("");
    }
    public JPopupMenu getObjectMenu(String label) {
        return getObjectMenu(rawObject, label, "");
    }
    public JPopupMenu getObjectMenu(String main, String justAddToThis) {
        return getObjectMenu(rawObject, main, justAddToThis);
    }
    private static JPopupMenu getObjectMenu(ObjectLabel[] label, String main) {
        return getObjectMenu(label, main, "");
    }

    private static JPopupMenu getObjectMenu(ObjectLabel[] label, String main, String justAddToThis) {
        return getObjectMenu(label, main, justAddToThis, false);
    }
    /**
     * An optional header item comes first. Then each label adds either the Headable value's own
     * submenu or, when recursive is true or the value is not Headable, a flat item with the type
     * icon. An optional trailing item comes last.
     */
    private static JPopupMenu getObjectMenu(ObjectLabel[] label, String main, String justAddToThis, boolean recursive) {
        JPopupMenu menu = new JPopupMenu();
        if (main != null && !main.isEmpty()) {
            menu.add(new JHeaderItem(main, null, "", null));
        }
        for (ObjectLabel ol : label) {
            if (ol.object instanceof Headable && !recursive) {
                menu.add(((Headable) ol.object).getJMenu(ol.label, "", null));
            } else {
                menu.add(new JHeaderItem(ol.label, RJ.getTypeIcon(ol.object), "", null));
            }
        }
        if (justAddToThis != null && !justAddToThis.isEmpty()) {
            menu.add(new JHeaderItem(justAddToThis, null, "", null));
        }
        return menu;
    }

    /**
     * col is a shown-column number and row holds activeData indices, used without a bounds check.
     * A single event fires after all writes, even when col is out of range.
     */
    public void setValueAt(int[] row, int col, Object value) {
        Heading h = getHeading(col);
        if (h != null) {
            for (int r : row) {
                activeData[r].setValueAt(h, value);
            }
        }
        fireDataChanged();
    }

    public void setValueAt(int row, int col, Object value) {
        Heading h = getHeading(col);
        if (h != null) {
            activeData[row].setValueAt(h, value);
        }
        fireDataChanged();
    }

    /**
     * Writes through the raw index to every raw item, including those not shown. When the column
     * is not shown nothing is written, but the event still fires.
     */
    public void setValueAt(int col, Object value) {
        int rawIndex = getRawColumnIndex(col);
        if (rawIndex >= 0) {
            for (EditListItem data : rawData) {
                data.setValueAt(rawIndex, value);
            }
        }
        fireDataChanged();
    }

    /**
     * null for any row outside activeData.
     */
    public EditListItem getDataAt(int row) {
        return (row < 0 || row >= activeData.length) ? null : activeData[row];
    }

    public Object[] getObject(int[] index) {
        Object[] s = new Object[index.length];
        for (int i = 0; i < index.length; i++) {
            s[i] = getDataAt(index[i]);
        }
        return s;
    }

    public Object[] getUniqueValues(String label) {
        Object[][] o = getUniqueValues(new String[]{label});
        return (o.length > 0) ? o[0] : new Object[0];
    }

    /**
     * Labels are resolved through setRawHeading, which makes hidden raw columns for unknown
     * labels. Each set holds the distinct values over the shown rows, with null stored as the
     * string "null". A heading with index -1 collects the items themselves. Value order follows
     * the HashSet and is unspecified.
     */
    public Object[][] getUniqueValues(String[] label) {
        Object[][] o = new Object[label.length][];
        Heading[] heading = setRawHeading(label);
        for (int i = 0; i < heading.length; i++) {
            Set<Object> set = new HashSet<>();
            if (heading[i] != null) {
                if (heading[i].getIndex() >= 0) {
                    for (EditListItem data : activeData) {
                        Object value = data.getValueAt(heading[i].getIndex(), heading[i]);
                        set.add((value != null) ? value : "null");
                    }
                } else {
                    for (EditListItem data : activeData) {
                        set.add((data != null) ? data : "null");
                    }
                }
            }
            o[i] = set.toArray(new Object[0]);
        }
        return o;
    }
    public Object[] getValues(String label) {
        return getValues(new String[]{label}, null)[0];
    }

    public Object[][] getValues(String[] label) {
        return getValues(label, null);
    }

    /**
     * The result is column-major: o[i][j] is label i in row j. A non-empty parent limits the rows
     * to the shown children of that parent.
     */
    public Object[][] getValues(String[] label, String parent) {
        Object[][] o = new Object[label.length][activeData.length];
        Heading[] heading = setRawHeading(label);

        if(parent!=null && !parent.isEmpty()) {
            EditListItem[] children = getActiveData(parent);
            o = new Object[label.length][children.length];
            for (int j = 0; j < children.length; j++) {
                for (int i = 0; i < heading.length; i++) {
                    o[i][j] = getValueAt(children[j], heading[i]);
                }
            }
        } else {
            for (int j = 0; j < activeData.length; j++) {
                for (int i = 0; i < heading.length; i++) {
                    o[i][j] = getValueAt(activeData[j], heading[i]);
                }
            }
        }
        return o;
    }
    /**
     * Only items that are Data instances, in display order.
     */
    public ArrayList<Data> getActiveData() {
        ArrayList<Data> list = new ArrayList<>();
        for(EditListItem data : getActiveItem(false)) {
            if(data instanceof Data) {
                list.add((Data)data);
            }
        }
        return list;
    }
    /**
     * A null or empty parent gives an empty array.
     */
    public EditListItem[] getActiveData(String parent) {
        EditListItem[] items = new EditListItem[activeData.length];
        int k=0;
        if(parent!=null && !parent.isEmpty()) {
            for(EditListItem item : activeData) {
                if(item.isChildOf(parent)) {
                    items[k++] = item;
                }
            }
        }
        return Arrays.copyOf(items, k);
    }

    /**
     * Header text is the label up to its first '#', so "AREA#2" shows as "AREA". getValues is
     * transposed because DefaultTableModel expects rows first.
     */
    public DefaultTableModel getTableModel(String[] label) {

        String[] headings = new String[label.length];
        for (int i = 0; i < label.length; i++) {
            if (label[i].contains("#")) {
                headings[i] = label[i].substring(0, label[i].indexOf("#"));
            } else {
                headings[i] = label[i];
            }
        }
        return new DefaultTableModel(inverseDimension(getValues(label)), headings);
    }
    public EditListItem[] getActiveItem() {
        return getActiveItem(true);
    }
    /**
     * Without copy the model's own array is returned, and sorting it would reorder the table.
     */
    public EditListItem[] getActiveItem(boolean copy) {
        return (copy) ? Arrays.copyOf(activeData, activeData.length) : activeData;
    }
    /**
     * A header line comes first, then one line per shown row. Every field is followed by deli,
     * including the last one, so headings A and B with "," give "A,B,". A null value gives an
     * empty field.
     */
    public ArrayList<String> getLines(String deli) {
        ArrayList<String> lines = new ArrayList<>(activeData.length);
        String line = "";
        for (Heading h : activeHeading) {
            line = line + h.getLabel() + deli;
        }
        lines.add(line);

        for (EditListItem data : activeData) {
            line = "";
            for (Heading h : activeHeading) {
                if (getValueAt(data, h) != null) {
                    line = line + getValueAt(data, h).toString() + deli;
                } else {
                    line = line + "" + deli;
                }
            }
            lines.add(line);
        }
        return lines;
    }
    @Override
    public Object getValueAt(int row, int col) {
        return getValueAt(activeData[row], getHeading(col));
    }
    private Object getValueAt(EditListItem item, Heading h) {
        if (h != null) {
            // A negative index belongs to the synthetic ITEM_LABEL heading and yields the item
            // itself.
            return h.getIndex() >= 0 ? item.getValueAt(h.getIndex(), h) : item;
        }
        return null;
    }
    /**
     * Scans rawData in order, inactive items included. index must be a valid rawHeading position.
     */
    private Object getFirstValueAt(int index) {
        for (EditListItem data : rawData) {
            if (data != null) {
                Object v = data.getValueAt(index, rawHeading[index]);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when heading is empty, though the destination folder is already made by then.
     * The first pass collects each shown row's processor, resets its display range, tracks the
     * pixel range, width and height, and builds a path named after the row index, inside a
     * subfolder named by the row's subFolder value or "null". The second pass saves the files.
     * Returns the frame size used.
     */
    public Rectangle exportProcessorToFolder(String heading, String subFolder, File destinationFolder, boolean tiff, boolean sameRange, Rectangle dim, int alignMode) {
        boolean useSubFolder = subFolder != null && !subFolder.isEmpty();
        if (!destinationFolder.exists()) {
            destinationFolder.mkdir();
        }
        if (heading == null || heading.isEmpty()) {
            return null;
        }
        String[] path = new String[this.activeData.length];
        ImageProcessor[] ip = new ImageProcessor[this.activeData.length];
        Range rangePixel = new Range();
        Range rangeWidth = new Range();
        Range rangeHeight = new Range();
        for (int i = 0; i < activeData.length; i++) {
            Object o = activeData[i].get(heading);
            Object sub = (useSubFolder) ? activeData[i].get(subFolder) : null;
            if (o != null) {
                if (o instanceof ImProcessor) {
                    ip[i] = ((ImProcessor) o).getProcessor();
                } else if (o instanceof ProcessorValue) {
                    ip[i] = ((ProcessorValue) o).getProcessor();
                } else {
                    ip[i] = null;
                }
                if (ip[i] != null) {
                    ip[i].resetMinAndMax();
                    rangePixel.update(ip[i].getMin());
                    rangePixel.update(ip[i].getMax());
                    rangeWidth.update(ip[i].getWidth());
                    rangeHeight.update(ip[i].getHeight());
                }
                File folder = destinationFolder;
                if (useSubFolder) {
                    String folderName = (sub != null) ? sub.toString() : "";
                    if (folderName.isEmpty()) {
                        folderName = "null";
                    }
                    folder = new File(destinationFolder.getAbsolutePath() + File.separator + folderName);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                }
                path[i] = folder.getAbsolutePath() + File.separator + activeData[i].getIndex();
            }
        }

        // By default the frame is the largest width and the largest height; for example, 100x80
        // and 120x60 give 120x80.
        if (dim == null) {
            dim = new Rectangle((int) Math.ceil(rangeWidth.max), (int) Math.ceil(rangeHeight.max));
        }

        for (int i = 0; i < activeData.length; i++) {
            if (ip[i] != null) {

                // With sameRange every image shows the same min and max, taken over all exported
                // images.
                if (sameRange) {
                    ip[i].setMinAndMax(rangePixel.min, rangePixel.max);
                }
                // A negative alignMode keeps each image at its own size.
                if (alignMode >= 0) {
                    ip[i] = ImProcessor.getProcessor(alignMode, ip[i], dim.width, dim.height);
                }
                ImagePlus img = new ImagePlus("t", ip[i]);
                FileSaver fs = new FileSaver(img);
                if (tiff) {
                    fs.saveAsTiff(path[i] + ".tif");
                } else {
                    fs.saveAsBmp(path[i] + ".bmp");
                }
            }
        }
        return dim;
    }

    /**
     * First non-null value down the column, in display order; null for an empty column.
     */
    public Object getColumnFirstObject(int col) {
        for (int j = 0, cj = getRowCount(); j < cj; j++) {
            Object o = getValueAt(j, col);
            if (o != null) {
                return o;
            }
        }
        return null;
    }
    @Override
    public Class getColumnClass(int col) {
        for (int j = 0, cj = getRowCount(); j < cj; j++) {
            Object o = getValueAt(j, col);
            if (o != null) {
                return o.getClass();
            }
        }
        return String.class;
    }
    @Override
    public boolean isCellEditable(int row, int col) {
        return false;
    }
    public void setFormat(FormatTable parameters) {
    }
    public void fireHeadingChanged() {
        // Data first, then structure, so the JTable rebuilds its columns from the current
        // headings.
        this.fireTableDataChanged();
        this.fireTableStructureChanged();
    }
    private void fireDataChanged() {
        // Order: the Swing event, then the selection overlay redrawn with autoSet on, then
        // DataListeners in registration order.
        this.fireTableDataChanged();
        setOverlay();
        for (DataListener listener : dataListener) {
            listener.dataChanged();
        }
    }

    private void fireTableSelectionChanged(int[] selection, boolean fireEvent) {
        // Only redraws the selection overlay; fireEvent reaches the images as the autoSet flag.
        setOverlay(fireEvent);
    }

    public static Heading[] toHeading(String[] label) {
        return toHeading(label, false);
    }
    /**
     * A null or empty label leaves a null slot, so the output stays aligned with the input;
     * addColumns strips these slots with removeNull.
     */
    public static Heading[] toHeading(String[] label, boolean hidden) {
        Heading[] heading = new Heading[label.length];
        for (int i = 0; i < label.length; i++) {
            if (label[i] != null && label[i].length() > 0) {
                heading[i] = new Heading(label[i]);
                heading[i].setHidden(hidden);
            }
        }
        return heading;
    }
    /**
     * Reads the heading's index once at construction. Descending order swaps the arguments to
     * Result.compareObject. A null item compares equal to anything.
     */
    public class ItemComparator implements Comparator<EditListItem> {
        final Heading heading;
        final int index;
        final boolean ascendingOrder;

        public ItemComparator(Heading heading, boolean ascendingOrder) {
            this.heading = heading;
            this.index = heading.getIndex();
            this.ascendingOrder = ascendingOrder;
        }

        @Override
        public int compare(EditListItem o1, EditListItem o2) {
            if (o1 != null && o2 != null) {
                Object a = o1.getValueAt(index, heading);
                Object b = o2.getValueAt(index, heading);
                return ascendingOrder ? Result.compareObject(a, b) : Result.compareObject(b, a);
            }
            return 0;
        }
    }
    /**
     * Pairs a column label with its first non-null value; ordering and equality use the label
     * only, through the other object's toString.
     */
    private class ObjectLabel implements Comparable<ObjectLabel> {

        public final String label;
        public final Object object;

        public ObjectLabel(String label, Object object) {
            this.label = label;
            this.object = object;
        }
        @Override
        public int compareTo(ObjectLabel other) {
            return (other instanceof ObjectLabel) ? this.label.compareTo(other.toString()) : -1;
        }
        @Override
        public boolean equals(Object other) {
            return (other instanceof ObjectLabel) ? this.label.equals(other.toString()) : false;
        }
        @Override
        public String toString() {
            return this.label;
        }
    }
    /**
     * Labels in the same order as the input array.
     */
    private static String[] toString(ObjectLabel[] objectLabel) {
        ArrayList<String> list = new ArrayList<>();
        for (ObjectLabel ol : objectLabel) {
            list.add(ol.label);
        }
        return list.toArray(new String[0]);

    }
    private static String[] toString(ArrayList<ObjectLabel> objectLabel) {
        ArrayList<String> list = new ArrayList<>();
        for (ObjectLabel ol : objectLabel) {
            list.add(ol.label);
        }
        return list.toArray(new String[0]);

    }
    private static Object[] toObject(ArrayList<ObjectLabel> objectLabel) {
        ArrayList<Object> list = new ArrayList<>();
        for (ObjectLabel ol : objectLabel) {
            list.add(ol.object);
        }
        return list.toArray();

    }

    /**
     * Transposes a rectangular array, e.g. 2x3 into 3x2; the width comes from the first row. An
     * empty input is returned as it is.
     */
    public static Object[][] inverseDimension(Object[][] pixels) {

        if (pixels.length > 0) {
            Object[][] o = new Object[pixels[0].length][pixels.length];
            for (int j = 0; j < pixels[0].length; j++) {
                for (int i = 0; i < pixels.length; i++) {
                    o[j][i] = pixels[i][j];
                }
            }
            return o;
        } else {
            return pixels;
        }
    }

    public void selectItem(Object[] lo) {
        selectItem(lo, false);
    }
    /**
     * Nothing happens when no object selection listener is set.
     */
    public void selectItem(Object[] lo, boolean addToSelection) {
        if (objectSelectionListener != null) {
            objectSelectionListener.selectionPerformed(new ObjectSelectionEvent(this, lo, addToSelection));
        }
    }
    /**
     * selection must be sorted ascending, because binarySearch tests membership in it. New indices
     * not found there are appended, and the result is sorted, so [1, 4] merged with [4, 2] gives
     * [1, 2, 4]. An empty newSelection returns selection itself.
     */
    public static int[] mergeSelection(int[] selection, int[] newSelection) {
        if (newSelection.length > 0) {
            int j = selection.length;
            int[] mergedSelection = Arrays.copyOf(selection, selection.length + newSelection.length);
            for (int i = 0; i < newSelection.length; i++) {
                if (Arrays.binarySearch(selection, newSelection[i]) < 0) {
                    mergedSelection[j++] = newSelection[i];
                }
            }
            mergedSelection = Arrays.copyOf(mergedSelection, j);
            Arrays.sort(mergedSelection);
            return mergedSelection;
        } else {
            return selection;
        }
    }

}
