/*
 * Edits a list of flag definitions, one row per flag, each row holding a title, a criteria
 * expression with auto-completion, an occurrence count, a lifespan and a color. setParameters
 * reads parallel arrays from a Property and builds the inner Flag rows, updateFlags places them in
 * a scrollable vertical panel and shows their count, and getParameters writes the rows back as the
 * same parallel arrays. The + and - buttons grow or shrink the flags array by one at its end,
 * keeping at least one row. The auto-completion word list is shared by reference with every row
 * and is handed to the rows again on each rebuild.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.AutoTextField;
import com.quatetec.resultJ.ColorSelector;
import com.quatetec.resultJ.ColorSelectorListener;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJMenuRightButtonUI;
import com.quatetec.resultJ.ui.MicrobeJTextHintUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * GUI panel for the flag definitions
 */
public class FlagPanel extends AbstractPanel {

    /**
     * Rows in display order, element i numbered i + 1; once the constructor finishes it holds at
     * least one row, since setParameters creates at least one, addFlag only grows it and
     * removeFlag stops at one.
     */
    private Flag[] flags;
    /**
     * Completion words for each row's criteria field; replaced as a whole by setAutoTextField and
     * pushed to the rows only by setParameters and updateFlags.
     */
    private ArrayList<String> autoTextFields;
    private JToggleButton bOption1;
    private JToggleButton bOption2;
    private JLabel jLabel2;
    private JPanel jPanel1;
    private JScrollPane jScrollType;
    /**
     * Shows the number of rows; updateFlags overwrites it on every rebuild, so text typed here is
     * replaced.
     */
    private JTextField tCount;

    /**
     * Starts from an empty Property, which setParameters turns into a single blank flag.
     */
    public FlagPanel(ParentPanel parent) {
        this(parent, new Property());
    }

    /**
     * initComponents must run first because setParameters, through updateFlags, writes to tCount
     * and jScrollType; the button UIs are replaced only after the generated code has built the
     * buttons.
     */
    public FlagPanel(ParentPanel parent, Property parameters) {
        super(parent);
        initComponents();
        flags = new Flag[0];
        autoTextFields = new ArrayList();
        bOption1.setUI(new MicrobeJButtonUI());
        bOption2.setUI(new MicrobeJMenuRightButtonUI());
        setParameters(parameters);
    }

    /**
     * Final because the constructor calls it, so no subclass override can run before that subclass
     * is initialised.
     */
    @Override
    public final void setParameters(Property parameters) {
        // A null argument is treated as an empty Property, which gives one blank row.
        parameters = parameters == null ? new Property() : parameters;
        super.setParameters(parameters);
        // The number of CRITERIUM entries sets the row count; a missing key yields a one-element
        // array holding null, and an empty array is widened to one null entry so the panel never
        // shows zero rows.
        String[] criterium = (String[]) parameters.get("CRITERIUM", new String[1]);
        int count = criterium.length;
        if (count == 0) {
            count = 1;
            criterium = new String[count];
        }
        // Each other array is cut or padded to the row count, padding with null or 0; for example
        // three criteria and two titles give a third row whose null title Flag.set shows as empty
        // text.
        String[] titles = Arrays.copyOf((String[]) parameters.get("TITLE", new String[count]), count);
        Color[] colors = Arrays.copyOf((Color[]) parameters.get("COLOR", new Color[count]), count);
        int[] occurence = Arrays.copyOf((int[]) parameters.get("OCCURENCE", new int[count]), count);
        int[] lifespan = Arrays.copyOf((int[]) parameters.get("LIFESPAN", new int[count]), count);
        // Rows are rebuilt from scratch, so edits not yet read through getParameters are
        // discarded.
        flags = new Flag[count];
        for (int i = 0; i < count; i++) {
            flags[i] = new Flag(i + 1, this);
            flags[i].set(titles[i], criterium[i], colors[i], occurence[i], lifespan[i]);
            flags[i].setAutoTextField(autoTextFields);
        }
        // Puts the new rows on screen and refreshes the count and the enabled state.
        updateFlags();
    }

