package za.ac.calrorix.snake.geometry;

/**
 * A cell on the board. Equal coordinates make equal points, so points serve as set keys.
 */
public final class Point {

    public int x, y;

    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public final int distanceSquared(Point p) {
        int dx = x - p.x, dy = y - p.y;
        return dx * dx + dy * dy;
    }

    @Override
    public final boolean equals(Object obj) {
        return obj instanceof Point && ((Point) obj).x == x && ((Point) obj).y == y;
    }

    @Override
    public final int hashCode() {
        return 31 * x + y;
    }

    /**
     * Printed as "x,y", the form that agents and the board parse back.
     */
    @Override
    public final String toString() {
        return x + "," + y;
    }
}
