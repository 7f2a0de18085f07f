// Stand-in for the author's helper library ethecore: easing curves for effect motion.
package it.callefen.ethecore.systems.vfx.engine.data;

public enum Easing {
    LINEAR, IN_CUBIC, OUT_CUBIC, OUT_BACK
}
