// Stand-in for Brigadier (not the real library): a small dispatcher for the nodes the mod registers.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** Parses one word of the input as this argument, or throws. */
public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
