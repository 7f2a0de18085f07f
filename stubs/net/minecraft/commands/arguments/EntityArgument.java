// Stand-in for the host (Minecraft 1.20.1): the player argument (a player name, @s or @p).
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    static final SimpleCommandExceptionType ERROR_INVALID_NAME =
        new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));
    static final SimpleCommandExceptionType ERROR_UNKNOWN_SELECTOR =
        new SimpleCommandExceptionType(new LiteralMessage("Unknown selector type"));

    private EntityArgument() {
    }

    /** player */
    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    /** getPlayer */
    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name)
        throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121168_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Only @s and @p are known here; the game also takes @a, @r, @e, bracketed options and
        // player UUIDs.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (reader.canRead()) {
                char kind = reader.read();
                if (kind == 's' && !isWordChar(reader)) return EntitySelector.self();
                if (kind == 'p' && !isWordChar(reader)) return EntitySelector.nearestPlayer();
            }
            reader.setCursor(start);
            // The game's error names the selector that was typed; this stub's message is fixed.
            throw ERROR_UNKNOWN_SELECTOR.createWithContext(reader);
        }
        while (reader.canRead() && reader.peek() != ' ') reader.skip();
        String name = reader.getString().substring(start, reader.getCursor());
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw ERROR_INVALID_NAME.createWithContext(reader);
        }
        return EntitySelector.named(name);
    }

    private static boolean isWordChar(StringReader reader) {
        return reader.canRead() && reader.peek() != ' ';
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        if (!(context.getSource() instanceof SharedSuggestionProvider provider)) return Suggestions.empty();
        List<String> candidates = new ArrayList<>(provider.m_5982_());
        candidates.add("@p");
        candidates.add("@s");
        return SharedSuggestionProvider.m_82981_(candidates.stream(), builder);
    }
}
