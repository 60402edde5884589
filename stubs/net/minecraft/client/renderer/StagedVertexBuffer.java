// Stand-in for the game's StagedVertexBuffer: keeps the frame's draws; uploading gives each its vertices to execute.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class StagedVertexBuffer {
	private final Supplier<String> label;
	private final List<Draw> draws = new ArrayList<>();
	private Draw current;

	public StagedVertexBuffer(Supplier<String> label, int initialSize) {
		this.label = label;
	}

	public Draw appendDraw(String format, String topology, VertexSorting sorting) {
		Draw draw = new Draw(sorting);
		draws.add(draw);
		return draw;
	}

	public BufferBuilder getVertexBuilder(Draw draw) {
		return draw.builder;
	}

	public void upload() {
		for(Draw draw : draws) {
			draw.uploaded = draw.builder.vertexCount();
		}
	}

	public ExecuteInfo getExecuteInfo(Draw draw) {
		current = draw;
		return draws.contains(draw) && draw.uploaded > 0 ? new ExecuteInfo(draw.uploaded, draw.sorting) : null;
	}

	public void endDraw() {
		draws.remove(current);
	}

	public void endFrame() {
		draws.clear();
		RenderSystem.RECORD.add("end frame: " + label.get());
	}

	public static final class Draw {
		private final BufferBuilder builder = new BufferBuilder();
		private final VertexSorting sorting;
		private int uploaded;

		private Draw(VertexSorting sorting) {
			this.sorting = sorting;
		}
	}

	public record ExecuteInfo(int vertexCount, VertexSorting sorting) {
	}
}
