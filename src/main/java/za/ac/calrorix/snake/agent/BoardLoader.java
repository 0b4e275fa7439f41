/*
 * Builds a rows-by-cols occupancy grid from a game-state string, parsing as soon as it is
 * constructed. StateParser splits the text into apple, zombie and snake lines. Blocked cells are
 * marked 1 in grid and apple positions go to pickups. head and tail come from the snake whose
 * index equals the parser's turn.
 */
package za.ac.calrorix.snake.agent;

import java.util.ArrayList;
import java.util.List;

import za.ac.calrorix.snake.StateParser;
import za.ac.calrorix.snake.geometry.Point;

final class BoardLoader {

    public int[][] grid;
    Point[] pickups;
    private int rows, cols, agentCount;
    Point head, tail;
    private StateParser parser = new StateParser();

    public BoardLoader(String state, int agentCount, int rows, int cols) {
        this.grid = new int[rows][cols];
        this.rows = rows;
        this.cols = cols;
        this.agentCount = agentCount;
        parse(state);
    }

    /**
     * Marks each cell in the bounding box of every consecutive pair of points with 1, so (2,5) to
     * (2,8) fills columns 5 to 8 of row 2. x indexes the row and y the column, and a list of fewer
     * than two points marks nothing.
     */
    public final void drawPath(List<Point> points) {
        for (int i = 0; i < points.size() - 1; i++) {
            Point a = points.get(i);
            Point b = points.get(i + 1);
            int minX = Math.min(a.x, b.x), maxX = Math.max(a.x, b.x);
            int minY = Math.min(a.y, b.y), maxY = Math.max(a.y, b.y);
            for (int row = minX; row <= maxX; row++) {
                for (int col = minY; col <= maxY; col++) {
                    this.grid[row][col] = 1;
                }
            }
        }
    }

    private void parse(String state) {
        grid = new int[rows][cols];
        parser.parseBody(state);
        String[] appleLines = parser.appleLines;
        this.pickups = new Point[appleLines.length];
        for (int i = 0; i < this.pickups.length; i++) {
            // Each apple line holds x and y separated by a space, and fields after the first two
            // are ignored.
            String[] comps = appleLines[i].split(" ");
            this.pickups[i] = new Point(Integer.parseInt(comps[0]), Integer.parseInt(comps[1]));
        }
        for (String line : parser.zombieLines) {
            // Zombie lines are space-separated "x,y" points.
            String[] cells = line.split(" ");
            List<Point> points = new ArrayList<>(cells.length);
            for (String component : cells) {
                String[] pointStr = component.split(",");
                points.add(new Point(Integer.parseInt(pointStr[0]), Integer.parseInt(pointStr[1])));
            }
            drawPath(points);
        }

        //process the info lines of the agents
        int turn = parser.turn;
        String[] infos = parser.snakeLines;
        // Only the first agentCount info lines are read, so snakeLines must hold at least that
        // many.
        for (int i = 0; i < this.agentCount; i++) {
            String[] infoFields = infos[i].trim().split(" ");
            String status = infoFields[0];
            List<Point> points = new ArrayList<>();
            // Body points follow three leading fields with the status first, so for "alive a b 3,4
            // 3,7" they are read from index 3.
            int pos = 3;
            if (status.equals("invisible")) {
                pos += 2;//invisible agents carry two extra fields
            }
            for (int j = pos; j < infoFields.length; j++) {
                String[] pointStr = infoFields[j].split(",");
                points.add(new Point(Integer.parseInt(pointStr[0]), Integer.parseInt(pointStr[1])));
            }
            // Points are parsed for every status, so the current agent's head and tail are set
            // even when its body is not drawn.
            if (status.equals("alive") || status.equals("invisible")) {
                this.drawPath(points);
            }
            // The first point is the head and the last is the tail, and an empty body would throw
            // here. If turn is not below agentCount, head and tail stay null.
            if (i == turn) {
                this.head = points.get(0);
                this.tail = points.get(points.size() - 1);
            }
        }
    }
}
