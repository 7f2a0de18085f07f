// Stand-in for the host (Forge 1.20.1): fired when everyone in a level slept through the night; the new time can be changed.
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;

public class SleepFinishedTimeEvent extends LevelEvent {
    private long newTime;
    private final long minTime;

    public SleepFinishedTimeEvent(ServerLevel level, long newTime, long minTime) {
        super(level);
        this.newTime = newTime;
        this.minTime = minTime;
    }

    /** The day time the level will be set to. */
    public long getNewTime() {
        return newTime;
    }

    /** Sets the new day time; refused (false) when it is before the time the night started. */
    public boolean setTimeAddition(long newTimeIn) {
        if (minTime > newTimeIn) return false;
        this.newTime = newTimeIn;
        return true;
    }
}
