/*
 * Holds a list of Data rows together with a tree of named sub-results, and provides editing,
 * column queries, overlay drawing, templates, and loading and saving over that tree. Rows come in
 * through the add methods, which link each Data back to this result, collect its images and notify
 * list listeners. Sub-results are stored by label with this object set as their parent, so
 * settings, templates, images and overlays spread by recursing over that map. Column queries go
 * through a lazily created ResultModel, which is also registered as a listener. Java serialization
 * copies the transient row list into an array before writing and rebuilds the list and its
 * back-links after reading.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.PanelTree;
import com.quatetec.resultJ.panels.PanelTreeFrame;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.panels.ResultPanel;
import com.quatetec.resultJ.panels.ResultTreeFrame;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.TextValue;
import com.quatetec.resultJ.value.Value;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.GenericDialog;
import ij.gui.Overlay;
import ij.gui.YesNoCancelDialog;
import ij.measure.ResultsTable;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.table.DefaultTableModel;
import javax.swing.tree.DefaultTreeModel;

import org.apache.commons.lang3.StringUtils;

/**
 * Besides storage, the class answers the list-editing interfaces used by the panel tree; several
 * of those hooks further down are empty or return fixed values.
 */
public class Result implements Serializable, PanelTreeList, EditList {

    private String name;
    private String id;
    private String idExperiment;
    private SafeIcon icon;
    private String loadingPath;     // Path of the file the result was loaded from
    private String savingPath;      // Directory where result is saved
    /**
     * Text that getDataS writes in place of a null cell; the constructors initialise it to an
     * empty string.
     */
    private String nullValue;
    private Data[] listDataTemp;    // Serialized copy of listData
    /**
     * Transient, so the live list is never written directly: writeObject copies it into
     * listDataTemp, and readObject builds a new list from that array.
     */
    private transient ArrayList<Data> listData;
    private ListOfImage listImg;

    private Map<String, Result> aResult;    // Named sub-results
    /**
     * Transient; readObject on the parent restores it by calling setParent on every sub-result it
     * reads.
     */
    private transient Result parentResult;

    /**
     * Null after deserialization because it is transient; addListListener and removeListListener
     * recreate it, and both fire methods check for null.
     */
    private transient ArrayList<ListListener> listListener;

    private Property settings;
    private DefaultTreeModel treeModel;
    private ResultTemplate resultTemplate;
    public transient PanelTreeFrame resultFrame;
    public transient ResultPanel resultPanel;

    public final static String[] TREE_ALGORITHM = new String[] {
            "UPGMA"
    };

    /**
     * Initial capacity reserved for listData by the constructor and by clear, so large row counts
     * do not cause repeated array growth.
     */
    public final static int MIN_CAPACITY = 10000;

    /**
     * Created on first use by getModel(true); once present, getActiveData, getImages and the
     * template methods read from it instead of from listData.
     */
    private transient ResultModel model;
    /**
     * While true, fireListChanged and fireListUpdated do nothing; setSilent returns the previous
     * value so callers can restore it afterwards.
     */
    private transient boolean isSilent;

    private static final long serialVersionUID = 1L;

    public Result() {
        // The default name "Result" is treated by add(Result) like an empty name, so a
        // default-named result takes the name of the first result merged into it.
        this("Result");
    }

    public Result(String name) {
        this(name, null);
    }

    public Result(String name, ImageIcon icon) {
        this.name = name;
        // A random UUID gives every result its own id, independent of its name, which may be
        // changed or duplicated.
        this.id = UUID.randomUUID().toString();
        this.listData = new ArrayList<>();
        this.listData.ensureCapacity(MIN_CAPACITY);
        this.listImg = new ListOfImage();
        this.nullValue = "";
        this.aResult = new HashMap<>();
        this.parentResult = null;
        this.resultTemplate = new ResultTemplate();
        // setIcon always wraps the argument in a SafeIcon, so the field is set here even when icon
        // is null.
        this.setIcon(icon);
        this.listListener = new ArrayList<>();
    }

    public int size() {
        return listData.size();
    }

    public void setExperimentId(String idExperiment) {
        this.idExperiment = idExperiment;
    }

    @Override
    public void addObject(Object obj) {
        // Arguments that are neither Data nor Property are ignored silently.
        if (obj instanceof Data) {
            add((Data) obj);
        } else if (obj instanceof Property) {
            add(new Data((Property) obj));
        }
    }

    public void add(Property property) {
        add(new Data(property));
    }

    /**
     * A null argument is ignored. Otherwise the row's back-link is set, the row is appended, its
     * images are merged into listImg, and a change event fires unless the result is silent.
     */
    public void add(Data data) {
        if (data != null) {
            data.setResult(this);
            listData.add(data);
            addImages(data.getImages());
            fireListChanged();
        }
    }

    /**
     * Adds data as a row and attaches result beneath it: the rows of result become children of
     * data, and result is stored under its own name. If result has no rows but has sub-results,
     * each of those sub-results is attached the same way instead, one level down.
     */
    public void add(Data data, Result result) {
        add(data);
        if (result.size() > 0) {
            data.addChilds(result.toList());
            add(result.name, result);
        } else if (!result.aResult.isEmpty()) {
            for (Result r : result.getSubResult()) {
                data.addChilds(r.toList());
                add(r.name, r);
            }
        }
    }

    /**
     * Sets the same parent row on every non-null row of this result.
     */
    public void setIdParent(Data parent) {
        for (Data data : listData) {
            if (data != null) {
                data.setParent(parent);
            }
        }
    }

    /**
     * Merges another result into this one. Events are silenced while its rows are added one by
     * one, so listeners get a single change event at the end instead of one per row.
     */
    public void add(Result result) {
        if (result != null) {
            boolean wasSilent = setSilent(true);
            // && binds tighter than ||, so the source's name is taken when this name is empty or
            // equals "Result". A null name is kept.
            name = name != null && name.length() == 0 || "Result".equals(name) ? result.name : name;
            icon = icon != null ? icon : result.icon;
            for (Data data : result.listData) {
                if (data != null) {
                    add(data);
                }
            }
            addImages(result.listImg);
            for (Result r : result.getSubResult()) {
                add(r.name, r);
            }
            // The previous state is restored, not false, so a merge nested inside an outer silent
            // block stays silent.
            setSilent(wasSilent);
            fireListChanged();
        }
    }

    /**
     * When a non-null sub-result already exists under this label, the rows and sub-results of the
     * new one are merged into it. Otherwise the new result is stored through put.
     */
    public void add(String property, Result result ) {
        if (result != null) {
            if (aResult.containsKey(property) && aResult.get(property) != null) {
                aResult.get(property).add(result);
            } else {
                put(property, result);
            }
        }
    }

    /**
     * Replaces any previous entry under label. The result is renamed to the label and linked to
     * this parent, which is what getName(true) uses to build its dotted path.
     */
    public void put(String label, Result result) {
        if (result != null) {
            result.setName(label);
            result.setParent(this);
            aResult.put(label, result);
        }
    }

    /**
     * Only the rows are dropped; registered images, sub-results and templates are kept.
     */
    public void clear() {
        listData = new ArrayList<>();
        listData.ensureCapacity(MIN_CAPACITY);
        fireListChanged();
    }

    /**
     * Linear scan that returns the first row whose id equals the argument, or null when none does.
     */
    public Data getDataById(String id) {
        for (Data data : listData) {
            if (data != null && data.id.equals(id)) {
                return data;
            }
        }
        return null;
    }

