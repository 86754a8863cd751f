/*
 * Swing editor panel for one feature-detection step. It shows a detection mode (a FeatureField),
 * source and mode lists, numeric tolerance, offset and range controls, attribute filters, and a
 * column of option checkboxes, and it converts between these widgets and a Property map.
 * setParameters loads a Property into the widgets and getParameters writes them back under the
 * same keys, while the color, intensity, profile, type, tracking and contour sub-panels read and
 * write that same Property. Most checkbox and combo changes lead into refreshControls, which works
 * out enabled and visible states from isOn, whether the chosen source channel is active, and the
 * Options checkbox. Tolerance, offset and maxima tolerance each pair a text field, a slider and a
 * stored number; their setters keep the three in step, and guard flags stop the slider listeners
 * from feeding back while a setter moves the slider.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.TimeParticlePanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.IntensityPanel;
import com.quatetec.resultJ.JButtonWheelListener;
import com.quatetec.resultJ.JComboBoxIconRenderer;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.MultiTypePanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Range;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJMultiButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJSliderUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Registers itself with the boundary ColorSelector in the constructor and acts as the
 * AssociationContainerPanel for the optional association sub-panel. All widgets are built by
 * initComponents and wired to the private handlers near the end of the class.
 */
public class FeaturePanel extends AbstractPanel implements
		ColorSelectorListener, AssociationContainerPanel
{

	/**
	 * Association sub-panel, created only when the constructor's dev flag is true and null
	 * otherwise, so every use below is null-checked.
	 */
	private final AssociationPanel pAssociation;

	/**
	 * Color sub-panel; it reads and writes its own keys in the same Property as this panel, and
	 * the segment-color button shows it in colorFrame.
	 */
	private final FeaturePanelColor pColor;

	/**
	 * Profile options sub-panel, shown in outputFrame; its parameters are written only when
	 * getParameters is called with level 1 or higher.
	 */
	private final MultiProfilePanel pProfile;

	/**
	 * Type rules sub-panel, shown in typeFrame; it receives the main color alongside pColor so
	 * both follow the boundary color.
	 */
	private final MultiTypePanel pType;

	/**
	 * Tracking sub-panel, shown in trackingFrame; its enabled state is toggled by mouse wheel
	 * events named "tracking" and decides the tracking button icon.
	 */
	private final TimeParticlePanel pTracking;

	/**
	 * Advanced contour options sub-panel, shown in optionFrame by the contour toggle button.
	 */
	private final FeatureOptionPanel pOption;

	/**
	 * Intensity sub-panel, shown in intensityFrame; refreshControls enables it only while the
	 * Intensity option is checked and options are active.
	 */
	private final IntensityPanel pIntensity;

	/**
	 * Frame hosting pColor; created on demand and replaced by a new frame whenever the previous
	 * one is null or no longer showing.
	 */
	private JFrame colorFrame;

	/**
	 * Frame hosting pProfile; created only while this panel is enabled.
	 */
	private JFrame outputFrame;

	/**
	 * Frame hosting pType; the only one of these frames that is resizable.
	 */
	private JFrame typeFrame;

	/**
	 * Frame hosting pTracking; closing it calls pTracking.close through a window listener.
	 */
	private JFrame trackingFrame;

	/**
	 * Frame hosting pOption; created only while this panel is enabled.
	 */
	private JFrame optionFrame;

	/**
	 * Frame hosting pIntensity; its title is built from this panel's title.
	 */
	private JFrame intensityFrame;

	/**
	 * Main option checkboxes, index-aligned with optionsPanel so entry k's detail panel is
	 * optionsPanel[k]; refreshControls restyles each box by its selection state.
	 */
	private final JCheckBox[] options;

	/**
	 * Secondary checkboxes that only need the custom check box UI; unlike options they are not
	 * restyled in refreshControls.
	 */
	private final JCheckBox[] options2;

	/**
	 * Collapsible detail panels aligned with options, null where an option has no detail panel;
	 * for example, index 4 (Segmentation) maps to jPanelSegmentation while index 0 (Debug) has
	 * none.
	 */
	private final JPanel[] optionsPanel;

	/**
	 * Text fields that all receive the custom text UI in the constructor; the list is used only
	 * for that styling.
	 */
	private final JTextField[] texts;

	/**
	 * Color picker bound to the Contour button; updateColor writes into it and refreshControls
	 * enables it with the main controls.
	 */
	private final ColorSelector mainColor;

	/**
	 * False when the selected feature gives no mode labels for the chosen source; refreshControls
	 * then keeps cbTypeSource disabled even when everything else is on.
	 */
	private boolean cbTypeSourceActive;

	/**
	 * Background given to cbSource when the image behind the selected channel is inactive.
	 */
	public static final Color CHANNEL_INACTIVE = new Color(255, 204, 204);

	public static final Color CHANNEL_SELECTION = new Color(215, 226, 234);

	/**
	 * Delegates with dev set to false, so no association panel is built and pAssociation stays
	 * null.
	 */
	public FeaturePanel(ParentPanel panel)
	{
		this(panel, false);
	}

	/**
	 * Builds the widgets, groups them into the styling arrays, creates the sub-panels, installs
	 * models, validators and custom UIs, and sets the initial slider bounds and visibility.
	 */
	public FeaturePanel(ParentPanel panel, boolean dev)
	{
		super(panel, dev);
		// Must run before anything below, because the arrays and listeners refer to widgets that
		// only exist after initComponents; run later, the arrays would hold nulls.
		initComponents();
		// Slider guards start false so that slider change events fired during setup are ignored
		// until a setter has synchronised the slider.
		sliderToleranceActive = false;
		sliderOffsetActive = false;
		// The order here sets the index shared with optionsPanel below; reordering one array
		// without the other pairs a checkbox with the wrong detail panel.
		options = new JCheckBox[] {
				cbDebug,
				cbShape,
				cbSignalDetection1,
				cbType,
				cbSegmentation1,
				cbProfile,
				cbDistance,
				cbChannelAssociation,
				cbStraighten
		};
		optionsPanel = new JPanel[] {
				null,
				null,
				null,
				null,
				jPanelSegmentation,
				null,
				jPanelDistance,
				jPanelColocalization,
				jPanelStraighten
		};
		texts = new JTextField[] {
				tColocalisationDistance,
				tFilterSubParticle1,
				tFilterSubParticleArea1,
				tFilterSubParticleLength1,
				tFilterSubParticleShape1,
				tFilterSubParticleWidth1,
				tSegmentationThickness,
				tTolerance,
				tThreshold,
				tThresholdDistance,
				tFilterIntensity,
				tPosition,
				tOffset,
				tTolerance2
		};
		// These boxes get only the custom UI; they are kept apart from options so that
		// refreshControls does not restyle them.
		options2 = new JCheckBox[] { cbOptions, cbDistanceCentroid,
				cbDistanceSubParticle, cbParentAxis, cbParentAxisFilament};
		// Sub-panels are created after initComponents and take this panel as their owner;
		// updateSourceIndex checks pColor for null so it can run before this assignment.
		pColor = new FeaturePanelColor(this);
		pProfile = new MultiProfilePanel(this);
		pType = new MultiTypePanel(this);
		pTracking = new TimeParticlePanel(this);
		pOption = new FeatureOptionPanel(this);
		pIntensity = new IntensityPanel(this);
		// Gives the type rule editor the list of particle property names for completion.
		pType.setAutoTextField(Particle.getListProperty());
		bSegmentColor.setIcon(MJ.getIcon("color_mini"));
		bTracking.setIcon(MJ.getIcon("tracking_mini"));
		switchPanelType.setIcon(MJ.getIcon("expandFrame"));
		switchPanelProfile.setIcon(MJ.getIcon("expandFrame"));
		switchPanelIntensity.setIcon(MJ.getIcon("expandFrame"));
		jLabelReset.setIcon(MJ.getIcon("reset_gray"));
		// The icon renderer draws the FeatureField entries of the detection-mode combo.
		cbSegmentType.setRenderer(new JComboBoxIconRenderer());
		// The list of detection modes comes from Feature; selecting one fires
		// cbSegmentTypeActionPerformed, which rebuilds the source and mode lists.
		cbSegmentType.setModel(new DefaultComboBoxModel<FeatureField>(
				Feature.getFeatureFields()));
		// Replaces the two-entry model set in initComponents with Feature's detection method
		// labels.
		cbMode.setModel(new DefaultComboBoxModel<String>(
				Feature.PROFILE_DETECTION_METHOD));
		cbModePosition.setModel(new DefaultComboBoxModel<String>(
				Feature.FEATURE_MODE_POSITION));
		// Wraps the Contour button in a ColorSelector and listens to it, so color picks reach
		// selectColor.
		mainColor = new ColorSelector(cBoundaryColor);
		mainColor.addColorSelectorListener(this);
		// Dev mode only: the association panel is put into the layered pane and marked simplified
		// and always active.
		if (dev)
		{
			setAssociationActive(true);
			pAssociation = new AssociationPanel(this);
			pAssociation.setSimplified();
			pAssociation.setAlwaysActive(true);
			fAssociation.add(pAssociation, JLayeredPane.DEFAULT_LAYER);
			// On each resize of the layered pane, pAssociation is moved to the origin and given
			// the pane's full size, so it keeps filling the pane.
			fAssociation.addComponentListener(new java.awt.event.ComponentAdapter() {
				public void componentResized(ComponentEvent e)
				{
					pAssociation.setLocation(0, 0);
					pAssociation.setSize(fAssociation.getSize());
				}
			});
		}
		else
		{
			// Without dev mode there is no association panel, and getParameters and setParameters
			// skip its keys.
			pAssociation = null;
		}

		// The tolerance pattern is an optional minus, digits, an optional dot and more digits; for
		// example "0.1", "-3" and "12." fit, "abc" does not. What the listener does with the
		// pattern is left to JTextFieldListener.
		tTolerance.getDocument().addDocumentListener(
				new JTextFieldListener(tTolerance, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));

		// Range pattern: a lower bound of optional minus, lowercase letters or digits, optional
		// dot and digits, then one dash, then an upper bound of the same shape. For example
		// "0-max" and "-2.5--1" fit, while a single "0.1" does not because the dash is required.
		tThreshold.getDocument().addDocumentListener(
				new JTextFieldListener(tThreshold,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		tPosition.getDocument().addDocumentListener(
				new JTextFieldListener(tPosition,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		// The area, length, shape, width and intensity filters reuse the same min-max range
		// pattern as the threshold field.
		tFilterSubParticleArea1.getDocument().addDocumentListener(
				new JTextFieldListener(tFilterSubParticleArea1,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		tFilterSubParticleLength1.getDocument().addDocumentListener(
				new JTextFieldListener(tFilterSubParticleLength1,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		tFilterSubParticleShape1.getDocument().addDocumentListener(
				new JTextFieldListener(tFilterSubParticleShape1,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		tFilterSubParticleWidth1.getDocument().addDocumentListener(
				new JTextFieldListener(tFilterSubParticleWidth1,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		// The criteria pattern is one or more letters, digits, underscores, semicolons, dots or
		// dashes, with no spaces; an empty text does not fit it, yet resetAttributes and
		// setParameters can leave the field empty.
		tFilterSubParticle1.getDocument().addDocumentListener(
				new JTextFieldListener(tFilterSubParticle1, "[A-Za-z0-9_;.-]+"));

		tFilterIntensity.getDocument().addDocumentListener(
				new JTextFieldListener(tFilterIntensity,
						"[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"
								+ "[-]{1}[-]{0,1}[a-z0-9]+[.]{0,1}[0-9]*"));

		// Scrolling the mouse wheel over the test button cycles between two tools; the chosen
		// tool's index is passed to action below.
		bTest
				.addMouseWheelListener(new JButtonWheelListener(bTest,
						new EditTool[] {
								new EditTool(MJ.getIcon("run_1"),
										"Tests the current Feature settings "
												+ "on the active position", ""),
								new EditTool(MJ.getIcon("run_2"),
										"Tests the current Feature settings "
												+ "on all positions of the "
												+ "selected Image", "") })
				{
					// Index 0 tests the current settings on the active position
					// (testParameters(true)); index 1 tests all positions of the selected image
					// (testParameters(false)).
					public void action(int index)
					{
						switch (index)
						{
							case 0:
							{
								testParameters(true);
								break;
							}
							case 1:
							{
								testParameters(false);
								break;
							}
						}
					}
				});
		// Collapsible detail panels start hidden; the switch labels reveal them one at a time
		// through switchPanel.
		setOptionPanelVisible(false);
		// The name "tracking" is the key mouseWheelMoved checks to toggle the tracking sub-panel.
		bTracking.setName("tracking");

		// Custom UIs are installed after all models are in place; the loops below style every
		// field and checkbox in texts, options and options2.
		cbSegmentType.setUI(new MicrobeJComboBoxUI());
		cbSource.setUI(new MicrobeJComboBoxUI());
		cbTypeSource.setUI(new MicrobeJComboBoxUI());
		cbMode.setUI(new MicrobeJComboBoxUI());
		cbModePosition.setUI(new MicrobeJComboBoxUI());
		bSegmentColor.setUI(new MicrobeJButtonUI());
		bTracking.setUI(new MicrobeJButtonUI());
		bTest.setUI(new MicrobeJMultiButtonUI());
		cbColocalizationIndex.setUI(new MicrobeJComboBoxUI());
		cbColocalizationMode.setUI(new MicrobeJComboBoxUI());
		tStraightenDilate.setUI(new MicrobeJTextUI());
		bContour.setUI(new MicrobeJButtonUI());
		bContour.setIcon(MJ.getIcon("profileOption"));
		jScrollPane3.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
		jScrollPane4.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
		for (JTextField field : texts)
		{
			field.setUI(new MicrobeJTextUI());
		}
		for (JCheckBox box : options)
		{
			box.setUI(new MicrobeJCheckBoxUI());
		}
		for (JCheckBox box : options2)
		{
			box.setUI(new MicrobeJCheckBoxUI());
		}
		// These bounds replace the 1 to 5000 set in initComponents: the slider counts tolerance in
		// hundredths, so a tolerance of 0.37 is tick 37 and the right end is tolerance 1.0.
		jSlider1.setUI(new MicrobeJSliderUI(jSlider1));
		jSlider1.setMinimum(0);
		jSlider1.setMaximum(TOLERANCE_TICK_COUNT);
		// The offset slider starts at plus or minus 1000; setOffsetValue widens it when a value
		// reaches either end.
		jSlider2.setUI(new MicrobeJSliderUI(jSlider2));
		jSlider2.setMinimum(-1000);
		jSlider2.setMaximum(1000);
		// The maxima tolerance slider runs from 0 to 5000, which replaces the -1000 to 1000 set in
		// initComponents; setMaximaToleranceValue raises the maximum when a value reaches an end.
		jSlider3.setUI(new MicrobeJSliderUI(jSlider3));
		jSlider3.setMinimum(0);
		jSlider3.setMaximum(5000);
		// The advanced options strip starts hidden; clicking jLabel133 toggles it and
		// refreshControls flips that label's icon.
		jPanel4.setVisible(false);
		// Greys out entries whose channel image is inactive (see ChannelBoxRenderer).
		cbSource.setRenderer(new ChannelBoxRenderer(this));
		// Assumes mode labels are available until updateChannelIndex finds none.
		cbTypeSourceActive = true;
		jPanel12.setVisible(true);

		// The empty intensity detail panel stays hidden; intensity settings open in intensityFrame
		// instead.
		jPanelSignal.setVisible(false);
	}

	/**
	 * Null entries stand for options with no detail panel and are skipped; refreshControls calls
	 * this with false whenever options become inactive.
	 */
	public final void setOptionPanelVisible(boolean visible)
	{
		for (JPanel panel : optionsPanel)
		{
			if (panel != null)
			{
				panel.setVisible(visible);
			}
		}
	}

	/**
	 * Only events named "tracking" are handled: zero or positive wheel rotation enables the
	 * tracking sub-panel, negative disables it. For example, rotation -1 disables it, and the next
	 * refreshControls shows the inactive tracking icon.
	 */
	public void mouseWheelMoved(String name, int wheelRotation)
	{
		if ("tracking".equals(name))
		{
			pTracking.setEnabled(wheelRotation >= 0);
		}
	}

	// Greys out the "Channel n" entries whose image is inactive
	class ChannelBoxRenderer extends BasicComboBoxRenderer
	{

		/**
		 * Panel asked, through isImageActive, whether a channel's image is active.
		 */
		private final AbstractPanel parent;

		public ChannelBoxRenderer(AbstractPanel parent)
		{
			this.parent = parent;
		}

		/**
		 * Entries whose text starts with "channel " are parsed for a 1-based channel number. For
		 * example "Channel 2" becomes "channel 2", then "2", then image index 1; other entries
		 * such as "Binary" keep index -1 and are drawn normally.
		 */
		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
			String s = value.toString().toLowerCase();
			int i = -1;
			if (s.startsWith("channel "))
			{
				// Subtracting one converts the 1-based channel label to the 0-based image index
				// that isImageActive expects.
				i = Property.toInt(s.replace("channel ", ""))-1;
			}
			// An inactive channel is drawn light grey on white even when selected, so the
			// selection highlight does not hide that it is inactive.
			if (i >= 0 && !parent.isImageActive(i))
			{
				c.setBackground(Color.WHITE);
				c.setForeground(Color.LIGHT_GRAY);
			}
			else if (isSelected)
			{
				c.setBackground(list.getSelectionBackground());
				c.setForeground(list.getSelectionForeground());
			}
			else
			{
				c.setBackground(Color.WHITE);
				c.setForeground(list.getForeground());
			}
			return c;
		}
	}

	/**
	 * Reads only the first element (segmentation), so the array must hold at least one value;
	 * getOptionsActive returns two.
	 */
	public void setOptionsActive(boolean[] options)
	{
		cbSegmentation1.setSelected(options[0]);
	}

	/**
	 * Index 0 is the Segmentation checkbox and index 1 is the Co-localization checkbox.
	 */
	public boolean[] getOptionsActive()
	{
		boolean[] options = new boolean[2];
		options[0] = cbSegmentation1.isSelected();
		options[1] = cbChannelAssociation.isSelected();
		return options;
	}

	/**
	 * The combo model holds FeatureField items (set in the constructor), so the cast matches what
	 * was put in.
	 */
	public FeatureField getSelectedFeatureField()
	{
		return (FeatureField) cbSegmentType.getSelectedItem();
	}

	/**
	 * Rebuilds the source list for the selected feature while keeping the previous source position
	 * if it still exists, resets the color thickness to the feature's default, and then rebuilds
	 * the mode list that depends on the source.
	 */
	public void updateSourceIndex()
	{
		int i = cbSource.getSelectedIndex();
		FeatureField f = getSelectedFeatureField();
		String[] s = f.getSources();
		// A feature with no sources still gets one empty entry, so index 0 is valid and
		// getParameters can read a selection.
		if (s == null || s.length == 0)
		{
			s = new String[] { "" };
		}
		// Replacing the model drops the old selection, which is why the index was read before this
		// step.
		cbSource.setModel(new DefaultComboBoxModel<String>(s));
		if (pColor != null)
		{
			pColor.setMainThickness(f.getDefaultThickness());
		}
		// Restores the old position when the new list is long enough, otherwise falls back to 0.
		// For example, index 3 with a two-entry list selects 0; index -1 (nothing selected) passes
		// the check and leaves the box unselected.
		if (i<s.length)
		{
			cbSource.setSelectedIndex(i);
		}
		else
			cbSource.setSelectedIndex(0);
		// Mode labels depend on the source just selected, so they must be rebuilt after it.
		updateChannelIndex();
	}

	/**
	 * Fills cbTypeSource with the feature's mode labels for the selected source and records in
	 * cbTypeSourceActive whether any exist.
	 */
	public void updateChannelIndex()
	{
		int index = cbTypeSource.getSelectedIndex();
		FeatureField f = getSelectedFeatureField();
		String[] s = f.getModeLabels(cbSource.getSelectedIndex());
		cbTypeSourceActive = true;
		// With no labels the box gets two blank entries, so indices 0 and 1 stay selectable while
		// the box is flagged inactive.
		if (s == null || s.length == 0)
		{
			s = new String[] { "", "" };
			cbTypeSourceActive = false;
		}
		cbTypeSource.setModel(new DefaultComboBoxModel<String>(s));
		// Restores the previous mode position into the new model.
		cbTypeSource.setSelectedIndex(index);
	}

	/**
	 * Passes the current image to the tracking sub-panel.
	 */
	public void updateImage()
	{
		ImPlus img = getImage();
		if (pTracking != null)
		{
			pTracking.setImage(img);
		}
	}

	/**
	 * Rewrites the unit-bearing labels with the unit from getUnit. For example, with unit "um" the
	 * length label reads "Length [um]:"; the area label appends one extra character after the
	 * unit.
	 */
	public void updateUnit()
	{
		String u = getUnit();
		jLabelArea.setText("Area [" + u + "" + (char) 178 + "]:");
		jLabelLength.setText("Length [" + u + "]:");
		jLabelWidth.setText("Width [" + u + "]:");
		jLabel152.setText("Thres. [" + u + "]:");
		jLabel156.setText("Tol. [" + u + "]:");
		jLabelStraightenDilate.setText("Dilate [" + u + "]:");
		if (pAssociation != null)
		{
			pAssociation.setUnits(u);
		}
	}

	/**
	 * Delegates the test run to Experiment.getBacteriaTester with the image, parameters and
	 * overlay given.
	 */
	public Runnable getTester(ImPlus image, Property property, boolean active,
			boolean add, Overlay overlay)
	{
		return Experiment.getBacteriaTester(image, property, active, add,
				overlay);
	}

	/**
	 * The active flag is not used; the tester always gets the full detection parameters built by
	 * getDetectionParameters.
	 */
	protected Property getTesterParameters(boolean active)
	{
		return getDetectionParameters();
	}

	/**
	 * Builds a detection Property for testing: it takes the parent's parameters, marks them as a
	 * feature run, and sets this panel's settings as the only entry of FEATURES. Without a parent
	 * it returns an empty Property.
	 */
	public Property getDetectionParameters()
	{
		if (parent != null)
		{
			Property property = parent.getDetectionParameters();
			// Under a ChainPanel the feature settings go into the nested CHAINS property, but the
			// outer property is still what gets returned.
			Property p = parent instanceof ChainPanel ? property
					.getP("CHAINS") : property;
			// Clears the parent label and sets FEATURE, so the detection run is flagged as a
			// feature test.
			p.set("LABEL", "");
			p.set("FEATURE", true);
			// Level 0 leaves out the profile and straighten keys that getParameters adds only at
			// level 1 or higher.
			Property u = getParameters(new Property(), 0);
			u.set("FEATURE_CHART", cbDebug.isSelected());
			// A fixed label template for test results, kept as one semicolon-separated string.
			u.set("LABEL", "'Value: RATIO';Position:"
					+ "'RELATIVE_POSITION';Area: SHAPE.area';"
					+ "'Length: SHAPE.length';'Width: SHAPE.width';"
					+ "'Ratio: RATIO';'Intensity: INTENSITY'");
			// The label color follows the boundary color, with green as the fallback, so labels
			// match the drawn contour.
			Color c = u.getC("COLOR_BOUNDARY", Color.GREEN, 200);
			u.set("LABEL_COLOR", c);
			u.set("SHOW_REJECTED", true);
			// FEATURES holds a single-element array, because only this panel's settings are being
			// tested.
			p.set("FEATURES", new Property[] { u });
			return property;
		}
		return new Property();
	}

	/**
	 * Loads a Property into the widgets. The superclass goes first, then the feature type and
	 * source lists, then the sub-panels, then the plain fields; refreshControls runs last so
	 * enabled states reflect the loaded values.
	 */
	public void setParameters(Property property)
	{
		// A null property is replaced by an empty one, so every read below falls back to its
		// default.
		property = property != null ? property : new Property();
		super.setParameters(property);
		// A non-negative getType() overrides the stored type; otherwise FEATURE_TYPE is used,
		// falling back to MODE_DETECTION and then to 0.
		cbSegmentType
				.setSelectedIndex(getType() < 0 ? property.getI(
						"FEATURE_TYPE", property.getI(
								"MODE_DETECTION", 0)) : getType());
		// The source position is selected before updateSourceIndex, which reads it back and keeps
		// it if the rebuilt list is long enough.
		cbSource.setSelectedIndex(property.getI("SOURCE_INDEX", 0));
		// The source and mode models are rebuilt here, before FEATURE_MODE is selected further
		// down; selecting first would index into the old mode list.
		updateSourceIndex();
		pColor.setParameters(property);
		pIntensity.setParameters(property);
		// Runs after pColor has loaded, so the Contour selector and type panel show the loaded
		// main color.
		updateColor(pColor.getMainColor());
		// The default is a one-element array holding null when PROFILES is absent.
		pProfile.setParameters(property.getArrayP("PROFILES",
				new Property[1]));
		pTracking.setParameters(property.getP("TRACKING",
				new Property()));
		pOption.setParameters(property);
		cbOptions.setSelected(property.getB("OPTION", true));
		// The tolerance default is 0.1. Passing false updates the text and slider without running
		// a test.
		setToleranceValue(property.getD(
				"FEATURE_TOLERANCE", 0.1), false);
		setOffsetValue(property.getI("FEATURE_OFFSET",
				0), false);
		// The maxima tolerance default is 1000; because the stored value starts at 0, the first
		// load changes it and enables the slider guard.
		setMaximaToleranceValue(property.getI(
				"FEATURE_TOLERANCE_MAXIMA", 1000), false);
		// The range texts read FEATURE_MIN/MAX_THRESHOLD, with MIN_THRESHOLD and MAX_THRESHOLD
		// passed as the defaults, and those in turn defaulting to "0" and "max".
		tThreshold.setText(property.getRange("FEATURE_MIN_THRESHOLD",
				"FEATURE_MAX_THRESHOLD",
				property.getS("MIN_THRESHOLD", "0"),
				property.getS("MAX_THRESHOLD", "max")));
		tPosition.setText(property.getRange("FEATURE_MIN_POSITION",
				"FEATURE_MAX_POSITION",
				property.getS("MIN_POSITION", "0"),
				property.getS("MAX_POSITION", "1")));
		cbModePosition.setSelectedIndex(property.getI(
				"FEATURE_MODE_POSITION", 0));
		// Selected only after updateSourceIndex has rebuilt the mode list for the loaded source.
		cbTypeSource.setSelectedIndex(property.getI("FEATURE_MODE", 0));
		cbMode.setSelectedIndex(property.getI("FEATURE_METHOD", 0));
		tFilterSubParticleArea1
				.setText(property.getRange("MIN_AREA", "MAX_AREA",
						"0", "max"));
		tFilterSubParticleShape1.setText(property.getRange("MIN_RATIO",
				"MAX_RATIO", "0", "max"));
		tFilterIntensity.setText(property.getRange("MIN_INTENSITY",
				"MAX_INTENSITY", "0", "max"));
		tFilterSubParticleLength1.setText(property.getRange("MIN_LENGTH",
				"MAX_LENGTH", "0", "max"));
		tFilterSubParticleWidth1.setText(property.getRange("MIN_WIDTH",
				"MAX_WIDTH", "0", "max"));
		cbChannelAssociation.setSelected(property
				.getB("COLOCALIZATION"));
		tColocalisationDistance.setText(property.getS(
				"COLOCALIZATION_THRESHOLD", "0"));
		cbColocalizationIndex.setSelectedIndex(property.getI(
				"COLOCALIZATION_INDEX", 0));
		cbColocalizationMode.setSelectedIndex(property.getI(
				"COLOCALIZATION_MODE", 0));
		cbSegmentation1.setSelected(property.getB("SEGMENTATION"));
		tSegmentationThickness.setText(property.getS(
				"SEGMENTATION_THICKNESS", "0.1"));
		cbParentAxis.setSelected(property.getB("SEGMENTATION_AXIS", true));
		cbParentAxisFilament.setSelected(property.getB("SECTION_SEGMENTATION_AXIS", true));
		cbSignalDetection1.setSelected(property.getB("SIGNAL", false));
		cbType.setSelected(property.getB("TYPE_DETECTION", false));
		// When the property carries TYPE_CRITERIUM, TypeParameters.convertToNewFormat rewrites it
		// before TYPES is read.
		if (property.contains("TYPE_CRITERIUM"))
		{
			TypeParameters.convertToNewFormat(property);
		}
		pType.setParameters(property.getArrayP("TYPES", new Property[1]));
		tFilterSubParticle1.setText(property.getS("CRITERIA", ""));
		cbProfile.setSelected(property.getB("PROFILE"));
		cbDistance.setSelected(property.getB("DISTANCE"));
		cbDistanceCentroid.setSelected(property.getB("DISTANCE_CENTROID"));
		tThresholdDistance.setText(property.getS(
				"DISTANCE_CENTROID_THRESHOLD"));
		cbDistanceSubParticle.setSelected(property.getB(
				"DISTANCE_SUBPARTICLE"));
		cbShape.setSelected(property.getB("SHAPE"));
		cbStraighten.setSelected(property.getB("STRAIGHTEN"));
		tStraightenDilate.setText(property.getS("STRAIGHTEN_DILATE", "0"));
		// ACTIVE defaults to true and ASSOCIATION to false; both go to refreshControls, which
		// enables the widgets to match.
		refreshControls(property.getB("ACTIVE", true),
				property.getB("ASSOCIATION", false));
		// In dev mode the association panel reads its own keys from the same property.
		if (pAssociation != null)
		{
			pAssociation.setParameters(property);
		}
	}

	/**
	 * Writes the widget state into property under the keys setParameters reads. Level 1 or higher
	 * also adds the profile and straighten keys. Text fields are stored as their raw text.
	 */
	public Property getParameters(Property property, int level)
	{
		// The superclass fills its keys first; pColor and pOption then add theirs into the same
		// object.
		property = super.getParameters(property, level);
		pColor.getParameters(property);
		pOption.getParameters(property);
		FeatureField f = getSelectedFeatureField();
		property.set("TRACKING", pTracking.getParameters());
		property.set("OPTION", cbOptions.isSelected());
		property.set("SOURCE_INDEX", cbSource.getSelectedIndex());
		property.set("FEATURE_SOURCE", cbSource.getSelectedItem());
		property.set("FEATURE_TYPE", f.getIndex());
		// Tolerance, offset and maxima tolerance are stored as field text, not as the numeric
		// fields; setParameters reads them back with getD and getI.
		property.set("FEATURE_TOLERANCE", tTolerance.getText());
		property.set("FEATURE_OFFSET", tOffset.getText());
		property
				.set("FEATURE_TOLERANCE_MAXIMA", tTolerance2.getText());
		// setRange takes the min and max key names and the range text, matching the getRange calls
		// in setParameters.
		property.setRange("FEATURE_MIN_THRESHOLD",
				"FEATURE_MAX_THRESHOLD", tThreshold.getText());
		property.setRange("FEATURE_MIN_POSITION",
				"FEATURE_MAX_POSITION", tPosition.getText());
		property.set("FEATURE_MODE_POSITION", cbModePosition
				.getSelectedIndex());
		// Both the mode position and its label are stored, so a reader can use either.
		property.set("FEATURE_MODE", cbTypeSource.getSelectedIndex());
		property.set("FEATURE_MODE_LABEL", cbTypeSource
				.getSelectedItem());
		property.set("FEATURE_METHOD", cbMode.getSelectedIndex());
		property.setRange("MIN_AREA", "MAX_AREA",
				tFilterSubParticleArea1.getText());
		property.setRange("MIN_RATIO", "MAX_RATIO",
				tFilterSubParticleShape1.getText());
		property.setRange("MIN_INTENSITY", "MAX_INTENSITY",
				tFilterIntensity.getText());
		property.setRange("MIN_LENGTH", "MAX_LENGTH",
				tFilterSubParticleLength1.getText());
		property.setRange("MIN_WIDTH", "MAX_WIDTH",
				tFilterSubParticleWidth1.getText());
		property.set("SIGNAL", cbSignalDetection1.isSelected());
		property.set("TYPE_DETECTION", cbType.isSelected());
		property.set("TYPES", pType.getParameters());
		property.set("COLOCALIZATION", cbChannelAssociation.isSelected());
		property.set("COLOCALIZATION_THRESHOLD", tColocalisationDistance
				.getText());
		property.set("COLOCALIZATION_INDEX", cbColocalizationIndex
				.getSelectedIndex());
		property.set("COLOCALIZATION_MODE", cbColocalizationMode
				.getSelectedIndex());
		property.set("SEGMENTATION", cbSegmentation1.isSelected());
		property.set("SEGMENTATION_THICKNESS", tSegmentationThickness
				.getText());
		property.set("SEGMENTATION_AXIS", cbParentAxis.isSelected());
		property.set("SECTION_SEGMENTATION_AXIS", cbParentAxisFilament.isSelected());
		property.set("SIGNAL", cbSignalDetection1.isSelected());
		// The intensity sub-panel adds its keys after the main fields.
		pIntensity.getParameters(property);
		property.set("CRITERIA", tFilterSubParticle1.getText());
		// Profile and straighten settings are left out at level 0, which getDetectionParameters
		// relies on for test runs.
		if (level >= 1)
		{
			property.set("PROFILE", cbProfile.isSelected());
			property.set("PROFILES", pProfile.getParameters());
			property.set("STRAIGHTEN", cbStraighten.isSelected());
			property.set("STRAIGHTEN_DILATE", tStraightenDilate.getText());
		}
		property.set("DISTANCE", cbDistance.isSelected());
		property.set("DISTANCE_CENTROID", cbDistanceCentroid.isSelected());
		property.set("DISTANCE_CENTROID_THRESHOLD", tThresholdDistance
				.getText());
		property.set("DISTANCE_SUBPARTICLE", cbDistanceSubParticle
				.isSelected());
		property.set("SHAPE", cbShape.isSelected());
		// Association keys are written only in dev mode, when the panel exists.
		if (pAssociation != null)
		{
			pAssociation.getParameters(property);
		}
		// Always written as true, whatever the widget state.
		property.set("ASSOCIATION_DISTANCE", true);
		return property;
	}

	/**
	 * Builds a read-only summary tree for a stored feature Property. The root is labelled with the
	 * detection mode name and index, an Attributes child lists only filters that narrow the
	 * default range, and an Options child appears when ACTIVE and OPTION are both set.
	 */
	public static DefaultMutableTreeNode getSettingsTreeNode(int index,
			Property property)
	{
		boolean active = property.getB("ACTIVE", true);
		// Same fallback chain as setParameters: FEATURE_TYPE, then MODE_DETECTION, then 0; the
		// value indexes Feature.FEATURE_DETECTION_MODE.
		int featureType = property.getI("FEATURE_TYPE", property.getI("MODE_DETECTION", 0));
		property.getI("CHANNEL_INDEX", 0);
		DefaultMutableTreeNode settingParentNode = new IconNode(
				Feature.FEATURE_DETECTION_MODE[featureType] + " " + index, MJ
						.getIcon("setting"));
		// Keys are formed as MIN_ and MAX_ plus the upper-cased name, for example MIN_AREA and
		// MAX_AREA.
		String[] s = new String[] { "Area", "Length", "Width", "Circularity",
				"Intensity" };
		IconNode node = new IconNode("Attributes", MJ.getIcon("attributes"));
		for (String type : s)
		{
			// Missing bounds default to a minimum of 0.0 and a maximum of NaN.
			Range range = property.getRange("MIN_"
					+ type.toUpperCase(), "MAX_"
					+ type.toUpperCase(), 0.0, Double.NaN);
			// Circularity is listed when its minimum is not 0, or its maximum is a real value
			// other than 1 and Double.MAX_VALUE. For example, 0 to 0.8 is listed, while 0 to NaN
			// is not. The other attributes are listed when Range.isPositiveFinite reports true.
			boolean b = "Circularity".equals(type) ? ((range.min != 0.0) || ((range.max != 1.0) && !Double
					.isNaN(range.max) && (range.max != Double.MAX_VALUE)))
					: range.isPositiveFinite();
			if (b)
			{
				node.add(new IconNode(type + " : " + range, MJ.getIcon("attribute")));
			}
		}
		settingParentNode.add(node);
		if (active)
		{
			// The Options node needs OPTION set, which here defaults to false, unlike the true
			// default in setParameters.
			if (property.getB("OPTION", false))
			{
				IconNode optionNode = new IconNode("Options", MJ.getIcon("setting"));
				// SHAPE defaults to true here, so Shape Descriptors is listed unless it is
				// explicitly turned off.
				if (property.getB("SHAPE", true))
				{
					optionNode
							.add(new IconNode("Shape Descriptors",
									MJ.getIcon("active")));
				}
				if (property.getB("SEGMENTATION", false))
				{
					optionNode.add(new IconNode("Segmentation", MJ
							.getIcon("active")));
				}
				if (property.getB("SIGNAL", false))
				{
					optionNode.add(new IconNode("Intensity", MJ
							.getIcon("active")));
				}
				if (property.getB("PROFILE", false))
				{
					optionNode.add(new IconNode("Profile", MJ
							.getIcon("active")));
				}
				if (property.getB("DISTANCE", false))
				{
					optionNode.add(new IconNode("Distance", MJ
							.getIcon("active")));
				}
				if (property.getB("COLOCALIZATION", false))
				{
					optionNode.add(new IconNode("Co-Localization", MJ
							.getIcon("active")));
				}
				settingParentNode.add(optionNode);
			}
		}
		return settingParentNode;
	}

	/**
	 * Recomputes enabled, visible, icon and color states from three conditions: b is on with an
	 * active source channel, b1 is b with Options checked, and each option's own checkbox. It then
	 * passes b to every sub-panel.
	 */
	public final void refreshControls(boolean active, boolean dev)
	{
		// The superclass call comes first, because isOn and the counts used below come from that
		// state.
		super.refreshControls(active, dev);
		// The first source entry maps to -1 and counts as active; entry k checks image k-1. For
		// example, selected index 2 ("Channel 2" in the initial list) checks image 1, which
		// matches ChannelBoxRenderer.
		int index = cbSource.getSelectedIndex()-1;
		boolean active1 = (index < 0 || isImageActive(index));
		boolean b = isOn() && active1;
		cbSource.setEnabled(isOn());
		cbSegmentType.setEnabled(isOn());
		cbSource.setBackground(active1 ? Color.white : CHANNEL_INACTIVE);
		// When the chosen channel is inactive, focus moves to the detection-mode combo; cbSource
		// itself stays enabled while the panel is on, so another source can be picked.
		if (!active1)
		{
			cbSegmentType.requestFocus();
		}
		cbOptions.setEnabled(b);
		// Every option checkbox depends on b1, so unchecking Options or losing the source channel
		// disables them all.
		boolean b1 = (b && cbOptions.isSelected());
		// Detail panels are hidden when options are inactive; they are never forced visible here.
		if (!b1)
		{
			setOptionPanelVisible(false);
		}
		cbTypeSource.setEnabled(b && cbTypeSourceActive);
		FeatureField f = getSelectedFeatureField();
		// The feature decides which parameter rows are visible; visibility does not depend on b,
		// only enabling does.
		jPanelTolerance.setVisible(f.isToleranceActive());
		tTolerance.setEnabled(b);
		jSlider1.setEnabled(b);
		jPanelOffset.setVisible(f.isOffsetActive());
		tOffset.setEnabled(b);
		tTolerance2.setEnabled(b);
		jSlider2.setEnabled(b);
		jSlider3.setEnabled(b);
		jPanelRange.setVisible(f.isRangeActive());
		tThreshold.setEnabled(b);
		cbMode.setEnabled(b);
		jPanelPosition.setVisible(f.isPositionActive());
		tPosition.setEnabled(b);
		cbModePosition.setEnabled(b);
		tFilterSubParticleArea1.setEnabled(b);
		tFilterSubParticleShape1.setEnabled(b);
		tFilterIntensity.setEnabled(b);
		tFilterSubParticleLength1.setEnabled(b);
		tFilterSubParticleWidth1.setEnabled(b);
		tFilterSubParticle1.setEnabled(b);
		mainColor.setEnabled(b);
		// Debug also requires the feature's own isDebugActive.
		cbDebug.setEnabled(b1 && f.isDebugActive());
		cbShape.setEnabled(b1);
		cbSignalDetection1.setEnabled(b1);
		switchPanelIntensity.setEnabled(b1 && cbSignalDetection1.isSelected());
		pIntensity.refreshControls(b1 && cbSignalDetection1.isSelected());
		cbType.setEnabled(b1);
		switchPanelType.setEnabled(cbType.isSelected() && b1);
		// Segmentation and its settings also require isFirstActive.
		cbSegmentation1.setEnabled(b1 && isFirstActive());
		// The icon shows whether the segmentation detail panel is open; the same pattern is used
		// for the straighten, colocalization and distance panels.
		switchPanelSegmentation.setIcon(jPanelSegmentation.isVisible() ? panelClose
				: panelOpen);
		switchPanelSegmentation.setEnabled(b1 && isFirstActive() && cbSegmentation1.isSelected());
		cbStraighten.setEnabled(b1);
		tStraightenDilate.setEnabled(b1 && cbStraighten.isSelected());
		switchPanelStraighten.setEnabled(b1 && cbStraighten.isSelected());
		switchPanelStraighten.setIcon(jPanelStraighten.isVisible() ? panelClose
				: panelOpen);
		tSegmentationThickness.setEnabled(b1 && isFirstActive() && cbSegmentation1.isSelected());
		cbParentAxis.setEnabled(b1 && isFirstActive() && cbSegmentation1.isSelected());
		cbParentAxisFilament.setEnabled(b1 && isFirstActive() && cbSegmentation1.isSelected());
		cbProfile.setEnabled(b1);
		switchPanelProfile.setEnabled(cbProfile.isSelected() && b1);
		// Colocalization needs more than one item according to getCount, besides active options.
		cbChannelAssociation.setEnabled(b1 && getCount() > 1);
		switchPanelColocalisation.setIcon(jPanelColocalization.isVisible() ? panelClose
				: panelOpen);
		switchPanelColocalisation.setEnabled(b1 && cbChannelAssociation
				.isSelected()
				&& getCount() > 1);
		tColocalisationDistance.setEnabled(b1 && cbChannelAssociation
				.isSelected()
				&& getCount() > 1);
		cbDistance.setEnabled(b1);
		switchPanelDistance.setIcon(jPanelDistance.isVisible() ? panelClose
				: panelOpen);
		switchPanelDistance.setEnabled(b1 && cbDistance.isSelected());
		cbDistanceCentroid.setEnabled(b1 && cbDistance.isSelected());
		cbDistanceSubParticle.setEnabled(b1 && cbDistance.isSelected());
		bSegmentColor.setEnabled(b);
		// The tracking button is always disabled here; tracking is toggled through mouseWheelMoved
		// instead.
		bTracking.setEnabled(false);
		// Testing also requires the image to be showing.
		bTest.setEnabled(b && isImageShowing());
		if (pAssociation != null)
		{
			pAssociation.refreshControls(b);
		}
		pType.refreshControls(b);
		pProfile.refreshControls(b);
		pTracking.refreshControls(b);
		pColor.refreshControls(b);
		pOption.refreshControls(b);
		// The icon reflects the tracking sub-panel state, which mouseWheelMoved sets.
		bTracking.setIcon(MJ.getIcon(pTracking.isEnabled() ? "tracking_active"
				: "tracking_inactive"));
		// Selected main options are drawn black and unselected ones light grey, so the state can
		// be read at a glance.
		for (JCheckBox box : options)
		{
			if (box != null)
			{
				box.setFont(new Font("Tahoma", 1, 11));
				box.setForeground(box.isSelected() ? Color.BLACK
						: Color.LIGHT_GRAY);
			}
		}
		// Icon and color show whether the advanced strip toggled by jLabel133 is open.
		jLabel133.setIcon(jPanel4.isVisible() ? panelClose : panelOpen);
		jLabel133.setForeground(jPanel4.isVisible() ? Color.BLACK
				: Color.darkGray);
		// The type, distance and colocalization rows and the filament axis control are shown only
		// in dev mode.
		jPanel38.setVisible(MJ.isDevMode());
		jPanel16.setVisible(MJ.isDevMode());
		jPanel17.setVisible(MJ.isDevMode());
		cbParentAxisFilament.setVisible(MJ.isDevMode());
		jLabel159.setVisible(MJ.isDevMode());
	}

	/**
	 * Does nothing while the panel is disabled. Otherwise it restores the default range texts,
	 * clears the criteria, and sets tolerance 0.1 with a test run, which only happens if the
	 * stored tolerance differs from 0.1.
	 */
	public void resetAttributes()
	{
		if (isEnabled())
		{
			tThreshold.setText("0-max");
			tPosition.setText("0-1");
			tFilterSubParticleArea1.setText("0-max");
			tFilterSubParticleShape1.setText("0-max");
			tFilterIntensity.setText("0-max");
			tFilterSubParticleLength1.setText("0-max");
			tFilterSubParticleWidth1.setText("0-max");
			tFilterSubParticle1.setText("");
			setToleranceValue(0.1, true);
		}
	}

	/**
	 * Sends a picked color to the color and type sub-panels; unlike updateColor it leaves the
	 * ColorSelector as it is.
	 */
	public void selectColor(Color color)
	{
		pColor.setMainColor(color);
		pType.setMainColor(color);
	}

	/**
	 * Sets the color shown by the Contour selector and the type sub-panel, for example after
	 * loading parameters.
	 */
	public void updateColor(Color color)
	{
		mainColor.setColor(color);
		pType.setMainColor(color);
	}

	/**
	 * Multi-color updates have no effect on this panel.
	 */
	public void updateColors(Color[] colors)
	{

	}

	/**
	 * Sizes the association panel to the layered pane when the panel is opened, before any resize
	 * event has arrived.
	 */
	public void open()
	{
		if (pAssociation != null)
		{
			pAssociation.setSize(fAssociation.getSize());
		}
	}

	/**
	 * Disposes the sub-panel frames that exist and then closes the tracking sub-panel.
	 */
	public void close()
	{
		if (colorFrame != null)
		{
			colorFrame.dispose();
		}
		if (outputFrame != null)
		{
			outputFrame.dispose();
		}
		if (typeFrame != null)
		{
			typeFrame.dispose();
		}
		if (trackingFrame != null)
		{
			trackingFrame.dispose();
		}
		if (optionFrame != null)
		{
			optionFrame.dispose();
		}
		pTracking.close();
	}

	/**
	 * True only when association is active, the panel exists (dev mode), and the panel itself
	 * reports active.
	 */
	public boolean isAssociationSelected()
	{
		return isAssociationActive() && (pAssociation != null)
				&& pAssociation.isActive();
	}

	/**
	 * True when the first mode entry is selected; in the initial model that entry is "Dark".
	 */
	public boolean isDarkBackground()
	{
		return (cbTypeSource.getSelectedIndex() == 0);
	}

	protected JButton getTesterButton()
	{
		return bTest;
	}

	/**
	 * Clamps negatives to 0 and ignores values equal to the stored one. Otherwise it stores the
	 * value, writes the text, moves the slider, and optionally runs a test. For example, 0.25 sets
	 * text "0.25" and slider tick 25. Values above 1.0 keep their full text, but the slider is
	 * held at its 0 to 100 range.
	 */
	public void setToleranceValue(double value, boolean test)
	{
		double result = value < 0 ? 0 : value;
		if (result != tolerance)
		{
			// The guard goes false before the slider moves, so the change event from setValue does
			// not call back into this method or start a second test.
			sliderToleranceActive = false;
			tolerance = result;
			tTolerance.setText(Double.toString(tolerance));
			// Converts to slider ticks: 0.1 times 100 gives tick 10.
			int i = (int) Math.round(tolerance * TOLERANCE_TICK_COUNT);
			jSlider1.setValue(i);
			sliderToleranceActive = true;
			if (test)
			{
				testParameters(true);
			}
		}
	}

	/**
	 * Ignores unchanged values; otherwise it stores the offset, writes the text, widens the slider
	 * if the value reaches either end, moves the slider, and optionally tests.
	 */
	public void setOffsetValue(int value, boolean test)
	{
		if (value != this.offset)
		{
			sliderOffsetActive = false;
			this.offset = value;
			tOffset.setText(Integer.toString(this.offset));
			// A value equal to either end also triggers widening, so the slider always has room
			// around the value.
			if ((this.offset >= jSlider2.getMaximum())
					|| (this.offset <= jSlider2.getMinimum()))
			{
				// The new half-range is the offset over 10, rounded up and times 100, without
				// sign. For example, 1500 gives 15000 (range -15000 to 15000), and -1000 gives
				// 10000.
				int i = (int) Math.abs(Math.ceil(this.offset / 10.) * 100);
				// Moving to 0 first keeps the value inside both the old and new bounds while they
				// change; the guard is already off, so this event is ignored.
				jSlider2.setValue(0);
				jSlider2.setMaximum(i);
				jSlider2.setMinimum(-i);
			}
			jSlider2.setValue(this.offset);
			sliderOffsetActive = true;
			if (test)
			{
				testParameters(true);
			}
		}
	}

	/**
	 * Same scheme as setOffsetValue for the maxima tolerance, except that only the maximum is
	 * raised and the minimum stays as set in the constructor.
	 */
	public void setMaximaToleranceValue(int value, boolean test)
	{
		if (value != this.toleranceMaxima)
		{
			sliderMaximaToleranceActive = false;
			this.toleranceMaxima = value;
			tTolerance2.setText(Integer.toString(this.toleranceMaxima));
			if ((this.toleranceMaxima >= jSlider3.getMaximum())
					|| (this.toleranceMaxima <= jSlider3.getMinimum()))
			{
				// For example, a value of 6000 gives ceil(600) times 100, so the slider's maximum
				// becomes 60000.
				int i = (int) Math.abs(Math
						.ceil(this.toleranceMaxima / 10.) * 100);
				jSlider3.setValue(0);
				jSlider3.setMaximum(i);
			}
			jSlider3.setValue(this.toleranceMaxima);
			sliderMaximaToleranceActive = true;
			if (test)
			{
				testParameters(true);
			}
		}
	}

	/**
	 * Tolerance last applied through setToleranceValue; starts at 0.0, so a first value of 0 is
	 * treated as unchanged.
	 */
	private double tolerance;

	/**
	 * Maxima tolerance last applied; starts at 0.
	 */
	private int toleranceMaxima;

	/**
	 * Offset last applied; starts at 0.
	 */
	private int offset;

	/**
	 * While false, jSlider1 change events are ignored; set around programmatic slider moves.
	 */
	private boolean sliderToleranceActive;

	private boolean sliderOffsetActive;

	/**
	 * Starts false and only turns true after the first setMaximaToleranceValue call that changes
	 * the value.
	 */
	private boolean sliderMaximaToleranceActive;

	/**
	 * Number of slider ticks per tolerance unit; one tick is 0.01.
	 */
	public static final int TOLERANCE_TICK_COUNT = 100;

	/**
	 * Converts slider ticks to tolerance: 37 gives 0.37.
	 */
	public double getToleranceValue(int value)
	{
		return value / (double) TOLERANCE_TICK_COUNT;
	}

	/**
	 * Builds and lays out all widgets with GroupLayout. The left column holds the mode and
	 * parameter rows, the attribute filters and the action buttons; the middle column holds the
	 * option list; the right column holds the association pane. Handlers are attached here, and
	 * the constructor later replaces several models, bounds and UIs.
	 */
	private void initComponents()
	{
		jPanel11 = new JPanel();
		cbSource = new JComboBox<String>();
		cbTypeSource = new JComboBox<String>();
		cbSegmentType = new JComboBox<FeatureField>();
		bContour = new JToggleButton();
		jPanelRange = new JPanel();
		jLabel94 = new JLabel();
		tThreshold = new JTextField();
		cbMode = new JComboBox<String>();
		jPanelTolerance = new JPanel();
		jLabel96 = new JLabel();
		tTolerance = new JTextField();
		jSlider1 = new JSlider();
		jPanelOffset = new JPanel();
		jLabel97 = new JLabel();
		tOffset = new JTextField();
		jSlider2 = new JSlider();
		jLabel98 = new JLabel();
		tTolerance2 = new JTextField();
		jSlider3 = new JSlider();
		jPanelPosition = new JPanel();
		jLabel95 = new JLabel();
		tPosition = new JTextField();
		cbModePosition = new JComboBox<String>();
		jScrollPane3 = new JScrollPane();
		jPanel1 = new JPanel();
		jPanel4 = new JPanel();
		jPanel8 = new JPanel();
		tFilterIntensity = new JTextField();
		jLabel5 = new JLabel();
		jLabel4 = new JLabel();
		jLabel3 = new JLabel();
		jLabel6 = new JLabel();
		jLabel7 = new JLabel();
		jLabelArea = new JLabel();
		jLabelWidth = new JLabel();
		tFilterSubParticleArea1 = new JTextField();
		jLabelLength = new JLabel();
		tFilterSubParticleLength1 = new JTextField();
		jLabel132 = new JLabel();
		jLabel130 = new JLabel();
		tFilterSubParticleWidth1 = new JTextField();
		jLabel176 = new JLabel();
		tFilterSubParticleShape1 = new JTextField();
		tFilterSubParticle1 = new JTextField();
		jPanel12 = new JPanel();
		jLabel133 = new JLabel();
		jLabelReset = new JLabel();
		jPanel14 = new JPanel();
		bSegmentColor = new JButton();
		bTracking = new JButton();
		bTest = new JButton();
		cBoundaryColor = new JButton();
		jScrollPane4 = new JScrollPane();
		jPanel35 = new JPanel();
		jPanel36 = new JPanel();
		cbSignalDetection1 = new JCheckBox();
		switchPanelIntensity = new JLabel();
		jPanelSignal = new JPanel();
		jPanel17 = new JPanel();
		cbChannelAssociation = new JCheckBox();
		switchPanelColocalisation = new JLabel();
		jPanelColocalization = new JPanel();
		jLabel151 = new JLabel();
		tColocalisationDistance = new JTextField();
		jLabel152 = new JLabel();
		cbColocalizationIndex = new JComboBox<String>();
		jLabel153 = new JLabel();
		cbColocalizationMode = new JComboBox<String>();
		jPanel18 = new JPanel();
		cbSegmentation1 = new JCheckBox();
		switchPanelSegmentation = new JLabel();
		jPanelSegmentation = new JPanel();
		jLabel154 = new JLabel();
		tSegmentationThickness = new JTextField();
		jLabel158 = new JLabel();
		cbParentAxis = new JCheckBox();
		cbParentAxisFilament = new JCheckBox();
		jLabel159 = new JLabel();
		jPanel9 = new JPanel();
		cbProfile = new JCheckBox();
		switchPanelProfile = new JLabel();
		jPanel16 = new JPanel();
		cbDistance = new JCheckBox();
		switchPanelDistance = new JLabel();
		jPanelDistance = new JPanel();
		jLabel155 = new JLabel();
		cbDistanceCentroid = new JCheckBox();
		jLabel163 = new JLabel();
		cbDistanceSubParticle = new JCheckBox();
		tThresholdDistance = new JTextField();
		jLabel156 = new JLabel();
		jPanel22 = new JPanel();
		cbDebug = new JCheckBox();
		switchPanelDebug = new JLabel();
		jPanel2 = new JPanel();
		cbOptions = new JCheckBox();
		jPanel38 = new JPanel();
		cbType = new JCheckBox();
		switchPanelType = new JLabel();
		jPanel23 = new JPanel();
		cbShape = new JCheckBox();
		switchPanelSegmentation2 = new JLabel();
		jPanel24 = new JPanel();
		cbStraighten = new JCheckBox();
		switchPanelStraighten = new JLabel();
		jPanelStraighten = new JPanel();
		jLabelStraightenDilate = new JLabel();
		tStraightenDilate = new JTextField();
		jPanel13 = new JPanel();
		fAssociation = new JLayeredPane();

		setOpaque(false);
		// Preferred size of the whole panel; the columns below share this width.
		setPreferredSize(new Dimension(620, 287));
		jPanel11.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		cbSource.setFont(new Font("Tahoma", 0, 10));
		// This model lists the binary source and four channels until updateSourceIndex replaces it
		// with the feature's own sources.
		cbSource.setModel(new DefaultComboBoxModel<String>(new String[] {
				"Binary",
				"Channel 1",
				"Channel 2",
				"Channel 3",
				"Channel 4" }));
		cbSource
				.setToolTipText("Specifies the source to be used to detect Feature");
		cbSource.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbSourceActionPerformed(evt);
			}
		});

		cbTypeSource.setFont(new Font("Tahoma", 0, 10));
		// Initial Dark/Bright entries, later replaced by updateChannelIndex.
		cbTypeSource.setModel(new DefaultComboBoxModel<String>(new String[] {
				"Dark", "Bright" }));
		cbTypeSource.setToolTipText("Selects the type of segment");
		cbTypeSource.setOpaque(false);
		cbTypeSource.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbTypeSourceActionPerformed(evt);
			}
		});

		cbSegmentType.setFont(new Font("Tahoma", 0, 10));
		cbSegmentType
				.setToolTipText("Selects the mode of Maxima detection");
		cbSegmentType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbSegmentTypeActionPerformed(evt);
			}
		});

		bContour
				.setToolTipText("Opens the Advanced Contour Options dialog box");
		bContour.setMargin(new Insets(0, 0, 0, 0));
		bContour.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				bContourActionPerformed(evt);
			}
		});

		jLabel94.setFont(new Font("Tahoma", 0, 10));
		jLabel94.setText("Range:");

		tThreshold.setFont(new Font("Tahoma", 0, 10));
		tThreshold.setHorizontalAlignment(SwingConstants.RIGHT);
		tThreshold.setText("0-max");
		tThreshold
				.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
		tThreshold.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tThresholdActionPerformed(evt);
			}
		});

		cbMode.setFont(new Font("Tahoma", 0, 10));
		// These entries are replaced in the constructor by Feature.PROFILE_DETECTION_METHOD.
		cbMode.setModel(new DefaultComboBoxModel<String>(new String[] {
				"mode1",
				"mode2" }));
		cbMode.setToolTipText("Selects the type of Maxima boundary");
		cbMode.setMinimumSize(new Dimension(15, 19));
		cbMode.setOpaque(false);
		cbMode.setPreferredSize(new Dimension(15, 19));
		cbMode.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbModeActionPerformed(evt);
			}
		});

		// Each parameter row uses the same widths: a 60-pixel label, a 4 gap, a 50-pixel field, a
		// 2 gap and a 71-pixel control, so the rows line up.
		GroupLayout jPanelRangeLayout = new GroupLayout(jPanelRange);
		jPanelRange.setLayout(jPanelRangeLayout);
		jPanelRangeLayout
				.setHorizontalGroup(jPanelRangeLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelRangeLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addComponent(jLabel94,
												GroupLayout.PREFERRED_SIZE, 60,
												GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(tThreshold,
												GroupLayout.PREFERRED_SIZE, 50,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(cbMode,
												GroupLayout.PREFERRED_SIZE, 71,
												GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)));
		jPanelRangeLayout
				.setVerticalGroup(jPanelRangeLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelRangeLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												jPanelRangeLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(cbMode,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tThreshold,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel94,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)));

		jLabel96.setFont(new Font("Tahoma", 0, 10));
		jLabel96.setText("Tolerance:");

		tTolerance.setFont(new Font("Tahoma", 0, 10));
		tTolerance.setHorizontalAlignment(SwingConstants.RIGHT);
		tTolerance.setText("0");
		tTolerance
				.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
		tTolerance.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tToleranceActionPerformed(evt);
			}
		});

		// The bounds set here are overridden in the constructor to 0 to 100.
		jSlider1.setMajorTickSpacing(10);
		jSlider1.setMaximum(5000);
		jSlider1.setMinimum(1);
		jSlider1
				.setToolTipText("Defines the magnitude threshold used to evaluate local maxima. Maxima are accepted only if the local maxima are significantly larger than the data around it. Note that the lower the value, the more maxima are detected");
		jSlider1.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent evt)
			{
				jSlider1StateChanged(evt);
			}
		});
		jSlider1.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt)
			{
				jSlider1MouseWheelMoved(evt);
			}
		});

		GroupLayout jPanelToleranceLayout = new GroupLayout(jPanelTolerance);
		jPanelTolerance.setLayout(jPanelToleranceLayout);
		jPanelToleranceLayout
				.setHorizontalGroup(jPanelToleranceLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelToleranceLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addComponent(jLabel96,
												GroupLayout.PREFERRED_SIZE, 60,
												GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(tTolerance,
												GroupLayout.PREFERRED_SIZE, 50,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(jSlider1,
												GroupLayout.PREFERRED_SIZE, 71,
												GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)));
		jPanelToleranceLayout
				.setVerticalGroup(jPanelToleranceLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelToleranceLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												jPanelToleranceLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jSlider1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tTolerance,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel96,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)));

		jLabel97.setFont(new Font("Tahoma", 0, 10));
		jLabel97.setText("Offset:");

		tOffset.setFont(new Font("Tahoma", 0, 10));
		tOffset.setHorizontalAlignment(SwingConstants.RIGHT);
		tOffset.setText("0");
		tOffset.setToolTipText("");
		tOffset.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tOffsetActionPerformed(evt);
			}
		});

		// The constructor sets the same -1000 to 1000 bounds again; setOffsetValue widens them as
		// needed.
		jSlider2.setMajorTickSpacing(10);
		jSlider2.setMaximum(1000);
		jSlider2.setMinimum(-1000);
		jSlider2.setToolTipText("");
		jSlider2.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent evt)
			{
				jSlider2StateChanged(evt);
			}
		});
		jSlider2.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt)
			{
				jSlider2MouseWheelMoved(evt);
			}
		});

		jLabel98.setFont(new Font("Tahoma", 0, 10));
		jLabel98.setText("Tolerance:");

		tTolerance2.setFont(new Font("Tahoma", 0, 10));
		tTolerance2.setHorizontalAlignment(SwingConstants.RIGHT);
		tTolerance2.setText("0");
		tTolerance2.setToolTipText("");
		tTolerance2.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tTolerance2ActionPerformed(evt);
			}
		});

		// The constructor replaces these bounds with 0 to 5000.
		jSlider3.setMajorTickSpacing(10);
		jSlider3.setMaximum(1000);
		jSlider3.setMinimum(-1000);
		jSlider3.setToolTipText("");
		jSlider3.addChangeListener(new javax.swing.event.ChangeListener() {
			public void stateChanged(ChangeEvent evt)
			{
				jSlider3StateChanged(evt);
			}
		});
		jSlider3.addMouseWheelListener(new java.awt.event.MouseWheelListener() {
			public void mouseWheelMoved(java.awt.event.MouseWheelEvent evt)
			{
				jSlider3MouseWheelMoved(evt);
			}
		});

		// One panel holds two rows, offset above and maxima tolerance below, so the feature's
		// isOffsetActive shows or hides both together.
		GroupLayout jPanelOffsetLayout = new GroupLayout(jPanelOffset);
		jPanelOffset.setLayout(jPanelOffsetLayout);
		jPanelOffsetLayout
				.setHorizontalGroup(jPanelOffsetLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelOffsetLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												jPanelOffsetLayout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																jPanelOffsetLayout
																		.createSequentialGroup()
																		.addComponent(jLabel98,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(tTolerance2,
																				GroupLayout.PREFERRED_SIZE,
																				50,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(2, 2, 2)
																		.addComponent(jSlider3,
																				GroupLayout.PREFERRED_SIZE,
																				71,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelOffsetLayout
																		.createSequentialGroup()
																		.addComponent(jLabel97,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(tOffset,
																				GroupLayout.PREFERRED_SIZE,
																				50,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(2, 2, 2)
																		.addComponent(jSlider2,
																				GroupLayout.PREFERRED_SIZE,
																				71,
																				GroupLayout.PREFERRED_SIZE)))));
		jPanelOffsetLayout
				.setVerticalGroup(jPanelOffsetLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelOffsetLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												jPanelOffsetLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jSlider2,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tOffset,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel97,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelOffsetLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jSlider3,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tTolerance2,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel98,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)));

		jLabel95.setFont(new Font("Tahoma", 0, 10));
		jLabel95.setText("Pos. [0-1]:");

		tPosition.setFont(new Font("Tahoma", 0, 10));
		tPosition.setHorizontalAlignment(SwingConstants.RIGHT);
		tPosition.setText("0-1");
		tPosition
				.setToolTipText("Defines the z-score used to detect the contiguous areas surrounding local maxima. The contiguous area is defined with the condition that the unsigned sigma distance (z=|(I_pixel-µ_background)/?_background |  ) of all pixel values is higher than the value specified is this field. The background signal is measured with the reciprocal binary mask used to detect the maxima");
		tPosition.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tPositionActionPerformed(evt);
			}
		});

		cbModePosition.setFont(new Font("Tahoma", 0, 10));
		cbModePosition.setModel(new DefaultComboBoxModel<String>(new String[] {
				"mode1",
				"mode2" }));
		cbModePosition.setToolTipText("Selects the type of Maxima boundary");
		cbModePosition.setMinimumSize(new Dimension(15, 19));
		cbModePosition.setOpaque(false);
		cbModePosition.setPreferredSize(new Dimension(15, 19));
		cbModePosition.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbModePositionActionPerformed(evt);
			}
		});

		GroupLayout jPanelPositionLayout = new GroupLayout(jPanelPosition);
		jPanelPosition.setLayout(jPanelPositionLayout);
		jPanelPositionLayout
				.setHorizontalGroup(jPanelPositionLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelPositionLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addComponent(jLabel95,
												GroupLayout.PREFERRED_SIZE, 60,
												GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(tPosition,
												GroupLayout.PREFERRED_SIZE, 50,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(cbModePosition,
												GroupLayout.PREFERRED_SIZE, 71,
												GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)));
		jPanelPositionLayout
				.setVerticalGroup(jPanelPositionLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelPositionLayout
										.createSequentialGroup()
										.addGap(0, 0, 0)
										.addGroup(
												jPanelPositionLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(cbModePosition,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tPosition,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel95,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)));

		// The top-left block stacks the mode row, the source/mode row and the four parameter rows;
		// hidden rows take no space.
		GroupLayout jPanel11Layout = new GroupLayout(jPanel11);
		jPanel11.setLayout(jPanel11Layout);
		jPanel11Layout
				.setHorizontalGroup(jPanel11Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel11Layout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanel11Layout
														.createParallelGroup(Alignment.LEADING, false)
														.addGroup(
																jPanel11Layout
																		.createParallelGroup(Alignment.LEADING)
																		.addGroup(
																				jPanel11Layout
																						.createSequentialGroup()
																						.addComponent(
																								cbSource,
																								GroupLayout.PREFERRED_SIZE,
																								114,
																								GroupLayout.PREFERRED_SIZE)
																						.addGap(
																								2, 2,
																								2)
																						.addComponent(
																								cbTypeSource,
																								GroupLayout.PREFERRED_SIZE,
																								71,
																								GroupLayout.PREFERRED_SIZE))
																		.addGroup(
																				Alignment.TRAILING,
																				jPanel11Layout
																						.createSequentialGroup()
																						.addComponent(
																								cbSegmentType,
																								GroupLayout.PREFERRED_SIZE,
																								165,
																								GroupLayout.PREFERRED_SIZE)
																						.addGap(
																								2, 2,
																								2)
																						.addComponent(
																								bContour,
																								GroupLayout.PREFERRED_SIZE,
																								20,
																								GroupLayout.PREFERRED_SIZE)))
														.addComponent(jPanelOffset,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(jPanelRange,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(jPanelTolerance,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)
														.addComponent(jPanelPosition,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE))
										.addGap(5, 5, 5)));
		jPanel11Layout
				.setVerticalGroup(jPanel11Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel11Layout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanel11Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(cbSegmentType,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(bContour,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel11Layout
														.createParallelGroup(GroupLayout.Alignment.LEADING)
														.addComponent(cbSource,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(cbTypeSource,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addComponent(jPanelTolerance,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(jPanelOffset,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(jPanelRange,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(0, 0, 0)
										.addComponent(jPanelPosition,
												GroupLayout.PREFERRED_SIZE,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)));

		// The attribute filter area scrolls vertically only, with its bar always shown.
		jScrollPane3.setBorder(BorderFactory.createLineBorder(new Color(204,
				204, 204)));
		jScrollPane3
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		jScrollPane3
				.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

		// Advanced strip with only a bottom border and no children; jLabel133 toggles it.
		jPanel4.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0,
				new Color(204, 204, 204)));

		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		jPanel4Layout.setHorizontalGroup(jPanel4Layout.createParallelGroup(
				Alignment.LEADING).addGap(0, 0, Short.MAX_VALUE));
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(
				Alignment.LEADING).addGap(0, 24, Short.MAX_VALUE));

		tFilterIntensity.setFont(new Font("Tahoma", 0, 10));
		tFilterIntensity
				.setHorizontalAlignment(SwingConstants.RIGHT);
		tFilterIntensity.setText("0-max");
		tFilterIntensity
				.setToolTipText("Particles with an Intensity value outside the range specified in this field are rejected. The Intensity is defined as the average gray value measured on the channel used to detect the particle. Values may range between 0 and ?max?");

		jLabel5.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		jLabel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		jLabel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		jLabel6.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		jLabel7.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		jLabelArea.setFont(new Font("Tahoma", 0, 10));
		jLabelArea.setText("Area [p2]:");

		jLabelWidth.setFont(new Font("Tahoma", 0, 10));
		jLabelWidth.setText("Width [p]:");

		tFilterSubParticleArea1.setFont(new Font("Tahoma", 0, 10));
		tFilterSubParticleArea1.setHorizontalAlignment(SwingConstants.RIGHT);
		tFilterSubParticleArea1.setText("0-max");
		tFilterSubParticleArea1
				.setToolTipText("Particles with an Area outside the range specified in this field are rejected. Values are expressed in square pixels or in calibrated square units. Values may range between 0 and ?max?");

		jLabelLength.setFont(new Font("Tahoma", 0, 10));
		jLabelLength.setText("Length [p]:");

		tFilterSubParticleLength1.setFont(new Font("Tahoma", 0, 10));
		tFilterSubParticleLength1
				.setHorizontalAlignment(SwingConstants.RIGHT);
		tFilterSubParticleLength1.setText("0-max");
		tFilterSubParticleLength1
				.setToolTipText("Particles with a Length outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

		jLabel132.setFont(new Font("Tahoma", 0, 10));
		jLabel132.setText("Int. [0-max]:");

		jLabel130.setFont(new Font("Tahoma", 0, 10));
		jLabel130.setText("Ratio:");

		tFilterSubParticleWidth1.setFont(new Font("Tahoma", 0, 10));
		tFilterSubParticleWidth1
				.setHorizontalAlignment(SwingConstants.RIGHT);
		tFilterSubParticleWidth1.setText("0-max");
		tFilterSubParticleWidth1
				.setToolTipText("Particles with an average Width outside the range specified in this field are rejected. Values are expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
		tFilterSubParticleWidth1
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						tFilterSubParticleWidth1ActionPerformed(evt);
					}
				});

		jLabel176.setFont(new Font("Tahoma", 0, 10));
		jLabel176.setText("Criteria:");

		tFilterSubParticleShape1.setFont(new Font("Tahoma", 0, 10));
		tFilterSubParticleShape1
				.setHorizontalAlignment(SwingConstants.RIGHT);
		tFilterSubParticleShape1.setText("0-max");
		tFilterSubParticleShape1
				.setToolTipText("Particles with a Circularity value (4? × area / perimeter2) outside the range specified in this field are rejected. Values may range between 0 and 1");

		tFilterSubParticle1.setFont(new Font("Tahoma", 0, 10));
		tFilterSubParticle1
				.setHorizontalAlignment(SwingConstants.RIGHT);
		tFilterSubParticle1
				.setToolTipText("Particles that do not fit the specified criterion are rejected (see the Criteria section). Leave empty to turn this attribute off");
		tFilterSubParticle1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				tFilterSubParticle1ActionPerformed(evt);
			}
		});

		// Filter grid: each row has a label, a range field and a 55-pixel bordered label to its
		// right, with the criteria field running wider at the bottom.
		GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
		jPanel8.setLayout(jPanel8Layout);
		jPanel8Layout
				.setHorizontalGroup(jPanel8Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel8Layout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																jPanel8Layout
																		.createSequentialGroup()
																		.addComponent(jLabel130,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(tFilterSubParticleShape1,
																				GroupLayout.PREFERRED_SIZE,
																				50,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(2, 2, 2)
																		.addComponent(jLabel5,
																				GroupLayout.PREFERRED_SIZE,
																				55,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanel8Layout
																		.createSequentialGroup()
																		.addComponent(jLabelWidth,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(tFilterSubParticleWidth1,
																				GroupLayout.PREFERRED_SIZE,
																				50,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(2, 2, 2)
																		.addComponent(jLabel4,
																				GroupLayout.PREFERRED_SIZE,
																				55,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanel8Layout
																		.createSequentialGroup()
																		.addComponent(jLabel132,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(tFilterIntensity,
																				GroupLayout.PREFERRED_SIZE,
																				50,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(2, 2, 2)
																		.addComponent(jLabel6,
																				GroupLayout.PREFERRED_SIZE,
																				55,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanel8Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel8Layout
																						.createParallelGroup(Alignment.LEADING)
																						.addGroup(
																								jPanel8Layout
																										.createSequentialGroup()
																										.addComponent(jLabelLength,
																												GroupLayout.PREFERRED_SIZE,
																												60,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(
																												4, 4,
																												4)
																										.addComponent(tFilterSubParticleLength1,
																												GroupLayout.PREFERRED_SIZE,
																												50,
																												GroupLayout.PREFERRED_SIZE))
																						.addGroup(
																								jPanel8Layout
																										.createSequentialGroup()
																										.addComponent(jLabelArea,
																												GroupLayout.PREFERRED_SIZE,
																												60,
																												GroupLayout.PREFERRED_SIZE)
																										.addGap(
																												4, 4,
																												4)
																										.addComponent(tFilterSubParticleArea1,
																												GroupLayout.PREFERRED_SIZE,
																												50,
																												GroupLayout.PREFERRED_SIZE)))
																		.addGap(2, 2, 2)
																		.addGroup(
																				jPanel8Layout
																						.createParallelGroup(Alignment.LEADING)
																						.addComponent(jLabel7,
																								GroupLayout.PREFERRED_SIZE,
																								55,
																								GroupLayout.PREFERRED_SIZE)
																						.addComponent(jLabel3,
																								GroupLayout.PREFERRED_SIZE,
																								55,
																								GroupLayout.PREFERRED_SIZE)))
														.addGroup(
																jPanel8Layout
																		.createSequentialGroup()
																		.addComponent(jLabel176,
																				GroupLayout.PREFERRED_SIZE,
																				60,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(tFilterSubParticle1,
																				GroupLayout.PREFERRED_SIZE,
																				107,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jPanel8Layout
				.setVerticalGroup(jPanel8Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel8Layout
										.createSequentialGroup()
										.addGap(2, 2, 2)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabel7,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tFilterSubParticleArea1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelArea,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabel3,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tFilterSubParticleLength1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabelLength,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabelWidth,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tFilterSubParticleWidth1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel4,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabel5,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tFilterSubParticleShape1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel130,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabel132,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(tFilterIntensity,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel6,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanel8Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(tFilterSubParticle1,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel176,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(0, 0, 0)));

		// Clicking this label toggles jPanel4; refreshControls sets its icon and color.
		jLabel133.setFont(new Font("Tahoma", 0, 10));
		jLabel133.setForeground(new Color(153, 153, 153));
		jLabel133.setToolTipText("Displays Advanced Options");
		jLabel133.setHorizontalTextPosition(SwingConstants.LEFT);
		jLabel133.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				jLabel133MouseClicked(evt);
			}
		});

		// Clicking this label calls resetAttributes.
		jLabelReset.setToolTipText("Resets attributes to default values");
		jLabelReset.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				jLabelResetMouseClicked(evt);
			}
		});

		GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
		jPanel12.setLayout(jPanel12Layout);
		jPanel12Layout
				.setHorizontalGroup(jPanel12Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel12Layout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addComponent(jLabel133,
												GroupLayout.PREFERRED_SIZE, 149,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(jLabelReset,
												GroupLayout.PREFERRED_SIZE, 20,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jPanel12Layout
				.setVerticalGroup(jPanel12Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel12Layout
										.createSequentialGroup()
										.addGroup(
												jPanel12Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabelReset,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel133,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)));

		// The filter grid, the reset row and the advanced strip are stacked in that order inside
		// the scroll pane.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		jPanel1Layout.setHorizontalGroup(jPanel1Layout.createParallelGroup(
				Alignment.LEADING).addComponent(jPanel4,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE).addComponent(jPanel8,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE).addComponent(jPanel12,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		jPanel1Layout.setVerticalGroup(jPanel1Layout
				.createParallelGroup(Alignment.LEADING)
				.addGroup(
						jPanel1Layout
								.createSequentialGroup()
								.addGap(2, 2, 2)
								.addComponent(jPanel8, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(0, 0, 0)
								.addComponent(jPanel12,
										GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.PREFERRED_SIZE)
								.addGap(5, 5, 5)));

		jScrollPane3.setViewportView(jPanel1);

		bSegmentColor
				.setToolTipText("Opens a dialog box that allows the user to assign specific colors to the different segments of the particle");
		bSegmentColor.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				bSegmentColorActionPerformed(evt);
			}
		});

		bTracking
				.setToolTipText("Opens a dialog box that allows the user to define the tracking parameters");
		bTracking.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				bTrackingActionPerformed(evt);
			}
		});

		// Button that mainColor wraps; its background shows the main color.
		cBoundaryColor.setFont(new Font("Tahoma", 0, 10));
		cBoundaryColor.setText("Contour");
		cBoundaryColor.setMargin(new Insets(2, 2, 2, 2));

		// Action row: the Contour button stretches, followed by three 20-pixel icon buttons for
		// segment color, tracking and test.
		GroupLayout jPanel14Layout = new GroupLayout(jPanel14);
		jPanel14.setLayout(jPanel14Layout);
		jPanel14Layout
				.setHorizontalGroup(jPanel14Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel14Layout
										.createSequentialGroup()
										.addComponent(cBoundaryColor,
												GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)
										.addGap(2, 2, 2)
										.addComponent(bSegmentColor,
												GroupLayout.PREFERRED_SIZE, 20,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(bTracking,
												GroupLayout.PREFERRED_SIZE, 20,
												GroupLayout.PREFERRED_SIZE)
										.addGap(2, 2, 2)
										.addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20,
												GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)));
		jPanel14Layout
				.setVerticalGroup(jPanel14Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel14Layout
										.createSequentialGroup()
										.addGap(0, 0, Short.MAX_VALUE)
										.addGroup(
												jPanel14Layout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(bTest,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(cBoundaryColor,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(bSegmentColor,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(bTracking,
																GroupLayout.Alignment.TRAILING,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(0, 0, 0)));

		// The option list scrolls vertically only.
		jScrollPane4.setBorder(BorderFactory.createLineBorder(new Color(204,
				204, 204)));
		jScrollPane4
				.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		cbSignalDetection1.setFont(new Font("Tahoma", 1, 11));
		cbSignalDetection1.setText("Intensity");
		cbSignalDetection1
				.setToolTipText("If checked, Signal Intensity measurements are recorded in the Results table");
		cbSignalDetection1.setMargin(new Insets(0, 0, 0, 0));
		cbSignalDetection1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbSignalDetection1ActionPerformed(evt);
			}
		});

		// A single-space text gives the switch label some content; the icon comes from the
		// constructor.
		switchPanelIntensity.setText(" ");
		switchPanelIntensity.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				switchPanelIntensityMouseClicked(evt);
			}
		});

		GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
		jPanel36.setLayout(jPanel36Layout);
		jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel36Layout
						.createSequentialGroup()
						.addComponent(cbSignalDetection1)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(switchPanelIntensity, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addContainerGap()));
		jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(
				Alignment.LEADING).addComponent(switchPanelIntensity,
				GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
				.addComponent(cbSignalDetection1, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		// Bordered panel with no children, 28 pixels tall, kept hidden by the constructor.
		jPanelSignal.setBorder(BorderFactory.createLineBorder(new Color(204,
				204, 204)));

		GroupLayout jPanelSignalLayout = new GroupLayout(jPanelSignal);
		jPanelSignal.setLayout(jPanelSignalLayout);
		jPanelSignalLayout.setHorizontalGroup(jPanelSignalLayout
				.createParallelGroup(Alignment.LEADING).addGap(0, 0,
						Short.MAX_VALUE));
		jPanelSignalLayout.setVerticalGroup(jPanelSignalLayout
				.createParallelGroup(Alignment.LEADING).addGap(0, 28,
						Short.MAX_VALUE));

		cbChannelAssociation.setFont(new Font("Tahoma", 1, 11));
		cbChannelAssociation.setText("Co-localization");
		cbChannelAssociation
				.setToolTipText("If checked, the number of particles from the specified type that co-localize with each particles of the active type is measured. Uses the heading COLOCALIZE in the Results table. This option is enabled when more than one category of Maxima are detected");
		cbChannelAssociation.setMargin(new Insets(0, 0, 0, 0));
		cbChannelAssociation.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbChannelAssociationActionPerformed(evt);
			}
		});

		switchPanelColocalisation.setText(" ");
		switchPanelColocalisation
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt)
					{
						switchPanelColocalisationMouseClicked(evt);
					}
				});

		GroupLayout jPanel17Layout = new GroupLayout(jPanel17);
		jPanel17.setLayout(jPanel17Layout);
		jPanel17Layout.setHorizontalGroup(jPanel17Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel17Layout.createSequentialGroup().addComponent(
						cbChannelAssociation).addPreferredGap(
						LayoutStyle.ComponentPlacement.RELATED).addComponent(
						switchPanelColocalisation, GroupLayout.DEFAULT_SIZE,
						GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		jPanel17Layout.setVerticalGroup(jPanel17Layout.createParallelGroup(
				Alignment.LEADING).addComponent(switchPanelColocalisation,
				GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
				.addComponent(cbChannelAssociation, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		jPanelColocalization.setBorder(BorderFactory.createLineBorder(new Color(
				204, 204, 204)));

		jLabel151.setFont(new Font("Tahoma", 0, 10));
		jLabel151.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel151.setText("Feature :");

		tColocalisationDistance.setFont(new Font("Tahoma", 0, 10));
		tColocalisationDistance
				.setHorizontalAlignment(SwingConstants.RIGHT);
		tColocalisationDistance.setText("0");
		tColocalisationDistance
				.setToolTipText("Particles with a distance between their respective centers lower than the specified value are considered as co-localizing.  The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");
		tColocalisationDistance
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						tColocalisationDistanceActionPerformed(evt);
					}
				});

		jLabel152.setFont(new Font("Tahoma", 0, 10));
		jLabel152.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel152.setText("Tolerance [p]:");

		cbColocalizationIndex.setFont(new Font("Tahoma", 0, 10));
		// Index 0 through 9 of this list are stored as COLOCALIZATION_INDEX.
		cbColocalizationIndex.setModel(new DefaultComboBoxModel<String>(
				new String[] { "1", "2", "3", "4", "5", "6", "7", "8", "9",
						"10" }));
		cbColocalizationIndex
				.setToolTipText("Selects the type of Maxima boundary");
		cbColocalizationIndex.setMinimumSize(new Dimension(15, 19));
		cbColocalizationIndex.setOpaque(false);
		cbColocalizationIndex.setPreferredSize(new Dimension(15, 19));
		cbColocalizationIndex
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						cbColocalizationIndexActionPerformed(evt);
					}
				});

		jLabel153.setFont(new Font("Tahoma", 0, 10));
		jLabel153.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel153.setText("Distance :");

		cbColocalizationMode.setFont(new Font("Tahoma", 0, 10));
		// Stored by position as COLOCALIZATION_MODE: 0 for Absolute, 1 for Relative.
		cbColocalizationMode.setModel(new DefaultComboBoxModel<String>(
				new String[] { "Absolute", "Relative" }));
		cbColocalizationMode
				.setToolTipText("Selects the type of Maxima boundary");
		cbColocalizationMode.setMinimumSize(new Dimension(15, 19));
		cbColocalizationMode.setOpaque(false);
		cbColocalizationMode.setPreferredSize(new Dimension(15, 19));
		cbColocalizationMode
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						cbColocalizationModeActionPerformed(evt);
					}
				});

		GroupLayout jPanelColocalizationLayout = new GroupLayout(
				jPanelColocalization);
		jPanelColocalization.setLayout(jPanelColocalizationLayout);
		jPanelColocalizationLayout
				.setHorizontalGroup(jPanelColocalizationLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelColocalizationLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelColocalizationLayout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																jPanelColocalizationLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel151,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				cbColocalizationIndex,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelColocalizationLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel153,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				cbColocalizationMode,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelColocalizationLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel152,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				tColocalisationDistance,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jPanelColocalizationLayout
				.setVerticalGroup(jPanelColocalizationLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelColocalizationLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelColocalizationLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																cbColocalizationIndex,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel151,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelColocalizationLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																cbColocalizationMode,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel153,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelColocalizationLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																tColocalisationDistance,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel152,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		cbSegmentation1.setFont(new Font("Tahoma", 1, 11));
		cbSegmentation1.setText("Segmentation");
		cbSegmentation1
				.setToolTipText("If checked, segments maxima in the image using a watershed algorithm (see ImageJ Local Maxima Detection for more details). This option is enabled when the mode of detection is either ?Foci?, ?Bacteria? or ?Filament?");
		cbSegmentation1.setMargin(new Insets(0, 0, 0, 0));
		cbSegmentation1.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbSegmentation1ActionPerformed(evt);
			}
		});

		switchPanelSegmentation.setText(" ");
		switchPanelSegmentation
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt)
					{
						switchPanelSegmentationMouseClicked(evt);
					}
				});

		GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
		jPanel18.setLayout(jPanel18Layout);
		jPanel18Layout.setHorizontalGroup(jPanel18Layout
				.createParallelGroup(Alignment.LEADING).addGroup(
						jPanel18Layout
								.createSequentialGroup()
								.addComponent(cbSegmentation1)
								.addPreferredGap(
										LayoutStyle.ComponentPlacement.RELATED)
								.addComponent(switchPanelSegmentation,
										GroupLayout.DEFAULT_SIZE,
										GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE).addContainerGap()));
		jPanel18Layout.setVerticalGroup(jPanel18Layout
				.createParallelGroup(Alignment.LEADING).addComponent(
						cbSegmentation1, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE).addComponent(
						switchPanelSegmentation, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		jPanelSegmentation.setBorder(BorderFactory.createLineBorder(new Color(
				204, 204, 204)));

		jLabel154.setFont(new Font("Tahoma", 0, 10));
		jLabel154.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel154.setText("Thickness [p]:");

		tSegmentationThickness.setFont(new Font("Tahoma", 0, 10));
		tSegmentationThickness.setHorizontalAlignment(SwingConstants.RIGHT);
		// The initial text is replaced by setParameters, whose default is "0.1".
		tSegmentationThickness.setText("1");
		tSegmentationThickness
				.setToolTipText("Sub-Particle boundary surrounds all the pixels forming a contiguous area around the brightest pixel, with an intensity higher than the average fluorescent intensity of the background. The Value represent the Z-score between the average fluorescent intensity of the image and the maxima (Z-score= (AvIntensity@background- AvIntensity@Sub-Particle)/ StdDev@background)\n" + "\n");
		tSegmentationThickness
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						tSegmentationThicknessActionPerformed(evt);
					}
				});

		jLabel158.setFont(new Font("Tahoma", 0, 10));
		jLabel158.setForeground(new Color(153, 153, 153));
		jLabel158.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel158.setText("Keep M. Axis:");

		cbParentAxis.setText(" ");
		cbParentAxis.setMargin(new Insets(0, 0, 0, 0));
		cbParentAxis.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbParentAxisActionPerformed(evt);
			}
		});

		// Filament axis checkbox; refreshControls shows it only in dev mode and getParameters
		// stores it as SECTION_SEGMENTATION_AXIS.
		cbParentAxisFilament.setText(" ");
		cbParentAxisFilament.setMargin(new Insets(0, 0, 0, 0));

		jLabel159.setFont(new Font("Tahoma", 0, 10));
		jLabel159.setForeground(new Color(153, 153, 153));
		jLabel159.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel159.setText("Filament:");

		GroupLayout jPanelSegmentationLayout = new GroupLayout(
				jPanelSegmentation);
		jPanelSegmentation.setLayout(jPanelSegmentationLayout);
		jPanelSegmentationLayout
				.setHorizontalGroup(jPanelSegmentationLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelSegmentationLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelSegmentationLayout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																jPanelSegmentationLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel154,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(
																				tSegmentationThickness,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelSegmentationLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel158,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(
																				cbParentAxis,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelSegmentationLayout
																		.createSequentialGroup()
																		.addComponent(
																				jLabel159,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(4, 4, 4)
																		.addComponent(
																				cbParentAxisFilament,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jPanelSegmentationLayout
				.setVerticalGroup(jPanelSegmentationLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelSegmentationLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelSegmentationLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																tSegmentationThickness,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel154,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelSegmentationLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(jLabel158,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(cbParentAxis,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelSegmentationLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																cbParentAxisFilament,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel159,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(5, 5, 5)));

		cbProfile.setFont(new Font("Tahoma", 1, 11));
		cbProfile.setText("Profile");
		cbProfile
				.setToolTipText("If checked, pixel values measured along the specified axis and/or straighten images of the particle along the specified axis are recorded in the Results table");
		cbProfile.setMargin(new Insets(0, 0, 0, 0));
		cbProfile.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbProfileActionPerformed(evt);
			}
		});

		switchPanelProfile.setText(" ");
		switchPanelProfile
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt)
					{
						switchPanelProfileMouseClicked(evt);
					}
				});

		GroupLayout jPanel9Layout = new GroupLayout(jPanel9);
		jPanel9.setLayout(jPanel9Layout);
		jPanel9Layout.setHorizontalGroup(jPanel9Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel9Layout.createSequentialGroup().addComponent(cbProfile)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(switchPanelProfile, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		jPanel9Layout.setVerticalGroup(jPanel9Layout.createParallelGroup(
				Alignment.LEADING).addComponent(switchPanelProfile,
				GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
				.addComponent(cbProfile, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		cbDistance.setFont(new Font("Tahoma", 1, 11));
		cbDistance.setText("Distance");
		cbDistance
				.setToolTipText("If checked, the distances between particles and/or associated Maxima are measured");
		cbDistance.setMargin(new Insets(0, 0, 0, 0));
		cbDistance.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbDistanceActionPerformed(evt);
			}
		});

		switchPanelDistance.setText(" ");
		switchPanelDistance.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				switchPanelDistanceMouseClicked(evt);
			}
		});

		GroupLayout jPanel16Layout = new GroupLayout(jPanel16);
		jPanel16.setLayout(jPanel16Layout);
		jPanel16Layout
				.setHorizontalGroup(jPanel16Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel16Layout
										.createSequentialGroup()
										.addComponent(cbDistance)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(switchPanelDistance,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).addContainerGap()));
		jPanel16Layout.setVerticalGroup(jPanel16Layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(switchPanelDistance, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE)
				.addComponent(cbDistance, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		jPanelDistance.setBorder(BorderFactory.createLineBorder(new Color(204,
				204, 204)));

		jLabel155.setFont(new Font("Tahoma", 0, 10));
		jLabel155.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel155.setText("Centroids:");

		cbDistanceCentroid.setToolTipText("If checked, the distances between each particle?s centroid are measured and recorded in the Results table");
		cbDistanceCentroid.setMargin(new Insets(0, 0, 0, 0));

		jLabel163.setFont(new Font("Tahoma", 0, 10));
		jLabel163.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel163.setText("Childs:");

		cbDistanceSubParticle.setToolTipText("If checked, the relative distances between each particle?s sub-particles are measured and recorded in the Results table ");
		cbDistanceSubParticle.setMargin(new Insets(0, 0, 0, 0));

		tThresholdDistance.setFont(new Font("Tahoma", 0, 10));
		tThresholdDistance.setHorizontalAlignment(SwingConstants.RIGHT);
		tThresholdDistance.setText("0");
		tThresholdDistance
				.setToolTipText("Selects the maximum distance between particles to be included in the analysis. The tolerance is expressed in pixels or in calibrated units. Values may range between 0 and ?max?");

		jLabel156.setFont(new Font("Tahoma", 0, 10));
		jLabel156.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabel156.setText("Tol.:");

		GroupLayout jPanelDistanceLayout = new GroupLayout(jPanelDistance);
		jPanelDistance.setLayout(jPanelDistanceLayout);
		jPanelDistanceLayout
				.setHorizontalGroup(jPanelDistanceLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelDistanceLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelDistanceLayout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																jPanelDistanceLayout
																		.createSequentialGroup()
																		.addComponent(jLabel163,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(cbDistanceSubParticle,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelDistanceLayout
																		.createSequentialGroup()
																		.addComponent(jLabel155,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				cbDistanceCentroid,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE))
														.addGroup(
																jPanelDistanceLayout
																		.createSequentialGroup()
																		.addComponent(jLabel156,
																				GroupLayout.PREFERRED_SIZE,
																				70,
																				GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				tThresholdDistance,
																				GroupLayout.PREFERRED_SIZE,
																				65,
																				GroupLayout.PREFERRED_SIZE)))
										.addContainerGap(GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));
		jPanelDistanceLayout
				.setVerticalGroup(jPanelDistanceLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelDistanceLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelDistanceLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																cbDistanceCentroid,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel155,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelDistanceLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																tThresholdDistance,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel156,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(2, 2, 2)
										.addGroup(
												jPanelDistanceLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																cbDistanceSubParticle,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jLabel163,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(5, 5, 5)));

		cbDebug.setFont(new Font("Tahoma", 1, 11));
		cbDebug.setText("Debug");
		cbDebug
				.setToolTipText("If checked, Shape measurements including the angularity, the area, the aspect ratio, the circularity, the curvature, the length, the roundness, the sinuosity, the solidity and the width are recorded in the Results table (see Particle Properties for more details). Uses the heading SHAPE");
		cbDebug.setMargin(new Insets(0, 0, 0, 0));
		cbDebug.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbDebugActionPerformed(evt);
			}
		});

		switchPanelDebug.setText(" ");
		switchPanelDebug.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				switchPanelDebugMouseClicked(evt);
			}
		});

		GroupLayout jPanel22Layout = new GroupLayout(jPanel22);
		jPanel22.setLayout(jPanel22Layout);
		jPanel22Layout
				.setHorizontalGroup(jPanel22Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel22Layout
										.createSequentialGroup()
										.addComponent(cbDebug)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(switchPanelDebug,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).addContainerGap()));
		jPanel22Layout.setVerticalGroup(jPanel22Layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(switchPanelDebug, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE)
				.addComponent(cbDebug, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		// Master Options checkbox; unchecking it disables every option row through b1 in
		// refreshControls.
		cbOptions.setFont(new Font("Tahoma", 1, 12));
		cbOptions.setText("Options");
		cbOptions
				.setToolTipText("If checked, sets the options to be applied on the detected particles");
		cbOptions.setMargin(new Insets(0, 0, 0, 0));
		cbOptions.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbOptionsActionPerformed(evt);
			}
		});

		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(
				Alignment.LEADING).addComponent(cbOptions,
				GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
				Short.MAX_VALUE));
		jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(
				Alignment.LEADING).addComponent(cbOptions,
				GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE));

		cbType.setFont(new Font("Tahoma", 1, 11));
		cbType.setText("Type");
		cbType
				.setToolTipText("If checked, the type of every particle is determined using their respective properties and recorded in the Results table using the heading TYPE ");
		cbType.setMargin(new Insets(0, 0, 0, 0));
		cbType.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbTypeActionPerformed(evt);
			}
		});

		switchPanelType.setText(" ");
		switchPanelType.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				switchPanelTypeMouseClicked(evt);
			}
		});

		GroupLayout jPanel38Layout = new GroupLayout(jPanel38);
		jPanel38.setLayout(jPanel38Layout);
		jPanel38Layout.setHorizontalGroup(jPanel38Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel38Layout.createSequentialGroup().addComponent(cbType)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(switchPanelType, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addContainerGap()));
		jPanel38Layout.setVerticalGroup(jPanel38Layout.createParallelGroup(
				Alignment.LEADING).addComponent(switchPanelType,
				GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
				.addComponent(cbType, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		cbShape.setFont(new Font("Tahoma", 1, 11));
		cbShape.setText("Shape descriptors");
		cbShape
				.setToolTipText("If checked, Shape measurements including the angularity, the area, the aspect ratio, the circularity, the curvature, the length, the roundness, the sinuosity, the solidity and the width are recorded in the Results table (see Particle Properties for more details). Uses the heading SHAPE");
		cbShape.setMargin(new Insets(0, 0, 0, 0));
		cbShape.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbShapeActionPerformed(evt);
			}
		});

		switchPanelSegmentation2.setText(" ");
		switchPanelSegmentation2
				.addMouseListener(new java.awt.event.MouseAdapter() {
					public void mouseClicked(java.awt.event.MouseEvent evt)
					{
						switchPanelSegmentation2MouseClicked(evt);
					}
				});

		GroupLayout jPanel23Layout = new GroupLayout(jPanel23);
		jPanel23.setLayout(jPanel23Layout);
		jPanel23Layout.setHorizontalGroup(jPanel23Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel23Layout.createSequentialGroup().addComponent(cbShape)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(switchPanelSegmentation2,
								GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE,
								Short.MAX_VALUE).addContainerGap()));
		jPanel23Layout.setVerticalGroup(jPanel23Layout.createParallelGroup(
				Alignment.LEADING).addComponent(switchPanelSegmentation2,
				GroupLayout.PREFERRED_SIZE, 18, GroupLayout.PREFERRED_SIZE)
				.addComponent(cbShape, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		cbStraighten.setFont(new Font("Tahoma", 1, 11));
		cbStraighten.setText("Straighten");
		cbStraighten.setToolTipText("");
		cbStraighten.setMargin(new Insets(0, 0, 0, 0));
		cbStraighten.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt)
			{
				cbStraightenActionPerformed(evt);
			}
		});

		switchPanelStraighten.setText(" ");
		switchPanelStraighten.addMouseListener(new java.awt.event.MouseAdapter() {
			public void mouseClicked(java.awt.event.MouseEvent evt)
			{
				switchPanelStraightenMouseClicked(evt);
			}
		});

		GroupLayout jPanel24Layout = new GroupLayout(jPanel24);
		jPanel24.setLayout(jPanel24Layout);
		jPanel24Layout
				.setHorizontalGroup(jPanel24Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel24Layout
										.createSequentialGroup()
										.addComponent(cbStraighten)
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(switchPanelStraighten,
												GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE).addContainerGap()));
		jPanel24Layout.setVerticalGroup(jPanel24Layout
				.createParallelGroup(Alignment.LEADING)
				.addComponent(switchPanelStraighten, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE)
				.addComponent(cbStraighten, GroupLayout.PREFERRED_SIZE, 18,
						GroupLayout.PREFERRED_SIZE));

		jPanelStraighten.setBorder(BorderFactory.createLineBorder(new Color(204,
				204, 204)));

		jLabelStraightenDilate.setFont(new Font("Tahoma", 0, 10));
		jLabelStraightenDilate.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelStraightenDilate.setText("Dilate [p]:");

		tStraightenDilate.setFont(new Font("Tahoma", 0, 10));
		tStraightenDilate.setHorizontalAlignment(SwingConstants.RIGHT);
		tStraightenDilate.setText("0");
		tStraightenDilate
				.addActionListener(new java.awt.event.ActionListener() {
					public void actionPerformed(java.awt.event.ActionEvent evt)
					{
						tStraightenDilateActionPerformed(evt);
					}
				});

		GroupLayout jPanelStraightenLayout = new GroupLayout(jPanelStraighten);
		jPanelStraighten.setLayout(jPanelStraightenLayout);
		jPanelStraightenLayout
				.setHorizontalGroup(jPanelStraightenLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelStraightenLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addComponent(jLabelStraightenDilate,
												GroupLayout.PREFERRED_SIZE, 70,
												GroupLayout.PREFERRED_SIZE)
										.addGap(4, 4, 4)
										.addComponent(tStraightenDilate,
												GroupLayout.PREFERRED_SIZE, 70,
												GroupLayout.PREFERRED_SIZE)
										.addContainerGap()));
		jPanelStraightenLayout
				.setVerticalGroup(jPanelStraightenLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanelStraightenLayout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanelStraightenLayout
														.createParallelGroup(Alignment.LEADING)
														.addComponent(
																tStraightenDilate,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																jLabelStraightenDilate,
																GroupLayout.PREFERRED_SIZE, 20,
																GroupLayout.PREFERRED_SIZE))
										.addGap(5, 5, 5)));

		// The option column order is Options, Debug, Shape, Segmentation with its panel, Intensity
		// with its panel, Straighten with its panel, Type, Profile, Distance with its panel, then
		// Co-localization with its panel.
		GroupLayout jPanel35Layout = new GroupLayout(jPanel35);
		jPanel35.setLayout(jPanel35Layout);
		jPanel35Layout
				.setHorizontalGroup(jPanel35Layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								jPanel35Layout
										.createSequentialGroup()
										.addGap(5, 5, 5)
										.addGroup(
												jPanel35Layout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																jPanel35Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel35Layout
																						.createParallelGroup(Alignment.TRAILING)
																						.addComponent(
																								jPanelSignal,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanelSegmentation,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel36,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel18,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel24,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanelStraighten,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addContainerGap())
														.addGroup(
																jPanel35Layout
																		.createSequentialGroup()
																		.addComponent(jPanel2,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				Short.MAX_VALUE)
																		.addGap(15, 15, 15))
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel35Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel35Layout
																						.createParallelGroup(Alignment.TRAILING)
																						.addComponent(
																								jPanel22,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel23,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addContainerGap())
														.addGroup(
																GroupLayout.Alignment.TRAILING,
																jPanel35Layout
																		.createSequentialGroup()
																		.addGroup(
																				jPanel35Layout
																						.createParallelGroup(Alignment.TRAILING)
																						.addComponent(
																								jPanelColocalization,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel17,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanelDistance,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel16,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel9,
																								GroupLayout.Alignment.LEADING,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE)
																						.addComponent(
																								jPanel38,
																								GroupLayout.DEFAULT_SIZE,
																								GroupLayout.DEFAULT_SIZE,
																								Short.MAX_VALUE))
																		.addContainerGap()))));
		jPanel35Layout.setVerticalGroup(jPanel35Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel35Layout
						.createSequentialGroup()
						.addGap(2, 2, 2)
						.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel22, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel23, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel18, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanelSegmentation,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel36, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanelSignal,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel24, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanelStraighten,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel38, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel9, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel16, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanelDistance,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanel17, GroupLayout.DEFAULT_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE).addGap(0, 0, 0)
						.addComponent(jPanelColocalization,
								GroupLayout.PREFERRED_SIZE,
								GroupLayout.DEFAULT_SIZE,
								GroupLayout.PREFERRED_SIZE)
						.addContainerGap()));

		jScrollPane4.setViewportView(jPanel35);

		jPanel13.setBorder(BorderFactory.createLineBorder(new Color(204, 204,
				204)));

		// The layered pane holds pAssociation in dev mode and is otherwise empty; its preferred
		// width of 223 sets the right column's width.
		GroupLayout fAssociationLayout = new GroupLayout(fAssociation);
		fAssociation.setLayout(fAssociationLayout);
		fAssociationLayout.setHorizontalGroup(fAssociationLayout
				.createParallelGroup(Alignment.LEADING).addGap(0, 223,
						Short.MAX_VALUE));
		fAssociationLayout.setVerticalGroup(fAssociationLayout
				.createParallelGroup(Alignment.LEADING).addGap(0, 0,
						Short.MAX_VALUE));

		GroupLayout jPanel13Layout = new GroupLayout(jPanel13);
		jPanel13.setLayout(jPanel13Layout);
		jPanel13Layout.setHorizontalGroup(jPanel13Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel13Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(
						fAssociation).addGap(0, 0, 0)));
		jPanel13Layout.setVerticalGroup(jPanel13Layout.createParallelGroup(
				Alignment.LEADING).addGroup(
				jPanel13Layout.createSequentialGroup().addGap(0, 0, 0).addComponent(
						fAssociation).addGap(0, 0, 0)));

		// Three columns: left at 197 pixels, the option list at 190, and the association pane
		// taking the rest; all have 2-pixel gaps.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout
				.setHorizontalGroup(layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								layout.createSequentialGroup().addGap(2, 2, 2)
										.addGroup(
												layout.createParallelGroup(Alignment.LEADING, false)
														.addComponent(jScrollPane3,
																GroupLayout.PREFERRED_SIZE, 0,
																Short.MAX_VALUE)
														.addComponent(jPanel11,
																GroupLayout.PREFERRED_SIZE, 197,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(jPanel14,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)).addGap(2, 2, 2)
										.addComponent(jScrollPane4,
												GroupLayout.PREFERRED_SIZE, 190,
												GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
										.addComponent(jPanel13, GroupLayout.DEFAULT_SIZE,
												GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE).addGap(
												2, 2, 2)));
		layout
				.setVerticalGroup(layout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								Alignment.TRAILING,
								layout
										.createSequentialGroup()
										.addGap(2, 2, 2)
										.addGroup(
												layout
														.createParallelGroup(Alignment.LEADING)
														.addGroup(
																layout
																		.createSequentialGroup()
																		.addComponent(jPanel11,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE)
																		.addGap(2, 2, 2)
																		.addComponent(jScrollPane3,
																				GroupLayout.DEFAULT_SIZE,
																				96, Short.MAX_VALUE)
																		.addGap(2, 2, 2)
																		.addComponent(jPanel14,
																				GroupLayout.PREFERRED_SIZE,
																				GroupLayout.DEFAULT_SIZE,
																				GroupLayout.PREFERRED_SIZE))
														.addComponent(jScrollPane4,
																GroupLayout.PREFERRED_SIZE, 0,
																Short.MAX_VALUE).addComponent(
																jPanel13, GroupLayout.DEFAULT_SIZE,
																GroupLayout.DEFAULT_SIZE,
																Short.MAX_VALUE)).addGap(2, 2, 2)));
	}

	/**
	 * Opens a new tracking frame only if none exists or the old one is not showing; adding
	 * pTracking to the new frame moves it out of any previous parent.
	 */
	private void bTrackingActionPerformed(ActionEvent evt)
	{
		if ((trackingFrame == null) || !trackingFrame.isShowing())
		{
			trackingFrame = new JFrame();
			trackingFrame.getContentPane().add(pTracking);
			trackingFrame.pack();
			trackingFrame.setTitle("Tracking Parameters");
			trackingFrame.setResizable(false);
			trackingFrame.setIconImage(MJ.getIcon("tracking_inactive")
					.getImage());
			trackingFrame.setVisible(true);
			// The listener is added after the frame is shown; it closes the tracking sub-panel
			// when the window is closed.
			trackingFrame.addWindowListener(new WindowAdapter() {
				public void windowClosing(WindowEvent evt)
				{
					pTracking.close();
				}
			});
		}
	}

	/**
	 * A new detection mode rebuilds the source and mode lists, refreshes the controls, then calls
	 * udpateName.
	 */
	private void cbSegmentTypeActionPerformed(ActionEvent evt)
	{
		updateSourceIndex();
		refreshControls();
		udpateName();
	}

	/**
	 * A new source only rebuilds the mode list; the source list is unchanged.
	 */
	private void cbSourceActionPerformed(ActionEvent evt)
	{
		updateChannelIndex();
		refreshControls();
	}

	/**
	 * Reuses the single pColor instance, so reopening shows the same settings.
	 */
	private void bSegmentColorActionPerformed(ActionEvent evt)
	{
		if ((colorFrame == null) || !colorFrame.isShowing())
		{
			colorFrame = new JFrame();
			colorFrame.getContentPane().add(pColor);
			colorFrame.pack();
			colorFrame.setTitle("Color Feature");
			colorFrame.setResizable(false);
			colorFrame.setIconImage(MJ.getIcon("icone_color").getImage());
			colorFrame.setVisible(true);
		}
	}

	private void cbTypeSourceActionPerformed(ActionEvent evt)
	{
	}

	private void tThresholdActionPerformed(ActionEvent evt)
	{
	}

	/**
	 * Toggles the advanced strip through the superclass's switchPanel.
	 */
	private void jLabel133MouseClicked(java.awt.event.MouseEvent evt)
	{
		switchPanel(jPanel4);
	}

	private void jLabelResetMouseClicked(java.awt.event.MouseEvent evt)
	{
		resetAttributes();
	}

	private void cbModeActionPerformed(ActionEvent evt)
	{
	}

	/**
	 * Same open-on-demand rule as the other frames, but resizable.
	 */
	private void switchPanelTypeMouseClicked(java.awt.event.MouseEvent evt)
	{
		if ((typeFrame == null) || !typeFrame.isShowing())
		{
			typeFrame = new JFrame();
			typeFrame.getContentPane().add(pType);
			typeFrame.pack();
			typeFrame.setTitle("Type Feature");
			typeFrame.setResizable(true);
			typeFrame.setIconImage(MJ.getIcon("type_mini").getImage());
			typeFrame.setVisible(true);
		}
	}

	private void cbTypeActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void cbOptionsActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void switchPanelDebugMouseClicked(java.awt.event.MouseEvent evt)
	{
	}

	private void cbDebugActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void switchPanelDistanceMouseClicked(java.awt.event.MouseEvent evt)
	{
		switchPanel(jPanelDistance);
	}

	private void cbDistanceActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	/**
	 * Opens only while this panel is enabled, and refreshes the controls whether or not it opened.
	 */
	private void switchPanelProfileMouseClicked(java.awt.event.MouseEvent evt)
	{
		if (isEnabled() && ((outputFrame == null) || !outputFrame.isShowing()))
		{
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

	private void cbProfileActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void tSegmentationThicknessActionPerformed(ActionEvent evt)
	{
	}

	private void switchPanelSegmentationMouseClicked(
			java.awt.event.MouseEvent evt)
	{
		switchPanel(jPanelSegmentation);
	}

	/**
	 * Besides refreshing, notifies listeners through fireGlobalOptionChanged, because segmentation
	 * affects more than this panel.
	 */
	private void cbSegmentation1ActionPerformed(ActionEvent evt)
	{
		refreshControls();
		fireGlobalOptionChanged();
	}

	private void switchPanelColocalisationMouseClicked(
			java.awt.event.MouseEvent evt)
	{
		switchPanel(jPanelColocalization);
	}

	private void cbChannelAssociationActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	/**
	 * The title is built from this panel's title, so several feature panels can be told apart.
	 */
	private void switchPanelIntensityMouseClicked(java.awt.event.MouseEvent evt)
	{
		if ((intensityFrame == null) || !intensityFrame.isShowing())
		{
			intensityFrame = new JFrame();
			intensityFrame.getContentPane().add(pIntensity);
			intensityFrame.pack();
			intensityFrame.setTitle(getTitle() + " Intensity");
			intensityFrame.setResizable(false);
			intensityFrame.setIconImage(MJ.getIcon("icone_intensity").getImage());
			intensityFrame.setVisible(true);
		}
	}

	private void cbSignalDetection1ActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void cbParentAxisActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void cbShapeActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void switchPanelSegmentation2MouseClicked(
			java.awt.event.MouseEvent evt)
	{
	}

	private void tFilterSubParticle1ActionPerformed(ActionEvent evt)
	{
	}

	private void tFilterSubParticleWidth1ActionPerformed(ActionEvent evt)
	{
	}

	private void tPositionActionPerformed(ActionEvent evt)
	{
	}

	/**
	 * Opens the contour options frame only while enabled, then refreshes the controls.
	 */
	private void bContourActionPerformed(ActionEvent evt)
	{
		if (isEnabled()
				&& ((optionFrame == null) || !optionFrame.isShowing()))
		{
			optionFrame = new JFrame();
			optionFrame.getContentPane().add(pOption);
			optionFrame.pack();
			optionFrame.setTitle("Profile Options");
			optionFrame.setResizable(false);
			optionFrame
					.setIconImage(MJ.getIcon("shapeOption").getImage());
			optionFrame.setVisible(true);
		}
		refreshControls();
	}

	private void cbModePositionActionPerformed(ActionEvent evt)
	{
	}

	private void tToleranceActionPerformed(ActionEvent evt)
	{
		setToleranceValue(Property.toDouble(tTolerance.getText()), true);
	}

	/**
	 * One wheel notch moves one tick, that is 0.01 tolerance. For example, tick 25 with rotation 1
	 * gives 0.26.
	 */
	private void jSlider1MouseWheelMoved(MouseWheelEvent evt)
	{
		setToleranceValue(getToleranceValue(jSlider1.getValue()
				+ evt.getWheelRotation() * 1), true);
	}

	/**
	 * Ignored while the guard is off. While dragging, only the text follows the slider; on release
	 * the value is applied through setToleranceValue with a test.
	 */
	private void jSlider1StateChanged(ChangeEvent evt)
	{
		JSlider source = (JSlider) evt.getSource();
		if (sliderToleranceActive)
		{
			if (!source.getValueIsAdjusting())
			{
				setToleranceValue(getToleranceValue(jSlider1.getValue()),
						true);
			}
			else
			{
				// For example, dragging to tick 40 shows "0.4" without changing the stored
				// tolerance until release.
				tTolerance.setText(Double.toString(getToleranceValue(jSlider1
						.getValue())));
			}
		}
	}

	/**
	 * Pressing Enter parses the offset with Property.toInt and applies it with a test.
	 */
	private void tOffsetActionPerformed(ActionEvent evt)
	{
		setOffsetValue(Property.toInt(tOffset.getText()), true);
	}

	/**
	 * Same drag and release scheme as jSlider1, applied to the integer offset.
	 */
	private void jSlider2StateChanged(ChangeEvent evt)
	{
		JSlider source = (JSlider) evt.getSource();
		if (sliderOffsetActive)
		{
			if (!source.getValueIsAdjusting())
			{
				setOffsetValue(jSlider2.getValue(), true);
			}
			else
			{
				tOffset.setText(Integer.toString(jSlider2.getValue()));
			}
		}
	}

	/**
	 * Ten units per wheel notch. For example, 40 with rotation 1 gives 50.
	 */
	private void jSlider2MouseWheelMoved(MouseWheelEvent evt)
	{
		setOffsetValue(jSlider2.getValue() + evt.getWheelRotation() * 10, true);
	}

	private void tTolerance2ActionPerformed(ActionEvent evt)
	{
		setMaximaToleranceValue(Property.toInt(tTolerance2.getText()), true);
	}

	/**
	 * Same drag and release scheme for the maxima tolerance.
	 */
	private void jSlider3StateChanged(ChangeEvent evt)
	{
		JSlider source = (JSlider) evt.getSource();
		if (sliderMaximaToleranceActive)
		{
			if (!source.getValueIsAdjusting())
			{
				setMaximaToleranceValue(jSlider3.getValue(), true);
			}
			else
			{
				tTolerance2.setText(Integer.toString(jSlider3.getValue()));
			}
		}
	}

	/**
	 * Ten units per wheel notch, as for the offset.
	 */
	private void jSlider3MouseWheelMoved(MouseWheelEvent evt)
	{
		setMaximaToleranceValue(jSlider3.getValue()
				+ evt.getWheelRotation() * 10, true);
	}

	private void cbStraightenActionPerformed(ActionEvent evt)
	{
		refreshControls();
	}

	private void switchPanelStraightenMouseClicked(
			java.awt.event.MouseEvent evt)
	{
		switchPanel(jPanelStraighten);
	}

	private void tStraightenDilateActionPerformed(ActionEvent evt)
	{
	}

	private void cbColocalizationIndexActionPerformed(ActionEvent evt)
	{
	}

	private void cbColocalizationModeActionPerformed(ActionEvent evt)
	{
	}

	private void tColocalisationDistanceActionPerformed(ActionEvent evt)
	{
	}

	private JToggleButton bContour;

	private JButton bSegmentColor;

	private JButton bTest;

	private JButton bTracking;

	private JButton cBoundaryColor;

	private JCheckBox cbChannelAssociation;

	/**
	 * Colocalization target index, saved by position.
	 */
	private JComboBox cbColocalizationIndex;

	private JComboBox cbColocalizationMode;

	private JCheckBox cbDebug;

	private JCheckBox cbDistance;

	private JCheckBox cbDistanceCentroid;

	private JCheckBox cbDistanceSubParticle;

	private JComboBox cbMode;

	private JComboBox cbModePosition;

	private JCheckBox cbOptions;
	
	private JCheckBox cbParentAxis;
	
	private JCheckBox cbParentAxisFilament;

	private JCheckBox cbProfile;

	/**
	 * Detection mode combo holding FeatureField items; many other controls depend on its
	 * selection.
	 */
	private JComboBox cbSegmentType;

	private JCheckBox cbSegmentation1;

	private JCheckBox cbShape;

	private JCheckBox cbSignalDetection1;

	/**
	 * Source combo whose model comes from the selected feature; its position feeds both the
	 * channel-active check and the mode labels.
	 */
	private JComboBox cbSource;

	private JCheckBox cbStraighten;

	private JCheckBox cbType;

	/**
	 * Mode combo built from the feature's mode labels for the selected source; disabled when
	 * cbTypeSourceActive is false.
	 */
	private JComboBox cbTypeSource;

	/**
	 * Layered pane that holds the association panel in dev mode.
	 */
	private JLayeredPane fAssociation;

	private JLabel jLabel130;

	private JLabel jLabel132;

	private JLabel jLabel133;

	private JLabel jLabel151;

	private JLabel jLabel152;

	private JLabel jLabel153;

	private JLabel jLabel154;

	private JLabel jLabel155;

	private JLabel jLabel156;

	private JLabel jLabel158;
	
	private JLabel jLabel159;

	private JLabel jLabel163;

	private JLabel jLabel176;

	private JLabel jLabel3;

	private JLabel jLabel4;

	private JLabel jLabel5;

	private JLabel jLabel6;

	private JLabel jLabel7;

	private JLabel jLabel94;

	private JLabel jLabel95;

	private JLabel jLabel96;

	private JLabel jLabel97;

	private JLabel jLabel98;

	private JLabel jLabelArea;

	private JLabel jLabelLength;

	private JLabel jLabelReset;

	private JLabel jLabelStraightenDilate;

	private JLabel jLabelWidth;

	private JPanel jPanel1;

	private JPanel jPanel11;

	private JPanel jPanel12;

	private JPanel jPanel13;

	private JPanel jPanel14;

	private JPanel jPanel16;

	private JPanel jPanel17;

	private JPanel jPanel18;

	private JPanel jPanel2;

	private JPanel jPanel22;

	private JPanel jPanel23;

	private JPanel jPanel24;

	private JPanel jPanel35;

	private JPanel jPanel36;

	private JPanel jPanel38;

	private JPanel jPanel4;

	private JPanel jPanel8;

	private JPanel jPanel9;

	private JPanel jPanelColocalization;

	private JPanel jPanelDistance;

	private JPanel jPanelOffset;

	private JPanel jPanelPosition;

	private JPanel jPanelRange;

	private JPanel jPanelSegmentation;

	private JPanel jPanelSignal;

	private JPanel jPanelStraighten;

	private JPanel jPanelTolerance;

	private JScrollPane jScrollPane3;

	private JScrollPane jScrollPane4;

	/**
	 * Tolerance slider, 0 to 100 ticks of 0.01.
	 */
	private JSlider jSlider1;

	/**
	 * Offset slider, whose bounds setOffsetValue widens as needed.
	 */
	private JSlider jSlider2;

	/**
	 * Maxima tolerance slider, whose maximum setMaximaToleranceValue raises as needed.
	 */
	private JSlider jSlider3;

	private JLabel switchPanelColocalisation;

	private JLabel switchPanelDebug;

	private JLabel switchPanelDistance;

	private JLabel switchPanelIntensity;

	private JLabel switchPanelProfile;

	private JLabel switchPanelSegmentation;

	private JLabel switchPanelSegmentation2;

	private JLabel switchPanelStraighten;

	private JLabel switchPanelType;

	private JTextField tColocalisationDistance;

	private JTextField tFilterIntensity;

	private JTextField tFilterSubParticle1;

	private JTextField tFilterSubParticleArea1;

	private JTextField tFilterSubParticleLength1;

	private JTextField tFilterSubParticleShape1;

	private JTextField tFilterSubParticleWidth1;

	/**
	 * Offset text, parsed as an integer on Enter.
	 */
	private JTextField tOffset;

	private JTextField tPosition;

	private JTextField tSegmentationThickness;

	private JTextField tStraightenDilate;

	/**
	 * Threshold range text, saved with setRange under the FEATURE_MIN/MAX_THRESHOLD keys.
	 */
	private JTextField tThreshold;

	private JTextField tThresholdDistance;

	/**
	 * Tolerance text, parsed as a double on Enter.
	 */
	private JTextField tTolerance;

	/**
	 * Maxima tolerance text, parsed as an integer on Enter.
	 */
	private JTextField tTolerance2;

}
