package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Morphology settings panel. Each group of detailed options lives in its own sub-panel, created
 * once and kept in a final field. The sub-panel is shown in a separate JFrame opened on demand.
 * The same sub-panel instance is reused, so values stay when a frame is closed and opened again.
 */
public class MorphologyPanel extends AbstractPanel implements ColorSelectorListener, ParentPanel, AssociationContainerPanel {

	private JFrame colorFrame;
	private JFrame outputFrame;
	private JFrame typeFrame;
	private JFrame trackingFrame;
	private JFrame segmentationFrame;
	private JFrame featureFrame;
	private JFrame shapeFrame;
	private JFrame orientationFrame;
	private JFrame chainFrame;
	private JFrame optionChainFrame;
	private JFrame intensityFrame;
	private final MultiProfilePanel pProfile;
	private final BacteriaPanelColor pColor;
	private final MultiTypePanel pType;
	private final TimeParticlePanel pTracking;
	private final SegmentationPanel pSegmentation;
	private final MultiFeaturePanel pFeature;
	private final BacteriaContourPanel pShape;
	private final OrientationPanel pOrientation;
	private final MorphologyPanel pChain;
	private final FeatureOptionPanel pChainOption;
	private final IntensityPanel pIntensity;
	private final ColorSelector boundaryColor;
	private JCheckBox cbChainDetection;
	private JPanel jPanel1;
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

	private void cbSegmentDetection1ActionPerformed(ActionEvent evt) {
		// Segment detection also changes what the parent panel offers, so the parent is refreshed
		// as well.
		refreshControls();
		refreshParentControls();
	}

	private void cbContactDetection1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbSignalDetection1ActionPerformed(ActionEvent evt) {
		// Signal detection affects the parent panel's controls too, so those are refreshed after
		// this panel's.
		refreshControls();
		refreshParentControls();
	}

	private void cbDistanceActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbOrientationActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void FilterMode1ActionPerformed(ActionEvent evt) {
		// The filter mode affects the parent panel as well, so it is refreshed after this one.
		refreshControls();
		refreshParentControls();
	}

	private void FilterArea1ActionPerformed(ActionEvent evt) {
	}

	private void FilterLength1ActionPerformed(ActionEvent evt) {
	}

	private void FilterCircularity1ActionPerformed(ActionEvent evt) {
	}

	private void tThresholdContact1ActionPerformed(ActionEvent evt) {
	}

	private void cbProfileActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbSegmentation1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void bSubParticleTestFilter5ActionPerformed(ActionEvent evt) {
		// A new frame is built whenever none exists or the previous one is no longer showing. A
		// click while it is open does nothing, so the window is never duplicated. Adding pTracking
		// to the new frame moves it out of the old one, since a component has one parent.
		if (trackingFrame == null || !trackingFrame.isShowing()) {
			trackingFrame = new JFrame();
			trackingFrame.getContentPane().add(pTracking);
			trackingFrame.pack();
			trackingFrame.setTitle("Tracking Parameters");
			trackingFrame.setResizable(false);
			trackingFrame.setIconImage(MJ.getIcon("tracking_inactive").getImage());
			trackingFrame.setVisible(true);
			trackingFrame.addWindowListener(new WindowAdapter() {

				@Override
				public void windowClosing(WindowEvent e) {
					// Closing the window must notify the tracking panel. Hiding the frame alone
					// does not.
					pTracking.close();
				}
			});
		}
	}

	private void bSubParticleTestFilter2ActionPerformed(ActionEvent evt) {
		if (colorFrame == null || !colorFrame.isShowing()) {
			colorFrame = new JFrame();
			colorFrame.getContentPane().add(pColor);
			colorFrame.pack();
			colorFrame.setTitle(getTitle() + " Colors");
			colorFrame.setResizable(false);
			colorFrame.setIconImage(MJ.getIcon("icone_color").getImage());
			colorFrame.setVisible(true);
		}
	}

	private void cbExcludePartOnEdge1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbDistanceCentroidActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelIntensityMouseClicked(MouseEvent evt) {
		if (intensityFrame == null || !intensityFrame.isShowing()) {
			intensityFrame = new JFrame();
			intensityFrame.getContentPane().add(pIntensity);
			intensityFrame.pack();
			intensityFrame.setTitle(getTitle() + " Intensity");
			intensityFrame.setResizable(false);
			intensityFrame.setIconImage(MJ.getIcon("icone_intensity").getImage());
			intensityFrame.setVisible(true);
		}
	}

