/*
 * Builds the colors section of a settings panel for detected maxima. It lets the user pick ten
 * overlay colors, a point marker type and size, a boundary stroke, a label text and a label font.
 * The constructor lays out the Swing form, then binds the ten color buttons to three parallel
 * arrays (property keys, default colors and selectors) that share one index. setParameters copies
 * a Property into the controls and getParameters writes the same keys back, so the two form a
 * round trip. refreshControls uses the parent panel's mode to decide which selectors are enabled
 * and whether the point-type or stroke controls are shown, and picks on the first two selectors
 * are pushed back to the parent through selectColor.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.Particle;
import com.quatetec.resultJ.AutoTextField;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.StrokeSelector;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

import ij.gui.PointRoi;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Acts as a ColorSelectorListener only for the first two selectors, which the constructor
 * registers; the other eight reach the parent only when it reads getColors.
 */
public class MaximaPanelColor extends AbstractPanel implements ColorSelectorListener {

    /**
     * Holds the ten color buttons in the order that fixes every color index in this class;
     * bColorsName and bDefaultColor must keep the same length and order, because setParameters and
     * getParameters walk all three with one loop index.
     */
    private final JButton[] bColors;
    /**
     * Fallback colors used by setParameters when a key is absent, matched to bColorsName by index.
     */
    private final Color[] bDefaultColor;
    /**
     * Property keys under which each color is read and stored; entry i names the color shown by
     * bColors[i].
     */
    private final String[] bColorsName;
    /**
     * Selector view of bColors, built by ColorSelector.toColorSelector; index 0 is the point color
     * and index 1 the contour color, which is why those two get separate handling in
     * refreshControls, setMainColor and the listener setup.
     */
    private final ColorSelector[] colors;
    /**
     * Label font, held only here and not shown in any control; it stays null until setParameters
     * runs or the font dialog is accepted.
     */
    private Font fontLabel;
    /**
     * Created once in the constructor and reused on every press of the font button.
     */
    private JFontChooser fontChooser;

    public MaximaPanelColor(ParentPanel parent) {
        // initComponents must run before the arrays below are built, because it creates the
        // cbColor buttons they reference; in the other order bColors would be filled with nulls.
        super(parent);
        initComponents();
        // Fully transparent color (alpha 0), the default for the straight axis, intersection and
        // membrane entries.
        Color transparent = new Color(0f, 0f, 0f, 0f);
        // Light blue at alpha 100 out of 255, the default for the bond color.
        Color lightCyan = new Color(102, 178, 255, 100);

        // Index mapping to the form: 0 point, 1 contour, 2 straight axis, 3 linker, 4 rejected, 5
        // label, 6 bond, 7 intersection, 8 membrane, 9 medial axis.
        bColors = new JButton[]{cbColor1, cbColor2, cbColor3, cbColor4, cbColor5, cbColor6, cbColor7, cbColor8, cbColor9, cbColor10};
        bColorsName = new String[]{"COLOR_ACCESSORY", "COLOR_BOUNDARY", "MAIN_AXIS", "LINKER", "REJECTED", "LABEL_COLOR", "BOND", "COLOR_INTERSECTION", "COLOR_MEMBRANE", "LONG_AXIS"};
        bDefaultColor = new Color[]{Color.orange, java.awt.Color.cyan, transparent, Color.MAGENTA, Color.red, Color.white, lightCyan, transparent, transparent, Color.orange};
        colors = ColorSelector.toColorSelector(bColors);
        // Only the point and contour selectors notify this panel, so only they trigger selectColor
        // and the push of all colors to the parent.
        colors[0].addColorSelectorListener(this);
        colors[1].addColorSelectorListener(this);

        // Fills the two combo boxes from ImageJ's PointRoi type and size name lists, so the stored
        // POINT_TYPE and POINT_SIZE values are indexes into those lists.
        pointType.setModel(new javax.swing.DefaultComboBoxModel<>(PointRoi.types));
        pointSize.setModel(new javax.swing.DefaultComboBoxModel<>(PointRoi.sizes));
        // Separator and operator characters passed, together with the particle property list, to
        // the label field's set call that follows.
        Character[] items = new Character[]{';', ' ', '>', '<', '=', '&', '|', '+', '-', '*', '/'};

        ((AutoTextField) cbParticleLabel1).set(Particle.getListProperty(), items);

        fontChooser = new JFontChooser();
        // Gives the font button the MicrobeJ button look and an icon instead of text.
        cbFont.setUI(new MicrobeJButtonUI());
        cbFont.setIcon(MJ.getIcon("font"));
    }

