/*
 * Edits the settings for detecting bacteria in an image: the channel to segment, a dark or bright
 * background, the segmentation type chosen by index in cbThresholdType, an auto-threshold method
 * with an integer offset, DeepImageJ, Omnipose and Cellpose model choices, and a nested morphology
 * panel. setParameters copies a Property into the widgets, and getDetectionParameters or
 * getParameters reads them back under the same keys, so the two sides must change together.
 * refreshControls recomputes enabled state and the visible option row after widget events, and
 * refreshThreshold pushes the live auto-threshold onto the shown image. Omnipose or Cellpose runs
 * on a NotifyingThread whose completion callback adopts a Cellpose output image as the mask.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.Experiment;
import com.quatetec.microbeJ.ImMask;
import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.MorphologyPanel;
import com.quatetec.microbeJ.MultiMorphologyPanel;
import com.quatetec.microbeJ.ParameterTester;
import com.quatetec.resultJ.CellposeThresholder;
import com.quatetec.resultJ.DeepIJThresholder;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.OmniposeThresholder;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.Thresholder;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.MultiPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJSlider;
import com.quatetec.resultJ.ui.MicrobeJSliderUI;
import com.quatetec.resultJ.ui.MicrobeJTextField;
import com.quatetec.resultJ.ui.MicrobeJTextHintUI;

import deepimagej.DeepImageJ;

import ij.ImagePlus;
import ij.gui.Overlay;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Acts as the parent of the morphology, image treatment and DeepImageJ option panels, forwarding
 * image, calibration and state changes to them, and listens to its own segmentation thread through
 * ThreadListener.
 */
public class BacteriaPanel extends AbstractPanel implements ParameterPanel, ParentPanel, ImageChangedListener, ThreadListener {

  /**
   * Non-RGB channel list; index 0 is the mask, so a combo index maps to CHANNEL_INDEX by
   * subtracting one, e.g. "Channel 1" at index 1 is stored as 0 and "Mask" as -1.
   */
  public static final String[] CHANNEL = new String[]{"Mask", "Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5", "Channel 6"};
  public static final String[] CHANNEL_AUTO = {"Auto"};
  /**
   * Channel list for RGB images; "All" sits at index 4, which runThresholder turns into channel
   * -1, while "Red" at index 1 becomes channel 0.
   */
  public static final String[] CHANNEL_RGB = new String[]{"Mask", "Red", "Green", "Blue", "All"};
  /**
   * Index 0 means a dark background; isDarkBackground tests that index, and the stored offset
   * changes sign with it.
   */
  public static final String[] BACKGROUND = new String[]{"Dark", "Bright"};
  public static final String[] CHANNEL_MASK = new String[]{"Auto", "Channel 1", "Channel 2", "Channel 3", "Channel 4", "Channel 5", "Channel 6"};
  /**
   * Omnipose choices with "auto" and "user-specified" passed in; selecting "user-specified"
   * enables the user model field and its file button in refreshControls.
   */
  public static final String[] OMNIPOSE_MODEL = OmniposeThresholder.getModelNames("auto", "user-specified");
  /**
   * Cellpose choices; a stored model name missing from this list is shown as "user-specified" by
   * setParameters.
   */
  public static final String[] CELLPOSE_MODEL = CellposeThresholder.getModelNames("", "user-specified");
  /**
   * Background of the channel combo when the selected channel's image is not active.
   */
  public static final Color CHANNEL_INACTIVE = new Color(255, 204, 204);
  public static final Color CHANNEL_SELECTION = new Color(215, 226, 234);
  /**
   * Copied from a MicrobeJPanel parent at construction, otherwise 0; it is final, so it does not
   * follow later parent changes.
   */
  public final int MJPanelMode;
  /**
   * Either a single MorphologyPanel or a MultiMorphologyPanel, chosen by the constructor's multi
   * flag; getParameters reads tracking settings from it or from its first sub-panel.
   */
  private final com.quatetec.resultJ.MultiParameterPanel morphoPanel;
  private final ImageTreatmentPanel pTreatment;
  /**
   * Maps the names shown in cbDeepIJModel to the loaded models; it is final and refilled in place
   * by updateDeepIJModel, so its combo and lookups stay in step.
   */
  private final HashMap<String, DeepImageJ> deepIJModels;
  private final DeepIJOptionPanel pDeepIJOPtion;
  private final ImageIcon loadingIcon;
  /**
   * Whether the auto-threshold is overlaid on the image; toggled by bDisplayThreshold and forced
   * off whenever the treatment panel disables threshold display.
   */
  private boolean threshold;
  /**
   * Last offset committed through setOffsetValue, in the sign shown in the text field (before
   * getOffset's dark-background flip); it starts at 0, so setting 0 again skips the widget update.
   */
  private int offset;
  private JFrame imageTreatmentFrame;
  /**
   * Holds the last Omnipose or Cellpose run; a new run or close interrupts it while it is still
   * alive.
   */
  private NotifyingThread cellPoseThread;
  private JFrame deepIJOptionFrame;

  /**
   * Uses createSubPanels false and a multi-morphology panel.
   */
  public BacteriaPanel(ParentPanel parent) {
    this(parent, false);
  }

  /**
   * The flag is passed on as createSubPanels, with a multi-morphology panel.
   */
  public BacteriaPanel(ParentPanel parent, boolean fluo) {
    this(parent, fluo, true);
  }

