// Stand-in for Mojang's brigadier (host library): a command line that could not be parsed or run.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final Message message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(Message message) {
        this(message, null, -1);
    }

    public CommandSyntaxException(Message message, String input, int cursor) {
        // Passing false as the last two arguments means no stack trace is ever filled in;
        // brigadier fills one in by default, governed by its public ENABLE_COMMAND_STACK_TRACES
        // flag.
        super(message.getString(), null, false, false);
        this.message = message;
        this.input = input;
        this.cursor = cursor;
    }

    @Override
    public String getMessage() {
        String context = getContext();
        return context == null ? message.getString()
            : message.getString() + " at position " + cursor + ": " + context;
    }

    public Message getRawMessage() {
        return message;
    }

    /** Up to ten characters before the cursor, then "<--[HERE]". */
    public String getContext() {
        if (input == null || cursor < 0) return null;
        int at = Math.min(input.length(), cursor);
        StringBuilder builder = new StringBuilder();
        if (at > CONTEXT_AMOUNT) builder.append("...");
        builder.append(input, Math.max(0, at - CONTEXT_AMOUNT), at);
        builder.append("<--[HERE]");
        return builder.toString();
    }
}
