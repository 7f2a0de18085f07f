// Stand-in for the host (Minecraft 1.20.1): the key binds options screen (its shift check comes from Screen).
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    private final Screen lastScreen;
    private final Options options;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.m_237115_("controls.keybinds.title"));
        this.lastScreen = lastScreen;
        this.options = options;
    }

    @Override
    public void m_7379_() {
        f_96541_.m_91152_(lastScreen);
    }
}