	private void switchPanelSegmentMouseClicked(MouseEvent evt) {
		// Unlike the tracking, colour, intensity and type frames, this one only opens while the
		// panel is enabled. refreshControls still runs in either case.
		if (isEnabled() && (featureFrame == null || !featureFrame.isShowing())) {
			featureFrame = new JFrame();
			featureFrame.getContentPane().add(pFeature);
			featureFrame.pack();
			featureFrame.setTitle("Bacteria Feature Detection Parameters");
			featureFrame.setResizable(false);
			// Replaces the size computed by pack(), so this frame always opens at 620 x 340.
			featureFrame.setSize(620, 340);
			featureFrame.setIconImage(MJ.getIcon("septum").getImage());
			featureFrame.setVisible(true);
			// This listener is attached after setVisible. windowOpened still arrives because this
			// handler runs on the event thread and the open event is only delivered after it
			// returns.
			featureFrame.addWindowListener(new java.awt.event.WindowAdapter() {

				@Override
				public void windowOpened(java.awt.event.WindowEvent evt) {
					pFeature.open();
				}

				@Override
				public void windowClosing(java.awt.event.WindowEvent e) {
					pFeature.close();
				}
			});
		}
		refreshControls();
	}

	private void switchPanelOrientationMouseClicked(MouseEvent evt) {
		if (isEnabled() && (orientationFrame == null || !orientationFrame.isShowing())) {
			orientationFrame = new JFrame();
			orientationFrame.getContentPane().add(pOrientation);
			orientationFrame.pack();
			orientationFrame.setTitle("Polarity Options");
			orientationFrame.setResizable(false);
			orientationFrame.setIconImage(MJ.getIcon("orientation").getImage());
			orientationFrame.setVisible(true);
		}
		refreshControls();
	}

	private void switchPanelContactMouseClicked(MouseEvent evt) {
		switchPanel(jPanelContact);
	}

	private void switchPanelDistanceMouseClicked(MouseEvent evt) {
		switchPanel(jPanelDistance);
	}

	private void switchPanelSegmentationMouseClicked(MouseEvent evt) {
		if (isEnabled() && (segmentationFrame == null || !segmentationFrame.isShowing())) {
			segmentationFrame = new JFrame();
			segmentationFrame.getContentPane().add(pSegmentation);
			segmentationFrame.pack();
			segmentationFrame.setTitle("Bacteria Segmentation Parameters");
			segmentationFrame.setResizable(false);
			// Registered on each new frame, so the segmentation panel hears focus changes only
			// from the frame that currently holds it.
			segmentationFrame.addWindowFocusListener(pSegmentation);
			segmentationFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
			segmentationFrame.setVisible(true);
		}
		refreshControls();
	}

	private void switchPanelProfileMouseClicked(MouseEvent evt) {
		if (isEnabled() && (outputFrame == null || !outputFrame.isShowing())) {
			outputFrame = new JFrame();
			outputFrame.getContentPane().add(pProfile);
			outputFrame.pack();
			outputFrame.setTitle("Profile Options");
			outputFrame.setResizable(false);
			outputFrame.setIconImage(MJ.getIcon("icone_output").getImage());
			outputFrame.setVisible(true);
		}
		refreshControls();
	}

	private void clipboardActionPerformed(ActionEvent evt) {
		// Concatenating with an empty string turns the parameters into their text form, which is
		// what goes on the system clipboard.
		String s = "" + getMorphologyParameters();
		StringSelection selection = new StringSelection(s);
		// With a null owner, no notice is given when another program replaces the clipboard
		// contents.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);
	}

	private void cbShapeActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void FilterFitMode1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbOptionsActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void cbGroupDetection1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelGroupMouseClicked(MouseEvent evt) {
		switchPanel(jPanelGroup);
	}

	private void tAreaGroupActionPerformed(ActionEvent evt) {
	}

	private void jLabel132MouseClicked(MouseEvent evt) {
		// Both panels are switched on one click, so they always change together.
		switchPanel(jPanel15);
		switchPanel(jPanel1);
	}

	private void FilterSolidityActionPerformed(ActionEvent evt) {
	}

	private void jLabelResetMouseClicked(MouseEvent evt) {
		resetAttributes();
	}

	private void cbBranchingDetectionActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelSeptum1MouseClicked(MouseEvent evt) {
	}

	private void cbTypeActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelTypeMouseClicked(MouseEvent evt) {
		if (typeFrame == null || !typeFrame.isShowing()) {
			typeFrame = new JFrame();
			typeFrame.getContentPane().add(pType);
			typeFrame.pack();
			typeFrame.setTitle("Type Bacteria");
			typeFrame.setResizable(true);
			typeFrame.setIconImage(MJ.getIcon("type_mini").getImage());
			typeFrame.setVisible(true);
		}
	}

	private void FilterRangeAngularityActionPerformed(ActionEvent evt) {
	}

	private void jLabelSwitchWidthMouseClicked(MouseEvent evt) {
		// The section is shown or hidden first, then the controls are refreshed, so they match its
		// new visibility.
		jPanelWidth.setVisible(!jPanelWidth.isVisible());
		refreshControls();
	}

	private void jLabelSwitchAngularityMouseClicked(MouseEvent evt) {
		jPanelAngularity.setVisible(!jPanelAngularity.isVisible());
		refreshControls();
	}

