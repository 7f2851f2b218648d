/*
 * Takes away jumping and doubles gravity by setting the player's base attribute values. Both base
 * values are saved in the instance first, and the end of the event puts them back.
 */
package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * No jumping and doubled gravity; the saved base values come back at the end.
 */
public class CrumblingVoidEvent extends ModEvent {
    public CrumblingVoidEvent() {
        super(ModEventType.CRUMBLING_VOID);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        AttributeInstance jump = player.getAttribute(Attributes.JUMP_STRENGTH);
        AttributeInstance gravity = player.getAttribute(Attributes.GRAVITY);
        // These are saved before any change, as boxed `Double`s, which `onEnd` reads back with the
        // same keys.
        instance.setMetadata("savedJump", jump.getBaseValue());
        instance.setMetadata("savedGravity", gravity.getBaseValue());
        jump.setBaseValue(0.0);
        // This doubles the current base value, e.g. 0.08 becomes 0.16. Attribute modifiers are
        // applied on top and are left unchanged.
        gravity.setBaseValue(gravity.getBaseValue() * 2.0);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.END_PORTAL_SPAWN, SoundSource.AMBIENT, 1.0f, 0.6f);
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Only the base values go back. The saved numbers are the ones this run saw at its start.
        player.getAttribute(Attributes.JUMP_STRENGTH).setBaseValue(instance.<Double>getMetadata("savedJump"));
        player.getAttribute(Attributes.GRAVITY).setBaseValue(instance.<Double>getMetadata("savedGravity"));
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.AMBIENT, 1.0f, 1.2f);
    }
}
