/*
 * Background thread that feeds queued strings to a process's input. enqueue adds text under the
 * object lock, while run checks every 5 ms and writes and flushes one string per pass. queuedChars
 * counts the pending characters so run can test for work without locking. shutdown ends the loop
 * and closes the writer.
 */
package za.ac.calrorix.snake.process;

import java.io.BufferedWriter;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Deque;

public final class InputWriter extends Thread {

    private final BufferedWriter writer;
    private final Deque<String> queue;
    private volatile int queuedChars = 0;
    private volatile boolean closed = false;

    public InputWriter(BufferedWriter writer) {
        this.writer = writer;
        this.queue = new ArrayDeque<>();
    }

    @Override
    public final void run() {
        while (!closed) {
            if (queuedChars > 0) {
                String s;
                synchronized (this) {
                    s = queue.poll();
                    queuedChars -= s.length();
                }
                try {
                    writer.write(s);
                    writer.flush();
                } catch (IOException ex) {
                    System.err.println("Couldn't write to agent: " + ex.getMessage());
                    interrupt();
                    closed = true;
                }
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
            }
        }
    }

    public final synchronized void enqueue(String s) {
        queue.add(s);
        queuedChars += s.length();
        // Once more than 1000 strings are waiting, the oldest is dropped and its length
        // subtracted.
        if (queue.size() > 1000) {
            String dropped = queue.poll();
            queuedChars -= dropped.length();
        }
    }

    public final void shutdown() {
        closed = true;
        ProcessRunner.acceptIfPresent(writer -> {
            try {
                writer.close();
            } catch (IOException ex) {
            }
        }, writer);
        interrupt();
    }
}
