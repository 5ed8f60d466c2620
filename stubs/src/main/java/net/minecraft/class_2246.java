// Stand-in for the game's class: the blocks. The stand-in knows each block by its field's name.
package net.minecraft;

public final class class_2246 {
    public static final Block field_10087 = new Block("field_10087");

    private class_2246() {
    }
}
