// Stand-in for the host (Forge 1.20.1): marks events fired on a mod's own bus.
package net.minecraftforge.fml.event;

public interface IModBusEvent {}
