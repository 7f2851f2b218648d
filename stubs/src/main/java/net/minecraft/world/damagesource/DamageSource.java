// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** The kind of damage and the entity that dealt it, if any. */
public record DamageSource(String type, Entity getEntity) {
}
