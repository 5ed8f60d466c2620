// Stand-in for the game's class: the font, 6 pixels a character and 9 high.
package net.minecraft;

public class class_327 {
    class_327() {
    }

    /** Width of a text in pixels. */
    public int method_1727(String text) {
        return text.length() * 6;
    }
}
