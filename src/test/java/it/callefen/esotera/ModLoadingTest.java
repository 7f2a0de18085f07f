/*
 * Boots the mod through Start.launch and checks what it registers and builds: three sound events,
 * the XP bottle item, two entity types, three GUI overlays in a fixed order, the overdrive key
 * binding and the skill table. The second test walks the whole table in SkillStorage.CATEGORYS,
 * spot-checks one skill, and then checks the branch order kept by BranchStorage. Each test
 * launches on its own, so neither relies on the other having run first.
 */
package it.callefen.esotera;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.callefen.esotera.client.overlay.SourceBarHud;
import it.callefen.esotera.example.Start;
import it.callefen.esotera.items.XpBottleItem;
import it.callefen.esotera.leveling.BranchStorage;
import it.callefen.esotera.leveling.SkillStorage;
import it.callefen.esotera.leveling.data.CategoryInfo;
import it.callefen.esotera.leveling.data.MiniBranch;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.registry.SoundsRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.GuiOverlayManager;
import net.minecraftforge.client.gui.overlay.NamedGuiOverlay;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The mod loads through the start, and its skill table is built. */
class ModLoadingTest {

    @Test
    void modLoadsAndRegistersItsEntries() {
        Start.launch();
        // The loop covers gui_ost_1 to gui_ost_3, and a missing id at any index fails with that
        // key.
        for (int i = 1; i <= 3; i++) {
            assertTrue(ForgeRegistries.SOUND_EVENTS.containsKey(new ResourceLocation("esotera", "gui_ost_" + i)));
        }
        // This checks more than presence: the entry stored under gui_ost_2 must be the very object
        // held by SoundsRegistry.MAGE_MICON_2, so the id and the field have to stay paired.
        assertEquals(SoundsRegistry.MAGE_MICON_2.get(),
                ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation("esotera", "gui_ost_2")));
        assertInstanceOf(XpBottleItem.class, ForgeRegistries.ITEMS.getValue(new ResourceLocation("esotera", "xp_bottle")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("esotera", "thrown_xp_bottle")));
        assertTrue(ForgeRegistries.ENTITY_TYPES.containsKey(new ResourceLocation("esotera", "xp_star")));

        // The comparison is made on a List, so the overlays must be registered in exactly this
        // order, not just all be present.
        assertEquals(List.of("tips", "overdrive_vignette", "source_bar_hud"),
                GuiOverlayManager.getOverlays().stream().map(NamedGuiOverlay::id).toList());
        // The bound keys are wrapped in a List only so that contains can search them.
        assertTrue(List.of(Minecraft.m_91087_().f_91066_.f_92059_).contains(SourceBarHud.KEY_OVERDRIVE));
    }

    @Test
    void skillTableHoldsBothCategoriesWithLinkedSkills() {
        Start.launch();
        assertEquals(Set.of("mining", "combat"), SkillStorage.CATEGORYS.keySet());
        Set<String> ids = new HashSet<>();
        int count = 0;
        for (CategoryInfo category : SkillStorage.CATEGORYS.values()) {
            ids.addAll(category.getSkills().keySet());
            count += category.getSkills().size();
        }
        // The sum of the counts and the size of the id set must both be 180. A smaller set would
        // mean two skills share an id, even across categories.
        assertEquals(180, count);
        assertEquals(180, ids.size());
        for (CategoryInfo category : SkillStorage.CATEGORYS.values()) {
            for (SkillInfo skill : category.getSkills().values()) {
                assertTrue(skill.getMaxLvl() >= 1, skill.getId());
                assertTrue(skill.getReqPoints() >= 1, skill.getId());
                // Skills with null parents are skipped. Every other parent id must name a skill
                // somewhere in the table.
                if (skill.getParents() != null) assertTrue(ids.containsAll(skill.getParents()), skill.getId());
            }
        }
        SkillInfo luckyStrike = SkillStorage.CATEGORYS.get("mining").getSkills().get("lucky_strike");
        assertEquals(List.of("steady_hands"), luckyStrike.getParents());
        // Index 0 holds the value for level 1.
        assertEquals(5f, luckyStrike.getLevelValues().get(0));

        // getOrdered must list mining before combat, and each branch gives back its three mini
        // branches in the order shown below.
        assertEquals(List.of("mining", "combat"), BranchStorage.getOrdered().stream().map(b -> b.getId()).toList());
        assertEquals(List.of(MiniBranch.PICKAXE, MiniBranch.SHOVEL, MiniBranch.AXE), BranchStorage.get("mining").getMiniBranches());
        assertEquals(List.of(MiniBranch.CLOSE_COMBAT, MiniBranch.SURVIVAL, MiniBranch.RANGE_COMBAT), BranchStorage.get("combat").getMiniBranches());
    }
}
