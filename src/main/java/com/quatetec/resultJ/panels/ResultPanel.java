package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.PanelTree;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.ResultModel;
import com.quatetec.resultJ.ResultTestStatPanel;
import com.quatetec.resultJ.ResultTreePanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;

/**
 * Tree panel of a result: its data table, under a tool bar. The first two buttons show all the
 * measured columns or collapse them into their groups; the others are the buttons of the result
 * tools (charts, statistical tests, kymographs, trees), each enabled when the model has the data
 * its tool needs. A tool's button shows its panel beside the table, and hides it again.
 */
public class ResultPanel extends PanelTree {

    private final Result result;
    private final JTable table;
    private final MicrobeJScrollPane scrollPane;
    private final JPanel center;
    private final PanelTree[] tools;
    private PanelTree activeTool;

    public ResultPanel(Result result) {
        super();
        this.result = result;
        setLayout(new BorderLayout());
        table = new JTable();
        // Columns keep their own widths and the table scrolls sideways.
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        scrollPane = new MicrobeJScrollPane();
        scrollPane.setViewportView(table);
        center = new JPanel(new BorderLayout());
        center.add(scrollPane, BorderLayout.CENTER);
        add(center, BorderLayout.CENTER);
        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        toolBar.add(getButton("extend", "Show all the columns", e -> result.getModel().showAllColumns()));
        toolBar.add(getButton("collapse", "Collapse the columns into their groups", e -> result.getModel().collapseAllColumns()));
        // Tools start inactive; showTool activates the one that is shown.
        tools = new PanelTree[] { new ResultChartPanel(result, false), new ResultTestStatPanel(result, false),
                new ResultProfilePanel(result, false), new ResultTreePanel(result, false) };
        for (PanelTree tool : tools) {
            // The same button both shows its tool and hides it again.
            tool.getToolBarButton().addActionListener(e -> showTool(tool));
            toolBar.add(tool.getToolBarButton());
        }
        add(toolBar, BorderLayout.NORTH);
        updatePanel();
    }

    private static JButton getButton(String icon, String tip, ActionListener listener) {
        JButton button = new JButton(RJ.getIcon(icon));
        button.setToolTipText(tip);
        button.setUI(new MicrobeJButtonUI());
        button.addActionListener(listener);
        return button;
    }

    /**
     * Shows the current model of the result, and enables the tools it has the data for.
     */
    @Override
    public final void updatePanel() {
        ResultModel model = result != null ? result.getModel() : null;
        // A null model leaves the table as it was, but the tools are still told there is no model.
        if (model != null) {
            table.setModel(model);
        }
        for (PanelTree tool : tools) {
            tool.updatePanel(model);
        }
    }

    /**
     * Shows the panel of the tool beside the table, or hides it when it is already shown.
     */
    public void showTool(PanelTree tool) {
        // The shown tool is closed and deactivated before any switch, also when its own button
        // hides it.
        if (activeTool != null) {
            activeTool.close();
            activeTool.setActive(false);
        }
        activeTool = tool != activeTool ? tool : null;
        // The scroll pane leaves center here, so it can be placed in the new split pane.
        center.removeAll();
        if (activeTool != null) {
            activeTool.setActive(true);
            activeTool.updatePanel();
            JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPane, activeTool);
            // the tool takes its width, leaving the table a third at least
            split.setDividerLocation(Math.max(getWidth() / 3, getWidth() - activeTool.getPreferredSize().width));
            center.add(split, BorderLayout.CENTER);
        } else {
            center.add(scrollPane, BorderLayout.CENTER);
        }
        center.revalidate();
        center.repaint();
    }

    @Override
    public void close() {
        if (activeTool != null) {
            activeTool.close();
        }
    }

    @Override
    public String getTipLabel() {
        return "Data table of the result";
    }
}
