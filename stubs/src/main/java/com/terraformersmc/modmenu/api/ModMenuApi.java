// Stand-in for Mod Menu's entrypoint type.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /** Makes the screen that the mod's config button opens. */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
