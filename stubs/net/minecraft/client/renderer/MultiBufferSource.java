// Stand-in for the host (Minecraft 1.20.1): hands out a vertex sink per render type (vertices are counted, not drawn).
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType renderType);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, Sink> buffers = new HashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType renderType) {
            return buffers.computeIfAbsent(renderType, t -> new Sink());
        }

        /** Ends the batch: the collected vertices are dropped. */
        public void m_109911_() {
            buffers.clear();
        }
    }

    final class Sink implements VertexConsumer {
        private int vertices;

        @Override
        public void m_5752_() {
            vertices++;
        }
    }
}
