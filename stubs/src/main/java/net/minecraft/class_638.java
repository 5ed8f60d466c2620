// Stand-in for the game's class: the client world, with its blocks, entities and players.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class class_638 {
    private final class_2960 dimension;
    final Set<List<Integer>> blocks = new HashSet<>();
    final List<class_1297> entities = new ArrayList<>();
    private final List<class_742> players = new ArrayList<>();

    class_638(class_2960 dimension) {
        this.dimension = dimension;
    }

    /** The dimension's key. */
    public class_2960 method_27983() {
        return dimension;
    }

    public List<class_742> method_18456() {
        return players;
    }

    /** Steps along the ray from start to end and hits the first solid block, else misses. */
    public class_3965 method_17742(class_3959 ray) {
        double length = ray.start.method_1022(ray.end);
        int steps = (int) Math.ceil(length * 32);
        for (int i = 0; i <= steps; i++) {
            double t = steps == 0 ? 0 : (double) i / steps;
            int x = (int) Math.floor(ray.start.field_1352 + (ray.end.field_1352 - ray.start.field_1352) * t);
            int y = (int) Math.floor(ray.start.field_1351 + (ray.end.field_1351 - ray.start.field_1351) * t);
            int z = (int) Math.floor(ray.start.field_1350 + (ray.end.field_1350 - ray.start.field_1350) * t);
            if (blocks.contains(List.of(x, y, z))) return new class_3965(new class_2338(x, y, z));
        }
        return new class_3965(null);
    }

    /** Plays a sound at a position. */
    public void method_8486(double x, double y, double z, class_3414 sound, String category, float volume, float pitch, boolean useDistance) {
        class_310.method_1551().out.println("sound: " + sound.id + " at " + x + " " + y + " " + z + " volume " + volume);
    }

    /** Adds an entity to the world. */
    public void method_53875(class_1297 entity) {
        entities.add(entity);
    }
}
