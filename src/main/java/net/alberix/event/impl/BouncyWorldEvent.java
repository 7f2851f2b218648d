/*
 * Acts on landings detected from the player's real change of height between ticks. When a landing
 * is found, it sends the player back up at 85% of the speed of their last tick of falling.
 */
package net.alberix.event.impl;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Landing bounces the player back up with most of the speed they fell with, and falls deal no
 * damage while it runs.
 */
public class BouncyWorldEvent extends ModEvent {
    public BouncyWorldEvent() {
        super(ModEventType.BOUNCY_WORLD);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SLIME_JUMP, SoundSource.PLAYERS, 1.5f, 1.0f);
        // `movedSinceLastTick` reads this value on the first `onTick`, so it has to be set before
        // the first tick.
        instance.setMetadata("lastPos", player.position());
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Reset every tick, so the distance fallen never adds up to a harmful landing.
        player.resetFallDistance();
        // Negative y means the player went down over the last tick. A fall of 1.0 block in that
        // tick gives -1.0.
        double fall = movedSinceLastTick(player, instance).y;
        Vec3 motion = player.getDeltaMovement();
        // A landing: on the ground after a tick in which the player fell faster than a step.
        if (player.onGround() && fall < -0.3) {
            // Tracing the earlier example, a -1.0 fall gives an upward speed of 0.85, and the
            // horizontal speed is kept.
            player.setDeltaMovement(motion.x, -fall * 0.85, motion.z);
            // The client moves its own player, so the new speed only takes effect once this packet
            // reaches it.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
            player.level().sendParticles(ParticleTypes.ITEM_SLIME, player.getX(), player.getY(), player.getZ(), 8, 0.4, 0.1, 0.4, 0.1);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.SLIME_JUMP, SoundSource.PLAYERS, 1.0f, 1.2f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SLIME_JUMP, SoundSource.PLAYERS, 1.0f, 0.6f);
    }
}
