package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaPanel;
import com.quatetec.microbeJ.panels.ImagePanel;
import com.quatetec.microbeJ.panels.MaximaPanel;
import com.quatetec.microbeJ.value.ExperimentNameValue;
import com.quatetec.resultJ.FileExtension;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.MatLabSaver;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Serializer;
import com.quatetec.resultJ.Template;

import ij.gui.Overlay;
import ij.io.SaveDialog;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * One analysis: the settings, the image they apply to, and the result of the detection. The run
 * mode given to show follows MicrobeJ (1 test position, 2 test all, 3 detect and edit, 4 empty
 * editor, 5 template, 6 results, 8 MatLab, 10 mask). The editor shows its lists of particles
 * and saves it as an .exp file (see save).
 */
public class Experiment implements Serializable {

    private static final long serialVersionUID = 1L;
    private final String name;
    private final Property parameters;
    private Result result;
    private boolean error;
    private ImPlus image;
    private ArrayList<ListOfParticle> lists;
    /**
     * Not written to the .exp; load sets it from the file it reads.
     */
    private transient String path;

    /**
     * Types of particles detected by a maxima setting, indexed by MODE_DETECTION.
     */
    public static final String[] SUB_PARTICLE_TYPE = {"Point", "Foci", "Bacteria", "Filament"};

    public Experiment(String name, Property parameters) {
        this.name = name;
        this.parameters = parameters;
    }

    /**
     * An experiment on lists of particles already made on the image, such as the segments of the
     * tracking window, to be saved as .exp.
     */
    public Experiment(String name, Property parameters, ImPlus image, ArrayList<ListOfParticle> lists) {
        this(name, parameters);
        this.image = image;
        this.lists = lists;
    }

    /**
     * The lists of particles, null until the experiment has run or been given them.
     */
    public ArrayList<ListOfParticle> getLists() {
        return lists;
    }

    public Property getParameters() {
        return parameters;
    }

    /**
     * Null until the experiment has run.
     */
    public Result getResult() {
        return result;
    }

    public boolean isError() {
        return error;
    }

    /**
     * The result template stored with the settings, or null.
     */
    public Template getTemplate() {
        return (Template) parameters.get("RESULT_TEMPLATE");
    }

    /**
     * Runs on the image set in the parameters.
     */
    public void run() {
        run(parameters.getImage());
    }

    /**
     * Detects the bacteria of the "bacteria" settings and the maxima of each active entry of the
     * "maxima" settings (each over the image settings of the top level), the maxima as sub-particles of the bacteria so that they are associated
     * to them, then tracks them when asked and holds their result: the result of the one list
     * detected, or one sub-result per list.
     */
    public void run(ImPlus image) {
        this.image = image;
        // Cleared first, so a failed run keeps no result of an earlier run and getLists is empty,
        // not null.
        result = null;
        lists = new ArrayList<>();
        error = image == null || image.getImagePlus() == null;
        if (error) {
            MJ.showError("No image to analyze");
            return;
        }
        // Stored in the parameters before each detection's settings are built from them.
        parameters.setImage(image);
        ListOfParticle bacteria = null;
        Object settings = parameters.get("bacteria");
        // ACTIVE defaults to true, so a bacteria setting without the key is detected.
        if (settings instanceof Property && ((Property) settings).getB("ACTIVE", true)) {
            bacteria = ListOfParticle.getListOfParticle(getSettings((Property) settings));
            detect(image, bacteria);
            lists.add(bacteria);
        }
        Property[] maxima = parameters.getArrayP("maxima");
        // Stops at the first failed detection; a failed bacteria detection skips every maxima
        // setting.
        for (int i = 0; i < maxima.length && !error; i++) {
            if (maxima[i] != null && maxima[i].getB("ACTIVE", true)) {
                ListOfParticle list = ListOfParticle.getListOfParticle(getSettings(maxima[i]));
                // The index is the position in the maxima array, inactive entries included: the
                // third entry gets 2.
                list.setIndex(i);
                // With bacteria, the maxima list hangs under it as sub-particles and is not in
                // lists; without, each maxima list stands on its own.
                if (bacteria != null) {
                    bacteria.addSubParticles(list);
                } else {
                    lists.add(list);
                }
                detect(image, list);
            }
        }
        // Only when no detection failed, so a failure is not reported twice.
        if (!error && lists.isEmpty()) {
            MJ.showError("Neither bacteria nor maxima are active in the settings");
        }
        // Escape pressed during detection also ends the run with no result.
        error |= lists.isEmpty() || MJ.escapePressed();
        if (error) {
            return;
        }
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        ExperimentNameValue experimentName = new ExperimentNameValue(name, "", "", image.getTitle(), 0, 0, date);
        for (ListOfParticle list : lists) {
            // Tracking comes before the experiment name and the time analysis, list by list.
            list.doTracking();
            list.setExperimentProperty("EXPERIMENT", experimentName);
            list.analyzeTimeParticle();
        }
        setResult();
    }

