// Stand-in for the host (Minecraft 1.20.1): a player as the client sees it.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractClientPlayer extends Player {
    protected AbstractClientPlayer(ClientLevel level, GameProfile profile) {
        // Starts at the origin with yaw 0 here, unlike Minecraft, which uses the level's shared
        // spawn position and angle.
        super(level, BlockPos.f_121853_, 0.0F, profile);
    }
}
