// Stand-in for the host (Minecraft 1.20.1): misc helpers (clock, object builders).
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

public final class Util {
    private Util() {}

    public static final UUID f_137441_ = new UUID(0L, 0L); // NIL_UUID

    /** getMillis: a monotonic millisecond clock */
    public static long m_137550_() { return System.nanoTime() / 1_000_000L; }

    /** getNanos */
    public static long m_137569_() { return System.nanoTime(); }

    /** getEpochMillis */
    public static long m_137574_() { return System.currentTimeMillis(); }

    /** make(object, initializer) */
    public static <T> T m_137469_(T object, Consumer<? super T> init) { init.accept(object); return object; }

    /** make(supplier) */
    public static <T> T m_137537_(Supplier<T> supplier) { return supplier.get(); }
}
