/*
 * Keeps one list of running events per player and drives them from the server tick. A shared
 * countdown of 600 ticks starts a cycle: each online player gets one event picked at random from
 * the types allowed in their current zone, or two to three in chaos mode. Every running event gets
 * `onTick` each tick, and once its instance reports it is over it gets `onEnd` and is dropped. The
 * manager pushes the countdown, the running ids and their seconds left to the client when an event
 * starts, when one ends, and once a second. `initialize` must run before any event starts, because
 * `startEvent` looks up each type's factory in the map that `initialize` fills.
 */
package net.alberix.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.alberix.event.impl.*;
import net.alberix.network.ModNetwork;

/**
 * Runs the 30-second cycle: picks an event for each player by zone, ticks the running ones and
 * keeps each player's HUD in sync.
 */
public class EventManager {
    /**
     * The single manager that the commands and the tick hook reach through `getInstance`, so all
     * of them share one countdown, one chaos flag and one set of lists.
     */
    private static final EventManager INSTANCE = new EventManager();

    /** 30 seconds: the value the client starts with and the HUD bar's full length. */
    public static final int CYCLE_TICKS = 600;

    /** How to make each type's event object: a new one for every run, so runs of one type never share state. */
    private final Map<ModEventType, Supplier<ModEvent>> factories = new EnumMap<>(ModEventType.class);
    /**
     * Pairs each running instance with the event object made for it. `ActiveEventInstance`
     * declares no `equals` or `hashCode`, so each instance is its own key, even when two runs have
     * the same type.
     */
    private final Map<ActiveEventInstance, ModEvent> runs = new HashMap<>();
    /**
     * Running instances per player UUID. `getActive` creates the list on first use, and this code
     * never removes an entry.
     */
    private final Map<UUID, List<ActiveEventInstance>> active = new HashMap<>();
    private final Random random = new Random();
    /**
     * Counts down once per `tick` call. It starts at 600, so the first cycle fires on the 600th
     * tick after the server starts.
     */
    private int nextEventTicks = CYCLE_TICKS;
    private boolean chaosMode = false;

    public static EventManager getInstance() {
        return INSTANCE;
    }

    public void initialize() {
        for (Supplier<ModEvent> factory : List.<Supplier<ModEvent>>of(
                PumpkinCurseEvent::new, GambleChestEvent::new, ZombieTrioBossEvent::new, ZombieKnightBossEvent::new,
                EggHandsEvent::new, OreRadarEvent::new, TornadoEvent::new, BloodMoonEvent::new,
                PotionRainEvent::new, MeteorShowerEvent::new, AnvilRainEvent::new, ChickenBombsEvent::new,
                ThunderdomeEvent::new, BeesSwarmEvent::new, SolarEclipseEvent::new, DiscoFeverEvent::new,
                CaveInEvent::new, ToxicGasEvent::new, SculkInfectionEvent::new, BatSwarmEvent::new,
                MinerGhostsEvent::new, UnstableDynamiteEvent::new, LavaLeakEvent::new, EchoLocationEvent::new,
                DarkParanoiaEvent::new, LavaSurgeEvent::new, GhastSiegeEvent::new, WitherCorruptionEvent::new,
                BlazeInfernoEvent::new, SoulDragEvent::new, BasaltEruptionEvent::new, HoglinChargeEvent::new,
                FortressGuardiansEvent::new, SuperheatEvent::new, NetherInquisitionEvent::new, VoidPullEvent::new,
                DragonBreathEvent::new, ShulkerBarrageEvent::new, EndermanFrenzyEvent::new, DragonStrafeEvent::new,
                CrystalDetonationEvent::new, ChaosWitherEvent::new, ChaosWardenEvent::new, GigaMeteorEvent::new,
                CreeperEvent::new, ScreenChaosEvent::new, SuperFrictionEvent::new, MobRevoltEvent::new,
                FakeTotemEvent::new, LowGravityEvent::new, FloorIsLavaEvent::new, TimeWarpEvent::new,
                ChainLightningEvent::new, AcidRainEvent::new, GravityFlipEvent::new, BouncyWorldEvent::new,
                DiamondFeverEvent::new, CrumblingVoidEvent::new, BlindVoidEvent::new, RainbowMadnessEvent::new,
                InventoryFloraEvent::new)) {
            // Each factory is called once here only to learn which type it builds. If two
            // factories report the same type, the later one replaces the earlier one.
            factories.put(factory.get().getType(), factory);
        }
    }

