/*
 * Abstract holder for a model's elements, skeleton, pose and colours; render delegates to the
 * subclass's renderAll.
 */
package pack9;

public abstract class ModelGroup {

	public int modelType;
	public int elementCount;
	public ModelElement[] elements;
	public Skeleton skeleton;
	public MotionState pose;
	public int[] colors;

	public ModelGroup() {
	}

	public abstract void initElements();

	public abstract void renderAll();

	public void render() {
		renderAll();
	}
}
