/*
 * Exercises a wider set of any-dimension events against the shared test game, using the same
 * trigger, tick and end flow, and sometimes placing mobs, blocks or the player's position
 * beforehand. Client-side effects are checked by matching the exact payload sent and reading
 * ClientEventState flags. Block breaking is simulated by firing Fabric's after-break callback
 * directly. Each test ends its event so that effects, attributes and spawned entities do not carry
 * over.
 */
package net.alberix.event.impl;

import static net.alberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.alberix.client.ClientEventState;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEventType;
import net.alberix.item.ModItems;
import net.alberix.network.ModNetwork.ScreenChaosPayload;

/** The 17 types whose classes were missing: each through its command and the server tick. */
class NewEventsTest {
    /**
     * Spawns an entity through the event spawn reason at an x/z offset from the current player, at
     * the player's height; freshPlayer must run first so player() returns this test's player.
     */
    private static <T extends net.minecraft.world.entity.Entity> T spawn(net.minecraft.world.entity.EntityType<T> type, double x, double z) {
        ServerPlayer player = player();
        T entity = type.create(player.level(), EntitySpawnReason.EVENT);
        entity.snapTo(player.getX() + x, player.getY(), player.getZ() + z, 0, 0);
        player.level().addFreshEntity(entity);
        return entity;
    }

    @Test
    void creeperTurnsNearbyMobsIntoCreepersWhereTheyStandButSparesNamedOnes() {
        ServerPlayer player = freshPlayer();
        Zombie near = spawn(EntityTypes.ZOMBIE, 5, 0);
        Cow far = spawn(EntityTypes.COW, 40, 0);
        Zombie boss = spawn(EntityTypes.ZOMBIE, -5, 0);
        boss.setCustomName(Component.literal("Boss"));
        trigger(ModEventType.CREEPER);
        // The zombie 5 blocks away is replaced, while the cow 40 blocks away and the named zombie
        // are left in place.
        assertTrue(near.isRemoved());
        assertFalse(far.isRemoved() || boss.isRemoved());
        List<Creeper> creepers = player.level().getEntitiesOfClass(Creeper.class, player.getBoundingBox().inflate(6));
        // A 6-block box around the player holds only the converted creeper; the named zombie at -5
        // also lies inside it but stays a zombie.
        assertEquals(1, creepers.size());
        // The creeper takes the exact x position of the zombie it replaced.
        assertEquals(near.position().x, creepers.get(0).getX());
        end(ModEventType.CREEPER);
    }

    @Test
    void screenChaosIsOnForTheEventsTicksAndOffAtTheEnd() {
        freshPlayer();
        int mark = mark();
        trigger(ModEventType.SCREEN_CHAOS);
        tick(1);
        // The full payload is compared by equality, so all three fields must match: active, the
        // value 500, and false for the last flag.
        assertEquals(new ScreenChaosPayload(true, 500, false), received(ScreenChaosPayload.class, mark).get(0));
        // The client state flag changes inside the same test, so the payload is also handled on
        // the client side.
        assertTrue(ClientEventState.getInstance().screenChaosActive);
        end(ModEventType.SCREEN_CHAOS);
        assertFalse(ClientEventState.getInstance().screenChaosActive);
    }

    @Test
    void rainbowMadnessSendsScreenChaosWithRainbowAndTurnsBothOff() {
        freshPlayer();
        int mark = mark();
        trigger(ModEventType.RAINBOW_MADNESS);
        tick(1);
        // This payload differs from plain screen chaos in its middle value, 400, and a last flag
        // of true.
        assertEquals(new ScreenChaosPayload(true, 400, true), received(ScreenChaosPayload.class, mark).get(0));
        assertTrue(ClientEventState.getInstance().rainbowMadnessActive);
        end(ModEventType.RAINBOW_MADNESS);
        assertFalse(ClientEventState.getInstance().rainbowMadnessActive);
        assertFalse(ClientEventState.getInstance().screenChaosActive);
    }

