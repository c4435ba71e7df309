package cn.peldarel.adk.emoji.data;

/**
 * An emoji of the face panel: its code point and the drawable that shows it.
 */
public class EmojiItemData extends BaseFaceItemData {

    public int mChar;
    public int mResource;

    /** The emoji as text, one char or a surrogate pair. */
    public String getString() {
        return new String(Character.toChars(mChar));
    }
}
