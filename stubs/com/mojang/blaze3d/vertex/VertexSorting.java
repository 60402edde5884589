// Stand-in for the game's VertexSorting: names how quads are sorted.
package com.mojang.blaze3d.vertex;

public enum VertexSorting {
	DISTANCE_TO_ORIGIN, ORTHOGRAPHIC_Z
}
