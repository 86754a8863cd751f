/*
 * Swing form that edits the segmentation settings of a detection and tests them on the current
 * image. setParameters copies a Property into the controls and getParameters writes them back
 * under the same SEGMENTATION_* keys, and each hands the same Property to the owned
 * SegmentationMethodPanel for its own keys. refreshControls enables the fields from isOn() and
 * from the chosen method, so the method editor is usable only for "user-defined". The test button
 * starts a NotifyingThread that runs a ParameterTester built from the parent's detection
 * parameters. This panel listens to that thread to swap the button icon and report the outcome,
 * and a second click while it runs interrupts it.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.SegmentationMethodPanel;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.NotifyingThread;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ThreadListener;
import com.quatetec.resultJ.ui.MicrobeJButtonUI;
import com.quatetec.resultJ.ui.MicrobeJCheckBoxUI;
import com.quatetec.resultJ.ui.MicrobeJComboBoxUI;
import com.quatetec.resultJ.ui.MicrobeJTextUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * Listens to the test thread as a ThreadListener, and as a WindowFocusListener re-checks the
 * image's ROI whenever a focus-gained event reaches it.
 */
public class SegmentationPanel extends AbstractPanel implements ThreadListener, WindowFocusListener {

	/**
	 * Thread of the latest test run. It is null until the first test and kept after the run ends,
	 * so testParameters can check isAlive to tell a stop click from a start click.
	 */
	private NotifyingThread testerThread;
	/**
	 * Editor for the user-defined method settings. It reads and writes its own keys in the same
	 * Property as this panel and is displayed inside methodFrame.
	 */
	private final SegmentationMethodPanel pMethods;
	private JButton bMethod;
	private JButton bTest;
	private JCheckBox cbOptimization;
	private JComboBox cbSegmentationMethod;
	private JCheckBox includeEdge;
	private JComboBox cbSegmentationMode;
	private JLabel jLabel1;
	private JLabel jLabel124;
	private JLabel jLabel127;
	private JLabel jLabel128;
	private JLabel jLabel146;
	private JLabel jLabel147;
	private JLabel jLabel148;
	private JPanel jPanel1;
	private JPanel jPanel4;
	/**
	 * Holds SEGMENTATION_MIN_NBPART as raw text; nothing here parses or checks it.
	 */
	private JTextField FilterWidth4;
	/**
	 * Holds SEGMENTATION_NB_ITERATION as raw text, also stored unparsed.
	 */
	private JTextField FilterWidth5;
	/**
	 * Created on the first click of bMethod and disposed by close; null until then.
	 */
	private JFrame methodFrame;

	/**
	 * Creates new form SegmentationPanel
	 */
	public SegmentationPanel(ParentPanel pParent) {
		super(pParent, false);
		initComponents();
		// Assigned only after the superclass constructor and initComponents, so refreshControls
		// checks it for null in case it is reached before this line.
		pMethods = new SegmentationMethodPanel(this);
		bMethod.setUI(new MicrobeJButtonUI());
		bTest.setUI(new MicrobeJButtonUI());
		FilterWidth4.setUI(new MicrobeJTextUI());
		FilterWidth5.setUI(new MicrobeJTextUI());
		cbOptimization.setUI(new MicrobeJCheckBoxUI());
		includeEdge.setUI(new MicrobeJCheckBoxUI());
		cbSegmentationMethod.setUI(new MicrobeJComboBoxUI());
		cbSegmentationMode.setUI(new MicrobeJComboBoxUI());
		// The optimization checkbox and its label are visible only in dev mode, yet getParameters
		// and setParameters still store and restore the value.
		cbOptimization.setVisible(MJ.isDevMode());
		jLabel146.setVisible(MJ.isDevMode());
		bMethod.setIcon(MJ.getIcon("parameters_mini"));
		bTest.setIcon(MJ.getIcon("test_panel_mini"));
		// The test button starts disabled with the ROI hint shown, until updateTestButton finds a
		// ROI on the image.
		setTestButtonActive(false);
	}

