/*
 * Applies ranged-combat skill effects for players: free ammunition, faster drawing, changes to
 * projectiles as they spawn, block ricochets, damage multipliers and on-hit effects, armor ignore,
 * kill and drop rewards, darkness and highlight effects, and per-tick homing and trails. The
 * public handle methods each take one event, or a player and level, and pass state to each other
 * through persistent NBT tags on players, projectiles and targets. For example, the shot origin is
 * written when a projectile joins and read when its hit is scored, and armor-ignore data is
 * stashed in the hurt handler and used up in the damage handler of the same tick. Two static lists
 * hold arrows that need per-tick work and pending echo clones. The level tick drains both lists,
 * and server stop clears them.
 */
package it.callefen.esotera.events.branch;

import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.networking.ParticlePacketOpt;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.esotera.networking.Networking;
import it.callefen.ethecore.utils.RandomUtils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.ElderGuardian;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.monster.warden.Warden;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.entity.projectile.FireworkRocketEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.ShulkerBoxBlock;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.Tags;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEntityUseItemEvent;
import net.minecraftforge.event.entity.living.LivingGetProjectileEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

public class RangedSkills {

    /**
     * Arrows added at spawn that need homing or a trail. The list is shared by every level, so the
     * level tick skips arrows from other levels and prunes entries that are dead, removed,
     * stopped, older than 200 ticks or in an unloaded position.
     */
    private static final List<AbstractArrow> TRACKED_ARROWS = new ArrayList<>();
    /**
     * Pending echo clones. Each one counts down in its own level's tick, then spawns its arrow or
     * is dropped.
     */
    private static final List<EchoArrowTask> ECHO_TASKS = new ArrayList<>();

    // ---- Providing free/unlimited ammo ----

    public static void handleGetProjectile(LivingGetProjectileEvent event) {
        if (!(event.getEntity() instanceof Player player)) return;
        ItemStack weapon = event.getProjectileWeaponItemStack();

        // Pyrotechnic replaces the crossbow's ammo with a firework even when real arrows are
        // present. The return keeps endless_quiver from overriding it.
        if (weapon.m_41720_() instanceof CrossbowItem) {
            if (SkillsUtils.isSkillActive(player, "pyrotechnic")) {
                event.setProjectileItemStack(createFreeFirework());
                return;
            }
        }

        // Endless_quiver only supplies an arrow when m_41619_ holds for the stack the event
        // located, so real ammo is used first.
        if ((weapon.m_41720_() instanceof BowItem || weapon.m_41720_() instanceof CrossbowItem)
                && event.getProjectileItemStack().m_41619_()) {
            if (SkillsUtils.isSkillActive(player, "endless_quiver")) {
                event.setProjectileItemStack(new ItemStack(Items.f_42412_));
            }
        }
    }

    // ---- Draw-speed acceleration (quick_draw / quick_reload / archers_will) ----
    //
    // Each tick the bonus percentage is added to an accumulator in the player's
    // persistent data; every whole tick accumulated shortens the remaining use
    // duration by one.

    public static void handleUseItemStart(LivingEntityUseItemEvent.Start event) {
        if (!(event.getEntity() instanceof Player player)) return;
        // Reset at each draw start so leftover fractional progress from the previous draw does not
        // carry over.
        player.getPersistentData().m_128350_("EsoteraDrawAcc", 0.0f);
    }

    public static void handleUseItemTick(LivingEntityUseItemEvent.Tick event) {
        if (!(event.getEntity() instanceof Player player)) return;
        Item item = event.getItem().m_41720_();
        // Other items leave the accumulator untouched.
        if (!(item instanceof BowItem) && !(item instanceof CrossbowItem) && !(item instanceof TridentItem)) return;

        float bonusPct = 0.0f;
        if (item instanceof BowItem && SkillsUtils.isSkillActive(player, "quick_draw")) {
            bonusPct += getSkillValue(player, "quick_draw");
        }
        if (item instanceof CrossbowItem && SkillsUtils.isSkillActive(player, "quick_reload")) {
            bonusPct += getSkillValue(player, "quick_reload");
        }
        // Archers_will works with any of the three item types, but only while the value from
        // m_21223_ is under a quarter of the value from m_21233_. Its bonus adds to the
        // item-specific one.
        if (SkillsUtils.isSkillActive(player, "archers_will")
                && player.m_21223_() < player.m_21233_() * 0.25f) {
            bonusPct += getSkillValue(player, "archers_will");
        }

        if (bonusPct <= 0.0f) return;

        // Only whole ticks are applied and the fraction is carried forward. With a bonus of 30%,
        // each tick adds 0.3, so the fourth tick reaches 1.2, removes one tick and stores 0.2.
        // With 150%, the first tick removes 1 and stores 0.5, and the second reaches 2.0 and
        // removes 2.
        float acc = player.getPersistentData().m_128457_("EsoteraDrawAcc") + bonusPct / 100.0f;
        int extraTicks = (int) acc;
        player.getPersistentData().m_128350_("EsoteraDrawAcc", acc - extraTicks);

        // The floor of 1 keeps this handler from ending the use itself. Once the duration is down
        // to 1 the accumulator still advances, but nothing is subtracted.
        if (extraTicks > 0 && event.getDuration() > 1) {
            event.setDuration(Math.max(1, event.getDuration() - extraTicks));
        }
    }

    // ---- Arrow spawn modifiers ----

