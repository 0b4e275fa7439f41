/*
 * A greedy bot that needs reset, then update, before each nextMove. reset reads the board size,
 * snake count and wall lines from the match header. Each update builds a new board from the state
 * and draws the walls into it. nextMove picks the pickup nearest the head by Manhattan distance,
 * or the board's tail point if none is valid, and steps to the in-bounds, unblocked neighbour
 * closest to that target.
 */
package za.ac.calrorix.snake.agent;

import java.util.ArrayList;
import java.util.Random;

import za.ac.calrorix.snake.Direction;
import za.ac.calrorix.snake.StateParser;
import za.ac.calrorix.snake.geometry.Point;

public final class PathAgent extends SnakeAgent {

    private static final Random r = new Random();
    private ArrayList<Point> paths[];
    private int snakeCount, width, height;
    private BoardLoader board;
    private final StateParser boardState = new StateParser();

    public PathAgent(String name) {
        super(0, name);
    }

    @Override
    public final void reset(int botId, String info) {

        super.reset(botId, info);

        // Width, height and snake count are kept because every update passes them to BoardLoader.
        boardState.parseHeader(info);
        snakeCount = boardState.snakeCount;
        width = boardState.width;
        height = boardState.height;

        int i = 0;
        // Each wall line is a space-separated list of "x,y" points.
        paths = new ArrayList[boardState.wallLines.length];

        for (String path : boardState.wallLines) {
            // A wall line "3,4 3,5 3,6" becomes three points. A malformed pair throws
            // NumberFormatException or ArrayIndexOutOfBoundsException.
            paths[i] = new ArrayList();
            String[] pathLine = path.split(" ");
            for (int l = 0; l < pathLine.length; l++) {
                String[] coords = pathLine[l].split(",");
                int x = Integer.parseInt(coords[0]);
                int y = Integer.parseInt(coords[1]);
                paths[i].add(new Point(x, y));
            }
            i++;
        }
    }

    @Override
    public final void update(String state) {

        super.update(state);
        // The board is new on every turn, so the walls have to be drawn again each time.
        board = new BoardLoader(state, snakeCount, width, height);
        for(ArrayList<Point> path : paths)
        {
            board.drawPath(path);
        }

    }

    @Override
    public final Direction nextMove() {

        // Find next target using Manhattan distance
        Point head = board.head;
        Point[] pickups = board.pickups;
        int bestDistance = Integer.MAX_VALUE;
        Point bestTarget = null;
        for (Point candidate : pickups) {
            // A pickup with a negative coordinate is skipped as absent. Because the test is a
            // strict <, the first of equally near pickups wins.
            if (candidate.x < 0 || candidate.y < 0 ) continue;
            int distance = manhattanDistance(candidate, head);
            if (distance < bestDistance) {
                bestDistance = distance;
                bestTarget = candidate;
            }
        }
        bestTarget = bestTarget == null ? null : new Point(bestTarget.x, bestTarget.y);
        if (bestTarget == null) bestTarget = board.tail; // move toward tail if no target

        // Find best direction
        int x = board.head.x, y = board.head.y;
        double minD = Double.POSITIVE_INFINITY;
        Point next = null;
        // Neighbours are tried west, east, north, south. Smaller y counts as north, as the mapping
        // below shows. Because the test is a strict <, the earliest of equally close cells is
        // chosen.
        for (Point p : new Point[]{new Point(x - 1, y), new Point(x + 1, y), new Point(x, y - 1), new Point(x, y + 1)}) {
            if (p.x >= 0 && p.x < this.width && p.y >= 0 && p.y < this.height) {
                // A cell holding 1 is skipped as blocked; any other value counts as free.
                if (board.grid[p.x][p.y] == 1) {
                    continue;
                }
                double d = PathAgent.manhattanDistance(p, bestTarget);
                if (d < minD) {
                    minD = d;
                    next = p;
                }
            }
        }

        // Every neighbour is blocked or off the board, so keep going straight.
        if (next == null) {
            return Direction.STRAIGHT;
        }
        // With head (5,5), a next cell of (5,4) gives NORTH and (6,5) gives EAST.
        if (head.x == next.x) {
            if (head.y > next.y) {
                return Direction.NORTH;
            } else {
                return Direction.SOUTH;
            }
        } else {
            if (head.x > next.x) {
                return Direction.WEST;
            } else {
                return Direction.EAST;
            }
        }
    }

    private static int manhattanDistance(Point p1, Point p2) {
        return Math.abs(p1.x - p2.x) + Math.abs(p1.y - p2.y);
    }
}
