/*
 * Base Swing panel for one view of a result tree, holding an active flag and an overlay-visible
 * flag (visible by default) and building one toolbar button whose icon and tooltip come from
 * getIcon and getTipLabel. updatePanel(ResultModel) enables that button through isPanelActive,
 * which accepts every model here, while the other hooks do nothing or return defaults. Static
 * helpers read and restore String combo-box selections, using "*none*" for no value.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;

import ij.gui.Overlay;

import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;

public class PanelTree extends JPanel {

    protected boolean active;
    protected boolean displayOverlay;
    private JButton button;

    public PanelTree() {
        this(false);
    }

    public PanelTree(boolean active) {
        super();
        this.active = active;
        displayOverlay = true;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isOverlayVisible() {
        return displayOverlay;
    }

    public void setOverlayVisible(boolean active) {
        this.displayOverlay = active;
    }

    public void updatePanel() {

    }

    public void updatePanelDisplay() {

    }

    public void updateSelection() {

    }

    public void close() {

    }

    /**
     * Built on the first call and reused afterwards, so the icon and tooltip reflect what getIcon
     * and getTipLabel return at that moment only.
     */
    public JButton getToolBarButton() {
        if (button == null) {
            button = new JButton();
            button.setVisible(true);
            button.setIcon(RJ.getIcon(getIcon()));
            button.setToolTipText(getTipLabel());
            button.setUI(new MicrobeJButtonUI());
        }
        return button;
    }

    /**
     * Calling getToolBarButton here creates the button if nothing asked for it before.
     */
    public void updatePanel(ResultModel model) {
        JButton button = getToolBarButton();
        if (button != null) {
            button.setEnabled(isPanelActive(model));
        }
    }

    public boolean isPanelActive(ResultModel model) {
        return true;
    }

    public String getIcon() {
        return "data_table_mini";
    }

    public String getTipLabel() {
        return "";
    }

    public JButton getButton() {
        return button;
    }

    public void setToOverlay(Overlay overlay, ImPlus plus) {

    }

    public void setParameters(Property model) {

    }

    public Property getParameters() {
        return new Property();
    }

    public void refreshControls() {

    }

    public static String getComboBoxLabel(JComboBox c) {
        String label = getComboBoxSelectedItem(c);
        return getLabel(label);
    }

    /**
     * Items must be Strings or the cast throws; no selection gives "" rather than null, which the
     * String overload of setComboBoxSelectedIndex needs since it calls length() on the item.
     */
    public static String getComboBoxSelectedItem(JComboBox c) {
        return (c.getSelectedItem() != null) ? (String) c.getSelectedItem() : "";
    }

    /**
     * Keeps the user's choice across a model swap: the selected text is read before setModel and
     * then looked up by value in the new model.
     */
    public static void setComboBoxModel(JComboBox comboBox, ComboBoxModel model) {
        if (comboBox != null && model != null) {
            String item = getComboBoxSelectedItem(comboBox);
            comboBox.setModel(model);
            setComboBoxSelectedIndex(comboBox, item);
        }
    }

    public static void setComboBoxSelectedIndex(JComboBox comboBox, int index) {
        if (comboBox != null && index > 0 && index < comboBox.getItemCount()) {
            comboBox.setSelectedIndex(index);
        }
    }

    /**
     * Matches by String equality rather than by position and stops at the first hit; an empty item
     * skips the search.
     */
    public static void setComboBoxSelectedIndex(JComboBox comboBox, String item) {
        if (comboBox != null) {
            if (item.length() > 0) {
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    if (comboBox.getItemAt(i) != null && ((String) comboBox.getItemAt(i)).equals(item)) {
                        comboBox.setSelectedIndex(i);
                        return;
                    }
                }
            }
            setComboBoxSelectedIndex(comboBox, 0);
        }
    }

    /**
     * Null, the "*none*" placeholder and a single space all become "", so getLabel(getItem(""))
     * gives "" back.
     */
    public static String getLabel(String label) {
        return (label != null && !label.equals("*none*") && !label.equals(" ")) ? label : "";
    }

    public static String getItem(String value) {
        return (value != null && !value.isEmpty()) ? value : "*none*";
    }
}
