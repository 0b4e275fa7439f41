/*
 * Builds the game window, turns command-line flags into agents, binds keyboard players' keys and
 * relays the running game's text output to BoardPanel. Construction checks the agent count and
 * picks or accepts the game; run must be called afterwards to start the game thread and a Swing
 * timer that polls for output. That timer parses each state with a StateParser, converts the lines
 * into points and snapshots, stores them in the board's fields and repaints. A Submit Agent button
 * opens a login and file-chooser flow whose entries are kept in user Preferences.
 */
package za.ac.calrorix.snake;

import java.awt.Color;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.Preferences;

import javax.security.auth.login.LoginException;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;

import za.ac.calrorix.snake.config.ConfigFile;
import za.ac.calrorix.snake.config.GameSettings;
import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.AddItemAction;
import za.ac.calrorix.snake.agent.ExternalAgent;
import za.ac.calrorix.snake.agent.KeyboardAgent;
import za.ac.calrorix.snake.geometry.Point;

public class SnakeFrame extends JFrame {

    final RunnableGame game;
    private BoardPanel board;
    private StateParser client;
    /**
     * Display lines produced by BoardPanel and cached here, reused while lastStandings equals the
     * game's current raw standings text.
     */
    String[] standings;
    String lastStandings;
    /**
     * Player palette shared with BoardPanel; indexes are taken modulo its eight entries.
     */
    static final Color[] playerColors = new Color[]{Color.RED, Color.GREEN, Color.BLUE, Color.ORANGE, Color.PINK,
            Color.MAGENTA, Color.CYAN, Color.YELLOW};

    /**
     * Accepts an already built game; the agent list must hold between 2 and the configured number
     * of snakes.
     */
    public SnakeFrame(List<Agent> agents, RunnableGame game) {
        if (agents.size() <= 1) {
            throw new IllegalArgumentException("Must have at least 2 agents!");
        }
        int numsnakes = ConfigFile.getInstance().getNumSnakes();
        if (agents.size() > numsnakes) {
            throw new IllegalArgumentException("Expected at most " + numsnakes + " agents, but received " + agents.size());
        }
        this.game = game;
        buildUi(agents);
    }

    public SnakeFrame(List<Agent> agents, String... args) {
        // Flags come in name/value pairs, so an odd count prints a message and returns with no
        // game and no interface built.
        if (args.length % 2 != 0) {
            System.err.println("Invalid number of parameters.");
            game = null;
            return;
        }
        parseArgs(agents, args);
        int numsnakes = ConfigFile.getInstance().getNumSnakes();
        if (agents.size() > numsnakes) {
            throw new IllegalArgumentException("Expected at most " + numsnakes + " agents, but received " + agents.size());
        }
        // This check is on the configured snake count, not on how many agents the flags produced.
        if (numsnakes <= 1) {
            throw new IllegalArgumentException("Must have at least 2 agents!");
        }
        switch (ConfigFile.getInstance().getGameMode()) {
            case GROW:
                this.game = new SnakeGame(agents);
                break;
            case SURVIVE:
                this.game = new SurviveGame(agents);
                break;
            default:
                throw new UnsupportedOperationException("Mode " + ConfigFile.getInstance().getGameMode() + " not yet implemented");

        }
        buildUi(agents);
    }