    /**
     * Builds a fresh vertical container on each call instead of editing the old one, so the
     * viewport always matches the flags array in order; the current word list is re-sent to every
     * row so a list set after construction reaches existing rows.
     */
    public void updateFlags() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        for (Flag v : flags) {
            v.setAutoTextField(autoTextFields);
            panel.add(v);
        }
        tCount.setText(Integer.toString(flags.length));
        jScrollType.setViewportView(panel);
        refreshControls();
    }

    /**
     * A null array is ignored and the previous list kept; otherwise the words are copied into a
     * new list, which rows receive on the next updateFlags or setParameters.
     */
    public void setAutoTextField(String[] fields) {
        if (fields != null) {
            autoTextFields = new ArrayList(Arrays.asList(fields));
        }
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list are seen
     * through this reference.
     */
    public void setAutoTextField(ArrayList<String> fields) {
        autoTextFields = fields;
    }

    /**
     * Writes five arrays of equal length, entry i taken from row i, under the keys setParameters
     * reads; an empty occurrence or lifespan field is stored as 0, which setParameters shows as
     * empty again.
     */
    @Override
    public Property getParameters(Property parameters, int index) {
        parameters = super.getParameters(parameters, index);
        String[] titles = new String[flags.length];
        String[] criterium = new String[flags.length];
        Color[] colors = new Color[flags.length];
        int[] occurence = new int[flags.length];
        int[] lifespan = new int[flags.length];
        for (int i = 0; i < flags.length; i++) {
            titles[i] = flags[i].getTitle();
            criterium[i] = flags[i].getCriteria();
            colors[i] = flags[i].getColor();
            occurence[i] = flags[i].getOccurence();
            lifespan[i] = flags[i].getLifespan();
        }
        parameters.set("TITLE", titles);
        parameters.set("CRITERIUM", criterium);
        parameters.set("COLOR", colors);
        parameters.set("OCCURENCE", occurence);
        parameters.set("LIFESPAN", lifespan);
        return parameters;
    }

    /**
     * Rows are enabled only when the panel reports itself active and the caller's active flag is
     * also true.
     */
    @Override
    public final void refreshControls(boolean active, boolean parents) {
        super.refreshControls(active, parents);
        for (Flag v : flags) {
            v.refreshControls(isActive() && active);
        }
    }

    /**
     * Appends one row numbered by the new length, so going from 2 to 3 rows adds row 3 with empty
     * text fields; updateFlags then gives it the word list and shows it.
     */
    public void addFlag() {
        flags = Arrays.copyOf(flags, flags.length + 1);
        flags[flags.length - 1] = new Flag(flags.length, this);
        updateFlags();
    }

    /**
     * Drops the last row only while more than one exists, so at one row this just redraws; the
     * values of a removed row are lost.
     */
    public void removeFlag() {
        if (flags.length > 1) {
            flags = Arrays.copyOf(flags, flags.length - 1);
        }
        updateFlags();
    }

    @Override
    public String getLabel() {
        return "Flag";
    }

    /**
     * One editable row of the panel, numbered from 1, whose color is held by a ColorSelector bound
     * to the row's button.
     */
    class Flag extends JPanel implements ColorSelectorListener {

        /**
         * Row number as text, shown in the label.
         */
        private String index;
        /**
         * Row number as an int; used only to pick the top gap in initComponent.
         */
        private int position;
        private final ColorSelector sColor;
        private JButton bColor;
        private JLabel label;
        private AutoTextField tCriteria;
        private JTextField tName;
        private JTextField tOccurence;
        private JTextField tLifespan;
        private JLabel jLabel1;
        private JLabel jLabel2;
        private final FlagPanel parent;

        public Flag(int index, FlagPanel parent) {
            this.parent = parent;
            this.position = index;
            this.index = Integer.toString(index);
            initComponent();
            // The selector is created after initComponent because it needs the button built there.
            sColor = new ColorSelector(bColor);
            sColor.addColorSelectorListener(this);
        }

        /**
         * A null title or criteria becomes empty text, a null color becomes green, and an
         * occurrence or lifespan of 0 or below leaves its field empty.
         */
        public void set(String title, String name, Color color, int occurence, int lifespan) {
            label.setText(index);
            tName.setText(title != null ? title : "");
            tCriteria.setText(name != null ? name : "");
            sColor.setColor(color != null ? color : Color.green);
            tOccurence.setText(occurence > 0 ? Integer.toString(occurence) : "");
            tLifespan.setText(lifespan > 0 ? Integer.toString(lifespan) : "");
        }

        public void setColor(Color color) {
            sColor.setColor(color);
        }

        public void setAutoTextField(ArrayList<String> list) {
            // Space and the operator characters of a criteria expression are passed as delimiters;
            // the array is built anew on each call.
            Character[] delimitors = new Character[]{' ', '>', '<', '=', '&', '|', '+', '-', '*', '/'};
            tCriteria.set(list, delimitors);
        }

        public String getTitle() {
            return tName.getText();
        }

        public String getCriteria() {
            return tCriteria.getText();
        }

        public Color getColor() {
            return sColor.getColor();
        }

        /**
         * An empty field reads as 0, the same value set treats as unset; any other text goes
         * through Property.toInt.
         */
        public int getOccurence() {
            return tOccurence.getText().isEmpty() ? 0 : Property.toInt(tOccurence.getText());
        }

        public int getLifespan() {
            return tLifespan.getText().isEmpty() ? 0 : Property.toInt(tLifespan.getText());
        }

        /**
         * Enables or disables every input of the row together, including the number label and the
         * color selector.
         */
        public void refreshControls(boolean active) {
            label.setEnabled(active);
            tName.setEnabled(active);
            tCriteria.setEnabled(active);
            tOccurence.setEnabled(active);
            tLifespan.setEnabled(active);
            sColor.setEnabled(active);
        }

        @Override
        public void selectColor(Color color) {
            if (parent != null) {
            }
        }

        @SuppressWarnings("unchecked")
        public final void initComponent() {
            label = new JLabel();
            tName = new JTextField();
            tOccurence = new JTextField();
            tLifespan = new JTextField();
            tCriteria = new AutoTextField();
            bColor = new JButton();
            jLabel1 = new JLabel();
            jLabel2 = new JLabel();
            jLabel1.setText("Occurence:");
            jLabel2.setText("L:");
            tName.setUI(new MicrobeJTextHintUI("Title"));
            tCriteria.setUI(new MicrobeJTextHintUI("Criteria"));
            tLifespan.setUI(new MicrobeJTextHintUI("LifeSpan"));
            tOccurence.setUI(new MicrobeJTextHintUI("Occurence"));
            label.setFont(new java.awt.Font("Tahoma", 1, 14)); // NOI18N
            label.setBackground(new java.awt.Color(230, 230, 230));
            label.setOpaque(true);
            label.setForeground(Color.DARK_GRAY);
            label.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.setText(index);
            label.setHorizontalTextPosition(SwingConstants.RIGHT);
            tName.setFont(new Font("Tahoma", 0, 10));
            tName.setToolTipText("");
            tCriteria.setFont(new Font("Tahoma", 0, 10));
            tCriteria.setToolTipText("Particles that fit critrerium defined in this field or do not fit the other Critrium defined in other fields are defined as Type 1.");
            tLifespan.setFont(new Font("Tahoma", 0, 10));
            tOccurence.setFont(new Font("Tahoma", 0, 10));
            bColor.setMargin(new Insets(0, 0, 0, 0));

            // The first row gets a 5 pixel top gap and later rows 2, so stacked rows sit close
            // while the list keeps a margin at its top.
            int mt = position == 1 ? 5 : 2;

            // Widths are fixed except the criteria field, which stretches to fill spare width;
            // every control is 20 pixels high.
            GroupLayout layout = new GroupLayout(this);
            this.setLayout(layout);
            layout.setHorizontalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                            .addGap(5, 5, 5)
                            .addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(tName, GroupLayout.PREFERRED_SIZE, 90, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(tCriteria, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                            .addGap(2, 2, 2)
                            .addComponent(tOccurence, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(tLifespan, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                            .addGap(2, 2, 2)
                            .addComponent(bColor, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE)
                            .addGap(5, 5, 5))
            );
            layout.setVerticalGroup(
                    layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                            .addGap(mt, mt, mt)
                            .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(label, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(tName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(tCriteria, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(tOccurence, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(tLifespan, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(bColor, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                            .addGap(0, 0, 0))
            );
        }

    }

    /**
     * Builds the count bar (label, count field, + and - buttons) above the scroll pane that holds
     * the rows.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">          
    private void initComponents() {

        jPanel1 = new JPanel();
        tCount = new JTextField();
        bOption1 = new JToggleButton();
        bOption2 = new JToggleButton();
        jLabel2 = new JLabel();
        jScrollType = new JScrollPane();

        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        tCount.setFont(new Font("Tahoma", 1, 10));
        tCount.setHorizontalAlignment(JTextField.RIGHT);
        // Placeholder only; updateFlags replaces it with the real count during construction.
        tCount.setText("2");
        tCount.setToolTipText("The maximum number of Pixels a Maxima is allowed to move between two succeeding frames. Values may range between 0 (no displacement) and ‘Infinity’.");

        bOption1.setFont(new Font("Tahoma", 0, 10));
        bOption1.setText("+");
        bOption1.setToolTipText("Opens the Advanced Contour Options dialog box");
        bOption1.setMargin(new Insets(0, 0, 0, 0));
        // The + button adds a row through bOption1ActionPerformed.
        bOption1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                bOption1ActionPerformed(e);
            }
        });

        bOption2.setFont(new Font("Tahoma", 0, 10));
        bOption2.setText("-");
        bOption2.setToolTipText("Opens the Advanced Contour Options dialog box");
        bOption2.setMargin(new Insets(0, 0, 0, 0));
        // The - button removes the last row through bOption2ActionPerformed.
        bOption2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                bOption2ActionPerformed(e);
            }
        });

        jLabel2.setFont(new Font("Tahoma", 0, 10));
        jLabel2.setHorizontalAlignment(JLabel.RIGHT);
        jLabel2.setText("Count:");

        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The trailing container gap of at least 331 pixels keeps the count controls packed at the
        // left edge.
        jPanel1Layout.setHorizontalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 15, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(331, Short.MAX_VALUE))
        );
        jPanel1Layout.setVerticalGroup(
                jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(bOption2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(bOption1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(tCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addComponent(jLabel2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                        .addGap(5, 5, 5))
        );

        jScrollType.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                .addComponent(jScrollType)
                                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addGap(2, 2, 2))
        );
        // The count bar keeps its preferred height while the scroll pane starts at 228 pixels and
        // takes any extra height.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(jScrollType, GroupLayout.DEFAULT_SIZE, 228, Short.MAX_VALUE)
                        .addGap(2, 2, 2))
        );
    }// </editor-fold>                        

    private void bOption1ActionPerformed(ActionEvent evt) {
        addFlag();
    }

    private void bOption2ActionPerformed(ActionEvent evt) {
        removeFlag();
    }
}
