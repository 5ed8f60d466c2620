// Stand-in for the game's class: draws a player's head.
package net.minecraft;

public final class class_7532 {
    private class_7532() {
    }

    public static void method_52722(class_332 graphics, class_8685 skin, int x, int y, int size) {
        graphics.head(skin.label, x, y, size);
    }
}
