/*
 * Runs whole games through Main with the special apple switched on or off, then checks the pickups
 * from outside: which type fills the item slot, that the apple line changes between states, that
 * some snake grows past 5, and what colour the board paints each apple. Before each painting
 * check, snakes, walls and zombies are blanked out, so the sampled cell colour comes from the
 * apple alone.
 */
package za.ac.calrorix.snake;

import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.agent.SnakeAgent;
import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ApplesTest {

    @Test
    void theSpecialAppleIsEatenComesBackAndTurnsFromRedToGreen() {
        Play.settings("game_width", 20, "game_height", 20, "game_speed", 10, "game_time", 2, "special_apple", true,
                "num_apples", 1);
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        Game game = Play.game(frame);
        List<StateParser> states = Play.watch(frame);
        Play.awaitEnd(frame);
        assertTrue(game.items[0] instanceof DecayingPickup);
        // Only states that carry snake lines are collected, and across them the first apple line
        // must take at least two values.
        assertTrue(states.stream().map(state -> state.appleLines[0]).distinct().count() > 1, "the apple came back elsewhere");
        assertTrue(game.agents.stream().anyMatch(agent -> ((SnakeAgent) agent).getMaxLength() > 5), "eating grows");

        BoardPanel board = (BoardPanel) frame.getContentPane().getComponent(0);
        DecayingPickup apple = (DecayingPickup) game.items[0];
        // The board's own arrays are overwritten, so the next paint shows one apple at (3,3) and
        // nothing else.
        board.apples = new Point[]{new Point(3, 3)};
        board.snakes = board.walls = board.zombies = new SnakeSnapshot[0];
        // With decay set by age, a fresh apple at age 0 must paint pure red.
        apple.age = 0;
        assertEquals(0xFF0000, Play.colourAt(Play.paint(frame), frame, new Point(3, 3)), "fresh is red");
        apple.age = 1000;
        int rotten = Play.colourAt(Play.paint(frame), frame, new Point(3, 3));
        // A red byte below 16 and a green byte above 240 count as near-pure green; blue is not
        // checked.
        assertTrue(rotten >> 16 < 16 && (rotten >> 8 & 0xFF) > 240, "rotten is green");
    }

    @Test
    void plainApplesAreDrawnAndEatenWithoutTheSpecialOne() {
        Play.settings("game_width", 20, "game_height", 20, "game_speed", 10, "game_time", 1, "special_apple", false,
                "num_apples", 3);
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        Game game = Play.game(frame);
        Play.awaitEnd(frame);
        assertTrue(game.agents.stream().anyMatch(agent -> ((SnakeAgent) agent).getMaxLength() > 5), "eating grows");

        BoardPanel board = (BoardPanel) frame.getContentPane().getComponent(0);
        // Clearing everything but the apples keeps a snake or wall from covering an apple cell in
        // the picture.
        board.snakes = board.walls = board.zombies = new SnakeSnapshot[0];
        BufferedImage picture = Play.paint(frame);
        // Without the special apple, every plain apple cell must paint pure blue.
        for (Point apple : board.apples)
            assertEquals(0x0000FF, Play.colourAt(picture, frame, apple));
    }
}
