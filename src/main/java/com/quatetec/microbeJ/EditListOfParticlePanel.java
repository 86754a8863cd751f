/*
 * Builds an editing panel over a ListOfParticle, where six edit tools act on the particles
 * selected in the table. Overlay events from the image go to per-tool actions such as cutting,
 * joining, deleting, drawing, outlining or typing particles. handleOverlayEvent works as a small
 * state machine. A double-click on one particle starts boundary editing with the polygon tool, and
 * the outliner starts a polygon drawing; each mode ends by restoring the toolbar tool saved in
 * selecterId. Changes go through the list, after which the table re-selects the particles the list
 * returns and the active ROI is cleared.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListPanelTool;
import com.quatetec.resultJ.EditTool;
import com.quatetec.resultJ.EditableObject;
import com.quatetec.resultJ.OverlaySelectionEvent;

import ij.ImagePlus;
import ij.gui.PolygonRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.gui.Toolbar;
import ij.process.FloatPolygon;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;

import javax.swing.JButton;

public class EditListOfParticlePanel extends EditListPanelTool {

    /**
     * Kept in step with the panel's list by setList; the list actions do nothing while it is null.
     */
    public ListOfParticle listOfParticle;
    /**
     * Type chosen with the mouse wheel on the type button, kept within 1..6; setType receives it
     * minus one.
     */
    private int typeIndex;
    private JButton typeButton;
    /**
     * Particle whose boundary is being edited after a double-click.
     */
    private Particle activeParticle;
    /**
     * editActive marks a boundary edit in progress and polygonActive an outline drawing in
     * progress; handleOverlayEvent tests editActive first.
     */
    private boolean editActive, polygonActive;
    /**
     * activeParticleRoi is the ROI put on the image when editing began; tempRoi is the latest
     * active ROI that still equalled it, and it is what gets written into the particle.
     */
    private Roi activeParticleRoi, tempRoi;
    /**
     * Toolbar tool id to restore when an edit or outline ends, and the name of the mode that
     * switched to the polygon tool.
     */
    private int selecterId;
    private String selecterName;

    public EditListOfParticlePanel(ListOfParticle listOfParticle) {
        this(listOfParticle, true);
    }

    /**
     * The tools are built before initTypeButton because it fetches the fifth tool button;
     * updateTools(0) then leaves every tool disabled, as each needs at least one selected row.
     */
    public EditListOfParticlePanel(ListOfParticle listOfParticle, boolean continuous) {
        super(listOfParticle, continuous);
        this.listOfParticle = listOfParticle;
        EditTool[] editTools = new EditTool[]{
            new EditTool("accept_mini", "Enable/Disable the Particle", "E"),
            new EditTool("cut", "Segment the Particle", "C"),
            new EditTool("join", "Join The Particle", "J"),
            new EditTool("remove", "Cancel Segmentation", "R"),
            new EditTool("type_mini", "Define the Cell Type (Turn the mouseWheel to define type number)", "T"),
            new EditTool("flipZposition", "Flip the particle Z-position", "Z")
        };
        initTools(editTools, listOfParticle);
        initTypeButton();
        setAddState(true);
        updateTools(0);
    }

    @Override
    public void setList(EditList editList) {
        // Assigned before super.setList so the typed field already refers to the new list during
        // that call; a list of another class throws ClassCastException.
        this.listOfParticle = (ListOfParticle) editList;
        super.setList(editList);
    }

    public final void initTypeButton() {
        typeIndex = 1;
        typeButton = getTool(4);
        typeButton.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent event) {
                // Rotation is negated, so rolling up (negative rotation) raises the type; type 6
                // with rotation -2 gives 8, which is clamped back to 6.
                typeIndex = typeIndex + -event.getWheelRotation();
                if (typeIndex < 1) {
                    typeIndex = 1;
                } else if (typeIndex > 6) {
                    typeIndex = 6;
                }
                typeButton.setIcon(MJ.getIcon("type" + typeIndex));
            }
        });
    }

    @Override
    public void updateTools(int count) {
        super.updateTools(count);
        boolean isList = (listOfParticle != null);
        boolean hasParent = false;
        boolean isNotRelevant = false;
        // Null entries are skipped; one particle with a parent, or one that is not relevant, is
        // enough to enable the matching tool.
        for (Particle p : getSelectedParticles()) {
            if (p != null) {
                if (p.getParent() != null) {
                    hasParent = true;
                }
                if (!p.isRelevant()) {
                    isNotRelevant = true;
                }
            }
        }
        // Accept needs a non-relevant particle in the selection, join needs two or more rows, and
        // cancel-segmentation needs a particle with a parent.
        setToolActive(0, isList && count > 0 && isNotRelevant);
        setToolActive(1, isList && count > 0);
        setToolActive(2, isList && count > 1);
        setToolActive(3, isList && count > 0 && hasParent);
        setToolActive(4, isList && count > 0);
        setToolActive(5, isList && count > 0);
    }

    public Particle[] getSelectedParticles() {
        return ListOfParticle.toArray(getSelectedObject());
    }

    @Override
    public void toolAction(int index) {
        // Case numbers are one higher than the indices used in updateTools, so case 5 applies the
        // type shown on the button fetched by getTool(4).
        switch (index) {
            case 1:
                if (listOfParticle != null) {
                    listOfParticle.accept(getSelectedParticles(), true);
                }
                break;
            case 2:
                // cutItem does nothing when the active ROI is null, while joinItem then joins
                // without a ROI.
                cutItem(getSelectedParticles(), activeRoi);
                break;
            case 3:
                joinItem(getSelectedParticles(), activeRoi);
                break;
            case 4:
                if (listOfParticle != null) {
                    Particle[] particles = listOfParticle.resetSegmentation(getSelectedParticles());
                    table.selectRows(particles);
                    clearActiveRoi();
                }
                break;
            case 5:
                if (listOfParticle != null) {
                    // typeIndex is 1-based and setType gets a 0-based value, so a wheel showing 3
                    // sets type 2.
                    Particle[] particles = listOfParticle.setType(getSelectedParticles(), 0, typeIndex - 1, true);
                    table.selectRows(particles);
                    clearActiveRoi();
                }
                break;
            case 6:
                if (listOfParticle != null) {
                    Particle[] particles = listOfParticle.switchZPosition(getSelectedParticles());
                    table.selectRows(particles);
                    clearActiveRoi();
                }
                break;
        }
    }

    @Override
    public void addItem() {
        addItem(getActiveRoi());
    }

    public void addItem(Roi roi) {
        if (roi != null && listOfParticle != null) {
            // add may return several particles for one ROI, and all of them are selected.
            ArrayList<Particle> list = listOfParticle.add(getActivePosition(), getActiveSlice(), getActiveFrame(), roi);
            clearActiveRoi();
            table.selectRows(list.toArray(new Particle[0]));
        }
    }

    @Override
    public void handleOverlayEvent(OverlaySelectionEvent event) {
        Toolbar toolbar = Toolbar.getInstance();
        // While a boundary edit is open, every event is consumed. If the active ROI still equals
        // the starting one, it is kept in tempRoi. Once it differs, tempRoi is written into the
        // particle, the sub-list association at its position is refreshed, the row is validated
        // and the saved tool is restored.
        if (editActive) {
            event.consume();
            if (!activeParticleRoi.equals(activeRoi)) {
                activeParticle.updateBoundary(tempRoi);
                listOfParticle.updateSubListAssociation(activeParticle.getPosition());
                table.validRow(activeParticle);
                editActive = false;
                toolbar.setTool(selecterId);
            } else {
                tempRoi = activeRoi;
            }
        } else if (polygonActive) {
            Roi r = event.getActiveRoi();
            if (r != null) {
                // Only a finished polygon (state NORMAL) ends the outline, and events during
                // drawing pass through unconsumed. A null ROI cancels the outline and restores the
                // tool.
                if (r.getState() == Roi.NORMAL) {
                    polygonActive = false;
                    FloatPolygon fp = r.getFloatPolygon();
                    // Rebuilds the polygon from the float vertices without the last one, and keeps
                    // spline fitting if the drawn ROI had it.
                    PolygonRoi pr = new PolygonRoi(fp.xpoints, fp.ypoints, fp.npoints - 1, Roi.POLYGON);
                    if (r instanceof PolygonRoi && ((PolygonRoi) r).isSplineFit()) {
                        pr.fitSpline();
                    }
                    if ("outliner".equals(selecterName)) {
                        if (event.getSelectedItemCount() > 0) {
                            // Wrapped as TRACED_ROI because joinItem discards other ROI types;
                            // with nothing selected, the outline becomes a new particle instead.
                            joinItem(toParticle(event.getSelectedItem()), new PolygonRoi(pr.getFloatPolygon(), Roi.TRACED_ROI));
                        } else {
                            addItem(pr);
                        }
                    }
                    toolbar.setTool(selecterId);
                    event.consume();
                    event.resetRoi();
                }
            } else {
                polygonActive = false;
                toolbar.setTool(selecterId);
                event.consume();
                event.resetRoi();
            }
        } else if (event.getClickCount() >= 2 && event.isParticleSelector() && event.getSelectedItemCount() == 1) {
            event.consume();
            activeParticle = (Particle) event.getSelectedItem()[0];
            int row = event.getSelectedItemIndex()[0];
            if (activeParticle != null) {
                editActive = true;
                table.editRow(row);
                activeParticleRoi = getRoi(activeParticle);
                activeImage.setRoi(activeParticleRoi);
                tempRoi = activeParticleRoi;
                selecterId = Toolbar.getToolId();
                toolbar.setTool(Toolbar.POLYGON);
            }
        } else if (event.isTool("Particle cutter") || event.isTool("Particle slicer")) {
            cutItem(toParticle(event.getSelectedItem()), event.getActiveRoi());
            event.consume();
            event.resetRoi();
        } else if (event.isTool("Particle deleter")) {
            // Deletion goes through the table: the hit items are selected and then the selection
            // is deleted.
            table.selectRows(event.getSelectedItem());
            table.deleteSelection();
            event.consume();
            event.resetRoi();
        } else if (event.isTool("Particle joiner")) {
            joinItem(toParticle(event.getSelectedItem()), event.getActiveRoi());
            event.consume();
            event.resetRoi();
        } else if (event.isTool("Particle drawer")) {
            if (event.getSelectedItemCount() > 0) {
                joinItem(toParticle(event.getSelectedItem()), event.getActiveRoi());
            } else {
                addItem(event.getActiveRoi());
            }
            event.consume();
            event.resetRoi();
        } else if (event.isTool("Particle outliner")) {
            // The event is not consumed here; polygonActive sends later events to the outline
            // branch above.
            selecterId = Toolbar.getToolId();
            selecterName = "outliner";
            toolbar.setTool(Toolbar.POLYGON);
            polygonActive = true;
        } else if (event.isTool("Maxima drawer")) {
            addItem(event.getActiveRoi());
            event.consume();
            event.resetRoi();
            // With Alt held, the position advances after each point, so successive clicks fill
            // successive positions.
            if (event.isAltDown()) {
                event.incrementPosition();
            }
        } else if (event.isTool("Particle sorter")) {
            ImagePlus imp = event.getImageSource();
            if (imp != null) {
                // The source image's Type property, when it is an Integer, is the 1-based type to
                // apply, so 3 sets type 2; rows are selected whether or not a type was applied.
                Object obj = imp.getProperty("Type");
                if (obj instanceof Integer) {
                    int type = (Integer) obj;
                    listOfParticle.setType(toParticle(event.getSelectedItem()), 0, type - 1, true);
                }
            }
            table.selectRows(event.getSelectedItem());
            event.consume();
            event.resetRoi();
        } else {
            overlayAction(event);
        }
    }

    /**
     * Keeps only Particle entries in order; nulls and other objects are dropped, so the result can
     * be empty.
     */
    public Particle[] toParticle(Object[] objects) {
        ArrayList<Particle> list = new ArrayList<Particle>();
        for (Object o : objects) {
            if (o instanceof Particle) {
                list.add((Particle) o);
            }
        }
        return list.toArray(new Particle[0]);
    }

    public void cutItem(Particle[] particles, Roi roi) {
        if (listOfParticle != null && roi != null) {
            // segment takes an array of cutting ROIs, so the single ROI is wrapped; with no ROI
            // nothing happens and the active ROI stays.
            Roi[] rois = new Roi[]{roi};
            Particle[] p = listOfParticle.segment(particles, rois, false);
            table.selectRows(p);
            clearActiveRoi();
        }
    }

    public void joinItem(Particle[] particles, Roi roi) {
        if (listOfParticle != null) {
            Roi r = null;
            if (roi != null) {
                // A ShapeRoi is converted first. Only a TRACED_ROI reaches join; any other type,
                // or a conversion that yields null, joins with a null ROI.
                if (roi instanceof ShapeRoi) {
                    roi = ((ShapeRoi) roi).shapeToRoi();
                }
                if (roi != null && roi.getType() == Roi.TRACED_ROI) {
                    r = roi;
                }
            }
            Particle[] p = listOfParticle.join(particles, r);
            table.selectRows(p);
            clearActiveRoi();
        }
    }

    public void overlayAction(OverlaySelectionEvent event) {
        // A Shift- or Alt-click with a point adds a particle at the click. The event's 1-based
        // position, slice and frame are stored 0-based, so slice 1 becomes 0.
        if (event.isPoint() && (event.isShiftDown() || event.isAltDown())) {
            clearActiveRoi();
            Particle particle = addParticle(event.getActivePosition() - 1, event.getStartPosition().x, event.getStartPosition().y);
            if (particle != null) {
                particle.setPosition(event.getActiveSlice() - 1, event.getActiveFrame() - 1);
                table.selectRow(particle);
            }
            if (event.isAltDown()) {
                event.incrementPosition();
            }
        }
    }

    public Particle addParticle(int pIndex, double x, double y) {
        return listOfParticle.add(pIndex, x, y);
    }

    /**
     * Builds the overlay ROI for a particle and returns null for a null particle. For a mode above
     * zero, the outline is simplified and spline-fitted. The ROI from DoublePolygon must be a
     * PolygonRoi or the cast throws, and a clone of it is returned.
     */
    public Roi getRoi(Particle particle) {
        if (particle != null) {
            DoublePolygon shape = new DoublePolygon(particle.getRoi());
            int mode = particle.getMode();
            if (mode > 0) {
                shape.simplify(0, 2);
            }
            PolygonRoi roi = (PolygonRoi) shape.getRoi().clone();
            if (mode > 0) {
                roi.fitSpline();
            }
            return roi;
        }
        return null;
    }

    /**
     * Writes roi as the particle's boundary and refreshes the sub-list association for index; any
     * null argument makes it do nothing.
     */
    public void modify(EditableObject object, Roi roi, int index) {
        if (listOfParticle != null && object != null && roi != null) {
            ((Particle) object).updateBoundary(roi);
            listOfParticle.updateSubListAssociation(index);
        }
    }

}
