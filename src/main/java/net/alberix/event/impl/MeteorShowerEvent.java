/*
 * Runs a timed event that drops large fireballs as meteors from above the player, with lava and
 * smoke bursts at each launch point. It keeps no state between calls apart from the random source.
 * onTick fires on a schedule derived from the event's remaining ticks, while onStart and onEnd
 * only play sounds.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class MeteorShowerEvent extends ModEvent {
    private final Random random = new Random();

    public MeteorShowerEvent() {
        super(ModEventType.METEOR_SHOWER);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENDER_DRAGON_GROWL, SoundSource.WEATHER, 1.5F, 0.7F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();
        // Drop a fireball meteor every 12 ticks
        if (ticks % 12 == 0) {
            // Picks a random angle and a radius from 0 to 16. Because the radius is uniform,
            // launch points cluster towards the player rather than spreading evenly over the disc.
            double angle = random.nextDouble() * Math.PI * 2.0;
            double dist = random.nextDouble() * 16.0;
            double px = player.getX() + Math.cos(angle) * dist;
            double pz = player.getZ() + Math.sin(angle) * dist;
            // Launch height is 18 to 22 blocks above the player.
            double py = player.getY() + 18.0 + (random.nextDouble() * 4.0);
            
            LargeFireball fireball = EntityTypes.FIREBALL.create(level, EntitySpawnReason.EVENT);
            if (fireball != null) {
                fireball.snapTo(px, py, pz, 0, 0);
                // Falls at 0.9 per tick with a sideways drift of up to 0.075 on each axis.
                fireball.setDeltaMovement(new Vec3((random.nextDouble() - 0.5) * 0.15, -0.9, (random.nextDouble() - 0.5) * 0.15));
                level.addFreshEntity(fireball);
            }
            // The burst is sent even when the fireball could not be created.
            level.sendParticles(ParticleTypes.LAVA, px, py, pz, 6, 0.3, 0.3, 0.3, 0.05);
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, px, py, pz, 8, 0.4, 0.4, 0.4, 0.05);
            // Multiples of 24 are every second launch, so the shoot sound plays on half of the
            // meteors.
            if (ticks % 24 == 0) {
                level.playSound(null, px, py, pz, SoundEvents.GHAST_SHOOT, SoundSource.WEATHER, 1.8F, 0.5F);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.WEATHER, 1.0F, 1.0F);
    }
}
