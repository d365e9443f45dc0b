package pack9;

/**
 * Plain stand-in for the renderer's model element: no renderer is rebuilt here, so draw only
 * keeps the pose and this element's own colour as last drawn.
 */
public class ModelElement {

	public int index;
	public MotionState pose;
	public int color;

	public ModelElement(int index) {
		this.index = index;
	}

	public void draw(MotionState pose, int[] colors) {
		this.pose = pose;
		// Throws if colors has no entry at index. The pose reference is stored as passed.
		color = colors[index];
	}
}