    /**
     * The result of the one list detected, or one sub-result per list; taken again from the lists
     * once they are edited.
     */
    private void setResult() {
        // Reset first, so an edited experiment does not keep the result of its last run.
        result = null;
        for (ListOfParticle list : lists) {
            Result r = list.getResult();
            if (lists.size() == 1) {
                result = r;
            } else {
                result = result != null ? result : new Result(name);
                result.add(r.getName(), r);
            }
        }
    }

    /**
     * The settings of one detection over the image settings of the top level.
     */
    private Parameter getSettings(Property detection) {
        Property settings = new Property();
        // Top-level keys go in first and the detection's keys after them, into a new Property
        // rather than into parameters.
        settings.add(parameters, false);
        settings.add(detection);
        return new Parameter(settings);
    }

    /**
     * The list takes its label as title ("Bacteria", "Maxima" or the LABEL set), which names its
     * result.
     */
    private void detect(ImPlus image, ListOfParticle list) {
        list.setTitle(list.getLabel());
        Parameter p = list.getParameters();
        // A failed set marks the whole experiment in error; the list stays in lists.
        if (!list.set(image, p.getI("CHANNEL_INDEX", 0), p)) {
            error = true;
        }
    }

    public void show(int runMode) {
        show(runMode, null);
    }

    /**
     * Shows the outcome for the run mode and returns the result now on display; the given result
     * is the one already shown, if any.
     */
    public Result show(int runMode, Result shown) {
        // Nothing to show after a failed run or before any run; the shown result is handed back.
        if (error || lists == null) {
            return shown;
        }
        switch (runMode) {
            // The tests only draw the overlay and open no result window.
            case 1:
            case 2:
                setOverlay();
                return shown;
            case 3:
            case 4:
                edit();
                return shown;
            case 5:
                Template template = getTemplate();
                if (template != null) {
                    result.setTemplate(template);
                } else {
                    MJ.showWarning("No template in the settings");
                }
                // Returned even without a template, so the result is on display either way.
                return result;
            case 8:
                String path = getMatLabPath();
                // A cancelled dialog gives null and nothing is written.
                if (path != null) {
                    MatLabSaver.write(result, path);
                    MJ.showStatus("Saved: " + path);
                }
                return shown;
            case 10:
                for (ListOfParticle list : lists) {
                    Parameter p = list.getParameters();
                    // Missing keys give scale 1, mode 0 and type 0.
                    list.showMask(image, p.getD("OUTPUT_BINARY_SCALE", 1d), p.getI("OUTPUT_BINARY_MODE", 0),
                        p.getI("OUTPUT_BINARY_TYPE", 0));
                }
                return shown;
            // Every other mode, 6 among them, shows the overlay, the extra output and the result.
            default:
                setOverlay();
                for (ListOfParticle list : lists) {
                    list.showAdditionalOutput(image);
                }
                result.show();
                return result;
        }
    }

    /**
     * The particles of every list, with their sub-particles, as the overlay of the image.
     */
    private void setOverlay() {
        // Built anew on each call from the lists.
        Overlay overlay = new Overlay();
        for (ListOfParticle list : lists) {
            list.setToOverlay(overlay);
        }
        image.setOverlay(overlay);
    }

    /**
     * The .mat file beside the image file, named after it; asked for when the image has no file.
     */
    private String getMatLabPath() {
        String path = image.getPath();
        // A bare file name has no parent folder, so the dialog asks for a place.
        if (path != null && !path.isEmpty() && new File(path).getParentFile() != null) {
            return RJ.addSuffix(new File(path), "", ".mat").getPath();
        }
        SaveDialog dialog = new SaveDialog("Save MatLab Data", name, ".mat");
        // ImageJ's SaveDialog gives a null file name on cancel.
        return dialog.getFileName() != null ? dialog.getDirectory() + dialog.getFileName() : null;
    }

    /**
     * Opens the experiment editor on the result, with its image shown (loaded again from its file
     * for an experiment read from .exp), as the editor draws and edits the particles on it.
     */
    public void edit() {
        if (image != null) {
            image.show();
        }
        new EditExperimentTreeFrame(this).setVisible(true);
    }

    /**
     * Shows the edited experiment for the run mode chosen in the editor (6, 5, 8 or 10).
     */
    public void displayEditedExperiment(int runMode) {
        if (lists != null) {
            // The result is taken again from the lists as edited before it is shown.
            setResult();
        }
        show(runMode, null);
    }

    /**
     * The type name for a MODE_DETECTION value; -1, used by the morphology settings, also detects
     * bacteria.
     */
    public static String getSubParticleType(int mode) {
        // Any mode out of range, -1 among them, gives "Bacteria": 3 gives "Filament", 7 gives
        // "Bacteria".
        return mode >= 0 && mode < SUB_PARTICLE_TYPE.length ? SUB_PARTICLE_TYPE[mode] : SUB_PARTICLE_TYPE[2];
    }

