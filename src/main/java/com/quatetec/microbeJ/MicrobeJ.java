/*
 * Builds and runs the main window of the detection tool in ImageJ: a toolbar of buttons over a
 * settings panel (MicrobeJPanel) that supplies the parameters and the selected image. A run button
 * calls startExperiment, which starts a NotifyingThread whose body is this class's run(). run()
 * reads a Property from the panel, stores it at defaultPathParameters, and runs an Experiment on
 * one image or on every open window. Thread callbacks toggle the loading state, and
 * refreshControls recomputes which buttons are enabled. Files dropped on the toolbar or chosen in
 * the open dialog go through the loadFile overloads, which dispatch on extension. Window position,
 * size and settings are written to Prefs and the default parameter file when the window closes.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.MicrobeJPanel;
import com.quatetec.resultJ.BioformatsParameters;
import com.quatetec.resultJ.DropperListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.FileDropper;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.StateListener;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.panels.EditListPanel;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.WindowManager;
import ij.gui.Toolbar;
import ij.io.Opener;

import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.awt.event.WindowListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Acts as its own Runnable for the analysis thread, as that thread's listener, and as the drop
 * target for files, so all of these share the fields below.
 */
public class MicrobeJ extends javax.swing.JFrame implements MicrobeJFrame, KeyListener,
  WindowListener, WindowFocusListener, Runnable, ThreadListener, DropperListener, ComponentListener,
  ImageChangedListener, StateListener {

  /**
   * Path of the last settings file loaded or saved as; empty means none, and the Save button stays
   * disabled until it names an .ini or .xml file.
   */
  private String currentPath;
  /**
   * Image pushed in through setImage; run() activates it before a single-image experiment.
   */
  private ImPlus image;
  /**
   * Outcome of the last single-image run, written by run() on the analysis thread and read in
   * threadCompleted to choose between "Done" and "Error".
   */
  private boolean error;
  /**
   * Result handed back into Experiment.show on each run and replaced by what it returns;
   * clearMemory drops it once nothing of it is on screen.
   */
  private Result mainResult;
  /**
   * Source of every parameter set and of the selected image; most methods below check it for null
   * before forwarding to it.
   */
  private final MicrobeJPanel experimentPanel;
  private boolean batchMode;
  /**
   * Code of the last started run, also written to the stored settings as RUN_MODE; the constructor
   * starts it at 6, the code startResult uses.
   */
  private int runMode;
  /**
   * Fallback size for a first launch with no stored Prefs, and the size restored by Reset
   * Settings.
   */
  public final static int DEFAULT_WIDTH = 650;
  public final static int DEFAULT_HEIGHT = 480;
  /**
   * True while an analysis thread is running; refreshControls then keeps only the button that owns
   * that thread enabled.
   */
  private boolean loading;
  private final ImageIcon loadingIcon;
  private final ImageIcon stop;
  /**
   * Current or last analysis thread; while it is alive, a second startExperiment call stops it
   * instead of starting another.
   */
  private NotifyingThread analyzeThread;
  private final String label;
  private final int panelMode;
  /**
   * Default parameter file for this label, from MJ; every run and every save writes the current
   * settings there.
   */
  private final String defaultPathParameters;

  /**
   * Opens the window with panel mode 0.
   */
  public MicrobeJ(String label) {
    this(label, 0);
  }

  /**
   * Sets up the frame in a fixed order: register with MJ, build the generated components, override
   * their defaults, attach icons and wheel menus, then create the settings panel and restore the
   * stored geometry.
   */
  public MicrobeJ(String label, int panelMode) {
    super(label);
    this.label = label;
    this.panelMode = panelMode;
    // Registers this frame with MJ before the look and feel and the default parameter path are
    // looked up.
    MJ.initMicrobeJ(this);
    MJ.setLookAndFeel();
    defaultPathParameters = MJ.getDefaultPathParameter(this.label);
    setBackground(MJ.BACKGROUND);
    runMode = 6;
    currentPath = "";
    image = new ImPlus();
    // Must run before any icon or listener is attached, since it creates every button used below.
    initComponents();
    // Replaces the DO_NOTHING_ON_CLOSE set inside initComponents, so closing now disposes the
    // frame after windowClosing has stored the settings.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    setTitle(this.label + " " + MJ.getFullVersion());
    setResizable(true);
    setIconImage(MJ.getIcon("icone").getImage());
    stop = MJ.getIcon("stop2");
    OpenParameters.setIcon(MJ.getIcon("open_mini"));
    SaveParameters.setIcon(MJ.getIcon("save_mini"));
    SaveAsParameters.setIcon(MJ.getIcon("save_as_mini"));
    toggleOverlay.setIcon(MJ.getIcon("overlay_active"));
    resetSettings.setIcon(MJ.getIcon("reset"));

    startTemplate.setIcon(MJ.getIcon("graph_mini"));
    startResult.setIcon(MJ.getIcon("data_mini"));
    OpenBatch.setIcon(MJ.getIcon("batch_active"));
    loadingIcon = MJ.getLoadingIcon();
    // Files dropped on the toolbar panel reach loadFile(String[]) through the DropperListener
    // interface.
    jPanel1.setTransferHandler(new FileDropper(this));
    // Tools offered by scrolling the mouse wheel over the overlay button; action(id) below
    // switches on positions in this array.
    EditTool[] overlayTools = {new EditTool(MJ.getIcon("overlay_active"), "Show/Hide Overlay on the Active Image", ""),
      new EditTool(MJ.getIcon("overlay_svg"), "Save the overlay of the current image to an svg file", "")};
    // Wheel position 0 toggles the overlay and 1 saves it to SVG; any other id is ignored.
    toggleOverlay.addMouseWheelListener(new JButtonWheelListener(toggleOverlay, overlayTools) {
      @Override
      public void action(int id) {
        switch (id) {
          case 0:
            toggleOverlay();
            break;
          case 1:
            saveOverlay();
            break;
          default:
            break;
        }
      }
    });
    // Three wheel choices for the result button, matched by position to run codes 6, 9 and 8 in
    // the listener below.
    EditTool[] resultTools = {new EditTool(MJ.getIcon("data_mini"),
      "Detects and analyzes particles and displays the numerical or graphical outputs "
      + "specified in the Template tab and the raw data in a " + this.label + " Results Table ", ""),
      new EditTool(MJ.getIcon("data_mini_all"),
        "Detects and analyzes particles on the active images and displays the "
        + "numerical or graphical outputs", ""),
      new EditTool(MJ.getIcon("data_matlab"),
        "Detects and analyzes particles and displays the raw data in a MatLab Data format", "")
    };
    // Code 9 makes run() loop over every open ImageJ window; codes 6 and 8 run a single-image
    // experiment.
    startResult.addMouseWheelListener(new JButtonWheelListener(startResult, resultTools) {
      @Override
      public void action(int id) {
        switch (id) {
          case 0:
            startExperiment(6, startResult);
            break;
          case 1:
            startExperiment(9, startResult);
            break;
          case 2:
            startExperiment(8, startResult);
            break;
          default:
            break;
        }
      }
    });
    // Two test choices, mapped to run codes 1 and 2.
    EditTool[] testTools = {
      new EditTool(MJ.getIcon("run_3"),
        "Tests the current settings on the active position of the selected Image", ""),
      new EditTool(MJ.getIcon("run_4"),
        "Tests the current settings on all positions of the selected Image", "")};
    // Code 1 is the only code for which run() passes true as the first getParameters argument.
    startDisplay.addMouseWheelListener(new JButtonWheelListener(startDisplay, testTools) {
      @Override
      public void action(int id) {
        switch (id) {
          case 0:
            startExperiment(1, startDisplay);
            break;
          case 1:
            startExperiment(2, startDisplay);
            break;
          default:
            break;
        }
      }
    });
    // Two editing choices, mapped to run codes 3 and 4; after code 4 succeeds, run() closes this
    // window.
    EditTool[] editTools = {new EditTool(MJ.getIcon("edit"),
      "Detects particles with the current settings and load the Manual Editing Interface ", ""),
      new EditTool(MJ.getIcon("edit2"), "Loads an empty Manual Editing Interface with the current settings", "")};
    // As in the other wheel menus, the case numbers follow the order of editTools.
    startEdit.addMouseWheelListener(new JButtonWheelListener(startEdit, editTools) {
      @Override
      public void action(int id) {
        switch (id) {
          case 0:
            startExperiment(3, startEdit);
            break;
          case 1:
            startExperiment(4, startEdit);
            break;
          default:
            break;
        }
      }
    });
    addWindowListener(this);
    addWindowFocusListener(this);
    addKeyListener(this);

    addComponentListener(this);
    // Also listens on startDisplay, so Escape is caught when that button holds the focus rather
    // than the frame.
    startDisplay.addKeyListener(this);
    // Created only after initComponents, because the container it is added to does not exist
    // before that call.
    experimentPanel = new MicrobeJPanel(this, panelMode);
    containerPanel.addPanel(experimentPanel);
    // Geometry keys are prefixed by the label, so frames with different labels keep separate
    // positions; missing keys fall back to 0,0 and the default size.
    int x = (int) Prefs.get(this.label + ".gui.x", 0);
    int y = (int) Prefs.get(this.label + ".gui.y", 0);
    int width = (int) Prefs.get(this.label + ".gui.width", DEFAULT_WIDTH);
    int height = (int) Prefs.get(this.label + ".gui.height", DEFAULT_HEIGHT);
    // Applied after pack() inside initComponents, so the stored size replaces the packed size.
    setLocation(x, y);
    setSize(width, height);
  }

  @Override
  public String getLabel() {
    return label;
  }

  /**
   * Asks the panel for its selected image; if that image is flagged as current, ImageJ's current
   * image is returned instead of the wrapped one, and null when there is no panel or no image.
   */
  public ImagePlus getImagePlus() {
    if (experimentPanel != null) {
      ImPlus im = experimentPanel.getImage();
      if (im != null) {
        return im.isCurrent() ? ImPlus.getCurrentImagePlus() : im.getImagePlus();
      }
    }
    return null;
  }

  /**
   * Flips overlay visibility on the image resolved by getImagePlus; does nothing without one.
   */
  public void toggleOverlay() {
    ImagePlus imp = getImagePlus();
    if (imp != null) {
      imp.setHideOverlay(!imp.getHideOverlay());
    }
  }

  /**
   * Writes the overlay of the resolved image to an SVG file through ImPlus; does nothing without
   * an image.
   */
  public void saveOverlay() {
    ImagePlus imp = getImagePlus();
    if (imp != null) {
      ImPlus.saveOverlayToSvg(imp);
    }
  }

  @Override
  public void keyPressed(KeyEvent e) {
    int keyCode = e.getKeyCode();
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

  @Override
  public void windowClosing(WindowEvent e) {
    Point p = getLocation();
    Prefs.set(label + ".gui.x", p.x);
    Prefs.set(label + ".gui.y", p.y);
    Dimension d = getSize();
    Prefs.set(label + ".gui.width", d.width);
    Prefs.set(label + ".gui.height", d.height);
    saveSettings();
    if (experimentPanel != null) {
      experimentPanel.close();
    }
    MJ.resetList();
    // Passing null detaches this frame from MJ, undoing the registration made in the constructor.
    MJ.initMicrobeJ(null);
  }

  @Override
  public void windowActivated(WindowEvent e) {
  }

  @Override
  public void windowClosed(WindowEvent e) {
    Toolbar.removeMacroTools();
  }

  @Override
  public void windowDeactivated(WindowEvent e) {

  }

  @Override
  public void windowDeiconified(WindowEvent e) {
  }

  @Override
  public void windowIconified(WindowEvent e) {
  }

  @Override
  public void windowOpened(WindowEvent e) {
  }

  @Override
  public void windowGainedFocus(WindowEvent e) {
  }

  @Override
  public void windowLostFocus(WindowEvent e) {
  }

  @Override
  public void componentHidden(ComponentEvent e) {
  }

  @Override
  public void componentMoved(ComponentEvent e) {
  }

  @Override
  public void componentResized(ComponentEvent e) {
  }

  @Override
  public void componentShown(ComponentEvent e) {
    if (experimentPanel != null) {
    }
    // Recomputes the button states each time the window becomes visible and clears the status
    // line.
    refreshControls();
    MJ.showStatus("");
  }

  @Override
  public void setLoadingState(boolean loading) {
    this.loading = loading;
    jLabelLoading.setIcon(this.loading ? loadingIcon : null);
    if (experimentPanel != null) {
      experimentPanel.setLoadingState(loading);
    }
    refreshControls();
  }

  @Override
  public void threadStarted(Thread thread) {
    MJ.setLoadingState(true);
  }

  @Override
  public void threadCompleted(Thread thread) {
    MJ.setLoadingState(false);
    if (!thread.isInterrupted()) {
      if (!error) {
        MJ.showStatus("Done");
      } else {
        MJ.showError("Error");
      }
    } else {
      MJ.showError("The Analysis was interrupted");
    }
  }

  @Override
  public void threadInterrupted(Thread thread) {

  }

  public void saveSettings() {
    //force save of settings
    saveSettings(getParameters());
  }

  /**
   * Stamps the current run code into the given settings before writing them to the default
   * parameter file.
   */
  public void saveSettings(Property p) {
    p.set("RUN_MODE", runMode);
    p.store(defaultPathParameters);
  }

  @Override
  public void refreshControls() {
    boolean activeImage = experimentPanel != null && (experimentPanel.isBacteriaActive()
      || experimentPanel.isMaximaActive());
    batchMode = false;
    boolean isActive = experimentPanel != null ? experimentPanel.isImageActive() : false;
    boolean isMulti = experimentPanel != null ? experimentPanel.isMultiField() : false;
    OpenParameters.setEnabled(!batchMode);
    // Uses contains, not an ending match: a path such as "set.xml.bak" also enables Save.
    SaveParameters.setEnabled(currentPath != null && !currentPath.isEmpty()
      && (currentPath.contains(".ini") || currentPath.contains(".xml")));
    SaveAsParameters.setEnabled(!batchMode);
    // The button that started the current or last thread, or null before any run.
    JButton analyzeButton = analyzeThread != null ? analyzeThread.getButton() : null;
    boolean isAnalyzeButton = startDisplay.equals(analyzeButton);
    // Enabled only when the panel reports an active detection (bacteria or maxima) and an active
    // image.
    startDisplay.setEnabled(!batchMode && activeImage && isActive
      && (!loading || isAnalyzeButton));
    // Also disabled when the panel reports a multi-field image.
    startEdit.setEnabled(!batchMode && activeImage && isActive && !isMulti
      && (!loading || startEdit.equals(analyzeButton)));
    // Also requires the panel's template flag.
    startTemplate.setEnabled(activeImage && isActive && experimentPanel != null && experimentPanel.isTemplateActive()
      && (!loading || startTemplate.equals(analyzeButton)));
    startResult.setEnabled(!batchMode && isActive && activeImage
      && (!loading || startResult.equals(analyzeButton)));
  }

  /**
   * Lets the panel refresh for the current frame, then re-evaluates the buttons.
   */
  public void updateFrame() {
    if (experimentPanel != null) {
      experimentPanel.updateFrame();
    }
    refreshControls();
  }

  @Override
  public void setTemplateActive(boolean templateActive) {

  }

  @Override
  public void setImage(ImPlus image) {
    this.image = image;
    refreshControls();
  }

  @Override
  public final void setCalibration(ImCalibration calibration) {

  }

  /**
   * Toggles a run. If a thread is alive, it raises the escape flag and interrupts the thread, and
   * run is ignored; otherwise it records the run code, clears the escape flag and starts a new
   * thread.
   */
  public void startExperiment(int run, JButton src) {
    MJ.resetList();
    // Escape is raised before the interrupt, so code that polls MJ.escapePressed sees the stop
    // even where it never checks the interrupt flag.
    if (analyzeThread != null && analyzeThread.isAlive()) {
      MJ.setEscape();
      analyzeThread.interrupt();
    } else {
      // Set before the thread starts, because run() reads runMode on the new thread.
      this.runMode = run;
      MJ.resetEscape();
      // The thread's body is this frame's run(); the frame also receives its start and completion
      // callbacks.
      analyzeThread = new NotifyingThread(this);
      // Passes the pressed button and the stop icon to the thread, so refreshControls can tell
      // which button owns the run.
      analyzeThread.setButton(src, stop);
      analyzeThread.addListener(this);
      analyzeThread.setPriority(Thread.NORM_PRIORITY);
      analyzeThread.start();
    }
  }

  /**
   * Runs a separate Experiment on each open ImageJ window and merges the results into the first
   * one. It returns true when no window is open, when Escape is pressed, when an experiment fails,
   * or when nothing was produced; it returns false once the merged result is shown.
   */
  public static boolean runOnActiveImPlus(String filepath, Property p) {
    Result res = null;
    int[] ids = WindowManager.getIDList();
    // getIDList gives null rather than an empty array when no image window is open.
    if (ids == null) {
      return true;
    }
    for (int i = 0; i < ids.length; i++) {
      ImagePlus ip = WindowManager.getImage(ids[i]);
      // A new Experiment is built for every window, all from the same path and settings.
      Experiment experiment = new Experiment(filepath, p);
      experiment.run(new ImPlus(ip));
      // Stops at the first failure or Escape and drops the results gathered so far; nothing is
      // shown.
      if (MJ.escapePressed() || experiment.isError()) {
        return true;
      }
      // The first result becomes the accumulator and later ones are added to it, so with three
      // windows the table holds the rows of all three runs.
      if (res == null) {
        res = experiment.getResult();
      } else {
        res.add(experiment.getResult());
      }
    }
    if (res != null) {
      res.show(false);
      // The template is attached only after the merged result has been shown, on the event
      // thread, since it changes the columns of the table on display.
      boolean template = p.getB("TEMPLATE", false);
      if (template) {
        // Copied into a local that is never reassigned, because res is reassigned above and a
        // lambda may only capture effectively final variables.
        Result shown = res;
        SwingUtilities.invokeLater(() -> shown.setTemplate((Template) p.get("RESULT_TEMPLATE")));
      }
    } else {
      return true;
    }
    return false;
  }

  @Override
  public void run() {
    // Only code 1 passes true as the first getParameters argument.
    boolean firstFrame = runMode == 1;
    // Only code 4 passes false as the second argument.
    boolean lastFrame = runMode != 4;
    Property p = getParameters(firstFrame, lastFrame);
    p.set("RUN_MODE", runMode);
    //to save changes to parameters
    saveSettings(p);
    p.store(defaultPathParameters);
    //the name of the experiment
    String filepath = experimentPanel != null ? experimentPanel.getExperimentName() : "";
    // This branch leaves the error flag untouched, so threadCompleted reports from whatever the
    // previous single-image run left there.
    if (runMode == 9) {
      runOnActiveImPlus(filepath, p);
    } else {
      // Makes the stored image the active one before the Experiment runs, since the Experiment
      // here is not handed an image.
      image.setActive();
      Experiment experiment = new Experiment(filepath, p);
      experiment.run();
      if (MJ.escapePressed() || experiment.isError()) {
        error = true;
      } else {
        // Passes the previous result in and keeps the returned one, so results can carry over
        // between runs.
        mainResult = experiment.show(runMode, mainResult);
        // Publishes only the first of the experiment's lists to MJ.
        MJ.setList(experiment.getLists().get(0));
        if (p.getB("BEEP", false)) {
          IJ.beep();
        }
        // Code 4 closes this window after a successful run, through the same closing path as the
        // user, so the settings are saved on the way.
        if (runMode == 4) {
          dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
        }
        error = false;
      }
    }
  }

  public final void setParameters() {
    if (experimentPanel != null) {
      experimentPanel.setParameters(defaultPathParameters, 2);
    }
  }

  public final void setParameters(String path) {
    if (experimentPanel != null) {
      experimentPanel.setParameters(path);
    }
  }

  public final void setParameters(Property property) {
    if (experimentPanel != null) {
      experimentPanel.setParameters(property);
    }
  }

  @Override
  public Property getParameters() {
    return getParameters(false, true);
  }

  /**
   * Without a panel, returns an empty Property so callers never get null.
   */
  public Property getParameters(boolean emptyRun, boolean nofill) {
    return experimentPanel != null ? experimentPanel.getParameters(emptyRun, nofill) : new Property();
  }

  @Override
  public Property getDetectionParameters() {
    // Returns a new empty set on every call.
    return new Property();
  }

  @Override
  public void addStatus(Status status) {
    if (experimentPanel != null) {
      experimentPanel.addStatus(status);
    }
  }

  @Override
  public void setStatus(String message) {
    Font font = jLog.getFont();
    FontMetrics metrics = jLog.getFontMetrics(font);
    int width = metrics.stringWidth(message);
    if (width > jLog.getWidth()) {
      // Integer estimate of the characters that fit: with a 200-pixel label and a 60-character
      // message 300 pixels wide, pos = 200 * 60 / 300 = 40.
      int pos = (int) ((jLog.getWidth() * message.length()) / width);
      // Five more characters are dropped to make room for the ellipsis, giving 35 characters plus
      // "..." in the example; Math.max keeps the cut valid when pos is under 5.
      message = message.substring(0, Math.max(0, pos - 5)) + "...";
    }
    jLog.setText(message);
  }

  /**
   * Opens one path, chosen by its extension: a folder is loaded as a batch of files, settings
   * become the current file, results are shown, templates go to the panel, experiments restore
   * their settings, images are opened and selected, and anything else goes to ImageJ's Opener.
   */
  public void loadFile(String f) {
    // Drops carriage returns and line feeds, which can trail a dropped path.
    f = f.replaceAll("[\\r\\n]+", "");
    // Lower-cased only for the extension checks; the original case is kept for the file access.
    String file = f.toLowerCase();
    File fi = new File(f);
    // Takes only the plain files directly inside the folder, without recursion, and passes the
    // folder's name on as the description.
    if (fi.isDirectory()) {
      ArrayList<String> fileList = new ArrayList<>();
      for (File child : fi.listFiles()) {
        if (child.isFile()) {
          fileList.add(child.getAbsolutePath());
        }
      }
      loadFile(fileList.toArray(new String[]{}), fi.getName());
    } else if (file.endsWith(".ini") || file.endsWith(".xml")) {
      // Recorded so that the Save button can later write back to this file.
      currentPath = f;
      setParameters(f);
    } else if (file.endsWith(".csv")) {
      Result r = Result.load(f);
      if (r != null) {
        r.show();
      }
    } else if (file.endsWith(".r")) {
      MJ.showStatus("Loading Result: " + f);
      Result r = Result.load(f);
      MJ.showStatus("Result loaded");
      if (r != null) {
        r.show(true, false, false);
      }
      MJ.showStatus("Result opened");
    } else if (file.endsWith(".res")) {
      MJ.showStatus("Loading Result: " + f);
      Result r = Result.load(f);
      MJ.showStatus("Result loaded");
      if (r != null) {
        r.show();
      }
      MJ.showStatus("Result opened");
    } else if (file.endsWith(".graph")) { // load graph
      if (experimentPanel != null) {
        experimentPanel.addTemplate(f);
      }
    } else if (file.endsWith(".exp")) {
      // Cleared because experiment settings have no settings file to save back to, which leaves
      // Save disabled.
      currentPath = "";
      Experiment exp = Experiment.load(f);
      if (exp != null) {
        exp.edit();
        setParameters(exp.getParameters());
      }
    } else if (file.endsWith(".nd2") || file.endsWith(".tiff")
      || file.endsWith(".tif")) {
      // Opened through ImPlus with the panel's Bio-Formats parameters, then selected in the panel
      // by the window title.
      ImagePlus ip = ImPlus.loadImagePlus(f, 0, false, getBioformatsParameters());
      if (ip != null) {
        ip.show();
        if (experimentPanel != null) {
          experimentPanel.selectImage(ip.getTitle());
        }
      }
    } else { //call imageJ
      // Fallback for every other extension; the panel then selects the image by file name, so this
      // relies on the opened window bearing the file's name.
      Opener op = new Opener();
      op.open(f);
      fi = new File(f);
      if (experimentPanel != null) {
        experimentPanel.selectImage(fi.getName());
      }
    }
  }

  /**
   * Without a panel, a new default parameter object is returned.
   */
  public BioformatsParameters getBioformatsParameters() {
    return experimentPanel != null ? experimentPanel.getBioformatsParameters() : new BioformatsParameters();
  }

  @Override
  public void loadFile(String[] f) {
    loadFile(f, null);
  }

  /**
   * With two or more paths, groups them by extension and loads each group as a whole; with one
   * path (or none) it falls back to the single-path loader.
   */
  public void loadFile(String[] f, String description) {
    if (f.length > 1) {
      Map<String, ArrayList<String>> sortedMap = MJ.sortFileByExtension(f);
      for (String ext : sortedMap.keySet()) {
        ArrayList<String> files = sortedMap.get(ext);
        if (files != null) {
          loadFile(files.toArray(new String[]{}), ext, description);
        }
      }
    } else {
      // Reached with zero or one path; an empty array loads nothing.
      for (String p : f) {
        loadFile(p);
      }
    }

  }

  /**
   * Loads one extension group. CSV files are merged into one result, .res files are loaded
   * together, and a recognised image set is opened and its first image selected; anything else is
   * opened file by file.
   */
  public void loadFile(String[] f, String ext, String d) {
    // A null extension loads nothing.
    if (ext != null) {
      // The extension keys are compared with their leading dot.
      if (".csv".equals(ext)) {
        Result r = Result.csvToResult(f);
        if (r != null) {
          r.show();
        }
      } else if (".res".equals(ext)) { // load Results
        Result r = Result.load(f);
        if (r != null) {
          r.show();
        }
      } else if (ImPlus.isSetOfImages(f)) {
        // If no image could be built from the set, each path is retried on its own through the
        // single-path loader.
        if (f.length > 0) {
          // The description, such as a folder name from loadFile(String), is passed on to the
          // image loader.
          ImagePlus[] ip = ImPlus.getImages(f, d);
          if (ip != null && ip.length > 0) {
            for (ImagePlus img : ip) {
              img.show();
            }
            if (experimentPanel != null) {
              experimentPanel.selectImage(ip[0].getTitle());
            }
          } else {
            for (String p : f) {
              loadFile(p);
            }
          }
        }
      } else {
        for (String p : f) {
          loadFile(p);
        }
      }
    }
  }

  @Override
  public void clearMemory() {
    if (mainResult != null && !mainResult.isShowing() && !mainResult.isTemplateShowing()) {
      mainResult = null;
    }
    MJ.clearMemory();
  }

  /**
   * Returns null when there is no panel.
   */
  public EditListPanel getListPanel() {
    return experimentPanel != null ? experimentPanel.getListPanel() : null;
  }

  /**
   * This method is called from within the constructor to initialize the form.
   * WARNING: Do NOT modify this code. The content of this method is always
   * regenerated by the Form Editor.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel1 = new javax.swing.JPanel();
    startResult = new com.quatetec.resultJ.ui.MicrobeJMultiButton();
    startDisplay = new com.quatetec.resultJ.ui.MicrobeJMultiButton();
    startEdit = new com.quatetec.resultJ.ui.MicrobeJMultiButton();
    startTemplate = new com.quatetec.resultJ.ui.MicrobeJButton();
    OpenParameters = new com.quatetec.resultJ.ui.MicrobeJButton();
    SaveParameters = new com.quatetec.resultJ.ui.MicrobeJButton();
    SaveAsParameters = new com.quatetec.resultJ.ui.MicrobeJButton();
    OpenBatch = new com.quatetec.resultJ.ui.MicrobeJButton();
    resetSettings = new com.quatetec.resultJ.ui.MicrobeJButton();
    toggleOverlay = new com.quatetec.resultJ.ui.MicrobeJMultiButton();
    jPanel2 = new javax.swing.JPanel();
    jLabelLoading = new javax.swing.JLabel();
    jLog = new javax.swing.JLabel();
    containerPanel = new com.quatetec.microbeJ.panels.ContainerPanel();

    // Overridden by DISPOSE_ON_CLOSE in the constructor, which runs after this method.
    setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
    // Placeholder title; the constructor replaces it with the label and version.
    setTitle("Get Bacteria v.2.0");
    setIconImages(null);
    // Overridden by setResizable(true) in the constructor.
    setResizable(false);

    startResult.setToolTipText("");
    startResult.setMargin(new java.awt.Insets(2, 2, 2, 2));

    startDisplay.setToolTipText("");
    startDisplay.setMargin(new java.awt.Insets(2, 2, 2, 2));

    startEdit.setToolTipText("Runs the experiments and allows manual correction");
    startEdit.setMargin(new java.awt.Insets(2, 2, 2, 2));
    startEdit.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        startEditActionPerformed(evt);
      }
    });

    startTemplate.setToolTipText("Runs the experiments and displays the specified Template");
    startTemplate.setMargin(new java.awt.Insets(2, 2, 2, 2));
    startTemplate.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        startTemplateActionPerformed(evt);
      }
    });

    OpenParameters.setToolTipText("Loads an existing set of Settings (*.xml), a set of Images (*.tiff,*.nd2), an Experiment (*.exp), a set of Templates (*.graph) or a set of Results (*.res)");
    OpenParameters.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        OpenParametersActionPerformed(evt);
      }
    });

    SaveParameters.setToolTipText("Saves the current settings at the previous location");
    SaveParameters.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        SaveParametersActionPerformed(evt);
      }
    });

    SaveAsParameters.setToolTipText("Saves the current settings as an .xml file at the specified location for future use");
    SaveAsParameters.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        SaveAsParametersActionPerformed(evt);
      }
    });

    OpenBatch.setToolTipText("Loads the Batch interface");
    OpenBatch.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        OpenBatchActionPerformed(evt);
      }
    });

    resetSettings.setToolTipText("Resets settings to default");
    resetSettings.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        resetSettingsActionPerformed(evt);
      }
    });

    toggleOverlay.setToolTipText("Show/Hide Overlay on the Active Image");
    toggleOverlay.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        toggleOverlayActionPerformed(evt);
      }
    });

    jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(255, 255, 255)));

    jLog.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    jLog.setForeground(new java.awt.Color(102, 102, 102));

    javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
    jPanel2.setLayout(jPanel2Layout);
    jPanel2Layout.setHorizontalGroup(
      jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel2Layout.createSequentialGroup()
        .addComponent(jLabelLoading, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jLog, javax.swing.GroupLayout.DEFAULT_SIZE, 331, Short.MAX_VALUE)
        .addGap(0, 0, 0))
    );
    jPanel2Layout.setVerticalGroup(
      jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jLabelLoading, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(jLog, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
    );

    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    // One 25-pixel-high toolbar row: file buttons on the left, the status panel taking the slack
    // width, and the overlay and run buttons on the right.
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGap(0, 0, 0)
        .addComponent(OpenParameters, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(SaveParameters, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(SaveAsParameters, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(resetSettings, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(OpenBatch, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(toggleOverlay, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(startDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(startEdit, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(startTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(startResult, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(startResult, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(startEdit, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(startTemplate, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(startDisplay, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
        .addComponent(OpenBatch, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(resetSettings, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(SaveAsParameters, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(SaveParameters, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(OpenParameters, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(toggleOverlay, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addComponent(jPanel2, javax.swing.GroupLayout.PREFERRED_SIZE, 25, javax.swing.GroupLayout.PREFERRED_SIZE))
    );

    containerPanel.setBorder(null);

    javax.swing.GroupLayout containerPanelLayout = new javax.swing.GroupLayout(containerPanel);
    containerPanel.setLayout(containerPanelLayout);
    containerPanelLayout.setHorizontalGroup(
      containerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 0, Short.MAX_VALUE)
    );
    containerPanelLayout.setVerticalGroup(
      containerPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 385, Short.MAX_VALUE)
    );

    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
    getContentPane().setLayout(layout);
    // The container holding the settings panel takes all the spare height, with a 5-pixel margin
    // around it and the toolbar kept at its preferred height below.
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(containerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        .addGap(5, 5, 5))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addComponent(containerPanel, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(5, 5, 5))
    );

    pack();
  }// </editor-fold>//GEN-END:initComponents

  /**
   * A click on the template button starts run code 5; this button has no wheel menu.
   */
  private void startTemplateActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startTemplateActionPerformed
    startExperiment(5, startTemplate);
  }//GEN-LAST:event_startTemplateActionPerformed

  private void EditBlank1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_EditBlank1ActionPerformed
  }//GEN-LAST:event_EditBlank1ActionPerformed

  private void OpenParametersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OpenParametersActionPerformed
    // The dialog blocks until it closes; a cancel leaves getFile null and nothing is loaded.
    FileDialog openDialog = new FileDialog(this, "Open Settings", FileDialog.LOAD);
    openDialog.setVisible(true); // Blocking Call
    if (openDialog.getFile() != null) {
      loadFile(openDialog.getDirectory() + openDialog.getFile());
    }
  }//GEN-LAST:event_OpenParametersActionPerformed

  /**
   * Writes the current settings to the default file, and also to currentPath when one is set.
   */
  private void SaveParametersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SaveParametersActionPerformed
    Property p = getParameters();
    p.store(defaultPathParameters);
    if (currentPath != null && !currentPath.isEmpty()) {
      p.store(currentPath);
    }
  }//GEN-LAST:event_SaveParametersActionPerformed

  /**
   * Asks for a target, writes the settings to the default file and to that target, and makes it
   * the current path.
   */
  private void SaveAsParametersActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_SaveAsParametersActionPerformed
    FileDialog openDialog = new FileDialog(this, "Save Settings", FileDialog.SAVE);
    openDialog.setVisible(true); // Blocking Call
    if (openDialog.getFile() != null) {
      currentPath = openDialog.getDirectory() + openDialog.getFile();
      // ".xml" is appended only when the chosen file name holds no dot.
      if (!openDialog.getFile().contains(".")) {
        currentPath = currentPath + ".xml";
      }
      // Written only after the dialog returns a file, so a cancel changes nothing.
      Property p = getParameters();
      p.store(defaultPathParameters);
      p.store(currentPath);
      refreshControls();
    }
  }//GEN-LAST:event_SaveAsParametersActionPerformed

  /**
   * Closes this window through the normal closing path, saving its settings, and then shows the
   * batch window held by MJ.
   */
  private void OpenBatchActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_OpenBatchActionPerformed
    dispatchEvent(new WindowEvent(this, WindowEvent.WINDOW_CLOSING));
    MJ.getBatchJInstance().setVisible(true);
  }//GEN-LAST:event_OpenBatchActionPerformed

  private void resetSettingsActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetSettingsActionPerformed
    // The confirmation dialog is parented to a new frame that is never shown.
    JFrame jFrame = new JFrame("Reset Settings");
    Integer retval = JOptionPane.showConfirmDialog(jFrame,
      "Do you really want to reset all the Settings?", label, JOptionPane.YES_NO_OPTION);
    // Only YES resets; NO or closing the dialog keeps everything.
    if (retval.equals(JOptionPane.YES_OPTION)) {
      if (experimentPanel != null) {
        experimentPanel.setDefaultParameters();
      }
      // Restores the default size only; the window keeps its position.
      setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
    }
  }//GEN-LAST:event_resetSettingsActionPerformed

  private void toggleOverlayActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_toggleOverlayActionPerformed
  }//GEN-LAST:event_toggleOverlayActionPerformed

  private void startEditActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startEditActionPerformed
  }//GEN-LAST:event_startEditActionPerformed

  /**
   * Takes no arguments, so the JVM cannot use it as a program entry point; callers invoke it
   * directly.
   */
  public static void main() {
    try {
      // A failure to set this look and feel is printed and ignored, and the window opens anyway.
      UIManager.setLookAndFeel("com.sun.java.swing.plaf.windows.WindowsLookAndFeel");
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Shows the shared instance held by MJ on the event dispatch thread.
    java.awt.EventQueue.invokeLater(new Runnable() {
      @Override
      public void run() {
        MJ.getMicrobeJInstance().setVisible(true);
      }
    });
  }
  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton OpenBatch;
  private javax.swing.JButton OpenParameters;
  private javax.swing.JButton SaveAsParameters;
  private javax.swing.JButton SaveParameters;
  private com.quatetec.microbeJ.panels.ContainerPanel containerPanel;
  private javax.swing.JLabel jLabelLoading;
  private javax.swing.JLabel jLog;
  private javax.swing.JPanel jPanel1;
  private javax.swing.JPanel jPanel2;
  private javax.swing.JButton resetSettings;
  /**
   * startDisplay, startEdit, startResult and toggleOverlay are created as multi-buttons in
   * initComponents and carry the wheel menus set up in the constructor.
   */
  private javax.swing.JButton startDisplay;
  private javax.swing.JButton startEdit;
  private javax.swing.JButton startResult;
  private javax.swing.JButton startTemplate;
  private javax.swing.JButton toggleOverlay;
  // End of variables declaration//GEN-END:variables

}