	@Override
	public void setParameters(Property p) {
		// A null Property gives a fresh one, so every control falls back to its default: min parts
		// "1", iterations "2", method and mode index 0, both checkboxes on.
		if (p == null) {
			p = new Property();
		}
		FilterWidth4.setText(p.getS("SEGMENTATION_MIN_NBPART", "1"));
		FilterWidth5.setText(p.getS("SEGMENTATION_NB_ITERATION", "2"));
		cbOptimization.setSelected(p.getB("SEGMENTATION_OPTIMIZATION", true));
		// The stored int is a model index: 0 "default", 1 "extended", 2 "user-defined". JComboBox
		// throws IllegalArgumentException for an index outside -1..size-1.
		cbSegmentationMethod.setSelectedIndex(p.getI("SEGMENTATION_METHOD", 0));
		cbSegmentationMode.setSelectedIndex(p.getI("SEGMENTATION_MODE", 0));
		includeEdge.setSelected(p.getB("SEGMENTATION_EDGE", true));
		// Lets the method sub-panel load its own keys from the same Property.
		pMethods.setParameters(p);
		// The SEGMENTATION flag, false when absent, goes to the inherited one-argument
		// refreshControls.
		refreshControls(p.getB("SEGMENTATION", false));
	}

	@Override
	public void close() {
		// The frame exists only if the Method button was clicked at least once.
		if (methodFrame != null) {
			methodFrame.dispose();
		}
	}

	@Override
	public Property getDetectionParameters() {
		// Without a parent the test gets an empty Property.
		if (parent != null) {
			Property pReturn = parent.getDetectionParameters();
			// Sets the debug flag on whatever Property the parent returned.
			pReturn.set("SEGMENTATION_DEBUG", true);
			return pReturn;
		}
		return new Property();
	}

	/**
	 * Acts as a toggle: while the previous test thread is alive, a call stops it; otherwise a call
	 * starts a new test.
	 */
	public final void testParameters() {
		if (testerThread != null && testerThread.isAlive()) {
			// Sets MJ's escape state as well as interrupting the thread.
			MJ.setEscape();
			testerThread.interrupt();
		} else {
			Property p = getDetectionParameters();
			// If getBacteriaTester returns null, no thread starts and the button keeps its icon.
			ParameterTester tester = Experiment.getBacteriaTester(getImage(), p, true, true, null);
			if (tester != null) {
				testerThread = new NotifyingThread(tester);
				// The panel registers as a listener before start() so that it receives
				// threadStarted and threadCompleted for this run.
				testerThread.addListener(this);
				// 5 equals Thread.NORM_PRIORITY.
				testerThread.setPriority(5);
				testerThread.start();
			}
		}
	}

	@Override
	public Property getParameters() {
		return getParameters(null);
	}

	@Override
	public Property getParameters(Property p) {
		if (p == null) {
			p = new Property();
		}
		// Text fields are stored as typed, without validation.
		p.set("SEGMENTATION_MIN_NBPART", FilterWidth4.getText());
		p.set("SEGMENTATION_METHOD", cbSegmentationMethod.getSelectedIndex());
		p.set("SEGMENTATION_NB_ITERATION", FilterWidth5.getText());
		p.set("SEGMENTATION_OPTIMIZATION", cbOptimization.isSelected());
		p.set("SEGMENTATION_MODE", cbSegmentationMode.getSelectedIndex());
		p.set("SEGMENTATION_EDGE", includeEdge.isSelected());
		// The method sub-panel appends its keys to the same p, so one Property carries both
		// panels' settings.
		pMethods.getParameters(p);
		return p;
	}

	@Override
	public final void refreshControls(boolean pHeavy, boolean pThis) {
		super.refreshControls(pHeavy, pThis);
		boolean on = isOn();
		// Matches the display string from the combo model, so the string here and the model entry
		// must stay identical.
		boolean user_defined = cbSegmentationMethod.getSelectedItem().equals("user-defined");
		// This button's state depends only on the method choice, not on isOn().
		bMethod.setEnabled(user_defined);
		FilterWidth4.setEnabled(on);
		cbSegmentationMode.setEnabled(on);
		includeEdge.setEnabled(on);
		cbSegmentationMethod.setEnabled(on);
		cbOptimization.setEnabled(on);
		FilterWidth5.setEnabled(on);
		if (pMethods != null) {
			// The sub-panel is editable only when the panel is on and the method is
			// "user-defined".
			pMethods.refreshControls(on && user_defined);
		}
	}

	@Override
	public void threadStarted(Thread pThread) {
		MJ.setLoadingState(true);
		// Saves the current test icon so threadCompleted can restore it. The stop icon then shows
		// that a second click on the same button interrupts the run.
		setTempIcon((ImageIcon) bTest.getIcon());
		bTest.setIcon(stopIcon);
	}

