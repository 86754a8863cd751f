/*
 * Swing panel that sets how images and optional binary masks are supplied: picked from open ImageJ
 * windows, read from a directory by file-name filters, or taken from the current image. It also
 * holds position ranges, include and exclude ROIs, origin, spatial scale, time rate and a
 * virtual-stack switch. setParameters loads a Property map into the widgets, and getParameters
 * writes the same keys back. Selection changes run through getImages, which builds an ImPlus for
 * the chosen mode and mask, and updateImages, which stores it and passes it and a calibration to
 * each ImageChangedListener. As an ImageJ ImageListener, the panel rebuilds its open-window
 * dropdowns on each open or close unless loading is set.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Location;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.BioformatsParameters;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.Im;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.IJ;
import ij.ImageListener;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;
import ij.gui.Roi;
import ij.io.DirectoryChooser;
import ij.measure.Calibration;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The panel serves as the global ImagePlus listener, as the ThreadListener of its own loading
 * threads, and as the selection listener of the ROI list. All three callbacks funnel back into the
 * same shared state: the image field, the aOpenedImg table and the location list model.
 */
public class ImagePanel extends javax.swing.JPanel implements ImageListener,
        ThreadListener, ListSelectionListener {

    /**
     * Default enable state used by the no-argument refreshControls. Nothing in the panel changes
     * it, so that overload always refreshes with controls active.
     */
    boolean active = true;
    String name;
    /**
     * Image built from the current selections. getImages replaces it, but returns this same
     * instance when the fresh build compares equal, so listeners keep receiving one object while
     * the selections stay unchanged. It can be a placeholder flagged as current (Current mode), in
     * which case getImPlus substitutes the live image.
     */
    public ImPlus image;
    private final MicrobeJFrame parentFrame;
    /**
     * Open images in three rows, indexed by IMG_CHANNEL, IMG_HYPERSTACK and IMG_BINARY. Within a
     * row, the order matches the entries of the dropdowns built from it, so a combo's selected
     * index is used directly as the column. It starts as three rows of NB_CHANNEL nulls and is
     * replaced by refreshListOfImages with rows sized to the open windows. Every dropdown also
     * ends with a "*none*" entry whose index equals the row length, so getOpenImage turns that
     * choice into null.
     */
    private ImagePlus[][] aOpenedImg;
    /**
     * Row numbers into aOpenedImg, also passed to getOpenImage and getImagePlus. IMG_BINARY holds
     * every open window, because any image may serve as a mask.
     */
    public final static int IMG_BINARY = 2;
    public final static int IMG_CHANNEL = 0;
    public final static int IMG_HYPERSTACK = 1;
    /**
     * Column count of each aOpenedImg row before the first refreshListOfImages. Later rows take
     * their length from the open windows, not from this value.
     */
    public static int NB_CHANNEL = 5;
    /**
     * Cleared while refreshListOfImages swaps dropdown models and selections, so the
     * comboBoxChanged events those swaps raise are dropped by updateImages(ActionEvent). Without
     * it, the image would be rebuilt once per box during a single refresh. It is set back to true
     * at the end of every refresh.
     */
    private boolean updateComboBox = true;
    /**
     * Fixed at construction. When true, picking from open windows is disabled, the opening mode
     * falls back to a folder mode, and the directory can only come from setDirectory or
     * setParameters.
     */
    private final boolean batchModeActive;
    /**
     * Set by setModeCurrentImage. While true, the opening-mode dropdown and the refresh button are
     * disabled and the mode is held at Current.
     */
    private boolean batchImageModeActive;
    /**
     * Fallback opening mode used by refreshListOfImages when no stored mode was loaded: Folder in
     * batch mode, Image otherwise.
     */
    private final int defaultMode;
    /**
     * Fallback mask mode paired with defaultMode: Folder in batch mode, Auto otherwise. It applies
     * only when the mask mode passed to refreshListOfImages is negative.
     */
    private final int defaultModeMask;
    /**
     * Six channel dropdowns in order, so position c is channel c+1. This matches the order of the
     * IMAGE_NAMES array written by getParameters.
     */
    private final JComboBox[] cbListImage;
    /**
     * Six per-channel file-name filters for Folder Ch. mode. Their order matches the IMAGE_FILTERS
     * array.
     */
    private final JTextField[] tbCritImage;
    /**
     * Six per-channel mask dropdowns, listing every open window taken from the IMG_BINARY row.
     */
    private final JComboBox[] cbListMask;
    /**
     * Six per-channel mask filters for the Folder Ch. mask mode. Their order matches MASK_FILTERS.
     */
    private final JTextField[] tbCritMask;
    /**
     * Sub-panels in IMAGE_MODE index order: hyperstack picker for Image, channel pickers for
     * Channel(s), one filter for Folder, per-channel filters for Folder Ch. Current (index 4) has
     * no entry, so updatePanel hides all four in that mode.
     */
    private final JPanel[] panels;
    /**
     * Single-selection list showing the location ROIs. Selecting a row pushes that ROI and the
     * whole overlay onto the image through valueChanged.
     */
    private JList<Roi> jListRoi;
    /**
     * Location ROIs, each carrying its type in its name: "1" for include (added by the INCLUDE
     * buttons) and "2" for exclude. getLocationOverlay paints any name other than "1" as an
     * exclusion.
     */
    private DefaultListModel<Roi> location;
    /**
     * Thread running the latest merge or duplicate. While it is alive, another load click
     * interrupts it instead of starting a second one.
     */
    private NotifyingThread openingThread;
    /**
     * Frame created on demand to host pBioformat. It is rebuilt when it is missing or no longer
     * showing, and disposed in close.
     */
    private JFrame bioformatFrame;
    /**
     * Bio-Formats option panel whose state travels with this panel's parameters through
     * setParameters and getParameters.
     */
    private BioformatOptionPanel pBioformat;
    private ArrayList<ImageChangedListener> imageChangedListeners;
    /**
     * Directory for the folder modes. The empty string means none was chosen; isImageActive and
     * loadImage1's enable rule both treat it as "no folder" outside batch mode.
     */
    private String imagePath = "";
    /**
     * Modes read by setParameters. loadedMode is -1 when the key is missing, and
     * refreshListOfImages then falls back to defaultMode. loadedModeMask defaults to 0 (Auto).
     */
    private int loadedMode, loadedModeMask;
    /**
     * While true, imageOpened and imageClosed skip the dropdown rebuild, so a batch of window
     * changes does not reshuffle the selections.
     */
    private boolean loading;

    /**
     * Labels of cbTypeOpening. The array index is the mode number stored under IMAGE_OPENING_MODE,
     * and getSettingsTreeNode uses it to label the settings tree.
     */
    public static final String[] IMAGE_MODE = { "Image", "Channel(s)",
            "Folder", "Folder Ch.", "Current" };
    /**
     * Mode numbers, equal to the cbTypeOpening indexes. ModeBoxRenderer and isVirtualModeActive
     * rely on the numeric order, Image < Channel < Folder < Folder Ch. < Current.
     */
    public static final int IMAGE_MODE_IMAGE = 0;
    public static final int IMAGE_MODE_CHANNEL = 1;
    public static final int IMAGE_MODE_FOLDER = 2;
    public static final int IMAGE_MODE_FOLDER_CHANNEL = 3;
    public static final int IMAGE_MODE_CURRENT = 4;
    /**
     * Labels of cbTypeOpeningMask. The index is the mask mode stored under MASK_OPENING_MODE and
     * tested by getMaskMode.
     */
    public static final String[] MASK_MODE = { "Auto", "Image", "Channel(s)",
            "Folder", "Folder Ch." };
    /**
     * Mask mode numbers, equal to the cbTypeOpeningMask indexes. Auto (0) is never returned by
     * getMaskMode, which resolves it against the image mode.
     */
    public static final int MASK_MODE_AUTO = 0;
    public static final int MASK_MODE_IMAGE = 1;
    public static final int MASK_MODE_CHANNEL = 2;
    public static final int MASK_MODE_FOLDER = 3;
    public static final int MASK_MODE_FOLDER_CHANNEL = 4;

    /**
     * No parent frame and interactive (non-batch) behaviour.
     */
    public ImagePanel() {
        this(null, false);
    }

    /**
     * Widget setup order matters. initComponents must run before the widget arrays are filled, or
     * they would capture nulls and the loops over them would fail. The global image listener is
     * registered near the end and must be removed with close.
     */
    public ImagePanel(MicrobeJFrame parentFrame, boolean batchModeActive) {
        initComponents();
        imageChangedListeners = new ArrayList<ImageChangedListener>();
        // The arrays group generated fields by channel, so loops and getParameters can treat the
        // six channels uniformly.
        cbListImage = new JComboBox[] { cbListImage1, cbListImage2,
                cbListImage3, cbListImage4, cbListImage5, cbListImage6 };
        tbCritImage = new JTextField[] { tbCritImage1, tbCritImage2,
                tbCritImage3, tbCritImage4, tbCritImage5, tbCritImage6 };
        cbListMask = new JComboBox[] { cbListImageMask1, cbListImageMask2,
                cbListImageMask3, cbListImageMask4, cbListImageMask5,
                cbListImageMask6 };
        tbCritMask = new JTextField[] { tbCritMask1, tbCritMask2, tbCritMask3,
                tbCritMask4, tbCritMask5, tbCritMask6 };
        // Order must follow IMAGE_MODE_IMAGE through IMAGE_MODE_FOLDER_CHANNEL, because
        // updatePanel compares the array index with getMode.
        panels = new JPanel[] { jPanelOpenHyperStack, jPanelOpenImage,
                jPanelFolderImage2, jPanelFolderImage };
        this.parentFrame = parentFrame;
        image = new ImPlus();
        // Installing the mode labels here defines the mapping from combo index to mode constant
        // that getMode and setMode rely on.
        cbTypeOpening.setModel(new DefaultComboBoxModel(IMAGE_MODE));
        // Replaces the three-entry model set in initComponents with the five MASK_MODE labels, so
        // the indexes line up with the MASK_MODE_* constants used by getMaskMode and
        // refreshControls.
        cbTypeOpeningMask.setModel(new DefaultComboBoxModel(MASK_MODE));
        // Origin modes come from ImCalibration.ORIGIN_MODE. The selected index is saved as
        // IMG_ORIGIN_MODE and passed to setOrigineMode.
        cbOriginMode.setModel(new DefaultComboBoxModel(
                ImCalibration.ORIGIN_MODE));
        // Rows of NB_CHANNEL nulls, so getOpenImage and getImages return no image before the first
        // refreshListOfImages instead of failing.
        aOpenedImg = new ImagePlus[3][NB_CHANNEL];
        for (JComboBox box : cbListImage) {
            box.setUI(new MicrobeJComboBoxUI());
        }
        for (JComboBox box : cbListMask) {
            box.setUI(new MicrobeJComboBoxUI());
        }
        tbCritImageHyperStack.setUI(new MicrobeJTextUI());
        tbCritImageBinary.setUI(new MicrobeJTextUI());
        // The Bio-Formats panel is created once and kept, so its settings survive closing and
        // reopening its frame.
        pBioformat = new BioformatOptionPanel(this);
        jScrollPaneOption.getVerticalScrollBar().setUI(
                new MicrobeJScrollBarUI());
        // The list model is the only store of location ROIs. getParameters serialises it with
        // Location.getString, and setParameters refills it with Location.getRoi.
        location = new DefaultListModel<Roi>();
        jListRoi = new JList<Roi>(location);
        jListRoi.setCellRenderer(new RoiRenderer());
        jListRoi.addListSelectionListener(this);
        // Single selection keeps jListRoi.getSelectedIndex meaningful for updateRoi and the remove
        // button.
        jListRoi.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollRoi.setViewportView(jListRoi);
        jScrollRoi.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollRoi.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        // All four load buttons share one icon. What each one does depends on the panel that holds
        // it and on the current mode; see loadImage and loadImageMask.
        loadImage1.setIcon(MJ.getIcon("hyperstack"));
        loadImage2.setIcon(MJ.getIcon("hyperstack"));
        loadImage3.setIcon(MJ.getIcon("hyperstack"));
        loadImage4.setIcon(MJ.getIcon("hyperstack"));
        refresh.setIcon(MJ.getIcon("redo"));

        // The listener list is static in ImageJ, so this registration outlives the panel until
        // close removes it.
        ImagePlus.addImageListener(this);
        this.batchModeActive = batchModeActive;
        batchImageModeActive = false;
        // Batch runs default to reading a folder, because dropdowns of open windows are disabled
        // there.
        defaultMode = this.batchModeActive ? IMAGE_MODE_FOLDER : IMAGE_MODE_IMAGE;
        defaultModeMask = this.batchModeActive ? MASK_MODE_FOLDER : MASK_MODE_AUTO;
        // The pattern handed to the listener matches range text such as "1-max" or "2.5-10":
        // optional minus, letters or digits with an optional decimal part, a hyphen, then the same
        // again.
        tbSliceRange1.getDocument().addDocumentListener(
                new JTextFieldListener(
                        tbSliceRange1,
                        "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        tbSliceRange2.getDocument().addDocumentListener(
                new JTextFieldListener(
                        tbSliceRange2,
                        "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        // The pattern for the time rate matches plain decimals such as "0.5" or "-2".
        tTrackingTimeScale1.getDocument().addDocumentListener(
                new JTextFieldListener(tTrackingTimeScale1,
                        "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));

        // Custom UI delegates are installed one widget at a time, and icons are assigned after the
        // delegates.
        tbSliceRange1.setUI(new MicrobeJTextUI());
        tbSliceRange2.setUI(new MicrobeJTextUI());
        tbOriginX.setUI(new MicrobeJTextUI());
        tbOriginY.setUI(new MicrobeJTextUI());
        tbScalePixel.setUI(new MicrobeJTextUI());
        tbScaleUnitName.setUI(new MicrobeJTextUI());
        tTrackingTimeScale1.setUI(new MicrobeJTextUI());
        cTrackingTypeTimeResolution.setUI(new MicrobeJComboBoxUI());
        cbListImageMask.setUI(new MicrobeJComboBoxUI());
        cbListImageHyperstack.setUI(new MicrobeJComboBoxUI());
        cbBinary.setUI(new MicrobeJCheckBoxUI());
        cbPosition.setUI(new MicrobeJCheckBoxUI());
        cbLocation.setUI(new MicrobeJCheckBoxUI());
        cbOrigin.setUI(new MicrobeJCheckBoxUI());
        cbVirtual.setUI(new MicrobeJCheckBoxUI());
        cbScale.setUI(new MicrobeJCheckBoxUI());
        cbScale2.setUI(new MicrobeJCheckBoxUI());
        bioformatOptions.setUI(new MicrobeJButtonUI());
        bioformatOptions.setIcon(MJ.getIcon("bioformat_icon"));
        updateScale.setUI(new MicrobeJButtonUI());
        updateScale1.setUI(new MicrobeJButtonUI());
        updateScale2.setUI(new MicrobeJButtonUI());
        updateScale3.setUI(new MicrobeJButtonUI());
        cbTypeOpening.setUI(new MicrobeJComboBoxUI());
        cbTypeOpeningMask.setUI(new MicrobeJComboBoxUI());
        jToggleButton1.setUI(new MicrobeJButtonUI());
        refresh.setUI(new MicrobeJButtonUI());
        OpenFileFolder.setUI(new MicrobeJButtonUI());
        loadImage1.setUI(new MicrobeJButtonUI());
        loadImage2.setUI(new MicrobeJButtonUI());
        loadImage3.setUI(new MicrobeJButtonUI());
        loadImage4.setUI(new MicrobeJButtonUI());

        updateLocation.setUI(new MicrobeJButtonUI());
        updateLocation1.setUI(new MicrobeJButtonUI());
        updateLocation2.setUI(new MicrobeJButtonUI());
        updateLocation3.setUI(new MicrobeJButtonUI());
        updateLocation4.setUI(new MicrobeJButtonUI());
        updateLocation5.setUI(new MicrobeJButtonUI());
        updateLocation6.setUI(new MicrobeJButtonUI());

        updatePosition1.setUI(new MicrobeJButtonUI());
        updatePosition2.setUI(new MicrobeJButtonUI());
        updatePosition3.setUI(new MicrobeJButtonUI());
        updatePosition4.setUI(new MicrobeJButtonUI());
        // Position buttons in order: lower bound from the current position, single current
        // position, upper bound from the current position, and reset to "1-max".
        updatePosition1.setIcon(MJ.getIcon("sliceStart"));
        updatePosition2.setIcon(MJ.getIcon("sliceActive"));
        updatePosition3.setIcon(MJ.getIcon("sliceEnd"));
        updatePosition4.setIcon(MJ.getIcon("reset"));

        PathFolder.setUI(new MicrobeJTextUI());
        for (JTextField field : tbCritImage) {
            field.setUI(new MicrobeJTextUI());
        }
        for (JTextField field : tbCritMask) {
            field.setUI(new MicrobeJTextUI());
        }
        // ROI buttons in order: add the current ROI as include, add it as exclude, clear all,
        // remove the selected entry, replace the selected entry, import the overlay as include,
        // import the overlay as exclude.
        jToggleButton1.setIcon(MJ.getIcon("overlay"));
        updateLocation.setIcon(MJ.getIcon("add-green"));
        updateLocation1.setIcon(MJ.getIcon("add-red"));
        updateLocation2.setIcon(MJ.getIcon("delete_menu"));
        updateLocation3.setIcon(MJ.getIcon("remove"));
        updateLocation4.setIcon(MJ.getIcon("redo"));
        updateLocation5.setIcon(MJ.getIcon("add-green-2"));
        updateLocation6.setIcon(MJ.getIcon("add-red-2"));
        updateScale.setIcon(MJ.getIcon("redo"));
        updateScale1.setIcon(MJ.getIcon("test_2"));
        updateScale2.setIcon(MJ.getIcon("redo"));
        updateScale3.setIcon(MJ.getIcon("test_2"));
        bLoadHyperstack.setIcon(MJ.getIcon("hyperstack"));
        updateScale1.setVisible(true);
        // The renderer greys out modes unsuited to batch runs without preventing their selection.
        cbTypeOpening.setRenderer(new ModeBoxRenderer());
        // Hidden at start. refreshControls shows it only when the mask is on and the mask mode is
        // Channel(s).
        jPanelMaskChannel.setVisible(false);
    }

    /**
     * Removing the listener stops ImageJ from calling imageOpened and imageClosed on a discarded
     * panel and releases the static reference to it. The Bio-Formats frame is disposed because it
     * is a separate top-level window.
     */
    public void close() {
        ImagePlus.removeImageListener(this);
        if (bioformatFrame != null)
            bioformatFrame.dispose();
    }

    /**
     * Listeners receive both setImage and setCalibration through updateImages and
     * updateImageScale. The list allows duplicates, so adding one listener twice makes it receive
     * each call twice.
     */
    public void addImageChangedListener(ImageChangedListener listener) {
        imageChangedListeners.add(listener);
    }

    /**
     * Removes the first matching registration only, which matters if the same listener was added
     * twice.
     */
    public void removeImageChangedListener(ImageChangedListener listener) {
        imageChangedListeners.remove(listener);
    }

    /**
     * A null map yields an empty Property, so every key takes its default. The widgets are filled
     * first, then refreshListOfImages selects the dropdown entries and modes, the directory is
     * applied, and finally updateImages, updateImageScale and refreshControls rebuild the image
     * and controls from the new state.
     */
    public final void setParameters(Property parameters) {
        if (parameters == null)
            parameters = new Property();
        // Read first but applied near the end through setDirectory, after the mode is known, so
        // the path field shows it only in a folder mode.
        String imageDirectory = parameters.getS("IMAGE_DIRECTORY", "");

        pBioformat.setParameters(parameters);
        // A missing mode stays -1 and is left for refreshListOfImages to replace. In batch mode
        // any value below Folder, including that -1, is raised to Folder. For example, a stored 1
        // (Channel(s)) becomes 2.
        loadedMode = parameters.getI("IMAGE_OPENING_MODE", -1);
        if (batchModeActive && loadedMode < IMAGE_MODE_FOLDER)
            loadedMode = IMAGE_MODE_FOLDER;
        loadedModeMask = parameters.getI("MASK_OPENING_MODE", 0);
        // Missing filter arrays default to empty, which clears all six fields through
        // setImageFilters.
        setImageFilters(
                (String[]) parameters.get("IMAGE_FILTERS", new String[0]),
                tbCritImage);
        setImageFilters(
                (String[]) parameters.get("MASK_FILTERS", new String[0]),
                tbCritMask);
        tbCritImageHyperStack.setText(parameters.getS("IMAGE_FILTER_HYPERSTACK", ""));
        tbCritImageBinary.setText(parameters.getS("IMAGE_FILTER_BINARY", ""));
        // The stored names become the dropdown selections. Names of windows no longer open cannot
        // be selected, so those boxes fall back to their first entry, as setComboBoxModel
        // explains.
        refreshListOfImages(loadedMode,
                parameters.getS("IMAGE_NAME_HYPERSTACK", ""), loadedModeMask, parameters.getS(
                        "IMAGE_NAME_BINARY", ""),
                (String[]) parameters.get("IMAGE_NAMES", new String[0]),
                (String[]) parameters.get("MASK_NAMES", new String[0]));
        cbPosition.setSelected(parameters.getB("POSITION_RANGE", false));
        // The frame or position range field is filled from POSITION_MIN and POSITION_MAX, with "1"
        // and "max" as the fallbacks given.
        tbSliceRange1.setText(parameters.getRange("POSITION_MIN",
                "POSITION_MAX", "1", "max"));
        tbSliceRange2.setText(parameters.getRange("SLICE_MIN", "SLICE_MAX", "1",
                "max"));

        cbLocation.setSelected(parameters.getB("LOCATION_RANGE", false));
        // The list is emptied before reloading, so parameters replace the ROIs rather than append
        // to them. Null entries in the stored array are skipped.
        location.removeAllElements();
        for (final String s : (String[]) parameters.get("LOCATION_AREA",
                new String[0])) {
            if (s != null) {
                location.addElement(Location.getRoi(s));
            }
        }
        // Remove and update act on a selected row, and the reload leaves none. Both buttons are
        // enabled again by valueChanged.
        updateLocation3.setEnabled(false);
        updateLocation4.setEnabled(false);

        cbOrigin.setSelected(parameters.getB("IMG_ORIGIN", false));
        tbOriginX.setText(parameters.getS("IMG_ORIGIN_X", "0"));
        tbOriginY.setText(parameters.getS("IMG_ORIGIN_Y", "0"));
        // The index must be within the ImCalibration.ORIGIN_MODE labels, because setSelectedIndex
        // rejects anything else.
        cbOriginMode.setSelectedIndex(parameters.getI("IMG_ORIGIN_MODE", 0));

        cbScale.setSelected(parameters.getB("CALIBRATION_ACTIVE", false));
        tbScalePixel.setText(parameters.getS("CALIBRATION_PIXELSIZE", "1"));
        tbScaleUnitName.setText(parameters.getS("CALIBRATION_UNIT", "pixel"));

        cbScale2.setSelected(parameters.getB("TIME_RESOLUTION_ACTIVE", false));
        tTrackingTimeScale1.setText(parameters.getS("TIME_RESOLUTION_TEXT", "1"));
        // The index must be 0 to 3, matching the fps, s/f, min/f, h/f entries that
        // getTimeResolution converts.
        cTrackingTypeTimeResolution.setSelectedIndex(parameters.getI("TIME_RESOLUTION_UNIT", 0));

        cbVirtual.setSelected(parameters.getB("VIRTUAL", false));
        cbBinary.setSelected(parameters.getB("SET_BINARY", false));

        // A null or missing directory keeps the current imagePath, because setDirectory ignores
        // null and the default here is "".
        setDirectory(imageDirectory);

        updateImages();
        updateImageScale();
        refreshControls();
    }

    /**
     * Fills each field from the array by position and clears fields beyond the array's end;
     * entries past the sixth field are ignored. For example, {"DAPI", "GFP"} sets fields 1 and 2
     * and empties 3 to 6. The filters array must not be null.
     */
    public void setImageFilters(String[] filters, JTextField[] fields) {
        for (int i = 0; i < fields.length; i++) {
            if (i < filters.length) {
                fields[i].setText(filters[i]);
            } else {
                fields[i].setText("");
            }
        }
    }

    /**
     * Writes all settings into a fresh Property.
     */
    public Property getParameters() {
        return getParameters(null);
    }

    /**
     * Writes every setting under the keys setParameters reads, so a save followed by a load
     * restores the panel. A null map is replaced by a new one, which is returned; otherwise the
     * given map is filled in place and returned.
     */
    public Property getParameters(Property parameters) {
        if (parameters == null)
            parameters = new Property();
        // The live image object is attached alongside the text keys, so consumers get the built
        // ImPlus and not just its recipe.
        parameters.setImage(image);
        pBioformat.getParameters(parameters);
        // The raw combo index is stored, so with nothing selected this is -1, which setParameters
        // treats as "no stored mode".
        parameters.set("IMAGE_OPENING_MODE", getMode());
        // Saved in every mode, so a directory chosen earlier survives a switch to an open-image
        // mode and back.
        parameters.set("IMAGE_DIRECTORY", imagePath);
        parameters.set("POSITION_RANGE", cbPosition.isSelected());
        parameters.setRange("POSITION_MIN", "POSITION_MAX",
                tbSliceRange1.getText());
        parameters.setRange("SLICE_MIN", "SLICE_MAX", tbSliceRange2.getText());

        parameters.set("LOCATION_RANGE", cbLocation.isSelected());
        // Only Roi entries are serialised, so the saved array has one string per ROI in list
        // order.
        final ArrayList<String> locations = new ArrayList<String>();
        for (final Object r : location.toArray()) {
            if (r instanceof Roi) {
                locations.add(Location.getString((Roi) r));
            }
        }

        parameters.set("LOCATION_AREA",
                locations.toArray(new String[0]));
        parameters.set("IMG_ORIGIN", cbOrigin.isSelected());
        parameters.set("IMG_ORIGIN_X", tbOriginX.getText());
        parameters.set("IMG_ORIGIN_Y", tbOriginY.getText());
        parameters.set("IMG_ORIGIN_MODE", cbOriginMode.getSelectedIndex());

        parameters.set("CALIBRATION_ACTIVE", cbScale.isSelected());
        parameters.set("CALIBRATION_PIXELSIZE", tbScalePixel.getText());
        parameters.set("CALIBRATION_UNIT", tbScaleUnitName.getText());

        parameters.set("TIME_RESOLUTION_ACTIVE", cbScale2.isSelected());
        parameters.set("TIME_RESOLUTION_TEXT", tTrackingTimeScale1.getText());
        parameters.set("TIME_RESOLUTION_UNIT", cTrackingTypeTimeResolution.getSelectedIndex());
        // A computed ImCalibration is stored next to the raw scale, origin and time texts it was
        // built from.
        parameters.set("CALIBRATION", getImCalibration());

        parameters.set("VIRTUAL", cbVirtual.isSelected());
        parameters.set("IMAGE_FILTERS", toString(tbCritImage));
        parameters.set("MASK_FILTERS", toString(tbCritMask));
        parameters.set("IMAGE_FILTER_HYPERSTACK", tbCritImageHyperStack.getText());
        parameters.set("IMAGE_FILTER_BINARY", tbCritImageBinary.getText());
        // Selected entries are stored by title, not index, because indexes shift as windows open
        // and close. The trailing "*none*" entry is saved as that literal text.
        parameters.set("IMAGE_NAME_HYPERSTACK",
                cbListImageHyperstack.getSelectedItem());
        parameters.set("IMAGE_NAME_BINARY", cbListImageMask.getSelectedItem());
        parameters.set("IMAGE_NAMES", getSelectedItems(cbListImage));
        parameters.set("MASK_NAMES", getSelectedItems(cbListMask));
        parameters.set("SET_BINARY", cbBinary.isSelected());
        // The raw choice is stored, so Auto is kept as 0 rather than the resolved mode getMaskMode
        // would report.
        parameters.set("MASK_OPENING_MODE", cbTypeOpeningMask.getSelectedIndex());
        return parameters;
    }

    /**
     * Returns one string per box, using "" for a missing box or no selection. The result always
     * has boxs.length entries, which keeps channel positions aligned when setParameters reads them
     * back. Items are cast to String, so the models must hold strings.
     */
    private static String[] getSelectedItems(JComboBox[] boxs) {
        final ArrayList<String> names = new ArrayList<String>();
        for (JComboBox cb : boxs) {
            Object o = (cb != null) ? cb.getSelectedItem() : null;
            names.add((o != null) ? (String) o : "");
        }
        return names.toArray(new String[0]);
    }

    /**
     * Builds a read-only summary tree of saved settings: a root labelled with the mode, children
     * naming the images or filters used, then optional Binary Mask, Position, Origin and Virtual
     * Stack branches. The mode indexes IMAGE_MODE directly, so it must be 0 to 4.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property p) {
        // Unlike setParameters, a missing mode here defaults to Image, not -1.
        int mode = p.getI("IMAGE_OPENING_MODE", IMAGE_MODE_IMAGE);
        IconNode node = new IconNode("Images [" + IMAGE_MODE[mode] + "]",
                MJ.getIcon("image_active"));
        switch (mode) {
        case IMAGE_MODE_IMAGE:
            node.add(new IconNode("Im: " + p.getS("IMAGE_NAME_HYPERSTACK"),
                    MJ.getIcon("setting")));
            break;
        // One child per stored channel name. Empty entries, which getSelectedItems writes for
        // boxes with no selection, still produce a "Ch.n: " node.
        case IMAGE_MODE_CHANNEL:
            String[] names = (String[]) p.get("IMAGE_NAMES", new String[0]);
            for (int i = 0; i < names.length; i++)
                node.add(new IconNode("Ch." + (i + 1) + ": " + names[i],
                        MJ.getIcon("setting")));
            break;
        case IMAGE_MODE_FOLDER:
            node.add(new IconNode("Im: " + p.getS("IMAGE_FILTER_HYPERSTACK"),
                    MJ.getIcon("setting")));
            break;
        // One child per stored filter, including empty ones, since getParameters always saves all
        // six fields.
        case IMAGE_MODE_FOLDER_CHANNEL:
            String[] filters = (String[]) p.get("IMAGE_FILTERS", new String[0]);
            for (int i = 0; i < filters.length; i++)
                node.add(new IconNode("Ch." + (i + 1) + ": " + filters[i],
                        MJ.getIcon("setting")));
            break;
        }

        // The mask label follows the image mode, not the saved mask mode: open-image modes show
        // the mask name and folder modes the single mask filter. In Current mode the branch gets
        // no child.
        if (p.getB("SET_BINARY", false)) {
            IconNode mn = new IconNode("Binary Mask", MJ.getIcon("active"));
            switch (mode) {
            case IMAGE_MODE_IMAGE:
            case IMAGE_MODE_CHANNEL:
                mn.add(new IconNode("Im: " + p.getS("IMAGE_NAME_BINARY"),
                        MJ.getIcon("setting")));
                break;
            case IMAGE_MODE_FOLDER:
            case IMAGE_MODE_FOLDER_CHANNEL:
                mn.add(new IconNode("Im: " + p.getS("IMAGE_FILTER_BINARY"),
                        MJ.getIcon("setting")));
                break;
            }
            node.add(mn);
        }

        // Frame and slice ranges are read back from the four range keys, with "0" and "max" as
        // display defaults.
        if (p.getB("POSITION_RANGE", false)) {
            IconNode tn = new IconNode("Position", MJ.getIcon("active"));
            String ft = "Frame [" + p.getS("POSITION_MIN", "0") + "-"
                    + p.getS("POSITION_MAX", "max") + "]";
            String st = "Slice [" + p.getS("SLICE_MIN", "0") + "-"
                    + p.getS("SLICE_MAX", "max") + "]";
            tn.add(new IconNode(ft, MJ.getIcon("setting")));
            tn.add(new IconNode(st, MJ.getIcon("setting")));
            node.add(tn);
        }
        if (p.getB("IMG_ORIGIN", false)) {
            IconNode tn = new IconNode("Origin", MJ.getIcon("active"));
            // Labels the origin as "[x-y]", for example "[12-30]" for X 12 and Y 30.
            String st = "[" + p.getS("IMG_ORIGIN_X", "0") + "-"
                    + p.getS("IMG_ORIGIN_Y", "0") + "]";
            tn.add(new IconNode(st, MJ.getIcon("setting")));
            node.add(tn);
        }

        if (p.getB("VIRTUAL", false)) {
            node.add(new IconNode("Virtual Stack", MJ.getIcon("active")));
        }

        return node;
    }

    /**
     * Parses the text and converts it like the double overload.
     */
    public static double getTimeResolution(int unit, String s) {
        return getTimeResolution(unit, Property.toDouble(s));
    }

    /**
     * Converts a rate in the unit chosen by cTrackingTypeTimeResolution into frames per second.
     * Example: unit 2 (min/f) with 0.5 gives 1 / (0.5 × 60) ≈ 0.0333 fps, and unit 1 with 2 s/f
     * gives 0.5. Any unit outside 1 to 3 is treated as fps, and a zero interval in units 1 to 3
     * gives positive infinity under double arithmetic.
     */
    public static double getTimeResolution(int unit, double d) {
        double v = Property.toDouble(d);
        switch (unit) {
        case 1: // s/f
            return 1 / v;
        case 2: // min/f
            return 1 / (v * 60);
        case 3: // h/f
            return 1 / (v * 60 * 60);
        default: // fps
            return v;
        }
    }

    /**
     * Returns -1 when nothing is selected. Callers compare against the IMAGE_MODE_* constants, so
     * -1 matches no mode.
     */
    public int getMode() {
        return cbTypeOpening.getSelectedIndex();
    }

    /**
     * Out-of-range values, such as -1 or a stale stored mode, are ignored. A valid index fires the
     * combo's action event, so cbTypeOpeningActionPerformed runs updatePanel even during
     * refreshListOfImages.
     */
    public void setMode(int opening_mode) {
        if (opening_mode >= 0 && opening_mode < cbTypeOpening.getItemCount()) {
            cbTypeOpening.setSelectedIndex(opening_mode);
        }
    }

    /**
     * Same guard as setMode. The resulting action event also runs updatePanel through
     * cbTypeOpeningMaskActionPerformed.
     */
    public void setMaskMode(int opening_mode) {
        if (opening_mode >= 0
                && opening_mode < cbTypeOpeningMask.getItemCount()) {
            cbTypeOpeningMask.setSelectedIndex(opening_mode);
        }
    }

    /**
     * True for the two modes that read from imagePath instead of open windows.
     */
    public boolean isFolderActive() {
        int mode = getMode();
        return mode == IMAGE_MODE_FOLDER || mode == IMAGE_MODE_FOLDER_CHANNEL;
    }

    /**
     * Virtual stacks are offered for the folder modes and Current, the modes where the image is
     * not one of the panel's own open-window picks.
     */
    public boolean isVirtualModeActive() {
        int mode = getMode();
        return mode == IMAGE_MODE_FOLDER
                || mode == IMAGE_MODE_FOLDER_CHANNEL
                || mode == IMAGE_MODE_CURRENT;
    }

    /**
     * Uses the stored active flag.
     */
    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Recomputes enablement and visibility of every option from the mode, the batch flags, the
     * checkboxes and imagePath. It only reads state and builds no image, so callers that change
     * the image source also call updateImages.
     */
    public final void refreshControls(boolean active) {
        int mode = getMode();
        boolean folder = isFolderActive();

        pBioformat.refreshControls(active);
        // Refreshing the open-window dropdowns matters only when the mode draws from open windows,
        // so the button is disabled in folder modes and while current-image mode is locked.
        refresh.setEnabled(active && !batchImageModeActive && !isFolderActive());
        cbTypeOpening.setEnabled(active && !batchImageModeActive);
        tbSliceRange1.setEnabled(active);
        tbSliceRange2.setEnabled(active);
        // In batch mode the directory arrives only through setDirectory or setParameters, so the
        // path field and chooser stay disabled even in folder modes.
        PathFolder.setEnabled(active && folder && !batchModeActive && !batchImageModeActive);
        OpenFileFolder.setEnabled(active && folder && !batchModeActive && !batchImageModeActive);
        // Outside folder modes the field is blanked while imagePath keeps its value, so switching
        // back restores the text.
        PathFolder.setText((folder) ? imagePath : "");
        // Loading from a folder needs a directory. In Folder Ch. mode, an empty imagePath leaves
        // the merge button disabled.
        loadImage1.setEnabled(active && !batchModeActive && folder && imagePath.length() > 0);
        loadImage2.setEnabled(active && !batchModeActive);

        int maskMode = getMaskMode();
        // At most one mask sub-panel is shown, chosen from the resolved mask mode. Since Auto
        // resolves to Image or Folder only, the two channel sub-panels appear only when chosen
        // explicitly. GroupLayout skips hidden components, so hidden sub-panels take no space.
        jPanelMaskMain.setVisible(cbBinary.isSelected());
        jPanelMaskFilter.setVisible(cbBinary.isSelected() && maskMode == MASK_MODE_FOLDER);
        jPanelMaskImage.setVisible(cbBinary.isSelected() && maskMode == MASK_MODE_IMAGE);
        jPanelMaskChannel.setVisible(cbBinary.isSelected() && maskMode == MASK_MODE_CHANNEL);
        jPanelMaskChannelFolder.setVisible(cbBinary.isSelected() && maskMode == MASK_MODE_FOLDER_CHANNEL);
        // Both mask load buttons follow the mask checkbox. Only the one in the visible sub-panel
        // can be reached.
        loadImage3.setEnabled(cbBinary.isSelected() && active && !batchModeActive);
        loadImage4.setEnabled(cbBinary.isSelected() && active && !batchModeActive);
        
        // Mask dropdowns list open windows, so they are disabled in batch mode. The mask filter
        // fields stay usable there.
        for (JComboBox box : cbListMask) {
            box.setEnabled(active && cbBinary.isSelected() && !batchModeActive);
        }
        for (JTextField field : tbCritMask) {
            field.setEnabled(active && cbBinary.isSelected());
        }

        // Each option's detail panel is shown only while its checkbox is ticked. Unticked labels
        // are drawn dark grey, ticked ones black.
        jPanelPosition.setVisible(cbPosition.isSelected());
        jPanelLocation1.setVisible(cbLocation.isSelected());
        jPanelOrigin.setVisible(cbOrigin.isSelected());
        cbBinary.setForeground((cbBinary.isSelected()) ? Color.BLACK : Color.darkGray);
        cbPosition.setForeground((cbPosition.isSelected()) ? Color.BLACK : Color.darkGray);
        cbLocation.setForeground((cbLocation.isSelected()) ? Color.BLACK : Color.darkGray);
        cbOrigin.setForeground((cbOrigin.isSelected()) ? Color.BLACK : Color.darkGray);
        // The virtual checkbox is disabled in the two open-image modes, because
        // isVirtualModeActive is false for them.
        cbVirtual.setEnabled(active && isVirtualModeActive());
        cbVirtual.setForeground((cbVirtual.isSelected()) ? Color.BLACK : Color.darkGray);
        cbScale.setEnabled(active);
        cbScale.setForeground((cbScale.isSelected()) ? Color.BLACK : Color.darkGray);
        jPanelScale.setVisible(cbScale.isSelected());
        // The scale and time buttons follow their checkboxes only, not active, so they stay usable
        // when the panel is refreshed as inactive.
        updateScale.setEnabled(cbScale.isSelected());
        updateScale1.setEnabled(cbScale.isSelected());
        cbScale2.setEnabled(active);
        cbScale2.setForeground((cbScale2.isSelected()) ? Color.BLACK : Color.darkGray);
        jPanelScale1.setVisible(cbScale2.isSelected());
        updateScale2.setEnabled(cbScale2.isSelected());
        updateScale3.setEnabled(cbScale2.isSelected());
        // The origin coordinates are editable only in origin mode 0. Their text is still saved
        // and, when Origin is ticked, read by getImCalibration whatever the mode.
        tbOriginX.setEnabled(cbOriginMode.getSelectedIndex() == 0);
        tbOriginY.setEnabled(cbOriginMode.getSelectedIndex() == 0);
        // The mask directory row is always disabled, so masks in folder modes are read from
        // imagePath.
        PathFolder1.setEnabled(false);
        OpenFileFolder1.setEnabled(false);
        
        for (JTextField field : tbCritImage) {
            field.setEnabled(active);
        }
        // Channel pickers list open windows, so they are off in batch mode, while the per-channel
        // filters only follow active.
        for (JComboBox box : cbListImage) {
            box.setEnabled(active && !batchModeActive);
        }
    }

    /**
     * Reports whether the current mode has an image source. Image mode needs the hyperstack
     * selection to map to an open window, and the trailing "*none*" maps to null. Channel mode
     * needs at least one of the six boxes to map to a window. Folder modes need batch mode or a
     * directory. Current mode needs batch mode or at least one ImageJ window. Any other mode,
     * including -1, gives false.
     */
    public boolean isImageActive() {
        switch (getMode()) {
        case IMAGE_MODE_IMAGE:
            ImagePlus imp1 = getOpenImage(IMG_HYPERSTACK,
                    cbListImageHyperstack.getSelectedIndex());
            return imp1 != null;
        case IMAGE_MODE_CHANNEL:
            for (JComboBox box : cbListImage) {
            ImagePlus imp2 = getOpenImage(IMG_CHANNEL,
                    box.getSelectedIndex());
            if (imp2 != null)
                return true;
            }
            break;
        case IMAGE_MODE_FOLDER:
        case IMAGE_MODE_FOLDER_CHANNEL:
            return batchModeActive || imagePath.length() > 0;
        case IMAGE_MODE_CURRENT:
            return batchModeActive || WindowManager.getImageCount() > 0;
        }
        return false;
    }

    /**
     * Callers set this around operations that open or close many windows, then call
     * refreshListOfImages themselves once done.
     */
    public void setLoadingState(boolean state) {
        loading = state;
    }

    /**
     * Shows the sub-panel of the current mode and hides the rest, then refreshes controls and
     * rebuilds the image. All four share one layered pane, so the chosen one is sized to the pane,
     * placed at the origin and brought to the front. The others are hidden, disabled and moved a
     * pane width plus 1000 pixels to the right, clear of the visible area. In Current mode or with
     * no selection, no index matches and all four are hidden.
     */
    public final void updatePanel() {
        int indexOption = getMode();
        for (int i = 0; i < panels.length; i++) {
            Dimension d = jLayeredPaneImages.getSize();
            panels[i].setSize(d.width, d.height);
            if (i == indexOption) {
                panels[i].setEnabled(true);
                panels[i].setVisible(true);
                panels[i].setLocation(0, 0);
                jLayeredPaneImages.moveToFront(panels[i]);
            } else {
                panels[i].setEnabled(false);
                panels[i].setVisible(false);
                panels[i].setLocation(d.width + 1000, 0);
            }
        }
        refreshControls();
        updateImages();
    }

    /**
     * A null event always rebuilds. Otherwise only a comboBoxChanged event rebuilds, and only
     * while updateComboBox is true, so the events raised while refreshListOfImages swaps models do
     * nothing. Other commands, such as comboBoxEdited, are ignored.
     */
    public final void updateImages(ActionEvent action) {
        if (action == null
                || (action.getActionCommand().equals("comboBoxChanged") && updateComboBox)) {
            updateImages();
        }
    }

    /**
     * Rebuilds image from the widgets, adjusts the controls that depend on its shape, and always
     * notifies listeners, even when getImages returned the same instance.
     */
    public final void updateImages() {
        image = getImages();
        if (image != null) {
            // The composite/overlay toggle only makes sense with more than one channel.
            jToggleButton1.setEnabled(image.getNChannels() > 1);
            // Frame/slice stacks, and folder modes whose shape is unknown until loading, show both
            // the frame range and the slice range. Otherwise only one "Positions" range is shown,
            // and tbSliceRange2 is hidden but still saved.
            boolean t = image.isFrameSliceStack() || isFolderActive();
            jLabelSlice.setText((t) ? "Frames (>):" : "Positions (>):");
            jLabelFrame.setVisible(t);
            tbSliceRange2.setVisible(t);
            // The virtual flag is applied only in folder modes. Current mode enables the checkbox
            // but does not pass its value to the image here.
            if (isFolderActive()) {
                image.setVirtual(cbVirtual.isSelected());
            }
        }
        fireImageChangedListener();
    }

    /**
     * Every listener receives the same image instance, then updateImageScale sends each one a
     * calibration. Listeners therefore always get setImage before setCalibration.
     */
    public void fireImageChangedListener() {
        for (ImageChangedListener l : imageChangedListeners) {
            l.setImage(image);
        }
        updateImageScale();
    }

    /**
     * Replaces the stored image without notifying listeners. A later updateImages will rebuild it
     * from the widgets anyway.
     */
    public void setImage(ImPlus image) {
        this.image = image;
    }

    public ImPlus getImage() {
        return image;
    }

    /**
     * In Current mode the stored image is only a placeholder flagged as current, so the ImPlus of
     * the active window is returned instead. Results can be null when no image is available.
     */
    public ImPlus getImPlus() {
        return (image != null && image.isCurrent()) ? ImPlus.getCurrentImPlus() : image;
    }

    /**
     * Converts the image's 1-based position to a 0-based index, returning 0 without an image. For
     * example, position 3 gives 2.
     */
    public int getPosition() {
        return (image != null) ? image.getPosition() - 1 : 0;
    }

    /**
     * Bounds-checked lookup into aOpenedImg. It returns null for a bad row, for index -1 (no
     * selection) and for the trailing "*none*" entry, whose index equals the row length. Example:
     * with two hyperstacks the model is ["A", "B", "*none*"], and index 2 yields null.
     */
    public ImagePlus getOpenImage(int id, int index) {
        return (id >= 0 && id < aOpenedImg.length && index >= 0 && index < aOpenedImg[id].length) ? aOpenedImg[id][index]
                : null;
    }

    /**
     * Builds an image for the current mode: the chosen open hyperstack, the six channel picks
     * merged, a directory with one filter or six filters, or a placeholder flagged current. With
     * no selection or an unknown mode, the result stays an empty ImPlus. The mask from
     * getMaskImage, null when the mask is off, is attached in every case.
     */
    public ImPlus getImages() {
        ImPlus img = new ImPlus();
        switch (getMode()) {
        case IMAGE_MODE_IMAGE:
            int hyperImageIndex = cbListImageHyperstack.getSelectedIndex();
            if (hyperImageIndex >= 0) {
                ImagePlus imp = getOpenImage(IMG_HYPERSTACK, hyperImageIndex);
                img = new ImPlus(imp);
            }
            break;
        case IMAGE_MODE_CHANNEL:
            ImagePlus[] impArray = getImagePlus(IMG_CHANNEL, cbListImage);
            img = new ImPlus(impArray);
            break;
        case IMAGE_MODE_FOLDER:
            img = new ImPlus(imagePath, tbCritImageHyperStack.getText());
            break;
        case IMAGE_MODE_FOLDER_CHANNEL:
            img = new ImPlus(imagePath, getFilters(tbCritImage));
            break;
        case IMAGE_MODE_CURRENT:
            img = new ImPlus();
            img.setCurrent(true);
            break;
        }
        img.setMask(getMaskImage());
        // When ImPlus.equals reports the fresh build equal to the stored image, the stored
        // instance is returned, so repeated rebuilds with unchanged selections hand back the same
        // object.
        return (img.equals(image)) ? image : img;
    }

    /**
     * Returns an array parallel to the boxes, each entry the open image at that box's selected
     * index in row id. Boxes with no selection, or on "*none*", leave null. For example, box 1 on
     * index 0 gives aOpenedImg[id][0], and box 2 on "*none*" gives null.
     */
    public ImagePlus[] getImagePlus(int id, JComboBox[] boxs) {
        ImagePlus[] imp = new ImagePlus[boxs.length];

        for (int c = 0; c < imp.length; c++) {
            if (boxs[c] != null && boxs[c].getSelectedIndex() >= 0) {
                imp[c] = getOpenImage(id, boxs[c].getSelectedIndex());
            }
        }

        return imp;
    }

    /**
     * One text per field, with a null entry for a missing field. The array length always equals
     * the number of fields, so channel order is kept.
     */
    public static String[] getFilters(JTextField[] fields) {
        String[] filters = new String[fields.length];
        for (int i = 0; i < filters.length; i++) {
            if (fields[i] != null)
                filters[i] = fields[i].getText();
        }
        return filters;
    }

    /**
     * Resolves Auto against the image mode: open-image modes and Current get an Image mask, both
     * folder modes get a Folder mask, and anything else, such as -1, gets Image. Other choices are
     * returned unchanged. For example, Auto with Folder Ch. yields MASK_MODE_FOLDER (3), not
     * Folder Ch.
     */
    public int getMaskMode() {
        int i = cbTypeOpeningMask.getSelectedIndex();
        if (i == MASK_MODE_AUTO) {
            switch (getMode()) {
            case IMAGE_MODE_IMAGE:
            case IMAGE_MODE_CHANNEL:
            case IMAGE_MODE_CURRENT:
                i = MASK_MODE_IMAGE;
                break;
            case IMAGE_MODE_FOLDER_CHANNEL:
            case IMAGE_MODE_FOLDER:
                i = MASK_MODE_FOLDER;
                break;
            default:
                i = MASK_MODE_IMAGE;
            }
        }
        return i;
    }

    /**
     * Returns null while the mask checkbox is off. Channel(s) merges the six mask picks from the
     * IMG_BINARY row. Both folder modes read imagePath, the same directory as the images, with one
     * filter or six. Every other mode uses the single mask dropdown, so the mask image is wrapped
     * even when that pick maps to null.
     */
    public ImPlus getMaskImage() {
        if (cbBinary.isSelected()) {
            switch (getMaskMode()) {
            case MASK_MODE_CHANNEL:
                ImagePlus[] impArray = getImagePlus(IMG_BINARY, cbListMask);
                return new ImPlus(impArray);
            case MASK_MODE_FOLDER:
                return new ImPlus(imagePath, tbCritImageBinary.getText());
            case MASK_MODE_FOLDER_CHANNEL:
                return new ImPlus(imagePath, getFilters(tbCritMask));
            default:
                ImagePlus imp = getOpenImage(IMG_BINARY,
                        cbListImageMask.getSelectedIndex());
                return new ImPlus(imp);
            }
        }
        return null;
    }

    /**
     * Builds a fresh parameter object from the Bio-Formats panel's current settings on every call,
     * with a default object when no panel exists.
     */
    public BioformatsParameters getBioformatsParameters() {
        return (pBioformat != null) ? new BioformatsParameters(pBioformat.getParameters())
                : new BioformatsParameters();
    }

    /**
     * True only for the two modes that pick images from open windows.
     */
    public static boolean isImageModeDisplay(int mode) {
        switch (mode) {
        case IMAGE_MODE_IMAGE:
        case IMAGE_MODE_CHANNEL:
            return true;
        }
        return false;
    }

    /**
     * JCheckBox.setSelected fires no action event, so cbBinaryActionPerformed does not run.
     * Callers must refresh controls and images themselves.
     */
    public void setImageMaskActive(boolean active) {
        cbBinary.setSelected(active);
    }

    /**
     * Switches to Image mode with the mask on Auto and selects the window titled title in the
     * hyperstack dropdown. Other boxes keep their current picks. When no window is open, the
     * requested mode is not used; see refreshListOfImages.
     */
    public void selectImage(String title) {
        refreshListOfImages(IMAGE_MODE_IMAGE, title, 0, null, null, null);
    }

    /**
     * Same as selectImage, but the title goes to the single mask dropdown and the hyperstack pick
     * is kept.
     */
    public void selectImageMask(String title) {
        refreshListOfImages(IMAGE_MODE_IMAGE, null, 0, title, null, null);
    }

    /**
     * A mode of -1 keeps the loaded or default mode. The mask mode keeps the current choice.
     */
    public void refreshListOfImages() {
        // With no mask selection the index is -1, which also falls back to the loaded or default
        // mask mode.
        refreshListOfImages(-1, null, cbTypeOpeningMask.getSelectedIndex(), null, null, null);
    }

    /**
     * Rebuilds the open-image table and dropdowns, then applies the modes. Each window goes to the
     * hyperstack row if ImPlus.isMultiChannel accepts it; if it is non-null and not binary by
     * ImPlus.isBinary, it goes to both the channel and hyperstack rows. Every window, null or
     * binary included, goes to the mask row. Example: hyperstack H, plain image G, binary B gives
     * hyperstack [H, G, "*none*"], channel [G, "*none*"], masks [H, G, B, "*none*"]. A negative
     * mode or mask mode falls back to the loaded value, then the default.
     */
    private void refreshListOfImages(int mode, String hname, int maskMode, String bname, String[] lname, String[] bname2) {
        // Dropdown events raised by the model swaps below are ignored until the flag is restored
        // at the end.
        updateComboBox = false;
        int m = mode;
        int b = maskMode;
        if (WindowManager.getImageCount() > 0) {
            ArrayList<ImagePlus> hyperImages = new ArrayList<ImagePlus>();
            ArrayList<ImagePlus> allImages = new ArrayList<ImagePlus>();
            ArrayList<ImagePlus> channelImages = new ArrayList<ImagePlus>();
            int[] ids = WindowManager.getIDList();
            for (int i = 0; i < ids.length; i++) {
                ImagePlus ip = WindowManager.getImage(ids[i]);
                if (ImPlus.isMultiChannel(ip)) {
                    hyperImages.add(ip);
                } else if (ip != null && !ImPlus.isBinary(ip)) {
                    channelImages.add(ip);
                    hyperImages.add(ip);
                }
                allImages.add(ip);
            }
            // New rows replace the old table, sized to the window counts. Getting the same order
            // as the models is what lets combo indexes address them directly.
            aOpenedImg = new ImagePlus[3][];
            aOpenedImg[IMG_HYPERSTACK] = hyperImages.toArray(new ImagePlus[0]);
            aOpenedImg[IMG_BINARY] = allImages.toArray(new ImagePlus[0]);
            aOpenedImg[IMG_CHANNEL] = channelImages.toArray(new ImagePlus[0]);
            // Each dropdown keeps its current pick unless a name is passed. Names come from
            // setParameters, selectImage or ImageLoader.
            setComboBoxModel(cbListImageHyperstack, hname,
                    toString(aOpenedImg[IMG_HYPERSTACK], "*none*"));
            setComboBoxModel(cbListImageMask, bname,
                    toString(aOpenedImg[IMG_BINARY], "*none*"));
            setComboBoxModel(cbListImage, lname,
                    toString(aOpenedImg[IMG_CHANNEL], "*none*"));
            setComboBoxModel(cbListMask, bname2,
                    toString(aOpenedImg[IMG_BINARY], "*none*"));

            if (mode < 0) {
                m = (loadedMode >= 0) ? loadedMode :defaultMode;
            }
            if (maskMode < 0) {
                b = (loadedModeMask >= 0) ? loadedModeMask :defaultModeMask;
            }
        } else {
            String str[] = {"*none*"};
            for (JComboBox box : cbListImage) {
                box.setModel(new DefaultComboBoxModel(str));
                box.setSelectedIndex(0);
            }
            m = (loadedMode >= 0) ? loadedMode :defaultMode;
            b = (loadedModeMask >= 0) ? loadedModeMask :defaultModeMask;
        }
        // Both calls fire combo action events that run updatePanel, so the image is rebuilt once
        // here, even with updateComboBox still false.
        setMode(m);
        setMaskMode(b);
        updateComboBox = true;
    }

    /**
     * Returns the text of every field in order. All fields must be non-null, unlike getFilters.
     */
    private static String[] toString(JTextField[] fields) {
        String[] str = new String[fields.length];
        for (int i = 0; i < fields.length; i++)
            str[i] = fields[i].getText();
        return str;
    }

    /**
     * Returns titles in array order, "*none*" for null slots, then all appended once as a final
     * extra entry when non-empty. That last entry's index equals imps.length, which getOpenImage
     * maps to null, so choosing it means "no image".
     */
    private static String[] toString(ImagePlus[] imps, String all) {
        ArrayList<String> names = new ArrayList<String>();
        for (int i = 0; i < imps.length; i++) {
            names.add((imps[i] != null) ? imps[i].getTitle() : "*none*");
        }
        if (all != null && !all.isEmpty())
            names.add(all);
        return names.toArray(new String[0]);
    }

    /**
     * Gives each box its name by position. A missing array or position gives "", which keeps that
     * box's current selection.
     */
    private static void setComboBoxModel(JComboBox[] boxs, String[] names, String[] model) {
        for (int i = 0; i < boxs.length; i++)
            setComboBoxModel(boxs[i], ((names != null && i<names.length)? names[i] : ""), model);
    }
    
    /**
     * The old selection is read before setModel replaces the model, otherwise it would be lost. A
     * remembered title no longer in the model cannot be selected, and the box keeps the model's
     * first entry. With no name at all, the last entry, the trailing "*none*", is chosen. For
     * example, if "old.tif" was closed, the box moves to the first open title.
     */
    private static void setComboBoxModel(JComboBox box, String name, String[] model) {
        String selected = (name != null && !name.isEmpty()) ? name
                : (String) box.getSelectedItem();
        box.setModel(new DefaultComboBoxModel<String>(model));
        if (selected != null && selected.length() > 0)
            box.setSelectedItem(selected);
        else
            box.setSelectedIndex(model.length - 1);
    }

    /**
     * Called through the listener registered with addListener in loadImage and loadImageMask. It
     * passes true to MJ.setLoadingState.
     */
    @Override
    public void threadStarted(Thread t) {
        MJ.setLoadingState(true);
    }

    /**
     * Chooses the closing message from the thread's interrupt flag: "Done" goes to MJ.showStatus,
     * and the interruption text goes to MJ.showError when a second click in loadImage or
     * loadImageMask interrupted the load.
     */
    @Override
    public void threadCompleted(Thread t) {
        MJ.setLoadingState(false);
        if (!t.isInterrupted()) {
            MJ.showStatus("Done");
        } else {
            MJ.showError("Image loading was interrupted");
        }
    }

    @Override
    public void threadInterrupted(Thread t) {
    }

    /**
     * Rebuilds the dropdowns each time a window opens, keeping current picks, unless
     * setLoadingState(true) is in effect.
     */
    @Override
    public void imageOpened(ImagePlus ip) {
        if (!loading)
            refreshListOfImages();
    }

    /**
     * Same as imageOpened. A closed window drops out of the rows, and boxes that pointed to it
     * fall back to their first entry.
     */
    @Override
    public void imageClosed(ImagePlus ip) {
        if (!loading)
            refreshListOfImages();
    }

    @Override
    public void imageUpdated(ImagePlus ip) {
    }

    /**
     * Null is ignored, as returned by a cancelled DirectoryChooser. The path field shows the
     * directory only in a folder mode. The image is not rebuilt here, so a folder image picks up
     * the new path at the next updateImages.
     */
    public void setDirectory(String directory) {
        if (directory != null) {
            imagePath = directory;
            PathFolder.setText((isFolderActive()) ? imagePath : "");
        }
    }

    /**
     * True when the current image reports more than one field. It is false without an image.
     */
    public boolean isMultiField() {
        if (image != null)
            return image.getNFields() > 1;
        return false;
    }

    /**
     * Turning it on forces Current mode through setMode, whose combo event runs updatePanel and so
     * refreshes the controls. Turning it off only refreshes the controls, leaving the mode at
     * Current until changed.
     */
    public void setModeCurrentImage(boolean activated) {
        batchImageModeActive = activated;
        if (batchImageModeActive) {
            setMode(IMAGE_MODE_CURRENT);
        } else {
            refreshControls();
        }
    }

    /**
     * Builds a calibration from the text fields. Scale comes from pixel size and unit only when
     * Scale is ticked, otherwise a default ImCalibration is used. The origin and its mode are
     * added when Origin is ticked. The frame rate comes from getTimeResolution when Time Scale is
     * ticked, so 2 in s/f sets 0.5 fps.
     */
    public ImCalibration getImCalibration() {
        double p = Property.toDouble(tbScalePixel.getText());
        String u = tbScaleUnitName.getText();
        ImCalibration ic = (cbScale.isSelected()) ? Im.getImCalibration(p, u)
                : new ImCalibration();
        if (cbOrigin.isSelected()) {
            ic.setOrigin(new FloatPoint(Property.toDouble(tbOriginX.getText()),
                    Property.toDouble(tbOriginY.getText())));
            ic.setOrigineMode(cbOriginMode.getSelectedIndex());
        }
        if (cbScale2.isSelected()) {
            ic.setFps(getTimeResolution(
                    cTrackingTypeTimeResolution.getSelectedIndex(),
                    tTrackingTimeScale1.getText()));
        }
        return ic;
    }

    /**
     * Sends listeners a calibration by precedence: the panel's own scale when Scale is ticked,
     * else the image's calibration, else 1.0 "pixel". When Scale is off, origin and time settings
     * from the panel are not included.
     */
    public void updateImageScale() {
        if (cbScale.isSelected()) {
            fireCalibrationChanged(getImCalibration());
        } else if (image != null) {
            fireCalibrationChanged(image.getImCalibration());
        } else {
            fireCalibrationChanged(Im.getImCalibration(1.0, "pixel"));
        }
    }

    /**
     * Sends the same calibration object to every listener.
     */
    public void fireCalibrationChanged(ImCalibration ic) {
        for (ImageChangedListener l : imageChangedListeners) {
            l.setCalibration(ic);
        }
    }

    /**
     * Acts as a start/stop toggle. While a load runs, the click interrupts it. Otherwise the image
     * is rebuilt and, in Channel(s) mode, merged with getHyperStack(true), or in a folder mode,
     * duplicated. The result is shown on a new NotifyingThread that reports back through
     * threadStarted and threadCompleted. Image and Current modes start nothing.
     */
    public void loadImage(JButton but) {
        if (openingThread != null && openingThread.isAlive()) {
            openingThread.interrupt();
        } else {
            ImPlus img = null;
            updateImages();
            if (image != null) {
                switch (getMode()) {
                case IMAGE_MODE_CHANNEL:
                    img = image.getHyperStack(true);
                    break;
                case IMAGE_MODE_FOLDER:
                case IMAGE_MODE_FOLDER_CHANNEL:
                    img = image.duplicate();
                    break;
                }
                if (img != null) {
                    openingThread = new NotifyingThread(new ImageLoader(img));
                    openingThread.addListener(this);
                    // The clicked button is handed to the thread along with the "stop2" icon.
                    openingThread.setButton(but, RJ.getIcon("stop2"));
                    openingThread.setPriority(Thread.NORM_PRIORITY);
                    openingThread.start();
                }
            }
        }
    }

    /**
     * Start/stop toggle for masks, like loadImage. Channel(s) masks are merged into an image
     * titled "HyperMask", and folder masks are duplicated. Image-mode masks start nothing.
     */
    public void loadImageMask(JButton but) {
        if (openingThread != null && openingThread.isAlive()) {
            openingThread.interrupt();
        } else {
            ImPlus img = null;
            ImPlus maskImage = getMaskImage();
            if (maskImage != null) {
                switch (getMaskMode()) {
                case MASK_MODE_CHANNEL:
                    img = maskImage.getHyperStack(true);
                    img.setTitle("HyperMask");
                    break;
                case MASK_MODE_FOLDER:
                case MASK_MODE_FOLDER_CHANNEL:
                    img = maskImage.duplicate();
                    break;
                }
                if (img != null) {
                    openingThread = new NotifyingThread(new ImageLoader(img,
                            true));
                    openingThread.addListener(this);
                    openingThread.setButton(but, RJ.getIcon("stop2"));
                    openingThread.setPriority(Thread.NORM_PRIORITY);
                    openingThread.start();
                }
            }
        }
    }

    /**
     * Runnable executed by the loading thread. It shows the image and then reselects the new
     * windows in the dropdowns, so the panel switches from the folder or channel source to Image
     * mode pointing at what was just opened.
     */
    class ImageLoader implements Runnable {

        ImPlus image;
        /**
         * True when the loaded image is a mask, which changes which dropdown receives its title.
         */
        boolean mask;

        public ImageLoader(ImPlus image) {
            this(image, false);
        }

        public ImageLoader(ImPlus image, boolean mask) {
            this.image = image;
            this.mask = mask;
        }

        @Override
        public void run() {
            MJ.setLoadingState(true);
            // After showing an image, its mask is shown too, and both titles are selected: the
            // image in the hyperstack box and the mask in the mask box. A loaded mask only updates
            // the mask box.
            if (image != null) {
                image.show();
                if (!mask) {
                    image.showMask();
                    refreshListOfImages(IMAGE_MODE_IMAGE, image.getTitle(), 0,
                            image.getMaskTitle(), null, null);
                } else {
                    refreshListOfImages(IMAGE_MODE_IMAGE, null, 0, image.getTitle(),
                            null, null);
                }
            }
            MJ.setLoadingState(false);
        }
    }

    /**
     * A clone is stored, so later edits to the image's ROI do not change the list. Its name
     * carries the type: "1" include, "2" exclude. Selecting the new last row fires valueChanged,
     * which puts the ROI and overlay on the image. A null ROI adds nothing.
     */
    public void addRoi(Roi roi, String binaryLabel) {
        if (roi != null) {
            Roi r = (Roi) roi.clone();
            r.setName(binaryLabel);
            location.addElement(r);
            jListRoi.getSelectionModel().setSelectionInterval(
                    location.size() - 1, location.size() - 1);
        }
    }

    /**
     * Copies only area ROIs from the overlay, each cloned and labelled. Lines and points are
     * skipped. The selection then moves to the last row.
     */
    public void addRoi(Overlay overlay, String binaryLabel) {
        if (overlay != null) {
            for (Roi r : overlay.toArray()) {
                if (r != null && r.isArea()) {
                    Roi nr = (Roi) r.clone();
                    nr.setName(binaryLabel);
                    location.addElement(nr);
                }
            }
            jListRoi.getSelectionModel().setSelectionInterval(
                    location.size() - 1, location.size() - 1);
        }
    }

    /**
     * Builds a fresh overlay from the list. Include ROIs ("1") get a green outline. Every other
     * name, null included, gets a red outline plus a red-filled copy at alpha 30 of 255, added
     * just before it, so each exclusion contributes two overlay elements.
     */
    public Overlay getLocationOverlay() {
        Overlay ov = new Overlay();
        for (Object o : location.toArray()) {
            if (o instanceof Roi) {
                Roi r = (Roi) o;
                Roi nr = (Roi) r.clone();
                if ("1".equals(r.getName())) {
                    nr.setStrokeColor(Color.green);
                } else {
                    nr.setStrokeColor(Color.red);
                    Roi nr2 = (Roi) nr.clone();
                    nr2.setFillColor(new Color(255, 0, 0, 30));
                    ov.add(nr2);
                }
                ov.add(nr);
            }
        }
        return ov;
    }

    /**
     * Replaces the selected entry with a copy of roi that keeps the entry's label. Nothing
     * happens without a selection.
     */
    public void updateRoi(Roi roi) {
        int sel = jListRoi.getSelectedIndex();
        if (roi != null && sel >= 0 && sel < location.size()) {
            Roi r = (Roi) roi.clone();
            r.setName(location.get(sel).getName());
            location.set(sel, r);
        }
    }

    /**
     * Runs on every selection event, including deselection, and enables remove and update without
     * checking for a row. The selected ROI, cloned and coloured like the overlay, is set on the
     * stored image, and the rebuilt location overlay replaces the overlay of getImPlus's result.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        ImPlus ip = getImPlus();
        updateLocation3.setEnabled(true);
        updateLocation4.setEnabled(true);
        // ip is non-null only when image is non-null, so the setRoi call below always has an
        // image.
        if (ip != null) {
            int sel = jListRoi.getSelectedIndex();
            if (sel >= 0) {
                Object o = location.getElementAt(sel);
                if (o instanceof Roi) {
                    Roi r = (Roi) o;
                    Roi nr = (Roi) r.clone();
                    nr.setStrokeColor(("1".equals(r.getName())) ? Color.green
                            : Color.red);
                    image.setRoi(nr);
                }
            }
            ip.setOverlay(getLocationOverlay());
        }
    }

    /**
     * Renders each ROI as its Location string, with the "outbound" icon for name "2" and "inbound"
     * otherwise. So a name that is neither "1" nor "2" shows as inbound here while
     * getLocationOverlay paints it red.
     */
    class RoiRenderer extends JLabel implements ListCellRenderer<Object> {

        @Override
        public Component getListCellRendererComponent(JList<?> list,
                Object value, int index, boolean isSelected, boolean cellHasFocus) {
            String type = "1";
            if (value instanceof Roi) {
                Roi r = (Roi) value;
                type = r.getName();
                setText(Location.getString(r));
            }

            setIcon(("2".equals(type)) ? MJ.getIcon("outbound") : MJ
                    .getIcon("inbound"));

            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel is transparent by default, so it must be opaque for the selection
            // background to paint.
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));

            return this;
        }
    }

    /**
     * Renders the mode dropdown. In batch mode only Folder (2) and Folder Ch. (3) keep normal
     * colours; the other entries are drawn light grey on white. For example, index 1 fails index >
     * 1 and index 4 fails index < 4. Only the look changes, selection is not blocked. The closed
     * combo's own display uses index -1, so in batch mode it is grey too.
     */
    class ModeBoxRenderer extends BasicComboBoxRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                int index, boolean isSelected, boolean cellHasFocus) {

            boolean enabled = !batchModeActive
                    || (batchModeActive && index > IMAGE_MODE_CHANNEL && index < IMAGE_MODE_CURRENT);

            Component c = super.getListCellRendererComponent(list, value,
                    index, isSelected, cellHasFocus);
            if (enabled) {
                if (isSelected) {
                    c.setBackground(list.getSelectionBackground());
                    c.setForeground(list.getSelectionForeground());
                } else {
                    c.setBackground(Color.WHITE);
                    c.setForeground(list.getForeground());
                }
            } else {
                c.setBackground(Color.WHITE);
                c.setForeground(Color.LIGHT_GRAY);
            }
            return c;
        }
    }

    /**
     * Tree renderer that replaces the icon of leaf rows with MJ.getIcon("image2") and leaves inner
     * nodes at the default.
     */
    class ResultTreeRenderer extends DefaultTreeCellRenderer {

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf,
                    row, hasFocus);
            if (leaf) {
                setIcon(MJ.getIcon("image2"));
            }
            return this;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed"
    // desc="Generated <code>Code</code>">
    private void initComponents() {

        // Creates every widget before any layout code refers to it. The header field and load
        // button for folder mode use MicrobeJ's own field and button classes.
        jPanel7 = new javax.swing.JPanel();
        cbTypeOpening = new javax.swing.JComboBox<String>();
        PathFolder = new javax.swing.JTextField();
        OpenFileFolder = new javax.swing.JButton();
        refresh = new javax.swing.JButton();
        bioformatOptions = new javax.swing.JButton();
        jPanel2 = new javax.swing.JPanel();
        jLayeredPaneImages = new javax.swing.JLayeredPane();
        jPanelFolderImage = new javax.swing.JPanel();
        loadImage1 = new javax.swing.JButton();
        jPanel18 = new javax.swing.JPanel();
        jLabel67 = new javax.swing.JLabel();
        tbCritImage1 = new javax.swing.JTextField();
        jLabel68 = new javax.swing.JLabel();
        tbCritImage2 = new javax.swing.JTextField();
        jLabel69 = new javax.swing.JLabel();
        tbCritImage3 = new javax.swing.JTextField();
        tbCritImage4 = new javax.swing.JTextField();
        jLabel70 = new javax.swing.JLabel();
        jLabel73 = new javax.swing.JLabel();
        tbCritImage5 = new javax.swing.JTextField();
        jLabel77 = new javax.swing.JLabel();
        tbCritImage6 = new javax.swing.JTextField();
        jPanelOpenImage = new javax.swing.JPanel();
        jPanel17 = new javax.swing.JPanel();
        jLabel62 = new javax.swing.JLabel();
        cbListImage1 = new javax.swing.JComboBox<String>();
        jLabel63 = new javax.swing.JLabel();
        cbListImage2 = new javax.swing.JComboBox<String>();
        jLabel64 = new javax.swing.JLabel();
        cbListImage3 = new javax.swing.JComboBox<String>();
        cbListImage4 = new javax.swing.JComboBox<String>();
        jLabel65 = new javax.swing.JLabel();
        jLabel66 = new javax.swing.JLabel();
        cbListImage5 = new javax.swing.JComboBox<String>();
        jLabel71 = new javax.swing.JLabel();
        cbListImage6 = new javax.swing.JComboBox<String>();
        loadImage2 = new javax.swing.JButton();
        jPanelOpenHyperStack = new javax.swing.JPanel();
        jLabel72 = new javax.swing.JLabel();
        cbListImageHyperstack = new javax.swing.JComboBox<String>();
        jToggleButton1 = new javax.swing.JToggleButton();
        jPanelFolderImage2 = new javax.swing.JPanel();
        jLabel74 = new javax.swing.JLabel();
        tbCritImageHyperStack = new MicrobeJTextField();
        bLoadHyperstack = new MicrobeJButton();
        jScrollPaneOption = new javax.swing.JScrollPane();
        jPanel3 = new javax.swing.JPanel();
        jPanel6 = new javax.swing.JPanel();
        cbBinary = new javax.swing.JCheckBox();
        jPanelMaskMain = new javax.swing.JPanel();
        jPanelMaskFilter = new javax.swing.JPanel();
        tbCritImageBinary = new javax.swing.JTextField();
        jLabel75 = new javax.swing.JLabel();
        jPanelMaskImage = new javax.swing.JPanel();
        jLabel76 = new javax.swing.JLabel();
        cbListImageMask = new javax.swing.JComboBox<String>();
        jPanelMaskChannel = new javax.swing.JPanel();
        jLabel78 = new javax.swing.JLabel();
        cbListImageMask1 = new javax.swing.JComboBox<String>();
        loadImage3 = new javax.swing.JButton();
        jLabel79 = new javax.swing.JLabel();
        cbListImageMask2 = new javax.swing.JComboBox<String>();
        jLabel80 = new javax.swing.JLabel();
        cbListImageMask3 = new javax.swing.JComboBox<String>();
        jLabel81 = new javax.swing.JLabel();
        cbListImageMask4 = new javax.swing.JComboBox<String>();
        cbListImageMask5 = new javax.swing.JComboBox<String>();
        jLabel82 = new javax.swing.JLabel();
        cbListImageMask6 = new javax.swing.JComboBox<String>();
        jLabel83 = new javax.swing.JLabel();
        jPanel4 = new javax.swing.JPanel();
        cbTypeOpeningMask = new javax.swing.JComboBox<String>();
        PathFolder1 = new javax.swing.JTextField();
        OpenFileFolder1 = new javax.swing.JButton();
        jPanelMaskChannelFolder = new javax.swing.JPanel();
        jLabel84 = new javax.swing.JLabel();
        tbCritMask1 = new javax.swing.JTextField();
        jLabel85 = new javax.swing.JLabel();
        tbCritMask2 = new javax.swing.JTextField();
        jLabel86 = new javax.swing.JLabel();
        tbCritMask3 = new javax.swing.JTextField();
        tbCritMask4 = new javax.swing.JTextField();
        jLabel87 = new javax.swing.JLabel();
        jLabel88 = new javax.swing.JLabel();
        tbCritMask5 = new javax.swing.JTextField();
        jLabel89 = new javax.swing.JLabel();
        tbCritMask6 = new javax.swing.JTextField();
        loadImage4 = new javax.swing.JButton();
        jPanel9 = new javax.swing.JPanel();
        cbPosition = new javax.swing.JCheckBox();
        jPanelPosition = new javax.swing.JPanel();
        jLabelSlice = new javax.swing.JLabel();
        tbSliceRange1 = new javax.swing.JTextField();
        jLabelFrame = new javax.swing.JLabel();
        tbSliceRange2 = new javax.swing.JTextField();
        updatePosition1 = new javax.swing.JButton();
        updatePosition2 = new javax.swing.JButton();
        updatePosition3 = new javax.swing.JButton();
        updatePosition4 = new javax.swing.JButton();
        jPanel1 = new javax.swing.JPanel();
        cbVirtual = new javax.swing.JCheckBox();
        jPanel12 = new javax.swing.JPanel();
        cbLocation = new javax.swing.JCheckBox();
        jPanelLocation1 = new javax.swing.JPanel();
        jLabelSlice1 = new javax.swing.JLabel();
        updateLocation = new javax.swing.JButton();
        jScrollRoi = new javax.swing.JScrollPane();
        updateLocation1 = new javax.swing.JButton();
        updateLocation2 = new javax.swing.JButton();
        updateLocation3 = new javax.swing.JButton();
        jPanel5 = new javax.swing.JPanel();
        updateLocation4 = new javax.swing.JButton();
        updateLocation5 = new javax.swing.JButton();
        updateLocation6 = new javax.swing.JButton();
        jPanel15 = new javax.swing.JPanel();
        jPanel13 = new javax.swing.JPanel();
        cbOrigin = new javax.swing.JCheckBox();
        jPanelOrigin = new javax.swing.JPanel();
        jLabelSlice2 = new javax.swing.JLabel();
        tbOriginX = new javax.swing.JTextField();
        jLabelFrame2 = new javax.swing.JLabel();
        tbOriginY = new javax.swing.JTextField();
        cbOriginMode = new javax.swing.JComboBox<String>();
        jLabelSlice5 = new javax.swing.JLabel();
        jPanel14 = new javax.swing.JPanel();
        cbScale = new javax.swing.JCheckBox();
        jPanelScale = new javax.swing.JPanel();
        jLabelSlice3 = new javax.swing.JLabel();
        tbScalePixel = new javax.swing.JTextField();
        jLabelFrame4 = new javax.swing.JLabel();
        tbScaleUnitName = new javax.swing.JTextField();
        updateScale = new javax.swing.JButton();
        updateScale1 = new javax.swing.JButton();
        jPanel16 = new javax.swing.JPanel();
        cbScale2 = new javax.swing.JCheckBox();
        jPanelScale1 = new javax.swing.JPanel();
        jLabelSlice4 = new javax.swing.JLabel();
        updateScale2 = new javax.swing.JButton();
        updateScale3 = new javax.swing.JButton();
        tTrackingTimeScale1 = new javax.swing.JTextField();
        cTrackingTypeTimeResolution = new javax.swing.JComboBox<String>();

        // Toolbar row holding the mode dropdown, refresh, directory field, chooser and Bio-Formats
        // button.
        jPanel7.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0,
                1, new java.awt.Color(204, 204, 204)));

        cbTypeOpening.setFont(new Font("Tahoma", 0, 10));

        cbTypeOpening.setToolTipText("Selects the image input mode");
        cbTypeOpening.setMinimumSize(new Dimension(80, 19));
        // Mode changes go through cbTypeOpeningActionPerformed, which runs updatePanel for both
        // user and programmatic selections.
        cbTypeOpening.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbTypeOpeningActionPerformed(evt);
            }
        });

        PathFolder.setToolTipText("The directory containing the Image(s) to be analyzed");
        PathFolder.setAutoscrolls(false);
        PathFolder.setMaximumSize(new Dimension(6, 40));
        PathFolder.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                PathFolderActionPerformed(evt);
            }
        });

        OpenFileFolder.setFont(new Font("Tahoma", 0, 10));
        OpenFileFolder.setText("...");
        OpenFileFolder.setToolTipText("Locates the directory containing the Image(s) to be analyzed");
        OpenFileFolder.setMargin(new Insets(0, 0, 0, 0));
        OpenFileFolder.setMaximumSize(new Dimension(45, 21));
        OpenFileFolder.setMinimumSize(new Dimension(45, 21));
        OpenFileFolder.setPreferredSize(new Dimension(45, 21));
        OpenFileFolder.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                OpenFileFolderActionPerformed(evt);
            }
        });

        refresh.setToolTipText("Updates the list of the opened images in dropdown menus");
        refresh.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                refreshActionPerformed(evt);
            }
        });

        bioformatOptions.setToolTipText("Opens the Bio-Formats options panel ");
        bioformatOptions.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bioformatOptionsActionPerformed(evt);
            }
        });

        // In these calls -2 and -1 are GroupLayout.PREFERRED_SIZE and DEFAULT_SIZE. So (-2, 20,
        // -2) fixes a width of 20 pixels, and (-1, -1, Short.MAX_VALUE) lets the path field take
        // all remaining width.
        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout
                .setHorizontalGroup(jPanel7Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel7Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(cbTypeOpening, -2, 94, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(refresh, -2, 20, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(PathFolder, -1, -1,
                                                Short.MAX_VALUE)
                                        .addGap(2, 2, 2)
                                        .addComponent(OpenFileFolder, -2, 20, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(bioformatOptions, -2, 20,
                                                -2).addGap(5, 5, 5)));
        jPanel7Layout
                .setVerticalGroup(jPanel7Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel7Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(
                                                jPanel7Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                OpenFileFolder,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                bioformatOptions,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                PathFolder, -2,
                                                                20, -2)
                                                        .addComponent(refresh,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbTypeOpening,
                                                                -2, 20, -2))
                                        .addGap(4, 4, 4)));

        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0,
                1, new java.awt.Color(204, 204, 204)));

        // The merge button of the Folder Ch. panel. Its handler calls loadImage, which duplicates
        // the folder image.
        loadImage1.setToolTipText("Loads the specified images into a hyperstack");
        loadImage1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                loadImage1ActionPerformed(evt);
            }
        });

        jLabel67.setFont(new Font("Tahoma", 1, 12));
        jLabel67.setForeground(new Color(51, 51, 51));
        jLabel67.setText("Ch. 1 :");

        tbCritImage1.setFont(new Font("Tahoma", 0, 10));
        tbCritImage1.setToolTipText("File Name must Contain");
        tbCritImage1.setMinimumSize(new Dimension(170, 20));
        // Pressing Enter in a filter field rebuilds the image through tbCritImage1ActionPerformed,
        // for channels 1 to 4 only.
        tbCritImage1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImage1ActionPerformed(evt);
            }
        });

        jLabel68.setFont(new Font("Tahoma", 1, 12));
        jLabel68.setForeground(new Color(51, 51, 51));
        jLabel68.setText("Ch. 2 :");

        tbCritImage2.setFont(new Font("Tahoma", 0, 10));
        tbCritImage2.setToolTipText("File Name must Contain");
        tbCritImage2.setMinimumSize(new Dimension(170, 20));
        tbCritImage2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImage2ActionPerformed(evt);
            }
        });

        jLabel69.setFont(new Font("Tahoma", 1, 12));
        jLabel69.setForeground(new Color(51, 51, 51));
        jLabel69.setText("Ch. 3 :");

        tbCritImage3.setFont(new Font("Tahoma", 0, 10));
        tbCritImage3.setToolTipText("File Name must Contain");
        tbCritImage3.setMinimumSize(new Dimension(170, 20));
        tbCritImage3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImage3ActionPerformed(evt);
            }
        });

        tbCritImage4.setFont(new Font("Tahoma", 0, 10));
        tbCritImage4.setToolTipText("File Name must Contain");
        tbCritImage4.setMinimumSize(new Dimension(170, 20));
        tbCritImage4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImage4ActionPerformed(evt);
            }
        });

        jLabel70.setFont(new Font("Tahoma", 1, 12));
        jLabel70.setForeground(new Color(51, 51, 51));
        jLabel70.setText("Ch. 4 :");

        jLabel73.setFont(new Font("Tahoma", 1, 12));
        jLabel73.setForeground(new Color(51, 51, 51));
        jLabel73.setText("Ch. 5 :");

        tbCritImage5.setFont(new Font("Tahoma", 0, 10));
        tbCritImage5.setToolTipText("File Name must Contain");
        tbCritImage5.setMinimumSize(new Dimension(170, 20));
        tbCritImage5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImage5ActionPerformed(evt);
            }
        });

        jLabel77.setFont(new Font("Tahoma", 1, 12));
        jLabel77.setForeground(new Color(51, 51, 51));
        jLabel77.setText("Ch. 6 :");

        tbCritImage6.setFont(new Font("Tahoma", 0, 10));
        tbCritImage6.setToolTipText("File Name must Contain");
        tbCritImage6.setMinimumSize(new Dimension(170, 20));
        tbCritImage6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImage6ActionPerformed(evt);
            }
        });

        // Six label/field rows for per-channel filters: 40-pixel labels and fields that stretch,
        // each row a fixed 20 pixels tall with 2-pixel gaps.
        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout
                .setHorizontalGroup(jPanel18Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel18Layout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel18Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel77,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                tbCritImage6,
                                                                                -1,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanel18Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel73,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                tbCritImage5,
                                                                                -1,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanel18Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel18Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                false)
                                                                                        .addComponent(
                                                                                                jLabel69,
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                -2,
                                                                                                40,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel68,
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                -2,
                                                                                                40,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel67,
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                -2,
                                                                                                40,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanel18Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                tbCritImage1,
                                                                                                -1,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                tbCritImage2,
                                                                                                -1,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                tbCritImage3,
                                                                                                -1,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)))
                                                        .addGroup(
                                                                jPanel18Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel70,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                tbCritImage4,
                                                                                -1,
                                                                                -1,
                                                                                Short.MAX_VALUE)))));
        jPanel18Layout
                .setVerticalGroup(jPanel18Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel18Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                tbCritImage1,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel67,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                tbCritImage2,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel68,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel69,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbCritImage3,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                tbCritImage4,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel70,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                tbCritImage5,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel73,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel18Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                tbCritImage6,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel77,
                                                                -2, 20, -2))
                                        .addGap(5, 5, 5)));

        // The folder-channel panel places the filter grid beside a 20-pixel load button that
        // stretches to the grid's height.
        GroupLayout jPanelFolderImageLayout = new GroupLayout(jPanelFolderImage);
        jPanelFolderImage.setLayout(jPanelFolderImageLayout);
        jPanelFolderImageLayout
                .setHorizontalGroup(jPanelFolderImageLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelFolderImageLayout
                                        .createSequentialGroup()
                                        .addComponent(jPanel18, -1, -1,
                                                Short.MAX_VALUE)
                                        .addGap(2, 2, 2)
                                        .addComponent(loadImage1, -2, 20, -2)));
        jPanelFolderImageLayout
                .setVerticalGroup(jPanelFolderImageLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelFolderImageLayout
                                        .createSequentialGroup()
                                        .addComponent(jPanel18, -2, -1, -2)
                                        .addGap(0, 0, Short.MAX_VALUE))
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                jPanelFolderImageLayout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(loadImage1, -1, -1,
                                                Short.MAX_VALUE).addGap(5, 5, 5)));

        jLabel62.setFont(new Font("Tahoma", 1, 12));
        jLabel62.setForeground(new Color(51, 51, 51));
        jLabel62.setText("Ch. 1 :");

        cbListImage1.setFont(new Font("Tahoma", 0, 10));
        cbListImage1.setMinimumSize(new Dimension(170, 20));
        // Channel picks go through updateImages(ActionEvent), so refresh-time model swaps are
        // filtered out.
        cbListImage1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImage1ActionPerformed(evt);
            }
        });

        jLabel63.setFont(new Font("Tahoma", 1, 12));
        jLabel63.setForeground(new Color(51, 51, 51));
        jLabel63.setText("Ch. 2 :");

        cbListImage2.setFont(new Font("Tahoma", 0, 10));
        cbListImage2.setMinimumSize(new Dimension(170, 20));
        cbListImage2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImage2ActionPerformed(evt);
            }
        });

        jLabel64.setFont(new Font("Tahoma", 1, 12));
        jLabel64.setForeground(new Color(51, 51, 51));
        jLabel64.setText("Ch. 3 :");

        cbListImage3.setFont(new Font("Tahoma", 0, 10));
        cbListImage3.setMinimumSize(new Dimension(170, 20));
        cbListImage3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImage3ActionPerformed(evt);
            }
        });

        cbListImage4.setFont(new Font("Tahoma", 0, 10));
        cbListImage4.setMinimumSize(new Dimension(170, 20));
        cbListImage4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImage4ActionPerformed(evt);
            }
        });

        jLabel65.setFont(new Font("Tahoma", 1, 12));
        jLabel65.setForeground(new Color(51, 51, 51));
        jLabel65.setText("Ch. 4 :");

        jLabel66.setFont(new Font("Tahoma", 1, 12));
        jLabel66.setForeground(new Color(51, 51, 51));
        jLabel66.setText("Ch. 5 :");

        cbListImage5.setFont(new Font("Tahoma", 0, 10));
        cbListImage5.setMinimumSize(new Dimension(170, 20));
        cbListImage5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImage5ActionPerformed(evt);
            }
        });

        jLabel71.setFont(new Font("Tahoma", 1, 12));
        jLabel71.setForeground(new Color(51, 51, 51));
        jLabel71.setText("Ch. 6 :");

        cbListImage6.setFont(new Font("Tahoma", 0, 10));
        cbListImage6.setMinimumSize(new Dimension(170, 20));
        cbListImage6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImage6ActionPerformed(evt);
            }
        });

        // Six rows of channel dropdowns with the same geometry as the filter grid, so switching
        // between Channel(s) and Folder Ch. keeps the rows aligned.
        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout
                .setHorizontalGroup(jPanel17Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel17Layout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanel17Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel71,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                cbListImage6,
                                                                                0,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanel17Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel66,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                cbListImage5,
                                                                                0,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanel17Layout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanel17Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel62,
                                                                                                -2,
                                                                                                40,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel63,
                                                                                                -2,
                                                                                                40,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel64,
                                                                                                -2,
                                                                                                40,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel65,
                                                                                                -2,
                                                                                                40,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanel17Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.TRAILING)
                                                                                        .addComponent(
                                                                                                cbListImage3,
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                0,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                cbListImage2,
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                0,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                cbListImage4,
                                                                                                0,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                cbListImage1,
                                                                                                GroupLayout.Alignment.LEADING,
                                                                                                0,
                                                                                                -1,
                                                                                                Short.MAX_VALUE))))));
        jPanel17Layout
                .setVerticalGroup(jPanel17Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel17Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel62,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImage1,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel63,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImage2,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel64,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImage3,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel65,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImage4,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel66,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImage5,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanel17Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel71,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImage6,
                                                                -2, 20, -2))
                                        .addGap(5, 5, 5)));

        // Merge button of the Channel(s) panel. loadImage merges the six picks into a hyperstack.
        loadImage2.setToolTipText("Merges the specified images into a hyperstack");
        loadImage2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                loadImage2ActionPerformed(evt);
            }
        });

        GroupLayout jPanelOpenImageLayout = new GroupLayout(jPanelOpenImage);
        jPanelOpenImage.setLayout(jPanelOpenImageLayout);
        jPanelOpenImageLayout
                .setHorizontalGroup(jPanelOpenImageLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelOpenImageLayout
                                        .createSequentialGroup()
                                        .addComponent(jPanel17, -1, -1,
                                                Short.MAX_VALUE)
                                        .addGap(2, 2, 2)
                                        .addComponent(loadImage2, -2, 20, -2)));
        jPanelOpenImageLayout
                .setVerticalGroup(jPanelOpenImageLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanel17, -1, -1, Short.MAX_VALUE)
                        .addGroup(
                                jPanelOpenImageLayout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(loadImage2, -1, -1,
                                                Short.MAX_VALUE).addGap(5, 5, 5)));

        jLabel72.setFont(new Font("Tahoma", 1, 12));
        jLabel72.setForeground(new Color(51, 51, 51));
        jLabel72.setText("Im :");

        cbListImageHyperstack.setFont(new Font("Tahoma", 0, 10));
        cbListImageHyperstack.setMinimumSize(new Dimension(170, 20));
        cbListImageHyperstack.setPreferredSize(new Dimension(170, 20));
        // The hyperstack pick also passes through the filtered updateImages(ActionEvent).
        cbListImageHyperstack.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageHyperstackActionPerformed(evt);
            }
        });

        jToggleButton1.setToolTipText("Toggle Overlay mode : Composite - Overlay");
        // Toggles composite mode on the stored image; updateImages enables it only for images with
        // more than one channel.
        jToggleButton1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        // Image-mode panel: one dropdown of open hyperstacks plus the composite toggle.
        GroupLayout jPanelOpenHyperStackLayout = new GroupLayout(
                jPanelOpenHyperStack);
        jPanelOpenHyperStack.setLayout(jPanelOpenHyperStackLayout);
        jPanelOpenHyperStackLayout
                .setHorizontalGroup(jPanelOpenHyperStackLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelOpenHyperStackLayout
                                        .createSequentialGroup()
                                        .addComponent(jLabel72, -2, 40, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(cbListImageHyperstack,
                                                0, -1, Short.MAX_VALUE)
                                        .addGap(2, 2, 2)
                                        .addComponent(jToggleButton1, -2, 20, -2)
                                        .addGap(0, 0, 0)));
        jPanelOpenHyperStackLayout
                .setVerticalGroup(jPanelOpenHyperStackLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelOpenHyperStackLayout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(
                                                jPanelOpenHyperStackLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                jToggleButton1,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImageHyperstack,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel72,
                                                                -2, 20, -2))
                                        .addGap(5, 5, 5)));

        jLabel74.setFont(new Font("Tahoma", 1, 12));
        jLabel74.setForeground(new Color(51, 51, 51));
        jLabel74.setText("Im :");

        tbCritImageHyperStack.setFont(new Font("Tahoma", 0, 10));

        tbCritImageHyperStack.setToolTipText("File Name must Contain");
        tbCritImageHyperStack.setMinimumSize(new Dimension(170, 20));
        tbCritImageHyperStack.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImageHyperStackActionPerformed(evt);
            }
        });

        bLoadHyperstack.setToolTipText("Updates the list of the opened images in dropdown menus");
        // The folder-mode load button calls loadImage, which duplicates the folder image into a
        // window.
        bLoadHyperstack.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bLoadHyperstackActionPerformed(evt);
            }
        });

        // Folder-mode panel with the single file-name filter and its load button.
        GroupLayout jPanelFolderImage2Layout = new GroupLayout(
                jPanelFolderImage2);
        jPanelFolderImage2.setLayout(jPanelFolderImage2Layout);
        jPanelFolderImage2Layout
                .setHorizontalGroup(jPanelFolderImage2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelFolderImage2Layout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addComponent(jLabel74, -2, 40, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(tbCritImageHyperStack, -1,
                                                -1, Short.MAX_VALUE).addGap(2,
                                                2, 2)
                                        .addComponent(bLoadHyperstack, -2, 20,
                                                -2)));
        jPanelFolderImage2Layout
                .setVerticalGroup(jPanelFolderImage2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelFolderImage2Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(
                                                jPanelFolderImage2Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                bLoadHyperstack,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbCritImageHyperStack,
                                                                -2, 20, -2)
                                                        .addComponent(jLabel74,
                                                                -2, 20, -2))
                                        .addContainerGap(-1, Short.MAX_VALUE)));

        // All four mode panels sit on the default layer. updatePanel chooses which one is visible
        // and in front by moving it, not by changing layers.
        jLayeredPaneImages.setLayer(jPanelFolderImage,
                JLayeredPane.DEFAULT_LAYER.intValue());
        jLayeredPaneImages.setLayer(jPanelOpenImage,
                JLayeredPane.DEFAULT_LAYER.intValue());
        jLayeredPaneImages.setLayer(jPanelOpenHyperStack,
                JLayeredPane.DEFAULT_LAYER.intValue());
        jLayeredPaneImages.setLayer(jPanelFolderImage2,
                JLayeredPane.DEFAULT_LAYER.intValue());

        GroupLayout jLayeredPaneImagesLayout = new GroupLayout(jLayeredPaneImages);
        jLayeredPaneImages.setLayout(jLayeredPaneImagesLayout);
        // Each mode panel spans the pane's full width. The vertical group stacks them, but
        // updatePanel sets their size and location directly and keeps only one visible.
        jLayeredPaneImagesLayout
                .setHorizontalGroup(jLayeredPaneImagesLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(jPanelOpenImage, -1, -1, Short.MAX_VALUE)
                        .addComponent(jPanelOpenHyperStack, -1, -1,
                                Short.MAX_VALUE)
                        .addComponent(jPanelFolderImage, -1, -1,
                                Short.MAX_VALUE)
                        .addComponent(jPanelFolderImage2, -1, -1,
                                Short.MAX_VALUE));
        jLayeredPaneImagesLayout
                .setVerticalGroup(jLayeredPaneImagesLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jLayeredPaneImagesLayout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelFolderImage, -2, -1,
                                                -2)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPanelOpenImage, -2, -1,
                                                -2)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPanelOpenHyperStack, -2,
                                                -1, -2)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(jPanelFolderImage2, -2,
                                                -1, -2)
                                        .addContainerGap(-1, Short.MAX_VALUE)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout
                .setHorizontalGroup(jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLayeredPaneImages)
                                        .addGap(5, 5, 5)));
        // The layered pane prefers 139 pixels of height and may grow.
        jPanel2Layout
                .setVerticalGroup(jPanel2Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel2Layout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addComponent(jLayeredPaneImages, -2,
                                                139, Short.MAX_VALUE)
                                        .addGap(0, 0, 0)));

        jScrollPaneOption.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));
        // No horizontal scrollbar, so the option panels always fit the width and only scroll
        // vertically.
        jScrollPaneOption
                .setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        cbBinary.setFont(new Font("Tahoma", 1, 11));

        cbBinary.setText("Mask");
        cbBinary.setToolTipText("If checked, a specified binary image or stack can be used instead of automatic thresholding");
        cbBinary.setHideActionText(true);
        cbBinary.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbBinary.setMargin(new Insets(0, 0, 0, 0));
        // Toggling the mask refreshes controls and rebuilds the image, so the mask is attached or
        // dropped at once.
        cbBinary.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbBinaryActionPerformed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout
                .setHorizontalGroup(jPanel6Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel6Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(cbBinary)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel6Layout
                .setVerticalGroup(jPanel6Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel6Layout
                                        .createSequentialGroup()
                                        .addComponent(cbBinary, -2, 18, -2)
                                        .addGap(2, 2, 2)));

        tbCritImageBinary.setFont(new Font("Tahoma", 0, 10));
        tbCritImageBinary.setToolTipText("File Name must Contain");
        tbCritImageBinary.setMinimumSize(new Dimension(170, 20));
        tbCritImageBinary.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritImageBinaryActionPerformed(evt);
            }
        });

        jLabel75.setFont(new Font("Tahoma", 1, 12));
        jLabel75.setText("Im. :");

        // Mask filter row, shown for the Folder mask mode. Its text is read by getMaskImage
        // against imagePath.
        GroupLayout jPanelMaskFilterLayout = new GroupLayout(jPanelMaskFilter);
        jPanelMaskFilter.setLayout(jPanelMaskFilterLayout);
        jPanelMaskFilterLayout
                .setHorizontalGroup(jPanelMaskFilterLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskFilterLayout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addComponent(jLabel75, -2, 40, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(tbCritImageBinary, -1, -1,
                                                Short.MAX_VALUE).addGap(0, 0, 0)));
        jPanelMaskFilterLayout
                .setVerticalGroup(jPanelMaskFilterLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                GroupLayout.Alignment.TRAILING,
                                jPanelMaskFilterLayout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanelMaskFilterLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel75,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbCritImageBinary,
                                                                -2, 20, -2))
                                        .addGap(0, 0, 0)));

        jLabel76.setFont(new Font("Tahoma", 1, 12));
        jLabel76.setText("Im. :");

        cbListImageMask.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask.setMinimumSize(new Dimension(170, 20));
        // The single mask pick goes through the filtered updateImages(ActionEvent) like the image
        // picks.
        cbListImageMask.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMaskActionPerformed(evt);
            }
        });

        // Single mask dropdown, shown for the Image mask mode. It lists every open window.
        GroupLayout jPanelMaskImageLayout = new GroupLayout(jPanelMaskImage);
        jPanelMaskImage.setLayout(jPanelMaskImageLayout);
        jPanelMaskImageLayout
                .setHorizontalGroup(jPanelMaskImageLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskImageLayout
                                        .createSequentialGroup()
                                        .addComponent(jLabel76, -2, 40, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(cbListImageMask, 0, -1,
                                                Short.MAX_VALUE)));
        jPanelMaskImageLayout
                .setVerticalGroup(jPanelMaskImageLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskImageLayout
                                        .createSequentialGroup()
                                        .addGroup(
                                                jPanelMaskImageLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel76,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbListImageMask,
                                                                -2, 20, -2))
                                        .addGap(0, 0, 0)));

        jLabel78.setFont(new Font("Tahoma", 1, 12));
        jLabel78.setText("Ch. 1 :");

        cbListImageMask1.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask1.setMinimumSize(new Dimension(170, 20));
        cbListImageMask1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMask1ActionPerformed(evt);
            }
        });

        // Merge button of the Channel(s) mask panel. It calls loadImageMask, which produces
        // "HyperMask".
        loadImage3.setToolTipText("Loads the specified images into a hyperstack");
        loadImage3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                loadImage3ActionPerformed(evt);
            }
        });

        jLabel79.setFont(new Font("Tahoma", 1, 12));
        jLabel79.setText("Ch. 2 :");

        cbListImageMask2.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask2.setMinimumSize(new Dimension(170, 20));
        cbListImageMask2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMask2ActionPerformed(evt);
            }
        });

        jLabel80.setFont(new Font("Tahoma", 1, 12));
        jLabel80.setText("Ch. 3 :");

        cbListImageMask3.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask3.setMinimumSize(new Dimension(170, 20));
        cbListImageMask3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMask3ActionPerformed(evt);
            }
        });

        jLabel81.setFont(new Font("Tahoma", 1, 12));
        jLabel81.setText("Ch. 4 :");

        cbListImageMask4.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask4.setMinimumSize(new Dimension(170, 20));
        cbListImageMask4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMask4ActionPerformed(evt);
            }
        });

        cbListImageMask5.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask5.setMinimumSize(new Dimension(170, 20));
        cbListImageMask5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMask5ActionPerformed(evt);
            }
        });

        jLabel82.setFont(new Font("Tahoma", 1, 12));
        jLabel82.setText("Ch. 5 :");

        cbListImageMask6.setFont(new Font("Tahoma", 0, 10));
        cbListImageMask6.setMinimumSize(new Dimension(170, 20));
        cbListImageMask6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbListImageMask6ActionPerformed(evt);
            }
        });

        jLabel83.setFont(new Font("Tahoma", 1, 12));
        jLabel83.setText("Ch. 6 :");

        // Six mask dropdown rows beside a load button that stretches to their height.
        GroupLayout jPanelMaskChannelLayout = new GroupLayout(jPanelMaskChannel);
        jPanelMaskChannel.setLayout(jPanelMaskChannelLayout);
        jPanelMaskChannelLayout
                .setHorizontalGroup(jPanelMaskChannelLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskChannelLayout
                                        .createSequentialGroup()
                                        .addGroup(
                                                jPanelMaskChannelLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanelMaskChannelLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel83,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                cbListImageMask6,
                                                                                0,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanelMaskChannelLayout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel78,
                                                                                                -2,
                                                                                                40,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel79,
                                                                                                -2,
                                                                                                40,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                cbListImageMask2,
                                                                                                0,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                cbListImageMask1,
                                                                                                0,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)))
                                                        .addGroup(
                                                                jPanelMaskChannelLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel80,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                cbListImageMask3,
                                                                                0,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanelMaskChannelLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel81,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                cbListImageMask4,
                                                                                0,
                                                                                -1,
                                                                                Short.MAX_VALUE))
                                                        .addGroup(
                                                                jPanelMaskChannelLayout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jLabel82,
                                                                                -2,
                                                                                40,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                cbListImageMask5,
                                                                                0,
                                                                                -1,
                                                                                Short.MAX_VALUE)))
                                        .addGap(2, 2, 2)
                                        .addComponent(loadImage3, -2, 20, -2)));
        jPanelMaskChannelLayout
                .setVerticalGroup(jPanelMaskChannelLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskChannelLayout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanelMaskChannelLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING,
                                                                false)
                                                        .addComponent(
                                                                loadImage3, -1,
                                                                -1,
                                                                Short.MAX_VALUE)
                                                        .addGroup(
                                                                jPanelMaskChannelLayout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel78,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                cbListImageMask1,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel79,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                cbListImageMask2,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel80,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                cbListImageMask3,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel81,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                cbListImageMask4,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel82,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                cbListImageMask5,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel83,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                cbListImageMask6,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))))
                                        .addGap(0, 0, 0)));

        cbTypeOpeningMask.setFont(new Font("Tahoma", 0, 10));
        // Placeholder model. The constructor replaces it with the five MASK_MODE labels.
        cbTypeOpeningMask.setModel(new DefaultComboBoxModel(new String[] {
                "Auto", "Folder", "Channel(s)" }));
        cbTypeOpeningMask.setToolTipText("Selects the mask input mode");
        cbTypeOpeningMask.setMinimumSize(new Dimension(80, 19));
        // Mask-mode changes run updatePanel, which refreshes the visible mask sub-panel and
        // rebuilds the image with the new mask.
        cbTypeOpeningMask.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbTypeOpeningMaskActionPerformed(evt);
            }
        });

        PathFolder1.setToolTipText("The directory containing the Image(s) to be analyzed");
        PathFolder1.setAutoscrolls(false);
        PathFolder1.setMaximumSize(new Dimension(6, 40));
        PathFolder1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                PathFolder1ActionPerformed(evt);
            }
        });

        OpenFileFolder1.setFont(new Font("Tahoma", 0, 10));
        OpenFileFolder1.setText("...");
        OpenFileFolder1.setToolTipText("Locates the directory containing the Image(s) to be analyzed");
        OpenFileFolder1.setMargin(new Insets(0, 0, 0, 0));
        OpenFileFolder1.setMaximumSize(new Dimension(45, 21));
        OpenFileFolder1.setMinimumSize(new Dimension(45, 21));
        OpenFileFolder1.setPreferredSize(new Dimension(45, 21));
        OpenFileFolder1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                OpenFileFolder1ActionPerformed(evt);
            }
        });

        // Mask header row. The dropdown is live, but the directory field and chooser beside it are
        // always disabled by refreshControls.
        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout
                .setHorizontalGroup(jPanel4Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel4Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(cbTypeOpeningMask, -2, 94,
                                                -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(PathFolder1, -1, -1,
                                                Short.MAX_VALUE).addGap(2, 2, 2)
                                        .addComponent(OpenFileFolder1, -2, 20,
                                                -2).addGap(5, 5, 5)));
        jPanel4Layout
                .setVerticalGroup(jPanel4Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel4Layout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanel4Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                OpenFileFolder1,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                PathFolder1,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                cbTypeOpeningMask,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2))
                                        .addGap(5, 5, 5)));

        jLabel84.setFont(new Font("Tahoma", 1, 12));
        jLabel84.setForeground(new Color(51, 51, 51));
        jLabel84.setText("Ch. 1 :");

        tbCritMask1.setFont(new Font("Tahoma", 0, 10));
        tbCritMask1.setToolTipText("File Name must Contain");
        tbCritMask1.setMinimumSize(new Dimension(170, 20));
        tbCritMask1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritMask1ActionPerformed(evt);
            }
        });

        jLabel85.setFont(new Font("Tahoma", 1, 12));
        jLabel85.setForeground(new Color(51, 51, 51));
        jLabel85.setText("Ch. 2 :");

        tbCritMask2.setFont(new Font("Tahoma", 0, 10));
        tbCritMask2.setToolTipText("File Name must Contain");
        tbCritMask2.setMinimumSize(new Dimension(170, 20));
        tbCritMask2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritMask2ActionPerformed(evt);
            }
        });

        jLabel86.setFont(new Font("Tahoma", 1, 12));
        jLabel86.setForeground(new Color(51, 51, 51));
        jLabel86.setText("Ch. 3 :");

        tbCritMask3.setFont(new Font("Tahoma", 0, 10));
        tbCritMask3.setToolTipText("File Name must Contain");
        tbCritMask3.setMinimumSize(new Dimension(170, 20));
        tbCritMask3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritMask3ActionPerformed(evt);
            }
        });

        tbCritMask4.setFont(new Font("Tahoma", 0, 10));
        tbCritMask4.setToolTipText("File Name must Contain");
        tbCritMask4.setMinimumSize(new Dimension(170, 20));
        tbCritMask4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritMask4ActionPerformed(evt);
            }
        });

        jLabel87.setFont(new Font("Tahoma", 1, 12));
        jLabel87.setForeground(new Color(51, 51, 51));
        jLabel87.setText("Ch. 4 :");

        jLabel88.setFont(new Font("Tahoma", 1, 12));
        jLabel88.setForeground(new Color(51, 51, 51));
        jLabel88.setText("Ch. 5 :");

        tbCritMask5.setFont(new Font("Tahoma", 0, 10));
        tbCritMask5.setToolTipText("File Name must Contain");
        tbCritMask5.setMinimumSize(new Dimension(170, 20));
        tbCritMask5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritMask5ActionPerformed(evt);
            }
        });

        jLabel89.setFont(new Font("Tahoma", 1, 12));
        jLabel89.setForeground(new Color(51, 51, 51));
        jLabel89.setText("Ch. 6 :");

        tbCritMask6.setFont(new Font("Tahoma", 0, 10));
        tbCritMask6.setToolTipText("File Name must Contain");
        tbCritMask6.setMinimumSize(new Dimension(170, 20));
        tbCritMask6.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbCritMask6ActionPerformed(evt);
            }
        });

        // Load button of the Folder Ch. mask panel. It calls loadImageMask, which duplicates the
        // folder mask.
        loadImage4.setToolTipText("Loads the specified images into a hyperstack");
        loadImage4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                loadImage4ActionPerformed(evt);
            }
        });

        // Per-channel mask filters for the Folder Ch. mask mode, laid out like the image filter
        // grid.
        GroupLayout jPanelMaskChannelFolderLayout = new GroupLayout(
                jPanelMaskChannelFolder);
        jPanelMaskChannelFolder.setLayout(jPanelMaskChannelFolderLayout);
        jPanelMaskChannelFolderLayout
                .setHorizontalGroup(jPanelMaskChannelFolderLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskChannelFolderLayout
                                        .createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanelMaskChannelFolderLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel88,
                                                                -2, 40, -2)
                                                        .addComponent(jLabel87,
                                                                -2, 40, -2)
                                                        .addComponent(jLabel89,
                                                                -2, 40, -2)
                                                        .addComponent(jLabel86,
                                                                -2, 40, -2)
                                                        .addComponent(jLabel85,
                                                                -2, 40, -2)
                                                        .addComponent(jLabel84,
                                                                -2, 40, -2))
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanelMaskChannelFolderLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                tbCritMask2, -1,
                                                                -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                tbCritMask3, -1,
                                                                -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                tbCritMask1, -1,
                                                                -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                tbCritMask4, -1,
                                                                -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                tbCritMask5, -1,
                                                                -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                tbCritMask6, -1,
                                                                -1,
                                                                Short.MAX_VALUE))
                                        .addGap(2, 2, 2)
                                        .addComponent(loadImage4, -2, 20, -2)));
        jPanelMaskChannelFolderLayout
                .setVerticalGroup(jPanelMaskChannelFolderLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskChannelFolderLayout
                                        .createSequentialGroup()
                                        .addGroup(
                                                jPanelMaskChannelFolderLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanelMaskChannelFolderLayout
                                                                        .createSequentialGroup()
                                                                        .addGroup(
                                                                                jPanelMaskChannelFolderLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                tbCritMask1,
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel84,
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelFolderLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                tbCritMask2,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel85,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelFolderLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jLabel86,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                tbCritMask3,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelFolderLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                tbCritMask4,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel87,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelFolderLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                tbCritMask5,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel88,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelMaskChannelFolderLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                tbCritMask6,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jLabel89,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))
                                                                        .addGap(0,
                                                                                0,
                                                                                0))
                                                        .addComponent(
                                                                loadImage4, -1,
                                                                -1,
                                                                Short.MAX_VALUE))
                                        .addGap(0, 0, 0)));

        // The mask sub-panels are stacked under the header. Since GroupLayout ignores hidden
        // components, only the one refreshControls shows takes space.
        GroupLayout jPanelMaskMainLayout = new GroupLayout(jPanelMaskMain);
        jPanelMaskMain.setLayout(jPanelMaskMainLayout);
        jPanelMaskMainLayout
                .setHorizontalGroup(jPanelMaskMainLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelMaskMainLayout
                                        .createSequentialGroup()
                                        .addGroup(
                                                jPanelMaskMainLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addGroup(
                                                                jPanelMaskMainLayout
                                                                        .createSequentialGroup()
                                                                        .addGap(5,
                                                                                5,
                                                                                5)
                                                                        .addGroup(
                                                                                jPanelMaskMainLayout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                jPanelMaskFilter,
                                                                                                -1,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)
                                                                                        .addComponent(
                                                                                                jPanelMaskImage,
                                                                                                -1,
                                                                                                -1,
                                                                                                Short.MAX_VALUE)))
                                                        .addGroup(
                                                                jPanelMaskMainLayout
                                                                        .createSequentialGroup()
                                                                        .addGap(5,
                                                                                5,
                                                                                5)
                                                                        .addComponent(
                                                                                jPanelMaskChannel,
                                                                                -1,
                                                                                -1,
                                                                                Short.MAX_VALUE)))
                                        .addGap(5, 5, 5))
                        .addComponent(jPanel4, -1, -1, Short.MAX_VALUE)
                        .addGroup(
                                jPanelMaskMainLayout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jPanelMaskChannelFolder,
                                                -1, -1, Short.MAX_VALUE)
                                        .addContainerGap()));
        jPanelMaskMainLayout.setVerticalGroup(jPanelMaskMainLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        jPanelMaskMainLayout
                                .createSequentialGroup()
                                .addComponent(jPanel4, -2, -1, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelMaskFilter, -2, -1, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelMaskImage, -2, -1, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelMaskChannel, -2, -1, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jPanelMaskChannelFolder, -2, -1,
                                        -2).addGap(0, 0, 0)));

        // Ticking Position only shows or hides the range row. The ranges are read by getParameters
        // whatever its state.
        cbPosition.setFont(new Font("Tahoma", 1, 11));

        cbPosition.setText("Position");
        cbPosition.setToolTipText("If checked, analysis will be performed only on the specified range of Slices (z) and/or Frames (t)");
        cbPosition.setHideActionText(true);
        cbPosition.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbPosition.setMargin(new Insets(0, 0, 0, 0));
        cbPosition.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbPositionActionPerformed(evt);
            }
        });

        GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
        jPanel9.setLayout(jPanel9Layout);
        jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel9Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(cbPosition)
                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel9Layout.createSequentialGroup()
                        .addComponent(cbPosition, -2, 18, -2).addGap(0, 0, 0)));

        jPanelPosition.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        // Label text is replaced by updateImages with "Frames (>):" or "Positions (>):" depending
        // on the image shape.
        jLabelSlice.setFont(new Font("Tahoma", 0, 10));

        jLabelSlice.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice.setText("Positions:");

        tbSliceRange1.setFont(new Font("Tahoma", 0, 10));

        tbSliceRange1.setHorizontalAlignment(SwingConstants.RIGHT);
        // "1-max" is the full-range default that updatePosition4 restores. The position buttons
        // expect this "a-b" shape.
        tbSliceRange1.setText("1-max");
        tbSliceRange1
                .setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");

        jLabelFrame.setFont(new Font("Tahoma", 0, 10));

        jLabelFrame.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrame.setText("Slices (Z):");

        tbSliceRange2.setFont(new Font("Tahoma", 0, 10));

        tbSliceRange2.setHorizontalAlignment(SwingConstants.RIGHT);
        tbSliceRange2.setText("1-max");
        tbSliceRange2
                .setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");
        tbSliceRange2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbSliceRange2ActionPerformed(evt);
            }
        });

        // Each position button takes its values from the stored image's current position.
        updatePosition1.setToolTipText("Defines the lower range of Slices and/or Frames using the active position of the current image");
        updatePosition1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updatePosition1ActionPerformed(evt);
            }
        });

        updatePosition2.setToolTipText("Restricts the analysis to the active position of the current image");
        updatePosition2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updatePosition2ActionPerformed(evt);
            }
        });

        updatePosition3.setToolTipText("Defines the upper range of Slices and/or Frames using the active position of the current image");
        updatePosition3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updatePosition3ActionPerformed(evt);
            }
        });

        updatePosition4.setToolTipText("Defines the upper range of Slices and/or Frames using the active position of the current image");
        updatePosition4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updatePosition4ActionPerformed(evt);
            }
        });

        // Range row: two fixed 70-pixel fields with 65-pixel labels, then four 20-pixel buttons.
        GroupLayout jPanelPositionLayout = new GroupLayout(jPanelPosition);
        jPanelPosition.setLayout(jPanelPositionLayout);
        jPanelPositionLayout.setHorizontalGroup(jPanelPositionLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        jPanelPositionLayout
                                .createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabelSlice, -2, 65, -2)
                                .addGap(5, 5, 5)
                                .addComponent(tbSliceRange1, -2, 70, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jLabelFrame, -2, 65, -2)
                                .addGap(5, 5, 5)
                                .addComponent(tbSliceRange2, -2, 70, -2)
                                .addGap(4, 4, 4)
                                .addComponent(updatePosition1, -2, 20, -2)
                                .addGap(2, 2, 2)
                                .addComponent(updatePosition2, -2, 20, -2)
                                .addGap(2, 2, 2)
                                .addComponent(updatePosition3, -2, 20, -2)
                                .addGap(5, 5, 5)
                                .addComponent(updatePosition4, -2, 20, -2)
                                .addContainerGap(-1, Short.MAX_VALUE)));
        jPanelPositionLayout
                .setVerticalGroup(jPanelPositionLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelPositionLayout
                                        .createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanelPositionLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                updatePosition4,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                updatePosition3,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                updatePosition2,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                updatePosition1,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelSlice,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbSliceRange2,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbSliceRange1,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelFrame, -2,
                                                                20, -2))
                                        .addContainerGap()));

        cbVirtual.setFont(new Font("Tahoma", 1, 11));
        cbVirtual.setText("Virtual Stack");
        cbVirtual.setHideActionText(true);
        cbVirtual.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbVirtual.setMargin(new Insets(0, 0, 0, 0));
        // Toggling Virtual only refreshes the controls. The value reaches the image at the next
        // updateImages in a folder mode.
        cbVirtual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbVirtualActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(cbVirtual)
                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel1Layout.setVerticalGroup(jPanel1Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGroup(
                jPanel1Layout.createSequentialGroup().addGap(0, 0, 0)
                        .addComponent(cbVirtual, -2, 18, -2)));

        cbLocation.setFont(new Font("Tahoma", 1, 11));

        cbLocation.setText("Location");
        cbLocation.setToolTipText("If checked, analysis will be performed only on the specified region of interest");
        cbLocation.setHideActionText(true);
        cbLocation.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbLocation.setMargin(new Insets(0, 0, 0, 0));
        // Location ticks only the visibility of the ROI list. The list contents are saved
        // regardless.
        cbLocation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbLocationActionPerformed(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout
                .setHorizontalGroup(jPanel12Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel12Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(cbLocation)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel12Layout
                .setVerticalGroup(jPanel12Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel12Layout
                                        .createSequentialGroup()
                                        .addComponent(cbLocation, -2, 18, -2)
                                        .addGap(0, 0, 0)));

        jPanelLocation1.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelSlice1.setFont(new Font("Tahoma", 0, 10));

        jLabelSlice1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice1.setText("Roi:");

        // Adds the current image's ROI as include, label "1".
        updateLocation.setToolTipText("Add the current region of interest (ROI) to INCLUDE, from the current image");
        updateLocation.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateLocationActionPerformed(evt);
            }
        });

        jScrollRoi.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        // Adds the current image's ROI as exclude, label "2".
        updateLocation1.setToolTipText("Add the current region of interest (ROI) to EXCLUDE, from the current image");
        updateLocation1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateLocation1ActionPerformed(evt);
            }
        });

        updateLocation2.setToolTipText("Clear all the ROI from the list");
        updateLocation2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateLocation2ActionPerformed(evt);
            }
        });

        updateLocation3.setToolTipText("Remove the active region of interest (ROI) from the list");
        updateLocation3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateLocation3ActionPerformed(evt);
            }
        });

        jPanel5.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        // Empty bordered panels serve as separators between the ROI button groups.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(jPanel5Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
        jPanel5Layout.setVerticalGroup(jPanel5Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 18, Short.MAX_VALUE));

        // Replaces the selected list entry with the image's current ROI, keeping the entry's
        // label.
        updateLocation4.setToolTipText("Update the current region of interest (ROI) from the current image");
        updateLocation4.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateLocation4ActionPerformed(evt);
            }
        });

        // Imports every area ROI of the current overlay as include; the next button does the same
        // as exclude.
        updateLocation5.setToolTipText("Import the regions of interest (ROI) to INCLUDE, from the Overlay of the current image");
        updateLocation5.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateLocation5ActionPerformed(evt);
            }
        });

        updateLocation6.setToolTipText("Import the regions of interest (ROI) to EXCLUDE, from the Overlay of the current image");
        updateLocation6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateLocation6ActionPerformed(evt);
            }
        });

        jPanel15.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(jPanel15Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 18, Short.MAX_VALUE));
        jPanel15Layout.setVerticalGroup(jPanel15Layout.createParallelGroup(
                GroupLayout.Alignment.LEADING).addGap(0, 18, Short.MAX_VALUE));

        // ROI block: a 320 by 55 pixel scrolling list above one row of 20-pixel buttons.
        GroupLayout jPanelLocation1Layout = new GroupLayout(jPanelLocation1);
        jPanelLocation1.setLayout(jPanelLocation1Layout);
        jPanelLocation1Layout
                .setHorizontalGroup(jPanelLocation1Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelLocation1Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelSlice1, -2, 65, -2)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addGroup(
                                                jPanelLocation1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING,
                                                                false)
                                                        .addGroup(
                                                                jPanelLocation1Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                updateLocation,
                                                                                -2,
                                                                                20,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                updateLocation1,
                                                                                -2,
                                                                                20,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                jPanel15,
                                                                                -2,
                                                                                -1,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                updateLocation5,
                                                                                -2,
                                                                                20,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                updateLocation6,
                                                                                -2,
                                                                                20,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                jPanel5,
                                                                                -1,
                                                                                -1,
                                                                                Short.MAX_VALUE)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                updateLocation4,
                                                                                -2,
                                                                                20,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                updateLocation3,
                                                                                -2,
                                                                                20,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addComponent(
                                                                                updateLocation2,
                                                                                -2,
                                                                                20,
                                                                                -2))
                                                        .addComponent(
                                                                jScrollRoi, -2,
                                                                320, -2))
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanelLocation1Layout
                .setVerticalGroup(jPanelLocation1Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelLocation1Layout
                                        .createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanelLocation1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                jLabelSlice1,
                                                                -2, 20, -2)
                                                        .addGroup(
                                                                jPanelLocation1Layout
                                                                        .createSequentialGroup()
                                                                        .addComponent(
                                                                                jScrollRoi,
                                                                                -2,
                                                                                55,
                                                                                -2)
                                                                        .addGap(2,
                                                                                2,
                                                                                2)
                                                                        .addGroup(
                                                                                jPanelLocation1Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.Alignment.LEADING)
                                                                                        .addComponent(
                                                                                                updateLocation,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                updateLocation5,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                updateLocation6,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jPanel15,
                                                                                                -2,
                                                                                                -1,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                updateLocation1,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                updateLocation2,
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                updateLocation3,
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                -2,
                                                                                                20,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                jPanel5,
                                                                                                -2,
                                                                                                -1,
                                                                                                -2)
                                                                                        .addComponent(
                                                                                                updateLocation4,
                                                                                                GroupLayout.Alignment.TRAILING,
                                                                                                -2,
                                                                                                20,
                                                                                                -2))))
                                        .addGap(5, 5, 5)));

        cbOrigin.setFont(new Font("Tahoma", 1, 11));
        cbOrigin.setText("Origin");
        cbOrigin.setHideActionText(true);
        cbOrigin.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbOrigin.setMargin(new Insets(0, 0, 0, 0));
        cbOrigin.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbOriginActionPerformed(evt);
            }
        });

        GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
        jPanel13.setLayout(jPanel13Layout);
        jPanel13Layout
                .setHorizontalGroup(jPanel13Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel13Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(cbOrigin)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel13Layout
                .setVerticalGroup(jPanel13Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel13Layout
                                        .createSequentialGroup()
                                        .addComponent(cbOrigin, -2, 18, -2)
                                        .addGap(0, 0, 0)));

        jPanelOrigin.setBorder(BorderFactory
                .createLineBorder(new Color(204, 204, 204)));

        jLabelSlice2.setFont(new Font("Tahoma", 0, 10));
        jLabelSlice2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice2.setText("X:");

        // Default origin is 0,0, which setParameters also uses when the keys are missing.
        tbOriginX.setFont(new Font("Tahoma", 0, 10));
        tbOriginX.setHorizontalAlignment(SwingConstants.RIGHT);
        tbOriginX.setText("0");
        tbOriginX
                .setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");

        jLabelFrame2.setFont(new Font("Tahoma", 0, 10));
        jLabelFrame2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrame2.setText("Y:");

        tbOriginY.setFont(new Font("Tahoma", 0, 10));
        tbOriginY.setHorizontalAlignment(SwingConstants.RIGHT);
        tbOriginY.setText("0");
        tbOriginY
                .setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");

        cbOriginMode.setFont(new Font("Tahoma", 0, 10));
        cbOriginMode.setMinimumSize(new Dimension(170, 20));
        // Changing the origin mode refreshes controls, which enables the X and Y fields only for
        // mode 0.
        cbOriginMode.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbOriginModeActionPerformed(evt);
            }
        });

        jLabelSlice5.setFont(new Font("Tahoma", 0, 10));
        jLabelSlice5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice5.setText("Mode:");

        GroupLayout jPanelOriginLayout = new GroupLayout(jPanelOrigin);
        jPanelOrigin.setLayout(jPanelOriginLayout);
        jPanelOriginLayout
                .setHorizontalGroup(jPanelOriginLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelOriginLayout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelSlice5, -2, 60, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(cbOriginMode, -2, 172, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(jLabelSlice2, -2, 30, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(tbOriginX, -2, 70, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(jLabelFrame2, -2, 30, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(tbOriginY, -2, 70, -2)
                                        .addContainerGap(100, Short.MAX_VALUE)));
        jPanelOriginLayout
                .setVerticalGroup(jPanelOriginLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelOriginLayout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addGroup(
                                                jPanelOriginLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                cbOriginMode,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelSlice2,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelSlice5,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbOriginX,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelFrame2,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbOriginY,
                                                                GroupLayout.Alignment.TRAILING,
                                                                -2, 20, -2))
                                        .addGap(5, 5, 5)));

        cbScale.setFont(new Font("Tahoma", 1, 11));
        cbScale.setText("Scale");
        cbScale.setHideActionText(true);
        cbScale.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbScale.setMargin(new Insets(0, 0, 0, 0));
        // Toggling Scale resends the calibration first, then refreshes controls.
        cbScale.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbScaleActionPerformed(evt);
            }
        });

        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout
                .setHorizontalGroup(jPanel14Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel14Layout.createSequentialGroup()
                                        .addGap(5, 5, 5).addComponent(cbScale)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel14Layout
                .setVerticalGroup(jPanel14Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel14Layout.createSequentialGroup()
                                        .addComponent(cbScale, -2, 18, -2)
                                        .addGap(0, 0, 0)));

        jPanelScale.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelSlice3.setFont(new Font("Tahoma", 0, 10));

        jLabelSlice3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice3.setText("Scale [p/u]:");

        tbScalePixel.setFont(new Font("Tahoma", 0, 10));

        tbScalePixel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial text, replaced by setParameters with "1" when no value is stored.
        tbScalePixel.setText("0");
        tbScalePixel
                .setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");
        // Leaving the pixel-size field, or pressing Enter in it, resends the calibration to
        // listeners.
        tbScalePixel.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                tbScalePixelFocusLost(evt);
            }
        });
        tbScalePixel.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                tbScalePixelKeyReleased(evt);
            }
        });

        jLabelFrame4.setFont(new Font("Tahoma", 0, 10));

        jLabelFrame4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrame4.setText("Unit:");

        tbScaleUnitName.setFont(new Font("Tahoma", 0, 10));

        tbScaleUnitName.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial text, replaced by setParameters with "pixel" when no unit is stored.
        tbScaleUnitName.setText("micron");
        tbScaleUnitName
                .setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");
        tbScaleUnitName.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                tbScaleUnitNameActionPerformed(evt);
            }
        });
        // Leaving the unit field, or pressing Enter in it, resends the calibration too.
        tbScaleUnitName.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                tbScaleUnitNameFocusLost(evt);
            }
        });
        tbScaleUnitName.addKeyListener(new KeyAdapter() {

            public void keyReleased(KeyEvent evt) {
                tbScaleUnitNameKeyReleased(evt);
            }
        });

        updateScale.setToolTipText("Retrieves the scale from the current Image");
        // Copies the image's calibration into the scale fields.
        updateScale.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateScaleActionPerformed(evt);
            }
        });

        // Writes the panel's calibration into the image, then resends it.
        updateScale1.setToolTipText("Applies the specified scale to the current Image");
        updateScale1.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateScale1ActionPerformed(evt);
            }
        });

        // Scale row: pixel size and unit fields, then the read and apply buttons.
        GroupLayout jPanelScaleLayout = new GroupLayout(jPanelScale);
        jPanelScale.setLayout(jPanelScaleLayout);
        jPanelScaleLayout.setHorizontalGroup(jPanelScaleLayout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        jPanelScaleLayout
                                .createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addComponent(jLabelSlice3, -2, 65, -2)
                                .addGap(5, 5, 5)
                                .addComponent(tbScalePixel, -2, 70, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jLabelFrame4, -2, 65, -2)
                                .addGap(5, 5, 5)
                                .addComponent(tbScaleUnitName, -2, 70, -2)
                                .addGap(4, 4, 4)
                                .addComponent(updateScale, -2, 20, -2)
                                .addGap(4, 4, 4)
                                .addComponent(updateScale1, -2, 20, -2)
                                .addContainerGap(-1, Short.MAX_VALUE)));
        jPanelScaleLayout
                .setVerticalGroup(jPanelScaleLayout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelScaleLayout
                                        .createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addGroup(
                                                jPanelScaleLayout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(
                                                                updateScale1,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelSlice3,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbScalePixel,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                jLabelFrame4,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                tbScaleUnitName,
                                                                -2, 20, -2)
                                                        .addComponent(
                                                                updateScale,
                                                                -2, 20, -2))
                                        .addGap(2, 2, 2)));

        cbScale2.setFont(new Font("Tahoma", 1, 11));
        cbScale2.setText("Time Scale");
        cbScale2.setHideActionText(true);
        cbScale2.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbScale2.setMargin(new Insets(0, 0, 0, 0));
        // Toggling Time Scale only refreshes controls. The rate reaches listeners at the next
        // calibration refresh.
        cbScale2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbScale2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout
                .setHorizontalGroup(jPanel16Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel16Layout.createSequentialGroup()
                                        .addGap(5, 5, 5).addComponent(cbScale2)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanel16Layout
                .setVerticalGroup(jPanel16Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel16Layout.createSequentialGroup()
                                        .addComponent(cbScale2, -2, 18, -2)
                                        .addGap(0, 0, 0)));

        jPanelScale1.setBorder(javax.swing.BorderFactory
                .createLineBorder(new java.awt.Color(204, 204, 204)));

        jLabelSlice4.setFont(new Font("Tahoma", 0, 10));

        jLabelSlice4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice4.setText("Rate:");

        updateScale2.setToolTipText("Retrieves the scale from the current Image");
        updateScale2.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateScale2ActionPerformed(evt);
            }
        });

        updateScale3.setToolTipText("Applies the specified scale to the current Image");
        updateScale3.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                updateScale3ActionPerformed(evt);
            }
        });

        tTrackingTimeScale1.setFont(new Font("Tahoma", 0, 10));

        tTrackingTimeScale1.setHorizontalAlignment(SwingConstants.RIGHT);
        tTrackingTimeScale1.setText("1");
        tTrackingTimeScale1
                .setToolTipText("Range of Angle a Maxima is allowed to form with the previous trajectory between two succeeding frames. Maxima forming trajectory with an Angle inside the range specified in this field are ignored.Values may range between 0 (backward movement) and 3.14 (Pi, straight trajectory).");

        cTrackingTypeTimeResolution.setFont(new Font("Tahoma", 0, 10));
        // Entry order fixes the unit codes 0 to 3 that getTimeResolution converts and
        // TIME_RESOLUTION_UNIT stores.
        cTrackingTypeTimeResolution.setModel(new DefaultComboBoxModel(
                new String[] { "fps", "s/f", "min/f", "h/f" }));
        cTrackingTypeTimeResolution.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cTrackingTypeTimeResolutionActionPerformed(evt);
            }
        });

        // Rate row: value field, unit dropdown, then the read and apply buttons.
        GroupLayout jPanelScale1Layout = new GroupLayout(jPanelScale1);
        jPanelScale1.setLayout(jPanelScale1Layout);
        jPanelScale1Layout
                .setHorizontalGroup(jPanelScale1Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanelScale1Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jLabelSlice4, -2, 65, -2)
                                        .addPreferredGap(
                                                LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(tTrackingTimeScale1, -2,
                                                70, -2)
                                        .addGap(2, 2, 2)
                                        .addComponent(cTrackingTypeTimeResolution,
                                                -2, 48, -2)
                                        .addGap(4, 4, 4)
                                        .addComponent(updateScale2, -2, 20, -2)
                                        .addGap(4, 4, 4)
                                        .addComponent(updateScale3, -2, 20, -2)
                                        .addContainerGap(-1, Short.MAX_VALUE)));
        jPanelScale1Layout.setVerticalGroup(jPanelScale1Layout
                .createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(
                        jPanelScale1Layout
                                .createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addGroup(
                                        jPanelScale1Layout
                                                .createParallelGroup(
                                                        GroupLayout.Alignment.LEADING)
                                                .addComponent(
                                                        tTrackingTimeScale1,
                                                        -2, 20, -2)
                                                .addComponent(
                                                        cTrackingTypeTimeResolution,
                                                        -2, 20, -2)
                                                .addComponent(updateScale3, -2,
                                                        20, -2)
                                                .addComponent(jLabelSlice4, -2,
                                                        20, -2)
                                                .addComponent(updateScale2, -2,
                                                        20, -2)).addGap(2, 2, 2)));

        // Option blocks stack in a fixed order: mask, position, location, origin, virtual, scale,
        // time. Each checkbox header is followed by its detail panel.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout
                .setHorizontalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel3Layout.createSequentialGroup()
                                        .addGap(0, 0, 0)
                                        .addGroup(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                GroupLayout.Alignment.LEADING)
                                                        .addComponent(jPanel6,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jPanelMaskMain,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel9,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jPanelPosition,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel12,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jPanelLocation1,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel13,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jPanelOrigin,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel1,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel14,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jPanelScale,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(jPanel16,
                                                                -1, -1,
                                                                Short.MAX_VALUE)
                                                        .addComponent(
                                                                jPanelScale1,
                                                                -1, -1,
                                                                Short.MAX_VALUE))
                                        .addGap(2, 2, 2)));
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .addGap(5, 5, 5)
                                        .addComponent(jPanel6, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelMaskMain, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel9, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelPosition, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel12, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelLocation1, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel13, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelOrigin, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel1, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel14, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelScale, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanel16, -2, -1, -2)
                                        .addGap(0, 0, 0)
                                        .addComponent(jPanelScale1, -2, -1, -2)
                                        .addGap(5, 5, 5)));

        // The option stack scrolls inside jScrollPaneOption with a custom scrollbar look.
        jScrollPaneOption.setViewportView(jPanel3);

        // Top-level layout: toolbar row, the mode panels, then the scrolling options taking the
        // remaining height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel7, -1, -1, Short.MAX_VALUE)
                .addComponent(jPanel2, -1, -1, Short.MAX_VALUE)
                .addComponent(jScrollPaneOption));
        layout.setVerticalGroup(layout
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        layout.createSequentialGroup()
                                .addComponent(jPanel7, -2, -1, -2)
                                .addGap(0, 0, 0)
                                .addComponent(jPanel2, -2, -1, -2)
                                .addGap(0, 0, 0).addComponent(jScrollPaneOption)
                                .addGap(0, 0, 0)));
    }

    /**
     * A null event or comboBoxChanged switches panels. Unlike updateImages(ActionEvent), it does
     * not check updateComboBox, so programmatic setMode calls run it too.
     */
    private void cbTypeOpeningActionPerformed(ActionEvent evt) {
        if (evt == null || evt.getActionCommand().equals("comboBoxChanged")) {
            updatePanel();
        }
    }

    /**
     * The chooser returns null on cancel, which setDirectory ignores. Only the controls are
     * refreshed, so the folder image uses the new path from the next updateImages.
     */
    private void OpenFileFolderActionPerformed(ActionEvent evt) {
        setDirectory(new DirectoryChooser("Choose your directory")
                .getDirectory());
        refreshControls();
    }

    /**
     * Enter in filter fields 1 to 4 rebuilds the image. Fields 5 and 6 have empty handlers, but
     * their text is still read whenever getImages runs.
     */
    private void tbCritImage1ActionPerformed(ActionEvent evt) {
        updateImages();
    }

    private void tbCritImage2ActionPerformed(ActionEvent evt) {
        updateImages();
    }

    private void tbCritImage3ActionPerformed(ActionEvent evt) {
        updateImages();
    }

    private void tbCritImage4ActionPerformed(ActionEvent evt) {
        updateImages();
    }

    /**
     * Channel boxes 1 to 4 rebuild through the filtered path. Boxes 5 and 6 have empty handlers,
     * and their picks are used at the next rebuild.
     */
    private void cbListImage1ActionPerformed(ActionEvent evt) {
        updateImages(evt);
    }

    private void cbListImage2ActionPerformed(ActionEvent evt) {
        updateImages(evt);
    }

    private void cbListImage3ActionPerformed(ActionEvent evt) {
        updateImages(evt);
    }

    private void cbListImage4ActionPerformed(ActionEvent evt) {
        updateImages(evt);
    }

    private void cbListImageHyperstackActionPerformed(ActionEvent evt) {
        updateImages(evt);
    }

    /**
     * Pressing Enter in the path field only refreshes controls. refreshControls rewrites its text
     * from imagePath, so the directory in use is always imagePath.
     */
    private void PathFolderActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void tbCritImageHyperStackActionPerformed(ActionEvent evt) {
    }

    /**
     * Rebuilds the dropdowns with the loaded or default mode, keeping the current mask choice.
     */
    private void refreshActionPerformed(ActionEvent evt) {
        refreshListOfImages();
    }

    /**
     * The stored image switches its composite mode. The overlay button is enabled only for images
     * with more than one channel.
     */
    private void jToggleButton1ActionPerformed(ActionEvent evt) {
        if (image != null) {
            image.switchCompositeMode();
        }
    }

    /**
     * Controls are refreshed first, so the mask sub-panels match, and then the image is rebuilt
     * with or without its mask.
     */
    private void cbBinaryActionPerformed(ActionEvent evt) {
        refreshControls();
        updateImages();
    }

    private void tbCritImageBinaryActionPerformed(ActionEvent evt) {
    }

    private void cbListImageMaskActionPerformed(ActionEvent evt) {
        updateImages(evt);
    }

    private void cbPositionActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbVirtualActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbLocationActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * getImPlus supplies the live image in Current mode. A null ROI from the image adds nothing.
     */
    private void updateLocationActionPerformed(ActionEvent evt) {
        ImPlus ip = getImPlus();
        if (ip != null) {
            addRoi(ip.getRoi(), "1");
        }
    }

    private void cbOriginActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Sets the lower bound from the current position and keeps the text after the first hyphen as
     * the upper bound. For frame/slice stacks, "1-max" at frame 5, slice 2 becomes "5-max" and
     * "2-max". The fields must hold "a-b" text.
     */
    private void updatePosition1ActionPerformed(ActionEvent evt) {
        if (image != null) {
            if (image.isFrameSliceStack()) {
                String[] range = tbSliceRange1.getText().split("-");
                String[] range2 = tbSliceRange2.getText().split("-");
                final int s = image.getSlice();
                final int f = image.getFrame();
                tbSliceRange1.setText(f + "-" + range[1]);
                tbSliceRange2.setText(s + "-" + range2[1]);
            } else {
                String[] range = tbSliceRange1.getText().split("-");
                final int pos = image.getPosition();
                tbSliceRange1.setText(pos + "-" + range[1]);
            }
        }
    }

    /**
     * Narrows the ranges to the current position only. For example, frame 7 and slice 3 give "7-7"
     * and "3-3".
     */
    private void updatePosition2ActionPerformed(ActionEvent evt) {
        if (image != null) {
            if (image.isFrameSliceStack()) {
                final int s = image.getSlice();
                final int f = image.getFrame();
                tbSliceRange1.setText(f + "-" + f);
                tbSliceRange2.setText(s + "-" + s);
            } else {
                final int pos = image.getPosition();
                tbSliceRange1.setText(pos + "-" + pos);
            }
        }
    }

    /**
     * Sets the upper bound from the current position and keeps the text before the first hyphen.
     * For example, "2-max" at frame 9 becomes "2-9".
     */
    private void updatePosition3ActionPerformed(ActionEvent evt) {
        if (image != null) {
            if (image.isFrameSliceStack()) {
                String[] range = tbSliceRange1.getText().split("-");
                String[] range2 = tbSliceRange2.getText().split("-");
                final int s = image.getSlice();
                final int f = image.getFrame();
                tbSliceRange1.setText(range[0] + "-" + f);
                tbSliceRange2.setText(range2[0] + "-" + s);
            } else {
                String[] range = tbSliceRange1.getText().split("-");
                final int pos = image.getPosition();
                tbSliceRange1.setText(range[0] + "-" + pos);
            }
        }
    }

    /**
     * The calibration is resent before the controls refresh, so listeners see the new state as
     * soon as the box is toggled.
     */
    private void cbScaleActionPerformed(ActionEvent evt) {
        updateImageScale();
        refreshControls();
    }

    /**
     * Copies the image's pixel width and unit into the scale fields without resending anything.
     * The calibration reaches listeners at the next focus loss, Enter or toggle.
     */
    private void updateScaleActionPerformed(ActionEvent evt) {
        if (image != null) {
            Calibration cal = image.getCalibration();
            tbScalePixel.setText(IJ.d2s(cal.pixelWidth));
            tbScaleUnitName.setText(cal.getUnit());
        }
    }

    private void tbSliceRange2ActionPerformed(ActionEvent evt) {
    }

    /**
     * Applies the panel calibration, including origin and rate when ticked, to the stored image,
     * then resends the calibration.
     */
    private void updateScale1ActionPerformed(ActionEvent evt) {
        if (image != null) {
            image.setCalibration(getImCalibration());
        }
        updateImageScale();
    }

    private void tbScaleUnitNameActionPerformed(ActionEvent evt) {

    }

    /**
     * Focus loss resends the calibration even when the text did not change.
     */
    private void tbScalePixelFocusLost(FocusEvent evt) {
        updateImageScale();
    }

    private void tbScaleUnitNameFocusLost(FocusEvent evt) {
        updateImageScale();
    }

    /**
     * Only Enter triggers a resend here; other keys wait for focus loss.
     */
    private void tbScalePixelKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateImageScale();
        }
    }

    private void tbScaleUnitNameKeyReleased(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateImageScale();
        }
    }

    /**
     * Merge button of the Folder Ch. panel; loadImage decides what to do from the mode.
     */
    private void loadImage1ActionPerformed(ActionEvent evt) {
        loadImage(loadImage1);
    }

    /**
     * Merge button of the Channel(s) panel.
     */
    private void loadImage2ActionPerformed(ActionEvent evt) {
        loadImage(loadImage2);
    }

    /**
     * Exclusion twin of updateLocationActionPerformed, label "2".
     */
    private void updateLocation1ActionPerformed(ActionEvent evt) {
        ImPlus ip = getImPlus();
        if (ip != null) {
            addRoi(ip.getRoi(), "2");
        }
    }

    /**
     * Empties the list, disables the buttons that need a selected row, and clears the ROI of the
     * current image.
     */
    private void updateLocation2ActionPerformed(ActionEvent evt) {
        location.removeAllElements();
        updateLocation3.setEnabled(false);
        updateLocation4.setEnabled(false);

        ImPlus ip = getImPlus();
        if (ip != null) {
            ip.setRoi((Roi) null);

        }
    }

    /**
     * Removes the selected row. Clearing the selection fires valueChanged, which refreshes the
     * image overlay.
     */
    private void updateLocation3ActionPerformed(ActionEvent evt) {
        int sel = jListRoi.getSelectedIndex();
        if (sel >= 0 && sel < location.size()) {
            location.removeElementAt(sel);
        }
    }

    /**
     * Delegates to updateRoi, which needs both a selected row and a non-null ROI.
     */
    private void updateLocation4ActionPerformed(ActionEvent evt) {
        ImPlus ip = getImPlus();
        if (ip != null) {
            updateRoi(ip.getRoi());
        }
    }

    /**
     * Imports overlay ROIs as include; the next handler imports them as exclude.
     */
    private void updateLocation5ActionPerformed(ActionEvent evt) {
        ImPlus ip = getImPlus();
        if (ip != null) {
            addRoi(ip.getOverlay(), "1");
        }
    }

    private void updateLocation6ActionPerformed(ActionEvent evt) {
        ImPlus ip = getImPlus();
        if (ip != null) {
            addRoi(ip.getOverlay(), "2");
        }
    }

    /**
     * Opens a new frame when none exists or the old one is hidden. Adding pBioformat moves the one
     * shared panel into it, since a Swing component has a single parent.
     */
    private void bioformatOptionsActionPerformed(ActionEvent evt) {
        if (bioformatFrame == null || !bioformatFrame.isShowing()) {
            bioformatFrame = new JFrame();
            bioformatFrame.getContentPane().add(pBioformat);
            bioformatFrame.pack();
            bioformatFrame.setTitle("Bioformat Options");
            bioformatFrame.setResizable(false);
            bioformatFrame.setVisible(true);
        }
    }

    private void cbScale2ActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    /**
     * Copies the image's frame rate and resets the unit to fps (index 0), so the copied value is
     * read without conversion.
     */
    private void updateScale2ActionPerformed(ActionEvent evt) {
        if (image != null) {
            Calibration cal = image.getCalibration();
            tTrackingTimeScale1.setText(IJ.d2s(cal.fps));
            cTrackingTypeTimeResolution.setSelectedIndex(0);
        }
    }

    /**
     * Same as updateScale1ActionPerformed: applies the panel calibration to the image and resends
     * it.
     */
    private void updateScale3ActionPerformed(ActionEvent evt) {
        if (image != null) {
            image.setCalibration(getImCalibration());
        }
        updateImageScale();
    }

    private void cTrackingTypeTimeResolutionActionPerformed(ActionEvent evt) {

    }

    /**
     * Restores the full range in both fields; the Position checkbox is left unchanged.
     */
    private void updatePosition4ActionPerformed(ActionEvent evt) {
        tbSliceRange1.setText("1-max");
        tbSliceRange2.setText("1-max");
    }

    private void cbListImage5ActionPerformed(ActionEvent evt) {
    }

    private void cbListImage6ActionPerformed(ActionEvent evt) {
    }

    private void tbCritImage5ActionPerformed(ActionEvent evt) {
    }

    private void tbCritImage6ActionPerformed(ActionEvent evt) {
    }

    /**
     * The folder-mode button loads through loadImage, which in Folder mode duplicates the folder
     * image into a window.
     */
    private void bLoadHyperstackActionPerformed(ActionEvent evt) {
        loadImage(bLoadHyperstack);
    }

    /**
     * Origin mode changes only refresh controls; the calibration is rebuilt when next requested.
     */
    private void cbOriginModeActionPerformed(ActionEvent evt) {
        refreshControls();
    }

    private void cbListImageMask1ActionPerformed(ActionEvent evt) {
    }

    /**
     * Load button of the Channel(s) mask panel.
     */
    private void loadImage3ActionPerformed(ActionEvent evt) {
        loadImageMask(loadImage3);
    }

    private void cbListImageMask2ActionPerformed(ActionEvent evt) {
    }

    private void cbListImageMask3ActionPerformed(ActionEvent evt) {
    }

    private void cbListImageMask4ActionPerformed(ActionEvent evt) {
    }

    private void cbListImageMask5ActionPerformed(ActionEvent evt) {
    }

    private void cbListImageMask6ActionPerformed(ActionEvent evt) {
    }

    /**
     * Mask mode changes take the same path as image mode changes. updatePanel refreshes the mask
     * sub-panels and rebuilds the image with the new mask.
     */
    private void cbTypeOpeningMaskActionPerformed(ActionEvent evt) {
        if (evt == null || evt.getActionCommand().equals("comboBoxChanged")) {
            updatePanel();
        }
    }

    private void PathFolder1ActionPerformed(ActionEvent evt) {
    }

    private void OpenFileFolder1ActionPerformed(ActionEvent evt) {
    }

    private void tbCritMask1ActionPerformed(ActionEvent evt) {
    }

    private void tbCritMask2ActionPerformed(ActionEvent evt) {
    }

    private void tbCritMask3ActionPerformed(ActionEvent evt) {
    }

    private void tbCritMask4ActionPerformed(ActionEvent evt) {
    }

    private void tbCritMask5ActionPerformed(ActionEvent evt) {
    }

    private void tbCritMask6ActionPerformed(ActionEvent evt) {
    }

    /**
     * Load button of the Folder Ch. mask panel.
     */
    private void loadImage4ActionPerformed(ActionEvent evt) {
        loadImageMask(loadImage4);
    }

    // Variables declaration - do not modify
    private javax.swing.JButton OpenFileFolder;
    /**
     * Mask directory row, always disabled by refreshControls, so mask folders use imagePath.
     */
    private javax.swing.JButton OpenFileFolder1;
    /**
     * Shows imagePath in folder modes. Typed text is not copied to imagePath.
     */
    private javax.swing.JTextField PathFolder;
    private javax.swing.JTextField PathFolder1;
    /**
     * Load button of the Folder panel, handled by loadImage.
     */
    private javax.swing.JButton bLoadHyperstack;
    private javax.swing.JButton bioformatOptions;
    /**
     * Selected index is the time unit code converted by getTimeResolution.
     */
    private javax.swing.JComboBox cTrackingTypeTimeResolution;
    /**
     * Mask on/off. getMaskImage returns null while it is unticked.
     */
    private javax.swing.JCheckBox cbBinary;
    private javax.swing.JComboBox cbListImage1;
    private javax.swing.JComboBox cbListImage2;
    private javax.swing.JComboBox cbListImage3;
    private javax.swing.JComboBox cbListImage4;
    private javax.swing.JComboBox cbListImage5;
    private javax.swing.JComboBox cbListImage6;
    /**
     * Selected index addresses the IMG_HYPERSTACK row of aOpenedImg.
     */
    private javax.swing.JComboBox cbListImageHyperstack;
    /**
     * Selected index addresses the IMG_BINARY row, listing every open window.
     */
    private javax.swing.JComboBox cbListImageMask;
    private javax.swing.JComboBox cbListImageMask1;
    private javax.swing.JComboBox cbListImageMask2;
    private javax.swing.JComboBox cbListImageMask3;
    private javax.swing.JComboBox cbListImageMask4;
    private javax.swing.JComboBox cbListImageMask5;
    private javax.swing.JComboBox cbListImageMask6;
    private javax.swing.JCheckBox cbLocation;
    private javax.swing.JCheckBox cbOrigin;
    /**
     * Index into ImCalibration.ORIGIN_MODE. Index 0 enables the X and Y fields.
     */
    private javax.swing.JComboBox cbOriginMode;
    private javax.swing.JCheckBox cbPosition;
    private javax.swing.JCheckBox cbScale;
    private javax.swing.JCheckBox cbScale2;
    /**
     * Selected index is the image mode number.
     */
    private javax.swing.JComboBox cbTypeOpening;
    /**
     * Selected index is the mask mode number before Auto is resolved.
     */
    private javax.swing.JComboBox cbTypeOpeningMask;
    private javax.swing.JCheckBox cbVirtual;
    private javax.swing.JLabel jLabel62;
    private javax.swing.JLabel jLabel63;
    private javax.swing.JLabel jLabel64;
    private javax.swing.JLabel jLabel65;
    private javax.swing.JLabel jLabel66;
    private javax.swing.JLabel jLabel67;
    private javax.swing.JLabel jLabel68;
    private javax.swing.JLabel jLabel69;
    private javax.swing.JLabel jLabel70;
    private javax.swing.JLabel jLabel71;
    private javax.swing.JLabel jLabel72;
    private javax.swing.JLabel jLabel73;
    private javax.swing.JLabel jLabel74;
    private javax.swing.JLabel jLabel75;
    private javax.swing.JLabel jLabel76;
    private javax.swing.JLabel jLabel77;
    private javax.swing.JLabel jLabel78;
    private javax.swing.JLabel jLabel79;
    private javax.swing.JLabel jLabel80;
    private javax.swing.JLabel jLabel81;
    private javax.swing.JLabel jLabel82;
    private javax.swing.JLabel jLabel83;
    private javax.swing.JLabel jLabel84;
    private javax.swing.JLabel jLabel85;
    private javax.swing.JLabel jLabel86;
    private javax.swing.JLabel jLabel87;
    private javax.swing.JLabel jLabel88;
    private javax.swing.JLabel jLabel89;
    private javax.swing.JLabel jLabelFrame;
    private javax.swing.JLabel jLabelFrame2;
    private javax.swing.JLabel jLabelFrame4;
    private javax.swing.JLabel jLabelSlice;
    private javax.swing.JLabel jLabelSlice1;
    private javax.swing.JLabel jLabelSlice2;
    private javax.swing.JLabel jLabelSlice3;
    private javax.swing.JLabel jLabelSlice4;
    private javax.swing.JLabel jLabelSlice5;
    /**
     * Hosts the four mode panels, one shown at a time by updatePanel.
     */
    private javax.swing.JLayeredPane jLayeredPaneImages;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel13;
    private javax.swing.JPanel jPanel14;
    private javax.swing.JPanel jPanel15;
    private javax.swing.JPanel jPanel16;
    private javax.swing.JPanel jPanel17;
    private javax.swing.JPanel jPanel18;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JPanel jPanel6;
    private javax.swing.JPanel jPanel7;
    private javax.swing.JPanel jPanel9;
    private javax.swing.JPanel jPanelFolderImage;
    private javax.swing.JPanel jPanelFolderImage2;
    private javax.swing.JPanel jPanelLocation1;
    private javax.swing.JPanel jPanelMaskChannel;
    private javax.swing.JPanel jPanelMaskChannelFolder;
    private javax.swing.JPanel jPanelMaskFilter;
    private javax.swing.JPanel jPanelMaskImage;
    private javax.swing.JPanel jPanelMaskMain;
    private javax.swing.JPanel jPanelOpenHyperStack;
    private javax.swing.JPanel jPanelOpenImage;
    private javax.swing.JPanel jPanelOrigin;
    private javax.swing.JPanel jPanelPosition;
    private javax.swing.JPanel jPanelScale;
    private javax.swing.JPanel jPanelScale1;
    private javax.swing.JScrollPane jScrollPaneOption;
    private javax.swing.JScrollPane jScrollRoi;
    /**
     * Composite/overlay toggle for the stored image.
     */
    private javax.swing.JToggleButton jToggleButton1;
    /**
     * loadImage1 and loadImage2 merge or duplicate images; loadImage3 and loadImage4 do the same
     * for masks.
     */
    private javax.swing.JButton loadImage1;
    private javax.swing.JButton loadImage2;
    private javax.swing.JButton loadImage3;
    private javax.swing.JButton loadImage4;
    private javax.swing.JButton refresh;
    /**
     * Time rate text, interpreted in the unit of cTrackingTypeTimeResolution.
     */
    private javax.swing.JTextField tTrackingTimeScale1;
    private javax.swing.JTextField tbCritImage1;
    private javax.swing.JTextField tbCritImage2;
    private javax.swing.JTextField tbCritImage3;
    private javax.swing.JTextField tbCritImage4;
    private javax.swing.JTextField tbCritImage5;
    private javax.swing.JTextField tbCritImage6;
    /**
     * Single mask filter for the Folder mask mode.
     */
    private javax.swing.JTextField tbCritImageBinary;
    /**
     * Single image filter for Folder mode, saved as IMAGE_FILTER_HYPERSTACK.
     */
    private javax.swing.JTextField tbCritImageHyperStack;
    private javax.swing.JTextField tbCritMask1;
    private javax.swing.JTextField tbCritMask2;
    private javax.swing.JTextField tbCritMask3;
    private javax.swing.JTextField tbCritMask4;
    private javax.swing.JTextField tbCritMask5;
    private javax.swing.JTextField tbCritMask6;
    /**
     * Origin coordinates, parsed only when Origin is ticked.
     */
    private javax.swing.JTextField tbOriginX;
    private javax.swing.JTextField tbOriginY;
    /**
     * Pixel size text, parsed only when Scale is ticked.
     */
    private javax.swing.JTextField tbScalePixel;
    private javax.swing.JTextField tbScaleUnitName;
    /**
     * Frame or position range, saved under POSITION_MIN and POSITION_MAX.
     */
    private javax.swing.JTextField tbSliceRange1;
    /**
     * Slice range, saved under SLICE_MIN and SLICE_MAX and shown only for frame/slice stacks or
     * folder modes.
     */
    private javax.swing.JTextField tbSliceRange2;
    /**
     * ROI buttons: add include, add exclude, clear, remove, replace, import include, import
     * exclude.
     */
    private javax.swing.JButton updateLocation;
    private javax.swing.JButton updateLocation1;
    private javax.swing.JButton updateLocation2;
    private javax.swing.JButton updateLocation3;
    private javax.swing.JButton updateLocation4;
    private javax.swing.JButton updateLocation5;
    private javax.swing.JButton updateLocation6;
    /**
     * Position buttons: lower bound, single position, upper bound, reset.
     */
    private javax.swing.JButton updatePosition1;
    private javax.swing.JButton updatePosition2;
    private javax.swing.JButton updatePosition3;
    private javax.swing.JButton updatePosition4;
    /**
     * Scale buttons: read and apply the spatial scale; updateScale2 and updateScale3 read and
     * apply the time rate.
     */
    private javax.swing.JButton updateScale;
    private javax.swing.JButton updateScale1;
    private javax.swing.JButton updateScale2;
    private javax.swing.JButton updateScale3;
    // End of variables declaration

    // </editor-fold>

}
