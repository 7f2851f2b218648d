/*
 * Spawns up to three shulkers around a player that target that player during the event, then
 * removes them. The shulkers list is the state shared by the three callbacks. onStart clears and
 * fills it, onTick walks it each tick to draw particles and re-target any shulker that has lost
 * its target, and onEnd discards the survivors and clears it. The shoot sound is timed by the
 * player's own tick counter rather than by the event's remaining ticks.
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
import net.minecraft.world.entity.monster.Shulker;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class ShulkerBarrageEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Holds the shulkers spawned by the latest onStart; dead ones stay in the list until onEnd.
     */
    private final List<Shulker> shulkers = new ArrayList<>();

    public ShulkerBarrageEvent() {
        super(ModEventType.SHULKER_BARRAGE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // Clearing drops any references left from an earlier run before the new spawns are
        // recorded.
        shulkers.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SHULKER_OPEN, SoundSource.HOSTILE, 2.0F, 0.8F);

        for (int i = 0; i < 3; i++) {
            Shulker shulker = EntityTypes.SHULKER.create(level, EntitySpawnReason.EVENT);
            // create may return null, in which case that spawn is skipped and fewer than three
            // shulkers are added.
            if (shulker != null) {
                // Each shulker lands within 6 blocks of the player on X and Z, at the player's
                // height.
                double sx = player.getX() + (random.nextDouble() - 0.5) * 12.0;
                double sz = player.getZ() + (random.nextDouble() - 0.5) * 12.0;
                double sy = player.getY();
                shulker.snapTo(sx, sy, sz, 0.0F, 0.0F);
                shulker.setTarget(player);
                level.addFreshEntity(shulker);
                shulkers.add(shulker);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (Shulker s : shulkers) {
            if (s.isAlive()) {
                level.sendParticles(ParticleTypes.END_ROD, s.getX(), s.getY() + 0.5, s.getZ(), 1, 0.1, 0.1, 0.1, 0.02);
                // Restoring a lost target keeps living shulkers aimed at this player.
                if (s.getTarget() == null) {
                    s.setTarget(player);
                }
            }
        }

        if (player.tickCount % 35 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SHULKER_SHOOT, SoundSource.HOSTILE, 1.2F, 1.0F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Shulker s : shulkers) {
            if (s.isAlive()) {
                // Dead shulkers are skipped here and are simply dropped from the list by the clear
                // below.
                s.discard();
            }
        }
        shulkers.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SHULKER_CLOSE, SoundSource.HOSTILE, 1.2F, 1.0F);
    }
}
