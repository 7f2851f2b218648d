/*
 * Runs a timed cave-in effect around one player, using only sounds, particles and damage, with no
 * blocks changed. onStart plays a low explosion sound. onTick scatters dust and crit particles
 * above the player on every tick, and on ticks where the remaining count is a multiple of 30 it
 * sounds a rock fall at a random nearby spot that can hurt the player. onEnd plays a closing
 * sound. The only state kept across calls is the random generator; the tick count comes from the
 * ActiveEventInstance.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Collapsing ceiling: small localized stone breaks falling around player.
 */
public class CaveInEvent extends ModEvent {

    /**
     * Shared by every call on this event object; it draws fresh debris and fall positions each
     * tick.
     */
    private final Random random = new Random();

    public CaveInEvent() {
        super(ModEventType.CAVE_IN);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 1.5F, 0.6F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        int remaining = activeEvent.getRemainingTicks();

        // Spawn falling debris particles above and around the player
        for (int i = 0; i < 5; i++) {
            // (nextDouble() - 0.5) spans -0.5 to 0.5, so times 10 gives up to 5 blocks each way,
            // spreading debris over a 10 by 10 square centred on the player.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 10.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 10.0;
            double ry = player.getY() + 3.0 + random.nextDouble() * 4.0; // 3-7 blocks above

            // Render dust and debris particles
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, rx, ry, rz, 1, 0.0, -0.3, 0.0, 0.05);
            level.sendParticles(ParticleTypes.CRIT, rx, ry, rz, 2, 0.1, -0.5, 0.1, 0.1);
        }

        // Periodic rock fall at a random spot near the player
        if (remaining % 30 == 0) {
            // A width of 6 keeps the fall spot within 3 blocks on each axis, close enough that the
            // damage check below can hit.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 6.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 6.0;
            level.playSound(null, rx, player.getY(), rz, SoundEvents.STONE_BREAK, SoundSource.BLOCKS, 2.0F, 0.7F);
            level.sendParticles(ParticleTypes.EXPLOSION, rx, player.getY() + 0.2, rz, 2, 0.3, 0.2, 0.3, 0.0);

            // Small damage if directly under falling position
            if (player.distanceToSqr(rx, player.getY(), rz) < 3.0) {
                // distanceToSqr is squared and uses the player's own Y, so a value under 3.0 means
                // within about 1.73 blocks horizontally. For example, an offset of 1 on x and 1 on
                // z gives 2.0 and deals 2.0 damage, while 2 on x alone gives 4.0 and misses.
                player.hurtServer(level, player.damageSources().fallingBlock(player), 2.0F);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ANVIL_LAND, SoundSource.BLOCKS, 0.8F, 1.4F);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.IRON_GOLEM_DAMAGE, SoundSource.BLOCKS, 1.0F, 0.8F);
    }
}