  /**
   * initComponents must run first because every later line configures widgets it creates; the
   * models set here replace the placeholder lists from the generated code, and the offset slider
   * is narrowed to plus or minus 1000.
   */
  public BacteriaPanel(ParentPanel parent, boolean createSubPanels, boolean multi) {
    super(parent, createSubPanels);
    initComponents();
    offset = 0;
    sliderActive = false;
    pTreatment = new ImageTreatmentPanel(this);
    pDeepIJOPtion = new DeepIJOptionPanel(this);
    loadingIcon = MJ.getLoadingIcon();
    threshold = false;
    // A parent other than MicrobeJPanel yields mode 0.
    MJPanelMode = (parent instanceof MicrobeJPanel) ? ((MicrobeJPanel) parent).getMJPanelMode() : 0;
    morphoPanel = (multi) ? new MultiMorphologyPanel(this, createSubPanels) : new MorphologyPanel(this, createSubPanels, false, false);
    morphoPanel.setTrackingActive(true);
    // The morphology panel fills the lower container under the top settings row.
    jContainer.addPanel((java.awt.Component) morphoPanel);
    bTreatmentOption.setIcon(MJ.getIcon("parameters_mini"));
    bDeepIJOptions.setIcon(MJ.getIcon("parameters_inactive"));
    bOmniposeOptions.setIcon(MJ.getIcon("test-one"));
    bCellposeOptions.setIcon(MJ.getIcon("test-one"));
    // Starts with the non-RGB channel list; setImage swaps in the RGB list when an RGB image
    // arrives.
    cbListImageAutoThreshold.setModel(new DefaultComboBoxModel<>(CHANNEL));
    cbMaskChannel.setModel(new DefaultComboBoxModel<>(CHANNEL_AUTO));
    cbBackgroundThreshold1.setModel(new DefaultComboBoxModel<>(BACKGROUND));
    cbMethodAutoThreshold.setModel(new DefaultComboBoxModel<>(ImProcessor.getThresholdMethods()));
    // The listener is given a pattern of an optional minus sign, digits and an optional decimal
    // part, matching what getOffset parses.
    tAutoThresholdOffset.getDocument().addDocumentListener(new JTextFieldListener(tAutoThresholdOffset, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
    // This model replaces the one set on cbMaskChannel a few lines above, so CHANNEL_MASK is the
    // list in effect.
    cbMaskChannel.setModel(new DefaultComboBoxModel<>(CHANNEL_MASK));
    // Models are loaded once here; updateDeepIJModel reloads them later.
    deepIJModels = DeepIJThresholder.getValidModels();
    cbDeepIJModel.setModel(new DefaultComboBoxModel<>(deepIJModels.keySet().toArray(new String[0])));
    // From here on the threshold type list comes from ImMask.MASK_MODE, and refreshControls relies
    // on its indexes 0 to 8.
    cbThresholdType.setModel(new DefaultComboBoxModel<>(ImMask.MASK_MODE));
    cbOmniposeModel.setModel(new DefaultComboBoxModel<>(OMNIPOSE_MODEL));
    cbCellposeModel.setModel(new DefaultComboBoxModel<>(CELLPOSE_MODEL));
    tOmniposeOptions.setUI(new MicrobeJTextHintUI("Options"));
    // The slider range is reset to plus or minus 1000 here; setOffsetValue widens it in steps of
    // 1000 for larger offsets.
    jSliderOffset1.setUI(new MicrobeJSliderUI(jSliderOffset1, true));
    jSliderOffset1.setMinimum(-1000);
    jSliderOffset1.setMaximum(1000);
    // The two renderers differ by their boolean flag, given true for the mask channel combo only.
    cbListImageAutoThreshold.setRenderer(new ChannelBoxRenderer(this, false));
    cbMaskChannel.setRenderer(new ChannelBoxRenderer(this, true));
  }

  public int getMJPanelMode() {
    return MJPanelMode;
  }

  /**
   * Clears and refills the shared map, then rebuilds the combo, so the selection returns to the
   * first model and the DeepIJ options panel is only told through the combo's action handler.
   */
  public void updateDeepIJModel() {
    deepIJModels.clear();
    deepIJModels.putAll(DeepIJThresholder.getValidModels());
    cbDeepIJModel.setModel(new DefaultComboBoxModel<>(deepIJModels.keySet().toArray(new String[0])));
  }

  /**
   * Forwards the image to every sub-panel before choosing the channel list; a null image keeps the
   * current list.
   */
  @Override
  public void setImage(ImPlus ip) {
    super.setImage(ip);
    morphoPanel.setImage(ip);
    pTreatment.setImage(ip);
    pDeepIJOPtion.setImage(ip);
    if (ip != null) {
      if (ip.isRGB()) {
        setChannelModel(CHANNEL_RGB);
      } else {
        setChannelModel(CHANNEL);
      }
    }
  }

  /**
   * Keeps the selected index when the new list is long enough, otherwise falls back to index 0;
   * e.g. "Channel 6" at index 6 becomes "Mask" when switching to the five-entry RGB list, while
   * "Channel 2" at index 2 becomes "Green".
   */
  private void setChannelModel(String[] model) {
    int i = cbListImageAutoThreshold.getSelectedIndex();
    cbListImageAutoThreshold.setModel(new DefaultComboBoxModel<>(model));
    if (i < model.length) {
      cbListImageAutoThreshold.setSelectedIndex(i);
    } else {
      cbListImageAutoThreshold.setSelectedIndex(0);
    }
  }

  /**
   * Passes the calibration on to all three sub-panels after the superclass stores it.
   */
  @Override
  public final void setCalibration(ImCalibration cal) {
    super.setCalibration(cal);
    morphoPanel.setCalibration(cal);
    pTreatment.setCalibration(cal);
    pDeepIJOPtion.setCalibration(cal);
  }

  /**
   * A null argument is treated as an empty Property, so every widget falls back to its default;
   * keys read here are the ones getDetectionParameters writes.
   */
  @Override
  public void setParameters(Property parameters) {
    Property p = (parameters != null) ? parameters : new Property();
    super.setParameters(p);
    pTreatment.setParameters(p);
    // Older settings without THRESHOLD_MODE are mapped from the two flags: THRESHOLD true and
    // BINARY false gives mode 0, anything else mode 1.
    int default_threshold = (p.getB("THRESHOLD", true) && !p.getB("BINARY", false)) ? 0 : 1;
    setSelectedIndex(cbThresholdType, p.getI("THRESHOLD_MODE", default_threshold));
    // CHANNEL_INDEX is stored one below the combo index, so the default 0 selects "Channel 1" and
    // -1 selects the mask entry.
    setSelectedIndex(cbListImageAutoThreshold, p.getI("CHANNEL_INDEX", 0) + 1);
    setSelectedIndex(cbBackgroundThreshold1, p.getI("BACKGROUND", 1));
    setSelectedIndex(cbMethodAutoThreshold, p.getI("THRESHOLD_METHOD_INDEX", 0));
    setSelectedIndex(cbMaskChannel, p.getI("THRESHOLD_MASK_CHANNEL_INDEX", 0));
    // The DeepImageJ model is stored by directory name and shown by model name; no match selects
    // an empty item.
    DeepImageJ model = DeepIJThresholder.getModelByDirname(deepIJModels, p.getS("THRESHOLD_DEEPIJ_MODEL", ""));
    String item = (model != null) ? model.getName() : "";
    cbDeepIJModel.setSelectedItem(item);
    tDeepIJThreshold.setText(p.getS("THRESHOLD_DEEPIJ_THRESHOLD", "0.8"));
    pDeepIJOPtion.setParameters(p);
    cbOmniposeModel.setSelectedItem(p.getS("THRESHOLD_OMNIPOSE_MODEL", "auto"));
    tOmniposeUserModel.setText(p.getS("THRESHOLD_OMNIPOSE_MODEL_USER", ""));
    tOmniposeOptions.setText(p.getS("THRESHOLD_OMNIPOSE_OPTIONS", ""));
    String cellposeModel = p.getS("THRESHOLD_CELLPOSE_MODEL", "auto");
    // A Cellpose name not in CELLPOSE_MODEL is shown as "user-specified", and the saved name
    // itself lands in the user model field on the next line.
    cbCellposeModel.setSelectedItem((Arrays.asList(CELLPOSE_MODEL).contains(cellposeModel)) ? cellposeModel : "user-specified");
    tCellposeUserModel.setText(p.getS("THRESHOLD_CELLPOSE_MODEL_USER", ""));
    tCellposeOptions.setText(p.getS("THRESHOLD_CELLPOSE_OPTIONS", ""));
    tRoiManagerFilter.setText(p.getS("THRESHOLD_ROIMANAGER_PREFIX", ""));
    // Must follow the background selection above: the stored offset was negated for a dark
    // background by getOffset, so it is negated back, e.g. a dark background with stored -25 shows
    // 25 in the text field; refresh is off to avoid thresholding during loading.
    setOffsetValue((isDarkBackground() ? -1 : 1) * p.getI("THRESHOLD_OFFSET", 0), false);
    // The default is a one-element array holding null, so a single morphology entry is always
    // created.
    morphoPanel.setMultiParameters(p.getArrayP("morphology", new Property[1]));
    refreshControls();
    // Re-enables slider events, which stay muted until settings have been loaded once.
    sliderActive = true;
  }

  /**
   * Reads the DeepIJ threshold text; Double.parseDouble throws NumberFormatException on text that
   * is not a number.
   */
  public double getDeepIJThreshold() {
    return Double.parseDouble(tDeepIJThreshold.getText());
  }

  /**
   * Tester settings always use mode 1 with no defaults; the processInputImages flag is not used.
   */
  @Override
  protected Property getTesterParameters(boolean processInputImages) {
    return getParameters(null, 1);
  }

  /**
   * Combines superclass settings, the detection keys, the morphology array and, when the first
   * morphology panel is a MorphologyPanel, its tracking settings under "TRACKING" and its
   * association keys merged at top level.
   */
  @Override
  public Property getParameters(Property defaults, int mode) {
    Property p = super.getParameters(defaults, mode);
    p.add(getDetectionParameters());
    p.set("morphology", morphoPanel.getMultiParameters(mode));
    // For a multi panel only the first sub-panel supplies tracking and association settings.
    AbstractPanel mp = (morphoPanel instanceof MultiPanel) ? ((MultiPanel) morphoPanel).getFirstPanel() : (AbstractPanel) morphoPanel;
    if (mp != null && mp instanceof MorphologyPanel) {
      p.set("TRACKING", ((MorphologyPanel) mp).getTrackingParameters());
      p.add(((MorphologyPanel) mp).getAssociationParameters());
    }
    return p;
  }

  /**
   * Starts from the parent's settings and lets the treatment and DeepIJ panels write their keys
   * before the keys below, so a duplicate key ends with the value set here.
   */
  @Override
  public Property getDetectionParameters() {
    Property p = getParentParameters();
    pTreatment.getParameters(p);
    pDeepIJOPtion.getParameters(p);
    p.set("MODE_DETECTION", -1);
    // THRESHOLD and BINARY are written alongside THRESHOLD_MODE so readers of the older flags,
    // including setParameters' fallback, still see mode 0 as threshold and mode 1 as binary.
    p.set("THRESHOLD", cbThresholdType.getSelectedIndex() == 0);
    p.set("BINARY", cbThresholdType.getSelectedIndex() == 1);
    p.set("THRESHOLD_MODE", cbThresholdType.getSelectedIndex());
    // Mask selection is stored as -1, "Channel 1" as 0.
    p.set("CHANNEL_INDEX", cbListImageAutoThreshold.getSelectedIndex() - 1);
    p.set("THRESHOLD_MASK_CHANNEL_INDEX", cbMaskChannel.getSelectedIndex());
    p.set("BACKGROUND", cbBackgroundThreshold1.getSelectedIndex());
    p.set("THRESHOLD_METHOD", (String) cbMethodAutoThreshold.getSelectedItem());
    p.set("THRESHOLD_METHOD_INDEX", cbMethodAutoThreshold.getSelectedIndex());
    // Stores the signed offset from getOffset, negated for a dark background.
    p.set("THRESHOLD_OFFSET", getOffset());
    DeepImageJ modelDeepIJ = deepIJModels.get((String) cbDeepIJModel.getSelectedItem());
    // An unknown or empty selection stores an empty directory name.
    p.set("THRESHOLD_DEEPIJ_MODEL", (modelDeepIJ != null) ? modelDeepIJ.dirname : "");
    p.set("THRESHOLD_DEEPIJ_THRESHOLD", tDeepIJThreshold.getText());
    p.set("THRESHOLD_OMNIPOSE_MODEL", cbOmniposeModel.getSelectedItem());
    p.set("THRESHOLD_OMNIPOSE_MODEL_USER", tOmniposeUserModel.getText());
    p.set("THRESHOLD_OMNIPOSE_OPTIONS", tOmniposeOptions.getText());
    p.set("THRESHOLD_CELLPOSE_MODEL", cbCellposeModel.getSelectedItem());
    p.set("THRESHOLD_CELLPOSE_MODEL_USER", tCellposeUserModel.getText());
    p.set("THRESHOLD_CELLPOSE_OPTIONS", tCellposeOptions.getText());
    p.set("THRESHOLD_ROIMANAGER_PREFIX", tRoiManagerFilter.getText());
    return p;
  }

  /**
   * Delegates the whole test run to the experiment's bacteria tester with the given image,
   * settings and overlay.
   */
  @Override
  public ParameterTester getTester(ImPlus ip, Property p, boolean testMode, boolean addUndo, Overlay overlay) {
    return Experiment.getBacteriaTester(ip, p, testMode, addUndo, overlay);
  }

  /**
   * Builds a read-only summary tree: the root shows an active or inactive icon, and when activated
   * it gets a tracking node if TRACKING is active and a settings node with one child per
   * morphology entry. For CHANNEL_INDEX 0, BACKGROUND 1, THRESHOLD true, method "Otsu" and offset
   * -10 the label is "Channel 1 (Bright) - method: 'Otsu' - offset: -10"; a zero offset drops the
   * offset part and THRESHOLD false drops the method part.
   */
  public static DefaultMutableTreeNode getSettingsTreeNode(boolean activated, Property parameters) {
    DefaultMutableTreeNode root = new IconNode("Bacteria", (activated) ? MJ.getIcon("bacteria_active") : MJ.getIcon("bacteria_inactive"));
    if (activated) {
      // Labels always come from CHANNEL, so an RGB setting shows the non-RGB channel name at the
      // same index.
      int i = parameters.getI("CHANNEL_INDEX", 0) + 1;
      int b = parameters.getI("BACKGROUND", 1);
      boolean t = parameters.getB("THRESHOLD", true);
      // The offset shown is the stored one, which carries the dark-background sign flip.
      int offset = parameters.getI("THRESHOLD_OFFSET", 0);
      String smethod = (offset != 0) ? " - offset: " + offset + "" : "";
      String spanel = (t) ? " - method: '" + parameters.getS("THRESHOLD_METHOD", "Default") + "'" + smethod : "";
      String parentNode = CHANNEL[i] + " (" + BACKGROUND[b] + ")" + spanel;
      DefaultMutableTreeNode node = new IconNode(parentNode, MJ.getIcon("setting"));
      parameters.getI("NB_MORPHOLOGY", 1);
      Property[] p = parameters.getArrayP("morphology", new Property[0]);
      // Morphology children are numbered from 1.
      for (int j = 0; j < p.length; j++) {
        node.add(MorphologyPanel.getSettingsTreeNode(j + 1, p[j]));
      }
      Property tp = parameters.getP("TRACKING", new Property());
      // The tracking node is added to the root ahead of the settings node.
      if (tp.getB("ACTIVE")) {
        root.add(TimeParticlePanel.getSettingsTreeNode(tp));
      }
      root.add(node);
    }
    return root;
  }

  /**
   * Updates the superclass first, then the morphology panel.
   */
  @Override
  public void setTrackingActive(boolean active) {
    super.setTrackingActive(active);
    morphoPanel.setTrackingActive(active);
  }

  /**
   * Updates the morphology panel before the superclass, the reverse of setTrackingActive.
   */
  @Override
  public void setLoadingState(boolean loading) {
    morphoPanel.setLoadingState(loading);
    super.setLoadingState(loading);
  }

  @Override
  public boolean isDarkBackground() {
    return cbBackgroundThreshold1.getSelectedIndex() == 0;
  }

  /**
   * Only the morphology panel receives new labels.
   */
  @Override
  public void updateLabels(String[] labels) {
    morphoPanel.updateLabels(labels);
  }

  /**
   * Applies the live threshold only for type 0 while an image is showing; the channel index is
   * shifted down one, so the mask entry passes -1, and the threshold flag decides whether it is
   * displayed. Controls are refreshed in every case.
   */
  public void refreshThreshold() {
    if (cbThresholdType.getSelectedIndex() == 0 && isImageShowing()) {
      int index = cbListImageAutoThreshold.getSelectedIndex() - 1;
      getImage().setThreshold(index, threshold, (String) cbMethodAutoThreshold.getSelectedItem(), getOffset(), isDarkBackground());
    }
    refreshControls();
  }

  /**
   * Refreshes with the mask warning enabled.
   */
  @Override
  public void refreshControls() {
    refreshControls(true);
  }

  /**
   * Recomputes control state from the current selections; notifyMask false suppresses the dialog
   * that reverts type 1 when no mask is available.
   */
  public void refreshControls(boolean notifyMask) {
    super.refreshControls();
    int index = cbListImageAutoThreshold.getSelectedIndex() - 1;
    int type = cbThresholdType.getSelectedIndex();
    // Both the channel combo colour and the rest of the panel depend on whether the selected
    // channel's image is active, e.g. index -1 for the mask entry.
    boolean aActive = isImageActive(index);
    boolean active = isOn() && aActive;
    cbListImageAutoThreshold.setEnabled(isOn() && isImageActive());
    cbListImageAutoThreshold.setBackground((aActive) ? Color.white : CHANNEL_INACTIVE);
    if (!aActive) {
      jPanel19.requestFocus();
    }
    morphoPanel.setEnabled(active);
    int mode = (parent instanceof MicrobeJPanel) ? ((MicrobeJPanel) parent).getImageMode() : 0;
    ImPlus maskImage, ip = getImage();
    ImagePanel.isImageModeDisplay(mode);

    // imageMask is true when the selected channel of the shown image is binary; it disables the
    // type, background and auto-threshold controls because the image is already segmented.
    boolean imageMask = isImageShowing() && isImageBinary(index);
    boolean useMask = isImageBinaryActive();
    // Type 1 needs either a binary selected channel or an active binary mask; otherwise the user
    // is warned, the type reverts to 0, and a "Mask" channel selection moves to "Channel 1" so
    // auto thresholding has a channel to work on.
    if (notifyMask && type == 1 && !imageMask && !useMask && isShowing()) {
      JOptionPane.showMessageDialog(new JFrame("AutoThresholding"), "You must specify a Mask in the Images panel in order to use this option");
      cbThresholdType.setSelectedIndex(0);
      if (cbListImageAutoThreshold.getSelectedIndex() == 0) {
        cbListImageAutoThreshold.setSelectedIndex(1);
      }
    }

    // Exactly one option row is visible for each type index from 0 to 8: 0 auto, 1 mask, 2 ROI
    // manager, 4 DeepIJ, 7 Omnipose, 8 Cellpose, and 3, 5 or 6 share the default row.
    jPanelAutoThreshold.setVisible(type == 0);
    jPanelDeepIJ.setVisible(type == 4);
    jPanelOmnipose.setVisible(type == 7);
    jPanelCellpose.setVisible(type == 8);
    jPanelRoiManager.setVisible(type == 2);
    jPanelMask.setVisible(type == 1);
    jPanelDefault.setVisible(type == 3 || type == 5 || type == 6);

    maskImage = (ip != null && ip.isMaskActive()) ? ip.getMask() : null;
    // The mask channel choice only matters for an active mask with more than one channel.
    cbMaskChannel.setEnabled(maskImage != null && maskImage.getNChannels() > 1);
    cbThresholdType.setEnabled(active && !imageMask);
    cbBackgroundThreshold1.setEnabled(active && !imageMask);
    cbMethodAutoThreshold.setEnabled(active && !imageMask && type == 0);
    tAutoThresholdOffset.setEnabled(active && !imageMask && type == 0);
    jSliderOffset1.setEnabled(active && !imageMask && type == 0);
    Object selectedItem = cbMethodAutoThreshold.getSelectedItem();
    String autoThresholdName = (selectedItem != null) ? (String) selectedItem : "";
    // The display button needs auto type, no binary image, threshold display allowed by the
    // treatment panel, and a method not starting with "Local" or "Roi Manager".
    boolean auto = !imageMask && type == 0 && pTreatment.displayThreshold();
    boolean localMethod = autoThresholdName.startsWith("Local") || autoThresholdName.startsWith("Roi Manager");
    bDisplayThreshold.setEnabled(active && (auto && !localMethod));
    pTreatment.refreshControls(active, imageMask, type);
    pTreatment.setChannel(index);
    bTreatmentOption.setEnabled(active);
    bTreatmentOption.setIcon(MJ.getIcon((pTreatment.isTreatmentActive()) ? "treatment_active" : "treatment"));
    // Clears the display flag when display is not allowed, so the icon below and the next
    // refreshThreshold agree.
    if (!pTreatment.displayThreshold()) {
      threshold = false;
    }
    pDeepIJOPtion.refreshControls(active && type == 4);
    bDisplayThreshold.setIcon(MJ.getIcon((threshold) ? "threshold_active" : "threshold_inactive"));

    // User model fields only take input when "user-specified" is selected; for Omnipose the file
    // chooser button follows the same rule.
    String modelCellpose = cbCellposeModel.getSelectedItem().toString();
    tCellposeUserModel.setEnabled("user-specified".equals(modelCellpose));
    String modelOmnipose = cbOmniposeModel.getSelectedItem().toString();
    tOmniposeUserModel.setEnabled("user-specified".equals(modelOmnipose));
    bOmniposeOpenModel.setEnabled("user-specified".equals(modelOmnipose));
  }

  /**
   * Starts a background segmentation for engine "Omnipose" or "Cellpose"; any other name builds no
   * thresholder and does nothing beyond interrupting a previous run. A run also needs an image and
   * a channel selection other than index 0.
   */
  public void runThresholder(String engine) {
    ImPlus imp = getImage();
    Thresholder analyzer = null;
    // Interrupts a still-running previous job before a new one replaces it in cellPoseThread.
    if (cellPoseThread != null && cellPoseThread.isAlive()) {
      cellPoseThread.interrupt();
    }
    if ("Omnipose".equals(engine)) {
      analyzer = OmniposeThresholder.getThresholder((String) cbOmniposeModel.getSelectedItem(), tOmniposeUserModel.getText(), isDarkBackground(), tOmniposeOptions.getText(), null);
    } else if ("Cellpose".equals(engine)) {
      analyzer = CellposeThresholder.getThresholder((String) cbCellposeModel.getSelectedItem(), tCellposeUserModel.getText(), tCellposeOptions.getText(), null);
    }
    if (analyzer != null) {
      ImagePlus ip = imp.getImagePlus(true);
      if (ip != null) {
        int index = cbListImageAutoThreshold.getSelectedIndex();
        if (index > 0) {
          int nC = ip.getNChannels();
          int channel;
          // RGB: "All" at index 4 gives -1 and colours give index-1, e.g. "Green" gives 1; a
          // multi-channel image gives index-1, and a single-channel image always -1.
          if (ImPlus.isRGB(ip)) {
            channel = (index == 4) ? -1 : index - 1;
          } else {
            channel = (nC > 1) ? index - 1 : -1;
          }
          // Only the Cellpose thresholder is handed the image, the chosen channel and the
          // treatment panel's scale here.
          if (analyzer instanceof CellposeThresholder && analyzer instanceof Runnable) {
            ((CellposeThresholder) analyzer).setImagePlus(ip, channel);
            ((CellposeThresholder) analyzer).setScale((pTreatment != null) ? pTreatment.getScale() : 1.0);
          }
          // The panel registers as listener so threadStarted and threadCompleted update icons and
          // adopt the output.
          cellPoseThread = new NotifyingThread((Runnable) analyzer);
          cellPoseThread.setPriority(Thread.NORM_PRIORITY);
          cellPoseThread.addListener(this);
          cellPoseThread.start();
        }
      }
    }
  }

  /**
   * Parses the text as a double and truncates toward zero, then negates it for a dark background;
   * e.g. "12.7" gives 12, or -12 on a dark background.
   */
  public int getOffset() {
    int off = (int) Property.toDouble(tAutoThresholdOffset.getText());
    if (isDarkBackground()) {
      off = -off;
    }
    return off;
  }

  /**
   * Both run buttons show the loading icon, whichever engine started, and the global loading state
   * is set.
   */
  @Override
  public void threadStarted(Thread thread) {
    bCellposeOptions.setIcon(loadingIcon);
    bOmniposeOptions.setIcon(loadingIcon);
    MJ.setLoadingState(true);
  }

  /**
   * An interrupted thread only reports "Error" and clears loading; a finished NotifyingThread
   * clears loading, restores the icons and reports "Done".
   */
  @Override
  public void threadCompleted(Thread thread) {
    if (thread.isInterrupted()) {
      MJ.showStatus("Error");
      MJ.setLoadingState(false);
    } else if (thread instanceof NotifyingThread) {
      MJ.setLoadingState(false);
      Runnable r = ((NotifyingThread) thread).getRunnable();
      // Only Cellpose output is shown and adopted; a non-null result becomes the parent's active
      // image mask, and the type switches to 1 (mask) with notifyMask false so the missing-mask
      // dialog cannot fire before the images update.
      if (r instanceof CellposeThresholder) {
        ImagePlus output = ((CellposeThresholder) r).getOutput();
        if (output != null) {
          output.show();
          ParentPanel parent = getParentPanel();
          if (parent instanceof MicrobeJPanel) {
            ((MicrobeJPanel) parent).selectImageMask(output.getTitle());
            ((MicrobeJPanel) parent).setImageMaskActive(true);
            ((MicrobeJPanel) parent).updateImages();
            cbThresholdType.setSelectedIndex(1);
            refreshControls(false);
          }
        }
      }
      bCellposeOptions.setIcon(MJ.getIcon("test-one"));
      bOmniposeOptions.setIcon(MJ.getIcon("test-one"));
      MJ.showStatus("Done");
    }
  }

  /**
   * Restores both run buttons' icons.
   */
  @Override
  public void threadInterrupted(Thread thread) {
    bCellposeOptions.setIcon(MJ.getIcon("test-one"));
    bOmniposeOptions.setIcon(MJ.getIcon("test-one"));
  }

  /**
   * Closes the morphology panel, disposes any option windows still held, and stops a running
   * segmentation.
   */
  @Override
  public void close() {
    morphoPanel.close();
    if (imageTreatmentFrame != null) {
      imageTreatmentFrame.dispose();
    }
    if (deepIJOptionFrame != null) {
      deepIJOptionFrame.dispose();
    }
    if (cellPoseThread != null && cellPoseThread.isAlive()) {
      cellPoseThread.interrupt();
    }
  }

  /**
   * Sets the offset and refreshes the threshold.
   */
  public void setOffsetValue(int value) {
    setOffsetValue(value, true);
  }

  /**
   * Non-numeric text is ignored, so the field keeps what the user typed until a valid number
   * arrives.
   */
  public void setOffsetValue(String value, boolean refresh) {
    if (Property.isNumeric(value)) {
      setOffsetValue(Property.toInt(value), refresh);
    }
  }

  /**
   * Writes the offset to the text field and slider with slider events muted. An offset outside the
   * open slider range widens the range to the next multiple of 1000, e.g. 2500 gives
   * ceil(2.5)*1000 = 3000, so the slider spans -3000 to 3000; exactly 1000 gives a range of plus
   * or minus 1000. The refresh runs even when the value is unchanged.
   */
  public void setOffsetValue(int value, boolean refresh) {
    if (value != offset) {
      // Muted so that setValue, setMinimum and setMaximum do not call back into setOffsetValue
      // through jSliderOffset1StateChanged.
      sliderActive = false;
      offset = value;
      tAutoThresholdOffset.setText(Integer.toString(offset));
      if (offset > jSliderOffset1.getMinimum() && offset < jSliderOffset1.getMaximum()) {
        jSliderOffset1.setValue(offset);
      } else {
        int scale = (int) Math.ceil(Math.abs(offset) / 1000d) * 1000;
        jSliderOffset1.setMinimum(-scale);
        jSliderOffset1.setMaximum(scale);
        jSliderOffset1.setValue((int) offset);
      }
      sliderActive = true;
    }
    if (refresh) {
      refreshThreshold();
    }
  }

  /**
   * Gates the offset slider's change handler; false until setParameters first finishes and while
   * setOffsetValue updates the slider.
   */
  private boolean sliderActive;

  /**
   * Returns a fixed name rather than any Swing component name.
   */
  @Override
  public String getName() {
    return "Bacteria";
  }

  /**
   * Creates and lays out all widgets. Several lists and ranges set here (the channel list, the
   * threshold types, the plus or minus 2000 slider range) are replaced in the constructor right
   * after this call.
   */
  @SuppressWarnings("unchecked")
  // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
  private void initComponents() {

    jPanel19 = new javax.swing.JPanel();
    cbListImageAutoThreshold = new MicrobeJComboBox<String>();
    cbBackgroundThreshold1 = new MicrobeJComboBox<String>();
    bTreatmentOption = new MicrobeJButton();
    cbThresholdType = new MicrobeJComboBox<String>();
    jPanel1 = new javax.swing.JPanel();
    jPanelAutoThreshold = new javax.swing.JPanel();
    cbMethodAutoThreshold = new MicrobeJComboBox<String>();
    jSliderOffset1 = new MicrobeJSlider(true);
    tAutoThresholdOffset = new MicrobeJTextField();
    bDisplayThreshold = new MicrobeJButton();
    jPanelDeepIJ = new javax.swing.JPanel();
    cbDeepIJModel = new MicrobeJComboBox<String>();
    tDeepIJThreshold = new MicrobeJTextField();
    bDeepIJOptions = new MicrobeJButton();
    jSliderOffset2 = new MicrobeJSlider(true);
    jPanelOmnipose = new javax.swing.JPanel();
    cbOmniposeModel = new MicrobeJComboBox<String>();
    bOmniposeOptions = new MicrobeJButton();
    tOmniposeOptions = new MicrobeJTextField();
    tOmniposeUserModel = new MicrobeJTextField();
    bOmniposeOpenModel = new MicrobeJButton();
    jPanelCellpose = new javax.swing.JPanel();
    cbCellposeModel = new MicrobeJComboBox<String>();
    bCellposeOptions = new MicrobeJButton();
    tCellposeOptions = new MicrobeJTextField();
    tCellposeUserModel = new MicrobeJTextField();
    jPanelRoiManager = new javax.swing.JPanel();
    tRoiManagerFilter = new MicrobeJTextField();
    jPanelMask = new javax.swing.JPanel();
    cbMaskChannel = new MicrobeJComboBox<String>();
    tMaskOption = new MicrobeJTextField();
    jPanelDefault = new javax.swing.JPanel();
    tMaskOption1 = new MicrobeJTextField();
    jContainer = new ContainerPanel();

    setPreferredSize(new java.awt.Dimension(640, 337));

    jPanel19.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0, 1, new java.awt.Color(204, 204, 204)));

    cbListImageAutoThreshold.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    // Placeholder list; the constructor and setImage install CHANNEL or CHANNEL_RGB instead.
    cbListImageAutoThreshold.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4" }));
    cbListImageAutoThreshold.setToolTipText("Selects the channel to be used to detect Bacteria");
    cbListImageAutoThreshold.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbListImageAutoThresholdActionPerformed(evt);
      }
    });

    cbBackgroundThreshold1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    cbBackgroundThreshold1.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Dark", "Bright" }));
    cbBackgroundThreshold1.setToolTipText("Selects the type of background : Dark (i.e. Fluorescent Images), Bright (i.e. Phase Contrast Images)");
    cbBackgroundThreshold1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbBackgroundThreshold1ActionPerformed(evt);
      }
    });

    bTreatmentOption.setToolTipText("Opens the thresholding options window");
    bTreatmentOption.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bTreatmentOptionActionPerformed(evt);
      }
    });

    cbThresholdType.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    // Placeholder list; the constructor installs ImMask.MASK_MODE, whose indexes refreshControls
    // relies on.
    cbThresholdType.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Auto", "Mask", "Roi Manager", "Manual", "DeepIJ" }));
    cbThresholdType.setToolTipText("");
    cbThresholdType.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbThresholdTypeActionPerformed(evt);
      }
    });

    cbMethodAutoThreshold.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    cbMethodAutoThreshold.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
    cbMethodAutoThreshold.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbMethodAutoThresholdActionPerformed(evt);
      }
    });

    // The plus or minus 2000 range is narrowed to plus or minus 1000 by the constructor.
    jSliderOffset1.setMajorTickSpacing(10);
    jSliderOffset1.setMaximum(2000);
    jSliderOffset1.setMinimum(-2000);
    jSliderOffset1.setMinorTickSpacing(1);
    jSliderOffset1.setToolTipText("Sets an offset on the threshold value.");
    jSliderOffset1.setValue(0);
    // Drag changes are handled in jSliderOffset1StateChanged and are ignored while sliderActive is
    // false.
    jSliderOffset1.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        jSliderOffset1StateChanged(evt);
      }
    });
    // Wheel movement changes the offset in steps of 10 per notch.
    jSliderOffset1.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
      public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        jSliderOffset1MouseWheelMoved(evt);
      }
    });

    tAutoThresholdOffset.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tAutoThresholdOffset.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tAutoThresholdOffset.setText("0");
    tAutoThresholdOffset.setToolTipText("Sets an offset on the threshold value.");
    // Enter in the offset field commits the typed value.
    tAutoThresholdOffset.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tAutoThresholdOffsetActionPerformed(evt);
      }
    });

    bDisplayThreshold.setToolTipText("Displays or hides the thresholded values on the active image");
    bDisplayThreshold.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bDisplayThresholdActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanelAutoThresholdLayout = new javax.swing.GroupLayout(jPanelAutoThreshold);
    jPanelAutoThreshold.setLayout(jPanelAutoThresholdLayout);
    jPanelAutoThresholdLayout.setHorizontalGroup(
      jPanelAutoThresholdLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelAutoThresholdLayout.createSequentialGroup()
        .addComponent(cbMethodAutoThreshold, 0, 267, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(jSliderOffset1, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tAutoThresholdOffset, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(bDisplayThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );
    jPanelAutoThresholdLayout.setVerticalGroup(
      jPanelAutoThresholdLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelAutoThresholdLayout.createSequentialGroup()
        .addGroup(jPanelAutoThresholdLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(cbMethodAutoThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(jSliderOffset1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(tAutoThresholdOffset, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(bDisplayThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(0, 0, 0))
    );

    cbDeepIJModel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    cbDeepIJModel.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
    cbDeepIJModel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbDeepIJModelActionPerformed(evt);
      }
    });

    tDeepIJThreshold.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tDeepIJThreshold.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    // Initial text is "0"; setParameters replaces it with the stored value or "0.8".
    tDeepIJThreshold.setText("0");
    tDeepIJThreshold.setToolTipText("Set the threshold value after DeepIJ segmentation [0-1]");
    tDeepIJThreshold.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tDeepIJThresholdActionPerformed(evt);
      }
    });

    bDeepIJOptions.setToolTipText("Opens the DeepImageJ model options panel");
    bDeepIJOptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bDeepIJOptionsActionPerformed(evt);
      }
    });

    // This slider is disabled below and its handlers are empty, so it has no effect on the
    // settings.
    jSliderOffset2.setMajorTickSpacing(10);
    jSliderOffset2.setMinorTickSpacing(1);
    jSliderOffset2.setToolTipText("Sets an offset on the threshold value.");
    jSliderOffset2.setValue(0);
    jSliderOffset2.setEnabled(false);
    jSliderOffset2.addChangeListener(new javax.swing.event.ChangeListener() {
      public void stateChanged(javax.swing.event.ChangeEvent evt) {
        jSliderOffset2StateChanged(evt);
      }
    });
    jSliderOffset2.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
      public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt) {
        jSliderOffset2MouseWheelMoved(evt);
      }
    });

    javax.swing.GroupLayout jPanelDeepIJLayout = new javax.swing.GroupLayout(jPanelDeepIJ);
    jPanelDeepIJ.setLayout(jPanelDeepIJLayout);
    jPanelDeepIJLayout.setHorizontalGroup(
      jPanelDeepIJLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelDeepIJLayout.createSequentialGroup()
        .addComponent(cbDeepIJModel, 0, 267, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(jSliderOffset2, javax.swing.GroupLayout.PREFERRED_SIZE, 105, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tDeepIJThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 54, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(bDeepIJOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
    );
    jPanelDeepIJLayout.setVerticalGroup(
      jPanelDeepIJLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(cbDeepIJModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(jSliderOffset2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(tDeepIJThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
      .addComponent(bDeepIJOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
    );

    cbOmniposeModel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    cbOmniposeModel.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
    cbOmniposeModel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbOmniposeModelActionPerformed(evt);
      }
    });

    bOmniposeOptions.setToolTipText("Opens the DeepImageJ model options panel");
    bOmniposeOptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bOmniposeOptionsActionPerformed(evt);
      }
    });

    tOmniposeOptions.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tOmniposeOptions.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tOmniposeOptions.setToolTipText("Set the threshold value after DeepIJ segmentation [0-1]");
    tOmniposeOptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tOmniposeOptionsActionPerformed(evt);
      }
    });

    tOmniposeUserModel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tOmniposeUserModel.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tOmniposeUserModel.setToolTipText("Set the threshold value after DeepIJ segmentation [0-1]");
    tOmniposeUserModel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tOmniposeUserModelActionPerformed(evt);
      }
    });

    bOmniposeOpenModel.setText("...");
    bOmniposeOpenModel.setToolTipText("Opens the DeepImageJ model options panel");
    bOmniposeOpenModel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bOmniposeOpenModelActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanelOmniposeLayout = new javax.swing.GroupLayout(jPanelOmnipose);
    jPanelOmnipose.setLayout(jPanelOmniposeLayout);
    jPanelOmniposeLayout.setHorizontalGroup(
      jPanelOmniposeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelOmniposeLayout.createSequentialGroup()
        .addComponent(cbOmniposeModel, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tOmniposeUserModel, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(bOmniposeOpenModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tOmniposeOptions, javax.swing.GroupLayout.DEFAULT_SIZE, 204, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(bOmniposeOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );
    jPanelOmniposeLayout.setVerticalGroup(
      jPanelOmniposeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelOmniposeLayout.createSequentialGroup()
        .addGroup(jPanelOmniposeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
          .addComponent(bOmniposeOpenModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(tOmniposeOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(cbOmniposeModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(tOmniposeUserModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(bOmniposeOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(0, 0, 0))
    );

    cbCellposeModel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    cbCellposeModel.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
    cbCellposeModel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbCellposeModelActionPerformed(evt);
      }
    });

    bCellposeOptions.setToolTipText("Opens the DeepImageJ model options panel");
    bCellposeOptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        bCellposeOptionsActionPerformed(evt);
      }
    });

    tCellposeOptions.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tCellposeOptions.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tCellposeOptions.setToolTipText("options");
    tCellposeOptions.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tCellposeOptionsActionPerformed(evt);
      }
    });

    tCellposeUserModel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tCellposeUserModel.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tCellposeUserModel.setToolTipText("Set the name of the user-defined model");
    tCellposeUserModel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tCellposeUserModelActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanelCellposeLayout = new javax.swing.GroupLayout(jPanelCellpose);
    jPanelCellpose.setLayout(jPanelCellposeLayout);
    jPanelCellposeLayout.setHorizontalGroup(
      jPanelCellposeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelCellposeLayout.createSequentialGroup()
        .addComponent(cbCellposeModel, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tCellposeUserModel, javax.swing.GroupLayout.PREFERRED_SIZE, 110, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tCellposeOptions, javax.swing.GroupLayout.DEFAULT_SIZE, 196, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(bCellposeOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
    );
    jPanelCellposeLayout.setVerticalGroup(
      jPanelCellposeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelCellposeLayout.createSequentialGroup()
        .addGroup(jPanelCellposeLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(tCellposeUserModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(cbCellposeModel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(tCellposeOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(bCellposeOptions, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(0, 0, 0))
    );

    tRoiManagerFilter.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tRoiManagerFilter.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tRoiManagerFilter.setToolTipText("Set the prefix to use when importing ROI from ROI manager");
    tRoiManagerFilter.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tRoiManagerFilterActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanelRoiManagerLayout = new javax.swing.GroupLayout(jPanelRoiManager);
    jPanelRoiManager.setLayout(jPanelRoiManagerLayout);
    jPanelRoiManagerLayout.setHorizontalGroup(
      jPanelRoiManagerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(tRoiManagerFilter)
    );
    jPanelRoiManagerLayout.setVerticalGroup(
      jPanelRoiManagerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelRoiManagerLayout.createSequentialGroup()
        .addComponent(tRoiManagerFilter, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );

    cbMaskChannel.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    cbMaskChannel.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
    cbMaskChannel.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        cbMaskChannelActionPerformed(evt);
      }
    });

    // Read-only, disabled field that only fills the mask row beside the channel combo.
    tMaskOption.setEditable(false);
    tMaskOption.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tMaskOption.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tMaskOption.setToolTipText("");
    tMaskOption.setEnabled(false);
    tMaskOption.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tMaskOptionActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanelMaskLayout = new javax.swing.GroupLayout(jPanelMask);
    jPanelMask.setLayout(jPanelMaskLayout);
    jPanelMaskLayout.setHorizontalGroup(
      jPanelMaskLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelMaskLayout.createSequentialGroup()
        .addComponent(cbMaskChannel, javax.swing.GroupLayout.PREFERRED_SIZE, 90, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(tMaskOption)
        .addGap(0, 0, 0))
    );
    jPanelMaskLayout.setVerticalGroup(
      jPanelMaskLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelMaskLayout.createSequentialGroup()
        .addGroup(jPanelMaskLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
          .addComponent(cbMaskChannel, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
          .addComponent(tMaskOption, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
        .addGap(0, 0, 0))
    );

    cbMaskChannel.getAccessibleContext().setAccessibleDescription("");

    // Read-only, disabled field filling the default row used by types 3, 5 and 6.
    tMaskOption1.setEditable(false);
    tMaskOption1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
    tMaskOption1.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
    tMaskOption1.setToolTipText("");
    tMaskOption1.setEnabled(false);
    tMaskOption1.addActionListener(new java.awt.event.ActionListener() {
      public void actionPerformed(java.awt.event.ActionEvent evt) {
        tMaskOption1ActionPerformed(evt);
      }
    });

    javax.swing.GroupLayout jPanelDefaultLayout = new javax.swing.GroupLayout(jPanelDefault);
    jPanelDefault.setLayout(jPanelDefaultLayout);
    jPanelDefaultLayout.setHorizontalGroup(
      jPanelDefaultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(tMaskOption1)
    );
    jPanelDefaultLayout.setVerticalGroup(
      jPanelDefaultLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanelDefaultLayout.createSequentialGroup()
        .addComponent(tMaskOption1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );

    // Stacks every option row in one column with zero gaps; refreshControls hides all but one, so
    // the column shrinks to the visible row.
    javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jPanelAutoThreshold, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jPanelDeepIJ, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jPanelOmnipose, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jPanelCellpose, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jPanelRoiManager, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jPanelMask, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jPanelDefault, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel1Layout.createSequentialGroup()
        .addGap(0, 0, 0)
        .addComponent(jPanelAutoThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jPanelDeepIJ, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jPanelOmnipose, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jPanelCellpose, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jPanelRoiManager, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jPanelMask, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jPanelDefault, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0))
    );

    // Top row: channel, background and type combos of fixed width, the stretching option column,
    // then the treatment button.
    javax.swing.GroupLayout jPanel19Layout = new javax.swing.GroupLayout(jPanel19);
    jPanel19.setLayout(jPanel19Layout);
    jPanel19Layout.setHorizontalGroup(
      jPanel19Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel19Layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addComponent(cbListImageAutoThreshold, javax.swing.GroupLayout.PREFERRED_SIZE, 98, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(cbBackgroundThreshold1, javax.swing.GroupLayout.PREFERRED_SIZE, 58, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(cbThresholdType, javax.swing.GroupLayout.PREFERRED_SIZE, 80, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(2, 2, 2)
        .addComponent(jPanel1, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addComponent(bTreatmentOption, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(5, 5, 5))
    );
    jPanel19Layout.setVerticalGroup(
      jPanel19Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(jPanel19Layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(jPanel19Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING, false)
          .addComponent(cbThresholdType, javax.swing.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
          .addComponent(cbBackgroundThreshold1, javax.swing.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
          .addComponent(cbListImageAutoThreshold, javax.swing.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
          .addComponent(bTreatmentOption, javax.swing.GroupLayout.DEFAULT_SIZE, 20, Short.MAX_VALUE)
          .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, Short.MAX_VALUE))
        .addGap(5, 5, 5))
    );

    // Empty layout; the morphology panel is added into this container by the constructor.
    javax.swing.GroupLayout jContainerLayout = new javax.swing.GroupLayout(jContainer);
    jContainer.setLayout(jContainerLayout);
    jContainerLayout.setHorizontalGroup(
      jContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 0, Short.MAX_VALUE)
    );
    jContainerLayout.setVerticalGroup(
      jContainerLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGap(0, 304, Short.MAX_VALUE)
    );

    // The top row keeps its preferred height and the morphology container takes the remaining
    // height.
    javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
    this.setLayout(layout);
    layout.setHorizontalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addComponent(jPanel19, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
      .addComponent(jContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
      .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        .addGap(0, 0, 0)
        .addComponent(jPanel19, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
        .addGap(0, 0, 0)
        .addComponent(jContainer, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
  }// </editor-fold>//GEN-END:initComponents

  /**
   * A channel change re-applies the live threshold and refreshes controls.
   */
  private void cbListImageAutoThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImageAutoThresholdActionPerformed
    refreshThreshold();
  }//GEN-LAST:event_cbListImageAutoThresholdActionPerformed

  /**
   * Passes the chosen DeepImageJ model to the options panel; the null check covers calls before
   * that panel is assigned.
   */
  private void cbDeepIJModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbDeepIJModelActionPerformed
    if (pDeepIJOPtion != null) {
      pDeepIJOPtion.setModel(deepIJModels.get(cbDeepIJModel.getSelectedItem().toString()));
    }
  }//GEN-LAST:event_cbDeepIJModelActionPerformed

  /**
   * Commits the text only when it is numeric, then refreshes the threshold.
   */
  private void tAutoThresholdOffsetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tAutoThresholdOffsetActionPerformed
    setOffsetValue(tAutoThresholdOffset.getText(), true);
  }//GEN-LAST:event_tAutoThresholdOffsetActionPerformed

  /**
   * A background change flips the sign returned by getOffset for the same text, so the threshold
   * is re-applied.
   */
  private void cbBackgroundThreshold1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBackgroundThreshold1ActionPerformed
    refreshThreshold();
  }//GEN-LAST:event_cbBackgroundThreshold1ActionPerformed

  /**
   * Adds 10 per wheel notch to the current slider value and commits it with a refresh; e.g. value
   * 40 and one notch with rotation 1 gives 50.
   */
  private void jSliderOffset1MouseWheelMoved(java.awt.event.MouseWheelEvent evt) {//GEN-FIRST:event_jSliderOffset1MouseWheelMoved
    setOffsetValue((int) jSliderOffset1.getValue() + (evt.getWheelRotation() * 10));
  }//GEN-LAST:event_jSliderOffset1MouseWheelMoved

  /**
   * While the thumb is being dragged only the text mirrors the value; on release the value is
   * committed, refreshing the threshold once instead of on every step.
   */
  private void jSliderOffset1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderOffset1StateChanged
    JSlider source = (JSlider) evt.getSource();
    if (sliderActive) {
      if (!source.getValueIsAdjusting()) {
        setOffsetValue(jSliderOffset1.getValue());
      } else {
        tAutoThresholdOffset.setText(Integer.toString(jSliderOffset1.getValue()));
      }
    }
  }//GEN-LAST:event_jSliderOffset1StateChanged

  /**
   * Toggles the overlay flag, then re-applies the threshold so it is shown or removed.
   */
  private void bDisplayThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDisplayThresholdActionPerformed
    threshold = !threshold;
    refreshThreshold();
  }//GEN-LAST:event_bDisplayThresholdActionPerformed

  /**
   * Opens a new window only when none is showing; adding pTreatment to the new frame moves it out
   * of any earlier frame, since a Swing component has one parent.
   */
  private void bTreatmentOptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTreatmentOptionActionPerformed
    if (imageTreatmentFrame == null || !imageTreatmentFrame.isShowing()) {
      imageTreatmentFrame = new JFrame();
      imageTreatmentFrame.getContentPane().add(pTreatment);
      imageTreatmentFrame.pack();
      imageTreatmentFrame.setTitle("Image Treatment Settings");
      imageTreatmentFrame.setResizable(true);
      imageTreatmentFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
      imageTreatmentFrame.setVisible(true);
    }
  }//GEN-LAST:event_bTreatmentOptionActionPerformed

  /**
   * Re-applies the threshold; its refreshControls call also runs the missing-mask check for type
   * 1.
   */
  private void cbThresholdTypeActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbThresholdTypeActionPerformed
    refreshThreshold();
  }//GEN-LAST:event_cbThresholdTypeActionPerformed

  /**
   * Choosing a method resets the offset to 0 with a refresh before the treatment panel is told the
   * new method name.
   */
  private void cbMethodAutoThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbMethodAutoThresholdActionPerformed
    setOffsetValue(0, true);
    if (pTreatment != null) {
      pTreatment.setThresholdMethod((String) cbMethodAutoThreshold.getSelectedItem());
    }
  }//GEN-LAST:event_cbMethodAutoThresholdActionPerformed

  private void tDeepIJThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tDeepIJThresholdActionPerformed
  }//GEN-LAST:event_tDeepIJThresholdActionPerformed

  /**
   * Same single-window rule as the treatment window, sized to the options panel's optimal size
   * after packing.
   */
  private void bDeepIJOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDeepIJOptionsActionPerformed
    if (deepIJOptionFrame == null || !deepIJOptionFrame.isShowing()) {
      deepIJOptionFrame = new JFrame();
      deepIJOptionFrame.getContentPane().add(pDeepIJOPtion);
      deepIJOptionFrame.pack();
      deepIJOptionFrame.setTitle("DeepImageJ Thresholding Options");
      deepIJOptionFrame.setResizable(true);
      deepIJOptionFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
      deepIJOptionFrame.setSize(pDeepIJOPtion.getOptimalSize());
      deepIJOptionFrame.setVisible(true);
    }
  }//GEN-LAST:event_bDeepIJOptionsActionPerformed

  private void jSliderOffset2StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderOffset2StateChanged
  }//GEN-LAST:event_jSliderOffset2StateChanged

  private void jSliderOffset2MouseWheelMoved(java.awt.event.MouseWheelEvent evt) {//GEN-FIRST:event_jSliderOffset2MouseWheelMoved
  }//GEN-LAST:event_jSliderOffset2MouseWheelMoved

  /**
   * Refreshes so the user model field and file button follow the "user-specified" choice.
   */
  private void cbOmniposeModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbOmniposeModelActionPerformed
    refreshControls();
  }//GEN-LAST:event_cbOmniposeModelActionPerformed

  /**
   * The button starts an Omnipose run.
   */
  private void bOmniposeOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bOmniposeOptionsActionPerformed
    runThresholder("Omnipose");
  }//GEN-LAST:event_bOmniposeOptionsActionPerformed

  private void tOmniposeOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tOmniposeOptionsActionPerformed
  }//GEN-LAST:event_tOmniposeOptionsActionPerformed

  /**
   * Refreshes so the user model field follows the "user-specified" choice.
   */
  private void cbCellposeModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbCellposeModelActionPerformed
    refreshControls();
  }//GEN-LAST:event_cbCellposeModelActionPerformed

  /**
   * The button starts a Cellpose run.
   */
  private void bCellposeOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bCellposeOptionsActionPerformed
    runThresholder("Cellpose");
  }//GEN-LAST:event_bCellposeOptionsActionPerformed

  private void tCellposeOptionsActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tCellposeOptionsActionPerformed
  }//GEN-LAST:event_tCellposeOptionsActionPerformed

  private void tCellposeUserModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tCellposeUserModelActionPerformed
  }//GEN-LAST:event_tCellposeUserModelActionPerformed

  private void tRoiManagerFilterActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tRoiManagerFilterActionPerformed
  }//GEN-LAST:event_tRoiManagerFilterActionPerformed

  private void cbMaskChannelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbMaskChannelActionPerformed
  }//GEN-LAST:event_cbMaskChannelActionPerformed

  private void tMaskOptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tMaskOptionActionPerformed
  }//GEN-LAST:event_tMaskOptionActionPerformed

  private void tMaskOption1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tMaskOption1ActionPerformed
  }//GEN-LAST:event_tMaskOption1ActionPerformed

  private void tOmniposeUserModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tOmniposeUserModelActionPerformed
  }//GEN-LAST:event_tOmniposeUserModelActionPerformed

  /**
   * Puts the chosen file path into the Omnipose user model field.
   */
  private void bOmniposeOpenModelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bOmniposeOpenModelActionPerformed
    String model = RJ.showFileChooser("Select Omnipose model", "");
    tOmniposeUserModel.setText(model);
  }//GEN-LAST:event_bOmniposeOpenModelActionPerformed

  // Variables declaration - do not modify//GEN-BEGIN:variables
  private javax.swing.JButton bCellposeOptions;
  /**
   * Icon switches between inactive parameters and the DeepIJ options window trigger; enabled state
   * follows the options panel refresh.
   */
  private javax.swing.JButton bDeepIJOptions;
  /**
   * Toggles the threshold overlay; its icon mirrors the threshold flag.
   */
  private javax.swing.JButton bDisplayThreshold;
  private javax.swing.JButton bOmniposeOpenModel;
  private javax.swing.JButton bOmniposeOptions;
  /**
   * Opens the treatment window; its icon shows whether any treatment is active.
   */
  private javax.swing.JButton bTreatmentOption;
  /**
   * Index 0 is dark, 1 is bright, read by isDarkBackground.
   */
  private javax.swing.JComboBox cbBackgroundThreshold1;
  private javax.swing.JComboBox cbCellposeModel;
  private javax.swing.JComboBox cbDeepIJModel;
  /**
   * Selected index minus one is the stored channel index, so index 0 means the mask.
   */
  private javax.swing.JComboBox cbListImageAutoThreshold;
  private javax.swing.JComboBox cbMaskChannel;
  private javax.swing.JComboBox cbMethodAutoThreshold;
  private javax.swing.JComboBox cbOmniposeModel;
  /**
   * Segmentation type by index, 0 to 8, driving the visible option row.
   */
  private javax.swing.JComboBox cbThresholdType;
  /**
   * Hosts the morphology panel below the top row.
   */
  private ContainerPanel jContainer;
  private javax.swing.JPanel jPanel1;
  /**
   * Top settings row; it takes focus when the selected channel is inactive.
   */
  private javax.swing.JPanel jPanel19;
  private javax.swing.JPanel jPanelAutoThreshold;
  private javax.swing.JPanel jPanelCellpose;
  private javax.swing.JPanel jPanelDeepIJ;
  private javax.swing.JPanel jPanelDefault;
  private javax.swing.JPanel jPanelMask;
  private javax.swing.JPanel jPanelOmnipose;
  private javax.swing.JPanel jPanelRoiManager;
  /**
   * Offset slider whose range grows in steps of 1000 to fit the committed offset.
   */
  private javax.swing.JSlider jSliderOffset1;
  private javax.swing.JSlider jSliderOffset2;
  /**
   * Shows the offset before the dark-background sign flip applied by getOffset.
   */
  private javax.swing.JTextField tAutoThresholdOffset;
  private javax.swing.JTextField tCellposeOptions;
  private javax.swing.JTextField tCellposeUserModel;
  /**
   * Text parsed by getDeepIJThreshold and stored as THRESHOLD_DEEPIJ_THRESHOLD.
   */
  private javax.swing.JTextField tDeepIJThreshold;
  private javax.swing.JTextField tMaskOption;
  private javax.swing.JTextField tMaskOption1;
  private javax.swing.JTextField tOmniposeOptions;
  private javax.swing.JTextField tOmniposeUserModel;
  /**
   * Prefix stored as THRESHOLD_ROIMANAGER_PREFIX and shown for type 2.
   */
  private javax.swing.JTextField tRoiManagerFilter;
  // End of variables declaration//GEN-END:variables
}
