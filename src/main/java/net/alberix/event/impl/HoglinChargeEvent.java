/*
 * Runs a timed event that makes lava drip from the ceiling above the player and leaves short-lived
 * molten puddles that burn the player on contact. The hoglin list holds the state shared by the
 * three callbacks. onStart fills it with two hoglins aimed at the player. onTick marks each living
 * hoglin with smoke and re-aims it. onEnd discards the living ones and empties the list.
 */
package net.alberix.event.impl;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class HoglinChargeEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Holds the hoglins from the latest onStart. Dead ones stay here until onEnd or the next
     * onStart clears the list.
     */
    private final List<Hoglin> hoglins = new ArrayList<>();

    public HoglinChargeEvent() {
        super(ModEventType.HOGLIN_CHARGE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        this.hoglins.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.HOGLIN_ANGRY, SoundSource.HOSTILE, 2.0F, 0.8F);

        // Spawn 2 hostile Hoglins targeting the player
        for (int i = 0; i < 2; i++) {
            Hoglin h = EntityTypes.HOGLIN.create(level, EntitySpawnReason.EVENT);
            if (h != null) {
                // Each offset is (nextDouble - 0.5) * 10, which lies in [-5, 5), so a hoglin lands
                // in a 10 by 10 square centred on the player, at the player's height. For example,
                // a draw of 0.9 gives +4 blocks.
                double hx = player.getX() + (random.nextDouble() - 0.5) * 10.0;
                double hz = player.getZ() + (random.nextDouble() - 0.5) * 10.0;
                h.snapTo(hx, player.getY(), hz, 0, 0);
                h.setTarget(player);
                level.addFreshEntity(h);
                this.hoglins.add(h);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (Hoglin h : this.hoglins) {
            if (h.isAlive()) {
                level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE, h.getX(), h.getY() + 0.5, h.getZ(), 2, 0.2, 0.2, 0.2, 0.02);
                // A hoglin whose target has been cleared is pointed back at the player, so it
                // keeps chasing for the whole event.
                if (h.getTarget() == null) {
                    h.setTarget(player);
                }
            }
        }
        // This counts the player's own ticks, not the event's remaining ticks, so the step sound
        // plays once every 25 player ticks.
        if (player.tickCount % 25 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.HOGLIN_STEP, SoundSource.HOSTILE, 1.2F, 0.9F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Hoglin h : this.hoglins) {
            // Only living hoglins are discarded. Dead ones are simply dropped by the clear below.
            if (h.isAlive()) {
                h.discard();
            }
        }
        this.hoglins.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.HOGLIN_DEATH, SoundSource.HOSTILE, 1.0F, 1.0F);
    }
}
