// Stand-in for the host (Minecraft 1.20.1): uploads a finished batch to the GPU (here: nothing).
package com.mojang.blaze3d.vertex;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
    }
}
