/*
 * Pings the surroundings of one player like sonar. onStart plays an amethyst chime. Whenever the
 * instance's remaining-tick count is a multiple of 40, onTick plays a high bell, draws a ring of
 * particles and makes nearby living entities glow. onEnd plays a beacon-off sound.
 */
package net.alberix.event.impl;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class EchoLocationEvent extends ModEvent {
    public EchoLocationEvent() {
        super(ModEventType.ECHO_LOCATION);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, 2.0f, 1.2f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        if (ticks % 40 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.NOTE_BLOCK_BELL.value(), SoundSource.PLAYERS, 1.5f, 1.8f);
            
            // Sixteen points at 22.5-degree steps form a ring of radius 4 half a block above the
            // player's feet.
            for (int i = 0; i < 16; i++) {
                double rad = (Math.PI * 0.125) * i;
                double px = player.getX() + Math.cos(rad) * 4.0;
                double pz = player.getZ() + Math.sin(rad) * 4.0;
                level.sendParticles(ParticleTypes.END_ROD, px, player.getY() + 0.5, pz, 1, 0, 0, 0, 0.05);
            }

            // Reaches 24 blocks out horizontally and 16 vertically beyond the player's box. Only
            // the player is excluded, so other players are marked too.
            AABB searchBox = player.getBoundingBox().inflate(24.0, 16.0, 24.0);
            List<LivingEntity> entities = level.getEntitiesOfClass(
                LivingEntity.class, 
                searchBox, 
                (e) -> e != player
            );
            
            for (var e : entities) {
                // Glowing lasts 60 ticks against a 40-tick gap between pings. An entity that stays
                // in range keeps glowing through the 20-tick overlap until it leaves.
                e.addEffect(new MobEffectInstance(MobEffects.GLOWING, 60, 0, false, false));
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BEACON_DEACTIVATE, SoundSource.PLAYERS, 1.0f, 1.5f);
    }
}
