// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.world.level.Level;

/** A kind of entity: its name, size and how to make one. */
public record EntityType<T extends Entity>(String name, BiFunction<EntityType<T>, Level, T> factory, float width, float height) {
    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(this, level);
    }
}
