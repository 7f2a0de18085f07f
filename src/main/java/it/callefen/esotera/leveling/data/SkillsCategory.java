/*
 * Two fixed skill groupings, mining and fight, as plain enum constants.
 */
package it.callefen.esotera.leveling.data;

public enum SkillsCategory {

    MINING,
    FIGHT
}
