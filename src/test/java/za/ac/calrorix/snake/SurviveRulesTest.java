/*
 * Builds a SurviveGame by hand with three keyboard agents and spawned, living snakes. It checks
 * that on each tick exactly one snake gets to move.
 */
package za.ac.calrorix.snake;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.agent.KeyboardAgent;
import za.ac.calrorix.snake.agent.Agent;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

class SurviveRulesTest {

    @Test
    void snakesMoveOneAtATimeInTurn() {
        Play.settings("num_snakes", 3);
        ArrayList<Agent> agents = new ArrayList<>();
        for (int i = 0; i < 3; i++)
            agents.add(new KeyboardAgent(i, "k" + i, "normal"));
        SurviveGame game = new SurviveGame(agents);
        // The snakes, items and zombies are set directly, so no game loop or window is involved.
        game.snakes = new Snake[3];
        for (int i = 0; i < 3; i++) {
            game.snakes[i] = game.spawnSnake(i);
            game.snakes[i].markAlive();
        }
        game.items = new Pickup[0];
        game.zombies = new Zombie[0];

        // With three snakes, ticks 0, 1, 2 and 3 pick snakes 0, 1, 2 and then 0 again.
        for (int tick = 0; tick < 4; tick++) {
            game.tick = tick;
            game.onTick();
            Direction[] expected = new Direction[3];
            Arrays.fill(expected, Direction.FROZEN);
            // The snake whose turn it is keeps its current head direction. Every other snake is
            // FROZEN.
            expected[tick % 3] = game.snakes[tick % 3].getHeadDirection();
            assertArrayEquals(expected, game.decideDirections(3));
        }
    }
}
