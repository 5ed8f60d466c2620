// Stand-in for the game's class: an entity type.
package net.minecraft;

public final class class_1299 {
    /** Block display. */
    public static final class_1299 field_42460 = new class_1299("block_display");

    final String name;

    class_1299(String name) {
        this.name = name;
    }
}
