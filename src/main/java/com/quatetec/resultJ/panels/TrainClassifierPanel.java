/*
 * Swing panel that gathers settings for training a cell classifier, keeps them in ImageJ
 * preferences between sessions, and starts training when its run button is pressed. The
 * constructor builds the widgets, then loads saved values through setPrefs. The button handler
 * calls trainClassifier, which first writes every setting back through storePrefs and then hands
 * them, with the table model inherited from AbstractPanel, to CellClassifier.train. setModel fills
 * the image and category selectors from that model's menus. updateWindow enables the width and
 * height fields only while the dimension mode is the user-defined entry.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.AutoComboBox;
import com.quatetec.resultJ.CellClassifier;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.JComboBoxMenu;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ui.MicrobeJButton;
import com.quatetec.resultJ.ui.MicrobeJTextField;

import ij.Prefs;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Settings live only in the widget fields below, and are read and written by setPrefs, storePrefs
 * and trainClassifier; the panel keeps no separate copy of them.
 */
public class TrainClassifierPanel extends AbstractPanel {

	private JButton bUpdate;
	private JComboBox<String> cbCategory;
	/**
	 * Items are "auto" and "user-defined", so index 1 means the user supplies width and height.
	 */
	private JComboBox cbDimensionMode;
	private JComboBox<String> cbImageSource;
	/**
	 * Items are "auto" and "centered"; trainClassifier passes the selected index (0 or 1), not the
	 * text.
	 */
	private JComboBox cbResizeMode;
	private JLabel jLabelArea10;
	private JLabel jLabelArea11;
	private JLabel jLabelArea12;
	private JLabel jLabelArea13;
	private JLabel jLabelArea14;
	private JLabel jLabelArea15;
	private JLabel jLabelArea16;
	private JLabel jLabelArea6;
	private JLabel jLabelArea8;
	private JLabel jLabelArea9;
	private JPanel jPanel1;
	private JPanel jPanel2;
	private JPanel jPanel3;
	private JPanel jPanel4;
	private JSeparator jSeparator2;
	/**
	 * Parsed as an int when training starts, so it must hold digits only.
	 */
	private JTextField tEpochs;
	private JTextField tHeight;
	/**
	 * Created disabled, and trainClassifier does not read it; its text only round-trips through
	 * the preferences.
	 */
	private JTextField tLearningRate;
	private JTextField tModelName;
	private JTextField tOptions;
	private JTextField tWidth;

	/**
	 * initComponents must run before setPrefs, because setPrefs writes into the widgets it
	 * creates.
	 */
	public TrainClassifierPanel(final ParentPanel parent) {
		super(parent);
		initComponents();
		bUpdate.setIcon(RJ.getIcon("run_1"));
		setPrefs();
	}

	/**
	 * Index 1 is "user-defined". For example, selecting "auto" (index 0) disables both size
	 * fields, and their text is then not parsed by trainClassifier.
	 */
	public final void updateWindow() {
		tWidth.setEnabled(cbDimensionMode.getSelectedIndex() == 1);
		tHeight.setEnabled(cbDimensionMode.getSelectedIndex() == 1);
	}

	
	/**
	 * Each key falls back to a default when nothing is stored: "myClassifier1" for the model name,
	 * "50" for epochs, "auto" for both modes, and an empty string for the rest. Combo boxes are
	 * set by item text, so a stored value must match an entry's text to select it.
	 */
	public final void setPrefs() {
		cbImageSource.setSelectedItem(Prefs.get("MicrobeJ.cellcategory.source",""));
		cbCategory.setSelectedItem(Prefs.get("MicrobeJ.cellcategory.category",""));
		tModelName.setText(Prefs.get("MicrobeJ.cellcategory.modelName","myClassifier1"));
		tEpochs.setText(Prefs.get("MicrobeJ.cellcategory.epochs","50"));
		tLearningRate.setText(Prefs.get("MicrobeJ.cellcategory.learningRate",""));
		tOptions.setText(Prefs.get("MicrobeJ.cellcategory.options",""));
		cbDimensionMode.setSelectedItem(Prefs.get("MicrobeJ.cellcategory.dimensionMode","auto"));
		cbResizeMode.setSelectedItem(Prefs.get("MicrobeJ.cellcategory.resizeMode","auto"));
		tWidth.setText(Prefs.get("MicrobeJ.cellcategory.width",""));
		tHeight.setText(Prefs.get("MicrobeJ.cellcategory.height",""));
	}

