/*
 * Declares a contract for GUIs that report their own integer scale through one method.
 */
package it.callefen.esotera.client.gui.base;

public interface ICustomScaledGui {
    int getScale();
}
