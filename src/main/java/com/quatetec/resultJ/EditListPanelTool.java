package com.quatetec.resultJ;

import com.quatetec.microbeJ.ListOfParticle;
import com.quatetec.resultJ.panels.EditListPanel;

import ij.ImagePlus;
import ij.gui.Roi;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Editing panel of a list of objects: a row of tool buttons over the table of the list. A click
 * or a selection drawn on an image showing the list gives an OverlaySelectionEvent, passed to
 * handleOverlayEvent; when no tool consumes it, the objects under it are selected in the table.
 * A tool button calls toolAction with its position plus one, and the add button calls addItem.
 */
public abstract class EditListPanelTool extends EditListPanel {

	private static final long serialVersionUID = 1L;

	protected EditList list;
	protected ListTable table;
	protected ImagePlus activeImage;
	protected Roi activeRoi;

	private final boolean continuous;
	private final JPanel toolBar;
	private final JButton addButton;
	private JButton[] tools = new JButton[0];
	private EditTool[] editTools = new EditTool[0];
	private boolean addState;
	private ImPlus image;
	private ImCalibration calibration;
	private ImageSelectionEvent lastEvent;
	private MouseEvent pressed;
	private boolean closed;

	/**
	 * @param list			the list edited
	 * @param continuous	whether the selection on the image follows every change of the table
	 *						selection
	 */
	public EditListPanelTool(EditList list, boolean continuous) {
		super(true);
		this.continuous = continuous;
		setLayout(new BorderLayout());
		toolBar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
		addButton = newButton(RJ.getIcon("add-green"), "Add the active selection to the list");
		addButton.addActionListener(e -> addItem());
		// Starts disabled: it needs both setAddState(true) and a selection taken from an image
		// (see updateTools).
		addButton.setEnabled(false);
		toolBar.add(addButton);
		add(toolBar, BorderLayout.NORTH);
		table = new ListTable();
		add(new JScrollPane(table), BorderLayout.CENTER);
		// Must come last: setList calls updateTools, which reads addButton and table.
		setList(list);
	}

	private static JButton newButton(javax.swing.Icon icon, String tip) {
		JButton button = new JButton(icon);
		button.setToolTipText(tip);
		button.setMargin(new Insets(1, 1, 1, 1));
		return button;
	}

	/**
	 * Adds one button per tool after the add button.
	 */
	public void initTools(EditTool[] editTools, EditList list) {
		// Drops the previous tool buttons so that repeated calls do not pile them up; the add
		// button stays first.
		for (JButton button : tools) {
			toolBar.remove(button);
		}
		this.editTools = editTools;
		tools = new JButton[editTools.length];
		for (int i = 0; i < editTools.length; i++) {
			// toolAction counts tools from 1, while getTool and setToolActive take array positions
			// from 0.
			final int index = i + 1;
			tools[i] = newButton(editTools[i].icon, editTools[i].tip);
			tools[i].addActionListener(e -> toolAction(index));
			toolBar.add(tools[i]);
		}
		toolBar.revalidate();
	}

	public JButton getTool(int index) {
		return index >= 0 && index < tools.length ? tools[index] : null;
	}

	public void setToolActive(int index, boolean active) {
		JButton button = getTool(index);
		if (button != null) {
			button.setEnabled(active);
		}
	}

	/**
	 * Whether the add button is offered.
	 */
	public void setAddState(boolean addState) {
		this.addState = addState;
		addButton.setEnabled(addState);
	}

	/**
	 * Called with the number of selected rows; the add button needs an active selection on the
	 * image.
	 */
	public void updateTools(int count) {
		// count is not used here; only addState and an image selection decide.
		addButton.setEnabled(addState && activeRoi != null);
	}

	/**
	 * Runs the tool at position index (from 1).
	 */
	public abstract void toolAction(int index);

	/**
	 * Adds the active selection of the image to the list; lists that cannot take a selection do
	 * nothing.
	 */
	public void addItem() {
	}

	/**
	 * Handles a click or selection on the image; consumes the event to stop the default row
	 * selection. Here the event is left to the default selection.
	 */
	public void handleOverlayEvent(OverlaySelectionEvent event) {
	}

	/**
	 * Whether the settings of the list can be edited from this panel; not here.
	 */
	public boolean isParameterActive() {
		return false;
	}

