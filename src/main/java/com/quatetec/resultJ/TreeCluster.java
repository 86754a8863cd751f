/*
 * Represents one node of a binary dendrogram from agglomerative clustering. Leaves wrap one
 * Scorable item or, in list mode, several items, and internal nodes join two children at a merge
 * height. Most operations recurse through left and right: merge and filter prune the tree, sort
 * reorders children, setIndexes numbers the leaves, and setRatio fills per-series counts that
 * getRatios and getRange read. The two draw methods paint bottom-up onto a Graphics2D: each child
 * is drawn first and returns its horizontal position, which the parent joins with a bar, while
 * leaves also paint their item shapes and labels and record their device-space bounds.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.value.AbstractValue;
import com.quatetec.resultJ.value.DrawableColorValue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.jfree.chart.ui.RectangleEdge;

/**
 * A node counts as internal only when both left and right are set, and every recursive method
 * tests both, so a node with one child is handled as a leaf.
 */
public class TreeCluster extends Cluster implements Serializable{
    /**
     * Is 1 for every leaf, list leaves included, and the sum of the children's values for internal
     * nodes. The draw methods shift the right subtree by left.card columns, so it must stay
     * current after merge or filter reshapes the tree.
     */
    public int card; /* number of unit contained in the node	*/
    public TreeCluster left, right; /* formed clusters	*/
    /**
     * Only its nullness is read here: isAlive reports whether it is non-null, and kill clears it.
     */
    public Score[] dmat; /* distance matrix */
    /**
     * Device-space rectangle of the last drawn leaf shape or internal-node marker, stored by
     * setBounds.
     */
    public Rectangle bounds;
    /**
     * getScore, the drawn score labels and merge all use twice this value.
     */
    private double height; /* distance of merge			*/
    /**
     * Representative item: for internal nodes it is taken from the left child when the node is
     * built, and for list nodes it is derived from all items with orientation -1.
     */
    private Scorable item = null;
    /**
     * Filled only at leaves by setRatio; while null, getCounts falls back to a single entry
     * holding getCount.
     */
    private int[] counts;
    /**
     * Holds the very seriesTotals array passed to setRatio, so all leaves share one array, and its
     * values are complete only after setRatio has visited the whole tree.
     */
    private int[] totals;
    public ArrayList<Scorable> items;
    /**
     * Stays 0 until setRatio runs; getTotals falls back to it only while totals is null.
     */
    private int tot;
    private boolean active = true;
    /**
     * Set through setRejected, which also turns active off, so a rejected node drops out of
     * getActiveClusters.
     */
    private boolean rejected = false;
    /**
     * True only for nodes built from an item array; duplicate rebuilds them through that
     * constructor, and draw paints all their items instead of the single representative.
     */
    private final boolean isList;

    public static final String INFORMATION_NONE = "*none*";
    public static final String INFORMATION_COUNT = "Count";
    public static final String INFORMATION_PERCENTAGE = "Percentage";
    public static final String INFORMATION_RATIO = "Ratio";
    public static final String INFORMATION_HEATMAP = "HeatMap";
    /**
     * All information modes; INFORMATION_SHORT below keeps only the three numeric ones.
     */
    public static final String[] INFORMATION = {INFORMATION_NONE, INFORMATION_COUNT, INFORMATION_PERCENTAGE, INFORMATION_RATIO, INFORMATION_HEATMAP};
    public static final String[] INFORMATION_SHORT = {INFORMATION_COUNT, INFORMATION_PERCENTAGE, INFORMATION_RATIO};

    /**
     * Leaf without item or matrix; dmat is null, so isAlive returns false.
     */
    public TreeCluster() {
        this((Scorable) null);
    }

    public TreeCluster(Scorable item) {
        this(null, item);
    }

    /**
     * Leaf node: no children and a height of 0.
     */
    public TreeCluster(Score[] dmat, Scorable item) {
        card = 1;
        this.dmat = dmat;
        this.item = item;
        this.isList = false;
    }

    /**
     * Both children must be non-null, since their card values are read at once.
     */
    public TreeCluster(TreeCluster cl1, TreeCluster cl2, double height, Score[] dmat) {
        left = cl1;
        right = cl2;
        this.height = height;
        card = left.card + right.card;
        this.dmat = dmat;
        this.isList = false;
        this.item = cl1.getItem();
    }

    /**
     * Creates a node holding a list of items.
     * @param items
     */
    public TreeCluster(Scorable[] items) {
        // card stays 1, so a list node takes one column when drawn however many items it holds,
        // and the empty, non-null dmat keeps isAlive true.
        card = 1;
        dmat = new Score[0];
        this.items = new ArrayList<>();
        this.items.addAll(Arrays.asList(items));
        Scorable item = this.items.size() > 0 ? this.items.get(0) : null;
        // An empty array leaves the representative null; otherwise the first item combines the
        // whole list.
        this.item = item != null ? item.getItem(-1, this.items.toArray(new Scorable[0])) : null;
        this.isList = true;
    }

