/*
 * Spawns two ghasts 10 to 16 blocks above a player and up to 8 blocks away on each horizontal
 * axis, each targeting the player, and removes the survivors when the event ends. onStart fills
 * the ghasts list. onTick walks the list to trail smoke from living ghasts and plays a warning
 * sound every 40 ticks of the player's age. onEnd discards the survivors and clears the list.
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
import net.minecraft.world.entity.monster.Ghast;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Ghast Siege — Spawns 2 Ghasts high in the sky above the player,
 * targeting the player.
 */
public class GhastSiegeEvent extends ModEvent {

    private final Random random = new Random();
    /**
     * Holds the ghasts from the most recent onStart; entries leave it only through clear, so dead
     * ghasts stay here and are skipped by the isAlive checks.
     */
    private final List<Ghast> ghasts = new ArrayList<>();

    public GhastSiegeEvent() {
        super(ModEventType.GHAST_SIEGE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        ghasts.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GHAST_SCREAM, SoundSource.HOSTILE, 2.0f, 0.9f);

        for (int i = 0; i < 2; i++) {
            Ghast ghast = EntityTypes.GHAST.create(level, EntitySpawnReason.EVENT);
            // A null from create drops that ghast, leaving fewer than two.
            if (ghast == null)
                continue;

            // Spawn high in the air
            double gx = player.getX() + (random.nextDouble() - 0.5) * 16;
            double gz = player.getZ() + (random.nextDouble() - 0.5) * 16;
            // The horizontal offsets are (nextDouble() - 0.5) * 16, which lies in [-8, 8). The
            // height is 10 plus up to 6, so a nextDouble of 0.5 puts the ghast 13 blocks above the
            // player.
            double gy = player.getY() + 10 + random.nextDouble() * 6;

            ghast.snapTo(gx, gy, gz, 0, 0);
            ghast.setTarget(player);

            level.addFreshEntity(ghast);
            ghasts.add(ghast);
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        for (Ghast ghast : ghasts) {
            if (!ghast.isAlive())
                continue;

            // Smoke particles from ghasts
            level.sendParticles(ParticleTypes.CAMPFIRE_COSY_SMOKE,
                    ghast.getX(), ghast.getY(), ghast.getZ(),
                    2, 0.4, 0.4, 0.4, 0.02);
        }

        // Periodic ambient sounds
        if (player.tickCount % 40 == 0) {
            // Plays every 40 ticks of the player's age, which is two seconds at 20 ticks per
            // second.
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                    SoundEvents.GHAST_WARN, SoundSource.HOSTILE, 1.2f, 1.0f);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        for (Ghast ghast : ghasts) {
            if (ghast.isAlive())
                ghast.discard();
        }
        ghasts.clear();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.GHAST_DEATH, SoundSource.HOSTILE, 1.0f, 1.0f);
    }
}
