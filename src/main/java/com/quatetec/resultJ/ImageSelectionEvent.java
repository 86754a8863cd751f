package com.quatetec.resultJ;

import ij.IJ;
import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Roi;
import ij.gui.ShapeRoi;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Built from a press/release pair, with both mouse positions converted to image coordinates.
 */
public class ImageSelectionEvent {

	private final FloatPoint start;
	private final FloatPoint end;
	private final MouseEvent mousePressed;
	private final MouseEvent mouseReleased;
	protected final ImagePlus imgSource;
	protected final ImPosition position;
	private final Roi roiSource;
	private final String tool;
	private boolean consumed = false;
	private final boolean isArea;
	protected final DoublePolygon selection;


	private static final String[] ACTIVE_TOOLS = {
		"Particle selector", 
		"Particle cutter",
		"Particle slicer",
		"Particle deleter",
		"Particle hidder",
		"Particle joiner",
		"Particle drawer",
		"Spot drawer",
		"Particle outliner",
		"Particle sorter",
		"polygon",
		"Line drawer",
		"Axis drawer"};

	/**
	 * Must stay aligned index by index with ACTIVE_TOOLS, because isToolReset reads both arrays at
	 * the same index.
	 */
	private static final boolean[] ACTIVE_TOOLS_RESET = {true, true, true,
		true, true, true, true, true, false, true, false, true, false};


	/**
	 * Instantiates a new image selection event.
	 *
	 * @param pressed the pressed
	 * @param released the released
	 */
	public ImageSelectionEvent(MouseEvent pressed, MouseEvent released) {
		mousePressed = pressed;
		mouseReleased = released;

		// Each point uses the canvas of its own event. The image is taken from the release canvas.
		ImageCanvas ic = (ImageCanvas) pressed.getSource();
		start = new FloatPoint(ic.offScreenXD(pressed.getX()), ic.offScreenYD(pressed.getY()));
		ic = (ImageCanvas) released.getSource();
		end = new FloatPoint(ic.offScreenXD(released.getX()), ic.offScreenYD(released.getY()));

		imgSource = ic.getImage();
		position = ImPlus.getImPosition(imgSource);
		Roi r = imgSource.getRoi();
		if (r != null) {
			// A ShapeRoi is kept in converted form only if the conversion gives a traced roi.
			// Otherwise the original roi is kept.
			Roi sr = r instanceof ShapeRoi ? ((ShapeRoi) r).shapeToRoi() : r;
			if (sr != null && sr.getType() == Roi.TRACED_ROI) {
				roiSource = sr;
			} else {
				roiSource = r;
			}
		} else {
		roiSource = r;
		}

		tool = IJ.getToolName();
		isArea = isArea(roiSource);
		// isArea refers to the image roi, not the drag, so these tools give a box only when an
		// area roi exists.
		if (("rectangle".equals(tool) || "Particle selector".equals(tool) || "Particle deleter".equals(tool) || "Particle hidder".equals(tool) || "Particle sorter".equals(tool)
			) && isArea) {
			// The box corners run (minX,minY), (minX,maxY), (maxX,maxY), (maxX,minY), whatever the
			// drag direction.
			selection = new DoublePolygon(2);
			selection.addPoint(Math.min(start.x, end.x), Math.min(start.y, end.y));
			selection.addPoint(Math.min(start.x, end.x), Math.max(start.y, end.y));
			selection.addPoint(Math.max(start.x, end.x), Math.max(start.y, end.y));
			selection.addPoint(Math.max(start.x, end.x), Math.min(start.y, end.y));
		} else {
			if (roiSource != null && isArea) {
				selection = new DoublePolygon(roiSource);
			} else {
				// Without an area roi, the selection is a single point at the press position.
				selection = new DoublePolygon(6);
				selection.addPoint(start);
			}
		}
	}

	/**
	 * Consume.
	 * This must be called when the event is used.
	 */
	public void consume() {
		consumed = true;
	}

	/**
	 * Checks if has been consumed.
	 *
	 * @return true, if is consumed
	 */
	public boolean isConsumed() {
		return consumed;
	}

	/**
	 * Computes whether the alt key was down at the time of the event.
	 *
	 * @return true, if is alt down
	 */
	public boolean isAltDown() {
		// Modifier flags are read from the release event, not the press.
		return mouseReleased.isAltDown();
	}

	/**
	 * Computes whether the control (or meta) key was down at the time of the event.
	 *
	 * @return true, if is control down
	 */
	public boolean isControlDown() {
		// Meta counts as control.
		return mouseReleased.isControlDown() || mouseReleased.isMetaDown();
	}

