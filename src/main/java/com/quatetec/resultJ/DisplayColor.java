/*
 * Keeps the drawing style of one displayed item: its colour, active flag, stroke, name, font and a
 * public offset. The other methods derive translucent or inverted colours, or copies, from it.
 */
package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Stroke;
import java.io.Serializable;

public class DisplayColor implements Serializable, Cloneable {

	private boolean active;
	private Color color;
	private SafeStroke stroke;
	public int offset;
	private String name;
        private Font font;

	public DisplayColor(Color color, boolean active) {
		this(color, active, 0);
	}

	public DisplayColor(Color color, boolean active, int index) {
		this.active = active;
		this.color = color;
		// The index selects a preset stroke from StrokeLine, which is wrapped in SafeStroke.
		this.stroke = new SafeStroke(StrokeLine.getStroke(index));
		this.name = "";
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public Color getColor() {
		return color;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

        public void setFont(Font font) {
            this.font = font;
        }
        
        public Font getFont() {
            return this.font;
        }
        
	public final void setStroke(BasicStroke stroke) {
		this.stroke = new SafeStroke(stroke);
	}

	public Stroke getStroke() {
		// A null stroke falls back to a zero-width BasicStroke.
		return stroke != null ? stroke.getStroke() : new BasicStroke(0);
	}

	public BasicStroke getBasicStroke() {
		return stroke != null ? stroke.getBasicStroke() : new BasicStroke(0);
	}
        
        public Color getInvColor() {
            return getInvColor(color != null ? color.getAlpha() : 255);
        }
        
        /**
         * Inverts each RGB channel; for example, (10,200,50) becomes (245,55,205). A null colour
         * gives red.
         */
        public Color getInvColor(int opacity){
            if (color != null) {
                return new Color(255 - color.getRed(), 255 - color.getGreen(), 255 - color.getBlue(), opacity);
            }
            return Color.RED;
        }
        
	public Color getColor(int opacity) {
		if (color != null) {
			return new Color(color.getRed(),
					color.getGreen(), color.getBlue(), opacity);
		}
		return Color.RED;
	}

	/**
	 * The copy keeps only the colour and active flag: it gets the index-0 stroke, an empty name
	 * and no font.
	 */
	public DisplayColor getDisplayColor(int opacity) {
		if (color != null) {
			return new DisplayColor(new Color(color.getRed(),
					color.getGreen(), color.getBlue(), opacity), active);
		}
		return new DisplayColor(Color.RED, true);
	}

	private static final long serialVersionUID = 1L;

	@Override
	public String toString() {
		return color.toString() + "[" + active + "]";
	}
}