	private void jLabelSwitchIntensityMouseClicked(MouseEvent evt) {
		jPanelIntensity.setVisible(!jPanelIntensity.isVisible());
		refreshControls();
	}

	private void bContourActionPerformed(ActionEvent evt) {
		if (isEnabled() && (shapeFrame == null || !shapeFrame.isShowing())) {
			shapeFrame = new JFrame();
			shapeFrame.getContentPane().add(pShape);
			shapeFrame.pack();
			shapeFrame.setTitle("Contour Options");
			shapeFrame.setResizable(false);
			shapeFrame.setIconImage(MJ.getIcon("shapeOption").getImage());
			shapeFrame.setVisible(true);
		}
		refreshControls();
	}

	private void lSegmentationWarningMouseClicked(MouseEvent evt) {
	}

	private void switchPanelShapeMouseClicked(MouseEvent evt) {
		switchPanel(jPanelShape);
	}

	private void FilterVariationAngularityActionPerformed(ActionEvent evt) {
	}

	private void cbChainDetectionActionPerformed(ActionEvent evt) {
		refreshControls();
		if (cbChainDetection.isSelected()) {
			// Only a fully opaque colour is made translucent, with alpha 100 of 255 (about 39%
			// opacity). A colour the user has already given some transparency is kept as it is.
			Color color = boundaryColor.getColor();
			// chained cells get a semi-transparent boundary colour
			if (color.getAlpha() == 255) {
				color = new Color(color.getRed(), color.getGreen(), color.getBlue(), 100);
				updateColor(color);
			}
			// Runs whether or not the colour changed, so the colour panel always shows the
			// boundary colour that is in effect.
			pColor.setMainColors(color, MJ.TRANSPARENT);
		}
	}

	private void switchPanelChainMouseClicked(MouseEvent evt) {
		// pChain may be null. In that case the chain frame never opens.
		if (isEnabled() && pChain != null && (chainFrame == null || !chainFrame.isShowing())) {
			chainFrame = new JFrame();
			chainFrame.getContentPane().add(pChain);
			chainFrame.pack();
			chainFrame.setTitle("Chain Detection");
			chainFrame.setResizable(false);
			chainFrame.setIconImage(MJ.getIcon("chain").getImage());
			chainFrame.setVisible(true);
		}
		refreshControls();
	}

	private void cbTypeSourceActionPerformed(ActionEvent evt) {
	}

	private void cbSourceActionPerformed(ActionEvent evt) {
		// The channel index must be updated before the refresh, so the controls use the newly
		// chosen source.
		updateFeatureChannelIndex();
		refreshControls();
	}

	private void tThresholdActionPerformed(ActionEvent evt) {
	}

	private void cbModeActionPerformed(ActionEvent evt) {
	}

	private void tPositionActionPerformed(ActionEvent evt) {
	}

	private void bContour1ActionPerformed(ActionEvent evt) {
		// pChainOption may be null. In that case this frame never opens.
		if (isEnabled() && pChainOption != null && (optionChainFrame == null || !optionChainFrame.isShowing())) {
			optionChainFrame = new JFrame();
			optionChainFrame.getContentPane().add(pChainOption);
			optionChainFrame.pack();
			optionChainFrame.setTitle("Profile Options");
			optionChainFrame.setResizable(false);
			optionChainFrame.setIconImage(MJ.getIcon("shapeOption").getImage());
			optionChainFrame.setVisible(true);
		}
		refreshControls();
	}

	private void cbEdgeCorrectionActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelEdgeCorrectionMouseClicked(MouseEvent evt) {
		switchPanel(jPanelEdgeCorrection);
	}

	private void lSegmentationWarning1MouseClicked(MouseEvent evt) {
	}

	private void cbModePositionActionPerformed(ActionEvent evt) {
	}

	private void tToleranceActionPerformed(ActionEvent evt) {
	}

	private void cbConvexHullActionPerformed(ActionEvent evt) {
	}

	private void switchPanelOrientation1MouseClicked(MouseEvent evt) {
	}

	private void tAreaGroup1ActionPerformed(ActionEvent evt) {
	}

	private void cbStraightenActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelStraightenMouseClicked(MouseEvent evt) {
		switchPanel(jPanelStraighten);
	}

	private void tStraightenDilateActionPerformed(ActionEvent evt) {
	}

	private void cbShape1ActionPerformed(ActionEvent evt) {
		refreshControls();
	}

	private void switchPanelShape2MouseClicked(MouseEvent evt) {
	}

	private void cbEdgeSourceActionPerformed(ActionEvent evt) {
	}

	private void cbSectionActionPerformed(ActionEvent evt) {
	}

	private void switchPanelSectionMouseClicked(MouseEvent evt) {
		switchPanel(jPanelSection);
	}

	private void cbSection1ActionPerformed(ActionEvent evt) {
	}
}
