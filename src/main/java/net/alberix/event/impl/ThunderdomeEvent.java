/*
 * Runs a lightning storm around one player through the start, tick and end hooks it overrides from
 * ModEvent, with a thunder sound at start and a trident-thunder sound at end. Each tick it reads
 * the instance's remaining tick count and uses remainders of it to pace two actions: spark
 * particles scattered around the player, and a real lightning bolt at a random nearby column with
 * a burst of spark and firework particles where it lands.
 */
package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.levelgen.Heightmap;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Thunderdome Event — lightning storm with periodic crashes and ground-level sparks.
 *
 * - Lightning strikes around the player.
 * - Electric spark particles around the player.
 */
public class ThunderdomeEvent extends ModEvent {

    private final Random random = new Random();

    public ThunderdomeEvent() {
        super(ModEventType.THUNDERDOME);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 2.0f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // Pacing keys off the instance's remaining count rather than the player's age; when that
        // count is a multiple of 66, both the spark branch and the bolt branch run in the same
        // tick.
        int ticks = instance.getRemainingTicks();

        // Electric spark particles drifting around the player every 6 ticks
        if (ticks % 6 == 0) {
            // Sparks appear anywhere in a 20×20 square centred on the player, 1 to 4 blocks above
            // the feet.
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    player.getX() + (random.nextDouble() - 0.5) * 20.0,
                    player.getY() + 1.0 + random.nextDouble() * 3.0,
                    player.getZ() + (random.nextDouble() - 0.5) * 20.0,
                    4, 0.5, 0.5, 0.5, 0.05);
        }

        // Call real lightning bolts near the player every 1.1 seconds
        if (ticks % 22 == 0) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Strike distance is 2 to 14 blocks at a random angle; for example angle 0 and
            // distance 2 give tx = player X + 2 before the int cast.
            double dist  = 2.0 + random.nextDouble() * 12.0;
            int tx = (int) (player.getX() + Math.cos(angle) * dist);
            int tz = (int) (player.getZ() + Math.sin(angle) * dist);
            // The MOTION_BLOCKING heightmap gives the top of the highest blocking surface in that
            // column, so the bolt lands on the ground or roof rather than at the player's height.
            int ty = level.getHeight(Heightmap.Types.MOTION_BLOCKING, tx, tz);

            LightningBolt bolt = EntityTypes.LIGHTNING_BOLT.create(level, EntitySpawnReason.EVENT);
            // create may return null; then no bolt spawns, but the particle burst below still
            // plays.
            if (bolt != null) {
                // Adding 0.5 centres the bolt in the block column.
                bolt.snapTo(tx + 0.5, ty, tz + 0.5, 0.0f, 0.0f);
                level.addFreshEntity(bolt);
            }

            // Extra visual sparks at strike site
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK,
                    tx + 0.5, ty + 1.0, tz + 0.5,
                    12, 0.4, 0.5, 0.4, 0.1);
            level.sendParticles(ParticleTypes.FIREWORK,
                    tx + 0.5, ty + 1.0, tz + 0.5,
                    6, 0.3, 0.4, 0.3, 0.05);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.TRIDENT_THUNDER.value(), SoundSource.WEATHER, 1.5f, 1.2f);
    }
}
