package za.ac.calrorix.snake;

public final class ProtectedCell extends Snake {

    public ProtectedCell(Snake s) {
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
