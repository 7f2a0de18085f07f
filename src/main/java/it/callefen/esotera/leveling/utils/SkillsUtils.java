/*
 * Keeps per-player leveling state in the player's EsoteraCapability: XP and levels for each
 * MiniBranch and each main branch, skill points, and purchased or active skills. XP added through
 * addXp lands on both the mini-branch and its parent branch, and the check methods then turn
 * surplus XP into levels and skill points. Skill definitions come from SkillStorage.CATEGORYS and
 * are paired with the player's SkillData to answer unlock, purchase, upgrade and stat queries.
 * Most XP and level changes do not sync at once but queue the player's UUID, and the nested
 * SyncEvents drains that queue once per server tick. Area mining and a loot roll are also provided
 * as standalone helpers.
 */
package it.callefen.esotera.leveling.utils;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.capability.SyncCapabilityManager;
import it.callefen.esotera.entity.ThrownXpBottleEntity;
import it.callefen.esotera.events.OverdriveManager;
import it.callefen.esotera.leveling.SkillStorage;
import it.callefen.esotera.leveling.data.Branches;
import it.callefen.esotera.leveling.data.CategoryInfo;
import it.callefen.esotera.leveling.data.ConditionInfo;
import it.callefen.esotera.leveling.data.ConditionType;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.networking.S2CPacket;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.esotera.networking.Networking;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.BuiltInLootTables;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

public class SkillsUtils {