    /**
     * When a model exists, its active set is used. Otherwise every non-null row whose isActive is
     * true is collected into a new list.
     */
    private ArrayList<Data> getActiveData() {
        if (model != null) {
            return model.getActiveData();
        }
        ArrayList<Data> list = new ArrayList<>();
        for (Data data : listData) {
            if (data != null) {
                if (data.isActive()) {
                    list.add(data);
                }
            }
        }
        return list;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParent(Result parent) {
        parentResult = parent;
    }

    public Result getParent() {
        return parentResult;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return getName(false);
    }

    /**
     * Builds the dotted path from the root. For example, a "Spot" result placed under "Cell",
     * which sits under "Result", gives "Result.Cell.Spot".
     */
    public String getName(boolean recursive) {
        if (recursive && parentResult != null) {
            return parentResult.getName(true) + "." + name;
        }
        return name;
    }

    @Override
    public String getPath() {
        // Returns an empty string for a result that was never loaded from a file.
        return loadingPath != null ? loadingPath : "";
    }

    public void setPath(String path) {
        this.loadingPath = path;
    }

    public Result getSubResult(String label) {
        return aResult.get(label);
    }

    public boolean containsSubResult(String label) {
        return aResult.containsKey(label);
    }

    /**
     * Depth-first search: direct children are checked by label first, then each child's subtree in
     * map iteration order, and the first hit is returned. Because the map is a HashMap, that order
     * is unspecified when two branches hold the same label.
     */
    public Result getSubResult(String label, boolean recursive) {
        if (recursive) {
            if (aResult.containsKey(label)) {
                return aResult.get(label);
            } else {
                for(Result r : getSubResult()) {
                    if (r != null) {
                        Result result = r.getSubResult(label, recursive);
                        if (result != null) {
                            return result;
                        }
                    }
                }
            }
        } else {
            return getSubResult(label);
        }
        return null;
    }

    public ArrayList<Result> getSubResult() {
        return getSubResult(false);
    }

    /**
     * Returns children in pre-order when recursive: each child comes first, followed by its whole
     * subtree. Null entries are skipped.
     */
    public ArrayList<Result> getSubResult(boolean recursive) {
        ArrayList<Result> result = new ArrayList<>();
        for (Result r : aResult.values()) {
            if (r != null) {
                result.add(r);
                if (recursive) {
                    result.addAll(r.getSubResult(recursive));
                }
            }
        }
        return result;
    }

    /**
     * Candidates are the descendants of the root, compared by their dotted full names. When
     * nothing matches, or fullName is null or empty, this result is returned instead of null.
     */
    public Result getResultByFullName(String fullName) {
        if (fullName != null && !fullName.isEmpty()) {
            for (Result result : getMainParentResult().getSubResult(true)) {
                if (result != null && fullName.equals(result.getName(true))) {
                    return result;
                }
            }
        }
        return this;
    }

    /**
     * Null arrays are ignored; the images are appended to this result's own list only, not to its
     * rows.
     */
    public void addImages(ImPlus[] list) {
        if (list != null) {
            listImg.addAll(list);
        }
    }

    public void addImages(ListOfImage list) {
        if (list != null) {
            listImg.addAll(list);
        }
    }

    /**
     * Registers the image on this result, on every row, and then on each direct sub-result, which
     * repeats the same steps, so the whole subtree receives it.
     */
    public void addImage(ImPlus image) {
        listImg.add(image);
        for (Property p : listData) {
            if (p != null) {
                p.addImage(image);
            }
        }
        for (Result r : getSubResult()) {
            r.addImage(image);
        }
    }

    public void setOverlayTo(ImagePlus v) {
        if (v != null) {
            setOverlayTo(new ImPlus(v));
        }
    }

    /**
     * ImPlus.getImPlus converts the argument; when it yields null nothing happens. Otherwise the
     * image is registered and then given an overlay built from this result and all of its
     * descendants.
     */
    public void setOverlayTo(Object v) {
        ImPlus image = ImPlus.getImPlus(v);
        if (image != null) {
            addImage(image);
            image.setOverlay(getOverlay(image, true));
        }
    }

    /**
     * The overlay is cleared only when the image is registered here. The underlying ImagePlus is
     * returned either way, or null for a null argument.
     */
    public ImagePlus removeOverlayFrom(ImPlus image) {
        if (image != null && listImg.contains(image)) {
            listImg.remove(image);
            image.getImagePlus().setOverlay(new Overlay());
        }
        return image != null ? image.getImagePlus() : null;
    }

    /**
     * savingPath still holds the directory recorded when the result was stored. It is passed with
     * the new directory so ListOfImage can move image locations from one to the other. Nothing
     * happens when the directory is empty or unchanged.
     */
    private void updateImageDirectory(String directory) {
        if (directory != null && !directory.isEmpty() && !directory.equals(savingPath)) {
            listImg.updateDirectory(savingPath, directory);
        }
    }

    /**
     * Final because the constructor calls it, so a subclass cannot change its behaviour during
     * construction.
     */
    public final void setIcon(ImageIcon icon) {
        this.icon = new SafeIcon(icon);
    }

    public ImageIcon getIcon() {
        return icon != null ? icon.getIcon() : null;
    }

    /**
     * Asks for confirmation only when more than 10 images across the subtree would open; any
     * answer other than yes cancels. After showing the images, overlays are redrawn on those now
     * visible.
     */
    public void reloadImg() {
        ListOfImage listImages = getAllImages();
        if (listImages.size() > 10) {
            YesNoCancelDialog dialog = new YesNoCancelDialog(IJ.getInstance(), "Open Images", "Are you sure you want to open " + listImages.size() + " images?");
            if (!dialog.yesPressed()) {
                return;
            }
        }
        listImages.show();
        refreshOverlay();
    }

    /**
     * Collects a new list holding this result's images followed, recursively, by those of every
     * sub-result.
     */
    public ListOfImage getAllImages() {
        ListOfImage image = new ListOfImage();
        image.addAll(listImg);
        for(Result result : getSubResult()) {
            image.addAll(result.getAllImages());
        }
        return image;
    }

    /**
     * The same Property object is shared by the whole subtree, so changes made through one result
     * are seen by all.
     */
    public void setSettings(Property settings) {
        this.settings = settings;
        for(Result result : getSubResult()) {
            result.setSettings(settings);
        }
    }

    public Property getSettings() {
        return settings;
    }

    public void setSettingsTreeModel(DefaultTreeModel treeModel) {
        this.treeModel = treeModel;
    }

    public DefaultTreeModel getSettingsTreeModel() {
        return treeModel;
    }

    public boolean contains(Property property) {
        return listData.contains(property);
    }

    /**
     * Removes, in each direct sub-result, the rows whose parent id equals the property's id.
     * Because those removals go through remove, which calls removeChilds again, the deletion
     * cascades down to grandchildren.
     */
    public void removeChilds(Property property) {
        for(Result r : getSubResult()) {
            r.removePropertyParent(property);
        }
    }

    /**
     * Deletes several rows in one pass. Direct sub-results and their descendants are silenced
     * first, so cascading child removals do not fire per row. Each sub-result's silent state is
     * then restored, and a recursive change event fires only for those that lost rows. This result
     * fires once at the end. Objects that are not Property are ignored.
     */
    @Override
    public void removeObject(ArrayList<Object> deleteList) {
        Result[] listSubResult = getSubResult(false).toArray(new Result[0]);
        boolean[] isSilent = new boolean[listSubResult.length];
        boolean[] hasChanged = new boolean[listSubResult.length];
        Arrays.fill(hasChanged, false);
        for (int i = 0; i < listSubResult.length; i++) {
            isSilent[i] = listSubResult[i].setSilent(true, true);
        }
        for (Object object : deleteList) {
            if (object instanceof Property) {
                for (int i = 0; i < listSubResult.length; i++) {
                    // The call is written before || so it always runs; with the operands swapped,
                    // the removal would be skipped for a sub-result already marked as changed.
                    hasChanged[i] = listSubResult[i].removePropertyParent((Property) object) || hasChanged[i];
                }
                // Removal relies on equals, so it also deletes a Property that merely equals the
                // object in the delete list.
                listData.remove((Property) object);
            }
        }
        for (int i = 0; i < listSubResult.length; i++) {
            listSubResult[i].setSilent(isSilent[i], true);
            if (hasChanged[i]) {
                listSubResult[i].fireListChanged(true);
            }
        }
        fireListChanged();
    }

    /**
     * Returns false, and fires nothing, when the property is not a row of this result. Otherwise
     * its child rows in the sub-results are removed as well, before a single change event fires
     * here.
     */
    public boolean remove(Property property) {
        if (listData.remove(property)) {
            removeChilds(property);
            fireListChanged();
            return true;
        }
        return false;
    }

    /**
     * Walks a snapshot from toArray because remove changes listData during the loop. Each row
     * whose parent id matches is removed together with its own children.
     */
    public boolean removePropertyParent(Property property) {
        boolean hasRemoved = false;
        for (Data data : toArray()) {
            if (data != null && data.getIdParent().equals(property.id)) {
                // remove is evaluated before || so every matching row is removed, not only the
                // first one.
                hasRemoved = remove(data) || hasRemoved;
            }
        }
        if (hasRemoved) {
            fireListChanged();
        }
        return hasRemoved;
    }

    public void setOverlay(ImPlus image) {
        if(image != null) {
            image.setOverlay(getOverlay(image, true));
        }
    }

    /**
     * Only images currently showing are redrawn. Each gets the combined overlay of this result and
     * all of its descendants.
     */
    public void refreshOverlay() {
        for(ImPlus image : listImg.toArray()) {
            if(image != null && image.isShowing()) {
                image.setOverlay(getOverlay(image, true));
            }
        }
    }

    public Overlay setToOverlay(Overlay overlay) {
        return setToOverlay(overlay, null);
    }

    public Overlay setToOverlay(Overlay overlay, ImPlus image) {
        return setToOverlay(overlay, image, false);
    }

    /**
     * Appends the ROIs of this result, and of its subtree when recursive, to the caller's overlay,
     * and returns that same instance.
     */
    public Overlay setToOverlay(Overlay overlay, ImPlus image, boolean recursive) {
        ListOfRoi.copyOverlay(overlay, getOverlay(image, recursive));
        return overlay;
    }

    /**
     * A null image means every active row contributes. Otherwise only rows that contain the image
     * contribute. Sub-results append their ROIs into the same overlay object through setToOverlay,
     * so one overlay gathers the whole subtree.
     */
    public Overlay getOverlay(ImPlus image, boolean recursive) {
        Overlay overlay = new Overlay();
        for (Data data : getActiveData()) {
            if (data != null && data.isActive()) {
                if (image == null || data.contains(image)) {
                    ListOfRoi.copyOverlay(overlay, data.getOverlay());
                }
            }
        }
        if (recursive) {
            for (Result result : getSubResult()) {
                result.setToOverlay(overlay, image, recursive);
            }
        }
        return overlay;
    }

    @Override
    public Overlay getImOverlay(ImPlus image, boolean recursive) {
        return getOverlay(image, recursive);
    }

    /**
     * Moves firstLabel to the front and keeps the other columns in order. For example,
     * ["A","B","C"] with "C" gives ["C","A","B"]. The array is returned unchanged when the label
     * is empty or not found.
     */
    private String[] getColNameFirst(String[] colName, String firstLabel) {
        if (firstLabel.length() > 0) {
            int idx = -1;
            for (int i = 0; i < colName.length; i ++) {
                if (colName[i].equals(firstLabel)) {
                    idx = i;
                    break;
                }
            }
            if (idx >= 0) {
                String[] colNameFinal = new String[colName.length];
                colNameFinal[0] = colName[idx];
                int k = 1;
                for (int i = 0; i < colName.length; i ++) {
                    if (i != idx) {
                        colNameFinal[k ++] = colName[i];
                    }
                }
                colName = colNameFinal;
            }
        }
        return colName;
    }

    public ResultsTable getResultTable(String idFirstColumn) {
        ResultsTable table = new ResultsTable();
        return table;
    }

    /**
     * Keeps the first occurrence of each value in its original order, using equals. Nulls become
     * the string "null", so null and "null" collapse into one entry: [1, null, 1, "null"] gives
     * [1, "null"].
     */
    public static Object[] getUniqueObject(Object[] listObj) {
        ArrayList<Object> rList = new ArrayList<>();
        if (listObj != null) {
            for (Object object : listObj) {
                Object obj = object != null ? object : "null";
                if (!rList.contains(obj)) {
                    rList.add(obj);
                }
            }
        }
        return rList.toArray(new Object[0]);
    }

    /**
     * Delegates to Geometry.getStatObject, which computes the statistic selected by type.
     */
    public static Object getStatO(int type, double[] listD) {
        return Geometry.getStatObject(type, listD);
    }

    public double[] getDataD(String heading) {
        return getDataD(heading, null);
    }

    public double[] getDataD(String heading, String group) {
        // Wraps the heading in a one-element header and returns its single row, or an empty array
        // when the lookup yields no rows.
        double[][] dataD = getDataD(new String[] {heading}, group);
        return dataD.length > 0 ? dataD[0] : new double[0];
    }

    public double[][] getDataD(String[] header) {
        return getDataD(header, null);
    }

    public double[][] getDataD(String[] header, String group) {
        Object[][] dataO = getDataO(header, group);
        // With no rows returned, the method still returns one empty array per header, so callers
        // can index [0] safely; getPercentage depends on this.
        if (dataO.length > 0) {
            return getDataD(dataO);
        }
        return new double[header.length][0];
    }

    public double[][] getDataD(Object[][] data) {
        if (data.length > 0) {
            double[][] data2 = new double[data.length][data[0].length];
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    data2[i][j] = Property.toDouble(data[i][j]);
                }
            }
            return data2;
        } else {
            return new double[0][0];
        }
    }

    public String[][] getDataS(String[] header) {
        return getDataS(header, null);
    }

    public String[][] getDataS(String[] header, String group) {
        Object[][] data = getDataO(header, group);
        if (data.length > 0) {
            return getDataS(data);
        }
        return new String[header.length][0];
    }

    /**
     * Same layout as getDataD(Object[][]): null cells become nullValue, and every other cell
     * becomes its toString text.
     */
    public String[][] getDataS(Object[][] data) {
        if (data.length > 0) {
            String[][] data2 = new String[data.length][data[0].length];
            for (int i = 0; i < data.length; i++) {
                for (int j = 0; j < data[i].length; j++) {
                    data2[i][j] = data[i][j] != null ? data[i][j].toString() : nullValue;
                }
            }
            return data2;
        } else {
            return new String[0][0];
        }
    }

    public Object[] getDataO(String heading, String group) {
        Object[][] dataO = getDataO(new String[] {heading}, group);
        return dataO.length > 0 ? dataO[0] : new Object[0];
    }

    public Object[][] getDataO(String[] header) {
        return getDataO(header, null);
    }

    /**
     * Delegates to the model, creating it on first use. The result has one array per header, in
     * the given order, each holding that column's values across the rows.
     */
    public Object[][] getDataO(String[] header, String headerGroup) {
        return getModel().getValues(header, headerGroup);
    }

    /**
     * Appends headerSplit as an extra last column, fetches the data, then groups the rows by the
     * value in that column. The split column stays inside every group. An empty headerSplit gives
     * a single group under the key "".
     */
    public Map<String, Object[][]> getDataO(String[] header, String headerGroup, String headerSplit) {
        if (headerSplit.length() > 0) {
            String[] finalHeader = Arrays.copyOf(header, header.length + 1);
            finalHeader[finalHeader.length - 1] = headerSplit;
            return splitObjectArray(getDataO(finalHeader, headerGroup), finalHeader.length - 1);
        } else {
            Map<String, Object[][]> map = new HashMap<>();
            map.put("", getDataO(header, headerGroup));
            return map;
        }
    }

    /**
     * Groups the rows of a column-major table by the value in column col. For example, list =
     * [[1,2,3],["a","b","a"]] with col 1 gives "a" -> [[1,3],["a","a"]] and "b" -> [[2],["b"]].
     * Null cells group under "null", and the TreeMap returns the keys in sorted order.
     */
    public Map<String, Object[][]> splitObjectArray(Object[][] list, int col) {
        Map<String, Object[][]> map = new HashMap<>();
        if (list.length > 0 && col >= 0 && col < list.length) {
            int maxI = list[0].length;
            int maxJ = list.length;
            boolean[] isUsed = new boolean[maxI];
            Arrays.fill(isUsed, true);
            for (int i = 0; i < maxI; i ++) {
                if (isUsed[i]) {
                    String key = list[col][i] != null ? list[col][i].toString() : "null";
                    // The buffer is allocated for the full row count and later trimmed with copyOf
                    // to the number of rows actually collected.
                    Object[][] listSameGroup = new Object[maxJ][maxI];
                    int sameGroupCount = 0;
                    for (int k = i; k < maxI; k ++) {
                        String id = list[col][k] != null ? list[col][k].toString() : "null";
                        if (isUsed[k] && key.equals(id)) {
                            for (int j = 0; j < maxJ; j ++) {
                                listSameGroup[j][sameGroupCount] = list[j][k];
                            }
                            sameGroupCount ++;
                            // Marking the row as used puts it in exactly one group and makes later
                            // outer iterations skip it as a group seed.
                            isUsed[k] = false;
                        }
                    }
                    if (sameGroupCount > 0) {
                        for (int j = 0; j < maxJ; j++) {
                            listSameGroup[j] = Arrays.copyOf(listSameGroup[j], sameGroupCount);
                        }
                        map.put(key, listSameGroup);
                    }
                }
            }
        }
        return new TreeMap<>(map);
    }

    /**
     * Logs each group key, then one tab-separated line per column of that group's table.
     */
    public static void log(Map<String, Object[][]> map) {
        for (String key : map.keySet()) {
            IJ.log(">" + key);
            for (Object[] aList : map.get(key)) {
                String v = "";
                for (Object d : aList) {
                    v += " \t " + d;
                }
                IJ.log(">>" + v);
            }
        }
    }

    /**
     * Builds completion suggestions: this result's own headings, the parent's alphanumeric
     * headings prefixed with the parent name, and for each direct sub-result one
     * "<name>.<statistic>(" and one "<name>.<fit>(" entry per name listed in
     * Heading.STATISTIC_NAME and Fit.FIT_NAME.
     */
    public ArrayList<String> getAutoTextList() {
        ArrayList<String> list = new ArrayList<>(getHeadingSet());
        if (parentResult != null) {
            Set<String> parentHeading = parentResult.getHeadingSet();
            for (String heading : parentHeading) {
                if (Property.isAlphaNumeric(heading)) {
                    list.add(parentResult.name + "." + heading);
                }
            }
        }
        for (Result r : getSubResult()) {
            for (String stat : Heading.STATISTIC_NAME) {
                list.add(r.name + "." + stat + "(");
            }
            for (String fit : Fit.FIT_NAME) {
                list.add(r.name + "." + fit + "(");
            }
        }
        return list;
    }

    public Set<String> getHeadingSet() {
        return getHeadingSet(false);
    }

    /**
     * Union of the keys of every non-null row; being a HashSet, the order is unspecified.
     */
    public Set<String> getHeadingSet(boolean hidden) {
        Set<String> headingSet = new HashSet<>();
        for (Property property : listData) {
            if (property != null) {
                for (String heading : property.keys()) {
                    headingSet.add(heading);
                }
            }
        }
        return headingSet;
    }

    public String getHeading() {
        return getHeading(false);
    }

    /**
     * The headings are sorted, and each is followed by ";". For example, {"b","a"} gives "a;b;",
     * and no headings give an empty string.
     */
    public String getHeading(boolean hidden) {
        Set<String> headingSet = getHeadingSet(hidden);
        ArrayList<String> list = new ArrayList<>(headingSet);
        Collections.sort(list);
        String heading = "";
        for (String element : list) {
            heading += element + ";";
        }
        return heading;
    }

    public String[] getObjectHeading() {
        return getObjectHeading("");
    }

    public String[] getObjectHeading(String nullLabel) {
        return getObjectHeading(nullLabel, false);
    }

    /**
     * The labels come from the model, created if needed. A non-empty nullLabel is inserted at
     * index 0 as an extra choice.
     */
    public String[] getObjectHeading(String nullLabel, boolean addParent) {
        String[] list = getModel().getObjectLabel(addParent);
        if (nullLabel.length() > 0) {
            return addElementAtFirst(list, nullLabel);
        }
        return list;
    }

    public String[] getImageHeading() {
        return getImageHeading("");
    }

    public String[] getImageHeading(String nullLabel) {
        String[] list = getModel().getImageLabel();
        if (!nullLabel.isEmpty()) {
            return addElementAtFirst(list, nullLabel);
        }
        return list;
    }

    /**
     * Returns a new array one element longer, with labelElement at index 0 followed by the
     * original elements in order.
     */
    private String[] addElementAtFirst(String[] list, String labelElement) {
        String[] newList = new String[list.length + 1];
        newList[0] = labelElement;
        for(int i = 0; i < list.length; i ++) {
            newList[i + 1] = list[i];
        }
        return newList;
    }

    /**
     * Walks up the tree to find the ancestor row that belongs to the result named headingParent,
     * compared case-insensitively. Each parent row is looked up by id in the parent result the
     * first time, then cached on the row. Example: a Spot row under Cell under Result, with
     * "result" given, resolves the Cell row, finds that "cell" does not match, and repeats from
     * Cell to reach the root row. At the root, or when a parent row is missing, it returns null.
     */
    public Data getParentData(Data data, String headingParent) {
        if (parentResult != null) {
            Data dataParent = data.getParent();
            if (dataParent == null) {
                dataParent = parentResult.getDataById(data.getIdParent());
                data.setParent(dataParent);
            }
            if (dataParent != null) {
                if (parentResult.name.toLowerCase().equals(headingParent.toLowerCase())) {
                    return dataParent;
                } else {
                    return parentResult.getParentData(dataParent, headingParent);
                }
            }
        }
        return null;
    }

    /**
     * Returns a new array without null or zero-length elements, keeping the original order.
     */
    public String[] removeEmptyString(String[] data) {
        ArrayList<String> arrayList = new ArrayList<>();
        for(String  element : data) {
            if (element != null && element.length() > 0) {
                arrayList.add(element);
            }
        }
        return arrayList.toArray(new String[0]);
    }

    /**
     * Keeps the index pairs in which both values are numbers; indices beyond data2 are dropped.
     * For example, [1,NaN,3] with [4,5,NaN] gives [[1],[4]].
     */
    public static double[][] removeEmptyRows(double[] data1, double[] data2) {
        double[][] clearData = new double[2][data1.length];
        int count = 0;
        for (int i = 0; i < data1.length; i++) {
            if (i < data2.length) {
                if (!Double.isNaN(data1[i]) && !Double.isNaN(data2[i])) {
                    clearData[0][count] = data1[i];
                    clearData[1][count] = data2[i];
                    count++;
                }
            }
        }
        clearData[0] = Arrays.copyOf(clearData[0], count);
        clearData[1] = Arrays.copyOf(clearData[1], count);
        return clearData;
    }

    public static boolean containsAlphaNumericValues(String[] table) {
        for(String s : table) {
            if (Double.isNaN(Property.toDouble(s))) {
                return true;
            }
        }
        return false;
    }

    public static boolean containsNumericValues(double[] table) {
        for(double d : table) {
            if (!Double.isNaN(d)) {
                return true;
            }
        }
        return false;
    }

    public static double[] toDouble(String[] table) {
        double[] doubleTable = new double[table.length];
        for (int i = 0; i < table.length; i ++) {
            doubleTable[i] = toDouble(table[i]);
        }
        return doubleTable;
    }

    /**
     * Only strings made up entirely of digits, '.' and '-' go to Double.parseDouble. "true" and
     * "false" in any case map to 1 and 0, and anything else, including "" or "1e5", gives NaN. For
     * example, "-3.5" gives -3.5 and "TRUE" gives 1.
     */
    public static double toDouble(String table) {
        if (table.length() > 0) {
            if (table.matches("([0-9.-])+")) {
                return Double.parseDouble(table);
            } else if (table.toLowerCase().matches("true")) {
                return 1;
            } else if (table.toLowerCase().matches("false")) {
                return 0;
            }
        }
        return Double.NaN;
    }

    public static String[] toString(double[] table) {
        String[] doubleTable = new String[table.length];
        for (int i = 0; i < table.length; i ++) {
            doubleTable[i] = Double.toString(table[i]);
        }
        return doubleTable;
    }

    public double getPercentage(String headerName) {
        return getPercentage(headerName, null);
    }

    /**
     * The denominator counts every non-NaN value, and the numerator counts the non-zero ones,
     * despite the variable names. For example, [1,0,NaN,2] gives 2/3*100 = 66.67. With no numeric
     * values the result is 0/0, which is NaN.
     */
    public double getPercentage(String headerName, String headerGroup) {
        double[][] dataD = getDataD(new String[] {headerName}, headerGroup);
        double false_ = 0;
        double true_ = 0;
        for (int i = 0; i < dataD[0].length; i ++) {
            if (!Double.isNaN(dataD[0][i])) {
                if (dataD[0][i] != 0) {
                    true_++;
                }
                false_++;
            }
        }
        return true_ / false_ * 100;
    }

    public static Result load(String[] listPath) {
        File[] listFile = new File[listPath.length];
        for (int i = 0; i < listPath.length; i ++) {
            listFile[i] = new File(listPath[i]);
        }
        return load(listFile);
    }

    /**
     * The first file's result becomes the base, and each later file is merged into it through
     * add(Result), with loading messages off. An empty array returns null.
     */
    public static Result load(File[] listFile) {
        Result result = null;
        for (File file : listFile) {
            Result r = load(file.getPath(), false);
            if (result != null) {
                result.add(r);
            } else {
                result = r;
            }
        }
        return result;
    }

    public static Result load(String path) {
        return load(path, true);
    }

    public static Result load(String path, boolean verbose) {
        // A ".res" extension is appended only when the path contains no dot at all. For example,
        // "exp1" becomes "exp1.res".
        String filePath = path + (!path.contains(".") ? ".res" : "");
        // Files ending in .res or .r are deserialized, and .csv files are parsed. Any other
        // extension, or a file that does not deserialize to a Result, gives a new empty Result
        // instead of null.
        if (filePath.endsWith(".res") || filePath.endsWith(".r")) {
            Object resultObj = Serializer.readObject(filePath, verbose);
            if (resultObj instanceof Result) {
                Result result = (Result) resultObj;
                result.setPath(filePath);
                // Moves image locations from the directory recorded at save time to the directory
                // the file is now read from, so a moved result folder still finds its images.
                result.updateImageDirectory(new File(filePath).getAbsoluteFile().getParent());
                return result;
            }
        } else if (filePath.endsWith(".csv")) {
            return csvToResult(filePath);
        }
        return new Result();
    }

    // This method is used to read a csv file and to transfer it to a ResultJ result
    public static Result csvToResult(String path) {
        // Any exception while reading returns a new empty Result, and so does a null or empty
        // path. An empty file makes readLine return null, which throws inside the try and ends the
        // same way.
        if (path != null && !path.isEmpty()) {
            try {
                File file = new File(path);
                BufferedReader br = new BufferedReader(new FileReader(file));
                Result result = new Result(file.getName());
                String buffer;

                // Accept comma or semicolon as separator, chosen from the heading line
                String firstLine = br.readLine();
                boolean hasComma = firstLine.contains(",");
                boolean hasSemiColon = firstLine.contains(";");
                String split;
                // The separator is chosen from the heading line. Only commas gives ",", only
                // semicolons gives ";", and when both appear the more frequent wins, so "a,b;c,d"
                // gives ",". With neither, ";" is used and each line becomes a single column.
                if (hasComma && !hasSemiColon) {
                    split = ",";
                } else if (!hasComma && hasSemiColon) {
                    split = ";";
                } else if (hasComma && hasSemiColon) {
                    split = StringUtils.countMatches(firstLine, ",") > StringUtils.countMatches(firstLine, ";") ? "," : ";";
                } else {
                    split = ";";
                }
                String[] header = firstLine.split(split);
                String[] replacedHeader = new String[header.length];
                for(int i = 0; i < header.length; i++){
                    // Spaces in headings become underscores, so "Cell Length" is stored as the key
                    // "Cell_Length".
                    replacedHeader[i] = header[i].replace(" ", "_");
                }

                if (replacedHeader.length > 0) {
                    while ((buffer = br.readLine()) != null) {
                        // Blank lines are skipped. Missing or empty cells are simply not set on
                        // the row, and numeric text is stored as a double.
                        if (buffer.length() > 0) {
                            String[] values = buffer.split(split);
                            Data data = new Data();
                            for (int i = 0; i < replacedHeader.length; i++) {
                                if (i < values.length && !values[i].isEmpty()) {
                                    if (Property.isNumeric(values[i])) {
                                        data.set(replacedHeader[i], Property.toDouble(values[i]));
                                    } else {
                                        data.set(replacedHeader[i], values[i]);
                                    }
                                }
                            }
                            result.add(data);
                        }
                    }
                }
                br.close();
                return result;
            } catch (Exception ignored) {
            }
        }
        return new Result();
    }

    /**
     * Reads each file into its own result named "data", attached under a row whose FILE key holds
     * the file name without ".csv". Only commas separate fields here, and a file that fails to
     * read is skipped. Since every sub-result carries the label "data", add(String, Result) merges
     * the rows of later files into the first one.
     */
    public static Result csvToResult(String[] filePath) {
        if (filePath != null) {
            Result resultData = new Result("csv");
            for(String path:filePath) {
                if (path != null && !path.isEmpty()) {
                    File file = new File(path);
                    try {
                        BufferedReader br = new BufferedReader(new FileReader(file));
                        String buffer;
                        Result result = new Result("data");
                        Data dataCsvHeading = new Data();
                        // replace removes every ".csv" occurrence in the name, not only the
                        // trailing one.
                        dataCsvHeading.set("FILE", file.getName().replace(".csv", ""));
                        String[] header = br.readLine().split(",");
                        String[] replacedHeader = new String[header.length];
                        for(int i = 0; i < header.length; i++){
                            replacedHeader[i] = header[i].replace(" ", "_");
                        }
                        if (replacedHeader.length > 0) {
                            while ((buffer = br.readLine()) != null) {
                                String[] data = buffer.split(",");
                                Data dataCsv = new Data();
                                for(int i = 0; i < replacedHeader.length; i++) {
                                    if (i < data.length) {
                                        if (Property.isNumeric(data[i])) {
                                            dataCsv.set(replacedHeader[i], Property.toDouble(data[i]));
                                        } else {
                                            dataCsv.set(replacedHeader[i], data[i]);
                                        }
                                    }
                                }
                                result.add(dataCsv);
                            }
                        }
                        br.close();
                        resultData.add(dataCsvHeading, result);
                    } catch (Exception ignored) {
                    }
                }
            }
            return resultData;
        }
        return new Result();
    }

    public void store(String path) {
        store(path, true);
    }

    /**
     * Records the target directory before writing, so savingPath is serialized with the object and
     * load can relocate images later. Templates are refreshed across the subtree first. A .res
     * path is serialized and a .mat path is handed to MatLabSaver; any other extension writes
     * nothing, but the status is still shown.
     */
    public void store(String path, boolean async) {
        double start = System.currentTimeMillis();
        String filePath = path + (!path.contains(".") ? ".res" : "");
        savingPath = new File(filePath).getAbsoluteFile().getParent();
        updateResultTemplate();
        RJ.showStatus("Saving Results");
        if (filePath.endsWith(".res")) {
            Serializer.writeObject(this, filePath, true);
        } else if (filePath.endsWith(".mat")) {
            MatLabSaver.write(this, filePath);
        }
        double t = System.currentTimeMillis() - start;
        // The elapsed milliseconds are rounded to whole seconds. For example, 1600 ms gives 2,
        // reported as "2.0 s", while 1400 ms gives 1 and shows the plain message.
        double time = Math.round(t / 1000);
        if (time > 1) {
            RJ.showStatus("Results saved in " + time + " s");
        } else {
            RJ.showStatus("Results saved");
        }
    }

    /**
     * Does the same preparation as store but returns the work as a Runnable for the caller to run.
     * Every path not ending in .mat goes to the Serializer, together with the size estimate from
     * getWeight.
     */
    @Override
    public Runnable getSaver(String path) {
        String filePath = path + (!path.contains(".") ? ".res" : "");
        savingPath = new File(filePath).getAbsoluteFile().getParent();
        updateResultTemplate();
        if (filePath.endsWith(".mat")) {
            return new MatLabSaver(this, filePath);
        }
        return new Serializer(this, filePath, getWeight(), true);
    }

    /**
     * Estimates the serialized size: the bytes of a two-row list minus a one-row list give the
     * cost of one row, which is multiplied by the row count plus 10%. For example, a 200-byte
     * difference with 1000 rows gives 1000 * 220 = 220000. With fewer than three rows, or when
     * serialization fails, the estimate is 0.
     */
    public long getWeight() {
        long weight = 0;
        int size = size();
        if (size > 2) {
            try {
                ArrayList<Data> list1 = new ArrayList<>();
                ArrayList<Data> list2 = new ArrayList<>();
                list1.add(listData.get(0));
                list2.add(listData.get(0));
                list2.add(listData.get(1));
                int diff = sizeof(list2) - sizeof(list1);
                weight += (int) (size * (diff + diff * 0.1));
            } catch (IOException ex) {
                RJ.showError("Result.weight: " + ex, ex);
            }
        }
        return weight;
    }

    /**
     * Serializes the object into memory and returns the byte count. An object that is not
     * serializable makes writeObject throw NotSerializableException, which is an IOException.
     */
    public static int sizeof(Object obj) throws IOException {
        ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteOutputStream);
        objectOutputStream.writeObject(obj);
        int size = byteOutputStream.size();
        objectOutputStream.flush();
        objectOutputStream.close();
        byteOutputStream.flush();
        byteOutputStream.close();
        return size;
    }

    /**
     * The dialog values are read back with getNext* in the same order the fields were added, which
     * GenericDialog requires. Choice index 0 selects the table display.
     */
    public void open() {
        final String[] displayList = new String[] {
                "ImageJ ResultTable",
                "MicrobeJ ResulTable"
        };
        GenericDialog gd = new GenericDialog("MicrobeJ Results");
        gd.addChoice("Output type:", displayList, displayList[1]);
        gd.addCheckbox("Display SubResults", false);
        gd.addMessage("    ");
        gd.showDialog();
        if (!gd.wasCanceled()) {
            int index = gd.getNextChoiceIndex();
            show(gd.getNextBoolean(), index == 0);
        }
    }

    public void show() {
        show(true, false);
    }

    public void show(boolean asTable) {
        show(true, asTable);
    }

    public void show(boolean displaySubResult, boolean asTable) {
        show(displaySubResult, asTable, true);
    }

    /**
     * Does nothing when the result has neither rows nor sub-results. In table mode each non-empty
     * direct sub-result is shown as well, and show(asTable) repeats this further down the tree.
     * Otherwise a tree frame is opened for this result and kept in resultFrame.
     */
    public void show(boolean displaySubResult, boolean asTable, boolean showParameters) {
        if (!listData.isEmpty() || !aResult.isEmpty()) {
            if (asTable) {
                ResultsTable table = getResultTable("");
                table.show(name);
                if (displaySubResult) {
                    for (Result result : getSubResult()) {
                        if (result.size() > 0) {
                            result.show(asTable);
                        }
                    }
                }
            } else {
                resultFrame = new ResultTreeFrame("ResultJ " + RJ.getFullVersion(), this, showParameters);
                resultFrame.setVisible(true);
                RJ.addStateListener(resultFrame);
            }
        }
    }

    public boolean isShowing() {
        return resultFrame != null ? resultFrame.isShowing() : false;
    }

    public boolean isTemplateShowing() {
        return getTemplate().isShowing();
    }

    public void updateFrame() {
        if (resultFrame != null && resultFrame.isShowing()) {
            resultFrame.setParameters();
        }
    }

    public void log() {
        for(Property p : listData) {
            p.log();
        }
    }

    /**
     * Follows the parent links up to the result that has no parent.
     */
    public Result getMainParentResult() {
        if (parentResult != null) {
            return parentResult.getMainParentResult();
        } else {
            return this;
        }
    }

    public PanelTree getResultPanel() {
        resultPanel = new ResultPanel(this);
        return resultPanel;
    }

    /**
     * Copies headings, properties and active headings from the model when one exists, drops panels
     * that are not showing, and names the template with the dotted full name. setTemplate later
     * uses that name to match templates back to results.
     */
    public ResultTemplate getResultTemplate() {
        if (model != null) {
            resultTemplate.setRawHeading(model.getRawHeading());
            resultTemplate.setProperties(model.getProperties());
            resultTemplate.setActiveHeading(model.getActiveHeading());
        }
        resultTemplate.removeNotShowing();
        resultTemplate.setName(getName(true));
        return resultTemplate;
    }

    /**
     * Refreshes the template of every result in the subtree; store and getSaver call it so the
     * saved templates match the current state.
     */
    public void updateResultTemplate() {
        getResultTemplate();
        for (Result r : getSubResult()) {
            r.updateResultTemplate();
        }
    }

    /**
     * Collects a new Template holding this result's template followed by those of its descendants,
     * in pre-order.
     */
    public Template getTemplate() {
        Template template = new Template();
        template.add(getResultTemplate());
        for (Result r : getSubResult()) {
            template.addAll(r.getTemplate());
        }
        return template;
    }

    /**
     * Clears the templates of the whole subtree, skipping null sub-results.
     */
    public void clearTemplate() {
        resultTemplate.clear();
        if (aResult != null) {
            for (Result result : aResult.values()) {
                if (result != null) {
                    result.clearTemplate();
                }
            }
        }
    }

    /**
     * After the panel set changes, the frame of the root result is refreshed, because only the
     * root holds the frame.
     */
    public void addPanel(ResultSubPanel panel) {
        resultTemplate.addAndShow(panel);
        updateListTemplate();
    }

    public void removePanel(ResultSubPanel panel) {
        resultTemplate.remove(panel);
        updateListTemplate();
    }

    public void switchPanel(ResultSubPanel oldPanel, ResultSubPanel newPanel) {
        resultTemplate.remove(oldPanel);
        resultTemplate.add(newPanel);
        updateListTemplate();
    }

    /**
     * Only the root result's frame is refreshed, and only when it is a ResultTreeFrame.
     */
    public void updateListTemplate() {
        Result mainParent = getMainParentResult();
        if (mainParent.resultFrame != null && mainParent.resultFrame instanceof ResultTreeFrame) {
            ((ResultTreeFrame) mainParent.resultFrame).updateTemplate();
        }
    }

    public void setTemplate(String filePath) {
        setTemplate(filePath, true);
    }

    public void setTemplate(String filePath, boolean display) {
        setTemplate(Template.load(filePath), display);
    }

    public void setTemplate(Template template) {
        setTemplate(template, true);
    }

    /**
     * Applies every entry whose name equals this result's dotted full name, then recurses into the
     * sub-results. Each level also refreshes the root frame, so a deep tree triggers several
     * refreshes.
     */
    public void setTemplate(Template template, boolean display) {
        if (template != null) {
            String name = getName(true);
            for (ResultTemplate resultTemplate : template.toArray()) {
                if (resultTemplate != null && resultTemplate.getName().equals(name)) {
                    setResultTemplate(resultTemplate, display);
                }
            }
            for (Result result : getSubResult()) {
                result.setTemplate(template, display);
            }
            updateListTemplate();
        }
    }

    /**
     * Re-applies each result's own template throughout the subtree, then refreshes the root frame.
     */
    public void setResultTemplate(boolean display) {
        setResultTemplate(resultTemplate, display);
        for (Result result : getSubResult()) {
            result.setResultTemplate(display);
        }
        updateListTemplate();
    }

    /**
     * The model, if present, is told about the template first. Then the template's contents are
     * merged into this result's own template, which is rebound to this result and shown when
     * display is true.
     */
    public void setResultTemplate(ResultTemplate t, boolean display) {
        if (t != null) {
            if (model != null) {
                model.setTemplate(t);
            }
            resultTemplate.add(t);
            resultTemplate.setResult(this, display);
            if (display) {
                resultTemplate.show();
            }
        }
    }

    public ArrayList<File> savePanel(String path) {
        return savePanel(path, "");
    }

    /**
     * Collects the files written by this result's panels and, recursively, by those of every
     * sub-result.
     */
    public ArrayList<File> savePanel(String path, String nameAppendix) {
        ArrayList<File> chartList = new ArrayList<>();
        chartList.addAll(resultTemplate.savePanel(path, nameAppendix));
        for (Result result : getSubResult()) {
            chartList.addAll(result.savePanel(path, nameAppendix));
        }
        return chartList;
    }

    /**
     * Writes one CSV per result in the subtree, named by the dotted full name. Column labels
     * include the parent labels, and a result whose model yields no labels writes no file but
     * still recurses.
     */
    public ArrayList<File> saveToCsv(String path) {
        ArrayList<File> chartList = new ArrayList<>();
        // getModel(true) always returns a model, so the null checks below never choose the empty
        // branch.
        ResultModel model = getModel(true);
        String[] header = model != null ? model.getObjectLabel(true) : new String[0];
        DefaultTableModel tableModel = header.length > 0 ? model.getTableModel(header) : null;
        if (tableModel != null) {
            File file = getPath(path, "csv");
            chartList.add(ResultSubPanel.saveDataModel(tableModel, file));
        }
        for (Result result : getSubResult()) {
            chartList.addAll(result.saveToCsv(path));
        }
        return chartList;
    }

    /**
     * Builds path + separator + dotted name + extension and creates the parent directories. For
     * example, "/out" with a "Cell" result under "Result" and "csv" gives "/out/Result.Cell.csv".
     * The extension is skipped when the short name already ends with it.
     */
    public File getPath(String path, String extension) {
        StringBuilder sb = new StringBuilder();
        sb.append(path);
        if (!path.endsWith(File.separator)) {
            sb.append(File.separator);
        }
        sb.append(getName(true));
        if (!extension.startsWith(".")) {
            sb.append(".");
        }
        if (!name.endsWith(extension)) {
            sb.append(extension);
        }
        File file = new File(sb.toString());
        ResultSubPanel.mkdir(file.getParentFile());
        return file;
    }

    /**
     * Copies each row with its own length, so ragged tables keep their shape. A null table returns
     * null.
     */
    public static String[][] copyOf(String[][] table) {
        if (table != null) {
            int maxJ = table.length > 0 ? table[0].length : 0;
            String[][] newTable = new String[table.length][maxJ];
            for (int i = 0; i < table.length; i++) {
                newTable[i] = Arrays.copyOf(table[i], table[i].length);
            }
            return newTable;
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; add(Data, Result) passes it to addChilds, and changes
     * made through it bypass the listeners.
     */
    public ArrayList<Data> toList() {
        return listData;
    }

    public Data[] toArray() {
        return listData.toArray(new Data[0]);
    }

    /**
     * Sorts in place by numeric value only when every entry parses as a number. For example,
     * ["10","9","2"] becomes ["2","9","10"]. If any entry is not numeric, the array is returned in
     * its original order.
     */
    public static String[] sortArray(String[] data) {
        if (containsAlphaNumericValues(data)) {
            return data;
        } else {
            Arrays.sort(data, new Comparator<String>() {
                @Override
                public int compare(String object1, String object2) {
                    return (new Double(Property.toDouble(object1))).compareTo(new Double(Property.toDouble(object2)));
                }
            });
            return data;
        }
    }

    private void writeObject(ObjectOutputStream stream) throws IOException {
        // The array must be filled before defaultWriteObject, because only non-transient fields
        // are written and listData is transient.
        listDataTemp = toArray();
        stream.defaultWriteObject();
    }

    /**
     * Each sub-result's own readObject has already run during defaultReadObject, so only the links
     * back to this object remain to set. The model and the listener list stay null until getModel
     * or addListListener recreates them.
     */
    private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException {
        stream.defaultReadObject();
        listData = new ArrayList<>(Arrays.asList(listDataTemp));
        resultTemplate.setResult(this, false);
        for (Data data : listData) {
            if (data != null) {
                data.setResult(this);
            }
        }
        if (aResult != null) {
            for (Result result : aResult.values()) {
                if (result != null) {
                    result.setParent(this);
                }
            }
        }
        // Reset to an empty array so the rows are referenced only by listData after loading.
        listDataTemp = new Data[0];
    }

    // <editor-fold defaultstate="collapsed" desc="EditList interface methods">
    @Override
    public PanelTreeList open(String path) {
        // Returns a new result that merges this one with the loaded file. The rows are shared
        // rather than copied, and add points their result link at the new object.
        Result result = new Result();
        result.add(this);
        result.add(Result.load(path));
        return result;
    }

    @Override
    public void save(String path) {
        store(path);
    }

    @Override
    public FileExtension[] getFilters() {
        return new FileExtension[] {
                new FileExtension(".res (ResultJ format file)", "res"),
                new FileExtension(".mat (Matlab format file)", "mat")
        };
    }
    @Override
    public String getListName() {
        return "Result";
    }
    @Override
    public PanelTreeNode getPanelTree() {
        // Only sub-results that have rows get a child node, and each of those adds its own
        // non-empty sub-results beneath it.
        PanelTreeNode node = new PanelTreeNode(name, getResultPanel(), getIcon());
        for (Result result : getSubResult()) {
            if (result != null && result.size() > 0) {
                node.add(result.getPanelTree());
            }
        }
        return node;
    }
    @Override
    public void setImage(ImPlus image) {

    }
    @Override
    public ImPlus[] getImages() {
        // With a model, only its active images are returned; otherwise every registered image is
        // returned.
        return model != null ? model.getActiveImages() : listImg != null ? listImg.toArray() : new ImPlus[0];
    }
    @Override
    public Result getResult() {
        return this;
    }

    @Override
    public ParameterPanel getParametersPanel(ParentPanel parentPanel) {
        return null;
    }

    @Override
    public void updateParametersPanel() {

    }

    @Override
    public void export(int mode) {

    }
    @Override
    public boolean isExportActive() {
        return false;
    }
    public void reset() {
        reset(0);
    }
    @Override
    public void reset(int mode) {

    }
    @Override
    public int getResetModeCount() {
        return 0;
    }
    // </editor-fold>

    public void addListListener(ListListener listener) {
        // The field is transient, so after deserialization the list is created here on first use.
        listListener = listListener != null ? listListener : new ArrayList<>();
        listListener.add(listener);
    }

    public void removeListListener(ListListener listener) {
        listListener = listListener != null ? listListener : new ArrayList<>();
        listListener.remove(listener);
    }

    public void fireListUpdated() {
        fireListUpdated(false);
    }

    /**
     * When this result is silent, nothing fires, including on its sub-results, even if those are
     * not silent themselves.
     */
    public void fireListUpdated(boolean recursive) {
        if (!isSilent) {
            if (listListener != null) {
                for (ListListener listener : listListener) {
                    listener.listUpdated(null);
                }
            }
            if (recursive) {
                for (Result result : getSubResult(false)) {
                    if (result != null) {
                        result.fireListUpdated(recursive);
                    }
                }
            }
        }
    }

    public void fireListChanged() {
        fireListChanged(false);
    }

    /**
     * Same silencing rule as fireListUpdated; listeners receive a null argument.
     */
    public void fireListChanged(boolean recursive) {
        if (!isSilent) {
            if (listListener != null) {
                for (ListListener listener : listListener) {
                    listener.listChanged(null);
                }
            }
            if (recursive) {
                for (Result result : getSubResult(false)) {
                    if (result != null) {
                        result.fireListChanged(recursive);
                    }
                }
            }
        }
    }

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        return listData;
    }

    /**
     * Asks each direct sub-result to send an update event through its whole subtree.
     */
    @Override
    public void updateChildList() {
        for(Result result : getSubResult()) {
            if (result != null) {
                result.fireListUpdated(true);
            }
        }
    }

    @Override
    public ResultModel getModel() {
        return getModel(true);
    }

    /**
     * The model is created on first use and registered as a listener, so row additions and
     * removals reach it. With create false, null is returned until a model exists.
     */
    public ResultModel getModel(boolean create) {
        if (model == null && create) {
            model = new ResultModel(this);
            addListListener(model);
        }
        return model;
    }

    /**
     * When both objects are non-null, the first branch whose type pair matches decides:
     * ImProcessor by width, Color by toString text, and the rest by their own compareTo. Objects
     * of mismatched types compare as 0. A single null sorts before a non-null value, and two nulls
     * compare equal.
     */
    public static int compareObject(Object obj1, Object obj2) {
        if (obj1 != null && obj2 != null) {
            // ImageProcessor
            if (obj1 instanceof ImProcessor && obj2 instanceof ImProcessor) {
                return (new Double(((ImProcessor) obj1).width)).compareTo(new Double(((ImProcessor) obj2).width));
            }
            // Color
            else if (obj1 instanceof Color && obj2 instanceof Color) {
                return obj1.toString().compareTo(obj2.toString());
            }
            else if (obj1 instanceof Double && obj2 instanceof Double) {
                return ((Double) obj1).compareTo((Double) obj2);
            } else if (obj1 instanceof Float && obj2 instanceof Float) {
                return ((Float) obj1).compareTo((Float) obj2);
            } else if (obj1 instanceof Integer && obj2 instanceof Integer) {
                return ((Integer) obj1).compareTo((Integer) obj2);
            } else if (obj1 instanceof String && obj2 instanceof String) {
                return ((String) obj1).compareTo((String) obj2);
            } else if (obj1 instanceof ImProcessor && obj2 instanceof ImProcessor) {
                return (new Double(((ImProcessor) obj1).width)).compareTo(new Double(((ImProcessor) obj2).width));
            } else if (obj1 instanceof Color && obj2 instanceof Color) {
                return obj1.toString().compareTo(obj2.toString());
            } else if (obj1 instanceof Boolean && obj2 instanceof Boolean) {
                return ((Boolean) obj1).compareTo((Boolean) obj2);
            } else if (obj1 instanceof ColoredLabel && obj2 instanceof ColoredLabel) {
                return ((ColoredLabel) obj1).compareTo((ColoredLabel) obj2);
            } else if (obj1 instanceof Value && obj2 instanceof Value) {
                return ((Value) obj1).compareTo((Value) obj2);
            } else if (obj1 instanceof TextValue && obj2 instanceof TextValue) {
                return ((TextValue) obj1).compareTo((TextValue) obj2);
            } else if (obj1 instanceof Color && obj2 instanceof Color) {
                return obj1.toString().compareTo(obj2.toString());
            } else if (obj1 instanceof AbstractValue && obj2 instanceof AbstractValue) {
               return ((AbstractValue) obj1).compareTo((AbstractValue) obj2);
            }
        } else {
            if (obj1 == null && obj2 != null) {
                return -1;
            } else if (obj1 != null && obj2 == null) {
                return +1;
            }
        }
        return 0;
    }

    public boolean setSilent(boolean s) {
        return setSilent(s, false);
    }

    /**
     * Returns only this result's previous state; with chaining, every descendant is set to the
     * same value regardless of its own earlier state.
     */
    public boolean setSilent(boolean s, boolean chaining) {
        boolean wasSilent = this.isSilent;
        this.isSilent = s;
        if (chaining) {
            for (Result result : getSubResult(false)) {
                if (result != null) {
                    result.setSilent(s, chaining);
                }
            }
        }
        return wasSilent;
    }

    public boolean isSilent() {
        return isSilent;
    }

    // Comparator
    class DataComparator implements Comparator<Object> {
        /**
         * Position of the cell compared in each row array.
         */
        private final int index;
        private final boolean ascendingOrder;
        public DataComparator(int index, boolean ascendingOrder) {
            this.index = index;
            this.ascendingOrder = ascendingOrder;
        }
        /**
         * Rows are Object arrays compared cell by cell at index. Descending order comes from
         * swapping which row supplies each side. An index outside a row leaves that side null,
         * which compareObject orders first, and a null row compares as equal.
         */
        @Override
        public int compare(Object o1, Object o2) {
            if (o1 != null && o2 != null) {
                Object[] t1 = (Object[]) o1;
                Object[] t2 = (Object[]) o2;
                Object obj1 = null;
                Object obj2 = null;

                if (index > 0 && index < t1.length) {
                    obj1 = ascendingOrder ? t1[index] : t2[index];
                }
                if (index > 0 && index < t2.length) {
                    obj2 = ascendingOrder ? t2[index] : t1[index];
                }

                return Result.compareObject(obj1, obj2);
            } else {
                return 0;
            }
        }
    }
    @Override
    public FormatTable getFormat() {
        // The table format is taken from this result's own template.
        return resultTemplate.getFormat();
    }

}
