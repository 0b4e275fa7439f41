/*
 * A snake built from the head and tail of an existing snake. It cannot be reset, ticked or cut,
 * and it never grows or shrinks. Each addHead call counts a cooldown down by one, and a non-null
 * head both extends the body and restarts the cooldown. isCooledDown lets a caller see when the
 * count has reached zero, and sortTargets expects that state before it ranks candidate moves.
 * toString prints only the end and corner points of the body.
 */
package za.ac.calrorix.snake;

import java.util.Collections;
import java.util.List;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.Setting;
import za.ac.calrorix.snake.geometry.Point;

public class Zombie extends Snake {

    /**
     * Read once when the class loads. A zombie speed of 1 gives 0, so the zombie is always cooled
     * down. Speed 3 gives 2: two addHead(null) calls take the cooldown from 2 to 1 to 0.
     */
    private static final int initialCooldown =
            Setting.getValue(ConfigFile.getInstance().zombieSpeed) - 1;
    private int cooldown = initialCooldown;

    public Zombie(Snake snake) {
        super(snake.head(), snake.tail(), -3);
        markAlive();
    }

    @Override
    public final void reset() {
        throw new IllegalStateException("Zombies cannot be killed!");
    }

    @Override
    public final void tick() {
        throw new IllegalStateException("Zombies cannot be killed!");
    }

    @Override
    public final void addHead(Point h) {
        // The count drops even when the head is null, and it stops at zero, so repeated null calls
        // never make it negative.
        cooldown = Math.max(cooldown - 1, 0);
        if (h != null) {
            super.addHead(h);
            cooldown = initialCooldown;
            assert (isConsistent());
        }
    }

    @Override
    protected final boolean isConsistent() {
        // On top of the parent's checks, the body must stay at exactly 5 cells.
        return length == 5 && super.isConsistent();
    }

    public final boolean isCooledDown() {
        return cooldown == 0;
    }

    @Override
    public final boolean cutAt(Point p) {
        throw new IllegalStateException("Zombies cannot be cut!");
    }

    @Override
    public final boolean isGrowing() {
        return false;
    }

    @Override
    public final boolean isShrinking() {
        return false;
    }

    @Override
    public final void grow(int amount) {
    }

    /**
     * Orders choices by distance to the nearest target, nearest first. The result array has 4
     * slots; any left over stay null.
     */
    public final Point[] sortTargets(List<Point> choices, List<Point> targets) {
        assert (isCooledDown());
        // There are 4 slots for the cells around a head, so more than 4 choices would throw
        // ArrayIndexOutOfBoundsException in the loop below.
        Point[] res = new Point[4];
        // Sorts the caller's list in place, so the caller sees the new order as well.
        Collections.sort(choices, new DistanceComparator(targets));
        for (int i = 0; i < choices.size(); i++)
            res[i] = choices.get(i);
        return res;
    }

    @Override
    public String toString() {
        assert(alive);
        StringBuilder sb = new StringBuilder();
        if (alive) {
            Point[] lp = new Point[length];
            Direction[] ld = new Direction[length];
            boolean[] turn = new boolean[length];

            // turn[i] marks point i when the direction from it to the next point differs from the
            // direction into it. For (0,0),(1,0),(2,0),(2,1) only (1,0) stays unmarked, giving
            // "0,0 2,0 2,1". At idx 1, ld[0] is null, so point 0 is always marked.
            int idx = 0;
            for (Point p : this) {
                lp[idx] = p;
                if (idx == 0)
                    turn[idx] = true;
                else {
                    ld[idx] = Direction.between(p, lp[idx - 1]);
                    turn[idx - 1] = ld[idx] != ld[idx - 1];
                }
                idx ++;
            }
            // No later point sets the last point's flag, so it is forced on to print the tail end.
            turn[length - 1] = true;

            for (int i = 0; i < turn.length; i++)
                if (turn[i])
                    sb.append(' ').append(lp[i].x).append(',').append(lp[i].y);
        }
        return sb.toString().trim();
    }

}
