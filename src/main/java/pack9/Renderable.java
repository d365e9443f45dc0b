/*
 * Single-method contract for objects that can render themselves.
 */
package pack9;

public interface Renderable {

	void render();
}
