// Stand-in for the host (Minecraft 1.20.1): the serializers of synced entity values.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

/**
 * Only six of the game's serializers, and none is registered with a network id as the game does.
 */
public class EntityDataSerializers {
    /** BYTE */
    public static final EntityDataSerializer<Byte> f_135027_ = new EntityDataSerializer<>() {};
    /** INT */
    public static final EntityDataSerializer<Integer> f_135028_ = new EntityDataSerializer<>() {};
    /** FLOAT */
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {};
    /** STRING */
    public static final EntityDataSerializer<String> f_135030_ = new EntityDataSerializer<>() {};
    /** ITEM_STACK */
    public static final EntityDataSerializer<ItemStack> f_135033_ = new EntityDataSerializer<>() {
        @Override
        public ItemStack m_7020_(ItemStack value) {
            return value.m_41777_();
        }
    };
    /** BOOLEAN */
    public static final EntityDataSerializer<Boolean> f_135035_ = new EntityDataSerializer<>() {};
}
