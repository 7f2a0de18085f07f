// Stand-in for Mojang's brigadier (host library): a syntax error whose message is built from arguments.
package com.mojang.brigadier.exceptions;

import java.util.function.Function;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.StringReader;

public class DynamicCommandExceptionType {
    private final Function<Object[], Message> function;

    public DynamicCommandExceptionType(Function<Object[], Message> function) {
        this.function = function;
    }

    /**
     * Brigadier's version takes exactly one argument; this stub accepts any count.
     */
    public CommandSyntaxException create(Object... args) {
        return new CommandSyntaxException(function.apply(args));
    }

    public CommandSyntaxException createWithContext(StringReader reader, Object... args) {
        return new CommandSyntaxException(function.apply(args), reader.getString(), reader.getCursor());
    }
}
