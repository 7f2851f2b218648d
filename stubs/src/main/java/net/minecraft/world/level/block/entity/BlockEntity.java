// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The data a block keeps beside its state. Chests are the only blocks with one here. */
public class BlockEntity {
    private final BlockPos worldPosition;

    protected BlockEntity(BlockPos pos) {
        this.worldPosition = pos;
    }

    public static BlockEntity create(BlockPos pos, BlockState state) {
        return state.is(Blocks.CHEST) ? new ChestBlockEntity(pos) : null;
    }

    public BlockPos getBlockPos() { return worldPosition; }

    public CompoundTag saveWithFullMetadata(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag);
        return tag;
    }

    /** The block entity of that block, holding the saved data. */
    public static BlockEntity loadStatic(BlockPos pos, BlockState state, CompoundTag tag, HolderLookup.Provider registries) {
        BlockEntity blockEntity = create(pos, state);
        if (blockEntity != null) blockEntity.loadAdditional(tag);
        return blockEntity;
    }

    protected void saveAdditional(CompoundTag tag) {
    }

    protected void loadAdditional(CompoundTag tag) {
    }
}
