// Stand-in for the host (Minecraft 1.20.1): how armor reduces damage.
package net.minecraft.world.damagesource;

public class CombatRules {
    /** getDamageAfterAbsorb */
    public static float m_19272_(float damage, float armor, float toughness) {
        float f = 2.0F + toughness / 4.0F;
        float f1 = Math.max(armor * 0.2F, Math.min(20.0F, armor - damage / f));
        return damage * (1.0F - f1 / 25.0F);
    }
}
