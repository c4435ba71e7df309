/*
 * Turns emoji characters in a Spannable into drawable images. Two static tables, filled once when
 * the class loads, map Unicode code points to drawable resource IDs. getEmojiRes looks a code
 * point up in the main table, then in the extra one, and returns 0 when neither has it.
 * addEmojiSpans first removes every EmojiconSpan already on the text. It then walks the text one
 * code point at a time and covers each code point that has a drawable with a new EmojiconSpan
 * built from the two size arguments.
 */
package cn.peldarel.common.emoji;

import android.content.Context;
import android.text.Spannable;

import cn.peldarel.adk.R;
import cn.peldarel.common.emoji.widget.EmojiconSpan;

import java.util.LinkedHashMap;

public class EmojiHandler {

    /**
     * Main table, filled by 200 put calls in ten groups of twenty; the drawables in each group
     * share a name prefix and are numbered 01 to 20. Keys are plain int code points, so BMP values
     * such as 0x263a and supplementary values such as 0x1f604 are looked up the same way once
     * addEmojiSpans has joined surrogate pairs.
     */
    private static LinkedHashMap<Integer, Integer> emojiResMap = new LinkedHashMap<>();
    /**
     * Fallback table, read only when the main table lacks a code point. Its one entry reuses the
     * day17 drawable, so that code point and the main table's day17 key render with the same
     * image.
     */
    private static LinkedHashMap<Integer, Integer> extraEmojiResMap = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps these entries in the order they are put; a key put twice would keep
        // only its later drawable.
        emojiResMap.put(0x1f604, R.drawable.smile01);
        emojiResMap.put(0x1f60a, R.drawable.smile02);
        emojiResMap.put(0x1f603, R.drawable.smile03);
        emojiResMap.put(0x263a, R.drawable.smile04);
        emojiResMap.put(0x1f609, R.drawable.smile05);
        emojiResMap.put(0x1f60d, R.drawable.smile06);
        emojiResMap.put(0x1f618, R.drawable.smile07);
        emojiResMap.put(0x1f61a, R.drawable.smile08);
        emojiResMap.put(0x1f633, R.drawable.smile09);
        emojiResMap.put(0x1f60c, R.drawable.smile10);
        emojiResMap.put(0x1f601, R.drawable.smile11);
        emojiResMap.put(0x1f61c, R.drawable.smile12);
        emojiResMap.put(0x1f61d, R.drawable.smile13);
        emojiResMap.put(0x1f612, R.drawable.smile14);
        emojiResMap.put(0x1f60f, R.drawable.smile15);
        emojiResMap.put(0x1f613, R.drawable.smile16);
        emojiResMap.put(0x1f614, R.drawable.smile17);
        emojiResMap.put(0x1f61e, R.drawable.smile18);
        emojiResMap.put(0x1f616, R.drawable.smile19);
        emojiResMap.put(0x1f625, R.drawable.smile20);
        emojiResMap.put(0x1f630, R.drawable.cry01);
        emojiResMap.put(0x1f628, R.drawable.cry02);
        emojiResMap.put(0x1f623, R.drawable.cry03);
        emojiResMap.put(0x1f622, R.drawable.cry04);
        emojiResMap.put(0x1f62d, R.drawable.cry05);
        emojiResMap.put(0x1f602, R.drawable.cry06);
        emojiResMap.put(0x1f632, R.drawable.cry07);
        emojiResMap.put(0x1f631, R.drawable.cry08);
        emojiResMap.put(0x1f620, R.drawable.cry09);
        emojiResMap.put(0x1f621, R.drawable.cry10);
        emojiResMap.put(0x1f62a, R.drawable.cry11);
        emojiResMap.put(0x1f637, R.drawable.cry12);
        emojiResMap.put(0x1f47f, R.drawable.cry13);
        emojiResMap.put(0x1f466, R.drawable.cry14);
        emojiResMap.put(0x1f467, R.drawable.cry15);
        emojiResMap.put(0x1f469, R.drawable.cry16);
        emojiResMap.put(0x1f468, R.drawable.cry17);
        emojiResMap.put(0x1f476, R.drawable.cry18);
        emojiResMap.put(0x1f475, R.drawable.cry19);
        emojiResMap.put(0x1f474, R.drawable.cry20);
        emojiResMap.put(0x1f47d, R.drawable.et01);
        emojiResMap.put(0x2764, R.drawable.et02);
        emojiResMap.put(0x1f494, R.drawable.et03);
        emojiResMap.put(0x1f31f, R.drawable.et04);
        emojiResMap.put(0x1f4a2, R.drawable.et05);
        emojiResMap.put(0x1f4a4, R.drawable.et06);
        emojiResMap.put(0x1f4a8, R.drawable.et07);
        emojiResMap.put(0x1f4a6, R.drawable.et08);
        emojiResMap.put(0x1f525, R.drawable.et09);
        emojiResMap.put(0x1f4a9, R.drawable.et10);
        emojiResMap.put(0x1f46f, R.drawable.et11);
        emojiResMap.put(0x1f645, R.drawable.et12);
        emojiResMap.put(0x1f485, R.drawable.et13);
        emojiResMap.put(0x1f480, R.drawable.et14);
        emojiResMap.put(0x1f463, R.drawable.et15);
        emojiResMap.put(0x1f48b, R.drawable.et16);
        emojiResMap.put(0x1f444, R.drawable.et17);
        emojiResMap.put(0x1f442, R.drawable.et18);
        emojiResMap.put(0x1f440, R.drawable.et19);
        emojiResMap.put(0x1f443, R.drawable.et20);
        emojiResMap.put(0x2b55, R.drawable.hand01);
        emojiResMap.put(0x274c, R.drawable.hand02);
        emojiResMap.put(0x1f44d, R.drawable.hand03);
        emojiResMap.put(0x1f44e, R.drawable.hand04);
        emojiResMap.put(0x1f44c, R.drawable.hand05);
        emojiResMap.put(0x1f44a, R.drawable.hand06);
        emojiResMap.put(0x270a, R.drawable.hand07);
        emojiResMap.put(0x270c, R.drawable.hand08);
        emojiResMap.put(0x1f44b, R.drawable.hand09);
        emojiResMap.put(0x270b, R.drawable.hand10);
        emojiResMap.put(0x1f450, R.drawable.hand11);
        emojiResMap.put(0x1f446, R.drawable.hand12);
        emojiResMap.put(0x1f447, R.drawable.hand13);
        emojiResMap.put(0x1f449, R.drawable.hand14);
        emojiResMap.put(0x1f448, R.drawable.hand15);
        emojiResMap.put(0x1f64c, R.drawable.hand16);
        emojiResMap.put(0x1f64f, R.drawable.hand17);
        emojiResMap.put(0x261d, R.drawable.hand18);
        emojiResMap.put(0x1f44f, R.drawable.hand19);
        emojiResMap.put(0x1f4aa, R.drawable.hand20);
        emojiResMap.put(0x2615, R.drawable.food01);
        emojiResMap.put(0x1f37b, R.drawable.food02);
        emojiResMap.put(0x1f374, R.drawable.food03);
        emojiResMap.put(0x1f354, R.drawable.food04);
        emojiResMap.put(0x1f35f, R.drawable.food05);
        emojiResMap.put(0x1f35d, R.drawable.food06);
        emojiResMap.put(0x1f35b, R.drawable.food07);
        emojiResMap.put(0x1f359, R.drawable.food08);
        emojiResMap.put(0x1f35a, R.drawable.food09);
        emojiResMap.put(0x1f35e, R.drawable.food10);
        emojiResMap.put(0x1f373, R.drawable.food11);
        emojiResMap.put(0x1f361, R.drawable.food12);
        emojiResMap.put(0x1f366, R.drawable.food13);
        emojiResMap.put(0x1f367, R.drawable.food14);
        emojiResMap.put(0x1f370, R.drawable.food15);
        emojiResMap.put(0x1f34e, R.drawable.food16);
        emojiResMap.put(0x1f34a, R.drawable.food17);
        emojiResMap.put(0x1f349, R.drawable.food18);
        emojiResMap.put(0x1f353, R.drawable.food19);
        emojiResMap.put(0x1f48a, R.drawable.food20);
        emojiResMap.put(0x1f431, R.drawable.animal01);
        emojiResMap.put(0x1f436, R.drawable.animal02);
        emojiResMap.put(0x1f42d, R.drawable.animal03);
        emojiResMap.put(0x1f439, R.drawable.animal04);
        emojiResMap.put(0x1f430, R.drawable.animal05);
        emojiResMap.put(0x1f43a, R.drawable.animal06);
        emojiResMap.put(0x1f438, R.drawable.animal07);
        emojiResMap.put(0x1f42f, R.drawable.animal08);
        emojiResMap.put(0x1f428, R.drawable.animal09);
        emojiResMap.put(0x1f43b, R.drawable.animal10);
        emojiResMap.put(0x1f437, R.drawable.animal11);
        emojiResMap.put(0x1f42e, R.drawable.animal12);
        emojiResMap.put(0x1f417, R.drawable.animal13);
        emojiResMap.put(0x1f435, R.drawable.animal14);
        emojiResMap.put(0x1f434, R.drawable.animal15);
        emojiResMap.put(0x1f40d, R.drawable.animal16);
        emojiResMap.put(0x1f424, R.drawable.animal17);
        emojiResMap.put(0x1f414, R.drawable.animal18);
        emojiResMap.put(0x1f427, R.drawable.animal19);
        emojiResMap.put(0x1f419, R.drawable.animal20);
        emojiResMap.put(0x2600, R.drawable.flower01);
        emojiResMap.put(0x2614, R.drawable.flower02);
        emojiResMap.put(0x2601, R.drawable.flower03);
        emojiResMap.put(0x26C4, R.drawable.flower04);
        emojiResMap.put(0x1F319, R.drawable.flower05);
        emojiResMap.put(0x26A1, R.drawable.flower06);
        emojiResMap.put(0x1F300, R.drawable.flower07);
        emojiResMap.put(0x1F490, R.drawable.flower08);
        emojiResMap.put(0x1F338, R.drawable.flower09);
        emojiResMap.put(0x1F337, R.drawable.flower10);
        emojiResMap.put(0x1F340, R.drawable.flower11);
        emojiResMap.put(0x1F339, R.drawable.flower12);
        emojiResMap.put(0x1F33B, R.drawable.flower13);
        emojiResMap.put(0x1F33A, R.drawable.flower14);
        emojiResMap.put(0x1F341, R.drawable.flower15);
        emojiResMap.put(0x1F343, R.drawable.flower16);
        emojiResMap.put(0x1F342, R.drawable.flower17);
        emojiResMap.put(0x1F334, R.drawable.flower18);
        emojiResMap.put(0x1F335, R.drawable.flower19);
        emojiResMap.put(0x1F33E, R.drawable.flower20);
        emojiResMap.put(0x1F4BF, R.drawable.life01);
        emojiResMap.put(0x1F4F7, R.drawable.life02);
        emojiResMap.put(0x1F4BB, R.drawable.life03);
        emojiResMap.put(0x1F4F1, R.drawable.life04);
        emojiResMap.put(0x1F52B, R.drawable.life05);
        emojiResMap.put(0x1F460, R.drawable.life06);
        emojiResMap.put(0x1F455, R.drawable.life07);
        emojiResMap.put(0x1F454, R.drawable.life08);
        emojiResMap.put(0x1F457, R.drawable.life09);
        emojiResMap.put(0x1F458, R.drawable.life10);
        emojiResMap.put(0x1F459, R.drawable.life11);
        emojiResMap.put(0x1F380, R.drawable.life12);
        emojiResMap.put(0x1F3A9, R.drawable.life13);
        emojiResMap.put(0x1F451, R.drawable.life14);
        emojiResMap.put(0x1F452, R.drawable.life15);
        emojiResMap.put(0x1F302, R.drawable.life16);
        emojiResMap.put(0x1F45C, R.drawable.life17);
        emojiResMap.put(0x1F484, R.drawable.life18);
        emojiResMap.put(0x1F48D, R.drawable.life19);
        emojiResMap.put(0x1F48E, R.drawable.life20);
        emojiResMap.put(0x1F38D, R.drawable.day01);
        emojiResMap.put(0x1F49D, R.drawable.day02);
        emojiResMap.put(0x1F38E, R.drawable.day03);
        emojiResMap.put(0x1F392, R.drawable.day04);
        emojiResMap.put(0x1F393, R.drawable.day05);
        emojiResMap.put(0x1F38F, R.drawable.day06);
        emojiResMap.put(0x1F386, R.drawable.day07);
        emojiResMap.put(0x1F387, R.drawable.day08);
        emojiResMap.put(0x1F390, R.drawable.day09);
        emojiResMap.put(0x1F391, R.drawable.day10);
        emojiResMap.put(0x1F383, R.drawable.day11);
        emojiResMap.put(0x1F47B, R.drawable.day12);
        emojiResMap.put(0x1F385, R.drawable.day13);
        emojiResMap.put(0x1F384, R.drawable.day14);
        emojiResMap.put(0x1F381, R.drawable.day15);
        emojiResMap.put(0x1F514, R.drawable.day16);
        emojiResMap.put(0x1F389, R.drawable.day17);
        emojiResMap.put(0x1F388, R.drawable.day18);
        emojiResMap.put(0x1F3B6, R.drawable.day19);
        emojiResMap.put(0x1F3B5, R.drawable.day20);
        emojiResMap.put(0x1F6C0, R.drawable.others01);
        emojiResMap.put(0x1F6BD, R.drawable.others02);
        emojiResMap.put(0x1F4B0, R.drawable.others03);
        emojiResMap.put(0x1F6AC, R.drawable.others04);
        emojiResMap.put(0x1F489, R.drawable.others05);
        emojiResMap.put(0x1F3C0, R.drawable.others06);
        emojiResMap.put(0x26BD, R.drawable.others07);
        emojiResMap.put(0x26F3, R.drawable.others08);
        emojiResMap.put(0x1F3C6, R.drawable.others09);
        emojiResMap.put(0x1F004, R.drawable.others10);
        emojiResMap.put(0x1F3A4, R.drawable.others11);
        emojiResMap.put(0x1F3E0, R.drawable.others12);
        emojiResMap.put(0x1F6B2, R.drawable.others13);
        emojiResMap.put(0x1F1F3, R.drawable.others14);
        emojiResMap.put(0x1F6B9, R.drawable.others15);
        emojiResMap.put(0x1F6BA, R.drawable.others16);
        emojiResMap.put(0x1F51E, R.drawable.others17);
        emojiResMap.put(0x1F498, R.drawable.others18);
        emojiResMap.put(0x1F46B, R.drawable.others19);
        emojiResMap.put(0x1F48F, R.drawable.others20);

