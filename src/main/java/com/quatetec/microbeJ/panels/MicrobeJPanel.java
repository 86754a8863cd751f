package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.BatchJ;
import com.quatetec.microbeJ.MicrobeJ;
import com.quatetec.resultJ.BioformatsParameters;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.panels.EditListPanel;

import ij.gui.Overlay;

import java.awt.Color;

import javax.swing.JPanel;

/**
 * Settings panel of an experiment, the body of the MicrobeJ and BatchJ windows: the image panel,
 * the bacteria panels and the maxima panels, with the template and the list of detections. The
 * panel mode tells which window hosts it.
 */
public class MicrobeJPanel extends JPanel implements ParentPanel {

    private final int MJPanelMode;

    public MicrobeJPanel(MicrobeJ parent, int mode) {
        this.MJPanelMode = mode;
        throw new UnsupportedOperationException("gap: MicrobeJPanel.<init>");
    }

    public MicrobeJPanel(BatchJ parent, int mode) {
        this.MJPanelMode = mode;
        throw new UnsupportedOperationException("gap: MicrobeJPanel.<init>");
    }

    public int getMJPanelMode() {
        return MJPanelMode;
    }

    public ImPlus getImage() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getImage");
    }

    public void close() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.close");
    }

    public void setLoadingState(boolean loading) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setLoadingState");
    }

    public boolean isBacteriaActive() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.isBacteriaActive");
    }

    public boolean isMaximaActive() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.isMaximaActive");
    }

    public boolean isImageActive() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.isImageActive");
    }

    public boolean isMultiField() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.isMultiField");
    }

    public boolean isTemplateActive() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.isTemplateActive");
    }

    public void updateFrame() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.updateFrame");
    }

    public void updateImages() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.updateImages");
    }

    public String getExperimentName() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getExperimentName");
    }

    public void setParameters(String path, int mode) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setParameters");
    }

    public void setParameters(String path) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setParameters");
    }

    public void setParameters(Property parameters) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setParameters");
    }

    public void setDefaultParameters() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setDefaultParameters");
    }

    public Property getParameters() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getParameters");
    }

    public Property getParameters(boolean emptyRun, boolean nofill) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getParameters");
    }

    public void addStatus(Status status) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.addStatus");
    }

    public void addTemplate(String path) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.addTemplate");
    }

    public void selectImage(String title) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.selectImage");
    }

    public void selectImageMask(String title) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.selectImageMask");
    }

    public void setImageMaskActive(boolean active) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setImageMaskActive");
    }

    public void setModeCurrentImage(boolean currentImage) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.setModeCurrentImage");
    }

    public BioformatsParameters getBioformatsParameters() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getBioformatsParameters");
    }

    public EditListPanel getListPanel() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getListPanel");
    }

    public int getImageMode() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getImageMode");
    }

    @Override
    public Property getDetectionParameters() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getDetectionParameters");
    }

    @Override
    public void refreshControls() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.refreshControls");
    }

    @Override
    public Runnable getTester(ImPlus image, Property prop, boolean param, boolean all, Overlay o) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.getTester");
    }

    @Override
    public boolean isDarkBackground() {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.isDarkBackground");
    }

    @Override
    public void updateColor(Color color) {
        throw new UnsupportedOperationException("gap: MicrobeJPanel.updateColor");
    }
}
