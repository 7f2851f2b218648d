/*
 * Simulates a basalt eruption around a player: an explosion sound at start, steady smoke at the
 * feet, and periodic bursts that throw nearby living entities upward, ending with a
 * lava-extinguish sound. onTick emits smoke on every call. When the remaining tick count is a
 * multiple of 40, it picks a burst point within 4 blocks on X and Z, shows explosion and lava
 * particles, and launches each living entity in a small box around that point.
 */
package net.alberix.event.impl;

import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class BasaltEruptionEvent extends ModEvent {
    private final Random random = new Random();

    public BasaltEruptionEvent() {
        super(ModEventType.BASALT_ERUPTION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 2.0f, 0.6f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        level.sendParticles(ParticleTypes.SMOKE, player.getX(), player.getY() + 0.1, player.getZ(), 3, 0.5, 0.1, 0.5, 0.05);

        if (ticks % 40 == 0) {
            // (nextDouble() - 0.5) * 8 spans -4 to just under 4, so bursts land in an 8 by 8 area
            // centred on the player.
            double bx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
            double bz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;

            level.sendParticles(ParticleTypes.EXPLOSION, bx, player.getY() + 0.5, bz, 2, 0.2, 0.5, 0.2, 0.0);
            level.sendParticles(ParticleTypes.LAVA, bx, player.getY() + 0.5, bz, 6, 0.3, 0.5, 0.3, 0.1);
            level.playSound(null, bx, player.getY(), bz, SoundEvents.BASALT_BREAK, SoundSource.BLOCKS, 1.8f, 0.7f);

            // The box is 4 wide on X and Z around the burst and reaches from 1 below to 3 above
            // the player's feet, so it can include the player.
            AABB area = new AABB(bx - 2, player.getY() - 1, bz - 2, bx + 2, player.getY() + 3, bz + 2);
            List<LivingEntity> nearby = level.getEntitiesOfClass(LivingEntity.class, area);

            for (LivingEntity e : nearby) {
                // Only vertical speed is replaced: 0.6 gives an upward push while horizontal
                // motion is kept.
                e.setDeltaMovement(e.getDeltaMovement().x, 0.6, e.getDeltaMovement().z);
                if (e instanceof ServerPlayer sp) {
                    // Player movement is driven by the client, so a player's new velocity has to
                    // be sent explicitly or the launch would not take effect for them.
                    sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                }
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 1.0f, 1.0f);
    }
}
