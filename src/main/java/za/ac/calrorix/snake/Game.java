package za.ac.calrorix.snake;

import storage.Grid;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameSettings;
import za.ac.calrorix.snake.config.Setting;
import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.geometry.Point;

/**
 * Base class of a snake game: sets up the board and runs the game loop.
 */
abstract class Game {

    private static final Random random;

    protected int tick;
    protected GameState state;

    private int playerId = 1;

    private Grid board;
    protected final List<Agent> agents;
    protected Snake[] snakes;
    protected Pickup[] items;
    private SnakeLine[] walls;
    protected Zombie[] zombies;

    protected final GameSettings config = ConfigFile.getInstance();

    static {
        GameSettings conf = ConfigFile.getInstance();
        // With no randomSeed setting the platform seeds the generator. Otherwise the seed is the
        // setting's bytes in the default charset.
        byte[] seed = Setting.getValue(conf.randomSeed) == null ? null : Setting.getValue(conf.randomSeed).getBytes();
        random = seed == null ? new SecureRandom() : new SecureRandom(seed);
    }

    /**
     * Constructs a game for the given agents, sizing the board from the
     * configuration.
     *
     * @param agents the agents
     */
    public Game(List<Agent> agents) {

        board = new Grid(config.getGameWidth(), config.getGameHeight());
        this.agents = agents;
        // Stays -1 until play starts; the first tick is 0.
        tick = -1;
    }

    /**
     * Adds an agent to this game. This method does not start the game. Call
     * {@link #play()} to start the game after adding the agent if necessary.
     *
     * @param agent the agent
     * @throws IllegalStateException when called during a running game.
     */
    protected final void addAgent(Agent agent) {
        // Only a RUNNING game rejects agents. Adding during STARTING or after the game finishes is
        // allowed.
        if (state == GameState.RUNNING)
            throw new IllegalStateException("Cannot add agent when game is already running");
        agents.add(agent);
    }

    SnakeLine[] getWalls() {
        return walls;
    }

    /**
     * Checks whether the game is running.
     *
     * @return true when the game is in progress, false otherwise.
     */
    public boolean isRunning() {
        return state == GameState.RUNNING;
    }

    /**
     * Called before the game loop starts and after each tick of it.
     */
    protected void onTick() {
        // by default do nothing
    }

    /**
     * Places walls, zombies, snakes and apples on the board and then runs the
     * game loop until the game time is up or the game is over.
     */
    public final void play() {
        this.state = GameState.STARTING;

        int numAgents = config.getNumSnakes();
        int numWalls = config.getNumObstacles();
        walls = new SnakeLine[numWalls];
        // i advances only when a wall fits, so random lines are retried, with no attempt limit,
        // until numWalls are placed.
        for (int i = 0; i < numWalls; ) {
            // Only the two ends of this snake are used, so each wall is startingLength cells long.
            Snake wallSnake = spawnSnake(-1); // spawn a temp snake
            SnakeLine wall = new SnakeLine(wallSnake.head(), wallSnake.tail());
            boolean unobstructed = true;
            for (Point point : wall) {
                if (board.get(point) != 0) {
                    unobstructed = false;
                    break;
                }
            }
            if (unobstructed) {
                for (Point point : wall) {
                    board.setCell(point.x, point.y, -1); // wall cell
                }
                walls[i++] = wall;
            }
        }

        int numZombies = config.getNumZombies();
        zombies = new Zombie[numZombies];
        // Zombies, then snakes, then apples are stored only when their board mark call succeeds.
        // Each slot retries a fresh random spawn otherwise.
        for (int i = 0; i < numZombies; ) {
            Zombie zombie = new Zombie(spawnSnake(-3)); // zombie cell marker
            if (board.markBlocked(zombie))
                zombies[i++] = zombie;
        }

        this.snakes = new Snake[numAgents];
        for (int i = 0; i < numAgents; ) {
            Snake snake = spawnSnake(i);
            snake.markAlive();
            if (board.markPath(snake))
                snakes[i++] = snake;
        }

        // Spawn the items
        int numApples = config.getNumApples();
        this.items = new Pickup[numApples];
        for (int i = 0; i < numApples; ) {
            Pickup item = randomItem();
            // With specialApple on, slot 0 holds a DecayingPickup, not marked on the board here.
            if (i == 0 && Setting.getValue(config.specialApple)) {
                items[i++] = new DecayingPickup(config.getAppleLimit(),
                        Setting.getValue(config.specialAppleAppearance),
                        config.getAppleGrowth(),
                        Setting.getValue(config.decayRate));
            } else if (board.markPickup(item))
                items[i++] = item;
        }

        StringBuilder wallLines = new StringBuilder();
        for (SnakeLine wall : walls)
            wallLines.append(wall).append('\n');
        // The header holds the agent count, board width, board height and game mode ordinal,
        // followed by one wall per line.
        String header = String.format("%d %d %d %d\n%s", agents.size(),
                board.width, board.height, config.getGameMode().ordinal(), wallLines.toString());
        for (Agent agent : agents) {
            agent.reset(playerId, header);

        }
        tick = 0;
        onTick();
        this.state = GameState.RUNNING;
        int delay = config.getGameSpeed();
        // gameSpeed is the milliseconds slept per tick. For example, speed 50 and gameTime 60 give
        // 1200 ticks, numbered 0 to 1199.
        while (isRunning() &&
                tick * config.getGameSpeed() < Setting.getValue(config.gameTime) * 1000) {
            extendSnakes();
            updateItems();
            // Evaluated only when assertions are enabled.
            assert checkConsistency();

            sendStates(numAgents);

            // wait for player responses
            try {
                // Agents get this delay to answer before their moves are read. An interruption is
                // printed and the tick goes on.
                Thread.sleep(delay);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }

            moveSnakes(decideDirections(numAgents));
            updateZombies();
            assert checkConsistency();

            // check game over
            if (isGameOver()) break;
            tick++;
            onTick();
            for (Pickup item : items)
                if (!item.collected) item.tick();
        }
        tick++;
        this.state = GameState.FINISHING;
        finishAgents();
        onFinish();
        this.state = GameState.FINISHED;
    }

