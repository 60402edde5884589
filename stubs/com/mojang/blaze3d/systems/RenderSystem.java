// Stand-in for the game's RenderSystem: the render state, kept plainly, and a record of what the renderer did.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

public class RenderSystem {
	public static GpuTextureView outputColorTextureOverride;
	public static GpuTextureView outputDepthTextureOverride;
	public static ProjectionType projectionType = ProjectionType.PERSPECTIVE;
	public static final Map<String, Object> UNIFORMS = new HashMap<>();
	public static final Map<String, Object> BOUND_UNIFORMS = new HashMap<>();
	public static final List<String> RECORD = new ArrayList<>();

	public static ProjectionType getProjectionType() {
		return projectionType;
	}

	public static void bindUniform(String name) {
		BOUND_UNIFORMS.put(name, UNIFORMS.get(name));
	}

	/**
	 * Each call builds a new device here, unlike the game, which returns the one device made at
	 * startup.
	 */
	public static GpuDevice getDevice() {
		return new GpuDevice();
	}

	public enum ProjectionType {
		PERSPECTIVE, ORTHOGRAPHIC;

		public VertexSorting vertexSorting() {
			return this == PERSPECTIVE ? VertexSorting.DISTANCE_TO_ORIGIN : VertexSorting.ORTHOGRAPHIC_Z;
		}
	}

	public static class GpuDevice {
		public CommandEncoder createCommandEncoder() {
			return new CommandEncoder();
		}
	}

	public static class CommandEncoder {
		/**
		 * Ignores every argument and opens nothing.
		 */
		public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Integer> clearColor, GpuTextureView depth, OptionalDouble clearDepth) {
			return new RenderPass();
		}
	}
}
