// Stand-in for the game's client: only its game renderer's main render target.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();
	public final GameRenderer gameRenderer = new GameRenderer(new RenderTarget());

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public record GameRenderer(RenderTarget mainRenderTarget) {
	}
}
