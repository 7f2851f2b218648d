// Stand-in for the Fabric loader and the game's main loop (not the real thing): the launcher of the stand-in host.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * Does the host's part: reads fabric.mod.json from the class path, creates and calls its main and
 * client entrypoints, fires the command registration, makes a server with one player on the
 * overworld's surface, and runs server tick, client tick and a HUD frame 20 times a second.
 */
public class Launcher {
    private static Launcher started;

    public final MinecraftServer server = new MinecraftServer();
    public ServerPlayer player;

    /** The one launched game of this JVM: the mod's registrations can happen once only. */
    public static synchronized Launcher get() throws Exception {
        if (started == null) {
            started = new Launcher();
            started.launch();
        }
        return started;
    }

    private void launch() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(Launcher.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        for (var name : entrypoints.getAsJsonArray("main")) {
            ((ModInitializer) create(name.getAsString())).onInitialize();
        }
        for (var name : entrypoints.getAsJsonArray("client")) {
            ((ClientModInitializer) create(name.getAsString())).onInitializeClient();
        }
        CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(), server.registryAccess(), Commands.CommandSelection.ALL);
        newPlayer(server.overworld(), 0.5, Level.SURFACE_Y, 0.5);
    }

    private static Object create(String className) throws Exception {
        return Class.forName(className).getDeclaredConstructor().newInstance();
    }

    /** Replaces the player with a new one standing at the given spot; the client follows it. */
    public ServerPlayer newPlayer(ServerLevel level, double x, double y, double z) {
        if (player != null) {
            server.getPlayerList().getPlayers().remove(player);
            player.discard();
        }
        return join(level, x, y, z);
    }

    /** Adds a player at the given spot beside those already there; commands and the client follow it. */
    public ServerPlayer join(ServerLevel level, double x, double y, double z) {
        player = new ServerPlayer(server, level);
        player.snapTo(x, y, z, 0, 0);
        level.addFreshEntity(player);
        server.getPlayerList().getPlayers().add(player);
        Minecraft.getInstance().player = player;
        Minecraft.getInstance().level = level;
        return player;
    }

    /** One tick: the server's, then the client's, then a HUD frame. */
    public void tick() {
        server.tickServer();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
        Minecraft client = Minecraft.getInstance();
        client.runTasks();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        client.extractFrame(ignored -> 0.0F);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Runs a command line as the player; a syntax error reaches them as a chat message. */
    public void run(String command) {
        try {
            server.getCommands().getDispatcher().execute(command.startsWith("/") ? command.substring(1) : command, player.createCommandSourceStack());
        } catch (CommandSyntaxException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    /**
     * Reads command lines from standard input until it ends, then runs one more second. Three lines are
     * the launcher's own: {@code join} adds a player 20 blocks east of the current one, who then takes
     * the commands and the client; {@code status} prints where each player is and moves, and the mobs;
     * {@code move dx dy dz} moves the player by position, as their client does, one such step a tick.
     */
    public static void main(String[] args) throws Exception {
        Launcher game = get();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
            }
        });
        reader.setDaemon(true);
        reader.start();
        Printer printer = new Printer(game);
        int ticksAfterEnd = 20;
        while (reader.isAlive() || !lines.isEmpty() || ticksAfterEnd-- > 0) {
            for (String line; (line = lines.poll()) != null; ) {
                String command = line.trim();
                String[] words = command.split("\\s+");
                ServerPlayer player = game.player;
                if (words[0].equals("join")) game.join(player.level(), player.getX() + 20, player.getY(), player.getZ());
                else if (words[0].equals("status")) printer.status();
                else if (words[0].equals("move") && words.length == 4) {
                    player.snapTo(player.getX() + Double.parseDouble(words[1]), player.getY() + Double.parseDouble(words[2]),
                            player.getZ() + Double.parseDouble(words[3]), player.getYRot(), player.getXRot());
                    break;
                } else if (!command.isEmpty()) game.run(command);
            }
            game.tick();
            printer.print();
            Thread.sleep(50);
        }
    }

    /**
     * Prints what reached the player since the last call. The sync payload comes once a second;
     * another payload only when it differs from the last of its kind in more than its timers.
     */
    private static class Printer {
        private final Launcher game;
        private int chat, overlay, received;
        private final Map<Class<?>, String> lastPrinted = new HashMap<>();
        private String lastEquipment = "";
        private ServerPlayer shown;

        Printer(Launcher game) {
            this.game = game;
        }

        void print() {
            ServerPlayer player = game.player;
            if (player != shown) {
                shown = player;
                chat = overlay = 0;
                lastPrinted.clear();
            }
            for (; chat < player.chat.size(); chat++) System.out.println("[chat] " + player.chat.get(chat));
            for (; overlay < player.overlay.size(); overlay++) System.out.println("[overlay] " + player.overlay.get(overlay));
            List<CustomPacketPayload> payloads = ClientPlayNetworking.RECEIVED;
            for (; received < payloads.size(); received++) {
                CustomPacketPayload payload = payloads.get(received);
                String untimed = payload.toString().replaceAll("(nextEventTicks|remainingSeconds|remainingTicks)=(\\[[^]]*]|-?\\d+)", "");
                boolean sync = payload.type().id().path().equals("sync_events");
                if (untimed.equals(lastPrinted.put(payload.getClass(), untimed)) && !sync) continue;
                System.out.println("[client received] " + payload);
            }
            List<String> equipment = new ArrayList<>();
            for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.MAINHAND, EquipmentSlot.OFFHAND)) {
                if (!player.getItemBySlot(slot).isEmpty()) equipment.add(slot.name().toLowerCase() + "=" + player.getItemBySlot(slot));
            }
            if (!String.join(", ", equipment).equals(lastEquipment)) {
                lastEquipment = String.join(", ", equipment);
                System.out.println("[equipment] " + (equipment.isEmpty() ? "none" : lastEquipment));
            }
        }

        /** Players are numbered in the order they joined; mobs are counted by kind and the player they are after. */
        void status() {
            List<ServerPlayer> players = game.server.getPlayerList().getPlayers();
            Map<String, Integer> mobs = new TreeMap<>();
            for (int i = 0; i < players.size(); i++) {
                System.out.println("[status] player " + (i + 1) + " at " + players.get(i).position() + " moving " + players.get(i).getDeltaMovement());
            }
            for (ServerLevel level : game.server.getAllLevels()) {
                for (Entity entity : level.getAllEntities()) {
                    if (entity instanceof Mob mob) {
                        int after = players.indexOf(mob.getTarget()) + 1;
                        mobs.merge(mob.getType().name() + (after > 0 ? " after player " + after : ""), 1, Integer::sum);
                    }
                }
            }
            System.out.println("[status] mobs " + mobs);
        }
    }
}
