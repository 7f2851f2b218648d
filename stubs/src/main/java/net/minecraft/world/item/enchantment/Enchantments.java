// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public class Enchantments {
    public static final ResourceKey<Enchantment> BINDING_CURSE = key("binding_curse");
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> LOOTING = key("looting");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> MULTISHOT = key("multishot");
    public static final ResourceKey<Enchantment> PIERCING = key("piercing");
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");
    public static final ResourceKey<Enchantment> QUICK_CHARGE = key("quick_charge");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> SWEEPING_EDGE = key("sweeping_edge");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace(name));
    }

    /** The registry the server loads from data: every key above with its maximum level. */
    public static Registry<Enchantment> bootstrap() {
        // Built in code, with only a name and a maximum level per entry, while the game's
        // enchantments also carry costs, weight, slots, supported items and effects.
        Registry<Enchantment> registry = new Registry<>();
        List<Integer> maxLevels = List.of(1, 5, 3, 3, 1, 1, 4, 4, 3, 5, 3, 3);
        List<ResourceKey<Enchantment>> keys = List.of(BINDING_CURSE, EFFICIENCY, FORTUNE, LOOTING, MENDING, MULTISHOT,
                PIERCING, PROTECTION, QUICK_CHARGE, SHARPNESS, SWEEPING_EDGE, UNBREAKING);
        for (int i = 0; i < keys.size(); i++) {
            Registry.register(registry, keys.get(i), new Enchantment(keys.get(i).location().path(), maxLevels.get(i)));
        }
        return registry;
    }
}
