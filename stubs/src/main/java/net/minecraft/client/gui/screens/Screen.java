// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.gui.screens;

public abstract class Screen {
    public int width;
    public int height;
}
