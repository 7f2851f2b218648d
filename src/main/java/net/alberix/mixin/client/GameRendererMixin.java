/*
 * Rolls the 3D view around the Z axis while ScreenShakeController reports active, rotating the
 * pose stack at the start of the hurt-bob step by an angle that ScreenShakeController computes.
 */
package net.alberix.mixin.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.alberix.client.fx.ScreenShakeController;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    @Inject(method = "bobHurt", at = @At("HEAD"))
    private void onBobHurt(CameraRenderState cameraRenderState, PoseStack poseStack, CallbackInfo ci) {
        if (ScreenShakeController.isActive()) {
            Minecraft mc = Minecraft.getInstance();
            // Time is the whole tick count with no partial tick, so the roll changes in steps once
            // per tick; with no player it is 0.
            float time = mc.player != null ? mc.player.tickCount : 0;

            float roll = ScreenShakeController.getCameraRoll(time);
            poseStack.rotateDegrees(Axis.ZP, roll);
        }
    }
}
