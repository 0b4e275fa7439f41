/*
 * Holds one snake's body as a deque ordered head to tail, plus a hash set of the same cells for
 * constant-time membership, and keeps the two the same size. Movement goes through addHead, which
 * uses up pending growth or drops one or two tail cells. cutAt trims the body at a cell and may
 * kill the snake. reset empties the body and sets a countdown that tick lowers while dead;
 * markAlive sets the countdown back to -1. toString prints status, length and score and, when
 * alive, only the head, bend and tail cells.
 */
package za.ac.calrorix.snake;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import za.ac.calrorix.snake.geometry.Point;

public class Snake implements Iterable<Point> {
    /**
     * Pending length change: positive means cells still to gain, negative means cells still to
     * lose, and each addHead call moves it one step toward zero.
     */
    private int growth;
    public final int ownerIndex;
    boolean alive;
    int length;
    int score;
    private int generation;
    /**
     * Holds -1 while alive (set by markAlive); reset sets it to 1 and each tick lowers it while
     * dead.
     */
    private int countdown;
    ArrayDeque<Point> cells;
    /**
     * Mirrors cells for fast contains; appendLine and addHead change both together so their sizes
     * stay equal.
     */
    private Set<Point> cellSet;

    public Snake(Point start, Point end, int player) {
        this.ownerIndex = player;
        cellSet = new HashSet<>(100);
        cells = new ArrayDeque<>(100);
        appendLine(start, end);
        // Length comes from the set size because appendLine skips cells already present.
        length = cellSet.size();
    }

    public final void setPath(Point... newCells) {
        cellSet.clear();
        cells.clear();
        // Each consecutive pair of points is a grid-aligned segment, and a shared corner is added
        // only once, so (0,0),(0,2),(2,2) gives five cells.
        for (int i = 0; i < newCells.length - 1; i++) {
            appendLine(newCells[i], newCells[i + 1]);
        }
        length = cellSet.size();
        assert cells.size() == cellSet.size();
    }

    @Override
    public String toString() {
        String status = alive ? "alive" : "dead";
        StringBuilder result = new StringBuilder(String.format("%s %d %d", status, length, score));

        if (alive) {
            // These arrays are sized by length, so length must match the number of cells in the
            // deque.
            Point[] path = new Point[length];
            Direction[] directions = new Direction[length];
            boolean[] bends = new boolean[length];

            // A cell is marked as a bend when the step into the next cell changes direction, and
            // the head is always marked, so a body (0,0),(0,1),(0,2),(1,2) prints 0,0 0,2 1,2.
            int index = 0;
            for (Point cell : this) {
                path[index] = cell;
                if (index == 0) bends[index] = true;
                else {
                    directions[index] = Direction.between(cell, path[index - 1]);
                    bends[index - 1] = directions[index] != directions[index - 1];
                }
                index++;
            }

            // The tail is always printed, so a straight snake shows just its two ends.
            bends[length - 1] = true;
            for (index = 0; index < bends.length; index++) {
                if (bends[index]) result.append(' ').append(path[index].x).append(',').append(path[index].y);
            }
        }

        return result.toString();
    }

    @Override
    public Iterator<Point> iterator() {
        return cells.iterator();
    }

    public void reset() {
        // Requires a live snake whose countdown was set to -1 by markAlive.
        assert countdown == -1;
        assert alive;
        alive = false;
        length = 0;
        growth = 0;
        cells.clear();
        cellSet.clear();
        generation++;
        // Starting at 1 means a single tick brings the countdown to 0.
        countdown = 1;
    }

    public final void markAlive() {
        alive = true;
        countdown = -1;
    }

    public final Point head() {
        // Returns null for an empty body, as after reset.
        if (cells.isEmpty()) return null;
        else return cells.getFirst();
    }

    public final Point tail() {
        if (cells.isEmpty()) return null;
        else return cells.getLast();
    }

    public final boolean contains(Point cell) {
        return cellSet.contains(cell);
    }

    public boolean isGrowing() {
        return growth > 0;
    }

    public boolean isShrinking() {
        return growth < 0;
    }

    public void grow(int amount) {
        growth += amount;
    }

    public void tick() {
        assert !alive;
        countdown--;
    }

    public int getCountdown() {
        return countdown;
    }

    /**
     * With pending growth the tail stays and growth falls by one, so length rises by one;
     * otherwise the tail goes, and while shrinking a second tail cell goes too, so growth -2 with
     * length 5 gives length 4 and growth -1.
     */
    public void addHead(Point cell) {
        if (isGrowing()) {
            growth--;
        } else {
            int count = 1;
            if (isShrinking()) {
                growth++;
                count++;
            }
            for (int i = 0; i < count; i++) {
                Point tail = cells.pollLast();
                cellSet.remove(tail);
            }
        }
        // The head is added after the tail is removed, so a head moving into the cell the tail
        // just left stays in cellSet.
        cells.addFirst(cell);
        cellSet.add(cell);
        length = cellSet.size();
    }

    public final Direction getHeadDirection() {
        // A one-cell snake has no second cell to take a direction from.
        if (!alive || length == 1) return Direction.NONE;
        else {
            Iterator<Point> iterator = cells.iterator();
            return Direction.between(iterator.next(), iterator.next());
        }
    }

    /**
     * Checks that both collections match length, that every cell is in the set, and that each
     * neighbouring pair is exactly one grid step apart.
     */
    protected boolean isConsistent() {
        if (length != cellSet.size() || length != cells.size()) return false;
        Point lastCell = null;
        for (Point cell : cells) {
            if (!contains(cell)) return false;
            if (lastCell != null && lastCell.distanceSquared(cell) != 1) return false;
            lastCell = cell;
        }
        return true;
    }

    private static List<Point> cellsBetween(Point start, Point end) {
        // Both loops run, but only the one matching the direction adds cells, so the list runs
        // from start to end inclusive; (3,1) to (1,1) gives (3,1),(2,1),(1,1).
        assert (start.x == end.x) ^ (start.y == end.y); // Start and end points must be grid-aligned
        List<Point> between = new ArrayList<>();
        if (start.x == end.x) {
            for (int y = start.y; y <= end.y; y++) {
                between.add(new Point(start.x, y));
            }
            for (int y = start.y; y >= end.y; y--) {
                between.add(new Point(start.x, y));
            }
        } else {
            for (int x = start.x; x <= end.x; x++) {
                between.add(new Point(x, start.y));
            }
            for (int x = start.x; x >= end.x; x--) {
                between.add(new Point(x, start.y));
            }
        }
        return between;
    }

    private void appendLine(Point start, Point end) {
        for (Point cell : cellsBetween(start, end)) {
            if (!cellSet.contains(cell)) {
                cells.addLast(cell);
                cellSet.add(cell);
            }
        }
        assert cells.size() == cellSet.size();
    }

    /**
     * Keeps the cells from the head up to but not including cutPoint, so cutting a five-cell body
     * at its third cell keeps two. If fewer than two cells remain, including a cut at the head,
     * the snake dies through reset. A cutPoint not on the body keeps the whole body.
     */
    public boolean cutAt(Point cutPoint) {
        assert alive;
        List<Point> newCells = new ArrayList<>(length);
        for (Point cell : this) {
            if (cell.equals(cutPoint)) break;
            else newCells.add(cell);
        }
        if (newCells.size() < 2) {
            reset();
            return true; // Signal death
        } else {
            // Each kept pair of neighbouring cells becomes a one-step segment, so setPath rebuilds
            // the same ordered body.
            setPath(newCells.toArray(new Point[0]));
            assert isConsistent();
            return false; // Signal survival
        }
    }
}
