package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;

import java.awt.Color;
import java.awt.Font;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

/**
 * Settings panel for particle morphology. Most fields and checkboxes are enabled or disabled from
 * the shape mode (FilterMode1 index) and from whether the options checkbox is ticked.
 * refreshControls recomputes all of these states in one pass.
 */
public class MorphologyPanel extends AbstractPanel implements ColorSelectorListener, ParentPanel, AssociationContainerPanel {

  public boolean septumActive, signalActive, optionActive, branchingActive;
  public int mode;
  private final MultiProfilePanel pProfile;
  private final BacteriaPanelColor pColor;
  private final MultiTypePanel pType;
  private final TimeParticlePanel pTracking;
  private final SegmentationPanel pSegmentation;
  private final MultiFeaturePanel pFeature;
  private final AssociationPanel pAssociation;
  private final BacteriaContourPanel pShape;
  private final OrientationPanel pOrientation;
  private final MorphologyPanel pChain;
  private final FeatureOptionPanel pChainOption;
  private final IntensityPanel pIntensity;
  private final JCheckBox[] options;
  private final ColorSelector boundaryColor;
  private JTextField FilterAngularity1;
  private JTextField FilterArea1;
  private JTextField FilterCircularity1;
  private JTextField FilterCurvature1;
  private JTextField FilterCutoff1;
  private JTextField FilterCutoff2;
  private JComboBox FilterFitMode1;
  private JTextField FilterHole;
  private JTextField FilterIntensity;
  private JTextField FilterIntensity1;
  private JTextField FilterIntensity2;
  private JTextField FilterLength1;
  private JComboBox FilterMode1;
  private JTextField FilterRangeAngularity;
  private JTextField FilterSegmenationCutOff;
  private JTextField FilterSinuosity1;
  private JTextField FilterSolidity;
  private JTextField FilterVariationAngularity;
  private JTextField FilterWidth1;
  private JTextField FilterWidth2;
  private JTextField FilterWidth3;
  private JTextField FilterWidth5;
  private JTextField FilterWidth6;
  private JTextField FilterWidth7;
  private JTextField FilterWidth8;
  private JToggleButton bContour;
  private JButton bSubParticleTestFilter2;
  private JButton bSubParticleTestFilter5;
  private JButton bTestPartFilter1;
  private JCheckBox cbBranchingDetection;
  private JCheckBox cbChainDetection;
  private JCheckBox cbContactDetection1;
  private JCheckBox cbDistance;
  private JCheckBox cbDistanceBoundary;
  private JCheckBox cbDistanceCentroid;
  private JCheckBox cbDistanceSubParticle;
  private JCheckBox cbEdgeCorrection;
  private JCheckBox cbEdgeDebug;
  private JCheckBox cbExcludePartOnEdge1;
  private JCheckBox cbGroupDetection1;
  private JComboBox cbMode;
  private JComboBox cbModePosition;
  private JCheckBox cbOptions;
  private JCheckBox cbOrientation;
  private JCheckBox cbProfile;
  private JCheckBox cbSection;
  private JCheckBox cbSegmentDetection1;
  private JCheckBox cbSegmentation1;
  private JCheckBox cbShape;
  private JCheckBox cbShape1;
  private JCheckBox cbShapeContour;
  private JCheckBox cbSignalDetection1;
  private JCheckBox cbStraighten;
  private JCheckBox cbType;
  private JButton clipboard;
  private JLabel jLabel122;
  private JLabel jLabel123;
  private JLabel jLabel125;
  private JLabel jLabel126;
  private JLabel jLabel127;
  private JLabel jLabel128;
  private JLabel jLabel131;
  private JLabel jLabel132;
  private JLabel jLabel133;
  private JLabel jLabel161;
  private JLabel jLabel166;
  private JLabel jLabel94;
  private JLabel jLabel95;
  private JLabel jLabel96;
  private JLabel jLabel98;
  private JLabel jLabelSwitchAngularity;
  private JLabel jLabelSwitchIntensity;
  private JLabel jLabelSwitchWidth;
  private JPanel jPanel15;
  private JPanel jPanelAngularity;
  private JPanel jPanelContact;
  private JPanel jPanelDistance;
  private JPanel jPanelEdgeCorrection;
  private JPanel jPanelGroup;
  private JPanel jPanelIntensity;
  private JPanel jPanelSection;
  private JPanel jPanelShape;
  private JPanel jPanelStraighten;
  private JPanel jPanelWidth;
  private JScrollPane jScrollPane1;
  private JLabel switchPanelChain;
  private JLabel switchPanelContact;
  private JLabel switchPanelDistance;
  private JLabel switchPanelEdgeCorrection;
  private JLabel switchPanelGroup;
  private JLabel switchPanelIntensity;
  private JLabel switchPanelOrientation;
  private JLabel switchPanelProfile;
  private JLabel switchPanelSection;
  private JLabel switchPanelSegment;
  private JLabel switchPanelSegmentation;
  private JLabel switchPanelShape;
  private JLabel switchPanelStraighten;
  private JLabel switchPanelType;
  private JTextField tEdgeSigma;
  private JTextField tEdgeThickness;
  private JTextField tPosition;
  private JTextField tStraightenDilate;
  private JTextField tThreshold;
  private JTextField tThresholdContact1;
  private JTextField tThresholdDistance;
  private JTextField tTolerance;