    /**
     * Builds a new array of the current selector colors in index order, one entry per selector;
     * changing the returned array does not change the selectors.
     */
    @Override
    public Color[] getColors() {
        Color[] c = new Color[colors.length];
        for (int i = 0; i < colors.length; i++) {
            c[i] = colors[i].getColor();
        }
        return c;
    }

    /**
     * Sets the point color (index 0) and the contour color (index 1) together, leaving the other
     * eight unchanged.
     */
    public void setMainColor(Color color, Color colorAccessory) {
        colors[0].setColor(color);
        colors[1].setColor(colorAccessory);
    }

    /**
     * Only the point color at index 0 is updated; the other nine keep their values.
     */
    @Override
    public void updateColor(Color color) {
        colors[0].setColor(color);
    }

    /**
     * Copies colors by index, skipping null entries and any index past the last selector, so a
     * partial or longer array is accepted; for example, an array of twelve with null at position 3
     * sets indexes 0 to 2 and 4 to 9 and leaves index 3 as it was.
     */
    @Override
    public void updateColors(Color[] color) {
        for (int i = 0; i < color.length; i++) {
            if (i < colors.length && color[i] != null) {
                colors[i].setColor(color[i]);
            }
        }
    }

    /**
     * Called for the point and contour selectors. The chosen color itself is not used; the whole
     * current set from getColors is sent instead, and only when the parent is an AbstractPanel.
     */
    @Override
    public void selectColor(Color color) {
        if (parent instanceof AbstractPanel) {
            ((AbstractPanel) parent).updateColors(getColors());
        }
    }

    /**
     * Loads every control from a Property, using a new empty Property when given null so that each
     * control falls back to its default.
     */
    @Override
    public void setParameters(Property parameters) {
        Property p = parameters == null ? new Property() : parameters;
        // Each color key falls back to the matching bDefaultColor entry; for example, a missing
        // BOND key gives the light blue with alpha 100.
        for (int i = 0; i < bColors.length; i++) {
            colors[i].setColor(p.getC(bColorsName[i], bDefaultColor[i]));
        }
        ((StrokeSelector) cbStrokeBoundary).setStroke(p.getI("COLOR_ACCESSORY_STROKE", 0));
        // A missing LABEL gives an empty label text.
        cbParticleLabel1.setText(p.getS("LABEL", ""));
        // The stored LABEL_FONT value is cast to Font, so it must hold a Font; when absent, a
        // plain sans-serif font of size 1 is used.
        fontLabel = (Font) p.get("LABEL_FONT", new Font(Font.SANS_SERIF, Font.PLAIN, 1));
        // Defaults are point type index 0 and point size index 1; a stored index outside the combo
        // lists makes JComboBox.setSelectedIndex throw IllegalArgumentException.
        pointType.setSelectedIndex(p.getI("POINT_TYPE", 0));
        pointSize.setSelectedIndex(p.getI("POINT_SIZE", 1));
    }

    /**
     * Writes the keys that setParameters reads into the given Property, or into a new one when
     * null, and returns that same object so callers can collect several panels into one Property.
     */
    @Override
    public Property getParameters(Property parameters, int selection) {
        Property p = parameters == null ? new Property() : parameters;
        for (int i = 0; i < bColors.length; i++) {
            p.set(bColorsName[i], colors[i].getColor());
        }
        // The stroke is stored as its index in the StrokeSelector, which setParameters reads back
        // with a default of 0.
        p.set("COLOR_ACCESSORY_STROKE", ((StrokeSelector) cbStrokeBoundary).getStrokeIndex());
        p.set("POINT_TYPE", pointType.getSelectedIndex());
        p.set("POINT_SIZE", pointSize.getSelectedIndex());
        p.set("LABEL", cbParticleLabel1.getText());

        // fontLabel may still be null here if setParameters never ran and the font dialog was
        // never accepted.
        p.set("LABEL_FONT", fontLabel);
        return p;
    }

    public void setParticleType(int type) {
    }