    public static void handleEntityJoinLevel(EntityJoinLevelEvent event) {
        // Runs only on the server, where the projectile's data and velocity are authoritative.
        if (event.getLevel().m_5776_() || !(event.getLevel() instanceof ServerLevel serverLevel)) return;
        if (!(event.getEntity() instanceof Projectile proj)) return;
        // The init flag makes the setup run once per projectile, even if the same entity joins a
        // level again. The flag is set before the owner check, so projectiles without a player
        // owner are marked too.
        if (proj.getPersistentData().m_128471_("EsoteraProjInit")) return;
        proj.getPersistentData().m_128379_("EsoteraProjInit", true);
        if (!(proj.m_19749_() instanceof Player player)) return;

        // The spawn position is stored for the longshot distance bonus in handleLivingHurt.
        Vec3 origin = proj.m_20182_();
        proj.getPersistentData().m_128347_("EsoteraShotX", origin.f_82479_);
        proj.getPersistentData().m_128347_("EsoteraShotY", origin.f_82480_);
        proj.getPersistentData().m_128347_("EsoteraShotZ", origin.f_82481_);

        // Angled firework rockets come from a crossbow — tag them so the
        // damage logic treats them as crossbow shots.
        if (proj instanceof FireworkRocketEntity fw) {
            // Fireworks that pass the m_37079_ check under pyrotechnic get the crossbow tag.
            // Armor_piercing_bolt, titan_slayer and rapid_fire read that tag, because a firework
            // is not an arrow.
            if (fw.m_37079_() && SkillsUtils.isSkillActive(player, "pyrotechnic")) {
                proj.getPersistentData().m_128379_("EsoteraCrossbowShot", true);
            }
        }

        // Tridents extend AbstractArrow but are deliberately left out of every arrow-only effect.
        AbstractArrow arrow = proj instanceof AbstractArrow && !(proj instanceof ThrownTrident)
                ? (AbstractArrow) proj : null;
        // A bow arrow is one whose m_36795_ flag is false. handleLivingHurt reads the same flag as
        // its crossbow test.
        boolean isBowArrow = arrow != null && !arrow.m_36795_();
        // Side arrows and echo clones are tagged before they join, so they skip aim correction,
        // acceleration, frost counting, multishot and echo. Without this, extra arrows could spawn
        // further extra arrows.
        boolean isExtraArrow = proj.getPersistentData().m_128471_("EsoteraExtraArrow");
        boolean isEchoClone = proj.getPersistentData().m_128471_("EsoteraEchoClone");

        // eagle_eye: pull the arrow toward the player's aiming vector, keeping the
        // vanilla spread deviation at 100 - value% (capped at 100 so deviation never inverts).
        if (!isExtraArrow && !isEchoClone && SkillsUtils.isSkillActive(player, "eagle_eye")) {
            // The velocity is blended toward the look direction, then rescaled to the original
            // speed. A value of 40 moves the direction 40% of the way; 100 or more aims exactly
            // along the look vector.
            float reduce = Math.min(1.0f, getSkillValue(player, "eagle_eye") / 100.0f);
            Vec3 vel = proj.m_20184_();
            double speed = vel.m_82553_();
            // Below this speed the direction is unreliable, so the arrow is left alone.
            if (speed > 0.01) {
                Vec3 perfect = player.m_20154_().m_82541_().m_82490_(speed);
                Vec3 tightened = vel.m_165921_(perfect, reduce).m_82541_().m_82490_(speed);
                proj.m_20256_(tightened);
            }
        }

        // accelerated_projectile: velocity scaled +value(%)
        if (!isExtraArrow && !isEchoClone && SkillsUtils.isSkillActive(player, "accelerated_projectile")) {
            // Runs after eagle_eye, so the corrected direction is kept and only the speed grows. A
            // value of 25 gives ×1.25.
            double mult = 1.0 + getSkillValue(player, "accelerated_projectile") / 100.0;
            proj.m_20256_(proj.m_20184_().m_82490_(mult));
        }

        // piercing_shot: every bow arrow pierces
        if (arrow != null && isBowArrow && SkillsUtils.isSkillActive(player, "piercing_shot")) {
            // Pierce is at least 2 and never lowered. A value of 1 gives 2. A value of 4 on an
            // arrow that already has 1 gives 4. An arrow already at 5 stays at 5.
            byte pierce = (byte) Math.max(arrow.m_36796_(), Math.max(2, (int) getSkillValue(player, "piercing_shot")));
            arrow.m_36767_(pierce);
        }

        // endless_quiver: without real arrows in the inventory, the free arrow is creative-only pickup
        if (arrow != null && SkillsUtils.isSkillActive(player, "endless_quiver")) {
            boolean hasRealArrows = false;
            // Every inventory slot is scanned, and any ArrowItem counts, including tipped and
            // spectral arrows. Only when none are found does the arrow become creative-only
            // pickup, so the free arrow cannot be collected.
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                ItemStack s = player.m_150109_().m_8020_(i);
                if (s.m_41720_() instanceof ArrowItem) { hasRealArrows = true; break; }
            }
            if (!hasRealArrows) {
                arrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
            }
        }

