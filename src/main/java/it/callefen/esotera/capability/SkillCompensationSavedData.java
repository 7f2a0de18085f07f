/*
 * World-level log of skill-point refunds, grouped by player UUID. logCompensation appends a record
 * stamped with the current epoch milliseconds, and getRecords returns a read-only view of one
 * player's list. load and the save override convert the map to and from a Players list, in which
 * each entry holds a UUID and its Records list. get resolves one shared instance by DATA_NAME and
 * builds it with load or the no-argument constructor.
 */
package it.callefen.esotera.capability;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public class SkillCompensationSavedData extends SavedData {
    private static final String DATA_NAME = "esotera_skill_compensations";
    /**
     * Records for each player are kept in the order they were appended, and a player with no
     * refunds has no key.
     */
    private final Map<UUID, List<CompensationRecord>> records = new HashMap<>();

    /**
     * The timestamp is in epoch milliseconds, and toNbt and fromNbt use the same four keys, so a
     * record survives a save and load unchanged.
     */
    public record CompensationRecord(String skillId, int refundedPoints, int oldLevel, long timestamp) {
        public CompoundTag toNbt() {
            CompoundTag tag = new CompoundTag();
            tag.m_128359_("SkillId", skillId);
            tag.m_128405_("RefundedPoints", refundedPoints);
            tag.m_128405_("OldLevel", oldLevel);
            tag.m_128356_("Timestamp", timestamp);
            return tag;
        }

        public static CompensationRecord fromNbt(CompoundTag tag) {
            return new CompensationRecord(
                    tag.m_128461_("SkillId"),
                    tag.m_128451_("RefundedPoints"),
                    tag.m_128451_("OldLevel"),
                    tag.m_128454_("Timestamp")
            );
        }
    }

    // Stored on the overworld so the log is shared across all dimensions
    public static SkillCompensationSavedData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_()
                .m_164861_(SkillCompensationSavedData::load, SkillCompensationSavedData::new, DATA_NAME);
    }

    public void logCompensation(UUID playerUuid, String skillId, int points, int oldLevel) {
        // The list is created on a player's first record. Nothing is merged, so refunding the same
        // skill twice leaves two records.
        records.computeIfAbsent(playerUuid, k -> new ArrayList<>())
                .add(new CompensationRecord(skillId, points, oldLevel, Instant.now().toEpochMilli()));
        m_77762_();
    }

    public List<CompensationRecord> getRecords(UUID playerUuid) {
        // The view is backed by the live list, so records appended later show up in it. A player
        // without records gets an empty list.
        return Collections.unmodifiableList(records.getOrDefault(playerUuid, Collections.emptyList()));
    }

    public static SkillCompensationSavedData load(CompoundTag tag) {
        SkillCompensationSavedData data = new SkillCompensationSavedData();
        // 10 = compound tag
        ListTag playerList = tag.m_128437_("Players", 10);
        for (int i = 0; i < playerList.size(); i++) {
            CompoundTag playerEntry = playerList.m_128728_(i);
            UUID uuid = playerEntry.m_128342_("UUID");
            ListTag recordList = playerEntry.m_128437_("Records", 10);
            List<CompensationRecord> list = new ArrayList<>();
            for (int j = 0; j < recordList.size(); j++) {
                list.add(CompensationRecord.fromNbt(recordList.m_128728_(j)));
            }
            // If a UUID appears twice in the tag, the later entry's records replace the earlier
            // ones.
            data.records.put(uuid, list);
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag playerList = new ListTag();
        for (Map.Entry<UUID, List<CompensationRecord>> entry : records.entrySet()) {
            CompoundTag playerEntry = new CompoundTag();
            playerEntry.m_128362_("UUID", entry.getKey());
            ListTag recordList = new ListTag();
            for (CompensationRecord record : entry.getValue()) {
                recordList.add(record.toNbt());
            }
            playerEntry.m_128365_("Records", recordList);
            playerList.add(playerEntry);
        }
        tag.m_128365_("Players", playerList);
        return tag;
    }
}
