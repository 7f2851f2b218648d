/*
 * Each test resets the shared game with freshPlayer, runs ticks or commands, and checks what
 * reached the client through the payloads received since a mark, ClientEventState, chat and the
 * manager's active instances. Together they cover startup registration, the 600-tick cycle, the
 * choice of zone, chaos combos, command parsing, timed and open-ended events, and separate
 * instances of one type. Chaos mode is a global toggle, so the chaos test turns it off in a
 * finally block.
 */
package net.alberix.event;

import static net.alberix.TestGame.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.alberix.client.ClientEventState;
import net.alberix.item.ModItems;
import net.alberix.network.ModNetwork.AnnouncementPayload;
import net.alberix.network.ModNetwork.SyncEventsPayload;

class EventCoreTest {
    @Test
    void startRegistersItemsPayloadsCommandsHudAndTick() {
        // Startup must already have registered the item, all five payload types and the HUD layer
        // before any player exists.
        assertTrue(BuiltInRegistries.ITEM.get(ModItems.FAKE_TOTEM_KEY).isPresent());
        for (var type : List.of(SyncEventsPayload.TYPE, AnnouncementPayload.TYPE, net.alberix.network.ModNetwork.BossBarPayload.TYPE,
                net.alberix.network.ModNetwork.ScreenChaosPayload.TYPE, net.alberix.network.ModNetwork.OreRadarPayload.TYPE)) {
            assertNotNull(PayloadTypeRegistry.clientboundPlay().get(type));
        }
        assertTrue(HudElementRegistry.LAYERS.containsKey(Identifier.fromNamespaceAndPath("alberix", "hud")));
        freshPlayer();
        int mark = mark();
        tick(20);
        // freshPlayer starts right after a cycle, so after 20 ticks the sync reports 600 - 20 =
        // 580 ticks to the next event.
        assertEquals(580, received(SyncEventsPayload.class, mark).get(0).nextEventTicks());
        assertEquals(580, ClientEventState.getInstance().nextEventTicks);
    }

    @Test
    void everyThirtySecondsThePlayerGetsAnEventOfTheirZoneAnnouncedAndSynced() {
        // x = 1000.5 keeps this player away from blocks that other tests place near the origin.
        ServerPlayer player = freshPlayer(Level.OVERWORLD, 1000.5, Level.SURFACE_Y);
        int mark = mark();
        tick(599);
        // After 599 ticks nothing has been announced; the 600th tick fires exactly one event, and
        // it uses combo slot 0.
        assertTrue(received(AnnouncementPayload.class, mark).isEmpty());
        tick(1);
        List<AnnouncementPayload> announced = received(AnnouncementPayload.class, mark);
        assertEquals(1, announced.size());
        ModEventType type = ModEventType.fromId(announced.get(0).eventId());
        assertTrue(ModEventType.getEventsForZone(EventZone.OVERWORLD_SURFACE).contains(type));
        assertEquals(0, announced.get(0).comboSlot());
        assertEquals(List.of(type), EventManager.getInstance().getActive(player).stream().map(ActiveEventInstance::getType).toList());
        SyncEventsPayload sync = received(SyncEventsPayload.class, mark).get(received(SyncEventsPayload.class, mark).size() - 1);
        // The last sync comes after the event has fired, so the countdown is back to a full 600
        // ticks and the new id is listed.
        assertEquals(600, sync.nextEventTicks());
        assertEquals(List.of(type.getId()), sync.activeIds());
        assertEquals(type.getTitle(), ClientEventState.getInstance().announcementTitle);
    }

    @Test
    void theZoneIsTheDimensionOrWhetherTheSkyIsOverhead() {
        assertEquals(EventZone.OVERWORLD_SURFACE, EventManager.getZone(freshPlayer()));
        // A player at y = 30 in the overworld counts as being in the mines.
        assertEquals(EventZone.OVERWORLD_MINES, EventManager.getZone(freshPlayer(Level.OVERWORLD, 30)));
        assertEquals(EventZone.NETHER, EventManager.getZone(freshPlayer(Level.NETHER, Level.SURFACE_Y)));
        assertEquals(EventZone.END, EventManager.getZone(freshPlayer(Level.END, Level.SURFACE_Y)));
        ServerPlayer roofed = freshPlayer();
        // Stone at y = 70 above a surface player is enough to count as a roof and make the zone
        // OVERWORLD_MINES; the block is removed afterwards.
        roofed.level().setBlock(new BlockPos(0, 70, 0), Blocks.STONE.defaultBlockState(), 3);
        assertEquals(EventZone.OVERWORLD_MINES, EventManager.getZone(roofed));
        roofed.level().removeBlock(new BlockPos(0, 70, 0), false);
    }

    @Test
    void theCycleInTheNetherPicksANetherEvent() {
        freshPlayer(Level.NETHER, 1000.5, Level.SURFACE_Y);
        int mark = mark();
        tick(600);
        ModEventType type = ModEventType.fromId(received(AnnouncementPayload.class, mark).get(0).eventId());
        // Outside chaos mode the cycle never picks a chaos-only type, even if that type supports
        // the zone.
        assertTrue(type.supportsZone(EventZone.NETHER) && !type.isChaosOnly(), type.name());
    }

