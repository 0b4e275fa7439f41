package za.ac.calrorix.snake;

public final class DecayingPickup extends TimedEntity {

	/**
	 * The rate at which the pickup decays.
	 * This is a decreasing factor.
	 */
	private final double decayRate;

	public DecayingPickup(int lifetime, int respawnDelay, int value, double decayRate) {
		super(lifetime, respawnDelay, value);

		this.decayRate = decayRate;
	}
  
  /**
   * Gets the number of units that the snake should (de)grow by.
   * @return the change in score
   */
  protected final int getChange() {
  	return computeChange(true);
  }
  
  /**
   * The change is ceil(value - age * decayRate), and with cap it is never below -value. For value
   * 5 and rate 0.5, age 4 gives 3, while age 30 gives -10 capped to -5.
   */
  private int computeChange(boolean cap) {
  	if (cap)
  		return Math.max((int) Math.ceil(value - (age * decayRate)), -value);
  	else
  		return (int) Math.ceil(value - (age * decayRate));
  }

  @Override
  protected final void applyTo(int agentIndex, Game game) {

  	int score = computeChange(true);
  	// check kill case (no points left)
  	Snake snake = game.snakes[agentIndex]; 

  	// The snake is reset instead of shrunk when the uncapped loss exceeds value, or when shrinking
  	// would leave it shorter than 2.
  	if (score < 0
  		&& (computeChange(false) < -value
  		|| snake.length + score < 2)) {
  		snake.reset();
  		return;
  	}
  	snake.grow(score);
  }
}
