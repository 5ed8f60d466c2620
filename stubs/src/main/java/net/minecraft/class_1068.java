// Stand-in for the game's class: the default skins.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public final class class_1068 {
    private class_1068() {
    }

    /** The default skin for a profile. */
    public static class_8685 method_52854(GameProfile profile) {
        return new class_8685("default:" + profile.name());
    }
}
