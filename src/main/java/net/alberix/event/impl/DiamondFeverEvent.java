/*
 * Keeps a set of players with a run active. A single block-break listener, shared by all runs,
 * reads that set. When such a player breaks stone or deepslate, there is a one-in-three chance
 * that a diamond drops at the block's centre with particles and a sound. `onStart` puts the
 * player's UUID in the set and `onEnd` takes it out, so the listener acts only between the two.
 */
package net.alberix.event.impl;

import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * While it runs, a stone or deepslate block that the player mines turns into a diamond one time
 * in three.
 */
public class DiamondFeverEvent extends ModEvent {
    // Shared by all runs: each run makes its own object, but the listener is registered once.
    private static final Random RANDOM = new Random();
    /**
     * Holds UUIDs, so adding a player who is already in it changes nothing.
     */
    private static final Set<UUID> FEVERISH = new HashSet<>();

    static {
        // A static block runs once, when the class is first loaded, and `EventManager.initialize`
        // loads it by building an instance. From then on the listener stays registered for the
        // life of the server.
        PlayerBlockBreakEvents.AFTER.register((level, player, pos, state, blockEntity) -> {
            // `state` is the block as it was before it broke. `nextInt(3)` gives 0, 1 or 2, so 0
            // comes up one time in three.
            if (FEVERISH.contains(player.getUUID()) && (state.is(Blocks.STONE) || state.is(Blocks.DEEPSLATE))
                    && RANDOM.nextInt(3) == 0 && level instanceof ServerLevel serverLevel) {
                // The diamond is dropped along with the block's usual drops, at the centre of the
                // broken block.
                ItemEntity diamond = new ItemEntity(serverLevel, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, new ItemStack(Items.DIAMOND));
                // With the standard pickup delay, the diamond cannot be picked up in the same tick
                // it appears.
                diamond.setDefaultPickUpDelay();
                serverLevel.addFreshEntity(diamond);
                serverLevel.sendParticles(ParticleTypes.WAX_ON, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 10, 0.3, 0.3, 0.3, 0.05);
                serverLevel.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                        SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.BLOCKS, 1.0f, 1.8f);
            }
        });
    }

    public DiamondFeverEvent() {
        super(ModEventType.DIAMOND_FEVER);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        FEVERISH.add(player.getUUID());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 1.6f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        FEVERISH.remove(player.getUUID());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