  @Override
  public final void refreshControls(boolean enable, boolean contains) {
    super.refreshControls(enable, contains);
    boolean on = isOn();
    FilterArea1.setEnabled(on);
    // Mode thresholds used throughout: index above 0 enables length, width and the contour button.
    // Above 1 enables curvature, sinuosity, angularity, solidity and the segment, branching and
    // orientation options. Above 2 enables the fit mode.
    FilterLength1.setEnabled(on && FilterMode1.getSelectedIndex()>0);
    FilterWidth1.setEnabled(on && FilterMode1.getSelectedIndex()>0);
    FilterCircularity1.setEnabled(on);
    FilterCurvature1.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterSinuosity1.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterAngularity1.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterIntensity.setEnabled(on);
    FilterIntensity1.setEnabled(on);
    FilterIntensity2.setEnabled(on);
    // The second intensity field and its label are hidden on every refresh, whatever their enabled
    // state.
    FilterIntensity2.setVisible(false);
    jLabel166.setVisible(false);
    FilterSolidity.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    // Needs mode above 1 and segment detection ticked. The branching fields further down follow
    // the same pattern with cbBranchingDetection.
    FilterWidth8.setEnabled(on && FilterMode1.getSelectedIndex()>1 && cbSegmentDetection1.isSelected());
    FilterMode1.setEnabled(on);
    FilterHole.setEnabled(on);
    cbMode.setEnabled(on);
    cbModePosition.setEnabled(on);
    tTolerance.setEnabled(on);
    tThreshold.setEnabled(on);
    tPosition.setEnabled(on);
    FilterRangeAngularity.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterVariationAngularity.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    jScrollPane1.setEnabled(on);
    FilterCutoff1.setEnabled(on);
    FilterCutoff2.setEnabled(on);
    
    // The fit-mode combo is usable only for mode index 3 or higher. At index 3 a fit of 0 is
    // bumped to 1. For any other mode the fit is forced back to 0. This must run before
    // pShape.refreshControls below, which reads the corrected fit index.
    FilterFitMode1.setEnabled(on && FilterMode1.getSelectedIndex()>2);
    if (FilterMode1.getSelectedIndex()==3) {
      if (FilterFitMode1.getSelectedIndex()==0) FilterFitMode1.setSelectedIndex(1);
    } else FilterFitMode1.setSelectedIndex(0);
    
    cbOptions.setEnabled(on);
    // "active" means the panel is on and the options checkbox is ticked. Nearly every
    // optional-detection control below requires it, so unticking options disables them all at
    // once.
    boolean active = on && cbOptions.isSelected();
    // The option panel is hidden when inactive but is never shown from here.
    if (!active) setOptionPanelVisible(false);
    
    bContour.setEnabled(on && FilterMode1.getSelectedIndex()>0);
    if (pShape!=null) pShape.refreshControls(on, true, FilterMode1.getSelectedIndex(), FilterFitMode1.getSelectedIndex());
    cbShape.setEnabled(active);
    switchPanelShape.setIcon(jPanelShape.isVisible() ? panelClose : panelOpen);
    
    cbSignalDetection1.setEnabled(active);
    switchPanelIntensity.setEnabled(active && cbSignalDetection1.isSelected());
    pIntensity.refreshControls(active && cbSignalDetection1.isSelected());
    pIntensity.setSectionActive((FilterMode1.getSelectedIndex()>1), contains, true);
    
    cbSegmentation1.setEnabled(active);
    switchPanelSegmentation.setEnabled(active && cbSegmentation1.isSelected());
    
    cbType.setEnabled(active);
    switchPanelType.setEnabled(active && cbType.isSelected());
    
    cbSegmentDetection1.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    switchPanelSegment.setEnabled(active && FilterMode1.getSelectedIndex()>1 && cbSegmentDetection1.isSelected());
    if (pFeature!=null) pFeature.refreshControls(active && FilterMode1.getSelectedIndex()>1 && cbSegmentDetection1.isSelected());
    
    cbBranchingDetection.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    // The tracking axis follows the branching checkbox even when that checkbox is disabled.
    if (pTracking!=null) pTracking.setAxisActive(cbBranchingDetection.isSelected());
    cbOrientation.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    switchPanelOrientation.setEnabled(active && cbOrientation.isSelected());
    if (pOrientation!=null) pOrientation.refreshControls(active && cbOrientation.isSelected() && FilterMode1.getSelectedIndex()>1);
    
    cbContactDetection1.setEnabled(active);
    switchPanelContact.setIcon(jPanelContact.isVisible() ? panelClose : panelOpen);
    switchPanelContact.setEnabled(active && cbContactDetection1.isSelected());
    tThresholdContact1.setEnabled(on && cbContactDetection1.isSelected() && active);
    cbDistanceBoundary.setEnabled(active && cbContactDetection1.isSelected());
    cbStraighten.setEnabled(active);
    tStraightenDilate.setEnabled(active && cbStraighten.isSelected());
    switchPanelStraighten.setEnabled(active && cbStraighten.isSelected());
    switchPanelStraighten.setIcon(jPanelStraighten.isVisible() ? panelClose : panelOpen);

    cbProfile.setEnabled(active);
    switchPanelProfile.setEnabled(active && cbProfile.isSelected());
    
    cbDistance.setEnabled(active);
    switchPanelDistance.setEnabled(active && cbDistance.isSelected());
    switchPanelDistance.setIcon(jPanelDistance.isVisible() ? panelClose : panelOpen);
    cbDistanceCentroid.setEnabled(active && cbDistance.isSelected());
    cbDistanceSubParticle.setEnabled(active && cbDistance.isSelected());
    tThresholdDistance.setEnabled(active && cbDistance.isSelected() && cbDistanceCentroid.isSelected());
    
    cbShapeContour.setEnabled(active && FilterMode1.getSelectedIndex()>1);
    cbShape1.setEnabled(active && FilterMode1.getSelectedIndex()>1);

    cbGroupDetection1.setEnabled(active);
    switchPanelGroup.setEnabled(active && cbGroupDetection1.isSelected());
    switchPanelGroup.setIcon(jPanelGroup.isVisible() ? panelClose : panelOpen);
    
    cbSection.setEnabled(active);
    switchPanelSection.setEnabled(active && cbSection.isSelected());
    switchPanelSection.setIcon(jPanelSection.isVisible() ? panelClose : panelOpen);
    
    bTestPartFilter1.setEnabled(on && isImageShowing());
    FilterWidth2.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterWidth3.setEnabled(on && FilterMode1.getSelectedIndex()>1);
    FilterWidth5.setEnabled(on && FilterMode1.getSelectedIndex()>1 && cbBranchingDetection.isSelected());
    FilterWidth7.setEnabled(on && FilterMode1.getSelectedIndex()>1 && cbBranchingDetection.isSelected());
    FilterWidth6.setEnabled(on);
    
    FilterSegmenationCutOff.setEnabled(optionActive && on);
    // These public fields mirror the controls as of the last refresh. They are not updated when a
    // control changes between refreshes.
    septumActive = cbSegmentDetection1.isSelected();
    branchingActive = cbBranchingDetection.isSelected();
    signalActive = cbSignalDetection1.isSelected();
    mode = FilterMode1.getSelectedIndex();
    cbExcludePartOnEdge1.setEnabled(optionActive && active);
    bSubParticleTestFilter2.setEnabled(on);
    bSubParticleTestFilter5.setEnabled(optionActive && on && isTrackingActive());
    boundaryColor.setEnabled(on);
    clipboard.setEnabled(on);
    // pTracking is dereferenced here without a null check, so it must be set by the time this
    // runs. The same applies to pColor and pIntensity.
    bSubParticleTestFilter5.setIcon(MJ.getIcon(pTracking.isEnabled() ? "tracking_active":"tracking_inactive"));
    // Selected option checkboxes are drawn in black and unselected ones in light grey. Null slots
    // in the array are skipped.
    for (JCheckBox box : options) {
      if (box!=null) {
        box.setFont(new Font("Tahoma", 1, 11));
        box.setForeground(box.isSelected() ? Color.BLACK : Color.LIGHT_GRAY);
      }
    }
    pColor.refreshControls(on, mode);
    // The profile, type and tracking sub-panels are refreshed only while optionActive is set, so
    // they keep their previous state otherwise.
    if (optionActive) {
      pProfile.refreshControls(on);
      pType.refreshControls(on);
      pTracking.refreshControls(on);
    }
    jLabel132.setIcon(jPanel15.isVisible() ? panelClose : panelOpen);
    jLabel132.setForeground(jPanel15.isVisible() ?  Color.BLACK : Color.darkGray);
    jLabelSwitchWidth.setIcon(jPanelWidth.isVisible() ? panelClose : panelOpen);
    jLabelSwitchAngularity.setIcon(jPanelAngularity.isVisible() ? panelClose : panelOpen);
    jLabelSwitchIntensity.setIcon(jPanelIntensity.isVisible() ? panelClose : panelOpen);
    if (pAssociation!=null) pAssociation.refreshControls(isAssociationActive() && on && isImageActive());
    
    if (pSegmentation!=null) {
      pSegmentation.setActive(cbSegmentation1.isSelected());
      pSegmentation.refreshControls(on);
    }
    cbChainDetection.setEnabled(active);
    switchPanelChain.setEnabled(active && cbChainDetection.isSelected());
    // The chain panel is itself a MorphologyPanel, so this call runs the same refresh logic on the
    // nested instance.
    if (pChain!=null) pChain.refreshControls(active && cbChainDetection.isSelected(), true);
    if (pChainOption!=null) pChainOption.refreshControls(active);
    
    cbEdgeCorrection.setEnabled(active);
    tEdgeSigma.setEnabled(active && cbEdgeCorrection.isSelected());
    tEdgeThickness.setEnabled(active && cbEdgeCorrection.isSelected());
    cbEdgeDebug.setEnabled(active && cbEdgeCorrection.isSelected());
    switchPanelEdgeCorrection.setIcon(jPanelEdgeCorrection.isVisible() ? panelClose : panelOpen);
  }
  
