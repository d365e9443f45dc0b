/*
 * Fills the inherited element array with element objects chosen by model type, then draws each one
 * with the shared pose and colors.
 */
package pack9;

public class ElementModelGroup extends ModelGroup implements Renderable {

	@Override
	public void initElements() {
		// Type 3 uses plain elements, and any type other than 1 or 3 uses primary elements only.
		if (modelType == 3)
			for (int i = 0; i < elementCount; i++) {
				elements[i] = new ModelElement(i);
			}
		else if (modelType == 1) {
			// the first getBoneCount() elements are primary, the rest secondary
			int i = 0;
			for (; i < skeleton.getBoneCount(); i++)
				elements[i] = new PrimaryElement(i);
			for (; i < elementCount; i++) {
				elements[i] = new SecondaryElement(i);
			}
		} else {
			for (int i = 0; i < elementCount; i++) {
				elements[i] = new PrimaryElement(i);
			}
		}
	}

	@Override
	public void renderAll() {
		// Only the first elementCount slots are drawn, in index order.
		for (int i = 0; i < elementCount; i++) {
			elements[i].draw(pose, colors);
		}
	}

}
