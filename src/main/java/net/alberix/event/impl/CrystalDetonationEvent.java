/*
 * Places up to two End Crystals within 4 blocks of the player, marks them with particles each
 * tick, and blows them up on the tick when exactly 40 ticks remain. The crystals are kept in a
 * list field on the event object rather than in the ActiveEventInstance metadata, so every run
 * using this object shares that list. onStart clears the list before spawning, and onEnd discards
 * any crystals still alive and clears it again. A beacon hum plays once every 20 ticks of the
 * player's age.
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
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.level.Level;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Spawns End Crystals at random spots near the player that detonate when 40 ticks remain.
 */
public class CrystalDetonationEvent extends ModEvent {

    private final Random random = new Random();
    /**
     * Holds the entity references themselves. Discarded crystals stay in the list until onEnd
     * clears it, which is why each use checks isAlive.
     */
    private final List<EndCrystal> crystals = new ArrayList<>();

    public CrystalDetonationEvent() {
        super(ModEventType.CRYSTAL_DETONATION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        crystals.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.END_PORTAL_SPAWN, SoundSource.HOSTILE, 2.0F, 0.8F);

        // Two attempts are made; a null from create skips that one, so the list ends up with zero
        // to two crystals.
        for (int i = 0; i < 2; i++) {
            EndCrystal crystal = EntityTypes.END_CRYSTAL.create(level, EntitySpawnReason.EVENT);
            if (crystal != null) {
                // A width of 8 keeps each crystal within 4 blocks of the player on each axis, at
                // the player's Y with no ground check.
                double cx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
                double cz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
                crystal.snapTo(cx, player.getY(), cz, 0.0F, 0.0F);
                crystal.setShowBottom(true);
                level.addFreshEntity(crystal);
                crystals.add(crystal);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        int remaining = activeEvent.getRemainingTicks();

        for (EndCrystal c : crystals) {
            if (c.isAlive()) {
                level.sendParticles(ParticleTypes.END_ROD, c.getX(), c.getY() + 0.5, c.getZ(), 2, 0.2, 0.5, 0.2, 0.05);
            }
        }

        // Threshold to detonation
        if (remaining == 40) {
            // This runs only on the tick where the count is exactly 40. If the count never equals
            // 40, onEnd removes the crystals without exploding them. The live crystals are picked
            // before any blast, as one blast kills a crystal near it.
            for (EndCrystal c : crystals.stream().filter(EndCrystal::isAlive).toList()) {
                level.explode(null, c.getX(), c.getY(), c.getZ(), 2.5F, Level.ExplosionInteraction.NONE);
                c.discard();
            }
        }

        // The pacing comes from the player's tickCount, not the event's remaining count, so the
        // hum's timing depends on how long the player has existed.
        if (player.tickCount % 20 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BEACON_AMBIENT, SoundSource.HOSTILE, 1.0F, 1.8F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        // Crystals are still alive here only if the 40-tick detonation never ran or a create
        // succeeded after it. The closing sound plays either way.
        for (EndCrystal c : crystals) {
            if (c.isAlive()) {
                c.discard();
            }
        }
        crystals.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
