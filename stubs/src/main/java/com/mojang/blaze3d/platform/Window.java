// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package com.mojang.blaze3d.platform;

public record Window(int getGuiScaledWidth, int getGuiScaledHeight) {
}