	/**
	 * Computes whether the shift key was down at the time of the event.
	 *
	 * @return true, if is shift down
	 */
	public boolean isShiftDown() {
		return mouseReleased.isShiftDown();

	}

	/**
	 * Returns the number of consecutive clicks at the time of the event.
	 *
	 * @return the click count
	 */
	public int getClickCount() {
		return mouseReleased.getClickCount();
	}

	/**
	 * Returns the image source.
	 *
	 * @return the image source
	 */
	public ImagePlus getImageSource() {
		return imgSource;
	}

	/**
	 * Returns the current roi.
	 *
	 * @return the active roi
	 */
	public Roi getActiveRoi() {
		return roiSource;
	}

	/**
	 * Returns the current image position.
	 *
	 * @return the active position
	 */
	public ImPosition getActiveImPosition() {
		return position;
	}

	/**
	 * Returns the current position in the stack.
	 *
	 * @return the active position
	 */
	public int getActivePosition() {
		return position.getPosition();
	}

	/**
	 * Returns the current slice in z stack.
	 *
	 * @return the active slice
	 */
	public int getActiveSlice() {
		return position.getSlice();
	}

	/**
	 * Returns the current time frame in t stack.
	 *
	 * @return the active frame
	 */
	public int getActiveFrame() {
		return position.getFrame();
	}


	/**
	 * Returns the start position in image coordinates.
	 *
	 * @return the start position
	 */
	public FloatPoint getStartPosition() {
		return start;
	}

	/**
	 * Returns the end position in image coordinates.
	 *
	 * @return the end position
	 */
	public FloatPoint getEndPosition() {
		return end;
	}

	/**
	 * Returns the current tool.
	 *
	 * @return the tool 
	 */
	public String getTool() {
		return tool;
	}

	/**
	 * Checks if is current tool.
	 *
	 * @param  tool		Tool name
	 * @return			true, if tool name is same
	 */
	public boolean isTool(String tool) {
		return this.tool.equals(tool);
	}

	/**
	 * Returns true if tool is active.
	 * see: ACTIVE_TOOLS
	 * @return true if tool is active
	 */
	public boolean isToolActive() {
		return isToolActive(tool);
	}

	public boolean isParticleSelector() {
		return this.tool.equals("Particle selector");
	}

	/**
	 * Returns true if tool is a reset tool.
	 *
	 * @param  tool		Tool name
	 * @return true		if tool is a reset tool
	 */
	public static boolean isToolReset(String tool) {

		for (int i=0; i<ACTIVE_TOOLS.length; i++) {
			if (ACTIVE_TOOLS[i].equals(tool)) {
				return ACTIVE_TOOLS_RESET[i];
			}
		}
		// Unknown tools are not reset tools, the same as for isToolActive.
		return false;
	}

	/**
	 * Returns true if tool is active.
	 *
	 * @param  tool		Tool name
	 * @return true		if active tool
	 */
	public static boolean isToolActive(String tool) {
		for (String toolActive: ACTIVE_TOOLS) {
			if (toolActive.equals(tool)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Gets the selection.
	 * Selection corresponds to roi or the surface drawn with the mouse
	 * 
	 * @return the selection
	 */
	public DoublePolygon getSelection() {
		return selection;
	}

	/**
	 * Returns true if roi has surface.
	 * Return false if there is no roi or its bounds are at most 1x1
	 *
	 * @param  roi  The current roi
	 * @return true if the roi is an area
	 */
	private boolean isArea(Roi roi) {
		if (roi != null) {
			Rectangle r = roi.getBounds();
			// Bounds of 1x2 already count as an area. Only bounds of at most 1x1, or no roi, count
			// as a point.
			if (r.width > 1 || r.height > 1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * sets roi for image.
	 *
	 * @param  roi	the roi
	 */
	public void setRoi(Roi roi) {
		if (imgSource != null) {
			imgSource.setRoi(roi);
		}
	}

	/**
	 * Deletes roi for image.
	 */
	public void resetRoi() {
		if (imgSource != null) {
			imgSource.setRoi((Roi) null);
		}
	}

	/**
	 * Go to next position
	 */
	public void incrementPosition() {
		if (imgSource != null) {
			// Steps one position forward without wrapping or clamping.
			ImPlus.setPosition(imgSource, getActivePosition() + 1);
		}
	}

	/**
	 * Roi is an area.
	 *
	 * @return true, if is area
	 */
	public boolean isArea() {
		return isArea;
	}

	/**
	 * Roi is a point.
	 *
	 * @return true, if is point
	 */
	public boolean isPoint() {
		// Also true when there is no roi.
		return !isArea;
	}
}
