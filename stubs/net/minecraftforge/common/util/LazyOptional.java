// Stand-in for the host (Forge 1.20.1): a lazily resolved optional capability value.
package net.minecraftforge.common.util;

import java.util.Objects;
import java.util.Optional;

public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final NonNullSupplier<T> supplier;
    private T resolved;

    private LazyOptional(NonNullSupplier<T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(NonNullSupplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T getValue() {
        if (supplier == null) return null;
        if (resolved == null) resolved = Objects.requireNonNull(supplier.get(), "LazyOptional supplier returned null");
        return resolved;
    }

    public boolean isPresent() {
        // Only the supplier is checked here, while Forge's isPresent also turns false once the
        // optional is invalidated.
        return supplier != null;
    }

    public Optional<T> resolve() {
        return isPresent() ? Optional.of(getValue()) : Optional.empty();
    }

    public T orElse(T other) {
        T v = getValue();
        return v != null ? v : other;
    }
}
