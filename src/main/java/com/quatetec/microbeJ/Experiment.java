package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.BacteriaPanel;
import com.quatetec.microbeJ.panels.ImagePanel;
import com.quatetec.microbeJ.panels.MaximaPanel;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.Template;

import ij.gui.Overlay;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * One analysis: the settings, the image they apply to, and the result of the detection. The run
 * mode given to show follows MicrobeJ (1 test position, 2 test all, 3 detect and edit, 4 empty
 * editor, 5 template, 6 results, 8 MatLab, 10 mask).
 */
public class Experiment {

    private final String name;
    private final Property parameters;
    private Result result;
    private boolean error;

    /**
     * Types of particles detected by a maxima setting, indexed by MODE_DETECTION.
     */
    public static final String[] SUB_PARTICLE_TYPE = {"Point", "Foci", "Bacteria", "Filament"};

    public Experiment(String name, Property parameters) {
        this.name = name;
        this.parameters = parameters;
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
        throw new UnsupportedOperationException("gap: Experiment.run");
    }

    public void run(ImPlus image) {
        throw new UnsupportedOperationException("gap: Experiment.run");
    }

    public void show(int runMode) {
        show(runMode, null);
    }

    /**
     * Shows the outcome for the run mode and returns the result now on display; the given result
     * is the one already shown, if any.
     */
    public Result show(int runMode, Result shown) {
        throw new UnsupportedOperationException("gap: Experiment.show");
    }

    public void edit() {
        throw new UnsupportedOperationException("gap: Experiment.edit");
    }

    public void displayEditedExperiment(int runMode) {
        throw new UnsupportedOperationException("gap: Experiment.displayEditedExperiment");
    }

    /**
     * The type name for a MODE_DETECTION value; -1, used by the morphology settings, also detects
     * bacteria.
     */
    public static String getSubParticleType(int mode) {
        return mode >= 0 && mode < SUB_PARTICLE_TYPE.length ? SUB_PARTICLE_TYPE[mode] : SUB_PARTICLE_TYPE[2];
    }

    /**
     * The test of the bacteria settings on the displayed image; the fourth flag (every position,
     * as the panels pass it) is off for a test on the displayed position only.
     */
    public static ParameterTester getBacteriaTester(ImPlus image, Property parameters, boolean test, boolean addUndo, Overlay overlay) {
        return new ParameterTester(parameters.getI("CHANNEL_INDEX", 0), image, parameters, !addUndo);
    }

    /**
     * The test of the maxima settings: the maxima found are shown over the given overlay of the
     * parent particles, if any.
     */
    public static Runnable getMaximaTester(ImPlus image, Property parameters, boolean test, boolean selectRoi, Overlay overlay) {
        return () -> {
            ImPlus imp = ParameterTester.getImPlus(image);
            if (imp != null) {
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
        root.add(BacteriaPanel.getSettingsTreeNode(bacteria != null && bacteria.getB("ACTIVE", true),
                bacteria != null ? bacteria : new Property()));
        Property[] maxima = parameters.getArrayP("maxima", new Property[0]);
        for (int i = 0; i < maxima.length; i++) {
            if (maxima[i] != null) {
                root.add(MaximaPanel.getSettingsTreeNode(i + 1, maxima[i]));
            }
        }
        return new DefaultTreeModel(root);
    }

    /**
     * Reads an experiment saved as .exp.
     */
    public static Experiment load(String path) {
        throw new UnsupportedOperationException("gap: Experiment.load");
    }
}
