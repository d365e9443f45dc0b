/*
 * Masks listed words in text: censor first deletes every match of two patterns, then walks
 * blockedWords in array order and overwrites each occurrence of a listed word with a run of mask
 * text as long as the word. The patterns, the words and the mask text all come from
 * StringTable.decodeString at the offsets written here, so what the filter does is set by that
 * table's data and not by this file. blockedWords is built once, when the class initializes. If
 * the table data was never loaded, decodeString throws during that initialization and the class
 * cannot be used. The list is public and mutable, and censor reads it again on every call.
 */
package filter;

import pack1.StringTable;

/**
 * Word filter.
 */
public class WordFilter {
    
    /**
     * Masks the blocked words in the input string.
     * @param str string to filter
     * @return filtered string
     */
    public static String censor(String str) {
        // Both first arguments are regular expressions, so each call removes every match of its
        // pattern, not only a literal substring. The second removal runs on the result of the
        // first. Both removals happen even when no blocked word is found, so the returned text can
        // differ from the input with no masking at all. A null str throws NullPointerException
        // here.
        String strippedStr = str.replaceAll(StringTable.decodeString(9125), "").replaceAll(StringTable.decodeString(9127), "");
        // Words are handled in array order, and each pass works on the output of the pass before
        // it. Text masked by an earlier word is what later words are matched against. An entry
        // listed more than once is checked again against the already-masked text.
        for (String word : blockedWords) {
            // contains is a literal, case-sensitive test, so only a word found exactly as written
            // leads to masking. The replaceAll below then reads the same word as a regular
            // expression.
            if (strippedStr.contains(word)) { // contains a blocked word
                // The mask is rebuilt for each matched word so that its length follows that word's
                // length.
                String replacement = "";
                // Worked example: for a five-character word the loop runs with i from 0 to 4 and
                // appends the mask entry five times. An empty word gives an empty mask and leaves
                // the text as it was.
                for (int i = 0; i < word.length(); i++) {
                    // Each pass makes a synchronized call to decodeString. The call returns the
                    // cached interned string while slot 8513 & 255 still holds that key, and
                    // decodes it again if another offset has taken the slot.
                    replacement += StringTable.decodeString(8513);
                }
                // replaceAll reads word as a regular expression and replacement as a replacement
                // string, in which backslash and dollar sign have special meaning. Every match is
                // replaced, not only the first one that contains found. The new string is assigned
                // back, so the next word sees this result.
                strippedStr = strippedStr.replaceAll(word, replacement);
            }
        }
        // Returns the stripped and masked copy. The caller's string is unchanged because Java
        // strings are immutable.
        return strippedStr;
    }

