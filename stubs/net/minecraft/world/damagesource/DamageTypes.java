// Stand-in for the host (Minecraft 1.20.1): the vanilla damage types by key, and which damage-type tags each belongs to.
package net.minecraft.world.damagesource;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface DamageTypes {
    ResourceKey<Registry<DamageType>> REGISTRY = Registries.f_268580_;

    /** IN_FIRE */
    ResourceKey<DamageType> f_268631_ = key("in_fire");
    /** ON_FIRE */
    ResourceKey<DamageType> f_268468_ = key("on_fire");
    /** LAVA */
    ResourceKey<DamageType> f_268546_ = key("lava");
    /** IN_WALL */
    ResourceKey<DamageType> f_268612_ = key("in_wall");
    /** CRAMMING */
    ResourceKey<DamageType> f_268613_ = key("cramming");
    /** DROWN */
    ResourceKey<DamageType> f_268722_ = key("drown");
    /** STARVE */
    ResourceKey<DamageType> f_268441_ = key("starve");
    /** CACTUS */
    ResourceKey<DamageType> f_268469_ = key("cactus");
    /** FALL */
    ResourceKey<DamageType> f_268671_ = key("fall");
    /** FELL_OUT_OF_WORLD */
    ResourceKey<DamageType> f_268724_ = key("out_of_world");
    /** GENERIC */
    ResourceKey<DamageType> f_268433_ = key("generic");
    /** MAGIC */
    ResourceKey<DamageType> f_268515_ = key("magic");
    /** WITHER */
    ResourceKey<DamageType> f_268585_ = key("wither");
    /** FREEZE */
    ResourceKey<DamageType> f_268444_ = key("freeze");
    /** MOB_ATTACK */
    ResourceKey<DamageType> f_268566_ = key("mob_attack");
    /** PLAYER_ATTACK */
    ResourceKey<DamageType> f_268464_ = key("player_attack");
    /** ARROW */
    ResourceKey<DamageType> f_268739_ = key("arrow");
    /** TRIDENT */
    ResourceKey<DamageType> f_268534_ = key("trident");
    /** THROWN */
    ResourceKey<DamageType> f_268661_ = key("thrown");
    /** INDIRECT_MAGIC */
    ResourceKey<DamageType> f_268530_ = key("indirect_magic");
    /** THORNS */
    ResourceKey<DamageType> f_268440_ = key("thorns");
    /** FIREWORKS */
    ResourceKey<DamageType> f_268650_ = key("fireworks");
    /** EXPLOSION */
    ResourceKey<DamageType> f_268565_ = key("explosion");
    /** PLAYER_EXPLOSION */
    ResourceKey<DamageType> f_268448_ = key("player_explosion");
    /** SONIC_BOOM */
    ResourceKey<DamageType> f_268679_ = key("sonic_boom");

    private static ResourceKey<DamageType> key(String id) {
        Data.fillTags();
        ResourceKey<DamageType> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation(id));
        // The message id is the key path with exhaustion 0.1 for every type, whereas the game's
        // types carry their own camel-case message ids, such as inFire, and their own exhaustion
        // values.
        Data.TYPES.put(key, new DamageType(id, 0.1F));
        return key;
    }

    /** The type a key names. */
    static DamageType get(ResourceKey<DamageType> key) {
        return Data.TYPES.get(key);
    }

    /** The vanilla damage-type tag with this path (its members are filled in here). */
    static TagKey<DamageType> tag(String path) {
        Data.fillTags();
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", path));
    }

    final class Data {
        private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new HashMap<>();
        private static boolean filled;

        /** Puts the vanilla members into the damage-type tags. */
        static synchronized void fillTags() {
            if (filled) return;
            filled = true;
            for (Map.Entry<String, Set<String>> e : TAGS.entrySet())
                TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", e.getKey())).add(e.getValue().toArray(new String[0]));
        }

        private static final Map<String, Set<String>> TAGS = Map.ofEntries(
                Map.entry("is_projectile", Set.of("arrow", "trident", "mob_projectile", "unattributed_fireball", "fireball", "wither_skull", "thrown")),
                Map.entry("is_explosion", Set.of("fireworks", "explosion", "player_explosion", "bad_respawn_point")),
                Map.entry("is_fire", Set.of("in_fire", "on_fire", "lava", "hot_floor", "unattributed_fireball", "fireball")),
                Map.entry("is_fall", Set.of("fall", "stalagmite")),
                Map.entry("is_drowning", Set.of("drown")),
                Map.entry("is_freezing", Set.of("freeze")),
                Map.entry("is_lightning", Set.of("lightning_bolt")),
                Map.entry("witch_resistant_to", Set.of("magic", "indirect_magic", "sonic_boom", "thorns")),
                Map.entry("bypasses_invulnerability", Set.of("out_of_world", "generic_kill")),
                Map.entry("bypasses_armor", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                        "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world",
                        "generic_kill", "sonic_boom", "outside_border")),
                Map.entry("bypasses_shield", Set.of("on_fire", "in_wall", "cramming", "drown", "fly_into_wall", "generic", "wither",
                        "dragon_breath", "starve", "fall", "freeze", "stalagmite", "magic", "indirect_magic", "out_of_world",
                        "generic_kill", "sonic_boom", "outside_border", "falling_anvil", "falling_stalactite")),
                Map.entry("bypasses_effects", Set.of("starve")),
                Map.entry("bypasses_resistance", Set.of("out_of_world", "generic_kill")),
                Map.entry("bypasses_enchantments", Set.of("sonic_boom")),
                Map.entry("no_impact", Set.of("drown")),
                Map.entry("is_player_attack", Set.of("player_attack", "player_explosion")));

        private Data() {
        }
    }
}
