/*
 * Shows an editable, ordered list of mask-action editor panels and turns it into an ImMaskAction
 * array, or back from one, stored in a Property under "THRESHOLD_CALCULATOR_ACTIONS". The panels
 * list holds the order: each add or remove rebuilds the scroll view and renumbers the editors from
 * 1. Five buttons append blank editors, and setActions rebuilds editors from saved actions by
 * their runtime class. test hands the current slice and frame of the image, the parent's scale and
 * every action to ImMaskCalculator.getMask and shows the mask it returns, so setImage must be
 * called first.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.ImageTreatmentPanel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImProcessor;
import com.quatetec.resultJ.Property;

import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MaskCalculatorPanel extends JPanel {

	/**
	 * Holds the last value given to refreshControls(boolean), so the no-argument overload can
	 * apply it again.
	 */
	boolean active;
	/**
	 * The order of this list is both the numbering shown on screen and the order of the array
	 * getActions returns.
	 */
	ArrayList<ImMaskActionPanel> panels;
	/**
	 * Stays null until setImage is called, and test does nothing while it is null.
	 */
	private ImPlus img;
	/**
	 * May be null, in which case test uses a scale of 1.
	 */
	final ImageTreatmentPanel parent;

	/**
	 * initComponents must run before updatePanels, because updatePanels puts its view into
	 * jScrollPane1, which initComponents creates; the empty list then gives an empty view.
	 */
	public MaskCalculatorPanel(ImageTreatmentPanel parent) {
		initComponents();
		this.parent = parent;
		panels = new ArrayList<ImMaskActionPanel>();
		updatePanels();
	}

	/**
	 * Builds a new vertical container on each call instead of editing the old one, and gives
	 * indexes starting at 1; with three editors they get 1, 2 and 3, and after the second is
	 * removed the other two become 1 and 2.
	 */
	public final void updatePanels() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.Y_AXIS));
		int index = 1;
		for (ImMaskActionPanel panel : panels) {
			p.add(panel);
			panel.setIndex(index++);
		}
		jScrollPane1.setViewportView(p);
	}

	public final void addPanel(ImMaskActionPanel panel) {
		panels.add(panel);
		updatePanels();
	}

	/**
	 * A panel that is not in the list leaves it unchanged, but the view is still rebuilt.
	 */
	public void removePanel(ImMaskActionPanel panel) {
		panels.remove(panel);
		updatePanels();
	}

	/**
	 * The image's slice and frame count from 1 while getChannelProcessors is given them counting
	 * from 0, so slice 3 of frame 1 becomes 2 and 0; the full action array goes with the index.
	 */
	public void test(int index) {
		if (img != null) {
			int scale = parent != null ? parent.getScale() : 1;
			ImProcessor.show("Mask " + index, ImMaskCalculator.getMask(
					index, 
					scale, 
					img.getChannelProcessors(img.getSlice() - 1, img.getFrame() - 1), 
					getActions()));
		}
		
	}

	public final void setImage(ImPlus img) {
		this.img = img;
	}

	public int count() {
		return panels.size();
	}

	/**
	 * A null property is treated as empty, so the default empty array is read; clearing first
	 * keeps loaded actions from being added after the current ones.
	 */
	public void setParameters(Property p) {
		p = p == null ? new Property() : p;
		panels.clear();
		setActions((ImMaskAction[]) p.get(
				"THRESHOLD_CALCULATOR_ACTIONS", 
				new ImMaskAction[0]));
	}
	
	/**
	 * Each action gets the editor that matches its runtime class, and an action that is none of
	 * the five checked types gets no editor. Every addPanel rebuilds the view, so n actions cause
	 * n rebuilds.
	 */
	public void setActions(ImMaskAction[] actions) {
		for (ImMaskAction action : actions) {
			if (action instanceof ImMaskActionOperation) {
				addPanel(new ActionOperationPanel(this, action));
			} else if (action instanceof ImMaskActionThreshold) {
				addPanel(new ActionThresholdPanel(this, action));
			} else if (action instanceof ImMaskActionProcess) {
				addPanel(new ActionProcessPanel(this, action));
			} else if (action instanceof ImMaskActionMerge) {
				addPanel(new ActionMergePanel(this, action));
			} else if (action instanceof ImMaskActionMaxima) {
				addPanel(new ActionMaximaPanel(this, action));
			}
		}
	}

	public Property getParameters() {
		return getParameters(null);
	}

	/**
	 * Writes into the given property, replacing any earlier value under the key, and returns that
	 * same object; a null argument gets a new Property.
	 */
	public Property getParameters(Property p) {
		p = p == null ? new Property() : p;
		p.set("THRESHOLD_CALCULATOR_ACTIONS", getActions());
		return p;
	}

	/**
	 * The result has one entry per editor, in list order, each taken from that editor's
	 * getImMaskAction.
	 */
	public ImMaskAction[] getActions() {
		ImMaskActionPanel[] associatedActions = panels.toArray(new ImMaskActionPanel[0]);
		ImMaskAction[] actions = new ImMaskAction[associatedActions.length];
		for (int i = 0; i < associatedActions.length; i++) 
			actions[i] = associatedActions[i].getImMaskAction();
		return actions;
	}

	public final void refreshControls() {
		refreshControls(active);
	}

	/**
	 * Only the threshold, process and operation buttons follow the flag.
	 */
	public final void refreshControls(boolean active) {
		this.active = active;
		bAddThreshold.setEnabled(this.active);
		bAddProcess.setEnabled(this.active);
		bAddOperation.setEnabled(this.active);
	}

    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        jScrollPane1 = new JScrollPane();
        bAddThreshold = new JButton();
        bAddProcess = new JButton();
        bAddOperation = new JButton();
        bAddOperation1 = new JButton();
        bAddOperation2 = new JButton();

        jScrollPane1.setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));

        // Zero margins let the one-letter labels fit the 20-pixel-wide buttons set in the layout
        // below.
        bAddThreshold.setText("T");
        bAddThreshold.setMargin(new Insets(0, 0, 0, 0));
        bAddThreshold.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddThresholdActionPerformed(evt);
            }
        });

        bAddProcess.setText("P");
        bAddProcess.setMargin(new Insets(0, 0, 0, 0));
        bAddProcess.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddProcessActionPerformed(evt);
            }
        });

        bAddOperation.setText("O");
        bAddOperation.setMargin(new Insets(0, 0, 0, 0));
        bAddOperation.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddOperationActionPerformed(evt);
            }
        });

        bAddOperation1.setText("J");
        bAddOperation1.setMargin(new Insets(0, 0, 0, 0));
        bAddOperation1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddOperation1ActionPerformed(evt);
            }
        });

        bAddOperation2.setText("M");
        bAddOperation2.setMargin(new Insets(0, 0, 0, 0));
        bAddOperation2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAddOperation2ActionPerformed(evt);
            }
        });

        // Across, the scroll pane fills the width inside 5-pixel gaps and the buttons sit in a row
        // with 2-pixel gaps; down, that row comes first and the scroll pane below it has a fixed
        // height of 190 pixels.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 448, Short.MAX_VALUE)
                        .addGap(5, 5, 5))
                    .addGroup(layout.createSequentialGroup()
                        .addComponent(bAddThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bAddProcess, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bAddOperation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bAddOperation1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addGap(2, 2, 2)
                        .addComponent(bAddOperation2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))));
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(5, 5, 5)
                .addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bAddThreshold, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAddProcess, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAddOperation2, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAddOperation1, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bAddOperation, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
                .addGap(2, 2, 2)
                .addComponent(jScrollPane1, GroupLayout.PREFERRED_SIZE, 190, GroupLayout.PREFERRED_SIZE)
                .addGap(5, 5, 5)));
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Each button handler adds a new blank editor at the end of the list: T threshold, P process,
     * O operation, J merge, M maxima.
     */
    private void bAddThresholdActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAddThresholdActionPerformed
		addPanel(new ActionThresholdPanel(this));
    }//GEN-LAST:event_bAddThresholdActionPerformed

    private void bAddProcessActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAddProcessActionPerformed
		addPanel(new ActionProcessPanel(this));
    }//GEN-LAST:event_bAddProcessActionPerformed

    private void bAddOperationActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAddOperationActionPerformed
		addPanel(new ActionOperationPanel(this));
    }//GEN-LAST:event_bAddOperationActionPerformed

    private void bAddOperation1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAddOperation1ActionPerformed
		addPanel(new ActionMergePanel(this));
    }//GEN-LAST:event_bAddOperation1ActionPerformed

    private void bAddOperation2ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAddOperation2ActionPerformed
		addPanel(new ActionMaximaPanel(this));
    }//GEN-LAST:event_bAddOperation2ActionPerformed


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bAddOperation;
    /**
     * Despite its name, this button adds a merge editor.
     */
    private JButton bAddOperation1;
    /**
     * Despite its name, this button adds a maxima editor.
     */
    private JButton bAddOperation2;
    private JButton bAddProcess;
    private JButton bAddThreshold;
    private JScrollPane jScrollPane1;
    // End of variables declaration//GEN-END:variables
}