    protected void onFinish() {

    }

    private void finishAgents() {
        for (Agent agent : agents)
            agent.finish();
    }

    /**
     * Decides whether the game is over.
     *
     * @return true if the game is over, false otherwise.
     */
    protected boolean isGameOver() {
        return false;
    }

    /**
     * Sends the game state to every living snake's agent.
     *
     * @param numSnakes the number of snakes to send to
     */
    protected void sendStates(int numSnakes) {
        // Snake i is driven by agents.get(i), so agents must hold at least numSnakes entries.
        for (int i = 0; i < numSnakes; i++)
            if (snakes[i].alive)
                agents.get(i).update(describeState(i));
    }

    protected final Direction decideDirection(int index) {
        if (snakes[index].alive) {
            Direction move = agents.get(index).nextMove();
            if (move == Direction.NONE)
                // kill the snake when no move is given
                snakes[index].alive = false;
            Direction defaultDirection = snakes[index].getHeadDirection();
            move = Direction.resolve(move, snakes[index]);
            // A reversal is replaced by the current heading, so a snake never turns back onto its
            // own neck.
            if (Direction.isOpposite(move, defaultDirection))
                move = defaultDirection;
            return move;
        }
        return Direction.NONE;
    }

    /**
     * Queries agents for their decisions.
     */
    protected Direction[] decideDirections(int numSnakes) {
        Direction[] directions = new Direction[numSnakes];
        Arrays.fill(directions, Direction.STRAIGHT);
        for (int i = 0; i < numSnakes; i++)
            directions[i] = decideDirection(i);
        return directions;
    }

    private Pickup randomItem() {
        return new Pickup(random.nextInt(board.width),
                random.nextInt(board.height),
                config.getAppleLimit(),
                config.getAppleGrowth());
    }

    protected Snake spawnSnake(int id) {
        int length = Setting.getValue(config.startingLength);
        Point[] res = new Point[2];
        // find the points
        if (random.nextBoolean()) {
            // The start is drawn below width minus length so that the line fits: width 50 and
            // length 5 give x in 0..44 and an end of at most 48. startingLength must be smaller
            // than both width and height, or nextInt throws IllegalArgumentException.
            int x = random.nextInt(board.width - length);
            int y = random.nextInt(board.height);
            res[0] = new Point(x, y);
            res[1] = new Point(x + length - 1, y);
        } else {
            int x = random.nextInt(board.width);
            int y = random.nextInt(board.height - length);
            res[0] = new Point(x, y);
            res[1] = new Point(x, y + length - 1);
        }
        // choose a random order
        if (random.nextBoolean())
            return new Snake(res[1], res[0], id);
        return new Snake(res[0], res[1], id);
    }

