/*
 * Tests each surface and mine event by starting it, advancing the server some ticks and then
 * checking what it left within 40 blocks of the shared test player. The checks read entities
 * around the player, the commands the server recorded, the sounds, particles and explosions
 * recorded on the level, and the player's effects and motion. Most tests call end for their event
 * last, and several assert on what that end removes or restores.
 */
package net.alberix.event.impl;

import static net.alberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ambient.Bat;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.projectile.hurtingprojectile.LargeFireball;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrownSplashPotion;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.alberix.event.ModEventType;

/** The surface and mine events, each through its command and the server tick. */
class OverworldEventsTest {
    /**
     * Grows the player's bounding box by 40 blocks on every side, so only entities near the player
     * count. The tests use it both to find what an event spawned and to check that end removed it.
     */
    static <T extends Entity> List<T> around(Class<T> type) {
        ServerPlayer player = player();
        return player.level().getEntitiesOfClass(type, player.getBoundingBox().inflate(40));
    }

    /**
     * Creates the entity for the EVENT spawn reason at the player's height, x and z blocks off,
     * with zero yaw and pitch. It is placed before addFreshEntity, so it joins the level at that
     * spot.
     */
    static <T extends Entity> T spawn(EntityType<T> type, double x, double z) {
        ServerPlayer player = player();
        T entity = type.create(player.level(), EntitySpawnReason.EVENT);
        entity.snapTo(player.getX() + x, player.getY(), player.getZ() + z, 0, 0);
        player.level().addFreshEntity(entity);
        return entity;
    }

    /**
     * Reads the newest entry of the server's performed list; with nothing performed, get(-1)
     * throws IndexOutOfBoundsException.
     */
    static String lastCommand() {
        List<String> performed = player().getServer().getCommands().performed;
        return performed.get(performed.size() - 1);
    }

    /**
     * Matches by reference, so only that exact SoundEvent instance counts.
     */
    static boolean played(net.minecraft.sounds.SoundEvent sound) {
        return player().level().sounds.stream().anyMatch(s -> s.sound() == sound);
    }

    /** Spawned around the player, aimed at them, and gone at the end. */
    static <T extends Mob> void spawnsHuntersThatLeaveAtTheEnd(ModEventType type, Class<T> kind, int count, int ticks) {
        // The count must match exactly and every hunter must target this very player. A caller
        // that has already started the event must end it first, or the earlier wave would add to
        // the count.
        ServerPlayer player = player();
        trigger(type);
        tick(ticks);
        List<T> hunters = around(kind);
        assertEquals(count, hunters.size());
        hunters.forEach(h -> assertSame(player, h.getTarget()));
        end(type);
        assertTrue(around(kind).isEmpty());
    }

