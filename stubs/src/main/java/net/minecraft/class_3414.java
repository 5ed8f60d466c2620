// Stand-in for the game's class: a sound event.
package net.minecraft;

public final class class_3414 {
    final String id;

    class_3414(String id) {
        this.id = id;
    }
}
