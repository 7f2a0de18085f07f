/*
 * Per-player progression data: skill points, an XP multiplier, per-skill entries, branch XP and
 * levels keyed by lower-cased names, and mini-branch XP and levels held in arrays indexed by enum
 * ordinal. The skill list is the stored form, and skillMap is an index over it by id, so every
 * path that replaces the list also rebuilds or refills the map. ensureAllSkillsExist adds a
 * default entry for each skill in SkillStorage's categories, and it runs after load, after copy
 * and when a Provider is built. The nested Provider owns one instance, exposes it through the
 * registered capability and forwards NBT calls to it.
 */
package it.callefen.esotera.capability;

import it.callefen.esotera.leveling.SkillStorage;
import it.callefen.esotera.leveling.data.Branches;
import it.callefen.esotera.leveling.data.CategoryInfo;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.registry.CapabilityRegistry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;

import org.jetbrains.annotations.NotNull;

public class EsoteraCapability implements INBTSerializable<CompoundTag> {

    private int skillPoints = 0;
    private float xpModifier = 1.0f;
    /**
     * The ordered list is what gets saved. If two entries share an id, the map holds only the
     * later one after a rebuild.
     */
    private List<SkillData> skills = new ArrayList<>();
    private final Map<String, SkillData> skillMap = new HashMap<>();
    private final Map<String, Integer> branchesXp = new HashMap<>();
    private final Map<String, Integer> branchesLevels = new HashMap<>();
    /**
     * Both arrays hold one slot per MiniBranch constant, indexed by ordinal, and the load and copy
     * paths write into them at those indices.
     */
    private int[] smXp = new int[MiniBranch.values().length];
    private int[] smLevels = new int[MiniBranch.values().length];

    public void ensureAllSkillsExist() {
        if (this.skills == null) {
            this.skills = new ArrayList<>();
        }
        // se la mappa è out-of-sync con la lista, ricostruiscila dalla lista
        if (this.skillMap.size() != this.skills.size()) {
            rebuildSkillMap();
        }

        for (CategoryInfo cat : SkillStorage.CATEGORYS.values()) {
            if (cat == null || cat.getSkills() == null) continue;

            for (String id : cat.getSkills().keySet()) {
                if (!this.skillMap.containsKey(id)) {
                    // Missing skills start at level 1, inactive and not purchased, and are added
                    // to both the list and the map so the two stay aligned.
                    SkillData data = new SkillData(id, 1, false, false);
                    this.skills.add(data);
                    this.skillMap.put(id, data);
                }
            }
        }
    }

    private void rebuildSkillMap() {
        this.skillMap.clear();

        for (SkillData data : this.skills) {
            if (data != null && data.getId() != null) {
                this.skillMap.put(data.getId(), data);
            }
        }
    }

    public List<SkillData> getSkills() { return skills; }
    /**
     * The given list itself is kept, not a copy, and a null becomes an empty list. The map is
     * rebuilt from it at once.
     */
    public void setSkills(List<SkillData> skills) { this.skills = skills != null ? skills : new ArrayList<>(); rebuildSkillMap(); }

    /**
     * Lookup goes only through the map, so an entry added to the list by other means is not found
     * until the map is rebuilt.
     */
    public SkillData getSkill(String id) { return id == null ? null : skillMap.get(id); }

    /** Safe skill getter. If missing, creates an entry (non destructive). */
    public SkillData getOrCreateSkill(String id) {
        if (id == null) return null;
        SkillData data = skillMap.get(id);
        if (data == null) {
            data = new SkillData(id, 1, false, false);
            skills.add(data);
            skillMap.put(id, data);
        }
        return data;
    }

