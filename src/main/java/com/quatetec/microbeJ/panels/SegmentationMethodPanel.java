/*
 * Edits an ordered list of SegmentationMethod objects by showing one SegmentationMethodSubPanel
 * per method inside a vertical scroll list. setParameters and setMethods rebuild the panels list
 * from a Property or an array. getMethods and getParameters read it back by asking each sub-panel
 * for its method. After every change to the list, updatePanels rebuilds the scrolled view and
 * renumbers the sub-panels from 1. The header buttons append sub-panels of two kinds or restore
 * the defaults, and refreshControls enables or disables those buttons and every sub-panel
 * together.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.SegmentationMethod;
import com.quatetec.microbeJ.SegmentationPanel;
import com.quatetec.microbeJ.SegmentationParameter;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

public class SegmentationMethodPanel extends javax.swing.JPanel  {

    /**
     * List order is display order, numbering order and the order of the array returned by
     * getMethods; callers that change the list must call updatePanels before the view reflects the
     * change.
     */
    public ArrayList<SegmentationMethodSubPanel> panels;
    public SegmentationPanel parent;
    /**
     * Holds the flag last passed to refreshControls(boolean), so that refreshControls() can
     * reapply the same state.
     */
    public boolean active;
    public boolean manual;
    
    public SegmentationMethodPanel(SegmentationPanel parent) {
         // initComponents must run before the setUI and setIcon calls below, because it creates
         // the three buttons.
         initComponents();
         this.panels=new ArrayList<>();
         reset.setUI(new MicrobeJButtonUI());
         add1.setUI(new MicrobeJButtonUI());
         add2.setUI(new MicrobeJButtonUI());
         reset.setIcon(MJ.getIcon("reset_gray"));
    }
    
    public void setParameters(Property parameters) {
         Property p = parameters == null ? new Property() : parameters;
         // If the key is absent, the default methods from SegmentationParameter are used. A stored
         // value that is not a SegmentationMethod[] makes the cast throw ClassCastException.
         SegmentationMethod[] methods = (SegmentationMethod[]) p.get("SEGMENTATION_METHODS", SegmentationParameter.getDefaultMethods());
         setMethods(methods);
    }
    
    public void setMethods(SegmentationMethod[] methods) {
        // Existing sub-panels are discarded, and each method in the array gets a fresh sub-panel
        // in the same order; an empty array leaves an empty list.
        panels.clear();
        for (SegmentationMethod method:methods)
            panels.add(new SegmentationMethodSubPanel(this, method));
        updatePanels();
    }

    public SegmentationMethod[] getMethods() {
        // Each sub-panel supplies its current method in list order; with no sub-panels the result
        // is a zero-length array.
        ArrayList<SegmentationMethod> methods = new ArrayList<>();
        for (SegmentationMethodSubPanel panel : panels)
            methods.add(panel.getMethod());
        return methods.toArray(new SegmentationMethod[0]);
    }

    public void updatePanels() {
        // A new container is built on every call instead of the old one being edited, so removed
        // sub-panels disappear and the rest appear in list order.
        JPanel inner_panel=new JPanel();
        inner_panel.setLayout(new BoxLayout(inner_panel, BoxLayout.Y_AXIS));
        // Numbering starts at 1, and null entries are skipped without using up an index. For
        // example, after the second of three sub-panels is removed, the former third one becomes
        // number 2.
        int i=1;
        for(SegmentationMethodSubPanel panel:panels)
            if(panel!=null){
                panel.setIndex(i++);
                inner_panel.add(panel);}
        // Setting the viewport replaces the whole scrolled content with the rebuilt container.
        jScrollPane1.setViewportView(inner_panel);
    }
    
    public void removePanel(SegmentationMethodSubPanel panel) {
        // ArrayList.remove removes the first equal entry; if the panel is not in the list, the
        // list is unchanged but the view is still rebuilt.
        panels.remove(panel);
        updatePanels();
    }
    
    public Property getParameters() {
         // A new Property is created for the result.
         return getParameters(null);
    }
    
    public Property getParameters(Property parameters) {
         Property p = parameters == null ? new Property() : parameters;
         // The methods are written under the same key that setParameters reads, so the two calls
         // round-trip the list.
         p.set("SEGMENTATION_METHODS", getMethods());
         return p;
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
         // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
         private void initComponents() {

             jLabel11 = new javax.swing.JLabel();
             jScrollPane1 = new javax.swing.JScrollPane();
             reset = new javax.swing.JButton();
             add1 = new javax.swing.JButton();
             add2 = new javax.swing.JButton();

             jLabel11.setFont(new java.awt.Font("Tahoma", 1, 14));
             jLabel11.setText("Segmentation Methods");

             jScrollPane1.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
             // With the horizontal scrollbar disabled, the sub-panels are laid out to the scroll
             // pane's width and only vertical scrolling is possible.
             jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

             reset.addActionListener(new java.awt.event.ActionListener() {
                 public void actionPerformed(java.awt.event.ActionEvent evt) {
                     resetActionPerformed(evt);
                 }
             });

             add1.setFont(new java.awt.Font("Tahoma", 1, 11));
             add1.setText("F");
             add1.setMargin(new java.awt.Insets(0, 0, 0, 0));
             add1.addActionListener(new java.awt.event.ActionListener() {
                 public void actionPerformed(java.awt.event.ActionEvent evt) {
                     add1ActionPerformed(evt);
                 }
             });

             add2.setFont(new java.awt.Font("Tahoma", 1, 11));
             add2.setText("M");
             add2.setMargin(new java.awt.Insets(0, 0, 0, 0));
             add2.addActionListener(new java.awt.event.ActionListener() {
                 public void actionPerformed(java.awt.event.ActionEvent evt) {
                     add2ActionPerformed(evt);
                 }
             });

             javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
             this.setLayout(layout);
             // The header row holds the title, then a stretchable gap with a preferred width of
             // 142 px that pushes the buttons right, then the two add buttons, a fixed 101 px gap
             // and the reset button, each button 20 px wide. The scroll pane spans the full width
             // below.
             layout.setHorizontalGroup(
                 layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                 .addGroup(layout.createSequentialGroup()
                     .addGap(5, 5, 5)
                     .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addGroup(layout.createSequentialGroup()
                             .addComponent(jLabel11)
                             .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED, 142, Short.MAX_VALUE)
                             .addComponent(add1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                             .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                             .addComponent(add2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                             .addGap(101, 101, 101)
                             .addComponent(reset, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                         .addComponent(jScrollPane1))
                     .addGap(5, 5, 5))
             );
             // Vertically: a 5 px top gap, a 20 px header row, a 2 px gap, then the scroll pane
             // (preferred height 202 px, free to grow) and a 5 px bottom gap.
             layout.setVerticalGroup(
                 layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                 .addGroup(layout.createSequentialGroup()
                     .addGap(5, 5, 5)
                     .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                         .addComponent(reset, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(jLabel11, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(add1, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE)
                         .addComponent(add2, javax.swing.GroupLayout.PREFERRED_SIZE, 20, javax.swing.GroupLayout.PREFERRED_SIZE))
                     .addGap(2, 2, 2)
                     .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                     .addGap(5, 5, 5))
             );
         }// </editor-fold>//GEN-END:initComponents

    private void add1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_add1ActionPerformed
            // The new sub-panel is appended at the end, so with two existing entries it is
            // numbered 3 after updatePanels.
            panels.add(new SegmentationMethodSubPanel(this, new SegmentationMethod(true)));
            updatePanels();
    }//GEN-LAST:event_add1ActionPerformed

    private void add2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_add2ActionPerformed
        // Works like add1 but builds the method with the two-argument constructor and an empty
        // string.
        panels.add(new SegmentationMethodSubPanel(this, new SegmentationMethod(true, "")));
        updatePanels();
    }//GEN-LAST:event_add2ActionPerformed

    private void resetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_resetActionPerformed
        // Every current sub-panel is replaced by one per default method.
        setMethods(SegmentationParameter.getDefaultMethods());
    }//GEN-LAST:event_resetActionPerformed
    
    public final void refreshControls() {
        refreshControls(active);
    }

    /**
     * The flag is stored first so that refreshControls() can reuse it. It then applies to the
     * three header buttons and to each sub-panel in the list at the time of the call.
     */
    public final void refreshControls(boolean active) {
        this.active=active;
        reset.setEnabled(active);
        add1.setEnabled(active);
        add2.setEnabled(active);
        
        for (SegmentationMethodSubPanel panel : panels) {
            panel.refreshControls(active);
        }
    }

    // <editor-fold defaultstate="collapsed" desc="VariablesDeclaration">//GEN-BEGIN:variables
    private javax.swing.JButton add1;
    private javax.swing.JButton add2;
    private javax.swing.JLabel jLabel11;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton reset;
    // End of variables declaration//GEN-END:variables
}
