/*
 * Loads game settings from the first readable file in the working directory whose name contains
 * snake_config, ignoring case. It also serves as the shared GameSettings instance. The
 * GameSettings constructor calls initialize, so creating the instance in getInstance also loads
 * the file. toString lists every registered setting as one key and value per line.
 */
package za.ac.calrorix.snake.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public final class ConfigFile extends GameSettings {

    @Override
    public final void initialize() {
        File inDir = new File(".");
        while (!inDir.isDirectory())
            inDir = inDir.getParentFile();
        // listFiles returns null for an unreadable directory, which would throw here.
        for (File file : inDir.listFiles()) {
            if (!file.isDirectory() && file.getName().toLowerCase().contains("snake_config"))
                try (Stream<String> linesStream = Files.lines(Paths.get(file.getAbsolutePath()))) {
                    GameSettings.loadLines(linesStream);
                    // only the first config file that opens is used
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
    }

    public static GameSettings getInstance() {
        if (instance == null)
            instance = new ConfigFile();
        return instance;
    }

    @Override
    public final String toString() {
        return allSettings.stream().map(Setting::toString).collect(Collectors.joining("\n"));
    }

}
