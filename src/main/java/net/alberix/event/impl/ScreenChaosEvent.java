/*
 * At the start the player's client is told to begin screen chaos for the instance's remaining
 * ticks, and at the end it is told to stop. Each step plays a sound.
 */
package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;
import net.alberix.network.ModNetwork;

/**
 * Turns the client's screen chaos on for the event's ticks and off at its end.
 */
public class ScreenChaosEvent extends ModEvent {
    public ScreenChaosEvent() {
        super(ModEventType.SCREEN_CHAOS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The duration is the number of ticks left when the event starts, not a fixed length.
        ModNetwork.sendScreenChaos(player, true, instance.getRemainingTicks());
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PORTAL_AMBIENT, SoundSource.PLAYERS, 1.0f, 1.5f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // false with 0 ticks switches the client off; the HUD test expects a hotbar offset of zero
        // right after the end.
        ModNetwork.sendScreenChaos(player, false, 0);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
