// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Counts the players that have the chest open. */
public class ChestBlockEntity extends BlockEntity {
    private int openCount;

    public void startOpen(Player player) { openCount++; }

    public static int getOpenCount(Level level, BlockPos pos) {
        return level.getBlockEntity(pos) instanceof ChestBlockEntity chest ? chest.openCount : 0;
    }
}
