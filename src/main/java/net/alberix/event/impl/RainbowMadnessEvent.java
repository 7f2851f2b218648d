/*
 * At the start a screen chaos message goes to the player's client with the extra flag set and the
 * instance's remaining ticks. At the end a message with every flag off and zero ticks is sent.
 * Each step also plays a sound.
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
 * Screen chaos with rainbow madness (tint and camera sway) for the event's ticks, off at its end.
 */
public class RainbowMadnessEvent extends ModEvent {
    public RainbowMadnessEvent() {
        super(ModEventType.RAINBOW_MADNESS);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The final true is the only difference from ScreenChaosEvent's start, which uses the
        // three-argument form of this call.
        ModNetwork.sendScreenChaos(player, true, instance.getRemainingTicks(), true);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 1.5f, 0.8f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The off message is sent however the event ended, whether its ticks ran out or it was
        // ended early.
        ModNetwork.sendScreenChaos(player, false, 0, false);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.2f);
    }
}
