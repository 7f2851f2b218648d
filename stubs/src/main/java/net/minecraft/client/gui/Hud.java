// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.gui;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;

/** The in-game HUD: the hotbar, then the layers from HudElementRegistry. */
public class Hud {
    private boolean hidden;

    public boolean isHidden() { return hidden; }
    public void setHidden(boolean hidden) { this.hidden = hidden; }

    public void extractRenderState(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        extractHotbarAndDecorations(graphics, deltaTracker);
        for (HudElement layer : HudElementRegistry.LAYERS.values()) {
            layer.extractRenderState(graphics, deltaTracker);
        }
    }

    /** The hotbar as one 182 x 22 box at the bottom centre. */
    private void extractHotbarAndDecorations(GuiGraphicsExtractor graphics, DeltaTracker deltaTracker) {
        int width = Minecraft.getInstance().getWindow().getGuiScaledWidth();
        int height = Minecraft.getInstance().getWindow().getGuiScaledHeight();
        graphics.fill(width / 2 - 91, height - 22, width / 2 + 91, height, 0x80000000);
    }
}
