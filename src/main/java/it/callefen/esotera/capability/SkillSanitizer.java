/*
 * Brings a player's stored skills in line with the skills registered in SkillStorage. Null or
 * blank entries are dropped. Unknown skills are removed, and if one was purchased its cost is
 * refunded and logged in the compensation log. Entries that share an id are merged, and any
 * registered skill still missing is added at level 1. The refund is added to the player's skill
 * points and reported in chat. The list is written back only if something changed, and the return
 * value says whether it did.
 */
package it.callefen.esotera.capability;

import it.callefen.esotera.leveling.SkillStorage;
import it.callefen.esotera.leveling.data.CategoryInfo;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.CapabilityRegistry;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SkillSanitizer {
    private SkillSanitizer() {}

    public static boolean validateAndClean(ServerPlayer player) {
        EsoteraCapability cap = CapabilityRegistry.getCap(player);
        if (cap == null) return false;

        Set<String> validSkillIds = new HashSet<>();
        for (CategoryInfo cat : SkillStorage.CATEGORYS.values()) {
            if (cat != null && cat.getSkills() != null) {
                validSkillIds.addAll(cat.getSkills().keySet());
            }
        }

        // The loop works on a copy of the list. The LinkedHashMap keeps the first-seen order, so
        // kept skills stay where they were and new defaults are added after them.
        List<SkillData> currentSkills = new ArrayList<>(cap.getSkills());
        Map<String, SkillData> dedupMap = new LinkedHashMap<>();
        int refundedPoints = 0;
        boolean modified = false;

        SkillCompensationSavedData auditLog = SkillCompensationSavedData.get(player.m_284548_());

        for (SkillData data : currentSkills) {
            if (data == null || data.getId() == null || data.getId().isEmpty()) {
                modified = true;
                continue;
            }

            String id = data.getId();
            if (!validSkillIds.contains(id)) {
                modified = true;
                // Unknown skills that were never purchased are removed with no refund and no log
                // entry.
                if (data.isPurchased()) {
                    int points = calculateRefundPoints(data);
                    refundedPoints += points;
                    auditLog.logCompensation(player.m_20148_(), id, points, data.getLvl());
                }
                continue;
            }

            if (dedupMap.containsKey(id)) {
                modified = true;
                SkillData existing = dedupMap.get(id);
                // Merging keeps the first object and takes the larger level and spent value and
                // the OR of both flags. For example, level 2 with spent 3 merged with level 4 with
                // spent 0 gives level 4 with spent 3.
                existing.setLvl(Math.max(existing.getLvl(), data.getLvl()));
                existing.setPurchased(existing.isPurchased() || data.isPurchased());
                existing.setActive(existing.isActive() || data.isActive());
                existing.setSpent(Math.max(existing.getSpent(), data.getSpent()));
            } else {
                dedupMap.put(id, data);
            }
        }

        // The set is a HashSet, so defaults for missing skills are added in no set order.
        for (String validId : validSkillIds) {
            if (!dedupMap.containsKey(validId)) {
                dedupMap.put(validId, new SkillData(validId, 1, false, false));
                modified = true;
            }
        }

        // Points are only credited, and the message only sent, when some purchased unknown skill
        // produced a refund.
        if (refundedPoints > 0) {
            cap.setSkillPoints(cap.getSkillPoints() + refundedPoints);
            player.m_213846_(Component.m_237110_("esotera.skills.refunded", refundedPoints));
            modified = true;
        }

        if (modified) {
            cap.setSkills(new ArrayList<>(dedupMap.values()));
        }

        return modified;
    }

    /**
     * Refunds the recorded spent points when there are any. Otherwise it rebuilds the cost from
     * SkillInfo as max(1, reqPoints) plus (level - 1) times max(1, reqUpPoints): with reqPoints 2,
     * reqUpPoints 1 and level 3, that is 2 + 2 = 4. Without info, it falls back to the level, with
     * a minimum of 1.
     */
    private static int calculateRefundPoints(SkillData data) {
        if (data.getSpent() > 0) return data.getSpent();

        SkillInfo info = SkillsUtils.getInfoSkillById(data.getId());
        if (info != null) {
            int base = Math.max(1, info.getReqPoints());
            int upgrades = Math.max(0, data.getLvl() - 1) * Math.max(1, info.getReqUpPoints());
            return base + upgrades;
        }

        return Math.max(1, data.getLvl());
    }
}
