// Stand-in for the game's class: a transformation of translation, rotations and scale.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class class_4590 {
    final Vector3f scale;

    public class_4590(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.scale = scale;
    }
}