  /**
   * Builds one line per filter: label text, then field text, then a newline, with no separator
   * between them. For example, a label "Area" and field "0-max" give "Area0-max\n".
   */
  public String getMorphologyParameters() {
    String param = "";
    // labels and fields are paired by index and both hold 16 entries. Adding to one without the
    // other misaligns the output or throws ArrayIndexOutOfBoundsException.
    JLabel[] labels = new JLabel[]{
      jLabelArea, jLabelLength, jLabelWidth, jLabel95, jLabel94, jLabel96, jLabel98,
      jLabel133, jLabel131, jLabel161, jLabel128, jLabel125, jLabel122, jLabel123, jLabel126, jLabel127
    };
    JTextField[] fields = new JTextField[]{FilterArea1, FilterLength1, FilterWidth1,
      FilterCircularity1, FilterCurvature1, FilterSinuosity1, FilterAngularity1,
      FilterSolidity, FilterIntensity, FilterIntensity1, FilterWidth8, FilterWidth5,
      FilterWidth3, FilterWidth2, FilterWidth6, FilterHole
    };
    for (int i=0; i<labels.length; i++) param += labels[i].getText()+fields[i].getText()+"\n";
    return param;
  }

  @Override
  public void selectColor(Color color) {
    updateColor(color);
  }

