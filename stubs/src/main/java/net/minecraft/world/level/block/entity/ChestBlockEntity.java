// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level.block.entity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.Clearable;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** The chest's 27 slots, and a count of the players that have it open. */
public class ChestBlockEntity extends BlockEntity implements Clearable {
    private final ItemStack[] items = new ItemStack[27];
    private int openCount;

    public ChestBlockEntity(BlockPos pos) {
        super(pos);
        Arrays.fill(items, ItemStack.EMPTY);
    }

    public void startOpen(Player player) { openCount++; }

    public static int getOpenCount(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest.openCount : 0;
    }

    public ItemStack getItem(int slot) { return items[slot]; }
    public void setItem(int slot, ItemStack stack) { items[slot] = stack; }

    @Override
    public void clearContent() { Arrays.fill(items, ItemStack.EMPTY); }

    /** As in the game, a chest whose block is replaced scatters what it holds. */
    public void dropContents(Level level) {
        BlockPos pos = getBlockPos();
        for (ItemStack stack : items) {
            if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
        }
        clearContent();
    }

    @Override
    protected void saveAdditional(CompoundTag tag) {
        tag.put("Items", Arrays.stream(items).map(ItemStack::copy).toArray(ItemStack[]::new));
    }

    @Override
    protected void loadAdditional(CompoundTag tag) {
        ItemStack[] saved = (ItemStack[]) tag.get("Items");
        if (saved != null) System.arraycopy(saved, 0, items, 0, items.length);
    }
}
