package com.quatetec.resultJ;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Stroke;
import java.io.Serializable;

import org.jfree.chart.ui.RectangleEdge;

/**
 * Drawing settings of a clustering tree: colours, fonts and widths of the branches, of the merge
 * scores and of the information written under the leaves, which parts are shown, and how the
 * height is shared between the branches and the leaf shapes (treeShapeRatio) or, on an axis,
 * between the tree and the plot (treeAnnotationRatio).
 */
public class TreeRenderer implements Serializable {

    private Color treeColor;
    private float treeStrokeWidth;
    private Color scoreColor;
    private Font scoreFont;
    private Color infoColor;
    private Font infoFont;
    private Font indexFont;
    private Color shapeColor;
    private double treeShapeRatio;
    private double treeAnnotationRatio;
    private boolean annotationActive;
    private boolean scoreActive;
    private boolean infoActive;
    private boolean indexActive;
    private boolean shapeActive;
    /**
     * Null until setShapeScale is called.
     */
    private Scale2D shapeScale;

    private static final long serialVersionUID = 1L;

    public TreeRenderer() {
        // A tree shape ratio of 0.5 unless TREE_SHAPE_RATIO is stored.
        this(new Property(), 0.5);
    }

    public TreeRenderer(Property property, double treeShapeRatio) {
        Property p = property != null ? property : new Property();
        treeColor = p.getC("TREE_COLOR", Color.BLACK);
        treeStrokeWidth = (float) p.getD("TREE_THICKNESS", 1);
        scoreColor = p.getC("TREE_SCORE_COLOR", Color.BLACK);
        // The stored value is cast back to Font; any other type under this key throws
        // ClassCastException.
        scoreFont = (Font) p.get("TREE_SCORE_FONT", new Font("SansSerif", Font.PLAIN, 8));
        infoColor = p.getC("TREE_INFO_COLOR", Color.BLACK);
        infoFont = (Font) p.get("TREE_INFO_FONT", new Font("SansSerif", Font.PLAIN, 10));
        // The index font, shape colour and annotationActive are not read from the property, so
        // every new renderer starts with these values.
        indexFont = new Font("SansSerif", Font.PLAIN, 8);
        shapeColor = Color.GRAY;
        // The stored ratio wins; the argument is only the fallback.
        this.treeShapeRatio = p.getD("TREE_SHAPE_RATIO", treeShapeRatio);
        treeAnnotationRatio = p.getD("TREE_ANNOTATION_RATIO", 0.2);
        annotationActive = true;
        scoreActive = p.getB("TREE_SCORE", true);
        infoActive = p.getB("TREE_INFO", true);
        indexActive = p.getB("TREE_INDEX", false);
        shapeActive = p.getB("TREE_SHAPE", true);
    }

    /**
     * Writes the settings under the keys the Property constructor reads.
     */
    public void setTo(Property p) {
        // The index font, shape colour, annotationActive and shapeScale are not written, so a
        // renderer rebuilt from p gets their defaults.
        p.set("TREE_COLOR", treeColor);
        // Stored as a double so the constructor's getD reads it back.
        p.set("TREE_THICKNESS", (double) treeStrokeWidth);
        p.set("TREE_SCORE_COLOR", scoreColor);
        p.set("TREE_SCORE_FONT", scoreFont);
        p.set("TREE_INFO_COLOR", infoColor);
        p.set("TREE_INFO_FONT", infoFont);
        p.set("TREE_SHAPE_RATIO", treeShapeRatio);
        p.set("TREE_ANNOTATION_RATIO", treeAnnotationRatio);
        p.set("TREE_SCORE", scoreActive);
        p.set("TREE_INFO", infoActive);
        p.set("TREE_INDEX", indexActive);
        p.set("TREE_SHAPE", shapeActive);
    }

    public Color getTreeColor() {
        return treeColor;
    }

    public void setTreeColor(Color color) {
        this.treeColor = color;
    }

    public float getTreeStrokeWidth() {
        return treeStrokeWidth;
    }

    public void setTreeStrokeWidth(float width) {
        this.treeStrokeWidth = width;
    }

    public Stroke getTreeStroke() {
        // A new stroke on each call, so a width change shows at the next draw.
        return new BasicStroke(treeStrokeWidth);
    }

    public Color getScoreColor() {
        return scoreColor;
    }

    public void setScoreColor(Color color) {
        this.scoreColor = color;
    }

    public Font getScoreFont() {
        return scoreFont;
    }

    public void setScoreFont(Font font) {
        this.scoreFont = font;
    }

    public Color getInfoColor() {
        return infoColor;
    }

    public void setInfoColor(Color color) {
        this.infoColor = color;
    }

    public Font getInfoFont() {
        return infoFont;
    }

    public void setInfoFont(Font font) {
        this.infoFont = font;
    }

    public Font getIndexFont() {
        return indexFont;
    }

    public Color getShapeColor() {
        return shapeColor;
    }

    public Stroke getShapeStroke() {
        // Shapes are always outlined one unit wide, whatever the tree thickness.
        return new BasicStroke(1f);
    }

    public Scale2D getShapeScale() {
        return shapeScale;
    }

    public void setShapeScale(Scale2D scale) {
        this.shapeScale = scale;
    }

    public double getTreeShapeRatio() {
        return treeShapeRatio;
    }

    public void setTreeShapeRatio(double ratio) {
        this.treeShapeRatio = ratio;
    }

    public double getTreeAnnotationRatio() {
        return treeAnnotationRatio;
    }

    public void setTreeAnnotationRatio(double ratio) {
        this.treeAnnotationRatio = ratio;
    }

    public boolean isAnnotationActive() {
        return annotationActive;
    }

    public void setAnnotationActive(boolean active) {
        this.annotationActive = active;
    }

    public boolean isScoreActive() {
        return scoreActive;
    }

    public boolean isIndexActive() {
        return indexActive;
    }

    public boolean isShapeActive() {
        return shapeActive;
    }

    public boolean isInfoVisible() {
        // Returns the same flag as isInfoActive.
        return infoActive;
    }

    public boolean isInfoActive() {
        return infoActive;
    }

    /**
     * Room taken above the root for its score: one line of the score font, or 0 when scores are
     * hidden.
     */
    public int getRootSize(AbstractTree tree, Graphics g, RectangleEdge edge) {
        // getHeight includes leading, so one full line is kept; tree and edge do not change the
        // result.
        return scoreActive ? g.getFontMetrics(scoreFont).getHeight() : 0;
    }

    /**
     * Room taken by the information strip under the leaves: one line of the info font when the
     * tree is drawn from the top or bottom, the width of the longest expected text when drawn
     * from a side, and 0 when no information is shown.
     */
    public int getInfoSize(AbstractTree tree, Graphics g, RectangleEdge edge) {
        // Both this renderer's flag and the tree's own information setting must allow text, else
        // no room is taken.
        String information = tree.getSettings().getInformation();
        if (!infoActive || TreeCluster.INFORMATION_NONE.equals(information)) {
            return 0;
        }
        FontMetrics fm = g.getFontMetrics(infoFont);
        if (RectangleEdge.isTopOrBottom(edge)) {
            return fm.getHeight();
        }
        // The digit count of the number of items sizes the template, e.g. 250 items give 3 digits,
        // so the widest text fits.
        int digits = Integer.toString(tree.getItems().length).length();
        return fm.stringWidth(TreeCluster.getTemplate(information, digits));
    }
}
