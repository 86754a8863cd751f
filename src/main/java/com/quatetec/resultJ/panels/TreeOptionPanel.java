/*
 * Swing form that edits the settings of a clustered tree chart. setParameters reads them from a
 * Property, the user changes them, and getParameters writes them back under the same TREE_* keys.
 * initComponents must run first, since it creates every control that the constructor and the other
 * methods touch. refreshControls keeps two things in step: the enabled state of some controls with
 * the threshold field, and the Advanced label with whether the advanced panel is shown. It runs
 * after loading, on each threshold key press or focus loss, and on each Advanced click. The seed
 * button fills the seed path from a file dialog.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.Ratio;
import com.quatetec.resultJ.TreeParameters;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.IJ;

import java.awt.Color;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class TreeOptionPanel extends ChartOptionPanel {

    /** Creates new form TreeOptionPanel */
    public TreeOptionPanel() {
        // Must come first, because the fields used below are null until initComponents creates
        // them.
        initComponents();
        // The stat, value and linkage lists are filled here rather than in initComponents. cbMode
        // and cbChannel keep the fixed lists set there.
        cbStat.setModel(new DefaultComboBoxModel<>(TreeParameters.STATISTIC_NAME));
        cbValue.setModel(new DefaultComboBoxModel<>(Ratio.MODE_NAME));
        cbLinkage.setModel(new DefaultComboBoxModel<>(TreeParameters.LINKAGE_NAME));
        // The advanced rows start hidden, which matches the "Advanced +" text set in
        // initComponents. Clicking that label toggles them.
        jPanelAdvanced.setVisible(false);
        bSeedPath.setIcon(RJ.getIcon("open_mini"));
    }

    /**
     * Loads each control from p, or from a fresh Property when p is null, passing the literal
     * shown as each getter's last argument. Mode, channel, stat and linkage are restored by index.
     * JComboBox.setSelectedIndex throws IllegalArgumentException for an index outside the list, so
     * a stored TREE_MODE must be 0 to 2 and TREE_CHANNEL 0 to 6. The value list is restored by
     * item instead, and on a non-editable combo box an unknown name leaves the selection
     * unchanged.
     */
    public void setParameters(Property p) {
        p = p != null ? p : new Property();
        threshold.setText(p.getS("TREE_THRESHOLD", "0"));
        cbValue.setSelectedItem(p.getS("TREE_INFORMATION", "Count"));
        // The one filter string is built from two keys, with "0" and "max" as the literals given
        // for them, like the "0-max" text the field starts with.
        filter.setText(p.getRange("TREE_MIN_OCCURENCE", "TREE_MAX_OCCURENCE", "0", "max"));
        cbOutliers.setSelected(p.getB("TREE_OUTLIERS", false));
        cbMode.setSelectedIndex(p.getI("TREE_MODE", 0));
        cbChannel.setSelectedIndex(p.getI("TREE_CHANNEL", 0));
        cbStat.setSelectedIndex(p.getI("TREE_STAT", 0));
        tSeedPath.setText(p.getS("TREE_SEED_PATH", ""));
        cbLinkage.setSelectedIndex(p.getI("TREE_LINKAGE", 0));
        // Called last so the enabled state reflects the threshold that was just loaded.
        refreshControls();
    }

    /**
     * Writes the controls into p, creating a Property only when p is null, and returns that same
     * object. The value is stored as the selected item, while stat, mode, channel and linkage are
     * stored as indices. So reordering STATISTIC_NAME, LINKAGE_NAME or the fixed mode and channel
     * lists changes what saved settings mean; reordering Ratio.MODE_NAME does not.
     */
    public Property getParameters(Property p) {
        p = p != null ? p : new Property();
        p.set("TREE_THRESHOLD", threshold.getText());
        p.set("TREE_INFORMATION", cbValue.getSelectedItem());
        // The counterpart of the range read in setParameters: the single filter string is spread
        // across the min and max keys.
        p.setRange("TREE_MIN_OCCURENCE", "TREE_MAX_OCCURENCE", filter.getText());
        p.set("TREE_OUTLIERS", cbOutliers.isSelected());
        p.set("TREE_STAT", cbStat.getSelectedIndex());
        p.set("TREE_MODE", cbMode.getSelectedIndex());
        p.set("TREE_CHANNEL", cbChannel.getSelectedIndex());
        p.set("TREE_SEED_PATH", tSeedPath.getText());
        p.set("TREE_LINKAGE", cbLinkage.getSelectedIndex());
        return p;
    }

    /**
     * Only the exact text "0" switches the threshold options off. With "0", the filter label,
     * filter field, outlier box and seed controls are disabled. "0.0", " 0" or an empty field do
     * not equal "0", so they leave those controls enabled. Mode, stat, channel, value and linkage
     * are never touched here.
     */
    public void refreshControls() {
        // The sign shows what the next click does: "-" while the advanced rows are visible, "+"
        // while they are hidden.
        jLabelAdvanced.setText(jPanelAdvanced.isVisible() ? "Advanced -" : "Advanced +");
        boolean useTreeThreshold = !threshold.getText().equals("0");
        jLabel28.setEnabled(useTreeThreshold);
        filter.setEnabled(useTreeThreshold);
        cbOutliers.setEnabled(useTreeThreshold);
        tSeedPath.setEnabled(useTreeThreshold);
        bSeedPath.setEnabled(useTreeThreshold);
    }

    /**
     * Creates every control and lays them out with GroupLayout. In the addComponent calls, -2 is
     * GroupLayout.PREFERRED_SIZE, -1 is DEFAULT_SIZE and 32767 is Short.MAX_VALUE, so
     * addComponent(c, -2, 50, -2) pins c at 50 pixels.
     */
    private void initComponents() {
        jLabel1 = new JLabel();
        jLabel27 = new JLabel();
        threshold = new MicrobeJTextField();
        jLabel28 = new JLabel();
        filter = new MicrobeJTextField();
        cbOutliers = new MicrobeJCheckBox(true);
        jLabel29 = new JLabel();
        cbValue = new MicrobeJComboBox();
        jPanelAdvanced = new JPanel();
        jLabel24 = new JLabel();
        cbStat = new MicrobeJComboBox();
        cbMode = new MicrobeJComboBox();
        jLabel25 = new JLabel();
        jLabel26 = new JLabel();
        tSeedPath = new MicrobeJTextField();
        bSeedPath = new MicrobeJButton();
        jLabel30 = new JLabel();
        cbChannel = new MicrobeJComboBox();
        jLabelAdvanced = new JLabel();
        jPanel1 = new JPanel();
        jLabel31 = new JLabel();
        cbLinkage = new MicrobeJComboBox();

        jLabel1.setFont(new Font("Tahoma", 1, 12));
        jLabel1.setText("Concatenation:");

        jLabel27.setFont(new Font("Tahoma", 0, 10));
        jLabel27.setText("Threshold:");

        threshold.setFont(new Font("Tahoma", 0, 10));
        // Both focus loss and key presses are handled. A keyPressed event arrives before the typed
        // character reaches the field, so the refresh it triggers still sees the previous text.
        // The focus-loss refresh then catches the final value.
        threshold.addFocusListener(new FocusAdapter() {

            public void focusLost(FocusEvent evt) {
                thresholdFocusLost(evt);
            }
        });
        threshold.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent evt) {
                thresholdKeyPressed(evt);
            }
        });

        jLabel28.setFont(new Font("Tahoma", 0, 10));
        jLabel28.setText("Filter:");

        filter.setFont(new Font("Tahoma", 0, 10));
        // Starting text only; setParameters replaces it whenever parameters are loaded.
        filter.setText("0-max");

        cbOutliers.setToolTipText("Displays Outliers");
        cbOutliers.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbOutliersActionPerformed(evt);
            }
        });

        jLabel29.setFont(new Font("Tahoma", 0, 10));
        jLabel29.setText("Value:");

        cbValue.setFont(new Font("Tahoma", 0, 10));
        cbValue.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbValueActionPerformed(evt);
            }
        });

        jLabel24.setFont(new Font("Tahoma", 0, 10));
        jLabel24.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel24.setText("Stat:");
        jLabel24.setHorizontalTextPosition(SwingConstants.LEFT);

        cbStat.setFont(new Font("Tahoma", 0, 10));
        cbStat.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbStatActionPerformed(evt);
            }
        });

        cbMode.setFont(new Font("Tahoma", 0, 10));
        // A fixed list of three entries, so a TREE_MODE index can only be 0, 1 or 2.
        cbMode.setModel(new DefaultComboBoxModel<>(new String[]{"mode 1", "mode 2", "mode 3"}));
        cbMode.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbModeActionPerformed(evt);
            }
        });

        jLabel25.setFont(new Font("Tahoma", 0, 10));
        jLabel25.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel25.setText("Mode:");
        jLabel25.setHorizontalTextPosition(SwingConstants.LEFT);

        jLabel26.setFont(new Font("Tahoma", 0, 10));
        jLabel26.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel26.setText("Seeds:");
        jLabel26.setHorizontalTextPosition(SwingConstants.LEFT);

        tSeedPath.setFont(new Font("Tahoma", 0, 10));

        bSeedPath.setMargin(new Insets(0, 0, 0, 0));
        bSeedPath.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                bSeedPathActionPerformed(evt);
            }
        });

        jLabel30.setFont(new Font("Tahoma", 0, 10));
        jLabel30.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel30.setText("Channel:");
        jLabel30.setHorizontalTextPosition(SwingConstants.LEFT);

        cbChannel.setFont(new Font("Tahoma", 0, 10));
        // Index 0 is "*none*" and indices 1 to 6 are channels 1 to 6. TREE_CHANNEL stores this
        // index.
        cbChannel.setModel(new DefaultComboBoxModel<>(new String[]{"*none*", "ch1", "ch2", "ch3", "ch4", "ch5", "ch6"}));
        cbChannel.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbChannelActionPerformed(evt);
            }
        });

        GroupLayout jPanelAdvancedLayout = new GroupLayout(jPanelAdvanced);
        jPanelAdvanced.setLayout(jPanelAdvancedLayout);
        // Each advanced row is a 50-pixel label, a 4-pixel gap and a 159-pixel control. The seed
        // row instead uses a preferred gap, a 137-pixel field, a 2-pixel gap and a 20-pixel
        // button.
        jPanelAdvancedLayout.setHorizontalGroup(
                jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelAdvancedLayout.createSequentialGroup().addGap(5, 5, 5)
                                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addGroup(jPanelAdvancedLayout.createSequentialGroup().addComponent(jLabel30, -2, 50, -2).addGap(4, 4, 4).addComponent(cbChannel, -2, 159, -2)).addGroup(jPanelAdvancedLayout.createSequentialGroup().addComponent(jLabel26, -2, 50, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(tSeedPath, -2, 137, -2).addGap(2, 2, 2).addComponent(bSeedPath, -2, 20, -2)).addGroup(jPanelAdvancedLayout.createSequentialGroup().addComponent(jLabel24, -2, 50, -2).addGap(4, 4, 4).addComponent(cbStat, -2, 159, -2)).addGroup(jPanelAdvancedLayout.createSequentialGroup().addComponent(jLabel25, -2, 50, -2).addGap(4, 4, 4).addComponent(cbMode, -2, 159, -2))).addContainerGap()));
        // Rows are 20 pixels high with 2-pixel gaps, in the order stat, mode, channel, seeds. This
        // differs from the order in the horizontal group, and the vertical order is what the user
        // sees.
        jPanelAdvancedLayout.setVerticalGroup(
                jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanelAdvancedLayout.createSequentialGroup().addGap(2, 2, 2)
                                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbStat, -2, 20, -2).addComponent(jLabel24, -2, 20, -2)).addGap(2, 2, 2)
                                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbMode, -2, 20, -2).addComponent(jLabel25, -2, 20, -2)).addGap(2, 2, 2)
                                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbChannel, -2, 20, -2).addComponent(jLabel30, -2, 20, -2)).addGap(2, 2, 2)
                                .addGroup(jPanelAdvancedLayout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(tSeedPath, -2, 20, -2).addComponent(bSeedPath, -2, 20, -2).addComponent(jLabel26, -2, 20, -2)).addGap(5, 5, 5)));

        jLabelAdvanced.setFont(new Font("Tahoma", 0, 10));
        jLabelAdvanced.setForeground(new Color(153, 153, 153));
        jLabelAdvanced.setText("Advanced +");
        jLabelAdvanced.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent evt) {
                jLabelAdvancedMouseClicked(evt);
            }
        });

        // A 1-pixel light grey bottom border separates the Method row from the options below it.
        jPanel1.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(204, 204, 204)));

        jLabel31.setFont(new Font("Tahoma", 0, 10));
        jLabel31.setText("Method:");

        cbLinkage.setFont(new Font("Tahoma", 0, 10));
        cbLinkage.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                cbLinkageActionPerformed(evt);
            }
        });

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5).addComponent(jLabel31, -2, 50, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cbLinkage, -2, 159, -2).addContainerGap(-1, 32767)));
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup().addGap(5, 5, 5).addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbLinkage, -2, 20, -2).addComponent(jLabel31, -2, 20, -2)).addGap(5, 5, 5)));

        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        // The filter row is a 140-pixel field plus a 19-pixel checkbox with no gap between them,
        // 159 pixels in all. It therefore lines up with the 159-pixel threshold field and value
        // list. The whole block is inset 5 pixels on each side.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(jPanelAdvanced, -1, -1, 32767).addGroup(layout.createSequentialGroup().addGap(5, 5, 5).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addComponent(jLabelAdvanced, -1, -1, 32767).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(jLabel27, -2, 50, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(threshold, -2, 159, -2)).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(jLabel28, -2, 50, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(filter, -2, 140, -2).addGap(0, 0, 0).addComponent(cbOutliers, -2, 19, -2)).addComponent(jLabel1, GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(jLabel29, -2, 50, -2).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(cbValue, -2, 159, -2))).addGap(0, 0, 32767))).addGap(5, 5, 5)).addComponent(jPanel1, GroupLayout.Alignment.TRAILING, -1, -1, 32767)
        );
        // jPanelAdvanced comes last in the vertical sequence, at its preferred height. GroupLayout
        // skips invisible components by default, so hiding the panel makes the form end at the
        // Advanced label.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(0, 0, 0).addComponent(jPanel1, -2, -1, -2).addGap(2, 2, 2).addComponent(jLabel1, -2, 20, -2).addGap(1, 1, 1).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(threshold, -2, 20, -2).addComponent(jLabel27, -2, 20, -2)).addGap(2, 2, 2).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbOutliers, -2, 20, -2).addComponent(filter, -2, 20, -2).addComponent(jLabel28, -2, 20, -2)).addGap(2, 2, 2).addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addComponent(cbValue, -2, 20, -2).addComponent(jLabel29, -2, 20, -2)).addGap(2, 2, 2).addComponent(jLabelAdvanced, -2, 20, -2).addGap(2, 2, 2).addComponent(jPanelAdvanced, -2, -1, -2).addGap(0, 0, 0)));
    }

    private void cbStatActionPerformed(ActionEvent evt) {
    }

    private void cbModeActionPerformed(ActionEvent evt) {
    }

    private void cbOutliersActionPerformed(ActionEvent evt) {
    }

    private void cbValueActionPerformed(ActionEvent evt) {
    }

    /**
     * Toggles the advanced rows, then refreshes so the label's sign follows the new visibility.
     */
    private void jLabelAdvancedMouseClicked(MouseEvent evt) {
        jPanelAdvanced.setVisible(!jPanelAdvanced.isVisible());
        refreshControls();
    }

    private void thresholdKeyPressed(KeyEvent evt) {
        refreshControls();
    }

    private void thresholdFocusLost(FocusEvent evt) {
        refreshControls();
    }

    /**
     * Opens a load dialog owned by the frame that IJ.getInstance() returns. FileDialog is modal,
     * so setVisible(true) blocks until the user closes it. Choosing a file sets the path to the
     * directory plus the file name; cancelling clears the path.
     */
    private void bSeedPathActionPerformed(ActionEvent evt) {
        FileDialog fd = new FileDialog(IJ.getInstance(), "Load Seeds", FileDialog.LOAD);
        fd.setVisible(true);
        if (fd.getFile() != null) {
            String path = fd.getDirectory() + fd.getFile();
            tSeedPath.setText(path);
        } else {
            tSeedPath.setText("");
        }
    }

    private void cbChannelActionPerformed(ActionEvent evt) {
    }

    private void cbLinkageActionPerformed(ActionEvent evt) {

    }

    // Variables declaration - do not modify
    private JButton bSeedPath;

    private JComboBox cbChannel;

    private JComboBox cbLinkage;

    private JComboBox cbMode;

    private JCheckBox cbOutliers;

    private JComboBox cbStat;

    private JComboBox cbValue;

    private JTextField filter;

    private JLabel jLabel1;

    private JLabel jLabel24;

    private JLabel jLabel25;

    private JLabel jLabel26;

    private JLabel jLabel27;

    private JLabel jLabel28;

    private JLabel jLabel29;

    private JLabel jLabel30;

    private JLabel jLabel31;

    private JLabel jLabelAdvanced;

    private JPanel jPanel1;

    private JPanel jPanelAdvanced;

    private JTextField tSeedPath;

    /**
     * Its text alone decides, in refreshControls, whether the filter, outlier and seed controls
     * are enabled.
     */
    private JTextField threshold;
    // End of variables declaration
}
