/*
 * Checks that a settings file in the working directory shapes a game started through Main, and
 * that re-reading it picks up a mode Main refuses to start. The first part writes the file, starts
 * a game and waits for it to end before checking the board. The second part rewrites the file and
 * calls initialize on the same settings object.
 */
package za.ac.calrorix.snake;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameMode;
import za.ac.calrorix.snake.config.GameSettings;
import za.ac.calrorix.snake.config.Setting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SettingsFileTest {

    private final Path file = Paths.get("my_snake_config.txt");

    @AfterEach
    void removeFile() throws Exception {
        // The file sits in the working directory, so it is deleted after each test. Other tests
        // that start a game would otherwise read it.
        Files.deleteIfExists(file);
    }

    @Test
    void theSettingsFileInTheWorkingDirectorySetsTheGameUp() throws Exception {
        // The file mixes comments, trailing comments, a key with no value and an unknown key. The
        // checks below expect the game to start anyway.
        Files.writeString(file, "# a test game\n"
                + "gw 20\n"
                + "game_height 25   # rows\n"
                + "ns 3\n"
                + "num_obstacles 2\n"

                + "na 2\n"
                + "sa false\n"
                + "sl 4\n"
                + "d 1\n"
                + "speed 10\n"
                + "dr 0.5\n"
                + "gt   # no value\n"
                + "unheard_of 12\n");
        GameSettings settings = ConfigFile.getInstance();
        SnakeFrame frame = Play.start(() -> Main.main(new String[0]));
        Game game = Play.game(frame);
        assertEquals(3, game.snakes.length);
        assertEquals(2, game.getWalls().length);
        for (SnakeLine wall : game.getWalls())
            assertEquals(4, java.util.stream.StreamSupport.stream(wall.spliterator(), false).count());
        assertEquals(2, game.items.length);
        assertFalse(game.items[0] instanceof DecayingPickup);
        assertEquals(0.5, Setting.getValue(settings.decayRate));
        Play.awaitEnd(frame);
        BoardPanel board = (BoardPanel) frame.getContentPane().getComponent(0);
        assertEquals(20, board.boardWidth);
        assertEquals(25, board.boardHeight);
        // One second at 10 ms a tick is 1000 / 10 = 100 ticks, so at least 100 ticks must have
        // passed.
        assertTrue(game.tick >= 100, "one second at 10 ms a tick");

        Files.writeString(file, "gm kill\n");
        // initialize reads the rewritten file again, so the mode check sees KILL.
        settings.initialize();
        assertEquals(GameMode.KILL, settings.getGameMode());
        // Main itself throws here, so no game starts for this mode.
        Exception stop = assertThrows(UnsupportedOperationException.class, () -> Main.main(new String[0]));
        assertEquals("Mode KILL not yet implemented", stop.getMessage());
    }
}
