/*
 * Five mastery ranks, converted to and from exact names, numbers 1 to 5, Russian display titles
 * and multipliers; each constant also holds a settable xp starting at 0.
 */
package it.callefen.esotera.leveling.data;

import lombok.Getter;

@Getter
public enum Mastery {
    NOVICE,
    APPRENTICE,
    MASTER,
    EXPERT,
    GRANDMASTER;
    private int xp = 0;

    /**
     * Only exact uppercase names match; "novice" or any other string gives NOVICE, and null
     * throws.
     */
    public static Mastery getMastery(String mastery) {
        return switch (mastery) {
            case "NOVICE"       -> NOVICE;
            case "APPRENTICE"   -> APPRENTICE;
            case "MASTER"       -> MASTER;
            case "EXPERT"       -> EXPERT;
            case "GRANDMASTER"  -> GRANDMASTER;
            default             -> NOVICE;
        };
    }

    /**
     * Any number outside 1 to 5 gives NOVICE.
     */
    public static Mastery getMastery(int mastery) {
        return switch (mastery) {
            case 1  -> NOVICE;
            case 2   -> APPRENTICE;
            case 3       -> MASTER;
            case 4       -> EXPERT;
            case 5  -> GRANDMASTER;
            default             -> NOVICE;
        };
    }

    /**
     * Out-of-range numbers give the top title, unlike getMastery(int).
     */
    public static String getStringMastery(int mastery) {
        return switch (mastery) {
            case 1  -> "Новичок";
            case 2   -> "Ученик";
            case 3       -> "Мастер";
            case 4       -> "Эксперт";
            case 5  -> "Гранд-Мастер";
            default             -> "Гранд-Мастер";
        };
    }

    /**
     * Returns the rank's number, so getModifier(getMastery(3)) is 3; null counts as 1.
     */
    public static int getModifier(Mastery mastery) {
        if(mastery == null) return 1;
        return switch (mastery) {
            case NOVICE -> 1;
            case APPRENTICE -> 2;
            case MASTER -> 3;
            case EXPERT -> 4;
            case GRANDMASTER -> 5;
            default -> 1;
        };
    }

    public void setXp(int xp) {
        this.xp = xp;
    }
}
