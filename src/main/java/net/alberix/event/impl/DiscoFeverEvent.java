/*
 * Turns the area around one player into a dance scene. onStart grants Speed and Jump Boost with a
 * bell. onTick plays an eight-step note loop, circles particles around the player, and makes
 * nearby mobs drop their targets, spin and hop. onEnd removes both effects with a level-up sound.
 * The music and hops follow the instance's remaining-tick count, while the orbit and mob notes
 * follow tickCount values.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class DiscoFeverEvent extends ModEvent {
    private final Random random = new Random();

    public DiscoFeverEvent() {
        super(ModEventType.DISCO_FEVER);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Both effects last 500 ticks; amplifier 1 is Speed II and amplifier 2 is Jump Boost III.
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, 500, 1, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, 500, 2, false, false));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.RECORDS, 1.2f, 1.0f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int tick = instance.getRemainingTicks();

        if (tick % 4 == 0) {
            // Steps once every 4 remaining ticks through an 8-entry pitch table. A count of 36
            // gives 36 / 4 = 9, and 9 % 8 = 1, so the pitch is 0.9.
            int beat = (tick / 4) % 8;
            float pitch = switch (beat) {
                case 0 -> 0.7f;
                case 1 -> 0.9f;
                case 2 -> 1.1f;
                case 3 -> 1.4f;
                case 4 -> 1.0f;
                case 5 -> 1.2f;
                case 6 -> 1.5f;
                default -> 1.8f;
            };
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.RECORDS, 0.4f, pitch);
            
            // Bass lands on beats 0, 2, 4 and 6, every other step of the loop.
            if (beat % 2 == 0) {
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.NOTE_BLOCK_BASS.value(), SoundSource.RECORDS, 0.5f, 0.8f);
            }
        }

        // The orbit angle grows 0.2 radians per player tick, so the two particles circle at radius
        // 2 and close a lap in about 31 ticks.
        double rad = player.tickCount * 0.2;
        double px = player.getX() + Math.cos(rad) * 2.0;
        double pz = player.getZ() + Math.sin(rad) * 2.0;
        level.sendParticles(ParticleTypes.NOTE, px, player.getY() + 1.2, pz, 1, 0.1, 0.1, 0.1, 0.2);
        level.sendParticles(ParticleTypes.END_ROD, px, player.getY() + 0.2, pz, 1, 0.05, 0.05, 0.05, 0.02);

        // Reaches 18 blocks out horizontally and 6 vertically beyond the player's box; the
        // predicate keeps only mobs that are not spectators.
        AABB danceFloor = player.getBoundingBox().inflate(18.0, 6.0, 18.0);
        var mobs = level.getEntities((Entity) null, danceFloor, (e) -> e instanceof Mob && !e.isSpectator());
        for (var e : mobs) {
            if (e instanceof Mob mob) {
                // Clearing the target on each call keeps mobs in range from holding an attack
                // target between calls.
                if (mob.getTarget() != null) {
                    mob.setTarget(null);
                }
                mob.setYRot(mob.getYRot() + 22.0f);
                mob.setYHeadRot(mob.getYHeadRot() + 22.0f);
                
                // Motion is set outright rather than added. A grounded mob therefore hops straight
                // up and loses its horizontal motion, once per 16 remaining ticks.
                if (tick % 16 == 0 && mob.onGround()) {
                    mob.setDeltaMovement(0.0, 0.38, 0.0);
                }
                if (mob.tickCount % 12 == 0) {
                    level.sendParticles(ParticleTypes.NOTE, mob.getX(), mob.getY() + mob.getBbHeight() + 0.5, mob.getZ(),
                        1, 0.1, 0.1, 0.1, random.nextDouble());
                }
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.removeEffect(MobEffects.SPEED);
        player.removeEffect(MobEffects.JUMP_BOOST);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.PLAYER_LEVELUP, SoundSource.RECORDS, 0.8f, 1.4f);
    }
}
