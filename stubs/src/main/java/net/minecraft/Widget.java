// Stand-in for the game's widget base: a box on a screen that can be clicked.
package net.minecraft;

public abstract class Widget {
    public int x, y;
    final int width, height;

    protected Widget(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    /** Called when a left click lands on the widget. */
    protected abstract void onClick();

    public abstract void render(class_332 graphics);
}
