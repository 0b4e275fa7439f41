/*
 * Contract for a runnable game that exposes its latest output text, running state, standings and
 * walls.
 */
package za.ac.calrorix.snake;

public interface RunnableGame extends Runnable {
    String getOutput();

    boolean isRunning();

    String getStandings();

    SnakeLine[] getWalls();
}
