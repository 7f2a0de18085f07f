package it.callefen.esotera;

import it.callefen.esotera.example.Start;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.registry.CapabilityRegistry;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;

/** What the skill tests share: the mod loaded with the player "Dev" joined, buying a skill, ticking. */
abstract class SkillTestBase {
    MinecraftServer server;
    ServerPlayer player;
    ServerLevel level;

    @BeforeEach
    void start() {
        server = Start.launch();
        player = server.m_6846_().m_11255_("Dev");
        level = player.m_284548_();
    }

    /** Bought and active at the level, through the player's data. */
    void buy(String skill, int lvl) {
        SkillData data = CapabilityRegistry.getCap(player).getSkill(skill);
        data.setPurchased(true);
        data.setActive(true);
        data.setLvl(lvl);
    }

    void ticks(int count) {
        for (int i = 0; i < count; i++) server.tick();
    }
}
