package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.BatchJ;
import com.quatetec.microbeJ.EditListOfParticlePanel;
import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.microbeJ.LogPanel;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.microbeJ.MultiMaximaPanel;
import com.quatetec.resultJ.BioformatsParameters;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTabbedPaneUI;

import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;

import java.awt.BorderLayout;
import java.awt.Color;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTree;

/**
 * Settings panel of an experiment, the body of the MicrobeJ and BatchJ windows: the image panel,
 * the bacteria panels and the maxima panels, with the template and the list of detections. The
 * panel mode tells which window hosts it: 0 the MicrobeJ window, 1 the batch window (images come
 * from folders), 2 the ParticleJ window (particles only, no bacteria panel).
 * <p>
 * Settings layout: the image settings at the top level, the bacteria settings under "bacteria",
 * one Property per maxima page under "maxima", and the template under "TEMPLATE" (on/off) and
 * "RESULT_TEMPLATE".
 */
public class MicrobeJPanel extends JPanel implements ParentPanel {

    /**
     * Mode 0, the MicrobeJ window, has no constant; any mode other than these two builds the full
     * panel with bacteria and log tabs.
     */
    public static final int MODE_BATCH = 1, MODE_PARTICLEJ = 2;

    private final int MJPanelMode;
    private final MicrobeJFrame parentFrame;
    private final ImagePanel imagePanel;
    private final BacteriaPanel bacteriaPanel;
    private final MultiMaximaPanel maximaPanel;
    private final EditListPanel listPanel;
    private final LogPanel logPanel;
    private final JCheckBox templateActive;
    private final JTree templateTree;
    private Template template;

    /**
     * Reads the window's own settings file, so the settings stored on closing come back.
     */
    public MicrobeJPanel(MicrobeJ parent, int mode) {
        this((MicrobeJFrame) parent, mode);
        // Loaded with mode 2, so a window without its own settings file starts on the defaults
        // instead of showing an error. This runs before the image check below, since the saved
        // settings may already select an image.
        setParameters(MJ.getDefaultPathParameter(parent.getLabel()), 2);
        // Without a saved image open, the window starts on the current image.
        ImagePlus current = WindowManager.getCurrentImage();
        if (!isImageActive() && current != null) {
            selectImage(current.getTitle());
        }
    }

    /**
     * The batch window loads the settings file of each folder itself; the panel starts with the
     * defaults.
     */
    public MicrobeJPanel(BatchJ parent, int mode) {
        this((MicrobeJFrame) parent, mode);
        // Unlike the other public constructor, no image is selected here; each folder's settings
        // bring their own.
        setDefaultParameters();
    }

    private MicrobeJPanel(MicrobeJFrame parent, int mode) {
        this.MJPanelMode = mode;
        this.parentFrame = parent;
        setLayout(new BorderLayout());
        JTabbedPane tabs = new JTabbedPane();
        tabs.setUI(new MicrobeJTabbedPaneUI());
        imagePanel = new ImagePanel(parent, mode == MODE_BATCH);
        tabs.addTab("Images", MJ.getIcon("image_active"), imagePanel);
        // In ParticleJ mode there is no bacteria panel, so every later use of bacteriaPanel checks
        // for null.
        bacteriaPanel = (mode == MODE_PARTICLEJ) ? null : new BacteriaPanel(this);
        if (bacteriaPanel != null) {
            tabs.addTab("Bacteria", MJ.getIcon("bacteria_active"), bacteriaPanel);
            imagePanel.addImageChangedListener(bacteriaPanel);
        }
        // The second argument says whether a bacteria panel exists; in ParticleJ mode the
        // parameter panel given next is null.
        maximaPanel = new MultiMaximaPanel(this, bacteriaPanel != null);
        maximaPanel.setParameterPanel(bacteriaPanel);
        tabs.addTab((mode == MODE_PARTICLEJ) ? "Particles" : "Maxima", MJ.getIcon("maxima_active"), maximaPanel);
        imagePanel.addImageChangedListener(maximaPanel);
        templateActive = new JCheckBox("Apply the template to the results");
        templateActive.setUI(new MicrobeJCheckBoxUI());
        templateActive.addActionListener(e -> refreshControls());
        // The tree shows an empty template until setParameters or addTemplate, and template stays
        // null, so isTemplateActive is false whatever the check box says.
        templateTree = new JTree(new Template().getPanelTreeModel());
        JPanel templatePanel = new JPanel(new BorderLayout());
        templatePanel.add(templateActive, BorderLayout.NORTH);
        templatePanel.add(new JScrollPane(templateTree), BorderLayout.CENTER);
        tabs.addTab("Template", MJ.getIcon("template"), templatePanel);
        listPanel = new EditListOfParticlePanel(new ListOfParticle());
        tabs.addTab("List", MJ.getIcon("edit"), listPanel);
        // The batch window keeps its own log.
        logPanel = (mode == MODE_BATCH) ? null : new LogPanel(parent);
        if (logPanel != null) {
            tabs.addTab("Log", MJ.getIcon("warning_inactive"), logPanel);
        }
        // The hosting window listens last, after the detection panels it reads.
        if (parent instanceof ImageChangedListener) {
            imagePanel.addImageChangedListener((ImageChangedListener) parent);
        }
        add(tabs, BorderLayout.CENTER);
    }

