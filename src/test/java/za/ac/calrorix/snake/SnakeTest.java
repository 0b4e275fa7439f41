/*
 * Drives a single Snake through moves, growth, shrinking, cuts and reset, and checks its cells,
 * length, tail, text form and head direction.
 */
package za.ac.calrorix.snake;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static za.ac.calrorix.snake.Bench.snake;

class SnakeTest {

    /**
     * Collects the cells in the snake's iteration order, which runs from the head to the tail, as
     * the first assertion shows.
     */
    private static List<Point> cells(Snake snake) {
        List<Point> cells = new ArrayList<>();
        snake.forEach(cells::add);
        return cells;
    }

    @Test
    void aSnakeMovesGrowsAndShrinksAtItsTail() {
        Snake snake = snake(0, 0, 0, 0, 3);
        snake.markAlive();

        snake.addHead(new Point(1, 0));
        assertEquals(List.of(new Point(1, 0), new Point(0, 0), new Point(0, 1), new Point(0, 2)), cells(snake));

        snake.grow(2);
        snake.addHead(new Point(2, 0));
        snake.addHead(new Point(3, 0));
        // Two more heads and the pending growth of 2 give a length of 6. The tail stays at (0,2).
        assertEquals(6, snake.length);
        assertEquals(new Point(0, 2), snake.tail());

        snake.grow(-1);
        snake.addHead(new Point(4, 0));
        assertEquals(5, snake.length);
        // grow(-1) and one new head give 6 + 1 - 2 = 5 cells, (4,0) down to (0,0). The tail moves
        // back two cells.
        assertEquals(new Point(0, 0), snake.tail());
        assertTrue(snake.isConsistent());
    }

    @Test
    void aCutKeepsTheCellsBeforeItAndTooShortARestDies() {
        Snake snake = snake(0, 0, 0, 5, 0);
        snake.markAlive();

        // false means the snake survives. Cutting at (3,0) keeps only the cells before it.
        assertFalse(snake.cutAt(new Point(3, 0)));
        assertEquals(List.of(new Point(0, 0), new Point(1, 0), new Point(2, 0)), cells(snake));
        assertEquals(3, snake.length);

        // Cutting at (1,0) leaves just (0,0), and a single cell is too short to live.
        assertTrue(snake.cutAt(new Point(1, 0)), "one cell left is death");
        assertFalse(snake.alive);
        assertEquals(1, snake.getCountdown());
    }

    @Test
    void aSnakeIsWrittenAsItsHeadCornersAndTail() {
        Snake snake = new Snake(new Point(0, 0), new Point(0, 2), 0);
        snake.markAlive();
        snake.addHead(new Point(1, 0));
        // The text is the state, the length, a third field, then the head, one corner and the
        // tail. The tail moved from (0,2) to (0,1) when the head was added.
        assertEquals("alive 3 0 1,0 0,0 0,1", snake.toString());
        // The head went from (0,0) to (1,0), which is EAST.
        assertEquals(Direction.EAST, snake.getHeadDirection());
        snake.reset();
        assertEquals("dead 0 0", snake.toString());
    }
}
