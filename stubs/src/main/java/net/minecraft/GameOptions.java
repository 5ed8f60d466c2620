// Stand-in for the game's options (the type of class_310.field_1690): the key bindings and the field of view.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class GameOptions {
    /** Every registered key binding. */
    public final List<class_304> keys = new ArrayList<>();
    private final Option<Integer> fov = new Option<>(70);

    /** The field-of-view option, in degrees. */
    public Option<Integer> method_41808() {
        return fov;
    }

    /** Stand-in for the game's option type: method_41753 is its value. */
    public static final class Option<T> {
        private final T value;

        Option(T value) {
            this.value = value;
        }

        public T method_41753() {
            return value;
        }
    }
}
