// Plays the game's part: runs each job of XaeroBufferProvider, printing what the stand-in renderer recorded.
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import net.minecraft.client.renderer.rendertype.RenderType;

import xaero.lib.client.graphics.XaeroBufferProvider;

public class Example {
	/**
	 * With the stub builder only the count matters, and it becomes the vertex count of the
	 * recorded draw.
	 */
	static void write(BufferBuilder builder, int vertices) {
		for(int i = 0; i < vertices; i++) {
			builder.addVertex(i, 0, 0);
		}
	}

	static void print(String step) {
		System.out.println(step);
		// Clearing after printing means each step shows only what happened since the previous
		// print.
		RenderSystem.RECORD.forEach(line -> System.out.println("  " + line));
		RenderSystem.RECORD.clear();
	}

	public static void main(String[] args) {
		// Fog is a uniform the game binds itself, so ImmediateRenderUtil hands over only
		// HighlightColor.
		RenderPipeline pipeline = new RenderPipeline("Fog", "HighlightColor");
		// The flags are sortOnUpload and canConsolidateConsecutiveGeometry. Only glass is sorted
		// and only quads cannot consolidate.
		RenderType lines = new RenderType("lines", pipeline, false, true);
		RenderType quads = new RenderType("quads", pipeline, false, false);
		RenderType glass = new RenderType("glass", pipeline, true, true);
		RenderType overlay = new RenderType("overlay", pipeline, false, true);
		XaeroBufferProvider provider = XaeroBufferProvider.Builder.begin().build();
		XaeroBufferProvider other = XaeroBufferProvider.Builder.begin().build();
		System.out.println("providers built: " + XaeroBufferProvider.INSTANCES.size());

		RenderSystem.UNIFORMS.put("Fog", 0.5);
		RenderSystem.UNIFORMS.put("HighlightColor", "red");
		write(provider.getBuffer(lines), 2);
		write(provider.getBuffer(lines), 1);
		write(provider.getBuffer(quads), 4);
		write(provider.getBuffer(quads), 4);
		print("getBuffer: lines twice (one draw), quads twice (first draw flushed):");

		provider.endBatch(lines);
		provider.endBatch(lines);
		print("endBatch(lines) twice (custom uniform only; second draws nothing):");

		provider.addToFixedOrder(overlay);
		// Adding a type that is already in the fixed order throws IllegalArgumentException, and
		// catching it lets the run go on.
		try {
			provider.addToFixedOrder(overlay);
		} catch(IllegalArgumentException e) {
			System.out.println("addToFixedOrder(overlay) twice: " + e.getMessage());
		}

		write(provider.getBuffer(overlay), 4);
		write(provider.getBuffer(glass), 4);
		// Switching projection between the two glass writes shows where the sorting comes from:
		// PERSPECTIVE maps to DISTANCE_TO_ORIGIN, ORTHOGRAPHIC to ORTHOGRAPHIC_Z.
		RenderSystem.projectionType = RenderSystem.ProjectionType.ORTHOGRAPHIC;
		write(provider.getBuffer(glass), 4);
		// A buffer is requested but nothing is written, so this draw stays empty.
		provider.getBuffer(lines);
		provider.endBatch();
		print("endBatch(): quads, glass (sorted, projection at creation), overlay (fixed), lines (empty):");

		write(other.getBuffer(lines), 2);
		other.endBatch();
		// It is called on the class, not on a provider. In the stub, each staged buffer it reaches
		// records an "end frame" line with its label.
		XaeroBufferProvider.endFrame();
		print("other provider's endBatch(), then endFrame():");
	}
}
