/*
 * Checks that ElementModelGroup fills its elements by model type, that rendering through
 * Renderable gives each element the group's pose and its own colour, and that both coded exception
 * types end their message with their code in hex. The group helper sets every field the tests read
 * before it calls initElements.
 */
package pack9;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Pack9Test {

	static ElementModelGroup group(int type, int count, int bones) {
		ElementModelGroup group = new ElementModelGroup();
		group.modelType = type;
		group.elementCount = count;
		group.elements = new ModelElement[count];
		group.skeleton = new Skeleton(bones);
		group.pose = new MotionState();
		group.colors = new int[] {10, 20, 30, 40, 50};
		group.initElements();
		return group;
	}

	@Test
	public void initElementsFillsEachSlotByModelType() {
		for (ModelElement element : group(3, 5, 2).elements) {
			assertSame(ModelElement.class, element.getClass());
		}
		// With type 1 and five slots, slots 0 and 1 must be PrimaryElement and slots 2 to 4
		// SecondaryElement, each holding its slot as index.
		ModelElement[] split = group(1, 5, 2).elements;
		for (int i = 0; i < 5; i++) {
			assertSame(i < 2 ? PrimaryElement.class : SecondaryElement.class, split[i].getClass());
			assertEquals(i, split[i].index);
		}
		for (ModelElement element : group(7, 5, 2).elements) {
			assertSame(PrimaryElement.class, element.getClass());
		}
	}

	@Test
	public void renderDrawsEveryElementWithThePoseAndItsOwnColour() {
		ElementModelGroup group = group(1, 5, 2);
		((Renderable) group).render();
		for (int i = 0; i < 5; i++) {
			assertSame(group.pose, group.elements[i].pose);
			assertEquals(group.colors[i], group.elements[i].color);
		}
	}

	@Test
	public void codedExceptionsEndInTheirCodeInHex() {
		PrimaryCodedException primary = new PrimaryCodedException(0x2af, null);
		SecondaryCodedException secondary = new SecondaryCodedException(255, null);
		// 0x2af prints as "2af" and 255 as "ff"; the length checks require some text before the
		// code.
		assertTrue(primary.getMessage().endsWith("2af") && primary.getMessage().length() > 3);
		assertTrue(secondary.getMessage().endsWith("ff") && secondary.getMessage().length() > 2);
		assertEquals(0x2af, primary.errorCode);
		assertEquals(255, secondary.getCode());
	}
}
