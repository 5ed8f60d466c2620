// Stand-in for the game's class: the sounds, each held in a registry entry.
package net.minecraft;

public final class class_3417 {
    /** The note block's pling. */
    public static final Holder<class_3414> field_14622 = new Holder<>(new class_3414("minecraft:block.note_block.pling"));

    private class_3417() {
    }

    /** Stand-in for the game's registry entry: comp_349 is the value it holds. */
    public record Holder<T>(T comp_349) {
    }
}
