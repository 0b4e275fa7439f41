package za.ac.calrorix.snake;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameSettings;

public final class StateParser {
    public int playerId = -1;
    public int width = -1;
    public int height = -1;
    public int snakeCount = -1;
    public String[] boardLines;
    public String[] playerLines;
    public String[] gameLines;
    public int turn = -1;
    public String[] extraLines;

    /**
     * The first line holds snake count, width, height and player id, in that order. Config
     * obstacle count says how many board lines follow.
     */
    public final void parseHeader(String header) {
        // Fields are cleared first, so any field after one whose parse throws still reads -1 or
        // null.
        playerId = -1;
        width = -1;
        height = -1;
        snakeCount = -1;
        boardLines = null;

        String[] lines = header.split("\n");
        String[] tokens = lines[0].split(" ");
        snakeCount = Integer.parseInt(tokens[0]);
        width = Integer.parseInt(tokens[1]);
        height = Integer.parseInt(tokens[2]);
        playerId = Integer.parseInt(tokens[3]);

        GameSettings config = ConfigFile.getInstance();
        boardLines = new String[config.getNumObstacles()];
        for (int i = 0; i < boardLines.length; i++) boardLines[i] = lines[i + 1];
    }

    public final void parseBody(String body) {
        gameLines = null;
        playerLines = null;
        turn = -1;
        extraLines = null;

        String[] lines = body.split("\n");
        // No snapshot follows these markers, so the game fields stay null and turn stays -1.
        if (lines[0].contains("Game Over") || lines[0].contains("Game Starting")) return;

        GameSettings settings = ConfigFile.getInstance();
        int index = 0;

        gameLines = new String[settings.getNumApples()];
        for (int i = 0; i < gameLines.length; i++, index++) gameLines[i] = lines[index];

        playerLines = new String[settings.getNumZombies()];
        for (int i = 0; i < playerLines.length; i++, index++) playerLines[i] = lines[index];

        // -1 means no header was parsed yet, so the configured snake count is used instead.
        int snakeLines = snakeCount;
        if (snakeLines == -1) snakeLines = settings.getNumSnakes();

        // The turn line is there only if exactly one line is left beyond the snake lines. With 1
        // apple, 3 zombies, 4 snakes and 9 lines, 9 - 4 == 4 + 1, so line index 4 is the turn.
        if (lines.length - index == snakeLines + 1) {
            turn = Integer.parseInt(lines[index++]);
        }

        extraLines = new String[snakeLines];
        for (int i = 0; i < extraLines.length; i++, index++) extraLines[i] = lines[index];
    }
}
