// Stand-in for Fabric Loader / Fabric API (not the real thing): only what the mod calls.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
