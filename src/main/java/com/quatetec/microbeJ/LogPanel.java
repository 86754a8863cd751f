/*
 * Shows a scrolling list of Status log entries above a bottom row with a memory-usage label, a
 * colored bar and two small buttons. The constructor calls initComponents first and only then
 * installs the list model, renderer, custom UIs and icons, because those steps use the component
 * fields that initComponents creates. A java.util.Timer calls updateMemory every 5 seconds on its
 * own thread until close() cancels it. Entries come in through add or addAndUpdate and are kept in
 * listModel. The clear button frees memory through the parent frame or MJ and empties the list,
 * and the clipboard button copies every entry as one line of text.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ListStatusRenderer;
import com.quatetec.resultJ.MicrobeJFrame;
import com.quatetec.resultJ.Status;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJProgressBarUI;
import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;

import ij.IJ;

import java.awt.Color;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.EmptyBorder;

/**
 * Class that handles the bar of logs
 **/
public class LogPanel extends JPanel {

    /**
     * The clear button uses this frame's clearMemory; it may be null, and then MJ.clearMemory is
     * called instead.
     */
    private final MicrobeJFrame parentFrame;
    /**
     * Created and scheduled in the constructor; close() is the only place that stops it.
     */
    private final Timer memoryTimer;
    /**
     * Holds the Status entries in insertion order; it backs jListStatus, feeds the clipboard copy
     * and is emptied by the clear button.
     */
    private final DefaultListModel listModel;
    /**
     * Bar colors by usage share: below 70% green, from 70 up to below 90 orange, 90 and above red.
     */
    private final Color MEMORY_GREEN = new Color(204, 255, 0);
    private final Color MEMORY_ORANGE = new Color(255, 204, 0);
    private final Color MEMORY_RED = new Color(204, 0, 40);
    private JButton clearMemory;
    private JLabel jLabelMemory;
    private JList jListStatus;
    private JScrollPane jScrollPane1;
    private JProgressBar memory;
    private JButton sendToClipboard;

    /**
     * Creates new log panel
     * @param parentFrame The parent frame of this panel
     */
    public LogPanel(MicrobeJFrame parentFrame) {
        // Must stay first: every component field is null until this call, and the lines below
        // dereference them.
        initComponents();

        // Parameters
        this.parentFrame = parentFrame;
        // Replaces the list's initial model so that the final listModel field is the one the list
        // shows.
        listModel = new DefaultListModel();
        jListStatus.setModel(listModel);
        jListStatus.setBorder(new EmptyBorder(2, 2, 2, 2));
        jListStatus.setCellRenderer(new ListStatusRenderer());

        // UIs
        jScrollPane1.getVerticalScrollBar().setUI(new MicrobeJScrollBarUI());
        clearMemory.setUI(new MicrobeJButtonUI());
        sendToClipboard.setUI(new MicrobeJButtonUI());
        memory.setUI(new MicrobeJProgressBarUI(true));

        // Icons
        this.clearMemory.setIcon(MJ.getIcon("redo"));
        this.sendToClipboard.setIcon(MJ.getIcon("clipboard_mini"));

        // Timer responsible for updating the memory bar
        memoryTimer = new java.util.Timer();
        // The first run comes at delay 0 and later runs follow every 5000 ms, all on the timer's
        // thread.
        memoryTimer.scheduleAtFixedRate(new MemoryTask(), 0, 5000);
        // Called directly as well, so the label and bar show real values instead of the "Memory:"
        // and 50 placeholders set in initComponents.
        updateMemory();
    }

    /**
     * Updates the panel and scrolls to the bottom
     */
    public void updatePanel() {
        // Scrolls to the last index, size - 1; on an empty list this is -1, which has no cell
        // bounds, so nothing scrolls.
        jListStatus.ensureIndexIsVisible(listModel.getSize() - 1);
    }

    /**
     * Updates the memory bar
     */
    public final void updateMemory() {
        double memory = IJ.currentMemory();
        // Used memory as a rounded percentage of the maximum, e.g. 512 MB of 2048 MB gives
        // round(100 * 0.25) = 25, so the text reads "Memory: 512 MB (25%)" and the bar turns
        // green.
        int p = (int) Math.round(100 * memory / IJ.maxMemory());
        // Bytes to megabytes, rounded: 536870912 / 1048576 = 512.
        int m = (int) Math.round(memory / (1024 * 1024));
        this.jLabelMemory.setText("Memory: " + m + " MB (" + p + "%)");
        this.memory.setValue(p);
        if (p < 70) {
            this.memory.setForeground(MEMORY_GREEN);
        } else if (p < 90) {
            this.memory.setForeground(MEMORY_ORANGE);
        } else {
            this.memory.setForeground(MEMORY_RED);
        }
    }

