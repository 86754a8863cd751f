/*
 * Builds a hierarchical clustering tree from scored items and lays it out for drawing. The
 * constructor can first group items around loaded seeds within the threshold. An inner list then
 * merges clusters by card-weighted average linkage until one root remains. That result is kept in
 * raw, and every setFilter call works on a duplicate of it: it merges, drops rare clusters, pools
 * rejected leaf items into one extra cluster, and recomputes the largest item size and drawing
 * range. draw splits the area into tree, shape and text bands, and mouse events are mapped to the
 * leaf whose bounds contain the pointer before being passed to listeners.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.clustering.Tree;
import com.quatetec.resultJ.panels.TreePanel;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JPanel;

import org.jfree.chart.ui.RectangleEdge;

public class AbstractTree implements Tree {

    /**
     * Largest width and height of any item's bounds, including the rejected cluster; draw divides
     * the shape band by it to scale shapes.
     */
    private  Rectangle2D.Float dimension;
    private JPanel panel;
    private boolean isThresholdActive;
    private TreeParameters settings;
    private Property property;
    private ScaleAxis scaleAxis;
    private Range range;
    private String groupTitle;
    private String groupName;

    public static final int SEPARATOR = 5;
    public static final int TOP_MARGIN = 10;
    public static final int LEFT_MARGIN = 10;
    public static final int RIGHT_MARGIN = 10;
    public static final int BOTTOM_MARGIN = 10;
    public static final int TEXT_SIZE = 10;
    public static final int ROOT_SIZE = 10;
    public static final String TOTAL_LABEL = "Total";


    /**
     * Copy of the last series passed to setRatio; setFilter resets it to the single entry "all".
     */
    public Object[] series;
    /**
     * raw is the unfiltered merge result and is never changed by filtering; root is the filtered
     * duplicate that gets drawn; rejected pools outlier leaf items, or is null.
     */
    private TreeCluster raw, root, rejected;
    private TreeRenderer renderer;
    private boolean simplified = false;
    private ArrayList<TreeListener> treelistener;

    public AbstractTree(Scorable[] items) {
        this(items, new TreeParameters());
    }

    public AbstractTree(Scorable[] items, TreeParameters parameters) {
        this(items, parameters, false);
    }

    /**
     * A null parameters object is replaced by defaults. If no cluster ends up in the list, root
     * stays null and dimension is empty, so draw does nothing and getItems returns an empty array.
     */
    public AbstractTree(Scorable[] items, TreeParameters parameters, boolean simplified) {
        property = new Property();
        settings = parameters!=null ? parameters : new TreeParameters();
        treelistener = new ArrayList();
        renderer = new TreeRenderer();
        this.simplified = simplified;
        isThresholdActive = settings.isThresholdActive();

        Scorable[] seeds = null;
        // Seeds are loaded only when a seed path is set and the threshold is active; otherwise
        // every non-null item starts as its own cluster.
        if(!settings.getSeedPath().isEmpty() && isThresholdActive)
            seeds = ScorableSeed.load(settings.getSeedPath()).toArray();
        ClusterList list = new ClusterList();
        if(seeds!=null && seeds.length>0) {
            int index = -1;
            TreeCluster[] clusters = new TreeCluster[seeds.length];
            for(int i=0; i<seeds.length; i++)
                clusters[i] = new TreeCluster();
            for(Scorable item : items) {
                Score bestScore = null;
                // Picks the seed with the lowest score, and on ties the first seed wins because
                // the comparison is strict. Example: scores 0.4, 0.2, 0.2 select index 1.
                for(int i=0; i<seeds.length; i++) {
                    Score score = seeds[i].getScore(settings.mode, item);
                    if(bestScore==null || score.value<bestScore.value) {
                        bestScore = score;
                        index = i;
                    }
                }
                // An item joins its seed's cluster only when its score is strictly below the
                // threshold; otherwise it becomes a singleton cluster that is merged normally.
                if(bestScore!=null && bestScore.value<settings.threshold)
                    clusters[index].addItem(item.getItem(bestScore));
                else
                    list.add(new TreeCluster(item));
            }
            // Seed clusters that received no item are dropped; the others get a representative
            // item built with settings.stat.
            for(TreeCluster cluster : clusters) {
                if(cluster.itemCount()>0) {
                    cluster.setItem(settings.stat);
                    list.add(cluster);
                }
            }
        }
        else {
            for(Scorable item : items) {
                if(item!=null)
                    list.add(new TreeCluster(item));
            }
        }
        // setScore must run before getRoot, because merging reads the dmat rows that setScore
        // fills.
        if(list.size()>0) {
            list.setScore(settings.mode);
            raw = list.getRoot();
            root = setFilter(raw, settings);
        }
        else {
            dimension = new Rectangle2D.Float();
            root = null;
        }
    }


    /**
     * Each cluster's dmat holds scores only to clusters at lower indices, so the matrix is
     * lower-triangular. Merged clusters are appended, and their parents are killed rather than
     * removed, so existing indices stay valid.
     */
    public class ClusterList extends ArrayList<TreeCluster> {

        TreeCluster root;

        /**
         * Argument order does not matter: the row of the later cluster is read at the earlier
         * index.
         */
        private Score getScore(int i, int j) {
            return get(Math.max(i, j)).dmat[Math.min(i, j)];
        }

        private double distance(int i, int j) {
            return getScore(i, j).value;
        }

        /**
         * Scans every pair of alive clusters for the smallest distance; on ties the first pair in
         * scan order is kept. With fewer than two alive clusters d stays null, join returns false,
         * and merging stops.
         */
        private boolean findAndJoin() {
            int index1 = -1, index2 = -1;
            Score d = null;
            for(int i=0; i<size(); i++)
                if(get(i).isAlive())
                    for(int j=0; j<i; j++)
                        if(get(j).isAlive()) {
                            Score d1 = getScore(i, j);
                            if (d == null || d1.value < d.value) {
                                d = d1;
                                index1 = Math.min(i, j);
                                index2 = Math.max(i, j);
                            }
                        }
            return join(index1, index2, d);
        }

        // Merges two clusters; distances to the new cluster are the card-weighted averages of the old ones
        private boolean join(int index1, int index2, Score d) {
            if(index1<0 || index2<0 || d==null)
                return false;
            TreeCluster c1 = get(index1);
            TreeCluster c2 = get(index2);
            // n is the size before the new cluster is appended at index n, so its row of length n
            // covers every earlier index.
            int n = size();
            ArrayList items = new ArrayList();
            items.addAll(Arrays.asList(c1.getItems(d)));
            items.addAll(Arrays.asList(c2.getItems(d)));
            Score[] matrix = new Score[size()];
            // The merge height is half the joining distance.
            TreeCluster c = new TreeCluster(c1, c2, d.value/2, matrix);
            c.addItems((Scorable[]) items.toArray(new Scorable[0]));
            // Example: with c1.card 2, c2.card 1 and distances 4 and 1 to cluster i, the new
            // distance is (4*2+1*1)/3 = 3. Entries for dead clusters and for the two parents stay
            // null and are never read, since only alive clusters are scanned.
            for(int i=0; i<n; i++) {
                if(get(i).isAlive() && i!=index1 && i!=index2)
                    matrix[i] = new Score((distance(index1, i)*c1.card+distance(index2, i)*c2.card)/(c1.card+c2.card));
            }
            c2.setOrientation(d);
            c1.kill();
            c2.kill();
            add(c);
            return true;
        }

        /**
         * Fills matrix[j][i] only for j greater than i, so each cluster's row holds scores against
         * earlier clusters. Pairs involving a cluster without an item keep a null entry.
         */
        public void setScore(int mode) {
            TreeCluster[] clusters = toArray(new TreeCluster[0]);
            int n = clusters.length;
            Score[][] matrix = new Score[n][n];
            for(int i=0; i<n; i++) {
                clusters[i].dmat = new Score[n];
                Scorable item1 = clusters[i].getItem();
                if(item1!=null && i<n-1) {
                    for(int j=i+1; j<n; j++) {
                        Scorable item2 = clusters[j].getItem();
                        if(item2!=null)
                            matrix[j][i] = item2.getScore(mode, item1);
                    }
                }
                clusters[i].dmat = matrix[i];
            }
        }

        /**
         * Joins until no pair remains and takes the last appended cluster as root; with a single
         * cluster no join happens and that cluster is the root. The result is cached, so later
         * calls return the same root.
         */
        public TreeCluster getRoot() {
            if(root==null) {
                for(boolean next=true; next;)
                    next = findAndJoin();
                root = get(size()-1);
            }
            return root;
        }
    }

    /**
     * Filters from the stored raw tree each time, so successive filters do not stack.
     */
    @Override
    public void setFilter(TreeParameters parameters) {
        root = setFilter(raw, parameters);
    }

    /**
     * Works on a duplicate of raw so raw can be filtered again with other parameters. It also
     * replaces settings and the threshold flag, and assigns the root field directly as well as
     * returning it.
     */
    public final TreeCluster setFilter(TreeCluster raw, TreeParameters parameters) {
        settings = parameters;
        isThresholdActive = settings.isThresholdActive();
        root = raw!=null ? raw.duplicate() : null;
        if(root!=null) {
            // Merging at the threshold is skipped in simplified mode.
            if(!simplified && isThresholdActive)
                root.merge(settings.threshold, settings.stat).toArray(new TreeCluster[0]);
            rejected = null;
            if(settings.occurence.isPositiveFinite()) {
                // tmp keeps the active clusters from before filtering; when outliers are
                // requested, the items of leaves among them flagged as rejected are pooled into
                // one rejected cluster.
                TreeCluster[] tmp = root.getActiveClusters();
                root = root.filter(settings.occurence, settings.mode);
                rejected = null;
                if(settings.outlier) {
                    ArrayList array = new ArrayList();
                    for(TreeCluster cluster : tmp) {
                        if(cluster.isLeafNode() && cluster.isRejected())
                            array.addAll(Arrays.asList(cluster.getItems()));
                    }
                    if(array.size()>0)
                        rejected = new TreeCluster((Scorable[]) array.toArray(new Scorable[0]));
                }
            }
            // dimension and range are rebuilt from the active clusters of the filtered root:
            // dimension keeps the largest item width and height, and range the union of drawing
            // ranges.
            dimension = new Rectangle2D.Float(0,0,0,0);
            if(root!=null) {
                root.sortClusters(settings.lut);
                TreeCluster[] clusters = root.getActiveClusters();
                range = new Range();
                for (TreeCluster cluster : clusters) {
                    if (cluster != null) {
                        Scorable item = cluster.getItem();
                        if (item != null) {
                            Rectangle2D rect = item.getBounds(settings.drawing);
                            dimension.width = (float) Math.max(dimension.width, rect.getWidth());
                            dimension.height = (float) Math.max(dimension.height, rect.getHeight());
                            range.update(item.getDrawingRange(settings.drawing));
                        }
                    }
                }
                // Resets the series to the default "all" after every filter.
                setRatio();
            }
            // The rejected cluster is drawn in its own column, so its size also limits the shape
            // scale.
            if(rejected!=null) {
                Rectangle2D rect = rejected.getItem().getBounds(settings.drawing);
                dimension.width = (float) Math.max(dimension.width, rect.getWidth());
                dimension.height = (float) Math.max(dimension.height, rect.getHeight());
            }
        }
        return root;
    }

    @Override
    public ScorableSeed getSeeds() {
        ArrayList list = new ArrayList();
        TreeCluster[] items = root.getActiveClusters();
        for(TreeCluster cluster : items) {
            if(cluster.isLeafNode()) {
                Scorable item = cluster.getItem();
                if (item!=null)
                    list.add(item);
            }
        }
        return new ScorableSeed((Scorable[]) list.toArray(new Scorable[0]), settings.threshold, settings.mode);
    }

    public void setRenderer(TreeRenderer renderer) {
        this.renderer = renderer;
    }

    public TreeRenderer getRenderer() {
        return renderer;
    }

    public TreeParameters getSettings() {
        return settings;
    }

    public boolean isThresholdActive() {
        return isThresholdActive;
    }

    /**
     * range is assigned only by setFilter when a root exists.
     */
    public boolean isScaleActive() {
        return range.isNotNaN();
    }

    /**
     * The panel is created once and reused, and later calls ignore the tree argument.
     */
    public JPanel getPanel(ResultTree tree) {
        if(panel==null)
            panel = new TreePanel(tree, this);
        return panel;
    }

    public void setScaleAxis(ScaleAxis axis) {
        scaleAxis = axis;
    }

    public ScaleAxis getScaleAxis() {
        return scaleAxis;
    }

    /**
     * Adds to the existing options instead of replacing them.
     */
    public void setOptions(Property property) {
        this.property.add(property);
    }

    public void setGroup(String title, String name) {
        groupTitle = title;
        groupName = name;
    }

    public boolean isSimplified() {
        return simplified;
    }

    public void setSimplified(boolean simplified) {
        this.simplified = simplified;
    }

    public void addTreeListener(TreeListener listener) {
        treelistener.add(listener);
    }

    /**
     * Every listener receives the same event, in the order the listeners were added.
     */
    public void selectItem(MouseEvent event) {
        TreeMouseEvent ev = getTreeMouseEvent(event);
        for(TreeListener listener : treelistener)
            listener.selectItem(ev);
    }

    /**
     * Returns an event for the first leaf whose bounds contain the pointer. Leaves without bounds
     * are skipped, and the event carries a null cluster when no leaf is hit.
     */
    public TreeMouseEvent getTreeMouseEvent(MouseEvent event) {
        TreeMouseEvent ev = new TreeMouseEvent(this, event, null);
        TreeCluster[] items = root.getActiveClusters();
        for (TreeCluster cluster : items)
            if (cluster.isLeafNode() && cluster.bounds!=null)
                if (cluster.bounds.contains(event.getPoint())) {
                    ev = new TreeMouseEvent(this, event, cluster);
                    break;
                }
        return ev;
    }

    public Range getRange() {
        return range;
    }

    public TreeCluster[] getItems() {
        return getItems(true);
    }

    /**
     * When requested and present, the rejected cluster is appended as the last element.
     */
    public TreeCluster[] getItems(boolean rejectedOutlier) {
        if(root!=null) {
            TreeCluster[] items = root.getActiveClusters();
            if(rejectedOutlier && rejected!=null) {
                items = Arrays.copyOf(items, items.length+1);
                items[items.length-1] = rejected;
            }
            return items;
        }
        return new TreeCluster[0];
    }

    /**
     * One entry per cluster, inner clusters included, with the rejected cluster last when present.
     */
    public Scorable[] getScorableItems() {
        TreeCluster[] items = getItems();
        Scorable[] scorables = new Scorable[items.length];
        for(int i=0; i<items.length; i++)
            scorables[i] = items[i].getItem();
        return scorables;
    }

    /**
     * The rejected cluster is included only if it counts as a leaf node.
     */
    public Scorable[] getLeafScorableItems() {
        TreeCluster[] items = getItems();
        ArrayList list = new ArrayList();
        for(TreeCluster cluster : items) {
            if(cluster.isLeafNode())
                list.add(cluster.getItem());
        }
        return (Scorable[]) list.toArray(new Scorable[0]);
    }

    public void setRatio() {
        setRatio(new Object[] {"all"});
    }

    /**
     * The caller's array is copied, so later changes to it do not alter series. id starts at zero
     * for every series and is passed to the root along with the active cluster count.
     */
    public void setRatio(Object[] series) {
        this.series = java.util.Arrays.copyOf(series, series.length);
        int[] id = new int[this.series.length];
        Arrays.fill(id, 0);
        if(root!=null) {
            TreeCluster[] items = root.getActiveClusters();
            root.setRatio(this.series, id, items.length);
        }
    }

    public Range getRange(String label) {
        if(root!=null)
            return root.getRange(label);
        return new Range();
    }

    public TreeCluster getRoot() {
        return root;
    }

    /**
     * Unlike the range field, this is computed from leaf items only and for the given option.
     */
    public Range getDrawingRange(DrawingOption option) {
        Scorable[] items = getLeafScorableItems();
        Range r = new Range();
        for(Scorable item : items)
            if(item!=null)
                r.update(item.getDrawingRange(option));
        return r;
    }

    /**
     * The local margins are all zero, so the layout uses the whole area except the title height
     * that the renderer reports.
     */
    public void draw(Graphics g, Rectangle2D area, RectangleEdge location, TreeRenderer renderer) {
        if(root!=null) {
            Graphics2D g2 = (Graphics2D) g;
            int topMargin = 0;
            int bottomMargin = 0;
            int rightMargin = 0;
            int leftMargin = 0;
            int titleSize = renderer.getRootSize(this, g, location);
            Rectangle rect = new Rectangle(
                    (int) (area.getX() + leftMargin),
                    (int) (area.getY() + topMargin + titleSize),
                    (int) (area.getWidth() - leftMargin - rightMargin),
                    (int) (area.getHeight() - topMargin - bottomMargin - titleSize)
            );

            // The tree band's height is the renderer's tree-shape ratio times the remaining
            // height.
            Rectangle tree = new Rectangle(
                    rect.x,
                    rect.y,
                    rect.width,
                    (int) (rect.height * renderer.getTreeShapeRatio())
            );

            // One column per unit of root.card, plus one for the rejected cluster. Example: card 9
            // with a rejected cluster and width 500 gives ws = 50.
            int nItems = rejected != null ? root.card + 1 : root.card;
            double ws = (double) tree.width / nItems;
            // hs is the number of vertical pixels per unit of cluster height.
            double hs = tree.height / root.getHeight();
            // x is a column index starting at 0, and y is the top of the area.
            Point location0 = new Point(0, (int) (area.getY() + topMargin));

            int shapeMargin = SEPARATOR;
            // The text band height is 1.2 times the renderer's info size.
            int textSize = (int) (renderer.getInfoSize(this, g, location)*1.2);
            // The shape band sits one separator below the tree and gets the height left after the
            // tree, two separators and the text band. Example: height 400, tree 200 and text 12
            // give 400-(200+10+12) = 178. Each shape is two pixels narrower than its column.
            Rectangle shapes = new Rectangle(
                    rect.x,
                    (tree.y + tree.height + shapeMargin),
                    (int) (ws - 2),
                    rect.height - (tree.height + 2 * shapeMargin + textSize)
            );
            Rectangle text = new Rectangle(
                    rect.x,
                    shapes.y+shapes.height,
                    (int) (ws-2),
                    textSize
            );


            // Maps the largest item bounds onto one shape cell, so every item fits its column.
            renderer.setShapeScale(new Scale2D(shapes.width / dimension.width, shapes.height / dimension.height, 2));

            root.draw(g2, tree, shapes, text, location0, ws, hs, location, this, renderer);

            if(rejected!=null) {
                // The rejected cluster takes the last column, after every column used by root.
                Point location1 = new Point(nItems - 1, location0.y);
                rejected.draw(g2, tree, shapes, text, location1, ws, hs, location, this, renderer);
            }
        }
    }

    /**
     * Uses this tree's own renderer and the top edge.
     */
    public void draw(Graphics g, int width, int height) {
        draw(g, new Rectangle2D.Double(0,0, width, height), RectangleEdge.TOP, renderer);
    }

    /**
     * Both null and the text "null" produce an empty label.
     */
    public String getSeriesLabel(Object series) {
        return series!=null && !"null".equals(series) ? Property.toString(series) : "";
    }


    public TreeCluster[] toArray() {
        return root!=null ? root.getActiveClusters() : new TreeCluster[0];
    }

    /**
     * Opens a new resizable window with a fresh panel on each call, not the cached panel from
     * getPanel.
     */
    public void show() {
        JFrame frame = new JFrame();
        frame.getContentPane().add(new TreePanel(this));
        frame.pack();
        frame.setTitle("tree");
        frame.setResizable(true);
        frame.setVisible(true);
    }
}
