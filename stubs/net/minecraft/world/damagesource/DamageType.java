// Stand-in for the host (Minecraft 1.20.1): a kind of damage (message id and hunger cost).
package net.minecraft.world.damagesource;

/**
 * This lacks the game's scaling, effects and death-message-type fields.
 */
public record DamageType(String f_268677_, float f_268735_) {
    /** msgId */
    public String f_268677_() {
        return f_268677_;
    }

    /** exhaustion */
    public float f_268735_() {
        return f_268735_;
    }
}
