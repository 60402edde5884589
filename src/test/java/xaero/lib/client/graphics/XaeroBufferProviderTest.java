/*
 * Tests XaeroBufferProvider against the stub renderer by writing vertices through getBuffer,
 * ending batches and comparing RenderSystem.RECORD with the expected draw order, vertex counts,
 * sorting and uniforms. INSTANCES and the RenderSystem maps are static and shared by all tests, so
 * reset clears them and restores perspective projection before it builds a fresh provider. The
 * helpers make types on a pipeline without uniforms, write a counted number of vertices, and cut
 * record lines down to name and count.
 */
package xaero.lib.client.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;

import java.util.List;
import java.util.Set;

import net.minecraft.client.renderer.rendertype.RenderType;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class XaeroBufferProviderTest {
	private XaeroBufferProvider provider;

	@BeforeEach
	void reset() {
		// endFrameReachesTheBuffersOfEveryBuiltProvider expects end-frame lines for only its own
		// two buffers, so providers from earlier tests must be gone.
		XaeroBufferProvider.INSTANCES.clear();
		RenderSystem.RECORD.clear();
		RenderSystem.UNIFORMS.clear();
		RenderSystem.BOUND_UNIFORMS.clear();
		// sortedDrawTakesTheProjectionCurrentAtItsCreation leaves the projection orthographic, and
		// other tests rely on the perspective default.
		RenderSystem.projectionType = RenderSystem.ProjectionType.PERSPECTIVE;
		provider = XaeroBufferProvider.Builder.begin().build();
	}

	/**
	 * The pipeline declares no uniforms, so every draw of these types records uniforms {}.
	 */
	private static RenderType type(String name, boolean sorted, boolean consolidates) {
		return new RenderType(name, new RenderPipeline(), sorted, consolidates);
	}

	private void write(RenderType type, int vertices) {
		BufferBuilder builder = provider.getBuffer(type);
		for(int i = 0; i < vertices; i++) {
			builder.addVertex(i, 0, 0);
		}
	}

	private static List<String> drawn() {
		// Keeps the text before the first comma, so "draw quads: 4 vertices, unsorted, uniforms
		// {}" becomes "draw quads: 4 vertices".
		return RenderSystem.RECORD.stream().map(line -> line.substring(0, line.indexOf(','))).toList();
	}

	@Test
	void getBufferKeepsAConsolidatingDrawAndFlushesOnlyANonConsolidatingOne() {
		RenderType lines = type("lines", false, true);
		RenderType quads = type("quads", false, false);
		write(lines, 2);
		write(quads, 4);
		write(lines, 1);
		write(quads, 3);
		// The first quads draw of 4 appears once the second quads write begins. The lines writes
		// of 2 and 1 stay in one draw until endBatch(lines) records 3.
		assertEquals(List.of("draw quads: 4 vertices"), drawn());
		provider.endBatch(lines);
		assertEquals(List.of("draw quads: 4 vertices", "draw lines: 3 vertices"), drawn());
	}

	@Test
	void sortedDrawTakesTheProjectionCurrentAtItsCreation() {
		RenderType glass = type("glass", true, true);
		write(glass, 4);
		RenderSystem.projectionType = RenderSystem.ProjectionType.ORTHOGRAPHIC;
		write(glass, 4);
		provider.endBatch(glass);
		// One draw of 4 + 4 = 8 vertices, sorted with DISTANCE_TO_ORIGIN, the perspective sorting
		// in place at the first write.
		assertEquals(List.of("draw glass: 8 vertices, sorted DISTANCE_TO_ORIGIN, uniforms {}"), RenderSystem.RECORD);
	}

	@Test
	void endBatchOfATypeHandsOverItsCustomUniformsBeforePrepareAndDrawsOnce() {
		// Fog is one of the uniforms the game binds itself, so only HighlightColor is bound and
		// the expected maps hold no Fog.
		RenderType lines = new RenderType("lines", new RenderPipeline("Fog", "HighlightColor"), false, true);
		RenderSystem.UNIFORMS.put("Fog", 0.5);
		RenderSystem.UNIFORMS.put("HighlightColor", "white");
		write(lines, 2);
		// The value is changed after the write, so the expected red shows the value is read when
		// the batch ends, not when vertices are written.
		RenderSystem.UNIFORMS.put("HighlightColor", "red");
		provider.endBatch(lines);
		// The record holds only two draws, so this second endBatch is expected to draw nothing.
		provider.endBatch(lines);
		write(lines, 1);
		provider.endBatch(lines);
		assertEquals(List.of("draw lines: 2 vertices, unsorted, uniforms {HighlightColor=red}", "draw lines: 1 vertices, unsorted, uniforms {HighlightColor=red}"), RenderSystem.RECORD);
	}

	@Test
	void endBatchDrawsUnsortedThenSortedThenFixedOrderAndSkipsEmptyDraws() {
		RenderType fixedSorted = type("fixedSorted", true, true);
		RenderType fixed = type("fixed", false, true);
		provider.addToFixedOrder(fixedSorted);
		provider.addToFixedOrder(fixed);
		write(fixed, 1);
		for(String name : List.of("a", "b")) {
			write(type(name + "Sorted", true, true), 1);
			write(type(name, false, true), 1);
		}
		write(fixedSorted, 1);
		provider.getBuffer(type("empty", false, true));
		provider.endBatch();
		// substring(5, ...) skips the leading "draw " and stops at the colon, leaving only the
		// type name.
		List<String> names = RenderSystem.RECORD.stream().map(line -> line.substring(5, line.indexOf(':'))).toList();
		// Seven types get buffers but only six names are expected, because the empty type is not
		// drawn.
		assertEquals(6, names.size());
		// Order within the unsorted group and within the sorted group is not checked, so sets are
		// compared. Fixed-order types must come last, in the order they were added.
		assertEquals(Set.of("a", "b"), Set.copyOf(names.subList(0, 2)));
		assertEquals(Set.of("aSorted", "bSorted"), Set.copyOf(names.subList(2, 4)));
		assertEquals(List.of("fixedSorted", "fixed"), names.subList(4, 6));
	}

	@Test
	void addToFixedOrderRefusesATypeAlreadyThere() {
		RenderType overlay = type("overlay", false, true);
		provider.addToFixedOrder(overlay);
		assertThrows(IllegalArgumentException.class, () -> provider.addToFixedOrder(overlay));
	}

	@Test
	void endFrameReachesTheBuffersOfEveryBuiltProvider() {
		XaeroBufferProvider other = XaeroBufferProvider.Builder.begin().build();
		write(type("lines", false, true), 1);
		// No vertices are written, yet an end-frame line is still expected for this buffer.
		other.getBuffer(type("quads", false, true));
		XaeroBufferProvider.endFrame();
		assertEquals(List.of("end frame: Xaero Staged Buffer For lines", "end frame: Xaero Staged Buffer For quads"), RenderSystem.RECORD);
	}
}
