/*
 * Spawns two wither skeletons within four blocks of a player, each wearing an iron helmet and
 * holding an iron sword, marks each spawn with soul-fire flames and sets the player as their
 * target. onStart records them in the champions list. onTick walks the list to emit smoke above
 * living skeletons and to hand the player back as target when a skeleton's target is null. onEnd
 * discards survivors and clears the list. A step sound plays every 40 ticks of the player's age,
 * which is two seconds at 20 ticks per second.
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
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Fortress Guardians — Spawns 2 Wither Skeleton Champions
 * with iron gear and soul fire particles that target the player.
 */
public class FortressGuardiansEvent extends ModEvent {

    private final Random random = new Random();
    /**
     * Holds the skeletons from the last onStart and is the only link onTick and onEnd have to
     * them, since nothing about them is stored in the instance metadata.
     */
    private final List<WitherSkeleton> champions = new ArrayList<>();

    public FortressGuardiansEvent() {
        super(ModEventType.FORTRESS_GUARDIANS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        champions.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITHER_SKELETON_AMBIENT, SoundSource.HOSTILE, 2.0f, 0.8f);

        for (int i = 0; i < 2; i++) {
            WitherSkeleton ws = EntityTypes.WITHER_SKELETON.create(level, EntitySpawnReason.EVENT);
            // A null from create skips that skeleton, so the loop can yield fewer than two.
            if (ws == null)
                continue;

            // Each offset comes from (nextDouble() - 0.5) * 8, so the skeleton lands within [-4,
            // 4) blocks of the player on X and on Z.
            double wx = player.getX() + (random.nextDouble() - 0.5) * 8;
            double wz = player.getZ() + (random.nextDouble() - 0.5) * 8;
            ws.snapTo(wx, player.getY(), wz, 0, 0);

            // Give iron helmet and sword
            ws.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
            ws.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_SWORD));

            ws.setTarget(player);
            level.addFreshEntity(ws);
            champions.add(ws);

            // Six flame particles burst one block above the spawn point, placed at the computed
            // coordinates rather than at the entity's position.
            level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME,
                    wx, player.getY() + 1, wz, 6, 0.2, 0.4, 0.2, 0.05);
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        for (WitherSkeleton ws : champions) {
            if (!ws.isAlive())
                continue;

            level.sendParticles(ParticleTypes.SMOKE,
                    ws.getX(), ws.getY() + 1.2, ws.getZ(),
                    1, 0.1, 0.2, 0.1, 0.02);

            // Only a null target is replaced; a skeleton that has picked another target keeps it.
            if (ws.getTarget() == null) {
                ws.setTarget(player);
            }
        }

        if (player.tickCount % 40 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.WITHER_SKELETON_STEP, SoundSource.HOSTILE, 1.0f, 0.9f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (WitherSkeleton ws : champions) {
            // Dead skeletons are skipped; living ones are removed without dying.
            if (ws.isAlive())
                ws.discard();
        }
        champions.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITHER_SKELETON_DEATH, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
}
