/*
 * Keeps several numbered lists of associated items for one parent particle, and decides which
 * candidate particles join each list by testing whether they lie inside the parent or near it. The
 * add, addInside and addOutside methods build an Association for each accepted particle, attach it
 * to that particle and store the particle in the slot; filterAssociation then trims a slot to a
 * maximum count per slot, pole or side. Every change goes through fireListChanged, which drops the
 * cached overlay, recomputes the empty flag and renumbers associations in slots 0 to indexMax. The
 * stored lists are read back as results, overlays, property values and per-pole and per-side
 * counts.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.value.AssociationCountValue;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.AssociationPropertyValue;
import com.quatetec.resultJ.value.IntegerValue;
import com.quatetec.resultJ.value.SpatialValue;

import ij.IJ;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serializable; the overlay cache is transient, so after deserialization it is null and getOverlay
 * rebuilds it on first use.
 */
public class ListOfAssociation implements Serializable
{
    
    /**
     * Slots indexed from 0; entries can be null, and the array can be longer than the highest used
     * slot because get pads it by five.
     */
    private AssociationList[] associations;
    /**
     * Particle that the inside and outside tests, the calibration and the associations refer to;
     * when it is null the add methods store nothing.
     */
    private Particle parent;
    /**
     * Cached result of isListEmpty, refreshed only in fireListChanged; true until something is
     * stored.
     */
    private boolean empty;
    private final  String title;
    transient private Overlay overlay;
    /**
     * Highest slot passed to an add method, or -1 when none; bounds the loops in
     * updateAssociationIndex, getProperties and getAssociationCountValuesSortedByPortion.
     */
    private int indexMax = -1;
    
    /**
     * Labels for filterMode values 0, 1 and 2 in filterAssociation: a limit over the whole slot,
     * per pole, and per side.
     */
    public static final String[] FILTER_ASSOCIATION = {"Particle", "Half", "Side"};
    /**
     * Passed as the index to getList(int) to merge all slots instead of reading one.
     */
    public static final int ALL_INDEX = -1;
    private static final long serialVersionUID = 1L;
    
