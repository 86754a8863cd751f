/*
 * Provides a Swing window that scans a chosen folder for experiments, lists them in a table, lets
 * the user load or edit settings, and then runs each experiment in turn on a background thread
 * before building combined outputs. Choosing a folder starts a Scanner thread that walks the
 * directory tree and hands an Exp array back through setExperiments, which rebuilds the table.
 * startExperiment copies table edits and parameters into every Exp, then run chains one
 * NotifyingThread per experiment; threadCompleted starts the next index and finally an Output job
 * that merges results or templates. The experiments array, the run index, the loading flag and the
 * button kept in tempButton are shared state that refreshControls reads to decide which buttons
 * may be used. Opened or dropped files are routed by extension through loadFile, and closing the
 * window stores the settings and the last folder, filter and mode in the preferences.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.DropperListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.FileDropper;
import com.quatetec.resultJ.IconTreeRenderer;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.StringFilter;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJMultiButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTabbedPaneUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.IJ;
import ij.Prefs;
import ij.io.DirectoryChooser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.LayoutStyle;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * Implements many listener interfaces so that one object receives key, window, thread-completion,
 * resize, file-drop, image and state callbacks; several of these callbacks have empty bodies.
 */
public class BatchJ extends JFrame implements MicrobeJFrame, KeyListener, WindowListener, ThreadListener, ComponentListener, DropperListener, ImageChangedListener, StateListener {

    /**
     * Both flags are overwritten with the same value by refreshControls(boolean); setStopButton
     * swaps a button icon only while active is true.
     */
    public boolean active;
    public boolean enabled;
    private final MicrobeJPanel pParameters;
    private JFrame parameterFrame;
    private String currentPath;
    /**
     * Row i of the table is written from experiments[i] by setModel and updateModel and read back
     * into it by updateExperiments, so the array and the table rows must stay in the same order.
     */
    private Exp[] experiments;
    /**
     * Last path component of the selected folder, used by getPathSettings and selectFolder to
     * build the folder's own settings file name.
     */
    private String name;
    /**
     * Read once from the preferences in the constructor; windowOpened uses them to reopen the
     * previous folder with its filter.
     */
    private final String lastFolder, lastFilter;
    private final int lastMode;
    private final ImageIcon resetIcon;
    /**
     * When true, isCellEditable refuses every edit in the experiment table.
     */
    private boolean running;
    private int mode;
    /**
     * Position in the run chain: values below experiments.length point at an experiment, and a
     * value equal to the length means the Output stage is running.
     */
    private int index;
    private final LogPanel logPanel;
    /**
     * Selected tab as reported by the change listener: 0 is Experiments, 1 is Settings and 2 is
     * Log, following the order of addTab in initComponents.
     */
    private int indexPanel;
    /**
     * Set by addStatus for a status whose type is non-zero and cleared when the Log tab is
     * selected; refreshMainPanels uses it to pick the Log tab icon.
     */
    private boolean warning;
    private final ImageIcon warningIconActive, warningIconInactive, settingIconActive, batchIconActive;
    private boolean loading;
    private final ImageIcon loadingIcon;
    /**
     * Button currently acting as the stop control and the icon it showed before, so
     * resetStopButton can put that icon back.
     */
    private JButton tempButton;
    private ImageIcon tempIcon;
    private final ImageIcon stop;
    private NotifyingThread analyzeThread, scannerThread;
    private Output outputs;
    /**
     * Indexed by mode, so entry 0 is reAnalyze and entries 1 to 4 match MODE_ANALYSIS,
     * MODE_TEMPLATE, MODE_TEMPLATE_SAVED and MODE_RESULT.
     */
    private final JButton runModeButton[];
    /**
     * Set when a start button is pressed while the analysis thread is alive; threadCompleted
     * checks it to stop the chain instead of starting the next index.
     */
    private boolean interrupted;
    private ImageIcon pActive, pInactive;
    private final static String BATCHJ_LABEL = "BatchJ";
    /**
     * State of the header toggle for the active column; it starts true, so the first header click
     * deactivates every experiment.
     */
    private boolean selected;
    /**
     * Mode values double as indexes into runModeButton; for example MODE_TEMPLATE_SAVED is 3 and
     * selects the same StartTemplate button as MODE_TEMPLATE.
     */
    public final static int MODE_ANALYSIS = 1, MODE_TEMPLATE = 2, MODE_TEMPLATE_SAVED = 3, MODE_RESULT = 4;
    private JButton OpenFileFolder, OpenMicrobeJ, StartDisplay, StartResult, StartTemplate, bSetting1, bSetting3, bSetting4, reAnalyze, refreshFolder;
    private JComboBox batchMode1;
    private JCheckBox cbLog1;
    private JLabel jLabel49, jLabelLoading, jLog;
    private JLayeredPane jLayeredLogPanel;
    private JPanel jPanel1, jPanel2, jPanel3, jPanel5;
    private JScrollPane jScrollPane1, jScrollPane2;
    private JTabbedPane jTabbedPane1;
    private JTable jTableExperiment1;
    private JTextField PathFilter, PathFolder, PathSettings;
    private JTree jTree1;

