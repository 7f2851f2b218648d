/*
 * Runs each nether and end event inside a player placed in that dimension at surface height,
 * checking what the event spawns, the effects and damage it applies, and what its end undoes.
 * Mob-spawning events go through the shared helper spawnsHuntersThatLeaveAtTheEnd, which takes the
 * event type, the mob class and an expected count. Events that need a closer look are triggered
 * and ended once for that check and then passed to the helper, which runs them again.
 */
package net.alberix.event.impl;

import static net.alberix.TestGame.*;
import static net.alberix.event.impl.OverworldEventsTest.*;
import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.boss.enderdragon.EndCrystal;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.monster.Ghast;
import net.minecraft.world.entity.monster.Shulker;
import net.minecraft.world.entity.monster.cubemob.MagmaCube;
import net.minecraft.world.entity.monster.hoglin.Hoglin;
import net.minecraft.world.entity.monster.piglin.PiglinBrute;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.alberix.event.ModEventType;

/** The nether and end events, each through its command and the server tick. */
class NetherEndEventsTest {
    /**
     * Builds the fresh player in the nether; tests that only need the dimension ignore the
     * returned player.
     */
    private static ServerPlayer nether() {
        return freshPlayer(Level.NETHER, Level.SURFACE_Y);
    }

    private static ServerPlayer inTheEnd() {
        return freshPlayer(Level.END, Level.SURFACE_Y);
    }

