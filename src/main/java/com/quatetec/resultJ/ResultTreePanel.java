/*
 * Edits the parameters of a tree view over a Result, builds a ResultTree from them and shows the
 * tree's overlay panel in a scroll pane. The constructor creates the widgets, installs custom UIs
 * and combo models, then calls setParameters(null). That call loads defaults and, through
 * updatePanel, rebuilds the tree when the panel is active. getParameters reads every control back
 * into a Property, and updateData merges it into a duplicate of the previous tree's parameters
 * before replacing rTree. Heading labels live both in the properties list and in ten text field
 * and remove button slots: refreshProperties copies fields into the list, and refreshControl
 * copies the list back.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJOptionButtonUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;
import com.quatetec.resultJ.ui.MicrobeJTextOptionUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Relies on setActive, isActive, setComboBoxModel and getComboBoxSelectedItem, none of which are
 * declared here, so they come through PanelTree's hierarchy.
 */
public class ResultTreePanel extends com.quatetec.resultJ.PanelTree {
	/**
	 * Source of every tree built here and of the model whose menus feed the combo popups; also
	 * receives the trees that the show button opens as separate panels.
	 */
	private final Result result;
	/**
	 * Most recently built tree, null until updateData first runs while the panel is active; its
	 * parameters seed the next build, so keys this panel never edits survive rebuilds.
	 */
	private ResultTree rTree;
	public JTable table;
	
