// Stand-in for the host (Minecraft 1.20.1): a registry of objects by id (MappedRegistry holds the entries).
package net.minecraft.core;

public interface Registry<T> extends IdMap<T> {
}