    /**
     * Helper method for debugging.
     *
     * @return true when the board agrees with the items, snakes and zombies,
     *         false otherwise.
     */
    private boolean checkConsistency() {
        Set<Point> items = new HashSet<>();
        for (Pickup item : this.items)
            if (!item.collected && item.position.x >= 0 && item.position.y >= 0)
                items.add(new Point(item.position.x, item.position.y));
        for (int x = 0; x < board.width; x++)
            for (int y = 0; y < board.height; y++) {
                Point point = new Point(x, y);
                if (board.get(point) == -2)
                    if (!items.remove(point)) {
                        System.err.println("A");
                        return false;
                    }

            }
        if (!items.isEmpty()) {
            System.err.println("B");
            return false;
        }
        // A cell value n > 0 must belong to the living snakes[n - 1].
        for (int x = 0; x < board.width; x++)
            for (int y = 0; y < board.height; y++) {
                int cell = board.getCell(x, y);
                if (cell > 0)
                    if (!snakes[cell - 1].alive
                            || !snakes[cell - 1].contains(new Point(x, y))) {
                        System.err.println("C");
                        return false;
                    }
            }
        for (Snake snake : this.snakes) {
            if (snake.alive)
                for (Point point : snake)
                    if (board.get(point) != snake.ownerIndex + 1) {
                        System.err.println("D");
                        return false;
                    }
        }
        for (Snake snake : this.snakes) {
            if (snake.alive)
                if (!snake.isConsistent()) {
                    System.err.println("E");
                    return false;
                }
        }
        for (Zombie zombie : zombies)
            if (!zombie.alive || !zombie.isConsistent()) {
                System.err.println("F");
                return false;
            }
        for (int i = 0; i < snakes.length - 1; i++)
            for (int j = i + 1; j < snakes.length; j++)
                if (snakes[i].alive && snakes[j].alive && snakes[i].contains(snakes[j].head())) {
                    System.err.println("G");
                    return false;
                }
        for (int i = 0; i < zombies.length - 1; i++)
            for (int j = i + 1; j < zombies.length; j++)
                if (zombies[i].contains(zombies[j].head())) {
                    System.err.println("H");
                    return false;
                }
        for (int i = 0; i < zombies.length; i++)
            for (int j = 0; j < snakes.length; j++)
                if (snakes[j].alive && snakes[j].contains(zombies[i].head())) {
                    System.err.println("I");
                    return false;
                }
        return true;
    }

    private void refreshSnakes() {
        for (int y = 0; y < board.height; y++)
            for (int x = 0; x < board.width; x++)
                if (board.cells[y][x] > 0)
                    board.cells[y][x] = 0;
        for (Snake snake : snakes)
            if (snake.alive)
                board.markPath(snake);
    }

    private void refreshZombies() {
        for (int y = 0; y < board.height; y++)
            for (int x = 0; x < board.width; x++)
                if (board.cells[y][x] == -3)
                    board.cells[y][x] = 0;
        for (Zombie zombie : zombies) {
            assert zombie.alive;
            board.markBlocked(zombie);
        }
    }

    private void extendSnakes() {
        for (Snake snake : snakes) {
            while (!snake.alive && snake.getCountdown() == 0) {
                Snake temp = spawnSnake(snake.ownerIndex);
                assert !touchesLiveSnake(temp.cells);
                if (board.markPath(temp)) {
                    // respawn the dead snake at the free position
                    snake.setPath(temp.head(), temp.tail());
                    snake.markAlive();
                }
            }
        }
    }

    /**
     * Checks whether any empty board cell among the given ones is occupied by
     * a living snake.
     */
    private boolean touchesLiveSnake(Iterable<Point> cells) {
        // Only cells the board shows as empty are compared, which catches a living snake that the
        // board has not marked yet.
        for (Point c : cells)
            if (this.board.get(c) == 0)
                for (Snake s : this.snakes)
                    if (s.alive && s.contains(c))
                        return true;
        return false;
    }

    private void updateItems() {
        for (Pickup item : items) {
            if (item instanceof TimedEntity) {
                TimedEntity timed = (TimedEntity) item;
                // An expired one leaves the board, as an eaten one does in moveSnakes.
                if (timed.collected && !timed.isUnplaced()) {
                    board.setCell(timed.position.x, timed.position.y, 0);
                    timed.moveTo(-1, -1);
                }
                // A timed item that decayed to zero and is off the board goes to a random free
                // cell, retried until markPickup succeeds.
                if (timed.remaining == 0 && timed.isUnplaced()) { // decayed and off grid
                    Pickup placable = null;
                    do placable = randomItem();
                    while (!board.markPickup(placable));
                    timed.moveTo(placable.position.x, placable.position.y);
                }
            } else {
                // The stale -2 cell is cleared first, then random cells are tried for as long as
                // the item still reports collected.
                while (item.collected) {
                    // update board immediately
                    if (this.board.getCell(item.position.x, item.position.y) == -2)
                        this.board.setCell(item.position.x, item.position.y, 0);
                    Pickup newItem = randomItem();
                    if (board.markPickup(newItem))
                        item.moveTo(newItem.position.x, newItem.position.y);
                }
            }
        }
    }

