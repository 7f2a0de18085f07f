// Stand-in for Mojang's brigadier (host library): the completions offered for a span of the line.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.context.StringRange;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());

    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        Set<Suggestion> all = new LinkedHashSet<>();
        for (Suggestions s : input) all.addAll(s.getList());
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion s : suggestions) {
            start = Math.min(s.getRange().start(), start);
            end = Math.max(s.getRange().end(), end);
        }
        StringRange range = StringRange.between(start, end);
        Set<Suggestion> widened = new LinkedHashSet<>();
        for (Suggestion s : suggestions) {
            // Every suggestion is widened to the common span, keeping the text around it.
            String text = command.substring(start, s.getRange().start()) + s.getText()
                + command.substring(Math.min(s.getRange().end(), command.length()), Math.min(end, command.length()));
            widened.add(new Suggestion(range, text));
        }
        List<Suggestion> sorted = new ArrayList<>(widened);
        // Sorting here is case-sensitive through Suggestion.compareTo, so "Zeta" lands before
        // "alpha"; brigadier sorts with compareToIgnoreCase, which would put "alpha" first.
        sorted.sort(Suggestion::compareTo);
        return new Suggestions(range, sorted);
    }
}
