/*
 * Keeps attribute modifiers on entities keyed by a name. Each name is hashed into a stable UUID,
 * so the same name always finds, replaces or removes the same modifier. applyModifier and
 * applyPermanentModifier share one routine: compare with the existing modifier, then replace or
 * add. applyTemporaryModifier also adds a countdown entry to the player's persistent data.
 * tickTemporaryModifiers must be called repeatedly to count each entry down and remove its
 * modifier when it runs out.
 */
package it.callefen.esotera.utils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.registries.ForgeRegistries;

public class SkillAttributeUtils {

  private static final String TEMP_BUFFS_TAG = "EsoteraTempBuffs";

  /**
   * This is a name-based UUID built from the UTF-8 bytes, so a name like "speed_boost" maps to the
   * same id on every call and after a reload.
   */
  public static UUID getUUIDFromName(String name) {
    return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
  }

  public static void applyModifier(
      LivingEntity entity,
      String name,
      Attribute attribute,
      double value,
      AttributeModifier.Operation operation) {
    AttributeInstance inst = entity.m_21051_(attribute);
    if (inst == null) return;

    UUID uuid = getUUIDFromName(name);
    AttributeModifier existing = inst.m_22111_(uuid);

    // An existing modifier with the same operation and an amount within 0.00001 is left in place,
    // so calling this every tick with unchanged input does nothing.
    if (existing != null
        && Math.abs(existing.m_22218_() - value) < 0.00001
        && existing.m_22217_() == operation) {
      return;
    }

    if (existing != null) {
      inst.m_22120_(uuid);
    }
    // A near-zero value only clears the old modifier, so passing 0.0 works as a removal.
    if (Math.abs(value) > 0.00001) {
      inst.m_22118_(new AttributeModifier(uuid, name, value, operation));
    }
  }

  public static void removeModifier(LivingEntity entity, String name, Attribute attribute) {
    AttributeInstance inst = entity.m_21051_(attribute);
    if (inst != null) {
      UUID uuid = getUUIDFromName(name);
      if (inst.m_22111_(uuid) != null) {
        inst.m_22120_(uuid);
      }
    }
  }

  public static boolean hasModifier(LivingEntity entity, String name, Attribute attribute) {
    AttributeInstance inst = entity.m_21051_(attribute);
    return inst != null && inst.m_22111_(getUUIDFromName(name)) != null;
  }

  public static void applyTemporaryModifier(
      Player player,
      String name,
      Attribute attribute,
      double value,
      AttributeModifier.Operation operation,
      int durationTicks) {
    // Reapplying an existing name overwrites its entry below, which restarts its countdown.
    applyModifier(player, name, attribute, value, operation);

    CompoundTag data = player.getPersistentData();
    CompoundTag buffsTag = data.m_128469_(TEMP_BUFFS_TAG);
    CompoundTag buffInfo = new CompoundTag();

    ResourceLocation attrLoc = ForgeRegistries.ATTRIBUTES.getKey(attribute);
    // An attribute without a registry key could not be looked up again when ticking, so no
    // countdown is stored for it.
    if (attrLoc == null) return;

    buffInfo.m_128359_("attr", attrLoc.toString());
    buffInfo.m_128405_("ticksLeft", durationTicks);

    buffsTag.m_128365_(name, buffInfo);
    data.m_128365_(TEMP_BUFFS_TAG, buffsTag);
  }

  public static void tickTemporaryModifiers(Player player) {
    CompoundTag data = player.getPersistentData();
    if (!data.m_128425_(TEMP_BUFFS_TAG, 10)) return;

    CompoundTag buffsTag = data.m_128469_(TEMP_BUFFS_TAG);
    if (buffsTag.m_128456_()) return;

    CompoundTag toUpdate = buffsTag.m_6426_();

    // Removals and new counts are written into toUpdate rather than into the tag whose keys are
    // being looped over.
    for (String buffName : buffsTag.m_128431_()) {
      CompoundTag buff = buffsTag.m_128469_(buffName);
      int ticksLeft = buff.m_128451_("ticksLeft") - 1;

      // The count drops before the check. With durationTicks 3, the stored value goes to 2, then
      // 1, and the third call reaches 0 and removes the modifier. A duration of 0 or less expires
      // on the first call.
      if (ticksLeft <= 0) {
        ResourceLocation attrLoc = new ResourceLocation(buff.m_128461_("attr"));
        Attribute attr = ForgeRegistries.ATTRIBUTES.getValue(attrLoc);
        // If the stored attribute id no longer resolves, the entry is still dropped, but no
        // modifier is removed.
        if (attr != null) {
          removeModifier(player, buffName, attr);
        }
        toUpdate.m_128473_(buffName);
      } else {
        buff.m_128405_("ticksLeft", ticksLeft);
        toUpdate.m_128365_(buffName, buff);
      }
    }
    data.m_128365_(TEMP_BUFFS_TAG, toUpdate);
  }

  /**
   * This follows the same compare, replace and zero rules as applyModifier. The only difference is
   * that the new modifier is added with m_22125_ instead of m_22118_.
   */
  public static void applyPermanentModifier(
      LivingEntity entity,
      String name,
      Attribute attribute,
      double value,
      AttributeModifier.Operation operation) {
    AttributeInstance inst = entity.m_21051_(attribute);
    if (inst == null) return;

    UUID uuid = getUUIDFromName(name);
    AttributeModifier existing = inst.m_22111_(uuid);

    if (existing != null
        && Math.abs(existing.m_22218_() - value) < 0.00001
        && existing.m_22217_() == operation) {
      return;
    }

    if (existing != null) {
      inst.m_22120_(uuid);
    }
    if (Math.abs(value) > 0.00001) {
      inst.m_22125_(new AttributeModifier(uuid, name, value, operation));
    }
  }
}
