/*
 * A ModelElement subtype that adds nothing and only passes on its index.
 */
package pack9;

public class PrimaryElement extends ModelElement {

	public PrimaryElement(int index) {
		super(index);
	}
}
