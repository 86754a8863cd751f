package com.quatetec.resultJ;

import ij.process.ByteProcessor;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Finds the free ends of a one-pixel-wide skeleton and the tails that lead from them to the first
 * branch point. Skeleton pixels are those that differ from the background value; neighbours are
 * counted in 8-connectivity.
 */
public class TailFinder {

    private final int background;
    /**
     * Filled in row-by-row scan order; lengths holds the tail length at the same index.
     */
    public final ArrayList<Point> points;
    private final ArrayList<Integer> lengths;
    private boolean branched;
    private int total;

    public TailFinder(int background) {
        this.background = background;
        this.points = new ArrayList<>();
        this.lengths = new ArrayList<>();
    }

    /**
     * Collects the end points (one neighbour) and, from each, walks the skeleton until a pixel
     * with more than two neighbours or another end, recording the tail length in pixels.
     */
    public void set(ByteProcessor skeleton) {
        points.clear();
        lengths.clear();
        branched = false;
        total = 0;
        int width = skeleton.getWidth();
        int height = skeleton.getHeight();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkeleton(skeleton, x, y)) {
                    total++;
                    int n = getNeighbours(skeleton, x, y).size();
                    // An isolated pixel (no neighbours) counts in total but is neither an end nor
                    // a branch.
                    if (n == 1) {
                        points.add(new Point(x, y));
                    } else if (n > 2) {
                        branched = true;
                    }
                }
            }
        }
        // Tails are walked only after the scan, once all end points are known.
        for (Point end : points) {
            lengths.add(getTailLength(skeleton, end));
        }
    }

    private boolean isSkeleton(ByteProcessor ip, int x, int y) {
        // Pixels outside the image count as background, so border pixels are read without going
        // out of range.
        return x >= 0 && y >= 0 && x < ip.getWidth() && y < ip.getHeight() && ip.get(x, y) != background;
    }

    private ArrayList<Point> getNeighbours(ByteProcessor ip, int x, int y) {
        ArrayList<Point> list = new ArrayList<>();
        for (int dy = -1; dy <= 1; dy++) {
            for (int dx = -1; dx <= 1; dx++) {
                if ((dx != 0 || dy != 0) && isSkeleton(ip, x + dx, y + dy)) {
                    list.add(new Point(x + dx, y + dy));
                }
            }
        }
        return list;
    }

    private int getTailLength(ByteProcessor ip, Point end) {
        Point previous = null;
        Point current = end;
        // The end pixel itself counts: a two-pixel segment gives 2 from either end.
        int length = 1;
        while (true) {
            ArrayList<Point> next = getNeighbours(ip, current.x, current.y);
            if (previous != null) {
                // Dropping the pixel just left keeps the walk moving forward instead of stepping
                // back.
                next.remove(previous);
            }
            // Stops at a branch, at the other end, or on a closed path back to the start.
            if (next.size() != 1 || next.get(0).equals(end)) {
                return length;
            }
            previous = current;
            current = next.get(0);
            length++;
        }
    }

    /**
     * Number of free ends.
     */
    public int count() {
        return points.size();
    }

    /**
     * Number of skeleton pixels.
     */
    public int total() {
        return total;
    }

    public boolean isBranched() {
        return branched;
    }

    /**
     * The length under which a tail is a spur: the upper quartile of the tail lengths, but no more
     * than a quarter of the longest tail, so that branches of about the same length (the arms of a
     * T) all stay; 0 without tails.
     */
    public int higherQuartile() {
        if (lengths.isEmpty()) {
            return 0;
        }
        int[] sorted = new int[lengths.size()];
        for (int i = 0; i < sorted.length; i++) {
            sorted[i] = lengths.get(i);
        }
        Arrays.sort(sorted);
        // Integer division: lengths {2, 3, 5, 40} give min(5, 10) = 5; {10, 11, 12} give min(11,
        // 3) = 3, so T arms of similar length are kept.
        return Math.min(sorted[(int) Math.floor(0.75 * (sorted.length - 1))], sorted[sorted.length - 1] / 4);
    }
}
