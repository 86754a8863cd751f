package com.quatetec.microbeJ;

import com.quatetec.microbeJ.EditListOfParticlePanel;
import com.quatetec.microbeJ.value.ExperimentNameValue;
import com.quatetec.resultJ.Data;
import com.quatetec.resultJ.Distance;
import com.quatetec.resultJ.DoublePolygon;
import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.EditTreeFrame;
import com.quatetec.resultJ.FileExtension;
import com.quatetec.resultJ.FloatPoint;
import com.quatetec.resultJ.FormatTable;
import com.quatetec.resultJ.Geometry;
import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.ImPosition;
import com.quatetec.resultJ.ListChangedEvent;
import com.quatetec.resultJ.ListListener;
import com.quatetec.resultJ.ListOfImage;
import com.quatetec.resultJ.ListOfRoi;
import com.quatetec.resultJ.MultiThread;
import com.quatetec.resultJ.Pair;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.RelativeDistance;
import com.quatetec.resultJ.Result;
import com.quatetec.resultJ.SafeRoi;
import com.quatetec.resultJ.Serializer;
import com.quatetec.resultJ.AbstractPanel;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.ParentPanel;
import com.quatetec.resultJ.value.Value;

import ij.ImagePlus;
import ij.ImageStack;
import ij.gui.Overlay;
import ij.gui.PointRoi;
import ij.gui.Roi;
import ij.gui.ShapeRoi;
import ij.io.SaveDialog;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.FloatPolygon;
import ij.process.ImageProcessor;
import ij.process.ShortProcessor;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;

import org.apache.commons.lang3.SerializationUtils;

public class ListOfParticle implements Serializable, PanelTreeList, EditList {

	private transient PositionList[] particles = new PositionList[0];
	private Particle[][] particleTemp;
	protected Parameter parameters;

	private ListOfTimeParticle timeParticle;
	private ListOfSubParticle subListParticle;
	private ListOfParticle sectorParticles;
	private ListOfParticle parentParticles;
	private ListOfParticle mainParticles;

	protected ImCalibration calibration;

	protected AtomicInteger nParticle = new AtomicInteger(1);
	protected int channel = -1, index = -1;
	protected boolean associated = false, associationUpdated;
	protected String name, userTitle;

	protected transient EditListTableModel editModel;
	protected transient ArrayList<ListListener> listListener = new ArrayList<ListListener>();
	protected boolean isSilent = false;
	protected transient ParameterPanel pParameters;

	/**
	 * Default constructor.
	 */
	public ListOfParticle() {
		this(null);
	}

	/**
	 * Constructor with list of parameters
	 * 
	 * @param param List of all parameters
	 */
	public ListOfParticle(Property param) {
		calibration = new ImCalibration();
		setParameters(param);
	}

	/**
	 * Returns the number of particles.
	 * 
	 * @return Number of particles
	 */
	public int size() {
		int size = 0;
		for (int i = 0; i < getNPosition(); i++)
			size += size(i);
		return size;
	}

	/**
	 * Returns the number of particles on the specified position.
	 * 
	 * @param position Process position (frame/z-slice index)
	 * @return Number of particles
	 */
	public int size(final int position) {
		return toList(position).size();
	}

	/**
	 * Returns the total number of relevant particles in this list.
	 * 
	 * @param position Process position (frame/z-slice index)
	 * @return Number of relevant particles
	 */
	public int sizeRelevant(final int position) {
		int i = 0;
		for (Particle p : toArray(position)) {
			if (p != null && p.isRelevant()) i++;
		}
		return i;
	}

	/**
	 * Returns the total number of positions in this list. Actually positions
	 * with particles (could be inferior to the total number of positions in a
	 * image).
	 * 
	 * @return Total number of positions (frame/slice) in the list
	 */
	public int getNPosition() {
		return particles.length;
	}

	public int totalRelevant() {
		int total = 0;
		for (int p = 0; p < getNPosition(); p++)
			total += sizeRelevant(p);
		return total;
	}

	/**
	 * Returns the process index (overlay position).
	 * 
	 * @return Overlay index
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Set the process index (overlay position).
	 * 
	 * @param index Overlay index
	 */
	public void setIndex(final int index) {
		this.index = index;
	}

	/**
	 * Returns the channel in which particles have been detected.
	 * 
	 * @return Channel index
	 */
	public int getChannel() {
		return channel;
	}

	/**
	 * Returns the list of sectors related to this list, created if required.
	 * 
	 * @return List of sectors
	 */
	public ListOfParticle getSectorParticles() {
		if (sectorParticles == null) {
			sectorParticles = new ListOfParticle();
			sectorParticles.setAssociated(true);
			sectorParticles.setParent(this);
			sectorParticles.setImage(getImage());
		}
		return sectorParticles;
	}

	/**
	 * Returns the list of time-particles related to this list
	 * 
	 * @return List of time-particles
	 */
	public ListOfTimeParticle getTimeParticles() {
		return timeParticle;
	}

	/**
	 * Returns the list of time-particles related to this list
	 * 
	 * @param newInstance If True a new instance is created if required
	 * @return List of Time particle
	 */
	public ListOfTimeParticle getTimeParticles(final boolean newInstance) {
		if (timeParticle == null && newInstance)
			timeParticle = new ListOfTimeParticle(this);
		return timeParticle;
	}

	public ListOfSubParticle getListOfSubParticle() {
		return subListParticle;
	}

	/**
	 * Returns the list of sub-particles.
	 * 
	 * @param newInstance If True a new instance is created if required
	 * @return List of sub-particles
	 */
	public ListOfSubParticle getListOfSubParticle(boolean newInstance) {
		if (subListParticle == null && newInstance)
			subListParticle = new ListOfSubParticle(this);
		return subListParticle;
	}

	/**
	 * Returns True if this list holds sub-particles.
	 */
	public boolean isParent() {
		return subListParticle != null && !subListParticle.isEmpty();
	}

	public ListOfParticle[] getSubParticleLists() {
		if (subListParticle != null)
			return subListParticle.toArray();
		return new ListOfParticle[0];
	}

	public void updateSubListAssociation(final int position) {
		if (subListParticle != null)
			subListParticle.updateAssociation(position);
	}

	/**
	 * Set the channel in which particles has been detected.
	 * 
	 * @param channel Channel index
	 */
	public void setChannel(final int channel) {
		this.channel = channel;
	}

	/**
	 * Sets the full path to the MicrobeJ file.
	 * 
	 * @param path Full path
	 */
	public void setPath(final String path) {
		this.path = path;
	}

	/**
	 * Returns the full path of the MicrobeJ file.
	 */
	@Override
	public String getPath() {
		return path != null ? path : "";
	}

	/**
	 * Assigns a category to all particles in this list.
	 * 
	 * @param category Category number
	 */
	public void setCategory(final int category) {
		Particle[] p = toArray();
		for (int i = 0; i < p.length; i++)
			p[i].setCategory(category);
	}

	/**
	 * Set the name of the list.
	 * 
	 * @param name List title
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * Returns the list title.
	 * 
	 * @return List title
	 */
	public String getName() {
		return name != null && !name.isEmpty() ? name : getTitle(index);
	}

	/**
	 * Set the title.
	 * 
	 * @param title List title
	 */
	public void setTitle(final String title) {
		this.userTitle = title;
	}

	/**
	 * Returns the list title.
	 * 
	 * @return List title
	 */
	public String getTitle() {
		return getTitle(true);
	}

	/**
	 * Returns the list title.
	 * 
	 * @param userDefined Use the user defined title
	 * @return Title
	 */
	public String getTitle(boolean userDefined) {
		if (userDefined && userTitle != null) return userTitle;
		for (Particle p : toArray()) {
			return p.getTitle();
		}
		return getLabel();
	}

	/**
	 * Returns the particle label (for instance "Bacteria", "Focus", ...).
	 * 
	 * @return Particle label
	 */
	public String getLabel() {
		if (parameters != null && parameters.particleLabel != null
			&& !parameters.particleLabel.isEmpty())
		{
			return parameters.particleLabel;
		}
		return getDefaultLabel();
	}

	public String getDefaultLabel() {
		return "Particle";
	}

	/**
	 * Return the first letter of the list label
	 * 
	 * @return Label initial
	 */
	public String getShortLabel() {
		String s = getLabel();
		return s.length() > 1 ? s.substring(0, 1) : "";
	}

	/**
	 * Returns the title of the list for the specified position (frame/z-slice
	 * index).
	 * 
	 * @param position Position to tested (frame/slice index)
	 * @return List title
	 */
	public String getTitle(int position) {
		return position >= 0 ? getTitle() + (index + 1) : getTitle();
	}

	/**
	 * Returns True is this list is empty.
	 * 
	 * @return Empty list
	 */
	public boolean isEmpty() {
		return size() == 0;
	}

	/**
	 * Adds a particle (position = 0).
	 * 
	 * @param particle New particle
	 */
	public void put(final Particle particle) {
		put(0, particle);
	}

	/**
	 * Adds a particle on the specified position (frame/slice index).
	 * 
	 * @param position Position to test
	 * @param particle New particle
	 */
	public void put(final int position, final Particle particle) {
		put(position, particle, true);
	}

	/**
	 * Adds a particle on the specified position (frame/slice index).
	 * 
	 * @param position Position to test
	 * @param particle New particle
	 * @param updateList Apply the parameters of this list to the newly added
	 *          particle
	 */
	public void put(final int position, final Particle particle,
		final boolean updateList)
	{
		if (particle != null) {
			if (updateList) particle.setParameters(parameters);
			ArrayList<Particle> list = toList(position);
			if (!list.contains(particle)) {
				list.add(particle);
				fireListChanged(new ListParticleChangedEvent(
					1, particle, position));
			}
		}
	}

	/**
	 * Adds a list of particle (position=0) without updating the list
	 * 
	 * @param particle New particle
	 */
	public void put(final Particle[] particle) {
		put(0, particle);
	}

	/**
	 * Adds a list of particles on position without updating the list
	 * 
	 * @param position Position (frame/slice index)
	 * @param particle Array of new particles
	 */
	public void put(final int position, final Particle[] particle) {
		put(position, particle, true);
	}

	/**
	 * Adds a list of particle without updating the list
	 * 
	 * @param position Position to test
	 * @param particle Array of new particle
	 * @param updateList Apply the parameters of this list to the newly added
	 *          particles
	 */
	public void put(final int position, final Particle[] particle,
		final boolean updateList)
	{
		boolean isSilent = setSilent(true);
		for (Particle p : particle)
			put(position, p, updateList);
		setSilent(isSilent);
		fireListChanged(new ListParticleChangedEvent(1,
			particle, position));
	}

	/**
	 * Adds all particles (without updating the list).
	 * 
	 * @param p 2D Array of particle
	 */
	public void put(final Particle[][] p) {
		put(p, true);
	}

	/**
	 * Adds all particles (without updating the list).
	 * 
	 * @param p 2D Array of particle
	 * @param updateList Apply the parameters of this list to the newly added
	 *          particles
	 */
	public void put(final Particle[][] p, final boolean updateList) {
		for (int i = 0; i < p.length; i++)
			put(i, p[i], updateList);
	}

	/**
	 * Adds a list of particle (position=0) without updating the list
	 * 
	 * @param particle New particle
	 */
	public void put(final ArrayList<Particle> particle) {
		put(0, particle);
	}

	/**
	 * Adds a list of particle without updating the list
	 * 
	 * @param position Position to test
	 * @param particle New particle
	 */
	public void put(final int position, final ArrayList<Particle> particle) {
		put(position, particle, true);
	}

	/**
	 * Adds a list of particle without updating the list
	 * 
	 * @param position Position to test
	 * @param particle New particle
	 * @param updateList Apply the parameters of this list to the newly added
	 *          particles
	 */
	public void put(final int position, final ArrayList<Particle> particle,
		final boolean updateList)
	{
		put(position, particle.toArray(new Particle[0]), updateList);
	}

	/**
	 * Adds a ListOfParticle without updating the list
	 * 
	 * @param particleList ListOfParticle
	 */
	public void put(final ListOfParticle particleList) {
		boolean isSilent = setSilent(true);
		for (int i = 0; i < particleList.getNPosition(); i++)
			put(i, particleList.toArray(i));
		setSilent(isSilent);
		fireListChanged(new ListParticleChangedEvent(1,
			particleList.toArray()));
	}

	/**
	 * Adds a particle (position=0) and updates all association with the list.
	 * 
	 * @param particle New particle
	 */
	public void add(final Particle particle) {
		add(0, particle);
	}

	/**
	 * Adds a particle and updates all association with the list.
	 * 
	 * @param particle New particle
	 */
	public void add(final int position, final Particle particle) {
		add(position, new Particle[] { particle });
	}

