/*
 * Summons a named, angered Warden on a ring 10 to 14 blocks from the player and keeps it hunting
 * that player while the event runs. onStart creates the Warden and stores its UUID in the event
 * metadata under "wardenUuid". It also gives the player Darkness and plays a roar with soul
 * particles. onTick reads that UUID back to renew targeting and pathing, and onEnd removes the
 * Warden if it is still alive. The metadata key is the only link between the calls, so if the
 * spawn fails, onTick and onEnd do nothing.
 */
package net.alberix.event.impl;

import java.util.Random;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.monster.warden.Warden;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Spawns an angry ancient Warden near the player that hunts them down.
 */
public class ChaosWardenEvent extends ModEvent {

    private final Random random = new Random();

    public ChaosWardenEvent() {
        super(ModEventType.CHAOS_WARDEN);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();

        // Spawn Warden in a random direction around player
        double angle = random.nextDouble() * Math.PI * 2.0;
        // A uniform angle over the full circle plus a distance of 10 to 14 puts the Warden on a
        // ring around the player. For example, angle 0 and dist 12 places it 12 blocks along +x.
        // The spawn height is the player's own Y, with no ground check.
        double dist = 10.0 + random.nextDouble() * 4.0;
        double wx = player.getX() + Math.cos(angle) * dist;
        double wz = player.getZ() + Math.sin(angle) * dist;
        double wy = player.getY();

        // create can return null; then nothing is stored in metadata, but the Darkness, roar and
        // particles below still happen at the chosen spot.
        Warden warden = EntityTypes.WARDEN.create(level, EntitySpawnReason.EVENT);
        if (warden != null) {
            warden.snapTo(wx, wy, wz, 0.0F, 0.0F);

            // Configure the warden name and tag
            warden.setCustomName(Component.literal("§3§l★ Ancient Chaos Warden ★"));
            warden.setCustomNameVisible(true);
            warden.addTag("chaos_warden");

            // Finalize spawn using the local difficulty
            warden.finalizeSpawn(level, level.getCurrentDifficultyAt(warden.blockPosition()), EntitySpawnReason.EVENT, null);

            // Force aggressive state immediately targeting player
            warden.setAttackTarget(player);
            warden.increaseAngerAt(player, 150, false);

            level.addFreshEntity(warden);
            // The UUID is kept instead of the entity, so later calls must look the Warden up again
            // and handle it being gone.
            activeEvent.setMetadata("wardenUuid", warden.getUUID());
        }

        // Apply initial Darkness effect to the player
        player.addEffect(new MobEffectInstance(MobEffects.DARKNESS, 700, 0, false, false));

        // Play the warden roar and a soul particle burst at the spawn point
        level.playSound(null, wx, wy, wz, SoundEvents.WARDEN_ROAR, SoundSource.HOSTILE, 1.2F, 0.9F);

        // Each of the 40 calls sends 2 particles, 80 in all.
        for (int i = 0; i < 40; i++) {
            level.sendParticles(ParticleTypes.SCULK_SOUL, wx, wy + 0.5, wz, 2, 0.4, 0.4, 0.4, 0.05);
        }
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        // Null if onStart never stored a Warden for this instance.
        UUID wardenUuid = activeEvent.getMetadata("wardenUuid");
        if (wardenUuid != null) {
            Entity entity = level.getEntity(wardenUuid);
            // Also covers the case where no entity with that UUID is found, or the Warden has
            // died; then the tick does nothing.
            if (entity instanceof Warden warden && warden.isAlive()) {
                // Keep targeting player aggressively
                if (activeEvent.getRemainingTicks() % 10 == 0) {
                    warden.setAttackTarget(player);
                    // The pacing is keyed to the remaining count, so with 200 ticks left it fires
                    // at 200, 190, 180 and so on.
                    warden.increaseAngerAt(player, 20, false);
                }

                // Accelerate pathing towards player
                if (activeEvent.getRemainingTicks() % 20 == 0) {
                    // This runs on every second refresh tick; when the count is a multiple of 20,
                    // both blocks run on the same tick. The 1.25 argument is the speed modifier
                    // passed to the navigator.
                    warden.getNavigation().moveTo(player, 1.25);
                }
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance activeEvent) {
        ServerLevel level = player.level();
        UUID wardenUuid = activeEvent.getMetadata("wardenUuid");
        if (wardenUuid != null) {
            Entity entity = level.getEntity(wardenUuid);
            // A Warden the player has already killed gets no dig effect and no message.
            if (entity instanceof Warden warden && warden.isAlive()) {
                level.playSound(null, warden.getX(), warden.getY(), warden.getZ(), SoundEvents.WARDEN_DIG, SoundSource.HOSTILE, 1.0F, 1.0F);
                level.sendParticles(ParticleTypes.SCULK_SOUL, warden.getX(), warden.getY() + 1.0, warden.getZ(), 40, 0.8, 0.8, 0.8, 0.05);
                warden.discard();
                player.sendSystemMessage(Component.literal("§7[Chaos] ★ The Ancient Warden burrowed back into the deep abyss! ★"));
            }
        }
    }
}