    /**
     * Deep-copies the subtree. List nodes are rebuilt from their items, so height, bounds and the
     * flags are not carried over for them. Other nodes copy their fields and duplicate both
     * children recursively, while items, bounds and the Score elements of the copied dmat array
     * are shared with the source.
     */
    public TreeCluster duplicate() {
        TreeCluster cluster;
        if (isList) {
            cluster = new TreeCluster(items.toArray(new Scorable[0]));
        } else {
            cluster = new TreeCluster();
            cluster.card = card;
            cluster.height = height;
            cluster.dmat = dmat != null ? Arrays.copyOf(dmat, dmat.length) : null;
            cluster.item = item;
            if (items != null) cluster.addItems(items.toArray(new Scorable[0]));
            cluster.bounds = bounds;
            cluster.active = active;
            cluster.rejected = rejected;
            cluster.left = left != null ? left.duplicate() : null;
            cluster.right = right != null ? right.duplicate() : null;
        }
        return cluster;
    }

    /**
     * Unlike addItems with an orientation, a new list started here does not include the current
     * representative.
     */
    public void addItem(Scorable item) {
        if (items == null) items = new ArrayList<>();
        items.add(item);
    }

    public void addItems(Scorable[] item) {
        if (items == null) items = new ArrayList<>();
        items.addAll(Arrays.asList(item));
    }

    /**
     * When the list is first created, the current representative goes in first so it stays
     * items.get(0); the representative is then rebuilt for the given orientation.
     */
    public void addItems(int orientation, Scorable[] item) {
        if (items == null) {
            items = new ArrayList<>();
            items.add(this.item);
        }
        items.addAll(Arrays.asList(item));
        setItem(orientation);
    }

    /**
     * Leaves the representative unchanged when there is no list or it is empty.
     */
    public void setItem(int orientation) {
        if (items != null && items.size() > 0) {
            item = items.get(0).getItem(orientation, items.toArray(new Scorable[0]));
        }
    }

    /**
     * Returns 0 without a list, whereas getCount returns 1 in that case.
     */
    public int itemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Scores this node's representative against tc's representative; with no representative here,
     * a default Score is returned.
     */
    public Score getScore(int orientation, TreeCluster tc) {
        Scorable item2 = tc != null ? tc.getItem() : null;
        return item != null ? item.getScore(orientation, item2) : new Score();
    }

    @Override
    public Object getObject() {
        return getObject(-1);
    }

    @Override
    public Object getObject(int orientation) {
        return getItem(orientation);
    }

    public Scorable getItem() {
        return item;
    }

    /**
     * The list is consulted only when it holds more than one item; otherwise the stored
     * representative is returned as is.
     */
    public Scorable getItem(int orientation) {
        return item != null && items != null && items.size() > 1 ? item.getItem(orientation, getItems()) : item;
    }


    /**
     * Without a list the array holds just the representative, which may be null, so callers that
     * dereference entries check for null first.
     */
    public Scorable[] getItems(){
        if (items!= null) return items.toArray(new Scorable[0]);
        else return new Scorable[]{item};
    }

    @Override
    public Object[] getParents(){
        // Keeps duplicates and skips null items and null parents.
        ArrayList<Object> parents = new ArrayList<>();
        for (Scorable item: getItems()){
            if (item != null){
                Object parent = item.getParent();
                if (parent != null) parents.add(parent);
            }
        }
        return parents.toArray(new Object[0]);
    }

    public Scorable[] getItems(Score orientation) {
        return getItems(orientation, getItems()).toArray(new Scorable[0]);
    }

    /**
     * Maps each item to its orientation-specific counterpart, copies series and parent onto that
     * counterpart, and drops null inputs and null results.
     */
    public static ArrayList<Scorable> getItems(Score orientation, Scorable[] items) {
        ArrayList<Scorable> items2 = new ArrayList<>();
        for (Scorable item : items) {
             if (item != null) {
                Scorable item2 = item.getItem(orientation);
                if (item2 != null) items2.add(transferAttributes(item, item2));
            }
        }
        return items2;
    }

