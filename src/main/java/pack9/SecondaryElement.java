/*
 * A ModelElement subtype that adds nothing and only passes on its index.
 */
package pack9;

public class SecondaryElement extends ModelElement {

	public SecondaryElement(int index) {
		super(index);
	}
}
