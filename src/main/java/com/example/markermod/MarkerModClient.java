/*
 * Loads the config before anything else is registered, then registers the keybind and HUD and runs
 * MarkerManager.tick at the end of every client tick, so markers expire and are cleared on world
 * changes.
 */
package com.example.markermod;

import com.example.markermod.config.MarkerConfig;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class MarkerModClient implements ClientModInitializer {

    public static final String MOD_ID = "markermod";

    @Override
    public void onInitializeClient() {
        MarkerConfig.load();
        MarkerKeybind.register();
        MarkerHud.register();
        ClientTickEvents.END_CLIENT_TICK.register(client -> MarkerManager.get().tick());
    }
}
