// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public class Potions {
    public static final Holder<Potion> HEALING = potion("healing");
    public static final Holder<Potion> STRONG_HEALING = potion("strong_healing");
    public static final Holder<Potion> STRONG_SWIFTNESS = potion("strong_swiftness");
    public static final Holder<Potion> FIRE_RESISTANCE = potion("fire_resistance");
    public static final Holder<Potion> INVISIBILITY = potion("invisibility");
    public static final Holder<Potion> POISON = potion("poison");
    public static final Holder<Potion> SLOWNESS = potion("slowness");
    public static final Holder<Potion> STRONG_LEAPING = potion("strong_leaping");
    public static final Holder<Potion> REGENERATION = potion("regeneration");

    /**
     * Each potion is a direct holder with only a name and no effects, while the game registers its
     * potions with their effects.
     */
    private static Holder<Potion> potion(String name) {
        return Holder.direct(new Potion(name));
    }
}