    /**
     * The skill entries are copied into new SkillData objects through the five-argument
     * constructor, which keeps spent points. The branch maps are copied entry by entry. Null or
     * id-less entries from the source are dropped. The arraycopy calls copy the source's full
     * length, so the source arrays must not be longer than these ones.
     */
    public void copyFrom(EsoteraCapability source) {
        if (source == null) return;
        this.skillPoints = source.skillPoints;
        this.xpModifier = source.xpModifier;
        this.skills = new ArrayList<>();
        this.skillMap.clear();
        this.branchesXp.clear();
        this.branchesXp.putAll(source.branchesXp);
        this.branchesLevels.clear();
        this.branchesLevels.putAll(source.branchesLevels);

        if (source.skills != null) {
            for (SkillData data : source.skills) {
                if (data == null || data.getId() == null) continue;
                SkillData copy = new SkillData(data.getId(), data.getLvl(), data.isActive(), data.isPurchased(), data.getSpent());
                this.skills.add(copy);
                this.skillMap.put(copy.getId(), copy);
            }
        }
        // Skills that exist in the registry but not in the source get default entries before the
        // mini-branch arrays are copied.
        ensureAllSkillsExist();
        System.arraycopy(source.smXp, 0, this.smXp, 0, source.smXp.length);
        System.arraycopy(source.smLevels, 0, this.smLevels, 0, source.smLevels.length);
    }

    @Override
    public CompoundTag serializeNBT() {
        CompoundTag tag = new CompoundTag();

        tag.m_128405_("esotera_sp", skillPoints);
        tag.m_128350_("esotera_xp_modifier", xpModifier);

        ListTag listTag = new ListTag();
        // Entries with a null or empty id are left out of the saved list, so they disappear on the
        // next load.
        for (SkillData data : skills) {
            if (data == null) continue;
            if (data.getId() == null || data.getId().isEmpty()) continue;
            listTag.add(data.serializeNBT());
        }
        tag.m_128365_("esotera_skills", listTag);

        // Mini-branch values are stored as flat top-level keys: a constant X is written as xsmXp
        // and xsmLvl. The load step below reads the same keys back.
        for (MiniBranch skill : MiniBranch.values()) {
            tag.m_128405_(skill.name().toLowerCase() + "smXp", smXp[skill.ordinal()]);
            tag.m_128405_(skill.name().toLowerCase() + "smLvl", smLevels[skill.ordinal()]);
        }

        CompoundTag bXpTag = new CompoundTag();
        // Each branch map becomes a nested compound with one int per branch key, and load reads it
        // back key by key.
        branchesXp.forEach(bXpTag::m_128405_);
        tag.m_128365_("esotera_branches_xp", bXpTag);

        CompoundTag bLvlTag = new CompoundTag();
        branchesLevels.forEach(bLvlTag::m_128405_);
        tag.m_128365_("esotera_branches_lvl", bLvlTag);

        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag nbt) {
        // With no tag, the current values stay as they are and only missing skills are filled in.
        if (nbt == null) {
            ensureAllSkillsExist();
            return;
        }

        this.skillPoints = nbt.m_128451_("esotera_sp");
        // An XP modifier is used only if the key is present; otherwise it is reset to 1.0 rather
        // than keeping the current value.
        this.xpModifier = nbt.m_128441_("esotera_xp_modifier") ? nbt.m_128457_("esotera_xp_modifier") : 1.0f;

        this.skills = new ArrayList<>();
        this.skillMap.clear();

        // 9 = list tag, 10 = compound tag
        if (nbt.m_128425_("esotera_skills", 9)) {
            ListTag list = nbt.m_128437_("esotera_skills", 10);
            for (int i = 0; i < list.size(); i++) {
                SkillData data = new SkillData();
                data.deserializeNBT(list.m_128728_(i));

                String id = data.getId();
                if (id == null || id.isEmpty()) continue;
                // If the saved list repeats an id, the first entry is kept and the later ones are
                // skipped, so the list and map load without duplicates.
                if (skillMap.containsKey(id)) continue;

                skills.add(data);
                skillMap.put(id, data);
            }
        }

        // This runs after the saved list is read, so skills added to the registry since the save
        // appear at level 1.
        ensureAllSkillsExist();

        for (MiniBranch skill : MiniBranch.values()) {
            // The values are written into the existing arrays, so each array must have at least
            // one slot per MiniBranch constant.
            this.smXp[skill.ordinal()] = nbt.m_128451_(skill.name().toLowerCase() + "smXp");
            this.smLevels[skill.ordinal()] = nbt.m_128451_(skill.name().toLowerCase() + "smLvl");
        }

        this.branchesXp.clear();
        if (nbt.m_128425_("esotera_branches_xp", 10)) {
            CompoundTag bXpTag = nbt.m_128469_("esotera_branches_xp");
            for (String key : bXpTag.m_128431_()) {
                this.branchesXp.put(key, bXpTag.m_128451_(key));
            }
        } else {
            // Fallback for older saves (Backwards compatibility)
            for (Branches skill : Branches.values()) {
                String key = skill.name().toLowerCase();
                // Legacy saves used flat keys made of the branch name plus branchesXp. Only
                // positive values are kept, and getBranchXp returns 0 for the rest anyway.
                int xp = nbt.m_128451_(key + "branchesXp");
                if (xp > 0) {
                    this.branchesXp.put(key, xp);
                }
            }
        }

        this.branchesLevels.clear();
        if (nbt.m_128425_("esotera_branches_lvl", 10)) {
            CompoundTag bLvlTag = nbt.m_128469_("esotera_branches_lvl");
            for (String key : bLvlTag.m_128431_()) {
                this.branchesLevels.put(key, bLvlTag.m_128451_(key));
            }
        } else {
            // Fallback for older saves (Backwards compatibility)
            for (Branches skill : Branches.values()) {
                String key = skill.name().toLowerCase();
                int lvl = nbt.m_128451_(key + "branchesLevels");
                if (lvl > 0) {
                    this.branchesLevels.put(key, lvl);
                }
            }
        }
    }

