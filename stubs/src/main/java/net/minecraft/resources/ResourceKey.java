// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.resources;

import net.minecraft.core.Registry;

/** A registry name plus an entry name; equal keys are the same entry. */
public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registry, Identifier location) {
        return new ResourceKey<>(registry.location(), location);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier location) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), location);
    }
}
