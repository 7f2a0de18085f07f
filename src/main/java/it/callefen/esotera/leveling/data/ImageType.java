/*
 * Distinguishes two image sources: an item or a texture.
 */
package it.callefen.esotera.leveling.data;

public enum ImageType {
    ITEM,
    TEXTURE
}
