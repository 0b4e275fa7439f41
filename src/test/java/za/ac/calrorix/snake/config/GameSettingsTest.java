/*
 * Loads a batch of settings lines and checks how keys, aliases, comments, blank lines and bad
 * values are handled.
 */
package za.ac.calrorix.snake.config;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class GameSettingsTest {

    @Test
    void linesAreReadByKeyOrAliasAndBadValuesAreSkipped() {
        GameSettings settings = ConfigFile.getInstance();
        // Leading spaces and a trailing comment are dropped from the first line. A line starting
        // with # is ignored, so the speed stays 100.
        GameSettings.loadLines(Stream.of(
                "  gs 100  # fast",
                "#game_speed 7",
                "",
                "game_width ten",
                "gm Survive",
                "gm sideways",
                "sa false",
                "rs abc",
                "no_such_key 3"));

        assertEquals(100, settings.getGameSpeed());
        assertEquals(50, settings.getGameWidth(), "a value that is not a number leaves the default");
        // The lines run in order: Survive sets the mode, and sideways, being unknown, leaves it.
        assertEquals(GameMode.SURVIVE, settings.getGameMode(), "a mode name in any case; an unknown one is skipped");
        assertEquals(false, Setting.getValue(settings.specialApple));
        // A non-numeric value is kept here as text.
        assertEquals("abc", Setting.getValue(settings.randomSeed));
    }
}
