package za.ac.calrorix.snake;

/**
 * A runnable game whose state is read back as text.
 */
public interface Game2 extends Runnable {
    String getOutput();

    boolean isRunning();

    String finishAgents();

    SnakeLine[] getWalls();
}
