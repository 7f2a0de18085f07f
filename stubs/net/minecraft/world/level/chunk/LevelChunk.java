// Stand-in for the host (Minecraft 1.20.1): a chunk column of a level (the level keeps the blocks; the chunk names where).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getLevel */
    public Level m_62953_() {
        return level;
    }

    /** getPos */
    public ChunkPos m_7697_() {
        return pos;
    }
}
