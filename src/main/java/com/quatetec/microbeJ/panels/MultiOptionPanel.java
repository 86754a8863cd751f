/*
 * Stacks option sections vertically inside a scroll pane and forwards each call it receives
 * (settings, saving, image, unit, colours, enabling, closing) to every added Option in the order
 * they were added. Each Option owns a check box bound to one Property key and a settings row whose
 * controls are enabled only while the section is enabled and its box is checked. Subclasses plug
 * in through readParameters and writeParameters. Sections must be added with addPanel before
 * setParameters or setTo, since those calls reach only the sections already in the list.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJCheckBox;
import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * Scrollable list of option sections of a maxima panel, in the order they are added. Each section
 * is an Option: a check box that switches the option on (its Property key) and, below it, the
 * controls of its settings, enabled only while the option is on.
 */
public class MultiOptionPanel extends AbstractMultiOptionPanel {

    /**
     * Kept alongside the list panel so the forwarding loops reach the sections without walking the
     * Swing children.
     */
    private final ArrayList<Option> options = new ArrayList<Option>();
    private final JPanel list;

    public MultiOptionPanel() {
        super();
        setLayout(new BorderLayout());
        list = new JPanel();
        list.setLayout(new BoxLayout(list, BoxLayout.Y_AXIS));
        JPanel top = new JPanel(new BorderLayout());
        // Placing the box list at the north of a BorderLayout keeps each section at its preferred
        // height instead of stretching them to fill the viewport.
        top.add(list, BorderLayout.NORTH);
        MicrobeJScrollPane scrollPane = new MicrobeJScrollPane();
        scrollPane.setBorder(null);
        // Rows wider than the viewport are clipped rather than scrolled sideways.
        scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setViewportView(top);
        add(scrollPane, BorderLayout.CENTER);
    }

    public void addPanel(Option option) {
        options.add(option);
        // A Y-axis BoxLayout aligns children by their alignmentX, so every section needs the same
        // left alignment to line up.
        option.setAlignmentX(Component.LEFT_ALIGNMENT);
        list.add(option);
        // Revalidate lays out the new section when the panel is already showing.
        revalidate();
    }

    public void setParameters(Property parameters) {
        for (Option option : options) {
            option.setParameters(parameters);
        }
    }

    /**
     * The index is passed on unchanged, and Option.setTo writes the same keys whatever its value.
     */
    public void setTo(Property parameters, int index) {
        for (Option option : options) {
            option.setTo(parameters, index);
        }
    }

    public void setImage(ImPlus image) {
        for (Option option : options) {
            option.setImage(image);
        }
    }

    public void setUnit(String unit) {
        for (Option option : options) {
            option.setUnit(unit);
        }
    }

    public void updateColors(Color[] colors) {
        for (Option option : options) {
            option.updateColors(colors);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Each section keeps its own flag, so its settings stay disabled while either the panel is
        // off or its box is unchecked.
        super.setEnabled(enabled);
        for (Option option : options) {
            option.setEnabled(enabled);
        }
    }

    public void close() {
        for (Option option : options) {
            option.close();
        }
    }

    /**
     * One option section. The check box stores the option's on/off key; a subclass adds its
     * setting controls to the settings panel and reads and writes their keys in readParameters and
     * writeParameters.
     */
    public abstract static class Option extends JPanel {

        protected static final Font FONT = new Font("Tahoma", 0, 10);
        private final String key;
        private final boolean defaultValue;
        private final JCheckBox checkBox;
        protected final JPanel settings;
        /**
         * Kept apart from the component state so refreshControls can combine it with the check
         * box; it starts true so a new section is usable.
         */
        private boolean enabled = true;

        protected Option(String title, String key, boolean defaultValue) {
            this.key = key;
            this.defaultValue = defaultValue;
            setLayout(new BorderLayout());
            setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
            checkBox = new MicrobeJCheckBox();
            checkBox.setText(title);
            checkBox.setFont(FONT);
            checkBox.addActionListener(e -> refreshControls());
            settings = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
            settings.setBorder(BorderFactory.createEmptyBorder(0, 18, 0, 0));
            add(checkBox, BorderLayout.NORTH);
            add(settings, BorderLayout.CENTER);
        }

        public boolean isSelected() {
            return checkBox.isSelected();
        }

        public final void setParameters(Property parameters) {
            // A null Property is replaced by an empty one, so the box falls back to defaultValue
            // and the subclass reads from no keys.
            Property p = parameters != null ? parameters : new Property();
            checkBox.setSelected(p.getB(key, defaultValue));
            readParameters(p);
            // Runs after the box and the subclass controls are loaded, so the enabling matches the
            // loaded state.
            refreshControls();
        }

        public final void setTo(Property parameters, int index) {
            // The parameters must not be null; the on/off key is written before the subclass adds
            // its own keys.
            parameters.set(key, checkBox.isSelected());
            writeParameters(parameters);
        }

        /**
         * Reads the setting controls from the parameters.
         */
        protected void readParameters(Property parameters) {
        }

        /**
         * Writes the setting controls into the parameters.
         */
        protected void writeParameters(Property parameters) {
        }

        public void setImage(ImPlus image) {
        }

        public void setUnit(String unit) {
        }

        public void updateColors(Color[] colors) {
        }

        public void close() {
        }

        @Override
        public void setEnabled(boolean enabled) {
            super.setEnabled(enabled);
            this.enabled = enabled;
            refreshControls();
        }

        protected void refreshControls() {
            checkBox.setEnabled(enabled);
            for (Component c : settings.getComponents()) {
                // For example, with the section enabled but unchecked, the box stays clickable
                // while every settings control is disabled.
                c.setEnabled(enabled && checkBox.isSelected());
            }
        }
    }
}