    public int getMJPanelMode() {
        return MJPanelMode;
    }

    public ImPlus getImage() {
        return imagePanel.getImage();
    }

    public void close() {
        imagePanel.close();
        if (bacteriaPanel != null) {
            bacteriaPanel.close();
        }
        maximaPanel.close();
        if (logPanel != null) {
            logPanel.close();
        }
    }

    public void setLoadingState(boolean loading) {
        imagePanel.setLoadingState(loading);
        if (bacteriaPanel != null) {
            bacteriaPanel.setLoadingState(loading);
        }
        maximaPanel.setLoadingState(loading);
        listPanel.setLoadingState(loading);
    }

    public boolean isBacteriaActive() {
        return bacteriaPanel != null && bacteriaPanel.isActive();
    }

    /**
     * Whether one maxima page at least is active.
     */
    public boolean isMaximaActive() {
        return maximaPanel.getCount(true) > 0;
    }

    public boolean isImageActive() {
        return imagePanel.isImageActive();
    }

    public boolean isMultiField() {
        return imagePanel.isMultiField();
    }

    public boolean isTemplateActive() {
        // A checked box with no template loaded still counts as off.
        return template != null && templateActive.isSelected();
    }

    /**
     * Refreshes the controls of every panel after a change of the hosting window.
     */
    public void updateFrame() {
        imagePanel.refreshControls();
        if (bacteriaPanel != null) {
            bacteriaPanel.refreshControls();
        }
        maximaPanel.refreshControls();
    }

    public void updateImages() {
        imagePanel.updateImages();
    }

    /**
     * The title of the selected image, which names the experiment.
     */
    public String getExperimentName() {
        ImPlus image = imagePanel.getImPlus();
        String title = (image != null) ? image.getTitle() : null;
        // Never null: the empty string when no image is selected or it has no title.
        return (title != null) ? title : "";
    }

    /**
     * Loads a settings file. Mode 2 is the window's own settings file: when it does not exist yet
     * the defaults are loaded; otherwise a missing file is reported and the settings stay.
     */
    public void setParameters(String path, int mode) {
        // A null path fails this test; with mode 2 it loads the defaults, otherwise the error
        // reads "Settings file not found: null".
        if (path != null && new File(path).isFile()) {
            setParameters(Property.load(path));
        } else if (mode == 2) {
            setDefaultParameters();
        } else {
            MJ.showError("Settings file not found: " + path);
        }
    }

    public void setParameters(String path) {
        setParameters(path, 0);
    }

    public void setParameters(Property parameters) {
        // A null Property is read as an empty one, so every panel falls back to its defaults.
        Property p = (parameters != null) ? parameters : new Property();
        imagePanel.setParameters(p);
        if (bacteriaPanel != null) {
            Object bacteria = p.get("bacteria");
            // A "bacteria" value that is not a Property is read as empty.
            bacteriaPanel.setParameters((bacteria instanceof Property) ? (Property) bacteria : new Property());
        }
        // Without saved pages there is one maxima page, off in the MicrobeJ windows.
        Property maxima = new Property();
        // This page is used only when the settings hold no "maxima" array.
        maxima.set("ACTIVE", MJPanelMode == MODE_PARTICLEJ);
        maximaPanel.setParameters(p.getArrayP("maxima", new Property[]{maxima}));
        Object t = p.get("RESULT_TEMPLATE");
        // Any value that is not a Template clears the current template.
        template = (t instanceof Template) ? (Template) t : null;
        templateTree.setModel((template != null ? template : new Template()).getPanelTreeModel());
        templateActive.setSelected(p.getB("TEMPLATE", false));
        // Called once every panel holds the new settings, so the window reads the final state.
        refreshControls();
    }

