package com.quatetec.resultJ;

/**
 * Receives the page commands of a SwitchPanel header.
 */
public interface SwitchPanelListener {

    /**
     * All indexes here are zero-based; SwitchPanel converts from its one-based positions.
     */
    public void selectPanel(int index);

    public void addPanel(int index);

    public void addPanel(int index, int mode);

    public void removePanel(int index);

    public void updatePanel();
}
