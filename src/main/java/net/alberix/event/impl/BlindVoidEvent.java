/*
 * Blinds the player and darkens their view for as long as the event runs, then takes both effects
 * away with a closing sound.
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
 * Blindness and darkness for the event's ticks.
 */
public class BlindVoidEvent extends ModEvent {
    public BlindVoidEvent() {
        super(ModEventType.BLIND_VOID);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The effects last as long as the event has left at its start, e.g. 15 seconds gives 300
        // ticks. They would then run out on their own at about the time the event ends.
        int ticks = instance.getRemainingTicks();
        // Amplifier 0 is level I. The two `false` flags mark the effect as not ambient and turn
        // off its particles.
        player.addEffect(new MobEffectInstance(MobEffects.BLINDNESS, ticks, 0, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, ticks, 0, false, false));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WARDEN_HEARTBEAT, SoundSource.AMBIENT, 1.5f, 0.5f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // This removes any blindness or darkness the player has, even from another source.
        player.removeEffect(MobEffects.BLINDNESS);
        player.removeEffect(MobEffects.DARKNESS);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.AMBIENT, 1.0f, 1.2f);
    }
}
