/*
 * Draws marker labels on the HUD each frame, through a callback that register hooks up. render
 * asks MarkerManager for the markers visible to the local player's name in the current dimension.
 * It projects a point above each marker into screen pixels using the inverse camera rotation and a
 * focal length taken from the field of view. It then draws the distance, coordinates and owner
 * name, plus an optional diamond icon and owner head. Heads come from a static skin cache that is
 * shared across frames and rebuilt at most once per second.
 */
package com.example.markermod;

import com.example.markermod.config.MarkerConfig;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_742;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Renders marker labels as a screen-space overlay.
 */
public final class MarkerHud {

    /**
     * Height added to the marker's second coordinate to place the label anchor; the lower value is
     * used when the beam is off and a diamond is drawn.
     */
    private static final float LABEL_HEIGHT_BEAM = 1.62f;
    private static final float LABEL_HEIGHT_NO_BEAM = 0.9f;
    private static final class_2960 DIAMOND_TEX =
            class_2960.method_60655("markermod", "textures/gui/diamond.png");
    private static final int LABEL_Y_OFFSET = 14;
    private static final long SKIN_CACHE_TTL_MS = 1_000L;

    private static final Map<String, class_8685> SKIN_CACHE = new HashMap<>();
    private static long skinCacheStamp;

    private MarkerHud() {
    }

    public static void register() {
        HudRenderCallback.EVENT.register((graphics, tickCounter) -> render(graphics));
    }

