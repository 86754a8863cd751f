/*
 * Swing panel that lets the user set up a statistical test over a Result, runs it as a
 * ResultTestStat and shows the returned table model. setParameters copies a Property into the
 * controls, getParameters reads the controls back into a new Property, and updateData passes that
 * Property to a fresh ResultTestStat and then swaps its model into the table. Extra data headings
 * live in the properties list, which is mirrored in ten text-field slots that each have a remove
 * button. refreshProperties copies any edited slot text back into the list before the list
 * changes, and refreshControl then redraws the slots and the enabled states from the list. Work is
 * skipped while the panel is inactive, and the last built test is kept so it can be duplicated
 * into its own panel.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJOptionButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * Subclass of PanelTree that overrides updatePanel, setParameters, close, getIcon and getTipLabel,
 * so the surrounding tree can drive it through those calls.
 */
public class ResultTestStatPanel extends PanelTree {

	/**
	 * Source of the object menus and headings, and the target that duplicated test panels are
	 * added to. The constructor and setComboBoxMenu dereference it directly.
	 */
	private final Result result;
	/**
	 * Most recent test built by updateData. It stays null until updateData runs while the panel is
	 * active, and it is not cleared when later calls are skipped.
	 */
	private ResultTestStat rStat;
	/**
	 * Public so other code can reach the grid. Its model is replaced on each active updateData.
	 */
	public JTable table;
	/**
	 * The ten slot fields in display order. Slot index i shows properties.get(i) once
	 * refreshControl has run.
	 */
	private final JTextField textProperty[];
	/**
	 * Parallel to textProperty. The button at index i calls removeProperty(i + 1), because
	 * removeProperty takes a one-based id.
	 */
	private final JButton removeButton[];
	/**
	 * Extra headings chosen by the user. Its size sets how many slots are visible, and it can grow
	 * past one entry only while AddProperty stays enabled, which stops at ten.
	 */
	private ArrayList<String> properties;

	/**
	 * initComponents must run first, because the slot arrays below read fields it creates.
	 * setActive comes before setParameters, because setParameters ends in updatePanel, which
	 * checks isActive.
	 */
	public ResultTestStatPanel(Result result, boolean active) {
		setActive(active);
		initComponents();
		textProperty = new JTextField[] { property1, property2, property3,
				property4, property5, property6, property7, property8,
				property9, property10 };
		removeButton = new JButton[] { removeProperty1, removeProperty2,
				removeProperty3, removeProperty4, removeProperty5,
				removeProperty6, removeProperty7, removeProperty8,
				removeProperty9, removeProperty10 };
		properties = new ArrayList<String>();
		this.result = result;
		// Icons are looked up by key through RJ. The update button's icon is swapped later, in its
		// click handler.
		update.setIcon(RJ.getIcon("test_panel_mini"));
		displaySubPanel.setIcon(RJ.getIcon("sub_panel_mini"));
		// The statistic list comes from ResultTestStat. Its selected index, not its label, is what
		// getParameters stores under "STAT".
		PanelTree.setComboBoxModel(statName, new DefaultComboBoxModel(
				ResultTestStat.STATISTIC_TEST_NAME));
		// Placeholder model with one null cell and a blank header, so the scroll pane shows an
		// empty grid until updateData supplies a real model.
		table = new MicrobeJTable(new DefaultTableModel(
				new Object[][] { { null } }, new String[] { "" }));
		// With auto-resize off, columns keep their own widths and a wide result scrolls
		// horizontally instead of being squeezed.
		table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		jScrollTable.setViewportView(table);
		filter.setUI(new MicrobeJTextUI());
		statName.setUI(new MicrobeJComboBoxUI());
		cMode.setUI(new MicrobeJComboBoxUI());
		minp.setUI(new MicrobeJTextUI());
		update.setUI(new MicrobeJButtonUI());
		displaySubPanel.setUI(new MicrobeJButtonUI());
		// Every slot starts hidden. Only refreshControl makes slots visible, one for each entry in
		// properties.
		for (JTextField textP : textProperty) {
			textP.setUI(new MicrobeJTextUI());
			textP.setVisible(false);
		}
		for (JButton jb : removeButton) {
			jb.setUI(new MicrobeJOptionButtonUI());
			jb.setVisible(false);
		}
		AddProperty.setUI(new MicrobeJOptionButtonUI());
		AddProperty1.setUI(new MicrobeJOptionButtonUI());
		AddProperty2.setUI(new MicrobeJOptionButtonUI());
		jScrollTable.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
		jScrollTable.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
		// Fills the three menu-backed combos before setParameters tries to select saved items in
		// them.
		setComboBoxMenu();
		// Seeds the values that the first setStatMode call restores. Setting a combo selection can
		// fire its listener and reach setStatMode, so these are set before setParameters.
		pTemp = "*all*";
		pTemp2 = new String[] {};
		// Null loads the built-in defaults; see setParameters.
		setParameters(null);
	}

