// Stand-in for the game's renderer (the type of class_310.field_1773): gives the camera at the local player's eyes.
package net.minecraft;

import org.joml.Quaternionf;

public class GameRenderer {
    private final class_310 client;

    GameRenderer(class_310 client) {
        this.client = client;
    }

    /** The camera: its rotation turns -Z onto the player's look direction. */
    public class_4184 method_19418() {
        LocalPlayer player = client.field_1724;
        Quaternionf rotation = new Quaternionf().rotationY((float) Math.toRadians(180 - player.yaw)).rotateX((float) Math.toRadians(-player.pitch));
        return new class_4184(player.method_33571(), rotation);
    }
}
