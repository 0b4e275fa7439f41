/*
 * Writes three agent programs into a temporary directory: a shell script, a Python script and a
 * jar whose main class is MyAgent. It starts one game with them through the -e, -p and -j options
 * and checks both their moves and the logs recorded for them. The shell script writes 800 lines to
 * standard error before reading, echoes each input line back with a running count, answers 2 each
 * time, and on Game Over writes a marker file and exits. The Python script answers 3. After the
 * game, the shell bot's out.txt and err.txt beside the script are read back.
 */
package za.ac.calrorix.snake;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.jar.Attributes;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import za.ac.calrorix.snake.agent.ExternalAgent;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class OutsideAgentTest {

    @TempDir
    Path dir;

    @Test
    void agentProgramsGetTheGameAndSteerTheirSnakes() throws Exception {
        Path sh = Files.createDirectories(dir.resolve("sh")).resolve("bot.sh");
        Files.writeString(sh, "#!/bin/sh\n"
                + "i=0; while [ $i -lt 800 ]; do echo \"err $i\" >&2; i=$((i+1)); done\n"
                + "n=0\n"
                + "while read line; do\n"
                + "  n=$((n+1))\n"
                + "  case \"$line\" in \"Game Over\"*) echo over > \"$(dirname \"$0\")/over\"; exit 0;; esac\n"
                + "  echo \"log $n $line\"\n"
                + "  echo 2\n"
                + "done\n");
        // Without the executable bit, the script could not be started as a program.
        sh.toFile().setExecutable(true);
        Path py = Files.createDirectories(dir.resolve("py")).resolve("bot.py");
        Files.writeString(py, "import sys\n"
                + "for line in sys.stdin:\n"
                + "    if line.startswith('Game Over'):\n"
                + "        break\n"
                + "    print(3)\n");
        // MyAgent without -develop is itself an agent program: a jar that names it as its main class.
        Path jar = Files.createDirectories(dir.resolve("jar")).resolve("bot.jar");
        // This is the location of MyAgent's compiled classes, which the jar reaches through its
        // Class-Path.
        Path classes = Paths.get(MyAgent.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Manifest manifest = new Manifest();
        manifest.getMainAttributes().put(Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().put(Attributes.Name.MAIN_CLASS, MyAgent.class.getName());
        // Class-Path entries resolve relative to the jar, and the trailing slash marks a
        // directory.
        manifest.getMainAttributes().put(Attributes.Name.CLASS_PATH, jar.getParent().relativize(classes) + "/");
        // The jar holds only the manifest; its classes come through Class-Path.
        new JarOutputStream(new FileOutputStream(jar.toFile()), manifest).close();

        Play.settings("game_time", 3, "game_speed", 60);
        SnakeFrame frame = Play.start(() -> Main.main(new String[]{"-e", sh.toString(), "-p", py.toString(),
                "-j", jar.toString()}));
        Game game = Play.game(frame);
        ExternalAgent shAgent = (ExternalAgent) game.agents.get(0);
        ExternalAgent pyAgent = (ExternalAgent) game.agents.get(1);
        ExternalAgent jarAgent = (ExternalAgent) game.agents.get(2);
        // STRAIGHT counts as not yet answered, so this waits up to 2.5 seconds for all three
        // agents to answer.
        Play.waitFor(() -> shAgent.nextMove() != Direction.STRAIGHT && pyAgent.nextMove() != Direction.STRAIGHT
                && jarAgent.nextMove() != Direction.STRAIGHT, 2500);
        // Through the digit mapping, the echoed 2 reads as WEST and the printed 3 as EAST.
        assertEquals(Direction.WEST, shAgent.nextMove());
        assertEquals(Direction.EAST, pyAgent.nextMove());
        // MyAgent's move only has to be one of the four printed moves, whose ordinals are 0 to 3.
        assertTrue(jarAgent.nextMove().ordinal() <= Direction.EAST.ordinal(), "MyAgent prints 0 to 3");

        Play.awaitEnd(frame);
        // Waits up to 10 seconds for every agent to stop before the logs are read.
        Play.waitFor(() -> !shAgent.isRunning() && !pyAgent.isRunning() && !jarAgent.isRunning(), 10_000);
        List<String> out = Files.readAllLines(dir.resolve("sh/out.txt"));
        assertTrue(out.get(0).contains("Start of Game"));
        assertEquals("1 4 50 50 1", out.get(2), "the header's first line, with the log prefix dropped");
        // Each later line starts with the shell counter, one less than its index, so no input line
        // was dropped or reordered.
        for (int i = 3; i < out.size() - 1; i++)
            assertTrue(out.get(i).startsWith(i - 1 + " "), out.get(i));
        assertTrue(out.get(out.size() - 1).contains("End of Game"));
        // The marker file shows that the script read a line starting with Game Over.
        assertTrue(Files.exists(dir.resolve("sh/over")), "the program got Game Over");
        List<String> err = Files.readAllLines(dir.resolve("sh/err.txt"));
        // Of the 800 error lines, only the last 700, err 100 to err 799, are kept.
        assertEquals(700, err.size());
        for (int i = 0; i < 700; i++)
            assertEquals("err " + (i + 100), err.get(i));
    }
}
