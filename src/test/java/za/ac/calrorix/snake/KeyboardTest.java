/*
 * Starts a game with two human players on different key sets and checks that each set's keys turn
 * its own snake. For each snake, turns waits for a fresh state and works out the heading from the
 * head and the cell behind it. It then presses the key for a perpendicular turn on the board
 * component and watches up to four states for the head to take that step, retrying up to five
 * times.
 */
package za.ac.calrorix.snake;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.geometry.Point;

import static java.awt.event.KeyEvent.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

class KeyboardTest {

    @Test
    void eachHumansKeysTurnItsSnake() throws Exception {
        Play.settings("game_time", 30, "game_speed", 60);
        SnakeFrame frame = Play.start(() -> Main.main(new String[]{"-h", "normal", "-h", "wasd"}));

        assertTrue(turns(frame, 0, VK_UP, VK_DOWN, VK_LEFT, VK_RIGHT), "the arrow keys turn the first human");
        assertTrue(turns(frame, 1, VK_W, VK_A, VK_S, VK_D), "the four keys are up, down, left and right");
    }

    /**
     * Presses the key for a turn across the snake's heading and reports whether its head then takes
     * that step. Keys are given in the order north, south, west, east.
     */
    private static boolean turns(SnakeFrame frame, int snake, int... keys) throws Exception {
        JComponent board = (JComponent) frame.getContentPane().getComponent(0);
        // The one-slot array carries the last output across nextState calls, so each call waits
        // for a new one.
        String[] last = {null};
        for (int attempt = 0; attempt < 5; attempt++) {
            StateParser state = Play.nextState(frame, last);
            if (!Play.alive(state, snake)) continue;
            Point head = Play.snakeCells(state, snake).get(0);
            Direction heading = Direction.between(head, Play.snakeCells(state, snake).get(1));
            // Vertical headings turn west and horizontal ones turn north, so the chosen move is
            // never the reverse of the heading.
            Direction turn = heading == Direction.NORTH || heading == Direction.SOUTH ? Direction.WEST : Direction.NORTH;
            // The keys are indexed by enum ordinal, since NORTH to EAST are ordinals 0 to 3 in the
            // order the keys are given.
            int key = keys[turn.ordinal()];
            // The press is dispatched on the event thread and waited for, so it lands before the
            // next states are read.
            SwingUtilities.invokeAndWait(() -> board.dispatchEvent(
                    new KeyEvent(board, KEY_PRESSED, System.currentTimeMillis(), 0, key, CHAR_UNDEFINED)));
            Point step = turn == Direction.WEST ? new Point(-1, 0) : new Point(0, -1);
            // Comparing each head with the one before lets the turn show up on any of the next
            // four moves.
            for (int tick = 0; tick < 4; tick++) {
                state = Play.nextState(frame, last);
                if (!Play.alive(state, snake)) break;
                Point now = Play.snakeCells(state, snake).get(0);
                if (now.equals(new Point(head.x + step.x, head.y + step.y))) return true;
                head = now;
            }
        }
        return false;
    }
}
