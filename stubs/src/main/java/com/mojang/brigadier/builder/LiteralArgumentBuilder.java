// Stand-in for Brigadier (not the real library): a small dispatcher for the nodes the mod registers.
package com.mojang.brigadier.builder;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    @Override
    protected LiteralArgumentBuilder<S> self() { return this; }
}