        if (arrow != null && !isExtraArrow && !isEchoClone) {
            // frost_tip: every Nth arrow is a frosted arrow
            if (SkillsUtils.isSkillActive(player, "frost_tip")) {
                // The per-player counter is shared by bows and crossbows and only moves while the
                // skill is active. With a value of 3, shots one and two raise the count, and shot
                // three reaches 3, marks the arrow as frost and resets to 0. A value of 0 or 1
                // frosts every arrow.
                int req = Math.max(1, (int) getSkillValue(player, "frost_tip"));
                int count = player.getPersistentData().m_128451_("EsoteraFrostArrowCount") + 1;
                if (count >= req) {
                    count = 0;
                    arrow.getPersistentData().m_128379_("EsoteraFrostArrow", true);
                }
                player.getPersistentData().m_128405_("EsoteraFrostArrowCount", count);
            }

            // multishot_mastery: chance to spawn two extra arrows at ±10°
            if (isBowArrow && SkillsUtils.isSkillActive(player, "multishot_mastery")) {
                // One roll decides both side arrows. They copy the arrow's velocity after aim
                // correction and acceleration.
                float chance = Math.min(1.0f, getSkillValue(player, "multishot_mastery") / 100.0f);
                if (RandomUtils.random().nextFloat() < chance) {
                    spawnSideArrow(serverLevel, player, arrow, 10f);
                    spawnSideArrow(serverLevel, player, arrow, -10f);
                }
            }

            // echo_shot: every Nth arrow is followed by a delayed identical clone
            if (SkillsUtils.isSkillActive(player, "echo_shot")) {
                // This uses the same every-Nth counter pattern as frost_tip. The task takes a
                // snapshot of the origin and the current velocity, so the clone later fires from
                // the original shot point, not from where the player has moved.
                int req = Math.max(1, (int) getSkillValue(player, "echo_shot"));
                int count = player.getPersistentData().m_128451_("EsoteraEchoShotCount") + 1;
                if (count >= req) {
                    count = 0;
                    ECHO_TASKS.add(new EchoArrowTask(
                            serverLevel, player.m_20148_(), origin, proj.m_20184_(),
                            arrow.m_36789_(), arrow.m_36792_(), arrow.m_36795_(),
                            arrow.m_36796_(), arrow.m_6060_()));
                }
                player.getPersistentData().m_128405_("EsoteraEchoShotCount", count);
            }
        }

