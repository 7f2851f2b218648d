/*
 * Runs a timed event that spawns two hostile piglin brutes carrying golden axes near the player
 * and keeps them hunting that player until the event ends. The brutes list links the callbacks.
 * onStart clears and fills it, onTick adds flame particles to each living brute and re-aims any
 * brute that lost its target, and onEnd discards the living brutes and clears the list.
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
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class NetherInquisitionEvent extends ModEvent {
    private final Random random = new Random();

    /**
     * Brutes from the latest onStart. Dead ones remain until onEnd or the next onStart clears the
     * list.
     */
    private final List<PiglinBrute> brutes = new ArrayList<>();

    public NetherInquisitionEvent() {
        super(ModEventType.NETHER_INQUISITION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        this.brutes.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PIGLIN_BRUTE_ANGRY, SoundSource.HOSTILE, 2.0F, 0.9F);
        // Spawn 2 hostile Piglin Brutes armed with golden axes
        for (int i = 0; i < 2; i++) {
            PiglinBrute b = EntityTypes.PIGLIN_BRUTE.create(level, EntitySpawnReason.EVENT);
            if (b != null) {
                // Offsets lie in [-4, 4), so each brute appears within an 8 by 8 square centred on
                // the player, at the player's height.
                double bx = player.getX() + (random.nextDouble() - 0.5) * 8.0;
                double bz = player.getZ() + (random.nextDouble() - 0.5) * 8.0;
                b.snapTo(bx, player.getY(), bz, 0, 0);
                // The golden axe replaces whatever the brute would hold in its main hand.
                b.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.GOLDEN_AXE));
                b.setTarget(player);
                level.addFreshEntity(b);
                this.brutes.add(b);
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, bx, player.getY() + 1.2, bz, 4, 0.2, 0.3, 0.2, 0.0);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (PiglinBrute b : this.brutes) {
            if (b.isAlive()) {
                level.sendParticles(ParticleTypes.FLAME, b.getX(), b.getY() + 0.5, b.getZ(), 1, 0.2, 0.2, 0.2, 0.02);
                // A brute with no target is aimed back at the player, so losing sight of the
                // player does not end the chase.
                if (b.getTarget() == null) {
                    b.setTarget(player);
                }
            }
        }
        // This counts the player's own ticks rather than the event's remaining ticks, so the step
        // sound plays every 30 player ticks.
        if (player.tickCount % 30 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PIGLIN_BRUTE_STEP, SoundSource.HOSTILE, 1.0F, 0.9F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (PiglinBrute b : this.brutes) {
            // Dead brutes are skipped and then dropped by the clear.
            if (b.isAlive()) {
                b.discard();
            }
        }
        this.brutes.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.PIGLIN_BRUTE_DEATH, SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