	/**
	 * Gives statProperties, subGroupH and subGroupH1 popup menus built from the result's model
	 * with "*none*" as the extra entry. The casts hold because initComponents creates these three
	 * as JComboBoxMenu, even though the fields are declared as JComboBox. Runs at construction and
	 * on each updatePanel, so the menus follow changes in the model.
	 */
	public final void setComboBoxMenu() {
		((JComboBoxMenu) statProperties).setMenuPopup(result.getModel()
				.getObjectMenu("*none*"));
		((JComboBoxMenu) subGroupH).setMenuPopup(result.getModel()
				.getObjectMenu("*none*"));
		((JComboBoxMenu) subGroupH1).setMenuPopup(result.getModel()
				.getObjectMenu("*none*"));
	}

	@Override
	public void updatePanel() {
		// Skips everything while the panel is inactive, so a hidden panel neither rebuilds menus
		// nor reruns the test.
		if (isActive() && (result != null)) {
			setComboBoxMenu();

			// Runs after the menus are rebuilt, so getParameters reads selections from the current
			// menus.
			updateData();
		}
	}

	/**
	 * Adds the heading selected in statProperties as a new slot. Duplicates are ignored: with
	 * properties [A, B] and B selected, nothing changes and no redraw happens.
	 */
	public void addProperty() {
		// Pulls typed edits out of the visible slots first; otherwise the redraw in refreshControl
		// would overwrite them with stale list values.
		refreshProperties();
		String p = getComboBoxSelectedItem(statProperties);
		if (!properties.contains(p)) {
			properties.add(getComboBoxSelectedItem(statProperties));
			refreshControl();
		}
	}

	/**
	 * id is one-based, matching the button number. For example, removing id 3 from [A, B, C, D]
	 * deletes C at index 2, and the redraw then shows D in slot 3 and hides slot 4.
	 */
	public void removeProperty(int id) {
		// Keeps edits made in other slots before the list shifts.
		refreshProperties();
		properties.remove(id - 1);
		refreshControl();
	}

	/**
	 * Rebuilds the list from the text of the first size() slots, so edits typed into a slot become
	 * the stored heading. The count never changes here. The fields must still line up with the
	 * list from the last refreshControl, and the list can hold at most ten entries, the number of
	 * slots.
	 */
	public void refreshProperties() {
		int numberOfProperty = properties.size();
		properties = new ArrayList<String>();
		for (int i = 0; i < numberOfProperty; i++) {
			properties.add(textProperty[i].getText());
		}
	}
	/**
	 * Mode seen on the previous setStatMode call. It starts false, so the first call counts as a
	 * switch into grouped mode.
	 */
	private boolean aTemp;
	/**
	 * statProperties selection to put back when setStatMode switches into grouped mode.
	 */
	private Object pTemp;
	/**
	 * Headings that setStatMode appends to properties when it switches into grouped mode.
	 */
	private String[] pTemp2;

	/**
	 * Runs when the statistic changes. It reloads the mode choices for the new statistic, then
	 * compares the new mode flag with aTemp to decide whether to save or restore the data
	 * selection.
	 */
	public void setStatMode(String test) {
		boolean aGroup = true;
		// cMode gets a new model on each call, so its earlier selection is not carried over.
		// Callers that want a saved mode must set cMode after this runs, as setParameters does.
		PanelTree
				.setComboBoxModel(
						cMode,
						new DefaultComboBoxModel(
								ResultTestStat.getModeLabels(statName
										.getSelectedIndex()))
				);
		// aGroup is set to true above, so only the second branch can run, and only while aTemp is
		// still false. In practice that means the first call.
		if (!aGroup && aTemp) {
			pTemp = statProperties.getSelectedItem();
			pTemp2 = (String[]) properties
					.toArray(new String[properties.size()]);
			properties.clear();
			statProperties.setSelectedItem("Item");
		} else if (aGroup && !aTemp) {
			// On that first call, statProperties is set to pTemp ("*all*" from the constructor),
			// and pTemp2 (empty from the constructor) is appended to properties.
			statProperties.setSelectedItem(pTemp);
			properties.addAll(Arrays.asList(pTemp2));
		}
		refreshControl();
		// Recorded last so the next call compares against this call's mode.
		aTemp = aGroup;
	}

