/*
 * Configures how bacteria are detected and measured: which channel to use, dark or bright
 * background, an auto-threshold method with a signed offset, image treatment options, and one or
 * several morphology panels. Stored parameters flow into the controls through setParameters and
 * back out through getParameters, which merges the parent's values, the detection values, the
 * morphology array and the tracking and association settings. Control events end in
 * refreshThreshold, which pushes the current threshold to the image, and then refreshControls,
 * which enables or disables each control and updates its icons. Exactly one of morphologyPanel and
 * mPanel is non-null, fixed at construction by the multi flag, so every delegating method branches
 * on morphologyPanel != null.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.IconNode;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ImageChangedListener;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.ParameterPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJSliderUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Swing panel that sits between the parent settings panel and the morphology and image treatment
 * panels, forwarding image, calibration, tracking and loading changes to them.
 */
@SuppressWarnings({"unchecked","rawtypes"})
public class BacteriaPanel extends AbstractPanel implements ParameterPanel, ParentPanel, ImageChangedListener {

    // Set only when the panel is built with multi true; mPanel is then null.
    private final MultiMorphologyPanel morphologyPanel;
    // Set only when the panel is built with multi false; morphologyPanel is then null.
    private final MorphologyPanel mPanel;
    // Toggled by the display-threshold button and passed to ImPlus.setThreshold; refreshControls
    // forces it back to false whenever the treatment panel cannot display a threshold.
    private boolean threshold;
    // Last offset applied through setOffsetValue, kept with the sign shown in the text field
    // (before the dark-background flip in getOffset); an equal value skips the text and slider
    // update.
    private int offset;
    // While false, slider change events are ignored; setOffsetValue clears it around its own
    // slider update so that update does not call back into setOffsetValue.
    private boolean sliderActive;
    // Created by the treatment-option button and disposed in close.
    private JFrame imageTreatmentFrame;
    // Shares this panel's image, calibration and parameter Property; its threshold method and
    // channel are pushed from this panel's controls.
    private final ImageTreatmentPanel pTreatment;

    // Entries of the channel combo box; combo index 0 ("Binary") is stored as CHANNEL_INDEX -1 and
    // "Channel n" as n-1.
    public static final String[] CHANNEL = {"Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4"};
    // Entries of the background combo box; index 0 means a dark background, which flips the sign
    // of the stored offset.
    public static final String[] BACKGROUND = {"Dark", "Bright"};
    // Background of the channel combo box when its selected channel is not an active image.
    public static final Color CHANNEL_INACTIVE = new Color(255, 204, 204);
    public static final Color CHANNEL_SELECTION = new Color(215, 226, 234);

    public BacteriaPanel(ParentPanel parent) {
        this(parent, false);
    }
    
    public BacteriaPanel(ParentPanel parent, boolean expert) {
        this(parent, expert, true);
    }

