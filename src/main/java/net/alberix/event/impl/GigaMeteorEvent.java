/*
 * Rains meteors on a player. Every 22 ticks a glowing fireball and a falling magma block start 32
 * blocks up and within 18 blocks horizontally, then fall together and explode on impact. The
 * meteor list lives in the instance metadata under "meteors": onStart creates it, onTick adds
 * meteors, moves them, draws their trails and resolves impacts, and onEnd discards the entities of
 * meteors still in flight. Each GigaMeteor carries its own position and velocity, and both of its
 * entities get that velocity again every tick so that they follow the same path.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;
import net.alberix.network.ModNetwork;

/**
 * Giga Meteor — Fiery meteors streak from the sky, crash near the
 * player, and trigger BIG explosions with a chaos screen.
 */
public class GigaMeteorEvent extends ModEvent {

    private final Random random = new Random();

    /**
     * One meteor in flight: its two entities, either of which may be null, the position and
     * constant velocity that onTick advances, and its age in ticks.
     */
    private static class GigaMeteor {
        LargeFireball fireball;
        FallingBlockEntity magma;
        Vec3 pos;
        Vec3 velocity;
        int age;

        GigaMeteor(LargeFireball fireball, FallingBlockEntity magma, Vec3 pos, Vec3 velocity) {
            this.fireball = fireball;
            this.magma = magma;
            this.pos = pos;
            this.velocity = velocity;
            this.age = 0;
        }
    }