    /**
     * Sets the level directly, then runs checkLvl, so any XP already stored can still carry the
     * player past the new level in the same call.
     */
    public static void setLvl(Player player, MiniBranch branch, int lvl) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;
        cap.setSmLevel(branch, lvl);
        checkLvl(player, branch);
        scheduleSync(player);
    }

    /**
     * Reads the current level and writes the sum back through setLvl, so the result is
     * level-checked and queued for sync the same way. With no capability, getLvl gives 0 and
     * setLvl returns early.
     */
    public static void addLvl(Player player, MiniBranch branch, int lvl) {
        int oldLvl = getLvl(player, branch);
        setLvl(player, branch, oldLvl + lvl);
    }

    public static int getLvl(Player player, MiniBranch branch) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        return cap != null ? cap.getSmLevel(branch) : 0;
    }

    /**
     * Cost to go from lvl to lvl+1, cast down toward zero: lvl 0 costs 1800, lvl 1 costs
     * 1800*(2^1.5-1) = 3291, lvl 2 costs 1800*(3^1.5-2^1.5) = 4261. The cost grows with each
     * level, so the level-up loops always end.
     */
    public static int xpForLevel(int lvl) {
        return (int) (1800 * (Math.pow(lvl + 1, 1.5) - Math.pow(lvl, 1.5)));
    }

    public static void setXp(Player player, MiniBranch branch, int xp) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;
        cap.setSmXp(branch, xp);
        checkLvl(player, branch);
        scheduleSync(player);
    }

    /**
     * Short form that applies the XP modifier and records the branch.
     */
    public static void addXp(Player player, MiniBranch branch, int addXp) {
        addXp(player, branch, addXp, true, true);
    }

    public static void addXp(Player player, MiniBranch branch, int addXp, boolean useModifier) {
        addXp(player, branch, addXp, useModifier, true);
    }

    /**
     * Full XP path: scale the input, add overdrive charge, then credit the same amount to the
     * mini-branch and to its main branch before either is level-checked.
     */
    public static void addXp(Player player, MiniBranch branch, int addXp, boolean useModifier, boolean remember) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;

        // With the modifier on, 10 XP at a modifier of 1.5 becomes 15. A modifier small enough to
        // round the result to 0, or a non-positive input, stops here with nothing changed.
        int finalXp = useModifier ? Math.round(addXp * cap.getXpModifier()) : addXp;

        if (finalXp <= 0) return;
        if (remember) ThrownXpBottleEntity.rememberBranch(player, branch);
        OverdriveManager.addCharge(player, finalXp * OverdriveManager.CHARGE_PER_XP);

        Branches mainBranch = MiniBranch.getBranch(branch);
        // Main-branch XP is stored under the lowercased enum name, the same key that
        // addBranchXp(Branches) and checkBranchLvl(Branches) build.
        String mainBranchId = mainBranch.name().toLowerCase();

        // Both totals are raised before either check runs. checkLvl and checkBranchLvl then
        // subtract what they spend on levels, so the stored XP is always the remainder toward the
        // next level.
        cap.setSmXp(branch, cap.getSmXp(branch) + finalXp);
        cap.setBranchXp(mainBranchId, cap.getBranchXp(mainBranchId) + finalXp);
        checkLvl(player, branch);
        checkBranchLvl(player, mainBranchId);
        scheduleSync(player);
    }

    public static void addBranchXp(Player player, Branches branch, int addXp) {
        addBranchXp(player, branch.name().toLowerCase(), addXp);
    }

    /**
     * Credits only the named main branch and never touches any mini-branch. The modifier is always
     * applied here, and a rounded result of 0 or less does nothing.
     */
    public static void addBranchXp(Player player, String branchId, int addXp) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;

        int finalXp = Math.round(addXp * cap.getXpModifier());
        if (finalXp <= 0) return;
        OverdriveManager.addCharge(player, finalXp * OverdriveManager.CHARGE_PER_XP);
        cap.setBranchXp(branchId, cap.getBranchXp(branchId) + finalXp);
        checkBranchLvl(player, branchId);
        scheduleSync(player);
    }

    public static void checkBranchLvl(Player player, Branches branch) {
        checkBranchLvl(player, branch.name().toLowerCase());
    }

    /**
     * Spends branch XP on levels and gives one skill point per level gained. Example: level 0 with
     * 5200 XP pays 1800 (level 1, 3400 left), then 3291 (level 2, 109 left), then stops below
     * 4261, giving 2 points.
     */
    public static void checkBranchLvl(Player player, String branchId) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;

        int xp = cap.getBranchXp(branchId);
        int lvl = cap.getBranchLevel(branchId);
        int points = 0;

        while (xp >= xpForLevel(lvl)) {
            xp -= xpForLevel(lvl);
            lvl++;
            points++;
        }

        cap.setBranchXp(branchId, xp);
        cap.setBranchLevel(branchId, lvl);

        if (points > 0) {
            givePoints(player, cap, points);
        }
    }

    /**
     * Positive amounts go through givePoints, so the player also gets the client notice. Negative
     * amounts only lower the total, clamped at 0, and send no notice.
     */
    public static void addSkillPoints(Player player, int amount) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null || amount == 0) return;

        if (amount > 0) {
            givePoints(player, cap, amount);
        } else {
            cap.setSkillPoints(Math.max(0, cap.getSkillPoints() + amount));
        }
        scheduleSync(player);
    }

    public static int getSkillLvl(Player player, String skillId) {
        return getSkillById(player, skillId)
                .map(SkillData::getLvl)
                .orElse(0);
    }

    public static int getXp(Player player, MiniBranch branch) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        return cap != null ? cap.getSmXp(branch) : 0;
    }

    /**
     * Same loop as checkBranchLvl, but a point is given only when the new level is a multiple of
     * 5. Example: going from level 3 to level 6 passes level 5 once, giving 1 point.
     */
    public static void checkLvl(Player player, MiniBranch branch) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return;

        int xp = cap.getSmXp(branch);
        int lvl = cap.getSmLevel(branch);
        int points = 0;

        while (xp >= xpForLevel(lvl)) {
            xp -= xpForLevel(lvl);
            lvl++;

            if (lvl % 5 == 0) points++;
        }

        cap.setSmXp(branch, xp);
        cap.setSmLevel(branch, lvl);

        if (points > 0) {
            givePoints(player, cap, points);
        }
    }

    /**
     * Always adds the points, but only a ServerPlayer gets the packet. The tag sent carries the
     * amount granted, not the new total.
     */
    private static void givePoints(Player player, EsoteraCapability cap, int amount) {
        cap.setSkillPoints(cap.getSkillPoints() + amount);
        if (player instanceof ServerPlayer serverPlayer) {
            CompoundTag tag = new CompoundTag();
            tag.m_128405_("amount", amount);
            tag.m_128359_("id", "skill_point");
            tag.m_128359_("prefix", "item.esotera.skill_point");
            tag.m_128359_("imageId", "esotera:textures/gui/skill_point.png");
            tag.m_128359_("imageType", "TEXTURE");
            Networking.sendToClient(serverPlayer, new S2CPacket(tag, 1800));
        }
    }

    public static boolean getSkillUnlock(Player player, String id) {
        return isSkillUnlockd(player, id);
    }

    /**
     * Finds the first skill, in category iteration order, with a MOD condition on the id's
     * namespace or an ITEM or BLOCK condition equal to the id. That skill's purchase state decides
     * the result. An id that no skill mentions is allowed, so the method returns true.
     */
    public static boolean getSkillItemUnlock(Player player, String id) {
        for (CategoryInfo categoryInfo : SkillStorage.CATEGORYS.values()) {
            if (categoryInfo == null || categoryInfo.getSkills() == null) {
                continue;
            }

            for (SkillInfo skillInfo : categoryInfo.getSkills().values()) {
                if (isModCondition(skillInfo, id) || isItemCondition(skillInfo, id)) {
                    return getSkillUnlock(player, skillInfo.getId());
                }
            }
        }

        return true;
    }

    public static boolean isItemCondition(SkillInfo skillInfo, String id) {
        return skillInfo.getConditions().stream()
                .anyMatch(condition ->
                        (condition.getType().equals(ConditionType.ITEM) || condition.getType().equals(ConditionType.BLOCK))
                                && condition.getId().equals(id));
    }

    /**
     * The namespace is the text before the first colon. "minecraft:stone" gives "minecraft", and
     * an id with no colon is compared whole.
     */
    public static boolean isModCondition(SkillInfo skillInfo, String id) {
        String modId = id.split(":")[0];
        return skillInfo.getConditions().stream()
                .anyMatch(condition -> condition.getType().equals(ConditionType.MOD)
                        && condition.getId().split(":")[0].equals(modId));
    }

    public static List<SkillData> getSkills(Player player) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        return cap != null ? cap.getSkills() : Collections.emptyList();
    }

    /**
     * Builds a new list holding only purchased entries, and returns an empty list when the player
     * has no capability.
     */
    public static List<SkillData> getUnlockedSkills(Player player) {
        return getSkills(player).stream()
                .filter(SkillData::isPurchased)
                .collect(Collectors.toList());
    }

    public static boolean isSkillUnlockd(Player player, String skillId) {
        return getSkillById(player, skillId)
                .map(SkillData::isPurchased)
                .orElse(false);
    }

    public static boolean isSkillActive(Player player, String skillId) {
        return getSkillById(player, skillId)
                .map(skill -> skill.isPurchased() && skill.isActive())
                .orElse(false);
    }

    /**
     * An unknown skill id returns false. A skill with no parents returns true, and each parent
     * must itself be purchased.
     */
    public static boolean isParentSkillUnlockd(Player player, String skillId) {
        SkillInfo skillInfo = getInfoSkillById(skillId);
        if (skillInfo == null) return false;

        for (String parentId : skillInfo.getParents()) {
            if (!isSkillUnlockd(player, parentId)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Flattens every category's skills into a new list in iteration order, skipping null
     * categories or null skill maps.
     */
    public static List<SkillInfo> getInfoSkills() {
        List<SkillInfo> dataList = new ArrayList<>();

        for (CategoryInfo categoryInfo : SkillStorage.CATEGORYS.values()) {
            if (categoryInfo == null || categoryInfo.getSkills() == null) {
                continue;
            }

            dataList.addAll(categoryInfo.getSkills().values());
        }

        return dataList;
    }

    /**
     * Collects purchased skill ids into a set first, so each definition is checked with a single
     * lookup.
     */
    public static List<SkillInfo> getStatUnlockedSkills(String stat, Player player) {
        Set<String> unlockedIds = getUnlockedSkills(player).stream()
                .map(SkillData::getId)
                .collect(Collectors.toSet());

        List<SkillInfo> result = new ArrayList<>();
        for (SkillInfo info : getInfoSkills()) {
            if (!unlockedIds.contains(info.getId())) continue;
            for (ConditionInfo cond : info.getConditions()) {
                if (cond.getType() != ConditionType.STAT) continue;
                String condId = cond.getId();
                // A STAT condition matches either by the value m_135815_ gives for the
                // ResourceLocation built from its id, or by the full id string. The break adds
                // each skill at most once.
                if (new ResourceLocation(condId).m_135815_().equals(stat) || condId.equals(stat)) {
                    result.add(info);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Sums the amounts of the STAT conditions on the skills returned above. It returns 0 when no
     * purchased skill matches.
     */
    public static int getStatAmount(String stat, Player player) {
        int amount = 0;
        List<SkillInfo> infos = getStatUnlockedSkills(stat, player);
        for (SkillInfo info : infos) {
            for (ConditionInfo conditionInfo : info.getConditions()) {
                if (conditionInfo.getType() != ConditionType.STAT) continue;
                amount += conditionInfo.getAmount();
            }
        }
        return amount;
    }

    /**
     * A missing capability, a null id, or a skill the capability has no entry for all give an
     * empty Optional.
     */
    public static Optional<SkillData> getSkillById(Player player, String skillId) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null || skillId == null) {
            return Optional.empty();
        }

        return Optional.ofNullable(cap.getSkill(skillId));
    }

    /**
     * Returns the first category's entry under that id, so a duplicate id in a later category is
     * never reached.
     */
    @Nullable
    public static SkillInfo getInfoSkillById(String skillId) {
        if (skillId == null) {
            return null;
        }

        for (CategoryInfo cat : SkillStorage.CATEGORYS.values()) {
            if (cat == null || cat.getSkills() == null) continue;

            SkillInfo info = cat.getSkills().get(skillId);
            if (info != null) {
                return info;
            }
        }

        return null;
    }

    /**
     * Checks run in order: the capability exists, the skill is defined, it is not yet purchased,
     * all its parents are purchased, and the points cover getReqPoints. No points are taken here.
     */
    public static boolean mayPlayerPurchase(Player player, String skillId) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) {
            return false;
        }

        SkillInfo info = getInfoSkillById(skillId);
        if (info == null) {
            return false;
        }

        if (isSkillUnlockd(player, skillId)) {
            return false;
        }

        if (!isParentSkillUnlockd(player, skillId)) {
            return false;
        }

        return cap.getSkillPoints() >= info.getReqPoints();
    }

    /**
     * getOrCreateSkill means an id with no entry yet gets one before the flag is set. Unlike the
     * XP paths, this syncs immediately instead of waiting for the tick queue.
     */
    public static void unlockSkillById(Player player, String skillId, boolean purchased) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null || skillId == null) {
            return;
        }

        SkillData skill = cap.getOrCreateSkill(skillId);
        skill.setPurchased(purchased);
        SyncCapabilityManager.sync(player);
    }

    /**
     * Creates the entry if needed and syncs at once. Activation is stored even for an unpurchased
     * skill, but isSkillActive still reports false until it is purchased.
     */
    public static void activeSkillById(Player player, String skillId, boolean active) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null || skillId == null) {
            return;
        }

        SkillData skill = cap.getOrCreateSkill(skillId);
        skill.setActive(active);
        SyncCapabilityManager.sync(player);
    }

    /**
     * Needs both a definition and player data. Purchase state is not checked, so an unpurchased
     * entry still yields the value for its stored level.
     */
    public static float getSkillValue(Player player, String skillId) {
        SkillInfo info = getInfoSkillById(skillId);
        Optional<SkillData> data = getSkillById(player, skillId);

        if (info != null && data.isPresent()) {
            return info.getValueForLevel(data.get().getLvl());
        }

        return 0;
    }

    /**
     * Upgrading needs a purchased skill, enough points for getReqUpPoints, and a level still below
     * getMaxLvl. Points are not deducted here.
     */
    public static boolean mayPlayerUpgrade(Player player, String skillId) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return false;

        SkillInfo info = getInfoSkillById(skillId);
        if (info == null) return false;

        Optional<SkillData> data = getSkillById(player, skillId);
        if (data.isEmpty() || !data.get().isPurchased()) return false;

        return cap.getSkillPoints() >= info.getReqUpPoints()
                && data.get().getLvl() < info.getMaxLvl();
    }

    // Guards against re-entry while the surrounding blocks are being broken
    private static final ThreadLocal<Boolean> MINING = ThreadLocal.withInitial(() -> false);

    /**
     * Only runs on a server with a ServerPlayer, and returns at once while the flag is already set
     * on this thread.
     */
    public static void mineInRadius(Player player, BlockPos pos, Level level, int width, int height) {
        if (!(player instanceof ServerPlayer serverPlayer) || !(level instanceof ServerLevel)) {
            return;
        }

        if (MINING.get()) {
            return;
        }

        Direction lookDir = player.m_6350_();
        float pitch = player.m_146909_();
        // A pitch beyond 45 degrees either way picks the flat, looking-down-or-up layout.
        boolean isVertical = Math.abs(pitch) > 45.0F;

        List<BlockPos> positions = new ArrayList<>();

        if (isVertical) {
            // Offsets run from -width/2 to width/2 using integer division, so width 3 spans 3
            // blocks but width 4 spans 5.
            for (int x = -width / 2; x <= width / 2; x++) {
                for (int z = -width / 2; z <= width / 2; z++) {
                    positions.add(pos.m_7918_(x, 0, z));
                }
            }
        } else {
            for (int i = -width / 2; i <= width / 2; i++) {
                for (int j = -height / 2; j <= height / 2; j++) {
                    // In the side-facing layout, the plane lies across the look axis: along Z when
                    // facing along X, otherwise along X, with height always on Y.
                    if (lookDir.m_122434_() == Direction.Axis.X) {
                        positions.add(pos.m_7918_(0, j, i));
                    } else {
                        positions.add(pos.m_7918_(i, j, 0));
                    }
                }
            }
        }

        // The value for the center block is read before any breaking and is used below to compare
        // each target against the center.
        BlockState centerState = level.m_8055_(pos);
        float centerSpeed = centerState.m_60800_(level, pos);

        ItemStack tool = player.m_21205_();
        boolean hadTool = !tool.m_41619_();

        // The flag is set only around the breaking loop. The finally block clears it even on an
        // early return or an exception, so later calls are not blocked.
        MINING.set(true);
        try {
            for (BlockPos targetPos : positions) {
                // The center position is never broken here.
                if (targetPos.equals(pos)) continue;

                // Stops the whole area as soon as the held item has become empty, when the player
                // started with one.
                if (hadTool && player.m_21205_().m_41619_()) {
                    return;
                }

                BlockState state = level.m_8055_(targetPos);
                float targetSpeed = state.m_60800_(level, targetPos);

                if (state.m_60795_()) continue;
                if (targetSpeed < 0.0f) continue;
                if (state.m_60734_() == Blocks.f_50752_) continue;
                if (state.m_60713_(Blocks.f_152491_)) continue;
                if (state.m_155947_()) continue;

                if (state.m_60834_() && !tool.m_41735_(state)) continue;
                // A target whose value is 15 or more is skipped when the center's value is below
                // 15.
                if (targetSpeed >= 15.0f && centerSpeed < 15.0f) continue;

                if (targetSpeed > 1.0f && !tool.m_41735_(state) && tool.m_41691_(state) <= 1.0f) continue;

                // If breaking this block leads back into mineInRadius on this thread, the flag
                // makes that nested call return at once.
                serverPlayer.f_8941_.m_9280_(targetPos);
            }
        } finally {
            MINING.set(false);
        }
    }

    /**
     * On a non-server level, or when the roll yields nothing, it returns the empty stack.
     */
    public static ItemStack getRandomTreasureItem(Level level, Vec3 origin) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return ItemStack.f_41583_;
        }

        LootTable lootTable = serverLevel.m_7654_()
                .m_278653_()
                .m_278676_(BuiltInLootTables.f_78692_);

        LootParams.Builder builder = new LootParams.Builder(serverLevel)
                .m_287286_(LootContextParams.f_81460_, origin);

        List<ItemStack> loot = lootTable.m_287195_(builder.m_287235_(LootContextParamSets.f_81411_));

        if (loot.isEmpty()) {
            return ItemStack.f_41583_;
        }

        // Picks one stack uniformly from the rolled list, using the level's own random source.
        return loot.get(level.f_46441_.m_188503_(loot.size()));
    }

    /**
     * A concurrent set, so a player changed many times in one tick is synced only once.
     */
    private static final Set<UUID> PENDING_SYNC = ConcurrentHashMap.newKeySet();

    /**
     * Only queues ServerPlayers that pass the level check. Other players are never synced by this
     * path.
     */
    private static void scheduleSync(Player player) {
        if (player instanceof ServerPlayer serverPlayer && !serverPlayer.m_9236_().m_5776_()) {
            PENDING_SYNC.add(serverPlayer.m_20148_());
        }
    }

    @Mod.EventBusSubscriber
    public static class SyncEvents {

        @SubscribeEvent
        public static void onServerTick(TickEvent.ServerTickEvent event) {
            // Work is done only in the END phase and only when something is queued.
            if (event.phase != TickEvent.Phase.END || PENDING_SYNC.isEmpty()) return;

            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server == null) {
                // Without a running server, queued ids cannot be resolved and are discarded.
                PENDING_SYNC.clear();
                return;
            }

            Iterator<UUID> iterator = PENDING_SYNC.iterator();
            while (iterator.hasNext()) {
                UUID uuid = iterator.next();
                ServerPlayer player = server.m_6846_().m_11259_(uuid);
                // The id is removed before syncing, so a player who has left is simply dropped. A
                // sync that fails is not retried.
                iterator.remove();

                if (player != null) {
                    SyncCapabilityManager.sync(player);
                }
            }
        }

        /**
         * Clearing on stop keeps ids from one server run from carrying over to the next.
         */
        @SubscribeEvent
        public static void onServerStopping(ServerStoppingEvent event) {
            PENDING_SYNC.clear();
        }
    }
}
