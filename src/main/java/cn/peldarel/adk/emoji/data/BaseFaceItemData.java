package cn.peldarel.adk.emoji.data;

import java.io.Serializable;

/**
 * One cell of the face panel: an emoji or a sticker.
 */
public abstract class BaseFaceItemData implements Serializable {
}
