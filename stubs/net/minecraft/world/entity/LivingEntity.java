// Stand-in for the host (Minecraft 1.20.1): an entity with health, attributes, effects, equipment, item use, the hurt pipeline and death.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import javax.annotation.Nullable;

import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.living.ShieldBlockEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Tracks health, absorption, attributes, effects, equipment, item use and sleep, and runs damage
 * through Forge's attack, shield, hurt and damage events before death posts LivingDeathEvent and
 * gathers drops into LivingDropsEvent. Attributes come from the living set plus the
 * createAttributes hook, unlike Minecraft, which takes the supplier registered for the entity
 * type.
 */
public abstract class LivingEntity extends Entity {
    private final AttributeMap attributes;
    private float health;
    private float absorptionAmount;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    /** useItem */
    protected ItemStack f_20935_ = ItemStack.f_41583_;
    /** useItemRemaining */
    protected int f_20936_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    /** hurtTime, hurtDuration */
    public int f_20916_;
    public int f_20917_;
    /** deathTime */
    public int f_20919_;
    /** lastHurt */
    protected float f_20898_;
    /** dead */
    protected boolean f_20890_;
    /** lastHurtByPlayerTime */
    protected int f_20889_;
    /** lastHurtByPlayer */
    @Nullable
    protected Player f_20888_;
    /** attackStrengthTicker */
    protected int f_20922_;
    @Nullable
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    @Nullable
    private LivingEntity lastHurtMob;
    @Nullable
    private DamageSource lastDamageSource;
    private long lastDamageStamp;
    @Nullable
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(m_21183_().m_22265_());
        AttributeSupplier.Builder own = createAttributes();
        if (own != null) this.attributes.m_22159_(new AttributeMap(own.m_22265_()));
        this.health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    /** The attributes (and base values) this kind of entity has beyond the living ones; null for none. */
    protected AttributeSupplier.Builder createAttributes() {
        return null;
    }

    @Override
    protected void m_8097_() {
    }

    // ---------------------------------------------------------------- attributes and health

    /** getAttributes */
    public AttributeMap m_21204_() {
        return attributes;
    }

