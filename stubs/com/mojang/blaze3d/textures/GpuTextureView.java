// Stand-in for the game's GpuTextureView.
package com.mojang.blaze3d.textures;

public class GpuTextureView {
}
