/*
 * Checks two things: how OutputReader splits an agent's output into log lines and the move, and
 * how ProcessRunner's cleanup trims both output files.
 */
package za.ac.calrorix.snake.process;

import java.io.BufferedReader;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class AgentOutputTest {

    @TempDir
    Path dir;

    @Test
    void logLinesGoToTheFileAndTheLastOtherLineIsTheMove() throws Exception {
        Path log = dir.resolve("out.txt");
        // The input has three log lines, the move 2 and the move 1. The later move replaces the
        // earlier one.
        OutputReader reader = new OutputReader(new BufferedReader(
                new StringReader("log thinking\n2\nlog\nlog  two spaces\n1\n")), log.toFile());
        reader.run();

        // The move is returned with its line break.
        assertEquals("1\n", reader.lastLine());
        List<String> lines = Files.readAllLines(log);
        assertTrue(lines.get(0).contains("Start of Game"));
        // The "log " prefix is removed, so "log  two spaces" keeps one leading space. Both lines
        // sit between the start and end markers.
        assertEquals(List.of("thinking", " two spaces"), lines.subList(2, 4));
        assertTrue(lines.get(4).contains("End of Game"));
    }

    @Test
    void afterTheGameBothFilesKeepTheirLast700LinesInOrder() throws Exception {
        List<String> written = new ArrayList<>();
        for (int i = 0; i < 1000; i++)
            written.add("line " + i);
        Path out = Files.write(dir.resolve("out.txt"), written);
        Path err = Files.write(dir.resolve("err.txt"), written.subList(0, 10));

        new ProcessRunner(new String[]{"true"}, out.toString(), err.toString()).cleanup();

        assertEquals(written.subList(300, 1000), Files.readAllLines(out));
        // A file of only 10 lines is left as it is.
        assertEquals(written.subList(0, 10), Files.readAllLines(err));
    }
}
