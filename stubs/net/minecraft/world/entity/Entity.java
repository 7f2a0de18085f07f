// Stand-in for the host (Minecraft 1.20.1): the base of every entity: position, motion, bounding box, saving, capabilities.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.CapabilityProvider;

public abstract class Entity extends CapabilityProvider<Entity> {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    protected UUID f_19820_ = UUID.randomUUID();
    /** entityData */
    protected final SynchedEntityData f_19804_;
    /** random */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    /** tickCount */
    public int f_19797_;
    /** xo, yo, zo: position at the start of the tick */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** yRotO, xRotO */
    public float f_19859_;
    public float f_19860_;
    /** noPhysics */
    public boolean f_19794_;
    /** hasImpulse */
    public boolean f_19812_;
    /** hurtMarked */
    public boolean f_19864_;
    /** invulnerableTime */
    public int f_19802_;
    /** fallDistance */
    public float f_19789_;
    /** horizontalCollision, verticalCollision */
    public boolean f_19862_;
    public boolean f_19863_;

    private Vec3 position = Vec3.f_82478_;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private AABB bb;
    private float yRot;
    private float xRot;
    private boolean onGround;
    /**
     * No gravity, sprinting, shift key, invisibility, silence, frozen ticks and air supply are
     * plain fields in this stub. Minecraft keeps them in the synched entity data, so here changing
     * them never reaches f_19804_ or triggers m_7350_.
     */
    private boolean noGravity;
    private boolean invulnerable;
    private boolean sprinting;
    private boolean shiftKeyDown;
    private boolean invisible;
    private boolean silent;
    private int remainingFireTicks = -1;
    private int ticksFrozen;
    private int airSupply = 300;
    @Nullable
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    @Nullable
    private Component customName;
    private boolean addedToWorld;

    public Entity(EntityType<?> type, Level level) {
        super(Entity.class);
        this.type = type;
        this.level = level;
        this.bb = makeBox(Vec3.f_82478_, type.m_20678_(), type.m_20679_());
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.gatherCapabilities();
    }

    // ---------------------------------------------------------------- identity

    /** getId */
    public int m_19879_() {
        return id;
    }

    /** setId */
    public void m_20234_(int id) {
        this.id = id;
    }

    /** getUUID */
    public UUID m_20148_() {
        return f_19820_;
    }

    /** setUUID */
    public void m_20084_(UUID uuid) {
        this.f_19820_ = uuid;
    }

    /** getStringUUID */
    public String m_20149_() {
        return f_19820_.toString();
    }

    /** getType */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level */
    public Level m_9236_() {
        return level;
    }

    /** setLevel */
    public void m_284535_(Level level) {
        this.level = level;
    }

    /** getRandom */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    /** chunkPosition */
    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    /** getEntityData */
    public SynchedEntityData m_20088_() {
        return f_19804_;
    }

    /** defineSynchedData */
    protected abstract void m_8097_();

    /** onSyncedDataUpdated */
    public void m_7350_(EntityDataAccessor<?> key) {
    }

    /** getPersistentData (Forge): free data kept with the entity under "ForgeData" */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** getName */
    public Component m_7755_() {
        return customName != null ? customName : m_5677_();
    }

    /** getTypeName */
    protected Component m_5677_() {
        return Component.m_237115_(type.m_20675_());
    }

    /** getDisplayName */
    public Component m_5446_() {
        // This returns the bare name. Minecraft's display name also applies team formatting, a
        // hover event and the UUID as insertion text.
        return m_7755_();
    }

    /** getScoreboardName */
    public String m_6302_() {
        return m_20149_();
    }

    /** getCustomName */
    @Nullable
    public Component m_7770_() {
        return customName;
    }

    /** setCustomName */
    public void m_6593_(@Nullable Component name) {
        this.customName = name;
    }

    /** hasCustomName */
    public boolean m_8077_() {
        return customName != null;
    }

    /** sendSystemMessage: entities other than players ignore messages */
    public void m_213846_(Component message) {
    }

    // ---------------------------------------------------------------- position and box

    /** position */
    public final Vec3 m_20182_() {
        return position;
    }