  @Override
  public void updateColor(Color color) {
    boundaryColor.setColor(color);
    pColor.setMainColor(color);
    pType.setMainColor(color);
  }
  
  /**
   * Only entries 0 and 6 to 9 are read, so the array needs at least 10 elements. Entry 0 becomes
   * the main colour, and 6 to 9 go to the orientation panel.
   */
  @Override
  public void updateColors(Color[] color) {
    boundaryColor.setColor(color[0]);
    pColor.setMainColor(color[0]);
    pType.setMainColor(color[0]);
    pOrientation.setOrientationColors(color[6], color[7], color[8], color[9]);
  }
  
  /**
   * Forwards to the colour panel only, not to pOrientation.
   */
  public void setOrientationColors(Color positive, Color ambiguous, 
    Color negative, Color undefined) {
    pColor.setOrientationColors(positive, ambiguous, negative, undefined);
  }

  /**
   * Disposes only the frames that were created. pTracking and pSegmentation are closed without
   * null checks. The nested chain panel is closed recursively.
   */
  @Override
  public void close() {
    if (colorFrame!=null) colorFrame.dispose();
    if (outputFrame!=null) outputFrame.dispose();
    if (typeFrame!=null) typeFrame.dispose();
    if (trackingFrame!=null) trackingFrame.dispose();
    if (helpFrame!=null) helpFrame.dispose();
    if (segmentationFrame!=null) segmentationFrame.dispose();
    if (featureFrame!=null) featureFrame.dispose();
    if (sectionFrame!=null) sectionFrame.dispose();
    if (shapeFrame!=null) shapeFrame.dispose();
    if (orientationFrame!=null) orientationFrame.dispose();
    if (chainFrame!=null) chainFrame.dispose();
    if (optionChainFrame!=null) optionChainFrame.dispose();
    if (intensityFrame!=null) intensityFrame.dispose();
    pTracking.close();
    pSegmentation.close();
    if (pChain!=null) pChain.close();
  }

