package com.quatetec.resultJ;

/**
 * A settings panel that holds one page (AbstractPanel) or several (MultiPanel); its settings are
 * read and written as one Property per page.
 */
public interface MultiParameterPanel extends ImageChangedListener {

    public void setTrackingActive(boolean active);

    /**
     * Takes the settings as one Property per page, the same shape that getMultiParameters returns.
     */
    public void setMultiParameters(Property[] parameters);

    public Property[] getMultiParameters(int level);

    public void setLoadingState(boolean loading);

    public void updateLabels(String[] labels);

    public void setEnabled(boolean enabled);

    public void close();
}
