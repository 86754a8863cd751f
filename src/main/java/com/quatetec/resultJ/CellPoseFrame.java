/*
 * Builds a Swing form that segments the current ImageJ image with a conda-run Cellpose-like tool.
 * Choosing a tool reloads its model list and its stored model, path, options, gpu flag and channel
 * from ImageJ preferences keyed by the tool name. Activating the window refreshes the channel list
 * from the current image. Run writes the form back to the same keys, then starts a thresholder for
 * those settings on a new thread.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import ij.IJ;
import ij.ImagePlus;
import ij.Prefs;
import ij.WindowManager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

/**
 * Window form of the Cellpose/Omnipose segmentation of the current image: tool, model, channel,
 * options and gpu, with the settings of the Cellpose_/Omnipose_ dialog, a button that runs
 * CellposeThresholder on the current image and one that shows the Cellpose log.
 */
public class CellPoseFrame extends JFrame {

	private static final long serialVersionUID = 1L;

	// Variables declaration
	private final JComboBox<String> cTool = new JComboBox<>(CondaInterface.LIST_ENV_CONDA);
	private final JComboBox<String> cModel = new JComboBox<>();
	private final JComboBox<String> cChannel = new JComboBox<>();
	private final JTextField tUserModel = new JTextField(20);
	private final JTextField tOptions = new JTextField(20);
	private final JCheckBox cbGpu = new JCheckBox("use gpu");
	private final JButton bRun = new JButton("Run");
	private final JButton bLog = new JButton("Log");

	// Functions - init frame
	public CellPoseFrame() {
		RJ.setLookAndFeel();
		initComponents();
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setTitle("Hyperpose");
		setResizable(false);
		setIconImage(RJ.getIcon("icone").getImage());
	}

	private void initComponents() {
		// Names and values are two single-column grids with the same 2-pixel row gap, so each
		// label lines up with the field at the same row index.
		JPanel names = new JPanel(new GridLayout(0, 1, 0, 2));
		JPanel values = new JPanel(new GridLayout(0, 1, 0, 2));
		JPanel fields = new JPanel(new BorderLayout(4, 0));
		fields.add(names, BorderLayout.WEST);
		fields.add(values, BorderLayout.CENTER);
		fields.setBorder(BorderFactory.createLineBorder(new java.awt.Color(204, 204, 204)));
		// Labels and components are paired by index and must keep the same length and order,
		// because the loop runs over labels and an extra label would overrun the component array.
		// The empty last label keeps the gpu check box in the value column.
		String[] labels = {"Tool:", "Model:", "User Model:", "Channel:", "Options:", ""};
		javax.swing.JComponent[] components = {cTool, cModel, tUserModel, cChannel, tOptions, cbGpu};
		for (int i = 0; i < labels.length; i++) {
			JLabel label = new JLabel(labels[i]);
			label.setFont(new Font("Tahoma", 0, 10));
			components[i].setFont(new Font("Tahoma", 0, 10));
			names.add(label);
			values.add(components[i]);
		}
		cTool.setUI(new MicrobeJComboBoxUI());
		cModel.setUI(new MicrobeJComboBoxUI());
		cChannel.setUI(new MicrobeJComboBoxUI());
		tUserModel.setUI(new MicrobeJTextUI());
		tOptions.setUI(new MicrobeJTextUI());
		cbGpu.setUI(new MicrobeJCheckBoxUI());
		bRun.setUI(new MicrobeJButtonUI());
		bLog.setUI(new MicrobeJButtonUI());

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 4, 0));
		buttons.add(bLog);
		buttons.add(bRun);

		getContentPane().setLayout(new BorderLayout(0, 4));
		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		getRootPane().setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		cTool.addActionListener(evt -> loadSettings());
		bRun.addActionListener(evt -> segment());
		bLog.addActionListener(evt -> RJ.CELLPOSE_LOGGER.setVisible(true));
		// The channels follow the image that is current when the window comes to the front.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowActivated(WindowEvent e) {
				// The current selection is passed back so the chosen channel survives a refresh,
				// unless the new image has fewer channels, in which case it falls back to the
				// first.
				setChannels(WindowManager.getCurrentImage(), cChannel.getSelectedIndex());
			}
		});
		loadSettings();
		pack();
	}

	private String getTool() {
		return (String) cTool.getSelectedItem();
	}

	/**
	 * The settings the Cellpose_/Omnipose_ dialog keeps for the chosen tool.
	 */
	private void loadSettings() {
		String name = getTool();
		String key = "MicrobeJ." + name;
		cModel.setModel(new DefaultComboBoxModel<>(OmniposeThresholder.getModelNames(name, null, "User-defined")));
		cModel.setSelectedItem(Prefs.get(key + ".model", ""));
		// Cellpose stores its user model under usermodel and the other tools under pathmodel;
		// segment writes the same key, so both must change together.
		tUserModel.setText(Prefs.get(key + ("Cellpose".equals(name) ? ".usermodel" : ".pathmodel"), ""));
		tOptions.setText(Prefs.get(key + ".options", ""));
		cbGpu.setSelected(Prefs.get(key + ".gpu", true));
		// Prefs returns a double here, which is truncated to a channel index; with nothing stored
		// the index is 1.
		setChannels(WindowManager.getCurrentImage(), (int) Prefs.get(key + ".channel", 1));
	}

	private void setChannels(ImagePlus imp, int channel) {
		String[] channelLabels = ImPlus.getChannelLabelsArray(imp, null, "Composite");
		cChannel.setModel(new DefaultComboBoxModel<>(channelLabels));
		// Out-of-range indexes, including -1 from a combo box with no selection, select the first
		// label: a stored channel 3 on an image with two labels gives index 0.
		cChannel.setSelectedIndex(channel >= 0 && channel < channelLabels.length ? channel : 0);
	}

	/**
	 * Stores the settings and segments the current image in its own thread; the mask
	 * "title_mask" is shown when done.
	 */
	public void segment() {
		ImagePlus imp = WindowManager.getCurrentImage();
		if (imp == null) {
			IJ.noImage();
			return;
		}
		String name = getTool();
		String key = "MicrobeJ." + name;
		String model = (String) cModel.getSelectedItem();
		// Saved before the run so that switching back to this tool or reopening the form restores
		// these values.
		Prefs.set(key + ".model", model);
		Prefs.set(key + ("Cellpose".equals(name) ? ".usermodel" : ".pathmodel"), tUserModel.getText());
		Prefs.set(key + ".channel", cChannel.getSelectedIndex());
		Prefs.set(key + ".options", tOptions.getText());
		Prefs.set(key + ".gpu", cbGpu.isSelected());

		CellposeThresholder thresholder = CellposeThresholder.getThresholder(name, model, tUserModel.getText(), tOptions.getText(), cbGpu.isSelected());
		thresholder.setImagePlus(imp, cChannel.getSelectedIndex());
		// The segmentation runs on its own thread so the event thread is not held while the tool
		// works.
		new Thread(thresholder, "Hyperpose").start();
	}
}
