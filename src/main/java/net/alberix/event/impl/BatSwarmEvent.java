/*
 * Surrounds a player with a swarm of glowing bats for the event's duration. onStart clears the
 * shared bat list, spawns up to ten bats near the player and records each one. onTick trails
 * portal particles from the recorded bats that are still alive and plays a looping bat sound.
 * onEnd removes any living bats and empties the list.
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
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ambient.Bat;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class BatSwarmEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Holds the bats spawned by onStart, which onTick and onEnd read; dead bats stay listed until
     * onEnd clears the list.
     */
    private final List<Bat> bats = new ArrayList<>();

    public BatSwarmEvent() {
        super(ModEventType.BAT_SWARM);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        bats.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BAT_TAKEOFF, SoundSource.NEUTRAL, 2.0f, 0.8f);

        // Ten attempts; a null create skips that bat, so the swarm can be smaller than ten.
        for (int i = 0; i < 10; i++) {
            Bat bat = EntityTypes.BAT.create(level, EntitySpawnReason.EVENT);
            if (bat != null) {
                // X and Z fall within 3 blocks of the player, and Y is 1 to 3 blocks above the
                // feet.
                double bx = player.getX() + (random.nextDouble() - 0.5) * 6.0;
                double by = player.getY() + 1.0 + random.nextDouble() * 2.0;
                double bz = player.getZ() + (random.nextDouble() - 0.5) * 6.0;
                bat.snapTo(bx, by, bz, 0.0f, 0.0f);
                // Glowing lasts 500 ticks at amplifier 0, with the ambient and particle flags off.
                bat.addEffect(new MobEffectInstance(MobEffects.GLOWING, 500, 0, false, false));
                level.addFreshEntity(bat);
                bats.add(bat);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        for (Bat bat : bats) {
            if (bat.isAlive()) {
                level.sendParticles(ParticleTypes.PORTAL, bat.getX(), bat.getY(), bat.getZ(), 1, 0.1, 0.1, 0.1, 0.05);
            }
        }
        // Timed by the player's own tick counter, not the event's remaining ticks, so the sound
        // plays once every 20 player ticks.
        if (player.tickCount % 20 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.BAT_LOOP, SoundSource.NEUTRAL, 1.2f, 1.1f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Bat bat : bats) {
            if (bat.isAlive()) {
                // Bats that are no longer alive are skipped; only living ones are discarded.
                bat.discard();
            }
        }
        bats.clear();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.BAT_DEATH, SoundSource.NEUTRAL, 1.0f, 1.0f);
    }
}