    /**
     * Recurses to the leaves; each leaf counts its items per series and adds the same amounts to
     * the shared seriesTotals. For example, with series {A, B} and leaf items of series A, A and
     * B, counts becomes {2, 1} and seriesTotals grows by 2 and 1. series must hold at least one
     * element.
     */
    public void setRatio(Object[] series, int[] seriesTotals, int tot) {
        if (left != null && right != null) {
            left.setRatio(series, seriesTotals, tot);
            right.setRatio(series, seriesTotals, tot);
        } else {
            this.tot = tot;
            counts = new int[series.length];
            this.totals = seriesTotals;
            if (series.length > 1) {
                for (Scorable item : getItems()){
                    for (int i = 0; i < series.length; i++) {
                        // Each item counts toward the first matching series only, a null series
                        // matches a null entry, and items matching no entry are not counted.
                        if ((series[i] != null && series[i].equals(item.getSeries())) || (series[i] == null && item.getSeries() == null)) {
                            counts[i]++;
                            seriesTotals[i]++;
                            break;
                        }
                    }
                }
            } else {
                // With a single series, the whole leaf count goes into that series.
                counts[0] = getCount();
                seriesTotals[0] += counts[0];
            }
        }
    }

    /**
     * Swaps the representative and every list item for their orientation counterparts, keeping
     * series and parent; nothing changes when the representative is null, even if a list exists.
     */
    public void setOrientation(Score orientation) {
        if (item != null) {
            item = transferAttributes(item, item.getItem(orientation));
            if (items != null) {
                items = getItems(orientation, items.toArray(new Scorable[0]));
            }
        }
    }

    /**
     * Mutates and returns target; when either side is null, target is returned untouched.
     */
    public static Scorable transferAttributes(Scorable source, Scorable target) {
        if (source != null && target != null) {
            target.setSeries(source.getSeries());
            target.setParent(source.getParent());
        }
        return target;
    }

    public double getHeight() {
        return height;
    }

    public int[] getCounts() {
        return counts != null ? counts : new int[]{getCount()};
    }

    public int[] getTotals() {
        return totals != null ? totals : new int[]{tot};
    }

    /**
     * Internal nodes merge their children's ranges. At a leaf with several ratios, the last one,
     * the all-series summary appended by getRatios, is dropped: two series give three ratios and
     * the range covers the first two.
     */
    public Range getRange(String information) {
        if (left != null && right != null) {
            return Range.merge(left.getRange(information), right.getRange(information));
        } else {
            double[] ratios = Ratio.toDouble(getRatios(), information);
            if (ratios.length > 1) {
                return Geometry.range(Arrays.copyOf(ratios, ratios.length - 1));
            } else {
                return Geometry.range(ratios);
            }
        }
    }

    /**
     * Pre-order: this node, then the whole left subtree, then the right.
     */
    public TreeCluster[] getClusters() {
        ArrayList<TreeCluster> tc = new ArrayList<TreeCluster>();
        tc.add(this);
        if (left != null && right != null) {
            tc.addAll(Arrays.asList(left.getClusters()));
            tc.addAll(Arrays.asList(right.getClusters()));
        }
        return tc.toArray(new TreeCluster[0]);
    }

    /**
     * Returns active leaves only; an inactive internal node hides its whole subtree even if some
     * descendants are still active.
     */
    public TreeCluster[] getActiveClusters() {
        ArrayList<TreeCluster> tc = new ArrayList<TreeCluster>();
        if (isActive()) {
            if (left != null && right != null) {
                tc.addAll(Arrays.asList(left.getActiveClusters()));
                tc.addAll(Arrays.asList(right.getActiveClusters()));
            } else {
                tc.add(this);
            }
        }
        return tc.toArray(new TreeCluster[0]);
    }

    /**
     * A list node with zero items returns 0.
     */
    public int getCount() {
        return items != null? items.size() : 1;
    }


