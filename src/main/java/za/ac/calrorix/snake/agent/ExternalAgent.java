/*
 * Runs a bot as an external process and relays the match to it. reset starts the process on a
 * shared cached thread pool, polls for up to about a second until it is running, then sends the
 * header. update forwards each state text, and nextMove reads the process's last output line as a
 * direction name. finish sends a game-over line, waits half a second and cleans up the process.
 * parse builds an agent from a serialised string.
 */
package za.ac.calrorix.snake.agent;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import za.ac.calrorix.snake.Direction;
import za.ac.calrorix.snake.process.DaemonThreadFactory;
import za.ac.calrorix.snake.process.ProcessRunner;

public class ExternalAgent extends SnakeAgent {

    private static final ExecutorService executor;

    static {
        executor = Executors.newCachedThreadPool(new DaemonThreadFactory());
    }

    private String botName = "";
    private String botDir = "";
    private String extraArgs = "";
    private String[] command;
    private File errFile;
    private File outFile;
    private ProcessRunner process;

    private ExternalAgent(String arg) {
        // The text after the first '*' is the SnakeAgent part, whose fields are separated by '>'.
        super(arg.split("\\*")[1]);
    }

    public static ExternalAgent parse(String arg) {
        ExternalAgent agent = new ExternalAgent(arg);
        // Expected form is name%dir%extraArgs%cmd1~cmd2*rest. Fewer than four '%' fields throws
        // ArrayIndexOutOfBoundsException. The err.txt and out.txt files are placed in the bot
        // directory.
        String[] parts = arg.split("\\*")[0].split("\\%");
        agent.botName = parts[0];
        agent.botDir = parts[1];
        agent.errFile = new File(agent.botDir, "err.txt");
        agent.outFile = new File(agent.botDir, "out.txt");
        agent.extraArgs = parts[2];
        agent.command = parts[3].split("~");
        return agent;
    }

    @Override
    public String toString() {
        // The command parts are joined with '~', the separator parse splits on.
        String cmd = command == null ? "" : String.join("~", command);
        return "External#"
                + botName + "%"
                + botDir + "%"
                + extraArgs + "%"
                + cmd + "*"
                + super.toString();
    }

    @Override
    public final void reset(int botId, String header) {
        System.out.println("Episode Started");
        super.reset(botId, header);
        process = new ProcessRunner(command, outFile.getAbsolutePath(), errFile.getAbsolutePath());
        executor.execute(process);
        long startTime = System.currentTimeMillis();
        // Polls every 100 ms. If the process is still not running after 1000 ms, the header is
        // never sent and nextMove answers NONE while it stays down.
        while (!isRunning()) {
            if (System.currentTimeMillis() - startTime > 1000) {
                System.out.println("Not running");
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        process.send(header);
    }

    @Override
    public final void update(String stateRepresentation) {
        super.update(stateRepresentation);
        process.send(stateRepresentation);
    }

    @Override
    public final Direction nextMove() {
        if (!isRunning()) {
            return Direction.NONE;
        }
        // Only the last output line counts. Empty output, or a name that maps to NONE, falls back
        // to STRAIGHT.
        String output = process.lastLine().trim();

        if (output.isEmpty()) {
            return Direction.STRAIGHT;
        }

        String[] lines = output.split("\n");
        Direction nextDirection = Direction.fromName(lines[lines.length - 1].trim());

        return nextDirection == Direction.NONE ? Direction.STRAIGHT : nextDirection;
}

    @Override
    public final void finish() {
        super.finish();
        // The half-second pause gives the bot time to read the game-over line before its process
        // is cleaned up.
        process.send("Game Over\n");
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            Logger.getLogger(ExternalAgent.class.getName()).log(Level.SEVERE, null, ex);
        }
        if (process != null) {
            process.cleanup();
        }
    }

    public final boolean isRunning() {
        if (process == null) {
            return false;
        }
        return process.isRunning();
    }

}
