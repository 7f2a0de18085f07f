// Stand-in for the host (Minecraft 1.20.1): a dropped item stack lying in the world; a player who touches it picks it up.
package net.minecraft.world.entity.item;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.Event;

public class ItemEntity extends Entity {
    private static final int INFINITE_PICKUP_DELAY = 32767;
    private ItemStack item = ItemStack.f_41583_;
    private int age;
    private int pickupDelay;
    private int health = 5;
    @Nullable
    private UUID thrower;
    @Nullable
    private UUID target;
    /** lifespan (Forge) */
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(level, x, y, z, stack, level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack, double dx, double dy, double dz) {
        this(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        m_20334_(dx, dy, dz);
        // Lifespan stays 6000; the game asks the stack for its entity lifespan here.
        m_32045_(stack);
    }

    @Override
    protected void m_8097_() {
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack stack) {
        this.item = stack;
    }

    /** setPickUpDelay (32767 never counts down) */
    public void m_32010_(int ticks) {
        this.pickupDelay = ticks;
    }

    /** setDefaultPickUpDelay */
    public void m_32060_() {
        this.pickupDelay = 10;
    }

    /** setNoPickUpDelay */
    public void m_32061_() {
        this.pickupDelay = 0;
    }

    /** hasPickUpDelay */
    public boolean m_32063_() {
        return pickupDelay > 0;
    }

    /** setThrower */
    public void m_32052_(@Nullable UUID thrower) {
        this.thrower = thrower;
    }

    /** setTarget: only this player may pick it up (until shortly before it despawns) */
    public void m_266426_(@Nullable UUID target) {
        this.target = target;
    }

    /** getAge */
    public int m_32059_() {
        return age;
    }

    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != INFINITE_PICKUP_DELAY) --pickupDelay;
        // Water and lava give no lift here; the game makes items float up in them.
        if (!m_20068_()) m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        Vec3 v = m_20184_();
        if (!m_20096_() || v.m_165925_() > 1.0E-5 || (f_19797_ + m_19879_()) % 4 == 0) {
            m_6478_(MoverType.SELF, m_20184_());
            // Ground friction is fixed at 0.6; the game uses the friction of the block below, such
            // as ice's 0.98.
            float friction = m_20096_() ? 0.6F * 0.98F : 0.98F;
            m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
            if (m_20096_()) {
                Vec3 w = m_20184_();
                if (w.f_82480_ < 0.0) m_20256_(w.m_82542_(1.0, -0.5, 1.0));
            }
        }
        // Nearby equal stacks never merge here, unlike the game.
        if (age != -32768) ++age;
        // Despawns without posting ItemExpireEvent, so the lifespan is never extended here, unlike
        // the game.
        if (!m_9236_().f_46443_ && age >= lifespan) m_146870_();
    }

    /** playerTouch: EntityItemPickupEvent, then into the inventory; PlayerEvent.ItemPickupEvent for what was taken */
    @Override
    public void m_6123_(Player player) {
        if (m_9236_().f_46443_ || m_213877_() || pickupDelay > 0) return;
        EntityItemPickupEvent event = new EntityItemPickupEvent(player, this);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        boolean allowed = event.getResult() == Event.Result.ALLOW;
        ItemStack stack = m_32055_();
        int count = stack.m_41613_();
        ItemStack copy = stack.m_41777_();
        if (target != null && lifespan - age > 200 && !target.equals(player.m_20148_())) return;
        if (allowed || count <= 0 || player.m_150109_().m_36054_(stack)) {
            copy.m_41764_(copy.m_41613_() - m_32055_().m_41613_());
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.ItemPickupEvent(player, this, copy));
            // No picked-up statistic is awarded here, unlike the game.
            player.m_7938_(this, count);
            if (stack.m_41619_()) {
                m_146870_();
                stack.m_41764_(count);
            }
        }
    }

    @Override
    public boolean m_6097_() {
        return false;
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("PickupDelay", (short) pickupDelay);
        tag.m_128405_("Lifespan", lifespan);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (target != null) tag.m_128362_("Owner", target);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        health = tag.m_128448_("Health");
        age = tag.m_128448_("Age");
        if (tag.m_128441_("PickupDelay")) pickupDelay = tag.m_128448_("PickupDelay");
        if (tag.m_128441_("Lifespan")) lifespan = tag.m_128451_("Lifespan");
        if (tag.m_128403_("Thrower")) thrower = tag.m_128342_("Thrower");
        if (tag.m_128403_("Owner")) target = tag.m_128342_("Owner");
        m_32045_(ItemStack.m_41712_(tag.m_128469_("Item")));
        if (item.m_41619_()) m_146870_();
    }
}
