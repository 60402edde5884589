package xaero.lib.client.graphics.util;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Set;

public class ImmediateRenderUtil {
	// The game binds these itself; any other uniform a pipeline declares is custom.
	private static final Set<String> DEFAULT_UNIFORMS = Set.of("Projection", "Fog", "Globals", "Lighting", "DynamicTransforms");

	/**
	 * Hands the renderer the current value of each custom uniform of the pipeline, so that the
	 * render state prepared next captures it.
	 */
	public static void updateCustomUniforms(RenderPipeline pipeline) {
		for(RenderPipeline.UniformDescription uniform : pipeline.getUniforms()) {
			if(!DEFAULT_UNIFORMS.contains(uniform.name())) {
				RenderSystem.bindUniform(uniform.name());
			}
		}
	}
}
