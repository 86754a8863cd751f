/*
 * Holds a set of ImPlus wrappers and applies each operation to every non-null member in turn, so
 * callers can treat several images as one. ImageJ images added directly are first wrapped in new
 * ImPlus objects. Duplicates, montages and projections are gathered into a fresh set instead of
 * changing this one. The backing HashSet has no fixed iteration order, so methods that pick a
 * single image take whichever non-null member the iteration reaches first.
 */
package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.WindowManager;
import ij.gui.Overlay;

import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import javax.swing.DefaultComboBoxModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

public class ListOfImage extends HashSet<ImPlus> implements Serializable {
	private ImPlus[] imageTemp;
	private static final long serialVersionUID = 1L;
	
	public ListOfImage() {
		super();
	}
		
	public ListOfImage(ImPlus[] imageSet) {
		addAll(imageSet);
	}
	
	/**
	 * Wraps each ImagePlus separately and always returns true, whether or not the set changed.
	 */
	public boolean add(ImagePlus imp[]) {
		for (ImagePlus impi : imp)
			add(new ImPlus(impi));
		return true;
	}
	
	public boolean addAll(ImPlus[] c) {
		return addAll(Arrays.asList(c));
	}
	
	public boolean add(ImagePlus imp) {
		return add(new ImPlus(imp));
	}
	
	/**
	 * Builds a new set holding a duplicate of each non-null member, so null entries are dropped.
	 */
	public ListOfImage duplicate() {
		ListOfImage dupLOI = new ListOfImage();
		for (ImPlus img : this)
			if (img != null)
				dupLOI.add(img.duplicate());
		return dupLOI;
	}
		
	/**
	 * Returns the first non-null member the hash iteration yields, which is arbitrary when there
	 * are several, or null when there are none.
	 */
	public ImPlus getImPlus() {
		for (ImPlus img : this) 
			if (img != null)
				return img;
		return null;
	}
	
	public ImagePlus getImagePlus() {
		ImPlus img = getImPlus();
		return (img != null) ? img.getImagePlus() : null;
	}
	
	/**
	 * Each ImPlus decides the match, so an ImagePlus counts as contained when any wrapper reports
	 * holding it.
	 */
	public boolean contains(ImagePlus imp) {
		for (ImPlus img : this) 
			if (img != null && img.contains(imp))
				return true;
		return false;
	}
	
	public void setOverlay(Overlay overlay) {
		setOverlay(toArray(), overlay);
	}
	
	/**
	 * The same Overlay instance is given to every image, so later edits to it appear on all of
	 * them.
	 */
	public static void setOverlay(ImPlus[] imp, Overlay overlay) {
		for (ImPlus im : imp) 
			if (im != null)
				im.getImagePlus().setOverlay(overlay);
	}
	
	public void setLut(String lutName) {
		for (ImPlus img : this) 
			if (img != null)
				img.setLut(lutName);
	}
		
	public ListOfImage getMontage() {
		return getMontage(0);
	}

	public ListOfImage getMontage(int width) {
		return getMontage(width, false);
	}

	/**
	 * Each non-null member adds one montage built with the given width and flag; the shorter forms
	 * pass width 0 and false.
	 */
	public ListOfImage getMontage(int width, boolean ch) {
		ListOfImage montage = new ListOfImage();
		for (ImPlus img : this) 
			if (img != null)
				montage.add(img.getMontage(width, ch));
		return montage;
	}	
	
	public ListOfImage getProjection(int method) {
		ListOfImage projection = new ListOfImage();
		for (ImPlus img : this) 
			if (img != null)
				projection.add(img.getProjection(method));
		return projection;
	}	

	public ImPlus[] toArray() {
		return toArray(new ImPlus[0]);
	}
		
	public void show() {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.show();
	}
	
	public void show(boolean toFront) {
		show(toFront, null);
	}

	public void show(boolean toFront, File importColor) {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.show(toFront, importColor);
	}
	
	public void flush() {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.flush();	
	}
	
	public void log() {
		IJ.log(">" + this);
	}

	/**
	 * True only when the set is non-empty and no non-null member reports that it is not showing;
	 * an empty set gives false.
	 */
	public boolean isShowing() {
		for (ImPlus imp : this) 
			if (imp != null)
				if (!imp.isShowing())
					return false;
		return size() > 0;
	}

	public void updateDirectory(String path, String ext) {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.updateDirectory(path, ext);
	}

	public void addMouseListener(MouseListener mouseListener) {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.addMouseListener(mouseListener);
	}

	public void removeMouseListener(MouseListener mouseListener) {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.removeMouseListener(mouseListener);
	}

	public void setKeyListener(KeyListener keyListener) {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.setKeyListener(keyListener);
	}
	
	public void removeKeyListener(KeyListener keyListener) {
		for (ImPlus imp : this) 
			if (imp != null)
				imp.removeKeyListener(keyListener);
	}

	/**
	 * Builds a three-level tree. The root holds one node per non-null ImPlus, each of those holds
	 * a node per Im labelled with its stamp, and each Im node lists the paths of that Im's image
	 * files.
	 */
	public DefaultTreeModel getTreeModel() {
		IconNode rootNode = new IconNode("", RJ.getIcon("root"));
		for (ImPlus img : toArray()) {
			if (img != null) {
				DefaultMutableTreeNode imgNode = new DefaultMutableTreeNode(img);
				rootNode.add(imgNode);
				for (Im im : img.toArray()) {
					DefaultMutableTreeNode fileNode = new IconNode(im.stamp, RJ.getIcon("open_image_mini"));
					imgNode.add(fileNode);
					for (File file : Im.getImagesFiles(im))
						fileNode.add(new IconNode(file.getPath(), RJ.getIcon("open_image_mini")));
				}		
			}
		}
		return new DefaultTreeModel(rootNode);
	}

	/**
	 * Collects the titles of images open in ImageJ, skipping IDs whose image lookup returns null;
	 * with no open images the model is empty.
	 */
	public static DefaultComboBoxModel getOpenImages() {
		ArrayList<String> imageTitle = new ArrayList<String>();
		if (WindowManager.getImageCount() > 0) 
			for (int id : WindowManager.getIDList())
				if (WindowManager.getImage(id) != null)
					imageTitle.add(WindowManager.getImage(id).getTitle());
		return new DefaultComboBoxModel<String>(imageTitle.toArray(new String[0]));
	}
	
	@Override
	public String toString() {
		return RJ.getSimplifiedClassName(super.toString()) + " [" + size() + "]";
	}
	
}
