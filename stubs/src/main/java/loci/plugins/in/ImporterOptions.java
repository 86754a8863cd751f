/*
 * Stand-in for Bio-Formats' loci.plugins.in.ImporterOptions, which no registry serves: the
 * settings of one import. Only the options the project sets or reads.
 */
package loci.plugins.in;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds import settings; openAllSeries and concatenate are stored without getters, unlike
 * Bio-Formats, whose importer reads them to choose and join series.
 */
public class ImporterOptions {

    private String id;
    private boolean virtual;
    private boolean openAllSeries;
    private boolean concatenate;
    private boolean showROIs;
    private String roisMode;
    private final Set<Integer> seriesOff = new HashSet<Integer>();

    public ImporterOptions() throws IOException {
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setSeriesOn(int series, boolean on) {
        if (on) seriesOff.remove(series);
        else seriesOff.add(series);
    }

    public boolean isSeriesOn(int series) {
        return !seriesOff.contains(series);
    }

    public void setOpenAllSeries(boolean openAllSeries) {
        this.openAllSeries = openAllSeries;
    }

    public void setConcatenate(boolean concatenate) {
        this.concatenate = concatenate;
    }

    public void setShowROIs(boolean showROIs) {
        this.showROIs = showROIs;
    }

    public boolean showROIs() {
        return showROIs;
    }

    public void setROIsMode(String roisMode) {
        this.roisMode = roisMode;
    }

    public String getROIsMode() {
        return roisMode;
    }
}