    /** getX */
    public final double m_20185_() {
        return position.f_82479_;
    }

    /** getY */
    public final double m_20186_() {
        return position.f_82480_;
    }

    /** getZ */
    public final double m_20189_() {
        return position.f_82481_;
    }

    /** getY(scale): a height within the box */
    public double m_20227_(double scale) {
        return position.f_82480_ + m_20206_() * scale;
    }

    /** getEyeY */
    public final double m_20188_() {
        return position.f_82480_ + m_20192_();
    }

    /** getEyeHeight */
    public float m_20192_() {
        return m_20206_() * 0.85F;
    }

    /** getEyePosition */
    public final Vec3 m_146892_() {
        return new Vec3(m_20185_(), m_20188_(), m_20189_());
    }

    /** getEyePosition(partialTicks) */
    public Vec3 m_20299_(float partialTicks) {
        double x = f_19854_ + (m_20185_() - f_19854_) * partialTicks;
        double y = f_19855_ + (m_20186_() - f_19855_) * partialTicks + m_20192_();
        double z = f_19856_ + (m_20189_() - f_19856_) * partialTicks;
        return new Vec3(x, y, z);
    }

    /** blockPosition */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_());
    }

    /** getOnPos: the block under the feet */
    public BlockPos m_20097_() {
        return BlockPos.m_274561_(m_20185_(), m_20186_() - 0.2, m_20189_());
    }

    /** setPos */
    public void m_6034_(double x, double y, double z) {
        m_20343_(x, y, z);
        m_20011_(m_142242_());
    }

    /** setPos(Vec3) */
    public final void m_146884_(Vec3 pos) {
        m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** setPosRaw */
    public final void m_20343_(double x, double y, double z) {
        if (position.f_82479_ != x || position.f_82480_ != y || position.f_82481_ != z) position = new Vec3(x, y, z);
    }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }

    /** moveTo(x, y, z) */
    public void m_6027_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** teleportTo */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** setOldPosAndRot */
    public void m_146867_() {
        f_19854_ = m_20185_();
        f_19855_ = m_20186_();
        f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
    }

    /** getBoundingBox */
    public final AABB m_20191_() {
        return bb;
    }

    /** setBoundingBox */
    public final void m_20011_(AABB box) {
        this.bb = box;
    }

    /** makeBoundingBox */
    protected AABB m_142242_() {
        return makeBox(position, m_20205_(), m_20206_());
    }

    static AABB makeBox(Vec3 pos, float width, float height) {
        double h = width / 2.0;
        return new AABB(pos.f_82479_ - h, pos.f_82480_, pos.f_82481_ - h, pos.f_82479_ + h, pos.f_82480_ + height, pos.f_82481_ + h);
    }

    /** getBbWidth */
    public float m_20205_() {
        // Width and height come straight from the type here. Minecraft's entity uses its current
        // dimensions, which can change with pose.
        return type.m_20678_();
    }

    /** getBbHeight */
    public float m_20206_() {
        return type.m_20679_();
    }

    /** getYRot */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot */
    public void m_146922_(float yRot) {
        if (Float.isFinite(yRot)) this.yRot = yRot;
    }

    /** getXRot */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot */
    public void m_146926_(float xRot) {
        // This stub clamps pitch to -90..90 on every set. Minecraft's setter stores any finite
        // value and clamps in callers such as moveTo.
        if (Float.isFinite(xRot)) this.xRot = Math.max(-90.0F, Math.min(90.0F, xRot));
    }

    /** getYHeadRot */
    public float m_6080_() {
        return 0.0F;
    }

    /** getLookAngle */
    public Vec3 m_20154_() {
        return m_20171_(xRot, yRot);
    }

    /** getViewVector */
    public Vec3 m_20252_(float partialTicks) {
        // partialTicks is ignored here, so this always gives the current look. Minecraft
        // interpolates between the old and current rotation.
        return m_20171_(xRot, yRot);
    }

    /** calculateViewVector */
    protected final Vec3 m_20171_(float xRot, float yRot) {
        float f = xRot * ((float) Math.PI / 180F);
        float f1 = -yRot * ((float) Math.PI / 180F);
        float f2 = (float) Math.cos(f1);
        float f3 = (float) Math.sin(f1);
        float f4 = (float) Math.cos(f);
        float f5 = (float) Math.sin(f);
        return new Vec3(f3 * f4, -f5, f2 * f4);
    }

    /** getDirection: the horizontal direction the entity faces */
    public Direction m_6350_() {
        return Direction.m_122364_(yRot);
    }

    /** distanceTo */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity other) {
        return m_20238_(other.m_20182_());
    }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 pos) {
        return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
    }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x;
        double dy = m_20186_() - y;
        double dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    // ---------------------------------------------------------------- motion

    /** getDeltaMovement */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement(x, y, z) */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** addDeltaMovement */
    public void m_246865_(Vec3 add) {
        m_20256_(m_20184_().m_82549_(add));
    }

    /** push */
    public void m_5997_(double x, double y, double z) {
        m_20256_(m_20184_().m_82520_(x, y, z));
        f_19812_ = true;
    }

    /** onGround */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** isNoGravity */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** move: moves by the given amount, stopped by solid blocks unless noPhysics */
    public void m_6478_(MoverType mover, Vec3 delta) {
        if (f_19794_) {
            m_6034_(m_20185_() + delta.f_82479_, m_20186_() + delta.f_82480_, m_20189_() + delta.f_82481_);
            return;
        }
        // Unlike Minecraft's move, collision here treats every non-air block as a full cube and
        // has no step-up, block friction or block reactions. Only the y, x, z clipping order, the
        // collision flags and the fall-distance bookkeeping are kept.
        AABB box = m_20191_();
        double dy = clipAxis(box, 1, delta.f_82480_);
        box = offset(box, 0, dy, 0);
        double dx = clipAxis(box, 0, delta.f_82479_);
        box = offset(box, dx, 0, 0);
        double dz = clipAxis(box, 2, delta.f_82481_);
        f_19862_ = dx != delta.f_82479_ || dz != delta.f_82481_;
        f_19863_ = dy != delta.f_82480_;
        boolean landed = f_19863_ && delta.f_82480_ < 0;
        m_6034_(m_20185_() + dx, m_20186_() + dy, m_20189_() + dz);
        m_6853_(landed);
        if (landed) {
            if (f_19789_ > 0) m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            f_19789_ = 0;
        } else if (dy < 0) {
            f_19789_ -= (float) dy;
        }
        Vec3 v = m_20184_();
        if (f_19862_ || f_19863_)
            m_20334_(dx != delta.f_82479_ ? 0 : v.f_82479_, dy != delta.f_82480_ ? 0 : v.f_82480_, dz != delta.f_82481_ ? 0 : v.f_82481_);
    }

    /** causeFallDamage: plain entities take none */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    private static AABB offset(AABB b, double x, double y, double z) {
        return new AABB(b.f_82288_ + x, b.f_82289_ + y, b.f_82290_ + z, b.f_82291_ + x, b.f_82292_ + y, b.f_82293_ + z);
    }

    /** How far the box may move along one axis (0 x, 1 y, 2 z) before touching a solid block. */
    private double clipAxis(AABB box, int axis, double d) {
        if (d == 0) return 0;
        double[] min = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] max = {box.f_82291_, box.f_82292_, box.f_82293_};
        double eps = 1.0E-7;
        int[] lo = new int[3];
        int[] hi = new int[3];
        for (int a = 0; a < 3; a++) {
            lo[a] = (int) Math.floor(min[a] + eps);
            hi[a] = (int) Math.floor(max[a] - eps);
        }
        if (d > 0) {
            lo[axis] = (int) Math.ceil(max[axis] - eps);
            hi[axis] = (int) Math.floor(max[axis] + d - eps);
        } else {
            lo[axis] = (int) Math.floor(min[axis] + d);
            hi[axis] = (int) Math.floor(min[axis] + eps) - 1;
        }
        for (int x = lo[0]; x <= hi[0]; x++)
            for (int y = lo[1]; y <= hi[1]; y++)
                for (int z = lo[2]; z <= hi[2]; z++) {
                    if (!isSolid(new BlockPos(x, y, z))) continue;
                    int c = axis == 0 ? x : axis == 1 ? y : z;
                    if (d > 0) d = Math.min(d, Math.max(0, c - max[axis]));
                    else d = Math.max(d, Math.min(0, c + 1 - min[axis]));
                }
        return d;
    }

    /** Whether a solid block is right under the entity's box. */
    protected boolean isSupportedBelow() {
        return clipAxis(m_20191_(), 1, -0.01) > -0.01;
    }

    /** Whether a block stops entities (any block that is not air). */
    protected boolean isSolid(BlockPos pos) {
        return level != null && !level.m_8055_(pos).m_60795_();
    }

    // ---------------------------------------------------------------- state flags

    /** isSprinting */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isShiftKeyDown */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** isCrouching */
    public boolean m_6047_() {
        // Minecraft tests for the crouching pose here. The stub reports the shift key.
        return shiftKeyDown;
    }

    /** isInvisible */
    public boolean m_20145_() {
        return invisible;
    }

    /** setInvisible */
    public void m_6842_(boolean invisible) {
        this.invisible = invisible;
    }

    /** isSilent */
    public boolean m_20067_() {
        return silent;
    }

    /** setSilent */
    public void m_20225_(boolean silent) {
        this.silent = silent;
    }

    /** isSpectator */
    public boolean m_5833_() {
        return false;
    }

    /** isPassenger: the stand-in has no riding */
    public boolean m_20159_() {
        return false;
    }

    /** isVehicle */
    public boolean m_20160_() {
        return false;
    }

    /** isPickable: can be hit by a player's crosshair or a projectile */
    public boolean m_6087_() {
        return false;
    }

    /** isPushable */
    public boolean m_6094_() {
        return false;
    }

    /** isAttackable */
    public boolean m_6097_() {
        return true;
    }

    /** canBeHitByProjectile */
    public boolean m_271807_() {
        return m_6084_() && m_6087_();
    }

    /** fireImmune */
    public boolean m_5825_() {
        return type.m_20672_();
    }

    /** isOnFire */
    public boolean m_6060_() {
        // Minecraft also reports fire on the client from the shared on-fire flag. Here only the
        // remaining ticks count.
        return !m_5825_() && remainingFireTicks > 0;
    }

    /** setSecondsOnFire */
    public void m_20254_(int seconds) {
        // Minecraft first shortens the burn for living entities by their fire protection. Here
        // seconds times 20 is used as given, so 3 seconds is always 60 ticks.
        int ticks = seconds * 20;
        if (remainingFireTicks < ticks) m_7311_(ticks);
    }

    /** setRemainingFireTicks */
    public void m_7311_(int ticks) {
        this.remainingFireTicks = ticks;
    }

    /** getRemainingFireTicks */
    public int m_20094_() {
        return remainingFireTicks;
    }

    /** clearFire */
    public void m_20095_() {
        m_7311_(0);
    }

    /** getTicksFrozen */
    public int m_146888_() {
        return ticksFrozen;
    }

    /** setTicksFrozen */
    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    /** getTicksRequiredToFreeze */
    public int m_146891_() {
        return 140;
    }

    /** isFullyFrozen */
    public boolean m_146890_() {
        return ticksFrozen >= m_146891_();
    }

    /** getAirSupply */
    public int m_20146_() {
        return airSupply;
    }

    /** setAirSupply */
    public void m_20301_(int air) {
        this.airSupply = air;
    }

    /** getMaxAirSupply */
    public int m_6062_() {
        return 300;
    }

    /** isEyeInFluid: the fluid at the eyes is in the tag */
    public boolean m_204029_(TagKey<Fluid> tag) {
        if (level == null) return false;
        // Minecraft answers from the fluid at the eyes cached each tick, with a small downward
        // offset. This stub queries the level directly every call.
        BlockPos eyes = BlockPos.m_274561_(m_20185_(), m_20188_(), m_20189_());
        return level.m_6425_(eyes).m_205070_(tag);
    }

    /** isInvulnerable */
    public boolean m_20147_() {
        return invulnerable;
    }

    /** setInvulnerable */
    public void m_20331_(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        return m_213877_() || invulnerable && !source.m_276093_(DamageTypes.f_268724_) && !source.m_269014_();
    }

    // ---------------------------------------------------------------- life cycle

    /** isAlive */
    public boolean m_6084_() {
        return !m_213877_();
    }

    /** isRemoved */
    public final boolean m_213877_() {
        return removalReason != null;
    }

    /** getRemovalReason */
    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** setRemoved: the level drops removed entities */
    public final void m_142467_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        if (removalReason.m_146965_()) invalidateCaps();
    }

    /** unsetRemoved */
    public void m_146912_() {
        removalReason = null;
    }

    /** remove */
    public void m_142687_(RemovalReason reason) {
        m_142467_(reason);
    }

    /** discard */
    public void m_146870_() {
        m_142687_(RemovalReason.DISCARDED);
    }

    /** kill */
    public void m_6074_() {
        m_142687_(RemovalReason.KILLED);
    }

    /** onAddedToWorld (Forge): called by the level when the entity joins it */
    public void onAddedToWorld() {
        addedToWorld = true;
    }

    /** onRemovedFromWorld (Forge): called by the level when the entity leaves it */
    public void onRemovedFromWorld() {
        addedToWorld = false;
    }

    /** isAddedToWorld (Forge) */
    public final boolean isAddedToWorld() {
        return addedToWorld;
    }

    /** tick: one game tick of this entity */
    public void m_8119_() {
        m_6075_();
    }

    /** baseTick */
    public void m_6075_() {
        // Minecraft's baseTick also clears fire outright on the client, skips fire damage while in
        // lava, and runs water, lava, freezing and out-of-world checks. None of that happens here.
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0 && level != null && !level.f_46443_) m_6469_(m_269291_().m_269549_(), 1.0F);
                remainingFireTicks--;
            }
        }
        if (f_19802_ > 0) f_19802_--;
    }

    /** Host: advances this entity by one tick as the level does (old position, tickCount, tick). */
    public void tickInLevel() {
        m_146867_();
        f_19797_++;
        m_8119_();
    }

    /** hurt: plain entities only check invulnerability */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_6673_(source)) return false;
        m_5834_();
        return false;
    }

    /** markHurt */
    protected void m_5834_() {
        f_19864_ = true;
    }

    /** damageSources */
    public DamageSources m_269291_() {
        return DamageSources.INSTANCE;
    }

    /** playerTouch: a player's box touched this entity */
    public void m_6123_(Player player) {
    }

    /** handleEntityEvent */
    public void m_7822_(byte id) {
    }

    /** getSoundSource */
    public SoundSource m_5720_() {
        return SoundSource.NEUTRAL;
    }

    /** playSound */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (!silent && level != null) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, m_5720_(), volume, pitch);
    }

    /** spawnAtLocation(ItemStack) */
    @Nullable
    public ItemEntity m_19983_(ItemStack stack) {
        return m_5552_(stack, 0.0F);
    }

    /** spawnAtLocation(ItemLike) */
    @Nullable
    public ItemEntity m_19998_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }

    /** spawnAtLocation(ItemStack, yOffset): drops go to the captured list while drops are being captured */
    @Nullable
    public ItemEntity m_5552_(ItemStack stack, float yOffset) {
        if (stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + yOffset, m_20189_(), stack);
        item.m_32060_();
        List<ItemEntity> captured = captureDrops();
        if (captured != null) captured.add(item);
        else level.m_7967_(item);
        return item;
    }

    @Nullable
    private List<ItemEntity> capturedDrops;

    /** captureDrops (Forge): the list drops are being collected into, or null */
    @Nullable
    public List<ItemEntity> captureDrops() {
        return capturedDrops;
    }

    /** captureDrops (Forge): starts (list) or ends (null) collecting drops; returns the previous list */
    @Nullable
    public List<ItemEntity> captureDrops(@Nullable List<ItemEntity> value) {
        List<ItemEntity> old = capturedDrops;
        capturedDrops = value;
        return old;
    }

    /** getAddEntityPacket: the stand-in has no spawn packets */
    public Packet<ClientGamePacketListener> m_5654_() {
        return null;
    }

    // ---------------------------------------------------------------- saving

    /** save: writes the type id and everything else; false if the entity should not be saved */
    public boolean m_20223_(CompoundTag tag) {
        if (removalReason != null && !removalReason.m_146966_()) return false;
        // Minecraft also refuses to save passengers and types that cannot be serialized. Here any
        // type with a registry key is written.
        ResourceLocation key = EntityType.m_20613_(type);
        if (key == null) return false;
        tag.m_128359_("id", key.toString());
        m_20240_(tag);
        return true;
    }

    /** saveWithoutId */
    public CompoundTag m_20240_(CompoundTag tag) {
        tag.m_128365_("Pos", doubles(m_20185_(), m_20186_(), m_20189_()));
        Vec3 v = m_20184_();
        tag.m_128365_("Motion", doubles(v.f_82479_, v.f_82480_, v.f_82481_));
        ListTag rot = new ListTag();
        rot.add(FloatTag.m_128566_(yRot));
        rot.add(FloatTag.m_128566_(xRot));
        tag.m_128365_("Rotation", rot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128376_("Fire", (short) remainingFireTicks);
        tag.m_128376_("Air", (short) airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128362_("UUID", f_19820_);
        // This stub stores the name as plain text and reads it back as a literal. Minecraft stores
        // it as JSON. Silent, glowing, tags and passengers are not written here.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (noGravity) tag.m_128379_("NoGravity", true);
        if (ticksFrozen > 0) tag.m_128405_("TicksFrozen", ticksFrozen);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag caps = serializeCaps();
        if (caps != null) tag.m_128365_("ForgeCaps", caps);
        m_7380_(tag);
        return tag;
    }

    /** load */
    public void m_20258_(CompoundTag tag) {
        ListTag pos = tag.m_128437_("Pos", 6);
        if (pos.size() == 3) m_6034_(pos.m_128772_(0), pos.m_128772_(1), pos.m_128772_(2));
        m_146867_();
        ListTag motion = tag.m_128437_("Motion", 6);
        // Minecraft zeroes any motion component larger than 10 in size and rejects non-finite
        // positions on load. Here every value is taken as stored.
        if (motion.size() == 3) m_20334_(motion.m_128772_(0), motion.m_128772_(1), motion.m_128772_(2));
        ListTag rot = tag.m_128437_("Rotation", 5);
        if (rot.size() == 2) {
            m_146922_(rot.m_128775_(0));
            m_146926_(rot.m_128775_(1));
        }
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128448_("Fire");
        // Minecraft reads Air unconditionally, so a missing key gives 0. Here the current supply,
        // 300 by default, is kept.
        if (tag.m_128441_("Air")) airSupply = tag.m_128448_("Air");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        noGravity = tag.m_128471_("NoGravity");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128425_("ForgeData", 10)) persistentData = tag.m_128469_("ForgeData").m_6426_();
        if (tag.m_128425_("ForgeCaps", 10)) deserializeCaps(tag.m_128469_("ForgeCaps"));
        m_7378_(tag);
    }

    private static ListTag doubles(double... values) {
        ListTag list = new ListTag();
        for (double d : values) list.add(DoubleTag.m_128500_(d));
        return list;
    }

    /** readAdditionalSaveData */
    protected abstract void m_7378_(CompoundTag tag);

    /** addAdditionalSaveData */
    protected abstract void m_7380_(CompoundTag tag);

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, x=%.2f, y=%.2f, z=%.2f]", getClass().getSimpleName(),
                m_7755_().getString(), id, m_20185_(), m_20186_(), m_20189_());
    }

    public enum RemovalReason {
        KILLED(true, false),
        DISCARDED(true, false),
        UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false),
        CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        /** shouldDestroy */
        public boolean m_146965_() {
            return destroy;
        }

        /** shouldSave */
        public boolean m_146966_() {
            return save;
        }
    }
}
