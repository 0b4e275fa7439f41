/*
 * Creates daemon threads, so they do not keep the JVM alive on their own.
 */
package za.ac.calrorix.snake.process;

import java.util.concurrent.ThreadFactory;

public final class DaemonThreadFactory implements ThreadFactory {

    @Override
    public final Thread newThread(Runnable r) {
        Thread t;
        (t = new Thread(r)).setDaemon(true);
        return t;
    }
}
