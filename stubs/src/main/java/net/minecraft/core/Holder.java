// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return () -> value;
    }

    /** A registered entry: its key and its value. */
    record Reference<T>(ResourceKey<T> key, T value) implements Holder<T> {
    }
}
