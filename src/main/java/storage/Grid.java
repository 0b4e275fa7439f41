package storage;

import za.ac.calrorix.snake.Pickup;
import za.ac.calrorix.snake.Snake;
import za.ac.calrorix.snake.Zombie;
import za.ac.calrorix.snake.geometry.Point;

/**
 * Generic game grid.
 */
public final class Grid {

  public final int[][] cells;

  public final int width, height;

  public Grid(int width, int height) {
    this.width = width;
    this.height = height;
    // Rows are indexed by y and columns by x, so every access is cells[y][x]. Out-of-range
    // coordinates throw ArrayIndexOutOfBoundsException.
    cells = new int[height][width];
  }

  public final int get(Point p) {
    return getCell(p.x, p.y);
  }

  public final int getCell(int x, int y) {
    return cells[y][x];
  }

  public final void setCell(int x, int y, int value) {
    cells[y][x] = value;
  }

  public final boolean inBounds(Point p) {
    return p.x >= 0 && p.x < width
      && p.y >= 0 && p.y < height;
  }

  /**
   * Cell codes: 0 empty, -1 'x', -2 pickup, -3 blocked, and a positive value for snake owner index
   * plus one.
   */
  public final boolean markPickup(Pickup p) {
    if (getCell(p.position.x, p.position.y) != 0) {
      return false;
    }
    cells[p.position.y][p.position.x] = -2;
    return true;
  }

  public final boolean markPath(Snake snake) {

    // first check that the snake will fit on this grid
    for (Point p: snake) {
      if (get(p) != 0) {
        return false; // spot already occupied, return false and do nothing
      }
    }

    // if all spots are empty then mark the grid
    for (Point p: snake) {
      setCell(p.x, p.y, snake.ownerIndex + 1);
    }

    return true;
  }

  public final boolean markBlocked(Zombie zombie) {
    // first check that all tiles are available
    for (Point p: zombie) {
      if (get(p) != 0) {
        return false; // tile not avaliable
      }
    }

    // now mark all tiles as occupied
    for (Point p: zombie) {
      setCell(p.x, p.y, -3);
    }
    return true;
  }

  @Override
  public final String toString() {

    StringBuilder builder = new StringBuilder();

    for (int y = 0; y < height; y++) {
      for (int x = 0; x < width; x++) {
        switch (cells[y][x]) {
          case -3:
            builder.append('#');
            break;
          case -2:
            builder.append('a');
            break;
          case -1:
            builder.append('x');
            break;
          case 0:
            builder.append('.');
            break;
          default:
            builder.append(cells[y][x]);
            break;
        }
        builder.append(' ');
      }
      builder.append('\n');
    }

    return builder.toString();
  }
}
