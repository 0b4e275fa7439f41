/*
 * Match modes, looked up by name ignoring case. Their declaration order matters because SnakeAgent
 * indexes values() with a parsed mode number.
 */
package za.ac.calrorix.snake.config;

public enum GameMode {
    NONE, GROW, SURVIVE, KILL, DEATHMATCH;

    public static GameMode fromName(String name) {
        for (GameMode mode : GameMode.values())
            if (mode.toString().equalsIgnoreCase(name))
                return mode;
        throw new RuntimeException("Mode " + name + " not found");
    }
}
