// Stand-in for the host (Forge 1.20.1): the base of every Forge event; dispatch is done by net.neoforged:bus.
package net.minecraftforge.eventbus.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public abstract class Event extends net.neoforged.bus.api.Event {
    public enum Result { DENY, DEFAULT, ALLOW }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    public @interface HasResult {}

    private Result result = Result.DEFAULT;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public boolean isCancelable() {
        return this instanceof net.neoforged.bus.api.ICancellableEvent;
    }
}