    public boolean isAlive() {
        return dmat != null;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Rejecting also deactivates the node, and clearing the rejection reactivates it.
     */
    public void setRejected(boolean rejected) {
        setActive(!rejected);
        this.rejected = rejected;
    }

    public boolean isRejected() {
        return rejected;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLeafNode() {
        return left == null || right == null;
    }

    public boolean isActiveLeafNode() {
        return active && isLeafNode();
    }

    public void kill() {
        dmat = null;
    }

    public void print() {
        print(0);
    }

    /**
     * Prints the right subtree above and the left below, indenting 6 spaces per level; the height
     * is truncated to two decimals through an int cast, so 0.4567 prints as 0.45.
     */
    void print(int level) { /* output dendrogram of cluster hierarchy */
        if (right != null)
            right.print(level + 6);
        indent(level);
        System.out.println("[] (" + (int) (100 * getHeight()) / 100.0 + ")");
        if (left != null)
            left.print(level + 6);
    }

    void indent(int level) {
        for (int i = 0; i < level; i++)
            System.out.print(" ");
    }

    public void sortClusters() {
        sortClusters("");
    }

    /**
     * Collapses every subtree whose score, twice the height, is below threshold into a leaf with
     * card 1, rebuilding its representative from its item list when one exists. It returns every
     * visited node in pre-order with right before left. For example, with threshold 1.0 a node at
     * height 0.4 scores 0.8 and is collapsed. Ancestors recompute card after their children
     * return.
     */
    public ArrayList<TreeCluster> merge(double threshold, int orientation){
        ArrayList<TreeCluster> clusters = new ArrayList<>();
        if (getHeight() * 2 < threshold) {
            if (items != null) item = item.getItem(orientation, items.toArray(new Scorable[0]));
            right = null;
            left = null;
            card = 1;
            clusters.add(this);
        } else {
            clusters.add(this);
            if (right != null) clusters.addAll(right.merge(threshold, orientation));
            if (left != null) clusters.addAll(left.merge(threshold, orientation));
            if (right != null && left != null) card = right.card + left.card;
        }
        return clusters;
    }

    /**
     * Sorts, then numbers the leaves from 1 in left-to-right order. n is the next free index, so
     * three leaves get 1, 2 and 3 and n is 4. Colours are applied only for a non-empty lut, and
     * sortClusters() passes an empty one.
     */
    public void sortClusters(String lut) {
        sort();
        final int n = setIndexes(1);
        if (lut != null && !lut.isEmpty()) setColors(ResultChart.getLutColors(lut, n));
    }

    /**
     * A leaf scores its item's size; an internal node scores the plain average of its two
     * children, not weighted by card, and moves the lower-scoring child to the left. For example,
     * left 5 and right 3 are swapped, and the node returns 4.
     */
    public double sort() {
        if (left != null && right != null) {
            double score1 = left.sort();
            double score2 = right.sort();
            if (score1 > score2) {
                TreeCluster tc = left;
                left = right;
                right = tc;
            }
            return (score1 + score2) / 2;
        } else {
            return item.getSize();
        }
    }

    /**
     * Depth-first, left before right, so indexes follow the drawn order; returns one past the last
     * index assigned.
     */
    private int setIndexes(int id) {
        if (left != null && right != null) {
            id = left.setIndexes(id);
            id = right.setIndexes(id);
        } else {
            setIndex(id++);
        }
        return id;
    }

    /**
     * Each leaf takes the colour at its own index, or black when the index is out of range; with
     * indexes from sortClusters starting at 1, colors[0] is never used.
     */
    private void setColors(Color[] colors) {
        if (left != null && right != null) {
            left.setColors(colors);
            right.setColors(colors);
        } else {
            setColor((index >= 0 && index < colors.length)? colors[index] : Color.BLACK);
        }
    }

    /**
     * Keeps leaves whose getCount lies in range. An internal node keeps both surviving children
     * and updates card; if only one survives, the node is marked rejected and that child is
     * returned in its place. Null means nothing survived, so callers must use the return value as
     * the new subtree root.
     */
    public TreeCluster filter(Range range, int orientation) {
        if (left != null && right != null) {
            TreeCluster cl1 = left.filter(range, orientation);
            TreeCluster cl2 = right.filter(range, orientation);
            if (cl1 != null && cl2 != null) {
                left = cl1;
                right = cl2;
                card = left.card + right.card;
                return this;
            } else if (cl1 != null && cl2 == null) {
                setRejected(true);
                return cl1;
            } else if (cl1 == null && cl2 != null) {
                setRejected(true);
                return cl2;
            } else {
                return null;
            }
        } else {
            if (range.contains(getCount())) {
                return this;
            } else {
                setRejected(true);
                return null;
            }
        }
    }

    public String getScoreText() {
        return Property.toString(getScore(), -1);
    }

    public double getScore() {
        return getHeight() * 2;
    }

    /**
     * Uses only the first ratio, the first series or the single count, and gives an empty string
     * when there is none.
     */
    public String getInfo(String type){
        Ratio[] ratios = getRatios();
        return ratios.length > 0 && ratios[0] != null ? Property.toString(ratios[0].getInfo(type)) : "";
    }

    /**
     * Returns a sample label per information type; for Count, the digit count followed by 0, so 3
     * gives "30".
     */
    public static String getTemplate(String type, int maxIndexDigits){
        if (INFORMATION_COUNT.equals(type)) return Integer.toString(maxIndexDigits) + "0";
        else if (INFORMATION_PERCENTAGE.equals(type)) return "99.99";
        else if (INFORMATION_RATIO.equals(type) || INFORMATION_HEATMAP.equals(type)) return "0.999";
        else return "";
    }

    /**
     * point.x is the column of the subtree's leftmost leaf and point.y the pixel row of the
     * parent's bar. Each node returns a Range: visible nodes return the single x of their stem,
     * while hidden internal nodes return the inactive span of their leaves. The stroke and colour
     * are restored before returning.
     */
    public Range draw(Graphics2D g2d, Rectangle treePanel, Rectangle shapePanel, Rectangle infoPanel, Point point, double xScale, double yScale, RectangleEdge infoEdge, Tree tree, TreeRenderer renderer) {
        Stroke oldStroke = g2d.getStroke();
        Color oldColor = g2d.getColor();
        TreeParameters settings = tree.getSettings();
        // in simplified mode, nodes below the threshold are not drawn
        boolean hidden = tree.isSimplified() && getScore() < settings.getThreshold();

        Range range;

        if (left != null && right != null) {
            // Higher merges sit further up; with panel top 0, panel height 200, node height 0.5
            // and yScale 100, the bar is at row 150.
            int y = (int) (treePanel.y + treePanel.height - getHeight() * yScale);

            Range ra1 = left.draw(g2d, treePanel, shapePanel, infoPanel, new Point(point.x, y), xScale, yScale, infoEdge, tree, renderer);
            // The right subtree starts left.card columns after the left one.
            Range ra2 = right.draw(g2d, treePanel, shapePanel, infoPanel, new Point(point.x + left.card, y), xScale, yScale, infoEdge, tree, renderer);

            // For a hidden child this is the middle of its span, so the bar still meets the
            // collapsed group.
            int xA = (int) ra1.getCenter();
            int xB = (int) ra2.getCenter();
            int xC = (xA + xB) / 2;

            if (!hidden) {
                g2d.setStroke(renderer.getTreeStroke());
                g2d.setColor(renderer.getTreeColor());
                RenderingHints oldHint = g2d.getRenderingHints();
                g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE));
                g2d.drawLine(xA, y, xB, y);
                g2d.drawLine(xC, y, xC, point.y);

                // A hidden child gets a stem down to just above the panel bottom plus a bracket
                // along the bottom covering its leaves.
                if (!ra1.isActive()) {
                    g2d.drawLine(xA, y, xA, treePanel.y + treePanel.height - 3);
                    g2d.drawLine((int) ra1.min, treePanel.y + treePanel.height, (int) ra1.max, treePanel.y + treePanel.height);
                }
                if (!ra2.isActive()) {
                    g2d.drawLine(xB, y, xB, treePanel.y + treePanel.height - 3);
                    g2d.drawLine((int) ra2.min, treePanel.y + treePanel.height, (int) ra2.max, treePanel.y + treePanel.height);
                }
                g2d.setRenderingHints(oldHint);
                if (renderer.isScoreActive()) {
                    drawScore(g2d, new Point(xC, y), infoEdge, getScoreText(), renderer.getScoreFont(), renderer.getScoreColor(), 2);
                }
                // A visible node reports one point so its parent connects to its stem.
                range = new Range(xC, xC);
            } else {
                // Spans from the left child's minimum to the right child's maximum and is flagged
                // inactive so the parent draws the bracket.
                range = new Range(ra1.min, ra2.max);
                range.setActive(false);
            }
        } else {
            g2d.setStroke(renderer.getTreeStroke());
            g2d.setColor(renderer.getTreeColor());
            // Leaf columns are centred: with panel x 0, column 2 and xScale 20, the stem is at x
            // 50.
            int x = (int) (treePanel.x + (point.x + 0.5) * xScale);
            range = new Range(x, x);
            if (!hidden) {
                RenderingHints oldHint = g2d.getRenderingHints();
                g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE));
                g2d.drawLine(x, treePanel.y + treePanel.height, x, point.y);
                g2d.setRenderingHints(oldHint);
            } else {
                range.setActive(false);
            }

