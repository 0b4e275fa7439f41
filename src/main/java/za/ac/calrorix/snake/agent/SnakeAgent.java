/*
 * Base for the agents: holds identity and per-match stats and ranks agents for results. reset
 * clears the stats and reads the game mode from the header. update reads length, score and the
 * alive flag from this player's snake line. compareTo orders by player index first, then by the
 * current mode's rule. The string constructor reads the same '>'-separated fields that toString
 * writes.
 */
package za.ac.calrorix.snake.agent;

import za.ac.calrorix.snake.StateParser;
import za.ac.calrorix.snake.config.GameMode;

public abstract class SnakeAgent implements Comparable<SnakeAgent>, Agent {

 
	private int id = -1;
	private int playerIndex = -1;

	private int modeIndex = -1;
	private boolean alive = false;
	private int length = 0;
	private int maxLength = 0;
	private int score = 0;
	public String name;
	private int rank;

	private double averageTime = 0;
	private double memoryLimit = 1600.0;
	
	private final StateParser state = new StateParser();

	public SnakeAgent(int id, String agentName) {
		this.id = id;
		// Spaces in the name become underscores; the string constructor does not do this.
		this.name = agentName.replace(" ", "_");
	}

	public SnakeAgent(String s) {
		// "3>bob>12>1.5>20" gives id 3, name bob, score 12, average time 1.5 and max length 20,
		// and keeps the default memory limit of 1600.0.
		String [] parts = s.split(">");
		this.id = Integer.parseInt(parts[0]);
		this.name = parts[1];
		this.score = Integer.parseInt(parts[2]);
		if (parts.length > 3) { averageTime = Double.parseDouble(parts[3]); }
		if (parts.length > 4) { maxLength = Integer.parseInt(parts[4]); }
		if (parts.length > 5) { memoryLimit = Double.parseDouble(parts[5]); }
	}

	@Override
	public void reset(int playerIndex, String initString) {
		score = 0;
		maxLength = 0;
		length = 0;
		this.playerIndex = playerIndex;
		state.parseHeader(initString);
		this.modeIndex = state.mode;
	}

	@Override
	public void update(String stateString) {
		String[] sp;
		
		this.state.parseBody(stateString);
		// This player's snake line starts with "alive|dead length score".
		sp = this.state.snakeLines[this.state.turn].split(" ");
		alive = "alive".equals(sp[0]);
		length = Integer.parseInt( sp[1] );
		score = Integer.parseInt( sp[2] );
		// Keeps the longest length seen since the last reset.
		maxLength = Math.max(maxLength, length);
	}

	@Override
	public void finish() {
	}
	
	@Override
	public String toString() {
		return String.format("%d>%s>%d>%f>%d>%f", id, this.name, score, averageTime, maxLength, memoryLimit);
	}
	
	public int getPlayerIndex() {
		return playerIndex;
	}

	public boolean isAlive() {
		return alive;
	}

	public int getScore() {
		return score;
	}

	public int getId() {
		return id;
	}

	public void setRank(int i) {
		this.rank = i;
	}

	public int getRank() {
		return rank;
	}

	public int getMaxLength() {
		return maxLength;
	}

	public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
	
	@Override
	public int compareTo(SnakeAgent t) {
		// Different player indexes settle the order outright, so the mode rules below apply only
		// to agents with the same index.
		if (t.getPlayerIndex() > getPlayerIndex()) return -1;
		if (t.getPlayerIndex() < getPlayerIndex()) return 1;
		// modeIndex is -1 until reset runs, and indexing values() with it then throws.
		switch (GameMode.values()[modeIndex]) {
			// NONE breaks out and returns 0.
			case NONE: {
				break;
			}
			case GROW: {
				// GROW: the longer max length comes first, and ties go to the higher score.
				if (maxLength == t.maxLength) { return compareByScore(t); }
				return Integer.compare(t.maxLength, maxLength);
			}
			case SURVIVE: {
				// SURVIVE: a living agent comes before a dead one; otherwise they are equal.
				if (isAlive() && !t.isAlive()) return -1;
				if (!isAlive() && t.isAlive()) return 1;
				return 0;
			}
			case KILL: {
				return compareByScore(t);
			}
			case DEATHMATCH: {
				if (isAlive() && !t.isAlive()) return -1;
				if (!isAlive() && t.isAlive()) return 1;
				return compareByScore(t);
			}

		}
		assert (false);
		return 0;
	}

	private int compareByScore(SnakeAgent t) {
		// The arguments are reversed so that higher scores sort first.
		return Integer.compare(t.getScore(), getScore());
	}

}