  @Override
  public boolean isAssociationSelected() {
    // True only when association is active here, the association panel exists, and that panel
    // reports itself active.
    return isAssociationActive() && pAssociation!=null && pAssociation.isActive();
  }

  @Override
  protected JButton getTesterButton() {
    return bTestPartFilter1;
  }
  
  /**
   * Does nothing while the panel is disabled. Range filters are reset to "0-max", FilterWidth6 is
   * cleared, and FilterCutoff1 gets its own value.
   */
  public void resetAttributes() {
    if (isEnabled()) {
      FilterArea1.setText("0-max");
      FilterLength1.setText("0-max");
      FilterWidth1.setText("0-max");
      FilterWidth2.setText("0-max");
      FilterWidth3.setText("0-max");
      FilterCircularity1.setText("0-max");
      FilterCurvature1.setText("0-max");
      FilterIntensity.setText("0-max");
      FilterIntensity1.setText("0-max");
      FilterIntensity2.setText("0-max");
      FilterSolidity.setText("0-max");
      FilterWidth5.setText("0-max");
      FilterWidth7.setText("0-max");
      FilterWidth8.setText("0-max");
      FilterSinuosity1.setText("0-max");
      FilterAngularity1.setText("0-max");
      FilterRangeAngularity.setText("0-max");
      FilterVariationAngularity.setText("0-max");
      FilterWidth6.setText("");
      FilterHole.setText("0-max");
      FilterCutoff1.setText("10000");
      FilterCutoff2.setText("0-max");  
      // Collapses the width, angularity and intensity sections. Their switch icons are only
      // updated on the next refreshControls call.
      jPanelWidth.setVisible(false);
      jPanelAngularity.setVisible(false);
      jPanelIntensity.setVisible(false);
    }
  }
  
  /**
   * Swaps the type-source list between width and intensity features depending on whether source
   * index 0 is selected. The previous selection index is restored afterwards.
   */
  public void updateFeatureChannelIndex() {
    int index = cbTypeSource.getSelectedIndex();
    String[] item = cbSource.getSelectedIndex()==0 ? Feature.FEATURE_MODE_WIDTH : Feature.FEATURE_MODE_INTENSITY;
    cbTypeSource.setModel(new DefaultComboBoxModel<>(item));
    // If the old index is past the end of the new list, JComboBox throws IllegalArgumentException.
    // An index of -1 just leaves nothing selected.
    cbTypeSource.setSelectedIndex(index);
  }
  
}
