// Stand-in for the host (Minecraft 1.20.1): the outcome of an interaction.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS,
    CONSUME,
    CONSUME_PARTIAL,
    PASS,
    FAIL;

    /** consumesAction */
    public boolean m_19077_() {
        return this == SUCCESS || this == CONSUME || this == CONSUME_PARTIAL;
    }

    /** shouldSwing */
    public boolean m_19080_() {
        return this == SUCCESS;
    }

    /** sidedSuccess */
    public static InteractionResult m_19078_(boolean clientSide) {
        return clientSide ? SUCCESS : CONSUME;
    }
}
