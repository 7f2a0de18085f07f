// Stand-in for Mojang's brigadier (host library): a parsed command with its source and argument values.
package com.mojang.brigadier.context;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.Command;

public class CommandContext<S> {
    private static final Map<Class<?>, Class<?>> PRIMITIVE_TO_WRAPPER = Map.of(
        boolean.class, Boolean.class, byte.class, Byte.class, short.class, Short.class, char.class, Character.class,
        int.class, Integer.class, long.class, Long.class, float.class, Float.class, double.class, Double.class);

    private final S source;
    private final String input;
    private final Map<String, ParsedArgument<S, ?>> arguments;
    private final Command<S> command;
    private final List<ParsedCommandNode<S>> nodes;
    private final StringRange range;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
                          List<ParsedCommandNode<S>> nodes, StringRange range) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.command = command;
        this.nodes = nodes;
        this.range = range;
    }

    public S getSource() {
        return source;
    }

    public String getInput() {
        return input;
    }

    public Command<S> getCommand() {
        return command;
    }

    public List<ParsedCommandNode<S>> getNodes() {
        return nodes;
    }

    public StringRange getRange() {
        return range;
    }

    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null)
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        if (PRIMITIVE_TO_WRAPPER.getOrDefault(clazz, clazz).isAssignableFrom(result.getClass()))
            return (V) result;
        throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName()
            + ", not " + clazz);
    }
}