	/**
	 * Brings enabled and visible states into line with the current statistic and properties list.
	 * It reads the list and does not write to it.
	 */
	public void refreshControl() {
		String test = getComboBoxSelectedItem(statName);
		// "count" and "percentage" take no data heading, so for them the data combo and the add
		// button are disabled.
		boolean property = (!"count".equals(test) && !"percentage".equals(test));
		boolean none = "*none*".equals(statName.getSelectedItem());
		// Series is enabled only when the statistic is not "*none*" and no extra headings are
		// listed. For example, with two entries in properties, subGroupH is disabled.
		subGroupH.setEnabled(!none && (properties.size() <= 0));
		statProperties.setEnabled(property);
		// Hides all ten slots first, so slots left over from a longer list vanish when the list
		// shrinks.
		for (int i = 0; i < textProperty.length; i++) {
			textProperty[i].setVisible(false);
			removeButton[i].setVisible(false);
		}
		String[] sp = properties.toArray(new String[] {});
		// Shows and fills one slot per entry. With three entries, slots 1 to 3 show and slots 4 to
		// 10 stay hidden. A list longer than ten would run past the arrays.
		for (int i = 0; i < sp.length; i++) {
			textProperty[i].setVisible(true);
			textProperty[i].setText(sp[i]);
			removeButton[i].setVisible(true);
		}
		// Capped at ten because there are only ten slots to show entries in.
		AddProperty.setEnabled(property && (properties.size() < 10));
	}

	/**
	 * Rebuilds the test from the current controls and shows its model. It does nothing while the
	 * panel is inactive, which leaves both rStat and the table as they were.
	 */
	public void updateData() {
		if (isActive()) {
			rStat = new ResultTestStat(result,
					getParameters());
			table.setModel(rStat.getStatModel());
		}
	}

	/**
	 * Loads a saved setup into the controls. A null argument gives an empty Property, so every key
	 * falls back to its default: statistic 0, mode 0, data "*none*", series and groups "*none*",
	 * significance "0.05" and no extra headings.
	 */
	@Override
	public final void setParameters(Property parameters) {
		Property pStat = (parameters != null) ? parameters : new Property();
		// The statistic is set before the mode, because its listener can reach setStatMode, which
		// replaces cMode's model.
		statName.setSelectedIndex(pStat.getI("STAT", 0));
		cMode.setSelectedIndex(pStat.getI("PVALUE_MODE", 0));
		// Set after the statistic, so it overrides whatever setStatMode may have restored into
		// this combo.
		statProperties.setSelectedItem(pStat.getS("HEADING_LABEL", "*none*")
		);
		subGroupH.setSelectedItem(pStat.getS("SERIE", "*none*"));
		subGroupH1.setSelectedItem(pStat.getS("GROUP", "*none*"));
		filter.setText(pStat.getS("FILTER"));
		minp.setText(pStat.getS("PVALUE_MIN", "0.05"));
		// Replaces the list wholesale, which also drops anything setStatMode appended. The stored
		// value must be a String[] for the cast to succeed.
		properties = new ArrayList<String>(Arrays.asList((String[]) pStat.get("HEADING_LABELS", new String[0])));
		// Redraws the slots from the loaded list, then reruns the test if the panel is active.
		refreshControl();
		updatePanel();
	}