    public void setSmLevel(MiniBranch skill, int level) { smLevels[skill.ordinal()] = level; }
    public int getSmLevel(MiniBranch skill) { return smLevels[skill.ordinal()]; }
    public void setSmXp(MiniBranch skill, int xp) { smXp[skill.ordinal()] = xp; }
    public int getSmXp(MiniBranch skill) { return smXp[skill.ordinal()]; }

    public void setBranchLevel(String branchId, int level) { branchesLevels.put(branchId, level); }
    /**
     * A branch that has never been set reads as level 0.
     */
    public int getBranchLevel(String branchId) { return branchesLevels.getOrDefault(branchId, 0); }
    public void setBranchXp(String branchId, int xp) { branchesXp.put(branchId, xp); }
    public int getBranchXp(String branchId) { return branchesXp.getOrDefault(branchId, 0); }

    /**
     * The enum overloads turn the constant into its lower-cased name, which is the same key used
     * in the nested NBT compounds and in the legacy fallback.
     */
    public void setBranchLevel(Branches skill, int level) { setBranchLevel(skill.name().toLowerCase(), level); }
    public int getBranchLevel(Branches skill) { return getBranchLevel(skill.name().toLowerCase()); }
    public void setBranchXp(Branches skill, int xp) { setBranchXp(skill.name().toLowerCase(), xp); }
    public int getBranchXp(Branches skill) { return getBranchXp(skill.name().toLowerCase()); }

    public int getSkillPoints() { return this.skillPoints; }
    public float getXpModifier() { return this.xpModifier; }
    /**
     * These getters return the live map and arrays. Writing to skillMap directly changes the index
     * without changing the saved list.
     */
    public Map<String, SkillData> getSkillMap() { return this.skillMap; }
    public Map<String, Integer> getBranchesXp() { return this.branchesXp; }
    public Map<String, Integer> getBranchesLevels() { return this.branchesLevels; }
    public int[] getSmXp() { return this.smXp; }
    public int[] getSmLevels() { return this.smLevels; }

