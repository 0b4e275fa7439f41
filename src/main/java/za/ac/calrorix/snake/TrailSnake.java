/*
 * A snake copied from another's head, tail and owner that always reports growing, never shrinking,
 * a countdown of 1, and ignores ticks.
 */
package za.ac.calrorix.snake;

public final class TrailSnake extends Snake {

    public TrailSnake(Snake s) {
        super(s.head(), s.tail(), s.ownerIndex);
    }

    @Override
    public final int getCountdown() {
        return 1;
    }

    @Override
    public final void tick() {
    }

    @Override
    public final boolean isGrowing() {
        return true;
    }

    @Override
    public final boolean isShrinking() {
        return false;
    }
}
