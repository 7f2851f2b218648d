/*
 * Surrounds one player with a lingering breath cloud. onStart plays a dragon growl. onTick
 * scatters witch and portal particles at the player's feet on every call and deals small
 * dragon-breath damage once per 20 player ticks. onEnd plays a wing flap.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class DragonBreathEvent extends ModEvent {
    private final Random random = new Random();

    public DragonBreathEvent() {
        super(ModEventType.DRAGON_BREATH);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_GROWL, SoundSource.HOSTILE, 2.0f, 0.9f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (int i = 0; i < 8; i++) {
            // Each of the 8 points lands at a random spot up to 4 blocks from the player on each
            // horizontal axis, a tenth of a block above foot level.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
            double ry = player.getY() + 0.1;

            level.sendParticles(ParticleTypes.WITCH, rx, ry, rz, 2, 0.2, 0.2, 0.2, 0.02);
            level.sendParticles(ParticleTypes.PORTAL, rx, ry, rz, 1, 0.1, 0.1, 0.1, 0.05);
        }

        if (player.tickCount % 20 == 0) {
            // At 1.0 damage, half a heart, every 20 ticks, this costs one heart every two seconds
            // at the normal tick rate.
            player.hurtServer(level, player.damageSources().dragonBreath(), 1.0f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 0.6f, 1.4f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ENDER_DRAGON_FLAP, SoundSource.HOSTILE, 1.2f, 1.0f);
    }
}
