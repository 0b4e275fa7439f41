package za.ac.calrorix.snake.agent;

import za.ac.calrorix.snake.Direction;

/**
 * reset parses the match header that later update calls rely on, for example the snake count and
 * board size in PathAgent.
 */
public interface Agent {
	/**
	 * Resets the agent before the start of a new match
	 * @param playerIndex
	 * @param header
	 */
	void reset(int playerIndex, String header);
	

	/**
	 * Updates the agent state
	 * @param state
	 */
	void update(String state);
	

	/**
	 * Returns the direction the agent wishes to move in.
	 *
	 * @return the chosen direction
	 */
	Direction nextMove();
	

	/**
	 * Cleans up an agent. Called once the match is over
	 */
	void finish();
}
