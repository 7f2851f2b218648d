/*
 * Sends an angry bee swarm at a player. onStart spawns up to six bees in a ring around the player,
 * aims each at the player, starts its anger timer and records it. onTick drips honey particles
 * from living bees, re-aims any that lost their target and plays an aggressive buzz at a fixed
 * interval. onEnd clears each living bee's target, removes the bee and empties the list.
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
import net.minecraft.world.entity.animal.bee.Bee;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class BeesSwarmEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Shared by the three callbacks; onStart clears it before spawning, so it holds only the bees
     * from the latest start.
     */
    private final List<Bee> spawnedBees = new ArrayList<>();

    public BeesSwarmEvent() {
        super(ModEventType.BEES_SWARM);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        spawnedBees.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEE_LOOP_AGGRESSIVE, SoundSource.NEUTRAL, 0.4f, 1.0f);

        for (int i = 0; i < 6; i++) {
            // Places six points 60 degrees apart on a 3.5-block radius, 1.5 above the feet; for
            // example, i = 1 gives cos 0.5 and sin about 0.866, so the offsets are 1.75 and about
            // 3.03.
            double angle = Math.PI * 2.0 / 6 * i;
            double bx = player.getX() + Math.cos(angle) * 3.5;
            double bz = player.getZ() + Math.sin(angle) * 3.5;
            double by = player.getY() + 1.5;

            Bee bee = EntityTypes.BEE.create(level, EntitySpawnReason.EVENT);
            if (bee != null) {
                // Yaw is the ring angle converted to degrees, so i = 2 faces 120.
                bee.snapTo(bx, by, bz, (float) (angle * 180.0 / Math.PI), 0.0f);
                bee.setTarget(player);
                // Starts the bee's anger timer so it acts provoked, not only aimed.
                bee.startPersistentAngerTimer();
                level.addFreshEntity(bee);
                spawnedBees.add(bee);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (Bee bee : spawnedBees) {
            if (bee.isAlive()) {
                level.sendParticles(ParticleTypes.FALLING_HONEY, bee.getX(), bee.getY(), bee.getZ(), 2, 0.2, 0.2, 0.2, 0.05);
                // Re-aims bees whose target was cleared, so the swarm keeps chasing the player for
                // the whole event.
                if (bee.getTarget() == null) {
                    bee.setTarget(player);
                }
            }
        }
        // Buzzes every 40 player ticks, quieter than the start sound.
        if (player.tickCount % 40 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEE_LOOP_AGGRESSIVE, SoundSource.NEUTRAL, 0.3f, 1.05f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Only living bees are un-targeted and discarded; the list is then emptied whatever their
        // state.
        for (Bee bee : spawnedBees) {
            if (bee.isAlive()) {
                bee.setTarget(null);
                bee.discard();
            }
        }
        spawnedBees.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.HONEY_DRINK, SoundSource.NEUTRAL, 1.0f, 1.0f);
    }
}
