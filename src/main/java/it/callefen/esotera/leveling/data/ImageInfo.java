/*
 * Plain data for one icon. Lombok adds accessors, equality and a constructor taking id, then type.
 */
package it.callefen.esotera.leveling.data;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * A skill or tip icon: an item id or a texture path, told apart by type.
 */
@Data
@AllArgsConstructor
public class ImageInfo {
    private String id;
    private ImageType type;
}
