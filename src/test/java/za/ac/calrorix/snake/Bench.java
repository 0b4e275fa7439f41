/*
 * Builds a SnakeGame from the configured size and the given snakes, then pulls Game's private
 * board grid out by reflection so tests can mark walls, zombies and apples straight onto it. The
 * game's steps are private methods of Game, reached by name through reflection, so each helper
 * runs exactly one step on the bench's state. Items and zombies start empty, and zombie and apple
 * each replace the whole array with a single entry.
 */
package za.ac.calrorix.snake;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import storage.Grid;
import za.ac.calrorix.snake.geometry.Point;

/**
 * A game laid out by hand: the test places snakes, zombies, walls and apples, then runs the game's
 * own steps on them.
 */
final class Bench {

    final SnakeGame game;
    /**
     * This is the game's own grid object, so cells marked through it are the ones the game steps
     * read.
     */
    final Grid board;

    Bench(int width, int height, Snake... snakes) throws Exception {
        Play.settings("game_width", width, "game_height", height, "num_snakes", snakes.length);
        game = new SnakeGame(new ArrayList<>());
        Field field = Game.class.getDeclaredField("board");
        field.setAccessible(true);
        board = (Grid) field.get(game);
        game.snakes = snakes;
        // Each snake is marked alive and its path is written to the grid, so the grid holds every
        // body before any step runs.
        for (Snake snake : snakes) {
            snake.markAlive();
            board.markPath(snake);
        }
        game.items = new Pickup[0];
        game.zombies = new Zombie[0];
    }

    static Snake snake(int owner, int headX, int headY, int tailX, int tailY) {
        return new Snake(new Point(headX, headY), new Point(tailX, tailY), owner);
    }

    void wall(int x, int y) {
        // -1 is the cell value the rule tests treat as a wall.
        board.setCell(x, y, -1);
    }

    Zombie zombie(int headX, int headY, int tailX, int tailY) {
        // The zombie is built over a snake with owner -3, the same value zombie cells read on the
        // board.
        Zombie zombie = new Zombie(snake(-3, headX, headY, tailX, tailY));
        board.markBlocked(zombie);
        game.zombies = new Zombie[]{zombie};
        return zombie;
    }

    void apple(Pickup apple) {
        board.markPickup(apple);
        game.items = new Pickup[]{apple};
    }

    void move(Direction... directions) throws Exception {
        // The cast to Object passes the array as one argument instead of spreading it as varargs.
        run("moveSnakes", new Class<?>[]{Direction[].class}, (Object) directions);
    }

    void zombiesMove() throws Exception {
        run("updateZombies", new Class<?>[0]);
    }

    void respawn() throws Exception {
        run("extendSnakes", new Class<?>[0]);
    }

    void placeItems() throws Exception {
        run("updateItems", new Class<?>[0]);
    }

    /**
     * A wrong name or wrong parameter types throw NoSuchMethodException, and an exception thrown
     * inside the step arrives wrapped in InvocationTargetException.
     */
    private void run(String step, Class<?>[] types, Object... args) throws Exception {
        Method method = Game.class.getDeclaredMethod(step, types);
        method.setAccessible(true);
        method.invoke(game, args);
    }
}
