/*
 * Checks that emoji are detected and removed while a surrogate pair outside the emoji ranges stays
 * whole, and that blank text holds no emoji, plain text is returned unchanged and null stays null.
 */
package cn.peldarel.adk.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmojiFilterTest {

    @Test
    public void removesEmojiAndKeepsSurrogatePairsOutsideTheRangesWhole() {
        String text = "hi\uD83D\uDE00 there\u2614!\uD842\uDFB7";
        assertTrue(EmojiFilter.containsEmoji(text));
        assertEquals("hi there!\uD842\uDFB7", EmojiFilter.removeEmoji(text));
    }

    @Test
    public void plainBlankAndNullTextPassThrough() {
        assertFalse(EmojiFilter.containsEmoji("  "));
        assertEquals("nick", EmojiFilter.removeEmoji("nick"));
        assertNull(EmojiFilter.removeEmoji(null));
    }
}
