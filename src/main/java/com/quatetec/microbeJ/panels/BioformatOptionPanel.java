/*
 * A panel of check boxes and one combo box that edits the Bio-Formats import options held in a
 * Property. setParameters loads the controls from a Property, or from the defaults when it is
 * null, and getParameters writes all five of them back under the same keys. refreshControls
 * enables the dependent controls, and the active field keeps its last argument so that the check
 * box listeners can reapply that state when the user toggles a box.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJComboBox;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Options of the Bio-Formats importer used to open the images: series handling and ROI import.
 * The keys are those read by BioformatsParameters.
 */
public class BioformatOptionPanel extends JPanel {

    /**
     * The combo box stores the selected string itself, so these labels are the values saved under
     * BIOFORMATS_IMPORT_ROI_MODE, and the first entry is the default.
     */
    public static final String[] ROI_MODE = {"ROI manager", "Overlay"};

    private final JCheckBox cbOpenAllSeries;
    private final JCheckBox cbConcatenate;
    private final JCheckBox cbImportRoi;
    private final JComboBox<String> cbImportRoiMode;
    private final JCheckBox cbRoiOverride;
    /**
     * Starts true, so the constructor's setParameters(null) leaves every control enabled until a
     * caller passes false.
     */
    private boolean active = true;

    public BioformatOptionPanel(ImagePanel parent) {
        Font font = new Font("Tahoma", 0, 10);
        cbOpenAllSeries = new MicrobeJCheckBox();
        cbOpenAllSeries.setText("Open all series");
        cbConcatenate = new MicrobeJCheckBox();
        cbConcatenate.setText("Concatenate series");
        cbImportRoi = new MicrobeJCheckBox();
        cbImportRoi.setText("Import ROIs");
        cbImportRoiMode = new MicrobeJComboBox<String>();
        cbImportRoiMode.setModel(new DefaultComboBoxModel<String>(ROI_MODE));
        cbRoiOverride = new MicrobeJCheckBox();
        cbRoiOverride.setText("Clear the ROI manager first");
        JLabel label = new JLabel("ROIs to:");
        for (JComponent c : new JComponent[]{cbOpenAllSeries, cbConcatenate, cbImportRoi, label, cbImportRoiMode, cbRoiOverride}) {
            c.setFont(font);
        }
        // Only these two boxes get listeners because only they decide whether other controls are
        // enabled. The stored flag is passed so that toggling a box never re-enables a disabled
        // panel.
        cbOpenAllSeries.addActionListener(e -> refreshControls(active));
        cbImportRoi.addActionListener(e -> refreshControls(active));

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Zero rows and one column give one control per row. The label and the mode combo share a
        // single row through the nested two-column grid.
        setLayout(new GridLayout(0, 1, 0, 2));
        add(cbOpenAllSeries);
        add(cbConcatenate);
        add(cbImportRoi);
        JPanel row = new JPanel(new GridLayout(1, 2, 4, 0));
        row.add(label);
        row.add(cbImportRoiMode);
        add(row);
        add(cbRoiOverride);
        // Loading null at the end fills in the defaults and sets the enabled state, so the new
        // panel is consistent before any caller sets parameters.
        setParameters(null);
    }

    public final void setParameters(Property parameters) {
        // With an empty Property every control takes its default: all series opened and
        // concatenated, ROI import and override off, and the mode set to "ROI manager".
        Property p = parameters != null ? parameters : new Property();
        cbOpenAllSeries.setSelected(p.getB("BIOFORMATS_OPEN_ALL_SERIES", true));
        cbConcatenate.setSelected(p.getB("BIOFORMATS_CONCATENATE", true));
        cbImportRoi.setSelected(p.getB("BIOFORMATS_IMPORT_ROI", false));
        // For this non-editable combo box, a stored string that is not in ROI_MODE leaves the
        // current selection unchanged.
        cbImportRoiMode.setSelectedItem(p.getS("BIOFORMATS_IMPORT_ROI_MODE", ROI_MODE[0]));
        cbRoiOverride.setSelected(p.getB("BIOFORMATS_ROI_OVERRIDE", false));
        // This must follow the selections, because which controls are enabled depends on the
        // values just loaded.
        refreshControls(active);
    }

    public Property getParameters() {
        return getParameters(new Property());
    }

    /**
     * Writes the options into the given Property and returns it.
     */
    public Property getParameters(Property p) {
        // Values are written even from disabled controls, so a concatenate choice is kept while
        // "Open all series" is off.
        p.set("BIOFORMATS_OPEN_ALL_SERIES", cbOpenAllSeries.isSelected());
        p.set("BIOFORMATS_CONCATENATE", cbConcatenate.isSelected());
        p.set("BIOFORMATS_IMPORT_ROI", cbImportRoi.isSelected());
        p.set("BIOFORMATS_IMPORT_ROI_MODE", (String) cbImportRoiMode.getSelectedItem());
        p.set("BIOFORMATS_ROI_OVERRIDE", cbRoiOverride.isSelected());
        return p;
    }

    /**
     * Concatenation applies only when all series are opened, and the ROI mode and override only
     * when ROIs are imported.
     */
    public final void refreshControls(boolean active) {
        // For example, active=true with "Open all series" off and "Import ROIs" on enables
        // everything except Concatenate.
        this.active = active;
        cbOpenAllSeries.setEnabled(active);
        cbConcatenate.setEnabled(active && cbOpenAllSeries.isSelected());
        cbImportRoi.setEnabled(active);
        cbImportRoiMode.setEnabled(active && cbImportRoi.isSelected());
        cbRoiOverride.setEnabled(active && cbImportRoi.isSelected());
    }
}