    public void setDefaultParameters() {
        setParameters(new Property());
    }

    public Property getParameters() {
        return getParameters(false, true);
    }

    /**
     * With emptyRun, every detection is limited to the active position (the test of the MicrobeJ
     * window). nofill is false for the empty editing interface, which needs the same settings.
     */
    public Property getParameters(boolean emptyRun, boolean nofill) {
        // A new Property on each call, so callers may change it freely.
        Property p = imagePanel.getParameters(new Property());
        // CURRENT_POSITION goes on the image, bacteria and every maxima Property, since each
        // detection reads its own.
        p.set("CURRENT_POSITION", emptyRun);
        if (bacteriaPanel != null) {
            Property bacteria = bacteriaPanel.getParameters(null, Integer.MAX_VALUE);
            bacteria.set("CURRENT_POSITION", emptyRun);
            p.set("bacteria", bacteria);
        }
        Property[] maxima = maximaPanel.getParameters();
        for (Property m : maxima) {
            m.set("CURRENT_POSITION", emptyRun);
        }
        p.set("maxima", maxima);
        // Stored false when no template is loaded, so reloading never turns on a template that is
        // not there.
        p.set("TEMPLATE", isTemplateActive());
        // Without a template the key is left out, and setParameters then clears the template.
        if (template != null) {
            p.set("RESULT_TEMPLATE", template);
        }
        return p;
    }

    public void addStatus(Status status) {
        if (logPanel != null && status != null) {
            logPanel.addAndUpdate(status);
        }
    }

    /**
     * Adds the result templates of a ".graph" file to the current template and turns it on.
     */
    public void addTemplate(String path) {
        Template t = Template.load(path);
        // An unreadable file leaves the current template and its check box unchanged.
        if (t == null) {
            MJ.showError("Not a template file: " + path);
            return;
        }
        if (template == null) {
            template = t;
        } else {
            // The first template loaded becomes the current one; later ones are merged into it.
            template.merge(t);
        }
        templateTree.setModel(template.getPanelTreeModel());
        templateActive.setSelected(true);
        refreshControls();
    }

    public void selectImage(String title) {
        imagePanel.selectImage(title);
        // Refreshes the image panel after the selection.
        imagePanel.updateImages();
    }

    public void selectImageMask(String title) {
        imagePanel.selectImageMask(title);
    }

    public void setImageMaskActive(boolean active) {
        imagePanel.setImageMaskActive(active);
    }

    public void setModeCurrentImage(boolean currentImage) {
        imagePanel.setModeCurrentImage(currentImage);
    }

    public BioformatsParameters getBioformatsParameters() {
        return imagePanel.getBioformatsParameters();
    }

    public EditListPanel getListPanel() {
        return listPanel;
    }

    public int getImageMode() {
        return imagePanel.getMode();
    }

    /**
     * The image settings, which every detection carries with its own.
     */
    @Override
    public Property getDetectionParameters() {
        return imagePanel.getParameters(new Property());
    }

    /**
     * The window re-reads the state of the panels.
     */
    @Override
    public void refreshControls() {
        if (parentFrame != null) {
            parentFrame.refreshControls();
        }
    }

    /**
     * Bacteria settings (MODE_DETECTION -1) get the bacteria tester, the others the maxima tester.
     */
    @Override
    public Runnable getTester(ImPlus image, Property prop, boolean param, boolean all, Overlay o) {
        // A null Property, or a missing or negative MODE_DETECTION, also goes to the bacteria
        // tester.
        if (prop != null && prop.getI("MODE_DETECTION", -1) >= 0) {
            return Experiment.getMaximaTester(image, prop, param, all, o);
        }
        return Experiment.getBacteriaTester(image, prop, param, all, o);
    }

    @Override
    public boolean isDarkBackground() {
        // Without a bacteria panel (ParticleJ mode) the background is taken as dark.
        return bacteriaPanel == null || bacteriaPanel.isDarkBackground();
    }

    /**
     * The experiment has no colour of its own; each detection panel keeps its colours.
     */
    @Override
    public void updateColor(Color color) {
    }
}
