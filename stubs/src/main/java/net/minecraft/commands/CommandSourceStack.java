// Stand-in for Minecraft 26.x (not the real game): only what the mod calls.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command; feedback goes to the player, unless suppressed. */
public record CommandSourceStack(MinecraftServer getServer, ServerPlayer getPlayer, boolean suppressed) {
    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(getServer, getPlayer, true);
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (getPlayer == null) throw new CommandSyntaxException("A player is required to run this command here");
        return getPlayer;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        if (!suppressed && getPlayer != null) getPlayer.sendSystemMessage(message.get());
    }

    public void sendFailure(Component message) {
        if (!suppressed && getPlayer != null) getPlayer.sendSystemMessage(message);
    }
}
