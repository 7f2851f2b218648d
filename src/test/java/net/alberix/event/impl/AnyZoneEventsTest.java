/*
 * Exercises events that can run in any dimension through the shared test game: each test builds a
 * fresh player, starts one event with trigger, drives the server with tick or stops the event with
 * end, then checks the world, the player's items and the network payloads. Tests that read
 * payloads take a mark before triggering so that received returns only what was sent from that
 * point on. Boss events store their entities' UUIDs in the event instance's metadata, and the
 * entity helper turns those back into live entities in the player's level. Several tests remove
 * the blocks they place afterwards, because the level outlives a single test.
 */
package net.alberix.event.impl;

import static net.alberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.equine.Horse;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.ModEventType;
import net.alberix.network.ModNetwork.BossBarPayload;
import net.alberix.network.ModNetwork.OreRadarPayload;
import net.alberix.network.ModNetwork.ScreenChaosPayload;

class AnyZoneEventsTest {
    /**
     * Sums stack sizes over every slot the inventory container reports, so an item the event moved
     * out of a hand into any other slot is still counted.
     */
    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            if (player.getInventory().getItem(i).is(item)) count += player.getInventory().getItem(i).getCount();
        }
        return count;
    }

    @Test
    void pumpkinCurseBindsAPumpkinToTheHeadAndGivesTheHelmetBack() {
        ServerPlayer player = freshPlayer();
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(Items.IRON_HELMET));
        trigger(ModEventType.PUMPKIN);
        ItemStack head = player.getItemBySlot(EquipmentSlot.HEAD);
        assertTrue(head.is(Items.CARVED_PUMPKIN));
        // The binding curse has to be looked up as a registry holder through the server's registry
        // access, because the item's enchantment component is queried by holder, not by key.
        var curse = player.getServer().registryAccess().lookup(Registries.ENCHANTMENT).orElseThrow().get(Enchantments.BINDING_CURSE).orElseThrow();
        assertEquals(1, head.get(DataComponents.ENCHANTMENTS).getLevel(curse));
        // Ending the event has to put the original iron helmet back on the head; the pumpkin does
        // not simply drop it.
        end(ModEventType.PUMPKIN);
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).is(Items.IRON_HELMET));
    }

    @Test
    void eggHandsFillsBothHandsKeepsWhatTheyHeldAndEndsWhenNoEggIsLeft() {
        ServerPlayer player = freshPlayer();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.SHIELD));
        trigger(ModEventType.EGG_HANDS);
        // The main hand is expected to hold a stack of 16 eggs.
        assertEquals(16, player.getMainHandItem().getCount());
        assertTrue(player.getMainHandItem().is(Items.EGG) && player.getOffhandItem().is(Items.EGG));
        // The sword and shield that were displaced from the hands must survive in the inventory,
        // exactly one of each.
        assertEquals(1, count(player, Items.IRON_SWORD));
        assertEquals(1, count(player, Items.SHIELD));
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With only the main hand emptied, the off hand still holds eggs, so one tick must not end
        // the event.
        tick(1);
        assertNotNull(active(ModEventType.EGG_HANDS), "an egg is still held");
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        tick(1);
        // The event ends on the first tick after the last egg leaves the hands.
        assertNull(active(ModEventType.EGG_HANDS));
    }

    @Test
    void gambleChestOpenedGivesJackpotOrExplosionOnceAndGoes() {
        ServerPlayer player = freshPlayer();
        ServerLevel level = player.level();
        trigger(ModEventType.GAMBLE_CHEST);
        // This is the position where the event places its chest in front of the fresh player; the
        // test opens it directly rather than clicking it.
        BlockPos chest = new BlockPos(0, 64, 2);
        ((ChestBlockEntity) level.getBlockEntity(chest)).startOpen(player);
        tick(1);
        assertTrue(level.getBlockState(chest).isAir());
        // An outcome counts as an explosion only if the most recent recorded explosion has power
        // 3.5, which separates it from any earlier explosion in the list.
        boolean boom = !level.explosions.isEmpty() && level.explosions.get(level.explosions.size() - 1).power() == 3.5f;
        int diamonds = level.getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(5), e -> e.getItem().is(Items.DIAMOND)).size();
        // Because == binds tighter than ^, this reads boom ^ (diamonds == 1): exactly one of the
        // two outcomes must have happened.
        assertTrue(boom ^ diamonds == 1, "exactly one outcome");
        assertNull(active(ModEventType.GAMBLE_CHEST));
    }

    @Test
    void gambleChestLeftAloneVanishesWhenTimeIsUp() {
        ServerPlayer player = freshPlayer();
        trigger(ModEventType.GAMBLE_CHEST);
        // 15 * 20 = 300 ticks, which is 15 seconds at 20 ticks per second, the time after which
        // the unopened chest is removed.
        tick(15 * 20);
        assertTrue(player.level().getBlockState(new BlockPos(0, 64, 2)).isAir());
        assertEquals("§7Time's up! The chest vanished into thin air...", lastChat());
    }

    @Test
    void oreRadarSendsTheNearestOresWithTheirTypesAndSwitchesOffAtTheEnd() {
        ServerPlayer player = freshPlayer();
        ServerLevel level = player.level();
        level.setBlock(new BlockPos(10, 60, 0), Blocks.GOLD_ORE.defaultBlockState(), 3);
        level.setBlock(new BlockPos(3, 60, 3), Blocks.DEEPSLATE_DIAMOND_ORE.defaultBlockState(), 3);
        // Taking the mark before the trigger means the radar payload sent at trigger time is
        // included in received.
        int mark = mark();
        trigger(ModEventType.ORE_RADAR);
        OreRadarPayload radar = received(OreRadarPayload.class, mark).get(0);
        // Ores are ordered nearest first, so the diamond ore at (3, 60, 3) comes before the gold
        // ore at (10, 60, 0).
        assertEquals(List.of(new BlockPos(3, 60, 3), new BlockPos(10, 60, 0)), radar.ores());
        // The types list runs index by index alongside the ores list, so its order follows the
        // same distance sort.
        assertEquals(List.of(1, 4), radar.types());
        end(ModEventType.ORE_RADAR);
        List<OreRadarPayload> all = received(OreRadarPayload.class, mark);
        // Only the last radar payload is checked, since ending the event sends a further payload
        // with active set to false.
        assertFalse(all.get(all.size() - 1).active());
        // The two ores are removed so they do not stay in the level for later tests.
        level.removeBlock(new BlockPos(10, 60, 0), false);
        level.removeBlock(new BlockPos(3, 60, 3), false);
    }

    /**
     * Resolves a UUID stored in the event's metadata in whatever level the player is in at that
     * moment, so it must be called before the player changes dimension.
     */
    private static LivingEntity entity(ServerPlayer player, ActiveEventInstance instance, String key) {
        return (LivingEntity) player.level().getEntity(instance.<UUID>getMetadata(key));
    }

    @Test
    void zombieTrioClearsAnArenaAndRewardsAVictoryAndRestoresEverything() {
        ServerPlayer player = freshPlayer();
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        // This stone block stands where the arena is built; its removal shows the arena was
        // cleared, and its return shows the arena was restored.
        BlockPos wall = new BlockPos(5, 66, 5);
        player.level().setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        // The chest full of diamonds checks that a victory reward comes from outside the chest:
        // the chest must still hold all 5 diamonds at the end.
        BlockPos chest = chestOfDiamonds(player.level());
        int mark = mark();
        ActiveEventInstance instance = trigger(ModEventType.ZOMBIE_TRIO);
        assertTrue(player.level().getBlockState(wall).isAir());
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.DIAMOND_CHESTPLATE));
        LivingEntity zombie = entity(player, instance, "zombieUuid");
        // The zombie boss gets 150 max health, so setting 75 should show as 75 / 150 = 0.5 on the
        // boss bar.
        assertEquals(150, zombie.getMaxHealth());
        tick(1);
        zombie.setHealth(75);
        tick(1);
        List<BossBarPayload> bars = received(BossBarPayload.class, mark);
        assertEquals(0.5f, bars.get(bars.size() - 1).zombieHp());
        // All three bosses must fall before the event counts as a victory.
        for (String key : List.of("zombieUuid", "drownedUuid", "huskUuid")) entity(player, instance, key).kill(player.level());
        tick(1);
        assertNull(active(ModEventType.ZOMBIE_TRIO));
        bars = received(BossBarPayload.class, mark);
        assertFalse(bars.get(bars.size() - 1).active());
        // The reward is at least 4 diamonds; the lent diamond sword must not be left in the
        // inventory.
        assertTrue(count(player, Items.DIAMOND) >= 4);
        assertEquals(0, count(player, Items.DIAMOND_SWORD));
        assertTrue(player.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE));
        assertTrue(player.level().getBlockState(wall).is(Blocks.STONE));
        assertEquals(5, ((ChestBlockEntity) player.level().getBlockEntity(chest)).getItem(0).getCount());
        // No item entities may lie within 20 blocks, so neither the lent kit nor the player's own
        // gear was dropped.
        assertTrue(player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(20)).isEmpty(), "nothing scattered");
        assertTrue(player.isAlive());
    }

    /** A chest holding 5 diamonds, in the bosses' arenas. */
    private static BlockPos chestOfDiamonds(ServerLevel level) {
        // Placed at (-5, 66, 5), mirroring the wall block at (5, 66, 5) inside the arena.
        BlockPos chest = new BlockPos(-5, 66, 5);
        level.setBlock(chest, Blocks.CHEST.defaultBlockState(), 3);
        ((ChestBlockEntity) level.getBlockEntity(chest)).setItem(0, new ItemStack(Items.DIAMOND, 5));
        return chest;
    }

    /**
     * The boss under the key leaves the level as its chunk unloads, then the player goes through a portal
     * to the nether: neither is a victory, and the end removes the boss and puts the arena back in the
     * overworld. The bosses under the other keys fall first.
     */
    private static void bossOutOfReachIsNoVictory(ModEventType type, String key, String... others) {
        ServerPlayer player = freshPlayer();
        ServerLevel overworld = player.level();
        BlockPos wall = new BlockPos(5, 66, 5);
        overworld.setBlock(wall, Blocks.STONE.defaultBlockState(), 3);
        ActiveEventInstance instance = trigger(type);
        // The boss is looked up while the player is still in the overworld, since the helper
        // searches the player's current level.
        LivingEntity boss = entity(player, instance, key);
        for (String other : others) entity(player, instance, other).kill(overworld);
        // Removing the entity from the level acts like its chunk unloading; the event must treat
        // this as the boss still standing, not as a kill.
        overworld.removeEntity(boss);
        tick(1);
        assertNotNull(active(type), "a boss in an unloaded chunk still stands");
        // The boss is added back before the player leaves, so that only the player's dimension
        // change is under test in the next step.
        overworld.addFreshEntity(boss);
        ServerLevel nether = player.getServer().getLevel(Level.NETHER);
        // Moving the player is done by removing them from one level and adding them to the other,
        // which stands in for passing through a portal.
        overworld.removeEntity(player);
        nether.addFreshEntity(player);
        tick(1);
        assertNotNull(active(type), "the boss stands in the overworld");
        assertEquals(0, count(player, Items.DIAMOND));
        end(type);
        assertTrue(boss.isRemoved());
        // The arena is restored in the overworld, where it was built, and not in the nether, where
        // the player now is.
        assertTrue(overworld.getBlockState(wall).is(Blocks.STONE));
        assertTrue(nether.getBlockState(wall).isAir());
    }

    @Test
    void zombieTrioBossesOutOfReachAreNotDefeatedAndTheArenaComesBackWhereItWas() {
        bossOutOfReachIsNoVictory(ModEventType.ZOMBIE_TRIO, "zombieUuid", "drownedUuid", "huskUuid");
        // Ending while the trio is alive counts as a loss, so after the helper's end call the
        // player is dead.
        assertFalse(player().isAlive());
    }

    @Test
    void zombieTrioStillStandingWhenTimeRunsOutKillsThePlayer() {
        ServerPlayer player = freshPlayer();
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(Items.IRON_CHESTPLATE));
        ActiveEventInstance instance = trigger(ModEventType.ZOMBIE_TRIO);
        // The husk is fetched before end, because after the kill its metadata lookup would no
        // longer find it.
        LivingEntity husk = entity(player, instance, "huskUuid");
        end(ModEventType.ZOMBIE_TRIO);
        assertFalse(player.isAlive());
        assertTrue(husk.isRemoved());
        assertTrue(player.getItemBySlot(EquipmentSlot.HEAD).isEmpty());
        // Only drops within one block of the player's body are collected, that is, what the death
        // left behind.
        List<ItemStack> drops = player.level().getEntitiesOfClass(ItemEntity.class, player.getBoundingBox().inflate(1)).stream().map(ItemEntity::getItem).toList();
        assertTrue(drops.stream().anyMatch(stack -> stack.is(Items.IRON_CHESTPLATE)), "the player's own chestplate drops");
        assertTrue(drops.stream().noneMatch(stack -> stack.is(Items.DIAMOND_CHESTPLATE) || stack.is(Items.DIAMOND_SWORD)), "the lent kit does not");
    }

    @Test
    void zombieKnightRidesInWithABossBarAndFallsToAVictory() {
        ServerPlayer player = freshPlayer();
        // Three arrows in the off hand must be swapped for the shield and then given back as the
        // same count of arrows.
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(Items.ARROW, 3));
        BlockPos chest = chestOfDiamonds(player.level());
        ActiveEventInstance instance = trigger(ModEventType.ZOMBIE_KNIGHT);
        assertTrue(player.getOffhandItem().is(Items.SHIELD));
        Zombie knight = (Zombie) entity(player, instance, "knightUuid");
        Horse horse = (Horse) entity(player, instance, "horseUuid");
        assertSame(horse, knight.getVehicle());
        // The boss bar object itself is kept in metadata, so its player list and progress can be
        // read directly.
        ServerBossEvent bar = instance.getMetadata("bossBar");
        assertTrue(bar.getPlayers().contains(player));
        tick(40);
        knight.setHealth(30);
        tick(1);
        // A health of 30 has to show as 0.4 progress, within 1e-6, after the next tick updates the
        // bar.
        assertEquals(0.4f, bar.getProgress(), 1e-6);
        knight.kill(player.level());
        tick(1);
        assertNull(active(ModEventType.ZOMBIE_KNIGHT));
        assertTrue(bar.getPlayers().isEmpty());
        assertTrue(horse.isRemoved());
        // The victory returns the off hand to the arrows it held, and the horse is removed along
        // with the knight.
        assertEquals(3, player.getOffhandItem().getCount());
        assertTrue(player.getOffhandItem().is(Items.ARROW));
        assertTrue(count(player, Items.DIAMOND) >= 4);
        assertEquals(5, ((ChestBlockEntity) player.level().getBlockEntity(chest)).getItem(0).getCount());
    }

    @Test
    void zombieKnightOutOfReachIsNoVictoryAndTheArenaComesBackWhereItWas() {
        bossOutOfReachIsNoVictory(ModEventType.ZOMBIE_KNIGHT, "knightUuid");
    }

    @Test
    void chaosWitherSpawnsNamedAndAimedAndCollapsesAtTheEnd() {
        ServerPlayer player = freshPlayer();
        ActiveEventInstance instance = trigger(ModEventType.CHAOS_WITHER);
        WitherBoss wither = (WitherBoss) entity(player, instance, "witherUuid");
        // The tag marks the wither as this event's own.
        assertTrue(wither.getTags().contains("chaos_wither"));
        tick(1);
        // The wither takes the player as its target only after a tick has run.
        assertSame(player, wither.getTarget());
        end(ModEventType.CHAOS_WITHER);
        assertTrue(wither.isRemoved());
    }

    @Test
    void chaosWardenHuntsThePlayerInDarknessAndBurrowsAwayAtTheEnd() {
        ServerPlayer player = freshPlayer();
        ActiveEventInstance instance = trigger(ModEventType.CHAOS_WARDEN);
        Warden warden = (Warden) entity(player, instance, "wardenUuid");
        assertTrue(player.hasEffect(MobEffects.DARKNESS));
        // The warden's anger at the player is set to 150 as soon as the event is triggered.
        assertEquals(150, warden.getAngerAt(player));
        tick(20);
        // After 20 ticks the warden's pathfinding goal must be the player.
        assertSame(player, warden.getNavigation().getGoal());
        end(ModEventType.CHAOS_WARDEN);
        assertTrue(warden.isRemoved());
    }

    @Test
    void gigaMeteorsCrashWithAnExplosionAndShakeTheScreenNearby() {
        ServerPlayer player = freshPlayer();
        int mark = mark();
        trigger(ModEventType.GIGA_METEOR);
        tick(60);
        // After 60 ticks, the first recorded explosion must be a meteor impact with power 6 that
        // sets fires.
        Level.Explosion blast = player.level().explosions.get(0);
        assertEquals(6.0f, blast.power());
        assertTrue(blast.fire());
        assertTrue(received(ScreenChaosPayload.class, mark).get(0).active());
        end(ModEventType.GIGA_METEOR);
    }
}
