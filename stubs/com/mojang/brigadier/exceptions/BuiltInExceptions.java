// Stand-in for Mojang's brigadier (host library): the parser's own error messages.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.LiteralMessage;

/**
 * Brigadier serves these as methods of the instance CommandSyntaxException.BUILT_IN_EXCEPTIONS,
 * not as static fields as here.
 */
public final class BuiltInExceptions {
    private BuiltInExceptions() {
    }

    private static DynamicCommandExceptionType dynamic(String format) {
        return new DynamicCommandExceptionType(args -> new LiteralMessage(String.format(format, args)));
    }

    private static SimpleCommandExceptionType simple(String text) {
        return new SimpleCommandExceptionType(new LiteralMessage(text));
    }

    public static final DynamicCommandExceptionType FLOAT_TOO_SMALL = dynamic("Float must not be less than %s, found %s");
    public static final DynamicCommandExceptionType FLOAT_TOO_BIG = dynamic("Float must not be more than %s, found %s");
    public static final DynamicCommandExceptionType INTEGER_TOO_SMALL = dynamic("Integer must not be less than %s, found %s");
    public static final DynamicCommandExceptionType INTEGER_TOO_BIG = dynamic("Integer must not be more than %s, found %s");
    public static final DynamicCommandExceptionType LITERAL_INCORRECT = dynamic("Expected literal %s");
    public static final SimpleCommandExceptionType READER_EXPECTED_END_OF_QUOTE = simple("Unclosed quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_ESCAPE = dynamic("Invalid escape sequence '%s' in quoted string");
    public static final DynamicCommandExceptionType READER_INVALID_BOOL = dynamic("Invalid bool, expected true or false but found '%s'");
    public static final DynamicCommandExceptionType READER_INVALID_INT = dynamic("Invalid integer '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_INT = simple("Expected integer");
    public static final DynamicCommandExceptionType READER_INVALID_FLOAT = dynamic("Invalid float '%s'");
    public static final SimpleCommandExceptionType READER_EXPECTED_FLOAT = simple("Expected float");
    public static final SimpleCommandExceptionType READER_EXPECTED_BOOL = simple("Expected bool");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_COMMAND = simple("Unknown command");
    public static final SimpleCommandExceptionType DISPATCHER_UNKNOWN_ARGUMENT = simple("Incorrect argument for command");
    public static final SimpleCommandExceptionType DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR =
        simple("Expected whitespace to end one argument, but found trailing data");
}
