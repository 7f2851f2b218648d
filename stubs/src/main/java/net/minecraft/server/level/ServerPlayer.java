// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.player.Player;

/** The server's player: what reaches them (chat, overlay, packets) is recorded. */
public class ServerPlayer extends Player {
    /**
     * Messages are appended to the chat list and no packet goes out on the connection, whereas the
     * game sends them to the client as packets.
     */
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl();
    public final List<Component> chat = new ArrayList<>();
    public final List<Component> overlay = new ArrayList<>();
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(EntityTypes.PLAYER, level);
        this.server = server;
    }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public MinecraftServer getServer() { return server; }

    public void sendSystemMessage(Component message) { chat.add(message); }
    public void sendOverlayMessage(Component message) { overlay.add(message); }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, false);
    }
}
