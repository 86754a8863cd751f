/*
 * Lets the user pick a font from the installed families, a style and a size, and shows sample text
 * in it. Each of the three controls calls updatePreview when it changes, and updatePreview
 * rebuilds the font through getSelectedFont and sets it on the preview label. setSelectedFont
 * pushes a font into the controls. The constructor calls it last, with the panel's own font.
 * showDialog puts the panel in a modal OK/Cancel dialog, and the caller then reads
 * getSelectedFont.
 */
package com.quatetec.resultJ;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

/**
 * Font chooser: family, style and size, with a preview. showDialog returns JOptionPane.OK_OPTION (0) when
 * the user accepts the font.
 */
public class JFontChooser extends JPanel {

	/**
	 * Order matters: each index equals Font.PLAIN (0), BOLD (1), ITALIC (2) and BOLD|ITALIC (3),
	 * so the box index is used directly as the style.
	 */
	private static final String[] STYLE_NAME = { "Plain", "Bold", "Italic", "Bold Italic" };

	private final JList<String> familyList;
	private final JComboBox<String> styleBox;
	private final JSpinner sizeSpinner;
	private final JLabel preview;

	private static final long serialVersionUID = 1L;

	public JFontChooser() {
		super(new BorderLayout(5, 5));
		familyList = new JList<String>(
				GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
		familyList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		familyList.setVisibleRowCount(10);
		styleBox = new JComboBox<String>(STYLE_NAME);
		sizeSpinner = new JSpinner(new SpinnerNumberModel(10, 1, 200, 1));
		preview = new JLabel("AaBbYyZz 0123", SwingConstants.CENTER);
		preview.setPreferredSize(new Dimension(250, 50));
		preview.setBorder(BorderFactory.createEtchedBorder());

		JPanel options = new JPanel(new GridLayout(2, 2, 5, 5));
		options.add(new JLabel("Style:"));
		options.add(styleBox);
		options.add(new JLabel("Size:"));
		options.add(sizeSpinner);
		add(new JScrollPane(familyList), BorderLayout.CENTER);
		add(options, BorderLayout.EAST);
		add(preview, BorderLayout.SOUTH);

		familyList.addListSelectionListener(e -> updatePreview());
		styleBox.addActionListener(e -> updatePreview());
		sizeSpinner.addChangeListener(e -> updatePreview());
		// Runs after the listeners are attached, so the preview shows the starting font; a family
		// missing from the list leaves none selected.
		setSelectedFont(getFont());
	}

	public Font getSelectedFont() {
		String family = familyList.getSelectedValue();
		// With no family selected the logical SansSerif family is used.
		return new Font(family != null ? family : Font.SANS_SERIF, styleBox.getSelectedIndex(),
				(Integer) sizeSpinner.getValue());
	}

	public void setSelectedFont(Font font) {
		if (font != null) {
			familyList.setSelectedValue(font.getFamily(), true);
			// A font style of 0 to 3 maps straight onto the box index.
			styleBox.setSelectedIndex(font.getStyle());
			sizeSpinner.setValue(font.getSize());
			// Covers the case where no control changed, so no listener fired.
			updatePreview();
		}
	}

	/**
	 * Shows the chooser in a modal dialog over the parent; returns JOptionPane.OK_OPTION when the font is
	 * accepted.
	 */
	public int showDialog(Component parent) {
		// Returns OK_OPTION, CANCEL_OPTION, or CLOSED_OPTION when the dialog is closed.
		return JOptionPane.showConfirmDialog(parent, this, "Font", JOptionPane.OK_CANCEL_OPTION,
				JOptionPane.PLAIN_MESSAGE);
	}

	private void updatePreview() {
		preview.setFont(getSelectedFont());
	}
}
