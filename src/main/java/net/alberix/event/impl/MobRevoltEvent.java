/*
 * At the start one animal of each of the four farm types is created 8 blocks from the player at a
 * random angle and added to the level, and the list of these animals is stored under "brought" in
 * the instance metadata. On each tick, every cow, pig, sheep or chicken in a box reaching 16
 * blocks around the player targets the player and walks at them, and any that are close enough do
 * 2 damage. At the end only the animals stored at the start are discarded; ones that were already
 * nearby stay.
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
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.Animal;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEvent;
import net.alberix.event.ModEventType;

/**
 * Farm animals within 16 blocks rush at the player and hurt them on contact. Four more are brought
 * in at the start; those are gone at the end.
 */
public class MobRevoltEvent extends ModEvent {
    /**
     * These types are both the ones spawned at the start and the ones pulled in on each tick;
     * animals of any other type are ignored.
     */
    private static final List<EntityType<? extends Animal>> FARM_ANIMALS =
            List.of(EntityTypes.COW, EntityTypes.PIG, EntityTypes.SHEEP, EntityTypes.CHICKEN);
    private final Random random = new Random();

    public MobRevoltEvent() {
        super(ModEventType.MOB_REVOLT);
    }

    @Override
    public void onStart(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        List<Animal> brought = new ArrayList<>();
        for (EntityType<? extends Animal> type : FARM_ANIMALS) {
            // When create returns null that type is skipped, so fewer than four animals can be
            // brought.
            Animal animal = type.create(level, EntitySpawnReason.EVENT);
            if (animal != null) {
                // The angle is in [0, 2π), and cos and sin times 8 put the animal on a circle of
                // radius 8 around the player at the player's height; an angle of 0 gives x + 8 and
                // z + 0.
                double angle = random.nextDouble() * Math.PI * 2.0;
                animal.snapTo(player.getX() + Math.cos(angle) * 8.0, player.getY(), player.getZ() + Math.sin(angle) * 8.0, 0.0f, 0.0f);
                level.addFreshEntity(animal);
                brought.add(animal);
            }
        }
        // onEnd reads this list back, so it needs to be stored here before the instance ends.
        instance.setMetadata("brought", brought);
        level.playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.RAVAGER_ATTACK, SoundSource.NEUTRAL, 1.0f, 1.5f);
    }

    @Override
    public void onTick(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        ServerLevel level = player.level();
        // inflate(16.0) grows the player's box by 16 on every side, so the area searched is a box,
        // not a sphere.
        for (Animal animal : level.getEntitiesOfClass(Animal.class, player.getBoundingBox().inflate(16.0), a -> FARM_ANIMALS.contains(a.getType()))) {
            animal.setTarget(player);
            animal.getNavigation().moveTo(player, 1.8);
            // Contact: within 1.5 blocks, one hit a second per animal.
            if (animal.distanceToSqr(player.getX(), player.getY(), player.getZ()) < 2.25 && animal.tickCount % 20 == 0) {
                // 2.25 is 1.5 squared, measured to the player's position. The rate check uses each
                // animal's own tickCount, so different animals strike on different ticks.
                player.hurtServer(level, player.damageSources().mobAttack(animal), 2.0f);
                level.sendParticles(ParticleTypes.ANGRY_VILLAGER, animal.getX(), animal.getY() + 1.0, animal.getZ(), 2, 0.2, 0.2, 0.2, 0.0);
            }
        }
    }

    @Override
    public void onEnd(MinecraftServer server, ServerPlayer player, ActiveEventInstance instance) {
        // Each instance keeps its own list, so two runs of this type discard only their own
        // animals.
        List<Animal> brought = instance.getMetadata("brought");
        for (Animal animal : brought) {
            // Animals that already died are skipped, and only the ones still alive are discarded.
            if (animal.isAlive()) {
                animal.discard();
            }
        }
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                SoundEvents.PLAYER_LEVELUP, SoundSource.NEUTRAL, 0.8f, 1.0f);
    }
}
