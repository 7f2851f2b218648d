// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public enum Kind { AIR, LIQUID, SOLID }

    private final String name;
    private final BlockState defaultState;

    public Block(String name, Kind kind) {
        this.name = name;
        this.defaultState = new BlockState(this, kind);
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "minecraft:" + name;
    }
}
