/*
 * Holds the shared state of a particle drawn on a GUI screen: texture, colour, position, scale and
 * lifetime. Subclasses supply tick and render against a Screen, and mark themselves finished
 * through remove() so their container can drop them.
 */
package it.callefen.esotera.client.particles.data;

import java.awt.Color;

import lombok.Data;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.ResourceLocation;

@Data
public abstract class AbstractParticle {
    private ResourceLocation texture;
    private Color color;
    private float startX, startY;
    public int maxLife;
    public int lifeTime;
    private float scale;
    private float x, y, z;
    private float deltaX, deltaY;
    /**
     * Lombok exposes this flag as isRemoved(), which the container polls after each tick.
     */
    private boolean isRemoved;
    
    public AbstractParticle(ResourceLocation texture, float startX, float startY, float scale, int lifeTime, Color color) {
        this.texture = texture;
        this.color = color;
        this.startX = startX;
        this.startY = startY;
        this.scale = scale;
        // The constructor's lifeTime argument becomes maxLife, while lifeTime restarts at 0 as the
        // age counter subclasses advance.
        this.lifeTime = 0;
        this.maxLife = lifeTime;
        // The start coordinates stay stored apart from x and y, so the origin survives movement.
        this.x = startX;
        this.y = startY;
        this.z = 0;
        this.isRemoved = false;
    }
    
    public void remove() {
        this.isRemoved = true;
    }
    
    public abstract void tick(Screen screen);
    public abstract void render(Screen screen, GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick);
}
