// Stand-in for Fabric API's HUD render callback. The tick counter is the game's; the stand-in passes none.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_332;

public interface HudRenderCallback {
    Event<HudRenderCallback> EVENT = new Event<>(listeners -> (graphics, tickCounter) -> {
        for (HudRenderCallback listener : listeners) listener.onHudRender(graphics, tickCounter);
    });

    void onHudRender(class_332 graphics, Object tickCounter);
}
