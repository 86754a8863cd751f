/*
 * Holds the trajectories built from one particle list across the frames of an image stack, and
 * links them. set() runs tracking: it clears the list, pairs each frame's particles with the
 * trajectories that end one frame earlier, then applies the optional division, gap-bridging, lysis
 * and filter passes, and finally analyzeTimeParticle computes per-trajectory features and counts.
 * The editing methods (concatenate, join, flip, split, link) reshape trajectories in the live
 * list. Each change notifies the registered ListListeners unless the silent flag is set. Batch
 * operations save that flag with setSilent(true), restore it, then fire once. The live list is
 * transient and is rebuilt from timeParticleTemp when the object is deserialized.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.EditListOfTimeParticlePanel;
import com.quatetec.microbeJ.panels.TimeParticlePanel;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.FormatTable;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListListener;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.MultiThread;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.TypeParameters;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ParentPanel;
import com.jmatio.types.MLInt16;
import com.jmatio.types.MLStructure;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.Color;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

public class ListOfTimeParticle implements Serializable, Cloneable, EditList {

    /**
     * Per-type counts read by setListToResult, which reports entries from index 1 upward as
     * TIMETYPE columns and skips index 0; this class only reads the array.
     */
    public int[] typeCount;
    public String[] typeCriterium;
    /**
     * Filled by setDisplacementTypeCount with 8 slots: slot 0 counts active trajectories, and each
     * positive index returned by getTypeDisplacement(-1) counts one displacement category.
     */
    public int[] displacementTypeCount;
    /**
     * Sized [2][slice()] by setDisplacementTypeCount. Row 0 counts every list entry in each frame,
     * so each cell equals the list size. Row 1 counts only the active trajectories whose
     * start..end span covers that frame.
     */
    public int[][] totalCount;
    /**
     * Per-frame type counts, indexed [frame][type]; setListToResult reads them for its per-slice
     * rows and falls back to no type columns when the array is null.
     */
    public int[][] sTypeCount;
    /**
     * Per-frame version of displacementTypeCount, indexed [frame][category], with slot 0 holding
     * the number of active trajectories present in that frame.
     */
    public int[][] sDisplacementTypeCount;
    /**
     * The live list that every method edits; it is transient, so writeObject and readObject carry
     * its content through timeParticleTemp.
     */
    public transient ArrayList<TimeParticle> timeParticle = new ArrayList<TimeParticle>();
    /**
     * Snapshot of the live list, taken just before default serialization and read back to rebuild
     * timeParticle after deserialization.
     */
    public TimeParticle[] timeParticleTemp;
    /**
     * Source particle list that supplies particles, parameters, title, channel and index; the
     * constructor guarantees it is non-null.
     */
    public final ListOfParticle particles;
    /**
     * Number of frames, copied from particles.getNPosition() by set and loadParticle; it bounds
     * the tracking loops and is returned by slice().
     */
    public int nbPosition;
    /**
     * Counter behind generated names such as "tb5"; add increments it, and setName replaces it
     * with a fresh counter before renumbering the whole list.
     */
    public AtomicInteger nTimeParticle = new AtomicInteger(0);
    public int channel;
    public int index;
    /**
     * When true, fireListChanged and fireListOverlayChanged do nothing, so a batch of edits
     * produces a single notification at its end.
     */
    private boolean isSilent;
    public ListOfLineage lineage;
    public transient ParameterPanel pParameters;
    private transient EditListTableModel editModel;
    private transient ArrayList<ListListener> listListener;
    /**
     * Set when fireParticleListChanged turns newly added particles into untracked trajectories;
     * checkFlagParticleChanged uses it to offer re-tracking, and reset or a "No" answer clears it.
     */
    private boolean flagParticleListChanged;
    private static final long serialVersionUID = 1L;

    /**
     * A null argument is replaced by an empty particle list, so later calls on particles need no
     * null check; channel and index are copied once and do not follow later changes on the source
     * list.
     */
    public ListOfTimeParticle(ListOfParticle particles) {
        this.particles = (particles != null) ? particles : new ListOfParticle();
        channel = this.particles.getChannel();
        index = this.particles.getIndex();
    }

    public void clear() {
        timeParticle.clear();
        fireListChanged();
    }

    public boolean isEmpty() {
        return timeParticle.isEmpty();
    }

    /**
     * Counts every entry, inactive ones included, by copying the list into an array.
     */
    public int size() {
        return toArray().length;
    }

    public int slice() {
        return nbPosition;
    }

    /**
     * An empty name yields "t" plus the lowercased first letter of the source list title plus the
     * next counter value. For example, title "Bacteria" with the counter at 4 gives "tb5". The
     * title must have at least one character for substring(0, 1).
     */
    public TimeParticle add(String name, Particle particle, int time) {
        String t = name.length() == 0 ? "t"
                + particles.getTitle().substring(0, 1).toLowerCase()
                + nTimeParticle.incrementAndGet() : name;
        TimeParticle timeParticle = new TimeParticle(t, particle,
                getParameters(), time);
        add(timeParticle);
        return timeParticle;
    }

    /**
     * Null is ignored and fires nothing; otherwise the trajectory is appended and listeners are
     * told.
     */
    public void add(TimeParticle timeParticle) {
        if (timeParticle != null) {
            this.timeParticle.add(timeParticle);
            fireListChanged();
        }
    }

    public void add(TimeParticle[] timeParticles) {
        if (timeParticles != null) {
            this.timeParticle.addAll(Arrays.asList(timeParticles));
            fireListChanged();
        }
    }

    /**
     * Indexes a fresh snapshot and returns null when out of range, so remove(int) then passes null
     * on to remove(TimeParticle).
     */
    public TimeParticle get(int index) {
        TimeParticle[] timeParticles = toArray();
        if (index >= 0 && index < timeParticles.length) {
            return timeParticles[index];
        }
        return null;
    }

    public void remove(int index) {
        remove(get(index));
    }

    public void remove(TimeParticle timeParticle) {
        remove(timeParticle, false);
    }

    /**
     * With useList set, the trajectory's particles are first removed from the source particle
     * list, then the trajectory leaves this list; without it only the trajectory goes.
     */
    public void remove(TimeParticle timeParticle, boolean useList) {
        if (useList) {
            particles.remove(timeParticle.toArray());
        }
        this.timeParticle.remove(timeParticle);
        fireListChanged();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Linear search using equals over a snapshot; yields 0 when tp is not found, the same value as
     * a match at the first position.
     */
    public int getIndex(TimeParticle tp) {
        TimeParticle[] timeParticles = toArray();
        for (int i = 0; i < timeParticles.length; i++) {
            if (timeParticles[i] != null && timeParticles[i].equals(tp)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Collects the positions of the trajectories whose isInside accepts the point at that time,
     * then trims the oversize buffer to the number found.
     */
    public int[] getIndex(double x, double y, double z, int time) {
        TimeParticle[] timeParticles = toArray();
        int[] active = new int[timeParticles.length];
        int nActive = 0;
        for (int i = 0; i < timeParticles.length; i++) {
            if (timeParticles[i] != null && timeParticles[i].isInside(x, y, z, time)) {
                active[nActive] = i;
                nActive++;
            }
        }
        return Arrays.copyOf(active, nActive);
    }

    public void sort() {
        sort(timeParticle);
    }

    /**
     * Sorts the given list in place by ascending start frame; the comparator returns -1 whenever
     * either element is null.
     */
    public static void sort(ArrayList<TimeParticle> tps) {
        Collections.sort(tps, new Comparator<TimeParticle>() {

            @Override
            public int compare(TimeParticle tp1, TimeParticle tp2) {
                return (tp1 != null && tp2 != null) ? ((Integer) tp1.start)
                        .compareTo(tp2.start) : -1;
            }
        });
    }

    /**
     * Array version of the start-frame sort, with the same null rule, applied in place to the
     * caller's array.
     */
    public static void sort(TimeParticle[] tps) {
        Arrays.sort(tps, new Comparator<TimeParticle>() {

            @Override
            public int compare(TimeParticle tp1, TimeParticle tp2) {
                return (tp1 != null && tp2 != null) ? ((Integer) tp1.start)
                        .compareTo(tp2.start) : -1;
            }
        });
    }

    /**
     * Sorts the selection by start frame and lets the earliest trajectory absorb each later one
     * that starts after its end and that its concatenate accepts; each absorbed trajectory leaves
     * the list. For example, spans 0-5, 3-7 and 8-10: 3-7 is skipped because 3 ≤ 5, and 8-10 is
     * tried. Fewer than two inputs are returned untouched.
     */
    public TimeParticle[] concatenate(TimeParticle[] tps) {
        if (tps.length > 1) {
            boolean isSilent = setSilent(true);
            sort(tps);
            for (int i = 1; i < tps.length; i++) {
                if (tps[i].start > tps[0].end && tps[0].concatenate(tps[i])) {
                    remove(tps[i]);
                }
            }
            // The merged trajectory's temporal data and phases are recomputed, since its frames
            // changed.
            tps[0].updateTemporalData(getParameters());
            tps[0].updatePhase();
            setSilent(isSilent);
            fireListChanged();
            return new TimeParticle[]{tps[0]};
        }
        return tps;
    }

    /**
     * Combines trajectories that span exactly the same frames. For each frame, it gathers their
     * particles and asks the source list to join them; the first joined particle starts a new
     * trajectory and later ones are set at their frame. With remove set, the inputs are replaced
     * by the result. Inputs with differing spans yield null, and a single input is returned as is.
     */
    public TimeParticle join(TimeParticle[] tps, boolean remove) {
        if (tps.length > 1) {
            // isConcurrent sorts a copy, so tps keeps its order; since all spans are equal, tps[0]
            // gives the common start and end.
            if (isConcurrent(new ArrayList<TimeParticle>(Arrays.asList(tps)))) {
                int minT = tps[0].start;
                int maxT = tps[0].end;
                TimeParticle tp = null;
                Particle[] ar = new Particle[tps.length];
                for (int t = minT; t <= maxT; t++) {
                    for (int i = 0; i < tps.length; i++) {
                        ar[i] = tps[i].get(t);
                    }
                    Particle p = particles.join(t, ar);
                    if (p != null) {
                        if (tp != null) {
                            tp.set(t, p);
                        } else {
                            tp = new TimeParticle("", p, getParameters(), t);
                        }
                    }
                }
                if (tp != null && remove) {
                    boolean isSilent = setSilent(true);
                    for (TimeParticle x : tps) {
                        this.remove(x);
                    }
                    this.add(tp);
                    setSilent(isSilent);
                    fireListChanged();
                }
                return tp;
            }
        } else if (tps.length == 1) {
            TimeParticle tp = tps[0];
            return tp;
        }
        return null;
    }

    /**
     * Builds one trajectory covering the union of the inputs' frame spans, merging per frame
     * whichever particles are present. For example, A over 2-4 and B over 3-6 give frames 2-6:
     * frame 2 holds only A's particle, and frames 3-4 merge both. The method is static and does
     * not touch any list.
     */
    public static TimeParticle merge(TimeParticle[] tps, Parameter parameter) {
        if (tps.length > 1) {
            int minT = Integer.MAX_VALUE;
            int maxT = 0;
            for (TimeParticle tp : tps) {
                if (tp != null) {
                    minT = Math.min(tp.start, minT);
                    maxT = Math.max(tp.end, maxT);
                }
            }
            TimeParticle tp = null;
            ArrayList<Particle> ar = new ArrayList<Particle>();
            for (int t = minT; t <= maxT; t++) {
                ar.clear();
                for (TimeParticle tpi : tps) {
                    if (t >= tpi.start && t <= tpi.end) {
                        Particle p = tpi.get(t);
                        if (p != null) {
                            ar.add(p);
                        }
                    }
                }
                // Frames where no input has a particle are skipped, and only the first particle
                // returned by ListOfParticle.merge is kept for the frame.
                if (ar.size() > 0) {
                    Particle[] particles = ListOfParticle.merge(ar
                            .toArray(new Particle[0]));
                    if (particles != null && particles.length > 0) {
                        if (tp != null) {
                            tp.set(t, particles[0]);
                        } else {
                            tp = new TimeParticle("", particles[0], parameter,
                                    t);
                        }
                    }
                }
            }
            return tp;
        }
        return null;
    }

    /**
     * Swaps the parts of two trajectories after frame time - 1. Each is split there into a head
     * and a tail, and each head is then continued with the other trajectory's tail. If the two
     * spans do not overlap, they are simply concatenated instead. A null input or time 0 returns
     * the sorted pair unchanged.
     */
    public TimeParticle[] flip(TimeParticle tp1, TimeParticle tp2, int time) {
        TimeParticle[] timeParticles = new TimeParticle[2];
        timeParticles[0] = tp1;
        timeParticles[1] = tp2;
        sort(timeParticles);
        int t = time - 1;
        if (t < 0 || timeParticles[0] == null || timeParticles[1] == null) {
            return timeParticles;
        }
        if (timeParticles[0].end <= timeParticles[1].start) {
            return concatenate(timeParticles);
        }
        // r[i][0] holds trajectory i's head and r[i][1] its tail; a split that yields a single
        // piece fills the tail slot when that piece starts after t, and the head slot otherwise.
        TimeParticle[][] r = new TimeParticle[2][2];
        for (int i = 0; i < timeParticles.length; i++) {
            TimeParticle[] tps = timeParticles[i].split(t);
            if (tps.length == 2) {
                r[i][0] = tps[0];
                r[i][1] = tps[1];
            } else if (tps.length == 1) {
                int j = (tps[0].start > t) ? 1 : 0;
                r[i][j] = tps[0];
            } else if (tps.length == 0) {
                return timeParticles;
            }
        }
        boolean isSilent = setSilent(true);
        // originals keeps the two input trajectories for removal, because timeParticles is
        // overwritten with the new pieces inside the loop.
        TimeParticle[] originals = timeParticles.clone();
        for (int i = 0; i < 2; i++) {
            int j = (i == 0) ? 1 : 0;
            remove(originals[i]);
            if (r[i][0] != null) {
                timeParticles[i] = r[i][0];
                // When a head will not take the other tail, that tail is kept as an extra
                // trajectory, so the returned array can hold three or four entries.
                if (!timeParticles[i].concatenate(r[j][1])) {
                    timeParticles = Arrays.copyOf(timeParticles, timeParticles.length + 1);
                    timeParticles[timeParticles.length - 1] = r[j][1];
                }
            } else {
                timeParticles[i] = r[j][1];
            }
        }
        for (TimeParticle tp : timeParticles) {
            if (tp != null) {
                tp.updateTemporalData(getParameters());
                add(tp);
            }
        }
        setSilent(isSilent);
        fireListChanged();
        return timeParticles;
    }

    /**
     * Calls each trajectory's removeParticle(irm) with notifications held back, then sends one
     * list change.
     */
    public TimeParticle[] removeParticle(TimeParticle[] tps, int irm) {
        boolean isSilent = setSilent(true);
        for (TimeParticle tp : tps) {
            tp.removeParticle(irm);
        }
        setSilent(isSilent);
        fireListChanged();
        return tps;
    }

    /**
     * Removes each given trajectory from this list and its particles from the source particle
     * list, with a single notification at the end.
     */
    public TimeParticle[] removeAllParticle(TimeParticle[] tps, int irm) {
        boolean isSilent = setSilent(true);
        for (TimeParticle tp : tps) {
            this.remove(tp, true);
        }
        setSilent(isSilent);
        fireListChanged();
        return tps;
    }

    /**
     * Flags each trajectory through setFlag(x, label, color), with y passed as its decimal string;
     * only the overlay is reported as changed.
     */
    public TimeParticle[] setFlag(TimeParticle[] tps, int x, int y, Color c) {
        for (TimeParticle tp : tps) {
            tp.setFlag(x, Integer.toString(y), c);
        }
        fireListOverlayChanged();
        return tps;
    }

    /**
     * Switches the z position of each trajectory's particle at frame irm; trajectories without a
     * particle there are skipped.
     */
    public TimeParticle[] switchZPosition(TimeParticle[] tps, int irm) {
        for (TimeParticle tp : tps) {
            Particle p = tp.get(irm);
            if (p != null) {
                p.switchZPosition();
            }
        }
        fireListOverlayChanged();
        return tps;
    }

    public TimeParticle[] addPhase(TimeParticle[] tps, int start, int end) {
        for (TimeParticle tp : tps) {
            tp.addPhase(start, end);
        }
        fireListOverlayChanged();
        return tps;
    }

    /**
     * Splits each trajectory at frame t and returns all the pieces, with one list change event for
     * the whole batch.
     */
    public TimeParticle[] split(TimeParticle[] tps, int t) {
        boolean isSilent = setSilent(true);
        ArrayList<TimeParticle> arr = new ArrayList<TimeParticle>();
        for (TimeParticle tp : tps) {
            arr.addAll(new ArrayList(Arrays.asList(split(tp, t))));
        }
        setSilent(isSilent);
        fireListChanged();
        return arr.toArray(new TimeParticle[0]);
    }

    /**
     * The original leaves the list. Each piece has its phases cleared and its temporal data
     * recomputed before it is added, so no phase taken from the unsplit trajectory survives.
     */
    public TimeParticle[] split(TimeParticle tp, int t) {
        TimeParticle[] r = tp.split(t);
        remove(tp);
        for (TimeParticle timeParticle : r) {
            timeParticle.clearPhase();
            timeParticle.updateTemporalData(getParameters());
            add(timeParticle);
        }
        return r;
    }

    /**
     * Records lineage relations from the selection sorted by start. Two trajectories with the same
     * start become siblings under whichever already has a lineage parent. With two trajectories
     * where the second starts right after the first ends, the second becomes a child. With three,
     * where the first ends at f and the other two both start at f + 1, the first gets both as
     * children. For example, spans 0-9, 10-15 and 10-20 give a division.
     */
    public boolean link(TimeParticle[] tps) {
        if (tps.length > 0) {
            sort(tps);
            if (tps.length == 2) {
                if (tps[0].start == tps[1].start) {
                    if (tps[0].lineageParent != null && tps[1].lineageParent == null) {
                        tps[0].lineageParent.addChild(tps[1]);
                    } else if (tps[0].lineageParent == null && tps[1].lineageParent != null) {
                        tps[1].lineageParent.addChild(tps[0]);
                    }
                } else if (tps[1].start == tps[0].end + 1) {
                    tps[0].addChild(tps[1]);
                }
            } else if (tps.length == 3 && tps[1].start == tps[0].end + 1
                    && tps[1].start == tps[2].start) {
                tps[0].addChild(tps[1]);
                tps[0].addChild(tps[2]);
            }
            // The lineage is created on first use and rebuilt every time. Any non-empty input
            // returns true, even when no relation was added.
            lineage = (lineage == null) ? new ListOfLineage(this) : lineage;
            lineage.updateLineage();
            fireListOverlayChanged();
            return true;
        }
        return false;
    }

    /**
     * Sorts the caller's list in place and returns false as soon as a trajectory starts at or
     * before the previous one's end; an empty list returns true.
     */
    public static boolean isContinuous(ArrayList<TimeParticle> tps) {
        sort(tps);
        TimeParticle lp = null;
        for (TimeParticle tp : tps) {
            if (lp != null && tp.start <= lp.end) {
                return false;
            }
            lp = tp;
        }
        return true;
    }

    /**
     * True when every trajectory shares the same start and end frames, or when there are fewer
     * than two; the list is sorted in place.
     */
    public static boolean isConcurrent(ArrayList<TimeParticle> tps) {
        sort(tps);
        TimeParticle lp = null;
        for (TimeParticle tp : tps) {
            if (lp != null && (tp.start != lp.start || tp.end != lp.end)) {
                return false;
            }
            lp = tp;
        }
        return true;
    }

    /**
     * For example, a source list titled "Bacteria" gives "Trajectories_b".
     */
    public String getTitle() {
        String p = (particles != null) ? particles.getTitle()
                .substring(0, 1)
                .toLowerCase() : "";
        return "Trajectories_" + p;
    }

    public String getName() {
        String p = (particles != null) ? particles.getName() : "";
        return "Trajectories_" + p;
    }

    /**
     * The index is ignored; every index returns the same title.
     */
    public String getTitle(int index) {
        return getTitle();
    }

    /**
     * True as soon as any trajectory has at least one time phase.
     */
    public boolean containSubRun() {
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.getTimePhaseCount() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes one single-particle trajectory for each relevant particle without linking frames.
     * clear() runs before silence is set, so it fires its own event before the final one.
     */
    public void loadParticle(ListOfParticle particles) {
        clear();
        nbPosition = particles.getNPosition();
        boolean isSilent = setSilent(true);
        for (Particle p : particles.toArray()) {
            if (p != null && p.isRelevant()) {
                add(new TimeParticle("", p, getParameters()));
            }
        }
        setSilent(isSilent);
        fireListChanged();
    }

    /**
     * Runs the full tracking pipeline and returns false when there are no particles or when the
     * user aborts frame linking. An abort leaves whatever trajectories were built so far. The
     * passes are division, gap-bridging correction, lysis, filtering, naming, channel stamping and
     * analysis. They run in a fixed order, each working on the output of the one before.
     */
    public boolean set() {
        if (particles != null && particles.size() > 0) {
            boolean isSilent = setSilent(true);
            clear();
            nbPosition = particles.getNPosition();
            Parameter parameter = getParameters();
            TrackingParameters parameters = parameter.tracking;
            // Mode 1 links moving types 0, 2 and 3 separately. Every other mode uses type 4, which
            // getTimeParticleEndingAt treats as "any type".
            int[] type = (parameters.mode == 1) ? new int[]{0, 2, 3} : new int[]{4};
            if (!findTimeParticle(particles, type, false, parameters)) {
                setSilent(isSilent);
                return false;
            }
            if (parameters.angle.min > 0) {
            }
            if (parameters.mode == 0 && parameters.isTimeDivisionActive()) {
                divisionTimeParticle(parameters);
            }
            if (parameters.timeCorrection.isActive()) {
                applyTimeCorrection(parameters, parameters.timeCorrection, type);
            }
            if (parameters.isTimeLysisActive()) {
                lysisTimeParticle(parameters);
            }
            if (parameters.isFilterActive()) {
                applyFilter(parameters);
            }
            // Names are assigned only after filtering, so the numbering is consecutive over the
            // trajectories that survive.
            setName();
            setChannel(channel);
            analyzeTimeParticle(parameter);
            setSilent(isSilent);
            fireListChanged();
            return true;
        }
        return false;
    }

    /**
     * Bridges gaps by linking trajectory ends to trajectories that start 1 to delta frames later.
     * The delta and raw distance are stored in the tracking parameters for the duration and reset
     * to 0 and NaN on every exit, so later tracking sees no correction. A delta below 1 does
     * nothing and returns true; a user abort returns false.
     */
    public boolean applyTimeCorrection(TrackingParameters parameters, TrajectoryCorrectionParameters timeCorrection, int[] type) {
        if (timeCorrection.delta >= 1) {
            parameters.setCorrectionDelta(timeCorrection.delta);
            parameters.setCorrectionDistance(timeCorrection.distanceRaw);
            // In mode 1 a forward pass is followed by a reverse pass. When the correction disables
            // any of angle, acceleration, area or intensity, both passes run again with those
            // criteria set from the correction, and the saved flags are restored afterwards, on
            // abort as well.
            if (parameters.mode == 1) {
                boolean[] order = {false, true};
                for (boolean reverse : order) {
                    if (!findTimeParticle(1, timeCorrection.delta, type, reverse, parameters)) {
                        parameters.setCorrectionDelta(0);
                        parameters.setCorrectionDistance(Double.NaN);
                        return false;
                    }
                }
                if (!timeCorrection.angle || !timeCorrection.acceleration
                        || !timeCorrection.area || !timeCorrection.intensity) {
                    boolean angle = parameters.angle.isActive();
                    boolean acceleration = parameters.acceleration.isActive();
                    boolean area = parameters.area.isActive();
                    boolean intensity = parameters.intensity.isActive();
                    parameters.angle.setActive(timeCorrection.angle);
                    parameters.acceleration.setActive(timeCorrection.acceleration);
                    parameters.area.setActive(timeCorrection.area);
                    parameters.intensity.setActive(timeCorrection.intensity);
                    for (boolean reverse : order) {
                        if (!findTimeParticle(1, timeCorrection.delta, type, reverse, parameters)) {
                            parameters.angle.setActive(angle);
                            parameters.acceleration.setActive(acceleration);
                            parameters.area.setActive(area);
                            parameters.intensity.setActive(intensity);
                            parameters.setCorrectionDelta(0);
                            parameters.setCorrectionDistance(Double.NaN);
                            return false;
                        }
                    }
                    parameters.angle.setActive(angle);
                    parameters.acceleration.setActive(acceleration);
                    parameters.area.setActive(area);
                    parameters.intensity.setActive(intensity);
                }
            } else {
                // In other modes, when area or intensity is disabled for the correction, a single
                // forward pass runs with distance, area and intensity taken from the correction.
                // The optional overlap cleanup follows, and the original flags are then restored.
                // Otherwise one forward pass runs with the current flags.
                if (!timeCorrection.area || !timeCorrection.intensity) {
                    boolean distance = parameters.distance.isActive();
                    boolean area = parameters.area.isActive();
                    boolean intensity = parameters.intensity.isActive();
                    parameters.distance.setActive(timeCorrection.dist);
                    parameters.area.setActive(timeCorrection.area);
                    parameters.intensity.setActive(timeCorrection.intensity);
                    if (!findTimeParticle(1, timeCorrection.delta, type, false,
                            parameters)) {
                        parameters.distance.setActive(distance);
                        parameters.area.setActive(area);
                        parameters.intensity.setActive(intensity);
                        parameters.setCorrectionDelta(0);
                        parameters.setCorrectionDistance(Double.NaN);
                        return false;
                    }
                    if (timeCorrection.overlap) {
                        applyOverlappingTimeParticleCorrection(parameters);
                    }
                    parameters.distance.setActive(distance);
                    parameters.area.setActive(area);
                    parameters.intensity.setActive(intensity);
                } else if (!findTimeParticle(1, timeCorrection.delta, type, false,
                        parameters)) {
                    parameters.setCorrectionDelta(0);
                    parameters.setCorrectionDistance(Double.NaN);
                    return false;
                }
            }
            parameters.setCorrectionDelta(0);
            parameters.setCorrectionDistance(Double.NaN);
        }
        return true;
    }

    /**
     * For each sub-particle list whose own tracking is active, every trajectory builds its
     * sub-trajectories from that list.
     */
    public void updateSubTimeParticle() {
        for (ListOfParticle particles : particles.getSubParticleLists()) {
            if (particles != null && particles.getParameters().tracking.isActive()) {
                setSubTimeParticle(particles);
            }
        }
    }

    private void setSubTimeFeature() {
        TimeParticle[] timeParticles = toArray();
        for (TimeParticle timeParticle : timeParticles) {
            timeParticle.setSubTimeFeature();
        }
    }

    public void analyzeTimeParticle() {
        analyzeTimeParticle(getParameters());
    }

    /**
     * Recomputes every derived feature in a fixed order. Temporal data is refreshed first, then
     * the filter runs with the criterium check enabled, then types, displacement counts, polarity
     * and phases. Sub-trajectories follow, then sub-features and association, then optional flags,
     * events, reversions, shifts and lineage. A single overlay change is sent at the end.
     */
    public void analyzeTimeParticle(Parameter parameter) {
        TrackingParameters parameters = parameter.tracking;
        updateTemporalData(parameter, true, true);
        if (parameters.isFilterActive()) {
            applyFilter(parameters, true);
        }
        if (parameters.isTypeActive()) {
            setType(parameters);
        }
        setDisplacementTypeCount();
        if (parameters.isPolarityActive()) {
            setPolarity(true, parameters);
        }
        setSubRun(true);
        updateSubTimeParticle();
        setSubTimeFeature();
        setAssociation(true);
        if (parameters.isFlagActive()) {
            setFlag(parameters);
        }
        if (parameters.isEventActive()) {
            setEvent(parameters);
        }
        if (parameters.isReversionActive()) {
            setReversion(parameters);
        }
        if (parameters.isShiftActive()) {
            setShift(parameters);
        }
        if (parameters.isLineageActive()) {
            setLineage();
        }
        fireListOverlayChanged();
    }

    /**
     * Builds an independent TrackingParameters from a property copy, zeroing both the minimum and
     * maximum of the angle and acceleration criteria when they are not wanted.
     */
    public TrackingParameters getTrackingParameters(Parameter parameter,
            boolean angle, boolean acceleration) {
        Property property = new Property(parameter);
        if (!angle) {
            property.set("ANGLE_MIN", 0);
            property.set("ANGLE_MAX", 0);
        }
        if (!acceleration) {
            property.set("ACCELERATION_MIN", 0);
            property.set("ACCELERATION_MAX", 0);
        }
        return new TrackingParameters(property, parameter.calibration);
    }

    /**
     * Wraps each relevant particle of frame t in its own one-particle trajectory.
     */
    public ArrayList<TimeParticle> getTimeParticle(ListOfParticle pList, int t) {
        ArrayList<TimeParticle> tps = new ArrayList<TimeParticle>();
        for (Particle p : pList.toArray(t)) {
            if (p != null && p.isRelevant()) {
                tps.add(new TimeParticle("", p, getParameters()));
            }
        }
        return tps;
    }

    public ArrayList<TimeParticle> getTimeParticleEndingAt(ArrayList<TimeParticle> tps, int t, int type) {
        return getTimeParticleEndingAt(tps, t, type, false);
    }

    /**
     * Selects the trajectories ending at frame t by moving type: an exact match, or types 0 and 1
     * when asking for 2, or every type when asking for 4. For example, with type 2 and candidates
     * of types 0, 1, 2 and 3 ending at t, the first three are chosen. The loop runs over an array
     * copy, so removing from tpiList inside it is allowed.
     */
    public ArrayList<TimeParticle> getTimeParticleEndingAt(ArrayList<TimeParticle> tpiList, int t, int type, boolean remove) {
        ArrayList<TimeParticle> tps = new ArrayList<TimeParticle>();
        for (TimeParticle tp : tpiList.toArray(new TimeParticle[0])) {
            if (tp.end == t && ((tp.movingType == type)
                    || (type == 2 && (tp.movingType == 0 || tp.movingType == 1)) || (type == 4))) {
                tps.add(tp);
                if (remove) {
                    tpiList.remove(tp);
                }
            }
        }
        return tps;
    }

    public ArrayList<TimeParticle> getTimeParticleStartingAt(ArrayList<TimeParticle> tps, int t1, int t2) {
        return getTimeParticleStartingAt(tps, t1, t2, false);
    }

    /**
     * Passes t1 as both range bounds and t2 as the type, so this selects trajectories starting
     * exactly at t1 whose moving type matches t2.
     */
    public ArrayList<TimeParticle> getTimeParticleStartingAt(ArrayList<TimeParticle> tps, int t1, int t2, boolean remove) {
        return getTimeParticleStartingAt(tps, t1, t1, t2, remove);
    }

    /**
     * Selects trajectories whose start lies in the inclusive range t1..t2, using the same type
     * rule as getTimeParticleEndingAt.
     */
    public ArrayList<TimeParticle> getTimeParticleStartingAt(ArrayList<TimeParticle> tpiList, int t1, int t2, int type, boolean remove) {
        ArrayList<TimeParticle> tps = new ArrayList<TimeParticle>();
        for (TimeParticle tp : tpiList.toArray(new TimeParticle[0])) {
            if (tp.start >= t1 && tp.start <= t2 && ((tp.movingType == type)
                    || (type == 2 && (tp.movingType == 0 || tp.movingType == 1)) || (type == 4))) {
                tps.add(tp);
                if (remove) {
                    tpiList.remove(tp);
                }
            }
        }
        return tps;
    }

    /**
     * Links frames in order. The pool starts with frame 0's particles. At each step, pool
     * trajectories ending at frame i try to absorb frame i + 1's particles through findPairs, once
     * per requested type. For example, with nbPosition 3 the loop runs for i = 0 and 1. If
     * nbPosition is 1 or less, only frame 0's particles are added.
     */
    public boolean findTimeParticle(ListOfParticle pList, int[] type, boolean reverse, TrackingParameters parameters) {
        ArrayList<TimeParticle> tps = getTimeParticle(pList, 0);
        for (int i = 0; i < nbPosition - 1; i++) {
            ArrayList<TimeParticle> nTps = getTimeParticle(pList, i + 1);
            if (nTps.size() > 0) {
                MJ.showStatus("Tracking: " + (i + 1) + "/" + nbPosition);
            }
            if (i < nbPosition - 1) {
                for (int k : type) {
                    ArrayList<TimeParticle> cTp = getTimeParticleEndingAt(tps, i, k);
                    // findPairs removes every absorbed next-frame trajectory from nTps, so only
                    // unmatched particles join the pool as new trajectory starts.
                    findPairs(cTp, nTps, parameters, k, reverse);
                }
            }
            // Pool trajectories still ending at frame i can no longer grow, so all of them move
            // from the pool to the live list. That keeps the pool limited to trajectories alive at
            // the current frame.
            timeParticle.addAll(getTimeParticleEndingAt(tps, i, 4, true));
            tps.addAll(nTps);
            IJ.showProgress(i, nbPosition - 1);
            if (MJ.escapePressed()) {
                MJ.showStatus("Tracking aborted");
                IJ.showProgress(1, 1);
                return false;
            }
        }
        // The trajectories still in the pool after the last frame are appended, so no particle is
        // lost. The method appends to the live list, so callers clear it first as set() does.
        timeParticle.addAll(tps);
        MJ.showStatus("");
        return true;
    }

    /**
     * Bridges gaps in the existing live list. For each frame i and type, trajectories ending at i
     * may absorb trajectories that start between i + tMin and i + tMax. For example, tMin 1 and
     * tMax 3 at i = 5 consider starts 6 to 8. Those candidates are taken out of the list first,
     * and the ones left unmatched are put back.
     */
    public boolean findTimeParticle(int tMin, int tMax, int[] type, boolean reverse, TrackingParameters parameters) {
        for (int i = 0; i < nbPosition; i++) {
            MJ.showStatus("Tracking: " + (i + 1) + "/" + nbPosition);
            for (int k : type) {
                ArrayList<TimeParticle> cTp = getTimeParticleEndingAt(timeParticle, i, k);
                ArrayList<TimeParticle> nTps = getTimeParticleStartingAt(timeParticle, i + tMin, i + tMax, 4, true);
                findPairs(cTp, nTps, parameters, k, reverse);
                this.timeParticle.addAll(nTps);
            }
            IJ.showProgress(i, nbPosition);
            if (MJ.escapePressed()) {
                MJ.showStatus("Tracking aborted");
                IJ.showProgress(1, 1);
                return false;
            }
        }
        MJ.showStatus("");
        return true;
    }

    /**
     * For trajectories whose lifespan and start frame fall in the lysis ranges and that end before
     * nbPosition - 2, it fabricates particles that repeat the last particle's ROI at each
     * following frame. For example, with 20 frames, a trajectory ending at 12 gets new particles
     * in frames 13 to 18. The new particles are tagged LYSIS and added to the source list.
     */
    public boolean lysisTimeParticle(TrackingParameters parameters) {
        sort(timeParticle);
        TimeParticle[] timeParticles = toArray();
        int count = 0;
        int length = timeParticles.length;
        int lastT = nbPosition - 2;
        this.particles.setProperty("LYSIS", false);
        for (TimeParticle timeParticle : timeParticles) {
            MJ.showStatus("Lysis Correction: " + count++ + "/" + length);
            if (timeParticle != null && parameters.lysisLifeSpan.contains(timeParticle.lifeSpan)
                    && parameters.lysisStartFrame.contains(timeParticle.start)
                    && timeParticle.end < lastT) {
                Particle p = timeParticle.getLast();
                Roi roi = p.getRoi();
                ImPosition position = p.getImPosition();
                for (int i = 1; i <= lastT - timeParticle.end; i++) {
                    int time = timeParticle.end + i;
                    ImPosition nPosition = position.getNextPosition(i);
                    Particle particle = particles.newParticle(roi, nPosition);
                    particle.setProperty("LYSIS", true);
                    // When enabled, existing particles of that frame that overlap the fabricated
                    // one at the 0.80 ratio are removed from the source list first.
                    if (parameters.lysisRemoveOverlappingParticle) {
                        Particle[] pes = particles.getOverlappedParticles(time, particle,
                                0.80d);
                        particles.remove(time, pes);
                    }
                    particles.add(nPosition, particle);
                }
            }
        }
        // A one-frame linking pass over every type closes the list after the lysis step.
        applySimpleCorrection(parameters);
        return true;
    }

    /**
     * Links only trajectories that start exactly one frame after another ends, for every moving
     * type, without reversal.
     */
    public boolean applySimpleCorrection(TrackingParameters parameters) {
        return findTimeParticle(1, 1, new int[]{4}, false, parameters);
    }

    /**
     * Stores the division delta and distance as the correction settings, removes every trajectory
     * whose isDivisionActive is false, then resets the correction settings to 0 and NaN.
     */
    public boolean divisionTimeParticle(TrackingParameters parameters) {
        sort(timeParticle);
        TimeParticle[] timeParticles = toArray();
        int cache = parameters.timeDivisionDelta;
        parameters.setCorrectionDelta(parameters.timeDivisionDelta);
        parameters.setCorrectionDistance(parameters.timeDivisionDistance);
        for (TimeParticle tp : toArray()) {
            if (!tp.isDivisionActive()) {
                remove(tp);
            }
        }
        parameters.setCorrectionDelta(0);
        parameters.setCorrectionDistance(Double.NaN);
        MJ.showStatus("");
        return true;
    }

    /**
     * Each trajectory with correction active gets correctTimeOverlap with this list, so it can act
     * on other trajectories. A fresh snapshot then removes the trajectories whose correction is
     * inactive, so changes made in the first loop are seen.
     */
    public boolean applyOverlappingTimeParticleCorrection(TrackingParameters parameters) {
        sort(timeParticle);
        TimeParticle[] timeParticles = toArray();
        int count = 0;
        int length = timeParticles.length;
        for (TimeParticle timeParticle : timeParticles) {
            MJ.showStatus("Overlapping Correction: " + count++ + "/" + length);
            if (timeParticle != null && timeParticle.isCorrectionActive()) {
                timeParticle.correctTimeOverlap(this, parameters);
            }
        }
        for (TimeParticle tp : toArray()) {
            if (!tp.isCorrectionActive()) {
                remove(tp);
            }
        }
        MJ.showStatus("");
        return true;
    }

    /**
     * Greedy one-to-one matching between current and next trajectories. Each candidate pair is
     * scored once; with reverse set and type 1 or 2, a second pass with growth enabled scores only
     * pairs the first pass did not. NaN scores are discarded. Pairs are sorted by ascending
     * coefficient, so the lowest coefficient is taken first.
     */
    public void findPairs(ArrayList<TimeParticle> cTpList, ArrayList<TimeParticle> nTpList, TrackingParameters parameters, int type, boolean reverse) {
        boolean[] growths = {false, true};
        int k = (reverse && (type == 1 || type == 2)) ? 2 : 1;
        Correlation corrMatrix = new Correlation();
        if (cTpList.size() > 0 && nTpList.size() > 0) {
            for (TimeParticle cTp : cTpList) {
                for (int i = 0; i < k; i++) {
                    for (TimeParticle nTp : nTpList) {
                        if (!corrMatrix.contains(cTp, nTp)) {
                            double correlation = cTp.getCoefficientCorrelation(nTp, type, growths[i], parameters);
                            if (!Double.isNaN(correlation)) {
                                corrMatrix.add(cTp, nTp, correlation);
                            }
                        }
                    }
                }
            }
            if (!corrMatrix.isEmpty()) {
                corrMatrix.sort();
                // Each taken pair merges the next trajectory into the current one, drops every
                // remaining pair involving either of them and removes the absorbed one from
                // nTpList. For example, A-X 0.2, A-Y 0.5, B-X 0.3 and B-Y 0.9 give A-X first,
                // leaving only B-Y.
                do {
                    Pair pair = corrMatrix.getFirstPair();
                    if (pair != null) {
                        TimeParticle nTpValidate = pair.valids();
                        corrMatrix.removeAll(pair);
                        nTpList.remove(nTpValidate);
                    }
                } while (corrMatrix.getFirstPair() != null);
            }
        }
    }

    /**
     * Stamps the given channel and this list's index on every trajectory.
     */
    public void setChannel(int channel) {
        for (TimeParticle timeParticle : toArray()) {
            if (timeParticle != null) {
                timeParticle.setChannel(channel);
                timeParticle.setIndex(this.getIndex());
            }
        }
    }

    /**
     * Renumbers in list order from 1 with a fresh counter. For example, a source titled "Bacteria"
     * gives "tb1", "tb2", and so on.
     */
    public void setName() {
        nTimeParticle = new AtomicInteger(0);
        String p = "t" + particles.getTitle().substring(0, 1).toLowerCase();
        for (TimeParticle tp : toArray()) {
            if (tp != null) {
                tp.setName(p + nTimeParticle.incrementAndGet());
            }
        }
    }

    private void applyFilter(TrackingParameters parameters) {
        applyFilter(parameters, false);
    }

    /**
     * Runs only when the lifespan, start or end range is positive-finite, or when keep is set and
     * the criterium is active. It then rebuilds the list with the trajectories whose lifespan,
     * start and end fall in their ranges and, in the criterium case, that fit the criterium. Null
     * entries are dropped. set() calls it with keep false, and analyzeTimeParticle with keep true.
     */
    private void applyFilter(TrackingParameters parameters, boolean keep) {
        if (parameters != null) {
            boolean checkLimite = keep && parameters.criterium.isActive();
            if (parameters.lifespan.isPositiveFinite()
                    || parameters.frameStart.isPositiveFinite()
                    || parameters.frameEnd.isPositiveFinite() || checkLimite) {
                TimeParticle[] timeParticles = toArray();
                timeParticle.clear();
                for (TimeParticle tp : timeParticles) {
                    if (tp != null && parameters.lifespan.contains(tp.lifeSpan)
                            && parameters.frameStart.contains(tp.start)
                            && parameters.frameEnd.contains(tp.end) && (!checkLimite || tp.fit(parameters.criterium))) {
                        timeParticle.add(tp);
                    }
                }
                fireListChanged();
            }
        }
    }

    /**
     * Sequential phase update over the selected trajectories with a status counter; setSubRun does
     * the same work across threads.
     */
    public void setSubRun2(boolean keep) {
        TimeParticle[] timeParticles = toArray(keep);
        int count = 1;
        int length = timeParticles.length;
        for (TimeParticle timeParticle : timeParticles) {
            if (timeParticle != null) {
                timeParticle.updatePhase();
            }
            MJ.showStatus(getTitle() + " Phase Detection :" + count++ + "/" + length);
        }
        MJ.showStatus("");
    }

    /**
     * Updates phases in parallel, with one thread per slot of MultiThread. Each thread claims its
     * next index through ai.getAndIncrement, so every trajectory is handled by exactly one thread.
     * ai2 counts finished trajectories for the progress display. startAndJoin blocks until all
     * threads end, so the phases are complete when this returns.
     */
    public void setSubRun(boolean keep) {
        final TimeParticle[] tps = toArray(keep);
        final AtomicInteger ai = new AtomicInteger(0);
        final AtomicInteger ai2 = new AtomicInteger(1);
        final int size = tps.length;
        final String p = getTitle();
        MultiThread mt = new MultiThread();
        final int nbCPU = mt.threads.length;
        for (int m = 0; m < nbCPU; m++) {
            mt.threads[m] = new Thread() {
                {
                    setPriority(Thread.NORM_PRIORITY);
                }

                @Override
                public void run() {
                    for (int i = ai.getAndIncrement(); i < size; i = ai.getAndIncrement()) {
                        if (tps[i] != null) {
                            tps[i].updatePhase();
                            int count = ai2.getAndIncrement();
                            MJ.showStatus(p + " overlay (" + nbCPU + " CPUs) :" + count + "/" + size);
                            IJ.showProgress(count, size);
                        }
                    }
                }
            };
        }
        mt.startAndJoin();
        MJ.showStatus("");
        IJ.showProgress(100, 100);
    }

    /**
     * With keep set, only active trajectories get their polarity computed from the tracking
     * parameters.
     */
    public void setPolarity(boolean keep, TrackingParameters parameters) {
        TimeParticle[] timeParticles = toArray(keep);
        for (TimeParticle timeParticle : timeParticles) {
            if (timeParticle != null) {
                timeParticle.setPolarity(parameters);
            }
        }
    }

    /**
     * Computes association for every non-null trajectory selected by keep.
     */
    public void setAssociation(boolean keep) {
        TimeParticle[] timeParticles = toArray(keep);
        for (TimeParticle timeParticle : timeParticles) {
            if (timeParticle != null) {
                timeParticle.setAssociation();
            }
        }
    }

    public Overlay setToOverlay() {
        return setToOverlay(new Overlay());
    }

    public Overlay setToOverlay(Overlay overlay) {
        return setToOverlay(overlay, true);
    }

    public Overlay setToOverlay(boolean drawClosed) {
        return setToOverlay(new Overlay(), getParameters(), drawClosed);
    }

    public Overlay setToOverlay(Overlay overlay, boolean drawClosed) {
        return setToOverlay(overlay, getParameters(), drawClosed);
    }

    /**
     * Draws into a fresh overlay and copies its ROIs into the given one, which is created when
     * null. The third argument goes to getOverlay as drawClosed.
     */
    public Overlay setToOverlay(Overlay overlay, Parameter parameter,
            boolean activeOnly) {
        overlay = (overlay != null) ? overlay : new Overlay();
        ListOfRoi.copyOverlay(overlay, getOverlay(parameter, activeOnly));
        return overlay;
    }

    /**
     * Only active trajectories are drawn. The lineage, when present, is added after them, so its
     * shapes come later in the overlay.
     */
    public Overlay getOverlay(Parameter parameter, boolean drawClosed) {
        Overlay overlay_ = new Overlay();
        TimeParticle[] timeParticles = toArray(true);
        String p = getTitle();
        int i = 0, length = timeParticles.length;
        for (TimeParticle timeParticle : timeParticles) {
            timeParticle.setToOverlay(overlay_, parameter, drawClosed);
            MJ.showStatus(p + " overlay :" + (i + 1) + "/" + length);
            IJ.showProgress(i + 1, length);
            i++;
        }
        MJ.showStatus("");
        IJ.showProgress(100, 100);
        if (lineage != null) {
            lineage.setToOverlay(overlay_);
        }
        return overlay_;
    }

    /**
     * Replaces the image's overlay with a freshly built one drawn with the default closed-shape
     * setting.
     */
    public void setOverlayTo(ImPlus imp) {
        imp.getImagePlus().setOverlay(setToOverlay());
    }

    public void setOverlayTo(ImagePlus img) {
        img.setOverlay(setToOverlay());
    }

    public void updateTemporalData() {
        updateTemporalData(getParameters());
    }

    public void updateTemporalData(Parameter parameter) {
        updateTemporalData(parameter, true, true);
    }

    /**
     * Works on active trajectories only. For each, correctMissingParticle, which is given this
     * list, runs before updateTemporalData(parameter, ic).
     */
    public void updateTemporalData(Parameter parameter, boolean keep, boolean ic) {
        TimeParticle[] timeParticles = toArray(true);
        String p = getTitle();
        int i = 0, length = timeParticles.length;
        for (TimeParticle timeParticle : timeParticles) {
            MJ.showStatus(p + " analysis :" + (i + 1) + "/" + length);
            IJ.showProgress(i + 1, length);
            timeParticle.correctMissingParticle(this);
            timeParticle.updateTemporalData(parameter, ic);
            i++;
        }
        MJ.showStatus("");
        IJ.showProgress(100, 100);
    }

    public Result setToResult(Result result) {
        return setToResult(result, true);
    }

    public Result setToResult(Result result, boolean constraint) {
        result.add(getResult(constraint));
        return result;
    }

    public Result getResult() {
        return getResult(true);
    }

    /**
     * When a lineage exists, its result table is returned instead of the per-trajectory rows.
     * Otherwise every trajectory, inactive ones included, adds its rows to a table titled after
     * this list.
     */
    public Result getResult(boolean constraint) {
        if (lineage != null) {
            return lineage.getResult(true, true);
        }
        Result result = new Result(getTitle(getIndex()), getIcon());
        String p = getTitle();
        TimeParticle[] timeParticles = toArray();
        int i = 0, length = timeParticles.length;
        for (TimeParticle timeParticle : timeParticles) {
            MJ.showStatus(p + " result :" + (i + 1) + "/" + length);
            timeParticle.setToResult(result, constraint);
            i++;
        }
        MJ.showStatus("");
        IJ.showProgress(100, 100);
        return result;
    }

    public Result setListToResult() {
        Result result = new Result();
        setListToResult(result);
        return result;
    }

    /**
     * Adds one summary row. A negative total falls back to dtCount[0], the active count. A
     * negative n labels the row "total"; otherwise the slice is shown 1-based, so n = 4 gives "5".
     * dtCount, when non-empty, needs at least 7 entries, since slots 0 to 6 are written out. Type
     * counts are written from index 1 upward.
     */
    public void setListToResult(Result result, int total, int n, int[] dtCount, int[] tCount) {
        Data data = new Data();
        data.set("TOTAL", (total < 0 && dtCount != null) ? dtCount[0] : total);
        data.set("A_Slice", (n < 0 ? "total" : Integer.toString(n + 1)));
        if (dtCount != null && dtCount.length > 0) {
            data.set("TOTAL_RELEVANT", dtCount[0]);
            data.set("MOVING", dtCount[1]);
            data.set("DIFFUSING", dtCount[2]);
            data.set("MOVING_CONFINED", dtCount[3]);
            data.set("DIFFUSING_CONFINED", dtCount[4]);
            data.set("IMMOBILE", dtCount[5]);
            data.set("MIXED", dtCount[6]);
        }
        if (tCount != null && tCount.length > 0) {
            for (int i = 1; i < tCount.length; i++) {
                data.set("TIMETYPE" + i, tCount[i]);
            }
        }
        result.add(data);
    }

    /**
     * Writes a whole-list row with the full size first, then one row per frame. When the counts
     * have not been computed, a frame's total is -1 and its category columns are left out.
     */
    public void setListToResult(Result result) {
        setListToResult(result, size(), -1, displacementTypeCount, typeCount);
        for (int i = 0; i < slice(); i++) {
            setListToResult(result, (totalCount != null) ? totalCount[0][i] : -1, i,
                    (sDisplacementTypeCount != null) ? sDisplacementTypeCount[i] : null,
                    (sTypeCount != null) ? sTypeCount[i] : null);
        }
    }

    /**
     * Every trajectory builds its sub-trajectories from the given sub-particle list; the entries
     * are not null-checked here.
     */
    private void setSubTimeParticle(ListOfParticle pList) {
        TimeParticle[] timeParticles = toArray();
        for (TimeParticle tp : timeParticles) {
            tp.setSubTimeParticle(pList);
        }
    }

    public void setProperty(String name, Object property) {
        setProperty(name, property, false);
    }

    /**
     * Forwards keep to each trajectory's setProperty.
     */
    public void setProperty(String name, Object property, boolean keep) {
        for (TimeParticle tp : toArray()) {
            if (tp != null) {
                tp.setProperty(name, property, keep);
            }
        }
    }

    /**
     * Ranks count only the active type definitions. For example, types inactive, active, active
     * get ranks 0 and 1, and the inactive one is skipped.
     */
    public void setType(TrackingParameters parameters) {
        int rank = 0;
        for (TypeParameters type : parameters.types) {
            if (type.isActive()) {
                setType(rank, type);
                rank++;
            }
        }
    }

    /**
     * Only active trajectories receive the type rank and definition.
     */
    public void setType(int rank, TypeParameters type) {
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive()) {
                tp.setType(rank, type);
            }
        }
    }

    public void setFlag(TrackingParameters parameters) {
        setFlag(parameters.flags);
    }

    public void setFlag(FlagParameter flags) {
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive()) {
                tp.setFlag(flags);
            }
        }
    }

    public void setEvent(TrackingParameters parameters) {
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive()) {
                tp.setEvent(parameters);
            }
        }
    }

    public void setReversion(TrackingParameters parameters) {
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive()) {
                tp.setReversion(parameters);
            }
        }
    }

    public void setShift(TrackingParameters parameters) {
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive()) {
                tp.setShift(parameters);
            }
        }
    }

    /**
     * Rebuilds all counters from scratch. The whole-list counters use each active trajectory's
     * overall category from getTypeDisplacement(-1). The per-frame counters use
     * getTypeDisplacement(frame) for the trajectories present in that frame. Only positive
     * categories are counted, and they must stay below 8 to fit the arrays.
     */
    public void setDisplacementTypeCount() {
        displacementTypeCount = new int[8];
        Arrays.fill(displacementTypeCount, 0);
        sDisplacementTypeCount = new int[slice()][displacementTypeCount.length];
        totalCount = new int[2][slice()];
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive()) {
                displacementTypeCount[0]++;
                int ind = tp.getTypeDisplacement(-1);
                if (ind > 0) {
                    displacementTypeCount[ind]++;
                }
            }
        }
        for (int i = 0; i < slice(); i++) {
            Arrays.fill(sDisplacementTypeCount[i], 0);
            for (TimeParticle tp : toArray()) {
                totalCount[0][i]++;
                if (tp != null && i >= tp.start && i <= tp.end && tp.isActive()) {
                    totalCount[1][i]++;
                    sDisplacementTypeCount[i][0]++;
                    int ind = tp.getTypeDisplacement(i);
                    if (ind > 0) {
                        sDisplacementTypeCount[i][ind]++;
                    }
                }
            }
        }
    }

    /**
     * Logs this list's string form, then each trajectory on its own numbered line.
     */
    public void log() {
        IJ.log(">" + this);
        log(this.toString(), timeParticle);
    }

    public static void log(String label, ArrayList<TimeParticle> timeParticle) {
        IJ.log(">" + label);
        int i = 0;
        for (TimeParticle tp : timeParticle) {
            IJ.log(i + ">" + tp.toString());
            i++;
        }
    }

    /**
     * Returns a copy, so callers can add or remove while they iterate over it.
     */
    public TimeParticle[] toArray() {
        return toArray(false);
    }

    /**
     * With keep set, only non-null active trajectories are returned; otherwise every entry, nulls
     * and inactive ones included.
     */
    public TimeParticle[] toArray(boolean keep) {
        if (keep) {
            ArrayList<TimeParticle> active = new ArrayList<TimeParticle>();
            for (TimeParticle p : timeParticle) {
                if (p != null && p.isActive()) {
                    active.add(p);
                }
            }
            return active.toArray(new TimeParticle[0]);
        }
        return timeParticle.toArray(new TimeParticle[0]);
    }

    public TimeParticle[] toArray(int time) {
        return toArray(time, false);
    }

    /**
     * A negative time means no time restriction and defers to toArray(keep). For time ≥ 0, only
     * active trajectories whose start..end span covers the time are returned, whatever keep is.
     */
    public TimeParticle[] toArray(int time, boolean keep) {
        if (time < 0) {
            return toArray(keep);
        }
        ArrayList<TimeParticle> active = new ArrayList<TimeParticle>();
        for (TimeParticle tp : toArray()) {
            if (tp != null && tp.isActive() && time >= tp.start && time <= tp.end) {
                active.add(tp);
            }
        }
        return active.toArray(new TimeParticle[0]);
    }

    /**
     * Keeps only the TimeParticle instances from a mixed selection, in their original order.
     */
    public static TimeParticle[] toArray(Object[] objects) {
        ArrayList<TimeParticle> active = new ArrayList<TimeParticle>();
        for (Object o : objects) {
            if (o instanceof TimeParticle) {
                active.add((TimeParticle) o);
            }
        }
        return active.toArray(new TimeParticle[0]);
    }

    /**
     * The live list is transient, so it is copied into timeParticleTemp just before the default
     * write.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        timeParticleTemp = toArray();
        out.defaultWriteObject();
    }

    /**
     * Rebuilds the live list from the snapshot. Listeners, the table model and the panel are
     * transient and come back null; addListListener and getModel recreate them when first needed.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        in.defaultReadObject();
        timeParticle = new ArrayList<TimeParticle>(
                Arrays.asList(timeParticleTemp));
    }

    public PanelTreeNode getPanelTree() {
        return new PanelTreeNode(getTitle(getIndex()), getEditPanel(false),
                getIcon());
    }

    public EditListPanel getEditPanel(boolean constraint) {
        return new EditListOfTimeParticlePanel(this, constraint);
    }

    public ImageIcon getIcon() {
        return MJ.getIcon("TimeParticle");
    }

    @Override
    public void setImage(ImPlus img) {
        getParameters().setImage(img);
    }

    @Override
    public ImPlus[] getImages() {
        return getParameters().getImages();
    }

    public Parameter getParameters() {
        return getParameters(false);
    }

    /**
     * This class holds no parameters of its own; all of them come from the source particle list.
     */
    public Parameter getParameters(boolean updateCalibration) {
        return particles.getParameters(updateCalibration);
    }

    /**
     * Pushes the calibrated parameters to the active trajectories, reading the live list directly.
     */
    public void updateParameters() {
        Parameter parameter = getParameters(true);
        for (TimeParticle tp : timeParticle) {
            if (tp != null && tp.isActive()) {
                tp.setParameters(parameter);
            }
        }
    }

    /**
     * The panel edits the "TRACKING" sub-property, which starts empty when it is absent.
     */
    @Override
    public ParameterPanel getParametersPanel(ParentPanel parent) {
        pParameters = new TimeParticlePanel(parent);
        Property parameters = getParameters();
        pParameters.setParameters(parameters.getP("TRACKING", new Property()));
        return pParameters;
    }

    /**
     * Does nothing until getParametersPanel has created a panel. It then writes the panel's values
     * back under "TRACKING" and recalibrates.
     */
    @Override
    public void updateParametersPanel() {
        if (pParameters != null) {
            Parameter parameter = getParameters();
            Property p = parameter.getP("TRACKING", new Property());
            parameter.set("TRACKING", pParameters.getParameters(p));
            parameter.updateCalibration();
        }
    }

    public void setParameters(Property property) {
        particles.setParameters(property);
    }

    public boolean isFlagParticleActive() {
        return flagParticleListChanged;
    }

    @Override
    public int getResetModeCount() {
        return 1;
    }

    public void reset() {
        reset(0);
    }

    @Override
    public void export(int mode) {
    }

    @Override
    public boolean isExportActive() {
        return false;
    }

    /**
     * Re-tracks from scratch. It clears the changed flag and pulls the panel's values into the
     * parameters. Then it empties this list, drops fabricated particles from the source list,
     * keeps only the best particle when the count maximum is 1, and runs set(). This list's
     * listeners are told first, then the source list's.
     */
    @Override
    public void reset(int mode) {
        this.flagParticleListChanged = false;
        boolean isSilent = setSilent(true);
        updateParametersPanel();
        this.clear();
        if (particles != null) {
            particles.removeFabricated();
            Parameter parameter = getParameters();
            if (parameter.tracking.count.max == 1) {
                particles.keepBestParticle(parameter.tracking.count.max);
            }
            this.set();
        }
        setSilent(isSilent);
        fireListChanged();
        if (particles != null) {
            particles.fireListChanged(new ListParticleChangedEvent());
        }
    }

    /**
     * Returns an empty overlay when the image is not among this list's parameter images.
     */
    @Override
    public Overlay getImOverlay(ImPlus imp, boolean drawSelected) {
        if (getParameters().contains(imp)) {
            return getOverlay(getParameters(), drawSelected);
        }
        return new Overlay();
    }

    public Object[] toObjectArray() {
        return toArray(true);
    }

    public Object[] toObjectArray(int time) {
        return toArray(time, true);
    }

    /**
     * Non-TimeParticle objects are ignored; every removal fires its own event, and the method
     * always returns true.
     */
    public boolean removeAndUpdate(Object[] objects) {
        for (Object o : objects) {
            if (o instanceof TimeParticle) {
                remove((TimeParticle) o);
            }
        }
        return true;
    }

    public void setActive(boolean active) {
        for (TimeParticle tp : toArray()) {
            if (tp != null) {
                tp.setActive(active);
            }
        }
    }

    @Override
    public ArrayList<? extends EditListItem> getListItem() {
        return timeParticle;
    }

    @Override
    public void updateChildList() {
    }

    /**
     * Created once and registered as a listener, so the table model is refreshed on every list
     * change.
     */
    @Override
    public EditListTableModel getModel() {
        if (editModel == null) {
            editModel = new EditListTableModel(this);
            addListListener(editModel);
        }
        return editModel;
    }

    public void addListListener(ListListener listener) {
        if (listListener == null) {
            listListener = new ArrayList<ListListener>();
        }
        listListener.add(listener);
    }

    public void removeListListener(ListListener listener) {
        if (listListener != null) {
            listListener.remove(listener);
        }
    }

    /**
     * Listeners always receive a null event; they only learn that the list changed.
     */
    public void fireListChanged() {
        if (!isSilent() && listListener != null) {
            for (ListListener listener : listListener) {
                listener.listChanged(null);
            }
        }
    }

    public void fireListOverlayChanged() {
        if (!isSilent() && listListener != null) {
            for (ListListener listener : listListener) {
                listener.listOverlayChanged(null);
            }
        }
    }

    /**
     * Mirrors particle-list edits into this list. Event types 1 and 3 turn each relevant,
     * untracked, non-fabricated particle into its own trajectory named "tb" plus a running number
     * from size() + 1; with 12 entries, the first new one is "tb13". The changed flag is then set.
     * Type 2 strips removed particles from the trajectories, and type 5 clears the list.
     */
    public void fireParticleListChanged(ListParticleChangedEvent event) {
        if (this.particles != null) {
            boolean isSilent = setSilent(true);
            switch (event.getType()) {
                case 1:
                case 3:
                    int i = size() + 1;
                    for (Particle p : event.getParticles()) {
                        if (p != null && p.isRelevant() && !p.isTracked()
                                && !p.isFabricated()) {
                            TimeParticle tp = new TimeParticle("tb" + (i++), p,
                                    getParameters());
                            tp.updateTemporalData(getParameters());
                            add(tp);
                        }
                    }
                    flagParticleListChanged = true;
                    break;

                case 2:
                    Particle[] pRemoved = event.getParticles(true);
                    for (TimeParticle tp : toArray()) {
                        if (tp != null) {
                            // A trajectory whose lifespan becomes negative after losing particles
                            // is dropped. The scan stops at the first trajectory whose
                            // clearRemovedParticle returns true.
                            boolean r = tp.clearRemovedParticle(pRemoved);
                            if (tp.lifeSpan < 0) {
                                remove(tp);
                            }
                            if (r) {
                                break;
                            }
                        }
                    }
                    break;
                case 5:
                    clear();
                    break;
                default:
                    break;
            }
            setSilent(isSilent);
            fireListChanged();
        }
    }

    /**
     * Returns the previous value, so callers can restore the exact earlier state and nested
     * batches keep working.
     */
    public boolean setSilent(boolean silent) {
        boolean s = isSilent;
        isSilent = silent;
        return s;
    }

    public boolean isSilent() {
        return isSilent;
    }

    @Override
    public void addObject(Object object) {
        if (object instanceof TimeParticle) {
            add((TimeParticle) object);
        }
    }

    /**
     * Removes directly from the live list, without the remove() path, and fires one event only if
     * at least one object was removed.
     */
    @Override
    public void removeObject(ArrayList<Object> objects) {
        boolean success = false;
        for (Object o : objects) {
            if (o instanceof TimeParticle) {
                success |= this.timeParticle.remove((TimeParticle) o);
            }
        }
        if (success) {
            fireListChanged();
        }
    }

    /**
     * A new lineage is built on each call and replaces the previous one.
     */
    public void setLineage() {
        lineage = new ListOfLineage(this);
        lineage.setLineage();
    }

    /**
     * Candidate pairs scored by findPairs, consumed lowest coefficient first.
     */
    class Correlation {

        private ArrayList<Pair> pairs = new ArrayList<Pair>();

        public Correlation() {
        }

        public void add(TimeParticle tp1, TimeParticle tp2, double coef) {
            add(new Pair(tp1, tp2, coef));
        }

        public void add(Pair pair) {
            pairs.add(pair);
        }

        public boolean isEmpty() {
            return pairs.isEmpty();
        }

        public void remove(Pair pair) {
            pairs.remove(pair);
        }

        /**
         * Keeps only the pairs that share neither trajectory with the given pair, so once a match
         * is taken, neither side can be matched again.
         */
        public void removeAll(Pair pair) {
            ArrayList<Pair> p = new ArrayList<Pair>();
            for (Pair pair1 : pairs) {
                if (!pair1.contains(pair.tp1) && !pair1.contains(pair.tp2)) {
                    p.add(pair1);
                }
            }
            pairs = p;
        }

        /**
         * Ordered test: true only when a stored pair has tp1 first and tp2 second, compared with
         * equals.
         */
        public boolean contains(TimeParticle tp1, TimeParticle tp2) {
            for (Pair pair : pairs) {
                if (pair.contains(tp1, tp2)) {
                    return true;
                }
            }
            return false;
        }

        public void sort() {
            Collections.sort(pairs);
        }

        public Pair getFirstPair() {
            if (pairs.size() > 0) {
                return pairs.get(0);
            }
            return null;
        }

        public boolean contains(Pair pair1) {
            return pairs.contains(pair1);
        }

        public void log() {
            IJ.log(">>" + this);
            for (Pair pair : pairs) {
                IJ.log(">" + pair);
            }
        }
    }

    /**
     * One scored candidate between a current trajectory tp1 and a next trajectory tp2; Pairs order
     * by coef.
     */
    class Pair implements Comparable {

        private final TimeParticle tp1;
        private final TimeParticle tp2;
        private final double coef;

        public Pair(TimeParticle tp1, TimeParticle tp2, double coef) {
            this.tp1 = tp1;
            this.tp2 = tp2;
            this.coef = coef;
        }

        /**
         * Merges tp2 into tp1 through set, and returns tp2 so the caller can drop it from the
         * candidate list.
         */
        public TimeParticle valids() {
            tp1.set(tp2);
            return tp2;
        }

        public boolean contains(TimeParticle p1, TimeParticle p2) {
            if (p1 != null && p2 != null) {
                return p1.equals(tp1) && p2.equals(tp2);
            }
            return false;
        }

        public boolean contains(TimeParticle p) {
            if (p != null) {
                return p.equals(tp1) || p.equals(tp2);
            }
            return false;
        }

        /**
         * Two pairs count as equal when their first or their second trajectories match, so
         * remove(Pair) and contains(Pair) act on any pair sharing one end.
         */
        @Override
        public boolean equals(Object obj) {
            if (obj instanceof Pair) {
                Pair pair = (Pair) obj;
                return pair.tp1.equals(tp1) || pair.tp2.equals(tp2);
            }
            return false;
        }

        /**
         * Orders by ascending coefficient; any non-Pair argument compares as smaller.
         */
        @Override
        public int compareTo(Object obj) {
            if (obj instanceof Pair) {
                Pair o = (Pair) obj;
                if (coef < o.coef) {
                    return -1;
                } else if (coef > o.coef) {
                    return 1;
                } else {
                    return 0;
                }
            }
            return -1;
        }

        @Override
        public String toString() {
            return coef + " : " + tp1 + " / " + tp2;
        }
    }

    /**
     * Strips that package prefix from the default object string and appends the entry count in
     * brackets.
     */
    @Override
    public String toString() {
        return super.toString().replace("iu.quatetec.MicrobeJ.", "")
                + "[" + size() + "]";
    }

    /**
     * Asks only when particles were added since tracking. "Yes" re-tracks through reset and "No"
     * clears the flag, and both return false. "Cancel" or closing the dialog returns true, telling
     * the caller to stop.
     */
    public boolean checkFlagParticleChanged() {
        boolean reset = false;
        if (particles != null && isFlagParticleActive()) {
            String title = particles.getTitle();
            String message = "Some modifications had been made in "
                    + title
                    + ". Do you want to re-track them?";
            switch (JOptionPane.showConfirmDialog(IJ.getInstance(), message,
                    "Tracking", JOptionPane.YES_NO_CANCEL_OPTION)) {
                case JOptionPane.YES_OPTION:
                    reset();
                    break;
                case JOptionPane.NO_OPTION:
                    this.flagParticleListChanged = false;
                    break;
                default:
                    reset = true;
            }
        }
        return reset;
    }

    /**
     * Builds a 1 × N struct named "cells", one element per trajectory, holding matching frame and
     * object columns. Frames are stored 1-based, so position 0 becomes 1. Null particles are
     * skipped and both arrays are trimmed to the count kept. Values are cast to 16-bit short.
     */
    public MLStructure getMatLabStructure() {
        TimeParticle[] timeParticle = toArray();
        MLStructure struct = new MLStructure("cells", new int[]{1,
        timeParticle.length});
        for (int tp = 0; tp < timeParticle.length; tp++) {
            Particle[] particle = timeParticle[tp].toArray();
            short[] ar1 = new short[particle.length];
            short[] ar2 = new short[particle.length];
            int count = 0;
            for (int p = 0; p < particle.length; p++) {
                if (particle[p] != null) {
                    ar1[count] = (short) (particle[p].getPosition() + 1);
                    ar2[count] = (short) particle[p].matlabIndex;
                    count++;
                }
            }
            ar1 = Arrays.copyOf(ar1, count);
            ar2 = Arrays.copyOf(ar2, count);
            struct.setField("frame", new MLInt16("frame", ar1, ar1.length),
                    tp);
            struct.setField("object",
                    new MLInt16("object", ar2, ar2.length), tp);
        }
        return struct;
    }

    @Override
    public FormatTable getFormat() {
        return new FormatTable();
    }

    /**
     * Applies the title to every non-null trajectory in the live list.
     */
    public void setTitle(String title) {
        if (timeParticle != null) {
            for (TimeParticle p : timeParticle) {
                if (p != null) {
                    p.setTitle(title);
                }
            }
        }
    }

    /**
     * Gives every non-null trajectory in the live list the same time parent.
     */
    public void setTimeParent(TimeParticle parent) {
        if (timeParticle != null) {
            for (TimeParticle p : timeParticle) {
                if (p != null) {
                    p.setTimeParent(parent);
                }
            }
        }
    }
}
