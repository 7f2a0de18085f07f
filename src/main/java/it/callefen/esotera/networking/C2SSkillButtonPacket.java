/*
 * Handles a player's skill-screen request on the server, where the client sends a skill id and an
 * action word. Running on the server thread, the handler looks up the sender's capability, that
 * skill's stored data and its static info, then buys, upgrades or toggles the skill. Buying or
 * upgrading deducts skill points, syncs the capability back to the client and sends an S2CPacket
 * tip with the negative point change, while a toggle only syncs. A missing sender, capability,
 * skill data or info ends the request silently.
 */
package it.callefen.esotera.networking;

import it.callefen.esotera.capability.EsoteraCapability;
import it.callefen.esotera.capability.SyncCapabilityManager;
import it.callefen.esotera.leveling.data.SkillData;
import it.callefen.esotera.leveling.data.SkillInfo;
import it.callefen.esotera.leveling.utils.SkillsUtils;
import it.callefen.esotera.registry.CapabilityRegistry;
import it.callefen.ethecore.systems.network.base.AutoPacket;
import it.callefen.ethecore.systems.network.base.IPacket;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

@AutoPacket
public class C2SSkillButtonPacket implements IPacket {
    /**
     * The skill id, used both for the player's stored SkillData and for the static SkillInfo
     * lookup; type picks the switch branch, and unknown words reach the empty default case.
     */
    private String id = "";
    private String type = "";
    
    /**
     * Decoding constructor: it must read id and then type, the same order encode writes them, or
     * the two strings swap.
     */
    public C2SSkillButtonPacket(FriendlyByteBuf buf) {
        this.id = buf.m_130277_();
        this.type = buf.m_130277_();
    }

    public C2SSkillButtonPacket(String id, String type) {
        this.id = id;
        this.type = type;
    }
    
    @Override
    public void encode(FriendlyByteBuf buf) {
        buf.m_130070_(id);
        buf.m_130070_(type);
    }

    /**
     * Builds the tag that S2CPacket's 1800 branch reads: amount, id, a prefix used as a
     * translation key, imageId and imageType. Callers pass the negated cost, so a 3-point purchase
     * shows -3.
     */
    private void sendPointNotification(ServerPlayer pl, int amount) {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("amount", amount);
        tag.m_128359_("id", "skill_point"); 
        tag.m_128359_("prefix", "item.esotera.skill_point"); 
        tag.m_128359_("imageId", "esotera:textures/gui/skill_point.png");
        tag.m_128359_("imageType", "TEXTURE");

        // 1800: show a tip on the client
        Networking.sendToClient(pl, new S2CPacket(tag, 1800));
    }
    
    @Override
    public void handle(Supplier<NetworkEvent.Context> ctx) {
        NetworkEvent.Context context = ctx.get();
        // Enqueued so that capability changes happen on the main server thread rather than the
        // network thread.
        context.enqueueWork(() -> {
            ServerPlayer pl = context.getSender();
            if (pl == null) {
                return;
            }
            
            EsoteraCapability cap = CapabilityRegistry.getCap(pl);
            if (cap == null) {
                return;
            }
            
            SkillData data = cap.getSkill(id);
            if (data == null) {
                return;
            }
            SkillInfo info = SkillsUtils.getInfoSkillById(id);
            if (info == null) {
                return;
            }

            switch (type) {
                case "upgrade" -> {
                    int sp = info.getReqUpPoints();
                    // A negative requirement leaves the switch with nothing changed; break here
                    // exits only the switch.
                    if(sp < 0) break;
                    // Checked before the purchase and permission test: with 2 points and an
                    // upgrade cost of 3, the request returns untouched.
                    if (cap.getSkillPoints() < sp) { return; }
                    if (data.isPurchased() && SkillsUtils.mayPlayerUpgrade(pl, id)) {
                        data.setLvl(data.getLvl() + 1);
                        // Spent accumulates, so a skill bought for 5 and then upgraded for 3 holds
                        // 8.
                        data.setSpent(data.getSpent() + sp);
                        cap.setSkillPoints(cap.getSkillPoints() - sp);
                        // Sync comes after every change so the client sees the new level and point
                        // total together.
                        SyncCapabilityManager.sync(pl);
                        sendPointNotification(pl, -sp);
                    }
                }
                case "buy" -> {
                    int cost = info.getReqPoints();
                    if(cost < 0) break;
                    if (cap.getSkillPoints() < cost) { return; }
                    if (!data.isPurchased() && SkillsUtils.mayPlayerPurchase(pl, id)) {
                        // A purchase sets spent rather than adding to it, and starts the skill at
                        // level 1 and active.
                        data.setSpent(cost);
                        data.setPurchased(true);
                        data.setLvl(1);
                        data.setActive(true);
                        cap.setSkillPoints(cap.getSkillPoints() - cost);
                        SyncCapabilityManager.sync(pl);
                        sendPointNotification(pl, -cost);
                    }
                }
                case "active" -> {
                    // A toggle costs nothing and only applies to skills SkillsUtils reports as
                    // unlocked for this player.
                    if(!SkillsUtils.isSkillUnlockd(pl, data.getId())) break;
                    data.setActive(!data.isActive());
                    SyncCapabilityManager.sync(pl);
                }
                default -> {
                    
                }
            }
        });
        // Marked handled at once, before the queued work has run.
        context.setPacketHandled(true);        
    }
}