    // With multi true the morphology area holds a MultiMorphologyPanel, otherwise one
    // MorphologyPanel; tracking is switched on for either child.
    public BacteriaPanel(ParentPanel parent, boolean expert, boolean multi) {
        super(parent, expert);
        initComponents();
        offset = 0;
        sliderActive = false;
        pTreatment = new ImageTreatmentPanel(this);
        threshold = false;
        if (multi) {
            morphologyPanel = new MultiMorphologyPanel(this, expert);
            morphologyPanel.setTrackingActive(true);
            // The child sits on the default layer of jMorphologyPane, and the listener below keeps
            // its size equal to the pane's size on each resize.
            jMorphologyPane.add(morphologyPanel, JLayeredPane.DEFAULT_LAYER);
            jMorphologyPane.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    morphologyPanel.setSize(jMorphologyPane.getSize());
                }
            });
            mPanel = null;
        } else {
            mPanel = new MorphologyPanel(this, expert, false, false);
            mPanel.setTrackingActive(true);
            jMorphologyPane.add(mPanel, JLayeredPane.DEFAULT_LAYER);
            jMorphologyPane.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(ComponentEvent e) {
                    mPanel.setSize(jMorphologyPane.getSize());
                }
            });
            morphologyPanel = null;
        }
        bTreatmentOption.setIcon(MJ.getIcon("parameters_mini"));
        // These models replace the string lists set in initComponents; the method list comes from
        // ImProcessor.getThresholdMethods.
        cbListImageAutoThreshold.setModel(new DefaultComboBoxModel(CHANNEL));
        cbBackgroundThreshold1.setModel(new DefaultComboBoxModel(BACKGROUND));
        cbMethodAutoThreshold.setModel(new DefaultComboBoxModel(ImProcessor.getThresholdMethods()));
        // The pattern accepts an optional minus, digits, an optional dot and more digits, e.g.
        // "-12" or "3.5".
        tAutoThresholdOffset.getDocument().addDocumentListener(
                new JTextFieldListener(tAutoThresholdOffset, "[-]{0,1}[0-9]+[.]{0,1}[0-9]*"));
        cbListImageAutoThreshold.setUI(new MicrobeJComboBoxUI());
        cbBackgroundThreshold1.setUI(new MicrobeJComboBoxUI());
        cbMethodAutoThreshold.setUI(new MicrobeJComboBoxUI());
        bDisplayThreshold.setUI(new MicrobeJButtonUI());
        bTreatmentOption.setUI(new MicrobeJButtonUI());
        tAutoThresholdOffset.setUI(new MicrobeJTextUI());
        cbParticleAutoThreshold1.setUI(new MicrobeJCheckBoxUI());
        jSliderOffset1.setUI(new MicrobeJSliderUI(jSliderOffset1, true));
        // Narrows the generated ±2000 range to ±1000; setOffsetValue widens it again when an
        // offset reaches the limits.
        jSliderOffset1.setMinimum(-1000);
        jSliderOffset1.setMaximum(1000);
        cbListImageAutoThreshold.setRenderer(new ChannelBoxRenderer());
    }

    // Hands the image to the morphology child and the treatment panel before the superclass stores
    // it.
    @Override
    public void setImage(ImPlus image) {
        if (morphologyPanel != null) {
            morphologyPanel.setImage(image);
        } else {
            mPanel.setImage(image);
        }
        pTreatment.setImage(image);
        super.setImage(image);
    }

    // Stores the calibration in the superclass first, then passes it to the morphology child and
    // the treatment panel.
    @Override
    public final void setCalibration(ImCalibration calibration) {
        super.setCalibration(calibration);
        if (morphologyPanel != null) {
            morphologyPanel.setCalibration(calibration);
        } else {
            mPanel.setCalibration(calibration);
        }
        pTreatment.setCalibration(calibration);
    }

    // A null argument is treated as an empty Property, so every control falls back to the defaults
    // below (Channel 1, Bright, first method, offset 0).
    @Override
    public void setParameters(Property parameters) {
        Property params = parameters != null ? parameters : new Property();
        super.setParameters(params);
        pTreatment.setParameters(params);
        cbParticleAutoThreshold1.setSelected(params.getB("THRESHOLD", true));
        // CHANNEL_INDEX is one below the combo index: the default 0 selects "Channel 1", and -1
        // selects "Binary".
        cbListImageAutoThreshold.setSelectedIndex(params.getI("CHANNEL_INDEX", 0) + 1);
        cbBackgroundThreshold1.setSelectedIndex(params.getI("BACKGROUND", 1));
        cbMethodAutoThreshold.setSelectedIndex(params.getI("THRESHOLD_METHOD_INDEX", 0));
        // The background combo must already be set, since isDarkBackground decides the sign: on a
        // dark background a stored -15 is shown as 15, undoing the flip getOffset applies. The
        // refresh flag is false, so no threshold is pushed yet.
        setOffsetValue((isDarkBackground() ? -1 : 1) * params.getI("THRESHOLD_OFFSET", 0), false);
        cbParticleAutoThreshold1.setSelected(!params.getB("BINARY", false));
        if (params.contains("morphology_0")) { // gathers the indexed morphology entries into one array
            // NB_MORPHOLOGY gives how many indexed entries exist; for example 2 reads morphology_0
            // and morphology_1 into a two-element array stored under "morphology".
            int nb = params.getI("NB_MORPHOLOGY", 1);
            Property[] morphologies = new Property[nb];
            for (int i=0; i<nb; i++)
                morphologies[i] = params.getP("morphology_" + i);
            params.set("morphology", morphologies);
        }
        // The default given here is a one-element array holding null, so with no morphology entry
        // the single panel receives null.
        Property[] mParameters = params.getArrayP("morphology", new Property[1]);
        if (morphologyPanel != null) morphologyPanel.setParameters(mParameters);
        else mPanel.setParameters(mParameters.length > 0 ? mParameters[0] : null);
        refreshControls();
        // Set even when setOffsetValue skipped its update because the offset was unchanged, so
        // slider events are handled from here on.
        sliderActive = true;
    }

    // Uses slice 1 and no base Property; the sphericity flag is not used here.
    @Override
    protected Property getTesterParameters(boolean sphericity) {
        return getParameters(null, 1);
    }

    @Override
    public Property getParameters() {
        return getParameters(null);
    }

    // Passes Integer.MAX_VALUE as the slice, whereas the tester path passes 1.
    @Override
    public Property getParameters(Property parameters) {
        return getParameters(parameters, Integer.MAX_VALUE);
    }
    
    // The result combines the superclass values, the detection values, the morphology array under
    // "morphology", and tracking and association values taken from the first morphology panel.
    @Override
    public Property getParameters(Property parameters, int slice) {
        Property params = super.getParameters(parameters, slice);
        params.add(getDetectionParameters());
        Property[] mParameters;
        if (morphologyPanel != null) {
            mParameters = morphologyPanel.getParameters(slice);
        } else {
            // A single panel is wrapped in a one-element array so the output has the same
            // "morphology" array shape in both modes.
            mParameters = new Property[1];
            mParameters[0] = mPanel.getParameters(new Property(), slice);
        }
        params.set("morphology", mParameters);
        // In multi mode only panel 0 provides tracking and association; the instanceof test also
        // skips them when no MorphologyPanel is returned.
        AbstractPanel p = morphologyPanel != null ? morphologyPanel.getPanel(0) : mPanel;
        if (p instanceof MorphologyPanel) {
            params.set("TRACKING", ((MorphologyPanel)p).getTrackingParameters());
            params.add(((MorphologyPanel)p).getAssociationParameters());
        }
        return params;
    }

    // Starts from the parent's parameters, lets the treatment panel write its own keys into the
    // same Property, then adds the threshold settings.
    @Override
    public Property getDetectionParameters() {
        Property params = getParentParameters();
        pTreatment.getParameters(params);
        params.set("MODE_DETECTION", -1);
        params.set("THRESHOLD", cbParticleAutoThreshold1.isSelected());
        // THRESHOLD and BINARY are always written as opposites of the same checkbox.
        params.set("BINARY", !cbParticleAutoThreshold1.isSelected());
        params.set("CHANNEL_INDEX", cbListImageAutoThreshold.getSelectedIndex() - 1);
        params.set("BACKGROUND", cbBackgroundThreshold1.getSelectedIndex());
        // The method is stored both by name, read by getSettingsTreeNode, and by index, read back
        // by setParameters.
        params.set("THRESHOLD_METHOD", (String) cbMethodAutoThreshold.getSelectedItem());
        params.set("THRESHOLD_METHOD_INDEX", cbMethodAutoThreshold.getSelectedIndex());
        // Stored with the dark-background sign flip from getOffset, not as shown in the text
        // field.
        params.set("THRESHOLD_OFFSET", getOffset());
        return params;
    }

    @Override
    public ParameterTester getTester(ImPlus image, Property parameters, boolean listening, boolean tracking, Overlay overlay) {
        return Experiment.getBacteriaTester(image, parameters, listening, tracking, overlay);
    }

    // Builds a read-only tree summary of stored settings; with active false only the icon node is
    // returned, and parameters must be non-null when active is true.
    public static DefaultMutableTreeNode getSettingsTreeNode(boolean active, Property parameters) {
        DefaultMutableTreeNode node = new IconNode("Bacteria", active ? MJ.getIcon("bacteria_active") : MJ.getIcon("bacteria_inactive"));
        if (active) {
            // Indexes CHANNEL and BACKGROUND directly, so CHANNEL_INDEX must lie in -1..3 and
            // BACKGROUND in 0..1. With the defaults the label reads "Channel 1 (Bright) - method:
            // 'Default'"; a zero offset adds nothing to it, and THRESHOLD false drops the method
            // part.
            int channelIndex = parameters.getI("CHANNEL_INDEX", 0) + 1;
            int background = parameters.getI("BACKGROUND", 1);
            boolean threshold = parameters.getB("THRESHOLD", true);
            int offset = parameters.getI("THRESHOLD_OFFSET", 0);
            String filterOffset = offset != 0 ? " - offset: " + offset + "" : "";
            String filter = threshold ? " - method: '" + parameters.getS("THRESHOLD_METHOD", "Default") + "'" + filterOffset : "";
            String name = CHANNEL[channelIndex] + " (" + BACKGROUND[background] + ")" + filter;
            IconNode prmNode = new IconNode(name, MJ.getIcon("setting"));
            parameters.getI("NB_MORPHOLOGY", 1);
            // With no stored array the default is empty and no morphology children are added;
            // children are numbered from 1.
            Property[] mParameters = parameters.getArrayP("morphology", new Property[0]);
            for (int i=0; i<mParameters.length; i++) {
                prmNode.add(MorphologyPanel.getSettingsTreeNode(i+1, mParameters[i]));
            }
            Property tParams = parameters.getP("TRACKING", new Property());
            // The tracking node is added only when TRACKING has ACTIVE set, and always before the
            // settings node.
            if (tParams.getB("ACTIVE")) node.add(TimeParticlePanel.getSettingsTreeNode(tParams));
            node.add(prmNode);
        }
        return node;
    }

    @Override
    public void setTrackingActive(boolean active) {
        super.setTrackingActive(active);
        if (morphologyPanel != null) morphologyPanel.setTrackingActive(active);
        else mPanel.setTrackingActive(active);
    }

    // Children are switched before the superclass, the reverse of setTrackingActive.
    @Override
    public void setLoadingState(boolean loading) {
        if (morphologyPanel != null) morphologyPanel.setLoadingState(loading);
        else mPanel.setLoadingState(loading);
        super.setLoadingState(loading);
    }

    // True only for combo index 0, "Dark"; this also decides the sign of the stored offset.
    @Override
    public boolean isDarkBackground() {
        return cbBackgroundThreshold1.getSelectedIndex() == 0;
    }

    @Override
    public void updateLabels(String[] labels) {
        if (morphologyPanel != null) morphologyPanel.updateLabels(labels);
        else mPanel.updateLabels(labels);
    }

    // The threshold reaches the image only when auto-thresholding is checked and an image is
    // showing; control states are refreshed in either case.
    public void refreshThreshold() {
        if (cbParticleAutoThreshold1.isSelected() && isImageShowing()) {
            // Combo index minus one, so "Binary" gives -1 and "Channel 1" gives 0.
            int channelIndex = cbListImageAutoThreshold.getSelectedIndex() - 1;
            ImPlus img = getImage();
            img.setThreshold(channelIndex, threshold, (String) cbMethodAutoThreshold.getSelectedItem(),
                    getOffset(), isDarkBackground());
        }
        refreshControls();
    }

    // Recomputes every control's enabled state from whether the panel is on, whether the selected
    // channel is an active image, and whether that channel is binary; it can also change the
    // checkbox and channel selection.
    @Override
    public void refreshControls(boolean first, boolean last) {
        super.refreshControls(first, last);
        int channelIndex = cbListImageAutoThreshold.getSelectedIndex() - 1;
        boolean active = isImageActive(channelIndex);
        // Controls below are editable only when the panel is on and the selected channel is
        // active; the channel combo itself only needs some active image.
        boolean canBeRefreshed = isOn() && active;
        cbListImageAutoThreshold.setEnabled(isOn() && isImageActive());
        cbListImageAutoThreshold.setBackground(active ? Color.white : CHANNEL_INACTIVE);
        // An inactive channel moves focus to the top control row.
        if (!active) jPanel19.requestFocus();
        if (morphologyPanel != null) morphologyPanel.refreshControls(canBeRefreshed);
        else  mPanel.refreshControls(canBeRefreshed);
        // With no image showing, binary is false, so clearing the checkbox then always brings up
        // the dialog below.
        boolean binary = isImageShowing() && isImageBinary(channelIndex);
        // Thresholding may be turned off only when the selected channel is already binary;
        // otherwise the checkbox is re-checked and a "Binary" selection moves to "Channel 1". That
        // selection change fires the combo listener, which runs refreshThreshold and this method
        // again with the checkbox now checked.
        if (!cbParticleAutoThreshold1.isSelected() && !binary) {
            JOptionPane.showMessageDialog(new JFrame("AutoThresholding"),
                    "If you don't want to use the autothresholding function, you must specify a binary instead");
            cbParticleAutoThreshold1.setSelected(true);
            if (cbListImageAutoThreshold.getSelectedIndex() == 0)
                cbListImageAutoThreshold.setSelectedIndex(1);
        }
        cbParticleAutoThreshold1.setEnabled(canBeRefreshed && !binary);
        cbBackgroundThreshold1.setEnabled(canBeRefreshed && !binary);
        cbMethodAutoThreshold.setEnabled(canBeRefreshed && !binary && cbParticleAutoThreshold1.isSelected());
        tAutoThresholdOffset.setEnabled(canBeRefreshed && !binary && cbParticleAutoThreshold1.isSelected());
        bTreatmentOption.setEnabled(canBeRefreshed && !binary && cbParticleAutoThreshold1.isSelected());
        jSliderOffset1.setEnabled(canBeRefreshed && !binary && cbParticleAutoThreshold1.isSelected());
        Object o = cbMethodAutoThreshold.getSelectedItem();
        String method = o != null ? (String) o : "";
        // Threshold display is offered only when thresholding is on, the treatment panel allows
        // it, and the method name does not start with "Local" or "Roi Manager".
        boolean displayThreshold = !binary && cbParticleAutoThreshold1.isSelected()
                && pTreatment.displayThreshold() && !method.startsWith("Local")
                && !method.startsWith("Roi Manager");
        bDisplayThreshold.setEnabled(canBeRefreshed && displayThreshold);
        pTreatment.refreshControls(canBeRefreshed && !binary && cbParticleAutoThreshold1.isSelected());
        // Keeps the treatment panel on the same channel index (-1 for Binary) as the combo box.
        pTreatment.setChannel(channelIndex);
        bTreatmentOption.setEnabled(canBeRefreshed && !binary && cbParticleAutoThreshold1.isSelected());
        bTreatmentOption.setIcon(MJ.getIcon(pTreatment.isTreatmentActive()?"treatment_active":"treatment"));
        // Runs after the button is enabled, so the icon below reflects a flag already cleared when
        // display is not possible.
        if (!pTreatment.displayThreshold()) threshold = false;
        bDisplayThreshold.setIcon(MJ.getIcon(threshold ? "threshold_active" : "threshold_inactive"));
    }

    public int getOffset() {
        int v = (int) Property.toDouble(tAutoThresholdOffset.getText());
        return isDarkBackground() ? -v : v;
    }

    // Closes whichever morphology child exists and disposes the treatment frame only if one was
    // ever opened.
    @Override
    public void close() {
        if (morphologyPanel != null) morphologyPanel.close();
        else mPanel.close();
        if (imageTreatmentFrame != null) imageTreatmentFrame.dispose();
    }
    
    // The one-argument form always refreshes the threshold afterwards.
    public void setOffsetValue(int value) {
        setOffsetValue(value, true);
    }
    
    // inverse decides whether refreshThreshold runs at the end, and it runs even when value equals
    // the current offset; the text and slider update only on a new value.
    public void setOffsetValue(int value, boolean inverse) {
        if (value != offset) {
            sliderActive = false;
            this.offset = value;
            tAutoThresholdOffset.setText(Integer.toString(offset));
            // The comparison is strict, so an offset equal to a limit takes the widening branch:
            // 1000 on a ±1000 slider gives v = 1000 and the range stays the same, while 2345 gives
            // ceil(2.345) * 1000 = 3000 and a ±3000 range.
            if (offset > jSliderOffset1.getMinimum() && offset < jSliderOffset1.getMaximum()) {
                jSliderOffset1.setValue(offset);
            } else {
                // widens the slider range to the next multiple of 1000
                int v = (int) Math.ceil(Math.abs(offset) / 1000.0) * 1000;
                jSliderOffset1.setMinimum(-v);
                jSliderOffset1.setMaximum(v);
                jSliderOffset1.setValue(offset);
            }
            // Re-enabled only after setValue, so the change event fired by setValue above is
            // ignored by jSliderOffset1StateChanged.
            sliderActive = true;
        }
        if (inverse) refreshThreshold();
    }

    @Override
    public String getName() {
        return "Bacteria";
    }

    // Draws channel entries in light gray on white when isImageActive reports their channel
    // inactive, using the same row-minus-one channel mapping as the combo box; rows past index 4
    // are always drawn as active.
    class ChannelBoxRenderer extends BasicComboBoxRenderer {

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index,
                boolean isSelected, boolean cellHasFocus) {
            boolean active = index > 4 || isImageActive(index-1);
            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            if (active) {
                if (isSelected) {
                    c.setBackground(list.getSelectionBackground());
                    c.setForeground(list.getSelectionForeground());
                } else {
                    c.setBackground(Color.WHITE);
                    c.setForeground(list.getForeground());
                }
            } else {
                c.setBackground(Color.WHITE);
                c.setForeground(Color.LIGHT_GRAY);
            }
            return c;
        }
    }

    // Generated layout: a top row of threshold controls in jPanel19 and, below it, jPanel2
    // wrapping jMorphologyPane, whose only content is the morphology child added by the
    // constructor. Models and slider limits set here are replaced in the constructor.
    private void initComponents() {//GEN-BEGIN:initComponents
        jPanel19 = new JPanel();
        cbListImageAutoThreshold = new JComboBox<String>();
        cbMethodAutoThreshold = new JComboBox<String>();
        tAutoThresholdOffset = new JTextField();
        cbBackgroundThreshold1 = new JComboBox<String>();
        cbParticleAutoThreshold1 = new JCheckBox();
        jSliderOffset1 = new JSlider();
        bDisplayThreshold = new JButton();
        bTreatmentOption = new JButton();
        jPanel2 = new JPanel();
        jMorphologyPane = new JLayeredPane();

        setPreferredSize(new Dimension(640, 337));

        jPanel19.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 0, 1, new Color(204, 204, 204)));

        cbListImageAutoThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbListImageAutoThreshold.setModel(new DefaultComboBoxModel<String>(new String[] { "Binary", "Channel 1", "Channel 2", "Channel 3", "Channel 4" }));
        cbListImageAutoThreshold.setToolTipText("Selects the channel to be used to detect Bacteria");
        cbListImageAutoThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListImageAutoThresholdActionPerformed(evt);
            }
        });

        cbMethodAutoThreshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbMethodAutoThreshold.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
        cbMethodAutoThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbMethodAutoThresholdActionPerformed(evt);
            }
        });

        tAutoThresholdOffset.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        tAutoThresholdOffset.setHorizontalAlignment(JTextField.RIGHT);
        tAutoThresholdOffset.setText("0");
        tAutoThresholdOffset.setToolTipText("Sets an offset on the threshold value.");
        tAutoThresholdOffset.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tAutoThresholdOffsetActionPerformed(evt);
            }
        });

        cbBackgroundThreshold1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbBackgroundThreshold1.setModel(new DefaultComboBoxModel<String>(new String[] { "Dark", "Bright" }));
        cbBackgroundThreshold1.setToolTipText("Selects the type of background : Dark (i.e. Fluorescent Images), Bright (i.e. Phase Contrast Images)");
        cbBackgroundThreshold1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbBackgroundThreshold1ActionPerformed(evt);
            }
        });

        cbParticleAutoThreshold1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbParticleAutoThreshold1.setSelected(true);
        cbParticleAutoThreshold1.setText("Method:");
        cbParticleAutoThreshold1.setToolTipText("Enables or disables the Auto-thresholding. Note that if the selected image is a binary, this function is desactivated. ");
        cbParticleAutoThreshold1.setMargin(new Insets(0, 0, 0, 0));
        cbParticleAutoThreshold1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbParticleAutoThreshold1ActionPerformed(evt);
            }
        });

        // Wheel steps in jSliderOffset1MouseWheelMoved are 10, matching the major tick spacing.
        jSliderOffset1.setMajorTickSpacing(10);
        jSliderOffset1.setMaximum(2000);
        jSliderOffset1.setMinimum(-2000);
        jSliderOffset1.setMinorTickSpacing(1);
        jSliderOffset1.setToolTipText("Sets an offset on the threshold value.");
        jSliderOffset1.setValue(0);
        jSliderOffset1.addMouseWheelListener(new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent evt) {
                jSliderOffset1MouseWheelMoved(evt);
            }
        });
        jSliderOffset1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent evt) {
                jSliderOffset1StateChanged(evt);
            }
        });

        bDisplayThreshold.setToolTipText("Displays or hides the thresholded values on the active image");
        bDisplayThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bDisplayThresholdActionPerformed(evt);
            }
        });

        bTreatmentOption.setToolTipText("Opens the thresholding options window");
        bTreatmentOption.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bTreatmentOptionActionPerformed(evt);
            }
        });

        GroupLayout jPanel19Layout = new GroupLayout(jPanel19);
        jPanel19.setLayout(jPanel19Layout);
        jPanel19Layout.setHorizontalGroup(jPanel19Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(cbListImageAutoThreshold, GroupLayout.PREFERRED_SIZE, 98, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbBackgroundThreshold1, GroupLayout.PREFERRED_SIZE, 58, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbParticleAutoThreshold1)
                .addGap(2, 2, 2)
                .addComponent(cbMethodAutoThreshold, 0, 200, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jSliderOffset1, GroupLayout.PREFERRED_SIZE, 105, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tAutoThresholdOffset, GroupLayout.PREFERRED_SIZE, 41+13, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bDisplayThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bTreatmentOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanel19Layout.setVerticalGroup(jPanel19Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel19Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel19Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cbListImageAutoThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbBackgroundThreshold1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbParticleAutoThreshold1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMethodAutoThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tAutoThresholdOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bTreatmentOption, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jSliderOffset1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bDisplayThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel2.setBorder(javax.swing.BorderFactory.createLineBorder(new Color(204, 204, 204)));
        jPanel2.setPreferredSize(new Dimension(100, 265));

        GroupLayout jMorphologyPaneLayout = new GroupLayout(jMorphologyPane);
        jMorphologyPane.setLayout(jMorphologyPaneLayout);
        // The group holds only a stretchable gap, so the morphology child is not sized by this
        // layout; the constructor's resize listener sizes it.
        jMorphologyPaneLayout.setHorizontalGroup(jMorphologyPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        jMorphologyPaneLayout.setVerticalGroup(jMorphologyPaneLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 304, Short.MAX_VALUE)
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jMorphologyPane)
                .addGap(0, 0, 0))
        );
        jPanel2Layout.setVerticalGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jMorphologyPane)
                .addGap(0, 0, 0))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addComponent(jPanel19, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel19, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, 306, Short.MAX_VALUE))
        );
    }//GEN-END:initComponents

    // Every channel change pushes the threshold again and re-runs the control checks, including
    // the binary-channel rule.
    private void cbListImageAutoThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbListImageAutoThresholdActionPerformed
        refreshThreshold();
    }//GEN-LAST:event_cbListImageAutoThresholdActionPerformed

    // Choosing a method resets the offset to 0 and pushes the threshold, then tells the treatment
    // panel the new method name.
    private void cbMethodAutoThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbMethodAutoThresholdActionPerformed
        setOffsetValue(0, true);
        if (pTreatment != null)
            pTreatment.setThresholdMethod((String) cbMethodAutoThreshold.getSelectedItem());
    }//GEN-LAST:event_cbMethodAutoThresholdActionPerformed

    // Pressing Enter applies the typed value; the text is parsed and truncated like getOffset but
    // without the dark-background flip.
    private void tAutoThresholdOffsetActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tAutoThresholdOffsetActionPerformed
        setOffsetValue((int) Property.toDouble(tAutoThresholdOffset.getText()), true);
    }//GEN-LAST:event_tAutoThresholdOffsetActionPerformed

    private void cbBackgroundThreshold1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbBackgroundThreshold1ActionPerformed
        refreshThreshold();
    }//GEN-LAST:event_cbBackgroundThreshold1ActionPerformed

    // Toggling auto-thresholding only re-checks the controls; clearing it on a channel that is not
    // binary is undone there.
    private void cbParticleAutoThreshold1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_cbParticleAutoThreshold1ActionPerformed
        refreshControls();
    }//GEN-LAST:event_cbParticleAutoThreshold1ActionPerformed

    // Each wheel notch moves the offset by 10 from the slider's value, e.g. 40 with rotation -1
    // gives 30; 1000 with rotation 1 gives 1010, which widens the range to ±2000.
    private void jSliderOffset1MouseWheelMoved(MouseWheelEvent evt) {//GEN-FIRST:event_jSliderOffset1MouseWheelMoved
        setOffsetValue(jSliderOffset1.getValue() + evt.getWheelRotation() * 10);
    }//GEN-LAST:event_jSliderOffset1MouseWheelMoved

    // While the thumb is dragged only the text field follows; the offset is applied and the
    // threshold refreshed once the drag ends.
    private void jSliderOffset1StateChanged(ChangeEvent evt) {//GEN-FIRST:event_jSliderOffset1StateChanged
        JSlider slider = (JSlider)evt.getSource();
        if (sliderActive) {
            if (!slider.getValueIsAdjusting()) {
                setOffsetValue(jSliderOffset1.getValue());
            } else {
                tAutoThresholdOffset.setText(Integer.toString(jSliderOffset1.getValue()));
            }
        }
    }//GEN-LAST:event_jSliderOffset1StateChanged

    // Flips display and pushes it to the image; refreshControls may clear it again when display is
    // not possible.
    private void bDisplayThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bDisplayThresholdActionPerformed
        threshold = !threshold;
        refreshThreshold();
    }//GEN-LAST:event_bDisplayThresholdActionPerformed

    // A new frame is built when none exists or the previous one is not showing, and the shared
    // treatment panel is moved into it; an open frame is left as it is.
    private void bTreatmentOptionActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bTreatmentOptionActionPerformed
        if(imageTreatmentFrame == null || !imageTreatmentFrame.isShowing()) {
            imageTreatmentFrame = new JFrame();
            imageTreatmentFrame.getContentPane().add(pTreatment);
            imageTreatmentFrame.pack();
            imageTreatmentFrame.setTitle("Image Treatment Settings");
            imageTreatmentFrame.setResizable(true);
            imageTreatmentFrame.setIconImage(MJ.getIcon("parameters_mini").getImage());
            imageTreatmentFrame.setSize(pTreatment.getOptimalSize());
            imageTreatmentFrame.setVisible(true);
        }
    }//GEN-LAST:event_bTreatmentOptionActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bDisplayThreshold;
    private JButton bTreatmentOption;
    private JComboBox cbBackgroundThreshold1;
    private JComboBox cbListImageAutoThreshold;
    private JComboBox cbMethodAutoThreshold;
    // Checked means auto-thresholding of the selected channel; unchecked means the selected
    // channel is used as an existing binary.
    private JCheckBox cbParticleAutoThreshold1;
    private JLayeredPane jMorphologyPane;
    private JPanel jPanel19;
    private JPanel jPanel2;
    private JSlider jSliderOffset1;
    private JTextField tAutoThresholdOffset;
    // End of variables declaration//GEN-END:variables
}
