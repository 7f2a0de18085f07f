// Stand-in for the host (Minecraft 1.20.1): a sound to be played.
package net.minecraft.client.resources.sounds;

public interface SoundInstance {
}
