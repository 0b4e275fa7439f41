package za.ac.calrorix.snake;

/** The different stages of the game */
public enum GameState {
    /**
     * A state before the game has started.
     */
    WAITING,
    /**
     * A state when the game is starting.
     */
    STARTING,
    /**
     * A state when the game is running.
     */
    RUNNING,
    /**
     * A state while the agents are being finished.
     */
    FINISHING,
    /**
     * The state when the game is complete.
     */
    FINISHED
}