        // Track arrows that need per-tick effects (seeking, trails, echo clones)
        if (arrow != null) {
            // Must come after frost_tip and piercing_shot, because it reads the frost flag and
            // pierce level they may have just set. Arrows matching none of these are never
            // tracked.
            boolean hasTrail = SkillsUtils.isSkillActive(player, "seeking_arrows")
                    || arrow.getPersistentData().m_128471_("EsoteraFrostArrow")
                    || SkillsUtils.isSkillActive(player, "poisoner")
                    || arrow.m_36796_() > 0
                    || isEchoClone;
            if (hasTrail) {
                TRACKED_ARROWS.add(arrow);
            }
        }
    }

    // ---- Ricochet (arrow hits a block and bounces to an enemy) ----

    public static void handleProjectileImpact(ProjectileImpactEvent event) {
        // Tridents are excluded, as they are in the spawn handler.
        if (!(event.getProjectile() instanceof AbstractArrow arrow) || (arrow instanceof ThrownTrident)) return;
        Level level = arrow.m_9236_();
        if (level.m_5776_() || !(level instanceof ServerLevel serverLevel)) return;
        // Only block hits can ricochet; entity hits pass through unchanged.
        if (!(event.getRayTraceResult() instanceof BlockHitResult blockHit)) return;
        // Each arrow bounces at most once, even if the redirected shot strikes another block.
        if (arrow.getPersistentData().m_128471_("EsoteraRicocheted")) return;
        if (!(arrow.m_19749_() instanceof Player player)) return;
        if (!SkillsUtils.isSkillActive(player, "ricochet")) return;

        // The chance is the value in percent, capped at 100. A value of 30 bounces about three
        // hits in ten.
        float chance = Math.min(1.0f, getSkillValue(player, "ricochet") / 100.0f);
        if (RandomUtils.random().nextFloat() >= chance) return;

        Vec3 hitPos = blockHit.m_82450_();
        // Inflating a point by 10 gives a 20-block cube centred on the hit, searched only for live
        // Enemy entities.
        AABB area = new AABB(hitPos, hitPos).m_82400_(10.0);
        List<LivingEntity> mobs = serverLevel.m_6443_(LivingEntity.class, area,
                e -> e instanceof Enemy && e.m_6084_());
        if (mobs.isEmpty()) return;

        // Keeps the mob with the smallest distance value from the hit point. Ties keep the earlier
        // mob in the list.
        LivingEntity closest = mobs.get(0);
        double bestDist = closest.m_20182_().m_82557_(hitPos);
        for (LivingEntity mob : mobs) {
            double d = mob.m_20182_().m_82557_(hitPos);
            if (d < bestDist) {
                bestDist = d;
                closest = mob;
            }
        }

        // Canceling the impact stops the arrow from landing on the block, so it can be redirected
        // instead.
        event.setCanceled(true);
        arrow.getPersistentData().m_128379_("EsoteraRicocheted", true);

        // Aims at half the mob's height rather than its feet.
        Vec3 mobCenter = closest.m_20182_().m_82520_(0, closest.m_20206_() * 0.5, 0);
        // A minimum speed of 1.8 keeps a slowed arrow from falling short of the target.
        double speed = Math.max(1.8, arrow.m_20184_().m_82553_());
        Vec3 newVel = mobCenter.m_82546_(hitPos).m_82541_().m_82490_(speed);
        // Nudge off the block surface so the arrow doesn't immediately re-impact
        Vec3 nudge = Vec3.m_82528_(blockHit.m_82434_().m_122436_()).m_82490_(0.15);
        arrow.m_6034_(hitPos.f_82479_ + nudge.f_82479_, hitPos.f_82480_ + nudge.f_82480_, hitPos.f_82481_ + nudge.f_82481_);
        arrow.m_20256_(newVel);
        arrow.f_19812_ = true;

        EsoteraParticles.send(serverLevel, hitPos, "spawnRicochet", hitPos, mobCenter);
        serverLevel.m_6263_(null, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_,
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.9f, 1.8f);
    }

    // ---- Hit effects on incoming projectile damage ----

    public static void handleLivingHurt(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        Level level = target.m_9236_();
        // Server only. Every modifier below is applied to the local amount and written back once.
        if (level.m_5776_()) return;

        long now = level.m_46467_();
        float amount = event.getAmount();

        // assassins_mark: marked targets take more damage from any hit
        long markUntil = target.getPersistentData().m_128454_("EsoteraAssassinMarkUntil");
        if (now < markUntil) {
            float bonus = target.getPersistentData().m_128457_("EsoteraAssassinMarkBonus");
            amount *= 1.0f + bonus / 100.0f;
        }

        DamageSource source = event.getSource();
        if (!(source.m_7640_() instanceof Projectile proj)) {
            event.setAmount(amount);
            return;
        }
        // Self-inflicted projectile hits get the mark bonus but no skill effects.
        if (!(proj.m_19749_() instanceof Player player) || player == target) {
            event.setAmount(amount);
            return;
        }

        Random random = RandomUtils.random();
        AbstractArrow arrow = proj instanceof AbstractArrow && !(proj instanceof ThrownTrident)
                ? (AbstractArrow) proj : null;
        // A hit counts as a crossbow hit either from the arrow's own flag or from the pyrotechnic
        // tag set at spawn.
        boolean isCrossbow = (arrow != null && arrow.m_36795_())
                || proj.getPersistentData().m_128471_("EsoteraCrossbowShot");
        // Armor-ignore shares from several skills add up here and are capped at 1 when stashed.
        float ignorePct = 0.0f;

        // --- Damage multipliers ---

        if (SkillsUtils.isSkillActive(player, "steady_hand")) {
            // The multipliers below compound. A steady_hand of 10 followed by a deadly_precision
            // crit gives ×1.1 × 1.5 = ×1.65.
            amount *= 1.0f + getSkillValue(player, "steady_hand") / 100.0f;
        }

        // Only projectiles whose origin was recorded at spawn qualify.
        if (SkillsUtils.isSkillActive(player, "longshot")
                && proj.getPersistentData().m_128441_("EsoteraShotX")) {
            double sx = proj.getPersistentData().m_128459_("EsoteraShotX");
            double sy = proj.getPersistentData().m_128459_("EsoteraShotY");
            double sz = proj.getPersistentData().m_128459_("EsoteraShotZ");
            double dist = target.m_20182_().m_82554_(new Vec3(sx, sy, sz));
            float maxBonus = getSkillValue(player, "longshot");
            // With a cap of 15, a 12-block shot gets +12%. With a cap of 30, the same shot gets
            // +24%, and a 20-block shot is held at +30%.
            float perBlock = maxBonus >= 20.0f ? 2.0f : 1.0f; // +2%/block once the cap reaches 20%
            float bonus = Math.min(maxBonus, (float) dist * perBlock);
            amount *= 1.0f + bonus / 100.0f;
        }

        // Uses the same darkness test, value 5 or less at the player's position, as
        // handlePlayerTick.
        if (SkillsUtils.isSkillActive(player, "eclipse_walk")
                && level.m_46803_(player.m_20183_()) <= 5) {
            amount *= 1.0f + getSkillValue(player, "eclipse_walk") / 100.0f;
        }

        // one_shot_one_kill: target is at full health → big bonus + unmissable feedback
        if (target.m_21223_() >= target.m_21233_() - 0.01f
                && SkillsUtils.isSkillActive(player, "one_shot_one_kill")) {
            amount *= 1.0f + getSkillValue(player, "one_shot_one_kill") / 100.0f;
            EsoteraParticles.send(level, target.m_20182_(), "spawnSniperImpact", level, target.m_20182_());
            level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                    SoundEvents.f_11686_, SoundSource.PLAYERS, 0.9f, 1.8f);
        }

        // Bosses are detected either by vanilla class or by the Forge BOSSES entity tag.
        boolean isBoss = target instanceof EnderDragon || target instanceof WitherBoss
                || target instanceof Warden || target instanceof ElderGuardian
                || target.m_6095_().m_204039_(Tags.EntityTypes.BOSSES);

        // titan_slayer: percentage damage bonus against bosses
        if (isBoss && (arrow != null || isCrossbow)
                && SkillsUtils.isSkillActive(player, "titan_slayer")) {
            amount *= 1.0f + getSkillValue(player, "titan_slayer") / 100.0f;
            EsoteraParticles.send(level, target.m_20182_(), "spawnSniperImpact", level, target.m_20182_());
        }

        // --- Crit chain ---

        boolean isCrit = arrow != null && arrow.m_36792_(); // vanilla full-charge crit
        // A successful roll forces a crit for any projectile, including tridents. It also feeds
        // crippling_shot and soul_pierce below.
        if (SkillsUtils.isSkillActive(player, "deadly_precision")) {
            float chance = Math.min(1.0f, getSkillValue(player, "deadly_precision") / 100.0f);
            if (random.nextFloat() < chance) {
                isCrit = true;
                amount *= 1.5f;
                EsoteraParticles.send(level, target.m_20182_(), "spawnSniperImpact", level, target.m_20182_());
            }
        }
        if (isCrit && SkillsUtils.isSkillActive(player, "crippling_shot")) {
            // The value is in seconds, times 20 ticks. A value of 3 gives 60 ticks of the effect
            // at amplifier 1.
            int slowTicks = (int) (getSkillValue(player, "crippling_shot") * 20);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, slowTicks, 1, false, true, true));
            Vec3 hitPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            EsoteraParticles.send(level, hitPos, "spawnBlood", level, hitPos);
        }

        // --- On-hit effects (arrow hits only) ---

        if (arrow != null && arrow.getPersistentData().m_128471_("EsoteraFrostArrow")) {
            target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 3, false, true, true));
            target.m_146917_(Math.max(target.m_146888_(), 100));
            Vec3 hitPos = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
            EsoteraParticles.send(level, hitPos, "spawnFrostHit", level, hitPos);
            level.m_6263_(null, hitPos.f_82479_, hitPos.f_82480_, hitPos.f_82481_,
                    SoundEvents.f_144205_, SoundSource.PLAYERS, 0.7f, 1.3f);
        }

        if (arrow != null && SkillsUtils.isSkillActive(player, "poisoner")) {
            // The value is in seconds: 4 gives 80 ticks at amplifier 0. Any arrow hit reapplies
            // it.
            int poisonTicks = (int) (getSkillValue(player, "poisoner") * 20);
            target.m_7292_(new MobEffectInstance(MobEffects.f_19614_, poisonTicks, 0, false, true, true));
        }

        if (SkillsUtils.isSkillActive(player, "assassins_mark")) {
            // Read before the refresh, so particles appear only when a mark starts, not on every
            // hit that extends it. Each hit resets the mark to 200 ticks and overwrites the bonus
            // with the current shooter's value.
            boolean alreadyMarked = now < target.getPersistentData().m_128454_("EsoteraAssassinMarkUntil");
            target.getPersistentData().m_128356_("EsoteraAssassinMarkUntil", now + 200); // 10s
            target.getPersistentData().m_128350_("EsoteraAssassinMarkBonus",
                    getSkillValue(player, "assassins_mark"));
            if (!alreadyMarked) {
                EsoteraParticles.send(level, target.m_20182_(), "spawnMark", target, new Color(0x9A64FF), 200);
            }
        }

        if (SkillsUtils.isSkillActive(player, "stunning_shot")) {
            float chance = Math.min(1.0f, getSkillValue(player, "stunning_shot") / 100.0f);
            if (random.nextFloat() < chance) {
                // Stun length follows the skill level, not its value. Level 3 gives 10 + 30 = 40
                // ticks, and a missing skill entry counts as level 1.
                int lvl = getSkillLevel(player, "stunning_shot");
                int stunTicks = 10 + lvl * 10; // 0.5s base + 0.5s/level
                long until = now + stunTicks;

                target.getPersistentData().m_128356_("EsoteraStunUntil", until);

                // Stun: strong hidden effects for the stun duration
                target.m_7292_(new MobEffectInstance(MobEffects.f_19597_, stunTicks, 10, false, false, false));
                target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, stunTicks, 10, false, false, false));
                // Stop horizontal and upward motion
                Vec3 vel = target.m_20184_();
                // Horizontal motion is zeroed and only downward vertical motion is kept, so a
                // stunned target still falls.
                target.m_20334_(0, Math.min(0, vel.f_82480_), 0);

                EsoteraParticles.send(level, target.m_20182_(), "spawnMark", target, new Color(0xFFE77C), stunTicks);
                level.m_6263_(null, target.m_20185_(), target.m_20186_(), target.m_20189_(),
                        SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 1.9f); // pitch up, lower volume
            }
        }

        // --- Armor-ignore stashing (applied in handleLivingDamage) ---

        if (isCrossbow && SkillsUtils.isSkillActive(player, "armor_piercing_bolt")) {
            ignorePct += getSkillValue(player, "armor_piercing_bolt") / 100.0f;
        }
        if (isCrit && SkillsUtils.isSkillActive(player, "soul_pierce")) {
            ignorePct += getSkillValue(player, "soul_pierce") / 100.0f;
        }
        // The tick is stored so handleLivingDamage applies the stash only within the same game
        // tick.
        if (ignorePct > 0.0f) {
            target.getPersistentData().m_128350_("EsoteraRangedPreArmor", amount);
            target.getPersistentData().m_128356_("EsoteraRangedPreTick", now);
            target.getPersistentData().m_128350_("EsoteraRangedIgnorePct", Math.min(1.0f, ignorePct));
        }

        event.setAmount(amount);
    }

    // ---- Armor-ignore: restore a fraction of the mitigated damage ----

    public static void handleLivingDamage(LivingDamageEvent event) {
        LivingEntity target = event.getEntity();
        // Only targets with a stash from handleLivingHurt are affected.
        if (!target.getPersistentData().m_128441_("EsoteraRangedPreTick")) return;

        long tick = target.getPersistentData().m_128454_("EsoteraRangedPreTick");
        float preArmor = target.getPersistentData().m_128457_("EsoteraRangedPreArmor");
        float ignorePct = target.getPersistentData().m_128457_("EsoteraRangedIgnorePct");

        // All three keys are removed before the tick check. A stash left over from an earlier
        // tick, for example when the damage stage was never reached, is dropped rather than
        // applied to an unrelated hit.
        target.getPersistentData().m_128473_("EsoteraRangedPreTick");
        target.getPersistentData().m_128473_("EsoteraRangedPreArmor");
        target.getPersistentData().m_128473_("EsoteraRangedIgnorePct");

        if (tick != target.m_9236_().m_46467_()) return;

        float postArmor = event.getAmount();
        // Clamped so that damage which rose between the two events restores nothing.
        float blocked = Math.max(0.0f, preArmor - postArmor);
        if (blocked > 0.0f) {
            event.setAmount(postArmor + blocked * ignorePct);
        }
    }

    // ---- rapid_fire: projectile kills give the shooter a speed buff ----

    public static void handleLivingDeath(LivingDeathEvent event) {
        // A death canceled by an earlier handler gives no reward.
        if (event.isCanceled()) return;
        LivingEntity victim = event.getEntity();
        Level level = victim.m_9236_();
        if (level.m_5776_()) return;

        Projectile proj = event.getSource().m_7640_() instanceof Projectile p ? p : null;
        if (proj == null) return;
        // Accepts non-trident arrows or tagged firework shots, the same projectiles that count as
        // arrows or crossbow hits in the hurt handler.
        boolean validProj = (proj instanceof AbstractArrow && !(proj instanceof ThrownTrident))
                || proj.getPersistentData().m_128471_("EsoteraCrossbowShot");
        if (!validProj) return;
        if (!(proj.m_19749_() instanceof Player player) || player == victim) return;

        if (SkillsUtils.isSkillActive(player, "rapid_fire")) {
            // The value is in seconds, times 20 ticks. Each qualifying kill reapplies the effect
            // at amplifier 0, refreshing its duration.
            int speedTicks = (int) (getSkillValue(player, "rapid_fire") * 20);
            player.m_7292_(new MobEffectInstance(MobEffects.f_19596_, speedTicks, 0, false, false, true));
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12230_, SoundSource.PLAYERS, 0.4f, 1.7f);
        }
    }

    // ---- hunters_bounty / treasure_trove: duplicate mob drops ----

    public static void handleLivingDrops(LivingDropsEvent event) {
        LivingEntity victim = event.getEntity();
        // Player deaths never duplicate drops.
        if (victim instanceof Player) return;
        Level level = victim.m_9236_();
        if (level.m_5776_()) return;
        if (!(event.getSource().m_7639_() instanceof Player killer)) return;
        // Needs either the projectile damage-type tag or a Projectile as the direct source. The
        // killer comes from m_7639_, so the killing player need not be the direct entity.
        if (!event.getSource().m_269533_(DamageTypeTags.f_268524_) && !(event.getSource().m_7640_() instanceof Projectile)) return;
        Random random = RandomUtils.random();

        // The rolls multiply: hunters_bounty alone gives 2, treasure_trove alone 5, and both
        // together 10. Only stacks that pass isDupeProtected are copied.
        int multiplier = 1;

        if (SkillsUtils.isSkillActive(killer, "hunters_bounty")) {
            float chance = Math.min(1.0f, getSkillValue(killer, "hunters_bounty") / 100.0f);
            if (random.nextFloat() < chance) {
                multiplier *= 2;
            }
        }

        if (SkillsUtils.isSkillActive(killer, "treasure_trove")) {
            float chance = Math.min(1.0f, getSkillValue(killer, "treasure_trove") / 100.0f);
            if (random.nextFloat() < chance) {
                multiplier *= 5;
            }
        }

        if (multiplier <= 1) return;

        // Collect extra drops separately; adding to the drops collection while
        // iterating it would throw.
        List<ItemEntity> extra = new ArrayList<>();
        for (ItemEntity itemEntity : event.getDrops()) {
            ItemStack stack = itemEntity.m_32055_();
            if (stack.m_41619_() || isDupeProtected(stack)) continue;

            // Adds count × (multiplier − 1) extra items, split into chunks no larger than the
            // m_41741_ value. Three items at ×10 give 27 extra: one chunk if the limit is 64, or
            // chunks of 16 and 11 if it is 16.
            int totalToAdd = stack.m_41613_() * (multiplier - 1);
            while (totalToAdd > 0) {
                int chunk = Math.min(totalToAdd, stack.m_41741_());
                ItemStack copy = stack.m_41777_();
                copy.m_41764_(chunk);
                extra.add(new ItemEntity(level, itemEntity.m_20185_(), itemEntity.m_20186_(), itemEntity.m_20189_(), copy));
                totalToAdd -= chunk;
            }
        }

        // With no eligible stacks there is no feedback.
        if (extra.isEmpty()) return;
        event.getDrops().addAll(extra);

        // Feedback: lucky strike burst and chime at the victim's position
        EsoteraParticles.send(level, victim.m_20182_(), "spawnLuckyStrikeEffect", level, victim.m_20182_());
        level.m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(),
                SoundEvents.f_144243_, SoundSource.PLAYERS, 0.7f, 1.5f);
    }

    // ---- Per-player periodic effects ----

    public static void handlePlayerTick(Player player, Level level) {
        if (level.m_5776_()) return;
        long now = level.m_46467_();

        // eclipse_walk: effect while standing in darkness
        if (SkillsUtils.isSkillActive(player, "eclipse_walk")) {
            // The effect lasts 30 ticks and is reapplied every tick while dark, so it runs out
            // shortly after the player leaves the dark. The wasDark flag only makes the particle
            // burst play once per entry.
            boolean dark = level.m_46803_(player.m_20183_()) <= 5;
            boolean wasDark = player.getPersistentData().m_128471_("EsoteraEclipseActive");
            if (dark) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 30, 0, true, false, false));
                if (!wasDark) {
                    player.getPersistentData().m_128379_("EsoteraEclipseActive", true);
                    EsoteraParticles.send(level, player.m_20182_(), "spawnDodge", level, player.m_20182_());
                }
            } else if (wasDark) {
                player.getPersistentData().m_128379_("EsoteraEclipseActive", false);
            }
        }

        // true_sight: highlight nearby entities on this player's client
        if (SkillsUtils.isSkillActive(player, "true_sight")
                && now % 10L == 0L && player instanceof ServerPlayer serverPlayer) {
            double radius = getSkillValue(player, "true_sight");
            if (radius <= 0) radius = 30;
            AABB box = player.m_20191_().m_82400_(radius);
            List<LivingEntity> entities = level.m_6443_(LivingEntity.class, box,
                    e -> e != player && e.m_6084_());
            // One packet per living entity, sent only to this player, carrying the entity and
            // whether it is an Enemy.
            for (LivingEntity target : entities) {
                Networking.sendToClient(serverPlayer, new ParticlePacketOpt("highlightMob", target.m_20182_(),
                        new Object[]{target, target instanceof Enemy}));
            }
        }
    }

    // ---- echo_shot clone tasks + seeking_arrows homing + arrow trails ----

    public static void handleLevelTick(TickEvent.LevelTickEvent event) {
        // Runs once per server level at the end phase. Both lists are shared by all levels, so
        // each entry is handled only by its own level.
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_()) return;
        if (!(event.level instanceof ServerLevel serverLevel)) return;

        // Echo clone spawning
        Iterator<EchoArrowTask> echoIt = ECHO_TASKS.iterator();
        while (echoIt.hasNext()) {
            EchoArrowTask task = echoIt.next();
            // A task whose level is not ticking never counts down, so its clone waits until that
            // level ticks again.
            if (task.level != serverLevel) continue;
            task.ticksLeft--;
            if (task.ticksLeft <= 0) {
                // The owner is looked up by UUID in the task's level. If the owner is absent or
                // dead, the task is dropped without a clone.
                Player owner = serverLevel.m_46003_(task.ownerId);
                if (owner != null && owner.m_6084_()) {
                    Arrow echoArrow = new Arrow(serverLevel, task.origin.f_82479_, task.origin.f_82480_, task.origin.f_82481_);
                    echoArrow.m_5602_(owner);
                    echoArrow.m_36781_(task.baseDamage);
                    echoArrow.m_36762_(task.isCrit);
                    echoArrow.m_36793_(task.fromCrossbow);
                    echoArrow.m_36767_(task.pierceLevel);
                    if (task.onFire) echoArrow.m_20254_(100);
                    echoArrow.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
                    // The tag is set before the arrow joins, so the spawn handler treats it as a
                    // clone. It skips all shot modifiers and is always tracked for a trail.
                    echoArrow.getPersistentData().m_128379_("EsoteraEchoClone", true);
                    echoArrow.m_20256_(task.velocity);
                    serverLevel.m_7967_(echoArrow);

                    // The trail particle runs from the origin 4 blocks along the shot direction.
                    Vec3 end = task.origin.m_82549_(task.velocity.m_82541_().m_82490_(4));
                    EsoteraParticles.send(serverLevel, task.origin, "spawnEchoTrail", task.origin, end);
                    serverLevel.m_6263_(null, task.origin.f_82479_, task.origin.f_82480_, task.origin.f_82481_,
                            SoundEvents.f_11687_, SoundSource.PLAYERS, 0.7f, 1.6f);
                }
                // Removed whether or not the clone spawned, so each task fires at most once.
                echoIt.remove();
            }
        }

        // Tracked-arrow logic: home, leave trails, and prune dead/landed/expired arrows
        Iterator<AbstractArrow> arrowIt = TRACKED_ARROWS.iterator();
        while (arrowIt.hasNext()) {
            AbstractArrow arrow = arrowIt.next();
            if (arrow.m_9236_() != serverLevel) continue;
            // Nearly zero velocity counts as landed only after the f_19797_ value passes 2, so a
            // freshly spawned arrow is not pruned.
            boolean inGround = arrow.m_20184_().m_82556_() < 0.0001 && arrow.f_19797_ > 2;
            boolean remove = !arrow.m_6084_()
                    || arrow.m_213877_()
                    || inGround
                    || arrow.f_19797_ > 200
                    || !serverLevel.m_46749_(arrow.m_20183_());
            if (remove) {
                arrowIt.remove();
                continue;
            }
            // Arrows whose owner is no longer a Player stay tracked but get neither homing nor a
            // trail.
            if (!(arrow.m_19749_() instanceof Player owner)) continue;

            if (SkillsUtils.isSkillActive(owner, "seeking_arrows")) {
                Vec3 arrowPos = arrow.m_20182_();
                Vec3 vel = arrow.m_20184_();
                double speed = vel.m_82553_();
                // Arrows at or below this speed are not steered.
                if (speed > 0.2) {
                    Vec3 dir = vel.m_82541_();
                    AABB box = arrow.m_20191_().m_82400_(8.0);
                    List<LivingEntity> mobs = serverLevel.m_6443_(LivingEntity.class, box,
                            e -> e instanceof Enemy && e.m_6084_());

                    LivingEntity bestTarget = null;
                    double bestScore = -1;
                    // Candidates must lie in the forward cone and be at least 0.5 away. The score
                    // divides alignment by distance × 0.25 beyond 4 blocks. A mob at dot 0.9 and
                    // distance 4 scores 0.9; one at dot 0.8 and distance 12 scores about 0.27; so
                    // close, centred targets win.
                    for (LivingEntity mob : mobs) {
                        Vec3 toMob = mob.m_20182_().m_82520_(0, mob.m_20206_() * 0.5, 0).m_82546_(arrowPos);
                        double dist = toMob.m_82553_();
                        if (dist < 0.5) continue;
                        double dot = toMob.m_82541_().m_82526_(dir);
                        if (dot > 0.55) { // front cone (~57°)
                            double score = dot / Math.max(1.0, dist * 0.25);
                            if (score > bestScore) {
                                bestScore = score;
                                bestTarget = mob;
                            }
                        }
                    }

                    if (bestTarget != null) {
                        Vec3 targetCenter = bestTarget.m_20182_().m_82520_(0, bestTarget.m_20206_() * 0.5, 0);
                        Vec3 desired = targetCenter.m_82546_(arrowPos).m_82541_().m_82490_(speed);
                        // Each tick the direction turns 16% of the way toward the target, and the
                        // speed is kept. Homing is therefore a gradual curve, not a snap.
                        Vec3 steered = vel.m_165921_(desired, 0.16).m_82541_().m_82490_(speed);
                        arrow.m_20256_(steered);
                        arrow.f_19812_ = true;
                    }
                }
            }

            // Trail color/shape reflects the arrow's effects
            Color trailColor = new Color(0xFFE77C);
            boolean useSmoke = false;
            if (arrow.getPersistentData().m_128471_("EsoteraFrostArrow")) {
                trailColor = new Color(0x6BD4FF);
                useSmoke = true;
            } else if (SkillsUtils.isSkillActive(owner, "poisoner")) {
                trailColor = new Color(0x55E038);
                useSmoke = true;
            } else if (arrow.getPersistentData().m_128471_("EsoteraEchoClone")) {
                trailColor = new Color(0xDFF9FF);
            }
            EsoteraParticles.send(serverLevel, arrow.m_20182_(), "spawnArrowTrail", arrow, trailColor, useSmoke);
        }
    }

    // ---- Client-side: tactical_walk movement while drawing ----

    @Mod.EventBusSubscriber(Dist.CLIENT)
    public static class ClientEvents {
        @SubscribeEvent
        public static void onMovementInputUpdate(MovementInputUpdateEvent event) {
            Player player = event.getEntity();
            // Only while m_6117_ holds and m_20159_ does not.
            if (!player.m_6117_() || player.m_20159_()) return;
            Item item = player.m_21211_().m_41720_();
            if ((item instanceof BowItem || item instanceof CrossbowItem || item instanceof TridentItem)
                    && SkillsUtils.isSkillActive(player, "tactical_walk")) {
                // Both movement input fields are scaled by 5 while drawing a bow, crossbow or
                // trident with tactical_walk active.
                event.getInput().f_108566_ *= 5.0f;
                event.getInput().f_108567_ *= 5.0f;
            }
        }
    }

    // ---- Helpers ----

    private static void spawnSideArrow(ServerLevel level, Player player, AbstractArrow base, float yawOffsetDeg) {
        // The player is passed as owner, so damage and kill handlers credit the player. The arrow
        // is then moved onto the base arrow's position.
        Arrow side = new Arrow(level, player);
        side.m_6034_(base.m_20185_(), base.m_20186_(), base.m_20189_());
        // Copies the base arrow's damage, crit flag and pierce. A burning base makes the side
        // arrow burn for 100.
        side.m_36781_(base.m_36789_());
        side.m_36762_(base.m_36792_());
        side.m_36767_(base.m_36796_());
        if (base.m_6060_()) side.m_20254_(100);
        // Creative-only pickup stops side arrows from being collected as free ammunition.
        side.f_36705_ = AbstractArrow.Pickup.CREATIVE_ONLY;
        side.getPersistentData().m_128379_("EsoteraExtraArrow", true);

        // Rotate the base velocity around Y axis by the offset angle
        Vec3 vel = base.m_20184_();
        double rad = Math.toRadians(yawOffsetDeg);
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        // Rotation about the Y axis keeps horizontal speed and vertical motion. Horizontal
        // velocity (0, 1) turned +10° becomes about (−0.174, 0.985).
        double nx = vel.f_82479_ * cos - vel.f_82481_ * sin;
        double nz = vel.f_82479_ * sin + vel.f_82481_ * cos;
        side.m_20334_(nx, vel.f_82480_, nz);
        level.m_7967_(side);
    }

    private static boolean isDupeProtected(ItemStack stack) {
        // Shulker boxes, items carrying block entity data and single damageable
        // items are never duplicated.
        if (Block.m_49814_(stack.m_41720_()) instanceof ShulkerBoxBlock) return true;
        // Items carrying a BlockEntityTag are skipped along with shulker boxes.
        if (stack.m_41782_() && stack.m_41783_().m_128441_("BlockEntityTag")) return true;
        return stack.m_41741_() == 1 && stack.m_41763_();
    }

    /**
     * Builds a new stack on each call, so the returned firework is never shared. The data goes
     * under Fireworks: Flight 1 and one explosion of Type 0 with two colours.
     */
    private static ItemStack createFreeFirework() {
        ItemStack fw = new ItemStack(Items.f_42688_);
        CompoundTag fwTag = fw.m_41698_("Fireworks");
        fwTag.m_128344_("Flight", (byte) 1);
        ListTag explosions = new ListTag();
        CompoundTag exp = new CompoundTag();
        exp.m_128344_("Type", (byte) 0);
        exp.m_128385_("Colors", new int[]{0xFFE77C, 0xF5AB47});
        explosions.add(exp);
        fwTag.m_128365_("Explosions", explosions);
        return fw;
    }

    private static float getSkillValue(Player player, String skillId) {
        return SkillsUtils.getSkillValue(player, skillId);
    }

    private static int getSkillLevel(Player player, String skillId) {
        // Falls back to level 1 when the player has no entry for the skill.
        return SkillsUtils.getSkillById(player, skillId).map(SkillData::getLvl).orElse(1);
    }

    // ---- Server-stopping safety ----

    @Mod.EventBusSubscriber
    public static class ServerEvents {
        @SubscribeEvent
        public static void onServerStopping(ServerStoppingEvent event) {
            // The static lists outlive a server instance. Clearing them drops the level and arrow
            // references they hold before the next server starts.
            TRACKED_ARROWS.clear();
            ECHO_TASKS.clear();
        }
    }

    /**
     * A snapshot of one arrow taken at shot time. The clone is rebuilt from these values, not from
     * the original arrow, which may be gone by then.
     */
    private static class EchoArrowTask {
        final ServerLevel level;
        final UUID ownerId;
        final Vec3 origin;
        final Vec3 velocity;
        final double baseDamage;
        final boolean isCrit;
        final boolean fromCrossbow;
        final byte pierceLevel;
        final boolean onFire;
        /**
         * Decremented once per end-phase tick of its level, so the clone appears 10 ticks after
         * the shot.
         */
        int ticksLeft = 10;

        EchoArrowTask(ServerLevel level, UUID ownerId, Vec3 origin, Vec3 velocity,
                      double baseDamage, boolean isCrit, boolean fromCrossbow, byte pierceLevel, boolean onFire) {
            this.level = level;
            this.ownerId = ownerId;
            this.origin = origin;
            this.velocity = velocity;
            this.baseDamage = baseDamage;
            this.isCrit = isCrit;
            this.fromCrossbow = fromCrossbow;
            this.pierceLevel = pierceLevel;
            this.onFire = onFire;
        }
    }
}
