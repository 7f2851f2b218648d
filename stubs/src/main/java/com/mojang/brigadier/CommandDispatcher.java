// Stand-in for Brigadier (not the real library): a small dispatcher for the nodes the mod registers.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Walks the registered tree word by word: a literal child matches its own word, an argument child
 * parses it. Literals are tried before arguments.
 */
public class CommandDispatcher<S> {
    private final ArgumentBuilder<S, ?> root = new LiteralArgumentBuilder<>("");

    public void register(LiteralArgumentBuilder<S> command) {
        root.then(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length; i++) {
            ArgumentBuilder<S, ?> next = match(node, words[i], arguments);
            if (next == null) {
                throw new CommandSyntaxException((i == 0 ? "Unknown command" : "Incorrect argument for command")
                        + " at position " + position(words, i) + ": " + String.join(" ", words) + "<--[HERE]");
            }
            node = next;
        }
        if (node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown command at position " + input.trim().length() + ": " + input.trim() + "<--[HERE]");
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    @SuppressWarnings("unchecked")
    private ArgumentBuilder<S, ?> match(ArgumentBuilder<S, ?> node, String word, Map<String, Object> arguments) throws CommandSyntaxException {
        List<RequiredArgumentBuilder<S, ?>> argumentChildren = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : node.getChildren()) {
            if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word)) return child;
            if (child instanceof RequiredArgumentBuilder<?, ?> argument) argumentChildren.add((RequiredArgumentBuilder<S, ?>) argument);
        }
        // Only the first argument child is tried, and a parse failure is thrown at once, where
        // Brigadier would catch it and try the other children.
        for (RequiredArgumentBuilder<S, ?> argument : argumentChildren) {
            arguments.put(argument.getName(), argument.getType().parse(word));
            return argument;
        }
        return null;
    }

    private static int position(String[] words, int index) {
        int position = 0;
        for (int i = 0; i < index; i++) position += words[i].length() + 1;
        return position;
    }
}