    /**
     * Sets enablement and visibility from isEnabled and the parent's mode. The loop runs first and
     * the per-mode overrides follow, so the overrides win.
     */
    @Override
    public final void refreshControls() {
        boolean enable = isEnabled();
        // Starts every selector at the panel's enabled state; indexes 2 to 8 are never changed
        // afterwards.
        for (int i = 0; i < bColors.length; i++) {
            colors[i].setEnabled(enable);
        }
        pointType.setEnabled(enable);
        pointSize.setEnabled(enable);
        // A MaximaPanel parent picks one of three modes, checked in the order filament, bacteria,
        // then the rest; any other parent, or none, takes the final else branch.
        if (parent != null && parent instanceof MaximaPanel) {
            // Filament mode shows the stroke picker instead of point type and size, relabels the
            // first row, and turns off the medial axis color.
            if (((MaximaPanel) parent).isFilament()) {
                jPanelStroke.setVisible(true);
                jPanelCrossType.setVisible(false);
                jLabelArea4.setText("Filament:");
                colors[0].setEnabled(enable);
                colors[1].setEnabled(enable);
                colors[9].setEnabled(false);
            } else if (((MaximaPanel) parent).isBacteria()) {
                jPanelStroke.setVisible(false);
                jPanelCrossType.setVisible(false);
                colors[0].setEnabled(false);
                colors[1].setEnabled(enable);
                colors[9].setEnabled(enable);
                jLabelArea4.setText("Point:");
            } else {
                colors[0].setEnabled(enable);
                colors[1].setEnabled(((MaximaPanel) parent).isBoundary());
                colors[9].setEnabled(false);
                jPanelStroke.setVisible(false);
                jPanelCrossType.setVisible(true);
                jLabelArea4.setText("Point:");

            }
        } else {
            // Without a MaximaPanel parent the contour color is always off, while the medial axis
            // keeps the value set by the loop above.
            colors[0].setEnabled(enable);
            colors[1].setEnabled(false);
            jPanelCrossType.setVisible(true);
            jPanelStroke.setVisible(false);
            jLabelArea4.setText("Point:");
        }
        // The label field and font button follow only the panel's enabled state, in every mode.
        cbParticleLabel1.setEnabled(enable);
        cbFont.setEnabled(enable);
    }

