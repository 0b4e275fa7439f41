package za.ac.calrorix.snake;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

class DevelopTest {

    @Test
    void myAgentSteersItsSnakeThroughThePipes() {
        Play.settings("game_speed", 20, "game_time", 2);
        SnakeFrame frame = Play.start(() -> MyAgent.main(new String[]{"-develop"}));
        Game game = Play.game(frame);
        assertTrue(game.agents.get(0) instanceof MyAgent);
        List<StateParser> states = Play.watch(frame);
        Play.awaitEnd(frame);
        // MyAgent prints random moves, so its snake turns; a snake that got no move would only go straight.
        assertTrue(states.stream().anyMatch(state -> Play.alive(state, 0) && state.snakeLines[0].split(" ").length > 8),
                "the MyAgent snake turned");
    }
}
