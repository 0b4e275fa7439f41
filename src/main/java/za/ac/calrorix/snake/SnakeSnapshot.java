/*
 * Holds a snake's cells with alive and growing flags; the constructor keeps the list reference it
 * is given.
 */
package za.ac.calrorix.snake;

import java.util.ArrayList;

import za.ac.calrorix.snake.geometry.Point;

final class SnakeSnapshot {
    ArrayList<Point> cells;
    boolean alive;
    boolean growing;

    public SnakeSnapshot(ArrayList<Point> cells, boolean alive, boolean growing) {
        this.cells = cells;
        this.alive = alive;
        this.growing = growing;
    }
}
