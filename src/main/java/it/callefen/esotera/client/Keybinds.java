/*
 * Registers one key mapping, with default key code 79, on the mod event bus, and a nested
 * client-only subscriber watches key input. When the pressed key equals the mapping's bound key,
 * f_91074_ is set and f_91080_ is empty, it rebuilds SkillStorage and opens a SkillScreen over a
 * copy of its category map.
 */
package it.callefen.esotera.client;

import it.callefen.esotera.client.gui.SkillScreen;
import it.callefen.esotera.leveling.SkillStorage;

import java.util.HashMap;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "esotera", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class Keybinds {

    // 79 is the O key
    private static final KeyMapping SKILLS_OPEN_KEY = new KeyMapping("esotera.key.open_skills", 79, "Esotera");

    @SubscribeEvent
    public static void  registerKeybinds(RegisterKeyMappingsEvent event) {
        // The handler below reads this mapping's bound key, so the mapping has to be registered
        // here first.
        event.register(SKILLS_OPEN_KEY);
    }

    /**
     * No bus is given, so this nested subscriber is on the default Forge bus, where InputEvent.Key
     * is posted.
     */
    @Mod.EventBusSubscriber(modid = "esotera", value = Dist.CLIENT)
    private static class KeyEvents {
        @SubscribeEvent
        public static void keyPressed(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.m_91087_();

            if(minecraft.f_91074_ == null) return;

            if(minecraft.f_91080_ != null) return;

            // Compares against the mapping's current key, so a changed binding is followed.
            if(event.getKey() == SKILLS_OPEN_KEY.getKey().m_84873_()) {
                SkillStorage.build();
                // build runs first so the copy holds fresh categories; the new HashMap keeps later
                // changes to CATEGORYS out of the open screen.
                Minecraft.m_91087_().m_91152_(new SkillScreen(new HashMap<>(SkillStorage.CATEGORYS)));
            }
        }
    }
}
