/*
 * Forces a carved pumpkin onto a player's head for the event and restores their helmet afterwards.
 * onStart stores a copy of any worn helmet in the instance metadata under savedHelmet, then equips
 * a pumpkin carrying Curse of Binding. onEnd empties the head slot and puts the saved copy back,
 * so it depends on onStart having run on the same instance.
 */
package net.alberix.event.impl;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class PumpkinCurseEvent extends ModEvent {
    public PumpkinCurseEvent() {
        super(ModEventType.PUMPKIN);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The copy keeps the saved helmet independent of the stack that setItemSlot replaces
        // below.
        ItemStack currentHelmet = player.getItemBySlot(EquipmentSlot.HEAD).copy();
        // An empty head slot stores nothing, so onEnd gets null and leaves the slot empty.
        if (!currentHelmet.isEmpty()) {
            instance.setMetadata("savedHelmet", currentHelmet);
        }

        ItemStack pumpkin = new ItemStack(Items.CARVED_PUMPKIN);
        
        // If the enchantment registry or the binding curse entry cannot be found, the pumpkin is
        // still equipped, just without the curse.
        server.registryAccess().lookup(Registries.ENCHANTMENT).ifPresent(lookup -> {
            lookup.get(Enchantments.BINDING_CURSE).ifPresent(bindingCurse -> {
                ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
                enchantments.set(bindingCurse, 1);
                pumpkin.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
            });
        });
        
        player.setItemSlot(EquipmentSlot.HEAD, pumpkin);
        
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.WITCH_CELEBRATE, SoundSource.PLAYERS, 1.0F, 1.0F);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Clearing the slot first removes the pumpkin even when no helmet was saved.
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);

        ItemStack savedHelmet = instance.getMetadata("savedHelmet");
        if (savedHelmet != null && !savedHelmet.isEmpty()) {
            player.setItemSlot(EquipmentSlot.HEAD, savedHelmet);
        }

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.ARMOR_EQUIP_GENERIC.value(), SoundSource.PLAYERS, 1.0F, 1.0F);
    }
}
