/*
 * Drops glowing, named chickens 12 to 15 blocks above the player. Each one explodes when it lands,
 * stands over a solid block, falls to the player's height or flies too long. onStart puts an empty
 * UUID list in the event metadata under "chickens". onTick spawns a chicken every 15 ticks, then
 * walks the list to steer each chicken and to detonate or drop it. onEnd removes any chickens
 * still alive. The list is the state shared by all three calls, and onTick recreates it if it is
 * missing. The explosions use ExplosionInteraction.NONE, so they hurt nearby entities without
 * breaking blocks.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.level.Level;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Chickens dive-bomb from the sky around the player, exploding on impact.
 */
public class ChickenBombsEvent extends ModEvent {

    private final Random random = new Random();

    public ChickenBombsEvent() {
        super(ModEventType.CHICKEN_BOMBS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        // Initialize metadata list to track spawned chicken entities
        activeEvent.setMetadata("chickens", new ArrayList<UUID>());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CHICKEN_EGG, SoundSource.NEUTRAL, 1.5F, 0.7F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        int remaining = activeEvent.getRemainingTicks();
        // Null if onStart has not run for this instance; the list is then created and stored so
        // later ticks reuse it.
        List<UUID> chickens = activeEvent.getMetadata("chickens");
        if (chickens == null) {
            chickens = new ArrayList<>();
            activeEvent.setMetadata("chickens", chickens);
        }

        // Spawn a new chicken flying high in the sky every 15 ticks (~0.75 seconds)
        if (remaining % 15 == 0) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The radius is drawn uniformly from 0 to 10, not uniformly over area, so spawns
            // cluster nearer the player than a flat spread would.
            double dist = random.nextDouble() * 10.0;
            double px = player.getX() + Math.cos(angle) * dist;
            double pz = player.getZ() + Math.sin(angle) * dist;
            double py = player.getY() + 12.0 + random.nextDouble() * 3.0;

            Chicken chicken = EntityTypes.CHICKEN.create(level, EntitySpawnReason.EVENT);
            if (chicken != null) {
                chicken.snapTo(px, py, pz, 0.0F, 0.0F);
                chicken.setDeltaMovement(0.0, -0.7, 0.0); // Initial falling velocity dive

                // Set static custom names and glowing so player spots it as explosive!
                chicken.setCustomName(Component.literal("§c💣 Dive-Bomb Clucker 💣"));
                chicken.setCustomNameVisible(true);
                // Both effects last 200 ticks, longer than the 160-tick flight cap below, so they
                // cover any chicken's whole flight.
                chicken.addEffect(new MobEffectInstance(MobEffects.GLOWING, 200, 0, false, false));
                chicken.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 200, 0, false, false));

                level.addFreshEntity(chicken);
                // The UUID is stored instead of the entity, so each tick resolves it again through
                // level.getEntity.
                chickens.add(chicken.getUUID());

                level.playSound(null, px, py, pz, SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.NEUTRAL, 0.8F, 1.6F);
            }
        }

        // An explicit Iterator lets entries be removed during the walk without a
        // ConcurrentModificationException.
        Iterator<UUID> it = chickens.iterator();
        while (it.hasNext()) {
            UUID uuid = it.next();
            Entity e = level.getEntity(uuid);
            if (e instanceof Chicken chicken && chicken.isAlive()) {
                // Apply dive velocity, damping horizontal drift
                double vx = chicken.getDeltaMovement().x;
                double vz = chicken.getDeltaMovement().z;

                // Each tick scales horizontal drift by 0.85 and forces the fall speed to -0.75.
                // For example, a drift of 1.0 becomes 0.85, then about 0.72.
                chicken.setDeltaMovement(vx * 0.85, -0.75, vz * 0.85);

                // Smoke and flame trail while diving
                level.sendParticles(ParticleTypes.FLAME, chicken.getX(), chicken.getY() + 0.4, chicken.getZ(), 2, 0.05, 0.05, 0.05, 0.01);
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, chicken.getX(), chicken.getY() + 0.5, chicken.getZ(), 1, 0.02, 0.05, 0.02, 0.01);

                // tickCount counts from each chicken's own spawn, so different chickens cluck out
                // of step.
                if (chicken.tickCount % 8 == 0) {
                    level.playSound(null, chicken.getX(), chicken.getY(), chicken.getZ(), SoundEvents.CHICKEN_EGG, SoundSource.NEUTRAL, 0.8F, 1.8F);
                }

                // Check for landing, solid block below, reaching the player's height, or flight timeout
                boolean explode = chicken.onGround() ||
                        level.getBlockState(chicken.blockPosition().below()).isSolid() ||
                        chicken.getY() <= player.getY() + 0.5 ||
                        chicken.tickCount > 160; // 8-second flight maximum timeout

                // Any one condition triggers the blast. For example, with the player at Y 64, a
                // chicken at Y 64.4 explodes even in mid-air, and one still airborne at tickCount
                // 161 explodes from the timeout.
                if (explode) {
                    // Explode on impact
                    level.explode(null, chicken.getX(), chicken.getY(), chicken.getZ(), 2.0F, Level.ExplosionInteraction.NONE);
                    level.sendParticles(ParticleTypes.EXPLOSION, chicken.getX(), chicken.getY() + 0.5, chicken.getZ(), 2, 0.2, 0.2, 0.2, 0.0);
                    level.sendParticles(ParticleTypes.FIREWORK, chicken.getX(), chicken.getY() + 0.5, chicken.getZ(), 25, 0.5, 0.5, 0.5, 0.15);
                    level.playSound(null, chicken.getX(), chicken.getY(), chicken.getZ(), SoundEvents.FIREWORK_ROCKET_BLAST, SoundSource.NEUTRAL, 1.4F, 1.2F);

                    chicken.discard();
                    // The entry is removed together with the entity, so later ticks never look up
                    // a discarded chicken.
                    it.remove();
                }
            } else {
                // Dead chickens or UUIDs that no longer resolve are dropped here, so the list
                // shrinks to live chickens only.
                it.remove();
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        List<UUID> chickens = activeEvent.getMetadata("chickens");
        if (chickens != null) {
            for (UUID uuid : chickens) {
                Entity e = level.getEntity(uuid);
                if (e instanceof Chicken chicken && chicken.isAlive()) {
                    // Clean up remaining chickens smoothly
                    level.sendParticles(ParticleTypes.POOF, chicken.getX(), chicken.getY(), chicken.getZ(), 15, 0.3, 0.3, 0.3, 0.05);
                    chicken.discard();
                }
            }
        }
        // This sound plays even when the list is missing or already empty.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.CHICKEN_EGG, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }
}
