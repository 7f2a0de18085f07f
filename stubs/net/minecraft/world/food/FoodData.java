// Stand-in for the host (Minecraft 1.20.1): a player's hunger: food level, saturation, exhaustion, natural regeneration and starving.
package net.minecraft.world.food;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;
    private int tickTimer;
    private int lastFoodLevel = 20;

    /** eat */
    public void m_38707_(int food, float saturationModifier) {
        foodLevel = Math.min(food + foodLevel, 20);
        saturationLevel = Math.min(saturationLevel + food * saturationModifier * 2.0F, foodLevel);
    }

    /** tick */
    public void m_38710_(Player player) {
        lastFoodLevel = foodLevel;
        // Food is lost on every difficulty here; Minecraft keeps it on peaceful.
        if (exhaustionLevel > 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
        // The natural regeneration game rule is not consulted, unlike Minecraft.
        boolean hurt = player.m_21223_() > 0.0F && player.m_21223_() < player.m_21233_();
        if (saturationLevel > 0.0F && hurt && foodLevel >= 20) {
            if (++tickTimer >= 10) {
                float f = Math.min(saturationLevel, 6.0F);
                player.m_5634_(f / 6.0F);
                m_38703_(f);
                tickTimer = 0;
            }
        } else if (foodLevel >= 18 && hurt) {
            if (++tickTimer >= 80) {
                player.m_5634_(1.0F);
                m_38703_(6.0F);
                tickTimer = 0;
            }
        } else if (foodLevel <= 0) {
            if (++tickTimer >= 80) {
                // Starving stops at 1 health on every difficulty. Minecraft stops at 10 on
                // peaceful and easy, at 1 on normal, and goes on to death on hard.
                if (player.m_21223_() > 1.0F) player.m_6469_(player.m_269291_().m_269064_(), 1.0F);
                tickTimer = 0;
            }
        } else {
            tickTimer = 0;
        }
    }

    /** getFoodLevel */
    public int m_38702_() {
        return foodLevel;
    }

    /** getLastFoodLevel */
    public int m_150379_() {
        return lastFoodLevel;
    }

    /** needsFood */
    public boolean m_38721_() {
        return foodLevel < 20;
    }

    /** addExhaustion */
    public void m_38703_(float amount) {
        exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0F);
    }

    /** getExhaustionLevel */
    public float m_150380_() {
        return exhaustionLevel;
    }

    /** getSaturationLevel */
    public float m_38722_() {
        return saturationLevel;
    }

    /** setFoodLevel */
    public void m_38705_(int level) {
        foodLevel = level;
    }

    /** setSaturation */
    public void m_38717_(float level) {
        saturationLevel = level;
    }

    /** setExhaustion */
    public void m_150378_(float level) {
        exhaustionLevel = level;
    }

    /** readAdditionalSaveData */
    public void m_38715_(CompoundTag tag) {
        if (tag.m_128425_("foodLevel", 99)) {
            foodLevel = tag.m_128451_("foodLevel");
            tickTimer = tag.m_128451_("foodTickTimer");
            saturationLevel = tag.m_128457_("foodSaturationLevel");
            exhaustionLevel = tag.m_128457_("foodExhaustionLevel");
        }
    }

    /** addAdditionalSaveData */
    public void m_38719_(CompoundTag tag) {
        tag.m_128405_("foodLevel", foodLevel);
        tag.m_128405_("foodTickTimer", tickTimer);
        tag.m_128350_("foodSaturationLevel", saturationLevel);
        tag.m_128350_("foodExhaustionLevel", exhaustionLevel);
    }
}
