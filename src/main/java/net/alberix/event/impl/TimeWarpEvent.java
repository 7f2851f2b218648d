/*
 * At the start the player gets Speed and Haste, both lasting the instance's remaining ticks; at
 * the end both are removed and a lower-pitched beacon sound plays.
 */
package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Extreme running and mining speed for the event's ticks.
 */
public class TimeWarpEvent extends ModEvent {
    public TimeWarpEvent() {
        super(ModEventType.TIME_WARP);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        int ticks = instance.getRemainingTicks();
        // Amplifier 4 is level V of each effect; with both flags false the effect is neither
        // ambient nor visible.
        player.addEffect(new MobEffectInstance(MobEffects.SPEED, ticks, 4, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.HASTE, ticks, 4, false, false));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_ACTIVATE, SoundSource.PLAYERS, 1.0f, 2.0f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // removeEffect removes the effect by type, so a Speed or Haste effect from any other
        // source is removed too.
        player.removeEffect(MobEffects.SPEED);
        player.removeEffect(MobEffects.HASTE);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 0.6f);
    }
}
