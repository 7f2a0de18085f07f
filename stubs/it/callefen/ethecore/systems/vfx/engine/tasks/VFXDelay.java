// Stand-in for the author's helper library ethecore: runs an action after a number of client ticks.
package it.callefen.ethecore.systems.vfx.engine.tasks;

import it.callefen.ethecore.client.ClientVFXManager;

public class VFXDelay extends VFXTask {
    private final int delay;
    private final Runnable action;

    private VFXDelay(int delay, Runnable action) {
        this.delay = Math.max(1, delay);
        this.action = action;
    }

    public static VFXDelay run(int ticks, Runnable action) {
        VFXDelay task = new VFXDelay(ticks, action);
        ClientVFXManager.start(task);
        return task;
    }

    @Override
    public int getDuration() {
        return delay;
    }

    @Override
    protected void onTick(int age) {
        if (age == delay) action.run();
    }
}
