/*
 * Turns on rain when it starts. While it runs, a player under open sky with nothing in the head
 * slot loses 1 health point of magic damage once a second. When it ends the weather goes back to
 * clear.
 */
package net.alberix.event.impl;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Rain; under open sky without a helmet the player takes damage once a second. Clear weather at
 * the end.
 */
public class AcidRainEvent extends ModEvent {
    public AcidRainEvent() {
        super(ModEventType.ACID_RAIN);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Runs the vanilla `weather` command from the server's own command source with output
        // suppressed, so no command feedback shows in chat.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "weather rain");
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WEATHER_RAIN_ABOVE, SoundSource.WEATHER, 1.5f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The rhythm comes from the player's own tick counter, not the event's: `tickCount` 20,
        // 40, ... each give a hit. Any item in the head slot blocks the damage, not only armour.
        if (player.tickCount % 20 == 0 && player.level().canSeeSky(player.blockPosition())
                && player.getItemBySlot(EquipmentSlot.HEAD).isEmpty()) {
            player.hurtServer(player.level(), player.damageSources().magic(), 1.0f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Clear weather follows whatever weather there was before the event.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "weather clear");
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BEACON_DEACTIVATE, SoundSource.WEATHER, 1.0f, 1.2f);
    }
}
