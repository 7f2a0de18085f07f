// Stand-in for the host (Minecraft 1.20.1): a player: inventory, abilities, hunger, experience, attacking, dig speed, item pick-up.
package net.minecraft.world.entity.player;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.CriticalHitEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;

/**
 * Imitates the game's player entity. Equipment is read and written through the inventory, and each
 * tick posts Forge's player tick events. Attacks, item use, ammunition lookup, dig speed and
 * experience follow the game's formulas in reduced form.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** foodData */
    protected FoodData f_36095_ = new FoodData();
    /** experienceLevel, totalExperience, experienceProgress */
    public int f_36078_;
    public int f_36079_;
    public float f_36080_;
    /** sleepCounter */
    private int sleepCounter;
    private final Map<Stat<?>, Integer> stats = new HashMap<>();
    private ItemStack lastItemInMainHand = ItemStack.f_41583_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.gameProfile = profile;
        m_20084_(profile.getId());
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
    }

    @Override
    protected AttributeSupplier.Builder createAttributes() {
        return AttributeSupplier.m_22244_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1)
                .m_22266_(Attributes.f_22283_).m_22266_(Attributes.f_22286_);
    }

    // ---------------------------------------------------------------- identity

    /** getGameProfile */
    public GameProfile m_36316_() {
        return gameProfile;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    @Override
    public String m_6302_() {
        return gameProfile.getName();
    }

    /** isCreative */
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /**
     * Always false in this stub, so no spectator branch below ever runs; in the game this method
     * is abstract in the player class and answers from the game mode.
     */
    @Override
    public boolean m_5833_() {
        return false;
    }

    /** getAbilities */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getFoodData */
    public FoodData m_36324_() {
        return f_36095_;
    }

    /**
     * A fixed 1.62 for every pose, while the game lowers the eye height when crouching, swimming
     * or sleeping.
     */
    @Override
    public float m_20192_() {
        return 1.62F;
    }

    // ---------------------------------------------------------------- equipment goes through the inventory

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        return inventory.f_35975_;
    }

    // ---------------------------------------------------------------- ticking

    /** tick: TickEvent.PlayerTickEvent START and END around the living tick, hunger and attack cooldown */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        if (m_5803_()) {
            if (sleepCounter < 100) sleepCounter++;
        } else if (sleepCounter > 0) {
            if (++sleepCounter >= 110) sleepCounter = 0;
        }
        super.m_8119_();
        if (!m_9236_().f_46443_) f_36095_.m_38710_(this);
        f_20922_++;
        ItemStack main = m_21205_();
        if (main.m_41720_() != lastItemInMainHand.m_41720_()) m_36334_();
        lastItemInMainHand = main.m_41777_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** aiStep: the server does not move players (their client does); it picks up what they touch */
    @Override
    public void m_8107_() {
        // Unlike the game's version, this does nothing on the client and skips inventory ticking
        // and peaceful regeneration of health and food; only the ground flag and the touch pick-up
        // remain.
        if (m_9236_().f_46443_) return;
        m_6853_(isSupportedBelow());
        if (m_21223_() <= 0.0F || m_5833_()) return;
        AABB box = m_20191_();
        AABB reach = new AABB(box.f_82288_ - 1.0, box.f_82289_ - 0.5, box.f_82290_ - 1.0, box.f_82291_ + 1.0, box.f_82292_ + 0.5, box.f_82293_ + 1.0);
        List<Entity> touching = m_9236_().m_6443_(Entity.class, reach, e -> e != this && !e.m_213877_());
        for (Entity e : touching) e.m_6123_(this);
    }

    /** isSleepingLongEnough */
    public boolean m_36317_() {
        return m_5803_() && sleepCounter >= 100;
    }

    /** getSleepTimer */
    public int m_36318_() {
        return sleepCounter;
    }

    @Override
    public void m_5802_(BlockPos pos) {
        super.m_5802_(pos);
        sleepCounter = 0;
    }

    // ---------------------------------------------------------------- hurt and death

    /** hurt: the player's LivingAttackEvent, then creative invulnerability, then the living pipeline */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The game also rescales damage by difficulty for sources that scale with it; that does
        // not happen here.
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        if (m_6673_(source)) return false;
        if (abilities.f_35934_ && !source.isInTag("bypasses_invulnerability")) return false;
        if (m_21224_()) return false;
        return amount != 0.0F && super.m_6469_(source, amount);
    }

    @Override
    protected void onDamageTaken(DamageSource source, float amount) {
        m_36399_(source.m_19377_());
    }

    @Override
    protected void m_7909_(float amount) {
        // The game damages the used item only if it can block as a shield; here any item in use
        // loses durability.
        ItemStack shield = m_21211_();
        if (amount < 3.0F || shield.m_41619_()) return;
        InteractionHand hand = m_7655_();
        shield.m_41622_(1 + (int) Math.floor(amount), this, p -> p.m_21190_(hand));
        if (shield.m_41619_()) {
            m_21008_(hand, ItemStack.f_41583_);
            m_5810_();
        }
    }

    @Override
    protected void m_5907_() {
        // Always drops everything, whereas the game keeps the inventory under the keepInventory
        // rule and destroys curse-of-vanishing items first.
        inventory.m_36071_();
    }

    @Override
    public int m_213860_() {
        // The game gives no experience on death under keepInventory; this stub ignores that rule.
        return m_5833_() ? 0 : Math.min(f_36078_ * 7, 100);
    }

    @Override
    protected boolean m_6124_() {
        return true;
    }

    /** causeFoodExhaustion */
    public void m_36399_(float amount) {
        if (!abilities.f_35934_ && !m_9236_().f_46443_) f_36095_.m_38703_(amount);
    }

    // ---------------------------------------------------------------- attacking

    /** getCurrentItemAttackStrengthDelay */
    public float m_36333_() {
        return (float) (1.0 / m_21133_(Attributes.f_22283_) * 20.0);
    }

    /** getAttackStrengthScale */
    public float m_36403_(float partialTicks) {
        return Math.max(0.0F, Math.min(1.0F, (f_20922_ + partialTicks) / m_36333_()));
    }

    /** resetAttackStrengthTicker */
    public void m_36334_() {
        f_20922_ = 0;
    }

    /** Host: the player attacks (left-clicks) an entity. */
    public void attack(Entity target) {
        m_5706_(target);
    }

    /** attack: AttackEntityEvent (cancellable), CriticalHitEvent, then the target is hurt with a player damage source */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        if (!target.m_6097_()) return;
        // The game's attack also applies an enchantment damage bonus, sweep attacks, fire aspect,
        // sounds and stats; none of these are applied here.
        float damage = (float) m_21133_(Attributes.f_22281_);
        float strength = m_36403_(0.5F);
        damage *= 0.2F + strength * strength * 0.8F;
        m_36334_();
        if (damage <= 0.0F) return;
        boolean charged = strength > 0.9F;
        float knockback = (float) m_21133_(Attributes.f_22282_);
        boolean sprintHit = false;
        if (m_20142_() && charged) {
            knockback++;
            sprintHit = true;
        }
        boolean vanillaCrit = charged && f_19789_ > 0.0F && !m_20096_()
                && !m_20159_() && target instanceof LivingEntity && !m_20142_();
        CriticalHitEvent critEvent = new CriticalHitEvent(this, target, vanillaCrit ? 1.5F : 1.0F, vanillaCrit);
        MinecraftForge.EVENT_BUS.post(critEvent);
        boolean crit = critEvent.getResult() == Event.Result.ALLOW || (vanillaCrit && critEvent.getResult() == Event.Result.DEFAULT);
        if (crit) damage *= critEvent.getDamageModifier();
        float healthBefore = target instanceof LivingEntity living ? living.m_21223_() : 0.0F;
        Vec3 motionBefore = target.m_20184_();
        boolean hurt = target.m_6469_(m_269291_().m_269075_(this), damage);
        if (!hurt) return;
        double sin = Math.sin(m_146908_() * Math.PI / 180.0);
        double cos = Math.cos(m_146908_() * Math.PI / 180.0);
        if (knockback > 0) {
            if (target instanceof LivingEntity living) living.m_147240_(knockback * 0.5F, sin, -cos);
            else target.m_5997_(-sin * knockback * 0.5F, 0.1, cos * knockback * 0.5F);
            m_20256_(m_20184_().m_82542_(0.6, 1.0, 0.6));
            m_6858_(false);
        }
        if (target instanceof Player && target.f_19864_) {
            target.f_19864_ = false;
            target.m_20256_(motionBefore);
        }
        m_21335_(target);
        ItemStack weapon = m_21205_();
        if (!m_9236_().f_46443_ && !weapon.m_41619_() && target instanceof LivingEntity living) {
            weapon.m_41720_().m_7579_(weapon, living, this);
            if (weapon.m_41619_()) m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
        m_36399_(0.1F);
    }

    // ---------------------------------------------------------------- items

    /** Host: a right click with the item in this hand (not at a block): PlayerInteractEvent.RightClickItem, then the item's use. */
    public InteractionResult useItem(InteractionHand hand) {
        if (m_5833_()) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(this, hand);
        if (MinecraftForge.EVENT_BUS.post(event)) return event.getCancellationResult();
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41720_().m_7203_(m_9236_(), this, hand);
        ItemStack result = holder.m_19095_();
        if (result != stack || result.m_41613_() != count) m_21008_(hand, result.m_41619_() ? ItemStack.f_41583_ : result);
        return holder.m_19089_();
    }

    /** Host: lets go of the use button (releases a drawn bow). */
    public void releaseUseItem() {
        m_21253_();
    }

    /** getProjectile: the ammunition a weapon would fire, through LivingGetProjectileEvent */
    public ItemStack m_6298_(ItemStack weapon) {
        boolean crossbow = weapon.m_41720_() instanceof CrossbowItem;
        if (!(weapon.m_41720_() instanceof BowItem) && !crossbow) return ItemStack.f_41583_;
        ItemStack found = ItemStack.f_41583_;
        for (ItemStack held : new ItemStack[] {m_21206_(), m_21205_()}) {
            if (isAmmo(held, crossbow)) {
                found = held;
                break;
            }
        }
        if (found.m_41619_()) {
            for (int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack s = inventory.m_8020_(i);
                if (s.m_41720_() instanceof ArrowItem) {
                    found = s;
                    break;
                }
            }
        }
        if (found.m_41619_() && abilities.f_35937_) found = new ItemStack(Items.f_42412_);
        LivingGetProjectileEvent event = new LivingGetProjectileEvent(this, weapon, found);
        MinecraftForge.EVENT_BUS.post(event);
        return event.getProjectileItemStack();
    }

    private static boolean isAmmo(ItemStack stack, boolean crossbow) {
        if (stack.m_41619_()) return false;
        if (stack.m_41720_() instanceof ArrowItem) return true;
        return crossbow && stack.m_41720_() == Items.f_42688_;
    }

    /** drop(stack, includeThrowerName) */
    @Nullable
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return m_7197_(stack, false, includeThrowerName);
    }

    /** drop(stack, dropAround, includeThrowerName): thrown from the eyes, or scattered around on death */
    @Nullable
    public ItemEntity m_7197_(ItemStack stack, boolean dropAround, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // The game gives a thrown item a small random spread; a drop that is not scattered flies
        // straight along the look vector here.
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.m_32010_(40);
        if (includeThrowerName) item.m_32052_(m_20148_());
        if (dropAround) {
            float f = f_19796_.m_188501_() * 0.5F;
            float a = f_19796_.m_188501_() * ((float) Math.PI * 2F);
            item.m_20334_(-Math.sin(a) * f, 0.2, Math.cos(a) * f);
        } else {
            Vec3 look = m_20154_().m_82490_(0.3);
            item.m_20334_(look.f_82479_, look.f_82480_ + 0.1, look.f_82481_);
        }
        List<ItemEntity> captured = captureDrops();
        if (captured != null) captured.add(item);
        else if (!m_9236_().f_46443_) m_9236_().m_7967_(item);
        return item;
    }

    /** take: the pick-up animation is the client's; nothing to show here */
    public void m_7938_(Entity entity, int count) {
    }

    /** awardStat */
    public void m_36246_(Stat<?> stat) {
        m_36222_(stat, 1);
    }

    /** awardStat(stat, amount) */
    public void m_36222_(Stat<?> stat, int amount) {
        // The game's player class ignores stats here, and its server player records them; this
        // stub counts them in a map read by getStat.
        stats.merge(stat, amount, Integer::sum);
    }

    /** The value of one of this player's statistics. */
    public int getStat(Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    // ---------------------------------------------------------------- mining

    /** getDigSpeed (Forge): the tool's speed with haste/fatigue/air penalties, then PlayerEvent.BreakSpeed's new speed */
    public float getDigSpeed(BlockState state, @Nullable BlockPos pos) {
        // The game also adds the efficiency enchantment bonus and divides by 5 underwater without
        // aqua affinity; neither is applied here.
        ItemStack tool = inventory.m_36056_();
        float speed = tool.m_41720_().m_8102_(tool, state);
        MobEffectInstance haste = m_21124_(MobEffects.f_19598_);
        if (haste != null) speed *= 1.0F + (haste.m_19564_() + 1) * 0.2F;
        MobEffectInstance fatigue = m_21124_(MobEffects.f_19599_);
        if (fatigue != null) {
            speed *= switch (fatigue.m_19564_()) {
                case 0 -> 0.3F;
                case 1 -> 0.09F;
                case 2 -> 0.0027F;
                default -> 8.1E-4F;
            };
        }
        if (!m_20096_()) speed /= 5.0F;
        PlayerEvent.BreakSpeed event = new PlayerEvent.BreakSpeed(this, state, speed, pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    /** getDestroySpeed */
    public float m_36281_(BlockState state) {
        return getDigSpeed(state, null);
    }

    /** hasCorrectToolForDrops */
    public boolean m_36298_(BlockState state) {
        // Skips Forge's harvest-check event, which in the game can override this answer.
        return !state.m_60834_() || inventory.m_36056_().m_41735_(state);
    }

    // ---------------------------------------------------------------- experience

    /** giveExperiencePoints */
    public void m_6756_(int points) {
        // Unlike the game, this posts no Forge experience-change event and adds nothing to the
        // score.
        f_36080_ += (float) points / m_36323_();
        f_36079_ = Math.max(0, Math.min(f_36079_ + points, Integer.MAX_VALUE));
        while (f_36080_ < 0.0F) {
            float f = f_36080_ * m_36323_();
            if (f_36078_ > 0) {
                m_6749_(-1);
                f_36080_ = 1.0F + f / m_36323_();
            } else {
                m_6749_(-1);
                f_36080_ = 0.0F;
            }
        }
        while (f_36080_ >= 1.0F) {
            f_36080_ = (f_36080_ - 1.0F) * m_36323_();
            m_6749_(1);
            f_36080_ /= m_36323_();
        }
    }

    /** giveExperienceLevels */
    public void m_6749_(int levels) {
        f_36078_ += levels;
        if (f_36078_ < 0) {
            f_36078_ = 0;
            f_36080_ = 0.0F;
            f_36079_ = 0;
        }
    }

    /** getXpNeededForNextLevel */
    public int m_36323_() {
        if (f_36078_ >= 30) return 112 + (f_36078_ - 30) * 9;
        return f_36078_ >= 15 ? 37 + (f_36078_ - 15) * 5 : 7 + f_36078_ * 2;
    }

    // ---------------------------------------------------------------- saving

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128365_("Inventory", inventory.m_36026_(new ListTag()));
        tag.m_128405_("SelectedItemSlot", inventory.f_35977_);
        tag.m_128376_("SleepTimer", (short) sleepCounter);
        tag.m_128350_("XpP", f_36080_);
        tag.m_128405_("XpLevel", f_36078_);
        tag.m_128405_("XpTotal", f_36079_);
        f_36095_.m_38719_(tag);
        abilities.m_35945_(tag);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        inventory.m_36035_(tag.m_128437_("Inventory", 10));
        inventory.f_35977_ = tag.m_128451_("SelectedItemSlot");
        sleepCounter = tag.m_128448_("SleepTimer");
        f_36080_ = tag.m_128457_("XpP");
        f_36078_ = tag.m_128451_("XpLevel");
        f_36079_ = tag.m_128451_("XpTotal");
        f_36095_.m_38715_(tag);
        abilities.m_35950_(tag);
        super.m_7378_(tag);
    }
}
