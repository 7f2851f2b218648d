/*
 * Runs a hostile blood moon around a player. onStart sets the world time to midnight through a
 * server command, and onEnd sets it back to day, so the time change is server-wide rather than per
 * player. Each onTick fills the area with crimson spores. When the remaining tick count is a
 * multiple of 20, it buffs nearby monsters and points idle ones at the player; at multiples of
 * 100, it tries to spawn an armed zombie or skeleton on a free spot 12 to 18 blocks away.
 */
package net.alberix.event.impl;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class BloodMoonEvent extends ModEvent {
    public BloodMoonEvent() {
        super(ModEventType.BLOOD_MOON);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Output is suppressed so the command's feedback is not shown.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "time set midnight");
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.WITHER_SPAWN, SoundSource.AMBIENT, 1.2f, 0.5f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // Twelve spores spread up to 10 blocks on X and Z and 5 on Y, centred two blocks above the
        // player.
        level.sendParticles(ParticleTypes.CRIMSON_SPORE, player.getX(), player.getY() + 2.0, player.getZ(), 12, 10.0, 5.0, 10.0, 0.05);

        if (instance.getRemainingTicks() % 20 == 0) {
            // inflate(35) grows the player's box by 35 on every side, so monsters within about 35
            // blocks on each axis are affected.
            AABB area = player.getBoundingBox().inflate(35.0);
            List<Monster> monsters = level.getEntitiesOfClass(Monster.class, area);
            for (Monster m : monsters) {
                m.addEffect(new MobEffectInstance(MobEffects.SPEED, 60, 1, false, false));
                m.addEffect(new MobEffectInstance(MobEffects.STRENGTH, 60, 0, false, false));
                // Existing targets are kept; only monsters with no target are pointed at the
                // player.
                if (m.getTarget() == null) {
                    m.setTarget(player);
                }
            }
        }

        if (instance.getRemainingTicks() % 100 == 0) {
            double angle = level.getRandom().nextDouble() * Math.PI * 2.0;
            // The spawn distance runs from 12 up to just under 18 blocks.
            double dist = 12.0 + level.getRandom().nextDouble() * 6.0;
            int tx = (int) (player.getX() + Math.cos(angle) * dist);
            int tz = (int) (player.getZ() + Math.sin(angle) * dist);

            // A null result means no safe spot was found, and nothing spawns this time.
            BlockPos spawnPos = findSafeSpawnPos(level, tx, player.getBlockY(), tz);
            if (spawnPos != null) {
                // Even odds between a zombie with an iron chestplate and sword and a skeleton with
                // an iron helmet and bow.
                if (level.getRandom().nextBoolean()) {
                    Zombie z = EntityTypes.ZOMBIE.create(level, EntitySpawnReason.EVENT);
                    if (z != null) {
                        z.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 0.0f, 0.0f);
                        z.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
                        z.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));
                        z.setTarget(player);
                        level.addFreshEntity(z);
                    }
                } else {
                    Skeleton s = EntityTypes.SKELETON.create(level, EntitySpawnReason.EVENT);
                    if (s != null) {
                        s.snapTo(spawnPos.getX() + 0.5, spawnPos.getY(), spawnPos.getZ() + 0.5, 0.0f, 0.0f);
                        s.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                        s.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                        s.setTarget(player);
                        level.addFreshEntity(s);
                    }
                }
            }
        }
    }

    /**
     * Tries the surface first, but only when it lies within 13 blocks of startY. For example, with
     * the player at Y 20 in a cave and the surface at 70, the surface is skipped and Y 15 to 26 is
     * scanned, lowest first. It returns the first safe position, or null.
     */
    private BlockPos findSafeSpawnPos(ServerLevel level, int x, int startY, int z) {
        int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING, x, z);
        if (Math.abs(surfaceY - startY) < 14) {
            BlockPos p = new BlockPos(x, surfaceY, z);
            if (isSafe(level, p)) {
                return p;
            }
        }
        for (int dy = -5; dy <= 6; dy++) {
            BlockPos p = new BlockPos(x, startY + dy, z);
            if (isSafe(level, p)) {
                return p;
            }
        }
        return null;
    }

    /**
     * Safe means two air blocks for a mob's body, with a non-air block beneath to stand on.
     */
    private boolean isSafe(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).isAir() &&
                level.getBlockState(pos.above()).isAir() &&
                !level.getBlockState(pos.below()).isAir();
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Restores daytime for the whole server, not just this player.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "time set day");
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.BEACON_DEACTIVATE, SoundSource.AMBIENT, 1.0f, 1.2f);
    }
}
