// Stand-in for the game's class: a chat or GUI text, literal or translated from the loaded language files.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_2561 {
    /** English strings of the game and each loaded mod, filled as they load. */
    public static final Map<String, String> TRANSLATIONS = new HashMap<>();

    private final String key;
    private final boolean translatable;

    private class_2561(String key, boolean translatable) {
        this.key = key;
        this.translatable = translatable;
    }

    /** A translatable text. */
    public static class_2561 method_43471(String key) {
        return new class_2561(key, true);
    }

    /** A literal text. */
    public static class_2561 method_43470(String text) {
        return new class_2561(text, false);
    }

    public String getString() {
        return translatable ? TRANSLATIONS.getOrDefault(key, key) : key;
    }
}
