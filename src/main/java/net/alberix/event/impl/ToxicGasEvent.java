/*
 * Surrounds one player with a poison cloud. Each tick, spore and slime particles are scattered
 * around them, and timers on the player's own tick count reapply slowness, poison and nausea
 * before the earlier copies run out. onEnd strips those three effects and plays a brewing sound.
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
 * Toxic Gas Event — choking poison clouds linger around the player.
 *
 * - Spore and slime particles around the player.
 * - Periodic slowness and poison, plus nausea waves with a hiss sound.
 */
public class ToxicGasEvent extends ModEvent {

    private final Random random = new Random();

    public ToxicGasEvent() {
        super(ModEventType.TOXIC_GAS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CREEPER_PRIMED, SoundSource.BLOCKS, 1.2f, 0.5f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        // Constant toxic spore cloud around player
        for (int i = 0; i < 8; i++) {
            // Each tick picks eight points in an 8×8 square around the player, 0 to 2.5 blocks up,
            // and each point gets one spore and one slime particle.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
            double ry = player.getY() + random.nextDouble() * 2.5;
            level.sendParticles(ParticleTypes.WARPED_SPORE, rx, ry, rz, 1, 0.05, 0.05, 0.05, 0.02);
            level.sendParticles(ParticleTypes.ITEM_SLIME, rx, ry, rz, 1, 0.0, 0.0, 0.0, 0.02);
        }

        // Slowness + poison to the player every second
        if (player.tickCount % 20 == 0) {
            // A 40-tick duration against a 20-tick interval overlaps, so the effects never lapse
            // while the event runs; amplifier 1 makes slowness level II, poison stays level I, and
            // the two false flags make them non-ambient with hidden particles.
            player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1, false, false));
            player.addEffect(new MobEffectInstance(MobEffects.POISON, 40, 0, false, false));
        }

        // "Choking" wave every 2.5s — nausea + hiss
        if (player.tickCount % 50 == 0) {
            // Nausea lasts 80 ticks and is renewed every 50, so it also stays on; at tick counts
            // divisible by 100, this wave lands together with the slowness and poison refresh.
            player.addEffect(new MobEffectInstance(MobEffects.NAUSEA, 80, 0, false, false));
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.8f, 0.5f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Removal does not check where an effect came from, so these effects are cleared even if
        // the player got them some other way.
        player.removeEffect(MobEffects.SLOWNESS);
        player.removeEffect(MobEffects.POISON);
        player.removeEffect(MobEffects.NAUSEA);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BREWING_STAND_BREW, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
