/*
 * Turns the world to night, spawns up to three phantoms above a player and darkens their view for
 * the event, then undoes these changes. onStart runs a time set command and fills the phantoms
 * list. onTick draws portal particles every tick and uses the player's tick counter to refresh
 * Darkness every 40 ticks and play a cave sound every 60. onEnd sets the time back with a second
 * command, discards living phantoms, clears the list and removes Darkness.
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
import net.minecraft.world.entity.monster.Phantom;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class SolarEclipseEvent extends ModEvent {
    private final Random random = new Random();
    /**
     * Filled by onStart and emptied by onEnd; this list is how onEnd finds the phantoms to remove.
     */
    private final List<Phantom> phantoms = new ArrayList<>();

    public SolarEclipseEvent() {
        super(ModEventType.SOLAR_ECLIPSE);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The command runs from the server's own command source with its output suppressed, so it
        // sends no feedback.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "time set 18000");
        
        phantoms.clear();
        ServerLevel level = player.level();

        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.PHANTOM_SWOOP, SoundSource.HOSTILE, 2.0F, 0.7F);

        // A null from create skips that phantom, so fewer than three may spawn.
        for (int i = 0; i < 3; i++) {
            Phantom p = EntityTypes.PHANTOM.create(level, EntitySpawnReason.EVENT);
            if (p != null) {
                double px = player.getX() + (random.nextDouble() - 0.5) * 12.0;
                double pz = player.getZ() + (random.nextDouble() - 0.5) * 12.0;
                // Phantoms start 15 to 20 blocks above the player and within 6 blocks of the
                // player horizontally.
                double py = player.getY() + 15.0 + random.nextDouble() * 5.0;
                p.snapTo(px, py, pz, 0.0F, 0.0F);
                p.setTarget(player);
                level.addFreshEntity(p);
                phantoms.add(p);
            }
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        
        for (int i = 0; i < 4; i++) {
            // Four particles per tick appear in a 16 by 16 square centred on the player, up to 4
            // blocks above the player's feet.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 16.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 16.0;
            double ry = player.getY() + random.nextDouble() * 4.0;
            level.sendParticles(ParticleTypes.PORTAL, rx, ry, rz, 1, 0.0, 0.0, 0.0, 0.1);
        }

        if (player.tickCount % 40 == 0) {
            // 60 ticks of Darkness renewed every 40 ticks gives a 20 tick overlap, which keeps the
            // effect on without a gap.
            player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 60, 0, false, false));
        }
        
        if (player.tickCount % 60 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.AMBIENT_CAVE.value(), SoundSource.AMBIENT, 1.2F, 0.6F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // The time is set to 1000 whatever it was before onStart changed it.
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack().withSuppressedOutput(), "time set 1000");
        
        for (Phantom p : phantoms) {
            if (p.isAlive()) {
                p.discard();
            }
        }
        phantoms.clear();
        
        player.removeEffect(MobEffects.DARKNESS);
        
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_ACTIVATE, SoundSource.AMBIENT, 1.0F, 1.5F);
    }
}
