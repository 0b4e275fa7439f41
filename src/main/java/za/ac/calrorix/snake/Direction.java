package za.ac.calrorix.snake;

import za.ac.calrorix.snake.geometry.Point;

/**
 * A move. The first four are the moves an agent prints as 0 to 3; y grows southward.
 */
public enum Direction {
    NORTH, SOUTH, WEST, EAST, STRAIGHT, NONE, FROZEN;

    /**
     * The direction of the step from b to a.
     */
    public static Direction between(Point a, Point b) {
        if (a.x == b.x)
            return a.y < b.y ? NORTH : SOUTH;
        return a.x < b.x ? WEST : EAST;
    }

    public static boolean isOpposite(Direction a, Direction b) {
        switch (a) {
            case NORTH:
                return b == SOUTH;
            case SOUTH:
                return b == NORTH;
            case WEST:
                return b == EAST;
            case EAST:
                return b == WEST;
            default:
                return false;
        }
    }

    /**
     * STRAIGHT becomes the snake's heading; any other move stays.
     */
    public static Direction resolve(Direction move, Snake snake) {
        return move == STRAIGHT ? snake.getHeadDirection() : move;
    }

    /**
     * Reads an agent's printed move: 0 north, 1 south, 2 west, 3 east, anything else NONE.
     */
    public static Direction fromName(String name) {
        switch (name) {
            case "0":
                return NORTH;
            case "1":
                return SOUTH;
            case "2":
                return WEST;
            case "3":
                return EAST;
            default:
                return NONE;
        }
    }
}
