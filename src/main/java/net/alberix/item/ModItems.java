package net.alberix.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.alberix.AlbeRixMod;

public class ModItems {
    public static final ResourceKey<Item> FAKE_TOTEM_KEY = ResourceKey.create(Registries.ITEM,
            Identifier.fromNamespaceAndPath(AlbeRixMod.MOD_ID, "fake_totem"));

    /** Looks like a totem of undying and does nothing of the kind: it saves no one. */
    public static final Item FAKE_TOTEM = Registry.register(BuiltInRegistries.ITEM, FAKE_TOTEM_KEY,
            new Item(new Item.Properties().setId(FAKE_TOTEM_KEY).stacksTo(1)));

    /** Loads this class, which registers the items above. */
    public static void initialize() {
    }
}
