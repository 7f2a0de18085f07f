// Stand-in for the host (Minecraft 1.20.1): a piece of armour worn in one equipment slot.
package net.minecraft.world.item;

import java.util.UUID;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;
    private final int defense;

    public ArmorItem(EquipmentSlot slot, int defense, Item.Properties props) {
        super(props);
        this.slot = slot;
        this.defense = defense;
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        if (slot != this.slot) return super.m_7167_(slot);
        // Armour only, under a UUID made from the slot name. Minecraft also adds toughness and,
        // when set, knockback resistance, under fixed per-slot UUIDs.
        UUID id = UUID.nameUUIDFromBytes(("Armor modifier " + slot).getBytes());
        return ImmutableMultimap.of(Attributes.f_22284_, new AttributeModifier(id, "Armor modifier", defense, AttributeModifier.Operation.ADDITION));
    }
}
