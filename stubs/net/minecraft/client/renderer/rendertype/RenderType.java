// Stand-in for the game's RenderType. In the game the library's mixin adds IRenderType to it; here it implements it.
package net.minecraft.client.renderer.rendertype;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Map;
import java.util.TreeMap;

import xaero.lib.client.graphics.IRenderType;

public record RenderType(String name, RenderPipeline pipeline, boolean sortOnUpload, boolean canConsolidateConsecutiveGeometry) implements IRenderType {
	public String xaero_lib_getName() {
		return name;
	}

	public String format() {
		return "POSITION_COLOR";
	}

	public String primitiveTopology() {
		return "QUADS";
	}

	/** Captures the uniform values handed to the renderer for this type's pipeline. */
	public PreparedRenderType prepare() {
		Map<String, Object> uniforms = new TreeMap<>();
		for(RenderPipeline.UniformDescription uniform : pipeline.getUniforms()) {
			String name = uniform.name();
			if(RenderSystem.BOUND_UNIFORMS.containsKey(name)) {
				uniforms.put(name, RenderSystem.BOUND_UNIFORMS.get(name));
			}
		}
		return new PreparedRenderType(name, uniforms);
	}
}
