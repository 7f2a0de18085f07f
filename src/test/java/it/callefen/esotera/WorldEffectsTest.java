/*
 * Sends named effects through EsoteraParticles.send on the server and reads what ClientVFXManager
 * holds right after, with no tick in between, so delivery to the client has to be immediate. The
 * manager's lists are cleared before each test, so counts and indices refer only to what that test
 * sent. The last test only checks which renderer each entity gets and that drawing one frame at
 * partial tick 0.5 does not throw.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.entity.ThrownXpBottleEntity;
import it.callefen.esotera.entity.XpStarEntity;
import it.callefen.esotera.example.Start;
import it.callefen.esotera.registry.EntityRegistry;
import it.callefen.esotera.utils.EsoteraParticles;
import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.vfx.data.BeamData;
import it.callefen.ethecore.systems.vfx.data.FogData;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXFlow;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXSoulDrain;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXWave;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Named effects from the server run on the client tracking the chunk; the two entity renderers. */
class WorldEffectsTest {
    private ServerPlayer player;
    private final Minecraft mc = Minecraft.m_91087_();

    @BeforeEach
    void start() {
        player = Start.launch().m_6846_().m_11255_("Dev");
        ClientVFXManager.clear();
    }

    @Test
    void namedEffectFromTheServerRunsOnTheClientTrackingItsChunk() {
        ServerLevel level = player.m_284548_();
        // 16 × 20 = 320 blocks away is 20 chunks off, while near is 3 blocks away; the unknown
        // name sent near must also yield nothing.
        Vec3 far = player.m_20182_().m_82520_(16 * 20, 0, 0);
        EsoteraParticles.send(level, far, "spawnUndying", far);
        Vec3 near = player.m_20182_().m_82520_(3, 0, 0);
        EsoteraParticles.send(level, near, "noSuchEffect", near, 2.5f);
        assertTrue(ClientVFXManager.getActiveEffects().isEmpty(), "untracked chunk or unknown name");
        assertTrue(ClientVFXManager.getActiveTasks().isEmpty());

        EsoteraParticles.send(level, near, "spawnUndying", near);
        List<?> effects = ClientVFXManager.getActiveEffects();
        // The order is fixed: first the beam, starting at the point sent, then the fog, plus one
        // wave task.
        assertEquals(2, effects.size());
        assertEquals(near, assertInstanceOf(BeamData.class, effects.get(0)).getStart());
        assertInstanceOf(FogData.class, effects.get(1));
        assertInstanceOf(VFXWave.class, ClientVFXManager.getActiveTasks().get(0));
    }

    @Test
    void overloadsOfOneEffectAreToldApartByTheirArguments() {
        ServerLevel level = player.m_284548_();
        Vec3 near = player.m_20182_().m_82520_(3, 0, 0);
        EsoteraParticles.send(level, near, "spawnSoulDrain", near, player.m_20182_());
        // Same name with a different last argument: a Vec3 and a player must pick different
        // handlers, and the tasks list keeps the send order.
        EsoteraParticles.send(level, near, "spawnSoulDrain", near, player);
        List<?> tasks = ClientVFXManager.getActiveTasks();
        assertEquals(2, tasks.size());
        assertInstanceOf(VFXFlow.class, tasks.get(0), "to a point");
        assertInstanceOf(VFXSoulDrain.class, tasks.get(1), "to the player, found on the client by its id");
    }

    @Test
    void entityRenderersDrawTheBottleAndTheStar() {
        // Both entities are created on the client level, so no server is involved.
        ThrownXpBottleEntity bottle = EntityRegistry.THROWN_XP_BOTTLE.get().m_20615_(mc.f_91073_);
        XpStarEntity star = EntityRegistry.XP_STAR.get().m_20615_(mc.f_91073_);
        assertInstanceOf(ThrownItemRenderer.class, mc.m_91290_().m_114382_(bottle));
        assertInstanceOf(XpStarEntity.Renderer.class, mc.m_91290_().m_114382_(star));
        mc.renderEntity(bottle, 0.5f);
        mc.renderEntity(star, 0.5f);
    }
}
