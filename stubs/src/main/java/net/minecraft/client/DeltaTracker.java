// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client;

@FunctionalInterface
public interface DeltaTracker {
    /** How far the frame is into the current tick, from 0 to 1. */
    float getGameTimeDeltaPartialTick(boolean ignoreFrozenGame);
}