    /**
     * Adds an element to the list
     * @param s Log element
     */
    public void add(Status s) {
        // Appends without scrolling; addAndUpdate also brings the new entry into view.
        listModel.addElement(s);
    }

    public void addAndUpdate(Status status) {
        add(status);
        updatePanel();
    }

    /**
     * Stops the memory updates for good: a cancelled Timer accepts no new tasks, and the field is
     * final, so it cannot be rescheduled on this panel.
     */
    public void close() {
        memoryTimer.cancel();
    }

    /**
     * A non-static inner class, so run can call the enclosing panel's updateMemory.
     */
    class MemoryTask extends TimerTask {

        @Override
        public void run() {
            updateMemory();
        }
    }

    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        jListStatus = new JList();
        memory = new JProgressBar();
        jLabelMemory = new JLabel();
        clearMemory = new JButton();
        sendToClipboard = new JButton();

        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        jListStatus.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jListStatus.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        jScrollPane1.setViewportView(jListStatus);

        // The white background, light green color and value 50 are placeholders until the first
        // updateMemory sets them.
        memory.setBackground(new Color(255, 255, 255));
        memory.setForeground(new Color(153, 255, 153));
        memory.setValue(50);
        memory.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
        memory.setOpaque(true);

        jLabelMemory.setFont(new Font("Tahoma", 0, 10)); // NOI18N
        jLabelMemory.setText("Memory:");

        clearMemory.setToolTipText("Clears the memory and the current set of logs");
        clearMemory.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                clearMemoryActionPerformed(evt);
            }
        });

        sendToClipboard.setToolTipText("Clears the memory and the current set of logs");
        sendToClipboard.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                sendToClipboardActionPerformed(evt);
            }
        });

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        // Horizontally the list fills the width inside 5-pixel margins; under it the label keeps
        // 130 pixels, the bar stretches, and each button keeps 20 pixels, with 2-pixel gaps
        // between them.
        layout.setHorizontalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 344, Short.MAX_VALUE)
                                .addGroup(layout.createSequentialGroup()
                                        .addComponent(jLabelMemory, GroupLayout.PREFERRED_SIZE, 130, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(memory, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addGap(2, 2, 2)
                                        .addComponent(clearMemory, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                        .addGap(2, 2, 2)
                                        .addComponent(sendToClipboard, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))

                        )
                        .addGap(5, 5, 5))
        );
        // Vertically the list takes all spare height (preferred 440), and the 20-pixel bottom row
        // sits below it between 2-pixel gaps.
        layout.setVerticalGroup(
                layout.createParallelGroup(Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addGap(5, 5, 5)
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 440, Short.MAX_VALUE)
                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(jLabelMemory, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(memory, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(layout.createSequentialGroup()
                                        .addGap(2, 2, 2)
                                        .addGroup(layout.createParallelGroup(Alignment.LEADING)
                                                .addComponent(clearMemory, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(sendToClipboard, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
                        )
                        .addGap(2, 2, 2))
        );
    }

    private void clearMemoryActionPerformed(ActionEvent evt) {

        if (this.parentFrame != null) {
            parentFrame.clearMemory();
        } else {
            MJ.clearMemory();
        }
        // The list is emptied on both paths; updatePanel then sees size 0 and does not scroll.
        listModel.clear();
        updatePanel();
    }

    private void sendToClipboardActionPerformed(ActionEvent evt) {

        int size = listModel.getSize();
        StringBuilder sb = new StringBuilder();
        // Each entry's toString is followed by the platform line separator, including after the
        // last one; an empty list puts an empty string on the clipboard.
        for (int i = 0; i < size; i++) {
            sb.append(listModel.getElementAt(i).toString());
            sb.append(System.lineSeparator());
        }
        StringSelection selection = new StringSelection(sb.toString());
        // The same StringSelection serves as both contents and clipboard owner.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
    }
}
