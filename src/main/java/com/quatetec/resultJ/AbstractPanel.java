package com.quatetec.resultJ;

import com.quatetec.resultJ.panels.ParameterPanel;

import ij.gui.Overlay;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base of the parameter panels: a panel that edits one set of settings, possibly as one page of
 * a MultiPanel. It keeps the page state (title, active flag, index, mode), the image, model,
 * calibration and unit it works on, and runs the test of its settings on the image in a
 * background thread. As a ParentPanel it passes the requests of its own sub-panels to its
 * parent.
 * <p>
 * Settings common to every page are stored under "NAME" (the title) and "ACTIVE".
 */
public class AbstractPanel extends JPanel implements ParameterPanel, ParentPanel, MultiParameterPanel, MouseWheelListener {

	/**
	 * Fixed at construction; setAssociationActive changes only the choice held in association, so
	 * isAssociationSelected stays false whenever this is false.
	 */
	private static final long serialVersionUID = 1L;

	protected final ParentPanel parent;
	protected EditListTableModel model;
	protected NotifyingThread testerThread;
	protected final ImageIcon panelOpen = RJ.getIcon("sortRight");
	protected final ImageIcon panelClose = RJ.getIcon("sortDown");
	protected final ImageIcon stopIcon = RJ.getIcon("stop2");
	/**
	 * Detection type fixed for this panel, or -1 when it is chosen in the panel.
	 */
	protected int type = -1;

	private final boolean associationActive;
	private boolean association;
	private boolean tracking;
	private boolean active;
	/**
	 * Last enabled flag given to refreshControls; isOn also needs active to be true.
	 */
	private boolean on;
	/**
	 * Last value given to refreshControls(boolean, boolean), reused by the shorter overloads that
	 * do not pass it.
	 */
	private boolean parents;
	private String title;
	/**
	 * Position among the pages of multiParent; isFirstActive reads it only when multiParent is
	 * set.
	 */
	private int index;
	private int panelMode;
	private ImPlus image;
	private ImCalibration calibration;
	private String unit;
	private MultiPanel multiParent;
	private ImageIcon tempIcon;

	public AbstractPanel(ParentPanel parent) {
		this(parent, false);
	}

	/**
	 * @param parent				the panel that owns this one, or null
	 * @param associationActive	whether the panel offers association with other objects
	 */
	public AbstractPanel(ParentPanel parent, boolean associationActive) {
		this.parent = parent;
		this.associationActive = associationActive;
		// A new panel starts active and enabled, with an empty title.
		this.active = true;
		this.on = true;
		this.title = "";
	}

	// ---------------------------------------------------------------------------------------
	// Settings
	// ---------------------------------------------------------------------------------------

	@Override
	public Property getParameters() {
		return getParameters(new Property());
	}

	@Override
	public Property getParameters(Property parameters) {
		// Integer.MAX_VALUE asks for every level of detail.
		return getParameters(parameters, Integer.MAX_VALUE);
	}

	/**
	 * Writes the settings of the panel into parameters (a new Property when null) and returns it.
	 * The level tells how much detail is written; this base writes the title and the active flag
	 * at every level.
	 */
	public Property getParameters(Property parameters, int level) {
		// An existing Property is filled in place and returned, so the settings of several panels
		// can be written into one.
		Property p = parameters != null ? parameters : new Property();
		p.set("NAME", title);
		p.set("ACTIVE", active);
		return p;
	}

	@Override
	public void setParameters(Property parameters) {
		// Null leaves the settings unchanged, and a missing key keeps the current value.
		if (parameters != null) {
			title = parameters.getS("NAME", title);
			active = parameters.getB("ACTIVE", active);
		}
	}

	@Override
	public Property getTestParameters() {
		// Test settings are those of the active position.
		return getTesterParameters(true);
	}

	/**
	 * The settings of all the pages when the panel holds several; a single panel gives its own.
	 */
	@Override
	public Property[] getMultiParameters(int level) {
		return new Property[]{getParameters(new Property(), level)};
	}

	@Override
	public void setMultiParameters(Property[] parameters) {
		// Only the first entry is read; a null or empty array leaves the settings unchanged.
		if (parameters != null && parameters.length > 0) {
			setParameters(parameters[0]);
		}
	}

	/**
	 * The detection settings of the parent, or empty settings without a parent.
	 */
	public Property getParentParameters() {
		// Each panel asks its parent in turn, so the settings come from the top of the chain. A
		// panel without a parent ends the chain with empty settings.
		return parent != null ? parent.getDetectionParameters() : new Property();
	}

	// ---------------------------------------------------------------------------------------
	// ParentPanel
	// ---------------------------------------------------------------------------------------

	@Override
	public Property getDetectionParameters() {
		return getParentParameters();
	}

	@Override
	public Runnable getTester(ImPlus image, Property parameters, boolean param, boolean all, Overlay overlay) {
		// Without a parent there is no tester, and testParameters then does nothing.
		return parent != null ? parent.getTester(image, parameters, param, all, overlay) : null;
	}