            // Shapes and index labels are drawn even for hidden leaves; only the stem is skipped.
            if (renderer.isShapeActive()) {
                Rectangle2D.Float shape = new Rectangle2D.Float(x - shapePanel.width / 2, shapePanel.y, shapePanel.width, shapePanel.height);
                setBounds(g2d, shape);
                // A colour set through setColors overrides the renderer's shape colour and is
                // reused for the index label.
                Color sc = isDefinedColor() ? this.color : renderer.getShapeColor();
                g2d.setStroke(renderer.getShapeStroke());
                ScaleAxis scaleAxis = tree.getScaleAxis();
                Scale scale = scaleAxis != null ? scaleAxis.getScale() : null;
                // A list node paints each Drawable item in the same translucent grey and skips
                // other items.
                if (isList) {
                    g2d.setColor(new Color(204, 204, 204, 150));
                    for (Object obj : items) {
                        if (obj != null && obj instanceof Drawable) {
                            Drawable drawable = (Drawable) obj;
                            drawable.draw(g2d, shape, renderer.getShapeScale(), scale, settings.getDrawingOptions());
                        }
                    }
                } else {
                    Scorable item = getItem(14);
                    g2d.setColor(sc);
                    if (item != null && item instanceof Drawable) {
                        Drawable drawable = (Drawable) item;
                        drawable.draw(g2d, shape, renderer.getShapeScale(), scale, settings.getDrawingOptions());
                    }
                }
                if (renderer.isIndexActive()) {
                    drawInfo(g2d, new Point(x, shapePanel.y), infoEdge, Integer.toString(index), renderer.getIndexFont(), sc);
                }
            }

