// Stand-in for the host (Forge 1.20.1): creates the named message channels.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    /**
     * Client and server are the same build in this JVM, so the channel is refused (throws) only
     * when one side would not accept the version the channel itself declares.
     */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        // Forge does not check these predicates when the channel is made; it checks them against
        // the other side's version at login.
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version))
            throw new IllegalStateException("Channel " + name + " does not accept its own protocol version " + version);
        if (CHANNELS.containsKey(name))
            throw new IllegalArgumentException("Network channel " + name + " already registered");
        SimpleChannel channel = new SimpleChannel(name);
        CHANNELS.put(name, channel);
        return channel;
    }
}
