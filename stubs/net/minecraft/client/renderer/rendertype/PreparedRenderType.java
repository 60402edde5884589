// Stand-in for the game's prepared render state: draws nothing, records each draw in RenderSystem.RECORD.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;

import net.minecraft.client.renderer.StagedVertexBuffer;

public record PreparedRenderType(String name, Map<String, Object> uniforms) {
	public void drawFromBuffer(StagedVertexBuffer.ExecuteInfo info) {
		String sorting = info.sorting() == null ? "unsorted" : "sorted " + info.sorting();
		RenderSystem.RECORD.add("draw " + name + ": " + info.vertexCount() + " vertices, " + sorting + ", uniforms " + uniforms);
	}
}
