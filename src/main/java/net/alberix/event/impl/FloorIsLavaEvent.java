/*
 * Compares the player's position with the one from the last tick. If the player moved less than
 * 0.01 blocks and is on the ground, they catch fire, see lava particles, and take 1 point of
 * hot-floor damage once a second. The fire is put out when the event ends.
 */
package net.alberix.event.impl;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Standing still on the ground sets the player on fire and hurts them once a second; moving keeps
 * them safe. The fire goes out at the end.
 */
public class FloorIsLavaEvent extends ModEvent {
    public FloorIsLavaEvent() {
        super(ModEventType.FLOOR_IS_LAVA);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // `movedSinceLastTick` needs this starting point on the first tick.
        instance.setMetadata("lastPos", player.position());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LAVA_POP, SoundSource.BLOCKS, 1.5f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // A still player's movement is almost zero but not always exactly zero, so the test uses a
        // small threshold.
        boolean still = movedSinceLastTick(player, instance).length() < 0.01;
        if (still && player.onGround()) {
            // Set again every still tick, so the fire stays at 2 seconds while the player stands
            // still and burns out about 2 seconds after they start moving.
            player.igniteForSeconds(2);
            // The beat comes from the player's own tick counter. This damage is added to the
            // damage the fire itself deals.
            if (player.tickCount % 20 == 0) {
                player.hurtServer(player.level(), player.damageSources().hotFloor(), 1.0f);
            }
            player.level().sendParticles(ParticleTypes.LAVA, player.getX(), player.getY(), player.getZ(), 2, 0.3, 0.0, 0.3, 0.0);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Puts out whatever fire the player has at the end, even if it came from another source.
        player.clearFire();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 1.0f);
    }
}
