// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.network.chat;

/** Plain text; formatting codes stay in the string. */
public record Component(String getString) {
    public static Component literal(String text) {
        return new Component(text);
    }

    @Override
    public String toString() {
        return getString;
    }
}