    public void tick(MinecraftServer server) {
        List<ServerPlayer> players = server.getPlayerList().getPlayers();
        // Pre-decrement: the tick that takes the counter from 1 to 0 starts the cycle, so there
        // are 600 ticks from one cycle to the next.
        if (--nextEventTicks <= 0) {
            // Reset first, so the syncs sent as the events start already count down the next cycle.
            nextEventTicks = CYCLE_TICKS;
            for (ServerPlayer player : players) {
                startCycleEvents(server, player);
            }
        }
        for (ServerPlayer player : players) {
            List<ActiveEventInstance> running = getActive(player);
            boolean changed = false;
            // A copy, so an event may start another while this loop runs.
            for (ActiveEventInstance instance : new ArrayList<>(running)) {
                ModEvent event = runs.get(instance);
                // `onTick` runs before the countdown moves, so on the first tick it sees the full
                // count. For example, a 10-second event sees 200, then 199, and so on.
                event.onTick(server, player, instance);
                // Once over, the event is ended and then taken out of both maps, so its object
                // never gets another call.
                if (instance.tickDown()) {
                    event.onEnd(server, player, instance);
                    running.remove(instance);
                    runs.remove(instance);
                    changed = true;
                }
            }
            // `nextEventTicks` runs 600, 599, ... 1 and is a multiple of 20 once a second, so the
            // HUD gets one sync a second plus one on every change.
            if (changed || nextEventTicks % 20 == 0) {
                sync(player);
            }
        }
    }

    /** One event of the player's zone, or in chaos mode two or three at once, chaos-only types included. */
    private void startCycleEvents(MinecraftServer server, ServerPlayer player) {
        // A copy, because the list is extended and trimmed below.
        List<ModEventType> candidates = new ArrayList<>(ModEventType.getEventsForZone(getZone(player)));
        if (chaosMode) {
            for (ModEventType type : ModEventType.values()) {
                if (type.isChaosOnly()) candidates.add(type);
            }
        }
        // A type that is already running for this player is taken out, so a cycle does not start a
        // second copy of it. `remove(Object)` drops one matching entry per running instance.
        for (ActiveEventInstance instance : getActive(player)) {
            candidates.remove(instance.getType());
        }
        Collections.shuffle(candidates, random);
        // `nextInt(2)` gives 0 or 1, so chaos mode asks for 2 or 3 events, and a normal cycle asks
        // for 1. If the pool is smaller, the count shrinks to fit, and an empty pool starts
        // nothing.
        int count = Math.min(candidates.size(), chaosMode ? 2 + random.nextInt(2) : 1);
        for (int slot = 0; slot < count; slot++) {
            // After the shuffle the first `count` entries are distinct random picks, and the loop
            // index becomes the combo slot, 0 to 2.
            startEvent(server, player, candidates.get(slot), slot);
        }
    }

    public static EventZone getZone(ServerPlayer player) {
        ServerLevel level = player.level();
        if (level.dimension() == Level.NETHER) return EventZone.NETHER;
        if (level.dimension() == Level.END) return EventZone.END;
        // Any dimension other than the Nether and the End is split by whether the sky is visible
        // at the player's block: visible sky gives surface, anything else gives mines.
        return level.canSeeSky(player.blockPosition()) ? EventZone.OVERWORLD_SURFACE : EventZone.OVERWORLD_MINES;
    }

    /** Starts the type now for this player and announces it in the given combo slot. */
    public void startEvent(MinecraftServer server, ServerPlayer player, ModEventType type, int comboSlot) {
        ActiveEventInstance instance = new ActiveEventInstance(type);
        ModEvent event = factories.get(type).get();
        // The instance is registered in both maps before `onStart`, so the `sync` below already
        // lists it, and an `onStart` that looks at the player's active list sees it too.
        runs.put(instance, event);
        getActive(player).add(instance);
        event.onStart(server, player, instance);
        ModNetwork.sendAnnouncement(player, type.getId(), type.getTitle(), type.getDescription(), type.getColor(), comboSlot);
        sync(player);
    }

    private void sync(ServerPlayer player) {
        List<String> ids = new ArrayList<>();
        List<Integer> seconds = new ArrayList<>();
        for (ActiveEventInstance instance : getActive(player)) {
            ids.add(instance.getType().getId());
            // Whole seconds, rounded toward zero: 39 ticks left shows as 1. An open-ended type
            // starts at -20 ticks and so shows -1.
            seconds.add(instance.getRemainingSeconds());
        }
        // The two lists are parallel and in the order of the player's active list. The global
        // countdown goes with them, so the client's bar follows the server's.
        ModNetwork.sendSync(player, nextEventTicks, ids, seconds, chaosMode);
    }

    public List<ActiveEventInstance> getActive(ServerPlayer player) {
        return active.computeIfAbsent(player.getUUID(), uuid -> new ArrayList<>());
    }

    public boolean toggleChaosMode() {
        // Only the picks of later cycles change: events already running go on unchanged.
        chaosMode = !chaosMode;
        return chaosMode;
    }
}
