// Stand-in for the host (Minecraft 1.20.1): a player's inventory: 36 main slots (0-8 hotbar), 4 armor, 1 off hand.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

/**
 * Plain ArrayLists accept null; the game's NonNullList lists reject it.
 */
public class Inventory {
    /** items */
    public final List<ItemStack> f_35974_ = new ArrayList<>(Collections.nCopies(36, ItemStack.f_41583_));
    /** armor */
    public final List<ItemStack> f_35975_ = new ArrayList<>(Collections.nCopies(4, ItemStack.f_41583_));
    /** offhand */
    public final List<ItemStack> f_35976_ = new ArrayList<>(Collections.nCopies(1, ItemStack.f_41583_));
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** getSelected */
    public ItemStack m_36056_() {
        return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_;
    }

    /** getSelectionSize */
    public static int m_36059_() {
        return 9;
    }

    /** isHotbarSlot */
    public static boolean m_36045_(int slot) {
        return slot >= 0 && slot < 9;
    }

    /** getContainerSize */
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    private List<ItemStack> compartment(int slot) {
        if (slot < 36) return f_35974_;
        if (slot < 40) return f_35975_;
        return f_35976_;
    }

    private static int localIndex(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : slot - 40;
    }

    /** getItem */
    public ItemStack m_8020_(int slot) {
        if (slot < 0 || slot >= m_6643_()) return ItemStack.f_41583_;
        return compartment(slot).get(localIndex(slot));
    }

    /** setItem */
    public void m_6836_(int slot, ItemStack stack) {
        if (slot < 0 || slot >= m_6643_()) return;
        compartment(slot).set(localIndex(slot), stack);
    }

    /** removeItem(slot, count) */
    public ItemStack m_7407_(int slot, int count) {
        ItemStack stack = m_8020_(slot);
        if (stack.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack taken = stack.m_41620_(count);
        if (stack.m_41619_()) m_6836_(slot, ItemStack.f_41583_);
        return taken;
    }

    /** removeItemNoUpdate */
    public ItemStack m_8016_(int slot) {
        ItemStack stack = m_8020_(slot);
        m_6836_(slot, ItemStack.f_41583_);
        return stack;
    }

    /** removeItem(ItemStack): takes that very stack out of whichever slot holds it */
    public void m_36057_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            if (m_8020_(i) == stack) {
                m_6836_(i, ItemStack.f_41583_);
                return;
            }
        }
    }

    static boolean sameItemSameTags(ItemStack a, ItemStack b) {
        return a.m_41720_() == b.m_41720_() && Objects.equals(a.m_41783_(), b.m_41783_());
    }

    /** getFreeSlot */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    /** getSlotWithRemainingSpace */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpace(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpace(m_8020_(40), stack)) return 40;
        for (int i = 0; i < f_35974_.size(); i++) if (hasRemainingSpace(f_35974_.get(i), stack)) return i;
        return -1;
    }

    /**
     * The game also requires the count to be below 64, the container's limit.
     */
    private boolean hasRemainingSpace(ItemStack existing, ItemStack stack) {
        return !existing.m_41619_() && sameItemSameTags(existing, stack) && existing.m_41753_()
                && existing.m_41613_() < existing.m_41741_();
    }

    /** add(ItemStack): merges into the inventory; the stack keeps whatever did not fit */
    public boolean m_36054_(ItemStack stack) {
        return m_36040_(-1, stack);
    }

    /** add(slot, ItemStack) */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (stack.m_41768_()) {
            if (slot == -1) slot = m_36062_();
            if (slot >= 0) {
                // Stored or grown stacks get no pop-time animation here, unlike the game's 5
                // ticks.
                m_6836_(slot, stack.m_41777_());
                stack.m_41764_(0);
                return true;
            }
            if (f_35978_.m_150110_().f_35937_) {
                stack.m_41764_(0);
                return true;
            }
            return false;
        }
        int before;
        do {
            before = stack.m_41613_();
            if (slot == -1) stack.m_41764_(addResource(stack));
            else stack.m_41764_(addResource(slot, stack));
        } while (!stack.m_41619_() && stack.m_41613_() < before);
        if (stack.m_41613_() == before && f_35978_.m_150110_().f_35937_) {
            stack.m_41764_(0);
            return true;
        }
        return stack.m_41613_() < before;
    }

    private int addResource(ItemStack stack) {
        int slot = m_36050_(stack);
        if (slot == -1) slot = m_36062_();
        return slot == -1 ? stack.m_41613_() : addResource(slot, stack);
    }

    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack existing = m_8020_(slot);
        if (existing.m_41619_()) {
            existing = stack.m_41777_();
            existing.m_41764_(0);
            m_6836_(slot, existing);
        } else if (!sameItemSameTags(existing, stack)) {
            return count;
        }
        int room = Math.min(existing.m_41741_(), 64) - existing.m_41613_();
        int moved = Math.min(count, room);
        if (moved <= 0) return count;
        existing.m_41769_(moved);
        return count - moved;
    }

    /** placeItemBackInInventory: what does not fit is dropped at the player */
    public void m_150079_(ItemStack stack) {
        // Adds the whole stack at once and sends no slot update packets; the game fills slot by
        // slot and tells a server player's client of each change.
        if (!m_36054_(stack) || !stack.m_41619_()) {
            if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
        }
    }

    /** contains(ItemStack) */
    public boolean m_36063_(ItemStack stack) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack s = m_8020_(i);
            if (!s.m_41619_() && sameItemSameTags(s, stack)) return true;
        }
        return false;
    }

    /** isEmpty */
    public boolean m_7983_() {
        for (int i = 0; i < m_6643_(); i++) if (!m_8020_(i).m_41619_()) return false;
        return true;
    }

    /** clearContent */
    public void m_6211_() {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, ItemStack.f_41583_);
    }

    /** dropAll */
    public void m_36071_() {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (!stack.m_41619_()) {
                f_35978_.m_7197_(stack, true, false);
                m_6836_(i, ItemStack.f_41583_);
            }
        }
    }

    /** replaceWith */
    public void m_36006_(Inventory other) {
        for (int i = 0; i < m_6643_(); i++) m_6836_(i, other.m_8020_(i));
        f_35977_ = other.f_35977_;
    }

    /** save */
    public ListTag m_36026_(ListTag list) {
        for (int i = 0; i < m_6643_(); i++) {
            ItemStack stack = m_8020_(i);
            if (stack.m_41619_()) continue;
            int slot = i < 36 ? i : i < 40 ? 100 + i - 36 : 150;
            CompoundTag tag = new CompoundTag();
            tag.m_128344_("Slot", (byte) slot);
            stack.m_41739_(tag);
            list.add(tag);
        }
        return list;
    }

    /** load */
    public void m_36035_(ListTag list) {
        m_6211_();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag tag = list.m_128728_(i);
            int slot = tag.m_128445_("Slot") & 255;
            ItemStack stack = ItemStack.m_41712_(tag);
            if (stack.m_41619_()) continue;
            if (slot < 36) f_35974_.set(slot, stack);
            else if (slot >= 100 && slot < 104) f_35975_.set(slot - 100, stack);
            else if (slot == 150) f_35976_.set(0, stack);
        }
    }
}
