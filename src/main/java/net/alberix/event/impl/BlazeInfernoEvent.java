/*
 * Spawns a pair of hostile blazes next to a player for the event's duration. onStart clears the
 * tracked list, spawns up to two blazes within 4 blocks of the player at 1.5 blocks above the
 * feet, sets the player as their target and records them. onTick adds flame particles around
 * living tracked blazes and plays a burning sound. onEnd discards the blazes that are still alive
 * and clears the list.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.Blaze;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class BlazeInfernoEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Holds the blazes this object spawned; onStart resets it, and onEnd empties it after
     * discarding the living ones.
     */
    private final List<Blaze> blazes = new ArrayList<>();

    public BlazeInfernoEvent() {
        super(ModEventType.BLAZE_INFERNO);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        blazes.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BLAZE_SHOOT, SoundSource.HOSTILE, 2.0f, 0.8f);

        // Two attempts; a null create drops that blaze, so fewer may appear.
        for (int i = 0; i < 2; i++) {
            Blaze blaze = EntityTypes.BLAZE.create(level, EntitySpawnReason.EVENT);
            if (blaze != null) {
                // Offsets of (nextDouble() - 0.5) * 8 range from -4 to just under 4 on X and Z.
                double bx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
                double bz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
                double by = player.getY() + 1.5;
                blaze.snapTo(bx, by, bz, 0.0f, 0.0f);
                blaze.setTarget(player);
                level.addFreshEntity(blaze);
                blazes.add(blaze);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (Blaze blaze : blazes) {
            if (blaze.isAlive()) {
                // Particles sit 0.5 above the blaze position, around its body rather than at its
                // feet.
                level.sendParticles(ParticleTypes.FLAME, blaze.getX(), blaze.getY() + 0.5, blaze.getZ(), 3, 0.2, 0.3, 0.2, 0.05);
            }
        }
        // Plays every 30 ticks of the player's own counter, independent of the event's remaining
        // ticks.
        if (player.tickCount % 30 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BLAZE_BURN, SoundSource.HOSTILE, 1.2f, 1.0f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Blaze b : blazes) {
            if (b.isAlive()) {
                b.discard();
            }
        }
        blazes.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BLAZE_DEATH, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
}
