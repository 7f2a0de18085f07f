// Stand-in for the host (Minecraft 1.20.1): vanilla sounds the mod plays, registered into ForgeRegistries.SOUND_EVENTS under their ids.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Holds only these sounds, while the game defines every sound here, so others are missing from the
 * registry too.
 */
public final class SoundEvents {
    private SoundEvents() {}

    public static final SoundEvent f_11668_ = register("block.anvil.land");
    public static final SoundEvent f_11671_ = register("block.anvil.use");
    public static final SoundEvent f_11686_ = register("entity.arrow.hit_player");
    public static final SoundEvent f_11687_ = register("entity.arrow.shoot");
    public static final SoundEvent f_11713_ = register("item.book.page_turn");
    public static final SoundEvent f_11736_ = register("block.beacon.activate");
    public static final SoundEvent f_11738_ = register("block.beacon.deactivate");
    public static final SoundEvent f_11757_ = register("block.bell.resonate");
    public static final SoundEvent f_11838_ = register("block.composter.fill");
    public static final SoundEvent f_11870_ = register("entity.experience_bottle.throw");
    public static final SoundEvent f_11871_ = register("entity.experience_orb.pickup");
    public static final SoundEvent f_11874_ = register("block.fire.ambient");
    public static final SoundEvent f_11887_ = register("block.enchantment_table.use");
    public static final SoundEvent f_11912_ = register("entity.generic.eat");
    public static final SoundEvent f_11983_ = register("block.glass.break");
    public static final SoundEvent f_12019_ = register("entity.item.pickup");
    public static final SoundEvent f_12031_ = register("block.lava.extinguish");
    public static final SoundEvent f_12057_ = register("entity.iron_golem.attack");
    public static final SoundEvent f_12230_ = register("entity.illusioner.mirror_move");
    public static final SoundEvent f_12275_ = register("entity.player.levelup");
    public static final SoundEvent f_12313_ = register("entity.player.attack.crit");
    public static final SoundEvent f_12316_ = register("entity.player.attack.strong");
    public static final SoundEvent f_12317_ = register("entity.player.attack.sweep");
    public static final SoundEvent f_12346_ = register("item.shield.block");
    public static final SoundEvent f_12363_ = register("entity.ravager.roar");
    public static final SoundEvent f_12383_ = register("entity.skeleton.ambient");
    public static final SoundEvent f_12392_ = register("entity.slime.squish");
    public static final SoundEvent f_12404_ = register("particle.soul_escape");
    public static final SoundEvent f_12496_ = register("ui.toast.challenge_complete");
    public static final SoundEvent f_12513_ = register("item.totem.use");
    public static final SoundEvent f_12517_ = register("item.trident.riptide_1");
    public static final SoundEvent f_12521_ = register("item.trident.thunder");
    public static final SoundEvent f_12563_ = register("entity.wither.spawn");
    public static final SoundEvent f_12601_ = register("entity.wither.break_block");
    public static final SoundEvent f_12630_ = register("entity.zombie_villager.cure");
    public static final SoundEvent f_144048_ = register("block.respawn_anchor.charge");
    public static final SoundEvent f_144050_ = register("block.respawn_anchor.deplete");
    public static final SoundEvent f_144205_ = register("entity.player.hurt_freeze");
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");
    public static final SoundEvent f_144245_ = register("block.amethyst_cluster.break");
    public static final SoundEvent f_215762_ = register("entity.warden.heartbeat");
    public static final SoundEvent f_215771_ = register("entity.warden.sonic_boom");
    public static final SoundEvent f_276532_ = register("block.sniffer_egg.hatch");

    private static SoundEvent register(String id) {
        SoundEvent e = SoundEvent.m_262824_(new ResourceLocation("minecraft", id));
        ForgeRegistries.SOUND_EVENTS.register(e.m_11660_(), e);
        return e;
    }
}
