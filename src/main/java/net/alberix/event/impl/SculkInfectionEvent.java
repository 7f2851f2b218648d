/*
 * Surrounds a player with sculk effects while the event runs. Each tick spawns particles at the
 * player's feet. Whenever the remaining tick count is a multiple of 60, the player gets Darkness
 * along with a heartbeat sound, and at multiples of 100 a shriek plays. onEnd removes Darkness so
 * that it does not outlast the event.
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

public class SculkInfectionEvent extends ModEvent {
    private final Random random = new Random();

    public SculkInfectionEvent() {
        super(ModEventType.SCULK_INFECTION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.HOSTILE, 2.0F, 0.7F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        // Four positions per tick, each within 3.5 blocks of the player on X and Z, each get one
        // soul particle and one charge-pop particle.
        for (int i = 0; i < 4; i++) {
            double rx = player.getX() + (random.nextDouble() - 0.5) * 7.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 7.0;
            double ry = player.getY() + 0.1;
            level.sendParticles(ParticleTypes.SCULK_SOUL, rx, ry, rz, 1, 0.0, 0.05, 0.0, 0.02);
            level.sendParticles(ParticleTypes.SCULK_CHARGE_POP, rx, ry, rz, 1, 0.0, 0.02, 0.0, 0.01);
        }

        if (ticks % 60 == 0) {
            // 80 ticks of Darkness renewed every 60 ticks leaves a 20 tick overlap, so the effect
            // stays on without a gap; both boolean flags are false, so the effect is not ambient
            // and shows no particles.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 80, 0, false, false));
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_HEARTBEAT, SoundSource.HOSTILE, 1.8F, 0.9F);
        }

        // At a count such as 300, which is divisible by both 60 and 100, the Darkness, heartbeat
        // and shriek all fire in the same tick.
        if (ticks % 100 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SCULK_SHRIEKER_SHRIEK, SoundSource.HOSTILE, 1.5F, 0.8F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.removeEffect(MobEffects.DARKNESS);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.SCULK_BLOCK_BREAK, SoundSource.BLOCKS, 1.2F, 1.0F);
    }
}
