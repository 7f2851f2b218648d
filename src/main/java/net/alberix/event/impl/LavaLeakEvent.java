/*
 * Runs a timed event that makes lava drip from the ceiling above the player and leaves short-lived
 * molten puddles that burn the player on contact. The puddles are virtual: each is a position and
 * a countdown kept in a list, and no blocks are placed. onTick does all the work each tick. It
 * finds the ceiling, emits drip particles, adds a puddle on schedule, then ages, draws, applies
 * and expires every puddle. onStart and onEnd only clear the list and play a sound.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class LavaLeakEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * A puddle's centre and its remaining lifetime in onTick calls. The lifetime is counted down
     * once per tick and the puddle is removed once it reaches zero.
     */
    private static class MoltenPuddle {
        Vec3 pos;
        int lifeTicks;
        MoltenPuddle(Vec3 pos, int lifeTicks) {
            this.pos = pos;
            this.lifeTicks = lifeTicks;
        }
    }
    private final List<MoltenPuddle> puddles = new ArrayList<>();

    public LavaLeakEvent() {
        super(ModEventType.LAVA_LEAK);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        this.puddles.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LAVA_POP, SoundSource.BLOCKS, 2.0F, 0.7F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();
        // Find ceiling
        int startY = player.getBlockY();
        // If no solid block is found, particles fall from 8 blocks above the player.
        int emitterY = startY + 8; // fallback
        // Scans straight up from 3 to 14 blocks above the player's block and stops at the first
        // non-air block. For example, with the player at y=64 and stone at y=70, emitterY becomes
        // 70 and drips start at 69.9.
        for (int dy = 3; dy <= 14; dy++) {
            BlockPos check = new BlockPos(player.getBlockX(), startY + dy, player.getBlockZ());
            if (!level.getBlockState(check).isAir()) {
                emitterY = startY + dy;
                break;
            }
        }
        // Drip particles from ceiling
        for (int i = 0; i < 4; i++) {
            double rx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
            level.sendParticles(ParticleTypes.DRIPPING_LAVA, rx, emitterY - 0.1, rz, 2, 0.1, 0.0, 0.1, 0.0);
            level.sendParticles(ParticleTypes.FALLING_LAVA, rx, emitterY - 0.2, rz, 1, 0.0, -0.4, 0.0, 0.05);
        }
        // Spawn puddle every 20 ticks
        if (ticks % 20 == 0) {
            // Puddles come every 20 remaining ticks, and every second one (remaining ticks
            // divisible by 40) lands exactly on the player. For example, at 60 the puddle is
            // offset by up to 2.5 blocks each way, while at 40 it sits under the player.
            boolean directTarget = (ticks % 40 == 0);
            double px = directTarget ? player.getX() : player.getX() + (random.nextDouble() - 0.5) * 5.0;
            double pz = directTarget ? player.getZ() : player.getZ() + (random.nextDouble() - 0.5) * 5.0;
            double py = player.getY();
            // A new puddle lives for 90 ticks, so about four or five overlap at once.
            this.puddles.add(new MoltenPuddle(new Vec3(px, py, pz), 90));
            level.playSound(null, px, py, pz, SoundEvents.LAVA_POP, SoundSource.BLOCKS, 1.2F, 1.2F);
        }
        // Update puddles
        Iterator<MoltenPuddle> it = this.puddles.iterator();
        while (it.hasNext()) {
            MoltenPuddle p = it.next();
            p.lifeTicks--;
            level.sendParticles(ParticleTypes.LAVA, p.pos.x, p.pos.y + 0.1, p.pos.z, 2, 0.2, 0.1, 0.2, 0.02);
            level.sendParticles(ParticleTypes.SMOKE, p.pos.x, p.pos.y + 0.15, p.pos.z, 1, 0.1, 0.1, 0.1, 0.01);
            // Burn the player when standing in a puddle
            if (player.distanceToSqr(p.pos.x, p.pos.y, p.pos.z) < 1.7 && player.tickCount % 10 == 0) {
                player.hurtServer(level, player.damageSources().lava(), 2.0F);
                player.igniteForSeconds(4);
                level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8F, 1.2F);
            }
            // Removal comes after the burn check, so a puddle can still hurt on its last tick.
            if (p.lifeTicks <= 0) {
                it.remove();
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        this.puddles.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 1.2F, 1.0F);
    }
}
