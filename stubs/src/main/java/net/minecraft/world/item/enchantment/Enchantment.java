// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.item.enchantment;

public record Enchantment(String name, int maxLevel) {
}