	// ---------------------------------------------------------------------------------------
	// List
	// ---------------------------------------------------------------------------------------

	public void setList(EditList list) {
		this.list = list;
		EditListTableModel model = list != null ? list.getModel() : null;
		table.setListModel(model);
		if (model != null) {
			// A press is kept until the matching release; a release with no stored press is
			// ignored.
			model.setOverlaySelectionListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					pressed = e;
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (pressed != null) {
						overlaySelection(pressed, e);
						// Cleared so that a later release without a new press starts nothing.
						pressed = null;
					}
				}
			});
			model.setKeyActionListener(new KeyAdapter() {
				@Override
				public void keyPressed(KeyEvent e) {
					keyAction(e);
				}
			});
		}
		updateTools(0);
	}

	/**
	 * A key pressed on an image showing the list presses the button of the tool with that key, if
	 * the button is enabled. Once used, the key is left to no other list showing on the image.
	 */
	private void keyAction(KeyEvent e) {
		// Stops at the first enabled tool that matches, even if several share the key. The match
		// is case-insensitive on one character, so a null or longer key never matches.
		for (int i = 0; i < editTools.length && !e.isConsumed(); i++) {
			if (tools[i].isEnabled() && String.valueOf(e.getKeyChar()).equalsIgnoreCase(editTools[i].key)) {
				tools[i].doClick();
				e.consume();
			}
		}
	}

	@Override
	public void setList(ListOfParticle list) {
		// The list must also be an EditList, or the cast throws.
		setList((EditList) list);
	}

	/**
	 * Builds the event of a press/release pair on an image, with the objects under the selection,
	 * and hands it to handleOverlayEvent.
	 */
	private void overlaySelection(MouseEvent pressed, MouseEvent released) {
		EditListTableModel model = table.getListModel();
		ImageSelectionEvent selection = new ImageSelectionEvent(pressed, released);
		// Events with no active tool are dropped, and lastEvent, activeImage and activeRoi stay as
		// they were.
		if (model == null || !selection.isToolActive()) {
			return;
		}
		// Stored before handleOverlayEvent so that a handler can read getActiveRoi and the
		// positions.
		lastEvent = selection;
		activeImage = selection.getImageSource();
		activeRoi = selection.getActiveRoi();
		// The event counts from 1, as ImageJ does; the items, as made by addItem, from 0.
		int[] rows = model.getRowsIndex(activeImage, selection.getSelection(),
				selection.getActiveImPosition().getChannel() - 1, getActiveSlice(), getActiveFrame());
		// items[i] is the data of rows[i]; both go into the event in the same order.
		Object[] items = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			items[i] = model.getDataAt(rows[i]);
		}
		OverlaySelectionEvent event = new OverlaySelectionEvent(pressed, released, items, rows);
		handleOverlayEvent(event);
		// A handler that consumes the event leaves the table selection untouched.
		if (!event.isConsumed()) {
			table.selectRows(rows);
		}
		// activeRoi may have changed, so the add button is refreshed.
		updateTools(table.getSelectedRowCount());
	}

	/**
	 * The objects of the selected rows.
	 */
	public Object[] getSelectedObject() {
		EditListTableModel model = table.getListModel();
		if (model == null) {
			// An empty array, not null, when no model is set.
			return new Object[0];
		}
		int[] rows = table.getSelectedRows();
		Object[] objects = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			objects[i] = model.getDataAt(rows[i]);
		}
		return objects;
	}

	// ---------------------------------------------------------------------------------------
	// Active image
	// ---------------------------------------------------------------------------------------

	public Roi getActiveRoi() {
		return activeRoi;
	}

	/**
	 * Removes the selection from the image once it has been used.
	 */
	public void clearActiveRoi() {
		if (activeImage != null) {
			activeImage.deleteRoi();
		}
		activeRoi = null;
		updateTools(table.getSelectedRowCount());
	}

	/**
	 * Position in the stack, slice and frame of the last selection, from 0; 0 before any selection.
	 */
	public int getActivePosition() {
		// Converts from 1 to 0, e.g. ImageJ slice 3 gives 2; with no event the result is 0, the
		// same as the first position.
		return lastEvent != null ? lastEvent.getActivePosition() - 1 : 0;
	}

	public int getActiveSlice() {
		return lastEvent != null ? lastEvent.getActiveSlice() - 1 : 0;
	}

	public int getActiveFrame() {
		return lastEvent != null ? lastEvent.getActiveFrame() - 1 : 0;
	}

	@Override
	public void setImage(ImPlus image) {
		this.image = image;
		if (list != null) {
			list.setImage(image);
		}
	}

	@Override
	public void setCalibration(ImCalibration calibration) {
		this.calibration = calibration;
	}

	@Override
	public void setLoadingState(boolean loading) {
		table.setEnabled(!loading);
		for (JButton button : tools) {
			// Once loading ends, tool buttons are not enabled again here; only the add button is
			// refreshed, through updateTools.
			button.setEnabled(!loading && button.isEnabled());
		}
		if (!loading) {
			updateTools(table.getSelectedRowCount());
		}
	}

	/**
	 * Shown again after close: the list is drawn on its images and listened to again.
	 */
	@Override
	public void updatePanel() {
		// Does nothing unless close ran first, so repeated calls do not register the listeners
		// again.
		if (closed) {
			closed = false;
			// setList installs the mouse and key listeners on the model again.
			setList(list);
			if (table.getListModel() != null) {
				table.getListModel().setActiveData();
			}
		}
	}

	/**
	 * Takes the list off its images while another panel is on display.
	 */
	@Override
	public void close() {
		EditListTableModel model = table.getListModel();
		if (model != null) {
			model.close();
		}
		closed = true;
		super.close();
	}

	/**
	 * Table of the rows of the list model, selecting rows by the objects they show.
	 */
	public class ListTable extends JTable {

		private static final long serialVersionUID = 1L;
		private EditListTableModel listModel;

		public ListTable() {
			setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			getSelectionModel().addListSelectionListener(e -> {
				// Skips intermediate events while a drag is still adjusting, so the code runs once
				// per finished change.
				if (!e.getValueIsAdjusting() && listModel != null) {
					// Without continuous, the model only learns of a selection through selectRows.
					if (continuous) {
						listModel.setSelectedRow(getSelectedRows());
					}
					updateTools(getSelectedRowCount());
				}
			});
		}

		public EditListTableModel getListModel() {
			return listModel;
		}

		public void setListModel(EditListTableModel model) {
			this.listModel = model;
			// A null model leaves the previous Swing model on display, but listModel becomes null.
			if (model != null) {
				setModel(model);
			}
		}

		public void selectRows(int[] rows) {
			// Each change below fires the selection listener, so in continuous mode the model also
			// sees the partial selections before the final call.
			clearSelection();
			for (int row : rows) {
				// Out-of-range rows, e.g. -1, are skipped in the table but are still passed to the
				// model.
				if (row >= 0 && row < getRowCount()) {
					addRowSelectionInterval(row, row);
				}
			}
			if (listModel != null) {
				// A copy, so that the model does not share the caller's array.
				listModel.setSelectedRow(Arrays.copyOf(rows, rows.length));
			}
		}

		public void selectRows(Object[] objects) {
			if (listModel != null) {
				selectRows(listModel.getRowsIndex(objects));
			}
		}

		public void selectRows(ArrayList<?> objects) {
			selectRows(objects.toArray());
		}

		public void selectRow(Object object) {
			selectRows(new Object[]{object});
		}

		/**
		 * Ends the editing of the row of object and redraws it.
		 */
		public void validRow(Object object) {
			if (isEditing()) {
				// Commits a pending cell edit before the data is refreshed.
				getCellEditor().stopCellEditing();
			}
			if (listModel != null) {
				// A full data change clears the JTable selection, so the row is selected again
				// after it.
				listModel.fireTableDataChanged();
				selectRow(object);
			}
		}

		/**
		 * Selects and shows the row being edited.
		 */
		public void editRow(int row) {
			if (row >= 0 && row < getRowCount()) {
				setRowSelectionInterval(row, row);
				scrollRectToVisible(getCellRect(row, 0, true));
			}
		}

		/**
		 * Removes the objects of the selected rows from the list.
		 */
		public void deleteSelection() {
			if (listModel != null) {
				// The selected indexes are read before removal; the selection is cleared after it.
				listModel.removeRow(getSelectedRows());
			}
			clearSelection();
		}
	}
}
