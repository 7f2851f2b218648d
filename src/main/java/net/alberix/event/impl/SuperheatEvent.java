package net.alberix.event.impl;

import java.util.Random;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Superheat Event — rising heat around the player.
 *
 * - Flame and smoke particles around the player every tick.
 * - Players wearing chest or leg armor who are not crouching take periodic heat damage.
 */
public class SuperheatEvent extends ModEvent {

    /**
     * One generator per event object supplies the random particle scatter below.
     */
    private final Random random = new Random();

    public SuperheatEvent() {
        super(ModEventType.SUPERHEAT);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.FIRE_AMBIENT, SoundSource.WEATHER, 2.0f, 0.8f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();

        // Rising heat wave particles
        for (int i = 0; i < 4; i++) {
            // The scatter spans ±2 blocks in X and Z and 0–2 blocks up. Four points with a flame
            // and a smoke each send 8 particles per tick.
            double rx = player.getX() + (random.nextDouble() - 0.5) * 4.0;
            double rz = player.getZ() + (random.nextDouble() - 0.5) * 4.0;
            double ry = player.getY() + random.nextDouble() * 2.0;
            level.sendParticles(ParticleTypes.FLAME, rx, ry, rz, 1, 0.0, 0.05, 0.0, 0.02);
            level.sendParticles(ParticleTypes.SMOKE, rx, ry, rz, 1, 0.0, 0.05, 0.0, 0.02);
        }

        // Armor heats up: counts if wearing anything in the chest or legs slot
        boolean wearingHeavyArmor = !player.getItemBySlot(EquipmentSlot.CHEST).isEmpty() ||
                !player.getItemBySlot(EquipmentSlot.LEGS).isEmpty();

        // Crouching exempts an armored player from both the lava particles and the damage.
        if (wearingHeavyArmor && !player.isCrouching()) {
            // Extra lava particles on armored players
            level.sendParticles(ParticleTypes.LAVA, player.getX(), player.getY() + 1.0, player.getZ(),
                    2, 0.2, 0.3, 0.2, 0.05);

            // Heat damage once per second
            if (player.tickCount % 20 == 0) {
                // 1.5 damage is three quarters of a heart, dealt once per 20 ticks of the player's
                // own tickCount. The first hit can therefore come up to 19 ticks after the
                // condition starts to hold.
                player.hurtServer(level, player.damageSources().hotFloor(), 1.5f);
                level.playSound(null, player.getX(), player.getY(), player.getZ(),
                        SoundEvents.FIRE_EXTINGUISH, SoundSource.PLAYERS, 0.8f, 1.4f);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.LAVA_EXTINGUISH, SoundSource.WEATHER, 1.0f, 1.0f);
    }
}