	/**
	 * Builds a new Property from the controls. "HEADING" is the derived list the test runs on,
	 * while "HEADING_LABELS" and "HEADING_LABEL" keep the raw slot and combo state so
	 * setParameters can restore it.
	 */
	public Property getParameters() {
		Property pStat = new Property();
		String test = getComboBoxSelectedItem(statName);
		String property = getComboBoxSelectedItem(statProperties);
		String[] headings;
		// Counting statistics run on the single heading "@item", whatever data is selected.
		if (("count".equals(test)) || ("percentage".equals(test))) {
			headings = new String[] {"@item"};
		} else if ("*all*".equals(property)) {
			headings = result.getObjectHeading();
		} else {
			// Only this branch re-reads the slot fields; the other two store the list exactly as
			// it stands.
			refreshProperties();
			// The set merges the slot headings with the selected one and removes duplicates. For
			// example, [A, B] plus selection B gives two headings, A and B, in the set's own order
			// rather than the slot order.
			Set<String> headingSet = new HashSet();
			headingSet.addAll(properties);headingSet.add(property);
			headings = (String[]) headingSet.toArray(new String[] {});
		}
		// Both the statistic and the mode are stored as indexes, matching the way setParameters
		// reads them back with setSelectedIndex.
		pStat.set("STAT", statName.getSelectedIndex());
		pStat.set("SERIE", getComboBoxSelectedItem(subGroupH));
		pStat.set("GROUP", getComboBoxSelectedItem(subGroupH1));
		pStat.set("HEADING", headings);
		pStat.set("HEADING_LABELS",
				properties.toArray(new String[] {}));
        pStat.set("HEADING_LABEL", property);
		pStat.set("FILTER", filter.getText());
		// The significance is stored as the raw text from the field; no number is parsed here.
		pStat.set("PVALUE_MIN", minp.getText());
		pStat.set("PVALUE_MODE", cMode.getSelectedIndex());
		return pStat;
	}

	/**
	 * Nothing here needs releasing when the panel closes.
	 */
	@Override
	public void close() {
	}

	@Override
	public String getIcon() {
		// Icon key handed to the surrounding tree.
		return "teststat_mini";
	}

	@Override
	public String getTipLabel() {
		return "Statistical Test(s)";
	}

