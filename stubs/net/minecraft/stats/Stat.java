// Stand-in for the host (Minecraft 1.20.1): one statistic (a type and its value); one instance per pair, so it can key a count.
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    @Override public String toString() { return "Stat{" + type + ":" + value + "}"; }
}
