/*
 * Draws one frame of the snake board from arrays that SnakeFrame fills in before each repaint: a
 * 500-pixel grey square at a 10-pixel margin, then apples, snakes by state, walls and zombies,
 * then a standings list to the right. Until boardWidth is set above zero, painting stops after the
 * background is cleared. Standings text is rebuilt only when the game's raw standings string
 * changes, and the parsed lines are cached on the frame.
 */
package za.ac.calrorix.snake;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.util.Arrays;

import javax.swing.JPanel;

import za.ac.calrorix.snake.geometry.Point;

final class BoardPanel extends JPanel {

    /**
     * Board size in tiles; while boardWidth keeps its default of zero, paintComponent returns
     * right after clearing.
     */
    int boardWidth, boardHeight;
    /**
     * Apple cells; when the first is the special pickup, an x or y of -1 keeps it from being
     * drawn.
     */
    Point[] apples;
    SnakeSnapshot[] snakes;
    SnakeSnapshot[] walls, zombies;
    private SnakeFrame frame;

    BoardPanel(SnakeFrame frame) {
        super();
        this.frame = frame;
    }

    @Override
    protected final void paintComponent(Graphics grphcs) {
        super.paintComponent(grphcs);
        setBackground(Color.BLACK);
        if (boardWidth <= 0) {
            return;
        }
        // Integer division, so a 50-tile width gives 10-pixel tiles and a 60-tile width gives 8,
        // leaving unused grey at the right or bottom.
        int tileWidth = 500 / boardWidth;
        int tileHeight = 500 / boardHeight;
        grphcs.setColor(Color.GRAY);
        grphcs.fillRect(10, 10, 500, 500);
        grphcs.setColor(new Color(255, 0, 0));
        Point apple;
        // With special_apple off the first apple is a plain one, drawn like the others.
        boolean special = apples.length > 0 && ((Game) frame.game).items[0] instanceof DecayingPickup;
        if (special && (apple = apples[0]).y != -1 && apple.x != -1) {
            DecayingPickup item = (DecayingPickup) ((Game) frame.game).items[0];
            int max;
            int min = -(max = item.value);
            int dest = item.getChange();
            // Maps the pickup's change from the range [-value, value] onto a red level: with value
            // 5 the step is 255 / 10 = 25, so a change of 5 gives mid 255 (pure red), 0 gives 130
            // and -5 gives 5 (almost pure green).
            int mid = 255 - 255 / (max - min) * (max - dest);
            grphcs.setColor(new Color(mid, 255 - mid, 0));
            grphcs.fillOval(apple.x * tileWidth + 10, apple.y * tileHeight + 10, tileWidth, tileHeight);
        }
        grphcs.setColor(new Color(0, 0, 255));

        // Starts past the first apple when it was already drawn above as the special pickup.
        for (int i = special ? 1 : 0; i < apples.length; i++) {
            grphcs.fillOval(apples[i].x * tileWidth + 10, apples[i].y * tileHeight + 10, tileWidth, tileHeight);
        }

        // Growing snakes are drawn white with an outline, dead snakes that are not growing are
        // skipped, and colours repeat every eight players.
        for (int i = 0; i < snakes.length; i++) {
            if (snakes[i].growing) {
                drawTrail(grphcs, snakes[i], Color.WHITE);
            } else if (snakes[i].alive) {
                drawTrail(grphcs, snakes[i], SnakeFrame.playerColors[i % SnakeFrame.playerColors.length]);
            }
        }
        for (int i = 0; i < walls.length; i++) {
            drawTrail(grphcs, walls[i], Color.DARK_GRAY);
        }
        for (int i = 0; i < zombies.length; i++) {
            drawTrail(grphcs, zombies[i], Color.BLACK);
        }
        // The result is stored back on the frame, and buildStandings hands that same array back
        // while the raw text is unchanged.
        frame.standings = buildStandings();
        if (frame.standings != null) {
            int textOffset = 40;
            int colorOffset = 0;
            // Each line's colour comes from its position after sorting, not from any name in the
            // text.
            for (String line : frame.standings) {
                grphcs.setColor(SnakeFrame.playerColors[colorOffset % SnakeFrame.playerColors.length]);
                grphcs.drawString(line, 540, textOffset);
                textOffset += 20;
                colorOffset++;
            }
            grphcs.setColor(Color.WHITE);
            grphcs.setFont(new Font("Monospaced", Font.BOLD, 12));
            grphcs.drawString("Standings (longest/kills)", 540, 20);
        }
    }

