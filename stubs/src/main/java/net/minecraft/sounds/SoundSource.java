// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, RECORDS, WEATHER
}
