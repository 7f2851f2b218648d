/*
 * Turns every mob in a box 16 blocks out from the player into a creeper. Each creeper is placed
 * where its mob stood, facing the same way, with the player as its target. Creepers and mobs with
 * a custom name are left alone, and nothing is turned back at the end.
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
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Creeper;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Every mob within 16 blocks of the player becomes a creeper where it stands.
 */
public class CreeperEvent extends ModEvent {
    public CreeperEvent() {
        super(ModEventType.CREEPER);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // `Mob` also covers passive mobs such as animals and villagers. A name tag therefore
        // spares a mob.
        for (Mob mob : level.getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(16.0), m -> !(m instanceof Creeper) && !m.hasCustomName())) {
            Creeper creeper = EntityTypes.CREEPER.create(level, EntitySpawnReason.EVENT);
            if (creeper != null) {
                // Position and both rotations come from the old mob, so the creeper looks as if it
                // grew in its place.
                creeper.snapTo(mob.getX(), mob.getY(), mob.getZ(), mob.getYRot(), mob.getXRot());
                creeper.setTarget(player);
                // `discard` takes the mob out of the world without a death, so this step leaves no
                // drops or death animation.
                mob.discard();
                level.addFreshEntity(creeper);
                level.sendParticles(ParticleTypes.POOF, creeper.getX(), creeper.getY() + 0.8, creeper.getZ(), 10, 0.3, 0.5, 0.3, 0.02);
            }
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.5f, 0.8f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
}
