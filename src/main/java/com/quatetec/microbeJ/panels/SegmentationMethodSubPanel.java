/*
 * Shows one segmentation method as a row of controls and rebuilds a SegmentationMethod from them
 * on request. Whether the row is a macro row is fixed from the given method at construction. A
 * macro row shows only the macro text and mask box, while a filter row shows the filter type, two
 * numeric parameters, the threshold method, smoothing and mask. Every control is created in both
 * cases, so getMethod and refreshControls can touch each one without null checks. The parent
 * passes its own enabled state into refreshControls, and the remove button hands the row back to
 * the parent.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.MJ;
import com.quatetec.microbeJ.SegmentationMethod;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * One row of SegmentationMethodPanel: edits a segmentation method, either a filter (type, its two
 * parameters, the threshold method, smoothing and mask) or a macro, and removes itself from the
 * list with its remove button.
 */
public class SegmentationMethodSubPanel extends JPanel {

    private final SegmentationMethodPanel parent;
    private final boolean macro;
    private final JLabel jLabelIndex;
    private final JCheckBox cbActive;
    private final JComboBox<String> cbFilter;
    private final JTextField tParameter1;
    private final JTextField tParameter2;
    private final JComboBox<String> cbMethod;
    private final JCheckBox cbSmooth;
    private final JCheckBox cbMask;
    private final JTextField tMacro;
    private final JButton bRemove;
    /**
     * Last enabled state given by the parent; the control listeners reuse it when they refresh the
     * row.
     */
    private boolean active = true;

    public SegmentationMethodSubPanel(SegmentationMethodPanel parent, SegmentationMethod method) {
        this.parent = parent;
        this.macro = method.isMacro();
        Font font = new Font("Tahoma", 0, 10);
        setLayout(new FlowLayout(FlowLayout.LEFT, 3, 1));

        jLabelIndex = new JLabel();
        jLabelIndex.setFont(font);
        jLabelIndex.setPreferredSize(new Dimension(15, 20));
        cbActive = new MicrobeJCheckBox();
        // A macro counts as active only once its text is set; a new, still empty macro row starts
        // checked so that the macro can be typed in.
        cbActive.setSelected(method.isActive() || (macro && method.macro.isEmpty()));
        // The listener passes the stored parent state back in, so checking the box changes only
        // this row's controls.
        cbActive.addActionListener(e -> refreshControls(active));
        cbFilter = new MicrobeJComboBox<String>();
        cbFilter.setFont(font);
        cbFilter.setModel(new DefaultComboBoxModel<String>(SegmentationMethod.FILTER_NAME));
        // method.filter must be -1 or an index into FILTER_NAME, since JComboBox rejects any other
        // index.
        cbFilter.setSelectedIndex(method.filter);
        cbFilter.addActionListener(e -> refreshControls(active));
        tParameter1 = createField(Double.toString(method.parameter1), font);
        tParameter2 = createField(Double.toString(method.parameter2), font);
        cbMethod = new MicrobeJComboBox<String>();
        cbMethod.setFont(font);
        cbMethod.setModel(new DefaultComboBoxModel<String>(ImProcessor.getThresholdMethods()));
        // An out-of-range threshold method leaves the combo box on its first entry, which
        // getMethod then returns.
        if (method.method >= 0 && method.method < cbMethod.getItemCount()) {
            cbMethod.setSelectedIndex(method.method);
        }
        cbSmooth = new MicrobeJCheckBox();
        cbSmooth.setText("smooth");
        cbSmooth.setFont(font);
        cbSmooth.setSelected(method.smooth);
        cbMask = new MicrobeJCheckBox();
        cbMask.setText("mask");
        cbMask.setFont(font);
        cbMask.setSelected(method.mask);
        tMacro = new MicrobeJTextField(method.macro);
        tMacro.setFont(font);
        tMacro.setPreferredSize(new Dimension(200, 20));
        bRemove = new JButton();
        bRemove.setUI(new MicrobeJButtonUI());
        bRemove.setIcon(MJ.getIcon("remove"));
        bRemove.setPreferredSize(new Dimension(20, 20));
        bRemove.addActionListener(e -> this.parent.removePanel(this));

        add(jLabelIndex);
        add(cbActive);
        if (macro) {
            add(tMacro);
            add(cbMask);
        } else {
            add(cbFilter);
            add(tParameter1);
            add(tParameter2);
            add(cbMethod);
            add(cbSmooth);
            add(cbMask);
        }
        add(bRemove);
        refreshControls(active);
    }

    private JTextField createField(String text, Font font) {
        JTextField field = new MicrobeJTextField(text);
        field.setFont(font);
        field.setPreferredSize(new Dimension(35, 20));
        field.getDocument().addDocumentListener(new JTextFieldListener(field, JTextFieldListener.NUMBER));
        return field;
    }

    public void setIndex(int index) {
        jLabelIndex.setText(Integer.toString(index));
    }

    /**
     * Builds the method from the current controls.
     */
    public SegmentationMethod getMethod() {
        // A macro row returns only its active flag, macro text and mask; the hidden filter
        // controls are ignored.
        if (macro) {
            return new SegmentationMethod(cbActive.isSelected(), tMacro.getText(), cbMask.isSelected());
        }
        return new SegmentationMethod(cbActive.isSelected(), cbFilter.getSelectedIndex(),
                Property.toDouble(tParameter1.getText()), Property.toDouble(tParameter2.getText()),
                cbMethod.getSelectedIndex(), cbSmooth.isSelected(), cbMask.isSelected());
    }

    /**
     * The parameters apply to the filters that take them, the threshold method to the filters
     * that are thresholded and smoothing to the filters that can be smoothed.
     */
    public final void refreshControls(boolean active) {
        this.active = active;
        // A method's controls are editable only when the parent is enabled and the row's own box
        // is checked.
        boolean on = active && cbActive.isSelected();
        int filter = cbFilter.getSelectedIndex();
        // getSelectedIndex returns -1 when nothing is selected, and the short-circuit on known
        // keeps the three lookups below inside the arrays. For example, with filter -1 the
        // parameters, threshold method and smoothing are disabled while the filter box itself
        // still follows on.
        boolean known = filter >= 0 && filter < SegmentationMethod.FILTER_FILTER.length;
        // The active box and the remove button follow only the parent's state, so an unchecked row
        // can still be checked again or removed.
        cbActive.setEnabled(active);
        cbFilter.setEnabled(on);
        tParameter1.setEnabled(on && known && SegmentationMethod.FILTER_FILTER[filter]);
        tParameter2.setEnabled(on && known && SegmentationMethod.FILTER_FILTER[filter]);
        cbMethod.setEnabled(on && known && SegmentationMethod.FILTER_THRESHOLD[filter]);
        cbSmooth.setEnabled(on && known && SegmentationMethod.FILTER_SMOOTH[filter]);
        cbMask.setEnabled(on);
        tMacro.setEnabled(on);
        bRemove.setEnabled(active);
    }
}
