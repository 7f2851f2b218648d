/*
 * Drops damaged anvils around a player while the event runs, with a sound cue at start and end.
 * onTick picks a random ground column near the player whenever the remaining tick count is a
 * multiple of 14. It spawns a falling anvil 16 blocks above that column and marks the landing spot
 * with particles and a launch sound so the player can react.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class AnvilRainEvent extends ModEvent {
    /**
     * One generator per event object, shared by every target pick.
     */
    private final Random random = new Random();

    public AnvilRainEvent() {
        super(ModEventType.ANVIL_RAIN);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_USE, SoundSource.PLAYERS, 1.5f, 0.6f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        // Spaces drops out: if the count moves by one per call, an anvil spawns every 14 ticks.
        if (ticks % 14 == 0) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Distance runs from 2 up to just under 11 blocks, which keeps most drops off the
            // player's own column.
            double dist = 2.0 + random.nextDouble() * 9.0;
            // The int cast truncates toward zero, so -3.7 becomes -3 and targets at negative
            // coordinates shift one block toward zero.
            int targetX = (int) (player.getX() + Math.cos(angle) * dist);
            int targetZ = (int) (player.getZ() + Math.sin(angle) * dist);

            // MOTION_BLOCKING height is the first Y above the top solid or fluid block in this
            // column, which is where the anvil lands.
            int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, targetX, targetZ);
            BlockPos spawnPos = new BlockPos(targetX, groundY + 16, targetZ);

            FallingBlockEntity anvil = FallingBlockEntity.fall(level, spawnPos, Blocks.DAMAGED_ANVIL.defaultBlockState());
            // Makes the anvil hurt entities it lands on, 2 damage per block fallen, capped at 40.
            anvil.setHurtsEntities(2.0f, 40);

            level.sendParticles(ParticleTypes.CRIT, targetX + 0.5, groundY + 0.1, targetZ + 0.5, 15, 0.4, 0.1, 0.4, 0.1);
            level.sendParticles(ParticleTypes.SMOKE, targetX + 0.5, groundY + 0.1, targetZ + 0.5, 5, 0.2, 0.1, 0.2, 0.02);
            // The launch sound plays 12 blocks above ground, below the 16-block spawn height, as
            // an audible warning at the target.
            level.playSound(null, targetX, groundY + 12, targetZ, SoundEvents.FIREWORK_ROCKET_LAUNCH, SoundSource.BLOCKS, 1.0f, 0.5f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 1.2f, 1.2f);
    }
}
