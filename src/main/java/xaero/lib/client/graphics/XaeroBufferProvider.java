/*
 * Collects vertices per render type into staged vertex buffers and draws them when a batch is
 * ended. getBuffer keeps at most one open draw per render type and returns its builder, reusing
 * the draw while the type allows consecutive geometry to be consolidated. The no-argument endBatch
 * uploads and prepares every open draw before drawing any of them, then draws unsorted types, then
 * sorted types, then fixed-order types in the order they were added. Each provider made by the
 * Builder is registered in a static list so that endFrame can end the frame on all of their staged
 * buffers.
 */
package xaero.lib.client.graphics;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexSorting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.Set;

import javax.annotation.Nonnull;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.StagedVertexBuffer;
import net.minecraft.client.renderer.rendertype.PreparedRenderType;
import net.minecraft.client.renderer.rendertype.RenderType;

import org.jspecify.annotations.NonNull;

import xaero.lib.client.graphics.util.ImmediateRenderUtil;

public class XaeroBufferProvider {
	/**
	 * Filled only by Builder.build; no shown code removes entries, so every built provider stays
	 * registered.
	 */
	public static final List<XaeroBufferProvider> INSTANCES = new ArrayList<>();
	private final Map<RenderType, StagedVertexBuffer> stagedVertexBuffers;
	/**
	 * Holds the open draw for each render type; a type's entry is removed or cleared when its
	 * batch is drawn.
	 */
	private final Map<RenderType, StagedVertexBuffer.Draw> usedDraws;
	/**
	 * Scratch map, filled and cleared within the no-argument endBatch so its draw passes reuse a
	 * single prepare per type.
	 */
	private final Map<RenderType, PreparedRenderType> preparedRenderTypes;
	/**
	 * Types here are skipped by the unsorted and sorted passes and drawn last, in insertion order.
	 */
	private final LinkedHashSet<RenderType> fixedOrder;
	
	private XaeroBufferProvider(@NonNull Map<RenderType, StagedVertexBuffer> stagedVertexBuffers, @NonNull Map<RenderType, StagedVertexBuffer.Draw> usedDraws,
			@NonNull Map<RenderType, PreparedRenderType> preparedRenderTypes, @NonNull LinkedHashSet<RenderType> fixedOrder) {
		super();
		this.stagedVertexBuffers = stagedVertexBuffers;
		this.usedDraws = usedDraws;
		this.preparedRenderTypes = preparedRenderTypes;
		this.fixedOrder = fixedOrder;
	}
	
	/**
	 * Adding a type twice throws IllegalArgumentException, so each type appears once in the order.
	 */
	public void addToFixedOrder(RenderType renderType) {
		if(fixedOrder.contains(renderType)) {
			throw new IllegalArgumentException("The provided render type is already in the fixed order!");
		}
		
		fixedOrder.add(renderType);
	}
	
	public @NonNull BufferBuilder getBuffer(@NonNull RenderType renderType) {
		StagedVertexBuffer stagedVertexBuffer = stagedVertexBuffers.get(renderType);
		if(stagedVertexBuffer == null) {
			// Buffers are created lazily, one per render type, with 16384 as the initial size
			// argument.
			stagedVertexBuffers.put(renderType, stagedVertexBuffer = new StagedVertexBuffer(() -> "Xaero Staged Buffer For " + ((IRenderType)renderType).xaero_lib_getName(), 16384));
		}

		StagedVertexBuffer.Draw existingDraw = usedDraws.get(renderType);
		if(existingDraw != null) {
			// A type that cannot consolidate has its pending draw flushed and gets a new draw;
			// otherwise the same draw's builder is returned, so new vertices append to it.
			if (!renderType.canConsolidateConsecutiveGeometry()) {
				this.endBatch(renderType);
			} else {
				return (BufferBuilder) stagedVertexBuffer.getVertexBuilder(existingDraw);
			}
		}
		
		// Quad sorting follows the current projection type and is used only for types that sort on
		// upload; otherwise null is passed.
		VertexSorting quadSorting = renderType.sortOnUpload() ? RenderSystem.getProjectionType().vertexSorting() : null;
		StagedVertexBuffer.Draw createdDraw = stagedVertexBuffer.appendDraw(renderType.format(), renderType.primitiveTopology(), quadSorting);
		usedDraws.put(renderType, createdDraw);
		return (BufferBuilder) stagedVertexBuffer.getVertexBuilder(createdDraw);
	}
	
	private RenderPass createRenderPass() {
		RenderTarget target = Minecraft.getInstance().gameRenderer.mainRenderTarget();
	    GpuTextureView colorTarget = RenderSystem.outputColorTextureOverride == null ? target.getColorTextureView() : RenderSystem.outputColorTextureOverride;
	    // Uses the depth override when set; without one, the main target's depth view only if that
	    // target uses depth, else null.
	    GpuTextureView depthTarget = RenderSystem.outputDepthTextureOverride == null && target.useDepth ? target.getDepthTextureView() : RenderSystem.outputDepthTextureOverride;
	    return RenderSystem.getDevice().createCommandEncoder().createRenderPass(
	        () -> "xaero buffer provider",
	        colorTarget,
	        Optional.empty(), 
	        depthTarget,
	        OptionalDouble.empty()
	    );
	}
	
