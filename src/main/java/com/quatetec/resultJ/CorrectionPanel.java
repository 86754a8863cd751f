/*
 * Edits the settings of a value correction: a mode and a statistic chosen by index, the headings
 * of the value, reference and series columns, and a criteria text. setParameters fills the widgets
 * from a Property, and getParameters writes them back under the same keys (MODE, STAT,
 * VALUE_HEADING, REF_HEADING, SERIES, CRITERIA), so a round trip restores the panel.
 * refreshFormula keeps the statistic box's enabled state and the formula label in step with the
 * chosen mode and statistic, and it runs whenever either box fires an action. setModel attaches
 * the table model's object menus to the three heading boxes and reloads the mode and statistic
 * lists.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextHintUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class CorrectionPanel extends AbstractPanel {
    /**
     * Starts from an empty Property, so every widget takes the default that setParameters uses for
     * a missing key.
     */
    public CorrectionPanel(ParentPanel parent) {
        this(parent, new Property());
    }

    public CorrectionPanel(ParentPanel parent, Property params) {
        // The widgets are created inside initComponents, so it has to run before any line below
        // touches a component field.
        super(parent);
        initComponents();
        // Custom UI delegates are installed only after the components exist; the criteria field's
        // delegate receives the text "Criteria".
        cbMode.setUI(new MicrobeJComboBoxUI());
        jButton1.setUI(new MicrobeJButtonUI());
        tCriteria.setUI(new MicrobeJTextHintUI("Criteria"));
        cbStat.setUI(new MicrobeJComboBoxUI());
        // jLabel4 carries only this icon and no text, and it sits beside the criteria field in the
        // layout.
        jLabel4.setIcon(RJ.getIcon("option"));
        // These lists replace the design-time items set in initComponents, so the indices stored
        // under MODE and STAT refer to positions in CorrectionParameters.CORRECTION_MODE and
        // STATISTIC_NAME.
        cbMode.setModel(new DefaultComboBoxModel<String>(CorrectionParameters.CORRECTION_MODE));
        cbStat.setModel(new DefaultComboBoxModel<String>(CorrectionParameters.STATISTIC_NAME));
        // This runs last because setSelectedIndex needs the final lists in place. JComboBox throws
        // IllegalArgumentException for an index outside -1 to size-1, so a stored MODE or STAT
        // past the end of its list fails here.
        setParameters(params);
    }

    @Override
    public void setModel(EditListTableModel model) {
        super.setModel(model);
        // With a null model the heading boxes keep whatever popup they already had. The casts hold
        // because initComponents creates these three boxes as JComboBoxMenu; cbRef's menu is
        // requested with "default" and the other two with "*none*".
        if(this.model != null) {
            ((JComboBoxMenu) cbProperty).setMenuPopup(this.model.getObjectMenu("*none*"));
            ((JComboBoxMenu) cbRef).setMenuPopup(this.model.getObjectMenu("default"));
            ((JComboBoxMenu) cbSeries).setMenuPopup(this.model.getObjectMenu("*none*"));
        }
        // A DefaultComboBoxModel built from an array selects its first item. Calling this after
        // setParameters therefore puts mode and statistic back to index 0, and setParameters has
        // to be called afterwards to restore saved indices.
        cbMode.setModel(new DefaultComboBoxModel<String>(CorrectionParameters.CORRECTION_MODE));
        cbStat.setModel(new DefaultComboBoxModel<String>(CorrectionParameters.STATISTIC_NAME));
    }

    /**
     * isStatActive decides from the mode index alone whether the statistic box is usable.
     * getFormula builds the label from both indices, and the statistic index is passed even while
     * its box is disabled.
     */
    public void refreshFormula() {
        cbStat.setEnabled(CorrectionParameters.isStatActive(cbMode.getSelectedIndex()));
        lFormula.setText(CorrectionParameters.getFormula(cbMode.getSelectedIndex(), cbStat.getSelectedIndex()));
    }

    /**
     * Declared final because the constructor calls it, so a subclass cannot replace the version
     * run during construction. A null argument is treated as an empty Property: both boxes go to
     * index 0, and the headings and criteria become the empty string.
     */
    public final void setParameters(Property params) {
        params = params != null ? params : new Property();
        super.setParameters(params);
        // Selecting the mode can fire the mode box's listener and refresh the formula before the
        // statistic is restored. The explicit refresh at the end makes the label match both
        // restored indices.
        cbMode.setSelectedIndex(params.getI("MODE", 0));
        cbStat.setSelectedIndex(params.getI("STAT", 0));
        // Headings are selected by their text against the current box contents.
        cbProperty.setSelectedItem(params.getS("VALUE_HEADING", ""));
        cbRef.setSelectedItem(params.getS("REF_HEADING", ""));
        cbSeries.setSelectedItem(params.getS("SERIES", ""));
        tCriteria.setText(params.getS("CRITERIA", ""));
        refreshFormula();
    }

    /**
     * The step argument is only handed to the superclass. Each heading box's selection is fetched
     * through PanelTree.getComboBoxSelectedItem and converted with PanelTree.getLabel before it is
     * stored.
     */
    public Property getParameters(Property params, int step) {
        params = super.getParameters(params, step);
        params.set("MODE", cbMode.getSelectedIndex());
        params.set("STAT", cbStat.getSelectedIndex());
        params.set("VALUE_HEADING", PanelTree.getLabel(PanelTree.getComboBoxSelectedItem(cbProperty)));
        params.set("REF_HEADING", PanelTree.getLabel(PanelTree.getComboBoxSelectedItem(cbRef)));
        params.set("SERIES", PanelTree.getLabel(PanelTree.getComboBoxSelectedItem(cbSeries)));
        // The criteria text is stored exactly as typed, and it is empty when the field is empty.
        params.set("CRITERIA", tCriteria.getText());
        return params;
    }

    /**
     * Creates every widget, sets fonts, placeholder items and listeners, then lays them out with
     * GroupLayout in three nested panels. The three heading boxes are built as JComboBoxMenu,
     * which the casts in setModel depend on.
     */
    private void initComponents() {
        jPanel3 = new JPanel();
        jLabel2 = new JLabel();
        cbProperty = new JComboBoxMenu();
        cbRef = new JComboBoxMenu();
        jLabel4 = new JLabel();
        tCriteria = new JTextField();
        jLabel5 = new JLabel();
        cbSeries = new JComboBoxMenu();
        jLabel6 = new JLabel();
        jButton1 = new JButton();
        cbStat = new JComboBox<>();
        cbMode = new JComboBox<>();
        jLabel7 = new JLabel();
        jPanel1 = new JPanel();
        lFormula = new JLabel();

        // jPanel3 is the bordered frame that holds all five rows.
        jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel2.setText("Value:");

        cbProperty.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Each heading box starts with the single item "default".
        cbProperty.setModel(new DefaultComboBoxModel<String>(new String[]{"default"}));
        cbProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbPropertyActionPerformed(evt);
            }
        });

        cbRef.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbRef.setModel(new DefaultComboBoxModel<String>(new String[]{"default"}));
        cbRef.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbRefActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel4.setHorizontalAlignment(SwingConstants.RIGHT);

        jLabel5.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel5.setText("Series:");

        cbSeries.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbSeries.setModel(new DefaultComboBoxModel<String>(new String[]{"default"}));
        cbSeries.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbSeriesActionPerformed(evt);
            }
        });

        jLabel6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel6.setText("Mode:");

        // The small button beside the reference box copies the value heading into it.
        jButton1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });

        cbStat.setFont(new Font("Tahoma", 0, 10));
        // Placeholder items, replaced in the constructor and in setModel by
        // CorrectionParameters.STATISTIC_NAME; the listener refreshes the formula on each change.
        cbStat.setModel(new DefaultComboBoxModel<String>(new String[]{"mean", "min"}));
        cbStat.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbStatActionPerformed(evt);
            }
        });

        cbMode.setFont(new Font("Tahoma", 0, 10));
        // Placeholder items, replaced by CorrectionParameters.CORRECTION_MODE; the listener
        // refreshes the formula and the statistic box's enabled state.
        cbMode.setModel(new DefaultComboBoxModel<String>(new String[]{"subtract", "divide"}));
        cbMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbModeActionPerformed(evt);
            }
        });

        jLabel7.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel7.setText("Reference:");

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        lFormula.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        lFormula.setForeground(new Color(102, 102, 102));
        // Placeholder text: the constructor's call to setParameters ends with refreshFormula,
        // which overwrites it.
        lFormula.setText("test");

        // jPanel1 frames the formula label as a strip 20 pixels high that takes the remaining
        // width of the mode row.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                                .addContainerGap()
                                .addComponent(lFormula, GroupLayout.DEFAULT_SIZE, 224, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(lFormula, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0))
        );

        // Horizontal layout: a 5-pixel margin, 50-pixel label columns, 2-pixel gaps and fields
        // that stretch to the right edge. In the mode row the mode and statistic boxes are fixed
        // at 70 pixels each, and the copy button beside the reference box is fixed at 20.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
                jPanel3Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel3Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                        .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.TRAILING)
                                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                                                .addGap(2, 2, 2)
                                                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                                                        .addComponent(tCriteria)
                                                        .addComponent(cbSeries, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                                .addGap(2, 2, 2)
                                                .addComponent(cbProperty, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addComponent(jLabel6, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 50, javax.swing.GroupLayout.PREFERRED_SIZE))
                                                .addGap(2, 2, 2)
                                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                                .addComponent(cbRef, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel3Layout.createSequentialGroup()
                                                                .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(cbStat, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                                .addGap(2, 2, 2)
                                                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))))
                                .addGap(5, 5, 5))
        );
        // The rows are 20 pixels high and run top to bottom: value, mode with statistic and
        // formula, reference with copy button, criteria, series. They are separated by 2 pixels,
        // with a 5-pixel margin above and below.
        jPanel3Layout.setVerticalGroup(
                jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                                .addGap(5, 5, 5)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbProperty, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(cbMode, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbStat, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel6, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jButton1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(cbRef, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel7, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(tCriteria, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(2, 2, 2)
                                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                        .addComponent(cbSeries, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                                .addGap(5, 5, 5))
        );

        // The outer layout lets the framed panel fill this panel with a 2-pixel margin on every
        // side.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(2, 2, 2))
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(layout.createSequentialGroup()
                                .addGap(2, 2, 2)
                                .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGap(2, 2, 2))
        );
    }

    /**
     * A mode change may enable or disable the statistic box and changes the formula text.
     */
    private void cbModeActionPerformed(ActionEvent evt) {
        refreshFormula();
    }

    /**
     * No action is taken here; the value, reference and series selections are read only when
     * getParameters runs.
     */
    private void cbPropertyActionPerformed(ActionEvent evt) {

    }

    private void cbRefActionPerformed(ActionEvent evt) {

    }

    private void cbSeriesActionPerformed(ActionEvent evt) {

    }

    /**
     * Selects in the reference box the item currently selected in the value box, so both headings
     * become the same.
     */
    private void jButton1ActionPerformed(ActionEvent evt) {
        cbRef.setSelectedItem(cbProperty.getSelectedItem());
    }

    /**
     * A statistic change only alters the formula text.
     */
    private void cbStatActionPerformed(ActionEvent evt) {
        refreshFormula();
    }

    private JComboBox cbMode;
    /**
     * The three heading boxes are declared as JComboBox but hold JComboBoxMenu instances created
     * in initComponents.
     */
    private JComboBox cbProperty;
    private JComboBox cbRef;
    private JComboBox cbSeries;
    private JComboBox cbStat;
    private JButton jButton1;
    private JLabel jLabel2;
    /**
     * Icon-only label placed beside the criteria field.
     */
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JPanel jPanel1;
    private JPanel jPanel3;
    /**
     * Shows the text produced by CorrectionParameters.getFormula.
     */
    private JLabel lFormula;
    /**
     * Criteria text, saved under the CRITERIA key.
     */
    private JTextField tCriteria;
}
