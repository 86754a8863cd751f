/*
 * Builds the image-input panel. The user picks one of five modes: an open hyperstack, separate
 * open channel images, a folder with one file-name filter, a folder with per-channel filters, or
 * the current ImageJ image. Options add a mask, a position range, ROI locations, an origin, and
 * spatial and time scales. ImageJ open and close events and the refresh button run
 * refreshListOfImages, which fills aOpenedImg and the combo boxes; mode and selection changes run
 * updatePanel and updateImages, which build an ImPlus in getImages and send it, then its
 * calibration, to each ImageChangedListener. setParameters and getParameters move settings to and
 * from a Property, and close drops the static ImageJ listener.
 */
package com.quatetec.microbeJ;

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
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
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
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JTree;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

public class ImagePanel extends JPanel 
implements ImageListener, ThreadListener, ListSelectionListener {
    
    /**
     * Enable state that the no-argument refreshControls passes on. It starts true, and the shown
     * code only reads it.
     */
    boolean active = true;
    String name;
    /**
     * The ImPlus built from the current settings. updateImages replaces it only when getImages
     * yields an object that is not equal to it. Every ImageChangedListener receives it through
     * fireImageChangedListener. setImage overwrites it without notifying anyone.
     */
    public ImPlus image;
    private final MicrobeJFrame parentFrame;
    /**
     * Open ImageJ images per role, indexed by IMG_CHANNEL, IMG_HYPERSTACK and IMG_BINARY. Entry i
     * of a row is the image behind item i of the matching combo box. The trailing "*none*" item
     * sits at index row.length, so getOpenImage returns null for it. Example: two open hyperstacks
     * give a row of length 2 and a combo of three items, and picking the third item yields null.
     */
    private ImagePlus[][] aOpenedImg;
    /**
     * Row indices into aOpenedImg. Row 0 holds the single images offered to the channel combos,
     * row 1 the images offered to the hyperstack combo, and row 2 the binary images offered to the
     * mask combo.
     */
    public static int IMG_BINARY = 2;
    public static int IMG_CHANNEL = 0;
    public static int IMG_HYPERSTACK = 1;
    /**
     * Length of each row of the placeholder aOpenedImg built in the constructor.
     * refreshListOfImages later replaces the rows with arrays sized to the open images, so this
     * value does not cap how many images can be listed.
     */
    public static int NB_CHANNEL = 5;
    /**
     * Cleared while refreshListOfImages swaps combo models, so that updateImages(ActionEvent)
     * ignores the action events those swaps fire. It is set back to true when the rebuild ends.
     */
    private boolean updateComboBox = true;
    /**
     * Fixed at construction. When true, setParameters raises modes below 2 to 2 and defaultMode is
     * 2. The path field, the path button, the load buttons and the channel combos stay disabled,
     * and ModeBoxRenderer greys every mode but the folder modes.
     */
    private final boolean batchModeActive;
    /**
     * Set through setModeCurrentImage. While it is true, the mode combo and the refresh button are
     * disabled, and the mode is held at 4, the current image.
     */
    private boolean batchImageModeActive;
    /**
     * Mode that refreshListOfImages chooses when neither an explicit mode nor a loaded one is
     * known: 2 in batch mode, 0 otherwise.
     */
    private final int defaultMode;
    /**
     * The six channel combo boxes. Position i is channel i+1 and lines up with entry i of
     * IMAGE_NAMES in the parameters.
     */
    private final JComboBox[] cbListImage;
    /**
     * The six per-channel file-name filter fields used in mode 3. Position i lines up with entry i
     * of IMAGE_FILTERS.
     */
    private final JTextField[] tbCritImage;
    /**
     * Panels indexed by mode 0 to 3; updatePanel shows only panels[getMode()]. Mode 4 has no
     * entry, so all four panels are hidden in that mode.
     */
    private final JPanel[] panels;
    /**
     * ROI list and its model. Each Roi's name carries its role: "1" marks an area to include, and
     * any other name marks an area to exclude ("2" as written by the exclude buttons).
     * getLocationOverlay and RoiRenderer colour and mark entries by that name.
     */
    private JList<Roi> jListRoi;
    private DefaultListModel<Roi> location;
    /**
     * Icons of the two load buttons. threadStarted saves them and threadCompleted puts them back,
     * while the stop icon stands in for them during loading.
     */
    private ImageIcon tempIcon1;
    private ImageIcon tempIcon2;
    private final ImageIcon stop;
    /**
     * Most recent loading thread. While it is alive, loadImage interrupts it instead of starting a
     * new one, so the load buttons also act as a stop control.
     */
    private NotifyingThread openingThread;
    /**
     * Window that hosts pBioformat. The options button creates it on demand, and close disposes of
     * it.
     */
    private JFrame bioformatFrame;
    private BioformatOptionPanel pBioformat;
    private ArrayList<ImageChangedListener> imageChangedListeners;
    /**
     * Folder used by modes 2 and 3. An empty string means no folder is chosen. That makes
     * isImageActive false outside batch mode and keeps loadImage1 disabled.
     */
    private String imagePath = "";
    /**
     * Opening mode read by the last setParameters, or -1 before any call. refreshListOfImages
     * falls back to it whenever it is not given an explicit mode.
     */
    private int loadedMode;
    /**
     * While true, ImageJ open and close events do not rebuild the image lists. setLoadingState
     * sets it.
     */
    private boolean loading;
    
    /**
     * Labels of the mode combo. The index is the mode number used throughout: 0 open hyperstack, 1
     * open channel images, 2 folder with one filter, 3 folder with per-channel filters, 4 current
     * image. getSettingsTreeNode also indexes this array with the stored mode, so the order cannot
     * change without changing saved settings.
     */
    public static final String[] IMAGE_MODE = {
        "Image",
        "Channel(s)",
        "Folder",
        "Folder Ch.",
        "Current"
    };

    /**
     * Panel with no parent frame and with batch mode off.
     */
    public ImagePanel() {
        this(null, false);
    }
    /**
     * Creates new form ImagePanel
     */
    public ImagePanel(MicrobeJFrame parentFrame, boolean batchModeActive) {
        // Must run first: the arrays, UI delegates and listeners set below all refer to components
        // that initComponents creates.
        initComponents();
        imageChangedListeners = new ArrayList<ImageChangedListener>();
        // The order of these two arrays fixes the channel numbering used by getImages,
        // getParameters and setParameters.
        cbListImage = new JComboBox[] {cbListImage1, cbListImage2, cbListImage3, cbListImage4, cbListImage5, cbListImage6};
        tbCritImage = new JTextField[] {tbCritImage1, tbCritImage2, tbCritImage3, tbCritImage4, tbCritImage5, tbCritImage6};
        // The order must follow the mode indices 0 to 3, since updatePanel compares each position
        // with getMode().
        panels = new JPanel[] {jPanelOpenHyperStack, jPanelOpenImage, jPanelFolderImage2, jPanelFolderImage};
        this.parentFrame = parentFrame;
        image = new ImPlus();
        cbTypeOpening.setModel(new DefaultComboBoxModel<String>(IMAGE_MODE));
        // Placeholder rows filled with nulls, so that getOpenImage and isImageActive work before
        // the first refreshListOfImages.
        aOpenedImg = new ImagePlus[3][NB_CHANNEL];
        stop = MJ.getIcon("stop2");
        for (JComboBox menu: cbListImage) {
            menu.setUI(new MicrobeJComboBoxUI());
        }
        tbCritImageHyperStack.setUI(new MicrobeJTextUI());
        tbCritImageBinary.setUI(new MicrobeJTextUI());
        pBioformat = new BioformatOptionPanel(this);
        
        jScrollPaneOption.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        
        // The ROI list is built here rather than in initComponents. The panel listens to its
        // selection, so picking a row shows that ROI on the image.
        location = new DefaultListModel<>();
        jListRoi = new JList<>(location);
        jListRoi.setCellRenderer(new RoiRenderer());
        jListRoi.addListSelectionListener(this);
        jListRoi.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollRoi.setViewportView(jListRoi);
        jScrollRoi.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollRoi.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        loadImage1.setIcon(MJ.getIcon("hyperstack"));
        loadImage2.setIcon(MJ.getIcon("hyperstack"));
        refresh.setIcon(MJ.getIcon("redo"));
        // Registers with ImageJ's static listener list, so imageOpened and imageClosed keep the
        // combos current. close removes the registration again; without that call the panel stays
        // registered after it is discarded.
        ImagePlus.addImageListener(this);
        
        this.batchModeActive = batchModeActive;
        batchImageModeActive = false;
        
        // Batch mode starts on folder mode 2, because the open-image modes 0 and 1 are not offered
        // there.
        defaultMode = this.batchModeActive ? 2 : 0;
        
        // Range pattern handed to JTextFieldListener: an optional minus, a token of lower-case
        // letters or digits with an optional decimal part, exactly one dash, then a second such
        // token. Both "1-max" and "2.5-10" match it.
        tbSliceRange1.getDocument().addDocumentListener(
                new JTextFieldListener(tbSliceRange1, 
                "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        
        tbSliceRange2.getDocument().addDocumentListener(
                new JTextFieldListener(tbSliceRange2, 
                "[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));
        
        // Time-rate pattern: an optional minus, digits, and an optional decimal part, as in "25"
        // or "0.5".
        tTrackingTimeScale1.getDocument().addDocumentListener(
                new JTextFieldListener(tTrackingTimeScale1, 
                "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        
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
        bioformatOptions.setIcon(MJ.getIcon("parameters_inactive"));
        
        updateScale.setUI(new MicrobeJButtonUI());
        updateScale1.setUI(new MicrobeJButtonUI());
        updateScale2.setUI(new MicrobeJButtonUI());
        updateScale3.setUI(new MicrobeJButtonUI());
        
        cbTypeOpening.setUI(new MicrobeJComboBoxUI());
        jToggleButton1.setUI(new MicrobeJButtonUI());
        jToggleButton3.setUI(new MicrobeJButtonUI());
        
        refresh.setUI(new MicrobeJButtonUI());
        OpenFileFolder.setUI(new MicrobeJButtonUI());
        loadImage1.setUI(new MicrobeJButtonUI());
        loadImage2.setUI(new MicrobeJButtonUI());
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
        
            
        updatePosition1.setIcon(MJ.getIcon("sliceStart"));
        updatePosition2.setIcon(MJ.getIcon("sliceActive"));
        updatePosition3.setIcon(MJ.getIcon("sliceEnd"));
        updatePosition4.setIcon(MJ.getIcon("reset"));
        
        PathFolder.setUI(new MicrobeJTextUI());
        for (JTextField image : tbCritImage) {
            image.setUI(new MicrobeJTextUI());
        }
        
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
        jToggleButton3.setIcon(MJ.getIcon("hyperstack"));
        updateScale1.setVisible(true);
        
        // Greys out the modes that batch mode does not offer.
        cbTypeOpening.setRenderer(new ModeBoxRenderer());
    }

    
    /**
     * Undoes the static ImageJ registration made in the constructor and releases the options
     * window if one was opened. Call it when the panel is discarded.
     */
    public void close() {
        ImagePlus.removeImageListener(this);
        if (bioformatFrame != null) bioformatFrame.dispose();
    }
    
    /**
     * Listeners are told of every image rebuild and calibration change, in the order they were
     * added. A listener added twice is called twice.
     */
    public void addImageChangedListener(ImageChangedListener l) {
        imageChangedListeners.add(l);
    }
    
    public void removeImageChangedListener(ImageChangedListener l) {
        imageChangedListeners.remove(l);
    }
    
    
    /**
     * Loads every control from a Property. loadedMode is set before refreshListOfImages because
     * that call picks the mode from it. A missing key gives -1, and in batch mode any value below
     * 2 becomes 2, so -1, 0 and 1 all open in folder mode. The image, calibration and control
     * states are rebuilt only at the end, once every field holds its new value.
     */
    final public void setParameters(Property param) {
        // A null argument behaves like an empty Property, so every control falls back to the
        // defaults given below.
        param = param == null ? new Property() : param;
        
        String imgPath = param.getS("IMAGE_DIRECTORY", "");
        
        pBioformat.setParameters(param);
        loadedMode = param.getI("IMAGE_OPENING_MODE", -1);
        if (batchModeActive && loadedMode < 2)
            loadedMode = 2; 
        
        // Only the first six filters are used. Fields without a stored filter are cleared rather
        // than keeping their old text.
        String[] names = (String[]) param.get("IMAGE_FILTERS", new String[] {});
        
        for (int i=0; i<tbCritImage.length; i++) {
            if (i<names.length) {
                tbCritImage[i].setText(names[i]);
                
            } else {
                tbCritImage[i].setText("");
            }
        }
        
        tbCritImageHyperStack.setText(param.getS("IMAGE_FILTER_HYPERSTACK",""));
        tbCritImageBinary.setText(param.getS("IMAGE_FILTER_BINARY",""));
        
        // Stored names are selected in the combos when a matching open image exists. If no ImageJ
        // image is open, only the channel combos are reset and the names are not applied.
        refreshListOfImages(
                loadedMode,
                param.getS("IMAGE_NAME_HYPERSTACK", ""), 
                param.getS("IMAGE_NAME_BINARY", ""), 
                (String[]) param.get("IMAGE_NAMES", new String[]{})
        );
        
        cbPosition.setSelected(param.getB("POSITION_RANGE", false));
        tbSliceRange1.setText(param.getRange("POSITION_MIN", "POSITION_MAX", "1", "max"));
        tbSliceRange2.setText(param.getRange("SLICE_MIN", "SLICE_MAX", "1", "max"));
        
        cbLocation.setSelected(param.getB("LOCATION_RANGE", false));
        // The ROI list is rebuilt from its stored strings with Location.getRoi, the counterpart of
        // the Location.getString used in getParameters. Null entries are skipped.
        location.removeAllElements();
        for (String s: (String[]) (String[]) param.get("LOCATION_AREA", new String[]{})) {
            if (s != null)
                location.addElement(Location.getRoi(s));
        }
        // Remove and update need a selected row. The rebuilt list has none, and valueChanged
        // enables both buttons again on the next selection.
        updateLocation3.setEnabled(false);
        updateLocation4.setEnabled(false);
        
        cbOrigin.setSelected(param.getB("IMG_ORIGIN", false));
        tbOriginX.setText(param.getS("IMG_ORIGIN_X","0"));
        tbOriginY.setText(param.getS("IMG_ORIGIN_Y","0"));
        
        cbScale.setSelected(param.getB("CALIBRATION_ACTIVE", false));
        tbScalePixel.setText(param.getS("CALIBRATION_PIXELSIZE","1"));
        tbScaleUnitName.setText(param.getS("CALIBRATION_UNIT", "pixel"));
        
        cbScale2.setSelected(param.getB("TIME_RESOLUTION_ACTIVE", false));
        tTrackingTimeScale1.setText(param.getS("TIME_RESOLUTION_TEXT", "1"));
        cTrackingTypeTimeResolution.setSelectedIndex(param.getI("TIME_RESOLUTION_UNIT", 0));
         
        cbVirtual.setSelected(param.getB("VIRTUAL", false));
        cbBinary.setSelected(param.getB("SET_BINARY", false));
            
        // Runs after the mode has been chosen, so the path field shows the folder only in folder
        // modes.
        setDirectory(imgPath);
        
        // Rebuilds the image from the new settings, sends listeners the resulting calibration,
        // then applies the enabled and visible states.
        updateImages();
        updateImageScale();
        refreshControls();
        
    }
    
    public Property getParameters() {
        return getParameters(null);
    }
    
    /**
     * Writes every control into param, or into a new Property when param is null, under the keys
     * that setParameters reads. A saved Property therefore restores the same panel. It also stores
     * the current ImPlus and the computed ImCalibration, and returns the same object it filled.
     */
    public Property getParameters(Property param) {
        param = param == null ? new Property() : param;
        param.setImage(image);
        pBioformat.getParameters(param);
        
        // The mode is saved as the raw combo index, which is -1 if nothing is selected.
        param.set("IMAGE_OPENING_MODE", getMode());
        param.set("IMAGE_DIRECTORY", imagePath);
        param.set("POSITION_RANGE", cbPosition.isSelected());
        param.setRange("POSITION_MIN", "POSITION_MAX", tbSliceRange1.getText());
        param.setRange("SLICE_MIN", "SLICE_MAX", tbSliceRange2.getText());
        param.set("LOCATION_RANGE", cbLocation.isSelected());
        // Each Roi in the list is stored as a string through Location.getString. Elements of other
        // types are skipped.
        ArrayList<String> sl = new ArrayList<>();
        for (Object roi: location.toArray()) {
            if (roi instanceof Roi) {
                sl.add(Location.getString((Roi) roi));
            }
        }
        param.set("LOCATION_AREA", sl.toArray(new String[0]));
        param.set("IMG_ORIGIN", cbOrigin.isSelected());
        param.set("IMG_ORIGIN_X", tbOriginX.getText());
        param.set("IMG_ORIGIN_Y", tbOriginY.getText());
        param.set("CALIBRATION_ACTIVE", cbScale.isSelected());
        param.set("CALIBRATION_PIXELSIZE", tbScalePixel.getText());
        param.set("CALIBRATION_UNIT", tbScaleUnitName.getText());
        param.set("TIME_RESOLUTION_ACTIVE", cbScale2.isSelected());
        param.set("TIME_RESOLUTION_TEXT", tTrackingTimeScale1.getText());
        param.set("TIME_RESOLUTION_UNIT", cTrackingTypeTimeResolution.getSelectedIndex());
        // Besides the raw texts above, the calibration they describe is stored ready-made, built
        // by getImCalibration from the checkboxes as they are now.
        param.set("CALIBRATION", getImCalibration());
        param.set("VIRTUAL", cbVirtual.isSelected());
        param.set("IMAGE_FILTERS", toString(tbCritImage));
        param.set("IMAGE_FILTER_HYPERSTACK", tbCritImageHyperStack.getText());
        param.set("IMAGE_FILTER_BINARY", tbCritImageBinary.getText());
        param.set("IMAGE_NAME_HYPERSTACK", cbListImageHyperstack.getSelectedItem());
        param.set("IMAGE_NAME_BINARY", cbListImageMask.getSelectedItem());
        
        // There is always one entry per channel combo, six in all, with "" for a combo that has no
        // selection. Entry i therefore still matches channel i+1 when it is read back.
        ArrayList<String> names = new ArrayList<String>();
        for (JComboBox combo : cbListImage) {
            Object name = combo != null ? combo.getSelectedItem() : null;
            names.add(name != null ? (String) name : "");
        }
        param.set("IMAGE_NAMES", names.toArray(new String[] {}));
        param.set("SET_BINARY", cbBinary.isSelected());
        
        return param;
    }
    
    /**
     * Builds a summary tree from saved parameters alone, without reading any control, so it can
     * describe settings that are not loaded into a panel. The stored mode must lie in 0 to 4,
     * because it indexes IMAGE_MODE for the root label. Mode 4 adds no image child.
     */
    public static DefaultMutableTreeNode getSettingsTreeNode(Property param) {
        int mode = param.getI("IMAGE_OPENING_MODE", 0);
        DefaultMutableTreeNode root = new IconNode("Images ["+IMAGE_MODE[mode]+"]", MJ.getIcon("image_active"));
        
        switch(mode) {
            case 0:
                root.add(new IconNode("Im: "+param.getS("IMAGE_NAME_HYPERSTACK"), MJ.getIcon("setting")));
                break;
            case 1:
                // Mode 1 lists every stored channel name as one child per entry, including the
                // blank entries saved for unused combos.
                String[] imgs = (String[]) param.get("IMAGE_NAMES", new String[]{});
                for (int i=0; i<imgs.length; i++) {
                    root.add(new IconNode("Ch."+(i+1)+": "+imgs[i], MJ.getIcon("setting")));
                }
                break;
            case 2:
                root.add(new IconNode("Im: "+param.getS("IMAGE_FILTER_HYPERSTACK"), MJ.getIcon("setting")));
                break;
            case 3:
                String[] filters = (String[]) param.get("IMAGE_FILTERS", new String[]{});
                for (int i=0; i<filters.length; i++)
                    root.add(new IconNode("Ch."+(i+1)+": "+filters[i], MJ.getIcon("setting")));    
                break;    
        }
        
        // The open-image modes 0 and 1 pick the mask by image name, and folder modes 2 and 3 by
        // file-name filter, so the child shows whichever one applies.
        if (param.getB("SET_BINARY", false)) {
            DefaultMutableTreeNode bin = new IconNode("Binary Mask", MJ.getIcon("active"));
            switch(mode) {
                case 0: case 1:
                    bin.add(new IconNode("Im: "+param.getS("IMAGE_NAME_BINARY"), MJ.getIcon("setting")));
                    break;
                case 2: case 3:
                    bin.add(new IconNode("Im: "+param.getS("IMAGE_FILTER_BINARY"), MJ.getIcon("setting")));
                    break;
            }    
            root.add(bin);
        }
        
        // Shows the frame and slice bounds. A missing key shows "0" for a lower bound and "max"
        // for an upper one.
        if (param.getB("POSITION_RANGE", false)) {
            DefaultMutableTreeNode node = new IconNode("Position", MJ.getIcon("active"));
            String frame = "Frame ["+ param.getS("POSITION_MIN", "0") + 
                            "-" + param.getS("POSITION_MAX", "max") + "]";
            String slice = "Slice ["+ param.getS("SLICE_MIN", "0") + 
                            "-" + param.getS("SLICE_MAX", "max") + "]";
            node.add(new IconNode(frame, MJ.getIcon("setting")));
            node.add(new IconNode(slice, MJ.getIcon("setting")));
            root.add(node);
        }
        
        if (param.getB("IMG_ORIGIN", false)) {
            DefaultMutableTreeNode node = new IconNode("Origin", MJ.getIcon("active"));
            String ori = "[" + param.getS("IMG_ORIGIN_X", "0") + 
                            "-" + param.getS("IMG_ORIGIN_Y", "0") + "]";
            node.add(new IconNode(ori, MJ.getIcon("setting")));
            root.add(node);
        }

        if (param.getB("VIRTUAL", false))
            root.add(new IconNode("Virtual Stack", MJ.getIcon("active")));
        
        return root;
    }
    
    public static double getTimeResolution(int timeResolutionUnit, String text) {
        double d = Property.toDouble(text);
        return getTimeResolution(timeResolutionUnit, d);
    }
    
    /**
     * Converts a rate given in the unit at index timeResolutionUnit of the unit combo (fps, s/f,
     * min/f, h/f) to frames per second. Index 0, and any index outside 1 to 3, returns the value
     * as it is. Examples: 2 min/f gives 1/(2*60) ≈ 0.0083 fps; 0.5 s/f gives 1/0.5 = 2 fps; 1 h/f
     * gives 1/3600 fps.
     */
    public static double getTimeResolution(int timeResolutionUnit, double d) {
        d = Property.toDouble(d);
        switch (timeResolutionUnit) {
            case 1: d = 1/d;break;
            case 2: d = 1/(d*60);break;
            case 3: d = 1/(d*60*60);break;
        }
        return d;
    }
    
    /**
     * The mode is the selected index of the mode combo, which is -1 when nothing is selected.
     */
    public int getMode() {
        return cbTypeOpening.getSelectedIndex();
    }
    
    /**
     * Out-of-range values such as -1 are ignored. Selecting an item makes the combo fire its
     * action event, even when the same index is chosen again. cbTypeOpeningActionPerformed turns
     * that event into updatePanel, so the visible panel and the image follow the mode.
     */
    public void setMode(int mode) {
        if (mode >= 0 && mode < cbTypeOpening.getItemCount()) {
            cbTypeOpening.setSelectedIndex(mode);
        }
    }
    
    /**
     * True for the two folder modes, 2 and 3.
     */
    public boolean isFolderActive() {
        int n = getMode();
        return (n == 2 || n == 3);
    }
    
    
    /**
     * Modes in which the virtual-stack option can be chosen: both folder modes and the
     * current-image mode 4.
     */
    public boolean isVirtualModeActive() {
        int n = getMode();
        return (n == 2 || n == 3 || n == 4);
    }
    
    /**
     * Reapplies the enabled and visible states using the panel's own active flag.
     */
    final public void refreshControls() {
        refreshControls(active);
    }
    
    /**
     * Sets only which controls are enabled, visible and coloured; it does not rebuild the image.
     * Every control enabled here also needs the enable argument, and the batch flags turn off the
     * folder path, the load buttons and the channel combos.
     */
    final public void refreshControls(boolean enable) {
        int mode = getMode();
        boolean folder = isFolderActive();
        pBioformat.refreshControls(enable);
        // The refresh button re-reads the open images. It is off in folder modes, where no open
        // image is used, and while the current-image mode is locked.
        refresh.setEnabled(enable && !batchImageModeActive && !isFolderActive());
        cbTypeOpening.setEnabled(enable && !batchImageModeActive);
        tbSliceRange1.setEnabled(enable);
        tbSliceRange2.setEnabled(enable);
        PathFolder.setEnabled(enable && folder && !batchModeActive && !batchImageModeActive);
        OpenFileFolder.setEnabled(enable && folder && !batchModeActive && !batchImageModeActive);
        // Outside folder modes the field is blanked on screen only. imagePath keeps its value for
        // when a folder mode is selected again.
        PathFolder.setText(folder ? imagePath : "");
        // Loading from a folder needs a chosen folder, so loadImage1 also requires a non-empty
        // path.
        loadImage1.setEnabled(enable && !batchModeActive && (folder && imagePath.length()>0));
        loadImage2.setEnabled(enable && !batchModeActive);
        // Mask rows: the filter row (jPanel10) appears in folder modes and the combo row
        // (jPanel11) in open-image modes, both only while the mask box is checked. In mode 4
        // neither row shows, even when the box is checked.
        jPanel8.setVisible(cbBinary.isSelected());
        jPanel10.setVisible(cbBinary.isSelected() && (mode == 2 || mode==3));
        jPanel11.setVisible(cbBinary.isSelected() && (mode == 0 || mode==1));
        jPanelPosition.setVisible(cbPosition.isSelected());
        jPanelLocation1.setVisible(cbLocation.isSelected());
        jPanelOrigin.setVisible(cbOrigin.isSelected());
        
        // Checked options are drawn black and unchecked ones dark grey.
        cbBinary.setForeground(cbBinary.isSelected() ? Color.BLACK : Color.darkGray);
        cbPosition.setForeground(cbPosition.isSelected() ? Color.BLACK : Color.darkGray);
        cbLocation.setForeground(cbLocation.isSelected() ? Color.BLACK : Color.darkGray);
        cbOrigin.setForeground(cbOrigin.isSelected() ? Color.BLACK : Color.darkGray);
        cbVirtual.setEnabled(enable && isVirtualModeActive());
        cbVirtual.setForeground(cbVirtual.isSelected() ? Color.BLACK : Color.darkGray);
        cbScale.setEnabled(enable);
        cbScale.setForeground(cbScale.isSelected() ? Color.BLACK : Color.darkGray);
        jPanelScale.setVisible(cbScale.isSelected());
        // The scale buttons follow their checkbox only, not the enable argument.
        updateScale.setEnabled(cbScale.isSelected());
        updateScale1.setEnabled(cbScale.isSelected());
        cbScale2.setEnabled(enable);
        cbScale2.setForeground(cbScale2.isSelected() ? Color.BLACK : Color.darkGray);
        jPanelScale1.setVisible(cbScale2.isSelected());
        updateScale2.setEnabled(cbScale2.isSelected());
        updateScale3.setEnabled(cbScale2.isSelected());
        
        for (JTextField tf : tbCritImage) 
            tf.setEnabled(enable);
        
        
        for (JComboBox combo : cbListImage) 
            combo.setEnabled(enable && !batchModeActive);
        
    }
    
    
    /**
     * Reports whether the current mode has something to analyse. Mode 0 needs a real image behind
     * the hyperstack selection; the "*none*" item maps to null and gives false. Mode 1 needs at
     * least one channel combo set to a real image. Folder modes need a non-empty path, and mode 4
     * needs at least one open ImageJ image. In batch mode, modes 2, 3 and 4 always count as
     * active. Any other mode gives false.
     */
    public boolean isImageActive() {
        switch (getMode()) {
            case 0:
                return getOpenImage(IMG_HYPERSTACK, cbListImageHyperstack.getSelectedIndex()) != null;
            case 1:
                for (JComboBox combo : cbListImage) {
                    if (getOpenImage(IMG_CHANNEL, combo.getSelectedIndex()) != null)
                        return true;
                }
                return false;
            case 2:
            case 3:
                return this.batchModeActive ? true : imagePath.length() > 0;
            case 4:
                return this.batchModeActive ? true : WindowManager.getImageCount() > 0;
            default:
                return false;
                
        }
    }
    
    public void setLoadingState(boolean loading) {
        this.loading = loading;
    }
    
    /**
     * Shows the panel for the current mode inside the layered pane and hides the rest. It then
     * refreshes the controls and rebuilds the image.
     */
    final public void updatePanel() {
        int mode = getMode();
        
        for (int i=0; i<panels.length; i++) {
            // Each panel is sized to the whole pane, since only one is shown at a time and it
            // takes all the room.
            Dimension d = jLayeredPaneImages.getSize();
            panels[i].setSize(d.width, d.height);
            if (i == mode) {
                panels[i].setEnabled(true);
                panels[i].setVisible(true);
                panels[i].setLocation(0,0);
                jLayeredPaneImages.moveToFront(panels[i]);
            } else {
                panels[i].setEnabled(false);
                panels[i].setVisible(false);
                // Hidden panels are also moved 1000 pixels past the pane's right edge, so none can
                // cover the panel that is shown. For mode 4 or -1 no index matches, and every
                // panel is hidden.
                panels[i].setLocation(d.width+1000,0);
            }
        }
        
        refreshControls();
        updateImages();
    }
    
    /**
     * Entry point for combo events. A null event always rebuilds. Otherwise only a
     * "comboBoxChanged" command rebuilds, and only while updateComboBox is true, so model swaps
     * inside refreshListOfImages do not rebuild the image once per combo.
     */
    final public void updateImages(ActionEvent e) {
        if (e == null || (e.getActionCommand().equals("comboBoxChanged") && updateComboBox)) {
            updateImages();
        }
    }
    
    /**
     * Rebuilds the image from the controls and updates the controls that depend on its shape. It
     * notifies listeners even when getImages hands back the previous object.
     */
    final public void updateImages() {
        image = getImages();
        
        if (image != null) {
            // The composite-mode toggle is enabled only when the image has more than one channel.
            jToggleButton1.setEnabled(image.getNChannels() > 1);
            // Frame and slice ranges are shown separately for frame-slice stacks and for folders.
            // Otherwise one position range is shown and the slice field is hidden.
            boolean folder = image.isFrameSliceStack() || isFolderActive();
            jLabelSlice.setText(folder ? "Frames (>):" : "Positions (>):");
            jLabelFrame.setVisible(folder);
            tbSliceRange2.setVisible(folder);
            
            // The virtual-stack choice is passed on to the image only in folder modes.
            if (isFolderActive())
                image.setVirtual(cbVirtual.isSelected());
        }
        fireImageChangedListener();
    }
    
    /**
     * Sends the image to every listener first and the calibration afterwards, through
     * updateImageScale, so listeners get setImage before setCalibration.
     */
    public void fireImageChangedListener() {
        for (ImageChangedListener l : imageChangedListeners) {
            l.setImage(image);
        }
        updateImageScale();
    }
    
    /**
     * Replaces the image without notifying listeners. Call fireImageChangedListener afterwards if
     * they must see the change.
     */
    public void setImage(ImPlus image) {
        this.image = image;
    } 
    
    public ImPlus getImage() {
        return image;
    }
    
    /**
     * In mode 4 the stored ImPlus is only flagged as current, so the live image is fetched from
     * ImPlus.getCurrentImPlus on each call. In other modes the stored image is returned, and it
     * may be null.
     */
    public ImPlus getImPlus() {
        return (image != null && image.isCurrent()) ? ImPlus.getCurrentImPlus() : image;
    }
    
    /**
     * Lowers image.getPosition() by one, so 3 becomes 2. With no image the result is 0.
     */
    public int getPosition() {
        return image != null ? image.getPosition() - 1 : 0;
    }
    
    /**
     * Bounds-checked lookup in aOpenedImg. A type outside the rows, or a slice outside the row,
     * gives null instead of an exception. This covers -1 for no selection and the index of the
     * trailing "*none*" item.
     */
    public ImagePlus getOpenImage(int type, int slice) {
        if (type>=0 && type < aOpenedImg.length) {
            if (slice>=0 && slice<aOpenedImg[type].length) 
                return aOpenedImg[type][slice];
        }
        return null;
    }
    
    /**
     * Builds a new ImPlus for the current mode from the controls. Mode 0 wraps the selected open
     * hyperstack, and mode 1 joins the selected channel images in combo order. Modes 2 and 3
     * describe files in imagePath matched by one filter or six. Mode 4 only flags the image as
     * current. Any other mode gives an empty ImPlus.
     */
    public ImPlus getImages() {
        ImPlus img = new ImPlus();
        
        switch (getMode()) {
            case 0:
                    int h = cbListImageHyperstack.getSelectedIndex();
                    if (h>=0) {
                        img = new ImPlus(getOpenImage(IMG_HYPERSTACK, h));
                        // The mask is attached only when the option is checked and a mask item is
                        // selected. Picking "*none*" passes null to setMask.
                        if (cbBinary.isSelected() && cbListImageMask.getSelectedIndex()>=0) {
                            img.setMask(getOpenImage(IMG_BINARY, cbListImageMask.getSelectedIndex()));
                        }
                    }
                break;
            
            case 1:
                ArrayList<ImagePlus> stack1 = new ArrayList<ImagePlus>();
                // Combos with no selection are skipped. A combo set to "*none*" still adds a null
                // entry, since getOpenImage returns null for that index.
                for (JComboBox combo : cbListImage) {
                    if (combo != null && combo.getSelectedIndex()>=0)
                        stack1.add(getOpenImage(IMG_CHANNEL, combo.getSelectedIndex()));
                }
                img = new ImPlus(stack1.toArray(new ImagePlus[]{}));
                if (cbBinary.isSelected() && cbListImageMask.getSelectedIndex()>=0) {
                    img.setMask(getOpenImage(IMG_BINARY, cbListImageMask.getSelectedIndex()));
                }
                break;
                
            case 2:
                img = new ImPlus(imagePath, tbCritImageHyperStack.getText());
                // In folder modes the mask is a second folder image found by its own filter. An
                // empty filter means no mask.
                if (cbBinary.isSelected() && tbCritImageBinary.getText().length()>0) {
                    img.setMask(new ImPlus(imagePath, tbCritImageBinary.getText()));
                }
                break;
                
            case 3:
                // All six filters are passed, empty ones included, so filter i stays channel i+1.
                String[] filters1 = new String[tbCritImage.length];
                for (int i=0; i<filters1.length; i++) {
                    if (tbCritImage[i] != null)
                        filters1[i] = tbCritImage[i].getText();
                }
                img = new ImPlus(imagePath, filters1);
                if (cbBinary.isSelected() && tbCritImageBinary.getText().length()>0) {
                    img.setMask(new ImPlus(imagePath, tbCritImageBinary.getText()));
                }
                break;
                
            case 4:
                img = new ImPlus();
                img.setCurrent(true);
                break;
        }
        // If the new image equals the current one by ImPlus.equals, the existing object is kept.
        // State set on it earlier, such as a ROI or a calibration, then survives the rebuild.
        return img.equals(image) ? image : img;
    }
    
    /**
     * Switches to mode 0 and selects the open hyperstack with this title, when one exists.
     */
    public void selectImage(String name) {
        refreshListOfImages(0, name, null, null);
    }
    
    /**
     * Re-reads the open ImageJ images. Mode -1 lets the loaded or default mode be chosen again.
     */
    public void refreshListOfImages() {
        refreshListOfImages(-1, null, null, null);
    }
    
    /**
     * Rebuilds aOpenedImg and the combo models from ImageJ's open windows, applies the given
     * selections, then selects a mode. Null or empty names keep each combo's previous selection.
     * updateComboBox stays false throughout, so combo events do not rebuild the image on each
     * swap.
     */
    private void refreshListOfImages(int mode, String name1, String name2, String[] names) {
        updateComboBox = false;
        if (WindowManager.getImageCount() > 0) {
            ArrayList<ImagePlus> hyperstack = new ArrayList<ImagePlus>();
            ArrayList<ImagePlus> binary = new ArrayList<ImagePlus>();
            ArrayList<ImagePlus> stack = new ArrayList<ImagePlus>();
            
            int[] wList = WindowManager.getIDList();
            for (int i = 0 ; i < wList.length ; i++) {
                ImagePlus img = WindowManager.getImage(wList[i]);
                // A multi-channel image goes only to the hyperstack list and a binary image only
                // to the mask list. Any other image goes to both the channel list and the
                // hyperstack list, so a single-channel image can be chosen in either mode.
                if (ImPlus.isMultiChannel(img)) {
                    hyperstack.add(img);
                }
                else if (ImPlus.isBinary(img)) {
                    binary.add(img);
                }
                else if (img != null) {
                    stack.add(img);
                    hyperstack.add(img);
                }
            }
            // Rows are replaced by arrays holding exactly the listed images, so combo item i maps
            // to row entry i and the appended "*none*" item falls at row.length.
            aOpenedImg = new ImagePlus[3][];
            aOpenedImg[IMG_HYPERSTACK] = hyperstack.toArray(new ImagePlus[] {});
            aOpenedImg[IMG_BINARY] = binary.toArray(new ImagePlus[] {});
            aOpenedImg[IMG_CHANNEL] = stack.toArray(new ImagePlus[] {});
            
            setComboBoxModel(cbListImageHyperstack, 
                    name1, 
                    toString(aOpenedImg[IMG_HYPERSTACK], "*none*"));
            
            setComboBoxModel(cbListImageMask, 
                    name2,  
                    toString(aOpenedImg[IMG_BINARY], "*none*"));
            int i = 0;
            String[] imgs = toString(aOpenedImg[IMG_CHANNEL], "*none*");
            for (JComboBox combo : cbListImage) {
                // Channel i gets the stored name at position i when one exists. A missing or blank
                // name keeps the earlier selection.
                setComboBoxModel(combo, 
                        names != null && i < names.length ? names[i] : "", 
                        imgs);
                i++;
            }
            
            // An explicit mode wins; otherwise the last loaded mode, then the default. Example:
            // the refresh button passes -1 after settings stored mode 3, so mode 3 is selected
            // again.
            mode = mode < 0 ? (loadedMode >= 0 ? loadedMode : defaultMode) : mode;
        
        } else {
            // With no open image, only the channel combos are reset, each to a single "*none*"
            // item.
            String[] none = new String[] {"*none*"};
            for (JComboBox combo : cbListImage) {
                combo.setModel(new DefaultComboBoxModel<String>(none));
                combo.setSelectedIndex(0);
            }
            mode = (loadedMode >= 0 ? loadedMode : defaultMode);
        }
        // setMode fires the mode combo's action event while updateComboBox is still false. That
        // path reaches updatePanel, which calls updateImages() directly, so the image is rebuilt
        // once here even though per-combo events were ignored.
        setMode(mode);
        updateComboBox = true;
    }
    
    /**
     * Copies the texts of the fields in order, one entry per field.
     */
    private static String[] toString(JTextField[] textFields) {
        String[] tf = new String[textFields.length];
        for (int i=0; i<tf.length; i++) tf[i] = textFields[i].getText();
        return tf;
    }
    
    /**
     * Gives the image titles in order, with "*none*" for a null entry, and appends last when it is
     * non-empty. Example: images titled A and B with last "*none*" give {A, B, *none*}.
     */
    private static String[] toString(ImagePlus[] img, String last) {
        ArrayList<String> al = new ArrayList<String>();
        for (int i=0; i<img.length; i++) {
            al.add(img[i] != null ? img[i].getTitle() : "*none*");
        }
        if (last != null && !last.isEmpty())
            al.add(last);
        return al.toArray(new String[] {});
    }
    
    /**
     * Replaces the model and restores a selection. A non-empty selection argument wins; otherwise
     * the item selected before the swap is used. With neither, the last item is chosen, which is
     * "*none*" in every call here. A name not found among the items leaves the combo on its first
     * item: a non-editable combo ignores unknown items, and a new DefaultComboBoxModel starts on
     * its first element.
     */
    private static void setComboBoxModel(JComboBox combo, String selection, String[] items) {
        // The old selection must be read before setModel, which discards it.
        String sel = selection != null && !selection.isEmpty() ? selection : (String) combo.getSelectedItem();
        combo.setModel(new DefaultComboBoxModel<String>(items));
        if (sel != null && sel.length() > 0) {
            combo.setSelectedItem(sel);
        } else {
            combo.setSelectedIndex(items.length - 1);
        }
    }
    
    /**
     * Called when the loading thread starts. The load buttons' icons are saved and replaced by the
     * stop icon; threadCompleted reverses this.
     */
    @Override
    public void threadStarted(Thread thread) {
        MJ.setLoadingState(true);
        tempIcon1 = (ImageIcon) loadImage1.getIcon();
        loadImage1.setIcon(stop);
        tempIcon2 = (ImageIcon) loadImage2.getIcon();
        loadImage2.setIcon(stop);
    }

    @Override
    public void threadCompleted(Thread thread) {
        MJ.setLoadingState(false);
        loadImage1.setIcon(tempIcon1);
        loadImage2.setIcon(tempIcon2);
        // The thread's interrupt flag decides whether success or an error is reported. loadImage
        // sets the flag when a load button is pressed again during loading.
        if (!thread.isInterrupted()) {
            MJ.showStatus("Done");
        } else {
            MJ.showError("Image loading was interrupted");
        }
    }

    @Override
    public void threadInterrupted(Thread thread) {
    }
    
    /**
     * ImageJ callback. Each opened or closed image rebuilds the lists unless the loading flag is
     * set, which spares repeated rebuilds while images are being loaded.
     */
    @Override
    public void imageOpened(ImagePlus ip) {
        if (!loading)
            refreshListOfImages();
    }

    @Override
    public void imageClosed(ImagePlus ip) {
        if (!loading)
            refreshListOfImages();
    }

    @Override
    public void imageUpdated(ImagePlus ip) {
    }
    
    /**
     * A null directory is ignored and the old path kept. Any other value, including the empty
     * string, replaces it.
     */
    public void setDirectory(String directory) {
        if (directory != null) {
            imagePath = directory;
            PathFolder.setText(isFolderActive() ? imagePath : "");

        }
    }
    
    /**
     * True only when an image exists and reports more than one field.
     */
    public boolean isMultiField() {
        return image != null ? image.getNFields() > 1 : false;
    }
    
    /**
     * True locks the panel to the current-image mode 4. Selecting that mode goes through
     * updatePanel, so it also refreshes the controls. False only re-enables the controls and
     * leaves the selected mode as it is.
     */
    public void setModeCurrentImage(boolean active) {
        batchImageModeActive = active;
        if (batchImageModeActive) {
            setMode(4);
        } else {
            refreshControls();
        }
    }
    
    /**
     * Builds the calibration from the controls. Pixel size and unit apply only while Scale is
     * checked; otherwise a default ImCalibration is used. Origin and frame rate are then added
     * regardless of that box. Example: Time Scale checked with "2" and min/f sets fps to 1/120.
     */
    public ImCalibration getImCalibration() {
        double pixel = Property.toDouble(tbScalePixel.getText());
        String unit = tbScaleUnitName.getText();
        ImCalibration ic = cbScale.isSelected() ? Im.getImCalibration(pixel, unit) : new ImCalibration();
        
        if (cbOrigin.isSelected()) {
            ic.setOrigin(new FloatPoint(
                    Property.toDouble(tbOriginX.getText()),
                    Property.toDouble(tbOriginY.getText())));
        }
        
        if (cbScale2.isSelected()) {
            ic.setFps(getTimeResolution(
                    cTrackingTypeTimeResolution.getSelectedIndex(), 
                    tTrackingTimeScale1.getText())
            );
        }
        return ic;
    }
    
    /**
     * Tells listeners which calibration applies: the panel's own while Scale is checked, otherwise
     * the image's. With no image, a calibration built from 1 and "pixel" is sent. The panel's
     * origin and frame rate reach listeners only in the first case.
     */
    public void updateImageScale() {
        if (cbScale.isSelected()) {
            fireCalibrationChanged(getImCalibration());
        }
        else if (image != null) {
            fireCalibrationChanged(image.getImCalibration());
        }
        else {
            fireCalibrationChanged(Im.getImCalibration(1,"pixel"));
        }
    }
    
    public void fireCalibrationChanged(ImCalibration ic) {
        for (ImageChangedListener l : imageChangedListeners) {
            l.setCalibration(ic);
        }
    }
    
    /**
     * Toggle behind all three load buttons. During a load it interrupts the thread. Otherwise it
     * rebuilds the image and shows a copy on a new thread: mode 1 merges the channels into one
     * hyperstack, and modes 2 and 3 duplicate the folder image. Modes 0 and 4 already use an open
     * image, so nothing starts.
     */
    public void loadImage() {
        if (openingThread!= null && openingThread.isAlive()) {
            openingThread.interrupt();
        } else {
            updateImages();
            if (image != null) {
                ImPlus loadimage = null;
                switch (getMode()) {
                    case 1:
                        loadimage = image.getHyperStack(true);
                        break;
                    case 2: case 3:
                        loadimage = image.duplicate();
                        break;
                }
                if (loadimage != null) {
                    openingThread = new NotifyingThread(new ImageLoader(loadimage));
                    // The panel listens to the thread, so threadStarted and threadCompleted swap
                    // and restore the button icons.
                    openingThread.addListener(this);
                    openingThread.setPriority(Thread.NORM_PRIORITY);
                    openingThread.start();
                }
            }
        }
    }
    
    /**
     * Adds a copy of the ROI, named "1" to include or "2" to exclude, so later edits on the image
     * do not change the list entry. It then selects the new last row; that selection fires
     * valueChanged, which shows the ROI. A null ROI does nothing.
     */
    public void addRoi(Roi roi, String name) {
        if (roi != null) { 
            roi = (Roi) roi.clone();
            roi.setName(name);
            location.addElement(roi);
            jListRoi.getSelectionModel().setSelectionInterval(location.size()-1, location.size()-1);
        }
    }
    
    /**
     * Imports every area ROI of the overlay as a named copy; line and point ROIs are skipped. The
     * last row is selected once after the loop, whether or not anything was added.
     */
    public void addRoi(Overlay overlay, String name) {
        if (overlay != null) {            
            for (Roi roi : overlay.toArray()) {
                if (roi != null && roi.isArea()) {
                    roi = (Roi) roi.clone();
                    roi.setName(name);
                    location.addElement(roi);
                }
            }
            jListRoi.getSelectionModel().setSelectionInterval(location.size()-1, location.size()-1);
        }
    }
    
    /**
     * Builds a fresh overlay from copies of all listed ROIs. Include entries, named "1", get a
     * green outline. All others get a red outline plus a second copy filled in red at alpha 30 of
     * 255, added before the outline. The list entries themselves are not recoloured.
     */
    public Overlay getLocationOverlay() {
        Overlay overlay = new Overlay();
        for (Object o : location.toArray()) {
            if (o instanceof Roi) {
                Roi roi = (Roi) o;
                Roi roi2 = (Roi) roi.clone();
                if ("1".equals(roi.getName())) {
                    roi2.setStrokeColor(Color.green);
                } else { 
                    roi2.setStrokeColor(Color.red);
                    Roi roi3 = (Roi) roi2.clone();
                    roi3.setFillColor(new Color(255,0,0,30));
                    overlay.add(roi3);
                }
                overlay.add(roi2);
            }
        }
        return overlay;
    }
    
    /**
     * Replaces the selected entry with a copy of the given ROI that keeps the entry's name, which
     * decides include or exclude in getLocationOverlay and RoiRenderer. Does nothing when no row
     * is selected or the ROI is null.
     */
    public void updateRoi(Roi roi) {
        int i = jListRoi.getSelectedIndex();
        if (roi != null && i >= 0) {
            Roi r = (Roi) roi.clone();
            r.setName(location.get(i).getName());
            location.set(i, r);
        }
    }
    
    /**
     * Runs on every selection change. It enables remove and update, puts a coloured copy of the
     * selected ROI on the image, and replaces the overlay of the image from getImPlus with all
     * listed ROIs. With no image, nothing is drawn.
     */
    @Override
    public void valueChanged(ListSelectionEvent e) {
        ImPlus img = getImPlus();
        updateLocation3.setEnabled(true);
        updateLocation4.setEnabled(true);
        if (img != null) {
            int i = jListRoi.getSelectedIndex();
            if (i >= 0) {
                Object o = location.getElementAt(i);
                if (o instanceof Roi) {
                    Roi roi = (Roi) o;
                    Roi roi2 = (Roi) roi.clone();
                    roi2.setStrokeColor("1".equals(roi.getName()) ? Color.green : Color.red);
                    image.setRoi(roi2);
                }   
            }
            img.setOverlay(getLocationOverlay());
        }
    }
    
    /**
     * Tree renderer that keeps the default look and puts one fixed icon on leaf rows.
     */
    class ResultTreeRenderer extends DefaultTreeCellRenderer {
        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, 
                int row, boolean hasFocus) {

            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            if (leaf) {
                setIcon(MJ.getIcon("image2"));
            }
            return this;
        }
    }

    
    /**
     * Work done on the loading thread: shows the prepared image and its mask, then reselects mode
     * 0 with them as hyperstack and mask.
     */
    class ImageLoader implements Runnable {
        
        ImPlus image;
        
        public ImageLoader(ImPlus image) {
            this.image = image;
        }
        
        @Override
        public void run() {
            MJ.setLoadingState(true);
            if (image != null) {
                image.show(); 
                image.showMask();
                // Mode 0 and the two titles make the new image and its mask the selected inputs,
                // so analysis continues on the loaded hyperstack.
                refreshListOfImages(0, image.getTitle(), image.getMaskTitle(), null);
            }
            MJ.setLoadingState(false);
        }
    }
    
    /**
     * Renderer for the mode combo. It only changes colours; it does not stop a greyed mode from
     * being picked.
     */
    class ModeBoxRenderer extends BasicComboBoxRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean hasFocus) {
            // in batch mode, only the folder modes are shown as available
            boolean paint = !batchModeActive || 
                    (batchModeActive && index > 1 && index < 4);
            // The base renderer is configured first, and the colours below then override its
            // choice.
            Component com = super.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
            if (paint) {
                if (isSelected) {
                    com.setBackground(list.getSelectionBackground());
                    com.setForeground(list.getSelectionForeground());
                } else {
                    com.setBackground(Color.WHITE);
                    com.setForeground(list.getForeground());
                }
            } else {
                com.setBackground(Color.WHITE);
                com.setForeground(Color.LIGHT_GRAY);
            }
            return com;
        }
    }
    
    /**
     * List renderer for the ROI list. It shows each ROI as its Location text, with one icon for
     * exclude entries (named "2") and another for everything else.
     */
    class RoiRenderer extends JLabel implements ListCellRenderer<Object> {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean hasFocus) {
            
            // A value that is not a Roi keeps the include icon.
            String mask = "1";
            if (value instanceof Roi) {
                Roi roi = (Roi) value;
                mask = roi.getName();
                setText(Location.getString(roi));
            }
            setIcon("2".equals(mask) ? MJ.getIcon("outbound") : MJ.getIcon("inbound"));
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }
            setEnabled(list.isEnabled());
            setFont(list.getFont());
            // A JLabel is transparent by default; without this line the selection background would
            // not paint.
            setOpaque(true);
            setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            return this;
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel7 = new JPanel();
        cbTypeOpening = new JComboBox<>();
        PathFolder = new JTextField();
        OpenFileFolder = new JButton();
        refresh = new JButton();
        jPanel2 = new JPanel();
        jLayeredPaneImages = new JLayeredPane();
        jPanelFolderImage = new JPanel();
        loadImage1 = new JButton();
        jPanel18 = new JPanel();
        jLabel67 = new JLabel();
        tbCritImage1 = new JTextField();
        jLabel68 = new JLabel();
        tbCritImage2 = new JTextField();
        jLabel69 = new JLabel();
        tbCritImage3 = new JTextField();
        tbCritImage4 = new JTextField();
        jLabel70 = new JLabel();
        jLabel73 = new JLabel();
        tbCritImage5 = new JTextField();
        jLabel77 = new JLabel();
        tbCritImage6 = new JTextField();
        jPanelOpenImage = new JPanel();
        jPanel17 = new JPanel();
        jLabel62 = new JLabel();
        cbListImage1 = new JComboBox<>();
        jLabel63 = new JLabel();
        cbListImage2 = new JComboBox<>();
        jLabel64 = new JLabel();
        cbListImage3 = new JComboBox<>();
        cbListImage4 = new JComboBox<>();
        jLabel65 = new JLabel();
        jLabel66 = new JLabel();
        cbListImage5 = new JComboBox<>();
        jLabel71 = new JLabel();
        cbListImage6 = new JComboBox<>();
        loadImage2 = new JButton();
        jPanelOpenHyperStack = new JPanel();
        jLabel72 = new JLabel();
        cbListImageHyperstack = new JComboBox<>();
        jToggleButton1 = new JToggleButton();
        jPanelFolderImage2 = new JPanel();
        jLabel74 = new JLabel();
        tbCritImageHyperStack = new JTextField();
        jToggleButton3 = new JToggleButton();
        jScrollPaneOption = new JScrollPane();
        jPanel3 = new JPanel();
        jPanel6 = new JPanel();
        cbBinary = new JCheckBox();
        bioformatOptions = new JButton();
        jPanel8 = new JPanel();
        jPanel10 = new JPanel();
        tbCritImageBinary = new JTextField();
        jLabel75 = new JLabel();
        jPanel11 = new JPanel();
        jLabel76 = new JLabel();
        cbListImageMask = new JComboBox<>();
        jPanel9 = new JPanel();
        cbPosition = new JCheckBox();
        jPanelPosition = new JPanel();
        jLabelSlice = new JLabel();
        tbSliceRange1 = new JTextField();
        jLabelFrame = new JLabel();
        tbSliceRange2 = new JTextField();
        updatePosition1 = new JButton();
        updatePosition2 = new JButton();
        updatePosition3 = new JButton();
        updatePosition4 = new JButton();
        jPanel1 = new JPanel();
        cbVirtual = new JCheckBox();
        jPanel12 = new JPanel();
        cbLocation = new JCheckBox();
        jPanelLocation1 = new JPanel();
        jLabelSlice1 = new JLabel();
        updateLocation = new JButton();
        jScrollRoi = new JScrollPane();
        updateLocation1 = new JButton();
        updateLocation2 = new JButton();
        updateLocation3 = new JButton();
        jPanel5 = new JPanel();
        updateLocation4 = new JButton();
        updateLocation5 = new JButton();
        updateLocation6 = new JButton();
        jPanel15 = new JPanel();
        jPanel13 = new JPanel();
        cbOrigin = new JCheckBox();
        jPanelOrigin = new JPanel();
        jLabelSlice2 = new JLabel();
        tbOriginX = new JTextField();
        jLabelFrame2 = new JLabel();
        tbOriginY = new JTextField();
        jPanel14 = new JPanel();
        cbScale = new JCheckBox();
        jPanelScale = new JPanel();
        jLabelSlice3 = new JLabel();
        tbScalePixel = new JTextField();
        jLabelFrame4 = new JLabel();
        tbScaleUnitName = new JTextField();
        updateScale = new JButton();
        updateScale1 = new JButton();
        jPanel16 = new JPanel();
        cbScale2 = new JCheckBox();
        jPanelScale1 = new JPanel();
        jLabelSlice4 = new JLabel();
        updateScale2 = new JButton();
        updateScale3 = new JButton();
        tTrackingTimeScale1 = new JTextField();
        cTrackingTypeTimeResolution = new JComboBox<>();

        jPanel7.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(204, 204, 204)));

        cbTypeOpening.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbTypeOpening.setToolTipText("Selects the image input mode");
        cbTypeOpening.setMinimumSize(new Dimension(80, 19));
        // Mode changes go to cbTypeOpeningActionPerformed, which calls updatePanel.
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

        OpenFileFolder.setFont(new Font("Tahoma", 0, 10)); // NOI18N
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

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbTypeOpening, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(refresh, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(PathFolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel7Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(PathFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(refresh, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbTypeOpening, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(204, 204, 204)));

        loadImage1.setToolTipText("Loads the specified images into a hyperstack");
        loadImage1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadImage1ActionPerformed(evt);
            }
        });

        jLabel67.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel67.setForeground(new Color(51, 51, 51));
        jLabel67.setText("Ch. 1 :");

        tbCritImage1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImage1.setToolTipText("File Name must Contain");
        tbCritImage1.setMinimumSize(new Dimension(170, 20));
        tbCritImage1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImage1ActionPerformed(evt);
            }
        });

        jLabel68.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel68.setForeground(new Color(51, 51, 51));
        jLabel68.setText("Ch. 2 :");

        tbCritImage2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImage2.setToolTipText("File Name must Contain");
        tbCritImage2.setMinimumSize(new Dimension(170, 20));
        tbCritImage2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImage2ActionPerformed(evt);
            }
        });

        jLabel69.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel69.setForeground(new Color(51, 51, 51));
        jLabel69.setText("Ch. 3 :");

        tbCritImage3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImage3.setToolTipText("File Name must Contain");
        tbCritImage3.setMinimumSize(new Dimension(170, 20));
        tbCritImage3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImage3ActionPerformed(evt);
            }
        });

        tbCritImage4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImage4.setToolTipText("File Name must Contain");
        tbCritImage4.setMinimumSize(new Dimension(170, 20));
        tbCritImage4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImage4ActionPerformed(evt);
            }
        });

        jLabel70.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel70.setForeground(new Color(51, 51, 51));
        jLabel70.setText("Ch. 4 :");

        jLabel73.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel73.setForeground(new Color(51, 51, 51));
        jLabel73.setText("Ch. 5 :");

        tbCritImage5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImage5.setToolTipText("File Name must Contain");
        tbCritImage5.setMinimumSize(new Dimension(170, 20));
        tbCritImage5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImage5ActionPerformed(evt);
            }
        });

        jLabel77.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel77.setForeground(new Color(51, 51, 51));
        jLabel77.setText("Ch. 6 :");

        tbCritImage6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImage6.setToolTipText("File Name must Contain");
        tbCritImage6.setMinimumSize(new Dimension(170, 20));
        tbCritImage6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImage6ActionPerformed(evt);
            }
        });

        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel18Layout.createSequentialGroup()
                        .addComponent(jLabel77, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tbCritImage6, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE))
                    .addGroup(jPanel18Layout.createSequentialGroup()
                        .addComponent(jLabel73, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tbCritImage5, GroupLayout.DEFAULT_SIZE, 623, Short.MAX_VALUE))
                    .addGroup(jPanel18Layout.createSequentialGroup()
                        .addGroup(jPanel18Layout.createParallelGroup(Alignment.TRAILING, false)
                            .addComponent(jLabel69, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel68, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel67, Alignment.LEADING, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(tbCritImage1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(tbCritImage2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(tbCritImage3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel18Layout.createSequentialGroup()
                        .addComponent(jLabel70, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(tbCritImage4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tbCritImage1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel67, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tbCritImage2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel68, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel69, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbCritImage3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tbCritImage4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel70, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tbCritImage5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel73, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel18Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tbCritImage6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel77, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        GroupLayout jPanelFolderImageLayout = new GroupLayout(jPanelFolderImage);
        jPanelFolderImage.setLayout(jPanelFolderImageLayout);
        jPanelFolderImageLayout.setHorizontalGroup(
            jPanelFolderImageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelFolderImageLayout.createSequentialGroup()
                .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(loadImage1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );
        jPanelFolderImageLayout.setVerticalGroup(
            jPanelFolderImageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelFolderImageLayout.createSequentialGroup()
                .addComponent(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, Short.MAX_VALUE))
            .addGroup(Alignment.TRAILING, jPanelFolderImageLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(loadImage1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );

        jLabel62.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel62.setForeground(new Color(51, 51, 51));
        jLabel62.setText("Ch. 1 :");

        cbListImage1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImage1.setMinimumSize(new Dimension(170, 20));
        cbListImage1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImage1ActionPerformed(evt);
            }
        });

        jLabel63.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel63.setForeground(new Color(51, 51, 51));
        jLabel63.setText("Ch. 2 :");

        cbListImage2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImage2.setMinimumSize(new Dimension(170, 20));
        cbListImage2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImage2ActionPerformed(evt);
            }
        });

        jLabel64.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel64.setForeground(new Color(51, 51, 51));
        jLabel64.setText("Ch. 3 :");

        cbListImage3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImage3.setMinimumSize(new Dimension(170, 20));
        cbListImage3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImage3ActionPerformed(evt);
            }
        });

        cbListImage4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImage4.setMinimumSize(new Dimension(170, 20));
        cbListImage4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImage4ActionPerformed(evt);
            }
        });

        jLabel65.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel65.setForeground(new Color(51, 51, 51));
        jLabel65.setText("Ch. 4 :");

        jLabel66.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel66.setForeground(new Color(51, 51, 51));
        jLabel66.setText("Ch. 5 :");

        cbListImage5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImage5.setMinimumSize(new Dimension(170, 20));
        cbListImage5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImage5ActionPerformed(evt);
            }
        });

        jLabel71.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel71.setForeground(new Color(51, 51, 51));
        jLabel71.setText("Ch. 6 :");

        cbListImage6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImage6.setMinimumSize(new Dimension(170, 20));
        cbListImage6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImage6ActionPerformed(evt);
            }
        });

        GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
        jPanel17.setLayout(jPanel17Layout);
        jPanel17Layout.setHorizontalGroup(
            jPanel17Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel71, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbListImage6, 0, 623, Short.MAX_VALUE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addComponent(jLabel66, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(cbListImage5, 0, 623, Short.MAX_VALUE))
                    .addGroup(jPanel17Layout.createSequentialGroup()
                        .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel62, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel63, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel64, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel65, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                        .addGap(2, 2, 2)
                        .addGroup(jPanel17Layout.createParallelGroup(Alignment.TRAILING)
                            .addComponent(cbListImage3, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cbListImage2, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cbListImage4, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(cbListImage1, Alignment.LEADING, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
        );
        jPanel17Layout.setVerticalGroup(
            jPanel17Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel17Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel62, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel63, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel64, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel65, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel66, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel17Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel71, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImage6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        loadImage2.setToolTipText("Merges the specified images into a hyperstack");
        loadImage2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                loadImage2ActionPerformed(evt);
            }
        });

        GroupLayout jPanelOpenImageLayout = new GroupLayout(jPanelOpenImage);
        jPanelOpenImage.setLayout(jPanelOpenImageLayout);
        jPanelOpenImageLayout.setHorizontalGroup(
            jPanelOpenImageLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOpenImageLayout.createSequentialGroup()
                .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(loadImage2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        );
        jPanelOpenImageLayout.setVerticalGroup(
            jPanelOpenImageLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel17, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(jPanelOpenImageLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(loadImage2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );

        jLabel72.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel72.setForeground(new Color(51, 51, 51));
        jLabel72.setText("Im :");

        cbListImageHyperstack.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImageHyperstack.setMinimumSize(new Dimension(170, 20));
        cbListImageHyperstack.setPreferredSize(new Dimension(170, 20));
        cbListImageHyperstack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImageHyperstackActionPerformed(evt);
            }
        });

        jToggleButton1.setToolTipText("Toggle Overlay mode : Composite - Overlay");
        jToggleButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton1ActionPerformed(evt);
            }
        });

        GroupLayout jPanelOpenHyperStackLayout = new GroupLayout(jPanelOpenHyperStack);
        jPanelOpenHyperStack.setLayout(jPanelOpenHyperStackLayout);
        jPanelOpenHyperStackLayout.setHorizontalGroup(
            jPanelOpenHyperStackLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOpenHyperStackLayout.createSequentialGroup()
                .addComponent(jLabel72, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbListImageHyperstack, 0, 623, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jToggleButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanelOpenHyperStackLayout.setVerticalGroup(
            jPanelOpenHyperStackLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOpenHyperStackLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelOpenHyperStackLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jToggleButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImageHyperstack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel72, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jLabel74.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel74.setForeground(new Color(51, 51, 51));
        jLabel74.setText("Im :");

        tbCritImageHyperStack.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImageHyperStack.setToolTipText("File Name must Contain");
        tbCritImageHyperStack.setMinimumSize(new Dimension(170, 20));
        tbCritImageHyperStack.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImageHyperStackActionPerformed(evt);
            }
        });

        jToggleButton3.setToolTipText("Toggle Overlay mode : Composite - Overlay");
        jToggleButton3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jToggleButton3ActionPerformed(evt);
            }
        });

        GroupLayout jPanelFolderImage2Layout = new GroupLayout(jPanelFolderImage2);
        jPanelFolderImage2.setLayout(jPanelFolderImage2Layout);
        jPanelFolderImage2Layout.setHorizontalGroup(
            jPanelFolderImage2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelFolderImage2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel74, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tbCritImageHyperStack, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jToggleButton3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanelFolderImage2Layout.setVerticalGroup(
            jPanelFolderImage2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelFolderImage2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanelFolderImage2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tbCritImageHyperStack, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel74, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jToggleButton3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // All four mode panels share one layer. updatePanel orders them with moveToFront and moves
        // the hidden ones aside.
        jLayeredPaneImages.setLayer(jPanelFolderImage, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneImages.setLayer(jPanelOpenImage, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneImages.setLayer(jPanelOpenHyperStack, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneImages.setLayer(jPanelFolderImage2, JLayeredPane.DEFAULT_LAYER);

        GroupLayout jLayeredPaneImagesLayout = new GroupLayout(jLayeredPaneImages);
        jLayeredPaneImages.setLayout(jLayeredPaneImagesLayout);
        // The layout stacks the four panels, but updatePanel later sets their size and location
        // directly.
        jLayeredPaneImagesLayout.setHorizontalGroup(
            jLayeredPaneImagesLayout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanelOpenImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelOpenHyperStack, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelFolderImage, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanelFolderImage2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        jLayeredPaneImagesLayout.setVerticalGroup(
            jLayeredPaneImagesLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jLayeredPaneImagesLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanelFolderImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanelOpenImage, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanelOpenHyperStack, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanelFolderImage2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLayeredPaneImages)
                .addGap(5, 5, 5))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLayeredPaneImages, GroupLayout.PREFERRED_SIZE, 139, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );

        jScrollPaneOption.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jScrollPaneOption.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        cbBinary.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbBinary.setText("Binary mask");
        cbBinary.setToolTipText("If checked, a specified binary image or stack can be used instead of automatic thresholding");
        cbBinary.setHideActionText(true);
        cbBinary.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbBinary.setMargin(new Insets(0, 0, 0, 0));
        cbBinary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbBinaryActionPerformed(evt);
            }
        });

        bioformatOptions.setToolTipText("Applies the specified scale to the current Image");
        bioformatOptions.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bioformatOptionsActionPerformed(evt);
            }
        });

        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
        jPanel6.setLayout(jPanel6Layout);
        jPanel6Layout.setHorizontalGroup(
            jPanel6Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel6Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbBinary)
                .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(bioformatOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanel6Layout.setVerticalGroup(
            jPanel6Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(cbBinary, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
            .addComponent(bioformatOptions, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        tbCritImageBinary.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbCritImageBinary.setToolTipText("File Name must Contain");
        tbCritImageBinary.setMinimumSize(new Dimension(170, 20));
        tbCritImageBinary.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbCritImageBinaryActionPerformed(evt);
            }
        });

        jLabel75.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel75.setText("Im. :");

        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel10Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel75, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tbCritImageBinary, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(0, 0, 0))
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel10Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel10Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel75, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbCritImageBinary, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jLabel76.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel76.setText("Im. :");

        cbListImageMask.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImageMask.setMinimumSize(new Dimension(170, 20));
        cbListImageMask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImageMaskActionPerformed(evt);
            }
        });

        GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
        jPanel11.setLayout(jPanel11Layout);
        jPanel11Layout.setHorizontalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addComponent(jLabel76, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbListImageMask, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel11Layout.setVerticalGroup(
            jPanel11Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel11Layout.createSequentialGroup()
                .addGroup(jPanel11Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel76, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbListImageMask, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
        jPanel8.setLayout(jPanel8Layout);
        jPanel8Layout.setHorizontalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel8Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel10, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel11, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(5, 5, 5))
        );
        jPanel8Layout.setVerticalGroup(
            jPanel8Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel8Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jPanel10, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel11, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );

        cbPosition.setFont(new Font("Tahoma", 1, 11)); // NOI18N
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
        jPanel9Layout.setHorizontalGroup(
            jPanel9Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbPosition)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel9Layout.setVerticalGroup(
            jPanel9Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel9Layout.createSequentialGroup()
                .addComponent(cbPosition, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanelPosition.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelSlice.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelSlice.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice.setText("Positions:");

        tbSliceRange1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbSliceRange1.setHorizontalAlignment(JTextField.RIGHT);
        tbSliceRange1.setText("1-max");
        tbSliceRange1.setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");

        jLabelFrame.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrame.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrame.setText("Slices (Z):");

        tbSliceRange2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbSliceRange2.setHorizontalAlignment(JTextField.RIGHT);
        tbSliceRange2.setText("1-max");
        tbSliceRange2.setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");
        tbSliceRange2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbSliceRange2ActionPerformed(evt);
            }
        });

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

        GroupLayout jPanelPositionLayout = new GroupLayout(jPanelPosition);
        jPanelPosition.setLayout(jPanelPositionLayout);
        jPanelPositionLayout.setHorizontalGroup(
            jPanelPositionLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelPositionLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelSlice, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(tbSliceRange1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLabelFrame, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(tbSliceRange2, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(updatePosition1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(updatePosition2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(updatePosition3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(updatePosition4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelPositionLayout.setVerticalGroup(
            jPanelPositionLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelPositionLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelPositionLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(updatePosition4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatePosition3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatePosition2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updatePosition1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSlice, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbSliceRange2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbSliceRange1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrame, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        cbVirtual.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbVirtual.setText("Virtual Stack");
        cbVirtual.setHideActionText(true);
        cbVirtual.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbVirtual.setMargin(new Insets(0, 0, 0, 0));
        cbVirtual.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbVirtualActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbVirtual)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(cbVirtual, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE))
        );

        cbLocation.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbLocation.setText("Location");
        cbLocation.setToolTipText("If checked, analysis will be performed only on the specified region of interest");
        cbLocation.setHideActionText(true);
        cbLocation.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbLocation.setMargin(new Insets(0, 0, 0, 0));
        cbLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbLocationActionPerformed(evt);
            }
        });

        GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
        jPanel12.setLayout(jPanel12Layout);
        jPanel12Layout.setHorizontalGroup(
            jPanel12Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbLocation)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel12Layout.setVerticalGroup(
            jPanel12Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel12Layout.createSequentialGroup()
                .addComponent(cbLocation, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanelLocation1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelSlice1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelSlice1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice1.setText("Roi:");

        updateLocation.setToolTipText("Add the current region of interest (ROI) to INCLUDE, from the current image");
        updateLocation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateLocationActionPerformed(evt);
            }
        });

        jScrollRoi.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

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

        jPanel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 18, Short.MAX_VALUE)
        );

        updateLocation4.setToolTipText("Update the current region of interest (ROI) from the current image");
        updateLocation4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateLocation4ActionPerformed(evt);
            }
        });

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

        jPanel15.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel15Layout = new GroupLayout(jPanel15);
        jPanel15.setLayout(jPanel15Layout);
        jPanel15Layout.setHorizontalGroup(
            jPanel15Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 18, Short.MAX_VALUE)
        );
        jPanel15Layout.setVerticalGroup(
            jPanel15Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 18, Short.MAX_VALUE)
        );

        GroupLayout jPanelLocation1Layout = new GroupLayout(jPanelLocation1);
        jPanelLocation1.setLayout(jPanelLocation1Layout);
        jPanelLocation1Layout.setHorizontalGroup(
            jPanelLocation1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelLocation1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelSlice1, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanelLocation1Layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanelLocation1Layout.createSequentialGroup()
                        .addComponent(updateLocation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(updateLocation1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(updateLocation5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(updateLocation6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(updateLocation4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(updateLocation3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(updateLocation2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jScrollRoi, GroupLayout.PREFERRED_SIZE, 320, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelLocation1Layout.setVerticalGroup(
            jPanelLocation1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelLocation1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelLocation1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabelSlice1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addGroup(jPanelLocation1Layout.createSequentialGroup()
                        .addComponent(jScrollRoi, GroupLayout.PREFERRED_SIZE, 55, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addGroup(jPanelLocation1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(updateLocation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateLocation5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateLocation6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel15, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateLocation1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateLocation2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateLocation3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                            .addComponent(updateLocation4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))))
                .addGap(5, 5, 5))
        );

        cbOrigin.setFont(new Font("Tahoma", 1, 11)); // NOI18N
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
        jPanel13Layout.setHorizontalGroup(
            jPanel13Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbOrigin)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel13Layout.setVerticalGroup(
            jPanel13Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel13Layout.createSequentialGroup()
                .addComponent(cbOrigin, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanelOrigin.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelSlice2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelSlice2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice2.setText("X:");

        tbOriginX.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbOriginX.setHorizontalAlignment(JTextField.RIGHT);
        tbOriginX.setText("0");
        tbOriginX.setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");

        jLabelFrame2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrame2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrame2.setText("Y:");

        tbOriginY.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbOriginY.setHorizontalAlignment(JTextField.RIGHT);
        tbOriginY.setText("0");
        tbOriginY.setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");

        GroupLayout jPanelOriginLayout = new GroupLayout(jPanelOrigin);
        jPanelOrigin.setLayout(jPanelOriginLayout);
        jPanelOriginLayout.setHorizontalGroup(
            jPanelOriginLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOriginLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelSlice2, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(tbOriginX, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLabelFrame2, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(tbOriginY, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelOriginLayout.setVerticalGroup(
            jPanelOriginLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelOriginLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelOriginLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabelSlice2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbOriginY, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbOriginX, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrame2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        cbScale.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbScale.setText("Scale");
        cbScale.setHideActionText(true);
        cbScale.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbScale.setMargin(new Insets(0, 0, 0, 0));
        cbScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbScaleActionPerformed(evt);
            }
        });

        GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
        jPanel14.setLayout(jPanel14Layout);
        jPanel14Layout.setHorizontalGroup(
            jPanel14Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbScale)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel14Layout.setVerticalGroup(
            jPanel14Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel14Layout.createSequentialGroup()
                .addComponent(cbScale, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanelScale.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelSlice3.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelSlice3.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelSlice3.setText("Scale [p/u]:");

        tbScalePixel.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbScalePixel.setHorizontalAlignment(JTextField.RIGHT);
        tbScalePixel.setText("0");
        tbScalePixel.setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");
        // The pixel size reaches listeners when the field loses focus or Enter is released, not on
        // every keystroke.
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

        jLabelFrame4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelFrame4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelFrame4.setText("Unit:");

        tbScaleUnitName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tbScaleUnitName.setHorizontalAlignment(JTextField.RIGHT);
        tbScaleUnitName.setText("micron");
        tbScaleUnitName.setToolTipText("Specifies the range of slice to be analyzed (1<=n<=max). Use '1-max' to analyze the entire stack of images");
        tbScaleUnitName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tbScaleUnitNameActionPerformed(evt);
            }
        });
        // Same as the pixel field: losing focus or pressing Enter sends the new unit to listeners.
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
        updateScale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateScaleActionPerformed(evt);
            }
        });

        updateScale1.setToolTipText("Applies the specified scale to the current Image");
        updateScale1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateScale1ActionPerformed(evt);
            }
        });

        GroupLayout jPanelScaleLayout = new GroupLayout(jPanelScale);
        jPanelScale.setLayout(jPanelScaleLayout);
        jPanelScaleLayout.setHorizontalGroup(
            jPanelScaleLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelScaleLayout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelSlice3, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(tbScalePixel, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jLabelFrame4, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)
                .addComponent(tbScaleUnitName, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(updateScale, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(updateScale1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelScaleLayout.setVerticalGroup(
            jPanelScaleLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelScaleLayout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelScaleLayout.createParallelGroup(Alignment.LEADING)
                    .addComponent(updateScale1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSlice3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbScalePixel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelFrame4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tbScaleUnitName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updateScale, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        cbScale2.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        cbScale2.setText("Time Scale");
        cbScale2.setHideActionText(true);
        cbScale2.setHorizontalTextPosition(SwingConstants.RIGHT);
        cbScale2.setMargin(new Insets(0, 0, 0, 0));
        cbScale2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbScale2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
        jPanel16.setLayout(jPanel16Layout);
        jPanel16Layout.setHorizontalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbScale2)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel16Layout.setVerticalGroup(
            jPanel16Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel16Layout.createSequentialGroup()
                .addComponent(cbScale2, GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );

        jPanelScale1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelSlice4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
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

        tTrackingTimeScale1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tTrackingTimeScale1.setHorizontalAlignment(JTextField.RIGHT);
        tTrackingTimeScale1.setText("1");
        tTrackingTimeScale1.setToolTipText("Range of Angle a Maxima is allowed to form with the "
            + "previous trajectory between two succeeding frames. Maxima forming trajectory with an Angle inside "
            + "the range specified in this field are ignored.Values may range between "
            + "0 (backward movement) and 3.14 (Pi, straight trajectory).");

        cTrackingTypeTimeResolution.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Item order must match the unit indices in getTimeResolution: 0 fps, 1 s/f, 2 min/f, 3
        // h/f.
        cTrackingTypeTimeResolution.setModel(new DefaultComboBoxModel<>(new String[] { "fps", "s/f", "min/f", "h/f" }));
        cTrackingTypeTimeResolution.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cTrackingTypeTimeResolutionActionPerformed(evt);
            }
        });

        GroupLayout jPanelScale1Layout = new GroupLayout(jPanelScale1);
        jPanelScale1.setLayout(jPanelScale1Layout);
        jPanelScale1Layout.setHorizontalGroup(
            jPanelScale1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelScale1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelSlice4, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(tTrackingTimeScale1, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cTrackingTypeTimeResolution, GroupLayout.PREFERRED_SIZE, 48, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(updateScale2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(updateScale3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanelScale1Layout.setVerticalGroup(
            jPanelScale1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanelScale1Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanelScale1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(tTrackingTimeScale1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cTrackingTypeTimeResolution, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updateScale3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelSlice4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(updateScale2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel9, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel12, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel13, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel14, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addComponent(jPanel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
            .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING)
                    .addComponent(jPanelScale1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelLocation1, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelPosition, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelOrigin, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanelScale, Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    
                    .addGap(2, 2, 2))
        );
        
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel8, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel9, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelPosition, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel12, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelLocation1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel13, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelOrigin, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel14, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelScale, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel16, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanelScale1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        // All option rows scroll together inside jScrollPaneOption, whose horizontal bar is
        // disabled above.
        jScrollPaneOption.setViewportView(jPanel3);

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jScrollPaneOption, GroupLayout.DEFAULT_SIZE, 699, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jScrollPaneOption)
                .addGap(5, 5, 5))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Reacts to real selections and to setMode calls, both of which fire "comboBoxChanged". A null
     * event also forces the update.
     */
    private void cbTypeOpeningActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbTypeOpeningActionPerformed
        if (evt == null || evt.getActionCommand().equals("comboBoxChanged")) {
            updatePanel();
        }
    }//GEN-LAST:event_cbTypeOpeningActionPerformed

    /**
     * Asks for a folder. A null result leaves the path unchanged through setDirectory.
     */
    private void OpenFileFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_OpenFileFolderActionPerformed
        DirectoryChooser dlg = new DirectoryChooser("Choose your directory");
        setDirectory(dlg.getDirectory());
        // Controls are refreshed so the path field and loadImage1 follow the new path. The image
        // itself is rebuilt only at the next updateImages.
        refreshControls();
    }//GEN-LAST:event_OpenFileFolderActionPerformed

    /**
     * Enter in a filter field rebuilds the image so the new filter is used.
     */
    private void tbCritImage1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImage1ActionPerformed
        updateImages();
    }//GEN-LAST:event_tbCritImage1ActionPerformed

    private void tbCritImage2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImage2ActionPerformed
        updateImages();
    }//GEN-LAST:event_tbCritImage2ActionPerformed

    private void tbCritImage3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImage3ActionPerformed
        updateImages();
    }//GEN-LAST:event_tbCritImage3ActionPerformed

    private void tbCritImage4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImage4ActionPerformed
        updateImages();
    }//GEN-LAST:event_tbCritImage4ActionPerformed

    /**
     * Channel combos go through the guarded overload, so rebuilds inside refreshListOfImages are
     * ignored.
     */
    private void cbListImage1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImage1ActionPerformed
        updateImages(evt);
    }//GEN-LAST:event_cbListImage1ActionPerformed

    private void cbListImage2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImage2ActionPerformed
        updateImages(evt);
    }//GEN-LAST:event_cbListImage2ActionPerformed

    private void cbListImage3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImage3ActionPerformed
        updateImages(evt);
    }//GEN-LAST:event_cbListImage3ActionPerformed

    private void cbListImage4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImage4ActionPerformed
        updateImages(evt);
    }//GEN-LAST:event_cbListImage4ActionPerformed

    private void cbListImageHyperstackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImageHyperstackActionPerformed
        updateImages(evt);
    }//GEN-LAST:event_cbListImageHyperstackActionPerformed

    private void PathFolderActionPerformed(ActionEvent evt) {//GEN-FIRST:event_PathFolderActionPerformed
        refreshControls();
    }//GEN-LAST:event_PathFolderActionPerformed

    private void tbCritImageHyperStackActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImageHyperStackActionPerformed
    }//GEN-LAST:event_tbCritImageHyperStackActionPerformed

    /**
     * Re-reads the open ImageJ images and reselects the loaded or default mode.
     */
    private void refreshActionPerformed(ActionEvent evt) {//GEN-FIRST:event_refreshActionPerformed
        refreshListOfImages();
    }//GEN-LAST:event_refreshActionPerformed

    /**
     * Switches the image's channel display mode. The toggle is enabled only for multi-channel
     * images.
     */
    private void jToggleButton1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton1ActionPerformed
        if (image != null)
            image.switchCompositeMode();
    }//GEN-LAST:event_jToggleButton1ActionPerformed

    /**
     * Controls are refreshed first so the mask rows appear or vanish. The image is then rebuilt
     * with or without its mask.
     */
    private void cbBinaryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBinaryActionPerformed
        refreshControls();
        updateImages();
    }//GEN-LAST:event_cbBinaryActionPerformed

    private void tbCritImageBinaryActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImageBinaryActionPerformed
    }//GEN-LAST:event_tbCritImageBinaryActionPerformed

    private void cbListImageMaskActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImageMaskActionPerformed
        updateImages(evt);
    }//GEN-LAST:event_cbListImageMaskActionPerformed

    private void cbPositionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbPositionActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbPositionActionPerformed

    private void cbVirtualActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbVirtualActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbVirtualActionPerformed

    private void cbListImage5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImage5ActionPerformed
    }//GEN-LAST:event_cbListImage5ActionPerformed

    private void cbListImage6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImage6ActionPerformed
    }//GEN-LAST:event_cbListImage6ActionPerformed

    private void tbCritImage5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImage5ActionPerformed
    }//GEN-LAST:event_tbCritImage5ActionPerformed

    private void tbCritImage6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbCritImage6ActionPerformed
    }//GEN-LAST:event_tbCritImage6ActionPerformed

    private void cbLocationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbLocationActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbLocationActionPerformed

    /**
     * Adds the ROI of the image from getImPlus (the live image in mode 4) as an include entry.
     * addRoi ignores a null ROI.
     */
    private void updateLocationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocationActionPerformed
        ImPlus img = getImPlus();
        if (img != null) {
            addRoi(img.getRoi(), "1");
        }
    }//GEN-LAST:event_updateLocationActionPerformed

    private void cbOriginActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbOriginActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbOriginActionPerformed

    /**
     * Sets the lower bound to the image's current position and keeps the upper bound, the text
     * after the first dash. For frame-slice stacks the frame goes to the first field and the slice
     * to the second. Example: "1-max" at frame 5 becomes "5-max".
     */
    private void updatePosition1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePosition1ActionPerformed
        if (image != null) {
            if (image.isFrameSliceStack()) {
                String[] t = tbSliceRange1.getText().split("-");
                String[] z = tbSliceRange2.getText().split("-");
                int slice = image.getSlice();
                int frame = image.getFrame();
                tbSliceRange1.setText(frame + "-" + t[1]);
                tbSliceRange2.setText(slice + "-" + z[1]);
            } else {
                String[] t = tbSliceRange1.getText().split("-");
                int pos = image.getPosition();
                tbSliceRange1.setText(pos + "-" + t[1]);
            }
        }
    }//GEN-LAST:event_updatePosition1ActionPerformed

    /**
     * Restricts both bounds to the current position; for example, frame 4 gives "4-4", and for
     * frame-slice stacks slice 2 gives "2-2" in the slice field.
     */
    private void updatePosition2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePosition2ActionPerformed
        if (image != null) {
            if (image.isFrameSliceStack()) {
                int slice = image.getSlice();
                int frame = image.getFrame();
                tbSliceRange1.setText(frame + "-" + frame);
                tbSliceRange2.setText(slice + "-" + slice);
            } else {
                int pos = image.getPosition();
                tbSliceRange1.setText(pos + "-" + pos);
            }
        }
    }//GEN-LAST:event_updatePosition2ActionPerformed

    /**
     * Sets the upper bound to the current position and keeps the lower bound, the text before the
     * first dash. Example: "1-max" at position 7 becomes "1-7".
     */
    private void updatePosition3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePosition3ActionPerformed
        if (image != null) {
            if (image.isFrameSliceStack()) {
                String[] t = tbSliceRange1.getText().split("-");
                String[] z = tbSliceRange2.getText().split("-");
                int slice = image.getSlice();
                int frame = image.getFrame();
                tbSliceRange1.setText(t[0] + "-" + frame);
                tbSliceRange2.setText(z[0] + "-" + slice);
            } else {
                String[] t = tbSliceRange1.getText().split("-");
                int pos = image.getPosition();
                tbSliceRange1.setText(t[0] + "-" + pos);
            }
        }
    }//GEN-LAST:event_updatePosition3ActionPerformed

    /**
     * The calibration is sent first, using the new checkbox state; then the scale row is shown or
     * hidden.
     */
    private void cbScaleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbScaleActionPerformed
        updateImageScale();
        refreshControls();
    }//GEN-LAST:event_cbScaleActionPerformed

    /**
     * Copies the image's ImageJ calibration into the fields: the pixel width as formatted by
     * IJ.d2s, and the unit name. Only the width is read.
     */
    private void updateScaleActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateScaleActionPerformed
        if (image != null) {
            Calibration cal = image.getCalibration();
            tbScalePixel.setText(IJ.d2s(cal.pixelWidth));
            tbScaleUnitName.setText(cal.getUnit());
        }
    }//GEN-LAST:event_updateScaleActionPerformed

    private void tbSliceRange2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbSliceRange2ActionPerformed
    }//GEN-LAST:event_tbSliceRange2ActionPerformed

    /**
     * Writes the panel's calibration into the image, then sends listeners the calibration that now
     * applies.
     */
    private void updateScale1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateScale1ActionPerformed
        if (image != null) {
            image.setCalibration(getImCalibration());
        }
        updateImageScale();
    }//GEN-LAST:event_updateScale1ActionPerformed

    private void tbScaleUnitNameActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tbScaleUnitNameActionPerformed
    }//GEN-LAST:event_tbScaleUnitNameActionPerformed

    private void tbScalePixelFocusLost(FocusEvent evt) {//GEN-FIRST:event_tbScalePixelFocusLost
        updateImageScale();
    }//GEN-LAST:event_tbScalePixelFocusLost

    private void tbScaleUnitNameFocusLost(FocusEvent evt) {//GEN-FIRST:event_tbScaleUnitNameFocusLost
        updateImageScale();
    }//GEN-LAST:event_tbScaleUnitNameFocusLost

    /**
     * Only Enter triggers the update, so typing does not notify listeners on each keystroke.
     */
    private void tbScalePixelKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tbScalePixelKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateImageScale();
        }
    }//GEN-LAST:event_tbScalePixelKeyReleased

    private void tbScaleUnitNameKeyReleased(KeyEvent evt) {//GEN-FIRST:event_tbScaleUnitNameKeyReleased
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            updateImageScale();
        }
    }//GEN-LAST:event_tbScaleUnitNameKeyReleased

    /**
     * Each load button goes through loadImage, which also stops a running load.
     */
    private void loadImage1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadImage1ActionPerformed
        loadImage();
    }//GEN-LAST:event_loadImage1ActionPerformed

    private void loadImage2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_loadImage2ActionPerformed
        loadImage();
    }//GEN-LAST:event_loadImage2ActionPerformed

    /**
     * In the single-filter folder panel this toggle starts or stops a load, like the other load
     * buttons.
     */
    private void jToggleButton3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_jToggleButton3ActionPerformed
        loadImage();
    }//GEN-LAST:event_jToggleButton3ActionPerformed

    /**
     * Adds the image's ROI as an exclude entry, named "2".
     */
    private void updateLocation1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocation1ActionPerformed
        ImPlus img = getImPlus();
        if (img != null) {
            addRoi(img.getRoi(), "2");
        }
    }//GEN-LAST:event_updateLocation1ActionPerformed

    /**
     * Clears every entry, disables the buttons that need a selection, and removes the ROI from the
     * image.
     */
    private void updateLocation2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocation2ActionPerformed
        location.removeAllElements();
        updateLocation3.setEnabled(false);
        updateLocation4.setEnabled(false);
        ImPlus img = getImPlus();
        if (img != null) {
            img.setRoi((Roi) null);
        }
    }//GEN-LAST:event_updateLocation2ActionPerformed

    /**
     * Removes the selected entry. With no selection the index is -1, and nothing happens.
     */
    private void updateLocation3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocation3ActionPerformed
        int i = jListRoi.getSelectedIndex();
        if (i >=0 && i < location.size())
            location.removeElementAt(i);
    }//GEN-LAST:event_updateLocation3ActionPerformed

    /**
     * Replaces the selected entry with the image's current ROI, keeping its include or exclude
     * role.
     */
    private void updateLocation4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocation4ActionPerformed
        ImPlus img = getImPlus();
        if (img != null) {
            updateRoi(img.getRoi());
        }
    }//GEN-LAST:event_updateLocation4ActionPerformed

    /**
     * Imports every area ROI from the image's overlay as an include entry.
     */
    private void updateLocation5ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocation5ActionPerformed
        ImPlus img = getImPlus();
        if (img != null) {
            addRoi(img.getOverlay(), "1");
        }
    }//GEN-LAST:event_updateLocation5ActionPerformed

    /**
     * Imports every area ROI from the image's overlay as an exclude entry.
     */
    private void updateLocation6ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateLocation6ActionPerformed
        ImPlus img = getImPlus();
        if (img != null) {
            addRoi(img.getOverlay(), "2");
        }
    }//GEN-LAST:event_updateLocation6ActionPerformed

    /**
     * Opens a new options window unless one is already showing. Adding pBioformat to the new frame
     * moves it out of any earlier frame, since a Swing component has only one parent.
     */
    private void bioformatOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bioformatOptionsActionPerformed
        if (bioformatFrame == null || !bioformatFrame.isShowing()) {
            bioformatFrame = new JFrame();
            bioformatFrame.getContentPane().add(pBioformat);
            bioformatFrame.pack();
            bioformatFrame.setTitle("Bioformat Options");
            bioformatFrame.setResizable(false);
            bioformatFrame.setVisible(true);
        }
    }//GEN-LAST:event_bioformatOptionsActionPerformed

    /**
     * Only shows or hides the time row. The rate reaches listeners at the next updateImageScale.
     */
    private void cbScale2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbScale2ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbScale2ActionPerformed

    /**
     * Reads the frame rate from the image's ImageJ calibration and selects fps (index 0), so
     * getTimeResolution passes the value through unchanged.
     */
    private void updateScale2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateScale2ActionPerformed
        if (image != null) {
            Calibration cal = image.getCalibration();
            tTrackingTimeScale1.setText(IJ.d2s(cal.fps));
            cTrackingTypeTimeResolution.setSelectedIndex(0);
        }
    }//GEN-LAST:event_updateScale2ActionPerformed

    /**
     * Same as the spatial apply button: the whole panel calibration, time rate included, goes into
     * the image.
     */
    private void updateScale3ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updateScale3ActionPerformed
        if (image != null) {
            image.setCalibration(getImCalibration());
        }
        updateImageScale();
    }//GEN-LAST:event_updateScale3ActionPerformed

    private void cTrackingTypeTimeResolutionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cTrackingTypeTimeResolutionActionPerformed
    }//GEN-LAST:event_cTrackingTypeTimeResolutionActionPerformed

    /**
     * Resets both ranges to the whole stack.
     */
    private void updatePosition4ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_updatePosition4ActionPerformed
        tbSliceRange1.setText("1-max");
        tbSliceRange2.setText("1-max");
    }//GEN-LAST:event_updatePosition4ActionPerformed

    

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton OpenFileFolder;
    private JTextField PathFolder;
    private JButton bioformatOptions;
    /**
     * The selected index is the time unit passed to getTimeResolution.
     */
    private JComboBox cTrackingTypeTimeResolution;
    private JCheckBox cbBinary;
    private JComboBox cbListImage1;
    private JComboBox cbListImage2;
    private JComboBox cbListImage3;
    private JComboBox cbListImage4;
    private JComboBox cbListImage5;
    private JComboBox cbListImage6;
    /**
     * Open images offered as a hyperstack. Item i maps to aOpenedImg[IMG_HYPERSTACK][i].
     */
    private JComboBox cbListImageHyperstack;
    /**
     * Binary images offered as a mask. Item i maps to aOpenedImg[IMG_BINARY][i].
     */
    private JComboBox cbListImageMask;
    private JCheckBox cbLocation;
    private JCheckBox cbOrigin;
    private JCheckBox cbPosition;
    private JCheckBox cbScale;
    private JCheckBox cbScale2;
    /**
     * The selected index is the input mode, as listed in IMAGE_MODE.
     */
    private JComboBox cbTypeOpening;
    private JCheckBox cbVirtual;
    private JLabel jLabel62;
    private JLabel jLabel63;
    private JLabel jLabel64;
    private JLabel jLabel65;
    private JLabel jLabel66;
    private JLabel jLabel67;
    private JLabel jLabel68;
    private JLabel jLabel69;
    private JLabel jLabel70;
    private JLabel jLabel71;
    private JLabel jLabel72;
    private JLabel jLabel73;
    private JLabel jLabel74;
    private JLabel jLabel75;
    private JLabel jLabel76;
    private JLabel jLabel77;
    private JLabel jLabelFrame;
    private JLabel jLabelFrame2;
    private JLabel jLabelFrame4;
    private JLabel jLabelSlice;
    private JLabel jLabelSlice1;
    private JLabel jLabelSlice2;
    private JLabel jLabelSlice3;
    private JLabel jLabelSlice4;
    private JLayeredPane jLayeredPaneImages;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel11;
    private JPanel jPanel12;
    private JPanel jPanel13;
    private JPanel jPanel14;
    private JPanel jPanel15;
    private JPanel jPanel16;
    private JPanel jPanel17;
    private JPanel jPanel18;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPanel jPanelFolderImage;
    private JPanel jPanelFolderImage2;
    private JPanel jPanelLocation1;
    private JPanel jPanelOpenHyperStack;
    private JPanel jPanelOpenImage;
    private JPanel jPanelOrigin;
    private JPanel jPanelPosition;
    private JPanel jPanelScale;
    private JPanel jPanelScale1;
    private JScrollPane jScrollPaneOption;
    private JScrollPane jScrollRoi;
    private JToggleButton jToggleButton1;
    private JToggleButton jToggleButton3;
    private JButton loadImage1;
    private JButton loadImage2;
    private JButton refresh;
    private JTextField tTrackingTimeScale1;
    private JTextField tbCritImage1;
    private JTextField tbCritImage2;
    private JTextField tbCritImage3;
    private JTextField tbCritImage4;
    private JTextField tbCritImage5;
    private JTextField tbCritImage6;
    private JTextField tbCritImageBinary;
    private JTextField tbCritImageHyperStack;
    private JTextField tbOriginX;
    private JTextField tbOriginY;
    private JTextField tbScalePixel;
    private JTextField tbScaleUnitName;
    /**
     * Position range, or the frame range for frame-slice stacks and folders. It is saved as
     * POSITION_MIN and POSITION_MAX.
     */
    private JTextField tbSliceRange1;
    /**
     * Slice range, shown only for frame-slice stacks and folders. It is saved as SLICE_MIN and
     * SLICE_MAX.
     */
    private JTextField tbSliceRange2;
    private JButton updateLocation;
    private JButton updateLocation1;
    private JButton updateLocation2;
    private JButton updateLocation3;
    private JButton updateLocation4;
    private JButton updateLocation5;
    private JButton updateLocation6;
    private JButton updatePosition1;
    private JButton updatePosition2;
    private JButton updatePosition3;
    private JButton updatePosition4;
    private JButton updateScale;
    private JButton updateScale1;
    private JButton updateScale2;
    private JButton updateScale3;
    // End of variables declaration//GEN-END:variables

    
}