    /**
     * Turns the game's standings text into display lines: the first line is dropped, the rest are
     * sorted by their leading integer and rewritten as name: fourth field / fifth field. For
     * example "0  x 4 1" splits into ["0", "", "x", "4", "1"], and the empty name gives "BuiltIn:
     * 4/1". Returns null when the game has no standings.
     */
    private String[] buildStandings() {
        String standings;

        if ((standings = frame.game.getStandings()) == null) {
            return null;
        }
        if (standings.equals(frame.lastStandings)) {
            return frame.standings;
        }
        frame.lastStandings = standings;
        String[] split = standings.split("\n");
        String[] mangledStandings = new String[split.length - 1];
        System.arraycopy(split, 1, mangledStandings, 0, mangledStandings.length);
        Arrays.sort(mangledStandings, (String s1, String s2) -> {
            return Integer.compare(Integer.parseInt(s1.split(" ")[0]), Integer.parseInt(s2.split(" ")[0]));
        });
        for (int i = 0; i < mangledStandings.length; i++) {
            String[] details = mangledStandings[i].split(" ");
            String name = details[1].isEmpty() ? "BuiltIn" : details[1];
            mangledStandings[i] = name + ": " + details[3] + "/" + details[4];
        }

        return frame.standings = mangledStandings;
    }

    /**
     * Each consecutive pair of cells is treated as one straight run: the rectangle starts at the
     * smaller end and spans the tile difference plus one, so (5,3) to (2,3) fills four tiles from
     * (2,3), a 40 by 10 rectangle at pixel (30, 40) with 10-pixel tiles. A list with fewer than
     * two cells draws nothing.
     */
    private void drawTrail(Graphics grphcs, SnakeSnapshot snake, Color col) {
        int tileWidth = 500 / boardWidth;
        int tileHeight = 500 / boardHeight;

        // Outlines for all runs go down first, a 2-pixel white border under a 1-pixel cyan one, so
        // the fill pass below covers the joins between runs instead of being cut by later
        // outlines.
        if (snake.growing) {
            for (int i = 1; i < snake.cells.size(); i++) {

                Point p1, p2;
                int x, y;
                int width, height;
                if ((p1 = snake.cells.get(i - 1)).x < (p2 = snake.cells.get(i)).x) {
                    x = p1.x;
                    y = p1.y;
                } else if (p1.x == p2.x) {
                    if (p1.y < p2.y) {
                        x = p1.x;
                        y = p1.y;
                    } else {
                        y = p2.y;
                        x = p2.x;
                    }
                } else {
                    y = p2.y;
                    x = p2.x;
                }
                width = Math.abs(p1.x - p2.x) + 1;
                height = Math.abs(p1.y - p2.y) + 1;
                x *= tileWidth;
                y *= tileHeight;

                width *= tileWidth;
                height *= tileHeight;

                grphcs.setColor(Color.WHITE);

                grphcs.fillRect(x + 10 - 2, y + 10 - 2, width + 4, height + 4);

                grphcs.setColor(Color.CYAN);
                grphcs.fillRect(x + 10 - 1, y + 10 - 1, width + 2, height + 2);

            }
        }

        for (int i = 1; i < snake.cells.size(); i++) {

            Point p1, p2;
            int x, y;
            int width, height;
            if ((p1 = snake.cells.get(i - 1)).x < (p2 = snake.cells.get(i)).x) {
                x = p1.x;
                y = p1.y;
            } else if (p1.x == p2.x) {
                if (p1.y < p2.y) {
                    x = p1.x;
                    y = p1.y;
                } else {
                    y = p2.y;
                    x = p2.x;
                }
            } else {
                y = p2.y;
                x = p2.x;
            }
            width = Math.abs(p1.x - p2.x) + 1;
            height = Math.abs(p1.y - p2.y) + 1;
            x *= tileWidth;
            y *= tileHeight;

            width *= tileWidth;
            height *= tileHeight;

            grphcs.setColor(col);

            grphcs.fillRect(x + 10, y + 10, width, height);
        }
    }

}
