/*
 * Drops a primed TNT with a shortened fuse at a random spot around one player whenever the
 * instance's remaining tick count is a multiple of 100, and marks the spot with smoke and a
 * priming sound. The start and end hooks only play sounds, and the Random field provides all
 * placement randomness.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.PrimedTnt;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Unstable Dynamite Event — primed TNT appears around the player with short fuses.
 *
 * Spawns primed TNT entities near the player at regular intervals.
 */
public class UnstableDynamiteEvent extends ModEvent {

    private final Random random = new Random();

    public UnstableDynamiteEvent() {
        super(ModEventType.UNSTABLE_DYNAMITE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TNT_PRIMED, SoundSource.BLOCKS, 2.0f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // Timing uses the instance's remaining ticks, not the player's age, so the drop rhythm
        // follows the event instance.
        int ticks = instance.getRemainingTicks();

        // Every 5 seconds, drop primed TNT near the player
        if (ticks % 100 == 0) {
            double angle    = random.nextDouble() * Math.PI * 2.0;
            // The spawn ring is 3 to 6 blocks out, and the TNT spawns 2.5 blocks above the feet so
            // it falls into place; for example angle π/2 and distance 3 put it at player Z + 3
            // with X unchanged.
            double dist     = 3.0 + random.nextDouble() * 3.0;
            double tx = player.getX() + Math.cos(angle) * dist;
            double tz = player.getZ() + Math.sin(angle) * dist;
            double ty = player.getY() + 2.5;

            PrimedTnt tnt = EntityTypes.TNT.create(level, EntitySpawnReason.EVENT);
            // If creation fails, nothing spawns, and the warning smoke and sound are skipped as
            // well.
            if (tnt != null) {
                tnt.snapTo(tx, ty, tz, 0.0f, 0.0f);
                // At 20 ticks per second, 70 ticks is the 3.5 seconds noted.
                tnt.setFuse(70); // ~3.5 seconds
                level.addFreshEntity(tnt);

                // Warning smoke at spawn point
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, tx, ty, tz,
                        6, 0.2, 0.2, 0.2, 0.05);
                level.playSound(null, tx, ty, tz, SoundEvents.TNT_PRIMED,
                        SoundSource.BLOCKS, 1.5f, 1.0f);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 1.0f);
    }
}
