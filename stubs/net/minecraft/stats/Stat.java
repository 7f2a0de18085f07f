// Stand-in for the host (Minecraft 1.20.1): one statistic (a type and its value).
package net.minecraft.stats;

public class Stat<T> {
    private final StatType<T> type;
    private final T value;

    Stat(StatType<T> type, T value) { this.type = type; this.value = value; }

    /** getType */
    public StatType<T> m_12859_() { return type; }
    /** getValue */
    public T m_12867_() { return value; }

    @Override public String toString() { return "Stat{" + type + ":" + value + "}"; }
}