    private static void render(class_332 g) {
        var mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        var cfg = MarkerConfig.get();
        if (!cfg.enabled || mc.field_1724.method_7325()) return;

        String me = mc.field_1724.method_7334().name();
        String dim = mc.field_1687.method_27983().toString();
        List<Marker> markers = MarkerManager.get().visibleMarkers(dim, me);
        if (markers.isEmpty()) return;
        if (cfg.showOwnerHead) refreshSkinCache(mc);

        class_4184 camera = mc.field_1773.method_19418();
        class_243 cam = camera.method_19326();
        // The conjugate of a unit quaternion is its inverse, so rotating a world offset by it
        // gives camera-space coordinates in which visible points have negative z.
        Quaternionf invCam = new Quaternionf(camera.method_23767()).conjugate();
        Vector3f view = new Vector3f();

        double fovDeg = mc.field_1690.method_41808().method_41753();
        int width = g.method_51421();
        int height = g.method_51443();
        // Perspective focal length in GUI pixels, derived from the vertical FOV
        double focal = (height / 2.0) / Math.tan(Math.toRadians(fovDeg) / 2.0);

        class_327 font = mc.field_1772;
        int textColor = 0xFF000000 | (cfg.textColor & 0x00FFFFFF);
        double maxDistance = cfg.renderDistance > 0 ? cfg.renderDistance : Double.MAX_VALUE;
        boolean diamond = !cfg.showBeam;
        float labelHeight = diamond ? LABEL_HEIGHT_NO_BEAM : LABEL_HEIGHT_BEAM;

        for (Marker marker : markers) {
            class_243 p = marker.pos();
            double distance = p.method_1022(cam);
            if (distance > maxDistance) continue;

            view.set(
                    (float) (p.field_1352 + 0.5 - cam.field_1352),
                    (float) (p.field_1351 + labelHeight - cam.field_1351),
                    (float) (p.field_1350 + 0.5 - cam.field_1350)
            ).rotate(invCam);
            // Drops points behind or almost on the camera plane, where the division below would
            // blow up or flip sign.
            if (view.z >= -0.05f) continue;

            // Perspective divide: for example, view (1, 0, -10) with width 854 and focal 342.8
            // (70° FOV, height 480) gives 427 + 34.28, which rounds to 461.
            int screenX = (int) Math.round(width / 2.0 + focal * view.x / -view.z);
            int screenY = (int) Math.round(height / 2.0 - focal * view.y / -view.z) - LABEL_Y_OFFSET;
            if (screenX < -120 || screenX > width + 120 || screenY < -40 || screenY > height + 40) continue;

            if (diamond) {
                // The diamond is projected separately at diamondHeight; if that point is behind
                // the camera, only the diamond is skipped and the text is still drawn.
                view.set(
                        (float) (p.field_1352 + 0.5 - cam.field_1352),
                        (float) (p.field_1351 + cfg.diamondHeight - cam.field_1351),
                        (float) (p.field_1350 + 0.5 - cam.field_1350)
                ).rotate(invCam);
                if (view.z < -0.05f) {
                    int diamondX = (int) Math.round(width / 2.0 + focal * view.x / -view.z);
                    int diamondY = (int) Math.round(height / 2.0 - focal * view.y / -view.z);
                    int size = Math.max(1, cfg.diamondSize);
                    int diamondWidth = size * 2;
                    int diamondColor = 0xFF000000 | (cfg.diamondColor & 0x00FFFFFF);
                    // Tints the texture by the configured color with alpha forced opaque; for
                    // example, 0x3366FF gives 0.2, 0.4, 1.0.
                    RenderSystem.setShaderColor(
                            ((diamondColor >> 16) & 0xFF) / 255.0f,
                            ((diamondColor >> 8) & 0xFF) / 255.0f,
                            (diamondColor & 0xFF) / 255.0f,
                            1.0f
                    );
                    g.method_25291(DIAMOND_TEX, diamondX - size, diamondY - size,
                            0, 0.0f, 0.0f, diamondWidth, diamondWidth, diamondWidth, diamondWidth);
                    RenderSystem.setShaderColor(1.0f, 1.0f, 1.0f, 1.0f);
                }
            }

            if (cfg.showDistance) g.method_25300(font, formatDistance(distance), screenX, screenY, textColor);
            if (cfg.showCoordinates) {
                // Math.floor before the int cast makes -0.5 print as -1 rather than 0.
                String coordinates = (int) Math.floor(p.field_1352) + " " + (int) Math.floor(p.field_1351) + " " + (int) Math.floor(p.field_1350);
                g.method_25300(font, coordinates, screenX, screenY + 10, textColor);
            }

            int nameY = screenY - 10;
            String ownerName = marker.ownerName();
            int nameW = font.method_1727(ownerName);
            int headSize = Math.max(6, cfg.ownerHeadSize);

            // Skin lookups must match the owner name exactly; owners missing from the current
            // player list get no head and just the plain name.
            class_8685 skin = cfg.showOwnerHead ? SKIN_CACHE.get(ownerName) : null;
            if (skin != null) {
                // Centers the name, a 2 px gap and the head on screenX. For example, nameW 30,
                // head 8 and screenX 400 give groupX 380, originX 395 at the name's midpoint,
                // headX 412, and headY equal to nameY since (9 - 8) / 2 is 0.
                int groupW = nameW + 2 + headSize;
                int groupX = screenX - groupW / 2;
                int originX = groupX + nameW / 2;
                int headX = groupX + nameW + 2;
                int headY = nameY + (9 - headSize) / 2;
                g.method_25300(font, ownerName, originX, nameY, textColor);
                class_7532.method_52722(g, skin, headX, headY, headSize);
            } else {
                g.method_25300(font, ownerName, screenX, nameY, textColor);
            }
        }
    }

    private static String formatDistance(double distance) {
        if (distance < 100) {
            // Below 100 the distance shows one decimal from rounded tenths: 12.34 gives 123 and
            // "12.3m", while 99.96 gives 1000 and "100.0m".
            long tenths = Math.round(distance * 10);
            return (tenths / 10) + "." + (tenths % 10) + "m";
        }
        return Math.round(distance) + "m";
    }

    private static void refreshSkinCache(class_310 mc) {
        long now = System.currentTimeMillis();
        if (now - skinCacheStamp < SKIN_CACHE_TTL_MS) return;
        skinCacheStamp = now;
        // Clearing first drops players who have left, and the cache stays empty when there is no
        // world.
        SKIN_CACHE.clear();
        if (mc.field_1687 == null) return;
        for (class_742 player : mc.field_1687.method_18456()) {
            SKIN_CACHE.put(player.method_7334().name(), player.method_52814());
        }
    }
}
