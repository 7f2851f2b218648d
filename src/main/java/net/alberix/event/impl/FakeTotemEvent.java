package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;
import net.alberix.item.ModItems;

/**
 * Hands the player the fake totem and ends once they no longer have it, in the inventory or the
 * off hand.
 */
public class FakeTotemEvent extends ModEvent {
    public FakeTotemEvent() {
        super(ModEventType.FAKE_TOTEM);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ItemStack totem = new ItemStack(ModItems.FAKE_TOTEM);
        // A full inventory drops the gift at the player's feet, where it can still be picked up.
        if (!player.getInventory().add(totem)) {
            player.spawnAtLocation(player.level(), totem);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITCH_CELEBRATE, SoundSource.PLAYERS, 1.0f, 1.3f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        boolean hasTotem = player.getOffhandItem().is(ModItems.FAKE_TOTEM);
        for (int i = 0; i < player.getInventory().getContainerSize() && !hasTotem; i++) {
            hasTotem = player.getInventory().getItem(i).is(ModItems.FAKE_TOTEM);
        }
        if (!hasTotem) {
            instance.expire();
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WITCH_CELEBRATE, SoundSource.PLAYERS, 1.0f, 0.7f);
    }
}
