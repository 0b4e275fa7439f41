/*
 * Turn-based variant of SnakeGame: each tick only the snake at turnIndex receives state, moves and
 * can be marked as collided, while every other snake is held FROZEN. Turns advance one index per
 * tick and wrap around. Player snakes are wrapped in TrailSnake, and the game ends when exactly
 * one snake is alive.
 */
package za.ac.calrorix.snake;

import java.util.Arrays;
import java.util.List;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.SnakeAgent;

final class SurviveGame extends SnakeGame {

    private int turnIndex = 0;

    public SurviveGame(List<Agent> snakes) {
        super(snakes);
    }

    @Override
    protected final boolean isGameOver() {
        int alive = 0;
        int survivorIndex = -1;
        for (Snake s : snakes) {
            if (s.alive) {
                alive++;
                survivorIndex = s.ownerIndex;
            }
        }
        // With one survivor, its agent's maximum length is raised to the board area, 2500 on a 50
        // by 50 board, then one more tick is run and a game-speed pause taken before reporting the
        // end; any other count of live snakes returns false.
        if (alive == 1) {
            int size = config.getGameWidth() * config.getGameHeight();
            ((SnakeAgent) agents.get(survivorIndex)).setMaxLength(size);
            tick++;
            onTick();
            try {
                Thread.sleep(this.config.getGameSpeed());
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final Snake spawnSnake(int playerIndex) {
        Snake snake;
        switch (playerIndex) {
            // Indexes -1 and -3 keep the plain snake; every other index gets a TrailSnake.
            case -1:
            case -3:
                snake = super.spawnSnake(playerIndex);
                break;
            default:
                snake = super.spawnSnake(playerIndex);
                snake = new TrailSnake(snake);
                break;
        }
        return snake;
    }

    @Override
    protected final void sendStates(int numSnakes) {
        if (snakes[turnIndex].alive) {
            agents.get(turnIndex).update(describeState(turnIndex));
        }
    }

    @Override
    protected final Direction[] decideDirections(int numSnakes) {
        // only the snake whose turn it is may move
        Direction[] dirs;
        Arrays.fill(dirs = new Direction[numSnakes], Direction.FROZEN);
        dirs[turnIndex] = decideDirection(turnIndex);
        return dirs;
    }

    @Override
    protected final void onTick() {
        super.onTick();
        if (tick == 0) {
            turnIndex = 0;
        } else {
            // With three snakes the turn runs 0, 1, 2, 0; dead snakes still take a turn, but
            // sendStates sends them nothing.
            turnIndex = (turnIndex + 1) % snakes.length;
        }
    }

    @Override
    final void resolveCollisions(boolean[] collided) {
        super.resolveCollisions(collided);
        // Collisions found by the base class are cleared for every snake but the mover, so a
        // frozen snake that is run into is not marked.
        for (int i = 0; i < snakes.length; i++) {
            if (i != turnIndex) {
                collided[i] = false;
            }
        }
    }

}
