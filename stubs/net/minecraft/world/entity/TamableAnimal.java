// Stand-in for the host (Minecraft 1.20.1): an animal a player can tame; it remembers its owner.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public abstract class TamableAnimal extends Animal {
    private boolean tame;
    @Nullable
    private UUID ownerUUID;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** isTame */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame */
    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    /** getOwnerUUID */
    @Nullable
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** setOwnerUUID */
    public void m_21816_(@Nullable UUID uuid) {
        this.ownerUUID = uuid;
    }

    /** tame */
    public void m_21828_(Player player) {
        // Skips Minecraft's tame-animal advancement trigger for server players.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Writes only Owner; Minecraft also saves Sitting.
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
    }
}
