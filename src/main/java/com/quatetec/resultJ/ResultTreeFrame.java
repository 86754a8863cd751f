/*
 * Window that shows a Result as a tree with three option views: the inherited view, the current
 * template and the parameter settings. The constructor turns on the result's template mode,
 * registers the frame as a data listener on its model and wires drag buttons and a wheel-driven
 * export action; model changes then refresh images and the option list through dataChanged.
 * Actions, icons and tooltips are chosen by option index, with 1 for templates and 2 for settings.
 * Dropped .graph files are merged into one template that replaces the current one.
 */
package com.quatetec.resultJ;

import ij.gui.Toolbar;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ResultTreeFrame extends PanelTreeFrame implements DataListener {

    private Result result;
    private JList templateList;

    public ResultTreeFrame(PanelTreeList resultList) {
        this("", resultList);
    }

    public ResultTreeFrame(String title, PanelTreeList resultList) {
        super(title, resultList);
        // The list passed in must be a Result, otherwise this cast throws ClassCastException;
        // every later method reads this field.
        result = (Result) resultList;
        result.setResultTemplate(true);
        updateTemplate();
        ResultModel model = result.getModel();
        // Without a model this constructor registers no listener, so model changes don't reach
        // dataChanged through it.
        if (model != null) {
            model.addDataListener(this);
        }

        JDragButton visibleButton = (JDragButton) getJButtonOption(0);
        JDragButton templateButton = (JDragButton) getJButtonOption(1);
        JDragButton settingsButton = (JDragButton) getJButtonOption(2);

        // Dragging the template or settings button exports that object: getPath stores it with
        // storeTemp and returns what that call returns as the drag path.
        templateButton.setContainer(new JDragContainer() {
            @Override
            public String getPath() {
                return result != null ? result.getTemplate().storeTemp() : "";
            }
        });

        settingsButton.setContainer(new JDragContainer() {
            @Override
            public String getPath() {
                return result != null ? result.getSettings().storeTemp() : "";
            }
        });

        JButton actionButton = getActionButton();
        actionButton.setVisible(true);

        EditTool[] optionTools = {
            new EditTool(RJ.getIcon("data_matlab"), "Export the Results into a matlab file format", "")
        };

        // Scrolling over the action button picks among optionTools; option 0, the only entry, asks
        // for a .mat path and writes the list there, and a cancelled chooser (null path) saves
        // nothing.
        actionButton.addMouseWheelListener(new JButtonWheelListener(actionButton, optionTools) {
            @Override
            public void action(int option) {
                switch (option) {
                    case 0:
                        String path = RJ.showFileChooser(panelList.getListName(), activePath,
                                new String[]{"mat"});
                        if (path != null) {
                            saveList(path);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void setTools() {
        // Initialize select and delete tool
        Toolbar.removeMacroTools();
        // The current tool id is read after the selecter is added and set again after the deleter
        // is added, so adding the deleter leaves that tool selected.
        Toolbar tools = Toolbar.getInstance();
        Toolbar.addPlugInTool(new ParticleSelecter());
        int current = Toolbar.getToolId();
        Toolbar.addPlugInTool(new ParticleDeleter());
        tools.setTool(current);
    }

    @Override
    public String getIcon() {
        return "result";
    }

    @Override
    public void toolOptionAction1() {
        // In the template view the first action loads a template and redisplays it; option 0 keeps
        // the inherited behaviour and option 2 does nothing.
        switch (option) {
            case 0:
                super.toolOptionAction1();
                break;
            case 1:
                Template template = Template.load();
                result.setTemplate(template);
                updateTemplate();
                break;
            default:
                break;
        }
    }

    @Override
    public void toolOptionAction2() {
        // In the template view the second action stores the current template; option 2 does
        // nothing.
        switch (option) {
            case 0:
                super.toolOptionAction2();
                break;
            case 1:
                result.getTemplate().store();
                break;
            default:
                break;
        }
    }

    @Override
    public Icon getOptionIcon(int option) {
        switch (option) {
            case 1:
                return RJ.getIcon("template");
            case 2:
                return RJ.getIcon("parameters_mini");
            default:
                return super.getOptionIcon(option);
        }
    }

    @Override
    public String getOptionToolTip(int option) {
        switch (option) {
            case 1:
                return "Shows the list of current Templates";
            case 2:
                return "Shows the list of current Parameters";
            default:
                return super.getOptionToolTip(option);
        }
    }

    @Override
    public int getOptionCount() {
        return 3;
    }

    @Override
    public DefaultTreeModel getTreeModel(int option) {
        // Both views fall back to a single "none" node, so the caller always gets a model, whether
        // the result is missing or, for settings, it gives no tree model.
        switch (option) {
            case 1:
                return (result != null) ? result.getTemplate().getPanelTreeModel()
                        : new DefaultTreeModel(new DefaultMutableTreeNode("none"));
            case 2:
                Property prop = (result != null) ? result.getSettings() : null;
                DefaultTreeModel model = (result != null) ? result.getSettingsTreeModel() : null;
                return (model != null) ? model : new DefaultTreeModel(new DefaultMutableTreeNode("none"));
            default:
                return super.getTreeModel(option);
        }
    }

    @Override
    public Icon getOptionActionIcon(int option, int index) {

        // The outer switch is the action slot (0 open, 1 save) and the inner one is the option;
        // the settings view has no icon in either slot, and slots above 1 have none.
        switch (index) {
            case 0:
                switch (option) {
                    case 1:
                        return RJ.getIcon("open_template_mini");
                    case 2:
                        return null;
                    default:
                        return super.getOptionActionIcon(option, index);
                }
            case 1:
                switch (option) {
                    case 1:
                        return RJ.getIcon("save_template_mini");
                    case 2:
                        return null;
                    default:
                        return super.getOptionActionIcon(option, index);
                }
            default:
                return null;
        }

    }

    @Override
    public String getOptionActionToolTip(int option, int index) {

        switch (index) {
            case 0:
                switch (option) {
                    case 1:
                        return "Open a Template";
                    case 2:
                        return "";
                    default:
                        return super.getOptionActionToolTip(option, index);
                }
            case 1:
                switch (option) {
                    case 1:
                        return "Save current Template";
                    case 2:
                        return "";
                    default:
                        return super.getOptionActionToolTip(option, index);
                }
            default:
                return "";
        }
    }

    /**
     * Makes the template view the active option and rebuilds the list only if option 1 is current
     * afterwards; called after each template replacement in this class.
     */
    public final void updateTemplate() {
        selectActiveOption(1);
        if (option == 1) {
            updateOptionList();
        }
    }

    @Override
    public void loadFile(String[] filePaths) {
        // .graph files are merged in order into the first one that loads; for a.graph, b.txt,
        // c.graph, b.txt goes through loadFile(String) and the template is replaced once with a
        // merged with c. If no .graph file loads, the template stays as it was.
        if (filePaths.length > 0) {
            Template mergeTemplate = null;
            for (String filePath : filePaths) {
                if (filePath != null) {
                    if (filePath.endsWith(".graph")) {
                        Template model = Template.load(filePath);
                        if (model != null) {
                            if (mergeTemplate != null) {
                                mergeTemplate.merge(model);
                            } else {
                                mergeTemplate = model;
                            }
                        }
                    } else {
                        loadFile(filePath);
                    }
                }
            }
            if (mergeTemplate != null) {
                result.setTemplate(mergeTemplate);
                updateTemplate();
            }
        }
    }

    @Override
    public void dataChanged() {
        // Images are refreshed before the option list is rebuilt.
        updateImages();
        updateOptionList();
    }

    @Override
    public String getWindowType() {
        return "resultFrame";
    }
}
