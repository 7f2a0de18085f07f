// Stand-in for Mojang's brigadier (host library): a node matching one fixed word.
package com.mojang.brigadier.tree;

import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.StringRange;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = start + literal.length();
        String line = reader.getString();
        if (reader.canRead(literal.length()) && line.startsWith(literal, start)
            && (end == line.length() || line.charAt(end) == ' ')) {
            reader.setCursor(end);
            contextBuilder.withNode(this, StringRange.between(start, end));
            return;
        }
        throw BuiltInExceptions.LITERAL_INCORRECT.createWithContext(reader, literal);
    }

    @Override
    public CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (literal.toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase()))
            return builder.suggest(literal).buildFuture();
        return Suggestions.empty();
    }
}
