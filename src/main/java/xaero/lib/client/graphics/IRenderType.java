package xaero.lib.client.graphics;

/**
 * Gives a render type its name. In the game the library's mixin adds this to RenderType.
 */
public interface IRenderType {
	String xaero_lib_getName();
}
