// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/** A server with an overworld, a nether and an end. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Commands commands = new Commands();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final PlayerList playerList = new PlayerList();
    private int tickCount;

    public MinecraftServer() {
        levels.put(Level.OVERWORLD, new ServerLevel(Level.OVERWORLD, Blocks.STONE, registryAccess));
        levels.put(Level.NETHER, new ServerLevel(Level.NETHER, Blocks.NETHERRACK, registryAccess));
        levels.put(Level.END, new ServerLevel(Level.END, Blocks.END_STONE, registryAccess));
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel overworld() { return getLevel(Level.OVERWORLD); }
    public Iterable<ServerLevel> getAllLevels() { return levels.values(); }
    public Commands getCommands() { return commands; }
    public RegistryAccess registryAccess() { return registryAccess; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public PlayerList getPlayerList() { return playerList; }
    public int getTickCount() { return tickCount; }

    /** The console's source: no player. */
    public CommandSourceStack createCommandSourceStack() {
        // Feedback sent to this source is dropped, because sendSuccess here writes only to a
        // player, while the game's console source prints to the server log.
        return new CommandSourceStack(this, null, false);
    }

    /** One game tick: every entity in every level ages by one tick. */
    public void tickServer() {
        // A tick here only counts up and runs each entity's baseTick, while the game's tick also
        // ticks levels, blocks and connections.
        tickCount++;
        for (ServerLevel level : levels.values()) {
            for (Entity entity : level.getAllEntities()) {
                entity.baseTick();
            }
        }
    }
}
