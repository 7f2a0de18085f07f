/*
 * Declares a contract for widgets that are advanced by a parameterless tick call.
 */
package it.callefen.esotera.client.gui.base;

public interface ITickWidget {
    void tick();
}
