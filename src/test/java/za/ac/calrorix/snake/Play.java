package za.ac.calrorix.snake;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameSettings;
import za.ac.calrorix.snake.geometry.Point;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

/**
 * Starts games the way a user does, waits on them and reads what they show.
 */
final class Play {

    static void settings(Object... keysAndValues) {
        ConfigFile.getInstance();
        for (int i = 0; i < keysAndValues.length; i += 2)
            GameSettings.setSetting((String) keysAndValues[i], keysAndValues[i + 1]);
    }

    /** Runs a start command and returns the window it opened last. */
    static SnakeFrame start(Runnable command) {
        command.run();
        SnakeFrame frame = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof SnakeFrame) frame = (SnakeFrame) f;
        assertTrue(frame != null && frame.isShowing(), "the game window is open");
        return frame;
    }

    static Game game(SnakeFrame frame) {
        return (Game) frame.game;
    }

    static void awaitEnd(SnakeFrame frame) {
        waitFor(() -> game(frame).state == GameState.FINISHED, 60_000);
    }

    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            pause(2);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits for the game to show a state other than the given one and parses it. */
    static StateParser nextState(SnakeFrame frame, String[] last) {
        waitFor(() -> frame.game.getOutput() != last[0] || !frame.game.isRunning(), 10_000);
        last[0] = frame.game.getOutput();
        StateParser state = new StateParser();
        state.parseBody(last[0]);
        return state;
    }

    /** Collects the game's distinct states until it ends. */
    static List<StateParser> watch(SnakeFrame frame) {
        List<StateParser> states = new ArrayList<>();
        String[] last = {null};
        while (frame.game.isRunning()) {
            StateParser state = nextState(frame, last);
            if (state.snakeLines != null) states.add(state);
        }
        return states;
    }

    /** The cells of a line of "x,y" corners, each corner joined to the next by a straight run. */
    static List<Point> cells(String[] fields, int from) {
        List<Point> cells = new ArrayList<>();
        for (int i = from; i < fields.length; i++) {
            String[] xy = fields[i].split(",");
            Point p = new Point(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
            if (cells.isEmpty()) cells.add(p);
            Point last = cells.get(cells.size() - 1);
            while (!last.equals(p)) {
                last = new Point(last.x + Integer.signum(p.x - last.x), last.y + Integer.signum(p.y - last.y));
                cells.add(last);
            }
        }
        return cells;
    }

    /** The snake's cells as a game state line shows them: maxLength id name status length score corners. */
    static List<Point> snakeCells(StateParser state, int snake) {
        return cells(state.snakeLines[snake].split(" "), 6);
    }

    static boolean alive(StateParser state, int snake) {
        return state.snakeLines[snake].split(" ")[3].equals("alive");
    }

    /** Paints the board as the window does and returns the picture. */
    static BufferedImage paint(SnakeFrame frame) {
        Component board = frame.getContentPane().getComponent(0);
        BufferedImage image = new BufferedImage(740, 520, BufferedImage.TYPE_INT_RGB);
        board.paint(image.getGraphics());
        return image;
    }

    /** The colour at the middle of a board cell in a painted board. */
    static int colourAt(BufferedImage image, SnakeFrame frame, Point cell) {
        BoardPanel board = (BoardPanel) frame.getContentPane().getComponent(0);
        int tile = 500 / board.boardWidth;
        return image.getRGB(cell.x * tile + 10 + tile / 2, cell.y * tile + 10 + tile / 2) & 0xFFFFFF;
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> List<T> find(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) found.add((T) c);
            if (c instanceof Container) found.addAll(find((Container) c, type));
        }
        return found;
    }
}
