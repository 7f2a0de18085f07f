package it.callefen.esotera.client.gui.widgets;

import java.util.Random;

import lombok.Data;
import net.minecraft.client.Minecraft;

/*
 * A comet moving across the background
 */
@Data
public class CometWidget {
    public float x;
    public float y;
    public float offX;
    public float offY;
    public float time;
    public float speed;
    public int delay, maxDelay;

    /**
     * y starts at -100 and x at 0. offX and offY only shift the off-screen test, not the stored
     * position.
     */
    public CometWidget(float offX, float offY, float speed, int delay) {
        this.y = -100;

        this.offX = offX;
        this.offY = offY;
        this.speed = speed;
        this.delay = delay;
        this.maxDelay = delay;
    }

    public void update() {
        delay--;

        if (delay <= 0) {
            // Speeds up with each tick since the countdown ran out, so it never divides by zero.
            float scale = ((float) (1 - delay) / Math.max(1, maxDelay)) * 0.8f;

            x += speed * scale;
            y += speed * scale;

            // once the comet leaves the screen, reset it and wait a random delay
            if (x + offX > Minecraft.m_91087_().m_91268_().m_85445_() ||
                    y + offY > Minecraft.m_91087_().m_91268_().m_85446_()) {

                    x = -38;
                    y = -40;

                // The reset delay is 300 to 699 ticks. maxDelay keeps the constructor value and is
                // never updated.
                delay = 300 + new Random().nextInt(400);
            }
        }
    }
}
