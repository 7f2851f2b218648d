// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {
}
