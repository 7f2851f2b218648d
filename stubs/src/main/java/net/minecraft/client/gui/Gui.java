// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.gui;

public class Gui {
    public final Hud hud = new Hud();
}
