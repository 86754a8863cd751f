package com.quatetec.microbeJ.panels;

import com.quatetec.microbeJ.ImageFilter;
import com.quatetec.resultJ.JTextFieldListener;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJComboBox;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Option that filters the image before the detection (key FILTER): the filter type
 * (FILTER_TYPE, an index of ImageFilter.FILTER_NAME) and its size in pixels (FILTER_SIZE).
 */
public class FilterOptionPanel extends MultiOptionPanel.Option {

    private final JComboBox<String> cbType;
    private final JLabel jLabelSize;
    private final JTextField tSize;

    public FilterOptionPanel(MaximaPanel parent) {
        super("Filter", "FILTER", false);
        cbType = new MicrobeJComboBox<String>();
        cbType.setModel(new DefaultComboBoxModel<String>(ImageFilter.FILTER_NAME));
        cbType.setFont(FONT);
        // Changing the filter type shows or hides the size field.
        cbType.addActionListener(e -> refreshControls());
        jLabelSize = new JLabel("size [p]");
        jLabelSize.setFont(FONT);
        tSize = new MicrobeJTextField("0");
        tSize.setFont(FONT);
        tSize.setPreferredSize(new Dimension(40, 20));
        tSize.getDocument().addDocumentListener(new JTextFieldListener(tSize, JTextFieldListener.NUMBER));
        settings.add(cbType);
        settings.add(jLabelSize);
        settings.add(tSize);
    }

    @Override
    protected void readParameters(Property parameters) {
        // A stored type outside the list is clamped: -3 gives the first filter and 99 gives the
        // last.
        cbType.setSelectedIndex(Math.max(0, Math.min(parameters.getI("FILTER_TYPE", 0), cbType.getItemCount() - 1)));
        tSize.setText(parameters.getS("FILTER_SIZE", "0"));
    }

    @Override
    protected void writeParameters(Property parameters) {
        parameters.set("FILTER_TYPE", cbType.getSelectedIndex());
        parameters.set("FILTER_SIZE", tSize.getText());
    }

    /**
     * The size field is shown only for the filters that take a size.
     */
    @Override
    protected void refreshControls() {
        super.refreshControls();
        int type = cbType.getSelectedIndex();
        // No selection (-1), or a type beyond FILTER_NAME_SIZE, counts as a filter without a size.
        boolean size = type >= 0 && type < ImageFilter.FILTER_NAME_SIZE.length && ImageFilter.FILTER_NAME_SIZE[type];
        jLabelSize.setVisible(size);
        tSize.setVisible(size);
    }

    /**
     * Returns the selected filter, or null when the option is off or no filter is selected.
     */
    public ImageFilter getImageFilter() {
        int type = cbType.getSelectedIndex();
        // Index 0 is treated like no selection and yields no filter.
        if (!isSelected() || type <= 0) {
            return null;
        }
        // The size text is parsed only here, and it is passed even for filters whose size field is
        // hidden.
        return new ImageFilter(type, Property.toDouble(tSize.getText()));
    }
}
