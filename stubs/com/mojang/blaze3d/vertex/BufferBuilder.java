// Stand-in for the game's BufferBuilder: counts the vertices a caller writes.
package com.mojang.blaze3d.vertex;

public class BufferBuilder {
	private int vertexCount;

	public BufferBuilder addVertex(float x, float y, float z) {
		vertexCount++;
		return this;
	}

	public int vertexCount() {
		return vertexCount;
	}
}
