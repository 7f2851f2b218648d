package net.alberix;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.alberix.event.ActiveEventInstance;
import net.alberix.event.EventManager;
import net.alberix.event.ModEventType;
import standin.Launcher;

/** The mod as the launcher starts it, once per test JVM, and what the tests do through it. */
public final class TestGame {
    public static final Launcher GAME;

    static {
        try {
            GAME = Launcher.get();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private TestGame() {
    }

    /**
     * A new player on the overworld's surface in levels emptied of entities and records, right after a cycle:
     * 599 ticks go by before the next.
     */
    public static ServerPlayer freshPlayer() {
        return freshPlayer(Level.OVERWORLD, Level.SURFACE_Y);
    }

    public static ServerPlayer freshPlayer(ResourceKey<Level> dimension, double y) {
        return freshPlayer(dimension, 0.5, y);
    }

    /** Random events change the world where they start, so the cycle's tests run away from the others. */
    public static ServerPlayer freshPlayer(ResourceKey<Level> dimension, double x, double y) {
        GAME.server.getPlayerList().getPlayers().clear();
        while (GAME.server.getTickCount() % EventManager.CYCLE_TICKS != 0) GAME.tick();
        GAME.server.getAllLevels().forEach(level -> {
            level.getAllEntities().forEach(Entity::discard);
            level.sounds.clear();
            level.explosions.clear();
            level.particles.clear();
        });
        return GAME.newPlayer(GAME.server.getLevel(dimension), x, y, 0.5);
    }

    public static ServerPlayer player() {
        return GAME.player;
    }

    public static void run(String command) {
        GAME.run(command);
    }

    public static void tick(int ticks) {
        GAME.tick(ticks);
    }

    /** Starts the type through its command and returns its running instance. */
    public static ActiveEventInstance trigger(ModEventType type) {
        run("/alberix trigger " + type.getId());
        return active(type);
    }

    public static ActiveEventInstance active(ModEventType type) {
        return EventManager.getInstance().getActive(player()).stream()
                .filter(instance -> instance.getType() == type).findFirst().orElse(null);
    }

    /** Ends the running type as its time running out would: onEnd on the next tick. */
    public static void end(ModEventType type) {
        active(type).expire();
        tick(1);
    }

    public static int mark() {
        return ClientPlayNetworking.RECEIVED.size();
    }

    /** The payloads of this class that the client received since the mark. */
    public static <T> List<T> received(Class<T> type, int mark) {
        List<?> all = ClientPlayNetworking.RECEIVED;
        return all.subList(mark, all.size()).stream().filter(type::isInstance).map(type::cast).toList();
    }

    public static String lastChat() {
        List<?> chat = player().chat;
        return chat.isEmpty() ? "" : chat.get(chat.size() - 1).toString();
    }
}