	/**
	 * Adds a particle and updates all association with the list.
	 * 
	 * @param particle New particle
	 */
	public void add(final ImPosition imPos, final Particle particle) {
		add(imPos.getPosition(), new Particle[] { particle });
	}

	/**
	 * Creates a point particle at the specified location and adds it.
	 * 
	 * @param imPos Position of the new particle
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @return New particle
	 */
	public Particle add(final ImPosition imPos, final double x, final double y) {
		Particle p = newParticle(x, y, imPos);
		add(imPos.getPosition(), p);
		return p;
	}

	/**
	 * Creates particles from the specified Roi and adds them.
	 * 
	 * @param imPos Position of the new particles
	 * @param roi Source Roi
	 * @return New particles
	 */
	public ArrayList<Particle> add(final ImPosition imPos, final Roi roi) {
		ArrayList<Particle> particles = getParticles(imPos, roi);
		add(imPos.getPosition(), particles);
		return particles;
	}

	/**
	 * Creates particles of the list channel from the specified Roi and adds them.
	 * 
	 * @param position Position of the new particles
	 * @param slice Slice of the new particles
	 * @param frame Frame of the new particles
	 * @param roi Source Roi
	 * @return New particles
	 */
	public ArrayList<Particle> add(final int position, final int slice, final int frame, final Roi roi) {
		return add(new ImPosition(channel, position, slice, frame), roi);
	}

	/**
	 * Creates a point particle of the list channel at the specified location and
	 * adds it; its slice and frame are left unset.
	 * 
	 * @param position Position of the new particle
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @return New particle
	 */
	public Particle add(final int position, final double x, final double y) {
		return add(new ImPosition(channel, position, -1, -1), x, y);
	}

	/**
	 * Creates particles from a Roi: one per sub-Roi for composite Rois, one per
	 * point for point Rois.
	 */
	private ArrayList<Particle> getParticles(ImPosition imPos, Roi roi) {
		ArrayList<Particle> particles = new ArrayList<Particle>();
		switch (roi.getType()) {
		case Roi.COMPOSITE:
			if (roi instanceof ShapeRoi) {
				Roi[] rois = ((ShapeRoi) roi).getRois();
				for (Roi r : rois)
					particles.addAll(getParticles(imPos, r));
			}
			break;
		case Roi.POINT:
			DoublePolygon poly = new DoublePolygon(roi);
			for (int i = 0; i < poly.npoints; i++) {
				particles.add(newParticle(poly.xpoints[i], poly.ypoints[i], imPos));
			}
			break;
		default:
			particles.add(newParticle(roi, imPos));
			break;
		}
		return particles;
	}

	/**
	 * Adds a particle and updates all association with the list.
	 * 
	 * @param particle New particle
	 */
	public void add(int position, Particle[] particle) {
		add(position, new ArrayList<Particle>(Arrays.asList(particle)));
	}

	/**
	 * Adds a particle and updates all association with the list.
	 * 
	 * @param particle New particle
	 */
	public void add(int position, ArrayList<Particle> particle) {
		boolean isSilent = setSilent(true);
		put(position, particle);
		updateList(position, particle);
		setSilent(isSilent);
		if (!isSilent) {
			fireListChanged(new ListParticleChangedEvent(1,
				particle.toArray(new Particle[0]), position));
		}
	}

	/**
	 * Adds a ListOfParticle and updates all association with the list.
	 * 
	 * @param particleLst New ListOfParticle
	 */
	public void add(ListOfParticle particleLst) {
		for (int i = 0; i < particleLst.getNPosition(); i++)
			add(i, particleLst.toList(i));
	}

	public void add(TimeParticle tParticle) {
		if (tParticle != null) {
			for (int i = tParticle.start; i <= tParticle.end; i++) {
				Particle p = tParticle.get(i);
				if (p != null) add(i, p);
			}
		}
	}

	/**
	 * Replaces particles with new particles.
	 * 
	 * @param position Position to process
	 * @param toReplace Particle to be replaced
	 * @param replacement New particles to add
	 * @see #segment(Particle[], Roi[])
	 */
	public void replace(int position, Particle[] toReplace,
		Particle[] replacement)
	{
		remove(position, toReplace);
		boolean isSilent = setSilent(true);
		put(position, replacement);
		updateList(position, new ArrayList<Particle>(Arrays.asList(replacement)));
		setSilent(isSilent);
		if (!isSilent) fireListChanged(new ListParticleChangedEvent(
			1, replacement, position));
	}

	public void updateList(int position) {
		updateList(position, toList(position));
	}

	/**
	 * Set various parameters to this list (label names, signal, ...) establishes
	 * associations with other particles.
	 * 
	 * @param position Position to process
	 * @param list List containing the particles to update
	 */
	public void updateList(int position, ArrayList<Particle> list) {
		setName(list);
		setCategory(list, parameters);
		setImage(list, getImage());
		setSignal(list, getImSignal(position));
		setSpatialAssociation(0, list, toList(position));
		setSpatialAssociation(1, list, toList(position));
		updateListAssociation(position, -1);
	}

