// Stand-in for the game's block type (the type of class_2246's fields).
package net.minecraft;

public final class Block {
    final String name;

    Block(String name) {
        this.name = name;
    }

    /** The block's default state. */
    public class_2680 method_9564() {
        return new class_2680(this);
    }
}
