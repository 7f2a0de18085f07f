// Stand-in for the host (Minecraft 1.20.1): the standard vertex layouts.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    /**
     * These formats hold only a name, while the real ones list the vertex elements of their
     * layout.
     */
    public static final VertexFormat f_85815_ = new VertexFormat("position_color");
    public static final VertexFormat f_85819_ = new VertexFormat("position_tex_color");
}
