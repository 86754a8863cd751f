/*
 * Builds the Swing panel that edits the display colors, point style and label text and font for
 * its parent MaximaPanel, and converts that panel to and from a Property map. Nine color buttons
 * are each wrapped in a ColorSelector. Three parallel arrays tie button index i to a Property key
 * and a default color, so setParameters, getParameters and refreshControls all walk the same
 * indices. Changing the first two colors (point and contour) calls back into the parent through
 * selectColor. refreshControls enables the controls from the stored active flag, and enables the
 * contour and straight-axis colors only when the parent's boundary, filament or bacteria flags
 * allow it.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.AutoTextField;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.JFontChooser;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;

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

public class MaximaPanelColor extends JPanel implements ColorSelectorListener {

    /**
     * The arrays below capture the buttons, so initComponents must run first. parent may be null,
     * and refreshControls and selectColor both check for that.
     */
    public MaximaPanelColor(MaximaPanel parent) {
        initComponents();   
        this.parent=parent;
        Color	transparent	= new Color(0,0,0,0);
        // Alpha 100 of 255 makes the bond default a partly see-through blue, while the transparent
        // color has alpha 0, so the defaults that use it are fully see-through.
        Color   lightBlue   = new Color(102,178,255,100);
        // Index i of bColors, bColorsName and bDefaultColor describes one setting. For example,
        // index 1 is the Contour button, stored under COLOR_BOUNDARY with cyan as its default, and
        // index 2 is the Straight axis button, stored under MAIN_AXIS with a transparent default.
        // Keep the three arrays the same length and order.
        bColors         	= new JButton[]{cbColor1,cbColor2,cbColor3,cbColor4,cbColor5,cbColor6,cbColor7,cbColor8,cbColor9};
        bColorsName         = new String[]{"COLOR_ACCESSORY","COLOR_BOUNDARY","MAIN_AXIS","LINKER","REJECTED","LABEL_COLOR","BOND","COLOR_INTERSECTION","COLOR_MEMBRANE"};
        bDefaultColor		= new Color[]{Color.orange,Color.cyan,transparent,Color.MAGENTA,Color.red,Color.white,lightBlue,transparent,transparent};
        colors              = new ColorSelector[bColors.length];
        // Each ColorSelector wraps the button at the same index, so colors[i] holds the value
        // saved under bColorsName[i].
        for (int i=0;i<bColors.length;i++)
            colors[i]       = new ColorSelector(bColors[i]);
        // Controls start enabled, and refreshControls() with no argument reuses this flag.
        active              = true;
        // Only the point and contour selectors have this panel as a listener, so the other seven
        // colors reach the parent only through getParameters.
        colors[0].addColorSelectorListener(this);
        colors[1].addColorSelectorListener(this);
        pointType.setUI(new MicrobeJComboBoxUI());
        // The combo boxes list ImageJ's point types and sizes, and only the selected index is
        // saved, so stored POINT_TYPE and POINT_SIZE values depend on the order of those arrays.
        pointType.setModel(new DefaultComboBoxModel(PointRoi.types));
        pointSize.setUI(new MicrobeJComboBoxUI());
        pointSize.setModel(new DefaultComboBoxModel(PointRoi.sizes));
        // cbParticleLabel1 is created as an AutoTextField in initComponents, which is why the cast
        // that receives Particle's property list and these characters holds.
        Character[] characters ={';',' ','>','<','=','&','|','+','-','*','/'};
        ((AutoTextField) cbParticleLabel1).set(Particle.getListProperty(),characters);
        // One chooser is kept and reused on every click of the font button.
        fontChooser         = new JFontChooser();
        cbFont.setUI(new MicrobeJButtonUI());
        cbFont.setIcon(MJ.getIcon("font"));
    }
    
    /**
     * Sets only the point (index 0) and contour (index 1) colors, the same pair that selectColor
     * reports back.
     */
    public void setMainColor(Color c1,Color c2) {
        colors[0].setColor(c1);
        colors[1].setColor(c2);
    }
    
    /**
     * Ignores the color passed in and forwards the current point and contour colors together, so
     * the parent gets both even when only one changed. Without a parent nothing happens.
     */
    @Override
    public void selectColor(Color color) {
        if (parent!=null)
            parent.updateColor(colors[0].getColor(),colors[1].getColor());
    }
    
    public void setParameters(Property properties) {
        // A null map becomes an empty Property, so every control falls back to its default.
        Property prop       = (properties==null) ? new Property() : properties;
        for (int i=0;i<bColors.length;i++)
            colors[i].setColor(prop.getC(bColorsName[i],bDefaultColor[i]));
        cbParticleLabel1.setText(prop.getS("LABEL",""));
        // LABEL_FONT must hold a Font because the value is cast directly. When the key is absent,
        // a plain SansSerif font of size 1 is used.
        fontLabel           = (Font) prop.get("LABEL_FONT", new Font("SansSerif",Font.PLAIN,1));
        // JComboBox throws IllegalArgumentException for an index below -1 or at or past the list
        // size, so saved indices must fit the PointRoi lists. The defaults pick the first type and
        // the second size.
        pointType.setSelectedIndex(prop.getI("POINT_TYPE",0));
        pointSize.setSelectedIndex(prop.getI("POINT_SIZE",1));
    }
    
    /**
     * Returns a fresh Property that holds only this panel's keys.
     */
    public Property getParameters() {
        return getParameters(null);
    }
    
    /**
     * Writes the same keys that setParameters reads, so passing the result back restores the
     * panel. A given map is filled in place, its other keys are left as they are, and the same
     * object is returned.
     */
    public Property getParameters(Property properties) {
        Property prop       = (properties==null) ? new Property() : properties;
        for (int i=0;i<bColors.length;i++)
            prop.set(bColorsName[i], colors[i].getColor());
        // Indices are stored rather than names, matching what setParameters selects.
        prop.set("POINT_TYPE",pointType.getSelectedIndex());
        prop.set("POINT_SIZE",pointSize.getSelectedIndex());
        prop.set("LABEL",cbParticleLabel1.getText());
        // fontLabel stays null until setParameters or a confirmed font dialog sets it, so this
        // entry can be null.
        prop.set("LABEL_FONT",fontLabel);
        return prop;
    }


    /**
     * Reapplies the stored active state, which also re-reads the parent's flags for the contour
     * and straight-axis buttons.
     */
    public final void refreshControls() {
        refreshControls(active);
    }
    
    /**
     * The loop first sets every color from the flag, and then the contour and straight-axis
     * selectors are overridden. Reversing that order would let the loop re-enable them.
     */
    public final void refreshControls(boolean active) {
        this.active         = active;
        for (int i=0;i<bColors.length;i++)
            colors[i].setEnabled(this.active);
        pointType.setEnabled(this.active);
        pointSize.setEnabled(this.active);
        if (parent!=null) {
            // Example: active true with isBoundary false leaves the contour button disabled while
            // the other buttons stay enabled.
            colors[1].setEnabled(this.active && parent.isBoundary());
            // The straight-axis color is enabled only when the parent reports filament or
            // bacteria.
            colors[2].setEnabled(this.active && (parent.isFilament() || parent.isBacteria()));
        } else {
            colors[1].setEnabled(false);
            colors[2].setEnabled(false);
        }
        cbParticleLabel1.setEnabled(this.active);
        cbFont.setEnabled(this.active);
    }

    /**
     * Creates every child component and lays them out with GroupLayout, stacked top to bottom: a
     * bold title, a point row, two side-by-side columns of color buttons, and a label row.
     */
    private void initComponents() {

        jPanel2 = new JPanel();
        cbColor2 = new JButton();
        cbColor3 = new JButton();
        jLabelArea5 = new JLabel();
        jLabelArea6 = new JLabel();
        jLabelArea12 = new JLabel();
        cbColor9 = new JButton();
        jLabel278 = new JLabel();
        jPanel1 = new JPanel();
        cbParticleLabel1 = new AutoTextField();
        cbColor6 = new JButton();
        jLabelArea10 = new JLabel();
        cbFont = new JButton();
        jPanel3 = new JPanel();
        cbColor4 = new JButton();
        cbColor5 = new JButton();
        cbColor7 = new JButton();
        jLabelArea7 = new JLabel();
        jLabelArea8 = new JLabel();
        jLabelArea9 = new JLabel();
        cbColor8 = new JButton();
        jLabelArea11 = new JLabel();
        jPanel4 = new JPanel();
        jLabelArea4 = new JLabel();
        cbColor1 = new JButton();
        pointType = new JComboBoxMenu();
        pointSize = new JComboBoxMenu();

        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Zero insets let the button content fill the 25 by 20 cell the layout gives it, and the
        // other color buttons get the same setting.
        cbColor2.setMargin(new Insets(0, 0, 0, 0));

        cbColor3.setMargin(new Insets(0, 0, 0, 0));

        // Style 0 is Font.PLAIN, and every row label uses this same 10-point font.
        jLabelArea5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea5.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea5.setText("Contour:");

        jLabelArea6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea6.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea6.setText("Straight axis:");

        jLabelArea12.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea12.setText("Membrane:");

        cbColor9.setMargin(new Insets(0, 0, 0, 0));

        // Builds three rows, each a 70-pixel label, a related gap and a 25-pixel button, indented
        // 5 pixels. The trailing container gap can grow without limit, so extra width goes to the
        // right.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabelArea12, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbColor9, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbColor2, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbColor3, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(20, Short.MAX_VALUE))
        );
        // Rows are 20 pixels high and 2 pixels apart, ordered top to bottom as Contour, Straight
        // axis, Membrane.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addContainerGap())
        );

        // Style 1 is Font.BOLD, so the title stands out from the 10-point labels.
        jLabel278.setFont(new Font("Tahoma", 1, 14)); // NOI18N
        jLabel278.setText("Colors");

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        cbParticleLabel1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbParticleLabel1.setHorizontalAlignment(SwingConstants.LEFT);
        cbParticleLabel1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbParticleLabel1ActionPerformed(evt);
            }
        });

        cbColor6.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea10.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea10.setText("Label:");

        cbFont.setMargin(new Insets(0, 0, 0, 0));
        // The font button opens the shared chooser through cbFontActionPerformed.
        cbFont.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbFontActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The label row holds the label, the label color button and the font button at fixed
        // widths, then the text field, which has no size limits and so takes the remaining width.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbColor6, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbFont, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbParticleLabel1)
                .addGap(5, 5, 5))
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbParticleLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbColor6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbFont, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // The matte border has top, right and bottom sides but no left side. jPanel3 sits directly
        // against jPanel2 with a zero gap in the outer layout, so only jPanel2's line shows
        // between them.
        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 1, new Color(204, 204, 204)));

        cbColor4.setMargin(new Insets(0, 0, 0, 0));

        cbColor5.setMargin(new Insets(0, 0, 0, 0));

        cbColor7.setMargin(new Insets(0, 0, 0, 0));
        cbColor7.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                cbColor7ActionPerformed(evt);
            }
        });

        jLabelArea7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea7.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea7.setText("Linker:");

        jLabelArea8.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea8.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea8.setText("Bond:");

        jLabelArea9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea9.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea9.setText("Rejected:");

        cbColor8.setMargin(new Insets(0, 0, 0, 0));

        jLabelArea11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea11.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea11.setText("Intersection:");

        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // The whole column is right-aligned: a stretchable container gap on the left takes spare
        // width, and the rows end 5 pixels from the right edge.
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addGroup(jPanel3Layout.createSequentialGroup()
                        .addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbColor8, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor4, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor7, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                        .addGroup(jPanel3Layout.createSequentialGroup()
                            .addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                            .addGap(4, 4, 4)
                            .addComponent(cbColor5, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                .addGap(5, 5, 5))
        );
        // Vertically the rows run Linker, Intersection, Bond, Rejected. This is the order that
        // places them, whatever order the horizontal group lists them in.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabelArea7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbColor4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(cbColor8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor7, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbColor5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabelArea4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelArea4.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabelArea4.setText("Point:");

        cbColor1.setMargin(new Insets(0, 0, 0, 0));

        pointType.setFont(new Font("Tahoma", 0, 10));
        pointType.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pointTypeActionPerformed(evt);
            }
        });

        pointSize.setFont(new Font("Tahoma", 0, 10));
        pointSize.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                pointSizeActionPerformed(evt);
            }
        });

        GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
        jPanel4.setLayout(jPanel4Layout);
        // The point row holds the label and the point color button, then the type and size combo
        // boxes, each 80 pixels wide.
        jPanel4Layout.setHorizontalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabelArea4, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbColor1, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(pointType, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(pointSize, GroupLayout.PREFERRED_SIZE, 80, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
        jPanel4Layout.setVerticalGroup(
            jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(pointSize, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(pointType, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbColor1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelArea4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // jPanel4, jPanel1 and the title stretch to full width. In the middle row, jPanel2 keeps
        // its preferred width and jPanel3 takes the rest.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel1, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel278, GroupLayout.Alignment.LEADING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup()
                        .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addGap(5, 5, 5))
        );
        // The order is title, point row, the two color columns, then the label row. The middle
        // parallel group is not resizable, so both columns stretch to the taller one's height and
        // their borders line up.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jLabel278)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addGap(2, 2, 2)
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5))
        );
    }                        

    private void cbParticleLabel1ActionPerformed(ActionEvent evt) {                                                 
    }                                                

    /**
     * Opens the dialog over the font button with the current label font preselected, and any
     * result other than the confirming one leaves fontLabel unchanged.
     */
    private void cbFontActionPerformed(ActionEvent evt) {                                      
        fontChooser.setSelectedFont(fontLabel);
        // 0: the font selection was confirmed
        if ( fontChooser.showDialog(cbFont) == 0)
            fontLabel=fontChooser.getSelectedFont();
    }                                     

    private void cbColor7ActionPerformed(ActionEvent evt) {                                         
    }                                        

    private void pointTypeActionPerformed(ActionEvent evt) {                                          
        
    }                                         

    private void pointSizeActionPerformed(ActionEvent evt) {                                          
        
    }                                         
 
    private JButton cbColor1;
    private JButton cbColor2;
    private JButton cbColor3;
    private JButton cbColor4;
    private JButton cbColor5;
    private JButton cbColor6;
    private JButton cbColor7;
    private JButton cbColor8;
    private JButton cbColor9;
    private JButton cbFont;
    private JPanel jPanel3;
    private JComboBox pointType;
    private JComboBox pointSize;
    private JLabel jLabelArea4;
    private JLabel jLabelArea5;
    private JLabel jLabelArea6;
    private JLabel jLabelArea7;
    private JLabel jLabelArea8;
    private JLabel jLabelArea9;
    private JLabel jLabelArea10;
    private JLabel jLabelArea11;
    private JLabel jLabelArea12;
    private JLabel jLabel278;
    private JTextField cbParticleLabel1;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel4;       
    /**
     * The owning panel, which may be null, in which case colors are not reported and the contour
     * and straight-axis buttons stay disabled.
     */
    MaximaPanel parent;
    /**
     * These four arrays all have length nine and share one index order, set up in the constructor.
     */
    private final JButton[] bColors;
    private final Color[] bDefaultColor;
    private final String[] bColorsName;
    private final ColorSelector[] colors;
    /**
     * The font saved under LABEL_FONT, set by setParameters or by the font dialog.
     */
    private Font fontLabel;
    private JFontChooser fontChooser;
    /**
     * The last enabled state given to refreshControls.
     */
    boolean active;
}
