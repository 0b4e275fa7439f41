/*
 * Runs an external command on the calling thread and blocks until it exits. stderr is appended to
 * errFile, stdout goes to an OutputReader that logs to outFile, and stdin is fed by an
 * InputWriter. Other threads use send, lastLine and isRunning while run waits. cleanup destroys
 * the process, stops both helper threads and trims both files to their last 700 lines.
 */
package za.ac.calrorix.snake.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Optional;
import java.util.function.Consumer;

import org.apache.commons.io.input.ReversedLinesFileReader;

public final class ProcessRunner implements Runnable {

    private Process process;
    private final String[] command;
    private volatile boolean running = false;
    private OutputReader outputReader;
    private InputWriter inputWriter;

    private final File errFile;
    private final File outFile;

    public ProcessRunner(String[] command, String outf, String errf) {

        outFile = new File(outf);
        errFile = new File(errf);
        this.command = command;

    }

    @Override
    public final void run() {
        running = false;
        ProcessBuilder pb = new ProcessBuilder(command);
        pb.redirectError(ProcessBuilder.Redirect.appendTo(errFile));
        pb.redirectOutput(ProcessBuilder.Redirect.PIPE);
        try {
            process = pb.start();

            outputReader = new OutputReader(new BufferedReader(new InputStreamReader(process.getInputStream())), outFile);
            inputWriter = new InputWriter(new BufferedWriter(new OutputStreamWriter(process.getOutputStream()))); // Redirect the process's stdin.
            outputReader.start();
            inputWriter.start();
        } catch (IOException ex) {
            // If starting fails, cleanup handles whatever was created. running stays false, so
            // send discards input.
            running = false;
            cleanup();
            return;
        }
        running = true;
        try {
            // Interrupting the thread that runs this destroys the process instead of waiting
            // longer.
            process.waitFor();
        } catch (InterruptedException e) {
            process.destroy();
        }
        running = false;
        cleanup();
    }

    public final boolean isRunning() {
        // exitValue throws IllegalThreadStateException while the process is alive. A normal return
        // means it has exited, even if run has not yet cleared running.
        if (running && process != null) {
            try {
                process.exitValue();
                return false;

            } catch (IllegalThreadStateException it) {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Each step is skipped for a helper that was never created, so cleanup also works after a
     * failed start. It can run more than once, and OutputReader.finish returns early on a repeat.
     */
    public final synchronized void cleanup() {
        acceptIfPresent(Process::destroy, process);
        acceptIfPresent(OutputReader::finish, outputReader);
        acceptIfPresent(InputWriter::shutdown, inputWriter);
        keepLastLines(errFile);
        keepLastLines(outFile);
    }

    /**
     * Keeps at most the last 700 lines of the file, in their order. An empty or unreadable file
     * is left untouched.
     */
    private static void keepLastLines(File file) {
        StringBuilder sb = new StringBuilder();
        final int LINE_LIMIT = 700;
        String line;

        try (ReversedLinesFileReader reader = new ReversedLinesFileReader(file, Charset.defaultCharset())) {
            int i = 0;
            // A line is read before the count is checked, so at most 700 are kept. Inserting at
            // the front restores their order, and every kept line ends with the system line
            // separator.
            while ((line = reader.readLine()) != null && i++ < LINE_LIMIT) {
                sb.insert(0, line + System.lineSeparator());
            }
        } catch (IOException ex) {
        }

        String result = sb.toString();

        if (!result.isEmpty()) {
            try (FileWriter writer = new FileWriter(file)) {
                writer.write(result);
            } catch (IOException ex) {
            }
        }
    }

    public final void send(String command) {
        // Carriage returns are removed so only '\n' endings reach the process.
        command = command.replace("\r", "");

        if (running) {
            inputWriter.enqueue(command);
        }
    }

    public final String lastLine() {
        // Returns an empty string until run has created the reader.
        return Optional.ofNullable(outputReader).map(OutputReader::lastLine).orElse("");
    }

    /**
     * Applies operation only to a non-null arg, and InputWriter.shutdown uses it as well.
     */
    static <T> void acceptIfPresent(Consumer<T> operation, T arg) {
        if (arg != null) {
            operation.accept(arg);
        }
    }
}
