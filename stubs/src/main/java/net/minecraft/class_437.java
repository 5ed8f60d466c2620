// Stand-in for the game's class: a screen. By default a click goes to the widget under the cursor, typed
// characters to the focused text field, and Esc closes the screen when method_25422 allows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_437 {
    private static final int ESCAPE = 256;
    private final class_2561 title;
    private final List<Widget> widgets = new ArrayList<>();
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    public class_310 field_22787;

    protected class_437(class_2561 title) {
        this.title = title;
    }

    String title() {
        return title.getString();
    }

    void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = client.field_1772;
        widgets.clear();
        method_25426();
    }

    /** Builds the widgets. */
    protected void method_25426() {
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        for (Widget widget : widgets) widget.render(graphics);
    }

    /** Mouse wheel. */
    public boolean method_25401(double mouseX, double mouseY, double horizontal, double vertical) {
        return false;
    }

    /** Key down. */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        class_342 field = focusedField();
        return field != null && field.keyPressed(keyCode);
    }

    /** Key up. */
    public boolean method_16803(int keyCode, int scanCode, int modifiers) {
        return false;
    }

    /** Mouse click: a left click presses a button or focuses a text field. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        for (Widget widget : widgets) {
            if (widget instanceof class_342 field) field.focused = false;
        }
        for (Widget widget : List.copyOf(widgets)) {
            if (widget.isMouseOver(mouseX, mouseY)) {
                widget.onClick();
                return true;
            }
        }
        return false;
    }

    /** Mouse button release. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        return false;
    }

    /** Closes the screen. */
    public void method_25419() {
        field_22787.method_1507(null);
    }

    /** Whether the screen pauses the game. */
    public boolean method_25421() {
        return true;
    }

    /** Whether Esc closes the screen. */
    public boolean method_25422() {
        return true;
    }

    protected <T extends Widget> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** Draws the background. */
    public void method_52752(class_332 graphics) {
        graphics.method_25294(0, 0, field_22789, field_22790, 0xC0101010);
    }

    void type(String chars) {
        class_342 field = focusedField();
        if (field != null) field.type(chars);
    }

    private class_342 focusedField() {
        for (Widget widget : widgets) {
            if (widget instanceof class_342 field && field.focused) return field;
        }
        return null;
    }
}
