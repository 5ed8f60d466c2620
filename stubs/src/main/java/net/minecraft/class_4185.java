// Stand-in for the game's class: a button, built from its label and press action.
package net.minecraft;

public class class_4185 extends Widget {
    private class_2561 message;
    private final PressAction action;

    private class_4185(class_2561 message, PressAction action, int x, int y, int width, int height) {
        super(x, y, width, height);
        this.message = message;
        this.action = action;
    }

    public static Builder method_46430(class_2561 message, PressAction action) {
        return new Builder(message, action);
    }

    public void setMessage(class_2561 message) {
        this.message = message;
    }

    @Override
    protected void onClick() {
        action.onPress(this);
    }

    @Override
    public void render(class_332 graphics) {
        graphics.widget("button", message.getString(), x, y, width, height, 0xFFFFFFFF);
    }

    /** What a press does. */
    public interface PressAction {
        void onPress(class_4185 button);
    }

    /** Stand-in for the game's button builder. */
    public static final class Builder {
        private final class_2561 message;
        private final PressAction action;
        private int x, y, width = 150, height = 20;

        private Builder(class_2561 message, PressAction action) {
            this.message = message;
            this.action = action;
        }

        /** Position and size. */
        public Builder method_46434(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public class_4185 method_46431() {
            return new class_4185(message, action, x, y, width, height);
        }
    }
}
