/*
 * Forces one player to hold eggs. onStart fills both hands with full egg stacks and moves what
 * they held into the inventory, or drops it at the player. onTick ends the instance on the first
 * call that finds no egg in either hand, whether the eggs were thrown, dropped or swapped away.
 * onEnd only plays an egg sound; moved items stay where onStart put them.
 */
package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class EggHandsEvent extends ModEvent {
    public EggHandsEvent() {
        super(ModEventType.EGG_HANDS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Copies are taken before the eggs replace what the hands held.
        ItemStack main = player.getItemInHand(InteractionHand.MAIN_HAND).copy();
        ItemStack off = player.getItemInHand(InteractionHand.OFF_HAND).copy();

        // The eggs go into the hands first, so the copies cannot land back in the hand slots,
        // where the eggs would overwrite them. 16 is the egg stack limit, so each hand starts full.
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.EGG, 16));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.EGG, 16));

        // Empty hands are skipped. A stack the inventory does not accept is spawned as an item
        // entity at the player's location.
        if (!main.isEmpty() && !player.getInventory().add(main)) {
            player.spawnAtLocation(player.level(), main);
        }
        if (!off.isEmpty() && !player.getInventory().add(off)) {
            player.spawnAtLocation(player.level(), off);
        }

        // The same egg sound plays twice at once, at pitches 1.0 and 1.4, for a layered effect.
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.CHICKEN_EGG, SoundSource.PLAYERS, 1.5f, 1.0f);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.CHICKEN_EGG, SoundSource.PLAYERS, 1.2f, 1.4f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // A single egg left in either hand keeps the event running.
        boolean hasEggInHands = player.getMainHandItem().is(Items.EGG) || player.getOffhandItem().is(Items.EGG);
        if (!hasEggInHands) {
            instance.expire();
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.CHICKEN_EGG, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