    /**
     * Moves every snake in its chosen direction, then resolves collisions and
     * collected items.
     */
    private void moveSnakes(Direction[] directions) {
        boolean[] collided = new boolean[directions.length]; // false by default
        for (int i = 0; i < directions.length; i++) {
            // FROZEN leaves the snake untouched. NONE, given for a dead snake, only calls tick.
            if (directions[i] == Direction.FROZEN)
                continue;
            else if (directions[i] != Direction.NONE) {
                Point head = snakes[i].head();
                Point target;
                switch (directions[i]) {
                    case NORTH:
                        target = new Point(head.x, head.y - 1);
                        break;
                    case EAST:
                        target = new Point(head.x + 1, head.y);
                        break;
                    case WEST:
                        target = new Point(head.x - 1, head.y);
                        break;
                    case SOUTH:
                        target = new Point(head.x, head.y + 1);
                        break;
                    default:
                        assert false;
                        target = new Point();
                }
                // Leaving the board, or moving into a wall (-1) or zombie (-3) cell, is a
                // collision and adds no head.
                if (!board.inBounds(target)) collided[i] = true;
                else if ((board.get(target) == -1)
                        ||
                        (board.get(target) == -3)
                ) {
                    collided[i] = true;
                } else snakes[i].addHead(target);
            } else snakes[i].tick();
        }
        resolveCollisions(collided);
        // Only living snakes whose heads land on an item cell collect it. A snake marked collided
        // still removes the item but gets no effect from it.
        for (int i = 0; i < snakes.length; i++) {
            if (!snakes[i].alive) continue;
            Point head = snakes[i].head();
            switch (board.get(head)) {
                case -2:
                    for (Pickup item : items) {
                        if (item.equals(head)) {
                            item.collect();
                            board.setCell(item.position.x, item.position.y, 0);
                            if (!collided[i])
                                item.applyTo(i, this);
                            // Timed items are moved to (-1, -1) so that updateItems can place them
                            // again once their remaining count reaches zero.
                            if (item instanceof TimedEntity)
                                item.moveTo(-1, -1);
                            break;
                        }
                    }
                    break;
                case -1:
                    collided[i] = true;
            }
        }
        for (int i = 0; i < collided.length; i++)
            if (collided[i]) snakes[i].reset();
        // Positive cells are cleared and repainted from living snakes only, so reset snakes drop
        // off the board.
        refreshSnakes();
    }

    /**
     * Marks snakes whose new heads ran into a snake body or into another
     * snake's head, crediting the owner of a hit body.
     */
    void resolveCollisions(boolean[] collided) {
        // Check for collisions
        for (int i = 0; i < snakes.length; i++) {
            if (collided[i] || !snakes[i].alive) continue;
            Point head = snakes[i].head();
            // The board still holds the cells from before this move, because refreshSnakes runs
            // afterwards. A positive cell means the new head entered a cell that was occupied, and
            // contains confirms that the body still covers it after the move.
            int cell = board.get(head);
            // Walls and zombies were already caught in moveSnakes, so this branch only checks
            // heads that meet; two heads on the same cell both collide.
            if (cell == 0 || cell == -2) {
                for (int j = 0; j < snakes.length; j++)
                    if (i != j && snakes[j].alive
                            && snakes[j].head().equals(head)) {
                        collided[j] = true;
                        collided[i] = true;
                    }
            } else if ((cell == -1) ||
                    (cell == -3)) {
            } else {
                Snake contact = snakes[cell - 1];
                if (contact.contains(head)) {
                    collided[i] = true;
                    // Running into another snake's body scores a point for that snake. Hitting its
                    // own body scores nothing.
                    if (contact.ownerIndex != snakes[i].ownerIndex)
                        contact.score++;
                }
            }
        }
    }

