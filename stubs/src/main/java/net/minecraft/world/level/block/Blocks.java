// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.level.block;

/**
 * Each entry is a plain, unregistered Block marked air, liquid or solid, unlike the game, where
 * blocks are registered and water and chest have their own classes.
 */
public class Blocks {
    public static final Block AIR = new Block("air", Block.Kind.AIR);
    public static final Block ANCIENT_DEBRIS = new Block("ancient_debris", Block.Kind.SOLID);
    public static final Block CHEST = new Block("chest", Block.Kind.SOLID);
    public static final Block DAMAGED_ANVIL = new Block("damaged_anvil", Block.Kind.SOLID);
    public static final Block DEEPSLATE = new Block("deepslate", Block.Kind.SOLID);
    public static final Block DEEPSLATE_DIAMOND_ORE = new Block("deepslate_diamond_ore", Block.Kind.SOLID);
    public static final Block DEEPSLATE_EMERALD_ORE = new Block("deepslate_emerald_ore", Block.Kind.SOLID);
    public static final Block DEEPSLATE_GOLD_ORE = new Block("deepslate_gold_ore", Block.Kind.SOLID);
    public static final Block DEEPSLATE_IRON_ORE = new Block("deepslate_iron_ore", Block.Kind.SOLID);
    public static final Block DIAMOND_ORE = new Block("diamond_ore", Block.Kind.SOLID);
    public static final Block EMERALD_ORE = new Block("emerald_ore", Block.Kind.SOLID);
    public static final Block END_STONE = new Block("end_stone", Block.Kind.SOLID);
    public static final Block GOLD_ORE = new Block("gold_ore", Block.Kind.SOLID);
    public static final Block IRON_ORE = new Block("iron_ore", Block.Kind.SOLID);
    public static final Block MAGMA_BLOCK = new Block("magma_block", Block.Kind.SOLID);
    public static final Block NETHERRACK = new Block("netherrack", Block.Kind.SOLID);
    public static final Block NETHER_GOLD_ORE = new Block("nether_gold_ore", Block.Kind.SOLID);
    public static final Block STONE = new Block("stone", Block.Kind.SOLID);
    public static final Block WATER = new Block("water", Block.Kind.LIQUID);
}
