/*
 * Wraps one player in withering smoke. Each tick, squid-ink and smoke particles are scattered
 * nearby, and the player's tick count times a repeating wither effect and an ambient groan. The
 * end hook removes wither and plays a death sound.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Wither Corruption Event — withering black smoke and repeated decay effects.
 *
 * - Wither effect on the player at regular intervals.
 * - Ambient withering black smoke particles.
 */
public class WitherCorruptionEvent extends ModEvent {

    private final Random random = new Random();

    public WitherCorruptionEvent() {
        super(ModEventType.WITHER_CORRUPTION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        // Black squid-ink and smoke particles around the player
        for (int i = 0; i < 6; i++) {
            // Each tick picks six points within a 10×10 square around the player, up to 1.5 blocks
            // above the feet.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 10.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 10.0;
            double ry = player.getY() + random.nextDouble() * 1.5;
            level.sendParticles(ParticleTypes.SQUID_INK, rx, ry, rz, 1, 0.05, 0.05, 0.05, 0.02);
            level.sendParticles(ParticleTypes.SMOKE, rx, ry, rz, 1, 0.0, 0.05, 0.0, 0.02);
        }

        // Apply wither to the player at regular intervals, not every tick
        if (player.tickCount % 30 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.WITHER, 50, 0, false, false));
        }

        // Ambient groan every 3 seconds
        if (player.tickCount % 60 == 0) {
            // Since 60 is a multiple of 30, every groan lands on a tick that also reapplies
            // wither.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WITHER_AMBIENT, SoundSource.HOSTILE, 1.2f, 0.8f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // This clears wither from any source, not only the copy applied by this event.
        player.removeEffect(MobEffects.WITHER);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.0f, 1.2f);
    }
}
