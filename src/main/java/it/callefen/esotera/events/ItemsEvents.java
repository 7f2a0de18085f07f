/*
 * Spawns item entities that fly toward a chosen player and keeps them in one static list until
 * they arrive, run out of time, disappear or lose their player. magnetize spawns the entity with a
 * random upward kick and adds an entry for it. On the server, at the end of each level tick,
 * onLevelTick walks the list, steers each entity toward the player's mid-height and drops finished
 * entries. Entries whose entity is in another level are skipped, so each level's pass moves only
 * its own items. onServerStopping releases every remaining entry.
 */
package it.callefen.esotera.events;

import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.ethecore.utils.RandomUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber
public class ItemsEvents {

    /**
     * Shared by all levels' ticks. Entries leave only through the iterator in onLevelTick or the
     * clear in onServerStopping.
     */
    private static final List<TrackedItem> TRACKED = new ArrayList<>();

    private static class TrackedItem {
        final ItemEntity entity;
        final UUID playerUuid;
        /**
         * Counts the ticks this entry has been steered. It raises the pull speed, and once it
         * passes 45 the pull ends.
         */
        int age = 0;

        TrackedItem(ItemEntity entity, UUID playerUuid) {
            this.entity = entity;
            this.playerUuid = playerUuid;
        }
    }

    // Spawns a floating, non-pickable item that is pulled towards the player every level tick.
    public static void magnetize(ServerLevel level, Vec3 pos, ItemStack stack, Player player) {
        if (stack.m_41619_())
            return;
        Random rnd = RandomUtils.random();

        ItemEntity entity = new ItemEntity(level, pos.f_82479_, pos.f_82480_ + 0.2, pos.f_82481_, stack);
        entity.m_20242_(true);
        entity.m_32010_(32767);

        // The sideways components fall in [-0.09, 0.09) and the upward one in [0.22, 0.30), so the
        // item first pops up before steering takes over.
        Vec3 initialVel = new Vec3(
                (rnd.nextDouble() - 0.5) * 0.18,
                0.22 + rnd.nextDouble() * 0.08,
                (rnd.nextDouble() - 0.5) * 0.18
        );
        entity.m_20256_(initialVel);

        level.m_7967_(entity);
        // Only the player's UUID is kept. onLevelTick looks it up each tick in the item's own
        // level.
        TRACKED.add(new TrackedItem(entity, player.m_20148_()));
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END || event.level.m_5776_())
            return;
        if (!(event.level instanceof ServerLevel serverLevel))
            return;

        Iterator<TrackedItem> iterator = TRACKED.iterator();
        while (iterator.hasNext()) {
            TrackedItem tracked = iterator.next();
            ItemEntity entity = tracked.entity;

            // An item in another level belongs to that level's pass, so it is skipped here but not
            // removed.
            if (entity.m_9236_() != serverLevel)
                continue;

            if (!entity.m_6084_() || entity.m_213877_()) {
                iterator.remove();
                continue;
            }

            // If the lookup by UUID fails, or the player fails the m_6084_ check, the two settings
            // from magnetize are reset and the entry is dropped, leaving the item where it is.
            Player player = serverLevel.m_46003_(tracked.playerUuid);
            if (player == null || !player.m_6084_()) {
                entity.m_20242_(false);
                entity.m_32010_(0);
                iterator.remove();
                continue;
            }

            tracked.age++;

            Vec3 itemPos = entity.m_20182_();
            Vec3 target = player.m_20182_().m_82520_(0, player.m_20206_() * 0.5, 0);
            Vec3 diff = target.m_82546_(itemPos);
            double dist = diff.m_82553_();

            // Close enough or pulled for too long: hand the item over at the player's position.
            if (dist < 0.85 || tracked.age > 45) {
                entity.m_20242_(false);
                entity.m_32010_(0);
                // Places the item on the same target point that the steering aims at.
                entity.m_6034_(target.f_82479_, target.f_82480_, target.f_82481_);
                serverLevel.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_12019_, SoundSource.PLAYERS, 0.3f, 1.5f);
                iterator.remove();
                continue;
            }

            // Speed starts at 0.12, grows by 0.025 per tick and caps at 0.55. Age 1 gives 0.145,
            // age 17 gives 0.545, and age 18 onward gives 0.55.
            double speed = Math.min(0.55, 0.12 + tracked.age * 0.025);
            Vec3 steer = diff.m_82541_().m_82490_(speed);

            Vec3 currentVel = entity.m_20184_();
            // Keeps 72% of the old velocity and adds 40% of the steering vector, so the path
            // curves toward the player instead of snapping. At speed 0.55 the pull adds 0.22 per
            // tick along diff.
            Vec3 newVel = currentVel.m_82490_(0.72).m_82549_(steer.m_82490_(0.4));
            entity.m_20256_(newVel);
            entity.f_19812_ = true;

            EsoteraParticles.send(serverLevel, itemPos, "spawnMagnetSmoke", itemPos);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The list is static and outlives a server. Clearing it keeps entities from a stopped
        // world out of the next one started in the same process. Items still being pulled fall
        // and can be picked up again, so they are not saved floating.
        for (TrackedItem tracked : TRACKED) {
            tracked.entity.m_20242_(false);
            tracked.entity.m_32010_(0);
        }
        TRACKED.clear();
    }
}
