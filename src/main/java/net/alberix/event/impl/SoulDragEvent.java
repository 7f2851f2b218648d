/*
 * Slows a player and surrounds their feet with soul particles while the event runs. onTick
 * reapplies Slowness every tick and plays a step sound every 25 ticks of the player's own counter.
 * onEnd removes Slowness and plays a break sound, and onStart only plays a sound.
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

public class SoulDragEvent extends ModEvent {
    private final Random random = new Random();

    public SoulDragEvent() {
        super(ModEventType.SOUL_DRAG);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SOUL_ESCAPE.value(), SoundSource.AMBIENT, 2.0F, 0.7F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        
        // Five positions per tick, each within 3 blocks of the player on X and Z, each get one
        // soul particle and one soul-fire particle.
        for (int i = 0; i < 5; i++) {
            double rx = player.getX() + (random.nextDouble() - 0.5) * 6.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 6.0;
            double ry = player.getY() + 0.1;
            
            level.sendParticles(ParticleTypes.SOUL, rx, ry, rz, 1, 0.0, 0.1, 0.0, 0.05);
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, rx, ry, rz, 1, 0.0, 0.05, 0.0, 0.02);
        }

        // Apply slowness
        player.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 40, 1, false, false));

        // Timed by player.tickCount, so this rhythm does not depend on the event's remaining
        // ticks.
        if (player.tickCount % 25 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SOUL_SAND_STEP, SoundSource.PLAYERS, 1.2F, 0.8F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Because onTick renews a 40 tick Slowness with amplifier 1 (level II) every tick, the
        // effect would otherwise linger for up to two seconds after the event; removing it ends
        // the slowdown at once, including any Slowness the player had from another source.
        player.removeEffect(MobEffects.SLOWNESS);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SOUL_SAND_BREAK, SoundSource.PLAYERS, 1.0F, 1.2F);
    }
}
