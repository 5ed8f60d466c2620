// Stand-in for the game's class: input kinds and keys.
package net.minecraft;

public final class class_3675 {
    /** The unbound key. */
    public static final Key field_16237 = new Key(-1);

    private class_3675() {
    }

    /** Input type: keyboard, mouse. */
    public enum class_307 { field_1668, field_1672 }

    /** Stand-in for the game's key type. */
    public static final class Key {
        private final int code;

        Key(int code) {
            this.code = code;
        }

        public int method_1444() {
            return code;
        }
    }
}
