// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/**
 * The 36 main slots, then as in the game slots 36-40: the player's feet, legs, chest, head and
 * offhand. Slot 'selected' of the hotbar (0-8) is the main hand.
 */
public class Inventory {
    public static final int INVENTORY_SIZE = 36;
    private static final EquipmentSlot[] EQUIPMENT = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD, EquipmentSlot.OFFHAND};
    private final Player player;
    private final ItemStack[] items = new ItemStack[INVENTORY_SIZE];
    public int selected;

    public Inventory(Player player) {
        this.player = player;
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public int getContainerSize() { return INVENTORY_SIZE + EQUIPMENT.length; }
    public ItemStack getItem(int slot) { return slot < INVENTORY_SIZE ? items[slot] : player.getItemBySlot(EQUIPMENT[slot - INVENTORY_SIZE]); }

    public void setItem(int slot, ItemStack stack) {
        if (slot < INVENTORY_SIZE) items[slot] = stack;
        else player.setItemSlot(EQUIPMENT[slot - INVENTORY_SIZE], stack);
    }
    public ItemStack getSelectedItem() { return items[selected]; }

    /** Merges into stacks of the same item, then fills the first empty slots; false if some is left. */
    public boolean add(ItemStack stack) {
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            ItemStack slot = items[i];
            if (!slot.isEmpty() && ItemStack.isSameItemSameComponents(slot, stack)) {
                int moved = Math.min(stack.getCount(), slot.getMaxStackSize() - slot.getCount());
                slot.setCount(slot.getCount() + moved);
                stack.shrink(moved);
            }
        }
        for (int i = 0; i < items.length && !stack.isEmpty(); i++) {
            if (items[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                ItemStack placed = stack.copy();
                placed.setCount(moved);
                items[i] = placed;
                stack.shrink(moved);
            }
        }
        return stack.isEmpty();
    }
}
