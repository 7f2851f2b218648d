/*
 * Summons a named Wither boss 14 to 20 blocks from the player and 3 blocks above them, plays spawn
 * and thunder sounds at the player, and keeps the Wither aimed at the player while the event runs.
 * onStart stores the Wither's UUID in the event metadata under "witherUuid". onTick and onEnd look
 * the Wither up by that key, so both do nothing when the spawn failed. onEnd removes a living
 * Wither with smoke, a death sound and a chat message.
 */
package net.alberix.event.impl;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Spawns a powerful Wither boss some distance from the player, slightly above them.
 */
public class ChaosWitherEvent extends ModEvent {

    private final Random random = new Random();

    public ChaosWitherEvent() {
        super(ModEventType.CHAOS_WITHER);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();

        // Summon Wither in a random direction above the player for dramatic entrance
        double angle = random.nextDouble() * Math.PI * 2.0;
        // The angle spans the full circle and the distance runs from 14 to 20. For example, angle
        // π/2 and dist 17 puts the Wither 17 blocks along +z from the player.
        double dist = 14.0 + random.nextDouble() * 6.0;
        double sx = player.getX() + Math.cos(angle) * dist;
        double sz = player.getZ() + Math.sin(angle) * dist;
        // The Wither appears 3 blocks above the player's feet; there is no ground or space check.
        double sy = player.getY() + 3.0;

        // If create returns null, no UUID is stored, but both sounds and the particle burst at the
        // chosen spot still play.
        WitherBoss wither = EntityTypes.WITHER.create(level, EntitySpawnReason.EVENT);
        if (wither != null) {
            wither.snapTo(sx, sy, sz, 0.0F, 0.0F);

            // Configure Wither name
            wither.setCustomName(Component.literal("§5§l★ Chaos Overlord Malakor ★"));
            wither.setCustomNameVisible(true);
            wither.addTag("chaos_wither");

            level.addFreshEntity(wither);
            // Only the UUID is kept, so each later call must resolve it through level.getEntity.
            activeEvent.setMetadata("witherUuid", wither.getUUID());
        }

        // Play spawn and thunder sounds at the player
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.HOSTILE, 2.5F, 0.8F);
        // Both sounds play at the player's position, not at the spawn point, so they reach the
        // player at full volume across the 14 to 20 block gap.
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 2.0F, 0.9F);

        // Each of the 20 calls sends 2 particles, 40 in all, around the spawn point.
        for (int i = 0; i < 20; i++) {
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, sx, sy + 1.0, sz, 2, 0.5, 0.5, 0.5, 0.1);
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        UUID witherUuid = activeEvent.getMetadata("witherUuid");
        if (witherUuid != null) {
            Entity entity = level.getEntity(witherUuid);
            // This is skipped when the UUID no longer resolves or the Wither is dead.
            if (entity instanceof WitherBoss wither && wither.isAlive()) {
                // Target the player whenever the Wither has no target
                if (wither.getTarget() == null) {
                    // The target is set only when the Wither has none, so it keeps any other
                    // target it picks and switches back to the player only after that target is
                    // cleared.
                    wither.setTarget(player);
                }
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        UUID witherUuid = activeEvent.getMetadata("witherUuid");
        if (witherUuid != null) {
            Entity entity = level.getEntity(witherUuid);
            if (entity instanceof WitherBoss wither && wither.isAlive()) {
                level.sendParticles(ParticleTypes.LARGE_SMOKE, wither.getX(), wither.getY() + 1.5, wither.getZ(), 40, 1.0, 1.0, 1.0, 0.1);
                level.playSound(null, wither.getX(), wither.getY(), wither.getZ(), SoundEvents.WITHER_DEATH, SoundSource.HOSTILE, 1.8F, 0.7F);
                // discard removes the Wither outright rather than killing it. A Wither already
                // killed by the player skips this whole block and the message.
                wither.discard();
                player.sendSystemMessage(Component.literal("§7[Chaos] ★ The Chaos Wither collapsed into the dark void! ★"));
            }
        }
    }
}
