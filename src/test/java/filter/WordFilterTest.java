package filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;

import org.junit.Test;

import pack1.StringTable;

public class WordFilterTest {

    @Test
    public void censorMasksEachBlockedWordOneMaskPerCharacter() {
        String mask = StringTable.decodeString(8513);
        String first = WordFilter.blockedWords[0];
        String second = WordFilter.blockedWords[60];
        String text = "so " + first + " and " + second + " ok";
        assertEquals("so " + mask.repeat(first.length()) + " and " + mask.repeat(second.length()) + " ok", WordFilter.censor(text));
    }

    @Test
    public void censorStripsBothPatterns() {
        String text = "hi @there\u0007 caf\u00e9";
        String result = WordFilter.censor(text);
        for (int offset : new int[] {9125, 9127}) {
            Pattern pattern = Pattern.compile(StringTable.decodeString(offset));
            assertTrue(pattern.matcher(text).find());
            assertFalse(pattern.matcher(result).find());
        }
        assertTrue(result.length() < text.length() && result.startsWith("hi "));
    }
}