        extraEmojiResMap.put(0x1f3c5, R.drawable.day17);
    }

    /**
     * containsKey is checked before get, so a missing key returns 0 instead of unboxing a null
     * Integer. A result of 0 means no drawable, and addEmojiSpans only adds a span for results
     * above 0.
     */
    private static int getEmojiRes(Context context, int unicode) {
        if (emojiResMap.containsKey(unicode)) {
            // When both tables hold the same code point, the main table's drawable is used.
            return emojiResMap.get(unicode);
        } else if (extraEmojiResMap.containsKey(unicode)) {
            return extraEmojiResMap.get(unicode);
        } else {
            return 0;
        }
    }

    /**
     * text must be non-null. emojiSize and emojiTextSize go unchanged into each EmojiconSpan.
     * Calling this again on the same text replaces the earlier spans instead of stacking a second
     * set on top of them.
     */
    public static void addEmojiSpans(Context context, Spannable text, int emojiSize, int emojiTextSize) {
        // The length is read once; removing and adding spans does not change the characters, so
        // the value holds for the whole walk.
        final int textLength = text.length();

        // The query covers the whole text, so every EmojiconSpan on it is found and removed before
        // any new one is added.
        EmojiconSpan[] oldSpans = text.getSpans(0, textLength, EmojiconSpan.class);
        for (int i = 0; i < oldSpans.length; i++) {
            text.removeSpan(oldSpans[i]);
        }

        // skip is declared outside the loop because the loop header advances i by it: 2 after a
        // surrogate pair, 1 otherwise.
        int skip;
        // i always lands on the first char of a code point, because a pair's skip of 2 consumes
        // both halves.
        for (int i = 0; i < textLength; i += skip) {

            // For a surrogate at i, codePointAt joins it with the next char when the two form a
            // pair. For example, a pair at indexes 3 and 4 encoding 0x1F604 gives discreteValue
            // 0x1F604 and skip 2, so the low half is never visited on its own. A surrogate without
            // a partner yields its own char value, which is a BMP value, so its skip is 1.
            int discreteValue = Character.isSurrogate(text.charAt(i)) ?
                    Character.codePointAt(text, i) : (int) text.charAt(i);
            skip = Character.isSurrogate(text.charAt(i)) ? (Character.isBmpCodePoint(discreteValue) ? 1 : 2) : 1;
            int icon;
            // Values up to 255 skip the lookup. Every table key is above 255, so this only spares
            // a map lookup for Latin-1 characters such as ASCII letters.
            if (discreteValue > 255) {
                icon = getEmojiRes(context, discreteValue);
            } else {
                icon = 0;
            }
            // The span covers exactly the code point's chars, from i to i + skip; e.g. 0x2764 at
            // index 0 gets the et02 drawable over 0 to 1. SPAN_EXCLUSIVE_EXCLUSIVE keeps text
            // typed at either edge out of the span.
            if (icon > 0) {

                // A new EmojiconSpan is created for each match, so every occurrence of the same
                // code point gets its own span instance.
                text.setSpan(new EmojiconSpan(context, icon, emojiSize, emojiTextSize), i, i + skip,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
