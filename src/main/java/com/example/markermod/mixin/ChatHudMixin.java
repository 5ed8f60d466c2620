/*
 * Hooks two chat HUD entry points, both at their start, and sends each incoming message through
 * one shared handler. Any message whose text ChatPayloadCodec recognises as a payload is
 * cancelled, so it never shows in chat, even when the mod is disabled or decoding fails. A decoded
 * marker is handed to MarkerManager only when the mod is enabled and the marker's owner does not
 * match the local name.
 */
package com.example.markermod.mixin;

import com.example.markermod.ChatPayloadCodec;
import com.example.markermod.Marker;
import com.example.markermod.MarkerManager;
import com.example.markermod.config.MarkerConfig;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_338;
import net.minecraft.class_7469;
import net.minecraft.class_7591;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_338.class)
public abstract class ChatHudMixin {

    @Inject(method = "method_1812", at = @At("HEAD"), cancellable = true)
    private void markermod$interceptSimpleMessage(class_2561 message, CallbackInfo ci) {
        markermod$handlePayload(message, ci);
    }

    @Inject(method = "method_44811", at = @At("HEAD"), cancellable = true)
    private void markermod$interceptDetailedMessage(class_2561 message, class_7469 signature, class_7591 indicator, CallbackInfo ci) {
        markermod$handlePayload(message, ci);
    }

    /**
     * A RuntimeException anywhere before the cancel is swallowed, and the message is then
     * displayed as normal chat.
     */
    private static void markermod$handlePayload(class_2561 message, CallbackInfo ci) {
        try {
            String text = message.getString();
            if (!ChatPayloadCodec.looksLikePayload(text)) return;
            if (MarkerConfig.get().enabled) {
                Marker marker = ChatPayloadCodec.tryDecode(text);
                if (marker != null && !markermod$isOwnMarker(marker)) MarkerManager.get().add(marker);
            }
            // This runs for every recognised payload, whether or not a marker was added.
            ci.cancel();
        } catch (RuntimeException ignored) {}
    }

    /**
     * Returns false when field_1724 is null or the marker has no owner name. Otherwise it compares
     * the owner with the name from field_1724.method_5477(), ignoring case.
     */
    private static boolean markermod$isOwnMarker(Marker marker) {
        class_310 client = class_310.method_1551();
        return client.field_1724 != null && marker.ownerName() != null
            && marker.ownerName().equalsIgnoreCase(client.field_1724.method_5477().getString());
    }
}
