// Stand-in for the host (Minecraft 1.20.1): who runs a command: feedback target, permission level, position, level, server, entity.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack implements SharedSuggestionProvider {
    private final CommandSource source;
    private final Vec3 worldPosition;
    private final ServerLevel level;
    private final int permissionLevel;
    private final MinecraftServer server;
    private final Entity entity;

    public CommandSourceStack(CommandSource source, Vec3 worldPosition, Vec2 rotation, ServerLevel level,
                              int permissionLevel, String textName, Component displayName, MinecraftServer server,
                              Entity entity) {
        this.source = source;
        this.worldPosition = worldPosition;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.server = server;
        this.entity = entity;
    }

    /** hasPermission */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess: the message goes to the source if it takes success feedback. */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        // allowLogging is ignored and operators are never told here, unlike Minecraft, which
        // relays logged successes to operators when the source asks for it.
        if (source.m_6999_()) source.m_213846_(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        // The failure is sent unstyled here, unlike Minecraft, which colours it red.
        if (source.m_7028_()) source.m_213846_(message);
    }

    /** getEntity */
    public Entity m_81373_() {
        return entity;
    }

    /** getPlayer */
    public ServerPlayer m_230896_() {
        return entity instanceof ServerPlayer player ? player : null;
    }

    /** getPosition */
    public Vec3 m_81371_() {
        return worldPosition;
    }

    /** getLevel */
    public ServerLevel m_81372_() {
        return level;
    }

    /** getServer */
    public MinecraftServer m_81377_() {
        return server;
    }

    @Override
    public Collection<String> m_5982_() {
        List<String> names = new ArrayList<>();
        for (ServerPlayer player : server.m_6846_().m_11314_()) names.add(player.m_7755_().getString());
        return names;
    }
}
