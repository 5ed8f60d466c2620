// Stand-in for the game's class: a player in the client world.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_742 extends class_1297 {
    private static final class_1299 PLAYER = new class_1299("player");
    private final GameProfile profile;
    boolean spectator;

    public class_742(class_638 world, GameProfile profile) {
        super(PLAYER, world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }

    /** Whether the player is spectating. */
    public boolean method_7325() {
        return spectator;
    }

    /** The player's skin. */
    public class_8685 method_52814() {
        return new class_8685(profile.name());
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(profile.name());
    }

    @Override
    double eyeHeight() {
        return 1.62;
    }

    @Override
    public String method_5634() {
        return "player";
    }
}
