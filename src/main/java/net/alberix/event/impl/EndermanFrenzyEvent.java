/*
 * Spawns two endermen within four blocks of a player and turns them on that player, then removes
 * any survivors when the event ends. onStart fills the endermen list. onTick walks the same list
 * each tick to emit portal particles and to restore a lost target. onEnd discards the living ones
 * and empties the list. The list lives on the event object rather than in the ActiveEventInstance
 * metadata, so onTick and onEnd act only on what the latest onStart recorded.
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
import net.minecraft.world.entity.monster.Enderman;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Enderman Frenzy — 2 endermen spawn around the player and are set to
 * attack them.
 */
public class EndermanFrenzyEvent extends ModEvent {

    private final Random random = new Random();
    /**
     * Holds the endermen spawned by the latest onStart and is cleared there and in onEnd; dead
     * entries stay in it until then and are skipped by the isAlive checks.
     */
    private final List<Enderman> endermen = new ArrayList<>();

    public EndermanFrenzyEvent() {
        super(ModEventType.ENDERMAN_FRENZY);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        endermen.clear();

        // Play screaming sound
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_SCREAM, SoundSource.HOSTILE, 2.0f, 1.0f);

        for (int i = 0; i < 2; i++) {
            // When create returns null that spawn is skipped, so fewer than two endermen can
            // appear.
            Enderman eman = EntityTypes.ENDERMAN.create(level, EntitySpawnReason.EVENT);
            if (eman == null)
                continue;

            // Each offset is (nextDouble() - 0.5) * 8, which lies in [-4, 4); e.g. 0.9 gives +3.2
            // blocks. The enderman keeps the player's Y.
            double ex = player.getX() + (random.nextDouble() - 0.5) * 8;
            double ez = player.getZ() + (random.nextDouble() - 0.5) * 8;
            eman.snapTo(ex, player.getY(), ez, 0, 0);
            eman.setTarget(player);

            level.addFreshEntity(eman);
            endermen.add(eman);
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        // Keep targeting player and add periodic portal particles
        for (Enderman eman : endermen) {
            if (!eman.isAlive())
                continue;

            level.sendParticles(ParticleTypes.PORTAL,
                    eman.getX(), eman.getY() + 1.5, eman.getZ(),
                    2, 0.2, 0.5, 0.2, 0.05);

            // Re-target if somehow lost
            if (eman.getTarget() == null) {
                eman.setTarget(player);
            }
        }

        // Occasional idle sound
        if (player.tickCount % 30 == 0) {
            // Plays when the player's tickCount is a multiple of 30, which is every 1.5 seconds at
            // 20 ticks per second.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.ENDERMAN_TELEPORT, SoundSource.HOSTILE, 1.0f, 1.2f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Enderman eman : endermen) {
            if (eman.isAlive()) {
                // discard removes the enderman without a death, so it leaves no drops; endermen
                // already dead are left alone.
                eman.discard();
            }
        }
        endermen.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDERMAN_DEATH, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
}
