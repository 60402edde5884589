// Stand-in for the game's RenderPass.
package com.mojang.blaze3d.systems;

public class RenderPass {
}
