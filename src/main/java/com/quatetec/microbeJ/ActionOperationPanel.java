/*
 * A one-row editor for a two-operand operation step: two combo boxes choose source positions by
 * zero-based index, and a third chooses an operation from ImMaskActionOperation.OPERATION_NAME.
 * getImMaskAction packs the three selected indices into a new ImMaskActionOperation, and
 * setImMaskAction selects them again from an existing one, so combo order is the stored form. The
 * owning MaskCalculatorPanel assigns the row number through setIndex and receives delete and run
 * requests from the two buttons, with the run request carrying that number. The constructor must
 * build the widgets, then swap in the operation names, and only then restore an action.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.ImMaskAction;
import com.quatetec.microbeJ.ImMaskActionOperation;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class ActionOperationPanel extends ImMaskActionPanel {

    /**
     * May be null; both button handlers test it before use.
     */
    private final MaskCalculatorPanel list;
    /**
     * Zero until setIndex is called; this is the value a run click sends to list.test.
     */
    private int index;
    private JButton bOption1;
    private JButton bOption2;
    private JComboBox cbListMask1;
    private JComboBox cbListMask2;
    private JComboBox cbOperation;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JPanel jPanel36;
    private JTextField tIteration;

    public ActionOperationPanel(MaskCalculatorPanel list) {
        this(list, null);
    }

    public ActionOperationPanel(MaskCalculatorPanel list, ImMaskAction action) {
        // Runs first so that the widget fields are non-null for the setModel and setUI calls that
        // follow.
        initComponents();
        this.list = list;
        // Replaces the three placeholder items set in initComponents, so operation indices refer
        // to OPERATION_NAME. This must precede setImMaskAction, or restored indices would be
        // checked against the placeholder list.
        cbOperation.setModel(new DefaultComboBoxModel<>(ImMaskActionOperation.OPERATION_NAME));
        cbListMask1.setUI(new MicrobeJComboBoxUI());
        cbListMask2.setUI(new MicrobeJComboBoxUI());
        cbOperation.setUI(new MicrobeJComboBoxUI());
        bOption1.setUI(new MicrobeJButtonUI());
        bOption2.setUI(new MicrobeJButtonUI());
        bOption1.setIcon(MJ.getIcon("delete_menu"));
        bOption2.setIcon(MJ.getIcon("run_1"));
        // Skipped for a null action, leaving each combo on its first item, index 0.
        if (action != null) {
            setImMaskAction(action);
        }
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
        // Index 2 gives the label "2= O:".
        jLabel4.setText(this.index + "= O:");
        refreshControls();
    }

    public final void refreshControls() {
        if (list != null) {
        }
    }

    @Override
    public ImMaskAction getImMaskAction() {
        // Each value is the zero-based position in its combo; for example, "Mask 3" gives 2. A
        // combo with no selection would yield -1, but the models here start with item 0 selected.
        return new ImMaskActionOperation(
                cbListMask1.getSelectedIndex(),
                cbOperation.getSelectedIndex(),
                cbListMask2.getSelectedIndex());
    }

    @Override
    public void setImMaskAction(ImMaskAction action) {
        // A null action or any other action type leaves the combos untouched.
        if (action instanceof ImMaskActionOperation) {
            ImMaskActionOperation ima = (ImMaskActionOperation) action;
            // JComboBox.setSelectedIndex throws IllegalArgumentException for an index below -1 or
            // past the end of the list, so a stored mask index must stay within 0 to 9 and the
            // operation index within OPERATION_NAME. Each call also fires the combo's action
            // listener, which reaches an empty handler here.
            cbListMask1.setSelectedIndex(ima.getProcessorIndex1());
            cbOperation.setSelectedIndex(ima.getOperationIndex());
            cbListMask2.setSelectedIndex(ima.getProcessorIndex2());
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">                          
    private void initComponents() {

        jPanel36 = new JPanel();
        bOption1 = new JButton();
        jLabel4 = new JLabel();
        cbListMask1 = new JComboBox<>();
        cbOperation = new JComboBox<>();
        cbListMask2 = new JComboBox<>();
        tIteration = new JTextField();
        jLabel2 = new JLabel();
        bOption2 = new JButton();

        bOption1.setMargin(new Insets(0, 0, 0, 0));
        bOption1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption1ActionPerformed(evt);
            }
        });

        jLabel4.setFont(new Font("Tahoma", 1, 14));
        jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel4.setText("1:");

        cbListMask1.setFont(new Font("Tahoma", 0, 10));
        // Ten entries, so selected indices run 0 to 9 and map to "Mask 1" through "Mask 10";
        // cbListMask2 below uses the same list.
        cbListMask1.setModel(new DefaultComboBoxModel<>(new String[]{"Mask 1", "Mask 2", "Mask 3", "Mask 4", "Mask 5", "Mask 6", "Mask 7", "Mask 8", "Mask 9", "Mask 10"}));
        cbListMask1.setToolTipText("");
        cbListMask1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListMask1ActionPerformed(evt);
            }
        });

        cbOperation.setFont(new Font("Tahoma", 0, 10));
        // These items are replaced in the constructor right after initComponents returns.
        cbOperation.setModel(new DefaultComboBoxModel<>(new String[]{"Dark", "Bright", "Auto"}));
        cbOperation.setToolTipText("Specifies the type of background : DARK (i.e. Fluorescent Images), BRIGHT (i.e. Phase Contrast Images), or AUTO (Automatic Detection).");
        cbOperation.setOpaque(false);
        cbOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbOperationActionPerformed(evt);
            }
        });

        cbListMask2.setFont(new Font("Tahoma", 0, 10));
        cbListMask2.setModel(new DefaultComboBoxModel<>(new String[]{"Mask 1", "Mask 2", "Mask 3", "Mask 4", "Mask 5", "Mask 6", "Mask 7", "Mask 8", "Mask 9", "Mask 10"}));
        cbListMask2.setToolTipText("");
        cbListMask2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListMask2ActionPerformed(evt);
            }
        });

        tIteration.setFont(new Font("Tahoma", 0, 10));
        tIteration.setHorizontalAlignment(SwingConstants.RIGHT);
        tIteration.setToolTipText("Sets an offset on the threshold value.");
        tIteration.setEnabled(false);
        tIteration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tIterationActionPerformed(evt);
            }
        });

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);

        bOption2.setMargin(new Insets(0, 0, 0, 0));
        bOption2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption2ActionPerformed(evt);
            }
        });

        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        // At preferred size the row is 430 pixels wide: 412 for the eight components plus nine
        // 2-pixel gaps. Only cbListMask2, with minimum 0 and no maximum, stretches or shrinks when
        // the width changes.
        jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup().addGap(2, 2, 2)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(cbListMask1, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(cbOperation, GroupLayout.PREFERRED_SIZE, 97, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(cbListMask2, 0, 76, Short.MAX_VALUE).addGap(2, 2, 2)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(tIteration, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));
        // All components share one 20-pixel-high row, aligned on the leading edge.
        jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup()
                        .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(cbListMask2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tIteration, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbOperation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbListMask1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(0, 0, 0)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The inner panel fills the full width with no maximum, so the width rule above decides
        // where extra space goes.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // The 5-pixel top gap plus the 20-pixel row give a preferred height of 25, and the inner
        // panel is capped at that height.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)));
    }// </editor-fold>                        

    // <editor-fold defaultstate="collapsed" desc="Events Handling">                          
    private void bOption1ActionPerformed(ActionEvent evt) {
        if (list != null) {
            // The owner decides how removal is done; this panel only hands itself over.
            list.removePanel(this);
        }
    }

    private void cbListMask1ActionPerformed(ActionEvent evt) {
    }

    private void cbOperationActionPerformed(ActionEvent evt) {
    }

    private void cbListMask2ActionPerformed(ActionEvent evt) {
    }

    private void tIterationActionPerformed(ActionEvent evt) {
    }

    private void bOption2ActionPerformed(ActionEvent evt) {
        if (list != null) {
            // Sends the row number last stored by setIndex.
            list.test(index);
        }
    }
    // </editor-fold>                                   

}
