/*
 * Defines a thrown bottle that trails glowing particles in flight and, when it hits, bursts into
 * XP stars shared among nearby players. On impact it ends itself, picks a colour from the
 * thrower's remembered branch, plays break particles and two sounds, and either extends the
 * thrower's overdrive or adds charge to it. It then spawns between 6 and 12 XpStarEntity instances
 * that split TOTAL_XP, assigns them to recipients in turn, and links them into a ring. LAST_BRANCH
 * is a static map shared by all bottles and filled through rememberBranch; it steers both the
 * colour and each star's branch.
 */
package it.callefen.esotera.entity;

import it.callefen.esotera.events.OverdriveManager;
import it.callefen.esotera.items.XpBottleItem;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.registry.EntityRegistry;
import it.callefen.esotera.registry.ItemRegistry;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.ethecore.systems.particles.data.GlowingParticleData;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ThrownXpBottleEntity extends ThrowableItemProjectile {

    /** Total XP in the bottle — split evenly among the spawned stars */
    private static final int TOTAL_XP = 150;
    /** Remembers the last branch per player */
    private static final Map<UUID, MiniBranch> LAST_BRANCH = new HashMap<>();

    public ThrownXpBottleEntity(EntityType<? extends ThrownXpBottleEntity> type, Level level) {
        super(type, level);
    }

    public ThrownXpBottleEntity(LivingEntity shooter, Level level) {
        super(EntityRegistry.THROWN_XP_BOTTLE.get(), shooter, level);
    }

    public static void rememberBranch(Player player, MiniBranch branch) {
        // Keyed by UUID, so a new call replaces the player's earlier branch, and the entry
        // outlives any single bottle.
        LAST_BRANCH.put(player.m_20148_(), branch);
    }

    @Override protected Item m_7881_()  { return ItemRegistry.XP_BOTTLE.get(); }
    @Override protected float m_7139_()      { return 0.07f; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The same level flag that makes the hit logic return early gates this trail, so the trail
        // and the impact logic run under opposite values of that flag.
        if (m_9236_().f_46443_) {
            m_9236_().m_6493_(
                    new GlowingParticleData(new Color(0xB340F2), 0.16f, 8, 0.02f),
                    true, m_20185_(), m_20186_(), m_20189_(), 0, 0.01, 0
            );
        }
    }

    @Override
    protected void m_6532_(HitResult hitResult) {
        super.m_6532_(hitResult);
        if (m_9236_().f_46443_) return;
        m_146870_();

        // If the owner is not a ServerPlayer, the impact stops here, with no sounds, overdrive
        // change or stars.
        if (!(m_19749_() instanceof ServerPlayer thrower)) return;

        Vec3 pos = hitResult.m_82450_();

        // ── Particles & sounds ────────────────────────────────────────────
        MiniBranch throwerLast = LAST_BRANCH.get(thrower.m_20148_());
        // A thrower with no remembered branch gets the fixed default colour.
        int rgb = throwerLast != null ? XpBottleItem.colorOf(throwerLast) : 0xB340F2;

        // During overdrive the effect is extended by 60 and the stars spawn with zero delay;
        // otherwise the throw adds charge.
        boolean overdrive = OverdriveManager.isActive(thrower);
        if (overdrive) OverdriveManager.extend(thrower, 60);
        else OverdriveManager.addCharge(thrower, 15.000001f);

        EsoteraParticles.send(m_9236_(), pos, "spawnBottleBreak", pos, rgb);

        m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_11983_, SoundSource.PLAYERS, 0.9f, 0.65f);
        m_9236_().m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_,
                SoundEvents.f_144050_, SoundSource.PLAYERS, 1.0f, 0.85f);

        // ── Collect recipients (all players within 5 blocks, + thrower) ──
        List<ServerPlayer> targets = m_9236_().m_6443_(
                ServerPlayer.class,
                new AABB(pos, pos).m_82400_(5.0),
                p -> p.m_6084_() && !p.m_5833_()
        );
        // The thrower is added even when outside the box or excluded by the filter. This keeps the
        // list non-empty, which the modulo and division below depend on.
        if (!targets.contains(thrower)) targets.add(thrower);

        // ── Compute star count and XP per star ────────────────────────────
        int count      = Math.max(6, Math.min(12, targets.size() * 2));
        // For 1 to 3 players, count = 6 and each star carries 150 / 6 = 25. For 4 players, count =
        // 8 and each star carries 18, so 6 XP is lost to integer division. For 6 or more players,
        // count = 12 and each star carries 12.
        int xpPerStar  = TOTAL_XP / count;

        int[] playerNote = new int[targets.size()];
        List<XpStarEntity> spawned = new ArrayList<>(count);
        MiniBranch[] allBranches   = MiniBranch.values();
        Vec3 origin = pos.m_82520_(0, 0.2, 0);

        for (int i = 0; i < count; i++) {
            // Stars go to recipients round-robin, so with one recipient that player gets all 6.
            int pIdx            = i % targets.size();
            ServerPlayer target = targets.get(pIdx);

            // The per-player counter gives each of a player's stars its own sequence number, which
            // decides the branch and is passed to the star.
            int note = playerNote[pIdx]++;
            MiniBranch last = LAST_BRANCH.get(target.m_20148_());
            MiniBranch starBranch;
            // A player's even-numbered stars repeat their remembered branch. Odd-numbered stars,
            // and all stars of players with nothing remembered, get a random branch that avoids
            // the remembered one.
            if (last != null && (note % 2 == 0)) {
                // Every other star of a player repeats their last branch
                starBranch = last;
            } else {
                starBranch = randomBranch(allBranches, last);
            }

            // Without overdrive, delays are staggered 12, 14, 16 and so on, so the stars release
            // one after another.
            int delay = overdrive ? 0 : 12 + i * 2;

            // Spread angles evenly with jitter
            double angle     = i * (2 * Math.PI / count) + (m_9236_().f_46441_.m_188500_() - 0.5) * 0.45;
            double sideSpeed = 0.09 + m_9236_().f_46441_.m_188500_() * 0.08;
            double upSpeed   = 0.16 + m_9236_().f_46441_.m_188500_() * 0.15;
            // Each star's base angle divides the circle evenly and is then jittered randomly. The
            // angle sets the horizontal direction, and the two random speeds set how far out and
            // how high the star flies.
            Vec3   initVel   = new Vec3(Math.cos(angle) * sideSpeed, upSpeed, Math.sin(angle) * sideSpeed);

            XpStarEntity star = new XpStarEntity(m_9236_(), origin, initVel, target, starBranch, xpPerStar, delay, note);
            m_9236_().m_7967_(star);
            spawned.add(star);
        }

        // ── Link stars in a circular chain ────────────────────────────────
        for (int i = 0; i < spawned.size(); i++) {
            // The modulo links the last star back to the first, which closes the chain into a
            // ring.
            XpStarEntity next = spawned.get((i + 1) % spawned.size());
            spawned.get(i).setNextStar(next);
        }
    }

    /**
     * With an exclusion, the draw covers one fewer index, and a draw equal to the excluded ordinal
     * is replaced by the last constant. This skips the remembered branch without a retry loop. For
     * example, with four branches and exclude ordinal 1, a draw of 1 returns index 3.
     */
    private MiniBranch randomBranch(MiniBranch[] all, MiniBranch exclude) {
        if (exclude == null || all.length <= 1)
            return all[m_9236_().f_46441_.m_188503_(all.length)];
        int idx = m_9236_().f_46441_.m_188503_(all.length - 1);
        return all[idx == exclude.ordinal() ? all.length - 1 : idx];
    }
}