    /**
     * List of blocked words.
     */
    public static String[] blockedWords = {StringTable.decodeString(3177), StringTable.decodeString(3187), StringTable.decodeString(3196),
            StringTable.decodeString(3209), StringTable.decodeString(3226), StringTable.decodeString(3234), StringTable.decodeString(3239),
            StringTable.decodeString(3249), StringTable.decodeString(3254), StringTable.decodeString(3262), StringTable.decodeString(3270),
            StringTable.decodeString(3276), StringTable.decodeString(3281), StringTable.decodeString(3286), StringTable.decodeString(3291),
            StringTable.decodeString(3296), StringTable.decodeString(3301), StringTable.decodeString(3305), StringTable.decodeString(3310),
            StringTable.decodeString(3315), StringTable.decodeString(3320), StringTable.decodeString(3324), StringTable.decodeString(3328),
            StringTable.decodeString(3334), StringTable.decodeString(3341), StringTable.decodeString(3349), StringTable.decodeString(3358),
            StringTable.decodeString(3368), StringTable.decodeString(3379), StringTable.decodeString(3391), StringTable.decodeString(3404),
            StringTable.decodeString(3418), StringTable.decodeString(3433), StringTable.decodeString(3449), StringTable.decodeString(3466),
            StringTable.decodeString(3484), StringTable.decodeString(3503), StringTable.decodeString(3523), StringTable.decodeString(3544),
            StringTable.decodeString(3566), StringTable.decodeString(3589), StringTable.decodeString(3613), StringTable.decodeString(3638),
            StringTable.decodeString(3664), StringTable.decodeString(3691), StringTable.decodeString(3719), StringTable.decodeString(3748),
            StringTable.decodeString(3778), StringTable.decodeString(3809), StringTable.decodeString(3841), StringTable.decodeString(3874),
            StringTable.decodeString(3880), StringTable.decodeString(3887), StringTable.decodeString(3895), StringTable.decodeString(3904),
            StringTable.decodeString(3914), StringTable.decodeString(3925), StringTable.decodeString(3937), StringTable.decodeString(3950),
            StringTable.decodeString(3964), StringTable.decodeString(3979), StringTable.decodeString(3995), StringTable.decodeString(4012),
            StringTable.decodeString(4030), StringTable.decodeString(4049), StringTable.decodeString(4069), StringTable.decodeString(4090),
            StringTable.decodeString(4112), StringTable.decodeString(4135), StringTable.decodeString(4159), StringTable.decodeString(4184),
            StringTable.decodeString(4210), StringTable.decodeString(4237), StringTable.decodeString(4265), StringTable.decodeString(4294),
            StringTable.decodeString(4324), StringTable.decodeString(4355), StringTable.decodeString(4387), StringTable.decodeString(4420),
            StringTable.decodeString(4426), StringTable.decodeString(4433), StringTable.decodeString(4441), StringTable.decodeString(4450),
            StringTable.decodeString(4460), StringTable.decodeString(4471), StringTable.decodeString(4483), StringTable.decodeString(4496),
            StringTable.decodeString(4510), StringTable.decodeString(4525), StringTable.decodeString(4541), StringTable.decodeString(4558),
            StringTable.decodeString(4576), StringTable.decodeString(4595), StringTable.decodeString(4615), StringTable.decodeString(4636),
            StringTable.decodeString(4658), StringTable.decodeString(4681), StringTable.decodeString(4705), StringTable.decodeString(4730),
            StringTable.decodeString(4756), StringTable.decodeString(4783), StringTable.decodeString(4811), StringTable.decodeString(4840),
            StringTable.decodeString(4870), StringTable.decodeString(4901), StringTable.decodeString(4933), StringTable.decodeString(4966),
            StringTable.decodeString(4971), StringTable.decodeString(4977), StringTable.decodeString(4984), StringTable.decodeString(4992),
            StringTable.decodeString(5001), StringTable.decodeString(5011), StringTable.decodeString(5022), StringTable.decodeString(5034),
            StringTable.decodeString(5047), StringTable.decodeString(5061), StringTable.decodeString(5076), StringTable.decodeString(5092),
            StringTable.decodeString(5109), StringTable.decodeString(5127), StringTable.decodeString(5146), StringTable.decodeString(5166),
            StringTable.decodeString(5187), StringTable.decodeString(5209), StringTable.decodeString(5232), StringTable.decodeString(5256),
            StringTable.decodeString(5281), StringTable.decodeString(5307), StringTable.decodeString(5334), StringTable.decodeString(5362),
            StringTable.decodeString(5391), StringTable.decodeString(5421), StringTable.decodeString(5452), StringTable.decodeString(5484),
            StringTable.decodeString(5489), StringTable.decodeString(5495), StringTable.decodeString(5504), StringTable.decodeString(5512),
            StringTable.decodeString(5525), StringTable.decodeString(5542), StringTable.decodeString(5547), StringTable.decodeString(5555),
            StringTable.decodeString(5564), StringTable.decodeString(5573), StringTable.decodeString(5581), StringTable.decodeString(5589),
            StringTable.decodeString(5597), StringTable.decodeString(5606), StringTable.decodeString(5615), StringTable.decodeString(5624),
            StringTable.decodeString(5633), StringTable.decodeString(5642), StringTable.decodeString(5651), StringTable.decodeString(5660),
            StringTable.decodeString(5669), StringTable.decodeString(5678), StringTable.decodeString(5687), StringTable.decodeString(5696),
            StringTable.decodeString(5705), StringTable.decodeString(5714), StringTable.decodeString(5687), StringTable.decodeString(5722),
            StringTable.decodeString(5730), StringTable.decodeString(5739), StringTable.decodeString(5749), StringTable.decodeString(5759),
            StringTable.decodeString(5769), StringTable.decodeString(5779), StringTable.decodeString(5789), StringTable.decodeString(5799),
            StringTable.decodeString(5811), StringTable.decodeString(5823), StringTable.decodeString(5835), StringTable.decodeString(5846),
            StringTable.decodeString(5857), StringTable.decodeString(5868), StringTable.decodeString(5873), StringTable.decodeString(5879),
            StringTable.decodeString(5888), StringTable.decodeString(5896), StringTable.decodeString(5909), StringTable.decodeString(5926),
            StringTable.decodeString(5931), StringTable.decodeString(5939), StringTable.decodeString(5948), StringTable.decodeString(5957),
            StringTable.decodeString(5965), StringTable.decodeString(5973), StringTable.decodeString(5981), StringTable.decodeString(5990),
            StringTable.decodeString(5999), StringTable.decodeString(6008), StringTable.decodeString(6017), StringTable.decodeString(6026),
            StringTable.decodeString(6035), StringTable.decodeString(6044), StringTable.decodeString(6053), StringTable.decodeString(6062),
            StringTable.decodeString(5687), StringTable.decodeString(5696), StringTable.decodeString(5705), StringTable.decodeString(6071),
            StringTable.decodeString(6081), StringTable.decodeString(6091), StringTable.decodeString(6101), StringTable.decodeString(6111),
            StringTable.decodeString(6121), StringTable.decodeString(6131), StringTable.decodeString(6143), StringTable.decodeString(6155),
            StringTable.decodeString(6167), StringTable.decodeString(6178), StringTable.decodeString(6189), StringTable.decodeString(6200),
            StringTable.decodeString(6205), StringTable.decodeString(6216), StringTable.decodeString(6200), StringTable.decodeString(6228),
            StringTable.decodeString(6239), StringTable.decodeString(6200), StringTable.decodeString(6251), StringTable.decodeString(6262),
            StringTable.decodeString(6200), StringTable.decodeString(6274), StringTable.decodeString(6285), StringTable.decodeString(6297),
            StringTable.decodeString(6305), StringTable.decodeString(6312), StringTable.decodeString(6320), StringTable.decodeString(6327),
            StringTable.decodeString(6334), StringTable.decodeString(6341), StringTable.decodeString(6348), StringTable.decodeString(6354),
            StringTable.decodeString(6360), StringTable.decodeString(6366), StringTable.decodeString(6372)};
}
