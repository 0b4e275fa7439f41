/*
 * Holds the game's settings as typed Setting objects with defaults. Each setting is registered
 * under one or more keys in static maps shared by all instances. Field initializers register every
 * setting before the constructor calls initialize, so a subclass can apply overrides with
 * loadLines, which looks up keys and converts text through Setting.setFromString. Getters read the
 * current values; setSetting replaces a value by key.
 */
package za.ac.calrorix.snake.config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public abstract class GameSettings {

    /**
     * With assertions off, a second instance's settings replace the first one's under every key,
     * and allSettings keeps both. With assertions on, Setting's constructor fails on the repeated
     * key.
     */
    protected static final Map<String, Setting<?>> settingsByKey = new HashMap<>();
    protected static final List<Setting<?>> allSettings = new ArrayList<>();

    /**
     * game_time, gt, d and duration all set this value; the first key is the name toString shows.
     */
    public final Setting<Integer> gameTime = new Setting<Integer>(300, "game_time", "gt", "d", "duration");

    private static final GameMode defaultMode = GameMode.GROW;
    private final Setting<GameMode> gameMode = new Setting<GameMode>(defaultMode, "game_mode", "gm");
    private final Setting<Integer> gameSpeed = new Setting<Integer>(50, "game_speed", "gs", "s", "speed");
    private final Setting<Integer> appleGrowth = new Setting<Integer>(5, "apple_growth", "ag");
    public final Setting<Integer> startingLength = new Setting<>(5, "starting_length", "sl");
    private final Setting<Integer> numSnakes = new Setting<>(4, "num_snakes", "ns");
    private final Setting<Integer> numObstacles = new Setting<>(3, "num_obstacles", "no");
    private final Setting<Integer> numZombies = new Setting<>(0, "num_zombies", "nz");
    public final Setting<Integer> zombieSpeed = new Setting<>(1, "zombie_speed", "zs");
    private final Setting<Integer> numApples = new Setting<>(1, "num_apples", "na");
    public final Setting<Boolean> specialApple = new Setting<>(true, "special_apple", "sa");
    private final Setting<Integer> appleLimit = new Setting<Integer>(200, "apple_limit", "al");
    public final Setting<Integer> specialAppleAppearance = new Setting<>(0, "special_apple_appearance", "saa");
    // only registered so the key is recognised when parsing
    private final Setting<Integer> invisibilityPeriod = new Setting<>(0, "invisibility_period", "ip");
    public final Setting<Double> decayRate = new Setting<>(0.1, "decay_rate", "dr");
    private final Setting<Integer> gameWidth = new Setting<>(50, "game_width", "gw");
    private final Setting<Integer> gameHeight = new Setting<>(50, "game_height", "gh");
    /**
     * The null default makes setFromString store the raw string.
     */
    public final Setting<String> randomSeed = new Setting<>(null, "random_seed", "rs");
    // only registered so the key is recognised when parsing
    private final Setting<Integer> betweenRounds = new Setting<>(10000, "between_rounds", "br");

    protected static GameSettings instance;

    public final GameMode getGameMode() {
        return Setting.getValue(gameMode);
    }

    public final int getGameSpeed() {
        return Setting.getValue(gameSpeed);
    }

    public final int getAppleGrowth() {
        return Setting.getValue(appleGrowth);
    }

    public final int getNumSnakes() {
        return Setting.getValue(numSnakes);
    }

    public final int getNumObstacles() {
        return Setting.getValue(numObstacles);
    }

    public final int getNumZombies() {
        return Setting.getValue(numZombies);
    }

    public final int getNumApples() {
        return Setting.getValue(numApples);
    }

    public final int getAppleLimit() {
        return Setting.getValue(appleLimit);
    }

    public final int getGameWidth() {
        return Setting.getValue(gameWidth);
    }

    public final int getGameHeight() {
        return Setting.getValue(gameHeight);
    }

    @SuppressWarnings({"unchecked"})
    public static <T> void setSetting(String key, T value) {
        Setting<T> setting;
        // Unknown keys are ignored. The unchecked cast means a value of the wrong type is still
        // stored and fails only when a typed getter reads it.
        if ((setting = (Setting<T>) settingsByKey.get(key)) != null)
            setting.value = value;
    }

    public abstract void initialize();

    /**
     * Unknown keys are ignored and tokens after the value are dropped. A value that fails to
     * convert leaves the setting unchanged, because setFromString catches the error.
     */
    protected static void loadLines(Stream<String> linesStream) {
        // Per line: trim it, drop everything from '#', skip blank lines, then split on whitespace
        // into key and value, skipping a key with no value. For example, "gs 100  # fast" sets
        // gameSpeed to 100.
        linesStream
                .map(String::trim)
                .map(line -> line.contains("#") ? line.substring(0, line.indexOf('#')) : line)
                .filter((String line) -> !line.isEmpty())
                .map((String line) -> line.split("\\s+"))
                .filter(kw -> kw.length > 1 && settingsByKey.containsKey(kw[0]))
                .forEach(kv -> settingsByKey.get(kv[0]).setFromString(kv[1]));
    }

    /**
     * Field initializers in this class have already registered every setting here, but subclass
     * fields are not yet initialized when initialize runs.
     */
    protected GameSettings() {
        initialize();
    }

}
