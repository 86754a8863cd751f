/*
 * A one-row editor for a single-source process step: one combo picks a source position, another
 * picks a process from ImMaskActionProcess.PROCESS_NAME, and a text field holds an iteration
 * count. getImMaskAction turns the two selected indices and the parsed count into a new
 * ImMaskActionProcess, and setImMaskAction writes such an action back into the same controls. The
 * owning MaskCalculatorPanel gives the row its number through setIndex and receives delete and run
 * requests, with the run request carrying that number. The constructor must create the widgets
 * first, then load the process names, and only then restore any action.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.ImMaskAction;
import com.quatetec.microbeJ.ImMaskActionProcess;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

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

public class ActionProcessPanel extends ImMaskActionPanel {

    /**
     * May be null; the delete and run handlers check it before calling.
     */
    private final MaskCalculatorPanel list;
    /**
     * Defaults to 0 until setIndex runs; it is the value passed to list.test.
     */
    private int index;
    private JButton bOption1;
    private JButton bOption2;
    private JButton bOption3;
    private JComboBox cbListMask;
    private JComboBox cbListProcess;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel4;
    private JPanel jPanel36;
    private JTextField tIteration;

    public ActionProcessPanel(MaskCalculatorPanel list) {
        this(list, null);
    }

    public ActionProcessPanel(MaskCalculatorPanel list, ImMaskAction action) {
        // Runs first so that the widget fields are non-null for the setModel and setUI calls that
        // follow.
        initComponents();
        this.list = list;
        // cbListProcess gets no model in initComponents, so it is empty until this line. Loading
        // it before setImMaskAction lets a restored mode index select an entry instead of throwing
        // IllegalArgumentException.
        cbListProcess.setModel(new DefaultComboBoxModel<>(ImMaskActionProcess.PROCESS_NAME));
        cbListProcess.setUI(new MicrobeJComboBoxUI());
        cbListMask.setUI(new MicrobeJComboBoxUI());
        tIteration.setUI(new MicrobeJTextUI());
        bOption1.setUI(new MicrobeJButtonUI());
        bOption2.setUI(new MicrobeJButtonUI());
        bOption3.setUI(new MicrobeJButtonUI());
        bOption1.setIcon(MJ.getIcon("delete_menu"));
        bOption3.setIcon(MJ.getIcon("run_1"));
        if (action != null) {
            setImMaskAction(action);
        }
    }

    @Override
    public final void setIndex(int index) {
        this.index = index;
        // Index 3 gives the label "3= P:".
        jLabel4.setText(this.index + "= P:");
        refreshControls();
    }

    public final void refreshControls() {
        if (list != null) {
        }
    }

    @Override
    public ImMaskAction getImMaskAction() {
        // Integer.parseInt throws NumberFormatException when the field is not a plain whole
        // number, such as "", " 2" or "2.5", so the caller gets an exception instead of an action.
        // The initial "1" gives an iteration of 1, and parseInt itself accepts a negative value
        // such as "-3".
        return new ImMaskActionProcess(
                cbListMask.getSelectedIndex(),
                cbListProcess.getSelectedIndex(),
                Integer.parseInt(tIteration.getText()));
    }

    @Override
    public void setImMaskAction(ImMaskAction action) {
        // A null action or any other action type leaves the controls unchanged.
        if (action instanceof ImMaskActionProcess) {
            ImMaskActionProcess ima = (ImMaskActionProcess) action;
            // setSelectedIndex throws IllegalArgumentException outside the range -1 to size minus
            // 1, so the source index must lie in 0 to 9 and the mode within PROCESS_NAME.
            cbListMask.setSelectedIndex(ima.getProcessorIndex());
            cbListProcess.setSelectedIndex(ima.getMode());
            // The count is written back as decimal text so that getImMaskAction can parse it
            // again; for example, 5 becomes "5".
            tIteration.setText("" + ima.getIteration());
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
        cbListMask = new JComboBox<>();
        cbListProcess = new JComboBox<>();
        tIteration = new JTextField();
        jLabel2 = new JLabel();
        bOption2 = new JButton();
        jLabel1 = new JLabel();
        bOption3 = new JButton();

        bOption1.setMargin(new Insets(0, 0, 0, 0));
        bOption1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption1ActionPerformed(evt);
            }
        });

        // Style 1 is Font.BOLD; the other fonts in this class use 0, Font.PLAIN.
        jLabel4.setFont(new Font("Tahoma", 1, 14));
        jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel4.setText("1:");

        cbListMask.setFont(new Font("Tahoma", 0, 10));
        // Ten items, so source indices 0 to 9 correspond to "Mask 1" through "Mask 10".
        cbListMask.setModel(new DefaultComboBoxModel<>(new String[]{"Mask 1", "Mask 2", "Mask 3", "Mask 4", "Mask 5", "Mask 6", "Mask 7", "Mask 8", "Mask 9", "Mask 10"}));
        cbListMask.setToolTipText("");
        cbListMask.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListMaskActionPerformed(evt);
            }
        });

        cbListProcess.setFont(new Font("Tahoma", 0, 10));
        cbListProcess.setToolTipText("Selects the algorithm to be applied to threshold the selected Image.");
        cbListProcess.setOpaque(false);
        cbListProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cbListProcessActionPerformed(evt);
            }
        });

        tIteration.setFont(new Font("Tahoma", 0, 10));
        tIteration.setHorizontalAlignment(SwingConstants.RIGHT);
        // This starting value lets getImMaskAction parse successfully before the user edits the
        // field.
        tIteration.setText("1");
        tIteration.setToolTipText("Sets an offset on the threshold value.");
        tIteration.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tIterationActionPerformed(evt);
            }
        });

        jLabel2.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel2.setText("Iter.:");

        bOption2.setEnabled(false);
        bOption2.setMargin(new Insets(0, 0, 0, 0));
        bOption2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption2ActionPerformed(evt);
            }
        });

        jLabel1.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel1.setText("process:");

        bOption3.setMargin(new Insets(0, 0, 0, 0));
        bOption3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        // Preferred widths add up to 430 pixels: 410 for the nine components plus ten 2-pixel
        // gaps. cbListProcess, with minimum 0 and no maximum, is the only part that absorbs a
        // width change.
        jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup().addGap(2, 2, 2)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(cbListMask, GroupLayout.PREFERRED_SIZE, 60, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(cbListProcess, 0, 76, Short.MAX_VALUE).addGap(2, 2, 2)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(tIteration, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));
        // Every component sits on one 20-pixel row, and the two icon buttons are also grouped by
        // baseline.
        jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup()
                        .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbListMask, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tIteration, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(cbListProcess, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bOption3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, 0)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // A 5-pixel top gap above the 20-pixel row gives a preferred height of 25, and the inner
        // panel never grows past it.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)));
    }// </editor-fold>                        

    // <editor-fold defaultstate="collapsed" desc="Events Handling">                          
    private void bOption1ActionPerformed(ActionEvent evt) {
        if (list != null) {
            // The owner carries out the removal; this panel only passes itself.
            list.removePanel(this);
        }
    }

    private void cbListMaskActionPerformed(ActionEvent evt) {
    }

    private void cbListProcessActionPerformed(ActionEvent evt) {
    }

    private void tIterationActionPerformed(ActionEvent evt) {
    }

    private void bOption2ActionPerformed(ActionEvent evt) {

    }

    private void bOption3ActionPerformed(ActionEvent evt) {
        if (list != null) {
            // Uses the number stored by the latest setIndex call, or 0 if none has been made.
            list.test(index);
        }
    }
    // </editor-fold>                                   

}
