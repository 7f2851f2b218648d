// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world;

import java.util.UUID;

import net.minecraft.network.chat.Component;

public abstract class BossEvent {
    public enum BossBarColor { PINK, BLUE, RED, GREEN, YELLOW, PURPLE, WHITE }
    public enum BossBarOverlay { PROGRESS, NOTCHED_6, NOTCHED_10, NOTCHED_12, NOTCHED_20 }

    private float progress = 1.0F;

    /** The id, name, colour and overlay only matter to a client that draws the bar. */
    protected BossEvent(UUID id, Component name, BossBarColor color, BossBarOverlay overlay) {
    }

    public float getProgress() { return progress; }
    public void setProgress(float progress) { this.progress = progress; }
}
