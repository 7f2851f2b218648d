// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.Block;

/** A block's one state here: the block and whether it is air, liquid or solid. */
public record BlockState(Block getBlock, Block.Kind kind) {
    public boolean is(Block block) { return getBlock == block; }
    public boolean isAir() { return kind == Block.Kind.AIR; }
    public boolean canBeReplaced() { return kind != Block.Kind.SOLID; }
    public boolean isSolid() { return kind == Block.Kind.SOLID; }
}