	/**
	 * Updates the particles of the array, grouped by position.
	 * 
	 * @param pArray Particles to update (entries are set to null)
	 */
	public void updateList(Particle[] pArray) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (int i = 0; i < pArray.length; i++) {
			if (pArray[i] != null) {
				list.clear();
				int position = pArray[i].getPosition();
				for (int j = i; j < pArray.length; j++) {
					if (pArray[j] != null && position == pArray[j].getPosition()) {
						list.add(pArray[j]);
						pArray[j] = null;
					}
				}
				if (!list.isEmpty()) updateList(position, list);
			}
		}
	}

	/**
	 * Sets the association between the particles of this list and those of the
	 * specified list.
	 * 
	 * @param position Position to process
	 * @param listToLink List to link
	 */
	public void updateAssociation(int position, ListOfParticle listToLink) {
		ListOfParticle current = this;
		ListOfParticle list = listToLink;
		ListOfAssociation.setAssociation(0, getIndex(),
			getName(), list.toList(position), current.toList(position),
			getParameters(), list.getParameters());
	}

	public void updateListAssociation(int position, final int index) {
		if (parentParticles != null)
			parentParticles.updateListAssociation(position, index);
		if (subListParticle != null) {
			subListParticle.updateAssociation(position, index);
			subListParticle.updateColocalization(position);
		}
		if (sectorParticles != null) sectorParticles.updateAssociation(position,
			this);
		ArrayList<Particle> list = toList(position);
		setSignalToAssociation(list, getImSignal(position));
		boolean refresh = setPolarity(list);
		refresh |= setType(list);
		setColocalization(list);
		if (refresh) fireListOverlayChanged();
	}

	/**
	 * Adds a list to the sub-particles (to the sector list if present).
	 * 
	 * @param particles New sub-particle
	 */
	public void addSubParticles(final ListOfParticle particles) {
		if (sectorParticles != null) {
			sectorParticles.addSubParticles(particles);
		} else {
			getListOfSubParticle(true).add(particles, particles.parameters);
		}
	}

	/**
	 * Returns the particle with the specified id.
	 * 
	 * @param id Particle identification string
	 * @return Particle
	 */
	public Particle getByID(String id) {
		for (Particle p : toArray()) {
			if (p.getId().equals(id)) return p;
		}
		return null;
	}

	/**
	 * Updates the internal list of particle name.
	 */
	public void updateNames() {
		nParticle.set(0);
		Particle[] pList = toArray();
		for (Particle p : pList)
			p.setName(nParticle.incrementAndGet());
	}

	/**
	 * Update the particle name of the given position
	 * 
	 * @param position Position to process
	 */
	public void updateNames(int position) {
		Particle[] pList = toArray(position);
		for (Particle p : pList)
			p.setName(nParticle.incrementAndGet());
	}

	/**
	 * Returns the particle at the specified position.
	 * 
	 * @param i Particle index in the list
	 * @return Particle at the specified index
	 */
	public Particle get(final int i) {
		return get(0, i);
	}

	/**
	 * Returns the particle at the specified index and position.
	 * 
	 * @param position Particle frame/slice position
	 * @param i Particle index in the list
	 * @return Particle at the index and position
	 */
	public Particle get(final int position, final int i) {
		if (position >= 0 && position < getNPosition() && i >= 0 &&
			i < size(position))
		{
			return toList(position).get(i);
		}
		return null;
	}

	/**
	 * Clears the specified position (remove all particle) and adds the
	 * specified particle.
	 * 
	 * @param particle The particle to set
	 * @return True is particle is successfuly set to the list
	 */
	public boolean set(int position, final Particle particle) {
		clear(position);
		put(position, particle);
		return true;
	}

	/**
	 * Clears this list for the specified position (remove all particle) and adds
	 * the new particle.
	 * 
	 * @param position Position to update
	 * @param particles Array list of particle to set
	 * @return True is particles are successfuly set to the list
	 */
	public boolean set(int position, ArrayList<Particle> particles) {
		if (particles != null) {
			clear(position);
			put(position, particles);
			return true;
		}
		return true;
	}

	/**
	 * Creates the list of particles for the specified channel.
	 * 
	 * @param object sourceImage
	 * @return True if update is successful
	 */
	public boolean set(Object object) {
		return set(object, parameters);
	}

	public boolean set(Object object, Property parameter) {
		return set(object, parameter, 0, 0);
	}


	/**
	 * Creates the list of particles for the channel given by the parameters and
	 * use the specified parameter.
	 * 
	 * @param object Image to process
	 * @param parameter List of parameters
	 * @return True if update is successful
	 */
	public boolean set(Object object, Property parameter, int dX, int dY) {
		return set(object, parameter.getI("CHANNEL_INDEX", 0), parameter, dX, dY);
	}

	public boolean set(Object object, int channel, Property parameter) {
		return set(object, channel, parameter, 0, 0);
	}

	public boolean set(Object object, double tolerance) {
		return set(object, parameters.getI("CHANNEL_INDEX", 0), tolerance);
	}

	/**
	 * @param object Image to process
	 * @param channel Channel index
	 * @param tolerance Detection tolerance
	 * @return True if update is successful
	 */
	public boolean set(Object object, int channel, double tolerance) {
		Property p = new Property();
		p.set("TOLERANCE", tolerance);
		return set(object, channel, p, 0, 0);
	}

	public boolean set(Object object, boolean excludeOnEdge, double minArea,
		double maxArea)
	{
		Property p = new Property();
		p.set("EXCLUDE_ON_EDGE", Boolean.valueOf(excludeOnEdge));
		p.set("MIN_AREA", minArea);
		p.set("MAX_AREA", maxArea);
		return set(object, 0, p, 0, 0);
	}

	/**
	 * Creates the list of particles for the specified channel and use the
	 * specified parameter.
	 * 
	 * @param object Image to process
	 * @param channel Channel index
	 * @param parameter List of parameters
	 * @return True if update is successful
	 */
	public boolean set(Object object, int channel, Property parameter, int dX,
		int dY)
	{
		boolean isSilent = setSilent(true);
		ImPlus imp = ImPlus.getImPlus(object);
		this.channel = channel;
		if (imp != null && imp.isChannelActive(this.channel)) {
			boolean canceled = true;
			boolean detect = parameter.getB("DETECTION", true);
			ensurePositionCapacity(imp.getNPositions());
			parameters.add(parameter);
			parameters.setImage(imp);
			calibration = parameters.getCalibration();

			if (containsSmallRoi(imp, this.channel, parameters)) {
				MJ.showWarning("The active Roi is really small (<" + ROI_SMALL_AREA +
					" p²)");
			}
			parameters.setChannel(this.channel);
			parameters.setListOfParticle(this);
			if (parameters.isCurrentSlice()) {
				imp.setDefaultSlice(imp.getSlice(this.channel) - 1);
			}
			if (parameters.isCurrentFrame()) {
				imp.setDefaultFrame(imp.getFrame(this.channel) - 1);
			}
			// calculates the histogram in stack ?
			if (parameters.threshold.isStackHistogram()) {
				parameters.threshold.histogram = imp.getHistogram(this.channel);
			}
			setName(parameters.getName());

			// Uses the image as a template for optimisation ?
			if (parameters.threshold.isTemplateOptimizeActive()) {
				ImMask.getOptimizeTemplate(imp, this.channel, parameters);
			}

			String title = getTitle();
			int nImPosition = imp.getNPositions();

			if (detect) {
				if (nImPosition > 1) { // Z OR T
					int min = parameters.getPositionMin(imp);
					int max = parameters.getPositionMax(imp);

					// only current position is analyzed
					if (parameters.isCurrentPosition()) {
						int i = imp.getPosition() - 1;
						MJ.showStatus(title + " detection on position " + (i + 1));
						ImMask m = ImMask.getImMask(imp, channel, i, parameters, dX, dY);
						canceled = setMask(m);
					}
					// Multithread
					else if (parameters.isSliceMultiThread() && !imp.isVirtual()) {
						MultiThread mThread = new MultiThread();
						final int i0 = min, imax = max;
						final AtomicInteger ai = new AtomicInteger(i0);
						final AtomicInteger count = new AtomicInteger(1);
						final int fChannel = channel;
						final int fdX = dX;
						final int fdY = dY;
						final Parameter fParameters = parameters;
						final ImPlus image = imp;
						final int nbCPU = mThread.threads.length;
						imp.setProcessors();
						for (int t = 0; t < nbCPU; t++) {
							mThread.threads[t] = new Thread() {

								{
									setPriority(Thread.NORM_PRIORITY);
								}

								public void run() {
									for (int i = ai.getAndIncrement(); i < imax; i = ai
										.getAndIncrement())
									{
										final int k = count.getAndIncrement();
										if (image.isPositionActive(i)) {
											MJ.showStatus(title + " detection (" + nbCPU + " CPUs): " +
												(k - i0) + "/" + (imax - i0));
											ImMask m = ImMask.getImMask(image, fChannel, i, fParameters, fdX,
												fdY);
											if (!setMask(m) || MJ.escapePressed()) {
												mThread.interrupt();
												return;
											}
										}
									}
								}
							};
						}
						mThread.startAndJoin();

						if (mThread.isInterrupted()) {
							parameters.removeListOfParticle();
							setSilent(isSilent);
							MJ.showError("The detection was aborted");
							return false;
						}
					}
					// Single thread
					else {
						for (int i = min; i < max; i++) {
							if (imp.isPositionActive(i)) {
								MJ.showStatus(title + " detection: " + (i + 1 - min) + "/" +
									(max - min));
								if (!setMask(ImMask.getImMask(imp, channel, i, parameters, dX,
									dY)) || MJ.escapePressed())
								{
									parameters.removeListOfParticle();
									setSilent(isSilent);
									MJ.showError("The detection was aborted");
									return false;
								}
							}
						}
					}
				}
				else if (nImPosition == 1) {
					MJ.showStatus(title + " detection");
					canceled = setMask(ImMask.getImMask(imp, channel, 0, parameters, dX,
						dY));
				}
			}
			parameters.removeListOfParticle();
			updateNames();
			setSilent(isSilent);
			fireListChanged(new ListParticleChangedEvent(4));
			return canceled;
		}
		setSilent(isSilent);
		return false;
	}

	/**
	 * Add the specified mask (automatic cell segmentation).
	 * 
	 * @param mask Mask to add
	 * @return True if successful
	 * @see ImMask
	 */
	public boolean setMask(ImMask mask) {
		if (mask != null) {
			clear(mask.getPosition());
			ArrayList<Particle> particles = null;
			if (this instanceof ListOfBacteria) {
				particles = ListOfBacteria.get(mask);
			}
			else if (this instanceof ListOfMaxima) {
				particles = ListOfMaxima.get(mask);
			}
			else if (this instanceof ListOfFilament) {
				particles = ListOfFilament.get(mask);
			}
			else {
				particles = get(mask);
			}
			if (particles == null) return false;
			setImSignal(mask);
			add(mask.getPosition(), particles);
		}
		return true;
	}

	/**
	 * Checks if the specified slice count has been excluded or not.
	 * 
	 * @param slice Slice count to be tested
	 * @param param Parameter to be tested
	 * @param imPos ImPosition to be tested
	 * @return True if the slice is excluded
	 */
	public static boolean isSliceExluded(int slice, Parameter param,
		ImPosition imPos)
	{
		if (!param.sliceCount.contains(slice)) {
			MJ.showWarning("Image " + imPos + " had been excluded from the analysis (n=" +
				slice + ") " + param.sliceCount.toString());
			return true;
		}
		return false;
	}

	public static ArrayList<Particle> get(ImMask im) {
		return get(im, null);
	}

	/**
	 * Creates new particle based on the specified mask, in the mode of the reference particle
	 * (the one segmented) if any, so that the pieces are measured as it was.
	 * 
	 * @param im Mask to be processed
	 * @return Particle from the mask, or null if aborted
	 */
	public static ArrayList<Particle> get(ImMask im, Particle pRef) {
		ArrayList<Particle> list = new ArrayList<Particle>();

		if (im != null) {
			for (Shape shape : im.getShape()) {
				if (shape != null) {
					Particle p = new Particle("p", shape, im.parameters);
					p.setCategory(im.parameters.getShapes());
					if (pRef != null) p.setMode(pRef.getMode());
					list.add(p);
				}
				if (MJ.escapePressed()) return null;
			}
		}
		return list;
	}

	/**
	 * Set the parent list.
	 * 
	 * @param parent Parent list
	 */
	public void setParent(ListOfParticle parent) {
		this.parentParticles = parent;
	}

	/**
	 * Returns the parent list.
	 * 
	 * @return Parent list
	 */
	public ListOfParticle getParent() {
		return parentParticles;
	}

	/**
	 * Sets the main list related to this list and takes over its parameters and
	 * channel.
	 * 
	 * @param main Main list
	 */
	public void setMainList(ListOfParticle main) {
		if (main != null) {
			setParameters(main.getParameters());
			setChannel(main.getChannel());
		}
		this.mainParticles = main;
	}

	/**
	 * Returns the main list related to this list (relevant with sub-particle).
	 * 
	 * @return Main list
	 */
	public ListOfParticle getMainList() {
		return mainParticles != null ? mainParticles : this;
	}

	/**
	 * Builds the time-particles of this list.
	 */
	public void setTimeParticle() {
		setTimeParticle(parameters);
	}

	/**
	 * Builds the time-particles of this list, unless the parent list is tracked.
	 * 
	 * @param parameter List of parameters
	 */
	public void setTimeParticle(Parameter parameter) {
		if (parentParticles == null || parentParticles == null ||
			!parentParticles.getParameters().tracking.isActive())
		{
			getTimeParticles(true).set();
		}
	}

	public void doTracking() {
		if (parameters.tracking.isActive()) {
			setTimeParticle();
		}
		else if (isParent()) {
			for (ListOfParticle pList : subListParticle.toArray())
				if (pList != null) pList.doTracking();
		}
	}

	public void analyzeTimeParticle() {
		analyzeTimeParticle(parameters);
	}

	public void analyzeTimeParticle(Parameter param) {
		if (timeParticle != null) timeParticle.analyzeTimeParticle(param);
	}

	public void updateSubTimeParticle() {
		if (timeParticle != null) timeParticle.updateSubTimeParticle();
	}

	/**
	 * Removes all particle from the list
	 */
	public void clear() {
		for (int i = 0; i < getNPosition(); i++)
			clear(i);
		fireListChanged(new ListParticleChangedEvent(5));
	}

	/**
	 * Removes all particle from the list for the specified position.
	 * 
	 * @param position Position to update
	 */
	public void clear(int position) {
		toList(position).clear();
	}

	/**
	 * Returns an array representation of all particles of the list (no relevancy
	 * is applied).
	 * 
	 * @return Array of particles
	 */
	public Particle[] toArray() {
		return toArray(false);
	}

	/**
	 * Returns an array representation of all particles of the list.
	 * 
	 * @param onlyRelevant True if relevant particles are returned
	 * @return Array of particles
	 */
	public Particle[] toArray(boolean onlyRelevant) {
		if (!onlyRelevant) return toList().toArray(new Particle[0]);

		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toList()) {
			if (p != null && p.isRelevant()) list.add(p);
		}
		return list.toArray(new Particle[0]);
	}

	/**
	 * Returns an array representation of all particles of the list for the
	 * specified position (frame/slice index).
	 * 
	 * @param position Position to test
	 * @return Array of particles
	 */
	public Particle[] toArray(int position) {
		return toArray(position, false);
	}

	/**
	 * Returns an array representation of all particles of the list for the
	 * specified position (frame/slice index).
	 * 
	 * @param position Position to test
	 * @return Array of particles
	 */
	public Particle[] toArray(int position, boolean relevant) {
		if (!relevant) return toList(position).toArray(new Particle[0]);

		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toList(position)) {
			if (p != null && p.isRelevant()) list.add(p);
		}
		return list.toArray(new Particle[0]);
	}

	/**
	 * Returns the particles contained in the specified array.
	 * 
	 * @param o Array of objects
	 * @return Array of particles
	 */
	public static Particle[] toArray(final Object[] o) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Object p : o) {
			if (p instanceof Particle) list.add((Particle) p);
		}
		return list.toArray(new Particle[0]);
	}

	public void ensurePositionCapacity(final int position) {
		final int currentLength = particles.length;
		if (position >= currentLength) {
			particles = Arrays.copyOf(particles, position + 1);
			for (int i = currentLength; i <= position; i++)
				particles[i] = new PositionList();
		}
	}

	/**
	 * Returns the full list of particles (no relevancy is applied).
	 * 
	 * @return List of particles
	 */
	public ArrayList<Particle> toList() {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (int i = 0; i < getNPosition(); i++)
			list.addAll(toList(i));
		return list;
	}

	public ArrayList<Particle> toList(int position) {
		ensurePositionCapacity(position);
		return particles[position];
	}

	/**
	 * Returns the full list of particles for the specified position (frame/slice
	 * index).
	 * 
	 * @param position Position to test
	 * @return List of particles
	 */
	public ListOfParticle getList(final int position) {
		if (position >= 0 && position < getNPosition()) {
			ListOfParticle list = new ListOfParticle(parameters);
			list.put(toList(position));
			return list;
		}
		return new ListOfParticle(parameters);
	}

	/**
	 * Removes the particle with the specified index.
	 * 
	 * @param index Index of the particle to remove
	 * @return True if the particle has been removed
	 */
	public boolean remove(final int index) {
		return remove(get(0, index));
	}

	/**
	 * Removes the particle with the specified index.
	 * 
	 * @param position Position (frame/slice index)
	 * @param index Particle index
	 * @return True if the particle has been removed
	 */
	public boolean remove(int position, int index) {
		return remove(position, get(position, index));
	}

	public boolean remove(Particle p) {
		for (int i = 0; i < getNPosition(); i++) {
			if (toList(i).contains(p)) return remove(i, p);
		}
		return false;
	}

	/**
	 * Removes the particle corresponding to the specified reference.
	 * 
	 * @param position Position (frame/slice index)
	 * @param p Reference
	 * @return True if remove is successful
	 */
	public boolean remove(int position, Particle p) {
		boolean present = toList(position).remove(p);
		if (!isSilent && present)
			fireListChanged(new ListParticleChangedEvent(2, p,
				position));
		return present;
	}

	/**
	 * Removes the specified particles from the given position.
	 * 
	 * @param position Position (frame/slice index)
	 * @param pArray Particles to remove
	 * @return True if a change has been notified
	 */
	public boolean remove(int position, final Particle[] pArray) {
		ArrayList<Particle> current = toList(position);
		ArrayList<Particle> present = new ArrayList<Particle>();
		for (Particle p : pArray) {
			if (p != null && current.remove(p)) present.add(p);
		}
		if (!isSilent && !present.isEmpty()) {
			fireListChanged(new ListParticleChangedEvent(2,
				present.toArray(new Particle[0]), position));
			return true;
		}
		return false;
	}

	public boolean remove(final Particle[][] pArray) {
		boolean present = false;
		for (int i = 0; i < pArray.length; i++)
			present |= remove(i, pArray[i]);
		return present;
	}

	public boolean removeAndUpdate(Particle[] pArray) {
		return remove(pArray);
	}

	/**
	 * Removes all fabricated particles from the list.
	 */
	public void removeFabricated() {
		ArrayList<Particle> removedList = new ArrayList<Particle>();
		for (int i = 0; i < getNPosition(); i++) {
			ArrayList<Particle> current = toList(i);
			for (Particle p : current.toArray(new Particle[0])) {
				if (p.isFabricated()) {
					current.remove(p);
					removedList.add(p);
				}
			}
		}
		fireListChanged(new ListParticleChangedEvent());
	}

	/**
	 * Keeps, on each position, only the first particles ordered by source in
	 * reverse order.
	 * 
	 * @param maxCount Number of particles to keep per position
	 */
	public void keepBestParticle(double maxCount) {
		ArrayList<Particle> removedList = new ArrayList<Particle>();
		for (int i = 0; i < getNPosition(); i++) {
			ArrayList<Particle> current = toList(i);
			sortSource(current);
			Collections.reverse(current);
			int index = 0;
			for (Particle p : current.toArray(new Particle[0])) {
				if (index >= maxCount) {
					current.remove(p);
					removedList.add(p);
				}
				index++;
			}
		}
		fireListChanged(new ListParticleChangedEvent());
	}

	/**
	 * Removes the particle corresponding to the specified reference.
	 * 
	 * @param pArray Array of pointers
	 * @return True if there is at least one removed particle
	 */
	public boolean remove(final Object[] pArray) {
		return remove(pArray, true);
	}

	/**
	 * Removes the particle corresponding to the specified reference.
	 * 
	 * @param pArray Array of pointers
	 * @param update Update list after removal
	 * @return True if there is at least one removed particle
	 */
	public boolean remove(final Object[] pArray, boolean update) {
		boolean remove = false;
		boolean isSilent = setSilent(true);

		ArrayList<Particle> removedList = new ArrayList<Particle>();

		for (int i = 0; i < getNPosition(); i++) {
			boolean removedParticles = false;
			for (final Object o : pArray) {
				if (o instanceof Particle) {
					Particle p = (Particle) o;
					if (p.getPosition() == i && remove(i, p)) {
						removedList.add(p);
						removedParticles = true;
					}
				}
			}
			remove |= removedParticles;
			if (removedParticles && update) updateList(i);
		}
		if (size() == 0) nParticle.set(0);
		setSilent(isSilent);
		if (!isSilent && remove && update) {
			Particle[] removedParticles = removedList.toArray(new Particle[0]);
			fireListChanged(new ListParticleChangedEvent(2,
				removedParticles));
		}
		return remove;
	}

	public static Particle[][] sortPosition(ArrayList<Particle> plist) {
		return sortPosition(plist.toArray(new Particle[0]));
	}

	/**
	 * Groups the particles by position.
	 * 
	 * @param pl Particles to group
	 * @return Particles indexed by position
	 */
	public static Particle[][] sortPosition(final Particle[] pl) {
		// get the maximum position
		int posMax = 0;
		for (Particle p : pl) {
			if (p != null) posMax = Math.max(p.getPosition(), posMax);
		}
		int loop = posMax + 1;
		int[] pos = new int[loop];
		Particle[][] pList = new Particle[loop][pl.length];
		Arrays.fill(pos, 0);
		for (Particle p : pl) {
			if (p != null) {
				int index = p.getPosition();
				pList[index][pos[index]++] = p;
			}
		}
		for (int i = 0; i < loop; i++) {
			pList[i] = Arrays.copyOf(pList[i], pos[i]);
		}
		return pList;
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Particle> getNonAssociated(final int position) {
		ArrayList<Particle> list = new ArrayList<Particle>();

		for (Particle p : toList(position)) {
			if (p != null && p.getAssociationCount() == 0) {
				list.add(p);
			}
		}
		return list;
	}

	/**
	 * @see java.util.ArrayList#contains(java.lang.Object)
	 */
	public boolean contains(Particle p) {
		for (int i = 0; i < getNPosition(); i++)
			if (contains(i, p)) return true;
		return false;
	}

	public boolean contains(int position, Particle p) {
		return toList(position).contains(p);
	}

	/**
	 * Returns a new empty list with the same parameters.
	 */
	public ListOfParticle copy() {
		return new ListOfParticle(parameters);
	}

	public void setColor(Color color) {
		for (Particle p : toArray()) {
			p.setColor(color);
		}
	}

	public void setProperty(Property property) {
		for (Particle p : toArray()) {
			p.setProperty(property);
		}
	}

	public void setExperimentProperty(String key, ExperimentNameValue value) {
		setPropertyToTimeParticle(key, value);
		for (int position = 0; position < particles.length; position++) {
			// each position will have a separate counting for the experiment value
			ExperimentNameValue cloneValue = value.duplicate();
			cloneValue.setCount(particles[position].getCountValue());
			for (Item p : particles[position].toArray()) {
				if (p != null) p.setProperty(null, key, cloneValue);
			}
		}
	}

	/**
	 * Set the specified key and value
	 * 
	 * @param key Key name
	 * @param value Associated value
	 */
	public void setProperty(String key, Object value) {
		setProperty(null, key, value);
	}

	private void setPropertyToTimeParticle(String key, Object value) {
		if (timeParticle != null && !timeParticle.isEmpty()) {
			timeParticle.setProperty(key, value, false);
		}
	}

	public void setProperty(Object target, String key, Object value) {
		setPropertyToTimeParticle(key, value);
		for (Particle p : toArray()) {
			if (p != null) p.setProperty(target, key, value);
		}
	}

	/**
	 * Sets the signal of the mask to the mask position.
	 * 
	 * @param im Mask
	 */
	public void setImSignal(ImMask im) {
		int position = im.getPosition();
		ensurePositionCapacity(position);
		if (position < 0 || position >= particles.length) return;
		particles[position].setImSignal(new ImSignal(im));
	}

	/**
	 * Returns the signal of the specified position.
	 * 
	 * @param position Position (frame/slice index)
	 * @return Signal, or null if out of range
	 */
	public ImSignal getImSignal(int position) {
		if (position < 0 || position >= particles.length) return null;
		return particles[position].getImSignal();
	}

	/**
	 * Set the image source to this process.
	 * 
	 * @param imp Image source to this process.
	 */
	@Override
	public void setImage(ImPlus imp) {
		parameters.setImage(imp);
		for (Particle p : toArray()) {
			p.setImage(imp);
		}
	}

	public void setImage(ArrayList<Particle> list, ImPlus imp) {
		for (Particle p : list) {
			p.setImage(imp);
		}
	}

	/**
	 * Returns the particles of the position whose ancestor is the specified
	 * particle.
	 */
	public Particle[] getParticleFromSameClump(int position, Particle particle)
	{
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : toArray(position)) {
			if (p == null || p.getAncestor() == null) continue;
			if (p.getAncestor().equals(particle)) list.add(p);
		}
		return list.toArray(new Particle[0]);
	}

	/**
	 * Calculates the fraction of pixel of a particle that is inside the signal
	 * boundary.
	 * 
	 * @param particles Particles to be tested
	 */
	public static void setColocalization(ArrayList<Particle> particles) {
		for (Particle p : particles) {
			if (p != null && p.isRelevant()) p.setColocalization();
		}
	}

	public boolean setType(int position) {
		ArrayList<Particle> list = toList(position);
		return setType(list);
	}

	public static boolean setType(ArrayList<Particle> list) {
		return setType(list, null);
	}

	/**
	 * Updates the type of the relevant particles.
	 * 
	 * @return True if a type changed
	 */
	public static boolean setType(ArrayList<Particle> list, Particle ref) {
		boolean typeChanged = false;
		for (Particle p : list) {
			if (p == null || !p.isRelevant()) continue;
			typeChanged |= p.setType(ref);
		}
		return typeChanged;
	}

	public Particle[] setType(Particle[] particles, int start, int end) {
		return setType(particles, start, end, false);
	}

	public Particle[] setType(Particle[] particles, int start, int end,
		boolean global)
	{
		boolean typeChanged = false;
		for (Particle p : particles) {
			typeChanged |= p.setType(start, end, global);
		}

		if (typeChanged)
			fireListOverlayChanged();
		return particles;
	}

	public Particle[] setEvent(final Particle[] particles, final int type) {
		for (Particle p : particles)
			p.setEvent(type);
		return particles;
	}

	public Particle[] switchZPosition(final Particle[] particles) {
		for (Particle p : particles)
			p.switchZPosition();
		fireListOverlayChanged();
		return particles;
	}

	public Particle[] flipPoles(final Particle[] particles) {
		for (Particle p : particles)
			p.flipPoles();
		fireListOverlayChanged();
		return particles;
	}

	public Particle[] flipSides(final Particle[] particles) {
		for (Particle p : particles)
			p.flipSides();
		fireListOverlayChanged();
		return particles;
	}

	/**
	 * Updates the polarity of the relevant particles.
	 * 
	 * @return True if a polarity changed
	 */
	public static boolean setPolarity(ArrayList<Particle> list) {
		boolean polarityChanged = false;
		for (Particle p : list) {
			if (p == null || !p.isRelevant()) continue;
			polarityChanged |= p.setPolarity();
		}
		return polarityChanged;
	}

	/**
	 * @param index Association index
	 * @param sList Particles to update
	 * @param dList Particles to associate with
	 */
	public static void setSpatialAssociation(int index,
		ArrayList<Particle> sList, ArrayList<Particle> dList)
	{
		for (Particle p : sList) {
			if (p != null) p.setSpatialAssociation(index, dList);
		}
	}

	/**
	 * @param pList Particles to update
	 * @param signal Signal
	 */
	public static void setSignalToAssociation(ArrayList<Particle> pList,
		ImSignal signal)
	{
		for (Particle p : pList) {
			if (p != null) p.setSignalToAssociation(signal);
		}
	}

	/**
	 * @param particleList Particles to update
	 * @param signal Signal
	 */
	public static void setSignal(ArrayList<Particle> particleList,
		ImSignal signal)
	{
		if (signal == null) return;
		for (Particle p : particleList) {
			if (p != null) p.setSignal(signal);
		}
	}

	public void setOverlay() {
		ListOfImage.setOverlay(parameters.getImages(), setToOverlay());
	}

	/**
	 * Set the current list as the overlay (display) of the image.
	 * 
	 * @param image Image to process
	 */
	public void setOverlayTo(ImPlus image) {
		image.setOverlay(setToOverlay());
	}

	/**
	 * Set the current list as the overlay (display) of the image for the
	 * specified position.
	 * 
	 * @param position Position of teh current list
	 * @param image Image to process
	 */
	public void setOverlayTo(int position, ImPlus image) {
		image.setOverlay(position, setToOverlay());
	}

	/**
	 * Set the current list as the overlay (display) of the image.
	 * 
	 * @param image Image to process
	 */
	public void setOverlayTo(ImagePlus image) {
		image.setOverlay(setToOverlay());
	}

	/**
	 * Transform this list in a ImageJ overlay. All particles are added (at every
	 * slice or frame).
	 * 
	 * @return Overlay with the current list of particles
	 */
	public Overlay setToOverlay() {
		return setToOverlay(new Overlay(), null, true);
	}

	public Overlay setToOverlay(boolean withSubOverlay) {
		return setToOverlay(new Overlay(), null, withSubOverlay);
	}

	/**
	 * Transform this list in an ImageJ overlay.
	 * 
	 * @param o Another overlay
	 * @return Updated overlay
	 */
	public Overlay setToOverlay(Overlay o) {
		return setToOverlay(o, null);
	}

	/**
	 * Transform this list in an ImageJ overlay.
	 * 
	 * @param o Another overlay
	 * @param target Target image
	 * @return Updated overlay
	 */
	public Overlay setToOverlay(Overlay o, Object target) {
		return setToOverlay(o, target, true);
	}

	/**
	 * Adds this list to the overlay; the time-particles are used instead when
	 * present.
	 */
	public Overlay setToOverlay(Overlay o, Object target, boolean withSubParticle)
	{
		if (timeParticle != null && !timeParticle.isEmpty()) {
			return timeParticle.setToOverlay(o, true);
		}
		o = (o != null) ? o : new Overlay();
		ListOfRoi.copyOverlay(o, getOverlay(target, withSubParticle));
		return o;
	}

	/**
	 * Transform this list in an ImageJ overlay.
	 */
	public Overlay getOverlay() {
		return getOverlay(null, true);
	}

	public Overlay getOverlay(boolean withSubParticle) {
		return getOverlay(null, withSubParticle);
	}

	/**
	 * Transform this list in an ImageJ overlay for the target image.
	 * 
	 * @param target Target image
	 * @param withSubParticle With sub-particles
	 * @return Overlay
	 */
	public Overlay getOverlay(Object target, boolean withSubParticle) {
		Overlay o = new Overlay();
		for (Particle p : toArray()) {
			p.setToOverlay(o, target, withSubParticle);
		}
		if (withSubParticle && subListParticle != null) {
			subListParticle.setToOverlay(o, target);
		}
		return o;
	}

	/**
	 * Returns an overlay made of the accepted particles.
	 */
	public Overlay getOverlayAccepted() {
		Overlay overlay = new Overlay();
		for (Particle p : toArray()) {
			if (p.isAccepted()) p.setToOverlay(overlay, null, false);
		}
		return overlay;
	}

	/**
	 * Exports the Rois of the list (XML file or ZIP file).
	 * 
	 * @param export Export mode
	 */
	@Override
	public void export(int export) {
		switch (export) {
		case 1:
			SaveDialog sDialog = new SaveDialog("Save ROIs to Xml...",
				"RoiSet", ".xml");
			String name = sDialog.getFileName();
			if (name == null) return;
			if (!name.endsWith(".xml")) name += ".xml";
			String dir = sDialog.getDirectory();
			SafeRoi.exportToXml(dir + name, getRois());
			break;
		default:
			ListOfRoi.storeRoistoZipFile(getRois(), null, getLabel());
			break;
		}
	}

	@Override
	public boolean isExportActive() {
		return true;
	}

	/**
	 * Returns the Rois of the non-interpolated particles, positioned in the stack.
	 */
	public Roi[] getRois() {
		ArrayList<Roi> roiList = new ArrayList<Roi>();
		for (Particle p : toArray()) {
			if (!p.isInterpolated()) {
				Roi roi = p.getRawRoi();
				ImPosition imPos = p.getImPosition();
				if (imPos.isHyperStack())
					roi.setPosition(0, imPos.getSlice() + 1, imPos.getFrame() + 1);
				else roi.setPosition(imPos.getPosition() + 1);
				roiList.add(roi);
			}
		}
		return roiList.toArray(new Roi[0]);
	}

	/**
	 * Updates the list name of new particles from the list.
	 * 
	 * @param list List to process
	 */
	public void setName(ArrayList<Particle> list) {
		for (Particle p : list) {
			if (p != null && p.getName().isEmpty()) {
				p.setName(nParticle.incrementAndGet());
			}
		}
	}

	/**
	 * Sets a new category to particle if not set.
	 * 
	 * @param list List of particle to be processed
	 * @param param List of parameters
	 */
	public static void setCategory(ArrayList<Particle> list, Parameter param) {
		for (Particle p : list) {
			if (p != null && p.getCategory().isUndefined()) {
				p.setCategory(param.getShapes());
			}
		}
	}

	/**
	 * Returns a Result object related to this list.
	 * 
	 * @param res Result
	 * @return Result related to this list
	 */
	public Result setToResult(Result res) {
		return setToResult(res, null);
	}

	/**
	 * @param res Result to complete
	 * @param target Target
	 * @return Completed result
	 */
	public Result setToResult(Result res, Object target) {
		res.add(getResult(target));
		return res;
	}

	@Override
	public Result getResult() {
		return getResult(null);
	}

	/**
	 * Returns the result of this list; the time-particles are used instead when
	 * present.
	 */
	public Result getResult(Object target) {
		if (timeParticle != null && !timeParticle.isEmpty()) {
			return timeParticle.getResult(true);
		}
		String resultName = getName();
		if (resultName.isEmpty()) resultName = getTitle(index);
		Result res = new Result(resultName, getIcon());
		for (Particle p : toArray()) {
			if (p != null && !p.isFabricated() && p.isRelevant(target)) {
				p.setToResult(res, target);
			}
		}
		return res;
	}

	/**
	 * Show the additional output mask.
	 * 
	 * @param imp
	 */
	public void showAdditionalOutput(ImPlus imp) {
		if (parameters.getB("OUTPUT_BINARY", false)) {
			showMask(imp, parameters.getD("OUTPUT_BINARY_SCALE", 1d), parameters
				.getI("OUTPUT_BINARY_MODE", 0), parameters.getI("OUTPUT_BINARY_TYPE",
				0));
		}
	}

	/**
	 * @param imp Source image
	 * @param scale Mask scale
	 * @param binaryMode Binary mode
	 * @param colorMode Particles to output
	 */
	public void showMask(ImPlus imp, double scale, int binaryMode,
		int colorMode)
	{
		if (imp != null) {
			getOutputMask(imp.getWidth(), imp.getHeight(), scale, binaryMode,
				colorMode).show();
		}
	}

	/**
	 * Sorts the list according the specified property name.
	 * 
	 * @param propName Property name
	 */
	public void sort(String propName) {
		sort(0, propName);
	}

	public void sort(int position, String propName) {
		sort(toList(position), propName);
	}

	/**
	 * Sorts the list according the specified property name.
	 * 
	 * @param list List to sort
	 * @param pName Property name
	 * @return Sorted list
	 */
	public static ArrayList<Particle> sort(ArrayList<Particle> list,
		final String pName)
	{
		if (pName.length() > 0) {
			Collections.sort(list, new Comparator<Particle>() {

				public int compare(Particle p1, Particle p2) {
					return Property.compare(p1.getProperty(pName), p2.getProperty(
						pName));
				}
			});
		}
		return list;
	}

	/**
	 * Sorts the list according to the sorting value.
	 * 
	 * @param list Lsit of Particle to process
	 */
	public static void sort(ArrayList<Particle> list) {
		sort(list, true);
	}

	/**
	 * Sorts the list according to the sorting value.
	 * 
	 * @param list List of Particle to process
	 * @param ascending Sort in ascending or descending order
	 */
	public static void sort(ArrayList<Particle> list, final boolean ascending) {
		if (list == null) return;
		if (ascending) Collections.sort(list, new Comparator<Particle>() {

			public int compare(Particle p1, Particle p2) {
				return (p1 != null && p2 != null) ? new Double(p1.sortingValue)
					.compareTo(new Double(p2.sortingValue)) : -1;
			}
		});
		else Collections.sort(list, new Comparator<Particle>() {

			public int compare(Particle p1, Particle p2) {
				return (p1 != null && p2 != null) ? new Double(p2.sortingValue)
					.compareTo(new Double(p1.sortingValue)) : -1;
			}
		});
	}

	/**
	 * Sorts the list according to the particle source.
	 */
	public static ArrayList<Particle> sortSource(ArrayList<Particle> plist) {
		Collections.sort(plist, new Comparator<Particle>() {

			public int compare(Particle objFirst, Particle objSecond) {
				return Property.compare(objFirst.source, objSecond.source);
			}
		});

		return plist;
	}

	/**
	 * Calculates the colocalization between this list and the given list.
	 * 
	 * @param lpList List of particles to test
	 * @param param Parameters of the association
	 */
	public void setColocalization(ListOfParticle lpList,
		ColocalizationParameter param)
	{
		setColocalization(this, lpList, param);
	}

	/**
	 * Calculates the colocalization between the source list and the given list.
	 * 
	 * @param lpSource Source list
	 * @param lpDest List of particles to test
	 * @param param Parameters of the association
	 */
	public static void setColocalization(ListOfParticle lpSource,
		ListOfParticle lpDest, ColocalizationParameter param)
	{
		int totalPosition = Math.max(lpSource.getNPosition(), lpDest
			.getNPosition());
		for (int i = 0; i < totalPosition; i++) {
			Particle.setSpatialAssociation(2, null, lpSource
				.toArray(i), lpDest.toArray(i), param);
			ArrayList<Particle> list = lpSource.toList(i);
			setType(list);
		}
	}

	public void updateAssociation(final Particle p) {
		Particle[] pList = toArray();
		for (Particle pArray : pList)
			pArray.updateAssociation(p);
	}

	/**
	 * Updates and removed the association between all particles of the list and
	 * the particle specified as input.
	 * 
	 * @param compare Association to remove
	 */
	public void removeAssociationWith(Particle compare) {
		for (int i = 0; i < getNPosition(); i++)
			removeAssociationWith(i, compare);
	}

	/**
	 * Updates and removed the association between all particles of the specified
	 * position the particle specified as input.
	 * 
	 * @param position Position (frame/slice index)
	 * @param compare Association to remove
	 */
	public void removeAssociationWith(int position, Particle compare) {
		if (position >= 0 && position < getNPosition()) {
			Particle[] pList = toArray(position);
			for (Particle pArray : pList)
				pArray.removeAssociationWith(compare);
		}
		else if (position < 0) {
			removeAssociationWith(compare);
		}
	}

	public boolean isAssociated() {
		return associated;
	}

	public void setAssociated(boolean b) {
		associated = b;
	}

	/**
	 * Returns True if a particle contains the provided point or
	 * if the polygon formed by connected lines intersects tolerance radius
	 * 
	 * @param x
	 *            point x
	 * @param y
	 *            point y
	 * @return
	 */
	public boolean isInside(double x, double y, double tolerance) {
		for (int i = 0; i < getNPosition(); i++)
			if (isInside(x, y, tolerance, i)) return true;
		return false;
	}

	/**
	 * Returns True if a particle contains the provided point or if the polygon
	 * formed by connected lines intersects tolerance radius
	 * 
	 * @param x point x
	 * @param y point y
	 * @param position position in the list to be tested
	 * @return
	 */
	public boolean isInside(double x, double y, double tolerance, int position) {
		for (Particle p : toArray(position)) {
			if (p.contains(x, y) || p.inContactWithRoi(x, y, tolerance))
				return true;
		}
		return false;
	}

	/**
	 * Returns True if a particle of the list is present for the specified index.
	 */
	public boolean isPresent(int pIndex) {
		for (int i = 0; i < getNPosition(); i++) {
			for (Particle p : toArray(i))
				if (p != null && p.isPresent(pIndex)) return true;
		}
		return false;
	}

	/**
	 * Returns True if a particle of the list is present for the specified
	 * coordinates.
	 */
	public boolean isPresent(int slice, int frame, int position) {
		for (int i = 0; i < getNPosition(); i++) {
			for (Particle p : toArray(i)) {
				if (p != null && p.isPresent(slice, frame, position)) return true;
			}
		}
		return false;
	}

	/**
	 * Returns the list of particle contained at the specified location. (x, y in
	 * the calibrated coordinates).
	 * 
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @return List of specified particles
	 */
	public Particle[] getParticlesContaining(double x, double y) {
		return getParticlesContaining(x, y, -1);
	}

	/**
	 * Returns the list of particle contained at the specified location and
	 * position. (x, y in the calibrated coordinates).
	 * 
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @param position Slice or frame index, if -1 all slice or frame are taken
	 * @return List of specified particles
	 */
	public Particle[] getParticlesContaining(double x, double y, int position) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : ((position >= 0) ? toArray(position) : toArray())) {
			if (p != null && p.contains(x, y)) {
				list.add(p);
			}
		}
		return list.toArray(new Particle[0]);
	}

	public Particle getClosestParticle(DoublePolygon dp) {
		return getClosestParticle(dp, -1);
	}

	/**
	 * Returns the closest particle to the polygon, overlapping particles first.
	 * 
	 * @param dp Polygon
	 * @param position Position, if -1 all positions are taken
	 * @return Closest particle
	 */
	public Particle getClosestParticle(DoublePolygon dp, int position) {
		Particle over = null;
		Particle dist = null;
		double distOver = Double.MAX_VALUE;
		double distDist = Double.MAX_VALUE;
		for (Particle p : ((position >= 0) ? toArray(position) : toArray())) {
			if (p == null) continue;
			double d = p.getMinimalDistWith(dp);
			if (p.isOverlapped(dp)) {
				if (!Double.isNaN(d) && d < distOver) {
					distOver = d;
					over = p;
				}
			}
			else {
				if (!Double.isNaN(d) && d < distDist) {
					distDist = d;
					dist = p;
				}
			}
		}
		return over != null ? over : dist;
	}

	/**
	 * Returns the list of particle specified location and position. (x, y in the
	 * calibrated coordinates).
	 * 
	 * @param x X-coordinate
	 * @param y Y-coordinate
	 * @return List of specified particles
	 */
	public Particle[] getParticlesCloseTo(double x, double y, double tolerance,
		int position)
	{
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : ((position >= 0) ? toArray(position) : toArray())) {
			if (p == null) continue;
			if (p.getDistWith(x, y) < tolerance) list.add(p);
		}
		return list.toArray(new Particle[0]);
	}

	public Particle[] getParticlesOverlapping(DoublePolygon dp) {
		return getParticlesOverlapping(dp, -1);
	}

	public Particle[] getParticlesOverlapping(DoublePolygon dp, int position) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : ((position >= 0) ? toArray(position) : toArray())) {
			if (p != null && p.isOverlapped(dp)) {
				list.add(p);
			}
		}
		return list.toArray(new Particle[0]);
	}

	/**
	 * Returns the particles whose overlap ratio with the boundary exceeds the
	 * specified fraction.
	 */
	public Particle[] getOverlappedParticles(int position, Boundary b, double f)
	{
		ArrayList<Particle> list = new ArrayList<Particle>();

		for (Particle p : ((position >= 0) ? toArray(position) : toArray())) {
			if (p == null) continue;
			double[] inter = b.overlapArea(p);
			if (inter[0] > 0 && inter[0] / inter[2] > f) list.add(p);
		}
		return list.toArray(new Particle[0]);
	}

	/**
	 * Keeps one particle of each group of nested particles, the one with the
	 * highest property value (or intensity).
	 */
	public static ArrayList<Particle> removeOverlapping(
		ArrayList<Particle> plist, String prop)
	{
		ArrayList<Particle> res = new ArrayList<Particle>();
		Particle[] p = plist.toArray(new Particle[0]);
		boolean useProp = (prop != null && prop.length() > 0);

		for (int i = 0; i < p.length; i++) {
			Particle p0 = p[i];
			if (p0 != null) {
				p[i] = null;
				ArrayList<Particle> list = new ArrayList<Particle>();
				for (int j = i; j < p.length; j++) {
					Particle p1 = p[j];
					if (p1 != null && (p0.contains(p1) || p1.contains(p0))) {
						list.add(p1);
						p[j] = null;
					}
				}
				if (list.size() > 0) {
					list.add(p0);
					for (Particle p1 : list)
						p1.sortingValue = (useProp) ? p1.getPropertyD(prop) : p1
							.getIntensity();
					sort(list, false);
					res.add(list.get(0));
				}
				else {
					res.add(p0);
				}
			}
		}
		return res;
	}

	/**
	 * Calculates the distance between the specified particle (one particle
	 * versus all) or all objects (all versus all).
	 * 
	 * @param source New particle
	 * @param list Array of items
	 * @param mode Mode for distances calculation
	 * @return Result object containing distances between particles
	 */
	public static Result getDistanceResult(
		final Particle source,
		Item[] list,
		final int mode)
	{
		Result result = new Result("", MJ.getIcon("dist_mini"));
		Color overlayColor = (source != null) ? source.getDisplayFilter().bond.getColor()
			: new Color(102, 178, 255, 100);
		Distance[] distances = getDistance(source, toParticle(list), mode);
		if (distances.length > 0) {
			int idx = 0;
			for (Distance d : distances) {
				Particle p1 = (Particle) d.getFirstObject();
				Particle p2 = (Particle) d.getSecondObject();
				if (p1 != null && p2 != null) {
					Data data = new Data();
					data.set("PARTICLE_1", p1.getName());
					data.set("PARTICLE_2", p2.getName());
					data.setImage(p1.getImage());
					Overlay o = new Overlay();
					Roi roi = p1.getLinkRoi(p2);
					roi.setStrokeColor(overlayColor);
					o.add(roi);
					data.setOverlay(o);
					data.set("INDEX", idx + 1);
					Distance dist;
					RelativeDistance rDist = null;
					if (source != null && d instanceof RelativeDistance) {
						RelativeDistance rd = (RelativeDistance) d;
						data.set("PARENT", source.getName());
						dist = p1.getAbsoluteDistance(0, p2);
						rDist = rd;
					}
					else dist = d;
					Value value = new Value(dist.getValue());
					data.set("DISTANCE", value);
					value.set("absolute", dist.getValue());
					value.set("orientation", dist.getOrientation());
					if (rDist != null) {
						value.set("relative", rDist.getValue());
						value.set("dX", rDist.deltaX);
						value.set("dY", rDist.deltaY);
					}
					result.add(data);
					idx++;
				}
			}
		}
		return result;
	}


	/**
	 * Returns the particles of the specified items.
	 */
	public static Particle[] toParticle(Item[] items) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Item item : items) {
			if (item != null) {
				list.add(item.getParticle());
			}
		}
		return list.toArray(new Particle[0]);
	}

	public ImCalibration getCalibration() {
		return calibration;
	}

	/**
	 * Returns all inter-particle distances for the specified particle.
	 * 
	 * @param particle Reference particle for the calculation
	 * @return All inter-particle distances.
	 */
	public Distance[] getDistance(Particle particle) {
		return getDistance(particle, toArray(), 0);
	}

	/**
	 * @param source Reference particle for the calculation (if null, all
	 *          particles are taken into account).
	 * @param pArray Array of particle to test
	 * @param mode Pairing mode (1: paired distances only)
	 * @return List of calculated distances.
	 * @see Distance
	 */
	public static Distance[] getDistance(Particle source, Particle[] pArray,
		int mode)
	{

		int loop = pArray.length;
		ArrayList<Distance> list = new ArrayList<Distance>();
		int type = 2;

		if (loop > 1) {
			Distance[][] dist = new Distance[loop][loop];
			double[][] d = new double[loop][loop];

			Geometry.fill(d, Double.NaN);
			for (int i = 0; i < loop - 1; i++) {
				if (pArray[i] == null) continue;
				for (int j = i + 1; j < loop; j++) {
					if (pArray[j] == null) continue;
					dist[i][j] = Particle.getDistance(type, source, pArray[i],
						pArray[j]);
					d[i][j] = dist[i][j].getValue();
				}
			}
			switch (mode) {
			case 1:
				for (Pair pair : Geometry.getPairs(d))
					list.add(dist[pair.a][pair.b]);
				break;
			default:
				for (int i = 0; i < loop - 1; i++)
					for (int j = i + 1; j < loop; j++) {
						if (dist[i][j] != null && !dist[i][j].isEmpty())
							list.add(dist[i][j]);
					}
				break;
			}
		}
		return list.toArray(new Distance[0]);
	}

	/**
	 * Saves this list to file with the given name. The ".lp" extension is added
	 * when the name has none.
	 * 
	 * @param name List title
	 */
	public void store(String name) {
		double time = System.currentTimeMillis();
		Serializer.writeObject(this, name + ((!name.contains(".")) ? ".lp" : ""),
			getWeight());
		MJ.showStatus(">List saved :" + Math.round((System.currentTimeMillis() -
			time) / 1000) + " s");
	}

	@Override
	public Runnable getSaver(String name) {
		String fileName = name + ((!name.contains(".")) ? ".lp" : "");
		Serializer.writeObject(this, fileName);
		return new Serializer(this, fileName);
	}

	/**
	 * Loads a file from the specified location and returns a ListOfParticle
	 * object.
	 * 
	 * @param name List title
	 * @return ListOfParticle
	 */
	public static ListOfParticle load(String name) {
		name += (!name.contains(".")) ? ".lp" : "";
		Object o = Serializer.readObject(name);
		if (o instanceof ListOfParticle) {
			ListOfParticle list = (ListOfParticle) o;
			list.setPath(name);
			return list;
		}
		else if (o instanceof Parameter) {
			ListOfParticle list = new ListOfParticle((Parameter) o);
			list.setPath(name);
			return list;
		}
		return new ListOfParticle();
	}

	public long getWeight() {
		long w = size() * 2;
		if (timeParticle != null && !timeParticle.isEmpty())
			return (long) Math.ceil(w * 1.5);
		return w;
	}

	/**
	 * Create a new particle with the specified parameters
	 * 
	 * @param x X-coordinate of the new particle
	 * @param y Y-coordinate of the new particle
	 * @param imPos Frame/slice position
	 * @return Newly created particle
	 */
	public Particle newParticle(double x, double y, ImPosition imPos) {
		return new Particle(getShortLabel() + nParticle.incrementAndGet(),
			new PointRoi(x, y), imPos, calibration, parameters);
	}

	/**
	 * Create a new particle with the shape of the reference particle, centered on
	 * the specified location.
	 * 
	 * @param x X-coordinate of the new particle
	 * @param y Y-coordinate of the new particle
	 * @param imPos ImPosition object for the new particle
	 * @param roiRef Particle whose shape is copied
	 * @return Newly created particle
	 */
	public Particle newParticle(double x, double y, ImPosition imPos,
		Particle roiRef, Particle pRef, final double angle)
	{
		Roi r = roiRef.getRawRoi();
		DoublePolygon p = new DoublePolygon(r);
		FloatPoint refCenter = roiRef.getCenter();
		p.translate(x - refCenter.x, y - refCenter.y);
		Roi roi = p.getRoi();
		Particle particle = newParticle(roi, imPos);
		particle.setSource(-1);
		particle.setCategory(new Category(1));
		return particle;
	}

	public Particle newParticle(Roi roi, ImPosition imPos) {
		return new Particle(getShortLabel() + nParticle.incrementAndGet(), roi,
			imPos, calibration, parameters);
	}

	public ImagePlus getMask() {
		return getMask(parameters.getI("IMG_WIDTH"), parameters
			.getI("IMG_HEIGHT"));
	}

	/**
	 * Returns a 2D or 3D mask made of all particles contained in the list.
	 * 
	 * @param imWidth Image width of the mask
	 * @param imHeight Image height of the mask
	 * @return Image containing all particles
	 */
	public ImagePlus getMask(int imWidth, int imHeight) {
		ImageStack stack = new ImageStack(imWidth, imHeight);
		for (int i = 0; i < getNPosition(); i++)
			stack.addSlice(getMask(i, imWidth, imHeight));
		return new ImagePlus("Mask", stack);
	}

	/**
	 * @param position Position (frame/slice index)
	 * @param imWidth Image width of the mask
	 * @param imHeight Image height of the mask
	 * @return Mask of the position
	 */
	public ImageProcessor getMask(int position, int imWidth, int imHeight) {
		return getMask(toList(position), imWidth, imHeight);
	}

	/**
	 * Returns a mask made of all particles contained in the list for the
	 * specified position.
	 * 
	 * @param list List of particles
	 * @param imWidth Parental image with
	 * @param imHeight Parental image height
	 * @return Mask made of all particles contained in the list
	 */
	public static ImageProcessor getMask(ArrayList<Particle> list, int imWidth,
		int imHeight)
	{
		return getMask(list, imWidth, imHeight, 1d);
	}

	/**
	 * Returns a mask made of all particles contained in the list for the
	 * specified position.
	 * 
	 * @param list List of particles
	 * @param imWidth Parental image with
	 * @param imHeight Parental image height
	 * @param scale Mask scale
	 * @return Mask made of all particles contained in the list
	 */
	public static ImageProcessor getMask(ArrayList<Particle> list, int imWidth,
		int imHeight, double scale)
	{
		return getMask(list, imWidth, imHeight, scale, true);
	}

	/**
	 * Returns a mask made of the relevant particles contained in the list for the
	 * specified position.
	 * 
	 * @param list List of particles
	 * @param imWidth Parental image with
	 * @param imHeight Parental image height
	 * @param scale Mask scale
	 * @return Mask made of all particles contained in the list
	 */
	public static ImageProcessor getMask(ArrayList<Particle> list, int imWidth,
		int imHeight, double scale, boolean runFromEdge)
	{
		return getMask(list, imWidth, imHeight, scale, true, false);
	}

	/**
	 * Returns a mask made of all particles contained in the list for the
	 * specified
	 * position.
	 * 
	 * @param list List of particles
	 * @param imWidth Parental image with
	 * @param imHeight Parental image height
	 * @param scale Mask scale
	 * @param runFromEdge Only relevant particles
	 * @param withOutline Removes the particle outlines from the mask
	 * @return Mask made of all particles contained in the list
	 */
	public static ImageProcessor getMask(ArrayList<Particle> list, int imWidth,
		int imHeight, double scale, boolean runFromEdge, boolean withOutline)
	{
		ByteProcessor mask = new ByteProcessor((int) (imWidth * scale),
			(int) (imHeight * scale));
		ByteProcessor outline = (withOutline) ? new ByteProcessor((int) (imWidth *
			scale), (int) (imHeight * scale)) : null;

		mask.setValue(255);
		int sep = 5;
		for (Particle p : list) {
			if (p == null || (runFromEdge & !p.isRelevant())) continue;
			ImageProcessor pip = p.getMask(scale, sep);
			if (pip == null || !(pip instanceof ByteProcessor)) continue;
			ByteProcessor ip = (ByteProcessor) pip;
			Rectangle bounds = p.getBounds();
			int x = (int) Math.round((bounds.x - sep) * scale);
			int y = (int) Math.round((bounds.y - sep) * scale);
			mask.copyBits(ip, x, y, Blitter.ADD);
			if (outline != null) {
				ByteProcessor copy = (ByteProcessor) ip.duplicate();
				copy.outline();
				outline.copyBits(copy, x, y, Blitter.ADD);
			}
		}
		if (withOutline) {
			mask.copyBits(outline, 0, 0, Blitter.SUBTRACT);
		}
		mask.invertLut();
		return mask;
	}

	public ImagePlus getOutputMask(int imWidth, int imHeight, double scale,
		int binaryType, int nOut)
	{
		ImageStack stack = new ImageStack((int) (imWidth * scale),
			(int) (imHeight * scale));
		int n = getNPosition();
		for (int i = 0; i < n; i++)
			if (i < n - 1 || size(i) > 0)
				stack.addSlice(getOutputMask(toList(i), imWidth, imHeight, scale,
					binaryType, nOut));
		return new ImagePlus("Mask", stack);
	}

	/**
	 * Returns a mask made of the particles contained in the list for the
	 * specified position.
	 * 
	 * @param list List of particles
	 * @param imWidth Parental image with
	 * @param imHeight Parental image height
	 * @param scale Mask scale
	 * @param binaryType 1 for a labeled mask, otherwise a binary mask
	 * @param nOut 0 for relevant particles, 1 for non-relevant particles,
	 *          otherwise all particles
	 * @return Mask made of the particles contained in the list
	 */
	public static ImageProcessor getOutputMask(ArrayList<Particle> list,
		int imWidth, int imHeight, double scale, int binaryType, int nOut)
	{
		ImageProcessor mask = null;

		switch (binaryType) {
		case 1:
			mask = new ShortProcessor((int) (imWidth * scale), (int) (imHeight *
				scale));
			break;
		default:
			mask = new ByteProcessor((int) (imWidth * scale), (int) (imHeight *
				scale));
			mask.setValue(255);
			break;
		}

		boolean addAll = true;
		boolean addIn = false;
		boolean addOut = false;
		switch (nOut) {
		case 0:
			addIn = true;
			addAll = false;
			break;
		case 1:
			addOut = true;
			addAll = false;
			break;
		}

		int count = 1;
		int sep = 5;
		for (Particle p : list) {
			if (p == null || (!addAll && ((p.isRelevant() && !addIn) ||
				(!p.isRelevant() && !addOut)))) continue;
			ImageProcessor pip = p.getMask(scale, sep);
			if (pip != null && pip instanceof ByteProcessor) {
				ByteProcessor ip = (ByteProcessor) pip;
				Rectangle bounds = p.getBounds();
				int x = (int) Math.round((bounds.x - sep) * scale);
				int y = (int) Math.round((bounds.y - sep) * scale);

				if (binaryType == 1) {
					ImageProcessor shp = ip.convertToShortProcessor();
					shp.multiply(count / 255d);
					mask.copyBits(shp, x, y, Blitter.DIFFERENCE);
				}
				else {
					mask.copyBits(ip, x, y, Blitter.DIFFERENCE);
				}
			}
			count++;
		}

		switch (binaryType) {
		case 1:
			break;
		default:
			mask.invertLut();
			break;
		}
		return mask;
	}

	/**
	 * Returns a binary mask made of all particles contained in the list for the
	 * specified position, filled from the particle Rois.
	 * 
	 * @param list List of particles
	 * @param imWidth Parental image with
	 * @param imHeight Parental image height
	 * @return Mask made of all particles contained in the list
	 */
	public static ByteProcessor getMaskRoi(ArrayList<Particle> list, int imWidth,
		int imHeight)
	{
		ByteProcessor mask = new ByteProcessor(imWidth, imHeight);
		mask.setValue(255);
		for (Particle p : list) {
			if (p == null) continue;
			mask.fill(p.getRoi());
		}
		mask.invertLut();
		return mask;
	}

	/**
	 * Returns a new list of particle.
	 * 
	 * @return ListOfParticle
	 */
	public ListOfParticle newList() {
		return new ListOfParticle();
	}

	/**
	 * Logs the particles of the specified list.
	 */
	public static void log(ArrayList<Particle> list) {
		for (Particle p : list) {
			MJ.log(">" + p);
		}
	}

	/**
	 * Logs the particles of this list, position by position.
	 */
	public void log() {
		MJ.log(this.toString());
		for (int i = 0; i < getNPosition(); i++) {
			MJ.log(">position " + i + "  [" + size(i) + "]");
			for (Particle p : toArray(i)) {
				MJ.log(" >" + p);
			}
		}
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString().replace("iu.quatetec.MicrobeJ.", "") + " [" +
			size() + "]";
	}

	private void writeObject(ObjectOutputStream stream)
		throws IOException
	{
		particleTemp = new Particle[particles.length][];
		for (int i = 0; i < particles.length; i++)
			particleTemp[i] = toArray(i);
		stream.defaultWriteObject();
	}

	private void readObject(ObjectInputStream stream)
		throws IOException, ClassNotFoundException
	{
		stream.defaultReadObject();

		particles = new PositionList[particleTemp.length];
		for (int i = 0; i < particles.length; i++) {
			particles[i] = new PositionList();
			particles[i].addAll(Arrays.asList(particleTemp[i]));
		}
		listListener = new ArrayList<ListListener>();
	}

	public void edit() {
		new EditTreeFrame(this).setVisible(true);
	}

	/**
	 * Sets the user acceptance of the specified particles.
	 * 
	 * @param particles Particles to update
	 * @param accept Accepted or not
	 * @return Updated particles
	 */
	public Particle[] accept(Particle[] particles, boolean accept) {
		boolean isSilent = setSilent(true);
		ArrayList<Particle> list = new ArrayList<Particle>();
		for (Particle p : particles) {
			if (p != null) {
				p.setUserAccepted(accept);
				list.add(p);
			}
		}
		updateList(list.toArray(new Particle[0]));
		setSilent(isSilent);
		if (!isSilent)
			fireListChanged(new ListParticleChangedEvent(
				3, list.toArray(new Particle[0])));
		return particles;
	}

	public Particle[] segment(Particle[] particles, Roi[] roiArray) {
		return segment(particles, roiArray, false);
	}

	/**
	 * Splits the specified particles with the Rois and replaces them by their
	 * segments.
	 * 
	 * @return New segments
	 */
	public Particle[] segment(Particle[] particles, Roi[] roiArray,
		boolean restricted)
	{
		boolean isSilent = setSilent(true);
		ArrayList<Particle> segmentedParticle = new ArrayList<Particle>();
		ArrayList<Particle> removedParticle = new ArrayList<Particle>();
		ArrayList<Particle> dividedParticle = new ArrayList<Particle>();
		for (Particle p : particles) {
			char l = 'a';
			if (p != null) {
				segmentedParticle.clear();
				Particle[] segPArray = p.segment(roiArray, restricted);
				if (segPArray.length > 0) {
					for (Particle sp : segPArray) {
						if (!p.equals(sp)) {
							sp.setName(p.getName() + Character.toString(l++));
							segmentedParticle.add(sp);
						}
					}
					if (segmentedParticle.size() > 0) {
						dividedParticle.add(p);
						remove(p.getPosition(), p);
						for (Particle sp : segmentedParticle) {
							add(p.getPosition(), sp);
							removedParticle.add(sp);
						}
					}
				}
			}
		}
		setSilent(isSilent);
		if (!isSilent && !dividedParticle.isEmpty())
			fireListChanged(new ListParticleChangedEvent(2,
				dividedParticle.toArray(new Particle[0])));
		Particle[] addedParticle = removedParticle.toArray(new Particle[0]);
		if (!isSilent && addedParticle.length > 0)
			fireListChanged(new ListParticleChangedEvent(1,
				addedParticle));
		return addedParticle;
	}

	public static int minPosition(Particle[] pArray) {
		int min = Integer.MAX_VALUE;
		for (Particle p : pArray) {
			if (p != null) min = Math.min(min, p.getPosition());
		}
		return (min < Integer.MAX_VALUE) ? min : 0;
	}

	public static int maxPosition(Particle[] pArray) {
		int max = 0;
		for (Particle p : pArray) {
			if (p != null) max = Math.max(max, p.getPosition());
		}
		return max;
	}

	public static int minSlice(Particle[] pArray) {
		int min = Integer.MAX_VALUE;
		for (Particle p : pArray) {
			if (p != null) min = Math.min(min, p.getSlice());
		}
		return (min < Integer.MAX_VALUE) ? min : 0;
	}

	public static int maxSlice(Particle[] pArray) {
		int max = 0;
		for (Particle p : pArray) {
			if (p != null) max = Math.max(max, p.getSlice());
		}
		return max;
	}

	public static int minFrame(Particle[] pArray) {
		int min = Integer.MAX_VALUE;
		for (Particle p : pArray) {
			if (p != null) min = Math.min(min, p.getFrame());
		}
		return (min < Integer.MAX_VALUE) ? min : 0;
	}

	public static int maxFrame(Particle[] pArray) {
		int max = 0;
		for (Particle p : pArray) {
			if (p != null) max = Math.max(max, p.getFrame());
		}
		return max;
	}

	/**
	 * Returns the particles of the array that are on the specified position.
	 */
	public Particle[] getParticleOnPosition(Particle[] pArray, int position) {
		Particle[] list = new Particle[pArray.length];
		int index = 0;
		for (Particle p : pArray) {
			if (p != null) if (p.getPosition() == position) list[index++] = p;
		}
		return Arrays.copyOf(list, index);
	}

	public Particle[] join(Particle[] particles) {
		return join(particles, null);
	}

	/**
	 * Merges the specified particles position by position.
	 * 
	 * @param particles Particles to merge
	 * @param excludedRoi Roi given to the merge
	 * @return Merged particles
	 */
	public Particle[] join(Particle[] particles, Roi excludedRoi) {
		ArrayList<Particle> list = new ArrayList<Particle>();
		int min = minPosition(particles);
		int max = maxPosition(particles);
		for (int i = min; i <= max; i++) {
			Particle[] pArray = getParticleOnPosition(particles, i);
			Particle[] join = merge(pArray, excludedRoi, i);
			replace(i, pArray, join);
			list.addAll(Arrays.asList(join));
		}
		return list.toArray(new Particle[0]);
	}

	/**
	 * Merges the specified particles on the given position.
	 * 
	 * @param position Position (frame/slice index)
	 * @param particles Particles to merge
	 * @return First merged particle, or null
	 */
	public Particle join(int position, final Particle[] particles) {
		Particle[] pArray = merge(particles, null, position);
		if (pArray.length > 0) {
			removeAndUpdate(particles);
			add(position, pArray);
			return pArray[0];
		}
		return null;
	}
	

	public static Particle[] merge(final Particle[] particles) {
		if (particles.length > 1) {
			return particles[0].merge(particles, null);
		}
		return particles;
	}
	

	public Particle[] merge(final Particle[] particles, Roi excludedRoi) {
		return merge(particles, excludedRoi, -1);
	}

	/**
	 * Creates new particles from the merged Rois of the specified particles.
	 * 
	 * @param particles Particles to merge
	 * @param oExcludedRoi Roi given to the merge
	 * @param position Position (frame/slice index)
	 * @return Merged particles, or the input when nothing is merged
	 */
	public Particle[] merge(final Particle[] particles, Roi oExcludedRoi,
		final int position)
	{
		if (particles.length > 0) {
			Roi[] roiArray = Particle.mergeRois(position, particles, oExcludedRoi);
			ImPosition imPos = particles[0].getImPosition();
			if (roiArray.length > 0) {
				ArrayList<Particle> list = new ArrayList<Particle>();
				for (Roi roi : roiArray)
					list.add(newParticle(roi, imPos));
				return list.toArray(new Particle[0]);
			}
		}
		return particles;
	}

	/**
	 * Updates the medial axis of the specified particles.
	 * 
	 * @param particles Particles to update
	 * @param roi Roi used for the axis (can be null)
	 * @return Updated particles
	 */
	public Particle[] updateMedialAxis(Particle[] particles, Roi roi) {
		FloatPolygon fPolygon = (roi != null) ? roi.getFloatPolygon() : null;
		Set<Integer> update = new HashSet<Integer>();
		for (Particle p : particles) {
			if (p != null) {
				p.updateAxis(fPolygon);
				update.add(p.getPosition());
			}
		}
		for (Integer position : update) {
			updateSubListAssociation(position);
		}
		if (!isSilent && particles.length > 0)
			fireListChanged(new ListParticleChangedEvent(4,
				particles));
		return particles;
	}

	/**
	 * Restores the ancestors of the specified segmented particles.
	 * 
	 * @param particle Segmented particles
	 * @return Restored particles
	 */
	public Particle[] resetSegmentation(Particle[] particle) {
		ArrayList<Particle> originList = new ArrayList<Particle>();
		boolean isSilent = setSilent(true);
		for (Particle p : particle) {
			if (p != null && p.getAncestor() != null) {
				if (!contains(p.getAncestor().getPosition(), p.getAncestor())) {
					originList.add(p.getAncestor());
					add(p.getPosition(), p.getAncestor());
					Particle[] segment = getParticleFromSameClump(p.getPosition(), p
						.getAncestor());
					for (Particle pSeg : segment)
						remove(pSeg);
					remove(p);
				}
			}
		}
		setSilent(isSilent);
		Particle[] origin = originList.toArray(new Particle[0]);
		fireListChanged(new ListParticleChangedEvent(2,
			particle));
		fireListChanged(new ListParticleChangedEvent(1,
			origin));
		return origin;
	}

	public ImageIcon getIcon() {
		return MJ.getIcon(getTitle(false).toLowerCase());
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#updateParametersPanel()
	 */
	@Override
	public void updateParametersPanel() {
		if (pParameters != null) pParameters.getParameters(parameters);
		if (timeParticle != null) timeParticle.updateParametersPanel();
	}

	private void updateParameters() {
		for (Particle p : toList()) {
			if (p != null) p.setParameters(parameters);
		}
		if (timeParticle != null) timeParticle.updateParameters();
	}

	/**
	 * Returns the parameter object for this list of particle.
	 * 
	 * @return Parameter object
	 */
	public Parameter getParameters() {
		return getParameters(false);
	}

	/**
	 * Returns the parameter object for this list of particle.
	 * 
	 * @param update Update panel before reading
	 * @return Parameter object
	 */
	public Parameter getParameters(boolean update) {
		if (update) updateParametersPanel();
		return parameters;
	}

	public final void addParameters(Property property) {
		this.parameters.add(property);
	}

	/**
	 * Sets the parameters of this list and applies them to all particles.
	 * 
	 * @param params Parameters (a new Parameter object if null)
	 */
	public final void setParameters(Property params) {
		Property p = (params != null) ? params : new Parameter();
		parameters = (p instanceof Parameter) ? (Parameter) p : new Parameter(p);
		updateParameters();
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#getParametersPanel(ParentPanel)
	 */
	@Override
	public ParameterPanel getParametersPanel(ParentPanel parent) {
		if (pParameters == null) pParameters = newParameterPanel(parent);
		pParameters.setTrackingActive(false);
		pParameters.setParameters(parameters);
		return pParameters;
	}

	public ParameterPanel newParameterPanel(ParentPanel parent) {
		return new AbstractPanel(parent, parameters.association.isDisplayed());
	}

	/**
	 * Returns this View object in the form of a Panel.
	 * 
	 * @param withChildren With sub-particles
	 * @return The panel.
	 */
	public EditListPanel getEditPanel(boolean withChildren) {
		return new EditListOfParticlePanel(this, withChildren);
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#open(java.lang.String)
	 */
	@Override
	public PanelTreeList open(String filename) {
		return load(filename);
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#save(java.lang.String)
	 */
	@Override
	public void save(String filename) {
		store(filename);
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#getFilters()
	 */
	@Override
	public FileExtension[] getFilters() {
		return new FileExtension[] { new FileExtension(".lp (List of Particle file)",
			"lp") };
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#getListName()
	 */
	@Override
	public String getListName() {
		return "ListOfParticle";
	}

	/**
	 * @see com.quatetec.resultJ.PanelTreeList#getPanelTree()
	 */
	@Override
	public PanelTreeNode getPanelTree() {
		return getPanelTree(true);
	}

	/**
	 * Returns a representation in the form of panel tree.
	 * 
	 * @param withChildren With children (sub-particles)
	 * @return Panel tree
	 */
	public PanelTreeNode getPanelTree(boolean withChildren) {
		return getPanelTree(withChildren, true);
	}

	/**
	 * Returns a representation in the form of panel tree.
	 * 
	 * @param withChildren With children (sub-particles)
	 * @param withTime Show time particle
	 * @return Panel tree
	 */
	public PanelTreeNode getPanelTree(boolean withChildren, boolean withTime) {
		PanelTreeNode root = new PanelTreeNode(getTitle(index), getEditPanel(false),
			getIcon());
		boolean features = true;

		if (features) {
			int indexMax = 0;
			ListOfFeature[] featureList = new ListOfFeature[50];
			for (int i = 0; i < particles.length; i++) {
				for (Particle p : particles[i].toArray()) {
					ListOfAssociation loa = p.affiliation
						.get(1);
					if (loa != null) {
						for (int j = 0; j <= loa.getIndexMax(); j++) {
							if (featureList[j] == null) {
								featureList[j] = new ListOfFeature(this,
									1, j);
								featureList[j].setImage(getImage());
								featureList[j].setFeatureParameters(loa.getFilter(j));
								addListListener(featureList[j]);
							}
							featureList[j].add(i, loa.toArray(j));
							indexMax = (j >= indexMax) ? j : indexMax;
						}
					}
				}
			}
			for (int i = 0; i <= indexMax; i++) {
				if (featureList[i] != null) {
					PanelTreeNode child = featureList[i].getPanelTree(false, false);
					root.add(child);
				}
			}
		}
		if (withChildren) {
			if (subListParticle != null) {
				for (ListOfParticle psList : subListParticle.toArray()) {
					PanelTreeNode panel = psList.getPanelTree(withChildren, withTime);
					root.add(panel);
				}
			}
			if (sectorParticles != null) {
				PanelTreeNode panel = sectorParticles.getPanelTree(withChildren,
					withTime);
				root.add(panel);
			}
		}

		if (withTime && timeParticle != null) {
			if (parameters.tracking.isActive() || !timeParticle.isEmpty()) {
				PanelTreeNode child = timeParticle.getPanelTree();
				child.add(root);
				return child;
			}
		}
		return root;
	}

	/**
	 * Returns the list of source images associated with this list.
	 * 
	 * @return List of source images
	 */
	public ListOfImage getListImage() {
		return parameters.getListImage();
	}

	/**
	 * Returns the source image associated with this list.
	 * 
	 * @return Source image
	 */
	public ImPlus getImage() {
		return parameters.getImage();
	}

	/**
	 * Returns the images associated with this list (can be more than one where
	 * the same image is opened multiple time).
	 * 
	 * @return Images
	 */
	@Override
	public ImPlus[] getImages() {
		return parameters.getImages();
	}

	/**
	 * Returns an overlay from the list for the specified image.
	 * 
	 * @param imp Image to test
	 * @param withSubOverlay With sub-particles
	 * @return Overlay
	 */
	@Override
	public Overlay getImOverlay(ImPlus imp, boolean withSubOverlay) {
		if (parameters.contains(imp))
			return getOverlay(null, withSubOverlay);
		else return new Overlay();
	}

	public Object[] toObjectArray() {
		return toArray(false);
	}

	public Object[] toObjectArray(int position) {
		return toArray(position, false);
	}

	public boolean removeAndUpdate(Object[] o) {
		return removeAndUpdate(ListOfParticle.toArray(o));
	}

	/**
	 * Sets all particle of this list active or non-active.
	 * 
	 * @param isActive True if all particles of this list are active
	 */
	public void setActive(boolean isActive) {
		for (Particle p : toArray()) {
			if (p != null) p.setActive(isActive);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.quatetec.resultJ.EditList#getResetModeCount()
	 */
	@Override
	public int getResetModeCount() {
		return 2;
	}

	/**
	 * @see com.quatetec.resultJ.EditList#reset(int)
	 */
	@Override
	public void reset(int mode) {
		updateParametersPanel();
		ImPlus imp = parameters.getImage();
		switch (mode) {
		default:
			clear();
			ListOfParticle list = newList();
			list.set(imp, parameters);
			put(list);
			break;
		case 1:
			clear((imp != null) ? imp.getPosition() - 1 : 0);
			list = newList();
			boolean isCurrentPosition = parameters.getB("CURRENT_POSITION", false);
			parameters.set("CURRENT_POSITION", Boolean.valueOf(true));
			list.set(imp, parameters);
			parameters.set("CURRENT_POSITION", Boolean.valueOf(isCurrentPosition));
			put(list);
			break;
		}
	}

	/**
	 * @see com.quatetec.resultJ.EditList#getListItem()
	 */
	@Override
	public ArrayList<? extends EditListItem> getListItem() {
		return toList();
	}

	/**
	 * @see com.quatetec.resultJ.EditList#updateChildList()
	 */
	@Override
	public void updateChildList() {}

	/**
	 * @see com.quatetec.resultJ.EditList#addObject(java.lang.Object)
	 */
	@Override
	public void addObject(Object o) {
		if (o instanceof Roi) {
			Roi roi = (Roi) o;
			ImPosition imPos = ImPosition.getImPosition(roi);
			add(imPos, roi);
		}
		else if (o instanceof Particle) {
			add((Particle) o);
		}
	}

	/**
	 * @see com.quatetec.resultJ.EditList#removeObject(java.util.ArrayList)
	 */
	@Override
	public void removeObject(ArrayList<Object> list) {
		remove(list.toArray(new Object[0]));
	}

	/**
	 * @see com.quatetec.resultJ.EditList#getModel()
	 */
	@Override
	public EditListTableModel getModel() {
		if (editModel == null) {
			editModel = new EditListTableModel(this);
			addListListener(editModel);
		}
		return editModel;
	}

	/**
	 * Adds an object to listen to the changes of List
	 * 
	 * @param listener Listener to be added
	 */
	public void addListListener(ListListener listener) {
		listListener.add(listener);
	}

	/**
	 * Removes the specified object from the list of listener
	 * 
	 * @param listener Listener to be removed
	 */
	public void removeListListener(ListListener listener) {
		listListener.remove(listener);
	}

	/**
	 * This method is called to signal all listeners that the particle list is
	 * changed.
	 * 
	 * @param event List change type
	 */
	public void fireListChanged(ListParticleChangedEvent event) {
		int position = event.getPosition();
		ArrayList<Particle> removedParticles = new ArrayList<Particle>();
		switch (event.getType()) {
		case 1:
			// check if sector
			for (Particle p : event.getParticles()) {
				if (p instanceof Sector) {
					if (position >= 0)
						getSectorParticles().put(position, ((Sector) p).getSector(),
							false);
					else getSectorParticles().put(sortPosition(((Sector) p)
						.getSector()), false);
				}
			}
			break;
		case 2:
			for (Particle p : event.getParticles()) {
				removedParticles.addAll(Arrays.asList(p.affiliation
					.toParticleArray()));
				p.clearAffiliation();
				p.clearAssociation();
				if (p instanceof Sector) {
					if (position >= 0)
						getSectorParticles().remove(position, ((Sector) p).getSector()
							.toArray(new Particle[0]));
					else getSectorParticles().remove(sortPosition(((Sector) p)
						.getSector().toArray(new Particle[0])));
				}
			}
			break;
		case 5:
			if (sectorParticles != null) sectorParticles.clear();
			break;
		}
		if (!isSilent) {
			Particle[] particleArray = removedParticles.toArray(new Particle[0]);
			for (ListListener listener : listListener)
				listener.listChanged(new ListChangedEvent(event.getType(), event
					.getParticles(), particleArray));
			if (timeParticle != null) timeParticle.fireParticleListChanged(event);
		}
	}

	/**
	 * Sends a notification to all listeners that either the list or the image
	 * overlay has changed.
	 */
	public void fireListOverlayChanged() {
		for (ListListener listener : listListener)
			listener.listOverlayChanged(null);
	}

	public boolean setSilent(boolean isSilent) {
		boolean current = this.isSilent;
		this.isSilent = isSilent;
		return current;
	}

	public boolean isSilent() {
		return isSilent;
	}

	/**
	 * Detects the particles of the target with the specified detection mode and
	 * channel.
	 */
	public static ListOfParticle getParticles(int mode, Object target, int channel, Property param) {
		param.set("MODE_DETECTION", mode);
		param.set("CHANNEL_INDEX", channel);
		return getParticles(target, param);
	}

	/**
	 * Detects the particles of the target with the specified parameters.
	 */
	public static ListOfParticle getParticles(Object target, Property param) {
		ListOfParticle lp = getListOfParticle(param);
		lp.set(target);

		return lp;
	}

	public static ListOfParticle getListOfParticle(Property param) {
		ListOfParticle lp;
		switch (param.getI("MODE_DETECTION", 0)) {
		default:
			lp = new ListOfMaxima(param);
			break;
		case -1:
			lp = new ListOfBacteria(param);
			break;
		case 2:
			lp = new ListOfBacteria(param);
			break;
		case 3:
			lp = new ListOfFilament(param);
			break;
		}
		return lp;
	}

	/**
	 * Creates a copy of this ListOfParticle.
	 * 
	 * @return Copy
	 */
	public ListOfParticle duplicate() {
		return SerializationUtils.clone(this);
	}

	/**
	 * Updates the color of the list for all particles according to color range.
	 */
	public void updateColor() {
		setColor(parameters);
	}

	/**
	 * Updates the color of the list for all particles according to the specified
	 * parameter object.
	 */
	public void setColor(Parameter param) {
		for (Particle p : toList()) {
			if (p != null) p.setColor(param);
		}
	}

	public int getIncrement() {
		return nParticle.incrementAndGet();
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.quatetec.resultJ.EditList#getFormat()
	 */
	@Override
	public FormatTable getFormat() {
		return new FormatTable();
	}


	/**
	 * Returns True if the analysed Roi is smaller than ROI_SMALL_AREA pixels.
	 */
	public static boolean containsSmallRoi(ImPlus imp, int channel, Parameter param) {
		Roi roi = ImMask.getLocation(imp, channel, param).getRoi();
		if (roi != null) {
			Rectangle r = roi.getBounds();
			return (r.width * r.height) < ROI_SMALL_AREA;
		}
		return false;
	}



	private static final long serialVersionUID = 1L;

	public static final int ROI_SMALL_AREA = 100;
	public static final String[] SPACING_MODE_NAME = {"default", "pairing" };
	public static final int SPACING_MODE_DEFAULT = 0;
	public static final int SPACING_MODE_PAIRING = 1;

	private String path;

}