    @Test
    void chaosModeFiresTwoOrThreeDistinctEventsInSlotsZeroOneTwo() {
        run("/alberix chaos");
        assertEquals("Chaos mode ON", lastChat());
        try {
            boolean sawChaosOnly = false;
            // Events are picked at random, so up to 40 cycles run until a chaos-only type turns
            // up; the test fails if none does.
            for (int cycle = 0; cycle < 40 && !sawChaosOnly; cycle++) {
                freshPlayer(Level.END, 1000.5, Level.SURFACE_Y);
                int mark = mark();
                tick(600);
                List<AnnouncementPayload> announced = received(AnnouncementPayload.class, mark);
                // Each cycle fires two or three events in slots 0, 1 and 2, in order, with no id
                // repeated.
                assertTrue(announced.size() == 2 || announced.size() == 3, "combo of " + announced.size());
                for (int slot = 0; slot < announced.size(); slot++) {
                    assertEquals(slot, announced.get(slot).comboSlot());
                    ModEventType type = ModEventType.fromId(announced.get(slot).eventId());
                    assertTrue(type.isChaosOnly() || type.supportsZone(EventZone.END), type.name());
                    sawChaosOnly |= type.isChaosOnly();
                }
                Set<String> ids = announced.stream().map(AnnouncementPayload::eventId).collect(Collectors.toSet());
                assertEquals(announced.size(), ids.size());
                assertTrue(ClientEventState.getInstance().secondaryTimer > 0);
                assertTrue(received(SyncEventsPayload.class, mark).get(0).chaosMode());
            }
            assertTrue(sawChaosOnly);
        } finally {
            // The finally block turns chaos mode off even when an assertion fails, so later tests
            // run without it.
            run("/alberix chaos");
        }
        assertEquals("Chaos mode OFF", lastChat());
    }

    @Test
    void triggerTakesAnyCaseAndChaosOnlyIdsAndRefusesAnUnknownOne() {
        ServerPlayer player = freshPlayer();
        // The id is matched regardless of case; PUMPKIN puts a carved pumpkin on the player's
        // head.
        run("/alberix trigger PuMpKiN");
        assertTrue(player.getItemBySlot(net.minecraft.world.entity.EquipmentSlot.HEAD).is(Items.CARVED_PUMPKIN));
        // The trigger command accepts a chaos-only id even when chaos mode is off.
        run("/alberix trigger rainbow_madness");
        assertNotNull(active(ModEventType.RAINBOW_MADNESS));
        run("/alberix trigger meteorite");
        assertEquals("Unknown event: meteorite", lastChat());
        // Without an id the command fails to parse, and an extra word after chaos is an incorrect
        // argument.
        run("/alberix trigger");
        assertTrue(lastChat().startsWith("Unknown command"));
        run("/alberix chaos now");
        assertTrue(lastChat().startsWith("Incorrect argument for command"));
    }

    @Test
    void aTimedEventEndsWhenItsSecondsRunOut() {
        ServerPlayer player = freshPlayer();
        ActiveEventInstance instance = trigger(ModEventType.BLIND_VOID);
        // 25 seconds is 500 ticks. The event is still active after 499 and gone once the 500th
        // tick runs.
        assertEquals(25 * 20, instance.getRemainingTicks());
        tick(25 * 20 - 1);
        assertNotNull(active(ModEventType.BLIND_VOID));
        tick(1);
        assertNull(active(ModEventType.BLIND_VOID));
        assertTrue(EventManager.getInstance().getActive(player).isEmpty());
    }

    @Test
    void anOpenEndedEventShowsInfinityAndEndsThroughExpire() {
        ServerPlayer player = freshPlayer();
        int mark = mark();
        ActiveEventInstance instance = trigger(ModEventType.EGG_HANDS);
        tick(100);
        assertNotNull(active(ModEventType.EGG_HANDS));
        // An open-ended event is synced with -1 seconds, and the client keeps a negative value on
        // its card.
        assertEquals(List.of(-1), received(SyncEventsPayload.class, mark).get(0).remainingSeconds());
        assertTrue(ClientEventState.getInstance().activeCards.get(0).remainingSeconds() < 0);
        // Emptying both hands ends EGG_HANDS within one tick, without a call to expire.
        player.setItemInHand(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.EMPTY);
        player.setItemInHand(net.minecraft.world.InteractionHand.OFF_HAND, net.minecraft.world.item.ItemStack.EMPTY);
        tick(1);
        assertNull(active(ModEventType.EGG_HANDS));
        assertTrue(ClientEventState.getInstance().activeCards.isEmpty());
    }

    @Test
    void twoRunsOfOneTypeEachKeepTheirOwnMobsUntilTheirOwnEnd() {
        ServerPlayer first = freshPlayer();
        ActiveEventInstance firstRun = trigger(ModEventType.BEES_SWARM);
        tick(100);
        // The second player joins 20 blocks from the first in the same level.
        ServerPlayer second = GAME.join(first.level(), 20.5, Level.SURFACE_Y, 0.5);
        trigger(ModEventType.BEES_SWARM);
        tick(100);
        // Each run has six bees, and each run's bees target only its own player.
        assertEquals(List.of(6L, 6L), List.of(beesAfter(first), beesAfter(second)));
        // Expiring the first run removes only its bees; the second run's six stay.
        firstRun.expire();
        tick(1);
        assertEquals(List.of(0L, 6L), List.of(beesAfter(first), beesAfter(second)));
        // end uses active(), which finds the run still active, so after it no bees are left in the
        // level.
        end(ModEventType.BEES_SWARM);
        assertTrue(first.level().getAllEntities().stream().noneMatch(entity -> entity instanceof Bee));
    }

    private static long beesAfter(ServerPlayer player) {
        // Counts only the bees whose current target is this player.
        return player.level().getAllEntities().stream().filter(entity -> entity instanceof Bee bee && bee.getTarget() == player).count();
    }
}
