/*
 * Checks the static helpers of Direction: the printed-digit mapping, including inputs that fall to
 * NONE, and how between, resolve and isOpposite treat headings.
 */
package za.ac.calrorix.snake;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.ac.calrorix.snake.Direction.*;

class DirectionTest {

    @Test
    void printedMovesAreReadInTheOrderNorthSouthWestEast() {
        assertEquals(NORTH, fromName("0"));
        assertEquals(SOUTH, fromName("1"));
        assertEquals(WEST, fromName("2"));
        assertEquals(EAST, fromName("3"));
        assertEquals(NONE, fromName("4"));
        assertEquals(NONE, fromName("up"));
    }

    @Test
    void straightIsTheHeadingAndTurningBackIsOpposite() {
        Snake snake = new Snake(new Point(3, 4), new Point(3, 6), 0);
        snake.markAlive();
        // between gives the step from the second point to the first: going from (3,5) to (3,4)
        // lowers y, which is north.
        assertEquals(NORTH, between(new Point(3, 4), new Point(3, 5)), "y grows southward");
        assertEquals(EAST, between(new Point(4, 4), new Point(3, 4)));
        // The head (3,4) lies north of the tail (3,6), so STRAIGHT resolves to NORTH.
        assertEquals(NORTH, resolve(STRAIGHT, snake));
        assertEquals(WEST, resolve(WEST, snake));
        assertTrue(isOpposite(NORTH, SOUTH) && isOpposite(EAST, WEST));
        // STRAIGHT and NONE reach the default branch, so they are opposite to nothing.
        assertFalse(isOpposite(NORTH, EAST) || isOpposite(STRAIGHT, NONE));
    }
}