	@Override
	public void threadCompleted(Thread pThread) {
		MJ.setLoadingState(false);
		bTest.setIcon(getTempIcon());
		// The thread's interrupt flag decides the outcome. An interrupted run shows an error and
		// clears the overlay of the active image, and a completed run reports "Done".
		if (!pThread.isInterrupted()) {
			MJ.showStatus("Done");
		} else {
			MJ.showError("The Analysis was interrupted");
			if (isImageActive()) {
				getImage().resetOverlay();
			}
		}
	}

	@Override
	public void threadInterrupted(Thread pThread) {
	}

	@Override
	public void updateImage() {
		updateTestButton();
	}

	public void updateTestButton() {
		// With no image the button keeps its current state; otherwise it is enabled exactly when
		// the image has a ROI.
		ImPlus imp = getImage();
		if (imp != null) {
			setTestButtonActive((imp.getRoi() != null));
		}
	}

	private void setTestButtonActive(boolean b) {
		bTest.setEnabled(b);
		// The hint text and icon show only while testing is blocked and are cleared once a ROI
		// exists.
		jLabel1.setText(b ? "" : "Select a particle (ROI) before testing");
		jLabel1.setIcon(b ? null : MJ.getIcon("setting"));
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Re-checks on focus so that a ROI drawn in another window is picked up when the user
		// returns.
		updateTestButton();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}