    /**
     * Five ticks leave the player's vertical motion at exactly 0. After 45 ticks in all it must be
     * at least 0.22 upward, and the last packet sent to the player must be a motion packet, so the
     * push reaches the client too.
     */
    @Test
    void tornadoDriftsTowardThePlayerAndSweepsThemUp() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.TORNADO);
        tick(5);
        assertEquals(0, player.getDeltaMovement().y, "out of reach at 16 blocks");
        tick(40);
        assertTrue(player.getDeltaMovement().y >= 0.22);
        assertInstanceOf(ClientboundSetEntityMotionPacket.class, player.connection.sent.get(player.connection.sent.size() - 1));
        end(ModEventType.TORNADO);
    }

    @Test
    void bloodMoonMakesItMidnightEmpowersMonstersAndSummonsArmoredOnes() {
        ServerPlayer player = freshPlayer();
        Zombie lurker = spawn(EntityTypes.ZOMBIE, 10, 0);
        trigger(ModEventType.BLOOD_MOON);
        // Checked before any tick, so the time command runs when the event starts.
        assertEquals("time set midnight", lastCommand());
        // One tick is enough for the zombie 10 blocks away to get speed, strength and the player
        // as target.
        tick(1);
        assertTrue(lurker.hasEffect(MobEffects.SPEED) && lurker.hasEffect(MobEffects.STRENGTH));
        assertSame(player, lurker.getTarget());
        // Exactly two monsters: the lurker and one raised by the event. The next line picks the
        // raised one by identity, so the order of the list does not matter.
        List<Monster> risen = around(Monster.class);
        assertEquals(2, risen.size());
        Monster raised = risen.get(0) == lurker ? risen.get(1) : risen.get(0);
        // Either kind passes: a zombie must wear an iron chestplate, and anything else must hold a
        // bow.
        assertTrue(raised instanceof Zombie ? raised.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE)
                : raised.getItemBySlot(EquipmentSlot.MAINHAND).is(Items.BOW));
        end(ModEventType.BLOOD_MOON);
        assertEquals("time set day", lastCommand());
    }

    @Test
    void potionRainThrowsSplashPotionsFromThePool() {
        freshPlayer();
        trigger(ModEventType.POTION_RAIN);
        tick(10);
        List<ThrownSplashPotion> potions = around(ThrownSplashPotion.class);
        assertEquals(2, potions.size());
        assertNotNull(potions.get(0).getItem().get(DataComponents.POTION_CONTENTS));
        assertTrue(potions.get(0).getDeltaMovement().y < -0.6);
        end(ModEventType.POTION_RAIN);
    }

    @Test
    void meteorShowerDropsFireballs() {
        freshPlayer();
        trigger(ModEventType.METEOR_SHOWER);
        tick(12);
        List<LargeFireball> fireballs = around(LargeFireball.class);
        assertEquals(1, fireballs.size());
        // An exact double comparison, so the fireball's vertical speed must be set to exactly
        // -0.9.
        assertEquals(-0.9, fireballs.get(0).getDeltaMovement().y);
        end(ModEventType.METEOR_SHOWER);
    }

    @Test
    void anvilRainDropsHurtingAnvilsFromHighAboveTheGround() {
        freshPlayer();
        trigger(ModEventType.ANVIL_RAIN);
        tick(14);
        // The first falling block must be a damaged anvil placed 16 blocks above Level.SURFACE_Y,
        // with its fall damage capped at 40.
        FallingBlockEntity anvil = around(FallingBlockEntity.class).get(0);
        assertTrue(anvil.getBlockState().is(Blocks.DAMAGED_ANVIL));
        assertEquals(Level.SURFACE_Y + 16, anvil.getY());
        assertEquals(40, anvil.getFallDamageMax());
        end(ModEventType.ANVIL_RAIN);
    }

    @Test
    void chickenBombsDiveAndExplodeAndTheRestAreGoneAtTheEnd() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.CHICKEN_BOMBS);
        // After 30 ticks two chickens dive at exactly -0.75. After 180 ticks in all, the first
        // recorded explosion must have power 2.0. End then removes the chickens that are left.
        tick(30);
        List<Chicken> chickens = around(Chicken.class);
        assertEquals(2, chickens.size());
        assertEquals(-0.75, chickens.get(0).getDeltaMovement().y);
        tick(150);
        assertEquals(2.0f, player.level().explosions.get(0).power());
        end(ModEventType.CHICKEN_BOMBS);
        assertTrue(around(Chicken.class).isEmpty());
    }

    @Test
    void thunderdomeStrikesLightningOnTheGroundAround() {
        // Away from the blocks that other tests leave, so the ground is the plain terrain's.
        freshPlayer(Level.OVERWORLD, 2000.5, Level.SURFACE_Y);
        trigger(ModEventType.THUNDERDOME);
        tick(22);
        LightningBolt bolt = around(LightningBolt.class).get(0);
        // The bolt must land at Level.SURFACE_Y, the height of the plain ground at that spot.
        assertEquals(Level.SURFACE_Y, bolt.getY());
        end(ModEventType.THUNDERDOME);
    }

    @Test
    void beeSwarmSurroundsThePlayerAngryAndLeavesAtTheEnd() {
        freshPlayer();
        trigger(ModEventType.BEES_SWARM);
        // Checked before any tick, so the bees are angry as soon as they appear. allMatch is true
        // for an empty list, so this line alone does not prove any bees exist; the helper below
        // checks the count.
        assertTrue(around(Bee.class).stream().allMatch(bee -> bee.getRemainingPersistentAngerTime() > 0));
        // Ending here clears the first swarm, so the helper's exact count of 6 sees only the swarm
        // it starts itself.
        end(ModEventType.BEES_SWARM);
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.BEES_SWARM, Bee.class, 6, 1);
    }

    @Test
    void solarEclipseDarkensTheSkyWithPhantomsAndBringsTheDayBack() {
        ServerPlayer player = freshPlayer();
        // The helper starts the eclipse, expects three phantoms after 40 ticks and ends it. The
        // lines below then read the commands that start and end performed, and the effect end
        // removes.
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.SOLAR_ECLIPSE, Phantom.class, 3, 40);
        assertEquals("time set 1000", lastCommand());
        assertTrue(player.getServer().getCommands().performed.contains("time set 18000"));
        assertFalse(player.hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void discoFeverMakesMobsDanceAndThePlayerQuick() {
        ServerPlayer player = freshPlayer();
        // The cow is given the player as target so the test can see that the dance clears it.
        Cow dancer = spawn(EntityTypes.COW, 5, 0);
        dancer.setTarget(player);
        trigger(ModEventType.DISCO_FEVER);
        tick(16);
        assertNull(dancer.getTarget());
        // Yaw starts at 0 from spawn, so 16 ticks at 22 degrees each give 352 degrees, checked
        // within 0.001.
        assertEquals(16 * 22.0f, dancer.getYRot(), 1e-3);
        assertEquals(0.38, dancer.getDeltaMovement().y);
        assertTrue(player.hasEffect(MobEffects.SPEED));
        end(ModEventType.DISCO_FEVER);
        assertFalse(player.hasEffect(MobEffects.SPEED) || player.hasEffect(MobEffects.JUMP_BOOST));
    }

    @Test
    void caveInRainsDebrisWithCrashesEveryOneAndAHalfSeconds() {
        // 21 ticks is less than one and a half seconds (30 ticks at 20 ticks a second), so a
        // stone-break sound and an explosion particle must come within the first interval.
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.CAVE_IN);
        tick(21);
        assertTrue(played(SoundEvents.STONE_BREAK));
        assertTrue(player.level().particles.stream().anyMatch(p -> p.type() == ParticleTypes.EXPLOSION));
        end(ModEventType.CAVE_IN);
    }

    @Test
    void toxicGasSlowsPoisonsAndSickensUntilTheEnd() {
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.TOXIC_GAS);
        // All three effects must be present together after 50 ticks, and end must remove every one
        // of them.
        tick(50);
        assertTrue(player.hasEffect(MobEffects.SLOWNESS) && player.hasEffect(MobEffects.POISON) && player.hasEffect(MobEffects.NAUSEA));
        end(ModEventType.TOXIC_GAS);
        assertFalse(player.hasEffect(MobEffects.SLOWNESS) || player.hasEffect(MobEffects.POISON) || player.hasEffect(MobEffects.NAUSEA));
    }

    @Test
    void sculkInfectionBringsDarknessUntilTheEnd() {
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.SCULK_INFECTION);
        tick(1);
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        end(ModEventType.SCULK_INFECTION);
        assertFalse(player.hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void batSwarmReleasesTenGlowingBatsThatLeaveAtTheEnd() {
        freshPlayer(Level.OVERWORLD, 30);
        // Checked with no tick: exactly ten bats are near the player right after the start, and
        // the first one glows.
        trigger(ModEventType.BAT_SWARM);
        List<Bat> bats = around(Bat.class);
        assertEquals(10, bats.size());
        assertTrue(bats.get(0).hasEffect(MobEffects.GLOWING));
        end(ModEventType.BAT_SWARM);
        assertTrue(around(Bat.class).isEmpty());
    }

    @Test
    void minerGhostsAreGlowingSkeletonsWithPickaxes() {
        freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.MINER_GHOSTS);
        // The first skeleton near the player must hold an iron pickaxe and glow as soon as the
        // event starts. The event is then ended and run again through the helper, which expects
        // three after one tick.
        Skeleton ghost = around(Skeleton.class).get(0);
        assertTrue(ghost.getMainHandItem().is(Items.IRON_PICKAXE) && ghost.hasEffect(MobEffects.GLOWING));
        end(ModEventType.MINER_GHOSTS);
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.MINER_GHOSTS, Skeleton.class, 3, 1);
    }

    @Test
    void unstableDynamiteDropsLitTntEveryFiveSeconds() {
        freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.UNSTABLE_DYNAMITE);
        // After one tick the first TNT has a fuse of 70. 101 ticks in all cover that drop and one
        // more 100 ticks (five seconds) later, so exactly two are in range.
        tick(1);
        assertEquals(70, around(PrimedTnt.class).get(0).getFuse());
        tick(100);
        assertEquals(2, around(PrimedTnt.class).size());
        end(ModEventType.UNSTABLE_DYNAMITE);
    }

    @Test
    void lavaLeakDripsOnThePlayerAndBurnsThem() {
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.LAVA_LEAK);
        tick(40);
        // After 40 ticks the player must have lost health below 20 and still be burning.
        assertTrue(player.getHealth() < 20);
        assertTrue(player.getRemainingFireTicks() > 0);
        end(ModEventType.LAVA_LEAK);
    }

    @Test
    void echoLocationMakesNearbyCreaturesGlow() {
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        Zombie near = spawn(EntityTypes.ZOMBIE, 10, 0);
        trigger(ModEventType.ECHO_LOCATION);
        tick(1);
        assertTrue(near.hasEffect(MobEffects.GLOWING));
        // Only other creatures glow; the player itself must not.
        assertFalse(player.hasEffect(MobEffects.GLOWING));
        end(ModEventType.ECHO_LOCATION);
    }

    @Test
    void darkParanoiaBringsDarknessAndWhispersUntilTheEnd() {
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        trigger(ModEventType.DARK_PARANOIA);
        tick(50);
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        // After 50 ticks the player has darkness and the level has recorded at least one flame
        // particle. End must remove the darkness.
        assertTrue(player.level().particles.stream().anyMatch(p -> p.type() == ParticleTypes.FLAME));
        end(ModEventType.DARK_PARANOIA);
        assertFalse(player.hasEffect(MobEffects.DARKNESS));
    }
}
