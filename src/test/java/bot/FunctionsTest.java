/*
 * Unit checks of Functions helpers: sleep-word parsing, membership in string and int arrays, and
 * grayscale conversion.
 */
package bot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Test;

public class FunctionsTest
{
	@Test
	public void sleepWordKeepsLettersAndSpaces()
	{
		// Digits and punctuation are dropped, while letter case and spaces are kept.
		assertEquals("aBc de", Functions.parseSleepWord("a1B!c d#e9"));
	}

	@Test
	public void inArrayAndGrayscale()
	{
		assertTrue(Functions.inArray("b", new String[] {"a", "b"}));
		assertFalse(Functions.inArray(3, new int[] {1, 2}));
		BufferedImage image = new BufferedImage(2, 1, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, 0xff0000);
		BufferedImage gray = Functions.convertToGrayscale(image);
		int rgb = gray.getRGB(0, 0) & 0xffffff;
		// A grey pixel has equal red and blue channels, and pure red must become a grey that is
		// not black.
		assertEquals(rgb & 0xff, rgb >> 16);
		assertTrue((rgb & 0xff) > 0);
	}
}