    private void updateZombies() {
        // Each cooled-down zombie ranks its in-bounds neighbouring cells
        // against the heads of the living snakes.
        Point[][] rankedMoves = new Point[this.zombies.length][4];
        List<Point> targets = new ArrayList<>(snakes.length);
        for (Snake p : snakes) {
            if (p.alive) targets.add(p.head());
        }
        int count = 0;
        for (Zombie zombie : this.zombies) {
            assert zombie.alive;
            if (zombie.isCooledDown()) {
                Point head = zombie.head();
                List<Point> choices = new ArrayList<>(4);
                Point[] alternatives = new Point[] {
                        new Point(head.x - 1, head.y), // left
                        new Point(head.x + 1, head.y), // right
                        new Point(head.x, head.y - 1), // top
                        new Point(head.x, head.y + 1)}; // bottom
                for (Point choice : alternatives)
                    if (board.inBounds(choice))
                        choices.add(choice);
                rankedMoves[count] = zombie.sortTargets(choices, targets);
            }
            // count advances for every zombie, so row i of rankedMoves always belongs to
            // zombies[i]. A zombie that is not cooled down keeps a row of nulls.
            count++;
        }
        Set<Point> supersedeable = new HashSet<>();
        Set<Point> intended = new HashSet<>();
        boolean[] collided = new boolean[snakes.length];

        for (int i = 0; i < this.zombies.length; ++i) {
            for (int j = 0; j < rankedMoves[i].length; j++) {
                Point target = rankedMoves[i][j];
                // For a zombie without ranked choices the first entry is null, so null goes to
                // addHead and nothing else happens for it this tick.
                if (target == null) {
                    zombies[i].addHead(null);
                    break;
                }
                // A target passes (1) only if no earlier zombie claimed it this tick, it is not a
                // wall, and it is not a zombie cell, unless an earlier zombie's tail just left it.
                // Otherwise (2) the next ranked choice is tried.
                int verdict = (!intended.contains(target) && board.get(target) != -1 &&
                        (
                                (board.get(target) != -3) ||
                                        supersedeable.contains(target)
                        )) ? 1 : 2;
                // a snake cell may only be entered where a living snake's head is
                if (verdict == 1 && board.get(target) > 0) {
                    verdict = 2;
                    for (Snake rival : snakes)
                        if (rival.alive && rival.head().equals(target)) {
                            verdict = 1;
                            break;
                        }
                }
                if (verdict == 2) continue;
                Point start = zombies[i].tail();
                zombies[i].addHead(target);
                // A cell at or below zero here is empty or an item. An item under a zombie is
                // collected and cleared without applying it to any snake; a timed one goes off the
                // board, so that updateItems places it again.
                if (board.get(target) <= 0) {
                    for (Pickup item : items)
                        if (item.equals(target)) {
                            item.collect();
                            board.setCell(item.position.x, item.position.y, 0);
                            if (item instanceof TimedEntity)
                                item.moveTo(-1, -1);
                            break;
                        }
                } else {
                    // Positive cells hold the owning snake's index plus one.
                    int ownerIndex = board.get(target) - 1;
                    Snake victim = snakes[ownerIndex];
                    assert collided[ownerIndex] || victim.alive;
                    if (victim.alive)
                        collided[ownerIndex] = victim.cutAt(target);
                }
                // Zombies earlier in the array take priority: later ones may enter the tail cell
                // this one left, but never its new head cell.
                supersedeable.add(start);
                intended.add(zombies[i].head());
                break;
            }
        }

        refreshSnakes();
        refreshZombies();
    }

    /**
     * Serializes the game state for communicating with an agent.
     *
     * @param playerId the index of the snake whose agent receives the state
     * @return the string that can be sent to the agent.
     */
    protected final String describeState(int playerId) {
        StringBuilder response = new StringBuilder();
        for (Pickup item : items)
            response.append(item).append('\n');
        for (Zombie zombie : zombies)
            response.append(zombie).append('\n');
        // The order is items, zombies, the receiving player's index, then snakes, each on its own
        // line.
        response.append(playerId).append("\n");
        for (Snake snake : snakes)
            response.append(snake).append('\n');
        return response.toString();
    }

    @Override
    public String toString() {
        StringBuilder memo = new StringBuilder();
        for (Pickup item : items)
            memo.append(item).append('\n');
        for (Zombie zombie : zombies)
            memo.append(zombie).append('\n');
        // Format placeholder for the receiving player's id, to be filled with String.format.
        memo.append("%d\n"); // place to write player id
        for (Snake snake : snakes)
            memo.append(snake).append('\n');
        return memo.toString();
    }
}
