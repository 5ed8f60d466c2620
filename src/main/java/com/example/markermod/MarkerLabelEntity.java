/*
 * Creates and removes client-only block display entities that draw each marker's vertical beam.
 * Each entity's outline colour is kept by UUID for getMarkerOutlineColor. spawn builds one display
 * at the marker position, configures it through setters looked up by reflection, and stores the
 * result on the Marker. remove discards those entities and clears both the colour entries and the
 * Marker's list. The setters are looked up once when the class loads; a missing one makes every
 * spawn end with an empty list.
 */
package com.example.markermod;

import com.example.markermod.config.MarkerConfig;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_2246;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_4590;
import net.minecraft.class_638;
import net.minecraft.class_8113;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Spawns and removes the client-side block display entities that draw marker beams.
 */
public final class MarkerLabelEntity {

    /** Outline colour of each spawned display entity, keyed by entity UUID. */
    public static final ConcurrentMap<UUID, Integer> MARKER_COLORS = new ConcurrentHashMap<>();

    /**
     * Looked up at class initialisation; a null here makes invoke report failure.
     */
    private static final Method SET_BLOCK_STATE = privateMethod(
        class_8113.class_8115.class, "method_48883", class_2680.class);
    private static final Method SET_TRANSFORMATION = privateMethod(
        class_8113.class, "method_48849", class_4590.class);
    private static final Method SET_GLOW_COLOR = privateMethod(
        class_8113.class, "method_48858", int.class);
    private static final Method SET_VIEW_RANGE = privateMethod(
        class_8113.class, "method_48861", float.class);

    private MarkerLabelEntity() {}

    /** Returns the outline colour of a marker display entity, or 0 for any other entity. */
    public static int getMarkerOutlineColor(class_1297 entity) {
        // A null entity counts as unmarked.
        if (entity == null) return 0;
        Integer color = MARKER_COLORS.get(entity.method_5667());
        return color == null ? 0 : color;
    }

    public static void spawn(Marker m) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;

        MarkerConfig config = MarkerConfig.get();
        if (!config.showBeam) {
            // An empty list rather than null means no beam was made, so remove still runs and
            // clears it.
            m.setDisplayEntities(new ArrayList<>());
            return;
        }
        // Width is clamped to 0.01..1 blocks, and heights below 1 become 1.
        float beamWidth = (float) Math.max(0.01, Math.min(1.0, config.beamThickness));
        int height = Math.max(1, m.height());
        // Marker colour with full alpha.
        int argb = 0xff000000 | (m.color() & 0x00ffffff);

        class_8113.class_8115 display =
            new class_8113.class_8115(class_1299.field_42460, world);
        class_243 blockPos = m.pos();
        // Centred horizontally in the block, with its base at the block's lower face.
        display.method_5814(blockPos.field_1352 + 0.5, blockPos.field_1351,
            blockPos.field_1350 + 0.5);

        // A thin column centred on the block, scaled to the marker height.
        boolean prepared = invoke(SET_BLOCK_STATE, display, class_2246.field_10087.method_9564())
            && invoke(SET_TRANSFORMATION, display, new class_4590(
                new Vector3f(-beamWidth / 2f, 0f, -beamWidth / 2f),
                new Quaternionf(), new Vector3f(beamWidth, height, beamWidth),
                new Quaternionf()));
        // On any failed setter the unadded entity is discarded with an empty list, so no colour
        // entry is left behind.
        if (!prepared || !invoke(SET_GLOW_COLOR, display, argb)
                || !invoke(SET_VIEW_RANGE, display, 100.0f)) {
            display.method_31472();
            m.setDisplayEntities(new ArrayList<>());
            return;
        }
        // Enables glowing so the stored outline colour is drawn.
        display.method_5834(true);
        // Registered before the entity enters the world, so the first outline lookup already finds
        // it.
        MARKER_COLORS.put(display.method_5667(), argb);
        world.method_53875(display);
        List<class_8113> entities = new ArrayList<>(1);
        entities.add(display);
        m.setDisplayEntities(entities);
    }

    /** Despawns all owned visual entities and clears Marker's live handles. */
    public static void remove(Marker m) {
        List<class_8113> displayEntities = m.displayEntities();
        // Null means the marker was already removed, so a second call does nothing.
        if (displayEntities == null) return;
        for (class_8113 e : displayEntities) {
            MARKER_COLORS.remove(e.method_5667());
            e.method_31472();
        }
        m.setDisplayEntities(null);
    }

    /**
     * Looks up a declared single-argument method and makes it accessible;
     * null when it cannot be found.
     */
    private static Method privateMethod(Class<?> type, String name, Class<?> argument) {
        try {
            Method method = type.getDeclaredMethod(name, argument);
            method.setAccessible(true);
            return method;
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    private static boolean invoke(Method method, Object target, Object value) {
        // Reports failure instead of throwing, so spawn can chain setters with && and stop at the
        // first failure.
        if (method == null) return false;
        try {
            method.invoke(target, value);
            return true;
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            return false;
        }
    }
}
