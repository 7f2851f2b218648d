/*
 * At the start the player gets Jump Boost and Slow Falling, both lasting the instance's remaining
 * ticks; at the end both are removed and a landing sound plays.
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
 * Moon gravity: high jumps and slow falls for the event's ticks, normal again at its end.
 */
public class LowGravityEvent extends ModEvent {
    public LowGravityEvent() {
        super(ModEventType.LOW_GRAVITY);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Both effects last exactly the ticks left at the start, and removing them in onEnd also
        // covers an event that ends before those ticks run out.
        int ticks = instance.getRemainingTicks();
        // Amplifier 3 is Jump Boost level IV; the two false flags make the effect neither ambient
        // nor visible.
        player.addEffect(new MobEffectInstance(MobEffects.JUMP_BOOST, ticks, 3, false, false));
        player.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, ticks, 0, false, false));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ELYTRA_FLYING, SoundSource.PLAYERS, 0.6f, 1.4f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.removeEffect(MobEffects.JUMP_BOOST);
        player.removeEffect(MobEffects.SLOW_FALLING);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.ANVIL_LAND, SoundSource.PLAYERS, 0.6f, 1.2f);
    }
}
