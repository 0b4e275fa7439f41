/*
 * Daemon thread that reads a child process's output in chunks, splits it into lines and keeps the
 * latest non-log line for lastLine. Lines starting with "log" go instead to an optional log file
 * whose size is capped by maxLogBytes. A header is written before the first entry and a footer by
 * finish. run repeats readChunk until input ends, fails or finish is called, and finish closes
 * everything once.
 */
package za.ac.calrorix.snake.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class OutputReader extends Thread {

    private BufferedReader reader;
    private boolean active = false;
    private char[] buffer;
    private StringBuilder line;
    private int lineCapacity = 10000;
    private boolean headerWritten = false;
    private int maxLogBytes = 2000000;
    private int loggedBytes = 0;
    private boolean logging = false;
    private boolean closed = false;
    private String lastLine = "";
    private BufferedWriter logWriter;

    public OutputReader(BufferedReader reader, File logFile) {
        buffer = new char[lineCapacity];
        line = new StringBuilder(lineCapacity);
        this.reader = reader;
        setDaemon(true);
        if (logFile == null) {
            logging = false;
        } else {
            logging = true;
            //start a fresh log once the old one has grown past the limit
            if (logFile.exists() && logFile.length() > maxLogBytes) {
                logFile.delete();
            }
            try {
                logWriter = new BufferedWriter(new FileWriter(logFile, true));
            } catch (IOException ex) {
                logging = false;
            }

        }

    }

    @Override
    public void run() {
        active = true;
        while (active && readChunk()) {
        }
        finish();
    }

    private boolean readChunk() {
        if (!active) {
            return false;
        }
        int count;
        try {
            // Checking ready() keeps read from blocking, so the loop can see active turn false.
            // When nothing is waiting it sleeps 1 ms instead.
            if (reader.ready()) {
                String prefix = "";
                // On end of stream finish runs here and again in run, where the closed flag makes
                // the second call return at once.
                if ((count = reader.read(buffer)) == -1) {
                    finish();
                    return false;
                }
                for (int i = 0; i < count; i++) {
                    if (buffer[i] != '\n') {
                        this.line.append(buffer[i]);
                    } else {
                        // The newline is kept on the delivered line, so lastLine normally ends
                        // with '\n'.
                        String toExec = prefix + this.line.toString() + buffer[i];
                        this.line.setLength(0);
                        onLine(toExec);
                        prefix = "";
                    }

                    // A run of 10000 characters without a newline is logged and delivered as a
                    // line of its own. Text after it starts a new line and is not joined back.
                    if (line.length() >= lineCapacity) {
                        this.writeLog("You exceeded the line capacity of "
                                            + this.lineCapacity + " characters with: " + line.toString());
                        String toExec = prefix + this.line.toString();
                        this.line.setLength(0);
                        onLine(toExec);
                        prefix = "";
                    }
                }

            } else {
                Thread.sleep(1);
            }
        } catch (IOException | InterruptedException e) {
            return false;
        }

        return true;
    }

    private void onLine(String line) {
        // A log line needs more than four characters. For "log hello\n" the first three are "log",
        // and "hello\n" from index 4 is written. With logging off, such lines become lastLine like
        // any other.
        if (logging && line.length() > 4 && line.substring(0, 3).equals("log")) {
            this.writeLog(line.substring(4));
        } else {
            this.lastLine = line;
        }
    }

    public String lastLine() {
        return lastLine;
    }

    private void writeLog(String message) {
        if (!logging) {
            return;
        }

        // getBytes uses the platform charset, so this can differ from the character count. The
        // total also grows for skipped messages, so once it passes maxLogBytes every later message
        // is dropped and finish adds the truncation note.
        int byteLength = message.getBytes().length;

        loggedBytes += byteLength;
        if (loggedBytes > maxLogBytes) {
            return;
        }
        try {
            if (!headerWritten) {
                logWriter.write("==============================Start of Game==============================\r\n");
                logWriter.write("These lines are only displayed if the log was written to during the game.\r\n");
                headerWritten = true;
            }
            logWriter.write(message);
        } catch (IOException ex) {
            Logger.getLogger(OutputReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * The closed flag, checked under the lock, makes repeated or concurrent calls close the log
     * and reader only once. Clearing active also stops run's loop. The end banner is written
     * whenever the log file was opened, even if no entry was.
     */
    public synchronized void finish() {
        try {
            if (closed) {
                return;
            }
            closed = true;
            active = false;
            if (logWriter != null) {
                logWriter.write("===============================End of Game===============================\r\n");
                if (loggedBytes > maxLogBytes) {
                    logWriter.write("\r\n\r\n Output Too Long: truncated");
                }

                logWriter.close();
            }
            reader.close();
        } catch (IOException ex) {
            Logger.getLogger(OutputReader.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
}
