/*
 * Throws electric sparks around the player every tick. Once a second it strikes a lightning bolt
 * at every `Monster` inside a box reaching 12 blocks out from the player's bounding box. On the
 * same beat, a player in water takes 2 points of lightning damage.
 */
package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.monster.Monster;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Once a second a bolt strikes each hostile mob within 12 blocks; standing in water shocks the
 * player instead.
 */
public class ChainLightningEvent extends ModEvent {
    public ChainLightningEvent() {
        super(ModEventType.CHAIN_LIGHTNING);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_THUNDER.value(), SoundSource.PLAYERS, 1.0f, 1.4f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // Sparks go out every tick, before the once-a-second check below.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 1.0, player.getZ(), 2, 0.4, 0.6, 0.4, 0.05);
        // The beat counts from the event's own remaining ticks, so it falls on the first tick: a
        // 10-second run strikes at 200, 180, ... 20 ticks left.
        if (instance.getRemainingTicks() % 20 != 0) return;

        // `inflate` widens the box by 12 on every side, so mobs near its corners can be further
        // than 12 blocks away in a straight line.
        for (Monster monster : level.getEntitiesOfClass(Monster.class, player.getBoundingBox().inflate(12.0))) {
            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            if (bolt != null) {
                // The bolt is moved to the mob's feet before it is added to the world, so it
                // strikes there rather than at the origin.
                bolt.snapTo(monster.getX(), monster.getY(), monster.getZ(), 0.0f, 0.0f);
                level.addFreshEntity(bolt);
            }
        }
        if (player.isInWater()) {
            player.hurtServer(level, player.damageSources().lightningBolt(), 2.0f);
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.PLAYERS, 0.8f, 1.8f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
