// Stand-in for the game's class: the chat display, which prints each line that reaches it.
package net.minecraft;

public class class_338 {
    /** Shows a system line. */
    public void method_1812(class_2561 message) {
        class_310.method_1551().out.println("chat: " + message.getString());
    }

    /** Shows a player's chat line. */
    public void method_44811(class_2561 message, class_7469 signature, class_7591 indicator) {
        class_310.method_1551().out.println("chat: " + message.getString());
    }
}
