// Stand-in for the host (Minecraft 1.20.1): the player this client controls; each tick it reads its movement input.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;

public class LocalPlayer extends AbstractClientPlayer {
    protected final Minecraft f_108619_;
    public Input f_108618_;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, profile);
        this.f_108619_ = minecraft;
        this.f_108618_ = new KeyboardInput(minecraft.f_91066_);
    }

    /** aiStep: movement input (sneaking 0.3, using an item 0.2), then MovementInputUpdateEvent. */
    @Override
    public void m_8107_() {
        // The sneak multiplier is fixed at 0.3 here, unlike Minecraft, which adds the Swift Sneak
        // bonus and clamps the result to 1.
        f_108618_.m_214106_(m_6047_(), 0.3F);
        if (m_6117_() && !m_20159_()) {
            f_108618_.f_108566_ *= 0.2F;
            f_108618_.f_108567_ *= 0.2F;
        }
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(this, f_108618_));
        super.m_8107_();
    }
}
