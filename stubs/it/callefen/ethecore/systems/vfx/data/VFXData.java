// Stand-in for the author's helper library ethecore: a world visual effect with a lifetime in ticks.
package it.callefen.ethecore.systems.vfx.data;

public abstract class VFXData {
    private final int duration;

    protected VFXData(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