    /**
     * This method is called from within the constructor to initialize the
     * form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The cbColor fields are declared as JButton but created as ColorSelector, which must
        // therefore be a JButton subclass; the constructor relies on this when it passes them to
        // ColorSelector.toColorSelector.
        jPanel2 = new JPanel();
        cbColor2 = new ColorSelector();
        cbColor3 = new ColorSelector();
        jLabelArea5 = new JLabel();
        jLabelArea6 = new JLabel();
        jLabelArea12 = new JLabel();
        cbColor9 = new ColorSelector();
        jLabelArea13 = new JLabel();
        cbColor10 = new ColorSelector();
        jLabel278 = new JLabel();
        jPanel1 = new JPanel();
        cbParticleLabel1 = new AutoTextField();
        cbColor6 = new ColorSelector();
        jLabelArea10 = new JLabel();
        cbFont = new JButton();
        jPanel3 = new JPanel();
        cbColor4 = new ColorSelector();
        cbColor5 = new ColorSelector();
        cbColor7 = new ColorSelector();
        jLabelArea7 = new JLabel();
        jLabelArea8 = new JLabel();
        jLabelArea9 = new JLabel();
        cbColor8 = new ColorSelector();
        jLabelArea11 = new JLabel();
        jPanel4 = new JPanel();
        jLabelArea4 = new JLabel();
        cbColor1 = new ColorSelector();
        jPanel5 = new JPanel();
        jPanelCrossType = new JPanel();
        pointType = new MicrobeJComboBox();
        pointSize = new MicrobeJComboBox();
        jPanelStroke = new JPanel();
        cbStrokeBoundary = new StrokeSelector();

        // Left box holds the contour, medial axis, straight axis and membrane rows; jPanel3 to its
        // right has no left border, so the two read as one box.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbColor2.setMargin(new Insets(0, 0, 0, 0));

        cbColor3.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea5.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea5.setText("Contour:");

        jLabelArea6.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea6.setText("Straight axis:");

        jLabelArea12.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea12.setText("Membrane:");

        cbColor9.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea13.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea13.setText("Medial Axis:");

        cbColor10.setMargin(new Insets(0, 0, 0, 0));

        // In these layouts -2 is GroupLayout.PREFERRED_SIZE and -1 is GroupLayout.DEFAULT_SIZE, so
        // each label is fixed at 70 pixels wide and each color button at 25 by 20.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabelArea13, -2, 70, -2)
                        .addGap(4, 4, 4)
                        .addComponent(cbColor10, -2, 25, -2))
                    .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabelArea12, -2, 70, -2)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor9, -2, 25, -2))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabelArea5, -2, 70, -2)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor2, -2, 25, -2))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabelArea6, -2, 70, -2)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor3, -2, 25, -2))))
                .addGap(5, 5, 5))
        );
        // Vertically the rows run contour, medial axis, straight axis, membrane, which differs
        // from the index order in bColors.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor2, -2, 20, -2)
                    .addComponent(jLabelArea5, -2, 20, -2))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor10, -2, 20, -2)
                    .addComponent(jLabelArea13, -2, 20, -2))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor3, -2, 20, -2)
                    .addComponent(jLabelArea6, -2, 20, -2))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor9, -2, 20, -2)
                    .addComponent(jLabelArea12, -2, 20, -2))
                .addContainerGap())
        );

        // Bold section title shown above all the boxes.
        jLabel278.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
        jLabel278.setText("Colors");

        // Bottom box holds the label color, the font button and the label text field, which takes
        // the remaining width.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbParticleLabel1.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        cbParticleLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        cbParticleLabel1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbParticleLabel1ActionPerformed(evt);
            }
        });

        cbColor6.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea10.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea10.setText("Label:");

        cbFont.setMargin(new Insets(0, 0, 0, 0));
        cbFont.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbFontActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelArea10, -2, 70, -2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbColor6, -2, 25, -2)
                .addGap(2, 2, 2)
                .addComponent(cbFont, -2, 25, -2)
                .addGap(2, 2, 2)
                .addComponent(cbParticleLabel1)
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbParticleLabel1, -2, 20, -2)
                    .addComponent(jLabelArea10, -2, 20, -2)
                    .addComponent(cbColor6, -2, 20, -2)
                    .addComponent(cbFont, -2, 20, -2))
                .addGap(5, 5, 5))
        );

        // Right box holds the linker, intersection, bond and rejected rows, from top to bottom.
        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(204, 204, 204)));

        cbColor4.setMargin(new Insets(0, 0, 0, 0));

        cbColor5.setMargin(new Insets(0, 0, 0, 0));

        cbColor7.setMargin(new Insets(0, 0, 0, 0));
        cbColor7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbColor7ActionPerformed(evt);
            }
        });

        jLabelArea7.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea7.setText("Linker:");

        jLabelArea8.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea8.setText("Bond:");

        jLabelArea9.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea9.setText("Rejected:");

        cbColor8.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea11.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea11.setText("Intersection:");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabelArea11, -2, 70, -2)
                        .addGap(4, 4, 4)
                        .addComponent(cbColor8, -2, 25, -2))
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabelArea7, -2, 70, -2)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor4, -2, 25, -2))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabelArea8, -2, 70, -2)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor7, -2, 25, -2))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabelArea9, -2, 70, -2)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor5, -2, 25, -2))))
                .addGap(5, 5, 5))
        );
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelArea7, -2, 20, -2)
                    .addComponent(cbColor4, -2, 20, -2))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(cbColor8, -2, 20, -2)
                    .addComponent(jLabelArea11, -2, 20, -2))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor7, -2, 20, -2)
                    .addComponent(jLabelArea8, -2, 20, -2))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor5, -2, 20, -2)
                    .addComponent(jLabelArea9, -2, 20, -2))
                .addGap(5, 5, 5))
        );

        // Top box for the point row: its label, the point color at index 0, and jPanel5 with the
        // switchable point-type and stroke controls.
        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelArea4.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea4.setHorizontalAlignment(SwingConstants.RIGHT);
        // Initial text only; refreshControls switches it between Point: and Filament: according to
        // the mode.
        jLabelArea4.setText("Point:");

        cbColor1.setMargin(new Insets(0, 0, 0, 0));

        pointType.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        pointType.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pointTypeActionPerformed(evt);
            }
        });

        pointSize.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
        pointSize.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                pointSizeActionPerformed(evt);
            }
        });

        // Point marker type and size side by side, shown in every mode except filament and
        // bacteria.
        GroupLayout jPanelCrossTypeLayout = new GroupLayout(jPanelCrossType);
        jPanelCrossType.setLayout(jPanelCrossTypeLayout);
        jPanelCrossTypeLayout.setHorizontalGroup(
            jPanelCrossTypeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCrossTypeLayout.createSequentialGroup()
                .addComponent(pointType, -2, 52, -2)
                .addGap(2, 2, 2)
                .addComponent(pointSize, -2, 80, -2))
        );
        jPanelCrossTypeLayout.setVerticalGroup(
            jPanelCrossTypeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelCrossTypeLayout.createSequentialGroup()
                .addGroup(jPanelCrossTypeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pointType, -2, 20, -2)
                    .addComponent(pointSize, -2, 20, -2))
                .addGap(0, 0, 0))
        );

        cbStrokeBoundary.setMargin(new Insets(0, 0, 0, 0));

        // Holds the single stroke picker, which is shown only in filament mode.
        GroupLayout jPanelStrokeLayout = new GroupLayout(jPanelStroke);
        jPanelStroke.setLayout(jPanelStrokeLayout);
        jPanelStrokeLayout.setHorizontalGroup(
            jPanelStrokeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStrokeLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(cbStrokeBoundary, -2, 25, -2)
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanelStrokeLayout.setVerticalGroup(
            jPanelStrokeLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelStrokeLayout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(cbStrokeBoundary, -2, 20, -2)
                .addGap(0, 0, 0))
        );

        // Stacks the point-type panel over the stroke panel. refreshControls never shows both, so
        // the hidden one takes no space and the visible one sits at the top.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanelStroke, GroupLayout.Alignment.TRAILING, -1, -1, Short.MAX_VALUE)
                    .addComponent(jPanelCrossType, -1, -1, Short.MAX_VALUE))
                .addGap(0, 0, 0))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanelCrossType, -2, -1, -2)
                .addGap(0, 0, 0)
                .addComponent(jPanelStroke, -2, -1, -2)
                .addGap(0, 0, 0))
        );

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jLabelArea4, -2, 70, -2)
                .addGap(4, 4, 4)
                .addComponent(cbColor1, -2, 25, -2)
                .addGap(4, 4, 4)
                .addComponent(jPanel5, -1, -1, Short.MAX_VALUE)
                .addGap(5, 5, 5))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel5, -2, -1, -2)
                    .addComponent(cbColor1, -2, 20, -2)
                    .addComponent(jLabelArea4, -2, 20, -2))
                .addGap(5, 5, 5))
        );

        // Outer layout stacks, from the top: the title, the point box, the two side-by-side color
        // boxes, then the label box.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel4, -1, -1, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE)
                    .addComponent(jLabel278, GroupLayout.Alignment.LEADING, -1, -1, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jPanel2, -2, -1, -2)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel3, -1, -1, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        // The two middle boxes share a parallel group and may both grow to Short.MAX_VALUE, so
        // they end up the same height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel278)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, -2, -1, -2)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel2, -1, -1, Short.MAX_VALUE)
                    .addComponent(jPanel3, -1, -1, Short.MAX_VALUE))
                .addGap(2, 2, 2)
                .addComponent(jPanel1, -2, -1, -2)
                .addGap(5, 5, 5))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cbParticleLabel1ActionPerformed(ActionEvent evt) {
    }

    //GEN-FIRST:event_cbFontActionPerformed
    private void cbFontActionPerformed(ActionEvent evt) {
        // Opens the chooser on the current label font, which is null if setParameters has not run
        // yet.
        fontChooser.setSelectedFont(fontLabel);
        // Only a return value of 0 replaces fontLabel; any other result keeps the previous font.
        if (fontChooser.showDialog(cbFont) == 0) {
            fontLabel = fontChooser.getSelectedFont();
        }
    }

    private void cbColor7ActionPerformed(ActionEvent evt) {
    }

    private void pointTypeActionPerformed(ActionEvent evt) {
    }

    private void pointSizeActionPerformed(ActionEvent evt) {
    }
    // Variables declaration//GEN-BEGIN:variables
    private JButton cbColor1;
    private JButton cbColor10;
    private JButton cbColor2;
    private JButton cbColor3;
    private JButton cbColor4;
    private JButton cbColor5;
    private JButton cbColor6;
    private JButton cbColor7;
    private JButton cbColor8;
    private JButton cbColor9;
    private JButton cbFont;
    /**
     * Created as an AutoTextField, which the constructor casts to supply the property list and
     * separator characters.
     */
    private JTextField cbParticleLabel1;
    /**
     * Declared as JButton but created as a StrokeSelector; setParameters and getParameters cast it
     * back to read and set the stroke index.
     */
    private JButton cbStrokeBoundary;
    private JLabel jLabel278;
    private JLabel jLabelArea10;
    private JLabel jLabelArea11;
    private JLabel jLabelArea12;
    private JLabel jLabelArea13;
    private JLabel jLabelArea4;
    private JLabel jLabelArea5;
    private JLabel jLabelArea6;
    private JLabel jLabelArea7;
    private JLabel jLabelArea8;
    private JLabel jLabelArea9;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanelCrossType;
    private JPanel jPanelStroke;
    /**
     * Raw JComboBox types whose models the constructor replaces with the PointRoi size and type
     * lists.
     */
    private JComboBox pointSize;
    private JComboBox pointType;
    // End of variables declaration//GEN-END:variables

}
