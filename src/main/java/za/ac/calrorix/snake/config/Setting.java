/*
 * A single typed setting with a current value. On construction it registers itself under every
 * keyword in GameSettings' key map and joins its list of all settings. setFromString parses text
 * according to the runtime type of the current value and stores it through GameSettings.setSetting
 * under the first keyword. getValue returns the stored value.
 */
package za.ac.calrorix.snake.config;

public final class Setting<T> {

    private final String key;
    T value;

    public Setting(T value, String... keywords) {
        this.value = value;
        // The first keyword is the display name and the key used to write values back. An empty
        // keyword array throws here.
        key = keywords[0];
        for (String kw : keywords) {
            assert (!GameSettings.settingsByKey.containsKey(kw));
            GameSettings.settingsByKey.put(kw, this);
        }
        GameSettings.allSettings.add(this);
    }

    @Override
    public final String toString() {
        return key + "\t" + value;
    }

    @SuppressWarnings({"unchecked"})
    public final boolean setFromString(String str) {
        try {
            boolean res = true;
            // A null value has no type to test, so the text is stored as is, and later strings
            // then parse as String.
            if (value == null) {
                GameSettings.setSetting(key, str);
            } else if (value.getClass() == Boolean.class) {
                GameSettings.setSetting(key, Boolean.parseBoolean(str));
            } else if (value.getClass() == Integer.class) {
                GameSettings.setSetting(key, Integer.parseInt(str));
            } else if (value.getClass() == Long.class) {
                GameSettings.setSetting(key, Long.parseLong(str));
            } else if (value.getClass() == Float.class) {
                GameSettings.setSetting(key, Float.parseFloat(str));
            } else if (value.getClass() == Double.class) {
                GameSettings.setSetting(key, Double.parseDouble(str));
            } else if (value.getClass() == String.class) {
                GameSettings.setSetting(key, str);
            } else if (value.getClass() == GameMode.class) {
                // "kill" becomes GameMode.KILL. An unknown name throws, and the catch below turns
                // that into false.
                GameSettings.setSetting(key, GameMode.fromName(str));
            } else {
                res = false;
            }
            return res;
        } catch (Exception e) {
            return false;
        }
    }

    public static <T> T getValue(Setting<T> s) {
        return s.value;
    }
}
