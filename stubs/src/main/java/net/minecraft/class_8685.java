// Stand-in for the game's class: a player's skin, known here by a label that heads print.
package net.minecraft;

public final class class_8685 {
    final String label;

    class_8685(String label) {
        this.label = label;
    }
}
