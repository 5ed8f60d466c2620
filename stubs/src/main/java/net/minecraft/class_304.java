// Stand-in for the game's class: a key binding that counts presses and knows whether it is held.
package net.minecraft;

public class class_304 {
    final String translationKey;
    class_3675.class_307 type;
    int code;
    private int presses;
    private boolean held;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.translationKey = translationKey;
        this.type = type;
        this.code = code;
    }

    /** Whether the key is held. */
    public boolean method_1434() {
        return held;
    }

    /** Takes one waiting press, if any. */
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }

    /** Whether a keyboard event is this binding's key. */
    public boolean method_1417(int keyCode, int scanCode) {
        return type == class_3675.class_307.field_1668 && code == keyCode;
    }

    /** Whether a mouse button is this binding's button. */
    public boolean method_1433(int button) {
        return type == class_3675.class_307.field_1672 && code == button;
    }

    void input(class_3675.class_307 type, int code, boolean down) {
        if (this.type != type || this.code != code) return;
        if (down) presses++;
        held = down;
    }

    void release() {
        presses = 0;
        held = false;
    }
}
