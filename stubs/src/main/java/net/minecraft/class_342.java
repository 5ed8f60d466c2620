// Stand-in for the game's class: a text field that takes typed characters up to its maximum length.
package net.minecraft;

public class class_342 extends Widget {
    private static final int BACKSPACE = 259;
    private String text = "";
    private int maxLength = 32;
    private class_2561 placeholder;
    private int color = 0xFFE0E0E0;
    boolean focused;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 narration) {
        super(x, y, width, height);
    }

    /** Maximum length. */
    public void method_1880(int maxLength) {
        this.maxLength = maxLength;
    }

    /** Placeholder shown while empty. */
    public void method_47404(class_2561 placeholder) {
        this.placeholder = placeholder;
    }

    /** Sets the text, cut to the maximum length. */
    public void method_1852(String text) {
        this.text = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String method_1882() {
        return text;
    }

    /** Text colour. */
    public void method_1868(int color) {
        this.color = color;
    }

    void type(String chars) {
        method_1852(text + chars);
    }

    boolean keyPressed(int keyCode) {
        if (keyCode != BACKSPACE || text.isEmpty()) return false;
        text = text.substring(0, text.length() - 1);
        return true;
    }

    @Override
    protected void onClick() {
        focused = true;
    }

    @Override
    public void render(class_332 graphics) {
        boolean showPlaceholder = text.isEmpty() && placeholder != null;
        graphics.widget(focused ? "field (focused)" : "field", showPlaceholder ? placeholder.getString() : text,
                x, y, width, height, showPlaceholder ? 0xFF707070 : color);
    }
}
