/*
 * Holds the state of one tip: a fixed id, icon and text, plus an amount, lifetime, pulse and
 * vertical offset that the constructor sets, each animated value paired with a prev copy that
 * starts equal to it.
 */
package it.callefen.esotera.leveling.tip;

import it.callefen.esotera.leveling.data.ImageInfo;

import lombok.Data;

import net.minecraft.network.chat.Component;

@Data
public class TipData {
    public final String id;
    public final ImageInfo icon;
    public final Component text;

    public int targetAmount;
    public float currentAmount;
    public float prevAmount;

    public int lifeTime;
    /**
     * Field initializers run before the constructor body, so lifeTime starts at this value of 60.
     */
    public final int maxLifeTime = 60;

    public float pulseTime;
    public float prevPulse;

    public float currentYOffset;
    public float prevYOffset;
    public TipData(String id, ImageInfo icon, Component text, int amount, int startIndex) {
        this.id = id;
        this.icon = icon;
        this.text = text;
        this.targetAmount = amount;

        // Start slightly below the target so the counter animates up
        this.currentAmount = amount - 5;

        this.prevAmount = currentAmount;
        this.lifeTime = maxLifeTime;
        this.pulseTime = 10;
        this.prevPulse = pulseTime;
        // Each index step adds 20 units, so startIndex 2 gives an offset of 40.
        this.currentYOffset = startIndex * 20;
        this.prevYOffset = currentYOffset;
    }
}
