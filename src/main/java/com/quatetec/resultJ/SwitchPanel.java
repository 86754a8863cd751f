/*
 * Builds a header row of Swing controls and turns their actions into SwitchPanelListener calls.
 * The owner must call updatePanel whenever the shown page or the page count changes, because the
 * buttons read the stored index when clicked and refreshControls enables them from index and
 * count. Editing the title (Enter or focus loss) or toggling the check box only asks the listener
 * to update. The listener reads the new text and state back through getTitle and isPanelActive.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJOptionButtonUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Header of a MultiPanel: an active check box and the title of the shown page, the page position
 * ("2/3") between previous and next buttons, and buttons to add and remove pages. Page positions
 * are one-based here; the listener receives zero-based indexes.
 */
public class SwitchPanel extends JPanel {

    private final JCheckBox cbActive;
    private final JTextField tTitle;
    private final JButton bPrevious;
    private final JButton bNext;
    private final JButton bAdd;
    private final JButton bRemove;
    private final JLabel lIndex;
    /**
     * One-based position of the shown page, as displayed in lIndex.
     */
    private int index;
    private int count;

    public SwitchPanel(String name, SwitchPanelListener listener) {
        setName(name);
        setOpaque(false);
        setLayout(new BorderLayout(2, 0));

        cbActive = new JCheckBox();
        cbActive.setUI(new MicrobeJCheckBoxUI());
        cbActive.setOpaque(false);
        cbActive.setToolTipText("Active");
        cbActive.addActionListener(evt -> listener.updatePanel());

        tTitle = new JTextField(name);
        tTitle.setUI(new MicrobeJTextUI());
        tTitle.setFont(new Font("Tahoma", Font.PLAIN, 10));
        tTitle.setToolTipText("Title");
        tTitle.addActionListener(evt -> listener.updatePanel());
        // Focus loss also reports the edit, so a title typed without pressing Enter still reaches
        // the listener.
        tTitle.addFocusListener(new FocusAdapter() {
            @Override
            public void focusLost(FocusEvent evt) {
                listener.updatePanel();
            }
        });

        bPrevious = getButton("<", "Previous");
        // index is one-based, so index - 2 is the zero-based page before the shown one; on page
        // 2/3 it selects page 0.
        bPrevious.addActionListener(evt -> listener.selectPanel(index - 2));
        bNext = getButton(">", "Next");
        // index itself equals the zero-based position of the following page; on page 2/3 it
        // selects 2, the third page.
        bNext.addActionListener(evt -> listener.selectPanel(index));
        bAdd = getButton("+", "Add");
        // Add and remove both pass the zero-based index of the shown page.
        bAdd.addActionListener(evt -> listener.addPanel(index - 1));
        bRemove = getButton("-", "Remove");
        bRemove.addActionListener(evt -> listener.removePanel(index - 1));

        lIndex = new JLabel("", JLabel.CENTER);
        lIndex.setFont(new Font("Tahoma", Font.PLAIN, 10));
        lIndex.setPreferredSize(new Dimension(30, 18));

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        buttons.setOpaque(false);
        buttons.add(bPrevious);
        buttons.add(lIndex);
        buttons.add(bNext);
        buttons.add(bAdd);
        buttons.add(bRemove);

        add(cbActive, BorderLayout.WEST);
        add(tTitle, BorderLayout.CENTER);
        add(buttons, BorderLayout.EAST);
        // Starts as page 1 of 1, so previous, next and remove stay disabled until the owner sets
        // the real position.
        updatePanel(1, 1);
    }

    private static JButton getButton(String text, String tip) {
        JButton button = new JButton(text);
        button.setUI(new MicrobeJOptionButtonUI());
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setPreferredSize(new Dimension(18, 18));
        button.setToolTipText(tip);
        return button;
    }

    /**
     * Shows page index (one-based) of count; previous and next are enabled only where a page
     * exists, and the last page cannot be removed.
     */
    public void updatePanel(int index, int count) {
        this.index = index;
        this.count = count;
        lIndex.setText(index + "/" + count);
        // Reuses the panel's own enabled state, so a disabled header stays disabled while only its
        // page label changes.
        refreshControls(isEnabled());
    }

    /**
     * The active flag gates every control. On 1/1 the previous, next and remove buttons are all
     * off; on 1/3 only previous is off.
     */
    public void refreshControls(boolean active) {
        setEnabled(active);
        cbActive.setEnabled(active);
        tTitle.setEnabled(active);
        bPrevious.setEnabled(active && index > 1);
        bNext.setEnabled(active && index < count);
        bAdd.setEnabled(active);
        bRemove.setEnabled(active && count > 1);
    }

    public boolean isPanelActive() {
        return cbActive.isSelected();
    }

    public void setPanelActive(boolean active) {
        cbActive.setSelected(active);
    }

    public String getTitle() {
        return tTitle.getText();
    }

    public void setTitle(Object title) {
        tTitle.setText(title != null ? title.toString() : "");
    }
}