    /**
     * Starts with no slots and the empty flag set; the parent can be replaced later through
     * setParent.
     */
    public ListOfAssociation(Particle parent, String title, int type)
    {
        this.parent = parent;
        this.title = title;
        this.associations = new AssociationList[0];
        this.empty = true;
    }
    public String getTitle()
    {
        return title;
    }
    public void setParent(Particle parent)
    {
        this.parent = parent;
    }
    /**
     * Concatenates the particles of every non-null slot in slot order, so a particle stored in two
     * slots appears twice.
     */
    public ArrayList<Particle> getList()
    {
        ArrayList<Particle> list = new ArrayList<Particle>();
        for(AssociationList association : associations)
        {
            if(association != null)
            {
                list.addAll(association.getParticles());
            }
            
        }
        return list;
    }
    /**
     * Returns a new list without nulls and without particles whose isRelevant is false, keeping
     * input order.
     */
    public static ArrayList<Particle> keepRelevant(ArrayList<Particle> list)
    {
        ArrayList<Particle> relevantList = new ArrayList<Particle>();
        for(Particle p : list)
        {
            if(p != null && p.isRelevant())
            {
                relevantList.add(p);
            }
        }
        return relevantList;
    }
    /**
     * ALL_INDEX merges every slot. Any other index goes through get, so a missing slot is created,
     * a change is fired, and an empty list is returned.
     */
    public ArrayList<Particle> getList(int index)
    {
        if(index == ALL_INDEX)
        {
            return getList();
        }
        ArrayList<Particle> list = new ArrayList<Particle>();
        AssociationList association = get(index);
        list.addAll(association.getParticles());
        return list;
    }
    /**
     * Keeps the slot's particles whose getDistWith(x, y) is strictly below the tolerance; a
     * particle at exactly the tolerance is left out.
     */
    public ArrayList<Particle> getList(int index, double x, double y, double tolerance)
    {
        ArrayList<Particle> list = new ArrayList<Particle>();
        AssociationList association = get(index);
        if(association != null)
        {
            ArrayList<Particle> particles = association.getParticles();
            for(Particle p : particles)
            {
                if(p != null && p.getDistWith(x, y) < tolerance)
                    list.add(p);
            }
        }
        return list;
    }
    /**
     * Falls back to the 1-based slot number when the slot is out of range, null or unnamed, so
     * index 0 gives "1". This method never creates a slot.
     */
    public String getListName(int index)
    {
        if(index >= 0 && index < associations.length && associations[index] != null)
        {
            String name = associations[index].getName();
            if(!name.isEmpty())
                return name;
        }
        return Integer.toString(index + 1);
    }
    /**
     * Linear search that returns the first slot containing the particle, or null.
     */
    public AssociationList get(Particle particle)
    {
        for(AssociationList association : associations)
        {
            if(association != null && association.contains(particle))
                return association;
        }
        return null;
    }
    public ArrayList<Particle> getList(Particle particle)
    {
        AssociationList association = get(particle);
        // Returns null when no slot holds the particle.
        return association != null ? association.getParticles() : null;
    }
    /**
     * Grows the array to index+5 when the index is past its end; for example, index 2 on an empty
     * array gives length 7 with slots 0 to 6 null. A new slot gets the 1-based number index+1 and
     * fires a change. fireListChanged reads slots up to indexMax through this method, so creating
     * one slot can create others below indexMax. The recursion ends because the slot is stored
     * before the change fires.
     */
    private AssociationList get(int index)
    {
        if(index >= associations.length)
            associations = Arrays.copyOf(associations, index+5);
        if(associations[index] == null)
        {
            associations[index] = new AssociationList();
            associations[index].setIndex(index+1);
            fireListChanged();
        }
        return associations[index];
    }
    /**
     * Only raises the value, so adding to slot 1 after slot 3 keeps 3.
     */
    public void setIndexMax(int index)
    {
        this.indexMax = Math.max(indexMax, index);
    }
    public int getIndexMax()
    {
        return indexMax;
    }
    /**
     * Goes through get, so asking for the filter of an unused slot creates that slot.
     */
    public Parameter getFilter(int index)
    {
        return get(index).getFilter();
    }
    /**
     * The result has one entry per slot, null where the slot is null, so positions match slot
     * indices.
     */
    public Parameter[] getFilters()
    {
        if(associations != null)
        {
            Parameter[] parameters = new Parameter[associations.length];
            for(int i=0 ; i<associations.length ; i++)
            {
                if(associations[i] != null)
                {
                    parameters[i] = associations[i].getFilter();
                }
            }
            return parameters;
        }
        return new Parameter[0];
    }
    private void setFilter(int index, Parameter parameter)
    {
        get(index).setFilter(parameter);
    }
    private void setName(int index, String name)
    {
        get(index).setName(name);
    }
    /**
     * Array length, including null and padding slots, not the number of filled slots; count gives
     * the filled ones.
     */
    public int size()
    {
        return associations.length;
    }
    /**
     * Counts the slots that hold at least one item.
     */
    public int count()
    {
        int count = 0;
        for(AssociationList association : associations)
        {
            if(association != null && association.size() > 0)
                count++;   
        }
        return count;
    }
    public int count(int index)
    {
        return size(index);
    }
    /**
     * Out-of-range or null slots give 0 without creating a slot, because isNotNull is checked
     * before get.
     */
    public int size(int index)
    {
        return(isNotNull(index) ? get(index).size() : 0);
    }
    private boolean isNotNull(int index)
    {
        return(index >= 0 && index < associations.length && associations[index] != null);
    }
    /**
     * True once any add method has run, even if that call stored nothing.
     */
    public boolean isActive()
    {
        return indexMax >= 0;
    }
    public boolean isEmpty()
    {
        return empty;
    }
    private boolean isListEmpty()
    {
        for(AssociationList association : associations)
        {
            if(association != null && association.size() > 0)
                return false;
        }
        return true;
    }
    /**
     * Skips duplicates, so adding an item that is already present fires no change.
     */
    public void put(int index, Item item)
    {
        AssociationList association = get(index);
        if(!association.contains(item))
        {
            association.add(item);
            if(parent != null)
            {
            }
            
            fireListChanged();
        }
    }
    /**
     * Each new particle takes the parent's image position before it is added. Duplicates are
     * skipped, and at most one change fires for the whole batch, none if nothing was new.
     */
    public void put(int index, Particle[] particles)
    {
        AssociationList association = get(index);
        boolean listChanged = false;
        for(Particle particle : particles)
        {
            if(!association.contains(particle))
            {
                if(parent != null)
                {
                    particle.setImPosition(parent.getImPosition());
                }
                association.add(particle);
                listChanged = true;
            }
        }
        if(listChanged)
        {
            fireListChanged();
        }
    }
    public void put(int index, ArrayList<Particle> list)
    {
        put(index, list.toArray(new Particle[0]));
    }
    /**
     * Copies slot by slot up to the other list's size; reading the other list through toArray(i)
     * creates any missing slots there.
     */
    public void put(ListOfAssociation list)
    {
        if(list != null)
        {
            for(int i=0; i<list.size(); i++)
            {
                put(i, list.toArray(i));
            }
        }
    }
    public boolean remove(int index, Particle particle)
    {
        boolean remove = get(index).remove(particle);
        if(remove)
            fireListChanged();
        return remove;
    }
    /**
     * Uses |= rather than ||, so every slot is visited and the particle leaves each slot that
     * holds it; at most one change fires.
     */
    public boolean remove(Particle particle)
    {
        boolean isRemoved = false;
        for(AssociationList association : associations)
        {
            if(association != null)
            {
                isRemoved |= association.remove(particle);
            }
        }
        if(isRemoved)
            fireListChanged();
        return isRemoved;
    }
    /**
     * Loops to size(), which counts padding slots; clear(int) ignores the null ones.
     */
    public void clear()
    {
        for(int i=0; i<size(); i++)
        {
            clear(i);
        }
    }
    /**
     * Each particle first drops its association with the parent and only then is the slot emptied,
     * so no particle keeps an association to a parent whose list no longer holds it.
     */
    public void clear(int index)
    {
        if(isNotNull(index))
        {
            removeAssociationWith(getList(index), parent);
            get(index).clear();
            fireListChanged();
        }
    }
    /**
     * Replaces a slot's content: clears it, then adds with the given name and filter.
     */
    public void set(int index, String name, ArrayList<Particle> list, Parameter parameter)
    {
        clear(index);
        add(index, name, list, parameter);
    }
    public void add(int index, String name, Particle particle, Parameter parameter)
    {
        if(particle != null)
        {
            add(index, name, particle.getArrayList(), parameter);
        }
    }
    /**
     * Name, filter and indexMax are recorded even when the parent or the particle list is null,
     * leaving an empty named slot. Distances from the association parameter are converted through
     * the parent's calibration first. A particle counts as inside when it is always inside or
     * passes the parent's inside test at the tolerance. The inside or outside mode then yields the
     * characteristics. The particle is stored only if these are valid, adjustAssociation agrees
     * and the association fits the inside filter.
     */
    public void add(int index, String name, ArrayList<Particle> particles, Parameter parameter)
    {
        setName(index, name);
        setFilter(index, parameter);
        setIndexMax(index);
        
        AssociationParameter associationParameter = parameter.getAssociation();
        
        if(parent != null && particles != null)
        {
            double insideTolerance = parent.getCalibration().getRawDistance(associationParameter.insideTolerance);
            double outsideDistMax = parent.getCalibration().getRawDistance(associationParameter.insideDistMax.floatValue());
            double distMax = parent.getCalibration().getRawDistance(associationParameter.outsideDistMax);
            for(Particle p : particles)
            {
                if(p != null)
                {
                    boolean isInside = p.isAlwaysInside() || parent.isInside(p, insideTolerance);
                    ParentAssociation characteristics;
                    if(isInside)
                        characteristics = parent.getInsideAssociation(associationParameter.insideMode, p, outsideDistMax, parameter);
                    else
                        characteristics = parent.getOutsideAssociation(associationParameter.outsideMode, p, distMax, parameter);
                    // The inside flag is set on the particle even when the association is rejected
                    // afterwards.
                    p.setInside(isInside);
                    if(characteristics != null && characteristics.isValid())
                    {
                        if(p.adjustAssociation(parent, isInside, parameter))
                        {
                            Association association = p.getAssociation(parent, "", characteristics);
                            if(p.fit(associationParameter.insideFilter, association))
                            {
                                // The association is attached to the particle before the particle
                                // enters the slot, so both sides hold the link.
                                p.addAssociation(association);
                                put(index, p);
                            }
                        }
                    }
                }
            }
        }
    }
    public void addInside(int index, String name, Particle particle, Parameter parameter)
    {
        if(particle != null)
        {
            addInside(index, name, particle.getArrayList(), parameter);
        }
    }
    public void setInside(int index, String name, ArrayList<Particle> particles, Parameter parameter)
    {
        clear(index);
        addInside(index, name, particles, parameter);
    }
    /**
     * Same flow as add, limited to relevant particles that pass the inside test, which here also
     * takes the overlap setting. Particles outside the parent are ignored and left to addOutside.
     */
    public void addInside(int index, String name, ArrayList<Particle> particles, Parameter parameter)
    {
        setName(index, name);
        setFilter(index, parameter);
        setIndexMax(index);
        
        AssociationParameter associationParameter = parameter.getAssociation();
        if(parent != null && particles != null)
        {
            double insideTolerance = parent.getCalibration().getRawDistance(associationParameter.insideTolerance);
            double outsideDistMax = parent.getCalibration().getRawDistance(associationParameter.insideDistMax.floatValue());
            for(Particle p : particles)
            {
                if(p != null && p.isRelevant())
                {
                    boolean isInside = p.isAlwaysInside() || parent.isInside(p, insideTolerance, associationParameter.insideOverlap);
                    if(isInside)
                    {
                        p.setInside(isInside);
                        ParentAssociation characteristics = parent.getInsideAssociation(associationParameter.insideMode, p, outsideDistMax, parameter);
                        if(characteristics != null && characteristics.isValid())
                        {
                            if(p.adjustAssociation(parent, true))
                            {
                                Association association = p.getAssociation(parent, "", characteristics);
                                if(p.fit(associationParameter.insideFilter, association))
                                {
                                    p.addAssociation(association);
                                    put(index, p);
                                }

                            }
                            else
                            {
                                // A particle inside the parent whose adjustAssociation fails gets
                                // category 0 and is not stored.
                                p.setCategory(0);
                            }
                            
                        }
                    }
                }
            }
        }
    }
    public void setOutside(int index, String name, ArrayList<Particle> particles, Parameter parameter)
    {
        clear(index);
        addOutside(index, name, particles, parameter);
    }
    /**
     * Stores relevant particles lying outside the parent. If the calibrated maximum distance is
     * NaN, the method stores nothing. When insideExclusive is set, particles already marked inside
     * are skipped.
     */
    public void addOutside(int index, String name, ArrayList<Particle> particles, Parameter parameter)
    {
        setName(index, name);
        setFilter(index, parameter);
        setIndexMax(index);
        
        AssociationParameter associationParameter = parameter.getAssociation();
        if(parent != null && particles != null)
        {
            double distMax = parent.getCalibration().getRawDistance(associationParameter.outsideDistMax);
            if(!Double.isNaN(distMax))
            {
                // The inside test here uses zero tolerance, unlike addInside, which uses the
                // configured tolerance.
                double insideTolerance = 0d;

                for(Particle p : particles)
                {
                    if(p != null && p.isRelevant() && (!p.isInside() || !associationParameter.insideExclusive))
                    {
                        if(!parent.isInside(p, insideTolerance, associationParameter.insideOverlap))
                        {
                            // check if close enough
                            if(parent.around(p, distMax*1.5))
                            {
                                // Only particles that pass around at 1.5 times distMax reach this
                                // point; the outside mode itself receives distMax.
                                ParentAssociation characteristics  = parent.getOutsideAssociation(associationParameter.outsideMode, p, distMax, parameter);
                                if(characteristics != null && characteristics.isValid())
                                {
                                    Association association = p.getAssociation(parent, "", characteristics);
                                    if(p.fit(associationParameter.outsideFilter, association))
                                    {
                                        p.addAssociation(association);
                                        put(index, p);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Recomputes each item's association with the parent, then renumbers the associations and
     * marks the mid-most one for each slot. The buffer is cleared at the start of every slot, so
     * slots are indexed separately.
     */
    public void updateAssociation()
    {
        ArrayList<Association> updatedAssociations = new ArrayList<Association>();
        for(AssociationList list : associations)
        {
            updatedAssociations.clear();
            if(list != null)
            {
                for(Item item : list)
                {
                    Association association = item.updateAssociation(parent);
                    updatedAssociations.add(association);
                }
                Association.setAssociationIndex(updatedAssociations);
                Association.setMidMostAssociation(updatedAssociations);
            }
        }
    }
    /**
     * Associates two particle lists in a fixed order. The steps are inside matching, inside
     * exclusivity, outside matching, outside exclusivity and overlap pruning, filtering, and
     * finally settling every second-list particle. Pruning and filtering act on what matching
     * stored, and settleAssociation runs last on the final state.
     */
    public static void setAssociation(int index1, int index2, 
            String name, ArrayList<Particle> firstList, ArrayList<Particle> secondList,
            Parameter associationFilter, Parameter trackingParameter)
    {
        AssociationParameter associationParameter = associationFilter.getAssociation();
        if(associationParameter.isInsideActive())
        {
            for(Particle p1 : firstList)
            {
                if(p1 != null)
                {
                    // Only legit first-list particles are offered the second list as candidates;
                    // the others receive null.
                    p1.affiliation.setInside(index1, index2, name, p1.isLegit() ? secondList : null, associationFilter);
                }
            }
            if(associationParameter.isInsideExclusive())
            {
                for(Particle p2 : secondList)
                {
                    if(p2 != null)
                        p2.removeSharedAssociation(index1, index2, true, associationFilter);
                }
            }
        }
        if(associationParameter.isOutsideActive())
        {
            for(Particle p1 : firstList)
            {
                if(p1 != null)
                {
                    // When inside matching did not run, the slot is cleared first, so outside
                    // results replace earlier ones. When it did run, outside results are added
                    // alongside the inside ones.
                    if(!associationParameter.isInsideActive())
                        p1.affiliation.clear(index1, index2);
                    p1.affiliation.addOutside(index1, index2, name, secondList, associationFilter);
                }
            }
            boolean isExclusive = associationParameter.outsideExclusive;
            boolean overlap = associationParameter.outsideOverlap;
            // The pass over the second list runs only when pruning is needed: outside exclusivity
            // is set, or overlap is not allowed.
            if(isExclusive || !overlap)
            {
                for(Particle particle : secondList)
                {
                    if(particle != null)
                    {
                        if(associationParameter.outsideExclusive)
                            particle.removeSharedAssociation(index1, index2, false, associationFilter);
                        if(!associationParameter.outsideOverlap)
                            particle.removeOverlappingAssociation(index1, index2, firstList);
                    }
                }
            }
        }
        // Filtering runs only when tracking is off or the current slice is being processed.
        if(associationParameter.isFilterActive() && (!trackingParameter.isTrackingActive() || trackingParameter.isCurrentSlice()))
        {
            for(Particle p1 : firstList)
            {
                if(p1 != null)
                    p1.affiliation.filterAssociation(index1, index2, associationFilter);
            }
        }
        // Runs on every non-null second-list particle after all additions and removals above.
        for(Particle p2 : secondList)
        {
            if(p2 != null)
            {
                p2.settleAssociation();
            }
        }
    }
    /**
     * Trims one slot to at most filterMaxCount particles per group, where the group depends on
     * filterMode. Each candidate gets a sorting value: the named property when filterProperty is
     * set, otherwise the association's distance correlation. ListOfParticle.sort then orders the
     * candidates. Particles ranked at or beyond filterMaxCount within their group lose their
     * association with the parent and leave the slot. Nothing happens unless the parameter's
     * filter flag is set.
     */
    public void filterAssociation(int index, Parameter parameters)
    {
        if(parent != null && parameters != null)
        {
            AssociationParameter associationParameter = parameters.getAssociation();
            if(associationParameter.filter)
            {
                int filterMode = associationParameter.filterMode;
                int filterMaxCount = associationParameter.filterMaxCount;
                String sort = associationParameter.filterProperty;
                // getList builds a new list, so removing particles from the slot during the loops
                // below does not change this one.
                ArrayList<Particle> children = getList(index);
                boolean sortBySort = !sort.isEmpty();

                // modes follow FILTER_ASSOCIATION: per particle, per half, per side
                switch(filterMode)
                {
                    case 0:
                        // Trims only when the slot holds more than the limit. For example, with a
                        // limit of 3 and 5 particles, the particles at sorted positions 3 and 4
                        // are removed.
                        if(children.size() > filterMaxCount)
                        {
                            for(Particle child : children)
                            {
                                if(child != null)
                                {
                                    Association association = child.getAssociation(parent);
                                    if(association != null)
                                    {
                                        if(sortBySort)
                                            child.setSortingValue(sort);
                                        else
                                            child.setSortingValue(association.getDistCorrelation());
                                    }
                                }
                            }
                            ListOfParticle.sort(children);
                            int count = 0;
                            // Iterates an array copy of the sorted list. The count grows for every
                            // entry, so an entry without an association still takes a rank.
                            for(Particle p : children.toArray(new Particle[0]))
                            {
                                if(count >= filterMaxCount)
                                {
                                    p.removeAssociationWith(parent);
                                    remove(index, p);
                                }
                                count++;
                            }
                        }
                        break;
                    case 1:
                        // Per-pole mode needs a skeleton with at least one axis; otherwise nothing
                        // is trimmed.
                        if(parent.skeleton != null && parent.skeleton.getAxisCount() > 0)
                        {
                            ArrayList <Particle> properChildren = new ArrayList<Particle>();

                            for(Particle child : children)
                            {
                                Association association = child.getAssociation(parent);
                                if(association != null)
                                {
                                    if(sortBySort)
                                        child.setSortingValue(sort);
                                    else
                                        child.setSortingValue(association.getDistCorrelation());
                                    properChildren.add(child);
                                }
                            }
                            // The total across all poles must exceed the limit before any pole is
                            // trimmed. For example, with a limit of 2, three particles on pole 0
                            // and two on pole 1, only the third-ranked pole-0 particle is removed.
                            if(properChildren.size() > filterMaxCount)
                            {
                                ListOfParticle.sort(properChildren);
                                int polarityCount = parent.getSkeleton().getPoleCount();
                                // The pole count comes from the parent's skeleton. Each pole keeps
                                // its own count while walking the shared sorted order, so ranks
                                // are per pole.
                                for(int polarityIndex = 0; polarityIndex < polarityCount; polarityIndex++)
                                {
                                    int count = 0;
                                    for(Particle child : properChildren)
                                    {
                                        Association association = child.getAssociation(parent);
                                        if(association != null && association.indicePole == polarityIndex)
                                        {
                                            if(count >= filterMaxCount)
                                            {
                                                child.removeAssociationWith(parent);
                                                remove(index, child);
                                            }
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    case 2:
                        if(parent.skeleton != null && parent.skeleton.getAxisCount() > 0)
                        {
                            ArrayList <Particle> properChildren = new ArrayList<Particle>();

                            for(Particle child : children)
                            {
                                if(child != null)
                                {
                                    Association association = child.getAssociation(parent);
                                    if(association != null)
                                    {
                                        if(sortBySort)
                                            child.setSortingValue(sort);
                                        else
                                            child.setSortingValue(association.getDistCorrelation());
                                        properChildren.add(child);
                                    }
                                }
                            }
                            if(properChildren.size() > filterMaxCount)
                            {
                                ListOfParticle.sort(properChildren);
                                // Same trimming as the per-pole mode, over the two sides numbered
                                // 0 and 1 by indiceSide.
                                for(int side = 0; side < 2; side++)
                                {
                                    int count = 0;
                                    for(Particle child : properChildren)
                                    {
                                        Association association = child.getAssociation(parent);
                                        if(association != null && association.indiceSide == side)
                                        {
                                            if(count >= filterMaxCount)
                                            {
                                                child.removeAssociationWith(parent);
                                                remove(index, child);
                                            }
                                            count++;
                                        }
                                    }
                                }
                            }
                        }
                        break;
                }
            }
        }
    }
    /**
     * Loops to size(), so filters are read for padding slots too, and getFilter creates those
     * slots.
     */
    public void filterAssociation()
    {
        for(int i=0 ; i<size() ; i++)
            filterAssociation(i);
    }
    public void filterAssociation(int index)
    {
        filterAssociation(index, getFilter(index));
    }
    /**
     * Collects the parent association of each particle in the slot, skipping particles that have
     * none; the slot is created if missing.
     */
    public ArrayList<Association> toAssociation(int index)
    {
        ArrayList<Association> associations = new ArrayList<Association>();
        for(Particle particle : getList(index))
        {
            if(particle != null)
            {
                Association association = particle.getAssociation(parent);
                if(association != null)
                    associations.add(association);
            }
        }
        return associations;
    }
    /**
     * Returns the internal array itself, so changes made through it bypass fireListChanged.
     */
    public AssociationList[] getAssociationList()
    {
        return associations;
    }
    /**
     * Flattens every slot, in slot order, into one array.
     */
    public Particle[] toArray()
    {
        ArrayList<Particle> list = new ArrayList<Particle>();
        for(AssociationList association : associations)
        {
            if(association != null)
            {
                list.addAll(Arrays.asList(association.toParticleArray()));
            }
        }
        return list.toArray(new Particle[0]);
    }
    public Particle[] toArray(int index)
    {
        return get(index).toParticleArray();
    }
    /**
     * Same distance test as the coordinate form of getList, returned as an array.
     */
    public Particle[] toArray(int index, double x, double y, double tolerance)
    {
        ArrayList<Particle> list = new ArrayList<Particle>();
        AssociationList association = get(index);
        if(association != null)
        {
            for(Particle p : association.getParticles())
            {
                if(p != null && p.getDistWith(x, y) < tolerance)
                    list.add(p);
            }
        }
        return list.toArray(new Particle[0]);
    }
    /**
     * Sets the named property, relative to the parent, on every item in every slot.
     */
    public void setProperty(String name, Object value)
    {
        for(AssociationList association : associations)
        {
            if(association != null)
            {
                for(Item item : association)
                {
                    item.setProperty(parent, name, value);
                }
            }
        }
    }
    public Result getResult()
    {
        return setToResult(new Result());
    }
    /**
     * Adds nothing when the cached empty flag is set. Each slot holding items gives one sub-result
     * named from the slot and filled only with items relevant to the parent. When the slot's
     * parameter has the spacing list active, a second result with the suffix _dist is added, built
     * for the slot's items under the parameter's spacing mode.
     */
    public Result setToResult(Result result)
    {
        if(!isEmpty())
        {
            for(AssociationList association : associations)
            {
                if(association != null && association.size() > 0)
                {
                    String name = association.getName(title);
                    Result r = new Result(name, association.getIcon());
                    for(Item item : association)
                    {
                        if(item != null && item.isRelevant(parent))
                        {
                            item.setToResult(r, parent);
                        }
                    }
                    result.put(r.getName(), r);
                    AssociationParameter associationParameter = association.getAssociationParameter();
                    if(associationParameter != null && associationParameter.isSpacingListActive())
                    {
                        Result distRes = ListOfParticle.getDistanceResult(parent, association.toArray(), associationParameter.getSpacingMode());
                        result.put(name+"_dist", distRes);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Copies the cached overlay into the given one and returns the given one.
     */
    public Overlay setToOverlay(Overlay overlay)
    {
        ListOfRoi.copyOverlay(overlay, getOverlay());
        return overlay;
        
    }
    /**
     * Built once from the items visible for the parent, and kept until fireListChanged sets it
     * back to null.
     */
    public Overlay getOverlay()
    {
        if(overlay == null)
        {
            overlay = new Overlay();
            for(AssociationList association : associations)
            {
                if(association != null)
                {
                    for(Item item : association)
                    {
                        if(item != null && item.isVisible(parent))
                            item.setToOverlay(overlay, parent, false);
                    }
                }
            }
        }
        return overlay;
    }
    /**
     * Does nothing without a parent; otherwise each item sets its own colocalization.
     */
    public void setColocalization()
    {
        if(parent != null)
        {
            for(AssociationList association : associations)
            {
                if(association != null)
                {
                    for(Item item : association)
                    {
                        if(item != null)
                            item.setColocalization();
                    }
                }
            }
        }
    }
    /**
     * The shape filter comes from the first particle of each slot, and a slot whose first entry is
     * null is skipped. If that filter's colocalization is active, setSpatialAssociation runs
     * between this slot's particles and the slot named by the colocalization index, which is
     * created if missing.
     */
    public void updateColocalization()
    {
        for(AssociationList association : associations)
        {
            if(association != null)
            {
                Particle[] particles = association.toParticleArray();
                if(particles.length > 0 && particles[0] != null)
                {
                    ShapeFilter shapeFilter = particles[0].getShapeFilter();
                    if(shapeFilter.colocalization.isActive())
                    {
                        Particle.setSpatialAssociation(2, parent, particles, toArray(shapeFilter.colocalization.getIndex()), shapeFilter.colocalization);
                    }
                }
            }
        }
    }
    /**
     * Each non-null particle drops its association with the given parent.
     */
    public static void removeAssociationWith(ArrayList<Particle> particles, Particle parent)
    {
        for(Particle p : particles)
        {
            if(p != null)
                p.removeAssociationWith(parent);
        }
    }
    public void log()
    {
        IJ.log(this+ " ["+this.size()+"]");
    }
    public String toString()
    {
        return super.toString().replace("iu.quatetec.MicrobeJ.", "");
    }
    /**
     * Called after every change. The overlay cache is dropped so the next getOverlay rebuilds it,
     * the empty flag is recomputed, and association indices are renumbered.
     */
    public void fireListChanged()
    {
        overlay = null;
        empty = isListEmpty();
        updateAssociationIndex();
    }
    /**
     * Renumbers association indices slot by slot from 0 to indexMax; does nothing before any add
     * method has run.
     */
    public void updateAssociationIndex()
    {
        if(indexMax >= 0)
        {
            for(int i=0; i<=indexMax; i++)
            {
                Association.setAssociationIndex(toAssociation(i));
            }
        }
    }
    public AssociationPropertyValue getProperties()
    {
        return getProperties(this);
    }
    /**
     * The overall value is built from the relevant particles of all slots, with no parameter. One
     * sub-value per slot from 0 to indexMax uses that slot's relevant particles and parameter and
     * carries its name. get creates any missing slot along the way, and a parent is required.
     */
    public static AssociationPropertyValue getProperties(ListOfAssociation affiliation)
    {
        ArrayList<Particle> list = keepRelevant(affiliation.getList(ListOfAssociation.ALL_INDEX));
        AssociationPropertyValue properties = affiliation.parent.getAssociationProperties(list, null);
        AssociationPropertyValue[] subProperties = new AssociationPropertyValue[affiliation.indexMax + 1];
        for(int i = 0; i <= affiliation.indexMax; i++)
        {
            AssociationList association = affiliation.get(i);
            if(association != null)
            {
                subProperties[i] = affiliation.parent.getAssociationProperties(association.getRelevantParticles(), association.getAssociationParameter());
                subProperties[i].setName(association.getName());
            }
            else
            {
                subProperties[i] = new AssociationPropertyValue(0);
            }
        }
        properties.setSubPropertyValues(subProperties);
        return properties;
    }
    /**
     * Builds a fresh overlay on each call from the link ROIs of items in non-empty slots, then
     * copies it into the given overlay.
     */
    public void setLinkerToOverlay(Overlay overlay)
    {
        Overlay linkerOverlay = new Overlay();
        for(AssociationList list : associations)
        {
            if(list != null && !list.isEmpty())
            {
                for(Item item : list)
                {
                    if(item != null)
                    {
                        Roi roi = item.getLinkRoi(parent);
                        if(roi != null)
                        {
                            linkerOverlay.add(roi);
                        }
                    }
                }
            }
        }
        ListOfRoi.copyOverlay(overlay, linkerOverlay, null, 0.0);
    }
    /**
     * Returns one value per row of getCountsSortedByPortion, totalled over the relevant particles
     * of all slots whose association axis id equals index. When any add method has run, each value
     * also gets one sub-count per slot from 0 to indexMax, named by the slot or by its 1-based
     * number.
     */
    public AssociationCountValue[] getAssociationCountValuesSortedByPortion(int index)
    {
        ArrayList<Particle> particles = keepRelevant(getList(ALL_INDEX));
        float[][] totalCounts = getCountsSortedByPortion(particles, index);
        AssociationCountValue[] properties = new AssociationCountValue[totalCounts.length];
        for(int i=0; i<properties.length; i++)
        {
            properties[i] = new AssociationCountValue("total", totalCounts[i]);
        }
        if(indexMax >= 0)
        {
            String[] names = new String[indexMax + 1];
            
            float[][][] listTotalCounts = new float[indexMax+1][][];
            for(int i=0; i<=indexMax; i++)
            {
                AssociationList association = get(i);
                listTotalCounts[i] = getCountsSortedByPortion(association.getRelevantParticles(), index);
                names[i] = association.getName().isEmpty() ? Integer.toString(i+1) : association.getName();
            }
            
            for(int i=0; i<properties.length; i++)
            {
                AssociationCountValue[] subProperties = new AssociationCountValue[indexMax + 1];
                for(int j=0; j<=indexMax; j++)
                {
                    // listTotalCounts[j][i] is slot j's row i, so each pole or side gets its own
                    // per-slot breakdown.
                    subProperties[j] = new AssociationCountValue(names[j], listTotalCounts[j][i]);
                }
                properties[i].setSubCount(subProperties);
            }
        }
        return properties;
    }
    /**
     * A null or empty name is replaced by its 1-based position, so the third entry becomes "3".
     */
    public static AssociationCountValue getHalfProperty(String[] names)
    {
        AssociationCountValue property = new AssociationCountValue("");
        AssociationCountValue[] children = new AssociationCountValue[names.length];
        for(int i=0; i<names.length; i++)
        {
            String name = names[i] != null && !names[i].isEmpty() ? names[i] : Integer.toString(i+1);
            children[i] = new AssociationCountValue(name);
        }
        property.setSubCount(children);
        return property;
    }
    /**
     * Column 0 counts particles, column 2 sums their intensity, and column 1 holds the mean. Only
     * particles whose association axis id equals portionCount are counted, and each adds to both
     * its pole row and its side row. For example, two particles with intensities 4 and 6 on pole 0
     * and side 1 give rows 0 and 3 each a count of 2, a sum of 10 and a mean of 5.
     */
    private float[][] getCountsSortedByPortion(ArrayList<Particle> particles, int portionCount)
    {
        final int nFeret=0, mean=1, area=2;
        // rows 0-1: poles, rows 2-3: sides
        float[][] totalCounts = new float[4][3];
        Geometry.fill(totalCounts, 0f);
        for(Particle p : particles)
        {
            Association association = p.getAssociation(parent);
            if(association != null && association.axisId == portionCount)
            {
                totalCounts[association.indicePole][nFeret]++;
                totalCounts[2+association.indiceSide][nFeret]++;
                
                totalCounts[association.indicePole][area] += p.getIntensity();
                totalCounts[2+association.indiceSide][area] += p.getIntensity();
            }
        }
        for(int i=0; i<4; i++)
        {
            // A zero count always comes with a zero sum, because both grow together, so that row's
            // mean is 0 and no division by zero happens.
            totalCounts[i][mean] = (float)(totalCounts[i][nFeret] != 0 ? (double)totalCounts[i][area]/totalCounts[i][nFeret] : totalCounts[i][area]);
        }
        return totalCounts;
    }
    /**
     * Skips the parent if it appears in its own slots; setSignal, setPolarity and setType below
     * follow the same rule.
     */
    public void setImage(ImPlus image)
    {
        for(Particle particle : getList())
        {
            if(particle != null)
            {
                if(!particle.equals(parent))
                    particle.setImage(image);
            }
        }
    }
    public void setSignal(ImSignal signal)
    {
        for(Particle particle : getList())
        {
            if(particle != null)
            {
                if(!particle.equals(parent))
                    particle.setSignal(signal);
            }
        }
    }
    public void setPolarity()
    {
        for(Particle particle : getList())
        {
            if(particle != null)
            {
                if(!particle.equals(parent))
                    particle.setPolarity();
            }
        }
    }
    public void setType()
    {
        for(Particle particle : getList())
        {
            if(particle != null)
            {
                if(!particle.equals(parent))
                    particle.setType(parent);
            }
        }
    }
    /**
     * Emits one row per relevant item that has a distance. INDEX counts only emitted rows,
     * starting at 0. POSITION is the parent's position plus one. DIST is converted through the
     * parent's calibration. When the parent provides a link ROI, it is coloured by the distance
     * and attached.
     */
    public Result getDistanceResult(int index)
    {
        Result result = new Result("Distance", MJ.getIcon("dist_mini"));
        if(parent != null)
        {
            ImCalibration calibration = parent.getCalibration();
            int position = parent.getPosition();
            int count = 0;
            for(Item item : get(index).toArray())
            {
                if(item != null && item.isRelevant())
                {
                    Particle partner = item.getParticle();
                    Distance distance = item.getDistance();
                    if(distance != null)
                    {
                        Data data = new Data();
                        data.set("NAME", parent.getNameLabel());
                        data.set("NAME_PAIR", partner.getNameLabel());
                        data.set("POSITION", position+1);
                        data.set("INDEX", count++);
                        data.set("DIST", calibration.getDistance(distance.getValue()));
                        data.setImage(parent.getImage());
                        Roi roi = parent.getLinkRoi(distance.getStart(), distance.getEnd());
                        if(roi != null)
                        {
                            Overlay overlay = new Overlay();
                            roi.setStrokeColor(distance.getColor());
                            overlay.add(roi);
                            data.setOverlay(overlay);
                        }
                        result.add(data);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Tallies one slot and stores one value under the upper-cased label. Slots 1 and 2 give a
     * spatial value made of distances and x/y deltas. Every other slot gives the relevant count,
     * with total, active and, when any item had an in-range morphology, one morphologyN count per
     * morphology.
     */
    public void setSpatialAssociationTo(final int listIndex, Property property, String label, int morphologyCount)
    {
        if(parent != null)
        {
            int[] morphology = new int[morphologyCount];
            int all = 0, relevant = 0, i = 0;
            Arrays.fill(morphology, 0);
            AssociationList affiliation = get(listIndex);
            boolean hasMorphology = false;
            // Sized for all items, while i counts only relevant entries with a non-NaN distance;
            // copyOf trims to i. For example, 4 relevant items with one NaN distance leave 3
            // entries.
            double[] distance = new double[affiliation.size()];
            double[] deltaX = new double[affiliation.size()];
            double[] deltaY = new double[affiliation.size()];
            for(Item item : affiliation)
            {
                if(item != null)
                {
                    if(item.isRelevant())
                    {
                        if(item instanceof Bacteria)
                        {
                            Bacteria bacteria = (Bacteria)item;
                            int morpho = bacteria.getMorphology();
                            // Morphology values outside 0 to morphologyCount-1 are not counted and
                            // do not set hasMorphology.
                            if(morpho >= 0 && morpho < morphology.length)
                            {
                                hasMorphology = true;
                                morphology[morpho]++;
                            }
                        }
                        Distance dist = item.getDistance();
                        if(dist != null)
                        {
                            double d = dist.getValue();
                            if(!Double.isNaN(d))
                            {
                                distance[i] = d;
                                deltaX[i] = dist.getDeltaX();
                                deltaY[i] = dist.getDeltaY();
                                i++;
                            }
                        }
                        relevant++;
                    }
                    // all counts every non-null item, relevant or not, and feeds "total"; relevant
                    // feeds "active".
                    all++;
                }
            }
            AbstractValue value = null;
            switch(listIndex)
            {
                case 1:
                case 2:
                    if(i > 0)
                    {
                        value = new SpatialValue(Arrays.copyOf(distance, i), Arrays.copyOf(deltaX, i), Arrays.copyOf(deltaY, i));
                    }
                    break;
                default:
                    value = new IntegerValue(relevant);
                    value.set("total", all);
                    value.set("active", relevant);
                    if(hasMorphology)
                    {
                        for(int j = 0; j < morphology.length; j++)
                        {
                            value.set("morphology"+(j+1), morphology[j]);
                        }
                    }
                    break;
            }
            // Slot 1 or 2 with no usable distance leaves value null, so nothing is stored.
            if(value != null)
                property.set(label.toUpperCase(), value);
        }
    }
}
