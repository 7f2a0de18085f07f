// Stand-in for Mojang's brigadier (host library): a start..end span of the command line.
package com.mojang.brigadier.context;

public record StringRange(int start, int end) {
    public static StringRange at(int pos) {
        return new StringRange(pos, pos);
    }

    public static StringRange between(int start, int end) {
        return new StringRange(start, end);
    }

    public boolean isEmpty() {
        return start == end;
    }
}
