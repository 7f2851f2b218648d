/*
 * Adds the `/alberix` command tree, with a `trigger` branch that takes one word as an event id and
 * a `chaos` branch, and hands both to the shared `EventManager`. `trigger` checks the id against
 * `ModEventType`, starts that event at once for the player running the command, and reports the
 * result in chat. `chaos` flips the manager's chaos flag and reports the new state.
 */
package net.alberix.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.alberix.event.EventManager;
import net.alberix.event.ModEventType;

/**
 * /alberix trigger &lt;event&gt; and /alberix chaos.
 */
public class ModCommands {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("alberix")
                .then(Commands.literal("trigger")
                        .then(Commands.argument("event", StringArgumentType.word())
                                .executes(context -> trigger(context.getSource(), StringArgumentType.getString(context, "event")))))
                .then(Commands.literal("chaos")
                        .executes(context -> toggleChaos(context.getSource()))));
    }

    /** Starts the event now for the player who runs it, whatever their zone. */
    private static int trigger(CommandSourceStack source, String id) throws CommandSyntaxException {
        // `fromId` gives null for an unknown word, and the command then returns 0 so Brigadier
        // counts it as a failure. Nothing checks whether this type is already running for the
        // player, so a second copy can start alongside the first.
        ModEventType type = ModEventType.fromId(id);
        if (type == null) {
            source.sendFailure(Component.literal("Unknown event: " + id));
            return 0;
        }
        // `getPlayerOrException` throws when the command comes from a non-player source such as
        // the console; Brigadier reports that error and no event starts.
        EventManager.getInstance().startEvent(source.getServer(), source.getPlayerOrException(), type, 0);
        source.sendSuccess(() -> Component.literal("Triggered " + type.getTitle()), false);
        return 1;
    }

    private static int toggleChaos(CommandSourceStack source) {
        boolean on = EventManager.getInstance().toggleChaosMode();
        // The `true` sends the message on to other operators as well, which the trigger message
        // does not do.
        source.sendSuccess(() -> Component.literal("Chaos mode " + (on ? "ON" : "OFF")), true);
        return 1;
    }
}