    /**
     * Builds and lays out the widgets and wires each listener to its handler. statProperties,
     * subGroupH, subGroupH1 and cMode are created as JComboBoxMenu, which the casts in
     * setComboBoxMenu depend on.
     */
    private void initComponents() {
        jPanel1 = new JPanel();
        jLabel15 = new JLabel();
        jLabel18 = new JLabel();
        jLabel19 = new JLabel();
        statName = new JComboBox();
        subGroupH = new JComboBoxMenu();
        displaySubPanel = new JButton();
        update = new JButton();
        jLabel26 = new JLabel();
        filter = new JTextField();
        jPanel3 = new JPanel();
        statProperties = new JComboBoxMenu();
        property1 = new JTextField();
        removeProperty1 = new JButton();
        AddProperty = new JButton();
        property2 = new JTextField();
        property3 = new JTextField();
        property4 = new JTextField();
        property5 = new JTextField();
        property6 = new JTextField();
        property7 = new JTextField();
        property8 = new JTextField();
        property9 = new JTextField();
        property10 = new JTextField();
        removeProperty2 = new JButton();
        removeProperty3 = new JButton();
        removeProperty4 = new JButton();
        removeProperty5 = new JButton();
        removeProperty6 = new JButton();
        removeProperty7 = new JButton();
        removeProperty8 = new JButton();
        removeProperty9 = new JButton();
        removeProperty10 = new JButton();
        AddProperty1 = new JButton();
        jLabel27 = new JLabel();
        minp = new JTextField();
        jLabel20 = new JLabel();
        cMode = new JComboBoxMenu();
        jLabel21 = new JLabel();
        subGroupH1 = new JComboBoxMenu();
        AddProperty2 = new JButton();
        jPanel2 = new JPanel();
        jScrollTable = new JScrollPane();

        // Light grey line border, also used on jPanel2 and the table's scroll pane.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel15.setText("Stat.:");

        jLabel18.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel18.setText("Data:");

        jLabel19.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel19.setText("Series:");
        jLabel19.setHorizontalTextPosition(SwingConstants.LEFT);

        statName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Changing the statistic goes through setStatMode, which reloads the mode choices.
        statName.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                statNameActionPerformed(evt);
            }
        });

        subGroupH.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        subGroupH.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subGroupHActionPerformed(evt);
            }
        });

        displaySubPanel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                displaySubPanelActionPerformed(evt);
            }
        });

        update.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                updateActionPerformed(evt);
            }
        });

        jLabel26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel26.setText("Criteria:");

        filter.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        statProperties.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Any selection change redraws the controls, so the add button and the slots follow the
        // chosen data.
        statProperties.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                statPropertiesActionPerformed(evt);
            }
        });

        property1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        property1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                property1ActionPerformed(evt);
            }
        });

        // The remove buttons share one style: a small font, a "-" label and zero margins so they
        // fit the 12-pixel column.
        removeProperty1.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty1.setText("-");
        removeProperty1.setMargin(new Insets(0, 0, 0, 0));
        removeProperty1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty1ActionPerformed(evt);
            }
        });

        AddProperty.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty.setText("+");
        AddProperty.setMargin(new Insets(0, 0, 0, 0));
        AddProperty.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                AddPropertyActionPerformed(evt);
            }
        });

        property2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        property2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                property2ActionPerformed(evt);
            }
        });

        property3.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property4.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property5.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property6.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property7.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property8.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property9.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        property10.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        removeProperty2.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty2.setText("-");
        removeProperty2.setMargin(new Insets(0, 0, 0, 0));
        removeProperty2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty2ActionPerformed(evt);
            }
        });

        removeProperty3.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty3.setText("-");
        removeProperty3.setMargin(new Insets(0, 0, 0, 0));
        removeProperty3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty3ActionPerformed(evt);
            }
        });

        removeProperty4.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty4.setText("-");
        removeProperty4.setMargin(new Insets(0, 0, 0, 0));
        removeProperty4.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty4ActionPerformed(evt);
            }
        });

        removeProperty5.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty5.setText("-");
        removeProperty5.setMargin(new Insets(0, 0, 0, 0));
        removeProperty5.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty5ActionPerformed(evt);
            }
        });

        removeProperty6.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty6.setText("-");
        removeProperty6.setMargin(new Insets(0, 0, 0, 0));
        removeProperty6.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty6ActionPerformed(evt);
            }
        });

        removeProperty7.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty7.setText("-");
        removeProperty7.setMargin(new Insets(0, 0, 0, 0));
        removeProperty7.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty7ActionPerformed(evt);
            }
        });

        removeProperty8.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty8.setText("-");
        removeProperty8.setMargin(new Insets(0, 0, 0, 0));
        removeProperty8.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty8ActionPerformed(evt);
            }
        });

        removeProperty9.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty9.setText("-");
        removeProperty9.setMargin(new Insets(0, 0, 0, 0));
        removeProperty9.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty9ActionPerformed(evt);
            }
        });

        removeProperty10.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty10.setText("-");
        removeProperty10.setMargin(new Insets(0, 0, 0, 0));
        removeProperty10.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                removeProperty10ActionPerformed(evt);
            }
        });

        // GroupLayout leaves invisible components out of the layout by default, so the hidden
        // slots take no space. The statProperties and AddProperty row therefore sits directly
        // below the last visible slot.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property2, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property3, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property4, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property5, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property6, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property7, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property8, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property9, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property10, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statProperties, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty9, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                )
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            )
        );
        // Each row is 20 pixels high with no gap between rows. Three visible slots plus the combo
        // row make the panel 80 pixels tall.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property2, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property3, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property4, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property5, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(removeProperty7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property7, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property9, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty9, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(property10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statProperties, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
            )
        );

        // AddProperty1 and AddProperty2 get no label and no listener here. They fill the 12-pixel
        // column beside the series and groups combos.
        AddProperty1.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty1.setMargin(new Insets(0, 0, 0, 0));

        jLabel27.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel27.setText("Significance:");

        minp.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Same default as the "PVALUE_MIN" fallback in setParameters.
        minp.setText("0.05");

        jLabel20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel20.setText("Mode:");
        jLabel20.setHorizontalTextPosition(SwingConstants.LEFT);

        cMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cMode.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                cModeActionPerformed(evt);
            }
        });

        jLabel21.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel21.setText("Groups:");
        jLabel21.setHorizontalTextPosition(SwingConstants.LEFT);

        subGroupH1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        subGroupH1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                subGroupH1ActionPerformed(evt);
            }
        });

        AddProperty2.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty2.setMargin(new Insets(0, 0, 0, 0));

        // Rows from top to bottom: Stat, Data, Series, Groups, Criteria, Mode and Significance.
        // Labels are 50 pixels wide, followed by a 4-pixel gap. Controls total 159 pixels: a
        // 147-pixel combo plus a 12-pixel button, or statName at 115 plus 2 + 20 + 2 + 20 for its
        // two buttons, so the right edges line up.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(subGroupH1, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cMode, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(minp, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                    )
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel15, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel18, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(statName, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                            )
                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                        )
                    )
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        )
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(subGroupH, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(AddProperty1, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                            )
                        )
                    )
                )
                .addContainerGap()
            )
        );
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(statName, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupH, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupH1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(cMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(minp, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                )
                .addContainerGap()
            )
        );

        // Empty bordered filler with a 221 by 114 preferred size. It stretches to take the height
        // left below the controls.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 221, Short.MAX_VALUE)
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 114, Short.MAX_VALUE)
        );

        jScrollTable.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // The table's scroll pane sits on the left and takes any extra width. The control column
        // on the right keeps its preferred width, and the scroll pane spans the full height.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollTable, GroupLayout.DEFAULT_SIZE, 381, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                )
                .addGap(0, 0, 0)
            )
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, -1, Short.MAX_VALUE)
            )
            .addComponent(jScrollTable)
        );
    }

    private void statNameActionPerformed(ActionEvent evt) {
        // The argument is the selected label. setStatMode works from the combo's selected index.
        setStatMode(getComboBoxSelectedItem(statName));
    }

    private void statPropertiesActionPerformed(ActionEvent evt) {
        // Only redraws. The selection is read again when the parameters are built.
        refreshControl();
    }

    private void subGroupHActionPerformed(ActionEvent evt) {
    }

    private void updateActionPerformed(ActionEvent evt) {
        // Swaps the icon before rerunning the test.
        update.setIcon(RJ.getIcon("refresh_small"));
        updateData();
    }

    private void displaySubPanelActionPerformed(ActionEvent evt) {
        // Rebuilds first, so the duplicate matches the current controls. While inactive, rStat
        // keeps its earlier value, which may still be null, hence the check.
        updateData();
        if (rStat != null) {
            result.addPanel(rStat.duplicate());
        }
    }

    private void removeProperty1ActionPerformed(ActionEvent evt) {
        // Button 1 removes the first list entry, at index 0.
        removeProperty(1);
    }

    private void AddPropertyActionPerformed(ActionEvent evt) {
        // Adds the statProperties selection as a new slot.
        addProperty();
    }

    private void removeProperty2ActionPerformed(ActionEvent evt) {
        // Buttons 2 to 10 follow the same pattern, each passing its own number.
        removeProperty(2);
    }

    private void removeProperty3ActionPerformed(ActionEvent evt) {
        removeProperty(3);
    }

    private void removeProperty4ActionPerformed(ActionEvent evt) {
        removeProperty(4);
    }

    private void removeProperty5ActionPerformed(ActionEvent evt) {
        removeProperty(5);
    }

    private void removeProperty6ActionPerformed(ActionEvent evt) {
        removeProperty(6);
    }

    private void removeProperty7ActionPerformed(ActionEvent evt) {
        removeProperty(7);
    }

    private void removeProperty8ActionPerformed(ActionEvent evt) {
        removeProperty(8);
    }

    private void removeProperty9ActionPerformed(ActionEvent evt) {
        removeProperty(9);
    }

    private void removeProperty10ActionPerformed(ActionEvent evt) {
        removeProperty(10);
    }

    private void property2ActionPerformed(ActionEvent evt) {
    }

    private void property1ActionPerformed(ActionEvent evt) {
    }

    private void cModeActionPerformed(ActionEvent evt) {
        
    }

    private void subGroupH1ActionPerformed(ActionEvent evt) {
        
    }

    // Variables declaration - do not modify                     
    private JButton AddProperty;
    private JButton AddProperty1;
    private JButton AddProperty2;
    /**
     * Declared as JComboBox but created as JComboBoxMenu. Its model is replaced by setStatMode
     * each time the statistic changes.
     */
    private JComboBox cMode;
    private JButton displaySubPanel;
    private JTextField filter;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JScrollPane jScrollTable;
    /**
     * Significance threshold, passed on as text under "PVALUE_MIN".
     */
    private JTextField minp;
    private JTextField property1;
    private JTextField property10;
    private JTextField property2;
    private JTextField property3;
    private JTextField property4;
    private JTextField property5;
    private JTextField property6;
    private JTextField property7;
    private JTextField property8;
    private JTextField property9;
    private JButton removeProperty1;
    private JButton removeProperty10;
    private JButton removeProperty2;
    private JButton removeProperty3;
    private JButton removeProperty4;
    private JButton removeProperty5;
    private JButton removeProperty6;
    private JButton removeProperty7;
    private JButton removeProperty8;
    private JButton removeProperty9;
    private JComboBox statName;
    /**
     * Data combo. The value "*all*" selects every object heading, and "count" and "percentage"
     * disable it.
     */
    private JComboBox statProperties;
    /**
     * Series combo. It is enabled only when the statistic is not "*none*" and no extra headings
     * are listed.
     */
    private JComboBox subGroupH;
    private JComboBox subGroupH1;
    private JButton update;
    // End of variables declaration                   
}
