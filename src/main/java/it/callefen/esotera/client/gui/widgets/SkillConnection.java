/*
 * Pairs two SkillWidget references as one link.
 */
package it.callefen.esotera.client.gui.widgets;

import lombok.Data;

/**
 * Lombok's generated equals is order-sensitive: swapping the widgets gives an unequal connection.
 */
@Data
public class SkillConnection {
    private SkillWidget widget1;
    private SkillWidget widget2;

    public SkillConnection(SkillWidget widget1, SkillWidget widget2) {
        this.widget1 = widget1;
        this.widget2 = widget2;
    }
}
