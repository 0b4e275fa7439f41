/*
 * Splits game text into arrays of lines. parseHeader reads the snake count, width, height and mode
 * from the first line, then takes as many following lines as the config has obstacles as walls.
 * parseBody takes apples, zombies, an optional turn line and the snake lines, with counts from the
 * config. Calling parseHeader first makes parseBody use the header's snake count instead of the
 * config default.
 */
package za.ac.calrorix.snake;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameSettings;

public final class StateParser {
    public int mode = -1;
    public int width = -1;
    public int height = -1;
    public int snakeCount = -1;
    public String[] wallLines;
    public String[] zombieLines;
    public String[] appleLines;
    public int turn = -1;
    public String[] snakeLines;

    /**
     * The first line holds snake count, width, height and game mode, in that order. Config
     * obstacle count says how many wall lines follow.
     */
    public final void parseHeader(String header) {
        // Fields are reset first, so any not reached before a parse exception stay at -1 or null.
        mode = -1;
        width = -1;
        height = -1;
        snakeCount = -1;
        wallLines = null;

        String[] lines = header.split("\n");
        String[] tokens = lines[0].split(" ");
        snakeCount = Integer.parseInt(tokens[0]);
        width = Integer.parseInt(tokens[1]);
        height = Integer.parseInt(tokens[2]);
        mode = Integer.parseInt(tokens[3]);

        GameSettings config = ConfigFile.getInstance();
        wallLines = new String[config.getNumObstacles()];
        for (int i = 0; i < wallLines.length; i++) wallLines[i] = lines[i + 1];
    }

    public final void parseBody(String body) {
        appleLines = null;
        zombieLines = null;
        turn = -1;
        snakeLines = null;

        String[] lines = body.split("\n");
        // Marker bodies leave every body field null and turn at -1.
        if (lines[0].contains("Game Over") || lines[0].contains("Game Starting")) return;

        GameSettings settings = ConfigFile.getInstance();
        int index = 0;

        appleLines = new String[settings.getNumApples()];
        for (int i = 0; i < appleLines.length; i++, index++) appleLines[i] = lines[index];

        zombieLines = new String[settings.getNumZombies()];
        for (int i = 0; i < zombieLines.length; i++, index++) zombieLines[i] = lines[index];

        int numSnakes = snakeCount;
        if (numSnakes == -1) numSnakes = settings.getNumSnakes();

        // A turn line is present only when exactly one line beyond the snakes remains, so four
        // snakes with five lines left means the first of them is the turn.
        if (lines.length - index == numSnakes + 1) {
            turn = Integer.parseInt(lines[index++]);
        }

        snakeLines = new String[numSnakes];
        for (int i = 0; i < snakeLines.length; i++, index++) snakeLines[i] = lines[index];
    }
}
