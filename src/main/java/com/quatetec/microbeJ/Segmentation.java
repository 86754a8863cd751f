/*
 * Prepares a cropped, optionally upscaled working area around one particle and derives new
 * particles from a mask of it. The constructor adds a margin of up to OFFSET pixels around the
 * particle's raw bounds, clamped to the image edges, and crops the channels to that window at the
 * given scale. It also moves the boundary into crop coordinates and attaches a mask built from the
 * particle's raw mask, or from its boundary when there is none. getParticles(ip, isActive) reuses
 * the same bounds, offsets and scale to place its mask back in image coordinates.
 */
package com.quatetec.microbeJ;

import com.quatetec.resultJ.ImChannel;
import com.quatetec.resultJ.ListOfRoi;

import ij.gui.Roi;
import ij.process.Blitter;
import ij.process.ByteProcessor;
import ij.process.ImageProcessor;

import java.awt.Rectangle;
import java.util.ArrayList;

public class Segmentation {

	public Particle particle;
	public Parameter parameters;
	public ImageProcessor rawProcessor;
	protected boolean darkBackground;
	/**
	 * Upscale factor applied to the crop, the boundary and the mask offsets.
	 */
	public int scale;
	public Roi boundary;
	public Roi boundaryRaw;
	public Rectangle bounds;
	protected String defaultMethod;
	/**
	 * Largest margin, in raw pixels, added on each side of the particle bounds.
	 */
	public static final int OFFSET = 8;
	/**
	 * Actual left, top, right and bottom margins, each being OFFSET reduced so that it stays
	 * inside the image.
	 */
	public int offsetX1;
	public int offsetY1;
	public int offsetX2;
	public int offsetY2;
	public ImChannel channels;

	public Segmentation(Particle particle, Parameter parameters, boolean darkBackground) {
		this(particle, particle != null ? particle.getChannels() : null, parameters, darkBackground);
	}
	
	public Segmentation(Particle particle, ImChannel channel, Parameter parameters, boolean darkBackground) {
		this(particle, channel, parameters, darkBackground, parameters.threshold.scale);
	}
	

	public Segmentation(Particle particle, ImChannel channel, Parameter parameters, boolean darkBackground, int scale) {
		this.scale = scale;
		this.particle = particle;
		this.parameters = parameters;
		this.darkBackground = darkBackground;
		this.defaultMethod = parameters.threshold.defaultMethod;
		this.boundaryRaw = particle.getRawRoi();
		this.bounds = boundaryRaw.getBounds();
		// With bounds.x = 5 the left margin is 5; with bounds.x = 20 it is 8.
		this.offsetX1 = Math.min(bounds.x, OFFSET);
		this.offsetY1 = Math.min(bounds.y, OFFSET);
		this.rawProcessor = channel.getProcessor();
		int width = rawProcessor.getWidth();
		int height = rawProcessor.getHeight();
		// Right margin: an image width of 100 with bounds covering x 90 to 97 leaves 100 - 98 = 2.
		this.offsetX2 = Math.min(width - (bounds.x + bounds.width), OFFSET);
		this.offsetY2 = Math.min(height - (bounds.y + bounds.height), OFFSET);
		this.channels = channel.crop(bounds.x - offsetX1, bounds.y - offsetY1,
				bounds.width + (offsetX1 + offsetX2), bounds.height + (offsetY1 + offsetY2), scale);
		// If cropping yields no channels, the size follows the padded bounds times the scale.
		int segWidth = channels != null ? channels.getWidth() : (bounds.width + (offsetX1 + offsetX2)) * scale;
		int segHeight = channels != null ? channels.getHeight() : (bounds.height + (offsetY1 + offsetY2)) * scale;
		this.boundary = ListOfRoi.scale(boundaryRaw, bounds, offsetX1, offsetY1, scale);
		ImageProcessor maskProcessor = new ByteProcessor(segWidth, segHeight);
		ImageProcessor mask = particle.getRawMask(scale);
		if(mask != null) {
			// The mask is offset by the scaled margin so that it lines up with the scaled
			// boundary.
			int xMask = offsetX1 * scale;
			int yMask = offsetY1 * scale;
			// ADD onto the zero-filled processor copies the mask values into place.
			maskProcessor.copyBits(mask, xMask, yMask, Blitter.ADD);
		} else if(boundary != null) {
			int xMask = offsetX1 * scale;
			int yMask = offsetY1 * scale;
			maskProcessor.copyBits(boundary.getMask(), xMask, yMask, Blitter.ADD);

		}
		// Inverts only the lookup table; the pixel values stay the same.
		maskProcessor.invertLut();
		if(this.channels != null) {
			this.channels.setMask(maskProcessor);
		}
	}
	
	/**
	 * Always returns a new empty list.
	 */
	public ArrayList<Particle> getParticles() {
		ArrayList<Particle> particles = new ArrayList<Particle>();
		return particles;
	}

	public ArrayList<Particle> getParticles(ImageProcessor ip, boolean isActive) {
		ArrayList<Particle> particles = new ArrayList<Particle>();
		// Without an image no mask is built and the list stays empty.
		if(ip != null) {
			// The mask origin is the crop's top-left corner in raw image pixels.
			ImMask mask = new ImMask(rawProcessor, ip, bounds.x - offsetX1, 
					bounds.y - offsetY1, scale, particle.getImPosition(), parameters);
			particle.setParentStemActive(isActive);
			particles = particle.get(mask);
		}
		return particles;
	}
	
}
