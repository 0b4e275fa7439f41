/*
 * Starts a default game with no agents given and watches it run for its set time. It then checks
 * the agents, the final output and the standings drawn when the frame is painted.
 */
package za.ac.calrorix.snake;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.agent.PathAgent;
import za.ac.calrorix.snake.agent.SnakeAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WatchGameTest {

    @Test
    void builtInSnakesMoveEatAndGrowUntilTheTimeIsUp() {
        Play.settings("game_width", 20, "game_height", 20, "game_time", 2, "game_speed", 10);
        long started = System.currentTimeMillis();
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        Game game = Play.game(frame);

        // With no snake count set, four agents are expected, all of them PathAgent.
        assertEquals(4, game.agents.size());
        assertTrue(game.agents.stream().allMatch(agent -> agent instanceof PathAgent));
        Play.awaitEnd(frame);
        // The wall clock starts before Main runs, so at least 2000 ms must pass for a 2-second
        // game.
        assertTrue(System.currentTimeMillis() - started >= 2000, "the game lasts game_time");
        assertTrue(frame.game.getOutput().startsWith("Game Over"));
        // At least one snake must have been longer than 5 cells at some point.
        assertTrue(game.agents.stream().anyMatch(agent -> ((SnakeAgent) agent).getMaxLength() > 5),
                "a snake ate and grew");

        // Painting the frame fills in its standings, one line per agent.
        Play.paint(frame);
        assertEquals(4, frame.standings.length);
        for (String line : frame.standings)
            assertTrue(line.matches("BuiltIn: \\d+/\\d+"), line);
    }
}
