// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.state.level.CameraRenderState;

/** Nothing is rendered here; the method the camera mixin names exists. */
public class GameRenderer {
    private void bobHurt(CameraRenderState cameraRenderState, PoseStack poseStack) {
    }
}
