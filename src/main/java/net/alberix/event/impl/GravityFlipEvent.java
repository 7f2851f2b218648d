/*
 * Picks five ground positions within 8 blocks of the player when the event starts and keeps them
 * fixed. Each tick puts gust particles on all five. Once a second, every living entity in the 1×2
 * column above each geyser gets an upward speed of 1.6, and a sound plays at that geyser.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Five geysers on the ground within 8 blocks of the player. Every second each one launches what
 * stands on it into the sky.
 */
public class GravityFlipEvent extends ModEvent {
    /**
     * Each run gets its own generator, because the manager makes a new event object per run.
     */
    private final Random random = new Random();

    public GravityFlipEvent() {
        super(ModEventType.GRAVITY_FLIP);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        List<BlockPos> geysers = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // `nextInt(17)` gives 0 to 16, so after subtracting 8 each offset lies between -8 and
            // 8 blocks.
            int x = player.getBlockX() + random.nextInt(17) - 8;
            int z = player.getBlockZ() + random.nextInt(17) - 8;
            // `getHeight` with `MOTION_BLOCKING` gives the first y above the highest blocking
            // block in that column, so the geyser sits in the space on top of the ground.
            geysers.add(new BlockPos(x, level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z), z));
        }
        // The positions stay where they were first rolled and do not follow the player. Two rolls
        // can land on the same spot, which doubles that geyser's particles and sound.
        instance.setMetadata("geysers", geysers);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.BLOCKS, 1.5f, 0.6f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        List<BlockPos> geysers = instance.getMetadata("geysers");
        for (BlockPos geyser : geysers) {
            level.sendParticles(ParticleTypes.SMALL_GUST, geyser.getX() + 0.5, geyser.getY() + 0.2, geyser.getZ() + 0.5, 2, 0.3, 0.5, 0.3, 0.02);
            // The beat comes from the event's remaining ticks, so the first tick launches at once
            // when the count is a multiple of 20.
            if (instance.getRemainingTicks() % 20 != 0) continue;

            // One block wide and two high, from the geyser's y, so the box holds the feet of
            // anything standing there.
            AABB column = new AABB(geyser.getX(), geyser.getY(), geyser.getZ(), geyser.getX() + 1, geyser.getY() + 2, geyser.getZ() + 1);
            for (LivingEntity entity : level.getEntitiesOfClass(LivingEntity.class, column)) {
                // This replaces the vertical speed and keeps the horizontal one. Standing on two
                // geysers that share a spot still gives a single launch.
                entity.setDeltaMovement(entity.getDeltaMovement().x, 1.6, entity.getDeltaMovement().z);
                if (entity instanceof ServerPlayer sp) {
                    // Players move on their own client, so they only feel the launch once this
                    // packet arrives. Other entities move on the server.
                    sp.connection.send(new ClientboundSetEntityMotionPacket(sp));
                }
            }
            level.playSound(null, geyser.getX(), geyser.getY(), geyser.getZ(),
                    SoundEvents.WIND_CHARGE_THROW, SoundSource.BLOCKS, 1.0f, 0.8f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WIND_CHARGE_BURST.value(), SoundSource.BLOCKS, 1.0f, 1.2f);
    }
}