    public BatchJ() {
        super(BATCHJ_LABEL);
        MJ.initBatchJ(this);
        MJ.setLookAndFeel();
        // Must run before any other line that touches a component, because every button, field and
        // table stays null until initComponents creates it.
        initComponents();
        // Replaces the DO_NOTHING_ON_CLOSE set inside initComponents, so closing disposes the
        // frame and windowClosed follows windowClosing.
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        setTitle("Batch");
        setResizable(true);
        setIconImage(MJ.getIcon("icone").getImage());
        active = true;
        currentPath = "";
        name = "";
        experiments = new Exp[0];
        // Built after initComponents so the array holds the created buttons rather than nulls;
        // StartTemplate fills two slots because two modes share that button.
        runModeButton = new JButton[]{reAnalyze, StartDisplay, StartTemplate, StartTemplate, StartResult};

        pParameters = new MicrobeJPanel(this, 1);

        stop = MJ.getIcon("stop2");

        OpenMicrobeJ.setIcon(MJ.getIcon("experiment_active"));
        // The button that switches back to the main window is created and wired but kept hidden.
        OpenMicrobeJ.setVisible(false);

        bSetting1.setIcon(MJ.getIcon("open_mini"));
        bSetting3.setIcon(MJ.getIcon("save_as_mini"));
        bSetting4.setIcon(MJ.getIcon("parameters_inactive"));
        pActive = MJ.getIcon("parameters_active");
        pInactive = MJ.getIcon("parameters_inactive");

        StartDisplay.setIcon(MJ.getIcon("test_2"));
        StartTemplate.setIcon(MJ.getIcon("graph_mini"));
        refreshFolder.setIcon(MJ.getIcon("redo"));

        resetIcon = MJ.getIcon("reset");
        reAnalyze.setIcon(resetIcon);
        StartResult.setIcon(MJ.getIcon("data_mini"));

        // The two EditTool entries pair with the two cases of action below: entry 0 shows template
        // outputs and entry 1 saves them to files.
        EditTool[] buttonModes = new EditTool[2];
        buttonModes[0] = new EditTool(MJ.getIcon("graph_mini"), "Analyzes selected experiments and displays outputs", "");
        buttonModes[1] = new EditTool(MJ.getIcon("graph_mini_file"), "Analyzes selected experiments and save outputs", "");
        // Scrolling the wheel over StartTemplate starts a run in the chosen template mode, since
        // the button's own action handler has an empty body.
        StartTemplate.addMouseWheelListener(new JButtonWheelListener(StartTemplate, buttonModes) {
            @Override
            public void action(int index) {
                switch (index) {
                    case 0:
                        startExperiment(MODE_TEMPLATE);
                        break;
                    case 1:
                        startExperiment(MODE_TEMPLATE_SAVED);
                        break;
                }
            }
        });

        jTableExperiment1.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                int row = jTableExperiment1.rowAtPoint(e.getPoint());
                int col = jTableExperiment1.columnAtPoint(e.getPoint());
                // rowAtPoint and columnAtPoint return -1 when the click falls outside any cell, so
                // this check keeps tabAction from indexing the experiments array with -1.
                if (row >= 0 && col >= 0) {
                    tabAction(row, col);
                }
            }
        });
        selected = true;
        jTableExperiment1.getTableHeader().addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent e) {
                int col = jTableExperiment1.columnAtPoint(e.getPoint());
                // Alt-click sorts the experiments array in ascending order by the clicked column,
                // then updateModel rewrites the existing table rows in the new order without
                // rebuilding the columns.
                if (e.isAltDown()) {
                    Arrays.sort(experiments, new ExpComparator(col, true));
                    updateModel();
                    refreshControls();
                } else if (col == 6) { // active checkbox column toggles all experiments
                    // Flips one shared flag and applies it to every experiment, so all rows end up
                    // with the same active value whatever their earlier mix was.
                    selected = !selected;
                    for (Exp exp : experiments) {
                        exp.setActive(selected);
                    }
                    updateModel();
                    refreshControls();
                }
            }
        });
        jTableExperiment1.getTableHeader().setDefaultRenderer(new SimpleHeaderRenderer());

        // A fresh checkbox is built for each Boolean cell so it can take the custom UI and follow
        // the row's selection background.
        jTableExperiment1.setDefaultRenderer(Boolean.class, new DefaultTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JCheckBox cb = new JCheckBox();
                if (value instanceof Boolean) {
                    cb.setSelected((boolean) value);
                }
                cb.setUI(new MicrobeJCheckBoxUI());
                cb.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
                return cb;
            }
        });
        // With the empty array set just above, this installs a model with no rows and no columns
        // until a scan supplies experiments.
        setModel();

        // The log panel sits in a layered pane without layout constraints, so it is placed at the
        // origin and sized by updateComponentDimension here and on each resize.
        logPanel = new LogPanel(this);
        jLayeredLogPanel.add(logPanel, JLayeredPane.DEFAULT_LAYER);
        logPanel.setLocation(0, 0);
        updateComponentDimension();

        // Resizing the tabbed pane triggers componentResized, which keeps the log panel as large
        // as its layered pane.
        jTabbedPane1.addComponentListener(this);
        warning = false;
        batchIconActive = MJ.getIcon("batch_active");
        warningIconActive = MJ.getIcon("warning_active");
        warningIconInactive = MJ.getIcon("warning_inactive");
        settingIconActive = MJ.getIcon("parameters_inactive");
        loadingIcon = MJ.getLoadingIcon();

        addWindowListener(this);
        addKeyListener(this);
        refreshFolder.setUI(new MicrobeJButtonUI());
        OpenFileFolder.setUI(new MicrobeJButtonUI());
        OpenMicrobeJ.setUI(new MicrobeJButtonUI());
        reAnalyze.setUI(new MicrobeJButtonUI());
        StartDisplay.setUI(new MicrobeJButtonUI());
        StartResult.setUI(new MicrobeJButtonUI());
        StartTemplate.setUI(new MicrobeJMultiButtonUI());
        PathFolder.setUI(new MicrobeJTextUI());
        jTabbedPane1.setUI(new MicrobeJTabbedPaneUI());
        cbLog1.setUI(new MicrobeJCheckBoxUI());
        batchMode1.setUI(new MicrobeJComboBoxUI());
        bSetting1.setUI(new MicrobeJButtonUI());
        bSetting3.setUI(new MicrobeJButtonUI());
        bSetting4.setUI(new MicrobeJButtonUI());
        PathSettings.setUI(new MicrobeJTextUI());
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        OpenFileFolder.setIcon(MJ.getIcon("folder"));

        // Packing after all icons and UIs are set lets the layout use their final preferred sizes.
        pack();
        validate();
        refreshControls();
        refreshMainPanels();

        final ChangeListener changeListener = new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent changeEvent) {
                JTabbedPane sourceTabbedPane = (JTabbedPane) changeEvent.getSource();
                indexPanel = sourceTabbedPane.getSelectedIndex();
                // Selecting the Log tab counts as reading the warnings, so the flag is cleared and
                // the log panel redraws its entries.
                if (indexPanel == 2) {
                    warning = false;
                    logPanel.updatePanel();
                }
            }
        };
        jTabbedPane1.addChangeListener(changeListener);
        // Files dropped on the status label or on either path field go through the FileDropper
        // handlers, which deliver them to loadFile.
        jLog.setTransferHandler(new FileDropper(this));
        PathSettings.setTransferHandler(new FileDropper(this));
        PathFolder.setTransferHandler(new FileDropper(this));

        lastFolder = Prefs.get("MicrobeJ.batch.directory", "");
        lastFilter = Prefs.get("MicrobeJ.batch.filter", "");
        // The stored mode is read as a number and cast to int for use as the combo box index, with
        // 0 (Folder) as the default.
        lastMode = (int) Prefs.get("MicrobeJ.batch.mode", 0);
        // If this fires the combo's action listener, selectFolder gets the still empty folder text
        // and returns without scanning; the real scan waits for windowOpened.
        batchMode1.setSelectedIndex(lastMode);

        jTree1.setBorder(new EmptyBorder(5, 5, 5, 5));
        jTree1.setCellRenderer(new IconTreeRenderer());
    }   
    
    @Override
    public String getLabel() {
        return BATCHJ_LABEL;
    }
    
    /**
     * The row count is read again after every expansion because expanding a node adds its children
     * as new visible rows; a root with two children of three leaves grows from 3 to 9 rows.
     */
    private void expandAllNodes(JTree tree) {
        int j = tree.getRowCount();
        for (int i = 0; i < j; i++, j = tree.getRowCount()) {
            tree.expandRow(i);
        }
    }

    @Override
    public void keyPressed(KeyEvent e) {
        int keyCode = e.getKeyCode();
        // Only Escape is handled: it beeps and passes the key code to MJ.setKeyDown, while other
        // keys are ignored.
        if (keyCode == KeyEvent.VK_ESCAPE) {
            IJ.beep();
            MJ.setKeyDown(keyCode);
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    /**
     * Saves the current parameters both to the folder's own settings file and to the path shown in
     * the settings field, then records folder, filter and mode in the preferences.
     */
    @Override
    public void windowClosing(WindowEvent windowEvent) {
        Property pParam = getParameters();
        pParam.store(getPathSettings());
        pParam.store(PathSettings.getText());
        if (parameterFrame != null) {
            parameterFrame.dispose();
        }
        MJ.initBatchJ(null);
        Prefs.set("MicrobeJ.batch.directory", PathFolder.getText());
        Prefs.set("MicrobeJ.batch.filter", PathFilter.getText());
        Prefs.set("MicrobeJ.batch.mode", batchMode1.getSelectedIndex());
        Prefs.savePreferences();
    }

    @Override
    public void windowActivated(WindowEvent windowEvent) {
        // Rebuilds the settings tree each time the window gains focus, so changes made in the
        // parameter frame appear when the user returns.
        updateTreeSettings(getParameters());
    }

    /**
     * Runs after disposal and stops any live scanner or analysis thread, first calling
     * MJ.setEscape before interrupting the analysis.
     */
    @Override
    public void windowClosed(WindowEvent windowEvent) {
        logPanel.close();
        if (scannerThread != null && scannerThread.isAlive()) {
            scannerThread.interrupt();
        }
        if (analyzeThread != null && analyzeThread.isAlive()) {
            MJ.setEscape();
            analyzeThread.interrupt();
        }
    }

    @Override
    public void windowDeactivated(WindowEvent windowEvent) {
    }

    @Override
    public void windowDeiconified(WindowEvent windowEvent) {
    }

    @Override
    public void windowIconified(WindowEvent windowEvent) {
    }

    @Override
    public void windowOpened(WindowEvent windowEvent) {
        // Reopens the last folder with auto-load on, so a settings file named after the folder is
        // loaded without asking.
        selectFolder(lastFolder, lastFilter, true, true);
    }

    @Override
    public void threadStarted(Thread thread) {
        MJ.setLoadingState(true);
    }

    /**
     * Drives the run chain started by run(0). With two experiments, exp 0 completes and starts
     * run(1), exp 1 completes and starts run(2), which is the Output stage; when Output completes,
     * index is 2, equal to the length, and "Done" is shown.
     */
    @Override
    public void threadCompleted(Thread thread) {
        // After an interruption no next stage starts; the stop icon is restored and, when an
        // experiment was running, that experiment rechecks its result status.
        if (thread.isInterrupted() || interrupted) {
            resetStopButton();
            MJ.setLoadingState(false);
            MJ.showError("The Batch Analysis was interrupted");
            if (index < experiments.length) {
                experiments[index].checkStatusResult();
            }
        } else {
            if (index < experiments.length) {
                run(index + 1);
            } else {
                MJ.setLoadingState(false);
                resetStopButton();
                MJ.showStatus("Done");
            }
        }
    }

    @Override
    public void threadInterrupted(Thread thread) {
    }

    @Override
    public void componentHidden(ComponentEvent e) {
    }

    @Override
    public void componentMoved(ComponentEvent e) {
    }

    /**
     * Only resizing is handled among the component events; it keeps the absolutely placed log
     * panel matched to its container.
     */
    @Override
    public void componentResized(ComponentEvent e) {
        updateComponentDimension();
    }

    @Override
    public void componentShown(ComponentEvent e) {
    }

    @Override
    public void setImage(ImPlus imp) {
    }

    @Override
    public final void setCalibration(ImCalibration ic) {
    }

    @Override
    public void setStatus(String title) {
        jLog.setText(title);
    }

    /**
     * Dispatches on the lower-cased name, so ".XML" and ".xml" are treated alike: settings files
     * load parameters, .graph files add a template, .res and .csv files open as results, and a
     * directory is selected for scanning.
     */
    public void loadFile(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".ini") || name.endsWith(".xml")) { // Settings
            currentPath = fileName;
            setParameters(fileName);
        } else if (name.endsWith(".graph")) {
            if (pParameters != null) {
                pParameters.addTemplate(fileName);
            }
        } else if (name.endsWith(".res")) {
            IJ.showStatus("Loading Result: " + fileName);
            Result result = Result.load(fileName);
            if (result != null) {
                result.show();
            }
        } else if (name.endsWith(".csv")) {
            Result rCsv = Result.load(fileName);
            if (rCsv != null) {
                rCsv.show();
            }
        } else {
            // Any other name is tried as a directory; a plain file with an unknown extension is
            // ignored.
            File f = new File(fileName);
            if (f.isDirectory()) {
                selectFolder(f.getPath(), "");
            }
        }
        // The status label is cleared whatever branch ran, including the case where nothing was
        // loaded.
        setStatus("");
    }

    /**
     * With several files and a non-null result from MJ.getCommonExtension, .csv files merge into
     * one Result and .res files load together; any other case loads each file separately through
     * loadFile.
     */
    @Override
    public void loadFile(String[] fileNames) {
        String ext = MJ.getCommonExtension(fileNames);
        if (fileNames.length > 1 && ext != null) {
            if (".csv".equals(ext)) {
                Result csvResult = Result.csvToResult(fileNames);
                if (csvResult != null) {
                    csvResult.show();
                }
            } else if (".res".equals(ext)) {
                Result result = Result.load(fileNames);
                if (result != null) {
                    result.show();
                }
            } else {
                for (String fileName : fileNames) {
                    loadFile(fileName);
                }
            }
        } else {
            for (String fileName : fileNames) {
                loadFile(fileName);
            }
        }
    }

    /**
     * The null checks allow this to be called before the log panel or layered pane exists; two
     * pixels are taken off the height.
     */
    public final void updateComponentDimension() {
        if (jLayeredLogPanel != null && logPanel != null) {
            Dimension d = jLayeredLogPanel.getSize();
            logPanel.setSize(d.width, d.height - 2);
        }
    }

    /**
     * The field text is updated even when the path is empty or fails to load; only a successfully
     * loaded Property reaches the parameter panel and the tree.
     */
    public void setParameters(String path) {
        PathSettings.setText(path);
        if (!path.isEmpty()) {
            Property p = Property.load(path);
            if (p != null) {
                pParameters.setParameters(p);
                updateTreeSettings(p);
            }
        }
    }

    /**
     * A null Property shows a tree with the single node "none"; otherwise the tree is rebuilt from
     * the settings, limited to single selection and fully expanded.
     */
    public void updateTreeSettings(Property p) {
        if (p != null) {
            this.jTree1.setModel(Experiment.getSettingsTreeModel(p));
            this.jTree1.getSelectionModel().setSelectionMode
                    (TreeSelectionModel.SINGLE_TREE_SELECTION);
            expandAllNodes(this.jTree1);
        } else {
            this.jTree1.setModel(new DefaultTreeModel(new DefaultMutableTreeNode("none")));
        }
    }

    /**
     * Besides showing or hiding the loading icon, this re-evaluates the buttons, because while
     * loading only the button held in tempButton stays enabled.
     */
    @Override
    public void setLoadingState(boolean state) {
        loading = state;
        jLabelLoading.setIcon(loading ? loadingIcon : null);
        refreshControls();
        if (pParameters != null) {
            pParameters.setLoadingState(state);
        }
    }

    /**
     * Starts from the parameter panel's values and adds the batch folder, filter and mode under
     * the BATCH_ keys, so stored settings carry the batch context too.
     */
    @Override
    public final Property getParameters() {
        Property parameters = pParameters.getParameters();
        parameters.set("BATCH_FOLDER", PathFolder.getText());
        parameters.set("BATCH_FILTER", PathFilter.getText());
        parameters.set("BATCH_MODE", batchMode1.getSelectedIndex());
        return parameters;
    }

    @Override
    public Property getDetectionParameters() {
        // Batch mode has no detection parameters of its own, so each call returns a new empty
        // Property.
        return new Property();
    }

    /**
     * Any non-null status whose type is not 0 sets the warning flag and refreshes the tab icons;
     * the status is then passed to the log panel, which uses addAndUpdate when indexPanel is 1 and
     * add otherwise.
     */
    @Override
    public void addStatus(Status status) {
        if (status != null && status.getType() != 0) {
            warning = true;
            refreshMainPanels();
        }
        if (logPanel != null) {
            if (indexPanel == 1) {
                logPanel.addAndUpdate(status);
            } else {
                logPanel.add(status);
            }
        }
    }

    /**
     * The first two tab icons are fixed and only the Log tab icon changes, between active and
     * inactive according to the warning flag.
     */
    public final void refreshMainPanels() {
        if (jTabbedPane1 != null) {
            jTabbedPane1.setIconAt(0, batchIconActive);
            jTabbedPane1.setIconAt(1, settingIconActive);
            jTabbedPane1.setIconAt(2, warning ? warningIconActive : warningIconInactive);
        }
    }

    public void updateFrame() {
        refreshControls();
    }

    @Override
    public void setTemplateActive(boolean active) {
    }

    @Override
    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * Recomputes every button state from the current experiments. With three active experiments of
     * which one is analyzed, la is 1 and lt is 3, so reset, analyze and result are enabled; once
     * all three are analyzed, la equals lt and the analyze button is disabled.
     */
    public final void refreshControls(boolean a) {
        active = a;
        enabled = active;
        // Saving settings needs a non-empty settings path that exists on disk.
        boolean s = !PathSettings.getText().isEmpty() && new File(PathSettings.getText()).exists();
        boolean t = pParameters != null ? pParameters.isTemplateActive() : false;
        bSetting3.setEnabled(enabled && !loading && s);
        bSetting4.setEnabled(enabled && !loading);
        // lt counts active experiments and la counts the active ones already analyzed; inactive
        // experiments affect neither count.
        int la = 0, lt = 0;
        if (experiments != null) {
            for (Exp exp : experiments) {
                if (exp.isActive()) {
                    lt++;
                    if (exp.isAnalyzed()) {
                        la++;
                    }
                }
            }
        }
        // While loading, the button equal to tempButton stays enabled so pressing it again can
        // stop the run through startExperiment.
        reAnalyze.setEnabled(enabled && (!loading || reAnalyze.equals(tempButton)) && la > 0);
        StartDisplay.setEnabled(enabled && lt > 0 && (!loading || StartDisplay.equals(tempButton)) && la < lt);
        // The template button also needs the parameter panel to report an active template; without
        // the panel it stays disabled.
        StartTemplate.setEnabled(enabled && lt > 0 && t && (!loading || StartTemplate.equals(tempButton)));
        StartResult.setEnabled(enabled && lt > 0 && (!loading || StartResult.equals(tempButton)));

        // The name filter is only editable in Image mode (combo index 1), matching the Scanner,
        // which applies the filter to image files only.
        PathFilter.setEnabled(batchMode1.getSelectedIndex() > 0);
    }

    /**
     * Index 0 of the combo is Folder and index 1 is Image; the chosen mode is passed both to the
     * parameter panel and to the new Scanner.
     */
    private void setExperimentList(String currentPath, String filter) {
        MJ.setLoadingState(true);
        MJ.showStatus("Analyzing folder");
        boolean currentImage = batchMode1.getSelectedIndex() > 0;
        if (pParameters != null) {
            pParameters.setModeCurrentImage(currentImage);
        }
        // A scan still running for an earlier folder is interrupted, and its Scanner then skips
        // publishing its list because it checks its interrupt flag.
        if (scannerThread != null && scannerThread.isAlive()) {
            scannerThread.interrupt();
        }
        // The Scanner is used as the Runnable of a NotifyingThread; no listener is added, so its
        // completion does not reach threadCompleted.
        scannerThread = new NotifyingThread(new Scanner(this, currentImage, currentPath, filter));
        scannerThread.setPriority(Thread.NORM_PRIORITY);
        scannerThread.start();
    }

    /**
     * Rebuilds the whole table from the new array, then re-evaluates the buttons against the new
     * active and analyzed counts.
     */
    public void setExperiments(Exp[] experiments) {
        this.experiments = experiments;
        setModel();
        refreshControls();
    }

    public final void selectFolder(String path, String filter) {
        selectFolder(path, filter, true, false);
    }

    /**
     * showDialog false skips the settings file entirely; with showDialog true, autoLoad true loads
     * it silently and autoLoad false asks first. For the folder "/data/exp" the file looked for is
     * "/data/exp/exp.xml".
     */
    public final void selectFolder(String path, String filter, boolean showDialog, boolean autoLoad) {
        if (path != null && !path.isEmpty()) {
            File p = new File(path);
            if (p.exists()) {
                PathFolder.setText(path);
                PathFilter.setText(filter);
                MJ.setLoadingState(true);
                String dir = path.endsWith(File.separator) ? path.substring(0, path.length()) : path;
                name = new File(dir).getName();
                File sFile = new File(dir + File.separator + name + ".xml");
                // Settings are only offered when the file named after the folder exists, so a
                // folder without it keeps the current parameters.
                if (showDialog && sFile.exists()) {
                    if (autoLoad) {
                        setParameters(sFile.getPath());
                    } else {
                        Integer answer = JOptionPane.showConfirmDialog(new JFrame("Load Settings"), "Do you want to load the associated Settings?", "MicrobeJ", JOptionPane.YES_NO_OPTION);
                        if (answer.equals(JOptionPane.YES_OPTION)) {
                            setParameters(sFile.getPath());
                        }
                    }
                }
                // The scan starts after any settings were loaded, so the chosen mode and
                // parameters are in place when the Scanner begins.
                setExperimentList(path, filter);
                MJ.setLoadingState(false);
            } else if (path.length() > 0) {
                MJ.showError("The specified directory does not exist");
            }
        }
    }

    /**
     * Column 6 is the active checkbox, column 5 opens the experiment's image and column 4 resets
     * the experiment; clicks on other columns do nothing. Image and reset ask for confirmation
     * first.
     */
    public void tabAction(int row, int col) {
        Integer answer;
        switch (col) {
            case 6: // active checkbox
                updateExperiments();
                refreshControls();
                break;
            case 5: // image
                answer = JOptionPane.showConfirmDialog(new JFrame("Open Image"), "Do you want to open the Image(s) associated with this Experiment?", "Batch Mode", JOptionPane.YES_NO_OPTION);
                if (answer.equals(JOptionPane.YES_OPTION)) {
                    // Table edits are copied into the experiments before the image is fetched, so
                    // the image reflects the current row values.
                    updateExperiments();
                    ImPlus image = experiments[row].getImage();
                    if (image != null) {
                        image.show();
                    }
                }
                break;
            case 4: // reset
                answer = JOptionPane.showConfirmDialog(new JFrame("Reset Experiment"), "Do you want to reset this Experiment?", "Batch Mode", JOptionPane.YES_NO_OPTION);
                if (answer.equals(JOptionPane.YES_OPTION)) {
                    experiments[row].reset();
                }
                break;
        }
    }

    /**
     * Joins the folder field with the folder name and ".xml", adding a separator only when the
     * folder text lacks one; "/data/exp" with name "exp" gives "/data/exp/exp.xml".
     */
    public String getPathSettings() {
        String path = PathFolder.getText();
        return path.endsWith(File.separator) ? path + name + ".xml" : path + File.separator + name + ".xml";
    }

    /**
     * Acts as both start and stop: if an analysis thread is alive, this call marks the run
     * interrupted, calls MJ.setEscape and interrupts the thread instead of starting anything.
     */
    public void startExperiment(int mode) {
        if (analyzeThread != null && analyzeThread.isAlive()) {
            interrupted = true;
            MJ.setEscape();
            analyzeThread.interrupt();
        } else {
            interrupted = false;
            MJ.resetEscape();
            // Table edits, such as cleared checkboxes, are copied into the experiments before the
            // parameters are stored and applied.
            updateExperiments();
            this.mode = mode;
            Property parameters = this.getParameters();
            parameters.store(getPathSettings());
            // Every experiment gets the same parameters, and each analyzable one is given status
            // code 4 before the chain starts.
            for (Exp exp : experiments) {
                exp.set(parameters);
                if (exp.isAnalyzable()) {
                    exp.setStatus(4);
                }
            }
            // The Output job is built now from the same array and parameters, so it runs against
            // this snapshot when the chain reaches the last stage.
            outputs = new Output(mode, experiments, parameters, PathFolder.getText());
            setStopButton(mode);
            run(0);
        }
    }

    /**
     * Starts one stage of the chain: an experiment while index is below the length, otherwise the
     * Output job; the listener makes threadCompleted start the following stage.
     */
    public void run(int index) {
        this.index = index;
        if (this.index < experiments.length) {
            analyzeThread = new NotifyingThread(experiments[this.index]);
        } else {
            analyzeThread = new NotifyingThread(outputs);
        }
        analyzeThread.addListener(BatchJ.this);
        analyzeThread.setPriority(Thread.NORM_PRIORITY);
        analyzeThread.start();
    }

    /**
     * Swaps the icon of the button tied to the mode for the stop icon and keeps the old icon in
     * tempIcon; MODE_ANALYSIS (1) selects StartDisplay.
     */
    public void setStopButton(int mode) {
        tempButton = runModeButton[mode];
        if (tempButton != null && active) {
            tempIcon = (ImageIcon) tempButton.getIcon();
            tempButton.setIcon(stop);
        }
    }

    public void resetStopButton() {
        if (tempButton != null) {
            tempButton.setIcon(tempIcon);
        }
    }

    /**
     * Indexes outside the experiments array are ignored rather than raising an error.
     */
    public void setStatus(int index, int status) {
        if (index >= 0 && index < experiments.length) {
            experiments[index].setStatus(status);
        }
    }

    /**
     * Uses the heading of the last experiment, so all experiments are expected to share one
     * heading; with no experiments the heading stays null.
     */
    public final void setModel() {
        Object[][] defaultModel = new Object[experiments.length][];
        String[] heading = null;
        for (int i = 0; i < experiments.length; i++) {
            defaultModel[i] = experiments[i].getModel();
            heading = experiments[i].getHeading();
        }
        setModel(defaultModel, heading);
    }

    /**
     * Writes current experiment values into the existing model cell by cell, bounded by the
     * model's rows and columns, so the column setup and widths stay as they are.
     */
    public void updateModel() {
        if (experiments != null) {
            TableModel model = this.jTableExperiment1.getModel();
            if (model != null) {
                int rows = model.getRowCount();
                int cols = model.getColumnCount();
                for (int i = 0; i < experiments.length; i++) {
                    if (experiments[i] != null && i < rows) {
                        Object[] row = experiments[i].getModel();
                        for (int j = 0; j < row.length; j++) {
                            if (j < cols) {
                                model.setValueAt(row[j], i, j); // row, col
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * A null heading is replaced by blank titles, one per column of the first data row, or none
     * when there is no data.
     */
    public void setModel(Object[][] defaultData, String[] heading) {
        if (heading == null) {
            heading = new String[defaultData.length > 0 ? defaultData[0].length : 0];
            Arrays.fill(heading, "");
        }
        // Column classes decide the renderer: columns 1 to 3 are text, column 6 uses the Boolean
        // checkbox renderer, and every other column is shown as an icon.
        DefaultTableModel model = new DefaultTableModel(defaultData, heading) {
            @Override
            public Class getColumnClass(int columnIndex) {
                switch (columnIndex) {
                    case 1:
                        return String.class;
                    case 2:
                        return String.class;
                    case 3:
                        return String.class;
                    case 6:
                        return Boolean.class;
                    default:
                        return ImageIcon.class;
                }
            }

            @Override
            public boolean isCellEditable(int row, int column) {
                // Rows outside the experiments array and every row while the running flag is set
                // are read-only; otherwise the experiment decides per column.
                if (running || row < 0 || row >= experiments.length) {
                    return false;
                }
                return experiments[row].isColumnEditable(column);
            }
        };
        jTableExperiment1.setModel(model);
        jTableExperiment1.setRowHeight(20);
        TableColumnModel tcm = jTableExperiment1.getColumnModel();
        // The widths are set by index up to column 6, so any non-empty heading must have at least
        // seven entries.
        if (tcm.getColumnCount() > 0) {
            tcm.getColumn(0).setMaxWidth(30);
            tcm.getColumn(3).setMaxWidth(50);
            tcm.getColumn(4).setMaxWidth(20);
            tcm.getColumn(5).setMaxWidth(20);
            tcm.getColumn(6).setMaxWidth(20);

        }
    }

    /**
     * Copies every cell of the current table model into a new array, without reading the
     * experiments.
     */
    public Object[][] getModel() {
        TableModel model = jTableExperiment1.getModel();
        int rows = model.getRowCount();
        int cols = model.getColumnCount();
        Object[][] defaultData = new Object[rows][cols];
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < cols; col++) {
                defaultData[row][col] = model.getValueAt(row, col);
            }
        }
        return defaultData;
    } 

    /**
     * Reads each table row, including checkbox edits, back into the experiment with the same index
     * and then applies the current parameters; the table must not have more rows than the array.
     */
    public void updateExperiments() {
        if (experiments != null && experiments.length > 0) {
            Property parameters = this.getParameters();
            TableModel model = this.jTableExperiment1.getModel();
            int rows = model.getRowCount();
            int cols = model.getColumnCount();

            for (int row = 0; row < rows; row++) {
                Object[] dRow = new Object[cols];
                for (int col = 0; col < cols; col++) {
                    dRow[col] = model.getValueAt(row, col);
                }
                experiments[row].setModel(dRow);
                experiments[row].set(parameters);
            }
        }
    }
    /**
     * Walks a folder tree on its own thread and collects an Exp for each image file in Image mode,
     * or for each leaf folder holding images in Folder mode, then hands the list to the parent
     * frame.
     */
    public class Scanner extends Thread {

        private final boolean imageMode;
        private final File main;
        private final BatchJ parent;
        private final ArrayList<Exp> experiments;
        private final StringFilter filter;
        private String root;

        public Scanner(BatchJ parent, boolean imageMode, String directory, String filter) {
            this.parent = parent;
            this.imageMode = imageMode;
            // An empty directory string leaves main null, and run then only clears the list.
            this.main = !directory.isEmpty() ? new File(directory) : null;
            this.experiments = new ArrayList<>();
            this.root = "";
            this.filter = new StringFilter(filter);
        }

        @Override
        public void run() {
            MJ.setLoadingState(true);
            MJ.showStatus("Analyzing folder");
            // The table is emptied first, so the user sees an empty list while scanning.
            parent.setExperiments(new Exp[0]);
            if (main != null && main.exists()) {
                String name = main.getName();
                String path = main.getPath();
                // root is the parent path of the scanned folder: for "/data/exp" the name "exp"
                // has length 3, so 4 characters are cut and root is "/data".
                this.root = path.substring(0, path.length() - (name.length() + 1));
                analyzeFolder(main);
                // An interrupted scan keeps the cleared list instead of publishing a partial one.
                if (!Thread.currentThread().isInterrupted()) {
                    parent.setExperiments(experiments.toArray(new Exp[0]));
                }
            }
            MJ.setLoadingState(false);
            MJ.showStatus("");
        }

        /**
         * Missing files and calls made after an interruption add nothing; each Exp gets the parent
         * frame, its file and the scanned root folder.
         */
        private void addExperiment(File f) {
            if (f != null && f.exists() && !Thread.currentThread().isInterrupted()) {
                experiments.add(new Exp(parent, f, main));
            }
        }

        public void analyzeFolder(File folder) {
            String dirName = folder.getName();
            // The root is removed only for the status text, so "/data/exp/sub" is shown as
            // "/exp/sub".
            String path = folder.getPath().replace(root, "");
            MJ.showStatus("Analyzing: " + path);
            int cnt = 0;
            // Folders named Template.FOLDER_NAME are skipped with everything below them, as are
            // non-directories and any folder reached after an interruption.
            if (folder.isDirectory() && !Thread.currentThread().isInterrupted() && !Template.FOLDER_NAME.equals(dirName)) {
                File[] files = folder.listFiles();
                // listFiles returns null when the folder cannot be read, and the empty array keeps
                // the loop safe from that null.
                for (File file : files != null ? files : new File[0]) {
                    if (!file.isHidden() && !Thread.currentThread().isInterrupted()) {
                        if (file.isDirectory()) {
                            analyzeFolder(file);
                            cnt++;
                        } else if (imageMode && file.isFile() && ImPlus.isAnImage(file) && filter.match(file.getName())) {
                            addExperiment(file);
                        }
                    }
                }
                // in folder mode, only leaf folders holding images become experiments
                if (!imageMode && cnt == 0 && ImPlus.containsImages(folder) && !Thread.currentThread().isInterrupted()) {
                    addExperiment(folder);
                }
            }
            MJ.showStatus("");
        }
    }

    /**
     * Orders experiments by the value in one column through Result.compareObject; descending order
     * swaps the two arguments.
     */
    public class ExpComparator implements Comparator<Exp> {

        final int col;
        final boolean ascendingOrder;

        public ExpComparator(int col, boolean ascending) {
            this.col = col;
            this.ascendingOrder = ascending;
        }

        @Override
        public int compare(Exp one, Exp two) {
            // A null experiment on either side compares as equal, leaving its position to the
            // sort.
            if (one != null && two != null) {
                Object v1 = one.getValueAt(col);
                Object v2 = two.getValueAt(col);
                return ascendingOrder ? Result.compareObject(v1, v2) : Result.compareObject(v2, v1);
            }
            return 0;
        }
    }

    /**
     * Final stage of a batch run, started after the last experiment; it combines results, saves
     * template panels or merges panels depending on the mode.
     */
    public class Output implements Runnable {

        private final Result result;
        private final int mode;
        private final Exp[] experiments;
        private final Template template;
        private final String directory;

        public Output(int mode, Exp[] experiments, Property parameters, String directory) {
            this.mode = mode;
            this.result = new Result("Experiment", MJ.getIcon("experiment"));
            this.experiments = experiments;
            // The template is used only when the TEMPLATE flag is set in the parameters; otherwise
            // it is null and the template-saving and merging branches do nothing.
            this.template = parameters.getB("TEMPLATE", false) ? (Template) parameters.get("RESULT_TEMPLATE") : null;
            this.directory = directory;
        }

        @Override
        public void run() {
            // Both modes gather the result of every active experiment into one Result; MODE_RESULT
            // also calls show(false) before the template is set.
            if (mode == BatchJ.MODE_TEMPLATE || mode == BatchJ.MODE_RESULT) {
                for (Exp experiment : experiments) {
                    if (experiment.isActive()) {
                        result.add(experiment.getResult());
                    }
                }
                switch (mode) {
                    case BatchJ.MODE_TEMPLATE:
                        result.setTemplate(template);
                        break;
                    case BatchJ.MODE_RESULT:
                        result.show(false);
                        result.setTemplate(template);
                        break;
                }
            } else if (mode == BatchJ.MODE_TEMPLATE_SAVED) {
                if (template != null) {
                    template.setPath(directory);
                    for (int i = 0; i < experiments.length; i++) {
                        MJ.showStatus("Saving Template " + (i + 1) + " / " + experiments.length);
                        if (experiments[i].isActive()) {
                            for (File f : experiments[i].getResults()) {
                                if (f != null && f.exists()) {
                                    String name = f.getName();
                                    // The title is the file name without its last extension, so
                                    // "cell_1.res" becomes "cell_1".
                                    String title = name.substring(0, name.lastIndexOf("."));
                                    if (name.endsWith(".res")) {
                                        Result r = Result.load(f.getPath(), false);
                                        template.savePanels(title, r);
                                        MJ.clearMemory(0.7);
                                    }
                                }
                            }
                        }
                    }
                    MJ.showStatus("Saving Template Done");
                    template.mergePanels();
                }
            } else if (mode == BatchJ.MODE_ANALYSIS) {
                if (template != null) {
                    template.setPath(directory);
                    template.mergePanels();
                }
            }
        }
    }    

    public void display() {
        JFrame f = new JFrame();
        f.getContentPane().add(this);
        f.pack();
        f.setTitle("MicrobeJ Batch Mode");
        f.setResizable(false);
        f.setIconImage(MJ.getIcon("icone").getImage());
        f.setVisible(true);

    }    

    @Override
    public void clearMemory() {
        MJ.clearMemory();
    }

    
    /**
     * Draws each header cell as a label with a leading space and a right and bottom border line.
     */
    private class SimpleHeaderRenderer extends JLabel implements TableCellRenderer {

        private final Color background_default = new Color(250, 250, 250);

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean focused, int row, int col) {
            String name = value.toString();
            setText(" " + name);
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 1, new Color(204, 204, 204)));
            setBackground(background_default);
            return this;
        }
    }

    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        // Builds the components and the GroupLayout; the constructor then replaces icons, UIs, the
        // table model and the close operation set here.
        jPanel1 = new JPanel();

        StartResult = new JButton();
        reAnalyze = new JButton();
        StartDisplay = new JButton();
        StartTemplate = new JButton();
        jLabelLoading = new JLabel();
        OpenMicrobeJ = new JButton();
        jLog = new JLabel();
        jTabbedPane1 = new JTabbedPane();
        jPanel3 = new JPanel();
        jScrollPane1 = new JScrollPane();
        jTableExperiment1 = new JTable();
        OpenFileFolder = new JButton();
        refreshFolder = new JButton();
        PathFolder = new JTextField();
        batchMode1 = new JComboBox<String>();
        PathFilter = new JTextField();
        jPanel5 = new JPanel();
        PathSettings = new JTextField();
        bSetting4 = new JButton();
        bSetting3 = new JButton();
        jScrollPane2 = new JScrollPane();
        jTree1 = new JTree();
        bSetting1 = new JButton();
        jPanel2 = new JPanel();
        jLayeredLogPanel = new JLayeredPane();
        cbLog1 = new JCheckBox();
        jLabel49 = new JLabel();

        // Overridden later by the constructor's DISPOSE_ON_CLOSE.
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Batch Experiment");
        setIconImages(null);

        StartResult.setToolTipText("Analyzes selected experiments and displays Results");
        StartResult.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StartResultActionPerformed(evt);
            }
        });

        reAnalyze.setToolTipText("Resets selected experiment(s)");
        reAnalyze.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                reAnalyzeActionPerformed(evt);
            }
        });

        StartDisplay.setToolTipText("Analyzes selected experiments");
        StartDisplay.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StartDisplayActionPerformed(evt);
            }
        });

        StartTemplate.setToolTipText("Analyzes active experiments and displays outputs");
        StartTemplate.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                StartTemplateActionPerformed(evt);
            }
        });

        OpenMicrobeJ.setToolTipText("Switches to the Normal mode");
        OpenMicrobeJ.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OpenMicrobeJActionPerformed(evt);
            }
        });

        jLog.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLog.setForeground(new java.awt.Color(102, 102, 102));
        jLog.setBorder(BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(OpenMicrobeJ, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabelLoading, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jLog, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(reAnalyze, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(StartDisplay, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(StartTemplate, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(StartResult, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLog, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(reAnalyze, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(OpenMicrobeJ, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabelLoading, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(StartDisplay, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(StartTemplate, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
            .addComponent(StartResult, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
        );

        jPanel3.setOpaque(false);

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        // setModel replaces this four-column model during construction.
        jTableExperiment1.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null},
                {null, null, null, null}
            },
            new String [] {
                "Title 1", "Title 2", "Title 3", "Title 4"
            }
        ));
        jScrollPane1.setViewportView(jTableExperiment1);

        OpenFileFolder.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        OpenFileFolder.setToolTipText("Selects the folder to be analyzed");
        OpenFileFolder.setMaximumSize(new java.awt.Dimension(45, 21));
        OpenFileFolder.setMinimumSize(new java.awt.Dimension(45, 21));
        OpenFileFolder.setPreferredSize(new java.awt.Dimension(45, 21));
        OpenFileFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                OpenFileFolderActionPerformed(evt);
            }
        });

        refreshFolder.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        refreshFolder.setToolTipText("Selects the folder to be analyzed");
        refreshFolder.setMaximumSize(new java.awt.Dimension(45, 21));
        refreshFolder.setMinimumSize(new java.awt.Dimension(45, 21));
        refreshFolder.setPreferredSize(new java.awt.Dimension(45, 21));
        refreshFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                refreshFolderActionPerformed(evt);
            }
        });

        PathFolder.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        PathFolder.setAutoscrolls(false);
        PathFolder.setMaximumSize(new java.awt.Dimension(6, 40));
        PathFolder.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PathFolderActionPerformed(evt);
            }
        });

        batchMode1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        // Index 0 is Folder and index 1 is Image; refreshControls and setExperimentList test the
        // index against 0 to tell the modes apart.
        batchMode1.setModel(new DefaultComboBoxModel<String>(new String[] { "Folder", "Image" }));
        batchMode1.setToolTipText("Selects the type of Experiment to Analyze");
        batchMode1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                batchMode1ActionPerformed(evt);
            }
        });

        PathFilter.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        PathFilter.setToolTipText("Folder/Image name must contains");
        PathFilter.setAutoscrolls(false);
        PathFilter.setMaximumSize(new java.awt.Dimension(6, 40));
        PathFilter.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PathFilterActionPerformed(evt);
            }
        });

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(batchMode1, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(PathFolder, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(PathFilter, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(refreshFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(batchMode1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(PathFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(PathFilter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(OpenFileFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(refreshFolder, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(1, 1, 1)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 424, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );

        // Tabs are added in the order Experiments, Settings, Log, giving the indexes 0, 1 and 2
        // used by the change listener and refreshMainPanels.
        jTabbedPane1.addTab("Experiments", jPanel3);

        jPanel5.setOpaque(false);

        PathSettings.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        PathSettings.setAutoscrolls(false);
        PathSettings.setMaximumSize(new java.awt.Dimension(6, 40));
        PathSettings.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                PathSettingsActionPerformed(evt);
            }
        });

        bSetting4.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        bSetting4.setToolTipText("Opens settings window");
        bSetting4.setMaximumSize(new java.awt.Dimension(45, 21));
        bSetting4.setMinimumSize(new java.awt.Dimension(45, 21));
        bSetting4.setPreferredSize(new java.awt.Dimension(45, 21));
        bSetting4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSetting4ActionPerformed(evt);
            }
        });

        bSetting3.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        bSetting3.setToolTipText("Saves the current settings");
        bSetting3.setMaximumSize(new java.awt.Dimension(45, 21));
        bSetting3.setMinimumSize(new java.awt.Dimension(45, 21));
        bSetting3.setPreferredSize(new java.awt.Dimension(45, 21));
        bSetting3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSetting3ActionPerformed(evt);
            }
        });

        jScrollPane2.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        jTree1.setModel(new DefaultTreeModel(root));
        jScrollPane2.setViewportView(jTree1);

        bSetting1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        bSetting1.setToolTipText("Loads existing settings");
        bSetting1.setMaximumSize(new java.awt.Dimension(45, 21));
        bSetting1.setMinimumSize(new java.awt.Dimension(45, 21));
        bSetting1.setPreferredSize(new java.awt.Dimension(45, 21));
        bSetting1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSetting1ActionPerformed(evt);
            }
        });

        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel5Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane2)
                    .addGroup(jPanel5Layout.createSequentialGroup()
                        .addComponent(PathSettings, GroupLayout.DEFAULT_SIZE, 316, Short.MAX_VALUE)
                        .addGap(2, 2, 2)
                        .addComponent(bSetting1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bSetting3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bSetting4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                .addGap(5, 5, 5))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bSetting3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSetting4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(PathSettings, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSetting1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane2, GroupLayout.DEFAULT_SIZE, 423, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );

        jTabbedPane1.addTab("Settings", jPanel5);

        jPanel2.setOpaque(false);

        GroupLayout jLayeredLogPanelLayout = new GroupLayout(jLayeredLogPanel);
        jLayeredLogPanel.setLayout(jLayeredLogPanelLayout);
        jLayeredLogPanelLayout.setHorizontalGroup(
            jLayeredLogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 382, Short.MAX_VALUE)
        );
        jLayeredLogPanelLayout.setVerticalGroup(
            jLayeredLogPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 419, Short.MAX_VALUE)
        );

        // Its handler passes the checkbox state to RJ.setLog.
        cbLog1.setToolTipText("Enables or disables the Particles detection.");
        cbLog1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        cbLog1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbLog1ActionPerformed(evt);
            }
        });

        jLabel49.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel49.setText("Log");

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLayeredLogPanel)
                        .addGap(5, 5, 5))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabel49)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(cbLog1)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbLog1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel49, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLayeredLogPanel)
                .addGap(5, 5, 5))
        );

        jTabbedPane1.addTab("Log", jPanel2);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jTabbedPane1))
                .addGap(5, 5, 5))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jTabbedPane1)
                .addGap(2, 2, 2)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );

        pack();
    }// </editor-fold>                        

    private void StartTemplateActionPerformed(ActionEvent evt) {                                              
    }                                             

    private void EditBlank1ActionPerformed(ActionEvent evt) {                                           
    }                                          

    /**
     * Pressing Enter in the folder field only re-evaluates the buttons; it does not rescan the
     * folder.
     */
    private void PathFolderActionPerformed(ActionEvent evt) {                                           
        refreshControls();
    }                                          

    /**
     * Passes the chosen directory to selectFolder, which ignores a null or empty result when the
     * chooser is cancelled.
     */
    private void OpenFileFolderActionPerformed(ActionEvent evt) {                                               
        DirectoryChooser dc = new DirectoryChooser("Choose your directory");
        String directory = dc.getDirectory();
        selectFolder(directory, PathFilter.getText());
    }                                              

    /**
     * After confirmation, table edits are copied in first so that only experiments marked active
     * in the table are reset.
     */
    private void reAnalyzeActionPerformed(ActionEvent evt) {                                          
        Integer answer = JOptionPane.showConfirmDialog(new JFrame("Reset Experiment"), "Do you want to reset the selected experiments?", "Batch Mode", JOptionPane.YES_NO_OPTION);
        if (answer.equals(JOptionPane.YES_OPTION)) {
            updateExperiments();
            for (Exp experiment : experiments) {
                if (experiment.isActive()) {
                    experiment.reset();
                }
            }
        }
        refreshControls();
    }                                         

    private void StartDisplayActionPerformed(ActionEvent evt) {                                             
        startExperiment(BatchJ.MODE_ANALYSIS);

    }                                            

    private void cbLog1ActionPerformed(ActionEvent evt) {                                       
        RJ.setLog(cbLog1.isSelected());
    }                                      

    /**
     * Rescans the current folder with the current filter and offers the folder's settings file
     * again.
     */
    private void refreshFolderActionPerformed(ActionEvent evt) {                                              
        selectFolder(PathFolder.getText(), PathFilter.getText());
    }                                             

    /**
     * Rescans after a mode change with showDialog false, so the settings file is not reloaded.
     */
    private void batchMode1ActionPerformed(ActionEvent evt) {                                           
        selectFolder(PathFolder.getText(), PathFilter.getText(), false, false);
    }                                          

    private void StartResultActionPerformed(ActionEvent evt) {                                            
        startExperiment(BatchJ.MODE_RESULT);
    }                                           

    private void PathSettingsActionPerformed(ActionEvent evt) {                                           
    }                                          

    /**
     * Opens the parameter panel in its own frame unless a frame is already showing; the same panel
     * object is reused each time.
     */
    private void bSetting4ActionPerformed(ActionEvent evt) {                                          
        if (parameterFrame == null || !parameterFrame.isShowing()) {
            parameterFrame = new JFrame();
            pParameters.setBorder(BorderFactory.createEmptyBorder(5,5,0,0));
            parameterFrame.getContentPane().add(pParameters);
            parameterFrame.pack();
            parameterFrame.setTitle("Batch Parameters");
            parameterFrame.setResizable(true);
            parameterFrame.setIconImage(MJ.getIcon("icone").getImage());
            parameterFrame.setVisible(true);
        }
    }                                         

    /**
     * Stores the current parameters to the chosen file; a name without a dot gets ".xml", so
     * "settings" becomes "settings.xml".
     */
    private void bSetting3ActionPerformed(ActionEvent evt) {                                          
        FileDialog saveDialog = new FileDialog(IJ.getInstance(), "Save Settings", FileDialog.SAVE);
        String path = PathFolder.getText();
        if (path.length() > 0) {
            saveDialog.setDirectory(path);
        }
        saveDialog.setVisible(true);
        String name = saveDialog.getFile();
        if (name != null) {
            name = saveDialog.getDirectory() + saveDialog.getFile();
            // add the default extension when the chosen file name has none
            currentPath = !saveDialog.getFile().contains(".") ? name + ".xml" : name;
            getParameters().store(currentPath);
            refreshControls();
        }
    }                                         

    /**
     * The chosen file goes through loadFile, so a settings file sets the parameters while other
     * extensions follow the other loadFile branches.
     */
    private void bSetting1ActionPerformed(ActionEvent evt) {                                          
        FileDialog openDialog = new FileDialog(IJ.getInstance(), "Open Settings", FileDialog.LOAD);
        String path = PathSettings.getText();
        if (path.length() > 0) {
            openDialog.setDirectory(path);
        }
        openDialog.setVisible(true);
        String name = openDialog.getFile();
        if (name != null) {
            name = openDialog.getDirectory() + openDialog.getFile();
            loadFile(name);
        }
    }                                         

    /**
     * Sends a closing event so windowClosing saves settings and preferences and the frame is
     * disposed, then shows the main MicrobeJ window.
     */
    private void OpenMicrobeJActionPerformed(ActionEvent evt) {                                             
        dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        MJ.getMicrobeJInstance().setVisible(true);
    }                                            

    private void PathFilterActionPerformed(ActionEvent evt) {                                           
    }                                          

    /**
     * Tries the Windows look and feel, printing the error where it is unavailable, then on the
     * event thread shows the instance returned by MJ.getBatchJInstance or a new BatchJ when that
     * is null.
     */
    public static void main() {
        try {
            UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
        } catch (Exception e) {
            e.printStackTrace();
        }

        /* Create and display the form */
        EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
                (MJ.getBatchJInstance() == null ? new BatchJ() : MJ.getBatchJInstance()).setVisible(true);
            }
        });
    }   

}