    /** getAttribute */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        return attributes.m_22181_(attribute);
    }

    /** getAttributeBaseValue */
    public double m_21172_(Attribute attribute) {
        return attributes.m_22185_(attribute);
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float value) {
        this.health = Math.max(0.0F, Math.min(m_21233_(), value));
    }

    /** getMaxHealth */
    public final float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** heal */
    public void m_5634_(float amount) {
        // Unlike Minecraft, healing does not pass through Forge's LivingHealEvent, so listeners
        // cannot change or cancel it.
        if (amount <= 0) return;
        float h = m_21223_();
        if (h > 0.0F) m_21153_(h + amount);
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return absorptionAmount;
    }

    /** setAbsorptionAmount */
    public void m_7911_(float amount) {
        this.absorptionAmount = Math.max(0.0F, amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return m_21223_() <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && m_21223_() > 0.0F;
    }

    /** getArmorValue */
    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_() && !m_5833_();
    }

    @Override
    public boolean m_6094_() {
        return m_6084_() && !m_5833_();
    }

    @Override
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    // ---------------------------------------------------------------- effects

    /** addEffect */
    public final boolean m_7292_(MobEffectInstance effect) {
        return m_147207_(effect, null);
    }

    /** addEffect(effect, source): Applicable may deny it; Added is posted before it lands */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        if (!m_7301_(effect)) return false;
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Added(this, old, effect, source));
        if (old == null) {
            activeEffects.put(effect.m_19544_(), effect);
            if (!m_9236_().f_46443_) effect.m_19544_().m_6385_(this, attributes, effect.m_19564_());
            return true;
        }
        if (old.m_19558_(effect)) {
            if (!m_9236_().f_46443_) {
                old.m_19544_().m_6386_(this, attributes, old.m_19564_());
                old.m_19544_().m_6385_(this, attributes, old.m_19564_());
            }
            return true;
        }
        return false;
    }

    /** canBeAffected: MobEffectEvent.Applicable decides when it has a result */
    public boolean m_7301_(MobEffectInstance effect) {
        MobEffectEvent.Applicable event = new MobEffectEvent.Applicable(this, effect);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.getResult() != Event.Result.DEFAULT) return event.getResult() == Event.Result.ALLOW;
        // Without an event result, every effect is accepted here; Minecraft also refuses
        // regeneration and poison for undead mobs.
        return true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    /** getActiveEffectsMap */
    public Map<MobEffect, MobEffectInstance> m_21221_() {
        return activeEffects;
    }

    /** removeEffectNoUpdate: takes the effect off without undoing its attribute modifiers */
    @Nullable
    public MobEffectInstance m_6234_(@Nullable MobEffect effect) {
        return activeEffects.remove(effect);
    }

    /** removeEffect: MobEffectEvent.Remove may keep it */
    public boolean m_21195_(MobEffect effect) {
        if (MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Remove(this, effect))) return false;
        MobEffectInstance inst = m_6234_(effect);
        if (inst == null) return false;
        effectRemoved(inst);
        return true;
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = false;
        for (MobEffect effect : new ArrayList<>(activeEffects.keySet())) any |= m_21195_(effect);
        return any;
    }

    private void effectRemoved(MobEffectInstance inst) {
        if (!m_9236_().f_46443_) inst.m_19544_().m_6386_(this, attributes, inst.m_19564_());
    }

    /** tickEffects */
    protected void m_21217_() {
        Iterator<MobEffect> it = activeEffects.keySet().iterator();
        List<MobEffectInstance> expired = new ArrayList<>();
        while (it.hasNext()) {
            MobEffect effect = it.next();
            MobEffectInstance inst = activeEffects.get(effect);
            // The update callback is a no-op here, while Minecraft uses it to reapply the effect's
            // attribute modifiers when a hidden effect takes over.
            if (!inst.m_19552_(this, () -> {})) {
                if (!m_9236_().f_46443_ && !MinecraftForge.EVENT_BUS.post(new MobEffectEvent.Expired(this, inst))) {
                    it.remove();
                    expired.add(inst);
                }
            }
        }
        for (MobEffectInstance inst : expired) effectRemoved(inst);
    }

    @Override
    public boolean m_20145_() {
        return super.m_20145_() || m_21023_(MobEffects.f_19609_);
    }

    // ---------------------------------------------------------------- equipment

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getArmorSlots */
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> list = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) if (slot.m_254934_()) list.add(m_6844_(slot));
        return list;
    }

    /** getHandSlots */
    public Iterable<ItemStack> m_6167_() {
        return List.of(m_21205_(), m_21206_());
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? m_21205_() : m_21206_();
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** broadcastBreakEvent(slot): the break animation is the client's; nothing to show here */
    public void m_21166_(EquipmentSlot slot) {
    }

    /** broadcastBreakEvent(hand) */
    public void m_21190_(InteractionHand hand) {
        // The slot overload has an empty body here; Minecraft broadcasts an entity event so
        // clients play the breaking sound and particles.
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        return a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    /** detectEquipmentUpdates: posts LivingEquipmentChangeEvent for each changed slot and moves the items' attribute modifiers */
    protected void m_21319_() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack last = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (sameStack(last, now)) continue;
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, last, now));
            if (!last.m_41619_()) {
                Multimap<Attribute, AttributeModifier> mods = last.m_41638_(slot);
                for (Map.Entry<Attribute, AttributeModifier> e : mods.entries()) {
                    AttributeInstance inst = m_21051_(e.getKey());
                    if (inst != null) inst.m_22130_(e.getValue());
                }
            }
            ItemStack current = m_6844_(slot);
            if (!current.m_41619_()) {
                Multimap<Attribute, AttributeModifier> mods = current.m_41638_(slot);
                for (Map.Entry<Attribute, AttributeModifier> e : mods.entries()) {
                    AttributeInstance inst = m_21051_(e.getKey());
                    if (inst == null) continue;
                    inst.m_22120_(e.getValue().m_22209_());
                    inst.m_22118_(e.getValue());
                }
            }
            lastEquipment.put(slot, current.m_41777_());
        }
    }

    // ---------------------------------------------------------------- item use

    /** isUsingItem */
    public boolean m_6117_() {
        return !f_20935_.m_41619_() && f_20936_ > 0;
    }

    /** getUseItem */
    public ItemStack m_21211_() {
        return f_20935_;
    }

    /** getUseItemRemainingTicks */
    public int m_21212_() {
        return f_20936_;
    }

    /** getTicksUsingItem */
    public int m_21252_() {
        return m_6117_() ? f_20935_.m_41720_().m_8105_(f_20935_) - f_20936_ : 0;
    }

    /** getUsedItemHand */
    public InteractionHand m_7655_() {
        return usedHand;
    }

    /** startUsingItem: LivingEntityUseItemEvent.Start may cancel it or change the duration */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        LivingEntityUseItemEvent.Start event = new LivingEntityUseItemEvent.Start(this, stack, stack.m_41720_().m_8105_(stack));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        int duration = event.getDuration();
        if (duration <= 0) return;
        f_20935_ = stack;
        f_20936_ = duration;
        usedHand = hand;
    }

    /** updatingUsingItem */
    protected void m_21329_() {
        if (!m_6117_()) return;
        ItemStack inHand = m_21120_(usedHand);
        if (inHand.m_41720_() != f_20935_.m_41720_()) {
            m_5810_();
            return;
        }
        f_20935_ = inHand;
        m_142106_(f_20935_);
    }

    /** updateUsingItem: LivingEntityUseItemEvent.Tick may cancel or change the remaining ticks */
    protected void m_142106_(ItemStack stack) {
        if (!stack.m_41619_()) {
            LivingEntityUseItemEvent.Tick event = new LivingEntityUseItemEvent.Tick(this, stack, f_20936_);
            f_20936_ = MinecraftForge.EVENT_BUS.post(event) ? -1 : event.getDuration();
        }
        if (f_20936_ < 0) {
            m_5810_();
            return;
        }
        // A crossbow is used on release: it waits, drawn, however long it is held.
        if (--f_20936_ <= 0 && !m_9236_().f_46443_ && !(stack.m_41720_() instanceof CrossbowItem)) m_8095_();
    }

    /** completeUsingItem: the item's finish result goes back into the hand */
    protected void m_8095_() {
        // Minecraft releases instead of finishing when the used stack is no longer the one in the
        // hand, and it makes use effects; this stub finishes the stack it holds.
        if (f_20935_.m_41619_()) return;
        InteractionHand hand = usedHand;
        ItemStack copy = f_20935_.m_41777_();
        ItemStack result = f_20935_.m_41720_().m_5922_(f_20935_, m_9236_(), this);
        LivingEntityUseItemEvent.Finish event = new LivingEntityUseItemEvent.Finish(this, copy, f_20936_, result);
        MinecraftForge.EVENT_BUS.post(event);
        result = event.getResultStack();
        if (result != f_20935_) m_21008_(hand, result);
        m_5810_();
    }

    /** releaseUsingItem: LivingEntityUseItemEvent.Stop may keep the item from being released */
    public void m_21253_() {
        if (!f_20935_.m_41619_()) {
            LivingEntityUseItemEvent.Stop event = new LivingEntityUseItemEvent.Stop(this, f_20935_, f_20936_);
            if (!MinecraftForge.EVENT_BUS.post(event)) f_20935_.m_41720_().m_5551_(f_20935_, m_9236_(), this, f_20936_);
        }
        m_5810_();
    }

    /** stopUsingItem */
    public void m_5810_() {
        f_20935_ = ItemStack.f_41583_;
        f_20936_ = 0;
    }

    /** isBlocking: a shield raised for at least 5 ticks */
    public boolean m_21254_() {
        if (!m_6117_() || f_20935_.m_41619_()) return false;
        if (f_20935_.m_41720_().m_6164_(f_20935_) != UseAnim.BLOCK) return false;
        return f_20935_.m_41720_().m_8105_(f_20935_) - f_20936_ >= 5;
    }

    /** isDamageSourceBlocked: blocking, and the damage comes from in front */
    public boolean m_21275_(DamageSource source) {
        if (source.m_7640_() instanceof AbstractArrow arrow && arrow.m_36796_() > 0) return false;
        if (source.isInTag("bypasses_shield") || !m_21254_()) return false;
        Vec3 from = source.m_7270_();
        if (from == null) return false;
        Vec3 view = m_20252_(1.0F);
        Vec3 dir = m_20182_().m_82546_(from).m_82541_();
        dir = new Vec3(dir.f_82479_, 0.0, dir.f_82481_);
        return dir.m_82526_(view) < 0.0;
    }

    /** hurtCurrentlyUsedShield */
    protected void m_7909_(float amount) {
    }

    /** blockUsingShield: the attacker is pushed back */
    protected void m_6728_(LivingEntity attacker) {
        attacker.m_147240_(0.5, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
    }

    // ---------------------------------------------------------------- hurt pipeline

    /** hurt: LivingAttackEvent, shield (ShieldBlockEvent), cooldown, actuallyHurt, knockback, death */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!(this instanceof Player) && MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (m_9236_().f_46443_) return false;
        if (m_21224_()) return false;
        if (m_5803_() && !m_9236_().f_46443_) m_5796_();

        // Unlike Minecraft, fire damage is not refused under Fire Resistance, a falling block does
        // not damage the helmet, and freezing damage is not raised for freeze-sensitive kinds.
        float blockedDamage = 0.0F;
        boolean blocked = false;
        if (amount > 0.0F && m_21275_(source)) {
            ShieldBlockEvent event = new ShieldBlockEvent(this, source, amount);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                if (event.shieldTakesDamage()) m_7909_(amount);
                blockedDamage = event.getBlockedDamage();
                amount -= event.getBlockedDamage();
                if (!source.m_269533_(DamageTypeTags.f_268524_) && source.m_7640_() instanceof LivingEntity attacker) m_6728_(attacker);
                blocked = amount <= 0.0F;
            }
        }

        boolean fresh = true;
        if (f_19802_ > 10 && !source.isInTag("bypasses_cooldown")) {
            if (amount <= f_20898_) return false;
            m_6475_(source, amount - f_20898_);
            f_20898_ = amount;
            fresh = false;
        } else {
            f_20898_ = amount;
            f_19802_ = 20;
            m_6475_(source, amount);
            f_20917_ = 10;
            f_20916_ = f_20917_;
        }

        Entity attacker = source.m_7639_();
        if (attacker != null) {
            if (attacker instanceof LivingEntity living) m_6703_(living);
            // Minecraft also credits the owner of a tame wolf as the last attacking player; only a
            // direct player attacker counts here.
            if (attacker instanceof Player player) {
                f_20889_ = 100;
                f_20888_ = player;
            }
        }

        if (fresh) {
            if (!blocked || amount > 0.0F) m_5834_();
            if (attacker != null && !source.m_269533_(DamageTypeTags.f_268415_)) {
                double dx = attacker.m_20185_() - m_20185_();
                double dz = attacker.m_20189_() - m_20189_();
                while (dx * dx + dz * dz < 1.0E-4) {
                    dx = (Math.random() - Math.random()) * 0.01;
                    dz = (Math.random() - Math.random()) * 0.01;
                }
                m_147240_(0.4, dx, dz);
            }
        }

        // Unlike Minecraft, no Totem of Undying check comes first, so dying always calls die.
        if (m_21224_()) m_6667_(source);

        boolean hurt = !blocked || amount > 0.0F;
        if (hurt) {
            lastDamageSource = source;
            lastDamageStamp = m_9236_().m_46467_();
        }
        return hurt;
    }

    /** actuallyHurt: LivingHurtEvent, armor, resistance, absorption, LivingDamageEvent, then health */
    protected void m_6475_(DamageSource source, float amount) {
        if (m_6673_(source)) return;
        LivingHurtEvent hurtEvent = new LivingHurtEvent(this, source, amount);
        amount = MinecraftForge.EVENT_BUS.post(hurtEvent) ? 0.0F : hurtEvent.getAmount();
        if (amount <= 0.0F) return;
        amount = m_21161_(source, amount);
        amount = m_6515_(source, amount);
        float afterAbsorb = Math.max(amount - m_6103_(), 0.0F);
        m_7911_(m_6103_() - (amount - afterAbsorb));
        LivingDamageEvent damageEvent = new LivingDamageEvent(this, source, afterAbsorb);
        afterAbsorb = MinecraftForge.EVENT_BUS.post(damageEvent) ? 0.0F : damageEvent.getAmount();
        if (afterAbsorb != 0.0F) {
            onDamageTaken(source, afterAbsorb);
            m_21153_(m_21223_() - afterAbsorb);
        }
    }

    /** Work a subclass does when damage is finally taken (a player's hunger cost). */
    protected void onDamageTaken(DamageSource source, float amount) {
    }

    /** getDamageAfterArmorAbsorb */
    protected float m_21161_(DamageSource source, float amount) {
        if (source.isInTag("bypasses_armor")) return amount;
        // Minecraft also wears down the armor pieces before this reduction; armor durability never
        // changes here.
        return CombatRules.m_19272_(amount, (float) m_21230_(), (float) m_21133_(Attributes.f_22285_));
    }

    /** getDamageAfterMagicAbsorb */
    protected float m_6515_(DamageSource source, float amount) {
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (source.isInTag("bypasses_effects")) return amount;
        if (resistance != null && !source.isInTag("bypasses_resistance")) {
            int i = (resistance.m_19564_() + 1) * 5;
            amount = Math.max(amount * (25 - i) / 25.0F, 0.0F);
        }
        // Minecraft then applies protection enchantments on the armor unless the source bypasses
        // enchantments; this stub stops after Resistance.
        return amount;
    }

    /** knockback: LivingKnockBackEvent may cancel it or change strength and direction */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        strength = event.getStrength();
        x = event.getRatioX();
        z = event.getRatioZ();
        strength *= 1.0 - m_21133_(Attributes.f_22278_);
        if (strength <= 0.0) return;
        f_19812_ = true;
        Vec3 v = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(v.f_82479_ / 2.0 - push.f_82479_, m_20096_() ? Math.min(0.4, v.f_82480_ / 2.0 + strength) : v.f_82480_, v.f_82481_ / 2.0 - push.f_82481_);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Minecraft first posts Forge's LivingFallEvent and subtracts the Jump Boost level plus
        // one from the distance; here a 5-block fall with multiplier 1 always costs ceil(5 - 3) =
        // 2.
        int damage = (int) Math.ceil((distance - 3.0F) * multiplier);
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    /** getLastDamageSource */
    @Nullable
    public DamageSource m_21225_() {
        if (m_9236_().m_46467_() - lastDamageStamp > 40L) lastDamageSource = null;
        return lastDamageSource;
    }

    /** getLastHurtByMob */
    @Nullable
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** setLastHurtByMob */
    public void m_6703_(@Nullable LivingEntity mob) {
        this.lastHurtByMob = mob;
        this.lastHurtByMobTimestamp = f_19797_;
    }

    /** getLastHurtByMobTimestamp */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /** getLastHurtMob */
    @Nullable
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** setLastHurtMob */
    public void m_21335_(Entity entity) {
        this.lastHurtMob = entity instanceof LivingEntity l ? l : null;
    }

    /** getKillCredit */
    @Nullable
    public LivingEntity m_21232_() {
        if (f_20888_ != null) return f_20888_;
        return lastHurtByMob;
    }

    /** doHurtTarget: a plain living entity does not attack */
    public boolean m_7327_(Entity target) {
        m_21335_(target);
        return false;
    }

    // ---------------------------------------------------------------- death and drops

    /** die: LivingDeathEvent may cancel it; otherwise the drops are made */
    public void m_6667_(DamageSource source) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        if (m_213877_() || f_20890_) return;
        if (m_5803_()) m_5796_();
        // Unlike Minecraft, no kill score is awarded, the killer's killedEntity hook is not
        // consulted before drops, and no wither rose, death event to clients or dying pose
        // follows.
        f_20890_ = true;
        if (m_9236_() instanceof ServerLevel) m_6668_(source);
    }

    /** dropAllDeathLoot: everything dropped is collected into LivingDropsEvent, then spawned unless cancelled */
    protected void m_6668_(DamageSource source) {
        // Looting is always 0 and the doMobLoot rule is not read here; Minecraft takes looting
        // from Forge's looting hook for the killer's weapon.
        int looting = 0;
        captureDrops(new ArrayList<>());
        boolean recentlyHit = f_20889_ > 0;
        if (m_6149_()) {
            m_7625_(source, recentlyHit);
            m_7472_(source, looting, recentlyHit);
        }
        m_5907_();
        dropExperience();
        Collection<ItemEntity> drops = captureDrops(null);
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, looting, recentlyHit)))
            for (ItemEntity item : drops) m_9236_().m_7967_(item);
    }

    /** shouldDropLoot */
    protected boolean m_6149_() {
        return true;
    }

    /** dropFromLootTable: what this kind of entity drops */
    protected void m_7625_(DamageSource source, boolean recentlyHit) {
    }

    /** dropCustomDeathLoot */
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    }

    /** dropEquipment */
    protected void m_5907_() {
    }

    private void dropExperience() {
        // Unlike Minecraft, always-droppers still need shouldDropLoot here, the doMobLoot rule is
        // not read, and the reward skips Forge's LivingExperienceDropEvent.
        if (m_9236_() instanceof ServerLevel serverLevel && (f_20889_ > 0 || m_6124_()) && m_6149_()) {
            int reward = m_213860_();
            if (reward > 0) ExperienceOrb.m_147082_(serverLevel, m_20182_(), reward);
        }
    }

    /** isAlwaysExperienceDropper */
    protected boolean m_6124_() {
        return false;
    }

    /** getExperienceReward */
    public int m_213860_() {
        return 0;
    }

    /** tickDeath: the body is removed 20 ticks after death */
    protected void m_6153_() {
        ++f_20919_;
        if (f_20919_ >= 20 && !m_9236_().f_46443_ && !m_213877_()) m_142687_(RemovalReason.KILLED);
    }

    // ---------------------------------------------------------------- sleeping

    /** isSleeping */
    public boolean m_5803_() {
        return sleepingPos != null;
    }

    /** getSleepingPos */
    public Optional<BlockPos> m_21257_() {
        return Optional.ofNullable(sleepingPos);
    }

    /** startSleeping */
    public void m_5802_(BlockPos pos) {
        m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.6875, pos.m_123343_() + 0.5);
        // Minecraft also leaves any vehicle, marks the bed occupied and sets the sleeping pose;
        // stopSleeping likewise only clears the position here.
        sleepingPos = pos;
        m_20256_(Vec3.f_82478_);
    }

    /** stopSleeping */
    public void m_5796_() {
        sleepingPos = null;
    }

    // ---------------------------------------------------------------- ticking

    /** tick: LivingEvent.LivingTickEvent first (cancel skips the tick) */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        m_21329_();
        if (!m_9236_().f_46443_) m_21319_();
        m_8107_();
    }

    @Override
    public void m_6075_() {
        super.m_6075_();
        if (m_6084_() && !m_9236_().f_46443_) tickAir();
        if (f_20916_ > 0) --f_20916_;
        // Minecraft clears lastHurtByMob once that mob dies or 100 ticks after the hit; it is
        // never cleared here, and suffocation inside blocks is absent.
        if (m_21224_() && m_9236_() instanceof ServerLevel) m_6153_();
        if (f_20889_ > 0) --f_20889_;
        else f_20888_ = null;
        m_21217_();
    }

    private void tickAir() {
        if (m_204029_(FluidTags.f_13131_)) {
            if (!m_6040_()) {
                // Each tick underwater costs one air here; Minecraft's air loss may be skipped
                // according to the Respiration level.
                m_20301_(m_20146_() - 1);
                if (m_20146_() == -20) {
                    m_20301_(0);
                    m_6469_(m_269291_().m_269063_(), 2.0F);
                }
            }
        } else if (m_20146_() < m_6062_()) {
            m_20301_(Math.min(m_20146_() + 4, m_6062_()));
        }
    }

    /** canBreatheUnderwater */
    public boolean m_6040_() {
        return false;
    }

    /** aiStep: movement with gravity and friction */
    public void m_8107_() {
        Vec3 v = m_20184_();
        if (Math.abs(v.f_82479_) < 0.003) v = new Vec3(0, v.f_82480_, v.f_82481_);
        if (Math.abs(v.f_82480_) < 0.003) v = new Vec3(v.f_82479_, 0, v.f_82481_);
        if (Math.abs(v.f_82481_) < 0.003) v = new Vec3(v.f_82479_, v.f_82480_, 0);
        m_20256_(v);
        if (m_5803_()) return;
        m_6478_(MoverType.SELF, m_20184_());
        v = m_20184_();
        double y = m_20068_() ? v.f_82480_ * 0.98 : (v.f_82480_ - 0.08) * 0.98;
        // Ground friction is fixed at 0.6 × 0.91 = 0.546 and gravity at 0.08. Minecraft multiplies
        // 0.91 by the friction of the block below, so ice at 0.98 gives 0.8918. It also reads
        // gravity from Forge's gravity attribute and handles jumping, fluids and pushing.
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(v.f_82479_ * friction, y, v.f_82481_ * friction);
    }

    // ---------------------------------------------------------------- saving

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", m_21223_());
        tag.m_128376_("HurtTime", (short) f_20916_);
        tag.m_128376_("DeathTime", (short) f_20919_);
        tag.m_128350_("AbsorptionAmount", m_6103_());
        tag.m_128365_("Attributes", attributes.m_22180_());
        if (!activeEffects.isEmpty()) {
            ListTag list = new ListTag();
            for (MobEffectInstance inst : activeEffects.values()) list.add(inst.m_19555_(new CompoundTag()));
            tag.m_128365_("ActiveEffects", list);
        }
        // Minecraft saves HandItems and ArmorItems in Mob rather than for every living entity, and
        // writes HurtByTimestamp, FallFlying and the sleeping position here, none of which this
        // stub keeps.
        ListTag hands = new ListTag();
        hands.add(saveStack(equipment.getOrDefault(EquipmentSlot.MAINHAND, ItemStack.f_41583_)));
        hands.add(saveStack(equipment.getOrDefault(EquipmentSlot.OFFHAND, ItemStack.f_41583_)));
        tag.m_128365_("HandItems", hands);
        ListTag armor = new ListTag();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD})
            armor.add(saveStack(equipment.getOrDefault(slot, ItemStack.f_41583_)));
        tag.m_128365_("ArmorItems", armor);
    }

    private static CompoundTag saveStack(ItemStack stack) {
        CompoundTag tag = new CompoundTag();
        if (!stack.m_41619_()) stack.m_41739_(tag);
        return tag;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        m_7911_(tag.m_128457_("AbsorptionAmount"));
        if (tag.m_128425_("Attributes", 9)) attributes.m_22168_(tag.m_128437_("Attributes", 10));
        if (tag.m_128425_("ActiveEffects", 9)) {
            ListTag list = tag.m_128437_("ActiveEffects", 10);
            for (int i = 0; i < list.size(); i++) {
                MobEffectInstance inst = MobEffectInstance.m_19560_(list.m_128728_(i));
                if (inst != null) activeEffects.put(inst.m_19544_(), inst);
            }
        }
        if (tag.m_128425_("Health", 99)) m_21153_(tag.m_128457_("Health"));
        f_20916_ = tag.m_128448_("HurtTime");
        f_20919_ = tag.m_128448_("DeathTime");
        if (tag.m_128425_("HandItems", 9)) {
            ListTag hands = tag.m_128437_("HandItems", 10);
            if (hands.size() == 2) {
                equipment.put(EquipmentSlot.MAINHAND, ItemStack.m_41712_(hands.m_128728_(0)));
                equipment.put(EquipmentSlot.OFFHAND, ItemStack.m_41712_(hands.m_128728_(1)));
            }
        }
        if (tag.m_128425_("ArmorItems", 9)) {
            ListTag armor = tag.m_128437_("ArmorItems", 10);
            EquipmentSlot[] slots = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};
            for (int i = 0; i < Math.min(4, armor.size()); i++) equipment.put(slots[i], ItemStack.m_41712_(armor.m_128728_(i)));
        }
    }
}
