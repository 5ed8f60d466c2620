// Stand-in for the game's class: an entity in the client world.
package net.minecraft;

import java.util.UUID;

public class class_1297 {
    final class_1299 type;
    final class_638 world;
    private final UUID uuid = UUID.randomUUID();
    double x, y, z;
    float yaw, pitch;
    boolean glowing;

    public class_1297(class_1299 type, class_638 world) {
        this.type = type;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    /** Moves the entity. */
    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Discards the entity: it leaves its world. */
    public void method_31472() {
        world.entities.remove(this);
    }

    public void method_5834(boolean glowing) {
        this.glowing = glowing;
    }

    /** Outline colour: an entity on no team outlines in white. */
    public int method_22861() {
        return 0xFFFFFF;
    }

    public class_2561 method_5477() {
        return class_2561.method_43470(type.name);
    }

    /** Eye position. */
    public class_243 method_33571() {
        return new class_243(x, y + eyeHeight(), z);
    }

    double eyeHeight() {
        return 0;
    }

    /** Look vector: yaw 0 faces +Z, yaw 90 faces -X, pitch 90 faces straight down. */
    public class_243 method_5828(float tickDelta) {
        double yawRad = Math.toRadians(yaw), pitchRad = Math.toRadians(pitch);
        return new class_243(-Math.sin(yawRad) * Math.cos(pitchRad), -Math.sin(pitchRad), Math.cos(yawRad) * Math.cos(pitchRad));
    }

    public double method_23317() {
        return x;
    }

    public double method_23318() {
        return y;
    }

    public double method_23321() {
        return z;
    }

    /** Sound category. */
    public String method_5634() {
        return "neutral";
    }

    /** A line for the stand-in's entities command. */
    String describe() {
        return type.name + " at " + x + " " + y + " " + z + " outline " + String.format("#%08X", method_22861()) + " glowing " + glowing;
    }
}
