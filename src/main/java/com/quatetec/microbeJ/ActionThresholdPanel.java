/*
 * Swing row editor for one threshold step held in a MaskCalculatorPanel. The row shows a channel
 * choice, a background type, a thresholding method, an integer offset and an area range, plus
 * buttons that delete the row or run it. The constructor builds the widgets, loads the method
 * names from ImProcessor, styles the controls and, when given an action, copies its settings in
 * through setImMaskAction. getImMaskAction reads the same controls back into a fresh
 * ImMaskActionThreshold, so the two methods mirror each other over combo indices, offset text and
 * range text. The owner numbers the row through setIndex, and that number is what the run button
 * passes back to the list.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import javax.swing.GroupLayout;

public class ActionThresholdPanel extends ImMaskActionPanel {
    
    /**
     * Owning list, which receives removePanel(this) and test(index). It may be null, in which case
     * the delete and run buttons do nothing.
     */
    private final MaskCalculatorPanel list;
    /**
     * Row number stored by setIndex. It stays 0 until setIndex is called and is the value handed
     * to list.test.
     */
    private int index;
    
    public ActionThresholdPanel(MaskCalculatorPanel list) {
        // Delegates with no action, so the controls keep their defaults: Binary, Dark, the first
        // method in the list, offset 0 and area 0-max.
        this(list, null);
    }
    
    public ActionThresholdPanel(MaskCalculatorPanel list, ImMaskAction action) {
        // initComponents must run first because every widget field is created there; the lines
        // below would throw NullPointerException on those fields otherwise.
        initComponents();
        this.list = list;
        // The method combo has no items until this line. The indices stored in actions are
        // therefore positions in ImProcessor.getThresholdMethods().
        cbMethodAutoThreshold.setModel(new javax.swing.DefaultComboBoxModel(ImProcessor.getThresholdMethods()));
        // These custom UI delegates replace the look-and-feel ones the widgets were created with.
        cbListImageAutoThreshold.setUI(new MicrobeJComboBoxUI());
        cbBackgroundThreshold1.setUI(new MicrobeJComboBoxUI());
        cbMethodAutoThreshold.setUI(new MicrobeJComboBoxUI());
        this.tAutoThresholdOffset.setUI(new MicrobeJTextUI());
        this.tAutoThresholdArea.setUI(new MicrobeJTextUI());
        bOption1.setUI(new MicrobeJButtonUI());
        bOption2.setUI(new MicrobeJButtonUI());
        // Icons are looked up by name through MJ.getIcon. bOption1 gets the delete icon and
        // bOption2 the run icon, matching what their handlers do.
        bOption1.setIcon(MJ.getIcon("delete_menu"));
        bOption2.setIcon(MJ.getIcon("run_1"));
        // The action is loaded last so its method index is applied after the method list exists;
        // setSelectedIndex on the still empty combo would throw.
        if (action != null) {
            setImMaskAction(action);
        }
    }
    
    @Override
    public final void setIndex(int index) {
        this.index = index;
        // Shows the row number ahead of the threshold fields, e.g. index 3 displays "3= T:",
        // replacing the placeholder text set in initComponents.
        jLabel4.setText(this.index + "= T:");
        refreshControls();
    }
    
    public final void refreshControls() {
        if (list != null) {
        }
    }

    @Override
    public ImMaskAction getImMaskAction() {
        // Builds a new action on every call from the current control state. The offset must parse
        // as a plain int such as "12" or "-5"; text like "1.5" or an empty field makes
        // Integer.parseInt throw NumberFormatException. The area text is passed on unchecked.
        return new ImMaskActionThreshold(this.cbListImageAutoThreshold.getSelectedIndex(), 
                this.cbBackgroundThreshold1.getSelectedIndex(), this.cbMethodAutoThreshold.getSelectedIndex(), 
                Integer.parseInt(tAutoThresholdOffset.getText()), this.tAutoThresholdArea.getText());
    }

    @Override
    public void setImMaskAction(ImMaskAction action) {
        // Actions of any other type are ignored and leave the controls as they were.
        if (action instanceof ImMaskActionThreshold) {
            ImMaskActionThreshold threshold = (ImMaskActionThreshold) action;
            // The stored indices go straight into setSelectedIndex, so each must fit its combo:
            // channel 0 (Binary) to 4 (Ch. 4), and background 0 (Dark), 1 (Bright) or 2 (Auto). An
            // index past the end makes JComboBox throw IllegalArgumentException.
            cbListImageAutoThreshold.setSelectedIndex(threshold.getChannelIndex());
            cbBackgroundThreshold1.setSelectedIndex(threshold.getBackgroundType());
            cbMethodAutoThreshold.setSelectedIndex(threshold.getThresholdingMethod());
            // The integer offset is shown as text so that getImMaskAction can parse it back
            // unchanged.
            tAutoThresholdOffset.setText("" + threshold.getOffset());
            tAutoThresholdArea.setText(threshold.getRange());
        }
    }
   
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jPanel36 = new javax.swing.JPanel();
        bOption1 = new javax.swing.JButton();
        jLabel4 = new javax.swing.JLabel();
        cbListImageAutoThreshold = new javax.swing.JComboBox();
        cbBackgroundThreshold1 = new javax.swing.JComboBox();
        cbMethodAutoThreshold = new javax.swing.JComboBox();
        tAutoThresholdOffset = new javax.swing.JTextField();
        jLabel1 = new javax.swing.JLabel();
        jLabel2 = new javax.swing.JLabel();
        bOption2 = new javax.swing.JButton();
        jLabel3 = new javax.swing.JLabel();
        tAutoThresholdArea = new javax.swing.JTextField();

        bOption1.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bOption1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bOption1ActionPerformed(evt);
            }
        });

        jLabel4.setFont(new java.awt.Font("Tahoma", 1, 14));
        jLabel4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        jLabel4.setText("6= T.");

        cbListImageAutoThreshold.setFont(new java.awt.Font("Tahoma", 0, 10));
        // Channel choices by position: 0 is the binary image and 1 to 4 are channels 1 to 4. That
        // position is the channel index getImMaskAction stores.
        cbListImageAutoThreshold.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Binary", "Ch. 1", "Ch. 2", "Ch. 3", "Ch. 4" }));
        cbListImageAutoThreshold.setToolTipText("Specifies the channel to be used to detect Particles.");
        cbListImageAutoThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbListImageAutoThresholdActionPerformed(evt);
            }
        });

        cbBackgroundThreshold1.setFont(new java.awt.Font("Tahoma", 0, 10));
        // Background choices by position: 0 Dark, 1 Bright, 2 Auto.
        cbBackgroundThreshold1.setModel(new javax.swing.DefaultComboBoxModel(new String[] { "Dark", "Bright", "Auto" }));
        cbBackgroundThreshold1.setToolTipText("Specifies the type of background : DARK (i.e. Fluorescent Images), BRIGHT (i.e. Phase Contrast Images), or AUTO (Automatic Detection).");
        cbBackgroundThreshold1.setOpaque(false);
        cbBackgroundThreshold1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbBackgroundThreshold1ActionPerformed(evt);
            }
        });

        cbMethodAutoThreshold.setFont(new java.awt.Font("Tahoma", 0, 10));
        cbMethodAutoThreshold.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
        cbMethodAutoThreshold.setOpaque(false);
        cbMethodAutoThreshold.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbMethodAutoThresholdActionPerformed(evt);
            }
        });

        tAutoThresholdOffset.setFont(new java.awt.Font("Tahoma", 0, 10));
        tAutoThresholdOffset.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // The default offset 0 keeps the field parseable by getImMaskAction before the user edits
        // it.
        tAutoThresholdOffset.setText("0");
        tAutoThresholdOffset.setToolTipText("Sets an offset on the threshold value.");
        tAutoThresholdOffset.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tAutoThresholdOffsetActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel1.setText("method:");

        jLabel2.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel2.setText("offset:");
        jLabel2.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        bOption2.setMargin(new java.awt.Insets(0, 0, 0, 0));
        bOption2.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bOption2ActionPerformed(evt);
            }
        });

        jLabel3.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
        jLabel3.setText("area:");
        jLabel3.setHorizontalTextPosition(javax.swing.SwingConstants.RIGHT);

        tAutoThresholdArea.setFont(new java.awt.Font("Tahoma", 0, 10));
        tAutoThresholdArea.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Default area range text, stored verbatim in the action.
        tAutoThresholdArea.setText("0-max");
        tAutoThresholdArea.setToolTipText("");
        tAutoThresholdArea.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tAutoThresholdAreaActionPerformed(evt);
            }
        });

        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        // One horizontal row with 2-pixel gaps. Every component has a fixed width except the
        // method combo, which starts at 64 and can grow, so any extra width goes to it.
        jPanel36Layout.setHorizontalGroup(
            jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel36Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbListImageAutoThreshold, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbBackgroundThreshold1, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(cbMethodAutoThreshold, 0, 64, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tAutoThresholdOffset, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(tAutoThresholdArea, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2))
        );
        // All components are 20 pixels high and share the same top edge.
        jPanel36Layout.setVerticalGroup(
            jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(tAutoThresholdOffset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbMethodAutoThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbListImageAutoThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(cbBackgroundThreshold1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(jLabel3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
            .addComponent(tAutoThresholdArea, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The inner panel fills the full width with no left gap.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The outer layout adds a 5-pixel gap above the row and keeps the row at its preferred
        // height.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0))
        );
    }// </editor-fold>//GEN-END:initComponents

    private void cbListImageAutoThresholdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbListImageAutoThresholdActionPerformed
}//GEN-LAST:event_cbListImageAutoThresholdActionPerformed

    private void cbBackgroundThreshold1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbBackgroundThreshold1ActionPerformed
}//GEN-LAST:event_cbBackgroundThreshold1ActionPerformed

    private void cbMethodAutoThresholdActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbMethodAutoThresholdActionPerformed
}//GEN-LAST:event_cbMethodAutoThresholdActionPerformed

    private void tAutoThresholdOffsetActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tAutoThresholdOffsetActionPerformed
}//GEN-LAST:event_tAutoThresholdOffsetActionPerformed

    private void bOption1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bOption1ActionPerformed
        // Asks the owning list to drop this row; this button carries the delete icon set in the
        // constructor.
        if (list != null) {
            list.removePanel(this);
        }
    }//GEN-LAST:event_bOption1ActionPerformed

    private void bOption2ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bOption2ActionPerformed
        // Asks the owning list to run its test for this row, using the index last stored by
        // setIndex.
        if (list != null) {
            list.test(index);
        }
    }//GEN-LAST:event_bOption2ActionPerformed

    private void tAutoThresholdAreaActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tAutoThresholdAreaActionPerformed
    }//GEN-LAST:event_tAutoThresholdAreaActionPerformed
    
    
    // Variables declaration//GEN-BEGIN:variables
    private javax.swing.JButton bOption1;
    private javax.swing.JButton bOption2;
    private javax.swing.JComboBox cbBackgroundThreshold1;
    private javax.swing.JComboBox cbListImageAutoThreshold;
    private javax.swing.JComboBox cbMethodAutoThreshold;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JPanel jPanel36;
    private javax.swing.JTextField tAutoThresholdArea;
    private javax.swing.JTextField tAutoThresholdOffset;
    // End of variables declaration//GEN-END:variables
    
}
