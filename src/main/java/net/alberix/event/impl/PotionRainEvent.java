/*
 * Rains random splash potions around a player while the event runs. On each tick, onTick checks
 * the remaining tick count. At multiples of 5 it spawns one potion from POTION_POOL above a random
 * point near the player and pushes it downward, and at multiples of 25 it plays a rain sound.
 * onStart and onEnd only play sounds, so the event keeps no per-player state.
 */
package net.alberix.event.impl;

import java.util.List;
import java.util.Random;

import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.alchemy.Potions;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

public class PotionRainEvent extends ModEvent {
    /**
     * Each of the nine entries is equally likely, because onTick picks an index uniformly.
     */
    private static final List<Holder<Potion>> POTION_POOL = List.of(
        Potions.HEALING,
        Potions.STRONG_HEALING,
        Potions.STRONG_SWIFTNESS,
        Potions.FIRE_RESISTANCE,
        Potions.INVISIBILITY,
        Potions.POISON,
        Potions.SLOWNESS,
        Potions.STRONG_LEAPING,
        Potions.REGENERATION
    );

    /**
     * One generator is shared by every onTick call on this event object.
     */
    private final Random random = new Random();

    public PotionRainEvent() {
        super(ModEventType.POTION_RAIN);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.BREWING_STAND_BREW, SoundSource.WEATHER, 1.8F, 0.7F);
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.LIGHTNING_BOLT_THUNDER, SoundSource.WEATHER, 1.2F, 1.5F);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        int ticks = instance.getRemainingTicks();

        if (ticks % 5 == 0) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // The radius is uniform in [0, 14) rather than weighted by area, so drops land more
            // densely near the player than at the rim.
            double radius = random.nextDouble() * 14.0;
            double px = player.getX() + Math.cos(angle) * radius;
            double pz = player.getZ() + Math.sin(angle) * radius;
            // Potions spawn 13 to 16 blocks above the player's feet.
            double py = player.getY() + 13.0 + random.nextDouble() * 3.0;

            Holder<Potion> potionHolder = POTION_POOL.get(random.nextInt(POTION_POOL.size()));
            ItemStack potionStack = PotionContents.createItemStack(Items.SPLASH_POTION, potionHolder);

            ThrownSplashPotion potionEntity = new ThrownSplashPotion(level, px, py, pz, potionStack);
            // Sideways drift stays within ±0.04 per tick and downward speed stays between 0.65 and
            // 1.0, so potions fall nearly straight.
            potionEntity.setDeltaMovement(
                (random.nextDouble() - 0.5) * 0.08,
                -0.65 - random.nextDouble() * 0.35,
                (random.nextDouble() - 0.5) * 0.08
            );
            level.addFreshEntity(potionEntity);
            // Three drip particles mark the point where the potion starts falling.
            level.sendParticles(ParticleTypes.FALLING_DRIPSTONE_WATER, px, py, pz, 3, 0.2, 0.2, 0.2, 0.02);
        }

        // At counts divisible by both 5 and 25, such as 100, a potion spawns and the sound plays
        // in the same tick.
        if (ticks % 25 == 0) {
            level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.WEATHER_RAIN_ABOVE, SoundSource.WEATHER, 1.0F, 1.0F);
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
            SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.WEATHER, 1.0F, 1.0F);
    }
}