	/**
	 * Builds the form components and their layout.
	 */
	@SuppressWarnings("unchecked")
  private void initComponents() {

    jPanel4 = new JPanel();
    jLabel124 = new JLabel();
    FilterWidth4 = new JTextField();
    FilterWidth5 = new JTextField();
    jLabel127 = new JLabel();
    jLabel128 = new JLabel();
    cbSegmentationMethod = new JComboBox<>();
    jLabel147 = new JLabel();
    jLabel148 = new JLabel();
    includeEdge = new JCheckBox();
    cbSegmentationMode = new JComboBox<>();
    bMethod = new JButton();
    jLabel146 = new JLabel();
    cbOptimization = new JCheckBox();
    jPanel1 = new JPanel();
    jLabel1 = new JLabel();
    bTest = new JButton();

    jPanel4.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

    // Style 0 is Font.PLAIN.
    jLabel124.setFont(new Font("Tahoma", 0, 10));
    jLabel124.setText("Min Part. # [n]:");

    FilterWidth4.setFont(new Font("Tahoma", 0, 10));
    // 4 is SwingConstants.RIGHT, so numbers are right-aligned.
    FilterWidth4.setHorizontalAlignment(4);
    FilterWidth4.setText("1");
    FilterWidth4.setToolTipText("");

    FilterWidth5.setFont(new Font("Tahoma", 0, 10));
    FilterWidth5.setHorizontalAlignment(4);
    FilterWidth5.setText("1");
    FilterWidth5.setToolTipText("");

    jLabel127.setFont(new Font("Tahoma", 0, 10));
    jLabel127.setText("Max Iteration  [n]:");

    jLabel128.setFont(new Font("Tahoma", 0, 10));
    jLabel128.setText("Methods:");

    cbSegmentationMethod.setFont(new Font("Tahoma", 0, 10));
    // The order of these entries defines the indexes saved as SEGMENTATION_METHOD, and
    // refreshControls matches the "user-defined" string. Reordering or renaming an entry changes
    // what stored settings mean.
    cbSegmentationMethod.setModel(new DefaultComboBoxModel<>(new String[] { "default", "extended", "user-defined" }));
    // A change of method must refresh the controls so that bMethod and pMethods follow the choice.
    cbSegmentationMethod.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbSegmentationMethodActionPerformed(evt);
      }
    });

    jLabel147.setFont(new Font("Tahoma", 0, 10));
    jLabel147.setText("Mode:");

    jLabel148.setFont(new Font("Tahoma", 0, 10));
    jLabel148.setText("Include on Edges:");

    includeEdge.setMargin(new Insets(0, 0, 0, 0));
    includeEdge.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        includeEdgeActionPerformed(evt);
      }
    });

    cbSegmentationMode.setFont(new Font("Tahoma", 0, 10));
    // Mode is saved by index too: 0 "Advanced", 1 "Fast".
    cbSegmentationMode.setModel(new DefaultComboBoxModel<>(new String[] { "Advanced", "Fast" }));
    cbSegmentationMode.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbSegmentationModeActionPerformed(evt);
      }
    });

    bMethod.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bMethodActionPerformed(evt);
      }
    });

    jLabel146.setFont(new Font("Tahoma", 0, 10));
    jLabel146.setText("Optimization:");

    cbOptimization.setMargin(new Insets(0, 0, 0, 0));
    cbOptimization.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        cbOptimizationActionPerformed(evt);
      }
    });

    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
    jPanel4.setLayout(jPanel4Layout);
    // Each row has a 100 px label. The combos and text fields stretch, the checkboxes and bMethod
    // are 20 px wide, and bMethod sits to the right of the method combo.
    jPanel4Layout.setHorizontalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel4Layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addGroup(jPanel4Layout.createSequentialGroup()
            .addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
            .addGap(4, 4, 4)
            .addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
          .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel4Layout.createSequentialGroup()
              .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jPanel4Layout.createSequentialGroup()
                  .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                  .addGap(4, 4, 4)
                  .addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel4Layout.createSequentialGroup()
                  .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
                  .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                  .addComponent(cbSegmentationMethod, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
              .addGap(2, 2, 2)
              .addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
            .addGroup(jPanel4Layout.createSequentialGroup()
              .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(cbSegmentationMode, 0, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel4Layout.createSequentialGroup()
              .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(FilterWidth4))
            .addGroup(jPanel4Layout.createSequentialGroup()
              .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 100, GroupLayout.PREFERRED_SIZE)
              .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
              .addComponent(FilterWidth5))))
        .addGap(5, 5, 5))
    );
    // The rows are 20 px high with 2 px gaps, in the order method, mode, min parts, iterations,
    // edges, optimization.
    jPanel4Layout.setVerticalGroup(
      jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(jPanel4Layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(cbSegmentationMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel128, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(bMethod, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(2, 2, 2)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(cbSegmentationMode, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel147, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(2, 2, 2)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(FilterWidth4, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel124, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(2, 2, 2)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(FilterWidth5, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(jLabel127, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(2, 2, 2)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel148, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(includeEdge, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(2, 2, 2)
        .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jLabel146, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(cbOptimization, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
        .addGap(5, 5, 5))
    );

    jPanel1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

    jLabel1.setFont(new Font("Tahoma", 0, 9));
    jLabel1.setHorizontalAlignment(4);
    // 10 is SwingConstants.LEADING, so the hint text sits before its icon.
    jLabel1.setHorizontalTextPosition(10);

    GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
    jPanel1.setLayout(jPanel1Layout);
    jPanel1Layout.setHorizontalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
        .addContainerGap()
        .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
    );
    jPanel1Layout.setVerticalGroup(
      jPanel1Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, 18, Short.MAX_VALUE)
    );

    bTest.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        bTestActionPerformed(evt);
      }
    });

    GroupLayout layout = new GroupLayout(this);
    setLayout(layout);
    // The settings box spans the full width. Below it the hint panel stretches and the 20 px test
    // button sits at the right.
    layout.setHorizontalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
          .addGroup(layout.createSequentialGroup()
            .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addGap(2, 2, 2)
            .addComponent(bTest, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)))
        .addGap(5, 5, 5))
    );
    layout.setVerticalGroup(
      layout.createParallelGroup(GroupLayout.Alignment.LEADING)
      .addGroup(layout.createSequentialGroup()
        .addGap(5, 5, 5)
        .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        .addGap(2, 2, 2)
        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
          .addComponent(bTest, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
          .addComponent(jPanel1, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addGap(5, 5, 5))
    );
  }

	private void cbSegmentationMethodActionPerformed(ActionEvent evt) {
		// Refreshes the control states after the method choice changes; the enabling of bMethod
		// and pMethods depends on that choice.
		refreshControls();
	}

	private void cbOptimizationActionPerformed(ActionEvent evt) {
	}

	private void includeEdgeActionPerformed(ActionEvent evt) {
	}

	private void cbSegmentationModeActionPerformed(ActionEvent evt) {
	}

	private void bTestActionPerformed(ActionEvent evt) {
		testParameters();
	}

	private void bMethodActionPerformed(ActionEvent evt) {
		// While the frame is showing, a click does nothing. Once the frame is closed or hidden, a
		// new one is built, and adding pMethods to it moves pMethods out of the old frame, because
		// a Swing component has only one parent.
		if (methodFrame == null || !methodFrame.isShowing()) {
			methodFrame = new JFrame();
			methodFrame.getContentPane().add(pMethods);
			methodFrame.pack();
			methodFrame.setTitle("Segmentation Methods");
			methodFrame.setResizable(false);
			methodFrame.setVisible(true);
		}
	}

}
