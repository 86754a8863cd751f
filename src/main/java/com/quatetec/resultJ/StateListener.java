package com.quatetec.resultJ;

/**
 * Receives the status messages and the loading state broadcast by RJ.
 */
public interface StateListener {

    public void setStatus(String status);

    /**
     * The Status type selects the colour and icon of the entry.
     */
    public void addStatus(Status status);

    public void setLoadingState(boolean isLoading);
}
