// Stand-in for the host (Minecraft 1.20.1): the sound engine; playing a sound makes no noise.
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    public void m_120367_(SoundInstance sound) {
    }
}