	/**
	 * Writes every widget value under the same keys that setPrefs reads, so the next panel opens
	 * with these values. Each combo box must have a selected item, since toString is called on it.
	 */
	public final void storePrefs() {
		Prefs.set("MicrobeJ.cellcategory.source", cbImageSource.getSelectedItem().toString());
		Prefs.set("MicrobeJ.cellcategory.category", cbCategory.getSelectedItem().toString());
		Prefs.set("MicrobeJ.cellcategory.modelName", tModelName.getText());
		Prefs.set("MicrobeJ.cellcategory.epochs", tEpochs.getText());
		Prefs.set("MicrobeJ.cellcategory.learningRate", tLearningRate.getText());
		Prefs.set("MicrobeJ.cellcategory.options", tOptions.getText());
		Prefs.set("MicrobeJ.cellcategory.dimensionMode", cbDimensionMode.getSelectedItem().toString());
		Prefs.set("MicrobeJ.cellcategory.resizeMode", cbResizeMode.getSelectedItem().toString());
		Prefs.set("MicrobeJ.cellcategory.width", tWidth.getText());
		Prefs.set("MicrobeJ.cellcategory.height", tHeight.getText());
	}
	
	/**
	 * Runs on the Swing thread from the run button, so the call to train blocks the interface
	 * until it returns.
	 */
	public void trainClassifier() {
		// Saving first keeps the entered values even if parsing the numbers below throws.
		storePrefs();
		CellClassifier cl=new CellClassifier();
		Rectangle dim=null;
		// The dimension is decided by the item's text rather than its index. Any choice other than
		// "auto" needs both size fields to parse as integers, or Integer.parseInt throws
		// NumberFormatException.
		if (!"auto".equals(cbDimensionMode.getSelectedItem().toString())) {
			// Rectangle(width, height) puts the origin at 0,0. For example, w 64 and h 48 give a
			// 64 by 48 rectangle at 0,0, while "auto" leaves dim null.
			dim=new Rectangle(Integer.parseInt(tWidth.getText()),Integer.parseInt(tHeight.getText()));
		}
		// Argument order is model, image source text, category text, epoch count, model name,
		// optional size, resize-mode index, then the options text unparsed. The epochs text must
		// parse as an int, so "50" becomes 50 and an empty field throws.
		cl.train(model, cbImageSource.getSelectedItem().toString(), cbCategory.getSelectedItem().toString(), Integer.parseInt(tEpochs.getText()), tModelName.getText(), dim, cbResizeMode.getSelectedIndex(), tOptions.getText());
	}

