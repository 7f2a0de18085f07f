// Stand-in for Mojang's brigadier (host library): one completion: text replacing a span of the line.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

public class Suggestion implements Comparable<Suggestion> {
    private final StringRange range;
    private final String text;

    public Suggestion(StringRange range, String text) {
        this.range = range;
        this.text = text;
    }

    public StringRange getRange() {
        return range;
    }

    public String getText() {
        return text;
    }

    @Override
    public int compareTo(Suggestion o) {
        return text.compareTo(o.text);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Suggestion s && s.range.equals(range) && s.text.equals(text);
    }

    @Override
    public int hashCode() {
        return range.hashCode() * 31 + text.hashCode();
    }

    @Override
    public String toString() {
        return "Suggestion{" + range + ", '" + text + "'}";
    }
}
