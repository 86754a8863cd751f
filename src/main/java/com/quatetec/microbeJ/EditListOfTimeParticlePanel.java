/*
 * Builds an editing panel over a ListOfTimeParticle, whose ten tools split, join, flip, flag,
 * trim, link or re-analyze the selected trajectories. updateTools enables each tool from the
 * selection size. toolAction passes the selection and getActivePosition to the list, then
 * re-selects the returned TimeParticles and clears the active ROI. A mouse wheel on the flag
 * button picks the flag number, 1 to 6, used by the flag tool.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.EditTool;

import ij.IJ;
import ij.gui.Roi;
import ij.gui.YesNoCancelDialog;

import java.awt.Color;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.JButton;

public class EditListOfTimeParticlePanel extends EditListPanelTool {

    /**
     * Set by the constructor and setList; while it is null, toolAction does nothing.
     */
    public ListOfTimeParticle listOfTimeParticle;
    private int flagIndex;
    private JButton flagButton;

    public EditListOfTimeParticlePanel(ListOfTimeParticle listOfTrajectory) {
        this(listOfTrajectory, true);
    }

    public EditListOfTimeParticlePanel(ListOfTimeParticle listOfTrajectory, boolean continuous) {
        super(listOfTrajectory, continuous);
        this.listOfTimeParticle = listOfTrajectory;
        EditTool[] editTools = new EditTool[]{
            new EditTool("cut", "Split the TimeParticle(s) at the current slice", "C"), // 0
            new EditTool("join", "Join the TimeParticle(s)", "J"),
            new EditTool("flip", "Flip the two TimeParticles at the current slice", "S"),
            new EditTool("subrun", "Add/Remove a subRun to the Trajectory at the current slice", "R"),
            new EditTool("flipZposition", "Flip the particle Z-position", ""),
            new EditTool("flag", "Add/Remove a Flag to the Trajectory at the current slice (Turn the mouseWheel to define flag number)", "F"),
            new EditTool("removeParticle", "Remove Particle from the Trajectory", "P"),
            new EditTool("remove", "Remove All the Particles from the Trajectory", "X"), // 7
            new EditTool("lineage", "Add Lineage between the TimeParticles", "L"),
            new EditTool("analyze", "Re-Analyze the TimeParticles", "A"), // 9
        };
        initTools(editTools, listOfTrajectory);
        flagButton = getTool(5);
        flagIndex = 1;
        flagButton.setIcon(MJ.getIcon("flag" + flagIndex));
        flagButton.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                // Positive rotation raises the flag number, clamped to 1..6; flag 1 with rotation
                // -1 gives 0, which stays 1. The icon follows the clamped value.
                flagIndex = flagIndex + event.getWheelRotation();
                if (flagIndex < 1) {
                    flagIndex = 1;
                } else if (flagIndex > 6) {
                    flagIndex = 6;
                }
                flagButton.setIcon(MJ.getIcon("flag" + flagIndex));
            }
        });
        // With a count of 0, only re-analyze can be enabled, since it depends only on the table
        // having rows.
        updateTools(0);
    }

    @Override
    public void setList(EditList editList) {
        // Assigned before super.setList, so the typed field is current during that call; another
        // list class throws ClassCastException.
        this.listOfTimeParticle = (ListOfTimeParticle) editList;
        super.setList(editList);
    }

    @Override
    public void updateTools(int count) {
        super.updateTools(count);
        boolean isList = (listOfTimeParticle != null);
        setToolActive(0, isList && count > 0); // cut
        setToolActive(1, isList && count > 1); // join
        // Flip needs exactly two rows and lineage two or three, while re-analyze ignores the
        // selection count.
        setToolActive(2, isList && count == 2); // flip
        setToolActive(3, isList && count > 0); // subRun
        setToolActive(4, isList && count > 0); // Z-position
        setToolActive(5, isList && count > 0); // flag
        setToolActive(6, isList && count > 0); // remove particle
        setToolActive(7, isList && count > 0); // remove all
        setToolActive(8, isList && (count == 2 || count == 3)); // lineage
        setToolActive(9, isList && table.getRowCount() > 0); // re-analyze
    }

    @Override
    public boolean isParameterActive() {
        return false;
    }

    public TimeParticle[] getSelectedTimeParticles() {
        return ListOfTimeParticle.toArray(getSelectedObject());
    }

    @Override
    public void toolAction(int index) {
        if (listOfTimeParticle != null) {
            TimeParticle[] selectedTimeParticle = getSelectedTimeParticles();
            // Split, flip, phase, Z-position, flag and removal all act at this position.
            int aSlice = getActivePosition();
            // Every action, re-analyze included, runs only with at least one selected row. Case
            // numbers are one above the indices in updateTools.
            if (selectedTimeParticle.length > 0) {
                switch (index) {
                    case 1:
                        TimeParticle[] p = listOfTimeParticle.split(selectedTimeParticle, aSlice);
                        table.selectRows(p);
                        clearActiveRoi();
                        break;
                    case 2:
                        p = listOfTimeParticle.concatenate(selectedTimeParticle);
                        table.selectRows(p);
                        clearActiveRoi();
                        break;
                    case 3:
                        if (selectedTimeParticle.length > 1) {
                            // Only the first two selected TimeParticles are flipped.
                            p = listOfTimeParticle.flip(selectedTimeParticle[0], selectedTimeParticle[1], aSlice);
                            table.selectRows(p);
                            clearActiveRoi();
                        }
                        break;
                    case 4:
                        p = listOfTimeParticle.addPhase(selectedTimeParticle, aSlice, 1);
                        table.selectRows(p);
                        clearActiveRoi();
                        break;
                    case 5:
                        p = listOfTimeParticle.switchZPosition(selectedTimeParticle, aSlice);
                        table.selectRows(p);
                        clearActiveRoi();
                        break;
                    case 6:
                        // Uses the number chosen with the wheel and a green colour.
                        p = listOfTimeParticle.setFlag(selectedTimeParticle, aSlice, flagIndex, Color.green);
                        table.selectRows(p);
                        clearActiveRoi();
                        break;
                    case 7:
                        p = listOfTimeParticle.removeParticle(selectedTimeParticle, aSlice);
                        table.selectRows(p);
                        clearActiveRoi();
                        break;
                    case 8:
                        listOfTimeParticle.removeAllParticle(selectedTimeParticle, aSlice);
                        // removeAllParticle returns nothing to re-select, so the selection is
                        // cleared.
                        table.clearSelection();
                        clearActiveRoi();
                        break;
                    case 9:
                        if (selectedTimeParticle.length == 2 || selectedTimeParticle.length == 3) {
                            // link is called only for two or three TimeParticles, matching the
                            // lineage tool's enable rule.
                            listOfTimeParticle.link(selectedTimeParticle);
                        }
                        break;
                    case 10:
                        YesNoCancelDialog gd = new YesNoCancelDialog(IJ.getInstance(), "Tracking", "Are you sure you want to re-Analyze these TimeParticles?");
                        // Runs only when Yes is pressed. updateParameters is called before
                        // getParameters is read, and the selection itself is not passed to
                        // analyzeTimeParticle.
                        if (gd.yesPressed()) {
                            listOfTimeParticle.updateParameters();
                            listOfTimeParticle.analyzeTimeParticle(listOfTimeParticle.getParameters());
                        }
                        break;
                }
            }
        }
    }

    /**
     * Adds nothing; the result only reports whether both the ROI and the list are present.
     */
    public boolean addEditableObject(int index, Roi roi) {
        return (roi != null && listOfTimeParticle != null);
    }

}
