// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = effect("blindness");
    public static final Holder<MobEffect> DARKNESS = effect("darkness");
    public static final Holder<MobEffect> FIRE_RESISTANCE = effect("fire_resistance");
    public static final Holder<MobEffect> GLOWING = effect("glowing");
    public static final Holder<MobEffect> HASTE = effect("haste");
    public static final Holder<MobEffect> JUMP_BOOST = effect("jump_boost");
    public static final Holder<MobEffect> NAUSEA = effect("nausea");
    public static final Holder<MobEffect> POISON = effect("poison");
    public static final Holder<MobEffect> SLOW_FALLING = effect("slow_falling");
    public static final Holder<MobEffect> SLOWNESS = effect("slowness");
    public static final Holder<MobEffect> SPEED = effect("speed");
    public static final Holder<MobEffect> STRENGTH = effect("strength");
    public static final Holder<MobEffect> WITHER = effect("wither");

    /**
     * Each effect here is a direct holder made when the class loads, not an entry of the game's
     * effect registry.
     */
    private static Holder<MobEffect> effect(String name) {
        return Holder.direct(new MobEffect(name));
    }
}
