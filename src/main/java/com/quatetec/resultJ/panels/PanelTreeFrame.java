package com.quatetec.resultJ.panels;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.tree.DefaultTreeModel;

/**
 * Window that shows a list (a result or an experiment) as a tree of panels. A row of option
 * buttons switches the tree between the list itself (option 0) and the other views a subclass
 * adds (getOptionCount); each option has up to three action buttons (toolOptionAction1 to 3). An
 * action button, set up by the subclass, runs the list.
 */
public abstract class PanelTreeFrame extends JFrame implements StateListener {

    /**
     * The list shown in the tree.
     */
    protected PanelTreeList panelList;
    /**
     * Index of the option currently shown.
     */
    protected int option;
    /**
     * Folder used by the last open or save.
     */
    protected String activePath = "";

    public PanelTreeFrame(String title, PanelTreeList list) {
        super(title);
        this.panelList = list;
        throw new UnsupportedOperationException("gap: PanelTreeFrame.<init>");
    }

    public PanelTreeFrame(String title, Experiment experiment) {
        super(title);
        throw new UnsupportedOperationException("gap: PanelTreeFrame.<init>");
    }

    /**
     * Number of options (tree views); option 0 is the list itself.
     */
    public int getOptionCount() {
        return 1;
    }

    /**
     * Whether closing the window asks for a confirmation first.
     */
    public boolean isSafeClosingActive() {
        return false;
    }

    /**
     * Saves the list (the frame's own list when list is null) to the given path, in the background.
     */
    public void saveList(String path, PanelTreeList list) {
        PanelTreeList l = list != null ? list : panelList;
        if (l != null && path != null) {
            new Thread(l.getSaver(path)).start();
        }
    }

    public JButton getActionButton() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getActionButton");
    }

    public JButton getJButtonOption(int index) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getJButtonOption");
    }

    public Icon getOptionIcon(int index) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getOptionIcon");
    }

    public String getOptionToolTip(int index) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getOptionToolTip");
    }

    public Icon getOptionActionIcon(int option, int action) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getOptionActionIcon");
    }

    public String getOptionActionToolTip(int option, int action) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getOptionActionToolTip");
    }

    public DefaultTreeModel getTreeModel(int option) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getTreeModel");
    }

    public boolean isTreeModelExpendable(int option) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.isTreeModelExpendable");
    }

    public void selectActiveOption(int option) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.selectActiveOption");
    }

    public void updateOptionList() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.updateOptionList");
    }

    public void updateImages() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.updateImages");
    }

    public void setParameters() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.setParameters");
    }

    public void setSelectedTreeRow(int row) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.setSelectedTreeRow");
    }

    public void toolOptionAction1() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.toolOptionAction1");
    }

    public void toolOptionAction2() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.toolOptionAction2");
    }

    public void toolOptionAction3() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.toolOptionAction3");
    }

    public void setTools() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.setTools");
    }

    public String getIcon() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getIcon");
    }

    public String getWindowType() {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.getWindowType");
    }

    public void loadFile(String[] fileNames) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.loadFile");
    }

    public void loadFile(String fileName) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.loadFile");
    }

    @Override
    public void setStatus(String status) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.setStatus");
    }

    @Override
    public void addStatus(Status status) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.addStatus");
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        throw new UnsupportedOperationException("gap: PanelTreeFrame.setLoadingState");
    }
}
