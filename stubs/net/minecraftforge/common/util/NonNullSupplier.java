// Stand-in for the host (Forge 1.20.1): a supplier that never returns null.
package net.minecraftforge.common.util;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface NonNullSupplier<T> {
    @NotNull
    T get();
}