	private void updateCustomUniforms(@NonNull RenderType renderType) {
		ImmediateRenderUtil.updateCustomUniforms(renderType.pipeline());
	}
	
	public void endBatch(@NonNull RenderType renderType) {
		// Removing first makes a type with no open draw return early, and a second call does
		// nothing.
		StagedVertexBuffer.Draw draw = usedDraws.remove(renderType);
		if(draw == null) return;
		StagedVertexBuffer stagedVertexBuffer = stagedVertexBuffers.get(renderType);
		stagedVertexBuffer.upload();
		this.updateCustomUniforms(renderType);
		PreparedRenderType preparedRenderType = renderType.prepare();
		render(stagedVertexBuffer, preparedRenderType, draw);
	}
	
	public void endBatch() {
		Set<Map.Entry<RenderType, StagedVertexBuffer.Draw>> entrySet = usedDraws.entrySet();
		// upload and prepare everything before drawing anything
		for(Map.Entry<RenderType, StagedVertexBuffer.Draw> entry : entrySet) {
			RenderType renderType = entry.getKey();
			StagedVertexBuffer stagedVertexBuffer = stagedVertexBuffers.get(renderType);
			stagedVertexBuffer.upload();
			this.updateCustomUniforms(renderType);
			preparedRenderTypes.put(renderType, renderType.prepare());
		}
		
		// unsorted types first
		for(Map.Entry<RenderType, StagedVertexBuffer.Draw> entry : entrySet) {
			RenderType renderType = entry.getKey();
			// For example, with an unsorted type A, a sorted type B and fixed type C all open, A
			// is drawn here, B in the next loop, and C in the last.
			if(fixedOrder.contains(renderType) || renderType.sortOnUpload()) continue;
			StagedVertexBuffer.Draw draw = entry.getValue();
			StagedVertexBuffer stagedVertexBuffer = stagedVertexBuffers.get(renderType);
			PreparedRenderType preparedRenderType = preparedRenderTypes.get(renderType);
			render(stagedVertexBuffer, preparedRenderType, draw);
		}
		
		// then sorted types
		for(Map.Entry<RenderType, StagedVertexBuffer.Draw> entry : entrySet) {
			RenderType renderType = entry.getKey();
			if(fixedOrder.contains(renderType) || !renderType.sortOnUpload()) continue;
			StagedVertexBuffer.Draw draw = entry.getValue();
			StagedVertexBuffer stagedVertexBuffer = stagedVertexBuffers.get(renderType);
			PreparedRenderType preparedRenderType = preparedRenderTypes.get(renderType);
			render(stagedVertexBuffer, preparedRenderType, draw);
		}

		// fixed-order types last, in insertion order
		for(RenderType renderType : fixedOrder) {
			StagedVertexBuffer.Draw draw = usedDraws.get(renderType);
			// Fixed-order types that were never used in this batch have no draw and are skipped.
			if(draw == null) continue;
			StagedVertexBuffer stagedVertexBuffer = stagedVertexBuffers.get(renderType);
			PreparedRenderType preparedRenderType = preparedRenderTypes.get(renderType);
			render(stagedVertexBuffer, preparedRenderType, draw);
		}

		// Clearing lets the next getBuffer start fresh draws for every type.
		usedDraws.clear();
		preparedRenderTypes.clear();
	}
	
	private void render(@Nonnull StagedVertexBuffer stagedVertexBuffer, @NonNull PreparedRenderType preparedRenderType, StagedVertexBuffer.Draw draw) {
		StagedVertexBuffer.ExecuteInfo executeInfo = stagedVertexBuffer.getExecuteInfo(draw);
		if(executeInfo != null) {
			preparedRenderType.drawFromBuffer(executeInfo);
		}
		// endDraw runs even when there is no execute info, so the buffer's draw is ended either
		// way.
		stagedVertexBuffer.endDraw();
	}
	
	public static void endFrame() {
		for(XaeroBufferProvider instance : INSTANCES) {
			for(StagedVertexBuffer stagedVertexBuffer : instance.stagedVertexBuffers.values()) {
				stagedVertexBuffer.endFrame();
			}
		}
	}

	/**
	 * setDefault leaves the builder unchanged; build creates a provider with empty maps and
	 * registers it in INSTANCES.
	 */
	public static final class Builder {
		private Builder() {

		}

		public Builder setDefault() {
			return this;
		}

		public XaeroBufferProvider build() {
			XaeroBufferProvider result = new XaeroBufferProvider(
					new HashMap<>(),
					new HashMap<>(),
					new HashMap<>(),
					new LinkedHashSet<>()
			);

			INSTANCES.add(result);

			return result;
		}

		public static Builder begin() {
			return new Builder().setDefault();
		}
	}
}
