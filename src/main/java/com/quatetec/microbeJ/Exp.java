package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;

import java.io.File;

/**
 * One experiment of a batch: an image file, or a folder of images, under the batch root. It runs
 * as a Runnable in the batch chain and is shown as one row of the batch table, whose column 6 is
 * the active checkbox.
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

    public Exp(BatchJ parent, File file, File root) {
        this.parent = parent;
        this.file = file;
        this.root = root;
        this.active = true;
    }

    @Override
    public void run() {
        throw new UnsupportedOperationException("gap: Exp.run");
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

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAnalyzable() {
        throw new UnsupportedOperationException("gap: Exp.isAnalyzable");
    }

    public boolean isAnalyzed() {
        throw new UnsupportedOperationException("gap: Exp.isAnalyzed");
    }

    public void checkStatusResult() {
        throw new UnsupportedOperationException("gap: Exp.checkStatusResult");
    }

    public void reset() {
        throw new UnsupportedOperationException("gap: Exp.reset");
    }

    public ImPlus getImage() {
        throw new UnsupportedOperationException("gap: Exp.getImage");
    }

    public Result getResult() {
        throw new UnsupportedOperationException("gap: Exp.getResult");
    }

    public File[] getResults() {
        throw new UnsupportedOperationException("gap: Exp.getResults");
    }

    public String[] getHeading() {
        throw new UnsupportedOperationException("gap: Exp.getHeading");
    }

    public Object[] getModel() {
        throw new UnsupportedOperationException("gap: Exp.getModel");
    }

    /**
     * Takes back the edits made in the table row: only the active checkbox is editable.
     */
    public void setModel(Object[] row) {
        if (row.length > ACTIVE_COLUMN && row[ACTIVE_COLUMN] instanceof Boolean) {
            active = (Boolean) row[ACTIVE_COLUMN];
        }
    }

    public Object getValueAt(int column) {
        Object[] row = getModel();
        return column >= 0 && column < row.length ? row[column] : null;
    }

    public boolean isColumnEditable(int column) {
        return column == ACTIVE_COLUMN;
    }
}
