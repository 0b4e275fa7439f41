package za.ac.calrorix.snake;

public abstract class TimedEntity extends Pickup {

    private final int respawnDelay;
    int remaining;

    public TimedEntity(int lifetime, int respawnDelay, int value) {
        super(-1, -1, lifetime, value);
        this.respawnDelay = respawnDelay;
        this.remaining = respawnDelay;
    }

    @Override
    public final void moveTo(int newX, int newY) {
        super.moveTo(newX, newY);
        remaining = respawnDelay;
    }

    @Override
    public final void tick() {
        // Off the board it only counts down to its return; on the board it ages and expires.
        if (isUnplaced()) {
            remaining = Math.max(remaining - 1, 0);
        } else {
            super.tick();
        }
    }

    /**
     * Is this TimedEntity currently off the board, at position (-1, -1)?
     */
    final boolean isUnplaced() {
        if (position.x == -1 && position.y == -1) {
            return true;
        }
        return false;

    }

}
