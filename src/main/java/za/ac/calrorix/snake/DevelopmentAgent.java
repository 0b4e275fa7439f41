package za.ac.calrorix.snake;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;

import za.ac.calrorix.snake.agent.Agent;
import za.ac.calrorix.snake.agent.SnakeAgent;

/**
 * An abstract class for developing and testing snake agent directly in Java. By running,
 * this class establishes a communication channel via a two way IO pipe.
 * <p>
 * Extend this class and override the run method to implement an agent
 */
public abstract class DevelopmentAgent extends SnakeAgent implements Runnable {

  /**
   * Writes game state to the agent's standard input.
   */
  private PipedOutputStream inputWriter;

  /**
   * Reads the agent's standard output.
   */
  private PipedInputStream outputPipe;

  /**
   * Buffered reading of responses.
   */
  private BufferedReader outputReader;

  /**
   * Enforce only one instance!
   */
  private static int instanceCount = 0;

  /**
   * The thread in which the agent runs.
   */
  private Thread worker;

  /**
   * Whether a write error has already been reported.
   */
  private boolean errorReported = false;

  /**
   * System.in and System.out are replaced process-wide, so only one development agent may exist.
   */
  protected static void start(DevelopmentAgent app, String[] args) {

    if (instanceCount > 0)
      throw new IllegalStateException("Can only have one development agent at a time");
    ++instanceCount;

    // Without -develop, run() reads the real standard input.
    if (args.length > 0 && args[0].equals("-develop")) {

      try {
        // setup connections
        app.inputWriter = new PipedOutputStream();
        PipedInputStream input = new PipedInputStream();
        // The agent thread reads System.in, which is fed through inputWriter.
        System.setIn(input);
        app.inputWriter.connect(input);
        app.outputPipe = new PipedInputStream();
        PipedOutputStream output = new PipedOutputStream();
        // Everything the agent prints goes into this pipe and is read back through outputReader.
        System.setOut(new PrintStream(output));
        app.outputPipe.connect(output);
        app.outputReader = new BufferedReader(new InputStreamReader(app.outputPipe));
      } catch (IOException e) {
        e.printStackTrace();
      }

      // remove the -develop tag
      String[] trimmed = new String[args.length - 1];
      System.arraycopy(args, 1, trimmed, 0, trimmed.length);

      ArrayList<Agent> agents = new ArrayList<>();
      agents.add(app);

      // now run the game with this agent
      SnakeFrame frame = new SnakeFrame(agents, trimmed);
      frame.run();
    } else {

      // run normally
      app.run();
    }
  }

  public DevelopmentAgent() {
    super(-1, "DevelopmentAgent");
  }

  /**
   * Resets the internal game state, passes it to the agent and starts the agent thread.
   */
  @Override
  public final void reset(int playerIndex, String initialState) {
    super.reset(playerIndex, initialState);

    try {
      // The initial state is queued before the agent thread starts, so its first read finds the
      // data. getBytes uses the platform default charset.
      inputWriter.write(initialState.getBytes());
      inputWriter.flush();

      worker = new Thread(this);
      worker.start(); // begin mock agent
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Updates the internal game state and passes it to the agent.
   */
  @Override
  public final void update(String gameState) {
    super.update(gameState);

    try {
      inputWriter.write(gameState.getBytes());
      inputWriter.flush();
    } catch (IOException e) {
      // Only the first write failure is printed, so a dead agent does not flood stderr every tick.
      if (!errorReported)
        e.printStackTrace();
      errorReported = true;
    }
  }

  /**
   * Reads the agent's output and turns it into a move.
   */
  @Override
  public final Direction nextMove() {

    try {

      StringBuilder builder = new StringBuilder();
      int next;

      // get data from the agent
      while (outputReader.ready()) {
        if ((next = outputReader.read()) != -1)
          builder.append((char) next);
        else
          break;
      }

      String[] response = builder.toString().split("\n");

      Direction move = Direction.fromName(parseOutput(response));

      // A move that maps to NONE is turned into STRAIGHT. NONE is returned only after an
      // IOException.
      if (move == Direction.NONE)
        return Direction.STRAIGHT;
      return move;
    } catch (IOException e) {
      e.printStackTrace();
    }

    return Direction.NONE;
  }

  /**
   * Lines starting with "log" go to stderr with that prefix removed. The last other line, after
   * trimming, is the move.
   */
  private static String parseOutput(String[] parts) {

    // the last line not starting with log is the move
    String result = "-1";

    for (String p : parts) {

      p = p.trim();
      if (p.startsWith("log"))
        System.err.println(p.substring(3));
      else
        result = p;
    }

    return result;
  }

  /**
   * Stops the agent thread: the interrupt ends its wait for input.
   */
  @Override
  public final void finish() {
    worker.interrupt();
  }

  /**
   * The agent's bookkeeping methods are final, so a subclass only supplies run().
   */
  @Override
  public final String toString() {
    return super.toString();
  }

  @Override
  public final int getPlayerIndex() {
    return super.getPlayerIndex();
  }

  @Override
  public final boolean isAlive() {
    return super.isAlive();
  }

  @Override
  public final int getScore() {
    return super.getScore();
  }

  @Override
  public final int getId() {
    return super.getId();
  }

  @Override
  public final void setRank(int rank) {
    super.setRank(rank);
  }

  @Override
  public final int getRank() {
    return super.getRank();
  }

  @Override
  public final int getMaxLength() {
    return super.getMaxLength();
  }

  @Override
  public final void setMaxLength(int maxLength) {
    super.setMaxLength(maxLength);
  }

  @Override
  public final int compareTo(SnakeAgent agent) {
    return super.compareTo(agent);
  }
}
