/*
 * Places a chest near a player and, once the chest is opened or destroyed, resolves it as a coin
 * flip between a loot drop and an explosion. onStart places the chest and stores its position
 * under "chestPos" and a false "opened" flag in the instance metadata. onTick polls the block
 * every tick, runs triggerOutcome once, removes the chest and expires the instance. onEnd removes
 * a chest that was never opened when the time runs out. The "opened" flag keeps the outcome from
 * firing twice and tells onEnd whether the chest is still there to remove.
 */
package net.alberix.event.impl;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Gamble Chest — Spawn a chest 2 blocks in front of the player
 * for 15 seconds. 50% chance: massive loot. 50% chance: explosive
 * trap.
 */
public class GambleChestEvent extends ModEvent {

    public GambleChestEvent() {
        super(ModEventType.GAMBLE_CHEST);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // Two blocks from the player's feet block along the horizontal direction they face; e.g.
        // facing north from (10, 64, 10) gives (10, 64, 8).
        BlockPos spawnPos = player.blockPosition().relative(player.getDirection(), 2);

        // Fall back to the block above the player if the spot is blocked
        if (!level.getBlockState(spawnPos).canBeReplaced()) {
            // The fallback is the block above the player's feet block, and it is not tested for
            // replaceability.
            spawnPos = player.blockPosition().above();
        }

        // Place chest block
        level.setBlock(spawnPos, Blocks.CHEST.defaultBlockState(), 3);
        // onTick and onEnd find the chest again through this position; "opened" starts false so
        // that the first detected opening triggers the outcome.
        instance.setMetadata("chestPos", spawnPos);
        instance.setMetadata("opened", false);

        // Audible cue
        level.playSound(null, spawnPos.getX(), spawnPos.getY(), spawnPos.getZ(),
                SoundEvents.CHEST_OPEN, SoundSource.BLOCKS, 1f, 1.2f);

        player.sendSystemMessage(Component.literal(
                "§e§l[GAMBLE CHEST] §fYou have 15 seconds: 50% jackpot, 50% explosion!"));
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        BlockPos pos = instance.getMetadata("chestPos");
        // With no stored position there is no chest to watch, so the tick does nothing.
        if (pos == null)
            return;

        ServerLevel level = player.level();

        // Particles to draw attention
        level.sendParticles(ParticleTypes.WAX_ON,
                pos.getX() + 0.5, pos.getY() + 0.6, pos.getZ() + 0.5,
                3, 0.3, 0.3, 0.3, 0.05);

        // Check if the player or anyone opened it
        boolean isChest = level.getBlockState(pos).is(Blocks.CHEST);
        boolean opened = false;
        if (isChest) {
            // getOpenCount counts the players that have the chest open; any value above zero
            // counts as opened.
            if (level.getBlockEntity(pos) instanceof ChestBlockEntity) {
                if (ChestBlockEntity.getOpenCount(level, pos) > 0) {
                    opened = true;
                }
            }
        } else {
            opened = true; // If the chest was broken/destroyed, consider it opened early
        }

        // The flag check makes the outcome fire once, and the flag is set before triggerOutcome
        // runs.
        if (opened && !instance.<Boolean>getMetadata("opened")) {
            instance.setMetadata("opened", true);
            triggerOutcome(level, pos, player);

            // Clean up the chest
            level.removeBlock(pos, false);

            // Force end this event instance
            instance.expire();
            // Returning here skips the countdown sound on the tick where the chest resolved.
            return;
        }

        // Countdown ticking with rising pitch
        if (instance.getRemainingTicks() % 20 == 0) {
            // The pitch rises 0.05 for each elapsed second: 15 seconds left gives 1.0 and 5
            // seconds left gives 1.5. The sound plays only when the remaining ticks are a multiple
            // of 20.
            float pitch = 1.0f + (15 - instance.getRemainingSeconds()) * 0.05f;
            level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                    SoundEvents.NOTE_BLOCK_PLING.value(), SoundSource.BLOCKS, 1f, pitch);
        }
    }

    private void triggerOutcome(ServerLevel level, BlockPos pos, ServerPlayer player) {
        // One fair coin flip from the level's random source picks the jackpot or the trap.
        boolean jackpot = level.getRandom().nextBoolean();
        if (jackpot) {
            player.sendOverlayMessage(
                    Component.literal("§a§l★ JACKPOT! ★ §fYou got incredibly lucky!"));
            level.sendParticles(ParticleTypes.FIREWORK,
                    pos.getX() + 0.5, pos.getY() + 1.0, pos.getZ() + 0.5,
                    30, 0.5, 0.5, 0.5, 0.15);
            level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                    SoundEvents.UI_TOAST_CHALLENGE_COMPLETE, SoundSource.PLAYERS, 1f, 1f);

            // Spawn high loot
            spawnItem(level, pos, new ItemStack(Items.DIAMOND, 12));
            spawnItem(level, pos, new ItemStack(Items.GOLDEN_APPLE, 8));
            spawnItem(level, pos, new ItemStack(Items.EMERALD, 24));
            spawnItem(level, pos, new ItemStack(Items.NETHERITE_UPGRADE_SMITHING_TEMPLATE, 1));
            spawnItem(level, pos, new ItemStack(Items.EXPERIENCE_BOTTLE, 16));
        } else {
            // The trap branch explodes with power 3.5 at the centre of the chest block, using the
            // MOB interaction mode, which breaks blocks by the same rule as explosions caused by
            // mobs.
            player.sendOverlayMessage(
                    Component.literal("§c§l☠ BOOM! ☠ §fThe trap exploded!"));
            // Explosion at the chest
            level.explode(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                    3.5f, Level.ExplosionInteraction.MOB);
            level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                    SoundEvents.WITCH_CELEBRATE, SoundSource.HOSTILE, 1.5f, 0.9f);
        }
    }

    private void spawnItem(ServerLevel level, BlockPos pos, ItemStack stack) {
        // Each stack drops as one item entity at the centre of the chest block.
        ItemEntity item = new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        // The standard pickup delay stops the item from being collected the moment it appears.
        item.setDefaultPickUpDelay();
        level.addFreshEntity(item);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        BlockPos pos = instance.getMetadata("chestPos");
        // A missing "opened" entry is treated as not opened.
        boolean opened = instance.getMetadata("opened") != null && (Boolean) instance.getMetadata("opened");

        if (pos != null && !opened) {
            // Time ran out. The chest vanished smoothly without triggering outcomes!
            ServerLevel level = player.level();
            // Just remove it seamlessly unless something else is occupying that space
            if (level.getBlockState(pos).is(Blocks.CHEST)) {
                // Because of the chest check, any other block now at the spot is left alone; an
                // opened chest was already removed in onTick.
                level.removeBlock(pos, false);
                level.sendParticles(ParticleTypes.POOF,
                        pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                        20, 0.3, 0.3, 0.3, 0.05);
                level.playSound(null, pos.getX(), pos.getY(), pos.getZ(),
                        SoundEvents.CHICKEN_EGG, SoundSource.BLOCKS, 1f, 0.7f);
                player.sendSystemMessage(
                        Component.literal("§7Time's up! The chest vanished into thin air..."));
            }
        }
    }
}
