package za.ac.calrorix.snake;

import za.ac.calrorix.snake.geometry.Point;

/**
 * A consumable item on the board which rewards a Snake.
 */
public class Pickup {

  /**
   * The position that this Pickup will be located.
   */
  public Point position;

  /**
   * Set to true when this Pickup is collected or expires.
   */
  boolean collected;

  /**
   * The number of ticks since {@code moveTo(int, int)} was called.
   */
  protected int age;

  /**
   * The number of ticks after which this pickup expires.
   */
  private final int lifetime;

  /**
   * The amount a snake grows by when applying this pickup.
   */
  protected int value;

  public Pickup(int x, int y, int lifetime, int value) {
    position = new Point(x, y);
    collected = false;
    this.lifetime = lifetime;
    age = 0;
    this.value = value;
  }

  /**
   * This reuses the same object at a new position, clearing the collected flag and restarting its
   * age.
   */
  public void moveTo(int x, int y) {
    position = new Point(x, y);
    collected = false;
    age = 0;
  }

  public void tick() {
    ++age;
    // Expiry happens on the tick where age equals lifetime, not past it.
    if (age == lifetime)
      collect();
  }

  public final int collect() {
    collected = true;
    return age;
  }

  @Override
  public boolean equals(Object obj) {

    // Equality and hash depend only on position. A bare Point with the same position also counts
    // as equal.
    if (obj instanceof Pickup) {
      return position.equals(((Pickup) obj).position);
    }
    return position.equals(obj);
  }

  @Override
  public int hashCode() {
    return position.hashCode();
  }

  @Override
  public String toString() {
    return position.x + " " + position.y;
  }

  /**
   * The owning snake grows by value.
   */
  protected void applyTo(int playerIndex, Game game) {
    game.snakes[playerIndex].grow(value);
  }
}
