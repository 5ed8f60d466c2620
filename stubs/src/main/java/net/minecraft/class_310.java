// Stand-in for the game's class: the game client, with its world, player, screen, options and font.
package net.minecraft;

import java.io.PrintStream;

public class class_310 {
    private static class_310 instance;

    /** The world, or null. */
    public class_638 field_1687;
    /** The local player, or null. */
    public LocalPlayer field_1724;
    /** The open screen, or null. */
    public class_437 field_1755;
    public final GameRenderer field_1773 = new GameRenderer(this);
    public final GameOptions field_1690 = new GameOptions();
    public final class_327 field_1772 = new class_327();
    final class_338 chat = new class_338();
    final PrintStream out;

    class_310(PrintStream out) {
        this.out = out;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** Opens a screen, or with null closes the open one. Opening releases every key binding. */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen == null) {
            out.println("screen: closed");
            return;
        }
        for (class_304 key : field_1690.keys) key.release();
        out.println("screen: " + screen.title());
        screen.init(this, 854, 480);
    }
}
