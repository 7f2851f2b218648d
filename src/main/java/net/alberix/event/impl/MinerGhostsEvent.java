/*
 * Runs a timed event that spawns three glowing skeletons dressed as miners around the player and
 * removes them when the event ends. The ghosts list is shared state. onStart clears and fills it,
 * onTick reads it to trail soul particles from the living skeletons, and onEnd discards the living
 * ones and clears it. Targeting is set only at spawn and is not renewed on later ticks.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class MinerGhostsEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Skeletons from the latest onStart. Dead ones remain listed until onEnd or the next onStart.
     */
    private final List<Skeleton> ghosts = new ArrayList<>();

    public MinerGhostsEvent() {
        super(ModEventType.MINER_GHOSTS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        this.ghosts.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SOUL_ESCAPE.value(), SoundSource.HOSTILE, 2.0F, 0.7F);
        
        // Spawn 3 glowing skeleton miner ghosts
        for (int i = 0; i < 3; i++) {
            Skeleton skel = EntityTypes.SKELETON.create(level, EntitySpawnReason.EVENT);
            if (skel != null) {
                // Offsets lie in [-4, 4), so each skeleton spawns within an 8 by 8 square around
                // the player, at the player's height.
                double sx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
                double sz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
                double sy = player.getY();
                skel.snapTo(sx, sy, sz, 0, 0);
                skel.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
                skel.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.IRON_PICKAXE));
                // Glowing lasts 600 ticks at amplifier 0 and is neither ambient nor showing effect
                // particles. Skeletons that outlive those 600 ticks stop glowing.
                skel.addEffect(new MobEffectInstance(MobEffects.GLOWING, 600, 0, false, false));
                skel.setTarget(player);
                level.addFreshEntity(skel);
                this.ghosts.add(skel);
                // The spawn burst is sent only for skeletons that were actually created.
                level.sendParticles(ParticleTypes.SOUL_FIRE_FLAME, sx, sy + 1.0, sz, 8, 0.3, 0.5, 0.3, 0.05);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (Skeleton skel : this.ghosts) {
            // Dead skeletons are skipped, but they remain in the list.
            if (skel.isAlive()) {
                level.sendParticles(ParticleTypes.SOUL, skel.getX(), skel.getY() + 1.0, skel.getZ(), 1, 0.2, 0.3, 0.2, 0.02);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Skeleton skel : this.ghosts) {
            // Only living skeletons are discarded, and the clear then forgets the rest.
            if (skel.isAlive()) {
                skel.discard();
            }
        }
        this.ghosts.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.SOUL_SAND_BREAK, SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
