// Stand-in for the game's RenderPipeline: only the uniforms it declares.
package com.mojang.blaze3d.pipeline;

import java.util.List;
import java.util.stream.Stream;

public class RenderPipeline {
	private final List<UniformDescription> uniforms;

	public RenderPipeline(String... uniformNames) {
		uniforms = Stream.of(uniformNames).map(UniformDescription::new).toList();
	}

	public List<UniformDescription> getUniforms() {
		return uniforms;
	}

	public record UniformDescription(String name) {
	}
}
