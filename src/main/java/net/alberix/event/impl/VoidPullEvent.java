package net.alberix.event.impl;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Void Pull Event — a gravity field pulls the player toward a local void point.
 *
 * The pull point sits slightly above and offset from the player's starting position;
 * void portal particles every tick and a portal ambient sound every second.
 */
public class VoidPullEvent extends ModEvent {

    /**
     * This point is held on the event object, not on the instance, and each onStart replaces it.
     */
    private Vec3 epicenter = null;

    public VoidPullEvent() {
        super(ModEventType.VOID_PULL);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The offset places the point about 4.4 blocks (√19) from where the player stood.
        epicenter = player.position().add(3.0, 1.0, 3.0);   // pull point slightly above and offset
        player.level().playSound(null, epicenter.x, epicenter.y, epicenter.z,
                SoundEvents.BEACON_ACTIVATE, SoundSource.WEATHER, 2.0f, 0.5f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // If onTick runs before onStart has set a point, the player's current position becomes the
        // point.
        if (epicenter == null) {
            epicenter = player.position();
        }
        ServerLevel level = player.level();

        // Constant void suction particles at the pull point
        level.sendParticles(ParticleTypes.REVERSE_PORTAL, epicenter.x, epicenter.y, epicenter.z,
                8, 1.5, 1.5, 1.5, 0.2);
        level.sendParticles(ParticleTypes.END_ROD, epicenter.x, epicenter.y, epicenter.z,
                2, 0.5, 0.5, 0.5, 0.05);

        Vec3 toCenter = epicenter.subtract(player.position());
        double dist = toCenter.length();
        // There is no pull within 1 block, so the player is not jerked back and forth across the
        // point, and none at 20 blocks or beyond.
        if (dist > 1.0 && dist < 20.0) {
            // The 0.12-per-tick pull is added without damping, so speed keeps building while the
            // player stays in range.
            Vec3 pull = toCenter.normalize().scale(0.12);
            player.setDeltaMovement(player.getDeltaMovement().add(pull));
            // Player movement is driven by the client, so this packet is what applies the new
            // velocity.
            player.connection.send(new ClientboundSetEntityMotionPacket(player));
        }

        if (player.tickCount % 20 == 0) {
            level.playSound(null, epicenter.x, epicenter.y, epicenter.z,
                    SoundEvents.PORTAL_AMBIENT, SoundSource.WEATHER, 1.0f, 1.6f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Burst of energy release when the event ends
        if (epicenter != null) {
            player.level().playSound(null, epicenter.x, epicenter.y, epicenter.z,
                    SoundEvents.GENERIC_EXPLODE.value(), SoundSource.WEATHER, 1.5f, 1.5f);
        }
        // Clearing the point makes the next run choose a fresh one instead of reusing this one.
        epicenter = null;
    }
}
