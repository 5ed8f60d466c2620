// Stand-in for the game's class: a display entity, and its block display kind. The private setters are
// what the game declares and the mod reaches by reflection.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    private class_4590 transformation;
    private int glowColor = -1;
    private float viewRange = 1.0f;

    protected class_8113(class_1299 type, class_638 world) {
        super(type, world);
    }

    private void method_48849(class_4590 transformation) {
        this.transformation = transformation;
    }

    private void method_48858(int glowColor) {
        this.glowColor = glowColor;
    }

    private void method_48861(float viewRange) {
        this.viewRange = viewRange;
    }

    public static class class_8115 extends class_8113 {
        private class_2680 state;

        public class_8115(class_1299 type, class_638 world) {
            super(type, world);
        }

        private void method_48883(class_2680 state) {
            this.state = state;
        }

        @Override
        String describe() {
            class_4590 t = ((class_8113) this).transformation;
            return type.name + " at " + x + " " + y + " " + z + " block " + (state == null ? "none" : state.block.name)
                    + " glow " + String.format("#%08X", ((class_8113) this).glowColor) + " outline " + String.format("#%08X", method_22861())
                    + " glowing " + glowing + " scale " + (t == null ? "1.0 1.0 1.0" : t.scale.x + " " + t.scale.y + " " + t.scale.z)
                    + " view range " + ((class_8113) this).viewRange;
        }
    }
}
