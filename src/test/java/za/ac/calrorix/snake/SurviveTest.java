/*
 * Plays a full survive game on a 15 by 15 board with three snakes. It records every state the
 * window shows, then checks the rules across each pair of consecutive states.
 */
package za.ac.calrorix.snake;

import java.util.List;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.config.GameMode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SurviveTest {

    @Test
    void snakesLeaveTrailsAndTheLastOneLeftEndsTheGame() {
        Play.settings("game_mode", GameMode.SURVIVE, "game_width", 15, "game_height", 15, "num_snakes", 3,
                "game_speed", 10, "game_time", 60);
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        Game game = Play.game(frame);
        // The states are recorded while the game runs, and are read only after it ends.
        List<StateParser> states = Play.watch(frame);
        Play.awaitEnd(frame);

        // Compares every state with the one before it, snake by snake.
        for (int i = 1; i < states.size(); i++)
            for (int snake = 0; snake < 3; snake++) {
                if (!Play.alive(states.get(i - 1), snake)) {
                    assertFalse(Play.alive(states.get(i), snake), "a dead snake stays dead");
                } else if (Play.alive(states.get(i), snake)) {
                    // A living snake's cells must include all of its earlier cells, so it never
                    // loses a cell of its trail.
                    assertTrue(Play.snakeCells(states.get(i), snake).containsAll(Play.snakeCells(states.get(i - 1), snake)),
                            "a snake keeps its trail");
                }
            }
        // The game ends with exactly one snake alive.
        assertEquals(1, java.util.Arrays.stream(game.snakes).filter(snake -> snake.alive).count());
        // At 10 ms a tick, 6000 ticks would make 60 seconds. Fewer ticks means the last snake
        // standing ended the game early.
        assertTrue(game.tick * 10 < 60_000, "the game ended before its time");
    }
}