    /**
     * The test of the bacteria settings on the displayed image; the fourth flag (every position,
     * as the panels pass it) is off for a test on the displayed position only.
     */
    public static ParameterTester getBacteriaTester(ImPlus image, Property parameters, boolean test, boolean addUndo, Overlay overlay) {
        // Channel 0 when CHANNEL_INDEX is absent.
        return new ParameterTester(parameters.getI("CHANNEL_INDEX", 0), image, parameters, !addUndo);
    }

    /**
     * The test of the maxima settings: the maxima found are shown over the given overlay of the
     * parent particles, if any.
     */
    public static Runnable getMaximaTester(ImPlus image, Property parameters, boolean test, boolean selectRoi, Overlay overlay) {
        return () -> {
            // The image is looked up when the Runnable runs, not when it is made.
            ImPlus imp = ParameterTester.getImPlus(image);
            if (imp != null) {
                // A new overlay holds the parents first, then the maxima, so the given overlay
                // itself is not the one set on the image.
                Overlay o = new Overlay();
                ListOfRoi.copyOverlay(o, overlay);
                ListOfRoi.copyOverlay(o, ParameterTester.getOverlay(imp, parameters, !selectRoi, 255));
                imp.setOverlay(o);
            }
        };
    }

    /**
     * The summary of saved settings: the images, the bacteria ("bacteria") and each maxima
     * setting ("maxima"), as the panels show them.
     */
    public static TreeModel getSettingsTreeModel(Property parameters) {
        DefaultMutableTreeNode root = new IconNode("Settings", MJ.getIcon("setting"));
        root.add(ImagePanel.getSettingsTreeNode(parameters));
        Property bacteria = (Property) parameters.get("bacteria");
        // Missing bacteria settings show as inactive with empty settings.
        root.add(BacteriaPanel.getSettingsTreeNode(bacteria != null && bacteria.getB("ACTIVE", true),
                bacteria != null ? bacteria : new Property()));
        Property[] maxima = parameters.getArrayP("maxima", new Property[0]);
        for (int i = 0; i < maxima.length; i++) {
            if (maxima[i] != null) {
                // Numbered from 1, and null entries are skipped without shifting the numbers:
                // entries 0 and 2 show as 1 and 3.
                root.add(MaximaPanel.getSettingsTreeNode(i + 1, maxima[i]));
            }
        }
        return new DefaultTreeModel(root);
    }

    /**
     * Reads an experiment saved as .exp; null, with an error message, when the file holds none.
     */
    public static Experiment load(String path) {
        // A missing path or a folder gives the error message without any read.
        Object o = new File(path).isFile() ? Serializer.readObject(path) : null;
        if (o instanceof Experiment) {
            Experiment experiment = (Experiment) o;
            // The path is transient, so it is set here from the file read.
            experiment.path = path;
            return experiment;
        }
        MJ.showError("No experiment in " + path);
        return null;
    }

    /**
     * Writes the experiment as .exp, as a result is written as .res (Serializer): the settings
     * with the image (by its path), the lists of particles as edited and their result.
     */
    public boolean save(String path) {
        if (lists != null) {
            // The result is taken again from the lists, so the .exp holds the result of the edits.
            setResult();
        }
        this.path = path;
        // Every field but path is written, so image, lists and result must be Serializable for the
        // write to succeed.
        return Serializer.writeObject(this, path, true);
    }

    /**
     * The experiment as the editor's list: the tree of each list of particles under the
     * experiment, saved as .exp; an .exp opened from the editor comes in an editor of its own.
     */
    public PanelTreeList getPanelTreeList() {
        return new PanelTreeList() {
            @Override
            public PanelTreeList open(String path) {
                // Returns null; the loaded experiment opens in an editor of its own.
                Experiment experiment = load(path);
                if (experiment != null) {
                    experiment.edit();
                }
                return null;
            }

            @Override
            public void save(String path) {
                // Experiment.this is needed; a plain save here would call this method itself.
                Experiment.this.save(path);
            }

            @Override
            public Runnable getSaver(String path) {
                // Calls the save above, which writes the experiment, only when the Runnable runs.
                return () -> save(path);
            }

            @Override
            public FileExtension[] getFilters() {
                return new FileExtension[]{new FileExtension(".exp (Experiment file)", "exp")};
            }

            @Override
            public String getListName() {
                return "Experiment";
            }

            @Override
            public String getPath() {
                // Empty until the experiment is saved or loaded.
                return path != null ? path : "";
            }

            @Override
            public PanelTreeNode getPanelTree() {
                PanelTreeNode root = new PanelTreeNode(name, null, MJ.getIcon("setting"));
                // Without lists the root has no children.
                for (ListOfParticle list : lists != null ? lists : new ArrayList<ListOfParticle>()) {
                    root.add(list.getPanelTree());
                }
                return root;
            }

            @Override
            public ImPlus[] getImages() {
                return parameters.getImages();
            }

            @Override
            public Result getResult() {
                return result;
            }
        };
    }
}
