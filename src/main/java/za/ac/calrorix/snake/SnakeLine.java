package za.ac.calrorix.snake;

import java.util.Iterator;
import java.util.StringJoiner;

import za.ac.calrorix.snake.geometry.Point;

/**
 * Straight line of cells between two end points.
 */
public final class SnakeLine implements Iterable<Point>{
    private final Snake snake;

    /**
     * Creates a new line covering every cell from one end point to the other, both included.
     * @param start Either end of the line.
     * @param end The other end of the line.
     */
    public SnakeLine(Point start, Point end) {
        // Reuses the snake's cell walk with owner index -1 for no player. Start and end must share
        // exactly one coordinate, so start equal to end trips the assertion when assertions are
        // enabled.
        snake = new Snake(start, end, -1); // No owning player
    }

    @Override
    public final Iterator<Point> iterator() {
        return snake.iterator();
    }

    /**
     * Lists all cells in the line separated by spaces.
     * @return The cells of the line separated by single spaces
     */
    @Override
    public final String toString() {
        // Cells come out in order from start to end with both ends included.
        StringJoiner joiner = new StringJoiner(" ");
        for (Point cell : snake) joiner.add(cell.toString());
        return joiner.toString();
    }
}
