/*
 * Moves container screens while ScreenShakeController reports active. At the start of each content
 * pass it recomputes the centered left and top anchors, then adds a drift offset or resets them to
 * center. Because the base is rebuilt from screen and image size on every call, offsets never pile
 * up across frames.
 */
package net.alberix.mixin.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.alberix.client.fx.ScreenShakeController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(AbstractContainerScreen.class)
public abstract class HandledScreenMixin {

    @Shadow protected int leftPos;
    @Shadow protected int topPos;
    @Shadow protected int imageWidth;
    @Shadow protected int imageHeight;

    @Inject(method = "extractContents", at = @At("HEAD"))
    private void onExtractContentsHead(GuiGraphicsExtractor guiGraphicsExtractor, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        AbstractContainerScreen<?> self = (AbstractContainerScreen<?>) (Object) this;
        
        // Vanilla structural anchors
        int baseLeft = (self.width - imageWidth) / 2;
        // Integer division centers the panel, e.g. width 400 and imageWidth 176 give baseLeft 112.
        int baseTop = (self.height - imageHeight) / 2;
        
        if (ScreenShakeController.isActive()) {
            Minecraft mc = Minecraft.getInstance();
            // Adding the partial tick delta lets the drift change between ticks rather than once
            // per tick.
            float time = mc.player != null ? mc.player.tickCount + delta : 0;

            // Position drift: Modify shadow anchors so the background drifts AND widgets follow!
            leftPos = baseLeft + (int) ScreenShakeController.getGuiDriftX(time);
            // The (int) cast truncates toward zero, so a drift of 2.7 moves 2 pixels and -2.7
            // moves -2.
            topPos = baseTop + (int) ScreenShakeController.getGuiDriftY(time);

        } else {
            // Restore geometry
            leftPos = baseLeft;
            topPos = baseTop;
        }
    }
}
