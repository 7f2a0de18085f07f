/*
 * Skill tiers; SkillInfo and its builder fall back to BASIC.
 */
package it.callefen.esotera.leveling.data;

public enum SkillType {

    BASIC,
    SPEC,
    LEGENDARY
}
