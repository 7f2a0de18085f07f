// Stand-in for the author's helper library ethecore: a running client effect, ticked until its time is up.
package it.callefen.ethecore.systems.vfx.engine.tasks;

public abstract class VFXTask {
    private int age;

    /** Total length in client ticks. */
    public abstract int getDuration();

    /** Called once per client tick with the tick just reached (1 on the first tick). */
    protected void onTick(int age) {
    }

    /** Advances one tick; true while the task still runs. */
    public final boolean tick() {
        age++;
        onTick(age);
        return age < getDuration();
    }

    public int getAge() {
        return age;
    }
}
