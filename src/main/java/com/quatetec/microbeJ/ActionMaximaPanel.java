/*
 * Builds one row of the mask calculator for a maxima step: a bold number label, a "Maxima"
 * caption, a delete button and a run button laid out on a single 20 px line. The owning
 * MaskCalculatorPanel numbers the row through setIndex. Pressing delete asks that list to remove
 * this panel. Pressing run asks it to test the step at the stored index, so the list must call
 * setIndex before run is used. The row keeps no settings, so getImMaskAction builds a fresh
 * ImMaskActionMaxima each time.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * One row of the mask calculator that builds a maxima action; the row has no settings of its own
 * and reports deletion and test runs back to the owning list.
 */
public class ActionMaximaPanel extends ImMaskActionPanel {

    /**
     * The owning list, fixed at construction and never replaced; it receives every removePanel and
     * test call made by the buttons.
     */
    private final MaskCalculatorPanel list;
    /**
     * Row number last given by setIndex; it stays 0 until that call and is passed unchanged to
     * list.test.
     */
    private int index;
    private JButton bOption1;
    private JButton bOption3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JPanel jPanel36;

    /**
     * Delegates with a null action, so no setImMaskAction call is made.
     */
    public ActionMaximaPanel(MaskCalculatorPanel list) {
        this(list, null);
    }

    /**
     * The list may be null, in which case the delete and run buttons do nothing.
     */
    public ActionMaximaPanel(MaskCalculatorPanel list, ImMaskAction action) {
        // Must run first: the buttons styled on the next lines are created inside initComponents
        // and would still be null before it.
        initComponents();
        this.list = list;
        bOption1.setUI(new MicrobeJButtonUI());
        bOption3.setUI(new MicrobeJButtonUI());
        // Both buttons show only an icon; their 20 px width in the layout leaves no room for text.
        bOption1.setIcon(MJ.getIcon("delete_menu"));
        bOption3.setIcon(MJ.getIcon("run_1"));
        // setImMaskAction has an empty body here, so a given action changes nothing in the row.
        if (action != null) {
            setImMaskAction(action);
        }
    }

    /**
     * The label shows the row number followed by "= M:", so index 3 reads "3= M:".
     */
    @Override
    public final void setIndex(int index) {
        this.index = index;
        jLabel4.setText(this.index + "= M:");
    }

    @Override
    public ImMaskAction getImMaskAction() {
        // A new instance on every call; with no fields to fill, two calls give equal but separate
        // actions.
        return new ImMaskActionMaxima();
    }

    /**
     * A maxima action carries no settings, so there is nothing to show.
     */
    @Override
    public void setImMaskAction(ImMaskAction action) {
    }

    /**
     * Creates the widgets and wires each button to its handler below, then nests two GroupLayouts:
     * the inner one for jPanel36, and the outer one placing jPanel36 in this panel.
     */
    private void initComponents() {

        jPanel36 = new JPanel();
        bOption1 = new JButton();
        jLabel4 = new JLabel();
        jLabel5 = new JLabel();
        bOption3 = new JButton();

        // A zero margin lets the icon fill the small square button.
        bOption1.setMargin(new Insets(0, 0, 0, 0));
        bOption1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption1ActionPerformed(evt);
            }
        });

        // Style 1 is bold; the placeholder "1:" is replaced on the first setIndex call.
        jLabel4.setFont(new Font("Tahoma", 1, 14));
        jLabel4.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel4.setText("1:");

        // Style 0 is plain; this caption never changes.
        jLabel5.setFont(new Font("Tahoma", 0, 10));
        jLabel5.setText("Maxima");

        bOption3.setMargin(new Insets(0, 0, 0, 0));
        bOption3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bOption3ActionPerformed(evt);
            }
        });

        GroupLayout jPanel36Layout = new GroupLayout(jPanel36);
        jPanel36.setLayout(jPanel36Layout);
        // The row from left to right: 2 px gap, 45 px number label, the caption taking all spare
        // width (313 px preferred), then the delete and run buttons at 20 px each, each followed
        // by 2 px.
        jPanel36Layout.setHorizontalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup().addGap(2, 2, 2)
                        .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel5, GroupLayout.DEFAULT_SIZE, 313, Short.MAX_VALUE).addGap(2, 2, 2)
                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)
                        .addComponent(bOption3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE).addGap(2, 2, 2)));
        // All four widgets share one band 20 px high. The two buttons are baseline-aligned with
        // each other inside it, and nothing is added below.
        jPanel36Layout.setVerticalGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel36Layout.createSequentialGroup()
                        .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jLabel5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGroup(jPanel36Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addComponent(bOption3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, 0)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // The inner panel stretches horizontally with this row. Vertically it keeps its preferred
        // height below a fixed 5 px top gap, which spaces consecutive rows apart.
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup().addGap(5, 5, 5)
                        .addComponent(jPanel36, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)));
    }

    private void bOption1ActionPerformed(ActionEvent evt) {
        // Without a list the button does nothing.
        if (list != null) {
            list.removePanel(this);
        }
    }

    private void bOption3ActionPerformed(ActionEvent evt) {
        // Runs the test on the step number shown in the label, not on the row's position in any
        // container.
        if (list != null) {
            list.test(index);
        }
    }

}
