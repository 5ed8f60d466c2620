// Stand-in for the game's class: a block state.
package net.minecraft;

public final class class_2680 {
    final Block block;

    class_2680(Block block) {
        this.block = block;
    }
}
