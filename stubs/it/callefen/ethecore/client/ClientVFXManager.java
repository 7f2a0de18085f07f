// Stand-in for the author's helper library ethecore: the client's running visual effects, aged each client tick (drawn by nothing).
package it.callefen.ethecore.client;

import java.util.ArrayList;
import java.util.List;

import it.callefen.ethecore.systems.vfx.data.VFXData;
import it.callefen.ethecore.systems.vfx.engine.tasks.VFXTask;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.EventPriority;

public final class ClientVFXManager {
    private static final List<ActiveEffect> EFFECTS = new ArrayList<>();
    private static final List<VFXTask> TASKS = new ArrayList<>();
    private static boolean listening;

    private ClientVFXManager() {}

    public static void add(VFXData data) {
        listen();
        EFFECTS.add(new ActiveEffect(data, data.getDuration()));
    }

    public static void start(VFXTask task) {
        listen();
        TASKS.add(task);
    }

    /** The effects still showing, oldest first. */
    public static List<VFXData> getActiveEffects() {
        List<VFXData> list = new ArrayList<>();
        for (ActiveEffect effect : EFFECTS) list.add(effect.data);
        return list;
    }

    /** The tasks still running, oldest first. */
    public static List<VFXTask> getActiveTasks() {
        return new ArrayList<>(TASKS);
    }

    public static void clear() {
        EFFECTS.clear();
        TASKS.clear();
    }

    private static void listen() {
        if (listening) return;
        listening = true;
        MinecraftForge.EVENT_BUS.addListener(EventPriority.NORMAL, false, TickEvent.ClientTickEvent.class, event -> {
            if (event.phase == TickEvent.Phase.END) tick();
        });
    }

    private static void tick() {
        EFFECTS.removeIf(effect -> --effect.ticksLeft <= 0);
        // Tasks may start new tasks while ticking; those begin on the next tick.
        for (VFXTask task : new ArrayList<>(TASKS)) {
            if (!task.tick()) TASKS.remove(task);
        }
    }

    private static final class ActiveEffect {
        final VFXData data;
        int ticksLeft;

        ActiveEffect(VFXData data, int ticksLeft) {
            this.data = data;
            this.ticksLeft = ticksLeft;
        }
    }
}
