// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.network.protocol;

/** A packet for a listener of type T. */
public interface Packet<T> {
}
