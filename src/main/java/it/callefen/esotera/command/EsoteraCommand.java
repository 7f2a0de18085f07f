/*
 * Registers an admin command tree when Forge fires its command-registration event, and sends each
 * leaf of the tree to a private handler that works on a target player. The modifier, skill-point
 * and reset handlers look up the player's EsoteraCapability and return 0 with no message if it is
 * null. Otherwise they read or change it, call SyncCapabilityManager.sync after any change, and
 * send a gold translated feedback message before returning 1. Branch XP is handled differently: it
 * goes through SkillsUtils.addXp without a capability lookup, and an unknown branch name is
 * reported as an error.
 */
package it.callefen.esotera.command;

import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.capability.SyncCapabilityManager;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.CapabilityRegistry;

import java.util.Arrays;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge's automatic event-bus subscription for this mod id picks up the static onRegisterCommands
 * method, so no manual registration is needed.
 */
@Mod.EventBusSubscriber(modid = "esotera")
public class EsoteraCommand {

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The tree accepts "xp modifier <player> [value]" with a float from 0 to 1000, and "xp add
        // <player> <branch> <amount>" with an amount of at least 1. It also accepts "skill_points
        // add" with any integer, including negatives, "skill_points set" with an integer of at
        // least 0, and "reset <player>". The branch argument only suggests enum names and does not
        // enforce them, so addXp validates it.
        event.getDispatcher().register(
                Commands.m_82127_("esotera")
                        .requires(src -> src.m_6761_(2))
                        .then(Commands.m_82127_("xp")
                                .then(Commands.m_82127_("modifier")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .executes(ctx -> getModifier(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))
                                                .then(Commands.m_82129_("value", FloatArgumentType.floatArg(0, 1000))
                                                        .executes(ctx -> setModifier(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"), FloatArgumentType.getFloat(ctx, "value")))
                                                )
                                        )
                                )
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("branch", StringArgumentType.word())
                                                        .suggests((ctx, builder) -> SharedSuggestionProvider.m_82981_(
                                                                Arrays.stream(MiniBranch.values()).map(Enum::name), builder))
                                                        .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> addXp(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"),
                                                                        StringArgumentType.getString(ctx, "branch"),
                                                                        IntegerArgumentType.getInteger(ctx, "amount")))
                                                        )
                                                )
                                        )
                                )
                        )
                        .then(Commands.m_82127_("skill_points")
                                .then(Commands.m_82127_("add")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer())
                                                        .executes(ctx -> addPoints(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"),
                                                                IntegerArgumentType.getInteger(ctx, "amount")))
                                                )
                                        )
                                )
                                .then(Commands.m_82127_("set")
                                        .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                                                        .executes(ctx -> setPoints(ctx.getSource(), EntityArgument.m_91474_(ctx, "player"),
                                                                IntegerArgumentType.getInteger(ctx, "amount")))
                                                )
                                        )
                                )
                        )
                        .then(Commands.m_82127_("reset")
                                .then(Commands.m_82129_("player", EntityArgument.m_91466_())
                                        .executes(ctx -> respec(ctx.getSource(), EntityArgument.m_91474_(ctx, "player")))
                                )
                        )
        );
    }

    private static int getModifier(CommandSourceStack src, ServerPlayer target) {
        EsoteraCapability cap = CapabilityRegistry.getCap(target);
        // A zero return tells Brigadier the command produced no result, and the caller gets no
        // feedback message.
        if (cap == null) return 0;
        src.m_288197_(() -> Component.m_237110_(
                "command.esotera.xp.modifier.get",
                target.m_7755_().getString(), cap.getXpModifier()
        ).m_130940_(ChatFormatting.GOLD), false);
        return 1;
    }

    private static int setModifier(CommandSourceStack src, ServerPlayer target, float value) {
        EsoteraCapability cap = CapabilityRegistry.getCap(target);
        if (cap == null) return 0;
        // The new modifier is stored first and then synced, so the synced copy already carries the
        // new value.
        cap.setXpModifier(value);
        SyncCapabilityManager.sync(target);
        src.m_288197_(() -> Component.m_237110_(
                "command.esotera.xp.modifier.set",
                target.m_7755_().getString(), value
        ).m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int addXp(CommandSourceStack src, ServerPlayer target, String branchName, int amount) {
        MiniBranch branch;
        try {
            // Upper-casing lets input in any case match the enum constant names. Locale.ROOT keeps
            // locale-specific case rules, such as the Turkish dotless i, from breaking the match.
            branch = MiniBranch.valueOf(branchName.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            src.m_81352_(Component.m_237110_("command.esotera.xp.unknown_branch", branchName));
            return 0;
        }
        // SkillsUtils applies the XP, so this handler does no capability lookup or sync of its
        // own.
        SkillsUtils.addXp(target, branch, amount, false);
        src.m_288197_(() -> Component.m_237110_(
                "command.esotera.xp.add",
                amount, branch.name(), target.m_7755_().getString()
        ).m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int addPoints(CommandSourceStack src, ServerPlayer target, int amount) {
        EsoteraCapability cap = CapabilityRegistry.getCap(target);
        if (cap == null) return 0;
        // Negative amounts are allowed, so the total is clamped at zero. For example, 3 points
        // with an amount of -5 gives max(0, -2) = 0. The feedback reports the new total, not the
        // change.
        int updated = Math.max(0, cap.getSkillPoints() + amount);
        cap.setSkillPoints(updated);
        SyncCapabilityManager.sync(target);
        src.m_288197_(() -> Component.m_237110_(
                "command.esotera.skill_points.add",
                target.m_7755_().getString(), updated
        ).m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int setPoints(CommandSourceStack src, ServerPlayer target, int amount) {
        EsoteraCapability cap = CapabilityRegistry.getCap(target);
        if (cap == null) return 0;
        // The argument parser has already rejected negative values, so no clamp is needed here.
        cap.setSkillPoints(amount);
        SyncCapabilityManager.sync(target);
        src.m_288197_(() -> Component.m_237110_(
                "command.esotera.skill_points.set",
                target.m_7755_().getString(), amount
        ).m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }

    private static int respec(CommandSourceStack src, ServerPlayer target) {
        EsoteraCapability cap = CapabilityRegistry.getCap(target);
        if (cap == null) return 0;

        // The refund is added up across all purchased skills before any points are credited.
        int refund = 0;
        for (SkillData skill : cap.getSkills()) {
            if (!skill.isPurchased()) continue;
            // A positive spent value is taken as the exact number of points paid for the skill.
            if (skill.getSpent() > 0) {
                refund += skill.getSpent();
            } else {
                // When no spend was recorded, the cost is rebuilt from SkillInfo: the base cost
                // (at least 1) plus (level - 1) upgrades at the upgrade cost (at least 1). For
                // example, reqPoints 3, reqUpPoints 2 and level 4 give 3 + 3 * 2 = 9.
                SkillInfo info = SkillsUtils.getInfoSkillById(skill.getId());
                if (info != null) {
                    refund += Math.max(1, info.getReqPoints())
                            + Math.max(0, skill.getLvl() - 1) * Math.max(1, info.getReqUpPoints());
                } else {
                    // With no skill info, the refund is one point per level, and at least 1, so
                    // level 0 still refunds 1.
                    refund += Math.max(1, skill.getLvl());
                }
            }
            // The skill is reset to unpurchased, inactive, level 1 and spent 0. The isPurchased
            // check then skips it, so a second respec refunds nothing for it.
            skill.setPurchased(false);
            skill.setActive(false);
            skill.setLvl(1);
            skill.setSpent(0);
        }

        // The refund is added to the player's current points rather than replacing them.
        cap.setSkillPoints(cap.getSkillPoints() + refund);
        SyncCapabilityManager.sync(target);

        // The lambda needs an effectively final copy because refund is reassigned inside the loop.
        int finalRefund = refund;
        src.m_288197_(() -> Component.m_237110_(
                "command.esotera.respec",
                target.m_7755_().getString(), finalRefund
        ).m_130940_(ChatFormatting.GOLD), true);
        return 1;
    }
}
