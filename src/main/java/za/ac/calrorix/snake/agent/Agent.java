package za.ac.calrorix.snake.agent;

import za.ac.calrorix.snake.Direction;

/**
 * reset parses the match header that later update calls rely on, for example the snake count and
 * board size in PathAgent.
 */
public interface Agent {
	/**
	 * Resets the agent before the start of a new match
	 * @param botId
	 * @param StringRepresentation
	 */
	void reset(int botId, String StringRepresentation);
	

	/**
	 * Updates the agent state
	 * @param StringRepresentation
	 */
	void update(String StringRepresentation);
	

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
