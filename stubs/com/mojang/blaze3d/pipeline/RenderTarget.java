// Stand-in for the game's RenderTarget.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.textures.GpuTextureView;

public class RenderTarget {
	public boolean useDepth = true;
	private final GpuTextureView colorTextureView = new GpuTextureView();
	/**
	 * Here the depth view exists even when useDepth is false, unlike the game, which creates one
	 * only for targets that use depth.
	 */
	private final GpuTextureView depthTextureView = new GpuTextureView();

	public GpuTextureView getColorTextureView() {
		return colorTextureView;
	}

	public GpuTextureView getDepthTextureView() {
		return depthTextureView;
	}
}
