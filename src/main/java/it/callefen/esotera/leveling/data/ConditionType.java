/*
 * Enumerates the condition kinds, NONE among them.
 */
package it.callefen.esotera.leveling.data;

public enum ConditionType {
    NONE,
    ITEM,
    BLOCK,
    MOD,
    STAT,
    TRIGGER,
    ETHER_SETTING,
    SEERS_NOTES,
    STAR_UNLOCKED
}
