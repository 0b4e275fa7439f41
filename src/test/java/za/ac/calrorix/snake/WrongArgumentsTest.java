/*
 * Runs Main with bad argument lists and checks the message each one writes to standard error. It
 * also checks that none of them opens a window.
 */
package za.ac.calrorix.snake;

import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class WrongArgumentsTest {

    @Test
    void wrongArgumentsAreNamedAndNoWindowOpens() {
        assertEquals("Invalid number of parameters.", run("-h"));
        assertEquals("Must specify if the human player is using 'normal' arrow keys or specify up/down/left/right keys.",
                run("-h", "abc"));
        assertEquals("missing.jar is not a valid file location.", run("-j", "missing.jar"));
        // No Frame exists after all three runs.
        assertEquals(0, Frame.getFrames().length);
    }

    /**
     * Swaps in a buffer for System.err while Main runs, and returns what was written there.
     */
    private static String run(String... args) {
        PrintStream err = System.err;
        ByteArrayOutputStream said = new ByteArrayOutputStream();
        // The stream flushes on each println, so everything reaches the buffer.
        System.setErr(new PrintStream(said, true));
        try {
            Main.main(args);
        } finally {
            // Standard error is restored even if Main throws.
            System.setErr(err);
        }
        // Trimming drops the trailing line break.
        return said.toString().trim();
    }
}
