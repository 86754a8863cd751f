/*
 * A one-row editor for a merge action: a text field holds a processor-list string. getImMaskAction
 * wraps the current text in a new ImMaskActionMerge, and setImMaskAction copies such an action's
 * list back into the field. The owning MaskCalculatorPanel may be null. It assigns the row number
 * through setIndex, and that number both labels the row and is what the run button passes to
 * list.test; the delete button asks the owner to remove this panel. initComponents must run first
 * in the constructor because every later step dereferences the widgets it creates.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.ImMaskAction;
import com.quatetec.microbeJ.ImMaskActionMerge;
import com.quatetec.microbeJ.MJ;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class ActionMergePanel extends ImMaskActionPanel {

    /**
     * Owner of this row; null is allowed, and each button handler checks it, so a detached panel
     * simply ignores clicks.
     */
    private final MaskCalculatorPanel list;
    /**
     * Stays 0 until setIndex is called, so a run click before any setIndex sends 0 to list.test.
     */
    private int index;
    private JButton bOption1;
    private JButton bOption3;
    private JLabel jLabel4;
    private JPanel jPanel36;
    private JTextField tList;

    public ActionMergePanel(MaskCalculatorPanel list) {
        this(list, null);
    }

    public ActionMergePanel(MaskCalculatorPanel list, ImMaskAction action) {
        // Must come before the setUI and setIcon calls, which would throw NullPointerException on
        // the still-null widget fields.
        initComponents();
        this.list = list;
        tList.setUI(new MicrobeJTextUI());
        bOption1.setUI(new MicrobeJButtonUI());
        bOption3.setUI(new MicrobeJButtonUI());
        bOption1.setIcon(MJ.getIcon("delete_menu"));
        bOption3.setIcon(MJ.getIcon("run_1"));
        // With no action the text field keeps its empty initial text.
        if (action != null) {
            setImMaskAction(action);
        }

    }

    @Override
    public final void setIndex(int index) {
        // For index 4 the label reads "4= J:", replacing the placeholder "1:" set in
        // initComponents.
        this.index = index;
        jLabel4.setText(this.index + "= J:");
        refreshControls();
    }

    public final void refreshControls() {
        if (list != null) {
        }
    }

    @Override
    public ImMaskAction getImMaskAction() {
        // Builds a fresh action from the raw text on every call with no trimming or checking here,
        // so an empty field yields a merge action holding an empty string.
        return new ImMaskActionMerge(tList.getText());
    }

    @Override
    public void setImMaskAction(ImMaskAction action) {
        // A null action or one of any other subtype fails this test and is ignored, leaving the
        // field unchanged.
        if (action instanceof ImMaskActionMerge) {
            ImMaskActionMerge ima = (ImMaskActionMerge) action;
            tList.setText(ima.getProcessorList());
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
        bOption3 = new JButton();
        tList = new JTextField();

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

        bOption3.setMargin(new Insets(0, 0, 0, 0));
        bOption3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption3ActionPerformed(evt);
            }
        });

        tList.setFont(new Font("Tahoma", 0, 10));
        tList.setHorizontalAlignment(SwingConstants.LEFT);
        tList.setToolTipText("Sets an offset on the threshold value.");

        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        // tList prefers 313 pixels and has no upper bound, so it alone takes up extra width while
        // the label stays at 45 and each button at 20, with 2-pixel gaps between them.
        jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup().addGap(2, 2, 2)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tList, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE).addGap(2, 2, 2)
                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));
        jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup()
                        .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(tList, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bOption3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, 0)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        // A 5-pixel top gap over the 20-pixel row gives a preferred height of 25; the inner
        // panel's maximum is its preferred size, so it never grows taller.
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)));
    }// </editor-fold>                        

    // <editor-fold defaultstate="collapsed" desc="Events Handling">                          
    private void bOption1ActionPerformed(ActionEvent evt) {
        if (list != null) {
            // Removal is left entirely to the owner; this panel only hands itself over.
            list.removePanel(this);
        }
    }

    private void bOption3ActionPerformed(ActionEvent evt) {
        if (list != null) {
            // Passes the row number last stored by setIndex, so the owner runs the step this row
            // was told it occupies.
            list.test(index);
        }
    }
    // </editor-fold>                                   

}