    @Test
    void superFrictionKeepsGroundMotionGoingAndTellsTheClient() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.SUPER_FRICTION);
        player.snapTo(1.0, Level.SURFACE_Y, 0.5, 0, 0);
        tick(1);
        // On the first tick after the snap, the player's own move is only recorded and no push is
        // applied.
        assertEquals(0, player.getDeltaMovement().x, "the player's own step is not pushed");
        tick(1);
        // On the second tick the ground slide sets x velocity to 0.49, and a motion packet tells
        // the client.
        assertEquals(0.49, player.getDeltaMovement().x, 1e-9);
        assertInstanceOf(ClientboundSetEntityMotionPacket.class, player.connection.sent.get(player.connection.sent.size() - 1));
        player.snapTo(1.0, 70, 0.5, 0, 0);
        player.setDeltaMovement(0, 0, 0);
        tick(1);
        // At Y 70 the player is off the ground, so no slide is applied.
        assertEquals(0, player.getDeltaMovement().x, "no slide in the air");
        end(ModEventType.SUPER_FRICTION);
    }

    @Test
    void mobRevoltSendsFarmAnimalsAtThePlayerAndTakesItsOwnAwayAtTheEnd() {
        ServerPlayer player = freshPlayer();
        Cow local = spawn(EntityTypes.COW, 1, 0);
        ActiveEventInstance instance = trigger(ModEventType.MOB_REVOLT);
        // The event keeps the four animals it brings in under the brought key, so it can remove
        // exactly those at the end.
        List<Animal> brought = instance.getMetadata("brought");
        assertEquals(4, brought.size());
        tick(20);
        // A cow that was already present must also turn on the player, both as its target and as
        // its path goal.
        assertSame(player, local.getTarget());
        assertSame(player, local.getNavigation().getGoal());
        assertTrue(player.getHealth() < 20, "hurt on contact");
        end(ModEventType.MOB_REVOLT);
        // Only the animals the event brought are removed; the local cow stays.
        assertTrue(brought.stream().allMatch(Animal::isRemoved));
        assertFalse(local.isRemoved());
    }

    @Test
    void fakeTotemIsGivenAndTheEventEndsOnceItIsGone() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.FAKE_TOTEM);
        assertTrue(player.getInventory().getItem(0).is(ModItems.FAKE_TOTEM));
        // After 100 ticks the event still runs while the totem sits in the inventory.
        tick(100);
        assertNotNull(active(ModEventType.FAKE_TOTEM));
        // Moving the totem to the off hand must keep the event alive, so the check covers that
        // slot as well as the inventory.
        player.setItemSlot(EquipmentSlot.OFFHAND, player.getInventory().getItem(0));
        player.getInventory().setItem(0, ItemStack.EMPTY);
        tick(1);
        assertNotNull(active(ModEventType.FAKE_TOTEM), "held in the off hand");
        player.setItemSlot(EquipmentSlot.OFFHAND, ItemStack.EMPTY);
        tick(1);
        // The event ends on the tick after the totem leaves every slot.
        assertNull(active(ModEventType.FAKE_TOTEM));
    }

    @Test
    void lowGravityGivesHighJumpsAndSlowFallsUntilTheEnd() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.LOW_GRAVITY);
        assertTrue(player.hasEffect(MobEffects.JUMP_BOOST) && player.hasEffect(MobEffects.SLOW_FALLING));
        end(ModEventType.LOW_GRAVITY);
        assertFalse(player.hasEffect(MobEffects.JUMP_BOOST) || player.hasEffect(MobEffects.SLOW_FALLING));
    }

    @Test
    void floorIsLavaBurnsAPlayerStandingStillAndSparesAMovingOne() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.FLOOR_IS_LAVA);
        // Moving one block per tick for 40 ticks counts as moving, so it gives neither fire nor
        // damage.
        for (int i = 1; i <= 40; i++) {
            player.snapTo(0.5 + i, 64, 0.5, 0, 0);
            tick(1);
        }
        assertEquals(0, player.getRemainingFireTicks());
        assertEquals(20, player.getHealth());
        // Standing still for 40 ticks sets the player on fire and costs health; ending the event
        // puts the fire out.
        tick(40);
        assertTrue(player.getRemainingFireTicks() > 0);
        assertTrue(player.getHealth() < 20);
        end(ModEventType.FLOOR_IS_LAVA);
        assertEquals(0, player.getRemainingFireTicks());
    }

    @Test
    void timeWarpGivesExtremeSpeedAndHasteUntilTheEnd() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.TIME_WARP);
        // Amplifier 4 is Speed V, since amplifiers start at zero.
        assertEquals(4, player.getEffect(MobEffects.SPEED).getAmplifier());
        assertTrue(player.hasEffect(MobEffects.HASTE));
        end(ModEventType.TIME_WARP);
        assertFalse(player.hasEffect(MobEffects.SPEED) || player.hasEffect(MobEffects.HASTE));
    }

    @Test
    void chainLightningStrikesHostileMobsAndShocksAPlayerInWater() {
        ServerPlayer player = freshPlayer();
        Zombie zombie = spawn(EntityTypes.ZOMBIE, 6, 0);
        trigger(ModEventType.CHAIN_LIGHTNING);
        tick(20);
        // Exactly one bolt must land within half a block of the zombie spawned 6 blocks away.
        List<LightningBolt> bolts = player.level().getEntitiesOfClass(LightningBolt.class, zombie.getBoundingBox().inflate(0.5));
        assertEquals(1, bolts.size());
        assertEquals(20, player.getHealth(), "dry");
        // Water at the player's own block counts as standing in water; 20 ticks then cost 2
        // health.
        player.level().setBlock(player.blockPosition(), Blocks.WATER.defaultBlockState(), 3);
        tick(20);
        assertEquals(18, player.getHealth());
        // The water is removed so it does not stay in the level for later tests.
        player.level().removeBlock(player.blockPosition(), false);
        end(ModEventType.CHAIN_LIGHTNING);
    }

    @Test
    void acidRainHurtsABareHeadUnderTheSkyAndClearsTheWeatherAtTheEnd() {
        ServerPlayer player = freshPlayer();
        // The server records each command it runs, so the weather changes can be read back in
        // order.
        List<String> performed = player.getServer().getCommands().performed;
        trigger(ModEventType.ACID_RAIN);
        assertEquals("weather rain", performed.get(performed.size() - 1));
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        tick(20);
        // A helmet protects fully for 20 ticks; a bare head loses 1 health over the next 20.
        assertEquals(20, player.getHealth());
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        tick(20);
        assertEquals(19, player.getHealth());
        end(ModEventType.ACID_RAIN);
        assertEquals("weather clear", performed.get(performed.size() - 1));
    }

    @Test
    void gravityGeysersLaunchWhatStandsOnThem() {
        ServerPlayer player = freshPlayer();
        ActiveEventInstance instance = trigger(ModEventType.GRAVITY_FLIP);
        List<BlockPos> geysers = instance.getMetadata("geysers");
        assertEquals(5, geysers.size());
        BlockPos geyser = geysers.get(0);
        Cow cow = spawn(EntityTypes.COW, 0, 0);
        // The cow is put at the centre of the first geyser, at the geyser's own Y.
        cow.snapTo(geyser.getX() + 0.5, geyser.getY(), geyser.getZ() + 0.5, 0, 0);
        tick(20);
        // After 20 ticks the geyser sets the cow's vertical velocity to exactly 1.6.
        assertEquals(1.6, cow.getDeltaMovement().y);
        end(ModEventType.GRAVITY_FLIP);
    }

    @Test
    void bouncyWorldBouncesALandingBackUpWithNoFallDamage() {
        ServerPlayer player = freshPlayer();
        player.snapTo(0.5, Level.SURFACE_Y + 2, 0.5, 0, 0);
        trigger(ModEventType.BOUNCY_WORLD);
        // This first tick records a falling position 1.8 blocks above the ground, so the next
        // position counts as a landing.
        player.snapTo(0.5, Level.SURFACE_Y + 1.8, 0.5, 0, 0);
        tick(1);
        // A fall distance of 12 is set by hand before landing; the bounce must send the player up
        // at 1.53 and clear the fall distance, so no fall damage applies.
        player.fallDistance = 12;
        player.snapTo(0.5, Level.SURFACE_Y, 0.5, 0, 0);
        tick(1);
        assertEquals(1.53, player.getDeltaMovement().y, 1e-9);
        assertEquals(0, player.fallDistance);
        player.setDeltaMovement(0, 0, 0);
        // A quarter-block drop after velocity is zeroed is a step down, not a fall, so it must not
        // bounce.
        player.snapTo(0.5, Level.SURFACE_Y + 0.25, 0.5, 0, 0);
        tick(1);
        player.snapTo(0.5, Level.SURFACE_Y, 0.5, 0, 0);
        tick(1);
        assertEquals(0, player.getDeltaMovement().y, "a step down is no landing");
        end(ModEventType.BOUNCY_WORLD);
    }

    @Test
    void diamondFeverTurnsSomeMinedStoneIntoDiamondsWhileItRuns() {
        // The player is placed at Y 30 so the broken blocks at Y 20 and Y 19 lie below.
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 30);
        ServerLevel level = player.level();
        trigger(ModEventType.DIAMOND_FEVER);
        int diamonds = 0;
        for (int i = 0; i < 60; i++) {
            BlockPos pos = new BlockPos(i, 20, 0);
            // The after-break callback is called directly with a null block entity for each of 60
            // positions, standing in for the player mining them.
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, level.getBlockState(pos), null);
            diamonds += level.getEntitiesOfClass(ItemEntity.class, new net.minecraft.world.phys.AABB(i, 20, 0, i + 1, 21, 1),
                    e -> e.getItem().is(Items.DIAMOND)).size();
        }
        // Conversion is random, so only a range is checked: more than 5 and fewer than 40 diamonds
        // out of 60.
        assertTrue(diamonds > 5 && diamonds < 40, diamonds + " of 60");
        end(ModEventType.DIAMOND_FEVER);
        // After end, further breaks must add no item entities at all within 100 blocks, diamonds
        // or otherwise.
        int after = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(100)).size();
        for (int i = 0; i < 30; i++) {
            PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, new BlockPos(i, 19, 0), Blocks.STONE.defaultBlockState(), null);
        }
        assertEquals(after, level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(100)).size());
    }

    @Test
    void crumblingVoidTakesTheJumpAndAddsGravityThenGivesThemBack() {
        ServerPlayer player = freshPlayer(Level.END, Level.SURFACE_Y);
        trigger(ModEventType.CRUMBLING_VOID);
        assertEquals(0.0, player.getAttribute(Attributes.JUMP_STRENGTH).getValue());
        // Jump strength drops to 0 and gravity doubles to 0.16 from the default 0.08.
        assertEquals(0.16, player.getAttribute(Attributes.GRAVITY).getValue(), 1e-9);
        end(ModEventType.CRUMBLING_VOID);
        // End restores the default values, 0.42 jump strength and 0.08 gravity.
        assertEquals(0.42, player.getAttribute(Attributes.JUMP_STRENGTH).getValue());
        assertEquals(0.08, player.getAttribute(Attributes.GRAVITY).getValue(), 1e-9);
    }

    @Test
    void blindVoidBlindsAndDarkensUntilTheEnd() {
        ServerPlayer player = freshPlayer(Level.END, Level.SURFACE_Y);
        trigger(ModEventType.BLIND_VOID);
        assertTrue(player.hasEffect(MobEffects.BLINDNESS) && player.hasEffect(MobEffects.DARKNESS));
        end(ModEventType.BLIND_VOID);
        assertFalse(player.hasEffect(MobEffects.BLINDNESS) || player.hasEffect(MobEffects.DARKNESS));
    }

    @Test
    void inventoryFloraShufflesTheMainInventoryAndFillsItsEmptySlotsWithFlowers() {
        ServerPlayer player = freshPlayer();
        player.getInventory().add(new ItemStack(Items.DIAMOND, 5));
        player.getInventory().add(new ItemStack(Items.BOW));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        trigger(ModEventType.INVENTORY_FLORA);
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        // Armor and the off hand are outside the shuffle, so the chestplate stays and empty head
        // and off-hand slots are not filled with flowers.
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty() && player.getOffhandItem().isEmpty());
        int diamonds = 0, bows = 0, flowers = 0;
        // Every one of the 36 main slots must be non-empty after the event.
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) {
            ItemStack stack = player.getInventory().getItem(i);
            assertFalse(stack.isEmpty());
            if (stack.is(Items.DIAMOND)) diamonds += stack.getCount();
            else if (stack.is(Items.BOW)) bows++;
            else flowers++;
        }
        // The 5 diamonds and 1 bow survive and fill two slots, leaving 36 - 2 = 34 slots filled
        // with flowers.
        assertEquals(List.of(5, 1, 34), List.of(diamonds, bows, flowers));
        end(ModEventType.INVENTORY_FLORA);
    }
}
