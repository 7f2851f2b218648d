/*
 * Runs a paranoia effect on one player: onStart plays a low cave ambience, onTick keeps the player
 * in Darkness while placing paired flames and unsettling sounds around them, and onEnd removes
 * Darkness with a fire-extinguish sound. onTick uses two clocks. Darkness follows the player's own
 * tickCount. The flames and sounds follow the instance's remaining-tick count, so they stay in
 * step with the event's countdown rather than the player's age.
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
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class DarkParanoiaEvent extends ModEvent {
    /**
     * Shared by the flame placement and the sound choice, so one generator drives both random
     * picks for this event object.
     */
    private final Random random = new Random();

    public DarkParanoiaEvent() {
        super(ModEventType.DARK_PARANOIA);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 2.0f, 0.5f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        // Every 40 player ticks Darkness is granted for 60, so when onTick runs every tick each
        // grant outlasts the gap by 20 ticks and the effect does not lapse.
        if (player.tickCount % 40 == 0) {
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
        }

        if (ticks % 25 == 0) {
            // Picks a random bearing and a distance from 4 up to 8 blocks, then places two flames
            // 0.3 blocks apart at 1.2 above the feet. With angle 0 and distance 5, they sit at
            // x+4.85 and x+5.15.
            double angle = random.nextDouble() * Math.PI * 2;
            double dist = 4 + random.nextDouble() * 4;
            double ex = player.getX() + Math.cos(angle) * dist;
            double ez = player.getZ() + Math.sin(angle) * dist;
            double ey = player.getY() + 1.2;

            level.sendParticles(ParticleTypes.FLAME, ex - 0.15, ey, ez, 1, 0, 0, 0, 0);
            level.sendParticles(ParticleTypes.FLAME, ex + 0.15, ey, ez, 1, 0, 0, 0, 0);
        }

        if (ticks % 50 == 0) {
            // Each of the three sounds has equal odds. Two of them are placed one or two blocks
            // off the player, so they seem to come from beside them.
            int soundChoice = random.nextInt(3);
            if (soundChoice == 0) {
                level.playSound(null, player.getX() - 1, player.getY(), player.getZ() - 1, 
                    SoundEvents.CREEPER_PRIMED, SoundSource.HOSTILE, 1.0f, 1.0f);
            } else if (soundChoice == 1) {
                level.playSound(null, player.getX() + 2, player.getY(), player.getZ(), 
                    SoundEvents.STONE_STEP, SoundSource.PLAYERS, 1.2f, 0.8f);
            } else {
                level.playSound(null, player.getX(), player.getY(), player.getZ(), 
                    SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 1.0f, 1.2f);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.removeEffect(MobEffects.DARKNESS);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.FIRE_EXTINGUISH, SoundSource.AMBIENT, 1.0f, 1.0f);
    }
}