	@Override
	public boolean isDarkBackground() {
		return parent != null && parent.isDarkBackground();
	}

	@Override
	public void updateColor(Color color) {
		if (parent != null) {
			parent.updateColor(color);
		}
	}

	@Override
	public void updateColors(Color[] colors) {
	}

	public ParentPanel getParentPanel() {
		return parent;
	}

	// ---------------------------------------------------------------------------------------
	// Page state
	// ---------------------------------------------------------------------------------------

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		// isOn depends on active, so the controls are refreshed after the change.
		this.active = active;
		refreshControls();
	}

	/**
	 * Whether the panel is enabled and active, so its controls can be used.
	 */
	public boolean isOn() {
		return on && active;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		// A null title is stored as empty.
		this.title = title != null ? title : "";
	}

	/**
	 * Text shown for the page; the title here.
	 */
	public String getLabel() {
		return title;
	}

	/**
	 * Names the panel after its label, which is how the other panels list it.
	 */
	public void udpateName() {
		// Uses getLabel rather than the title, so a subclass that overrides getLabel names the
		// panel after its own text.
		setName(getLabel());
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getPanelMode() {
		return panelMode;
	}

	public void setPanelMode(int panelMode) {
		this.panelMode = panelMode;
	}

	public int getType() {
		return type;
	}

	public void setMultiParent(MultiPanel multiParent) {
		this.multiParent = multiParent;
	}

	/**
	 * Number of pages of the MultiPanel holding this one, 1 when it stands alone.
	 */
	public int getCount() {
		return multiParent != null ? multiParent.getCount() : 1;
	}

	/**
	 * Whether this is the first page (or a panel standing alone).
	 */
	public boolean isFirstActive() {
		// A panel with a multiParent is first only at index 0.
		return multiParent == null || index == 0;
	}

	public boolean isAssociationActive() {
		return associationActive;
	}

	public void setAssociationActive(boolean association) {
		this.association = association;
	}

	/**
	 * Whether association with other objects is offered and chosen.
	 */
	public boolean isAssociationSelected() {
		return associationActive && association;
	}

	public boolean isTrackingActive() {
		return tracking;
	}

	@Override
	public void setTrackingActive(boolean tracking) {
		this.tracking = tracking;
	}

	// ---------------------------------------------------------------------------------------
	// Image, model, calibration
	// ---------------------------------------------------------------------------------------

	public ImPlus getImage() {
		return image;
	}

	@Override
	public void setImage(ImPlus image) {
		// The image is stored before updateImage, so a subclass reads the new one through
		// getImage. Controls are refreshed last so they follow the new image.
		this.image = image;
		updateImage();
		refreshControls();
	}

	/**
	 * Called when the image changes.
	 */
	public void updateImage() {
	}

	public boolean isImageActive() {
		return image != null;
	}

	public boolean isImageActive(int channel) {
		return image != null && image.isChannelActive(channel);
	}

	public boolean isImageShowing() {
		return image != null && image.isShowing();
	}

	public boolean isImageBinary(int channel) {
		return image != null && image.isBinary(channel);
	}

	/**
	 * Whether the image has a binary mask.
	 */
	public boolean isImageBinaryActive() {
		return image != null && image.isMaskActive();
	}

	public void setModel(EditListTableModel model) {
		this.model = model;
	}

	@Override
	public void setCalibration(ImCalibration calibration) {
		this.calibration = calibration;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		// Stored before updateUnit, so a subclass reads the new unit through getUnit.
		this.unit = unit;
		updateUnit();
	}

	/**
	 * Called when the unit changes.
	 */
	public void updateUnit() {
	}

	// ---------------------------------------------------------------------------------------
	// Controls
	// ---------------------------------------------------------------------------------------

	@Override
	public void refreshControls() {
		refreshControls(on, parents);
	}

	public void refreshControls(boolean on) {
		refreshControls(on, parents);
	}

	/**
	 * Records whether the panel is enabled and whether other panels depend on it; subclasses then
	 * enable their controls.
	 */
	public void refreshControls(boolean on, boolean parents) {
		// This on flag is the one isOn reads.
		this.on = on;
		this.parents = parents;
	}

	public void refreshParentControls() {
		if (parent != null) {
			parent.refreshControls();
		}
	}

	/**
	 * Tells the parent that a setting shared by every page has changed.
	 */
	public void fireGlobalOptionChanged() {
		refreshParentControls();
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The enabled flag becomes the on flag, so isOn follows setEnabled.
		refreshControls(enabled);
	}

	/**
	 * Disables the panel while an analysis is loading.
	 */
	public void setLoadingState(boolean loading) {
		// Ending a load calls refreshControls(true), which enables the panel whatever setEnabled
		// set before.
		refreshControls(!loading);
	}

	/**
	 * The panels of the detection, which this one can refer to.
	 */
	public void setListPanel(ParameterPanel[] panels) {
	}

	/**
	 * Receives the names of the current channels or objects.
	 */
	public void updateLabels(String[] labels) {
	}

	/**
	 * Shows or hides a detail panel.
	 */
	public void switchPanel(JPanel panel) {
		// Toggles the visibility, then revalidates so the layout makes room for the shown panel or
		// closes the gap.
		panel.setVisible(!panel.isVisible());
		revalidate();
		refreshControls();
	}

	/**
	 * Selects index in the combo box when it is within its items, else the first item.
	 */
	public static void setSelectedIndex(JComboBox<?> comboBox, int index) {
		// Out of range falls back to 0, e.g. index 5 in a 3-item box selects item 0. The box needs
		// at least one item, because JComboBox rejects index 0 when it is empty.
		comboBox.setSelectedIndex(index >= 0 && index < comboBox.getItemCount() ? index : 0);
	}

	/**
	 * Passes a wheel over a control to mouseWheelMoved(String, int) with the name of the control.
	 */
	@Override
	public void mouseWheelMoved(MouseWheelEvent e) {
		// A source that is not a Component gives a null name.
		String name = e.getSource() instanceof Component ? ((Component) e.getSource()).getName() : null;
		// getWheelRotation is negative when the wheel turns up, so it is negated: a rotation of -1
		// gives a direction of 1.
		mouseWheelMoved(name, -e.getWheelRotation());
	}

	/**
	 * Called by a wheel over the named control; direction is positive when the wheel turns up.
	 */
	public void mouseWheelMoved(String name, int direction) {
	}

	public void open() {
		setVisible(true);
	}

	@Override
	public void close() {
		// Stops a test that is still running; nothing happens when no test was started or it has
		// ended.
		if (testerThread != null && testerThread.isAlive()) {
			RJ.setEscape();
			testerThread.interrupt();
		}
	}

	// ---------------------------------------------------------------------------------------
	// Test
	// ---------------------------------------------------------------------------------------

	/**
	 * Tests the settings on the active position (true) or on every position of the image.
	 */
	public void testParameters(boolean activePosition) {
		testParameters(activePosition, true);
	}

	/**
	 * Builds the tester of the settings with getTester and runs it.
	 */
	public void testParameters(boolean activePosition, boolean param) {
		// Testing the active position sets all to false; testing every position sets it to true.
		Runnable tester = getTester(getImage(), getTesterParameters(activePosition), param, !activePosition,
				getParentOverlay(activePosition));
		if (tester != null) {
			runTester(tester, true);
		}
	}

	/**
	 * The settings used for a test; the detection settings here.
	 */
	protected Property getTesterParameters(boolean activePosition) {
		return getDetectionParameters();
	}

	/**
	 * Overlay of the parent objects shown with the test; none here.
	 */
	protected Overlay getParentOverlay(boolean activePosition) {
		return null;
	}

	/**
	 * Button that starts the test, showing the stop icon while it runs; none here.
	 */
	protected JButton getTesterButton() {
		return null;
	}

	/**
	 * Runs the tester in a new thread, after stopping the test still running. With showStop, the
	 * test button shows the stop icon while the test runs.
	 */
	public void runTester(Runnable tester, boolean showStop) {
		// The running test is told to stop before a new one starts, so testerThread holds only the
		// newest test.
		if (testerThread != null && testerThread.isAlive()) {
			RJ.setEscape();
			testerThread.interrupt();
		}
		// Called before the new thread starts, after the old test has been told to stop.
		RJ.resetEscape();
		testerThread = new NotifyingThread(tester);
		// Without a test button the test runs with no stop icon.
		if (showStop && getTesterButton() != null) {
			testerThread.setButton(getTesterButton(), stopIcon);
		}
		testerThread.start();
	}

	public ImageIcon getTempIcon() {
		return tempIcon;
	}

	/**
	 * Keeps an icon while another is shown, such as the test button icon during a test.
	 */
	public void setTempIcon(ImageIcon icon) {
		this.tempIcon = icon;
	}

	// ---------------------------------------------------------------------------------------
	// Particle panels
	// ---------------------------------------------------------------------------------------

	/**
	 * Colours of the panel; none here.
	 */
	public Color[] getColors() {
		return new Color[0];
	}

	/**
	 * Name of the image the panel detects on; none here.
	 */
	public String getSource() {
		return "";
	}

	/**
	 * Whether the panel detects bacteria; a plain panel does not.
	 */
	public boolean isBacteria() {
		return false;
	}

	/**
	 * Boundary detection mode; the first mode here.
	 */
	public int getBoundaryMode() {
		return 0;
	}

	/**
	 * Boundary fit mode; the first mode here.
	 */
	public int getBoundaryFitMode() {
		return 0;
	}

	/**
	 * Node of the settings tree for the settings of page index.
	 */
	public static DefaultMutableTreeNode getSettingsTreeNode(int index, Property parameters) {
		// Null parameters give an empty label.
		return new IconNode(parameters != null ? parameters.getS("NAME", "") : "", null);
	}
}
