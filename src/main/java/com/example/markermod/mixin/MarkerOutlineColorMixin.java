/*
 * Injects at the start of class_1297.method_22861 and asks MarkerLabelEntity for an outline color
 * for this object. A nonzero result replaces the return value; 0 lets the original method run.
 */
package com.example.markermod.mixin;

import com.example.markermod.MarkerLabelEntity;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class MarkerOutlineColorMixin {

    @Inject(method = "method_22861", at = @At("HEAD"), cancellable = true)
    private void markermod$markerOutlineColor(CallbackInfoReturnable<Integer> info) {
        int rgb = MarkerLabelEntity.getMarkerOutlineColor((class_1297) (Object) this);
        // 0 is the "no override" signal, so a pure-black 0x000000 outline can never be forced
        // here.
        if (rgb != 0) {
            info.setReturnValue(rgb);
        }
    }
}
