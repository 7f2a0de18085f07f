// Stand-in for the host (Minecraft 1.20.1): a parsed player selector, resolved against the command source.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private static final SimpleCommandExceptionType NO_PLAYERS_FOUND =
        new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType ERROR_SELECTORS_NOT_ALLOWED =
        new SimpleCommandExceptionType(new LiteralMessage("Selector not allowed"));

    private enum Kind { NAME, SELF, NEAREST }

    private final Kind kind;
    private final String playerName;

    private EntitySelector(Kind kind, String playerName) {
        this.kind = kind;
        this.playerName = playerName;
    }

    public static EntitySelector named(String name) {
        return new EntitySelector(Kind.NAME, name);
    }

    public static EntitySelector self() {
        return new EntitySelector(Kind.SELF, null);
    }

    public static EntitySelector nearestPlayer() {
        return new EntitySelector(Kind.NEAREST, null);
    }

    /** findSinglePlayer */
    public ServerPlayer m_121168_(CommandSourceStack source) throws CommandSyntaxException {
        if (kind != Kind.NAME && !source.m_6761_(2)) throw ERROR_SELECTORS_NOT_ALLOWED.create();
        ServerPlayer found = switch (kind) {
            // Lookup by name only; the game's selector can also resolve a player by UUID.
            case NAME -> source.m_81377_().m_6846_().m_11255_(playerName);
            case SELF -> source.m_81373_() instanceof ServerPlayer p ? p : null;
            case NEAREST -> nearest(source);
        };
        if (found == null) throw NO_PLAYERS_FOUND.create();
        return found;
    }

    private static ServerPlayer nearest(CommandSourceStack source) {
        ServerLevel level = source.m_81372_();
        Vec3 at = source.m_81371_();
        ServerPlayer best = null;
        double bestDist = Double.MAX_VALUE;
        for (ServerPlayer player : level.m_6907_()) {
            double d = player.m_20238_(at);
            if (d < bestDist) {
                bestDist = d;
                best = player;
            }
        }
        return best;
    }
}
