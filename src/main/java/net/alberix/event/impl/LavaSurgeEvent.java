/*
 * Runs a timed event that sprays lava and flame around the player's feet and spawns hostile magma
 * cubes near them. The cubes list is the state shared across callbacks. onStart clears it, onTick
 * appends each cube it spawns, and onEnd discards the living cubes and clears it. Cubes are never
 * removed in between, so the size check also counts dead ones.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class LavaSurgeEvent extends ModEvent {
    private final Random random = new Random();

    /**
     * Every cube spawned since onStart, alive or dead. Its size is what limits further spawns.
     */
    private final List<MagmaCube> cubes = new ArrayList<>();

    public LavaSurgeEvent() {
        super(ModEventType.LAVA_SURGE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        this.cubes.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LAVA_POP, SoundSource.HOSTILE, 2.0F, 0.6F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();
        // Surging floor particles
        for (int i = 0; i < 4; i++) {
            // The offsets lie in [-4, 4), which spreads particles over an 8 by 8 square around the
            // player at floor height.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
            level.sendParticles(ParticleTypes.LAVA, rx, player.getY() + 0.1, rz, 3, 0.1, 0.4, 0.1, 0.1);
            level.sendParticles(ParticleTypes.FLAME, rx, player.getY() + 0.1, rz, 2, 0.1, 0.5, 0.1, 0.05);
        }
        // Spawn a hostile magma cube every 60 ticks, at most 4
        if (ticks % 60 == 0 && this.cubes.size() < 4) {
            MagmaCube cube = EntityTypes.MAGMA_CUBE.create(level, EntitySpawnReason.EVENT);
            if (cube != null) {
                // Offsets lie in [-3, 3), closer to the player than the particle spread.
                double cx = player.getX() + (random.nextDouble() - 0.5) * 6.0;
                double cz = player.getZ() + (random.nextDouble() - 0.5) * 6.0;
                cube.snapTo(cx, player.getY(), cz, 0, 0);
                cube.setTarget(player);
                level.addFreshEntity(cube);
                // The cube is recorded only when creation succeeded, so a null result does not use
                // up one of the four slots.
                this.cubes.add(cube);
                level.sendParticles(ParticleTypes.EXPLOSION, cx, player.getY() + 0.5, cz, 2, 0.2, 0.2, 0.2, 0.0);
                level.playSound(null, cx, player.getY(), cz, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.HOSTILE, 1.2F, 1.2F);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (MagmaCube cube : this.cubes) {
            // Dead cubes are skipped and simply dropped by the clear.
            if (cube.isAlive()) {
                cube.discard();
            }
        }
        this.cubes.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
