/*
 * Shows three labelled checkboxes (Halves, Sides, Poles) and maps them to and from a Property of
 * boolean settings. setParameters reads the keys SECTION_HALVES, SECTION_SIDES and SECTION_POLES
 * into the boxes, and getParameters writes the boxes' current states back under the same keys. The
 * form is built in initComponents, which the constructor calls after handing the parent to
 * AbstractPanel. The result is a bordered inner panel with three rows that stretches across the
 * width but stays at its preferred height.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;

public class SectionPanel extends AbstractPanel {

    /**
     * Creates new form SectionPanel
     * @param parent
     */
    public SectionPanel(ParentPanel parent) {
        super(parent);
        // The checkbox fields stay null until initComponents creates them, and both setParameters
        // and getParameters dereference them.
        initComponents();
    }
    
    @Override
     public void setParameters(Property parameters) {
         // A null argument is swapped for an empty Property, so each getB falls back to its
         // default of false and all three boxes end up unchecked.
         Property p = parameters == null ? new Property() : parameters;
         // Each key goes to exactly one box: SECTION_HALVES to cbSection1, SECTION_SIDES to
         // cbSection2 and SECTION_POLES to cbSection3.
         cbSection1.setSelected(p.getB("SECTION_HALVES", false));
         cbSection2.setSelected(p.getB("SECTION_SIDES", false));
         cbSection3.setSelected(p.getB("SECTION_POLES", false));
     }

     @Override
     public Property getParameters(Property parameters, int index) {
         // This panel's three keys are written on top of whatever Property the superclass returns
         // for this index, so any earlier values under those keys are replaced by the current
         // checkbox states.
         Property p = super.getParameters(parameters, index);
         // The keys match those read in setParameters, so passing the result of getParameters back
         // to setParameters restores the same checked states.
         p.set("SECTION_HALVES", cbSection1.isSelected());
         p.set("SECTION_SIDES", cbSection2.isSelected());
         p.set("SECTION_POLES", cbSection3.isSelected());
         return p;
     }
     
     /**
      * This method is called from within the constructor to initialize the form.
      */
     @SuppressWarnings("unchecked")
     // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
     private void initComponents() {

          jPanelSection = new javax.swing.JPanel();
          jLabelClump3 = new javax.swing.JLabel();
          cbSection1 = new MicrobeJCheckBox();
          jLabelClump4 = new javax.swing.JLabel();
          cbSection2 = new MicrobeJCheckBox();
          jLabelClump5 = new javax.swing.JLabel();
          cbSection3 = new MicrobeJCheckBox();

          // The light grey line border frames all three rows as one group inside this panel.
          jPanelSection.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));

          jLabelClump3.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
          jLabelClump3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
          jLabelClump3.setText("Halves:");

          // The checkbox has no visible text of its own beyond a space; the right-aligned label in
          // the same row names it.
          cbSection1.setText(" ");
          cbSection1.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
          cbSection1.setMargin(new java.awt.Insets(0, 0, 0, 0));
          // The listener only forwards to cbSection1ActionPerformed, whose body is empty, so a
          // click just toggles the box, and getParameters reads its state later.
          cbSection1.addActionListener(new java.awt.event.ActionListener() {
               public void actionPerformed(java.awt.event.ActionEvent evt) {
                    cbSection1ActionPerformed(evt);
               }
          });

          jLabelClump4.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
          jLabelClump4.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
          jLabelClump4.setText("Sides:");

          // No action listener is attached to cbSection2 or cbSection3, so their states are only
          // observed when getParameters is called.
          cbSection2.setText(" ");
          cbSection2.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
          cbSection2.setMargin(new java.awt.Insets(0, 0, 0, 0));

          jLabelClump5.setFont(new java.awt.Font("Tahoma", 0, 10)); // NOI18N
          jLabelClump5.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
          jLabelClump5.setText("Poles:");

          cbSection3.setText(" ");
          cbSection3.setToolTipText("If checked, the Pearson product-moment correlation coefficient is measured between the respective channels for the gray values within the particle boundary. The Pearson coefficient varies between +1 and ?1 inclusive, where 1 is total positive correlation, 0 is no correlation, and ?1 is total negative correlation");
          cbSection3.setMargin(new java.awt.Insets(0, 0, 0, 0));

          javax.swing.GroupLayout jPanelSectionLayout = new javax.swing.GroupLayout(jPanelSection);
          jPanelSection.setLayout(jPanelSectionLayout);
          // Each row has a 5 px left inset, a 70 px label, a 4 px gap and a 70 px checkbox, which
          // is 5 + 70 + 4 + 70 = 149 px before the trailing container gap. The rows are listed
          // here as Sides, Halves, Poles, but the vertical group decides their on-screen order.
          jPanelSectionLayout.setHorizontalGroup(
               jPanelSectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(jPanelSectionLayout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(jPanelSectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addGroup(jPanelSectionLayout.createSequentialGroup()
                              .addComponent(jLabelClump4, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(cbSection2, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                         .addGroup(jPanelSectionLayout.createSequentialGroup()
                              .addComponent(jLabelClump3, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(cbSection1, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE))
                         .addGroup(jPanelSectionLayout.createSequentialGroup()
                              .addComponent(jLabelClump5, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)
                              .addGap(4, 4, 4)
                              .addComponent(cbSection3, javax.swing.GroupLayout.PREFERRED_SIZE, 70, javax.swing.GroupLayout.PREFERRED_SIZE)))
                    .addContainerGap())
          );
          // From top to bottom the rows are Halves, Sides and Poles, each 20 px high, with 2 px
          // between rows and 5 px at the top and bottom: 5 + 20 + 2 + 20 + 2 + 20 + 5 = 74 px.
          jPanelSectionLayout.setVerticalGroup(
               jPanelSectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addGroup(jPanelSectionLayout.createSequentialGroup()
                    .addGap(5, 5, 5)
                    .addGroup(jPanelSectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(cbSection1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(jLabelClump3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(jPanelSectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(cbSection2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(jLabelClump4, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(2, 2, 2)
                    .addGroup(jPanelSectionLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(cbSection3, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(jLabelClump5, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGap(5, 5, 5))
          );

          javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this); // NOI18N
          setLayout(layout);
          // Horizontally the bordered panel stretches with this panel, up to a maximum of
          // Short.MAX_VALUE.
          layout.setHorizontalGroup(
               layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jPanelSection, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          );
          // Vertically the bordered panel is capped at its preferred size, so extra height given
          // to this panel is left empty below it.
          layout.setVerticalGroup(
               layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
               .addComponent(jPanelSection, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
          );
     }// </editor-fold>//GEN-END:initComponents

     /**
      * The handler has an empty body, so a click on cbSection1 produces no further effect.
      */
     private void cbSection1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbSection1ActionPerformed
     }//GEN-LAST:event_cbSection1ActionPerformed

 // <editor-fold defaultstate="collapsed" desc="VariablesDeclaration">//GEN-BEGIN:variables
 private javax.swing.JCheckBox cbSection1;
 /**
  * The checkbox fields are typed as JCheckBox but hold MicrobeJCheckBox instances, and only
  * JCheckBox methods are called on them.
  */
 private javax.swing.JCheckBox cbSection2;
 private javax.swing.JCheckBox cbSection3;
 private javax.swing.JLabel jLabelClump3;
 private javax.swing.JLabel jLabelClump4;
 private javax.swing.JLabel jLabelClump5;
 private javax.swing.JPanel jPanelSection;
 // End of variables declaration//GEN-END:variables
}
