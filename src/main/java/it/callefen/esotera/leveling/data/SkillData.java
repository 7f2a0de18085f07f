/*
 * Stores one skill's saved state: id, level, active and purchased flags, and points spent. It
 * round-trips that state through a CompoundTag for Forge NBT serialization.
 */
package it.callefen.esotera.leveling.data;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.util.INBTSerializable;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class SkillData implements INBTSerializable<CompoundTag> {
    private String id = "";
    private int lvl = 1;
    private boolean active  = false;
    private boolean purchased = false;
    private int spent = 0;

    /**
     * A four-argument shortcut that starts spent at 0.
     */
    public SkillData(String id, int lvl, boolean active, boolean purchased) {
        this(id, lvl, active, purchased, 0);
    }

    @Override
    public CompoundTag serializeNBT(){
        CompoundTag tag = new CompoundTag();
        // A null id is written as an empty string, so the tag always has an "id" key.
        tag.m_128359_("id", id == null ? "" : id);
        tag.m_128405_("lvl", lvl);
        tag.m_128379_("active", active);
        tag.m_128379_("purchased", purchased);
        tag.m_128405_("spent", spent);
        return tag;
    }

    @Override
    public void deserializeNBT(CompoundTag compoundTag) {
        // A null tag or a missing key leaves the current field value unchanged rather than
        // resetting it.
        if (compoundTag == null) return;
        if (compoundTag.m_128441_("id")) this.id = compoundTag.m_128461_("id");
        // Loaded values are clamped: a stored lvl of 0 becomes 1, and a spent of -5 on the line
        // below becomes 0.
        if (compoundTag.m_128441_("lvl")) this.lvl = Math.max(1,compoundTag.m_128451_("lvl"));
        if (compoundTag.m_128441_("active")) this.active = compoundTag.m_128471_("active");
        if (compoundTag.m_128441_("purchased")) this.purchased = compoundTag.m_128471_("purchased");
        if (compoundTag.m_128441_("spent")) this.spent = Math.max(0,compoundTag.m_128451_("spent"));
    }
}
