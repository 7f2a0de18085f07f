/*
 * A general server-to-client packet carrying an NBT tag and an integer action code. The client
 * handler switches on the code to decide which keys to read from the tag, and ignores unknown
 * codes. Senders and this switch must agree on both the code and the keys it expects.
 */
package it.callefen.esotera.networking;

import it.callefen.esotera.client.overlay.OverdriveVignette;
import it.callefen.esotera.events.OverdriveManager;
import it.callefen.esotera.leveling.data.ImageInfo;
import it.callefen.esotera.leveling.data.ImageType;
import it.callefen.esotera.leveling.tip.TipManager;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class S2CPacket implements IPacket{

    private final CompoundTag tag;
    private final int action;

    public S2CPacket(CompoundTag tag, int action) {
        this.tag = tag;
        this.action = action;
    }

    /**
     * Reads the tag and then the action, mirroring encode's order.
     */
    public S2CPacket(FriendlyByteBuf buf) {
        this.tag = buf.m_130260_();
        this.action = buf.readInt();
    }

    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130079_(this.tag);
        buf.writeInt(this.action);
    }

    @Override
    public void handle(Supplier<NetworkEvent.Context> supplier) {
        NetworkEvent.Context context = supplier.get();
        context.enqueueWork(() -> {
            // Only the physical client runs the nested supplier, so client-only classes stay
            // unloaded on a server.
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT,
                () -> () -> Client.handle(this.tag, this.action)
            );
        });
        context.setPacketHandled(true);
    }

    private static class Client {
        private static void handle(CompoundTag tag, int action) {
            switch (action) {

                // overdrive charge sync
                case 1834 -> {
                    // Applies the charge and ticks to the local player and passes ticks on to the vignette.
                    OverdriveManager.setCharge(Minecraft.m_91087_().f_91074_, tag.m_128457_("charge"));
                    OverdriveManager.setTicks(Minecraft.m_91087_().f_91074_, tag.m_128451_("ticks"));
                    // The vignette receives the same ticks value that was just stored on the
                    // player.
                    OverdriveVignette.onSync(tag.m_128451_("ticks"));
                }

                // tip notification
                case 1800 -> {
                    // imageType is upper-cased before valueOf, so "texture" and "TEXTURE" resolve
                    // alike, while a name with no matching ImageType constant makes valueOf throw.
                    // sendPointNotification sends "TEXTURE".
                    TipManager.showTip(
                            tag.m_128461_("id"),
                            new ImageInfo(
                                tag.m_128461_("imageId"),
                                ImageType.valueOf(tag.m_128461_("imageType").toUpperCase())
                            ),
                            Component.m_237115_(tag.m_128461_("prefix")),
                            tag.m_128451_("amount")
                        );
                }
                default -> {}
            }
        }
    }
}
