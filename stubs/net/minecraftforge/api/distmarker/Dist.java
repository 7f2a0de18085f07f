// Stand-in for the host (Forge 1.20.1): the physical sides.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER
}
