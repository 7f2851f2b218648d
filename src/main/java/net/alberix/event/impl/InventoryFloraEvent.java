/*
 * When the event starts, the player's main inventory slots are copied into a list, shuffled, and
 * written back in order, and each slot whose stack was empty gets a random flower from a fixed
 * list of eight. A sound plays at the start and another at the end. onEnd restores nothing, so the
 * new order and the flowers stay after the event.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Shuffles the main inventory and fills its empty slots with flowers.
 */
public class InventoryFloraEvent extends ModEvent {
    /**
     * Each of the eight flowers has the same chance, since one is picked by nextInt(8) for each
     * empty slot.
     */
    private static final List<Item> FLOWERS = List.of(Items.POPPY, Items.DANDELION, Items.BLUE_ORCHID, Items.ALLIUM,
            Items.AZURE_BLUET, Items.CORNFLOWER, Items.OXEYE_DAISY, Items.LILY_OF_THE_VALLEY);
    private final Random random = new Random();

    public InventoryFloraEvent() {
        super(ModEventType.INVENTORY_FLORA);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        Inventory inventory = player.getInventory();
        List<ItemStack> stacks = new ArrayList<>();
        // Only slots 0 to INVENTORY_SIZE - 1 are read here and written below; slots at or past
        // that index are left as they were.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            stacks.add(inventory.getItem(i));
        }
        // The shuffle moves whole stacks, so counts and item data travel with them; a stack of 12
        // torches from slot 0 may end up in slot 30, still 12 torches.
        Collections.shuffle(stacks, random);
        for (int i = 0; i < stacks.size(); i++) {
            ItemStack stack = stacks.get(i);
            // Each empty stack is replaced by a new single flower, so after this loop no main slot
            // is empty.
            inventory.setItem(i, stack.isEmpty() ? new ItemStack(FLOWERS.get(random.nextInt(FLOWERS.size()))) : stack);
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.SCULK_CATALYST_BLOOM, SoundSource.PLAYERS, 1.5f, 1.2f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.PLAYERS, 0.8f, 1.4f);
    }
}
