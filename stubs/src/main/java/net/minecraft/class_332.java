// Stand-in for the game's class: drawing. It prints each text, texture, head and widget it draws, and
// paints them into an image for a screenshot.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

import javax.imageio.ImageIO;

public class class_332 {
    private final int width, height;
    private final PrintStream out;
    private final Graphics2D paint;

    /** Prints what it draws to out, or, with out null, paints it into the image. */
    class_332(int width, int height, PrintStream out, BufferedImage image) {
        this.width = width;
        this.height = height;
        this.out = out;
        this.paint = image == null ? null : image.createGraphics();
        if (paint != null) paint.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9));
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    /** Fills a rectangle. */
    public void method_25294(int x1, int y1, int x2, int y2, int argb) {
        if (paint == null) return;
        paint.setColor(new Color(argb, true));
        paint.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
    }

    /** Draws a text centred on centerX. */
    public void method_25300(class_327 font, String text, int centerX, int y, int argb) {
        int left = centerX - font.method_1727(text) / 2;
        // The game draws this text with a drop shadow; this stub draws none.
        print("text \"" + text + "\"", left, y, font.method_1727(text), 9, argb);
        if (paint == null) return;
        paint.setColor(new Color(argb, true));
        paint.drawString(text, left, y + 8);
    }

    /** Draws a texture, tinted by the shader colour. */
    public void method_25291(class_2960 texture, int x, int y, int z, float u, float v, int w, int h, int textureWidth, int textureHeight) {
        float[] tint = RenderSystem.shaderColor();
        int argb = new Color(tint[0], tint[1], tint[2], tint[3]).getRGB();
        BufferedImage image = null;
        try (InputStream in = class_332.class.getClassLoader().getResourceAsStream(texture.resourcePath())) {
            if (in != null) image = ImageIO.read(in);
        } catch (IOException ignored) {
        }
        print("texture " + texture + (image == null ? " missing" : ""), x, y, w, h, argb);
        if (paint == null || image == null) return;
        BufferedImage tinted = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        for (int px = 0; px < image.getWidth(); px++) {
            for (int py = 0; py < image.getHeight(); py++) {
                Color c = new Color(image.getRGB(px, py), true);
                tinted.setRGB(px, py, new Color((int) (c.getRed() * tint[0]), (int) (c.getGreen() * tint[1]),
                        (int) (c.getBlue() * tint[2]), (int) (c.getAlpha() * tint[3])).getRGB());
            }
        }
        // The game draws only the w by h region at u, v of the textureWidth by textureHeight
        // sheet; this stub ignores u, v, z and the sheet size and scales the whole image into the
        // box.
        paint.drawImage(tinted, x, y, w, h, null);
    }

    void head(String skin, int x, int y, int size) {
        print("head " + skin, x, y, size, size, 0xFFFFFFFF);
        method_25294(x, y, x + size, y + size, 0xFF8A5A3C);
    }

    void widget(String kind, String label, int x, int y, int w, int h, int argb) {
        print(kind + " \"" + label + "\"", x, y, w, h, argb);
        method_25294(x, y, x + w, y + h, 0xFF404040);
        if (paint == null) return;
        paint.setColor(new Color(argb, true));
        paint.drawString(label, x + 4, y + (h + 8) / 2);
    }

    private void print(String what, int x, int y, int w, int h, int argb) {
        if (out != null) out.println(what + " at " + x + "," + y + " size " + w + "x" + h + " colour " + String.format("#%08X", argb));
    }
}
