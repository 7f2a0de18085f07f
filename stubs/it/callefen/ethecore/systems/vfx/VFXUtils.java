// Stand-in for the author's helper library ethecore: plays a visual effect for the clients (here: the one client of this JVM).
package it.callefen.ethecore.systems.vfx;

import it.callefen.ethecore.client.ClientVFXManager;
import it.callefen.ethecore.systems.vfx.data.VFXData;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.Level;

public final class VFXUtils {
    private VFXUtils() {}

    /** On the client the effect starts at once; on the server it goes to the client when one is in a level. */
    public static void play(Level level, VFXData data) {
        if (level.f_46443_ || Minecraft.m_91087_().f_91073_ != null) ClientVFXManager.add(data);
    }
}