    /**
     * Appends one agent per recognised flag, numbering them from 0 in order; an unrecognised flag
     * is skipped together with the value after it. Human controls are either "normal" or exactly
     * four key characters, lowercased. File flags require an existing file and build an
     * ExternalAgent spec from the file name, its folder and a command whose words are joined by
     * '~'; for example "-j /tmp/bots/a.jar" as the third agent yields
     * "a.jar%/tmp/bots%1%java~-jar~/tmp/bots/a.jar*0>java_2>0>0>0>0".
     */
    private static void parseArgs(List<Agent> agents, String... args) {
        int id = 0;
        for (int i = 0; i < args.length - 1; i += 2) {
            switch (args[i].toLowerCase()) {
                case "-human":
                case "-h":
                    String ctrls;

                    if ((ctrls = args[i + 1]).equalsIgnoreCase("normal")) {
                        agents.add(new KeyboardAgent(id, "Human ".concat(String.valueOf(id)), "normal"));
                        id++;
                    } else if (ctrls.length() == 4) {

                        agents.add(new KeyboardAgent(id, "Human ".concat(String.valueOf(id)), ctrls.toLowerCase()));
                        id++;
                    } else {
                        throw new IllegalArgumentException("Must specify if the human player is using 'normal' arrow keys" + " or specify up/down/left/right keys.");
                    }
                    break;
                case "-java":
                case "-j":
                    File file;
                    if ((file = new File(args[i + 1]).getAbsoluteFile()).isFile()) {
                        String javajar = file.getName();
                        String dir = file.getParentFile().getPath();
                        String name = "java_".concat(String.valueOf(id));
                        agents.add(ExternalAgent.parse(javajar + '%' + dir + "%1%java~-jar~" + dir + "/" + javajar + "*0>"
                                + name + ">0>0>0>0"));
                        id++;
                    } else {
                        throw new IllegalArgumentException(args[i + 1] + " is not a valid file location.");
                    }
                    break;
                case "-python":
                case "-p":
                    if ((file = new File(args[i + 1]).getAbsoluteFile()).isFile()) {
                        String pythonfile = file.getName();
                        String dir = file.getParentFile().getPath();
                        String name = "python_".concat(String.valueOf(id));
                        agents.add(ExternalAgent.parse(pythonfile + '%' + dir + "%2%python~-u~" + dir + "/" + pythonfile + "*0>"
                                + name + ">0>0>0>0"));
                        id++;
                    } else {
                        throw new IllegalArgumentException(args[i + 1] + " is not a valid file location.");
                    }
                    break;
                case "-executable":
                case "-e":
                    if ((file = new File(args[i + 1]).getAbsoluteFile()).isFile()) {
                        String exefile = file.getName();
                        String dir = file.getParentFile().getPath();
                        String name = "executable".concat("_").concat(String.valueOf(id));
                        agents.add(ExternalAgent.parse(exefile + '%' + dir + "%2%" + dir + "/"
                                + exefile + "*0>"
                                + name + ">0>0>0>0"));
                        id++;
                    } else {
                        throw new IllegalArgumentException(args[i + 1] + " is not a valid file location.");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Lays out the board above a right-aligned upload button; pack sizes the window to its
     * contents, though run later sets a fixed size.
     */
    private void buildUi(List<Agent> agents) {
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        JButton upload = new JButton("Submit Agent");
        JPanel buttonFlowPanel = new JPanel();
        buttonFlowPanel.setOpaque(false);
        buttonFlowPanel.setBackground(new Color(255, 255, 255, 0));
        buttonFlowPanel.setLayout(new BoxLayout(buttonFlowPanel, BoxLayout.LINE_AXIS));
        buttonFlowPanel.add(Box.createHorizontalGlue());
        buttonFlowPanel.add(upload);

        board = new BoardPanel(this);

        // Only agents whose class is exactly KeyboardAgent get bindings, so subclasses and null
        // entries are skipped. Each of the four key names is bound in the board's default focused
        // input map to an AddItemAction carrying its index 0 to 3, so the keys act only while the
        // board has keyboard focus.
        agents.stream().filter(v -> v != null && v.getClass() == KeyboardAgent.class).map((v) -> {
            return (KeyboardAgent) v;
        }).forEach((KeyboardAgent agent) -> {
            for (int i = 0; i < 4; i++) {
                KeyStroke key = KeyStroke.getKeyStroke(agent.keyNames[i]);
                board.getInputMap().put(key, agent.actionNames[i]);
                board.getActionMap().put(agent.actionNames[i], new AddItemAction(agent, i));
            }
        });

        JPanel contentPanel = new JPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.add(board);
        contentPanel.add(buttonFlowPanel);
        setContentPane(contentPanel);

        upload.addActionListener((ActionEvent e) -> {
            Preferences prefs = Preferences.userNodeForPackage(SnakeFrame.class);
            JTextField studentID = new JTextField(prefs.get("studentID", ""));
            JTextField passField = new JPasswordField(prefs.get("password", ""));
            JCheckBox remember = new JCheckBox("Remember password?");
            // A stored non-empty password means it was remembered last time, so the box starts
            // ticked.
            if (passField.getText().length() > 0) {
                remember.setSelected(true);
            }
            int choice = JOptionPane.showConfirmDialog(SnakeFrame.this, new Object[]{
                "Student Number:", studentID,
                "Password:", passField,
                remember,
                new JLabel("(NB! Password will be stored on current computer for anyone to see!)")
            }, "Submit JAR?", JOptionPane.OK_CANCEL_OPTION);
            if (choice == JOptionPane.OK_OPTION) {
                String studentNumber = studentID.getText();
                String pass = passField.getText();
                try {
                    Authenticator auth;
                    // A rejected login is reported through the failed flag and turned into a
                    // LoginException here; any other failure arrives in the error field and is
                    // rethrown to the general handler below.
                    if ((auth = new Authenticator("students", studentNumber,
                            "PASSWORD_PLACEHOLDER")).failed) {
                        throw new LoginException("Incorrect username or password");
                    }
                    if (auth.error != null) {
                        throw auth.error;
                    }
                    // Details are saved only after verification succeeds, and the password is
                    // stored as empty when the box is unticked.
                    prefs.put("studentID", studentNumber);

                    prefs.put("password", remember.isSelected() ? pass : "");

                    JFileChooser fileChooser;
                    // The chooser opens in the folder used last, or the working directory the
                    // first time, and the chosen file's parent becomes the new default.
                    if ((fileChooser = new JFileChooser(prefs.get("LAST_USED_FOLDER",
                            new File(".").getAbsolutePath()))).showDialog(SnakeFrame.this, "Upload a file")
                            == JFileChooser.APPROVE_OPTION) {
                        File selectedFile = fileChooser.getSelectedFile();

                        try {

                            prefs.put("LAST_USED_FOLDER", selectedFile.getParent());
                            JOptionPane.showMessageDialog(SnakeFrame.this, "Upload success!", "Upload success", JOptionPane.INFORMATION_MESSAGE);
                        } catch (Exception er) {
                            JOptionPane.showMessageDialog(SnakeFrame.this, "Unable to upload code\n" + er.toString(), "Upload Error", JOptionPane.ERROR_MESSAGE);
                            er.printStackTrace();
                        }
                    }
                } catch (LoginException ex) {
                    JOptionPane.showMessageDialog(SnakeFrame.this, "Unable to verify username/password. "
                            + "Check that you have entered the correct details and that you have a working internet "
                            + "connection.\n" + ex.getMessage(),
                            "Login Error", JOptionPane.ERROR_MESSAGE);
                    // Both failure paths clear the stored password, so the next dialog starts with
                    // an empty password field.
                    prefs.put("password", "");
                } catch (Exception ex) {
                    JOptionPane.showMessageDialog(SnakeFrame.this, "Unable to upload code\n" + ex.toString(),
                            "Upload Error", JOptionPane.ERROR_MESSAGE);
                    prefs.put("password", "");
                }
            }
        });
        pack();
    }

    /**
     * Starts the game on its own thread and blocks the calling thread, polling every 20 ms, until
     * the game reports that it is running, so it should not be called on the Swing event thread,
     * which the wait would hold up.
     */
    public final void run() {
        new Thread(game).start();
        setSize(740, 565);
        setVisible(true);
        while (!game.isRunning()) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                Logger.getLogger(SnakeFrame.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        GameSettings settings = ConfigFile.getInstance();
        client = new StateParser();
        // The parser's header is one line of snake count, width, height and mode ordinal, followed
        // by one line per wall; four snakes on a 50 by 50 board in the first mode give "4 50 50
        // 0".
        String header = String.format("%d %d %d %d\n", settings.getNumSnakes(),
                settings.getGameWidth(), settings.getGameHeight(), settings.getGameMode().ordinal());
        SnakeLine[] walls;
        if ((walls = game.getWalls()).length > 0) {
            StringBuilder builder = new StringBuilder();
            for (SnakeLine wall : walls) {
                builder.append(wall).append("\n");
            }
            header = header + builder.toString();
        }
        client.parseHeader(header);
        int delay = settings.getGameSpeed();
        boolean isLinux = System.getProperty("os.name").contains("nux");
        // The Swing timer fires on the event thread, so the board fields written below never
        // change while paintComponent reads them. It stops itself once the game ends, leaving the
        // last state on screen.
        new Timer(delay, (ActionEvent ae) -> {
            if (!game.isRunning()) {
                ((Timer) ae.getSource()).stop();
                return;
            }
            String out;
            // Ticks with no new output, and the start message, leave the board as it was.
            if ((out = game.getOutput()) != null && !(out.equals("Game Starting"))) {
                client.parseBody(out);
                Point[] apples = new Point[client.appleLines.length];

                for (int i = 0; i < apples.length; i++) {
                    String[] split = client.appleLines[i].split(" ");
                    int x = Integer.parseInt(split[0]);
                    int y = Integer.parseInt(split[1]);
                    apples[i] = new Point(x, y);
                }

                SnakeSnapshot[] snakes = new SnakeSnapshot[client.snakeLines.length];
                for (int i = 0; i < snakes.length; i++) {

                    // The fourth field holds the status; body points are "x,y" tokens starting at
                    // the seventh field, or at the ninth for an invisible snake.
                    String[] coords = client.snakeLines[i].split(" ");
                    String status = coords[3];
                    ArrayList<Point> body = new ArrayList<>();
                    // invisible snakes carry two extra fields before their body points
                    int extraOffset = 6;
                    if (status.equals("invisible")) {
                        extraOffset += 2;
                    }
                    for (int p = extraOffset; p < coords.length; p++) {
                        String[] parPoint = coords[p].split(",");
                        body.add(new Point(Integer.parseInt(parPoint[0]), Integer.parseInt(parPoint[1])));
                    }
                    boolean alive = false;
                    boolean growing = false;

                    // An invisible snake counts as alive and growing, which BoardPanel draws white
                    // with a cyan outline; any other status besides alive leaves both false, so
                    // the snake is not drawn.
                    if (status.equals("alive")) {
                        alive = true;
                    } else {
                        if (status.equals("invisible")) {
                            alive = true;
                            growing = true;
                        }
                    }
                    snakes[i] = new SnakeSnapshot(body, alive, growing);

                }
                SnakeSnapshot[] wallS = new SnakeSnapshot[client.wallLines.length];

                for (int i = 0; i < wallS.length; i++) {
                    wallS[i] = parseCells(client.wallLines[i]
                    );
                }
                SnakeSnapshot[] zombies = new SnakeSnapshot[client.zombieLines.length];
                for (int i = 0; i < zombies.length; i++) {
                    zombies[i] = parseCells(client.zombieLines[i]
                    );
                }
                // Size is copied on every update; until the first one, boardWidth stays zero and
                // BoardPanel paints only the background.
                board.boardWidth = settings.getGameWidth();
                board.boardHeight = settings.getGameHeight();
                board.apples = apples;
                board.snakes = snakes;
                board.walls = wallS;
                board.zombies = zombies;
                repaint();
                // Flushes the toolkit's buffered drawing, which on X11-based Linux desktops can
                // otherwise show frames late.
                if (isLinux) {
                    Toolkit.getDefaultToolkit().sync();
                }
            }
        }).start();
    }

    /**
     * Every space-separated token must be an "x,y" pair; the snapshot is marked alive and not
     * growing, and BoardPanel draws walls and zombies without checking either flag.
     */
    private static SnakeSnapshot parseCells(String cellString) {
        String[] coords = cellString.split(" ");
        ArrayList<Point> body = new ArrayList<>();
        for (int i = 0; i < coords.length; i++) {
            String[] parPoint = coords[i].split(",");
            body.add(new Point(Integer.parseInt(parPoint[0]), Integer.parseInt(parPoint[1])));
        }

        return new SnakeSnapshot(body, true, false);
    }
}