    public void setSkillPoints(int skillPoints) { this.skillPoints = skillPoints; }
    public void setXpModifier(float xpModifier) { this.xpModifier = xpModifier; }
    /**
     * This replaces the array reference. Load and copy index it by ordinal, so the array needs one
     * slot per MiniBranch constant.
     */
    public void setSmXp(int[] smXp) { this.smXp = smXp; }
    public void setSmLevels(int[] smLevels) { this.smLevels = smLevels; }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof EsoteraCapability)) return false;
        final EsoteraCapability other = (EsoteraCapability) o;
        if (!other.canEqual(this)) return false;
        if (this.getSkillPoints() != other.getSkillPoints()) return false;
        if (Float.compare(this.getXpModifier(), other.getXpModifier()) != 0) return false;
        final Object this$skills = this.getSkills();
        final Object other$skills = other.getSkills();
        if (this$skills == null ? other$skills != null : !this$skills.equals(other$skills)) return false;
        final Object this$skillMap = this.getSkillMap();
        final Object other$skillMap = other.getSkillMap();
        if (this$skillMap == null ? other$skillMap != null : !this$skillMap.equals(other$skillMap)) return false;
        final Object this$branchesXp = this.getBranchesXp();
        final Object other$branchesXp = other.getBranchesXp();
        if (this$branchesXp == null ? other$branchesXp != null : !this$branchesXp.equals(other$branchesXp)) return false;
        final Object this$branchesLevels = this.getBranchesLevels();
        final Object other$branchesLevels = other.getBranchesLevels();
        if (this$branchesLevels == null ? other$branchesLevels != null : !this$branchesLevels.equals(other$branchesLevels)) return false;
        if (!Arrays.equals(this.getSmXp(), other.getSmXp())) return false;
        if (!java.util.Arrays.equals(this.getSmLevels(), other.getSmLevels())) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof EsoteraCapability;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so equal instances hash alike. Because all fields are
        // mutable, the hash changes whenever the data does.
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getSkillPoints();
        result = result * PRIME + Float.floatToIntBits(this.getXpModifier());
        final Object $skills = this.getSkills();
        result = result * PRIME + ($skills == null ? 43 : $skills.hashCode());
        final Object $skillMap = this.getSkillMap();
        result = result * PRIME + ($skillMap == null ? 43 : $skillMap.hashCode());
        final Object $branchesXp = this.getBranchesXp();
        result = result * PRIME + ($branchesXp == null ? 43 : $branchesXp.hashCode());
        final Object $branchesLevels = this.getBranchesLevels();
        result = result * PRIME + ($branchesLevels == null ? 43 : $branchesLevels.hashCode());
        result = result * PRIME + java.util.Arrays.hashCode(this.getSmXp());
        result = result * PRIME + java.util.Arrays.hashCode(this.getSmLevels());
        return result;
    }

    @Override
    public String toString() {
        return "EsoteraCapability(skillPoints=" + this.getSkillPoints() + ", xpModifier=" + this.getXpModifier() + ", skills=" + this.getSkills() + ", skillMap=" + this.getSkillMap() + ", branchesXp=" + this.getBranchesXp() + ", branchesLevels=" + this.getBranchesLevels() + ", smXp=" + java.util.Arrays.toString(this.getSmXp()) + ", smLevels=" + java.util.Arrays.toString(this.getSmLevels()) + ")";
    }

    /**
     * Each provider builds and fills its own instance, and the LazyOptional always hands out that
     * same instance.
     */
    public static class Provider implements ICapabilityProvider, INBTSerializable<CompoundTag> {
        private final EsoteraCapability backend = new EsoteraCapability();
        private final LazyOptional<EsoteraCapability> optional = LazyOptional.of(() -> backend);

        public Provider() {
            backend.ensureAllSkillsExist();
        }

        @NotNull
        @Override
        public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, Direction side) {
            // orEmpty returns the optional only when the requested capability is ESOTERA; for any
            // other capability it returns an empty optional, and the side is ignored.
            return CapabilityRegistry.ESOTERA.orEmpty(cap, optional.cast());
        }

        @Override public CompoundTag serializeNBT() { return backend.serializeNBT(); }
        @Override public void deserializeNBT(CompoundTag nbt) { backend.deserializeNBT(nbt); }
    }
}
