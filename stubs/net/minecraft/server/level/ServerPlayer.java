// Stand-in for the host (Minecraft 1.20.1): the server side of a connected player: its server, level, game mode and messages.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import com.mojang.authlib.GameProfile;

import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player implements CommandSource {
    /** server */
    public final MinecraftServer f_8924_;
    /** gameMode */
    public final ServerPlayerGameMode f_8941_;
    private final List<Component> receivedMessages = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, BlockPos.f_121853_, 0.0F, profile);
        this.f_8924_ = server;
        this.f_8941_ = new ServerPlayerGameMode(this);
    }

    /** serverLevel */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** setServerLevel */
    public void m_284127_(ServerLevel level) {
        m_284535_(level);
    }

    /** getServer */
    public MinecraftServer m_20194_() {
        return f_8924_;
    }

    /** sendSystemMessage: the message reaches the player's chat (printed, and kept for reading back) */
    @Override
    public void m_213846_(Component message) {
        m_5661_(message, false);
    }

    /** displayClientMessage */
    public void m_5661_(Component message, boolean actionBar) {
        receivedMessages.add(message);
        System.out.println("[" + m_6302_() + (actionBar ? " action bar] " : " chat] ") + message.getString());
    }

    /** createCommandSourceStack: commands this player types run with its operator level */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(this, m_20182_(), Vec2.f_82462_, m_284548_(), f_8924_.m_129944_(m_36316_()),
                m_7755_().getString(), m_7755_(), f_8924_, this);
    }

    @Override
    public boolean m_6999_() {
        return true;
    }

    @Override
    public boolean m_7028_() {
        return true;
    }

    @Override
    public boolean m_6102_() {
        return true;
    }

    /** Host: every chat and action-bar message this player has been sent, oldest first. */
    public List<Component> receivedMessages() {
        return receivedMessages;
    }

    /** restoreFrom: on respawn the new player takes the old one's inventory and experience (all of it if kept), and the persisted Forge data */
    public void m_9015_(ServerPlayer that, boolean keepEverything) {
        // Only keepEverything carries the inventory and experience over, while the game also does
        // so after a death when the keepInventory rule is on, and always copies the ender chest
        // contents.
        if (keepEverything) {
            m_150109_().m_36006_(that.m_150109_());
            m_21153_(that.m_21223_());
            f_36095_ = that.f_36095_;
            f_36078_ = that.f_36078_;
            f_36079_ = that.f_36079_;
            f_36080_ = that.f_36080_;
        }
        m_150110_().f_35937_ = that.m_150110_().f_35937_;
        m_150110_().f_35934_ = that.m_150110_().f_35934_;
        m_150110_().f_35936_ = that.m_150110_().f_35936_;
        CompoundTag old = that.getPersistentData();
        if (old.m_128441_("PlayerPersisted")) getPersistentData().m_128365_("PlayerPersisted", old.m_128423_("PlayerPersisted").m_6426_());
    }
}
