/*
 * Transforms the hotbar and its decorations while ScreenShakeController reports active. At the
 * start of that pass it pushes the GUI pose matrix and lets ScreenShakeController change it around
 * a pivot near the bottom center. At the end it pops that matrix so later HUD drawing is not
 * affected.
 */
package net.alberix.mixin.client;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.Hud;
import net.alberix.client.fx.ScreenShakeController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Hud.class)
public abstract class InGameHudMixin {

    @Inject(method = "extractHotbarAndDecorations", at = @At("HEAD"))
    private void onRenderHotbarHead(GuiGraphicsExtractor guiGraphicsExtractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        if (ScreenShakeController.isActive()) {
            Minecraft mc = Minecraft.getInstance();
            float time = mc.player != null ? mc.player.tickCount + deltaTracker.getGameTimeDeltaPartialTick(false) : 0;

            int screenWidth = mc.getWindow().getGuiScaledWidth();
            int screenHeight = mc.getWindow().getGuiScaledHeight();
            
            float centerX = screenWidth / 2.0f;
            // For a GUI-scaled 320 by 240 window the pivot is (160.0, 229.0).
            float centerY = screenHeight - 11.0f;

            guiGraphicsExtractor.pose().pushMatrix();
            ScreenShakeController.applyHotbarChaos(guiGraphicsExtractor.pose(), time, centerX, centerY);
        }
    }

    @Inject(method = "extractHotbarAndDecorations", at = @At("RETURN"))
    private void onRenderHotbarReturn(GuiGraphicsExtractor guiGraphicsExtractor, DeltaTracker deltaTracker, CallbackInfo ci) {
        // The pop only balances the push if isActive gives the same answer here as it did at HEAD
        // in the same call.
        if (ScreenShakeController.isActive()) {
            guiGraphicsExtractor.pose().popMatrix();
        }
    }
}