    @Test
    void lavaSurgeSpawnsMagmaCubesThatLeaveAtTheEnd() {
        nether();
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.LAVA_SURGE, MagmaCube.class, 2, 61);
    }

    @Test
    void ghastSiegeBringsTwoGhastsOverhead() {
        ServerPlayer player = nether();
        trigger(ModEventType.GHAST_SIEGE);
        // Every ghast must spawn at least 10 blocks above the player's feet.
        assertTrue(around(Ghast.class).stream().allMatch(g -> g.getY() >= player.getY() + 10));
        end(ModEventType.GHAST_SIEGE);
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.GHAST_SIEGE, Ghast.class, 2, 1);
    }

    @Test
    void witherCorruptionWithersThePlayerUntilTheEnd() {
        ServerPlayer player = nether();
        trigger(ModEventType.WITHER_CORRUPTION);
        // The wither effect has to be present after 30 ticks.
        tick(30);
        assertTrue(player.hasEffect(MobEffects.WITHER));
        end(ModEventType.WITHER_CORRUPTION);
        assertFalse(player.hasEffect(MobEffects.WITHER));
    }

    @Test
    void blazeInfernoSpawnsTwoBlazes() {
        nether();
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.BLAZE_INFERNO, Blaze.class, 2, 1);
    }

    @Test
    void soulDragSlowsThePlayerUntilTheEnd() {
        ServerPlayer player = nether();
        trigger(ModEventType.SOUL_DRAG);
        tick(1);
        // Amplifier 1 is Slowness II, since amplifiers start at zero.
        assertEquals(1, player.getEffect(MobEffects.SLOWNESS).getAmplifier());
        end(ModEventType.SOUL_DRAG);
        assertFalse(player.hasEffect(MobEffects.SLOWNESS));
    }

    @Test
    void basaltEruptionBurstsEveryTwoSeconds() {
        ServerPlayer player = nether();
        trigger(ModEventType.BASALT_ERUPTION);
        // 21 ticks are enough for at least one burst, which both plays the basalt break sound and
        // emits lava particles.
        tick(21);
        assertTrue(played(SoundEvents.BASALT_BREAK));
        assertTrue(player.level().particles.stream().anyMatch(p -> p.type() == ParticleTypes.LAVA));
        end(ModEventType.BASALT_ERUPTION);
    }

    @Test
    void hoglinChargeSpawnsTwoHoglins() {
        nether();
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.HOGLIN_CHARGE, Hoglin.class, 2, 1);
    }

    @Test
    void fortressGuardiansAreArmedWitherSkeletons() {
        nether();
        trigger(ModEventType.FORTRESS_GUARDIANS);
        assertTrue(around(WitherSkeleton.class).get(0).getMainHandItem().is(Items.IRON_SWORD));
        end(ModEventType.FORTRESS_GUARDIANS);
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.FORTRESS_GUARDIANS, WitherSkeleton.class, 2, 1);
    }

    @Test
    void superheatBurnsArmorWearersUnlessTheyCrouch() {
        ServerPlayer player = nether();
        trigger(ModEventType.SUPERHEAT);
        tick(20);
        // With no armor, 20 ticks do no damage.
        assertEquals(20, player.getHealth(), "no armor");
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        player.setShiftKeyDown(true);
        tick(20);
        // Wearing armor while crouching also does no damage.
        assertEquals(20, player.getHealth(), "crouching");
        player.setShiftKeyDown(false);
        tick(20);
        // Armor worn while standing costs 1.5 health over 20 ticks, from 20 down to 18.5.
        assertEquals(18.5, player.getHealth());
        end(ModEventType.SUPERHEAT);
    }

    @Test
    void netherInquisitionSendsBrutesWithGoldenAxes() {
        nether();
        trigger(ModEventType.NETHER_INQUISITION);
        assertTrue(around(PiglinBrute.class).get(0).getMainHandItem().is(Items.GOLDEN_AXE));
        end(ModEventType.NETHER_INQUISITION);
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.NETHER_INQUISITION, PiglinBrute.class, 2, 1);
    }

    @Test
    void voidPullDrawsThePlayerTowardItsEpicenter() {
        ServerPlayer player = inTheEnd();
        trigger(ModEventType.VOID_PULL);
        tick(3);
        // Both horizontal components must exceed 0.2, so the pull points toward positive x and z
        // from where the player stands.
        assertTrue(player.getDeltaMovement().x > 0.2 && player.getDeltaMovement().z > 0.2);
        // The last packet sent to the player must be a motion update, otherwise the client would
        // not see the pull.
        assertInstanceOf(ClientboundSetEntityMotionPacket.class, player.connection.sent.get(player.connection.sent.size() - 1));
        end(ModEventType.VOID_PULL);
    }

    @Test
    void dragonBreathHurtsThePlayerEverySecond() {
        ServerPlayer player = inTheEnd();
        trigger(ModEventType.DRAGON_BREATH);
        tick(40);
        // Over 40 ticks health drops from 20 to 18, and the damage must be of the dragon_breath
        // type.
        assertEquals(18, player.getHealth());
        assertEquals("dragon_breath", player.getLastDamageSource().type());
        end(ModEventType.DRAGON_BREATH);
    }

    @Test
    void shulkerBarrageSpawnsThreeShulkers() {
        inTheEnd();
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.SHULKER_BARRAGE, Shulker.class, 3, 1);
    }

    @Test
    void endermanFrenzySpawnsTwoEndermen() {
        inTheEnd();
        spawnsHuntersThatLeaveAtTheEnd(ModEventType.ENDERMAN_FRENZY, Enderman.class, 2, 1);
    }

    @Test
    void dragonStrafeDivesThroughThePlayerOncePerPass() {
        ServerPlayer player = inTheEnd();
        trigger(ModEventType.DRAGON_STRAFE);
        EnderDragon dragon = around(EnderDragon.class).get(0);
        // The dragon has no AI, so its flight path is set by the event.
        assertTrue(dragon.isNoAi());
        tick(40);
        // One pass within 40 ticks takes 3 health and launches the player upward at exactly 0.45.
        assertEquals(17, player.getHealth());
        assertEquals(0.45, player.getDeltaMovement().y, 1e-9);
        end(ModEventType.DRAGON_STRAFE);
        assertTrue(dragon.isRemoved());
    }

    @Test
    void dragonStrafeThatMissesComesBackForAnotherPass() {
        ServerPlayer player = inTheEnd();
        trigger(ModEventType.DRAGON_STRAFE);
        Vec3 path = around(EnderDragon.class).get(0).getDeltaMovement();
        // Moving by (-z, x) of the dragon's velocity turns it a quarter turn in the horizontal
        // plane, moving the player sideways off the dragon's line of flight.
        player.snapTo(player.getX() - path.z * 8, player.getY(), player.getZ() + path.x * 8, 0, 0);
        tick(60);
        // The first 60 ticks pass with no hit; the next 60 bring the dragon back along a path that
        // hits for 3.
        assertEquals(20, player.getHealth(), "the first pass goes by 10 blocks away");
        tick(60);
        assertEquals(17, player.getHealth());
    }

    @Test
    void crystalDetonationBlowsUpItsCrystalsTwoSecondsBeforeTheEnd() {
        ServerPlayer player = inTheEnd();
        trigger(ModEventType.CRYSTAL_DETONATION);
        assertEquals(2, around(EndCrystal.class).size());
        // 25 * 20 - 40 = 460 ticks pass with no explosion at all.
        tick(25 * 20 - 40);
        assertTrue(player.level().explosions.isEmpty());
        // The 461st tick detonates both crystals at once and removes them.
        tick(1);
        assertEquals(2, player.level().explosions.size());
        assertTrue(around(EndCrystal.class).isEmpty());
    }
}
