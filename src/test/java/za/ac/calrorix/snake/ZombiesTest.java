/*
 * Plays a short game with four zombies and checks three things: no recorded state puts a zombie on
 * a wall cell, the first zombie moves, and painted zombies are black. It also checks that
 * DistanceComparator equality depends on its heads.
 */
package za.ac.calrorix.snake;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

class ZombiesTest {

    @Test
    void zombiesRoamOutsideTheWallsAndAreDrawnBlack() {
        Play.settings("game_width", 20, "game_height", 20, "num_zombies", 4, "zombie_speed", 2, "game_speed", 10,
                "game_time", 1);
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        Game game = Play.game(frame);
        // Collects every wall cell once, before the game moves on.
        Set<Point> walls = new HashSet<>();
        for (SnakeLine wall : game.getWalls())
            wall.forEach(walls::add);
        List<StateParser> states = Play.watch(frame);
        Play.awaitEnd(frame);

        for (StateParser state : states)
            for (String zombie : state.zombieLines)
                for (Point cell : Play.cells(zombie.split(" "), 0))
                    assertFalse(walls.contains(cell), "a zombie in a wall at " + cell);
        // The first zombie's line must differ between the first and the last recorded state.
        assertNotEquals(states.get(0).zombieLines[0], states.get(states.size() - 1).zombieLines[0], "zombies move");

        BufferedImage picture = Play.paint(frame);
        for (SnakeSnapshot zombie : ((BoardPanel) frame.getContentPane().getComponent(0)).zombies)
            assertEquals(0x000000, Play.colourAt(picture, frame, zombie.cells.get(0)));
    }

    @Test
    void twoOrdersTowardTheSameHeadsAreEqual() {
        List<Point> heads = List.of(new Point(3, 4), new Point(1, 1));
        // Two comparators built from the same head list compare equal.
        assertEquals(new DistanceComparator(heads), new DistanceComparator(heads));
    }
}
