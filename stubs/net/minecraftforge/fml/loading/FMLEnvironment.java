// Stand-in for the host (Forge 1.20.1): the physical side this JVM runs (a client with an integrated server).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
}
