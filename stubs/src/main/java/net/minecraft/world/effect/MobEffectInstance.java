// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect with its duration in ticks (-1: no end) and amplifier. */
public record MobEffectInstance(Holder<MobEffect> getEffect, int getDuration, int getAmplifier, boolean ambient, boolean visible) {
}
