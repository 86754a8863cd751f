package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;

import ij.ImagePlus;

import java.io.File;

import javax.swing.ImageIcon;

/**
 * One experiment of a batch: an image file, or a folder of images, under the batch root. It runs
 * as a Runnable in the batch chain and is shown as one row of the batch table, whose column 6 is
 * the active checkbox. Its result is stored beside it as a .res file named after it, which tells
 * whether it is analyzed.
 */
public class Exp implements Runnable {

    private final BatchJ parent;
    private final File file;
    private final File root;
    private Property parameters;
    private boolean active;
    private int status;

    /**
     * Table column of the active checkbox.
     */
    private static final int ACTIVE_COLUMN = 6;

    /**
     * Status: not analyzed, done, failed, running, and (4, set by BatchJ) waiting in the batch.
     */
    private static final int NEW = 0, DONE = 1, ERROR = 2, RUNNING = 3;
    /**
     * Indexed by status, so each status value needs an icon here; index 4 is the waiting state
     * BatchJ sets.
     */
    private static final String[] STATUS_ICON = {"experiment", "accept_mini", "reject_mini", "loading2", "sliceStart"};
    private static final String[] HEADING = {"", "Name", "Folder", "Type", "", "", ""};

    public Exp(BatchJ parent, File file, File root) {
        this.parent = parent;
        this.file = file;
        this.root = root;
        this.active = true;
        // A file that already has its .res beside it starts as done.
        this.status = isAnalyzed() ? DONE : NEW;
    }

    /**
     * Runs the settings on the image of the file or folder, when analyzable, and stores the
     * result; the status tells the outcome.
     */
    @Override
    public void run() {
        // An inactive, missing or already stored experiment, or one without settings, is skipped
        // and keeps its status.
        if (!isAnalyzable() || parameters == null) {
            return;
        }
        setStatus(RUNNING);
        MJ.showStatus("Analyzing: " + getName());
        ImPlus image = getImage();
        Experiment experiment = new Experiment(getName(), parameters);
        experiment.run(image);
        Result result = experiment.getResult();
        // Escape during the run also counts as failure; no .res is written, so the experiment
        // stays analyzable.
        if (experiment.isError() || result == null || MJ.escapePressed()) {
            setStatus(ERROR);
            MJ.showError(getName() + ": Error");
        } else {
            // Storing the .res is what makes isAnalyzed true from now on.
            result.store(getResultFile().getPath(), false);
            setStatus(DONE);
            MJ.showStatus(getName() + ": Done");
        }
        // The image is closed whatever the outcome, before the next experiment of the chain opens
        // its own.
        if (image != null && image.getImagePlus() != null) {
            image.getImagePlus().close();
        }
    }

    public void set(Property parameters) {
        this.parameters = parameters;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Also redraws the row in the batch table.
     */
    public void setStatus(int status) {
        this.status = status;
        if (parent != null) {
            parent.updateModel();
        }
    }

    /**
     * Active and not analyzed yet.
     */
    public boolean isAnalyzable() {
        return active && file.exists() && !isAnalyzed();
    }

    public boolean isAnalyzed() {
        return getResultFile().exists();
    }

    /**
     * After an interrupted run: done when the result was stored, else not analyzed.
     */
    public void checkStatusResult() {
        setStatus(isAnalyzed() ? DONE : NEW);
    }

    /**
     * Deletes the stored result, so that the experiment is analyzed again.
     */
    public void reset() {
        getResultFile().delete();
        setStatus(NEW);
    }

    /**
     * The image of the file, or the images of the folder concatenated; null when none opens.
     */
    public ImPlus getImage() {
        ImagePlus imp = ImPlus.loadImagePlus(file.getPath());
        return imp != null ? new ImPlus(imp) : null;
    }

    /**
     * The stored result, or null when not analyzed.
     */
    public Result getResult() {
        return isAnalyzed() ? Result.load(getResultFile().getPath(), false) : null;
    }

    public File[] getResults() {
        return isAnalyzed() ? new File[]{getResultFile()} : new File[0];
    }

    /**
     * The file or folder name, without the extension of a file.
     */
    private String getName() {
        return file.isFile() ? RJ.removeExtension(file.getName()) : file.getName();
    }

    /**
     * "cells.tif" gives "cells.res" beside it, the folder "run1" gives "run1/run1.res".
     */
    private File getResultFile() {
        return file.isDirectory() ? new File(file, getName() + ".res") : new File(file.getParentFile(), getName() + ".res");
    }

    public String[] getHeading() {
        // A copy, so callers cannot change the shared headings.
        return HEADING.clone();
    }

    /**
     * Status icon, name, folder relative to the batch root, type, reset icon, image icon and the
     * active checkbox.
     */
    public Object[] getModel() {
        // Relative to the parent of the root, so the root's own name is kept: root /data/batch and
        // file /data/batch/a/x.tif give /batch/a.
        String folder = file.getParent() != null && root != null && root.getParent() != null
            ? file.getParent().replace(root.getParent(), "") : "";
        ImageIcon reset = MJ.getIcon(isAnalyzed() ? "reset" : "reset_gray");
        // Active must stay at index 6, ACTIVE_COLUMN, in the order of HEADING.
        return new Object[]{MJ.getIcon(STATUS_ICON[status]), getName(), folder, file.isDirectory() ? "Folder" : "Image",
            reset, MJ.getIcon(file.isDirectory() ? "folder" : "image"), active};
    }

    /**
     * Takes back the edits made in the table row: only the active checkbox is editable.
     */
    public void setModel(Object[] row) {
        // A short row, or one without a Boolean in that column, leaves active unchanged.
        if (row.length > ACTIVE_COLUMN && row[ACTIVE_COLUMN] instanceof Boolean) {
            active = (Boolean) row[ACTIVE_COLUMN];
        }
    }

    public Object getValueAt(int column) {
        // The whole row is rebuilt for each cell; a column out of range gives null.
        Object[] row = getModel();
        return column >= 0 && column < row.length ? row[column] : null;
    }

    public boolean isColumnEditable(int column) {
        return column == ACTIVE_COLUMN;
    }
}
