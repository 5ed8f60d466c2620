// Stand-in for the game's class: the camera.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private final class_243 position;
    private final Quaternionf rotation;

    class_4184(class_243 position, Quaternionf rotation) {
        this.position = position;
        this.rotation = rotation;
    }

    public class_243 method_19326() {
        return position;
    }

    public Quaternionf method_23767() {
        return rotation;
    }
}
