// Stand-in for the host (Minecraft 1.20.1): the server's command dispatcher and running a typed line.
package net.minecraft.commands;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import net.minecraft.network.chat.Component;

public class Commands {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> m_82094_() {
        return dispatcher;
    }

    /**
     * performPrefixedCommand: runs a typed line (leading '/' optional) and returns the command's
     * result; a syntax error or a failing command is reported to the source and gives 0.
     */
    public int m_230957_(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        try {
            return dispatcher.execute(parse);
        } catch (CommandSyntaxException e) {
            // The game sends the raw message as a component, then its own styled, clickable
            // context pointing at the error; this stub sends brigadier's plain context text
            // instead.
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getContext() != null) source.m_81352_(Component.m_237113_(e.getContext()));
            return 0;
        } catch (RuntimeException e) {
            System.err.println("Command exception: /" + command);
            e.printStackTrace();
            // The game sends a translated failure message with the exception text on hover; this
            // stub sends fixed English text.
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            return 0;
        }
    }

    /** Host entry point: the completions offered for a partly typed line (leading '/' optional). */
    public List<String> suggest(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        ParseResults<CommandSourceStack> parse = dispatcher.parse(command, source);
        List<String> out = new ArrayList<>();
        for (Suggestion s : dispatcher.getCompletionSuggestions(parse).join().getList()) out.add(s.getText());
        return out;
    }
}