            // The label is centred vertically in the info panel and skipped when the panel has no
            // height.
            if (renderer.isInfoActive() && infoPanel.height > 0) {
                int y = infoPanel.y + infoPanel.height / 2;
                drawInfo(g2d, new Point(x, y), infoEdge, getInfo(settings.getInformation()), renderer.getInfoFont(), renderer.getInfoColor());
            }
        }

        g2d.setColor(oldColor);
        g2d.setStroke(oldStroke);
        return range;
    }

    /**
     * Draws text offset from point by the given amount. BOTTOM mirrors the text vertically, LEFT
     * mirrors and rotates it a quarter turn, RIGHT only rotates it, and any other edge value draws
     * nothing. Transform, font and paint are restored afterwards.
     */
    public void drawScore(Graphics2D g2d, Point point, RectangleEdge orientation, String text, Font font, Color textColor, int offset){
        AffineTransform transform = g2d.getTransform();
        Font oldFont = g2d.getFont();
        Paint oldPaint = g2d.getPaint();
        g2d.setFont(font);
        g2d.setPaint(textColor);
        if (orientation == RectangleEdge.TOP) {
            g2d.drawString(text, point.x + offset, point.y - offset);
        } else if (orientation == RectangleEdge.BOTTOM) {
            g2d.translate(point.x + offset, point.y - g2d.getFontMetrics().getHeight() + offset);
            g2d.scale(1, -1);
            g2d.drawString(text, 0, 0);
        } else if (orientation == RectangleEdge.LEFT) {
            g2d.translate(point.x - offset, point.y - g2d.getFontMetrics().stringWidth(text) - offset);
            g2d.scale(1, -1);
            g2d.rotate(-Math.PI / 2);
            g2d.drawString(text, 0, 0);
        } else if (orientation == RectangleEdge.RIGHT) {
            g2d.translate(point.x - offset, point.y - offset);
            g2d.rotate(-Math.PI / 2);
            g2d.drawString(text, 0, 0);
        }
        g2d.setTransform(transform);
        g2d.setFont(oldFont);
        g2d.setPaint(oldPaint);
    }

    /**
     * Centres the label on leafPoint by shifting it half its width and lowering it half the font
     * size, or a quarter for LEFT and RIGHT. For example, a width of 30 and size 12 on TOP draw at
     * (-15, 6) relative to the point.
     */
    public void drawInfo(Graphics2D g2d, Point leafPoint, RectangleEdge labelEdge, String label, Font font, Color textColor){
        AffineTransform transform = g2d.getTransform();
        Font oldFont = g2d.getFont();
        Paint oldPaint = g2d.getPaint();
        g2d.setFont(font);
        g2d.setPaint(textColor);
        int size = g2d.getFont().getSize();
        int width = g2d.getFontMetrics().stringWidth(label);
        g2d.translate(leafPoint.x, leafPoint.y);
        if (labelEdge == RectangleEdge.TOP) {
            g2d.drawString(label, -(width / 2), size / 2);
        } else if (labelEdge == RectangleEdge.BOTTOM) {
            g2d.scale(1, -1);
            g2d.drawString(label, -(width / 2), size / 2);
        } else if (labelEdge == RectangleEdge.LEFT) {
            g2d.rotate(-Math.PI / 2);
            g2d.scale(-1, 1);
            g2d.drawString(label, -(width / 2), size / 4);
        } else if (labelEdge == RectangleEdge.RIGHT) {
            g2d.rotate(-Math.PI / 2);
            g2d.scale(1, 1);
            g2d.drawString(label, -(width / 2), size / 4);
        }
        g2d.setTransform(transform);
        g2d.setFont(oldFont);
        g2d.setPaint(oldPaint);
    }

    /**
     * Returns the x of this node's stem so the parent can draw its bar between its children's
     * values.
     */
    public int draw(Graphics2D g2d, Rectangle treePanel, Rectangle shapePanel, Rectangle infoPanel, Point point, double xScale, double yScale, Scale2D shapeScale, int labelOrientation, String information, Font scoreFont, Color scoreColor, Stroke strokeNode, Color colorNode, Scale leaveScale, DrawingOption option) {
        Stroke oldStroke = g2d.getStroke();
        Color oldColor = g2d.getColor();
        int x, y;
        if (left != null && right != null) {
            y = (int) (treePanel.y + treePanel.height - getHeight() * yScale);

            int xA = left.draw(g2d, treePanel, shapePanel, infoPanel, new Point(point.x, y), xScale, yScale, shapeScale, labelOrientation, information, scoreFont, scoreColor, strokeNode, colorNode, leaveScale, option);
            int xB = right.draw(g2d, treePanel, shapePanel, infoPanel, new Point(point.x + left.card, y), xScale, yScale, shapeScale, labelOrientation, information, scoreFont, scoreColor, strokeNode, colorNode, leaveScale, option);

            g2d.setStroke(strokeNode);
            g2d.setColor(colorNode);
            g2d.drawLine(xA, y, xB, y);
            x = (xA + xB) / 2;
            g2d.drawLine(x, y, x, point.y);

            // The marker side is xScale / 4 clamped to 1 to 6: xScale 16 gives 4, 40 gives 6 and 2
            // gives 1; only its bounds are recorded, nothing is painted.
            int ellipseSize = (int) Math.max(1, Math.min(6, xScale / 4));
            setBounds(g2d, new Rectangle(x - ellipseSize / 2, y - ellipseSize / 2, ellipseSize, ellipseSize));

            // The score label is drawn only with a font and a non-transparent colour;
            // labelOrientation 1 rotates it a quarter turn.
            if (scoreFont != null && scoreColor != null && !scoreColor.equals(RJ.TRANSPARENT)) {
                String label = Property.toString(getHeight() * 2, -1);
                Font oldFont = g2d.getFont();
                g2d.setFont(scoreFont);
                g2d.setColor(scoreColor);
                switch (labelOrientation) {
                    case 1:
                        print(g2d, label, x + 2, y - g2d.getFontMetrics().stringWidth(label) - 2, Math.PI / 2, scoreFont);
                        break;
                    default:
                        print(g2d, label, x + 2, y - 2, 0, scoreFont);
                }
                g2d.setFont(oldFont);
            }
        } else {
            g2d.setStroke(strokeNode);
            g2d.setColor(colorNode);
            x = (int) (treePanel.x + (point.x + 0.5) * xScale);
            g2d.drawLine(x, treePanel.y + treePanel.height, x, point.y);
            g2d.setStroke(oldStroke);

            Rectangle2D.Float shape = new Rectangle2D.Float(x - shapePanel.width / 2, shapePanel.y, shapePanel.width, shapePanel.height);
            setBounds(g2d, shape);

            if (isList){
                g2d.setColor(new Color(204, 204, 204, 150));
                for (Object obj : items){
                    if (obj != null && obj instanceof Drawable){
                        Drawable drawable = (Drawable) obj;
                        drawable.draw(g2d, shape, shapeScale, null, option);
                    }
                }
            } else {
                Scorable item = getItem(14);
                g2d.setColor(Color.black);
                if (item != null && item instanceof Drawable){
                    Drawable drawable = (Drawable) item;
                    drawable.draw(g2d, shape, shapeScale, null, option);
                }
            }

            g2d.setColor(oldColor);

            // Each ratio gets one row stacked down the info panel, row i starting at infoPanel.y +
            // i * infoPanel.height, with an optional background coloured from the ratio by
            // leaveScale.
            if (infoPanel.height > 0) {
                int[] cs = getCounts();
                Ratio[] ratios = getRatios();
                Font oldFont = g2d.getFont();
                for (int i = 0; i < ratios.length; i++) {
                    // Rows past the per-series counts hold the summary ratio getRatios appends, so
                    // they switch to bold until the font is restored after the loop.
                    if (i >= cs.length) g2d.setFont(oldFont.deriveFont(Font.BOLD));
                    double ratio = ratios[i].getInfo(information);
                    String text = Property.toString(ratio);
                    int size = g2d.getFont().getSize();
                    int width = g2d.getFontMetrics().stringWidth(text);
                    if (leaveScale != null) {
                        g2d.setPaint(leaveScale.getPaint(ratio));
                        g2d.fillRect((int) (x - infoPanel.width / 2), (int) (infoPanel.y + i * infoPanel.height), (int) infoPanel.width, (int) infoPanel.height);
                    }
                    g2d.setColor(Color.BLACK);
                    switch (labelOrientation) {
                        case 1:
                            print(g2d, text, (int) (x - size / 2), (int) (infoPanel.y + i * infoPanel.height + infoPanel.height / 2 - width / 2), Math.PI / 2);
                            break;
                        default:
                            print(g2d, text, (int) (x - width / 2), (int) (infoPanel.y + i * infoPanel.height + infoPanel.height / 2 + size / 2), 0);
                    }
                }
                g2d.setFont(oldFont);
            }
        }
        g2d.setColor(oldColor);
        g2d.setStroke(oldStroke);
        return x;
    }

    /**
     * One Ratio per series count over its total, plus, when there are several series, a summary of
     * getCount over itself. For example, counts {2, 1}, totals {10, 5} and three items give 2/10,
     * 1/5 and 3/3. A single series gives exactly one ratio.
     */
    public Ratio[] getRatios() {
        final int[] counts = getCounts();
        final int[] totals = getTotals();
        int n = counts.length > 1 ? counts.length + 1 : counts.length;
        final Ratio[] result = new Ratio[n];
        for (int i = 0; i < n; i++) {
            final int count = i < counts.length ? counts[i] : getCount();
            final int total = i < counts.length ? totals[i] : getCount();
            result[i] = new Ratio(count, total);
        }
        return result;
    }

    /**
     * Maps rect through the current transform, so bounds are in device space.
     */
    public void setBounds(Graphics2D g2d, Rectangle2D rect){
        this.bounds = transform(g2d, rect);
    }

    public static void print(Graphics2D g2d, String text, int x, int y, double rotation) {
        print(g2d, text, x, y, rotation, null);
    }

    public static void print(Graphics2D g2d, String text, int x, int y, double rotation, Font font) {
        print(g2d, text, x, y, rotation, 1, 1, font);
    }

    /**
     * Marks the anchor with a 2-pixel circle, then draws the text, rotated about (x, y) when
     * rotation is not 0; transform and font are restored afterwards.
     */
    public static void print(Graphics2D g2d, String text, int x, int y, double rotation, double scaleX, double scaleY, Font font) {
        Font oldFont = g2d.getFont();
        if (font != null) g2d.setFont(font);
        AffineTransform transform = g2d.getTransform();
        g2d.drawOval(x - 1, y - 1, 2, 2);
        if (rotation != 0) {
            g2d.translate((float) x, (float) y);
            g2d.rotate(rotation);
            g2d.drawString(text, 0, 0);
        } else {
            g2d.drawString(text, x, y);
        }
        g2d.setTransform(transform);
        g2d.setFont(oldFont);
    }

    /**
     * Centres the text by shifting it half its width left and half the font size down; in the
     * rotated case the shift follows the rotation, and flipSign mirrors only unrotated text.
     */
    public static void printCenter(Graphics2D g2d, String text, int x, int y, double rotation, boolean flipSign){
        AffineTransform transform = g2d.getTransform();
        int size = g2d.getFont().getSize();
        int width = g2d.getFontMetrics().stringWidth(text);
        if (rotation != 0) {
            g2d.translate((float) x, (float) y);
            g2d.rotate(rotation);
            g2d.translate(-width/2, size/2);
            g2d.drawString(text, 0, 0);
        } else {
            g2d.translate(-width/2, size/2);
            if (flipSign) g2d.scale(1,-1);
            g2d.drawString(text, x, y);
        }
        g2d.setTransform(transform);
    }

    /**
     * Maps two opposite corners, truncated to int, and takes their bounding box. For example, rect
     * (10, 20, 30, 5) under scale(1, -1) maps to (10, -20) and (40, -25), giving Rectangle(10,
     * -25, 30, 5).
     */
    public static Rectangle transform(Graphics2D g2d, Rectangle2D rect) {
        AffineTransform transform = g2d.getTransform();
        Point point1 = new Point((int) rect.getX(), (int) rect.getY());
        Point newPoint1 = new Point();
        Point point2 = new Point((int) rect.getMaxX(), (int) rect.getMaxY());
        Point newPoint2 = new Point();
        transform.transform(point1, newPoint1);
        transform.transform(point2, newPoint2);
        int minX = Math.min(newPoint1.x, newPoint2.x);
        int maxX = Math.max(newPoint1.x, newPoint2.x);
        int minY = Math.min(newPoint1.y, newPoint2.y);
        int maxY = Math.max(newPoint1.y, newPoint2.y);
        return new Rectangle(minX, minY, maxX - minX, maxY - minY);
    }

    @Override
    public AbstractValue getValue() {
        // Wraps the leaf index, both as a number and as text, together with the colour and the
        // representative item.
        return new DrawableColorValue(getIndex(), Integer.toString(getIndex()), getColor(), getItem());
    }
}