	/**
	 * Ten display slots for heading labels; slot i shows properties.get(i), so the list can hold
	 * at most ten entries before refreshControl or refreshProperties index past the end of this
	 * array.
	 */
	private final JTextField textProperty[];
	/**
	 * Parallel to textProperty: the button at index i is wired to removeProperty(i + 1), and it is
	 * shown exactly when slot i holds a label.
	 */
	private final JButton removeButton[];
	/**
	 * Ordered heading labels chosen by the user, without duplicates when added through
	 * addProperty; the text fields are the editable copy, so read them back with refreshProperties
	 * before trusting this list.
	 */
	private ArrayList<String> properties;
    
   
    /**
     * Creates new form ResultTreePanel
     */
    public ResultTreePanel(Result result, boolean active) {
    	// The active flag is set before anything else so that the setParameters(null) call at the
    	// end, which reaches updatePanel and its isActive() check, already sees it; an active
    	// panel therefore builds its first tree inside the constructor.
    	setActive(active);
        // Creates every widget field; the two arrays below capture those references, so building
        // them before this call would fill them with nulls.
        initComponents();
        // The order here fixes which field is slot 0, 1 and so on, and it must match the order of
        // the remove buttons on the next line and the numbers passed by their handlers.
        textProperty = new JTextField[] {property1,property2,property3,property4,property5,property6,property7,property8,property9,property10};
        removeButton = new JButton[] {removeProperty1,removeProperty2,removeProperty3,removeProperty4,removeProperty5,removeProperty6,removeProperty7,removeProperty8,removeProperty9,removeProperty10};
        properties = new ArrayList<>();
        // Assigned before setComboBoxMenu and setParameters run further down, since both read
        // result.getModel() and would fail on a null result.
        this.result = result;
        update.setIcon(RJ.getIcon("test_panel_mini"));
        displaySubPanel.setIcon(RJ.getIcon("sub_panel_mini"));
        // The position chosen in this combo is what getParameters stores as ALGORITHM, so the
        // order of Result.TREE_ALGORITHM is part of the saved parameters.
        setComboBoxModel(mode, new DefaultComboBoxModel<String>(Result.TREE_ALGORITHM));
        // Replaces the look of each control with the application's own UI delegates; this has to
        // happen after initComponents has created the controls.
        threshold.setUI(new MicrobeJTextOptionUI());
        filter.setUI(new MicrobeJTextUI());
        filter2.setUI(new MicrobeJTextOptionUI());
        mode.setUI(new MicrobeJComboBoxUI());
        update.setUI(new MicrobeJButtonUI());
        displaySubPanel.setUI(new MicrobeJButtonUI());
        cbOrientation.setUI(new MicrobeJComboBoxUI());
        cbCount.setUI(new MicrobeJComboBoxUI());
        cbMode.setUI(new MicrobeJComboBoxUI());
       	cbStat.setUI(new MicrobeJComboBoxUI());
       	cbClusterization.setUI(new MicrobeJCheckBoxUI());
       	cbConcatenation.setUI(new MicrobeJCheckBoxUI(true));
       	cbOutliers.setUI(new MicrobeJCheckBoxUI(true));
        // The advanced section, holding only the Stat row, starts hidden; clicking the Advanced
        // label toggles it, and since GroupLayout skips invisible components by default it takes
        // no room while hidden.
        jPanel5.setVisible(false);
        // The final icon fields must be assigned exactly once in the constructor; refreshControl
        // picks one of them for the Advanced label depending on whether the advanced section is
        // visible.
        panelOpen = RJ.getIcon("extend");
        panelClose = RJ.getIcon("collapse");
        // Orientation and information choices are stored by index as ORIENTATION and INFORMATION,
        // so their lists' order matters for saved parameters just as the algorithm list's does.
        setComboBoxModel(cbOrientation, new DefaultComboBoxModel<String>(ResultTree.ORIENTATION));
        setComboBoxModel(cbCount, new DefaultComboBoxModel<String>(ResultTree.INFORMATION));
        // The Stat combo lists what Geometry.getStatList returns for these arguments; its index is
        // stored as STAT.
        setComboBoxModel(cbStat, new DefaultComboBoxModel<>(Geometry.getStatList(1, "default", "")));
        // All label slots start hidden; refreshControl later shows exactly as many as the
        // properties list holds.
        for (JTextField tp : textProperty) {
        	tp.setUI(new MicrobeJTextUI());
        	tp.setVisible(false);
        }
        for (JButton rp : removeButton) {
        	rp.setUI(new MicrobeJOptionButtonUI());
        	rp.setVisible(false);
        }
        AddProperty.setUI(new MicrobeJOptionButtonUI());
        AddProperty2.setUI(new MicrobeJOptionButtonUI());
        AddProperty3.setUI(new MicrobeJOptionButtonUI());
        AddProperty5.setUI(new MicrobeJOptionButtonUI());
        // Both scrollbars of the tree view get the custom scrollbar delegate, since setUI on the
        // scroll pane itself would not restyle them.
        jScrollTable.getHorizontalScrollBar().setUI(new MicrobeJScrollBarUI());
        jScrollTable.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());       
        // Popups are installed before setParameters so that the combos whose items come from those
        // menus are set up when their selections are restored.
        setComboBoxMenu();
        // A null argument makes setParameters read every key from an empty Property, so each
        // control falls back to the default written there.
        setParameters(null);
    }
       
    @Override
	public String getIcon() {
		return "tree_mini";
	}
    
    @Override
	public String getTipLabel() {
		return "Tree(s)";
	}
    
    @Override
	public boolean isPanelActive(ResultModel model) {
		return model != null && model.isTreeActive() && RJ.isLocalMode();
	}
    
    /**
     * The three combos are declared as plain JComboBox but are created as JComboBoxMenu in
     * initComponents, which is what makes these casts succeed; their popups are rebuilt from the
     * model on every updatePanel, so they follow changes in the model.
     */
    public final void setComboBoxMenu() {
    	JComboBoxMenu menu = (JComboBoxMenu)statProperties;
    	menu.setMenuPopup(result.getModel().getScorableMenu());
    	menu = (JComboBoxMenu)subGroupH;
    	// Horizontal and vertical subgroups share the same object menu built with "*none*", the
    	// same value setParameters uses as the default for SERIE and GROUP.
    	menu.setMenuPopup(result.getModel().getObjectMenu("*none*"));
    	menu = (JComboBoxMenu)subGroupV;
    	menu.setMenuPopup(result.getModel().getObjectMenu("*none*"));
    }

    @Override
	public void updatePanel() {
		if (isActive() && result != null) {
			setComboBoxMenu();
			updateData();
		}
	}
    
    
    /**
     * Appends the label now chosen in statProperties. Edits typed into the slots are pulled into
     * the list first, so they are not lost when refreshControl rewrites the fields. "*all*" and
     * labels already present are ignored. Example: list ["A"], selection "B" gives ["A","B"] and
     * two visible slots; selecting "A" again leaves the list unchanged.
     */
    public void addProperty() {
    	refreshProperties();
    	String value = getComboBoxSelectedItem(statProperties);
    	if (!"*all*".equals(value) && !properties.contains(value)) {
    		properties.add(getComboBoxSelectedItem(statProperties));
    		refreshControl();
    	}
    }
    
    /**
     * Takes a 1-based slot number as passed by the remove button handlers. Example: list
     * ["A","B","C"] and removeProperty(2) give ["A","C"]; refreshControl then shows two slots and
     * hides the third. The number must lie between 1 and the list size, or ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeProperty(int index) {
    	refreshProperties();
    	properties.remove(index-1);
    	refreshControl();
    }

    /**
     * Rebuilds the list from the first size text fields, keeping the count but taking whatever
     * text the user typed. Example: two entries with fields showing "A" and "X" give ["A","X"]
     * even if the second entry was "B" before; with an empty list nothing is read.
     */
    public void refreshProperties() {
    	int size = properties.size();
    	properties = new ArrayList<>();
    	for (int i = 0; i < size; i++) {
    		properties.add(textProperty[i].getText());
    	}
    }
    
    public void setMode(String mode) {
    	
    }
    
    /**
     * Pushes the list into the slots and sets which controls are enabled. Every slot is hidden
     * first, so a slot freed by a removal does not keep showing an old label.
     */
    public void refreshControl() {
    	getComboBoxSelectedItem(mode);
    	subGroupV.setEnabled(true);
    	statProperties.setEnabled(true);
    	for (int i = 0; i < textProperty.length; i++) {
    		textProperty[i].setVisible(false);
    		removeButton[i].setVisible(false);
    	}
    	// Copies the list to an array, then shows one slot per entry in order; more than ten
    	// entries would run past the end of the slot arrays.
    	String[] items = properties.toArray(new String[0]);
    	for (int i = 0; i < items.length; i++) {
    		textProperty[i].setVisible(true);
    		textProperty[i].setText(items[i]);		
    		removeButton[i].setVisible(true);
    	}
    	// The + button next to statProperties ends up disabled after every refresh.
    	AddProperty.setEnabled(false);
    	// Threshold, occurrence filter, stat, count, concatenation, outliers and series are
    	// enabled only while clusterization is checked; getParameters still writes their values
    	// when they are disabled.
    	threshold.setEnabled(cbClusterization.isSelected());
    	filter2.setEnabled(cbClusterization.isSelected());
    	cbStat.setEnabled(cbClusterization.isSelected());
    	cbCount.setEnabled(cbClusterization.isSelected());
    	cbConcatenation.setEnabled(cbClusterization.isSelected());
    	cbOutliers.setEnabled(cbClusterization.isSelected());
    	subGroupH.setEnabled(cbClusterization.isSelected());
    	// The Advanced label shows the collapse icon while the advanced section is open and the
    	// extend icon while it is closed.
    	jLabel132.setIcon(jPanel5.isVisible() ? panelClose : panelOpen);
    }

  
    public void updateData() {
    	// Delegates with a false flag; both overloads go through the same isActive() check.
    	updateData(false);
    }
    
    /**
     * Does nothing while inactive, so rTree keeps the last tree and the scroll pane keeps its
     * view.
     */
    public void updateData(boolean forceUpdate) {
    	if (isActive()) {
	    	// Starting from a duplicate of the previous tree's parameters keeps keys that this
	    	// panel does not edit. Its final parameters would add the size of its window, 0 x 0
	    	// here where it has none, and the tree the show button opens would take that size.
	    	// Duplicating also leaves the old tree's own Property unchanged. On the first run an
	    	// empty Property is used.
	    	final Property property = (rTree != null) ?
	    			getParameters(rTree.getParameters().duplicate())
	    			: getParameters(new Property());
	    	
	    	// The new tree replaces rTree, so the next updateData duplicates these parameters and
	    	// the show button hands on this tree.
	    	rTree = new ResultTree(result, property);
	    	// The scroll pane's view is swapped for the new tree's overlay panel; revalidate lays
	    	// the pane out again for the new view's size, and repaint redraws it, since a view
	    	// swap alone may leave the old picture on screen.
	    	jScrollTable.setViewportView(rTree.getOverlayPanel());
	    	jScrollTable.revalidate();
	    	jScrollTable.repaint();
	    	pTemp = property;
    	}
    }
    
    private Property pTemp;

	@Override
    public final void setParameters(Property property) {
    	// A null argument stands for an empty Property, so each getter below returns its default:
    	// algorithm, orientation, information, mode and stat at index 0, "*none*" for the label,
    	// series and group, clusterization and outliers off, concatenation on.
    	final Property p = (property != null) ? property : new Property();
    	// setSelectedIndex on the plain JComboBox throws IllegalArgumentException for an index
    	// outside the list, so a stored ALGORITHM must be a valid position in
    	// Result.TREE_ALGORITHM.
    	mode.setSelectedIndex(p.getI("ALGORITHM", 0));
    	statProperties.setSelectedItem(p.getS("HEADING_LABEL","*none*"));
    	subGroupH.setSelectedItem(p.getS("SERIE","*none*"));
    	subGroupV.setSelectedItem(p.getS("GROUP","*none*"));
		// Keys read here mirror those written by getParameters; HEADING_LABELS, HEADING,
		// MIN_OCCURENCE and MAX_OCCURENCE are written there but not read back in this method, so
		// the label slots keep their current entries.
		filter.setText(p.getS("FILTER"));
    	// getRange combines the two occurrence bounds into the single text the filter field shows,
    	// with "0" and "max" as defaults; getParameters splits it again through setRange.
    	filter2.setText(p.getRange("MIN_OCCURENCE", "MAX_OCCURENCE", "0","max"));
		threshold.setText(p.getS("THRESHOLD"));
    	cbOrientation.setSelectedIndex(p.getI("ORIENTATION", 0));
    	cbCount.setSelectedIndex(p.getI("INFORMATION", 0));
    	cbMode.setSelectedIndex(p.getI("MODE", 0));
    	cbStat.setSelectedIndex(p.getI("STAT", 0));
    	cbClusterization.setSelected(p.getB("CLUSTERIZATION", false));
    	cbConcatenation.setSelected(p.getB("CONCATENATION", true));
    	cbOutliers.setSelected(p.getB("OUTLIERS", false));
    	// Ends with updatePanel, so loading parameters also refreshes the popups and, on an active
    	// panel, rebuilds the tree from the values just loaded.
    	updatePanel();
    }
  
    public Property getParameters() {
		// Gives only the keys this panel controls, unlike updateData, which merges them into the
		// previous tree's parameters.
		return getParameters(new Property());
	}
	
    /**
     * Writes the controls into the given Property and returns that same object, so the caller's
     * instance is changed; updateData passes a duplicate for that reason. refreshProperties runs
     * before the heading set is built, so text typed into the slots counts.
     */
    public Property getParameters(Property property) {
    	final String name = getComboBoxSelectedItem(statProperties);
    	refreshProperties();
    	// HEADING is the union of the list and the current combo label as a set, so duplicates
    	// collapse and order is not kept. Example: list ["A","B"] and selection "B" give HEADING
    	// {A,B} in set order, HEADING_LABELS ["A","B"] in list order, and HEADING_LABEL "B".
    	final Set<String> heading = new HashSet<>();
    	heading.addAll(properties);
    	heading.add(name);
    	final String[] h = heading.toArray(new String[0]);
    	property.set("ALGORITHM", mode.getSelectedIndex());
    	property.set("ORIENTATION", cbOrientation.getSelectedIndex());
    	property.set("INFORMATION", cbCount.getSelectedIndex());
    	property.set("MODE", cbMode.getSelectedIndex());
    	property.set("STAT", cbStat.getSelectedIndex());
    	// Series comes from subGroupH and group from subGroupV, the same pairing setParameters
    	// uses when it restores them.
    	property.set("SERIE", getComboBoxSelectedItem(subGroupH));
    	property.set("GROUP", getComboBoxSelectedItem(subGroupV));
    	property.set("HEADING", h);
    	property.set("HEADING_LABELS", properties.toArray(new String[0]));
    	property.set("HEADING_LABEL", name);
    	property.set("FILTER", filter.getText());
		// The occurrence filter text is split into the two bounds that setParameters joins again
		// through getRange.
		property.setRange("MIN_OCCURENCE", "MAX_OCCURENCE", filter2.getText());
    	property.set("THRESHOLD", threshold.getText());
    	property.set("CLUSTERIZATION", cbClusterization.isSelected());
    	property.set("CONCATENATION", cbConcatenation.isSelected());
    	property.set("OUTLIERS", cbOutliers.isSelected());
    	return property;
    }
    
    @Override
    public void close() {
        
    }

	/**
	 * Icons for the Advanced toggle, loaded once in the constructor and chosen by refreshControl.
	 */
	protected final ImageIcon panelOpen;
	protected final ImageIcon panelClose;
    
    /**
     * This method is called from within the constructor to initialize the form. WARNING: Do NOT modify
     * this code. The content of this method is always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked") // <editor-fold defaultstate="collapsed"
    // desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {
        // Creates the widgets, sets their fonts and texts, wires the listeners to the handlers
        // below and lays everything out; the constructor then restyles and fills these same
        // objects.
        jPanel1 = new JPanel();
        jLabel15 = new JLabel();
        jLabel18 = new JLabel();
        jLabel20 = new JLabel();
        mode = new JComboBox<>();
        // Created as JComboBoxMenu while the field is declared as JComboBox; setComboBoxMenu casts
        // this field back and would throw if a plain combo were created here.
        subGroupV = new JComboBoxMenu();
        displaySubPanel = new JButton();
        update = new JButton();
        jLabel26 = new JLabel();
        filter = new JTextField();
        jPanel3 = new JPanel();
        // Also a JComboBoxMenu, for the same cast in setComboBoxMenu; its selection supplies
        // HEADING_LABEL and the label that addProperty appends.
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
        AddProperty2 = new JButton();
        jLabel21 = new JLabel();
        // Orientation, mode, count and stat combos are JComboBoxMenu as well, but only the three
        // combos cast in setComboBoxMenu receive menu popups.
        cbOrientation = new JComboBoxMenu();
        AddProperty3 = new JButton();
        jLabel23 = new JLabel();
        cbMode = new JComboBoxMenu();
        AddProperty5 = new JButton();
        jPanel2 = new JPanel();
        jLabel1 = new JLabel();
        jLabel22 = new JLabel();
        cbCount = new JComboBoxMenu();
        jLabel27 = new JLabel();
        threshold = new JTextField();
        cbClusterization = new JCheckBox();
        cbConcatenation = new JCheckBox();
        jLabel28 = new JLabel();
        filter2 = new JTextField();
        jLabel19 = new JLabel();
        subGroupH = new JComboBoxMenu();
        cbOutliers = new JCheckBox();
        jPanel18 = new JPanel();
        jLabel132 = new JLabel();
        jLabelReset = new JLabel();
        jPanel5 = new JPanel();
        jLabel24 = new JLabel();
        cbStat = new JComboBoxMenu();
        jScrollTable = new JScrollPane();

        // Light grey border around the upper block of controls, the one holding algorithm, data,
        // groups, mode, orientation and criteria.
        jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel15.setText("Algo.:");

        jLabel18.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel18.setText("Data:");

        jLabel20.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel20.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel20.setText("Groups:");
        jLabel20.setHorizontalTextPosition(SwingConstants.LEFT);

        mode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Changing the algorithm forwards the chosen name to setMode.
        mode.addActionListener(this::modeActionPerformed);

        subGroupV.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        subGroupV.addActionListener(this::subGroupVActionPerformed);

        displaySubPanel.addActionListener(this::displaySubPanelActionPerformed);

        // The refresh button rebuilds the tree from the current controls; the show button beside
        // it also opens a duplicate of the result as a separate panel.
        update.addActionListener(this::updateActionPerformed);

        jLabel26.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel26.setText("Criteria:");

        filter.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        statProperties.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Picking a statistic refreshes the slots and enabled states through refreshControl.
        statProperties.addActionListener(this::statPropertiesActionPerformed);

        property1.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        property1.addActionListener(this::property1ActionPerformed);

        removeProperty1.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty1.setText("-");
        removeProperty1.setMargin(new Insets(0, 0, 0, 0));
        // Each remove button passes its own 1-based number, the same number as its slot's field
        // name.
        removeProperty1.addActionListener(this::removeProperty1ActionPerformed);

        AddProperty.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty.setText("+");
        AddProperty.setMargin(new Insets(0, 0, 0, 0));
        AddProperty.addActionListener(this::AddPropertyActionPerformed);

        property2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        property2.addActionListener(this::property2ActionPerformed);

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
        removeProperty2.addActionListener(this::removeProperty2ActionPerformed);

        removeProperty3.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty3.setText("-");
        removeProperty3.setMargin(new Insets(0, 0, 0, 0));
        removeProperty3.addActionListener(this::removeProperty3ActionPerformed);

        removeProperty4.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty4.setText("-");
        removeProperty4.setMargin(new Insets(0, 0, 0, 0));
        removeProperty4.addActionListener(this::removeProperty4ActionPerformed);

        removeProperty5.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty5.setText("-");
        removeProperty5.setMargin(new Insets(0, 0, 0, 0));
        removeProperty5.addActionListener(this::removeProperty5ActionPerformed);

        removeProperty6.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty6.setText("-");
        removeProperty6.setMargin(new Insets(0, 0, 0, 0));
        removeProperty6.addActionListener(this::removeProperty6ActionPerformed);

        removeProperty7.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty7.setText("-");
        removeProperty7.setMargin(new Insets(0, 0, 0, 0));
        removeProperty7.addActionListener(this::removeProperty7ActionPerformed);

        removeProperty8.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty8.setText("-");
        removeProperty8.setMargin(new Insets(0, 0, 0, 0));
        removeProperty8.addActionListener(this::removeProperty8ActionPerformed);

        removeProperty9.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty9.setText("-");
        removeProperty9.setMargin(new Insets(0, 0, 0, 0));
        removeProperty9.addActionListener(this::removeProperty9ActionPerformed);

        removeProperty10.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        removeProperty10.setText("-");
        removeProperty10.setMargin(new Insets(0, 0, 0, 0));
        removeProperty10.addActionListener(this::removeProperty10ActionPerformed);

        // Label fields stack above statProperties in a 147-pixel column with the 12-pixel buttons
        // to their right; rows are 20 pixels with no gaps. Since GroupLayout skips hidden
        // components by default, hidden slots take no height and the combo sits straight under the
        // last visible label.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        jPanel3Layout.setHorizontalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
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
                    .addComponent(statProperties, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AddProperty, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // The vertical order is the slots 1 to 10 followed by the combo and its + button, so a new
        // label appears directly above the combo.
        jPanel3Layout.setVerticalGroup(
            jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel3Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property2, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property4, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property5, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property6, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(removeProperty7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(property7, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(property8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty8, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(property9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty9, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(property10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(removeProperty10, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0)
                .addGroup(jPanel3Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AddProperty, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(statProperties, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
        );

        // AddProperty2, AddProperty3 and AddProperty5 have no text and no listener; each sits in
        // the 12-pixel column beside a 147-pixel combo, matching the + column of the label block
        // above.
        AddProperty2.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty2.setMargin(new Insets(0, 0, 0, 0));

        jLabel21.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel21.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel21.setText("Orient.:");
        jLabel21.setHorizontalTextPosition(SwingConstants.LEFT);

        cbOrientation.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbOrientation.addActionListener(this::cbOrientationActionPerformed);

        AddProperty3.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty3.setMargin(new Insets(0, 0, 0, 0));

        jLabel23.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel23.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel23.setText("Mode:");
        jLabel23.setHorizontalTextPosition(SwingConstants.LEFT);

        cbMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Mode offers four fixed entries set here rather than in the constructor; its index is
        // stored as MODE.
        cbMode.setModel(new DefaultComboBoxModel<>(new String[] { "mode 1", "mode 2", "mode 3", "mode 4" }));
        cbMode.addActionListener(this::cbModeActionPerformed);

        AddProperty5.setFont(new Font("Tahoma", 0, 9)); // NOI18N
        AddProperty5.setMargin(new Insets(0, 0, 0, 0));

        // Each row pairs a 50-pixel label with its control, with 4 pixels between; the algorithm
        // row holds the mode combo and two 20-pixel icon buttons, the data row holds the label
        // block.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel15, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel18, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(mode, GroupLayout.PREFERRED_SIZE, 115, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                .addGap(2, 2, 2)
                                .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE))
                        .addGap(4, 4, 4)
                        .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(filter, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel1Layout.createSequentialGroup()
                                .addComponent(subGroupV, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                                .addGap(0, 0, 0)
                                .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbOrientation, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(AddProperty3, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel1Layout.createSequentialGroup()
                        .addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                        .addGap(4, 4, 4)
                        .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 147, GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 0, 0)
                        .addComponent(AddProperty5, GroupLayout.PREFERRED_SIZE, 12, GroupLayout.PREFERRED_SIZE)))
                .addGap(2, 2, 2))
        );
        // Top to bottom the rows are algorithm, data, groups, mode, orientation and criteria, each
        // 20 pixels high with 2-pixel gaps and 5-pixel margins above and below.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel1Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(mode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(displaySubPanel, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(update, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel18, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AddProperty2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(subGroupV, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel20, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AddProperty5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel23, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(AddProperty3, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbOrientation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(filter, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel26, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(5, 5, 5))
        );

        // Second bordered block, holding the clusterization switch and the controls that
        // refreshControl enables only while it is checked.
        jPanel2.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jLabel1.setFont(new Font("Tahoma", 1, 12)); // NOI18N
        jLabel1.setText("Cluterization:");

        jLabel22.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel22.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel22.setText("Count:");
        jLabel22.setHorizontalTextPosition(SwingConstants.LEFT);

        cbCount.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbCount.addActionListener(this::cbCountActionPerformed);

        jLabel27.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel27.setText("Threshold:");

        threshold.setFont(new Font("Tahoma", 0, 10)); // NOI18N

        // Toggling clusterization re-runs refreshControl so the dependent controls are enabled or
        // disabled at once.
        cbClusterization.addActionListener(this::cbClusterizationActionPerformed);

        cbConcatenation.setToolTipText("Use concatenation (speed up the analysis)");
        cbConcatenation.addActionListener(this::cbConcatenationActionPerformed);

        jLabel28.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel28.setText("Filter:");

        filter2.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        // Starting text of the occurrence filter; setParameters in the constructor overwrites it
        // with whatever getRange gives.
        filter2.setText("0-max");

        jLabel19.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel19.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel19.setText("Series:");
        jLabel19.setHorizontalTextPosition(SwingConstants.LEFT);

        subGroupH.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        subGroupH.addActionListener(this::subGroupHActionPerformed);

        cbOutliers.setToolTipText("Displays rejected items");
        cbOutliers.addActionListener(this::cbOutliersActionPerformed);

        jPanel18.setOpaque(false);

        jLabel132.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel132.setForeground(new Color(153, 153, 153));
        jLabel132.setText("Advanced ");
        jLabel132.setToolTipText("Displays Advanced Options");
        jLabel132.setHorizontalTextPosition(SwingConstants.LEFT);
        // Clicking the grey Advanced label opens or closes the advanced section.
        jLabel132.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel132MouseClicked(evt);
            }
        });

        jLabelReset.setToolTipText("Resets attributes to default values");
        jLabelReset.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabelResetMouseClicked(evt);
            }
        });

        // The Advanced label takes 160 pixels and the reset label 20, with a 26-pixel margin on
        // the right.
        GroupLayout jPanel18Layout = new GroupLayout(jPanel18);
        jPanel18.setLayout(jPanel18Layout);
        jPanel18Layout.setHorizontalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel18Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 160, GroupLayout.PREFERRED_SIZE)
                .addGap(4, 4, 4)
                .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addGap(26, 26, 26))
        );
        jPanel18Layout.setVerticalGroup(
            jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel18Layout.createSequentialGroup()
                .addGroup(jPanel18Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel132, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabelReset, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );

        jLabel24.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabel24.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel24.setText("Stat:");
        jLabel24.setHorizontalTextPosition(SwingConstants.LEFT);

        cbStat.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        cbStat.addActionListener(this::cbStatActionPerformed);

        // The advanced section holds only the Stat row; hiding it removes the row's height from
        // the clusterization block.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(0, 0, 0)
                .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(cbStat, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel5Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel5Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel24, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbStat, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2))
        );

        // The clusterization block places the title and checkbox first, then threshold and filter
        // beside the concatenation and outliers checkboxes, then count, series, the Advanced row
        // and the hidden section.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel18, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, 213, GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addGap(2, 2, 2)
                                .addComponent(cbClusterization))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(subGroupH, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false)
                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(threshold, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE))
                                    .addGroup(GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                                        .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                        .addComponent(filter2, GroupLayout.PREFERRED_SIZE, 140, GroupLayout.PREFERRED_SIZE)))
                                .addGap(0, 0, 0)
                                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                    .addComponent(cbOutliers, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)
                                    .addComponent(cbConcatenation, GroupLayout.PREFERRED_SIZE, 19, GroupLayout.PREFERRED_SIZE)))
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 50, GroupLayout.PREFERRED_SIZE)
                                .addGap(4, 4, 4)
                                .addComponent(cbCount, GroupLayout.PREFERRED_SIZE, 159, GroupLayout.PREFERRED_SIZE)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // Rows run clusterization, threshold with concatenation, filter with outliers, count,
        // series, the Advanced row and finally the stat section, with 2-pixel gaps.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbClusterization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbConcatenation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(threshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel27, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel28, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(filter2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(cbOutliers, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(cbCount, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(subGroupH, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jPanel18, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(0, 0, 0)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jScrollTable.setBackground(new Color(255, 255, 255));
        jScrollTable.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // The tree view fills the left side and stretches from a preferred width of 330; the two
        // blocks share a column on the right, with the clusterization block taking the height left
        // under the upper block.
        GroupLayout layout = new GroupLayout(this);
        setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jScrollTable, GroupLayout.DEFAULT_SIZE, 330, Short.MAX_VALUE)
                .addGap(2, 2, 2)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 0, 0))
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addGap(2, 2, 2)
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addComponent(jScrollTable)
        );
    }// </editor-fold>//GEN-END:initComponents

    private void modeActionPerformed(ActionEvent e) { // GEN-FIRST:event_modeActionPerformed
    	// Passes the selected algorithm name, read through the inherited helper rather than as an
    	// index.
    	setMode(getComboBoxSelectedItem(mode));
    }// GEN-LAST:event_modeActionPerformed

    private void statPropertiesActionPerformed(ActionEvent e) { // GEN-FIRST:event_statPropertiesActionPerformed
        // The selection change itself is not stored; it is read later by getParameters or
        // addProperty.
        refreshControl();
    }// GEN-LAST:event_statPropertiesActionPerformed

    private void subGroupHActionPerformed(ActionEvent e) { // GEN-FIRST:event_subGroupHActionPerformed
        
    }// GEN-LAST:event_subGroupHActionPerformed

    private void subGroupVActionPerformed(ActionEvent e) { // GEN-FIRST:event_subGroupVActionPerformed
        
    }// GEN-LAST:event_subGroupVActionPerformed

    private void updateActionPerformed(ActionEvent e) { // GEN-FIRST:event_updateActionPerformed
    	// The button's icon is swapped before the rebuild, so it keeps this icon from then on.
    	update.setIcon(RJ.getIcon("refresh_small"));
        updateData(true);
    }// GEN-LAST:event_updateActionPerformed

    private void displaySubPanelActionPerformed(ActionEvent e) { // GEN-FIRST:event_displaySubPanelActionPerformed
       // Rebuilds first so the opened tree matches the current controls; rTree stays null when the
       // panel is inactive and no tree was ever built, so nothing is opened then.
       updateData();
       // The panel added to the result is rTree.duplicate(), not rTree, which stays the view shown
       // in this panel's scroll pane.
       if (rTree != null) result.addPanel(rTree.duplicate());
    }// GEN-LAST:event_displaySubPanelActionPerformed

    private void removeProperty1ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty1ActionPerformed
    	// Slot numbers start at 1 here, matching removeProperty's 1-based index.
    	removeProperty(1);
    }// GEN-LAST:event_removeProperty1ActionPerformed

    private void AddPropertyActionPerformed(ActionEvent e) { // GEN-FIRST:event_AddPropertyActionPerformed
        
    }// GEN-LAST:event_AddPropertyActionPerformed

    private void removeProperty2ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty2ActionPerformed
    	removeProperty(2);
    }// GEN-LAST:event_removeProperty2ActionPerformed

    private void removeProperty3ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty3ActionPerformed
    	removeProperty(3);
    }// GEN-LAST:event_removeProperty3ActionPerformed

    private void removeProperty4ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty4ActionPerformed
    	removeProperty(4);
    }// GEN-LAST:event_removeProperty4ActionPerformed

    private void removeProperty5ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty5ActionPerformed
    	removeProperty(5);
    }// GEN-LAST:event_removeProperty5ActionPerformed

    private void removeProperty6ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty6ActionPerformed
    	removeProperty(6);
    }// GEN-LAST:event_removeProperty6ActionPerformed

    private void removeProperty7ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty7ActionPerformed
    	removeProperty(7);
    }// GEN-LAST:event_removeProperty7ActionPerformed

    private void removeProperty8ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty8ActionPerformed
    	removeProperty(8);
    }// GEN-LAST:event_removeProperty8ActionPerformed

    private void removeProperty9ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty9ActionPerformed
    	removeProperty(9);
    }// GEN-LAST:event_removeProperty9ActionPerformed

    private void removeProperty10ActionPerformed(ActionEvent e) { // GEN-FIRST:event_removeProperty10ActionPerformed
    	removeProperty(10);
    }// GEN-LAST:event_removeProperty10ActionPerformed

    private void property2ActionPerformed(ActionEvent e) { // GEN-FIRST:event_property2ActionPerformed
       
    }// GEN-LAST:event_property2ActionPerformed

    private void property1ActionPerformed(ActionEvent e) { // GEN-FIRST:event_property1ActionPerformed
        
    }// GEN-LAST:event_property1ActionPerformed

    private void cbOrientationActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbOrientationActionPerformed
        
    }// GEN-LAST:event_cbOrientationActionPerformed

    private void cbCountActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbCountActionPerformed
        
    }// GEN-LAST:event_cbCountActionPerformed

    private void cbModeActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbModeActionPerformed
        
    }// GEN-LAST:event_cbModeActionPerformed

    private void cbStatActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbStatActionPerformed
        
    }// GEN-LAST:event_cbStatActionPerformed

    private void cbClusterizationActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbClusterizationActionPerformed
        // Same refresh as toggling through the checkbox listener; it updates the enabled state of
        // every dependent control.
        refreshControl();
    }// GEN-LAST:event_cbClusterizationActionPerformed

    private void cbConcatenationActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbConcatenationActionPerformed
        
    }// GEN-LAST:event_cbConcatenationActionPerformed

    private void cbOutliersActionPerformed(ActionEvent e) { // GEN-FIRST:event_cbOutliersActionPerformed
        
    }// GEN-LAST:event_cbOutliersActionPerformed

    private void jLabel132MouseClicked(MouseEvent evt) { // GEN-FIRST:event_jLabel132MouseClicked
        // Toggles the advanced section, then refreshControl swaps the Advanced label's icon to
        // match.
        jPanel5.setVisible(!jPanel5.isVisible());
        refreshControl();
    }// GEN-LAST:event_jLabel132MouseClicked

    private void jLabelResetMouseClicked(MouseEvent evt) { // GEN-FIRST:event_jLabelResetMouseClicked
        
    }// GEN-LAST:event_jLabelResetMouseClicked

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton AddProperty;
    /**
     * Holds only layout; together with AddProperty3 and AddProperty5 it has no listener.
     */
    private JButton AddProperty2;
    private JButton AddProperty3;
    private JButton AddProperty5;
    private JCheckBox cbClusterization;
    private JCheckBox cbConcatenation;
    /**
     * Combos are declared as raw JComboBox; several hold JComboBoxMenu objects created in
     * initComponents.
     */
    private JComboBox cbCount;
    private JComboBox cbMode;
    private JComboBox cbOrientation;
    private JCheckBox cbOutliers;
    private JComboBox cbStat;
    private JButton displaySubPanel;
    private JTextField filter;
    private JTextField filter2;
    private JLabel jLabel1;
    private JLabel jLabel132;
    private JLabel jLabel15;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabelReset;
    private JPanel jPanel1;
    private JPanel jPanel18;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel5;
    private JScrollPane jScrollTable;
    private JComboBox mode;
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
    /**
     * statProperties, subGroupH and subGroupV must hold JComboBoxMenu objects at run time because
     * setComboBoxMenu casts them.
     */
    private JComboBox statProperties;
    private JComboBox subGroupH;
    private JComboBox subGroupV;
    private JTextField threshold;
    private JButton update;
    // End of variables declaration//GEN-END:variables
    
}
