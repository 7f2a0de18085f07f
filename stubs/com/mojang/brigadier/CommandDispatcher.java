// Stand-in for Mojang's brigadier (host library): the command tree; parses, runs and completes command lines.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.context.ParsedCommandNode;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.getContext().getRange().isEmpty())
                throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        CommandContext<S> context = parse.getContext().build();
        if (context.getCommand() == null)
            throw BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        // Runs the one command directly, while the real dispatcher also follows redirects and
        // forks and reports each result to a result consumer.
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String command, S source) {
        return parse(new StringReader(command), source);
    }

    public ParseResults<S> parse(StringReader command, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source, command.getCursor());
        return parseNodes(root, command, context);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        int cursor = originalReader.getCursor();

        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ')
                    throw BuiltInExceptions.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                reader.setCursor(cursor);
                continue;
            }
            context.withCommand(child.getCommand());
            // Redirects are not followed here; in the real dispatcher a node with a redirect needs
            // only one more character to go on, not two.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, context));
            } else {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
            }
        }

        if (!potentials.isEmpty()) {
            // Prefer a parse that used the whole line, then one without errors.
            potentials.sort(Comparator
                .comparing((ParseResults<S> p) -> p.getReader().canRead())
                .thenComparing(p -> !p.getExceptions().isEmpty()));
            return potentials.get(0);
        }
        return new ParseResults<>(contextSoFar, originalReader, errors);
    }

    /** Completions for the end of the line: the children of the last node fully typed before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        CommandContextBuilder<S> builder = parse.getContext();
        String full = parse.getReader().getString();
        int cursor = full.length();

        CommandNode<S> parent = root;
        int start = 0;
        CommandContextBuilder<S> partial = new CommandContextBuilder<>(builder.getSource(), 0);
        for (ParsedCommandNode<S> parsed : builder.getNodes()) {
            if (parsed.range().end() < cursor) {
                parent = parsed.node();
                start = parsed.range().end() + 1;
            } else {
                start = parsed.range().start();
                break;
            }
        }
        // Only arguments ending before the word being completed reach the providers here, while
        // the real dispatcher builds the context from all parsed arguments.
        for (Map.Entry<String, com.mojang.brigadier.context.ParsedArgument<S, ?>> e : builder.getArguments().entrySet())
            if (e.getValue().getRange().end() < start) partial.withArgument(e.getKey(), e.getValue());
        CommandContext<S> context = partial.build();

        List<Suggestions> all = new ArrayList<>();
        int from = Math.min(start, full.length());
        for (CommandNode<S> node : parent.getChildren()) {
            if (!node.canUse(builder.getSource())) continue;
            try {
                all.add(node.listSuggestions(context, new SuggestionsBuilder(full, from)).join());
            } catch (CommandSyntaxException ignored) {
                // A provider that cannot suggest here offers nothing.
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(full, all));
    }
}
