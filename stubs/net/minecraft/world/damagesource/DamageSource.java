// Stand-in for the host (Minecraft 1.20.1): one instance of damage: its type, the direct and the causing entity.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public class DamageSource {
    private final ResourceKey<DamageType> type;
    @Nullable
    private final Entity causingEntity;
    @Nullable
    private final Entity directEntity;
    @Nullable
    private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity, @Nullable Vec3 position) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(type, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> type, Vec3 position) {
        this(type, null, null, position);
    }

    public DamageSource(ResourceKey<DamageType> type, @Nullable Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(ResourceKey<DamageType> type) {
        this(type, null, null, null);
    }

    /** isIndirect */
    public boolean m_19360_() {
        return causingEntity != directEntity;
    }

    /** getDirectEntity */
    @Nullable
    public Entity m_7640_() {
        return directEntity;
    }

    /** getEntity: the entity responsible */
    @Nullable
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getFoodExhaustion */
    public float m_19377_() {
        return m_269415_().f_268735_();
    }

    /** getMsgId */
    public String m_19385_() {
        return m_269415_().f_268677_();
    }

    /** getLocalizedDeathMessage */
    public Component m_6157_(LivingEntity victim) {
        String id = "death.attack." + m_19385_();
        // With no source entity, this stub ignores the victim's kill credit, and with one it uses
        // the ".player" key. The game uses the plain key, or ".item" for a named held item, and
        // keeps ".player" for the kill-credit case.
        if (causingEntity == null && directEntity == null) return Component.m_237110_(id, victim.m_5446_());
        Entity killer = causingEntity == null ? directEntity : causingEntity;
        return Component.m_237110_(id + ".player", victim.m_5446_(), killer.m_5446_());
    }

    /** scalesWithDifficulty */
    public boolean m_7986_() {
        // This applies the living-non-player rule to every type, whereas the game reads the type's
        // scaling setting, which can also be always or never.
        return causingEntity instanceof LivingEntity && !(causingEntity instanceof Player);
    }

    /** isCreativePlayer */
    public boolean m_269014_() {
        return causingEntity instanceof Player player && player.m_150110_().f_35937_;
    }

    /** getSourcePosition */
    @Nullable
    public Vec3 m_7270_() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }

    /** sourcePositionRaw */
    @Nullable
    public Vec3 m_269181_() {
        return damageSourcePosition;
    }

    /** is(TagKey) */
    public boolean m_269533_(TagKey<DamageType> tag) {
        DamageTypes.tag(tag.f_203868_().m_135815_());
        return tag.contains(type.m_135782_());
    }

    /** Whether the type is in the vanilla damage-type tag with this path. */
    public boolean isInTag(String path) {
        return m_269533_(DamageTypes.tag(path));
    }

    /** is(ResourceKey) */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key || type.m_135782_().equals(key.m_135782_());
    }

    /** type */
    public DamageType m_269415_() {
        DamageType t = DamageTypes.get(type);
        return t != null ? t : new DamageType(type.m_135782_().m_135815_(), 0.1F);
    }

    /** typeHolder's key */
    public ResourceKey<DamageType> typeKey() {
        return type;
    }

    @Override
    public String toString() {
        return "DamageSource (" + m_19385_() + ")";
    }
}
