// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Items {
    public static final Item ALLIUM = item("allium");
    public static final Item ANVIL = item("anvil");
    public static final Item ARROW = item("arrow");
    public static final Item AZURE_BLUET = item("azure_bluet");
    public static final Item BASALT = item("basalt");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BLUE_ICE = item("blue_ice");
    public static final Item BLUE_ORCHID = item("blue_orchid");
    public static final Item BOW = item("bow", 1);
    public static final Item CARVED_PUMPKIN = item("carved_pumpkin");
    public static final Item CHEST = item("chest");
    public static final Item CLOCK = item("clock");
    public static final Item COBBLESTONE = item("cobblestone");
    public static final Item CORNFLOWER = item("cornflower");
    public static final Item CREEPER_HEAD = item("creeper_head");
    public static final Item CRIMSON_FUNGUS = item("crimson_fungus");
    public static final Item CROSSBOW = item("crossbow", 1);
    public static final Item DANDELION = item("dandelion");
    public static final Item DIAMOND = item("diamond");
    public static final Item DIAMOND_AXE = item("diamond_axe", 1);
    public static final Item DIAMOND_BOOTS = item("diamond_boots", 1);
    public static final Item DIAMOND_CHESTPLATE = item("diamond_chestplate", 1);
    public static final Item DIAMOND_HELMET = item("diamond_helmet", 1);
    public static final Item DIAMOND_HORSE_ARMOR = item("diamond_horse_armor", 1);
    public static final Item DIAMOND_LEGGINGS = item("diamond_leggings", 1);
    public static final Item DIAMOND_ORE = item("diamond_ore");
    public static final Item DIAMOND_SWORD = item("diamond_sword", 1);
    public static final Item DRAGON_BREATH = item("dragon_breath");
    public static final Item DRAGON_EGG = item("dragon_egg");
    public static final Item DRAGON_HEAD = item("dragon_head");
    public static final Item ECHO_SHARD = item("echo_shard");
    public static final Item EGG = item("egg", 16);
    public static final Item EMERALD = item("emerald");
    public static final Item ENCHANTED_GOLDEN_APPLE = item("enchanted_golden_apple");
    public static final Item ENDER_EYE = item("ender_eye");
    public static final Item ENDER_PEARL = item("ender_pearl", 16);
    public static final Item END_CRYSTAL = item("end_crystal");
    public static final Item END_PORTAL_FRAME = item("end_portal_frame");
    public static final Item EXPERIENCE_BOTTLE = item("experience_bottle");
    public static final Item FEATHER = item("feather");
    public static final Item FIRE_CHARGE = item("fire_charge");
    public static final Item GHAST_TEAR = item("ghast_tear");
    public static final Item GOLDEN_APPLE = item("golden_apple");
    public static final Item GOLDEN_AXE = item("golden_axe", 1);
    /**
     * Stacks to 16 here, unlike the game, where honeycomb stacks to 64.
     */
    public static final Item HONEYCOMB = item("honeycomb", 16);
    public static final Item INK_SAC = item("ink_sac");
    public static final Item IRON_CHESTPLATE = item("iron_chestplate", 1);
    public static final Item IRON_HELMET = item("iron_helmet", 1);
    public static final Item IRON_PICKAXE = item("iron_pickaxe", 1);
    public static final Item IRON_SWORD = item("iron_sword", 1);
    public static final Item JUKEBOX = item("jukebox");
    public static final Item LAVA_BUCKET = item("lava_bucket", 1);
    public static final Item LEAD = item("lead");
    public static final Item LILY_OF_THE_VALLEY = item("lily_of_the_valley");
    public static final Item MAGMA_BLOCK = item("magma_block");
    public static final Item MAGMA_CREAM = item("magma_cream");
    public static final Item NETHERITE_CHESTPLATE = item("netherite_chestplate", 1);
    public static final Item NETHERITE_HELMET = item("netherite_helmet", 1);
    public static final Item NETHERITE_INGOT = item("netherite_ingot");
    public static final Item NETHERITE_PICKAXE = item("netherite_pickaxe", 1);
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item NETHERITE_SWORD = item("netherite_sword", 1);
    public static final Item NETHERITE_UPGRADE_SMITHING_TEMPLATE = item("netherite_upgrade_smithing_template");
    public static final Item NETHER_BRICK = item("nether_brick");
    public static final Item NETHER_STAR = item("nether_star");
    public static final Item OBSIDIAN = item("obsidian");
    public static final Item OXEYE_DAISY = item("oxeye_daisy");
    public static final Item PHANTOM_MEMBRANE = item("phantom_membrane");
    public static final Item POPPY = item("poppy");
    public static final Item REDSTONE_BLOCK = item("redstone_block");
    public static final Item SADDLE = item("saddle", 1);
    public static final Item SCULK_CATALYST = item("sculk_catalyst");
    public static final Item SCULK_SHRIEKER = item("sculk_shrieker");
    public static final Item SHIELD = item("shield", 1);
    public static final Item SHULKER_SHELL = item("shulker_shell");
    public static final Item SLIME_BALL = item("slime_ball");
    public static final Item SLIME_BLOCK = item("slime_block");
    public static final Item SOUL_SAND = item("soul_sand");
    public static final Item SOUL_TORCH = item("soul_torch");
    public static final Item SPLASH_POTION = item("splash_potion", 1);
    public static final Item TNT = item("tnt");
    public static final Item TRIDENT = item("trident", 1);
    public static final Item WARPED_FUNGUS = item("warped_fungus");
    public static final Item WIND_CHARGE = item("wind_charge");
    public static final Item WITHER_SKELETON_SKULL = item("wither_skeleton_skull");
    public static final Item ZOMBIE_HEAD = item("zombie_head");
    /** The copper lightning rod, one item per weathering stage; only the unaffected one is here. */
    public static final CopperItems LIGHTNING_ROD = new CopperItems(new WeatheringCopperItems(item("lightning_rod")));

    public record CopperItems(WeatheringCopperItems weathering) {
    }

    public record WeatheringCopperItems(Item unaffected) {
    }

    private static Item item(String name) {
        return item(name, 64);
    }

    /**
     * Every item here is a plain Item with only an id and a stack size, while the game builds many
     * of these, such as the bow or the shield, from subclasses with their own behaviour.
     */
    private static Item item(String name, int maxStackSize) {
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.ITEM, key, new Item(new Item.Properties().setId(key).stacksTo(maxStackSize)));
    }
}
