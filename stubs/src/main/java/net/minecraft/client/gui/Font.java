// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.client.gui;

/** Every character is 6 pixels wide, and a line 9 tall. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.codePointCount(0, text.length()) * 6;
    }
}
