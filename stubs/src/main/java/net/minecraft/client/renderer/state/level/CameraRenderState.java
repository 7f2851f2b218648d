// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
