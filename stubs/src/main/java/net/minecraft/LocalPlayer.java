// Stand-in for the game's local player (the type of class_310.field_1724): a player with a connection.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class LocalPlayer extends class_742 {
    /** The connection, or null. */
    public Connection field_3944;

    public LocalPlayer(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** Stand-in for the game's network handler: prints each command it sends to the server. */
    public static class Connection {
        /** Sends a command, without its slash. */
        public void method_45730(String command) {
            class_310.method_1551().out.println("command: " + command);
        }

        /** The player-list entry of that name, or null: the player list holds the world's players. */
        public class_640 method_2874(String name) {
            class_638 world = class_310.method_1551().field_1687;
            if (world == null) return null;
            for (class_742 player : world.method_18456()) {
                if (player.method_7334().name().equals(name)) return new class_640(player.method_52814());
            }
            return null;
        }
    }
}