	/**
	 * Overrides the parent to also fill both selector popups from the new model.
	 */
	@Override
	public void setModel(final EditListTableModel model) {
		super.setModel(model);
		// When the model is null only the superclass is updated and the popups keep their old
		// menus. The casts hold because initComponents creates both fields as JComboBoxMenu.
		if (model != null) {
			((JComboBoxMenu) cbImageSource).setMenuPopup(model.getImageMenu());
			((JComboBoxMenu) cbCategory).setMenuPopup(model.getObjectMenu());
		}
	}

	
	/**
	 * Builds three bordered areas. The top one holds the image and category selectors, a separator
	 * and the training settings. The bottom one holds the run button. Rows use a 10-point Tahoma
	 * font, right-aligned text and fixed 20-pixel heights.
	 */
	private void initComponents() {

		jPanel1 = new JPanel();
		jPanel4 = new JPanel();
		jLabelArea6 = new JLabel();
		tLearningRate = new MicrobeJTextField();
		jLabelArea8 = new JLabel();
		tEpochs = new MicrobeJTextField();
		jLabelArea10 = new JLabel();
		tOptions = new MicrobeJTextField();
		jLabelArea12 = new JLabel();
		tModelName = new MicrobeJTextField();
		cbDimensionMode = new AutoComboBox<>();
		jLabelArea13 = new JLabel();
		tWidth = new MicrobeJTextField();
		tHeight = new MicrobeJTextField();
		cbResizeMode = new AutoComboBox<>();
		jLabelArea14 = new JLabel();
		jLabelArea15 = new JLabel();
		jLabelArea16 = new JLabel();
		jSeparator2 = new JSeparator();
		jPanel2 = new JPanel();
		jLabelArea9 = new JLabel();
		jLabelArea11 = new JLabel();
		cbImageSource = new JComboBoxMenu();
		cbCategory = new JComboBoxMenu();
		jPanel3 = new JPanel();
		bUpdate = new MicrobeJButton();

		jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		jLabelArea6.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea6.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea6.setText("Learning rate:");

		tLearningRate.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tLearningRate.setHorizontalAlignment(SwingConstants.RIGHT);
		tLearningRate.setToolTipText(
				"Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tLearningRate.setEnabled(false);
		// Each field registers a handler that is called when Enter is pressed in it.
		tLearningRate.addActionListener(evt -> tLearningRateActionPerformed(evt));

		jLabelArea8.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea8.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea8.setText("Epochs #:");

		tEpochs.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tEpochs.setHorizontalAlignment(SwingConstants.RIGHT);
		tEpochs.setToolTipText(
				"Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tEpochs.addActionListener(evt -> tEpochsActionPerformed(evt));

		jLabelArea10.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea10.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea10.setText("Options :");

		tOptions.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tOptions.setHorizontalAlignment(SwingConstants.RIGHT);
		tOptions.setToolTipText(
				"Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tOptions.addActionListener(evt -> tOptionsActionPerformed(evt));

		jLabelArea12.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea12.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea12.setText("w:");

		tModelName.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tModelName.setHorizontalAlignment(SwingConstants.RIGHT);
		tModelName.setToolTipText(
				"Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tModelName.addActionListener(evt -> tModelNameActionPerformed(evt));

		cbDimensionMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		// The order of these entries is what updateWindow's index check depends on.
		cbDimensionMode.setModel(new DefaultComboBoxModel<>(new String[] { "auto", "user-defined" }));
		// Changing the mode re-runs updateWindow so the width and height fields follow the
		// selection.
		cbDimensionMode.addActionListener(evt -> cbDimensionModeActionPerformed(evt));

		jLabelArea13.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea13.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea13.setText("Dimension");

		tWidth.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tWidth.setHorizontalAlignment(SwingConstants.RIGHT);
		tWidth.setToolTipText(
				"Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tWidth.addActionListener(evt -> tWidthActionPerformed(evt));

		tHeight.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		tHeight.setHorizontalAlignment(SwingConstants.RIGHT);
		tHeight.setToolTipText(
				"Particles with Area outside the range specified in this field are rejected. Values may range between 0 and max.");
		tHeight.addActionListener(evt -> tHeightActionPerformed(evt));

		cbResizeMode.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		// The order of these entries sets the int passed to train: "auto" is 0 and "centered" is
		// 1.
		cbResizeMode.setModel(new DefaultComboBoxModel<>(new String[] { "auto", "centered" }));
		cbResizeMode.addActionListener(evt -> cbResizeModeActionPerformed(evt));

		jLabelArea14.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea14.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea14.setText("Model name:");

		jLabelArea15.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea15.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea15.setText("h:");

		jLabelArea16.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea16.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea16.setText("Resize Mode:");


		// Lays out label and field pairs. Labels share one 70-pixel column and fields start 2
		// pixels to their right, inside 5-pixel margins on both sides.
		GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
		jPanel4.setLayout(jPanel4Layout);
		// The options row is its own sequence, so its field spans the full width. The dimension
		// row packs the mode combo box (preferred 65, growable), a 20-pixel "w:" label, a 54-pixel
		// width field, a 20-pixel "h:" label and a 54-pixel height field.
		jPanel4Layout.setHorizontalGroup(
			jPanel4Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel4Layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel4Layout.createSequentialGroup()
							.addComponent(jLabelArea10, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(tOptions))
						.addGroup(jPanel4Layout.createSequentialGroup()
							.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabelArea6, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea8, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea13, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea14, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
								.addComponent(jLabelArea16, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
								.addComponent(tLearningRate)
								.addComponent(tEpochs)
								.addComponent(tModelName)
								.addGroup(jPanel4Layout.createSequentialGroup()
									.addComponent(cbDimensionMode, 0, 65, Short.MAX_VALUE)
									.addGap(0, 0, 0)
									.addComponent(jLabelArea12, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addGap(2, 2, 2)
									.addComponent(tWidth, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE)
									.addGap(0, 0, 0)
									.addComponent(jLabelArea15, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addGap(2, 2, 2)
									.addComponent(tHeight, GroupLayout.PREFERRED_SIZE, 54, GroupLayout.PREFERRED_SIZE))
								.addComponent(cbResizeMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
						)
					.addGap(5, 5, 5)));
		
		// Rows run top to bottom as model name, dimension, resize mode, epochs, learning rate and
		// options, each 20 pixels tall with 2-pixel gaps. There are 3 pixels above the first row
		// and 5 pixels below the last.
		jPanel4Layout.setVerticalGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
			.addGroup(jPanel4Layout.createSequentialGroup()
				.addGap(3,3,3)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
					.addComponent(tModelName, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelArea14, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2,2,2)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
					.addComponent(tHeight, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelArea15, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(tWidth, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelArea12, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(cbDimensionMode, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelArea13, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2,2,2)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
					.addComponent(jLabelArea16, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(cbResizeMode, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2,2,2)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
					.addComponent(tEpochs, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelArea8, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2,2,2)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
					.addComponent(jLabelArea6, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(tLearningRate, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(2,2,2)
				.addGroup(jPanel4Layout.createParallelGroup(Alignment.LEADING)
					.addComponent(tOptions, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addComponent(jLabelArea10, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
				.addGap(5,5,5)
				));

		// The same light grey as the panel borders.
		jSeparator2.setForeground(new Color(204, 204, 204));

		jLabelArea9.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea9.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea9.setText("Image:");

		jLabelArea11.setFont(new Font("Tahoma", 0, 10)); // NOI18N
		jLabelArea11.setHorizontalAlignment(SwingConstants.RIGHT);
		jLabelArea11.setText("Category:");

		// Two rows, image and category, each pairing a 70-pixel label with a combo box that
		// stretches to fill the rest of the width.
		GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
		jPanel2.setLayout(jPanel2Layout);
		jPanel2Layout.setHorizontalGroup(
			jPanel2Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(jPanel2Layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea9, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(cbImageSource, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
						.addGroup(jPanel2Layout.createSequentialGroup()
							.addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
							.addGap(2, 2, 2)
							.addComponent(cbCategory, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
					.addGap(5, 5, 5))
			);
		// Combo boxes keep their preferred height while labels are fixed at 20 pixels, and 5-pixel
		// margins sit above and below the pair.
		jPanel2Layout.setVerticalGroup(
				jPanel2Layout.createParallelGroup(Alignment.LEADING)
					.addGroup(jPanel2Layout.createSequentialGroup()
						.addGap(5, 5, 5)	
						.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
							.addComponent(
										jLabelArea9, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
									.addComponent(cbImageSource, GroupLayout.PREFERRED_SIZE,
											GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(2, 2, 2)
							.addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
								.addComponent(jLabelArea11, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
								.addComponent(cbCategory, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
							.addGap(5, 5, 5)
					));

		// Stacks the selector area, a 5-pixel separator and the settings area, with no gaps
		// between them.
		GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
		jPanel1.setLayout(jPanel1Layout);
		// Both sub-panels and the separator stretch to the full width of the bordered panel.
		jPanel1Layout.setHorizontalGroup(
			jPanel1Layout.createParallelGroup(Alignment.LEADING)
				.addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(jPanel1Layout.createSequentialGroup()
					.addGap(0, 0, 0)
					.addGroup(jPanel1Layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jSeparator2)
						.addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGap(0, 0, 0))
			);
		// The final gap can grow to Short.MAX_VALUE, so extra height collects at the bottom
		// instead of stretching the rows.
		jPanel1Layout.setVerticalGroup(
				jPanel1Layout.createParallelGroup(Alignment.LEADING)					
					.addGroup(Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
						.addGap(0, 0, 0)
						.addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
						.addGap(0,0,0)
						.addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 5, GroupLayout.PREFERRED_SIZE)
						.addGap(0, 0, 0)					
						.addComponent(jPanel4, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(0, 0, Short.MAX_VALUE)));

		jPanel3.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

		// Pressing the button starts training through bUpdateActionPerformed.
		bUpdate.addActionListener(evt -> bUpdateActionPerformed(evt));

		GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
		jPanel3.setLayout(jPanel3Layout);
		// A growable container gap in front of the 20-pixel button pushes it to the right edge, 2
		// pixels from the border.
		jPanel3Layout.setHorizontalGroup(
			jPanel3Layout.createParallelGroup(Alignment.LEADING)
				.addGroup(Alignment.TRAILING, jPanel3Layout.createSequentialGroup()
					.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
					.addGap(2, 2, 2))
			);
		jPanel3Layout.setVerticalGroup(
				jPanel3Layout.createParallelGroup(Alignment.LEADING)
					.addGroup(jPanel3Layout.createSequentialGroup()
						.addGap(2, 2, 2)
						.addComponent(bUpdate, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
						.addGap(2, 2, 2))
			);

		// Lays out the panel itself: both bordered areas fill the width inside 5-pixel margins.
		GroupLayout layout = new GroupLayout(this);
		setLayout(layout);
		layout.setHorizontalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addGroup(layout.createParallelGroup(Alignment.LEADING)
						.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
						.addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
					.addGap(5, 5, 5))
			);
		// The settings area takes any spare height, while the button strip keeps its preferred
		// height, 2 pixels below it.
		layout.setVerticalGroup(
			layout.createParallelGroup(Alignment.LEADING)
				.addGroup(layout.createSequentialGroup()
					.addGap(5, 5, 5)
					.addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addGap(2, 2, 2)
					.addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addGap(5, 5, 5))
			);

	}

	
	
	
	
	
	/**
	 * The only handler here that starts work: each press stores preferences and runs a full
	 * training call.
	 */
	private void bUpdateActionPerformed(final ActionEvent evt) {
		trainClassifier();
	}

	private void tLearningRateActionPerformed(final ActionEvent evt) {
	}

	private void tEpochsActionPerformed(final ActionEvent evt) {
	}

	private void tOptionsActionPerformed(final ActionEvent evt) {
	}

	private void tModelNameActionPerformed(final ActionEvent evt) {
	}

	/**
	 * Keeps the enabled state of the width and height fields in step with the newly selected
	 * dimension mode.
	 */
	private void cbDimensionModeActionPerformed(final ActionEvent evt) {
		updateWindow();
	}

	private void tWidthActionPerformed(final ActionEvent evt) {
	}

	private void tHeightActionPerformed(final ActionEvent evt) {
	}

	private void cbResizeModeActionPerformed(final ActionEvent evt) {
	}

}
