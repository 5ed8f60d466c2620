// Stand-in for the game's RenderSystem: the shader colour that tints later texture drawing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] SHADER_COLOR = {1f, 1f, 1f, 1f};

    private RenderSystem() {
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    /** The current tint, read by the stand-in's drawing. */
    public static float[] shaderColor() {
        return SHADER_COLOR.clone();
    }
}
