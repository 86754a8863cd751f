package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultSubPanel;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.JSplitPane;

/**
 * A subpanel split in two: a left (or top) and a right (or bottom) subpanel shown side by side in
 * a JSplitPane. SPLIT_TYPE 0 splits vertically (left | right), 1 horizontally (top / bottom). The
 * two halves are saved in the LEFT and RIGHT parameters, so a saved layout is rebuilt through
 * ResultSubPanel.getResultSubPanel.
 */
public class ResultSplitPanel extends ResultSubPanel {

    private static final long serialVersionUID = 1L;
    private ResultSubPanel leftPanel;
    private ResultSubPanel rightPanel;

    /**
     * A missing LEFT or RIGHT parameter gives an empty subpanel on that side.
     */
    public ResultSplitPanel(Result r, Property pm) {
        super(r, pm);
        // The halves are rebuilt from the saved LEFT and RIGHT parameters.
        leftPanel = parameters.contains("LEFT") ? ResultSubPanel.getResultSubPanel(r, parameters.getP("LEFT")) : new ResultSubPanel(r, null);
        rightPanel = parameters.contains("RIGHT") ? ResultSubPanel.getResultSubPanel(r, parameters.getP("RIGHT")) : new ResultSubPanel(r, null);
        // Each half points back to this split.
        leftPanel.setParentResulPanel(this);
        rightPanel.setParentResulPanel(this);
    }

    @Override
    public ResultSubPanel duplicate() {
        // The copy is built without LEFT and RIGHT, so the constructor makes empty halves; copies
        // of the current halves then replace them.
        ResultSplitPanel panel = new ResultSplitPanel(result, getSplitParameters());
        panel.setLeftResultPanel(leftPanel.duplicate());
        panel.setRightResultPanel(rightPanel.duplicate());
        return panel;
    }

    private Property getSplitParameters() {
        // A copy, so this panel keeps its own LEFT and RIGHT.
        Property pm = parameters.duplicate();
        pm.remove("LEFT");
        pm.remove("RIGHT");
        return pm;
    }

    public int getSplitType() {
        return parameters.getI("SPLIT_TYPE", 0);
    }

    public void setLeftResultPanel(ResultSubPanel panel) {
        // A null panel is ignored and the current half kept.
        if (panel != null) {
            leftPanel = panel;
            panel.setParentResulPanel(this);
            updateOverlayPanel();
        }
    }

    public void setRightResultPanel(ResultSubPanel panel) {
        if (panel != null) {
            rightPanel = panel;
            panel.setParentResulPanel(this);
            updateOverlayPanel();
        }
    }

    /**
     * Returns the half that is not the given panel.
     */
    public ResultSubPanel getOtherPanel(ResultSubPanel panel) {
        // Any panel other than the left half, even one in neither half, gives the left half.
        return panel == leftPanel ? rightPanel : leftPanel;
    }

    /**
     * A half is replaced in place; any other panel is handled as in ResultSubPanel.
     */
    @Override
    public void replaceSubPanel(ResultSubPanel panel1, ResultSubPanel panel2) {
        if (panel1 != null && panel2 != null && panel1 == leftPanel) {
            setLeftResultPanel(panel2);
        } else if (panel1 != null && panel2 != null && panel1 == rightPanel) {
            setRightResultPanel(panel2);
        } else {
            super.replaceSubPanel(panel1, panel2);
        }
    }

    @Override
    public Component getComponent() {
        // SPLIT_TYPE 0 places the halves side by side; any other value places them top and bottom.
        int orientation = getSplitType() == 0 ? JSplitPane.HORIZONTAL_SPLIT : JSplitPane.VERTICAL_SPLIT;
        JSplitPane splitPane = new JSplitPane(orientation, leftPanel.getOverlayPanel(), rightPanel.getOverlayPanel());
        // Extra space is shared equally between the halves.
        splitPane.setResizeWeight(0.5);
        splitPane.setContinuousLayout(true);
        splitPane.setBorder(null);
        return splitPane;
    }

    @Override
    public void updateDisplay() {
        leftPanel.updateDisplay();
        rightPanel.updateDisplay();
        super.updateDisplay();
    }

    @Override
    public boolean update() {
        // Both halves are updated, even when the first reports a change.
        boolean l = leftPanel.update();
        boolean r = rightPanel.update();
        return l || r;
    }

    @Override
    public Property getProperties(boolean keep) {
        Property pm = super.getProperties(keep);
        pm.set("SPLIT_TYPE", getSplitType());
        pm.set("LEFT", leftPanel.getProperties(keep));
        pm.set("RIGHT", rightPanel.getProperties(keep));
        return pm;
    }

    /**
     * The two halves; with all, the halves of nested splits too.
     */
    @Override
    public ResultSubPanel[] getSubResultPanels(boolean all) {
        ArrayList<ResultSubPanel> list = new ArrayList<ResultSubPanel>();
        for (ResultSubPanel panel : new ResultSubPanel[]{leftPanel, rightPanel}) {
            list.add(panel);
            if (all) {
                // Depth-first: a half is listed before its own subpanels.
                for (ResultSubPanel sub : panel.getSubResultPanels(true)) {
                    list.add(sub);
                }
            }
        }
        return list.toArray(new ResultSubPanel[0]);
    }

    @Override
    public String getType() {
        return "split";
    }
}