    public GigaMeteorEvent() {
        super(ModEventType.GIGA_METEOR);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // onTick and onEnd read this list back under the same key.
        instance.setMetadata("meteors", new ArrayList<GigaMeteor>());

        // Massive Dragon growl + thunder start
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ENDER_DRAGON_GROWL, SoundSource.WEATHER, 3.5f, 0.5f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 3.0f, 0.6f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        List<GigaMeteor> meteors = instance.getMetadata("meteors");
        // A missing list is recreated, so the tick still works if no list was stored.
        if (meteors == null) {
            meteors = new ArrayList<>();
            instance.setMetadata("meteors", meteors);
        }

        // Spawn a new meteor every 22 ticks
        if (ticks % 22 == 0) {
            // The cadence is counted on the remaining ticks, so it follows the instance countdown.
            // The spawn point is picked as a random angle and a distance under 18 blocks; e.g.
            // angle 0 and distance 10 put it 10 blocks along +X, 32 blocks above the player.
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = random.nextDouble() * 18.0;
            double sx = player.getX() + Math.cos(angle) * dist;
            double sz = player.getZ() + Math.sin(angle) * dist;
            double sy = player.getY() + 32.0;

            // The meteor falls 1.2 blocks per tick with a horizontal drift under 0.075 per axis,
            // so a 32-block drop takes about 27 ticks.
            Vec3 vel = new Vec3(
                    (random.nextDouble() - 0.5) * 0.15, -1.2, (random.nextDouble() - 0.5) * 0.15);

            LargeFireball fireball = EntityTypes.FIREBALL.create(level, EntitySpawnReason.EVENT);
            if (fireball != null) {
                fireball.snapTo(sx, sy, sz, 0f, 0f);
                fireball.setGlowingTag(true);
                fireball.setDeltaMovement(vel);
                level.addFreshEntity(fireball);
            }

            // fall creates the magma entity at the block that contains the spawn point and adds it
            // to the level itself, so it is not passed to addFreshEntity.
            FallingBlockEntity magma = FallingBlockEntity.fall(level,
                    BlockPos.containing(sx, sy, sz),
                    Blocks.MAGMA_BLOCK.defaultBlockState());
            if (magma != null) {
                magma.setDeltaMovement(vel);
                magma.dropItem = false;
                magma.setGlowingTag(true);
            }

            // The meteor is recorded even if both entities are null, so its trail and explosion
            // still happen at the tracked position.
            meteors.add(new GigaMeteor(fireball, magma, new Vec3(sx, sy, sz), vel));
            // Launch sound as a meteor spawns
            level.playSound(null, sx, sy, sz, SoundEvents.GHAST_SHOOT, SoundSource.WEATHER, 3.5f, 0.4f);
        }

        Iterator<GigaMeteor> it = meteors.iterator();
        while (it.hasNext()) {
            GigaMeteor meteor = it.next();
            meteor.age++;

            // The position advances by the stored velocity rather than being read from the
            // entities, and resetting each entity's delta movement keeps it moving at that same
            // velocity.
            meteor.pos = meteor.pos.add(meteor.velocity);
            if (meteor.fireball != null && meteor.fireball.isAlive())
                meteor.fireball.setDeltaMovement(meteor.velocity);
            if (meteor.magma != null && meteor.magma.isAlive())
                meteor.magma.setDeltaMovement(meteor.velocity);

            // PROMINENT JET-STREAM / TORNADO TRAIL EFFECT
            double radius = 2.2;
            for (int i = 0; i < 8; i++) {
                // Eight points spaced π/4 apart on a 2.2-block ring turn 0.35 radians per tick of
                // age, so the ring makes a full turn in about 18 ticks.
                double spiralAngle = meteor.age * 0.35 + i * (Math.PI / 4.0);
                double px = meteor.pos.x + Math.cos(spiralAngle) * radius;
                double pz = meteor.pos.z + Math.sin(spiralAngle) * radius;
                double py = meteor.pos.y + (random.nextDouble() - 0.5) * 1.0;
                level.sendParticles(ParticleTypes.LAVA, px, py, pz, 2, 0.1, 0.1, 0.1, 0.05);
                level.sendParticles(ParticleTypes.FLAME, px, py, pz, 3, 0.15, 0.15, 0.15, 0.05);
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, 2, 0.2, 0.2, 0.2, 0.03);
            }

            // Collision / Impact detection
            BlockPos blockPos = BlockPos.containing(meteor.pos.x, meteor.pos.y,
                    meteor.pos.z);
            // An impact is any one of these: a non-air block at the tracked position, dropping one
            // block below the player's Y, either entity no longer alive, or an age above 80 ticks.
            boolean hitGround = !level.getBlockState(blockPos).isAir() || meteor.pos.y <= player.getY() - 1.0 ||
                    (meteor.fireball != null && !meteor.fireball.isAlive()) ||
                    (meteor.magma != null && !meteor.magma.isAlive()) ||
                    meteor.age > 80;

            // The explosion has power 6, with fire on and BLOCK interaction, and is centred on the
            // tracked position rather than on either entity.
            if (hitGround) {
                // Epic explosion with Chaos screen shake!
                level.explode(null, meteor.pos.x, meteor.pos.y, meteor.pos.z, 6.0f, true,
                        Level.ExplosionInteraction.BLOCK);

                level.sendParticles(ParticleTypes.EXPLOSION_EMITTER, meteor.pos.x, meteor.pos.y + 1.0, meteor.pos.z, 3,
                        1.0, 1.0, 1.0, 0.0);
                level.sendParticles(ParticleTypes.LAVA, meteor.pos.x, meteor.pos.y + 1.0, meteor.pos.z, 80, 2.5, 1.5,
                        2.5, 0.3);

                level.playSound(null, meteor.pos.x, meteor.pos.y, meteor.pos.z,
                        SoundEvents.GENERIC_EXPLODE.value(), SoundSource.WEATHER, 4.0f, 0.5f);
                level.playSound(null, meteor.pos.x, meteor.pos.y, meteor.pos.z,
                        SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 3.0f, 0.8f);

                // Only a player within 32 blocks of the impact gets the screen-chaos message, sent
                // through ModNetwork with the arguments true and 30.
                double dist = player.position().distanceTo(meteor.pos);
                if (dist < 32.0) {
                    ModNetwork.sendScreenChaos(player, true, 30);
                }

                if (meteor.fireball != null && meteor.fireball.isAlive())
                    meteor.fireball.discard();
                if (meteor.magma != null && meteor.magma.isAlive())
                    meteor.magma.discard();

                it.remove();
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Meteors still falling are removed with the event.
        for (GigaMeteor meteor : instance.<List<GigaMeteor>>getMetadata("meteors")) {
            // Meteors that already exploded were removed from the list in onTick, so only entities
            // still in flight are discarded here.
            if (meteor.fireball != null && meteor.fireball.isAlive())
                meteor.fireball.discard();
            if (meteor.magma != null && meteor.magma.isAlive())
                meteor.magma.discard();
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.WEATHER, 1.8f, 0.8f);
    }
}
