/*
 * Feeds hand-written header and state text to StateParser, BoardLoader, PathAgent and
 * KeyboardAgent, and checks what each one makes of it. The counts set once before all tests match
 * the text: one wall line, one zombie line and two snake lines.
 */
package za.ac.calrorix.snake.agent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.Direction;
import za.ac.calrorix.snake.StateParser;
import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameSettings;
import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

/**
 * What agents read from the game: a header with one wall, then states of one apple, one zombie, the
 * receiving snake's index and two snakes.
 */
class AgentParsingTest {

    /**
     * The header's first line gives a snake count of 2, a width of 10 and a mode of 1, as the
     * first test asserts. One wall line follows.
     */
    private static final String HEADER = "2 10 10 1\n4,4 4,5 4,6\n";

    @BeforeAll
    static void settings() {
        ConfigFile.getInstance();
        GameSettings.setSetting("num_obstacles", 1);
        GameSettings.setSetting("num_zombies", 1);
        GameSettings.setSetting("num_snakes", 2);
    }

    /**
     * Builds a state: the apple line, one zombie line, the index of the receiving snake, a living
     * snake 0 from (5,5) to (5,9), and a dead snake 1.
     */
    private static String state(String apple, int turn) {
        return apple + "\n8,0 8,4\n" + turn + "\nalive 5 0 5,5 5,9\ndead 0 2\n";
    }

    @Test
    void theHeaderAndStatesAreSplitIntoTheirParts() {
        StateParser state = new StateParser();
        state.parseHeader(HEADER);
        assertEquals(2, state.snakeCount);
        assertEquals(10, state.width);
        assertEquals(1, state.mode);
        assertArrayEquals(new String[]{"4,4 4,5 4,6"}, state.wallLines);

        state.parseBody(state("5 2", 1));
        assertArrayEquals(new String[]{"5 2"}, state.appleLines);
        assertArrayEquals(new String[]{"8,0 8,4"}, state.zombieLines);
        assertEquals(1, state.turn);
        assertArrayEquals(new String[]{"alive 5 0 5,5 5,9", "dead 0 2"}, state.snakeLines);

        // With no index line, the turn is -1.
        state.parseBody("5 2\n8,0 8,4\nalive 5 0 5,5 5,9\ndead 0 2\n");
        assertEquals(-1, state.turn, "the window's states carry no index");
        state.parseBody("Game Over\n");
        // A Game Over body leaves no snake lines.
        assertNull(state.snakeLines);
    }

    @Test
    void theBoardMarksZombiesAndLivingSnakesAndFindsTheOwnHead() {
        BoardLoader board = new BoardLoader(state("5 2", 0), 2, 10, 10);
        // The grid is indexed [x][y]. (8,2) lies on the zombie from (8,0) to (8,4), and (5,7) lies
        // on snake 0.
        assertEquals(1, board.grid[8][2], "zombie");
        assertEquals(1, board.grid[5][7], "living snake");
        // Index 0 names snake 0 as the receiver, so its end cells are the head and the tail.
        assertEquals(new Point(5, 5), board.head);
        assertEquals(new Point(5, 9), board.tail);
        assertArrayEquals(new Point[]{new Point(5, 2)}, board.pickups);
    }

    @Test
    void thePathAgentHeadsForTheAppleAroundWallsAndItsOwnBody() {
        PathAgent agent = new PathAgent("");
        agent.reset(1, HEADER);
        agent.update(state("5 2", 0));
        // The apple at (5,2) has a smaller y than the head at (5,5), which is NORTH.
        assertEquals(Direction.NORTH, agent.nextMove());

        agent.update(state("5 8", 0));
        // With the apple at (5,8), the body fills south. West of the head, (4,5) is part of the
        // wall from (4,4) to (4,6).
        assertEquals(Direction.EAST, agent.nextMove(), "south is its body and west a wall");
    }

    @Test
    void agentsRankByLengthThenScoreInGrowAndAliveFirstInSurvive() {
        List<SnakeAgent> agents = new ArrayList<>();
        // Grow mode ranks lengths 8 first, then the two 6s by their third field (3 before 1), then
        // the dead 0. That gives ids 1, 2, 0, 3.
        String[] lines = {"alive 6 1", "alive 8 0", "alive 6 3", "dead 0 9"};
        for (int i = 0; i < lines.length; i++) {
            KeyboardAgent agent = new KeyboardAgent(i, "k" + i, "normal");
            agent.reset(1, "2 10 10 1\n4,4 4,5\n");
            agent.update("5 2\n8,0 8,4\n0\n" + lines[i] + "\nalive 5 0 1,1 1,5\n");
            agents.add(agent);
        }
        Collections.sort(agents);
        assertEquals(List.of(1, 2, 0, 3), agents.stream().map(SnakeAgent::getId).toList());

        for (SnakeAgent agent : agents)
            agent.reset(1, "2 10 10 2\n4,4 4,5\n");
        // After the reset to mode 2, agent 1 (now first) reads itself dead and agent 3 reads
        // itself alive.
        agents.get(0).update("5 2\n8,0 8,4\n0\ndead 0 0\nalive 5 0 1,1 1,5\n");
        agents.get(3).update("5 2\n8,0 8,4\n0\nalive 5 0 3,3 3,7\nalive 5 0 1,1 1,5\n");
        Collections.sort(agents);
        assertEquals(List.of(2, 0, 3, 1), agents.stream().map(SnakeAgent::getId).toList(), "the dead one last");
    }
}
