package com.quatetec.resultJ.panels;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.resultJ.DropperListener;
import com.quatetec.resultJ.FileDropper;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.JDragButton;
import com.quatetec.resultJ.ListStatusRenderer;
import com.quatetec.resultJ.PanelTree;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import ij.gui.Toolbar;
import ij.io.OpenDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.WindowConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;

/**
 * Window that shows a list (a result or an experiment) as a tree of panels. A row of option
 * buttons switches the tree between the list itself (option 0) and the other views a subclass
 * adds (getOptionCount); each option has up to three action buttons (toolOptionAction1 to 3). An
 * action button, set up by the subclass, runs the list.
 */
public abstract class PanelTreeFrame extends JFrame implements StateListener, DropperListener {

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

    private final JButton[] optionButtons;
    private final JButton[] actionButtons = new JButton[3];
    private final JButton actionButton;
    private final JTree tree;
    private final JPanel panelContainer;
    private final JLabel statusLabel;
    private final DefaultListModel<Status> statusList;
    private PanelTree activePanel;

    /**
     * Builds the window on the list: the option buttons and the action buttons on top, the tree of
     * the active option on the left and the panel of the selected node on the right, the status
     * line and its log at the bottom. Option 0, the list, is shown with its first row selected.
     */
    public PanelTreeFrame(String title, PanelTreeList list) {
        super(title);
        this.panelList = list;
        JPanel toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
        // getOptionCount is overridable and runs inside this constructor, before a subclass's
        // fields are initialised. Overrides of it, and of getOptionIcon, getOptionToolTip, getIcon
        // and getTreeModel called below, must not rely on those fields.
        optionButtons = new JButton[getOptionCount()];
        for (int i = 0; i < optionButtons.length; i++) {
            final int index = i;
            optionButtons[i] = new JDragButton();
            optionButtons[i].setIcon(getOptionIcon(i));
            optionButtons[i].setToolTipText(getOptionToolTip(i));
            optionButtons[i].addActionListener(e -> {
                selectActiveOption(index);
                // Selecting the option first sets the index that updateOptionList reads.
                updateOptionList();
            });
            toolBar.add(optionButtons[i]);
        }
        toolBar.add(new JLabel("  "));
        for (int i = 0; i < actionButtons.length; i++) {
            final int action = i;
            actionButtons[i] = new JButton();
            actionButtons[i].setUI(new MicrobeJButtonUI());
            actionButtons[i].addActionListener(e -> {
                // Button 0 runs toolOptionAction1, button 1 runs toolOptionAction2, and any other
                // runs toolOptionAction3.
                switch (action) {
                    case 0:
                        toolOptionAction1();
                        break;
                    case 1:
                        toolOptionAction2();
                        break;
                    default:
                        toolOptionAction3();
                        break;
                }
            });
            toolBar.add(actionButtons[i]);
        }
        actionButton = new JButton();
        actionButton.setUI(new MicrobeJButtonUI());
        // It stays hidden through selectActiveOption, which only handles the three option action
        // buttons.
        actionButton.setVisible(false);
        toolBar.add(actionButton);

        tree = new JTree(new DefaultTreeModel(new DefaultMutableTreeNode()));
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean sel, boolean expanded,
                    boolean leaf, int row, boolean hasFocus) {
                super.getTreeCellRendererComponent(t, value, sel, expanded, leaf, row, hasFocus);
                // PanelTreeNode and IconNode icons replace the default leaf or folder icon. Other
                // nodes, or a null icon, keep the default.
                Icon icon = value instanceof PanelTreeNode ? ((PanelTreeNode) value).getIcon()
                        : value instanceof IconNode ? ((IconNode) value).getIcon() : null;
                if (icon != null) {
                    setIcon(icon);
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(e -> {
            Object node = tree.getLastSelectedPathComponent();
            // Nodes without a panel leave the current panel on display.
            if (node instanceof PanelTreeNode && ((PanelTreeNode) node).getPanel() != null) {
                showPanel(((PanelTreeNode) node).getPanel());
            }
        });
        MicrobeJScrollPane treeScroll = new MicrobeJScrollPane();
        treeScroll.setViewportView(tree);
        treeScroll.setPreferredSize(new Dimension(200, 400));
        panelContainer = new JPanel(new BorderLayout());
        panelContainer.setPreferredSize(new Dimension(600, 400));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, panelContainer);

        statusLabel = new JLabel(" ");
        statusList = new DefaultListModel<>();
        JList<Status> log = new JList<>(statusList);
        log.setCellRenderer(new ListStatusRenderer());
        MicrobeJScrollPane logScroll = new MicrobeJScrollPane();
        logScroll.setViewportView(log);
        logScroll.setPreferredSize(new Dimension(800, 50));
        JPanel statusPanel = new JPanel(new BorderLayout());
        statusPanel.add(statusLabel, BorderLayout.NORTH);
        statusPanel.add(logScroll, BorderLayout.CENTER);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolBar, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        getContentPane().add(statusPanel, BorderLayout.SOUTH);
        setTransferHandler(new FileDropper(this));
        // Only sets the frame icon when the named icon exists, since getImage on null would throw.
        if (RJ.getIcon(getIcon()) != null) {
            setIconImage(RJ.getIcon(getIcon()).getImage());
        }
        // Closing goes through windowClosing, which disposes the frame only when no confirmation
        // is required or the user answers yes.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                if (!isSafeClosingActive() || JOptionPane.showConfirmDialog(PanelTreeFrame.this,
                        "Are you sure you want to close this window?", "Close " + getTitle() + "?",
                        JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION) {
                    dispose();
                }
            }

            @Override
            public void windowActivated(WindowEvent e) {
                // Runs on every activation, so the selection tool is put back in the ImageJ
                // toolbar each time the window gets focus.
                setTools();
            }
        });
        // Order matters: the option decides which tree model is loaded, and a row can be selected
        // only once the model has rows.
        selectActiveOption(0);
        updateOptionList();
        setSelectedTreeRow(0);
        pack();
    }

    /**
     * The experiment editor shows the lists of particles of the experiment, saved as .exp.
     */
    public PanelTreeFrame(String title, Experiment experiment) {
        // A null experiment gives a null list. The tree then shows a single "none" node and the
        // list actions do nothing.
        this(title, experiment != null ? experiment.getPanelTreeList() : null);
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
            // Returns before the file is written, because the saver runs on its own thread.
            new Thread(l.getSaver(path)).start();
        }
    }

    /**
     * The button a subclass sets up to run the list; hidden until it is made visible.
     */
    public JButton getActionButton() {
        return actionButton;
    }

    public JButton getJButtonOption(int index) {
        // An out-of-range index gives null.
        return index >= 0 && index < optionButtons.length ? optionButtons[index] : null;
    }

    /**
     * Option 0, the list, has the window's icon.
     */
    public Icon getOptionIcon(int index) {
        return index == 0 ? RJ.getIcon(getIcon()) : null;
    }

    public String getOptionToolTip(int index) {
        return index == 0 && panelList != null ? "Shows the current " + panelList.getListName() : "";
    }

    /**
     * The list has two actions: open a file into it, and save it. A null icon hides the button.
     */
    public Icon getOptionActionIcon(int option, int action) {
        if (option == 0) {
            switch (action) {
                case 0:
                    return RJ.getIcon("open_mini");
                case 1:
                    return RJ.getIcon("save_as_mini");
            }
        }
        return null;
    }

    public String getOptionActionToolTip(int option, int action) {
        if (option == 0 && panelList != null) {
            switch (action) {
                case 0:
                    return "Open a " + panelList.getListName();
                case 1:
                    return "Save current " + panelList.getListName();
            }
        }
        return "";
    }

    /**
     * Option 0 is the panel tree of the list.
     */
    public DefaultTreeModel getTreeModel(int option) {
        return new DefaultTreeModel(panelList != null ? panelList.getPanelTree() : new DefaultMutableTreeNode("none"));
    }

    public boolean isTreeModelExpendable(int option) {
        return true;
    }

    /**
     * Makes the option active when it exists, and shows its action buttons.
     */
    public void selectActiveOption(int option) {
        // An out-of-range option is ignored, leaving the active option and all buttons unchanged.
        if (option >= 0 && option < optionButtons.length) {
            this.option = option;
            for (int i = 0; i < optionButtons.length; i++) {
                optionButtons[i].setSelected(i == option);
            }
            for (int i = 0; i < actionButtons.length; i++) {
                Icon icon = getOptionActionIcon(option, i);
                actionButtons[i].setIcon(icon);
                actionButtons[i].setToolTipText(getOptionActionToolTip(option, i));
                actionButtons[i].setVisible(icon != null);
            }
        }
    }

    /**
     * Shows the tree of the active option, expanded when the option allows it.
     */
    public void updateOptionList() {
        // A fresh model is set on every call, which also drops the current selection.
        tree.setModel(getTreeModel(option));
        if (isTreeModelExpendable(option)) {
            // getRowCount is read again on each pass and grows as rows expand, so nested rows are
            // expanded too, down to every leaf.
            for (int i = 0; i < tree.getRowCount(); i++) {
                tree.expandRow(i);
            }
        }
    }

    /**
     * Redraws the images of the list that are on display.
     */
    public void updateImages() {
        ImPlus[] images = panelList != null ? panelList.getImages() : null;
        if (images != null) {
            for (ImPlus image : images) {
                if (image != null && image.isShowing()) {
                    image.updateAndDraw();
                }
            }
        }
    }

    /**
     * The settings changed: the tree of the active option and the panel on display are rebuilt.
     */
    public void setParameters() {
        updateOptionList();
        if (activePanel != null) {
            activePanel.updatePanel();
        }
    }

    public void setSelectedTreeRow(int row) {
        // Out-of-range rows, including row 0 of an empty tree, are ignored.
        if (row >= 0 && row < tree.getRowCount()) {
            tree.setSelectionRow(row);
        }
    }

    /**
     * Option 0: opens a file into the list.
     */
    public void toolOptionAction1() {
        if (option == 0 && panelList != null) {
            OpenDialog dialog = new OpenDialog("Open " + panelList.getListName(), activePath, null);
            // getFileName is null when the dialog is cancelled.
            if (dialog.getFileName() != null) {
                loadFile(dialog.getPath());
            }
        }
    }

    /**
     * Option 0: saves the list to a file chosen among its formats.
     */
    public void toolOptionAction2() {
        if (option == 0 && panelList != null) {
            String path = RJ.showFileChooser(panelList.getListName(), activePath, panelList.getFilters());
            if (path != null) {
                // The folder is remembered before the save starts. It is null for a path without a
                // parent.
                activePath = new File(path).getParent();
                saveList(path, null);
            }
        }
    }

    public void toolOptionAction3() {
    }

    /**
     * Puts the particle selection tool in the ImageJ toolbar, so particles of the list can be
     * picked on the images.
     */
    public void setTools() {
        if (Toolbar.getInstance() != null) {
            Toolbar.addPlugInTool(new ParticleSelecter());
        }
    }

    public String getIcon() {
        return "data_table_mini";
    }

    public String getWindowType() {
        return "treeFrame";
    }

    public void loadFile(String[] fileNames) {
        for (String fileName : fileNames) {
            if (fileName != null) {
                loadFile(fileName);
            }
        }
    }

    /**
     * Opens the file into the list and shows the list that comes back.
     */
    public void loadFile(String fileName) {
        if (panelList != null && fileName != null) {
            // A null result keeps the current list and view. Otherwise the returned list replaces
            // it and the view resets to option 0, row 0.
            PanelTreeList list = panelList.open(fileName);
            if (list != null) {
                panelList = list;
                activePath = new File(fileName).getParent();
                selectActiveOption(0);
                updateOptionList();
                setSelectedTreeRow(0);
            }
        }
    }

    @Override
    public void setStatus(String status) {
        // A single space keeps the label's height when there is no status.
        statusLabel.setText(status != null && !status.isEmpty() ? status : " ");
    }

    @Override
    public void addStatus(Status status) {
        if (status != null) {
            statusList.addElement(status);
        }
    }

    @Override
    public void setLoadingState(boolean isLoading) {
        statusLabel.setIcon(isLoading ? RJ.getIcon("loading2") : null);
    }

    /**
     * Closes the panel on display and stops receiving the status messages.
     */
    @Override
    public void dispose() {
        // The active panel is closed before the frame goes, as when another panel replaces it.
        if (activePanel != null) {
            activePanel.close();
        }
        RJ.stateListeners.remove(this);
        super.dispose();
    }

    private void showPanel(PanelTree panel) {
        // Reselecting the panel on display does nothing. Otherwise the previous panel is closed
        // before the new one is added and updated.
        if (panel != activePanel) {
            if (activePanel != null) {
                activePanel.close();
            }
            activePanel = panel;
            panelContainer.removeAll();
            panelContainer.add(panel, BorderLayout.CENTER);
            panel.updatePanel();
            // The container's children changed, so it must be laid out again before repainting.
            panelContainer.revalidate();
            panelContainer.repaint();
        }
    }
}
