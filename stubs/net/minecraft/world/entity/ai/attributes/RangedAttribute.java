// Stand-in for the host (Minecraft 1.20.1): an attribute clamped to a range.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double minValue;
    private final double maxValue;

    /**
     * Unchecked here; the game throws IllegalArgumentException when min exceeds max or the default
     * lies outside them.
     */
    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.minValue = min;
        this.maxValue = max;
    }

    /** getMinValue */
    public double m_147362_() {
        return minValue;
    }

    /** getMaxValue */
    public double m_147363_() {
        return maxValue;
    }

    @Override
    public double m_6740_(double value) {
        return Double.isNaN(value) ? minValue : Math.max(minValue, Math.min(maxValue, value));
    }
}
