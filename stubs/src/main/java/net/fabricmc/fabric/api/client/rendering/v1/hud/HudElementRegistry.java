// Stand-in for Fabric Loader / Fabric API (not the real thing): only what the mod calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** The HUD layers in drawing order. */
public class HudElementRegistry {
    public static final Map<Identifier, HudElement> LAYERS = new LinkedHashMap<>();

    public static void addLast(Identifier id, HudElement element) {
        if (LAYERS.putIfAbsent(id, element) != null) throw new IllegalArgumentException("HUD layer " + id + " is already registered");
    }
}
