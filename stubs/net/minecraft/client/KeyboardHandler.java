// Stand-in for the host (Minecraft 1.20.1): turns a key event into screen input, key-mapping state and InputEvent.Key.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;

public class KeyboardHandler {
    private final Minecraft minecraft;

    public KeyboardHandler(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** action: 1 press, 2 repeat, 0 release (GLFW). */
    public void m_90893_(long window, int key, int scanCode, int action, int modifiers) {
        // Unlike the game's handler, nothing here handles function keys, debug combos or Escape
        // pausing; only screen routing, key mappings and the Forge event happen.
        if (window != minecraft.m_91268_().m_85439_()) return;
        minecraft.m_91268_().setKeyDown(key, action != 0);
        InputConstants.Key mapped = InputConstants.m_84827_(key, scanCode);
        if (minecraft.f_91080_ != null) {
            if (action == 0) {
                minecraft.f_91080_.m_7920_(key, scanCode, modifiers);
                KeyMapping.m_90837_(mapped, false);
            } else {
                minecraft.f_91080_.m_7933_(key, scanCode, modifiers);
            }
        } else if (action == 0) {
            KeyMapping.m_90837_(mapped, false);
        } else {
            KeyMapping.m_90837_(mapped, true);
            if (action == 1) KeyMapping.m_90835_(mapped);
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(key, scanCode, action, modifiers));
    }
}
