// Stand-in for the game's class: the result of a ray cast, and its kind.
package net.minecraft;

public abstract class class_239 {
    private final class_240 kind;

    protected class_239(class_240 kind) {
        this.kind = kind;
    }

    public class_240 method_17783() {
        return kind;
    }

    public enum class_240 {
        /** A block was hit. */
        field_1332,
        /** The stand-in's own name for a ray that hit nothing. */
        MISS
    }
}
